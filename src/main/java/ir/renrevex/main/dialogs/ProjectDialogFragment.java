/*
 * Edits an existing project in a full-screen dialog. onCreate reads the arguments and builds a
 * VolleyService around the callback from initVolleyCallback. onCreateView wires the views and,
 * when project_id is not -1, requests the project, whose reply fills the fields and sets the
 * paired "_before" and "_after" values, with "-1" standing for empty. Field listeners keep the
 * "_after" values current, and projectNecessaryChanged compares each pair to decide whether
 * leaving needs confirmation. Submit validates the form, then posts the update and, if a loaded
 * photo was removed, a photo delete; a successful save closes the dialog through dismissDialogs.
 */
package ir.renrevex.main.dialogs;

import static android.app.Activity.RESULT_OK;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.DialogFragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sangcomz.fishbun.FishBun;
import com.sangcomz.fishbun.MimeType;
import com.sangcomz.fishbun.adapter.image.impl.CoilAdapter;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.models.CurrentProject;
import ir.renrevex.main.parsers.CurrentProjectParser;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.utils.MyFileUtils;
import ir.renrevex.main.utils.MyImageUtils;
import ir.renrevex.main.utils.NumberTextWatcherForThousand;
import ir.renrevex.main.utils.Returning;
import ir.renrevex.main.views.DialogSpinnerView;
import ir.renrevex.main.views.EditTextView;
import ir.renrevex.main.volley.VolleyService;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

public class ProjectDialogFragment extends DialogFragment {
    private final String TAG = "ProjectDialog";
    /**
     * Set as the request code when this fragment becomes the category picker's target, and matched
     * in onActivityResult to read the chosen category.
     */
    private final int CATEGORY_DIALOG_REQUEST_CODE = 120;
    /**
     * Enforced by the LengthFilter on the introduction field and shown in its counter, such as
     * "12/50".
     */
    private final int INTRODUCTION_MAX_LENGTH = 50;
    Context mContext;
    Returning returning;
    /**
     * The first two are taken from the arguments and passed on unchanged to the category picker.
     * subject is read but never used: the picker is always given "projects".
     */
    String freelanceCategories, freelances, subject;
    String selectedFreelanceTitle;
    Resources res;
    VolleyService mVolleyService;
    /**
     * Static, so it is shared by every instance of this dialog. It is replaced on each
     * GET_PROJECT_DATA reply, and only element 0 is read.
     */
    static ArrayList<CurrentProject> currentProject;
    InputMethodManager imm;
    SharedPreferences pref;
    /**
     * mainPhotoUrl is either the built photo address or "-1" for no photo. A project_photo of null
     * or "-1" makes onCreateView show the change button instead of the delete button.
     */
    String mainPhotoUrl, project_photo;
    /**
     * Read from preferences in onCreateView, with a default from R.string.some_hours; "-1" hides
     * the deadline warning.
     */
    String projectEditDeadline;
    /**
     * Controls whether the delete-photo button works. It starts from the "verified" preference and
     * becomes true when the verification dialog returns "verified".
     */
    boolean current_user_is_verified = false;
    Button btSubmit;
    ScrollView svProject;
    /**
     * project_id comes from the arguments, and -1 means nothing is loaded. The freelance ids stay
     * -1 until a category is loaded or picked, so the update sends -1 when there is none.
     */
    long project_id, freelanceId_before = -1, freelanceId_after = -1, selectedFreelanceId;

    EditTextView etvProjectIntroduction, etvProjectDescription, etvProjectBudget;
    DialogSpinnerView dsvFreelance;
    TextView tvProjectEditDeadline;

    /**
     * Each pair holds the loaded value and the current edit, with "-1" for empty on both sides.
     * For example, a loaded introduction "Logo" sets both to "Logo"; clearing the field sets the
     * after value to "-1", so projectNecessaryChanged returns true.
     */
    String introduction_before = "-1";
    String introduction_after = "-1";
    String description_before = "-1";
    String description_after = "-1";
    String budget_before = "-1";
    String budget_after = "-1";

