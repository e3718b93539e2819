/*
 * Shows one hiring ad in a full-screen dialog by firing server requests for the ad owner's
 * profile, privacy settings and relationship events, then for the ad itself, and filling the views
 * as each reply reaches the single callback from initVolleyCallback, which dispatches on the
 * request tag. A progress bar covers the dialog until five received flags are all true. At that
 * point checkReceivedData reveals the content, and ManageContactInfo decides whether the owner's
 * contact details may be opened. Replies that show an inactive owner, a non-showing status or a
 * block close the dialog in favour of an error page through setupDialogShow, and any failed
 * request does the same through notifyError. Buttons and a side drawer open child dialogs for
 * requests, tickets, sharing, playback and help, or send bookmark, hit and approval requests whose
 * replies update the same views, while a horizontal list pages through the owner's other hirings.
 */
package ir.renrevex.main.dialogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.adapters.HorizontalHiringsAdapter;
import ir.renrevex.main.models.CurrentHiring;
import ir.renrevex.main.models.CurrentUser;
import ir.renrevex.main.models.CurrentUserPrivates;
import ir.renrevex.main.models.UserHiring;
import ir.renrevex.main.models.UserOnHiringEvents;
import ir.renrevex.main.models.UserOnUserEvents;
import ir.renrevex.main.parsers.CurrentHiringParser;
import ir.renrevex.main.parsers.CurrentUserParser;
import ir.renrevex.main.parsers.CurrentUserPrivatesParser;
import ir.renrevex.main.parsers.UserHiringParser;
import ir.renrevex.main.parsers.UserOnHiringEventsParser;
import ir.renrevex.main.parsers.UserOnUserEventsParser;
import ir.renrevex.main.utils.EndlessHorizontalRecyclerViewScrollListener;
import ir.renrevex.main.utils.MyContactInfo;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.utils.MyImageUtils;
import ir.renrevex.main.utils.MyServerMessageController;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * Per-dialog state lives in instance fields, but the parsed replies and several flags are static,
 * so every instance of this class shares them, and a second dialog opened while one is live
 * overwrites what the first one reads.
 */
public class HiringShowDialogFragment extends DialogFragment {
    /**
     * Viewer id as text, built by concatenating the stored long with an empty string: a stored 42
     * becomes "42", and a missing entry becomes "-1", which increaseHits reads as a viewer with no
     * login.
     */
    String currentUserId;
    /**
     * Role code read from the login preferences, "-1" when absent; onCreateView derives the four
     * role flags below from it once.
     */
    String currentUserRoleCode;
    /**
     * Only read from the arguments and logged; nothing else in this class branches on it.
     */
    String from;

    private final String TAG = "HiringShowDF";
    /**
     * Each of these parsed lists is only ever read at index 0, so every handler that touches one
     * expects the parser to have produced at least one element.
     */
    static ArrayList<CurrentHiring> currentHiring;
    static ArrayList<CurrentUser> targetUser;
    static ArrayList<UserOnUserEvents> currentUserOnTargetUserEvents;
    static ArrayList<UserOnHiringEvents> currentUserOnHiringEvents;
    static ArrayList<CurrentUserPrivates> targetUserPrivates;
    String targetUserId;
    String hiringId;
    String contactInfoExceptedRoles;
    String targetUserRoleCode;
    /**
     * Raw JSON reply for the owner, kept whole so the contact-info bottom sheet can be built from
     * it.
     */
    String targetUserDataString;
    /**
     * Written only by ManageContactInfo; until then, and on branches there that leave it alone, it
     * keeps its default false, so the contact button shows the refusal notice.
     */
    boolean contactInfoAllowed;
    /**
     * True when the events reply says a request was already sent, and set true again by the
     * request form's callback; a tap on the request button asks before resending when it holds.
     */
    boolean request_sent;

    /**
     * Derived once in onCreateView from currentUserRoleCode; an agent is exempt from every
     * redirect in setupDialogShow.
     */
    boolean current_user_is_agent;
    boolean current_user_is_admin;
    boolean current_user_is_support;
    boolean current_user_is_inspector;
    /**
     * Taken from the hiring-events reply; it only takes part in the block test of setupDialogShow.
     */
    boolean targetReported;
    boolean can_see_user_ads;
    static boolean popupIsLocked;
    /**
     * Mirrors which of the two bookmark buttons is visible, updated by the events reply and by the
     * bookmark confirm and cancel replies.
     */
    static boolean bookmarkIsActive;

    /**
     * Relationship flags between viewer and owner; onCreateView clears them before the requests go
     * out, and the user-events reply sets them, after which setupDialogShow and the report button
     * read them.
     */
    static boolean targetUserBlockedByOperator;
    static boolean targetUserReportedByOperator;
    static boolean operatorBlockedByTargetUser;
    static boolean operatorReportedByTargetUser;

    /**
     * Guard so setupDialogShow opens at most one error page; onCreateView resets it, and the first
     * redirect sets it.
     */
    static boolean error_page_is_on;

    ScrollView svHiringShow;
    LinearLayoutCompat llHiringShow;
    LinearLayoutCompat llHiringShowUser;
    LinearLayoutCompat llHiringShowDescription;
    LinearLayoutCompat llHiringShowButtonsContainer;
    LinearLayoutCompat llHiringShowHasAudio;
    LinearLayoutCompat llHiringShowHasVideo;
    LinearLayoutCompat llHiringShowHirings;

    TextView tvHiringShowFakeHint;
    TextView tvHiringShowUserName;
    TextView tvHiringShowIntroduction;
    TextView tvHiringShowCity;
    TextView tvHiringShowProvince;
    TextView tvHiringShowGender;
    TextView tvHiringShowAgeRange;
    TextView tvHiringShowType;
    TextView tvHiringShowDescription;
    TextView tvHiringShowDescriptionMore;

    TextView tvHiringShowBookmarkCount;
    TextView tvHiringShowBookmarkUnit;
    TextView tvHiringShowHitsCount;
    TextView tvHiringShowHitsUnit;
    TextView tvHiringShowRequestsCount;
    TextView tvHiringShowRequestsUnit;
    TextView tvHiringShowHirings;

    DrawerLayout drHiringShow;
    FloatingActionButton fabHiringShowHelp;
    FloatingActionButton fabHiringShowBookmarkIsOn;
    FloatingActionButton fabHiringShowBookmarkIsOff;
    FloatingActionButton fabHiringShowShare;
    FloatingActionButton fabHiringShowReport;
    FloatingActionButton fabHiringShowApprove;
    FloatingActionButton fabHiringShowUnApprove;
    FloatingActionButton fabHiringShowHasAudio;
    FloatingActionButton fabHiringShowHasVideo;
    ImageView ivHiringShowBack;
    ImageView ivHiringShowMenu;
    ImageView sivHiringShowUserPhoto;

    Resources res;
    Context mContext;

    RecyclerView rvHiringHiringsRecycler;
    EndlessHorizontalRecyclerViewScrollListener hiringHiringsScrollListener;
    HorizontalHiringsAdapter hiringShowHiringAdapter;

    ImageView sivHiringShowMainPhoto;
    Bitmap mainPhotoBitmap;

    Button btHiringRequest;
    Button btHiringShowContactInfo;
    SharedPreferences pref;
    VolleyService mVolleyService;
    /**
     * Null until initVolleyCallback runs; onCreate must build it before constructing
     * VolleyService, which receives this reference.
     */
    MainActivity.VolleyResult mResultCallback = null;

    /**
     * Gates for checkReceivedData; the content is revealed only when the five flags for hiring,
     * owner data, owner privates and both event replies are true.
     */
    boolean hiring_data_received = false;
    boolean other_hiring_data_received = false;
    boolean target_user_data_received = false;
    boolean target_user_privates_received = false;
    boolean user_on_hiring_events_received = false;
    boolean user_on_user_events_received = false;

    /**
     * Zero-based index of the last page of other hirings requested; the server is sent this plus
     * one, and an empty reply hides the section only while it is 0.
     */
    int currentPage;
    ArrayList<UserHiring> newHiringHirings;
    /**
     * Accumulates every page received so the adapter can be refilled with the whole list each
     * time; it is cleared only when dataListChanged is set.
     */
    ArrayList<UserHiring> allHiringHirings = new ArrayList<>();

    LinearLayoutManager hiringHiringsLinearLayoutManager;
    /**
     * Scroll position captured just before the adapter is swapped and restored just after, so
     * appending a page does not jump the list back to the start.
     */
    Parcelable hiringHiringsRecyclerViewState;

