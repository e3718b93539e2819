/*
 * A bottom sheet that shows one user's profile: name, inquiry id, gender, birth year, city and
 * photo. newInstance puts the user's JSON string into the arguments, onCreate parses it into
 * mUserData, and onCreateView reads the first record into the views. Fields the server marks with
 * "-1" (or -1 for the year) are shown as "-" or hidden. The photo URL comes from the uploaded file
 * name, or from a default chosen by role code, and Glide loads it.
 */
package ir.renrevex.main.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import ir.renrevex.main.R;
import ir.renrevex.main.models.CurrentUser;
import ir.renrevex.main.parsers.CurrentUserParser;

import java.util.ArrayList;
import java.util.Objects;

public class MyPersonalInfo extends BottomSheetDialogFragment {

    private final String TAG = "MyPersonalInfoBS";

    /**
     * Parsed in onCreate from the arguments that newInstance sets, so each instance has its own
     * user, also one the system rebuilds through the empty constructor.
     */
    ArrayList<CurrentUser> mUserData;

    SharedPreferences pref;

    /**
     * userData must be JSON that CurrentUserParser accepts; it is kept as a string in the
     * arguments and parsed only in onCreate.
     */
    public static MyPersonalInfo newInstance(String userData)
    {
        MyPersonalInfo fragment = new MyPersonalInfo();
        Bundle args = new Bundle();
        args.putString("user_data", userData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomSheetDialogStyle);
        // Fragment arguments are kept when the system recreates the fragment, so the same JSON is
        // parsed again after a rebuild.
        if (getArguments() != null)
            mUserData = new CurrentUserParser().parseJson(getArguments().getString("user_data"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.bottom_sheet_personal_info, container, false);

        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);

        // Every value comes from the first parsed record; any other records are not read.
        String userName = mUserData.get(0).getProfile_name();
        String inquiryId = mUserData.get(0).getInquiry_id();
        String genderCode = mUserData.get(0).getGender_code();
        String genderTitle = mUserData.get(0).getGender();
        long birthYear = mUserData.get(0).getBirth_year();
        String cityCode = mUserData.get(0).getCity_code();
        String cityTitle = mUserData.get(0).getCity();
        String userImage = mUserData.get(0).getPhoto();
        String roleCode = mUserData.get(0).getRole_code();

        TextView tvUserName = view.findViewById(R.id.tv_pi_user_name);
        TextView tvInquiryId = view.findViewById(R.id.tv_pi_inquiry_id);
        TextView tvGenderTitle = view.findViewById(R.id.tv_pi_gender);
        TextView tvBirthYear = view.findViewById(R.id.tv_pi_birth_year);
        TextView tvCityTitle = view.findViewById(R.id.tv_pi_city);
        ImageView ivUserImage = view.findViewById(R.id.iv_pi_user_image);

        tvUserName.setText(userName);

        // An inquiry id of "-1" hides its view entirely, while the other fields below show "-"
        // instead.
        if (!Objects.equals(inquiryId, "-1"))
            tvInquiryId.setText(inquiryId);
        else
            tvInquiryId.setVisibility(View.GONE);

        if (!Objects.equals(genderCode, "-1"))
            tvGenderTitle.setText(genderTitle);
        else
            tvGenderTitle.setText("-");

        // The year is a long with -1 meaning absent; for example, 1990 is turned into the string
        // "1990" and passed through MyConvertors.enToFa.
        if (birthYear != -1)
            tvBirthYear.setText(MyConvertors.enToFa("" + birthYear));
        else
            tvBirthYear.setText("-");

        if (!Objects.equals(cityCode, "-1"))
            tvCityTitle.setText(cityTitle);
        else
            tvCityTitle.setText("-");


        // Configure the image that user uploaded or if doesn't have photo put the default photo

        RequestBuilder<Drawable> requestBuilder = Glide.with(requireContext())
                // serve a scaled down version of our image while full size version of it is being downloaded.
                .asDrawable()
                .sizeMultiplier(0.05f);

        // Configure the path of user uploaded photo
        String userImageFinalPath = MyConvertors.convertFileNameToUrl(userImage);


        // If user have uploaded personal photo, we use his photo , otherwise we put the default photo.
        if (!Objects.equals(userImageFinalPath, "-1"))
            userImage = "https://app.example/photos/" + userImageFinalPath + "/" + userImage;
        else
            switch (roleCode) {
                case "22": // user is a company
                    userImage = "https://app.example/photos/FX/companies.png";
                    break;

                case "23": // user is a charity
                    userImage = "https://app.example/photos/FX/charities.png";
                    break;

                default: // user is a person
                    userImage = "https://app.example/photos/FX/users.png";
                    break;
            }

        // The thumbnail request loads the same URL; the full image is resized to 150x150 and
        // center-cropped, and DiskCacheStrategy.ALL caches both the source and the transformed
        // result.
        Glide.with(requireContext())
                .load(userImage)
                .thumbnail(requestBuilder.load(userImage))
                .override(150, 150)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(ivUserImage);

        return view;
    }


}
