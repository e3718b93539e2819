/*
 * Lets the user pick an optional sticker for a campaign as a full-screen dialog step, preview it
 * with chosen colors, and then open the invoice step with that choice. Campaign values arrive as
 * fragment arguments in onCreate. They are held unchanged and forwarded, with the sticker cost,
 * data string and two color ints added, when submit is tapped. A sticker is chosen from the
 * category-filtered grid or from the sticker bank dialog; both hand back the same pipe-delimited
 * string. fetchSelectedStickerData splits that string into fields, then refreshes the preview and
 * the color palettes in that order. A "close" from the invoice step is passed on to this dialog's
 * own Returning, and this dialog then dismisses itself.
 */
package ir.renrevex.main.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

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

/**
 * Shows itself in full screen and cannot be cancelled by back press or an outside tap. The user
 * leaves only through the back button, through submit followed by a "close" from the invoice step,
 * or through the framework.
 */
public class CampaignStickerDialogFragment extends DialogFragment {
    private final String TAG = "CampaignStickerDF";
    Context mContext;
    Resources res;
    SharedPreferences pref;
    TextView tv_campaign_sticker_select_back_color, tvCampaignStickerSelectedStickerCode, tvCampaignStickerSelectedStickerPrice, tvCampaignStickerStickerText;
    Button btCampaignStickerMore, btCampaignStickerBack, btCampaignStickerSubmit;
    ImageView ivCampaignStickerStickerImageLeft, ivCampaignStickerStickerImageRight, ivCampaignStickerImage, ivCampaignStickerDelete;
    RecyclerView stickersRecycler;
    NestedScrollView svCampaignStickerRecyclerContainer, svCampaignSticker;
    CardView cvCampaignStickerSticker;
    FloatingActionButton fabCampaignStickerHelp;
    ProgressBar pbCampaignStickerProgressbar;
    View vCampaignStickerProgressbarUpper, vCampaignStickerProgressbarLower, vCampaignStickerSelectBackColor, vCampaignStickerSelectTextColor;
    LinearLayoutCompat llCampaignStickerCategoriesContainer, llCampaignStickerButtonsContainer, llCampaignStickerSticker, llCampaignStickerSelectedStickerCode, llCampaignStickerSelectBackColor, llCampaignStickerSelectTextColor;
    ChipGroup cg_category;
    Chip cpCampaignStickerRemoveFilters, cpCampaignStickerShowFilters;
    StickerAdapter stickerAdapter;
    /**
     * selectedStickerDataString and selectedStickerId both hold "-1" to mean no sticker is chosen.
     * The delete button writes the same sentinel back, and submit forwards
     * selectedStickerDataString exactly as it stands.
     */
    String stickersStr, stickerCategoriesStr, selectedStickerCategoryCode, selectedStickerDataString = "-1", selectedStickerImageLeft, selectedStickerImageRight, selectedStickerText, selectedStickerBackColor, selectedStickerCode, selectedStickerTextColor, selectedStickerId = "-1";
    ArrayList<Sticker> stickers;
    ArrayList<StickerCategory> stickerCategories;
    /**
     * -1 marks a color the user has not chosen. As an ARGB int, -1 is 0xFFFFFFFF, so the color
     * pickers open on opaque white until a sticker supplies real colors.
     */
    int selectedStickerPrice = 0, selectedTextColor = -1, selectedBackColor = -1;
    String user_level, campaignType, assetTypeCode, introduction, description, bitmapPathString, presentFileUriString;
    /**
     * These amounts are read from the arguments and put back into the invoice bundle under the
     * same keys. Nothing in this class does arithmetic with them.
     */
    int bonus_min, bonus_max, bonusFee, bonusFeeVat, userContributionPayment, userContributionVat, userContributionFee, userContributionFeeVat, hitsWarranty, presentFileCost;
    boolean registeringIsFree = false, downloadIsFree = false;
    long targetSaleAmount = 0;
    /**
     * Receives "close" once the invoice step finishes. It is null when the fragment was built with
     * the no-argument constructor, which is why the submit callback checks for null before using
     * it.
     */
    Returning returning;


