/*
 * Checks the multipart/form-data body that VolleyMultipartRequest builds. Text params come first
 * in map order, then file parts, each opened by a boundary line. The body ends with the closing
 * boundary. The boundary is read back from the content type, and the body is compared byte by byte
 * against the expected layout.
 */
package ir.renrevex.main.volley;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.Request;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VolleyMultipartRequestTest {

    @Test
    public void writesTextPartsThenFilePartsBetweenBoundaries() throws Exception {
        // These bytes include 0 and 0xff, which are not valid UTF-8 text, so the test can catch a
        // file that was copied through a text conversion.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 0, (byte) 0xff};
        // A LinkedHashMap fixes the order of the parts, so the expected head can be written in
        // that same order.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("user_id", "42");
        params.put("title", "سلام");
        VolleyMultipartRequest request = new VolleyMultipartRequest(Request.Method.POST, "https://app.example/api/x", "KEY", null, null) {
            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> data = new LinkedHashMap<>();
                data.put("image", new DataPart("1.png", png));
                return data;
            }

            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };

        String contentType = request.getBodyContentType();
        assertTrue(contentType.startsWith("multipart/form-data;boundary="));
        // The boundary is taken from the header, so the test does not rely on its value.
        String boundary = contentType.substring("multipart/form-data;boundary=".length());
        // The fourth constructor argument becomes the request's tag.
        assertEquals("KEY", request.getTag());

        byte[] body = request.getBody();
        String head = "--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"user_id\"\r\n\r\n42\r\n"
                + "--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"title\"\r\n\r\nسلام\r\n"
                + "--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"image\"; filename=\"1.png\"\r\n"
                + "Content-Type: image/png\r\n\r\n";
        String tail = "\r\n--" + boundary + "--\r\n";
        // The title is not ASCII, so its byte count differs from its character count. All offsets
        // below are therefore counted in UTF-8 bytes.
        byte[] headBytes = head.getBytes(StandardCharsets.UTF_8);
        byte[] tailBytes = tail.getBytes(StandardCharsets.UTF_8);

        // The CRLF that ends the file part belongs to the tail. For example, the total is the
        // head's bytes, plus 6 file bytes, plus the tail's bytes.
        assertEquals(headBytes.length + png.length + tailBytes.length, body.length);
        assertArrayEquals(headBytes, Arrays.copyOfRange(body, 0, headBytes.length));
        assertArrayEquals(png, Arrays.copyOfRange(body, headBytes.length, headBytes.length + png.length));
        assertArrayEquals(tailBytes, Arrays.copyOfRange(body, headBytes.length + png.length, body.length));
    }

    @Test
    public void withoutFilesOnlyTextPartsAndTheClosingBoundary() throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("id", "7");
        // Without a getByteData override, only the text parts and the closing boundary are
        // written.
        VolleyMultipartRequest request = new VolleyMultipartRequest(Request.Method.POST, "https://app.example/api/x", "K", null, null) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        String boundary = request.getBodyContentType().substring("multipart/form-data;boundary=".length());

        // Every byte here is ASCII, so the whole body can be compared as one decoded string.
        assertEquals("--" + boundary + "\r\nContent-Disposition: form-data; name=\"id\"\r\n\r\n7\r\n--" + boundary + "--\r\n",
                new String(request.getBody(), StandardCharsets.UTF_8));
    }
}
