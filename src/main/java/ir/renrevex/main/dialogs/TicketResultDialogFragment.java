/*
 * Shows a full-screen dialog in which the user sets a ticket's result: a subject picked from a
 * list fetched from the server, plus an optional support comment, both posted together. onCreate
 * reads the ticket id and introduction and builds VolleyService around the callback from
 * initVolleyCallback. onCreateView binds the views and listeners, then requests the subject list,
 * whose JSON is kept as a raw string. Tapping the subject field opens TicketSubjectDialogFragment
 * with that string and this fragment as target; the chosen code and label come back through
 * onActivityResult. The string "-1" marks "unset" for the list, the chosen code and the comment,
 * and ticketResultChanged relies on it to decide whether submit sends a request and whether back
 * warns.
 */
package ir.renrevex.main.dialogs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.models.Ticket;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.utils.Returning;
import ir.renrevex.main.views.DialogSpinnerView;
import ir.renrevex.main.views.EditTextView;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

public class TicketResultDialogFragment extends DialogFragment {
    private final String TAG = "TicketResultDF";
    Context mContext;
    Resources res;
    SharedPreferences pref;
    ImageView ivTicketResultBack;
    Button btSubmit;
    DialogSpinnerView dsvTicketSubject;
    /**
     * Request code that ties the picker's reply to this dialog in onActivityResult; replies with
     * any other code are ignored there.
     */
    private final int TICKET_SUBJECT_DIALOG_REQUEST_CODE = 130;
    /**
     * Raw subject-list response; it stays "-1" until a response other than "[]" arrives, and while
     * it is "-1", taps on the subject field do nothing.
     */
    String ticketSubjects = "-1";
    /**
     * Code of the chosen subject, sent as "subject_code"; it stays "-1" until the picker returns a
     * choice.
     */
    String selectedTicketSubjectCode = "-1";
    String selectedTicketSubject;
    EditTextView etvTicketSupportComment;
    /**
     * Comment sent as "support_comment"; the text watcher resets it to "-1" whenever the field
     * becomes empty, so it is never "".
     */
    String supportComment = "-1";
    TextView tvTicketResultIntroduction;
    String introduction;
    long ticketId;
    static ArrayList<Ticket> ticket;

    MainActivity.VolleyResult mResultCallback = null;
    VolleyService mVolleyService;

    /**
     * Optional listener told "subject updated" after a successful update; null with the
     * no-argument constructor.
     */
    Returning returning;

    public TicketResultDialogFragment() {
    }

    public TicketResultDialogFragment(Returning returning)
    {
        this.returning = returning;
    }

    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The callback must exist before VolleyService is built, because the service receives it
        // in its constructor.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, this.getContext());

        // The caller must supply arguments with "ticket_id" and "introduction"; a missing id reads
        // as 0 and a missing introduction as null.
        ticketId = getArguments().getLong("ticket_id");
        introduction = getArguments().getString("introduction");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view =  inflater.inflate(R.layout.dialog_fragment_ticket_result, container, false);

        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        mContext = getContext();
        res = getResources();

        ivTicketResultBack = view.findViewById(R.id.iv_ticket_result_back);
        btSubmit = view.findViewById(R.id.bt_ticket_result_submit);
        tvTicketResultIntroduction = view.findViewById(R.id.tv_ticket_result_introduction);

        dsvTicketSubject = view.findViewById(R.id.dsv_ticket_result_subject);

        etvTicketSupportComment = view.findViewById(R.id.etv_ticket_support_comment);

        // The introduction is shown as it arrives, without the "-" placeholder used for empty
        // values elsewhere.
        tvTicketResultIntroduction.setText(introduction);

        ivTicketResultBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG,"ticket_resultChanged : "+ticketResultChanged());
                // A warning appears only once a comment has been typed or a subject chosen;
                // otherwise back closes at once.
                if (ticketResultChanged())
                    showExitWarning();
                else
                    dismiss();
            }
        });


        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG,"ticket_resultChanged : "+ticketResultChanged());
                // With nothing changed, submit simply closes the dialog. Otherwise it sends, and
                // an unset field still goes out as "-1"; for example, a typed comment with no
                // chosen subject sends subject_code "-1".
                if (ticketResultChanged())
                {
                    Map<String, String> params = new HashMap<>();
                    params.put("ticket_id", ticketId+"");
                    params.put("subject_code", selectedTicketSubjectCode);
                    params.put("support_comment", supportComment);

                    //add progressbar
                    mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://ticketapp.example/api/tickets/update_subject", null, params, "UPDATE_SUBJECT");
                    MyErrorController myErrorController = new MyErrorController(mContext);

                    myErrorController.showProgressbar();
                }
                else
                    dismiss();
            }
        });

        // The outer view and its inner edit text both get the same click handling, so a tap on
        // either opens the picker, but only after the subject list has loaded.
        dsvTicketSubject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG,"dsvTicketSubject onClick  ticketSubjects : "+ticketSubjects);
                if (!Objects.equals(ticketSubjects, "-1"))
                    showTicketSubjectDialog();
            }
        });

        dsvTicketSubject.getDsvEtContent().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG,"dsvTicketSubject.getDsvEtContent onClick  ticketSubjects : "+ticketSubjects);
                if (!Objects.equals(ticketSubjects, "-1"))
                    showTicketSubjectDialog();
            }
        });

        dsvTicketSubject.getDsvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.i(TAG, "dsvTicketSubject afterTextChanged");
                // Any text change, including the one made in onActivityResult, restores the plain
                // black border and clears the alert text under the field.
                dsvTicketSubject.getDsvLLContent().setBackground(getResources().getDrawable(R.drawable.border_simple_black));
                dsvTicketSubject.getDsvTvAlert().setText("");
            }
        });

        etvTicketSupportComment.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires the watcher below, which resets supportComment to "-1".
                etvTicketSupportComment.getEtvEtContent().getText().clear();
                etvTicketSupportComment.getEtvTvSubtitle().setText("");
            }
        });

        etvTicketSupportComment.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing "ok" stores "ok", and deleting back to empty stores "-1"; text made only
                // of spaces is not empty, so it counts as a comment.
                if (!etvTicketSupportComment.getEtvEtContent().getText().toString().equals(""))
                    supportComment = etvTicketSupportComment.getEtvEtContent().getText().toString();
                else
                    supportComment = "-1";
            }
        });

        // Requested each time the view is created; the response arrives asynchronously, so an
        // early tap on the subject field is ignored.
        getTicketSubjects();

        return view;
    }

    /**
     * GET with no parameters, tagged "GET_TICKET_SUBJECTS" so the callback stores the response in
     * ticketSubjects.
     */
    public void getTicketSubjects()
    {
        //send request
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.GET, "https://ticketapp.example/api/ticket_subjects", null, null, "GET_TICKET_SUBJECTS");
    }

    /**
     * Passes the raw subject JSON under "ticketSubjects" and registers this fragment as target
     * with TICKET_SUBJECT_DIALOG_REQUEST_CODE, so the picker's choice returns through
     * onActivityResult.
     */
    private void showTicketSubjectDialog()
    {
        Log.i(TAG, "showTicketSubjectDialog");

        Bundle bundle = new Bundle();
        DialogFragment dialogFragment = new TicketSubjectDialogFragment();

        //initialize targetFragment
        dialogFragment.setTargetFragment(TicketResultDialogFragment.this,TICKET_SUBJECT_DIALOG_REQUEST_CODE);
        //Show Dialog
        dialogFragment.show(requireActivity().getSupportFragmentManager(),"editTicketSubject");
        bundle.putString("ticketSubjects", ticketSubjects);

        Log.d(TAG, "ticketSubjects : "+ticketSubjects);
        //set argument
        dialogFragment.setArguments(bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult");

        // A picker reply is applied only when it carries both the code and the label; otherwise
        // the previous choice is kept. Setting the field text also triggers the watcher that
        // clears the alert state.
        if (requestCode == TICKET_SUBJECT_DIALOG_REQUEST_CODE)
        {
            Log.i(TAG, "onActivityResult TICKET_SUBJECT");
            if(data.getExtras().containsKey("selectedTicketSubjectCode") && data.getExtras().containsKey("selectedTicketSubject"))
            {
                selectedTicketSubjectCode = data.getExtras().getString("selectedTicketSubjectCode");
                selectedTicketSubject = data.getExtras().getString("selectedTicketSubject");
                //set InputView content
                dsvTicketSubject.getDsvEtContent().setText(selectedTicketSubject);
                Log.d("requestTicketUpdate", "selectedTicketTypeCode : "+selectedTicketSubjectCode);
            }
        }
    }

    void initVolleyCallback(){
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String tag) {
                // Responses are routed by the tag given with each request.
                switch (tag) {
                    case "GET_TICKET_SUBJECTS":
                        Log.i("GET_TICKET_SUBJECTS", "notifySuccess : " + response);

                        //keep the ticket subjects json
                        if (!Objects.equals(response, "[]"))
                        {
                            ticketSubjects = response;
                        }
                        break;
                    case "UPDATE_SUBJECT":
                        Log.i("UPDATE_SUBJECT", "notifySuccess : " + response);
                        MyErrorController myErrorController = new MyErrorController(mContext);
                        myErrorController.hideProgressbar();
                        // Only a successful update closes the dialog; an "error" response hides
                        // the bar and leaves the dialog open for another try.
                        if (!response.equals("error")) {
                            showSuccess();

                            if (returning != null) returning.return_value("subject updated");

                            dismiss();
                        }
                        break;
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                Log.i(TAG, "notifyError: " + error);
                // Only the update request shows a progress bar, so only its failure hides one; a
                // failed subject-list load is just logged and the picker stays disabled.
                if (Objects.equals(tag, "UPDATE_SUBJECT"))
                    new MyErrorController(mContext).hideProgressbar();
            }

            @Override
            public void deliverImageResponse(Bitmap response, String tag) {

            }
        };
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs once the dialog exists and sets the enter and exit animation style on its window
        // attributes.
        WindowManager.LayoutParams params = Objects.requireNonNull(getDialog()).getWindow().getAttributes();
        params.windowAnimations = R.style.DialogAnimation;
    }

    public Boolean ticketResultChanged()
    {
        Log.d(TAG,"ticketResultChanged userComment : "+supportComment);
        // True when either value has left "-1"; for example, comment "-1" with subject code "7"
        // gives true.
        return !Objects.equals(supportComment, "-1") || !Objects.equals(selectedTicketSubjectCode, "-1");
    }

    private void showExitWarning()
    {
        Drawable icon = res.getDrawable(R.drawable.app_ic_support_agent_fourth_color_24);
        String title = res.getString(R.string.exit_ticket_result_warning_header);
        String text = res.getString(R.string.exit_ticket_result_warning_message);
        String ok = res.getString(R.string.exit);
        String cancel = res.getString(R.string.continue_anyway);

        // The first Callable, behind the exit label, dismisses this dialog; the second returns
        // without acting, so editing continues.
        MyCustomBottomSheet.showYesNoWithHeader(mContext, icon, null, title, text, ok, cancel,
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        dismiss();
                        return null;
                    }
                },
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        return null;
                    }
                }
        );
    }

    private void showSuccess()
    {
        Drawable icon = res.getDrawable(R.drawable.app_ic_support_agent_fourth_color_24);
        String title = res.getString(R.string.ticket_result_submit_succeeded_header);
        String text = res.getString(R.string.ticket_result_submit_succeeded_message);
        String ok = res.getString(R.string.ok);

        // Informational only: the OK callable does nothing, and the callback dismisses the dialog
        // right after showing this.
        MyCustomBottomSheet.showOkWithHeader(mContext, icon, null, title, text, ok,
            new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    return null;
                }
            }
        );
    }
}
