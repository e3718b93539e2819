/*
 * Lets the user pick a sticker for an asset being registered, preview it with its text, images and
 * colours, optionally recolour it, and then pass everything to an invoice dialog. onCreate copies
 * the asset fields and two JSON strings (sticker categories and stickers) out of the arguments.
 * onCreateView wires the listeners, builds one filter chip per category and fills a three-column
 * sticker grid. A choice from the grid or from the sticker bank dialog arrives as a pipe-separated
 * record; fetchSelectedStickerData splits it into fields, then fills the preview and the colour
 * palettes. Submit forwards the asset fields plus the sticker cost, record and colours; when the
 * invoice reports "close", the Returning callback gets "close" and this dialog dismisses.
 */
package ir.renrevex.main.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ir.renrevex.main.R;
import ir.renrevex.main.adapters.StickerAdapter;
import ir.renrevex.main.models.Sticker;
import ir.renrevex.main.models.StickerCategory;
import ir.renrevex.main.parsers.StickerCategoryParser;
import ir.renrevex.main.parsers.StickerParser;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.Returning;

import java.util.ArrayList;
import java.util.Objects;

public class AssetStickerDialogFragment extends DialogFragment {

    private final String TAG = "AssetStickerDF";
    String from;
    /**
     * Asset values read from the arguments in onCreate, logged, and forwarded unchanged under the
     * same keys when submit opens the invoice.
     */
    boolean registeringIsFree = false;
    boolean isPortfolio = false;
    String mainFileUriString, assetTypeCode, introduction, bitmapPathString, slogan, description, presentFileUriString;
    int mainFileCost, price, presentFileCost;
    Returning returning;
    StickerAdapter stickerAdapter;
    ArrayList<Sticker> stickers;
    ArrayList<StickerCategory> stickerCategories;
    ChipGroup cg_category;
    RecyclerView stickersRecycler;
    NestedScrollView svAssetSticker, svAssetStickerRecyclerContainer;
    LinearLayoutCompat llAssetStickerCategoriesContainer, llAssetStickerSticker, llAssetStickerSelectedStickerCode, llAssetStickerButtonsContainer, llAssetStickerSelectBackColor, llAssetStickerSelectTextColor;
    Button btAssetStickerSubmit, btAssetStickerBack, btAssetStickerMore;
    ImageView ivAssetStickerStickerImageRight, ivAssetStickerStickerImageLeft, ivAssetStickerImage, ivAssetStickerDelete;
    Chip cpAssetStickerRemoveFilters, cpAssetStickerShowFilters;
    View vAssetStickerSelectBackColor, vAssetStickerSelectTextColor, vAssetStickerProgressbarUpper, vAssetStickerProgressbarLower;
    Resources res;
    Context mContext;
    SharedPreferences pref;
    ProgressBar pbAssetStickerProgressbar;
    TextView tvAssetStickerSelectedStickerCode, tvAssetStickerSelectedStickerPrice, tvAssetStickerStickerText, tv_asset_sticker_select_back_color;
    CardView cvAssetStickerSticker;
    FloatingActionButton fabAssetStickerHelp;

    /**
     * Only selectedStickerDataString starts as "-1"; the other fields here stay null until
     * onCreate or fetchSelectedStickerData fills them.
     */
    String stickerCategoriesStr, stickersStr, selectedStickerCode, selectedStickerCategoryCode, selectedStickerImageLeft,
            selectedStickerImageRight, selectedStickerText, selectedStickerTextColor, selectedStickerBackColor, selectedStickerDataString = "-1";
    /**
     * "-1" marks that no sticker is chosen; the delete handler restores it.
     */
    String selectedStickerId = "-1";

    /**
     * -1 is the "nothing chosen" colour; as an int colour it is 0xFFFFFFFF, opaque white, so the
     * colour pickers open at white before any sticker sets a value. The price 0 is what submit
     * sends as sticker_cost when nothing is chosen.
     */
    int selectedStickerPrice = 0, selectedTextColor = -1, selectedBackColor = -1;

