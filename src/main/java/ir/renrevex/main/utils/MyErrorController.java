/*
 * Turns error, empty-result, block and loading states into dialog fragments shown on the host
 * activity. Most public show methods set an error code, a header, a title and three button flags,
 * then pass them to openDisplayErrorDialog. That method shows at most one error dialog under a
 * single tag and attaches the values to it as arguments. Most error codes join two parts: a
 * three-digit prefix from subjectCode, which maps a screen name, and a suffix that is either fixed
 * or comes from statusCode. showBlockDialog uses the report and block flags to decide whether a
 * block dialog is needed. Four show/hide pairs add or dismiss loading dialogs, and each dialog is
 * found again by its own tag.
 */
package ir.renrevex.main.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.android.volley.ClientError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import ir.renrevex.main.dialogs.DisplayBlockDialogFragment;
import ir.renrevex.main.dialogs.DisplayErrorDialogFragment;
import ir.renrevex.main.dialogs.DisplayOnProgressDialogFragment;
import ir.renrevex.main.dialogs.DisplayOnProgressProgressbarDialogFragment;
import ir.renrevex.main.dialogs.DisplayProgressbarDialogFragment;
import ir.renrevex.main.dialogs.DisplayWaitingProgressbarDialogFragment;

public class MyErrorController
{
    private final String TAG = "MyErrorController";

    /**
     * Host activity; every dialog method casts it to FragmentActivity, so the object passed in
     * must be one or each call throws ClassCastException.
     */
    Activity activity;
    /**
     * Set only by the Context constructor; the Activity constructor leaves it null.
     */
    Context mContext;


    public MyErrorController(Activity activity) {
        this.activity = activity;
    }

    /**
     * The context must be an Activity instance, otherwise the cast throws ClassCastException
     * before either field is stored.
     */
    public MyErrorController(Context context) {
        activity = (Activity) context;
        mContext = context;
    }

    /**
     * The code is the subject prefix followed by the status suffix; for example, reason "paused"
     * with subject "MainList" gives "100" + "820" = "100820". An unknown subject or reason adds an
     * empty string, and a null one throws NullPointerException in the switch.
     */
    public void showNoPermit(String reason, String subject) {
        String errorCode = subjectCode(subject) + statusCode(reason);
        String errorTitle = "شما مجوز دسترسی به این صفحه را ندارید.";
        boolean showConnectionButtons = false;
        boolean showRestartButton = false;
        boolean showCloseButton = true;

        openDisplayErrorDialog(
                errorCode,
                "با عرض پوزش",
                errorTitle,
                showConnectionButtons,
                showRestartButton,
                showCloseButton );
    }


    /**
     * Builds its code the same way as showNoPermit, e.g. "hided" for "BlogShowDF" gives "290830";
     * the header is left empty and only the close button is enabled.
     */
    public void showNoSubjectDetailsPage(String reason, String subject) {
        String errorCode = subjectCode(subject) + statusCode(reason);
        String errorHeader = "";
        String errorTitle = "این صفحه متوقف شده است";
        boolean showConnectionButtons = false;
        boolean showRestartButton = false;
        boolean showCloseButton = true;

        openDisplayErrorDialog(
                errorCode,
                errorHeader,
                errorTitle,
                showConnectionButtons,
                showRestartButton,
                showCloseButton );
    }


    /**
     * The suffix is fixed at "70", so subject "ProfileShowDF" yields "20070", while an unknown
     * subject leaves just "70".
     */
    public void showNoSubjectDataPage(String subject) {
        String errorCode = subjectCode(subject) + "70";
        String errorHeader = "اطلاعاتی دریافت نشد";
        String errorTitle = "";
        boolean showConnectionButtons = false;
        boolean showRestartButton = false;
        boolean showCloseButton = true;

        openDisplayErrorDialog(
                errorCode,
                errorHeader,
                errorTitle,
                showConnectionButtons,
                showRestartButton,
                showCloseButton );
    }


