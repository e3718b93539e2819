/*
 * Collects the essential details of a new asset in a full-screen dialog: a picked file, an asset
 * type, an introduction and, unless the price is free, a price. Then it hands them to
 * AssetFurtherDialogFragment. Each input's listener updates a field that uses -1 or "-1" for unset
 * and then calls checkAndShowSubmitButton, which decides whether Submit is shown. A picked file
 * goes through onActivityResult, which checks its extension and size and posts the size to the
 * server. The cost reply arrives in the callback built by initVolleyCallback and fills the cost
 * row, and Submit also needs that row. The asset type comes back from AssetTypeDialogFragment
 * through the same onActivityResult, keyed by request code.
 */
package ir.renrevex.main.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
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
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.utils.EditTextLinesLimiter;
import ir.renrevex.main.utils.MyAssetUtils;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.MyFileUtils;
import ir.renrevex.main.utils.NumberTextWatcherForThousand;
import ir.renrevex.main.utils.Returning;
import ir.renrevex.main.views.DialogSpinnerView;
import ir.renrevex.main.views.EditTextView;
import ir.renrevex.main.volley.VolleyService;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.StringUtils;

public class AssetEssentialDialogFragment extends DialogFragment {
    private final String TAG = "AssetEssentialDF";

    /**
     * Caller name read from the arguments; the value "CampaignShow" hides the price input, and the
     * value is passed on unchanged to the next dialog.
     */
    String from;
    /**
     * Read from the arguments and, in this class, only logged and forwarded as
     * "registering_is_free".
     */
    boolean registeringIsFree;
    /**
     * Chooses the layout: when true the portfolio switch is shown and price is fixed at 0,
     * otherwise the price input is set up.
     */
    boolean priceIsFree;

    Returning returning;

    Context mContext;
    InputMethodManager imm;
    Resources res;
    SharedPreferences pref;


    LinearLayoutCompat llAssetEssentialSizeCost, llAssetEssentialIsPortfolio;
    /**
     * The two request codes let onActivityResult tell the file picker result (120) apart from the
     * asset type dialog result (130); the limits cap the introduction at 50 characters and 2
     * lines.
     */
    private final int PICK_FILE_RESULT_CODE = 120,
                        ASSET_TYPE_DIALOG_REQUEST_CODE = 130,
                        INTRODUCTION_MAX_LENGTH = 50,
                        INTRODUCTION_MAX_LINES = 2;
    FloatingActionButton fabAssetEssentialHelp;
    EditTextView etvAssetEssentialIntroduction, etvAssetEssentialPrice;
    TextView tvAssetEssentialFileName, tvAssetEssentialFileMaxSize, tvAssetEssentialSizeCost;
    DialogSpinnerView dsvEssentialAssetType;
    String assetTypes;
    SwitchCompat sAssetEssentialIsPortfolio;
    Button btAssetEssentialChooseFile, btAssetEssentialSubmit, btAssetEssentialCancel;

    Uri selectedMainFileUri;
    String selectedMainFilePath;
    /**
     * Size in bytes from MyFileUtils; it is compared with asset_file_max_size_byte and posted to
     * the cost request.
     */
    long selectedMainFileSize = 0;
    String selectedMainFileName = "-1";
    String selectedAssetTypeCode = "-1";
    /**
     * Cost as returned by the server, rounded to an int; it is shown divided by 10 and forwarded
     * unchanged as "main_file_cost".
     */
    int selectedMainFileCost;
    String introduction = "-1";
    /**
     * Price as typed, without separators; -1 means unset and 0 means free, and it is multiplied by
     * 10 when forwarded.
     */
    int price = -1;

    String stickerCategoriesStr;
    String stickersStr;
    String selectedAssetTypeTitle;
    boolean isPortfolio = false;

    int asset_file_max_size_byte,
        userSharePrice,
        assetPriceMin,
        assetPriceMax;

    // VolleyService
    VolleyService mVolleyService;
    /**
     * Built by initVolleyCallback in onCreate before VolleyService is constructed with it.
     */
    MainActivity.VolleyResult mResultCallback = null;

    /**
     * Leaves returning null.
     */
    public AssetEssentialDialogFragment() {
    }

    /**
     * Stores the callback given by the creator of this dialog.
     */
    public AssetEssentialDialogFragment(Returning returning) {
        this.returning = returning;
    }