    /**
     * With this constructor returning stays null, which is why the invoice's "close" path checks
     * it before use.
     */
    public AssetStickerDialogFragment() {
    }

    public AssetStickerDialogFragment(Returning returning) {
        this.returning = returning;
    }

    /**
     * Gives the dialog the full-screen style instead of the default floating dialog window.
     */
    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    /**
     * getArguments() must be non-null here. Missing keys fall back to the Bundle defaults: null
     * strings, 0 ints and false booleans.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        from = getArguments().getString("from");
        registeringIsFree = getArguments().getBoolean("registering_is_free");
        isPortfolio = getArguments().getBoolean("is_portfolio");
        stickerCategoriesStr = getArguments().getString("sticker_categories_str");
        stickersStr = getArguments().getString("stickers_str");

        mainFileUriString = getArguments().getString("main_file_uri_string");
        mainFileCost = getArguments().getInt("main_file_cost");
        assetTypeCode = getArguments().getString("asset_type_code");
        price = getArguments().getInt("price");
        introduction = getArguments().getString("introduction");
        bitmapPathString = getArguments().getString("bitmap_path_string");
        slogan = getArguments().getString("slogan");
        description = getArguments().getString("description");
        presentFileUriString = getArguments().getString("present_file_uri_string");
        presentFileCost = getArguments().getInt("present_file_cost");

        Log.d(TAG, "onCreate :  from : " + from);
        Log.d(TAG, "onCreate :  registeringIsFree : " + registeringIsFree);
        Log.d(TAG, "onCreate :  isPortfolio : " + isPortfolio);
        Log.d(TAG, "onCreate :  selectedFileUriString : " + mainFileUriString);
        Log.d(TAG, "onCreate :  selectedFileCost : " + mainFileCost);
        Log.d(TAG, "onCreate :  selectedAssetTypeCode : " + assetTypeCode);
        Log.d(TAG, "onCreate :  price : " + price);
        Log.d(TAG, "onCreate :  bitmapPathString : " + bitmapPathString);
        Log.d(TAG, "onCreate :  slogan : " + slogan);
        Log.d(TAG, "onCreate :  description : " + description);
        Log.d(TAG, "onCreate :  presentFileUriString : " + presentFileUriString);
        Log.d(TAG, "onCreate :  presentFileCost : " + presentFileCost);

    }

    /**
     * setupViews must run before setStickerCategories and setStickers, because both use the views
     * it looks up. Chip clicks later use the adapter that setStickers creates.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_fragment_asset_sticker, container, false);

        mContext = getContext();
        res = getResources();
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);

        // Cancel and outside touches are disabled, so the dialog closes only through the back
        // button or the invoice's "close" result.
        Objects.requireNonNull(getDialog()).setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        setupViews(view);

        setStickerCategories();
        setStickers();

        return view;
    }

    private void setupViews(View view) {

        tv_asset_sticker_select_back_color = view.findViewById(R.id.tv_asset_sticker_select_back_color);
        svAssetSticker = view.findViewById(R.id.sv_asset_sticker);
        svAssetStickerRecyclerContainer = view.findViewById(R.id.sv_asset_sticker_recycler_container);
        fabAssetStickerHelp = view.findViewById(R.id.fab_asset_sticker_help);

        llAssetStickerSticker = view.findViewById(R.id.ll_asset_sticker_sticker);
        pbAssetStickerProgressbar = view.findViewById(R.id.pb_asset_sticker_progressbar);
        cvAssetStickerSticker = view.findViewById(R.id.cv_asset_sticker_sticker);
        ivAssetStickerStickerImageRight = view.findViewById(R.id.iv_asset_sticker_sticker_image_right);
        ivAssetStickerStickerImageLeft = view.findViewById(R.id.iv_asset_sticker_sticker_image_left);
        tvAssetStickerStickerText = view.findViewById(R.id.tv_asset_sticker_sticker_text);
        tvAssetStickerSelectedStickerPrice = view.findViewById(R.id.tv_asset_sticker_selected_sticker_price);
        llAssetStickerSelectedStickerCode = view.findViewById(R.id.ll_asset_sticker_selected_sticker_code);
        tvAssetStickerSelectedStickerCode = view.findViewById(R.id.tv_asset_sticker_selected_sticker_code);

        llAssetStickerCategoriesContainer = view.findViewById(R.id.ll_asset_sticker_categories_container);

        cpAssetStickerRemoveFilters = view.findViewById(R.id.cp_asset_sticker_remove_filters);
        ivAssetStickerDelete = view.findViewById(R.id.iv_asset_sticker_delete);

        llAssetStickerSelectBackColor = view.findViewById(R.id.ll_asset_sticker_select_back_color);
        vAssetStickerSelectBackColor = view.findViewById(R.id.v_asset_sticker_select_back_color);
        llAssetStickerSelectTextColor = view.findViewById(R.id.ll_asset_sticker_select_text_color);
        vAssetStickerSelectTextColor = view.findViewById(R.id.v_asset_sticker_select_text_color);
        stickersRecycler = view.findViewById(R.id.rv_asset_sticker);

        llAssetStickerButtonsContainer = view.findViewById(R.id.ll_asset_sticker_buttons_container);
        btAssetStickerSubmit = view.findViewById(R.id.bt_asset_sticker_submit);
        btAssetStickerBack = view.findViewById(R.id.bt_asset_sticker_back);
        btAssetStickerMore = view.findViewById(R.id.bt_asset_sticker_more);

        // The help button opens the blog dialog with this dialog's own tag as the node.
        fabAssetStickerHelp.setOnClickListener(view1 -> openNodeBlogDF("AssetStickerDF"));

        // The nested scroll views share touches. A touch on the outer view clears the parent's
        // no-intercept request, so the page scrolls again.
        svAssetSticker.setOnTouchListener((view12, motionEvent) -> {
            svAssetStickerRecyclerContainer.getParent().requestDisallowInterceptTouchEvent(false);
            return false;
        });
        // A touch on the inner recycler container asks its parent not to intercept, so the grid
        // scrolls on its own. Returning false lets both views still handle the event normally.
        svAssetStickerRecyclerContainer.setOnTouchListener((view15, motionEvent) -> {
            view15.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        });

        // Hides the reset chip and clears the category filter by refiltering with every category
        // code.
        cpAssetStickerRemoveFilters.setOnClickListener(view18 -> {
            cpAssetStickerRemoveFilters.setVisibility(View.GONE);
            refreshStickerFilter();
        });

        // Resets the preview and the selection state to their defaults. After this, submit sends
        // "-1" as the record, 0 as the cost and -1 for both colours.
        ivAssetStickerDelete.setOnClickListener(view19 -> {
            llAssetStickerSelectTextColor.setVisibility(View.INVISIBLE);
            llAssetStickerSelectBackColor.setVisibility(View.INVISIBLE);
            ivAssetStickerStickerImageRight.setVisibility(View.GONE);
            ivAssetStickerStickerImageLeft.setVisibility(View.GONE);
            tvAssetStickerStickerText.setVisibility(View.GONE);
            tvAssetStickerStickerText.setTextColor(Color.BLACK);
            llAssetStickerSticker.setBackgroundColor(Color.TRANSPARENT);
            llAssetStickerSelectedStickerCode.setVisibility(View.INVISIBLE);
            tvAssetStickerSelectedStickerPrice.setVisibility(View.INVISIBLE);

            selectedStickerId = "-1";
            selectedStickerPrice = 0;
            selectedStickerDataString = "-1";
            selectedTextColor = -1;
            selectedBackColor = -1;
            ivAssetStickerDelete.setVisibility(View.GONE);
        });

        btAssetStickerMore.setOnClickListener(view110 -> openStickerBankDF());

        // Submit opens the invoice whether or not a sticker is chosen; the invoice gets the
        // sticker values in whatever state they are at that moment.
        btAssetStickerSubmit.setOnClickListener(view113 -> {

            Log.d(TAG, "on submit :  from : " + from);
            Log.d(TAG, "on submit :  registeringIsFree : " + registeringIsFree);
            Log.d(TAG, "on submit :  isPortfolio : " + isPortfolio);
            Log.d(TAG, "on submit :  mainFileUriString : " + mainFileUriString);
            Log.d(TAG, "on submit :  mainFileCost : " + mainFileCost);
            Log.d(TAG, "on submit :  assetTypeCode : " + assetTypeCode);
            Log.d(TAG, "on submit :  price : " + price);
            Log.d(TAG, "on submit :  introduction : " + introduction);
            Log.d(TAG, "on submit :  bitmapPathString : " + bitmapPathString);
            Log.d(TAG, "on submit :  slogan : " + slogan);
            Log.d(TAG, "on submit :  description : " + description);
            Log.d(TAG, "on submit :  presentFileUriString : " + presentFileUriString);
            Log.d(TAG, "on submit :  presentFileCost : " + presentFileCost);
            Log.d(TAG, "on submit :  selectedStickerId : " + selectedStickerId);
            Log.d(TAG, "on submit :  selectedStickerPrice : " + selectedStickerPrice);
            Log.d(TAG, "on submit :  selectedStickerDataString : " + selectedStickerDataString);

            // Only the "close" result is handled. It is passed up through returning before this
            // dialog dismisses, so both dialogs close together.
            AssetInvoiceDialogFragment assetInvoiceDialogFragment = new AssetInvoiceDialogFragment(result -> {
                if (result.equals("close")) {
                    if (returning != null) returning.return_value("close");
                    dismiss();
                }
            });
            // The arguments are attached right after show(). The show transaction is committed
            // asynchronously, so the values should be in place by the time the invoice's onCreate
            // reads them.
            assetInvoiceDialogFragment.show(requireActivity().getSupportFragmentManager(), "AssetInvoiceDF");
            Bundle args = new Bundle();
            args.putString("from", from);
            args.putBoolean("registering_is_free", registeringIsFree);
            args.putBoolean("is_portfolio", isPortfolio);
            args.putString("main_file_uri_string", mainFileUriString);
            args.putInt("main_file_cost", mainFileCost);
            args.putString("asset_type_code", assetTypeCode);
            args.putInt("price", price);
            args.putString("introduction", introduction);
            args.putString("bitmap_path_string", bitmapPathString);
            args.putString("slogan", slogan);
            args.putString("description", description);
            args.putString("present_file_uri_string", presentFileUriString);
            args.putInt("present_file_cost", presentFileCost);
            // The sticker keys carry the parsed price, the raw pipe-separated record and the
            // colour ints, either from the picker or from the record.
            args.putInt("sticker_cost", selectedStickerPrice);
            args.putString("sticker_data_string", selectedStickerDataString);
            args.putInt("sticker_text_color", selectedTextColor);
            args.putInt("sticker_back_color", selectedBackColor);
            assetInvoiceDialogFragment.setArguments(args);

        });

        // Back dismisses without notifying returning.
        btAssetStickerBack.setOnClickListener(view114 -> dismiss());

        // The colour is stored and the preview changes only on confirm; "leave" keeps the earlier
        // value.
        llAssetStickerSelectBackColor.setOnClickListener(view115 -> ColorPickerDialogBuilder
                .with(mContext)
                .setTitle(res.getString(R.string.choose))
                .initialColor(selectedBackColor)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    // Moving the wheel only logs; nothing is stored until the positive button is
                    // pressed.
                    @Override
                    public void onColorSelected(int selectedColor) {
                        Log.d(TAG, "onColorSelected: 0x " + Integer.toHexString(selectedColor));
                    }
                })
                .setPositiveButton(res.getString(R.string.confirm), new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        Log.d(TAG, "ok clicked. selectedColor: " + Integer.toHexString(selectedColor));
                        selectedBackColor = selectedColor;
                        vAssetStickerSelectBackColor.setBackgroundColor(selectedColor);
                        llAssetStickerSticker.setBackgroundColor(selectedColor);
                    }
                })
                .setNegativeButton(res.getString(R.string.leave), new DialogInterface.OnClickListener() {
                    // Leave does nothing, so the earlier colour stays.
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .build()
                .show());

        // Same flow as the back colour: the field and the preview change only on confirm.
        llAssetStickerSelectTextColor.setOnClickListener(view116 -> ColorPickerDialogBuilder
                .with(mContext)
                .setTitle(res.getString(R.string.choose))
                .initialColor(selectedTextColor)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    // As with the back colour, changes on the wheel are only logged.
                    @Override
                    public void onColorSelected(int selectedColor) {
                        Log.d(TAG, "onColorSelected: 0x " + Integer.toHexString(selectedColor));
                    }
                })
                .setPositiveButton(res.getString(R.string.confirm), new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        Log.d(TAG, "ok clicked. selectedColor: " + Integer.toHexString(selectedColor));
                        selectedTextColor = selectedColor;
                        vAssetStickerSelectTextColor.setBackgroundColor(selectedColor);
                        tvAssetStickerStickerText.setTextColor(selectedColor);
                    }
                })
                .setNegativeButton(res.getString(R.string.leave), new DialogInterface.OnClickListener() {
                    // Leave keeps the previous text colour.
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .build()
                .show());
    }

    /**
     * Opens the sticker bank dialog as a second way to choose a sticker. It receives this dialog's
     * tag and the raw categories JSON so it can offer the same categories.
     */
    private void openStickerBankDF() {
        Bundle bundle = new Bundle();

        // "has_data" and "no_data" are status messages, not a choice. Any other non-empty value is
        // treated as a sticker record.
        StickerBankDialogFragment stickerBankDialogFragment = new StickerBankDialogFragment(returnString -> {
            if (!Objects.equals(returnString, "has_data") && !Objects.equals(returnString, "no_data")
                    && returnString != null && !returnString.isEmpty()) {
                // Shows the palettes and the price, then parses the record.
                // copySelectedStickerToPalettes may hide the palettes again for free stickers.
                selectedStickerDataString = returnString;
                llAssetStickerSelectTextColor.setVisibility(View.VISIBLE);
                llAssetStickerSelectBackColor.setVisibility(View.VISIBLE);
                tvAssetStickerSelectedStickerPrice.setVisibility(View.VISIBLE);

                fetchSelectedStickerData();

            }
        });
        // The bundle is attached after show(), following the same pattern as the invoice.
        stickerBankDialogFragment.show(requireActivity().getSupportFragmentManager(), "StickerBankDF");
        bundle.putString("from", TAG);
        bundle.putString("stickerCategoriesStr", stickerCategoriesStr);
        stickerBankDialogFragment.setArguments(bundle);
    }

