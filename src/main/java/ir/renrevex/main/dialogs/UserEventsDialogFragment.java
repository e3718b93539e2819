/*
 * Shows a full-screen dialog that lists the signed-in user's events of one kind, chosen by the
 * "usage" string in the fragment arguments, fetched page by page from a backend and filtered on
 * the client with chips. onCreate builds the Volley callback and then the service that uses it.
 * onCreateView binds the views, sends the first request through manageEventsDialogContent, and
 * wires the chip groups, the More row and a scroll listener. Each response reaches notifySuccess,
 * which appends to allUserEvents, rebuilds the adapter, reapplies the last filter string and
 * checks the "All" chip that fits the usage. The page counter, the last request name and the
 * filter string are fields shared by the listeners, the fetch methods and the callback.
 */
package ir.renrevex.main.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.adapters.UserEventAdapter;
import ir.renrevex.main.models.UserEvent;
import ir.renrevex.main.parsers.UserEventParser;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.utils.MyRecyclerViewScrollListener;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * The usage argument decides which fetch method runs and which chip group shows. Paging state
 * lives in currentPage and allUserEvents, and current_request lets an adapter "refresh" rerun the
 * same fetch from its first page.
 */
public class UserEventsDialogFragment extends DialogFragment

{

    // volley
    VolleyService mVolleyService;
    /**
     * Captured in onCreate and handed to every MyErrorController built here, including the ones
     * built inside the network callback after the view exists.
     */
    Context mContext;

    //shared preferences
    SharedPreferences pref;

    // rv
    RecyclerView userEventRecycler;
    /**
     * Replaced by a new instance on each successful response and null until the first one arrives,
     * which is why every chip listener returns early while it is null.
     */
    UserEventAdapter userEventAdapter;

    // cp
    public Chip cpChecked;
    /**
     * Checked from notifySuccess for block, bookmark and visit; once the inner subject listener is
     * installed, checking it filters on all eleven subjects.
     */
    public Chip cpUserEventFilterBySubjectAll;
    /**
     * Checked from notifySuccess for input_message, so the sender group listener can apply the
     * four-status filter and show the More row.
     */
    public Chip cpUserInputMessageFilterBySenderAll;
    /**
     * Checked from notifySuccess for the six input invite usages and for input_request and
     * input_proposal.
     */
    public Chip cpUserInputMessageFilterBySenderShortedAll;
    /**
     * Checked from notifySuccess for output_message, output_request, output_proposal and the six
     * output invite usages.
     */
    public Chip cpUserOutputMessageFilterBySeenAll;


    // cg
    public ChipGroup cgUserEventFilterBySubject;
    /**
     * Shown only for input_message; its chips choose among four sender and seen status
     * combinations.
     */
    public ChipGroup cgUserInputMessageFilterBySender;
    /**
     * Shown for the input invite usages, input_request and input_proposal, offering only an all
     * choice and an unseen choice.
     */
    public ChipGroup cgUserInputMessageFilterBySenderShorted;
    /**
     * Shown for every usage that starts with output_, offering all, unseen and seen.
     */
    public ChipGroup cgUserOutputMessageFilterBySeen;

    // pb
    ProgressBar pbUserEventProgressbar;

    //iv
    ImageView ivUserEventDialogBack;

    //cp
    public Chip cpUserEventFilters;

    // tv
    TextView tvUserEventTitle;
    /**
     * Together with tvUserEventNoItemCode and llUserEventNoItem this forms the empty state that
     * the adapter turns on with its "no_data" result.
     */
    TextView tvUserEventNoItem;
    TextView tvUserEventNoItemCode;
    /**
     * Hidden while a later page loads, when pbUserEventProgressbar takes its place inside the More
     * row, and shown again by notifySuccess.
     */
    TextView tvUserEventMore;

    // ll
    LinearLayoutCompat llUserEventNoItem;
    /**
     * The tap target for the next page; its visibility is written by the chip listeners, the
     * scroll listener and notifySuccess, so whichever ran last wins.
     */
    LinearLayoutCompat llUserEventMore;

    // scrollview
    ScrollView svUserEvent;

    // cl
    ConstraintLayout clUserEventFiltersContainer;


    // filter limited String
    String adapter_filter_value="";

    // vars
    int recordsCountPerPage;
    /**
     * Zero-based page counter. The requests send it plus one, and notifySuccess treats 0 as a
     * first load that needs no scroll restore.
     */
    int currentPage;
    /**
     * Name of the last fetch method run; it must equal one of the four literals in the adapter's
     * "refresh" switch, or a refresh sends nothing.
     */
    String current_request;
    /**
     * Must be non-null before manageEventsDialogContent runs, since a switch on a null String
     * throws NullPointerException; a value matching no case sends no request and leaves the title
     * unset.
     */
    String usage;
    /**
     * Set by a "refresh" from the adapter and cleared only after a non-empty response has been
     * handed to the adapter.
     */
    boolean dataListChanged = false;
    Resources res;
    /**
     * Kept so the previous instance can be removed before a new one is added, leaving at most one
     * attached at a time.
     */
    MyRecyclerViewScrollListener mScrollListener;

    // arrayLists
    public ArrayList<UserEvent> newUserEvents;
    /**
     * Every page loaded since the last refresh, in arrival order; the adapter is always given this
     * whole list, not only the newest page.
     */
    public ArrayList<UserEvent> allUserEvents = new ArrayList<>();

    // parcelable recycler view states
    Parcelable userEventsRecyclerViewState;

    // interfaces
    MainActivity.VolleyResult mResultCallback = null;

    // constants
    private final String TAG = "UserEventsDialog";

    // control more button
    boolean moreButtonCanBeVisible = true;

