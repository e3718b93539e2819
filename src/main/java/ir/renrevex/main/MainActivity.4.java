package ir.renrevex.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.android.volley.Request;
import ir.renrevex.main.dialogs.ForumCategoryDialogFragment;
import ir.renrevex.main.dialogs.FreelanceCategoryDialogFragment;
import ir.renrevex.main.dialogs.FreelanceDialogFragment;
import ir.renrevex.main.dialogs.ImageTextDialogFragment;
import ir.renrevex.main.utils.EndlessMainListRecyclerViewScrollListener;
import ir.renrevex.main.utils.EndlessNiceGuysRecyclerViewScrollListener;
import ir.renrevex.main.volley.VolleyService;
import java.util.HashMap;
import java.util.Map;

/**
 * Hosts the main list and the nice-guys grid, and receives the callbacks of the freelance,
 * freelance category and forum category dialogs.
 */
public class MainActivity extends AppCompatActivity implements FreelanceDialogFragment.FreelanceListener, FreelanceCategoryDialogFragment.FreelanceCategoryListener, ForumCategoryDialogFragment.ForumCategoryListener {

    Context mContext;
    SharedPreferences pref ;
    Boolean userIsLoggedIn;
    VolleyService mVolleyService;

    SwipeRefreshLayout srMainList , srNiceGuys;
    EndlessNiceGuysRecyclerViewScrollListener niceGuysScrollListener;
    EndlessMainListRecyclerViewScrollListener mainListScrollListener;
    int currentPage;
    Boolean niceGuys_SwipeRefresh_is_active;
    Boolean mainList_SwipeRefresh_is_active;
    Boolean unapproved_ads_requested;
    String currentSubject;

    Boolean is_first_page;

    //drawer main buttons
    TextView tvDrawerLogin , tvDrawerLogout;
    //expandable listview
    ExpandableListView expandableListView;

    LinearLayoutCompat llDrawerProfilePresentAlert;
    LinearLayoutCompat llDrawerProfileExpiredAlert;
    LinearLayoutCompat llDrawerProfileUnapprovedAlert;

    RecyclerView rvMainList;
    RecyclerView rvNiceGuys;





    private void setupMainListRecyclerView(){

        Log.i("MainActivity" , "setupMainListRecyclerView");
        Log.i("loadDataFromApi" , "setupMainListRecyclerView");

        final LinearLayoutManager mWaterfallLayoutManager = new LinearLayoutManager(this);
        // The reset is a static call on the class. It runs before the new listener is built and
        // attached, so no paging or loading state from an earlier setup carries over.
        EndlessMainListRecyclerViewScrollListener.resetState();

//set layout manager to main list recyclerview
        rvMainList.setLayoutManager(mWaterfallLayoutManager);

        //to manage scroll at recyclerview and to start new API call when scrolled to bottom
        mainListScrollListener = new EndlessMainListRecyclerViewScrollListener(mWaterfallLayoutManager) {

            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {

                // Triggered only when new data needs to be appended to the list
                Log.i("MainActivity" , "setupRecyclerView onLoadMore");
                // Every page reached by scrolling is marked as a later page. Only the paths that
                // set this flag back to true can mark a first page again.
                is_first_page=false;
                currentPage = page;
                // The unapproved flag decides which endpoint later pages come from. A
                // pull-to-refresh on either list sets it back to false, so paging after a refresh
                // follows the normal data.
                if(unapproved_ads_requested){
                    loadUnapprovedAdsFromApi(page);
                }else {
                    // This branch does not set currentSubject. It pages whatever subject was set
                    // last, and the nice-guys handlers overwrite that with "niceGuys".
                    loadDataFromApi(page);
                }

            }
        };
        // Adds the scroll listener to RecyclerView
        rvMainList.addOnScrollListener(mainListScrollListener);
        setupMainListSwipeContainer();

    }

