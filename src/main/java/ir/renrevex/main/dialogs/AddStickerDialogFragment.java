/*
 * Full-screen dialog where a user picks a sticker for one of their items, previews and recolors
 * it, pays for it if it has a price, and saves it on the server. On creation it reads a caller tag
 * and the matching item id from its arguments. It then requests the sticker list over the network
 * and builds category chips from a JSON string passed in. Choosing a sticker from the grid or from
 * the sticker bank dialog yields a pipe-separated string; that string is split into the selected*
 * fields and copied into the preview, the color swatches and the invoice. Paid stickers go through
 * a payment request and a gateway tab before the update request, free ones go straight to the
 * update, and blog callers only receive the selection string. Every network reply comes back
 * through one callback object and is routed by its request tag.
 */
package ir.renrevex.main.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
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

import com.android.volley.ClientError;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.adapters.StickerAdapter;
import ir.renrevex.main.models.Sticker;
import ir.renrevex.main.models.StickerCategory;
import ir.renrevex.main.parsers.StickerCategoryParser;
import ir.renrevex.main.parsers.StickerParser;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.MyCustomTab;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.utils.Returning;
import ir.renrevex.main.volley.VolleyService;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * The result goes back through the Returning callback. After a successful server update that is
 * the sticker id; for blog callers it is the raw selection string.
 */
public class AddStickerDialogFragment extends DialogFragment {
    private final String TAG = "AddStickerDF";
    ImageView ivAddStickerBack;
    TextView tvAddStickerSelectBackColor;
    NestedScrollView svAddSticker, svAddStickerRecyclerContainer;
    LinearLayoutCompat llAddStickerSticker, llAddStickerSelectedStickerCode, llAddStickerCategoriesContainer;
    ProgressBar pbAddStickerProgressbar;
    CardView cvAddStickerSticker;
    ImageView ivAddStickerStickerImageRight, ivAddStickerStickerImageLeft;
    TextView tvAddStickerStickerText, tvAddStickerSelectedStickerPrice, tvAddStickerSelectedStickerCode, tvAddStickerCost;
    Chip cpAddStickerOpenBank, cpAddStickerRemoveFilters;
    ImageView ivAddStickerImage, ivAddStickerDelete;
    LinearLayoutCompat llAddStickerSelectTextColor, llAddStickerSelectBackColor;
    View vAddStickerSelectTextColor, vAddStickerSelectBackColor;
    LinearLayoutCompat llAddStickerCost, llAddStickerInvoice;
    View vAddStickerInvoice;
    TextView tvAddStickerVat, tvAddStickerTotalPrice;
    LinearLayoutCompat llAddStickerVat, llAddStickerTotalPrice;
    View vAddStickerProgressbarUpper, vAddStickerProgressbarLower;
    RecyclerView stickersRecycler;
    StickerAdapter stickerAdapter;
    LinearLayoutCompat llAddStickerButtonsContainer;
    Button btAddStickerSubmit, btAddStickerMore;
    Button btAddStickerPayment;
    LinearLayoutCompat llAddStickerPaymentSucceeded;
    VolleyService mVolleyService;
    MainActivity.VolleyResult mResultCallback = null;
    SharedPreferences pref;
    ArrayList<Sticker> stickers;
    ArrayList<StickerCategory> stickerCategories;
    ChipGroup cg_category;
    String from, stickerCategoriesStr, stickersStr;
    String freelanceAdId, projectId, hiringId, assetId, campaignId, needId, blogId;
    /**
     * "-1" in selectedStickerDataString and selectedStickerId means no sticker is chosen; the
     * delete button restores both to "-1". The *Hex fields are filled only when the update request
     * is built.
     */
    String selectedStickerDataString = "-1", selectedStickerId = "-1", selectedStickerCode, selectedStickerCategoryCode, selectedStickerImageRight, selectedStickerImageLeft, selectedStickerTextColor, selectedStickerBackColor, selectedStickerTextColorHex, selectedStickerBackColorHex, selectedStickerText;
    /**
     * Kept in the same unit the server sends. It is divided by 10 only when shown on screen.
     */
    int selectedStickerPrice = 0;
    /**
     * Start values for the color pickers. As an ARGB int, -1 is opaque white (0xFFFFFFFF).
     */
    int selectedTextColor = -1, selectedBackColor = -1;
    /**
     * track_id stays "-1" until a payment reply gives a gateway address. Free stickers are
     * therefore saved with track_id "-1". subject and subject_id are set by payment() from the
     * caller tag.
     */
    String track_id = "-1", subject = "-1", subject_id = "-1";
    /**
     * failure_sent_to_server makes sendFailedToServer report at most once per dialog instance.
     * operation_succeeded picks which branch notifyError takes.
     */
    boolean operation_succeeded = false, failure_sent_to_server = false;
    /**
     * Groups thousands with commas, for example 54500 / 10 = 5450 is shown as "5,450".
     */
    DecimalFormat decimalFormat = new DecimalFormat("#,###");
    /**
     * vatPercent is a whole percent read from preferences, so 9 means 9%. totalPayment and
     * systemVat are recomputed by every initInvoice call.
     */
    int totalPayment = 0, systemVat = 0, vatPercent;
    boolean systemIsVatable;
    Context mContext;
    Resources res;
    Returning returning;

    /**
     * No-argument form used when the framework recreates the fragment. In that case returning
     * stays null, which is why every call on it is null-checked.
     */
    public AddStickerDialogFragment() {
    }

