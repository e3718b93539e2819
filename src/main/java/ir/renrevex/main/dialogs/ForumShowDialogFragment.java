/*
 * Shows one forum in a full-screen dialog with its photo, counters, description, present file,
 * owner, bookmark state and a paged comment list, and lets the viewer post a comment. onCreateView
 * reads the stored login, then sends four requests at once (owner privates, owner data,
 * viewer-on-forum events and viewer-on-owner events) and asks for the first comment page. Every
 * reply comes back through the single VolleyResult callback built in initVolleyCallback, which
 * switches on the request tag, fills the static lists and flags, and updates views. The forum
 * request itself goes out from the owner-data handler. checkReceivedData reveals the content only
 * after all five receipt flags are true, and setupDialogShow swaps the dialog for an error or
 * block page for non-agent viewers.
 */
package ir.renrevex.main.dialogs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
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
import ir.renrevex.main.adapters.ForumShowCommentAdapter;
import ir.renrevex.main.models.CurrentForum;
import ir.renrevex.main.models.CurrentUser;
import ir.renrevex.main.models.CurrentUserPrivates;
import ir.renrevex.main.models.ForumComment;
import ir.renrevex.main.models.UserOnForumEvents;
import ir.renrevex.main.models.UserOnUserEvents;
import ir.renrevex.main.parsers.CurrentForumParser;
import ir.renrevex.main.parsers.CurrentUserParser;
import ir.renrevex.main.parsers.CurrentUserPrivatesParser;
import ir.renrevex.main.parsers.ForumCommentParser;
import ir.renrevex.main.parsers.UserOnForumEventsParser;
import ir.renrevex.main.parsers.UserOnUserEventsParser;
import ir.renrevex.main.utils.EndlessHorizontalRecyclerViewScrollListener;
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
 * The fragment is created by other screens with "user_id", "forum_id" and "from" arguments;
 * onCreate reads them without a null check on getArguments(), so callers must set arguments before
 * the fragment is created.
 */
public class ForumShowDialogFragment extends DialogFragment {

    /**
     * Besides logging, TAG is handed to other dialogs as the help node tag, the share dialog's
     * "targetTag", the ticket dialog's "from" and the bookmark list's fragment tag, so changing it
     * changes what those dialogs receive.
     */
    private final String TAG = "ForumShowDF";
    /**
     * Passed to setTargetFragment in openBookmarkListDialog and matched in onActivityResult; the
     * two must stay equal or a chosen linked page is ignored.
     */
    private final int BOOKMARKS_DIALOG_REQUEST_CODE = 110;

    //---------------------------------------------------------------------------------components
    // dialog_fragment_forum_show
    EditText etForumShowComment, etForumShowWeb;
    /**
     * Holds the comment form. It is made visible only when the forum status is "showing" and
     * hidden when it is "expired".
     */
    CardView cvForumShowComment;
    /**
     * llForumShowCommentProgressbar takes the submit button's place while a comment is being
     * created; llForumShowHasAudio and llForumShowHasVideo are shown or hidden by setupPresentFile
     * from the present file's extension.
     */
    LinearLayoutCompat llForumShow, llForumShowUser, llForumShowDescription, llForumShowComment, llForumShowCommentProgressbar,
            llForumShowHasAudio, llForumShowHasVideo, llForumShowComments;
    /**
     * Stays hidden, with the shared progress bar shown, until checkReceivedData sees every receipt
     * flag set.
     */
    NestedScrollView svForumShow;
    /**
     * The side drawer holding the action buttons; help, share and report close it before opening
     * their dialog.
     */
    DrawerLayout drForumShow;
    /**
     * Each count view is paired with a unit view; both are filled from the two-element array
     * returned by MyConvertors.getReadableCountUnitFa, where index 0 is the count text and index 1
     * is the unit text.
     */
    TextView tvForumShowUserName, tvForumShowIntroduction, tvForumShowCommentAlert, tvForumShowFakeHint,tvForumShowDescriptionMore,
            tvForumShowBookmarkCount, tvForumShowHitsCount, tvForumShowCommentsCount, tvForumShowMembersCount
            ,tvForumShowBookmarkUnit, tvForumShowHitsUnit, tvForumShowCommentsUnit, tvForumShowMembersUnit,tvForumShowDescription
            ,tvForumShowLinkedPageIntroduction;
    /**
     * btForumShowCommentSubmit is hidden while a create request is in flight and shown again by
     * either outcome of CREATE_FORUM_COMMENT.
     */
    Button btForumShowCommentSubmit,btForumShowChooseLinkedPage,btForumShowContactInfo;
    /**
     * sivForumShowUserPhoto shows the owner's photo or a role default; sivForumShowMainPhoto is
     * declared but not looked up in setupViews.
     */
    ImageView ivForumShowBack, sivForumShowUserPhoto, sivForumShowMainPhoto,ivForumShowMenu,ivForumShowCommentClear,ivForumShowLinkedPageIntroductionClear
            ,ivForumShowWebClear;
    /**
     * The two bookmark buttons act as one toggle: the handlers always show one and hide the other,
     * with "IsOn" visible when the forum is bookmarked. Approve and un-approve are likewise shown
     * one at a time, and only to admins and inspectors.
     */
    FloatingActionButton fabForumShowHelp, fabForumShowBookmarkIsOn, fabForumShowBookmarkIsOff, fabForumShowShare,fabForumShowReport,fabForumShowApprove
            ,fabForumShowUnApprove,fabForumShowHasAudio,fabForumShowHasVideo;
    /**
     * Comment list; its layout manager and endless scroll listener are attached in
     * setupRecyclerView.
     */
    RecyclerView rvForumCommentsRecycler;
    //---------------------------------------------------------------------------------references
    Resources res;
    /**
     * Set in onCreateView from getContext(), not in onCreate, so anything using it must run from
     * onCreateView onward.
     */
    Context mContext;
    /**
     * Receives the decoded main photo from the Glide target in the GET_FORUM_DATA handler.
     */
    Bitmap mainPhotoBitmap;
    //---------------------------------------------------------------------------------Adapters
    ForumShowCommentAdapter forumShowCommentAdapter;
    //---------------------------------------------------------------------------------requests
    SharedPreferences pref;
    /**
     * Built in onCreate with mResultCallback, so initVolleyCallback must run first; each request
     * passes a tag string that picks the matching case in the callback.
     */
    VolleyService mVolleyService;
    //---------------------------------------------------------------------------------ArrayLists
    static ArrayList<CurrentForum> currentForum;
    /**
     * Static lists are shared by every instance of this fragment and are replaced wholesale by
     * each parsed reply. The code only ever reads element 0, so a parsed reply is expected to hold
     * at least one item.
     */
    static ArrayList<CurrentUser> targetUser;
    /**
     * Parsed viewer-on-owner events; only the four block and report flags below are taken from
     * element 0.
     */
    static ArrayList<UserOnUserEvents> currentUserOnTargetUserEvents;
    /**
     * Parsed viewer-on-forum events; element 0 supplies the bookmark state and targetReported.
     */
    static ArrayList<UserOnForumEvents> currentUserOnForumEvents;
    /**
     * Set to null when the privates reply is "[]", so readers check it against null before use.
     */
    static ArrayList<CurrentUserPrivates> targetUserPrivates;
    /**
     * Only the comments from the latest GET_COMMENTS reply; they are appended to allForumComments.
     */
    ArrayList<ForumComment> newForumComments;
    //----------------------------------------------------------------------------------Strings
    String targetUserId;
    /**
     * Built as "" plus the stored long id, so a missing login gives the string "-1", which
     * increaseHits treats as no user.
     */
    String currentUserId;
    /**
     * Stored role code string; "-1" when none is stored. The four role flags are derived from it
     * in onCreateView.
     */
    String currentUserRoleCode;
    /**
     * Forum id from the arguments; used as target_id in the forum event, bookmark, hit and comment
     * requests.
     */
    String forumId;
    /**
     * Read from the arguments and only logged in this class.
     */
    String from;
    /**
     * Raw owner-data reply kept next to the parsed targetUser.
     */
    String targetUserDataString;
    /**
     * "-1" until the forum reply sets a photo URL for the main photo load.
     */
    String mainPhotoUrl="-1";
    /**
     * Mirrors the comment box through its TextWatcher: the box text, or "-1" when the box is
     * empty. The submit handler rejects both "" and "-1".
     */
    String comment="-1";
    /**
     * The four linked-page fields are set together by onActivityResult and reset together to "-1"
     * by the link clear icon and clear_comment_box; requestCreateComment sends them as they are,
     * so "-1" means no linked page.
     */
    String linked_page_id_after="-1";
    String linked_page_user_id_after="-1";
    String linked_page_subject_after="-1";
    String linked_page_introduction_after="-1";
    /**
     * Follows the web field through its TextWatcher, "-1" when empty; it is reset independently of
     * the linked-page fields.
     */
    String linked_web_url_after="-1";
    //----------------------------------------------------------------------------------booleans
    boolean user_on_user_events_received;
    /**
     * Together with target_user_data_received, target_user_privates_received and
     * forum_data_received, these five flags gate checkReceivedData. Each is set once by its reply
     * handler and never cleared in this class.
     */
    boolean user_on_forum_events_received;
    /**
     * These flags are static, like the lists above. onCreateView clears them before the requests
     * are sent, so a reply that is empty or "no_match" leaves them false.
     */
    static boolean targetUserBlockedByOperator;
    static boolean targetUserReportedByOperator;
    static boolean operatorBlockedByTargetUser;
    static boolean operatorReportedByTargetUser;
    /**
     * Mirrors the bookmark toggle after each events or bookmark reply.
     */
    static boolean bookmarkIsActive;
    /**
     * Guards setupDialogShow so that only the first matching reason dismisses the dialog and opens
     * a page. It is static, so onCreateView resets it for each new dialog.
     */
    static boolean error_page_is_on;
    boolean target_user_data_received;
    boolean target_user_privates_received;
    boolean other_forum_data_received;
    boolean forum_data_received;
    /**
     * Only cleared by the bookmark replies in this class.
     */
    static boolean popupIsLocked;
    /**
     * The role flags come from fixed role codes: "11" is admin, "51"/"52" inspector and "31"/"32"
     * support. Agent is computed separately in onCreateView.
     */
    boolean current_user_is_admin;
    boolean current_user_is_agent;
    boolean current_user_is_inspector;
    boolean current_user_is_support;
    /**
     * Read from the login preferences in onCreateView.
     */
    boolean can_see_user_ads;
    /**
     * Taken from the forum events reply; it counts as a block condition in setupDialogShow's
     * "user_blocked" branch.
     */
    boolean targetReported;
    //-----------------------------------------------------------------------------------------
    MainActivity.VolleyResult mResultCallback = null;
    //-------------------------------------------------------------------------Other object
    //paging comments
    EndlessHorizontalRecyclerViewScrollListener forumCommentsScrollListener;
    /**
     * Vertical layout manager shared by the list and the endless scroll listener, which reads
     * positions from it.
     */
    LinearLayoutManager forumCommentsLinearLayoutManager;
    /**
     * Scroll position saved before each adapter swap in GET_COMMENTS and restored after, so
     * appending a page does not jump the list back to the top.
     */
    Parcelable forumCommentsRecyclerViewState;
    /**
     * Zero-based page index. getForumComments stores it and sends it plus one, and a new comment
     * resets it to 0.
     */
    int currentPage;
    /**
     * Every comment loaded so far across pages. A reply with dataListChanged set clears it before
     * adding.
     */
    ArrayList<ForumComment> allForumComments=new ArrayList<>();
    //forumComments have been added and listCleared
    boolean dataListChanged=false;

