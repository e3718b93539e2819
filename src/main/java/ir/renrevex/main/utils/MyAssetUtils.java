/*
 * Checks picked files and prices against limits kept in the "loginSharePref" preferences. The
 * constructor reads the stored minimum and maximum asset price once and divides each by 10. The
 * file checks re-read and re-parse the "assetTypes" JSON through AssetTypeParser on every call, so
 * each call sees the currently stored list. A file name qualifies only with a single dot. Its
 * extension, without the dot, and its MIME type from MyFileUtils are then matched either against
 * the entries for one type code or against the joined text of all entries. Other methods return an
 * entry's details, the code of the entry that lists mp3, and the extension shown for a file.
 */
package ir.renrevex.main.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import ir.renrevex.main.R;
import ir.renrevex.main.models.AssetType;
import ir.renrevex.main.parsers.AssetTypeParser;

import java.util.ArrayList;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

public class MyAssetUtils {

    /**
     * Same object as activity, kept as a Context for the MyFileUtils calls and for resource
     * lookups.
     */
    Context mContext;
    Activity activity;
    private final String TAG = "MyAssetUtils";

    /**
     * Opened once in the constructor and shared by every method here.
     */
    SharedPreferences pref;

    /**
     * Both bounds are fixed at construction, so a price stored later is not seen by an existing
     * instance.
     */
    int assetPriceMin;
    int assetPriceMax;

    /**
     * context must be an Activity, or the cast throws ClassCastException.
     */
    public MyAssetUtils(Context context) {
        activity = (Activity) context;
        mContext = context;

        pref = activity.getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        int storedAssetPriceMin = pref.getInt("asset_price_min", 0);
        // Integer division truncates, so a stored 12345 gives 1234. A missing key gives 0 for both
        // bounds.
        assetPriceMin = storedAssetPriceMin / 10;
        int storedAssetPriceMax = pref.getInt("asset_price_max", 0);
        assetPriceMax = storedAssetPriceMax / 10;
    }

    /**
     * Returns true only for names with exactly one dot whose extension and MIME type are listed by
     * every asset type entry carrying assetTypeCode; a code that no stored entry carries gives false.
     */
    public boolean assetTypeIsTrue(Uri fileUri, String assetTypeCode) {

        Log.d(TAG, "assetTypeIsTrue() fileUri : " + fileUri);
        Log.d(TAG, "assetTypeIsTrue() assetTypeCode : " + assetTypeCode);

        boolean result = false;

        String assetTypes = pref.getString("assetTypes", " ");
        ArrayList<AssetType> assetTypeList = new AssetTypeParser().parseJson(assetTypes);

        String fileName = MyFileUtils.getFileName(mContext, fileUri);
        // Example: "song.mp3" gives lastIndexOfDot 4 and countOfDots 1, while "a.b.mp3" has two
        // dots and is rejected below.
        int lastIndexOfDot = fileName.lastIndexOf(".");
        int countOfDots = StringUtils.countMatches(fileName, ".");

        Log.d(TAG, "assetTypeIsTrue() fileName : " + fileName);
        Log.d(TAG, "assetTypeIsTrue() lastIndexOfDot : " + lastIndexOfDot);
        Log.d(TAG, "assetTypeIsTrue() countOfDots : " + countOfDots);

        if (lastIndexOfDot != -1 && countOfDots <= 1) {
            boolean isExtensionsTrue = true;
            boolean isMimeTypesTrue = true;
            boolean isTypeFound = false;

            // Keeps the leading dot, as in ".mp3"; the dot is stripped again before each lookup.
            String fileExtension = fileName.substring(lastIndexOfDot);
            String fileMimeType = MyFileUtils.getMimeType(mContext, fileUri);

            Log.d(TAG, "assetTypeIsTrue() fileExtension : " + fileExtension);
            Log.d(TAG, "assetTypeIsTrue() fileMimeType : " + fileMimeType);

            // Both flags start true and can only flip to false. When several entries share the
            // code, each of them must list both the extension and the MIME type.
            for (int i = 0; i < assetTypeList.size(); i++) {
                if (Objects.equals(assetTypeCode, assetTypeList.get(i).getAsset_type_code())) {
                    isTypeFound = true;
                    if (!assetTypeList.get(i).getAsset_type_extensions().contains(fileExtension.replace(".", "")))
                        isExtensionsTrue = false;

                    if (!assetTypeList.get(i).getAsset_type_mime_types().contains(fileMimeType))
                        isMimeTypesTrue = false;
                }
            }

            // isTypeFound keeps a code that matches no entry from passing on the two untouched
            // true flags.
            if (isTypeFound && isExtensionsTrue && isMimeTypesTrue)
                result = true;
        }

        Log.d(TAG, "assetTypeIsTrue() result : " + result);
        return result;
    }