    public AddStickerDialogFragment(final Returning returning) {
        this.returning = returning;
    }

    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    /**
     * Needs a "from" argument: switching on a null String throws a NullPointerException. At most
     * one item id field is filled, and which one depends on the caller tag. "ProfileDF" reads no
     * id here; the user id is taken from preferences later.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        // The callback must exist before VolleyService is built, because the service is handed the
        // mResultCallback reference at construction time.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());
        from = getArguments().getString("from");
        stickerCategoriesStr = getArguments().getString("stickerCategoriesStr");
        switch (from) {
            case "UserProjectAdp":
                Log.d(TAG, "onCreate switch -  from : UserProjectAdp");
                projectId = getArguments().getString("project_id");
                break;
            case "UserFreelanceAdAdp":
                Log.d(TAG, "onCreate switch -  from : UserFreelanceAdAdp");
                freelanceAdId = getArguments().getString("freelance_ad_id");
                break;
            case "UserHiringAdp":
                Log.d(TAG, "onCreate switch -  from : UserHiringAdp");
                hiringId = getArguments().getString("hiring_id");
                break;
            case "UserAssetAdp":
                Log.d(TAG, "onCreate switch -  from : UserAssetAdp");
                assetId = getArguments().getString("asset_id");
                break;
            case "UserCampaignAdp":
                Log.d(TAG, "onCreate switch -  from : UserCampaignAdp");
                campaignId = getArguments().getString("campaign_id");
                break;
            case "UserNeedAdp":
                Log.d(TAG, "onCreate switch -  from : UserNeedAdp");
                needId = getArguments().getString("need_id");
                break;
            case "UserBlogAdp":
            // Both blog callers share the blog_id argument, so the log text names only one of
            // them.
            case "BlogDF":
                Log.d(TAG, "onCreate switch -  from : UserBlogAdp");
                blogId = getArguments().getString("blog_id");
                break;
        }
        Log.d(TAG, "onCreate :  from : " + from);
        Log.d(TAG, "onCreate :  stickerCategoriesStr : " + stickerCategoriesStr);
        Log.d(TAG, "onCreate :  freelanceAdId : " + freelanceAdId);
        Log.d(TAG, "onCreate :  projectId : " + projectId);
        Log.d(TAG, "onCreate :  hiringId : " + hiringId);
        Log.d(TAG, "onCreate :  assetId : " + assetId);
        Log.d(TAG, "onCreate :  campaignId : " + campaignId);
        Log.d(TAG, "onCreate :  needId : " + needId);
        Log.d(TAG, "onCreate :  blogId : " + blogId);
    }

    /**
     * Reads the VAT settings from the login preferences and makes the dialog non-cancelable, so
     * back and outside taps do nothing. Only the back icon or a network result can close it.
     * setupViews must run first because the loading steps below write into its views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView()");
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_fragment_add_sticker, container, false);
        mContext = getContext();
        res = getResources();
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        vatPercent = pref.getInt("vat_percent", 0);
        systemIsVatable = pref.getBoolean("system_is_vatable", false);
        Dialog dialog = getDialog();
        Objects.requireNonNull(dialog);
        dialog.setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        setupViews(view);
        // Asynchronous: the sticker grid is filled later, in the GET_STICKERS branch. The category
        // chips, by contrast, are built right away from the argument string.
        getStickers();
        setStickerCategories();
        return view;
    }

    private void setupViews(View view) {
        Log.i(TAG, "setupViews()");
        ivAddStickerBack = view.findViewById(R.id.iv_add_sticker_back);
        tvAddStickerSelectBackColor = view.findViewById(R.id.tv_add_sticker_select_back_color);
        svAddSticker = view.findViewById(R.id.sv_add_sticker);
        svAddStickerRecyclerContainer = view.findViewById(R.id.sv_add_sticker_recycler_container);
        llAddStickerSticker = view.findViewById(R.id.ll_add_sticker_sticker);
        pbAddStickerProgressbar = view.findViewById(R.id.pb_add_sticker_progressbar);
        cvAddStickerSticker = view.findViewById(R.id.cv_add_sticker_sticker);
        ivAddStickerStickerImageRight = view.findViewById(R.id.iv_add_sticker_sticker_image_right);
        ivAddStickerStickerImageLeft = view.findViewById(R.id.iv_add_sticker_sticker_image_left);
        tvAddStickerStickerText = view.findViewById(R.id.tv_add_sticker_sticker_text);
        tvAddStickerSelectedStickerPrice = view.findViewById(R.id.tv_add_sticker_selected_sticker_price);
        llAddStickerSelectedStickerCode = view.findViewById(R.id.ll_add_sticker_selected_sticker_code);
        tvAddStickerSelectedStickerCode = view.findViewById(R.id.tv_add_sticker_selected_sticker_code);
        llAddStickerCategoriesContainer = view.findViewById(R.id.ll_add_sticker_categories_container);
        cpAddStickerRemoveFilters = view.findViewById(R.id.cp_add_sticker_remove_filters);
        ivAddStickerDelete = view.findViewById(R.id.iv_add_sticker_delete);
        llAddStickerSelectBackColor = view.findViewById(R.id.ll_add_sticker_select_back_color);
        vAddStickerSelectBackColor = view.findViewById(R.id.v_add_sticker_select_back_color);
        llAddStickerSelectTextColor = view.findViewById(R.id.ll_add_sticker_select_text_color);
        vAddStickerSelectTextColor = view.findViewById(R.id.v_add_sticker_select_text_color);
        stickersRecycler = view.findViewById(R.id.rv_add_sticker);
        llAddStickerButtonsContainer = view.findViewById(R.id.ll_add_sticker_buttons_container);
        btAddStickerPayment = view.findViewById(R.id.bt_add_sticker_payment);
        btAddStickerSubmit = view.findViewById(R.id.bt_add_sticker_submit);
        btAddStickerMore = view.findViewById(R.id.bt_add_sticker_more);
        llAddStickerPaymentSucceeded = view.findViewById(R.id.ll_add_sticker_payment_succeeded);
        llAddStickerInvoice = view.findViewById(R.id.ll_add_sticker_invoice);
        vAddStickerInvoice = view.findViewById(R.id.v_add_sticker_invoice);
        llAddStickerCost = view.findViewById(R.id.ll_add_sticker_cost);
        tvAddStickerCost = view.findViewById(R.id.tv_add_sticker_cost);
        llAddStickerVat = view.findViewById(R.id.ll_add_sticker_vat);
        tvAddStickerVat = view.findViewById(R.id.tv_add_sticker_vat);
        llAddStickerTotalPrice = view.findViewById(R.id.ll_add_sticker_total_price);
        tvAddStickerTotalPrice = view.findViewById(R.id.tv_add_sticker_total_price);
        // The outer scroll view and the inner sticker container both scroll. A touch on the outer
        // view lets the parent intercept touches again. A touch on the inner container asks its
        // parent not to intercept, so the sticker list scrolls on its own. Both listeners return
        // false so the normal scroll handling still runs.
        svAddSticker.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                svAddStickerRecyclerContainer.getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });
        svAddStickerRecyclerContainer.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        // Hiding the chip and clearing the filter together returns the grid to all categories.
        cpAddStickerRemoveFilters.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cpAddStickerRemoveFilters.setVisibility(View.GONE);
                refreshStickerFilter();
            }
        });
        btAddStickerMore.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openStickerBankDF();
            }
        });
        // Brings the preview back to an empty state and hides every action button, so nothing can
        // be paid or submitted without a new selection. Resetting price and colors keeps a later
        // initInvoice or update from reusing values from the deleted sticker.
        ivAddStickerDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                llAddStickerSelectTextColor.setVisibility(View.INVISIBLE);
                llAddStickerSelectBackColor.setVisibility(View.INVISIBLE);
                ivAddStickerStickerImageRight.setVisibility(View.GONE);
                ivAddStickerStickerImageLeft.setVisibility(View.GONE);
                tvAddStickerStickerText.setVisibility(View.GONE);
                tvAddStickerStickerText.setTextColor(Color.BLACK);
                llAddStickerSticker.setBackgroundColor(Color.TRANSPARENT);
                llAddStickerSelectedStickerCode.setVisibility(View.INVISIBLE);
                tvAddStickerSelectedStickerPrice.setVisibility(View.INVISIBLE);
                btAddStickerPayment.setVisibility(View.GONE);
                btAddStickerSubmit.setVisibility(View.GONE);
                llAddStickerInvoice.setVisibility(View.GONE);
                selectedStickerId = "-1";
                selectedStickerPrice = 0;
                selectedStickerDataString = "-1";
                selectedTextColor = -1;
                selectedBackColor = -1;
                ivAddStickerDelete.setVisibility(View.GONE);
            }
        });
        // Both the button and the invoice are hidden while the request runs. They come back
        // through initInvoice if the payment reply or the gateway result is a failure.
        btAddStickerPayment.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                btAddStickerPayment.setVisibility(View.GONE);
                llAddStickerInvoice.setVisibility(View.GONE);
                payment();
            }
        });
        // The button is hidden first so a second tap cannot send a duplicate request. For blog
        // callers the selection string is handed back without closing the dialog; for every other
        // caller the update request is sent, and its reply closes the dialog.
        btAddStickerSubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                btAddStickerSubmit.setVisibility(View.GONE);
                if (Objects.equals(from, "BlogDF") || Objects.equals(from, "UserBlogAdp")) {
                    if (returning != null) returning.return_value(selectedStickerDataString);
                } else {
                    requestAddSticker();
                }
            }
        });
        ivAddStickerBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        // The picker opens on the current background color. Only the positive button stores the
        // chosen color and paints both the swatch and the preview. The live-selection listener
        // only logs, so cancelling leaves everything as it was.
        llAddStickerSelectBackColor.setOnClickListener(new View.OnClickListener() {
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
                                Log.d(TAG, "onColorSelected: 0x " + Integer.toHexString(selectedColor));
                            }
                        })
                        .setPositiveButton(res.getString(R.string.confirm), new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                Log.d(TAG, "ok clicked. selectedColor: " + Integer.toHexString(selectedColor));
                                selectedBackColor = selectedColor;
                                vAddStickerSelectBackColor.setBackgroundColor(selectedColor);
                                llAddStickerSticker.setBackgroundColor(selectedColor);
                            }
                        })
                        .setNegativeButton(res.getString(R.string.leave), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        })
                        .build()
                        .show();
            }
        });
        // Same flow as the background picker, but the confirmed color is applied to the preview
        // text. That color is the one sent later as sticker_text_color.
        llAddStickerSelectTextColor.setOnClickListener(new View.OnClickListener() {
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
                                selectedTextColor = selectedColor;
                                vAddStickerSelectTextColor.setBackgroundColor(selectedColor);
                                tvAddStickerStickerText.setTextColor(selectedColor);
                            }
                        })
                        .setNegativeButton(res.getString(R.string.leave), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        })
                        .build()
                        .show();
            }
        });
    }

    /**
     * Posts with no parameters and shows a progress bar. The bar is hidden in both notifySuccess
     * and notifyError for the GET_STICKERS tag.
     */
    private void getStickers() {
        Log.i(TAG, "getStickers");
        new MyErrorController(mContext).showProgressbar();
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/stickers", null, null, "GET_STICKERS");
    }

