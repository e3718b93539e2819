/*
 * Builds share keys that name one item of the app, and reads them back to open that item in a
 * dialog. initShareIntent encodes a tag, an item id, an owner id, random characters and the
 * current user's stored id into a key. It puts the key in a link and passes that text and a cached
 * image to the system share chooser. show splits a key on '-' and uses its two-letter prefix to
 * open the matching show-dialog fragment with the ids as arguments. The two convert methods map
 * dialog tags to prefixes and back for both sides, so they and the switch in show must change
 * together.
 */
package ir.renrevex.main.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ShareCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import ir.renrevex.main.dialogs.AssetShowDialogFragment;
import ir.renrevex.main.dialogs.BlogShowDialogFragment;
import ir.renrevex.main.dialogs.CampaignShowDialogFragment;
import ir.renrevex.main.dialogs.ForumShowDialogFragment;
import ir.renrevex.main.dialogs.FreelanceAdShowDialogFragment;
import ir.renrevex.main.dialogs.HiringShowDialogFragment;
import ir.renrevex.main.dialogs.MarketShowDialogFragment;
import ir.renrevex.main.dialogs.NeedShowDialogFragment;
import ir.renrevex.main.dialogs.ProfileShowDialogFragment;
import ir.renrevex.main.dialogs.ProjectShowDialogFragment;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.util.Objects;
import java.util.UUID;

/**
 * Keeps no state between calls beyond the three fields set in the constructor. Each call to
 * initShareIntent draws new random parts, so sharing the same item twice gives two different keys.
 */
public class MyDeepLinkController {

    private final String TAG = "MyDeepLinkController";
    /**
     * Same object as mContext, cast once in the constructor. A Context that is not an Activity
     * fails there with ClassCastException, and show also needs it to be a FragmentActivity.
     */
    Activity activity;
    /**
     * Login preferences; only the long "user_id" is read from them, when a key is built.
     */
    SharedPreferences pref;
    Context mContext;

    public MyDeepLinkController(Context context) {
        this.mContext = context;
        this.activity = (Activity) context;
        this.pref = activity.getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
    }

    /**
     * tag picks the prefix through convertTagToPrefix, so an unknown tag gives "Xx". urlPage is
     * the message text before the link, and id and userId are copied into the key as they are.
     */
    public void initShareIntent(String tag, String urlPage, String id, String userId, Bitmap sharingBitmap) throws MalformedURLException, URISyntaxException, UnsupportedEncodingException {
        Log.d(TAG, "SHARING_TEST initShareIntent  bitmap : " + sharingBitmap);

        // short random sharing token
        String sharingToken = UUID
                .randomUUID()
                .toString()
                .substring(0, 8);
        String randomPrefix = UUID
                .randomUUID()
                .toString()
                .substring(0, 4);

        //create Universal Link
        // random(4) + prefix   -   page id  -   user Id  -   sharingToken + current User id

        String prefix = convertTagToPrefix(tag);
        // The key has the form randomPrefix(4) + prefix + "-" + id + "-" + userId + "-" +
        // sharingToken(8) + the sharer's user id. For example, "a1b2" + "Bg" + "-42" + "-7" +
        // "-3f9c0d1e" + 15 gives "a1b2Bg-42-7-3f9c0d1e15". show() splits on "-", so id and userId
        // must not contain '-'. The UUID cuts are hex digits taken before the UUID's first hyphen,
        // so they never add one.
        String deepUrl = randomPrefix
                + prefix
                + "-" + id
                + "-" + userId
                + "-" + sharingToken
                + pref.getLong("user_id", -1);

        //deepUrl
        String deepUrlStr = "https://app.example/api/dl/?key=" + deepUrl;

        Log.d(TAG, "deepUrlStr : " + deepUrlStr);

        //appying to shareing text
        Uri deepUri = Uri.parse(deepUrlStr);
        // "-1" means there is no page text, so the message starts with the blank lines and then
        // the link.
        if (Objects.equals(urlPage, "-1")) urlPage = "";
        // For example, urlPage "Read this" gives "Read this", three line breaks, then the link, so
        // the link stands on its own line below the text.
        String sharingText = urlPage + "\n\n\n" + deepUri;
        //##############################################################################################################

        new ShareCompat.IntentBuilder(mContext)
                .setType("image/png")
                .setText(sharingText)
                .addStream(MyImageUtils.saveBitmapToCache(mContext, sharingBitmap))
                .startChooser();


    }