    // override format of dialogFragment to Full_Screen
    @Override
    public int getTheme() {
        // Returning a full-screen style makes the dialog cover the whole window.
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    /**
     * Order matters here: the callback must exist before VolleyService is built with it, and the
     * ids must be read before onCreateView sends the requests that use them.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate method");


        //--------------------------------------------------------------------------initialize variables
        initVolleyCallback();
        // From here on, every request made by this fragment reports to mResultCallback.
        mVolleyService = new VolleyService(mResultCallback,getContext());

        //receiving arguments for requests
        this.targetUserId = getArguments().getString("user_id");
        // forum_id feeds the events, forum and comment requests; user_id is the forum owner and
        // feeds the owner requests.
        this.forumId = getArguments().getString("forum_id");
        this.from = getArguments().getString("from");
        Log.d("forum_GET_args" , "userId :  "+ targetUserId);
        Log.d("forum_GET_args" , "forumId :  "+ forumId);
        Log.d("forum_GET_args" , "from :  "+ from);

        //creating layout managers
        forumCommentsLinearLayoutManager=new LinearLayoutManager(mContext,RecyclerView.VERTICAL,false);

    }

    // this event fired only when the DialogFragment load in the first run
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs the whole start-up: shows the progress bar, reads the login, wires views, resets
        // the static flags, sends the requests and starts comment paging.
        super.onCreateView(inflater, container, savedInstanceState);
        Log.i(TAG, "onCreateView method");
        // mContext and res are set before anything else so the progress bar, views and handlers
        // can use them.
        mContext = getContext();
        res = getResources();

        //----------------------------------------------------------------------------progress bar
        new MyErrorController(mContext).showProgressbar();
        //inflating the layout file
        View rootView = inflater.inflate(R.layout.dialog_fragment_forum_show, container, false);

        //setting the shared preference
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        // The viewer's id, role and ads setting come from the "loginSharePref" preferences; a
        // viewer without a stored login gets id "-1" and role "-1".
        currentUserId=""+pref.getLong("user_id",-1L);
        currentUserRoleCode=pref.getString("role_code","-1");
        can_see_user_ads=pref.getBoolean("can_see_user_ads",false);
        // Any role code other than "21", "22" or "23" counts as an agent, except the "-1"
        // default when no role is stored. Agents skip every error page in setupDialogShow.
        current_user_is_agent= !Objects.equals(currentUserRoleCode, "-1") && !Objects.equals(currentUserRoleCode, "21") && !Objects.equals(currentUserRoleCode, "22") && !Objects.equals(currentUserRoleCode, "23");
        // With role "11", for example, current_user_is_admin and current_user_is_agent are both
        // true, so the admin sees approve buttons and skips error pages.
        current_user_is_admin=Objects.equals(currentUserRoleCode, "11");
        current_user_is_inspector=Objects.equals(currentUserRoleCode, "51") || Objects.equals(currentUserRoleCode, "52");
        current_user_is_support =Objects.equals(currentUserRoleCode, "31") || Objects.equals(currentUserRoleCode, "32");

        //initialize views and floating buttons
        setupViews(rootView);
        // setupButtons attaches listeners to fields that setupViews has just filled, so it must
        // come second.
        setupButtons();
        // The static block and report flags could still hold values from an earlier instance;
        // clearing them before the events request means an empty reply leaves them false.
        targetUserBlockedByOperator = false;
        targetUserReportedByOperator = false;
        operatorBlockedByTargetUser = false;
        operatorReportedByTargetUser = false;
        // These four requests are not chained, so their replies may come back in any order. The
        // handlers cope with owner data and privates arriving either way round, and forum data is
        // requested later.
        getTargetUserPrivates();
        getTargetUserData();
        getCurrentUserOnTargetEvents();
        getCurrentUserOnTargetUserEvents();

        //getting first forum_comments
        currentPage=0;

        // The listener must be attached with fresh paging state before the first page is asked
        // for; page 0 here becomes server page 1.
        setupRecyclerView();
        getForumComments(currentPage);

        // error_page_is_on is static, so it is reset here for this instance.
        error_page_is_on=false;

        return rootView;
    }

    /**
     * Attaches the layout manager and an endless scroll listener whose onLoadMore passes its page
     * index straight to getForumComments.
     */
    private void setupRecyclerView() {
        Log.i(TAG,"setupRecyclerView");
        Log.i("Endless_Test","setupRecyclerView");
        // resetState is static on the listener class, so it clears paging state left by any
        // earlier list before the new listener is made.
        EndlessHorizontalRecyclerViewScrollListener.resetState();
        rvForumCommentsRecycler.setLayoutManager(forumCommentsLinearLayoutManager);
        //end listener
        forumCommentsScrollListener=new EndlessHorizontalRecyclerViewScrollListener(forumCommentsLinearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Log.i("Endless_Test","setupRecyclerView onLoadMore");
                Log.d("Endless_Test","setupRecyclerView onLoadMore page : "+page);
                getForumComments(page);
            }
        };
        // Scroll listeners are added, not replaced, so this method should run once per view.
        rvForumCommentsRecycler.addOnScrollListener(forumCommentsScrollListener);

    }

    /**
     * Asks for the viewer's events on this forum, with forumId as target_id; the reply gives the
     * bookmark state and targetReported.
     */
    private void getCurrentUserOnTargetEvents() {
        Log.i(TAG,"getCurrentUserOnTargetEvents");
        Log.d(TAG,"getCurrentUserOnTargetEvents operator_id : "+ pref.getLong("user_id", -1L));
        Log.d(TAG,"getCurrentUserOnTargetEvents target_id : "+ forumId);
        Map<String, String> getParameters = new HashMap<>();
        getParameters.put("operator_id", ""+pref.getLong("user_id", -1L));
        getParameters.put("target_id", forumId);
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://server.example/api/events/get_operator_forum_events", null, getParameters, "GET_CURRENT_USER_ON_TARGET_EVENTS");
    }

    /**
     * Asks for the viewer's events on the forum owner; the reply fills the four static block and
     * report flags.
     */
    private void getCurrentUserOnTargetUserEvents() {
        Log.i(TAG, "getCurrentUserOnTargetUserEvents");
        Log.d(TAG, "getCurrentUserOnTargetUserEvents operator_id : " + pref.getLong("user_id", -1L));
        Log.d(TAG, "getCurrentUserOnTargetUserEvents target_id : " + targetUserId);
        Map<String, String> getParameters = new HashMap<>();
        getParameters.put("operator_id", "" + pref.getLong("user_id", -1L));
        getParameters.put("target_id", targetUserId);
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://server.example/api/events/get_operator_targetUser_events", null, getParameters, "GET_CURRENT_USER_ON_TARGET_USER_EVENTS");
    }