    /**
     * Supplies the full-screen dialog style for this fragment's dialog.
     */
    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the next line: Java passes the current reference, so a service built
        // first would hold null and never report the cost.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());


        // Assumes arguments were set; an absent boolean key reads as false and an absent string
        // key as null.
        registeringIsFree = getArguments().getBoolean("registeringIsFree");
        priceIsFree = getArguments().getBoolean("priceIsFree");
        from = getArguments().getString("from");
        stickerCategoriesStr = getArguments().getString("sticker_categories_str");
        stickersStr = getArguments().getString("stickers_str");

        Log.d(TAG, "registeringIsFree : " + registeringIsFree);
        Log.d(TAG, "from : " + from);
    }

    @Nullable
    @Override
    @SuppressLint("NotifyDataSetChanged")
    public View onCreateView(@NonNull final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        @SuppressLint("InflateParams")
        View view = inflater.inflate(R.layout.dialog_fragment_asset_essential, container, false);

        mContext = getContext();
        res = getResources();
        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The "loginSharePref" preferences supply the asset type list and the file size limit used
        // below.
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        // Turns off back-press and outside-touch cancelling, so only Cancel or a "close" result
        // from the next dialog dismisses this one.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        // A single space is used when no asset types are stored; the value is passed as is to the
        // type dialog.
        assetTypes = pref.getString("assetTypes", " ");
        asset_file_max_size_byte = pref.getInt("asset_file_max_size_byte", -1);

        // Find views
        fabAssetEssentialHelp = view.findViewById(R.id.fab_asset_essential_help);
        llAssetEssentialIsPortfolio = view.findViewById(R.id.ll_asset_essential_is_portfolio);
        sAssetEssentialIsPortfolio = view.findViewById(R.id.s_asset_essential_is_portfolio);
        btAssetEssentialChooseFile = view.findViewById(R.id.bt_asset_essential_choose_file);
        tvAssetEssentialFileMaxSize = view.findViewById(R.id.tv_asset_essential_file_max_size);
        tvAssetEssentialFileName = view.findViewById(R.id.tv_asset_essential_file_name);
        tvAssetEssentialSizeCost = view.findViewById(R.id.tv_asset_essential_size_cost);
        llAssetEssentialSizeCost = view.findViewById(R.id.ll_asset_essential_size_cost);
        etvAssetEssentialPrice = view.findViewById(R.id.etv_asset_essential_price);
        dsvEssentialAssetType = view.findViewById(R.id.dsv_asset_essential_type);
        etvAssetEssentialIntroduction = view.findViewById(R.id.etv_asset_essential_introduction);
        btAssetEssentialSubmit = view.findViewById(R.id.bt_asset_essential_submit);
        btAssetEssentialCancel = view.findViewById(R.id.bt_asset_essential_cancel);

        // Initial views
        btAssetEssentialSubmit.setVisibility(View.GONE);
        // Cancel starts fully rounded while Submit is hidden; checkAndShowSubmitButton switches it
        // to right-side rounding when Submit appears beside it.
        btAssetEssentialCancel.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_solid_white_border_first_rounded_10));

        // The help button opens the blog dialog for the "AssetEssentialDF" node.
        fabAssetEssentialHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNodeBlogDF("AssetEssentialDF");
            }
        });

        // about portfolio
        sAssetEssentialIsPortfolio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The switch row is only visible in the free-price layout, so the user can only
                // change this there; it is forwarded as "is_portfolio".
                isPortfolio = isChecked;
                if (isChecked){
                    sAssetEssentialIsPortfolio.setTextColor(res.getColor(R.color.app_cyan_color));
                }else {
                    sAssetEssentialIsPortfolio.setTextColor(res.getColor(R.color.app_medium_grey_color));

                }
            }
        });

        // maximum file size in MB
        tvAssetEssentialFileMaxSize.setText(String.format("%.0f", (float)(asset_file_max_size_byte/(1024*1024))) + " MB");

        btAssetEssentialChooseFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseAssetFile();
            }
        });

        // In the free layout price is preset to 0, so Submit needs only file, type, introduction
        // and cost.
        if(priceIsFree){
            llAssetEssentialIsPortfolio.setVisibility(View.VISIBLE);
            etvAssetEssentialPrice.setVisibility(View.GONE);
            price = 0;
        } else {
            llAssetEssentialIsPortfolio.setVisibility(View.GONE);
            etvAssetEssentialPrice.setVisibility(View.VISIBLE);
            // about priceOptions
            etvAssetEssentialPrice.getEtvCbCheck().setVisibility(View.GONE);
            // When opened from "CampaignShow", the price field stays hidden even though the asset
            // is not free. No price is asked there, so price is set to 0 as in the free case, or
            // Submit would never show.
            if (Objects.equals(from, "CampaignShow")){
                etvAssetEssentialPrice.setVisibility(View.GONE);
                price = 0;
            } else {
                etvAssetEssentialPrice.setVisibility(View.VISIBLE);
            }
            // Digits-only keyboard, centered 16sp text for the price.
            etvAssetEssentialPrice.getEtvEtContent().setInputType(InputType.TYPE_CLASS_NUMBER);
            etvAssetEssentialPrice.getEtvEtContent().setTextSize(16);
            etvAssetEssentialPrice.getEtvEtContent().setGravity(Gravity.CENTER);
            // Checking the box clears the input, hides it and sets price to 0 (free). Unchecking
            // reopens the input and forces the keyboard up. Either way the Submit check reruns.
            etvAssetEssentialPrice.getEtvCbCheck().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imm.hideSoftInputFromWindow(etvAssetEssentialPrice.getEtvEtContent().getWindowToken(), 0);
                    if(etvAssetEssentialPrice.getEtvCbCheck().isChecked()){
                        etvAssetEssentialPrice.getEtvEtContent().getText().clear();
                        etvAssetEssentialPrice.getEtvLLContent().setVisibility(View.GONE);
                        etvAssetEssentialPrice.getEtvTvAlert().setText("");
                        etvAssetEssentialPrice.getEtvTvHint().setVisibility(View.GONE);
                        price = 0;
                    }else {
                        etvAssetEssentialPrice.getEtvLLContent().setVisibility(View.VISIBLE);
                        etvAssetEssentialPrice.getEtvTvHint().setVisibility(View.VISIBLE);
                        etvAssetEssentialPrice.getEtvEtContent().requestFocus();
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    }
                    checkAndShowSubmitButton();
                }
            });

            // Clearing sets price back to -1, which hides Submit until a new value is typed.
            etvAssetEssentialPrice.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    etvAssetEssentialPrice.getEtvEtContent().getText().clear();
                    etvAssetEssentialPrice.getEtvTvSubtitle().setText("");
                    etvAssetEssentialPrice.getEtvTvAlert().setText("");
                    price = -1;
                    checkAndShowSubmitButton();
                }
            });

            // Keeps price in step with the text: it parses the digits, enforces the maximum from
            // MyAssetUtils and applies thousand separators.
            etvAssetEssentialPrice.getEtvEtContent().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    Log.d(TAG, "etvAssetEssentialPrice beforeTextChanged start : " + start);
                    Log.d(TAG, "etvAssetEssentialPrice beforeTextChanged count : " + count);
                    Log.d(TAG, "etvAssetEssentialPrice beforeTextChanged after : " + after);
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    Log.d(TAG, "etvAssetEssentialPrice onTextChanged start : " + start);
                    Log.d(TAG, "etvAssetEssentialPrice onTextChanged after : " + before);
                    Log.d(TAG, "etvAssetEssentialPrice onTextChanged count : " + count);
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Created on each change to read the current maximum price.
                    MyAssetUtils myAssetUtils = new MyAssetUtils(mContext);
                    long p_price = 0;
                    // Empty text counts as 0 here; commas are stripped first because the separator
                    // helper inserts them, e.g. "1,250,000" becomes 1250000.
                    if(!s.toString().equals("")){
                        p_price = Long.parseLong(s.toString().replaceAll(",", ""));
                    }
                    Log.d(TAG, "etvAssetEssentialPrice afterTextChanged p_price : " + p_price);

                    // Within the maximum, the separator helper is set up on the field and its
                    // result value becomes price.
                    if(p_price <= myAssetUtils.getAssetPriceMax()){
                        new NumberTextWatcherForThousand(this, etvAssetEssentialPrice.getEtvEtContent());
                        NumberTextWatcherForThousand.setup();
                        if(!etvAssetEssentialPrice.getEtvEtContent().getText().toString().equals("")){
                            Log.d(TAG, "afterTextChanged NumberTextWatcherForThousand.getResultValue() : " + NumberTextWatcherForThousand.getResultValue());
                            price = Integer.parseInt(NumberTextWatcherForThousand.getResultValue());
                        } else{
                            price = -1;
                        }
                    } else {
                        // over the maximum: drop the last typed digit
                        p_price = p_price / 10 ;
                        // setText runs this watcher again with the shorter number, which then
                        // takes the within-maximum branch; with a maximum of 50000000, typing
                        // 500000001 leaves 50000000.
                        etvAssetEssentialPrice.getEtvEtContent().setText("" + p_price);
                        price = (int) p_price;
                    }
                    Log.d(TAG, "afterTextChanged price : " + price);
                    // Runs after every edit so Submit follows the current price.
                    checkAndShowSubmitButton();
                }
            });


        }

        // Both the spinner view and its inner text field open the type picker, so a tap on either
        // works.
        dsvEssentialAssetType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAssetTypeDialog();
            }
        });

        dsvEssentialAssetType.getDsvEtContent().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAssetTypeDialog();
            }
        });

        dsvEssentialAssetType.getDsvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs when the picked title is written in onActivityResult: clears any alert,
                // resets the border and rechecks Submit.
                dsvEssentialAssetType.getDsvLLContent().setBackground(getResources().getDrawable(R.drawable.border_simple_black));
                dsvEssentialAssetType.getDsvTvAlert().setText("");
                checkAndShowSubmitButton();
            }
        });

        // The length filter stops input at 50 characters and the lines limiter keeps it to 2
        // lines.
        etvAssetEssentialIntroduction.getEtvEtContent().setFilters(new InputFilter[] {new InputFilter.LengthFilter(INTRODUCTION_MAX_LENGTH)});
        etvAssetEssentialIntroduction.getEtvEtContent().addTextChangedListener(new EditTextLinesLimiter(etvAssetEssentialIntroduction.getEtvEtContent(), INTRODUCTION_MAX_LINES));

        // Clearing sets introduction back to "-1", which hides Submit.
        etvAssetEssentialIntroduction.getEtvIvClear().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etvAssetEssentialIntroduction.getEtvEtContent().getText().clear();
                etvAssetEssentialIntroduction.getEtvTvSubtitle().setText("");
                introduction = "-1";
                checkAndShowSubmitButton();
            }
        });
        etvAssetEssentialIntroduction.getEtvEtContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                etvAssetEssentialIntroduction.getEtvTvAlert().setText("");
                etvAssetEssentialIntroduction.getEtvLLContent().setBackground(getResources().getDrawable(R.drawable.border_simple_black));
                // Any non-empty text counts as set, including text of only spaces.
                if(!etvAssetEssentialIntroduction.getEtvEtContent().getText().toString().equals("")){
                    introduction = etvAssetEssentialIntroduction.getEtvEtContent().getText().toString();
                }else {
                    introduction = "-1";
                }
                // Shows a counter such as "12/50" under the field.
                etvAssetEssentialIntroduction.getEtvTvSubtitle().setText(s.length() + "/" + INTRODUCTION_MAX_LENGTH);

                checkAndShowSubmitButton();
            }
        });

        btAssetEssentialCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without sending anything back.
                dismiss();
            }
        });

        btAssetEssentialSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "on submit :  from : " + from);
                Log.d(TAG, "on submit :  registeringIsFree : " + registeringIsFree);
                Log.d(TAG, "on submit :  selectedFileUri : " + selectedMainFileUri);
                // Submit only shows with a file name set, and every path that clears the uri also
                // resets the name, so the uri is non-null here.
                Log.d(TAG, "on submit :  selectedFileUri.toString() : " + selectedMainFileUri.toString());
                Log.d(TAG, "on submit :  Uri.parse(selectedFileUri.toString()) : " + Uri.parse(selectedMainFileUri.toString()));
                Log.d(TAG, "on submit :  selectedFileCost : " + selectedMainFileCost);
                Log.d(TAG, "on submit :  selectedAssetTypeCode : " + selectedAssetTypeCode);
                Log.d(TAG, "on submit :  price : " + (price * 10));
                Log.d(TAG, "on submit :  introduction : " + introduction);
                MyAssetUtils myAssetUtils = new MyAssetUtils(mContext);
                // Checks run in order: file against chosen type, then minimum price, then maximum
                // price. The first failure shows a bottom sheet and stops, and the dialog stays
                // open.
                if(!myAssetUtils.assetTypeIsTrue(selectedMainFileUri, selectedAssetTypeCode)){
                    MyCustomBottomSheet.showOk(mContext,
                            res.getString(R.string.asset_type_no_match_warning_message_line_1) + "\n" +
                                    res.getString(R.string.asset_type_no_match_warning_message_line_2) + " " +
                                    myAssetUtils.getAssetTypeDetails(selectedAssetTypeCode) + " " +
                                    res.getString(R.string.asset_type_no_match_warning_message_line_3),
                            res.getString(R.string.ok),
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    return null;
                                }
                            }
                    );
                } else if(price != 0 && !myAssetUtils.assetPriceMinIsTrue(price)) {
                    MyCustomBottomSheet.showOk(mContext,
                            res.getString(R.string.asset_essential_min_price) + " " + MyConvertors.enToFa(String.format("%,d", myAssetUtils.getAssetPriceMin())) + " " + res.getString(R.string.toman),
                            res.getString(R.string.ok),
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    return null;
                                }
                            }
                    );
                } else if (!myAssetUtils.assetPriceMaxIsTrue(price)){
                    MyCustomBottomSheet.showOk(mContext,
                            res.getString(R.string.asset_essential_max_price) + " " + MyConvertors.enToFa(String.format("%,d", myAssetUtils.getAssetPriceMax())) + " " + res.getString(R.string.toman),
                            res.getString(R.string.ok),
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    return null;
                                }
                            }
                    );
                } else{
                    // When the next dialog reports "close", this dialog closes too.
                    AssetFurtherDialogFragment assetFurtherDF = new AssetFurtherDialogFragment(result -> {
                        if (result.equals("close")){
                            dismiss();
                        }
                    });
                    // show() only commits a transaction, so the arguments set just after are in
                    // place by the time the new fragment is created.
                    assetFurtherDF.show(requireActivity().getSupportFragmentManager(), "AssetFurtherDF");
                    Bundle args = new Bundle();
                    args.putString("from", from);
                    args.putBoolean("registering_is_free", registeringIsFree);
                    args.putString("sticker_categories_str", stickerCategoriesStr);
                    args.putString("stickers_str", stickersStr);
                    args.putBoolean("is_portfolio", isPortfolio);
                    args.putString("main_file_uri_string", selectedMainFileUri.toString());
                    args.putInt("main_file_cost", selectedMainFileCost);
                    args.putString("asset_type_code", selectedAssetTypeCode);
                    // The price is forwarded multiplied by 10, e.g. 25000 becomes 250000.
                    args.putInt("price", price * 10);
                    args.putString("introduction", introduction);
                    assetFurtherDF.setArguments(args);
                }

            }
        });

        return view;
    }

    /**
     * Opens the system chooser for any openable file of any MIME type; the pick returns to
     * onActivityResult with code 120.
     */
    public void chooseAssetFile() {
        Intent intentChooseFile = new Intent(Intent.ACTION_GET_CONTENT);
        intentChooseFile.addCategory(Intent.CATEGORY_OPENABLE);
        intentChooseFile.setType("*/*");
        startActivityForResult(Intent.createChooser(intentChooseFile,"فایل را انتخاب کنید"), PICK_FILE_RESULT_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult requestCode : " + requestCode);
        Log.d(TAG, "onActivityResult resultCode : " + resultCode);
        Log.d(TAG, "onActivityResult requestCode == PICK_FILE_RESULT_CODE : " + (requestCode == PICK_FILE_RESULT_CODE));
        Log.d(TAG, "onActivityResult resultCode == Activity.RESULT_OK : " + (resultCode == Activity.RESULT_OK));
        // Only a successful pick is handled; a cancelled picker leaves the previous selection as
        // it was.
        if (requestCode == PICK_FILE_RESULT_CODE && resultCode == Activity.RESULT_OK) {
            selectedMainFileUri = data.getData();
            Log.d(TAG, "onActivityResult selectedFileUri : " + selectedMainFileUri);
            selectedMainFilePath = selectedMainFileUri.getPath();
            Log.d(TAG, "onActivityResult selectedFilePath : " + selectedMainFilePath);
            Log.i("APP_PREFERENCES", "asset_file_max_size_byte : " + pref.getInt("asset_file_max_size_byte", -1));

            // Examples: test.png gives dot index 4 and one dot; TestImage.jpg gives index 9 and
            // one dot.
            selectedMainFileName = MyFileUtils.getFileName(mContext, selectedMainFileUri); // exp: test.png , TestImage.jpg
            int lastIndexOfDot = selectedMainFileName.lastIndexOf("."); // exp: 4 , 9
            int countOfDots = StringUtils.countMatches(selectedMainFileName, "."); // exp: 1 , 1
            MyAssetUtils myAssetUtils = new MyAssetUtils(mContext);

            try {
                selectedMainFileSize = MyFileUtils.getFileSize(mContext, selectedMainFileUri); // exp: 155914 Byte
            } catch (FileNotFoundException e) {
                // An unreadable uri clears the selection, warns the user and ends this callback.
                Log.e(TAG, "onActivityResult getFileSize : " + e);
                selectedMainFileUri = null;
                selectedMainFileName = "-1";
                checkAndShowSubmitButton();
                MyCustomBottomSheet.showOk(mContext, res.getString(R.string.action_failed), res.getString(R.string.ok),
                        new Callable<Void>() {@Override public Void call() throws Exception {return null;}});
                return;
            }

            // The name must have exactly one dot: "photo.png" passes, "README" (no dot) and
            // "a.tar.gz" (two dots) are rejected.
            if (lastIndexOfDot != -1 && countOfDots <= 1){
                // A file over the limit clears the selection, so Submit hides before the warning
                // shows.
                if (selectedMainFileSize > asset_file_max_size_byte){
                    selectedMainFileUri = null;
                    selectedMainFileName = "-1";
                    checkAndShowSubmitButton();
                    MyCustomBottomSheet.showOk(mContext,
                            res.getString(R.string.warning_file_size),
                            res.getString(R.string.ok),
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    return null;
                                }
                            }
                    );
                }else {
                    // Integer division before formatting: 155914 bytes shows as "152 kB".
                    tvAssetEssentialFileName.setText(selectedMainFileName + "   ( " + String.format("%.0f", (float) (selectedMainFileSize / 1024)) + " kB )");

                    Log.d(TAG, " selectedFileUri : " + selectedMainFileUri);
                    Log.d(TAG, " selectedFileName : " + selectedMainFileName);
                    Log.d(TAG, " selectedFilePath : " + selectedMainFilePath);
                    Log.d(TAG, " selectedFileSize : " + selectedMainFileSize);


                    String url = "https://assets-api.example/api/assets/calculate_cost_by_size";
                    final Map<String, String> postParams = new HashMap<>();

                    // The size is sent as a decimal string of bytes.
                    postParams.put("size", "" + selectedMainFileSize);

                    // The reply is tagged "CALCULATE_COST" and handled in notifySuccess, which
                    // fills the cost row.
                    mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, url, null, postParams, "CALCULATE_COST");

                    // Hiding the cost row keeps Submit hidden until the new file's cost arrives,
                    // so a previous file's cost cannot be submitted.
                    llAssetEssentialSizeCost.setVisibility(View.GONE);

                    checkAndShowSubmitButton();
                }
            } else {
                // With a rejected extension the new uri and name stay set until the user taps OK;
                // only then is the selection cleared and Submit rechecked.
                String message = res.getString(R.string.warning_file_extension);
                MyCustomBottomSheet.showOk(mContext,
                        message,
                        res.getString(R.string.ok),
                        new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                selectedMainFileUri = null;
                                selectedMainFileName = "-1";
                                checkAndShowSubmitButton();
                                return null;
                            }
                        }
                );
            }
        }

        // Results from the type dialog, which targets this fragment with code 130. Both keys must
        // be present, otherwise the previous type is kept.
        if (requestCode == ASSET_TYPE_DIALOG_REQUEST_CODE){
            if (data.getExtras().containsKey("selectedAssetTypeCode") && data.getExtras().containsKey("selectedAssetTypeTitle")){
                selectedAssetTypeCode = data.getExtras().getString("selectedAssetTypeCode");
                selectedAssetTypeTitle = data.getExtras().getString("selectedAssetTypeTitle");
                // Writing the title also triggers the type field's watcher, which clears its
                // alert.
                dsvEssentialAssetType.getDsvEtContent().setText(selectedAssetTypeTitle);
                Log.d("requestAssetUpdate", "selectedAssetTypeCode : " + selectedAssetTypeCode);
                checkAndShowSubmitButton();
            }
        }


    }

    /**
     * Registers this fragment as target so the choice comes back to onActivityResult, then passes
     * the stored type list and this dialog's name.
     */
    private void showAssetTypeDialog() {
        AssetTypeDialogFragment assetTypeDF = new AssetTypeDialogFragment();
        assetTypeDF.setTargetFragment(this, ASSET_TYPE_DIALOG_REQUEST_CODE);
        assetTypeDF.show(requireActivity().getSupportFragmentManager(), "editAssetType");
        Bundle args = new Bundle();
        args.putString("assetTypes", assetTypes);
        args.putString("from", "AssetEssentialDF");
        Log.d(TAG, "assetTypes: " + assetTypes);
        assetTypeDF.setArguments(args);
    }

    /**
     * Shows or hides Submit from the current state and restyles Cancel to match; every input
     * change calls it.
     */
    private void checkAndShowSubmitButton(){
        Log.i(TAG, "checkAndShowSubmitButton");
        Log.d(TAG, "checkAndShowSubmitButton selectedMainFileName : " + selectedMainFileName);
        Log.d(TAG, "checkAndShowSubmitButton price : " + price);
        Log.d(TAG, "checkAndShowSubmitButton selectedAssetTypeCode : " + selectedAssetTypeCode);
        Log.d(TAG, "checkAndShowSubmitButton introduction : " + introduction);
        // Submit appears only when all four inputs are set and the file cost row is shown. "-1"
        // means unset for the file name, type code and introduction, and -1 means unset for the
        // price. A price of 0 counts as set and means free.
        if (!Objects.equals(selectedMainFileName, "-1") && price != -1 && !Objects.equals(selectedAssetTypeCode, "-1") && !Objects.equals(introduction, "-1")
                && llAssetEssentialSizeCost.getVisibility() == View.VISIBLE){
            btAssetEssentialSubmit.setVisibility(View.VISIBLE);
            // With Submit visible, Cancel takes the right-side rounded background so the two
            // buttons sit as a pair.
            btAssetEssentialCancel.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_solid_white_border_first_rounded_right_10));
        }else{
            btAssetEssentialSubmit.setVisibility(View.GONE);
            btAssetEssentialCancel.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_solid_white_border_first_rounded_10));
        }
    }

    /**
     * Builds the result listener handed to VolleyService; it only acts on the cost reply.
     */
    void initVolleyCallback() {
        mResultCallback = new MainActivity.VolleyResult() {
            @SuppressLint("SetTextI18n")
            @Override
            public void notifySuccess(String api, String response, String volley_tag) {
                // Only the "CALCULATE_COST" tag is handled; replies with any other tag are
                // ignored.
                switch (volley_tag){
                    case "CALCULATE_COST":
                        Log.i("CALCULATE_COST", "notifySuccess : " + response);
                        // The reply body is parsed as a float and rounded, e.g. "12345.6" becomes
                        // 12346.
                        selectedMainFileCost = Math.round(Float.parseFloat(response));
                        Log.i("CALCULATE_COST", "selectedMainFileCost : " + selectedMainFileCost);
                        // Shown divided by 10 with integer division, grouped and passed through
                        // MyConvertors.enToFa: 12346 displays as "1,234" with the toman label.
                        tvAssetEssentialSizeCost.setText(MyConvertors.enToFa(
                                String.format("%,d", (selectedMainFileCost / 10))
                                        + "   " + res.getString(R.string.toman)));
                        // Showing the row is what lets checkAndShowSubmitButton accept the file.
                        llAssetEssentialSizeCost.setVisibility(View.VISIBLE);
                        checkAndShowSubmitButton();
                        break;
                }
            }

            @Override
            public void notifyError(String api, VolleyError error, String volley_tag) {
                // Errors are only logged; the cost row stays hidden, so Submit stays hidden until
                // a later pick gets a cost.
                Log.i(TAG, "notifyError: " + error);
            }

            @Override
            public void deliverImageResponse(Bitmap response, String api) {

            }
        };
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets the dialog window's enter and exit animation style.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    /**
     * Opens the help blog dialog for the given node tag, naming this dialog as the caller; its
     * result is ignored.
     */
    private void openNodeBlogDF(String node_tag) {
        NodeBlogsDialogFragment nodeBlogDF = new NodeBlogsDialogFragment(new Returning() {
            @Override
            public void return_value(String result) {

            }
        });
        nodeBlogDF.show(requireActivity().getSupportFragmentManager(), "NodeBlogDF");
        Bundle args = new Bundle();
        args.putString("node_tag", node_tag);
        args.putString("from", TAG);
        nodeBlogDF.setArguments(args);
    }
}
