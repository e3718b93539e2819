/*
 * Shows a full-screen list of support tickets whose source depends on the caller's "usage"
 * argument and the signed-in user's stored role code. onCreate reads the arguments and builds the
 * Volley callback before handing it to VolleyService. onCreateView then chooses which buttons and
 * title to show, sets up the recycler and requests page 0. getUserTickets picks an endpoint and
 * parameters, and the shared callback parses each "GET_TICKETS" response into allUserTickets,
 * either replacing or appending according to dataListChanged. The create and take-ticket child
 * dialogs, and the adapter's own callback, all reload from page 0 so the list starts over after a
 * change.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.adapters.UserTicketsAdapter;
import ir.renrevex.main.models.Ticket;
import ir.renrevex.main.parsers.TicketParser;
import ir.renrevex.main.utils.EndlessMainListRecyclerViewScrollListener;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * Holds the list state across pages: currentPage tells the callback which page a response belongs
 * to, and dataListChanged tells it whether to clear the list first.
 */
public class UserTicketsDialogFragment extends DialogFragment {

    /**
     * Used as the log tag and also passed to MyErrorController when the empty-result page is
     * shown.
     */
    private final String TAG = "UserTicketsDF";
    Resources res;
    Context mContext;
    SharedPreferences pref;
    VolleyService mVolleyService;
    /**
     * Built by initVolleyCallback; it must exist before VolleyService is constructed, because the
     * service receives this reference at construction.
     */
    MainActivity.VolleyResult mResultCallback;

    RecyclerView rvUserTicketsRecycler;
    LinearLayoutManager userTicketsLinearLayoutManager;
    EndlessMainListRecyclerViewScrollListener userTicketsScrollListener;
    UserTicketsAdapter userTicketsAdapter;
    /**
     * Scroll position saved just before the adapter is reattached and restored right after, so
     * that appending a page does not jump the list back to the top.
     */
    Parcelable userTicketRecyclerViewState;
    ImageView ivUserTicketsBack;
    TextView tvUserTicketsTitle;
    LinearLayoutCompat llUserTicketsAddNew;
    FloatingActionButton fabUserTicketsAddNew;

    LinearLayoutCompat llUserTicketsGetNew;
    FloatingActionButton fabUserTicketsGetNew;
    /**
     * usage selects the title, the request endpoint, whether paging is allowed, and whether an
     * empty first page dismisses the dialog.
     */
    String usage, from, role_code;
    boolean current_user_is_admin;
    /**
     * newUserTickets holds only the page just parsed, while allUserTickets is the running list
     * handed to the adapter.
     */
    ArrayList<Ticket> newUserTickets;
    ArrayList<Ticket> allUserTickets = new ArrayList<>();
    /**
     * Zero-based here; the request sends currentPage + 1, so page 0 is sent to the server as "1".
     */
    int currentPage;
    /**
     * These defaults are overwritten in onCreate. A missing key gives 0 for the id and null for
     * the strings.
     */
    long staffUserId = -1;
    String trackingCode = "-1";
    String staffName = "";

    public UserTicketsDialogFragment() {
    }

    /**
     * DialogFragment uses this style when it builds the dialog, which makes the dialog full
     * screen.
     */
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the VolleyService line, otherwise the service would be given a null
        // callback.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());
        userTicketsLinearLayoutManager = new LinearLayoutManager(getContext());
        // getArguments() must be non-null here. usage must also be present, because onCreateView
        // switches on it and a switch on a null String throws.
        usage = getArguments().getString("usage");
        from = getArguments().getString("from");
        trackingCode = getArguments().getString("tracking_code");
        staffUserId = getArguments().getLong("staff_user_id");
        staffName = getArguments().getString("staff_name");
        Log.d(TAG, "onCreate usage : " + usage);
        Log.d(TAG, "onCreate from : " + from);
        Log.d(TAG, "onCreate trackingCode : " + trackingCode);
        Log.d(TAG, "onCreate staffUserId : " + staffUserId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.dialog_fragment_user_tickets, container, false);
        // The same preferences supply role_code in onCreateView and user_id for every request.
        pref = requireActivity().getSharedPreferences("loginSharePref", MainActivity.MODE_PRIVATE);
        mContext = getContext();
        res = getResources();