    private void setupNiceGuysRecyclerView(){ Log.i("MainActivity" , "setupNiceGuysRecyclerView");
        Log.i("loadDataFromApi" , "setupNiceGuysRecyclerView");

        // Three columns per row.
        GridLayoutManager manager = new GridLayoutManager(mContext , 3);
        EndlessNiceGuysRecyclerViewScrollListener.resetState();
//set layout manager to nice guys recyclerview
        rvNiceGuys.setLayoutManager(manager);

        //to manage scroll at recyclerview and to start new API call when scrolled to bottom
        niceGuysScrollListener = new EndlessNiceGuysRecyclerViewScrollListener(manager) {

            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {

                // Triggered only when new data needs to be appended to the list
                Log.i("MainActivity" , "setupNiceGuysRecyclerView onLoadMore");
                Log.i("loadDataFromApi" , "setupNiceGuysRecyclerView onLoadMore");

                is_first_page=false;
                // currentSubject is shared with the main list, so it is set again on every load
                // and not only at setup.
                currentSubject = "niceGuys";
                loadDataFromApi(page);

            }
        };
        // Adds the scroll listener to RecyclerView
        rvNiceGuys.addOnScrollListener(niceGuysScrollListener);
        setupNiceGuysSwipeContainer();

    }


    public void setupMainListSwipeContainer(){

        Log.i("MainActivity" , "setupMainListSwipeContainer");

        Log.i("loadDataFromApi" , "setupMainListSwipeContainer");

        srMainList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                Log.i("MainActivity" , "setupMainListSwipeContainer onRefresh");

                // The loading flag is cleared on the class before page 0 is requested again, so a
                // load that was still pending cannot block the reload.
                EndlessMainListRecyclerViewScrollListener.setLoading(false);
                loadDataFromApi(0);
                // The flag is set only after the reload request has been issued.
                mainList_SwipeRefresh_is_active=true;
                unapproved_ads_requested = false;

            }
        });

// Configure the refreshing colors
        srMainList.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);


    }

    public void setupNiceGuysSwipeContainer(){

        Log.i("MainActivity" , "setupNiceGuysSwipeContainer");
        Log.i("loadDataFromApi" , "setupNiceGuysSwipeContainer");



        srNiceGuys.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                Log.i("MainActivity" , "setupNiceGuysSwipeContainer onRefresh");
                Log.i("loadDataFromApi" , "setupNiceGuysSwipeContainer onRefresh");

                EndlessNiceGuysRecyclerViewScrollListener.setLoading(false);
                // The subject must be set before the call, because loadDataFromApi reads the
                // shared field.
                currentSubject = "niceGuys";
                loadDataFromApi(0);
                niceGuys_SwipeRefresh_is_active=true;
                unapproved_ads_requested = false;

            }
        });

