/*
 * Shows one user's contact details in a bottom sheet, built from a JSON string that
 * CurrentUserParser turns into a list whose first entry is used. newInstance() parses the string
 * into the shared static list and also keeps it in the arguments, and onCreateView() parses it
 * again, reads the viewer's role and ad permission from the "loginSharePref" preferences, then
 * fills or hides each row, loads the photo with Glide and wires the click handlers. Taps on a
 * number open the dialer, the name or photo open the user's profile, the terms link opens the full
 * text, and the button opens a chooser of the user's ad lists.
 */
package ir.renrevex.main.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ir.renrevex.main.R;
import ir.renrevex.main.dialogs.ProfileShowDialogFragment;
import ir.renrevex.main.dialogs.UserAssetsDialogFragment;
import ir.renrevex.main.dialogs.UserCampaignsDialogFragment;
import ir.renrevex.main.dialogs.UserForumsDialogFragment;
import ir.renrevex.main.dialogs.UserFreelanceAdsDialogFragment;
import ir.renrevex.main.dialogs.UserHiringsDialogFragment;
import ir.renrevex.main.dialogs.UserNeedsDialogFragment;
import ir.renrevex.main.dialogs.UserProjectsDialogFragment;
import ir.renrevex.main.models.CurrentUser;
import ir.renrevex.main.parsers.CurrentUserParser;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.Callable;

public class MyContactInfo extends BottomSheetDialogFragment {

    /**
     * Log tag, used only by the Log call in openChooseAdBS().
     */
    private final String TAG = "MyContactInfoBS";
    /**
     * Login preferences, read in onCreateView(); they supply the viewer's role code and the
     * can_see_user_ads flag.
     */
    SharedPreferences pref;
    /**
     * The viewing user's role code, "-1" when none is stored; only "11" makes the viewer an admin.
     */
    String currentUserRoleCode;
    /**
     * Static, so it is shared by every instance. Set by newInstance() and parsed again from the
     * arguments in onCreateView(), so it is present after the fragment is recreated.
     */
    static ArrayList<CurrentUser> mUserData;


    public MyContactInfo() {
        // Required empty public constructor
    }

