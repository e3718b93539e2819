/*
 * Shows, in a full-screen dialog, the posts filed under one node tag, and lets the user search
 * posts by text. A POST request sends the node tag, and the reply comes back through the Volley
 * callback built in onCreate. If the reply holds one post, that post opens at once. If it holds
 * several, they fill the list, and tapping one opens it. An empty reply closes the dialog and
 * shows a help sheet whose buttons depend on two service flags stored in shared preferences. The
 * field blogs_received is cleared before each request and set when a non-empty reply arrives, and
 * list taps are ignored while it is false.
 */
package ir.renrevex.main.dialogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.DialogFragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.adapters.NodeBlogsAdapter;
import ir.renrevex.main.models.NodeBlog;
import ir.renrevex.main.parsers.NodeBlogParser;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.utils.Returning;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

public class NodeBlogsDialogFragment extends DialogFragment {

    private final String TAG = "NodeBlogsDF";
    Returning returning;

    /** Same as Returning; the result is passed on as true only when it is "ok". */
    public interface MyCallBack extends Returning {
        void getResult(Boolean isItUpdated);

        @Override
        default void return_value(String result) { getResult("ok".equals(result)); }
    }

    /** Same as Returning, with its own method name; the result string is passed on unchanged. */
    public interface MyCustomObjectListener extends Returning {
        void onObjectReady(String result);

        @Override
        default void return_value(String result) { onObjectReady(result); }
    }

    /** Same as Returning, with its own method name; the result string is passed on unchanged. */
    public interface NodeBlogsDialogResult extends Returning {
        void end(String result);

        @Override
        default void return_value(String result) { end(result); }
    }

    Context mContext;
    AppCompatActivity activity;
    SharedPreferences pref;
    /**
     * The two availability flags hold the stored "yes" or "no" strings, defaulting to "no" when
     * absent, and decide which buttons the no-help sheet offers. The field from is read from the
     * arguments and only logged.
     */
    String ticket_service_is_available , phone_service_is_available , from;

    String nodeTag;
    String nodeBlogs;
    /**
     * This is false from the moment a request is sent until a non-empty reply is parsed, so taps
     * on rows left from an earlier list do nothing during that time.
     */
    boolean blogs_received;

    ImageView ivNodeBlogBack ;
    LinearLayoutCompat llNodeBlogs;
    ListView blogListView;
    TextView tvNodeBlogsNoResult;
    EditText etNodeBlogsSearch;
    ImageView ivNodeBlogsSearch;
    ImageView ivNodeBlogsClearText;

    NodeBlogsAdapter nodeBlogsAdapter;
    ArrayList<NodeBlog> blogList;
    NodeBlog selectedBlog;
    long selectedBlogId;
    long selectedBlogUserId;

    /**
     * This is null until the user types, and is set to null again by the clear icon. While it is
     * null, getSearchedBlogs sends nothing.
     */
    String currentSearchedText = null;

    //Volley
    VolleyService mVolleyService;
    /**
     * The callback is built in onCreate before the VolleyService is created, because the service
     * takes this reference in its constructor. If the order were swapped, the service would get
     * null.
     */
    MainActivity.VolleyResult mResultCallback = null;

    public NodeBlogsDialogFragment() {
    }

