/*
 * Lets the user pick a sort field and direction from two radio groups and hands the choice back as
 * one "|"-separated string. newInstance stores the starting values both in static fields and in
 * the fragment arguments. onCreate copies the arguments into the static fields only when those
 * fields are empty. initCurrentSelections turns the two keys into checked radio buttons and a
 * localized label, and it runs again after every radio change. The positive button reports through
 * the Returning callback and closes the sheet; the negative button only closes it.
 */
package ir.renrevex.main.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import ir.renrevex.main.R;

public class MySortBS extends BottomSheetDialogFragment {

    private final String TAG = "MySortBS";

    RadioGroup rgSortBy, rgSortDirection;
    RadioButton rbSortBy1, rbSortBy2, rbSortBy3, rbSortBy4, rbSortDirection1, rbSortDirection2;
    Button btSrtPositive, btSrtNegative;


    /**
     * The sort values are held in static fields rather than fragment arguments, so all instances
     * share them. A fragment recreated through the empty constructor sees whatever the last
     * newInstance stored. In a fresh process the sort values are read back from the arguments.
     * The callback belongs to the instance newInstance made, so a recreated fragment has none.
     */
    Returning mReturning;
    Resources res;
    Context mContext;

    /**
     * mCurrentSortTextFa is rebuilt on each initCurrentSelections call and is what the positive
     * button sends.
     */
    static String mCurrentSortBy, mCurrentSortByFa, mCurrentSortDirection, mCurrentSortDirectionFa, mCurrentSortTextFa;

    // Required empty public constructor
    public MySortBS() {
    }


    /**
     * The static fields are written before the fragment exists, so a new call replaces the values
     * any sheet already on screen is using.
     */
    public static MySortBS newInstance(String currentSortBy, String currentSortDirection, Returning returning) {
        mCurrentSortBy = currentSortBy;
        mCurrentSortDirection = currentSortDirection;
        MySortBS fragment = new MySortBS();
        fragment.mReturning = returning;
        Bundle args = new Bundle();
        args.putString("sort_by", currentSortBy);
        args.putString("sort_direction", currentSortDirection);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogStyle);
        // The arguments are used only when the static fields are null; otherwise the static values
        // take priority over the arguments.
        if (mCurrentSortBy == null && getArguments() != null) {
            mCurrentSortBy = getArguments().getString("sort_by");
            mCurrentSortDirection = getArguments().getString("sort_direction");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.bottom_sheet_sort, container, false);

        mContext = getContext();
        res = getResources();
        rgSortBy = view.findViewById(R.id.rg_srt_sort_by);
        rgSortDirection = view.findViewById(R.id.rg_srt_sort_direction);
        rbSortBy1 = view.findViewById(R.id.rb_srt_sort_by_1);
        rbSortBy2 = view.findViewById(R.id.rb_srt_sort_by_2);
        rbSortBy3 = view.findViewById(R.id.rb_srt_sort_by_3);
        rbSortBy4 = view.findViewById(R.id.rb_srt_sort_by_4);
        rbSortDirection1 = view.findViewById(R.id.rb_srt_sort_direction_1);
        rbSortDirection2 = view.findViewById(R.id.rb_srt_sort_direction_2);
        btSrtPositive = view.findViewById(R.id.bt_srt_positive);
        btSrtNegative = view.findViewById(R.id.bt_srt_negative);


        initCurrentSelections();


        rgSortBy.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The key comes from the checked button's tag, so each radio button's tag must
                // equal one of the switch cases in initCurrentSelections. An unmatched tag leaves
                // the previous label in place.
                RadioButton checked_radioButton = view.findViewById(i);
                mCurrentSortBy = checked_radioButton.getTag().toString();
                // Rebuilding after each change keeps the label in step with the latest selection
                // before the positive button reads it.
                initCurrentSelections();
            }
        });
        rgSortDirection.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                RadioButton checked_radioButton = view.findViewById(i);
                mCurrentSortDirection = checked_radioButton.getTag().toString();
                initCurrentSelections();
            }
        });


        btSrtPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, "members_count|descending|" followed by the header, the field
                // label, " - " and the direction label. Receivers splitting on "|" get three parts
                // only if the labels contain no "|".
                // A recreated sheet has no callback, and only closes.
                if (mReturning != null)
                    mReturning.return_value(mCurrentSortBy + "|" + mCurrentSortDirection + "|" + mCurrentSortTextFa);
                dismiss();
            }
        });

        btSrtNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


        return view;
    }


    private void initCurrentSelections() {
        // Switching on a null string throws NullPointerException, so a sort key must come from
        // newInstance, the arguments or a radio tag. An unknown key leaves the radio buttons and
        // label unchanged.
        switch (mCurrentSortBy) {
            case "bookmarks":
                mCurrentSortByFa = res.getString(R.string.sorting_bs_sort_by_1);
                rbSortBy1.setChecked(true);
                rbSortBy2.setChecked(false);
                rbSortBy3.setChecked(false);
                rbSortBy4.setChecked(false);
                break;
            case "members_count":
                mCurrentSortByFa = res.getString(R.string.sorting_bs_sort_by_2);
                rbSortBy1.setChecked(false);
                rbSortBy2.setChecked(true);
                rbSortBy3.setChecked(false);
                rbSortBy4.setChecked(false);
                break;
            case "membership_cost":
                mCurrentSortByFa = res.getString(R.string.sorting_bs_sort_by_3);
                rbSortBy1.setChecked(false);
                rbSortBy2.setChecked(false);
                rbSortBy3.setChecked(true);
                rbSortBy4.setChecked(false);
                break;
            case "market_code":
                mCurrentSortByFa = res.getString(R.string.sorting_bs_sort_by_4);
                rbSortBy1.setChecked(false);
                rbSortBy2.setChecked(false);
                rbSortBy3.setChecked(false);
                rbSortBy4.setChecked(true);
                break;
        }

        // The direction is handled the same way: only "descending" and "ascending" are recognized,
        // and any other value keeps the previous direction label.
        switch (mCurrentSortDirection) {
            case "descending":
                mCurrentSortDirectionFa = res.getString(R.string.sorting_bs_sort_direction_1);
                rbSortDirection1.setChecked(true);
                rbSortDirection2.setChecked(false);
                break;
            case "ascending":
                mCurrentSortDirectionFa = res.getString(R.string.sorting_bs_sort_direction_2);
                rbSortDirection1.setChecked(false);
                rbSortDirection2.setChecked(true);
                break;
        }

        // The label is the header, a space, the field label, " - " and the direction label; before
        // both switches match, a missing part shows as "null".
        mCurrentSortTextFa = res.getString(R.string.sorting_bs_sort_by_header) + " " + mCurrentSortByFa + " - " + mCurrentSortDirectionFa;

        Log.d(TAG, "initCurrentSelections " + " currentSortBy : " + mCurrentSortBy);
        Log.d(TAG, "initCurrentSelections " + " currentSortDirection : " + mCurrentSortDirection);
        Log.d(TAG, "initCurrentSelections " + " currentSortByFa : " + mCurrentSortByFa);
        Log.d(TAG, "initCurrentSelections " + " currentSortDirectionFa : " + mCurrentSortDirectionFa);
        Log.d(TAG, "initCurrentSelections " + " currentSortTextFa : " + mCurrentSortTextFa);
    }


}
