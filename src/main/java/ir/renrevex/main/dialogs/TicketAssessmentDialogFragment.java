/*
 * Shows a full-screen dialog in which the user rates a ticket's subject and its support response,
 * then posts both scores to the server. onCreate reads the ticket id and the display texts from
 * the fragment arguments and builds the VolleyService around the callback from initVolleyCallback,
 * so the callback has to exist before the service does. onCreateView fills the text views, stores
 * each radio group's choice as the checked button's tag string, and wires the back and submit
 * buttons. Submit sends a POST tagged "UPDATE_SCORE"; when a response arrives, the callback hides
 * the progress bar, shows a success sheet unless the response is "error", and closes the dialog.
 * Both scores start at "0", which ticketAssessmentChanged reads as "not rated" when deciding
 * whether leaving needs a warning.
 */
package ir.renrevex.main.dialogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

public class TicketAssessmentDialogFragment extends DialogFragment {
    private final String TAG = "TicketAssessmentDF";
    Context mContext;
    Resources res;
    SharedPreferences pref;
    ImageView ivTicketAssessmentBack;
    Button btSubmit;
    RadioButton rbTicketAssessmentSubjectGood,rbTicketAssessmentSubjectBad,rbTicketAssessmentSubjectNormal;
    /**
     * Tag string of the checked subject radio button; it stays "0" until a button is checked, and
     * ticketAssessmentChanged compares against exactly that default.
     */
    String subjectScore = "0";
    RadioButton rbTicketAssessmentResponseGood,rbTicketAssessmentResponseBad,rbTicketAssessmentResponseNormal;
    String responseScore = "0";
    RadioGroup rgTicketAssessmentSubject,rgTicketAssessmentResponse;
    TextView tvTicketAssessmentIntroduction,tvTicketAssessmentSupportComment,tvTicketAssessmentSubject;
    /**
     * Filled from the arguments in onCreate; introduction and supportComment may arrive as "-1",
     * empty or null, and each of these is shown as "-".
     */
    String introduction,supportComment,subject;
    long ticketId;
    static ArrayList<Ticket> ticket;

    MainActivity.VolleyResult mResultCallback = null;
    VolleyService mVolleyService;

    /**
     * Optional listener told "ok" after a successful score update; it is null when the no-argument
     * constructor is used, so the success path checks for null first.
     */
    Returning returning;

    public TicketAssessmentDialogFragment() {
    }

    public TicketAssessmentDialogFragment(Returning returning)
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
        // initVolleyCallback must run first because VolleyService receives mResultCallback when it
        // is constructed; swapping these lines would hand it null.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, this.getContext());

        // getArguments() is expected to be non-null: the caller must set a Bundle with
        // "ticket_id", "introduction", "support_comment" and "subject". A missing long key reads
        // as 0, and a missing string key reads as null.
        ticketId = getArguments().getLong("ticket_id");
        introduction = getArguments().getString("introduction");
        supportComment = getArguments().getString("support_comment");
        subject = getArguments().getString("subject");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view =  inflater.inflate(R.layout.dialog_fragment_ticket_assessment, container, false);

        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        mContext = getContext();
        res = getResources();

        ivTicketAssessmentBack = view.findViewById(R.id.iv_ticket_assessment_back);
        btSubmit = view.findViewById(R.id.bt_ticket_assessment_submit);

        rbTicketAssessmentSubjectGood = view.findViewById(R.id.rb_ticket_assessment_subject_score_good);
        rbTicketAssessmentSubjectBad = view.findViewById(R.id.rb_ticket_assessment_subject_score_bad);
        rbTicketAssessmentSubjectNormal = view.findViewById(R.id.rb_ticket_assessment_subject_score_normal);

        rbTicketAssessmentResponseGood = view.findViewById(R.id.rb_ticket_assessment_response_score_good);
        rbTicketAssessmentResponseBad = view.findViewById(R.id.rb_ticket_assessment_response_score_bad);
        rbTicketAssessmentResponseNormal = view.findViewById(R.id.rb_ticket_assessment_response_score_normal);

        rgTicketAssessmentSubject = view.findViewById(R.id.rg_ticket_assessment_subject_score);
        rgTicketAssessmentResponse = view.findViewById(R.id.rg_ticket_assessment_response_score);

        tvTicketAssessmentIntroduction = view.findViewById(R.id.tv_ticket_assessment_introduction);
        tvTicketAssessmentSubject = view.findViewById(R.id.tv_ticket_assessment_subject);
        tvTicketAssessmentSupportComment = view.findViewById(R.id.tv_ticket_assessment_support_comment);

        // "-1", "" and null all fall through to the placeholder "-"; for example, an introduction
        // of "-1" is displayed as "-". Objects.equals accepts null, so evaluating these checks
        // before the null test does not throw.
        if (!Objects.equals(introduction, "-1") && !Objects.equals(introduction, "") && introduction != null)
            tvTicketAssessmentIntroduction.setText(introduction);
        else
            tvTicketAssessmentIntroduction.setText("-");

