/*
 * Sends HTTP requests through one shared Volley queue and reports each outcome to the
 * MainActivity.VolleyResult callback, tagged with the caller's returnKey. Two methods build
 * multipart requests: one attaches a Bitmap compressed to PNG, the other copies a content Uri into
 * the app's files directory through queryName, getFile and createFileFromStream, then reads it
 * back with getFileDataFromFile. A third downloads a scaled bitmap. All three share the callback
 * and Context passed to the constructor, and when the callback is null their results are dropped.
 */
package ir.renrevex.main.volley;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

import ir.renrevex.main.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class VolleyService {

    private static final String TAG = "VolleyService";
    /**
     * Receives every success, error and image result; each listener checks it for null first, so a
     * null callback turns requests into fire-and-forget calls.
     */
    MainActivity.VolleyResult mResultCallback = null;
    /**
     * Used for the request-queue singleton, the private files directory and the content resolver.
     */
    Context mContext;

    public VolleyService(MainActivity.VolleyResult resultCallback, Context context){
        mResultCallback = resultCallback;
        mContext = context;
    }


    /**
     * Returns at once; the outcome arrives later through the listeners below, with postMap sent as
     * text fields and the bitmap, if any, as a file part.
     */
    public void sendVolleyMultiPartRequest(int requestType,String url, Bitmap downloadedBitmap, final Map<String, String> postMap, final String returnKey){
        Log.i(TAG, "sendVolleyMultiPartRequest started returnKey : " + returnKey);
        Log.i(TAG, "sendVolleyMultiPartRequest started postMap : " + postMap);
        Log.i(TAG, "sendVolleyMultiPartRequest started url : " + url);
        // The numeric method is handed to the callback as text, so 1 is reported as "1".
        final String requestTypeString = requestType+"";

        try {
            //Could be GET or POST
            VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(requestType, url, returnKey, new Response.Listener<NetworkResponse>() {
                @Override
                public void onResponse(NetworkResponse response) {
                    Log.i(TAG, "sendVolleyMultiPartRequest onResponse");
                    if (mResultCallback != null) {
                        // Decodes the body with the platform default charset, not any charset
                        // named in the response headers.
                        String resultResponse = new String(response.data);
                        mResultCallback.notifySuccess(requestTypeString, resultResponse,returnKey);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.i(TAG, "sendVolleyMultiPartRequest onErrorResponse");
                    if (mResultCallback != null) {
                        mResultCallback.notifyError(requestTypeString, error,returnKey);
                    }
                }
            }) {

                /*
                 * Sends the bitmap as the "image" part, or no parts when there is no bitmap
                 *
                 * */
                @Override
                protected Map<String, DataPart> getByteData() {
                    Log.i(TAG, "sendVolleyMultiPartRequest getByteData");
                    Log.d(TAG, "sendVolleyMultiPartRequest getByteData: bmp==null ? :" + (downloadedBitmap==null));
                    Map<String, DataPart> params = null;
                    if(downloadedBitmap!=null){
                         params = new HashMap<>();

                            // The part name is the current time in milliseconds plus ".png", so a
                            // clock reading of 5000 gives "5000.png".
                            long imagename = System.currentTimeMillis();
                            params.put("image", new DataPart(imagename + ".png", getFileDataFromBitmap(downloadedBitmap)));
                    }
                    return params;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Log.d(TAG, "sendVolleyMultiPartRequest getParams postMap: " + postMap);
                    return postMap;
                }
            };

            //adding request to queue
            volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(1000 * 60, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The policy set just above allows a 60000 ms timeout with zero retries, so a slow
            // upload fails once and goes to onErrorResponse instead of being re-sent; it is set
            // before queueing so the queue uses it.
            VolleySingletonForImage.getInstance(mContext).addToRequestQueue(volleyMultipartRequest);
        }catch (Exception ex) {
            // Only logged: the callback is not notified when building or queueing the request
            // throws.
            Log.d(TAG, "sendVolleyMultiPartRequest: Exception Error");
        }
    }


    /**
     * The whole image is compressed into memory; PNG is lossless, so Android ignores the quality
     * value 80 here.
     */
    public byte[] getFileDataFromBitmap(Bitmap bitmap) {
        Log.i(TAG, "getFileDataFromBitmap");
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 80, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Uploads the content behind uploadUri as a "file" part, after copying it to private storage
     * so its length and bytes can be read as a plain File.
     */
    public void volleyMultiPartUploadFile(int requestType, String url, Uri uploadUri, final Map<String, String> postMap, final String returnKey) {
        Log.i(TAG, "volleyMultiPartUploadFile started");
        try {
            final String requestTypeString = requestType+"";
            VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(requestType, url, returnKey, new Response.Listener<NetworkResponse>() {
                @Override
                public void onResponse(NetworkResponse response) {
                    if (mResultCallback != null) {
                        String resultResponse = new String(response.data);
                        mResultCallback.notifySuccess(requestTypeString, resultResponse, returnKey);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (mResultCallback != null) {
                        mResultCallback.notifyError(requestTypeString, error, returnKey);
                    }
                }
            }) {

                @Override
                protected Map<String, DataPart> getByteData() {
                    File uploadedFile = null;
                    try {
                        uploadedFile = getFile(uploadUri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    Map<String, DataPart> params = new HashMap<>();

                    // extension including its leading dot
                    String fileExtension = uploadedFile.getAbsolutePath().substring(uploadedFile.getAbsolutePath().lastIndexOf("."));
                    // The extension is cut at the last dot of the copied path, so a copy named
                    // photo.jpg with a clock reading of 5000 is sent as "5000.jpg".
                    params.put("file", new DataPart(System.currentTimeMillis() + fileExtension, getFileDataFromFile(uploadedFile)));


                    return params;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Log.i(TAG, "getParams");
                    Log.d(TAG, "getParams postMap: " + postMap);
                    return postMap;
                }
            };

            //adding request to queue
            volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(25000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Same single-attempt policy as the bitmap upload, but with a 25000 ms timeout.
            VolleySingletonForImage.getInstance(mContext).addToRequestQueue(volleyMultipartRequest);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Copies the Uri's content to filesDir under its display name; a file of the same name there
     * is overwritten, and a null display name becomes the literal file name "null" through
     * String.valueOf.
     */
    public File getFile(Uri uri) throws IOException {
        Log.i(TAG, "getFile");
        File filesDir = mContext.getFilesDir();
        String fileName = new File(String.valueOf(queryName(mContext, uri))).getName();
        // getName above keeps only the last path segment, so "a/b.txt" becomes "b.txt"; the
        // canonical check then rejects names such as "..", whose destination resolves to the
        // parent of filesDir, so its parent is not filesDir and an IOException is thrown.
        File destinationFilename = new File(filesDir.getPath() + File.separatorChar + fileName);
        File destinationParent = destinationFilename.getCanonicalFile().getParentFile();
        if (destinationParent == null || !destinationParent.equals(filesDir.getCanonicalFile())) {
            throw new IOException("Invalid file name: " + fileName);
        }
        // On a failed copy, createFileFromStream removes the destination and throws an IOException.
        try (InputStream ins = mContext.getContentResolver().openInputStream(uri)) {
            createFileFromStream(ins, destinationFilename);
        }
        return destinationFilename;
    }

    /**
     * Copies in 4096-byte chunks into a truncated destination; the caller owns and closes ins, as
     * getFile does with try-with-resources.
     */
    public static void createFileFromStream(InputStream ins, File destination) throws IOException {
        Log.i(TAG, "createFileFromStream");
        try (OutputStream os = new FileOutputStream(destination)) {
            byte[] buffer = new byte[4096];
            int length;
            // Stops on end of stream (-1) or a zero-length read; errors delete the destination and
            // are thrown as an IOException.
            while ((length = ins.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
            os.flush();
        } catch (Exception ex) {
            Log.e("Save File", ex.getMessage());
            ex.printStackTrace();
            destination.delete();
            throw new IOException(ex);
        }
    }

    /**
     * Queries every column of the Uri and returns the DISPLAY_NAME value of the first row; the
     * cursor is closed even when reading fails.
     */
    private static String queryName(Context context, Uri uri) {
        Log.i(TAG, "queryName");
        Cursor returnCursor =
                context.getContentResolver().query(uri, null, null, null, null);
        String name;
        try {
            int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            returnCursor.moveToFirst();
            name = returnCursor.getString(nameIndex);
        } finally {
            returnCursor.close();
        }
        return name;
    }


    /*
     * reads the whole file into a byte array
     * */

    private byte[] getFileDataFromFile(File selectedFile) {
        byte[] buffer = null;
        // The file length is cast to int, so the whole file is held in one array of that size.
        int length = (int) selectedFile.length();
        buffer = new byte[length];
        // A scratch array used for follow-up reads when the first read returns fewer bytes than
        // the file holds.
        byte[] bytes = new byte[length];
        try (InputStream inputStream = new FileInputStream(selectedFile)) {
            int read = inputStream.read(buffer, 0, length);
            if (read < length) {
                // Read remaining.
                int remain = length - read;
                while (remain > 0) {
                    read = inputStream.read(bytes, 0, remain);
                    // Each follow-up chunk lands right after what is already filled: with length
                    // 10 and a first read of 6, remain is 4 and the next 4 bytes go to
                    // buffer[6..9].
                    System.arraycopy(bytes, 0, buffer, length - remain, read);
                    remain -= read;
                }
            }
        }catch (IOException e) {
            // The error is only printed; the array is returned as far as it was filled, with the
            // rest left as zeros.
            e.printStackTrace();
        }
        return buffer;
    }

    /**
     * Downloads an image decoded to fit within 200 by 200 pixels with CENTER_CROP and ARGB_8888,
     * and hands the Bitmap to deliverImageResponse.
     */
    public void sendVolleyImageRequest(String url,final String returnKey){
        ImageRequest imageRequest = new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                if (mResultCallback != null) {
                    mResultCallback.deliverImageResponse(response,returnKey);
                }
            }
        }, 200, 200,
                ImageView.ScaleType.CENTER_CROP, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mResultCallback != null) {
                    // Failures here are always reported with the type "POST", whatever method the
                    // request used.
                    mResultCallback.notifyError("POST", error,returnKey);
                }
            }
        });
        // Uses the same queue singleton as the uploads, so all of this class's requests share one
        // queue.
        VolleySingletonForImage.getInstance(mContext).addToRequestQueue(imageRequest);
    }

}
