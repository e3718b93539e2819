/*
 * Shows a list of support tickets in a RecyclerView, one row per ticket, with a status chip,
 * creation and closing dates, a tracking code and a clipped introduction. How each row looks
 * depends on the ticket's seen flags and status, and on the role code and clip length stored in
 * the "loginSharePref" preferences. Tapping a row opens TicketChildrenDialogFragment, passing the
 * ticket's fields in a Bundle. Tapping the delete icon asks for confirmation, then posts the
 * ticket id to a role-specific endpoint through VolleyService. Both the dialog's result and a
 * successful hide reach the owner as "ok" through the Returning callback.
 */
package ir.renrevex.main.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.chip.Chip;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.dialogs.TicketChildrenDialogFragment;
import ir.renrevex.main.models.Ticket;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.Returning;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * Keeps the ticket list, the owning activity and the Volley plumbing at adapter level, so every
 * view holder and click handler works against the same shared state.
 */
public class UserTicketsAdapter
        extends RecyclerView.Adapter<UserTicketsAdapter.MyViewHolder>
{
    private final String TAG = "UserTicketsAdp";
    /**
     * Cached item count returned by getItemCount instead of dataList.size(). The constructor,
     * removeAllData and replaceData keep it in step with the list, so any other change to dataList
     * is not visible to the RecyclerView until one of them runs.
     */
    private int size = 0;
    Resources res;
    Context mContext;
    AppCompatActivity activity;
    SharedPreferences pref;
    Returning returning;
    List<Ticket> dataList;
    /**
     * Passed in by the caller. A value of "staff_tickets" hides the delete icon for every role,
     * and the value is also forwarded to the dialog in the Bundle.
     */
    String usage;

    public UserTicketsAdapter(Context mContext,
                              List<Ticket> ticketList,
                              String usage,
                              Returning returning
    ) {
        this.mContext = mContext;
        // The cast requires the context to be an AppCompatActivity, otherwise construction fails
        // with ClassCastException. The activity is later used for the shared preferences and for
        // the fragment manager that shows the dialog.
        this.activity = (AppCompatActivity) mContext;
        this.usage = usage;
        this.returning = returning;
        this.res = mContext.getResources();
        // Check if ticketList is null or empty
        if (ticketList == null || ticketList.isEmpty()) {
            // A null or empty input gets a fresh ArrayList so that clear and addAll in
            // removeAllData and replaceData have a list to work on. A non-empty list is kept by
            // reference, so those methods clear and refill the caller's own list.
            this.dataList = new ArrayList<>();
            size = 0;
        }
        else {
            this.dataList = ticketList;
            size = ticketList.size();
        }
        // The callback must exist before VolleyService is constructed, because the service
        // receives mResultCallback as it is at that moment. Swapping these two lines would hand
        // the service null.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, mContext);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.dialog_item_user_ticket, parent, false);
        return new UserTicketsAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position)
    {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return size;
    }

    @Override
    public long getItemId(int position) {
        // Reports the ticket's own id as the item id instead of the position.
        return dataList.get(position).getId();
    }

    public class MyViewHolder
            extends RecyclerView.ViewHolder
    {
        TextView tv_ticket_item_new,
                tv_ticket_item_created_at_fa,
                tv_ticket_item_closed_at_fa,
                tv_ticket_item_tracking_code,
                tv_ticket_item_introduction;
        LinearLayoutCompat ll_ticket_item_closed_at_fa;
        ImageView iv_ticket_item_delete;
        Chip cp_ticket_item_status,
                cp_ticket_item_new_message;

        public MyViewHolder(@NonNull View itemView)
        {
            super(itemView);
            // Each new holder reassigns the adapter-wide pref field, and bind reads role_code and
            // the clip length from it. Binding therefore depends on a holder having been created
            // first, which RecyclerView guarantees.
            pref = activity.getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
            tv_ticket_item_new = itemView.findViewById(R.id.tv_ticket_item_new);
            tv_ticket_item_created_at_fa = itemView.findViewById(R.id.tv_ticket_item_created_at_fa);
            ll_ticket_item_closed_at_fa = itemView.findViewById(R.id.ll_ticket_item_closed_at_fa);
            tv_ticket_item_closed_at_fa = itemView.findViewById(R.id.tv_ticket_item_closed_at_fa);
            tv_ticket_item_tracking_code = itemView.findViewById(R.id.tv_ticket_item_tracking_code);
            tv_ticket_item_introduction = itemView.findViewById(R.id.tv_ticket_item_introduction);
            cp_ticket_item_status = itemView.findViewById(R.id.cp_ticket_item_status);
            cp_ticket_item_new_message = itemView.findViewById(R.id.cp_ticket_item_new_message);
            iv_ticket_item_delete = itemView.findViewById(R.id.iv_ticket_item_delete);
        }
        public void bind(int position)
        {
            // Guard so that binding with an empty list does nothing. With size at 0 the
            // RecyclerView would not request a bind anyway.
            if (dataList.size() != 0)
            {
                String created_at_fa;
                String closed_at_fa;
                String ticketChatIntroduction;
                boolean user_seen;
                boolean agent_seen;
                // These starting values are always overwritten by the role check below. Exactly
                // one of the two side flags ends up true.
                boolean user_side = true;
                boolean agent_side = true;
                boolean user_unseen_condition;
                boolean agent_unseen_condition;
                boolean agent_can_delete_item = false;
                created_at_fa = dataList.get(position).getCreated_at_fa();
                closed_at_fa = dataList.get(position).getClosed_at_fa();
                // The introduction is shortened by MyConvertors.clipText to the length stored
                // under "clippedContentMaxLength". When that key is absent, -1 is passed.
                ticketChatIntroduction =
                        MyConvertors.clipText(
                                dataList.get(position).getIntroduction(),
                                pref.getInt("clippedContentMaxLength", -1));
                // With no stored role the default "-1" matches none of the codes below. Such a
                // user is treated as agent side, with no delete permission.
                String role_code = pref.getString("role_code", "-1");
                user_seen = dataList.get(position).user_seen();
                agent_seen = dataList.get(position).agent_seen();
//  مشتری
                if (Objects.equals(role_code, "21") ||
                        Objects.equals(role_code, "22") ||
                        Objects.equals(role_code, "23")
                ) {
                    // Only codes 21, 22 and 23 count as the user side. Every other code, including
                    // the "-1" default, counts as the agent side.
                    user_side = true;
                    agent_side = false;
                }
                else {
                    user_side = false;
                    agent_side = true;
                }
//  پشتیبان
                if (role_code.equals("11") ||
                        role_code.equals("41") ||
                        role_code.equals("51") ||
                        role_code.equals("61") ||
                        role_code.equals("71") ||
                        role_code.equals("81")
                ) {
                    // These six codes are exactly the cases handled by the endpoint switch in
                    // hideTicket, so any role that sees the icon has a URL to post to.
                    agent_can_delete_item = true;
                }
//  ۱-  اگر کاربر هنوز چت تیکت را ندیده و مشتری باشد
//  ۲-  یا پشتیبان هنوز چت تیکت را ندیده و پشتیبان باشد
//  در صورت صحیح بودن هر یک از دو شرط فوق، متن جدید نمایش داده می شود
                user_unseen_condition =
                        (!user_seen && user_side);
                // Each side only checks its own flag. With role "21" and user_seen false, the
                // new-message chip shows whatever agent_seen is. With role "11", agent_seen true
                // and user_seen false, the chip is hidden.
                agent_unseen_condition =
                        (!agent_seen && agent_side);
// تنظیم و مدیریت قابلیت نمایش و عدم نمایش عبارت تیکت جدید
                if (user_unseen_condition ||
                        agent_unseen_condition)
                {
                    cp_ticket_item_new_message.setVisibility(View.VISIBLE);
                }
                else
                {
                    cp_ticket_item_new_message.setVisibility(View.GONE);
                }
// نمایش تاریخ صدور تیکت
                tv_ticket_item_created_at_fa.setText(created_at_fa);
// نمایش تاریخ بستن تیکت
                if (dataList.get(position).getClosed_at_fa() != null &&
                        !Objects.equals(dataList.get(position).getClosed_at_fa(), "") &&
                        !Objects.equals(dataList.get(position).getClosed_at_fa(), "-1")
                ) {
                    // The closed-date row is shown only when the text is non-null, non-empty and
                    // not "-1", and only then is the text set. The status switch below sets this
                    // row's visibility again for each status it handles.
                    ll_ticket_item_closed_at_fa.setVisibility(View.VISIBLE);
                    tv_ticket_item_closed_at_fa.setText(closed_at_fa);
                }
                else
                    ll_ticket_item_closed_at_fa.setVisibility(View.GONE);
// نمایش شماره پیگیری توسط مدل
                tv_ticket_item_tracking_code.setText(MyConvertors.enToFa(dataList.get(position).getTracking_code()));
// نمایش متن اصلی تیکت توسط مدل
                tv_ticket_item_introduction.setText(ticketChatIntroduction);
                String status = dataList.get(position).getStatus();
// مدیریت نمایش وضعیت و دکمه حذف بر حسب وضعیت تیکت، با در نظر گرفتن نقش کاربر
                Log.d("onBindViewHolder ", "status: " + status);
                Log.d("onBindViewHolder ", "agent_can_delete_item: " + agent_can_delete_item);
                // Each case sets the chip colour and label, the closed-date row and the delete
                // icon. Because holders are recycled, a case must set all of these so nothing
                // carries over from a previously bound ticket.
                switch (status)
                {
                    // A registered ticket repeats the closed-date validity test. Its delete icon
                    // shows only for a deleting role when usage is not "staff_tickets".
                    case "registered":
                        // تنظیم رنگ و متن نمایش وضعیت تیکت
                        cp_ticket_item_status.setChipBackgroundColor(
                                ColorStateList.valueOf(ContextCompat.getColor
                                        (mContext, R.color.ticket_registered_status)
                                )
                        );
                        cp_ticket_item_status.setText
                                (res.getString(R.string.ticket_registered_status)
                                );
                        // نمایش تاریخ بستن تیکت
                        ll_ticket_item_closed_at_fa.setVisibility(
                                closed_at_fa != null && !closed_at_fa.isEmpty() && !closed_at_fa.equals("-1")
                                        ? View.VISIBLE : View.GONE);
                        // مدیریت دکمه حذف، مگر در صورتی که تیکت از طریق کارشناسان باز شده باشد
                        if (agent_can_delete_item &&
                                !Objects.equals(usage, "staff_tickets")) {
                            iv_ticket_item_delete.setVisibility(View.VISIBLE);
                        }
                        else {
                            iv_ticket_item_delete.setVisibility(View.GONE);
                        }
                        break;

                    // All six pending statuses share one colour and label, and show neither the
                    // closed date nor the delete icon.
                    case "support_pending":
                    case "inspection_pending":
                    case "technical_pending":
                    case "editor_pending":
                    case "evaluation_pending":
                    case "accounting_pending":
                        // تنظیم رنگ و متن نمایش وضعیت تیکت
                        cp_ticket_item_status.setChipBackgroundColor(
                                ColorStateList.valueOf(ContextCompat.getColor
                                        (mContext, R.color.ticket_pending_status)
                                )
                        );
                        cp_ticket_item_status.setText
                                (res.getString(R.string.ticket_pending_status)
                                );
                        // عدم نمایش تاریخ بستن تیکت
                        ll_ticket_item_closed_at_fa.setVisibility(View.GONE);
                        // عدم نمایش دکمه حذف برای کاربر
                        iv_ticket_item_delete.setVisibility(View.GONE);
                        break;

                    case "closed":
                        cp_ticket_item_status.setChipBackgroundColor(
                                ColorStateList.valueOf(ContextCompat.getColor
                                        (mContext,R.color.ticket_closed_status)
                                )
                        );
                        cp_ticket_item_status.setText
                                (res.getString(R.string.ticket_closed_status)
                                );
                        // Closed tickets show the closed-date row whatever the earlier validity
                        // check decided, and use the same delete rule as registered tickets.
                        ll_ticket_item_closed_at_fa.setVisibility(View.VISIBLE);
                        if (agent_can_delete_item &&
                                !Objects.equals(usage, "staff_tickets")) {
                            iv_ticket_item_delete.setVisibility(View.VISIBLE);
                        }
                        else {
                            iv_ticket_item_delete.setVisibility(View.GONE);
                        }
                        break;

                    case "rejected":
                        cp_ticket_item_status.setChipBackgroundColor(
                                ColorStateList.valueOf(ContextCompat.getColor
                                        (mContext, R.color.ticket_rejected_status)
                                )
                        );
                        cp_ticket_item_status.setText
                                (res.getString(R.string.ticket_rejected_status)
                                );
                        // Rejected tickets behave exactly like closed ones apart from the chip
                        // colour and label.
                        ll_ticket_item_closed_at_fa.setVisibility(View.VISIBLE);
                        if (agent_can_delete_item &&
                                !Objects.equals(usage, "staff_tickets")) {
                            iv_ticket_item_delete.setVisibility(View.VISIBLE);
                        }
                        else {
                            iv_ticket_item_delete.setVisibility(View.GONE);
                        }
                        break;

                    case "open":
                        cp_ticket_item_status.setChipBackgroundColor(
                                ColorStateList.valueOf(ContextCompat.getColor
                                        (mContext, R.color.ticket_open_status)
                                )
                        );
                        cp_ticket_item_status.setText
                                (res.getString(R.string.ticket_open_status)
                                );
                        // Open tickets hide both the closed date and the delete icon, whatever the
                        // role.
                        ll_ticket_item_closed_at_fa.setVisibility(View.GONE);
                        iv_ticket_item_delete.setVisibility(View.GONE);
                        break;
                }
// عدم نمایش وضعیت تیکت برای کارشناسان سه گانه
                if (role_code.equals("41") || // کارشناس ویراستاری
                        role_code.equals("61") || // کارشناس فنی
                        role_code.equals("62")
                ) {
                    // Applied after the status switch, so for codes 41, 61 and 62 the chip is
                    // hidden after being coloured. Code 62 is not among the deleting roles, while
                    // 41 and 61 are.
                    cp_ticket_item_status.setVisibility(View.GONE);
                }
// ست کردن Listenerها
//  حذف (مخفی کردن) تیکت توسط پشتیبان
                iv_ticket_item_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideTicket(position, role_code);
                    }
                });
//  باز کردن پیامهای تیکت
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openTicketChildrenDF(position);
                    }
                });

            }
        }
    }

    // Clear the data list and update the RecyclerView
    public void removeAllData() {
        // Empties the same list object that callers may hold, resets the cached count and asks for
        // a full redraw.
        dataList.clear();
        size = 0;
        notifyDataSetChanged();
    }

    // method to replace existing data
    public void replaceData(List<Ticket> newDataList) {
        // Copies the new items into the existing list object rather than swapping references, then
        // updates size and redraws everything.
        dataList.clear();
        dataList.addAll(newDataList);
        size = dataList.size();
        notifyDataSetChanged();
    }

    /**
     * Builds the ticket's dialog, shows it and attaches the arguments. show() commits its
     * transaction asynchronously, so setArguments, called right after it on the same thread, runs
     * before the fragment is attached.
     */
    public void openTicketChildrenDF(int position)
    {
        Log.i(TAG, "openTicketShowDF");
        Log.d(TAG, "openTicketShowDF referral_source_id : " + dataList.get(position).getReferral_source_id());
        Log.d(TAG, "openTicketShowDF ticket_user_id : " + dataList.get(position).getUser_id());
        Log.d(TAG, "openTicketShowDF tracking_code : " + dataList.get(position).getTracking_code());
//  تعریف فراگمنت دیالوگ
        TicketChildrenDialogFragment ticketChildrenDialogFragment = new TicketChildrenDialogFragment(
                result -> {
                    // The dialog's result value is ignored, and the owner is always told "ok".
                    returning.return_value("ok");
                });
// نمایش فراگمنت دیالوگ
        ticketChildrenDialogFragment.show(activity.getSupportFragmentManager(), "TicketChildrenDF");
// ارسال آرگومان به فراگمنت از طریق یک باندل، به روش سنتی
        Bundle bundle = new Bundle();
        bundle.putLong("ticket_id", dataList.get(position).getId());
        bundle.putLong("ticket_user_id", dataList.get(position).getUser_id());
        bundle.putLong("agent_user_id", dataList.get(position).getAgent_user_id());
        bundle.putString("tracking_code", dataList.get(position).getTracking_code());
        bundle.putString("introduction", dataList.get(position).getIntroduction());
        bundle.putString("status", dataList.get(position).getStatus());
        bundle.putBoolean("user_score_registered", dataList.get(position).user_score_registered());
        bundle.putBoolean("supervisor_score_registered", dataList.get(position).supervisor_score_registered());
        bundle.putString("support_comment", dataList.get(position).getSupport_comment());
        bundle.putString("subject", dataList.get(position).getSubject());
        bundle.putString("subject_code", dataList.get(position).getTicket_subject_code());
        bundle.putBoolean("referred_to_inspection", dataList.get(position).referred_to_inspection());
        bundle.putBoolean("referred_to_evaluation", dataList.get(position).referred_to_evaluation());
        bundle.putBoolean("referred_to_technical", dataList.get(position).referred_to_technical());
        bundle.putBoolean("referred_to_editorial", dataList.get(position).referred_to_editorial());
        bundle.putBoolean("referred_to_accounting", dataList.get(position).referred_to_accounting());
        bundle.putLong("referral_source_id", dataList.get(position).getReferral_source_id());
        bundle.putLong("referral_user_id", dataList.get(position).getReferral_user_id());
        // Both "referral_page_tag" and "referral_subject" are filled from getReferral_subject().
        bundle.putString("referral_page_tag", dataList.get(position).getReferral_subject());
        bundle.putInt("timing_score", dataList.get(position).getTiming_score());
        bundle.putInt("friendly_score", dataList.get(position).getFriendly_score());
        bundle.putInt("reasonable_score", dataList.get(position).getReasonable_score());
        bundle.putInt("solving_score", dataList.get(position).getSolving_score());
        bundle.putString("user_comment", dataList.get(position).getUser_comment());
        bundle.putString("referral_subject", dataList.get(position).getReferral_subject());
        // "from" carries this adapter's TAG string, and "usage" carries the mode given to the
        // constructor.
        bundle.putString("from", TAG);
        bundle.putString("usage", this.usage);
        ticketChildrenDialogFragment.setArguments(bundle);
    }

    /**
     * Loads the confirmation sheet's icon and texts, then shows a yes/no bottom sheet. Only the
     * yes callable sends a request, and the no callable returns without doing anything.
     */
    public void hideTicket(int position, String role_code)
    {
//  منابع پنجره تایید
        Drawable res_drawable =
                mContext
                        .getResources()
                        .getDrawable(R.drawable.app_ic_warning_fourth_color_24);
        String res_string_header =
                mContext
                        .getResources()
                        .getString(
                                R.string.delete_ticket_warning_header);
        String res_string_message =
                mContext
                        .getResources()
                        .getString(
                                R.string.delete_ticket_warning_message);
        String res_yes_button =
                mContext
                        .getResources()
                        .getString(
                                R.string.delete);
        String res_no_button =
                mContext
                        .getResources()
                        .getString(
                                R.string.leave);
//  نمایش پنجره تایید
        MyCustomBottomSheet.showYesNoWithHeader(
                mContext,
                res_drawable,
                null,
                res_string_header,
                res_string_message,
                res_yes_button,
                res_no_button,
                new Callable<Void>() {
                    @Nullable
                    @Override
                    public Void call() throws Exception {
                        Map<String, String> parameter = new HashMap<>();
                        // The id is turned into a string by concatenation because the request
                        // parameters are a String-to-String map.
                        parameter.put("ticket_id", "" + dataList.get(position).getId());
                        String URL = null;
                        // The endpoint depends on the role. The switch has cases for 11, 41, 51,
                        // 61, 71 and 81, the roles that are shown the delete icon.
                        switch (role_code) {
                            case "11":
                                URL = "https://app.example/api/tickets/hide_ticket_for_admin";
                                break;
                            case "41":
                                URL = "https://app.example/api/tickets/hide_ticket_for_editor";
                                break;
                            case "51":
                                URL = "https://app.example/api/tickets/hide_ticket_for_inspector";
                                break;
                            case "61":
                                URL = "https://app.example/api/tickets/hide_ticket_for_technical";
                                break;
                            case "71":
                                URL = "https://app.example/api/tickets/hide_ticket_for_evaluator";
                                break;
                            case "81":
                                URL = "https://app.example/api/tickets/hide_ticket_for_accountant";
                                break;
                        }
                        // A multipart POST tagged "HIDE_TICKET". The tag is what routes the
                        // server's reply to the matching case in notifySuccess.
                        mVolleyService.sendVolleyMultiPartRequest(
                                Request.Method.POST,
                                URL,
                                null,
                                parameter,
                                "HIDE_TICKET"
                        );
                        return null;
                    }
                },
                new Callable<Void>() {
                    @Nullable
                    @Override
                    public Void call() throws Exception {
                        return null;
                    }
                });
    }
    /**
     * The null initializer runs before the constructor body even though it appears later in the
     * file. initVolleyCallback, called from the constructor, therefore replaces it rather than
     * being reset by it.
     */
    MainActivity.VolleyResult mResultCallback = null;
    VolleyService mVolleyService;
    void initVolleyCallback(){
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String tag) {
                // Replies are routed by the tag passed with the request. Tags other than
                // "HIDE_TICKET" have no case and are ignored.
                switch (tag)
                {
                    case "HIDE_TICKET":
                        // The owner is told "ok", then every row is redrawn. dataList itself is
                        // not changed here, so the hidden ticket's row only goes away if the list
                        // is updated elsewhere, for example through replaceData.
                        returning.return_value("ok");
                        notifyDataSetChanged();
                        break;
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {

            }

            @Override
            public void deliverImageResponse(Bitmap response, String tag) {

            }

        };
    }
}
