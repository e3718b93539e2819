/*
 * A full-screen dialog collects an optional introduction of up to 50 characters on 2 lines and an
 * optional amount, then opens PrivateLinkFileDialogFragment with both values. The text watchers
 * keep the shared fields introduction and amount in step with what is typed. The submit listener,
 * canRequestPayment and the min/max range from shared preferences decide whether goToNextPage may
 * run. "-1" in introduction and 0 in amount mean "not set", and every validation branch depends on
 * those two values.
 */
package ir.renrevex.main.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import ir.renrevex.main.R;
import ir.renrevex.main.utils.EditTextLinesLimiter;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.NumberTextWatcherForThousand;
import ir.renrevex.main.utils.Returning;
import ir.renrevex.main.views.EditTextView;

import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * Dismissal happens only through the cancel button or when the next dialog reports "close",
 * because cancel-on-back and cancel-on-touch-outside are turned off in onCreateView.
 */
public class PrivateLinkPaymentDialogFragment extends DialogFragment {
    private final String TAG = "PrivateLinkPaymentDF";
    /**
     * The introduction counter in afterTextChanged hardcodes "/50" instead of using this constant,
     * so both must change together.
     */
    private final int INTRODUCTION_MAX_LENGTH = 50;
    private final int INTRODUCTION_MAX_LINES = 2;
    Context mContext;
    Resources res;
    EditTextView etvPrivateLinkPaymentIntroduction;
    EditTextView etvPrivateLinkPaymentAmount;
    Button btPrivateLinkPaymentSubmit;
    Button btPrivateLinkPaymentCancel;
    String from;
    SharedPreferences pref;

    /**
     * Both limits come from preferences divided by 10 with integer division, and both are 0 when
     * the keys are missing.
     */
    int amountMin;
    int amountMax;


    // general item
    long targetUserId;
    /**
     * "-1" is the marker for no introduction; the watcher and the clear button set it back to "-1"
     * whenever the text becomes empty.
     */
    String introduction = "-1";
    /**
     * 0 means no amount; the submit listener treats 0 as a request without payment.
     */
    int amount = 0;

    // input method manager
    InputMethodManager imm;

    Returning returning;

    public PrivateLinkPaymentDialogFragment() {
    }

    public PrivateLinkPaymentDialogFragment(Returning returning) {
        this.returning = returning;
    }

    /**
     * Returning a full-screen style here makes the dialog fill the window instead of using the
     * default dialog frame.
     */
    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        from = getArguments().getString("from");
        // targetUserId arrives as a String argument and is parsed here, so a missing or
        // non-numeric value throws before any view is built.
        targetUserId = Long.parseLong(Objects.requireNonNull(requireArguments().getString("targetUserId")));

        Log.d(TAG, "from : " + from);
        Log.d(TAG, "targetUserId : " + targetUserId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.dialog_fragment_private_link_payment, container, false);
        mContext = getContext();
        res = getResources();
        imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        pref = requireActivity().getSharedPreferences("loginSharePref", Activity.MODE_PRIVATE);
        // Worked example: a stored max of 5000000 becomes 500000 here, and that divided value is
        // what the range checks and warnings use.
        amountMax = pref.getInt("private_link_amount_max", 0) / 10;
        amountMin = pref.getInt("private_link_amount_min", 0) / 10;

        // With cancelling disabled, the back key and outside taps leave the dialog open.
        Objects.requireNonNull(getDialog()).setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        etvPrivateLinkPaymentIntroduction = view.findViewById(R.id.etv_private_link_payment_introduction);
        etvPrivateLinkPaymentAmount = view.findViewById(R.id.etv_private_link_payment_amount);
        btPrivateLinkPaymentSubmit = view.findViewById(R.id.bt_private_link_payment_submit);
        btPrivateLinkPaymentCancel = view.findViewById(R.id.bt_private_link_payment_cancel);

