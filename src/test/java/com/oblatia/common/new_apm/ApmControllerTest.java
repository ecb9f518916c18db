/*
 * Checks that ApmController passes a reported trace error to its interceptor only while trace
 * errors are enabled. It also checks that the model passed on carries the reported category and
 * message. tearDown clears the interceptor and turns trace errors back on, because the controller
 * is a shared singleton and its state would otherwise carry into other tests.
 */
package com.oblatia.common.new_apm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.oblatia.common.new_apm.model.ErrorType;
import com.oblatia.common.new_apm.model.ModuleName;
import com.oblatia.common.new_apm.model.TraceErrorModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ApmControllerTest {

    @After
    public void tearDown() {
        ApmController.getInstance().setTraceErrorInterceptor(null);
        ApmController.getInstance().setTraceErrorEnabled(true);
    }

    @Test
    public void reportPassesTheInterceptorOnlyWhileTraceErrorsAreEnabled() {
        final List<TraceErrorModel> seen = new ArrayList<>();
        ApmController controller = ApmController.getInstance();
        // The interceptor records each model and returns false. The && false keeps the true
        // returned by add from becoming the result.
        controller.setTraceErrorInterceptor(model -> seen.add(model) && false);

        // With trace errors off, the report must not reach the interceptor at all, so the list
        // stays empty.
        controller.setTraceErrorEnabled(false);
        controller.report("SubscribeTraceController", ModuleName.RIGHTS, ErrorType.ERROR_OTHER, "buy failed", "{}");
        assertTrue(seen.isEmpty());

        controller.setTraceErrorEnabled(true);
        controller.report("SubscribeTraceController", ModuleName.RIGHTS, ErrorType.ERROR_OTHER, "buy failed", "{}");
        assertEquals(1, seen.size());
        assertEquals(ModuleName.RIGHTS, seen.get(0).category);
        assertEquals("buy failed", seen.get(0).message);
    }
}
