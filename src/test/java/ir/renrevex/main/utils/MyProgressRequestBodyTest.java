/*
 * Checks that MyProgressRequestBody writes a file's bytes unchanged and reports upload progress.
 * The write runs on a worker thread, while each percentage is posted to the main looper, which
 * Robolectric holds until the test idles it. The test then checks the copied bytes, the order of
 * the percentages and the thread each report ran on.
 */
package ir.renrevex.main.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okio.Buffer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyProgressRequestBodyTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void streamsTheFileAndReportsRisingPercentagesOnTheMainThread() throws Exception {
        byte[] content = new byte[10000];
        for (int i = 0; i < content.length; i++) {
            // Casting the index to a byte repeats the values 0 to 255, so any reordered or lost
            // chunk changes the output.
            content[i] = (byte) i;
        }
        File file = folder.newFile("upload.bin");
        Files.write(file.toPath(), content);
        List<Integer> reports = new ArrayList<>();
        List<Boolean> onMainThread = new ArrayList<>();
        MyProgressRequestBody body = new MyProgressRequestBody(file, "*", percentage -> {
            reports.add(percentage);
            onMainThread.add(Looper.myLooper() == Looper.getMainLooper());
        });

        assertEquals(10000, body.contentLength());
        assertNull(body.contentType());

        Buffer sink = new Buffer();
        Thread writer = new Thread(() -> {
            try {
                body.writeTo(sink);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        writer.start();
        // Joining first means every chunk has already been written, so the empty list below shows
        // that reports are queued, not just late.
        writer.join();
        // Nothing is reported until the main looper runs the posted updates.
        assertTrue(reports.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();

        assertArrayEquals(content, sink.readByteArray());
        // 4096-byte chunks of 10000 bytes: 40%, 81%, 100%.
        assertEquals(List.of(40, 81, 100), reports);
        assertTrue(onMainThread.stream().allMatch(b -> b));
    }
}
