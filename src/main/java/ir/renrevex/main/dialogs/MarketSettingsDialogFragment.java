/*
 * Shows a full-screen dialog that loads the current user's market settings from the server and
 * lets the user switch the market type between "1" and "2", pick a membership cost on a slider and
 * edit an introduction and a description. It then submits the change, through an invoice first
 * when the change costs more than the last payment. onCreate builds the Volley callback and
 * service, and onCreateView binds the views and starts the details request. The shared callback
 * parses each successful response into paired "_before" and "_after" fields that every later step
 * reads. The submit chain runs initChangeMarketSettings, then an optional warning sheet, then
 * payment, then changeMarketSettings, whose response refreshes the screen through the same parsing
 * path.
 */
package ir.renrevex.main.dialogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.DialogFragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.models.MarketDetails;
import ir.renrevex.main.parsers.MarketDetailsParser;
import ir.renrevex.main.utils.EditTextLinesLimiter;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.utils.MyInvoiceBS;
import ir.renrevex.main.views.EditTextView;
import ir.renrevex.main.volley.VolleyService;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

public class MarketSettingsDialogFragment extends DialogFragment {
    
    private final String TAG = "MarketSettingsDF";
    
    /**
     * Enforced twice: by a LengthFilter on the introduction field and by the character counter
     * shown under it.
     */
    private final int INTRODUCTION_MAX_LENGTH = 50;
    /**
     * Passed to EditTextLinesLimiter, which watches the same introduction field alongside the
     * length filter.
     */
    private final int INTRODUCTION_MAX_LINES = 2;
    
    ScrollView svMarketSettings;
    LinearLayoutCompat llMarketSettingsHelp, llMarketSettingsAnalyze,
            llMarketSettingsDescription, llMarketSettingsButtonsContainer;
    RadioGroup rgMarketSettingsMarketType;
    RadioButton rbMarketSettingsMarketType1, rbMarketSettingsMarketType2;
    FloatingActionButton fabMarketSettingsHelp;
    SeekBar sbMarketSettingsMembershipCost;
    TextView tvMarketSettingsSelectedMembershipCost,
            tvMarketSettingsLastPayment, tvMarketSettingsNewCost,
            tvMarketSettingsNewPayment;
    EditTextView etvMarketSettingsIntroduction, etvMarketSettingsDescription;
    Button btMarketSettingsSubmit, btMarketSettingsCancel;

    Context mContext;
    Resources res;
    SharedPreferences pref;

    VolleyService mVolleyService;
    MainActivity.VolleyResult mResultCallback = null;

    long currentUserId, marketId;
    /**
     * Each "_before" value holds what the server last returned, and each "_after" value tracks the
     * user's edits; submit decisions compare the two. An emptied introduction or description is
     * stored and sent as "-1".
     */
    String market_type_fa, market_type_code_before, market_type_code_after,
            market_introduction_before, market_introduction_after,
            market_description_before, market_description_after,
            market_user_role_code;
    /**
     * Money amounts are shown divided by 10 with integer division and the toman label. For
     * example, 80000 is shown as 8,000.
     */
    int membership_cost_before, membership_cost_after,
            market_membership_cost_min, market_membership_cost_max,
            market_settings_cost_membership_percent,
            market_settings_cost_fix_amount, marketSettingsLastPayment,
            marketSettingsNewCost, marketSettingsNewPayment, totalPayment;
    /**
     * Set by showSettingsResult when the new cost falls below the last payment. The payment is
     * then clamped to 0, but the change is still allowed to submit without an invoice.
     */
    boolean marketDeltaPaymentIsNegative = false;

    ArrayList<MarketDetails> marketDetails;

    boolean systemIsVatable;
    int vatPercent;
    /**
     * Starts at 0 and is recomputed only when the system is vatable, so otherwise it keeps
     * whatever value it last had.
     */
    int systemVat = 0;

    /**
     * Groups thousands with commas. For example, 1234567 becomes "1,234,567".
     */
    DecimalFormat decimalFormat = new DecimalFormat("#,###");