        etvPrivateLinkPaymentIntroduction.getEtvEtContent().setFilters(new InputFilter[]{new InputFilter.LengthFilter(INTRODUCTION_MAX_LENGTH)});
        // The length filter caps characters at INTRODUCTION_MAX_LENGTH, and the limiter watcher
        // separately caps the number of lines at INTRODUCTION_MAX_LINES.
        etvPrivateLinkPaymentIntroduction.getEtvEtContent().addTextChangedListener(new EditTextLinesLimiter(etvPrivateLinkPaymentIntroduction.getEtvEtContent(), INTRODUCTION_MAX_LINES));

        etvPrivateLinkPaymentIntroduction.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // clear() fires the text watcher below synchronously, which already resets
                // introduction and writes "0/50" to the subtitle; the next line then blanks the
                // subtitle.
                etvPrivateLinkPaymentIntroduction.getEtvEtContent().getText().clear();
                etvPrivateLinkPaymentIntroduction.getEtvTvSubtitle().setText("");
                introduction = "-1";
            }
        });

        etvPrivateLinkPaymentIntroduction.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            // Any edit clears a previous alert and restores the plain black border before storing
            // the new text.
            @Override
            public void afterTextChanged(Editable s) {
                etvPrivateLinkPaymentIntroduction.getEtvTvAlert().setText("");
                etvPrivateLinkPaymentIntroduction.getEtvLLContent().setBackground(PrivateLinkPaymentDialogFragment.this.getResources().getDrawable(R.drawable.border_simple_black));
                if(!etvPrivateLinkPaymentIntroduction.getEtvEtContent().getText().toString().equals(""))
                    introduction = etvPrivateLinkPaymentIntroduction.getEtvEtContent().getText().toString();
                else
                    introduction = "-1";
                // Worked example: typing "hello" shows "5/50".
                etvPrivateLinkPaymentIntroduction.getEtvTvSubtitle().setText(s.length() + "/50");
            }
        });

        // A numeric input type keeps the keyboard to digits, so the watcher below only has to
        // strip the thousands commas before parsing.
        etvPrivateLinkPaymentAmount.getEtvEtContent().setInputType(InputType.TYPE_CLASS_NUMBER);
        etvPrivateLinkPaymentAmount.getEtvEtContent().setTextSize(16);
        etvPrivateLinkPaymentAmount.getEtvEtContent().setGravity(Gravity.CENTER);

        etvPrivateLinkPaymentAmount.getEtvCbCheck().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imm.hideSoftInputFromWindow(etvPrivateLinkPaymentAmount.getEtvEtContent().getWindowToken(), 0);
                // The state is read after the click has toggled it, so an unchecked box reveals
                // the amount field and forces the keyboard open, while a checked box hides the
                // field.
                if (!etvPrivateLinkPaymentAmount.getEtvCbCheck().isChecked()) {
                    etvPrivateLinkPaymentAmount.getEtvLLContent().setVisibility(View.VISIBLE);
                    etvPrivateLinkPaymentAmount.getEtvTvHint().setVisibility(View.VISIBLE);
                    etvPrivateLinkPaymentAmount.getEtvEtContent().requestFocus();
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                } else {
                    // Hiding the field also clears its text and resets amount to 0, so a hidden
                    // amount can never reach the submit checks.
                    etvPrivateLinkPaymentAmount.getEtvEtContent().getText().clear();
                    etvPrivateLinkPaymentAmount.getEtvLLContent().setVisibility(View.GONE);
                    etvPrivateLinkPaymentAmount.getEtvTvAlert().setText("");
                    etvPrivateLinkPaymentAmount.getEtvTvHint().setVisibility(View.GONE);
                    amount = 0;
                }
            }
        });

        // Clearing the text already drives the watcher to amount 0; the subtitle and alert are
        // then blanked as well.
        etvPrivateLinkPaymentAmount.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etvPrivateLinkPaymentAmount.getEtvEtContent().getText().clear();
                etvPrivateLinkPaymentAmount.getEtvTvSubtitle().setText("");
                etvPrivateLinkPaymentAmount.getEtvTvAlert().setText("");
                amount = 0;
            }
        });

        etvPrivateLinkPaymentAmount.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field parses as 0, which always satisfies the max check and leads to
                // amount 0.
                long p_price = 0;
                if (!editable.toString().equals(""))
                    p_price = Long.parseLong(editable.toString().replaceAll(",", ""));
                Log.d(TAG, "etvPrivateLinkPaymentAmount afterTextChanged p_price : " + p_price);

                // Values within the max are formatted with thousands separators by
                // NumberTextWatcherForThousand, and amount is taken from its static result value
                // rather than from the raw editable.
                if (p_price <= amountMax) {
                    // A new formatter is built and set up on every in-range edit, passing this
                    // watcher to it.
                    NumberTextWatcherForThousand myTextWatcher = new NumberTextWatcherForThousand(this, etvPrivateLinkPaymentAmount.getEtvEtContent());
                    myTextWatcher.setup();
                    if (!etvPrivateLinkPaymentAmount.getEtvEtContent().getText().toString().equals("")) {
                        Log.d(TAG, "afterTextChanged NumberTextWatcherForThousand.getResultValue() : " + NumberTextWatcherForThousand.getResultValue());
                        amount = Integer.parseInt(NumberTextWatcherForThousand.getResultValue());
                    } else
                        amount = 0;
                } else {
                    // over the maximum: drop the last typed digit
                    long a;
                    // Worked example with amountMax 500000: typing up to 5000001 gives p_price
                    // 5000001, so the text becomes "500000" and amount becomes 500000. setText
                    // re-enters this watcher, and that second pass takes the in-range branch. When
                    // both preference keys are missing, amountMax is 0, so typing "5" turns the
                    // text into "0".
                    a = p_price;
                    a = a / 10;
                    etvPrivateLinkPaymentAmount.getEtvEtContent().setText("" + a);
                    amount = (int) a;
                }
            }
        });

        btPrivateLinkPaymentCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cancel button is the only direct way out, since back and outside taps are
                // disabled.
                dismiss();
            }
        });

        // The branches, in order: with no amount and no introduction the dialog proceeds directly.
        // With an introduction but no amount it warns and stays open. With an amount it first
        // requires canRequestPayment and then checks the amount against amountMin and amountMax.
        // Example with amountMin 1000 and amount 500: the min-price sheet shows 1000 converted by
        // MyConvertors.enToFa followed by the toman string.
        btPrivateLinkPaymentSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // amount is zero and introduction is not set
                if (amount == 0 && (introduction == null || introduction.equals("-1") || introduction.equals("") || introduction == null))
                    goToNextPage();
                else if (amount == 0 && !(introduction == null || introduction.equals("-1") || introduction.equals("") || introduction == null))
                // don't dismiss
                    MyCustomBottomSheet.showOk(mContext, res.getString(R.string.private_link_empty_amount_warning), res.getString(R.string.ok), new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
                else if (canRequestPayment()) {
                    // amount is set: check it against the allowed range
                        if (amount < amountMin)
                            MyCustomBottomSheet.showOk(mContext,
                                    res.getString(R.string.asset_essential_min_price) + " " + MyConvertors.enToFa("" + amountMin) + " " + res.getString(R.string.toman),
                                    res.getString(R.string.ok),
                                    new Callable<Void>() {
                                        @Override
                                        public Void call() throws Exception {
                                            return null;
                                        }
                                    });

                        else if (amount > amountMax)
                            MyCustomBottomSheet.showOk(mContext,
                                    res.getString(R.string.asset_essential_max_price) + " " + MyConvertors.enToFa("" + amountMax) + " " + res.getString(R.string.toman),
                                    res.getString(R.string.ok),
                                    new Callable<Void>() {
                                        @Override
                                        public Void call() throws Exception {
                                            return null;
                                        }
                                    });

                        else
                            goToNextPage();
                    }
                }

        });
        return view;
    }

    /**
     * The amount passed on is the value after the /10-scaled range checks, and introduction may
     * still be "-1" when none was entered.
     */
    private void goToNextPage() {
        Log.d(TAG, "on submit :  from : " + from);
        Log.d(TAG, "on submit :  targetUserId : " + targetUserId);
        Log.d(TAG, "on submit :  introduction : " + introduction);
        Log.d(TAG, "on submit :  amount : " + amount);

        // لینک پرداخت خصوصی
        PrivateLinkFileDialogFragment privateLinkFileDialogFragment = new PrivateLinkFileDialogFragment(result -> {
            // The next dialog closes this one only when it returns "close"; any other result
            // leaves both open.
            if (result.equals("close"))
                dismiss();
        });
        privateLinkFileDialogFragment.show(requireActivity().getSupportFragmentManager(), "PrivateLinkFileDF");
        // Bundle
        Bundle bundle = new Bundle();
        // The bundle repeats the keys this dialog received, but targetUserId is now stored as a
        // long rather than the String this class parses in onCreate.
        bundle.putString("from", from);
        bundle.putLong("targetUserId", targetUserId);
        bundle.putString("introduction", introduction);
        bundle.putInt("amount", amount);
        privateLinkFileDialogFragment.setArguments(bundle);
    }

    /**
     * Returns true only when the market flag is true and the status is exactly "approved". Every
     * other case shows a warning sheet and returns false, so the caller skips the range checks.
     */
    private boolean canRequestPayment() {

        boolean can_request_market = pref.getBoolean("can_request_market", false);
        String market_request_status = pref.getString("market_request_status", "-1");
        String warning_title = null;
        String warning_body = null;

        // Defaults of false and "-1" mean that missing preferences fall into the warning paths.
        if (can_request_market && market_request_status.equals("approved"))
            return true;
        else {
            String ok_label = res.getString(R.string.ok);

            // A false flag takes priority over any status, so the status is only inspected when
            // requests are allowed.
            if (!can_request_market) {
                warning_title = res.getString(R.string.private_link_registration_can_not_request_market_warning_header);
                warning_body = res.getString(R.string.private_link_registration_can_not_request_market_warning_message) + "\n" + res.getString(R.string.private_link_registration_warning_note);
            } else {
                // "-1" and "" both mean that no request exists. "unapproved" gets its own message.
                // The listed intermediate statuses share the uncompleted-market message.
                switch (market_request_status) {
                    case "-1":
                    case "":
                        warning_title = res.getString(R.string.private_link_registration_no_market_request_warning_header);
                        warning_body = res.getString(R.string.private_link_registration_no_market_request_warning_message_line_1) + "\n" + res.getString(R.string.private_link_registration_no_market_request_warning_message_line_2) + "\n" + res.getString(R.string.private_link_registration_warning_note);
                        break;
                    case "unapproved":
                        warning_title = res.getString(R.string.campaign_registration_unapproved_market_warning_header);
                        warning_body = res.getString(R.string.private_link_registration_unapproved_market_warning_message_line_1) + "\n" + res.getString(R.string.private_link_registration_unapproved_market_warning_message_line_2) + "\n" + res.getString(R.string.private_link_registration_warning_note);
                        break;
                    case "enamad_meta_created":
                    case "enamad_failed":
                    case "tax_done":
                    case "enamad_logo_appeared":
                    case "web_created":
                    case "gateway_ok":
                    case "enamad_approved":
                        warning_title = res.getString(R.string.private_link_registration_uncompleted_market_warning_header);
                        warning_body = res.getString(R.string.private_link_registration_uncompleted_market_warning_message_line_1) + "\n" + res.getString(R.string.private_link_registration_uncompleted_market_warning_message_line_2) + "\n" + res.getString(R.string.private_link_registration_warning_note);
                        break;
                }

            }
            // The OK callback does nothing, so closing the sheet just returns to this dialog with
            // its inputs kept.
            MyCustomBottomSheet.showOkWithHeader(mContext, null, null, warning_title, warning_body, ok_label, new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    return null;
                }
            });
            // Reached on every non-approved path, after the sheet has been queued.
            return false;
        }

    }

    /**
     * The open/close animation is assigned to the dialog's window here, once the window exists.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // dialog open/close animation
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

    }
}
