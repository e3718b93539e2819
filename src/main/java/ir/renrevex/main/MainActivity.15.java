package ir.renrevex.main;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import ir.renrevex.main.dialogs.ForumCategoryDialogFragment;
import ir.renrevex.main.dialogs.FreelanceCategoryDialogFragment;
import ir.renrevex.main.dialogs.FreelanceDialogFragment;
import ir.renrevex.main.models.MainListData;
import ir.renrevex.main.models.MainListFreelanceAd;
import ir.renrevex.main.models.MainListHiring;
import ir.renrevex.main.models.MainListProject;
import ir.renrevex.main.models.MainListUser;
import ir.renrevex.main.models.RetrofitUploadFileResponse;
import ir.renrevex.main.utils.EndlessMainListRecyclerViewScrollListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class MainActivity extends AppCompatActivity implements
    FreelanceDialogFragment.FreelanceListener,
    FreelanceCategoryDialogFragment.FreelanceCategoryListener,
    ForumCategoryDialogFragment.ForumCategoryListener {

  /**
   * Static, so the flag is shared by every instance of this activity and keeps its value across
   * activity recreation while the process lives.
   */
  static Boolean filter_is_active = false;
  EditText etSearch;
  RecyclerView rvMainList;
  ArrayList<MainListData> allData;
  ArrayList<MainListUser> allUsers;
  ArrayList<MainListUser> allCompanies;
  ArrayList<MainListFreelanceAd> allFreelanceAds;
  ArrayList<MainListProject> allProjects;
  ArrayList<MainListHiring> allHirings;

  HorizontalScrollView svFilterItems;
  HorizontalScrollView svFilterItemsAttrs;
  HashMap<String, ArrayList<Integer>> selectedItemAndAttrs;
  String currentSearchedText;

  private void removeAllFilters() {
    Log.i("MainActivity", "removeAllFilters");
    Log.i("MainActivity", "GET_NEW_MARKETS removeAllFilters");
    svFilterItems.removeAllViews();
    svFilterItemsAttrs.removeAllViews();
    arrangeAllFilterChips();
    filter_is_active = false;
    // The lists are replaced with new empty ones rather than cleared, so any other reference to
    // the previous lists keeps its old contents.
    allUsers = new ArrayList<>();
    allCompanies = new ArrayList<>();
    allFreelanceAds = new ArrayList<>();
    allProjects = new ArrayList<>();
    allHirings = new ArrayList<>();
    allData = new ArrayList<>();
    selectedItemAndAttrs = new HashMap<>();
    etSearch.getText().clear();
    // Set to null, not to the empty string the field was just cleared to.
    currentSearchedText = null;
    rvMainList.smoothScrollToPosition(0);
    EndlessMainListRecyclerViewScrollListener.resetState();
  }


  private void localizeToPersian() {
    Log.i("MainActivity", "localizeToPersian");
    Locale locale = new Locale("fa");
    // Locale.setDefault changes the default for the whole process, so number and date formatting
    // follow it as well as resources.
    Locale.setDefault(locale);
    Configuration config = new Configuration();

    // Configuration.setLocale is used from API 24 (N); older versions assign the locale field
    // directly.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      config.setLocale(locale);
    } else {
      config.locale = locale;
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      createConfigurationContext(config);
    }
    // Apply the Persian locale to the base context's resources
    getBaseContext().getResources().updateConfiguration(
      config,
      getBaseContext().getResources().getDisplayMetrics()
    );
  }


  public interface RetrofitResult {
    void notifySuccess(retrofit2.Response<RetrofitUploadFileResponse> result, String requestCode);

    void notifyFailure(Throwable t);
  }

  /**
   * Every callback carries the tag; text responses and errors also carry requestType.
   */
  public interface VolleyResult {
    void notifySuccess(String requestType, String response, String tag);

    void notifyError(String requestType, VolleyError error, String tag);

    void deliverImageResponse(Bitmap bitmap, String tag);
  }
}