    /**
     * The key must have at least four '-'-separated parts, a first part of at least four chars and
     * a fourth part of at least eight; otherwise indexing or substring throws. Trace:
     * "9e0fCp-31-12-0a1b2c3d5" gives prefix "Cp", id "31", userId "12", token "0a1b2c3d" and
     * operatorId "5". A prefix with no case below, such as "Xx", opens nothing.
     */
    public void show(String key) {
        String prefix, id, userId, sharingToken, operatorId;
        // With a missing "user_id" preference, the trailing "-1" adds a fifth part. parts[3] is
        // then exactly the 8-char token, and the trailing id read below is "".
        String[] parts = key.split("\\-");

        // Drops the four random characters. Everything after them counts as the prefix, so a first
        // part longer than six chars gives a prefix that matches no case.
        prefix = parts[0].substring(4);
        id = parts[1];
        userId = parts[2];
        // Only the first eight chars are the token, which matches the fixed length cut from the
        // UUID at creation.
        sharingToken = parts[3].substring(0, 8);
        // This reads the sharer's user id appended after the token at creation, not the 4-char
        // random value that initShareIntent calls randomPrefix.
        operatorId = parts[3].substring(8);

        Log.i(TAG, "prefix : " + prefix);
        Log.i(TAG, "targetId : " + id);
        Log.i(TAG, "targetUserId : " + userId);
        Log.i(TAG, "sharingToken : " + sharingToken);
        Log.i(TAG, "operatorId : " + operatorId);

        Bundle argumentsBundle = new Bundle();
        argumentsBundle.putString("from", "DeepLinkController");

        FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
        // Each case creates one dialog and shows it under convertPrefixToTag(prefix) unless the
        // manager is destroyed, then fills argumentsBundle. DialogFragment.show commits a
        // transaction that runs later, so arguments set right after it are attached before the
        // dialog is created. With a destroyed manager the bundle is still built, but the dialog is
        // never shown.
        switch (prefix) {
            // Profile, charity and company keys all open the profile dialog, and only the tag
            // differs. Here "user_id" holds the item id from the key as a string, not the owner
            // id.
            case "Ur":  //profile
            case "Ch": //charity
            case "Co": { //company
                ProfileShowDialogFragment profileShowDialogFragment = new ProfileShowDialogFragment();
                if (!fragmentManager.isDestroyed())
                    profileShowDialogFragment.show(fragmentManager, convertPrefixToTag(prefix));
                argumentsBundle.putString("user_id", id);

                profileShowDialogFragment.setArguments(argumentsBundle);

                break;
            }
            case "Cp": { //campaign
                CampaignShowDialogFragment campaignShowDialogFragment = new CampaignShowDialogFragment();
                if (!fragmentManager.isDestroyed())
                    campaignShowDialogFragment.show(fragmentManager, convertPrefixToTag(prefix));
                // Campaign is the only case that stores "user_id" as a long, so a userId that is
                // not a decimal number throws NumberFormatException. This case also overwrites the
                // "from" value put in the bundle above.
                argumentsBundle.putLong("user_id", Long.parseLong(userId));
                argumentsBundle.putString("campaign_id", id);
                argumentsBundle.putString("preview_mode", "normal");
                argumentsBundle.putString("from", "MyDeepLinkController");

                campaignShowDialogFragment.setArguments(argumentsBundle);
                break;
            }
            case "Bg": { //blog
                BlogShowDialogFragment blogShowDialogFragment = new BlogShowDialogFragment();
                if (!fragmentManager.isDestroyed())
                    blogShowDialogFragment.show(fragmentManager, convertPrefixToTag(prefix));
                // From here on every case stores the owner id from the key as a string under
                // "user_id" and the item id under a key named for its type.
                argumentsBundle.putString("user_id", userId);
                argumentsBundle.putString("blog_id", id);

                blogShowDialogFragment.setArguments(argumentsBundle);

                break;
            }
            case "Fr": {    //freelanceAd
                FreelanceAdShowDialogFragment freelanceAdShowDialogFragment = new FreelanceAdShowDialogFragment();
                if (!fragmentManager.isDestroyed())
                    freelanceAdShowDialogFragment.show(fragmentManager, convertPrefixToTag(prefix));
                argumentsBundle.putString("user_id", userId);
                argumentsBundle.putString("freelanceAd_id", id);

                freelanceAdShowDialogFragment.setArguments(argumentsBundle);

                break;
            }
            case "Hr": {    //hiringAd
                HiringShowDialogFragment hiringShowDialogFragment = new HiringShowDialogFragment();
                if (!fragmentManager.isDestroyed())
                    hiringShowDialogFragment.show(fragmentManager, convertPrefixToTag(prefix));
                argumentsBundle.putString("user_id", userId);
                argumentsBundle.putString("hiring_id", id);

                hiringShowDialogFragment.setArguments(argumentsBundle);

                break;
            }
            case "Mk": {    //market project
                // The market dialog's constructor takes a callback, and the one passed here
                // ignores the value it receives.
                MarketShowDialogFragment marketShowDialogFragment = new MarketShowDialogFragment(value -> {
                });
                if (!fragmentManager.isDestroyed())
                    marketShowDialogFragment.show(fragmentManager, convertPrefixToTag(prefix));
                argumentsBundle.putString("user_id", userId);
                argumentsBundle.putString("market_id", id);

                marketShowDialogFragment.setArguments(argumentsBundle);

                break;
            }
            case "Pr": {    //project
                ProjectShowDialogFragment projectShowDialogFragment = new ProjectShowDialogFragment();
                if (!fragmentManager.isDestroyed())
                    projectShowDialogFragment.show(fragmentManager, convertPrefixToTag(prefix));
                argumentsBundle.putString("user_id", userId);
                argumentsBundle.putString("project_id", id);

                projectShowDialogFragment.setArguments(argumentsBundle);

                break;
            }
            case "Nd": {    //need
                NeedShowDialogFragment needShowDialogFragment = new NeedShowDialogFragment();
                if (!fragmentManager.isDestroyed())
                    needShowDialogFragment.show(fragmentManager, convertPrefixToTag(prefix));
                argumentsBundle.putString("user_id", userId);
                argumentsBundle.putString("need_id", id);

                needShowDialogFragment.setArguments(argumentsBundle);

                break;
            }
            case "Fu": {    //forum
                ForumShowDialogFragment forumShowDialogFragment = new ForumShowDialogFragment();
                if (!fragmentManager.isDestroyed())
                    forumShowDialogFragment.show(fragmentManager, convertPrefixToTag(prefix));
                argumentsBundle.putString("user_id", userId);
                argumentsBundle.putString("forum_id", id);

                forumShowDialogFragment.setArguments(argumentsBundle);

                break;
            }
            case "As": {    //asset
                AssetShowDialogFragment assetShowDialogFragment = new AssetShowDialogFragment();
                if (!fragmentManager.isDestroyed())
                    assetShowDialogFragment.show(fragmentManager, convertPrefixToTag(prefix));
                argumentsBundle.putString("user_id", userId);
                argumentsBundle.putString("asset_id", id);

                assetShowDialogFragment.setArguments(argumentsBundle);

                break;
            }
        }

    }

