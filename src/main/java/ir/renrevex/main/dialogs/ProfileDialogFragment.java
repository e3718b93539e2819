/*
 * Shows, full screen, the profile of the user whose id is stored in the "loginSharePref"
 * preferences, lets that user edit it and posts the edits, and also manages the profile photo, a
 * paid present media file and a sticker. Each editable text or choice value has a pair of string
 * fields: *_before holds what the server sent and *_after follows the form through text watchers,
 * with "-1" standing for an empty or unset value, and profileNecessaryChanged and
 * profileSupplementaryChanged compare the pairs to find unsaved edits. Data requests go through
 * mVolleyService with a type tag, and their replies arrive in the single callback built by
 * initVolleyCallback, which switches on that tag; image downloads go straight to the Volley queue.
 * onCreate must build that callback before the service, then onCreateView wires the views and
 * starts the user, province and city loads, and the GET_USER_DATA reply fills the form. Image
 * picks and city choices come back through onActivityResult.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.google.android.material.chip.Chip;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sangcomz.fishbun.FishBun;
import com.sangcomz.fishbun.MimeType;
import com.sangcomz.fishbun.adapter.image.impl.CoilAdapter;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.models.CurrentUser;
import ir.renrevex.main.parsers.CurrentUserParser;
import ir.renrevex.main.utils.EditTextLinesLimiter;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.utils.MyFileUtils;
import ir.renrevex.main.utils.MyImageUtils;
import ir.renrevex.main.utils.MyInvoiceBS;
import ir.renrevex.main.views.DialogSpinnerView;
import ir.renrevex.main.views.EditTextView;
import ir.renrevex.main.volley.VolleyService;
import ir.renrevex.main.volley.VolleySingleton;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * The fields below hold view references, session values read from shared preferences, the
 * before/after pairs and the raw data handed to child dialogs; most are package-private and are
 * set in onCreate, onCreateView or the network callbacks rather than in the constructor.
 */
public class ProfileDialogFragment extends DialogFragment {
    private final String TAG = "ProfileDF";
    /**
     * First-name length limit for role 21 and for any role other than 22 or 23. The counter under
     * the field prints the literal "/20", so changing this value also means changing that literal
     * in the first-name watcher.
     */
    private final int USER_NAME_MAX_LENGTH = 20;
    /**
     * First-name length limit for roles 22 and 23; the counter for those roles prints the literal
     * "/25", which must stay in step with this value.
     */
    private final int COMPANY_NAME_MAX_LENGTH = 25;
    /**
     * Introduction length cap for the length filter; unlike the name counters, the introduction
     * counter builds its "/35" suffix from this constant, so the two cannot drift apart.
     */
    private final int INTRODUCTION_MAX_LENGTH = 35;
    /**
     * Line cap handed to EditTextLinesLimiter for the introduction field; the length and line caps
     * are enforced by two separate mechanisms.
     */
    private final int INTRODUCTION_MAX_LINES = 2;
    /**
     * Request code passed to the province dialog through setTargetFragment; onActivityResult
     * compares against it to recognise a returned city.
     */
    private final int CITY_DIALOG_REQUEST_CODE = 122;
    private final int SHEBA_MAX_LENGTH = 24;
    /**
     * String form of the URI of the most recently picked image, written in onActivityResult and
     * parsed again there to open the image stream; "-1" until the first pick.
     */
    String bitmapPathString = "-1";

    /**
     * Every *_before field receives the server value in the GET_USER_DATA reply and every *_after
     * field tracks the form; both start at "-1", and the watchers turn empty text back into "-1",
     * so a field left empty on both sides compares equal and is not reported as changed.
     */
    String first_name_before = "-1";
    String first_name_after = "-1";
    String last_name_before = "-1";
    String last_name_after = "-1";
    String introduction_before = "-1";
    String introduction_after = "-1";
    String description_before = "-1";
    String description_after = "-1";
    /**
     * gender_code_after is set from the tag of the checked radio button, so the tags defined on
     * those buttons are the codes sent to the server and compared against the loaded value.
     */
    String gender_code_before = "-1";
    String gender_code_after = "-1";
    /**
     * birth_year_before is the server year as text; birth_year_after is rebuilt by the two digit
     * watchers each time either digit view's text changes.
     */
    String birth_year_before = "-1";
    String birth_year_after = "-1";
    /**
     * city_code_after changes only when the province dialog returns a city code or when the
     * GET_USER_DATA reply loads the stored one.
     */
    String city_code_before = "-1";
    String city_code_after = "-1";
    String contact_mobile_before = "-1";
    String contact_mobile_after = "-1";
    String contact_phone_code_before = "-1";
    String contact_phone_code_after = "-1";
    String contact_phone_before = "-1";
    String contact_phone_after = "-1";
    String contact_phone_local_before = "-1";
    String contact_phone_local_after = "-1";
    String email_before = "-1";
    String email_after = "-1";
    String social_networks_before = "-1";
    String social_networks_after = "-1";
    String contact_terms_before = "-1";
    String contact_terms_after = "-1";
    /**
     * Raw strings read from this fragment's arguments in onCreate; they are not parsed here, only
     * forwarded unchanged to the add-sticker dialog.
     */
    String stickerCategoriesStr;
    String stickersStr;
    /**
     * Parsed GET_USER_DATA reply. Being static, it is shared by every instance of this class; only
     * element 0 is read, and playPresent depends on it having been filled by an earlier successful
     * load.
     */
    static ArrayList<CurrentUser> currentUser;

    /**
     * bitmap_before is the photo downloaded from the server and bitmap_after the photo currently
     * shown. Change detection compares them by reference, so the download sets both to one object
     * and only a new pick or a delete makes them differ.
     */
    Bitmap bitmap_after;
    Bitmap bitmap_before;

