/*
 * Registers a provider under MediaStore's authority that records the selection and arguments of
 * each query. It then checks which media types and which size condition FileHelper.queryAllFiles
 * asks for.
 */
package com.qiyukf.unicorn.util;

import static org.junit.Assert.assertArrayEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileHelperTest {

    /** The device's media store: keeps the arguments each selection was asked with. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static, so the test can read what the Robolectric-built provider instance received. The
         * map keeps query order, a repeated selection replaces the earlier arguments, and setUp
         * clears it before each test.
         */
        static final Map<String, String[]> asked = new LinkedHashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            asked.put(selection, args);
            // Returns an empty cursor with the requested columns, so the caller finds no rows but
            // still gets a cursor it can close.
            return new MatrixCursor(projection);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    @Before
    public void setUp() {
        MediaProvider.asked.clear();
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // From here on, content-resolver queries to MediaStore.AUTHORITY reach MediaProvider.
        Robolectric.buildContentProvider(MediaProvider.class).create(info);
    }

    @Test
    public void theMediaQueryAsksForImagesAndVideos() throws Throwable {
        // The cursor is closed at once; only the recorded query matters.
        FileHelper.queryAllFiles(null, RuntimeEnvironment.getApplication()).close();

        // The arguments "1" and "3" are MediaStore's media-type values for images and videos, and
        // "_size>0" leaves out empty files.
        assertArrayEquals(new String[]{"1", "3"}, MediaProvider.asked.get("(media_type=? OR media_type=?) AND _size>0"));
    }
}
