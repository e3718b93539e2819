/*
 * Uploads one file, named by a content Uri, as a multipart POST with Retrofit, then reports
 * progress and outcome to the objects given to the constructor. retrofitUploadFile turns the Uri
 * into a File and wraps it in a body that reports progress. It then enqueues the call. Progress
 * comes back through onProgressUpdate to the Returning object as text. The outcome reaches the
 * RetrofitResult callback, with the caller's id on success, and a file that can't be read goes to
 * the same failure method. The latest call is kept so retrofitCancelUploadRequest can cancel it.
 */
package ir.renrevex.main.retrofit;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;

import ir.renrevex.main.MainActivity;
import ir.renrevex.main.models.RetrofitUploadFileResponse;
import ir.renrevex.main.utils.MyFileUtils;
import ir.renrevex.main.utils.MyProgressRequestBody;
import ir.renrevex.main.utils.Returning;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.MultipartBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

public class RetrofitService implements MyProgressRequestBody.UploadCallbacks {

    private static final String TAG = "RetrofitService";
    /**
     * Set only by retrofitUploadFile once it gets to enqueue, and replaced by each later upload,
     * so a cancel reaches only the latest request.
     */
    Call<RetrofitUploadFileResponse> call;
    //vars
    MainActivity.RetrofitResult mRetrofitResultCallback = null;
    Context mContext;
    Returning returning;

    public RetrofitService(MainActivity.RetrofitResult retrofitResult, Context context, Returning returning) {
        mRetrofitResultCallback = retrofitResult;
        mContext = context;
        this.returning = returning;
    }

    public interface RetrofitUploadService {

        @Multipart
        @POST
        Call<RetrofitUploadFileResponse> uploadFile(
                @Url String url,
                @Header("Cookie") String cookieValue,
                @Part MultipartBody.Part file,
                @PartMap Map<String, String> partMap
        );

    }

    @Override
    public void onProgressUpdate(int percentage) {
        // Each percentage is passed on as a decimal string, e.g. 42 becomes "42".
        returning.return_value("" + percentage);
    }

    public void retrofitUploadFile(Context context, String url, Uri file_uri, Map<String, String> partMap, String id) {
        File file = null;

        try {
            file = MyFileUtils.getFile(context, file_uri);
        } catch (IOException e) {
            e.printStackTrace();
            // Posted like a failed call's callback, so the caller's own lines after this call
            // run first.
            if (mRetrofitResultCallback != null) {
                new Handler(Looper.getMainLooper()).post(() -> mRetrofitResultCallback.notifyFailure(e));
            }
            return;
        }
        String mediaPath = file.getAbsolutePath();

        Log.i(TAG, "retrofitUploadFile");

        Log.d(TAG, "retrofitUploadFile mediaPath : " + mediaPath);
        Log.d(TAG, "retrofitUploadFile url : " + url);
        //create upload service client
        RetrofitUploadService service = RetrofitClientInstance.getRetrofitInstance().create(RetrofitUploadService.class);

        // Create a file object using file path
        File file_ = new File(mediaPath);
        // Create a request body with the file that reports upload progress
        MyProgressRequestBody requestFile = new MyProgressRequestBody(file_, "*", this);

        // Create MultipartBody.Part using file request-body,file name and part name
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file_.getName(), requestFile);

        String access_token = "cookiehere";


        // The url argument fills the @Url parameter, so it sets the request address for this call
        // alone.
        call = service.uploadFile(url, access_token, part, partMap);
        call.enqueue(new Callback<RetrofitUploadFileResponse>() {
            @Override
            public void onResponse(Call<RetrofitUploadFileResponse> call, Response<RetrofitUploadFileResponse> response) {
                Log.i(TAG, "retrofitUploadFile onResponse");
                Log.i(TAG, "retrofitUploadFile onResponse body :" + response.body());

                Log.i(TAG, "retrofitUploadFile onResponse from Gson :" + new Gson().toJson(response.body()));
                try {
                    // The body is turned back into JSON only to log its id. A null body serializes
                    // to "null", which is not a JSON object, so the parse fails, is caught, and
                    // the callback below still runs.
                    JSONObject json_ = new JSONObject(new Gson().toJson(response.body()));
                    String return_data = json_.getString("id");
                    Log.i(TAG, "retrofitUploadFile onResponse id from json : " + return_data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                if (mRetrofitResultCallback != null) {
                    // Retrofit calls onResponse for any HTTP reply, error statuses included, so
                    // this means only that a response arrived. The caller's id is passed through
                    // unchanged.
                    mRetrofitResultCallback.notifySuccess(response, id);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                Log.i(TAG, "retrofitUploadFile onFailureResponse");

                if (mRetrofitResultCallback != null) {
                    // Also reached on network errors and when the call is canceled through
                    // retrofitCancelUploadRequest.
                    mRetrofitResultCallback.notifyFailure(t);
                }
            }

        });
    }


    public void retrofitCancelUploadRequest() {
        Log.i(TAG, "retrofitCancelUploadRequest()");
        // Needs an earlier retrofitUploadFile that got past reading the file, since call is
        // assigned only there.
        call.cancel();
    }


}
