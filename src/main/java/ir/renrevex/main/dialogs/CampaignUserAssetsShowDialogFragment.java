/*
 * Shows one user's participation in a campaign as a full-screen dialog: the verified badge, photo,
 * inquiry id, name, introduction, optional audio or video present, and the list of assets they
 * submitted. onCreate copies every display value from the fragment arguments into fields and
 * builds the Volley service around the callback made by initVolleyCallback. onCreateView binds the
 * views, fills them, wires the click handlers and then posts the asset request. The reply comes
 * back through notifySuccess under the "GET_ASSETS_DATA" tag, which either fills the recycler or
 * hides the asset section. A progress bar is shown when the request is sent and hidden on success
 * or on error.
 */
package ir.renrevex.main.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.adapters.CampaignUserAssetsShowAdapter;
import ir.renrevex.main.models.CampaignAsset;
import ir.renrevex.main.parsers.CampaignAssetParser;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.utils.Returning;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * Argument values are kept in fields because the click lambdas and the Volley callback read them
 * later, at click or response time, not when they are created.
 */
public class CampaignUserAssetsShowDialogFragment extends DialogFragment {
    private final String TAG = "CampUserAssetsShow";
    Context mContext;
    /**
     * Optional listener told "ok" when the back arrow is pressed; it is null when the no-argument
     * constructor is used, and then the arrow only dismisses.
     */
    Returning returning;
    SharedPreferences pref;

    RecyclerView rvCampaignUserAssetsShow;
    ImageView ivCampaignUserAssetsShowBack, ivCampaignUserAssetsShowImage, ivCampaignUserAssetsShowVerified;
    LinearLayoutCompat llCampaignUserAssetsShow, llCampaignUserAssetsShowPresent;
    TextView tvCampaignUserAssetsShowUserInquiryId, tvCampaignUserAssetsShowName, tvCampaignUserAssetsShowIntroduction;
    Button btCampaignUserAssetsShowProfile, btCampaignUserAssetsShowContact;
    FloatingActionButton fabCampaignUserAssetsShowAudio, fabCampaignUserAssetsShowVideo;

    CampaignUserAssetsShowAdapter campaignUserAssetsShowAdapter;
    ArrayList<CampaignAsset> campaignAssets;

    // Get_Data
    VolleyService mVolleyService;
    /**
     * Stays null until initVolleyCallback runs; VolleyService is given whatever this holds when it
     * is built, so onCreate must assign it first.
     */
    MainActivity.VolleyResult mResultCallback = null;

    String userId;
    String campaignId;
    String albumId;
    String inquiryId;
    boolean verified;
    String userPhoto;
    String storagePhotoUrl;
    String userName;
    String contactMobile;
    String userIntroduction;

    /**
     * File name of the user's present media; "-1", "" or null mean there is none, and a status of
     * "expired" hides the players even when a name is set.
     */
    String userPresentFile;
    String userPresentFileStatus;

    /**
     * The framework uses this constructor to recreate the fragment, which leaves returning null.
     */
    public CampaignUserAssetsShowDialogFragment() {
    }

    public CampaignUserAssetsShowDialogFragment(Returning returning) {
        this.returning = returning;
    }

    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before the VolleyService is built, or the service would be handed a null
        // callback and the asset reply would have nowhere to go.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());

        // requireNonNull throws a NullPointerException if the dialog was shown without arguments,
        // so the later getArguments calls can skip the check; a missing string key gives null and
        // a missing "verified" gives false.
        campaignId = Objects.requireNonNull(getArguments()).getString("campaign_id");
        albumId = getArguments().getString("album_id");
        userId = getArguments().getString("user_id");
        inquiryId = getArguments().getString("inquiry_id");
        verified = getArguments().getBoolean("verified");
        storagePhotoUrl = getArguments().getString("storage_photo_url");
        userPhoto = getArguments().getString("user_photo");
        userName = getArguments().getString("user_name");
        contactMobile = getArguments().getString("contact_mobile");
        userIntroduction = getArguments().getString("user_introduction");
        userPresentFile = getArguments().getString("user_present_file");
        userPresentFileStatus = getArguments().getString("user_present_file_status");

