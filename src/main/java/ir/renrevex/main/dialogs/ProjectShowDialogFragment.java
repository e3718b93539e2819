/*
 * Shows one project full-screen with its photo, texts, budget, counters and present file, the
 * owner's name and photo, a paged strip of the owner's other projects, and bookmark, share,
 * report, proposal, contact and approval actions. onCreateView fires parallel requests for the
 * owner, the owner's privacy settings, the viewer's events on the project and on the owner, and
 * the first page of other projects. The project itself is requested only once the owner's data
 * arrives. One callback switches on each request's tag, parses into static lists and sets received
 * flags. checkReceivedData reveals the content when five flags are set, and setupDialogShow swaps
 * in an error or block page.
 */
package ir.renrevex.main.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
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
import ir.renrevex.main.adapters.HorizontalProjectsAdapter;
import ir.renrevex.main.models.CurrentProject;
import ir.renrevex.main.models.CurrentUser;
import ir.renrevex.main.models.CurrentUserPrivates;
import ir.renrevex.main.models.UserOnProjectEvents;
import ir.renrevex.main.models.UserOnUserEvents;
import ir.renrevex.main.models.UserProject;
import ir.renrevex.main.parsers.CurrentProjectParser;
import ir.renrevex.main.parsers.CurrentUserParser;
import ir.renrevex.main.parsers.CurrentUserPrivatesParser;
import ir.renrevex.main.parsers.UserOnProjectEventsParser;
import ir.renrevex.main.parsers.UserOnUserEventsParser;
import ir.renrevex.main.parsers.UserProjectParser;
import ir.renrevex.main.utils.EditTextLinesLimiter;
import ir.renrevex.main.utils.EndlessHorizontalRecyclerViewScrollListener;
import ir.renrevex.main.utils.MyContactInfo;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.utils.MyImageUtils;
import ir.renrevex.main.utils.MyServerMessageController;
import ir.renrevex.main.utils.NumberTextWatcherForThousand;
import ir.renrevex.main.views.EditTextView;
import ir.renrevex.main.volley.VolleyService;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

public class ProjectShowDialogFragment extends DialogFragment {
    private final String TAG = "ProjectShowDF";
    /**
     * Rebuilt by setupRecyclerView; its onLoadMore asks getProjectProjects for the next page of
     * the owner's other projects.
     */
    EndlessHorizontalRecyclerViewScrollListener projectProjectsScrollListener;
    /**
     * Zero-based page of the latest other-projects request. The GET_OTHER_PROJECTS_DATA handler
     * checks it so that only an empty first page hides the strip.
     */
    int currentPage;
    /**
     * Starts from the server's proposal_sent event flag and turns true after a successful
     * CONFIRM_PROPOSAL. While it is true, the proposal button shows a notice instead of opening
     * the price dialog.
     */
    boolean proposal_sent;
    /**
     * The viewer's reported flag on this project, read from the project events response.
     * setupDialogShow counts it among its block conditions.
     */
    boolean targetReported;
    ScrollView svProjectShow;
    DrawerLayout drProjectShow;
    ImageView ivProjectShowMenu, ivProjectShowBack, sivProjectShowMainPhoto, sivProjectShowUserPhoto;
    TextView tvProjectShowFakeHint, tvProjectShowUserName, tvProjectShowIntroduction, tvProjectShowBudget,
            tvProjectShowBookmarkCount, tvProjectShowBookmarkUnit, tvProjectShowHitsCount, tvProjectShowHitsUnit,
            tvProjectShowProposalsCount, tvProjectShowProposalsUnit, tvProjectShowProjects,
            tvProjectShowDescription, tvProjectShowDescriptionMore;
    LinearLayoutCompat llProjectShow, llProjectShowUser, llProjectShowDescription, llProjectShowButtonsContainer,
            llProjectShowProjects, llProjectShowHasAudio, llProjectShowHasVideo;
    FloatingActionButton fabProjectShowHelp, fabProjectShowBookmarkIsOn, fabProjectShowBookmarkIsOff,
            fabProjectShowShare, fabProjectShowReport, fabProjectShowApprove, fabProjectShowUnApprove,
            fabProjectShowHasAudio, fabProjectShowHasVideo;
    Button btProjectGetProposal, btProjectShowContactInfo;
    RecyclerView rvProjectProjectsRecycler;
    LinearLayoutManager projectProjectsLinearLayoutManager;
    /**
     * Scroll position saved before a new adapter is attached and restored right after it, so
     * loading a later page doesn't jump the strip back to its start.
     */
    Parcelable projectProjectsRecyclerViewState;
    HorizontalProjectsAdapter projectShowProjectAdapter;
    /**
     * Static, so the parsed responses are held at class level and shared by every instance of this
     * dialog. Each handler replaces its list when its response arrives, and later code reads
     * element 0.
     */
    static ArrayList<CurrentProject> currentProject;
    static ArrayList<CurrentUser> targetUser;
    static ArrayList<UserOnProjectEvents> currentUserOnProjectEvents;
    static ArrayList<UserOnUserEvents> currentUserOnTargetUserEvents;
    static ArrayList<CurrentUserPrivates> targetUserPrivates;
    /**
     * from is read from the arguments. contactInfoExceptedRoles is a label set by
     * ManageContactInfo for the refusal message. targetUserDataString keeps the raw owner JSON for
     * the contact-info sheet.
     */
    String from, contactInfoExceptedRoles, targetUserDataString;
    /**
     * Last main photo decoded by Glide in the GET_PROJECT_DATA handler.
     */
    Bitmap mainPhotoBitmap;
    SharedPreferences pref;
    Context mContext;
    Resources res;
    VolleyService mVolleyService;
    /**
     * projectId and targetUserId come from the arguments as strings. currentUserId is the stored
     * login id turned to text, which is "-1" when none is stored.
     */
    String projectId, targetUserId, currentUserId, currentUserRoleCode;
    /**
     * The role flags are derived in onCreateView from the stored role code. contactInfoAllowed is
     * decided in ManageContactInfo and read by the contact button.
     */
    boolean can_see_user_ads, contactInfoAllowed, current_user_is_agent,
            current_user_is_admin, current_user_is_inspector, current_user_is_support;
    /**
     * Items parsed from the latest other-projects page, before they are appended to
     * allProjectProjects.
     */
    ArrayList<UserProject> newProjectProjects;
    /**
     * One flag per response. checkReceivedData waits on five of them. other_project_data_received
     * is not among those five, so the main content never waits for the other-projects strip.
     */
    boolean project_data_received = false, other_project_data_received = false,
            target_user_data_received = false, target_user_privates_received = false,
            user_on_project_events_received = false, user_on_user_events_received = false;

    /**
     * Accumulates every page of other projects received so far; after each page the adapter is
     * refilled from this whole list.
     */
    ArrayList<UserProject> allProjectProjects = new ArrayList<>();
    /**
     * Set by the adapter's callback when the list must restart from page 0. The next
     * other-projects response clears the accumulated list before appending and then resets this
     * flag.
     */
    boolean dataListChanged = false;

    /**
     * Static state shared across instances. error_page_is_on stops setupDialogShow from opening a
     * second error page. The four block and report flags come from the viewer-on-owner events, and
     * popupIsLocked and bookmarkIsActive follow the bookmark state.
     */
    static boolean popupIsLocked, error_page_is_on, operatorReportedByTargetUser,
            operatorBlockedByTargetUser, targetUserReportedByOperator,
            targetUserBlockedByOperator, bookmarkIsActive;

    /**
     * Built by initVolleyCallback and handed to VolleyService in onCreate; every request in this
     * dialog reports back through it.
     */
    MainActivity.VolleyResult mResultCallback = null;


