/*
 * Full-screen dialog that asks the server for the current user's wallet totals, shows them as
 * grouped rial amounts and opens detail dialogs from them. onCreate builds the Volley callback
 * before the VolleyService that holds it. onCreateView reads the stored user id, wires the buttons
 * and sends the "GET_STATISTICS" request. The success callback copies the first parsed
 * WalletStatistics record into fields, fills the text views and builds the description spinner.
 * Those fields are later passed as Bundle arguments to UserWalletDialogFragment and
 * CheckoutListDialogFragment, and a "checkout_succeeded" result from the wallet dialog sends the
 * request again so the totals reload.
 */
package ir.renrevex.main.dialogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.models.WalletStatistics;
import ir.renrevex.main.parsers.WalletStatisticsParser;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;

public class WalletStatisticsDialogFragment extends DialogFragment {
    private final String TAG = "WalletStatisticsDF";
    Context mContext;
    FloatingActionButton fabWalletStatisticsHelp;
    Spinner spWalletStatisticsDescription;
    /**
     * Set only when a spinner row other than the hint is picked, and passed on as
     * "selected_description"; the button handlers pass whatever value it holds at that moment.
     */
    String selectedDescription = "";
    /**
     * JSON array text taken from the statistics record; initUserWalletDescriptionsSpinner parses
     * it into the spinner rows.
     */
    String descriptions_str;
    ImageView ivWalletStatisticsDialogBack;
    TextView tvWalletStatisticsWaiting, tvWalletStatisticsWithdrawable, tvWalletStatisticsPending, tvWalletStatisticsSettled, tvWalletStatisticsLastSettled, tvWalletStatisticsLastSettledDate;
    Button btWalletStatisticsWaiting, btWalletStatisticsWithdrawable, btWalletStatisticsPending, btWalletStatisticsSettled, btWalletStatisticsLastSettled;
    String lastSettledId, userCanRequestCheckout, lastSettledDate, lastSettledDateShort;
    /**
     * These stay 0, and the String fields above stay null, until a non-empty response is parsed; a
     * button tapped before that passes those defaults to the next dialog.
     */
    int waitingAmount, withdrawableAmount, pendingAmount, settledAmount, lastSettledAmount, manualCheckoutMinAmount;
    ScrollView svWalletStatistics;
    VolleyService mVolleyService;
    /**
     * Assigned in initVolleyCallback, which onCreate must call before constructing VolleyService,
     * or the service would be given null.
     */
    MainActivity.VolleyResult mResultCallback = null;
    SharedPreferences pref;
    long currentUserId;
    ArrayList<WalletStatistics> walletStatistics;

