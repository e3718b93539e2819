/*
 * Edits one stored need in a full-screen dialog: it fetches the record by id, fills the asset
 * type, introduction, description, budget and photo views, and sends the edited values back as a
 * multipart request. onCreate builds the Volley result callback and service first, because
 * onCreateView sends GET_NEED_DATA through that service and every reply is routed back by its tag
 * to notifySuccess or notifyError. Each field is held as a before/after string pair in which "-1"
 * stands for no value. Server data sets both halves, while text watchers and pickers set only the
 * after half, and needNecessaryChanged compares the pairs for the unsaved-changes prompt. Submit
 * checks the required fields, sends the update, and asks for a photo delete when a loaded photo
 * was removed. A successful save dismisses the dialog and signals the Returning callback.
 */
package ir.renrevex.main.dialogs;

import android.app.Activity;
import android.app.Dialog;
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

import androidx.annotation.NonNull;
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
import ir.renrevex.main.models.CurrentNeed;
import ir.renrevex.main.parsers.CurrentNeedParser;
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

public class NeedDialogFragment extends DialogFragment {


    /**
     * Keeps the callback that dismissDialogs signals after a successful save.
     */
    public NeedDialogFragment(Returning returning) {
        this.returning = returning;
    }

    /**
     * The framework re-creates fragments through this no-argument constructor, so a restored
     * instance has a null returning and dismissDialogs skips the callback.
     */
    public NeedDialogFragment() {
    }

    private final String TAG = "NeedDF";

    LinearLayoutCompat llChangeNeedMainPhoto, llDeleteNeedMainPhoto;
    DialogSpinnerView dsvNeedAssetType;
    EditTextView etvNeedIntroduction, etvNeedDescription, etvNeedBudget;
    Button btSubmit;
    ImageView ivNeedBack, sivNeedMainPhoto;
    String needEditDeadline;
    String subject;
    String asset_type_code = "-1";
    SharedPreferences pref;
    VolleyService mVolleyService;

    Context mContext;
    Resources res;

    /**
     * Request code given to AssetTypeDialogFragment as its target request code; onActivityResult
     * matches on it to read the chosen asset type.
     */
    private final int ASSET_TYPE_DIALOG_REQUEST_CODE = 120;
    /**
     * Applied as a LengthFilter on the introduction field. The counter under that field prints a
     * literal "/50" after the current length, matching this value.
     */
    private final int INTRODUCTION_MAX_LENGTH = 50;
    String assetTypes;
    String selectedAssetTypeCode, selectedAssetTypeTitle;
    long need_id;
    /**
     * Read from preferences in onCreateView; it decides whether the delete control removes the
     * photo or shows the verification sheet.
     */
    boolean current_user_is_verified = false;

    /**
     * Before/after pairs compared by needNecessaryChanged. "-1" means no value on both sides, so a
     * field left empty compares equal to a field the server reported as absent; the before halves
     * change only when a GET_NEED_DATA reply is parsed.
     */
    String asset_type_code_before = "-1", asset_type_code_after = "-1";
    String introduction_before = "-1", introduction_after = "-1";
    String description_before = "-1", description_after = "-1";
    String budget_before = "-1", budget_after = "-1";
    /**
     * Starts null and is only ever set to "-1" in this class, by a local delete or a confirmed
     * server delete.
     */
    String need_photo;
    String mainPhotoUrl;
    /**
     * The bitmap sent with the update request. It is non-null only after a new photo was picked
     * and decoded, and deleteNeedMainPhoto clears it, so a photo shown from the server is never
     * re-uploaded.
     */
    private Bitmap bitmap = null;
    /**
     * Compared by reference, not by pixels, in needNecessaryChanged. Both point at the server
     * photo once it loads; a picked photo replaces bitmap_after and a delete sets it to null.
     */
    Bitmap bitmap_before, bitmap_after;
    InputMethodManager imm;
    ScrollView svNeed;
    TextView tvNeedEditDeadline;
    /**
     * Static, so the parsed list is shared by every instance of this dialog; only element 0 is
     * read, and it is replaced on each non-empty GET_NEED_DATA reply.
     */
    static ArrayList<CurrentNeed> currentNeed;
    /**
     * Filled by initVolleyCallback. The VolleyService is given this reference when it is built in
     * onCreate, so the callback has to exist first.
     */
    MainActivity.VolleyResult mResultCallback = null;
    Returning returning;