    /**
     * Parses the categories JSON passed in the arguments and turns each category into a filter
     * chip.
     */
    private void setStickerCategories() {

        Log.i(TAG, "getStickerCategories()");

        llAssetStickerCategoriesContainer.setVisibility(View.VISIBLE);
        svAssetStickerRecyclerContainer.setVisibility(View.VISIBLE);
        stickerCategories = new StickerCategoryParser().parseJson(stickerCategoriesStr);
        arrangeStickerCategoryChips();
    }

    /**
     * Parses the stickers JSON into the grid. The adapter is created with an empty list and filled
     * through replaceData, so the adapter controls how it keeps the data.
     */
    private void setStickers() {
        Log.d(TAG, "setStickers stickersStr : " + stickersStr);
        llAssetStickerCategoriesContainer.setVisibility(View.VISIBLE);
        svAssetStickerRecyclerContainer.setVisibility(View.VISIBLE);
        stickers = new StickerParser().parseJson(stickersStr);

        Log.d(TAG, "setStickers stickersStr : " + stickersStr);

        // Unlike the bank callback, this one does not reject null or empty strings.
        // fetchSelectedStickerData skips both, but the palettes and the price are made visible
        // first.
        stickerAdapter = new StickerAdapter(getContext(), new ArrayList<>(), returnString -> {
            if (!Objects.equals(returnString, "has_data") && !Objects.equals(returnString, "no_data")) {
                selectedStickerDataString = returnString;
                llAssetStickerSelectTextColor.setVisibility(View.VISIBLE);
                llAssetStickerSelectBackColor.setVisibility(View.VISIBLE);
                tvAssetStickerSelectedStickerPrice.setVisibility(View.VISIBLE);
                fetchSelectedStickerData();
            }
        });

        // Three columns per row.
        stickersRecycler.setLayoutManager(new GridLayoutManager(mContext, 3));
        stickersRecycler.setAdapter(stickerAdapter);

        stickerAdapter.replaceData(stickers);
    }

