/*
 * Shows staff members as RecyclerView cards with a photo, full name and role, plus three buttons
 * that open dialogs for that person's tickets, private contact details and profile. The
 * constructor casts its context to AppCompatActivity, and that activity is used later for shared
 * preferences and for the fragment manager that shows each dialog. onBindViewHolder fills one card
 * from dataList at the bound position, and setImage loads the photo through Glide unless the
 * in-memory LRU cache already holds a bitmap for that user id. The size field is what the
 * RecyclerView sees as the item count, so replaceData must update it together with dataList.
 */
package ir.renrevex.main.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.renrevex.main.R;
import ir.renrevex.main.dialogs.ProfileShowDialogFragment;
import ir.renrevex.main.dialogs.UserTicketsDialogFragment;
import ir.renrevex.main.models.CurrentUser;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyPrivateContactInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class StaffAdapter extends RecyclerView.Adapter<StaffAdapter.MyViewHolder> {

    /**
     * Used as the log tag and also sent as the "from" argument to every dialog this adapter opens.
     */
    private final String TAG = "StaffAdp";

    /**
     * Returned by getItemCount; the constructor and replaceData set it to dataList's size so the
     * two never disagree.
     */
    private int size = 0;
    List<CurrentUser> dataList;
    Context mContext;
    AppCompatActivity activity;
    SharedPreferences pref;
    /**
     * LRU bitmap cache keyed by the user id narrowed to int; a hit skips the network load in
     * setImage.
     */
    LruCache<Integer, Bitmap> imageCash;
    String staffDataString;

    /**
     * Each holder keeps one inflated dialog_item_staff card and its views, so binding does no
     * findViewById lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        CardView cv_staff_item;
        ImageView iv_staff_item_photo;
        TextView tv_staff_item_name, tv_staff_item_role;
        CardView cFab_staff_item_tickets, cFab_staff_item_contact, cFab_staff_item_profile;

        public MyViewHolder(View view) {
            super(view);
            // Runs once per created holder and writes the adapter-wide pref field, so it depends
            // on activity having been set in the constructor.
            pref = activity.getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);

            cv_staff_item = view.findViewById(R.id.cv_staff_item);
            iv_staff_item_photo = view.findViewById(R.id.iv_staff_item_photo);
            tv_staff_item_name = view.findViewById(R.id.tv_staff_item_name);
            tv_staff_item_role = view.findViewById(R.id.tv_staff_item_role);

            cFab_staff_item_tickets = view.findViewById(R.id.cFab_staff_item_tickets);
            cFab_staff_item_contact = view.findViewById(R.id.cFab_staff_item_contact);
            cFab_staff_item_profile = view.findViewById(R.id.cFab_staff_item_profile);
        }
    }

    /**
     * A context that is not an AppCompatActivity throws ClassCastException here. A non-empty list
     * is kept by reference, so later replaceData calls also change the caller's list; a null or
     * empty list is swapped for a new ArrayList.
     */
    public StaffAdapter(Context context, String staffDataString, List<CurrentUser> dataList) {
        this.mContext = context;
        this.activity = (AppCompatActivity) context;
        this.staffDataString = staffDataString;
        // maxMemory is in bytes, so this is KiB. LruCache counts entries unless sizeOf is
        // overridden, so a 256 MiB heap gives 262144 / 32 = 8192 cached bitmaps.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024);
        imageCash = new LruCache<Integer, Bitmap>(cacheSize / 32);
        if (dataList != null && !dataList.isEmpty()) {
            this.dataList = dataList;
            this.size = dataList.size();
        } else {
            this.dataList = new ArrayList<>();
            this.size = 0;
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.dialog_item_staff, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

        // Skips the image load when the list is empty, although the following lines still index
        // dataList by position.
        if (dataList.size() != 0) {
            setImage(holder, position, dataList.get(position).getPhoto());
        }

        holder.tv_staff_item_name.setText(dataList.get(position).getFull_name());
        holder.tv_staff_item_role.setText(dataList.get(position).getRole_fa());

        // Opens the ticket list for this staff member, passing "staff_tickets" as the usage and
        // the user's id and name. The bundle is attached after show(), which works because show()
        // only schedules the fragment transaction.
        holder.cFab_staff_item_tickets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserTicketsDialogFragment fragmentTabbed = new UserTicketsDialogFragment();
                fragmentTabbed.show(activity.getSupportFragmentManager(), "UserTicketsDF");
                Bundle bundle = new Bundle();
                bundle.putString("from", TAG);
                bundle.putString("usage", "staff_tickets");
                bundle.putLong("staff_user_id", dataList.get(position).getId());
                bundle.putString("staff_name", dataList.get(position).getFull_name());
                fragmentTabbed.setArguments(bundle);
                Log.i(TAG, "cFab_staff_item_tickets    staff_user_id : " + dataList.get(position).getId());
            }
        });

        holder.cFab_staff_item_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The contact sheet receives the id, name, role, phone and photo file name
                // directly as factory arguments rather than in a Bundle.
                MyPrivateContactInfo.newInstance(
                        dataList.get(position).getId(),
                        dataList.get(position).getFull_name(),
                        dataList.get(position).getRole_fa(),
                        dataList.get(position).getPhone(),
                        dataList.get(position).getPhoto()
                ).show(activity.getSupportFragmentManager(), "privateContactInfoBS");
            }
        });

        // The profile dialog expects user_id as a String, so the long id is concatenated with ""
        // (for example 42 becomes "42").
        holder.cFab_staff_item_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProfileShowDialogFragment fragmentTabbed = new ProfileShowDialogFragment();
                fragmentTabbed.show(activity.getSupportFragmentManager(), "ProfileShowFragment");
                Bundle bundle = new Bundle();
                bundle.putString("user_id", dataList.get(position).getId() + "");
                bundle.putString("from", TAG);
                fragmentTabbed.setArguments(bundle);
                Log.d(TAG, "holder.cFab_staff_item_profile user_id : " + dataList.get(position).getId());
            }
        });

    }

    /**
     * Uses a cached bitmap when one exists. Otherwise it builds a URL and lets Glide load a 50x50
     * center-cropped image, first showing a thumbnail at 5% of that size.
     */
    private void setImage(@NonNull MyViewHolder holder, int position, String photo) {
        RequestBuilder<Drawable> thumbnailRequest = Glide
                .with(mContext)
                .asDrawable()
                .sizeMultiplier(0.05f);
        Bitmap cachedBitmap = imageCash.get((int) dataList.get(position).getId());
        if (cachedBitmap != null) {
            holder.iv_staff_item_photo.setImageBitmap(cachedBitmap);
        } else {
            String photoFolder = MyConvertors.convertFileNameToUrl(photo);
            String photoUrl;
            // MyConvertors returning "-1" means no folder could be derived from the photo name, so
            // the image falls back to a PNG named after the user's subject_en.
            if (!Objects.equals(photoFolder, "-1"))
                photoUrl = "https://media.example/photos/" + photoFolder + "/" + photo;
            else
                photoUrl = "https://media.example/photos/FX/" + dataList.get(position).getSubject_en() + ".png";

            // DiskCacheStrategy.ALL keeps both the original and the resized image on disk, so
            // rebinding the same card reloads from disk instead of the network.
            Glide.with(mContext).load(photoUrl)
                    .thumbnail(thumbnailRequest.load(photoUrl))
                    .override(50, 50)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(holder.iv_staff_item_photo);
        }
    }

    @Override
    public int getItemCount() {
        return size;
    }

    @Override
    public long getItemId(int position) {
        // The RecyclerView item id is the staff member's own id, not the position.
        return (dataList.get(position)).getId();
    }

    /**
     * Clears dataList and copies the new items into it, then resets size and redraws every card.
     */
    public void replaceData(List<CurrentUser> data) {
        dataList.clear();
        dataList.addAll(data);
        this.size = dataList.size();
        notifyDataSetChanged();
    }

}