    @Override
    public int getTheme() {
        // Gives the dialog the full-screen style from resources instead of the default dialog
        // frame.
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate method");
        // The callback must exist before VolleyService is built, because the service receives the
        // field's current value. Swapping these two lines would hand it null.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());
        // The caller must set the arguments before this runs. The three values are read as
        // strings, so a missing key yields null here.
        targetUserId = getArguments().getString("user_id");
        projectId = getArguments().getString("project_id");
        from = getArguments().getString("from");
        Log.d("project_GET_args", "userId :  " + targetUserId);
        Log.d("project_GET_args", "projectId :  " + projectId);
        Log.d("project_GET_args", "from :  " + from);
        projectProjectsLinearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Log.i(TAG, "onCreateView method");
        // The context and resources are captured here for the handlers and listeners that run
        // later.
        mContext = getContext();
        res = getResources();
        // A progress bar covers the screen until checkReceivedData sees every required response.
        new MyErrorController(mContext).showProgressbar();
        View view = inflater.inflate(R.layout.dialog_fragment_project_show, container, false);
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        // Concatenation turns the stored long into text, so a missing login becomes "-1".
        // increaseHits can then compare it with targetUserId as strings.
        currentUserId = "" + pref.getLong("user_id", -1);
        currentUserRoleCode = pref.getString("role_code", "-1");
        can_see_user_ads = pref.getBoolean("can_see_user_ads", false);
        // Any role code other than "-1", "21", "22" or "23" counts as agent, including codes not
        // listed anywhere else. For "11" the agent and admin flags are both true. For "22" both
        // are false. With no stored role ("-1"), every flag here is false.
        current_user_is_agent = !Objects.equals(currentUserRoleCode, "-1") && !Objects.equals(currentUserRoleCode, "21") && !Objects.equals(currentUserRoleCode, "22") &&
                !Objects.equals(currentUserRoleCode, "23");
        current_user_is_admin = Objects.equals(currentUserRoleCode, "11");
        current_user_is_inspector = Objects.equals(currentUserRoleCode, "51") || Objects.equals(currentUserRoleCode, "52");
        current_user_is_support = Objects.equals(currentUserRoleCode, "31") || Objects.equals(currentUserRoleCode, "32");
        setupViews(view);
        setupButtons();
        // These requests go out at once and may answer in any order. Each handler sets its own
        // received flag, and the project request waits in the owner-data handler.
        getTargetUserPrivates();
        getTargetUserData();
        getCurrentUserOnTargetEvents();
        getCurrentUserOnTargetUserEvents();
        // Page numbering restarts before the strip is set up and page 0 is requested.
        currentPage = 0;
        setupRecyclerView();
        getProjectProjects(0);
        // Reset last because the flag is static and may still be true from an earlier dialog that
        // showed an error page.
        error_page_is_on = false;
        return view;
    }