    /**
     * Builds one single-selection ChipGroup with one chip per category. Each chip's tag holds the
     * category code that the adapter filter receives.
     */
    private void arrangeStickerCategoryChips() {
        Log.i(TAG, "arrangeStickerCategoryChips");
        String sticker_category, sticker_category_code;

        // A fresh group each call; if there are no categories, the group is never added and the
        // container keeps its inflated children.
        cg_category = new ChipGroup(mContext);

        for (StickerCategory stickerCategory : stickerCategories) {
            sticker_category = stickerCategory.getSticker_category();
            sticker_category_code = stickerCategory.getSticker_category_code();
            Chip chip_category = (Chip) requireActivity().getLayoutInflater().inflate(R.layout.filter_item_chip, cg_category, false);

            // These settings are applied on every pass, but they do not change, so repeating them
            // has no further effect.
            cg_category.setSingleSelection(true);
            cg_category.setChipSpacingHorizontal(10);

            chip_category.setText(sticker_category);
            chip_category.setTag(sticker_category_code);
            cg_category.addView(chip_category);
            // The container is cleared and the group re-added on each pass, so it ends up holding
            // exactly one group with all the chips.
            llAssetStickerCategoriesContainer.removeAllViews();
            llAssetStickerCategoriesContainer.addView(cg_category);

            // Tapping a chip shows the reset chip and filters the grid by that chip's category
            // code. It also overwrites selectedStickerCategoryCode, which fetchSelectedStickerData
            // sets from a record as well.
            chip_category.setOnClickListener(view -> {
                Log.i(TAG, "arrangeStickerCategoryChips selected chip_category tag : " + chip_category.getTag());
                cpAssetStickerRemoveFilters.setVisibility(View.VISIBLE);
                tvAssetStickerSelectedStickerCode.setVisibility(View.VISIBLE);
                selectedStickerCategoryCode = chip_category.getTag().toString();
                stickerAdapter.getFilter().filter(selectedStickerCategoryCode);

            });
        }
    }