    /**
     * Unlike assetTypeIsTrue, this ignores type codes. The extension and the MIME type only need
     * to appear somewhere in the joined text of the entries, and both must appear; names with no
     * dot or several dots give false.
     */
    public boolean assetTypeIsInList(Uri fileUri) {

        Log.d(TAG, "assetTypeIsInList() fileUri : " + fileUri);

        boolean result = false;

        String fileName = MyFileUtils.getFileName(mContext, fileUri);
        int lastIndexOfDot = fileName.lastIndexOf(".");
        int countOfDots = StringUtils.countMatches(fileName, ".");

        Log.d(TAG, "assetTypeIsInList() fileName : " + fileName);
        Log.d(TAG, "assetTypeIsInList() lastIndexOfDot : " + lastIndexOfDot);
        Log.d(TAG, "assetTypeIsInList() countOfDots : " + countOfDots);

        if (lastIndexOfDot != -1 && countOfDots <= 1) {
            boolean isExtensionsTrue = true;
            boolean isMimeTypesTrue = true;

            String fileExtension = fileName.substring(lastIndexOfDot);
            String fileMimeType = MyFileUtils.getMimeType(mContext, fileUri);
            String allAssetListExtensions = collectAllAssetExtensions();
            String allAssetListMimeTypes = collectAllAssetMimeTypes();

            Log.d(TAG, "assetTypeIsInList() fileExtension : " + fileExtension);
            Log.d(TAG, "assetTypeIsInList() fileMimeType : " + fileMimeType);
            Log.d(TAG, "assetTypeIsInList() allAssetListExtensions : " + allAssetListExtensions);
            Log.d(TAG, "assetTypeIsInList() allAssetListMimeTypes : " + allAssetListMimeTypes);

            // A String substring test on the "|"-joined text, so the stripped extension, such as
            // "mp3", is searched for across the whole joined list at once.
            if (allAssetListExtensions.contains(fileExtension.replace(".", "")))
                isExtensionsTrue = true;
            else isExtensionsTrue = false;

            if (allAssetListMimeTypes.contains(fileMimeType))
                isMimeTypesTrue = true;
            else isMimeTypesTrue = false;

            if (isExtensionsTrue && isMimeTypesTrue)
                result = true;
        }

        return result;
    }

    /**
     * Returns the extension with its dot, such as ".mp3", or the R.string.unknown text when the
     * name has no dot or more than one.
     */
    public String getExtension(Uri fileUri) {

        String result = mContext.getResources().getString(R.string.unknown);

        String fileName = MyFileUtils.getFileName(mContext, fileUri);
        int lastIndexOfDot = fileName.lastIndexOf(".");
        int countOfDots = StringUtils.countMatches(fileName, ".");

        if ((lastIndexOfDot != -1) && countOfDots <= 1)
            result = fileName.substring(lastIndexOfDot);

        return result;
    }

    /**
     * Swaps each separator for a spaced comma, so "mp3|wav" becomes "mp3 , wav".
     */
    public String getAllAssetExtensions() {
        String listString = collectAllAssetExtensions();
        listString = listString.replace("|", " , ");
        return listString;
    }