    /**
     * bitmap_before and bitmap_after are compared by reference, not by pixels. bitmap is what the
     * update uploads: a new pick sets it, and a delete sets it back to null.
     */
    Bitmap bitmap_before, bitmap_after;
    private Bitmap bitmap = null;
    ImageView ivProjectBack;
    ImageView sivProjectMainPhoto;
    LinearLayoutCompat llChangeProjectMainPhoto, llDeleteProjectMainPhoto;
    /**
     * Android re-creates fragments through the no-argument constructor, which leaves returning
     * null, so dismissDialogs then skips the callback.
     */
    public ProjectDialogFragment(Returning returning) {
        this.returning = returning;
    }
    public ProjectDialogFragment() {
    }
    /**
     * Must be assigned by initVolleyCallback before the VolleyService is built, because the
     * service is handed this reference at construction.
     */
    MainActivity.VolleyResult mResultCallback = null;
    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        // Applies the full-screen dialog style.
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must have arguments set before onCreate. Bundle.getLong returns 0 for a
        // missing key, so a missing project_id gives 0, not -1, and the load still runs.
        freelanceCategories = getArguments().getString("freelanceCategories");
        freelances = getArguments().getString("freelances");
        subject = getArguments().getString("subject");
        project_id = getArguments().getLong("project_id");
        Log.d("ProjectDialogFragment", "project_edit_deadline in argument : " + projectEditDeadline);
        Log.d("ProjectDialogFragment", "project_id in argument : " + project_id);
        // This order matters: building the service first would hand it a null callback.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        super.onCreateView(layoutInflater, viewGroup, savedInstanceState);

        View view = layoutInflater.inflate(R.layout.dialog_fragment_project, viewGroup, false);
        mContext = getContext();
        res = getResources();
        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The same preference file supplies the deadline, the verified flag, user_id and the
        // default storage location used later.
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        projectEditDeadline = pref.getString("project_edit_deadline", res.getString(R.string.some_hours));
        current_user_is_verified = pref.getBoolean("verified", false);
        svProject = view.findViewById(R.id.sv_project);
        btSubmit = view.findViewById(R.id.bt_project_submit);
        dsvFreelance = view.findViewById(R.id.dsv_project_freelance);
        tvProjectEditDeadline = view.findViewById(R.id.tv_project_edit_deadline);
        etvProjectIntroduction = view.findViewById(R.id.etv_project_introduction);
        etvProjectDescription = view.findViewById(R.id.etv_project_description);
        etvProjectBudget = view.findViewById(R.id.etv_project_budget);
        ivProjectBack = view.findViewById(R.id.iv_project_back);
        sivProjectMainPhoto = view.findViewById(R.id.siv_project_main_photo);
        llChangeProjectMainPhoto = view.findViewById(R.id.ll_project_change_main_photo);
        llDeleteProjectMainPhoto = view.findViewById(R.id.ll_project_delete_main_photo);

        etvProjectIntroduction.getEtvLLContent().setMinimumHeight((int) getResources().getDimension(R.dimen.medium_wide));
        etvProjectDescription.getEtvLLContent().setMinimumHeight((int) getResources().getDimension(R.dimen.large_wide));
        // Makes the budget field numeric-only and centred, and shows the "no budget" checkbox.
        etvProjectBudget.getEtvEtContent().setInputType(InputType.TYPE_CLASS_NUMBER);
        etvProjectBudget.getEtvEtContent().setTextSize(16);
        etvProjectBudget.getEtvEtContent().setGravity(Gravity.CENTER);
        etvProjectBudget.getEtvCbCheck().setVisibility(View.VISIBLE);
        // When the deadline is set, MyConvertors.enToFa converts it and it is placed between the
        // two warning string parts; otherwise the view is hidden.
        if(!Objects.equals(projectEditDeadline, "-1"))
        {
            tvProjectEditDeadline.setText(res.getString(R.string.edit_ad_deadline_warning_part_1) + "  " + MyConvertors.enToFa(projectEditDeadline) + "  " + res.getString(R.string.edit_ad_deadline_warning_part_2));
        }
        else
        {
            // INVISIBLE keeps the view's space in the layout, unlike GONE.
            tvProjectEditDeadline.setVisibility(View.INVISIBLE);
        }
        Log.i(TAG, "project_photo: " + project_photo);
        // Exactly one of the two photo buttons is visible: change when there is no photo, delete
        // when there is one.
        if(Objects.equals(project_photo, "-1") || project_photo == null)
        {
            llChangeProjectMainPhoto.setVisibility(View.VISIBLE);
            llDeleteProjectMainPhoto.setVisibility(View.GONE);
        }
        else
        {
            llChangeProjectMainPhoto.setVisibility(View.GONE);
            llDeleteProjectMainPhoto.setVisibility(View.VISIBLE);
        }

        Log.i(TAG, "id: " + project_id);
        // Loads the project under the tag "GET_PROJECT_DATA". The progress bar shown here is
        // hidden in notifySuccess or notifyError.
        if(project_id != -1)
        {
            Map<String,String> params = new HashMap<>();
            params.put("id", "" + project_id);
            mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app.example/api/projects/get_project_by_id", null, params, "GET_PROJECT_DATA");
            new MyErrorController(getContext()).showProgressbar();
        }


