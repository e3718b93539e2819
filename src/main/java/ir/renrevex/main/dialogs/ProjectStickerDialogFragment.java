/*
 * Runs a full-screen, non-cancellable dialog step in which the user can attach an optional sticker
 * to a project before the invoice step. The arguments carry the project data plus JSON strings of
 * sticker categories and stickers. These are parsed into a row of category chips and a
 * three-column grid whose adapter is filtered by the tapped chip. Picking a sticker in the grid or
 * in the sticker bank dialog yields a pipe-separated string, which fetchSelectedStickerData splits
 * to draw a preview and seed the two color pickers. The selection fields are shared state: the
 * delete icon resets them, the pickers override the colors, and submit forwards them with the
 * unchanged project data to the invoice dialog, whose "close" result dismisses this dialog too.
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

public class ProjectStickerDialogFragment extends DialogFragment {

    private final String TAG = "ProjectStickerDF";
    /**
     * Receives "close" after the invoice dialog reports "close". It stays null when the
     * no-argument constructor is used, which is why the submit path checks it before calling.
     */
    Returning returning;
    Context mContext;
    Resources res;
    SharedPreferences pref;

    //view components
    FloatingActionButton fabProjectStickerHelp;
    NestedScrollView svProjectSticker, svProjectStickerRecyclerContainer;
    ProgressBar pbProjectStickerProgressbar;
    CardView cvProjectStickerSticker;
    ImageView ivProjectStickerStickerImageRight, ivProjectStickerStickerImageLeft;
    TextView tvProjectStickerStickerText, tvProjectStickerSelectedStickerPrice, tvProjectStickerSelectedStickerCode;
    LinearLayoutCompat llProjectStickerSticker, llProjectStickerCategoriesContainer, llProjectStickerSelectedStickerCode;
    Chip cpProjectStickerShowFilters, cpProjectStickerRemoveFilters;
    RecyclerView stickersRecycler;
    LinearLayoutCompat llProjectStickerButtonsContainer, llProjectStickerSelectBackColor, llProjectStickerSelectTextColor;
    Button btProjectStickerSubmit, btProjectStickerMore, btProjectStickerBack;
    View vProjectStickerProgressbarLower, vProjectStickerProgressbarUpper, vProjectStickerSelectBackColor, vProjectStickerSelectTextColor;
    ChipGroup cg_category;
    TextView tv_project_sticker_select_back_color;
    ImageView ivProjectStickerDelete;


    /**
     * Category code of the tapped chip, used as the adapter filter text; fetchSelectedStickerData
     * also overwrites it with the third field of a parsed sticker string.
     */
    String selectedStickerCategoryCode;
    /**
     * Parsed once from stickerCategoriesStr. Its order sets both the chip order and the order of
     * codes in the string refreshStickerFilter builds.
     */
    ArrayList<StickerCategory> stickerCategories;


    ArrayList<Sticker> stickers;
    /**
     * "-1" in selectedStickerDataString and selectedStickerId means no sticker is chosen; it is
     * their start value and the value the delete icon restores. The other String fields here are
     * set only by fetchSelectedStickerData.
     */
    String selectedStickerDataString = "-1", selectedStickerId = "-1", selectedStickerCode, selectedStickerText, selectedStickerTextColor, selectedStickerBackColor, selectedStickerImageRight, selectedStickerImageLeft;
    /**
     * A price of 0 stands for no sticker or a free one. The color ints hold ARGB values; -1 (bit
     * pattern 0xFFFFFFFF, opaque white) is their start and reset value, and it is also the color
     * the pickers open on.
     */
    int selectedStickerPrice = 0, selectedTextColor = -1, selectedBackColor = -1;


    StickerAdapter stickerAdapter;

    /**
     * Project data read from the arguments in onCreate. This dialog never changes it and hands it
     * all to the invoice dialog at submit; the two Str fields are the JSON text given to the
     * parsers.
     */
    String freelanceId, introduction, budget, bitmapPathString, description, presentFileUriString, stickerCategoriesStr, stickersStr;
    int presentFileCost;
    /**
     * Stays false until onCreate reads it. It is only forwarded to the invoice dialog and drives
     * no decision here.
     */
    boolean registeringIsFree = false;

    /**
     * Use this constructor when the caller needs the "close" result passed on from the invoice
     * step.
     */
    public ProjectStickerDialogFragment(Returning returning) {
        this.returning = returning;
    }

    /**
     * Leaves returning null, so the "close" result goes nowhere. The framework also uses a
     * no-argument constructor when it re-creates a fragment.
     */
    public ProjectStickerDialogFragment() {
    }

    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registeringIsFree = getArguments().getBoolean("registering_is_free");
        stickerCategoriesStr = getArguments().getString("sticker_categories_str");
        stickersStr = getArguments().getString("stickers_str");
        freelanceId = getArguments().getString("freelance_id");
        introduction = getArguments().getString("introduction");
        budget = getArguments().getString("budget");
        bitmapPathString = getArguments().getString("bitmap_path_string");
        description = getArguments().getString("description");
        presentFileUriString = getArguments().getString("present_file_uri_string");
        presentFileCost = getArguments().getInt("present_file_cost");

        Log.d(TAG, "onCreate :  registeringIsFree : " + registeringIsFree);
        Log.d(TAG, "onCreate :  freelanceId : " + freelanceId);
        Log.d(TAG, "onCreate :  introduction : " + introduction);
        Log.d(TAG, "onCreate :  budget : " + budget);
        Log.d(TAG, "onCreate :  bitmapPathString : " + bitmapPathString);
        Log.d(TAG, "onCreate :  description : " + description);
        Log.d(TAG, "onCreate :  presentFileUriString : " + presentFileUriString);
        Log.d(TAG, "onCreate :  presentFileCost : " + presentFileCost);
    }

    @SuppressLint("UseRequireInsteadOfGet")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_fragment_project_sticker, container, false);
        mContext = getContext();
        res = getResources();
        pref = requireActivity().getSharedPreferences("loginSharePref",
                Context.MODE_PRIVATE);

        Dialog dialog = getDialog();
        // With back-press cancel and outside-touch cancel both off, the Back button and the
        // invoice "close" result are the only ways this code dismisses the dialog.
        Objects.requireNonNull(dialog).setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        setupViews(view);
        setStickerCategories();
        setStickers();
        return view;
    }

    private void setupViews(View view) {
        fabProjectStickerHelp = view.findViewById(R.id.fab_project_sticker_help);
        tv_project_sticker_select_back_color = view.findViewById(R.id.tv_project_sticker_select_back_color);
        svProjectSticker = view.findViewById(R.id.sv_project_sticker);
        svProjectStickerRecyclerContainer = view.findViewById(R.id.sv_project_sticker_recycler_container);
        llProjectStickerSticker = view.findViewById(R.id.ll_project_sticker_sticker);
        pbProjectStickerProgressbar = view.findViewById(R.id.pb_project_sticker_progressbar);
        cvProjectStickerSticker = view.findViewById(R.id.cv_project_sticker_sticker);
        ivProjectStickerStickerImageRight = view.findViewById(R.id.iv_project_sticker_sticker_image_right);
        ivProjectStickerStickerImageLeft = view.findViewById(R.id.iv_project_sticker_sticker_image_left);
        tvProjectStickerStickerText = view.findViewById(R.id.tv_project_sticker_sticker_text);
        tvProjectStickerSelectedStickerPrice = view.findViewById(R.id.tv_project_sticker_selected_sticker_price);
        llProjectStickerSelectedStickerCode = view.findViewById(R.id.ll_project_sticker_selected_sticker_code);
        tvProjectStickerSelectedStickerCode = view.findViewById(R.id.tv_project_sticker_selected_sticker_code);
        llProjectStickerCategoriesContainer = view.findViewById(R.id.ll_project_sticker_categories_container);
        cpProjectStickerRemoveFilters = view.findViewById(R.id.cp_project_sticker_remove_filters);
        ivProjectStickerDelete = view.findViewById(R.id.iv_project_sticker_delete);
        llProjectStickerSelectBackColor = view.findViewById(R.id.ll_project_sticker_select_back_color);
        vProjectStickerSelectBackColor = view.findViewById(R.id.v_project_sticker_select_back_color);
        llProjectStickerSelectTextColor = view.findViewById(R.id.ll_project_sticker_select_text_color);
        vProjectStickerSelectTextColor = view.findViewById(R.id.v_project_sticker_select_text_color);
        stickersRecycler = view.findViewById(R.id.rv_project_sticker);
        llProjectStickerButtonsContainer = view.findViewById(R.id.ll_project_sticker_buttons_container);
        btProjectStickerSubmit = view.findViewById(R.id.bt_project_sticker_submit);
        btProjectStickerBack = view.findViewById(R.id.bt_project_sticker_back);
        btProjectStickerMore = view.findViewById(R.id.bt_project_sticker_more);


        // The help button opens the help dialog keyed by this dialog's tag string.
        fabProjectStickerHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNodeBlogDF("ProjectStickerDF");
            }
        });

        // After a touch on the grid area has blocked interception, a touch anywhere else on the
        // outer scroll view lets it scroll again.
        svProjectSticker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Let the parent of the recycler container intercept touches again
                svProjectStickerRecyclerContainer.getParent().
                        requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });

        // The recycler container asks its parent not to intercept touches, so it scrolls by itself.
        // Returning false leaves the event for the scroll view to handle as usual.
        svProjectStickerRecyclerContainer.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });


        // Hides itself and clears the chip filter. A tap on any category chip makes this chip
        // visible again.
        cpProjectStickerRemoveFilters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cpProjectStickerRemoveFilters.setVisibility(View.GONE);
                refreshStickerFilter();
            }
        });

        // Clears the preview and sets the id, data string, price and both color ints back to their
        // "-1"/0 sentinels, so a later submit carries no sticker. The color pickers use INVISIBLE
        // so they keep their space in the layout, while the preview parts use GONE. The code, text
        // and image fields keep stale values until the next pick rewrites them.
        ivProjectStickerDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llProjectStickerSelectTextColor.setVisibility(View.INVISIBLE);
                llProjectStickerSelectBackColor.setVisibility(View.INVISIBLE);
                ivProjectStickerStickerImageRight.setVisibility(View.GONE);
                ivProjectStickerStickerImageLeft.setVisibility(View.GONE);
                tvProjectStickerStickerText.setVisibility(View.GONE);
                // Sets the text back to black and the sticker background to fully transparent
                // (alpha 00).
                tvProjectStickerStickerText.setTextColor(Color.parseColor("#000000"));
                llProjectStickerSticker.setBackgroundColor(Color.parseColor("#" + "00000000"));
                llProjectStickerSelectedStickerCode.setVisibility(View.INVISIBLE);
                tvProjectStickerSelectedStickerPrice.setVisibility(View.INVISIBLE);
                selectedStickerId = "-1";
                selectedStickerPrice = 0;
                selectedStickerDataString = "-1";
                selectedTextColor = -1;
                selectedBackColor = -1;
                ivProjectStickerDelete.setVisibility(View.GONE);
            }

        });

        // Opens the sticker bank dialog. A sticker picked there goes through the same
        // parse-and-preview path as a pick from the grid.
        btProjectStickerMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openStickerBankDF();
            }
        });

        btProjectStickerSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "on submit :  registeringIsFree : " + registeringIsFree);
                Log.d(TAG, "on submit :  introduction : " + introduction);
                Log.d(TAG, "on submit :  budget : " + budget);
                Log.d(TAG, "on submit :  freelanceId : " + freelanceId);
                Log.d(TAG, "on submit :  bitmapPathString : " + bitmapPathString);
                Log.d(TAG, "on submit :  description : " + description);
                Log.d(TAG, "on submit :  presentFileUriString : " + presentFileUriString);
                Log.d(TAG, "on submit :  presentFileCost : " + presentFileCost);
                Log.d(TAG, "on submit :  selectedStickerId : " + selectedStickerId);
                Log.d(TAG, "on submit :  selectedStickerPrice : " + selectedStickerPrice);
                Log.d(TAG, "on submit :  selectedStickerDataString : " + selectedStickerDataString);

                // The invoice dialog gets its own callback. On "close", this dialog passes "close"
                // to its caller, when one was given, and then dismisses itself, so both dialogs
                // close together; any other return string is ignored.
                ProjectInvoiceDialogFragment projectInvoiceDF = new ProjectInvoiceDialogFragment(new Returning() {
                    @Override
                    public void return_value(String ret) {
                        if (ret.equals("close")) {
                            if (returning != null) returning.return_value("close");
                            dismiss();
                        }
                    }
                });
                // show() commits its fragment transaction asynchronously, so the arguments set
                // just after it are in place before the invoice fragment is created.
                // openStickerBankDF and openNodeBlogDF follow the same order.
                projectInvoiceDF.show(requireActivity().getSupportFragmentManager(), "ProjectInvoiceDF");
                Bundle bundle = new Bundle();
                bundle.putBoolean("registering_is_free", registeringIsFree);
                bundle.putString("introduction", introduction);
                bundle.putString("budget", budget);
                bundle.putString("freelance_id", freelanceId);
                bundle.putString("bitmap_path_string", bitmapPathString);
                bundle.putString("description", description);
                bundle.putString("present_file_uri_string", presentFileUriString);
                bundle.putInt("present_file_cost", presentFileCost);
                // Sends the raw stored price, not the divided display value. With no sticker this
                // is 0 and the data string is "-1".
                bundle.putInt("sticker_cost", selectedStickerPrice);
                bundle.putString("sticker_data_string", selectedStickerDataString);
                bundle.putInt("sticker_text_color", selectedTextColor);
                bundle.putInt("sticker_back_color", selectedBackColor);
                projectInvoiceDF.setArguments(bundle);
            }
        });

        btProjectStickerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        llProjectStickerSelectBackColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens on the current background color, so after a reset it starts at opaque
                // white. Only the confirm button stores a choice: the live selection listener just
                // logs, and the leave button changes nothing.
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
                                Log.d(TAG, "ok clicked. " + "selectedColor: " + Integer.toHexString(selectedColor));
                                selectedBackColor = selectedColor;
                                vProjectStickerSelectBackColor.setBackgroundColor(selectedColor);
                                // The confirmed color goes to the small swatch and the preview
                                // background, and it is stored for the invoice bundle.
                                llProjectStickerSticker.setBackgroundColor(selectedColor);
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


        llProjectStickerSelectTextColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works like the background picker, but the confirmed color goes to the preview
                // text and to selectedTextColor.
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
                                Log.d(TAG, "ok clicked. " + "selectedColor: " + Integer.toHexString(selectedColor));
                                selectedTextColor = selectedColor;
                                vProjectStickerSelectTextColor.setBackgroundColor(selectedColor);
                                tvProjectStickerStickerText.setTextColor(selectedColor);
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
     * The bank's callback is handled like the grid adapter's. Both color pickers and the price are
     * shown before fetchSelectedStickerData runs, and that method may hide the pickers again
     * depending on the price and the text.
     */
    private void openStickerBankDF() {
        Bundle bundle = new Bundle();
        StickerBankDialogFragment stickerBankDialogFragment = new StickerBankDialogFragment(ret -> {
            // The adapter and the sticker bank send "has_data" or "no_data" as status values, not
            // as a selection. Only other strings are stored and parsed.
            if (!Objects.equals(ret, "has_data") && !Objects.equals(ret, "no_data")) {
                selectedStickerDataString = ret;
                llProjectStickerSelectTextColor.setVisibility(View.VISIBLE);
                llProjectStickerSelectBackColor.setVisibility(View.VISIBLE);
                tvProjectStickerSelectedStickerPrice.setVisibility(View.VISIBLE);
                fetchSelectedStickerData();
            }
        });
        stickerBankDialogFragment.show(requireActivity().getSupportFragmentManager(), "StickerBankDF");
        // The bank receives the same categories JSON string along with this dialog's tag.
        bundle.putString("from", "ProjectStickerDF");
        bundle.putString("stickerCategoriesStr", stickerCategoriesStr);
        stickerBankDialogFragment.setArguments(bundle);
    }

    /**
     * Parses the categories JSON and builds the chips. This runs before setStickers, so
     * stickerAdapter is still null here, but the chip listeners only use it when tapped, and by
     * then setStickers has run.
     */
    private void setStickerCategories() {
        Log.i(TAG, "getStickerCategories()");
        llProjectStickerCategoriesContainer.setVisibility(View.VISIBLE);
        svProjectStickerRecyclerContainer.setVisibility(View.VISIBLE);
        stickerCategories = new StickerCategoryParser().parseJson(stickerCategoriesStr);
        arrangeStickerCategoryChips();
    }

    private void setStickers() {
        Log.d(TAG, "setStickers stickersStr : " + stickersStr);
        llProjectStickerCategoriesContainer.setVisibility(View.VISIBLE);
        svProjectStickerRecyclerContainer.setVisibility(View.VISIBLE);
        // The adapter is built with an empty list and receives the parsed stickers through
        // replaceData once it is attached to the grid.
        stickers = new StickerParser().parseJson(stickersStr);
        Log.d(TAG, "setStickers stickersStr : " + stickersStr);
        stickerAdapter = new StickerAdapter(
                getContext(), new ArrayList<>(), ret -> {
            // Same rule as the sticker bank callback: the "has_data" and "no_data" status values
            // are not stored or parsed as a sticker.
            if (!Objects.equals(ret, "has_data") && !Objects.equals(ret, "no_data")) {
                selectedStickerDataString = ret;
                llProjectStickerSelectTextColor.setVisibility(View.VISIBLE);
                llProjectStickerSelectBackColor.setVisibility(View.VISIBLE);
                tvProjectStickerSelectedStickerPrice.setVisibility(View.VISIBLE);
                fetchSelectedStickerData();
            }
        });
        // Three columns.
        stickersRecycler.setLayoutManager(new GridLayoutManager(mContext, 3));
        stickersRecycler.setAdapter(stickerAdapter);
        stickerAdapter.replaceData(stickers);
    }

    /**
     * Builds one single-selection ChipGroup per call. Each chip shows the category name and
     * carries its code as tag; tapping it filters the adapter by that code and shows the
     * remove-filter chip. With an empty category list the loop never runs, so the group is created
     * but never added to the container.
     */
    private void arrangeStickerCategoryChips() {
        Log.i(TAG, "arrangeStickerCategoryChips");
        cg_category = new ChipGroup(mContext);
        for (StickerCategory stickerCategory : stickerCategories) {
            String sticker_category = stickerCategory.getSticker_category();
            String sticker_category_code = stickerCategory.getSticker_category_code();
            final Chip chip_category = (Chip) requireActivity().getLayoutInflater()
                    .inflate(R.layout.filter_item_chip, cg_category, false);

            cg_category.setSingleSelection(true);
            cg_category.setChipSpacingHorizontal(10);

            chip_category.setText(sticker_category);
            chip_category.setTag(sticker_category_code);

            cg_category.addView(chip_category);

            // Runs on every pass, so once the loop ends the container holds just the one group
            // with all of the chips.
            llProjectStickerCategoriesContainer.removeAllViews();
            llProjectStickerCategoriesContainer.addView(cg_category);

            chip_category.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i(TAG, "arrangeStickerCategoryChips selected chip_category tag : " + chip_category.getTag());
                    cpProjectStickerRemoveFilters.setVisibility(View.VISIBLE);
                    tvProjectStickerSelectedStickerCode.setVisibility(View.VISIBLE);
                    selectedStickerCategoryCode = chip_category.getTag().toString();
                    stickerAdapter.getFilter().filter(selectedStickerCategoryCode);
                }
            });
        }
    }

    /**
     * Unchecks the checked chip, then passes every category code at once to the adapter's filter.
     * Each code gets a leading "-": codes 3, 7 and 12 give "-3-7-12", and with no categories the
     * string is empty. How that string is matched is decided by StickerAdapter's filter.
     */
    public void refreshStickerFilter() {
        for (int c = 0; c < cg_category.getChildCount(); c++) {
            Chip chip = (Chip) cg_category.getChildAt(c);
            if (chip.getId() == cg_category.getCheckedChipId()) {
                chip.setChecked(false);
            }
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < stickerCategories.size(); i++) {
            stringBuilder.append("-");
            stringBuilder.append(stickerCategories.get(i).getSticker_category_code());
        }
        stickerAdapter.getFilter().filter(stringBuilder);
    }

    /**
     * Expects at least nine "|"-separated fields: id, code, category code, price, text, text
     * color, back color, right image and left image. For example,
     * "12|A7|3|50000|Hi|FFFFFF|000000|r.png|-1" gives price 50000, text "Hi", white text on black,
     * a right image and no left image. "-1" marks missing text or a missing image, and the color
     * fields are hex digits without the '#'.
     */
    public void fetchSelectedStickerData() {
        Log.i(TAG, "fetchSelectedStickerData");
        Log.d(TAG, "selectedStickerDataString : " + selectedStickerDataString);
        if (!Objects.equals(selectedStickerDataString, "") && selectedStickerDataString != null) {
            // split takes a regex, so the pipe must be escaped. A string with fewer than nine
            // fields makes the indexing throw, and a price that is not an integer makes parseInt
            // throw.
            String[] data = selectedStickerDataString.split("\\|");
            selectedStickerId = data[0];
            selectedStickerCode = data[1];
            selectedStickerCategoryCode = data[2];
            selectedStickerPrice = Integer.parseInt(data[3]);
            selectedStickerText = data[4];
            selectedStickerTextColor = data[5];
            selectedStickerBackColor = data[6];
            selectedStickerImageRight = data[7];
            selectedStickerImageLeft = data[8];
            Log.d(TAG, "selectedStickerId : " + selectedStickerId);
            Log.d(TAG, "selectedStickerCode : " + selectedStickerCode);
            Log.d(TAG, "selectedStickerCategoryCode : " + selectedStickerCategoryCode);
            Log.d(TAG, "selectedStickerPrice : " + selectedStickerPrice);
            Log.d(TAG, "selectedStickerText : " + selectedStickerText);
            Log.d(TAG, "selectedStickerTextColor : " + selectedStickerTextColor);
            Log.d(TAG, "selectedStickerImageRight : " + selectedStickerImageRight);
            Log.d(TAG, "selectedStickerImageLeft : " + selectedStickerImageLeft);
            copySelectedStickerToPresentSticker();
            copySelectedStickerToPalettes();
        }
    }


    /**
     * Shows the parsed sticker in the preview. Each image is loaded by appending its file name to
     * the sticker base path, unless the name is "-1". A thumbnail of the same URL at 5% scale
     * shows while the full image loads, and Glide's disk cache keeps both the source and the
     * transformed image.
     */
    public void copySelectedStickerToPresentSticker() {
        RequestBuilder<Drawable> thumbnailRequest = Glide
                .with(mContext)
                .asDrawable()
                .sizeMultiplier(.05f);
        if (!Objects.equals(selectedStickerImageRight, "-1")) {
            String rightImageUrl = "https://app.example/stickers/" + selectedStickerImageRight;
            Log.d(TAG, "rightImageUrl : " + rightImageUrl);
            ivProjectStickerStickerImageRight.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(rightImageUrl)
                    .thumbnail(thumbnailRequest.load(rightImageUrl))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(ivProjectStickerStickerImageRight);
        } else {
            ivProjectStickerStickerImageRight.setVisibility(View.GONE);
        }
        if (!Objects.equals(selectedStickerImageLeft, "-1")) {
            ivProjectStickerStickerImageLeft.setVisibility(View.VISIBLE);
            String leftImageUrl = "https://app.example/stickers/" + selectedStickerImageLeft;
            Log.d(TAG, "leftImageUrl : " + leftImageUrl);
            Glide.with(mContext).load(leftImageUrl)
                    .thumbnail(thumbnailRequest.load(leftImageUrl))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(ivProjectStickerStickerImageLeft);
        } else {
            ivProjectStickerStickerImageLeft.setVisibility(View.GONE);
        }
        tvProjectStickerSelectedStickerPrice.setVisibility(View.VISIBLE);
        if (selectedStickerPrice != 0) {
            // Divides the price by 10 and groups the digits before MyConvertors.enToFa and the
            // toman label: a price of 50000 shows as 5,000. A price of 0 shows the free label
            // instead.
            tvProjectStickerSelectedStickerPrice.setText(MyConvertors.enToFa(String.format("%,d", (selectedStickerPrice / 10)) + " " + res.getString(R.string.toman)));
        } else {
            tvProjectStickerSelectedStickerPrice.setText(res.getString(R.string.free_cost));
        }

        llProjectStickerSelectedStickerCode.setVisibility(View.VISIBLE);
        tvProjectStickerSelectedStickerCode.setText(MyConvertors.enToFa(selectedStickerCode));
        if (!Objects.equals(selectedStickerText, "-1")) {
            tvProjectStickerStickerText.setVisibility(View.VISIBLE);
            tvProjectStickerStickerText.setText(selectedStickerText);
        } else {
            tvProjectStickerStickerText.setVisibility(View.GONE);
        }
        // Color.parseColor accepts only "#RRGGBB" or "#AARRGGBB", so each color field must be six
        // or eight hex digits; anything else throws IllegalArgumentException.
        tvProjectStickerStickerText.setTextColor(Color.parseColor("#" + selectedStickerTextColor));
        llProjectStickerSticker.setBackgroundColor(Color.parseColor("#" + selectedStickerBackColor));
        // Text alone gets size 10. When either image sits beside it, the text drops to size 8.
        if (Objects.equals(selectedStickerImageLeft, "-1") && Objects.equals(selectedStickerImageRight, "-1")) {
            tvProjectStickerStickerText.setTextSize(10);
        } else {
            tvProjectStickerStickerText.setTextSize(8);
        }
        ivProjectStickerDelete.setVisibility(View.VISIBLE);
    }

    /**
     * The text color picker shows only for a paid sticker that has text, and the background picker
     * only for a paid sticker. For example, price 0 hides both, and price 50000 with text "-1"
     * shows only the background picker. Both swatches and both color ints are then seeded from the
     * sticker's own colors, which replaces any colors picked for an earlier sticker.
     */
    public void copySelectedStickerToPalettes() {
        Log.d(TAG, "selectedStickerText : " + selectedStickerText);
        Log.d(TAG, "selectedStickerImageRight : " + selectedStickerImageRight);
        Log.d(TAG, "selectedStickerImageLeft : " + selectedStickerImageLeft);
        if (Objects.equals(selectedStickerText, "-1") || selectedStickerPrice == 0) {
            llProjectStickerSelectTextColor.setVisibility(View.INVISIBLE);
        } else {
            llProjectStickerSelectTextColor.setVisibility(View.VISIBLE);
        }
        if (selectedStickerPrice == 0) {
            llProjectStickerSelectBackColor.setVisibility(View.INVISIBLE);
        } else {
            llProjectStickerSelectBackColor.setVisibility(View.VISIBLE);
        }
        vProjectStickerSelectTextColor.setBackgroundColor(Color.parseColor("#" + selectedStickerTextColor));
        vProjectStickerSelectBackColor.setBackgroundColor(Color.parseColor("#" + selectedStickerBackColor));
        selectedTextColor = Color.parseColor("#" + selectedStickerTextColor);
        selectedBackColor = Color.parseColor("#" + selectedStickerBackColor);
    }

    /**
     * Passes node_tag and this dialog's caller tag to the help dialog.
     */
    private void openNodeBlogDF(String node_tag) {
        NodeBlogsDialogFragment nodeBlogDF = new NodeBlogsDialogFragment(new Returning() {
            @Override
            public void return_value(String ret) {
                //the return value isn't used
            }
        });
        nodeBlogDF.show(requireActivity().getSupportFragmentManager(), "NodeBlogDF");
        Bundle bundle = new Bundle();
        bundle.putString("node_tag", node_tag);
        bundle.putString("from", "ProjectStickerDF");
        nodeBlogDF.setArguments(bundle);
    }

}
