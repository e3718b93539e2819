/*
 * Shows a full-screen, non-cancelable dialog where the user can pick a sticker, adjust its text
 * and background colors, and then continue to an invoice dialog. onCreate copies the incoming
 * arguments. onCreateView binds the views, parses the category and sticker JSON into filter chips
 * and a three-column grid, and wires the listeners. A pick from the grid or from
 * StickerBankDialogFragment arrives as a pipe-separated string, which fetchSelectedStickerData
 * splits into the selectedSticker* fields and draws into the preview and color swatches. Submit
 * passes the original arguments, plus the sticker price, data string and colors, to
 * NeedInvoiceDialogFragment, whose "close" reply closes this dialog and is passed on to the
 * caller.
 */
package ir.renrevex.main.dialogs;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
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

public class NeedStickerDialogFragment extends DialogFragment {
    private final String TAG = "NeedStickerDF";

    /**
     * These values arrive through the argument Bundle in onCreate and are only forwarded,
     * unchanged, into the invoice dialog's arguments on submit.
     */
    boolean registeringIsFree;
    String introduction;
    String assetTypeCode;
    String budget;
    String bitmapPathString;
    String description;
    String presentFileUriString;
    int presentFileCost;

    Context mContext;
    Resources res;
    SharedPreferences pref;


    CardView cvNeedStickerSticker;
    Button btNeedStickerSubmit, btNeedStickerBack, btNeedStickerMore;
    View vNeedStickerSelectTextColor, vNeedStickerSelectBackColor;
    TextView tvNeedStickerSelectedStickerPrice, tvNeedStickerStickerText, tvNeedStickerSelectedStickerCode;
    TextView tv_need_sticker_select_back_color;
    ProgressBar pbNeedStickerProgressbar;
    Chip cpNeedStickerRemoveFilters, cpNeedStickerShowFilters;
    RecyclerView stickersRecycler;

    LinearLayoutCompat llNeedStickerCategoriesContainer, llNeedStickerButtonsContainer, llNeedStickerSelectedStickerCode;
    LinearLayoutCompat llNeedStickerSticker, llNeedStickerSelectTextColor, llNeedStickerSelectBackColor;
    ImageView ivNeedStickerDelete, ivNeedStickerStickerImageRight, ivNeedStickerStickerImageLeft, ivNeedStickerImage;

    FloatingActionButton fabNeedStickerHelp;
    NestedScrollView svNeedStickerRecyclerContainer, svNeedSticker;

    Returning returning;
    String stickersStr, stickerCategoriesStr;
    ArrayList<StickerCategory> stickerCategories;
    ArrayList<Sticker> stickers;
    StickerAdapter stickerAdapter;
    ChipGroup cg_category;
    /**
     * "-1" in selectedStickerDataString and selectedStickerId means no sticker is chosen, and that
     * value is what submit sends when nothing was picked.
     */
    String selectedStickerDataString = "-1";
    /**
     * All of these except selectedStickerId stay null until fetchSelectedStickerData fills them
     * from the nine pipe-separated fields of a selection string.
     */
    String selectedStickerId = "-1", selectedStickerCode, selectedStickerCategoryCode, selectedStickerText, selectedStickerTextColor, selectedStickerBackColor, selectedStickerImageRight, selectedStickerImageLeft;
    /**
     * A price of 0 means no sticker or a free one. The two color ints start at -1, which as an
     * Android color int is opaque white, so a picker opened before any selection starts from
     * white.
     */
    int selectedStickerPrice = 0, selectedTextColor = -1, selectedBackColor=-1;
    /**
     * The Returning receives "close" once the invoice flow finishes. When the framework recreates
     * the fragment through the no-argument constructor below, returning is null, which is why the
     * submit callback checks it before use.
     */
    public NeedStickerDialogFragment(Returning returning) {
        this.returning = returning;
    }