    @Override
    public int getTheme() {
        // Dialogs of this class always use the full-screen style.
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the service is built: VolleyService receives mResultCallback as it is at
        // construction, which is still null until this call assigns it.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_fragment_market_settings, container, false);

        mContext = getContext();
        res = getResources();
        // Reads the login preferences once per view creation. A missing user id falls back to -1
        // and is still sent in the details request.
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        currentUserId = pref.getLong("user_id", -1);

        systemIsVatable = pref.getBoolean("system_is_vatable", false);
        vatPercent = pref.getInt("vat_percent", 0);

        // The cost limits, percent and fixed amount all default to 0 when absent. With min and max
        // both 0, the slider has no range.
        market_membership_cost_min = pref.getInt("market_membership_cost_min", 0);
        market_membership_cost_max = pref.getInt("market_membership_cost_max", 0);
        market_settings_cost_membership_percent = pref.getInt("market_settings_cost_membership_percent", 0);
        market_settings_cost_fix_amount = pref.getInt("market_settings_cost_fix_amount", 0);

        svMarketSettings = view.findViewById(R.id.sv_market_settings);
        llMarketSettingsHelp = view.findViewById(R.id.ll_market_settings_help);
        llMarketSettingsAnalyze = view.findViewById(R.id.ll_market_settings_analyze);
        llMarketSettingsDescription = view.findViewById(R.id.ll_market_settings_description);
        llMarketSettingsButtonsContainer = view.findViewById(R.id.ll_market_settings_buttons_container);
        rgMarketSettingsMarketType = view.findViewById(R.id.rg_market_settings_market_type);
        rbMarketSettingsMarketType1 = view.findViewById(R.id.rb_market_settings_market_type_1);
        rbMarketSettingsMarketType2 = view.findViewById(R.id.rb_market_settings_market_type_2);
        fabMarketSettingsHelp = view.findViewById(R.id.fab_market_settings_help);
        sbMarketSettingsMembershipCost = view.findViewById(R.id.sb_market_settings_membership_cost);
        tvMarketSettingsSelectedMembershipCost = view.findViewById(R.id.tv_market_settings_selected_membership_cost);
        tvMarketSettingsLastPayment = view.findViewById(R.id.tv_market_settings_last_payment);
        tvMarketSettingsNewCost = view.findViewById(R.id.tv_market_settings_new_cost);
        tvMarketSettingsNewPayment = view.findViewById(R.id.tv_market_settings_new_payment);
        etvMarketSettingsIntroduction = view.findViewById(R.id.etv_market_settings_introduction);
        etvMarketSettingsDescription = view.findViewById(R.id.etv_market_settings_description);
        btMarketSettingsSubmit = view.findViewById(R.id.bt_market_settings_submit);
        btMarketSettingsCancel = view.findViewById(R.id.bt_market_settings_cancel);

        // Each radio button's tag carries its type code, so selecting a button copies that code
        // into market_type_code_after. setDetails also checks buttons in code, which fires this
        // listener too.
        rgMarketSettingsMarketType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = group.findViewById(checkedId);
                if (radioButton.isChecked()) {
                    market_type_code_after = radioButton.getTag().toString();
                    initAnalyzerBox();
                }
            }
        });

        // The help row and the floating button both open the same blog list, keyed by this
        // dialog's TAG.
        llMarketSettingsHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNodeBlogDF(TAG);
            }
        });

        fabMarketSettingsHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNodeBlogDF(TAG);
            }
        });

        btMarketSettingsCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Submit validates nothing itself; initChangeMarketSettings decides whether a warning, an
        // invoice, a request or nothing follows.
        btMarketSettingsSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initChangeMarketSettings();
            }
        });

        etvMarketSettingsIntroduction.getEtvEtContent().setFilters(new InputFilter[]{new InputFilter.LengthFilter(INTRODUCTION_MAX_LENGTH)});
        etvMarketSettingsIntroduction.getEtvEtContent().addTextChangedListener(new EditTextLinesLimiter(etvMarketSettingsIntroduction.getEtvEtContent(), INTRODUCTION_MAX_LINES));
        // clear() fires the text watcher below synchronously, which writes "0/50" into the
        // subtitle. The next line then blanks it, so after a clear the counter is empty rather
        // than showing zero.
        etvMarketSettingsIntroduction.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etvMarketSettingsIntroduction.getEtvEtContent().getText().clear();
                etvMarketSettingsIntroduction.getEtvTvSubtitle().setText("");
                market_introduction_after = "-1";
            }
        });
        etvMarketSettingsIntroduction.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Every edit resets any alert text and restores the plain border.
                etvMarketSettingsIntroduction.getEtvTvAlert().setText("");
                etvMarketSettingsIntroduction.getEtvLLContent().setBackground(getResources().getDrawable(R.drawable.border_simple_black));

                // An empty field is recorded as "-1", which changeMarketSettings sends in place of
                // an empty introduction.
                if (!etvMarketSettingsIntroduction.getEtvEtContent().getText().toString().equals("")) {
                    market_introduction_after = etvMarketSettingsIntroduction.getEtvEtContent().getText().toString();
                } else {
                    market_introduction_after = "-1";
                }

                // Counter of typed characters against the cap. For example, 12 characters shows
                // "12/50".
                etvMarketSettingsIntroduction.getEtvTvSubtitle().setText((s.length() + "/" + INTRODUCTION_MAX_LENGTH));
            }
        });
        // The description has no length or line limit. Clearing it fires its watcher, which sets
        // market_description_after to "-1".
        etvMarketSettingsDescription.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etvMarketSettingsDescription.getEtvEtContent().getText().clear();
                etvMarketSettingsDescription.getEtvTvSubtitle().setText("");
            }
        });
        etvMarketSettingsDescription.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!etvMarketSettingsDescription.getEtvEtContent().getText().toString().equals("")) {
                    market_description_after = etvMarketSettingsDescription.getEtvEtContent().getText().toString();
                } else {
                    market_description_after = "-1";
                }
            }
        });

        // Runs last so every listener exists before the response arrives; the response fills the
        // views through notifySuccess.
        getMarketDetails();

        return view;
    }

    private void initAnalyzerBox() {
        // Only codes "1" and "2" change anything. Code "1" hides the cost analysis and description
        // sections, "2" shows both, and any other code leaves their visibility unchanged.
        switch (market_type_code_after) {
            case "1":
                llMarketSettingsAnalyze.setVisibility(View.GONE);
                llMarketSettingsDescription.setVisibility(View.GONE);
                break;
            case "2":
                llMarketSettingsAnalyze.setVisibility(View.VISIBLE);
                llMarketSettingsDescription.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void initSeekbar() {
        Log.d(TAG, "initSeekbar market_membership_cost_max : " + market_membership_cost_max);
        Log.d(TAG, "initSeekbar market_membership_cost_min : " + market_membership_cost_min);
        Log.d(TAG, "initSeekbar membership_cost_before : " + membership_cost_before);

        // The slider range is an offset from the minimum, so progress 0 means the minimum cost.
        // For example, with min 100000 and max 1000000 the slider runs 0–900000.
        sbMarketSettingsMembershipCost.setMax(market_membership_cost_max - market_membership_cost_min);
        // The starting label uses the saved cost divided by 10, with digit grouping, passed
        // through MyConvertors.enToFa.
        tvMarketSettingsSelectedMembershipCost.setText(MyConvertors.enToFa(String.format("%,d", (membership_cost_before / 10)) + ""));

        // This is set before the listener is attached, so the initial position triggers no
        // recalculation. That is why notifySuccess calls showSettingsResult explicitly.
        sbMarketSettingsMembershipCost.setProgress(membership_cost_before - market_membership_cost_min);
        sbMarketSettingsMembershipCost.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Integer division truncates before Math.round sees the value, so progress snaps
                // down to a multiple of 10000. For example, 237500 becomes 230000, giving a cost
                // of min + 230000.
                progress = Math.round(progress / 10000) * 10000;
                Log.d(TAG, "initSeekbar progress : " + progress);

                // Moving to the snapped value fires this listener again. That second pass snaps to
                // the same value, so the slider settles.
                seekBar.setProgress(progress);
                tvMarketSettingsSelectedMembershipCost.setText(MyConvertors.enToFa(String.format("%,d", ((market_membership_cost_min + progress) / 10)) + ""));
                // membership_cost_after only changes when the slider moves; otherwise it keeps the
                // value copied from the server.
                membership_cost_after = market_membership_cost_min + progress;
                Log.d(TAG, "initSeekbar membershipSelectedCost : " + membership_cost_after);
                showSettingsResult(membership_cost_after);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void showSettingsResult(int membershipCost) {
        Log.d(TAG, "showSettingsResult membershipCost : " + membershipCost);
        Log.d(TAG, "showSettingsResult market_settings_cost_membership_percent : " + market_settings_cost_membership_percent);
        Log.d(TAG, "showSettingsResult market_settings_cost_fix_amount : " + market_settings_cost_fix_amount);
        Log.d(TAG, "showSettingsResult ((double) market_settings_cost_membership_percent / (double) 100) : " + ((double) market_settings_cost_membership_percent / (double) 100));

        // The settings cost is the configured percent of the membership cost, truncated to an int,
        // plus a fixed amount. For example, 10% of 300000 is 30000, and with a fixed 50000 the new
        // cost is 80000.
        int marketSettingsCostPercent = (int) ((double) market_settings_cost_membership_percent / 100 * membershipCost);
        marketSettingsNewCost = marketSettingsCostPercent + market_settings_cost_fix_amount;
        Log.d(TAG, "showSettingsResult marketSettingsNewCost : " + marketSettingsNewCost);
        Log.d(TAG, "showSettingsResult marketSettingsLastPayment : " + marketSettingsLastPayment);

        marketSettingsNewPayment = 0;
        // Only the positive difference is charged. With a last payment of 60000, the 80000 cost
        // above yields a payment of 20000. With a last payment of 100000, the payment stays 0 and
        // the delta is flagged as negative.
        if (marketSettingsNewCost >= marketSettingsLastPayment) {
            marketSettingsNewPayment = marketSettingsNewCost - marketSettingsLastPayment;
            marketDeltaPaymentIsNegative = false;
        } else {
            marketDeltaPaymentIsNegative = true;
        }
        Log.d(TAG, "showSettingsResult marketSettingsNewPayment : " + marketSettingsNewPayment);

        // All three amounts are shown divided by 10 with integer division. For example, 20000 is
        // shown as 2,000.
        tvMarketSettingsLastPayment.setText(MyConvertors.enToFa((decimalFormat.format(marketSettingsLastPayment / 10) + "   " + res.getString(R.string.toman))));
        tvMarketSettingsNewCost.setText(MyConvertors.enToFa((decimalFormat.format(marketSettingsNewCost / 10) + "   " + res.getString(R.string.toman))));
        tvMarketSettingsNewPayment.setText(MyConvertors.enToFa((decimalFormat.format(marketSettingsNewPayment / 10) + "   " + res.getString(R.string.toman))));
    }


    private void getMarketDetails() {
        Log.i(TAG, "getMarketDetails");
        Log.d(TAG, " getMarketDetails user_id : " + currentUserId);

        Map<String, String> params = new HashMap<>();
        params.put("user_id", "" + currentUserId);
        // The response arrives in the shared callback under the GET_DETAILS tag; that tag also
        // picks the retry path when the request fails.
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://market.example/api/markets/get_details_by_user_id", null, params, "GET_DETAILS");

        // Both callback branches hide this progress bar again.
        new MyErrorController(getContext()).showProgressbar();
    }


    private void setDetails(int membershipCost) {
        Log.d(TAG, "setDetails market_type_code_after :" + market_type_code_after);
        // Checking a button in code fires the group listener, which sets the same visibility again
        // through initAnalyzerBox. Only type "2" computes the cost summary here.
        switch (market_type_code_after) {
            case "1":
                llMarketSettingsAnalyze.setVisibility(View.GONE);
                llMarketSettingsDescription.setVisibility(View.GONE);
                rbMarketSettingsMarketType1.setChecked(true);
                rbMarketSettingsMarketType2.setChecked(false);
                break;
            case "2":
                llMarketSettingsAnalyze.setVisibility(View.VISIBLE);
                llMarketSettingsDescription.setVisibility(View.VISIBLE);
                rbMarketSettingsMarketType1.setChecked(false);
                rbMarketSettingsMarketType2.setChecked(true);
                showSettingsResult(membershipCost);
                break;
        }
    }


    private void initChangeMarketSettings() {
        Log.d(TAG, "initChangeMarketSettings  market_type_code_after :" + market_type_code_after);
        Log.d(TAG, "initChangeMarketSettings  market_type_code_before :" + market_type_code_before);
        Log.d(TAG, "initChangeMarketSettings  marketSettingsNewPayment :" + marketSettingsNewPayment);

        // marketDetails stays null until a details response has been parsed. It also stays null
        // when that response was empty or "[]".
        if (marketDetails == null) {
            // the market's settings never loaded (their load failed): there is nothing to change yet
            return;
        }

        switch (market_type_code_after) {
            case "1":
                // Staying on type "1" with no type change sends nothing, even if the texts or the
                // cost were edited.
                if (!market_type_code_after.equals(market_type_code_before)) {
                    showMarketTypeCodeChangingTo1WarningBS();
                }

                break;
            case "2":
                if (!market_type_code_after.equals(market_type_code_before)) {
                    showMarketTypeCodeChangingTo2WarningBS();
                } else {
                    // Without a payment, a request is sent only when a text changed or the cost
                    // dropped below the last payment. For example, if the new cost exactly equals
                    // the last payment, the payment is 0 and the delta is not negative, so a
                    // slider change alone sends nothing.
                    if (marketSettingsNewPayment == 0) {
                        if (!market_introduction_after.equals(market_introduction_before) ||
                                !market_description_after.equals(market_description_before) ||
                                marketDeltaPaymentIsNegative) {
                            changeMarketSettings();
                        }
                    } else {
                        payment();
                    }
                }
                break;
        }

    }

    /**
     * Confirming goes straight to the request, without an invoice, whatever
     * marketSettingsNewPayment holds.
     */
    private void showMarketTypeCodeChangingTo1WarningBS() {

        String header = res.getString(R.string.change_market_type_to_1_warning_header);
        String message = "";
        message += (res.getString(R.string.change_market_type_to_1_warning_message_1) +
                "\n" + res.getString(R.string.change_market_type_to_1_warning_message_2) +
                "\n" + res.getString(R.string.change_market_type_to_1_warning_message_3) +
                "\n" + res.getString(R.string.change_market_type_to_1_warning_message_4) +
                "\n");
        String yesButtonText = res.getString(R.string.continue_anyway);
        String noButtonText = res.getString(R.string.cancel);

        MyCustomBottomSheet.showYesNoWithHeader(mContext, null, null, header, message,
                yesButtonText, noButtonText,
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        // YesId
                        changeMarketSettings();
                        return null;
                    }
                },
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        // NoId
                        return null;
                    }
                });
    }

    private void showMarketTypeCodeChangingTo2WarningBS() {

        String header = res.getString(R.string.change_market_type_to_2_warning_header);
        String message = "";
        message += res.getString(R.string.change_market_type_to_2_warning_message_1) +
                "\n";
        // Users whose market role code is "23" see only the first warning line.
        if (!Objects.equals(market_user_role_code, "23")) {
            message +=
                    res.getString(R.string.change_market_type_to_2_warning_message_2) +
                            "\n" + res.getString(R.string.change_market_type_to_2_warning_message_3) + "\n";
        }
        String yesButtonText = res.getString(R.string.continue_anyway);
        String noButtonText = res.getString(R.string.cancel);

        MyCustomBottomSheet.showYesNoWithHeader(mContext, null, null, header, message,
                yesButtonText, noButtonText,
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        // YesId
                        if (marketSettingsNewPayment == 0) {
                            changeMarketSettings();
                        } else {
                            payment();
                        }
                        return null;
                    }
                },
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        // NoId
                        return null;
                    }
                });
    }


    private void payment() {
        // The buttons are hidden so submit can't be pressed again while the invoice is open; the
        // invoice result shows them again.
        llMarketSettingsButtonsContainer.setVisibility(View.GONE);

        String header = mContext.getResources().getString(R.string.change_market_settings_invoice_header);
        String message = mContext.getResources().getString(R.string.change_market_settings_invoice_message);

        if (systemIsVatable) {
            // VAT is a percent of the payment, truncated to an int. For example, 9% of 20000 adds
            // 1800, for a total of 21800.
            systemVat = (int) ((double) vatPercent / 100 * marketSettingsNewPayment);
        }
        totalPayment = marketSettingsNewPayment + systemVat;
        MyInvoiceBS myInvoiceBS = new MyInvoiceBS(mContext, header, message,
                "markets", "change_market_settings",
                systemVat, 0, 0L,
                -1L, -1L, -1L,
                totalPayment, 0, marketSettingsNewPayment,
                vatPercent, result -> {

            Log.i(TAG, "payment result : " + result);
            llMarketSettingsButtonsContainer.setVisibility(View.VISIBLE);
            // "failed" and "canceled" show a failure sheet, and "error" only restores the buttons.
            // Any other result is treated as paid and sends the change.
            if (Objects.equals(result, "failed") || Objects.equals(result, "canceled") || Objects.equals(result, "error")) {
                if (!Objects.equals(result, "error")) {
                    MyCustomBottomSheet.showOkWithHeader(mContext, null, null, header,
                            mContext.getResources().getString(R.string.showcase_promote_failed_message),
                            mContext.getResources().getString(R.string.ok),
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    return null;
                                }
                            });
                }
            } else {
                changeMarketSettings();
            }
        });

        myInvoiceBS.show(requireActivity().getSupportFragmentManager(), "MyInvoiceBS");
    }

    private void changeMarketSettings() {
        Log.i(TAG, "changeMarketSettings");
        Log.d(TAG, "changeMarketSettings marketSettingsNewPayment : " + marketSettingsNewPayment);

        // The request sends the "_after" values, which equal the server's values for anything the
        // user left untouched. The payment field sends the computed delta, which is 0 when nothing
        // was charged.
        Map<String, String> params = new HashMap<>();
        params.put("market_id", "" + marketId);
        params.put("market_type_code", market_type_code_after);
        params.put("introduction", market_introduction_after);
        params.put("description", market_description_after);
        params.put("membership_cost", "" + membership_cost_after);
        params.put("payment", marketSettingsNewPayment + "");

        // The response comes back under CHANGE_MARKET_SETTINGS and is parsed exactly like the
        // details response.
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://market.example/api/markets/change_market_settings", null, params, "CHANGE_MARKET_SETTINGS");

        new MyErrorController(getContext()).showProgressbar();
    }

    /**
     * Shown only after a successful change response has refreshed the screen.
     */
    private void showSuccess() {
        Log.i(TAG, "showSuccess");

        String header = res.getString(R.string.market_settings_success_header);
        String message = res.getString(R.string.market_settings_success_message);

        MyCustomBottomSheet.showOkWithHeader(mContext, null, null, header, message, res.getString(R.string.ok),
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        return null;
                    }
                });
    }


    // Volley
    void initVolleyCallback() {
        // Must exist before VolleyService is constructed in onCreate, since the service is handed
        // this reference.
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String url, String response, String TAG_RESPONSE) {
                Log.i(TAG, "notifySuccess : " + response);

                switch (TAG_RESPONSE) {
                    case "GET_DETAILS":
                    // Both responses carry market details and go through the same parser. After a
                    // successful change, the "_before" values are reset to the saved state, so the
                    // next submit compares against it.
                    case "CHANGE_MARKET_SETTINGS":

                        new MyErrorController(mContext).hideProgressbar();
                        svMarketSettings.setVisibility(View.VISIBLE);

                        // An empty body or "[]" only hides the progress bar and shows the scroll
                        // view; no fields change. Only the first parsed entry is used.
                        if (response != null && !response.equals("") && !response.equals("[]")) {

                            MarketDetailsParser marketDetailsParser = new MarketDetailsParser();
                            marketDetails = marketDetailsParser.parseJson(response);

                            marketId = marketDetails.get(0).getMarket_id();

                            market_type_fa = marketDetails.get(0).getMarket_type_fa();

                            market_user_role_code = marketDetails.get(0).getMarket_user_role_code();

                            market_type_code_before = marketDetails.get(0).getType_code();
                            // Each "_after" value starts equal to its "_before" value, so with no
                            // edits every comparison in initChangeMarketSettings finds no change.
                            market_type_code_after = market_type_code_before;

                            membership_cost_before = marketDetails.get(0).getMembership_cost();
                            membership_cost_after = membership_cost_before;

                            market_introduction_before = marketDetails.get(0).getIntroduction();
                            market_introduction_after = market_introduction_before;

                            market_description_before = marketDetails.get(0).getDescription();
                            market_description_after = market_description_before;


                            marketSettingsLastPayment = marketDetails.get(0).getMarket_settings_last_payment();


                            // Order matters: setDetails checks the radio button for the loaded
                            // type, initSeekbar sets the slider range and start without firing its
                            // listener, and showSettingsResult then fills the three amounts from
                            // the saved cost.
                            setDetails(membership_cost_before);
                            initSeekbar();
                            showSettingsResult(membership_cost_before);
                            // setText fires the text watchers, which rewrite the introduction and
                            // description "_after" values from the displayed text.
                            etvMarketSettingsIntroduction.getEtvEtContent().setText(MyConvertors.enToFa(market_introduction_after));
                            etvMarketSettingsDescription.getEtvEtContent().setText(MyConvertors.enToFa(market_description_after));

                            if (TAG_RESPONSE.equals("CHANGE_MARKET_SETTINGS")) {
                                showSuccess();
                            }
                        }
                        break;
                }
            }

            @Override
            public void notifyError(String url, VolleyError result, String TAG_RESPONSE_ERROR) {
                Log.i(TAG, "notifyError: " + result);
                new MyErrorController(mContext).hideProgressbar();
                svMarketSettings.setVisibility(View.VISIBLE);
                // OK retries the request that failed: GET_DETAILS reloads the details, and a
                // change failure resends the current "_after" values. Exit closes the dialog.
                if (Objects.equals(TAG_RESPONSE_ERROR, "CHANGE_MARKET_SETTINGS") || Objects.equals(TAG_RESPONSE_ERROR, "GET_DETAILS")) {
                    MyCustomBottomSheet.showYesNoWithHeader(mContext, null, null,
                            res.getString(R.string.change_market_settings_invoice_header), res.getString(R.string.action_failed),
                            res.getString(R.string.ok), res.getString(R.string.exit),
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    if (Objects.equals(TAG_RESPONSE_ERROR, "GET_DETAILS"))
                                        getMarketDetails();
                                    else
                                        changeMarketSettings();
                                    return null;
                                }
                            }, new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    dismiss();
                                    return null;
                                }
                            });
                }
            }

            @Override
            public void deliverImageResponse(Bitmap bitmap, String tag) {
            }
        };
    }


    private void openNodeBlogDF(String nodeTag) {
        // The bundle carries node_tag and this dialog's TAG under "from". Both help controls pass
        // TAG, so node_tag is "MarketSettingsDF" here.
        NodeBlogsDialogFragment nodeBlogsDialogFragment = new NodeBlogsDialogFragment(result -> {
        });
        nodeBlogsDialogFragment.show(requireActivity().getSupportFragmentManager(), "NodeBlogDF");
        Bundle bundle = new Bundle();
        bundle.putString("node_tag", nodeTag);
        bundle.putString("from", TAG);
        nodeBlogsDialogFragment.setArguments(bundle);
    }

}
