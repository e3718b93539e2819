/*
 * Shows a full-screen, paged list of the current user's wallet records filtered by the "usage"
 * argument, and for the withdrawable list lets the user request a checkout. onCreate reads the
 * arguments and builds the network service around one result callback. onCreateView then wires the
 * views, sets the header for the usage and requests page 0, and an endless scroll listener
 * requests later pages. Every response comes back through the callback from initVolleyCallback,
 * keyed by tag. Wallet pages are parsed and appended to all_wallet_records, which is cleared first
 * when the adapter's refresh callback has set dataListChanged.
 */
package ir.renrevex.main.dialogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.chip.Chip;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.adapters.UserWalletAdapter;
import ir.renrevex.main.models.Wallet;
import ir.renrevex.main.parsers.WalletParser;
import ir.renrevex.main.utils.EndlessMainListRecyclerViewScrollListener;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.utils.Returning;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

public class UserWalletDialogFragment extends DialogFragment {
    private final String TAG = "UserWalletDF";

    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    LinearLayoutCompat llUserWalletLabels;
    TextView tvUserWalletHint,tvUserWalletTitle,tvUserWalletCodeLabel,tvUserWalletDescriptionLabel;
    ImageView ivUserWalletDialogBack;
    Chip cpUserWalletCheckout;
    /**
     * Smallest amount for a manual checkout, shown formatted in the withdrawable hint. It is read
     * with getInt, so it is 0 when the argument is absent.
     */
    int manualCheckoutMinAmount;
    /**
     * Only the exact value "yes" shows the checkout chip, and only for the withdrawable usage.
     */
    String userCanRequestCheckout;
    /**
     * Chooses both the header texts in initHeader and the endpoint in getUserWallet. The handled
     * values are pending, all, waiting, withdrawable, settled and description.
     */
    String usage;

    RecyclerView userWalletRecycler;
    /**
     * Holds every page received so far. On each response the adapter gets this whole list, not
     * just the new page.
     */
    ArrayList<Wallet> all_wallet_records = new ArrayList<Wallet>();
    /**
     * Holds only the records parsed from the latest response.
     */
    ArrayList<Wallet> new_wallet_records;
    EndlessMainListRecyclerViewScrollListener userWalletScrollListener;
    UserWalletAdapter userWalletAdapter;
    VolleyService mVolleyService;
    MainActivity.VolleyResult mResultCallback = null;
    LinearLayoutManager userWalletLinearLayoutManager;
    /**
     * Scroll position saved before the adapter is reset and restored after it, so adding a page
     * does not jump the list back to the top.
     */
    Parcelable userWalletRecyclerViewState;
    /**
     * Zero-based page index; the server receives it plus one.
     */
    int currentPage;
    long currentUserId;
    String selectedDescription;
    /**
     * Set by the adapter's refresh callback so the next wallet response replaces the stored list
     * instead of adding to it. It is cleared again once that response is shown.
     */
    boolean dataListChanged = false;
    SharedPreferences pref;
    /**
     * Optional listener for "closed" and "checkout_succeeded". It is null when the no-argument
     * constructor is used, so each use checks for null first.
     */
    Returning returning;

    /** Same as Returning, with its own method name; the result string is passed on unchanged. */
    public interface MyCustomObjectListener extends Returning {
        void onObjectReady(String result);

        @Override
        default void return_value(String result) { onObjectReady(result); }
    }

    Context mContext;
    ScrollView svUserWallet;


    public UserWalletDialogFragment() {
    }

    public UserWalletDialogFragment(Returning returning) {
        this.returning = returning;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback must exist before VolleyService is built, because the service receives the
        // callback reference at construction; in the opposite order it would be handed null.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());
        userWalletLinearLayoutManager = new LinearLayoutManager(getContext());
        // The arguments bundle is required, and usage must be present, because the switches on
        // usage throw on a null string.
        usage = getArguments().getString("usage");
        userCanRequestCheckout = getArguments().getString("user_can_request_checkout");
        selectedDescription = getArguments().getString("selected_description");
        manualCheckoutMinAmount = getArguments().getInt("manual_checkout_min_amount");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_fragment_user_wallet, container, false);
        mContext = getContext();

        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        // Falls back to -1 when no user id is stored, and that value is still sent to the server
        // as the text "-1".
        currentUserId = pref.getLong("user_id", -1);

