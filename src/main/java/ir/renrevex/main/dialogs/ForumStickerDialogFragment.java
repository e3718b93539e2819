/*
 * Shows a full-screen, non-cancelable dialog where a sticker for a forum post is chosen and styled
 * before the post moves on to an invoice dialog. onCreate reads the post data, a sticker string
 * and a category string from the arguments. onCreateView binds the views, turns the categories
 * into single-select filter chips, and shows the stickers in a three-column grid. A pick from the
 * grid or from StickerBankDialogFragment arrives as a pipe-separated string, and
 * fetchSelectedStickerData splits it into fields that drive the preview card and the colour
 * palettes. Colour picks and the delete icon change those same selection fields, and the submit
 * button copies them, with the unchanged post arguments, into the bundle for
 * ForumInvoiceDialogFragment.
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

public class ForumStickerDialogFragment extends DialogFragment {
    private final String TAG = "ForumStickerDF";
    /**
     * Copied from the arguments and only passed on to the invoice dialog when the user submits.
     */
    boolean registeringIsFree;
    Resources res;
    StickerAdapter stickerAdapter;
    /**
     * Filled by fetchSelectedStickerData from the nine pipe-separated parts of
     * selectedStickerDataString. Image and text parts hold "-1" when the sticker has no such
     * element, and the two colour parts hold hex digits without a leading '#'.
     */
    String selectedStickerCode, selectedStickerCategoryCode, selectedStickerText, selectedStickerTextColor, selectedStickerBackColor, selectedStickerImageRight, selectedStickerImageLeft;
    ArrayList<Sticker> stickers;
    ArrayList<StickerCategory> stickerCategories;
    NestedScrollView svForumSticker, svForumStickerRecyclerContainer;
    RecyclerView stickersRecycler;
    /**
     * "-1" means no sticker is selected. The delete icon restores this value, and submit forwards
     * it unchanged when nothing was picked.
     */
    String selectedStickerDataString = "-1", selectedStickerId = "-1";
    /**
     * Price 0 means free or nothing selected. The colours stay -1 until a sticker is loaded or a
     * picker is confirmed; as an ARGB int, -1 is opaque white, so a picker opened before any
     * selection starts on white.
     */
    int selectedStickerPrice = 0, selectedTextColor = -1, selectedBackColor = -1;
    LinearLayoutCompat llForumStickerCategoriesContainer, llForumStickerSticker, llForumStickerButtonsContainer, llForumStickerSelectedStickerCode, llForumStickerSelectBackColor, llForumStickerSelectTextColor;
    CardView cvForumStickerSticker;
    ChipGroup cg_category;
    FloatingActionButton fabForumStickerHelp;
    ImageView ivForumStickerImage, ivForumStickerDelete, ivForumStickerStickerImageRight, ivForumStickerStickerImageLeft;
    TextView tv_forum_sticker_select_back_color, tvForumStickerStickerText, tvForumStickerSelectedStickerPrice, tvForumStickerSelectedStickerCode;
    Chip cpForumStickerRemoveFilters, cpForumStickerShowFilters;
    Button btForumStickerBack, btForumStickerMore, btForumStickerSubmit;
    View vForumStickerProgressbarUpper, vForumStickerProgressbarLower, vForumStickerSelectBackColor, vForumStickerSelectTextColor;
    ProgressBar pbForumStickerProgressbar;
    /**
     * The first two strings are handed to StickerParser and StickerCategoryParser. The rest are
     * post data that this dialog never changes; it only forwards them to the invoice dialog.
     */
    String stickersStr, stickerCategoriesStr, categoryId, categoryTitle, description, introduction, bitmapPathString, presentFileUriString;
    int presentFileCost;
    Context mContext;
    SharedPreferences pref;
    /**
     * Null when the no-argument constructor is used, so the submit path checks it before calling
     * it.
     */
    Returning returning;
    /**
     * The framework recreates fragments through the no-argument constructor, and then no callback
     * is attached.
     */
    public ForumStickerDialogFragment() {
    }

    public ForumStickerDialogFragment(Returning returning) {
        this.returning = returning;
    }

    /**
     * DialogFragment applies the style returned here when it builds its dialog, so every instance
     * uses the full-screen dialog style.
     */
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here because every value comes from the bundle. A
        // missing boolean reads as false, a missing int as 0 and a missing string as null.
        registeringIsFree = getArguments().getBoolean("registering_is_free");
        stickerCategoriesStr = getArguments().getString("sticker_categories_str");
        stickersStr = getArguments().getString("stickers_str");
        categoryId = getArguments().getString("category_id");
        categoryTitle = getArguments().getString("category_title");
        description = getArguments().getString("description");
        introduction = getArguments().getString("introduction");
        bitmapPathString = getArguments().getString("bitmap_path_string");
        presentFileUriString = getArguments().getString("present_file_uri_string");
        presentFileCost = getArguments().getInt("present_file_cost");

        Log.d(TAG, "onCreate :  registeringIsFree : " + registeringIsFree);
        Log.d(TAG, "onCreate :  stickerCategoriesStr : " + stickerCategoriesStr);
        Log.d(TAG, "onCreate :  stickersStr : " + stickersStr);
        Log.d(TAG, "onCreate :  categoryId : " + categoryId);
        Log.d(TAG, "onCreate :  categoryTitle : " + categoryTitle);
        Log.d(TAG, "onCreate :  introduction : " + introduction);
        Log.d(TAG, "onCreate :  description : " + description);
        Log.d(TAG, "onCreate :  bitmapPathString : " + bitmapPathString);
        Log.d(TAG, "onCreate :  presentFileUriString : " + presentFileUriString);
        Log.d(TAG, "onCreate :  presentFileCost : " + presentFileCost);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_fragment_forum_sticker, container, false);

        mContext = getContext();
        res = getResources();
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);

        Dialog dialog = getDialog();
        Objects.requireNonNull(dialog);
        // Both back presses and outside touches are blocked, so the dialog closes only through the
        // back button or the invoice dialog's "close" reply.
        dialog.setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        // The views must be bound first, because both setup methods below write into them.
        setupViews(view);

        // Categories are set up before the adapter exists. A chip touches stickerAdapter only when
        // it is clicked, and by then setStickers has created it.
        setStickerCategories();
        setStickers();


        return view;
    }

    private void setupViews(View view) {
        fabForumStickerHelp = view.findViewById(R.id.fab_forum_sticker_help);
        tv_forum_sticker_select_back_color = view.findViewById(R.id.tv_forum_sticker_select_back_color);
        svForumSticker = view.findViewById(R.id.sv_forum_sticker);
        svForumStickerRecyclerContainer = view.findViewById(R.id.sv_forum_sticker_recycler_container);
        llForumStickerSticker = view.findViewById(R.id.ll_forum_sticker_sticker);
        pbForumStickerProgressbar = view.findViewById(R.id.pb_forum_sticker_progressbar);
        cvForumStickerSticker = view.findViewById(R.id.cv_forum_sticker_sticker);
        ivForumStickerStickerImageRight = view.findViewById(R.id.iv_forum_sticker_sticker_image_right);
        ivForumStickerStickerImageLeft = view.findViewById(R.id.iv_forum_sticker_sticker_image_left);
        tvForumStickerStickerText = view.findViewById(R.id.tv_forum_sticker_sticker_text);
        tvForumStickerSelectedStickerPrice = view.findViewById(R.id.tv_forum_sticker_selected_sticker_price);
        llForumStickerSelectedStickerCode = view.findViewById(R.id.ll_forum_sticker_selected_sticker_code);
        tvForumStickerSelectedStickerCode = view.findViewById(R.id.tv_forum_sticker_selected_sticker_code);
        llForumStickerCategoriesContainer = view.findViewById(R.id.ll_forum_sticker_categories_container);
        cpForumStickerRemoveFilters = view.findViewById(R.id.cp_forum_sticker_remove_filters);
        ivForumStickerDelete = view.findViewById(R.id.iv_forum_sticker_delete);
        llForumStickerSelectBackColor = view.findViewById(R.id.ll_forum_sticker_select_back_color);
        vForumStickerSelectBackColor = view.findViewById(R.id.v_forum_sticker_select_back_color);
        llForumStickerSelectTextColor = view.findViewById(R.id.ll_forum_sticker_select_text_color);
        vForumStickerSelectTextColor = view.findViewById(R.id.v_forum_sticker_select_text_color);
        stickersRecycler = view.findViewById(R.id.rv_forum_sticker);
        llForumStickerButtonsContainer = view.findViewById(R.id.ll_forum_sticker_buttons_container);
        btForumStickerSubmit = view.findViewById(R.id.bt_forum_sticker_submit);
        btForumStickerBack = view.findViewById(R.id.bt_forum_sticker_back);
        btForumStickerMore = view.findViewById(R.id.bt_forum_sticker_more);

        fabForumStickerHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNodeBlogDF("ForumStickerDF");
            }
        });

        svForumSticker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch on the outer scroll view lets the container's parent intercept again,
                // which undoes the block that the inner container sets below.
                svForumStickerRecyclerContainer.getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });

        // DISABLE PARENT SCROLLING TO ALLOW CHILD SCROLL EVENTS SCROLL (RecyclerView)
        svForumStickerRecyclerContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the event unconsumed, so the nested scroll view and its
                // RecyclerView still get it.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        cpForumStickerRemoveFilters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chip hides itself and comes back only when a category chip is clicked.
                cpForumStickerRemoveFilters.setVisibility(View.GONE);
                refreshStickerFilter();
            }
        });
        ivForumStickerDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clears the preview and the palettes and resets every selection field to the
                // "nothing selected" values that submit recognises: id and data "-1", price 0,
                // colours -1.
                llForumStickerSelectTextColor.setVisibility(View.INVISIBLE);
                llForumStickerSelectBackColor.setVisibility(View.INVISIBLE);
                ivForumStickerStickerImageRight.setVisibility(View.GONE);
                ivForumStickerStickerImageLeft.setVisibility(View.GONE);
                tvForumStickerStickerText.setVisibility(View.GONE);
                tvForumStickerStickerText.setTextColor(Color.BLACK);
                llForumStickerSticker.setBackgroundColor(Color.TRANSPARENT);
                llForumStickerSelectedStickerCode.setVisibility(View.INVISIBLE);
                tvForumStickerSelectedStickerPrice.setVisibility(View.INVISIBLE);
                selectedStickerId = "-1";
                selectedStickerPrice = 0;
                selectedStickerDataString = "-1";
                selectedTextColor = -1;
                selectedBackColor = -1;

                // The delete icon hides itself and is shown again by
                // copySelectedStickerToPresentSticker on the next pick.
                ivForumStickerDelete.setVisibility(View.GONE);
            }
        });

        btForumStickerMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStickerBankDF();
            }
        });

        btForumStickerSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d(TAG, "on submit :  registeringIsFree : " + registeringIsFree);
                Log.d(TAG, "on submit :  categoryId : " + categoryId);
                Log.d(TAG, "on submit :  categoryTitle : " + categoryTitle);
                Log.d(TAG, "on submit :  introduction : " + introduction);
                Log.d(TAG, "on submit :  description : " + description);
                Log.d(TAG, "on submit :  bitmapPathString : " + bitmapPathString);
                Log.d(TAG, "on submit :  presentFileUriString : " + presentFileUriString);
                Log.d(TAG, "on submit :  presentFileCost : " + presentFileCost);
                Log.d(TAG, "on submit :  selectedStickerId : " + selectedStickerId);
                Log.d(TAG, "on submit :  selectedStickerPrice : " + selectedStickerPrice);
                Log.d(TAG, "on submit :  selectedStickerDataString : " + selectedStickerDataString);

                // The invoice dialog replies "close" when the whole flow should end. This dialog
                // passes the reply on to its own caller and then dismisses itself, and ignores any
                // other reply.
                ForumInvoiceDialogFragment forumInvoiceDialogFragment = new ForumInvoiceDialogFragment(new Returning() {
                    @Override
                    public void return_value(String value) {
                        if (value.equals("close")) {
                            if (returning != null) returning.return_value("close");
                            dismiss();
                        }
                    }
                });
                // The arguments are set after show() because the show transaction commits
                // asynchronously, so the bundle is in place before the invoice fragment's onCreate
                // reads it.
                forumInvoiceDialogFragment.show(requireActivity().getSupportFragmentManager(), "ForumInvoiceDF");
                Bundle bundle = new Bundle();

                bundle.putBoolean("registering_is_free", registeringIsFree);
                bundle.putString("category_id", categoryId);
                bundle.putString("category_title", categoryTitle);
                bundle.putString("introduction", introduction);
                bundle.putString("description", description);
                bundle.putString("bitmap_path_string", bitmapPathString);
                bundle.putString("present_file_uri_string", presentFileUriString);
                bundle.putInt("present_file_cost", presentFileCost);
                // With no sticker picked, these four send cost 0, data "-1" and both colours -1.
                bundle.putInt("sticker_cost", selectedStickerPrice);
                bundle.putString("sticker_data_string", selectedStickerDataString);
                bundle.putInt("sticker_text_color", selectedTextColor);
                bundle.putInt("sticker_back_color", selectedBackColor);

                forumInvoiceDialogFragment.setArguments(bundle);

            }
        });

        btForumStickerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        llForumStickerSelectBackColor.setOnClickListener(new View.OnClickListener() {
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
                            public void onColorSelected(int selectedBackColor) {
                                Log.d(TAG, "onColorSelected: 0x " + Integer.toHexString(selectedBackColor));
                            }
                        })
                        .setPositiveButton(res.getString(R.string.confirm), new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int selectedBackColor, Integer[] allColors) {
                                Log.d(TAG, "ok clicked." + " selectedColor: " + Integer.toHexString(selectedBackColor));
                                // The qualified name is needed because the parameter hides the
                                // field. The field is what submit sends and what the next picker
                                // opens on.
                                ForumStickerDialogFragment.this.selectedBackColor = selectedBackColor;
                                vForumStickerSelectBackColor.setBackgroundColor(selectedBackColor);
                                // Keeps the swatch and the preview card in step with the confirmed
                                // colour.
                                llForumStickerSticker.setBackgroundColor(selectedBackColor);
                            }
                        })
                        .setNegativeButton(res.getString(R.string.leave), new DialogInterface.OnClickListener() {
                            // Cancelling leaves the stored colour, the swatch and the preview
                            // unchanged.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .build()
                        .show();

            }
        });

        // Mirrors the background picker, but the confirmed colour goes to selectedTextColor, the
        // text swatch and the preview text.
        llForumStickerSelectTextColor.setOnClickListener(new View.OnClickListener() {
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
                            public void onColorSelected(int selectedTextColor) {
                                Log.d(TAG, "onColorSelected: 0x " + Integer.toHexString(selectedTextColor));
                            }
                        })
                        .setPositiveButton(res.getString(R.string.confirm), new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int selectedTextColor, Integer[] allColors) {
                                Log.d(TAG, "ok clicked." + " selectedColor: " + Integer.toHexString(selectedTextColor));
                                // The qualified name is needed because the parameter hides the
                                // field of the same name.
                                ForumStickerDialogFragment.this.selectedTextColor = selectedTextColor;
                                vForumStickerSelectTextColor.setBackgroundColor(selectedTextColor);
                                tvForumStickerStickerText.setTextColor(selectedTextColor);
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
     * Opens the sticker bank on top of this dialog. A sticker picked there comes back through the
     * same parse-and-preview path as a grid pick.
     */
    private void openStickerBankDF() {

        Bundle bundle = new Bundle();
        StickerBankDialogFragment stickerBankDialogFragment = new StickerBankDialogFragment(new Returning() {
            @Override
            public void return_value(String value) {

                // The status values "has_data" and "no_data" and an empty reply leave the held
                // data string as it is. Only other replies are parsed as sticker data.
                if (!Objects.equals(value, "has_data") && !Objects.equals(value, "no_data")
                        && value != null && !value.isEmpty()) {
                    // The palettes are shown before the parse; copySelectedStickerToPalettes then
                    // hides them again for free stickers or stickers without text.
                    selectedStickerDataString = value;
                    llForumStickerSelectTextColor.setVisibility(View.VISIBLE);
                    llForumStickerSelectBackColor.setVisibility(View.VISIBLE);
                    tvForumStickerSelectedStickerPrice.setVisibility(View.VISIBLE);
                    fetchSelectedStickerData();
                }
            }
        });
        // As with the invoice dialog, the arguments are set after show() and are still in place
        // before the bank fragment is created. Only the category string goes over, not the sticker
        // string.
        stickerBankDialogFragment.show(requireActivity().getSupportFragmentManager(), "StickerBankDF");
        bundle.putString("from", "ForumStickerDF");
        bundle.putString("stickerCategoriesStr", stickerCategoriesStr);
        stickerBankDialogFragment.setArguments(bundle);
    }

    /**
     * Parses stickerCategoriesStr into stickerCategories and builds the chips from it.
     * refreshStickerFilter later reads that same list to build its query.
     */
    private void setStickerCategories() {
        Log.i(TAG, "getStickerCategories()");

        llForumStickerCategoriesContainer.setVisibility(View.VISIBLE);
        svForumStickerRecyclerContainer.setVisibility(View.VISIBLE);

        StickerCategoryParser stickerCategoryParser = new StickerCategoryParser();
        stickerCategories = stickerCategoryParser.parseJson(stickerCategoriesStr);
        arrangeStickerCategoryChips();

    }

    /**
     * Parses stickersStr and hands the stickers to a fresh adapter that shows them three per row.
     * The adapter starts with an empty list and is filled by replaceData once it is attached.
     */
    private void setStickers() {
        Log.d(TAG, "setStickers stickersStr : " + stickersStr);

        llForumStickerCategoriesContainer.setVisibility(View.VISIBLE);
        svForumStickerRecyclerContainer.setVisibility(View.VISIBLE);

        StickerParser stickerParser = new StickerParser();
        stickers = stickerParser.parseJson(stickersStr);

        Log.d(TAG, "setStickers stickersStr : " + stickersStr);
        stickerAdapter = new StickerAdapter(getContext(), new ArrayList<>(), new Returning() {
            @Override
            public void return_value(String value) {
                // Unlike the bank path, this check does not exclude null or empty replies. Such a
                // reply is stored, and fetchSelectedStickerData then skips it, so the preview
                // keeps its previous content.
                if (!Objects.equals(value, "has_data") && !Objects.equals(value, "no_data")) {
                    selectedStickerDataString = value;
                    llForumStickerSelectTextColor.setVisibility(View.VISIBLE);
                    llForumStickerSelectBackColor.setVisibility(View.VISIBLE);
                    tvForumStickerSelectedStickerPrice.setVisibility(View.VISIBLE);
                    fetchSelectedStickerData();
                }
            }
        });
        // Three stickers per row.
        stickersRecycler.setLayoutManager(new GridLayoutManager(mContext, 3));
        stickersRecycler.setAdapter(stickerAdapter);
        // Loads the full list. Category chips later narrow it through the adapter's filter.
        stickerAdapter.replaceData(stickers);

    }

    /**
     * Builds one single-selection ChipGroup with a chip for each category, labelled with the
     * category name and tagged with its code. If the list is empty, the loop never runs and the
     * new group is never added to the container.
     */
    private void arrangeStickerCategoryChips() {
        Log.i(TAG, "arrangeStickerCategoryChips");
        cg_category = new ChipGroup(mContext);

        for (StickerCategory stickerCategory : stickerCategories) {
            String sticker_category = stickerCategory.getSticker_category();
            String sticker_category_code = stickerCategory.getSticker_category_code();
            Chip chip_category = null;
            // Inflated against the group for layout parameters but not attached, because addView
            // below attaches it.
            chip_category = (Chip) requireActivity().getLayoutInflater().inflate(R.layout.filter_item_chip, cg_category, false);
            cg_category.setSingleSelection(true);
            cg_category.setChipSpacingHorizontal(10);
            chip_category.setText(sticker_category);
            chip_category.setTag(sticker_category_code);
            cg_category.addView(chip_category);
            // The container is emptied and the same group added on every pass, so after the loop
            // it holds exactly one group with every chip in it.
            llForumStickerCategoriesContainer.removeAllViews();
            llForumStickerCategoriesContainer.addView(cg_category);

            // chip_category is assigned twice, so it is not effectively final and the anonymous
            // listener cannot capture it; this copy can be captured.
            Chip finalChip_category = chip_category;
            chip_category.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG, "arrangeStickerCategoryChips selected chip_category tag : " + finalChip_category.getTag());
                    cpForumStickerRemoveFilters.setVisibility(View.VISIBLE);
                    tvForumStickerSelectedStickerCode.setVisibility(View.VISIBLE);
                    // The chip's tag holds its category code, and that code becomes the adapter's
                    // filter query.
                    selectedStickerCategoryCode = finalChip_category.getTag().toString();
                    stickerAdapter.getFilter().filter(selectedStickerCategoryCode);
                }
            });


        }
    }

    /**
     * Unchecks the selected chip and refilters the adapter with every category code joined behind
     * a leading dash. For example, codes 3 and 7 give "-3-7". With single selection, at most one
     * chip matches the checked id. Needs cg_category and stickerCategories, which
     * setStickerCategories fills.
     */
    public void refreshStickerFilter() {
        for (int i = 0; i < cg_category.getChildCount(); i++) {
            Chip chip = (Chip) cg_category.getChildAt(i);
            if (chip.getId() == cg_category.getCheckedChipId()) {
                chip.setChecked(false);
            }
        }
        StringBuilder allCategoryCodes = new StringBuilder();
        for (int i = 0; i < stickerCategories.size(); i++) {
            allCategoryCodes.append("-").append(stickerCategories.get(i).getSticker_category_code());
        }
        Log.d(TAG, "refreshStickerFilter allCategoryCodes : " + allCategoryCodes);
        // StringBuilder is a CharSequence, so it is passed to the filter as is.
        stickerAdapter.getFilter().filter(allCategoryCodes);
    }

    /**
     * Splits selectedStickerDataString on '|' into id, code, category code, price, text, text
     * colour, background colour, right image and left image, in that order, then refreshes the
     * preview and the palettes. For example, "12|A7|3|25000|Hi|FFFFFF|000000|r.png|-1" gives price
     * 25000 and no left image. Fewer than nine parts or a non-numeric price throws.
     */
    public void fetchSelectedStickerData() {
        Log.i(TAG, "fetchSelectedStickerData");

        Log.d(TAG, "selectedStickerDataString : " + selectedStickerDataString);
        // A null string fails the second test and an empty one the first, so both leave every
        // field and view unchanged.
        if (!Objects.equals(selectedStickerDataString, "") && selectedStickerDataString != null) {
            // The pipe is a regex metacharacter, so it is escaped. split also drops trailing empty
            // parts, which is why absent elements are sent as "-1" and not as empty text.
            String[] sticker_data_array = selectedStickerDataString.split("\\|");
            selectedStickerId = sticker_data_array[0];
            selectedStickerCode = sticker_data_array[1];
            selectedStickerCategoryCode = sticker_data_array[2];
            selectedStickerPrice = Integer.parseInt(sticker_data_array[3]);
            selectedStickerText = sticker_data_array[4];
            selectedStickerTextColor = sticker_data_array[5];
            selectedStickerBackColor = sticker_data_array[6];
            selectedStickerImageRight = sticker_data_array[7];
            selectedStickerImageLeft = sticker_data_array[8];

            Log.d(TAG, "selectedStickerId : " + selectedStickerId);
            Log.d(TAG, "selectedStickerCode : " + selectedStickerCode);
            Log.d(TAG, "selectedStickerCategoryCode : " + selectedStickerCategoryCode);
            Log.d(TAG, "selectedStickerPrice : " + selectedStickerPrice);
            Log.d(TAG, "selectedStickerText : " + selectedStickerText);
            Log.d(TAG, "selectedStickerTextColor : " + selectedStickerTextColor);
            Log.d(TAG, "selectedstickerImageRight : " + selectedStickerImageRight);
            Log.d(TAG, "selectedstickerImageLeft : " + selectedStickerImageLeft);

            // The preview runs first, and the palettes run second so their visibility rules
            // override what the caller set before this call.
            copySelectedStickerToPresentSticker();
            copySelectedStickerToPalettes();

        }
    }

    /**
     * Shows the parsed sticker on the preview card. Each image is loaded only when its name is not
     * "-1", the price is shown as free or converted, and the text font shrinks when an image
     * shares the card. It ends by showing the delete icon.
     */
    public void copySelectedStickerToPresentSticker() {

        String finalImageUrl;
        // One small request for thumbnails, one twentieth of full size, shared by both images so a
        // blurred preview shows while the full image loads.
        RequestBuilder<Drawable> thumbnailRequest = Glide.with(mContext).asDrawable().sizeMultiplier(0.05f);

        if (!Objects.equals(selectedStickerImageRight, "-1")) {
            // The image name from the data string is appended to a fixed sticker base address.
            finalImageUrl = "https://app-host.example/stickers/" + selectedStickerImageRight;
            Log.d(TAG, "rightImageUrl : " + finalImageUrl);
            ivForumStickerStickerImageRight.setVisibility(View.VISIBLE);
            Glide
                    .with(mContext)
                    .load(finalImageUrl)
                    .thumbnail(thumbnailRequest.load(finalImageUrl))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(ivForumStickerStickerImageRight);
        } else {
            ivForumStickerStickerImageRight.setVisibility(View.GONE);
        }

        if (!Objects.equals(selectedStickerImageLeft, "-1")) {
            ivForumStickerStickerImageLeft.setVisibility(View.VISIBLE);
            finalImageUrl = "https://app-host.example/stickers/" + selectedStickerImageLeft;
            Log.d(TAG, "leftImageUrl : " + finalImageUrl);
            Glide
                    .with(mContext)
                    .load(finalImageUrl)
                    .thumbnail(thumbnailRequest.load(finalImageUrl))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(ivForumStickerStickerImageLeft);
        } else {
            ivForumStickerStickerImageLeft.setVisibility(View.GONE);
        }

        tvForumStickerSelectedStickerPrice.setVisibility(View.VISIBLE);
        if (selectedStickerPrice == 0) {
            tvForumStickerSelectedStickerPrice.setText(res.getString(R.string.free_cost));
        } else {
            // Integer division by 10 before the toman label. For example, 25005 becomes 2500 and
            // is formatted with grouping separators as "2,500" before MyConvertors.enToFa is
            // applied.
            tvForumStickerSelectedStickerPrice.setText(MyConvertors.enToFa(String.format("%,d", selectedStickerPrice / 10) + " " + res.getString(R.string.toman)));
        }

        llForumStickerSelectedStickerCode.setVisibility(View.VISIBLE);
        tvForumStickerSelectedStickerCode.setText(MyConvertors.enToFa(selectedStickerCode));

        if (!Objects.equals(selectedStickerText, "-1")) {
            tvForumStickerStickerText.setVisibility(View.VISIBLE);
            tvForumStickerStickerText.setText(selectedStickerText);
        } else {
            tvForumStickerStickerText.setVisibility(View.GONE);
        }
        // parseColor accepts six or eight hex digits after the '#'; any other colour part throws
        // IllegalArgumentException.
        tvForumStickerStickerText.setTextColor(Color.parseColor("#" + selectedStickerTextColor));
        llForumStickerSticker.setBackgroundColor(Color.parseColor("#" + selectedStickerBackColor));

        // Text alone gets size 10; if either image is present, the text drops to 8 to fit beside
        // it.
        if (Objects.equals(selectedStickerImageLeft, "-1") && Objects.equals(selectedStickerImageRight, "-1")) {
            tvForumStickerStickerText.setTextSize(10);
        } else {
            tvForumStickerStickerText.setTextSize(8);
        }

        ivForumStickerDelete.setVisibility(View.VISIBLE);
    }

    /**
     * Shows or hides the palettes by price and text, and seeds the swatches and the colour fields
     * with the sticker's own colours. Submit and the pickers use these colours until the user
     * confirms another one.
     */
    public void copySelectedStickerToPalettes() {

        // The text palette is removed when there is no text or the sticker is free, since there is
        // nothing to colour or nothing paid.
        if (Objects.equals(selectedStickerText, "-1") || selectedStickerPrice == 0) {
            llForumStickerSelectTextColor.setVisibility(View.GONE);
        } else {
            llForumStickerSelectTextColor.setVisibility(View.VISIBLE);
        }

        if (selectedStickerPrice == 0) {
            // INVISIBLE keeps the background palette's space in the layout, unlike the GONE used
            // for the text palette.
            llForumStickerSelectBackColor.setVisibility(View.INVISIBLE);
        } else {
            llForumStickerSelectBackColor.setVisibility(View.VISIBLE);
        }
        vForumStickerSelectTextColor.setBackgroundColor(Color.parseColor("#" + selectedStickerTextColor));
        vForumStickerSelectBackColor.setBackgroundColor(Color.parseColor("#" + selectedStickerBackColor));

        // Overwrites any colour confirmed for an earlier sticker, so each new pick starts from its
        // own colours.
        selectedTextColor = Color.parseColor("#" + selectedStickerTextColor);
        selectedBackColor = Color.parseColor("#" + selectedStickerBackColor);
    }

    /**
     * Opens NodeBlogsDialogFragment with the given node tag and this dialog as origin. Its reply
     * is ignored, so the help dialog never changes this dialog's state.
     */
    private void openNodeBlogDF(String whichFragment) {
        NodeBlogsDialogFragment nodeBlogsDialogFragment = new NodeBlogsDialogFragment(new Returning() {
            @Override
            public void return_value(String value) {

            }
        });
        nodeBlogsDialogFragment.show(requireActivity().getSupportFragmentManager(), "NodeBlogDF");
        Bundle bundle = new Bundle();
        // The help button passes "ForumStickerDF", so the tag and the origin are the same string
        // here.
        bundle.putString("node_tag", whichFragment);
        bundle.putString("from", "ForumStickerDF");
        nodeBlogsDialogFragment.setArguments(bundle);
    }

}