    /**
     * Uses a fixed code instead of a subject prefix, and it is the only page here that enables
     * restart while hiding the close button without also offering connection buttons.
     */
    public void showNoAdsDataPage() {
        String errorCode = "10070";
        String errorHeader = "اطلاعاتی دریافت نشد";
        String errorTitle = "دوباره امتحان کنید";
        boolean showConnectionButtons = false;
        boolean showRestartButton = true;
        boolean showCloseButton = false;

        openDisplayErrorDialog(
                errorCode,
                errorHeader,
                errorTitle,
                showConnectionButtons,
                showRestartButton,
                showCloseButton );
    }


    /**
     * Fixed code with an empty header; only the close button is enabled.
     */
    public void showNoSearchedDataPage() {
        String errorCode = "10060";
        String errorHeader = "";
        String errorTitle = "جستجوی شما نتیجه ای نداشت";
        boolean showConnectionButtons = false;
        boolean showRestartButton = false;
        boolean showCloseButton = true;

        openDisplayErrorDialog(
                errorCode,
                errorHeader,
                errorTitle,
                showConnectionButtons,
                showRestartButton,
                showCloseButton );
    }


    /**
     * The suffix is "97", e.g. "UserBookmarksDF" gives "10397".
     */
    public void showNoBookmarkPage(String subject) {
        String errorCode = subjectCode(subject) + "97";
        String errorHeader = "چیزی برای نمایش ، وجود ندارد.";
        String errorTitle = "باید اول صفحه مورد نظر خود را نشان کنید.";
        boolean showConnectionButtons = false;
        boolean showRestartButton = false;
        boolean showCloseButton = true;

        openDisplayErrorDialog(
                errorCode,
                errorHeader,
                errorTitle,
                showConnectionButtons,
                showRestartButton,
                showCloseButton );
    }


    /**
     * The suffix is "98", e.g. "AssetShowDF" gives "26098".
     */
    public void showNoItemDataPage(String subject) {
        String errorCode = subjectCode(subject) + "98";
        String errorHeader = "";
        String errorTitle = "چیزی برای نمایش ، وجود ندارد";
        boolean showConnectionButtons = false;
        boolean showRestartButton = false;
        boolean showCloseButton = true;

        openDisplayErrorDialog(
                errorCode,
                errorHeader,
                errorTitle,
                showConnectionButtons,
                showRestartButton,
                showCloseButton );
    }


    /**
     * Goes through the error dialog, but the header and title are the caller's strings unchanged;
     * the suffix is "99", e.g. "HiringRequestDF" gives "25199".
     */
    public void showResultPage(String resultString, String resultText, String subject) {
        String errorCode = subjectCode(subject) + "99";
        String errorHeader = resultString;
        String errorTitle = resultText;
        boolean showConnectionButtons = false;
        boolean showRestartButton = false;
        boolean showCloseButton = true;

        openDisplayErrorDialog(
                errorCode,
                errorHeader,
                errorTitle,
                showConnectionButtons,
                showRestartButton,
                showCloseButton );
    }


    /**
     * Same buttons as the NoConnectionError branch of showVolleyErrorPage, but with a fixed code
     * instead of subject prefix plus "40".
     */
    public void showConnectionErrorPage() {
        String errorCode = "10041";
        String errorHeader = "ارتباط برقرار نشد";
        String errorTitle = "اینترنت خود را بررسی کنید";
        boolean showConnectionButtons = true;
        boolean showRestartButton = true;
        boolean showCloseButton = false;

        openDisplayErrorDialog(
                errorCode,
                errorHeader,
                errorTitle,
                showConnectionButtons,
                showRestartButton,
                showCloseButton );
    }


