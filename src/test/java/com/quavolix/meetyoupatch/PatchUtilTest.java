/*
 * A round trip through PatchUtil.patch. BSDiff from the Tinker library diffs two small text files.
 * patch must then rebuild the new file byte for byte from the old file and the diff, and return 0.
 * After the diff is overwritten with plain text, patch must return a non-zero result.
 */
package com.quavolix.meetyoupatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.tencent.tinker.bsdiff.BSDiff;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PatchUtilTest {
    /**
     * TemporaryFolder gives each test a fresh directory and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theOldBundleAndADiffGiveTheNewBundleAndABadDiffIsRefused() throws Exception {
        File old = folder.newFile("old.zip");
        File fresh = folder.newFile("new.zip");
        File diff = folder.newFile("bundle.diff");
        Files.write(old.toPath(), "bundle v1: home, sale, mine".getBytes(StandardCharsets.UTF_8));
        Files.write(fresh.toPath(), "bundle v2: home, sale, cart, mine".getBytes(StandardCharsets.UTF_8));
        // The diff describes how to turn old into fresh.
        BSDiff.bsdiff(old, fresh, diff);

        File out = new File(folder.getRoot(), "out.zip");
        // The arguments are old file, output and diff, in that order; 0 means the patch applied.
        assertEquals(0, PatchUtil.patch(old.getPath(), out.getPath(), diff.getPath()));
        assertArrayEquals(Files.readAllBytes(fresh.toPath()), Files.readAllBytes(out.toPath()));

        Files.write(diff.toPath(), "not a diff".getBytes(StandardCharsets.UTF_8));
        // The bad patch writes to a separate path, so only its return code matters here.
        assertNotEquals(0, PatchUtil.patch(old.getPath(), new File(folder.getRoot(), "bad.zip").getPath(), diff.getPath()));
    }
}