    /**
     * Owner privates decide whether the owner's real photo may be shown.
     */
    private void getTargetUserPrivates(){
        Log.i(TAG,"getTargetUserPrivates");
        Map<String, String> getParameters = new HashMap<>();
        getParameters.put("id", targetUserId);
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://server.example/api/user_privates/get_user_privates_by_user_id", null, getParameters, "GET_TARGET_USER_PRIVATES");
    }

    /**
     * Owner data; its handler is the one that sends getForumData.
     */
    private void getTargetUserData() {
        Log.i(TAG, "getTargetUserData");
        Map<String, String> getParameters = new HashMap<>();
        getParameters.put("id", targetUserId);
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://server.example/api/users/get_user_by_id", null, getParameters, "GET_TARGET_USER_DATA");
    }

    /**
     * Called only from the GET_TARGET_USER_DATA handler, never directly from onCreateView.
     */
    private void getForumData() {
        Log.i(TAG, "getForumData");
        Map<String, String> getParameters = new HashMap<>();
        getParameters.put("id", forumId);
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://server.example/api/forums/get_forum_by_id", null, getParameters, "GET_FORUM_DATA");
    }

    /**
     * Reads currentForum element 0, so it is only called after the forum reply has been parsed.
     */
    private void checkFakeHint() {
        boolean is_fake = currentForum.get(0).is_fake();
        Log.d(TAG, "checkFakeHint  is_fake : " + is_fake);
        //--------------------------------fake hint
        if (is_fake) {
            tvForumShowFakeHint.setVisibility(View.VISIBLE);
        } else {
            tvForumShowFakeHint.setVisibility(View.GONE);
        }
    }

    /**
     * Called after each receipt flag is set and acts only when all five are true; it reveals the
     * content and hides the shared progress bar. If one reply never arrives, the content stays
     * hidden.
     */
    private void checkReceivedData() {
        Log.i(TAG,"checkReceivedData");
        // forum_data_received can only become true after owner data arrived, so for a non-agent
        // viewing an inactive owner this test stays false.
        if(forum_data_received && target_user_data_received && target_user_privates_received && user_on_forum_events_received && user_on_user_events_received ) {
            svForumShow.setVisibility(View.VISIBLE);
            Log.i(TAG,"checkReceivedData hideProgressbar");
            new MyErrorController(mContext).hideProgressbar();
        }
    }

    /**
     * Each reason maps to one page: "user_inactive" and "not_showing_status" open the no-details
     * page, and "user_blocked" opens the block dialog. Agents never reach any branch, and
     * error_page_is_on lets only the first reason act.
     */
    private void setupDialogShow(String reason) {
        Log.i(TAG, "setupDialogShow");
        Log.d(TAG, "error_page_is_on : " + error_page_is_on);
        Log.d(TAG,"reason : "+reason);
        Log.d(TAG,"targetReported : "+targetReported);
        Log.d(TAG,"user_is_agent : "+current_user_is_agent);
        Log.d(TAG, "block conditions : " + (((targetReported || targetUserBlockedByOperator ||
                targetUserReportedByOperator || operatorBlockedByTargetUser || operatorReportedByTargetUser) && !current_user_is_agent)));

        // Dismissing first removes this dialog before the error page opens on the activity.
        if ((Objects.equals(reason, "user_inactive")) && (!current_user_is_agent) && (!error_page_is_on)){
            dismiss();
            new MyErrorController(mContext).showNoSubjectDetailsPage("user_inactive", "ForumShowDF");
            error_page_is_on=true;
        } else if ((Objects.equals(reason, "not_showing_status")) && (!current_user_is_agent) && (!error_page_is_on)){
            dismiss();
            new MyErrorController(mContext).showNoSubjectDetailsPage(currentForum.get(0).getStatus(), "ForumShowDF");
            error_page_is_on=true;
        } else if (Objects.equals(reason,"user_blocked") && (!error_page_is_on) && ((targetReported || targetUserBlockedByOperator ||
                targetUserReportedByOperator || operatorBlockedByTargetUser || operatorReportedByTargetUser)) && !current_user_is_agent) {
                // The block dialog gets the owner id and all five flags so it can tell which side
                // blocked or reported.
                dismiss();
                new MyErrorController(mContext).showBlockDialog(targetUserId, targetReported,targetUserBlockedByOperator, targetUserReportedByOperator,
                        operatorBlockedByTargetUser, operatorReportedByTargetUser);
            error_page_is_on=true;
        }

    }

    /**
     * Looks up every view from the inflated layout; all later code assumes these fields are
     * filled, so this must run before setupButtons or any reply handler.
     */
    private void setupViews(View rootView) {
        Log.i(TAG, "setupViews");
        //----------------------------------------------------------------Views
        svForumShow=rootView.findViewById(R.id.sv_forum_show);
        drForumShow=rootView.findViewById(R.id.dr_forum_show);
        ivForumShowMenu =rootView.findViewById(R.id.iv_forum_show_menu);
        btForumShowCommentSubmit =rootView.findViewById(R.id.bt_forum_show_comment_submit);
        btForumShowChooseLinkedPage=rootView.findViewById(R.id.bt_forum_show_choose_linked_page);
        tvForumShowFakeHint =rootView.findViewById(R.id.tv_forum_show_fake_hint);
        tvForumShowUserName=rootView.findViewById(R.id.tv_forum_show_user_name);
        tvForumShowIntroduction =rootView.findViewById(R.id.tv_forum_show_introduction);
        tvForumShowBookmarkCount =rootView.findViewById(R.id.tv_forum_show_bookmark_count);
        tvForumShowBookmarkUnit =rootView.findViewById(R.id.tv_forum_show_bookmark_unit);
        tvForumShowHitsCount =rootView.findViewById(R.id.tv_forum_show_hits_count);
        tvForumShowHitsUnit =rootView.findViewById(R.id.tv_forum_show_hits_unit);
        tvForumShowMembersCount =rootView.findViewById(R.id.tv_forum_show_members_count);
        tvForumShowMembersUnit =rootView.findViewById(R.id.tv_forum_show_members_unit);
        tvForumShowCommentsCount =rootView.findViewById(R.id.tv_forum_show_comments_count);
        tvForumShowCommentsUnit =rootView.findViewById(R.id.tv_forum_show_comments_unit);
        tvForumShowDescription=rootView.findViewById(R.id.tv_forum_show_description);
        tvForumShowDescriptionMore =rootView.findViewById(R.id.tv_forum_show_description_more);
        etForumShowComment=rootView.findViewById(R.id.et_forum_show_comment);
        tvForumShowLinkedPageIntroduction =rootView.findViewById(R.id.tv_forum_show_linked_page_introduction);
        etForumShowWeb=rootView.findViewById(R.id.et_forum_show_web);
        tvForumShowCommentAlert =rootView.findViewById(R.id.tv_forum_show_comment_alert);
        ivForumShowBack =rootView.findViewById(R.id.iv_forum_show_back);
        sivForumShowUserPhoto =rootView.findViewById(R.id.siv_forum_show_user_photo);
        fabForumShowHelp =rootView.findViewById(R.id.fab_forum_show_help);
        fabForumShowBookmarkIsOn =rootView.findViewById(R.id.fab_forum_show_bookmark_is_on);
        fabForumShowBookmarkIsOff =rootView.findViewById(R.id.fab_forum_show_bookmark_is_off);
        fabForumShowShare =rootView.findViewById(R.id.fab_forum_show_share);
        fabForumShowReport =rootView.findViewById(R.id.fab_forum_show_report);
        fabForumShowApprove=rootView.findViewById(R.id.fab_forum_show_approve);
        fabForumShowUnApprove=rootView.findViewById(R.id.fab_forum_show_un_approve);
        fabForumShowHasAudio=rootView.findViewById(R.id.fab_forum_show_has_audio);
        fabForumShowHasVideo=rootView.findViewById(R.id.fab_forum_show_has_video);
        ivForumShowCommentClear=rootView.findViewById(R.id.iv_forum_show_comment_clear);
        ivForumShowLinkedPageIntroductionClear=rootView.findViewById(R.id.iv_forum_show_linked_page_introduction_clear);
        ivForumShowWebClear=rootView.findViewById(R.id.iv_forum_show_web_clear);
        //----------------------------------------------------------------LinearLayoutCompat
        llForumShow=rootView.findViewById(R.id.ll_forum_show);
        llForumShowUser=rootView.findViewById(R.id.ll_forum_show_user);
        llForumShowDescription=rootView.findViewById(R.id.ll_forum_show_description);
        llForumShowComments=rootView.findViewById(R.id.ll_forum_show_comments);
        llForumShowComment=rootView.findViewById(R.id.ll_forum_show_comment);
        llForumShowCommentProgressbar=rootView.findViewById(R.id.ll_forum_show_comment_progressbar);
        llForumShowHasAudio=rootView.findViewById(R.id.ll_forum_show_has_audio);
        llForumShowHasVideo=rootView.findViewById(R.id.ll_forum_show_has_video);
        //----------------------------------------------------------------CardViews
        cvForumShowComment=rootView.findViewById(R.id.cv_forum_show_comment);
        //----------------------------------------------------------------RecyclerView
        rvForumCommentsRecycler =rootView.findViewById(R.id.rv_forum_show_comments);
    }

