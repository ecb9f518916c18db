/*
 * Feeds literal answer strings to the object parser and the list parser and checks the wrappers
 * they return. The object parser fills data with a Topic, and the list parser fills dataList. Code
 * and message are copied in either case, and a data shape that fits neither parser throws
 * ParseException.
 */
package com.oblatia.framework.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.oblatia.sdk.common.exception.ParseException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * How the app's answers {"code","message","data"} are read into beans and lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LingganDataJsonParserTest {

    /**
     * Public fields named like the JSON keys id and title, which the parser fills.
     */
    public static class Topic {
        public int id;
        public String title;
    }

    @Test
    public void objectDataBecomesTheBean() throws Exception {
        LingganDataWrapper<Topic> wrapper = new LingganDataJsonParser<Topic, Object>(Topic.class)
                .parse("{\"code\":0,\"message\":\"ok\",\"data\":{\"id\":7,\"title\":\"hello\"}}");
        assertTrue(wrapper.isSuccess());
        assertEquals(7, wrapper.data.id);
        assertEquals("hello", wrapper.getData().title);
    }

    @Test
    public void errorCodeAndEmptyDataAreKept() throws Exception {
        // A nonzero code with empty-string data still yields a wrapper that carries the code and
        // message, and its isSuccess is false.
        LingganDataWrapper<Topic> wrapper = new LingganDataJsonParser<Topic, Object>(Topic.class)
                .parse("{\"code\":13099422,\"message\":\"closed\",\"data\":\"\"}");
        assertEquals(13099422, wrapper.code);
        assertEquals("closed", wrapper.message);
        assertTrue(!wrapper.isSuccess());
        // An empty answer gives no wrapper at all.
        assertNull(new LingganDataJsonParser<Topic, Object>(Topic.class).parse(""));
    }

    @Test
    public void otherDataIsAParseError() {
        try {
            // An array where the object parser expects an object must throw; reaching fail means
            // it did not.
            new LingganDataJsonParser<Topic, Object>(Topic.class).parse("{\"code\":0,\"data\":[1,2]}");
            fail("array data for an object parser");
        } catch (ParseException expected) {
        }
        try {
            new LingganDataJsonArrayParser<Topic>(Topic.class).parse("{\"code\":0,\"data\":\"x\"}");
            fail("text data for a list parser");
        } catch (ParseException expected) {
        }
    }

    @Test
    public void arrayDataBecomesTheList() throws Exception {
        LingganDataListWrapper<Topic> wrapper = new LingganDataJsonArrayParser<Topic>(Topic.class)
                .parse("{\"code\":0,\"data\":[{\"id\":1,\"title\":\"a\"},{\"id\":2,\"title\":\"b\"}]}");
        assertEquals(2, wrapper.getDataList().size());
        assertEquals("b", wrapper.dataList.get(1).title);
        LingganDataListWrapper<Topic> empty = new LingganDataJsonArrayParser<Topic>(Topic.class)
                .parse("{\"code\":0,\"data\":\"[]\"}");
        assertNull(empty.dataList);
    }
}