    SharedPreferences pref;
    /**
     * user_id, role_code, verified and profile_photo are copied from the preferences at the start
     * of onCreateView; verified can later become true through the verification dialog callback.
     */
    long user_id;
    String profile_photo;
    String role_code;
    boolean user_is_agent;
    boolean user_is_admin;
    boolean verified;
    Context mContext;
    VolleyService mVolleyService;
    Button btAddPresent;
    Button btAddSticker;
    Button btSubmit;
    CardView cvStickerContainer;
    Chip cpPresentFileRecharge;
    Chip cpPresentFileRemove;
    Chip cpStickerRemove;
    DialogSpinnerView dsvCity;
    EditText etContactMobile;
    EditText etContactPhoneCode;
    EditText etContactPhone;
    EditText etContactPhoneLocal;
    EditText etEmail;
    EditText etSocialNetworks;
    EditTextView etvFirstName;
    EditTextView etvLastName;
    EditTextView etvProfileIntroduction;
    EditTextView etvProfileDescription;
    EditTextView etvProfileContactTerms;
    EditTextView etvSheba;
    FloatingActionButton fabHasAudio;
    FloatingActionButton fabHasVideo;
    ImageView ivProfileBack;
    ImageView ivStickerImageLeft;
    ImageView ivStickerImageRight;
    /**
     * Input method service reference, fetched in onCreateView from mContext.
     */
    InputMethodManager imm;
    LinearLayoutCompat llAge;
    LinearLayoutCompat llChangeProfileMainPhoto;
    LinearLayoutCompat llDeleteProfileMainPhoto;
    LinearLayoutCompat llGender;
    LinearLayoutCompat llStickerContainer;
    LinearLayoutCompat llPresentFileRemainingDays;
    LinearLayoutCompat llShowPresent;
    LinearLayoutCompat llShowSticker;
    TextView tvPresentFileRemainingDays;
    TextView tvStickerText;
    RadioButton rbGenderFemale;
    RadioButton rbGenderMale;
    RadioButton rbGenderUnknown;
    RadioGroup rgGender;
    Resources res;
    ScrollView svProfile;
    ImageView sivProfileMainPhoto;
    TextView tvFirstDigit;
    TextView tvSecondDigit;
    String mainPhotoUrl;
    /**
     * Image passed to the update request as its bitmap argument: the downloaded photo, a freshly
     * picked and compressed one, or null after a local delete.
     */
    private Bitmap bitmap;
    /**
     * Mirrors of the texts of the two birth-year digit views, kept by their watchers so each
     * watcher can read the other digit; both start as "?".
     */
    String birth_year_first_digit = "?";
    String birth_year_second_digit = "?";
    String[] strDigits = new String[]{"?", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
    ArrayAdapter<CharSequence> digitsAdapter;
    ArrayAdapter<CharSequence> provinceAdapter;
    /**
     * Code and display name of the city chosen in the province dialog, copied from the result
     * extras in onActivityResult.
     */
    String selectedCityCode;
    String selectedCity;
    /**
     * Raw GET_PROVINCES and GET_CITIES response bodies, handed unparsed to the province dialog;
     * both are null until their replies arrive.
     */
    String provinces;
    String cities;
    View vPresentFileRechargeGap;

    /**
     * Callback handed to mVolleyService; it is null until initVolleyCallback assigns it in
     * onCreate.
     */
    MainActivity.VolleyResult mResultCallback = null;

    public ProfileDialogFragment() {
    }

    /**
     * DialogFragment asks for this theme when it builds its dialog, which makes the profile dialog
     * use the full-screen style.
     */
    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    /**
     * The order of the first two steps matters: the service receives the current value of
     * mResultCallback when it is constructed, so building it before initVolleyCallback would hand
     * it null. getArguments() must be non-null, so whoever opens this dialog has to supply a
     * Bundle.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());
        // Both sticker strings may be absent from the Bundle and then stay null; they are only
        // passed on when the add-sticker dialog is opened.
        stickerCategoriesStr = getArguments().getString("stickerCategoriesStr");
        stickersStr = getArguments().getString("stickersStr");
    }

    /**
     * Reads the stored session, adapts the form to the role and verification state, starts the
     * three loads and wires every listener. The form stays empty until the GET_USER_DATA reply
     * fills it, so the watchers registered here also run during that fill.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_fragment_profile, container, false);

        // All session values come from the "loginSharePref" file in private mode; the same file is
        // written again when the photo is deleted.
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        mContext = getContext();
        res = getResources();
        imm = (InputMethodManager) (mContext.getSystemService(Context.INPUT_METHOD_SERVICE));
        // Defaults apply when a key is missing: user id -1, role "-1", not verified, and an empty
        // photo name, which later counts as "photo exists" in the visibility check.
        user_id = pref.getLong("user_id", -1);
        role_code = pref.getString("role_code", "-1");
        verified = pref.getBoolean("verified", false);
        profile_photo = pref.getString("profile_photo", "");
        // Hidden again by the GET_USER_DATA response, whether it succeeds or fails.
        new MyErrorController(mContext).showProgressbar();
        Log.d(TAG, "user_id : " + user_id);
        Log.d(TAG, "role_code : " + role_code);
        Log.d(TAG, "verified : " + verified);
        Log.d(TAG, "profile_photo : " + profile_photo);

        btSubmit = view.findViewById(R.id.bt_profile_submit);
        btAddPresent = view.findViewById(R.id.bt_profile_add_present);
        llShowPresent = view.findViewById(R.id.ll_profile_show_present_container);
        fabHasAudio = view.findViewById(R.id.fab_profile_has_audio);
        fabHasVideo = view.findViewById(R.id.fab_profile_has_video);
        btAddSticker = view.findViewById(R.id.bt_profile_add_sticker);
        llShowSticker = view.findViewById(R.id.ll_profile_show_sticker_container);
        cvStickerContainer = view.findViewById(R.id.cv_profile_sticker_container);
        llStickerContainer = view.findViewById(R.id.ll_profile_sticker_container);
        llPresentFileRemainingDays = view.findViewById(R.id.ll_profile_present_file_remaining_days);
        tvPresentFileRemainingDays = view.findViewById(R.id.tv_profile_present_file_remaining_days);
        vPresentFileRechargeGap = view.findViewById(R.id.v_profile_present_file_recharge_gap);
        cpPresentFileRecharge = view.findViewById(R.id.cp_profile_present_file_recharge);
        cpPresentFileRemove = view.findViewById(R.id.cp_profile_present_file_remove);
        cpStickerRemove = view.findViewById(R.id.cp_profile_sticker_remove);
        tvStickerText = view.findViewById(R.id.tv_profile_sticker_text);
        ivStickerImageRight = view.findViewById(R.id.iv_profile_sticker_image_right);
        ivStickerImageLeft = view.findViewById(R.id.iv_profile_sticker_image_left);
        etvFirstName = view.findViewById(R.id.etv_profile_first_name);
        etvLastName = view.findViewById(R.id.etv_profile_last_name);
        etvProfileContactTerms = view.findViewById(R.id.etv_profile_contact_terms);
        etvProfileIntroduction = view.findViewById(R.id.etv_profile_introduction);
        etvProfileDescription = view.findViewById(R.id.etv_profile_description);
        ivProfileBack = view.findViewById(R.id.iv_profile_back);
        sivProfileMainPhoto = view.findViewById(R.id.siv_profile_main_photo);
        llChangeProfileMainPhoto = view.findViewById(R.id.ll_profile_change_main_photo);
        llDeleteProfileMainPhoto = view.findViewById(R.id.ll_profile_delete_main_photo);
        llGender = view.findViewById(R.id.ll_profile_gender);
        llAge = view.findViewById(R.id.ll_profile_age);
        rbGenderMale = view.findViewById(R.id.rb_profile_gender_male);
        rbGenderFemale = view.findViewById(R.id.rb_profile_gender_female);
        rbGenderUnknown = view.findViewById(R.id.rb_profile_gender_unknown);
        rgGender = view.findViewById(R.id.rg_profile_gender);
        tvFirstDigit = view.findViewById(R.id.tv_profile_year_first_digit);
        tvSecondDigit = view.findViewById(R.id.tv_profile_year_second_digit);
        etContactMobile = view.findViewById(R.id.et_profile_contact_mobile);
        etContactPhoneCode = view.findViewById(R.id.et_profile_contact_phone_code);
        etContactPhone = view.findViewById(R.id.et_profile_contact_phone);
        etContactPhoneLocal = view.findViewById(R.id.et_profile_contact_phone_local);
        etEmail = view.findViewById(R.id.et_profile_email);
        etSocialNetworks = view.findViewById(R.id.et_profile_social_networks);
        dsvCity = view.findViewById(R.id.dsv_profile_city);
        svProfile = view.findViewById(R.id.sv_profile);

        // role_code → 21 : user   22 : company  23 : charity   11: admin

        user_is_agent = !Objects.equals(role_code, "21")
                && !Objects.equals(role_code, "22")
                && !Objects.equals(role_code, "23");
        // user_is_agent, computed just above, is true for every role other than 21, 22 and 23,
        // which includes "11" and the "-1" default; user_is_admin is true only for "11".
        user_is_admin = Objects.equals(role_code, "11");

        // A verified user cannot edit first name, last name or birth year: the fields are
        // disabled, made unfocusable and greyed, and the name clear buttons are hidden. The
        // GET_USER_DATA reply disables these views again after it fills them.
        if (verified) {
            etvFirstName.getEtvEtContent().setEnabled(false);
            etvFirstName.getEtvEtContent().setFocusable(false);
            etvFirstName.getEtvIvClear().setVisibility(View.GONE);
            etvFirstName.getEtvEtContent().setTextColor(res.getColor(R.color.app_medium_grey_color));
            etvLastName.getEtvEtContent().setEnabled(false);
            etvLastName.getEtvEtContent().setFocusable(false);
            etvLastName.getEtvIvClear().setVisibility(View.GONE);
            etvLastName.getEtvEtContent().setTextColor(res.getColor(R.color.app_medium_grey_color));
            tvFirstDigit.setEnabled(false);
            tvFirstDigit.setFocusable(false);
            tvFirstDigit.setTextColor(res.getColor(R.color.app_medium_grey_color));
            tvSecondDigit.setEnabled(false);
            tvSecondDigit.setFocusable(false);
            tvSecondDigit.setTextColor(res.getColor(R.color.app_medium_grey_color));
        }

        // The contact-terms and introduction boxes get the medium minimum height and the
        // description the large one, read from dimension resources.
        etvProfileContactTerms.getEtvLLContent().setMinimumHeight((int) getResources().getDimension(R.dimen.medium_wide));
        etvProfileIntroduction.getEtvLLContent().setMinimumHeight((int) getResources().getDimension(R.dimen.medium_wide));
        etvProfileDescription.getEtvLLContent().setMinimumHeight((int) getResources().getDimension(R.dimen.large_wide));

        // Only role 21 shows last name, gender and age and gets the personal titles; roles 22 and
        // 23 hide both name fields and those blocks and switch to their own titles. Any other role
        // keeps whatever the layout defines.
        if (Objects.equals(role_code, "21")) {
            etvFirstName.getEtvTvTitle().setText(res.getString(R.string.first_name));
            etvLastName.setVisibility(View.VISIBLE);
            etvProfileIntroduction.getEtvTvTitle().setText(res.getString(R.string.user_introduction));
            etvProfileDescription.getEtvTvTitle().setText(res.getString(R.string.user_description));
            llGender.setVisibility(View.VISIBLE);
            llAge.setVisibility(View.VISIBLE);
            dsvCity.getDsvTvTitle().setText(res.getString(R.string.user_location));
        }
        if (Objects.equals(role_code, "22")) {
            etvFirstName.setVisibility(View.GONE);
            etvLastName.setVisibility(View.GONE);
            etvProfileIntroduction.getEtvTvTitle().setText(res.getString(R.string.company_introduction));
            etvProfileDescription.getEtvTvTitle().setText(res.getString(R.string.company_description));
            llGender.setVisibility(View.GONE);
            llAge.setVisibility(View.GONE);
            dsvCity.getDsvTvTitle().setText(res.getString(R.string.company_location));
        }
        if (Objects.equals(role_code, "23")) {
            etvFirstName.setVisibility(View.GONE);
            etvLastName.setVisibility(View.GONE);
            etvProfileIntroduction.getEtvTvTitle().setText(res.getString(R.string.charity_introduction));
            etvProfileDescription.getEtvTvTitle().setText(res.getString(R.string.charity_description));
            llGender.setVisibility(View.GONE);
            llAge.setVisibility(View.GONE);
            dsvCity.getDsvTvTitle().setText(res.getString(R.string.charity_location));
        }

        // show delete profile photo if the photo exists
        if (Objects.equals(profile_photo, "-1")) {
            llChangeProfileMainPhoto.setVisibility(View.VISIBLE);
            llDeleteProfileMainPhoto.setVisibility(View.GONE);
        } else {
            llChangeProfileMainPhoto.setVisibility(View.GONE);
            llDeleteProfileMainPhoto.setVisibility(View.VISIBLE);
        }

        // The three requests are sent together and their replies can arrive in any order; the
        // province dialog receives whatever provinces and cities strings have arrived by the time
        // it opens.
        getUserData();
        getProvinces();
        getCities();

        // Leaving with unsaved edits asks for confirmation: the first action dismisses, the second
        // does nothing and keeps the dialog open. With nothing changed the dialog closes straight
        // away.
        ivProfileBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "profileNecessaryChanged : " + profileNecessaryChanged());
                Log.d(TAG, "profileSupplementaryChanged : " + profileSupplementaryChanged());
                if (profileNecessaryChanged() || profileSupplementaryChanged()) {
                    MyCustomBottomSheet.showYesNo(getContext(),
                            "هنوز تغییرات را ذخیره نکرده اید. خارج می شوید؟",
                            "بله",
                            "خیر",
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
                            });
                } else {
                    dismiss();
                }
            }
        });

        // user or company or charity
        if (!Objects.equals(role_code, "22") && !Objects.equals(role_code, "23")) {
            // Role 21 and any role other than 22 or 23 get the 20-character filter; roles 22 and
            // 23 get 25. The same role test is repeated in the watcher to print the matching
            // counter.
            etvFirstName.getEtvEtContent().setFilters(new InputFilter[]{new InputFilter.LengthFilter(USER_NAME_MAX_LENGTH)});
        } else {
            etvFirstName.getEtvEtContent().setFilters(new InputFilter[]{new InputFilter.LengthFilter(COMPANY_NAME_MAX_LENGTH)});
        }
        // setSingleLine keeps the name on one line, so pressing enter cannot add a line break to
        // the stored value.
        etvFirstName.getEtvEtContent().setMaxLines(1);
        etvFirstName.getEtvEtContent().setSingleLine(true);
        etvFirstName.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etvFirstName.getEtvEtContent().getText().clear();
            }
        });
        // Only afterTextChanged does work; the other two callbacks are required by the TextWatcher
        // interface and stay empty in every watcher of this method.
        etvFirstName.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text maps back to "-1", the same sentinel the server uses for an unset
                // value, so clearing a field that was empty on load leaves it unchanged for
                // profileNecessaryChanged.
                if (!etvFirstName.getEtvEtContent().getText().toString().equals("")) {
                    first_name_after = etvFirstName.getEtvEtContent().getText().toString();
                    Log.d(TAG, "first_name_after changed : " + first_name_after);
                } else {
                    first_name_after = "-1";
                }
                // The counter shows current length over the limit, e.g. seven characters give
                // "7/25" for roles 22 and 23 and "7/20" otherwise, matching the filter chosen
                // above.
                if (Objects.equals(role_code, "22") || Objects.equals(role_code, "23")) {
                    etvFirstName.getEtvTvSubtitle().setText(editable.length() + "/25");
                } else {
                    etvFirstName.getEtvTvSubtitle().setText(editable.length() + "/20");
                }
            }
        });

        // The last name is capped at USER_NAME_MAX_LENGTH (20) characters, and its
        // counter shows "/20".
        etvLastName.getEtvEtContent().setFilters(new InputFilter[]{new InputFilter.LengthFilter(USER_NAME_MAX_LENGTH)});
        etvLastName.getEtvEtContent().setMaxLines(1);
        etvLastName.getEtvEtContent().setSingleLine(true);
        etvLastName.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etvLastName.getEtvEtContent().getText().clear();
            }
        });
        etvLastName.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!etvLastName.getEtvEtContent().getText().toString().equals("")) {
                    last_name_after = etvLastName.getEtvEtContent().getText().toString();
                } else {
                    last_name_after = "-1";
                }
                etvLastName.getEtvTvSubtitle().setText(editable.length() + "/20");
            }
        });

        // Clearing through the clear icon empties the Editable, which runs the watcher below and
        // sets contact_terms_after back to "-1".
        etvProfileContactTerms.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etvProfileContactTerms.getEtvEtContent().getText().clear();
            }
        });
        // Contact terms has no length filter and no counter; only its text is tracked.
        etvProfileContactTerms.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (!etvProfileContactTerms.getEtvEtContent().getText().toString().equals("")) {
                    contact_terms_after = etvProfileContactTerms.getEtvEtContent().getText().toString();
                } else {
                    contact_terms_after = "-1";
                }
            }
        });
        // The introduction is capped at 35 characters by the length filter and at 2 lines by
        // EditTextLinesLimiter, a separate watcher registered before the tracking watcher below,
        // so both run on each edit.
        etvProfileIntroduction.getEtvEtContent().setFilters(new InputFilter[]{new InputFilter.LengthFilter(INTRODUCTION_MAX_LENGTH)});
        etvProfileIntroduction.getEtvEtContent().addTextChangedListener(new EditTextLinesLimiter(etvProfileIntroduction.getEtvEtContent(), INTRODUCTION_MAX_LINES));
        etvProfileIntroduction.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etvProfileIntroduction.getEtvEtContent().getText().clear();
            }
        });
        etvProfileIntroduction.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (!etvProfileIntroduction.getEtvEtContent().getText().toString().equals("")) {
                    introduction_after = etvProfileIntroduction.getEtvEtContent().getText().toString();
                } else {
                    introduction_after = "-1";
                }

                // The counter is built from the constant, e.g. twelve characters show "12/35".
                etvProfileIntroduction.getEtvTvSubtitle().setText(editable.length() + "/" + INTRODUCTION_MAX_LENGTH);
            }
        });
        etvProfileDescription.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etvProfileDescription.getEtvEtContent().getText().clear();
            }
        });
        etvProfileDescription.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (!etvProfileDescription.getEtvEtContent().getText().toString().equals("")) {
                    description_after = etvProfileDescription.getEtvEtContent().getText().toString();
                } else {
                    description_after = "-1";
                }
            }
        });
        // The mobile, phone code, phone, local number and email watchers follow one rule: the text
        // goes to the matching *_after field and empty text becomes "-1". Submit validation reads
        // these fields, not the views.
        etContactMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (!etContactMobile.getText().toString().equals("")) {
                    contact_mobile_after = etContactMobile.getText().toString();
                } else {
                    contact_mobile_after = "-1";
                }
            }
        });
        etContactPhoneCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (!etContactPhoneCode.getText().toString().equals("")) {
                    contact_phone_code_after = etContactPhoneCode.getText().toString();
                } else {
                    contact_phone_code_after = "-1";
                }
            }
        });
        etContactPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (!etContactPhone.getText().toString().equals("")) {
                    contact_phone_after = etContactPhone.getText().toString();
                } else {
                    contact_phone_after = "-1";
                }
            }
        });
        etContactPhoneLocal.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (!etContactPhoneLocal.getText().toString().equals("")) {
                    contact_phone_local_after = etContactPhoneLocal.getText().toString();
                } else {
                    contact_phone_local_after = "-1";
                }
            }
        });
        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (!etEmail.getText().toString().equals("")) {
                    email_after = etEmail.getText().toString();
                } else {
                    email_after = "-1";
                }
            }
        });
        // Social networks text is limited to 3 lines through EditTextLinesLimiter; no character
        // limit is set.
        etSocialNetworks.addTextChangedListener(new EditTextLinesLimiter(etSocialNetworks, 3));
        etSocialNetworks.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (!etSocialNetworks.getText().toString().equals("")) {
                    social_networks_after = etSocialNetworks.getText().toString();
                } else {
                    social_networks_after = "-1";
                }
            }
        });
        // The checked button's tag becomes gender_code_after. Calls to setChecked in the
        // GET_USER_DATA reply also run this listener, after gender_code_before has been set there.
        rgGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                RadioButton rb = group.findViewById(checkedId);
                if (rb.isChecked()) {
                    gender_code_after = rb.getTag().toString();
                }
            }
        });

        // The first digit view holds the ones digit and the second view the tens digit, and the
        // year is built as "13" + tens + ones: tens 7 and ones 5 give "1375". If either mirror
        // holds "_", the year becomes "-1".
        tvFirstDigit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                birth_year_first_digit = tvFirstDigit.getText().toString();
                Log.d(TAG, "birth_year_first_digit : " + birth_year_first_digit);
                if (!birth_year_second_digit.equals("_") && !birth_year_first_digit.equals("_")) {
                    birth_year_after = "13" + birth_year_second_digit + birth_year_first_digit;
                } else {
                    birth_year_after = "-1";
                }
            }
        });
        // Both digit views open the same popup; the popup writes into whichever view was tapped,
        // passed here as the view argument.
        tvFirstDigit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initiateDigitPopupWindow(view);
            }
        });

        tvSecondDigit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                birth_year_second_digit = tvSecondDigit.getText().toString();
                Log.d(TAG, "birth_year_second_digit : " + birth_year_second_digit);
                if (!birth_year_second_digit.equals("_") && !birth_year_first_digit.equals("_")) {
                    birth_year_after = "13" + birth_year_second_digit + birth_year_first_digit;
                } else {
                    birth_year_after = "-1";
                }
            }
        });
        tvSecondDigit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initiateDigitPopupWindow(view);
            }
        });

        // The city field opens the province dialog from the container and from its inner edit
        // text, since a tap on the inner view does not reach the container's listener.
        dsvCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProvinceDialog();
            }
        });

        dsvCity.getDsvEtContent().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProvinceDialog();
            }
        });
        // Any new city text resets the field's border to the plain black drawable and clears the
        // alert text.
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
        // Only the contact numbers are validated; the other fields are sent as they are. When they
        // pass, the photo delete is sent first if the loaded photo was removed here, and the
        // profile update is sent in every case.
        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // mobile, phone code and phone are optional, but each one given must be valid
                boolean mobileCondition = Objects.equals(contact_mobile_after, "-1")
                        ||
                        (
                                contact_mobile_after.length() == 11 &&
                                        contact_mobile_after.startsWith("09")
                        );
                // A phone code is accepted when empty or when it starts with "0"; its length is
                // not checked.
                boolean phoneCodeCondition = Objects.equals(contact_phone_code_after, "-1") ||
                        contact_phone_code_after.startsWith("0");
                // The code and the number must be given together: code "021" with an empty phone
                // gives both flags false, so phoneCondition fails, while two empty values pass.
                boolean phoneAndCodeBothEmpty = Objects.equals(contact_phone_code_after, "-1") &&
                        Objects.equals(contact_phone_after, "-1");
                boolean phoneAndCodeBothGiven = !Objects.equals(contact_phone_code_after, "-1") &&
                        !Objects.equals(contact_phone_after, "-1");
                boolean phoneCondition = phoneAndCodeBothEmpty || phoneAndCodeBothGiven;

                Log.d(TAG, "btSubmit mobileCondition : " + mobileCondition);
                Log.d(TAG, "btSubmit phoneCodeCondition : " + phoneCodeCondition);
                Log.d(TAG, "btSubmit phoneAndCodeBothEmpty : " + phoneAndCodeBothEmpty);
                Log.d(TAG, "btSubmit phoneAndCodeBothGiven : " + phoneAndCodeBothGiven);
                Log.d(TAG, "btSubmit phoneCondition : " + phoneCondition);

                if (!mobileCondition || !phoneCodeCondition || !phoneCondition) {
                    String header = res.getString(R.string.profile_edit_save_contact_phone_warning_header);
                    String mobileMessage = res.getString(R.string.profile_edit_save_contact_mobile_warning_message);
                    String phoneCodeMessage = res.getString(R.string.profile_edit_save_contact_phone_code_warning_message);
                    String phoneMessage = res.getString(R.string.profile_edit_save_contact_phone_warning_message);
                    // Each failed check appends a newline and its message, so the text begins with
                    // a newline; a bad mobile plus a lone phone code gives "\n" + mobile message +
                    // "\n" + phone message.
                    String message = "";
                    if (!mobileCondition) {
                        message = message + "\n" + mobileMessage;
                    }
                    if (!phoneCodeCondition) {
                        message = message + "\n" + phoneCodeMessage;
                    }
                    if (!phoneCondition) {
                        message = message + "\n" + phoneMessage;
                    }

                    MyCustomBottomSheet.showOkWithHeader(mContext, null, null, header,
                            MyConvertors.enToFa(message),
                            res.getString(R.string.ok),
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    return null;
                                }
                            });
                } else {
                    // bitmap_after null with bitmap_before set means a photo loaded from the
                    // server was deleted in this session; if no photo ever loaded both are null
                    // and no delete request is sent.
                    if (bitmap_after == null && bitmap_before != null) {
                        requestDeletePhoto();
                    }
                    requestProfileUpdate();
                }
            }
        });

        // Changing or deleting the photo needs a verified user; otherwise a sheet explains
        // verification and offers to start it.
        llChangeProfileMainPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (verified) {
                    changeProfileMainPhoto();
                } else {
                    showVerificationWarningBS();
                }
            }
        });

        llDeleteProfileMainPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (verified) {
                    deleteProfileMainPhoto();
                } else {
                    showVerificationWarningBS();
                }
            }
        });

        // The present, sticker and recharge actions are refused while edits are unsaved, because
        // each one ends in getUserData, whose reply resets the before/after pairs and the form
        // texts from the server.
        btAddPresent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (profileNecessaryChanged() || profileSupplementaryChanged()) {
                    String header = res.getString(R.string.profile_edit_save_changes_header);
                    String message = res.getString(R.string.profile_edit_save_changes_message);
                    MyCustomBottomSheet.showOkWithHeader(mContext, null, null, header,
                            message,
                            res.getString(R.string.ok),
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    return null;
                                }
                            });
                } else {
                    String header = res.getString(R.string.profile_edit_present_file_upload_hint_header);
                    // The expiry day count comes from the "user_present_file_expiring_days"
                    // preference, 30 when the key is missing, and is placed between the two text
                    // parts.
                    String message = res.getString(R.string.profile_edit_present_file_upload_hint_message_line_1_part_1) + " " +
                            pref.getInt("user_present_file_expiring_days", 30) + " " +
                            res.getString(R.string.profile_edit_present_file_upload_hint_message_line_1_part_2) + "\n" +
                            res.getString(R.string.profile_edit_present_file_upload_hint_message_line_2);
                    MyCustomBottomSheet.showOkWithHeader(mContext, null, null, header,
                            MyConvertors.enToFa(message),
                            res.getString(R.string.ok),
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {

                                    // The add-present dialog calls back into this lambda, which
                                    // reloads the user data so the new present shows; the lambda
                                    // ignores the result value.
                                    AddPresentDialogFragment mAddPresentDialogFragment = new AddPresentDialogFragment(result -> getUserData());
                                    mAddPresentDialogFragment.show(requireActivity().getSupportFragmentManager(), "AddPresentDF");
                                    Bundle bundle = new Bundle();
                                    bundle.putString("from", "ProfileDF");
                                    mAddPresentDialogFragment.setArguments(bundle);

                                    return null;
                                }
                            });
                }
            }
        });


        // Removing the present needs confirmation; the confirm action posts the user id with the
        // DELETE_PRESENT_FILE tag and shows the progress bar, which that reply's success case
        // hides before reloading.
        cpPresentFileRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (profileNecessaryChanged() || profileSupplementaryChanged()) {
                    String header = res.getString(R.string.profile_edit_save_changes_header);
                    String message = res.getString(R.string.profile_edit_save_changes_message);
                    MyCustomBottomSheet.showOkWithHeader(mContext, null, null, header,
                            message,
                            res.getString(R.string.ok),
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    return null;
                                }
                            });
                } else {
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.app_ic_warning_fourth_color_24);
                    String header = mContext.getResources().getString(R.string.delete_present_warning_header);
                    String message = mContext.getResources().getString(R.string.delete_present_warning_message);
                    String forwardBtnTxt = mContext.getResources().getString(R.string.delete);
                    String cancelBtnTxt = mContext.getResources().getString(R.string.leave);
                    MyCustomBottomSheet.showYesNoWithHeader(mContext, drawable, null, header,
                            message,
                            forwardBtnTxt,
                            cancelBtnTxt,
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    Map<String, String> params = new HashMap<>();
                                    params.put("user_id", "" + user_id);
                                    mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                                            "https://app.example/api/users/delete_present_file",
                                            null,
                                            params,
                                            "DELETE_PRESENT_FILE");
                                    new MyErrorController(mContext).showProgressbar();
                                    return null;
                                }
                            },
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    return null;
                                }
                            });

                }
            }
        });
        // Recharge opens the payment invoice; the recharge request itself is sent only after the
        // invoice callback returns a track id.
        cpPresentFileRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (profileNecessaryChanged() || profileSupplementaryChanged()) {
                    String header = res.getString(R.string.profile_edit_save_changes_header);
                    String message = res.getString(R.string.profile_edit_save_changes_message);
                    MyCustomBottomSheet.showOkWithHeader(mContext, null, null, header,
                            message,
                            res.getString(R.string.ok),
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    return null;
                                }
                            });
                } else {
                    payment();
                }
            }
        });
        btAddSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (profileNecessaryChanged() || profileSupplementaryChanged()) {
                    String header = res.getString(R.string.profile_edit_save_changes_header);
                    String message = res.getString(R.string.profile_edit_save_changes_message);
                    MyCustomBottomSheet.showOkWithHeader(mContext, null, null, header,
                            message,
                            res.getString(R.string.ok),
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    return null;
                                }
                            });
                } else {
                    // The sticker strings received in this dialog's arguments are forwarded as
                    // they are, and the dialog's callback reloads the user data, like the present
                    // flow.
                    AddStickerDialogFragment mAddStickerDialogFragment = new AddStickerDialogFragment(result -> getUserData());
                    mAddStickerDialogFragment.show(requireActivity().getSupportFragmentManager(), "AddPresentDF");
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "ProfileDF");
                    bundle.putString("stickerCategoriesStr", stickerCategoriesStr);
                    bundle.putString("stickersStr", stickersStr);
                    mAddStickerDialogFragment.setArguments(bundle);
                }

            }
        });
        // Removing the sticker follows the same confirm-then-post pattern as the present, with the
        // DELETE_STICKER tag; its success reply hides the progress bar and reloads.
        cpStickerRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (profileNecessaryChanged() || profileSupplementaryChanged()) {
                    String header = res.getString(R.string.profile_edit_save_changes_header);
                    String message = res.getString(R.string.profile_edit_save_changes_message);
                    MyCustomBottomSheet.showOkWithHeader(mContext, null, null, header,
                            message,
                            res.getString(R.string.ok),
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    return null;
                                }
                            });
                } else {
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.app_ic_warning_fourth_color_24);
                    String header = mContext.getResources().getString(R.string.delete_sticker_warning_header);
                    String message = mContext.getResources().getString(R.string.delete_sticker_warning_message);
                    String forwardBtnTxt = mContext.getResources().getString(R.string.delete);
                    String cancelBtnTxt = mContext.getResources().getString(R.string.leave);
                    MyCustomBottomSheet.showYesNoWithHeader(mContext, drawable, null, header,
                            message,
                            forwardBtnTxt,
                            cancelBtnTxt,
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    Map<String, String> params = new HashMap<>();
                                    params.put("user_id", "" + user_id);
                                    mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                                            "https://app.example/api/users/delete_sticker",
                                            null,
                                            params,
                                            "DELETE_STICKER");
                                    new MyErrorController(mContext).showProgressbar();
                                    return null;
                                }
                            },
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    return null;
                                }
                            });

                }
            }
        });

        // Both floating buttons play the same present; the file extension decides only which
        // button is visible.
        fabHasVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playPresent();
            }
        });

        fabHasAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playPresent();
            }
        });

        return view;
    }

    /**
     * Explains that photo changes need verification and offers to open the verification dialog
     * with usage "melli". A "verified" result only sets the verified flag, so the next tap on
     * change or delete goes through without this sheet.
     */
    private void showVerificationWarningBS() {

        String header = getResources().getString(R.string.profile_photo_verification_header);
        String message = getResources().getString(R.string.profile_photo_verification_message_1) + "\n" +
                getResources().getString(R.string.profile_photo_verification_message_2) + "\n" +
                getResources().getString(R.string.profile_photo_verification_message_3) + "\n" +
                getResources().getString(R.string.profile_photo_verification_message_4);

        String forwardBtn = getResources().getString(R.string.verification);
        String okBtn = getResources().getString(R.string.ok);
        MyCustomBottomSheet.showYesNoWithHeader(mContext, null, null, header,
                message,
                forwardBtn,
                okBtn,
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        Bundle bundle = new Bundle();
                        VerificationDialogFragment mVerificationDialogFragment = new VerificationDialogFragment(result -> {

                            if (result.equals("verified")){
                                verified = true;
                            }
                        });
                        mVerificationDialogFragment.show(requireActivity().getSupportFragmentManager(), "verificationDF");
                        bundle.putString("usage", "melli");
                        mVerificationDialogFragment.setArguments(bundle);

                        return null;
                    }
                },
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        return null;
                    }
                });
    }

    /**
     * Sends the user id and the payment track id; the RECHARGE_PRESENT_FILE reply hides the
     * progress bar and reloads the user data.
     */
    private void requestPresentFileRecharge(long user_id, String track_id) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", "" + user_id);
        params.put("track_id", "" + track_id);
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                "https://app.example/api/users/recharge_present_file",
                null,
                params,
                "RECHARGE_PRESENT_FILE");
        new MyErrorController(mContext).showProgressbar();
    }

    /**
     * Builds an invoice for recharging the present file from three preferences: the cost, 1000000
     * if missing, whether VAT applies, false if missing, and the VAT percent, 0 if missing.
     */
    private void payment() {
        int presentFileCost = pref.getInt("user_present_file_cost", 1000000);
        boolean systemIsVatable = pref.getBoolean("system_is_vatable", false);
        int vatPercent = pref.getInt("vat_percent", 0);

        String header = mContext.getResources().getString(R.string.profile_present_file_recharge_header);
        String promoteMessage = mContext.getResources().getString(R.string.profile_present_file_recharge_promote_message_1_line_1) + " " +
                pref.getInt("user_present_file_expiring_days", 30) + " " +
                mContext.getResources().getString(R.string.profile_present_file_recharge_promote_message_1_line_2);
        // VAT is the percent applied to the cost and truncated to int: 10 percent of 1000000 gives
        // 100000 and a total of 1100000. When VAT is off the total equals the cost.
        int financialVat = systemIsVatable ? (int) (vatPercent / 100.00 * presentFileCost) : 0;
        int financialCost = presentFileCost + financialVat;
        // The invoice receives the VAT amount, the total, the base cost and the percent, together
        // with user_id and the "users"/"recharge_present_file" pair; its callback receives a
        // status string.
        MyInvoiceBS invoiceBS = new MyInvoiceBS(
                mContext,
                header,
                MyConvertors.enToFa(promoteMessage),
                "users",
                "recharge_present_file",
                financialVat,
                0,
                0,
                -1,
                user_id,
                -1,
                financialCost,
                0,
                presentFileCost,
                vatPercent,
                new MyInvoiceBS.PaymentResultCallbacks() {
                    @Override
                    public void sendPaymentResult(String paymentResult) {
                        Log.i(TAG, "payment result : " + paymentResult);
                        // Any result other than "failed", "canceled" or "error" is treated as the
                        // payment's track id and sent to the recharge request. "error" shows
                        // nothing here, while "failed" and "canceled" show a failure sheet.
                        if (Objects.equals(paymentResult, "failed") || Objects.equals(paymentResult, "canceled") || Objects.equals(paymentResult, "error")) {

                            if (!Objects.equals(paymentResult, "error")) {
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
                            requestPresentFileRecharge(user_id, paymentResult);
                        }
                    }
                }
        );
        invoiceBS.show(requireActivity().getSupportFragmentManager(), "MyInvoiceBS");

    }


    /**
     * Posts user_id as "id"; the GET_USER_DATA case of the callback parses the reply and fills the
     * form. It runs on start and again after each present, sticker or recharge change.
     */
    private void getUserData() {
        Map<String, String> params = new HashMap<>();
        params.put("id", user_id + "");
        Log.d(TAG, "get_user_by_id :   GET_USER_DATA");
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                "https://app.example/api/users/get_user_by_id",
                null,
                params,
                "GET_USER_DATA");
    }

    /**
     * GET request with no parameters; the raw reply is stored unparsed in provinces for the
     * province dialog.
     */
    private void getProvinces() {
        Map<String, String> params = new HashMap<>();
        params.put("id", user_id + "");
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.GET,
                "https://app.example/api/provinces",
                null,
                null,
                "GET_PROVINCES");
    }

    /**
     * Same pattern as getProvinces; the raw reply is kept in cities.
     */
    private void getCities() {
        Map<String, String> params = new HashMap<>();
        params.put("id", user_id + "");
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.GET,
                "https://app.example/api/cities",
                null,
                null,
                "GET_CITIES");
    }

    /**
     * Asks the server to remove the main photo; on success the reply resets the photo view and the
     * stored name and closes the dialog, which can happen while the update sent right after it is
     * still pending.
     */
    private void requestDeletePhoto() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id + "");
        Log.d(TAG, "requestDeletePhoto : " + pref.getString("profile_photo", "").equals("-1"));

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                "https://app.example/api/users/delete_main_photo",
                null,
                params,
                "DELETE_PROFILE_MAIN_PHOTO");
    }

    /**
     * Sends every *_after value, whether changed or not, with "-1" for empty fields, plus the
     * bitmap field as the image argument, which is null after a local delete. The AFTER_EDIT_USER
     * reply shows a toast and dismisses unless the body is "error".
     */
    private void requestProfileUpdate() {
        Log.d(TAG, "requestProfileUpdate");
        Log.d(TAG, "requestProfileUpdate()   user_id : " + user_id);
        Log.d(TAG, "requestProfileUpdate()   first_name_after : " + first_name_after);
        Log.d(TAG, "requestProfileUpdate()   last_name_after : " + last_name_after);
        Log.d(TAG, "requestProfileUpdate()   introduction_after : " + introduction_after);
        Log.d(TAG, "requestProfileUpdate()   description_after : " + description_after);
        Log.d(TAG, "requestProfileUpdate()   gender_code_after : " + gender_code_after);
        Log.d(TAG, "requestProfileUpdate()   birth_year_after : " + birth_year_after);
        Log.d(TAG, "requestProfileUpdate()   city_code_after : " + city_code_after);
        Log.d(TAG, "requestProfileUpdate()   contact_mobile_after : " + contact_mobile_after);
        Log.d(TAG, "requestProfileUpdate()   contact_phone_code_after : " + contact_phone_code_after);
        Log.d(TAG, "requestProfileUpdate()   contact_phone_after : " + contact_phone_after);
        Log.d(TAG, "requestProfileUpdate()   contact_phone_local_after : " + contact_phone_local_after);
        Log.d(TAG, "requestProfileUpdate()   email_after : " + email_after);
        Log.d(TAG, "requestProfileUpdate()   social_networks_after : " + social_networks_after);
        Log.d(TAG, "requestProfileUpdate()   contact_terms_after : " + contact_terms_after);

        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id + "");
        params.put("first_name", first_name_after);
        params.put("last_name", last_name_after);
        params.put("introduction", introduction_after);
        params.put("description", description_after);
        params.put("gender_code", gender_code_after);

        params.put("birth_year", birth_year_after);
        params.put("city_code", city_code_after + "");
        params.put("contact_mobile", contact_mobile_after + "");
        params.put("contact_phone_code", contact_phone_code_after + "");
        params.put("contact_phone", contact_phone_after + "");
        params.put("contact_phone_local", contact_phone_local_after + "");
        params.put("email", email_after + "");
        params.put("social_networks", social_networks_after + "");
        params.put("contact_terms", contact_terms_after);

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                "https://app.example/api/users/update",
                bitmap,
                params,
                "AFTER_EDIT_USER");

        new MyErrorController(mContext).showProgressbar();
    }


    /**
     * Compares first name, last name, introduction, description and the photo. The photo compares
     * by reference: the downloaded object counts as unchanged, while any new pick, even of the
     * same image, is a new object and counts as changed.
     */
    public Boolean profileNecessaryChanged() {
        Log.d("profileNecessaryChanged", "first_name_after not changed: " + first_name_after.equals(first_name_before));
        Log.d("profileNecessaryChanged", "last_name_after not changed: " + last_name_after.equals(last_name_before));
        Log.d("profileNecessaryChanged", "introduction_after not changed: " + introduction_after.equals(introduction_before));
        Log.d("profileNecessaryChanged", "description_after not changed: " + description_after.equals(description_before));
        Log.d("profileNecessaryChanged", "bitmap_after not changed : " + (bitmap_after == bitmap_before));
        Log.d("profileNecessaryChanged", "bitmap_after: " + bitmap_after);
        Log.d("profileNecessaryChanged", "bitmap_before: " + bitmap_before);

        return !first_name_after.equals(first_name_before) ||
                !last_name_after.equals(last_name_before) ||
                !introduction_after.equals(introduction_before) ||
                !description_after.equals(description_before) ||
                (bitmap_after != bitmap_before);
    }

    /**
     * Includes birth year, whose before value starts as "-1" until user data has loaded.
     */
    public Boolean profileSupplementaryChanged() {

        Log.d("SupplementaryChanged", "gender_code_after changed: " + !gender_code_after.equals(gender_code_before));
        Log.d("SupplementaryChanged", "birth_year_after changed: " + !birth_year_after.equals(birth_year_before));
        Log.d("SupplementaryChanged", "birth_year_after: " + birth_year_after);
        Log.d("SupplementaryChanged", "birth_year_before: " + birth_year_before);
        Log.d("SupplementaryChanged", "city_code_after: " + city_code_after);
        Log.d("SupplementaryChanged", "city_code_after changed: " + !city_code_after.equals(city_code_before));
        // Gender, birth year, city and all contact and terms fields are compared; any one
        // differing from its loaded value makes the method return true.
        return !gender_code_after.equals(gender_code_before) ||
                !birth_year_after.equals(birth_year_before) ||
                !city_code_after.equals(city_code_before) ||
                !contact_mobile_after.equals(contact_mobile_before) ||
                !contact_phone_code_after.equals(contact_phone_code_before) ||
                !contact_phone_after.equals(contact_phone_before) ||
                !contact_phone_local_after.equals(contact_phone_local_before) ||
                !email_after.equals(email_before) ||
                !social_networks_after.equals(social_networks_before) ||
                !contact_terms_after.equals(contact_terms_before) ;

    }

    public void changeProfileMainPhoto() {

        // Opens FishBun's picker for exactly one image, with camera access and GIFs excluded; the
        // result returns to onActivityResult under FishBun.FISHBUN_REQUEST_CODE.
        FishBun.with(this)
                .setImageAdapter(new CoilAdapter())
                .setIsUseDetailView(true)
                .setMaxCount(1)
                .setMinCount(1)
                .setPickerSpanCount(3)
                .setActionBarColor(res.getColor(R.color.app_first_color), res.getColor(R.color.app_first_color), false)
                .setActionBarTitleColor(res.getColor(R.color.white))
                .setAlbumSpanCount(2,4)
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
     * Only local: clears both bitmaps, shows the placeholder and writes "-1" to the stored photo
     * name right away, before any submit. The server delete follows on submit, when bitmap_after
     * is null and bitmap_before is not.
     */
    public void deleteProfileMainPhoto() {
        bitmap = null;
        bitmap_after = null;
        sivProfileMainPhoto.setImageResource(R.drawable.app_ic_camera_light_grey_24);
        pref.edit().putString("profile_photo", "-1").apply();
        llChangeProfileMainPhoto.setVisibility(View.VISIBLE);
        llDeleteProfileMainPhoto.setVisibility(View.GONE);
    }

    /**
     * The province dialog reports its choice back through setTargetFragment with
     * CITY_DIALOG_REQUEST_CODE, and receives the raw provinces and cities strings, which are null
     * if their replies have not arrived.
     */
    private void showProvinceDialog() {
        FragmentManager fm = requireActivity().getSupportFragmentManager();
        ProvinceDialogFragment mProvinceDialogFragment = new ProvinceDialogFragment();
        mProvinceDialogFragment.setTargetFragment(ProfileDialogFragment.this, CITY_DIALOG_REQUEST_CODE);
        mProvinceDialogFragment.show(fm, "editProfileFragment");
        Bundle bundle = new Bundle();
        bundle.putString("provinces", provinces);
        bundle.putString("cities", cities);
        mProvinceDialogFragment.setArguments(bundle);
    }

    /**
     * Shows a popup list of digits beside the tapped digit view and writes the chosen item's tag
     * into it; that setText runs the view's watcher, which rebuilds birth_year_after.
     */
    private void initiateDigitPopupWindow(View v) {
        LayoutInflater inflater = (LayoutInflater)
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popup_menu_digits, null);

        // The popup is 100 px wide and is shifted -20 px horizontally and -40 px per item
        // vertically, e.g. 11 items lift it by 440 px, so it opens over the view rather than below
        // it.
        final PopupWindow dropDown = new PopupWindow(popupView, 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        dropDown.setBackgroundDrawable(mContext.getResources().getDrawable(android.R.drawable.editbox_dropdown_light_frame));
        dropDown.setOutsideTouchable(true);
        LinearLayoutCompat layout = popupView.findViewById(R.id.ll_popup_digit);
        int numberOfItems = layout.getChildCount();
        Log.i("DigitPopupWindow", "numberOfItems : " + numberOfItems);
        dropDown.showAsDropDown(v, -20, -numberOfItems * 40);
        svProfile.fullScroll(ScrollView.FOCUS_DOWN);

        final TextView tvView = (TextView) v;
        final TextView[] views = new TextView[numberOfItems];
        // Items are found by building the ids "tv_popup_digit_0" up to "tv_popup_digit_" + (n-2)
        // and resolving them with getIdentifier, so with n children the loop binds n-1 items; the
        // item with id tv_popup_digit__ gets the same tag-copying handler.
        for (int i = 0; i < numberOfItems - 1; i++) {
            String textViewID = "tv_popup_digit_" + i;
            int resID = getResources().getIdentifier(textViewID, "id", mContext.getPackageName());
            views[i] = popupView.findViewById(resID);
            views[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvView.setText(v.getTag().toString());
                    dropDown.dismiss();
                }
            });
            ((TextView) popupView.findViewById(R.id.tv_popup_digit__)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvView.setText(v.getTag().toString());
                    dropDown.dismiss();
                }
            });
        }
    }

    /**
     * Handles two results: an image from FishBun and a city from the province dialog. btSubmit is
     * made visible for every result, before either case is checked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        btSubmit.setVisibility(View.VISIBLE);

        // image picker result
        if (requestCode == FishBun.FISHBUN_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {

            // Only the first URI is read, which matches the picker's count of exactly one.
            ArrayList<Uri> fileUris = data.getParcelableArrayListExtra("intent_path");
            Log.d(TAG, "onActivityResult paths : " + fileUris);
            Log.d(TAG, "onActivityResult path : " + fileUris.get(0));
            Uri selectedImageUri = Uri.parse(String.valueOf(fileUris.get(0)));
            bitmapPathString = String.valueOf(fileUris.get(0));
            String selectedImageName = MyFileUtils.getFileName(mContext, selectedImageUri);
            // The extension is everything from the last dot, e.g. "photo.png" gives ".png"; a name
            // without a dot gives "". The comparisons below are case-sensitive.
            String selectedImageExtension = selectedImageName.lastIndexOf(".") >= 0 ? selectedImageName.substring(selectedImageName.lastIndexOf(".")) : "";
            String selectedImageMimeType = MyFileUtils.getMimeType(mContext, selectedImageUri);
            // Accepted are ".jpg" with image/jpeg, ".png" with image/png, ".bmp" with image/bmp,
            // and any ".jpeg" name whatever its MIME type.
            boolean imageTypeCondition = (Objects.equals(selectedImageMimeType, "image/jpeg") && Objects.equals(selectedImageExtension, ".jpg"))
                    ||
                    Objects.equals(selectedImageExtension, ".jpeg")
                    ||
                    (Objects.equals(selectedImageMimeType, "image/png") && Objects.equals(selectedImageExtension, ".png"))
                    ||
                    (Objects.equals(selectedImageMimeType, "image/bmp") && Objects.equals(selectedImageExtension, ".bmp"));

            Log.d(TAG, " bitmapPathString : " + bitmapPathString);
            Log.d(TAG, " selectedImageUri : " + selectedImageUri);
            Log.d(TAG, " selectedImageName : " + selectedImageName);
            Log.d(TAG, " selectedImageExtension : " + selectedImageExtension);
            Log.d(TAG, " selectedImageMimeType : " + selectedImageMimeType);
            Log.d(TAG, " imageTypeCondition : " + imageTypeCondition);

            if (!imageTypeCondition) {
                MyCustomBottomSheet.showOk(mContext, res.getString(R.string.warning_image_type), res.getString(R.string.ok),
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {

                                return null;
                            }
                        });
            } else {

                // If opening the stream throws an IOException, or the data does not decode, bitmap
                // stays null; the previous picture is then restored from bitmap_after and the type
                // warning is shown.
                bitmap = null;
                try {
                    InputStream imageStream = requireActivity().getContentResolver().openInputStream(Uri.parse(bitmapPathString));
                    bitmap = BitmapFactory.decodeStream(imageStream);
                    imageStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (bitmap == null) {
                    bitmap = bitmap_after;
                    MyCustomBottomSheet.showOk(mContext, res.getString(R.string.warning_image_type), res.getString(R.string.ok),
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    return null;
                                }
                            });
                    return;
                }

                Log.i(TAG, "screen density : " + (mContext.getResources().getDisplayMetrics().density) + " dpi ");
                Log.i(TAG, "bitmap size before compression : " + (bitmap.getAllocationByteCount() / 1000) + " kilo byte ");
                Log.i(TAG, "bitmap width before compression : " + bitmap.getWidth() + " dp --- EQUALS : " + (bitmap.getWidth() * mContext.getResources().getDisplayMetrics().density) + " px");
                Log.i(TAG, "bitmap height before compression : " + bitmap.getHeight() + " dp --- EQUALS : " + (bitmap.getWidth() * mContext.getResources().getDisplayMetrics().density) + " px");
                // The decoded image goes through MyImageUtils.compressBitmap(bitmap, 300, 100)
                // before being shown and kept for upload; bitmap_after then points to this new
                // object, so profileNecessaryChanged reports a change.
                bitmap = MyImageUtils.compressBitmap(bitmap, 300, 100);
                sivProfileMainPhoto.setImageBitmap(bitmap);
                bitmap_after = bitmap;
                llChangeProfileMainPhoto.setVisibility(View.GONE);
                llDeleteProfileMainPhoto.setVisibility(View.VISIBLE);
                Log.i(TAG, "bitmap size after compression : " + (bitmap.getAllocationByteCount() / 1000) + " kilo byte ");
                Log.i(TAG, "bitmap width after compression : " + bitmap.getWidth() + " dp --- EQUALS : " + (bitmap.getWidth() * mContext.getResources().getDisplayMetrics().density) + " px");
                Log.i(TAG, "bitmap height after compression : " + bitmap.getHeight() + " dp --- EQUALS : " + (bitmap.getWidth() * mContext.getResources().getDisplayMetrics().density) + " px");

            }
        }
        // Both extras must be present; the city name is shown, which runs the city watcher, and
        // city_code_after takes the new code for change detection and the update request.
        if (requestCode == CITY_DIALOG_REQUEST_CODE) {
            if (data.getExtras().containsKey("selectedCityCode") && data.getExtras().containsKey("selectedCity")) {

                selectedCityCode = data.getExtras().getString("selectedCityCode");
                selectedCity = data.getExtras().getString("selectedCity");
                dsvCity.getDsvEtContent().setText(selectedCity);
                Log.d(TAG, "selectedCityCode : " + selectedCityCode);
                city_code_after = selectedCityCode;
            }
        }
    }

    /**
     * Builds the media URL from a folder derived from the present file name by
     * MyConvertors.convertFileNameToUrl, followed by the file name itself, and opens the player
     * dialog with it. It reads element 0 of currentUser, so user data must already be loaded.
     */
    private void playPresent() {
        String presentPath = MyConvertors.convertFileNameToUrl(currentUser.get(0).getPresent_file());
        String presentUrl = "https://app.example/presents/" + presentPath + "/" + currentUser.get(0).getPresent_file();
        Log.d(TAG, "playPresent  presentFile : " + currentUser.get(0).getPresent_file());
        Log.d(TAG, "playPresent  presentPath : " + presentPath);
        Log.d(TAG, "playPresent  presentUrl : " + presentUrl);

        Bundle bundle = new Bundle();
        PlayerViewDialogFragment playerViewDialogFragment = new PlayerViewDialogFragment();
        playerViewDialogFragment.show(requireActivity().getSupportFragmentManager(), "PlayerViewDF");
        bundle.putString("mediaUrl", presentUrl);
        playerViewDialogFragment.setArguments(bundle);
    }

    /**
     * Downloads the main photo, scaled to at most 300 by 300 with CENTER_CROP in ARGB_8888. On
     * success bitmap, bitmap_before and bitmap_after all point to the same object, so the loaded
     * photo does not count as an edit; errors are ignored and nothing changes.
     */
    private void volley_imageRequest(String photoUrl) {
        Log.i("volley_imageRequest", "url : " + photoUrl);
        int square = 300;

        ImageRequest mImageRequest = new ImageRequest(photoUrl, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                bitmap = response;
                bitmap_before = response;
                bitmap_after = response;
                sivProfileMainPhoto.setImageBitmap(response);
                llChangeProfileMainPhoto.setVisibility(View.GONE);
                llDeleteProfileMainPhoto.setVisibility(View.VISIBLE);
            }
        }, square, square, ImageView.ScaleType.CENTER_CROP, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        VolleySingleton.getInstance(getContext()).addToRequestQueue(mImageRequest);
    }

    /**
     * Loads a sticker image into the left or right view chosen by the position key; any other key
     * downloads the image without placing it.
     */
    private void volley_stickerImageRequest(String photoUrl, String imagePosition) {
        int[] maxWidth = {0};
        int[] maxHeight = {0};

        ImageRequest mImageRequest = new ImageRequest(photoUrl, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                switch (imagePosition) {
                    case "stickerImageLeft":
                        ivStickerImageLeft.setImageBitmap(response);
                        maxWidth[0] = 60;
                        maxHeight[0] = 30;
                        break;
                    case "stickerImageRight":
                        ivStickerImageRight.setImageBitmap(response);
                        maxWidth[0] = 60;
                        maxHeight[0] = 30;
                        break;
                }
            }
        }, maxWidth[0], maxHeight[0], Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        VolleySingleton.getInstance(mContext).addToRequestQueue(mImageRequest);
    }

    /**
     * Builds the callback that handles every mVolleyService reply; the switch key is the tag
     * passed when the request was sent, so a new request type needs a matching case here.
     */
    void initVolleyCallback() {

        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String url, String response, String requestType) {
                switch (requestType) {

                    // Hides the progress bar started in onCreateView and reveals the scroll view
                    // before parsing, so the form appears even when the reply is "[]" and no
                    // fields are filled.
                    case "GET_USER_DATA":
                        Log.i("GET_USER_DATA", "notifySuccess : " + response);
                        new MyErrorController(mContext).hideProgressbar();
                        svProfile.setVisibility(View.VISIBLE);

                        if (!response.toString().equals("[]")) {

                            currentUser = new CurrentUserParser().parseJson(response);
                            String imageName = currentUser.get(0).getPhoto();
                            String imagePath = MyConvertors.convertFileNameToUrl(currentUser.get(0).getPhoto());
                            Log.d("GET_USER_DATA", "imageName : " + imageName);
                            Log.d("GET_USER_DATA", "imagePath : " + imagePath);
                            Log.d("GET_USER_DATA", "getPhoto : " + currentUser.get(0).getPhoto());
                            Log.d("GET_USER_DATA", "getRole_code : " + currentUser.get(0).getRole_code());
                            // A photo name other than "-1" is turned into a URL from a folder
                            // derived by MyConvertors.convertFileNameToUrl plus the name, and
                            // downloaded; with "-1" the photo views keep their state.
                            if (!currentUser.get(0).getPhoto().equals("-1")) {
                                Log.d("GET_USER_DATA", "url : " + MyConvertors.convertFileNameToUrl(currentUser.get(0).getPhoto()) + "/" + currentUser.get(0).getPhoto());
                                mainPhotoUrl = "https://app.example/photos/" + imagePath + "/" + imageName;

                                volley_imageRequest(mainPhotoUrl);
                            }

                            String present_file_status = currentUser.get(0).getPresent_file_status();
                            String present_file = currentUser.get(0).getPresent_file();
                            String extension;

                            // A present counts only when its status is not "expired" and its name
                            // is non-null, not "-1", not "" and contains a dot; e.g. "clip.mp4"
                            // gives the extension ".mp4", while "clip" counts as no present.
                            if (!Objects.equals(present_file_status, "expired") &&
                                    !Objects.equals(present_file, "-1") &&
                                    !Objects.equals(present_file, "") &&
                                    present_file != null && present_file.lastIndexOf(".") >= 0) {
                                extension = present_file.substring(present_file.lastIndexOf("."));
                                llShowPresent.setVisibility(View.VISIBLE);
                                // The recharge chip and its gap show when the service flag
                                // preference is "yes" or the bypass preference is true; the same
                                // check decides whether the add button shows when there is no
                                // present.
                                if (pref.getString("profile_present_file_service_is_available", "no").equals("yes") ||
                                        pref.getBoolean("can_bypass_unavailable_present_file_service", false)
                                ) {

                                    cpPresentFileRecharge.setVisibility(View.VISIBLE);
                                    vPresentFileRechargeGap.setVisibility(View.VISIBLE);
                                } else {
                                    cpPresentFileRecharge.setVisibility(View.GONE);
                                    vPresentFileRechargeGap.setVisibility(View.GONE);
                                }
                                btAddPresent.setVisibility(View.GONE);
                                llPresentFileRemainingDays.setVisibility(View.VISIBLE);
                                tvPresentFileRemainingDays.setText(MyConvertors.enToFa(currentUser.get(0).getPresent_file_remaining_days()));
                            } else {
                                llShowPresent.setVisibility(View.GONE);
                                if (pref.getString("profile_present_file_service_is_available", "no").equals("yes") ||
                                        pref.getBoolean("can_bypass_unavailable_present_file_service", false)
                                ) {
                                    btAddPresent.setVisibility(View.VISIBLE);
                                }
                                llPresentFileRemainingDays.setVisibility(View.GONE);
                                extension = "-1";
                            }

                            // ".mp4" shows the video button and ".mp3" the audio button; any other
                            // extension, or no present, hides both.
                            if (!Objects.equals(extension, "-1")) {
                                if (Objects.equals(extension, ".mp4")) {
                                    fabHasVideo.setVisibility(View.VISIBLE);
                                } else {
                                    fabHasVideo.setVisibility(View.GONE);
                                }

                                if (Objects.equals(extension, ".mp3")) {
                                    fabHasAudio.setVisibility(View.VISIBLE);
                                } else {
                                    fabHasAudio.setVisibility(View.GONE);
                                }

                            } else {
                                fabHasVideo.setVisibility(View.GONE);
                                fabHasAudio.setVisibility(View.GONE);
                            }


                            // ------------------------------------------ sticker --------------------------------
                            String stickerImageRightFileName = currentUser.get(0).getSticker_image_right();
                            String stickerImageLeftFileName = currentUser.get(0).getSticker_image_left();
                            String stickerText = currentUser.get(0).getSticker_text();
                            String stickerTextColor = currentUser.get(0).getSticker_text_color();
                            String stickerBackColor = currentUser.get(0).getSticker_back_color();

                            Log.d("ProfileDF", "stickerImageRight : " + stickerImageRightFileName);
                            Log.d("ProfileDF", "stickerImageLeft : " + stickerImageLeftFileName);
                            Log.d("ProfileDF", "stickerText : " + stickerText);
                            Log.d("ProfileDF", "stickerTextColor : " + stickerTextColor);
                            Log.d("ProfileDF", "stickerBackColor : " + stickerBackColor);

                            // The sticker block shows when any of the text, right image or left
                            // image is set, meaning non-null, not "-1" and not ""; otherwise the
                            // add-sticker button shows instead.
                            if (
                                    (!Objects.equals(stickerText, "-1") && !Objects.equals(stickerText, "") && stickerText != null) ||
                                            (!Objects.equals(stickerImageRightFileName, "-1") && !Objects.equals(stickerImageRightFileName, "") && stickerImageRightFileName != null) ||
                                            (!Objects.equals(stickerImageLeftFileName, "-1") && !Objects.equals(stickerImageLeftFileName, "") && stickerImageLeftFileName != null)
                            ) {
                                llShowSticker.setVisibility(View.VISIBLE);
                                btAddSticker.setVisibility(View.GONE);
                                if (!Objects.equals(stickerImageRightFileName, "-1") && stickerImageRightFileName != null) {
                                    String stickerImageRightUrl = "https://app.example/stickers/" + stickerImageRightFileName;
                                    Log.d("ProfileDF", "rightImageUrl : " + stickerImageRightUrl);
                                    ivStickerImageRight.setVisibility(View.VISIBLE);
                                    volley_stickerImageRequest(stickerImageRightUrl, "stickerImageRight");
                                } else {
                                    ivStickerImageRight.setVisibility(View.GONE);
                                }
                                if (!Objects.equals(stickerImageLeftFileName, "-1") && stickerImageLeftFileName != null) {
                                    ivStickerImageLeft.setVisibility(View.VISIBLE);
                                    String stickerImageLeftUrl = "https://app.example/stickers/" + stickerImageLeftFileName;
                                    Log.d("ProfileDF", "leftImageUrl : " + stickerImageLeftUrl);
                                    volley_stickerImageRequest(stickerImageLeftUrl, "stickerImageLeft");
                                } else {
                                    ivStickerImageLeft.setVisibility(View.GONE);
                                }
                                if (!Objects.equals(stickerText, "-1") && stickerText != null) {
                                    tvStickerText.setVisibility(View.VISIBLE);
                                    tvStickerText.setText(stickerText);

                                } else {
                                    tvStickerText.setVisibility(View.GONE);
                                }
                                // Colours are stored without "#", so one is prefixed before
                                // parsing, e.g. "FF0000" becomes "#FF0000" for Color.parseColor.
                                if (!Objects.equals(stickerTextColor, "-1") && stickerText != null && !Objects.equals(stickerTextColor, "") && stickerTextColor != null) {
                                    tvStickerText.setTextColor(Color.parseColor("#" + stickerTextColor));
                                }
                                if (!Objects.equals(stickerBackColor, "-1") && stickerText != null && !Objects.equals(stickerBackColor, "") && stickerBackColor != null) {
                                    llStickerContainer.setBackgroundColor(Color.parseColor("#" + stickerBackColor));
                                }
                                // Text size 10 is used only when both image names are "-1"; any
                                // other combination uses size 8.
                                if (Objects.equals(stickerImageLeftFileName, "-1") && Objects.equals(stickerImageRightFileName, "-1")) {
                                    tvStickerText.setTextSize(10);
                                } else {
                                    tvStickerText.setTextSize(8);

                                }
                            } else {
                                llShowSticker.setVisibility(View.GONE);
                                btAddSticker.setVisibility(View.VISIBLE);
                            }

                            Log.d(TAG, "gender code from server: " + currentUser.get(0).getGender_code());

                            // Each field sets its *_before and *_after values before calling
                            // setText, and that setText runs the field's watcher, which writes the
                            // same text back to *_after. For a "-1" value the text is set to ""
                            // and the watcher sets *_after to "-1".
                            if (!currentUser.get(0).getFirst_name().equals("-1")) {
                                first_name_before = currentUser.get(0).getFirst_name();
                                first_name_after = first_name_before;
                                etvFirstName.getEtvEtContent().setText(currentUser.get(0).getFirst_name());
                            } else {
                                etvFirstName.getEtvEtContent().setText("");
                            }
                            if (!currentUser.get(0).getLast_name().equals("-1")) {
                                last_name_before = currentUser.get(0).getLast_name();
                                last_name_after = last_name_before;
                                etvLastName.getEtvEtContent().setText(currentUser.get(0).getLast_name());
                            } else {
                                etvLastName.getEtvEtContent().setText("");
                            }
                            if (!currentUser.get(0).getIntroduction().equals("-1")) {
                                introduction_before = currentUser.get(0).getIntroduction();
                                introduction_after = introduction_before;
                                etvProfileIntroduction.getEtvEtContent().setText(currentUser.get(0).getIntroduction());
                            } else {
                                etvProfileIntroduction.getEtvEtContent().setText("");
                            }
                            if (!currentUser.get(0).getDescription().equals("-1")) {
                                description_before = currentUser.get(0).getDescription();
                                description_after = description_before;
                                etvProfileDescription.getEtvEtContent().setText(currentUser.get(0).getDescription());
                            } else {
                                etvProfileDescription.getEtvEtContent().setText("");
                            }
                            if (!currentUser.get(0).getContact_mobile().equals("-1")) {
                                contact_mobile_before = currentUser.get(0).getContact_mobile();
                                contact_mobile_after = contact_mobile_before;
                                etContactMobile.setText(currentUser.get(0).getContact_mobile());
                            } else {
                                etContactMobile.setText("");
                            }
                            if (!currentUser.get(0).getContact_phone_code().equals("-1")) {
                                contact_phone_code_before = currentUser.get(0).getContact_phone_code();
                                contact_phone_code_after = contact_phone_code_before;
                                etContactPhoneCode.setText(currentUser.get(0).getContact_phone_code());
                            } else {
                                etContactPhoneCode.setText("");
                            }
                            if (!currentUser.get(0).getContact_phone().equals("-1")) {
                                contact_phone_before = currentUser.get(0).getContact_phone();
                                contact_phone_after = contact_phone_before;
                                etContactPhone.setText(currentUser.get(0).getContact_phone());
                            } else {
                                etContactPhone.setText("");
                            }
                            if (!currentUser.get(0).getContact_phone_local().equals("-1")) {
                                contact_phone_local_before = currentUser.get(0).getContact_phone_local();
                                contact_phone_local_after = contact_phone_local_before;
                                etContactPhoneLocal.setText(currentUser.get(0).getContact_phone_local());
                            } else {
                                etContactPhoneLocal.setText("");
                            }
                            if (!currentUser.get(0).getEmail().equals("-1")) {
                                email_before = currentUser.get(0).getEmail();
                                email_after = email_before;
                                etEmail.setText(currentUser.get(0).getEmail());
                            } else {
                                etEmail.setText("");
                            }
                            if (!currentUser.get(0).getSocial_networks().equals("-1")) {
                                social_networks_before = currentUser.get(0).getSocial_networks();
                                social_networks_after = social_networks_before;
                                etSocialNetworks.setText(currentUser.get(0).getSocial_networks());
                            } else {
                                etSocialNetworks.setText("");
                            }
                            if (!currentUser.get(0).getContact_terms().equals("-1")) {
                                contact_terms_before = currentUser.get(0).getContact_terms();
                                contact_terms_after = contact_terms_before;
                                etvProfileContactTerms.getEtvEtContent().setText(currentUser.get(0).getContact_terms());
                            } else {
                                etvProfileContactTerms.getEtvEtContent().setText("");
                            }

                            Log.d(TAG, "gender code from server: " + currentUser.get(0).getGender_code());
                            // Codes "1" and "2" check the male and female buttons; any other code
                            // except "-1" leaves the buttons as they are, and "-1" checks the
                            // unknown button.
                            if (!currentUser.get(0).getGender_code().equals("-1")) {
                                gender_code_before = currentUser.get(0).getGender_code();
                                gender_code_after = gender_code_before;
                                if (gender_code_before.equals("1")) {
                                    rbGenderUnknown.setChecked(false);
                                    rbGenderMale.setChecked(true);
                                    rbGenderFemale.setChecked(false);
                                }
                                if (gender_code_before.equals("2")) {
                                    rbGenderUnknown.setChecked(false);
                                    rbGenderMale.setChecked(false);
                                    rbGenderFemale.setChecked(true);
                                }
                            } else {
                                rbGenderUnknown.setChecked(true);
                                rbGenderMale.setChecked(false);
                                rbGenderFemale.setChecked(false);
                            }

                            Log.d(TAG, "birth year from server: " + currentUser.get(0).getBirth_year());
                            // The year is split into its last two digits: 1375 gives ones digit 5
                            // for the first view and tens digit 7 for the second. Without a year
                            // both views show "_", which the watchers turn into "-1".
                            if (currentUser.get(0).getBirth_year().longValue() != -1L) {
                                long firstDigit = currentUser.get(0).getBirth_year() % 10L;
                                Log.d(TAG, "firstDigit: " + firstDigit);
                                tvFirstDigit.setText("" + firstDigit);
                                long secondDigit = currentUser.get(0).getBirth_year() / 10L % 10L;
                                Log.d(TAG, "secondDigit: " + secondDigit);
                                tvSecondDigit.setText("" + secondDigit);
                            } else {
                                tvFirstDigit.setText("_");
                                tvSecondDigit.setText("_");
                            }
                            // Assigned after both digit texts are set, because each setText runs a
                            // watcher that rewrites birth_year_after, and between the two calls
                            // the other mirror still holds its previous value. Setting the pair
                            // last makes both equal once loading ends; -1 becomes "-1".
                            birth_year_before = String.valueOf(currentUser.get(0).getBirth_year());
                            birth_year_after = birth_year_before;
                            Log.d("CHECK_BIRTH_YEAR", "birth_year_before: " + birth_year_before);
                            Log.d("CHECK_BIRTH_YEAR", "birth_year_after: " + birth_year_after);

                            // The code is kept for change detection and the name is shown; setting
                            // the name also runs the city watcher, which resets the border and
                            // alert.
                            if (!Objects.equals(currentUser.get(0).getCity_code(), "-1")) {
                                city_code_before = currentUser.get(0).getCity_code();
                                Log.d("GET_USER_DATA", "cityId_before : " + city_code_before);
                                city_code_after = city_code_before;
                                dsvCity.getDsvEtContent().setText(currentUser.get(0).getCity());
                            } else {
                                dsvCity.getDsvEtContent().setText("");
                            }

                            // The locks are applied again after the fields are filled, for a user
                            // verified at the time onCreateView ran.
                            if (verified) {
                                etvFirstName.getEtvEtContent().setEnabled(false);
                                etvFirstName.getEtvEtContent().setFocusable(false);
                                etvLastName.getEtvEtContent().setEnabled(false);
                                etvLastName.getEtvEtContent().setFocusable(false);
                                tvFirstDigit.setEnabled(false);
                                tvFirstDigit.setFocusable(false);
                                tvSecondDigit.setEnabled(false);
                                tvSecondDigit.setFocusable(false);
                            }
                        }
                        break;

                    // Any body other than "error" counts as saved: a toast confirms and the dialog
                    // closes. On "error" the dialog stays open with the edits kept.
                    case "AFTER_EDIT_USER":
                        Log.i("AFTER_EDIT_USER", "notifySuccess : " + response);
                        new MyErrorController(mContext).hideProgressbar();
                        if (!response.equals("error")) {

                            Toast.makeText(mContext, "اطلاعات شما ذخیره شد.", Toast.LENGTH_SHORT).show();
                            dismiss();
                        }
                        break;


                    // Recharge, present delete and sticker delete end the same way: hide the
                    // progress bar and reload the user data so the present and sticker blocks are
                    // redrawn.
                    case "RECHARGE_PRESENT_FILE":
                        Log.d(TAG, "notifySuccess RECHARGE PRESENT FILE ");
                        new MyErrorController(mContext).hideProgressbar();
                        getUserData();
                        break;

                    case "DELETE_PRESENT_FILE":
                        Log.d(TAG, "notifySuccess DELETE PRESENT FILE ");
                        new MyErrorController(mContext).hideProgressbar();
                        getUserData();
                        break;

                    case "DELETE_STICKER":
                        Log.d(TAG, "notifySuccess DELETE STICKER ");
                        new MyErrorController(mContext).hideProgressbar();
                        getUserData();
                        break;

                    // On success the server-side delete is mirrored locally, the stored photo name
                    // becomes "-1", and the dialog closes; no progress bar is shown or hidden for
                    // this request.
                    case "DELETE_PROFILE_MAIN_PHOTO":
                        Log.i("DELETE_PROFILE_PHOTO", "notifySuccess : " + response);
                        if (!response.equals("error")) {

                            sivProfileMainPhoto.setImageResource(R.drawable.app_ic_camera_light_grey_24);
                            pref.edit().putString("profile_photo", "-1").apply();
                            llChangeProfileMainPhoto.setVisibility(View.VISIBLE);
                            llDeleteProfileMainPhoto.setVisibility(View.GONE);
                            dismiss();
                        }
                        break;

                    // Provinces and cities are stored as raw bodies and parsed only by the
                    // province dialog.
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
            public void notifyError(String requestType, VolleyError error, String requestTag) {
                // Errors are logged. A failed GET_USER_DATA also hides the progress bar; the
                // form, with no data loaded, stays hidden. Other progress bars are not hidden here.
                Log.i(TAG, "notifyError: " + error);
                if (Objects.equals(requestTag, "GET_USER_DATA")) {
                    new MyErrorController(mContext).hideProgressbar();
                }
            }

            @Override
            public void deliverImageResponse(Bitmap response, String tag) {
            }
        };
    }

    /**
     * Applies the dialog's window animation style once the dialog exists; requireNonNull throws if
     * getDialog() returns null at this point.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

}
