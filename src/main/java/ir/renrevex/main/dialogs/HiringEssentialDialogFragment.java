/*
 * Runs the first full-screen step of creating a hiring post: the user picks a freelance category,
 * a city and a hiring type through picker dialogs, writes a short introduction, ticks genders and
 * picks an age range from two dropdown popups. onCreate reads the lists passed in the arguments
 * and builds the network service, and onCreateView fires three GET requests whose responses the
 * Volley callback stores for the city and type pickers. Every input listener and every picker
 * result updates a field that uses "-1", -1L or an empty list to mean "not chosen", then calls
 * checkAndShowSubmitButton, which shows submit only once all seven are set. Submitting bundles the
 * fields into a HiringFurtherDialogFragment, and its "close" result dismisses this dialog too.
 */
package ir.renrevex.main.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.utils.EditTextLinesLimiter;
import ir.renrevex.main.utils.Returning;
import ir.renrevex.main.views.DialogSpinnerView;
import ir.renrevex.main.views.EditTextView;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Must be given an arguments bundle before it is created, because onCreate reads from
 * getArguments() without a null check.
 */
public class HiringEssentialDialogFragment extends DialogFragment {
    private final String TAG = "HiringEssentialDF";
    /**
     * Caps the introduction at 50 characters through a LengthFilter and drives the "n/50" counter
     * shown under the field.
     */
    private final int INTRODUCTION_MAX_LENGTH = 50;
    /**
     * Line limit handed to EditTextLinesLimiter for the introduction field.
     */
    private final int INTRODUCTION_MAX_LINES = 2;
    /**
     * Request codes that tag each picker dialog so onActivityResult can tell which one answered;
     * the three values must stay distinct.
     */
    private final int CATEGORY_DIALOG_REQUEST_CODE = 120;
    private final int CITY_DIALOG_REQUEST_CODE = 121;
    private final int TYPE_DIALOG_REQUEST_CODE = 122;
    /**
     * Created in onCreate with mResultCallback, so every response it delivers comes back through
     * that callback.
     */
    VolleyService mVolleyService;
    /**
     * Built by initVolleyCallback; it routes each response by the tag string given when the
     * request was sent.
     */
    MainActivity.VolleyResult mResultCallback = null;
    /**
     * Keyboard service used to hide the soft keyboard before the checkboxes and age popups take
     * the touch.
     */
    InputMethodManager imm;

    String subject;
    /**
     * The "-1" strings in these fields mean "not chosen yet"; checkAndShowSubmitButton keeps the
     * submit button hidden while any of them still holds it, and listeners write "-1" back
     * whenever their input is emptied.
     */
    String introduction = "-1";
    /**
     * -1L marks that no freelance has been picked; it is replaced from the category picker's
     * result.
     */
    long selectedFreelanceId = -1L;
    String selectedFreelanceTitle;
    String cityCode = "-1";
    String age_lower = "-1";
    String age_upper = "-1";
    String typeCode = "-1";
    /**
     * Holds the tag of each ticked gender checkbox; onCreate replaces it with an empty list, and
     * its toString() form is both the emptiness test and the value sent on submit.
     */
    ArrayList<String> genderArray = null;
    /**
     * Last city and type names and codes returned by the pickers; the codes are also copied into
     * cityCode and typeCode.
     */
    String selectedCity;
    String selectedCityCode;
    String selectedType;
    String selectedTypeCode;
    /**
     * Read from the arguments and forwarded to the next step under the key "registering_is_free".
     */
    boolean registeringIsFree = false;

    Context mContext;
    Resources res;
    SharedPreferences pref;

    ScrollView svHiringEssential;
    FloatingActionButton fabHiringEssentialHelp;
    TextView tvHiringEssentialGenderAlert, tvHiringEssentialAgeLower, tvHiringEssentialAgeUpper,
            tvHiringEssentialAgeAlert;
    ImageView ivHiringEssentialAgeClear;
    Button btHiringEssentialCancel, btHiringEssentialSubmit;
    AppCompatCheckBox cbHiringEssentialGenderMale, cbHiringEssentialGenderFemale;
    ConstraintLayout clHiringEssentialGender, clHiringEssentialAge;
    /**
     * Custom wrappers: the code reaches their inner EditText, alert TextView, background layout,
     * subtitle and clear icon through getters.
     */
    EditTextView etvHiringEssentialIntroduction;
    DialogSpinnerView dsvFreelance, dsvCity, dsvType;

