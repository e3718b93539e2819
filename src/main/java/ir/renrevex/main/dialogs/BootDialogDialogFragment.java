package ir.renrevex.main.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;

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

/**
 * Bottom-sheet style dialog that loads one blog by its "blogId" argument. It shows the blog's
 * introduction as the title and its description as the content, and links to the full blog.
 * Ticking the checkbox stores this blog's id in the "loginSharePref" preferences.
 */
public class BootDialogDialogFragment extends DialogFragment {

    // a flag for identifying class with the TAG variable
    private final String TAG = "BootDialogDF";

    // declaring variables of views
    CardView cv_boot_dialog;
    ImageView iv_boot_dialog_close;
    CheckBox cb_boot_dialog_do_not_show_again;
    ScrollView sv_boot_dialog_content;
    TextView tv_boot_dialog_title, tv_boot_dialog_content, tv_boot_dialog_content_more;

    // declaring mVolleyService object
    VolleyService mVolleyService;
    // result callback interface
    MainActivity.VolleyResult mResultCallback = null;

    // blog id
    long blogId;
    // user id
    long blogUserId;
    // dialog data
    String presentFile, dialogTitle, dialogContent;

    // creating a array list of blogs type
    static ArrayList<CurrentBlog> bootBlog;

    // declaring the context
    Context mContext;
    // declaring the app compat activity
    AppCompatActivity activity;

    // shared preference
    SharedPreferences pref;

    // blank constructor
    public BootDialogDialogFragment() {}

    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.BottomSheetDialogStyle;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before the fragment is created, or getArguments() is null and this
        // throws. A missing "blogId" key reads as 0, which is then sent to the API as "0".
        blogId = getArguments().getLong("blogId");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //Rendering the view to inflate
        View view = inflater.inflate(R.layout.dialog_fragment_boot_dialog, container, false);

        // initiating context and activity
        mContext = getContext();
        // The host context must be an AppCompatActivity, otherwise this cast throws
        // ClassCastException.
        activity = (AppCompatActivity) mContext;