    /**
     * Supplies the full-screen style for the dialog window this fragment creates.
     */
    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Get fields from arguments
        subject = getArguments().getString("subject");
        need_id = getArguments().getLong("need_id");
        needEditDeadline = getArguments().getString("needEditDeadline");
        Log.d("NeedDialogFragment", "need_edit_deadline in argument : " + needEditDeadline);
        Log.d("NeedDialogFragment", "need_id in argument : " + need_id);
        // initiating Volley stuff

        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());

    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_fragment_need, container, false);

        mContext = getContext();
        res = getResources();
        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Reads the shared login preferences: the asset type list forwarded to the asset type
        // picker (a single space if never stored), the edit deadline, and the verification flag
        // checked before a photo delete.
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        assetTypes = pref.getString("assetTypes", " ");
        // Overwrites the needEditDeadline taken from the arguments in onCreate, so the warning
        // uses the preference value, or the some_hours string when none is stored.
        needEditDeadline = pref.getString("need_edit_deadline", res.getString(R.string.some_hours));
        current_user_is_verified = pref.getBoolean("verified", false);

        // get ids
        svNeed = view.findViewById(R.id.sv_need);
        btSubmit = view.findViewById(R.id.bt_need_submit);
        dsvNeedAssetType = view.findViewById(R.id.dsv_need_asset_type);
        tvNeedEditDeadline = view.findViewById(R.id.tv_need_edit_deadline);
        etvNeedIntroduction = view.findViewById(R.id.etv_need_introduction);
        etvNeedDescription = view.findViewById(R.id.etv_need_description);
        etvNeedBudget = view.findViewById(R.id.etv_need_budget);
        ivNeedBack = view.findViewById(R.id.iv_need_back);
        sivNeedMainPhoto = view.findViewById(R.id.siv_need_main_photo);
        llChangeNeedMainPhoto = view.findViewById(R.id.ll_need_change_main_photo);
        llDeleteNeedMainPhoto = view.findViewById(R.id.ll_need_delete_main_photo);

        //editing some initial stuff(like height of views and settings some variables)
        int etvIntroductionMinHeight = (int) getResources().getDimension(R.dimen.medium_wide);
        etvNeedIntroduction.getEtvLLContent().setMinimumHeight(etvIntroductionMinHeight);
        int etvDescriptionMinHeight = (int) getResources().getDimension(R.dimen.large_wide);
        etvNeedDescription.getEtvLLContent().setMinimumHeight(etvDescriptionMinHeight);

        // The budget input accepts digits only; the same four settings are applied again further
        // down.
        etvNeedBudget.getEtvEtContent().setInputType(InputType.TYPE_CLASS_NUMBER);
        etvNeedBudget.getEtvEtContent().setTextSize(16);
        etvNeedBudget.getEtvEtContent().setGravity(Gravity.CENTER);
        etvNeedBudget.getEtvCbCheck().setVisibility(View.VISIBLE);

        // "-1" hides the deadline warning, and INVISIBLE, unlike GONE, keeps its space in the
        // layout. Otherwise the deadline goes through MyConvertors.enToFa and sits between the two
        // warning strings.
        if (!Objects.equals(needEditDeadline, "-1")) {
            tvNeedEditDeadline.setText(res.getString(R.string.edit_ad_deadline_warning_part_1) + "  " + MyConvertors.enToFa(needEditDeadline) + "  " + res.getString(R.string.edit_ad_deadline_warning_part_2));
        } else {
            tvNeedEditDeadline.setVisibility(View.INVISIBLE);
        }

        Log.i(TAG, "need_photo: " + need_photo);
        // When onCreateView runs, need_photo is null or "-1", so the change control is shown
        // first; the Glide callback switches to the delete control once a stored photo arrives.
        if (!Objects.equals(need_photo, "-1") && need_photo != null) {
            llChangeNeedMainPhoto.setVisibility(View.GONE);
            llDeleteNeedMainPhoto.setVisibility(View.VISIBLE);
        } else {
            llChangeNeedMainPhoto.setVisibility(View.VISIBLE);
            llDeleteNeedMainPhoto.setVisibility(View.GONE);
        }

        Log.i(TAG, "id: " + need_id);
        // -1 skips the fetch and leaves the form as laid out. Otherwise the need is requested with
        // no bitmap under the tag GET_NEED_DATA, and the progress bar shown here is hidden in both
        // the success and the error path.
        if (need_id != -1) {
            Map<String, String> params = new HashMap<>();
            params.put("id", "" + need_id);
            mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app-host.example/api/needs/get_need_by_id", null, params, "GET_NEED_DATA");
            new MyErrorController(getContext()).showProgressbar();
        }



        // Back asks for confirmation only when needNecessaryChanged reports an edit. The first
        // callable (yes) dismisses; the second (no) does nothing and keeps the dialog open.
        ivNeedBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "needNecessaryChanged : " + needNecessaryChanged());
                if (needNecessaryChanged()) {
                    MyCustomBottomSheet.showYesNo(getContext(), "هنوز تغییرات را ذخیره نکرده اید. خارج می شوید؟", "بله", "خیر", new Callable<Void>() {
                        public Void call() throws Exception {
                            dismiss();
                            return null;
                        }
                    }, new Callable<Void>() {
                        public Void call() throws Exception {
                            return null;
                        }
                    });
                } else {
                    dismiss();
                }
            }
        });

        // The outer view and its inner edit text both open the picker, so a tap on either part
        // works.
        dsvNeedAssetType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAssetTypeDialog();
            }
        });

        dsvNeedAssetType.getDsvEtContent().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAssetTypeDialog();
            }
        });

        // Removes the red border and alert left by a failed submit once a title is set, whether it
        // came from the picker or from the server data.
        dsvNeedAssetType.getDsvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                dsvNeedAssetType.getDsvLLContent().setBackground(getResources().getDrawable(R.drawable.border_simple_black));
                dsvNeedAssetType.getDsvTvAlert().setText("");
            }
        });


        //editing etvNeedIntroduction specifications
        etvNeedIntroduction.getEtvEtContent().setFilters(new InputFilter[]{new InputFilter.LengthFilter(INTRODUCTION_MAX_LENGTH)});
        // clear() fires the watcher below, which sets introduction_after to "-1" and the counter
        // to "0/50"; the next line then blanks the counter.
        etvNeedIntroduction.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etvNeedIntroduction.getEtvEtContent().getText().clear();
                etvNeedIntroduction.getEtvTvSubtitle().setText("");
            }
        });
        etvNeedIntroduction.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                etvNeedIntroduction.getEtvTvAlert().setText("");
                etvNeedIntroduction.getEtvLLContent().setBackground(getResources().getDrawable(R.drawable.border_simple_black));

                if (!etvNeedIntroduction.getEtvEtContent().getText().toString().equals("")) {
                    introduction_after = etvNeedIntroduction.getEtvEtContent().getText().toString();
                } else {
                    introduction_after = "-1";
                }
                etvNeedIntroduction.getEtvTvSubtitle().setText(editable.length() + "/50");
            }
        });

        //editing etvNeedDescription specifications
        etvNeedDescription.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etvNeedDescription.getEtvEtContent().getText().clear();
                etvNeedDescription.getEtvTvSubtitle().setText("");
            }
        });
        // The description is optional, so unlike the introduction this watcher resets no alert and
        // shows no counter.
        etvNeedDescription.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!etvNeedDescription.getEtvEtContent().getText().toString().equals("")) {
                    description_after = etvNeedDescription.getEtvEtContent().getText().toString();
                } else {
                    description_after = "-1";
                }
            }
        });

        //editing etvNeedBudget specifications
        etvNeedBudget.getEtvEtContent().setInputType(InputType.TYPE_CLASS_NUMBER);
        etvNeedBudget.getEtvEtContent().setTextSize(16);
        etvNeedBudget.getEtvEtContent().setGravity(Gravity.CENTER);
        etvNeedBudget.getEtvCbCheck().setVisibility(View.VISIBLE);
        // A checked box means no budget: the input, alert and hint are hidden and budget_after
        // becomes "-1". Unchecking only shows the input again; budget_after stays "-1" until the
        // text next changes and the budget watcher runs.
        etvNeedBudget.getEtvCbCheck().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imm.hideSoftInputFromWindow(etvNeedBudget.getEtvEtContent().getWindowToken(), 0);
                if (etvNeedBudget.getEtvCbCheck().isChecked()) {
                    etvNeedBudget.getEtvLLContent().setVisibility(View.GONE);
                    etvNeedBudget.getEtvTvAlert().setVisibility(View.GONE);
                    etvNeedBudget.getEtvTvHint().setVisibility(View.GONE);
                    budget_after = "-1";
                } else {
                    etvNeedBudget.getEtvLLContent().setVisibility(View.VISIBLE);
                    etvNeedBudget.getEtvTvHint().setVisibility(View.VISIBLE);
                }
            }
        });
        // Clearing fires the budget watcher, which sets budget_after to "-1" for the now empty
        // text.
        etvNeedBudget.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etvNeedBudget.getEtvEtContent().getText().clear();
                etvNeedBudget.getEtvTvSubtitle().setText("");
            }
        });

        // Runs on every touch event of the budget field, down and up alike, so each tap wipes the
        // amount and resets budget_after and the alert. Returning false lets the edit text still
        // take focus and place the cursor.
        etvNeedBudget.getEtvEtContent().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                etvNeedBudget.getEtvEtContent().getText().clear();
                etvNeedBudget.getEtvTvAlert().setText("");
                etvNeedBudget.getEtvLLContent().setBackground(getResources().getDrawable(R.drawable.border_simple_black));
                budget_after = "-1";
                return false;
            }
        });

        // budget_after takes NumberTextWatcherForThousand.getResultValue() rather than the raw
        // text. requestNeedUpdate passes it to Long.parseLong, so any value other than "-1" must
        // be plain digits by then.
        etvNeedBudget.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                new NumberTextWatcherForThousand(this, etvNeedBudget.getEtvEtContent());
                NumberTextWatcherForThousand.setup(); // because this function is static no need to use instance
                if (!etvNeedBudget.getEtvEtContent().getText().toString().equals("")) {
                    budget_after = NumberTextWatcherForThousand.getResultValue();
                } else {
                    budget_after = "-1";
                }
                Log.d("afterTextChanged","budget_after : " + budget_after);
            }
        });


        // The asset type and introduction are required, and the budget is required unless its
        // no-budget box is checked; the description and photo are optional. On failure each
        // missing field is marked red and the method returns before any request is sent.
        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "introduction_after : " + introduction_after);
                Log.d(TAG, "introduction_before : " + introduction_before);
                Log.d(TAG, "bitmap : " + bitmap);
                Log.d(TAG, "budget_after : " + budget_after);
                Log.d(TAG, "NeedNecessaryChanged : " + needNecessaryChanged());
                Log.d(TAG, "dsvFreelance : " + dsvNeedAssetType.getDsvEtContent().getText().toString());
                Log.d(TAG, "dsvFreelance.getdsvEtContent().getText() == null : " + dsvNeedAssetType.getDsvEtContent().getText().toString().equals(""));

                if (dsvNeedAssetType.getDsvEtContent().getText().toString().equals("") || etvNeedIntroduction.getEtvEtContent().getText().toString().equals("") || (etvNeedBudget.getEtvEtContent().getText().toString().equals("") && !etvNeedBudget.getEtvCbCheck().isChecked())) {

                    // Each check repeats its part of the combined test, so every missing field is
                    // marked at once rather than only the first.
                    if (dsvNeedAssetType.getDsvEtContent().getText().toString().equals("")) {
                        dsvNeedAssetType.getDsvTvAlert().setText("لطفامحتوای فایل مورد نیاز خود را مشخص کنید.");
                        dsvNeedAssetType.getDsvLLContent().setBackground(getResources().getDrawable(R.drawable.border_simple_red));
                    }
                    if (etvNeedIntroduction.getEtvEtContent().getText().toString().equals("")) {
                        etvNeedIntroduction.getEtvTvAlert().setText("لطفا نام یا عنوان فایل مورد نیازتان را مشخص کنید.");
                        etvNeedIntroduction.getEtvLLContent().setBackground(getResources().getDrawable(R.drawable.border_simple_red));
                        etvNeedIntroduction.getEtvTvSubtitle().setText("");
                    }


                    Log.d("submit_clicked"," budget_after : " + budget_after);
                    Log.d("submit_clicked"," checkbox clicked : " +etvNeedBudget.getEtvCbCheck().isChecked());
                    Log.d("submit_clicked"," budget conditions : "+ (etvNeedBudget.getEtvEtContent().getText().toString().equals("") && !etvNeedBudget.getEtvCbCheck().isChecked()));
                    // The budget container and alert are made visible before the message is set,
                    // so the error shows even if they were hidden earlier.
                    if ((etvNeedBudget.getEtvEtContent().getText().toString().equals("") && !etvNeedBudget.getEtvCbCheck().isChecked())) {
                        etvNeedBudget.getEtvTvAlert().setVisibility(View.VISIBLE);
                        etvNeedBudget.getEtvLLContent().setVisibility(View.VISIBLE);
                        etvNeedBudget.getEtvTvAlert().setText("لطفا بودجه خرید را مشخص کنید.");
                        etvNeedBudget.getEtvLLContent().setBackground(getResources().getDrawable(R.drawable.border_simple_red));
                        etvNeedBudget.getEtvTvSubtitle().setText("");
                    }
                    return;
                } else {
                    // The update and the optional photo delete below are sent one after the other
                    // without waiting; each reply is handled on its own by its tag.
                    requestNeedUpdate();
                }


                Log.d("btSubmit", "bitmap_after: " + bitmap_after);
                // This check runs only when the validation branch has passed. It asks the server
                // to remove a photo only when one was loaded and has been deleted locally.
                if (bitmap_after == null && bitmap_before != null) {
                    requestDeletePhoto();
                }
            }
        });

        llChangeNeedMainPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeNeedMainPhoto();
            }
        });

        // Removing the photo needs a verified user. Otherwise a bottom sheet offers verification,
        // and a successful verification only sets the flag, so the user taps delete again
        // afterwards.
        llDeleteNeedMainPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (current_user_is_verified) {
                    deleteNeedMainPhoto();
                } else {
                    showVerificationWarningBS();
                }

            }
        });

        return view;
    }


    /**
     * Shows a yes/no sheet explaining that photo changes need verification. Yes opens
     * VerificationDialogFragment with usage "melli". A "verified" result sets
     * current_user_is_verified for this instance only; the stored preference is not touched here.
     */
    private void showVerificationWarningBS() {
        String header_text = getResources().getString(R.string.further_photo_verification_header);
        String message_text = getResources().getString(R.string.further_photo_verification_message_1) + "\n"
                + getResources().getString(R.string.further_photo_verification_message_2);

        MyCustomBottomSheet.showYesNoWithHeader(mContext,
                null, null, header_text, message_text,
                getResources().getString(R.string.verification), getResources().getString(R.string.ok),
                new Callable<Void>() {
                    public Void call() throws Exception {
                        Bundle bundle = new Bundle();
                        DialogFragment verificationDF = new VerificationDialogFragment((Returning) result -> {
                            if (result.equals("verified"))
                                current_user_is_verified = true;
                        });
                        verificationDF.show(requireActivity().getSupportFragmentManager(), "verificationDF");
                        // show() only schedules the fragment transaction, so arguments set right
                        // after it are in place before the verification dialog's onCreate reads
                        // them. showAssetTypeDialog relies on the same order.
                        bundle.putString("usage", "melli");
                        verificationDF.setArguments(bundle);
                        return null;
                    }
                },
                new Callable<Void>() {
                    public Void call() throws Exception {
                        return null;
                    }
                });

    }


    /**
     * Opens AssetTypeDialogFragment with this fragment as its target and
     * ASSET_TYPE_DIALOG_REQUEST_CODE, passing the cached asset type list and "NeedDF" as the
     * origin; the chosen type comes back through onActivityResult.
     */
    private void showAssetTypeDialog() {
        DialogFragment assetTypeDF = new AssetTypeDialogFragment();
        assetTypeDF.setTargetFragment(NeedDialogFragment.this, ASSET_TYPE_DIALOG_REQUEST_CODE);
        assetTypeDF.show(requireActivity().getSupportFragmentManager(), "editAssetType");
        Bundle bundle = new Bundle();
        bundle.putString("assetTypes", assetTypes);
        bundle.putString("from", "NeedDF");
        Log.d("NeedDF", "assetTypes: " + assetTypes);
        assetTypeDF.setArguments(bundle);
    }

    /**
     * Sends every after value, not just the changed ones, together with need_id, the stored
     * user_id (-1 if missing) and is_free fixed to "true". An empty introduction, description or
     * budget goes as "-1".
     */
    private void requestNeedUpdate() {
        Log.d(TAG, "Need_updating_requested");
        Log.d(TAG, " requestNeedUpdate_budget_after : " + budget_after);
        Map<String, String> params = new HashMap<>();


        params.put("is_free", String.valueOf(true));
        params.put("need_id", "" + need_id);
        params.put("user_id", "" + pref.getLong("user_id", -1));
        params.put("asset_type_code", "" + asset_type_code_after);
        params.put("introduction", introduction_after);
        params.put("description", description_after);
        // The budget travels to the server multiplied by 10 and is divided by 10 when loaded. For
        // example, 5000 entered goes out as 50000. The value is parsed as a long, so the
        // multiplied budget does not overflow.
        if (!Objects.equals(budget_after, "-1")){
            params.put("budget", "" + Long.parseLong(budget_after) * 10);
        } else {
            params.put("budget", budget_after);
        }

        // bitmap is null unless a new photo was picked. The reply arrives as
        // AFTER_EDIT_NEED.
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app-host.example/api/needs/update", bitmap, params, "AFTER_EDIT_NEED");
        new MyErrorController(getContext()).showProgressbar();
    }

    /**
     * Asks the server to drop the stored photo for need_id; the reply, tagged
     * DELETE_NEED_MAIN_PHOTO, resets the photo views.
     */
    private void requestDeletePhoto() {
        Map<String, String> params = new HashMap<>();
        params.put("need_id", "" + need_id);
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app-host.example/api/needs/delete_main_photo", null, params, "DELETE_NEED_MAIN_PHOTO");
        new MyErrorController(getContext()).showProgressbar();
    }

    /**
     * Handles two results: a photo from the FishBun picker and an asset type from
     * AssetTypeDialogFragment. The submit button is made visible on every result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        btSubmit.setVisibility(View.VISIBLE);

        // The picker is limited to one image, so only the first Uri is used.
        if (requestCode == FishBun.FISHBUN_REQUEST_CODE && resultCode == Activity.RESULT_OK && null != data) {
            ArrayList<Uri> pathList = data.getParcelableArrayListExtra("intent_path");
            String path_of_photo = String.valueOf(pathList.get(0));

            Uri uri = Uri.parse(path_of_photo);
            String fileName = MyFileUtils.getFileName(mContext, uri);
            // Takes the extension with its dot, e.g. "photo.png" gives ".png". A name without a
            // dot gives an empty extension.
            String fileExtension = fileName.lastIndexOf(".") >= 0 ? fileName.substring(fileName.lastIndexOf(".")) : "";
            String fileMimeType = MyFileUtils.getMimeType(mContext, uri);
            // The MIME type and the extension must agree: JPEG with .jpg or .jpeg, PNG with .png,
            // BMP with .bmp. The comparison is case-sensitive, so "photo.JPG" reported as
            // image/jpeg is refused and the warning sheet is shown.
            boolean fileCorrectType = Objects.equals(fileMimeType, "image/jpeg") && (Objects.equals(fileExtension, ".jpg") || Objects.equals(fileExtension, ".jpeg")) ||
                    Objects.equals(fileMimeType, "image/png") && Objects.equals(fileExtension, ".png") ||
                    Objects.equals(fileMimeType, "image/bmp") && Objects.equals(fileExtension, ".bmp");


            if (fileCorrectType) {

                Bitmap decodedBitmap = null;
                try {
                    // If the stream fails or cannot be decoded, decodedBitmap stays null and the
                    // method returns, leaving the current photo and state unchanged.
                    InputStream imageStream = requireActivity().getContentResolver().openInputStream(Uri.parse(path_of_photo));
                    decodedBitmap = BitmapFactory.decodeStream(imageStream);
                    imageStream.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (decodedBitmap == null) {
                    return;
                }

                // The compressed bitmap is both the upload payload and bitmap_after. As a new
                // object it never equals bitmap_before, so needNecessaryChanged reports a change
                // even when the same file is picked again.
                bitmap = MyImageUtils.compressBitmap(decodedBitmap, 300, 100);
                bitmap_after = bitmap;

                sivNeedMainPhoto.setImageBitmap(bitmap);

                llChangeNeedMainPhoto.setVisibility(View.GONE);
                llDeleteNeedMainPhoto.setVisibility(View.VISIBLE);

            } else {


                MyCustomBottomSheet.showOk(mContext, res.getString(R.string.warning_image_type), res.getString(R.string.ok), new Callable<Void>() {
                    public Void call() throws Exception {
                        return null;
                    }
                });


            }


        }

        // Only a reply that carries both the code and the title is applied. The title fills the
        // field, which fires its watcher and clears any alert, and the code becomes
        // asset_type_code_after.
        if (requestCode == ASSET_TYPE_DIALOG_REQUEST_CODE) {
            if (data.getExtras().containsKey("selectedAssetTypeCode") && data.getExtras().containsKey("selectedAssetTypeTitle")) {
                selectedAssetTypeCode = data.getExtras().getString("selectedAssetTypeCode");
                selectedAssetTypeTitle = data.getExtras().getString("selectedAssetTypeTitle");
                dsvNeedAssetType.getDsvEtContent().setText(selectedAssetTypeTitle);
                Log.d("requestAssetUpdate", "selectedAssetTypeCode : " + selectedAssetTypeCode);
                asset_type_code_after = selectedAssetTypeCode;
            }
        }
    }


    /**
     * Builds the single callback object that receives every Volley reply for this dialog;
     * notifySuccess switches on the tag given with each request.
     */
    void initVolleyCallback() {
        mResultCallback = new MainActivity.VolleyResult() {

            @Override
            public void notifySuccess(String requestType,String response, String tag) {//response comes as string

                switch (tag) {


                    case "GET_NEED_DATA":
                        Log.i("GET_APPROVED_FREELANCE", "notifySuccess : " + response);
                        new MyErrorController(getContext()).hideProgressbar();
                        // A reply of "[]" means no need was found: the progress bar is hidden, but
                        // the form is not filled and svNeed is not made visible.
                        if (!response.toString().equals("[]")) {
                            currentNeed = new CurrentNeedParser().parseJson(response);

                            //-----------------------------------get_need_data------------------------------------
                            if (!currentNeed.get(0).getIntroduction().equals("-1")) {
                                introduction_before = currentNeed.get(0).getIntroduction();
                                introduction_after = introduction_before;
                                etvNeedIntroduction.getEtvEtContent().setText(currentNeed.get(0).getIntroduction());
                            }else{
                                etvNeedIntroduction.getEtvEtContent().setText("");
                            }

                            if (!currentNeed.get(0).getDescription().equals("-1")) {
                                description_before = currentNeed.get(0).getDescription();
                                description_after = description_before;
                                etvNeedDescription.getEtvEtContent().setText(currentNeed.get(0).getDescription());
                            } else {
                                etvNeedDescription.getEtvEtContent().setText("");
                            }

                            if (!currentNeed.get(0).getBudget().equals("-1")) {
                                // Server budgets are kept and shown divided by 10 with integer
                                // division, so 50000 shows as 5000 and any remainder is dropped.
                                // setText fires the budget TextWatcher, which assigns budget_after
                                // again after the line below.
                                budget_before = ""+Long.parseLong(currentNeed.get(0).getBudget())/10;
                                budget_after = budget_before;
                                etvNeedBudget.getEtvEtContent().setText(budget_before);
                                etvNeedBudget.getEtvLLContent().setVisibility(View.VISIBLE);
                                etvNeedBudget.getEtvCbCheck().setChecked(false);
                                etvNeedBudget.getEtvTvHint().setVisibility(View.VISIBLE);
                            }else{
                                etvNeedBudget.getEtvEtContent().setText("");
                                etvNeedBudget.getEtvLLContent().setVisibility(View.GONE);
                                etvNeedBudget.getEtvCbCheck().setChecked(true);
                                etvNeedBudget.getEtvTvHint().setVisibility(View.GONE);
                                budget_after = "-1";
                            }

                            Log.d(TAG, "currentNeed.get(0).getPhoto : " + currentNeed.get(0).getPhoto());
                            RequestBuilder glideRequest = Glide.with(mContext)
                                    .asDrawable()
                                    .sizeMultiplier(0.05f);

                            // The photo URL joins the storage host, a photos path, a folder
                            // derived from the file name by MyConvertors.convertFileNameToUrl, and
                            // the file name. The host falls back to default_storage_location from
                            // the preferences when the record has none.
                            if (!currentNeed.get(0).getPhoto().equals("-1")) {
                                String storage_host_name = currentNeed.get(0).getStorage_photo_location();
                                if (storage_host_name == null) {
                                    storage_host_name = pref.getString("default_storage_location", "app-host.example");
                                }

                                String storage_host_full_name = "https://" + storage_host_name + "/photos/";
                                String file_name = currentNeed.get(0).getPhoto();
                                String folder_of_file = MyConvertors.convertFileNameToUrl(currentNeed.get(0).getPhoto());


                                mainPhotoUrl = storage_host_full_name + folder_of_file + "/" + file_name;

                            } else {

                                // With no stored photo the camera icon stays on screen and the
                                // controls stay on "change".
                                mainPhotoUrl = "-1";
                                sivNeedMainPhoto.setImageResource(R.drawable.app_ic_camera_light_grey_24);
                            }
                            // Only a stored photo is loaded, as a 150 by 150 center-cropped bitmap
                            // cached on disk in all forms.
                            if (!Objects.equals(mainPhotoUrl, "-1"))
                            Glide.with(mContext).asBitmap()
                                    .load(mainPhotoUrl)
                                    .override(150, 150)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .centerCrop()
                                    .into(new CustomTarget<Bitmap>() {

                                        @Override
                                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                            sivNeedMainPhoto.setImageBitmap(resource);
                                            // Both fields point at the same loaded Bitmap.
                                            // needNecessaryChanged compares bitmap_after and
                                            // bitmap_before by reference, so no change shows until
                                            // the photo is deleted or replaced. This 150px copy is
                                            // not put in bitmap, so an unchanged photo is not
                                            // uploaded over the original.
                                            bitmap_before = resource;
                                            bitmap_after = resource;
                                            llChangeNeedMainPhoto.setVisibility(View.GONE);
                                            llDeleteNeedMainPhoto.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void onLoadCleared(@Nullable Drawable placeholder) {
                                            // this is called when imageView is cleared on lifecycle call or for
                                            // some other reason.
                                        }
                                    });


                            // get asset type
                            if (!Objects.equals(currentNeed.get(0).getAsset_type_code(), "-1")) {
                                asset_type_code_before = currentNeed.get(0).getAsset_type_code();
                                Log.d("GET_ASSET_DATA", "asset_type_code_before : " + asset_type_code_before);
                                asset_type_code_after = asset_type_code_before;


                                dsvNeedAssetType.getDsvEtContent().setText(currentNeed.get(0).getAsset_type_title());
                            }else{
                                dsvNeedAssetType.getDsvEtContent().setText("");
                            }
                            // The form is shown only here, after a non-empty reply has been
                            // applied.
                            svNeed.setVisibility(View.VISIBLE);


                        }

                        break;

                    // A reply other than "error" must be a whole number, which becomes need_id;
                    // any other text makes Long.parseLong throw. dismissDialogs then closes the
                    // dialog and hides the progress bar. On "error" the dialog stays open with its
                    // edits.
                    case "AFTER_EDIT_NEED":

                        Log.i("AFTER_EDITNEED", "notifySuccess : " + response);
                        if (!response.equals("error")) {
                            need_id = Long.parseLong(response);
                            Toast.makeText(mContext, "اطلاعات شما ذخیره شد.", Toast.LENGTH_SHORT).show();
                            dismissDialogs();
                        } else {
                            new MyErrorController(mContext).hideProgressbar();
                            Toast.makeText(mContext, res.getString(R.string.saving_error), Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case "DELETE_NEED_MAIN_PHOTO":
                        Log.i("DELETE_NEED_PHOTO", "notifySuccess : " + response);
                        new MyErrorController(mContext).hideProgressbar();
                        // An "error" reply leaves the photo views as they were; only the progress
                        // bar is hidden.
                        if (!response.equals("error")) {
                            sivNeedMainPhoto.setImageResource(R.drawable.app_ic_camera_light_grey_24);
                            need_photo = "-1";
                            llChangeNeedMainPhoto.setVisibility(View.VISIBLE);
                            llDeleteNeedMainPhoto.setVisibility(View.GONE);

                        }
                }


            }

            @Override
            public void notifyError(String requestType,VolleyError error, String tag) {
                // Hides the progress bar; a failed load or update is told.
                Log.i(TAG, "notifyError: " + error);
                new MyErrorController(mContext).hideProgressbar();
                // Only load and update failures show the connection toast; a failed photo delete
                // just hides the progress bar.
                if (Objects.equals(tag, "GET_NEED_DATA") || Objects.equals(tag, "AFTER_EDIT_NEED")) {
                    Toast.makeText(mContext, res.getString(R.string.check_internet_speed), Toast.LENGTH_SHORT).show();
                }
            }

            // Image responses are not used by this dialog.
            @Override
            public void deliverImageResponse(Bitmap bitmap, String tag) {
            }
        };

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getDialog() must be non-null here, since requireNonNull throws otherwise. Setting
        // windowAnimations gives the dialog window its enter and exit animation.
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

    }

    /**
     * Returns true when any field pair differs, including the asset type code, or when
     * bitmap_after is not the same object as bitmap_before.
     */
    public Boolean needNecessaryChanged() {

        // Example: a need loaded with introduction "abc" has both halves "abc". Typing "abcd"
        // makes this return true, and typing back "abc" returns false again as long as nothing
        // else differs. The back button uses the result to decide whether to ask before closing.
        Log.d("NecessaryChanged", "introduction not changed: " + introduction_after.equals(introduction_before));
        Log.d("NecessaryChanged", "description not changed: " + description_after.equals(description_before));
        Log.d("NecessaryChanged", "bitmap not changed : " + (bitmap_after == bitmap_before));
        Log.d("NecessaryChanged", "bitmap_after: " + bitmap_after);
        Log.d("NecessaryChanged", "bitmap_before: " + bitmap_before);


        return (!introduction_after.equals(introduction_before) || !description_after.equals(description_before) || !budget_after.equals(budget_before) || !asset_type_code_after.equals(asset_type_code_before) || bitmap_after != bitmap_before);
    }


    /**
     * Starts the FishBun album from this fragment for exactly one image, with the camera allowed
     * and GIF excluded; the pick comes back to onActivityResult under FISHBUN_REQUEST_CODE.
     */
    public void changeNeedMainPhoto() {

        FishBun.with(NeedDialogFragment.this)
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
     * Removes the photo only on screen and in memory; the server copy is deleted at submit, and
     * only when a photo had been loaded. Picking a new photo and then deleting it leaves
     * bitmap_before null, so no delete request is sent.
     */
    public void deleteNeedMainPhoto() {
        bitmap = null;
        bitmap_after = null;
        sivNeedMainPhoto.setImageResource(R.drawable.app_ic_camera_light_grey_24);
        need_photo = "-1";
        llChangeNeedMainPhoto.setVisibility(View.VISIBLE);
        llDeleteNeedMainPhoto.setVisibility(View.GONE);


    }

    /**
     * Called after a successful save. It signals the Returning callback with a fixed message so
     * the caller can refresh, then hides the progress bar.
     */
    public void dismissDialogs() {
        dismiss();
        if (returning != null) returning.return_value("first step: hey adapter! refresh userNeedDialog after me!");
        new MyErrorController(getContext()).hideProgressbar();
    }
}
