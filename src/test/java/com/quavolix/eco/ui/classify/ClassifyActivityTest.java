package com.quavolix.eco.ui.classify;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.quavolix.eco.R;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.common.TitleBarCommon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * The goods-category link opens the category screen, which runs the category page of the React
 * Native bundle under its title.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassifyActivityTest {

    @Test
    public void theCategoryLinkOpensTheCategoryPage() {
        Application app = RuntimeEnvironment.getApplication();
        QuavolixFramework.init(app);
        // The router is set up from uiInterpreter.conf before handleUri below is called.
        QuavolixDilutions.init(app, Collections.singletonList("uiInterpreter.conf"), false, null);

        QuavolixDilutions.getInstance().handleUri("oblatia:///sale/ecoClassify");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ClassifyActivity.class.getName(), started.getComponent().getClassName());

        // The activity is built from the very intent the router started, so its extras are the
        // ones the link produced.
        ClassifyActivity page = Robolectric.buildActivity(ClassifyActivity.class, started).setup().get();
        TitleBarCommon titleBar = (TitleBarCommon) page.findViewById(R.id.head_common_layout);
        // The expected title is read from the string resource rather than written as a literal.
        assertEquals(app.getString(R.string.classify), titleBar.getTvTitle().getText().toString());
        assertEquals("GoodsCategory", page.getReactRootView().getJSModuleName());
        assertEquals("Classify", page.getReactRootView().getAppProperties().getString("page"));
    }
}
