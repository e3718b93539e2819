/*
 * Robolectric tests that launch MainActivity through the harness and check the first screen it
 * shows. One test checks the home grid, header and filter chips, then launches again after a
 * sign-in so the stored session sends the user-level and role-access requests and fills the drawer
 * name. The other makes the connectivity service report a disconnected Wi-Fi network and waits for
 * the error page.
 */
package ir.renrevex.main.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.fragment.app.DialogFragment;

import ir.renrevex.main.AppHarness;
import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.StandInServer;

/** Start the app from the launcher and restore the session. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest extends AppHarness {
    @Test
    public void splashOpensHomeScreenAndRestoresSession() {
        MainActivity main = start();
        List<String> grid = texts(main.findViewById(R.id.rv_nice_guys));
        assertFalse(grid.isEmpty()); // the showcase users' cards (their introductions, as MainListJobsTest.browseNiceGuysGridAndOpenProfile checks them)
        assertTrue(main.findViewById(R.id.ll_fab_subjects).isShown());
        assertEquals(main.getString(R.string.home), text(main, R.id.tv_header));
        assertFalse(view(main, R.id.cp_remove_filters).isShown() || view(main, R.id.cp_hunting).isShown()); // no filter, not campaigns

        // Signing in here stores the session that the next start() picks up.
        startSignedIn("09120000021");
        main = start(); // a new launch with the stored session runs the user chain
        // Each request is matched by the end of its recorded string, so both calls of the user
        // chain must be in StandInServer's log.
        assertTrue(StandInServer.requests().stream().anyMatch(r -> r.endsWith("/api/users/get_user_level")));
        assertTrue(StandInServer.requests().stream().anyMatch(r -> r.endsWith("/api/roles/get_access_by_role_code")));
        assertEquals("علی رضایی", text(main, R.id.tv_drawer_name));
    }

    @Test
    public void offlineStartShowsConnectionErrorPage() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow replaces the active network info, so the launch sees the device as offline.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        MainActivity main = start();
        DialogFragment page = waitForDialog(main, "MyErrorPage");
        assertTrue(texts(page).contains("اینترنت خود را بررسی کنید"));
    }
}