    /**
     * The caller passes the listener that should hear "close" once the whole flow completes.
     */
    public CampaignStickerDialogFragment(Returning returning) {
        this.returning = returning;
    }

    /**
     * The framework re-creates fragments through this constructor, and in that case returning
     * stays null.
     */
    public CampaignStickerDialogFragment() {
    }

    /**
     * Always supplies the full-screen dialog style, whatever theme the host activity uses.
     */
    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme()");
        return R.style.MyFullScreenDialog;
    }

    /**
     * Copies every argument into fields once, so later steps never read the Bundle again.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate()");

        super.onCreate(savedInstanceState);
        // Requires the fragment to have been given an arguments Bundle. A key that is absent
        // yields the Bundle default: null for strings, 0 for numbers, false for booleans.
        user_level = getArguments().getString("user_level");
        registeringIsFree = getArguments().getBoolean("registering_is_free");
        campaignType = getArguments().getString("campaign_type");
        stickerCategoriesStr = getArguments().getString("sticker_categories_str");
        stickersStr = getArguments().getString("stickers_str");
        bonus_min = getArguments().getInt("bonus_min");
        bonus_max = getArguments().getInt("bonus_max");
        bonusFee = getArguments().getInt("bonus_fee");
        bonusFeeVat = getArguments().getInt("bonus_fee_vat");
        userContributionPayment = getArguments().getInt("user_contribution_payment");
        userContributionVat = getArguments().getInt("user_contribution_vat");
        userContributionFee = getArguments().getInt("user_contribution_fee");
        userContributionFeeVat = getArguments().getInt("user_contribution_fee_vat");
        hitsWarranty = getArguments().getInt("hits_warranty");
        downloadIsFree = getArguments().getBoolean("download_is_free");
        assetTypeCode = getArguments().getString("asset_type_code");
        targetSaleAmount = getArguments().getLong("target_sale_amount");
        introduction = getArguments().getString("introduction");
        bitmapPathString = getArguments().getString("bitmap_path_string");
        description = getArguments().getString("description");
        presentFileUriString = getArguments().getString("present_file_uri_string");
        presentFileCost = getArguments().getInt("present_file_cost");

    }

    /**
     * Inflates the layout, then builds the UI in a fixed order. View lookups and listeners come
     * first, then the sticker grid with its adapter, then the category chips that filter that
     * adapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView()");

        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_fragment_campaign_sticker, container, false);
        mContext = getContext();
        res = getResources();
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        // Both the back press and an outside tap are disabled, so the only exits are the dialog's
        // own buttons.
        Objects.requireNonNull(getDialog()).setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        setupViews(view);
        // Must run before the category chips are built, because chip clicks and
        // refreshStickerFilter call stickerAdapter.getFilter().
        setStickers();
        setStickerCategories();
        return view;
    }


    /**
     * Finds every view that is used later and attaches all click and touch listeners. The grid
     * itself is filled by setStickers, not here.
     */
    private void setupViews(View view) { // >>>>>> SET VIEWS
        Log.i(TAG, "setupViews()");

        fabCampaignStickerHelp = view.findViewById(R.id.fab_campaign_sticker_help);
        tv_campaign_sticker_select_back_color = view.findViewById(R.id.tv_campaign_sticker_select_back_color);
        svCampaignSticker = view.findViewById(R.id.sv_campaign_sticker);
        svCampaignStickerRecyclerContainer = view.findViewById(R.id.sv_campaign_sticker_recycler_container);
        llCampaignStickerSticker = view.findViewById(R.id.ll_campaign_sticker_sticker);
        pbCampaignStickerProgressbar = view.findViewById(R.id.pb_campaign_sticker_progressbar);
        cvCampaignStickerSticker = view.findViewById(R.id.cv_campaign_sticker_sticker);
        ivCampaignStickerStickerImageRight = view.findViewById(R.id.iv_campaign_sticker_sticker_image_right);
        ivCampaignStickerStickerImageLeft = view.findViewById(R.id.iv_campaign_sticker_sticker_image_left);
        tvCampaignStickerStickerText = view.findViewById(R.id.tv_campaign_sticker_sticker_text);
        tvCampaignStickerSelectedStickerPrice = view.findViewById(R.id.tv_campaign_sticker_selected_sticker_price);
        llCampaignStickerSelectedStickerCode = view.findViewById(R.id.ll_campaign_sticker_selected_sticker_code);
        tvCampaignStickerSelectedStickerCode = view.findViewById(R.id.tv_campaign_sticker_selected_sticker_code);
        llCampaignStickerCategoriesContainer = view.findViewById(R.id.ll_campaign_sticker_categories_container);
        cpCampaignStickerRemoveFilters = view.findViewById(R.id.cp_campaign_sticker_remove_filters);
        ivCampaignStickerDelete = view.findViewById(R.id.iv_campaign_sticker_delete);
        llCampaignStickerSelectBackColor = view.findViewById(R.id.ll_campaign_sticker_select_back_color);
        vCampaignStickerSelectBackColor = view.findViewById(R.id.v_campaign_sticker_select_back_color);
        llCampaignStickerSelectTextColor = view.findViewById(R.id.ll_campaign_sticker_select_text_color);
        vCampaignStickerSelectTextColor = view.findViewById(R.id.v_campaign_sticker_select_text_color);
        stickersRecycler = view.findViewById(R.id.rv_campaign_sticker);
        llCampaignStickerButtonsContainer = view.findViewById(R.id.ll_campaign_sticker_buttons_container);
        btCampaignStickerSubmit = view.findViewById(R.id.bt_campaign_sticker_submit);
        btCampaignStickerBack = view.findViewById(R.id.bt_campaign_sticker_back);
        btCampaignStickerMore = view.findViewById(R.id.bt_campaign_sticker_more);


        //objects listener
        fabCampaignStickerHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNodeBlogDF("CampaignStickerDF");
            }
        });

        // Outer scroll view: any touch on it lets the parent intercept touches again. That undoes
        // the block set by the inner container, so the whole page can scroll. Returning false
        // leaves normal touch handling in place.
        svCampaignSticker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                svCampaignStickerRecyclerContainer.getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });
        // Inner grid container: asks its parent not to intercept, so a drag inside the sticker
        // grid scrolls the grid instead of the outer page.
        svCampaignStickerRecyclerContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // Hides itself and resets the grid to show every category. It only becomes visible once a
        // category chip has been tapped.
        cpCampaignStickerRemoveFilters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cpCampaignStickerRemoveFilters.setVisibility(View.GONE);
                refreshStickerFilter();
            }
        });

        // Restores the "no sticker" state: the same sentinels the fields start with, black text
        // and a transparent background. That is what submit then forwards.
        ivCampaignStickerDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llCampaignStickerSelectTextColor.setVisibility(View.INVISIBLE);
                llCampaignStickerSelectBackColor.setVisibility(View.INVISIBLE);
                ivCampaignStickerStickerImageRight.setVisibility(View.GONE);
                ivCampaignStickerStickerImageLeft.setVisibility(View.GONE);
                tvCampaignStickerStickerText.setVisibility(View.GONE);
                tvCampaignStickerStickerText.setTextColor(Color.BLACK);
                llCampaignStickerSticker.setBackgroundColor(Color.TRANSPARENT);
                llCampaignStickerSelectedStickerCode.setVisibility(View.INVISIBLE);
                tvCampaignStickerSelectedStickerPrice.setVisibility(View.INVISIBLE);
                selectedStickerId = "-1";
                selectedStickerPrice = 0;
                selectedStickerDataString = "-1";
                // These are the same -1 sentinels the color fields start with. Submit therefore
                // forwards -1 for both colors after a delete.
                selectedTextColor = -1;
                selectedBackColor = -1;
                ivCampaignStickerDelete.setVisibility(View.GONE);
            }
        });

        // Opens the sticker bank as a second way to choose a sticker. Its result arrives through
        // the callback in openStickerBankDF.
        btCampaignStickerMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openStickerBankDF();
            }
        });

        // Builds the invoice step from all the campaign arguments plus the current sticker choice.
        // When no sticker is chosen, that choice is data string "-1", cost 0 and colors -1.
        btCampaignStickerSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CampaignInvoiceDialogFragment campaignInvoiceDialogFragment;
                campaignInvoiceDialogFragment = new CampaignInvoiceDialogFragment(new Returning() {
                    @Override
                    public void return_value(String value) {
                        // Only "close" is handled; any other value from the invoice step is
                        // ignored and this dialog stays open.
                        if (value.equals("close")) {
                            if (returning != null) returning.return_value("close");
                            dismiss();
                        }
                    }
                });
                // show() commits its transaction asynchronously, so setArguments below still runs
                // before the invoice fragment's onCreate reads the Bundle.
                campaignInvoiceDialogFragment.show(requireActivity().getSupportFragmentManager(), "CampaignInvoiceDF");
                Bundle bundle = new Bundle();
                bundle.putBoolean("registering_is_free", registeringIsFree);
                bundle.putString("campaign_type", campaignType);
                bundle.putInt("bonus_min", bonus_min);
                bundle.putInt("bonus_max", bonus_max);
                bundle.putInt("bonus_fee", bonusFee);
                bundle.putInt("bonus_fee_vat", bonusFeeVat);
                bundle.putInt("user_contribution_payment", userContributionPayment);
                bundle.putInt("user_contribution_vat", userContributionVat);
                bundle.putInt("user_contribution_fee", userContributionFee);
                bundle.putInt("user_contribution_fee_vat", userContributionFeeVat);
                bundle.putInt("hits_warranty", hitsWarranty);
                bundle.putString("user_level", user_level);
                bundle.putBoolean("download_is_free", downloadIsFree);
                bundle.putString("introduction", introduction);
                bundle.putString("description", description);
                bundle.putString("asset_type_code", assetTypeCode);
                bundle.putLong("target_sale_amount", targetSaleAmount);
                bundle.putString("bitmap_path_string", bitmapPathString);
                bundle.putString("present_file_uri_string", presentFileUriString);
                bundle.putInt("present_file_cost", presentFileCost);
                // The sticker choice is sent as the raw pipe-delimited string together with the
                // color ints the user confirmed, not as separate parsed fields.
                bundle.putInt("sticker_cost", selectedStickerPrice);
                bundle.putString("sticker_data_string", selectedStickerDataString);
                bundle.putInt("sticker_text_color", selectedTextColor);
                bundle.putInt("sticker_back_color", selectedBackColor);
                campaignInvoiceDialogFragment.setArguments(bundle);
            }
        });

        btCampaignStickerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Opens a color wheel that starts on the current background color. Only the confirm button
        // changes anything; cancel and live wheel movement leave the state as it is.
        llCampaignStickerSelectBackColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ColorPickerDialogBuilder
                        .with(mContext)
                        .setTitle(res.getString(R.string.choose))
                        .initialColor(selectedBackColor)
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setOnColorSelectedListener(new OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int selectedColor) {
                                // Live selection is only logged. Nothing changes until confirm is
                                // tapped.
                                Log.d(TAG, "onColorSelected: 0x " + Integer.toHexString(selectedColor));
                            }
                        })
                        .setPositiveButton(res.getString(R.string.confirm), new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                Log.d(TAG, "ok clicked. selectedColor: " + Integer.toHexString(selectedColor));
                                // The confirmed color is stored for submit, shown on the swatch
                                // and applied to the preview sticker's background.
                                selectedBackColor = selectedColor;
                                vCampaignStickerSelectBackColor.setBackgroundColor(selectedColor);
                                llCampaignStickerSticker.setBackgroundColor(selectedColor);

                            }
                        })
                        .setNegativeButton(res.getString(R.string.leave), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .build()
                        .show();
            }
        });


        // Same flow as the background picker, but the confirmed color goes to the preview text
        // instead.
        llCampaignStickerSelectTextColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ColorPickerDialogBuilder
                        .with(mContext)
                        .setTitle(res.getString(R.string.choose))
                        .initialColor(selectedTextColor)
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setOnColorSelectedListener(new OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int selectedColor) {
                                Log.d(TAG, "onColorSelected: 0x " + Integer.toHexString(selectedColor));
                            }
                        })
                        .setPositiveButton(res.getString(R.string.confirm), new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                Log.d(TAG, "ok clicked. selectedColor: " + Integer.toHexString(selectedColor));
                                // Overrides the text color that copySelectedStickerToPalettes took
                                // from the sticker data, so submit sends the user's choice.
                                selectedTextColor = selectedColor;
                                vCampaignStickerSelectTextColor.setBackgroundColor(selectedColor);
                                tvCampaignStickerStickerText.setTextColor(selectedColor);
                            }
                        })
                        .setNegativeButton(res.getString(R.string.leave), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .build()
                        .show();
            }
        });


    }

    /**
     * Shows the sticker bank and passes it the raw category JSON. A chosen sticker comes back as
     * the same pipe-delimited string the grid adapter returns.
     */
    private void openStickerBankDF() {
        StickerBankDialogFragment stickerBankDialogFragment;
        stickerBankDialogFragment = new StickerBankDialogFragment(new Returning() {
            @Override
            public void return_value(String value) {
                // "has_data" and "no_data" are status markers, not a sticker, so no parsing
                // happens for them. The field keeps its current value.
                if (Objects.equals(value, "has_data") || Objects.equals(value, "no_data")) {

                } else {
                    selectedStickerDataString = value;
                    // These views are shown before parsing, but copySelectedStickerToPalettes,
                    // called inside fetchSelectedStickerData, hides the palettes again for free
                    // stickers or stickers without text.
                    llCampaignStickerSelectTextColor.setVisibility(View.VISIBLE);
                    llCampaignStickerSelectBackColor.setVisibility(View.VISIBLE);
                    tvCampaignStickerSelectedStickerPrice.setVisibility(View.VISIBLE);
                    fetchSelectedStickerData();
                }
            }
        });
        // show() commits asynchronously, so the arguments set below are in place before the bank
        // fragment reads them.
        stickerBankDialogFragment.show(requireActivity().getSupportFragmentManager(), "StickerBankDF");
        Bundle bundle = new Bundle();
        bundle.putString("from", "CampaignStickerDF");
        bundle.putString("stickerCategoriesStr", stickerCategoriesStr);
        stickerBankDialogFragment.setArguments(bundle);
    }

    //////////////////////////////////////////////////////////////////////////// SET STICKERS /////////////////////////////////////////////////////////////


    private void setStickerCategories() {
        // Parses the category JSON, then builds one chip per category. The container visibility
        // calls repeat those in setStickers, so either call alone leaves the grid area visible.
        Log.i(TAG, "setStickerCategories()");
        llCampaignStickerCategoriesContainer.setVisibility(View.VISIBLE);
        svCampaignStickerRecyclerContainer.setVisibility(View.VISIBLE);
        StickerCategoryParser stickerCategoryParser = new StickerCategoryParser();
        stickerCategories = stickerCategoryParser.parseJson(stickerCategoriesStr);
        arrangeStickerCategoryChips();
    }

    /**
     * Parses the sticker JSON and connects the grid adapter. Each tap in the grid reports back
     * through the adapter's Returning with either a status marker or a sticker data string.
     */
    private void setStickers() {
        Log.i(TAG, "setStickers()");
        llCampaignStickerCategoriesContainer.setVisibility(View.VISIBLE);
        svCampaignStickerRecyclerContainer.setVisibility(View.VISIBLE);
        StickerParser stickerParser = new StickerParser();
        stickers = stickerParser.parseJson(stickersStr);
        // The adapter starts with an empty list and receives the parsed stickers only after it is
        // attached, through replaceData.
        stickerAdapter = new StickerAdapter(getContext(), new ArrayList<>(), new Returning() {
            @Override
            public void return_value(String value) {
                // As in openStickerBankDF, "has_data" and "no_data" are status markers and are
                // skipped. Any other value is treated as a sticker data string.
                if (Objects.equals(value, "has_data") || Objects.equals(value, "no_data")) {
                } else {
                    selectedStickerDataString = value;
                    llCampaignStickerSelectTextColor.setVisibility(View.VISIBLE);
                    llCampaignStickerSelectBackColor.setVisibility(View.VISIBLE);
                    tvCampaignStickerSelectedStickerPrice.setVisibility(View.VISIBLE);
                    fetchSelectedStickerData();
                }
            }
        });
        // Shows the stickers as a grid three columns wide.
        stickersRecycler.setLayoutManager(new GridLayoutManager(mContext, 3));
        stickersRecycler.setAdapter(stickerAdapter);
        stickerAdapter.replaceData(stickers);
    }