    /**
     * Raw response strings passed unparsed to the picker dialogs: freelances and
     * freelanceCategories come from the arguments, provinces, cities and types from the GET
     * requests. Until a response arrives its field stays null and the picker receives null.
     */
    String freelances;
    String freelanceCategories;
    String provinces;
    String cities;
    String types;
    /**
     * Passed straight through from the arguments to the next step's bundle.
     */
    String stickerCategoriesStr;
    String stickersStr;

    Returning returning;

    /**
     * Empty constructor lets the framework recreate the fragment; an instance made this way has no
     * Returning.
     */
    public HiringEssentialDialogFragment() {
    }

    public HiringEssentialDialogFragment(Returning returning) {
        this.returning = returning;
    }


    /**
     * Makes the dialog use the full-screen style instead of the default dialog theme.
     */
    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");

        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle;
        bundle = getArguments();
        // getBoolean returns false when the key is missing, and the getString calls return null
        // for missing keys.
        registeringIsFree = bundle.getBoolean("registeringIsFree");
        stickerCategoriesStr = bundle.getString("sticker_categories_str");
        stickersStr = bundle.getString("stickers_str");
        freelanceCategories = bundle.getString("freelanceCategories");
        freelances = bundle.getString("freelances");
        subject = bundle.getString("subject");
        Log.d(TAG, "registeringIsFree : " + registeringIsFree);
        Log.d(TAG, "subject : " + subject);

        // Every new instance starts with no gender chosen.
        genderArray = new ArrayList<>();

        // The callback must exist before VolleyService is built, because the service is given the
        // current value of mResultCallback; in the reverse order it would receive null.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_fragment_hiring_essential, container, false);
        // Context, resources, preferences and the keyboard service are cached here for the
        // listeners set up below.
        mContext = getContext();
        res = getResources();
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Back presses and outside taps do not close the dialog, so it ends only through the
        // cancel button or the next step's "close" result.
        Objects.requireNonNull(getDialog()).setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        fabHiringEssentialHelp = view.findViewById(R.id.fab_hiring_essential_help);
        svHiringEssential = view.findViewById(R.id.sv_hiring_essential);
        dsvFreelance = view.findViewById(R.id.dsv_hiring_essential_freelance);
        etvHiringEssentialIntroduction = view.findViewById(R.id.etv_hiring_essential_introduction);
        tvHiringEssentialGenderAlert = view.findViewById(R.id.tv_hiring_essential_gender_alert);
        ivHiringEssentialAgeClear = view.findViewById(R.id.iv_hiring_essential_age_clear);
        tvHiringEssentialAgeLower = view.findViewById(R.id.tv_hiring_essential_age_lower);
        tvHiringEssentialAgeUpper = view.findViewById(R.id.tv_hiring_essential_age_upper);
        tvHiringEssentialAgeAlert = view.findViewById(R.id.tv_hiring_essential_age_alert);
        cbHiringEssentialGenderMale = view.findViewById(R.id.cb_hiring_essential_gender_male);
        cbHiringEssentialGenderFemale = view.findViewById(R.id.cb_hiring_essential_gender_female);
        dsvCity = view.findViewById(R.id.dsv_hiring_essential_city);
        dsvType = view.findViewById(R.id.dsv_hiring_essential_type);
        clHiringEssentialGender = view.findViewById(R.id.cl_hiring_essential_gender);
        clHiringEssentialAge = view.findViewById(R.id.cl_hiring_essential_age);

        btHiringEssentialSubmit = view.findViewById(R.id.bt_hiring_essential_submit);
        btHiringEssentialCancel = view.findViewById(R.id.bt_hiring_essential_cancel);

        // Submit starts hidden and cancel gets the background for a lone button;
        // checkAndShowSubmitButton swaps both together from then on.
        btHiringEssentialSubmit.setVisibility(View.GONE);
        btHiringEssentialCancel.setBackground(ContextCompat
                .getDrawable(mContext, R.drawable.button_solid_white_border_first_rounded_10));

        Map<String, String> params = new HashMap<String, String>();