    /**
     * Wires every click and text listener; none of them sends anything until the user acts.
     */
    private void setupButtons() {
        Log.i(TAG, "setupButtons");
        //----------------------------------------------------------------------------------menu icon
        //clicked
        ivForumShowMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "ivForumShowMenu clicked");
                drForumShow.openDrawer(Gravity.LEFT);
            }
        });

        //----------------------------------------------------------------------------------back icon
        ivForumShowBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        //----------------------------------------------------------------------------------help
        fabForumShowHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drForumShow.closeDrawer(Gravity.LEFT, true);
                openNodeBlogDF(TAG);
            }
        });

        //----------------------------------------------------------------------------------unmark
        fabForumShowBookmarkIsOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> postParameters = new HashMap<>();
                postParameters.put("target_id", forumId);
                postParameters.put("operator_id", "" + pref.getLong("user_id", -1L));
                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://server.example/api/events/cancel_forum_bookmark", null, postParameters, "CANCEL_BOOKMARK");
            }
        });

        //----------------------------------------------------------------------------------mark
        fabForumShowBookmarkIsOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> postParameters = new HashMap<>();
                postParameters.put("target_id", forumId);
                postParameters.put("operator_id", "" + pref.getLong("user_id", -1L));
                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://server.example/api/events/confirm_forum_bookmark", null, postParameters, "CONFIRM_BOOKMARK");
            }
        });

        //----------------------------------------------------------------------------------Share
        fabForumShowShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drForumShow.closeDrawer(Gravity.LEFT, true);
                openImageTextDF();
            }
        });

        //----------------------------------------------------------------------------------Report
        fabForumShowReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drForumShow.closeDrawer(Gravity.LEFT, true);
                if (targetUserReportedByOperator) {
                    String header = res.getString(R.string.repeated_report_header);
                    String message = res.getString(R.string.repeated_report_message);
                    MyCustomBottomSheet.showOkWithHeader(mContext, null,
                            null, header, message,
                            res.getString(R.string.ok), new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    return null;
                                }
                            });
                } else {
                    // The ticket dialog is shown before this fragment dismisses itself, while
                    // requireActivity() still returns the host activity.
                    showTicketDialog();
                    dismiss();
                }
            }
        });

        //----------------------------------------------------------------------------------descriptionMore
        //descriptionMore clicked
        tvForumShowDescriptionMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MyServerMessageController(mContext).showContent(currentForum.get(0).getDescription());
            }
        });

        //----------------------------------------------------------------------------------userInfo
        //user info clicked
        llForumShowUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                switch (targetUser.get(0).getRole_code()) {
                    case "21":
                    case "22":
                    case "23":
                        ProfileShowDialogFragment profileShowDialogFragment = new ProfileShowDialogFragment();
                        profileShowDialogFragment.show(requireActivity().getSupportFragmentManager(), "ProfileShowFragment");
                        bundle.putString("user_id", targetUserId);
                        bundle.putString("from", "forumShow");
                        profileShowDialogFragment.setArguments(bundle);
                        break;
                }
            }

        });

        //----------------------------------------------------------------------------------comment
        etForumShowComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clears the "fill the box" warning as soon as the user types again after a
                // rejected submit.
                tvForumShowCommentAlert.setText("");
                llForumShowComment.setBackground(res.getDrawable(R.drawable.border_simple_black));
                if (!etForumShowComment.getText().toString().equals("")) {
                    comment = etForumShowComment.getText().toString();
                } else {
                    comment = "-1";
                }

            }
        });

        ivForumShowCommentClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etForumShowComment.getText().clear();
                etForumShowComment.setText("");
            }
        });

        //----------------------------------------------------------------------------------link
        //clear button
        ivForumShowLinkedPageIntroductionClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG,"etvBlogParagraphIntroduction onClick");
                tvForumShowLinkedPageIntroduction.setText("");
                linked_page_introduction_after="-1";
                linked_page_id_after="-1";
                linked_page_user_id_after="-1";
                linked_page_subject_after="-1";
                ivForumShowLinkedPageIntroductionClear.setVisibility(View.GONE);
            }
        });

        //clearButton
        ivForumShowCommentClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etForumShowComment.setText("");
            }
        });

        //clicked
        btForumShowChooseLinkedPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openBookmarkListDialog();
            }
        });

        //----------------------------------------------------------------------------------web
        etForumShowWeb.setTextIsSelectable(true);

        //clearButton
        ivForumShowWebClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etForumShowWeb.getText().clear();
                etForumShowWeb.setText("");
            }
        });

        // Keeps linked_web_url_after equal to the web field's text, or "-1" when it is empty.
        etForumShowWeb.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!etForumShowWeb.getText().toString().equals("")) {
                    linked_web_url_after = etForumShowWeb.getText().toString();
                } else {
                    linked_web_url_after = "-1";
                }

            }
        });

        //----------------------------------------------------------------------------------commentSubmit
        btForumShowCommentSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // blocked() shows its own notice when it returns true, so the submit stops without
                // touching the comment form.
                if(!blocked()) {
                    // comment is "-1" whenever the box is empty, so the "" test only matters if
                    // comment is set elsewhere.
                    if (Objects.equals(comment, "") || Objects.equals(comment, "-1")) {
                        Log.d(TAG, "after if - description : " + comment);
                        tvForumShowCommentAlert.setText(res.getString(R.string.fill_comment_box));
                        llForumShowComment.setBackground(res.getDrawable(R.drawable.border_simple_red));
                    } else {
                        //send request
                        requestCreateComment();
                    }
                }
            }
        });

        //----------------------------------------------------------------------------------Approve
        fabForumShowApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String header = mContext.getResources().getString(R.string.approve_page_header);
                String message = mContext.getResources().getString(R.string.approve_page_message);
                String acceptStr = mContext.getResources().getString(R.string.yes_fa);
                String rejectStr = mContext.getResources().getString(R.string.no_fa);
                // The request goes out only from the "yes" callback. The APPROVE_FORUM reply swaps
                // the approve and un-approve buttons unless it is "no_match".
                MyCustomBottomSheet.showYesNoWithHeader(mContext, null, null,
                        header, message, acceptStr, rejectStr, new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                //yes
                                Map<String, String> postParameters = new HashMap<>();
                                postParameters.put("agent_user_id", "" + pref.getLong("user_id", -1L));
                                postParameters.put("forum_id", forumId);
                                postParameters.put("target_user_id", targetUserId);
                                //sending request
                                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://server.example/api/forums/approve_forum_by_inspector", null,
                                        postParameters, "APPROVE_FORUM");
                                return null;
                            }
                        }, new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                //no
                                return null;
                            }
                        });
            }
        });

        //----------------------------------------------------------------------------------unApprove
        fabForumShowUnApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String header = mContext.getResources().getString(R.string.unApprove_page_header);
                String message = mContext.getResources().getString(R.string.unApprove_page_message);
                String acceptStr = mContext.getResources().getString(R.string.yes_fa);
                String rejectStr = mContext.getResources().getString(R.string.no_fa);
                // Un-approve also sends the forum's introduction, read from currentForum element
                // 0.
                MyCustomBottomSheet.showYesNoWithHeader(mContext, null, null,
                        header, message, acceptStr, rejectStr, new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                //yes
                                Map<String, String> postParameters = new HashMap<>();
                                postParameters.put("agent_user_id", "" + pref.getLong("user_id", -1L));
                                postParameters.put("forum_id", forumId);
                                postParameters.put("target_user_id", targetUserId);
                                postParameters.put("introduction",currentForum.get(0).getIntroduction());
                                //sending request
                                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://server.example/api/forums/unApprove_forum_by_inspector", null,
                                        postParameters, "UN_APPROVE_FORUM");
                                return null;
                            }
                        }, new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                //no
                                return null;
                            }
                        });
            }
        });


    }

    //When user is blocked or reported, unable to comment
    public boolean blocked() {
        // The checks run in a fixed order and stop at the first true flag, showing its notice and
        // returning true. operatorReportedByTargetUser is not checked, so that flag alone does not
        // block commenting.
        String header = res.getString(R.string.not_allowed_sending);
        if (targetUserBlockedByOperator) {
            String message = res.getString(R.string.target_blocked_by_operator_message);
            MyCustomBottomSheet.showOkWithHeader(mContext, null,
                    null, header, message,
                    res.getString(R.string.ok), new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
            return true;
        }

        if (operatorBlockedByTargetUser) {
            String message = res.getString(R.string.operator_blocked_by_target_message);
            MyCustomBottomSheet.showOkWithHeader(mContext, null,
                    null, header, message,
                    res.getString(R.string.ok), new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
            return true;
        }

        if (targetUserReportedByOperator) {
            String message = res.getString(R.string.target_reported_by_operator);
            MyCustomBottomSheet.showOkWithHeader(mContext, null,
                    null, header, message,
                    res.getString(R.string.ok), new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
            return true;
        }
        // No flag was set, so submitting may go ahead.
        return false;

    }

    /**
     * Builds the share payload from forum element 0 and owner element 0 and opens the share
     * dialog; every "..." start value is overwritten before use.
     */
    private void openImageTextDF() {
        //----------------------------------------------------------------------------------variables
        String subjectFa;
        String slug = "...";
        String targetId;
        String userName = "...";
        String introduction = "...";
        String description = "...";
        String imageUrl = "...";
        String photo;
        Bundle bundle;
        //----------------------------------------------------------------------------------defining
        subjectFa=res.getString(R.string.forum_);
        slug=currentForum.get(0).getSlug();
        targetId = ""+ currentForum.get(0).getId();
        userName=targetUser.get(0).getProfile_name();
        introduction=currentForum.get(0).getIntroduction();
        description=currentForum.get(0).getDescription();
        photo=currentForum.get(0).getPhoto();
        // A photo of "-1" means the forum has none, so a fixed default forum image is used;
        // otherwise the URL is built from the converted file name path plus the file name.
        if(!photo.equals("-1")) {
            imageUrl = "https://server.example/photos/"+ MyConvertors.convertFileNameToUrl(photo)+ "/" + photo;
        } else {
            imageUrl = "https://server.example/photos/FX/forums.png";
        }
        //----------------------------------------------------------------------------------opening
        bundle = new Bundle();
        // The dialog is shown first and its arguments attached right after, on the same call.
        ImageTextDialogFragment imageTextDialogFragment = new ImageTextDialogFragment(mContext);
        imageTextDialogFragment.show(requireActivity().getSupportFragmentManager(), "ImageTextDF");
        bundle.putString("slug", slug);
        bundle.putBoolean("hasWebPage", true);
        bundle.putString("subjectFa", subjectFa);
        bundle.putString("userName", userName);
        bundle.putString("introduction", introduction);
        bundle.putString("description", description);
        bundle.putString("imageUrl", imageUrl);
        bundle.putString("targetTag", TAG);
        bundle.putString("targetId", targetId);
        bundle.putString("targetUserId", targetUserId);
        imageTextDialogFragment.setArguments(bundle);
    }

    /**
     * The request code set here makes the bookmarks dialog's result arrive in this fragment's
     * onActivityResult.
     */
    private void openBookmarkListDialog() {
        UserBookmarksDialogFragment userBookmarksDialogFragment= new UserBookmarksDialogFragment();
        userBookmarksDialogFragment.setTargetFragment(this,BOOKMARKS_DIALOG_REQUEST_CODE);
        userBookmarksDialogFragment.show(requireActivity().getSupportFragmentManager(), TAG);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG,"onActivityResult");

        if (requestCode == BOOKMARKS_DIALOG_REQUEST_CODE){
            if((data.getExtras().containsKey("linked_page_id") && data.getExtras().containsKey("linked_page_user_id")
                    && data.getExtras().containsKey("linked_page_subject") && data.getExtras().containsKey("linked_page_introduction"))){

                linked_page_id_after= data.getExtras().getString("linked_page_id");
                linked_page_user_id_after= data.getExtras().getString("linked_page_user_id");
                linked_page_subject_after= data.getExtras().getString("linked_page_subject");
                linked_page_introduction_after= data.getExtras().getString("linked_page_introduction");

                // The view shows the introduction clipped to 30 characters, while the full text
                // stays in linked_page_introduction_after for the create request.
                tvForumShowLinkedPageIntroduction.setText(MyConvertors.clipText(linked_page_introduction_after,30));
                tvForumShowLinkedPageIntroduction.setVisibility(View.VISIBLE);
                ivForumShowLinkedPageIntroductionClear.setVisibility(View.VISIBLE);

                Log.d(TAG,"linked_page_id_after : "+ linked_page_id_after);
                Log.d(TAG,"linked_page_user_id_after : "+ linked_page_user_id_after);
                Log.d(TAG,"linked_page_subject_after : "+ linked_page_subject_after);
                Log.d(TAG,"linked_page_introduction_after : "+ linked_page_introduction_after);
            }
        }
    }

    /**
     * Sends the comment-set event with the current comment and the create reply as data_comment.
     * The CREATE_FORUM_COMMENT handler calls it before clear_comment_box, so comment still holds
     * the posted text.
     */
    private void requestCreateEvent(String dataComment) {
        Log.d(TAG, "requestCreateEvent  operator_id : " + pref.getLong("user_id", -1L));
        Log.d(TAG, "requestCreateEvent  target_id : " + forumId);
        Log.d(TAG, "requestCreateEvent  data : " + comment);
        Log.d(TAG, "requestCreateEvent  data_comment : " + dataComment);
        Map<String, String> postParameters = new HashMap<>();
        postParameters.put("operator_id", "" + pref.getLong("user_id", -1L));
        postParameters.put("target_id", forumId);
        postParameters.put("data", comment);
        postParameters.put("data_comment", dataComment);
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://server.example/api/events/forum_comment_set_comment", null, postParameters, "SET_COMMENT");
    }

    /**
     * Sends the comment with every linked field as it stands, using "-1" for any that are unset.
     * The submit button hides and the progress row shows until the CREATE_FORUM_COMMENT reply
     * restores them.
     */
    private void requestCreateComment() {
        //----------------------------------------------------------------------------------set variables
        Map<String, String> postParameters = new HashMap<>();
        postParameters.put("forum_id", "" + forumId);
        postParameters.put("user_id", "" + pref.getLong("user_id", -1L));
        postParameters.put("description", comment);
        postParameters.put("linked_page_id", linked_page_id_after);
        postParameters.put("linked_page_user_id", linked_page_user_id_after);
        postParameters.put("linked_page_subject", linked_page_subject_after);
        postParameters.put("linked_page_introduction", linked_page_introduction_after);
        postParameters.put("linked_web_url", linked_web_url_after);
        //----------------------------------------------------------------------------------send request
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://server.example/api/forum_comments/create", null, postParameters, "CREATE_FORUM_COMMENT");
        //managing views
        btForumShowCommentSubmit.setVisibility(View.GONE);
        llForumShowCommentProgressbar.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the zero-based page and sends page+1; for example the first call with 0 requests
     * server page "1", and onLoadMore's page 2 requests "3".
     */
    private void getForumComments(int currentPage) {
        Log.i(TAG, "getForumComments");
        Log.d(TAG, "getForumComments forumId : " + forumId);
        this.currentPage=currentPage;
        Map<String, String> getParameters = new HashMap<>();
        getParameters.put("forum_id", forumId);
        //server pages start from 1
        getParameters.put("page", ""+(currentPage+1));
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://server.example/api/forum_comments/get_all_forum_comments_by_forum_id", null, getParameters, "GET_COMMENTS");
    }

    /**
     * The ticket dialog is given the forum as target and the owner as target user; its result
     * callback does nothing.
     */
    private void showTicketDialog() {
        Log.i(TAG, "showTicketDialog");
        TicketDialogFragment ticketDialogFragment = new TicketDialogFragment(result -> {

        });
        ticketDialogFragment.show(requireActivity().getSupportFragmentManager(), "TicketDF");
        Bundle bundle = new Bundle();
        bundle.putString("from", TAG);
        bundle.putString("target_id", forumId);
        bundle.putString("target_user_id", targetUserId);
        ticketDialogFragment.setArguments(bundle);
    }

    /**
     * Chooses which media row to show from the file extension: ".mp4" shows only video and ".mp3"
     * shows only audio. Any other extension, "-1", empty, null or a name without a dot shows
     * neither.
     */
    private void setupPresentFile(String presentFile) {
        Log.i(TAG, "setupPresentFile");
        Log.d(TAG, "setupPresentFile presentFile : " + presentFile);
        //----------------------------------------------------------------------------------variables
        String presentFileExtension;
        //----------------------------------------------------------------------------------get presentExtension
        if (!Objects.equals(presentFile, "-1") && !Objects.equals(presentFile, "") && presentFile != null && presentFile.lastIndexOf(".") >= 0) {
            // The extension is taken from the last dot and keeps the dot. For example,
            // "clip.part.mp4" gives ".mp4". A name without a dot counts as no present file.
            presentFileExtension = presentFile.substring(presentFile.lastIndexOf("."));
        } else {
            presentFileExtension = "-1";
        }
        Log.d(TAG, "setupPresentFile presentFileExtension : " + presentFileExtension);
        //----------------------------------------------------------------------------------view visibility
        if (!Objects.equals(presentFileExtension, "-1")) {
            // An extension such as ".MP4" does not match, since the comparison is exact.
            if (Objects.equals(presentFileExtension, ".mp4")) {
                Log.d(TAG, "setupPresentFile presentFileExtension = .mp4");
                llForumShowHasVideo.setVisibility(View.VISIBLE);
            } else {
                llForumShowHasVideo.setVisibility(View.GONE);
            }
            // The audio and video checks are independent, but one extension can match at most one
            // of them.
            if (Objects.equals(presentFileExtension, ".mp3")) {
                llForumShowHasAudio.setVisibility(View.VISIBLE);
            } else {
                llForumShowHasAudio.setVisibility(View.GONE);
            }
        } else {
            llForumShowHasAudio.setVisibility(View.GONE);
            llForumShowHasVideo.setVisibility(View.GONE);
        }
        //----------------------------------------------------------------------------------onClick
        //present file exists
        llForumShowHasAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playPresent(presentFile);
            }
        });
        //present file exists
        llForumShowHasVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playPresent(presentFile);
            }
        });
        //floating button present file exists
        fabForumShowHasAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playPresent(presentFile);
            }
        });
        //present file exists
        fabForumShowHasVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playPresent(presentFile);
            }
        });

    }

    private void playPresent(String presentFile) {
        String presentPath = MyConvertors.convertFileNameToUrl(presentFile);
        String storage_present_location= currentForum.get(0).getStorage_present_location();
        String storage_base_url;
        // Null, empty or "null" selects the stored default host here. Any other value is used
        // as the host itself.
        if((storage_present_location==null)||(Objects.equals(storage_present_location,""))|| Objects.equals(storage_present_location, "null")) {
            storage_base_url="https://"+pref.getString("default_storage_location","server.example")+"/presents/";
        } else {
            storage_base_url="https://"+storage_present_location+"/presents/";
        }
        String presentUrl = storage_base_url + presentPath + "/" + presentFile;
        Log.d(TAG, "playPresent  presentFile : " + presentFile);
        Log.d(TAG, "playPresent  presentPath : " + presentPath);
        Log.d(TAG, "playPresent  presentUrl : " + presentUrl);
        Bundle bundle = new Bundle();
        // The player receives only "mediaUrl"; the type of media is not passed on.
        PlayerViewDialogFragment playerViewDialogFragment = new PlayerViewDialogFragment();
        playerViewDialogFragment.show(requireActivity().getSupportFragmentManager(), "PlayerViewDF");
        bundle.putString("mediaUrl", presentUrl);
        playerViewDialogFragment.setArguments(bundle);
    }

    // The owner's photo URL. Both the GET_TARGET_USER_DATA handler (privates already here) and the
    // GET_TARGET_USER_PRIVATES handler (privates arrived after the user data) load it. A null, ""
    // or "null" storage location falls back to the stored default host.
    private String targetUserPhotoUrl() {
        // Reads owner element 0, so it must only be called after targetUser is parsed.
        String photo = targetUser.get(0).getPhoto();
        String image_path = MyConvertors.convertFileNameToUrl(photo);
        String storage_photo_location= targetUser.get(0).getStorage_photo_location();
        String photo_storage_location=storage_photo_location;
        if((storage_photo_location==null)||(Objects.equals(storage_photo_location,""))|| Objects.equals(storage_photo_location, "null")) {
            photo_storage_location=pref.getString("default_storage_location","server.example");
        }
        return "https://"+photo_storage_location+"/photos/" + image_path + "/" + photo;
    }


 /**
  * Builds the one callback shared by every request. Unlisted tags such as "INCREASE_HITS" match no
  * case, so their replies are ignored.
  */
 void initVolleyCallback() {
        Log.i(TAG, "initVolleyCallback");
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String tag) {
                // Each case handles the reply to the request sent with the same tag string; a new
                // request needs both the tag and a case here.
                switch (tag) {

                    case "GET_FORUM_DATA":
                        Log.i("GET_FORUM_DATA", "notifySuccess : " + response);
                        // Replies of "[]" or "error" leave forum_data_received false, so the
                        // content stays hidden behind the progress bar.
                        if (!response.equals("[]") && !response.equals("error")) {
                            Log.i(TAG, "forum_data_received");
                            currentForum = new CurrentForumParser().parseJson(response);
                            forum_data_received=true;
                            // The receipt flag and checkReceivedData come before the status check,
                            // so content may be revealed just before setupDialogShow dismisses the
                            // dialog.
                            checkReceivedData();

                            checkFakeHint();

                            Log.d("GET_FORUM_DATA", "forum status : " + currentForum.get(0).getStatus());
                            // "showing" shows the comment form and counts a hit; "expired" shows
                            // the forum without the form and also counts a hit. Any other status
                            // goes to setupDialogShow, which does nothing for agents, so they stay
                            // on this dialog.
                            if (Objects.equals(currentForum.get(0).getStatus(), "showing")) {

                                cvForumShowComment.setVisibility(View.VISIBLE);
                                llForumShow.setVisibility(View.VISIBLE);

                                increaseHits();

                            } else if (Objects.equals(currentForum.get(0).getStatus(), "expired")) {

                                cvForumShowComment.setVisibility(View.GONE);
                                llForumShow.setVisibility(View.VISIBLE);

                                increaseHits();

                            } else {

                                setupDialogShow("not_showing_status");

                            }
                            //---------------------------------------------------------------------MainPhoto
                            if (!currentForum.get(0).getPhoto().equals("-1")) {
                                //declaring variables
                                String photo = "";
                                String image_path = "";
                                String storage_photo_location= "";
                                String photo_storage_location="";
                                //getting file name
                                photo = currentForum.get(0).getPhoto();
                                //corresponding file name
                                image_path = MyConvertors.convertFileNameToUrl(currentForum.get(0).getPhoto());
                                // The forum's photo host follows the same rule as the other URLs:
                                // a null, "" or "null" location falls back to the stored default
                                // host.
                                storage_photo_location= currentForum.get(0).getStorage_photo_location();

                                if((storage_photo_location==null)||(Objects.equals(storage_photo_location,""))|| Objects.equals(storage_photo_location, "null")) {
                                    photo_storage_location=pref.getString("default_storage_location","server.example");
                                } else {
                                    photo_storage_location=storage_photo_location;
                                }

                                //fetching photo
                                mainPhotoUrl = "https://"+photo_storage_location+"/photos/" + image_path + "/" + photo;
                            } else {
                                //target user data not received yet
                                if (!target_user_data_received) mainPhotoUrl = "https://server.example/photos/FX/forums.png";
                                    //target user data received
                                else if(targetUser.get(0).getRole_code()!=null) mainPhotoUrl = "https://server.example/photos/FX/forums.png";
                            }
                            // The main photo is fetched as a bitmap into mainPhotoBitmap and
                            // cached on disk; no view is updated from this load here.
                            Glide.with(mContext)
                                    .asBitmap()
                                    .load(mainPhotoUrl)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .centerCrop()
                                    .into(new CustomTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                            mainPhotoBitmap = resource;
                                        }

                                        @Override
                                        public void onLoadCleared(@Nullable Drawable placeholder) {

                                        }
                                    });

                            // The introduction is clipped to 53 characters before its digits are
                            // converted by MyConvertors.enToFa.
                            tvForumShowIntroduction.setText(MyConvertors.enToFa(MyConvertors.clipText(currentForum.get(0).getIntroduction(), 53)));


                            Log.d("GET_FORUM_DATA", "tvForumShowDescription : " + currentForum.get(0).getDescription());
                            //------------------------------------------------------------------description
                            //empty description
                            if (Objects.equals(currentForum.get(0).getDescription(), "-1")) {

                                // "-1" marks a forum with no description, so the whole section is
                                // hidden.
                                llForumShowDescription.setVisibility(View.GONE);

                            } else {

                                llForumShowDescription.setVisibility(View.VISIBLE);
                                tvForumShowDescription.setText(MyConvertors.enToFa(currentForum.get(0).getDescription()));

                            }
                            //---------------------------------------------------------------------------Bookmarks
                            Log.d("GET_FORUM_DATA", "Bookmarks from sever : " + currentForum.get(0).getBookmarks());
                            // The second argument selects the unit kind: "" for bookmarks and
                            // hits, "user" for members and "item" for comments.
                            String[] bookmarksCountUnitFa = MyConvertors.getReadableCountUnitFa(currentForum.get(0).getBookmarks(), "");
                            String bookmarksCount = bookmarksCountUnitFa[0];
                            String bookmarksUnit = bookmarksCountUnitFa[1];
                            Log.d("GET_FORUM_DATA", "BookmarksCount : " + bookmarksCount);
                            Log.d("GET_FORUM_DATA", "BookmarksUnit : " + bookmarksUnit);
                            tvForumShowBookmarkCount.setText(bookmarksCount);
                            tvForumShowBookmarkUnit.setText(bookmarksUnit);

                            //---------------------------------------------------------------------------Hits
                            Log.d("GET_FORUM_DATA", "Hits from sever : " + currentForum.get(0).getHits());
                            String[] hitsCountUnitFa = MyConvertors.getReadableCountUnitFa(currentForum.get(0).getHits(), "");
                            String hitsCount = hitsCountUnitFa[0];
                            String hitsUnit = hitsCountUnitFa[1];
                            Log.d("GET_FORUM_DATA", "HitsCount : " + hitsCount);
                            Log.d("GET_FORUM_DATA", "HitsUnit : " + hitsUnit);
                            tvForumShowHitsCount.setText(hitsCount);
                            tvForumShowHitsUnit.setText(hitsUnit);

                            //---------------------------------------------------------------------------Members
                            Log.d("GET_FORUM_DATA", "members from sever : " + currentForum.get(0).getMembers_count());
                            String[] membersCountUnitFa = MyConvertors.getReadableCountUnitFa(currentForum.get(0).getMembers_count(), "user");
                            String membersCount = membersCountUnitFa[0];
                            String membersUnit = membersCountUnitFa[1];
                            Log.d("GET_FORUM_DATA", "membersCount : " + membersCount);
                            Log.d("GET_FORUM_DATA", "membersUnit : " + membersUnit);
                            tvForumShowMembersCount.setText(membersCount);
                            tvForumShowMembersUnit.setText(membersUnit);

                            //---------------------------------------------------------------------------Comments
                            Log.d("GET_FORUM_DATA", "Comments from sever : " + currentForum.get(0).getComments_count());
                            String[] commentsCountUnitFa = MyConvertors.getReadableCountUnitFa(currentForum.get(0).getComments_count(), "item");
                            String commentsCount = commentsCountUnitFa[0];
                            String commentsUnit = commentsCountUnitFa[1];
                            Log.d("GET_FORUM_DATA", "CommentsCount : " + commentsCount);
                            Log.d("GET_FORUM_DATA", "CommentsUnit : " + commentsUnit);
                            tvForumShowCommentsCount.setText(commentsCount);
                            tvForumShowCommentsUnit.setText(commentsUnit);

                            Log.d("GET_FORUM_DATA", "User_id : "+ currentForum.get(0).getUser_id() );
                            Log.d("GET_FORUM_DATA", "roleCode : " + currentUserRoleCode);
                            Log.d("GET_FORUM_DATA", "status : " + currentForum.get(0).getStatus());

                            //present file
                            String present_file=currentForum.get(0).getPresent_file();
                            // Present-file rows and their click targets are set up on every forum
                            // reply, whatever the status.
                            setupPresentFile(present_file);

                            // Admins and inspectors see approve when the forum is "rejected" and
                            // un-approve for any other status; everyone else sees neither.
                            if ((current_user_is_admin) || (current_user_is_inspector) ) {

                                if (Objects.equals(currentForum.get(0).getStatus(), "rejected")) {
                                    fabForumShowApprove.setVisibility(View.VISIBLE);
                                    fabForumShowUnApprove.setVisibility(View.GONE);
                                } else {
                                    fabForumShowApprove.setVisibility(View.GONE);
                                    fabForumShowUnApprove.setVisibility(View.VISIBLE);
                                }

                            } else {

                                fabForumShowApprove.setVisibility(View.GONE);
                                fabForumShowUnApprove.setVisibility(View.GONE);

                            }
                        }
                        break;
                    case "GET_TARGET_USER_DATA":
                        Log.i("GET_TARGET_USER_DATA", "notifySuccess : " + response);
                        // Only "[]" counts as empty here, so target_user_data_received and the
                        // forum request depend on a non-empty reply.
                        if (!response.equals("[]")) {
                            targetUserDataString=response;
                            targetUser = new CurrentUserParser().parseJson(response);
                            target_user_data_received = true;
                            Log.i(TAG, "user_data_received");

                            // An inactive owner redirects only non-agent viewers; agents continue
                            // to the forum request.
                            if (!targetUser.get(0).getIs_active() && !current_user_is_agent) {
                                setupDialogShow("user_inactive");
                                // This break skips the rest of this case for non-agents. No forum
                                // request is sent, and no name, photo or report-button handling
                                // happens.
                                break;
                            } else {
                                checkReceivedData();
                                // The forum request is sent only from here: after the target
                                // user's data has arrived and the user is active or the viewer is
                                // an agent. So GET_FORUM_DATA is always handled after
                                // GET_TARGET_USER_DATA, and for a non-agent an inactive user means
                                // forum data is never requested.
                                getForumData();
                            }

                            // Compares the stored long id with the owner id; when they match the
                            // report button hides, so owners cannot report their own forum.
                            if(pref.getLong("user_id",-1L)==targetUser.get(0).getId()){
                                //user can not report himself or herself
                                fabForumShowReport.setVisibility(View.GONE);
                            }

                            //MainPhoto
                            Log.d("GET_TARGET_USER_DATA", "getPhoto != -1 : " + !targetUser.get(0).getPhoto().equals("-1"));
                            // A 5% size thumbnail request for the same URL is shown while the full
                            // 150x150 image loads.
                            RequestBuilder<Drawable> thumbnailRequest = Glide.with(mContext)
                                    .asDrawable().sizeMultiplier(0.05f);

                            tvForumShowUserName.setText(targetUser.get(0).getProfile_name());

                            String userUrlImage;
                            // The owner's photo is used only when three things hold: the photo is
                            // not "-1", the privates have already arrived, and they allow photo
                            // details. The choice here uses whatever privates are present at this
                            // moment; if they arrive later, their handler loads the photo.
                            // Otherwise the role's default image is used.
                            if (!targetUser.get(0).getPhoto().equals("-1") && targetUserPrivates !=null) {
                                if(target_user_privates_received){
                                    if (targetUserPrivates.get(0).getPhoto_details_allowed()){
                                        //fetching photo (the same URL as the late-privates load in GET_TARGET_USER_PRIVATES)
                                        userUrlImage = targetUserPhotoUrl();
                                        Log.d("GET_TARGET_USER_DATA","imagePath : "+MyConvertors.convertFileNameToUrl(targetUser.get(0).getPhoto()));
                                        Log.d("GET_TARGET_USER_DATA","userUrl : "+userUrlImage);
                                    } else {

                                        userUrlImage = MyImageUtils.changePhotoByDefault(targetUser.get(0).getRole_code());

                                    }
                                } else {

                                    userUrlImage = MyImageUtils.changePhotoByDefault(targetUser.get(0).getRole_code());

                                }
                            } else {

                                userUrlImage = MyImageUtils.changePhotoByDefault(targetUser.get(0).getRole_code());

                            }

                            // Loads either the owner's photo URL or the role default into the
                            // round avatar at 150x150, cached on disk.
                            Glide.with(mContext)
                                    .load(userUrlImage)
                                    .thumbnail(thumbnailRequest.load(userUrlImage))
                                    .override(150, 150)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .centerCrop()
                                    .into(sivForumShowUserPhoto);

                            Log.d("GET_TARGET_USER_DATA", "Role_code : " + targetUser.get(0).getRole_code());

                        } else Log.d("GET_TARGET_USER_DATA", "response = [] ");
                        break;
                    case "GET_CURRENT_USER_ON_TARGET_USER_EVENTS":
                        // A null, empty or "no_match" reply sets no flag; the four flags then
                        // stay false.
                        user_on_user_events_received = true;
                        Log.i(TAG, "user_on_user_events_received");
                        // The receipt flag and checkReceivedData come before parsing, so an empty
                        // reply still counts as received.
                        checkReceivedData();
                        if (response != null && !response.equals("") && !response.equals("no_match")) {
                            currentUserOnTargetUserEvents = new UserOnUserEventsParser().parseJson(response);
                            // Element 0's four flags overwrite the values cleared in onCreateView;
                            // blocked() and the report button read them later.
                            targetUserBlockedByOperator = currentUserOnTargetUserEvents.get(0).getBlock_is_active();
                            targetUserReportedByOperator = currentUserOnTargetUserEvents.get(0).getTarget_reported_by_operator();
                            operatorBlockedByTargetUser = currentUserOnTargetUserEvents.get(0).getOperator_blocked_by_target();
                            operatorReportedByTargetUser = currentUserOnTargetUserEvents.get(0).getOperator_reported_by_target();
                            // Only a block redirects; after a report the forum stays open and its
                            // report button shows the repeated-report notice.
                            if (targetUserBlockedByOperator || operatorBlockedByTargetUser)
                                setupDialogShow("user_blocked");
                        }
                        break;
                    case "CONFIRM_BOOKMARK":
                        Log.i("CONFIRM_BOOKMARK", "notifySuccess : " + response);
                        // The buttons swap on any successful reply, whatever the body holds.
                        fabForumShowBookmarkIsOn.setVisibility(View.VISIBLE);
                        fabForumShowBookmarkIsOff.setVisibility(View.GONE);
                        popupIsLocked=false;
                        bookmarkIsActive=true;
                        break;
                    case "CANCEL_BOOKMARK":
                        Log.i("CANCEL_BOOKMARK", "notifySuccess : " + response);
                        fabForumShowBookmarkIsOn.setVisibility(View.GONE);
                        fabForumShowBookmarkIsOff.setVisibility(View.VISIBLE);
                        popupIsLocked=false;
                        bookmarkIsActive=false;
                        break;
                    // The event reply is only logged; nothing on screen depends on it.
                    case "SET_COMMENT":
                        Log.i("SET_COMMENT", "notifySuccess : " + response);
                        break;
                    case "GET_CURRENT_USER_ON_TARGET_EVENTS":
                        Log.i("USER_ON_TARGET_EVENTS", "notifySuccess : " + response);

                        // No events means no bookmark. targetReported is left as it was, which is
                        // false for a new instance.
                        if (response == null || Objects.equals(response, "") || response.equals("no_match")) {
                            //current_User_is_Not_In_Event_With_Target_User
                            user_on_forum_events_received = true;
                            checkReceivedData();
                            fabForumShowBookmarkIsOn.setVisibility(View.GONE);
                            fabForumShowBookmarkIsOff.setVisibility(View.VISIBLE);
                            bookmarkIsActive=false;
                        } else {

                            Log.i(TAG, "user_on_hiring_events_received");

                            currentUserOnForumEvents = new UserOnForumEventsParser().parseJson(response);
                            user_on_forum_events_received = true;

                            checkReceivedData();


                            Log.i("USER_ON_TARGET_EVENTS", "Bookmark_is_active : " + currentUserOnForumEvents.get(0).getBookmark_is_active());
                            // The toggle shows "IsOn" when element 0 reports an active bookmark
                            // and "IsOff" otherwise.
                            if (currentUserOnForumEvents.get(0).getBookmark_is_active()) {
                                fabForumShowBookmarkIsOn.setVisibility(View.VISIBLE);
                                fabForumShowBookmarkIsOff.setVisibility(View.GONE);
                                bookmarkIsActive=true;
                            } else {
                                fabForumShowBookmarkIsOn.setVisibility(View.GONE);
                                fabForumShowBookmarkIsOff.setVisibility(View.VISIBLE);
                                bookmarkIsActive=false;
                            }
                            // Feeds setupDialogShow's block test; it is read only when a
                            // "user_blocked" reason is given.
                            targetReported = currentUserOnForumEvents.get(0).getReported();
                        }
                        Log.d("USER_ON_TARGET_EVENTS", "reported : " + targetReported);
                        break;
                    case "GET_TARGET_USER_PRIVATES":
                        Log.i("GET_TARGET_PRIVATES", "notifySuccess : " + response);
                        // A "[]" reply still marks privates as received, so checkReceivedData can
                        // finish, but targetUserPrivates becomes null and the owner-data handler
                        // then uses the role default photo.
                        if (!response.equals("[]")) {

                            Log.i(TAG, "target_user_privates_received");

                            targetUserPrivates = new CurrentUserPrivatesParser().parseJson(response);
                            target_user_privates_received=true;
                            checkReceivedData();
                            // The owner's photo is loaded here when the user data arrived first.
                            if (target_user_data_received && !targetUser.get(0).getPhoto().equals("-1")
                                    && targetUserPrivates.get(0).getPhoto_details_allowed()) {
                                Glide.with(mContext)
                                        .load(targetUserPhotoUrl())
                                        .override(150, 150)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .centerCrop()
                                        .into(sivForumShowUserPhoto);
                            }

                        } else {
                            Log.d("GET_TARGET_PRIVATES", "response = [] ");
                            // Setting null, not an empty list, is what the owner-data handler's
                            // null test relies on.
                            targetUserPrivates = null;
                            target_user_privates_received = true;
                            checkReceivedData();
                        }
                        break;
                    // A success reply shows a notice, reloads comments from page 0 with
                    // dataListChanged set so the next GET_COMMENTS clears the list, resets
                    // currentPage, posts the comment event and finally clears the form.
                    case "CREATE_FORUM_COMMENT":
                        Log.i("CREATE_FORUM_COMMENT", "notifySuccess : " + response);

                        // A reply of "[]" means the comment was not created. The form keeps its
                        // text, and the submit button returns.
                        if(!Objects.equals(response, "[]")) {

                            //managing views
                            btForumShowCommentSubmit.setVisibility(View.VISIBLE);
                            llForumShowCommentProgressbar.setVisibility(View.GONE);

                            String header = res.getString(R.string.received_comment_header);
                            String message = res.getString(R.string.received_comment_message);
                            // requestCreateEvent must stay before clear_comment_box, since
                            // clear_comment_box resets comment to "-1" and the event sends
                            // comment.
                            MyCustomBottomSheet.showOkWithHeader(mContext, null,
                                    null, header, message,
                                    res.getString(R.string.ok), new Callable<Void>() {
                                        @Override
                                        public Void call() throws Exception {
                                            return null;
                                        }
                                    });
                            //requesting forum comments
                            getForumComments(0);
                            //forum comments have been listCleared
                            dataListChanged=true;
                            //variable page is getting back to the first
                            currentPage=0;
                            //creating event
                            requestCreateEvent(response);

                            //editText is clean and text vars are reset
                            clear_comment_box();
                            // Setting the text fires the comment TextWatcher again, which keeps
                            // comment at "-1".
                            etForumShowComment.setText("");
                        } else {
                            // On "[]" only the submit button returns; the text and linked fields
                            // stay for another try.
                            btForumShowCommentSubmit.setVisibility(View.VISIBLE);
                            llForumShowCommentProgressbar.setVisibility(View.GONE);
                        }

                        break;
                    case "GET_COMMENTS":
                        Log.i("GET_COMMENTS", "notifySuccess : " + response);
                        // A "[]" page adds nothing, so the list and adapter stay as they were once
                        // the server runs out of comments.
                        if(!Objects.equals(response, "[]")) {

                            //prepare adapter
                            forumShowCommentAdapter = new ForumShowCommentAdapter(getContext(), new ArrayList<>(), position -> {
                                //refreshing adapter
                                getForumComments(0);
                                //forum comments have been listCleared
                                dataListChanged=true;
                                //variable page is getting back to the first
                                currentPage=0;
                            });

                            // A new adapter is made for every page; its callback reloads from page
                            // 0 with dataListChanged set, the same reset used after posting a
                            // comment.
                            newForumComments = new ForumCommentParser().parseJson(response);

                            // For example, after two pages of 10 the list holds 20; a reload sets
                            // dataListChanged, so the next reply clears the list and it holds only
                            // the first page's 10.
                            if(dataListChanged) {
                                allForumComments.clear();
                            }
                            allForumComments.addAll(newForumComments);
                            Log.d("Endless_Test","notifySuccess newForumComments.size : "+newForumComments.size());
                            Log.d("Endless_Test","notifySuccess allForumComments.size : "+allForumComments.size());
                            //--------------------------------------------------------------recycler
                            forumCommentsRecyclerViewState=rvForumCommentsRecycler.getLayoutManager().onSaveInstanceState();
                            rvForumCommentsRecycler.setAdapter(forumShowCommentAdapter);
                            forumShowCommentAdapter.replaceData(allForumComments);
                            dataListChanged=false;
                            rvForumCommentsRecycler.getLayoutManager().onRestoreInstanceState(forumCommentsRecyclerViewState);
                        }

                        break;
                    case "APPROVE_FORUM":
                        // Any reply other than "no_match" swaps the buttons, so the inspector can
                        // undo the action at once.
                        if(!response.equals("no_match")) {
                            fabForumShowApprove.setVisibility(View.GONE);
                            fabForumShowUnApprove.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "UN_APPROVE_FORUM":
                        if(!response.equals("no_match")) {
                            fabForumShowApprove.setVisibility(View.VISIBLE);
                            fabForumShowUnApprove.setVisibility(View.GONE);
                        }
                        break;
               }
            }

            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                // Any failed request, whatever its tag, dismisses this dialog and opens the
                // network error page; error_page_is_on is not checked here.
                Log.d(TAG, "notifyError: "+error);
                dismiss();
                Log.d(TAG, "notifyError showVolleyErrorPage command");
                new MyErrorController(mContext).showVolleyErrorPage(error,"ForumShowDF");
            }

            // Image responses are not used by this fragment.
            @Override
            public void deliverImageResponse(Bitmap bitmap, String tag) {

            }
        };
    }

    /**
     * Resets the comment text, the linked page and the web field. Clearing the two text fields
     * fires their TextWatchers, which set comment and linked_web_url_after back to "-1".
     */
    private void clear_comment_box() {
        etForumShowComment.getText().clear();
        etForumShowComment.setText("");
        comment="-1";
        tvForumShowLinkedPageIntroduction.setText("");
        linked_page_introduction_after="-1";
        linked_page_id_after="-1";
        linked_page_user_id_after="-1";
        linked_page_subject_after="-1";
        etForumShowWeb.getText().clear();
        etForumShowWeb.setText("");
    }

    /**
     * No hit is counted without a stored login ("-1") or when the viewer is the forum owner; for
     * example, currentUserId "15" with targetUserId "15" sends nothing.
     */
    private void increaseHits() {
        if(!Objects.equals(currentUserId, "-1") && !Objects.equals(currentUserId, targetUserId)) {
            Map<String,String> postParameters=new HashMap<>();
            postParameters.put("operator_id", ""+pref.getLong("user_id",-1L));
            postParameters.put("target_id", forumId);
            postParameters.put("subject", "forums");
            mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,"https://server.example/api/events/increase_hits",null,postParameters,
                    "INCREASE_HITS");

        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Log.i(TAG, "onActivityCreated");
        // The dialog exists by this point, so its window can take the slide animation style.
        super.onActivityCreated(savedInstanceState);
        //-----------------------------------------------------------------slide up and slide down animation
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

    }

//-----------------------------------------------------------------------------------------helpMethods
    private void openNodeBlogDF(String nodeTag) {
        // Opens the help blog dialog for the given node tag; its result callback does nothing.
        NodeBlogsDialogFragment nodeBlogsDialogFragment = new NodeBlogsDialogFragment(result -> {

        });
        nodeBlogsDialogFragment.show(requireActivity().getSupportFragmentManager(), "NodeForumDF");
        Bundle bundle = new Bundle();
        bundle.putString("node_tag", nodeTag);
        bundle.putString("from", "ForumShowDF");
        nodeBlogsDialogFragment.setArguments(bundle);
    }

}