    /**
     * Set by the adapter's update callback so that the next other-hirings reply replaces the
     * accumulated list instead of appending to it.
     */
    boolean dataListChanged = false;

    /**
     * DialogFragment uses this style when it creates the dialog window, which makes the ad fill
     * the screen.
     */
    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");

        return R.style.MyFullScreenDialog;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i(TAG, "onCreate method");


        // The callback must exist before the next statement, because VolleyService is given the
        // reference at construction, and a null passed then would stay null for every reply.
        initVolleyCallback();

        //Creating VolleyService object and passing Volley Callback Interface Fragment Context
        mVolleyService = new VolleyService(mResultCallback, getContext());

        //Getting Args
        targetUserId = getArguments().getString("user_id");
        hiringId = getArguments().getString("hiring_id");
        from = getArguments().getString("from");

        Log.d("hiring_GET_args", "userId : " + " " + targetUserId);
        Log.d("hiring_GET_args", "hiringId : " + " " + hiringId);
        Log.d("hiring_GET_args", "from : " + " " + from);

        // Built once here and reused by setupRecyclerView, so the same horizontal, non-reversed
        // manager also backs the scroll listener and the saved scroll state.
        hiringHiringsLinearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        Log.i(TAG, "onCreateView method");


        //set data for current node
        mContext = getContext();
        res = getResources();
        // The progress bar stays up until checkReceivedData sees all five replies; if one of them
        // never sets its flag, the bar is not hidden by this class.
        new MyErrorController(mContext).showProgressbar();


        //binding layout to current fragmentDialog
        View view = inflater.inflate(R.layout.dialog_fragment_hiring_show, container, false);

        //start loading user data
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        // Concatenation turns the stored long into text, so the default -1 yields "-1" and
        // compares equal to the "-1" checks in increaseHits.
        currentUserId = "" + pref.getLong("user_id", -1);
        currentUserRoleCode = pref.getString("role_code", "-1");
        can_see_user_ads = pref.getBoolean("can_see_user_ads", false);

        // Worked cases: "-1", "21", "22" and "23" give false, while "11", "31" or "51" give true,
        // so admins, support and inspectors also count as agents here.
        current_user_is_agent = !Objects.equals(currentUserRoleCode, "-1") &&
                !Objects.equals(currentUserRoleCode, "21") &&
                !Objects.equals(currentUserRoleCode, "22") &&
                !Objects.equals(currentUserRoleCode, "23");
        current_user_is_admin = Objects.equals(currentUserRoleCode, "11");
        current_user_is_inspector = Objects.equals(currentUserRoleCode, "51") ||
                Objects.equals(currentUserRoleCode, "52");
        current_user_is_support = Objects.equals(currentUserRoleCode, "31") ||
                Objects.equals(currentUserRoleCode, "32");


        // Views must be bound before setupButtons attaches listeners to them and before any reply
        // handler writes into them.
        setupViews(view);
        setupButtons();

        // The static relation flags are cleared before any reply can test them.
        targetUserBlockedByOperator = false;
        targetUserReportedByOperator = false;
        operatorBlockedByTargetUser = false;
        operatorReportedByTargetUser = false;
        // The four requests leave together and their replies can arrive in any order, which is why
        // the owner photo is handled in both the user-data and the privates handler; the hiring
        // itself is requested only after the owner data comes back.
        getTargetUserPrivates();
        getTargetUserData();

        getCurrentUserOnTargetEvents();
        getCurrentUserOnTargetUserEvents();

        // The recycler gets its layout manager before the first page is requested, because the
        // reply handler saves and restores state through that manager.
        currentPage = 0;
        setupRecyclerView();
        getHiringHirings(currentPage);

