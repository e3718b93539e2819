/*
 * Shows, in a full-screen dialog, the private links not yet paid together with their count, using
 * two backend requests. onCreateView wires the back button and sends the list request and the
 * count request one after the other without waiting, so the responses can arrive in either order.
 * A single callback routes each response by its request tag. A list response rebuilds the adapter
 * and either fills it or, when the list is empty, closes the dialog with the no-data page. A count
 * response is parsed and written to the header text. An action in the adapter sends both requests
 * again.
 */
package ir.renrevex.main.dialogs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.adapters.PrivateLinkPayerNewAdapter;
import ir.renrevex.main.models.PrivateLink;
import ir.renrevex.main.parsers.PrivateLinkParser;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyErrorController;
import ir.renrevex.main.volley.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;

public class PrivateLinkPayerNewDialogFragment extends DialogFragment {
    //For Log.<>
    private final String TAG = "PrivateLinkPayerNewDF";

    //Views
    RecyclerView privateLinkPayerNewsRecycler;
    ImageView ivPrivateLinkPayerNewDialogBack;
    TextView tvPrivateLinkPayerNewNotPayedCount;

    PrivateLinkPayerNewAdapter privateLinkPayerNewAdapter;
    /**
     * The list parsed from the latest list response, replaced on each one.
     */
    ArrayList<PrivateLink> PrivateLinkPayerNew;

    //Shared Pref
    SharedPreferences pref;

    //Volley
    VolleyService mVolleyService;
    MainActivity.VolleyResult mResultCallback = null;

    //RecyclerView LayoutManager
    LinearLayoutManager privateLinkPayerNewsLinearLayoutManager;

    //Variables
    long currentUserId;
    String from;
    int private_links_not_payed_count;
    /**
     * Captured in onCreateView and used by MyErrorController inside the callbacks.
     */
    Context mContext;
    Resources res;

    public int getTheme() {
        Log.i(TAG, "getTheme method");
        return R.style.MyFullScreenDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments bundle, or this call fails with a
        // NullPointerException.
        from = getArguments().getString("from");

        // Runs before the service is created so that the service gets a non-null callback.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());

        privateLinkPayerNewsLinearLayoutManager = new LinearLayoutManager(getContext());
    }

    @SuppressLint("ClickableViewAccessibility")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.dialog_fragment_private_link_payer_new, container, false);
        mContext = getContext();
        res = getResources();

        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        currentUserId = pref.getLong("user_id", -1);

        privateLinkPayerNewsRecycler = view.findViewById(R.id.rv_private_link_payer_new);
        ivPrivateLinkPayerNewDialogBack = view.findViewById(R.id.iv_private_link_payer_new_back);
        tvPrivateLinkPayerNewNotPayedCount = view.findViewById(R.id.tv_private_link_payer_new_not_payed_count);

        ivPrivateLinkPayerNewDialogBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Both requests go out at once, and notifySuccess tells their responses apart by tag.
        getPrivateLinkPayerNewNotPayed();
        getPrivateLinkPayerNewNotPayedCount();

        return view;
    }

    private void getPrivateLinkPayerNewNotPayed() {
        Log.i(TAG, "getPrivateLinkPayerNewNotPayed");
        Log.d(TAG, " getPrivateLinkPayerNew user_id : " + currentUserId);

        HashMap<String, String> params = new HashMap<String, String>();

        // Sent with no parameters; the tag routes the response to the "GET_PRIVATE_LINK" case.
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app-backend.example/api/private_links/get_private_link_for_system_not_payed", null, params, "GET_PRIVATE_LINK");
        // The progress bar belongs only to the list request. Its success or error for that tag
        // hides it again.
        new MyErrorController(getContext()).showProgressbar();
    }

    private void getPrivateLinkPayerNewNotPayedCount() {
        Log.i(TAG, "getPrivateLinkPayerNewNotPayedCount");
        HashMap<String, String> params = new HashMap<String, String>();
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app-backend.example/api/private_links/get_private_links_for_system_not_payed_count", null, params, "GET_PRIVATE_LINKS_COUNT");
    }

    void initVolleyCallback() {
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String requestTag) {
                Log.i(TAG, "notifySuccess : " + response);
                // Responses with any tag other than these two are ignored.
                switch (requestTag) {
                    case "GET_PRIVATE_LINK":
                        new MyErrorController(mContext).hideProgressbar();
                        // On an item action, reload the links and their count
                        privateLinkPayerNewAdapter = new PrivateLinkPayerNewAdapter(getContext(), new ArrayList<>(), result -> {
                            getPrivateLinkPayerNewNotPayed();
                            getPrivateLinkPayerNewNotPayedCount();
                        });
                        privateLinkPayerNewsRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                        privateLinkPayerNewsRecycler.setAdapter(privateLinkPayerNewAdapter);
                        PrivateLinkPayerNew = new PrivateLinkParser().parseJson(response);
                        // An empty list shows the no-data page and closes the dialog.
                        if (PrivateLinkPayerNew.size() == 0) {
                            new MyErrorController(mContext).showNoSubjectDataPage(TAG);
                            dismiss();
                        } else {
                            privateLinkPayerNewAdapter.replaceData(PrivateLinkPayerNew);
                        }
                        break;
                    case "GET_PRIVATE_LINKS_COUNT":
                        // An empty body or "[]" leaves the previously shown count unchanged.
                        if (response != null && !response.equals("") && !response.equals("[]")) {
                            // The body must be a plain integer such as "12". Any other text makes
                            // parseInt throw NumberFormatException, which nothing here catches.
                            private_links_not_payed_count = Integer.parseInt(response);
                            // For example, a count of 12 becomes "12", which is passed through
                            // MyConvertors.enToFa before display.
                            tvPrivateLinkPayerNewNotPayedCount.setText(MyConvertors.enToFa(private_links_not_payed_count + ""));
                        }
                        break;
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error, String requestTag) {
                // Errors are logged. A failed list request hides the progress bar.
                Log.i(TAG, "notifyError: " + error);
                // A failed count request is only logged, and the count text keeps its previous
                // value.
                if ("GET_PRIVATE_LINK".equals(requestTag)) {
                    new MyErrorController(mContext).hideProgressbar();
                }
            }

            @Override
            public void deliverImageResponse(Bitmap bitmap, String requestTag) {
            }
        };
    }
}