        // Fires three requests at once; their order of arrival does not matter because
        // notifySuccess routes each by the last argument, which must match a case in
        // initVolleyCallback.
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.GET, "https://app.example/api/provinces",
                null, null, "GET_PROVINCES");
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.GET, "https://app.example/api/cities",
                null, null, "GET_CITIES");
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.GET, "https://app.example/api/hiring_types",
                null, null, "GET_TYPES");

        // The help button opens the blog dialog keyed by this fragment's TAG.
        fabHiringEssentialHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNodeBlogDF(TAG);
            }
        });

        // Both the whole spinner view and its inner text field open the picker, so a tap anywhere
        // on it works.
        dsvFreelance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFreelanceCategoryDialog();
            }
        });

        dsvFreelance.getDsvEtContent().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFreelanceCategoryDialog();
            }
        });

        // Any new text, such as the title set from a picker result, resets the field's border to
        // plain black and clears its alert.
        dsvFreelance.getDsvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                dsvFreelance.getDsvLLContent()
                        .setBackground(getResources().getDrawable(R.drawable.border_simple_black));
                dsvFreelance.getDsvTvAlert().setText("");
            }
        });

        // The LengthFilter stops input past 50 characters and the limiter watcher caps the line
        // count; both act on the same inner EditText as the watcher added below.
        etvHiringEssentialIntroduction.getEtvEtContent()
                .setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(INTRODUCTION_MAX_LENGTH)
                });
        etvHiringEssentialIntroduction.getEtvEtContent().addTextChangedListener(
                new EditTextLinesLimiter(etvHiringEssentialIntroduction.getEtvEtContent(),
                        INTRODUCTION_MAX_LINES));
        // Clearing the text fires the watcher below, which sets introduction to "-1" and writes
        // "0/50"; the next line then blanks that counter, so after a clear no count is shown.
        etvHiringEssentialIntroduction.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etvHiringEssentialIntroduction.getEtvEtContent().getText().clear();
                etvHiringEssentialIntroduction.getEtvTvSubtitle().setText("");
                introduction = "-1";
                checkAndShowSubmitButton();
            }
        });
        etvHiringEssentialIntroduction.getEtvEtContent().addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        etvHiringEssentialIntroduction.getEtvTvAlert().setText("");
                        etvHiringEssentialIntroduction.getEtvLLContent()
                                .setBackground(getResources().getDrawable(R.drawable.border_simple_black));
                        // Non-empty text becomes the introduction; empty text brings back the "-1"
                        // marker, which hides submit again.
                        if (!etvHiringEssentialIntroduction.getEtvEtContent().getText().toString().equals("")) {
                            introduction = etvHiringEssentialIntroduction.getEtvEtContent().getText().toString();
                        } else {
                            introduction = "-1";
                        }
                        // Gives a counter such as "12/50" after twelve characters.
                        etvHiringEssentialIntroduction.getEtvTvSubtitle()
                                .setText(editable.length() + "/" + INTRODUCTION_MAX_LENGTH);
                        checkAndShowSubmitButton();
                    }
                });

        // The city field opens the province dialog, which is given both the province and the city
        // lists.
        dsvCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProvinceDialog();
            }
        });

        dsvCity.getDsvEtContent().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProvinceDialog();
            }
        });

        dsvCity.getDsvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                dsvCity.getDsvLLContent()
                        .setBackground(getResources().getDrawable(R.drawable.border_simple_black));
                dsvCity.getDsvTvAlert().setText("");
            }
        });

        // The type field opens the hiring type dialog, again from both the view and its inner text
        // field.
        dsvType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTypeDialog();
            }
        });

        dsvType.getDsvEtContent().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTypeDialog();
            }
        });

        dsvType.getDsvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                dsvType.getDsvLLContent()
                        .setBackground(getResources().getDrawable(R.drawable.border_simple_black));
                dsvType.getDsvTvAlert().setText("");
            }
        });

        // The click fires after the checkbox has toggled, so isChecked() gives the new state.
        // Ticking appends the tag; unticking removes it both as is and with a leading space, so an
        // entry stored in either form is dropped. The keyboard is hidden first so it does not
        // cover the form.
        cbHiringEssentialGenderMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(etvHiringEssentialIntroduction.getEtvEtContent().getWindowToken(), 0);
                if (cbHiringEssentialGenderMale.isChecked()) {
                    Log.d("cbHiringGender", "genderArray_after : " + genderArray);

                    clHiringEssentialGender.setBackground(getResources().getDrawable(R.drawable.border_simple_black));
                    tvHiringEssentialGenderAlert.setText("");

                    genderArray.add(cbHiringEssentialGenderMale.getTag().toString());
                    Log.d("cbHiringGender onClick", "genderArray : " + genderArray);
                } else {
                    if (genderArray.contains(cbHiringEssentialGenderMale.getTag().toString())) {
                        genderArray.remove(cbHiringEssentialGenderMale.getTag().toString());
                    }
                    if (genderArray.contains(" " + cbHiringEssentialGenderMale.getTag().toString())) {
                        genderArray.remove(" " + cbHiringEssentialGenderMale.getTag().toString());
                    }
                    Log.d("cbHiringGender onClick", "genderArray : " + genderArray);
                }

                // Runs on both branches, so unticking the last gender hides submit again.
                checkAndShowSubmitButton();
            }
        });

        // Same steps as the male checkbox with its own tag; ticking both yields a two-element list
        // whose toString() looks like "[tagA, tagB]".
        cbHiringEssentialGenderFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("cbHiringGender", "genderArray : " + genderArray);
                imm.hideSoftInputFromWindow(etvHiringEssentialIntroduction.getEtvEtContent().getWindowToken(), 0);
                if (cbHiringEssentialGenderFemale.isChecked()) {
                    clHiringEssentialGender.setBackground(getResources().getDrawable(R.drawable.border_simple_black));
                    tvHiringEssentialGenderAlert.setText("");

                    genderArray.add(cbHiringEssentialGenderFemale.getTag().toString());
                    Log.d("cbHiringGender onClick", "genderArray : " + genderArray);
                } else {
                    if (genderArray.contains(cbHiringEssentialGenderFemale.getTag().toString())) {
                        genderArray.remove(cbHiringEssentialGenderFemale.getTag().toString());
                    }
                    if (genderArray.contains(" " + cbHiringEssentialGenderFemale.getTag().toString())) {
                        genderArray.remove(" " + cbHiringEssentialGenderFemale.getTag().toString());
                    }
                    Log.d("cbHiringGender onClick", "genderArray : " + genderArray);
                }
                checkAndShowSubmitButton();
            }
        });

        // Blanking each text view fires its watcher, which already resets the field to "-1" and
        // re-runs checkAndShowSubmitButton; the explicit assignments repeat that. The clear icon
        // itself stays visible.
        ivHiringEssentialAgeClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvHiringEssentialAgeLower.setText("");
                age_lower = "-1";
                tvHiringEssentialAgeUpper.setText("");
                age_upper = "-1";
            }
        });

        // The age text views are filled only from the popups; this watcher copies the chosen text
        // into age_lower and shows the clear icon once a value exists.
        tvHiringEssentialAgeLower.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d(TAG, "AgeLower afterTextChanged age_lower : " + age_lower);
                Log.d(TAG, "AgeLower afterTextChanged age_upper : " + age_upper);
                if (!tvHiringEssentialAgeLower.getText().toString().equals("")) {
                    age_lower = tvHiringEssentialAgeLower.getText().toString();
                    ivHiringEssentialAgeClear.setVisibility(View.VISIBLE);
                } else {
                    age_lower = "-1";
                }
                checkAndShowSubmitButton();
            }
        });
        // Each touch hides the keyboard and opens the lower-age popup anchored to this view;
        // returning false leaves the touch unconsumed.
        tvHiringEssentialAgeLower.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etvHiringEssentialIntroduction.getEtvEtContent().getWindowToken(), 0);

                initiateLowerPopupWindow(view);
                return false;
            }
        });
        // Mirror of the lower-age watcher for age_upper.
        tvHiringEssentialAgeUpper.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d(TAG, "AgeUpper afterTextChanged age_lower : " + age_lower);
                Log.d(TAG, "AgeUpper afterTextChanged age_upper : " + age_upper);

                if (!tvHiringEssentialAgeUpper.getText().toString().equals("")) {
                    age_upper = tvHiringEssentialAgeUpper.getText().toString();
                    ivHiringEssentialAgeClear.setVisibility(View.VISIBLE);
                } else {
                    age_upper = "-1";
                }
                checkAndShowSubmitButton();
            }
        });
        // Opens the upper-age popup anchored to this view, after hiding the keyboard.
        tvHiringEssentialAgeUpper.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etvHiringEssentialIntroduction.getEtvEtContent().getWindowToken(), 0);

                initiateUpperPopupWindow(v);
                return false;
            }

        });

        // Cancel closes only this dialog.
        btHiringEssentialCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Reachable only when submit is visible, so every field holds a chosen value. The next
        // dialog's callback dismisses this one when it reports "close", so both steps close
        // together.
        btHiringEssentialSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "on submit :  registeringIsFree : " + registeringIsFree);
                Log.d(TAG, "on submit :  introduction : " + introduction);
                Log.d(TAG, "on submit :  selectedFreelanceId : " + selectedFreelanceId);
                Log.d(TAG, "on submit :  cityCode : " + cityCode);
                Log.d(TAG, "on submit :  typeCode : " + typeCode);
                Log.d(TAG, "on submit :  genderArray : " + genderArray.toString());
                Log.d(TAG, "on submit :  age_lower : " + age_lower);
                Log.d(TAG, "on submit :  age_upper : " + age_upper);

                HiringFurtherDialogFragment hiringFurtherDialogFragment = new HiringFurtherDialogFragment(result -> {
                    if (result.equals("close")) {
                        dismiss();
                    }
                });
                hiringFurtherDialogFragment.show(requireActivity().getSupportFragmentManager(), "HiringFurtherDF");
                // The bundle is attached right after show(); show() commits its transaction later,
                // so the arguments are in place by the time that dialog is created.
                Bundle bundle = new Bundle();
                bundle.putBoolean("registering_is_free", registeringIsFree);
                bundle.putString("sticker_categories_str", stickerCategoriesStr);
                bundle.putString("stickers_str", stickersStr);
                bundle.putString("introduction", introduction);
                // Ids and codes travel as strings; genderArray goes as its toString() form and the
                // ages as the text of the chosen popup items.
                bundle.putString("freelance_id", "" + selectedFreelanceId);
                bundle.putString("job_city_code", "" + cityCode);
                bundle.putString("hiring_type_code", "" + typeCode);
                bundle.putString("employee_gender_code", genderArray.toString());
                bundle.putString("employee_age_lower", age_lower);
                bundle.putString("employee_age_upper", age_upper);
                hiringFurtherDialogFragment.setArguments(bundle);
            }
        });

        return view;
    }

    /**
     * Opens the freelance picker with this fragment as target under CATEGORY_DIALOG_REQUEST_CODE;
     * the chosen id and title come back in onActivityResult. The "usage" value "create" is passed
     * along with the lists.
     */
    private void showFreelanceCategoryDialog() {
        FreelanceCategoryDialogFragment freelanceCategoryDialogFragment = new FreelanceCategoryDialogFragment();
        freelanceCategoryDialogFragment.setTargetFragment(this, CATEGORY_DIALOG_REQUEST_CODE);
        freelanceCategoryDialogFragment.show(requireActivity().getSupportFragmentManager(), "FreelanceDF");
        Bundle bundle = new Bundle();
        bundle.putString("freelanceCategories", freelanceCategories);
        bundle.putString("freelances", freelances);
        bundle.putString("subject", subject);
        bundle.putString("usage", "create");
        freelanceCategoryDialogFragment.setArguments(bundle);
    }

    /**
     * Passes the raw province and city responses, which are still null if the GET requests have
     * not answered yet; the choice returns under CITY_DIALOG_REQUEST_CODE.
     */
    private void showProvinceDialog() {
        ProvinceDialogFragment provinceDialogFragment = new ProvinceDialogFragment();
        provinceDialogFragment.setTargetFragment(this, CITY_DIALOG_REQUEST_CODE);
        provinceDialogFragment.show(requireActivity().getSupportFragmentManager(), "editHiringFragment");
        Bundle bundle = new Bundle();
        bundle.putString("provinces", provinces);
        bundle.putString("cities", cities);
        provinceDialogFragment.setArguments(bundle);
    }

    /**
     * Passes the raw types response; the choice returns under TYPE_DIALOG_REQUEST_CODE.
     */
    private void showTypeDialog() {
        HiringTypeDialogFragment hiringTypeDialogFragment = new HiringTypeDialogFragment();
        hiringTypeDialogFragment.setTargetFragment(this, TYPE_DIALOG_REQUEST_CODE);
        hiringTypeDialogFragment.show(requireActivity().getSupportFragmentManager(), "editHiringFragment");
        Bundle bundle = new Bundle();
        bundle.putString("types", types);
        hiringTypeDialogFragment.setArguments(bundle);
    }

    /**
     * Builds a dropdown of lower ages under the tapped view. A new PopupWindow is created on every
     * call, and outside touches close it.
     */
    private void initiateLowerPopupWindow(View v) {
        View layout = null;

        LayoutInflater layoutInflater
                = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = layoutInflater.inflate(R.layout.popup_menu_lower_ages, null);
        final PopupWindow popupWindow = new PopupWindow(layout,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setBackgroundDrawable(
                mContext.getResources().getDrawable(android.R.drawable.editbox_dropdown_light_frame));
        popupWindow.setOutsideTouchable(true);

        // An x offset of minus the anchor's width plus 5 shifts the popup left by the anchor's
        // width less 5 px.
        popupWindow.showAsDropDown(v, -v.getWidth() + 5, 0);

        LinearLayoutCompat llLowerAges = layout.findViewById(R.id.ll_popup_lower);
        // The item count comes from the layout's children, so the loop below expects one id per
        // child, named by age step.
        final int numberOfItems = llLowerAges.getChildCount();
        Log.i("LowerPopupWindow", "numberOfItems : " + numberOfItems);

        scrollToShowAllDropdownItems(v, numberOfItems);

        TextView[] tvLower = new TextView[numberOfItems];
        for (int i = 0; i < numberOfItems; i++) {
            // items are ids tv_popup_lower_ages_10, _15, _20, ...
            tvLower[i] = layout.findViewById(
                    getResources().getIdentifier("tv_popup_lower_ages_" + (10 + (i * 5)),
                            "id", mContext.getPackageName()));
            // Each item's tag holds its age as a number string. A lower age is accepted only below
            // the chosen upper age: with upper 30, tapping 25 sets it and closes the popup, while
            // tapping 30 or above does nothing and the popup stays open. With no upper age any
            // item is accepted.
            tvLower[i].setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent motionEvent) {
                    Log.d("LowerPopupWindow", "tvHiringEssentialAgeUpper : " + tvHiringEssentialAgeUpper.getText());
                    Log.d("LowerPopupWindow", "v.getTag() : " + v.getTag());
                    if (!tvHiringEssentialAgeUpper.getText().toString().equals("")) {
                        if ((Integer.parseInt(tvHiringEssentialAgeUpper.getText().toString())) >
                                (Integer.parseInt(v.getTag().toString()))) {
                            tvHiringEssentialAgeLower.setText(v.getTag().toString());
                            popupWindow.dismiss();
                            tvHiringEssentialAgeAlert.setText("");
                        }
                    } else {
                        tvHiringEssentialAgeLower.setText(v.getTag().toString());
                        popupWindow.dismiss();
                        tvHiringEssentialAgeAlert.setText("");
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Mirror of the lower-age popup for the upper bound, built from its own layout.
     */
    private void initiateUpperPopupWindow(View v) {
        View layout = null;
        LayoutInflater layoutInflater
                = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = layoutInflater.inflate(R.layout.popup_menu_upper_ages, null);

        final PopupWindow popupWindow = new PopupWindow(layout,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setBackgroundDrawable(
                mContext.getResources().getDrawable(android.R.drawable.editbox_dropdown_light_frame));
        popupWindow.setOutsideTouchable(true);

        popupWindow.showAsDropDown(v, -v.getWidth() + 5, 0);

        LinearLayoutCompat llUpperAges = layout.findViewById(R.id.ll_popup_upper);
        final int numberOfItems = llUpperAges.getChildCount();
        Log.i("UpperPopupWindow", "numberOfItems : " + numberOfItems);

        scrollToShowAllDropdownItems(v, numberOfItems);

        TextView[] tvUpperAges = new TextView[numberOfItems];
        for (int i = 0; i < numberOfItems; i++) {
            // Upper ids start one step higher: i=0 maps to tv_popup_upper_ages_15, i=3 to
            // tv_popup_upper_ages_30.
            int j = 15 + (i * 5);
            int resId = getResources()
                    .getIdentifier("tv_popup_upper_ages_" + j,
                            "id", mContext.getPackageName());
            Log.d("UpperPopupWindow", "resId : " + resId);
            Log.d("UpperPopupWindow", "i : " + i);
            Log.d("UpperPopupWindow", "j : " + j);
            tvUpperAges[i] = layout.findViewById(resId);
            // An upper age is accepted only above the chosen lower age: with lower 20, tapping 20
            // is ignored and the popup stays, while 25 is set and closes it.
            tvUpperAges[i].setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent motionEvent) {
                    Log.d("UpperPopupWindow", "tvHiringEssentialAgeLower : " + tvHiringEssentialAgeLower.getText());
                    Log.d("UpperPopupWindow", "v.getTag() : " + v.getTag());
                    if (!tvHiringEssentialAgeLower.getText().toString().equals("")) {
                        if ((Integer.parseInt(tvHiringEssentialAgeLower.getText().toString())) <
                                (Integer.parseInt(v.getTag().toString()))) {
                            tvHiringEssentialAgeUpper.setText(v.getTag().toString());
                            popupWindow.dismiss();
                            tvHiringEssentialAgeAlert.setText("");
                        }
                    } else {
                        tvHiringEssentialAgeUpper.setText(v.getTag().toString());
                        popupWindow.dismiss();
                        tvHiringEssentialAgeAlert.setText("");
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Scrolls the form so the age dropdown has room below its anchor. Each item is estimated at 30
     * px. For example, an anchor at y=900, a scroll view bottom of 1200 and 8 items give a length
     * of 240, room of 300 and a gap of 60, so it does not scroll. A negative gap scrolls the form
     * down by that many px.
     */
    private void scrollToShowAllDropdownItems(View v, int numberOfItems) {
        int[] location = new int[2];
        // location[1] is the anchor's y position within the window.
        v.getLocationInWindow(location);
        int positionOfTriggerView = location[1];
        Log.i("popupWindow", "positionOfTriggerView : " + positionOfTriggerView);

        int roomBelowTriggerView = svHiringEssential.getBottom() - positionOfTriggerView;
        int lengthOfDropdownItems = (numberOfItems * 30);
        int gapForShowingComplete = roomBelowTriggerView - lengthOfDropdownItems;

        // The first test skips scrolling when the anchor sits higher than the list is long, so an
        // anchor at y=200 with 8 items (240 px) never scrolls. At y=1100 with a bottom of 1200 and
        // 8 items, room is 100 and the gap -140, so the form scrolls 140 px.
        if (positionOfTriggerView > lengthOfDropdownItems && gapForShowingComplete < 0) {
            svHiringEssential.smoothScrollBy(0, -gapForShowingComplete);
        }
    }

    /**
     * Each GET response string replaces its matching field, tags with no case are ignored, and
     * errors are only logged, leaving the field as it was.
     */
    void initVolleyCallback() {
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String tag) {
                switch (tag) {
                    case "GET_TYPES":
                        Log.i("GET_TYPES", "notifySuccess : " + response);
                        types = response;
                        break;

                    case "GET_PROVINCES":
                        Log.i("GET_PROVINCES", "notifySuccess : " + response);
                        provinces = response;
                        break;

                    case "GET_CITIES":
                        Log.i("GET_CITIES", "notifySuccess : " + response);
                        cities = response;
                        break;
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                Log.i(TAG, "notifyError: " + error);
            }

            @Override
            public void deliverImageResponse(final Bitmap response, final String tag) {

            }
        };
    }

    /**
     * Picks the branch by request code. Each branch needs both keys in the extras; otherwise the
     * result is ignored and the earlier choice stays. data must not be null for these codes, since
     * getExtras() is called on it directly.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CATEGORY_DIALOG_REQUEST_CODE) {
            if (data.getExtras().containsKey("selectedFreelanceId")
                    && data.getExtras().containsKey("selectedFreelanceTitle")) {
                selectedFreelanceId = data.getExtras().getLong("selectedFreelanceId");
                selectedFreelanceTitle = data.getExtras().getString("selectedFreelanceTitle");
                // Setting the title fires the field's watcher, clearing any alert, before the
                // submit check runs.
                dsvFreelance.getDsvEtContent().setText(selectedFreelanceTitle);
                checkAndShowSubmitButton();
            }
        }
        if (requestCode == CITY_DIALOG_REQUEST_CODE) {
            if (data.getExtras().containsKey("selectedCityCode")
                    && data.getExtras().containsKey("selectedCity")) {
                selectedCityCode = data.getExtras().getString("selectedCityCode");
                selectedCity = data.getExtras().getString("selectedCity");
                dsvCity.getDsvEtContent().setText(selectedCity);
                Log.d("requestHiringUpdate", "selectedCityCode : " + selectedCityCode);
                // Only cityCode feeds the submit check and the bundle; selectedCityCode keeps the
                // picker's raw answer.
                cityCode = selectedCityCode;
                checkAndShowSubmitButton();
            }
        }
        if (requestCode == TYPE_DIALOG_REQUEST_CODE) {
            if (data.getExtras().containsKey("selectedTypeCode")
                    && data.getExtras().containsKey("selectedType")) {
                selectedTypeCode = data.getExtras().getString("selectedTypeCode");
                selectedType = data.getExtras().getString("selectedType");
                dsvType.getDsvEtContent().setText(selectedType);
                Log.d("requestHiringUpdate", "selectedTypeCode : " + selectedTypeCode);
                // Only typeCode feeds the submit check and the bundle, as with the city.
                typeCode = selectedTypeCode;
                checkAndShowSubmitButton();
            }
        }
    }

    /**
     * Called after every input change. With everything chosen but age_upper still "-1", submit
     * stays hidden and cancel keeps the lone-button background; once it is set, submit appears and
     * cancel switches to its right-rounded background.
     */
    private void checkAndShowSubmitButton() {
        Log.i(TAG, "checkAndShowSubmitButton");

        Log.d(TAG, "checkAndShowSubmitButton introduction : " + introduction);
        Log.d(TAG, "checkAndShowSubmitButton :  selectedFreelanceId : " + selectedFreelanceId);
        Log.d(TAG, "checkAndShowSubmitButton :  genderArray : " + genderArray.toString());
        Log.d(TAG, "checkAndShowSubmitButton :  cityCode : " + cityCode);
        Log.d(TAG, "checkAndShowSubmitButton :  typeCode : " + typeCode);
        Log.d(TAG, "checkAndShowSubmitButton :  age_lower : " + age_lower);
        Log.d(TAG, "checkAndShowSubmitButton :  age_upper : " + age_upper);

        // The gender test compares the list's toString() with "[]", which is true only for an
        // empty list.
        if (!Objects.equals(introduction, "-1")
                && selectedFreelanceId != -1
                && !genderArray.toString().equals("[]")
                && !Objects.equals(cityCode, "-1")
                && !Objects.equals(typeCode, "-1")
                && !Objects.equals(age_lower, "-1")
                && !Objects.equals(age_upper, "-1")
        ) {
            btHiringEssentialSubmit.setVisibility(View.VISIBLE);
            btHiringEssentialCancel.setBackground(ContextCompat.getDrawable(mContext,
                    R.drawable.button_solid_white_border_first_rounded_right_10));
        } else {
            btHiringEssentialSubmit.setVisibility(View.GONE);
            btHiringEssentialCancel.setBackground(ContextCompat.getDrawable(mContext,
                    R.drawable.button_solid_white_border_first_rounded_10));
        }
    }

    /**
     * Applies the dialog's enter and exit animation style to its window once the dialog exists.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    /**
     * Opens the help blog dialog with the given tag as the node and this fragment's TAG as the
     * origin; its result callback does nothing.
     */
    private void openNodeBlogDF(String nodeTag) {
        NodeBlogsDialogFragment nodeBlogsDialogFragment = new NodeBlogsDialogFragment(result -> {

        });
        nodeBlogsDialogFragment.show(requireActivity().getSupportFragmentManager(), "NodeBlogDF");
        Bundle args = new Bundle();
        args.putString("node_tag", nodeTag);
        args.putString("from", TAG);
        nodeBlogsDialogFragment.setArguments(args);
    }
}
