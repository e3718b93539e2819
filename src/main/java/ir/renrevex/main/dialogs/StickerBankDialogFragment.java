/*
 * A full-screen dialog that shows stickers from the server in a four-column grid, loaded page by
 * page, with category chips to filter them. Tapping a sticker closes the dialog and hands that
 * sticker to a Returning callback. onCreate reads the arguments and builds the Volley service
 * around the callback from initVolleyCallback; onCreateView wires the views, attaches the scroll
 * listener, requests page 0 and builds the chips from the category JSON. getStickerBank records
 * currentPage and tags each request with category and page, and notifySuccess applies only the
 * reply whose tag matches both. Chip taps and the remove-filters chip go back to page 0 and set
 * dataListChanged, so the next accepted page replaces the grid instead of adding to it.
 */
package ir.renrevex.main.dialogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import ir.renrevex.main.R;
import ir.renrevex.main.adapters.StickerBankAdapter;
import ir.renrevex.main.models.Sticker;
import ir.renrevex.main.models.StickerCategory;
import ir.renrevex.main.parsers.StickerCategoryParser;
import ir.renrevex.main.parsers.StickerParser;
import ir.renrevex.main.utils.EndlessStickersRecyclerViewScrollListener;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.utils.Returning;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class StickerBankDialogFragment extends DialogFragment {

    private final String TAG = "StickerBankDF";
    String from;
    String stickerCategoriesStr;
    Returning returning;
    ImageView ivStickerBankDialogBack;
    RecyclerView stickerBanksRecycler;
    LinearLayoutManager stickerBanksLinearLayoutManager;
    EndlessStickersRecyclerViewScrollListener stickerBanksScrollListener;

    ArrayList<Sticker> newStickerBank;
    StickerBankAdapter stickerBankAdapter;

    /**
     * Stickers gathered across all pages accepted so far for the current filter; the adapter is
     * always handed this whole list, not just the newest page.
     */
    ArrayList<Sticker> allStickerBank = new ArrayList<>();
    LinearLayoutCompat llStickerBankCategoriesContainer;
    ArrayList<StickerCategory> stickerCategories;
    ir.renrevex.main.MainActivity.VolleyResult mResultCallback = null;
    ir.renrevex.main.volley.VolleyService mVolleyService;
    Context mContext;
    ChipGroup cgCategory;
    Chip cpStickerBankRemoveFilters;

    /**
     * "-1" means no category filter; the value is sent as sticker_category_code and is also part
     * of every request tag.
     */
    String selectedStickerCategoryCode = "-1";

    Parcelable stickerBankRecyclerViewState;
    /**
     * Zero-based page of the most recent request, set only in getStickerBank (or forced to 0
     * before a new first page); a reply counts only if its tag carries this number.
     */
    int currentPage;
    /**
     * When true, the next non-empty reply clears allStickerBank before adding its stickers; it is
     * reset to false once a reply has been applied.
     */
    boolean dataListChanged = false;
    SharedPreferences pref;


    public StickerBankDialogFragment() {
    }

    /**
     * With the no-argument constructor returning stays null, and picking a sticker then only
     * closes the dialog.
     */
    public StickerBankDialogFragment(Returning returning){
        this.returning = returning;
    }

    @Override
    public int getTheme() {
        Log.i(TAG,"getTheme method");
        return R.style.MyFullScreenDialog;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must not be null here; stickerCategoriesStr is kept as raw JSON until
        // setStickerCategories parses it.
        from = getArguments().getString("from");
        stickerCategoriesStr = getArguments().getString("stickerCategoriesStr");
        // The callback must exist before VolleyService is built, because the service is given
        // mResultCallback at construction; in the reverse order it would receive null.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());
        stickerBanksLinearLayoutManager = new LinearLayoutManager(getContext());

    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.dialog_fragment_sticker_bank, container, false);
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        mContext = getContext();

        // The adapter starts empty and is filled by notifySuccess. A pick resets paging state,
        // closes the dialog, then passes the chosen sticker on.
        stickerBankAdapter = new StickerBankAdapter(getContext(), new ArrayList<Sticker>(), sticker -> {
            dataListChanged = true;
            currentPage = 0;
            dismiss();
            if (returning != null) returning.return_value(sticker);
        });

        stickerBanksRecycler = v.findViewById(R.id.rv_sticker_bank);
        ivStickerBankDialogBack = v.findViewById(R.id.iv_sticker_bank_back);

        llStickerBankCategoriesContainer = v.findViewById(R.id.ll_sticker_bank_categories_container);
        cpStickerBankRemoveFilters = v.findViewById(R.id.cp_sticker_bank_remove_filters);

        //*///////////////////////////////////////////////////////////////// button clicks start

        ivStickerBankDialogBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        cpStickerBankRemoveFilters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshStickerFilter();
            }
        });

        //*///////////////////////////////////////////////////////////////// button clicks end


        currentPage = 0;
        // The grid layout manager must be set before the first request, because notifySuccess
        // reads it through requireNonNull to save and restore the scroll position.
        setupRecyclerView();
        getStickerBank(currentPage);
        setStickerCategories();
        return v;
    }

    private void setStickerCategories() {
        Log.i(TAG, "getStickerCategories()");
        llStickerBankCategoriesContainer.setVisibility(View.VISIBLE);
        StickerCategoryParser stickerCategoryParser = new StickerCategoryParser();
        stickerCategories = stickerCategoryParser.parseJson(stickerCategoriesStr);
        arrangeStickerCategoryChips();
    }

    private void arrangeStickerCategoryChips() {
        Log.i(TAG, "arrangeStickerCategoryChips()");
        // A new single-selection group is built on each call, and refreshStickerFilter works on
        // this instance.
        cgCategory = new ChipGroup(mContext);

        for (StickerCategory stickerCategory : stickerCategories) {
            String sticker_category = stickerCategory.getSticker_category();
            String sticker_category_code = stickerCategory.getSticker_category_code();
            Chip chip_category = (Chip) requireActivity().getLayoutInflater().inflate(R.layout.filter_item_chip, cgCategory, false);
            cgCategory.setSingleSelection(true);
            cgCategory.setChipSpacingHorizontal(10);
            chip_category.setText(sticker_category);
            chip_category.setTag(sticker_category_code);
            cgCategory.addView(chip_category);
            // The container is cleared and the group re-added on every pass, so only the one
            // ChipGroup remains. With no categories the loop never runs and the container keeps
            // its inflated contents.
            llStickerBankCategoriesContainer.removeAllViews();
            llStickerBankCategoriesContainer.addView(cgCategory);
            chip_category.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i(TAG,"arrangeStickerCategoryChips selected chip_category tag : " + chip_category.getTag());
                    // The chip's tag holds its category code. Going back to page 0 with
                    // dataListChanged set makes the reply for this category replace the current
                    // grid.
                    selectedStickerCategoryCode = chip_category.getTag().toString();
                    currentPage = 0;
                    dataListChanged = true;
                    cpStickerBankRemoveFilters.setVisibility(View.VISIBLE);
                    getStickerBank(currentPage);
                }
            });
        }


    }

    public void refreshStickerFilter() {
        Log.i(TAG, "refreshStickerFilter()");

        // Finds the checked chip by comparing each child's id with the group's checked id, and
        // unchecks it.
        for (int i = 0; i < cgCategory.getChildCount(); i++) {
            Chip cp = (Chip) cgCategory.getChildAt(i);
            if (cp.getId() == cgCategory.getCheckedChipId()) {
                cp.setChecked(false);
            }
        }
        cpStickerBankRemoveFilters.setVisibility(View.GONE);
        selectedStickerCategoryCode = "-1";
        dataListChanged = true;
        // Page 0 is passed directly; getStickerBank itself sets currentPage to 0, so the tag check
        // accepts the unfiltered first page.
        getStickerBank(0);

    }


    //start recyclerview functions ////////////////////////////////////////////////////////

    private void setupRecyclerView() {
        Log.i(TAG,"setupRecyclerView");

        // Four stickers per row. resetState is called on the class, not on an instance, before the
        // new listener is created for this dialog.
        GridLayoutManager stickerBanksGridLayoutManager = new GridLayoutManager(mContext, 4);
        EndlessStickersRecyclerViewScrollListener.resetState();
        stickerBanksRecycler.setLayoutManager(stickerBanksGridLayoutManager);
        stickerBanksScrollListener = new EndlessStickersRecyclerViewScrollListener(stickerBanksGridLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Log.i(TAG,"setupRecyclerView onLoadMore");
                // The listener's page number goes straight to getStickerBank; for example, the
                // third load asks for page 2, which is sent to the server as "3".
                getStickerBank(page);

            }

        };
        stickerBanksRecycler.addOnScrollListener(stickerBanksScrollListener);
    }

    // requests one page of stickers, filtered by the selected category ("-1" for all)
    private void getStickerBank(int page) {

        Log.i(TAG, "getStickerBank");
        Log.d(TAG,"getStickerBank PAGE : " + page);
        currentPage = page;
        Log.d(TAG,"getStickerBank currentPage : " + currentPage);
        Map<String, String> params = new HashMap<>();
        // The server's pages count from 1 while currentPage counts from 0, so page 0 is sent as
        // "1".
        params.put("page", String.valueOf(page + 1));
        params.put("sticker_category_code", selectedStickerCategoryCode);
        // The key names the category and page, so notifySuccess can tell the latest request's reply.
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app.example/api/stickers/get_all_stickers", null, params, "GET_STICKER_BANK|" + selectedStickerCategoryCode + "|" + page);
        // The progress bar is shown only for a first page; notifySuccess and notifyError hide it
        // only while currentPage is still 0.
        if (page == 0) {
            new MyErrorController(mContext).showProgressbar();
        }
    }


    void initVolleyCallback() {
        mResultCallback = new ir.renrevex.main.MainActivity.VolleyResult() {

            @Override
            public void notifySuccess(String requestType, String response, String tag) {
                // For example, with category "-1" and currentPage 2, only a reply tagged
                // "GET_STICKER_BANK|-1|2" gets past the check below.
                Log.i(TAG, "notifySuccess : " + response);
                Log.d(TAG,"notifySuccess currentPage : " + currentPage);
                // A reply to an earlier request (another category chosen since, or another page)
                // is dropped, so it neither replaces nor joins the latest request's stickers.
                if (!tag.equals("GET_STICKER_BANK|" + selectedStickerCategoryCode + "|" + currentPage)) return;
                if (currentPage == 0) {
                    new MyErrorController(mContext).hideProgressbar();
                }
                // A body of exactly "[]" on a later page means no more stickers and the list is
                // kept. On page 0 it means the current filter has no stickers, so the list is emptied.
                if (!response.equals("[]")) {
                    Log.i(TAG, "notifySuccess : response != [] ) ");
                    newStickerBank = new StickerParser().parseJson(response);
                    if (dataListChanged) {
                        allStickerBank.clear();
                    }
                    allStickerBank.addAll(newStickerBank);
                    // The adapter is set again on every page, which would reset the scroll
                    // position, so the layout manager's state is saved first and restored after
                    // the data is replaced.
                    stickerBankRecyclerViewState = Objects.requireNonNull(stickerBanksRecycler.getLayoutManager()).onSaveInstanceState();
                    stickerBanksRecycler.setAdapter(stickerBankAdapter);
                    stickerBankAdapter.replaceData(allStickerBank);
                    dataListChanged = false;
                    stickerBanksRecycler.getLayoutManager().onRestoreInstanceState(stickerBankRecyclerViewState);

                } else {
                    Log.i(TAG, "notifySuccess : response == [] ) ");
                    if (currentPage == 0) {
                        allStickerBank.clear();
                        stickerBankAdapter.replaceData(allStickerBank);
                        dataListChanged = false;
                    }
                }
            }

            @Override
            public void deliverImageResponse(Bitmap bitmap, String tag) {

            }

            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                Log.i(TAG, "notifyError: " + error);
                // A failed later page leaves the grid as it is, and nothing here asks for that
                // page again.
                if (currentPage == 0) {
                    new MyErrorController(mContext).hideProgressbar();
                }
            }
        };
    }

}
