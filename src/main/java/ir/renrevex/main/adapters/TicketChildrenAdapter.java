/*
 * Shows the messages of one ticket in a RecyclerView and draws each one as either a support-side
 * or a user-side bubble, based on the role code of the message's author. Binding goes through
 * MyViewHolder.bind, which picks the side first and then fills in the date, the description text
 * and colour, a link row and an image attachment loaded with Glide. The adapter-level fields hold
 * state that all holders share: the current user's role flags, read from shared preferences when a
 * holder is created; the role flags of the most recently bound agent message; and the avatar and
 * spinner of the last tapped item. Tapping an avatar sends a user lookup through VolleyService,
 * whose reply arrives in the callback built by initVolleyCallback and opens a role or contact
 * sheet. Tapping a link row opens a dialog chosen by the linked page's subject.
 */
package ir.renrevex.main.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.dialogs.AssetShowDialogFragment;
import ir.renrevex.main.dialogs.BlogShowDialogFragment;
import ir.renrevex.main.dialogs.CampaignShowDialogFragment;
import ir.renrevex.main.dialogs.ForumShowDialogFragment;
import ir.renrevex.main.dialogs.FreelanceAdShowDialogFragment;
import ir.renrevex.main.dialogs.HiringShowDialogFragment;
import ir.renrevex.main.dialogs.NeedShowDialogFragment;
import ir.renrevex.main.dialogs.ProfileShowDialogFragment;
import ir.renrevex.main.dialogs.ProjectShowDialogFragment;
import ir.renrevex.main.models.TicketChild;
import ir.renrevex.main.utils.MyContactInfo;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyImageUtils;
import ir.renrevex.main.utils.MyRoleInfo;
import ir.renrevex.main.utils.Returning;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class TicketChildrenAdapter extends RecyclerView.Adapter<TicketChildrenAdapter.MyViewHolder>  {

    /**
     * Log tag used by every log call in the adapter and its holders, including those inside the
     * anonymous listeners and the Volley callback.
     */
    private final String TAG = "TicketChildrenAdp";


    Context mContext;
    /**
     * The same object as mContext, cast in the constructor; its support fragment manager hosts
     * every dialog and bottom sheet opened from the items.
     */
    AppCompatActivity activity;
    Returning returning;
    VolleyService mVolleyService;
    /**
     * Assigned in each MyViewHolder constructor and read again in notifySuccess, which is only
     * reached after an avatar tap on a holder that already exists.
     */
    SharedPreferences pref;

    /**
     * Mirrors dataList.size() and is what getItemCount reports; the constructor, removeAllData and
     * replaceData each update it together with the list.
     */
    private int size = 0;
    /**
     * Holds either the caller's list by reference or a fresh list when the caller passed null or
     * an empty list.
     */
    List<TicketChild> dataList;
    long ticketId;
    String ticketStatus;

    /**
     * Role codes are compared as strings; 21, 22 and 23 are the only codes that make a person
     * count as non-agent, in both the current-user check and the message-author check.
     */
    String currentUserRoleCode;
    /**
     * Set from the author of the most recently bound agent message, so this value and the
     * ticket_agent_* flags depend on which items RecyclerView bound last, not on the item being
     * tapped.
     */
    String ticketAgentRoleCode;
    String ticketChildRoleCode;
    /**
     * The current_user_* flags are filled in each holder constructor, ticket_agent_* and
     * ticket_child_is_agent on each bind, and the referredTo* flags once in the constructor; the
     * holder's setters and getUserData read these shared values rather than per-item data.
     */
    boolean ticket_agent_is_admin,
            current_user_is_agent,
            ticket_agent_is_support_supervisor,
            ticket_agent_is_support_employee,
            current_user_is_support_supervisor,
            current_user_is_support_employee,
            ticket_child_is_agent,
            referredToInspection,
            referredToEvaluation,
            referredToTechnical,
            referredToEditor;

    Resources res;


    /**
     * Heap limit in kilobytes, taken once in the constructor and reused whenever setAttachment
     * builds a cache.
     */
    final int maxMemory;
    /**
     * Keyed by the message id narrowed to int; setAttachment replaces this instance with a new one
     * before each lookup.
     */
    LruCache<Integer, Bitmap> imageCash;

    /**
     * The last attachment URL built in setAttachment; setFullFit captures its own copy for each
     * holder's click listeners, so later overwrites don't change what an earlier listener opens.
     */
    String photoUrl;

    /**
     * Point at the avatar and spinner of the last tapped item; the avatar click listeners set them
     * right before getUserData, and both Volley callbacks use them to swap the two views back.
     */
    ImageView currentImageView;
    ProgressBar currentProgressBar;


    /**
     * The context must be an AppCompatActivity because it is cast to one for the fragment manager;
     * a plain Context fails here with ClassCastException.
     */
    public TicketChildrenAdapter(Context activity, List<TicketChild> dataList, long ticketId, String ticketStatus,
                                 boolean referredToInspection, boolean referredToEvaluation, boolean referredToTechnical,
                                 boolean referredToEditor,
                                 Returning returning) {
        this.mContext = activity;
        this.activity = (AppCompatActivity) activity;
        this.returning = returning;
        this.ticketId = ticketId;
        this.ticketStatus = ticketStatus;
        Log.d(TAG, "status : " + ticketStatus);
        this.referredToInspection = referredToInspection;
        this.referredToEvaluation = referredToEvaluation;
        this.referredToTechnical = referredToTechnical;
        this.referredToEditor = referredToEditor;

        this.res = mContext.getResources();


        // The callback must exist before VolleyService is built, because the service receives the
        // current mResultCallback reference; swapping these two lines would hand it null.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, this.mContext);


        // Example: a 256 MB heap limit gives 262144 here, so the cache limit below is 262144 / 8 =
        // 32768.
        maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        imageCash = new LruCache<>(maxMemory / 8);


        // A non-empty list is kept as it is, so later removeAllData and replaceData calls also
        // clear and refill the caller's list.
        if (dataList != null && !dataList.isEmpty()) {
            this.dataList = dataList;
            size = dataList.size();
        } else {
            this.dataList = new ArrayList<>();
            size = 0;
        }

    }



    /**
     * Starts a lookup for the author of the item at position, but only when the current user
     * counts as an agent or the last bound agent is a support supervisor or employee; otherwise
     * the tap does nothing. The avatar stays hidden and the spinner shown until notifySuccess or
     * notifyError reverses them, so currentImageView and currentProgressBar must already be set.
     */
    private void getUserData(int position) {
        Log.i(TAG, "getUserData");
        Log.i(TAG, "getUserData currentUserRoleCode : " + currentUserRoleCode);
        Log.i(TAG, "getUserData ticketAgentRoleCode : " + ticketAgentRoleCode);

        if (current_user_is_agent ||
                ticket_agent_is_support_employee ||
                ticket_agent_is_support_supervisor) {
            Map<String, String> param = new HashMap<>();
            param.put("id", "" + dataList.get(position).getUser_id());

            // Tagged GET_USER_DATA so the shared callback can route the reply; the author's user
            // id is sent as the id part.
            mVolleyService.sendVolleyMultiPartRequest(1, "https://app.example/api/users/get_user_by_id", null, param, "GET_USER_DATA");

            currentImageView.setVisibility(View.GONE);
            currentProgressBar.setVisibility(View.VISIBLE);

        }


    }


    @NonNull
    @Override
    public TicketChildrenAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself.
        View mView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.dialog_item_ticket_child, parent, false);

        return new TicketChildrenAdapter.MyViewHolder(mView);
    }


    @Override
    public void onBindViewHolder(@NonNull TicketChildrenAdapter.MyViewHolder holder, final int position) {

        // All binding is delegated to the holder, so its helper methods can reach the item's views
        // directly.
        holder.bind(position);

    }


    @Override
    public int getItemCount() {
        return size;
    }

    @Override
    public long getItemId(int position) {
        // Returns the message id from the model; it indexes dataList directly, so position must be
        // below size.
        return dataList.get(position).getId();
    }


    /**
     * Clears the shared list object, so a list passed to the constructor is emptied as well.
     */
    public void removeAllData() {
        dataList.clear();
        size = 0;
        notifyDataSetChanged();
    }

    /**
     * The clear runs before addAll, so newData must be a different list object from the one held;
     * passing the held list would leave the adapter empty.
     */
    public void replaceData(List<TicketChild> newData) {
        dataList.clear();
        dataList.addAll(newData);
        size = dataList.size();
        notifyDataSetChanged();
    }


    /**
     * Holds a support-side layout and a user-side layout in one item view and shows one of them
     * per bind; each side has its own date, description, link row, avatar, spinner and attachment.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayoutCompat ll_ticket_child_item_support,
                ll_ticket_child_item_user,
                ll_ticket_child_item_support_link,
                ll_ticket_child_item_user_link;

        TextView tv_ticket_child_item_support_created_at_fa,
                tv_ticket_child_item_user_created_at_fa,
                tv_ticket_child_item_support_description,
                tv_ticket_child_item_user_description,
                tv_ticket_child_item_support_link,
                tv_ticket_child_item_user_link;
        ImageView iv_ticket_child_item_user,
                iv_ticket_child_item_support,
                iv_ticket_child_item_support_attachment,
                iv_ticket_child_item_user_attachment;
        ProgressBar pb_ticket_child_item_user,
                pb_ticket_child_item_support;

        /**
         * Reads the logged-in user's role from shared preferences on every holder creation and
         * overwrites the adapter-wide current_user_* flags. When no role is stored the default
         * "-1" is used, and since "-1" is not 21, 22 or 23, a missing role counts as agent.
         */
        public MyViewHolder(View itemView) {
            super(itemView);

            pref = activity.getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
            currentUserRoleCode = pref.getString("role_code", "-1");
            current_user_is_agent = (!Objects.equals(currentUserRoleCode, "21") && !Objects.equals(currentUserRoleCode, "22") && !Objects.equals(currentUserRoleCode, "23"));
            current_user_is_support_supervisor = Objects.equals(currentUserRoleCode, "31");
            current_user_is_support_employee = Objects.equals(currentUserRoleCode, "32");


            ll_ticket_child_item_support = itemView.findViewById(R.id.ll_ticket_child_item_support);
            ll_ticket_child_item_user = itemView.findViewById(R.id.ll_ticket_child_item_user);
            tv_ticket_child_item_support_created_at_fa = itemView.findViewById(R.id.tv_ticket_child_item_support_created_at_fa);
            tv_ticket_child_item_user_created_at_fa = itemView.findViewById(R.id.tv_ticket_child_item_user_created_at_fa);
            tv_ticket_child_item_support_description = itemView.findViewById(R.id.tv_ticket_child_item_support_description);
            tv_ticket_child_item_user_description = itemView.findViewById(R.id.tv_ticket_child_item_user_description);
            tv_ticket_child_item_support_link = itemView.findViewById(R.id.tv_ticket_child_item_support_link);
            tv_ticket_child_item_user_link = itemView.findViewById(R.id.tv_ticket_child_item_user_link);
            ll_ticket_child_item_support_link = itemView.findViewById(R.id.ll_ticket_child_item_support_link);
            ll_ticket_child_item_user_link = itemView.findViewById(R.id.ll_ticket_child_item_user_link);
            iv_ticket_child_item_user = itemView.findViewById(R.id.iv_ticket_child_item_user);
            iv_ticket_child_item_support = itemView.findViewById(R.id.iv_ticket_child_item_support);
            pb_ticket_child_item_user = itemView.findViewById(R.id.pb_ticket_child_item_user);
            pb_ticket_child_item_support = itemView.findViewById(R.id.pb_ticket_child_item_support);
            iv_ticket_child_item_support_attachment = itemView.findViewById(R.id.iv_ticket_child_item_support_attachment);
            iv_ticket_child_item_user_attachment = itemView.findViewById(R.id.iv_ticket_child_item_user_attachment);

        }

        /**
         * An empty list skips all work and leaves the view as it was. Order matters here:
         * ticket_child_is_agent is set first because each setter below reads it to choose between
         * the support and user views.
         */
        public void bind(int position) {

            if (dataList.size() != 0) {

                ticketChildRoleCode = dataList.get(position).getUser_role_code();
                // Example: an author with code "22" is not an agent, so the user bubble shows; an
                // author with code "31" is an agent and also sets
                // ticket_agent_is_support_supervisor.
                ticket_child_is_agent = (!Objects.equals(ticketChildRoleCode, "21") && !Objects.equals(ticketChildRoleCode, "22") && !Objects.equals(ticketChildRoleCode, "23"));

                Log.d(TAG, "onBindViewHolder role_code: " + ticketChildRoleCode);
                Log.d(TAG, "onBindViewHolder user_is_agent: " + ticket_child_is_agent);


                if (ticket_child_is_agent) {

                    ticketAgentRoleCode = ticketChildRoleCode;
                    ticket_agent_is_admin = Objects.equals(ticketAgentRoleCode, "11");
                    ticket_agent_is_support_supervisor = Objects.equals(ticketAgentRoleCode, "31");
                    ticket_agent_is_support_employee = Objects.equals(ticketAgentRoleCode, "32");

                    // Only the visibility of the two containers is switched; the hidden side keeps
                    // whatever text and images an earlier bind put there.
                    ll_ticket_child_item_support.setVisibility(View.VISIBLE);
                    ll_ticket_child_item_user.setVisibility(View.GONE);

                } else {

                    ll_ticket_child_item_support.setVisibility(View.GONE);
                    ll_ticket_child_item_user.setVisibility(View.VISIBLE);

                }


                String createdAtFa = dataList.get(position).getCreated_at_fa();
                Log.d(TAG, "onBindViewHolder createdAtFa: " + createdAtFa);
                setCreatedAtFa(createdAtFa);


                String description = dataList.get(position).getDescription();
                Log.d(TAG, "onBindViewHolder description: " + description);
                setDescription(description, position);


                String linkedPageIntroduction = dataList.get(position).getLinked_page_introduction();
                Log.d(TAG, "onBindViewHolder description: " + linkedPageIntroduction);
                setLink(position, linkedPageIntroduction);


                String imageName = dataList.get(position).getAttachment();
                Log.d(TAG, "onBindViewHolder attachment : " + imageName);
                setAttachment(position, imageName);

                // position is captured at bind time; the listener passes it to getUserData, which
                // reads dataList when the tap happens.
                iv_ticket_child_item_user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        currentImageView = iv_ticket_child_item_user;
                        currentProgressBar = pb_ticket_child_item_user;

                        getUserData(position);

                    }
                });


                iv_ticket_child_item_support.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        currentImageView = iv_ticket_child_item_support;
                        currentProgressBar = pb_ticket_child_item_support;

                        getUserData(position);

                    }
                });

            }

        }


        /**
         * The date string is written as given, with no conversion, into the side chosen in bind.
         */
        private void setCreatedAtFa(String createdAtFa) {
            Log.i(TAG, "setCreatedAtFa");

            if (ticket_child_is_agent) {
                tv_ticket_child_item_support_created_at_fa.setText(createdAtFa);
            } else {
                tv_ticket_child_item_user_created_at_fa.setText(createdAtFa);
            }

        }


        /**
         * Converts the text with MyConvertors.enToFa and picks a colour from ticketStatus, the
         * referral flags and position. Agent-side examples: status "open" with referredToEditor
         * true stays black; status "closed" gets app_fourth_color at position 0 and black at
         * position 2. The user side only uses app_fourth_color when the ticket is closed and the
         * position is 0.
         */
        private void setDescription(String description, int position) {
            Log.i(TAG, "setDescription");
            Log.d("setDescription", "ticket status : " + ticketStatus);

            // "-1", "" and null all mean there is no description. In that case the text is
            // cleared and the colour of the description view is not changed.
            if (!Objects.equals(description, "-1") && !Objects.equals(description, "") && description != null) {

                if (ticket_child_is_agent) {
                    tv_ticket_child_item_support_description.setText(MyConvertors.enToFa(description));

                    // The first item is highlighted when the ticket is closed or referred while not open
                    if (!Objects.equals(ticketStatus, "closed")
                            && (!referredToInspection || Objects.equals(ticketStatus, "open")) && (!referredToEvaluation || Objects.equals(ticketStatus, "open")) && (!referredToTechnical || Objects.equals(ticketStatus, "open")) && (!referredToEditor || Objects.equals(ticketStatus, "open"))) {
                        tv_ticket_child_item_support_description.setTextColor(res.getColor(R.color.black));
                    } else if (position == 0) {

                        // Reached only when the ticket is closed, or a referral flag is set while
                        // the status isn't "open", and the item is the first in the list.
                        tv_ticket_child_item_support_description.setTextColor(res.getColor(R.color.app_fourth_color));

                    } else {
                        tv_ticket_child_item_support_description.setTextColor(res.getColor(R.color.black));
                    }


                } else {
                    tv_ticket_child_item_user_description.setText(MyConvertors.enToFa(description));

                    if (Objects.equals(ticketStatus, "closed")) {

                        if (position == 0) {
                            tv_ticket_child_item_user_description.setTextColor(res.getColor(R.color.app_fourth_color));
                        } else {
                            tv_ticket_child_item_user_description.setTextColor(res.getColor(R.color.black));
                        }

                    } else {

                        tv_ticket_child_item_user_description.setTextColor(res.getColor(R.color.black));
                    }

                }
            } else {
                // Both sides are cleared because this branch doesn't check which side is showing.
                tv_ticket_child_item_support_description.setText("");
                tv_ticket_child_item_user_description.setText("");
            }

        }


        /**
         * Shows the link row on the side chosen in bind when linkedPageIntroduction holds text,
         * treating "-1", "" and null as no link; in that case both rows are hidden. The intro text
         * is shown unconverted, unlike the description.
         */
        private void setLink(int position, String linkedPageIntroduction) {

            Log.i(TAG, "setLink");

            if (!Objects.equals(linkedPageIntroduction, "-1") && !Objects.equals(linkedPageIntroduction, "") && linkedPageIntroduction != null) {

                if (ticket_child_is_agent) {
                    ll_ticket_child_item_support_link.setVisibility(View.VISIBLE);
                    tv_ticket_child_item_support_link.setText(linkedPageIntroduction);
                } else {
                    ll_ticket_child_item_user_link.setVisibility(View.VISIBLE);
                    tv_ticket_child_item_user_link.setText(linkedPageIntroduction);
                }

            } else {
                ll_ticket_child_item_support_link.setVisibility(View.GONE);
                ll_ticket_child_item_user_link.setVisibility(View.GONE);
            }


            // Both listeners are set on every bind, even when the rows are hidden, and each reads
            // the subject and ids from dataList at click time for the captured position.
            ll_ticket_child_item_support_link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG, "tv_ticket_child_item_support_link   clicked");


                    openLinkedPage(dataList.get(position).getLinked_page_subject(),
                            dataList.get(position).getLinked_page_id(),
                            dataList.get(position).getLinked_page_user_id());

                }
            });


            ll_ticket_child_item_user_link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG, "tv_ticket_child_item_user_link   clicked");


                    openLinkedPage(dataList.get(position).getLinked_page_subject(),
                            dataList.get(position).getLinked_page_id(),
                            dataList.get(position).getLinked_page_user_id());
                }
            });

        }


        /**
         * Shows the item's image attachment on the chosen side. A bitmap found in the cache under
         * the message id is used directly. Otherwise the folder returned by
         * MyConvertors.convertFileNameToUrl decides: "-1" hides the view, and any other value
         * builds a URL from the folder and imageName, which is then loaded with Glide.
         */
        private void setAttachment(int position, String imageName) {
            Log.i(TAG, "setAttachment");


            imageCash = new LruCache<Integer, Bitmap>(maxMemory / 8);
            Bitmap cashBitmap = imageCash.get((int) dataList.get(position).getId());
            // The thumbnail request loads at 5 percent of full size and shows while the full image
            // loads; it is given the same URL in either branch below.
            RequestBuilder<Drawable> thumbnailRequest = Glide.with(mContext).asDrawable().sizeMultiplier(0.05f);


            if (cashBitmap != null) {


                Log.d(TAG, "setAttachment Image bitmap != null: " + dataList.get(position).getAttachment());
                Log.d(TAG, "setAttachment id bitmap != null: " + dataList.get(position).getId());


                if (ticket_child_is_agent) {

                    // In the cache path, an image name of "-1" hides the attachment view.
                    if (!Objects.equals(imageName, "-1")) {

                        Log.d(TAG, "setAttachment - agent user - imageName != -1 ");

                        iv_ticket_child_item_support_attachment.setImageBitmap(cashBitmap);

                    } else {

                        iv_ticket_child_item_support_attachment.setVisibility(View.GONE);

                    }

                } else {
                    if (!Objects.equals(imageName, "-1")) {

                        Log.d(TAG, "setAttachment - NOT agent user - imageName != -1 ");

                        iv_ticket_child_item_user_attachment.setImageBitmap(cashBitmap);

                    } else {

                        iv_ticket_child_item_user_attachment.setVisibility(View.GONE);

                    }

                }


            } else {

                Log.d(TAG, "setAttachment Image bitmap = null: " + dataList.get(position).getAttachment());
                Log.d(TAG, "setAttachment id bitmap = null: " + dataList.get(position).getId());



                String imagePath = MyConvertors.convertFileNameToUrl(dataList.get(position).getAttachment());
                Log.d(TAG, "setAttachment photoPath : " + imagePath);



                if (!Objects.equals(imagePath, "-1")) {

                    // Example: a folder of "a/b" and an imageName of "x.jpg" give the photos base
                    // followed by "a/b/x.jpg".
                    photoUrl = "https://app.example/photos/" + imagePath + "/" + imageName;

                    Log.d(TAG, "setAttachment imagePath != -1 " + "and imageUrl : " + photoUrl);

                    // Registers the full-view click listeners for this URL on both attachment
                    // views before the image starts loading.
                    setFullFit(photoUrl);

                    if (ticket_child_is_agent) {
                        iv_ticket_child_item_support_attachment.setVisibility(View.VISIBLE);
                        // Loads into a 150 by 150 target with centre crop and caches both source
                        // and resized data on disk, so binding the same URL again can be served
                        // from Glide's cache.
                        Glide
                                .with(mContext)
                                .load(photoUrl)
                                .thumbnail(thumbnailRequest.load(photoUrl))
                                .override(150, 150)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .centerCrop()
                                .into(iv_ticket_child_item_support_attachment);
                    } else {
                        iv_ticket_child_item_user_attachment.setVisibility(View.VISIBLE);
                        Glide
                                .with(mContext)
                                .load(photoUrl)
                                .thumbnail(thumbnailRequest.load(photoUrl))
                                .override(150, 150)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .centerCrop()
                                .into(iv_ticket_child_item_user_attachment);

                    }
                } else {

                    if (ticket_child_is_agent) {

                        iv_ticket_child_item_support_attachment.setVisibility(View.GONE);

                    } else {
                        iv_ticket_child_item_user_attachment.setVisibility(View.GONE);
                    }

                }

            }
        }


        /**
         * Opens the dialog that matches the linked page subject. A subject not listed opens
         * nothing, and a null subject makes the switch throw NullPointerException. Each case shows
         * its dialog and then sets its Bundle, including a from key naming the source.
         */
        private void openLinkedPage(String linkedPageSubject, long linkedPageId, long linkedPageUserId) {

            Log.d(TAG, "openLinkedPage linkedPageSubject : " + linkedPageSubject);
            Log.d(TAG, "openLinkedPage linkedPageId : " + linkedPageId);
            Log.d(TAG, "openLinkedPage linkedPageUserId : " + linkedPageUserId);

            Bundle bundle = new Bundle();
            DialogFragment dialogFragment;

            switch (linkedPageSubject) {


                case "users":
                case "companies":
                case "charities":

                    // For profile subjects, the linked page id itself is sent as the user id;
                    // every other case sends linkedPageUserId as user_id and the page id under its
                    // own key.
                    dialogFragment = new ProfileShowDialogFragment();
                    dialogFragment.show(activity.getSupportFragmentManager(), "ProfileShowDF");
                    bundle.putString("user_id", "" + linkedPageId);
                    bundle.putString("from", "blogShow");

                    dialogFragment.setArguments(bundle);
                    break;

                case "assets":

                    dialogFragment = new AssetShowDialogFragment();
                    dialogFragment.show(activity.getSupportFragmentManager(), "AssetShowDF");
                    bundle.putString("user_id", "" + linkedPageUserId);
                    bundle.putString("asset_id", "" + linkedPageId);
                    bundle.putString("from", "TicketChildrenAdp");

                    dialogFragment.setArguments(bundle);
                    break;

                case "blogs":

                    dialogFragment = new BlogShowDialogFragment();
                    dialogFragment.show(activity.getSupportFragmentManager(), "BlogShowDF");
                    bundle.putString("user_id", "" + linkedPageUserId);
                    bundle.putString("blog_id", "" + linkedPageId);
                    bundle.putString("from", "TicketChildrenAdp");

                    dialogFragment.setArguments(bundle);
                    break;

                case "campaigns":

                    dialogFragment = new CampaignShowDialogFragment();
                    dialogFragment.show(activity.getSupportFragmentManager(), "CampaignShowDF");
                    // The campaign dialog receives user_id as a long rather than a string, plus a
                    // preview_mode of normal.
                    bundle.putLong("user_id", linkedPageUserId);
                    bundle.putString("campaign_id", "" + linkedPageId);
                    bundle.putString("preview_mode", "normal");
                    bundle.putString("from", "TicketChildrenAdp");

                    dialogFragment.setArguments(bundle);
                    break;

                case "freelanceAds":

                    dialogFragment = new FreelanceAdShowDialogFragment();
                    dialogFragment.show(activity.getSupportFragmentManager(), "FreelanceAdShowDF");
                    bundle.putString("user_id", "" + linkedPageUserId);
                    bundle.putString("freelanceAd_id", "" + linkedPageId);
                    bundle.putString("from", "TicketChildrenAdp");

                    dialogFragment.setArguments(bundle);
                    break;

                case "projects":

                    dialogFragment = new ProjectShowDialogFragment();
                    dialogFragment.show(activity.getSupportFragmentManager(), "ProjectShowDF");
                    bundle.putString("user_id", "" + linkedPageUserId);
                    bundle.putString("project_id", "" + linkedPageId);
                    bundle.putString("from", "TicketChildrenAdp");

                    dialogFragment.setArguments(bundle);
                    break;

                case "hirings":

                    dialogFragment = new HiringShowDialogFragment();
                    dialogFragment.show(activity.getSupportFragmentManager(), "HiringShowDF");
                    bundle.putString("user_id", "" + linkedPageUserId);
                    bundle.putString("hiring_id", "" + linkedPageId);
                    bundle.putString("from", "TicketChildrenAdp");

                    dialogFragment.setArguments(bundle);
                    break;

                case "needs":

                    dialogFragment = new NeedShowDialogFragment();
                    dialogFragment.show(activity.getSupportFragmentManager(), "NeedShowFDF");
                    bundle.putString("user_id", "" + linkedPageUserId);
                    bundle.putString("need_id", "" + linkedPageId);
                    bundle.putString("from", "TicketChildrenAdp");

                    dialogFragment.setArguments(bundle);

                    break;

                case "forums":

                    dialogFragment = new ForumShowDialogFragment();
                    dialogFragment.show(activity.getSupportFragmentManager(), "ForumShowDF");
                    bundle.putString("user_id", "" + linkedPageUserId);
                    bundle.putString("forum_id", "" + linkedPageId);
                    bundle.putString("from", "TicketChildrenAdp");

                    dialogFragment.setArguments(bundle);
                    break;

            }

        }


        /**
         * Both sides get a listener because this method doesn't check which side is showing; each
         * listener captures url, so every holder opens the URL from its own latest bind.
         */
        private void setFullFit(String url) {
            Log.i(TAG, "setFullFit");

            iv_ticket_child_item_support_attachment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyImageUtils.showPhotoFullFitByUrl(mContext, url);
                }
            });
            iv_ticket_child_item_user_attachment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyImageUtils.showPhotoFullFitByUrl(mContext, url);
                }
            });
        }


    }


    /**
     * Null until initVolleyCallback runs in the constructor; the single VolleyService reports
     * every request from any holder back through this object.
     */
    MainActivity.VolleyResult mResultCallback = null;


    void initVolleyCallback() {

        // Routes replies by tag; only GET_USER_DATA is handled, and any other tag is ignored.
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String tag) {
                Log.i(TAG, "notifySuccess : " + response);

                switch (tag) {


                    case "GET_USER_DATA":

                        // The last tapped avatar is restored before anything else; a reply that is
                        // an empty JSON array opens nothing further.
                        currentImageView.setVisibility(View.VISIBLE);
                        currentProgressBar.setVisibility(View.GONE);
                        if (!Objects.equals(response, "[]")) {

                            // The role is read again from preferences rather than taken from
                            // current_user_is_agent. Codes 21, 22 and 23 get the role info sheet,
                            // and every other code, including the "-1" default, gets the contact
                            // info sheet.
                            String roleCode = pref.getString("role_code", "-1");
                            if (roleCode.equals("21") || roleCode.equals("22") || roleCode.equals("23")) {

                                MyRoleInfo.newInstance(response).show(activity.getSupportFragmentManager(), "roleInfoBS");

                            } else {

                                MyContactInfo.newInstance(response).show(activity.getSupportFragmentManager(), "contactInfoBS");

                            }

                        }
                        break;


                }

            }


            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                // Errors are logged here. The views toggled in getUserData are restored when the
                // user data request fails.
                Log.i(TAG, "notifyError: " + error);
                if (Objects.equals(tag, "GET_USER_DATA")) {
                    currentImageView.setVisibility(View.VISIBLE);
                    currentProgressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void deliverImageResponse(Bitmap bitmap, String tag) {

            }

        };
    }


}