    /**
     * Joins the entries' extensions with "|" in list order; the loop below decides which entries
     * are included.
     */
    public String collectAllAssetExtensions() {
        Log.d(TAG, "getAllAssetExtensions()");

        StringBuilder result = new StringBuilder();

        String assetTypes = pref.getString("assetTypes", " ");
        ArrayList<AssetType> assetTypeList = new AssetTypeParser().parseJson(assetTypes);

        Log.d(TAG, "getAllAssetExtensions() assetTypeList.size() : " + assetTypeList.size());

        // the last asset type in the list is left out
        for (int i = 0; i < assetTypeList.size() - 1; i++) {
            Log.d(TAG, "getAllAssetExtensions() i : " + i);

            result.append(assetTypeList.get(i).getAsset_type_extensions());
            Log.d(TAG, "getAllAssetExtensions() check i : " + (i != assetTypeList.size() - 2));
            // Index size-2 is the last entry appended, so no separator trails. With three entries
            // the result is entries 0 and 1 as "A|B"; with zero or one entry the loop never runs
            // and the result is empty.
            if (i != assetTypeList.size() - 2)
                result.append("|");

            Log.d(TAG, "getAllAssetExtensions() result : " + result);
        }

        return result.toString();
    }

    /**
     * Builds the MIME-type text exactly as collectAllAssetExtensions builds the extension text,
     * with the same range of entries and the same "|" placement.
     */
    public String collectAllAssetMimeTypes() {
        Log.d(TAG, "collectAllAssetMimeTypes()");

        StringBuilder result = new StringBuilder();

        String assetTypes = pref.getString("assetTypes", " ");
        ArrayList<AssetType> assetTypeList = new AssetTypeParser().parseJson(assetTypes);

        for (int i = 0; i < assetTypeList.size() - 1; i++) {

            result.append(assetTypeList.get(i).getAsset_type_mime_types());
            if (i != assetTypeList.size() - 2)
                result.append("|");
        }

        Log.d(TAG, "collectAllAssetMimeTypes() result : " + result);

        return result.toString();
    }

    /**
     * Returns the details of the last entry whose code equals assetTypeCode. Returns null when no
     * entry matches or the list is empty; Objects.equals also lets a null code match a null entry
     * code.
     */
    public String getAssetTypeDetails(String assetTypeCode) {
        Log.d(TAG, "getAssetTypeDetails() assetTypeCode : " + assetTypeCode);

        String result = null;

        String assetTypes = pref.getString("assetTypes", " ");
        ArrayList<AssetType> assetTypeList = new AssetTypeParser().parseJson(assetTypes);

        for (int i = 0; i < assetTypeList.size(); i++) {
            if (Objects.equals(assetTypeCode, assetTypeList.get(i).getAsset_type_code())) {
                result = assetTypeList.get(i).getAsset_type_details();
            }
        }

        Log.d(TAG, "getAssetExtensions() result : " + result);

        return result;
    }

    /**
     * Falls back to "10" when no entry lists mp3. When several entries do, the last one in the
     * list wins.
     */
    public String getAudioAssetTypeCode() {

        String assetTypeCode = "10";

        String assetTypes = pref.getString("assetTypes", " ");
        ArrayList<AssetType> assetTypeList = new AssetTypeParser().parseJson(assetTypes);

        for (int i = 0; i < assetTypeList.size(); i++) {
            if (assetTypeList.get(i).getAsset_type_extensions().contains("mp3")) {
                assetTypeCode = assetTypeList.get(i).getAsset_type_code();
            }
        }

        return assetTypeCode;
    }

    /**
     * Inclusive bound: with assetPriceMin 1000, an amount of 1000 passes and 999 fails.
     */
    public boolean assetPriceMinIsTrue(int amount) {
        Log.d(TAG, "assetPriceMinIsTrue() price : " + amount);
        Log.d(TAG, "assetPriceMinIsTrue() assetPriceMin : " + assetPriceMin);

        return amount >= assetPriceMin;
    }

    public int getAssetPriceMin() {
        Log.d(TAG, "getAssetPriceMin() assetPriceMin : " + assetPriceMin);

        return assetPriceMin;
    }

    /**
     * Inclusive bound. If asset_price_max was never stored, the bound is 0, so only amounts of 0
     * or less pass.
     */
    public boolean assetPriceMaxIsTrue(int amount) {
        Log.d(TAG, "assetPriceMaxIsTrue() price : " + amount);
        Log.d(TAG, "assetPriceMaxIsTrue() assetPriceMax : " + assetPriceMax);
        return amount <= assetPriceMax;
    }

    public int getAssetPriceMax() {
        Log.d(TAG, "getAssetPriceMax() assetPriceMax : " + assetPriceMax);

        return assetPriceMax;
    }


}
