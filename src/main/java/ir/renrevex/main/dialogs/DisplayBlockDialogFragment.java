/*
 * Shows a block notice with a title and, when allowed, an unblock button that asks the server to
 * cancel the block on the target user. onCreate reads title, targetUserId and showUnblockButton
 * from the fragment arguments and builds the Volley service. onCreateView fills the views and
 * wires both buttons. A reply to the unblock request closes the dialog with a toast, and an error
 * shows a failure toast instead.
 */
package ir.renrevex.main.dialogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.volley.VolleyService;

import java.util.HashMap;
import java.util.Map;

public class DisplayBlockDialogFragment extends DialogFragment {
    private final String TAG = "DisplayBlockDialog";

    TextView tvTitle;
    Button btUnblock, btClose;
    Resources res;
    Context mContext;
    SharedPreferences pref;

    String title, targetUserId;
    boolean showUnblockButton;
    MainActivity.VolleyResult mResultCallback = null;
    VolleyService mVolleyService;

    @Override
    public int getTheme() {
        return R.style.MyErrorPage;
    }

    /**
     * Each resume dismisses any dialog fragment tagged MyProgressBar, so a waiting indicator left
     * by the caller does not stay over this page.
     */
    @Override
    public void onResume() {
        super.onResume();
        hideProgressbar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallback, getContext());
        // The arguments must be set before the fragment is created, or this line throws. A missing
        // boolean reads as false, which hides the unblock button.
        title = getArguments().getString("title");
        targetUserId = getArguments().getString("targetUserId");
        showUnblockButton = getArguments().getBoolean("showUnblockButton");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.dialog_fragment_display_block, container, false);

        mContext = getContext();
        res = mContext.getResources();
        pref = requireActivity().getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);

        tvTitle = v.findViewById(R.id.tv_display_block_title);
        btUnblock = v.findViewById(R.id.bt_display_block_unblock);
        btClose = v.findViewById(R.id.bt_display_block_close);

        tvTitle.setText(title);

        if (showUnblockButton) {
            btUnblock.setVisibility(View.VISIBLE);
        } else {
            btUnblock.setVisibility(View.GONE);

        }

        btUnblock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelBlock();
            }
        });

        btClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return v;
    }

    /**
     * The operator id comes from the login preferences and is -1 if absent; the target id is sent
     * as the string passed in the arguments.
     */
    private void cancelBlock() {
        Map<String, String> params = new HashMap<>();
        params.put("operator_id", "" + pref.getLong("user_id", -1));
        params.put("target_id", targetUserId);
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST, "https://app-server.example/api/events/cancel_block", null, params, "CANCEL_BLOCK");
    }

    private void hideProgressbar() {
        Fragment fragment = requireActivity().getSupportFragmentManager().findFragmentByTag("MyProgressBar");
        if (fragment != null) {
            // The cast requires that whatever carries the MyProgressBar tag is a DialogFragment.
            DialogFragment dialogFragment = (DialogFragment) fragment;
            dialogFragment.dismiss();
        }
    }


    void initVolleyCallback() {
        // Only one request is sent from this dialog, so the callback ignores the tag.
        mResultCallback = new MainActivity.VolleyResult() {
            @Override
            public void notifySuccess(String requestType, String response, String requestTag) {
                Log.i(TAG, "notifySuccess : " + response);
                // Any reply except an empty JSON array counts as success; an empty array leaves
                // the dialog open with no message.
                if (!response.equals("[]")) {
                    Toast.makeText(mContext, res.getString(R.string.block_removed), Toast.LENGTH_SHORT).show();
                    dismiss();
                }

            }

            @Override
            public void notifyError(String requestType, VolleyError error, String requestTag) {
                Log.i(TAG, "notifyError: " + error);
                // On failure the dialog stays open, so the user can press unblock again or close
                // it.
                Toast.makeText(mContext, res.getString(R.string.action_failed), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void deliverImageResponse(Bitmap response, String tag) {

            }
        };
    }


}
