/*
 * A full-screen dialog shows a picture card for one listing, with a title, an introduction and a
 * text that carries a deep link and, optionally, a web link. onCreate copies the listing fields
 * from the arguments Bundle. onCreateView builds both links and the share text, loads the image
 * with Glide, and wires buttons that snapshot the card layout into finalBitmap to save it in
 * Downloads or share it. show(String) runs the other way: it parses a deep-link key and opens the
 * matching detail dialog. The three convert methods map fragment tags to URL paths and two-letter
 * prefixes, and map prefixes back to tags.
 */
package ir.renrevex.main.dialogs;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ShareCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import ir.renrevex.main.R;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.MyFileUtils;
import ir.renrevex.main.utils.MyImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Callable;

public class ImageTextDialogFragment extends DialogFragment {

    /**
     * Used as the log tag, and also stored under the "from" argument key in the dialogs that
     * show(String) opens.
     */
    private final String TAG = "InstagramDF";
    /**
     * Filled by the Context constructor or, failing that, by onAttach. show(String) needs activity
     * to be set, so an instance built with the no-argument constructor can only use it after it is
     * attached.
     */
    Context mContext;
    Activity activity;
    /**
     * Read only for "user_id", which is appended to every deep-link key, or -1 when no id is
     * stored.
     */
    SharedPreferences pref;
    Resources res;
    FrameLayout flImageText;
    ImageView ivImageTextPhoto, ivImageTextBack;
    TextView tvImageTextName, tvImageTextIntroduction, tvImageTextDescription;
    Button btImageTextSave, btImageTextShare, btImageTextCopyDeepLink, btImageTextCopyWebLink;
    /**
     * Shared by the save and share clicks, and replaced by a fresh snapshot of flImageText on each
     * click.
     */
    Bitmap finalBitmap;
    String imageUrl;
    String userName;
    String introduction;
    String subjectFa;
    String description;
    String targetTag;
    String targetId;
    String targetUserId;
    String slug;
    boolean hasWebPage;
    /**
     * Built in onCreateView and read by initShareIntent, so sharing must happen after the view is
     * created. It holds the description, then the app-link label and deep URL, then, when
     * hasWebPage is set, the web-link label and web URL.
     */
    String extraText;

    public ImageTextDialogFragment() {
    }

    /**
     * The cast throws ClassCastException unless mContext is an Activity.
     */
    public ImageTextDialogFragment(Context mContext) {
        this.mContext = mContext;
        activity = (Activity) mContext;
        pref = activity.getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Only fills the fields when the Context constructor did not, which happens when the
        // fragment is created through the no-argument constructor.
        if (mContext == null) {
            mContext = context;
            activity = (Activity) context;
            pref = activity.getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        }
    }