    /**
     * Chooses a suffix by Volley error class: no connection 40, timeout 50, client 20, server 10,
     * anything else 30, each placed after the subject prefix, e.g. a TimeoutError for
     * "ProjectShowDF" gives "24050".
     */
    public void showVolleyErrorPage(VolleyError volleyError, String subject) {
        String errorCode;
        String errorHeader = "ارتباط برقرار نشد";
        String errorTitle;
        boolean showConnectionButtons;
        boolean showRestartButton;
        boolean showCloseButton;

        // Only the no-connection case enables the connection and restart buttons; every other
        // branch shows just the close button.
        if (volleyError instanceof NoConnectionError) {
            errorCode = subjectCode(subject) + "40";
            errorTitle = "اینترنت خود را بررسی کنید";
            showConnectionButtons = true;
            showRestartButton = true;
            showCloseButton = false;
        } else if (volleyError instanceof TimeoutError) {
            errorCode = subjectCode(subject) + "50";
            errorTitle = "سرعت اینترنت خود را بررسی کنید";
            showConnectionButtons = false;
            showRestartButton = false;
            showCloseButton = true;
        } else if (volleyError instanceof ClientError) {
            errorCode = subjectCode(subject) + "20";
            errorTitle = "دوباره امتحان کنید";
            showConnectionButtons = false;
            showRestartButton = false;
            showCloseButton = true;
        } else if (volleyError instanceof ServerError) {
            errorCode = subjectCode(subject) + "10";
            errorTitle = "دوباره امتحان کنید";
            showConnectionButtons = false;
            showRestartButton = false;
            showCloseButton = true;
        } else  {
            errorCode = subjectCode(subject) + "30";
            errorTitle = "دوباره امتحان کنید";
            showConnectionButtons = false;
            showRestartButton = false;
            showCloseButton = true;
        }

        openDisplayErrorDialog(
                errorCode,
                errorHeader,
                errorTitle,
                showConnectionButtons,
                showRestartButton,
                showCloseButton );
    }


    /**
     * Maps error classes in the same order as showVolleyErrorPage but uses fixed six-digit codes
     * starting with "1100" instead of a subject prefix; subject is only logged. Unlike that
     * method, every branch here enables restart and hides close, including timeout.
     */
    public void showMainListVolleyErrorPage(VolleyError volleyError, String subject) {
        String errorCode;
        String errorHeader = "ارتباط برقرار نشد";
        String errorTitle;
        boolean showConnectionButtons;
        boolean showRestartButton;
        boolean showCloseButton;

        Log.d(TAG, "showMainListVolleyErrorPage : " + subject);

        if (volleyError instanceof NoConnectionError) {
            errorCode = "110040";
            errorTitle = "اینترنت خود را بررسی کنید";
            showConnectionButtons = true;
            showRestartButton = true;
            showCloseButton = false;
        } else if (volleyError instanceof TimeoutError) {
            errorCode = "110050";
            errorTitle = "سرعت اینترنت خود را بررسی کنید";
            showConnectionButtons = false;
            showRestartButton = true;
            showCloseButton = false;
        } else if (volleyError instanceof ClientError) {
            errorCode = "110020";
            errorTitle = "دوباره امتحان کنید";
            showConnectionButtons = false;
            showRestartButton = true;
            showCloseButton = false;
        } else if (volleyError instanceof ServerError) {
            errorCode = "110010";
            errorTitle = "دوباره امتحان کنید";
            showConnectionButtons = false;
            showRestartButton = true;
            showCloseButton = false;
        } else  {
            errorCode = "110030";
            errorTitle = "دوباره امتحان کنید";
            showConnectionButtons = false;
            showRestartButton = true;
            showCloseButton = false;
        }

        openDisplayErrorDialog(
                errorCode,
                errorHeader,
                errorTitle,
                showConnectionButtons,
                showRestartButton,
                showCloseButton );
    }