    /**
     * Unchecks the checked chip, then filters with every category code joined by leading dashes.
     * For example, codes "3" and "7" give "-3-7". How that string is matched is up to the
     * adapter's filter.
     */
    public void refreshStickerFilter() {
        for (int j = 0; j < cg_category.getChildCount(); j++) {
            Chip child = (Chip) cg_category.getChildAt(j);
            // getCheckedChipId returns View.NO_ID when nothing is checked. Chips that keep that id
            // would then also match and be unchecked.
            if (child.getId() == cg_category.getCheckedChipId()) {
                child.setChecked(false);
            }
        }
        StringBuilder filterCodes = new StringBuilder();

        for (int i = 0; i < stickerCategories.size(); i++) {
            filterCodes
                    .append("-")
                    .append(stickerCategories.get(i).getSticker_category_code());
        }
        // The StringBuilder is passed as a CharSequence, so no explicit toString is needed.
        stickerAdapter.getFilter().filter(filterCodes);
    }

    /**
     * Splits the record on a literal '|'; split takes a regex, so the pipe is escaped. The record
     * must have at least nine fields: id, code, category code, price, text, text colour, back
     * colour, right image and left image. For example, "12|ST5|3|50000|Hi|FFFFFF|000000|r.png|-1"
     * gives price 50000, white text on black, a right image only.
     */
    public void fetchSelectedStickerData() {

        Log.i(TAG, "fetchSelectedStickerData");
        Log.d(TAG, "selectedStickerDataString : " + selectedStickerDataString);

        // An empty or null record leaves the current selection untouched.
        if (!Objects.equals(selectedStickerDataString, "")) {
            if (selectedStickerDataString != null) {
                // split drops trailing empty fields, so a record that ends in empty values yields
                // fewer elements. Reading index 8 then throws ArrayIndexOutOfBoundsException.
                String[] stickerDataElements = selectedStickerDataString.split("\\|");
                selectedStickerId = stickerDataElements[0];
                selectedStickerCode = stickerDataElements[1];
                selectedStickerCategoryCode = stickerDataElements[2];
                // The price field must be a plain integer, or parseInt throws
                // NumberFormatException.
                selectedStickerPrice = Integer.parseInt(stickerDataElements[3]);
                selectedStickerText = stickerDataElements[4];
                selectedStickerTextColor = stickerDataElements[5];
                selectedStickerBackColor = stickerDataElements[6];
                selectedStickerImageRight = stickerDataElements[7];
                selectedStickerImageLeft = stickerDataElements[8];

                Log.d(TAG, "selectedStickerId : " + selectedStickerId);
                Log.d(TAG, "selectedStickerCode : " + selectedStickerCode);
                Log.d(TAG, "selectedStickerCategoryCode : " + selectedStickerCategoryCode);
                Log.d(TAG, "selectedStickerPrice : " + selectedStickerPrice);
                Log.d(TAG, "selectedStickerText : " + selectedStickerText);
                Log.d(TAG, "selectedStickerTextColor : " + selectedStickerTextColor);
                Log.d(TAG, "selectedstickerImageRight : " + selectedStickerImageRight);
                Log.d(TAG, "selectedstickerImageLeft : " + selectedStickerImageLeft);

                // The preview is filled first, then the palettes. The palette step resets
                // selectedTextColor and selectedBackColor from the record, discarding any colours
                // picked for the previous sticker.
                copySelectedStickerToPresentSticker();
                copySelectedStickerToPalettes();

            }
        }
    }

