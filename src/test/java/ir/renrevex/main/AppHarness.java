package ir.renrevex.main;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.android.volley.RequestQueue;
import com.google.firebase.provider.FirebaseInitProvider;

import ir.renrevex.main.volley.VolleySingleton;
import ir.renrevex.main.volley.VolleySingletonForImage;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Test harness: starts the app as the launcher does, signs in through its own login flow, waits for the stand-in's replies and finds views. */
public final class AppHarness {
    private static final String PKG = "ir.renrevex.main";
    private static final List<Class<?>> QUEUES = List.of(VolleySingletonForImage.class, VolleySingleton.class);
    private static final long STEP_MS = 20, TIMEOUT_MS = 15000;
    private static final Canvas FRAME = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));

    private AppHarness() {
    }

    /** Resets the stand-in, launches SplashActivity, follows it to MainActivity and waits until the home screen has loaded. */
    public static MainActivity start() {
        return start(() -> { });
    }

    /** As start(), with serverState run after the stand-in's reset, before the launch (e.g. StandInServer.rows("app_preferences").get(0).put(...)). */
    public static MainActivity start(Runnable serverState) {
        try {
            StandInServer.reset();
            // as in a new process: new Volley queues (a reply an earlier test left in flight never arrives)
            // and no FileProvider roots kept from an earlier test's directories
            for (Class<?> c : QUEUES) {
                if (queue(c) != null) queue(c).stop();
                field(c, "mInstance").set(null, null);
            }
            ((Map<?, ?>) field(FileProvider.class, "sCache").get(null)).clear();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        serverState.run();
        // an installed app is signed (AppSignatureHelper reads it); Robolectric's package has no signature
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(PKG).signatures = new Signature[] {new Signature("3082")};
        // on a device the public directories (Download, ...) lie in the external storage directory
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // the platform starts the manifest's providers with the process; Robolectric only on first use
        Robolectric.setupContentProvider(FirebaseInitProvider.class, PKG + ".firebaseinitprovider");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(PKG, SplashActivity.class.getName());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        waitUntil("splash starts MainActivity", () -> shadowOf(splash.get()).peekNextStartedActivity() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash.get()).getNextStartedActivity()).setup().get();
        splash.pause().stop().destroy(); // it has finished itself
        waitUntil("home screen loaded (nice-guys grid, start-up replies)", () -> main.rvNiceGuys.getAdapter() != null
                && main.rvNiceGuys.getAdapter().getItemCount() > 0 && main.pref.contains("app_last_version_code") && repliesArrived());
        return main;
    }

    /** start(), then signIn(mobile). */
    public static MainActivity startSignedIn(String mobile) {
        return signIn(start(), mobile);
    }

    /** Signs in as mobile as a user does: drawer → login → phone, rules, request code, the SMS code, send; waits until logged in. */
    public static MainActivity signIn(MainActivity main, String mobile) {
        click(main.ivMenu);
        click(main.tvDrawerLogin);
        DialogFragment login = waitForDialog(main, "requestCodeFragment");
        EditText phone = view(login, R.id.et_phone);
        phone.setText(mobile);
        click(view(login, R.id.cb_login_confirm_rules));
        click(view(login, R.id.bt_requestCode));
        waitUntil("SMS code sent to " + mobile, () -> StandInServer.lastSmsCode(mobile) != null && repliesArrived());
        EditText code = view(login, R.id.et_code);
        code.setText(StandInServer.lastSmsCode(mobile));
        click(view(login, R.id.bt_sendCode));
        waitUntil("signed in as " + mobile, () -> main.pref.getBoolean("userIsLoggedIn", false) && repliesArrived());
        return main;
    }

    /** Idles the main looper (virtual time following real time, so posted delays run) and draws the windows until cond holds; fails after ~15 s. */
    public static void waitUntil(BooleanSupplier cond) {
        waitUntil("condition", cond);
    }

    /** As waitUntil(cond), naming what was awaited in the failure message. */
    public static void waitUntil(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for: " + what);
            try {
                Thread.sleep(STEP_MS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            for (View root : windows()) root.draw(FRAME); // a drawer slides only as it is drawn
        }
    }

    /** The root views of all windows shown (activities, dialogs, sheets), bottom first. */
    @SuppressWarnings("unchecked")
    public static List<View> windows() {
        try {
            Object wmg = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            return new ArrayList<>((List<View>) field(wmg.getClass(), "mViews").get(wmg));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until every Volley request sent so far has been answered and its handler has run. */
    public static void settle() {
        waitUntil("stand-in replies handled", AppHarness::repliesArrived);
    }

    /** True when the app's Volley queues hold no request whose reply has not been delivered yet. */
    public static boolean repliesArrived() {
        try {
            for (Class<?> c : QUEUES) {
                if (queue(c) == null) continue;
                Collection<?> current = (Collection<?>) field(RequestQueue.class, "mCurrentRequests").get(queue(c));
                synchronized (current) {
                    if (!current.isEmpty()) return false;
                }
            }
            return true;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static RequestQueue queue(Class<?> singleton) throws ReflectiveOperationException {
        Object instance = field(singleton, "mInstance").get(null);
        return instance == null ? null : (RequestQueue) field(singleton, "mRequestQueue").get(instance);
    }

    /** Waits until the dialog fragment with this tag is shown (in the activity's or a dialog's child manager) and returns it. */
    public static <T extends DialogFragment> T waitForDialog(FragmentActivity activity, String tag) {
        waitUntil("dialog " + tag, () -> dialog(activity, tag) != null);
        @SuppressWarnings("unchecked") T d = (T) dialog(activity, tag);
        return d;
    }

    /** The shown dialog fragment with this tag (null tag: the topmost shown one), searching child managers of dialogs too; or null. */
    public static DialogFragment dialog(FragmentActivity activity, String tag) {
        List<DialogFragment> shown = new ArrayList<>();
        collect(activity.getSupportFragmentManager(), shown);
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (tag == null || tag.equals(shown.get(i).getTag())) return shown.get(i);
        }
        return null;
    }

    private static void collect(FragmentManager fm, List<DialogFragment> out) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof DialogFragment && f.isAdded() && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing()) out.add((DialogFragment) f);
            if (f.isAdded()) collect(f.getChildFragmentManager(), out);
        }
    }

    /** The latest shown plain dialog (e.g. a MyCustomBottomSheet sheet), or null. */
    public static Dialog sheet() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** A view by id inside a dialog fragment, dialog, activity or view; fails if absent. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T view(Object in, int id) {
        View v = in instanceof DialogFragment ? ((DialogFragment) in).getDialog().findViewById(id)
                : in instanceof Dialog ? ((Dialog) in).findViewById(id)
                : in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        if (v == null) fail("no view " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id) + " in " + in);
        return (T) v;
    }

    /** The texts of the visible TextViews (buttons, fields) under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (!root.isShown()) return out;
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) out.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    /** The text of the latest toast, or null. */
    public static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks the view as a user would: waits until it is shown and enabled, clicks, lets the main looper run. */
    public static void click(View v) {
        waitUntil("shown and enabled: " + v, () -> v.isShown() && v.isEnabled());
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Field field(Class<?> c, String name) throws NoSuchFieldException {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
