package ir.renrevex.main.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;
import ir.renrevex.main.dialogs.DisplayUpdateDialogFragment;

import java.util.Objects;

/**
 * Acts on the server app settings that MainActivity stores in "loginSharePref": a stopped service
 * or a newer app version. The context must be a FragmentActivity.
 */
public class MyAppController {

    private final String TAG = "MyAppController";
    Context mContext;
    Resources res;
    SharedPreferences pref;
    String versionCode;

    public MyAppController(Context context, String versionCode) {
        mContext = context;
        res = context.getResources();
        pref = context.getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
        this.versionCode = versionCode;
    }

    /**
     * "app_services_stopped" = "yes" shows the server's header and message with only the exit
     * button. Otherwise, when "app_last_version_code" is above this version, the update chip shows; priority "high"
     * shows the update page (update or exit) and any other priority only offers the update.
     */
    public void checkAppService() {
        Log.i(TAG, "checkAppService");
        if (Objects.equals(pref.getString("app_services_stopped", "no"), "yes")) {
            showUpdatePage(pref.getString("app_controller_message_header", " "),
                    pref.getString("app_controller_message", " "), false);
        } else if (Integer.parseInt(pref.getString("app_last_version_code", "-1")) > Integer.parseInt(versionCode)) {
            MainActivity.cpUpdate.setVisibility(View.VISIBLE);
            if (Objects.equals(pref.getString("app_update_priority", "-1"), "high")) {
                showUpdatePage(res.getString(R.string.app_update_header), res.getString(R.string.app_update_forced_message), true);
            } else {
                MyCustomBottomSheet.showYesNo(mContext, res.getString(R.string.app_update_optional_message),
                        res.getString(R.string.app_update_positive), res.getString(R.string.app_update_later), () -> {
                            new MyAppUpdate(mContext).show(((FragmentActivity) mContext).getSupportFragmentManager(), "MyAppUpdateBS");
                            return null;
                        }, () -> null);
            }
        }
    }

    /**
     * Shown once: nothing is added while the page is already up.
     */
    private void showUpdatePage(String header, String message, boolean showPositiveButton) {
        FragmentManager fragmentManager = ((FragmentActivity) mContext).getSupportFragmentManager();
        if (fragmentManager.findFragmentByTag("DisplayUpdateDF") != null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("header", header);
        bundle.putString("message", message);
        bundle.putBoolean("showPositiveButton", showPositiveButton);
        bundle.putBoolean("showNegativeButton", true);
        DisplayUpdateDialogFragment displayUpdateDF = new DisplayUpdateDialogFragment();
        displayUpdateDF.setArguments(bundle);
        displayUpdateDF.show(fragmentManager, "DisplayUpdateDF");
    }
}
