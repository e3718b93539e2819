/*
 * Shows a dialog listing the signed-in user's own items of one kind, chosen by the "usage"
 * argument, so that another user, passed as "target_user_id", can be invited to one of them.
 * Loading is a two-step chain through one shared Volley callback. onCreateView sends the invites
 * request, and that request's success handler then sends the request for the user's items of the
 * same kind. When the items arrive, the callback parses them and binds an adapter for that kind,
 * giving it the earlier invite list and the target id. The callback must exist before the
 * VolleyService is built, and the shared preferences must be loaded before the first request reads
 * the user id.
 */
package ir.renrevex.main.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.adapters.AssetInviteListAdapter;
import ir.renrevex.main.adapters.CampaignInviteListAdapter;
import ir.renrevex.main.adapters.ForumInviteListAdapter;
import ir.renrevex.main.adapters.FreelanceAdInviteListAdapter;
import ir.renrevex.main.adapters.HiringInviteListAdapter;
import ir.renrevex.main.adapters.ProjectInviteListAdapter;
import ir.renrevex.main.models.UserAsset;
import ir.renrevex.main.models.UserCampaign;
import ir.renrevex.main.models.UserEvent;
import ir.renrevex.main.models.UserForum;
import ir.renrevex.main.models.UserFreelanceAd;
import ir.renrevex.main.models.UserHiring;
import ir.renrevex.main.models.UserProject;
import ir.renrevex.main.parsers.UserAssetParser;
import ir.renrevex.main.parsers.UserCampaignParser;
import ir.renrevex.main.parsers.UserEventParser;
import ir.renrevex.main.parsers.UserForumParser;
import ir.renrevex.main.parsers.UserFreelanceAdParser;
import ir.renrevex.main.parsers.UserHiringParser;
import ir.renrevex.main.parsers.UserProjectParser;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Expects a Bundle with "target_user_id" and "usage". The usage must be one of "freelanceAd",
 * "project", "hiring", "asset", "campaign" or "forum" for a title to be set and an items request
 * to follow the invites request.
 */
public class InviteListDialogFragment extends DialogFragment
{
    private final String TAG = "InvitesListDialog";

    /**
     * Loaded from the "loginSharePref" file in onCreateView. Every request reads the signed-in
     * user's id from its "user_id" entry, so nothing that sends a request may run before
     * onCreateView.
     */
    SharedPreferences pref;

    String usage;//for recognize user's info for get own items
    String targetUserId;//target user who must be invited to own item (for get own item)
    String targetId;
    /**
     * View references are bound in onCreateView and used later by the callback when the items
     * response arrives.
     */
    RecyclerView InviteListRecycler;
    ImageView ivInviteListDialogBack;
    TextView tvInviteListTitle;
    /**
     * Built in onCreate with mResultCallback, so every request this dialog sends reports back to
     * the single callback below.
     */
    VolleyService mVolleyService;
    /**
     * Stays null until initVolleyCallback runs; onCreate assigns it before passing it to the
     * VolleyService constructor.
     */
    MainActivity.VolleyResult mResultCallback = null;

    /**
     * Invites from this user to the target for the current usage kind, handed to whichever adapter
     * is built. It stays null when the first invites response is exactly "[]".
     */
    ArrayList<UserEvent> inviteList;
    /**
     * Only the list and adapter matching usage are filled in a given dialog; the other five stay
     * null because the invites handler requests only the matching kind.
     */
    ArrayList<UserFreelanceAd> userFreelanceAds;
    ArrayList<UserProject> userProjects;
    ArrayList<UserHiring> userHirings;
    ArrayList<UserAsset> userAssets;
    ArrayList<UserCampaign> userCampaigns;
    ArrayList<UserForum> userForums;

    FreelanceAdInviteListAdapter freelanceAdInviteListAdapter;
    HiringInviteListAdapter hiringInviteListAdapter;
    ProjectInviteListAdapter projectInviteListAdapter;
    AssetInviteListAdapter assetInviteListAdapter;
    CampaignInviteListAdapter campaignInviteListAdapter;
    ForumInviteListAdapter forumInviteListAdapter;