    /**
     * DialogFragment uses this style when it builds its dialog, which makes the dialog full
     * screen.
     */
    public int getTheme(){
        Log.i("InstagramDF", "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must be non-null here, so callers have to set the Bundle before the
        // dialog is shown. A missing string key leaves its field null. A null targetTag later
        // makes the string switches in the convert methods throw NullPointerException.
        hasWebPage = getArguments().getBoolean("hasWebPage");
        slug = getArguments().getString("slug");
        subjectFa = getArguments().getString("subjectFa");
        userName = getArguments().getString("userName");
        introduction = getArguments().getString("introduction");
        description = getArguments().getString("description");
        imageUrl = getArguments().getString("imageUrl");
        targetTag = getArguments().getString("targetTag");
        targetId = getArguments().getString("targetId");
        targetUserId = getArguments().getString("targetUserId");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_image_text, container, false);

        res = getResources();

        flImageText = view.findViewById(R.id.fl_image_text);
        ivImageTextBack = view.findViewById(R.id.iv_image_text_back);
        ivImageTextPhoto = view.findViewById(R.id.iv_image_text_photo);
        tvImageTextName = view.findViewById(R.id.tv_image_text_name);
        tvImageTextIntroduction = view.findViewById(R.id.tv_image_text_introduction);
        tvImageTextDescription = view.findViewById(R.id.tv_image_text_description);
        btImageTextSave = view.findViewById(R.id.bt_image_text_save);
        btImageTextShare = view.findViewById(R.id.bt_image_text_share);
        btImageTextCopyDeepLink = view.findViewById(R.id.bt_image_text_copy_deeplink);
        btImageTextCopyWebLink = view.findViewById(R.id.bt_image_text_copy_weblink);

        // handle description
        if (Objects.equals(description, "-1"))
            description = "";
        // The description the caller marks with "-1" becomes an empty string before clipping. The
        // clipped and converted result replaces the field, so extraText and the share text both
        // use this shortened form.
        String clippedDes = MyConvertors.clipText(description, 150);
        clippedDes = MyConvertors.enToFa(clippedDes);
        description = clippedDes;

        // fill text views
        tvImageTextIntroduction.setText(MyConvertors.enToFa(introduction));
        // Gives a title of the form "<subjectFa> | <userName>". Only userName goes through enToFa.
        tvImageTextName.setText(subjectFa + " | " + MyConvertors.enToFa(userName));

        // create web link
        String webUrlStr = convertTagToWebUrl(targetTag, slug);

        // create deep link
        String sharingToken = UUID.randomUUID().toString().substring(0, 8);
        // Key layout: 4 random UUID characters, the two-letter prefix, then
        // "-targetId-targetUserId-", then the 8-character token with user_id appended directly.
        // Example: "3f9a"+"As"+"-12"+"-7"+"-1b2c3d4e"+"42" gives "3f9aAs-12-7-1b2c3d4e42". The
        // first 8 characters of a UUID string are hex digits with no hyphen, so neither random
        // piece adds a split point for show(String). The token and the random head are drawn again
        // each time the view is created.
        String deepLinkKey = UUID.randomUUID().toString().substring(0, 4) +
                convertTagToPrefix(targetTag) +
                "-" + targetId +
                "-" + targetUserId +
                "-" + sharingToken + pref.getLong("user_id", -1);
        // The copy-deep-link button copies this exact string, and extraText embeds the same URL,
        // so the shared text and the copied link always match.
        String deepUrlStr = "https://portal.example/api/dl/?key=" + deepLinkKey;


        extraText = description + "\n\n\n" + res.getString(R.string.app_link_continue) + "\n" + Uri.parse(deepUrlStr);
        // The web-link button is shown only when hasWebPage is set, so webUrlStr is copied only in
        // that case.
        if (hasWebPage){
            extraText += "\n\n\n" + res.getString(R.string.web_link_continue) + "\n" + Uri.parse(webUrlStr);
            btImageTextCopyWebLink.setVisibility(View.VISIBLE);
        }
        else
            btImageTextCopyWebLink.setVisibility(View.GONE);
        tvImageTextDescription.setText(extraText);

        Log.d(TAG, "deepUrlStr : " + deepUrlStr);

        // load image
        Glide.with(mContext)
                .asBitmap()
                .load(imageUrl)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        ivImageTextPhoto.setImageBitmap(resource);
                    }
                });

        ivImageTextBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        btImageTextSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The snapshot is taken at click time, after layout. Taking it then makes the
                // saved image match what is on screen, including the Glide image if it has
                // arrived.
                finalBitmap = getBitmapFromView(flImageText);
                saveImage();
            }
        });

        // deepUrlStr is a local variable captured by this listener, so it keeps the key built in
        // this onCreateView call.
        btImageTextCopyDeepLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", deepUrlStr);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(mContext, "لینک در کلیپ بورد ذخیره شد." , Toast.LENGTH_LONG).show();
            }
        });

        btImageTextCopyWebLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", webUrlStr);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(mContext, "لینک در کلیپ بورد ذخیره شد." , Toast.LENGTH_LONG).show();
            }
        });

        btImageTextShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    initShareIntent();
                } catch (MalformedURLException | URISyntaxException | UnsupportedEncodingException e) {
                    // The checked exceptions from initShareIntent are rethrown unchecked, so a
                    // failure there ends the app instead of showing a message.
                    throw new RuntimeException(e);
                }
            }
        });

        return view;
    }

    /**
     * The view must already be laid out. Bitmap.createBitmap throws IllegalArgumentException when
     * the width or height is zero. The whole view is drawn, children included, into an ARGB_8888
     * bitmap of the same pixel size.
     */
    private Bitmap getBitmapFromView(View view) {
        //Define a bitmap with the same size as the view
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        //Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        //Draw the view on the canvas
        view.draw(canvas);
        //return the bitmap
        return returnedBitmap;
    }

    private void saveImage() {
        // Shows the saving error and writes nothing when no snapshot exists.
        if (finalBitmap == null) {
            Toast.makeText(getContext(), res.getString(R.string.saving_error), Toast.LENGTH_SHORT).show();
            return;
        }

        // The name uses a random number from 0 to 99,999,999. If the same number comes up twice,
        // FileOutputStream replaces the earlier file of that name.
        String name = "portal_" + new Random().nextInt(100000000) + ".png";

        // Writes straight into the public Downloads folder on shared storage, not into app-private
        // storage.
        final File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS), name);

        // try-with-resources closes the stream whether or not compress succeeds.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so Android ignores the quality value of 90 for this format.
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);

            String msgText = res.getString(R.string.image_text_saved)
                    + " " + res.getString(R.string.colon) + "\n" + name;
            // The confirmation sheet shows the file name, and its action button opens the
            // Downloads folder through MyFileUtils.
            MyCustomBottomSheet.showOk(mContext, msgText, res.getString(R.string.image_text_view), new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    MyFileUtils.openDownloadFolder(mContext);
                    return null;
                }
            });

        } catch (Exception e) {
            // Any failure while opening, writing or building the sheet ends up here and only
            // raises a short error toast.
            e.printStackTrace();
            Toast.makeText(getContext(), res.getString(R.string.saving_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Takes a new snapshot first, so the shared picture reflects the card as it looks now. It then
     * hands the Uri from MyImageUtils.saveBitmapToCache to a chooser as image/png, with extraText
     * as the text.
     */
    public void initShareIntent() throws MalformedURLException, URISyntaxException, UnsupportedEncodingException {
        finalBitmap = getBitmapFromView(flImageText);
        new ShareCompat.IntentBuilder(mContext).setType("image/png").setText(extraText).addStream(MyImageUtils.saveBitmapToCache(mContext, finalBitmap)).startChooser();
    }


    /**
     * Reverses the key built in onCreateView. keyParts[0] loses its 4 random chars to leave the
     * prefix, and keyParts[3] is split at 8 into token and operator id. When no user_id is stored,
     * the appended -1 adds another hyphen, so keyParts[3] holds only the token and operatorId is
     * empty. A key with fewer than four parts throws ArrayIndexOutOfBoundsException.
     */
    public void show(String deepLinkKey) {

        // parse the deep link key
        String[] keyParts = deepLinkKey.split("\\-");
        // substring(4) drops the four random characters that onCreateView puts in front of the
        // prefix. For "3f9aAs" this leaves "As".
        String prefix = keyParts[0].substring(4);
        String targetId = keyParts[1];
        String targetUserId = keyParts[2];
        String sharingToken = keyParts[3].substring(0, 8);
        String operatorId = keyParts[3].substring(8);

        Log.i(TAG, "prefix : " + prefix);
        Log.i(TAG, "targetId : " + targetId);
        Log.i(TAG, "targetUserId : " + targetUserId);
        Log.i(TAG, "sharingToken : " + sharingToken);
        Log.i(TAG, "operatorId : " + operatorId);

        // handle metadata
        Bundle arguments = new Bundle();
        arguments.putString("from", TAG);

        // Uses the activity field, not getActivity(), so this works on an instance that was built
        // with a Context but never attached.
        FragmentManager supportFragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();

        // The prefixes are the same twelve values that convertTagToPrefix produces. "Xx", or any
        // other value, matches no case, and then nothing is shown. The fragment tag passed to show
        // comes from convertPrefixToTag.
        switch (prefix) {
            case "As": {
                AssetShowDialogFragment assetShowDialogFragment = new AssetShowDialogFragment();

                // check for destroyed fragment manager
                if (!supportFragmentManager.isDestroyed())
                    assetShowDialogFragment.show(supportFragmentManager, convertPrefixToTag(prefix));

                arguments.putString("user_id", targetUserId);
                arguments.putString("asset_id", targetId);
                assetShowDialogFragment.setArguments(arguments);
                break;
            }
            case "Bg": {
                BlogShowDialogFragment blogShowDialogFragment = new BlogShowDialogFragment();

                // check for destroyed fragment manager
                if (!supportFragmentManager.isDestroyed())
                    blogShowDialogFragment.show(supportFragmentManager, convertPrefixToTag(prefix));

                arguments.putString("user_id", targetUserId);
                arguments.putString("blog_id", targetId);
                blogShowDialogFragment.setArguments(arguments);
                break;
            }
            case "Mk": {
                MarketShowDialogFragment marketShowDialogFragment = new MarketShowDialogFragment(result -> {});

                // check for destroyed fragment manager
                if (!supportFragmentManager.isDestroyed())
                    marketShowDialogFragment.show(supportFragmentManager, convertPrefixToTag(prefix));

                arguments.putString("user_id", targetUserId);
                arguments.putString("market_id", targetId);
                marketShowDialogFragment.setArguments(arguments);
                break;
            }
            case "Ur":
            case "Ch":
            case "Co": {
                ProfileShowDialogFragment profileShowDialogFragment = new ProfileShowDialogFragment();

                // check for destroyed fragment manager
                if (!supportFragmentManager.isDestroyed())
                    profileShowDialogFragment.show(supportFragmentManager, convertPrefixToTag(prefix));

                // For the user, charity and company prefixes, the target itself is a user, so
                // targetId rather than targetUserId goes under "user_id". Example:
                // "3f9aUr-55-9-..." opens profile 55.
                arguments.putString("user_id", targetId);
                profileShowDialogFragment.setArguments(arguments);
                break;
            }
            case "Pr": {
                ProjectShowDialogFragment projectShowDialogFragment = new ProjectShowDialogFragment();

                // check for destroyed fragment manager
                if (!supportFragmentManager.isDestroyed())
                    projectShowDialogFragment.show(supportFragmentManager, convertPrefixToTag(prefix));

                arguments.putString("user_id", targetUserId);
                arguments.putString("project_id", targetId);
                projectShowDialogFragment.setArguments(arguments);
                break;
            }
            case "Hr": {
                HiringShowDialogFragment hiringShowDialogFragment = new HiringShowDialogFragment();

                // check for destroyed fragment manager
                if (!supportFragmentManager.isDestroyed())
                    hiringShowDialogFragment.show(supportFragmentManager, convertPrefixToTag(prefix));

                arguments.putString("user_id", targetUserId);
                arguments.putString("hiring_id", targetId);
                hiringShowDialogFragment.setArguments(arguments);
                break;
            }
            case "Fr": {
                FreelanceAdShowDialogFragment freelanceAdShowDialogFragment = new FreelanceAdShowDialogFragment();

                // check for destroyed fragment manager
                if (!supportFragmentManager.isDestroyed())
                    freelanceAdShowDialogFragment.show(supportFragmentManager, convertPrefixToTag(prefix));

                arguments.putString("user_id", targetUserId);
                arguments.putString("freelanceAd_id", targetId);
                freelanceAdShowDialogFragment.setArguments(arguments);
                break;
            }
            case "Cp": {
                CampaignShowDialogFragment campaignShowDialogFragment = new CampaignShowDialogFragment();

                // check for destroyed fragment manager
                if (!supportFragmentManager.isDestroyed())
                    campaignShowDialogFragment.show(supportFragmentManager, convertPrefixToTag(prefix));

                // Unlike the other cases, user_id is stored as a long here. Long.parseLong throws
                // NumberFormatException when targetUserId is not a plain integer.
                arguments.putLong("user_id", Long.parseLong(targetUserId));
                arguments.putString("campaign_id", targetId);
                arguments.putString("preview_mode", "normal");
                arguments.putString("from", TAG);
                campaignShowDialogFragment.setArguments(arguments);
                break;
            }
            case "Fu": {
                ForumShowDialogFragment forumShowDialogFragment = new ForumShowDialogFragment();

                // check for destroyed fragment manager
                if (!supportFragmentManager.isDestroyed())
                    forumShowDialogFragment.show(supportFragmentManager, convertPrefixToTag(prefix));

                arguments.putString("user_id", targetUserId);
                arguments.putString("forum_id", targetId);
                forumShowDialogFragment.setArguments(arguments);
                break;
            }
            case "Nd": {
                NeedShowDialogFragment needShowDialogFragment = new NeedShowDialogFragment();

                // check for destroyed fragment manager
                if (!supportFragmentManager.isDestroyed())
                    needShowDialogFragment.show(supportFragmentManager, convertPrefixToTag(prefix));

                arguments.putString("user_id", targetUserId);
                arguments.putString("need_id", targetId);
                needShowDialogFragment.setArguments(arguments);
                break;
            }
        }
    }

    /**
     * Three user kinds share the /users/ path. Example: tag "CharityShowDF" with slug "abc" gives
     * ".../show_ad/users/abc". MarketShowDF and unknown tags match no case, so the result stays
     * null.
     */
    public String convertTagToWebUrl(String tag, String slugStr){
        String webUrlStr = null;
        switch(tag){
            case "AssetShowDF":{
                webUrlStr = "https://portal.example/show_ad/assets/" + slugStr;
                break;
            }
            case "ProjectShowDF":{
                webUrlStr = "https://portal.example/show_ad/projects/" + slugStr;
                break;
            }
            case "ProfileShowDF":
            case "CompanyShowDF":
            case "CharityShowDF":{
                webUrlStr = "https://portal.example/show_ad/users/" + slugStr;
                break;
            }
            case "HiringShowDF":{
                webUrlStr = "https://portal.example/show_ad/hirings/" + slugStr;
                break;
            }
            case "BlogShowDF":{
                webUrlStr = "https://portal.example/show_ad/blogs/" + slugStr;
                break;
            }
            case "ForumShowDF":{
                webUrlStr = "https://portal.example/show_ad/forums/" + slugStr;
                break;
            }
            case "FreelanceAdShowDF":{
                webUrlStr = "https://portal.example/show_ad/freelanceAds/" + slugStr;
                break;
            }
            case "NeedShowDF":{
                webUrlStr = "https://portal.example/show_ad/needs/" + slugStr;
                break;
            }
            case "CampaignShowDF":{
                webUrlStr = "https://portal.example/show_ad/campaigns/" + slugStr;
                break;
            }
        }
        return webUrlStr;
    }

    /**
     * "Xx" is returned for any tag not listed. For the twelve listed tags, convertPrefixToTag
     * gives back the original tag.
     */
    public String convertTagToPrefix(String tag){
        String prefix = "Xx";
        switch(tag){
            case "AssetShowDF":{
                prefix = "As";
                break;
            }
            case "BlogShowDF":{
                prefix = "Bg";
                break;
            }
            case "ProjectShowDF":{
                prefix = "Pr";
                break;
            }
            case "HiringShowDF":{
                prefix = "Hr";
                break;
            }
            case "FreelanceAdShowDF":{
                prefix = "Fr";
                break;
            }
            case "CampaignShowDF":{
                prefix = "Cp";
                break;
            }
            case "ForumShowDF":{
                prefix = "Fu";
                break;
            }
            case "NeedShowDF":{
                prefix = "Nd";
                break;
            }
            case "ProfileShowDF":{
                prefix = "Ur";
                break;
            }
            case "CharityShowDF":{
                prefix = "Ch";
                break;
            }
            case "CompanyShowDF":{
                prefix = "Co";
                break;
            }
            case "MarketShowDF":{
                prefix = "Mk";
                break;
            }

        }
        return prefix;
    }

    /**
     * The exact inverse of convertTagToPrefix for its twelve prefixes. Any other prefix gives an
     * empty string, which show(String) would then use as the fragment tag.
     */
    public String convertPrefixToTag(String prefix) {
        String tag = "";
        switch (prefix) {
            case "As": {
                tag = "AssetShowDF";
                break;
            }
            case "Bg": {
                tag = "BlogShowDF";
                break;
            }
            case "Pr": {
                tag = "ProjectShowDF";
                break;
            }
            case "Hr": {
                tag = "HiringShowDF";
                break;
            }
            case "Fu": {
                tag = "ForumShowDF";
                break;
            }
            case "Nd": {
                tag = "NeedShowDF";
                break;
            }
            case "Ur": {
                tag = "ProfileShowDF";
                break;
            }
            case "Ch": {
                tag = "CharityShowDF";
                break;
            }
            case "Co": {
                tag = "CompanyShowDF";
                break;
            }
            case "Mk": {
                tag = "MarketShowDF";
                break;
            }
            case "Cp": {
                tag = "CampaignShowDF";
                break;
            }
            case "Fr": {
                tag = "FreelanceAdShowDF";
                break;
            }
        }
        return tag;
    }




    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getDialog() must be non-null here, or requireNonNull throws. The animation is applied by
        // changing the window's attributes object in place.
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }
}
