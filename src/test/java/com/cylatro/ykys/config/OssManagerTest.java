/*
 * Uploads two temporary files through the OssManager singleton and checks that each returned URL
 * serves back the bytes written to it. The listener writes into one list that the test shares with
 * it: on success it adds the returned URLs, and on error it adds a single "error" entry. Either
 * callback ends the wait, and `fetch` then reads each URL back.
 */
package com.cylatro.ykys.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.cylatro.ykys.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OssManagerTest {
    /**
     * Each test gets a new folder for its upload files, and the folder is removed after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Reads the whole response into memory in 4096-byte chunks and returns it once the stream
     * ends.
     */
    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // `read` returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    @Test
    public void uploadedFilesAreServedBackAtTheReturnedUrls() throws Exception {
        // The return value is unused. The call comes before the upload so that whatever it sets up
        // is in place when OssManager sends.
        Backend.server();
        File a = tmp.newFile("a.jpg");
        File b = tmp.newFile("b.png");
        Files.write(a.toPath(), "first".getBytes(StandardCharsets.UTF_8));
        Files.write(b.toPath(), "second".getBytes(StandardCharsets.UTF_8));

        final List<String> urls = new ArrayList<>();
        // The listener is registered before `ossUpload` starts, so a callback that arrives quickly
        // is not missed.
        OssManager.getInstance().setOnUpFilesListener(new OssManager.OnUpFilesListener() {
            @Override
            public void onSuccess(List<String> files) {
                urls.addAll(files);
            }

            @Override
            public void onError() {
                // An error still makes the list non-empty, so the wait below ends and the size
                // check fails instead of hanging.
                urls.add("error");
            }
        });
        OssManager.getInstance().ossUpload(Arrays.asList(a.getPath(), b.getPath()));
        Backend.idleUntil(() -> !urls.isEmpty());

        // The index checks assume the URLs come back in the order of the paths given, with a.jpg
        // first.
        assertEquals(2, urls.size());
        assertArrayEquals("first".getBytes(StandardCharsets.UTF_8), fetch(urls.get(0)));
        assertArrayEquals("second".getBytes(StandardCharsets.UTF_8), fetch(urls.get(1)));
    }
}
