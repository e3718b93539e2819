package ir.renrevex.main.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.dialogs.DocumentFileUploadDialogFragment;
import ir.renrevex.main.dialogs.NodeBlogsDialogFragment;
import ir.renrevex.main.views.EditTextView;
import ir.renrevex.main.volley.VolleyService;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class MyServerMessageController {
    private final String TAG = "ServerMessageController";
    /**
     * Login preferences; their "user_id" is sent as operator_id, or -1 when absent.
     */
    SharedPreferences pref;
    Context mContext;
    AppCompatActivity activity;
    VolleyService mVolleyService;
    /**
     * Left null by the one-argument constructor, so every use below checks for null first.
     */
    Returning returning;
    // Resources
    Resources res;

    // Files
    private final int PICK_FILE_RESULT_CODE = 120;

    /**
     * initVolleyCallback must run before the VolleyService is built, because the service receives
     * mResultCallback, which is still null until then.
     */
    public MyServerMessageController(Context mContext, Returning returning) {
        this.returning = returning;
        this.mContext = mContext;
        this.activity = (AppCompatActivity) mContext;
        this.pref = mContext.getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        this.res = (activity).getResources();
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
    }

    /**
     * Same setup as above without a Returning listener, so successful sends notify nobody.
     */
    public MyServerMessageController(Context mContext) {
        this.mContext = mContext;
        this.activity = (AppCompatActivity) mContext;
        this.pref = mContext.getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        this.res = (activity).getResources();
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
    }

    /**
     * The user id fills both target_id and target_user_id, and the message id is -1. Not
     * confirm-only, so the submit button is visible at once.
     */
    public void sendMessage(long user_id) {
        getAndSendMessageToServer("user", -1L, user_id, user_id, "https://app.example/api/events/confirm_message", false,
                "ارسال پیام خصوصی\n\nپیام خود را بنویسید :");
    }

    /**
     * Only the message id matters here. Target fields are -1 and target is empty.
     */
    public void updateMessage(long messageId) {
        getAndSendMessageToServer("", messageId, -1L, -1L, "https://app.example/api/events/update_message_content", false,
                res.getString(R.string.edit_message));
    }

    /**
     * Confirm-only, so submit stays hidden until the checkbox is ticked.
     */
    public void sendReport(String target, long target_id, long target_user_id) {
        Log.i(TAG, "sendReport  target : " + target);
        Log.i(TAG, "sendReport  targetId : " + target_id);
        Log.i(TAG, "sendReport  targetUserId : " + target_user_id);
        getAndSendMessageToServer(target, -1L, target_id, target_user_id, "https://app.example/api/events/confirm_report", true,
                "لطفا تخلف را توضیح دهید :");
    }

    /**
     * The empty title hides the text field, so submit posts the literal "block" as data. The
     * blocked user goes in target_id.
     */
    public void confirmBlock(long target_user_id) {
        Log.i(TAG, "sendReport  targetUserId : " + target_user_id);
        getAndSendMessageToServer("", -1L, target_user_id, -1L, "https://app.example/api/events/confirm_block", true,
                "");
    }

    /**
     * The message id travels as target_id in the upload fragment's arguments.
     */
    public void sendCopyrightReport(long message_id, long target_user_id) {
        Resources res = mContext.getResources();

        getAndSendDocumentsToServer(message_id, target_user_id,
                "https://app.example/api/events/confirm_copyright_report", res.getString(R.string.copyright_dialog_title),
                res.getString(R.string.copyright_message_title));
    }


    /**
     * The post map is built before the dialog opens and is captured by the submit listener, which
     * adds "data" only at submit time.
     */
    @SuppressLint("SetTextI18n")
    private void getAndSendMessageToServer(String target, long message_id, long target_id, long target_user_id, String post_url, boolean isConfirmOnly, String pd_title) {

        // Every value is sent as a string, and -1 marks a field the endpoint does not use. For
        // example, updateMessage(42) sends id "42", target_id "-1", target_user_id "-1" and target
        // "".
        Map<String, String> postMap = new HashMap<>();
        postMap.put("id", message_id + "");
        postMap.put("operator_id", pref.getLong("user_id", -1) + "");
        postMap.put("target_id", target_id + "");
        postMap.put("target_user_id", target_user_id + "");
        postMap.put("target", target);
        // Persian-locale formatter for the limit hint and the live counters below.
        NumberFormat faNumberFormat = NumberFormat.getInstance(new Locale("fa"));

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        View dialogView = ((activity)).getLayoutInflater().inflate(R.layout.dialog_message_get_content, null);
        dialogBuilder.setView(dialogView);

        LinearLayoutCompat llConfirm = dialogView.findViewById(R.id.ll_get_content_confirm);
        EditTextView editTextView = dialogView.findViewById(R.id.etv_get_content);
        editTextView.getEtvTvTitle().setText(pd_title);

        CheckBox cbConfirm = dialogView.findViewById(R.id.cb_get_content_confirm);
        TextView tvConfirm = dialogView.findViewById(R.id.tv_get_content_confirm);

        Button btnSubmit = dialogView.findViewById(R.id.bt_get_content_submit);
        Button btnCancel = dialogView.findViewById(R.id.bt_get_content_cancel);

        // In confirm mode cancel is the only visible button, so it gets the fully rounded
        // background. Otherwise submit and cancel share a left/right rounded pair.
        if (isConfirmOnly) {
            btnCancel.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_solid_white_border_first_rounded_10));
            llConfirm.setVisibility(View.VISIBLE);
            btnSubmit.setVisibility(View.GONE);

        } else {
            llConfirm.setVisibility(View.GONE);

            btnSubmit.setVisibility(View.VISIBLE);
            btnSubmit.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_solid_first_border_first_rounded_left_10));
            btnCancel.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_solid_white_border_first_rounded_right_10));

        }

        // An empty title hides the editor, and the submit handler reads that visibility to choose
        // what to send.
        if (Objects.equals(pd_title, "")) {
            editTextView.setVisibility(View.GONE);
        } else {
            editTextView.setVisibility(View.VISIBLE);
        }

        AlertDialog alertDialog = dialogBuilder.create();
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back press and outside taps are ignored, so only cancel or a successful submit closes
        // the dialog.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        // Ticking shows submit and switches cancel to the paired shape. Unticking restores the
        // single rounded cancel.
        cbConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cbConfirm.isChecked()) {
                    btnSubmit.setVisibility(View.VISIBLE);
                    btnSubmit.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_solid_first_border_first_rounded_left_10));
                    btnCancel.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_solid_white_border_first_rounded_right_10));
                } else {
                    btnSubmit.setVisibility(View.GONE);
                    btnCancel.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_solid_white_border_first_rounded_10));

                }
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String message;
                // A hidden editor means a bare confirmation, so the fixed word "block" is posted
                // instead of typed text.
                if (editTextView.getVisibility() == View.GONE) {
                    message = "block";
                } else {
                    message = editTextView.getEtvEtContent().getText().toString();
                }

                // Empty text posts nothing. It leaves the dialog open with an inline alert and a
                // red border until the user types again.
                if (!message.equals("")) {
                    postMap.put("data", message);
                    // The dialog closes as soon as the request is queued. The outcome arrives
                    // later through mResultCallback under the tag CONFIRM_MESSAGE.
                    mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, post_url, null, postMap, "CONFIRM_MESSAGE");
                    alertDialog.dismiss();

                } else {
                    Log.d(TAG, " no message ");
                    editTextView.getEtvTvAlert().setText("این قسمت را پر کنید.");
                    editTextView.getEtvLLContent().setBackground(res.getDrawable(R.drawable.border_simple_red));
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        // The clear icon empties the field, which also triggers the watcher below to reset the
        // counters.
        editTextView.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editTextView.getEtvEtContent().getText().clear();
            }
        });
        editTextView.getEtvTvHint().setVisibility(View.VISIBLE);
        // The hint states the same limits enforced just below: 400 characters and 15 lines.
        editTextView.getEtvTvHint().setText(" حداکثر " + faNumberFormat.format(400L) + " حرف در " + faNumberFormat.format(15L) + " خط ");
        editTextView.getEtvLLContent().setMinimumHeight((int) mContext.getResources().getDimension(R.dimen.large_wide));
        // The line cap of 15 is handed to EditTextLinesLimiter. The LengthFilter then cuts input
        // at 400 characters.
        editTextView.getEtvEtContent()
                .addTextChangedListener(new EditTextLinesLimiter(editTextView.getEtvEtContent(),
                        15));
        editTextView.getEtvEtContent()
                .setFilters(new InputFilter[]{new InputFilter.LengthFilter(400)});
        // Each edit resets the red error border and alert, then redraws the counters. For example,
        // 120 characters over 3 lines shows 120/400 above 3/15 in Persian digits.
        editTextView.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                editTextView.getEtvLLContent()
                        .setBackground(res.getDrawable(R.drawable.border_simple_black));
                editTextView.getEtvTvAlert().setText("");
                editTextView.getEtvTvSubtitle().setText(
                        faNumberFormat.format(s.length()) + "/" + faNumberFormat.format(400L)
                                + "\n" + faNumberFormat.format(editTextView.
                                getEtvEtContent().getLineCount()) + "/" + faNumberFormat.format(15L));

            }
        });

        // Tapping the confirm label opens the node blog dialog with the node tag "blockDLG".
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNodeBlogDF("blockDLG");
            }
        });
    }

    /**
     * The callback reports "sent" to Returning whatever data the fragment returns. The comparison
     * with "sent" appears only in the log.
     */
    private void getAndSendDocumentsToServer(long target_id, long target_user_id, String post_url, String title, String hint) {
        DocumentFileUploadDialogFragment documentUploadDF = new DocumentFileUploadDialogFragment((data) -> {
            Log.d(TAG, "result" + data);
            Log.d(TAG, "result = sent : " + (data.equals("sent")));
            if (returning != null) {
                returning.return_value("sent");
            }
        });
        // URL, ids and texts reach the fragment only through this Bundle, under the keys the
        // fragment reads.
        documentUploadDF.show(activity.getSupportFragmentManager(), "copyrightReportFragment");
        Bundle bundle = new Bundle();
        bundle.putString("url", post_url);
        bundle.putLong("operator_id", pref.getLong("user_id", -1));
        bundle.putLong("target_id", target_id);
        bundle.putLong("target_user_id", target_user_id);
        bundle.putString("dialogTitle", title);
        bundle.putString("messageTitle", hint);
        documentUploadDF.setArguments(bundle);
    }

    /**
     * Null, empty or "-1" content shows a fixed placeholder text instead. This dialog keeps the
     * default cancel behaviour.
     */
    public void showContent(String content) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        View dialogView = ((activity)).getLayoutInflater().inflate(R.layout.dialog_message_show_content, null);
        dialogBuilder.setView(dialogView);
        TextView tv = dialogView.findViewById(R.id.tv_dialog_message_show_content);
        tv.setText(Objects.equals(content, "-1") || Objects.equals(content, "") || content == null ? "چیزی ثبت نشده" : content);
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
    }

    /**
     * The second header is hidden when it is null, empty or "-1". All three strings pass through
     * MyConvertors.enToFa before display.
     */
    public void showContentFormal1(String h1, String h2, String c) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        View dialogView = ((activity)).getLayoutInflater().inflate(R.layout.dialog_message_show_content_formal_1, null);
        dialogBuilder.setView(dialogView);
        TextView tvH1 = dialogView.findViewById(R.id.tv_dmscf1_header_1);
        TextView tvH2 = dialogView.findViewById(R.id.tv_dmscf1_header_2);
        TextView tvC = dialogView.findViewById(R.id.tv_dmscf1_content);
        if (Objects.equals(h2, "-1") || Objects.equals(h2, "") || h2 == null) {
            tvH2.setVisibility(View.GONE);
        }
        tvH1.setText(MyConvertors.enToFa(h1));
        tvH2.setText(MyConvertors.enToFa(h2));
        tvC.setText(MyConvertors.enToFa(c));
        AlertDialog alertDialog = dialogBuilder.create();
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
    }

    /**
     * Shows the text as given. notifyError uses it for request failures.
     */
    public void showAlert(String error) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        View dialogView = ((activity)).getLayoutInflater().inflate(R.layout.dialog_message_show_alert, null);
        dialogBuilder.setView(dialogView);
        TextView tv = dialogView.findViewById(R.id.tv_dialog_message_show_alert);
        tv.setText(error);
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
    }


    /////////////////////
    /// POST section ////
    /////////////////////

    MainActivity.VolleyResult mResultCallback = null;

    /**
     * Only the CONFIRM_MESSAGE tag is handled on success, and any other tag is ignored.
     */
    void initVolleyCallback() {
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String tag) {
                switch (tag) {
                    case "CONFIRM_MESSAGE":
                        Log.i("CONFIRM_MESSAGE", "notifySuccess : " + response);
                        if (returning != null) {
                            returning.return_value("sent");
                        }
                        break;
                }
            }

            @Override
            public void deliverImageResponse(Bitmap bitmap, String tag) {

            }

            // Failures are shown in an alert. The input dialog has already closed and Returning
            // is not called.
            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                Log.e(TAG, "notifyError " + tag + " : " + error);
                // Skips the alert when the activity is finishing, since the dialog would need that
                // activity's window.
                if (!activity.isFinishing()) {
                    showAlert(res.getString(R.string.action_failed));
                }
            }
        };
    }

    /**
     * The result callback does nothing. The arguments name the node tag and mark this controller
     * as the caller.
     */
    private void openNodeBlogDF(String from) {
        NodeBlogsDialogFragment nbDF = new NodeBlogsDialogFragment((data) -> {
        });
        nbDF.show(activity.getSupportFragmentManager(), "NodeBlogDF");
        Bundle bundle = new Bundle();
        bundle.putString("node_tag", from);
        bundle.putString("from", "ServerMessageController");
        nbDF.setArguments(bundle);
    }
}
