/*
 * Shows a full-screen dialog where the signed-in user edits who may message them and which kinds
 * of invitation they accept, then posts the result to the server. When the view is created, it
 * reads the user id and role code from shared preferences, hides the sections that depend on role,
 * and posts two requests keyed by that id. Both replies come back through one callback object that
 * routes on the request tag. The privates reply fills a before and an after copy of ten flags and
 * sets the widgets from them, and from then on the widget listeners change only the after copies.
 * privatesChanged compares the two copies, and the back button and submit both use it to choose
 * between closing at once and asking first or sending the update.
 */
package ir.renrevex.main.dialogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.DialogFragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.models.CurrentUser;
import ir.renrevex.main.models.CurrentUserPrivates;
import ir.renrevex.main.parsers.CurrentUserParser;
import ir.renrevex.main.parsers.CurrentUserPrivatesParser;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * A DialogFragment whose state is held in plain instance fields, filled in onCreateView and in the
 * reply callback. The only exceptions are the two static parsed lists.
 */
public class UserPrivatesDialogFragment extends DialogFragment {
    /**
     * Log tag for most log calls here. The reply branches log under their own tag names, and the
     * campaign listener logs under a separate tag.
     */
    private final String TAG = "PrivatesDF";
    SharedPreferences pref;
    /**
     * Role code read from shared preferences, or "-1" when absent. It is compared as a string
     * against "22" and "23" twice: once to hide sections and once, on submit, to force the
     * matching flags off.
     */
    String role_code;
    /**
     * User id from shared preferences, or -1 when absent. Every request sends it as the "id" form
     * field, so a missing login still sends "-1" rather than stopping the request.
     */
    long user_id;

    /**
     * The user's current choice for each message permission. Each checkbox listener keeps its
     * field in step with the box, and submit sends these values exactly as they are.
     */
    boolean message_allowed_not_verified_user_after;
    boolean message_allowed_verified_user_after;
    boolean message_allowed_company_after;
    boolean message_allowed_charity_after;

    /**
     * Values loaded from the server for the same four permissions. Only the privates reply writes
     * them, and privatesChanged reads them. They stay false when no record is loaded.
     */
    boolean message_allowed_not_verified_user_before;
    boolean message_allowed_verified_user_before;
    boolean message_allowed_company_before;
    boolean message_allowed_charity_before;

    /**
     * Loaded invite permissions. Each one pairs with the after field of the same name below,
     * giving six of the ten pairs that privatesChanged compares.
     */
    boolean project_invite_allowed_before;
    boolean freelanceAd_invite_allowed_before;
    boolean hiring_invite_allowed_before;
    boolean campaign_invite_allowed_before;
    boolean asset_invite_allowed_before;
    boolean forum_invite_allowed_before;

    /**
     * Invite choices being edited. Each is recomputed from the Yes button of its radio group
     * whenever that group's selection changes.
     */
    boolean project_invite_allowed_after;
    boolean freelanceAd_invite_allowed_after;
    boolean hiring_invite_allowed_after;
    boolean campaign_invite_allowed_after;
    boolean asset_invite_allowed_after;
    boolean forum_invite_allowed_after;

    ImageView ivPrivateBack;
    Button btSubmit;

    CheckBox cbMessageAllowedNotVerifiedUser;
    CheckBox cbMessageAllowedVerifiedUser;
    CheckBox cbMessageAllowedCompany;
    CheckBox cbMessageAllowedCharity;

    /**
     * The Yes buttons are what the listeners read to set the after fields. The No buttons are only
     * written to, when a loaded value is shown.
     */
    RadioButton rbFreelanceAdAllowedYes;
    RadioButton rbProjectAllowedYes;
    RadioButton rbHiringAllowedYes;
    RadioButton rbCampaignAllowedYes;
    RadioButton rbAssetAllowedYes;
    RadioButton rbForumAllowedYes;


    RadioButton rbFreelanceAdAllowedNo;
    RadioButton rbProjectAllowedNo;
    RadioButton rbHiringAllowedNo;
    RadioButton rbCampaignAllowedNo;
    RadioButton rbAssetAllowedNo;
    RadioButton rbForumAllowedNo;