    /**
     * Opens the sticker bank dialog, which reports a choice through the same callback shape as the
     * grid adapter. The values "has_data" and "no_data" are status signals and are ignored; any
     * other string is treated as a selection.
     */
    private void openStickerBankDF() {
        Bundle stickerBankDFBundle = new Bundle();
        StickerBankDialogFragment stickerBankDialogFragment = new StickerBankDialogFragment(
                new Returning() {
                    @Override
                    public void return_value(String returnString) {
                        if (!Objects.equals(returnString, "has_data") && !Objects.equals(returnString, "no_data")) {
                            selectedStickerDataString = returnString;
                            llAddStickerSelectTextColor.setVisibility(View.VISIBLE);
                            llAddStickerSelectBackColor.setVisibility(View.VISIBLE);
                            tvAddStickerSelectedStickerPrice.setVisibility(View.VISIBLE);
                            fetchSelectedStickerData();
                            initInvoice();
                        }
                    }
                }
        );
        // The arguments are attached right after show() is called. The bank dialog reads "from"
        // and the category string from them.
        stickerBankDialogFragment.show(requireActivity().getSupportFragmentManager(), "StickerBankDF");
        stickerBankDFBundle.putString("from", "AddStickerDF");
        stickerBankDFBundle.putString("stickerCategoriesStr", stickerCategoriesStr);
        stickerBankDialogFragment.setArguments(stickerBankDFBundle);
    }