        // Reset for this view so a redirect triggered by the replies of this load can still open
        // its error page.
        error_page_is_on = false;
        return view;

    }

    /**
     * Wires paging for the other-hirings list: resetState is called on the listener class before a
     * fresh listener is attached, and each onLoadMore forwards its page number unchanged to
     * getHiringHirings, which stores it and sends page plus one.
     */
    private void setupRecyclerView() {
        Log.i(TAG, "setupRecyclerView");

        Log.i("Endless_Test", "setupRecyclerView");

        EndlessHorizontalRecyclerViewScrollListener.resetState();
        rvHiringHiringsRecycler.setLayoutManager(hiringHiringsLinearLayoutManager);
        hiringHiringsScrollListener = new EndlessHorizontalRecyclerViewScrollListener(hiringHiringsLinearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Log.i("Endless_Test", "setupRecyclerView onLoadMore");
                Log.d("Endless_Test", "setupRecyclerView onLoadMore page : " + page);
                getHiringHirings(page);
            }
        };
        rvHiringHiringsRecycler.addOnScrollListener(hiringHiringsScrollListener);
    }

    /**
     * Asks for the viewer's events on this hiring, keyed by the stored viewer id and the hiring
     * id; the reply drives the bookmark buttons, request_sent and targetReported.
     */
    private void getCurrentUserOnTargetEvents() {
        Log.i(TAG, "getCurrentUserEvents");

        Map<String, String> params = new HashMap<>();
        params.put("operator_id", "" + pref.getLong("user_id", -1));
        params.put("target_id", hiringId);

        // get from server
        String url = "https://jobboard.example/api/events/get_operator_hiring_events";
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, url, null,
                params, "GET_CURRENT_USER_ON_TARGET_EVENTS");

    }

    /**
     * Asks for the events between viewer and owner; the reply fills the four static relationship
     * flags and may redirect to the block page.
     */
    private void getCurrentUserOnTargetUserEvents() {
        Log.i(TAG, "getCurrentUserOnTargetUserEvents");

        Map<String, String> params = new HashMap<>();
        params.put("operator_id", "" + pref.getLong("user_id", -1));
        params.put("target_id", targetUserId);

        // get from server
        String url = "https://jobboard.example/api/events/get_operator_targetUser_events";
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, url, null,
                params, "GET_CURRENT_USER_ON_TARGET_USER_EVENTS");

    }

    /**
     * Fetches the owner's privacy settings, which decide both the owner photo shown and the
     * contact permissions in ManageContactInfo.
     */
    private void getTargetUserPrivates() {
        Log.i(TAG, "getTargetUserPrivates");

        Map<String, String> params = new HashMap<>();
        params.put("id", targetUserId);

        // Fetch data from server
        String userPrivatesUrl = "https://jobboard.example/api/user_privates/get_user_privates_by_user_id";
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, userPrivatesUrl, null,
                params, "GET_TARGET_USER_PRIVATES");
    }

    /**
     * Fetches the owner's profile; its handler is the only caller of getHiringData, so the ad is
     * loaded only after the owner is known.
     */
    private void getTargetUserData() {
        Log.i(TAG, "getTargetUserData");

        Map<String, String> params = new HashMap<>();
        params.put("id", targetUserId);

        // Fetch data from server
        String userInfoUrl = "https://jobboard.example/api/users/get_user_by_id";
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, userInfoUrl, null,
                params, "GET_TARGET_USER_DATA");

    }

    /**
     * Called only from the owner-data handler, and only when the owner is active or the viewer is
     * an agent, so an inactive owner's ad is never fetched for other viewers.
     */
    private void getHiringData() {
        Log.i(TAG, "getHiringData");

        Map<String, String> params = new HashMap<>();
        params.put("id", hiringId);

        // Fetch data from server
        String hiringUrl = "https://jobboard.example/api/hirings/get_hiring_by_id";
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, hiringUrl, null,
                params, "GET_HIRING_DATA");
    }

    /**
     * Records the page before sending so an empty reply can tell whether it was the first page;
     * the server counts from one, so page 0 is sent as "1" and page 2 as "3".
     */
    private void getHiringHirings(int page) {
        Log.i(TAG, "getHiringHirings page : " + page);

        currentPage = page;
        Map<String, String> params = new HashMap<>();
        params.put("user_id", targetUserId);
        params.put("hiring_id", hiringId);
        params.put("page", "" + (page + 1));

        String url = "https://jobboard.example/api/hirings/get_other_hirings_by_id";
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, url, null, params, "GET_OTHER_HIRINGS_DATA");
    }

    /**
     * Reads the parsed hiring, so it must run only after the hiring reply has been handled; the
     * hint is shown when the ad is flagged fake and hidden otherwise.
     */
    private void checkFakeHint() {
        boolean is_fake = currentHiring.get(0).is_fake();
        Log.d(TAG, "checkFakeHint  is_fake : " + is_fake);
        if (is_fake) {
            tvHiringShowFakeHint.setVisibility(View.VISIBLE);
        } else {
            tvHiringShowFakeHint.setVisibility(View.GONE);
        }
    }

    /**
     * Called after each of the five flags is set; only the call that finds all five true hides the
     * progress bar, shows the scroll view and runs ManageContactInfo, and the other-hirings list
     * is not part of this gate.
     */
    private void checkReceivedData() {
        Log.i(TAG, "checkReceivedData");
        if (hiring_data_received &&
                target_user_data_received &&
                target_user_privates_received &&
                user_on_hiring_events_received &&
                user_on_user_events_received) {
            Log.i(TAG, "checkReceivedData hideProgressbar");
            new MyErrorController(mContext).hideProgressbar();
            svHiringShow.setVisibility(View.VISIBLE);

            ManageContactInfo();

        }
    }

    /**
     * Turns a reason into at most one redirect: it dismisses this dialog and opens an error page
     * or the block dialog, then sets error_page_is_on so later replies cannot open a second page.
     * Agents are never redirected for any of the three reasons.
     */
    private void setupDialogShow(String reason) {
        Log.i(TAG, "setupDialogShow");
        Log.d(TAG, "error_page_is_on : " + error_page_is_on);
        Log.d(TAG, "reason : " + reason);
        Log.d(TAG, "targetReported : " + targetReported);
        Log.d(TAG, "user_is_agent : " + current_user_is_agent);
        Log.d(TAG, "block conditions : " + (((targetReported ||
                targetUserBlockedByOperator ||
                targetUserReportedByOperator ||
                operatorBlockedByTargetUser ||
                operatorReportedByTargetUser)
                && !current_user_is_agent)));
        // Only reached from the owner-data handler, which skips checkReceivedData on this path, so
        // the content is never revealed behind the error page.
        if (Objects.equals(reason, "user_inactive") &&
                !current_user_is_agent &&
                !error_page_is_on) {
            dismiss();
            new MyErrorController(mContext).showNoSubjectDetailsPage("user_inactive", TAG);
            error_page_is_on = true;
        } else if (Objects.equals(reason, "not_showing_status") &&
                !current_user_is_agent &&
                !error_page_is_on) {
            dismiss();
            // The page is given the hiring's own status text, so it reads currentHiring and is
            // only valid after the hiring reply is parsed.
            new MyErrorController(mContext).showNoSubjectDetailsPage(currentHiring.get(0).getStatus(), TAG);
            error_page_is_on = true;
        } else if (Objects.equals(reason, "user_blocked") &&
                !error_page_is_on &&
                (targetReported ||
                        targetUserBlockedByOperator ||
                        targetUserReportedByOperator ||
                        operatorBlockedByTargetUser ||
                        operatorReportedByTargetUser)
                && !current_user_is_agent) {
            dismiss();
            new MyErrorController(mContext).showBlockDialog(targetUserId,
                    targetReported,
                    targetUserBlockedByOperator,
                    targetUserReportedByOperator,
                    operatorBlockedByTargetUser,
                    operatorReportedByTargetUser);
            error_page_is_on = true;
        }
    }

    /**
     * Binds every view from the inflated layout; the contact button starts disabled and is enabled
     * only in ManageContactInfo, once all five replies are in.
     */
    private void setupViews(View view) {
        Log.i(TAG, "setupViews");

        svHiringShow = view.findViewById(R.id.sv_hiring_show);

        drHiringShow = view.findViewById(R.id.dr_hiring_show);
        ivHiringShowMenu = view.findViewById(R.id.iv_hiring_show_menu);

        btHiringRequest = view.findViewById(R.id.bt_hiring_request);
        btHiringShowContactInfo = view.findViewById(R.id.bt_hiring_show_contact_info);
        tvHiringShowFakeHint = view.findViewById(R.id.tv_hiring_show_fake_hint);
        tvHiringShowUserName = view.findViewById(R.id.tv_hiring_show_user_name);
        tvHiringShowIntroduction = view.findViewById(R.id.tv_hiring_show_introduction);
        tvHiringShowBookmarkCount = view.findViewById(R.id.tv_hiring_show_bookmark_count);
        tvHiringShowBookmarkUnit = view.findViewById(R.id.tv_hiring_show_bookmark_unit);
        tvHiringShowHitsCount = view.findViewById(R.id.tv_hiring_show_hits_count);
        tvHiringShowHitsUnit = view.findViewById(R.id.tv_hiring_show_hits_unit);
        tvHiringShowRequestsCount = view.findViewById(R.id.tv_hiring_show_requests);
        tvHiringShowRequestsUnit = view.findViewById(R.id.tv_hiring_show_requests_unit);
        tvHiringShowCity = view.findViewById(R.id.tv_hiring_show_city);
        tvHiringShowProvince = view.findViewById(R.id.tv_hiring_show_province);
        tvHiringShowGender = view.findViewById(R.id.tv_hiring_show_gender);
        tvHiringShowAgeRange = view.findViewById(R.id.tv_hiring_show_age_range);
        tvHiringShowType = view.findViewById(R.id.tv_hiring_show_type);
        tvHiringShowDescription = view.findViewById(R.id.tv_hiring_show_description);
        tvHiringShowDescriptionMore = view.findViewById(R.id.tv_hiring_show_description_more);
        ivHiringShowBack = view.findViewById(R.id.iv_hiring_show_back);
        sivHiringShowMainPhoto = view.findViewById(R.id.siv_hiring_show_main_photo);
        sivHiringShowUserPhoto = view.findViewById(R.id.siv_hiring_show_user_photo);

        fabHiringShowHelp = view.findViewById(R.id.fab_hiring_show_help);
        fabHiringShowBookmarkIsOn = view.findViewById(R.id.fab_hiring_show_bookmark_is_on);
        fabHiringShowBookmarkIsOff = view.findViewById(R.id.fab_hiring_show_bookmark_is_off);
        fabHiringShowShare = view.findViewById(R.id.fab_hiring_show_share);
        fabHiringShowReport = view.findViewById(R.id.fab_hiring_show_report);
        fabHiringShowApprove = view.findViewById(R.id.fab_hiring_show_approve);
        fabHiringShowUnApprove = view.findViewById(R.id.fab_hiring_show_un_approve);
        fabHiringShowHasAudio = view.findViewById(R.id.fab_hiring_show_has_audio);
        fabHiringShowHasVideo = view.findViewById(R.id.fab_hiring_show_has_video);

        llHiringShow = view.findViewById(R.id.ll_hiring_show);
        llHiringShowUser = view.findViewById(R.id.ll_hiring_show_user);
        llHiringShowDescription = view.findViewById(R.id.ll_hiring_show_description);
        llHiringShowButtonsContainer = view.findViewById(R.id.ll_hiring_show_buttons_container);
        llHiringShowHirings = view.findViewById(R.id.ll_hiring_show_hirings);
        llHiringShowHasAudio = view.findViewById(R.id.ll_hiring_show_has_audio);
        llHiringShowHasVideo = view.findViewById(R.id.ll_hiring_show_has_video);

        rvHiringHiringsRecycler = view.findViewById(R.id.rv_hiring_show_hirings);

        btHiringShowContactInfo.setEnabled(false);

    }

    private void setupButtons() {

        Log.i(TAG, "setupButtons");

        // The drawer holds the help, share and report buttons, and each of them closes the drawer
        // before acting.
        ivHiringShowMenu.setOnClickListener(v -> {
            Log.i(TAG, "ivHiringShowMenu clicked");
            drHiringShow.openDrawer(Gravity.LEFT);
        });

        ivHiringShowBack.setOnClickListener(v -> {
            Log.i(TAG, "ivHiringShowBack clicked");
            dismiss();
        });

        fabHiringShowHelp.setOnClickListener(view -> {
            drHiringShow.closeDrawer(Gravity.LEFT, true);
            openNodeBlogDF(TAG);
        });

        // The filled bookmark button cancels the bookmark; the buttons swap only when the
        // CANCEL_BOOKMARK reply succeeds, and a failure closes the dialog through notifyError.
        fabHiringShowBookmarkIsOn.setOnClickListener(v -> {
            Log.i(TAG, "ivHiringShowBookmarkIsOn clicked");

            Map<String, String> params = new HashMap<>();
            params.put("target_id", hiringId);
            params.put("operator_id", "" + pref.getLong("user_id", -1));

            String url = "https://jobboard.example/api/events/cancel_hiring_bookmark";
            mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, url, null,
                    params, "CANCEL_BOOKMARK");

        });

        // The empty bookmark button confirms a bookmark; its CONFIRM_BOOKMARK reply swaps the
        // buttons and sets bookmarkIsActive.
        fabHiringShowBookmarkIsOff.setOnClickListener(v -> {
            Log.i(TAG, "ivHiringShowBookmarkIsOff clicked");

            Map<String, String> params = new HashMap<>();
            params.put("target_id", hiringId);
            params.put("operator_id", "" + pref.getLong("user_id", -1));

            String url = "https://jobboard.example/api/events/confirm_hiring_bookmark";
            mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, url, null,
                    params, "CONFIRM_BOOKMARK");

        });

        fabHiringShowShare.setOnClickListener(view -> {
            drHiringShow.closeDrawer(Gravity.LEFT, true);
            openImageTextDF();
        });

        // When the owner was already reported by the viewer, only a notice is shown and the dialog
        // stays; otherwise the ticket form opens and this dialog is dismissed.
        fabHiringShowReport.setOnClickListener(view -> {
            drHiringShow.closeDrawer(Gravity.LEFT, true);
            if (targetUserReportedByOperator) {
                String header = res.getString(R.string.repeated_report_header);
                String message = res.getString(R.string.repeated_report_message);

                MyCustomBottomSheet.showOkWithHeader(mContext,
                        null,
                        null,
                        header,
                        message,
                        res.getString(R.string.ok),
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                return null;
                            }
                        });
            } else {
                showTicketDialog();
                dismiss();
            }
        });

        tvHiringShowDescriptionMore.setOnClickListener(v -> {
            Log.i(TAG, "tvHiringShowDescriptionMore clicked");

            // Reads currentHiring, so it assumes the hiring reply has already been parsed.
            new MyServerMessageController(mContext).showContent(currentHiring.get(0).getDescription());
        });

        // Opens the owner's profile only for role codes 21, 22 and 23; any other owner role falls
        // out of the switch and the tap does nothing.
        llHiringShowUser.setOnClickListener(v -> {
            Log.i(TAG, "llHiringShowUser clicked");

            Log.d(TAG, "llHiringShowUser currentUser role_code : " + targetUser.get(0).getRole_code());
            Log.d(TAG, "llHiringShowUser currentUser user_id : " + targetUserId);

            Bundle bundle = new Bundle();
            String userType = targetUser.get(0).getRole_code();
            switch (userType) {
                case "21":
                case "22":
                case "23":

                    Log.i(TAG, "ProfileShowDialogFragment called");
                    ProfileShowDialogFragment profileShowDialogFragment = new ProfileShowDialogFragment();
                    profileShowDialogFragment.show(requireActivity().getSupportFragmentManager(),
                            "ProfileShowFragment");
                    bundle.putString("user_id", targetUserId);
                    bundle.putString("from", "HiringShowDF");
                    profileShowDialogFragment.setArguments(bundle);
                    break;
            }

        });


        // The stored permission is tested first, then request_sent: without permission a notice is
        // shown, with an earlier request the viewer confirms before the form opens again, and
        // otherwise the form opens at once.
        btHiringRequest.setOnClickListener(v -> {
            Log.i(TAG, "btHiringRequest clicked");
            Log.d("btHiringRequest", "request_sent from server: " + " " + (currentUserOnHiringEvents != null && currentUserOnHiringEvents.get(0).getRequest_sent()));
            Log.d("btHiringRequest", "request_sent flag: " + " " + request_sent);

            if (!pref.getBoolean("can_send_hiring_request", false)) {
                MyCustomBottomSheet.showOk(mContext,
                        "شما مجاز به ارسال درخواست نیستید",
                        "باشه",
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                return null;
                            }
                        });
            } else {

                if (request_sent) {

                    MyCustomBottomSheet.showYesNoWithHeader(
                            mContext,
                            null,
                            null,
                            "یادآوری",
                            "شما قبلا درخواست فرستاده اید.",
                            "ارسال مجدد",
                            "لغو",
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    //yes
                                    getAndSendRequestToServer(hiringId, targetUserId);

                                    return null;
                                }
                            },
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    //no
                                    return null;
                                }
                            }
                    );
                } else {
                    getAndSendRequestToServer(hiringId, targetUserId);
                }
            }

        });

        // contactInfoAllowed comes from ManageContactInfo; when it is false the notice names the
        // roles the owner excluded, taken from contactInfoExceptedRoles.
        btHiringShowContactInfo.setOnClickListener(v -> {
            Log.i(TAG, "btHiringShowContactInfo clicked");

            Log.d(TAG, "btHiringShowContactInfo contactInfoAllowed : " + contactInfoAllowed);

            if (contactInfoAllowed) {

                MyContactInfo bottomsheet = MyContactInfo.newInstance(targetUserDataString);
                bottomsheet.show(requireActivity().getSupportFragmentManager(), "contactInfoBS");

            } else {
                MyCustomBottomSheet.showOk(mContext,
                        "این کاربر، به " + contactInfoExceptedRoles + " اجازه دسترسی به اطلاعات تماس خود را نداده است.",
                        "باشه",
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                return null;
                            }
                        });

            }

        });

        // Shown to admins and inspectors for a rejected ad; the approval request is sent only from
        // the yes callback, and the APPROVE_HIRING reply swaps this button for the un-approve one.
        fabHiringShowApprove.setOnClickListener(v -> {

            String header = mContext.getResources().getString(R.string.approve_page_header);
            String message = mContext.getResources().getString(R.string.approve_page_message);
            String yes = mContext.getResources().getString(R.string.yes_fa);
            String no = mContext.getResources().getString(R.string.no_fa);

            Callable<Void> yesCallback = new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    //yes

                    Map<String, String> params = new HashMap<>();
                    params.put("agent_user_id", "" + pref.getLong("user_id", -1));
                    params.put("hiring_id", hiringId);
                    params.put("target_user_id", targetUserId);

                    // Fetch data from server
                    String url = "https://jobboard.example/api/hirings/approve_hiring_by_inspector";
                    mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, url, null,
                            params, "APPROVE_HIRING");

                    return null;
                }

            };

            Callable<Void> noCallback = new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    //no
                    return null;
                }
            };

            MyCustomBottomSheet.showYesNoWithHeader(mContext,
                    null,
                    null,
                    header,
                    message,
                    yes,
                    no,
                    yesCallback,
                    noCallback);

        });


        // Mirror of the approve flow, except that the request also carries the ad's introduction
        // read from currentHiring.
        fabHiringShowUnApprove.setOnClickListener(v -> {

            String header = mContext.getResources().getString(R.string.unApprove_page_header);
            String message = mContext.getResources().getString(R.string.unApprove_page_message);
            String yes = mContext.getResources().getString(R.string.yes_fa);
            String no = mContext.getResources().getString(R.string.no_fa);

            Callable<Void> yesCallback = new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    //yes

                    Map<String, String> params = new HashMap<>();
                    params.put("agent_user_id", "" + pref.getLong("user_id", -1));
                    params.put("hiring_id", hiringId);
                    params.put("target_user_id", targetUserId);
                    params.put("introduction", currentHiring.get(0).getIntroduction());


                    // Fetch data from server
                    String url = "https://jobboard.example/api/hirings/unApprove_hiring_by_inspector";
                    mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, url, null,
                            params, "UN_APPROVE_HIRING");

                    return null;
                }

            };

            Callable<Void> noCallback = new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    //no
                    return null;
                }
            };

            MyCustomBottomSheet.showYesNoWithHeader(mContext,
                    null,
                    null,
                    header,
                    message,
                    yes,
                    no,
                    yesCallback,
                    noCallback);

        });


    }

    /**
     * Builds the share dialog from the parsed hiring and owner, so both replies must have been
     * handled first. A photo "p.jpg" gives the fixed host, "/photos/", the path from
     * convertFileNameToUrl, "/" and "p.jpg"; a photo of "-1" selects the fixed default hiring
     * image instead.
     */
    private void openImageTextDF() {

        //initialize
        String subject = res.getString(R.string.hiring);
        String slug = currentHiring.get(0).getSlug();
        String targetId = currentHiring.get(0).getId() + "";
        String userName = targetUser.get(0).getProfile_name();
        String introduction = currentHiring.get(0).getIntroduction();
        String description = currentHiring.get(0).getDescription();
        String photoName = currentHiring.get(0).getPhoto();

        String imageUrl;
        Bundle bundle = new Bundle();
        if (!photoName.equals("-1")) {
            imageUrl = "https://jobboard.example/photos/" +
                    MyConvertors.convertFileNameToUrl(photoName) + "/" +
                    photoName;


        } else {
            imageUrl = "https://jobboard.example/photos/FX/hirings.png";
        }

        ImageTextDialogFragment imageTextDF = new ImageTextDialogFragment(mContext);
        imageTextDF.show(requireActivity().getSupportFragmentManager(), "ImageTextDF");
        bundle.putString("slug", slug);
        bundle.putBoolean("hasWebPage", true);
        bundle.putString("subjectFa", subject);
        bundle.putString("userName", userName);
        bundle.putString("introduction", introduction);
        bundle.putString("description", description);
        bundle.putString("imageUrl", imageUrl);
        bundle.putString("targetTag", TAG);
        bundle.putString("targetId", targetId);
        bundle.putString("targetUserId", targetUserId);
        imageTextDF.setArguments(bundle);

    }

    /**
     * Opens the request form in create mode for this hiring and owner; its callback sets
     * request_sent whatever value it is passed, so the next tap on the request button asks before
     * resending.
     */
    private void getAndSendRequestToServer(String targetId, String targetUserId) {

        Bundle bundle = new Bundle();

        HiringRequestDialogFragment hiringRequestDialogFragment = new HiringRequestDialogFragment(new HiringRequestDialogFragment.MyCallBack() {
            @Override
            public void sentRequest(Boolean isItSent) {
                request_sent = true;
                new MyErrorController(mContext).hideProgressbar();

            }
        });
        hiringRequestDialogFragment.show(requireActivity().getSupportFragmentManager(), "HiringRequestDF");
        bundle.putString("target_id", targetId);
        bundle.putString("target_user_id", targetUserId);
        bundle.putString("usage", "create");
        hiringRequestDialogFragment.setArguments(bundle);

    }

    /**
     * Opens the ticket form with this hiring and owner as its target; the callback ignores the
     * result, since the report button dismisses this dialog straight after.
     */
    private void showTicketDialog() {
        Log.i(TAG, "showTicketDialog");

        TicketDialogFragment ticketDialogFragment = new TicketDialogFragment(new TicketDialogFragment.MyCallBack() {
            @Override
            public void sentTicket(Boolean isItSent) {

            }
        });
        ticketDialogFragment.show(requireActivity().getSupportFragmentManager(), "TicketDF");
        Bundle bundle = new Bundle();
        bundle.putString("from", TAG);
        bundle.putString("target_id", hiringId);
        bundle.putString("target_user_id", targetUserId);

        ticketDialogFragment.setArguments(bundle);
    }

    /**
     * Derives the extension from the last dot: "clip.mp4" gives ".mp4" and shows the video row,
     * "a.b.mp3" gives ".mp3" and shows the audio row, while null, "", "-1" or a name without a dot
     * all give "-1" and hide both rows.
     */
    private void setupPresentFile(String presentFile) {
        Log.i(TAG, "setupPresentFile");
        Log.d(TAG, "setupPresentFile presentFile : " + presentFile);

        String presentFileExtension;
        // Objects.equals tolerates null, so the null test can come third; a null name fails it and
        // falls to "-1" before lastIndexOf is called.
        if (!Objects.equals(presentFile, "-1") && !Objects.equals(presentFile, "") && presentFile != null && presentFile.lastIndexOf(".") >= 0) {
            presentFileExtension = presentFile.substring(presentFile.lastIndexOf("."));
        } else {
            presentFileExtension = "-1";
        }

        Log.d(TAG, "setupPresentFile presentFileExtension : " + presentFileExtension);

        if (!Objects.equals(presentFileExtension, "-1")) {
            if (Objects.equals(presentFileExtension, ".mp4")) {
                Log.d(TAG, "setupPresentFile presentFileExtension = .mp4");

                llHiringShowHasVideo.setVisibility(View.VISIBLE);
            } else {
                llHiringShowHasVideo.setVisibility(View.GONE);
            }
            if (Objects.equals(presentFileExtension, ".mp3")) {
                llHiringShowHasAudio.setVisibility(View.VISIBLE);
            } else {
                llHiringShowHasAudio.setVisibility(View.GONE);
            }
        } else {
            llHiringShowHasAudio.setVisibility(View.GONE);
            llHiringShowHasVideo.setVisibility(View.GONE);
        }

        // The four listeners are attached whatever the rows' visibility, and each plays the same
        // file through playPresent.
        llHiringShowHasAudio.setOnClickListener(view -> {

            playPresent(presentFile);

        });

        llHiringShowHasVideo.setOnClickListener(view -> {

            playPresent(presentFile);

        });

        fabHiringShowHasAudio.setOnClickListener(view -> {

            playPresent(presentFile);

        });

        fabHiringShowHasVideo.setOnClickListener(view -> {

            playPresent(presentFile);

        });

    }

    private void playPresent(String presentFile) {

        String presentPath = MyConvertors.convertFileNameToUrl(presentFile);
        String storage_present_location = currentHiring.get(0).getStorage_present_location();
        String defaultStorageLocation = pref.getString("default_storage_location",
                "jobboard.example");

        String location_pre = "https://";
        String location_suf = "/presents/";
        if (storage_present_location == null) {
            storage_present_location = defaultStorageLocation;
        }

        String presentUrl = location_pre +
                storage_present_location +
                location_suf +
                presentPath + "/" + presentFile;

        Log.d(TAG, "playPresent  presentFile : " + presentFile);
        Log.d(TAG, "playPresent  presentPath : " + presentPath);
        Log.d(TAG, "playPresent  presentUrl : " + presentUrl);


        Bundle bundle = new Bundle();
        PlayerViewDialogFragment playerViewDialogFragment =
                new PlayerViewDialogFragment();
        playerViewDialogFragment.show(requireActivity().getSupportFragmentManager(), "PlayerViewDF");
        bundle.putString("mediaUrl", presentUrl);
        playerViewDialogFragment.setArguments(bundle);
    }

    // The owner's photo URL, for the GET_TARGET_USER_DATA handler and for the
    // GET_TARGET_USER_PRIVATES handler when the privates arrive after the user data.
    private String targetUserPhotoUrl() {
        String userPhoto = targetUser.get(0).getPhoto();

        String userPath = MyConvertors.convertFileNameToUrl(targetUser.get(0).getPhoto());

        String storage_photo_location = targetUser.get(0).getStorage_photo_location();
        String defaultStorageLocation = pref.getString("default_storage_location",
                "jobboard.example");

        String location_pre = "https://";
        String location_suf = "/photos/";
        if (storage_photo_location == null || storage_photo_location.equals("") || storage_photo_location.equals("null")) {
            storage_photo_location = defaultStorageLocation;
        }
        return location_pre +
                storage_photo_location +
                location_suf +
                userPath + "/" + userPhoto;
    }

    /**
     * One callback serves every request this dialog sends and dispatches on the tag given at send
     * time; a success with a tag that has no case, such as INCREASE_HITS, is ignored.
     */
    void initVolleyCallback() {

        Log.i(TAG, "initVolleyCallback");

        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String requestTag) {

                switch (requestTag) {

                    case "GET_TARGET_USER_DATA":
                        Log.i("GET_TARGET_USER_DATA", "notifySuccess : " + response);
                        // On "[]" the received flag stays false and getHiringData is never called,
                        // so checkReceivedData cannot open the gate and the progress bar stays up.
                        if (!response.equals("[]")) {


                            targetUserDataString = response;

                            targetUser = new CurrentUserParser().parseJson(response);
                            target_user_data_received = true;
                            Log.i(TAG, "target_user_data_received");

                            // Agents go on to load the hiring of an inactive user.
                            if (!targetUser.get(0).getIs_active() && !current_user_is_agent) {
                                setupDialogShow("user_inactive");
                            } else {
                                checkReceivedData();
                                getHiringData();

                                // Viewers looking at their own ad get no report button; the stored
                                // long is compared with the parsed owner id.
                                if (pref.getLong("user_id", -1) == targetUser.get(0).getId()) {
                                    fabHiringShowReport.setVisibility(View.GONE);
                                }
                                Log.d("GET_TARGET_USER_DATA", "getPhoto != -1 : " + !targetUser.get(0).getPhoto().equals("-1"));
                                //user photo

                                RequestBuilder<Drawable> thumbnailRequest = Glide
                                        .with(mContext)
                                        .asDrawable()
                                        .sizeMultiplier(0.05f);

                                String userUrl;
                                tvHiringShowUserName.setText(targetUser.get(0).getProfile_name());
                                // The real photo is shown only when the owner has one, the
                                // privates reply has been parsed and received, and it allows photo
                                // details; every other case uses the default image for the owner's
                                // role code.
                                if (!targetUser.get(0).getPhoto().equals("-1") && targetUserPrivates != null) {
                                    if (target_user_privates_received) {
                                        if (targetUserPrivates.get(0).getPhoto_details_allowed()) {
                                            // Same URL as the late-privates load in GET_TARGET_USER_PRIVATES.
                                            userUrl = targetUserPhotoUrl();
                                            Log.d("GET_TARGET_USER_DATA", "userUrl : " + userUrl);
                                        } else {
                                            userUrl = MyImageUtils.changePhotoByDefault(targetUser.get(0).getRole_code());
                                        }
                                    } else {
                                        userUrl = MyImageUtils.changePhotoByDefault(targetUser.get(0).getRole_code());
                                    }
                                } else {
                                    userUrl = MyImageUtils.changePhotoByDefault(targetUser.get(0).getRole_code());
                                }

                                // The thumbnail request loads the same URL at 5% size so something
                                // appears while the full image, fixed at 150 by 150 and cropped to
                                // the centre, is fetched.
                                Glide
                                        .with(mContext)
                                        .load(userUrl)
                                        .thumbnail(thumbnailRequest.load(userUrl))
                                        .override(150, 150)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .centerCrop()
                                        .into(sivHiringShowUserPhoto);
                                Log.d("GET_TARGET_USER_DATA", "Role_code : " + targetUser.get(0).getRole_code());

                            }


                        } else {
                            Log.d("GET_TARGET_USER_DATA", "response = [] ");
                        }

                        break;

                    case "GET_TARGET_USER_PRIVATES":
                        Log.i("GET_TARGET_PRIVATES", "notifySuccess : " + response);
                        if (!response.equals("[]")) {
                            Log.i(TAG, "user_privates_received");

                            // Privates may land before or after the owner data; checkReceivedData
                            // runs first so the gate sees the new flag, and the photo load below
                            // covers the case where the owner data came first.
                            targetUserPrivates = new CurrentUserPrivatesParser().parseJson(response);
                            target_user_privates_received = true;
                            checkReceivedData();
                            // The owner's photo is loaded here when the user data arrived first.
                            if (target_user_data_received && (targetUser.get(0).getIs_active() || current_user_is_agent)
                                    && !targetUser.get(0).getPhoto().equals("-1") && targetUserPrivates.get(0).getPhoto_details_allowed()) {
                                Glide.with(mContext)
                                        .load(targetUserPhotoUrl())
                                        .override(150, 150)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .centerCrop()
                                        .into(sivHiringShowUserPhoto);
                            }


                        } else {
                            Log.d("GET_TARGET_PRIVATES", "response = [] ");
                            // An empty reply still counts as received so the gate can open; with
                            // the list null, ManageContactInfo grants no owner-side permission and
                            // the owner-data handler keeps the default photo.
                            targetUserPrivates = null;
                            target_user_privates_received = true;
                            checkReceivedData();
                        }

                        break;

                    case "GET_CURRENT_USER_ON_TARGET_EVENTS":
                        Log.i("USER_ON_TARGET_EVENTS", "notifySuccess : " + response);
                        // An empty, null or "no_match" reply means the viewer has no events on
                        // this hiring, and is treated like an unbookmarked, never-requested,
                        // never-reported ad.
                        if (response != null && !response.equals("") && !response.equals("no_match")) {
                            Log.i(TAG, "user_on_hiring_events_received");

                            currentUserOnHiringEvents = new UserOnHiringEventsParser().parseJson(response);
                            user_on_hiring_events_received = true;
                            checkReceivedData();


                            Log.i("USER_ON_TARGET_EVENTS", "Bookmark_is_active : " + " " + currentUserOnHiringEvents.get(0).getBookmark_is_active());
                            Log.i("USER_ON_TARGET_EVENTS", "request_sent : " + " " + currentUserOnHiringEvents.get(0).getRequest_sent());

                            if (currentUserOnHiringEvents.get(0).getBookmark_is_active()) {
                                fabHiringShowBookmarkIsOn.setVisibility(View.VISIBLE);
                                fabHiringShowBookmarkIsOff.setVisibility(View.GONE);
                                bookmarkIsActive = true;
                            } else {
                                fabHiringShowBookmarkIsOn.setVisibility(View.GONE);
                                fabHiringShowBookmarkIsOff.setVisibility(View.VISIBLE);
                                bookmarkIsActive = false;
                            }

                        } else {
                            Log.d("USER_ON_TARGET_EVENTS", "response = null OR no_match ");
                            user_on_hiring_events_received = true;
                            checkReceivedData();
                            currentUserOnHiringEvents = null;

                            fabHiringShowBookmarkIsOn.setVisibility(View.GONE);
                            fabHiringShowBookmarkIsOff.setVisibility(View.VISIBLE);
                            bookmarkIsActive = false;
                        }

                        // Both values default to false without events: a null list gives false,
                        // and a list whose first entry has request_sent true gives true.
                        request_sent = currentUserOnHiringEvents != null && currentUserOnHiringEvents.get(0).getRequest_sent();
                        Log.d("USER_ON_TARGET_EVENTS", "request_sent : " + request_sent);

                        targetReported = currentUserOnHiringEvents != null && currentUserOnHiringEvents.get(0).getReported();
                        Log.d("USER_ON_TARGET_EVENTS", "reported : " + targetReported);

                        break;

                    case "GET_CURRENT_USER_ON_TARGET_USER_EVENTS":

                        // The flag is set before the reply is parsed, so even a "no_match" reply
                        // counts toward the gate and leaves the cleared relationship flags false.
                        user_on_user_events_received = true;
                        Log.i(TAG, "user_on_user_events_received");
                        checkReceivedData();
                        if (response != null && !response.equals("") && !response.equals("no_match")) {
                            currentUserOnTargetUserEvents = new UserOnUserEventsParser().parseJson(response);

                            targetUserBlockedByOperator = currentUserOnTargetUserEvents.get(0).getBlock_is_active();
                            targetUserReportedByOperator = currentUserOnTargetUserEvents.get(0).getTarget_reported_by_operator();
                            operatorBlockedByTargetUser = currentUserOnTargetUserEvents.get(0).getOperator_blocked_by_target();
                            operatorReportedByTargetUser = currentUserOnTargetUserEvents.get(0).getOperator_reported_by_target();
                            // Only a block redirects; after a report the hiring stays open and its
                            // report button shows the repeated-report notice.
                            if (targetUserBlockedByOperator || operatorBlockedByTargetUser)
                                setupDialogShow("user_blocked");

                        }

                        break;

                    case "GET_HIRING_DATA":
                        Log.i("GET_HIRING_DATA", "notifySuccess : " + response);
                        // On "[]" or "error" nothing is shown and hiring_data_received stays
                        // false, so the content stays hidden behind the progress bar.
                        if (!response.equals("[]") && !response.equals("error")) {
                            Log.i(TAG, "hiring_data_received");

                            currentHiring = new CurrentHiringParser().parseJson(response);
                            hiring_data_received = true;
                            checkReceivedData();
                            checkFakeHint();

                            // Only an ad with status "showing" is revealed and counted as a hit;
                            // any other status redirects non-agents through setupDialogShow, while
                            // agents still get the rest of this handler filled in.
                            if (Objects.equals(currentHiring.get(0).getStatus(), "showing")) {

                                llHiringShow.setVisibility(View.VISIBLE);

                                //increase_hits
                                increaseHits();

                            } else {

                                Log.i(TAG, "initVolleyCallback showNoSubjectDetailsPage command");
                                setupDialogShow("not_showing_status");

                            }

                            //main photo
                            String mainPhotoUrl;
                            // Photo choice: a real photo builds a host URL like the owner photo;
                            // without one, the fixed default hiring image is used unless the owner
                            // data is in and its role code is null, which passes "-1" to Glide.
                            if (!currentHiring.get(0).getPhoto().equals("-1")) {

                                String mainPhoto = currentHiring.get(0).getPhoto();
                                String mainPhotoPath = MyConvertors.convertFileNameToUrl(currentHiring.get(0).getPhoto());

                                String storage_photo_location = currentHiring.get(0).getStorage_photo_location();
                                String defaultStorageLocation = pref.getString("default_storage_location",
                                        "jobboard.example");

                                String location_pre = "https://";
                                String location_suf = "/photos/";
                                if (storage_photo_location == null || storage_photo_location.equals("") || storage_photo_location.equals("null")) {
                                    storage_photo_location = defaultStorageLocation;
                                }
                                mainPhotoUrl = location_pre +
                                        storage_photo_location +
                                        location_suf +
                                        mainPhotoPath + "/" + mainPhoto;
                                Log.d("GET_HIRING_DATA", "main photo imagePath : " + mainPhotoPath);
                                Log.d("GET_HIRING_DATA", "mainPhotoUrl : " + mainPhotoUrl);
                            } else if (!target_user_data_received) {
                                mainPhotoUrl = "https://jobboard.example/photos/FX/hirings.png";
                            } else if (targetUser.get(0).getRole_code() != null) {
                                mainPhotoUrl = "https://jobboard.example/photos/FX/hirings.png";
                            } else {
                                mainPhotoUrl = "-1";
                            }

                            // Loaded as a bitmap into a custom target, which sets the image view
                            // itself and keeps the bitmap in mainPhotoBitmap.
                            Glide
                                    .with(mContext)
                                    .asBitmap()
                                    .load(mainPhotoUrl)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .centerCrop()
                                    .into(new CustomTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(@NonNull Bitmap resource,
                                                                    @Nullable Transition<? super Bitmap> transition) {
                                            sivHiringShowMainPhoto.setImageBitmap(resource);
                                            mainPhotoBitmap = resource;

                                        }

                                        @Override
                                        public void onLoadCleared(@Nullable Drawable placeholder) {

                                        }

                                    });


                            // The introduction is clipped by MyConvertors.clipText with a limit of
                            // 53 before its digits are converted by enToFa.
                            tvHiringShowIntroduction.setText(MyConvertors.enToFa(MyConvertors.clipText(currentHiring.get(0).getIntroduction(), 53)));
                            tvHiringShowCity.setText(currentHiring.get(0).getJob_city());
                            tvHiringShowProvince.setText(res.getString(R.string.province) + " " + currentHiring.get(0).getJob_province());

                            //gender
                            String genderCode = currentHiring.get(0).getEmployee_gender_code();
                            // The code arrives as list text: "[1]" and "[2]" pick one gender
                            // string, either order of both picks the combined string, and any
                            // other value leaves the text view unchanged.
                            switch (genderCode) {
                                case "[1]":
                                    tvHiringShowGender.setText(res.getString(R.string.male));
                                    break;
                                case "[2]":
                                    tvHiringShowGender.setText(res.getString(R.string.female));
                                    break;
                                case "[1, 2]":
                                case "[2, 1]":
                                    tvHiringShowGender.setText(res.getString(R.string.female_and_male));
                                    break;
                            }

                            String lowerAge = MyConvertors.enToFa(currentHiring.get(0).getEmployee_age_lower());
                            String upperAge = MyConvertors.enToFa(currentHiring.get(0).getEmployee_age_upper());

                            tvHiringShowAgeRange.setText(lowerAge + " - " + upperAge);
                            tvHiringShowType.setText(currentHiring.get(0).getHiring_type_title());

                            //description

                            Log.d("GET_HIRING_DATA", "tvHiringShowDescription : " + currentHiring.get(0).getDescription());
                            // A description of "-1" hides the whole description block; any other
                            // text is shown in full, with the "more" link hidden.
                            if (!Objects.equals(currentHiring.get(0).getDescription(), "-1")) {
                                llHiringShowDescription.setVisibility(View.VISIBLE);
                                tvHiringShowDescriptionMore.setVisibility(View.GONE);
                                tvHiringShowDescription.setText(currentHiring.get(0).getDescription());

                            } else {
                                llHiringShowDescription.setVisibility(View.GONE);
                            }

                            //bookmarks
                            Log.d("GET_HIRING_DATA", "Bookmarks from sever : " + currentHiring.get(0).getBookmarks());
                            // Each count is turned into a pair: index 0 holds the readable number
                            // and index 1 holds its unit, and the requests use the "user" variant
                            // of the unit.
                            String[] bookmarkDetails = MyConvertors.getReadableCountUnitFa(currentHiring.get(0).getBookmarks(), "");
                            Log.d("GET_HIRING_DATA", "BookmarksCount : " + bookmarkDetails[0]);
                            Log.d("GET_HIRING_DATA", "BookmarksUnit : " + bookmarkDetails[1]);
                            tvHiringShowBookmarkCount.setText(bookmarkDetails[0]);
                            tvHiringShowBookmarkUnit.setText(bookmarkDetails[1]);

                            //hits
                            Log.d("GET_HIRING_DATA", "Hits from sever : " + currentHiring.get(0).getHits());
                            String[] hitDetails = MyConvertors.getReadableCountUnitFa(currentHiring.get(0).getHits(), "");
                            Log.d("GET_HIRING_DATA", "HitsCount : " + hitDetails[0]);
                            Log.d("GET_HIRING_DATA", "HitsUnit : " + hitDetails[1]);
                            tvHiringShowHitsCount.setText(hitDetails[0]);
                            tvHiringShowHitsUnit.setText(hitDetails[1]);

                            //requests
                            Log.d("GET_HIRING_DATA", "requests from sever : " + currentHiring.get(0).getRequests());
                            String[] requestDetails = MyConvertors.getReadableCountUnitFa(currentHiring.get(0).getRequests(), "user");
                            Log.d("GET_HIRING_DATA", "requestsCount : " + requestDetails[0]);
                            Log.d("GET_HIRING_DATA", "requestsUnit : " + requestDetails[1]);

                            tvHiringShowRequestsCount.setText(requestDetails[0]);
                            tvHiringShowRequestsUnit.setText(requestDetails[1]);

                            Log.d("GET_HIRING_DATA", "User_id : " + currentHiring.get(0).getUser_id());

                            //present file
                            String presentFile = currentHiring.get(0).getPresent_file();
                            setupPresentFile(presentFile);

                            // Admins and inspectors see exactly one of the two approval buttons:
                            // approve for a "rejected" ad and un-approve for any other status; all
                            // other viewers see neither.
                            if (current_user_is_admin || current_user_is_inspector) {

                                if (Objects.equals(currentHiring.get(0).getStatus(), "rejected")) {

                                    fabHiringShowApprove.setVisibility(View.VISIBLE);
                                    fabHiringShowUnApprove.setVisibility(View.GONE);

                                } else {
                                    fabHiringShowApprove.setVisibility(View.GONE);
                                    fabHiringShowUnApprove.setVisibility(View.VISIBLE);
                                }
                            } else {
                                fabHiringShowApprove.setVisibility(View.GONE);
                                fabHiringShowUnApprove.setVisibility(View.GONE);
                            }
                        }
                        break;

                    case "GET_OTHER_HIRINGS_DATA":
                        Log.i("GET_OTHER_HIRINGS", "notifySuccess : " + response);

                        // Any non-"[]" reply is parsed as a page of the owner's other hirings; an
                        // empty reply on a later page just leaves the list as it is.
                        if (!Objects.equals(response, "[]")) {
                            Log.i(TAG, "other_hiring_data_received");

                            // init adapter
                            hiringShowHiringAdapter = new HorizontalHiringsAdapter(getContext(), targetUserId, new ArrayList<>(), new HorizontalHiringsAdapter.MyCallBack() {
                                @Override
                                public void updateAdapter(Boolean isItUpdated) {
                                    getHiringHirings(0);
                                    dataListChanged = true;
                                    currentPage = 0;
                                }

                            });


                            newHiringHirings = new UserHiringParser().parseJson(response);

                            // After a change, the old items are dropped before the new page is
                            // added, and the flag is cleared once the adapter has the data.
                            if (dataListChanged) {
                                allHiringHirings.clear();
                            }
                            allHiringHirings.addAll(newHiringHirings);


                            Log.d("Endless_Test", "notifySuccess newHiringHirings.size : " + newHiringHirings.size());
                            Log.d("Endless_Test", "notifySuccess allHiringHirings.size : " + allHiringHirings.size());

                            // The layout manager is required non-null because setupRecyclerView
                            // installed it before the first request; its state is saved before
                            // setAdapter and restored after, keeping the scroll position.
                            hiringHiringsRecyclerViewState = Objects.requireNonNull(rvHiringHiringsRecycler.getLayoutManager()).onSaveInstanceState();

                            rvHiringHiringsRecycler.setAdapter(hiringShowHiringAdapter);
                            hiringShowHiringAdapter.replaceData(allHiringHirings);
                            dataListChanged = false;
                            rvHiringHiringsRecycler.getLayoutManager().onRestoreInstanceState(hiringHiringsRecyclerViewState);

                        } else {
                            Log.d("GET_OTHER_HIRINGS", "response = [] ");
                            // An empty first page means the owner has no other hirings, so the
                            // whole section is hidden.
                            if (currentPage == 0) {
                                llHiringShowHirings.setVisibility(View.GONE);
                            }
                        }
                        break;

                    case "CONFIRM_BOOKMARK":
                        Log.i("CONFIRM_BOOKMARK", "notifySuccess : " + response);

                        fabHiringShowBookmarkIsOn.setVisibility(View.VISIBLE);
                        fabHiringShowBookmarkIsOff.setVisibility(View.GONE);
                        popupIsLocked = false;
                        bookmarkIsActive = true;

                        break;

                    case "CANCEL_BOOKMARK":
                        Log.i("CANCEL_BOOKMARK", "notifySuccess : " + response);

                        fabHiringShowBookmarkIsOn.setVisibility(View.GONE);
                        fabHiringShowBookmarkIsOff.setVisibility(View.VISIBLE);
                        popupIsLocked = false;

                        bookmarkIsActive = false;
                        break;

                    case "APPROVE_HIRING":
                        // A "no_match" reply leaves the buttons as they were; any other reply
                        // treats the approval as done and shows the un-approve button.
                        if (!response.equals("no_match")) {

                            fabHiringShowApprove.setVisibility(View.GONE);
                            fabHiringShowUnApprove.setVisibility(View.VISIBLE);
                        }
                        break;

                    case "UN_APPROVE_HIRING":
                        if (!response.equals("no_match")) {

                            fabHiringShowApprove.setVisibility(View.VISIBLE);
                            fabHiringShowUnApprove.setVisibility(View.GONE);
                        }
                        break;

                }
            }

            // Every failed request, whatever its tag, closes this dialog and opens the network
            // error page, including the bookmark, hit and approval requests.
            @Override
            public void notifyError(String requestType, VolleyError error, String requestTag) {

                Log.d(TAG, "notifyError: " + error);

                dismiss();
                Log.d(TAG, "notifyError showVolleyErrorPage command");
                new MyErrorController(mContext).showVolleyErrorPage(error, TAG);

            }

            @Override
            public void deliverImageResponse(Bitmap bitmap, String requestTag) {

            }
        };
    }


    /**
     * A hit is counted only for a viewer with a stored id and only when viewing someone else's ad:
     * a viewer "42" opening an ad owned by "42" sends nothing, and "-1" sends nothing either.
     */
    private void increaseHits() {

        if (!Objects.equals(currentUserId, "-1")) {
            if (!Objects.equals(currentUserId, targetUserId)) {

                Map<String, String> params = new HashMap<>();

                params.put("operator_id", "" + pref.getLong("user_id", -1));
                params.put("target_id", hiringId);
                params.put("subject", "hirings");

                String url = "https://jobboard.example/api/events/increase_hits";
                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, url, null,
                        params, "INCREASE_HITS");
            }
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i(TAG, "onActivityCreated method");

        super.onActivityCreated(savedInstanceState);

        // animation for dialog fragment
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation; //style id

    }

    /**
     * Called once from checkReceivedData when every reply is in. It enables the contact button
     * and, by the viewer's role code, sets visibility and contactInfoAllowed from the owner's
     * privacy flags; for refused roles it stores the role name used in the refusal notice.
     */
    private void ManageContactInfo() {
        Log.i(TAG, "ManageContactInfo");

        btHiringShowContactInfo.setEnabled(true);

        // Re-read from preferences into a local that shadows the field of the same name; both hold
        // the same stored value.
        String currentUserRoleCode = pref.getString("role_code", "-1");
        String currentUserGenderCode = pref.getString("gender_code", "-1");
        boolean currentUserVerified = pref.getBoolean("verified", false);
        // An empty privacy reply leaves targetUserPrivates null, which allows no contact.
        boolean contactAllowedNotVerifiedUser = targetUserPrivates != null && targetUserPrivates.get(0).getContact_allowed_not_verified_user();
        boolean contactAllowedVerifiedUser = targetUserPrivates != null && targetUserPrivates.get(0).getContact_allowed_verified_user();
        boolean contactAllowedCompany = targetUserPrivates != null && targetUserPrivates.get(0).getContact_allowed_company();
        boolean contactAllowedCharity = targetUserPrivates != null && targetUserPrivates.get(0).getContact_allowed_charity();

        Log.d(TAG, "currentUserId : " + pref.getLong("user_id", -1));
        Log.d(TAG, "targetUserId : " + targetUserId);
        Log.d(TAG, "currentUserRoleCode : " + currentUserRoleCode);
        Log.d(TAG, "currentUserGenderCode : " + currentUserGenderCode);
        Log.d(TAG, "currentUserVerified : " + currentUserVerified);
        Log.d(TAG, "contactAllowedNotVerifiedUser : " + contactAllowedNotVerifiedUser);
        Log.d(TAG, "contactAllowedVerifiedUser : " + contactAllowedVerifiedUser);
        Log.d(TAG, "contactAllowedCompany : " + contactAllowedCompany);
        Log.d(TAG, "contactAllowedCharity : " + contactAllowedCharity);

        switch (currentUserRoleCode) {
            case "21":
                //current user is private

                if (currentUserVerified) {
                    //current user is Verified

                    if (contactAllowedVerifiedUser) {
                        btHiringShowContactInfo.setVisibility(View.VISIBLE);
                        contactInfoAllowed = true;
                    } else {
                        // A verified viewer without permission loses the contact button entirely,
                        // contactInfoAllowed keeps its earlier value, and the request button gets
                        // the other background so it stands alone.
                        btHiringShowContactInfo.setVisibility(View.GONE);
                        //button design

                        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.button_solid_first_border_first_rounded_10);
                        btHiringRequest.setBackground(drawable);

                    }
                } else {
                    //current user isn't verified

                    btHiringShowContactInfo.setVisibility(View.VISIBLE);

                    if (contactAllowedNotVerifiedUser) {
                        contactInfoAllowed = true;
                    } else {
                        contactInfoAllowed = false;
                        contactInfoExceptedRoles = res.getString(R.string.not_verified_users);
                    }

                }

                break;

            case "22":
                //current user is Company

                btHiringShowContactInfo.setVisibility(View.VISIBLE);

                if (contactAllowedCompany) {
                    contactInfoAllowed = true;
                } else {
                    contactInfoAllowed = false;
                    contactInfoExceptedRoles = res.getString(R.string.companies);

                }

                break;

            case "23":
                //current user is Charity

                btHiringShowContactInfo.setVisibility(View.VISIBLE);

                if (contactAllowedCharity) {
                    contactInfoAllowed = true;
                } else {
                    contactInfoAllowed = false;
                    contactInfoExceptedRoles = res.getString(R.string.charities);

                }

                break;

            // These codes all fall through to the shared branch at the end, which shows the button
            // and grants contact whatever the owner's settings are.
            case "61":
            case "62":

            case "41":
            case "42":

            case "51":
            case "52":
                //inspectors

            case "31":
            case "32":

            case "11":
                //admin

                btHiringShowContactInfo.setVisibility(View.VISIBLE);
                contactInfoAllowed = true;

                break;

            // Any other role, including "-1" for a viewer with no login, leaves the button as laid
            // out and contactInfoAllowed false, so a tap shows the refusal notice.
            default:

                break;

        }

    }

    /**
     * Opens the help blog dialog for the given node tag, with this dialog's tag as its origin; its
     * result callback does nothing.
     */
    private void openNodeBlogDF(String node_tag) {

        Bundle bundle = new Bundle();

        NodeBlogsDialogFragment nodeDialogFragment = new NodeBlogsDialogFragment(new NodeBlogsDialogFragment.MyCallBack() {
            @Override
            public void getResult(Boolean isItUpdated) {

            }
        });
        nodeDialogFragment.show(requireActivity().getSupportFragmentManager(), "NodeHiringDF");
        bundle.putString("node_tag", node_tag);
        bundle.putString("from", TAG);
        nodeDialogFragment.setArguments(bundle);
    }



}
