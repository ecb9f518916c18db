/*
 * Tests CRRule's blocking checks on an ad's text, links and source, and RNModel's unzipping of a
 * bundle.
 */
package com.quavolix.crsdk.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CRRuleTest {

    /**
     * Every test ad shares id "7", so only the source varies between calls.
     */
    private static CRModel ad(String source) {
        CRModel model = new CRModel();
        model.id = "7";
        model.source = source;
        return model;
    }

    @Test
    public void blockedWordsAndLinksStopAnAdWhileIgnoreRulesLetItThrough() {
        // Rule lists are comma-separated strings. The test passes the chosen list into
        // checkValidate itself.
        CRRule rule = new CRRule();
        rule.keywords = "loan, casino";
        rule.urls = "bad.example";
        rule.keywords_ignore = "official";
        rule.sources = "baidu";

        // The arguments are the ad, the list to match, the text, an ignore flag, a link flag and a
        // url. A match returns a log naming the matched entry, here "casino".
        CRValidateLog blocked = rule.checkValidate(ad("myad"), rule.keywords, "Easy casino bonus", false, false, "http://x");
        assertEquals("casino", blocked.rule);
        assertFalse(blocked.isIgnore());
        // With the ignore flag set and the ignore list passed in, a match on "official" yields a
        // log marked as ignore.
        assertTrue(rule.checkValidate(ad("myad"), rule.keywords_ignore, "official store", true, false, null).isIgnore());
        // links match whatever their case; words as written
        assertEquals("bad.example", rule.checkValidate(ad("myad"), rule.urls, "HTTP://BAD.EXAMPLE/a", false, true, null).rule);
        // Without the link flag the match is case-sensitive, so "Casino" does not hit "casino" and
        // the result is null.
        assertNull(rule.checkValidate(ad("myad"), rule.keywords, "Casino", false, false, null));
        // A null list matches nothing and returns null.
        assertNull(rule.checkValidate(ad("myad"), null, "casino", false, false, null));

        // The source check matches the ad's source against rule.sources: "baidu" is listed, while
        // "admob" gives null.
        assertEquals("baidu", rule.checkSourceValidate(ad("baidu"), "t", "u").rule);
        assertNull(rule.checkSourceValidate(ad("admob"), "t", "u"));
    }

    @Test
    public void anRnBundleEntryLeavingItsFolderIsNotUnpacked() throws Exception {
        File base = RuntimeEnvironment.getApplication().getCacheDir();
        File zip = new File(base, "bundle.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry("index.android.bundle"));
        out.write("ok".getBytes("UTF-8"));
        out.putNextEntry(new ZipEntry("../escaped.txt"));
        out.write("no".getBytes("UTF-8"));
        out.close();

        // The target folder sits directly in base, so an entry named "../escaped.txt" would land
        // at base/escaped.txt if it were written.
        File dir = new File(base, "rn");
        RNModel.unzip(zip, dir);
        // The normal entry is unpacked, while the escaping entry must leave no file behind.
        assertTrue(new File(dir, "index.android.bundle").isFile());
        assertFalse(new File(base, "escaped.txt").exists());
    }
}
