/*
 * Shows a welcome dialog for one blog, whose id arrives in the "blogId" argument. It loads a logo
 * through Glide and fetches the blog's text through VolleyService. Replies from both requests
 * reach a single callback keyed by tag. The "GET_BLOG_DATA" reply fills the title and content,
 * reveals the card and then sends the "GET_BLOG_PARAGRAPHS" request, and the replies decide
 * whether the "more" link is shown. Tapping that link opens BlogShowDialogFragment for the same
 * blog, while the checkbox records in the "loginSharePref" preferences which blog id the user
 * chose not to see again.
 */
package ir.renrevex.main.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.models.CurrentBlog;
import ir.renrevex.main.parsers.CurrentBlogParser;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class WelcomeDialogFragment extends DialogFragment {

    private final String TAG = "WelcomeDF";
    Context mContext;
    AppCompatActivity activity;
    SharedPreferences pref;
    /**
     * blogId is read from the arguments in onCreate, but blogUserId is set only by the blog data
     * reply, so opening the full blog before that reply sends its default of 0.
     */
    long blogId, blogUserId;
    /**
     * Stays null until the blog data reply is parsed; an empty paragraph reply together with the
     * value "-1" is the only case that hides the "more" link.
     */
    String presentFile;
    String dialogTitle, dialogContent;
    ImageView iv_welcome_dialog_close, iv_welcome_dialog_logo;
    CardView cv_welcome_dialog;
    ScrollView sv_welcome_dialog_content;
    TextView tv_welcome_dialog_title, tv_welcome_dialog_content, tv_welcome_dialog_content_more;
    CheckBox cb_welcome_dialog_do_not_show_again;

    /**
     * Static, so the most recently parsed blog list is shared by every instance of this fragment
     * rather than kept per dialog.
     */
    static ArrayList<CurrentBlog> welcomeBlog;

    /**
     * The framework recreates fragments through a public no-argument constructor, so data is
     * passed through arguments instead.
     */
    public WelcomeDialogFragment() {
    }

    /**
     * Supplies the style resource that DialogFragment applies when it builds the dialog window.
     */
    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.BottomSheetDialogStyle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires an arguments bundle; without one this call throws a NullPointerException, and a
        // bundle lacking "blogId" yields 0.
        blogId = getArguments().getLong("blogId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_welcome, container, false);

        mContext = getContext();
        // Assumes the host context is an AppCompatActivity; any other host throws
        // ClassCastException here.
        activity = (AppCompatActivity) mContext;
        pref = activity.getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        // Blocks dismissal by the back button and by outside touches, so the dialog closes only
        // through the close icon or through code.
        Objects.requireNonNull(getDialog()).setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        cv_welcome_dialog = view.findViewById(R.id.cv_welcome_dialog);
        iv_welcome_dialog_close = view.findViewById(R.id.iv_welcome_dialog_close);
        iv_welcome_dialog_logo = view.findViewById(R.id.iv_welcome_dialog_logo);
        cb_welcome_dialog_do_not_show_again = view.findViewById(R.id.cb_welcome_dialog_do_not_show_again);
        sv_welcome_dialog_content = view.findViewById(R.id.sv_welcome_dialog_content);
        tv_welcome_dialog_title = view.findViewById(R.id.tv_welcome_dialog_title);
        tv_welcome_dialog_content = view.findViewById(R.id.tv_welcome_dialog_content);
        tv_welcome_dialog_content_more = view.findViewById(R.id.tv_welcome_dialog_content_more);

        iv_welcome_dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WelcomeDialogFragment.this.dismiss();
            }
        });

        tv_welcome_dialog_content_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBlogDF();
            }
        });

        // Both branches write the same key, storing the shown blog's id when checked and -1 when
        // unchecked, so only one suppressed blog id is ever kept.
        cb_welcome_dialog_do_not_show_again.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    pref.edit().putLong("do_not_show_welcome_blog_id", blogId).apply();
                } else {
                    pref.edit().putLong("do_not_show_welcome_blog_id", -1).apply();
                }
            }
        });

        // The thumbnail loads the same URL at 5% of the target size, so a low-resolution preview
        // shows while the full logo loads.
        RequestBuilder<Drawable> thumbnailRequest = Glide.with(mContext)
                .asDrawable().sizeMultiplier(0.05f);

        Glide.with(requireActivity())
                .load("https://app.example/photos/FX/logo.png")
                .thumbnail(thumbnailRequest.load("https://app.example/photos/FX/logo.png"))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(iv_welcome_dialog_logo);

        // Order matters: the callback must exist before VolleyService is constructed with it, and
        // the service must exist before getBlogData uses it.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());
        getBlogData();

        return view;
    }

    /**
     * Sends the blog id as the multipart field "id"; the reply comes back to notifySuccess with
     * the tag "GET_BLOG_DATA".
     */
    private void getBlogData() {
        Log.i(TAG, "getBlogData()");
        Map<String, String> params = new HashMap<>();
        params.put("id", "" + blogId);

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app.example/api/blogs/get_blog_by_id"
                , null, params, "GET_BLOG_DATA");
    }

    /**
     * Called only after a non-empty blog reply; sends the field "blog_id", and the reply arrives
     * with the tag "GET_BLOG_PARAGRAPHS".
     */
    private void getBlogParagraphs() {
        Map<String, String> params = new HashMap<>();
        params.put("blog_id", "" + blogId);

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app.example/api/blog_paragraphs/get_all_blog_paragraphs_by_blog_id"
                , null, params, "GET_BLOG_PARAGRAPHS");
    }

    /**
     * Passes both ids as strings, plus the marker "from" = "WelcomeDF", so the blog dialog can
     * tell which screen opened it.
     */
    private void openBlogDF() {
        BlogShowDialogFragment blogShowDialogFragment = new BlogShowDialogFragment();
        blogShowDialogFragment.show(requireActivity().getSupportFragmentManager(), "BlogShowDF");
        Bundle bundle = new Bundle();
        bundle.putString("user_id", "" + blogUserId);
        bundle.putString("blog_id", "" + blogId);
        bundle.putString("from", "WelcomeDF");
        blogShowDialogFragment.setArguments(bundle);
    }

    /**
     * Remains null until initVolleyCallback runs, which onCreateView does before building the
     * service.
     */
    MainActivity.VolleyResult mResultCallback = null;
    VolleyService mVolleyService;

    void initVolleyCallback() {
        mResultCallback = new MainActivity.VolleyResult() {

            @Override
            public void notifySuccess(String requestType, String response, String tag) {
                Log.i(TAG, "notifySuccess : " + response);
                // Dispatches on the tag given to each request, not on requestType.
                switch (tag) {
                    case "GET_BLOG_DATA":
                        // A reply of exactly "[]" means no blog was found, so the text views stay
                        // unset; otherwise only the first parsed blog is used.
                        if (!response.toString().equals("[]")) {
                            welcomeBlog = new CurrentBlogParser().parseJson(response);
                            dialogTitle = welcomeBlog.get(0).getIntroduction();
                            dialogContent = welcomeBlog.get(0).getDescription();
                            blogUserId = welcomeBlog.get(0).getUser_id();
                            presentFile = welcomeBlog.get(0).getPresent_file();

                            tv_welcome_dialog_title.setText(MyConvertors.enToFa(dialogTitle));
                            tv_welcome_dialog_content.setText(MyConvertors.enToFa(dialogContent));

                            cv_welcome_dialog.setVisibility(View.VISIBLE);
                            getBlogParagraphs();
                        }
                        // falls through to update the "more" link visibility
                    case "GET_BLOG_PARAGRAPHS":
                        // Reached directly by the paragraphs reply and also by fall-through from
                        // the blog reply, so response may be either payload. For example, a blog
                        // reply with presentFile "-1" first shows the link, and a later paragraph
                        // reply of "[]" then hides it.
                        Log.i(TAG, "GET_BLOG_PARAGRAPHS notifySuccess : " + response);
                        Log.i(TAG, "GET_BLOG_PARAGRAPHS notifySuccess presentFile : " + presentFile);
                        Log.i(TAG, "GET_BLOG_PARAGRAPHS notifySuccess condition : " + (!Objects.equals(response, "[]")
                                || !Objects.equals(presentFile, "-1")));
                        if (Objects.equals(response, "[]") && Objects.equals(presentFile, "-1")) {
                            tv_welcome_dialog_content_more.setVisibility(View.GONE);
                        } else {
                            tv_welcome_dialog_content_more.setVisibility(View.VISIBLE);
                        }
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error, String tag) {
                // Failures are only logged; no retry is made, and the dialog keeps whatever
                // content it already has.
                Log.i(TAG, "notifyError Message : " + error.getMessage());
            }

            // Left empty because this fragment sends no image requests.
            @Override
            public void deliverImageResponse(Bitmap bitmap, String tag) {

            }
        };
    }

}
