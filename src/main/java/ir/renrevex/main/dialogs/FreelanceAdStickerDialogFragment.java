/*
 * Lets the user choose a sticker for a freelance ad, preview it with optional colour changes, and
 * hand the choice to the next dialog. Launch arguments bring the ad fields plus two strings that
 * the category and sticker parsers turn into a chip row and a three-column grid. A pick from the
 * grid or the sticker bank arrives as one pipe-separated string through a Returning callback;
 * fetchSelectedStickerData splits it into the shared selected* fields, then
 * copySelectedStickerToPresentSticker paints the preview and copySelectedStickerToPalettes sets
 * the colour pickers. Submit bundles the ad fields with the sticker choice and opens a portfolio
 * or invoice dialog, chosen by a stored preference.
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
 * A close reply from the next step reaches the caller only through the Returning given to the
 * second constructor; with the no-argument one, returning stays null and the null checks in the
 * submit callbacks skip forwarding.
 */
public class FreelanceAdStickerDialogFragment extends DialogFragment {
    private final String TAG = "FreelanceAdStickerDF";
    Context mContext;
    Resources res;
    Returning returning;
    SharedPreferences pref;
    FloatingActionButton fab_freelance_ad_sticker_help;
    NestedScrollView sv_freelance_ad_sticker, sv_freelance_ad_sticker_recycler_container;
    ImageView iv_freelance_ad_sticker_image, iv_freelance_ad_sticker_delete,
            iv_freelance_ad_sticker_sticker_image_left, iv_freelance_ad_sticker_sticker_image_right;
    CardView cv_freelance_ad_sticker_sticker;
    LinearLayoutCompat ll_freelance_ad_sticker_sticker, ll_freelance_ad_sticker_buttons_container,
            ll_freelance_ad_sticker_select_back_color, ll_freelance_ad_sticker_select_text_color,
            ll_freelance_ad_sticker_categories_container, ll_freelance_ad_sticker_selected_sticker_code;
    ChipGroup cg_category;
    RecyclerView stickersRecycler;
    ProgressBar pb_freelance_ad_sticker_progressbar;
    Button bt_freelance_ad_sticker_submit, bt_freelance_ad_sticker_back, bt_freelance_ad_sticker_more;
    Chip cp_freelance_ad_sticker_remove_filters, cp_freelance_ad_sticker_show_filters;
    StickerAdapter stickerAdapter;
    View v_freelance_ad_sticker_select_back_color, v_freelance_ad_sticker_select_text_color,
            vFreelanceAdStickerProgressbarLower, vFreelanceAdStickerProgressbarUpper;
    /**
     * Ad fields read in onCreate; this dialog only logs them and copies them unchanged into the
     * submit bundle.
     */
    String introduction, bitmapPathString, description, presentFileUriString;
    /**
     * selectedStickerDataString and selectedStickerId hold "-1" until a sticker is chosen and go
     * back to it when the delete icon is tapped; the other selectedSticker* strings are set only
     * by fetchSelectedStickerData and keep their last values after a delete.
     */
    String selectedStickerDataString = "-1", selectedStickerId = "-1", selectedStickerText, selectedStickerTextColor,
            selectedStickerBackColor, selectedStickerImageLeft, selectedStickerImageRight, selectedStickerCategoryCode,
            selectedStickerCode, stickerCategoriesStr, stickersStr, freelanceId;
    /**
     * The colour fields use -1 for no choice; as an ARGB int -1 is 0xFFFFFFFF, opaque white, which
     * is the colour the pickers open on before anything is chosen.
     */
    int selectedStickerPrice = 0, selectedTextColor = -1, selectedBackColor = -1, presentFileCost;
    TextView tvFreelanceAdStickerSelectedStickerCode, tv_freelance_ad_sticker_select_back_color,
            tvFreelanceAdStickerSelectedStickerPrice, tvFreelanceAdStickerStickerText;
    ArrayList<StickerCategory> stickerCategories;
    ArrayList<Sticker> stickers;
    /**
     * canAttachPortfolio picks the submit path; registeringIsFree is only read from the arguments
     * and passed on.
     */
    boolean canAttachPortfolio, registeringIsFree = false;

