/*
 * Customises CommonInputBar for small-video pages: it inflates a layout with a praise button and
 * attaches a CommunitySmallVideoPraiseViewHelper to that button. The base class calls the
 * overridden hooks. The praise view and helper exist only after initPraiseUI has run, so every
 * override checks for null first and does nothing before that.
 */
package com.oblatia.period.base.widget.inputbar;

import android.content.Context;
import android.util.AttributeSet;

import com.velmefen.seeyou.community.ui.views.attitude.PraiseAttitudeView;
import com.velmefen.seeyou.community.ui.views.attitude.utils.CommunitySmallVideoPraiseViewHelper;
import com.velmefen.seeyou.community.ui.views.attitude.utils.PraiseAttitudeViewHelper;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.period.base.R;

public class SmallVideoCommonInputBar extends CommonInputBar {
    private PraiseAttitudeView praiseAttitudeView;
    private CommunitySmallVideoPraiseViewHelper praiseHelper;

    public SmallVideoCommonInputBar(Context context) {
        super(context);
    }

    public SmallVideoCommonInputBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmallVideoCommonInputBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PraiseAttitudeView getPraiseAttitudeView() {
        return praiseAttitudeView;
    }

    public PraiseAttitudeViewHelper getPraiseAttitudeViewHelper() {
        return praiseHelper;
    }

    @Override
    public void inflateInputLayout(Context context) {
        // Attaches the small-video layout directly to this bar, so initPraiseUI can find the
        // praise button in it.
        ViewFactory.from(context).getLayoutInflater().inflate(R.layout.layout_common_input_bar_smallvideo, this, true);
    }

    @Override
    protected void initPraiseUI() {
        praiseAttitudeView = findViewById(R.id.common_input_parise_button);
        // The helper is bound to the button just found. The getters return null until this has
        // run.
        praiseHelper = new CommunitySmallVideoPraiseViewHelper(getContext(), praiseAttitudeView);
    }

    @Override
    public void isNeedShowZero(boolean isNeedShowZero) {
        // The flag is stored. An existing helper gets "0" as its default text only when zero is shown.
        this.isNeedShowZero = isNeedShowZero;
        if (praiseHelper != null) {
            praiseHelper.setDefaultText(isNeedShowZero ? "0" : "");
        }
    }

    @Override
    public void setPraiseViewVisible(boolean visible) {
        if (praiseAttitudeView == null) {
            return;
        }
        // GONE rather than INVISIBLE removes the button from layout, so the other bar items take
        // its space.
        if (visible) {
            praiseAttitudeView.setVisibility(VISIBLE);
        } else {
            praiseAttitudeView.setVisibility(GONE);
        }
    }

    @Override
    public void showDefaultPraiseIcon() {
        if (praiseHelper != null) {
            // The reset is delegated to the helper. Before initPraiseUI has run, nothing happens.
            praiseHelper.resetPraise();
        }
    }

}
