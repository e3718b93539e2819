/*
 * Builds a multipart form upload for Volley. A subclass supplies text fields by overriding
 * getParams and files by overriding getByteData. When sending, Volley asks getBodyContentType for
 * the header and getBody for the bytes, and both read the same boundary field, so the header names
 * the separator the body uses. On reply, the whole NetworkResponse is kept with a cache entry
 * taken from its headers.
 */
package ir.renrevex.main.volley;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Volley request whose body is multipart/form-data: one text part per getParams() entry, then one
 * file part per getByteData() entry (key = form field name). The raw response goes to the listener.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {

    private static final String TAG = "VolleyMultipartRequest";
    private static final String LINE_END = "\r\n";
    /**
     * Set once per request object from the clock, e.g. "volley-" followed by the current
     * milliseconds, so the Content-Type header and every delimiter in the body agree.
     */
    private final String boundary = "volley-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> mListener;

    /**
     * returnKey is only kept as the request tag.
     */
    public VolleyMultipartRequest(int method, String url, String returnKey,
                                  Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
        // With the tag set, RequestQueue.cancelAll(tag) can drop this request.
        setTag(returnKey);
    }

    /**
     * File parts keyed by form field name; null means no file parts.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // Volley's default getParams returns null, so a request that does not override it gets
            // no text parts.
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Each text part is a delimiter line, its header, a blank line, then the
                    // value, e.g. key "a" with value "1" gives "--volley-123",
                    // "Content-Disposition: form-data; name="a"", "", "1", each line ended by
                    // CRLF.
                    write(bos, "--" + boundary + LINE_END
                            + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
                            + LINE_END + entry.getValue() + LINE_END);
                }
            }
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    DataPart part = entry.getValue();
                    write(bos, "--" + boundary + LINE_END
                            + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + part.getFileName() + "\"" + LINE_END
                            + "Content-Type: " + part.getType() + LINE_END
                            + LINE_END);
                    // The file bytes go in unchanged, so binary content survives; the CRLF written
                    // after them ends the part before the next delimiter.
                    bos.write(part.getContent());
                    write(bos, LINE_END);
                }
            }
            // The trailing "--" marks the last delimiter; with no text or file parts the body is
            // only this line.
            write(bos, "--" + boundary + "--" + LINE_END);
        } catch (IOException e) {
            // On failure this only logs, and the bytes written up to then are still returned as
            // the body.
            Log.e(TAG, "getBody", e);
        }
        return bos.toByteArray();
    }

    private static void write(ByteArrayOutputStream bos, String text) throws IOException {
        // UTF-8 keeps non-ASCII names and values intact.
        bos.write(text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        mListener.onResponse(response);
    }

    /**
     * One file part: its file name, bytes, and a MIME type guessed from the name.
     */
    public static class DataPart {
        private final String fileName;
        private final byte[] content;

        public DataPart(String fileName, byte[] content) {
            this.fileName = fileName;
            this.content = content;
        }

        public String getFileName() {
            return fileName;
        }

        public byte[] getContent() {
            return content;
        }

        public String getType() {
            // Guessed from the extension, e.g. "photo.png" gives "image/png"; a name with an
            // unknown extension or none falls back to "application/octet-stream".
            String type = URLConnection.guessContentTypeFromName(fileName);
            return type != null ? type : "application/octet-stream";
        }
    }
}
