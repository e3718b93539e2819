/*
 * Collects a four-question score survey plus an optional comment for one ticket and posts it to
 * the server. The ticket id and intro text come from the arguments, and the Volley callback is
 * built before the VolleyService that reports to it. Each radio group stores the checked button's
 * tag as a score string, and the comment watcher stores the text or "-1". After every change,
 * initBtSubmit shows the submit button only while ticketSurveyChanged finds a field off its
 * default. Submit posts all five fields under the tag "UPDATE_SCORE"; the callback hides the
 * progress bar and dismisses, and on a non-"error" reply it also shows a success sheet and passes
 * "ok" to the Returning callback.
 */
package ir.renrevex.main.dialogs;

import android.content.Context;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.models.Ticket;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.utils.Returning;
import ir.renrevex.main.views.EditTextView;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

public class TicketSurveyDialogFragment extends DialogFragment {
    private final String TAG = "TicketSurveyDF";
    long ticketId;
    String introduction;

    ImageView ivTicketSurveyBack;
    Button btSubmit;

    TextView tvTicketSurveyIntroduction;
    RadioGroup rgTicketSurveyTiming;
    RadioGroup rgTicketSurveyFriendly;
    RadioGroup rgTicketSurveyReasonable;
    RadioGroup rgTicketSurveySolving;

    RadioButton rbTicketSurveyTimingYes;
    RadioButton rbTicketSurveyTimingNo;
    RadioButton rbTicketSurveyTimingNothing;

    RadioButton rbTicketSurveyFriendlyYes;
    RadioButton rbTicketSurveyFriendlyNo;
    RadioButton rbTicketSurveyFriendlyNothing;

    RadioButton rbTicketSurveyReasonableYes;
    RadioButton rbTicketSurveyReasonableNo;
    RadioButton rbTicketSurveyReasonableNothing;

    RadioButton rbTicketSurveySolvingYes;
    RadioButton rbTicketSurveySolvingNo;
    RadioButton rbTicketSurveySolvingNothing;

    EditTextView etvTicketSurveyComment;

    static ArrayList<Ticket> ticket;

    public TicketSurveyDialogFragment() {
    }