    /**
     * Each group's listener ignores the checked id it is given and reads its Yes button instead,
     * so the layout's button ids are never compared here.
     */
    RadioGroup rgFreelanceInviteAdAllowed;
    RadioGroup rgProjectInviteAllowed;
    RadioGroup rgHiringInviteAllowed;
    RadioGroup rgCampaignInviteAllowed;
    RadioGroup rgAssetInviteAllowed;
    RadioGroup rgForumInviteAllowed;

    /**
     * The hiring and project sections are the ones hidden or shown by role in onCreateView.
     */
    LinearLayoutCompat llHiringAllowed;
    LinearLayoutCompat llProjectAllowed;
    LinearLayoutCompat llCampaignAllowed;
    LinearLayoutCompat llAssetAllowed;
    LinearLayoutCompat llForumAllowed;

    VolleyService mVolleyService;
    /**
     * Stays null until initVolleyCallback runs. onCreate depends on that order, because the
     * callback is handed to VolleyService when the service is built.
     */
    MainActivity.VolleyResult mResultCallback = null;

    Context mContext;
    /**
     * Static, so each list is shared by every instance of this fragment and outlives a closed
     * dialog. Each non-empty successful reply replaces the list as a whole.
     */
    static ArrayList<CurrentUserPrivates> currentUserPrivates;
    static ArrayList<CurrentUser> currentUser;

    /**
     * Made visible by the privates reply, whether or not that reply holds a record.
     */
    ScrollView svPrivates;

