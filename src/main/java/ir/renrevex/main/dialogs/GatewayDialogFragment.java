/*
 * Shows a web page from the "webUrl" argument in a full-screen dialog with a back button that
 * closes it. The progress bar is shown on resume until the first page finishes loading, tracked by
 * page_loaded. Links clicked inside the page load in the same WebView rather than leaving the app.
 * When the view is torn down the WebView is stopped and destroyed.
 */
package ir.renrevex.main.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.DialogFragment;

import ir.renrevex.main.R;
import ir.renrevex.main.utils.MyErrorController;

import java.util.Objects;

public class GatewayDialogFragment extends DialogFragment {
    private final String TAG = "GatewayDF";
    LinearLayoutCompat llWebView;
    WebView webView;
    ImageView ivWebViewBack;
    String webUrl;
    InputMethodManager imm;

    /**
     * Set by onPageFinished and read by onResume, so returning to the dialog after a load does not
     * show the progress bar again.
     */
    boolean page_loaded = false;

    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");

        return R.style.WebViewDialog;
    }

    @Override
    public void onResume() {
        super.onResume();

        // On the first resume the page is still loading; onPageFinished later hides this progress
        // bar.
        if (!page_loaded)
            new MyErrorController(getContext()).showProgressbar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        webUrl = getArguments().getString("webUrl");
        Log.d(TAG, "webUrl : " + webUrl);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.dialog_fragment_web_view, container, false);

        webView = v.findViewById(R.id.web_view);
        llWebView = v.findViewById(R.id.ll_web_view);
        ivWebViewBack = v.findViewById(R.id.iv_web_view_back);

        webView.requestFocus(View.FOCUS_DOWN | View.FOCUS_UP);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.requestFocus(View.FOCUS_DOWN);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.loadUrl(webUrl);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view,String url){
                // Loading the URL here and returning true keeps every navigation inside this
                // WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // This runs for every finished page, including pages reached by link clicks, so
                // each load hides the progress bar again.
                new MyErrorController(getContext()).hideProgressbar();

                page_loaded = true;

            }
        });

        ivWebViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();


            }
        });

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The window exists only once the dialog is created, which is why the animation is applied
        // here and not in onCreate.
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.stopLoading();
            // The client is replaced before destroy so the custom callbacks, which call
            // getContext, no longer fire on a torn-down fragment.
            webView.setWebViewClient(new WebViewClient());
            webView.destroy();
            // Nulling the field makes a second onDestroyView skip this block instead of touching a
            // destroyed WebView.
            webView = null;
        }
        super.onDestroyView();
    }

}
