/*
 * Lets the user pick a sticker, recolour it and hand the choice, together with request details
 * received as arguments, to an invoice dialog. onCreate reads the arguments, and onCreateView
 * parses the raw category and sticker strings into filter chips and a three-column sticker grid.
 * Tapping a sticker in the grid or in the sticker bank dialog delivers a pipe-separated record,
 * which fetchSelectedStickerData splits into the selected* fields and then paints into the preview
 * card and the two colour palettes. Chip taps and the remove-filters chip drive the adapter's
 * filter. Submit forwards every argument plus the sticker price, record and colours, and a "close"
 * result from the invoice closes this dialog as well.
 */
package ir.renrevex.main.dialogs;

import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;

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

/**
 * State is shared through fields written by the listeners. The selected* fields hold the last
 * parsed sticker record plus any colours confirmed in the pickers. The argument fields are read
 * once in onCreate and copied unchanged into the invoice bundle on submit.
 */
public class HiringStickerDialogFragment extends DialogFragment {
    //region variables
    private final String TAG = "HiringStickerDF";
    /**
     * Both are captured in onCreateView, so the colour pickers, Glide loads and price formatting
     * depend on the view having been created first.
     */
    Context mContext;
    Resources res;
    SharedPreferences pref;

    /**
     * Callback to whoever opened this dialog. It is null when the no-argument constructor was
     * used, which is why the invoice callback checks it before calling return_value.
     */
    Returning returning;
    ArrayList<Sticker> stickers;
    ArrayList<StickerCategory> stickerCategories;
    StickerAdapter stickerAdapter;

