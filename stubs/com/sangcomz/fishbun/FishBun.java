// Stand-in for the FishBun image picker library (package com.sangcomz.fishbun), which no
// reachable registry serves. Written from this app's calls only: FishBun.with(fragment), the
// chained options, then startAlbum(), which opens PickerActivity for request code 27; the picked
// images come back to the fragment's onActivityResult as the ArrayList<Uri> extra "intent_path".
package com.sangcomz.fishbun;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.sangcomz.fishbun.adapter.image.impl.CoilAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the chained options and, on startAlbum, hands only the maximum and minimum counts, the
 * MIME types left after exceptMimeType, the title and the two toast texts to PickerActivity for
 * request code 27; the maximum defaults to one image here, where the library's default is ten, and
 * the library's own album screens, which use the remaining options, are never shown.
 */
public class FishBun {
    public static final int FISHBUN_REQUEST_CODE = 27;
    static final String INTENT_PATH = "intent_path";

    private final Fragment fragment;
    private int maxCount = 1, minCount = 1;
    private String actionBarTitle, textOnNothingSelected, textOnImagesSelectionLimitReached;
    private List<MimeType> exceptMimeTypes = new ArrayList<>();

    private FishBun(Fragment fragment) {
        this.fragment = fragment;
    }

    public static FishBun with(Fragment fragment) {
        return new FishBun(fragment);
    }

    public FishBun setMaxCount(int count) {
        maxCount = count;
        return this;
    }

    public FishBun setMinCount(int count) {
        minCount = count;
        return this;
    }

    public FishBun setActionBarTitle(String title) {
        actionBarTitle = title;
        return this;
    }

    public FishBun textOnNothingSelected(String text) {
        textOnNothingSelected = text;
        return this;
    }

    public FishBun textOnImagesSelectionLimitReached(String text) {
        textOnImagesSelectionLimitReached = text;
        return this;
    }

    public FishBun exceptMimeType(List<MimeType> mimeTypes) {
        exceptMimeTypes = mimeTypes;
        return this;
    }

    // The options below shape the library's own album screens, which the system picker replaces
    // here; they are accepted and have no effect.
    public FishBun setImageAdapter(CoilAdapter imageAdapter) {
        return this;
    }

    public FishBun setIsUseDetailView(boolean isUseDetailView) {
        return this;
    }

    public FishBun setPickerSpanCount(int spanCount) {
        return this;
    }

    public FishBun setActionBarColor(int actionBarColor, int statusBarColor, boolean isStatusBarLight) {
        return this;
    }

    public FishBun setActionBarTitleColor(int actionBarTitleColor) {
        return this;
    }

    public FishBun setAlbumSpanCount(int portraitSpanCount, int landscapeSpanCount) {
        return this;
    }

    public FishBun setButtonInAlbumActivity(boolean isButton) {
        return this;
    }

    public FishBun setCamera(boolean isCamera) {
        return this;
    }

    public FishBun setReachLimitAutomaticClose(boolean isAutomaticClose) {
        return this;
    }

    public FishBun setAllViewTitle(String allViewTitle) {
        return this;
    }

    public FishBun setSelectCircleStrokeColor(int strokeColor) {
        return this;
    }

    public FishBun isStartInAllView(boolean isStartInAllView) {
        return this;
    }

    public FishBun setIsUseAllDoneButton(boolean isUseAllDoneButton) {
        return this;
    }

    public void startAlbum() {
        ArrayList<String> mimeTypes = new ArrayList<>();
        for (MimeType mimeType : MimeType.values()) {
            if (!exceptMimeTypes.contains(mimeType)) mimeTypes.add(mimeType.type);
        }
        Intent intent = new Intent(fragment.requireContext(), PickerActivity.class)
                .putExtra(PickerActivity.EXTRA_MAX_COUNT, maxCount)
                .putExtra(PickerActivity.EXTRA_MIN_COUNT, minCount)
                .putExtra(PickerActivity.EXTRA_MIME_TYPES, mimeTypes.toArray(new String[0]))
                .putExtra(PickerActivity.EXTRA_TITLE, actionBarTitle)
                .putExtra(PickerActivity.EXTRA_NOTHING_SELECTED, textOnNothingSelected)
                .putExtra(PickerActivity.EXTRA_LIMIT_REACHED, textOnImagesSelectionLimitReached);
        fragment.startActivityForResult(intent, FISHBUN_REQUEST_CODE);
    }
}