// Configure the refreshing colors
        srNiceGuys.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);


    }

    private void setupDeepLink(){
        Log.i("MainActivity" , "DeepLInkTest: intent: "+getIntent());
        Log.i("MainActivity" , "DeepLInkTest: intent action: "+getIntent().getAction());
        Log.i("MainActivity" , "DeepLInkTest: intent data: "+getIntent().getData());

        // A switch on a null String throws NullPointerException, so the action is checked first.
        // Deep links are ignored when the user is not logged in.
        if( userIsLoggedIn && getIntent().getAction() != null ){
            switch (getIntent().getAction()){
                case Intent.ACTION_VIEW:
                    if(getIntent().getData()!=null){
                        Uri uri = getIntent().getData();

                        uri.getPathSegments();
                        // This is null when the URI has no key parameter, and null is then passed
                        // to show.
                        String key = uri.getQueryParameter("key");
                        new ImageTextDialogFragment(this).show(key);
                    }

                    break;
            }
        }

    }


    private void getCurrentUserAccess() {
        Log.i("MainActivity" , "ivMenu getUserAccess");

        Log.d("getUserAccess" , " role_code : "+pref.getString("role_code" , "-1"));

        Map<String, String> params = new HashMap<String, String>();
        // A missing role code is sent as the text "-1", not left out.
        params.put("role_code" , ""+pref.getString("role_code" , "-1"));

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST ,"https://app-server.example/api/roles/get_access_by_role_code",null,params,"GET_USER_ACCESS");

    }



    private void getCurrentUserLevel() {
        Log.i("MainActivity" , "getUserLevel");

        Map<String, String> params = new HashMap<String, String>();
        // The long id is turned into text, so 42 is sent as "42". A missing id is sent as "-1".
        params.put("user_id" , ""+pref.getLong("user_id", -1) );

        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST ,"https://app-server.example/api/users/get_user_level",null,params,"GET_USER_LEVEL");

    }

    private void setupDrawerHeader(){

        Log.i("MainActivity" , "ivMenu setupDrawerHeader");
        Log.i("MainActivity" , " login_test setupDrawerHeader");


        // The three checks run before the preferences below are read.
        initDrawerForCurrentUser();

        checkInListPresentablity();
        checkUserExpired();
        checkUserUnapproved();
        // With no stored value the user counts as presentable, so the alert stays hidden.
        boolean userIsPresentableInList = pref.getBoolean("userIsPresentableInList" , true);
        // The default "-1" matches neither "expired" nor "rejected". A missing status therefore
        // shows neither alert.
        boolean userIsExpired = (pref.getString("user_status", "-1").equals("expired"));
        boolean userIsUnapproved = (pref.getString("user_status", "-1").equals("rejected"));
        Log.d("setupDrawerHeader" , "user_status : "+pref.getString("user_status", "-1"));
        Log.d("setupDrawerHeader" , "userIsExpired : "+userIsExpired);
        Log.d("setupDrawerHeader" , "userIsLoggedIn : "+userIsLoggedIn);
        Log.d("setupDrawerHeader" , "userIsPresentableInList : "+userIsPresentableInList);

        // The logged-out branch hides the expandable list, but the logged-in branch never makes it
        // visible again.
        if(userIsLoggedIn) {

            tvDrawerLogin.setVisibility(View.GONE);
            tvDrawerLogout.setVisibility(View.VISIBLE);
            if(userIsPresentableInList)
                llDrawerProfilePresentAlert.setVisibility(View.GONE);
            else
                llDrawerProfilePresentAlert.setVisibility(View.VISIBLE);
            if(userIsExpired)
                llDrawerProfileExpiredAlert.setVisibility(View.VISIBLE);
            else
                llDrawerProfileExpiredAlert.setVisibility(View.GONE);

            if(userIsUnapproved)
                llDrawerProfileUnapprovedAlert.setVisibility(View.VISIBLE);
            else
                llDrawerProfileUnapprovedAlert.setVisibility(View.GONE);



        } else {
            llDrawerProfilePresentAlert.setVisibility(View.GONE);
            llDrawerProfileExpiredAlert.setVisibility(View.GONE);
            llDrawerProfileUnapprovedAlert.setVisibility(View.GONE);
            tvDrawerLogin.setVisibility(View.VISIBLE);
            tvDrawerLogout.setVisibility(View.GONE);
            expandableListView.setVisibility(View.GONE);

        }


    }

    private void getCurrentUserPreferences() {

        Log.i("MainActivity" , "ivMenu getCurrentUserPreferences");

        Log.d("MainActivity" , "getCurrentUserPreferences id : "+pref.getLong("user_id" , -1));


        Map<String, String> params = new HashMap<String, String>();
        // This endpoint takes the user id under "id", while the user-level request sends it under
        // "user_id".
        params.put("id" , ""+pref.getLong("user_id", -1) );
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST ,"https://app-server.example/api/user_preferences/get_user_preferences_by_id",null,params,"GET_CURRENT_USER_PREFERENCES");

        Log.i("MainActivity" , "getting current user preferences started.");

    }


    boolean current_user_data_received;
    private void getCurrentUserData() {

        Log.i("MainActivity" , "ivMenu getCurrentUserData");

        Log.d("getUserData" , " current user_id : "+pref.getLong("user_id" , -1));
        // The flag is cleared before every request, so a true value left from an earlier call does
        // not remain.
        current_user_data_received=false;
        Map<String, String> params = new HashMap<String, String>();
        params.put("id" , ""+pref.getLong("user_id", -1) );
        mVolleyService.sendVolleyMultiPartRequest(Request.Method.POST ,"https://app-server.example/api/users/get_user_by_id",null,params,"GET_CURRENT_USER_DATA");


    }
}
