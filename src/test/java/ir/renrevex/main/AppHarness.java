package ir.renrevex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.icu.text.SimpleDateFormat;
import android.icu.util.ULocale;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.google.firebase.provider.FirebaseInitProvider;

import ir.renrevex.main.views.EditTextView;
import ir.renrevex.main.volley.VolleySingleton;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URLConnection;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Base of the job tests: starts the app as the launcher does, signs in through its login flow, waits for the stand-in's replies,
 *  finds and taps views, answers the payment gateway and file pickers, and reads the stand-in's rows. */
public class AppHarness {
    /** A 1×1 PNG image. */
    public static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    private static final String PKG = "ir.renrevex.main", PICKED = "picked.files";
    private static final long STEP_MS = 20, TIMEOUT_MS = 15000;

    protected AppHarness() {
    }

    /** After each test: replies still in flight arrive now, not in the next test's start. */
    @After
    public void letRepliesArrive() {
        settle();
    }

    /** Resets the stand-in, launches SplashActivity, follows it to MainActivity and waits until the home screen has loaded. */
    public static MainActivity start() {
        return start(() -> { });
    }

    /** As start(), with serverState run after the stand-in's reset, before the launch (e.g. row("app_preferences", 1).put(...)). */
    public static MainActivity start(Runnable serverState) {
        try {
            StandInServer.reset();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        serverState.run();
        return launch();
    }

    /** Starts the app on another phone against the stand-in's current state: a new process with its own storage (no session). */
    public static MainActivity startOtherPhone() {
        pref(RuntimeEnvironment.getApplication()).edit().clear().commit();
        return launch();
    }

    /** A launch in a new process; leaves Robolectric's started-activities queue empty once MainActivity is up. */
    private static MainActivity launch() {
        try {
            // as in a new process: a new Volley queue (a reply an earlier test left in flight never arrives),
            // no FileProvider roots kept from an earlier test's directories, and the statics' first values
            if (queue() != null) queue().stop();
            field(VolleySingleton.class, "mInstance").set(null, null);
            ((Map<?, ?>) field(FileProvider.class, "sCache").get(null)).clear();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        MainActivity.mobile_is_support_device = false;
        MainActivity.support_device_phone = null;
        // an installed app is signed (AppSignatureHelper reads it); Robolectric's package has no signature
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(PKG).signatures = new Signature[] {new Signature("3082")};
        // on a device the public directories (Download, ...) lie in the external storage directory
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // the platform starts the manifest's providers with the process; Robolectric only on first use
        Robolectric.setupContentProvider(FirebaseInitProvider.class, PKG + ".firebaseinitprovider");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // an earlier launch's tabs and pickers
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(PKG, SplashActivity.class.getName());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        waitUntil("splash starts MainActivity", () -> shadowOf(splash.get()).peekNextStartedActivity() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash.get()).getNextStartedActivity()).setup().get();
        splash.pause().stop().destroy(); // it has finished itself
        waitUntil("home screen loaded (nice-guys grid, start-up replies)", () -> main.rvNiceGuys.getAdapter() != null
                && main.rvNiceGuys.getAdapter().getItemCount() > 0 && main.pref.contains("app_last_version_code") && repliesArrived());
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    /** start(), then signIn(mobile). */
    public static MainActivity startSignedIn(String mobile) {
        return signIn(start(), mobile);
    }

    /** Signs in as mobile as a user does: drawer → login → phone, rules, request code, the SMS code, send; waits until logged in. */
    public static MainActivity signIn(MainActivity main, String mobile) {
        DialogFragment login = login(main, mobile);
        click(view(login, R.id.cb_login_confirm_rules));
        click(view(login, R.id.bt_requestCode));
        enterCode(login, mobile);
        waitUntil("signed in as " + mobile, () -> pref(main).getBoolean("userIsLoggedIn", false) && repliesArrived());
        return main;
    }

    /** Drawer → login: the login dialog, shown, with mobile typed in. */
    public static DialogFragment login(MainActivity main, String mobile) {
        click(main.ivMenu);
        click(main.tvDrawerLogin);
        DialogFragment login = shown(main, "requestCodeFragment");
        ((EditText) view(login, R.id.et_phone)).setText(mobile);
        return login;
    }

    /** Waits for the SMS code the stand-in sent to mobile, types it into the login dialog and sends it. */
    public static void enterCode(DialogFragment login, String mobile) {
        waitUntil("SMS code sent to " + mobile, () -> StandInServer.lastSmsCode(mobile) != null && repliesArrived());
        ((EditText) view(login, R.id.et_code)).setText(StandInServer.lastSmsCode(mobile));
        click(view(login, R.id.bt_sendCode));
        settle();
    }

    /** Opens and closes the drawer once, as a user does after signing in: the app then loads the user's access flags (can_send_*). */
    public static MainActivity withAccess(MainActivity main) {
        click(main.ivMenu);
        waitUntil("access flags", () -> repliesArrived() && view(main, R.id.elv_navigation_drawer_list_container).isShown());
        ((DrawerLayout) view(main, R.id.my_drawer_layout)).closeDrawers();
        return main;
    }

    /** Opens the drawer (the app reloads the user's data and access), expands the group and taps its child row (both shown). */
    public static void drawer(MainActivity main, int group, int child) {
        click(main.ivMenu);
        ExpandableListView elv = view(main, R.id.elv_navigation_drawer_list_container);
        waitUntil("drawer list", () -> repliesArrived() && elv.isShown() && elv.getExpandableListAdapter() != null);
        if (!elv.isGroupExpanded(group)) tapDrawerRow(elv, ExpandableListView.getPackedPositionForGroup(group));
        assertTrue("group " + group + " expanded", elv.isGroupExpanded(group));
        tapDrawerRow(elv, ExpandableListView.getPackedPositionForChild(group, child));
        settle();
    }

    /** Drawer → group 4 "my ads" → child: the list dialog, shown. */
    public static DialogFragment openMyAds(MainActivity main, int child, String tag) {
        drawer(main, 4, child);
        return shown(main, tag);
    }

    private static void tapDrawerRow(ExpandableListView elv, long packed) {
        int flat = elv.getFlatListPosition(packed);
        elv.setSelection(flat);
        waitUntil("drawer row " + flat, () -> flat >= elv.getFirstVisiblePosition() && flat <= elv.getLastVisiblePosition());
        View row = elv.getChildAt(flat - elv.getFirstVisiblePosition());
        assertFalse("drawer row " + flat + " hidden", texts(row).isEmpty());
        elv.performItemClick(row, flat, elv.getItemIdAtPosition(flat));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper (virtual time following real time, so posted delays run) and draws the windows until cond holds; fails naming what after ~15 s. */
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
            // a drawer slides only as it is drawn; a fresh canvas each step, as a kept one records every draw of the run
            Canvas frame = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
            for (View root : windows()) root.draw(frame);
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

    /** True when the app's Volley queue holds no request whose reply has not been delivered yet. */
    public static boolean repliesArrived() {
        try {
            if (queue() == null) return true;
            Collection<?> current = (Collection<?>) field(RequestQueue.class, "mCurrentRequests").get(queue());
            synchronized (current) {
                return current.isEmpty();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static RequestQueue queue() throws ReflectiveOperationException {
        Object instance = field(VolleySingleton.class, "mInstance").get(null);
        return instance == null ? null : (RequestQueue) field(VolleySingleton.class, "mRequestQueue").get(instance);
    }

    /** Waits until the dialog fragment with this tag is shown (in the activity's or a dialog's child manager) and returns it. */
    public static <T extends DialogFragment> T waitForDialog(FragmentActivity activity, String tag) {
        waitUntil("dialog " + tag, () -> dialog(activity, tag) != null);
        @SuppressWarnings("unchecked") T d = (T) dialog(activity, tag);
        return d;
    }

    /** waitForDialog, then settle: the dialog once its first replies have arrived (as a user waits for the page). */
    public static <T extends DialogFragment> T shown(FragmentActivity activity, String tag) {
        T d = waitForDialog(activity, tag);
        settle();
        return d;
    }

    /** Makes the dialog shown with this tag now, its request sent and its reply not handled yet, then closes its spinner and it. */
    public static void closeBeforeReply(FragmentActivity activity, String tag, String spinner) {
        FragmentManager fm = activity.getSupportFragmentManager();
        fm.executePendingTransactions();
        assertFalse(repliesArrived());
        ((DialogFragment) fm.findFragmentByTag(spinner)).dismiss();
        ((DialogFragment) fm.findFragmentByTag(tag)).dismiss();
        fm.executePendingTransactions();
    }

    /** Turns the device: the activity is recreated with its fragments saved and restored; returns the new one once its replies have arrived. */
    public static <T extends Activity> T rotate(T activity) {
        activity.recreate();
        try {
            ActivityController<?> c = (ActivityController<?>) field(ShadowActivity.class, "controller").get(shadowOf(activity));
            waitUntil("activity recreated", () -> c.get() != activity && repliesArrived());
            @SuppressWarnings("unchecked") T recreated = (T) c.get();
            return recreated;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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

    /** The latest shown dialog that holds a view with this id (e.g. a sheet's header), once replies have arrived; waits for it,
     *  as a user waits for the sheet (a dialog shown after it, such as a progress spinner, may have come and gone). */
    public static Dialog sheet(int id) {
        Dialog[] found = new Dialog[1];
        waitUntil("sheet with " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id), () -> {
            List<Dialog> all = repliesArrived() ? ShadowDialog.getShownDialogs() : List.of();
            for (int i = all.size() - 1; i >= 0; i--) if (all.get(i).isShowing() && all.get(i).findViewById(id) != null) return (found[0] = all.get(i)) != null;
            return false;
        });
        return found[0];
    }

    private static View root(Object in) {
        return in instanceof DialogFragment ? ((DialogFragment) in).getDialog().getWindow().getDecorView()
                : in instanceof Dialog ? ((Dialog) in).getWindow().getDecorView()
                : in instanceof Activity ? ((Activity) in).getWindow().getDecorView() : (View) in;
    }

    /** A view by id inside a dialog fragment, dialog, activity or view; fails if absent. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T view(Object in, int id) {
        View v = root(in).findViewById(id);
        if (v == null) fail("no view " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id) + " in " + in);
        return (T) v;
    }

    /** The text of the TextView with this id inside in (as for view). */
    public static String text(Object in, int id) {
        return ((TextView) view(in, id)).getText().toString();
    }

    /** The texts of the visible TextViews (buttons, fields) in a view, dialog, dialog fragment or activity, in layout order. */
    public static List<String> texts(Object in) {
        View root = root(in);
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

    /** Today's date in the Solar Hijri calendar, as the app shows a date (yyyy/MM/dd). */
    public static String todayFa() {
        return new SimpleDateFormat("yyyy/MM/dd", new ULocale("en@calendar=persian")).format(new Date());
    }

    /** Clicks the view as a user would: waits until it is shown and enabled, clicks, lets the main looper run. */
    public static void click(View v) {
        waitUntil("shown and enabled: " + v, () -> v.isShown() && v.isEnabled());
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types s into the field of the EditTextView (the app's labelled field) with this id. */
    public static void type(Object in, int etvId, String s) {
        ((EditTextView) view(in, etvId)).getEtvEtContent().setText(s);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks v (e.g. a row's "more" button) and returns the content of the popup window it opens. */
    public static View popup(View v) {
        click(v);
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("popup shown", p.isShowing());
        return p.getContentView();
    }

    /** Taps the row at pos of the ListView with this id (a picker's list) as a user would. */
    public static void item(Object in, int listId, int pos) {
        ListView list = view(in, listId);
        waitUntil("list row " + pos, () -> list.getChildAt(pos - list.getFirstVisiblePosition()) != null);
        list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, list.getItemIdAtPosition(pos));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The laid-out row at this adapter position of the RecyclerView with this id (scrolled to), once replies have arrived. */
    public static View row(Object in, int rvId, int pos) {
        RecyclerView rv = view(in, rvId);
        rv.scrollToPosition(pos);
        waitUntil("row " + pos, () -> repliesArrived() && rv.findViewHolderForAdapterPosition(pos) != null);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** The shown row of the list whose texts contain text, swiping the list on (from the top again at its end) until it appears. */
    public static View row(RecyclerView list, String text) {
        return row(list, text, t -> t.toString().contains(text));
    }

    private static View row(RecyclerView list, String what, Predicate<List<String>> match) {
        View[] found = new View[1];
        waitUntil("row " + what, () -> {
            for (int i = 0; i < list.getChildCount(); i++) if (match.test(texts(list.getChildAt(i)))) return (found[0] = list.getChildAt(i)) != null;
            if (list.canScrollVertically(1)) list.scrollBy(0, Math.max(100, list.getHeight() / 2));
            else list.scrollToPosition(0);
            return false;
        });
        return found[0];
    }

    /** Opens the non-staff list and taps the card of the user with this name; waits for the profile. */
    public static DialogFragment openProfile(MainActivity main, String name) {
        click(view(main, R.id.fab_non_staff));
        DialogFragment p = openCard(main, name, "ProfileShowDF");
        waitUntil("profile shown", () -> repliesArrived() && view(p, R.id.sv_profile_show).isShown());
        return p;
    }

    /** Opens the main list of the button fab and, once it shows the item shown, finds no row of the titles in it; goes back. */
    public static void notListed(MainActivity main, int fab, String shown, String... titles) {
        click(view(main, fab));
        RecyclerView listed = view(main, R.id.rv_main_list);
        row(listed, shown);
        for (int i = 0; i < listed.getAdapter().getItemCount(); i++) {
            for (String title : titles) assertFalse(title, texts(row(main, R.id.rv_main_list, i)).contains(title));
        }
        click(view(main, R.id.iv_back));
    }

    /** Taps the main list's card that shows title (once the list has loaded, swiping to it) and returns its detail dialog, shown. */
    public static <T extends DialogFragment> T openCard(MainActivity main, String title, String tag) {
        RecyclerView list = view(main, R.id.rv_main_list);
        waitUntil("main list", () -> repliesArrived() && list.getAdapter() != null && list.getChildCount() > 0);
        click(view(row(list, title, t -> t.contains(title)), R.id.cv_mainListItem));
        return shown(main, tag);
    }

    /** Subject FAB → first category → its first freelance → the card with this title → its detail dialog, loaded. */
    public static <T extends DialogFragment> T openFreelanceList(MainActivity main, int fab, String title, String tag) {
        click(view(main, fab));
        item(waitForDialog(main, "FreelanceCategoryFragment"), R.id.lv_categories, 0);
        item(waitForDialog(main, "editFreelanceFragment"), R.id.lv_freelances, 0);
        return openCard(main, title, tag);
    }

    /** The next activity the app started for a result whose action or class name is what; earlier, unrelated starts are passed over. */
    public static Intent started(Activity a, String what) {
        waitUntil("started " + what, () -> {
            ShadowActivity.IntentForResult next = shadowOf(a).peekNextStartedActivityForResult();
            if (next == null) return false;
            if (what.equals(next.intent.getAction())
                    || next.intent.getComponent() != null && what.equals(next.intent.getComponent().getClassName())) return true;
            shadowOf(a).getNextStartedActivityForResult();
            return false;
        });
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    /** Takes the gateway tab the app opened, marks its track (the URL's last part) paid at the stand-in if paid, and comes back so the app checks the result; returns the track. */
    public static String gateway(Activity a, boolean paid) {
        Intent tab = started(a, Intent.ACTION_VIEW);
        assertEquals("com.android.chrome", tab.getPackage());
        String url = tab.getDataString(), track = url.substring(url.lastIndexOf('/') + 1);
        if (paid) StandInServer.markPaid(track);
        shadowOf(a).receiveResult(tab, Activity.RESULT_CANCELED, null);
        settle();
        return track;
    }

    /** Answers the file picker (chooser) the app opened with a document of this name and content; returns the picker's intent. */
    public static Intent pickFile(Activity a, String name, byte[] content) {
        Intent picker = started(a, Intent.ACTION_CHOOSER);
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(file(name, content)));
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    /** A content Uri of a document of this name and content, served as a picker's document provider does (PickedFiles). */
    public static Uri file(String name, byte[] content) {
        try {
            File f = PickedFiles.file(RuntimeEnvironment.getApplication(), name);
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), content);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        Robolectric.setupContentProvider(PickedFiles.class, PICKED);
        return Uri.parse("content://" + PICKED + "/" + name);
    }

    /** The documents of file(): name and size (OpenableColumns), type by extension, and content. */
    public static class PickedFiles extends ContentProvider {
        static File file(Context c, String name) {
            return new File(c.getCacheDir(), PICKED + "/" + name);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            String[] cols = projection != null ? projection : new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
            File f = file(getContext(), uri.getLastPathSegment());
            MatrixCursor c = new MatrixCursor(cols);
            c.addRow(Arrays.stream(cols).map(col -> col.equals(OpenableColumns.SIZE) ? (Object) f.length() : f.getName()).toArray());
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return URLConnection.guessContentTypeFromName(uri.getLastPathSegment());
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(file(getContext(), uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The stand-in's live row of table with this id (changes to it are the server's state). */
    public static Map<String, Object> row(String table, long id) {
        return row(table, "id", String.valueOf(id));
    }

    /** The stand-in's first live row of table whose key has this value (compared as text). */
    public static Map<String, Object> row(String table, String key, String value) {
        for (Map<String, Object> r : StandInServer.rows(table)) if (String.valueOf(r.get(key)).equals(value)) return r;
        throw new AssertionError("no " + table + " row with " + key + "=" + value);
    }

    /** The stand-in's newest row of table. */
    public static Map<String, Object> last(String table) {
        List<Map<String, Object>> rows = StandInServer.rows(table);
        return rows.get(rows.size() - 1);
    }

    /** The app's stored session and settings (loginSharePref). */
    public static SharedPreferences pref(Context c) {
        return c.getSharedPreferences("loginSharePref", Context.MODE_PRIVATE);
    }

    private static Field field(Class<?> c, String name) throws NoSuchFieldException {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