//////////////////////////////////////////////////////////////////////////// MY METHODS /////////////////////////////////////////////////////////////


    private void arrangeStickerCategoryChips() {
        // Creates one chip group holding one single-select chip per category, with the category
        // code stored in each chip's tag. Each chip filters the grid by that code.
        Log.i(TAG, "arrangeStickerCategoryChips()");
        // The group is created even when the list is empty. In that case it is never added to the
        // container, but refreshStickerFilter can still iterate over it safely.
        cg_category = new ChipGroup(mContext);
        for (StickerCategory category : stickerCategories) {

            String sticker_category = category.getSticker_category();
            String sticker_category_code = category.getSticker_category_code();

            Chip chip_category = (Chip) requireActivity().getLayoutInflater().inflate(R.layout.filter_item_chip, cg_category, false);
            // Single selection means that checking one chip unchecks the others, so at most one
            // category filter is active.
            cg_category.setSingleSelection(true);
            cg_category.setChipSpacingHorizontal(10);
            chip_category.setText(sticker_category);
            chip_category.setTag(sticker_category_code);
            cg_category.addView(chip_category);

            // Runs on every pass of the loop: the container is cleared and the same group is added
            // again. After the loop it holds exactly that one group with all the chips.
            llCampaignStickerCategoriesContainer.removeAllViews();
            llCampaignStickerCategoriesContainer.addView(cg_category);
            chip_category.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i(TAG, "arrangeStickerCategoryChips selected chip_category tag : " + chip_category.getTag());
                    cpCampaignStickerRemoveFilters.setVisibility(View.VISIBLE);
                    tvCampaignStickerSelectedStickerCode.setVisibility(View.VISIBLE);
                    // Reads the code back from the tag rather than from the loop variable. It also
                    // overwrites selectedStickerCategoryCode, which fetchSelectedStickerData sets
                    // too.
                    selectedStickerCategoryCode = chip_category.getTag().toString();
                    stickerAdapter.getFilter().filter(selectedStickerCategoryCode);
                }
            });
        }

    }

    /**
     * Unchecks the checked chip, if there is one, and then applies a filter string built from
     * every category code. Depends on arrangeStickerCategoryChips having created cg_category.
     */
    public void refreshStickerFilter() {
        Log.i(TAG, "refreshStickerFilter()");
        // Only the chip whose id matches getCheckedChipId is unchecked. With single selection at
        // most one chip can match, and when none is checked nothing changes.
        for (int i = 0; i < cg_category.getChildCount(); i++) {
            Chip childView = (Chip) cg_category.getChildAt(i);
            if (childView.getId() == cg_category.getCheckedChipId()) {
                childView.setChecked(false);
            }
        }

        // Prefixes each code with "-". For example, codes "a" and "b" give "-a-b", and an empty
        // category list gives "". How this string is matched is up to the adapter's filter.
        StringBuilder categoryCodes = new StringBuilder();
        for (int i = 0; i < stickerCategories.size(); i++) {
            categoryCodes.append("-").append(stickerCategories.get(i).getSticker_category_code());
        }
        stickerAdapter.getFilter().filter(categoryCodes);

    }

    /**
     * Splits the chosen sticker's string into fields and refreshes the preview first, then the
     * palettes. The palettes step reads the price and text that this method has just set.
     */
    public void fetchSelectedStickerData() {
        Log.i(TAG, "fetchSelectedStickerData()");
        // An empty string is skipped, which keeps the previous choice. The null check comes after
        // equals, which Objects.equals makes null-safe.
        if (!Objects.equals(selectedStickerDataString, "") && selectedStickerDataString != null) {
            // The pipe is escaped because split takes a regex. At least nine fields are needed:
            // id, code, category code, price, text, text color hex, background color hex, right
            // image, left image. Text and images hold "-1" when absent. Example:
            // "12|S7|c2|50000|Hi|000000|FFFFFF|r.png|-1" gives price 50000, black text on white
            // and only a right image.
            String[] stickerDataArray = selectedStickerDataString.split("\\|");
            selectedStickerId = stickerDataArray[0];
            selectedStickerCode = stickerDataArray[1];
            selectedStickerCategoryCode = stickerDataArray[2];
            // The price must be a base-10 integer; any other text makes parseInt throw
            // NumberFormatException.
            selectedStickerPrice = Integer.parseInt(stickerDataArray[3]);
            selectedStickerText = stickerDataArray[4];
            selectedStickerTextColor = stickerDataArray[5];
            selectedStickerBackColor = stickerDataArray[6];
            selectedStickerImageRight = stickerDataArray[7];
            selectedStickerImageLeft = stickerDataArray[8];
            copySelectedStickerToPresentSticker();
            copySelectedStickerToPalettes();
        }
    }

    /**
     * Loads the sticker's images, text, price and code into the preview card. Any image or text
     * field that is "-1" is hidden, and the delete button is shown afterwards.
     */
    public void copySelectedStickerToPresentSticker() {
        Log.i(TAG, "copySelectedStickerToPresentSticker()");
        // Shared low-resolution request at 5% of full size, used as a fast thumbnail while each
        // full image loads.
        RequestBuilder<Drawable> requestBuilder = Glide.with(mContext)
                .asDrawable().sizeMultiplier(0.05f);
        // Image file names are appended to a fixed base URL. Full and thumbnail loads use the same
        // URL, and both are disk-cached.
        if (!Objects.equals(selectedStickerImageRight, "-1")) {
            String rightImageUrl = "https://cdn.example/stickers/" + selectedStickerImageRight;
            Log.d(TAG, "rightImageUrl : " + rightImageUrl);
            ivCampaignStickerStickerImageRight.setVisibility(View.VISIBLE);
            Glide.with(mContext)
                    .load(rightImageUrl)
                    .thumbnail(requestBuilder.load(rightImageUrl))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(ivCampaignStickerStickerImageRight);
        } else {
            ivCampaignStickerStickerImageRight.setVisibility(View.GONE);
        }
        if (!Objects.equals(selectedStickerImageLeft, "-1")) {
            ivCampaignStickerStickerImageLeft.setVisibility(View.VISIBLE);
            String leftImageUrl = "https://cdn.example/stickers/" + selectedStickerImageLeft;
            Log.d(TAG, "leftImageUrl : " + leftImageUrl);
            Glide.with(mContext)
                    .load(leftImageUrl)
                    .thumbnail(requestBuilder.load(leftImageUrl))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(ivCampaignStickerStickerImageLeft);
        } else {
            ivCampaignStickerStickerImageLeft.setVisibility(View.GONE);
        }
        tvCampaignStickerSelectedStickerPrice.setVisibility(View.VISIBLE);

        if (selectedStickerPrice != 0) {
            // The stored price is divided by 10 before it is shown with the toman label. For
            // example, 50000 becomes "5,000" plus the label, and the text is then passed through
            // MyConvertors.enToFa. Integer division drops any remainder.
            tvCampaignStickerSelectedStickerPrice.setText(MyConvertors.enToFa(String.format("%,d", (selectedStickerPrice) / 10) + " " + res.getString(R.string.toman)));
        } else {
            tvCampaignStickerSelectedStickerPrice.setText(res.getString(R.string.free_cost));
        }
        llCampaignStickerSelectedStickerCode.setVisibility(View.VISIBLE);
        tvCampaignStickerSelectedStickerCode.setText(MyConvertors.enToFa(selectedStickerCode));
        if (!Objects.equals(selectedStickerText, "-1")) {
            tvCampaignStickerStickerText.setVisibility(View.VISIBLE);
            tvCampaignStickerStickerText.setText(selectedStickerText);
        } else {
            tvCampaignStickerStickerText.setVisibility(View.GONE);
        }
        // The colors are stored without "#". Color.parseColor accepts 6 or 8 hex digits after the
        // prefix and throws IllegalArgumentException for anything else.
        tvCampaignStickerStickerText.setTextColor(Color.parseColor("#" + selectedStickerTextColor));
        llCampaignStickerSticker.setBackgroundColor(Color.parseColor("#" + selectedStickerBackColor));

        // Text is drawn at size 10 when the sticker has no images and at size 8 when at least one
        // image shares the card.
        if (Objects.equals(selectedStickerImageLeft, "-1") && Objects.equals(selectedStickerImageRight, "-1")) {
            tvCampaignStickerStickerText.setTextSize(10);
        } else {
            tvCampaignStickerStickerText.setTextSize(8);
        }
        ivCampaignStickerDelete.setVisibility(View.VISIBLE);
    }

    /**
     * Decides which color pickers the user may open, then loads both swatches and the color ints
     * sent on submit from the sticker's own colors.
     */
    public void copySelectedStickerToPalettes() {
        Log.i(TAG, "copySelectedStickerToPalettes()");
        // The text color picker is removed when the sticker has no text or is free. For example, a
        // free sticker with text still hides it.
        if (Objects.equals(selectedStickerText, "-1") || selectedStickerPrice == 0) {
            llCampaignStickerSelectTextColor.setVisibility(View.GONE);
        } else {
            llCampaignStickerSelectTextColor.setVisibility(View.VISIBLE);
        }
        // The background picker is only made invisible here, so it keeps its layout space, while a
        // hidden text picker gives up its space.
        if (selectedStickerPrice == 0) {
            llCampaignStickerSelectBackColor.setVisibility(View.INVISIBLE);
        } else {
            llCampaignStickerSelectBackColor.setVisibility(View.VISIBLE);
        }

        vCampaignStickerSelectTextColor.setBackgroundColor(Color.parseColor("#" + selectedStickerTextColor));
        vCampaignStickerSelectBackColor.setBackgroundColor(Color.parseColor("#" + selectedStickerBackColor));
        // These are the values submit forwards unless the user confirms a different color in a
        // picker.
        selectedTextColor = Color.parseColor("#" + selectedStickerTextColor);
        selectedBackColor = Color.parseColor("#" + selectedStickerBackColor);
    }

    ////////////////////////////////////////////////////////////////////// OTHER DIALOG FRAGMENTS ///////////////////////////////////////////////////

    private void openNodeBlogDF(String node_tag) {
        // Opens the help blog for this step. Its callback ignores every value, so closing the help
        // leaves this dialog unchanged.
        NodeBlogsDialogFragment nodeBlogsDialogFragment;
        nodeBlogsDialogFragment = new NodeBlogsDialogFragment(new Returning() {
            @Override
            public void return_value(String value) {

            }
        });
        // As in the other launchers, the arguments are set after show(), which still comes before
        // the help fragment reads them because the commit is asynchronous.
        nodeBlogsDialogFragment.show(requireActivity().getSupportFragmentManager(), "NodeBlogDF");
        Bundle bundle = new Bundle();
        bundle.putString("node_tag", node_tag);
        bundle.putString("from", "CampaignStickerDF");
        nodeBlogsDialogFragment.setArguments(bundle);
    }


}