    @Override
    public int getTheme()
    {
        Log.i(TAG, "getTheme method");
        // Every dialog this fragment creates uses the MyFullScreenDialog style.
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Log.i(TAG, "onResume method");

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate method");
        mContext = getContext();
        // Must run before the next line: VolleyService receives the current value of
        // mResultCallback, so a service built first would be handed null instead of the callback.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, this.getContext());
        // The caller must put a "usage" string in the arguments; when the key is absent getString
        // returns null and the later switch on usage throws.
        usage = getArguments().getString("usage");
        Log.d(TAG, "usage : " + usage);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        Log.i(TAG, "onCreateView method");
        View view = inflater.inflate(R.layout.dialog_fragment_user_events, container, false);
        // The same preferences file supplies the user id sent with every request; a missing id is
        // read as -1 and sent as "-1".
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        res = getResources();
        // Falls back to 20 when no value is stored under this key.
        recordsCountPerPage = pref.getInt("events_records_count_per_page", 20);

        svUserEvent = view.findViewById(R.id.sv_user_event);
        clUserEventFiltersContainer = view.findViewById(R.id.cl_user_event_filters_container);
        pbUserEventProgressbar = view.findViewById(R.id.pb_user_event_progressbar);
        userEventRecycler = view.findViewById(R.id.rv_user_event);
        cgUserEventFilterBySubject = view.findViewById(R.id.cg_user_event_filter_by_subject);
        cgUserInputMessageFilterBySender = view.findViewById(R.id.cg_user_input_message_filter_by_sender);
        cgUserInputMessageFilterBySenderShorted = view.findViewById(R.id.cg_user_input_message_filter_by_sender_shorted);
        cgUserOutputMessageFilterBySeen = view.findViewById(R.id.cg_user_output_message_filter_by_seen);
        cpUserEventFilterBySubjectAll = view.findViewById(R.id.cp_user_event_filter_by_subject_all);
        cpUserInputMessageFilterBySenderAll = view.findViewById(R.id.cp_user_input_message_filter_by_sender_all);
        cpUserInputMessageFilterBySenderShortedAll = view.findViewById(R.id.cp_user_input_message_filter_by_sender_shorted_all);
        cpUserOutputMessageFilterBySeenAll = view.findViewById(R.id.cp_user_output_message_filter_by_seen_all);
        ivUserEventDialogBack = view.findViewById(R.id.iv_user_event_back);
        cpUserEventFilters = view.findViewById(R.id.cp_user_event_filters);
        tvUserEventTitle = view.findViewById(R.id.tv_user_event_title);
        tvUserEventNoItem = view.findViewById(R.id.tv_user_event_no_item);
        tvUserEventNoItemCode = view.findViewById(R.id.tv_user_event_no_item_code);
        llUserEventNoItem = view.findViewById(R.id.ll_user_event_no_item);
        tvUserEventMore = view.findViewById(R.id.tv_user_event_more);
        llUserEventMore = view.findViewById(R.id.ll_user_event_more);
        // Starting at 0 makes the first request show MyErrorController's progress bar and keeps
        // notifySuccess from restoring a scroll position.
        currentPage = 0;

        // Sets the title and chip visibility for the usage and sends the first request; the chip,
        // More and scroll listeners below are attached after it has been sent.
        manageEventsDialogContent(currentPage);

        // Lets the filters chip hold a checked state while each tap also toggles the filter
        // container below.
        cpUserEventFilters.setCheckable(true);
        cpUserEventFilters.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                // toggle filters layout
                if ((clUserEventFiltersContainer.getVisibility() == View.VISIBLE))
                {
                    clUserEventFiltersContainer.setVisibility(View.GONE);
                } else
                {
                    clUserEventFiltersContainer.setVisibility(View.VISIBLE);
                }

            }
        });

        // the first check only records the chip and installs the listener that applies the subject filter
        cgUserEventFilterBySubject.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(ChipGroup chipGroup, int checkedId)
            {
                Log.i(TAG, "cgUserEventFilterBySubject onCreateView onCheckedChanged");
                // Any change of subject hides the More row; the scroll listener can show it again
                // on the next downward scroll.
                llUserEventMore.setVisibility(View.GONE);

                // Stored in the shared cpChecked field, so it holds the chip from whichever group
                // changed last.
                cpChecked = view.findViewById(checkedId);
                // From here on this inner listener replaces the outer one, so the first check
                // event in this group only stores cpChecked and applies no filter. Every later
                // check runs the switch below.
                cgUserEventFilterBySubject.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener()
                {
                    @Override
                    public void onCheckedChanged(ChipGroup cg, int i)
                    {
                        Log.i(TAG, "cgUserEventFilterBySubject onResume onCheckedChanged");
                        // Without an adapter there is nothing to filter yet; the chosen value is
                        // not stored in this case.
                        if (userEventAdapter == null)
                            return;
                        switch (i)
                        {
                            case R.id.cp_user_event_filter_by_subject_all:
                                Log.i(TAG, "cp_user_event_filter_by_subject_all selected");
                                // Eleven subjects joined by commas; the two literals form one
                                // string, and each other case passes exactly one of these names to
                                // the adapter's Filter.
                                adapter_filter_value = "users,companies,charities,hirings,projects,freelanceAds,assets,campaigns," + "forums,needs,blogs";
                                userEventAdapter.getFilter().filter(adapter_filter_value);
                                break;
                            case R.id.cp_user_event_filter_users:
                                adapter_filter_value = "users";
                                userEventAdapter.getFilter().filter(adapter_filter_value);
                                break;
                            case R.id.cp_user_event_filter_companies:
                                adapter_filter_value = "companies";
                                userEventAdapter.getFilter().filter(adapter_filter_value);
                                break;
                            case R.id.cp_user_event_filter_charities:
                                adapter_filter_value = "charities";
                                userEventAdapter.getFilter().filter(adapter_filter_value);
                                break;
                            case R.id.cp_user_event_filter_hirings:
                                adapter_filter_value = "hirings";
                                userEventAdapter.getFilter().filter(adapter_filter_value);
                                break;
                            case R.id.cp_user_event_filter_projects:
                                adapter_filter_value = "projects";
                                userEventAdapter.getFilter().filter(adapter_filter_value);
                                break;
                            case R.id.cp_user_event_filter_freelanceAds:
                                adapter_filter_value = "freelanceAds";
                                userEventAdapter.getFilter().filter(adapter_filter_value);
                                break;
                            case R.id.cp_user_event_filter_assets:
                                adapter_filter_value = "assets";
                                userEventAdapter.getFilter().filter(adapter_filter_value);
                                break;
                            case R.id.cp_user_event_filter_campaigns:
                                adapter_filter_value = "campaigns";
                                userEventAdapter.getFilter().filter(adapter_filter_value);
                                break;
                            case R.id.cp_user_event_filter_forums:
                                adapter_filter_value = "forums";
                                userEventAdapter.getFilter().filter(adapter_filter_value);
                                break;
                            case R.id.cp_user_event_filter_needs:
                                adapter_filter_value = "needs";
                                userEventAdapter.getFilter().filter(adapter_filter_value);
                                break;
                            case R.id.cp_user_event_filter_blogs:
                                adapter_filter_value = "blogs";
                                userEventAdapter.getFilter().filter(adapter_filter_value);
                                break;
                            // An id outside this group leaves adapter_filter_value and the shown
                            // list unchanged.
                            default:
                                break;
                        }
                    }
                });
            }
        });

        cgUserInputMessageFilterBySender.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(ChipGroup chipGroup, int checkedId)
            {
                Log.i(TAG, "cgUserInputMessageFilterBySender onCheckedChanged");
                Log.d(TAG, "cgUserInputMessageFilterBySender checkedId : " + checkedId);
                // The More row is hidden on each change, and only the All chip below puts it back
                // at once.
                llUserEventMore.setVisibility(View.GONE);
                cpChecked = view.findViewById(checkedId);
                if (userEventAdapter == null)
                    return;

                switch (checkedId)
                {
                    case R.id.cp_user_input_message_filter_by_sender_all:
                        // Four statuses, one for each pairing of the user_ or admin_ prefix with
                        // the _new or _seen suffix; the three narrower chips each pick two of
                        // them.
                        adapter_filter_value = "user_seen,user_new,admin_new,admin_seen";
                        userEventAdapter.getFilter().filter(adapter_filter_value);
                        llUserEventMore.setVisibility(View.VISIBLE);
                        break;
                    case R.id.cp_user_input_message_filter_by_sender_no_admin:
                        adapter_filter_value = "user_seen,user_new";
                        userEventAdapter.getFilter().filter(adapter_filter_value);
                        break;
                    // The unseen choice keeps the two values that end in _new, one per sender.
                    case R.id.cp_user_input_message_filter_by_sender_no_seen:
                        adapter_filter_value = "user_new,admin_new";
                        userEventAdapter.getFilter().filter(adapter_filter_value);
                        break;
                    case R.id.cp_user_input_message_filter_by_sender_admin:
                        adapter_filter_value = "admin_new,admin_seen";
                        userEventAdapter.getFilter().filter(adapter_filter_value);
                        break;
                    default:
                        break;
                }
            }
        });


        cgUserInputMessageFilterBySenderShorted.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(ChipGroup chipGroup, int checkedId)
            {
                // Same pattern as the full sender group, except the More row is hidden before the
                // adapter check and the logging comes after it.
                llUserEventMore.setVisibility(View.GONE);
                cpChecked = view.findViewById(checkedId);
                if (userEventAdapter == null)
                    return;
                Log.i(TAG, "cgUserInputMessageFilterBySenderShorted onCheckedChanged");
                Log.d(TAG, "cgUserInputMessageFilterBySenderShorted checkedId : " + checkedId);

                switch (checkedId)
                {
                    case R.id.cp_user_input_message_filter_by_sender_shorted_all:
                        // Unlike the full sender group, All here lists only the two user_
                        // statuses, so admin_ values never pass this group's filters.
                        adapter_filter_value = "user_seen,user_new";
                        userEventAdapter.getFilter().filter(adapter_filter_value);
                        llUserEventMore.setVisibility(View.VISIBLE);
                        break;
                    case R.id.cp_user_input_message_filter_by_sender_shorted_no_seen:
                        adapter_filter_value = "user_new";
                        userEventAdapter.getFilter().filter(adapter_filter_value);
                        break;
                    default:
                        break;
                }
            }
        });

        cgUserOutputMessageFilterBySeen.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(ChipGroup chipGroup, int checkedId)
            {
                Log.i(TAG, "cgUserOutputMessageFilterBySeen onCheckedChanged");
                Log.d(TAG, "cgUserOutputMessageFilterBySeen checkedId : " + checkedId);
                llUserEventMore.setVisibility(View.GONE);
                cpChecked = view.findViewById(checkedId);
                if (userEventAdapter == null)
                    return;
                Log.d("rbChecked", "onCheckedChanged cpChecked : " + cpChecked.getId());

                switch (checkedId)
                {
                    case R.id.cp_user_output_message_filter_by_seen_all:
                        // The same four statuses as the sender group's All in a different order;
                        // the two narrower chips split them by the _new and _seen suffix.
                        adapter_filter_value = "user_new,admin_new,user_seen,admin_seen";
                        userEventAdapter.getFilter().filter(adapter_filter_value);
                        llUserEventMore.setVisibility(View.VISIBLE);
                        break;
                    case R.id.cp_user_output_message_filter_by_no_seen:
                        adapter_filter_value = "user_new,admin_new";
                        userEventAdapter.getFilter().filter(adapter_filter_value);
                        break;
                    case R.id.cp_user_output_message_filter_by_seen:
                        adapter_filter_value = "user_seen,admin_seen";
                        userEventAdapter.getFilter().filter(adapter_filter_value);
                        break;
                    default:
                        break;
                }
            }
        });


        ivUserEventDialogBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dismiss();
            }
        });


        // Requests the next page; the row itself acts as the button and stays in place while its
        // label is replaced by a spinner.
        llUserEventMore.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The counter advances before the request, so the request asks for the next server
                // page. Only onCreateView and a refresh reset it.
                currentPage += 1;
                // manageEventsDialogContent picks the fetch again from usage, so the title and
                // every chip group's visibility are rewritten on each page as well.
                manageEventsDialogContent(currentPage);
                // The label and spinner swap back in notifySuccess; for pages after the first no
                // MyErrorController progress bar is shown, so this spinner is the only loading
                // sign.
                tvUserEventMore.setVisibility(View.GONE);
                pbUserEventProgressbar.setVisibility(View.VISIBLE);

            }
        });

        // Stays attached for the life of the view, unlike mScrollListener, which notifySuccess
        // replaces on every response.
        userEventRecycler.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);


                // A positive dy means the list moved toward its end; the row reappears only while
                // the last response had items. A zero or negative dy, including the zero reported
                // after a layout pass, hides it.
                if (dy > 0)
                {
                    if (moreButtonCanBeVisible)
                    {
                        llUserEventMore.setVisibility(View.VISIBLE);
                    }
                } else
                {
                    llUserEventMore.setVisibility(View.GONE);
                }
            }
        });

        return view;
    }

    /**
     * Maps usage to a title, the one chip group to show and the fetch to run. buy, sale, block and
     * campaign_upload show no group and hide the filters chip; visit and bookmark show the subject
     * group; input_message shows the full sender group; the input invites, input_request and
     * input_proposal show the short sender group; every output_ usage shows the seen group.
     * input_message and the input invites use getTargetUserEvents, input_request
     * getTargetUserRequests, input_proposal getTargetUserProposals, and all others
     * getOperatorEvents.
     */
    private void manageEventsDialogContent(int page)
    {
        Log.i(TAG, "manageEventsDialogContent");
        Log.d(TAG, "manageEventsDialogContent usage : " + usage);

        // Each case writes all four group visibilities and the filters chip, so nothing from an
        // earlier call carries over, and each case ends by sending exactly one request.
        switch (usage)
        {

            case "buy":
                cgUserEventFilterBySubject.setVisibility(View.GONE);
                cgUserInputMessageFilterBySenderShorted.setVisibility(View.GONE);
                cgUserInputMessageFilterBySender.setVisibility(View.GONE);
                cgUserOutputMessageFilterBySeen.setVisibility(View.GONE);
                cpUserEventFilters.setVisibility(View.GONE);
                tvUserEventTitle.setText(res.getString(R.string.my_buys));
                getOperatorEvents(page);
                break;
            case "sale":
                cgUserEventFilterBySubject.setVisibility(View.GONE);
                cgUserInputMessageFilterBySenderShorted.setVisibility(View.GONE);
                cgUserInputMessageFilterBySender.setVisibility(View.GONE);
                cgUserOutputMessageFilterBySeen.setVisibility(View.GONE);
                cpUserEventFilters.setVisibility(View.GONE);
                tvUserEventTitle.setText(res.getString(R.string.my_sales));
                getOperatorEvents(page);
                break;

            case "visit":
                cgUserEventFilterBySubject.setVisibility(View.VISIBLE);
                cgUserInputMessageFilterBySenderShorted.setVisibility(View.GONE);
                cgUserInputMessageFilterBySender.setVisibility(View.GONE);
                cgUserOutputMessageFilterBySeen.setVisibility(View.GONE);
                cpUserEventFilters.setVisibility(View.VISIBLE);

                tvUserEventTitle.setText(res.getString(R.string.my_visits));
                getOperatorEvents(page);
                break;
            case "bookmark":
                cgUserEventFilterBySubject.setVisibility(View.VISIBLE);
                cgUserInputMessageFilterBySenderShorted.setVisibility(View.GONE);
                cgUserInputMessageFilterBySender.setVisibility(View.GONE);
                cgUserOutputMessageFilterBySeen.setVisibility(View.GONE);
                cpUserEventFilters.setVisibility(View.VISIBLE);
                tvUserEventTitle.setText(res.getString(R.string.my_bookmarks));
                getOperatorEvents(page);
                break;
            case "block":
                cgUserEventFilterBySubject.setVisibility(View.GONE);
                cgUserInputMessageFilterBySenderShorted.setVisibility(View.GONE);
                cgUserInputMessageFilterBySender.setVisibility(View.GONE);
                cgUserOutputMessageFilterBySeen.setVisibility(View.GONE);
                cpUserEventFilters.setVisibility(View.GONE);
                tvUserEventTitle.setText(res.getString(R.string.my_blocks));
                getOperatorEvents(page);
                break;
            case "input_message":
                cgUserEventFilterBySubject.setVisibility(View.GONE);
                cgUserInputMessageFilterBySenderShorted.setVisibility(View.GONE);
                cgUserInputMessageFilterBySender.setVisibility(View.VISIBLE);
                cgUserOutputMessageFilterBySeen.setVisibility(View.GONE);
                cpUserEventFilters.setVisibility(View.VISIBLE);
                tvUserEventTitle.setText(res.getString(R.string.my_input_messages));
                getTargetUserEvents(page);
                break;
            case "output_message":
                cgUserEventFilterBySubject.setVisibility(View.GONE);
                cgUserInputMessageFilterBySenderShorted.setVisibility(View.GONE);
                cgUserInputMessageFilterBySender.setVisibility(View.GONE);
                cgUserOutputMessageFilterBySeen.setVisibility(View.VISIBLE);
                cpUserEventFilters.setVisibility(View.VISIBLE);
                tvUserEventTitle.setText(res.getString(R.string.my_output_messages));
                getOperatorEvents(page);
                break;
            case "campaign_upload":
                cgUserEventFilterBySubject.setVisibility(View.GONE);
                cgUserInputMessageFilterBySenderShorted.setVisibility(View.GONE);
                cgUserInputMessageFilterBySender.setVisibility(View.GONE);
                cgUserOutputMessageFilterBySeen.setVisibility(View.GONE);
                cpUserEventFilters.setVisibility(View.GONE);
                tvUserEventTitle.setText(res.getString(R.string.my_campaign_uploads));
                getOperatorEvents(page);
                break;


            case "output_asset_invites":
                cgUserEventFilterBySubject.setVisibility(View.GONE);
                cgUserInputMessageFilterBySenderShorted.setVisibility(View.GONE);
                cgUserInputMessageFilterBySender.setVisibility(View.GONE);
                cgUserOutputMessageFilterBySeen.setVisibility(View.VISIBLE);
                cpUserEventFilters.setVisibility(View.VISIBLE);
                tvUserEventTitle.setText(res.getString(R.string.asset_invite));
                getOperatorEvents(page);
                break;
            case "output_hiring_invites":
                cgUserEventFilterBySubject.setVisibility(View.GONE);
                cgUserInputMessageFilterBySenderShorted.setVisibility(View.GONE);
                cgUserInputMessageFilterBySender.setVisibility(View.GONE);
                cgUserOutputMessageFilterBySeen.setVisibility(View.VISIBLE);
                cpUserEventFilters.setVisibility(View.VISIBLE);
                tvUserEventTitle.setText(res.getString(R.string.hiring_invite));
                getOperatorEvents(page);
                break;
            case "output_project_invites":
                cgUserEventFilterBySubject.setVisibility(View.GONE);
                cgUserInputMessageFilterBySenderShorted.setVisibility(View.GONE);
                cgUserInputMessageFilterBySender.setVisibility(View.GONE);
                cgUserOutputMessageFilterBySeen.setVisibility(View.VISIBLE);
                cpUserEventFilters.setVisibility(View.VISIBLE);
                tvUserEventTitle.setText(res.getString(R.string.project_invite));
                getOperatorEvents(page);
                break;
            case "output_freelanceAd_invites":
                cgUserEventFilterBySubject.setVisibility(View.GONE);
                cgUserInputMessageFilterBySenderShorted.setVisibility(View.GONE);
                cgUserInputMessageFilterBySender.setVisibility(View.GONE);
                cgUserOutputMessageFilterBySeen.setVisibility(View.VISIBLE);
                cpUserEventFilters.setVisibility(View.VISIBLE);
                tvUserEventTitle.setText(res.getString(R.string.freelanceAd_invite));
                getOperatorEvents(page);
                break;
            case "output_campaign_invites":
                cgUserEventFilterBySubject.setVisibility(View.GONE);
                cgUserInputMessageFilterBySenderShorted.setVisibility(View.GONE);
                cgUserInputMessageFilterBySender.setVisibility(View.GONE);
                cgUserOutputMessageFilterBySeen.setVisibility(View.VISIBLE);
                cpUserEventFilters.setVisibility(View.VISIBLE);
                tvUserEventTitle.setText(res.getString(R.string.campaign_invite));
                getOperatorEvents(page);
                break;
            case "output_forum_invites":
                cgUserEventFilterBySubject.setVisibility(View.GONE);
                cgUserInputMessageFilterBySenderShorted.setVisibility(View.GONE);
                cgUserInputMessageFilterBySender.setVisibility(View.GONE);
                cgUserOutputMessageFilterBySeen.setVisibility(View.VISIBLE);
                cpUserEventFilters.setVisibility(View.VISIBLE);
                tvUserEventTitle.setText(res.getString(R.string.forum_invite));
                getOperatorEvents(page);
                break;


            case "input_asset_invites":
                cgUserEventFilterBySubject.setVisibility(View.GONE);
                cgUserInputMessageFilterBySenderShorted.setVisibility(View.VISIBLE);
                cgUserInputMessageFilterBySender.setVisibility(View.GONE);
                cgUserOutputMessageFilterBySeen.setVisibility(View.GONE);
                cpUserEventFilters.setVisibility(View.VISIBLE);
                tvUserEventTitle.setText(res.getString(R.string.asset_invite));
                getTargetUserEvents(page);
                break;
            case "input_hiring_invites":
                cgUserEventFilterBySubject.setVisibility(View.GONE);
                cgUserInputMessageFilterBySenderShorted.setVisibility(View.VISIBLE);
                cgUserInputMessageFilterBySender.setVisibility(View.GONE);
                cgUserOutputMessageFilterBySeen.setVisibility(View.GONE);
                cpUserEventFilters.setVisibility(View.VISIBLE);
                tvUserEventTitle.setText(res.getString(R.string.hiring_invite));
                getTargetUserEvents(page);
                break;
            case "input_campaign_invites":
                cgUserEventFilterBySubject.setVisibility(View.GONE);
                cgUserInputMessageFilterBySenderShorted.setVisibility(View.VISIBLE);
                cgUserInputMessageFilterBySender.setVisibility(View.GONE);
                cgUserOutputMessageFilterBySeen.setVisibility(View.GONE);
                cpUserEventFilters.setVisibility(View.VISIBLE);
                tvUserEventTitle.setText(res.getString(R.string.campaign_invite));
                getTargetUserEvents(page);
                break;
            case "input_freelanceAd_invites":
                cgUserEventFilterBySubject.setVisibility(View.GONE);
                cgUserInputMessageFilterBySenderShorted.setVisibility(View.VISIBLE);
                cgUserInputMessageFilterBySender.setVisibility(View.GONE);
                cgUserOutputMessageFilterBySeen.setVisibility(View.GONE);
                cpUserEventFilters.setVisibility(View.VISIBLE);
                tvUserEventTitle.setText(res.getString(R.string.freelanceAd_invite));
                getTargetUserEvents(page);
                break;
            case "input_project_invites":
                cgUserEventFilterBySubject.setVisibility(View.GONE);
                cgUserInputMessageFilterBySenderShorted.setVisibility(View.VISIBLE);
                cgUserInputMessageFilterBySender.setVisibility(View.GONE);
                cgUserOutputMessageFilterBySeen.setVisibility(View.GONE);
                cpUserEventFilters.setVisibility(View.VISIBLE);
                tvUserEventTitle.setText(res.getString(R.string.project_invite));
                getTargetUserEvents(page);
                break;
            case "input_forum_invites":
                cgUserEventFilterBySubject.setVisibility(View.GONE);
                cgUserInputMessageFilterBySenderShorted.setVisibility(View.VISIBLE);
                cgUserInputMessageFilterBySender.setVisibility(View.GONE);
                cgUserOutputMessageFilterBySeen.setVisibility(View.GONE);
                cpUserEventFilters.setVisibility(View.VISIBLE);
                tvUserEventTitle.setText(res.getString(R.string.forum_invite));
                getTargetUserEvents(page);
                break;

            case "input_request":
                cgUserEventFilterBySubject.setVisibility(View.GONE);
                cgUserInputMessageFilterBySender.setVisibility(View.GONE);
                cgUserInputMessageFilterBySenderShorted.setVisibility(View.VISIBLE);
                cgUserOutputMessageFilterBySeen.setVisibility(View.GONE);
                cpUserEventFilters.setVisibility(View.VISIBLE);
                tvUserEventTitle.setText(res.getString(R.string.my_input_requests));
                getTargetUserRequests(page);
                break;
            case "output_request":
                cgUserEventFilterBySubject.setVisibility(View.GONE);
                cgUserInputMessageFilterBySenderShorted.setVisibility(View.GONE);
                cgUserInputMessageFilterBySender.setVisibility(View.GONE);
                cgUserOutputMessageFilterBySeen.setVisibility(View.VISIBLE);
                cpUserEventFilters.setVisibility(View.VISIBLE);
                tvUserEventTitle.setText(res.getString(R.string.my_output_requests));
                getOperatorEvents(page);
                break;

            case "input_proposal":
                cgUserEventFilterBySubject.setVisibility(View.GONE);
                cgUserInputMessageFilterBySenderShorted.setVisibility(View.VISIBLE);
                cgUserInputMessageFilterBySender.setVisibility(View.GONE);
                cgUserOutputMessageFilterBySeen.setVisibility(View.GONE);
                cpUserEventFilters.setVisibility(View.VISIBLE);
                tvUserEventTitle.setText(res.getString(R.string.my_input_proposals));
                getTargetUserProposals(page);
                break;
            case "output_proposal":
                cgUserEventFilterBySubject.setVisibility(View.GONE);
                cgUserInputMessageFilterBySenderShorted.setVisibility(View.GONE);
                cgUserInputMessageFilterBySender.setVisibility(View.GONE);
                cgUserOutputMessageFilterBySeen.setVisibility(View.VISIBLE);
                cpUserEventFilters.setVisibility(View.VISIBLE);
                tvUserEventTitle.setText(res.getString(R.string.my_output_proposals));
                getOperatorEvents(page);
                break;
        }

    }


    /**
     * Sends operator_id and usage to one endpoint that serves every operator-side usage;
     * current_request is set before sending so a later refresh runs this method again.
     */
    private void getOperatorEvents(int page)
    {
        Log.i(TAG, "getOperatorEvents()");
        Log.d(TAG, "getOperatorEvents() usage : " + usage);
        Log.d(TAG, "getOperatorEvents() operator_id : " + pref.getLong("user_id", -1L));

        current_request = "getOperatorEvents";
        Map<String, String> params = new HashMap<>();
        params.put("operator_id", (pref.getLong("user_id", -1L)) + "");
        params.put("usage", usage);
        // The field is one more than the counter: page 0 sends "1", and after two More taps page 2
        // sends "3".
        params.put("page", (page + 1) + "");
        // All four requests share the "GET_USER_EVENTS" tag and the single callback, which never
        // checks requestType.
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app-backend.example/api/events/get_all_events_by_operator_id", null, params, "GET_USER_EVENTS");
        // Only the first page shows MyErrorController's progress bar; notifySuccess hides it on
        // every response, and later pages rely on the spinner in the More row.
        if (page == 0)
        {
            MyErrorController myErrorController = new MyErrorController(this.mContext);
            myErrorController.showProgressbar();
        }
    }

    /**
     * Same steps as getOperatorEvents, except the user id goes out as target_id to a different
     * endpoint; used for input_message and the input invite usages.
     */
    private void getTargetUserEvents(int page)
    {
        Log.i(TAG, "getTargetUserEvents()");
        Log.d(TAG, "getTargetUserEvents() usage : " + usage);
        Log.d(TAG, "getTargetUserEvents() target_id : " + pref.getLong("user_id", -1L));

        current_request = "getTargetUserEvents";
        Map<String, String> params = new HashMap<>();
        params.put("target_id", (pref.getLong("user_id", -1L)) + "");
        params.put("usage", usage);
        params.put("page", (page + 1) + "");

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app-backend.example/api/events/get_all_events_by_target_user_id", null, params, "GET_USER_EVENTS");

        // As in the other fetches, only page 0 shows the shared progress bar.
        if (page == 0)
        {

            MyErrorController myErrorController = new MyErrorController(this.mContext);
            myErrorController.showProgressbar();
        }
    }

    /**
     * Unlike the two event fetches, no usage field is sent; only target_user_id and the one-based
     * page go out, and the response is handled by the same notifySuccess.
     */
    private void getTargetUserProposals(int page)
    {
        Log.i(TAG, "getTargetUserProposals()");
        Log.d(TAG, "getTargetUserProposals() target_user_id : " + pref.getLong("user_id", -1L));

        current_request = "getTargetUserProposals";
        Map<String, String> params = new HashMap<>();
        params.put("target_user_id", (pref.getLong("user_id", -1L)) + "");
        params.put("page", (page + 1) + "");

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app-backend.example/api/events/get_all_proposals_by_target_user_id", null, params, "GET_USER_EVENTS");

        if (page == 0)
        {

            MyErrorController myErrorController = new MyErrorController(this.mContext);
            myErrorController.showProgressbar();
        }
    }

    /**
     * Same request shape as getTargetUserProposals with the hiring-requests endpoint; chosen only
     * for the input_request usage.
     */
    private void getTargetUserRequests(int page)
    {
        Log.i(TAG, "getTargetUserRequests()");
        Log.d(TAG, "getTargetUserRequests() target_user_id : " + pref.getLong("user_id", -1L));

        current_request = "getTargetUserRequests";
        Map<String, String> params = new HashMap<>();
        params.put("target_user_id", (pref.getLong("user_id", -1L)) + "");
        params.put("page", (page + 1) + "");


        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                "https://app-backend.example/api/events/get_all_hiring_requests_by_target_user_id",
                null,
                params,
                "GET_USER_EVENTS"
        );

        if (page == 0)
        {

            MyErrorController myErrorController = new MyErrorController(this.mContext);
            myErrorController.showProgressbar();
        }
    }

    /**
     * Must run before VolleyService is constructed. One callback serves all four fetches:
     * notifySuccess handles every response the same way, and notifyError closes the dialog.
     */
    void initVolleyCallback()
    {
        Log.i(TAG, "initVolleyCallback");
        this.mResultCallback = new MainActivity.VolleyResult()
        {
            @Override
            public void notifySuccess(String requestType, String response, String tag)
            {

                Log.d(TAG, "GET_USER_EVENTS notifySuccess : " + response);

                // controller
                MyErrorController myErrorController = new MyErrorController(mContext);
                // Hidden on every success, which pairs with the showProgressbar call made only
                // when a fetch is for page 0.
                myErrorController.hideProgressbar();

                // The scroll container is shown from the first response on, whether the list turns
                // out empty or not.
                svUserEvent.setVisibility(View.VISIBLE);

                // A new adapter starts with an empty list on every response; data reaches it
                // through replaceData below, and only when the accumulated list is not empty. Its
                // callback reports "no_data", "refresh" or any other string.
                userEventAdapter = new UserEventAdapter(getContext(), pref.getLong("user_id", -1) + "", usage, new ArrayList<UserEvent>(), new UserEventAdapter.userEventAdapterCallback()
                {
                    @Override
                    public void firingBack(String result)
                    {
                        Log.d(TAG, "GET_USER_EVENTS userEventAdapter->result : " + result);
                        if (result.equals("no_data"))
                        {
                            // The code text is converted by MyConvertors.enToFa before it is shown
                            // under the no-item message.
                            tvUserEventNoItemCode.setText(MyConvertors.enToFa("کد 10297"));
                            llUserEventNoItem.setVisibility(View.VISIBLE);
                            // INVISIBLE, not GONE, keeps the recycler's space in the layout while
                            // the no-item block is shown.
                            userEventRecycler.setVisibility(View.INVISIBLE);
                        } else if (result.equals("refresh"))
                        {
                            llUserEventNoItem.setVisibility(View.GONE);
                            userEventRecycler.setVisibility(View.VISIBLE);
                            dataListChanged = true;
                            // With the counter back at 0, the refetch goes out as page "1", shows
                            // the shared progress bar, and its response skips the scroll restore.
                            currentPage = 0;
                            // This re-runs whichever of the four requests last ran, from the
                            // first page. Any other value sends nothing.
                            switch (current_request)
                            {
                                case "getTargetUserEvents":
                                    getTargetUserEvents(currentPage);
                                    break;
                                case "getTargetUserProposals":
                                    getTargetUserProposals(currentPage);
                                    break;
                                case "getTargetUserRequests":
                                    getTargetUserRequests(currentPage);
                                    break;
                                case "getOperatorEvents":
                                    getOperatorEvents(currentPage);
                                    break;
                                default:
                            }
                        } else
                        {
                            // Any result other than "no_data" or "refresh" shows the list and
                            // hides the empty state.
                            llUserEventNoItem.setVisibility(View.INVISIBLE);
                            userEventRecycler.setVisibility(View.VISIBLE);
                        }
                    }
                });

                // A fresh layout manager starts at the top of the list, which is why a paged load
                // scrolls back down further below.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                userEventRecycler.setLayoutManager(linearLayoutManager);
                // The parser turns the raw response into this page's items; their count decides
                // whether the More row stays offered.
                newUserEvents = (new UserEventParser().parseJson(response));
                int newUserEventsSize = newUserEvents.size();
                // This flag is set by the adapter's "refresh" result, which refetches from the
                // first page. Clearing here makes the list start again from that page instead of
                // appending its items a second time.
                if (dataListChanged)
                    allUserEvents.clear();
                // Taken before appending, so it equals the index of the first item of the new
                // page, which the scroll restore uses.
                int previousUserEventsSize = allUserEvents.size();
                allUserEvents.addAll(newUserEvents);
                int allUserEventsSize = allUserEvents.size();
                pbUserEventProgressbar.setVisibility(View.GONE);
                // Restores the label and removes the spinner that the More click put in their
                // place.
                tvUserEventMore.setVisibility(View.VISIBLE);
                // An empty page stops the paging offer: the row hides and moreButtonCanBeVisible
                // keeps the scroll listener from reshowing it until a later response brings items.
                if (newUserEventsSize != 0)
                {
                    Log.d(TAG, "GET_USER_EVENTS is_visible");
                    llUserEventMore.setVisibility(View.VISIBLE);
                    moreButtonCanBeVisible = true;

                } else
                {
                    Log.d(TAG, "GET_USER_EVENTS is_gone");
                    llUserEventMore.setVisibility(View.GONE);
                    moreButtonCanBeVisible = false;
                }
                // Nothing loaded at all, counting earlier pages: the dialog closes and
                // MyErrorController shows its no-item page. An empty later page after earlier
                // items keeps the list on screen.
                if (allUserEvents.size() == 0)
                {
                    dismiss();
                    MyErrorController errorController = new MyErrorController(mContext);
                    errorController.showNoItemDataPage("UserEventsDialog");
                } else
                {
                    userEventRecycler.setAdapter(userEventAdapter);
                    // The whole accumulated list goes in each time; after two pages of 20 the new
                    // adapter holds 40 items.
                    userEventAdapter.replaceData(allUserEvents);
                    dataListChanged = false;
                    // The new listener is bound to the new layout manager; the More-row listener
                    // added in onCreateView is left untouched.
                    if (mScrollListener != null)
                        userEventRecycler.removeOnScrollListener(mScrollListener);
                    mScrollListener = new MyRecyclerViewScrollListener(linearLayoutManager);
                    userEventRecycler.addOnScrollListener(mScrollListener);
                    if (currentPage != 0)
                    {
                        // keep the first newly loaded items in view after paging
                        int visibleCount = MyRecyclerViewScrollListener.getVisibleCount();
                        // With 40 earlier items and a visible count of 10 this scrolls to position
                        // 30, ten items before the first new one at index 40; with only 5 earlier
                        // items it goes to the last item instead.
                        if (previousUserEventsSize > visibleCount)
                            userEventRecycler.scrollToPosition(previousUserEventsSize - visibleCount);
                        else
                            userEventRecycler.scrollToPosition(allUserEventsSize - 1);

                    }
                }

                // Reapplies the last chosen filter string to the new adapter; before any chip has
                // been used it is the empty initial value.
                userEventAdapter.getFilter().filter(adapter_filter_value);
                Log.d(TAG, "GET_USER_EVENTS filter_check adapter_filter_value : " + adapter_filter_value);
                Log.d(TAG, "GET_USER_EVENTS filter_check usage : " + usage);

                    // Checks the All chip that matches the usage; buy, sale and campaign_upload
                    // check nothing, and block checks the subject chip although that group is
                    // hidden. When the check changes a group's selection its listener runs, so a
                    // message group reapplies its widest filter and shows the More row.
                    switch (usage)
                    {
                        case "input_hiring_invites":
                        case "input_project_invites":
                        case "input_campaign_invites":
                        case "input_asset_invites":
                        case "input_freelanceAd_invites":
                        case "input_forum_invites":
                        case "input_request":
                        case "input_proposal":
                            cpUserInputMessageFilterBySenderShortedAll.setChecked(true);
                            break;
                        case "output_hiring_invites":
                        case "output_project_invites":
                        case "output_campaign_invites":
                        case "output_asset_invites":
                        case "output_freelanceAd_invites":
                        case "output_forum_invites":
                            cpUserOutputMessageFilterBySeenAll.setChecked(true);
                            break;
                        case "input_message":
                            cpUserInputMessageFilterBySenderAll.setChecked(true);
                            Log.d(TAG, "GET_USER_EVENTS rbUserInputMessage : " + cpUserInputMessageFilterBySenderAll.getId());
                            break;
                        case "output_request":
                        case "output_message":
                        case "output_proposal":
                            cpUserOutputMessageFilterBySeenAll.setChecked(true);
                            break;
                        case "block":
                        case "bookmark":
                        case "visit":
                            cpUserEventFilterBySubjectAll.setChecked(true);
                            break;
                        default:
                            break;
                    }
            }

            @Override
            public void notifyError(String requestType, VolleyError error, String tag)
            {
                Log.i(TAG, "notifyError: "+error);
                // A failure of any fetch closes the dialog, even for a later page after items were
                // shown, and MyErrorController then shows its error page for this error with this
                // screen's label.
                dismiss();
                MyErrorController myErrorController = new MyErrorController(mContext);
                myErrorController.showVolleyErrorPage(error, "UserEventsDF");

            }

            @Override
            public void deliverImageResponse(Bitmap image, String tag)
            {

            }
        };
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        Log.i(TAG, "onActivityCreated()");
        // getDialog() is null when the fragment is not shown as a dialog, and requireNonNull then
        // throws; otherwise the window takes its animations from the DialogAnimation style.
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

}
