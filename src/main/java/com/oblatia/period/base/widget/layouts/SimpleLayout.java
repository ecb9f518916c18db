/*
 * Base RelativeLayout for custom widgets. The constructor fills the view in one of two ways: it
 * inflates the id from getLayoutId with the skin ViewFactory's inflater, or, when that id is 0, it
 * adds the view returned by getLayoutView. It then calls initView, so subclasses can look up
 * children that are already attached. Both hooks run inside the superclass constructor, before a
 * subclass's own field initializers, so overrides must not depend on those fields.
 */
package com.oblatia.period.base.widget.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.oblatia.framework.skin.ViewFactory;

public abstract class SimpleLayout<E> extends RelativeLayout implements View.OnClickListener {

    public SimpleLayout(Context context) {
        this(context, null);
    }

    public SimpleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getLayoutId() != 0) {
            // Passing attachToRoot true makes the inflated layout a child of this view.
            ViewFactory.getInstance(context).getLayoutInflater().inflate(getLayoutId(), this, true);
        } else {
            View view = getLayoutView();
            if (view != null) {
                removeAllViews();
                addView(view);
            }
        }
        initView();
    }

    public abstract void initView();

    public int getLayoutId() {
        return 0;
    }

    public View getLayoutView() {
        return null;
    }

    public void bindData(E data) {
    }
    @Override
    public void onClick(View view) {
    }

}
