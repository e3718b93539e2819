/*
 * Runs a full-screen form that loads one hiring ad from the server, lets the user edit it and
 * posts the whole ad back. onCreate reads the arguments and builds the shared network callback and
 * VolleyService. onCreateView then binds the views, requests the ad and the province, city and
 * type lists, and wires every listener. Each editable value is kept as a _before/_after pair. The
 * ad load sets both halves, user edits change only _after, and hiringNecessaryChanged compares the
 * pairs. Picker dialogs report back through onActivityResult by request code. Every server reply
 * lands in mResultCallback, which dispatches on the request tag. Throughout, the string "-1" or
 * the number -1 stands for "no value".
 */
package ir.renrevex.main.dialogs;

import android.app.Activity;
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
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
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
import ir.renrevex.main.models.CurrentHiring;
import ir.renrevex.main.parsers.CurrentHiringParser;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.utils.MyFileUtils;
import ir.renrevex.main.utils.MyImageUtils;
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

/**
 * Holds all form state in fields shared by the listeners, the network callback and
 * onActivityResult, so a change to one flow can affect the others.
 */
public class HiringDialogFragment extends DialogFragment {
    /**
     * Raw response bodies of GET_CITIES, GET_PROVINCES and GET_TYPES, kept as unparsed strings and
     * handed on to the picker dialogs. Each one stays null until its reply arrives.
     */
    String cities;
    String provinces;
    String freelanceCategories;
    String freelances;
    String types;
    /**
     * Read from preferences in onCreateView. The value "-1" hides the edit-deadline warning; any
     * other value is shown inside it.
     */
    String hiringEditDeadline;
    /**
     * mainPhotoUrl is built from the loaded ad's storage location and file name, or set to "-1"
     * when the ad has no photo.
     */
    String subject, mainPhotoUrl;
    private final String TAG = "HiringDF";
    /**
     * Request codes for the target-fragment pickers. They must differ from each other and from
     * FishBun.FISHBUN_REQUEST_CODE, which onActivityResult uses for the photo picker.
     */
    private final int CATEGORY_DIALOG_REQUEST_CODE = 120;
    private final int CITY_DIALOG_REQUEST_CODE = 121;
    private final int TYPE_DIALOG_REQUEST_CODE = 122;
    /**
     * Used both as the hard input limit and as the denominator of the character counter, for
     * example "12/50".
     */
    private final int INTRODUCTION_MAX_LENGTH = 50;
    /**
     * Starts from the "verified" preference and becomes true when the verification dialog returns
     * "verified". It decides whether the delete-photo control works or shows the verification
     * warning.
     */
    boolean current_user_is_verified = false;

    SharedPreferences pref;
    /**
     * hiring_id comes from the arguments and chooses whether the ad is loaded. It is replaced by
     * the id that a successful update returns.
     */
    long selectedFreelanceId, hiring_id;
    String selectedFreelanceTitle;
    String selectedCity;
    String selectedType;
    String selectedCityCode;
    String selectedTypeCode;
    /**
     * Read in onCreateView to choose between the change and delete photo controls. Null or "-1"
     * shows the change control. Both the delete reply and deleteHiringMainPhoto set it back to
     * "-1".
     */
    String hiring_photo;

    AppCompatCheckBox cbHiringProfileLink;
    AppCompatCheckBox cbHiringGenderMale;
    AppCompatCheckBox cbHiringGenderFemale;

    /**
     * The _after list holds the tags of the ticked gender boxes and is sent through its toString
     * form, such as "[a, b]". A list parsed from the server keeps a leading space on every item
     * after the first, which is why the untick handlers also remove the space-prefixed tag.
     */
    ArrayList<String> genderArray_after, genderArray_before;

    ScrollView svHiring;
    DialogSpinnerView dsvFreelance, dsvCity, dsvType;
    TextView tvHiringEditDeadline, tvHiringAgeLower, tvHiringAgeUpper, tvHiringGenderAlert, tvHiringAgeAlert;
    ConstraintLayout clHiringGender, clHiringAge;
    ImageView ivHiringAgeClear, ivHiringBack;
    EditTextView etvHiringIntroduction, etvHiringDescription, etvHiringContactInfo;
    Button btSubmit;
    /**
     * Every _before value is set only by the ad load, and every _after value by the load and then
     * by user edits. Submit sends only the _after values.
     */
    long freelanceId_before = -1;
    long freelanceId_after = -1;
    String cityCode_before = "-1";
    String cityCode_after = "-1";
    String introduction_before = "-1";
    String introduction_after = "-1";
    String description_before = "-1";
    String description_after = "-1";

    String age_lower_before = "-1";
    String age_lower_after = "-1";
    String age_upper_before = "-1";
    String age_upper_after = "-1";
    String typeCode_before = "-1";
    String typeCode_after = "-1";
    /**
     * Compared by reference, not by content. bitmap_after starts as the same object as
     * bitmap_before, becomes a new bitmap after a pick and becomes null after a delete.
     */
    Bitmap bitmap_before, bitmap_after;
    ImageView sivHiringMainPhoto;
    LinearLayoutCompat llChangeHiringMainPhoto, llDeleteHiringMainPhoto;
    /**
     * Holds only a newly picked and compressed photo. It is the bitmap passed to the update
     * request, so null means no photo file is sent.
     */
    private Bitmap bitmap = null;
    Context mContext;
    Resources res;
    VolleyService mVolleyService;
    /**
     * Must exist before mVolleyService is constructed, because the service receives this reference
     * in onCreate.
     */
    MainActivity.VolleyResult mResultCallback = null;
    /**
     * Static, so every instance of this dialog shares it, and each ad load replaces it. Only
     * element 0 is ever read.
     */
    static ArrayList<CurrentHiring> currentHiring;

    /**
     * Receives a message after a successful save. It stays null when the no-argument constructor
     * is used.
     */
    Returning returning;

    /**
     * Leaves returning null, so dismissDialogs skips the refresh notification.
     */
    public HiringDialogFragment() {
    }

