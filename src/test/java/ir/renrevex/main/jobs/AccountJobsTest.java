/*
 * Drives the app through account and session flows, from launch against StandInServer: the drawer
 * header, SMS-code sign-in, sign-out, startup posts, the screen lock, updates and leaving. Each
 * test starts a MainActivity through AppHarness helpers, then checks views, toasts, shared
 * preferences and the requests StandInServer records. Server data is changed before a launch by
 * passing row(...) edits to start(...), and one failure is injected with StandInServer.answerNext.
 * Replies are handled later on the looper, so waitUntil and repliesArrived gate each check.
 * smsArrives sends the SMS Retriever broadcast, so the login dialog's receiver sees a code as if
 * it came by SMS.
 */
package ir.renrevex.main.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import ir.renrevex.main.AppHarness;
import ir.renrevex.main.MainActivity;
import ir.renrevex.main.R;

import java.io.File;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** Account and session jobs, from the app's start against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppHarness {
    /**
     * Number used for sign-in; the sign-in test expects the server to give it user_id 21.
     */
    private static final String ALI = "09120000021";

    /**
     * Checks the drawer header of a signed-in account, with its name, its phone in Persian digits
     * and its inbox counter, then the header of a newly signed-up account.
     */
    @Test
    public void drawerShowsMyAccountHeaderAndCounters() {
        MainActivity main = startSignedIn(ALI);
        click(view(main, R.id.iv_menu));
        TextView name = main.findViewById(R.id.tv_drawer_name);
        // Waits until both the header name and the drawer list are shown before any text is read
        // from them.
        waitUntil("drawer header", () -> name.isShown() && main.findViewById(R.id.elv_navigation_drawer_list_container).isShown());
        settle();
        assertEquals("علی رضایی", name.getText().toString());
        // The phone is compared with any spaces removed, so only its Persian digits must match.
        assertEquals("۰۹۱۲۰۰۰۰۰۲۱", text(main, R.id.tv_drawer_phone).replace(" ", ""));
        // The seeded count of unseen inbox events for this account.
        long unseen = 2; // not seen yet: Maryam's message (event 1) and the company's hiring invite (event 172)
        // Builds the label as the inbox string, two spaces, then the count in Persian digits
        // inside spaced parentheses; with unseen = 2 that is the inbox text followed by "  ( ۲ )".
        String inbox = main.getString(R.string.inbox) + "  ( " + NumberFormat.getInstance(new Locale("fa")).format(unseen) + " )";
        ((ExpandableListView) main.findViewById(R.id.elv_navigation_drawer_list_container)).setSelectedGroup(6); // scrolled to the inbox
        // texts collects the visible texts under the drawer, which is why the inbox group is
        // selected first to bring its row into view.
        waitUntil("inbox counter", () -> texts(main.findViewById(R.id.nv_drawer)).contains(inbox));

        // a new account: an inquiry id from its id, no verified tick, and the alert to present myself (no introduction yet)
        MainActivity fresh = signIn(startOtherPhone(), "09120000099");
        click(view(fresh, R.id.iv_menu));
        TextView inquiry = fresh.findViewById(R.id.tv_drawer_inquiry_id);
        // repliesArrived makes sure the header is read only after the new account's data has come
        // back from the server.
        waitUntil("new account's header", () -> repliesArrived() && inquiry.isShown() && fresh.findViewById(R.id.tv_drawer_name).isShown());
        // The inquiry id is 1000 plus the stored user_id; a user_id of 99 would give 1099.
        assertEquals(String.valueOf(1000 + pref(fresh).getLong("user_id", -1)), inquiry.getText().toString().replace(" ", ""));
        assertEquals("", text(fresh, R.id.tv_drawer_name)); // no name entered yet
        assertEquals(View.GONE, fresh.findViewById(R.id.iv_drawer_verified).getVisibility());
        assertTrue(fresh.findViewById(R.id.ll_drawer_profile_present_alert).isShown());
    }

    /**
     * A wrong code is refused without signing in, then the right code signs in as user 21; after
     * that a new number gets an account whose profile fields are unset.
     */
    @Test
    public void signInWithSmsCodeAfterAWrongCode() {
        MainActivity main = start();
        DialogFragment login = login(main, ALI);
        // The rules box must be ticked before a code can be requested.
        click(view(login, R.id.cb_login_confirm_rules));
        click(view(login, R.id.bt_requestCode));
        waitUntil("code sent", () -> main.getString(R.string.login_verification_code_sent).equals(latestToast()));
        // Reads back the code the server made for this number.
        String code = StandInServer.lastSmsCode(ALI);
        EditText codeBox = view(login, R.id.et_code);
        // Picks a code that surely differs from the real one: 0000, or 1111 when the real code is
        // 0000.
        codeBox.setText(code.equals("0000") ? "1111" : "0000");
        click(view(login, R.id.bt_sendCode));
        waitUntil("wrong code", () -> main.getString(R.string.login_wrong_code_warning).equals(latestToast()));
        assertFalse(pref(main).getBoolean("userIsLoggedIn", false));
        // The only dialog found must still be the login dialog, so the spinner shown while
        // checking the code was closed after the refusal.
        assertSame("no spinner left over the code box", login, dialog(main, null));

        codeBox.setText(code);
        click(view(login, R.id.bt_sendCode));
        waitUntil("signed in", () -> main.getString(R.string.login_success_message).equals(latestToast()));
        settle();
        assertTrue(pref(main).getBoolean("userIsLoggedIn", false));
        assertEquals(21, pref(main).getLong("user_id", -1));
        assertNull("neither the login dialog nor a spinner left over the home screen", dialog(main, null));

        // a new number signs up: a new account, not verified and with no introduction, description, gender or birth year yet
        MainActivity fresh = signIn(startOtherPhone(), "09120000099");
        assertFalse(pref(fresh).getBoolean("verified", true));
        // Unset text fields are stored as the string "-1" and the unset birth year as -1.
        assertEquals("-1", pref(fresh).getString("introduction", ""));
        assertEquals(List.of("-1", "-1", -1L), List.of(pref(fresh).getString("description", ""), pref(fresh).getString("gender_code", ""), pref(fresh).getLong("birth_year", 0)));
    }

    /** The user closes the login dialog before the code request's reply comes: the reply finds no screen, and signing in again works. */
    @Test
    public void closeLoginBeforeTheCodeComes() {
        MainActivity main = start();
        DialogFragment login = login(main, ALI);
        click(view(login, R.id.cb_login_confirm_rules));
        view(login, R.id.bt_requestCode).performClick(); // the looper not run: no reply handled yet
        view(login, R.id.iv_login_back).performClick();
        // Runs the dialog's removal now, so the dialog is gone before any reply is processed.
        main.getSupportFragmentManager().executePendingTransactions();
        // The reply is still pending here, so settle() delivers it with no login screen left; the
        // later signIn shows sign-in still works.
        assertFalse(repliesArrived());
        settle();
        signIn(main, ALI);
    }

    /** The code is asked for while the server fails: the dialog says the request failed, and asking again sends the code. */
    @Test
    public void requestCodeAgainAfterAFailure() {
        MainActivity main = start();
        DialogFragment login = login(main, ALI);
        click(view(login, R.id.cb_login_confirm_rules));
        // A 500 status with an empty body; the retry below gets a normal answer.
        StandInServer.answerNext("login/sendCode", 500, ""); // the request fails once
        click(view(login, R.id.bt_requestCode));
        // The request button shows again after the failure, which is what lets the user ask a
        // second time.
        waitUntil("request failed", () -> repliesArrived() && view(login, R.id.bt_requestCode).isShown());
        assertEquals(main.getString(R.string.action_failed), latestToast());
        click(view(login, R.id.bt_requestCode));
        enterCode(login, ALI);
        waitUntil("signed in", () -> pref(main).getBoolean("userIsLoggedIn", false) && repliesArrived());
    }

    @Test
    public void welcomeAndBootPostsShowTheAnnouncement() {
        // Row 1 of app_preferences gets welcome_blog_id 1 before launch, so signing in shows the
        // welcome dialog for post 1.
        MainActivity main = signIn(start(() -> row("app_preferences", 1).put("welcome_blog_id", 1)), ALI);
        DialogFragment welcome = waitForDialog(main, "WelcomeDF");
        waitUntil("post title", () -> texts(welcome).contains("اطلاعیه"));
        click(view(welcome, R.id.tv_welcome_dialog_content_more));
        waitForDialog(main, "BlogShowDF");

        // boot_dialog_blog_id set for the next launch brings up the boot dialog for the same post.
        main = start(() -> row("app_preferences", 1).put("boot_dialog_blog_id", 1)); // the next launch
        DialogFragment boot = waitForDialog(main, "BootDialogDF");
        waitUntil("post title", () -> texts(boot).contains("اطلاعیه"));
        click(view(boot, R.id.cb_boot_dialog_do_not_show_again));
        // Ticking the box stores the post id 1 in preferences at once.
        assertEquals(1, pref(main).getLong("do_not_show_boot_dialog_blog_id", -1));
    }

    @Test
    public void signOutAndForcedSignOut() {
        // Signs out by hand through the drawer and its confirmation sheet, then checks a sign-out
        // forced on a later launch.
        MainActivity main = startSignedIn(ALI);
        click(view(main, R.id.iv_menu));
        click(view(main, R.id.tv_drawer_logout));
        Dialog sheet = sheet();
        assertTrue(texts(sheet).contains(main.getString(R.string.logout_confirm)));
        click(view(sheet, R.id.bt_bs_positive));
        waitUntil("signed out", () -> main.getString(R.string.logout_success_message).equals(latestToast()));
        assertFalse(pref(main).getBoolean("userIsLoggedIn", false));
        // After sign-out the drawer offers login again.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_drawer_login).getVisibility());

        // a session of a user the server no longer knows (signed up here, then the server's data reset)
        signIn(start(), "09120000099");
        MainActivity next = start();
        // On this launch the app clears userIsLoggedIn by itself and posts to the logout endpoint,
        // as checked next.
        waitUntil("forced sign-out", () -> !pref(next).getBoolean("userIsLoggedIn", true));
        assertTrue(StandInServer.requests().stream().anyMatch(r -> r.endsWith("POST /api/login/logout")));
    }

    @Test
    public void screenPasswordUnlocksTheApp() {
        startSignedIn(ALI);
        // password_required on the roles row for id 21, the signed-in user, makes the next launch
        // ask for the screen password.
        MainActivity main = start(() -> row("roles", 21).put("password_required", "yes")); // the next launch
        DialogFragment lock = waitForDialog(main, "SecureScreenDF");
        EditText password = view(lock, R.id.et_secure_screen_password);
        password.setText("000000");
        // A wrong six-digit password has its field text replaced by "error !" as soon as it is
        // entered.
        assertEquals("error !", password.getText().toString());
        password.setText("123456"); // the seed's security_password
        // The right password closes the lock dialog without pressing any button.
        waitUntil("unlocked", () -> dialog(main, "SecureScreenDF") == null);
    }

    @Test
    public void updateDownloadsTheAppFromTheFileHost() {
        // The server reports version code 4 as the latest and a manual update as ready, so the
        // launch offers an optional update.
        MainActivity main = start(() -> {
            row("app_preferences", 1).put("app_last_version_code", "4");
            row("app_preferences", 1).put("manual_update_ready", "yes");
        });
        Dialog offer = sheet();
        assertTrue(texts(offer).contains(main.getString(R.string.app_update_optional_message)));
        // Declines the offer, then opens the update dialog from the cp_update view.
        click(view(offer, R.id.bt_bs_negative));
        click(view(main, R.id.cp_update));
        DialogFragment update = waitForDialog(main, "MyAppUpdateBS");
        click(view(update, R.id.ll_au_manual));
        waitUntil("installer started", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, shadowOf(main).getNextStartedActivity().getAction());
        // The package is fetched from updates.example and saved to the public Downloads folder as
        // renrevex_app.apk.
        assertTrue(StandInServer.requests().contains("updates.example GET /app.apk"));
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "renrevex_app.apk").exists());
    }

    @Test
    public void backOnHomeAsksBeforeLeaving() {
        MainActivity main = start();
        // Back on the home screen opens a confirmation sheet rather than closing the activity.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog sheet = sheet();
        assertTrue(texts(sheet).contains(main.getString(R.string.chichi_exit_)));
        // its yes button calls System.exit(0): the test stops at the sheet
        assertEquals(main.getString(R.string.yes_fa), text(sheet, R.id.bt_bs_positive));
        click(view(sheet, R.id.bt_bs_negative));
        // Answering no keeps the activity running.
        assertFalse(main.isFinishing());
    }

    /** The login dialog closed and opened again: the SMS with the code is taken once, by the dialog shown, and signs in. */
    @Test
    public void smsCodeReachesOnlyTheOpenLoginDialog() {
        // Opens and closes a login dialog first, so the SMS must reach only the dialog shown
        // afterwards.
        MainActivity main = start();
        click(view(login(main, ALI), R.id.iv_login_back));
        waitUntil("login closed", () -> dialog(main, "requestCodeFragment") == null);
        DialogFragment login = login(main, ALI);
        click(view(login, R.id.cb_login_confirm_rules));
        click(view(login, R.id.bt_requestCode));
        waitUntil("code sent", () -> StandInServer.lastSmsCode(ALI) != null && repliesArrived());
        smsArrives(StandInServer.lastSmsCode(ALI));
        waitUntil("signed in", () -> pref(main).getBoolean("userIsLoggedIn", false) && repliesArrived());
        // Exactly one verifyCode request shows the SMS was taken once, not also by the closed
        // dialog.
        assertEquals(1, StandInServer.requests().stream().filter(r -> r.endsWith("POST /api/login/verifyCode")).count());
    }

    /** The SMS fills in a code that the server answers as wrong: the code then typed is sent and signs in. */
    @Test
    public void typedCodeSignsInAfterAWrongSmsCode() {
        MainActivity main = start();
        DialogFragment login = login(main, ALI);
        click(view(login, R.id.cb_login_confirm_rules));
        click(view(login, R.id.bt_requestCode));
        waitUntil("code sent", () -> StandInServer.lastSmsCode(ALI) != null && repliesArrived());
        String code = StandInServer.lastSmsCode(ALI);
        // The SMS carries a code other than the real one, so the server refuses it.
        smsArrives(code.equals("0000") ? "1111" : "0000"); // another code
        // Waits for the SMS code's verifyCode request and its reply, so the typed code goes out as
        // a separate request.
        waitUntil("wrong code", () -> StandInServer.requests().stream().anyMatch(r -> r.endsWith("POST /api/login/verifyCode")) && repliesArrived());
        enterCode(login, ALI); // the code sent
        waitUntil("signed in", () -> pref(main).getBoolean("userIsLoggedIn", false) && repliesArrived());
    }

    /** The SMS Retriever's broadcast of an app SMS carrying this code. */
    private static void smsArrives(String code) {
        // Carries a SUCCESS status and a message that wraps the code in other text, so the app
        // must pull the code out of the message.
        Bundle sms = new Bundle();
        sms.putParcelable(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
        sms.putString(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> Code: " + code + " abcdefghijk");
        // Sent through the application, so it reaches whichever receiver is registered at that
        // moment.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtras(sms));
    }
}