    /**
     * The framework calls the no-argument constructor when it recreates the fragment, which leaves
     * returning null.
     */
    public FreelanceAdStickerDialogFragment() {
    }

    public FreelanceAdStickerDialogFragment(Returning returning) {
        this.returning = returning;
    }

    /**
     * Every instance uses the full-screen dialog style.
     */
    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return (R.style.MyFullScreenDialog);
    }

    /**
     * Copies the launch arguments into fields; getArguments must be non-null here, and a missing
     * key gives null for strings, false for the boolean and 0 for presentFileCost.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        assert getArguments() != null;
        registeringIsFree = getArguments().getBoolean("registering_is_free");
        stickerCategoriesStr = getArguments().getString("sticker_categories_str");
        stickersStr = getArguments().getString("stickers_str");
        freelanceId = getArguments().getString("freelance_id");
        introduction = getArguments().getString("introduction");
        bitmapPathString = getArguments().getString("bitmap_path_string");
        description = getArguments().getString("description");
        presentFileUriString = getArguments().getString("present_file_uri_string");
        presentFileCost = getArguments().getInt("present_file_cost");

        Log.d(TAG, "onCreate :  registeringIsFree : " + registeringIsFree);
        Log.d(TAG, "onCreate :  freelanceId : " + freelanceId);
        Log.d(TAG, "onCreate :  introduction : " + introduction);
        Log.d(TAG, "onCreate :  bitmapPathString : " + bitmapPathString);
        Log.d(TAG, "onCreate :  description : " + description);
        Log.d(TAG, "onCreate :  presentFileUriString : " + presentFileUriString);
        Log.d(TAG, "onCreate :  presentFileCost : " + presentFileCost);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View view = inflater.inflate(R.layout.dialog_fragment_freelance_ad_sticker, container, false);

        mContext = getContext();
        res = getResources();
        // canAttachPortfolio defaults to true when the key is absent, so the portfolio step is
        // used unless the preference was stored as false.
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        canAttachPortfolio = pref.getBoolean("can_attach_portfolio", true);
        Log.d(TAG, "onCreateView :  canAttachPortfolio : " + canAttachPortfolio);

        // With cancelling off, neither the back key nor an outside tap dismisses the dialog; it
        // closes only through the back button or a close reply from the next step.
        Objects.requireNonNull(getDialog()).setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        // Views must be bound first because the two calls below fill the chip container and the
        // recycler; setStickers also creates stickerAdapter, which the chip listeners and
        // refreshStickerFilter rely on.
        setupViews(view);
        setStickerCategories();
        setStickers();

        return view;
    }

    /**
     * Binds every view and wires the listeners; these listeners are the only places besides
     * fetchSelectedStickerData and copySelectedStickerToPalettes that change the selection and
     * colour fields.
     */
    private void setupViews(View view) {
        fab_freelance_ad_sticker_help = view.findViewById(R.id.fab_freelance_ad_sticker_help);
        tv_freelance_ad_sticker_select_back_color = view.findViewById(R.id.tv_freelance_ad_sticker_select_back_color);
        sv_freelance_ad_sticker = view.findViewById(R.id.sv_freelance_ad_sticker);
        sv_freelance_ad_sticker_recycler_container = view.findViewById(R.id.sv_freelance_ad_sticker_recycler_container);
        ll_freelance_ad_sticker_sticker = view.findViewById(R.id.ll_freelance_ad_sticker_sticker);
        pb_freelance_ad_sticker_progressbar = view.findViewById(R.id.pb_freelance_ad_sticker_progressbar);
        cv_freelance_ad_sticker_sticker = view.findViewById(R.id.cv_freelance_ad_sticker_sticker);
        iv_freelance_ad_sticker_sticker_image_right = view.findViewById(R.id.iv_freelance_ad_sticker_sticker_image_right);
        iv_freelance_ad_sticker_sticker_image_left = view.findViewById(R.id.iv_freelance_ad_sticker_sticker_image_left);
        tvFreelanceAdStickerStickerText = view.findViewById(R.id.tv_freelance_ad_sticker_sticker_text);
        tvFreelanceAdStickerSelectedStickerPrice = view.findViewById(R.id.tv_freelance_ad_sticker_selected_sticker_price);
        ll_freelance_ad_sticker_selected_sticker_code = view.findViewById(R.id.ll_freelance_ad_sticker_selected_sticker_code);
        tvFreelanceAdStickerSelectedStickerCode = view.findViewById(R.id.tv_freelance_ad_sticker_selected_sticker_code);
        ll_freelance_ad_sticker_categories_container = view.findViewById(R.id.ll_freelance_ad_sticker_categories_container);
        cp_freelance_ad_sticker_remove_filters = view.findViewById(R.id.cp_freelance_ad_sticker_remove_filters);
        iv_freelance_ad_sticker_delete = view.findViewById(R.id.iv_freelance_ad_sticker_delete);
        ll_freelance_ad_sticker_select_back_color = view.findViewById(R.id.ll_freelance_ad_sticker_select_back_color);
        v_freelance_ad_sticker_select_back_color = view.findViewById(R.id.v_freelance_ad_sticker_select_back_color);
        ll_freelance_ad_sticker_select_text_color = view.findViewById(R.id.ll_freelance_ad_sticker_select_text_color);
        v_freelance_ad_sticker_select_text_color = view.findViewById(R.id.v_freelance_ad_sticker_select_text_color);
        stickersRecycler = view.findViewById(R.id.rv_freelance_ad_sticker);
        ll_freelance_ad_sticker_buttons_container = view.findViewById(R.id.ll_freelance_ad_sticker_buttons_container);
        bt_freelance_ad_sticker_submit = view.findViewById(R.id.bt_freelance_ad_sticker_submit);
        bt_freelance_ad_sticker_back = view.findViewById(R.id.bt_freelance_ad_sticker_back);
        bt_freelance_ad_sticker_more = view.findViewById(R.id.bt_freelance_ad_sticker_more);

        // Help opens the article dialog, passing this dialog's own tag as the node tag.
        fab_freelance_ad_sticker_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNodeBlogDF("FreelanceAdStickerDF");
            }
        });

        // A touch on the outer scroll view clears the lock set by the inner listener below, so the
        // page scrolls as a whole again; returning false leaves normal scrolling in place.
        sv_freelance_ad_sticker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                sv_freelance_ad_sticker_recycler_container.getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });
        sv_freelance_ad_sticker_recycler_container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Keep the parent from intercepting touch events
                view.getParent().requestDisallowInterceptTouchEvent(true);
                // Returning false still lets the inner scroll view scroll the sticker grid itself.
                return false;
            }
        });
        // The remove-filters chip hides itself and resets the grid to all categories.
        cp_freelance_ad_sticker_remove_filters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cp_freelance_ad_sticker_remove_filters.setVisibility(View.GONE);
                refreshStickerFilter();
            }
        });
        iv_freelance_ad_sticker_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the colour pickers, preview parts and price, then resets the selection
                // fields to their no-sticker values, so a later submit sends sticker_cost 0,
                // sticker_data_string "-1" and both colours -1.
                ll_freelance_ad_sticker_select_text_color.setVisibility(View.INVISIBLE);
                ll_freelance_ad_sticker_select_back_color.setVisibility(View.INVISIBLE);

                iv_freelance_ad_sticker_sticker_image_right.setVisibility(View.GONE);
                iv_freelance_ad_sticker_sticker_image_left.setVisibility(View.GONE);
                tvFreelanceAdStickerStickerText.setVisibility(View.GONE);
                tvFreelanceAdStickerStickerText.setTextColor(Color.BLACK);
                ll_freelance_ad_sticker_sticker.setBackgroundColor(Color.TRANSPARENT);

                ll_freelance_ad_sticker_selected_sticker_code.setVisibility(View.INVISIBLE);
                tvFreelanceAdStickerSelectedStickerPrice.setVisibility(View.INVISIBLE);
                selectedStickerId = "-1";
                selectedStickerPrice = 0;
                selectedStickerDataString = "-1";
                selectedTextColor = -1;
                selectedBackColor = -1;
                iv_freelance_ad_sticker_delete.setVisibility(View.GONE);
            }
        });
        bt_freelance_ad_sticker_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStickerBankDF();
            }
        });
        // Submit works whether or not a sticker is chosen; nothing here checks the selection.
        bt_freelance_ad_sticker_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d(TAG, "on submit :  registeringIsFree : " + registeringIsFree);
                Log.d(TAG, "on submit :  introduction : " + introduction);
                Log.d(TAG, "on submit :  freelanceId : " + freelanceId);
                Log.d(TAG, "on submit :  bitmapPathString : " + bitmapPathString);
                Log.d(TAG, "on submit :  description : " + description);
                Log.d(TAG, "on submit :  presentFileUriString : " + presentFileUriString);
                Log.d(TAG, "on submit :  presentFileCost : " + presentFileCost);
                Log.d(TAG, "on submit :  selectedStickerId : " + selectedStickerId);
                Log.d(TAG, "on submit :  selectedStickerPrice : " + selectedStickerPrice);
                Log.d(TAG, "on submit :  selectedStickerDataString : " + selectedStickerDataString);


                // Without a sticker the bundle holds sticker_cost 0, sticker_data_string "-1" and
                // colours -1; after a pick the colours are the sticker's own or the user's picker
                // choices.
                Bundle bundle = new Bundle();
                bundle.putBoolean("registering_is_free", registeringIsFree);
                bundle.putString("introduction", introduction);
                bundle.putString("freelance_id", freelanceId);
                bundle.putString("bitmap_path_string", bitmapPathString);
                bundle.putString("description", description);
                bundle.putString("present_file_uri_string", presentFileUriString);
                bundle.putInt("present_file_cost", presentFileCost);
                bundle.putInt("sticker_cost", selectedStickerPrice);
                bundle.putString("sticker_data_string", selectedStickerDataString);
                bundle.putInt("sticker_text_color", selectedTextColor);
                bundle.putInt("sticker_back_color", selectedBackColor);

                // True goes to the portfolio dialog; false skips it and goes straight to the
                // invoice dialog.
                if (canAttachPortfolio) {
                    // The tag lookup keeps a second portfolio dialog from opening if submit is
                    // tapped again while one is showing.
                    if (requireActivity().getSupportFragmentManager().findFragmentByTag("FreelanceAdPortfolioDF") != null) return;
                    // A close reply from the next dialog is forwarded to this dialog's caller
                    // before dismissing, so the whole chain closes; any other reply is ignored.
                    FreelanceAdPortfolioDialogFragment freelanceAdPortfolioDialogFragment = new FreelanceAdPortfolioDialogFragment(new Returning() {
                        @Override
                        public void return_value(String value) {
                            if (value.equals("close")) {
                                if (returning != null) returning.return_value("close");
                                dismiss();
                            }
                        }
                    });
                    freelanceAdPortfolioDialogFragment.show(requireActivity().getSupportFragmentManager(), "FreelanceAdPortfolioDF");
                    freelanceAdPortfolioDialogFragment.setArguments(bundle);
                } else {

                    // Same duplicate guard as the portfolio path, written as a wrapping check
                    // instead of an early return.
                    if (requireActivity().getSupportFragmentManager().findFragmentByTag("FreelanceAdInvoiceDF") == null) {
                        FreelanceAdInvoiceDialogFragment freelanceAdInvoiceDialogFragment = new FreelanceAdInvoiceDialogFragment(new Returning() {
                            @Override
                            public void return_value(String value) {
                                if (value.equals("close")) {
                                    if (returning != null) returning.return_value("close");
                                    dismiss();
                                }
                            }
                        });
                        freelanceAdInvoiceDialogFragment.show(requireActivity().getSupportFragmentManager(), "FreelanceAdInvoiceDF");
                        // Only the invoice path adds portfolio_id, set to -1 here because this
                        // path never shows the portfolio dialog.
                        bundle.putLong("portfolio_id", -1);
                        freelanceAdInvoiceDialogFragment.setArguments(bundle);
                    }
                }
            }
        });
        bt_freelance_ad_sticker_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses without sending anything to returning.
                dismiss();
            }
        });

        ll_freelance_ad_sticker_select_back_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the current background choice; onColorSelected only logs
                // while the user moves through the wheel, and nothing changes until confirm.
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
                                // Confirm stores the colour for the submit bundle and paints both
                                // the small swatch and the preview background.
                                selectedBackColor = selectedColor;
                                v_freelance_ad_sticker_select_back_color.setBackgroundColor(selectedColor);
                                ll_freelance_ad_sticker_sticker.setBackgroundColor(selectedColor);
                            }
                        })
                        .setNegativeButton(res.getString(R.string.leave), new DialogInterface.OnClickListener() {
                            // Leave does nothing, so the earlier background colour stays.
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .build()
                        .show();
            }
        });

        ll_freelance_ad_sticker_select_text_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works like the background picker but for the text colour, which it applies to
                // the preview text.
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
                                // Stored for the submit bundle as sticker_text_color.
                                selectedTextColor = selectedColor;
                                v_freelance_ad_sticker_select_text_color.setBackgroundColor(selectedColor);
                                tvFreelanceAdStickerStickerText.setTextColor(selectedColor);
                            }
                        })
                        .setNegativeButton(res.getString(R.string.leave), new DialogInterface.OnClickListener() {
                            // Leave keeps the earlier text colour.
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .build()
                        .show();
            }
        });
    }

    /**
     * Opens the sticker bank with the category string; a record chosen there goes through the same
     * path as a grid tap.
     */
    private void openStickerBankDF() {
        Bundle args = new Bundle();
        StickerBankDialogFragment stickerBankDialogFragment = new StickerBankDialogFragment(new Returning() {
            @Override
            public void return_value(String value) {
                // "has_data" and "no_data" are status replies, not sticker records. They leave
                // selectedStickerDataString and the preview unchanged. Any other value is parsed
                // as a record.
                if (!(Objects.equals(value, "has_data") || Objects.equals(value, "no_data"))) {
                    selectedStickerDataString = value;
                    // Pickers and price are shown first; copySelectedStickerToPalettes then hides
                    // the pickers again for free stickers.
                    ll_freelance_ad_sticker_select_text_color.setVisibility(View.VISIBLE);
                    ll_freelance_ad_sticker_select_back_color.setVisibility(View.VISIBLE);
                    tvFreelanceAdStickerSelectedStickerPrice.setVisibility(View.VISIBLE);

                    fetchSelectedStickerData();
                }
            }
        });
        stickerBankDialogFragment.show(requireActivity().getSupportFragmentManager(), "StickerBankDF");
        args.putString("from", "FreelanceAdStickerDF");
        args.putString("stickerCategoriesStr", stickerCategoriesStr);
        stickerBankDialogFragment.setArguments(args);
    }

    /**
     * Parses the category string and turns the result into filter chips.
     */
    private void setStickerCategories() {
        Log.i(TAG, "getStickerCategories()");
        ll_freelance_ad_sticker_categories_container.setVisibility(View.VISIBLE);
        sv_freelance_ad_sticker_recycler_container.setVisibility(View.VISIBLE);
        //parse sticker categories then show it to user
        StickerCategoryParser stickerCategoryParser = new StickerCategoryParser();
        // With an empty list, arrangeStickerCategoryChips creates cg_category but never adds it to
        // the container, and refreshStickerFilter later builds an empty code string.
        stickerCategories = stickerCategoryParser.parseJson(stickerCategoriesStr);
        arrangeStickerCategoryChips();
    }

    /**
     * Parses the sticker string and shows all stickers in the grid, with a callback that turns a
     * tapped sticker into the current selection.
     */
    private void setStickers() {
        Log.d(TAG, "setStickers stickersStr : " + stickersStr);
        ll_freelance_ad_sticker_categories_container.setVisibility(View.VISIBLE);
        sv_freelance_ad_sticker_recycler_container.setVisibility(View.VISIBLE);
        StickerParser stickerParser = new StickerParser();
        stickers = stickerParser.parseJson(stickersStr);
        Log.d(TAG, "setStickers stickersStr : " + stickersStr);
        // The adapter starts from an empty list; the parsed stickers go in through replaceData
        // once the layout manager and adapter are attached.
        stickerAdapter = new StickerAdapter(getContext(), new ArrayList<>(0),
                new Returning() {
                    @Override
                    public void return_value(String str) {
                        // The rule is the same as in the sticker bank callback: status strings are
                        // neither stored nor parsed.
                        if (!(Objects.equals(str, "has_data") || Objects.equals(str, "no_data"))) {
                            selectedStickerDataString = str;
                            ll_freelance_ad_sticker_select_text_color.setVisibility(View.VISIBLE);
                            ll_freelance_ad_sticker_select_back_color.setVisibility(View.VISIBLE);
                            tvFreelanceAdStickerSelectedStickerPrice.setVisibility(View.VISIBLE);

                            fetchSelectedStickerData();
                        }
                    }
                });
        // Three columns per row.
        stickersRecycler.setLayoutManager(new GridLayoutManager(mContext, 3));
        stickersRecycler.setAdapter(stickerAdapter);
        stickerAdapter.replaceData(stickers);
    }

    /**
     * Builds one single-selection chip group holding a chip per category, with the category code
     * kept as each chip's tag.
     */
    private void arrangeStickerCategoryChips() {
        Log.i(TAG, "arrangeStickerCategoryChips");
        cg_category = new ChipGroup(mContext);

        for (StickerCategory stickerCategory : stickerCategories) {
            String category_name = stickerCategory.getSticker_category();
            String category_code = stickerCategory.getSticker_category_code();

            // Inflated without attaching, so the chip is added to the group only once, by addView
            // below.
            final Chip chip_category = (Chip) requireActivity().getLayoutInflater().inflate(R.layout.filter_item_chip, cg_category, false);
            cg_category.setSingleSelection(true);
            cg_category.setChipSpacingHorizontal(10);
            chip_category.setText(category_name);
            // The tag holds the category code that the click listener reads back as the filter
            // text.
            chip_category.setTag(category_code);
            cg_category.addView(chip_category);

            // The container is emptied and given the group on every pass; after the loop it holds
            // only the one group with all chips.
            ll_freelance_ad_sticker_categories_container.removeAllViews();
            ll_freelance_ad_sticker_categories_container.addView(cg_category);

            chip_category.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG, "arrangeStickerCategoryChips selected chip_category tag : " + chip_category.getTag());
                    // Picking a category shows the remove-filters chip and filters the grid by
                    // that chip's code.
                    cp_freelance_ad_sticker_remove_filters.setVisibility(View.VISIBLE);
                    tvFreelanceAdStickerSelectedStickerCode.setVisibility(View.VISIBLE);

                    selectedStickerCategoryCode = chip_category.getTag().toString();
                    stickerAdapter.getFilter().filter(selectedStickerCategoryCode);
                }
            });
        }
    }

    /**
     * Unchecks the selected chip and filters the grid by every category code at once.
     */
    public void refreshStickerFilter() {
        // Walks the chips and unchecks the one matching the group's checked id, so no category
        // shows as chosen.
        for (int i = 0; i < cg_category.getChildCount(); i++) {
            final Chip row_chip = (Chip) cg_category.getChildAt(i);
            if (row_chip.getId() == cg_category.getCheckedChipId()) {
                row_chip.setChecked(false);
            }
        }

        // Each code gets a leading dash: codes "3" and "7" give "-3-7"; an empty category list
        // gives "".
        StringBuilder allCategoryCodes = new StringBuilder();
        for (int i = 0; i < stickerCategories.size(); i++) {
            allCategoryCodes.append("-").append(stickerCategories.get(i).getSticker_category_code());
        }

        Log.d(TAG, "refreshStickerFilter allCategoryCodes : " + allCategoryCodes);
        // filter takes a CharSequence, so the builder is passed as it is.
        stickerAdapter.getFilter().filter(allCategoryCodes);
    }

    /**
     * Splits the selected record into fields and redraws the preview and pickers. Example:
     * "12|S4|3|50000|Hi|FFFFFF|000000|r.png|-1" gives id 12, price 50000, white text on black, a
     * right image and no left image.
     */
    public void fetchSelectedStickerData() {
        Log.i(TAG, "fetchSelectedStickerData");
        Log.d(TAG, "selectedStickerDataString : " + selectedStickerDataString);
        // An empty or null string leaves every field and the preview untouched.
        if (!Objects.equals(selectedStickerDataString, "")) {
            if (selectedStickerDataString != null) {
                // The pipe is escaped because split takes a regex. The record needs nine fields;
                // split drops trailing empty strings, so an empty last field shortens the array
                // and index 8 throws ArrayIndexOutOfBoundsException.
                String[] stickerDataArray = selectedStickerDataString.split("\\|");
                selectedStickerId = stickerDataArray[0];
                selectedStickerCode = stickerDataArray[1];
                selectedStickerCategoryCode = stickerDataArray[2];
                // The fourth field must be a plain integer, or parseInt throws
                // NumberFormatException.
                selectedStickerPrice = Integer.parseInt(stickerDataArray[3]);
                selectedStickerText = stickerDataArray[4];
                selectedStickerTextColor = stickerDataArray[5];
                selectedStickerBackColor = stickerDataArray[6];
                selectedStickerImageRight = stickerDataArray[7];
                selectedStickerImageLeft = stickerDataArray[8];

                Log.d(TAG, "selectedStickerId : " + selectedStickerId);
                Log.d(TAG, "selectedStickerCode : " + selectedStickerCode);
                Log.d(TAG, "selectedStickerCategoryCode : " + selectedStickerCategoryCode);
                Log.d(TAG, "selectedStickerPrice : " + selectedStickerPrice);
                Log.d(TAG, "selectedStickerText : " + selectedStickerText);
                Log.d(TAG, "selectedStickerTextColor : " + selectedStickerTextColor);
                Log.d(TAG, "selectedstickerImageRight : " + selectedStickerImageRight);
                Log.d(TAG, "selectedstickerImageLeft : " + selectedStickerImageLeft);

                // Preview first, then pickers; the palette step overwrites selectedTextColor and
                // selectedBackColor with the sticker's colours, replacing any earlier picker
                // choice.
                copySelectedStickerToPresentSticker();

                copySelectedStickerToPalettes();
            }
        }
    }

    /**
     * Paints the preview card from the selected* fields and shows the delete icon.
     */
    public void copySelectedStickerToPresentSticker() {

        // A 5% size copy of each image is loaded as a thumbnail, shown until the full image
        // arrives.
        RequestBuilder<Drawable> thumbnailRequest = Glide.with(mContext).asDrawable().sizeMultiplier(0.05f);
        String rightImageUrl;
        String leftImageUrl;
        // "-1" in an image field means that side has no image and its view is hidden.
        if (!Objects.equals(selectedStickerImageRight, "-1")) {
            rightImageUrl = "https://sticker-server.example/stickers/" + selectedStickerImageRight;
            Log.d(TAG, "rightImageUrl : " + rightImageUrl);
            iv_freelance_ad_sticker_sticker_image_right.setVisibility(View.VISIBLE);
            // Caches the image on disk and crops it to fill the view.
            Glide.with(mContext).load(rightImageUrl).thumbnail(thumbnailRequest.load(rightImageUrl)).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(iv_freelance_ad_sticker_sticker_image_right);
        } else {
            iv_freelance_ad_sticker_sticker_image_right.setVisibility(View.GONE);
        }
        if (!Objects.equals(selectedStickerImageLeft, "-1")) {
            iv_freelance_ad_sticker_sticker_image_left.setVisibility(View.VISIBLE);
            leftImageUrl = "https://sticker-server.example/stickers/" + selectedStickerImageLeft;
            Log.d(TAG, "leftImageUrl : " + leftImageUrl);
            Glide.with(mContext).load(leftImageUrl).thumbnail(thumbnailRequest.load(leftImageUrl)).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(iv_freelance_ad_sticker_sticker_image_left);
        } else {
            iv_freelance_ad_sticker_sticker_image_left.setVisibility(View.GONE);
        }

        tvFreelanceAdStickerSelectedStickerPrice.setVisibility(View.VISIBLE);
        // The price is divided by ten and grouped before the unit string is added: 50000 gives
        // "5,000"; integer division drops the remainder, so 12345 gives "1,234". A price of 0
        // shows the free label.
        if (selectedStickerPrice != 0) {
            tvFreelanceAdStickerSelectedStickerPrice.setText(MyConvertors.enToFa(String.format("%,d", selectedStickerPrice / 10) + " " + res.getString(R.string.toman)));
        } else {
            tvFreelanceAdStickerSelectedStickerPrice.setText(res.getString(R.string.free_cost));
        }

        ll_freelance_ad_sticker_selected_sticker_code.setVisibility(View.VISIBLE);
        tvFreelanceAdStickerSelectedStickerCode.setText(MyConvertors.enToFa(selectedStickerCode));

        // A text field of "-1" hides the text view.
        if (!Objects.equals(selectedStickerText, "-1")) {
            tvFreelanceAdStickerStickerText.setVisibility(View.VISIBLE);
            tvFreelanceAdStickerStickerText.setText(selectedStickerText);
        } else {
            tvFreelanceAdStickerStickerText.setVisibility(View.GONE);
        }
        // Colour fields are hex without the hash; "FFFFFF" becomes "#FFFFFF". parseColor needs six
        // or eight hex digits and throws IllegalArgumentException otherwise.
        tvFreelanceAdStickerStickerText.setTextColor(Color.parseColor("#" + selectedStickerTextColor));

        ll_freelance_ad_sticker_sticker.setBackgroundColor(Color.parseColor("#" + selectedStickerBackColor));

        // hasImage is true when either side has an image; the text then drops to size 8 to share
        // the card, and stays at 10 when shown alone.
        boolean hasImage = !(Objects.equals(selectedStickerImageLeft, "-1") &&
                Objects.equals(selectedStickerImageRight, "-1"));

        if (!hasImage) {
            tvFreelanceAdStickerStickerText.setTextSize(10);
        } else {
            tvFreelanceAdStickerStickerText.setTextSize(8);
        }

        iv_freelance_ad_sticker_delete.setVisibility(View.VISIBLE);
    }

    /**
     * Sets picker visibility from the sticker's text and price, then seeds the swatches and colour
     * fields from its colours.
     */
    public void copySelectedStickerToPalettes() {
        // The text picker needs both text and a non-zero price; otherwise it is GONE.
        if (!Objects.equals(selectedStickerText, "-1") && selectedStickerPrice != 0) {
            ll_freelance_ad_sticker_select_text_color.setVisibility(View.VISIBLE);
        } else {
            ll_freelance_ad_sticker_select_text_color.setVisibility(View.GONE);
        }

        // For a free sticker the background picker is INVISIBLE, keeping its space in the layout,
        // while the text picker above is removed entirely.
        if (selectedStickerPrice == 0) {
            ll_freelance_ad_sticker_select_back_color.setVisibility(View.INVISIBLE);
        } else {
            ll_freelance_ad_sticker_select_back_color.setVisibility(View.VISIBLE);
        }

        v_freelance_ad_sticker_select_text_color.setBackgroundColor(Color.parseColor("#" + selectedStickerTextColor));
        v_freelance_ad_sticker_select_back_color.setBackgroundColor(Color.parseColor("#" + selectedStickerBackColor));

        // Seeded from the sticker so that submit sends its own colours unless the user confirms a
        // new one.
        selectedTextColor = Color.parseColor("#" + selectedStickerTextColor);
        selectedBackColor = Color.parseColor("#" + selectedStickerBackColor);
    }

    /**
     * Opens the article dialog with the given tag as node_tag; its reply is ignored.
     */
    private void openNodeBlogDF(String tag) {
        NodeBlogsDialogFragment nodeBlogsDF = new NodeBlogsDialogFragment(new Returning() {
            @Override
            public void return_value(String value) {

            }
        });
        nodeBlogsDF.show(requireActivity().getSupportFragmentManager(), "NodeBlogDF");
        Bundle args = new Bundle();
        args.putString("node_tag", tag);
        args.putString("from", "FreelanceAdStickerDF");
        nodeBlogsDF.setArguments(args);
    }

}
