package com.velmefen.seeyou.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.oblatia.app.common.R;
import com.oblatia.framework.biz.common.ShareEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The share screen shows the text to post to QQ with the characters left, and posts the edited text. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    private final List<Integer> results = new ArrayList<>();

    public void onEvent(ShareEvent event) {
        results.add(event.result);
    }

    @Test
    public void theEditedTextIsCountedAndPostedToQq() {
        Application app = RuntimeEnvironment.getApplication();
        ShareActivity.start(app, 4, "分享到QQ", "Pram", "a light pram", "", "https://shop.example/p/1", 0);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();

        EditText text = (EditText) share.findViewById(R.id.share_et_main);
        TextView count = (TextView) share.findViewById(R.id.share_tv_count);
        assertEquals("a light pram", text.getText().toString());
        assertEquals("  74", count.getText().toString());

        text.setText("a light pram, folds in one hand");
        assertEquals("  64", count.getText().toString());

        EventBus.getDefault().register(this);
        try {
            share.getTitleBar().getIvRight().performClick();
            ShadowLooper.idleMainLooper();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // No QQ client on this device: the post fails, the screen stays with its text.
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        assertEquals(1, results.size());
        assertEquals(4, (int) results.get(0));
        assertFalse(share.isFinishing());
    }
}