    /**
     * Each of the twelve known tags maps to one two-letter prefix, and any other tag gives "Xx".
     * As with any switch on a String, a null tag throws NullPointerException.
     */
    public String convertTagToPrefix(String tag) {
        switch (tag) {
            case "ProfileShowDF":  //profile
                return "Ur";
            case "CharityShowDF": //charity
                return "Ch";
            case "CompanyShowDF": //company
                return "Co";
            case "CampaignShowDF": //campaign
                return "Cp";
            case "BlogShowDF": //blog
                return "Bg";
            case "FreelanceAdShowDF": //freelanceAd
                return "Fr";
            case "HiringShowDF":    //hiringAd
                return "Hr";
            case "MarketShowDF":    //market project
                return "Mk";
            case "ProjectShowDF":    //project
                return "Pr";
            case "NeedShowDF":    //need
                return "Nd";
            case "ForumShowDF":    //forum
                return "Fu";
            case "AssetShowDF":    //asset
                return "As";
            // "Xx" is never matched in show, so a key built from an unknown tag opens no dialog.
            default:
                return "Xx";
        }
    }

    /**
     * Inverse of convertTagToPrefix over the same twelve prefixes, e.g. "Ch" gives
     * "CharityShowDF", which maps back to "Ch". show passes the result as the dialog's fragment
     * tag.
     */
    public String convertPrefixToTag(String prefix) {
        switch (prefix) {
            case "Ur": //profile
                return "ProfileShowDF";
            case "Ch": //charity
                return "CharityShowDF";
            case "Co": //company
                return "CompanyShowDF";
            case "Cp": //campaign
                return "CampaignShowDF";
            case "Bg": //blog
                return "BlogShowDF";
            case "Fr":    //freelanceAd
                return "FreelanceAdShowDF";
            case "Hr":    //hiringAd
                return "HiringShowDF";
            case "Mk":    //market project
                return "MarketShowDF";
            case "Pr":    //project
                return "ProjectShowDF";
            case "Nd":    //need
                return "NeedShowDF";
            case "Fu":    //forum
                return "ForumShowDF";
            case "As":    //asset
                return "AssetShowDF";
            // Reached for "Xx" or any other unknown prefix; show never calls this with such a
            // prefix, because its switch has no case for it.
            default:
                return "";
        }
    }


}