    /**
     * Fills the preview card from the parsed fields. An image field of "-1" hides that side's
     * image, and a text field of "-1" hides the text.
     */
    public void copySelectedStickerToPresentSticker() {

        // The shared thumbnail request loads each image at 5% size, to show while the full image
        // downloads. DiskCacheStrategy.ALL caches both the source and the resized result.
        RequestBuilder<Drawable> thumbnailRequest = Glide.with(mContext).asDrawable().sizeMultiplier(0.05f);

        if (!Objects.equals(selectedStickerImageRight, "-1")) {
            // The image field is a file name appended to the fixed stickers base URL.
            String rightImageUrl = "https://app-server.example/stickers/" + selectedStickerImageRight;
            Log.d(TAG, "rightImageUrl : " + rightImageUrl);
            ivAssetStickerStickerImageRight.setVisibility(View.VISIBLE);
            Glide.with(mContext)
                    .load(rightImageUrl)
                    .thumbnail(thumbnailRequest.load(rightImageUrl))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(ivAssetStickerStickerImageRight);
        } else {
            ivAssetStickerStickerImageRight.setVisibility(View.GONE);
        }

        if (!Objects.equals(selectedStickerImageLeft, "-1")) {
            ivAssetStickerStickerImageLeft.setVisibility(View.VISIBLE);
            String leftImageUrl = "https://app-server.example/stickers/" + selectedStickerImageLeft;
            Log.d(TAG, "leftImageUrl : " + leftImageUrl);
            Glide.with(mContext)
                    .load(leftImageUrl)
                    .thumbnail(thumbnailRequest.load(leftImageUrl))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(ivAssetStickerStickerImageLeft);
        } else {
            ivAssetStickerStickerImageLeft.setVisibility(View.GONE);
        }

        tvAssetStickerSelectedStickerPrice.setVisibility(View.VISIBLE);
        // The price is divided by 10 with integer division before being shown, then formatted with
        // grouping commas and passed through MyConvertors.enToFa. For example, 50000 becomes
        // "5,000" followed by the toman label, and 55 becomes "5". A price of 0 shows the free
        // label instead.
        if (selectedStickerPrice != 0)
            tvAssetStickerSelectedStickerPrice.setText(MyConvertors.enToFa(String.format("%,d", selectedStickerPrice / 10) + " " + res.getString(R.string.toman)));
        else tvAssetStickerSelectedStickerPrice.setText(res.getString(R.string.free_cost));

        llAssetStickerSelectedStickerCode.setVisibility(View.VISIBLE);
        tvAssetStickerSelectedStickerCode.setText(MyConvertors.enToFa(selectedStickerCode));

        if (!Objects.equals(selectedStickerText, "-1")) {
            tvAssetStickerStickerText.setVisibility(View.VISIBLE);
            tvAssetStickerStickerText.setText(selectedStickerText);
        } else tvAssetStickerStickerText.setVisibility(View.GONE);

        // The colour fields are hex without '#'. Color.parseColor accepts six or eight hex digits;
        // anything else throws IllegalArgumentException.
        tvAssetStickerStickerText.setTextColor(Color.parseColor("#" + selectedStickerTextColor));
        llAssetStickerSticker.setBackgroundColor(Color.parseColor("#" + selectedStickerBackColor));

        // The text is 10sp when the sticker has no images and 8sp when at least one image shares
        // the card.
        if ((Objects.equals(selectedStickerImageLeft, "-1")) && (Objects.equals(selectedStickerImageRight, "-1"))) {
            tvAssetStickerStickerText.setTextSize(10.f);
        } else {
            tvAssetStickerStickerText.setTextSize(8.f);
        }

        // The delete icon appears only once a sticker is shown, and the delete handler hides it
        // again.
        ivAssetStickerDelete.setVisibility(View.VISIBLE);

    }

