package ir.renrevex.main.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import ir.renrevex.main.R;

import java.util.Objects;

/**
 * Bottom sheet that shows a user's name, role, phone and photo, and opens the dialer when the
 * phone row is tapped.
 */
public class MyPrivateContactInfo extends BottomSheetDialogFragment {
    private final String TAG = "MyBriefContactInfo";
    SharedPreferences pref;
    /**
     * The display data is held in static fields, not in fragment arguments. A later newInstance
     * call replaces it for every instance, and a sheet rebuilt through the no-argument constructor
     * sees whatever values were last set.
     */
    private static long userId;
    private static String userName;
    private static String roleFa;
    private static String mobile;
    private static String userImage;

    public MyPrivateContactInfo() {
    }

    /**
     * Stores the values first and then creates the fragment. onCreateView reads the static fields,
     * so they must be set before the sheet is shown.
     */
    public static MyPrivateContactInfo newInstance(long user_id, String user_name, String role_fa, String explicit_phone, String user_image) {
        userId = user_id;
        userName = user_name;
        roleFa = role_fa;
        mobile = explicit_phone;
        userImage = user_image;
        return new MyPrivateContactInfo();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.BottomSheetDialogStyle);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_private_contact_info, container, false);

        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);

        TextView tv_bci_user_name = view.findViewById(R.id.tv_bci_user_name);
        TextView tv_bci_user_role = view.findViewById(R.id.tv_bci_user_role);
        TextView tv_bci_mobile = view.findViewById(R.id.tv_bci_mobile);
        ImageView iv_bci_user_image = view.findViewById(R.id.iv_bci_user_image);
        LinearLayoutCompat ll_bci_mobile = view.findViewById(R.id.ll_bci_mobile);

        tv_bci_user_name.setText(userName);

        // "-1" means no value: the role text is hidden, or for the phone the whole row is hidden.
        if (!Objects.equals(roleFa, "-1"))
            tv_bci_user_role.setText(roleFa);
        else
            tv_bci_user_role.setVisibility(View.GONE);

        if (!Objects.equals(mobile, "-1"))
            tv_bci_mobile.setText(mobile);
        else
            ll_bci_mobile.setVisibility(View.GONE);

        // A placeholder at 5% of the full size is shown while the full image loads.
        RequestBuilder<Drawable> requestBuilder = Glide.with(requireContext())
                .asDrawable()
                .sizeMultiplier(0.05f);

        String file_code = MyConvertors.convertFileNameToUrl(userImage);
        String image_url;
        // When the converter returns "-1", a fixed default picture is loaded in place of the
        // user's photo.
        if (!Objects.equals(file_code, "-1"))
            image_url = "https://media-host.example/photos/" + file_code + "/" + userImage;
        else
            image_url = "https://media-host.example/photos/FX/users.png";

        Glide.with(requireContext())
                .load(image_url)
                .thumbnail(requestBuilder.load(image_url))
                .override(150, 150)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(iv_bci_user_image);

        // The listener is on the row, so the dialer can open only when a phone number was given
        // and the row is visible.
        ll_bci_mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in, so no call-phone
                // permission is needed.
                Intent i = new Intent(Intent.ACTION_DIAL);
                i.setData(Uri.parse("tel:" + mobile));
                startActivity(i);
            }
        });

        return view;
    }
}
