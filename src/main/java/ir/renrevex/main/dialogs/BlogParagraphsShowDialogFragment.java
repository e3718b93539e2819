/*
 * Shows, in a full-screen dialog, the paragraphs of one blog, and opens an editor to add a new
 * one. onCreate reads the blog id and subject code from the arguments, and onCreateView wires the
 * views and requests the list. All responses reach the one callback from initVolleyCallback.
 * There, the list tag rebuilds the adapter and fills it from the parsed response. Both the editor
 * and the adapter get a callback that requests the list again, so adding or changing a paragraph
 * ends in a reload.
 */
package ir.renrevex.main.dialogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.adapters.BlogParagraphsAdapter;
import ir.renrevex.main.models.BlogParagraph;
import ir.renrevex.main.parsers.BlogParagraphParser;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class BlogParagraphsShowDialogFragment extends DialogFragment {

    private final String TAG = "BlogParagraphsShowDF";
    @Override
    public int getTheme() {
        Log.i(TAG,"getTheme method");
        return R.style.MyFullScreenDialog;
    }

    VolleyService mVolleyService;
    MainActivity.VolleyResult mResultCallback = null;
    SharedPreferences pref;
    RecyclerView rvBlogParagraphsShowRecycler;
    Context mContext;
    ArrayList<BlogParagraph> blogParagraphs;
    BlogParagraphsAdapter blogParagraphsAdapter;
    ImageView ivBlogParagraphsShowBack;
    FloatingActionButton fabBlogParagraphsAddNew;
    String blogId, blogSubjectCode;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before VolleyService is constructed, because the service takes mResultCallback
        // when it is built and would otherwise receive null.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());

        // getArguments() is null if the fragment was shown without arguments, and this line then
        // throws.
        blogId = getArguments().getString("blog_id");
        blogSubjectCode = getArguments().getString("blog_subject_code");

        Log.d(TAG, "onCreate blogId : " + blogId);
        Log.d(TAG, "onCreate blogSubjectCode : " + blogSubjectCode);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_fragment_blog_paragraphs, container, false);

        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        // Assigned before getBlogParagraphs below, because that method and the callback build
        // MyErrorController from mContext.
        mContext = getContext();

        rvBlogParagraphsShowRecycler = view.findViewById(R.id.rv_blog_paragraphs);
        ivBlogParagraphsShowBack = view.findViewById(R.id.iv_blog_paragraphs_back);
        fabBlogParagraphsAddNew = view.findViewById(R.id.fab_blog_paragraphs_add_new);

        ivBlogParagraphsShowBack.setOnClickListener(v -> dismiss());
        fabBlogParagraphsAddNew.setOnClickListener(v -> {
            showBlogParagraphDialog();
        });

        getBlogParagraphs();

        return view;
    }

    private void getBlogParagraphs(){

        Map<String, String> jsonData = new HashMap<>();
        jsonData.put("blog_id", blogId);

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST,
                "https://api-host.example/api/blog_paragraphs/get_all_blog_paragraphs_by_blog_id", null, jsonData,
                "GET_BLOG_PARAGRAPHS");

        MyErrorController myErrorController = new MyErrorController(mContext);
        // Shown after the request is queued; it is hidden by the success branch, or by notifyError
        // for this tag.
        myErrorController.showProgressbar();

    }

    /**
     * Opens BlogParagraphDialogFragment for this blog with paragraph id 0, passing a result
     * callback that reloads this list.
     */
    private void showBlogParagraphDialog(){
        Log.i(TAG, "showBlogParagraphsDialog");
        Log.d(TAG, "showBlogParagraphsDialog blogId : " + blogId);
        Log.d(TAG, "showBlogParagraphsDialog blog_paragraph_id :  " + 0);

        Bundle bundle = new Bundle();
        BlogParagraphDialogFragment dialogFragment = new BlogParagraphDialogFragment((isSuccess) -> getBlogParagraphs());
        dialogFragment.show(requireActivity().getSupportFragmentManager(), "BlogParagraphsDF");

        // Long.parseLong throws NumberFormatException if blogId is null or not numeric. The
        // arguments are set after show(); the transaction commits later, so they are in place when
        // the editor's onCreate reads them.
        bundle.putLong("blog_id", Long.parseLong(blogId));
        bundle.putLong("blog_paragraph_id", 0L);
        // Tells the editor which screen opened it; the value matches this fragment's TAG text.
        bundle.putString("from", "BlogParagraphsShowDF");
        bundle.putString("blog_subject_code", blogSubjectCode);
        dialogFragment.setArguments(bundle);
    }

    void initVolleyCallback() {
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String requestTag) {
                // Only the list tag has a branch; a success under any other tag does nothing.
                switch (requestTag){
                    case "GET_BLOG_PARAGRAPHS":
                        Log.i("GET_BLOG_PARAGRAPHS", "notifySuccess : " + response);

                        MyErrorController myErrorController = new MyErrorController(mContext);
                        myErrorController.hideProgressbar();

                        // A new adapter is built on every list response; it starts empty and is
                        // filled by replaceData below. It also receives the blog id and subject
                        // code, and its callback requests the list again.
                        blogParagraphsAdapter = new BlogParagraphsAdapter(getContext(), new ArrayList<>(),
                                TAG, Long.parseLong(blogId), blogSubjectCode,
                                isSuccess -> getBlogParagraphs());
                        rvBlogParagraphsShowRecycler.setLayoutManager(new LinearLayoutManager(mContext,
                                LinearLayoutManager.VERTICAL, false));
                        rvBlogParagraphsShowRecycler.setAdapter(blogParagraphsAdapter);

                        // The parsed list replaces the adapter's empty contents and is also kept
                        // in the field.
                        blogParagraphs = new BlogParagraphParser().parseJson(response);
                        blogParagraphsAdapter.replaceData(blogParagraphs);
                        break;

                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error, String requestTag) {
                // Errors are logged, and a failed list response hides the progress bar shown by
                // getBlogParagraphs.
                Log.i(TAG, "notifyError: " + error);
                if ("GET_BLOG_PARAGRAPHS".equals(requestTag)) {
                    new MyErrorController(mContext).hideProgressbar();
                }
            }

            @Override
            public void deliverImageResponse(Bitmap bitmap, String requestTag) {

            }
        };
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Throws NullPointerException if no dialog exists; otherwise it sets the dialog window's
        // open and close animation.
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }
}