    public NodeBlogsDialogFragment(Returning returning) {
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

        // The arguments must exist and carry "node_tag". Without arguments this line throws a
        // NullPointerException, and without the key every request sends a null tag.
        nodeTag = getArguments().getString("node_tag");
        from = getArguments().getString("from");

        Log.d("freelanceAd_GET_args" , "from :  " + from);
        Log.d("freelanceAd_GET_args" , "nodeTag :  " + nodeTag);

        // The callback must exist before the service is created on the next line, because the
        // service stores the callback reference that it will call with replies.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.dialog_fragment_node_blogs, container, false);

        mContext = getContext();
        // The host context is cast to AppCompatActivity. All three open methods use its support
        // fragment manager, so they still work after this dialog has dismissed itself.
        activity = (AppCompatActivity) mContext;

        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        ticket_service_is_available = pref.getString("ticket_service_is_available", "no");
        phone_service_is_available = pref.getString("phone_service_is_available", "no");

        llNodeBlogs = view.findViewById(R.id.ll_node_blogs);
        blogListView = view.findViewById(R.id.lv_node_blogs);
        tvNodeBlogsNoResult = view.findViewById(R.id.tv_node_blogs_no_result);
        etNodeBlogsSearch = view.findViewById(R.id.et_node_blogs_search);
        ivNodeBlogsSearch = view.findViewById(R.id.iv_node_blogs_search);
        ivNodeBlogsClearText = view.findViewById(R.id.iv_node_blogs_clear_text);
        ivNodeBlogBack = view.findViewById(R.id.iv_node_blogs_back);

        ivNodeBlogBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dismiss();
            }
        });

        ivNodeBlogsClearText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Log.i(TAG, "ivNodeBlogsClearText clicked");
                // Setting the text to "" fires onTextChanged, which stores "" in
                // currentSearchedText. The next line overrides that with null, so pressing search
                // again does nothing until new text is typed.
                etNodeBlogsSearch.setText("");
                currentSearchedText = null;
                // Clearing the search reloads the full list for the node tag.
                getBlogsByNodeTag();
            }
        });

        ivNodeBlogsSearch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Log.i(TAG, "ivNodeBlogsSearch clicked");
                getSearchedBlogs();
            }
        });

        etNodeBlogsSearch.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Only the key-down event of Enter starts a search, so one press sends one request
                // rather than two. Returning true consumes the key, so no newline reaches the
                // field.
                if (event.getAction() == KeyEvent.ACTION_DOWN &&
                        keyCode == KeyEvent.KEYCODE_ENTER)
                {
                    getSearchedBlogs();
                    return true;
                }
                return false;
            }
        });

        etNodeBlogsSearch.addTextChangedListener(new TextWatcher()
        {
            public void afterTextChanged(Editable s) {}
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // If the text is only whitespace, the clear icon is hidden, but the raw text,
                // spaces included, is still stored below and can be sent by a search.
                if (s.toString().trim().length() == 0) {
                    ivNodeBlogsClearText.setVisibility(View.GONE);
                } else {
                    ivNodeBlogsClearText.setVisibility(View.VISIBLE);
                }

                currentSearchedText = etNodeBlogsSearch.getText().toString();
            }
        });

        blogListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView parent, View view, int position, long id)
            {
                // Taps are ignored while a request is pending, because blogs_received is false
                // from send time until a non-empty reply arrives.
                if (blogs_received)
                {
                    selectedBlog = (NodeBlog) blogListView.getItemAtPosition(position);
                    selectedBlogId = selectedBlog.getId();
                    selectedBlogUserId = selectedBlog.getBlog_user_id();
                    // The dialog closes first, and the post then opens through the activity's
                    // fragment manager, so the post screen replaces this list instead of stacking
                    // on top of it.
                    dismiss();
                    openBlogDF(selectedBlogId , selectedBlogUserId);
                }
            }
        });

        getBlogsByNodeTag();

        return view;
    }

    /**
     * Clears blogs_received and POSTs the node tag as a multipart field. The reply comes back to
     * notifySuccess under the tag "GET_BLOGS".
     */
    private void getBlogsByNodeTag()
    {
        blogs_received = false;
        Map<String, String> mHashmap = new HashMap<>();
        mHashmap.put("node_tag" , nodeTag);
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://backend.example/api/blog_node/get_all_blogs_by_node_tag", null, mHashmap, "GET_BLOGS");
    }

    /**
     * The request carries only the search text, not nodeTag. The reply comes back under
     * "GET_SEARCHED_BLOGS".
     */
    private void getSearchedBlogs()
    {
        if (!(currentSearchedText == null))
        {
            Log.d(TAG, "getSearchedBlogs   currentSearchedText : " + currentSearchedText);
            blogs_received = false;

            Map<String, String> mHashmap = new HashMap<>();
            mHashmap.put("searched_text" , currentSearchedText);
            mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://backend.example/api/blog_node/get_searched_blogs", null, mHashmap, "GET_SEARCHED_BLOGS");
        }
    }

    void initVolleyCallback() {
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String requestTag)
            {
                Log.i(TAG, "notifySuccess   response : " + response);
                // A reply that comes after the user closed the dialog is dropped: the detached
                // fragment has no resources for the no-help sheet, and no post should open then.
                if (!isAdded())
                    return;

                int blogsCount;
                // Replies are routed by the tag given when the request was sent. Any other tag
                // falls through the switch and is ignored.
                switch (requestTag)
                {
                    case "GET_SEARCHED_BLOGS":
                    {
                        // Only the exact string "[]" counts as empty here. Any other reply is
                        // parsed, and if the parser yields zero items, the branch below still
                        // closes the dialog.
                        if (!response.equals("[]"))
                        {
                            blogListView.setVisibility(View.VISIBLE);
                            tvNodeBlogsNoResult.setVisibility(View.GONE);
                            blogs_received = true;
                            nodeBlogs = response;
                            NodeBlogParser mNodeBlogParser = new NodeBlogParser();
                            blogList = mNodeBlogParser.parseJson(nodeBlogs);
                            blogsCount = blogList.size();
                            Log.d(TAG, "GET_BLOGS   blogsCount : " + blogsCount);
                            // If the reply is not "[]" but parses to no posts, the dialog closes
                            // and the help sheet is shown.
                            if (blogsCount == 0)
                            {
                                dismiss();
                                showNoHelpDialog();
                            }
                            else if (blogsCount == 1)
                            {
                                long blogId = blogList.get(0).getId();
                                long blogUserId = blogList.get(0).getBlog_user_id();
                                dismiss();
                                openBlogDF(blogId , blogUserId);
                            }
                            else
                            {
                                // Two or more results replace the list's adapter, so earlier rows
                                // disappear.
                                nodeBlogsAdapter = new NodeBlogsAdapter(getContext(), blogList);
                                blogListView.setAdapter(nodeBlogsAdapter);
                            }
                        }
                        else
                        {
                            // An empty search keeps the dialog open and shows the no-result text,
                            // unlike the empty node list in the "GET_BLOGS" branch, which closes
                            // the dialog.
                            blogListView.setVisibility(View.GONE);
                            tvNodeBlogsNoResult.setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                    case "GET_BLOGS":
                    {
                        if (!response.equals("[]"))
                        {
                            blogListView.setVisibility(View.VISIBLE);
                            tvNodeBlogsNoResult.setVisibility(View.GONE);
                            blogs_received = true;
                            nodeBlogs = response;
                            NodeBlogParser mNodeBlogParser = new NodeBlogParser();
                            blogList = mNodeBlogParser.parseJson(nodeBlogs);
                            blogsCount = blogList.size();
                            Log.d(TAG, "GET_BLOGS   blogsCount : " + blogsCount);
                            if (blogsCount == 0)
                            {
                                dismiss();
                                showNoHelpDialog();
                            }
                            else if (blogsCount == 1)
                            {
                                long blogId = blogList.get(0).getId();
                                long blogUserId = blogList.get(0).getBlog_user_id();
                                dismiss();
                                openBlogDF(blogId , blogUserId);
                            }
                            else
                            {
                                // Only this branch makes the list container visible. The search
                                // branch leaves the container as it already is.
                                llNodeBlogs.setVisibility(View.VISIBLE);
                                nodeBlogsAdapter = new NodeBlogsAdapter(getContext(), blogList);
                                blogListView.setAdapter(nodeBlogsAdapter);
                            }
                        }
                        else
                        {
                            // If the node has no posts at all, the dialog closes and the user is
                            // offered help instead.
                            dismiss();
                            showNoHelpDialog();
                        }
                        break;
                    }
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error, String requestTag)
            {
                // Errors are only logged. blogs_received stays false, so list taps stay ignored
                // until a later request succeeds.
                Log.i(TAG, "notifyError: " + error);
            }

            @Override
            public void deliverImageResponse(Bitmap bitmap , String imageName) { }
        };
    }

    /**
     * Picks one of four sheets from the two availability flags. For example, ticket "yes" and
     * phone "no" gives a ticket button and a leave button. Any pair not matched by the first three
     * branches, including "no" and "no" or any value other than "yes" and "no", ends in the last
     * branch.
     */
    private void showNoHelpDialog()
    {
        String alertTitle = getResources().getString(R.string.no_help_header);
        String alertMsg = getResources().getString(R.string.no_help_message_line_1);
        alertMsg += "\n" + getResources().getString(R.string.no_help_message_line_2);
        String closeTxt = "";

        if (Objects.equals(ticket_service_is_available, "yes") && Objects.equals(phone_service_is_available, "yes"))
        {
            String firstButTxt = getResources().getString(R.string.ticket_submit_and_receive);
            String secondButTxt = getResources().getString(R.string.call);
            // The two callables run for the first and second buttons. Each returns null because it
            // is only used for its effect.
            MyCustomBottomSheet.showYesNoWithHeader(getContext(), null, null, alertTitle , alertMsg , firstButTxt, secondButTxt,
                    () -> {
                        openUserTicketsDF();
                        return null;
                    },
                    () -> {
                        openAppPhonesDF();
                        return null;
                    }
            );
        }
        else if (Objects.equals(ticket_service_is_available, "yes") && Objects.equals(phone_service_is_available, "no"))
        {
            String firstButTxt = getResources().getString(R.string.ticket_submit_and_receive);
            String secondButTxt = getResources().getString(R.string.leave);
            MyCustomBottomSheet.showYesNoWithHeader(getContext(), null, null, alertTitle, alertMsg, firstButTxt, secondButTxt,
                    () -> {
                        openUserTicketsDF();
                        return null;
                    },
                    () -> null
            );
        }
        else if (Objects.equals(ticket_service_is_available, "no") && Objects.equals(phone_service_is_available, "yes"))
        {
            String firstButTxt = getResources().getString(R.string.call);
            String secondButTxt = getResources().getString(R.string.leave);
            MyCustomBottomSheet.showYesNoWithHeader(getContext(), null, null, alertTitle, alertMsg, firstButTxt, secondButTxt,
                    () -> {
                        openAppPhonesDF();
                        return null;
                    },
                    () -> null
            );
        }
        else
        {
            // This sheet shows only the first message line as its body, not the two-line message
            // built above.
            closeTxt = getResources().getString(R.string.no_help_message_line_1);
            String okTxt = getResources().getString(R.string.ok);
            MyCustomBottomSheet.showOkWithHeader(getContext(), null, null, alertTitle, closeTxt ,  okTxt,
                    () -> null
            );
        }
    }

    /**
     * The ids are passed as decimal strings under "user_id" and "blog_id". For example, blog 42 by
     * user 9 gives "42" and "9".
     */
    private void openBlogDF(long blogId , long blogUserId)
    {
        BlogShowDialogFragment blogShowDF = new BlogShowDialogFragment();
        blogShowDF.show(activity.getSupportFragmentManager(), "BlogShowDF");

        Bundle bundle = new Bundle();
        bundle.putString("user_id" , "" + blogUserId);
        bundle.putString("blog_id" , "" + blogId);
        bundle.putString("from" , "NodeBlogDF");

        blogShowDF.setArguments(bundle);
    }

    /**
     * Opens the user's ticket list. The "usage" value "my_tickets" and the origin tag
     * "NodeBlogsDF" are passed in the arguments.
     */
    public void openUserTicketsDF()
    {
        Log.i(TAG, "openTicketDF");

        UserTicketsDialogFragment userTicketsDF = new UserTicketsDialogFragment();
        userTicketsDF.show(activity.getSupportFragmentManager(), "UserTicketsDF");

        Bundle bundle = new Bundle();
        bundle.putString("from" , "NodeBlogsDF");
        bundle.putString("usage" , "my_tickets");

        userTicketsDF.setArguments(bundle);
    }

    /**
     * Opens the app's phone list. The only argument is the origin tag.
     */
    public void openAppPhonesDF()
    {
        Log.i(TAG, "openAppPhonesDF");

        AppPhonesDialogFragment appPhonesDF = new AppPhonesDialogFragment();
        appPhonesDF.show(activity.getSupportFragmentManager(), "AppPhonesDF");

        Bundle bundle = new Bundle();
        bundle.putString("from" , "NodeBlogsDF");

        appPhonesDF.setArguments(bundle);
    }
}