    /**
     * The Returning callback receives "ok" after a successful submit. With the no-argument
     * constructor, which the fragment framework also uses when it rebuilds the dialog, returning
     * stays null and notifySuccess skips the call.
     */
    public TicketSurveyDialogFragment(Returning returning) {
        this.returning = returning;
    }

    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initVolleyCallback must assign mResultCallback before it is handed to
        // VolleyService, or the service would get null.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());
        // If "ticket_id" is missing, Bundle.getLong returns 0, and that 0 is what gets posted as
        // ticket_id.
        ticketId = getArguments().getLong("ticket_id");
        introduction = getArguments().getString("introduction");
        Log.d(TAG, "onCreate ticketId : " + ticketId);
        Log.d(TAG, "onCreate introduction : " + introduction);
    }

    SharedPreferences pref;

    Context mContext;
    Resources res;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.dialog_fragment_ticket_survey, container, false);

        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);

        // The context and resources are cached for the later Volley callbacks and bottom sheets,
        // which run outside onCreateView.
        mContext = getContext();
        res = getResources();

        ivTicketSurveyBack = view.findViewById(R.id.iv_ticket_survey_back);
        btSubmit = view.findViewById(R.id.bt_ticket_survey_submit);

        rbTicketSurveyTimingYes = view.findViewById(R.id.rb_ticket_survey_timing_score_yes);
        rbTicketSurveyTimingNo = view.findViewById(R.id.rb_ticket_survey_timing_score_no);
        rbTicketSurveyTimingNothing = view.findViewById(R.id.rb_ticket_survey_timing_score_nothing);

        rbTicketSurveyFriendlyYes = view.findViewById(R.id.rb_ticket_survey_friendly_score_yes);
        rbTicketSurveyFriendlyNo = view.findViewById(R.id.rb_ticket_survey_friendly_score_no);
        rbTicketSurveyFriendlyNothing = view.findViewById(R.id.rb_ticket_survey_friendly_score_nothing);

        rbTicketSurveyReasonableYes = view.findViewById(R.id.rb_ticket_survey_reasonable_score_yes);
        rbTicketSurveyReasonableNo = view.findViewById(R.id.rb_ticket_survey_reasonable_score_no);
        rbTicketSurveyReasonableNothing = view.findViewById(R.id.rb_ticket_survey_reasonable_score_nothing);

        rbTicketSurveySolvingYes = view.findViewById(R.id.rb_ticket_survey_solving_score_yes);
        rbTicketSurveySolvingNo = view.findViewById(R.id.rb_ticket_survey_solving_score_no);
        rbTicketSurveySolvingNothing = view.findViewById(R.id.rb_ticket_survey_solving_score_nothing);

        rgTicketSurveyTiming = view.findViewById(R.id.rg_ticket_survey_timing_score);
        rgTicketSurveyFriendly = view.findViewById(R.id.rg_ticket_survey_friendly_score);
        rgTicketSurveyReasonable = view.findViewById(R.id.rg_ticket_survey_reasonable_score);
        rgTicketSurveySolving = view.findViewById(R.id.rg_ticket_survey_solving_score);

        tvTicketSurveyIntroduction = view.findViewById(R.id.tv_ticket_survey_introduction);

        etvTicketSurveyComment = view.findViewById(R.id.etv_ticket_survey_comment);

        tvTicketSurveyIntroduction.setText(introduction);

        // All fields start at their defaults, so nothing can be submitted until an answer is
        // picked or a comment is typed.
        btSubmit.setVisibility(View.GONE);
        ivTicketSurveyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "ticket_surveyChanged : " + ticketSurveyChanged());

                // Leaving with unsaved answers asks for confirmation first; with nothing changed,
                // the dialog closes directly.
                if (ticketSurveyChanged()) {
                    showExitWarning();
                } else {
                    dismiss();
                }
            }
        });

        rgTicketSurveyTiming.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                Log.i(TAG, "rgTicketSurveyTiming clicked");
                // i is the id of the checked button, and its tag becomes the score; for example, a
                // button tagged "2" sets timingScore to "2".
                timingScore = radioGroup.findViewById(i).getTag().toString();
                Log.d(TAG, "rgTicketSurveyTiming timingScore : " + timingScore);
                initBtSubmit();
            }
        });

        rgTicketSurveyFriendly.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                Log.i(TAG, "rgTicketSurveyTiming clicked");
                friendlyScore = radioGroup.findViewById(i).getTag().toString();
                Log.d(TAG, "rgTicketSurveyTiming friendlyScore : " + friendlyScore);
                initBtSubmit();

            }
        });

        rgTicketSurveyReasonable.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                Log.i(TAG, "rgTicketSurveyTiming clicked");
                reasonableScore = radioGroup.findViewById(i).getTag().toString();
                Log.d(TAG, "rgTicketSurveyTiming reasonableScore : " + reasonableScore);
                initBtSubmit();
            }
        });

        rgTicketSurveySolving.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                Log.i(TAG, "rgTicketSurveyTiming clicked");
                solvingScore = radioGroup.findViewById(i).getTag().toString();
                Log.d(TAG, "rgTicketSurveyTiming solvingScore : " + solvingScore);
                initBtSubmit();
            }
        });

        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "ticket_surveyChanged : " + ticketSurveyChanged());

                // The button is only visible when something changed, so the else branch only runs
                // if the state is reset before the click lands.
                if (ticketSurveyChanged()) {
                    Map<String, String> params = new HashMap<String, String>();
                    // Unanswered questions are still sent with their defaults: "0" for a score and
                    // "-1" for the comment.
                    params.put("ticket_id", "" + ticketId);
                    params.put("timing_score", timingScore);
                    params.put("friendly_score", friendlyScore);
                    params.put("reasonable_score", reasonableScore);
                    params.put("solving_score", solvingScore);
                    params.put("user_comment", userComment);

                    // The "UPDATE_SCORE" tag is the key notifySuccess switches on to handle this
                    // reply.
                    mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                            "https://app.example/api/tickets/update_user_score", null, params,
                            "UPDATE_SCORE");

                    MyErrorController errorController = new MyErrorController(mContext);
                    // The progress bar shown here is hidden in notifySuccess or notifyError.
                    errorController.showProgressbar();
                } else {
                    dismiss();
                }
            }
        });

        // Clearing the text fires afterTextChanged, which resets userComment to "-1" and updates
        // the submit button. The subtitle text is cleared separately.
        etvTicketSurveyComment.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etvTicketSurveyComment.getEtvEtContent().getText().clear();
                etvTicketSurveyComment.getEtvTvSubtitle().setText("");
            }
        });

        etvTicketSurveyComment.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text maps back to the "-1" sentinel, so typing and then deleting a comment
                // counts as unchanged.
                if (!etvTicketSurveyComment.getEtvEtContent().getText().toString().equals(""))
                    userComment = etvTicketSurveyComment.getEtvEtContent().getText().toString();
                else
                    userComment = "-1";

                initBtSubmit();
            }
        });

        return view;
    }

    /**
     * These defaults are the sentinels ticketSurveyChanged compares against; each listener
     * overwrites only its own field.
     */
    private String timingScore = "0";
    private String friendlyScore = "0";
    private String reasonableScore = "0";
    private String solvingScore = "0";
    private String userComment = "-1";

    VolleyService mVolleyService;

    MainActivity.VolleyResult mResultCallback = null;
    Returning returning;

    void initVolleyCallback() {
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String tag) {
                // Only the "UPDATE_SCORE" tag is handled, and replies with any other tag are
                // ignored.
                switch (tag) {
                    case "UPDATE_SCORE": {
                        Log.i("UPDATE_SCORE", "notifySuccess : " + response);
                        MyErrorController errorController = new MyErrorController(mContext);
                        errorController.hideProgressbar();

                        // Any reply except the exact string "error" counts as success. The dialog
                        // is dismissed either way, but the success sheet and the Returning call
                        // only happen on success.
                        if (!response.equals("error")) {
                            showSuccess();
                            if (returning != null) returning.return_value("ok");
                        }
                        dismiss();
                        break;
                    }
                }
            }

            @Override
            public void deliverImageResponse(Bitmap bitmap, String tag) {

            }

            // On a network error, only the progress bar is hidden; the dialog and the chosen
            // answers stay, so the user can press submit again.
            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                Log.i(TAG, "notifyError: " + error);
                MyErrorController errorController = new MyErrorController(mContext);
                errorController.hideProgressbar();
            }
        };
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This sets the dialog window's animation style; requireNonNull throws if the fragment has
        // no dialog at this point.
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations =
                R.style.DialogAnimation;
    }

    public Boolean ticketSurveyChanged() {
        Log.d(TAG, "ticketSurveyChanged timingScore : " + timingScore);
        Log.d(TAG, "ticketSurveyChanged friendlyScore : " + friendlyScore);
        Log.d(TAG, "ticketSurveyChanged reasonableScore : " + reasonableScore);
        Log.d(TAG, "ticketSurveyChanged solvingScore : " + solvingScore);
        Log.d(TAG, "ticketSurveyChanged userComment : " + userComment);


        // Any one difference makes this true; for example, all scores at "0" with the comment
        // "slow" gives true. Objects.equals also tolerates null fields.
        return !Objects.equals(timingScore, "0")
                || !Objects.equals(friendlyScore, "0")
                || !Objects.equals(reasonableScore, "0")
                || !Objects.equals(solvingScore, "0")
                || !Objects.equals(userComment, "-1");
    }

    /**
     * Runs after every radio change and every text edit, so the button's visibility always matches
     * the current answers.
     */
    private void initBtSubmit() {
        if (ticketSurveyChanged())
            btSubmit.setVisibility(View.VISIBLE);
        else
            btSubmit.setVisibility(View.GONE);
    }

    private void showExitWarning(){
        Drawable drawableResources = res.getDrawable(R.drawable.app_ic_support_agent_fourth_color_24);
        String header = res.getString(R.string.exit_ticket_survey_warning_header);
        String message = res.getString(R.string.exit_ticket_survey_warning_message);

        String exit = res.getString(R.string.exit);
        String continue_anyway = res.getString(R.string.continue_anyway);

        // The first callback dismisses the survey and drops the answers; the second returns
        // without action, leaving the survey open with its answers intact.
        MyCustomBottomSheet.showYesNoWithHeader(
                mContext,drawableResources,null,header,message, exit, continue_anyway,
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

    /**
     * The OK callback does nothing, because notifySuccess already dismisses the survey right after
     * this sheet is shown.
     */
    private void showSuccess(){
        Drawable drawableResources = res.getDrawable(R.drawable.app_ic_support_agent_fourth_color_24);
        String header = res.getString(R.string.ticket_survey_submit_succeeded_header);
        String message = res.getString(R.string.ticket_survey_submit_succeeded_message);
        String ok = res.getString(R.string.ok);

        MyCustomBottomSheet.showOkWithHeader(
                mContext,drawableResources,null,header,message, ok,
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        return null;
                    }
                }
        );
    }
}
