package com.velmefen.seeyou.community.ui.views.sendpanel;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.oblatia.interlocution.ui.sendpanel.PopBottomBarNew;

import java.util.ArrayList;
import java.util.List;

/**
 * The send panel view that SendPanelManager drives. It holds the panel's modules as children of
 * its layout (the normal bar, the pop container with its pop bars) and finds them by type; the
 * emoji and photo panels may sit in ViewStubs, which inflateLayout inflates when the panel first
 * opens.
 */
public class SendPanel extends LinearLayout {
    private NormalBottomBar normalBottomBar;
    private PopBottomBar popBottomBar;
    private PopBottomBarNew popBottomBarNew;
    private PopContainer popContainer;
    private EmojiPanel emojiPanel;
    private PhotoPanel photoPanel;

    public SendPanel(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public SendPanel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public SendPanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findModules(this);
    }

    private void findModules(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof NormalBottomBar) {
                normalBottomBar = (NormalBottomBar) child;
            } else if (child instanceof PopBottomBar) {
                popBottomBar = (PopBottomBar) child;
            } else if (child instanceof PopBottomBarNew) {
                popBottomBarNew = (PopBottomBarNew) child;
            } else if (child instanceof EmojiPanel) {
                emojiPanel = (EmojiPanel) child;
            } else if (child instanceof PhotoPanel) {
                photoPanel = (PhotoPanel) child;
            } else if (child instanceof PopContainer) {
                popContainer = (PopContainer) child;
            }
            if (child instanceof ViewGroup) {
                findModules((ViewGroup) child);
            }
        }
    }

    /**
     * Inflates the lazy panels (every ViewStub in the panel) and finds the modules again. True
     * once the panel holds no stub any more.
     */
    public boolean inflateLayout() {
        List<ViewStub> stubs = new ArrayList<>();
        collectStubs(this, stubs);
        for (ViewStub stub : stubs) {
            stub.inflate();
        }
        findModules(this);
        return true;
    }

    private void collectStubs(ViewGroup group, List<ViewStub> stubs) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewStub) {
                stubs.add((ViewStub) child);
            } else if (child instanceof ViewGroup) {
                collectStubs((ViewGroup) child, stubs);
            }
        }
    }

    /** The ids of the panel's modules: a touch outside them closes the panel. */
    public int[] getSubIds() {
        List<Integer> ids = new ArrayList<>();
        for (View module : new View[]{normalBottomBar, popContainer, popBottomBar, popBottomBarNew, emojiPanel, photoPanel}) {
            if (module != null && module.getId() != View.NO_ID) {
                ids.add(module.getId());
            }
        }
        int[] result = new int[ids.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ids.get(i);
        }
        return result;
    }

    public NormalBottomBar getNormalBottomBar() {
        return normalBottomBar;
    }

    public PopBottomBar getPopBottomBar() {
        return popBottomBar;
    }

    public PopBottomBarNew getPopBottomBarNew() {
        return popBottomBarNew;
    }

    public PopContainer getPopContainer() {
        return popContainer;
    }

    public EmojiPanel getEmojiPanel() {
        return emojiPanel;
    }

    public PhotoPanel getPhotoPanel() {
        return photoPanel;
    }
}