        // When the adapter reports a change, the list is flagged for replacement and page 0 is
        // fetched again.
        userTicketsAdapter = new UserTicketsAdapter(getContext(), new ArrayList<>(), usage, result -> {
            dataListChanged = true;
            currentPage = 0;
            getUserTickets(0);
        });

        rvUserTicketsRecycler = view.findViewById(R.id.rv_user_tickets);
        ivUserTicketsBack = view.findViewById(R.id.iv_user_tickets_back);
        tvUserTicketsTitle = view.findViewById(R.id.tv_user_tickets_title);
        llUserTicketsAddNew = view.findViewById(R.id.ll_user_tickets_add_new);
        fabUserTicketsAddNew = view.findViewById(R.id.fab_user_tickets_add_new);
        llUserTicketsGetNew = view.findViewById(R.id.ll_user_tickets_get_new);
        fabUserTicketsGetNew = view.findViewById(R.id.fab_user_tickets_get_new);

        //region  set fab by roll code
        role_code = pref.getString("role_code", "-1");
        // The default "-1" matches none of the codes below, so it hides both buttons.
        Log.d(TAG, "onCreateView role_code : " + role_code);
        // Only role code "11" counts as admin here; that flag decides whether taking a new ticket
        // first asks for confirmation.
        current_user_is_admin = Objects.equals(role_code, "11");
        // Codes "21", "22" and "23" may create tickets. The take-new button needs one of the
        // listed codes and also usage "my_tickets"; for example, role "32" with usage
        // "all_support_tickets" falls to the else branch and both rows are hidden.
        if (Objects.equals(role_code, "21") || Objects.equals(role_code, "22") || Objects.equals(role_code, "23")) {
            llUserTicketsGetNew.setVisibility(View.GONE);
            llUserTicketsAddNew.setVisibility(View.VISIBLE);
        } else if ((Objects.equals(role_code, "11") || Objects.equals(role_code, "32") || Objects.equals(role_code, "52") || Objects.equals(role_code, "72") || Objects.equals(role_code, "82")) && Objects.equals(usage, "my_tickets")) {
            llUserTicketsGetNew.setVisibility(View.VISIBLE);
            llUserTicketsAddNew.setVisibility(View.GONE);
        } else {
            llUserTicketsGetNew.setVisibility(View.GONE);
            llUserTicketsAddNew.setVisibility(View.GONE);
        }
        //endregion

        //region set title
        switch (usage) {
            case "search_ticket": {
                tvUserTicketsTitle.setText(res.getString(R.string.search_ticket));
                break;
            }
            case "my_tickets": {
                tvUserTicketsTitle.setText(res.getString(R.string.my_tickets));
                break;
            }

            case "all_admin_tickets": {
                tvUserTicketsTitle.setText(res.getString(R.string.all_tickets));
                break;
            }
            case "staff_tickets": {
                // The title is the translated prefix, two spaces, then the staff name from the
                // arguments.
                tvUserTicketsTitle.setText(res.getString(R.string.tickets_of) + "  " + staffName);
                break;
            }

            case "all_inspection_tickets": {
                tvUserTicketsTitle.setText(res.getString(R.string.all_inspection_tickets));
                break;
            }
            case "all_support_tickets": {
                tvUserTicketsTitle.setText(res.getString(R.string.all_support_tickets));
                break;
            }
            case "all_editorial_tickets": {
                tvUserTicketsTitle.setText(res.getString(R.string.all_editorial_tickets));
                break;
            }
            case "all_technical_tickets": {
                tvUserTicketsTitle.setText(res.getString(R.string.all_technical_tickets));
                break;
            }
            case "all_accounting_tickets": {
                tvUserTicketsTitle.setText(res.getString(R.string.all_accounting_tickets));
                break;
            }
            case "all_evaluation_tickets": {
                tvUserTicketsTitle.setText(res.getString(R.string.all_evaluation_tickets));
                break;
            }
        }
        //endregion