        // With unsaved changes, the yes/no sheet's first callable dismisses the dialog and the
        // second does nothing, so the user stays. With no changes, the dialog closes at once.
        ivProjectBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "projectNecessaryChanged : " + projectNecessaryChanged());
                if(projectNecessaryChanged())
                {
                    MyCustomBottomSheet.showYesNo(getContext(), "هنوز تغییرات را ذخیره نکرده اید. خارج می شوید؟", "بله", "خیر",  new Callable<Void>() {
                        @Override
                        public Void call() throws Exception
                        {
                            dismiss();
                            return null;
                        }
                    },  new Callable<Void>() {
                        @Override
                        public Void call() throws Exception
                        {
                            return null;
                        }
                    });
                }
                else
                {
                    dismiss();
                }
            }
        });


        // Both the spinner view and its inner text field open the picker, so a tap on either part
        // works.
        dsvFreelance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFreelanceCategoryDialog();
            }
        });

        dsvFreelance.getDsvEtContent().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFreelanceCategoryDialog();
            }
        });

        // Any text change, including the picker's result or a loaded title, clears the red border
        // and the alert left by a failed submit.
        dsvFreelance.getDsvEtContent().addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                dsvFreelance.getDsvLLContent().setBackground(getResources().getDrawable(R.drawable.border_simple_black));
                dsvFreelance.getDsvTvAlert().setText("");


            }
        });


        // LengthFilter cuts typed or pasted text at 50 characters.
        etvProjectIntroduction.getEtvEtContent().setFilters(new InputFilter[] {new InputFilter.LengthFilter(INTRODUCTION_MAX_LENGTH)});

        // clear() runs the watcher at once, which sets introduction_after to "-1" and the counter
        // to "0/50"; the next line then blanks that counter.
        etvProjectIntroduction.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etvProjectIntroduction.getEtvEtContent().getText().clear();
                etvProjectIntroduction.getEtvTvSubtitle().setText("");
            }
        });

        etvProjectIntroduction.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                etvProjectIntroduction.getEtvTvAlert().setText("");
                etvProjectIntroduction.getEtvLLContent().setBackground(getResources().getDrawable(R.drawable.border_simple_black));

                // An empty field maps to "-1", so it matches a project loaded without an
                // introduction, whose before value is also "-1".
                if(! Objects.equals(etvProjectIntroduction.getEtvEtContent().getText().toString(), ""))
                {
                    introduction_after = etvProjectIntroduction.getEtvEtContent().getText().toString();
                }
                else
                {
                    introduction_after = "-1";
                }
                // Counts the characters after filtering, for example "12/50".
                etvProjectIntroduction.getEtvTvSubtitle().setText(s.length() + "/" + INTRODUCTION_MAX_LENGTH);
            }
        });


        // Clearing the text runs the description watcher, which sets description_after to "-1".
        etvProjectDescription.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etvProjectDescription.getEtvEtContent().getText().clear();
                etvProjectDescription.getEtvTvSubtitle().setText("");
            }
        });
        etvProjectDescription.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Uses the same "-1"-for-empty rule as the introduction field. The description is
                // optional on submit.
                if(! Objects.equals(etvProjectDescription.getEtvEtContent().getText().toString(), ""))
                {
                    description_after = etvProjectDescription.getEtvEtContent().getText().toString();
                }
                else
                {
                    description_after = "-1";
                }
            }
        });


        etvProjectBudget.getEtvEtContent().setInputType(InputType.TYPE_CLASS_NUMBER);
        etvProjectBudget.getEtvEtContent().setTextSize(16);
        etvProjectBudget.getEtvEtContent().setGravity(Gravity.CENTER);
        etvProjectBudget.getEtvCbCheck().setVisibility(View.VISIBLE);
        // The keyboard is hidden first. When checked, meaning no budget, the field and its hint
        // and alert are hidden, and budget_after "-1" is sent as the budget. When unchecked, the
        // field reappears, but budget_after stays "-1" until something is typed.
        etvProjectBudget.getEtvCbCheck().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imm.hideSoftInputFromWindow(etvProjectBudget.getEtvEtContent().getWindowToken(), 0);
                if(etvProjectBudget.getEtvCbCheck().isChecked())
                {
                    etvProjectBudget.getEtvEtContent().getText().clear();
                    etvProjectBudget.getEtvLLContent().setVisibility(View.GONE);
                    etvProjectBudget.getEtvTvAlert().setVisibility(View.GONE);
                    etvProjectBudget.getEtvTvHint().setVisibility(View.GONE);
                    budget_after = "-1";
                }
                else
                {
                    etvProjectBudget.getEtvLLContent().setVisibility(View.VISIBLE);
                    etvProjectBudget.getEtvTvHint().setVisibility(View.VISIBLE);
                }
            }
        });

        // Resets budget_after directly as well as through the watcher that clear() runs.
        etvProjectBudget.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etvProjectBudget.getEtvEtContent().getText().clear();
                etvProjectBudget.getEtvTvSubtitle().setText("");
                budget_after = "-1";
            }
        });
        // onTouch runs for every motion event, so any touch empties the budget and editing starts
        // over. Returning false lets the EditText still take focus and place the cursor.
        etvProjectBudget.getEtvEtContent().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                etvProjectBudget.getEtvEtContent().getText().clear();
                etvProjectBudget.getEtvTvAlert().setText("");
                etvProjectBudget.getEtvLLContent().setBackground(getResources().getDrawable(R.drawable.border_simple_black));
                budget_after = "-1";
                return false;
            }
        });
        etvProjectBudget.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change sets up NumberTextWatcherForThousand on the field, and a non-empty
                // field takes getResultValue() as budget_after. requestProjectUpdate later parses
                // that value as a long.
                new NumberTextWatcherForThousand(this, etvProjectBudget.getEtvEtContent());
                NumberTextWatcherForThousand.setup();
                if(! Objects.equals(etvProjectBudget.getEtvEtContent().getText().toString(), ""))
                {
                    budget_after = NumberTextWatcherForThousand.getResultValue();
                }
                else
                {
                    budget_after = "-1";
                }
                Log.d("afterTextChanged", "budget_after : " + budget_after);
            }
        });




        // A valid submit needs a category, an introduction, and either budget text or the
        // no-budget checkbox; the description may be empty. Only a valid form calls
        // requestProjectUpdate.
        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Log.d(TAG, "introduction_after : " + introduction_after);
                Log.d(TAG, "introduction_before : " + introduction_before);
                Log.d(TAG, "bitmap : " + bitmap);
                Log.d(TAG, "budget_after : " + budget_after);
                Log.d(TAG, "ProjectNecessaryChanged : " + projectNecessaryChanged());
                Log.d(TAG, "dsvFreelance : " + dsvFreelance.getDsvEtContent().getText().toString());
                Log.d(TAG, "dsvFreelance.getdsvEtContent().getText() == null : " + dsvFreelance.getDsvEtContent().getText().toString().equals(""));
                if( !dsvFreelance.getDsvEtContent().getText().toString().equals("") && !etvProjectIntroduction.getEtvEtContent().getText().toString().equals("")
                        && (!etvProjectBudget.getEtvEtContent().getText().toString().equals("") || etvProjectBudget.getEtvCbCheck().isChecked()) )
                {
                    requestProjectUpdate();
                }
                else {
                    // Each missing field is flagged on its own, so all problems show at once.
                    if(dsvFreelance.getDsvEtContent().getText().toString().equals(""))
                    {
                        dsvFreelance.getDsvTvAlert().setText("لطفا دسته بندی را انتخاب کنید.");
                        dsvFreelance.getDsvLLContent().setBackground(getResources().getDrawable(R.drawable.border_simple_red));
                    }
                    if(etvProjectIntroduction.getEtvEtContent().getText().toString().equals(""))
                    {
                        etvProjectIntroduction.getEtvTvAlert().setText("لطفا پروژه تان را معرفی کنید.");
                        etvProjectIntroduction.getEtvLLContent().setBackground(getResources().getDrawable(R.drawable.border_simple_red));
                        etvProjectIntroduction.getEtvTvSubtitle().setText("");
                    }
                    Log.d("submit_clicked", " budget_after : " + budget_after);
                    Log.d("submit_clicked", " checkbox clicked : " + etvProjectBudget.getEtvCbCheck().isChecked());
                    Log.d("submit_clicked", " budget conditions : " + (etvProjectBudget.getEtvEtContent().getText().toString().equals("") && !etvProjectBudget.getEtvCbCheck().isChecked() ));
                    // The budget is flagged only when it is both empty and not marked as "no
                    // budget". The field is made visible again in case it was hidden.
                    if(etvProjectBudget.getEtvEtContent().getText().toString().equals("") && !etvProjectBudget.getEtvCbCheck().isChecked())
                    {
                        etvProjectBudget.getEtvTvAlert().setVisibility(View.VISIBLE);
                        etvProjectBudget.getEtvLLContent().setVisibility(View.VISIBLE);
                        etvProjectBudget.getEtvTvAlert().setText("لطفا بودجه پروژه را مشخص کنید.");
                        etvProjectBudget.getEtvLLContent().setBackground(getResources().getDrawable(R.drawable.border_simple_red));
                        etvProjectBudget.getEtvTvSubtitle().setText("");
                    }
                }
                Log.d("btSubmit", "bitmap_after: " + bitmap_after);

            }
        });


        // Opens the FishBun picker; its result arrives in onActivityResult.
        llChangeProjectMainPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeProjectMainPhoto();
            }
        });

        // Only a verified user may delete the photo. Others get a sheet that offers verification.
        llDeleteProjectMainPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(current_user_is_verified)
                {
                    deleteProjectMainPhoto();
                }
                else
                {
                    showVerificationWarningBS();
                }
            }
        });




        return view;
    }



    /**
     * The verification button opens VerificationDialogFragment with usage "melli". A "verified"
     * result sets the flag, so the next delete tap works without asking again; the other button
     * does nothing.
     */
    private void showVerificationWarningBS() {
        String header = getResources().getString(R.string.further_photo_verification_header);
        String description = getResources().getString(R.string.further_photo_verification_message_1) + "\n" + getResources().getString(R.string.further_photo_verification_message_2);
        MyCustomBottomSheet.showYesNoWithHeader(mContext, null, null, header,  description,  getResources().getString(R.string.verification),  getResources().getString(R.string.ok), new Callable<Void>() {
            @Override
            public Void call() throws Exception
            {
                Bundle args = new Bundle();
                VerificationDialogFragment verificationDialogFragment = new VerificationDialogFragment(new Returning() {
                    @Override
                    public void return_value(String result) {
                        if(result.equals("verified"))
                        {
                            current_user_is_verified = true;
                        }
                    }
                });
                verificationDialogFragment.show(requireActivity().getSupportFragmentManager(), "verificationDF");
                args.putString("usage", "melli");
                verificationDialogFragment.setArguments(args);
                return null;
            }
        }, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                return null;
            }
        });
    }


    /**
     * Making this fragment the target with CATEGORY_DIALOG_REQUEST_CODE sends the picker's choice
     * back to onActivityResult here. The categories and freelances strings are passed on as
     * received.
     */
    private void showFreelanceCategoryDialog()
    {
        FreelanceCategoryDialogFragment editFreelanceDialog = new FreelanceCategoryDialogFragment();
        editFreelanceDialog.setTargetFragment(ProjectDialogFragment.this, CATEGORY_DIALOG_REQUEST_CODE);
        editFreelanceDialog.show(requireActivity().getSupportFragmentManager(), "editFreelanceFragment");
        Bundle args = new Bundle();
        args.putString("freelanceCategories" , freelanceCategories);
        args.putString("freelances", freelances);
        args.putString("subject", "projects");
        args.putString("usage", "create");
        editFreelanceDialog.setArguments(args);
    }

    /**
     * Sends the "_after" values, so untouched fields keep their loaded values and empty ones go as
     * "-1". is_free is always "true", and user_id falls back to -1 when the preference is missing.
     */
    private void requestProjectUpdate()
    {
        Log.d(TAG, "Project_updating_requested");
        Log.d(TAG, " requestProjectUpdate_freelanceId_after : " + freelanceId_after);
        Log.d(TAG, " requestProjectUpdate_budget_after : " + budget_after);
        Map<String,String> params = new HashMap<>();
        params.put("is_free", String.valueOf(true));
        params.put("project_id", "" + project_id);
        params.put("user_id", "" + pref.getLong("user_id", -1));
        params.put("freelance_id", "" + freelanceId_after);
        params.put("introduction", introduction_after);
        params.put("description", description_after);
        // The budget is shown divided by 10 and sent multiplied by 10
        if(!Objects.equals(budget_after, "-1"))
        {
            // budget_after must be plain digits within long range, or parseLong throws. 150000 is
            // sent as 1500000.
            params.put("budget", "" + (Long.parseLong(budget_after) * 10));
        }
        else
        {
            // "-1" is sent as it is to mean that there is no budget.
            params.put("budget", budget_after);
        }
        // bitmap is the newly picked photo, or null when none was picked or after a delete.
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app.example/api/projects/update", bitmap, params, "AFTER_EDIT_PROJECT");
        // On success, dismissDialogs hides this progress bar; on failure, notifyError hides it.
        new MyErrorController(getContext()).showProgressbar();
        // The photo was removed locally, so delete it on the server too
        if(bitmap_after == null && bitmap_before != null)
        {
            // bitmap_before is non-null only when the loaded photo arrived through Glide, so a
            // project that never had a photo sends no delete. The delete is queued after the
            // update, so both requests are in flight together.
            requestDeletePhoto();
        }
    }

    /**
     * Sends only the project id under the tag "DELETE_PROJECT_MAIN_PHOTO"; a successful reply
     * resets the photo buttons in notifySuccess.
     */
    private void requestDeletePhoto()
    {
        Map<String,String> params = new HashMap<>();
        params.put("project_id", "" + project_id);
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app.example/api/projects/delete_main_photo", null, params, "DELETE_PROJECT_MAIN_PHOTO");
        new MyErrorController(getContext()).showProgressbar();
    }

    /**
     * Handles two kinds of result: picked images under FishBun.FISHBUN_REQUEST_CODE, and the category picker
     * under CATEGORY_DIALOG_REQUEST_CODE.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The submit button is made visible on every result, whatever its request code.
        btSubmit.setVisibility(View.VISIBLE);
        if (requestCode == FishBun.FISHBUN_REQUEST_CODE && resultCode == RESULT_OK && null != data) {
            // The picker allows exactly one image, so index 0 is the pick.
            ArrayList<Uri> path = data.getParcelableArrayListExtra("intent_path");
            String image_path = String.valueOf(path.get(0));
            Uri uri = Uri.parse(image_path);
            String fileName = MyFileUtils.getFileName(mContext, uri);
            // Takes the text from the last dot onward, so "a.b.png" gives ".png" and a name
            // without a dot gives "".
            String fileTypeFromName = fileName.lastIndexOf(".") >= 0 ? fileName.substring(fileName.lastIndexOf(".")) : "";
            String fileTypeFromMime = MyFileUtils.getMimeType(mContext, uri);
            boolean fileTypeCheck = false;
            // ".jpg" and ".jpeg" need the image/jpeg type. ".png" and ".bmp" need their matching
            // types. Extensions are compared case-sensitively, so ".JPG" is rejected.
            if( (Objects.equals(fileTypeFromMime, "image/jpeg") && (Objects.equals(fileTypeFromName, ".jpg") || Objects.equals(fileTypeFromName, ".jpeg" )))
                    || (Objects.equals(fileTypeFromMime, "image/png") && Objects.equals(fileTypeFromName, ".png"))
                    || (Objects.equals(fileTypeFromMime, "image/bmp") && Objects.equals(fileTypeFromName, ".bmp")))
            {
                fileTypeCheck = true;
            }
            if(fileTypeCheck)
            {
                Bitmap decodedBitmap = null;
                try
                {
                    // An IOException leaves decodedBitmap null, and so does a stream that
                    // BitmapFactory cannot decode. Either way the method returns early and nothing
                    // changes.
                    InputStream inputStream = requireActivity().getContentResolver().openInputStream(Uri.parse(image_path));
                    decodedBitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                if(decodedBitmap == null)
                {
                    return;
                }
                // The compressed image becomes both the upload and bitmap_after. It is a new
                // object, so it no longer equals bitmap_before and the form counts as changed.
                bitmap = MyImageUtils.compressBitmap(decodedBitmap, 300, 100);
                bitmap_after = bitmap;
                sivProjectMainPhoto.setImageBitmap(bitmap);
                llChangeProjectMainPhoto.setVisibility(View.GONE);
                llDeleteProjectMainPhoto.setVisibility(View.VISIBLE);
            }
            else
            {
                // A rejected type only shows a warning sheet with an OK button; the current photo
                // stays.
                MyCustomBottomSheet.showOk(mContext, res.getString(R.string.warning_image_type), res.getString(R.string.ok),new Callable<Void>()
                {
                    @Override
                    public Void call()
                    {
                        return null;
                    }
                });
            }
        }
        // Runs only when the result comes from the category picker and its extras carry both the
        // id and the title.
        if(requestCode == CATEGORY_DIALOG_REQUEST_CODE && data.getExtras().containsKey("selectedFreelanceId") && data.getExtras().containsKey("selectedFreelanceTitle"))
        {
            selectedFreelanceId = data.getExtras().getLong("selectedFreelanceId");
            selectedFreelanceTitle = data.getExtras().getString("selectedFreelanceTitle");

            dsvFreelance.getDsvEtContent().setText(selectedFreelanceTitle);
            Log.d("requestProjectUpdate", "selectedFreelanceId : " + selectedFreelanceId);
            // Setting the title above also runs the spinner's watcher, which clears any validation
            // alert.
            freelanceId_after = selectedFreelanceId;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // getDialog() must be non-null here; requireNonNull throws otherwise.
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    /**
     * Builds the callback that receives every request this dialog sends, routed by requestTag. It
     * must run before VolleyService is built in onCreate.
     */
    void initVolleyCallback()
    {
        mResultCallback = new MainActivity.VolleyResult()
        {
            @Override
            public void deliverImageResponse(Bitmap bitmap, String requestTag)
            {

            }

            @Override
            public void notifySuccess(String requestType, String response, String requestTag)
            {
                // The cases match the tags passed as the last argument of
                // sendVolleyMultiPartRequest, which arrive here as requestTag.
                switch (requestTag)
                {
                    case "GET_PROJECT_DATA":
                    {
                        Log.i("GET_APPROVED_FREELANCE", "notifySuccess : " + response);
                        new MyErrorController(getContext()).hideProgressbar();
                        // The reply "[]" means no project was found. The fields keep their
                        // defaults and the scroll view is not made visible.
                        if(!response.toString().equals("[]"))
                        {
                            currentProject = new CurrentProjectParser().parseJson(response);
                            // The server uses "-1" for no introduction. In that case
                            // introduction_before stays "-1" and the empty field maps back to
                            // "-1", so the form counts as unchanged.
                            if(!currentProject.get(0).getIntroduction().equals("-1"))
                            {
                                introduction_before = currentProject.get(0).getIntroduction();
                                introduction_after = introduction_before;
                                etvProjectIntroduction.getEtvEtContent().setText(currentProject.get(0).getIntroduction());
                            }
                            else
                            {
                                // setText runs the field's watcher, which recalculates the after
                                // value from the new text.
                                etvProjectIntroduction.getEtvEtContent().setText("");
                            }

                            if(!currentProject.get(0).getDescription().equals("-1"))
                            {
                                description_before = currentProject.get(0).getDescription();
                                description_after = description_before;
                                etvProjectDescription.getEtvEtContent().setText(currentProject.get(0).getDescription());
                            }
                            else
                            {
                                etvProjectDescription.getEtvEtContent().setText("");
                            }

                            // For example, a server budget of "1500000" shows as "150000", and
                            // requestProjectUpdate multiplies it back by 10. The server value must
                            // be numeric, or parseLong throws.
                            if(!currentProject.get(0).getBudget().equals("-1"))
                            {
                                // Kept in the field's unit, a tenth of the server value.
                                budget_before = "" +(Long.parseLong(currentProject.get(0).getBudget()) /10);
                                budget_after = budget_before;
                                etvProjectBudget.getEtvEtContent().setText("" +(Long.parseLong(currentProject.get(0).getBudget()) /10));
                                etvProjectBudget.getEtvLLContent().setVisibility(View.VISIBLE);
                                // Unchecked means a budget exists, which keeps the field and its
                                // hint shown.
                                etvProjectBudget.getEtvCbCheck().setChecked(false);
                                etvProjectBudget.getEtvTvHint().setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                etvProjectBudget.getEtvEtContent().setText("");
                                etvProjectBudget.getEtvLLContent().setVisibility(View.GONE);
                                // A server budget of "-1" is shown as the checked "no budget"
                                // state with the field hidden.
                                etvProjectBudget.getEtvCbCheck().setChecked(true);
                                etvProjectBudget.getEtvTvHint().setVisibility(View.GONE);
                                budget_after = "-1";
                            }

                            Log.d(TAG, "currentProject.get(0).getPhoto : " + currentProject.get(0).getPhoto());
                            RequestBuilder requestManager = Glide.with(mContext).asDrawable().sizeMultiplier(0.05f);
                            if(!currentProject.get(0).getPhoto().equals("-1"))
                            {
                                String storage_location = currentProject.get(0).getStorage_photo_location();
                                String fileName = currentProject.get(0).getPhoto();
                                String fileFolder = MyConvertors.convertFileNameToUrl(currentProject.get(0).getPhoto());
                                // A null storage location falls back to the
                                // "default_storage_location" preference.
                                if(storage_location == null)
                                {
                                    storage_location = pref.getString("default_storage_location", "app.example");
                                }
                                String storage_url = "https://" + storage_location + "/photos/";
                                mainPhotoUrl = storage_url + fileFolder + "/"+ fileName;
                            }
                            else
                            {
                                mainPhotoUrl = "-1";
                                sivProjectMainPhoto.setImageResource(R.drawable.app_ic_camera_light_grey_24);
                            }
                            // Only a project with a photo reaches this load, so the default picture
                            // is never taken as the project's photo. Loads asynchronously. If the
                            // load fails, onResourceReady never runs and bitmap_before and
                            // bitmap_after keep their earlier values.
                            if(!Objects.equals(mainPhotoUrl, "-1"))
                            Glide.with(mContext).asBitmap().load(mainPhotoUrl).override(150,150).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {
                                }
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition)
                                {
                                    sivProjectMainPhoto.setImageBitmap(resource);
                                    bitmap_before = resource;
                                    bitmap_after = resource;
                                    llChangeProjectMainPhoto.setVisibility(View.GONE);
                                    llDeleteProjectMainPhoto.setVisibility(View.VISIBLE);
                                }
                            });
                            // A freelance id of -1 means the project has no category, so the
                            // spinner is left blank.
                            if(currentProject.get(0).getFreelance_id() != -1)
                            {
                                freelanceId_before = currentProject.get(0).getFreelance_id();
                                Log.d("GET_PROJECT_DATA", "freelanceId_before : " + freelanceId_before);
                                freelanceId_after = freelanceId_before;
                                dsvFreelance.getDsvEtContent().setText(currentProject.get(0).getFreelance_title());
                            }
                            else
                            {
                                dsvFreelance.getDsvEtContent().setText("");
                            }

                            // The form is shown only once a non-empty reply has filled it.
                            svProject.setVisibility(View.VISIBLE);
                        }

                        break;
                    }

                    // A reply other than "error" is parsed as the project id, so it must be
                    // numeric or parseLong throws. The dialog then closes through dismissDialogs,
                    // which also hides the progress bar.
                    case "AFTER_EDIT_PROJECT":
                        Log.i("AFTER_EDITPROJECT", "notifySuccess : " + response);
                        if (!response.equals("error")) {
                            project_id = Long.parseLong(response);
                            Toast.makeText(mContext, "اطلاعات شما ذخیره شد.", Toast.LENGTH_SHORT).show();
                            dismissDialogs();
                        } else {
                            new MyErrorController(mContext).hideProgressbar();
                            Toast.makeText(mContext, res.getString(R.string.saving_error), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // This only resets the photo view and buttons; the bitmap fields are left as
                    // they are.
                    case "DELETE_PROJECT_MAIN_PHOTO":
                        Log.i("DELETE_PROJECT_PHOTO", "notifySuccess : " + response);
                        new MyErrorController(mContext).hideProgressbar();
                        if (!response.equals("error")) {
                            sivProjectMainPhoto.setImageResource(R.drawable.app_ic_camera_light_grey_24);
                            project_photo = "-1";
                            llChangeProjectMainPhoto.setVisibility(View.VISIBLE);
                            llDeleteProjectMainPhoto.setVisibility(View.GONE);
                        }
                        break;


                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error, String requestTag) {
                Log.i(TAG, "notifyError: " + error);
                new MyErrorController(mContext).hideProgressbar();
                if (Objects.equals(requestTag, "GET_PROJECT_DATA") || Objects.equals(requestTag, "AFTER_EDIT_PROJECT")) {
                    Toast.makeText(mContext, res.getString(R.string.check_internet_speed), Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    /**
     * Returns true if any pair differs: strings by equals, ids by ==, and bitmaps by reference.
     * For example, picking a photo and then deleting it, on a project loaded without one, leaves
     * bitmap_after null like bitmap_before, so it counts as unchanged.
     */
    public Boolean projectNecessaryChanged()
    {
        Log.d("NecessaryChanged", "introduction not changed: " + introduction_after.equals(introduction_before));
        Log.d("NecessaryChanged", "description not changed: " + description_after.equals(description_before));
        Log.d("NecessaryChanged", "bitmap not changed : " + (bitmap_after == bitmap_before));
        Log.d("NecessaryChanged", "bitmap_after: " + bitmap_after);
        Log.d("NecessaryChanged", "bitmap_before: " + bitmap_before);
        if(     !( introduction_after.equals(introduction_before)  ) ||
                !( description_after.equals(description_before) ) ||
                !( budget_after.equals(budget_before) ) ||
                !( freelanceId_after ==  freelanceId_before) ||
                bitmap_after !=  bitmap_before
        )
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Allows exactly one image, offers the camera, and excludes GIFs. Passing this fragment to
     * FishBun.with sends the result to this fragment's onActivityResult under
     * FISHBUN_REQUEST_CODE.
     */
    public void changeProjectMainPhoto()
    {
        FishBun.with(this).setImageAdapter(new CoilAdapter()).setIsUseDetailView(true).setMaxCount(1).setMinCount(1).setPickerSpanCount(3)
                .setActionBarColor(getResources().getColor(R.color.app_first_color), getResources().getColor(R.color.app_first_color), false)
                .setActionBarTitleColor(getResources().getColor(R.color.white)).setAlbumSpanCount(2, 4).setButtonInAlbumActivity(true)
                .setCamera(true).setReachLimitAutomaticClose(true).setAllViewTitle("انتخاب کنید").setActionBarTitle("انتخاب کنید")
                .textOnImagesSelectionLimitReached("حداکثر تعداد مجاز!")
                .textOnNothingSelected("چیزی انتخاب نکردید.").setSelectCircleStrokeColor(Color.CYAN).isStartInAllView(true)
                .setIsUseAllDoneButton(false).exceptMimeType(Arrays.asList(MimeType.GIF))
                .startAlbum();
    }

    /**
     * Only the local state changes here. The server delete is sent on submit through
     * requestDeletePhoto, and a null bitmap means the update uploads no image.
     */
    public void deleteProjectMainPhoto()
    {
        bitmap_after = null;
        bitmap = null;
        sivProjectMainPhoto.setImageResource(R.drawable.app_ic_camera_light_grey_24);
        project_photo = "-1";
        llChangeProjectMainPhoto.setVisibility(View.VISIBLE);
        llDeleteProjectMainPhoto.setVisibility(View.GONE);
    }

    /**
     * The Returning callback runs after dismiss(), and only when a constructor supplied one.
     */
    public void dismissDialogs()
    {
        dismiss();
        Log.d("DELETE_PHOTO_TEST", "ProjectDialog- dismissDialogs");
        Log.d("DELETE_PHOTO_TEST", "get context : " + getContext());
        if(returning != null) returning.return_value("first step: hey adapter! refresh userProjectDialog after me!");
        new MyErrorController(getContext()).hideProgressbar();
    }


}