    public HiringDialogFragment(Returning returning) {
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
        freelanceCategories = getArguments().getString("freelanceCategories");
        freelances = getArguments().getString("freelances");
        subject = getArguments().getString("subject");
        hiring_id = getArguments().getLong("hiring_id");
        Log.d("HiringDialogFragment", "hiring_edit_deadline in argument : " + hiringEditDeadline);
        Log.d("HiringDialogFragment", "hiring_id in argument : " + hiring_id);
        genderArray_after = new ArrayList<>();
        genderArray_before = new ArrayList<>();
        // The callback is built before the service because the VolleyService constructor takes
        // mResultCallback as it is at that moment; swapping these two lines would hand it null.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.dialog_fragment_hiring, container, false);

        // The same preference file supplies the edit deadline, the verification flag, the user id
        // and the default photo storage host.
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        res = getResources();
        // When the key is missing, the text of R.string.some_hours is used as the deadline.
        hiringEditDeadline = pref.getString("hiring_edit_deadline", res.getString(R.string.some_hours));
        current_user_is_verified = pref.getBoolean("verified", false);

        svHiring = v.findViewById(R.id.sv_hiring);
        btSubmit = v.findViewById(R.id.bt_hiring_submit);
        dsvFreelance = v.findViewById(R.id.dsv_hiring_freelance);
        tvHiringEditDeadline = v.findViewById(R.id.tv_hiring_edit_deadline);
        tvHiringGenderAlert = v.findViewById(R.id.tv_hiring_gender_alert);
        ivHiringAgeClear = v.findViewById(R.id.iv_hiring_age_clear);
        tvHiringAgeLower = v.findViewById(R.id.tv_hiring_age_lower);
        tvHiringAgeUpper = v.findViewById(R.id.tv_hiring_age_upper);
        tvHiringAgeAlert = v.findViewById(R.id.tv_hiring_age_alert);
        cbHiringGenderMale = v.findViewById(R.id.cb_hiring_gender_male);
        cbHiringGenderFemale = v.findViewById(R.id.cb_hiring_gender_female);
        etvHiringIntroduction = v.findViewById(R.id.etv_hiring_introduction);
        etvHiringDescription = v.findViewById(R.id.etv_hiring_description);
        dsvCity = v.findViewById(R.id.dsv_hiring_city);
        dsvType = v.findViewById(R.id.dsv_hiring_type);
        ivHiringBack = v.findViewById(R.id.iv_hiring_back);
        sivHiringMainPhoto = v.findViewById(R.id.siv_hiring_main_photo);
        llChangeHiringMainPhoto = v.findViewById(R.id.ll_hiring_change_main_photo);
        llDeleteHiringMainPhoto = v.findViewById(R.id.ll_hiring_delete_main_photo);
        clHiringGender = v.findViewById(R.id.cl_hiring_gender);
        clHiringAge = v.findViewById(R.id.cl_hiring_age);

        mContext = getContext();

        // The multi-line fields get a larger minimum height than a one-line field: medium for the
        // introduction, large for the description.
        etvHiringIntroduction.getEtvLLContent().setMinimumHeight((int) getResources().getDimension(R.dimen.medium_wide));
        etvHiringDescription.getEtvLLContent().setMinimumHeight((int) getResources().getDimension(R.dimen.large_wide));
        // Builds the warning as part 1, the deadline converted by enToFa, then part 2, with two
        // spaces on each side of the deadline.
        if (!Objects.equals(hiringEditDeadline, "-1")) {
            tvHiringEditDeadline.setText(res.getString(R.string.edit_ad_deadline_warning_part_1) + "  " + MyConvertors.enToFa(hiringEditDeadline) + "  " + res.getString(R.string.edit_ad_deadline_warning_part_2));
        } else {
            tvHiringEditDeadline.setVisibility(View.INVISIBLE);
        }
        Log.i(TAG, "hiring_photo: " + hiring_photo);
        // A missing photo offers "change", an existing one offers "delete". Only one of the two
        // controls is visible at a time.
        if (Objects.equals(hiring_photo, "-1") || hiring_photo == null) {
            llChangeHiringMainPhoto.setVisibility(View.VISIBLE);
            llDeleteHiringMainPhoto.setVisibility(View.GONE);
        } else {
            llChangeHiringMainPhoto.setVisibility(View.GONE);
            llDeleteHiringMainPhoto.setVisibility(View.VISIBLE);
        }
        Log.i(TAG, "id: " + hiring_id);
        // Loads the ad only for a real id. The progress bar shown here is hidden by the
        // GET_HIRING_DATA reply or by notifyError.
        if (hiring_id != -1) {
            Map<String, String> dataGetHiring = new HashMap<>();
            dataGetHiring.put("id", hiring_id + "");
            mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app.example/api/hirings/get_hiring_by_id", null, dataGetHiring, "GET_HIRING_DATA");
            new MyErrorController(getContext()).showProgressbar();
        }
        // The three lookup lists are fetched each time the view is created. A picker opened before
        // its reply arrives receives a null string.
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.GET, "https://app.example/api/provinces", null, null, "GET_PROVINCES");
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.GET, "https://app.example/api/cities", null, null, "GET_CITIES");
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.GET, "https://app.example/api/hiring_types", null, null, "GET_TYPES");

        // Leaving with unsaved edits asks for confirmation. "Yes" dismisses the dialog and "no"
        // does nothing, so the form stays open with its edits.
        ivHiringBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "hiringNecessaryChanged : " + hiringNecessaryChanged());
                if (hiringNecessaryChanged()) {
                    MyCustomBottomSheet.showYesNo(getContext(), "هنوز تغییرات را ذخیره نکرده اید. خارج می شوید؟", "بله", "خیر", new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            dismiss();
                            return null;
                        }
                    }, new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
                } else {
                    dismiss();
                }
            }
        });


        // Both the spinner view and its inner text field open the same picker, so a tap on either
        // one works.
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
        // Any new text, whether set by the picker result or by the ad load, clears the red border
        // and alert that a failed submit put on this field.
        dsvFreelance.getDsvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                dsvFreelance.getDsvLLContent().setBackground(getResources().getDrawable(R.drawable.border_simple_black));
                dsvFreelance.getDsvTvAlert().setText("");
            }
        });

        // Caps typed and pasted text at INTRODUCTION_MAX_LENGTH characters.
        etvHiringIntroduction.getEtvEtContent().setFilters(new InputFilter[]{new InputFilter.LengthFilter
                (INTRODUCTION_MAX_LENGTH)});

        // clear() fires the text watcher below, which writes "0/50" into the subtitle. The next
        // line then blanks it, so a cleared field shows no counter.
        etvHiringIntroduction.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etvHiringIntroduction.getEtvEtContent().getText().clear();
                etvHiringIntroduction.getEtvTvSubtitle().setText("");
            }
        });
        etvHiringIntroduction.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            // Clears the submit error, records the text and updates the counter. Empty text is
            // stored as "-1" so that it matches the default _before value of an ad that had no
            // introduction. For example, 12 typed characters give introduction_after equal to the
            // text and a subtitle of "12/50".
            @Override
            public void afterTextChanged(Editable s) {
                etvHiringIntroduction.getEtvTvAlert().setText("");
                etvHiringIntroduction.getEtvLLContent().setBackground(getResources().getDrawable(R.drawable.border_simple_black));
                if (!etvHiringIntroduction.getEtvEtContent().getText().toString().equals(""))
                    introduction_after = etvHiringIntroduction.getEtvEtContent().getText().toString();
                else
                    introduction_after = "-1";
                etvHiringIntroduction.getEtvTvSubtitle().setText(s.length() + "/" + INTRODUCTION_MAX_LENGTH);
            }
        });


        etvHiringDescription.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etvHiringDescription.getEtvEtContent().getText().clear();
                etvHiringDescription.getEtvTvSubtitle().setText("");
            }
        });
        // Only tracks the value; this field has no counter and no alert reset. Empty text again
        // maps to "-1".
        etvHiringDescription.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!etvHiringDescription.getEtvEtContent().getText().toString().equals(""))
                    description_after = etvHiringDescription.getEtvEtContent().getText().toString();
                else
                    description_after = "-1";
            }
        });


        // The city is chosen through the province dialog, which receives both the province list
        // and the city list.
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
        // Clears the city field's submit error when a city name is written into it.
        dsvCity.getDsvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                dsvCity.getDsvLLContent().setBackground(getResources().getDrawable(R.drawable.border_simple_black));
                dsvCity.getDsvTvAlert().setText("");
            }
        });


        // Opens the hiring-type picker from either part of the type spinner.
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
        // Clears the type field's submit error when a type name is written into it.
        dsvType.getDsvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                dsvType.getDsvLLContent().setBackground(getResources().getDrawable(R.drawable.border_simple_black));
                dsvType.getDsvTvAlert().setText("");
            }
        });


        // A click listener, not a checked-change listener, so setChecked(true) during the ad load
        // does not run it. The loaded list is filled from the server string instead. Ticking
        // appends the tag. Unticking removes both the plain tag and the form with a leading space.
        // For example, a loaded list [m, " f"] loses " f" when the female box is unticked.
        cbHiringGenderMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbHiringGenderMale.isChecked()) {
                    Log.d("cbHiringGender", "genderArray_after : " + genderArray_after);
                    clHiringGender.setBackground(getResources().getDrawable(R.drawable.border_simple_black));
                    tvHiringGenderAlert.setText("");
                    genderArray_after.add(cbHiringGenderMale.getTag().toString());
                    Log.d("cbHiringGender onClick", "genderArray_after : " + genderArray_after);
                } else {
                    if (genderArray_after.contains(cbHiringGenderMale.getTag().toString()))
                        genderArray_after.remove(cbHiringGenderMale.getTag().toString());
                    if (genderArray_after.contains(" " + cbHiringGenderMale.getTag().toString()))
                        genderArray_after.remove(" " + cbHiringGenderMale.getTag().toString());
                    Log.d("cbHiringGender onClick", "genderArray_after : " + genderArray_after);
                }
            }
        });

        // Mirrors the male checkbox handler for the female tag, including removal of the
        // space-prefixed form that a parsed server list can hold.
        cbHiringGenderFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("cbHiringGender", "genderArray_after : " + genderArray_after);
                if (cbHiringGenderFemale.isChecked()) {
                    clHiringGender.setBackground(getResources().getDrawable(R.drawable.border_simple_black));
                    tvHiringGenderAlert.setText("");
                    genderArray_after.add(cbHiringGenderFemale.getTag().toString());
                    Log.d("cbHiringGender onClick", "genderArray_after : " + genderArray_after);
                } else {
                    if (genderArray_after.contains(cbHiringGenderFemale.getTag().toString()))
                        genderArray_after.remove(cbHiringGenderFemale.getTag().toString());
                    if (genderArray_after.contains(" " + cbHiringGenderFemale.getTag().toString()))
                        genderArray_after.remove(" " + cbHiringGenderFemale.getTag().toString());
                    Log.d("cbHiringGender onClick", "genderArray_after : " + genderArray_after);
                }
            }
        });


        // Resets both age bounds in the text and in the _after values. The validation on submit
        // then requires new choices.
        ivHiringAgeClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "ivHiringAgeClear clicked ");
                tvHiringAgeLower.setText("");
                age_lower_after = "-1";
                tvHiringAgeUpper.setText("");
                age_upper_after = "-1";
            }
        });

        // Age text is set only by the popups or by the ad load, and this watcher mirrors it into
        // age_lower_after. Non-empty text also shows the clear icon and resets the red border. The
        // alert text is cleared by the popup instead.
        tvHiringAgeLower.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!tvHiringAgeLower.getText().toString().equals("")) {
                    age_lower_after = tvHiringAgeLower.getText().toString();
                    ivHiringAgeClear.setVisibility(View.VISIBLE);
                    clHiringAge.setBackground(getResources().getDrawable(R.drawable.border_simple_black));
                } else {
                    age_lower_after = "-1";
                }
            }
        });

        // Hides the soft keyboard, using the window token of the fragment's root view, before the
        // age popup opens under the tapped view.
        tvHiringAgeLower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                initiateLowerPopupWindow(view);
            }
        });

        // Same rules as the lower-age watcher, applied to age_upper_after.
        tvHiringAgeUpper.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!tvHiringAgeUpper.getText().toString().equals("")) {
                    age_upper_after = tvHiringAgeUpper.getText().toString();
                    ivHiringAgeClear.setVisibility(View.VISIBLE);
                    clHiringAge.setBackground(getResources().getDrawable(R.drawable.border_simple_black));
                } else {
                    age_upper_after = "-1";
                }

            }
        });

        // Same as the lower-age trigger, but opens the upper-age popup.
        tvHiringAgeUpper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                initiateUpperPopupWindow(view);
            }
        });

        // Submit checks seven fields: freelance, introduction, city, type, gender, and both age
        // bounds. Any empty one blocks the request, and each empty field gets its own red border
        // and alert. The description and the photo are optional. An empty gender list prints as
        // "[]", which is what the check compares against.
        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "introduction_after : " + introduction_after);
                Log.d(TAG, "introduction_before : " + introduction_before);
                Log.d(TAG, "bitmap : " + bitmap);
                Log.d(TAG, "HiringNecessaryChanged : " + hiringNecessaryChanged());
                Log.d(TAG, "dsvFreelance : " + dsvFreelance.getDsvEtContent().getText().toString());
                Log.d(TAG, "dsvFreelance.getdsvEtContent().getText() == null : " + dsvFreelance.getDsvEtContent().getText().toString().equals(""));
                Log.d(TAG, "genderArray : " + genderArray_after.toString());
                Log.d(TAG, "genderArray_after.size() : " + genderArray_after.size());
                if (dsvFreelance.getDsvEtContent().getText().toString().equals("") || etvHiringIntroduction.getEtvEtContent().getText().toString().equals("") || dsvCity.getDsvEtContent().getText().toString().equals("") || dsvType.getDsvEtContent().getText().toString().equals("") || genderArray_after.toString().equals("[]") || tvHiringAgeLower.getText().toString().equals("") || tvHiringAgeUpper.getText().toString().equals("")) {
                    if (dsvFreelance.getDsvEtContent().getText().toString().equals("")) {
                        dsvFreelance.getDsvTvAlert().setText("لطفا دسته بندی را انتخاب کنید.");
                        dsvFreelance.getDsvLLContent().setBackground(getResources().getDrawable(R.drawable.border_simple_red));
                    }
                    if (etvHiringIntroduction.getEtvEtContent().getText().toString().equals("")) {
                        etvHiringIntroduction.getEtvTvAlert().setText("لطفا پروژه تان را معرفی کنید.");
                        etvHiringIntroduction.getEtvLLContent().setBackground(getResources().getDrawable(R.drawable.border_simple_red));
                        etvHiringIntroduction.getEtvTvSubtitle().setText("");
                    }
                    if (dsvCity.getDsvEtContent().getText().toString().equals("")) {
                        dsvCity.getDsvTvAlert().setText("لطفا شهر محل کار را مشخص کنید.");
                        dsvCity.getDsvLLContent().setBackground(getResources().getDrawable(R.drawable.border_simple_red));
                        dsvCity.getDsvTvSubtitle().setText("");
                    }
                    if (dsvType.getDsvEtContent().getText().toString().equals("")) {
                        dsvType.getDsvTvAlert().setText("لطفا روش کار را مشخص کنید.");
                        dsvType.getDsvLLContent().setBackground(getResources().getDrawable(R.drawable.border_simple_red));
                        dsvType.getDsvTvSubtitle().setText("");
                    }
                    if (genderArray_after.toString().equals("[]")) {
                        clHiringGender.setBackground(getResources().getDrawable(R.drawable.border_simple_red));
                        tvHiringGenderAlert.setText("لطفا جنسیت مورد نیاز برای استخدام را مشخص کنید.");
                    }
                    if (tvHiringAgeLower.getText().toString().equals("") || tvHiringAgeUpper.getText().toString().equals("")) {
                        clHiringAge.setBackground(getResources().getDrawable(R.drawable.border_simple_red));
                        tvHiringAgeAlert.setText("لطفا محدوده سنی مورد نیاز برای استخدام را مشخص کنید.");
                    }
                } else {
                    // The update is sent before the photo delete; both replies come back through
                    // the shared callback.
                    requestHiringUpdate();
                    // Only once validation has passed, a removed photo is deleted on the server.
                    if (bitmap_after == null && bitmap_before != null) {
                        requestDeletePhoto();
                    }
                }
                Log.d(TAG, "bitmap_after: " + bitmap_after);
            }
        });


        // Opens the single-image album picker, whose result comes back in onActivityResult.
        llChangeHiringMainPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeHiringMainPhoto();
            }
        });
        // Removing a photo is allowed only for verified users. Others get a bottom sheet that
        // offers verification.
        llDeleteHiringMainPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (current_user_is_verified) {
                    deleteHiringMainPhoto();
                } else {
                    showVerificationWarningBS();
                }
            }
        });

        return v;
    }

    /**
     * The sheet has no icons. Its positive button opens VerificationDialogFragment with usage
     * "melli"; the other button only closes the sheet.
     */
    private void showVerificationWarningBS() {
        Drawable iconRight = null, iconLeft = null;
        String header = getResources().getString(R.string.further_photo_verification_header);
        String bodyText = getResources().getString(R.string.further_photo_verification_message_1) + "\n" + getResources().getString(R.string.further_photo_verification_message_2);
        String yesButton = getResources().getString(R.string.verification);
        String noButton = getResources().getString(R.string.ok);
        MyCustomBottomSheet.showYesNoWithHeader(mContext, iconRight, iconLeft, header, bodyText, yesButton, noButton, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                String tag = "verificationDF";
                Bundle bundle = new Bundle();
                VerificationDialogFragment verificationDF = new VerificationDialogFragment(new Returning() {
                    @Override
                    public void return_value(String item) {
                        // Only the exact reply "verified" unlocks deletion. The user then has to
                        // tap delete again.
                        if (item.equals("verified"))
                            current_user_is_verified = true;
                    }
                });
                verificationDF.show(requireActivity().getSupportFragmentManager(), tag);
                bundle.putString("usage", "melli");
                verificationDF.setArguments(bundle);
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
     * The result comes back to onActivityResult under CATEGORY_DIALOG_REQUEST_CODE with the extras
     * selectedFreelanceId and selectedFreelanceTitle. The bundle passes both cached lists, subject
     * "hirings" and usage "create".
     */
    private void showFreelanceCategoryDialog() {
        String tag = "editFreelanceFragment";
        FreelanceCategoryDialogFragment freelanceCategoryDialogFragment = new FreelanceCategoryDialogFragment();
        freelanceCategoryDialogFragment.setTargetFragment(HiringDialogFragment.this, CATEGORY_DIALOG_REQUEST_CODE);
        freelanceCategoryDialogFragment.show(requireActivity().getSupportFragmentManager(), tag);
        Bundle bundle = new Bundle();
        bundle.putString("freelanceCategories", freelanceCategories);
        bundle.putString("freelances", freelances);
        bundle.putString("subject", "hirings");
        bundle.putString("usage", "create");
        freelanceCategoryDialogFragment.setArguments(bundle);
    }

    /**
     * Returns selectedCityCode and selectedCity under CITY_DIALOG_REQUEST_CODE. Until
     * GET_PROVINCES and GET_CITIES reply, both strings passed here are null.
     */
    private void showProvinceDialog() {
        String tag = "editHiringFragment";
        ProvinceDialogFragment provinceDialogFragment = new ProvinceDialogFragment();
        provinceDialogFragment.setTargetFragment(HiringDialogFragment.this, CITY_DIALOG_REQUEST_CODE);
        provinceDialogFragment.show(requireActivity().getSupportFragmentManager(), tag);
        Bundle bundle = new Bundle();
        bundle.putString("provinces", provinces);
        bundle.putString("cities", cities);
        provinceDialogFragment.setArguments(bundle);
    }

    /**
     * Returns selectedTypeCode and selectedType under TYPE_DIALOG_REQUEST_CODE, using the raw
     * GET_TYPES response as its list.
     */
    private void showTypeDialog() {
        String tag = "editHiringFragment";
        HiringTypeDialogFragment typeDialogFragment = new HiringTypeDialogFragment();
        typeDialogFragment.setTargetFragment(HiringDialogFragment.this, TYPE_DIALOG_REQUEST_CODE);
        typeDialogFragment.show(requireActivity().getSupportFragmentManager(), tag);
        Bundle bundle = new Bundle();
        bundle.putString("types", types);
        typeDialogFragment.setArguments(bundle);
    }


    /**
     * The popup lists the age choices that the layout holds. Each child is looked up by a
     * generated id, tv_popup_lower_ages_ followed by 10+5i, so i=0 gives _10 and i=3 gives _25. A
     * tap takes the value from the view's tag. It is accepted only when no upper bound is set or
     * the tag is below the upper bound. For example, with upper 30, tapping 30 is ignored and the
     * popup stays open.
     */
    private void initiateLowerPopupWindow(View view) {

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflate the custom layout/view
        View customView = inflater.inflate(R.layout.popup_menu_lower_ages, null);
        // Initialize a new instance of popup window
        final PopupWindow mPopupWindow = new PopupWindow(
                customView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(android.R.drawable.editbox_dropdown_light_frame));
        mPopupWindow.setOutsideTouchable(true);

        // Shifts the popup left by the trigger's width minus 5 px relative to the trigger's left
        // edge.
        int offsetFromLeft = -view.getWidth() + 5;
        mPopupWindow.showAsDropDown(view, offsetFromLeft, 0);
        LinearLayoutCompat linearLayoutCompat = customView.findViewById(R.id.ll_popup_lower);
        int numberOfItems = linearLayoutCompat.getChildCount();
        Log.i("LowerPopupWindow", "numberOfItems : " + numberOfItems);

        // Runs after the popup is shown, so the form can scroll down when too little room is left
        // below the trigger.
        scrollToShowAllDropdownItems(view, numberOfItems);

        TextView[] tvPopupLowerAges = new TextView[numberOfItems];
        for (int i = 0; i < numberOfItems; i++) {
            // Set a click listener for each age item of the popup
            tvPopupLowerAges[i] = customView.findViewById(getResources().getIdentifier("tv_popup_lower_ages_" + (10 + 5 * i), "id", mContext.getPackageName()));
            tvPopupLowerAges[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!tvHiringAgeUpper.getText().toString().equals("")) {
                        if (Integer.parseInt(tvHiringAgeUpper.getText().toString()) > Integer.parseInt(v.getTag().toString())) {
                            tvHiringAgeLower.setText(v.getTag().toString());
                            mPopupWindow.dismiss();
                            tvHiringAgeAlert.setText("");
                        }
                    } else {
                        tvHiringAgeLower.setText(v.getTag().toString());
                        mPopupWindow.dismiss();
                        tvHiringAgeAlert.setText("");
                    }
                }
            });
        }
    }

    /**
     * Same as the lower popup, with ids built from 15+5i, so i=0 gives tv_popup_upper_ages_15 and
     * i=2 gives _25. A tap is accepted only when no lower bound is set or the tag is above it. For
     * example, with lower 40, tapping 35 is ignored.
     */
    private void initiateUpperPopupWindow(View view) {

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflate the custom layout/view
        View customView = inflater.inflate(R.layout.popup_menu_upper_ages, null);
        // Initialize a new instance of popup window
        final PopupWindow mPopupWindow = new PopupWindow(
                customView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(android.R.drawable.editbox_dropdown_light_frame));
        mPopupWindow.setOutsideTouchable(true);

        int offsetFromLeft = -view.getWidth() + 5;
        mPopupWindow.showAsDropDown(view, offsetFromLeft, 0);
        LinearLayoutCompat linearLayoutCompat = customView.findViewById(R.id.ll_popup_upper);
        int numberOfItems = linearLayoutCompat.getChildCount();
        Log.i("UpperPopupWindow", "numberOfItems : " + numberOfItems);

        scrollToShowAllDropdownItems(view, numberOfItems);

        TextView[] tvPopupUpperAges = new TextView[numberOfItems];
        for (int i = 0; i < numberOfItems; i++) {
            int j = 15 + 5 * i;
            // Set a click listener for each age item of the popup

            int resId = getResources().getIdentifier("tv_popup_upper_ages_" + j, "id", mContext.getPackageName());
            Log.d("UpperPopupWindow", "resId : " + resId);
            Log.d("UpperPopupWindow", "i : " + i);
            Log.d("UpperPopupWindow", "j : " + j);
            tvPopupUpperAges[i] = customView.findViewById(resId);
            tvPopupUpperAges[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("UpperPopupWindow", "tvHiringAgeUpper : " + tvHiringAgeLower.getText().toString());
                    Log.d("UpperPopupWindow", "v : " + v.getTag().toString());
                    if (!tvHiringAgeLower.getText().toString().equals("")) {
                        if (Integer.parseInt(tvHiringAgeLower.getText().toString()) < Integer.parseInt(v.getTag().toString())) {
                            tvHiringAgeUpper.setText(v.getTag().toString());
                            mPopupWindow.dismiss();
                            tvHiringAgeAlert.setText("");
                        }
                    } else {
                        tvHiringAgeUpper.setText(v.getTag().toString());
                        mPopupWindow.dismiss();
                        tvHiringAgeAlert.setText("");
                    }
                }
            });
        }
    }

    /**
     * Takes the list height as 30 per item and scrolls only when the trigger sits lower than that
     * height. Example: 8 items give 240. With the trigger at y 900 and the scroll view bottom at
     * 1200, the space is 300 and the remainder 60, so it does not scroll. A negative remainder
     * scrolls the form down by that many px.
     */
    private void scrollToShowAllDropdownItems(View view, int numberOfItems) {
        int[] positionOfTriggerView = new int[2];
        view.getLocationInWindow(positionOfTriggerView);
        int triggerViewYPosition = positionOfTriggerView[1];
        Log.i("popupWindow", "positionOfTriggerView : " + triggerViewYPosition);
        // Measures from the trigger's window y position to the bottom edge of svHiring.
        int availableSpace = svHiring.getBottom() - triggerViewYPosition;
        int showingDropdownItems = 30 * numberOfItems;
        int remainingSpace = availableSpace - showingDropdownItems;
        if (triggerViewYPosition > showingDropdownItems && remainingSpace < 0)
            svHiring.smoothScrollBy(0, -remainingSpace);
    }

    /**
     * Sends the full ad every time, not only the changed fields. Each _after value goes as it is,
     * so "-1" marks an empty description or an unset age, and -1 an unset freelance. user_id comes
     * from preferences with -1 as the default, and is_free is always "true". The progress bar
     * stays up until the reply: dismissDialogs hides it on success and the error branches hide it
     * otherwise.
     */
    private void requestHiringUpdate() {
        Log.d(TAG, "Hiring_updating_requested");
        Log.d("requestHiringUpdate", "hiring_id : " + hiring_id);
        Log.d("requestHiringUpdate", "user_id : " + pref.getLong("user_id", -1));
        Log.d("requestHiringUpdate", "freelance_id : " + freelanceId_after);
        Log.d("requestHiringUpdate", "job_city_id : " + cityCode_after);
        Log.d("requestHiringUpdate", "hiring_type_code : " + typeCode_after);
        Log.d("requestHiringUpdate", "introduction : " + introduction_after);
        Log.d("requestHiringUpdate", "description : " + description_after);
        Log.d("requestHiringUpdate", "employee_gender_code : " + genderArray_after);
        Log.d("requestHiringUpdate", "age_lower_after : " + age_lower_after);
        Log.d("requestHiringUpdate", "age_upper_after : " + age_upper_after);
        Log.d("requestHiringUpdate", "type_before : " + typeCode_before);
        Log.d("requestHiringUpdate", "type_after : " + typeCode_after);

        Map<String, String> dataUpdate = new HashMap<>();
        dataUpdate.put("is_free", String.valueOf(true));
        dataUpdate.put("hiring_id", hiring_id + "");
        dataUpdate.put("user_id", pref.getLong("user_id", -1) + "");
        // String concatenation turns the long into text, for example 42 becomes "42".
        dataUpdate.put("freelance_id", freelanceId_after + "");
        dataUpdate.put("job_city_code", cityCode_after + "");
        dataUpdate.put("hiring_type_code", typeCode_after + "");
        dataUpdate.put("introduction", introduction_after);
        dataUpdate.put("description", description_after);
        // Sent in list form, such as "[m, f]". The ad load parses this same form back into a list.
        dataUpdate.put("employee_gender_code", genderArray_after.toString());
        dataUpdate.put("employee_age_lower", age_lower_after);
        dataUpdate.put("employee_age_upper", age_upper_after);

        // this.bitmap is a newly picked photo, or null when none was picked or after a delete.
        // The reply is handled under "AFTER_EDIT_HIRING".
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app.example/api/hirings/update", this.bitmap, dataUpdate, "AFTER_EDIT_HIRING");
        new MyErrorController(getContext()).showProgressbar();
    }

    /**
     * Carries only the hiring id. On a reply other than "error", the photo area is reset to the
     * camera icon with the change control.
     */
    private void requestDeletePhoto() {
        Map<String, String> dataDeleteHiringPhoto = new HashMap<>();
        dataDeleteHiringPhoto.put("hiring_id", hiring_id + "");
        // Sent only together with requestHiringUpdate, whose progress bar covers it: a second one
        // under the same tag could be left on screen when both replies come at once.
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app.example/api/hirings/delete_main_photo", null, dataDeleteHiringPhoto, "DELETE_HIRING_MAIN_PHOTO");
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        btSubmit.setVisibility(View.VISIBLE);

        // result of the FishBun album picker
        if (requestCode == FishBun.FISHBUN_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {

            // Only the first URI is used, which matches the picker's limit of one image.
            ArrayList<Uri> path = data.getParcelableArrayListExtra("intent_path");
            String imageUri = String.valueOf(path.get(0));
            Uri uri_imageUri = Uri.parse(imageUri);

            String fileName = MyFileUtils.getFileName(mContext, uri_imageUri);
            // Takes the suffix from the last dot, including the dot, so "photo.jpeg" gives
            // ".jpeg". A name with no dot gives "", which no check below accepts.
            String fileExtension = fileName.lastIndexOf(".") >= 0 ? fileName.substring(fileName.lastIndexOf(".")) : "";

            String mimeType = MyFileUtils.getMimeType(mContext, uri_imageUri);
            // ".jpg" and ".jpeg" need image/jpeg; ".png" and ".bmp" also need the matching MIME
            // type. GIFs are already excluded in the picker.
            boolean extension_is_jpg_png_bmp = ((Objects.equals(mimeType, "image/jpeg") && (Objects.equals(fileExtension, ".jpg") || Objects.equals(fileExtension, ".jpeg"))) ||
                    (Objects.equals(mimeType, "image/png") && Objects.equals(fileExtension, ".png")) ||
                    (Objects.equals(mimeType, "image/bmp") && Objects.equals(fileExtension, ".bmp")));

            // A rejected file only shows the warning. The previous photo and all photo state stay
            // unchanged.
            if (!extension_is_jpg_png_bmp) {
                MyCustomBottomSheet.showOk(
                        mContext,
                        res.getString(R.string.warning_image_type),
                        res.getString(R.string.ok),
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                return null;
                            }
                        }
                );
            } else {
                Bitmap decodedBitmap = null;
                // A read failure is only logged. decodeStream also returns null for data it cannot
                // decode, and in both cases the method returns early with no state changed.
                try {
                    InputStream fis = requireActivity().getContentResolver().openInputStream(Uri.parse(imageUri));
                    decodedBitmap = BitmapFactory.decodeStream(fis);
                    fis.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (decodedBitmap == null) {
                    return;
                }

                // set image for preview
                bitmap = MyImageUtils.compressBitmap(decodedBitmap, 300, 100);
                bitmap_after = bitmap;
                sivHiringMainPhoto.setImageBitmap(bitmap);
                llChangeHiringMainPhoto.setVisibility(View.GONE);
                llDeleteHiringMainPhoto.setVisibility(View.VISIBLE);
            }
        }

        // A picker result is applied only when both extras are present. Writing the title into the
        // field also fires that field's watcher, which clears any submit error.
        if (requestCode == CATEGORY_DIALOG_REQUEST_CODE && data.getExtras().containsKey("selectedFreelanceId") && data.getExtras().containsKey("selectedFreelanceTitle")) {
            selectedFreelanceId = data.getExtras().getLong("selectedFreelanceId");
            selectedFreelanceTitle = data.getExtras().getString("selectedFreelanceTitle");
            dsvFreelance.getDsvEtContent().setText(selectedFreelanceTitle);
            Log.d("requestHiringUpdate", "selectedFreelanceId : " + selectedFreelanceId);
            freelanceId_after = selectedFreelanceId;
        }
        // Stores the city code as a string; dsvCity shows the name while cityCode_after keeps the
        // code that is sent.
        if (requestCode == CITY_DIALOG_REQUEST_CODE && data.getExtras().containsKey("selectedCityCode") && data.getExtras().containsKey("selectedCity")) {
            selectedCityCode = data.getExtras().getString("selectedCityCode");
            selectedCity = data.getExtras().getString("selectedCity");
            dsvCity.getDsvEtContent().setText(selectedCity);
            Log.d("requestHiringUpdate", "selectedCityCode : " + selectedCityCode);
            cityCode_after = selectedCityCode;
        }
        // Stores the type code for hiring_type_code in the update, while dsvType shows the type
        // name.
        if (requestCode == TYPE_DIALOG_REQUEST_CODE && data.getExtras().containsKey("selectedTypeCode") && data.getExtras().containsKey("selectedType")) {
            selectedTypeCode = data.getExtras().getString("selectedTypeCode");
            selectedType = data.getExtras().getString("selectedType");
            dsvType.getDsvEtContent().setText(selectedType);
            Log.d("requestHiringUpdate", "selectedTypeCode : " + selectedTypeCode);
            typeCode_after = selectedTypeCode;
        }
    }


    /**
     * One callback serves every request made through mVolleyService. Each reply is routed by the
     * tag given when the request was sent.
     */
    void initVolleyCallback() {
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String tag) {
                switch (tag) {
                    case "GET_HIRING_DATA":
                        Log.i("GET_HIRING_DATA", "notifySuccess : " + response);
                        // A reply that arrives after the dialog was closed has no form left to fill.
                        if (!isAdded()) break;

                        new MyErrorController(getContext()).hideProgressbar();

                        // An empty JSON array means nothing was found. The form is left as it is,
                        // and only a non-empty reply makes svHiring visible.
                        if (!response.toString().equals("[]")) {
                            currentHiring = new CurrentHiringParser().parseJson(response);
                            //introduction
                            if (!currentHiring.get(0).getIntroduction().equals("-1")) {
                                introduction_before = currentHiring.get(0).getIntroduction();
                                introduction_after = introduction_before;
                                etvHiringIntroduction.getEtvEtContent().setText(currentHiring.get(0).getIntroduction());
                            } else {
                                etvHiringIntroduction.getEtvEtContent().setText("");
                            }
                            //description
                            if (!currentHiring.get(0).getDescription().equals("-1")) {
                                description_before = currentHiring.get(0).getDescription();
                                description_after = description_before;
                                etvHiringDescription.getEtvEtContent().setText(currentHiring.get(0).getDescription());
                            } else {
                                etvHiringDescription.getEtvEtContent().setText("");
                            }
                            //photo
                            RequestBuilder<Drawable> thumbnailRequest = Glide
                                    .with(mContext)
                                    .asDrawable()
                                    .sizeMultiplier(0.05f);
                            // "-1" means no stored photo: the camera icon stays on screen and
                            // the controls stay on "change", so no default image is uploaded.
                            if (!currentHiring.get(0).getPhoto().equals("-1")) {
                                String storageLocation = currentHiring.get(0).getStorage_photo_location();
                                String link = "https://" + (storageLocation == null ? pref.getString("default_storage_location", "app.example") : storageLocation) + "/photos/";
                                String fileName = currentHiring.get(0).getPhoto();
                                String photoFolderName = MyConvertors.convertFileNameToUrl(currentHiring.get(0).getPhoto());
                                mainPhotoUrl = link + photoFolderName + "/" + fileName;
                            } else {
                                mainPhotoUrl = "-1";
                                sivHiringMainPhoto.setImageResource(R.drawable.app_ic_camera_light_grey_24);
                            }

                            // Only a real URL is loaded. The image is downloaded at 150 by 150,
                            // center-cropped and cached on disk.
                            if (!Objects.equals(mainPhotoUrl, "-1"))
                            Glide.with(mContext)
                                    .asBitmap()
                                    .load(mainPhotoUrl)
                                    .override(150, 150)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL) // cache the downloaded file
                                    .centerCrop()
                                    .into(new CustomTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                            sivHiringMainPhoto.setImageBitmap(resource);
                                            // before and after start as the same object, so no
                                            // photo change is seen until bitmap_after changes.
                                            // This 150px copy is not put in bitmap, so an unchanged
                                            // photo is not uploaded over the original.
                                            bitmap_before = resource;
                                            bitmap_after = bitmap_before;
                                            llChangeHiringMainPhoto.setVisibility(View.GONE);
                                            llDeleteHiringMainPhoto.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void onLoadCleared(@Nullable Drawable placeholder) {
                                        }
                                    });

                            //freelance
                            if (currentHiring.get(0).getFreelance_id() != -1) {
                                freelanceId_before = currentHiring.get(0).getFreelance_id();
                                Log.d("GET_HIRING_DATA", "freelanceId_before : " + freelanceId_before);
                                freelanceId_after = freelanceId_before;
                                dsvFreelance.getDsvEtContent().setText(currentHiring.get(0).getFreelance_title());
                            } else {
                                dsvFreelance.getDsvEtContent().setText("");
                            }
                            //city
                            if (!Objects.equals(currentHiring.get(0).getJob_city_code(), "-1")) {
                                cityCode_before = currentHiring.get(0).getJob_city_code();
                                Log.d("GET_HIRING_DATA", "cityId_before : " + cityCode_before);
                                cityCode_after = cityCode_before;
                                dsvCity.getDsvEtContent().setText(currentHiring.get(0).getJob_city());
                            } else {
                                dsvCity.getDsvEtContent().setText("");
                            }
                            //type
                            if (!Objects.equals(currentHiring.get(0).getHiring_type_code(), "-1")) {
                                typeCode_before = currentHiring.get(0).getHiring_type_code();
                                Log.d("GET_HIRING_DATA", "typeId_before : " + typeCode_before);
                                typeCode_after = typeCode_before;
                                dsvType.getDsvEtContent().setText(currentHiring.get(0).getHiring_type_title());
                            } else {
                                dsvType.getDsvEtContent().setText("");
                            }

                            //gender
                            String genderCode = currentHiring.get(0).getEmployee_gender_code().trim().substring(1, currentHiring.get(0).getEmployee_gender_code().length() - 1);
                            genderArray_before.addAll(Arrays.asList(genderCode.split(",")));
                            genderArray_after = genderArray_before;
                            if (currentHiring.get(0).getEmployee_gender_code().contains(cbHiringGenderMale.getTag().toString()))
                                cbHiringGenderMale.setChecked(true);
                            if (currentHiring.get(0).getEmployee_gender_code().contains(cbHiringGenderFemale.getTag().toString()))
                                cbHiringGenderFemale.setChecked(true);
                            Log.d("GET_HIRING_DATA", "genderCodeString : " + genderCode);
                            Log.d("GET_HIRING_DATA", "genderArray_before : " + genderArray_before);
                            Log.d("GET_HIRING_DATA", "genderArray_after : " + genderArray_after);

                            //age
                            if (!currentHiring.get(0).getEmployee_age_lower().equals("-1")) {
                                age_lower_before = currentHiring.get(0).getEmployee_age_lower();
                                age_lower_after = age_lower_before;
                                tvHiringAgeLower.setText(currentHiring.get(0).getEmployee_age_lower());
                            } else {
                                tvHiringAgeLower.setText("");
                            }
                            if (!currentHiring.get(0).getEmployee_age_upper().equals("-1")) {
                                age_upper_before = currentHiring.get(0).getEmployee_age_upper();
                                age_upper_after = age_upper_before;
                                tvHiringAgeUpper.setText(currentHiring.get(0).getEmployee_age_upper());
                            } else {
                                tvHiringAgeUpper.setText("");
                            }

                            svHiring.setVisibility(View.VISIBLE);

                        }
                        break;

                    // A reply of "error" leaves the photo controls as they were, but the progress
                    // bar is hidden either way.
                    case "DELETE_HIRING_MAIN_PHOTO":
                        Log.i("DELETE_HIRING_PHOTO", "notifySuccess : " + response);
                        new MyErrorController(mContext).hideProgressbar();
                        if (!response.equals("error")) {
                            sivHiringMainPhoto.setImageResource(R.drawable.app_ic_camera_light_grey_24);
                            hiring_photo = "-1";
                            llChangeHiringMainPhoto.setVisibility(View.VISIBLE);
                            llDeleteHiringMainPhoto.setVisibility(View.GONE);
                        }
                        break;
                    // Each lookup reply is stored raw for the picker dialogs; no parsing happens
                    // here.
                    case "GET_PROVINCES":
                        Log.i("GET_PROVINCES", "notifySuccess : " + response);
                        provinces = response;
                        break;
                    case "GET_CITIES":
                        Log.i("GET_CITIES", "notifySuccess : " + response);
                        cities = response;
                        break;
                    case "GET_TYPES":
                        Log.i("GET_TYPES", "notifySuccess : " + response);
                        types = response;
                        break;
                    // Any reply other than "error" is parsed as the saved hiring id. The user then
                    // sees a confirmation toast and the dialog closes. On "error" the dialog stays
                    // open with its edits, so the user can submit again.
                    case "AFTER_EDIT_HIRING":
                        Log.i("AFTER_EDITHIRING", "notifySuccess : " + response);
                        if (!response.equals("error")) {
                            hiring_id = Long.parseLong(response);
                            Toast.makeText(mContext, "اطلاعات شما ذخیره شد.", Toast.LENGTH_SHORT).show();
                            dismissDialogs();
                        } else {
                            new MyErrorController(mContext).hideProgressbar();
                            Toast.makeText(mContext, res.getString(R.string.saving_error), Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                Log.i(TAG, "notifyError: " + error);
                new MyErrorController(mContext).hideProgressbar();
                if (Objects.equals(tag, "GET_HIRING_DATA") || Objects.equals(tag, "AFTER_EDIT_HIRING") || Objects.equals(tag, "DELETE_HIRING_MAIN_PHOTO")) {
                    Toast.makeText(mContext, res.getString(R.string.check_internet_speed), Toast.LENGTH_SHORT).show();
                }
            }

            // No request in this class asks for an image through the service, so this method does
            // nothing.
            @Override
            public void deliverImageResponse(Bitmap response, String tag) {

            }
        };
    }

    // apply the dialog animation style
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Sets the open and close animation on the dialog window. getDialog() must return a dialog
        // here, or requireNonNull throws.
        super.onActivityCreated(savedInstanceState);
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    /**
     * Used by the back button to decide whether to ask before closing. For example, a loaded
     * introduction "abc" edited to "abcd" gives true, and editing it back to "abc" gives false
     * again. The freelance ids are compared as numbers, and unset ages are "-1" on both sides, so
     * they compare equal.
     */
    public Boolean hiringNecessaryChanged() {
        Log.d("NecessaryChanged", "introduction not changed: " + introduction_after.equals(introduction_before));
        Log.d("NecessaryChanged", "description not changed: " + description_after.equals(description_before));
        Log.d("NecessaryChanged", "bitmap not changed : " + (bitmap_after == bitmap_before));
        Log.d("NecessaryChanged", "bitmap_after: " + bitmap_after);
        Log.d("NecessaryChanged", "bitmap_before: " + bitmap_before);
        Log.d("NecessaryChanged", "genderArray_after: " + genderArray_after);
        Log.d("NecessaryChanged", "bitmap_before: " + bitmap_before);

        // Strings are compared by value, but the gender lists and the bitmaps are compared by
        // reference. After a load, genderArray_after is the same list as genderArray_before.
        // Ticking or unticking a box therefore changes both at once and is not seen here. The
        // bitmaps differ after a new pick or after deleteHiringMainPhoto sets bitmap_after to null.
        return !introduction_after.equals(introduction_before) ||
                !description_after.equals(description_before) ||
                freelanceId_after != freelanceId_before ||
                !Objects.equals(cityCode_after, cityCode_before) ||
                !Objects.equals(typeCode_after, typeCode_before) ||
                genderArray_after != genderArray_before ||
                !Objects.equals(age_lower_after, age_lower_before) ||
                !Objects.equals(age_upper_after, age_upper_before) ||
                bitmap_after != bitmap_before;
    }

    /**
     * The result arrives in onActivityResult with FishBun.FISHBUN_REQUEST_CODE. Exactly one image may be
     * picked, GIFs are excluded, and the camera is offered.
     */
    public void changeHiringMainPhoto() {
        // The picker closes itself once its limit of one image is reached.
        FishBun.with(this)
                .setImageAdapter(new CoilAdapter())
                .setIsUseDetailView(true)
                .setMaxCount(1)
                .setMinCount(1)
                .setPickerSpanCount(3)
                .setActionBarColor(getResources().getColor(R.color.app_first_color), getResources().getColor(R.color.app_first_color), false)
                .setActionBarTitleColor(getResources().getColor(R.color.white))
                .setAlbumSpanCount(2, 4)
                .setButtonInAlbumActivity(true)
                .setCamera(true)
                .setReachLimitAutomaticClose(true)
                .setAllViewTitle("انتخاب کنید")
                .setActionBarTitle("انتخاب کنید")
                .textOnImagesSelectionLimitReached("حداکثر تعداد مجاز!")
                .textOnNothingSelected("چیزی انتخاب نکردید.")
                .setSelectCircleStrokeColor(Color.CYAN)
                .isStartInAllView(true)
                .setIsUseAllDoneButton(false)
                .exceptMimeType(Arrays.asList(MimeType.GIF))
                .startAlbum();
    }

    /**
     * Changes only local state; the server copy is deleted later by requestDeletePhoto, after a
     * valid submit. Clearing bitmap means the update carries no photo, and clearing bitmap_after
     * makes hiringNecessaryChanged report a change whenever a photo had been loaded.
     */
    public void deleteHiringMainPhoto() {
        bitmap = null;
        bitmap_after = null;
        sivHiringMainPhoto.setImageResource(R.drawable.app_ic_camera_light_grey_24);
        hiring_photo = "-1";
        llChangeHiringMainPhoto.setVisibility(View.VISIBLE);
        llDeleteHiringMainPhoto.setVisibility(View.GONE);
    }

    /**
     * Closes the dialog, tells the caller through returning when one was given, then hides the
     * progress bar that requestHiringUpdate showed.
     */
    public void dismissDialogs() {
        dismiss();
        if (returning != null) returning.return_value("first step: hey adapter! refresh userHiringDialog after me!");
        new MyErrorController(mContext).hideProgressbar();
    }
}
