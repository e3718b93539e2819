package ir.renrevex.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.google.android.material.imageview.ShapeableImageView;
import ir.renrevex.main.dialogs.ForumCategoryDialogFragment;
import ir.renrevex.main.dialogs.FreelanceCategoryDialogFragment;
import ir.renrevex.main.dialogs.FreelanceDialogFragment;
import ir.renrevex.main.models.CurrentUser;
import ir.renrevex.main.utils.MyConvertors;
import ir.renrevex.main.utils.MyCustomBottomSheet;
import ir.renrevex.main.volley.VolleySingleton;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Hosts the right-side drawer with the user header and menu list. It also receives callbacks from
 * the freelance and forum category dialogs.
 */
public class MainActivity extends AppCompatActivity implements FreelanceDialogFragment.FreelanceListener,
        FreelanceCategoryDialogFragment.FreelanceCategoryListener, ForumCategoryDialogFragment.ForumCategoryListener {
    /**
     * Static, so it is shared by all instances of this activity.
     */
    static ImageView ivDrawerSupportPhoneIndicator;
    SharedPreferences pref;
    Context mContext;
    Boolean userIsLoggedIn;
    DrawerLayout drawerLayout;
    LinearLayoutCompat llDrawerHeaderProgressbar, llDrawerProfilePresentAlert, llDrawerProfileExpiredAlert, llDrawerProfileUnapprovedAlert;
    TextView tvDrawerName, tvDrawerPhone, tvDrawerInquiryId, tvDrawerLogin;
    ShapeableImageView sivDrawerUserImage;
    ExpandableListView expandableListView;
    ImageView ivDrawerVerified;
    /**
     * -1 means no group is expanded.
     */
    int lastExpandedPosition;
    ArrayList<CurrentUser> currentUser;

    private void openAdminTicketsBottomSheet() {
        Log.i("MainActivity", "openAdminTicketsBottomSheet()");

        // The ten callables run in the same order as the ten labels after the title: statistics
        // first, ticket search last. Reordering either list without the other opens the wrong
        // view.
        MyCustomBottomSheet.showTenChoiceTexts(
                MainActivity.this,
                mContext.getResources().getString(R.string.tickets),
                mContext.getResources().getString(R.string.statistics),
                mContext.getResources().getString(R.string.my_tickets),
                mContext.getResources().getString(R.string.all_tickets),
                mContext.getResources().getString(R.string.all_support_tickets),
                mContext.getResources().getString(R.string.all_inspection_tickets),
                mContext.getResources().getString(R.string.all_evaluation_tickets),
                mContext.getResources().getString(R.string.all_accounting_tickets),
                mContext.getResources().getString(R.string.all_technical_tickets),
                mContext.getResources().getString(R.string.all_editorial_tickets),
                mContext.getResources().getString(R.string.search_ticket),
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        openTicketsStatisticsDF();
                        return null;
                    }
                },
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        openUserTicketsDF("my_tickets");
                        return null;
                    }
                },
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        // The "all tickets" label opens the "all_admin_tickets" key, not a key
                        // named after the label.
                        openUserTicketsDF("all_admin_tickets");
                        return null;
                    }
                },
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        openUserTicketsDF("all_support_tickets");
                        return null;
                    }
                },
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        openUserTicketsDF("all_inspection_tickets");
                        return null;
                    }
                },
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        openUserTicketsDF("all_evaluation_tickets");
                        return null;
                    }
                },
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        openUserTicketsDF("all_accounting_tickets");
                        return null;
                    }
                },
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        openUserTicketsDF("all_technical_tickets");
                        return null;
                    }
                },
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        openUserTicketsDF("all_editorial_tickets");
                        return null;
                    }
                },
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        // The null arguments and the "MainActivity" / "search_ticket" tags are
                        // passed on with the entered tracking code, so the tags must match
                        // whatever handles that result.
                        MyCustomBottomSheet.getDataWithHeader(
                                MainActivity.this,
                                null, null,
                                "جستجوی تیکت",
                                "کد پیگیری تیکت را وارد کنید :",
                                "جستجو",
                                "انصراف",
                                "MainActivity",
                                "search_ticket");
                        return null;
                    }
                });
    }

    public void closeDrawerImmediately() {
        Log.i("MainActivity", "closeDrawerImmediately");
        // Closes without animation. Unlike closeDrawerSmoothly, there is no check for -1 here.
        expandableListView.collapseGroup(lastExpandedPosition);
        drawerLayout.closeDrawer(Gravity.RIGHT, false);
    }

    public void closeDrawerSmoothly() {
        Log.i("MainActivity", "closeDrawerSmoothly");
        Log.d("MainActivity", "closeDrawerSmoothly lastExpandedPosition : " + lastExpandedPosition);
        // Skips the collapse when no group is expanded.
        if (lastExpandedPosition != -1) {
            expandableListView.collapseGroup(lastExpandedPosition);
        }
        drawerLayout.closeDrawer(Gravity.RIGHT, true);
    }

    public void openDrawerAndSetData() {
        Log.i("MainActivity", "ivMenu openDrawerAndSetData userIsLoggedIn : " + userIsLoggedIn);
        // The flag is re-read from preferences on every open. The log line above still prints the
        // value from the previous open.
        userIsLoggedIn = pref.getBoolean("userIsLoggedIn", false);

        // The menu list is hidden while the header is prepared, and this method never shows it
        // again.
        expandableListView.setVisibility(View.GONE);

        Log.d("MainActivity", "drawer user_is_logged_in : " + userIsLoggedIn);

        if (!userIsLoggedIn) {
            llDrawerHeaderProgressbar.setVisibility(View.GONE);
            tvDrawerLogin.setVisibility(View.VISIBLE);
        } else {
            getCurrentUserPreferences();
            llDrawerHeaderProgressbar.setVisibility(View.VISIBLE);
        }
        openDrawer();
    }

    public void openDrawer() {
        drawerLayout.openDrawer(GravityCompat.END);
    }

    public void setTvDrawerName(String name) {
        Log.i("MainActivity", "setTvDrawerName name :" + name);
        tvDrawerName.setText(name);
    }

    public void setTvDrawerInquiryId(String inquiryId) {
        Log.i("MainActivity", "setTvDrawerInquiryId inquiryId :" + inquiryId);
        tvDrawerInquiryId.setVisibility(View.VISIBLE);
        // Needs currentUser to hold at least one entry. Fake users get the inquiry id as given;
        // others get it through distinctDigits.
        if (currentUser.get(0).is_fake())
            tvDrawerInquiryId.setText(inquiryId);
        else
            tvDrawerInquiryId.setText(MyConvertors.distinctDigits(inquiryId));
    }

    public void setTvDrawerPhone(String phone) {
        Log.i("MainActivity", "setTvDrawerPhone");
        tvDrawerPhone.setText(MyConvertors.convertNumberEnToDistinctNumberFa(phone));
    }

    /**
     * Static, so it touches the view stored by whichever instance last assigned the field. It
     * throws if none has.
     */
    public static void setDrawerSupportPhoneIndicatorOn() {
        ivDrawerSupportPhoneIndicator.setVisibility(View.VISIBLE);
    }

    public void setImageForDrawer() {
        Log.i("MainActivity", "setImageForDrawer");

        Log.i("setImageForDrawer", "profile_photo pref.getString : " + pref.getString("profile_photo", ""));

        // "-1" marks a user without a photo. A missing key reads as "", not "-1", so a request is
        // still built with an empty file name.
        if (!pref.getString("profile_photo", "").equals("-1")) {
            String imageUrl = "https://app-host.example/photos/"
                    + MyConvertors.convertFileNameToUrl(pref.getString("profile_photo", ""))
                    + "/" + pref.getString("profile_photo", "");

            Log.i("setImageForDrawer", "imageUrl : " + imageUrl);

            ImageRequest imageRequest = new ImageRequest(imageUrl, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap response) {
                    sivDrawerUserImage.setVisibility(View.VISIBLE);
                    sivDrawerUserImage.setImageBitmap(response);
                }
            }, 100, 100, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure the error is only logged, and the image view keeps whatever
                    // visibility and bitmap it already had.
                    Log.d("setImageForDrawer", "Volley Error : \n" + error.getMessage());
                }
            });

            // Queued with the application context, so the request does not hold this activity as
            // its context.
            VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(imageRequest);
        } else {
            sivDrawerUserImage.setVisibility(View.VISIBLE);
            // Only role codes "21" and "22" get a placeholder. Any other role leaves the view
            // visible with its previous image.
            switch (pref.getString("role_code", "-1")) {
                case "21":
                    sivDrawerUserImage.setImageResource(R.drawable.ic_user_outline_grey_15);
                    break;

                case "22":
                    sivDrawerUserImage.setImageResource(R.drawable.ic_company_grey_8);
                    break;
            }
        }
    }

    /**
     * Needs currentUser to hold at least one entry.
     */
    public void setVerifiedSymbol() {
        if (currentUser.get(0).getVerified())
            ivDrawerVerified.setVisibility(View.VISIBLE);
        else
            ivDrawerVerified.setVisibility(View.GONE);
    }

    /**
     * Clears the header for a logged-out state. The login text and the menu list are left as they
     * are.
     */
    public void emptyDrawerHeader() {
        Log.i("MainActivity", "emptyDrawerHeader");
        setTvDrawerName("");
        setTvDrawerPhone("");
        tvDrawerInquiryId.setVisibility(View.GONE);
        llDrawerHeaderProgressbar.setVisibility(View.GONE);
        llDrawerProfilePresentAlert.setVisibility(View.GONE);
        llDrawerProfileExpiredAlert.setVisibility(View.GONE);
        llDrawerProfileUnapprovedAlert.setVisibility(View.GONE);
        sivDrawerUserImage.setVisibility(View.GONE);
        ivDrawerVerified.setVisibility(View.GONE);
    }

    // A user without an introduction cannot be presented in the list; show the alert then
    private void checkInListPresentablity() {
        Log.i("MainActivity", "ivMenu login_test checkInListPresentablity");
        Log.i("MainActivity", "checkInListPresentablity");
        Log.d("InListPresentablity", "introduction : " + pref.getString("introduction", ""));
        Log.d("InListPresentablity", "list_allowed : " + pref.getBoolean("list_allowed", false));
        // The alert shows only when introduction is exactly "-1" and list_allowed is true or
        // absent. A missing introduction reads as "", so that user is stored as presentable.
        if (pref.getString("introduction", "").equals("-1") && pref.getBoolean("list_allowed", true)) {
            pref.edit().putBoolean("userIsPresentableInList", false).apply();
            llDrawerProfilePresentAlert.setVisibility(View.VISIBLE);
        } else {
            pref.edit().putBoolean("userIsPresentableInList", true).apply();
            llDrawerProfilePresentAlert.setVisibility(View.GONE);
        }
    }

    private void checkUserExpired() {
        Log.i("MainActivity", "ivMenu login_test checkUserExpired");
        Log.i("MainActivity", "checkUserExpired");
        // A missing user_status reads as "-1" and hides the alert.
        if (pref.getString("user_status", "-1").equals("expired"))
            llDrawerProfileExpiredAlert.setVisibility(View.VISIBLE);
        else
            llDrawerProfileExpiredAlert.setVisibility(View.GONE);
    }

    private void checkUserUnapproved() {
        Log.i("MainActivity", "ivMenu login_test checkUserUnapproved");
        Log.i("MainActivity", "checkUserUnapproved");
        // Only the "rejected" status counts as unapproved.
        if (pref.getString("user_status", "-1").equals("rejected"))
            llDrawerProfileUnapprovedAlert.setVisibility(View.VISIBLE);
        else
            llDrawerProfileUnapprovedAlert.setVisibility(View.GONE);
    }
}