    /**
     * Returns true and opens exactly one block dialog when any of the five flags is set; returns
     * false and shows nothing when all are false.
     */
    public boolean showBlockDialog(String targetUserId, boolean targetReported, boolean targetBlocked, boolean designerReported, boolean codeReported, boolean executeCodeReported ) {
        Log.i(TAG, "showBlockDialog" );
        Log.d(TAG, "TARGET_REPORT_TEST showBlockDialog targetReported : " + targetReported );

        boolean targetIsBlock;

        if(targetReported || targetBlocked || designerReported || codeReported || executeCodeReported ) {
            Log.i(TAG, "showBlockDialog = true" );
            String title;
            // Title priority is targetReported, then designerReported, then targetBlocked;
            // codeReported and executeCodeReported reach only the final branch. For example,
            // targetBlocked and designerReported both true pick the designer message with no
            // unblock button.
            if(targetReported) {
                title = "شما برای این صفحه، گزارش تخلف ارسال کرده اید.";
                openDisplayBlockDialog(title, targetUserId,false );
            }
            else if(designerReported) {
                title = "شما برای پروفایل این کاربر، گزارش تخلف ارسال کرده اید.";
                openDisplayBlockDialog(title, targetUserId,false );
            }
            else if(targetBlocked) {
                title = "شما این کاربر را بلاک کرده اید.";
                // This is the only case that passes true, so only a block made by the current user
                // offers an unblock button.
                openDisplayBlockDialog(title, targetUserId,true );
            }
            else {
                title = "این کاربر به شما اجازه ورود نمی دهد.";
                openDisplayBlockDialog(title, targetUserId,false );
            }
            targetIsBlock = true;
        }else {
            Log.i(TAG, "showBlockDialog = false" );
            targetIsBlock = false;
        }

        return targetIsBlock;
    }