        Log.d(TAG, "onCreate userPhoto : " + userPhoto);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.dialog_fragment_campaign_user_assets_show, container, false);

        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);

        mContext = getContext();
        rvCampaignUserAssetsShow = root.findViewById(R.id.rv_campaign_user_assets_show);
        ivCampaignUserAssetsShowBack = root.findViewById(R.id.iv_campaign_user_assets_show_back);
        ivCampaignUserAssetsShowImage = root.findViewById(R.id.iv_campaign_user_assets_show_image);
        ivCampaignUserAssetsShowVerified = root.findViewById(R.id.iv_campaign_user_assets_show_verified);
        tvCampaignUserAssetsShowUserInquiryId = root.findViewById(R.id.tv_campaign_user_assets_show_inquiry_id);
        tvCampaignUserAssetsShowName = root.findViewById(R.id.tv_campaign_user_assets_show_name);
        tvCampaignUserAssetsShowIntroduction = root.findViewById(R.id.tv_campaign_user_assets_show_introduction);
        btCampaignUserAssetsShowProfile = root.findViewById(R.id.bt_campaign_user_assets_show_profile);
        btCampaignUserAssetsShowContact = root.findViewById(R.id.bt_campaign_user_assets_show_contact);
        llCampaignUserAssetsShow = root.findViewById(R.id.ll_campaign_user_assets_show);
        llCampaignUserAssetsShowPresent = root.findViewById(R.id.ll_campaign_user_assets_show_present);
        fabCampaignUserAssetsShowAudio = root.findViewById(R.id.fab_campaign_user_assets_show_audio);
        fabCampaignUserAssetsShowVideo = root.findViewById(R.id.fab_campaign_user_assets_show_video);

        // Contents and listeners need the views found above, and the request goes out last, so its
        // reply finds the recycler and its layout already bound.
        initContents();
        initListeners();
        getAllUserCampaignAssets(campaignId);
        return root;
    }

    private void initContents() {
        Log.d(TAG, "initContents verified : " + verified);

        //setup the verified
        if (verified) {
            ivCampaignUserAssetsShowVerified.setVisibility(View.VISIBLE);
        } else {
            ivCampaignUserAssetsShowVerified.setVisibility(View.GONE);
        }

        //setup the photo
        if (userPhoto != null) {
            // Low-resolution request at 5% of the target size, shown as a quick placeholder while
            // the full image loads.
            RequestBuilder<Drawable> thumbnailRequest = Glide.with(mContext)
                    .asDrawable().sizeMultiplier(0.05f);
            // The folder comes from the photo's file name; "-1" means none could be derived, and a
            // fixed default picture is used instead.
            String folder = MyConvertors.convertFileNameToUrl(userPhoto);
            String imageUrl;
            if (!Objects.equals(folder, "-1")) {
                // No separator is added between base and folder, so storagePhotoUrl must end with
                // a slash; a base "B/", folder "F" and photo "u.jpg" give "B/F/u.jpg".
                imageUrl = storagePhotoUrl + folder + "/" + userPhoto;

            } else {
                imageUrl = "https://appserver.example/photos/FX/users.png";
            }
            Log.d(TAG, "onCreate userPhoto imageUrl : " + imageUrl);

            // Decodes at 70×70 and crops to fill, caching both the source and the transformed
            // result on disk so the same user's photo is not fetched again.
            Glide.with(mContext).load(imageUrl)
                    .thumbnail(thumbnailRequest.load(imageUrl))
                    .override(70, 70)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(ivCampaignUserAssetsShowImage);
        }

        //setup the name
        tvCampaignUserAssetsShowName.setText(userName);

        //setup the inquiry number
        tvCampaignUserAssetsShowUserInquiryId.setText(inquiryId);

        //setup the introduction
        tvCampaignUserAssetsShowIntroduction.setText(userIntroduction);

        //setup the presents
        Log.d("MyCustomBottomSheet", "showNiceGuyIntroduction  " + " presentFile : " + userPresentFile);
        //first check the status of present expiration
        String fileType = "-1";
        // fileType stays "-1" unless the present is not "expired" and the file name is non-null,
        // non-empty, not "-1" and contains a dot.
        if (!Objects.equals(userPresentFileStatus, "expired")) {
            if (!Objects.equals(userPresentFile, "-1")) {
                //check if file is not null - and empty
                if (!Objects.equals(userPresentFile, "")) {
                    //check if file exist in the user asset
                    if (userPresentFile != null && userPresentFile.lastIndexOf(".") >= 0) {
                        // Keeps the extension with its dot, e.g. "intro.mp4" gives ".mp4".
                        fileType = userPresentFile.substring(userPresentFile.lastIndexOf("."));
                    }

                }
            }
        }

        // Only ".mp4" shows the video button and only ".mp3" the audio button; any other
        // extension, such as ".wav", or an upper-case ".MP4", hides both.
        if (!Objects.equals(fileType, "-1")) {
            if (Objects.equals(fileType, ".mp4")) {
                fabCampaignUserAssetsShowVideo.setVisibility(View.VISIBLE);
            } else {
                fabCampaignUserAssetsShowVideo.setVisibility(View.GONE);
            }

            if (Objects.equals(fileType, ".mp3")) {
                fabCampaignUserAssetsShowAudio.setVisibility(View.VISIBLE);
            } else {
                fabCampaignUserAssetsShowAudio.setVisibility(View.GONE);
            }

        } else {
            fabCampaignUserAssetsShowVideo.setVisibility(View.GONE);
            fabCampaignUserAssetsShowAudio.setVisibility(View.GONE);
        }
    }

    private void initListeners() {

        // Dismisses first, then reports "ok" so the caller can react to the dialog having closed.
        ivCampaignUserAssetsShowBack.setOnClickListener(view -> {
            dismiss();
            if (returning != null) {
                returning.return_value("ok");
            }
        });

        btCampaignUserAssetsShowProfile.setOnClickListener(view -> {
            Log.d("MyCustomBottomSheet", "showNiceGuyIntroduction (btProfile clicked) user_id : " + userId);
            // Opens the user's profile in its own dialog, passing the same user id this dialog
            // received.
            ProfileShowDialogFragment profileShowDialogFragment = new ProfileShowDialogFragment();
            profileShowDialogFragment.show(requireActivity().getSupportFragmentManager(), "ProfileShowDF");
            //send the user id to the fragment
            Bundle arguments = new Bundle();
            arguments.putString("user_id", "" + userId);
            profileShowDialogFragment.setArguments(arguments);
        });

        btCampaignUserAssetsShowContact.setOnClickListener(view -> {
            //check the userMobileNumber
            if (!Objects.equals(contactMobile, "-1")) {
                if (!Objects.equals(contactMobile, "")) {
                    if (contactMobile != null) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + contactMobile));
                        requireActivity().startActivity(intent);
                        return;

                    }
                }
            }
            // Reached for any missing number, showing a one-button bottom sheet whose callback
            // does nothing, so OK just closes it.
            MyCustomBottomSheet.showOk(mContext,
                    mContext.getResources().getString(R.string.empty_contact_mobile),
                    mContext.getResources().getString(R.string.ok),
                    new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            return null;
                        }
                    });
        });

        //fab audio
        fabCampaignUserAssetsShowAudio.setOnClickListener(view -> {
            // The folder segment is derived from the present file name in the same way as the
            // photo folder; this button is only visible when a file type was found, so
            // userPresentFile is non-null here.
            String urllink = "https://appserver.example/presents/" + MyConvertors.convertFileNameToUrl(userPresentFile) + "/" + userPresentFile;
            Bundle arguments = new Bundle();
            PlayerViewDialogFragment playerViewDialogFragment = new PlayerViewDialogFragment();
            playerViewDialogFragment.show(requireActivity().getSupportFragmentManager(), "PlayerViewDF");
            arguments.putString("mediaUrl", urllink);
            playerViewDialogFragment.setArguments(arguments);
        });

        //fab video
        fabCampaignUserAssetsShowVideo.setOnClickListener(view -> {
            // Builds the same URL as the audio button; both open the same player dialog, and only
            // the file differs.
            String urllink = "https://appserver.example/presents/" + MyConvertors.convertFileNameToUrl(userPresentFile) + "/" + userPresentFile;
            Bundle arguments = new Bundle();
            PlayerViewDialogFragment playerViewDialogFragment = new PlayerViewDialogFragment();
            playerViewDialogFragment.show(requireActivity().getSupportFragmentManager(), "PlayerViewDF");
            arguments.putString("mediaUrl", urllink);
            playerViewDialogFragment.setArguments(arguments);
        });
    }

    //-------------------------------------------------------------------------- getAllUserCampaignAssets

    private void getAllUserCampaignAssets(String campaignId) {
        // Sends campaign_id and user_id as multipart form fields with no extra headers, and tags
        // the request "GET_ASSETS_DATA" so the callback's switch can route the reply.
        Map<String, String> params = new HashMap<String, String>();
        params.put("campaign_id", campaignId);
        params.put("user_id", userId);
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                "https://appserver.example/api/assets/get_all_campaign_assets_by_user_id", null, params, "GET_ASSETS_DATA");
        // Shown after the request is queued; notifySuccess and notifyError both hide it, so every
        // reply, good or bad, ends the spinner.
        new MyErrorController(mContext).showProgressbar();
    }

    //-------------------------------------------------------------------------- VolleyCallBackListener

    void initVolleyCallback() {
        // Anonymous callback reads the fragment's fields when a reply arrives, so it relies on
        // onCreateView having bound the views before then.
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String tag) {

                // Tags with no matching case fall through silently.
                switch (tag) {
                    case "GET_ASSETS_DATA":
                        Log.i("GET_ASSETS_DATA", "notifySuccess : " + response);
                        new MyErrorController(mContext).hideProgressbar();

                        // Only the exact text "[]" counts as no assets and hides the section; any
                        // other reply, even "[ ]" with a space, goes to the parser.
                        if (!Objects.equals(response, "[]")) {
                            //setup recycler adapter
                            campaignUserAssetsShowAdapter = new CampaignUserAssetsShowAdapter
                                    (getContext(), new ArrayList<>(), campaignId, albumId);
                            llCampaignUserAssetsShow.setVisibility(View.VISIBLE);
                            rvCampaignUserAssetsShow.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
                            rvCampaignUserAssetsShow.setAdapter(campaignUserAssetsShowAdapter);

                            //setup the parsing data for recycler
                            campaignAssets = new CampaignAssetParser().parseJson(response);
                            campaignUserAssetsShowAdapter.replaceData(campaignAssets);

                        } else {
                            llCampaignUserAssetsShow.setVisibility(View.GONE);
                        }
                        break;
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                // On error the asset section keeps whatever visibility the layout gave it; only
                // the progress bar is cleared.
                Log.i(TAG, "notifyError: " + error);
                new MyErrorController(mContext).hideProgressbar();
            }

            // This dialog asks for text only, so bitmap deliveries are given an empty body.
            @Override
            public void deliverImageResponse(Bitmap bitmap, String tag) {

            }
        };
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the dialog exists, so its window can take the enter and exit animation style;
        // requireNonNull throws if the fragment is not shown as a dialog.
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations
                = R.style.DialogAnimation;
    }


}