    /**
     * "-1" means no sticker is chosen. The delete button restores it, and submit sends it as
     * sticker_data_string, so the invoice receives "-1" when nothing was picked.
     */
    String selectedStickerDataString = "-1";
    /**
     * This field and the string fields after it, down to selectedStickerImageLeft, are filled in
     * order from the nine fields of the record. In the text and image fields, "-1" marks a part
     * the sticker does not have.
     */
    String selectedStickerId = "-1";
    String selectedStickerCode;
    /**
     * Comes from the fourth field of the record. A value of 0 marks a free sticker: the price
     * label shows the free_cost text, the back palette turns INVISIBLE and the text palette turns
     * GONE.
     */
    int selectedStickerPrice = 0;
    String selectedStickerCategoryCode;
    String selectedStickerText;
    String selectedStickerTextColor;
    String selectedStickerBackColor;
    /**
     * As an ARGB int, -1 is opaque white, so each picker opens on white until a sticker or a
     * confirm sets a real colour. These two ints, not the hex strings, are what the invoice bundle
     * carries.
     */
    int selectedTextColor = -1;
    int selectedBackColor = -1;
    String selectedStickerImageRight;
    String selectedStickerImageLeft;
    boolean registeringIsFree = false;
    /**
     * Raw strings handed to the parsers' parseJson. The category string is also forwarded
     * unchanged to the sticker bank dialog.
     */
    String stickerCategoriesStr;
    String stickersStr;
    /**
     * This field and the ones after it, through presentFileCost, are read in onCreate and passed
     * through to the invoice under the same bundle keys.
     */
    String freelanceId;
    String introduction;
    String jobCityCode;
    String hiringTypeCode;
    String employeeGenderCode;
    String employeeAgeLower;
    String employeeAgeUpper;
    String bitmapPathString;
    String description;
    String presentFileUriString;
    int presentFileCost;
    //endregion
    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        // The returned style is applied to the dialog window, giving it the full-screen look
        // instead of the default floating dialog.
        return R.style.MyFullScreenDialog;
    }
    //region views
    //region FAB
    FloatingActionButton fabHiringStickerHelp;
    //endregion
    //region views
    LinearLayoutCompat llHiringStickerSelectBackColor,llHiringStickerCategoriesContainer;
    /**
     * A category chip tap makes this chip visible. Its own click hides it again and resets the
     * filter to every category.
     */
    Chip cpHiringStickerRemoveFilters;
    View vHiringStickerSelectBackColor,vHiringStickerSelectTextColor;
    TextView tv_hiring_sticker_select_back_color,tvHiringStickerStickerText,tvHiringStickerSelectedStickerCode,tvHiringStickerSelectedStickerPrice;
    RecyclerView stickersRecycler;
    NestedScrollView svHiringStickerRecyclerContainer,svHiringSticker;
    CardView cvHiringStickerSticker;
    Button btHiringStickerSubmit,btHiringStickerBack,btHiringStickerMore;
    LinearLayoutCompat llHiringStickerButtonsContainer,llHiringStickerSelectTextColor,llHiringStickerSticker,llHiringStickerSelectedStickerCode;
    ImageView ivHiringStickerImage,ivHiringStickerDelete,ivHiringStickerStickerImageLeft,ivHiringStickerStickerImageRight;
    ProgressBar pbHiringStickerProgressbar;
    /**
     * Built by arrangeStickerCategoryChips and read by refreshStickerFilter, so it is null until
     * the categories have been laid out.
     */
    ChipGroup cg_category;
    //endregion
    //endregion

    public HiringStickerDialogFragment() {
    }

    /**
     * The framework recreates fragments through the no-argument constructor, and that path leaves
     * this callback null.
     */
    public HiringStickerDialogFragment(final Returning returning) {
        this.returning = returning;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must return a bundle or this line throws. A missing key does not fail:
        // the Bundle getters return false, null or 0 instead.
        registeringIsFree = getArguments().getBoolean("registering_is_free");
        stickerCategoriesStr = getArguments().getString("sticker_categories_str");
        stickersStr = getArguments().getString("stickers_str");
        freelanceId = getArguments().getString("freelance_id");
        introduction = getArguments().getString("introduction");
        jobCityCode = getArguments().getString("job_city_code");
        hiringTypeCode = getArguments().getString("hiring_type_code");
        employeeGenderCode = getArguments().getString("employee_gender_code");
        employeeAgeLower = getArguments().getString("employee_age_lower");
        employeeAgeUpper = getArguments().getString("employee_age_upper");
        bitmapPathString = getArguments().getString("bitmap_path_string");
        description = getArguments().getString("description");
        presentFileUriString = getArguments().getString("present_file_uri_string");
        // An absent cost reads as 0, the same value a free present file would give.
        presentFileCost = getArguments().getInt("present_file_cost");


        //region log
        Log.d(TAG, "onCreate :  registeringIsFree : " + registeringIsFree);
        Log.d(TAG, "onCreate :  freelanceId : " + freelanceId);
        Log.d(TAG, "onCreate :  introduction : " + introduction);
        Log.d(TAG, "onCreate :  jobCityCode : " + jobCityCode);
        Log.d(TAG, "onCreate :  hiringTypeCode : " + hiringTypeCode);
        Log.d(TAG, "onCreate :  employeeGenderCode : " + employeeGenderCode);
        Log.d(TAG, "onCreate :  employeeAgeLower : " + employeeAgeLower);
        Log.d(TAG, "onCreate :  employeeAgeUpper : " + employeeAgeUpper);
        Log.d(TAG, "onCreate :  bitmapPathString : " + bitmapPathString);
        Log.d(TAG, "onCreate :  description : " + description);
        Log.d(TAG, "onCreate :  presentFileUriString : " + presentFileUriString);
        Log.d(TAG, "onCreate :  presentFileCost : " + presentFileCost);
        //endregion
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with attachToRoot false, because the DialogFragment attaches the returned view
        // to its dialog itself.
        View v = inflater.inflate(R.layout.dialog_fragment_hiring_sticker , container, false);
        mContext = getContext();
        res = getResources();
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        //for not to close dialog if click on its outside
        Objects.requireNonNull(getDialog()).setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        // setupViews must run first, because the next two calls write to the views it looks up.
        // setStickers also creates the adapter that chip taps and refreshStickerFilter later
        // filter.
        setupViews(v);
        setStickerCategories();
        setStickers();
        return v;
    }

    /**
     * Binds every view and wires all listeners. Each listener only changes visibility, opens
     * another dialog or writes the selected* fields; the parsing and painting happen in the
     * methods further down.
     */
    private void setupViews(View v) {
        fabHiringStickerHelp = v.findViewById(R.id.fab_hiring_sticker_help);
        tv_hiring_sticker_select_back_color = v.findViewById(R.id.tv_hiring_sticker_select_back_color);
        svHiringSticker = v.findViewById(R.id.sv_hiring_sticker);
        svHiringStickerRecyclerContainer = v.findViewById(R.id.sv_hiring_sticker_recycler_container);
        llHiringStickerSticker = v.findViewById(R.id.ll_hiring_sticker_sticker);
        pbHiringStickerProgressbar = v.findViewById(R.id.pb_hiring_sticker_progressbar);
        cvHiringStickerSticker = v.findViewById(R.id.cv_hiring_sticker_sticker);
        ivHiringStickerStickerImageRight = v.findViewById(R.id.iv_hiring_sticker_sticker_image_right);
        ivHiringStickerStickerImageLeft = v.findViewById(R.id.iv_hiring_sticker_sticker_image_left);
        tvHiringStickerStickerText = v.findViewById(R.id.tv_hiring_sticker_sticker_text);
        tvHiringStickerSelectedStickerPrice = v.findViewById(R.id.tv_hiring_sticker_selected_sticker_price);
        llHiringStickerSelectedStickerCode = v.findViewById(R.id.ll_hiring_sticker_selected_sticker_code);
        tvHiringStickerSelectedStickerCode = v.findViewById(R.id.tv_hiring_sticker_selected_sticker_code);
        llHiringStickerCategoriesContainer = v.findViewById(R.id.ll_hiring_sticker_categories_container);
        cpHiringStickerRemoveFilters = v.findViewById(R.id.cp_hiring_sticker_remove_filters);
        ivHiringStickerDelete = v.findViewById(R.id.iv_hiring_sticker_delete);
        llHiringStickerSelectBackColor = v.findViewById(R.id.ll_hiring_sticker_select_back_color);
        vHiringStickerSelectBackColor = v.findViewById(R.id.v_hiring_sticker_select_back_color);
        llHiringStickerSelectTextColor = v.findViewById(R.id.ll_hiring_sticker_select_text_color);
        vHiringStickerSelectTextColor = v.findViewById(R.id.v_hiring_sticker_select_text_color);
        stickersRecycler = v.findViewById(R.id.rv_hiring_sticker);
        llHiringStickerButtonsContainer = v.findViewById(R.id.ll_hiring_sticker_buttons_container);
        btHiringStickerSubmit = v.findViewById(R.id.bt_hiring_sticker_submit);
        btHiringStickerBack = v.findViewById(R.id.bt_hiring_sticker_back);
        btHiringStickerMore = v.findViewById(R.id.bt_hiring_sticker_more);

        //region fab
        fabHiringStickerHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag string ends up in the help dialog's node_tag argument.
                openNodeBlogDF("HiringStickerDF");
            }
        });
        //endregion
        //region nested scroll view
        svHiringSticker.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Let the parent scroll intercept touches on the outer scroll view
                        svHiringStickerRecyclerContainer.getParent().requestDisallowInterceptTouchEvent(false);
                        return false;
                    }
                });
        // The inner scroll view claims the gesture for itself, so the grid can scroll without the
        // outer view taking over the drag.
        svHiringStickerRecyclerContainer.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Disallow the touch request for parent scroll on touch of child view
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        // Returning false leaves the event unconsumed, so the scroll view still
                        // scrolls normally; the listener only changes who may intercept.
                        return false;
                    }
                });
        //endregion
        //region chips
        cpHiringStickerRemoveFilters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // refreshStickerFilter unchecks the active chip and filters by every category
                // code, undoing any single-category filter.
                cpHiringStickerRemoveFilters.setVisibility(GONE);
                refreshStickerFilter();
            }
        });

        //endregion
        //region click on image view delete
        ivHiringStickerDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Puts the preview and palettes back into their pre-selection state. INVISIBLE
                // keeps the palettes' space in the layout, while GONE removes the images and text
                // entirely.
                llHiringStickerSelectTextColor.setVisibility(INVISIBLE);
                llHiringStickerSelectBackColor.setVisibility(INVISIBLE);
                ivHiringStickerStickerImageRight.setVisibility(GONE);
                ivHiringStickerStickerImageLeft.setVisibility(GONE);
                tvHiringStickerStickerText.setVisibility(GONE);
                tvHiringStickerStickerText.setTextColor(Color.BLACK);
                llHiringStickerSticker.setBackgroundColor(Color.TRANSPARENT);
                llHiringStickerSelectedStickerCode.setVisibility(INVISIBLE);
                tvHiringStickerSelectedStickerPrice.setVisibility(INVISIBLE);
                // These are the four sticker values that submit puts in the bundle. After deletion
                // the invoice therefore gets price 0, record "-1" and colours -1; the other
                // selected* strings keep their old values but are never sent.
                selectedStickerId="-1";
                selectedStickerPrice=0;
                selectedStickerDataString="-1";
                selectedTextColor=-1;
                selectedBackColor=-1;
                ivHiringStickerDelete.setVisibility(GONE);
            }
        });
        //endregion
        //region click on bt more
        btHiringStickerMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A record chosen in the bank dialog comes back through the same path as a grid
                // tap and replaces the current selection.
                openStickerBankDF();
            }
        });
        //endregion
        //region click on bt submit
        btHiringStickerSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "on submit :  registeringIsFree : " + registeringIsFree);
                Log.d(TAG, "on submit :  introduction : " + introduction);
                Log.d(TAG, "on submit :  freelanceId : " + freelanceId);
                Log.d(TAG, "on submit :  jobCityCode : " + jobCityCode);
                Log.d(TAG, "on submit :  hiringTypeCode : " + hiringTypeCode);
                Log.d(TAG, "on submit :  employeeGenderCode : " + employeeGenderCode);
                Log.d(TAG, "on submit :  employeeAgeLower : " + employeeAgeLower);
                Log.d(TAG, "on submit :  employeeAgeUpper : " + employeeAgeUpper);
                Log.d(TAG, "on submit :  bitmapPathString : " + bitmapPathString);
                Log.d(TAG, "on submit :  description : " + description);
                Log.d(TAG, "on submit :  presentFileUriString : " + presentFileUriString);
                Log.d(TAG, "on submit :  presentFileCost : " + presentFileCost);
                Log.d(TAG, "on submit :  selectedStickerId : " + selectedStickerId);
                Log.d(TAG, "on submit :  selectedStickerPrice : " + selectedStickerPrice);
                Log.d(TAG, "on submit :  selectedStickerDataString : " + selectedStickerDataString);
                // The invoice dialog reports back through this lambda, and only "close" is acted
                // on. It is passed up to this dialog's own opener before dismissing, so the whole
                // chain closes together.
                HiringInvoiceDialogFragment hiringInvoiceDF = new HiringInvoiceDialogFragment(result -> {
                    if (result.equals("close")){
                        if (returning != null) returning.return_value("close");
                        dismiss();
                    }
                });
                // show runs before setArguments. show commits its fragment transaction
                // asynchronously, so the bundle is attached before the invoice dialog's onCreate
                // reads it.
                hiringInvoiceDF.show(requireActivity().getSupportFragmentManager(), "HiringInvoiceDF");
                Bundle bundle = new Bundle();
                bundle.putBoolean("registering_is_free", registeringIsFree);
                bundle.putString("introduction", introduction);
                bundle.putString("freelance_id", freelanceId);
                bundle.putString("job_city_code", jobCityCode);
                bundle.putString("hiring_type_code", hiringTypeCode);
                bundle.putString("employee_gender_code", employeeGenderCode);
                bundle.putString("employee_age_lower", employeeAgeLower);
                bundle.putString("employee_age_upper", employeeAgeUpper);
                bundle.putString("bitmap_path_string", bitmapPathString);
                bundle.putString("description", description);
                bundle.putString("present_file_uri_string", presentFileUriString);
                bundle.putInt("present_file_cost", presentFileCost);
                // The sticker keys are the price as sticker_cost, the raw record, and the two ARGB
                // ints. With no sticker chosen they are 0, "-1", -1 and -1.
                bundle.putInt("sticker_cost", selectedStickerPrice);
                bundle.putString("sticker_data_string", selectedStickerDataString);
                bundle.putInt("sticker_text_color", selectedTextColor);
                bundle.putInt("sticker_back_color", selectedBackColor);
                hiringInvoiceDF.setArguments(bundle);
            }
        });
        //endregion
        //region click on bt back
        btHiringStickerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back only dismisses. returning is not called, so the opener gets no result from
                // this path.
                dismiss();
            }
        });
        //endregion
        //region click on ll select back color
        llHiringStickerSelectBackColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // initialColor gets the current background: the sticker's parsed back colour once
                // one is picked, or the last confirmed choice, otherwise -1.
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
                                // Only confirm stores the colour and repaints the swatch and the
                                // sticker preview; leave keeps the earlier value.
                            }
                        })
                        .setPositiveButton(res.getString(R.string.confirm), new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                Log.d(TAG, "ok clicked. selectedColor: " + Integer.toHexString(selectedColor));
                                // The colour is stored first, so that submit and the next opening
                                // of this picker use it; then the swatch and the preview card are
                                // repainted.
                                selectedBackColor = selectedColor;
                                vHiringStickerSelectBackColor.setBackgroundColor(selectedColor);
                                llHiringStickerSticker.setBackgroundColor(selectedColor);
                            }
                        })
                        .setNegativeButton(res.getString(R.string.leave), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .build()
                        .show();
            }
        });
        //endregion
        //region click on ll select text color
        llHiringStickerSelectTextColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the background picker, but writes selectedTextColor and recolours the
                // preview text instead of the card.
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
                                // Same as the background picker: only confirm stores the colour
                                // and repaints the swatch and the text.
                            }
                        })
                        .setPositiveButton(res.getString(R.string.confirm), new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                Log.d(TAG, "ok clicked. selectedColor: " + Integer.toHexString(selectedColor));
                                // Only the int changes. selectedStickerTextColor keeps the
                                // record's hex string, and picking another sticker later
                                // overwrites this choice.
                                selectedTextColor = selectedColor;
                                vHiringStickerSelectTextColor.setBackgroundColor(selectedColor);
                                tvHiringStickerStickerText.setTextColor(selectedColor);
                            }
                        })
                        .setNegativeButton(res.getString(R.string.leave), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .build()
                        .show();
            }
        });
        //endregion
    }
    //region dialogs
    private void openStickerBankDF() {
        // The bundle is attached only after show, the same ordering used for the invoice dialog.
        Bundle bundle = new Bundle();
        StickerBankDialogFragment stickerBankDF = new StickerBankDialogFragment(selectedStickerDataString -> {
            // The lambda parameter shadows the field, hence "this.". Only a real record is stored,
            // turns on the palettes and gets parsed; a status marker keeps the chosen sticker.
            if (!Objects.equals(selectedStickerDataString, "has_data") && !Objects.equals(selectedStickerDataString, "no_data")) {
                this.selectedStickerDataString = selectedStickerDataString;
                // These visibility calls are provisional. fetchSelectedStickerData ends in
                // copySelectedStickerToPalettes, which sets the text palette GONE for stickers
                // without text or with price 0, and sets the back palette INVISIBLE for free ones.
                llHiringStickerSelectTextColor.setVisibility(VISIBLE);
                llHiringStickerSelectBackColor.setVisibility(VISIBLE);
                tvHiringStickerSelectedStickerPrice.setVisibility(VISIBLE);
                fetchSelectedStickerData();
            }
        });
        stickerBankDF.show(requireActivity().getSupportFragmentManager(), "StickerBankDF");
        // "from" names this dialog, and the raw category string is handed over unchanged.
        bundle.putString("from", "HiringStickerDF");
        bundle.putString("stickerCategoriesStr", stickerCategoriesStr);
        stickerBankDF.setArguments(bundle);
    }

    private void setStickerCategories() {
        Log.i(TAG, "getStickerCategories()");
        llHiringStickerCategoriesContainer.setVisibility(VISIBLE);
        svHiringStickerRecyclerContainer.setVisibility(VISIBLE);
        // The parsed list is iterated later by arrangeStickerCategoryChips and
        // refreshStickerFilter, so both depend on this assignment having run.
        stickerCategories = new StickerCategoryParser().parseJson(stickerCategoriesStr);
        arrangeStickerCategoryChips();
    }

    private void setStickers() {
        Log.d(TAG,"setStickers stickersStr : "+stickersStr);
        llHiringStickerCategoriesContainer.setVisibility(VISIBLE);
        svHiringStickerRecyclerContainer.setVisibility(VISIBLE);
        stickers = new StickerParser().parseJson(stickersStr);
        Log.d(TAG,"setStickers stickersStr : "+stickersStr);
        // The adapter starts with an empty list and receives the parsed stickers through
        // replaceData once it is attached. The tap callback repeats the sticker-bank logic, so
        // both sources leave the same state behind.
        stickerAdapter = new StickerAdapter(getContext(), new ArrayList<>(), selectedStickerDataString -> {
            if (!Objects.equals(selectedStickerDataString, "has_data") && !Objects.equals(selectedStickerDataString, "no_data")) {
                this.selectedStickerDataString = selectedStickerDataString;
                llHiringStickerSelectTextColor.setVisibility(VISIBLE);
                llHiringStickerSelectBackColor.setVisibility(VISIBLE);
                tvHiringStickerSelectedStickerPrice.setVisibility(VISIBLE);
                fetchSelectedStickerData();
            }
        });
        // A three-column grid inside the inner scroll view.
        stickersRecycler.setLayoutManager(new GridLayoutManager(mContext, 3));
        stickersRecycler.setAdapter(stickerAdapter);
        stickerAdapter.replaceData(stickers);
    }

    private void arrangeStickerCategoryChips() {
        Log.i(TAG, "arrangeStickerCategoryChips");


        // A new ChipGroup is created on each call, so chips from any earlier call are not reused.
        cg_category = new ChipGroup(mContext);
        String sticker_category;
        String sticker_category_code;
        for (StickerCategory stickerCategory : stickerCategories) {
            sticker_category = stickerCategory.getSticker_category();
            sticker_category_code = stickerCategory.getSticker_category_code();
            //region addings
            final Chip chip_category = (Chip) requireActivity().getLayoutInflater().inflate(R.layout.filter_item_chip, cg_category, false);
            cg_category.setSingleSelection(true);
            cg_category.setChipSpacingHorizontal(10);
            chip_category.setText(sticker_category);
            chip_category.setTag(sticker_category_code);
            //endregion
            cg_category.addView(chip_category);
            // The container is cleared and the group re-added on every pass, so after the loop it
            // holds only the group with all its chips. With no categories, the group is never
            // added.
            llHiringStickerCategoriesContainer.removeAllViews();
            llHiringStickerCategoriesContainer.addView(cg_category);
            //region click on chips
            chip_category.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i(TAG, "arrangeStickerCategoryChips selected chip_category tag : " + chip_category.getTag());
                    cpHiringStickerRemoveFilters.setVisibility(VISIBLE);
                    tvHiringStickerSelectedStickerCode.setVisibility(VISIBLE);
                    // Example: a chip tagged "3" stores "3" in selectedStickerCategoryCode and
                    // filters the adapter with "3", replacing any earlier filter.
                    selectedStickerCategoryCode = chip_category.getTag().toString();
                    stickerAdapter.getFilter().filter(selectedStickerCategoryCode);
                }
            });
            //endregion
        }
    }
    public void refreshStickerFilter() {
        // Only the checked chip is unchecked. When none is checked, getCheckedChipId returns
        // View.NO_ID and no chip matches.
        for (int i = 0; i < cg_category.getChildCount(); ++i) {
            Chip chip = (Chip) cg_category.getChildAt(i);
            if (chip.getId() == cg_category.getCheckedChipId()) {
                chip.setChecked(false);
            }
        }
        // Joins every category code behind a dash: codes 1, 2 and 3 give "-1-2-3". The builder is
        // passed straight to filter as a CharSequence.
        StringBuilder stickerCategoriesCombined = new StringBuilder();
        for (int b = 0; b < stickerCategories.size(); b++) {
            stickerCategoriesCombined.append("-").append(stickerCategories.get(b).getSticker_category_code());
        }
        stickerAdapter.getFilter().filter(stickerCategoriesCombined);
    }
    /**
     * Splits selectedStickerDataString into the selected* fields and repaints. The marker strings
     * "has_data" and "no_data", the empty string and null all leave every field and view
     * unchanged.
     */
    public void fetchSelectedStickerData() {
        Log.i(TAG, "fetchSelectedStickerData");
        String[] stickerDataArray;
        Log.d(TAG, "selectedStickerDataString : " + selectedStickerDataString);
        if (Objects.equals(selectedStickerDataString, "has_data") || Objects.equals(selectedStickerDataString, "no_data") || Objects.equals(selectedStickerDataString, "")) {
        }else {
            if (selectedStickerDataString != null) {
                // The bar is escaped because split takes a regex, and a bare | would match the
                // empty string between every character. Example:
                // "7|A12|3|50000|Hi|FFFFFF|000000|r.png|-1" gives id "7", price 50000, text "Hi",
                // a right image and no left image.
                stickerDataArray = selectedStickerDataString.split("\\|");
                // The record needs all nine fields. split drops trailing empty strings, so an
                // empty last field shortens the array and index 8 throws
                // ArrayIndexOutOfBoundsException.
                selectedStickerId = stickerDataArray[0];
                selectedStickerCode = stickerDataArray[1];
                selectedStickerCategoryCode = stickerDataArray[2];
                // A non-numeric price field makes parseInt throw NumberFormatException, which
                // stops the method before any view is repainted.
                selectedStickerPrice = Integer.parseInt(stickerDataArray[3]);
                selectedStickerText = stickerDataArray[4];
                selectedStickerTextColor = stickerDataArray[5];
                selectedStickerBackColor = stickerDataArray[6];
                selectedStickerImageRight = stickerDataArray[7];
                selectedStickerImageLeft = stickerDataArray[8];
                //region log
                Log.d(TAG, "selectedStickerId : " + selectedStickerId);
                Log.d(TAG, "selectedStickerCode : " + selectedStickerCode);
                Log.d(TAG, "selectedStickerCategoryCode : " + selectedStickerCategoryCode);
                Log.d(TAG, "selectedStickerPrice : " + selectedStickerPrice);
                Log.d(TAG, "selectedStickerText : " + selectedStickerText);
                Log.d(TAG, "selectedStickerTextColor : " + selectedStickerTextColor);
                Log.d(TAG, "selectedStickerImageRight : " + selectedStickerImageRight);
                Log.d(TAG, "selectedStickerImageLeft : " + selectedStickerImageLeft);
                //endregion
                copySelectedStickerToPresentSticker();
                copySelectedStickerToPalettes();

            }
        }


    }

    public void copySelectedStickerToPresentSticker() {
        // The shared thumbnail request loads the same URL at 5% of the target size, so a rough
        // image shows while the full one loads.
        RequestBuilder<Drawable> thumbnailRequest = Glide
                .with(mContext)
                .asDrawable()
                .sizeMultiplier(0.05f);
        String rightImageUrl;
        // "-1" marks a missing right image. The view is then hidden instead of loaded, so any
        // image from an earlier sticker disappears.
        if (!Objects.equals(selectedStickerImageRight, "-1")) {
            rightImageUrl = "https://app.example/stickers/" + selectedStickerImageRight;
            Log.d(TAG, "rightImageUrl : " + rightImageUrl);
            ivHiringStickerStickerImageRight.setVisibility(VISIBLE);
            Glide.with(mContext)
                    .load(rightImageUrl)
                    .thumbnail(thumbnailRequest.load(rightImageUrl))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(ivHiringStickerStickerImageRight);
        } else {
            ivHiringStickerStickerImageRight.setVisibility(GONE);
        }

        String leftImageUrl;
        if (!Objects.equals(selectedStickerImageLeft, "-1")) {
            ivHiringStickerStickerImageLeft.setVisibility(VISIBLE);
            leftImageUrl = "https://app.example/stickers/" + selectedStickerImageLeft;
            Log.d(TAG, "leftImageUrl : " + leftImageUrl);
            Glide.with(mContext)
                    .load(leftImageUrl)
                    .thumbnail(thumbnailRequest.load(leftImageUrl))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(ivHiringStickerStickerImageLeft);
        } else {
            ivHiringStickerStickerImageLeft.setVisibility(GONE);
        }
        tvHiringStickerSelectedStickerPrice.setVisibility(VISIBLE);
        if (selectedStickerPrice != 0) {
            // The shown amount is the price divided by 10 with integer division, formatted with
            // grouping separators and passed through MyConvertors.enToFa. For example, 125000
            // becomes 12,500 followed by the toman string.
            tvHiringStickerSelectedStickerPrice.setText(MyConvertors.enToFa(String.format("%,d", selectedStickerPrice / 10) + " " + res.getString(R.string.toman)));
        } else {
            tvHiringStickerSelectedStickerPrice.setText(res.getString(R.string.free_cost));
        }
        llHiringStickerSelectedStickerCode.setVisibility(VISIBLE);
        tvHiringStickerSelectedStickerCode.setText(MyConvertors.enToFa(selectedStickerCode));


        if (!Objects.equals(selectedStickerText, "-1")) {
            tvHiringStickerStickerText.setVisibility(VISIBLE);
            tvHiringStickerStickerText.setText(selectedStickerText);
        } else {
            tvHiringStickerStickerText.setVisibility(GONE);
        }
        // The record stores hex digits without the '#', so one is prepended. parseColor throws
        // IllegalArgumentException if the field is not a valid colour.
        tvHiringStickerStickerText.setTextColor(Color.parseColor("#" + selectedStickerTextColor));
        llHiringStickerSticker.setBackgroundColor(Color.parseColor("#" + selectedStickerBackColor));

        // The text shrinks when either side image is present. setTextSize uses scaled pixels by
        // default, so the sizes are 8sp and 10sp.
        if (!Objects.equals(selectedStickerImageLeft, "-1") || !Objects.equals(selectedStickerImageRight, "-1")) {
            tvHiringStickerStickerText.setTextSize(8);

        } else {
            tvHiringStickerStickerText.setTextSize(10);
        }

        // Shows the delete button, whose handler reverses what this method painted.
        ivHiringStickerDelete.setVisibility(VISIBLE);

    }

    /**
     * Decides which palettes the user may use and seeds the two colour ints from the sticker.
     */
    public void copySelectedStickerToPalettes() {

        // The text palette appears only for a paid sticker that has text. Free stickers and
        // stickers without text get GONE, overriding the VISIBLE set by the tap callbacks.
        if (!Objects.equals(selectedStickerText, "-1") && selectedStickerPrice != 0) {
            llHiringStickerSelectTextColor.setVisibility(VISIBLE);
        } else {
            llHiringStickerSelectTextColor.setVisibility(GONE);
        }

        if (selectedStickerPrice == 0) {
            // INVISIBLE rather than GONE keeps the slot in the layout.
            llHiringStickerSelectBackColor.setVisibility(View.INVISIBLE);
        } else {
            llHiringStickerSelectBackColor.setVisibility(VISIBLE);
        }

        vHiringStickerSelectTextColor.setBackgroundColor(Color.parseColor("#" + selectedStickerTextColor));
        vHiringStickerSelectBackColor.setBackgroundColor(Color.parseColor("#" + selectedStickerBackColor));
        // Seeding these ints means submit sends the sticker's own colours when no picker is
        // confirmed, and each picker opens on them.
        selectedTextColor = Color.parseColor("#" + selectedStickerTextColor);
        selectedBackColor = Color.parseColor("#" + selectedStickerBackColor);

    }
    private void openNodeBlogDF(String tag) {
        // The help dialog's result is ignored; it only shows content for the node_tag below.
        NodeBlogsDialogFragment nodeBlogsDF = new NodeBlogsDialogFragment(result -> {
        });
        nodeBlogsDF.show(requireActivity().getSupportFragmentManager(), "NodeBlogDF");
        Bundle bundle = new Bundle();
        bundle.putString("node_tag", tag);
        bundle.putString("from", "HiringStickerDF");
        nodeBlogsDF.setArguments(bundle);
    }
    //endregion
}