    /**
     * Creates the error dialog, shows or adds it under the tag "MyErrorPage", and then attaches
     * the code, header, title and three button flags as a Bundle.
     */
    private void openDisplayErrorDialog(String errorCode, String errorHeader, String errorTitle, boolean showConnectionButtons, boolean showRestartButton, boolean showCloseButton) {
        DisplayErrorDialogFragment newFragment = new DisplayErrorDialogFragment();

        FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();

        // show() on a destroyed manager throws IllegalStateException, so the dialog is skipped
        // instead. Once the state is saved, show() throws too, so the dialog is added allowing
        // state loss and appears when the activity comes back.
        if (!fragmentManager.isDestroyed()) {
            // If a "MyErrorPage" fragment already exists, the new fragment is never shown and the
            // arguments set below go nowhere, so the visible dialog keeps its first contents.
            if(((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("MyErrorPage") == null ){
                if (fragmentManager.isStateSaved())
                    fragmentManager.beginTransaction().add(newFragment, "MyErrorPage").commitAllowingStateLoss();
                else
                    newFragment.show(fragmentManager, "MyErrorPage");
            }
        }

        Bundle arguments = new Bundle();
        arguments.putString("code", errorCode);
        arguments.putString("header", errorHeader);
        arguments.putString("title", errorTitle);
        arguments.putBoolean("showConnectionButtons", showConnectionButtons);

        arguments.putBoolean("showRestartButton", showRestartButton);

        arguments.putBoolean("showCloseButton", showCloseButton);

        newFragment.setArguments(arguments);

    }



    /**
     * Opens the block dialog under the tag "MyBlockPage" with the title, target user id and
     * unblock flag. Unlike the error dialog it has no state-saved branch, so it must run before
     * the activity's state is saved; after that, show() throws IllegalStateException.
     */
    private void openDisplayBlockDialog(String blockTitle, String blockTargetUserId, boolean unBlockButton ) {
        DisplayBlockDialogFragment newFragment = new DisplayBlockDialogFragment();

        FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();

        if (!fragmentManager.isDestroyed()) {
            if(((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("MyBlockPage") == null ){
                newFragment.show(fragmentManager, "MyBlockPage");
            }
        }

        Bundle arguments = new Bundle();
        arguments.putString("title", blockTitle);
        arguments.putString("targetUserId", blockTargetUserId);
        arguments.putBoolean("showUnblockButton", unBlockButton);

        newFragment.setArguments(arguments);

    }


    /**
     * Shows the general progress dialog only when no "MyProgressBar" fragment exists, so repeated
     * calls do not stack dialogs.
     */
    public void showProgressbar() {
        Log.i(TAG, "showProgressbar command received" );

        if(((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("MyProgressBar") == null ){
            DisplayProgressbarDialogFragment newFragment = new DisplayProgressbarDialogFragment();

            newFragment.show(((FragmentActivity) activity).getSupportFragmentManager(), "MyProgressBar");
        }

    }


    /**
     * Dismisses with state loss allowed, so the call also works after the activity's state is
     * saved; without a matching dialog it only logs. The cast holds for fragments this class puts
     * under that tag, all of which are dialog fragments.
     */
    public void hideProgressbar() {
        Log.i(TAG, "hideProgressbar command received" );

        Log.d("check_progressbar", "hideProgressbar() begins" );
        Fragment myProgressbar = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("MyProgressBar");
        Log.d("check_progressbar", "hideProgressbar : progressbar fragment defined" );

        if (myProgressbar != null) {
            Log.d(TAG, "hideProgressbar command received AND MyProgressBar != null " );
            DialogFragment progressbar_fragment = (DialogFragment) myProgressbar;
            Log.d("check_progressbar", "hideProgressbar : dismiss command requested" );

            progressbar_fragment.dismissAllowingStateLoss();
        } else {
            Log.d(TAG, "hideProgressbar command received AND MyProgressBar == null " );
        }
    }



    /**
     * Same show-once pattern as showProgressbar, but with its own tag, so this dialog is shown and
     * hidden independently of the other three.
     */
    public void showWaitingProgressbar() {
        if(((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("MyWaitingProgressBar") == null ){
            DisplayWaitingProgressbarDialogFragment newFragment = new DisplayWaitingProgressbarDialogFragment();

            newFragment.show(((FragmentActivity) activity).getSupportFragmentManager(), "MyWaitingProgressBar");
        }
    }


    /**
     * Mirror of hideProgressbar for the waiting dialog; a call without a matching show only logs.
     */
    public void hideWaitingProgressbar() {
        Fragment myProgressbar = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("MyWaitingProgressBar");

        if (myProgressbar != null) {
            DialogFragment progressbar_fragment = (DialogFragment) myProgressbar;
            progressbar_fragment.dismissAllowingStateLoss();
        } else {
            Log.d(TAG, "hideWaitingProgressbar command received AND MyProgressBar == null " );
        }
    }


    /**
     * Show-once by the tag "MyOnProgressProgressBar"; hideOnProgressProgressbar must use the same
     * tag to find it.
     */
    public void showOnProgressProgressbar() {
        if(((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("MyOnProgressProgressBar") == null ){
            DisplayOnProgressProgressbarDialogFragment newFragment = new DisplayOnProgressProgressbarDialogFragment();

            newFragment.show(((FragmentActivity) activity).getSupportFragmentManager(), "MyOnProgressProgressBar");
        }

    }


    /**
     * Dismisses the dialog added by showOnProgressProgressbar, allowing state loss; a call without
     * that dialog only logs.
     */
    public void hideOnProgressProgressbar() {
        Fragment myProgressbar = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("MyOnProgressProgressBar");

        if (myProgressbar != null) {
            DialogFragment progressbar_fragment = (DialogFragment) myProgressbar;
            progressbar_fragment.dismissAllowingStateLoss();
        } else {
            Log.d(TAG, "hideOnProgressProgressbar command received AND MyProgressBar == null " );
        }
    }


    /**
     * Show-once by the tag "MyOnProgress"; this tag is separate from "MyOnProgressProgressBar", so
     * both dialogs can be open together.
     */
    public void showOnProgress() {
        if(((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("MyOnProgress") == null ){
            DisplayOnProgressDialogFragment newFragment = new DisplayOnProgressDialogFragment();

            newFragment.show(((FragmentActivity) activity).getSupportFragmentManager(), "MyOnProgress");
        }

    }


    /**
     * Dismisses the dialog added by showOnProgress, allowing state loss; a call without that
     * dialog only logs.
     */
    public void hideOnProgress() {
        Fragment myProgressbar = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("MyOnProgress");

        if (myProgressbar != null) {
            DialogFragment progressbar_fragment = (DialogFragment) myProgressbar;
            progressbar_fragment.dismissAllowingStateLoss();
        } else {
            Log.d(TAG, "hideOnProgress command received AND MyProgressBar == null " );
        }
    }


    /**
     * Maps a screen name to the three-digit prefix of an error code, matching exactly and
     * case-sensitively. An unknown name returns "", so the code is only the suffix; a null name
     * throws NullPointerException, because a switch on a String calls hashCode.
     */
    public String subjectCode(String subject) {
        String code;

        switch (subject){
            case "MainList":
                code = "100";
                break;
            case "UserEventsDF":
                code = "101";
                break;
            case "UserEventAdp":
                code = "102";
                break;
            case "UserBookmarksDF":
                code = "103";
                break;
            case "UserCommentsDF":
                code = "104";
                break;
            case "UserFreelanceAdsDF":
                code = "111";
                break;
            case "UserProjectsDF":
                code = "112";
                break;
            case "UserHiIringsDF":
                code = "113";
                break;
            case "UserAssetsDF":
                code = "114";
                break;
            case "UserCampaignsDF":
                code = "115";
                break;
            case "UserNeedsDF":
                code = "116";
                break;
            case "UserBlogsDF":
                code = "117";
                break;
            case "UserTicketsDF":
                code = "118";
                break;
            case "UserMarketsDF":
                code = "119";
                break;
            case "ProfileShowDF":
                code = "200";
                break;
            case "CompanyShowDF":
                code = "210";
                break;
            case "CharityShowDF":
                code = "220";
                break;
            case "FreelanceAdShowDF":
                code = "230";
                break;
            case "FreelanceCommentsDF":
                code = "231";
                break;
            case "ProjectShowDF":
                code = "240";
                break;
            case "HiringShowDF":
                code = "250";
                break;
            case "HiringRequestDF":
                code = "251";
                break;
            case "AssetShowDF":
                code = "260";
                break;
            case "CampaignShowDF":
                code = "270";
                break;
            case "CampaignAssetsDF":
                code = "271";
                break;
            case "NeedShowDF":
                code = "280";
                break;
            case "BlogShowDF":
                code = "290";
                break;
            case "ForumShowDF":
                code = "295";
                break;
            default:
                code = "";
                break;
        }

        return code;
    }


    /**
     * Maps a content status to a three-digit suffix in the 800s, used by showNoPermit and
     * showNoSubjectDetailsPage. An unknown reason returns "" and a null reason throws
     * NullPointerException.
     */
    public String statusCode(String reason) {
        String code;
        switch (reason) {
            case "joining":
                code = "811";
                break;
            case "showing":
                code = "810";
                break;
            case "show_in_ads":
                code = "812";
                break;
            case "not_show_in_ads":
                code = "813";
                break;
            case "paused":
                code = "820";
                break;
            case "selling":
                code = "821";
                break;
            case "hided":
                code = "830";
                break;
            case "expired":
                code = "840";
                break;
            case "finished":
                code = "841";
                break;
            case "rejected":
                code = "850";
                break;
            case "unapproved":
                code = "851";
                break;
            case "user_unapproved":
                code = "852";
                break;
            case "user_inactive":
                code = "860";
                break;
            case "no_permit":
                code = "870";
                break;

            default:
                code = "";
                break;
        }

        return code;
    }





}