        // binding pref
        pref = activity.getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);

        // setting non cancelable dialog fragment
        Objects.requireNonNull(getDialog()).setCancelable(false);
        // Back press and outside taps are both turned off on the dialog itself, leaving the close
        // icon to dismiss it.
        getDialog().setCanceledOnTouchOutside(false);

        // initiating the views
        cv_boot_dialog = view.findViewById(R.id.cv_boot_dialog);
        iv_boot_dialog_close = view.findViewById(R.id.iv_boot_dialog_close);
        cb_boot_dialog_do_not_show_again = view.findViewById(R.id.cb_boot_dialog_do_not_show_again);
        sv_boot_dialog_content = view.findViewById(R.id.sv_boot_dialog_content);
        tv_boot_dialog_title = view.findViewById(R.id.tv_boot_dialog_title);
        tv_boot_dialog_content = view.findViewById(R.id.tv_boot_dialog_content);
        tv_boot_dialog_content_more = view.findViewById(R.id.tv_boot_dialog_content_more);

        // adding tap listeners on views
        // close dialog
        iv_boot_dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // show more detail
        tv_boot_dialog_content_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBlogDF();
            }
        });
        // do not show again
        cb_boot_dialog_do_not_show_again.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The stored value is the id of the blog shown now. Unticking writes -1 over
                    // it rather than removing the key.
                    pref.edit().putLong("do_not_show_boot_dialog_blog_id", blogId).apply();
                } else {
                    pref.edit().putLong("do_not_show_boot_dialog_blog_id", -1).apply();
                }
            }
        });

        // filling the data via api services
        // initiating volley call backs
        initVolleyCallback();
        // creating the volley service
        mVolleyService = new VolleyService(mResultCallback, getContext());
        // getting the blog data
        getBlogData();

        return view;
    }

    /**
     * Requests the blog by id. The reply comes back through mResultCallback under the
     * "GET_BLOG_DATA" tag.
     */
    private void getBlogData() {
        Log.i(TAG, "getBlogData()");
        // creating a key/value map object to send data to api
        // with the post request
        Map<String, String> params = new HashMap<>();

        // request params
        params.put("id", "" + blogId);

        // sending volley post request and setting callback url
        // and setting callback TAG
        mVolleyService.sendVolleyMultiPartRequest(
                Request.Method.POST,
                "https://app.example/api/blogs/get_blog_by_id",
                null,
                params,
                "GET_BLOG_DATA"
        );
    }

    // getting blog paragraphs
    private void getBlogParagraphs() {
        // creating a key/value map object to send data to api
        // with the post request
        Map<String, String> params = new HashMap<>();

        // request params
        params.put("blog_id", "" + blogId);

        // sending volley post request and setting callback url
        // and setting callback TAG
        mVolleyService.sendVolleyMultiPartRequest(
                Request.Method.POST,
                "https://app.example/api/blog_paragraphs/get_all_blog_paragraphs_by_blog_id",
                null,
                params,
                "GET_BLOG_PARAGRAPHS"
        );
    }

    // Open blog show page
    private void openBlogDF() {
        // creating fragment dialog
        BlogShowDialogFragment blogShowDF = new BlogShowDialogFragment();

        // Open Blog Show Dialog Fragment
        blogShowDF.show(requireActivity().getSupportFragmentManager(), "BlogShowDF");

        // Send Blog Values To Blog Show Dialog Fragment
        Bundle args = new Bundle();
        // blogUserId stays 0 until a GET_BLOG_DATA response has been parsed, so a tap before that
        // passes "0". Both ids are sent as strings.
        args.putString("user_id", "" + blogUserId);
        args.putString("blog_id", "" + blogId);
        args.putString("from", "BootDialogDF");
        blogShowDF.setArguments(args);
    }

    // setting the call backs of api services
    void initVolleyCallback(){
        // This must be assigned before onCreateView constructs the VolleyService, because the
        // service is handed this field's value at that moment.
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String requestTag) {
                // printing the response
                Log.i("BootDialogDF", "notifySuccess : "+response);

                // switch over the TAG's of the volley call backs
                // to identify the api call backs
                switch (requestTag) {
                    // A response other than "[]" must parse to at least one blog, or get(0)
                    // throws. The paragraphs request is sent only after blog data has arrived.
                    case "GET_BLOG_DATA":
                        // check the response is empty or not
                        if (!response.toString().equals("[]")) {
                            // assigning the data into variables
                            bootBlog = new CurrentBlogParser().parseJson(response);
                            // initiating assets
                            dialogTitle = bootBlog.get(0).getIntroduction();
                            dialogContent = bootBlog.get(0).getDescription();
                            blogUserId = bootBlog.get(0).getUser_id();
                            presentFile = bootBlog.get(0).getPresent_file();
                            // filling the data on views
                            tv_boot_dialog_title.setText(MyConvertors.enToFa(dialogTitle));
                            tv_boot_dialog_content.setText(MyConvertors.enToFa(dialogContent));
                            // showing the card view
                            cv_boot_dialog.setVisibility(View.VISIBLE);

                            // getting the blog paragraphs
                            getBlogParagraphs();
                        }
                        // no break: continues with the more button update below
                    case "GET_BLOG_PARAGRAPHS":
                        // printing the blog data
                        Log.i(TAG, "GET_BLOG_PARAGRAPHS notifySuccess : "+response);
                        Log.i(TAG, "GET_BLOG_PARAGRAPHS notifySuccess presentFile : "+presentFile);
                        // The more link is hidden only when the response is exactly "[]" and
                        // presentFile equals "-1". On fall-through from a non-empty GET_BLOG_DATA,
                        // the response is the blog JSON, so the link shows at once and the
                        // paragraphs reply decides again. If the blog response was "[]",
                        // presentFile is still null and the link also shows.
                        Log.i(TAG, "GET_BLOG_PARAGRAPHS notifySuccess condition : "+
                                (!Objects.equals(response, "[]") || !Objects.equals(presentFile, "-1"))
                        );
                        // checking that if response is empty and
                        // the presentFile is "-1"
                        if (!(!Objects.equals(response, "[]") || !Objects.equals(presentFile, "-1"))) {
                            // hiding the details section
                            tv_boot_dialog_content_more.setVisibility(View.GONE);
                        } else {
                            // showing the details section
                            tv_boot_dialog_content_more.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        break;
                }
            }

            // Errors are only logged. The dialog keeps whatever it already shows.
            @Override
            public void notifyError(String requestType, VolleyError error, String requestTag) {
                // printing the error
                Log.i(TAG, "notifyError Message : "+error.getMessage());
            }

            // No image requests are made here, so this stays empty.
            @Override
            public void deliverImageResponse(Bitmap bitmap, String tag) {

            }
        };
    }
}