    /**
     * Parses the category JSON passed in as an argument, without a network call, so the chips can
     * appear before the stickers arrive.
     */
    private void setStickerCategories() {
        Log.i(TAG, "getStickerCategories()");
        llAddStickerCategoriesContainer.setVisibility(View.VISIBLE);
        svAddStickerRecyclerContainer.setVisibility(View.VISIBLE);
        StickerCategoryParser stickerCategoryParser = new StickerCategoryParser();
        stickerCategories = stickerCategoryParser.parseJson(stickerCategoriesStr);
        arrangeStickerCategoryChips();
    }

    /**
     * Called only when the GET_STICKERS reply is not "[]". The adapter is built empty, with a
     * three-column grid, and then filled through replaceData. Its callback sets both color pickers
     * visible before copySelectedStickerToPalettes hides them again for free or textless stickers.
     */
    private void setStickers() {
        Log.d(TAG, "setStickers stickersStr : " + stickersStr);
        llAddStickerCategoriesContainer.setVisibility(View.VISIBLE);
        svAddStickerRecyclerContainer.setVisibility(View.VISIBLE);
        StickerParser stickerParser = new StickerParser();
        stickers = stickerParser.parseJson(stickersStr);
        Log.d(TAG, "setStickers stickersStr : " + stickersStr);
        stickerAdapter = new StickerAdapter(getContext(), new ArrayList<Sticker>(), new Returning() {
            @Override
            public void return_value(String returnString) {
                if (!Objects.equals(returnString, "has_data") && !Objects.equals(returnString, "no_data")) {
                    selectedStickerDataString = returnString;
                    llAddStickerSelectTextColor.setVisibility(View.VISIBLE);
                    llAddStickerSelectBackColor.setVisibility(View.VISIBLE);
                    tvAddStickerSelectedStickerPrice.setVisibility(View.VISIBLE);
                    fetchSelectedStickerData();
                    initInvoice();
                }
            }
        });
        stickersRecycler.setLayoutManager(new GridLayoutManager(mContext, 3));
        stickersRecycler.setAdapter(stickerAdapter);
        stickerAdapter.replaceData(stickers);
    }