    /**
     * Returns the full-screen dialog style, so the dialog fills the window instead of taking the
     * default dialog size.
     */
    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    /**
     * Builds the reply callback first and only then the Volley service that keeps it. Swapping
     * these two calls would hand the service a null callback.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback,getContext());
    }

    /**
     * Inflates the layout, binds the widgets, applies role visibility, starts both loads and wires
     * the listeners. It returns before any reply arrives, so the widgets keep their layout
     * defaults until the privates reply fills them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.dialog_fragment_user_privates,container,false);

        // Login data comes from the "loginSharePref" file. requireActivity throws if the fragment
        // is not attached at this point.
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        mContext = getContext();
        user_id = pref.getLong("user_id",-1);
        role_code = pref.getString("role_code","-1");

        svPrivates = view.findViewById(R.id.sv_privates);
        ivPrivateBack = view.findViewById(R.id.iv_privates_back);

        btSubmit = view.findViewById(R.id.bt_privates_submit);

        cbMessageAllowedNotVerifiedUser = view.findViewById(R.id.cb_privates_message_allowed_not_verified_user);
        cbMessageAllowedVerifiedUser = view.findViewById(R.id.cb_privates_message_allowed_verified_user);
        cbMessageAllowedCompany = view.findViewById(R.id.cb_privates_message_allowed_company);
        cbMessageAllowedCharity = view.findViewById(R.id.cb_privates_message_allowed_charity);

        rbFreelanceAdAllowedYes = view.findViewById(R.id.rb_privates_freelanceAd_allowed_yes);
        rbFreelanceAdAllowedNo = view.findViewById(R.id.rb_privates_freelanceAd_allowed_no);

        rbProjectAllowedYes = view.findViewById(R.id.rb_privates_project_allowed_yes);
        rbProjectAllowedNo = view.findViewById(R.id.rb_privates_project_allowed_no);

        rbHiringAllowedYes = view.findViewById(R.id.rb_privates_hiring_allowed_yes);
        rbHiringAllowedNo = view.findViewById(R.id.rb_privates_hiring_allowed_no);

        rbCampaignAllowedYes = view.findViewById(R.id.rb_privates_campaign_allowed_yes);
        rbCampaignAllowedNo = view.findViewById(R.id.rb_privates_campaign_allowed_no);

        rbAssetAllowedYes = view.findViewById(R.id.rb_privates_asset_allowed_yes);
        rbAssetAllowedNo = view.findViewById(R.id.rb_privates_asset_allowed_no);

        rbForumAllowedYes = view.findViewById(R.id.rb_privates_forum_allowed_yes);
        rbForumAllowedNo = view.findViewById(R.id.rb_privates_forum_allowed_no);


        rgFreelanceInviteAdAllowed = view.findViewById(R.id.rg_privates_freelanceAd_allowed);
        rgProjectInviteAllowed = view.findViewById(R.id.rg_privates_project_allowed);
        rgHiringInviteAllowed = view.findViewById(R.id.rg_privates_hiring_allowed);
        rgCampaignInviteAllowed = view.findViewById(R.id.rg_privates_campaign_allowed);
        rgAssetInviteAllowed = view.findViewById(R.id.rg_privates_asset_allowed);
        rgForumInviteAllowed = view.findViewById(R.id.rg_privates_forum_allowed);

        llCampaignAllowed = view.findViewById(R.id.ll_privates_campaign_allowed);
        llAssetAllowed = view.findViewById(R.id.ll_privates_asset_allowed);
        llForumAllowed = view.findViewById(R.id.ll_privates_forum_allowed);
        llProjectAllowed = view.findViewById(R.id.ll_privates_project_allowed);
        llHiringAllowed = view.findViewById(R.id.ll_privates_hiring_allowed);

        Log.i(TAG,"user_id: "+user_id);
        Log.i(TAG,"role_code: "+role_code);

        // Roles 22 and 23 get no hiring option; role 23 gets no project option either
        if(Objects.equals(role_code,"22") || Objects.equals(role_code,"23")) {
            llHiringAllowed.setVisibility(View.GONE);
            if(Objects.equals(role_code,"23"))
                llProjectAllowed.setVisibility(View.GONE);
        }
        else {
            // Any other role, including the "-1" default, makes both sections visible, which also
            // undoes an earlier hide if the view is rebuilt.
            llHiringAllowed.setVisibility(View.VISIBLE);
            llProjectAllowed.setVisibility(View.VISIBLE);
        }

        // One progress bar covers both loads. Every success branch and the error path hide it, so
        // it goes away when the first reply comes back, whichever request that is.
        MyErrorController controller = new MyErrorController(mContext);
        controller.showProgressbar();

        // Both requests share this map, so each sends only the user id as a multipart POST. The
        // tag passed last is what the callback uses to tell the two replies apart.
        Map<String,String> maps = new HashMap<>();
        maps.put("id",""+user_id);
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,"https://api-host.example/api/user_privates/get_user_privates_by_user_id",null, maps, "GET_USER_PRIVATES_DATA");
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,"https://api-host.example/api/users/get_user_by_id",null, maps, "GET_APPROVED_USER_DATA");

        // With unsaved edits, leaving first opens a yes/no sheet. Its first callable dismisses the
        // dialog and its second does nothing, which leaves the dialog open. With no edits, the
        // dialog closes at once.
        ivPrivateBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG,"privatesChanged : "+ privatesChanged());
                if(privatesChanged())
                    MyCustomBottomSheet.showYesNo(getContext(),
                            "هنوز تغییرات را ذخیره نکرده اید. خارج می شوید؟",
                            "بله",
                            "خیر",
                            new Callable<Void>() { public Void call() { dismiss();  return null; } },
                            new Callable<Void>() { public Void call() { return null; } });
                else
                    dismiss();
            }
        });

        // Each checkbox writes its state straight into its after field. When the privates reply
        // calls setChecked, this listener fires only if the state actually changes, and it then
        // writes the same value the reply has just stored, so loading never counts as an edit.
        cbMessageAllowedNotVerifiedUser.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                message_allowed_not_verified_user_after = isChecked;
            }
        });
        cbMessageAllowedVerifiedUser.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                message_allowed_verified_user_after = isChecked;
            }
        });
        cbMessageAllowedCompany.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                message_allowed_company_after = isChecked;
            }
        });
        cbMessageAllowedCharity.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                message_allowed_charity_after = isChecked;
            }
        });

        // Radio groups follow the same pattern: any change in the group recomputes the after field
        // from the Yes button. For example, loading false checks No, the group fires, Yes reads
        // false, and the after field stays equal to the before field.
        rgFreelanceInviteAdAllowed.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                freelanceAd_invite_allowed_after = rbFreelanceAdAllowedYes.isChecked();
            }
        });
        rgProjectInviteAllowed.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                project_invite_allowed_after = rbProjectAllowedYes.isChecked();
            }
        });
        rgHiringInviteAllowed.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                hiring_invite_allowed_after = rbHiringAllowedYes.isChecked();
            }
        });
        rgCampaignInviteAllowed.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                Log.d("onclick","rgCampaignAllowed clicked");
                Log.d("onclick","rbCampaignAllowedYes clicked : " + rbCampaignAllowedYes.isChecked());
                Log.d("onclick","rbCampaignAllowedNo clicked : " + rbCampaignAllowedNo.isChecked());
                campaign_invite_allowed_after = rbCampaignAllowedYes.isChecked();
            }
        });
        rgAssetInviteAllowed.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                asset_invite_allowed_after = rbAssetAllowedYes.isChecked();
            }
        });
        rgForumInviteAllowed.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                forum_invite_allowed_after = rbForumAllowedYes.isChecked();
            }
        });


        // When privatesChanged is false, submit only closes the dialog. Otherwise it builds and
        // posts the full set of privates, including the values that did not change, under the
        // AFTER_EDIT tag.
        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d(TAG,"freelanceAd_allowed : "+ freelanceAd_invite_allowed_after);
                Log.d(TAG,"campaign_allowed : "+ campaign_invite_allowed_after);
                Log.d(TAG,"privatesChanged : "+ privatesChanged());

                if(privatesChanged()) {
                    if(privatesChanged()) {
                        // The change check above runs before these lines, and the hidden sections
                        // cannot be edited, so flags are forced off only alongside some other
                        // edit. For role "23" with project and hiring both loaded true, changing
                        // one message box sends both as "0", even though the user never saw them.
                        if(Objects.equals(role_code,"22") || Objects.equals(role_code,"23")) {
                            hiring_invite_allowed_after=false;
                            if(Objects.equals(role_code,"23"))
                                project_invite_allowed_after=false;
                        }

                        // Every value is "1" or "0", as produced by booleanToString. Entries with
                        // no widget in this dialog, namely vitrin, the name and photo entries,
                        // personal and contact, are always sent as "1".
                        Map<String, String> maps = new HashMap<>();
                        maps.put("id",""+user_id);
                        maps.put("vitrin_allowed",booleanToString(true));
                        maps.put("name_list_allowed",booleanToString(true));
                        maps.put("photo_list_allowed",booleanToString(true));
                        maps.put("name_details_allowed",booleanToString(true));
                        maps.put("photo_details_allowed",booleanToString(true));
                        maps.put("freelance_ad_invite_allowed",booleanToString(freelanceAd_invite_allowed_after));
                        maps.put("project_invite_allowed",booleanToString(project_invite_allowed_after));
                        maps.put("hiring_invite_allowed",booleanToString(hiring_invite_allowed_after));
                        maps.put("campaign_invite_allowed",booleanToString(campaign_invite_allowed_after));
                        maps.put("asset_invite_allowed",booleanToString(asset_invite_allowed_after));
                        maps.put("forum_invite_allowed",booleanToString(forum_invite_allowed_after));
                        maps.put("personal_allowed_not_verified_user",booleanToString(true));
                        maps.put("personal_allowed_verified_user",booleanToString(true));
                        maps.put("personal_allowed_company",booleanToString(true));
                        maps.put("personal_allowed_charity",booleanToString(true));
                        maps.put("contact_allowed_not_verified_user",booleanToString(true));
                        maps.put("contact_allowed_verified_user",booleanToString(true));
                        maps.put("contact_allowed_company",booleanToString(true));
                        maps.put("contact_allowed_charity",booleanToString(true));
                        maps.put("message_allowed_not_verified_user",booleanToString(message_allowed_not_verified_user_after));
                        maps.put("message_allowed_verified_user",booleanToString(message_allowed_verified_user_after));
                        maps.put("message_allowed_company",booleanToString(message_allowed_company_after));
                        maps.put("message_allowed_charity",booleanToString(message_allowed_charity_after));

                        // The request is sent first and the progress bar is shown after it. The
                        // AFTER_EDIT branch hides the bar and, once saved, closes the dialog.
                        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://api-host.example/api/user_privates/update", null, maps, "AFTER_EDIT");

                        MyErrorController controller = new MyErrorController(mContext);
                        controller.showProgressbar();
                    }
                }
                else
                    dismiss();
            }
        });

        return view;
    }

    /**
     * Creates the single callback that VolleyService calls for every request made here. It
     * dispatches on the tag given when each request was sent, and a tag that matches no case is
     * ignored.
     */
    void initVolleyCallback() {
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String response_code, String response, String response_tag) {
                // A reply that arrives after the dialog was closed has no screen left to update.
                if (!isAdded()) return;
                switch (response_tag) {
                    case "GET_APPROVED_USER_DATA":
                        Log.i("GET_APPROVED_USER_DATA", "notifySuccess : " + response);

                        // The user record reply only hides the progress bar and stores the parsed
                        // list. It changes no widget and shows nothing to the user.
                        MyErrorController controller = new MyErrorController(mContext);
                        controller.hideProgressbar();

                        // Only a body of exactly "[]" means there is no record, and it leaves any
                        // earlier list in place. Any other text, even an empty array written with
                        // spaces, goes to the parser.
                        if(!response.toString().equals("[]"))
                            currentUser = new CurrentUserParser().parseJson(response);

                        break;
                    case "GET_USER_PRIVATES_DATA":
                        Log.i("GET_USER_PRIVATES_DATA", "notifySuccess : " + response);

                        // The scroll view is shown before the empty check. An empty reply
                        // therefore still reveals the form, with every flag false and the widgets
                        // as the layout left them.
                        svPrivates.setVisibility(View.VISIBLE);
                        MyErrorController controller1 = new MyErrorController(mContext);
                        controller1.hideProgressbar();

                        if(!response.toString().equals("[]")) {
                            // Only the first parsed record is used. For each flag, the before and
                            // after fields get the same value before the widget is set, so the
                            // listeners fired by setChecked keep each pair equal and
                            // privatesChanged stays false right after loading.
                            currentUserPrivates = new CurrentUserPrivatesParser().parseJson(response);

                            message_allowed_not_verified_user_before = currentUserPrivates.get(0).getMessage_allowed_not_verified_user();
                            message_allowed_not_verified_user_after = currentUserPrivates.get(0).getMessage_allowed_not_verified_user();
                            cbMessageAllowedNotVerifiedUser.setChecked(message_allowed_not_verified_user_before);
                            Log.d(TAG,"message_allowed_not_verified_user_before : " + message_allowed_not_verified_user_before);
                            Log.d(TAG,"message_allowed_not_verified_user_after : " + message_allowed_not_verified_user_after);

                            message_allowed_verified_user_before = currentUserPrivates.get(0).getMessage_allowed_verified_user();
                            message_allowed_verified_user_after = message_allowed_verified_user_before;
                            cbMessageAllowedVerifiedUser.setChecked(message_allowed_verified_user_before);
                            Log.d(TAG,"message_allowed_verified_user_before : " + message_allowed_verified_user_before);
                            Log.d(TAG,"message_allowed_verified_user_after : " + message_allowed_verified_user_after);

                            message_allowed_company_before = currentUserPrivates.get(0).getMessage_allowed_company();
                            message_allowed_company_after = currentUserPrivates.get(0).getMessage_allowed_company();
                            cbMessageAllowedCompany.setChecked(message_allowed_company_before);
                            Log.d(TAG,"message_allowed_company_before : " + message_allowed_company_before);
                            Log.d(TAG,"message_allowed_company_after : " + message_allowed_company_after);

                            message_allowed_charity_before = currentUserPrivates.get(0).getMessage_allowed_charity();
                            message_allowed_charity_after = currentUserPrivates.get(0).getMessage_allowed_charity();
                            cbMessageAllowedCharity.setChecked(message_allowed_charity_before);
                            Log.d(TAG,"message_allowed_charity_before : " + message_allowed_charity_before);
                            Log.d(TAG,"message_allowed_charity_after : " + message_allowed_charity_after);


                            project_invite_allowed_before = currentUserPrivates.get(0).getProject_invite_allowed();
                            project_invite_allowed_after = project_invite_allowed_before;
                            // Both buttons are set explicitly, so the group ends with exactly one
                            // of the pair checked, whatever the layout had checked at the start.
                            if(project_invite_allowed_before) {
                                rbProjectAllowedYes.setChecked(true);
                                rbProjectAllowedNo.setChecked(false);
                            }
                            else {
                                rbProjectAllowedYes.setChecked(false);
                                rbProjectAllowedNo.setChecked(true);
                            }
                            Log.d(TAG,"project_allowed_before : " + project_invite_allowed_before);
                            Log.d(TAG,"project_allowed_after : " + project_invite_allowed_after);


                            freelanceAd_invite_allowed_before = currentUserPrivates.get(0).getFreelanceAd_invite_allowed();
                            freelanceAd_invite_allowed_after = freelanceAd_invite_allowed_before;
                            if(freelanceAd_invite_allowed_before) {
                                rbFreelanceAdAllowedYes.setChecked(true);
                                rbFreelanceAdAllowedNo.setChecked(false);
                            }
                            else {
                                rbFreelanceAdAllowedYes.setChecked(false);
                                rbFreelanceAdAllowedNo.setChecked(true);
                            }
                            Log.d(TAG,"freelanceAd_allowed_before : " + freelanceAd_invite_allowed_before);
                            Log.d(TAG,"freelanceAd_allowed_after : " + freelanceAd_invite_allowed_after);

                            // Hiring is loaded and shown for every role, even when its section is
                            // hidden, so its pair still takes part in the change check.
                            hiring_invite_allowed_before = currentUserPrivates.get(0).getHiring_invite_allowed();
                            hiring_invite_allowed_after = currentUserPrivates.get(0).getHiring_invite_allowed();
                            if(hiring_invite_allowed_before) {
                                rbHiringAllowedYes.setChecked(true);
                                rbHiringAllowedNo.setChecked(false);
                            }
                            else {
                                rbHiringAllowedYes.setChecked(false);
                                rbHiringAllowedNo.setChecked(true);
                            }
                            Log.d(TAG,"hiring_allowed_before : " + hiring_invite_allowed_before);
                            Log.d(TAG,"hiring_allowed_after : " + hiring_invite_allowed_after);

                            campaign_invite_allowed_before = currentUserPrivates.get(0).getCampaign_invite_allowed();
                            campaign_invite_allowed_after = campaign_invite_allowed_before;
                            if(campaign_invite_allowed_before) {
                                rbCampaignAllowedYes.setChecked(true);
                                rbCampaignAllowedNo.setChecked(false);
                            }
                            else {
                                rbCampaignAllowedYes.setChecked(false);
                                rbCampaignAllowedNo.setChecked(true);
                            }
                            Log.d(TAG,"campaign_allowed_before : " + campaign_invite_allowed_before);
                            Log.d(TAG,"campaign_allowed_after : " + campaign_invite_allowed_after);

                            asset_invite_allowed_before = currentUserPrivates.get(0).getAsset_invite_allowed();
                            asset_invite_allowed_after = asset_invite_allowed_before;
                            if(asset_invite_allowed_before) {
                                rbAssetAllowedYes.setChecked(true);
                                rbAssetAllowedNo.setChecked(false);
                            }
                            else {
                                rbAssetAllowedYes.setChecked(false);
                                rbAssetAllowedNo.setChecked(true);
                            }
                            Log.d(TAG,"asset_allowed_before : " + asset_invite_allowed_before);
                            Log.d(TAG,"asset_allowed_after : " + asset_invite_allowed_after);

                            forum_invite_allowed_before = currentUserPrivates.get(0).getForum_invite_allowed();
                            forum_invite_allowed_after = forum_invite_allowed_before;
                            if(forum_invite_allowed_before) {
                                rbForumAllowedYes.setChecked(true);
                                rbForumAllowedNo.setChecked(false);
                            }
                            else {
                                rbForumAllowedYes.setChecked(false);
                                rbForumAllowedNo.setChecked(true);
                            }
                            Log.d(TAG,"forum_allowed_before : " + forum_invite_allowed_before);
                            Log.d(TAG,"forum_allowed_after : " + forum_invite_allowed_after);
                        }

                        break;

                    // A saved update closes the dialog, so the before fields are never
                    // refreshed after saving.
                    case "AFTER_EDIT":
                        Log.i("AFTER_EDIT", "notifySuccess : " + response);

                        // Hides the progress bar that submit showed when the update was sent.
                        MyErrorController metalController = new MyErrorController(mContext);
                        metalController.hideProgressbar();

                        // Only a body of exactly "error" is a failure: the dialog then stays open
                        // with the user's edits. Any other body counts as success.
                        if(!response.equals("error")) {
                            // getContext is still valid here, because the isAdded check at the top
                            // of notifySuccess returns early once the dialog is gone.
                            Toast.makeText(getContext(), "تغییرات انجام شد.", Toast.LENGTH_SHORT).show();
                            dismiss();
                        }
                        else
                            Toast.makeText(getContext(), R.string.action_failed, Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            // Errors are logged and, while the dialog is still shown, hide the progress bar. A
            // failed load or update is told to the user; a failed load also closes the dialog,
            // whose controls it left unset.
            @Override
            public void notifyError(String response_code, VolleyError error, String response_tag) {
                // This log call comes before the isAdded check, so errors are recorded even for a
                // dialog that is already closed.
                Log.i(TAG, "notifyError: " + error);
                if (!isAdded()) return;
                new MyErrorController(mContext).hideProgressbar();
                // A failed user record load shows no message and keeps the dialog open, because
                // none of the widgets depend on that list.
                if(Objects.equals(response_tag, "GET_USER_PRIVATES_DATA") || Objects.equals(response_tag, "AFTER_EDIT"))
                    Toast.makeText(mContext, R.string.action_failed, Toast.LENGTH_SHORT).show();
                if(Objects.equals(response_tag, "GET_USER_PRIVATES_DATA"))
                    dismiss();
            }

            // Image replies are ignored, since no branch here handles a bitmap.
            @Override
            public void deliverImageResponse(Bitmap bitmap, String tag) {
            }
        };
    }

    /**
     * Sets the open and close animation on the dialog window. requireNonNull throws if the
     * fragment has no dialog, as when it is added as a plain fragment instead of being shown as a
     * dialog.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    /**
     * Returns true when any after field differs from its before field, across the six invite pairs
     * and the four message pairs. For example, if campaign loads as true and the user taps No, the
     * after value becomes false and the result is true; tapping Yes again makes the pair equal and
     * the result false. Until the privates reply arrives, every field is false, so the result is
     * false until a widget changes. The result is a boxed Boolean that is never null, and callers
     * unbox it in their if tests.
     */
    public Boolean privatesChanged() {
        Log.d(TAG,"freelanceAd_allowed not changed : " + (freelanceAd_invite_allowed_after == freelanceAd_invite_allowed_before));
        Log.d(TAG,"project_allowed not changed : " + (project_invite_allowed_after == project_invite_allowed_before));
        Log.d(TAG,"hiring_allowed not changed : " + (hiring_invite_allowed_after == hiring_invite_allowed_before));

        Log.d(TAG,"campaign_allowed_before  : " + campaign_invite_allowed_before);
        Log.d(TAG,"campaign_allowed_after  : " + campaign_invite_allowed_after);

        Log.d(TAG,"campaign_allowed not changed : " + (campaign_invite_allowed_after == campaign_invite_allowed_before));

        return freelanceAd_invite_allowed_after != freelanceAd_invite_allowed_before ||
                project_invite_allowed_after != project_invite_allowed_before ||
                hiring_invite_allowed_after != hiring_invite_allowed_before ||
                campaign_invite_allowed_after != campaign_invite_allowed_before ||
                asset_invite_allowed_after != asset_invite_allowed_before ||
                forum_invite_allowed_after != forum_invite_allowed_before ||

                message_allowed_not_verified_user_after != message_allowed_not_verified_user_before ||
                message_allowed_verified_user_after != message_allowed_verified_user_before ||
                message_allowed_company_after != message_allowed_company_before ||
                message_allowed_charity_after != message_allowed_charity_before ;
    }

    /**
     * Encodes a flag as the server's form value: true gives "1" and false gives "0". Every flag in
     * the update map goes through here.
     */
    public String booleanToString(boolean in) {
        String out;
        out = in ? "1" : "0";
        return out;
    }
}