    public WalletStatisticsDialogFragment() {
    }

    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View view = inflater.inflate(R.layout.dialog_fragment_wallet_statistics, container, false);
        mContext = getContext();
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        // Falls back to -1 when no id was stored, and that value is then sent as the "user_id"
        // parameter "-1".
        currentUserId = pref.getLong("user_id", -1);
        fabWalletStatisticsHelp = view.findViewById(R.id.fab_wallet_statistics_help);
        svWalletStatistics = view.findViewById(R.id.sv_wallet_statistics);
        spWalletStatisticsDescription = view.findViewById(R.id.sp_wallet_statistics_description);
        ivWalletStatisticsDialogBack = view.findViewById(R.id.iv_wallet_statistics_back);
        btWalletStatisticsWaiting = view.findViewById(R.id.bt_wallet_statistics_waiting);
        btWalletStatisticsWithdrawable = view.findViewById(R.id.bt_wallet_statistics_withdrawable);
        btWalletStatisticsPending = view.findViewById(R.id.bt_wallet_statistics_pending);
        btWalletStatisticsSettled = view.findViewById(R.id.bt_wallet_statistics_settled);
        btWalletStatisticsLastSettled = view.findViewById(R.id.bt_wallet_statistics_last_settled);
        tvWalletStatisticsWaiting = view.findViewById(R.id.tv_wallet_statistics_waiting);
        tvWalletStatisticsWithdrawable = view.findViewById(R.id.tv_wallet_statistics_withdrawable);
        tvWalletStatisticsPending = view.findViewById(R.id.tv_wallet_statistics_pending);
        tvWalletStatisticsSettled = view.findViewById(R.id.tv_wallet_statistics_settled);
        tvWalletStatisticsLastSettled = view.findViewById(R.id.tv_wallet_statistics_last_settled);
        tvWalletStatisticsLastSettledDate = view.findViewById(R.id.tv_wallet_statistics_last_settled_date);
        // The help button opens the NodeBlogs dialog with this dialog's tag as the node tag.
        fabWalletStatisticsHelp. setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNodeBlogDF("WalletStatisticsDF");
            }
        });
        ivWalletStatisticsDialogBack. setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Each of the four amount buttons opens the same wallet dialog and differs only in the
        // "usage" string it passes.
        btWalletStatisticsWaiting. setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUserWalletDF("waiting");
            }
        });
        btWalletStatisticsWithdrawable. setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUserWalletDF("withdrawable");
            }
        });
        btWalletStatisticsPending. setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUserWalletDF("pending");
            }
        });
        btWalletStatisticsSettled. setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUserWalletDF("settled");
            }
        });
        btWalletStatisticsLastSettled. setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCheckoutListDF();
            }
        });
        // The request is sent each time the view is created, so a recreated view fetches fresh
        // totals.
        getWalletStatistics();
        return view;
    }

    /**
     * Posts user_id as a multipart request tagged "GET_STATISTICS", the tag notifySuccess switches
     * on, and shows a progress bar that notifySuccess or notifyError hides again.
     */
    private void getWalletStatistics() {
        Log.i(TAG, "getWalletStatistics");
        Log.d(TAG, " getWalletStatistics user_id : " + currentUserId);
        String url = "https://app.example/api/wallet_flows/get_statistics";
        Map<String, String> params = new HashMap<>();
        params.put("user_id", "" + currentUserId);
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, url, null, params, "GET_STATISTICS");
        new MyErrorController(getContext()).showOnProgressProgressbar();
    }

    private void setAmounts() {
        // "%,d" adds the default locale's grouping separators, for example 1234567 becomes
        // "1,234,567" under an English locale, before MyConvertors.enToFa runs and the rial label
        // is appended after a space.
        tvWalletStatisticsWaiting. setText(MyConvertors.enToFa(String.format("%,d", waitingAmount) + " " + getResources().getString(R.string.rial)));
        tvWalletStatisticsWithdrawable. setText(MyConvertors.enToFa(String.format("%,d", withdrawableAmount) + " " + getResources().getString(R.string.rial)));
        tvWalletStatisticsPending. setText(MyConvertors.enToFa(String.format("%,d", pendingAmount) + " " + getResources().getString(R.string.rial)));
        tvWalletStatisticsSettled. setText(MyConvertors.enToFa(String.format("%,d", settledAmount) + " " + getResources().getString(R.string.rial)));
        tvWalletStatisticsLastSettled. setText(MyConvertors.enToFa(String.format("%,d", lastSettledAmount) + " " + getResources().getString(R.string.rial)));
        // The short date is shown as received, without the conversion applied to the amounts.
        tvWalletStatisticsLastSettledDate. setText(lastSettledDateShort);
    }

    /**
     * show only schedules the fragment transaction, so setting the arguments right afterwards in
     * the same call still gives the new dialog its checkout id, dates and amount before it is
     * created.
     */
    private void openCheckoutListDF() {
        CheckoutListDialogFragment dialog = new CheckoutListDialogFragment();
        dialog.show(requireActivity().getSupportFragmentManager(), "CheckoutListDF");
        Bundle arguments = new Bundle();
        arguments.putString("from", "WalletStatisticsDF");
        arguments.putString("checkout_id", lastSettledId);
        arguments.putString("checkout_date_short", lastSettledDateShort);
        arguments.putString("checkout_date", lastSettledDate);
        arguments. putInt("checkout_amount", lastSettledAmount);
        dialog. setArguments(arguments);
    }

    /**
     * for_what becomes the "usage" argument, and the other arguments come from the last parsed
     * statistics.
     */
    private void openUserWalletDF(String for_what) {
        UserWalletDialogFragment userWalletDF = new UserWalletDialogFragment(new UserWalletDialogFragment.MyCustomObjectListener() {
            @Override
            public void onObjectReady(String title) {
                // Objects.equals also accepts a null title, which then takes the else branch.
                if (Objects.equals(title, "checkout_succeeded")) {
                    getWalletStatistics();
                    // The OK callback returns null and does nothing further.
                    MyCustomBottomSheet.showOkWithHeader(mContext, null, null, mContext.getResources().getString(R.string.user_wallet_checkout_succeeded_header), mContext.getResources().getString(R.string.user_wallet_checkout_succeeded_message), mContext.getResources().getString(R.string.ok), new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
                }
                else {
                    // Going back to the hint row lets the user pick the same description again,
                    // because a Spinner does not report a selection of the position it is already
                    // on; with i equal to 0, onItemSelected opens nothing.
                    spWalletStatisticsDescription.setSelection(0);
                }
            }
        });
        userWalletDF.show(requireActivity().getSupportFragmentManager(), "UserWalletDF");
        Bundle arguments = new Bundle();
        arguments.putString("usage", for_what);
        arguments.putString("user_can_request_checkout", userCanRequestCheckout);
        arguments.putString("selected_description", selectedDescription);
        arguments.putInt("manual_checkout_min_amount", manualCheckoutMinAmount);
        userWalletDF.setArguments(arguments);
    }

    /**
     * Runs after each successful response, so every reload replaces the adapter and the listener.
     * For descriptions_str ["a","b"] the array becomes {hint label, "a", "b"}, three rows.
     */
    private void initUserWalletDescriptionsSpinner() {
        final String[] description_list;
        try {
            JSONArray jsonArray = new JSONArray(descriptions_str);
            // the first entry is the hint label, the descriptions follow it
            description_list = new String[jsonArray.length() + 1];
            String description_label = getResources().getString(R.string.wallet_statistics_description_label);
            description_list[0] = description_label;
            for (int i = 0; i < jsonArray.length(); i++) {
                description_list[i + 1] = jsonArray.getString(i);
            }
        } catch (JSONException e) {
            // Malformed description JSON is rethrown unchecked, which stops the app instead of
            // leaving the spinner empty.
            throw new RuntimeException(e);
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(mContext, R.layout.dialog_item_user_wallet_description, description_list) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View mView = super.getDropDownView(position, convertView, parent);
                TextView mTextView = (TextView) mView;
                if (position == 0) {
                    mTextView.setTextColor(getResources().getColor(R.color.app_medium_grey_color));
                    mTextView.setBackgroundColor(getResources().getColor(R.color.app_light_grey_color));
                    mTextView.setGravity(Gravity.CENTER);
                    mTextView.setTextSize(14);
                }
                else {
                    mTextView.setGravity(Gravity.START);
                    mTextView.setTextSize(12);
                }
                return mView;
            }
        };
        spWalletStatisticsDescription. setAdapter(arrayAdapter);
        spWalletStatisticsDescription. setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.d(TAG, " onItemSelected i : " + i);
                Log.d(TAG, " onItemSelected description_list[i] : " + description_list[i]);
                // A Spinner reports its first selection, row 0, once the adapter is set, so
                // skipping index 0 keeps the wallet dialog from opening by itself.
                if (i != 0) {
                    selectedDescription = description_list[i];
                    openUserWalletDF("description");
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    void initVolleyCallback() {
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String requestTag) {
                Log.i(WalletStatisticsDialogFragment.this.TAG, "notifySuccess : " + response);
                // A reply that arrives after the dialog was closed has no screen left to update.
                if (!isAdded()) return;
                // This switch reads the callback's request tag.
                switch (requestTag) {
                    case "GET_STATISTICS":
                        // The progress bar is hidden and the scroll view shown even when the
                        // response is empty, in which case the fields keep their earlier values.
                        new MyErrorController(getContext()).hideOnProgressProgressbar();
                        svWalletStatistics. setVisibility(View.VISIBLE);
                        if ((response != null) && (!response.equals("")) && (!response.equals("[]"))) {
                            // Only the first parsed record is read; each getter result goes into
                            // the field of the same meaning.
                            walletStatistics = new WalletStatisticsParser().parseJson(response);
                            waitingAmount = walletStatistics.get(0).getWaiting_amount();
                            withdrawableAmount = walletStatistics.get(0).getWithdrawable_amount();
                            pendingAmount = walletStatistics.get(0).getPending_amount();
                            settledAmount = walletStatistics.get(0).getSettled_amount();
                            lastSettledAmount = walletStatistics.get(0).getLast_settled_amount();
                            lastSettledDate = walletStatistics.get(0).getLast_settled_date();
                            lastSettledDateShort = walletStatistics.get(0).getLast_settled_date_short();
                            lastSettledId = walletStatistics.get(0).getLast_settled_id();
                            userCanRequestCheckout = walletStatistics.get(0).getUser_can_request_checkout();
                            manualCheckoutMinAmount = walletStatistics.get(0).getManual_checkout_min_amount();
                            descriptions_str = walletStatistics.get(0).getDescriptions_str();
                            // The amounts are shown before the spinner is built, and the spinner
                            // build can throw on bad description JSON.
                            setAmounts();
                            initUserWalletDescriptionsSpinner();
                        }
                        break;
                }
            }
            @Override
            public void notifyError(String requestType, VolleyError error, String requestTag) {
                Log.i(WalletStatisticsDialogFragment.this.TAG, "notifyError: " + error);
                if (!isAdded()) return;
                // On error only the progress bar is hidden; the scroll view is not made visible
                // here.
                new MyErrorController(getContext()).hideOnProgressProgressbar();
            }
            @Override
            public void deliverImageResponse(Bitmap bitmap, String attachmentName) {}
        };
    }

    /**
     * The listener ignores whatever the blog dialog reports back.
     */
    private void openNodeBlogDF(String nodeTag) {
        NodeBlogsDialogFragment nodeBlogDF = new NodeBlogsDialogFragment(new NodeBlogsDialogFragment.MyCustomObjectListener() {
            @Override
            public void onObjectReady(String title) {
            }
        });
        nodeBlogDF.show(requireActivity().getSupportFragmentManager(), "NodeBlogDF");
        Bundle arguments = new Bundle();
        arguments.putString("node_tag", nodeTag);
        arguments. putString("from", "WalletStatisticsDF");
        nodeBlogDF.setArguments(arguments);
    }
}