    /**
     * Every chip sits in one single-selection ChipGroup and carries its category code as its tag.
     * The container is cleared and the group is added again on each loop pass, so the container
     * ends up holding only that one group. Tapping a chip filters by its code only once the
     * adapter exists, which means only after the stickers have loaded.
     */
    private void arrangeStickerCategoryChips() {
        Log.i(TAG, "arrangeStickerCategoryChips()");
        cg_category = new ChipGroup(mContext);
        for (final StickerCategory stickerCategory : stickerCategories) {
            String title = stickerCategory.getSticker_category();
            String tag = stickerCategory.getSticker_category_code();
            Chip chip_category = (Chip) requireActivity().getLayoutInflater().inflate(R.layout.filter_item_chip, cg_category, false);
            cg_category.setSingleSelection(true);
            cg_category.setChipSpacingHorizontal(10);
            chip_category.setText(title);
            chip_category.setTag(tag);
            cg_category.addView(chip_category);
            llAddStickerCategoriesContainer.removeAllViews();
            llAddStickerCategoriesContainer.addView(cg_category);
            chip_category.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG, "arrangeStickerCategoryChips selected chip_category tag : " + chip_category.getTag());
                    cpAddStickerRemoveFilters.setVisibility(View.VISIBLE);
                    tvAddStickerSelectedStickerCode.setVisibility(View.VISIBLE);
                    selectedStickerCategoryCode = chip_category.getTag().toString();
                    if (stickerAdapter != null) {
                        stickerAdapter.getFilter().filter(selectedStickerCategoryCode);
                    }
                }
            });
        }
    }

    /**
     * Unchecks whichever chip is checked, then passes the adapter a dash-prefixed list of every
     * category code. For example, codes 3 and 5 give "-3-5". Relies on cg_category and
     * stickerAdapter already being built.
     */
    public void refreshStickerFilter() {
        Log.i(TAG, "refreshStickerFilter()");
        for (int i = 0; i < cg_category.getChildCount(); i++) {
            Chip chip = (Chip) cg_category.getChildAt(i);
            if (chip.getId() == cg_category.getCheckedChipId()) {
                chip.setChecked(false);
            }
        }
        StringBuilder filterCodes = new StringBuilder();
        for (int i = 0; i < stickerCategories.size(); i++) {
            filterCodes.append("-").append(stickerCategories.get(i).getSticker_category_code());
        }
        stickerAdapter.getFilter().filter(filterCodes);
    }

    /**
     * Splits the selection string on "|" into nine fields in fixed order: id, code, category code,
     * price, text, text color, back color, right image, left image. For example,
     * "7|A1|3|50000|Hi|000000|FFFFFF|-1|-1" gives price 50000, text "Hi" and no images. The string
     * needs at least nine fields, and Java's split drops trailing empty fields, so an empty last
     * field makes indexing throw. The price field must parse as an int.
     */
    public void fetchSelectedStickerData() {
        Log.i(TAG, "fetchSelectedStickerData()");
        Log.d(TAG, "selectedStickerDataString : " + selectedStickerDataString);
        if (!Objects.equals(selectedStickerDataString, "") && selectedStickerDataString != null) {
            String[] splitArray = selectedStickerDataString.split("\\|");
            selectedStickerId = splitArray[0];
            selectedStickerCode = splitArray[1];
            selectedStickerCategoryCode = splitArray[2];
            selectedStickerPrice = Integer.parseInt(splitArray[3]);
            selectedStickerText = splitArray[4];
            selectedStickerTextColor = splitArray[5];
            selectedStickerBackColor = splitArray[6];
            selectedStickerImageRight = splitArray[7];
            selectedStickerImageLeft = splitArray[8];
            Log.d(TAG, "selectedStickerId : " + selectedStickerId);
            Log.d(TAG, "selectedStickerCode : " + selectedStickerCode);
            Log.d(TAG, "selectedStickerCategoryCode : " + selectedStickerCategoryCode);
            Log.d(TAG, "selectedStickerPrice : " + selectedStickerPrice);
            Log.d(TAG, "selectedStickerText : " + selectedStickerText);
            Log.d(TAG, "selectedStickerTextColor : " + selectedStickerTextColor);
            Log.d(TAG, "selectedStickerImageRight : " + selectedStickerImageRight);
            Log.d(TAG, "selectedStickerImageLeft : " + selectedStickerImageLeft);
            // The preview must be filled before the palettes. The palette step overwrites
            // selectedTextColor and selectedBackColor, which the color pickers then use as their
            // start colors.
            copySelectedStickerToStickerSticker();
            copySelectedStickerToPalettes();
        }
    }

    /**
     * An image field of "-1" means that side has no image. Otherwise the file name is appended to
     * the sticker base address and loaded at 5% size as a thumbnail first, then at full size. The
     * text and back color fields must be 6 or 8 hex digits without "#", or Color.parseColor
     * throws.
     */
    public void copySelectedStickerToStickerSticker() {
        Log.i(TAG, "copySelectedStickerToStickerSticker()");
        RequestBuilder<Drawable> thumbnailRequest = Glide.with(mContext).asDrawable().sizeMultiplier(0.05f);
        if (!Objects.equals(selectedStickerImageRight, "-1")) {
            String selectedStickerImageRightAddress = "https://service.example/stickers/" + selectedStickerImageRight;
            Log.d(TAG, "rightImageUrl : " + selectedStickerImageRightAddress);
            ivAddStickerStickerImageRight.setVisibility(View.VISIBLE);
            Glide.with(mContext)
                    .load(selectedStickerImageRightAddress)
                    .thumbnail(thumbnailRequest.load(selectedStickerImageRightAddress))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(ivAddStickerStickerImageRight);
        } else {
            ivAddStickerStickerImageRight.setVisibility(View.GONE);
        }
        if (!Objects.equals(selectedStickerImageLeft, "-1")) {
            ivAddStickerStickerImageLeft.setVisibility(View.VISIBLE);
            String selectedStickerImageLeftAddress = "https://service.example/stickers/" + selectedStickerImageLeft;
            Log.d(TAG, "leftImageUrl : " + selectedStickerImageLeftAddress);
            Glide.with(mContext)
                    .load(selectedStickerImageLeftAddress)
                    .thumbnail(thumbnailRequest.load(selectedStickerImageLeftAddress))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(ivAddStickerStickerImageLeft);
        } else {
            ivAddStickerStickerImageLeft.setVisibility(View.GONE);
        }
        tvAddStickerSelectedStickerPrice.setVisibility(View.VISIBLE);

        // The price is divided by 10 with integer division and given thousands separators, so
        // 50000 becomes "5,000" followed by the unit word. A price of zero shows the free-cost
        // string instead.
        if (selectedStickerPrice != 0) {
            tvAddStickerSelectedStickerPrice.setText(MyConvertors.enToFa(String.format("%,d", selectedStickerPrice / 10).concat(" تومان ")));
        } else {
            tvAddStickerSelectedStickerPrice.setText(res.getString(R.string.free_cost));
        }
        llAddStickerSelectedStickerCode.setVisibility(View.VISIBLE);
        tvAddStickerSelectedStickerCode.setText(MyConvertors.enToFa(selectedStickerCode));

        if (!Objects.equals(selectedStickerText, "-1")) {
            tvAddStickerStickerText.setVisibility(View.VISIBLE);
            tvAddStickerStickerText.setText(selectedStickerText);
        } else {
            tvAddStickerStickerText.setVisibility(View.GONE);
        }
        tvAddStickerStickerText.setTextColor(Color.parseColor("#" + selectedStickerTextColor));
        llAddStickerSticker.setBackgroundColor(Color.parseColor("#" + selectedStickerBackColor));
        // Text on its own gets 10sp; with either image present it drops to 8sp to leave room.
        if (Objects.equals(selectedStickerImageLeft, "-1") && Objects.equals(selectedStickerImageRight, "-1")) {
            tvAddStickerStickerText.setTextSize(10f);
        } else {
            tvAddStickerStickerText.setTextSize(8f);
        }
        ivAddStickerDelete.setVisibility(View.VISIBLE);
    }

    /**
     * Free stickers cannot be recolored at all, and the text color is editable only when the
     * sticker has text. Hidden pickers use INVISIBLE, so the layout keeps their space. The parsed
     * colors also become the pickers' start values and the values sent by requestAddSticker.
     */
    public void copySelectedStickerToPalettes() {
        Log.i(TAG, "copySelectedStickerToPalettes()");
        if (!Objects.equals(selectedStickerText, "-1") && selectedStickerPrice != 0) {
            llAddStickerSelectTextColor.setVisibility(View.VISIBLE);
        } else {
            llAddStickerSelectTextColor.setVisibility(View.INVISIBLE);
        }
        if (selectedStickerPrice == 0) {
            llAddStickerSelectBackColor.setVisibility(View.INVISIBLE);
        } else {
            llAddStickerSelectBackColor.setVisibility(View.VISIBLE);
        }
        vAddStickerSelectTextColor.setBackgroundColor(Color.parseColor("#" + selectedStickerTextColor));
        vAddStickerSelectBackColor.setBackgroundColor(Color.parseColor("#" + selectedStickerBackColor));
        selectedTextColor = Color.parseColor("#" + selectedStickerTextColor);
        selectedBackColor = Color.parseColor("#" + selectedStickerBackColor);
    }

    /**
     * Chooses the action button and computes the totals. Blog callers get Submit with no invoice;
     * other callers get Submit for a zero price and Payment otherwise. VAT is truncated to an int:
     * at 9% a price of 12345 gives 1111.05, which becomes 1111. A price of 50000 at 9% gives 4500
     * VAT and a total of 54500, shown as "5,450".
     */
    private void initInvoice() {
        Log.i(TAG, "initInvoice()");
        Log.d(TAG, "initInvoice  selectedStickerPrice : " + selectedStickerPrice);
        if (Objects.equals(from, "BlogDF") || Objects.equals(from, "UserBlogAdp")) {
            llAddStickerInvoice.setVisibility(View.GONE);
            btAddStickerPayment.setVisibility(View.GONE);
            btAddStickerSubmit.setVisibility(View.VISIBLE);
        } else {
            llAddStickerInvoice.setVisibility(View.VISIBLE);
            if (selectedStickerPrice == 0) {
                btAddStickerPayment.setVisibility(View.GONE);
                btAddStickerSubmit.setVisibility(View.VISIBLE);
            } else {
                btAddStickerPayment.setVisibility(View.VISIBLE);
                btAddStickerSubmit.setVisibility(View.GONE);
            }
        }
        totalPayment = selectedStickerPrice;
        if (systemIsVatable)
            systemVat = (int) (vatPercent / 100.0 * totalPayment);
        else
            systemVat = 0;
        Log.d(TAG, "initInvoice totalPayment :  " + totalPayment);
        Log.d(TAG, "initInvoice systemVat :  " + systemVat);
        // When VAT is zero the invoice block is hidden even for paid stickers, which overrides the
        // VISIBLE set above. Only the total line is updated unconditionally.
        if (systemVat != 0) {
            llAddStickerInvoice.setVisibility(View.VISIBLE);
            tvAddStickerCost.setText(MyConvertors.enToFa(String.format("%,d", selectedStickerPrice / 10).concat("   ").concat(res.getString(R.string.toman))));
            tvAddStickerVat.setText(MyConvertors.enToFa(decimalFormat.format(systemVat / 10).concat("   ").concat(res.getString(R.string.toman))));
            totalPayment += systemVat;
        } else {
            llAddStickerInvoice.setVisibility(View.GONE);
        }
        tvAddStickerTotalPrice.setText(MyConvertors.enToFa(decimalFormat.format(totalPayment / 10).concat("   ").concat(res.getString(R.string.toman))));
    }

    /**
     * Maps the caller tag to a subject name and id. Blog callers never reach this method because
     * initInvoice gives them no payment button, so subject stays "-1" for them. The request sends
     * totalPayment, VAT included, as the amount and the VAT separately as "bv".
     */
    private void payment() {
        Log.i(TAG, "payment()");
        switch (from) {
            case "UserProjectAdp":
                subject = "projects";
                subject_id = projectId;
                break;
            case "UserFreelanceAdAdp":
                subject = "freelance_ads";
                subject_id = freelanceAdId;
                break;
            case "UserHiringAdp":
                subject = "hirings";
                subject_id = hiringId;
                break;
            case "UserAssetAdp":
                subject = "assets";
                subject_id = assetId;
                break;
            case "UserCampaignAdp":
                subject = "campaigns";
                subject_id = campaignId;
                break;
            case "UserNeedAdp":
                subject = "needs";
                subject_id = needId;
                break;
            case "ProfileDF":
                subject = "users";
                subject_id = pref.getLong("user_id", -1) + "";
                break;
        }
        // MyConvertors.encodePrice must return at least three dash-separated parts, or reading
        // pin[2] throws.
        String targetEncodePrice = MyConvertors.encodePrice(totalPayment);
        Log.d("encodePrice", "target encoded_price : " + targetEncodePrice);
        String[] pin = targetEncodePrice.split("\\-");
        Log.d("encodePrice", "target pin1 : " + pin[0]);
        Log.d("encodePrice", "target pin2 : " + pin[1]);
        Log.d("encodePrice", "target pin3 : " + pin[2]);
        Map<String, String> paramsPayment = new HashMap<>();
        paramsPayment.put("payer_user_id", pref.getLong("user_id", -1) + "");
        paramsPayment.put("beneficiary_user_id", "0");
        paramsPayment.put("subject", subject);
        paramsPayment.put("subject_id", subject_id);
        paramsPayment.put("subject_operation", "sticker");
        paramsPayment.put("amount", (int) Math.ceil(totalPayment) + "");
        paramsPayment.put("pin1", pin[0]);
        paramsPayment.put("pin2", pin[1]);
        paramsPayment.put("pin3", pin[2]);
        paramsPayment.put("bv", (int) Math.ceil(systemVat) + "");
        paramsPayment.put("uv", "0");
        paramsPayment.put("creditor_amount", "0");
        paramsPayment.put("creditor_user_id", "-1");
        // This waiting bar is separate from the plain progress bar, and only the PAYMENT branches
        // of the callback hide it.
        new MyErrorController(mContext).showWaitingProgressbar();
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://service.example/api/accounting/payment", null, paramsPayment, "PAYMENT");
    }

    /**
     * Sends the chosen text, images, colors and track_id to the update address for the caller tag.
     * The colors are written as 8-digit ARGB hex, so opaque black 0xFF000000 becomes "ff000000"
     * and the default -1 becomes "ffffffff". A caller tag that matches no case leaves the address
     * empty.
     */
    private void requestAddSticker() {
        Log.i(TAG, "requestFileUpload()");
        Log.d(TAG, "requestAddSticker :  from : " + from);
        Log.d(TAG, "requestAddSticker :  freelanceAdId : " + freelanceAdId);
        Log.d(TAG, "requestAddSticker :  projectId : " + projectId);
        Log.d(TAG, "requestAddSticker :  hiringId : " + hiringId);
        Log.d(TAG, "requestAddSticker :  assetId : " + assetId);
        Log.d(TAG, "requestAddSticker :  campaignId : " + campaignId);
        Log.d(TAG, "requestAddSticker :  needId : " + needId);
        Log.d(TAG, "requestAddSticker :  blogId : " + blogId);
        String addStickerUrl = "";
        selectedStickerTextColorHex = Integer.toHexString(selectedTextColor);
        selectedStickerBackColorHex = Integer.toHexString(selectedBackColor);
        Map<String, String> paramsSticker = new HashMap<>();
        paramsSticker.put("sticker_text", selectedStickerText);
        paramsSticker.put("sticker_image_right", selectedStickerImageRight);
        paramsSticker.put("sticker_image_left", selectedStickerImageLeft);
        paramsSticker.put("sticker_text_color", selectedStickerTextColorHex);
        paramsSticker.put("sticker_back_color", selectedStickerBackColorHex);
        paramsSticker.put("track_id", track_id);
        switch (from) {
            case "UserProjectAdp":
                Log.d(TAG, "requestAddSticker switch -  from : UserProjectAdp");
                paramsSticker.put("project_id", projectId);
                addStickerUrl = "https://service.example/api/projects/update_sticker";
                break;
            case "UserFreelanceAdAdp":
                Log.d(TAG, "requestAddSticker switch -  from : UserFreelanceAdAdp");
                paramsSticker.put("freelance_ad_id", freelanceAdId);
                addStickerUrl = "https://service.example/api/freelanceAds/update_sticker";
                break;
            case "UserHiringAdp":
                Log.d(TAG, "requestAddSticker switch -  from : UserHiringAdp");
                paramsSticker.put("hiring_id", hiringId);
                addStickerUrl = "https://service.example/api/hirings/update_sticker";
                break;
            case "UserAssetAdp":
                Log.d(TAG, "requestAddSticker switch -  from : UserAssetAdp");
                paramsSticker.put("asset_id", assetId);
                addStickerUrl = "https://service.example/api/assets/update_sticker";
                break;
            case "UserCampaignAdp":
                Log.d(TAG, "requestAddSticker switch -  from : UserCampaignAdp");
                paramsSticker.put("campaign_id", campaignId);
                addStickerUrl = "https://service.example/api/campaigns/update_sticker";
                break;
            case "UserNeedAdp":
                Log.d(TAG, "requestAddSticker switch -  from : UserNeedAdp");
                paramsSticker.put("need_id", needId);
                addStickerUrl = "https://service.example/api/needs/update_sticker";
                break;
            case "UserBlogAdp":
                Log.d(TAG, "requestAddSticker switch -  from : UserBlogAdp");
                paramsSticker.put("blog_id", blogId);
                addStickerUrl = "https://service.example/api/blogs/update_sticker";
                break;
            case "ProfileDF":
                // The log text repeats the freelance tag, but this branch sends the logged-in
                // user's id to the user update address.
                Log.d(TAG, "requestAddSticker switch -  from : UserFreelanceAdAdp");
                paramsSticker.put("user_id", pref.getLong("user_id", -1) + "");
                addStickerUrl = "https://service.example/api/users/update_sticker";
                break;
        }
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, addStickerUrl, null, paramsSticker, "UPDATE_STICKER");
    }

    /**
     * Shows the sticker-success message in a bottom sheet with a single OK button. The OK callback
     * does nothing.
     */
    private void showSuccess() {
        String message = res.getString(R.string.sticker_succeeded);
        MyCustomBottomSheet.showOkWithHeader(mContext, null, null, message, null, res.getString(R.string.ok), new Callable<Void>() {
            public Void call() {
                return null;
            }
        });

    }

    /**
     * Shows the technical-problem header and message. Used after a payment reply or gateway result
     * that signals failure.
     */
    private void showConnectionErrorMessage() {
        Log.i(TAG, "showConnectionErrorMessage()");
        String header = res.getString(R.string.technical_registering_inform_header);
        String message = res.getString(R.string.technical_registering_inform_message);
        MyCustomBottomSheet.showOkWithHeader(mContext, null, null, header, message, res.getString(R.string.ok), new Callable<Void>() {
            public Void call() {
                return null;
            }
        });
    }

    /**
     * Reports a failed network operation along with the current track_id and user id. The flag is
     * set before sending, so any later failures in this dialog send nothing more. Its own reply is
     * handled in the REQUEST_FAILED_TECHNICAL branch.
     */
    private void sendFailedToServer(String source, String reason) {
        Log.i(TAG, "sendFailedToServer()");
        Log.d(TAG, "sendFailedToServer ( source : " + source + " )   reason : ( " + reason + " )");
        if (!failure_sent_to_server) {
            failure_sent_to_server = true;
            String failedUrl = "https://service.example/api/accounting/operation_failed";
            Map<String, String> paramsFailed = new HashMap<>();
            paramsFailed.put("track_id", track_id);
            paramsFailed.put("user_id", pref.getLong("user_id", -1) + "");
            paramsFailed.put("tag", TAG);
            paramsFailed.put("source", source);
            paramsFailed.put("reason", reason);
            new MyErrorController(mContext).showProgressbar();
            mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, failedUrl, null, paramsFailed, "REQUEST_FAILED_TECHNICAL");
        }
    }

    /**
     * Must run before VolleyService is created. The tag given with each request (GET_STICKERS,
     * PAYMENT, UPDATE_STICKER, REQUEST_FAILED_TECHNICAL) decides which branch handles the reply.
     */
    void initVolleyCallback() {
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String url, String response, String tag) {
                Log.d(TAG, "notifySuccess : " + response);
                switch (tag) {
                    case "GET_STICKERS":
                        Log.i(TAG, "notifySuccess GET_STICKERS");
                        new MyErrorController(mContext).hideProgressbar();
                        // An empty JSON array leaves the grid without an adapter, so the category
                        // chips and the filters do nothing.
                        if (!response.equals("[]")) {
                            stickersStr = response;
                            setStickers();
                        }
                        break;
                    case "PAYMENT":
                        Log.i(TAG, "notifySuccess PAYMENT");
                        new MyErrorController(mContext).hideWaitingProgressbar();
                        // An empty body or either error marker counts as a failed payment.
                        // initInvoice brings back the invoice and the Payment button that were
                        // hidden on click, so the user can try again.
                        if (response.contains("transaction_request_error") || response.contains("security_error") || response.equals("")) {
                            initInvoice();
                            showConnectionErrorMessage();
                        } else {
                            // Any other reply is treated as the gateway address. The text after
                            // its last "/" is kept as track_id, so "a/b/XYZ" gives "XYZ", and
                            // requestAddSticker then sends it to the server.
                            track_id = response.substring(response.lastIndexOf("/") + 1);
                            new MyCustomTab(mContext, response, new Returning() {
                                @Override
                                public void return_value(String result) {
                                    Log.i(TAG, "notifySuccess transaction result : " + result);
                                    // Only the exact result "success" saves the sticker. Any other
                                    // result restores the invoice and shows the technical message.
                                    if (Objects.equals(result, "success")) {
                                        llAddStickerPaymentSucceeded.setVisibility(View.VISIBLE);
                                        requestAddSticker();
                                    } else {initInvoice();
                                        showConnectionErrorMessage();
                                    }
                                }
                            }).openGatewayCustomTab();
                        }
                        break;
                    case "REQUEST_FAILED_TECHNICAL":
                        Log.i(TAG, "notifySuccess REQUEST_FAILED_TECHNICAL : " + response);
                        // track_id is reset once the failure report is acknowledged, so the stored
                        // gateway id is not reused.
                        track_id = "-1";
                        new MyErrorController(mContext).hideProgressbar();
                        String header = res.getString(R.string.technical_registering_inform_header);
                        String message = res.getString(R.string.technical_registering_inform_message);
                        MyCustomBottomSheet.showOkWithHeader(mContext, null, null, header, message, res.getString(R.string.ok), new Callable<Void>() {
                            public Void call() {
                                return null;
                            }
                        });
                        break;
                    case "UPDATE_STICKER":
                        Log.i(TAG, "notifySuccess UPDATE_STICKER");
                        // The dialog closes before the id is returned. A caller without a
                        // Returning gets no result.
                        dismiss();
                        if (returning != null) returning.return_value(selectedStickerId);
                        break;
                    default:
                        break;
                }
            }

            // Hides whichever progress bar the failed request had shown. When operation_succeeded
            // is false, network, timeout, client and server errors are reported once through
            // sendFailedToServer, and any other VolleyError type is only logged. Otherwise the
            // technical message is shown. The dialog is dismissed in every case.
            @Override
            public void notifyError(String url, VolleyError error, String tag) {
                Log.d(TAG, "notifyError: " + error);
                if (Objects.equals(tag, "PAYMENT")) {
                    new MyErrorController(mContext).hideWaitingProgressbar();
                } else if (Objects.equals(tag, "GET_STICKERS") || Objects.equals(tag, "REQUEST_FAILED_TECHNICAL")) {
                    new MyErrorController(mContext).hideProgressbar();
                }
                if (!operation_succeeded) {
                    if (error instanceof NetworkError || error instanceof TimeoutError) {
                        sendFailedToServer("volley_network", "technical");
                        Log.i(TAG, "notifyError: NetworkError");
                    } else if (error instanceof ClientError) {
                        sendFailedToServer("volley_client", "technical");
                        Log.i(TAG, "notifyError: ClientError");
                    } else if (error instanceof ServerError) {
                        sendFailedToServer("volley_server", "technical");
                        Log.i(TAG, "notifyError: ServerError");
                    }
                } else {
                    String header = res.getString(R.string.technical_registering_inform_header);
                    String message = res.getString(R.string.technical_registering_inform_message);
                    MyCustomBottomSheet.showOkWithHeader(mContext, null, null, header, message, res.getString(R.string.ok), new Callable<Void>() {
                        public Void call() {
                            return null;
                        }
                    });
                }
                dismiss();
            }

            @Override
            public void deliverImageResponse(Bitmap response, String tag) {

            }
        };

    }

}