    /**
     * The text colour palette is offered only for paid stickers that have text, and the back
     * colour palette only for paid stickers. Free stickers keep the record's colours, which are
     * still sent to the invoice.
     */
    public void copySelectedStickerToPalettes() {

        if ((!Objects.equals(selectedStickerText, "-1")) && (selectedStickerPrice != 0))
            llAssetStickerSelectTextColor.setVisibility(View.VISIBLE);
        else llAssetStickerSelectTextColor.setVisibility(View.INVISIBLE);

        if (selectedStickerPrice == 0) llAssetStickerSelectBackColor.setVisibility(View.INVISIBLE);
        else llAssetStickerSelectBackColor.setVisibility(View.VISIBLE);

        vAssetStickerSelectTextColor.setBackgroundColor(Color.parseColor("#" + selectedStickerTextColor));
        vAssetStickerSelectBackColor.setBackgroundColor(Color.parseColor("#" + selectedStickerBackColor));

        // The record's colours become the selection, so the picker opens at them. For example,
        // "FF0000" gives 0xFFFF0000, opaque red.
        selectedTextColor = Color.parseColor("#" + selectedStickerTextColor);
        selectedBackColor = Color.parseColor("#" + selectedStickerBackColor);

    }

    /**
     * Opens the blog dialog for the given node tag. Its result callback is empty, so nothing comes
     * back to this dialog.
     */
    private void openNodeBlogDF(String node_tag) {

        NodeBlogsDialogFragment nodeBlogsDialogFragment = new NodeBlogsDialogFragment(result -> {
        });
        nodeBlogsDialogFragment.show(requireActivity().getSupportFragmentManager(), "NodeBlogDF");

        Bundle args = new Bundle();
        // Both the node tag and "from" carry this dialog's tag when called from the help button.
        args.putString("node_tag", node_tag);
        args.putString("from", "AssetStickerDF");

        nodeBlogsDialogFragment.setArguments(args);

    }


}
