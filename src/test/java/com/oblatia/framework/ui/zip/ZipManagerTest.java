/*
 * Checks ZipManager.unZip, which reports its outcome as a ZipEvent on the default EventBus rather
 * than as a return value. The test registers itself as a subscriber before each test and
 * unregisters after it. Each test waits on the queue that onZipEvent fills for the event of its
 * own call. zip() builds the archive in a JUnit temporary folder.
 */
package com.oblatia.framework.ui.zip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The unzip step of code-push bundles and web modules. */
public class ZipManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Holds up to four events; add throws IllegalStateException once four events sit unread.
     */
    private final BlockingQueue<ZipEvent> events = new ArrayBlockingQueue<>(4);

    @Subscribe
    public void onZipEvent(ZipEvent event) {
        events.add(event);
    }

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Arguments alternate entry name and text content, so an odd count fails with
     * ArrayIndexOutOfBoundsException. Because the file name is fixed, newFile fails if this is
     * called twice in one test.
     */
    private File zip(String... namesAndContents) throws Exception {
        File zip = folder.newFile("bundle.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (int i = 0; i < namesAndContents.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndContents[i]));
                out.write(namesAndContents[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return zip;
    }

    @Test
    public void unpacksTheBundleAndReportsItsDirectory() throws Exception {
        File out = new File(folder.getRoot(), "out");
        // The out directory is not created beforehand, so the later reads in it check that unZip
        // makes it, together with the nested img directory.
        ZipManager.getInstance().unZip("https://cdn/bundle.zip", zip("index.js", "run()", "img/a.txt", "a"), out.getPath());

        // poll waits up to five seconds, which lets the event arrive from another thread; a null
        // result means no event came in time.
        ZipEvent event = events.poll(5, TimeUnit.SECONDS);
        assertNotNull(event);
        assertTrue(event.success);
        assertEquals("https://cdn/bundle.zip", event.source);
        assertEquals(out.getAbsolutePath(), event.out.getAbsolutePath());
        assertEquals("run()", new String(Files.readAllBytes(new File(out, "index.js").toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(out, "img/a.txt").isFile());
    }

    @Test
    public void refusesEntriesThatLeaveTheDirectoryAndMissingFiles() throws Exception {
        File out = new File(folder.getRoot(), "out");
        // The entry name resolves to a file beside out in the temporary root, so finding no
        // escape.txt there shows nothing was written outside out.
        ZipManager.getInstance().unZip("evil", zip("../escape.txt", "x"), out.getPath());
        ZipEvent event = events.poll(5, TimeUnit.SECONDS);
        assertNotNull(event);
        assertFalse(event.success);
        assertFalse(new File(folder.getRoot(), "escape.txt").exists());

        // A source file that does not exist must also produce a failed event, not a missing one.
        ZipManager.getInstance().unZip("gone", new File(folder.getRoot(), "missing.zip"), out.getPath());
        event = events.poll(5, TimeUnit.SECONDS);
        assertNotNull(event);
        assertFalse(event.success);
    }
}
