/*
 * Shows a bottom sheet with a user's name, role and photo, parsed from a JSON response that
 * newInstance stores in the arguments. onCreate parses it into mUserData, and onCreateView shows
 * only the first user, hiding the role when it is "-1". The photo comes from a path built from the
 * file name, or from a default users image when the file name can't be converted.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import ir.renrevex.main.R;
import ir.renrevex.main.models.CurrentUser;
import ir.renrevex.main.parsers.CurrentUserParser;

import java.util.ArrayList;
import java.util.Objects;

public class MyRoleInfo extends BottomSheetDialogFragment {

    /**
     * Stays null when no arguments were set, and onCreateView then fails on the get below.
     */
    ArrayList<CurrentUser> mUserData;
    private final String TAG = "MyRoleInfoBS";

    SharedPreferences pref;

    public MyRoleInfo() {
        // Required empty public constructor
    }



    /**
     * The response is kept in the arguments and parsed in onCreate, so each instance shows its own
     * user, also one the system rebuilds through the empty constructor.
     */
    public static MyRoleInfo newInstance(String response) {
        MyRoleInfo fragment = new MyRoleInfo();
        Bundle args = new Bundle();
        args.putString("response", response);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.BottomSheetDialogStyle);
        if (getArguments() != null)
            mUserData = new CurrentUserParser().parseJson(getArguments().getString("response"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.bottom_sheet_role_info, container, false);

        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);

        // The parsed list must hold at least one user; only the first one is shown.
        String full_name = mUserData.get(0).getFull_name();
        String role_fa = mUserData.get(0).getRole_fa();
        String role_fileName = mUserData.get(0).getPhoto();
        TextView tv_ri_user_name = v.findViewById(R.id.tv_ri_user_name);
        TextView tv_ri_user_role = v.findViewById(R.id.tv_ri_user_role);
        ImageView iv_ri_user_image = v.findViewById(R.id.iv_ri_user_image);

        tv_ri_user_name.setText(full_name);
        // A role of "-1" means there is no role to show, so its text view is hidden.
        if(!Objects.equals(role_fa, "-1"))
            tv_ri_user_role.setText(role_fa);
        else tv_ri_user_role.setVisibility(View.GONE);

        // create a thumbnail request builder that shrinks the full size image to 5% of its size
        RequestBuilder<Drawable> thumbnailRequest = Glide
                .with(requireContext())
                .asDrawable()
                .sizeMultiplier(0.05f);

        // A result of "-1" means no folder could be derived, so the default users image is loaded
        // instead.
        String fileName = MyConvertors.convertFileNameToUrl(role_fileName);
        String role_photo_url;
        if(!Objects.equals(fileName, "-1"))
            role_photo_url = "https://app.example/photos/" + fileName + "/" + role_fileName;
        else role_photo_url = "https://app.example/photos/FX/users.png";
        // A 5% thumbnail of the same URL appears first, then the full image, decoded at 150 by
        // 150, centre-cropped and cached on disk in every form.
        Glide
                .with(requireContext())
                .load(role_photo_url)
                .thumbnail(thumbnailRequest.load(role_photo_url))
                .override(150, 150)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(iv_ri_user_image);

        return v;
    }
}
