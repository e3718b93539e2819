package ir.renrevex.main;

import android.util.Log;
import androidx.appcompat.app.AppCompatActivity;
import ir.renrevex.main.dialogs.ForumCategoryDialogFragment;
import ir.renrevex.main.dialogs.FreelanceCategoryDialogFragment;
import ir.renrevex.main.dialogs.FreelanceDialogFragment;
import ir.renrevex.main.models.CurrentUser;
import ir.renrevex.main.utils.MyErrorController;
import java.util.ArrayList;

/**
 * Each dialog listener interface implemented here lets the freelance, freelance-category and
 * forum-category dialogs report back to this activity.
 */
public class MainActivity extends AppCompatActivity
        implements
        FreelanceDialogFragment.FreelanceListener,
        FreelanceCategoryDialogFragment.FreelanceCategoryListener,
        ForumCategoryDialogFragment.ForumCategoryListener {

    /**
     * Chooses which subject flag ends the loading state in checkReceivedSubjectData, so it must
     * hold one of the exact, case-sensitive labels there, such as "freelanceAds" or "non_staff".
     */
    String currentSubject;

    /**
     * Each flag records whether one data set has arrived. As fields they start false, so the
     * progress bar stays up until something sets them.
     */
    boolean ads_data_received;
    boolean user_data_received;
    boolean company_data_received;
    boolean charity_data_received;
    boolean non_staff_data_received;
    boolean freelance_ad_data_received;
    boolean project_data_received;
    boolean hiring_data_received;
    boolean asset_data_received;
    boolean campaign_data_received;
    boolean need_data_received;
    boolean blog_data_received;
    boolean forum_data_received;
    boolean market_data_received;
    boolean filter_data_received;
    boolean current_user_data_received;
    boolean current_user_access_received;


    /**
     * Only the first entry is ever read, in initDrawerForCurrentUser.
     */
    ArrayList<CurrentUser> currentUser;


    /**
     * Hides the progress bar once the main list data is in. The current-user flags are logged but
     * do not affect the result.
     */
    private void checkReceivedMainListData(){
        Log.d("MainActivity", "checkMainListData currentSubject : "+currentSubject);
        Log.d("MainActivity", "checkMainListData current_user_data_received : "+current_user_data_received);
        Log.d("MainActivity", "checkMainListData ads_data_received : "+ ads_data_received);
        Log.d("MainActivity", "checkMainListData current_user_access_received : "+ current_user_access_received);

        // the ads data alone decides when the main list content is shown
        if ( ads_data_received ) {
            new MyErrorController(this).hideProgressbar();
            Log.d("check_progressbar", "checkReceivedMainListData " + " ads_data_received " + " progressbar is OFF");
            Log.i("MainActivity", "checkMainListData" + " hideProgressbar command");
        }
    }

    /**
     * Hides the progress bar only when the filter data and the data for the current subject have
     * both arrived. Called with only one of them, it does nothing, so it has to be called again
     * after the other one arrives.
     */
    private void checkReceivedSubjectData(){

        Log.d("MainActivity", "checkSubjectData currentSubject : " + currentSubject);
        Log.d("MainActivity", "checkSubjectData filter_data_received : " + filter_data_received);
        Log.d("MainActivity", "checkSubjectData non_staff_data_received : " + non_staff_data_received);
        Log.d("MainActivity", "checkSubjectData freelance_ad_data_received : " + freelance_ad_data_received);
        Log.d("MainActivity", "checkSubjectData project_data_received : " + project_data_received);
        Log.d("MainActivity", "checkSubjectData hiring_data_received : " + hiring_data_received);
        Log.d("MainActivity", "checkSubjectData asset_data_received : " + asset_data_received);
        Log.d("MainActivity", "checkSubjectData campaign_data_received : " + campaign_data_received);
        Log.d("MainActivity", "checkSubjectData need_data_received : " + need_data_received);
        Log.d("MainActivity", "checkSubjectData blog_data_received : " + blog_data_received);
        Log.d("MainActivity", "checkSubjectData forum_data_received : " + forum_data_received);
        Log.d("MainActivity", "checkSubjectData market_data_received : " + market_data_received);

        // Without filter data no subject can end loading, even if its own data is already in.
        if ( filter_data_received ) {

            // A switch on a String throws NullPointerException when currentSubject is null, so it
            // must be set before filter data counts as received. A subject that matches no label
            // leaves the progress bar showing, because there is no default branch.
            switch ( currentSubject ) {
                // The "users" case checks user_data_received, which is not among the flags logged
                // above.
                case "users":
                    if (user_data_received) {
                        new MyErrorController(this).hideProgressbar();
                        Log.d("check_progressbar", "checkReceivedSubjectData "+ " " + " user_data_received " + " progressbar is OFF");
                        Log.i("MainActivity", "checkSubjectData" + " hideProgressbar command");
                    }
                    break;
                case "non_staff":
                    if (non_staff_data_received) {
                        new MyErrorController(this).hideProgressbar();
                        Log.d("check_progressbar", "checkReceivedSubjectData "+ " " + " non_staff_data_received " + " progressbar is OFF");
                        Log.i("MainActivity", "checkSubjectData" + " hideProgressbar command");
                    }
                    break;
                case "companies":
                    if (company_data_received) {
                        new MyErrorController(this).hideProgressbar();
                        Log.d("check_progressbar", "checkReceivedSubjectData "+ " " + " company_data_received " + " progressbar is OFF");
                        Log.i("MainActivity", "checkSubjectData" + " hideProgressbar command");
                    }
                    break;
                case "charities":
                    if (charity_data_received) {
                        new MyErrorController(this).hideProgressbar();
                        Log.d("check_progressbar", "checkReceivedSubjectData "+ " " + " charity_data_received " + " progressbar is OFF");
                        Log.i("MainActivity", "checkSubjectData" + " hideProgressbar command");
                    }
                    break;
                case "markets":
                    if (market_data_received) {
                        new MyErrorController(this).hideProgressbar();
                        Log.d("check_progressbar", "checkReceivedSubjectData "+ " " + " market_data_received " + " progressbar is OFF");
                        Log.d("GET_NEW_MARKETS", "checkReceivedSubjectData "+ " market_data_received " + " progressbar is OFF");
                        Log.i("MainActivity", "checkSubjectData" + " hideProgressbar command");
                    }
                    break;
                case "blogs":
                    if (blog_data_received) {
                        new MyErrorController(this).hideProgressbar();
                        Log.d("check_progressbar", "checkReceivedSubjectData "+ " " + " blog_data_received " + " progressbar is OFF");
                        Log.i("MainActivity", "checkSubjectData" + " hideProgressbar command");
                    }
                    break;
                case "forums":
                    if (forum_data_received) {
                        new MyErrorController(this).hideProgressbar();
                        Log.d("check_progressbar", "checkReceivedSubjectData "+ " " + " forum_data_received " + " progressbar is OFF");
                        Log.i("MainActivity", "checkSubjectData" + " hideProgressbar command");
                    }
                    break;
                case "needs":
                    if (need_data_received) {
                        new MyErrorController(this).hideProgressbar();
                        Log.d("check_progressbar", "checkReceivedSubjectData "+ " " + " need_data_received " + " progressbar is OFF");
                        Log.d("GET_NEW_NEEDS", "checkReceivedSubjectData "+ " " + " need_data_received " + " progressbar is OFF");
                        Log.i("MainActivity", "checkSubjectData" + " hideProgressbar command");
                    }
                    break;
                case "campaigns":
                    if (campaign_data_received) {
                        new MyErrorController(this).hideProgressbar();
                        Log.d("check_progressbar", "checkReceivedSubjectData "+ " " + " campaign_data_received " + " progressbar is OFF");
                        Log.i("MainActivity", "checkSubjectData" + " hideProgressbar command");
                    }
                    break;
                case "assets":
                    if (asset_data_received) {
                        new MyErrorController(this).hideProgressbar();
                        Log.d("check_progressbar", "checkReceivedSubjectData "+ " " + " asset_data_received " + " progressbar is OFF");
                        Log.i("MainActivity", "checkSubjectData" + " hideProgressbar command");
                    }
                    break;
                case "projects":
                    if (project_data_received) {
                        new MyErrorController(this).hideProgressbar();
                        Log.d("check_progressbar", "checkReceivedSubjectData "+ " " + " project_data_received " + " progressbar is OFF");
                        Log.i("MainActivity", "checkSubjectData" + " hideProgressbar command");
                    }
                    break;
                case "hirings":
                    if (hiring_data_received) {
                        new MyErrorController(this).hideProgressbar();
                        Log.d("check_progressbar", "checkReceivedSubjectData "+ " " + " hiring_data_received " + " progressbar is OFF");
                        Log.i("MainActivity", "checkSubjectData" + " hideProgressbar command");
                    }
                    break;
                // This label is camelCase while the others use lower case with underscores, so a
                // value such as "freelance_ads" matches nothing.
                case "freelanceAds":
                    if (freelance_ad_data_received) {
                        new MyErrorController(this).hideProgressbar();
                        Log.d("check_progressbar", "checkReceivedSubjectData "+ " " + " freelance_ad_data_received " + " progressbar is OFF");
                        Log.i("MainActivity", "checkSubjectData" + " hideProgressbar command");
                    }
                    break;
            }}

    }

    /**
     * Needs currentUser to be non-null and non-empty: get(0) throws IndexOutOfBoundsException on
     * an empty list. Only the first user fills the drawer.
     */
    private void initDrawerForCurrentUser(){
        Log.i("MainActivity", "ivMenu login_test initAppPreferences");
        //drawer Inquiry ID TextView
        setTvDrawerInquiryId(currentUser.get(0).getInquiry_id());
        //drawer phone TextView
        setTvDrawerPhone(currentUser.get(0).getPhone());
        setTvDrawerName(currentUser.get(0).getFull_name());
        setImageForDrawer();
        setVerifiedSymbol();
    }


}