    private void setupRecyclerView() {
        Log.i(TAG, "setupRecyclerView");
        Log.i("Endless_Test", "setupRecyclerView");
        // Static state on the listener class is reset before a new listener is built and attached.
        EndlessHorizontalRecyclerViewScrollListener.resetState();
        rvProjectProjectsRecycler.setLayoutManager(projectProjectsLinearLayoutManager);
        projectProjectsScrollListener = new EndlessHorizontalRecyclerViewScrollListener(projectProjectsLinearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Log.i("Endless_Test", "setupRecyclerView onLoadMore");
                Log.d("Endless_Test", "setupRecyclerView onLoadMore page : " + page);
                // The page handed in by the listener goes straight to getProjectProjects, which
                // sends it one-based.
                getProjectProjects(page);
            }

        };
        rvProjectProjectsRecycler.addOnScrollListener(projectProjectsScrollListener);
    }

    private void getCurrentUserOnTargetEvents() {
        Log.i(TAG, "getCurrentUserEvents");
        Map<String, String> eventsMap = new HashMap<>();
        // The operator id is read from preferences again rather than from currentUserId, so it is
        // sent as the stored long's text, which is "-1" when absent.
        eventsMap.put("operator_id", "" + pref.getLong("user_id", -1));
        // The project id is the target here; the viewer-on-owner request below uses the owner's id
        // instead.
        eventsMap.put("target_id", projectId);
        // Sent as a multipart POST; the reply comes back to the shared callback under the tag
        // given as the last argument.
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app.example/api/events/get_operator_project_events",
                null, eventsMap, "GET_CURRENT_USER_ON_TARGET_EVENTS");
    }

    private void getCurrentUserOnTargetUserEvents() {
        Map<String, String> eventsMap = new HashMap<>();
        eventsMap.put("operator_id", "" + pref.getLong("user_id", -1));
        eventsMap.put("target_id", targetUserId);
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app.example/api/events/get_operator_targetUser_events",
                null, eventsMap, "GET_CURRENT_USER_ON_TARGET_USER_EVENTS");
    }

    private void getTargetUserPrivates() {
        Log.i(TAG, "getTargetUserPrivates");
        final Map<String, String> data = new HashMap<>();
        // Answered under GET_TARGET_USER_PRIVATES. Only a reply other than "[]" sets the privates
        // flag, and checkReceivedData waits on that flag.
        data.put("id", targetUserId);
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app.example/api/user_privates/get_user_privates_by_user_id",
                null, data, "GET_TARGET_USER_PRIVATES");
    }

    private void getTargetUserData() {
        Log.i(TAG, "getTargetUserData");
        final Map<String, String> data = new HashMap<>();
        data.put("id", targetUserId);
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app.example/api/users/get_user_by_id",
                null, data, "GET_TARGET_USER_DATA");
    }

    private void getProjectData() {
        // Called only from the owner-data handler, after targetUser is parsed, because the project
        // handler reads targetUser when the project has no photo.
        Log.i(TAG, "getProjectData");
        final Map<String, String> data = new HashMap<>();
        data.put("id", projectId);
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app.example/api/projects/get_project_by_id",
                null, data, "GET_PROJECT_DATA");
    }

    private void checkFakeHint() {
        // Reads the first parsed project, so it must run after GET_PROJECT_DATA has filled
        // currentProject.
        boolean is_fake = currentProject.get(0).is_fake();
        Log.d(TAG, "checkFakeHint  is_fake : " + is_fake);
        if (is_fake) {
            // The hint appears only for a project the server marks as fake; otherwise it takes no
            // space.
            tvProjectShowFakeHint.setVisibility(View.VISIBLE);
        } else {
            tvProjectShowFakeHint.setVisibility(View.GONE);
        }
    }

    private void checkReceivedData() {
        Log.i(TAG, "checkReceivedData");
        boolean all_received;
        // Five responses are needed: project, owner, owner privates, viewer-on-project events and
        // viewer-on-owner events. Until the last one arrives, the progress bar stays and the
        // scroll view stays hidden, whatever order they come in.
        all_received = project_data_received && target_user_data_received &&
                target_user_privates_received && user_on_project_events_received && user_on_user_events_received;
        if (all_received) {
            Log.i(TAG, "checkReceivedData hideProgressbar");
            new MyErrorController(mContext).hideProgressbar();
            svProjectShow.setVisibility(View.VISIBLE);
            // Runs only here because it reads targetUserPrivates, and the privates flag guarantees
            // that list is parsed.
            ManageContactInfo();
        }
    }

    private void setupDialogShow(String reason) {
        Log.d(TAG, "TARGET_REPORT_TEST setupDialogShow targetReported : " + targetReported);
        Log.i(TAG, "setupDialogShow");
        Log.d(TAG, "error_page_is_on : " + error_page_is_on);
        Log.d(TAG, "reason : " + reason);
        Log.d(TAG, "targetReported : " + targetReported);
        Log.d(TAG, "user_is_agent : " + current_user_is_agent);
        Log.d(TAG, "block conditions : " +
                (((targetReported || targetUserBlockedByOperator || targetUserReportedByOperator ||
                        operatorBlockedByTargetUser || operatorReportedByTargetUser) && !current_user_is_agent)));
        // Each branch checks error_page_is_on first, so at most one error page opens per dialog
        // run. Agents bypass the inactive-owner page, the hidden-status page and the block dialog.
        if (Objects.equals(reason, "user_inactive") && !current_user_is_agent && !error_page_is_on) {
            dismiss();
            MyErrorController errorController = new MyErrorController(mContext);
            errorController.showNoSubjectDetailsPage("user_inactive", TAG);
            error_page_is_on = true;
        } else if (Objects.equals(reason, "not_showing_status") && !current_user_is_agent && !error_page_is_on) {
            dismiss();
            MyErrorController errorController = new MyErrorController(mContext);
            // The error page is given the project's own status string rather than the reason, for
            // example "rejected".
            errorController.showNoSubjectDetailsPage(currentProject.get(0).getStatus(), TAG);
            error_page_is_on = true;
        } else if (Objects.equals(reason, "user_blocked") && !error_page_is_on &&
                (targetReported || targetUserBlockedByOperator || targetUserReportedByOperator ||
                        operatorBlockedByTargetUser || operatorReportedByTargetUser) && !current_user_is_agent) {
            // A block needs this reason plus at least one of the five report and block flags. The
            // viewer-on-owner handler passes this reason only when a block flag is set.
            dismiss();
            MyErrorController errorController = new MyErrorController(mContext);
            // All five flags go to the block dialog, together with the owner's id.
            errorController.showBlockDialog(targetUserId, targetReported, targetUserBlockedByOperator,
                    targetUserReportedByOperator, operatorBlockedByTargetUser, operatorReportedByTargetUser);
            error_page_is_on = true;
        }
    }

    private void setupViews(View view) {
        Log.i(TAG, "setupViews");
        // All lookups run before setupButtons, which attaches listeners to these views.
        svProjectShow = view.findViewById(R.id.sv_project_show);
        drProjectShow = view.findViewById(R.id.dr_project_show);
        ivProjectShowMenu = view.findViewById(R.id.iv_project_show_menu);
        btProjectGetProposal = view.findViewById(R.id.bt_project_get_proposal);
        btProjectShowContactInfo = view.findViewById(R.id.bt_project_show_contact_info);
        tvProjectShowFakeHint = view.findViewById(R.id.tv_project_show_fake_hint);
        tvProjectShowUserName = view.findViewById(R.id.tv_project_show_user_name);
        tvProjectShowIntroduction = view.findViewById(R.id.tv_project_show_introduction);
        tvProjectShowBudget = view.findViewById(R.id.tv_project_show_budget);
        tvProjectShowBookmarkCount = view.findViewById(R.id.tv_project_show_bookmark_count);
        tvProjectShowBookmarkUnit = view.findViewById(R.id.tv_project_show_bookmark_unit);
        tvProjectShowHitsCount = view.findViewById(R.id.tv_project_show_hits_count);
        tvProjectShowHitsUnit = view.findViewById(R.id.tv_project_show_hits_unit);
        tvProjectShowProposalsCount = view.findViewById(R.id.tv_project_show_proposals);
        tvProjectShowProposalsUnit = view.findViewById(R.id.tv_project_show_proposals_unit);
        tvProjectShowDescription = view.findViewById(R.id.tv_project_show_description);
        tvProjectShowDescriptionMore = view.findViewById(R.id.tv_project_show_description_more);
        ivProjectShowBack = view.findViewById(R.id.iv_project_show_back);
        sivProjectShowMainPhoto = view.findViewById(R.id.siv_project_show_main_photo);
        sivProjectShowUserPhoto = view.findViewById(R.id.siv_project_show_user_photo);
        fabProjectShowHelp = view.findViewById(R.id.fab_project_show_help);
        fabProjectShowBookmarkIsOn = view.findViewById(R.id.fab_project_show_bookmark_is_on);
        fabProjectShowBookmarkIsOff = view.findViewById(R.id.fab_project_show_bookmark_is_off);
        fabProjectShowShare = view.findViewById(R.id.fab_project_show_share);
        fabProjectShowReport = view.findViewById(R.id.fab_project_show_report);
        fabProjectShowApprove = view.findViewById(R.id.fab_project_show_approve);
        fabProjectShowUnApprove = view.findViewById(R.id.fab_project_show_un_approve);
        fabProjectShowHasAudio = view.findViewById(R.id.fab_project_show_has_audio);
        fabProjectShowHasVideo = view.findViewById(R.id.fab_project_show_has_video);
        llProjectShow = view.findViewById(R.id.ll_project_show);
        llProjectShowUser = view.findViewById(R.id.ll_project_show_user);
        llProjectShowDescription = view.findViewById(R.id.ll_project_show_description);
        llProjectShowButtonsContainer = view.findViewById(R.id.ll_project_show_buttons_container);
        llProjectShowProjects = view.findViewById(R.id.ll_project_show_projects);
        llProjectShowHasAudio = view.findViewById(R.id.ll_project_show_has_audio);
        llProjectShowHasVideo = view.findViewById(R.id.ll_project_show_has_video);
        rvProjectProjectsRecycler = view.findViewById(R.id.rv_project_show_projects);
    }

    private void setupButtons() {
        Log.i(TAG, "setupButtons");
        // setupButtons only wires listeners. Most handlers read currentProject or targetUser,
        // which the responses fill in later.
        ivProjectShowMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "ivProjectShowMenu clicked");
                drProjectShow.openDrawer(Gravity.LEFT);
            }
        });
        ivProjectShowBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "ivProjectShowBack clicked");
                dismiss();
            }
        });
        fabProjectShowHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help button opens the drawer and then a blog dialog keyed by this class's
                // log tag.
                drProjectShow.openDrawer(Gravity.LEFT);
                openNodeBlogDF(TAG);
            }
        });
        // The On button is shown while the project is bookmarked, so tapping it cancels the
        // bookmark. The CANCEL_BOOKMARK success swaps the two buttons back.
        fabProjectShowBookmarkIsOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "ivProjectShowBookmarkIsOn clicked");
                Map<String, String> data = new HashMap<>();
                data.put("target_id", projectId);
                data.put("operator_id", "" + pref.getLong("user_id", -1));
                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app.example/api/events/cancel_project_bookmark",
                        null, data, "CANCEL_BOOKMARK");
            }
        });
        // Shown while the project is not bookmarked, so tapping it confirms a bookmark. Nothing
        // changes on screen until CONFIRM_BOOKMARK succeeds and shows the On button instead.
        fabProjectShowBookmarkIsOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "ivProjectShowBookmarkIsOff clicked");
                Map<String, String> data = new HashMap<>();
                data.put("target_id", projectId);
                data.put("operator_id", "" + pref.getLong("user_id", -1));
                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app.example/api/events/confirm_project_bookmark",
                        null, data, "CONFIRM_BOOKMARK");
            }
        });
        fabProjectShowShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer closes with animation before the share dialog opens.
                drProjectShow.closeDrawer(Gravity.LEFT, true);
                openImageTextDF();
            }
        });
        fabProjectShowReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drProjectShow.closeDrawer(Gravity.LEFT, true);
                // A repeat report of the same owner is refused with a notice. Otherwise the ticket
                // dialog opens and this dialog closes.
                if (targetUserReportedByOperator) {
                    String repeated_report_header = res.getString(R.string.repeated_report_header);
                    String repeated_report_message = res.getString(R.string.repeated_report_message);
                    String ok_fa = res.getString(R.string.ok);
                    MyCustomBottomSheet.showOkWithHeader(mContext, null, null,
                            repeated_report_header, repeated_report_message, ok_fa, new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    return null;
                                }
                            });
                } else {
                    showTicketDialog();
                    dismiss();
                }
            }
        });
        tvProjectShowDescriptionMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "tvProjectShowDescriptionMore clicked");
                MyServerMessageController controller = new MyServerMessageController(mContext);
                // Shows the whole project description through the server-message controller, so it
                // needs currentProject loaded.
                controller.showContent(currentProject.get(0).getDescription());
            }
        });
        llProjectShowUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "llProjectShowUser clicked");
                Bundle args = new Bundle();
                // Only owners with role code "21", "22" or "23" open a profile dialog; any other
                // code does nothing on tap.
                switch (targetUser.get(0).getRole_code()) {
                    case "21":
                    case "22":
                    case "23":
                        ProfileShowDialogFragment profileFragment = new ProfileShowDialogFragment();
                        FragmentManager profileFm = requireActivity().getSupportFragmentManager();
                        // Arguments set after show() still reach the profile dialog, because show
                        // commits its transaction asynchronously and the dialog's onCreate reads
                        // them later.
                        profileFragment.show(profileFm, "ProfileShowFragment");
                        args.putString("user_id", targetUserId);
                        args.putString("from", "projectShow");
                        profileFragment.setArguments(args);
                        break;
                }
            }
        });
        btProjectGetProposal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "btProjectGetProposal clicked");
                Log.d("btProjectGetProposal", "proposal_sent from server:  " + (currentUserOnProjectEvents != null && currentUserOnProjectEvents.get(0).getProposal_sent()));
                Log.d("btProjectGetProposal", "proposal_sent flag:  " + proposal_sent);
                // The checks run in order: the stored permission first, then an already sent
                // proposal, and only then the price dialog. With no stored permission the default
                // is false, so the notice shows.
                if (!pref.getBoolean("can_send_project_proposal", false)) {
                    MyCustomBottomSheet.showOk(mContext, "شما مجاز به ارسال پیشنهاد نیستید", "باشه", new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
                } else if (proposal_sent) {
                    MyCustomBottomSheet.showOk(mContext, "شما قبلاَ برای این پروژه، پیشنهاد قیمت فرستاده اید.", "باشه", new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
                } else
                    getAndSendProposalToServer(Long.parseLong(projectId), Long.parseLong(targetUserId), btProjectGetProposal);
            }
        });
        btProjectShowContactInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "btProjectShowContactInfo clicked");
                // contactInfoAllowed is false until ManageContactInfo runs, so any code that
                // leaves it false gives the refusal message.
                if (contactInfoAllowed) {
                    // The raw owner JSON, not the parsed object, goes to the contact sheet.
                    MyContactInfo bottomSheet = MyContactInfo.newInstance(targetUserDataString);
                    bottomSheet.show(requireActivity().getSupportFragmentManager(), "contactInfoBS");
                } else {
                    MyCustomBottomSheet.showOk(mContext, "این کاربر، به "
                            + contactInfoExceptedRoles + " اجازه دسترسی به اطلاعات تماس خود را نداده است.",
                            "باشه", new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    return null;
                                }
                            });
                }
            }
        });
        fabProjectShowApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String approve_page_header = mContext.getResources().getString(R.string.approve_page_header);
                String approve_page_message = mContext.getResources().getString(R.string.approve_page_message);
                String yes_fa = mContext.getResources().getString(R.string.yes_fa);
                String no_fa = mContext.getResources().getString(R.string.no_fa);
                // The request is sent only from the Yes callback; No does nothing. The
                // APPROVE_PROJECT handler swaps the buttons unless the server answers "no_match".
                MyCustomBottomSheet.showYesNoWithHeader(mContext, null, null, approve_page_header,
                        approve_page_message, yes_fa, no_fa, new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                Map<String, String> mapApproval = new HashMap<>();
                                mapApproval.put("agent_user_id", "" + pref.getLong("user_id", -1));
                                mapApproval.put("project_id", projectId);
                                mapApproval.put("target_user_id", targetUserId);
                                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                                        "https://app.example/api/projects/approve_project_by_inspector", null, mapApproval, "APPROVE_PROJECT");
                                return null;
                            }
                        }, new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                return null;
                            }
                        });
            }
        });
        fabProjectShowUnApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String unApprove_page_header = mContext.getResources().getString(R.string.unApprove_page_header);
                String unApprove_page_message = mContext.getResources().getString(R.string.unApprove_page_message);
                String yes_fa = mContext.getResources().getString(R.string.yes_fa);
                String no_fa = mContext.getResources().getString(R.string.no_fa);
                MyCustomBottomSheet.showYesNoWithHeader(mContext, null, null, unApprove_page_header,
                        unApprove_page_message, yes_fa, no_fa, new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                Map<String, String> mapUnApproval = new HashMap<>();
                                mapUnApproval.put("agent_user_id", "" + pref.getLong("user_id", -1));
                                mapUnApproval.put("project_id", projectId);
                                mapUnApproval.put("target_user_id", targetUserId);
                                // Unlike approval, this request also carries the project's
                                // introduction.
                                mapUnApproval.put("introduction", currentProject.get(0).getIntroduction());
                                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                                        "https://app.example/api/projects/unApprove_project_by_inspector", null, mapUnApproval, "UN_APPROVE_PROJECT");
                                return null;
                            }
                        }, new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                return null;
                            }
                        });
            }
        });
    }

    private void openImageTextDF() {
        // Builds the share dialog from the loaded project and owner, so both currentProject and
        // targetUser must already be parsed.
        String subject_fa = res.getString(R.string.project_);
        String slug = currentProject.get(0).getSlug();
        String target_id = "" + currentProject.get(0).getId();
        String profile_name = targetUser.get(0).getProfile_name();
        String introduction = currentProject.get(0).getIntroduction();
        String description = currentProject.get(0).getDescription();
        String fav_photo = currentProject.get(0).getPhoto();
        Bundle args = new Bundle();
        // A photo of "-1" falls back to the fixed projects image on the default host. Otherwise
        // the path comes from convertFileNameToUrl, followed by the file name itself.
        String image_url = fav_photo.equals("-1") ? "https://app.example/photos/FX/projects.png" :
                "https://app.example/photos/" +
                        MyConvertors.convertFileNameToUrl(fav_photo) + "/" + fav_photo;
        ImageTextDialogFragment ImageTextDF = new ImageTextDialogFragment(mContext);
        FragmentManager ImageTextFm = requireActivity().getSupportFragmentManager();
        ImageTextDF.show(ImageTextFm, "ImageTextDF");
        args.putString("slug", slug);
        args.putBoolean("hasWebPage", true);
        args.putString("subjectFa", subject_fa);
        args.putString("userName", profile_name);
        args.putString("introduction", introduction);
        args.putString("description", description);
        args.putString("imageUrl", image_url);
        args.putString("targetTag", TAG);
        args.putString("targetId", target_id);
        args.putString("targetUserId", targetUserId);
        ImageTextDF.setArguments(args);
    }

    private void getProjectProjects(int page) {
        Log.i(TAG, "getProjectProjects page : " + page);
        // currentPage is updated when the request is made, before the response arrives, so the
        // empty-page check in the handler compares against the latest request.
        currentPage = page;
        final Map<String, String> data = new HashMap<>();
        data.put("user_id", targetUserId);
        data.put("project_id", projectId);
        // The listener counts pages from 0, while the request sends them counted from 1: page 0 is
        // sent as "1" and page 2 as "3".
        data.put("page", "" + (page + 1));
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                "https://app.example/api/projects/get_other_projects_by_id", null, data, "GET_OTHER_PROJECTS_DATA");
    }

    private void getAndSendProposalToServer(long projectId, long targetUserId, Button btProjectGetProposal) {
        // Numbers in the hint and the counter are formatted for the fa locale.
        NumberFormat formatter = NumberFormat.getInstance(new Locale("fa"));
        // A one-element array lets the anonymous listeners below change the price, since the
        // locals they capture must be effectively final.
        final String[] price = new String[1];
        final Map<String, String> proposalPost = new HashMap<>();
        proposalPost.put("operator_id", "" + pref.getLong("user_id", -1));
        proposalPost.put("target_id", "" + projectId);
        // The same map is reused on every submit tap, and data and data_comment are overwritten
        // each time.
        proposalPost.put("target_user_id", "" + targetUserId);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = requireActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_message_get_proposal, null);
        builder.setView(dialogView);
        EditTextView etvPrice = dialogView.findViewById(R.id.etv_get_proposal_price);
        etvPrice.getEtvEtContent().setInputType(InputType.TYPE_CLASS_NUMBER);
        EditTextView etvMessage = dialogView.findViewById(R.id.etv_get_proposal_message);
        Button btSubmit = dialogView.findViewById(R.id.bt_get_proposal_submit);
        Button btCancel = dialogView.findViewById(R.id.bt_get_proposal_cancel);
        final AlertDialog alertDialog = builder.create();
        // A transparent window background lets the inflated layout draw its own shape.
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                price[0] = etvPrice.getEtvEtContent().getText().toString();
                // An empty field or a literal "0" is rejected with a red border and an alert.
                // Otherwise the commas are stripped, so "1,500,000" is sent as "1500000".
                if (!price[0].equals("") && !price[0].equals("0")) {
                    proposalPost.put("data", price[0].replaceAll(",", ""));
                    proposalPost.put("data_comment", etvMessage.getEtvEtContent().getText().toString());
                    mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app.example/api/events/confirm_proposal",
                            null, proposalPost, "CONFIRM_PROPOSAL");
                    // The page's proposal button stays disabled with a submitting label until
                    // CONFIRM_PROPOSAL succeeds and enables it again.
                    btProjectGetProposal.setEnabled(false);
                    btProjectGetProposal.setText(res.getString(R.string.submitting));
                    alertDialog.dismiss();
                } else {
                    etvPrice.getEtvTvAlert().setText("لطفا قیمت پیشنهادی خود را وارد کنید.");
                    etvPrice.getEtvLLContent().setBackground(mContext.getResources().
                            getDrawable(R.drawable.border_simple_red));
                }
            }
        });
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        etvPrice.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etvPrice.getEtvEtContent().getText().clear();
            }
        });
        // Any touch on the price field wipes the text, clears the alert and restores the black
        // border. Returning false leaves the touch unconsumed, so the field still handles it
        // itself.
        etvPrice.getEtvEtContent().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                etvPrice.getEtvEtContent().getText().clear();
                etvPrice.getEtvTvAlert().setText("");
                etvPrice.getEtvLLContent().setBackground(getResources().
                        getDrawable(R.drawable.border_simple_black));
                price[0] = "0";
                return false;
            }
        });
        etvPrice.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit clears any error state, then hands this watcher and the field to
                // NumberTextWatcherForThousand. price[0] takes its result value, or "0" when the
                // field is empty.
                etvPrice.getEtvLLContent().setBackground(mContext.getResources().
                        getDrawable(R.drawable.border_simple_black));
                etvPrice.getEtvTvAlert().setText("");
                new NumberTextWatcherForThousand(this, etvPrice.getEtvEtContent());
                NumberTextWatcherForThousand.setup();
                if (!etvPrice.getEtvEtContent().getText().toString().equals(""))
                    price[0] = NumberTextWatcherForThousand.getResultValue();
                else price[0] = "0";
                Log.d("afterTextChanged", "price : " + price[0]);
            }
        });
        etvMessage.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etvMessage.getEtvEtContent().getText().clear();
            }
        });
        //message
        int maxInput = 400;
        // The message is capped at 400 characters by a LengthFilter and at 15 lines by
        // EditTextLinesLimiter. Both limits also feed the hint and the live counter.
        int maxLines = 15;
        etvMessage.getEtvTvHint().setVisibility(View.VISIBLE);
        // The hint joins the localized words with the two limits formatted for the fa locale.
        String hint = res.getString(R.string.max) + formatter.format(maxInput) +
                " " + res.getString(R.string.in) + " " + res.getString(R.string.character) +
                formatter.format(maxLines) + " " + res.getString(R.string.line) + " ";
        etvMessage.getEtvTvHint().setText(hint);
        etvMessage.getEtvLLContent().setMinimumHeight((int) mContext.getResources().getDimension(R.dimen.large_wide));
        etvMessage.getEtvEtContent().addTextChangedListener(new EditTextLinesLimiter
                (etvMessage.getEtvEtContent(), maxLines));
        etvMessage.getEtvEtContent().setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxInput)});
        etvMessage.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                // The counter shows characters over their limit, then lines over theirs, on two
                // rows. For example, 37 characters on 2 lines reads 37/400 above 2/15, with digits
                // from the fa formatter.
                int currentLines = etvMessage.getEtvEtContent().getLineCount();
                int currentInput = s.length();
                etvMessage.getEtvTvSubtitle().setText(formatter.format(currentInput)
                        + "/" + formatter.format(maxInput) + "\n"
                        + formatter.format(currentLines) + "/" + formatter.format(maxLines));
            }
        });
    }

    private void showTicketDialog() {
        Log.i(TAG, "showTicketDialog");
        // The ticket dialog's result callback is empty, so nothing in this class reacts to its
        // result.
        TicketDialogFragment ticketDialogFragment = new TicketDialogFragment(result -> {
        });
        FragmentManager fm = requireActivity().getSupportFragmentManager();
        ticketDialogFragment.show(fm, "TicketDF");
        Bundle args = new Bundle();
        args.putString("from", TAG);
        // The project is the ticket's target and the owner its target user, with this class's tag
        // as the origin.
        args.putString("target_id", projectId);
        args.putString("target_user_id", targetUserId);
        ticketDialogFragment.setArguments(args);
    }

    private void setupPresentFile(String presentFile) {
        Log.i(TAG, "setupPresentFile");
        Log.d(TAG, "setupPresentFile presentFile : " + presentFile);
        String present_file_extension;
        // The null check comes after the two Objects.equals calls, which accept null, so a null
        // file is also treated as none. A name without a dot gives none as well.
        if (Objects.equals(presentFile, "-1") || Objects.equals(presentFile, "") || presentFile == null || presentFile.lastIndexOf(".") < 0) {
            present_file_extension = "-1";
        } else {
            // The extension keeps its dot and its case. "clip.mp4" gives ".mp4" and "a.b.mp3"
            // gives ".mp3". "clip.MP4" matches neither row, so both rows stay hidden.
            present_file_extension = presentFile.substring(presentFile.lastIndexOf("."));
        }
        Log.d(TAG, "setupPresentFile presentFileExtension : " + present_file_extension);
        if (!Objects.equals(present_file_extension, "-1")) {
            if (Objects.equals(present_file_extension, ".mp4")) {
                Log.d(TAG, "setupPresentFile presentFileExtension = .mp4");
                llProjectShowHasVideo.setVisibility(View.VISIBLE);
            } else {
                llProjectShowHasVideo.setVisibility(View.GONE);
            }
            if (Objects.equals(present_file_extension, ".mp3"))
                llProjectShowHasAudio.setVisibility(View.VISIBLE);
            else llProjectShowHasAudio.setVisibility(View.GONE);
        } else {
            llProjectShowHasAudio.setVisibility(View.GONE);
            llProjectShowHasVideo.setVisibility(View.GONE);
        }
        // All four rows and buttons play the same file, whichever kind it is. The listeners are
        // attached even when both rows are hidden.
        llProjectShowHasAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playPresent(presentFile);
            }
        });
        llProjectShowHasVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playPresent(presentFile);
            }
        });
        fabProjectShowHasAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playPresent(presentFile);
            }
        });
        fabProjectShowHasVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playPresent(presentFile);
            }
        });
    }

    private void playPresent(String presentFile) {
        // convertFileNameToUrl derives the folder path from the file name, and the name itself is
        // appended again after that path.
        String presentPath = MyConvertors.convertFileNameToUrl(presentFile);
        String storagePresentLocation = currentProject.get(0).getStorage_present_location();
        // Unlike the photo paths, only null falls back to the stored default host here; an empty
        // location is used as it is.
        if (storagePresentLocation == null) {
            storagePresentLocation = pref.getString("default_storage_location", "app.example");
        }
        // The address is built from the host, then /presents/, the converted path and the file
        // name, and it is passed to the player as mediaUrl.
        String presentUrl = "https://" + storagePresentLocation + "/presents/" + presentPath + "/" + presentFile;
        Log.d(TAG, "playPresent  presentFile : " + presentFile);
        Log.d(TAG, "playPresent  presentPath : " + presentPath);
        Log.d(TAG, "playPresent  presentUrl : " + presentUrl);
        Bundle args = new Bundle();
        PlayerViewDialogFragment playerDF = new PlayerViewDialogFragment();
        FragmentManager fm = requireActivity().getSupportFragmentManager();
        playerDF.show(fm, "PlayerViewDF");
        args.putString("mediaUrl", presentUrl);
        playerDF.setArguments(args);
    }

    // The owner's photo URL. Both the GET_TARGET_USER_DATA handler (privates already here) and the
    // GET_TARGET_USER_PRIVATES handler (privates arrived after the user data) load it. A null, ""
    // or "null" storage location falls back to the stored default host.
    private String targetUserPhotoUrl() {
        // Reads the first parsed owner, so the owner data must already be in targetUser.
        String fav_photo = targetUser.get(0).getPhoto();
        String imagePath = MyConvertors.convertFileNameToUrl(fav_photo);
        String storage_photo_location = targetUser.get(0).getStorage_photo_location();
        if (storage_photo_location == null || storage_photo_location.equals("") ||
                storage_photo_location.equals("null")) {
            storage_photo_location = pref.getString("default_storage_location", "app.example");
        }
        // The result is the host, then /photos/, the converted path and the file name. When
        // nothing is stored, the default host is the preference's built-in fallback.
        return "https://" + storage_photo_location + "/photos/" + imagePath + "/" + fav_photo;
    }

    void initVolleyCallback() {
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String tag) {
                // Every request's tag selects a branch. INCREASE_HITS and any other tag fall into
                // default and are ignored.
                switch (tag) {
                    case "CONFIRM_PROPOSAL":
                        Log.i(tag, "notifySuccess : " + response);
                        Toast.makeText(mContext, "قیمت پیشنهادی شما ارسال شد", Toast.LENGTH_SHORT).show();
                        dismiss();
                        // proposal_sent turns true so further taps show the already-sent notice,
                        // and the button gets its submit label back and is enabled again.
                        proposal_sent = true;
                        btProjectGetProposal.setEnabled(true);
                        btProjectGetProposal.setText(res.getString(R.string.submit));
                        break;
                    case "CONFIRM_BOOKMARK":
                    case "CANCEL_BOOKMARK":
                        Log.i(tag, "notifySuccess : " + response);
                        // Both tags share this branch. The tag decides which bookmark button is
                        // shown, and popupIsLocked is cleared either way.
                        if (Objects.equals(tag, "CONFIRM_BOOKMARK")) {
                            fabProjectShowBookmarkIsOn.setVisibility(View.VISIBLE);
                            fabProjectShowBookmarkIsOff.setVisibility(View.GONE);
                            popupIsLocked = false;
                            bookmarkIsActive = true;
                        } else {
                            fabProjectShowBookmarkIsOn.setVisibility(View.GONE);
                            fabProjectShowBookmarkIsOff.setVisibility(View.VISIBLE);
                            popupIsLocked = false;
                            bookmarkIsActive = false;
                        }
                        break;
                    case "GET_CURRENT_USER_ON_TARGET_EVENTS":
                        Log.i("USER_ON_TARGET_EVENTS", "notifySuccess : " + response);
                        // An empty or "no_match" response means the viewer has no events on this
                        // project. The flag is still set so loading can finish, and the bookmark
                        // shows as off.
                        if (response != null && !response.equals("") && !response.equals("no_match")) {
                            currentUserOnProjectEvents = new UserOnProjectEventsParser().parseJson(response);
                            user_on_project_events_received = true;
                            // checkReceivedData runs before the bookmark and event fields below
                            // are set, so the content may already be revealed when these values
                            // are applied.
                            checkReceivedData();
                            Log.i("USER_ON_TARGET_EVENTS", "Bookmark_is_active : " + currentUserOnProjectEvents.get(0).getBookmark_is_active());
                            Log.i("USER_ON_TARGET_EVENTS", "proposal_sent : " + currentUserOnProjectEvents.get(0).getProposal_sent());
                            if (currentUserOnProjectEvents.get(0).getBookmark_is_active()) {
                                fabProjectShowBookmarkIsOn.setVisibility(View.VISIBLE);
                                fabProjectShowBookmarkIsOff.setVisibility(View.GONE);
                                bookmarkIsActive = true;
                            } else {
                                fabProjectShowBookmarkIsOn.setVisibility(View.GONE);
                                fabProjectShowBookmarkIsOff.setVisibility(View.VISIBLE);
                                bookmarkIsActive = false;
                            }
                            // only read the event flags when events were actually parsed
                            proposal_sent = currentUserOnProjectEvents.get(0).getProposal_sent();
                            Log.d("USER_ON_TARGET_EVENTS", "proposal_sent : " + proposal_sent);
                            targetReported = currentUserOnProjectEvents.get(0).getReported();
                            Log.d("USER_ON_TARGET_EVENTS", "reported : " + targetReported);
                        } else {
                            user_on_project_events_received = true;
                            checkReceivedData();
                            currentUserOnProjectEvents = null;
                            fabProjectShowBookmarkIsOn.setVisibility(View.GONE);
                            fabProjectShowBookmarkIsOff.setVisibility(View.VISIBLE);
                            bookmarkIsActive = false;
                        }
                        break;
                    case "GET_CURRENT_USER_ON_TARGET_USER_EVENTS":
                        // A missing or "no_match" response clears all four block and report flags,
                        // so nothing blocks the dialog.
                        if (response != null && !response.equals("") && !response.equals("no_match")) {
                            currentUserOnTargetUserEvents = new UserOnUserEventsParser().parseJson(response);
                            user_on_user_events_received = true;
                            Log.i(TAG, "user_on_user_events_received");
                            checkReceivedData();
                            // The two block flags drive the redirect below. The two report flags
                            // are kept for the report button and for the block dialog.
                            targetUserBlockedByOperator = currentUserOnTargetUserEvents.get(0).getBlock_is_active();
                            targetUserReportedByOperator = currentUserOnTargetUserEvents.get(0).getTarget_reported_by_operator();
                            operatorBlockedByTargetUser = currentUserOnTargetUserEvents.get(0).getOperator_blocked_by_target();
                            operatorReportedByTargetUser = currentUserOnTargetUserEvents.get(0).getOperator_reported_by_target();
                            // Only a block redirects; after a report the project stays open and its
                            // report button shows the repeated-report notice.
                            if (targetUserBlockedByOperator || operatorBlockedByTargetUser)
                                setupDialogShow("user_blocked");
                        } else {
                            user_on_user_events_received = true;
                            checkReceivedData();
                            targetUserBlockedByOperator = false;
                            targetUserReportedByOperator = false;
                            operatorBlockedByTargetUser = false;
                            operatorReportedByTargetUser = false;
                        }
                        break;
                    case "GET_TARGET_USER_PRIVATES":
                        Log.i("GET_TARGET_PRIVATES", "notifySuccess : " + response);
                        // Only a non-empty privates list sets the flag. A "[]" answer leaves it
                        // false, and checkReceivedData then keeps the content hidden.
                        if (!response.toString().equals("[]")) {
                            targetUserPrivates = new CurrentUserPrivatesParser().parseJson(response);
                            target_user_privates_received = true;
                            checkReceivedData();
                            // The owner's photo is loaded here when the user data arrived first.
                            if (target_user_data_received && (targetUser.get(0).getIs_active() || current_user_is_agent)
                                    && !targetUser.get(0).getPhoto().equals("-1") && targetUserPrivates.get(0).getPhoto_details_allowed()) {
                                // Same size, cache and crop as the owner-data load, so either path
                                // draws the photo the same way.
                                Glide.with(mContext)
                                        .load(targetUserPhotoUrl())
                                        .override(150, 150)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .centerCrop()
                                        .into(sivProjectShowUserPhoto);
                            }
                        }
                        break;
                    case "GET_TARGET_USER_DATA":
                        Log.i("GET_TARGET_USER_DATA", "notifySuccess : " + response);
                        // A "[]" response leaves the owner unset and the project never requested,
                        // so the content stays hidden.
                        if (!response.equals("[]")) {
                            // The raw JSON is kept for the contact-info sheet.
                            targetUserDataString = response;
                            targetUser = new CurrentUserParser().parseJson(response);
                            target_user_data_received = true;
                            Log.i(TAG, "target_user_data_received");
                            // An inactive owner closes the dialog for non-agents, and the project
                            // request below is then never sent.
                            if (!targetUser.get(0).getIs_active() && !current_user_is_agent) {
                                setupDialogShow("user_inactive");
                            } else {
                                checkReceivedData();
                                // The project is requested only now, because its handler reads
                                // targetUser.
                                getProjectData();
                                // Viewers of their own project can't report it: the report button
                                // is hidden when the stored id equals the owner's id.
                                if (pref.getLong("user_id", -1) == targetUser.get(0).getId()) {
                                    fabProjectShowReport.setVisibility(View.GONE);
                                }
                                Log.d("GET_TARGET_USER_DATA", "getPhoto != -1 : " + !targetUser.get(0).getPhoto().equals("-1"));
                                String userUrl, role_code;
                                // A 5% copy of the same image loads as a thumbnail while the full
                                // 150 by 150 crop is fetched.
                                RequestBuilder<Drawable> thumbnailRequest = Glide
                                        .with(mContext)
                                        .asDrawable()
                                        .sizeMultiplier(0.05f);
                                tvProjectShowUserName.setText(targetUser.get(0).getProfile_name());
                                // The real photo is used only when the owner has one, and privates
                                // have arrived for this dialog and allow photo details. The
                                // received flag matters because the static privates list may still
                                // hold an earlier dialog's data. Every other case uses the role's
                                // default image.
                                if (!targetUser.get(0).getPhoto().equals("-1") && targetUserPrivates != null) {
                                    if (target_user_privates_received) {
                                        if (targetUserPrivates.get(0).getPhoto_details_allowed()) {
                                            // The same URL as the late-privates load in GET_TARGET_USER_PRIVATES.
                                            userUrl = targetUserPhotoUrl();
                                            Log.d("GET_TARGET_USER_DATA", "imagePath : " + MyConvertors.convertFileNameToUrl(targetUser.get(0).getPhoto()));
                                            Log.d("GET_TARGET_USER_DATA", "userUrl : " + userUrl);
                                        } else
                                            userUrl = MyImageUtils.changePhotoByDefault(targetUser.get(0).getRole_code());
                                    } else
                                        userUrl = MyImageUtils.changePhotoByDefault(targetUser.get(0).getRole_code());
                                } else userUrl = MyImageUtils.changePhotoByDefault(targetUser.get(0).getRole_code());
                                role_code = targetUser.get(0).getRole_code();
                                Log.d("GET_TARGET_USER_DATA", "Role_code : " + role_code);
                                Glide.with(mContext)
                                        .load(userUrl)
                                        .thumbnail(thumbnailRequest.load(userUrl))
                                        .override(150, 150)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .centerCrop()
                                        .into(sivProjectShowUserPhoto);
                            }
                        }
                        break;
                    case "GET_PROJECT_DATA":
                        Log.i("GET_PROJECT_DATA", "notifySuccess : " + response);
                        // An "[]" or "error" response leaves the project unset and its flag false,
                        // so the content stays hidden.
                        if (!response.equals("[]") && !response.equals("error")) {
                            currentProject = new CurrentProjectParser().parseJson(response);
                            project_data_received = true;
                            checkReceivedData();
                            checkFakeHint();
                            // A project whose status isn't "showing" sends non-agents to the error
                            // page, but the views below are still filled. Only a showing project
                            // is made visible and counts a hit.
                            if (!Objects.equals(currentProject.get(0).getStatus(), "showing")) {
                                Log.i(TAG, "initVolleyCallback showNoSubjectDetailsPage command");
                                setupDialogShow("not_showing_status");
                            } else {
                                llProjectShow.setVisibility(View.VISIBLE);
                                increaseHits();
                            }
                            String fav_photo, imagePath, mainPhotoUrl, default_storage_location, storage_photo_location;
                            // The main photo comes from the project's own file and storage host,
                            // falling back to the stored default host when the location is null,
                            // empty or "null". Without a project photo, the fixed projects image
                            // is used while the owner has a role code; otherwise the URL is "-1".
                            if (!currentProject.get(0).getPhoto().equals("-1")) {
                                fav_photo = currentProject.get(0).getPhoto();
                                imagePath = MyConvertors.convertFileNameToUrl(currentProject.get(0).getPhoto());
                                storage_photo_location = currentProject.get(0).getStorage_photo_location();
                                Log.d("GET_PROJECT_DATA", "storagePhotoLocation : " + storage_photo_location);
                                default_storage_location = pref.getString("default_storage_location", "app.example");
                                if (storage_photo_location == null || storage_photo_location.equals("") ||
                                        storage_photo_location.equals("null")) {
                                    storage_photo_location = default_storage_location;
                                }
                                mainPhotoUrl = "https://" + storage_photo_location + "/photos/"
                                        + imagePath + "/" + fav_photo;
                                Log.d("GET_PROJECT_DATA", "main photo imagePath : " + imagePath);
                                Log.d("GET_PROJECT_DATA", "mainPhotoUrl : " + mainPhotoUrl);
                            } else if (targetUser.get(0).getRole_code() != null) {
                                mainPhotoUrl = "https://app.example/photos/FX/projects.png";
                            } else mainPhotoUrl = "-1";
                            // Loaded as a bitmap into a custom target so the decoded image can
                            // also be kept in mainPhotoBitmap.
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
                                            sivProjectShowMainPhoto.setImageBitmap(resource);
                                            mainPhotoBitmap = resource;
                                        }

                                        @Override
                                        public void onLoadCleared(@Nullable Drawable placeholder) {
                                        }
                                    });
                            // The introduction is clipped by clipText at 53 before enToFa converts
                            // it.
                            tvProjectShowIntroduction.setText(MyConvertors.enToFa(MyConvertors.clipText(currentProject.get(0).getIntroduction(), 53)));
                            Log.d("GET_PROJECT_DATA", "project budget : " + currentProject.get(0).getBudget());
                            // A budget of "-1" shows a fixed label. Otherwise the string is parsed
                            // and divided by 10 before grouping: "1500000" becomes 150000, which
                            // %,d formats as "150,000" in the default locale. The result then
                            // passes through enToFa and is followed by a fixed suffix.
                            if (Objects.equals(currentProject.get(0).getBudget(), "-1")) {
                                tvProjectShowBudget.setText("توافقی");
                            } else {
                                long budgetToman = (Long.parseLong(currentProject.get(0).getBudget())) / 10;
                                tvProjectShowBudget.setText(MyConvertors.enToFa(String.format("%,d", budgetToman)) + " تومان ");
                            }
                            Log.d("GET_PROJECT_DATA", "tvProjectShowDescription : " + currentProject.get(0).getDescription());
                            // A description of "-1" hides the whole block. Otherwise the full text
                            // is shown and the more link stays hidden.
                            if (!Objects.equals(currentProject.get(0).getDescription(), "-1")) {
                                llProjectShowDescription.setVisibility(View.VISIBLE);
                                tvProjectShowDescriptionMore.setVisibility(View.GONE);
                                tvProjectShowDescription.setText(currentProject.get(0).getDescription());
                            } else llProjectShowDescription.setVisibility(View.GONE);
                            String BookmarksCount, BookmarksUnit;
                            Log.d("GET_PROJECT_DATA", "Bookmarks from sever : " + currentProject.get(0).getBookmarks());
                            // getReadableCountUnitFa returns a pair, with the count text at index
                            // 0 and the unit text at index 1. Bookmarks and hits pass an empty
                            // second argument, and proposals pass "item".
                            String[] BookmarksArray = MyConvertors.getReadableCountUnitFa(currentProject.get(0).getBookmarks(), "");
                            BookmarksCount = BookmarksArray[0];
                            BookmarksUnit = BookmarksArray[1];
                            Log.d("GET_PROJECT_DATA", "BookmarksCount : " + BookmarksCount);
                            Log.d("GET_PROJECT_DATA", "BookmarksUnit : " + BookmarksUnit);
                            tvProjectShowBookmarkCount.setText(BookmarksCount);
                            tvProjectShowBookmarkUnit.setText(BookmarksUnit);
                            String HitsCount, HitsUnit;
                            Log.d("GET_PROJECT_DATA", "Hits from sever : " + currentProject.get(0).getHits());
                            String[] HitsArray = MyConvertors.getReadableCountUnitFa(currentProject.get(0).getHits(), "");
                            HitsCount = HitsArray[0];
                            HitsUnit = HitsArray[1];
                            Log.d("GET_PROJECT_DATA", "HitsCount : " + HitsCount);
                            Log.d("GET_PROJECT_DATA", "HitsUnit : " + HitsUnit);
                            tvProjectShowHitsCount.setText(HitsCount);
                            tvProjectShowHitsUnit.setText(HitsUnit);
                            String proposalsCount, proposalsUnit;
                            Log.d("GET_PROJECT_DATA", "Proposals from sever : " + currentProject.get(0).getProposals());
                            String[] proposalsArray = MyConvertors.getReadableCountUnitFa(currentProject.get(0).getProposals(), "item");
                            proposalsCount = proposalsArray[0];
                            proposalsUnit = proposalsArray[1];
                            Log.d("GET_PROJECT_DATA", "proposalsCount : " + proposalsCount);
                            Log.d("GET_PROJECT_DATA", "proposalsUnit : " + proposalsUnit);
                            tvProjectShowProposalsCount.setText(proposalsCount);
                            tvProjectShowProposalsUnit.setText(proposalsUnit);
                            Log.d("GET_PROJECT_DATA", "User_id : " + currentProject.get(0).getUser_id());
                            String presentFile = currentProject.get(0).getPresent_file();
                            // The present file decides which of the audio and video rows appear.
                            setupPresentFile(presentFile);
                            // Admins and inspectors see exactly one approval button: approve for a
                            // rejected project, and un-approve for any other status. Everyone else
                            // sees neither.
                            if (current_user_is_admin || current_user_is_inspector) {
                                if (Objects.equals(currentProject.get(0).getStatus(), "rejected")) {
                                    fabProjectShowApprove.setVisibility(View.VISIBLE);
                                    fabProjectShowUnApprove.setVisibility(View.GONE);
                                } else {
                                    fabProjectShowApprove.setVisibility(View.GONE);
                                    fabProjectShowUnApprove.setVisibility(View.VISIBLE);
                                }
                            } else {
                                fabProjectShowApprove.setVisibility(View.GONE);
                                fabProjectShowUnApprove.setVisibility(View.GONE);
                            }
                        }
                        break;
                    case "GET_OTHER_PROJECTS_DATA":
                        Log.i("GET_OTHER_PROJECTS", "notifySuccess : " + response);
                        if (!Objects.equals(response, "[]")) {
                            Log.i("ProjectShowDF", "other_project_data_received");
                            // A new adapter is built for each page and then fed the whole
                            // accumulated list. Its callback restarts paging at page 0 and marks
                            // the list as changed, so the reply to that request replaces the items
                            // rather than extending them.
                            projectShowProjectAdapter = new HorizontalProjectsAdapter(getContext(),
                                    targetUserId, new ArrayList<UserProject>(), command -> {
                                getProjectProjects(0);
                                dataListChanged = true;
                                currentPage = 0;
                            });
                            newProjectProjects = new UserProjectParser().parseJson(response);
                            if (dataListChanged) {
                                allProjectProjects.clear();
                            }
                            allProjectProjects.addAll(newProjectProjects);
                            Log.d("Endless_Test", "notifySuccess newProjectProjects.size : " + newProjectProjects.size());
                            Log.d("Endless_Test", "notifySuccess allProjectProjects.size : " + allProjectProjects.size());
                            // The scroll state is saved before the adapter swap and restored after
                            // it, keeping the strip where the user left it.
                            projectProjectsRecyclerViewState = rvProjectProjectsRecycler.getLayoutManager().onSaveInstanceState();
                            rvProjectProjectsRecycler.setAdapter(projectShowProjectAdapter);
                            projectShowProjectAdapter.replaceData(allProjectProjects);
                            dataListChanged = false;
                            rvProjectProjectsRecycler.getLayoutManager().onRestoreInstanceState(projectProjectsRecyclerViewState);
                        } else {
                            Log.d("GET_OTHER_PROJECTS", "response = [] ");
                            // An empty first page hides the whole strip. An empty later page means
                            // there are no more items, and the existing ones stay.
                            if (currentPage == 0) llProjectShowProjects.setVisibility(View.GONE);
                        }
                        break;
                    case "APPROVE_PROJECT":
                        // Any answer but "no_match" counts as approved, so the button flips to
                        // un-approve.
                        if (!response.equals("no_match")) {
                            fabProjectShowApprove.setVisibility(View.GONE);
                            fabProjectShowUnApprove.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "UN_APPROVE_PROJECT":
                        // Any answer but "no_match" counts as withdrawn, so the approve button
                        // returns.
                        if (!response.equals("no_match")) {
                            fabProjectShowApprove.setVisibility(View.VISIBLE);
                            fabProjectShowUnApprove.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                Log.d(TAG, "notifyError: " + error);
                // Any failed request, even a bookmark toggle or a later page, closes the dialog
                // and shows the network error page.
                dismiss();
                Log.d(TAG, "notifyError showVolleyErrorPage command");
                MyErrorController errorController = new MyErrorController(mContext);
                errorController.showVolleyErrorPage(error, TAG);
            }

            @Override
            public void deliverImageResponse(Bitmap response, String tag) {
            }
        };
    }

    private void increaseHits() {
        // No hit is counted when no user is stored ("-1") or when viewers open their own project.
        // A stored id 42 with owner id "42" compares equal as strings.
        if (!Objects.equals(currentUserId, "-1") && !Objects.equals(currentUserId, targetUserId)) {
            Map<String, String> data = new HashMap<>();
            data.put("operator_id", "" + pref.getLong("user_id", -1));
            data.put("target_id", projectId);
            data.put("subject", "projects");
            mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app.example/api/events/increase_hits",
                    null, data, "INCREASE_HITS");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the dialog and its window exist; requireNonNull throws at once if there is no
        // dialog.
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    private void ManageContactInfo() {
        String currentUserRole = pref.getString("role_code", "-1");
        String currentUserGender = pref.getString("gender_code", "-1");
        boolean currentUserVerified = pref.getBoolean("verified", false);
        // All four consent flags come from the first privates entry, which the privates flag
        // checked in checkReceivedData guarantees has arrived.
        boolean contactAllowedNotVerifiedUser = targetUserPrivates.get(0).getContact_allowed_not_verified_user();
        boolean contactAllowedVerifiedUser = targetUserPrivates.get(0).getContact_allowed_verified_user();
        boolean contactAllowedCompany = targetUserPrivates.get(0).getContact_allowed_company();
        boolean contactAllowedCharity = targetUserPrivates.get(0).getContact_allowed_charity();
        Log.d(TAG, "currentUserId : " + pref.getLong("user_id", -1));
        Log.d(TAG, "targetUserId : " + targetUserId);
        Log.d(TAG, "currentUserRoleCode : " + currentUserRole);
        Log.d(TAG, "currentUserGenderCode : " + currentUserGender);
        Log.d(TAG, "currentUserVerified : " + currentUserVerified);
        Log.d(TAG, "contactAllowedNotVerifiedUser : " + contactAllowedNotVerifiedUser);
        Log.d(TAG, "contactAllowedVerifiedUser : " + contactAllowedVerifiedUser);
        Log.d(TAG, "contactAllowedCompany : " + contactAllowedCompany);
        Log.d(TAG, "contactAllowedCharity : " + contactAllowedCharity);
        // Codes "11" through "62" in the first group show the button and allow access. For "21",
        // verified users need the owner's verified-user consent; without it the button is hidden
        // and the proposal button gets another background. Unverified "21" users see the button
        // and need the not-verified consent. "22" and "23" use the company and charity consents.
        // Any other code leaves the button as laid out and access false.
        switch (currentUserRole) {
            case "11":
            case "31":
            case "32":
            case "41":
            case "42":
            case "51":
            case "52":
            case "61":
            case "62":
                btProjectShowContactInfo.setVisibility(View.VISIBLE);
                contactInfoAllowed = true;
                break;
            case "21":
                if (currentUserVerified) {
                    if (contactAllowedVerifiedUser) {
                        btProjectShowContactInfo.setVisibility(View.VISIBLE);
                        contactInfoAllowed = true;
                    } else {
                        btProjectShowContactInfo.setVisibility(View.GONE);
                        btProjectGetProposal.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_solid_first_border_first_rounded_10));
                    }
                } else {
                    btProjectShowContactInfo.setVisibility(View.VISIBLE);
                    if (contactAllowedNotVerifiedUser) {
                        contactInfoAllowed = true;
                    } else {
                        contactInfoAllowed = false;
                        // On refusal, a label is stored that the contact button inserts into its
                        // fixed refusal sentence.
                        contactInfoExceptedRoles = "کاربرانی که احراز هویت نشده اند";
                    }
                }
                break;
            case "22":
                btProjectShowContactInfo.setVisibility(View.VISIBLE);
                if (contactAllowedCompany) {
                    contactInfoAllowed = true;
                } else {
                    contactInfoAllowed = false;
                    contactInfoExceptedRoles = "شرکت ها";
                }
                break;
            case "23":
                btProjectShowContactInfo.setVisibility(View.VISIBLE);
                if (contactAllowedCharity) {
                    contactInfoAllowed = true;
                } else {
                    contactInfoAllowed = false;
                    contactInfoExceptedRoles = "خیریه ها";
                }
                break;
        }
    }

    private void openNodeBlogDF(String tag) {
        // The result callback is empty. The tag passed in becomes node_tag, and this class's own
        // tag is sent as from.
        NodeBlogsDialogFragment nodeDF = new NodeBlogsDialogFragment(result -> {
        });
        FragmentManager fm = requireActivity().getSupportFragmentManager();
        nodeDF.show(fm, "NodeBlogDF");
        Bundle args = new Bundle();
        args.putString("node_tag", tag);
        args.putString("from", TAG);
        nodeDF.setArguments(args);
    }


}