    public NeedStickerDialogFragment() {
    }

    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments Bundle must already be set here or getArguments() returns null and every
        // read throws. Callers in this package call show() first and setArguments() right after,
        // which works because show() commits its transaction asynchronously, so the Bundle is in
        // place before onCreate runs.
        registeringIsFree = getArguments().getBoolean("registering_is_free");
        stickerCategoriesStr = getArguments().getString("sticker_categories_str");
        stickersStr = getArguments().getString("stickers_str");
        assetTypeCode = getArguments().getString("asset_type_code");
        budget = getArguments().getString("budget");
        introduction = getArguments().getString("introduction");
        bitmapPathString = getArguments().getString("bitmap_path_string");
        description = getArguments().getString("description");
        presentFileUriString = getArguments().getString("present_file_uri_string");
        // A missing "present_file_cost" key reads as 0.
        presentFileCost =  getArguments().getInt("present_file_cost");
        Log.d(TAG, "onCreate :  registeringIsFree : " + this.registeringIsFree);
        Log.d(TAG, "onCreate :  assetTypeCode : " + this.assetTypeCode);
        Log.d(TAG, "onCreate :  budget : " + this.budget);
        Log.d(TAG, "onCreate :  introduction : " + this.introduction);
        Log.d(TAG, "onCreate :  bitmapPathString : " + this.bitmapPathString);
        Log.d(TAG, "onCreate :  description : " + this.description);
        Log.d(TAG, "onCreate :  presentFileUriString : " + this.presentFileUriString);
        Log.d(TAG, "onCreate :  presentFileCost : " + this.presentFileCost);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_fragment_need_sticker, container, false);
        // mContext and res are kept as fields because the color pickers, chip inflation and price
        // text use them later from listeners.
        mContext = getContext();
        res = getResources();
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        // With both flags off, neither the system back action nor a tap outside closes the dialog;
        // only the back button's dismiss() and the invoice's "close" reply do.
        // Objects.requireNonNull throws if the fragment is not being shown as a dialog.
        Objects.requireNonNull(getDialog()).setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        // setupViews has to run first because the next two calls write into the views it binds.
        setupViews(view);
        // Categories come before stickers only so the chips exist. The chips' click handlers use
        // stickerAdapter, which setStickers creates on the next line, before any click can happen.
        setStickerCategories();
        setStickers();
        return view;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupViews(View view) {
        fabNeedStickerHelp = view.findViewById(R.id.fab_need_sticker_help);
        tv_need_sticker_select_back_color = view.findViewById(R.id.tv_need_sticker_select_back_color);
        svNeedSticker = view.findViewById(R.id.sv_need_sticker);
        svNeedStickerRecyclerContainer = view.findViewById(R.id.sv_need_sticker_recycler_container);
        llNeedStickerSticker = view.findViewById(R.id.ll_need_sticker_sticker);
        pbNeedStickerProgressbar = view.findViewById(R.id.pb_need_sticker_progressbar);
        cvNeedStickerSticker = view.findViewById(R.id.cv_need_sticker_sticker);
        ivNeedStickerStickerImageRight = view.findViewById(R.id.iv_need_sticker_sticker_image_right);
        ivNeedStickerStickerImageLeft = view.findViewById(R.id.iv_need_sticker_sticker_image_left);
        tvNeedStickerStickerText = view.findViewById(R.id.tv_need_sticker_sticker_text);
        tvNeedStickerSelectedStickerPrice = view.findViewById(R.id.tv_need_sticker_selected_sticker_price);
        llNeedStickerSelectedStickerCode = view.findViewById(R.id.ll_need_sticker_selected_sticker_code);
        tvNeedStickerSelectedStickerCode = view.findViewById(R.id.tv_need_sticker_selected_sticker_code);
        llNeedStickerCategoriesContainer = view.findViewById(R.id.ll_need_sticker_categories_container);
        cpNeedStickerRemoveFilters = view.findViewById(R.id.cp_need_sticker_remove_filters);
        ivNeedStickerDelete = view.findViewById(R.id.iv_need_sticker_delete);
        llNeedStickerSelectBackColor = view.findViewById(R.id.ll_need_sticker_select_back_color);
        vNeedStickerSelectBackColor = view.findViewById(R.id.v_need_sticker_select_back_color);
        llNeedStickerSelectTextColor = view.findViewById(R.id.ll_need_sticker_select_text_color);
        vNeedStickerSelectTextColor = view.findViewById(R.id.v_need_sticker_select_text_color);
        stickersRecycler = view.findViewById(R.id.rv_need_sticker);
        llNeedStickerButtonsContainer = view.findViewById(R.id.ll_need_sticker_buttons_container);
        btNeedStickerSubmit = view.findViewById(R.id.bt_need_sticker_submit);
        btNeedStickerBack = view.findViewById(R.id.bt_need_sticker_back);
        btNeedStickerMore = view.findViewById(R.id.bt_need_sticker_more);
        fabNeedStickerHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNodeBlogDF("NeedStickerDF");
            }
        });
        // Touching the outer scroll view lets it intercept again
        svNeedSticker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                svNeedStickerRecyclerContainer.getParent().requestDisallowInterceptTouchEvent(false);
                // Returning false leaves the event unconsumed, so the scroll view still scrolls
                // normally after its parent's interception flag is changed.
                return false;
            }
        });
        // Touching the inner scroll view keeps the outer one from stealing the gesture
        svNeedStickerRecyclerContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
                // Also unconsumed, so the inner scroll view keeps handling the gesture itself.
                return false;
            }
        });
        cpNeedStickerRemoveFilters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chip hides itself and then restores the filter over all categories.
                cpNeedStickerRemoveFilters.setVisibility(View.GONE);
                refreshStickerFilter();
            }
        });
        ivNeedStickerDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Puts the preview and all selection state back to the field initializers' values
                // ("-1" ids, price 0, color ints -1), so a submit after deleting sends the same
                // values as a submit with no selection.
                llNeedStickerSelectTextColor.setVisibility(View.INVISIBLE);
                llNeedStickerSelectBackColor.setVisibility(View.INVISIBLE);
                ivNeedStickerStickerImageRight.setVisibility(View.GONE);
                ivNeedStickerStickerImageLeft.setVisibility(View.GONE);
                tvNeedStickerStickerText.setVisibility(View.GONE);
                // The preview text is reset to black and the background to transparent, while the
                // stored color ints go back to -1 below.
                tvNeedStickerStickerText.setTextColor(Color.BLACK);
                llNeedStickerSticker.setBackgroundColor(Color.TRANSPARENT);
                llNeedStickerSelectedStickerCode.setVisibility(View.INVISIBLE);
                tvNeedStickerSelectedStickerPrice.setVisibility(View.INVISIBLE);
                selectedStickerId = "-1";
                selectedStickerPrice = 0;
                selectedStickerDataString = "-1";
                selectedTextColor = -1;
                selectedBackColor = -1;
                // The delete icon hides itself. It becomes visible again only at the end of
                // copySelectedStickerToPresentSticker.
                ivNeedStickerDelete.setVisibility(View.GONE);
            }
        });
        btNeedStickerMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openStickerBankDF();
            }
        });
        btNeedStickerSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "on submit :  registeringIsFree : " + registeringIsFree);
                Log.d(TAG, "on submit :  introduction : " + introduction);
                Log.d(TAG, "on submit :  assetTypeCode : " + assetTypeCode);
                Log.d(TAG, "on submit :  budget : " + budget);
                Log.d(TAG, "on submit :  bitmapPathString : " + bitmapPathString);
                Log.d(TAG, "on submit :  description : " + description);
                Log.d(TAG, "on submit :  presentFileUriString : " + presentFileUriString);
                Log.d(TAG, "on submit :  presentFileCost : " + presentFileCost);
                Log.d(TAG, "on submit :  selectedStickerId : " + selectedStickerId);
                Log.d(TAG, "on submit :  selectedStickerPrice : " + selectedStickerPrice);
                Log.d(TAG, "on submit :  selectedStickerDataString : " + selectedStickerDataString);
                // Only a "close" result is handled: it is passed up to this dialog's own caller
                // and then dismisses this dialog too. Any other result leaves this dialog open.
                NeedInvoiceDialogFragment needInvoiceDialogFragment = new NeedInvoiceDialogFragment(new Returning() {
                    @Override
                    public void return_value(String result) {
                        if (result.equals("close"))
                        {
                            if (returning != null) returning.return_value("close");
                            dismiss();
                        }

                    }
                });
                // show() comes before setArguments() here; the asynchronous commit is what lets
                // the Bundle reach the invoice fragment before its onCreate.
                needInvoiceDialogFragment.show(requireActivity().getSupportFragmentManager(), "NeedInvoiceDF");
                Bundle args = new Bundle();
                args.putBoolean("registering_is_free", registeringIsFree);
                args.putString("introduction", introduction);
                args.putString("asset_type_code", assetTypeCode);
                args.putString("budget", budget);
                args.putString("bitmap_path_string", bitmapPathString);
                args.putString("description", description);
                args.putString("present_file_uri_string", presentFileUriString);
                args.putInt("present_file_cost", presentFileCost);
                // sticker_cost is the raw selectedStickerPrice, not the value divided by 10 that
                // the price label shows.
                args.putInt("sticker_cost", selectedStickerPrice);
                args.putString("sticker_data_string", selectedStickerDataString);
                // Both colors are -1 when nothing was selected, or the parsed sticker colors, or
                // whatever the user last confirmed in a picker.
                args.putInt("sticker_text_color", selectedTextColor);
                args.putInt("sticker_back_color", selectedBackColor);
                needInvoiceDialogFragment.setArguments(args);
            }
        });
        btNeedStickerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        llNeedStickerSelectBackColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on the current background color. Only the positive button
                // stores anything: it updates selectedBackColor, the swatch and the preview
                // background together. The live onColorSelected callback only logs, and the
                // negative button does nothing.
                ColorPickerDialogBuilder
                        .with(mContext)
                        .setTitle(res.getString(R.string.choose))
                        .initialColor(selectedBackColor)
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
                                // This overwrites the value copySelectedStickerToPalettes parsed
                                // from the sticker string, and that new value is what submit
                                // sends.
                                selectedBackColor = selectedColor;
                                vNeedStickerSelectBackColor.setBackgroundColor(selectedColor);
                                llNeedStickerSticker.setBackgroundColor(selectedColor);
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
        llNeedStickerSelectTextColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works the same as the background picker, but confirming writes selectedTextColor
                // and recolors the swatch and the preview text.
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
                                selectedTextColor = selectedColor;
                                vNeedStickerSelectTextColor.setBackgroundColor(selectedColor);
                                tvNeedStickerStickerText.setTextColor(selectedColor);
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

    private void openStickerBankDF() {
        // The bank dialog's reply goes through the same "has_data"/"no_data" filter as the grid
        // adapter's callback in setStickers, so both selection sources end in
        // fetchSelectedStickerData.
        Bundle args = new Bundle();
        StickerBankDialogFragment stickerBankDF = new StickerBankDialogFragment(selectedStickerDataString -> {
            // "has_data" and "no_data" are status replies, not sticker records; only other strings
            // are stored and parsed.
            if (!Objects.equals(selectedStickerDataString, "has_data") && !Objects.equals(selectedStickerDataString, "no_data")) {
                // The lambda parameter shadows the field of the same name, so the field is reached
                // through NeedStickerDialogFragment.this.
                NeedStickerDialogFragment.this.selectedStickerDataString = selectedStickerDataString;
                // These views are made visible here first, and copySelectedStickerToPalettes then
                // hides the palettes again when the sticker has no text or is free.
                llNeedStickerSelectTextColor.setVisibility(View.VISIBLE);
                llNeedStickerSelectBackColor.setVisibility(View.VISIBLE);
                tvNeedStickerSelectedStickerPrice.setVisibility(View.VISIBLE);
                fetchSelectedStickerData();
            }
        });
        stickerBankDF.show(requireActivity().getSupportFragmentManager(), "StickerBankDF");
        args.putString("from", "NeedStickerDF");
        // The bank dialog gets the raw category JSON string rather than the parsed list.
        args.putString("stickerCategoriesStr", stickerCategoriesStr);
        stickerBankDF.setArguments(args);
    }

    private void setStickerCategories() {
        Log.i(TAG, "getStickerCategories()");
        llNeedStickerCategoriesContainer.setVisibility(View.VISIBLE);
        svNeedStickerRecyclerContainer.setVisibility(View.VISIBLE);
        StickerCategoryParser stickerCategoryParser = new StickerCategoryParser();
        // The parsed list is kept in a field because refreshStickerFilter later walks it again to
        // build the all-categories filter string.
        stickerCategories = stickerCategoryParser.parseJson(stickerCategoriesStr);
        arrangeStickerCategoryChips();
    }

    private void setStickers() {
        Log.d(TAG, "setStickers stickersStr : " + stickersStr);
        llNeedStickerCategoriesContainer.setVisibility(View.VISIBLE);
        svNeedStickerRecyclerContainer.setVisibility(View.VISIBLE);
        StickerParser stickerParser = new StickerParser();
        // stickers holds the full parsed list. The adapter starts empty and only gets this list
        // through replaceData after the grid is attached.
        stickers = stickerParser.parseJson(stickersStr);
        Log.d(TAG, "setStickers stickersStr : " + stickersStr);
        stickerAdapter = new StickerAdapter(getContext(), new ArrayList<Sticker>(), new Returning() {
            @Override
            public void return_value(String selectedStickerDataString) {
                // The same status filter as in openStickerBankDF: "has_data" and "no_data" leave
                // the current selection and the field untouched.
                if (Objects.equals(selectedStickerDataString, "has_data") || Objects.equals(selectedStickerDataString, "no_data"))
                    return;
                else {
                    NeedStickerDialogFragment.this.selectedStickerDataString = selectedStickerDataString;
                    llNeedStickerSelectTextColor.setVisibility(View.VISIBLE);
                    llNeedStickerSelectBackColor.setVisibility(View.VISIBLE);
                    tvNeedStickerSelectedStickerPrice.setVisibility(View.VISIBLE);
                    fetchSelectedStickerData();
                }
            }
        });
        // The stickers are laid out three to a row.
        stickersRecycler.setLayoutManager(new GridLayoutManager(mContext, 3));
        stickersRecycler.setAdapter(stickerAdapter);
        stickerAdapter.replaceData(stickers);
    }

    private void openNodeBlogDF(String node_tag) {
        // The reply from the blog dialog is ignored. node_tag tells that dialog which screen
        // opened it, here always "NeedStickerDF".
        NodeBlogsDialogFragment nodeBlogsDialogFragment = new NodeBlogsDialogFragment(value -> {

        });
        nodeBlogsDialogFragment.show(requireActivity().getSupportFragmentManager(), "NodeBlogDF");
        Bundle args = new Bundle();
        args.putString("node_tag", node_tag);
        args.putString("from", "NeedStickerDF");
        nodeBlogsDialogFragment.setArguments(args);
    }

    private void arrangeStickerCategoryChips() {
        Log.i(TAG, "arrangeStickerCategoryChips");
        // A new ChipGroup is built on every call and kept in cg_category, which
        // refreshStickerFilter later reads to clear the checked chip.
        cg_category = new ChipGroup(mContext);
        for (Object obj : stickerCategories) {
            String sticker_category = ((StickerCategory) obj).getSticker_category();
            String sticker_category_code = ((StickerCategory) obj).getSticker_category_code();
            // Each chip is inflated from filter_item_chip with the group as its layout parent but
            // not attached, so addView below is what places it.
            Chip chip_category = (Chip) requireActivity().getLayoutInflater().inflate(R.layout.filter_item_chip, cg_category, false);
            cg_category.setSingleSelection(true);
            cg_category.setChipSpacingHorizontal(10);
            chip_category.setText(sticker_category);
            // The tag holds the category code, and the click handler reads it back as the filter
            // key.
            chip_category.setTag(sticker_category_code);
            cg_category.addView(chip_category);
            // Clearing and re-adding inside the loop leaves the container holding only the group
            // once the loop is done. With an empty category list the loop never runs, so the
            // container keeps its layout content and no group is added.
            llNeedStickerCategoriesContainer.removeAllViews();
            llNeedStickerCategoriesContainer.addView(cg_category);
            chip_category.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i(TAG, "arrangeStickerCategoryChips selected chip_category tag : " + chip_category.getTag());
                    cpNeedStickerRemoveFilters.setVisibility(View.VISIBLE);
                    tvNeedStickerSelectedStickerCode.setVisibility(View.VISIBLE);
                    // Stores the category code and hands it to the adapter's filter, which
                    // rebuilds the visible grid from the list given to replaceData.
                    selectedStickerCategoryCode = chip_category.getTag().toString();
                    stickerAdapter.getFilter().filter(selectedStickerCategoryCode);

                }
            });
        }
    }

    public void refreshStickerFilter() {
        // Unchecks whichever chip the single-selection group reports as checked. If none is
        // checked, no chip's id matches and nothing changes.
        for (int i = 0; i < cg_category.getChildCount(); i++) {
            Chip selectedChip = (Chip) cg_category.getChildAt(i);
            if (selectedChip.getId() == cg_category.getCheckedChipId())
                selectedChip.setChecked(false);
        }
        // Filter by all category codes joined with "-"
        StringBuilder sb = new StringBuilder();
        // Each code gets a leading "-", so codes "1", "2" and "3" give "-1-2-3", and an empty
        // category list gives an empty string. This string is handed to the same adapter filter
        // that a single chip's code goes to.
        for (int i = 0; i < stickerCategories.size(); i++) {
            sb.append("-");
            sb.append(stickerCategories.get(i).getSticker_category_code());
        }
        stickerAdapter.getFilter().filter(sb);
    }

    public void fetchSelectedStickerData() {
        Log.i(TAG, "fetchSelectedStickerData");
        Log.d(TAG, "selectedStickerDataString : " + selectedStickerDataString);
        // An empty string ends the method with no change, and null skips the parsing block, so the
        // preview keeps its previous state in both cases.
        if (Objects.equals(selectedStickerDataString, "")) return;
        if (selectedStickerDataString != null) {
            // id|code|categoryCode|price|text|textColor|backColor|imageRight|imageLeft
            String[] property = selectedStickerDataString.split("\\|");
            this.selectedStickerId = property[0];
            this.selectedStickerCode = property[1];
            this.selectedStickerCategoryCode = property[2];
            // The price field must be a plain integer, or parseInt throws NumberFormatException
            // after the first three fields are already stored.
            this.selectedStickerPrice = Integer.parseInt(property[3]);
            this.selectedStickerText = property[4];
            this.selectedStickerTextColor = property[5];
            this.selectedStickerBackColor = property[6];
            this.selectedStickerImageRight = property[7];
            this.selectedStickerImageLeft = property[8];
            Log.d(TAG, "selectedStickerId : " + this.selectedStickerId);
            Log.d(TAG, "selectedStickerCode : " + this.selectedStickerCode);
            Log.d(TAG, "selectedStickerCategoryCode : " + this.selectedStickerCategoryCode);
            Log.d(TAG, "selectedStickerPrice : " + this.selectedStickerPrice);
            Log.d(TAG, "selectedStickerText : " + this.selectedStickerText);
            Log.d(TAG, "selectedStickerTextColor : " + this.selectedStickerTextColor);
            Log.d(TAG, "selectedstickerImageRight : " + this.selectedStickerImageRight);
            Log.d(TAG, "selectedstickerImageLeft : " + this.selectedStickerImageLeft);
            // The preview is drawn before the palettes because the palette method overrides the
            // visibility set by the selection callbacks and re-derives the color ints from the
            // same fields.
            copySelectedStickerToPresentSticker();
            copySelectedStickerToPalettes();
        }
    }

    public void copySelectedStickerToPresentSticker() {
        // Glide first shows a copy at 5% of the target size as a thumbnail while the full image
        // loads. Both images are center-cropped and cached on disk, both original and transformed.
        RequestBuilder<Drawable> thumbnailRequest = Glide.with(mContext)
                .asDrawable()
                .sizeMultiplier(0.05f);
        String rightImageUrl, leftImageUrl;
        // Right sticker image
        if (!Objects.equals(this.selectedStickerImageRight, "-1")) {
            // A value other than "-1" is taken as a file name and added to a fixed base path. "-1"
            // hides the image view instead.
            rightImageUrl = "https://stickers-host.example/stickers/" + this.selectedStickerImageRight;

            Log.d(TAG, "rightImageUrl : " + rightImageUrl);
            ivNeedStickerStickerImageRight.setVisibility(View.VISIBLE);
            Glide
                    .with(mContext).load(rightImageUrl)
                    .thumbnail(thumbnailRequest.load(rightImageUrl))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(ivNeedStickerStickerImageRight);
        } else
            ivNeedStickerStickerImageRight.setVisibility(View.GONE);
        // Left sticker image
        if (!Objects.equals(this.selectedStickerImageLeft, "-1")) {
            ivNeedStickerStickerImageLeft.setVisibility(View.VISIBLE);
            leftImageUrl = "https://stickers-host.example/stickers/" + this.selectedStickerImageLeft;

            Log.d(TAG, "leftImageUrl : " + leftImageUrl);
            Glide
                    .with(mContext).load(leftImageUrl)
                    .thumbnail(thumbnailRequest.load(leftImageUrl))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(ivNeedStickerStickerImageLeft);
        } else
            ivNeedStickerStickerImageLeft.setVisibility(View.GONE);
        tvNeedStickerSelectedStickerPrice.setVisibility(View.VISIBLE);
        // The label shows the price divided by 10 with grouped digits and the toman string, passed
        // through MyConvertors.enToFa. For example 25000 becomes "2,500 " plus the unit string,
        // and integer division turns 25005 into 2500 as well. A price of 0 shows the free-cost
        // string instead.
        if (this.selectedStickerPrice != 0) {
            tvNeedStickerSelectedStickerPrice.setText(MyConvertors.enToFa(String.format("%,d", this.selectedStickerPrice / 10) + " " + res.getString(R.string.toman)));
        } else
            tvNeedStickerSelectedStickerPrice.setText(res.getString(R.string.free_cost));
        llNeedStickerSelectedStickerCode.setVisibility(View.VISIBLE);
        tvNeedStickerSelectedStickerCode.setText(MyConvertors.enToFa(selectedStickerCode));
        if (!Objects.equals(this.selectedStickerText, "-1")) {
            tvNeedStickerStickerText.setVisibility(View.VISIBLE);
            tvNeedStickerStickerText.setText(selectedStickerText);
        } else
            tvNeedStickerStickerText.setVisibility(View.GONE);
        // The color fields must be six or eight hex digits without "#", for example "FF0000", or
        // Color.parseColor throws IllegalArgumentException. The text color is applied even when
        // the text view is hidden.
        tvNeedStickerStickerText.setTextColor(Color.parseColor("#" + selectedStickerTextColor));
        llNeedStickerSticker.setBackgroundColor(Color.parseColor("#" + selectedStickerBackColor));
        // setTextSize(float) uses sp units. With no images on either side the text gets the larger
        // size of 10, and with one or both images it shrinks to 8.
        if (Objects.equals(this.selectedStickerImageLeft, "-1") && Objects.equals(this.selectedStickerImageRight, "-1"))
            tvNeedStickerStickerText.setTextSize(10.0f);
        else
            tvNeedStickerStickerText.setTextSize(8.0f);
        // The delete icon is shown only once a sticker has been drawn into the preview.
        ivNeedStickerDelete.setVisibility(View.VISIBLE);
    }

    public void copySelectedStickerToPalettes() {
        // The text color palette is removed from layout (GONE) when the sticker has no text or is
        // free. The background palette is only made INVISIBLE when the sticker is free, so it
        // keeps its space.
        if (Objects.equals(this.selectedStickerText, "-1") || this.selectedStickerPrice == 0)
            llNeedStickerSelectTextColor.setVisibility(View.GONE);
        else
            llNeedStickerSelectTextColor.setVisibility(View.VISIBLE);
        if (this.selectedStickerPrice == 0)
            llNeedStickerSelectBackColor.setVisibility(View.INVISIBLE);
        else
            llNeedStickerSelectBackColor.setVisibility(View.VISIBLE);
        // The swatches start on the sticker's own colors, so what they show matches the preview
        // before the user changes anything.
        vNeedStickerSelectTextColor.setBackgroundColor(Color.parseColor("#" + selectedStickerTextColor));
        vNeedStickerSelectBackColor.setBackgroundColor(Color.parseColor("#" + selectedStickerBackColor));
        // These ints seed the color pickers' initial colors and are sent to the invoice on submit.
        // Confirming a picked color afterwards overwrites them.
        selectedTextColor = Color.parseColor("#" + selectedStickerTextColor);
        selectedBackColor = Color.parseColor("#" + selectedStickerBackColor);
    }
}