    /**
     * Parsing here fills the static list at once, and the raw string also goes into the arguments
     * under "user_data" so onCreateView() can parse it again. The string must parse to at least
     * one user, since onCreateView() reads entry 0.
     */
    public static MyContactInfo newInstance(String userDataStr) {
        CurrentUserParser parser = new CurrentUserParser();
        mUserData = parser.parseJson(userDataStr);
        MyContactInfo fragment = new MyContactInfo();
        Bundle args = new Bundle();
        args.putString("user_data", userDataStr);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle() takes effect because it runs before the dialog is created, which happens
        // after onCreate(); it applies the bottom sheet theme.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomSheetDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated without attaching to the container; the returned view is added by the
        // framework.
        View view = inflater.inflate(R.layout.bottom_sheet_contact_info, container, false);
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        // A missing role code defaults to "-1", which is not "11", so a viewer without a stored
        // role is never treated as admin.
        currentUserRoleCode = pref.getString("role_code", "-1");
        boolean isAdmin = currentUserRoleCode.equals("11");

        // The arguments take priority over the static list, so the sheet shows the data it was
        // built with even if another instance's newInstance() has since replaced the shared list.
        // Without arguments the static list is used as it stands.
        if (getArguments() != null && getArguments().getString("user_data") != null) {
            mUserData = new CurrentUserParser().parseJson(getArguments().getString("user_data"));
        }
        // Every field comes from entry 0; an empty list throws IndexOutOfBoundsException here.
        String phone = mUserData.get(0).getPhone();
        String fullName = mUserData.get(0).getFull_name();
        String inquiryId = mUserData.get(0).getInquiry_id();
        String contactMobile = mUserData.get(0).getContact_mobile();
        String contactPhoneCode = mUserData.get(0).getContact_phone_code();
        String contactPhone = mUserData.get(0).getContact_phone();
        String contactPhoneLocal = mUserData.get(0).getContact_phone_local();
        String contactEmail = mUserData.get(0).getEmail();
        String socialNetworks = mUserData.get(0).getSocial_networks();
        String contactTerms = mUserData.get(0).getContact_terms();
        String photoName = mUserData.get(0).getPhoto();
        String roleCode = mUserData.get(0).getRole_code();
        // True for any role outside 21, 22 and 23; roleCode must be non-null or equals() throws.
        // Example: role "22" gives false, role "11" gives true.
        boolean isAnotherRole = !roleCode.equals("21") && !roleCode.equals("22") && !roleCode.equals("23");

        // Defaults to false, so the ads button stays hidden unless the stored flag is true.
        boolean canSeeUserAds = pref.getBoolean("can_see_user_ads", false);


        TextView tv_registering_phone = view.findViewById(R.id.tv_ci_registering_phone);
        TextView tv_full_name = view.findViewById(R.id.tv_ci_user_name);
        TextView tv_inquiry_id = view.findViewById(R.id.tv_ci_inquiry_id);
        TextView tv_contact_mobile = view.findViewById(R.id.tv_ci_mobile);
        TextView tv_contact_phone_code = view.findViewById(R.id.tv_ci_phone_code);
        TextView tv_contact_phone_code_dash = view.findViewById(R.id.tv_ci_phone_code_dash);
        TextView tv_contact_phone = view.findViewById(R.id.tv_ci_phone);
        TextView tv_contact_phone_local = view.findViewById(R.id.tv_ci_phone_local);
        TextView tv_contact_email = view.findViewById(R.id.tv_ci_email);
        TextView tv_contact_social_networks = view.findViewById(R.id.tv_ci_social);
        TextView tv_contact_terms = view.findViewById(R.id.tv_ci_terms);
        TextView tv_contact_terms_more = view.findViewById(R.id.tv_ci_terms_more);
        TextView tv_nothing = view.findViewById(R.id.tv_ci_nothing);
        ImageView iv_user_image = view.findViewById(R.id.iv_ci_user_image);
        FloatingActionButton fab_userAds = view.findViewById(R.id.fab_ads);

        LinearLayoutCompat ll_contact_mobile = view.findViewById(R.id.ll_ci_mobile);
        LinearLayoutCompat ll_contact_phone = view.findViewById(R.id.ll_ci_phone);
        LinearLayoutCompat ll_contact_phone_local = view.findViewById(R.id.ll_ci_phone_local);
        LinearLayoutCompat ll_contact_email = view.findViewById(R.id.ll_ci_email);
        LinearLayoutCompat ll_contact_social_networks = view.findViewById(R.id.ll_ci_social);
        LinearLayoutCompat ll_contact_terms = view.findViewById(R.id.ll_ci_terms);


        // Only admins see the registration phone; its digits go through
        // MyConvertors.convertNumberEnToDistinctNumberFa() before display.
        if (isAdmin) {
            tv_registering_phone.setVisibility(View.VISIBLE);
            tv_registering_phone.setText(MyConvertors.convertNumberEnToDistinctNumberFa(phone));
        } else {
            tv_registering_phone.setVisibility(View.GONE);
        }

        // The ads button needs both the viewer's permission and a shown user with role 21, 22 or
        // 23. Example: a viewer with the flag looking at a role "11" user gets no button.
        if (canSeeUserAds && !isAnotherRole) {
            fab_userAds.setVisibility(View.VISIBLE);
        } else {
            fab_userAds.setVisibility(View.GONE);
        }

        // "-1" marks a field that has no value
        tv_full_name.setText(fullName);
        // Objects.equals() tolerates null, so a null field does not match "-1" and its view stays
        // visible rather than being hidden.
        if (!Objects.equals(inquiryId, "-1")) {
            tv_inquiry_id.setText(inquiryId);
        } else {
            tv_inquiry_id.setVisibility(View.GONE);
        }

        // Hiding the whole row rather than just the text also removes the row's click target.
        if (!Objects.equals(contactMobile, "-1")) {
            tv_contact_mobile.setText(contactMobile);
        } else {
            ll_contact_mobile.setVisibility(View.GONE);
        }

        // A missing code hides only its own text and dash, not the phone row, so a number without
        // a code still shows.
        if (!Objects.equals(contactPhoneCode, "-1")) {
            tv_contact_phone_code.setText(contactPhoneCode);
        } else {
            tv_contact_phone_code.setVisibility(View.GONE);
            tv_contact_phone_code_dash.setVisibility(View.GONE);
        }
        if (!Objects.equals(contactPhoneLocal, "-1")) {
            tv_contact_phone_local.setText(contactPhoneLocal);
        } else {
            ll_contact_phone_local.setVisibility(View.GONE);
        }
        if (!Objects.equals(contactPhone, "-1")) {
            tv_contact_phone.setText(contactPhone);
        } else {
            ll_contact_phone.setVisibility(View.GONE);
        }
        if (!Objects.equals(contactEmail, "-1")) {
            tv_contact_email.setText(contactEmail);
        } else {
            ll_contact_email.setVisibility(View.GONE);
        }
        if (!Objects.equals(socialNetworks, "-1")) {
            tv_contact_social_networks.setText(socialNetworks);
        } else {
            ll_contact_social_networks.setVisibility(View.GONE);
        }
        if (!Objects.equals(contactTerms, "-1")) {
            // MyConvertors.clipText() shortens the terms to 20, and the more link appears only
            // when the full text is longer than that. Example: 35 characters shows the clipped
            // text plus the link; exactly 20 shows no link.
            String terms = MyConvertors.clipText(contactTerms, 20);
            tv_contact_terms.setText(terms);
            if (contactTerms.length() > 20) {
                tv_contact_terms_more.setVisibility(View.VISIBLE);
            } else {
                tv_contact_terms_more.setVisibility(View.GONE);
            }
        } else {
            ll_contact_terms.setVisibility(View.GONE);
        }

        // Phone code is not checked. A user with only that set still gets the "nothing" message.
        if (Objects.equals(contactMobile, "-1")
                && Objects.equals(contactPhone, "-1")
                && Objects.equals(contactPhoneLocal, "-1")
                && Objects.equals(contactEmail, "-1")
                && Objects.equals(socialNetworks, "-1")
                && Objects.equals(contactTerms, "-1")) {
            tv_nothing.setVisibility(View.VISIBLE);
        } else {
            tv_nothing.setVisibility(View.GONE);
        }


        // Thumbnail request at 5% of the target size; it is loaded from the same URL below so a
        // small image can appear while the full one loads.
        RequestBuilder<Drawable> thumbnailRequest = Glide
                .with(requireContext())
                .asDrawable()
                .sizeMultiplier(0.05f);
        // MyConvertors.convertFileNameToUrl() yields the folder holding the photo, or "-1" when
        // there is none, in which case a default image is picked by the user's role.
        String userPhotoFolder = MyConvertors.convertFileNameToUrl(photoName);
        String imageUrl;
        if (!Objects.equals(userPhotoFolder, "-1")) {
            imageUrl = "https://app-host.example/photos/" + userPhotoFolder + "/" + photoName;
        } else {

            // Roles 21, 22 and 23 each map to a default image; role 21 and every other role share
            // users.png. Example: a role "23" user with no photo gets charities.png.
            switch (roleCode) {
                case "21":
                    imageUrl = "https://app-host.example/photos/FX/users.png";
                    break;
                case "22":
                    imageUrl = "https://app-host.example/photos/FX/companies.png";
                    break;
                case "23":
                    imageUrl = "https://app-host.example/photos/FX/charities.png";
                    break;
                default:
                    imageUrl = "https://app-host.example/photos/FX/users.png";
                    break;
            }
        }

        // override(150, 150) decodes at 150 by 150 pixels and centerCrop() fills that square;
        // DiskCacheStrategy.ALL keeps both the downloaded data and the resized result on disk.
        Glide.with(requireContext())
                .load(imageUrl)
                .thumbnail(thumbnailRequest.load(imageUrl))
                .override(150, 150)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(iv_user_image);


        // ACTION_DIAL only opens the dialer with the number filled in and needs no call
        // permission. The row is GONE when the mobile is "-1", so a tap never dials that marker.
        ll_contact_mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + contactMobile));
                startActivity(intent);

            }
        });

        ll_contact_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // The code is prefixed when present and dropped when it is "-1". Example: code
                // "021" and phone "1234567" give tel:0211234567; with code "-1" it is tel:1234567.
                String dialCode = Objects.equals(contactPhoneCode, "-1") ? "" : contactPhoneCode;
                intent.setData(Uri.parse("tel:" + dialCode + contactPhone));
                startActivity(intent);

            }
        });


        // Shows the unclipped terms; this link is visible only when they exceed 20 characters.
        tv_contact_terms_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContent(contactTerms);
            }
        });

        // The name and the photo both open the profile of the shown user, reading the id from
        // entry 0 of the static list at click time.
        tv_full_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProfileShowDf(mUserData.get(0).getId());
            }
        });

        iv_user_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProfileShowDf(mUserData.get(0).getId());
            }
        });

        // Visible only when the permission and role check above passed; opens a chooser of the
        // user's ad lists.
        fab_userAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChooseAdBS(mUserData.get(0).getId());
            }
        });


        return view;
    }

    /**
     * Offers seven ad types through MyCustomBottomSheet.showTenChoiceTexts(); the last three label
     * slots and the last three actions are null. Labels line up by position with the Callables
     * that follow, so asset is first and forum seventh. Each action opens the matching list dialog
     * with the user id as a long under "user_id" and "MyContactInfoBS" under "from".
     */
    private void openChooseAdBS(long userId) {
        Log.i(TAG, "openAdminTicketsBottomSheet()");

        String title = requireContext().getResources().getString(R.string.choose_ad_type);
        String assetLabel = requireContext().getResources().getString(R.string.asset);
        String freelanceAdLabel = requireContext().getResources().getString(R.string.freelanceAd);
        String projectLabel = requireContext().getResources().getString(R.string.project);
        String hiringLabel = requireContext().getResources().getString(R.string.hiring);
        String needLabel = requireContext().getResources().getString(R.string.need);
        String campaignLabel = requireContext().getResources().getString(R.string.campaign);
        String forumLabel = requireContext().getResources().getString(R.string.forum);
        // One Bundle is shared by all seven actions; each writes the same two keys with the same
        // values, so its contents do not depend on which choice is picked.
        final Bundle args = new Bundle();

        MyCustomBottomSheet.showTenChoiceTexts(getContext(),
                title,
                assetLabel,
                freelanceAdLabel,
                projectLabel,
                hiringLabel,
                needLabel,
                campaignLabel,
                forumLabel,
                null,
                null,
                null,
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        UserAssetsDialogFragment df = new UserAssetsDialogFragment();
                        df.show(requireActivity().getSupportFragmentManager(), "UserAssetsDF");//tag
                        args.putString("from", "MyContactInfoBS");
                        args.putLong("user_id", userId);
                        df.setArguments(args);
                        return null;
                    }
                },
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        UserFreelanceAdsDialogFragment df = new UserFreelanceAdsDialogFragment();
                        df.show(requireActivity().getSupportFragmentManager(), "UserFreelanceAdsDF");//tag
                        args.putString("from", "MyContactInfoBS");
                        args.putLong("user_id", userId);
                        df.setArguments(args);
                        return null;
                    }
                },
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        UserProjectsDialogFragment df = new UserProjectsDialogFragment();
                        df.show(requireActivity().getSupportFragmentManager(), "UserProjectsDF");//tag
                        args.putString("from", "MyContactInfoBS");
                        args.putLong("user_id", userId);
                        df.setArguments(args);
                        return null;
                    }
                },
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        UserHiringsDialogFragment df = new UserHiringsDialogFragment();
                        df.show(requireActivity().getSupportFragmentManager(), "UserHiringsDF");//tag
                        args.putString("from", "MyContactInfoBS");
                        args.putLong("user_id", userId);
                        df.setArguments(args);
                        return null;
                    }
                },
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        UserNeedsDialogFragment df = new UserNeedsDialogFragment();
                        df.show(requireActivity().getSupportFragmentManager(), "UserNeedsDF");//tag
                        args.putString("from", "MyContactInfoBS");
                        args.putLong("user_id", userId);
                        df.setArguments(args);
                        return null;
                    }
                },
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        UserCampaignsDialogFragment df = new UserCampaignsDialogFragment();
                        df.show(requireActivity().getSupportFragmentManager(), "UserCampaignsDF");//tag
                        args.putString("from", "MyContactInfoBS");
                        args.putLong("user_id", userId);
                        df.setArguments(args);
                        return null;
                    }
                },
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        UserForumsDialogFragment df = new UserForumsDialogFragment();
                        df.show(requireActivity().getSupportFragmentManager(), "UserForumsDF");//tag
                        args.putString("from", "MyContactInfoBS");
                        args.putLong("user_id", userId);
                        df.setArguments(args);
                        return null;
                    }
                },
                null,
                null,
                null);
    }

    /**
     * Opens the profile dialog; unlike the ad list dialogs, this one receives the user id as a
     * String under "user_id", built by concatenating the long with an empty string.
     */
    private void openProfileShowDf(long userId) {
        Bundle args = new Bundle();
        ProfileShowDialogFragment df = new ProfileShowDialogFragment();
        df.show(requireActivity().getSupportFragmentManager(), "ProfileShowDF");
        args.putString("user_id", userId + "");
        args.putString("from", "MyContactInfoBS");
        df.setArguments(args);

    }

    /**
     * Shows the full text in a plain dialog built from dialog_message_show_content; it is used for
     * the contact terms behind the more link.
     */
    private void showContent(String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = requireActivity().getLayoutInflater();
        // Inflated with a null root because the AlertDialog supplies its own container through
        // setView().
        View view1 = inflater.inflate(R.layout.dialog_message_show_content, null);
        builder.setView(view1);
        TextView textView = view1.findViewById(R.id.tv_dialog_message_show_content);
        textView.setText(content);
        AlertDialog alertDialog = builder.create();
        // A transparent ColorDrawable leaves only the inflated layout's own background visible.
        // getWindow() is non-null here because create() has already run.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
    }


}