        if (!Objects.equals(supportComment, "-1") && !Objects.equals(supportComment, "") && supportComment != null)
            tvTicketAssessmentSupportComment.setText(supportComment);
        else
            tvTicketAssessmentSupportComment.setText("-");

        // The subject is shown as it arrives, with no placeholder substitution.
        tvTicketAssessmentSubject.setText(subject);

        ivTicketAssessmentBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG,"ticket_assessmentChanged : "+ticketAssessmentChanged());
                // The dialog closes silently only while both scores are still "0"; a checked
                // button in either group brings up the confirmation sheet instead.
                if (ticketAssessmentChanged())
                    showExitWarning();
                else
                    dismiss();
            }
        });

        rgTicketAssessmentSubject.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                Log.i(TAG, "rgTicketAssessmentSubject clicked");
                // The score comes from the checked RadioButton's tag, so every button in the group
                // needs a tag in the layout; a button without one would make toString() throw
                // here.
                subjectScore = radioGroup.findViewById(checkedId).getTag().toString();
                Log.d(TAG, "rgTicketAssessmentSubject subjectScore : "+subjectScore);
            }
        });

        rgTicketAssessmentResponse.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                Log.i(TAG, "rgTicketAssessmentSubject clicked");
                // Same mechanism for the response group, writing into responseScore.
                responseScore = radioGroup.findViewById(checkedId).getTag().toString();
                Log.d(TAG, "rgTicketAssessmentSubject responseScore : "+responseScore);
            }
        });

        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submit sends whatever scores are current, including "0" for a group the user
                // left unchecked; ticketAssessmentChanged is only logged here.
                Log.d(TAG,"ticket_assessmentChanged : "+ticketAssessmentChanged());
                // The values go as multipart form parameters; ticketId is turned into its decimal
                // text, so 42 becomes "42".
                Map<String, String> params = new HashMap<>();
                params.put("ticket_id", ticketId+"");
                params.put("subject_score", subjectScore);
                params.put("response_score", responseScore);

                //add progressbar
                mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://ticketapp.example/api/tickets/update_supervisor_score", null, params, "UPDATE_SCORE");
                // This MyErrorController only shows the bar; the callback builds its own instance
                // to hide it again.
                MyErrorController myErrorController = new MyErrorController(mContext);

                // The progress bar is hidden again in notifySuccess or notifyError.
                myErrorController.showProgressbar();
            }
        });

        return view;
    }

    /**
     * Builds the callback that VolleyService reports to; responses are routed by the tag passed
     * with each request, and "UPDATE_SCORE" is the only one handled.
     */
    void initVolleyCallback(){
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String tag) {
                switch (tag) {
                    case "UPDATE_SCORE":
                        Log.i("UPDATE_SCORE", "notifySuccess : " + response);
                        MyErrorController myErrorController = new MyErrorController(mContext);
                        myErrorController.hideProgressbar();
                        // Any response text other than the literal "error" counts as success; in
                        // both cases the dialog is dismissed once a response arrives.
                        if (!response.equals("error")) {
                            showSuccess();

                            if (returning != null) returning.return_value("ok");

                        }
                        dismiss();
                        break;
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                Log.i(TAG, "notifyError: " + error);
                new MyErrorController(mContext).hideProgressbar();
            }

            // This dialog requests no images, so image responses are ignored.
            @Override
            public void deliverImageResponse(Bitmap response, String tag) {

            }
        };
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getDialog() exists by this point in the lifecycle; requireNonNull fails fast if it does
        // not. The window's animation style is changed through its live attributes.
        WindowManager.LayoutParams params = Objects.requireNonNull(getDialog()).getWindow().getAttributes();
        params.windowAnimations = R.style.DialogAnimation;
    }

    public Boolean ticketAssessmentChanged()
    {
        Log.d(TAG,"ticketAssessmentChanged subjectScore : "+subjectScore);
        Log.d(TAG,"ticketAssessmentChanged responseScore : "+responseScore);
        // True when either score differs from "0"; for example, a subject score of "0" with any
        // tagged response checked gives true.
        return !Objects.equals(subjectScore, "0") || !Objects.equals(responseScore, "0");
    }

    private void showExitWarning()
    {
        Drawable icon = res.getDrawable(R.drawable.app_ic_support_agent_fourth_color_24);
        String title = res.getString(R.string.exit_ticket_assessment_warning_header);
        String text = res.getString(R.string.exit_ticket_assessment_warning_message);
        String ok = res.getString(R.string.exit);
        String cancel = res.getString(R.string.continue_anyway);

        // The first Callable, behind the exit label, dismisses this dialog; the second returns
        // without acting, so the dialog stays open.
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
        String title = res.getString(R.string.ticket_assessment_submit_succeeded_header);
        String text = res.getString(R.string.ticket_assessment_submit_succeeded_message);
        String ok = res.getString(R.string.ok);

        // Informational only: the OK callable does nothing, and dismissal is left to the callback
        // that called this.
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