    /**
     * Takes no arguments because the framework recreates fragments through the no-argument
     * constructor; the input comes from getArguments() instead.
     */
    public InviteListDialogFragment()
    {

    }

    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Must run before the next line. The VolleyService receives the value mResultCallback
        // holds at that moment, which would still be null otherwise.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback,getContext());

        // getArguments() must be non-null, or this line throws NullPointerException. A missing key
        // yields null, and a null usage makes the later String switch statements throw as well.
        targetUserId= getArguments().getString("target_user_id");
        usage= getArguments().getString("usage");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_fragment_invite_list, container, false);

        // Loaded before getInvites below, which reads "user_id" from it to build the request
        // parameters.
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);

        InviteListRecycler=view.findViewById(R.id.rv_invite_list);
        ivInviteListDialogBack=view.findViewById(R.id.iv_invite_list_back);
        tvInviteListTitle=view.findViewById(R.id.tv_invite_list_title);

        // Starts the request chain and shows the progress bar. The list itself is bound later,
        // inside the callback, after both responses have arrived.
        getInvites();

        // Picks the header text for the item kind. A usage outside these six cases leaves whatever
        // text the layout defines.
        switch (usage)
        {
            case "freelanceAd":
            {
                tvInviteListTitle.setText("\u0627\u06cc\u0646 \u06a9\u0627\u0631\u0628\u0631 \u0631\u0627 \u0628\u0647 \u0628\u0627\u0632\u062f\u06cc\u062f \u0627\u0632 \u06a9\u062f\u0627\u0645 \u0622\u06af\u0647\u06cc \u062e\u0648\u062f\u060c \u062f\u0639\u0648\u062a \u0645\u06cc \u06a9\u0646\u06cc\u062f\u061f");
                break;
            }
            case "project":
            {
                tvInviteListTitle.setText("\u0627\u06cc\u0646 \u06a9\u0627\u0631\u0628\u0631 \u0631\u0627 \u0628\u0647 \u06a9\u062f\u0627\u0645 \u067e\u0631\u0648\u0698\u0647 \u062e\u0648\u062f\u060c \u062f\u0639\u0648\u062a \u0645\u06cc \u06a9\u0646\u06cc\u062f\u061f");
                break;
            }
            case "hiring":
            {
                tvInviteListTitle.setText("\u0627\u06cc\u0646 \u06a9\u0627\u0631\u0628\u0631 \u0631\u0627 \u0628\u0647 \u06a9\u062f\u0627\u0645 \u0622\u06af\u0647\u06cc \u0627\u0633\u062a\u062e\u062f\u0627\u0645 \u062e\u0648\u062f\u060c \u062f\u0639\u0648\u062a \u0645\u06cc \u06a9\u0646\u06cc\u062f\u061f");
                break;
            }
            case "asset":
            {
                tvInviteListTitle.setText("\u0627\u06cc\u0646 \u06a9\u0627\u0631\u0628\u0631 \u0631\u0627 \u0628\u0647 \u0628\u0627\u0632\u062f\u06cc\u062f \u0627\u0632 \u06a9\u062f\u0627\u0645 \u06a9\u0627\u0644\u0627\u06cc \u062e\u0648\u062f\u060c \u062f\u0639\u0648\u062a \u0645\u06cc \u06a9\u0646\u06cc\u062f\u061f");
                break;
            }
            case "campaign":
            {
                tvInviteListTitle.setText("\u0627\u06cc\u0646 \u06a9\u0627\u0631\u0628\u0631 \u0631\u0627 \u0628\u0647 \u06a9\u062f\u0627\u0645 \u06a9\u0645\u067e\u06cc\u0646 \u062e\u0648\u062f\u060c \u062f\u0639\u0648\u062a \u0645\u06cc \u06a9\u0646\u06cc\u062f\u061f");
                break;
            }
            case "forum":
            {
                tvInviteListTitle.setText("\u0627\u06cc\u0646 \u06a9\u0627\u0631\u0628\u0631 \u0631\u0627 \u0628\u0647 \u06a9\u062f\u0627\u0645 \u062a\u0627\u0644\u0627\u0631 \u06af\u0641\u062a\u06af\u0648\u06cc \u062e\u0648\u062f\u060c \u062f\u0639\u0648\u062a \u0645\u06cc \u06a9\u0646\u06cc\u062f\u061f");
                break;
            }
        }

        ivInviteListDialogBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dismiss();
            }
        });

        return view;
    }

    /** get all invites of user for prevent of duplicate invite **/
    private void getInvites()
    {
        // The progress bar shown here is hidden only in the item branches of notifySuccess and in
        // notifyError, so it stays visible across both requests of the chain.
        new MyErrorController(getContext()).showProgressbar();
        // Stays empty if usage matches none of the cases below, and the request is then sent with
        // that empty URL.
        String event_url="";

        Map<String, String> params = new HashMap<String, String>();
        // getLong falls back to -1 when no id is stored. Concatenating with "" turns the long into
        // text: a stored 1234 is sent as "1234", and a missing id as "-1".
        params.put("operator_id",""+pref.getLong("user_id",-1));
        // The invited user's id, taken from the "target_user_id" argument read in onCreate.
        params.put("target_id",targetUserId);

        switch (usage)
        {
            case "freelanceAd":
            {
                event_url="https://backend.example/api/events/get_all_operator_target_freelanceAd_invites";
                break;
            }
            case "project":
            {
                event_url="https://backend.example/api/events/get_all_operator_target_project_invites";
                break;
            }
            case "hiring":
            {
                event_url="https://backend.example/api/events/get_all_operator_target_hiring_invites";
                break;
            }
            case "asset":
            {
                event_url="https://backend.example/api/events/get_all_operator_target_asset_invites";
                break;
            }
            case "campaign":
            {
                event_url="https://backend.example/api/events/get_all_operator_target_campaign_invites";
                break;
            }
            case "forum":
            {
                event_url="https://backend.example/api/events/get_all_operator_target_forum_invites";
                break;
            }
        }

        Log.i("getInvites","operator_id : "+pref.getLong("user_id",-1));
        Log.i("getInvites","target_id : "+targetUserId);
        Log.i("getInvites","event_url : "+event_url);

        // The "GET_INVITES" tag is what notifySuccess switches on to send the second request for
        // the matching kind.
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, event_url, null, params, "GET_INVITES");
    }

    /**Request for get all user's freelance ads**/
    private void getUserFreelanceAds()
    {
        Log.i(TAG,"user_id : "+pref.getLong("user_id",-1));

        // Sends only the signed-in user's id. The response is tagged "GET_USER_FREELANCE_ADS",
        // which routes it to the freelance binding branch.
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id",""+pref.getLong("user_id",-1));

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://backend.example/api/freelanceAds/get_all_showing_freelanceAds_by_user_id", null, params, "GET_USER_FREELANCE_ADS");
    }
    /**Request for get all user's projects**/
    private void getUserProjects()
    {
        Log.i(TAG,"user_id : "+pref.getLong("user_id",-1));

        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id",""+pref.getLong("user_id",-1));

        // Its response is tagged "GET_USER_PROJECTS" and is bound by the project branch of the
        // callback.
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://backend.example/api/projects/get_all_showing_projects_by_user_id", null, params, "GET_USER_PROJECTS");
    }
    /**Request for get all user's hirings**/
    private void getUserHirings()
    {
        Log.i(TAG,"user_id : "+pref.getLong("user_id",-1));

        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id",""+pref.getLong("user_id",-1));

        // Its response is tagged "GET_USER_HIRINGS" and is bound by the hiring branch of the
        // callback.
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://backend.example/api/hirings/get_all_showing_hirings_by_user_id", null, params, "GET_USER_HIRINGS");
    }
    /**Request for get all user's assets**/
    private void getUserAssets()
    {
        Log.i(TAG,"asset owner_id : "+pref.getLong("user_id",-1));

        Map<String, String> params = new HashMap<String, String>();
        // Unlike the other item requests, this one sends the user id under the key "owner_id"
        // rather than "user_id".
        params.put("owner_id",""+pref.getLong("user_id",-1));

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://backend.example/api/assets/get_all_showing_assets_by_owner_id", null, params, "GET_USER_ASSETS");
    }
    /**Request for get all user's campaigns**/
    private void getUserCampaigns()
    {
        Log.i(TAG,"asset user_id : "+pref.getLong("user_id",-1));

        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id",""+pref.getLong("user_id",-1));

        // Its response is tagged "GET_USER_CAMPAIGNS" and is bound by the campaign branch of the
        // callback.
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://backend.example/api/campaigns/get_all_showing_campaigns_by_user_id", null, params, "GET_USER_CAMPAIGNS");
    }
    /**Request for get all user's forums**/
    private void getUserForums()
    {
        Log.i(TAG,"forum user_id : "+pref.getLong("user_id",-1));

        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id",""+pref.getLong("user_id",-1));

        // Its response is tagged "GET_USER_FORUMS" and is bound by the forum branch of the
        // callback.
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://backend.example/api/forums/get_all_showing_forums_by_user_id", null, params, "GET_USER_FORUMS");
    }

    /**
     * Builds the single callback shared by every request of this dialog. Responses are routed by
     * tag, not by URL.
     */
    void initVolleyCallback()
    {
        // Each item branch below follows one pattern. It hides the progress bar, parses the JSON
        // into the matching list, sets a vertical LinearLayoutManager, and binds an adapter given
        // targetUserId, the items and inviteList, whose "close" command dismisses the dialog.
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String tag)
            {
                // tag is the last argument that was passed to sendVolleyMultiPartRequest;
                // requestType is not consulted here.
                switch (tag)
                {
                    case "GET_INVITES":
                    {
                        Log.d("GET_INVITES", "notifySuccess : " + response);

                        // Only the exact text "[]" skips parsing; any other text, including an
                        // empty string, goes to the parser. After a skip, inviteList keeps its
                        // previous value, which is null the first time.
                        if (!response.equals("[]"))
                        {
                            inviteList = new UserEventParser().parseJson(response);
                        }

                        // Second step of the chain. The items request is sent only after the
                        // invites have been stored, so inviteList is already set when any adapter
                        // is built.
                        switch (usage)
                        {
                            case "freelanceAd":
                            {
                                getUserFreelanceAds();
                                break;
                            }
                            case "project":
                            {
                                getUserProjects();
                                break;
                            }
                            case "hiring":
                            {
                                getUserHirings();
                                break;
                            }
                            case "asset":
                            {
                                getUserAssets();
                                break;
                            }
                            case "campaign":
                            {
                                getUserCampaigns();
                                break;
                            }
                            case "forum":
                            {
                                getUserForums();
                                break;
                            }
                        }

                        break;
                    }
                    case "GET_USER_FREELANCE_ADS":
                    {
                        Log.d("GET_USER_FREELANCE_ADS", "notifySuccess : " + response);
                        // Hidden here rather than after the invites response, so the bar covers
                        // both requests.
                        new MyErrorController(getContext()).hideProgressbar();

                        // Parsed without the "[]" check used for invites, so an empty result goes
                        // straight to the parser.
                        userFreelanceAds=new UserFreelanceAdParser().parseJson(response);

                        // A new layout manager is set on every items response; the list is
                        // vertical and not reversed.
                        InviteListRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                        // The lambda is the adapter's command listener. Only "close" is acted on,
                        // by dismissing the dialog; any other command is ignored.
                        freelanceAdInviteListAdapter =new FreelanceAdInviteListAdapter(getContext(), targetUserId, userFreelanceAds, inviteList, command -> {
                            if (command.equals("close"))
                            {
                                dismiss();
                            }
                        });
                        InviteListRecycler.setAdapter(freelanceAdInviteListAdapter);

                        break;
                    }
                    case "GET_USER_PROJECTS":
                    {
                        Log.d("GET_USER_PROJECTS", "notifySuccess : " + response);
                        new MyErrorController(getContext()).hideProgressbar();

                        // Same steps as the freelance branch, with project items and the project
                        // adapter.
                        userProjects=new UserProjectParser().parseJson(response);

                        InviteListRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                        projectInviteListAdapter =new ProjectInviteListAdapter(getContext(), targetUserId, userProjects, inviteList, command -> {
                            if (command.equals("close"))
                            {
                                dismiss();
                            }
                        });
                        InviteListRecycler.setAdapter(projectInviteListAdapter);

                        break;
                    }
                    case "GET_USER_HIRINGS":
                    {
                        Log.d("GET_USER_HIRINGS", "notifySuccess : " + response);
                        new MyErrorController(getContext()).hideProgressbar();

                        // Same steps as the freelance branch, with hiring items and the hiring
                        // adapter.
                        userHirings=new UserHiringParser().parseJson(response);

                        InviteListRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                        hiringInviteListAdapter =new HiringInviteListAdapter(getContext(), targetUserId, userHirings, inviteList, command -> {
                            if (command.equals("close"))
                            {
                                dismiss();
                            }
                        });
                        InviteListRecycler.setAdapter(hiringInviteListAdapter);

                        break;
                    }
                    case "GET_USER_ASSETS":
                    {
                        Log.d("GET_USER_ASSETS", "notifySuccess : " + response);
                        new MyErrorController(getContext()).hideProgressbar();

                        // Same steps as the freelance branch, with asset items, fetched by owner
                        // id, and the asset adapter.
                        userAssets=new UserAssetParser().parseJson(response);

                        InviteListRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                        assetInviteListAdapter =new AssetInviteListAdapter(getContext(), targetUserId, userAssets, inviteList, command -> {
                            if (command.equals("close"))
                            {
                                dismiss();
                            }
                        });
                        InviteListRecycler.setAdapter(assetInviteListAdapter);

                        break;
                    }
                    case "GET_USER_CAMPAIGNS":
                    {
                        Log.d("GET_USER_CAMPAIGNS", "notifySuccess : " + response);
                        new MyErrorController(getContext()).hideProgressbar();

                        // Same steps as the freelance branch, with campaign items and the campaign
                        // adapter.
                        userCampaigns=new UserCampaignParser().parseJson(response);

                        InviteListRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                        campaignInviteListAdapter =new CampaignInviteListAdapter(getContext(), targetUserId, userCampaigns, inviteList, command -> {
                            if (command.equals("close"))
                            {
                                dismiss();
                            }
                        });
                        InviteListRecycler.setAdapter(campaignInviteListAdapter);

                        break;
                    }
                    case "GET_USER_FORUMS":
                    {
                        Log.d("GET_USER_FORUMS", "notifySuccess : " + response);
                        new MyErrorController(getContext()).hideProgressbar();

                        // Same steps as the freelance branch, with forum items and the forum
                        // adapter.
                        userForums=new UserForumParser().parseJson(response);

                        InviteListRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                        // As in the other branches, a "close" command from the adapter dismisses
                        // the whole dialog.
                        forumInviteListAdapter =new ForumInviteListAdapter(getContext(), targetUserId, userForums, inviteList, command -> {
                            if (command.equals("close"))
                            {
                                dismiss();
                            }
                        });
                        InviteListRecycler.setAdapter(forumInviteListAdapter);

                        break;
                    }
                }
            }

            @Override
            public void deliverImageResponse(Bitmap response, String tag) {

            }

            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                Log.i(TAG, "notifyError: " + error);
                new MyErrorController(getContext()).hideProgressbar();
            }
        };
    }

    /**
     * Runs once the dialog exists, so its window can be styled. requireNonNull throws
     * NullPointerException when the fragment has no dialog.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;//dialogs entrance animation
    }
}