        //region Setting Click Listeners
        ivUserTicketsBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The row and its floating button both open the same ticket-creation dialog.
        llUserTicketsAddNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTicketDialog();
            }
        });

        fabUserTicketsAddNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTicketDialog();
            }
        });

        llUserTicketsGetNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Admins see a warning bottom sheet and only take a ticket on "yes"; all other
                // roles open the take-ticket dialog directly.
                if (current_user_is_admin) {
                    Drawable drawableWarning = res.getDrawable(R.drawable.app_ic_warning_fourth_color_24);
                    String mHeaderText = mContext.getResources().getString(R.string.get_new_ticket_warning_header);
                    String mMessage = mContext.getResources().getString(R.string.get_new_ticket_warning_message_line_1) + "\n" +
                            mContext.getResources().getString(R.string.get_new_ticket_warning_message_line_2) + "\n" +
                            mContext.getResources().getString(R.string.get_new_ticket_warning_message_line_3);
                    String yesText = mContext.getResources().getString(R.string.get_new_ticket);
                    String noText = mContext.getResources().getString(R.string.leave);
                    MyCustomBottomSheet.showYesNoWithHeader(
                            mContext,
                            drawableWarning,
                            null,
                            mHeaderText,
                            mMessage,
                            yesText, noText, new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    showTicketChildrenDialog();
                                    return null;
                                }
                            }, new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    // The "no" choice performs no action of its own.
                                    return null;
                                }
                            });
                } else {
                    showTicketChildrenDialog();
                }
            }
        });

        fabUserTicketsGetNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (current_user_is_admin) {
                    Drawable drawableWarning = res.getDrawable(R.drawable.app_ic_warning_fourth_color_24);
                    String mHeaderText = mContext.getResources().getString(R.string.get_new_ticket_warning_header);
                    // Same flow as the row's listener, except that here the three message lines
                    // are separated by blank lines rather than single line breaks.
                    String mMessage = mContext.getResources().getString(R.string.get_new_ticket_warning_message_line_1) + "\n\n" +
                            mContext.getResources().getString(R.string.get_new_ticket_warning_message_line_2) + "\n\n" +
                            mContext.getResources().getString(R.string.get_new_ticket_warning_message_line_3);
                    String yesText = mContext.getResources().getString(R.string.get_new_ticket);
                    String noText = mContext.getResources().getString(R.string.leave);
                    MyCustomBottomSheet.showYesNoWithHeader(
                            mContext,
                            drawableWarning,
                            null,
                            mHeaderText,
                            mMessage,
                            yesText, noText, new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    showTicketChildrenDialog();
                                    return null;
                                }
                            }, new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    return null;
                                }
                            });
                } else {
                    showTicketChildrenDialog();
                }
            }
        });
        //endregion

        currentPage = 0;
        setupRecyclerView();
        getUserTickets(currentPage);
        return view;
    }

    //region load more scroll listener
    private void setupRecyclerView() {
        Log.i(TAG, "setupRecyclerView");

        // Called on the listener class itself, before the new listener for this list is created.
        EndlessMainListRecyclerViewScrollListener.resetState();
        rvUserTicketsRecycler.setLayoutManager(userTicketsLinearLayoutManager);
        userTicketsScrollListener = new EndlessMainListRecyclerViewScrollListener(userTicketsLinearLayoutManager) {

            @Override
            public void onLoadMore(int requestedPage, int totalItemsCount, RecyclerView view) {
                Log.i(TAG, "setupRecyclerView onLoadMore");
                // A tracking-code search is a single lookup, so scrolling never requests further
                // pages for it.
                if (!Objects.equals(usage, "search_ticket"))
                    getUserTickets(requestedPage);
            }
        };

        rvUserTicketsRecycler.addOnScrollListener(userTicketsScrollListener);
    }
    //endregion

    //region volley var

    private void getUserTickets(int requestedPage) {
        Log.i(TAG, "getUserTickets");
        Log.d(TAG, "GET_TICKETS role_code : " + role_code);
        Log.d(TAG, "GET_TICKETS usage : " + usage);
        Log.d(TAG, "GET_TICKETS staffUserId : " + staffUserId);

        // Stored so that notifySuccess can tell whether an empty response came for the first page.
        currentPage = requestedPage;
        Log.d(TAG, "getUserTickets currentPage : " + currentPage);
        // Fetching page 0 always marks the list for replacement, so a reload clears old rows
        // instead of appending to them.
        if (requestedPage == 0)
            dataListChanged = true;
        String url;
        String tag;
        tag = "GET_TICKETS";
        Map<String, String> params = new HashMap<>();
        // The stored user id, or -1 when none is saved, is sent as a decimal string.
        params.put("user_id", pref.getLong("user_id", -1) + "");
        // Converts the zero-based page to the server's numbering: requestedPage 2 is sent as "3".
        params.put("page", (requestedPage + 1) + "");

        if (!Objects.equals(usage, "search_ticket")) {
            //[11, 21, 22, 23, 31, 32, 41, 42, 51, 52, 61, 62, 71, 72, 81, 82]
            // an unknown role or usage leaves the url null
            switch (role_code) {
                case "11": {
                    // The editor endpoint is the starting value for role "11";
                    // "all_editorial_tickets" keeps it by leaving url unchanged.
                    url = "https://app.example/api/tickets/get_all_tickets_for_editor";
                    switch (usage) {
                        case "all_admin_tickets": {
                            url = "https://app.example/api/tickets/get_all_tickets";
                            break;
                        }
                        case "my_tickets": {
                            url = "https://app.example/api/tickets/get_all_tickets_for_admin";
                            break;
                        }
                        case "all_inspection_tickets": {
                            url = "https://app.example/api/tickets/get_all_tickets_for_chief_inspector";
                            break;
                        }
                        case "all_support_tickets": {
                            url = "https://app.example/api/tickets/get_all_tickets_for_support_supervisor";
                            break;
                        }
                        case "all_editorial_tickets": {
                            break;
                        }
                        case "all_technical_tickets": {
                            url = "https://app.example/api/tickets/get_all_tickets_for_technical";
                            break;
                        }
                        case "all_accounting_tickets": {
                            url = "https://app.example/api/tickets/get_all_tickets_for_chief_accountant";
                            break;
                        }
                        case "all_evaluation_tickets": {
                            url = "https://app.example/api/tickets/get_all_tickets_for_chief_evaluator";
                            break;
                        }
                        case "staff_tickets": {
                            // Only the staff_tickets usage adds staff_user_id, taken from the
                            // arguments, to the parameters.
                            params.put("staff_user_id", staffUserId + "");
                            url = "https://app.example/api/tickets/get_all_requested_user_tickets";
                            break;
                        }
                        default: {
                            url = null;
                            break;
                        }
                    }
                    break;
                }
                case "21":
                case "22":
                case "23": {
                    // These three codes use a single endpoint whatever the usage.
                    url = "https://app.example/api/tickets/get_all_tickets_for_user";
                    break;
                }
                case "31":
                case "32": {
                    // For this role pair, usage chooses between the team-wide list, the user's own
                    // list, or a named staff member's list. The same pattern repeats for the
                    // 51/52, 71/72 and 81/82 pairs.
                    switch (usage) {
                        case "all_support_tickets": {
                            url = "https://app.example/api/tickets/get_all_tickets_for_support_supervisor";
                            break;
                        }
                        case "my_tickets": {
                            url = "https://app.example/api/tickets/get_all_tickets_for_support_employee";
                            break;
                        }
                        case "staff_tickets": {
                            params.put("staff_user_id", staffUserId + "");
                            url = "https://app.example/api/tickets/get_all_requested_user_tickets";
                            break;
                        }
                        default: {
                            url = null;
                            break;
                        }
                    }
                    break;
                }
                case "41":
                case "42": {
                    // This role pair, like 61/62 below, ignores usage and always uses one
                    // endpoint.
                    url = "https://app.example/api/tickets/get_all_tickets_for_editor";
                    break;
                }
                case "51":
                case "52": {
                    switch (usage) {
                        case "all_inspection_tickets": {
                            url = "https://app.example/api/tickets/get_all_tickets_for_chief_inspector";
                            break;
                        }
                        case "my_tickets": {
                            url = "https://app.example/api/tickets/get_all_tickets_for_inspector";
                            break;
                        }
                        case "staff_tickets": {
                            params.put("staff_user_id", staffUserId + "");
                            url = "https://app.example/api/tickets/get_all_requested_user_tickets";
                            break;
                        }
                        default: {
                            url = null;
                            break;
                        }
                    }
                    break;
                }
                case "61":
                case "62": {
                    url = "https://app.example/api/tickets/get_all_tickets_for_technical";
                    break;
                }
                case "71":
                case "72": {
                    switch (usage) {
                        case "all_evaluation_tickets": {
                            url = "https://app.example/api/tickets/get_all_tickets_for_chief_evaluator";
                            break;
                        }
                        case "my_tickets": {
                            url = "https://app.example/api/tickets/get_all_tickets_for_evaluator";
                            break;
                        }
                        case "staff_tickets": {
                            params.put("staff_user_id", staffUserId + "");
                            url = "https://app.example/api/tickets/get_all_requested_user_tickets";
                            break;
                        }
                        default: {
                            url = null;
                            break;
                        }
                    }
                    break;
                }
                case "81":
                case "82": {
                    switch (usage) {
                        case "all_accounting_tickets": {
                            url = "https://app.example/api/tickets/get_all_tickets_for_chief_accountant";
                            break;
                        }
                        case "my_tickets": {
                            url = "https://app.example/api/tickets/get_all_tickets_for_accountant";
                            break;
                        }
                        case "staff_tickets": {
                            params.put("staff_user_id", staffUserId + "");
                            url = "https://app.example/api/tickets/get_all_requested_user_tickets";
                            break;
                        }
                        default: {
                            url = null;
                            break;
                        }
                    }
                    break;
                }
                default: {
                    url = null;
                    break;
                }
            }
        } else {
            // A search sends the tracking code from the arguments, and it uses the same tag so the
            // same callback branch handles the result.
            params.put("tracking_code", trackingCode);
            tag = "GET_TICKETS";
            url = "https://app.example/api/tickets/get_ticket_by_tracking_code";
        }

        Log.d(TAG, "getTickets url : " + url);
        // Sent as a POST multipart request; the tag routes the response in the callback's switch.
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, url, null, params, tag);
        Log.d(TAG, "getTickets progressbar is ON");
        // The progress bar appears only for a first-page load, so later pages load without a
        // blocking indicator. Both success and error hide it.
        if (requestedPage == 0)
            new MyErrorController(getContext()).showProgressbar();
    }
    //endregion

    //region showdialog
    private void showTicketDialog() {
        Log.i(TAG, "showTicketDialog");
        // After the creation dialog reports a result, the list reloads from page 0, which replaces
        // the current rows.
        TicketDialogFragment ticketDialogFragment = new TicketDialogFragment(result -> getUserTickets(0));
        ticketDialogFragment.show(requireActivity().getSupportFragmentManager(), "TicketDF");
        Bundle args = new Bundle();
        args.putString("from", "UserTicketsDF");
        // Passes on the origin and this dialog's tracking code to the creation dialog.
        args.putString("tracking_code", trackingCode);
        ticketDialogFragment.setArguments(args);
    }

    private void showTicketChildrenDialog() {
        Log.i(TAG, "openTicketChildrenDF");
        // Flags replacement so the next response, whether from the reload below or a pending page,
        // clears the list first.
        dataListChanged = true;
        // Reloads page 0 once the take-ticket dialog reports a result.
        TicketChildrenDialogFragment ticketChildrenDialogFragment = new TicketChildrenDialogFragment(result -> getUserTickets(0));
        ticketChildrenDialogFragment.show(requireActivity().getSupportFragmentManager(), "TicketChildrenDF");
        Bundle args = new Bundle();
        args.putString("from", "UserTicketsDF");
        ticketChildrenDialogFragment.setArguments(args);
    }

    //endregion

    //region volley callback

    boolean dataListChanged = false;

    /**
     * Builds the single callback that VolleyService uses for every request this dialog sends.
     */
    void initVolleyCallback() {
        mResultCallback = new MainActivity.VolleyResult() {

            @Override
            public void notifySuccess(String requestType, String response, String tag) {
                Log.d(TAG, "notifySuccess progressbar is OFF");
                // Hidden on every success, whatever the tag.
                new MyErrorController(mContext).hideProgressbar();

                switch (tag) {

                    //region GET_TICKETS
                    case "GET_TICKETS": {
                        Log.i(TAG, "GET_TICKETS notifySuccess : " + response);
                        // Only the exact body "[]" counts as empty. For a later page nothing
                        // changes and the list stays as it is.
                        if (Objects.equals(response, "[]")) {
                            if (currentPage == 0) {
                                // On an empty first page, "my_tickets" shows an empty list, while
                                // every other usage closes this dialog and shows the no-item page.
                                if (Objects.equals(usage, "my_tickets")) {
                                    rvUserTicketsRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
                                    rvUserTicketsRecycler.setAdapter(userTicketsAdapter);
                                    allUserTickets = new ArrayList<>();
                                    userTicketsAdapter.replaceData(allUserTickets);
                                } else {
                                    dismiss();
                                    new MyErrorController(mContext).showNoItemDataPage(TAG);
                                }
                            }
                        } else {
                            // Any response other than "[]" is passed to TicketParser.
                            newUserTickets = new TicketParser().parseJson(response);

                            // Example: a first load of 10 tickets clears and then holds 10; the
                            // next page of 10 appends to give 20; a reload of page 0 clears again.
                            if (dataListChanged)
                                allUserTickets.clear();
                            allUserTickets.addAll(newUserTickets);
                            Log.d(TAG, "GET_TICKETS newUserTickets.size() : " + newUserTickets.size());
                            Log.d(TAG, "GET_TICKETS allUserTickets.size() : " + allUserTickets.size());

                            // The adapter is reattached after replacing the data, which would
                            // reset the scroll, so the layout state is saved first and restored
                            // last.
                            userTicketRecyclerViewState = rvUserTicketsRecycler.getLayoutManager().onSaveInstanceState();
                            rvUserTicketsRecycler.setAdapter(userTicketsAdapter);
                            userTicketsAdapter.replaceData(allUserTickets);
                            // Cleared only after the data has been applied, so that following
                            // pages append.
                            dataListChanged = false;
                            rvUserTicketsRecycler.getLayoutManager().onRestoreInstanceState(userTicketRecyclerViewState);
                        }
                        break;
                    }
                    //endregion
                    default:
                        break;
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                // Errors only hide the progress bar; the list and currentPage stay as they were.
                Log.i(TAG, "notifyError: " + error);
                new MyErrorController(mContext).hideProgressbar();
            }

            @Override
            public void deliverImageResponse(Bitmap bitmap, String tag) {
            }
        };
    }

    //endregion

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // requireNonNull throws if the fragment has no dialog; otherwise the window gets the enter
        // and exit animation style.
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

}
