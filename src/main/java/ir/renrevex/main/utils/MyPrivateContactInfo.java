/*
 * Shows a bottom sheet with one user's name, role, phone number and photo, and opens the dialer
 * with that number when the phone row is tapped. Values travel through newInstance into the
 * fragment arguments, onCreate copies them into fields, and onCreateView binds them to the
 * inflated layout. A role or phone equal to "-1" hides its view, and the photo URL is built from a
 * file code derived from the image name, with a default image as fallback.
 */
package ir.renrevex.main.utils;

import android.content.ActivityNotFoundException;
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

public class MyPrivateContactInfo extends BottomSheetDialogFragment {
    private final String TAG = "MyBriefContactInfo";
    SharedPreferences pref;
    /**
     * The display data is held in fragment arguments and copied into these fields in onCreate, so
     * each instance keeps its own values and a restored sheet gets them back.
     */
    private long userId;
    private String userName;
    private String roleFa;
    private String mobile;
    private String userImage;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; values
     * arrive through the newInstance arguments instead.
     */
    public MyPrivateContactInfo() {
    }

    /**
     * Creates the fragment and stores the values in its arguments. onCreate reads them back into
     * the fields before onCreateView uses them.
     */
    public static MyPrivateContactInfo newInstance(long user_id, String user_name, String role_fa, String explicit_phone, String user_image) {
        MyPrivateContactInfo fragment = new MyPrivateContactInfo();
        Bundle args = new Bundle();
        args.putLong("user_id", user_id);
        args.putString("user_name", user_name);
        args.putString("role_fa", role_fa);
        // The explicit_phone value is stored under "mobile", the key onCreate reads back.
        args.putString("mobile", explicit_phone);
        args.putString("user_image", user_image);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments the fields stay null and userId stays 0; since null is not "-1", the
        // role and phone views then stay visible with empty text.
        if (args != null) {
            userId = args.getLong("user_id");
            userName = args.getString("user_name");
            roleFa = args.getString("role_fa");
            mobile = args.getString("mobile");
            userImage = args.getString("user_image");
        }
        // setStyle takes effect only before the dialog is created, which calling it in onCreate
        // ensures.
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

        if (!Objects.equals(roleFa, "-1"))
            tv_bci_user_role.setText(roleFa);
        else
            tv_bci_user_role.setVisibility(View.GONE);

        // For the phone the whole row, including its click target, is hidden, so a "-1" number can
        // never be dialed.
        if (!Objects.equals(mobile, "-1"))
            tv_bci_mobile.setText(mobile);
        else
            ll_bci_mobile.setVisibility(View.GONE);

        // Decodes the image at 5% of its target size; used as the thumbnail below, it gives a
        // quick preview until the full load finishes.
        RequestBuilder<Drawable> requestBuilder = Glide.with(requireContext())
                .asDrawable()
                .sizeMultiplier(0.05f);

        String file_code = MyConvertors.convertFileNameToUrl(userImage);
        String image_url;
        // Any code other than "-1" becomes a path segment, so code AB with image p.jpg yields the
        // photos path AB/p.jpg on the media host.
        if (!Objects.equals(file_code, "-1"))
            image_url = "https://media-host.example/photos/" + file_code + "/" + userImage;
        else
            image_url = "https://media-host.example/photos/FX/users.png";

        // Loads at 150 by 150 pixels with center crop, caching both the original and the resized
        // image on disk.
        Glide.with(requireContext())
                .load(image_url)
                .thumbnail(requestBuilder.load(image_url))
                .override(150, 150)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(iv_bci_user_image);

        ll_bci_mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in and places no call;
                // if no app handles it, the exception is swallowed and the tap does nothing.
                Intent i = new Intent(Intent.ACTION_DIAL);
                i.setData(Uri.parse("tel:" + mobile));
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException ignored) {
                }
            }
        });

        return view;
    }
}