        // The adapter starts with an empty list. Its callback ignores the passed value, marks the
        // list for replacement and reloads from page 0.
        userWalletAdapter =
                new UserWalletAdapter(getContext(),
                        "UserWalletDF",
                        currentUserId + "", usage,
                        new ArrayList<Wallet>(), value -> {
                    dataListChanged = true;
                    currentPage = 0;
                    getUserWallet(currentPage);
                });
        svUserWallet = view.findViewById(R.id.sv_user_wallet);

        llUserWalletLabels = view.findViewById(R.id.ll_user_wallet_labels);
        tvUserWalletCodeLabel = view.findViewById(R.id.tv_user_wallet_code_label);
        tvUserWalletDescriptionLabel = view.findViewById(R.id.tv_user_wallet_description_label);

        userWalletRecycler = view.findViewById(R.id.rv_user_wallet);
        ivUserWalletDialogBack = view.findViewById(R.id.iv_user_wallet_back);
        tvUserWalletTitle = view.findViewById(R.id.tv_user_wallet_title);
        tvUserWalletHint = view.findViewById(R.id.tv_user_wallet_hint);

        cpUserWalletCheckout = view.findViewById(R.id.cp_user_wallet_checkout);
        // Must run after the views are looked up and pref is assigned, since it writes into those
        // views and reads pref.
        initHeader();

        ivUserWalletDialogBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (returning != null) returning.return_value("closed");
                dismiss();
            }
        });

        cpUserWalletCheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is sent here. The checkout request goes out only after the user confirms
                // in the bottom sheet.
                showCheckoutHint();
            }
        });

        // Page 0 is requested only after the recycler and its scroll listener are set up. This
        // first request also shows the progress bar.
        currentPage = 0;
        setupRecyclerView();
        getUserWallet(currentPage);
        return view;
    }

    private void showCheckoutHint() {
          // Two-line confirmation text. The continue action runs checkout, and the cancel callable
          // does nothing.
          String message =
                getResources().getString(R.string.user_wallet_checkout_request_message_line_1) + "\n"
                        + getResources().getString(R.string.user_wallet_checkout_request_message_line_2);

        MyCustomBottomSheet.showYesNoWithHeader(mContext, null, null,
                mContext.getResources().getString(R.string.user_wallet_checkout_request_header), message,
                mContext.getResources().getString(R.string.continue_anyway),
                mContext.getResources().getString(R.string.cancel),
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        checkout();
                        return null;
                    }
                },
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {

                        return null;
                    }
                });


    }

    private void initHeader() {
        String checkoutPeriod = pref.getString("wallet_auto_checkout_period", " ");

        String walletCodeLabelPendingAll = getResources().getString(R.string.wallet_code_label);
        String checkoutCodeLabel = getResources().getString(R.string.checkout_code_label);
        String walletDescriptionLabel = getResources().getString(R.string.wallet_description_label);
        String walletStatusLabel = getResources().getString(R.string.wallet_status_label);
        String checkoutDescriptionLabel = getResources().getString(R.string.checkout_description_label);
        String walletDefaultDescriptionLabel = getResources().getString(R.string.wallet_default_description_label);

        String part_1_of_title = getResources().getString(R.string.user_wallet_hint_withdrawable_part_1);
        String part_2_of_title = getResources().getString(R.string.user_wallet_hint_withdrawable_part_2);
        String part_3_of_title = getResources().getString(R.string.user_wallet_hint_withdrawable_part_3);
        String part_4_of_title = getResources().getString(R.string.user_wallet_hint_withdrawable_part_4);
        String part_5_of_title = getResources().getString(R.string.user_wallet_hint_withdrawable_part_5);
        String part_6_of_title = getResources().getString(R.string.user_wallet_hint_withdrawable_part_6);
        String hint;
        // Only the withdrawable case uses this hint. The minimum amount gets grouping separators
        // in the default locale, so 50000 becomes "50,000" in an English locale, before it is
        // passed through MyConvertors.enToFa.
        hint = part_1_of_title + "\n" +
                part_2_of_title + " " + MyConvertors.enToFa(String.format("%,d", manualCheckoutMinAmount) + "") + " " + part_3_of_title + "\n" +
                part_4_of_title + "\n" +
                        part_5_of_title + "\n" +
                        part_6_of_title;

        // Pending and settled use the checkout code label and the fourth app colour. Description
        // replaces the description column label with a status label and puts the selected
        // description in the hint. The all case leaves the hint text as the layout defines it.
        switch (usage){
            case "pending":
                tvUserWalletTitle.setText(getResources().getString(R.string.user_wallet_title_pending));
                tvUserWalletHint.setText(getResources().getString(R.string.user_wallet_hint_pending));
                cpUserWalletCheckout.setVisibility(View.INVISIBLE);
                tvUserWalletCodeLabel.setText(checkoutCodeLabel);
                tvUserWalletDescriptionLabel.setText(walletDefaultDescriptionLabel);
                llUserWalletLabels.setBackgroundColor(getResources().getColor(R.color.app_fourth_color));
                break;
            case "all":
                tvUserWalletTitle.setText(getResources().getString(R.string.user_wallet_title_all));
                cpUserWalletCheckout.setVisibility(View.INVISIBLE);
                tvUserWalletCodeLabel.setText(walletCodeLabelPendingAll);
                tvUserWalletDescriptionLabel.setText(walletDefaultDescriptionLabel);
                llUserWalletLabels.setBackgroundColor(getResources().getColor(R.color.app_first_color));
                break;
            case "waiting":
                tvUserWalletTitle.setText(getResources().getString(R.string.user_wallet_title_waiting));
                tvUserWalletHint.setText(getResources().getString(R.string.user_wallet_hint_waiting));
                cpUserWalletCheckout.setVisibility(View.INVISIBLE);
                tvUserWalletCodeLabel.setText(walletCodeLabelPendingAll);
                tvUserWalletDescriptionLabel.setText(walletDefaultDescriptionLabel);
                llUserWalletLabels.setBackgroundColor(getResources().getColor(R.color.app_first_color));
                break;
            case "withdrawable":
                tvUserWalletTitle.setText(getResources().getString(R.string.user_wallet_title_withdrawable));
                tvUserWalletHint.setText(hint);
                // Objects.equals accepts a missing flag, and a missing flag leaves the chip
                // invisible.
                if(Objects.equals(userCanRequestCheckout, "yes"))
                    cpUserWalletCheckout.setVisibility(View.VISIBLE);
                else
                    cpUserWalletCheckout.setVisibility(View.INVISIBLE);
                tvUserWalletCodeLabel.setText(walletCodeLabelPendingAll);
                tvUserWalletDescriptionLabel.setText(walletDefaultDescriptionLabel);
                llUserWalletLabels.setBackgroundColor(getResources().getColor(R.color.app_first_color));
                break;
            case "settled":
                tvUserWalletTitle.setText(getResources().getString(R.string.user_wallet_title_settled));
                tvUserWalletHint.setText(getResources().getString(R.string.user_wallet_hint_settled));
                cpUserWalletCheckout.setVisibility(View.INVISIBLE);
                tvUserWalletCodeLabel.setText(checkoutCodeLabel);
                tvUserWalletDescriptionLabel.setText(walletDefaultDescriptionLabel);
                llUserWalletLabels.setBackgroundColor(getResources().getColor(R.color.app_fourth_color));
                break;
            case "description":
                tvUserWalletTitle.setText(getResources().getString(R.string.user_wallet_title_selected_description));
                tvUserWalletHint.setText(checkoutDescriptionLabel + " : " + selectedDescription);
                cpUserWalletCheckout.setVisibility(View.INVISIBLE);
                tvUserWalletCodeLabel.setText(getResources().getString(R.string.code));
                tvUserWalletDescriptionLabel.setText(walletStatusLabel);
                llUserWalletLabels.setBackgroundColor(getResources().getColor(R.color.app_light_grey_color));
        }
    }


    private void setupRecyclerView() {
        Log.i(TAG, "setupRecyclerView");
        // resetState is static and is called before the new listener exists, so any class-level
        // state it holds starts over for this list.
        EndlessMainListRecyclerViewScrollListener.resetState();
        userWalletRecycler.setLayoutManager(userWalletLinearLayoutManager);
        userWalletScrollListener =
                new EndlessMainListRecyclerViewScrollListener(userWalletLinearLayoutManager) {
                    @Override
                    public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                        Log.i(TAG, "setupRecyclerView onLoadMore");
                        // The page given here becomes currentPage inside getUserWallet.
                        getUserWallet(page);
                    }
        };
        userWalletRecycler.addOnScrollListener(userWalletScrollListener);
    }


    private void getUserWallet(int page) {
        Log.i(TAG, "getUserWallet");
        Log.d(TAG, "getUserWallet PAGE : " + page);
        Log.d(TAG, " getUserWallet user_id : " + currentUserId);

        // Stored so the response handler can tell the first page, where an empty result closes the
        // dialog, from later pages, where an empty result is ignored.
        currentPage = page;
        Log.d(TAG, "getUserWallet currentPage : " + currentPage);
        String url = "https://app-backend.example/api/";
        Map<String, String> params = new HashMap<String, String>();
        // Server pages start at one, so page 0 here is sent as "1".
        params.put("page", (page + 1) + "");
        params.put("user_id", currentUserId + "");

        switch (usage){
            case "pending":
                url = "https://app-backend.example/api/" + "wallet_flows/get_pending";
                break;
            case "all":
                url = "https://app-backend.example/api/" + "wallet_flows/get_all";
                break;
            case "waiting":
                url = "https://app-backend.example/api/" + "wallet_flows/get_waiting";
                break;
            case "withdrawable":
                url = "https://app-backend.example/api/" + "wallet_flows/get_withdrawable";
                break;
            case "settled":
                url = "https://app-backend.example/api/" + "wallet_flows/get_settled";
                break;
            case "description":
                url = "https://app-backend.example/api/" + "wallet_flows/get_selected_description";
                // Only the description usage sends the selected description as an extra parameter.
                params.put("description", selectedDescription);
                break;
        }
        // Every usage sends its list request as a multipart POST under the same GET_WALLET_ALL
        // tag, so one callback branch handles all of them.
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, url, null, params, "GET_WALLET_ALL");
        // Only the first page shows a progress bar; later pages load quietly while the user
        // scrolls.
        if(page == 0) {
            new MyErrorController(getContext()).showProgressbar();
        }
    }

    private void checkout() {
        Log.d(TAG, "checkout()");
        String url = "https://app-backend.example/api/" + "wallet_flows/transfer_wallet_to_private_link_by_user_id";
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", currentUserId + "");
        // The CHECKOUT tag makes the callback dismiss the dialog and report success only for this
        // request.
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, url, null, params, "CHECKOUT");
        new MyErrorController(getContext()).showProgressbar();
    }

    void initVolleyCallback () {
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String tag) {
                Log.i(TAG, "notifySuccess : " + response);
                // Tags other than the two handled here are ignored.
                switch (tag) {
                    case "GET_WALLET_ALL":
                        new MyErrorController(getContext()).hideProgressbar();
                        // A null body, an empty string or an empty JSON array means no records. On
                        // page 0 the dialog closes and a no-data page is shown; on later pages it
                        // just ends the list.
                        if (response == null || response.equals("") || response.equals("[]")) {
                            if(currentPage == 0) {
                                dismiss();
                                new MyErrorController(getContext()).showNoSubjectDataPage("TAG");
                            }
                        } else {
                            svUserWallet.setVisibility(View.VISIBLE);
                            new_wallet_records = new WalletParser().parseJson(response);
                            // After a refresh the old records are dropped, so reloaded pages
                            // replace them instead of being duplicated.
                            if (dataListChanged)
                                all_wallet_records.clear();

                            all_wallet_records.addAll(new_wallet_records);

                            userWalletRecyclerViewState =
                                    userWalletRecycler.getLayoutManager().onSaveInstanceState();

                            // The adapter is set again on every response and receives the full
                            // stored list. That is why the layout state is saved just before and
                            // restored just after.
                            userWalletRecycler.setAdapter(userWalletAdapter);
                            userWalletAdapter.replaceData(all_wallet_records);
                            dataListChanged = false;
                            userWalletRecycler.getLayoutManager().onRestoreInstanceState(userWalletRecyclerViewState);
                        }
                        break;

                    case "CHECKOUT":
                        Log.i(TAG, "CHECKOUT response: " + response);
                        new MyErrorController(getContext()).hideProgressbar();
                        // After a checkout, an empty reply keeps the dialog open and reports
                        // nothing, and any other reply counts as success.
                        if (response == null || response.equals("") || response.equals("[]")) {
                        } else {
                            dismiss();
                            if (returning != null) returning.return_value("checkout_succeeded");
                        }
                        break;
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                Log.i(TAG, "notifyError: " + error);
                // Errors only hide the progress bar; the list keeps what it already shows and
                // currentPage is not rolled back.
                new MyErrorController(getContext()).hideProgressbar();
            }

            @Override
            public void deliverImageResponse(Bitmap bitmap, String tag) {

            }
        };
    }
}
