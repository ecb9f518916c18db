/*
 * Send-panel module that hosts an EmojiLayout and links it to the manager's edit text and
 * activity. The layout is looked up in initViews and used by onInit and both limit setters, so
 * initViews must have run before any of them. release clears the layout's listener and activity
 * and drops the reference, after which getEmojiLayout returns null.
 */
package com.velmefen.seeyou.community.ui.views.sendpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.oblatia.framework.ui.widgets.emoji.EmojiLayout;
import com.oblatia.period.base.R;

public class EmojiPanel extends SendPanelModule{
    private EmojiLayout emojiLayout;

    public EmojiPanel(Context context) {
        super(context);
    }

    public EmojiPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EmojiLayout getEmojiLayout() {
        return emojiLayout;
    }

    @Override
    protected void initViews() {
        emojiLayout = (EmojiLayout) findViewById(R.id.emojiLayout);
    }

    @Override
    protected void onInit(ISendPanelManager manager) {
        emojiLayout.setEtContent(manager.getEditText());
        // Installs a no-op click listener on the edit text, replacing any click listener it had
        // before.
        manager.getEditText().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        emojiLayout.setActivity(manager.getActivity());
        // The emoji layout is shown as soon as the module is initialised.
        emojiLayout.show();
    }

    public void release() {
        if(emojiLayout != null){
            emojiLayout.setOnEmojiViewShowListener(null);
            emojiLayout.setActivity(null);
            emojiLayout = null;
        }
    }

    public void setLimitEmojiCount(boolean limitEmojiCount) {
        // Forwards directly to the layout, so it must be called before release, while emojiLayout
        // is still set.
        emojiLayout.setLimitEmojiCount(limitEmojiCount);
    }

    public void setMaxEmojiCount(int maxEmojiCount) {
        emojiLayout.setMaxEmojiCount(maxEmojiCount);
    }
}
