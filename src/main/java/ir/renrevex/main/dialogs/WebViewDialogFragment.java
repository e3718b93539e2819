/*
 * Dialog that shows a web page for the address given in the "webUrl" argument, with a progress bar
 * until the page finishes. onCreate reads the argument, and onCreateView sets up the WebView and
 * starts loading. onPageFinished hides the bar and sets page_loaded, which onResume checks so the
 * bar is shown only while loading is unfinished. onDestroyView stops and destroys the WebView when
 * the view goes away.
 */
package ir.renrevex.main.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.DialogFragment;

import ir.renrevex.main.R;
import ir.renrevex.main.utils.MyErrorController;

import java.util.Objects;

public class WebViewDialogFragment extends DialogFragment {
    private final String TAG = "WebViewDialog";
    WebView webView;
    String webUrl;
    Context mContext;
    LinearLayoutCompat llWebView;
    ImageView ivWebViewBack;
    /**
     * onResume runs after onCreateView, so on the first resume this is still false and the
     * progress bar appears.
     */
    boolean page_loaded = false;

    public WebViewDialogFragment() {
    }

    @Override
    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.WebViewDialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume() page_loaded : " + page_loaded);
        if (!page_loaded) {
            new MyErrorController(mContext). showProgressbar();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog must be given arguments; a null Bundle throws a NullPointerException here.
        webUrl = getArguments().getString("webUrl");
        Log.d(TAG, "onCreate() webUrl : " + webUrl);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Log.d(TAG, "onCreateView()");
        mContext = getContext();
        final View view = inflater.inflate(R.layout.dialog_fragment_web_view, container, false);
        webView = view.findViewById(R.id.web_view);
        llWebView = view.findViewById(R.id.ll_web_view);
        ivWebViewBack = view.findViewById(R.id.iv_web_view_back);
        webView.requestFocus(View.FOCUS_DOWN | View.FOCUS_UP);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view,url);
                new MyErrorController(mContext). hideProgressbar();
                page_loaded = true;
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        // An initial scale of 1 together with overview mode and a wide viewport starts the page
        // zoomed out to the screen width, and pinch zoom works without on-screen zoom buttons.
        webView.setInitialScale(1);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        String summary = "<html><head><style type=\"text/css\">body{margin:0 auto;text-align:center;}" +
                "</style></head>" +
                "<body>"
                + webUrl
                + "</body></html>";
        webView.loadData(summary, "text/html", "utf8");
        webView.setFocusableInTouchMode(true);
        webView.setFocusable(true);
        // This navigation to the address replaces the HTML wrapper loaded just above.
        webView.loadUrl(webUrl);
        ivWebViewBack. setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated()");
        // getDialog is non-null by this point, so the window animation can be set.
        Objects.requireNonNull(getDialog()).getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.stopLoading();
            // Swapping in a plain client before destroy keeps a late page-finished event from
            // reaching the progress-bar code, and the null check makes a second call skip this
            // block.
            webView.setWebViewClient(new WebViewClient());
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }

}
