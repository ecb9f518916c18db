/*
 * A LinearLayout that inflates a small picture-and-label group into itself when it is built, and
 * lets callers change only the label text.
 */
package com.oblatia.ecomain.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecomain.R;

public class PicGroupLinearLayout extends LinearLayout {
    public static ChangeQuickRedirect patchRedirect;
    private ImageView leftImage;
    private LinearLayout rootLayout;
    private TextView textView;

    public PicGroupLinearLayout(Context context) {
        // The shorter constructors chain to the three-argument one, so inflation and layout params
        // are applied whichever constructor is used.
        this(context, null);
    }

    public PicGroupLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PicGroupLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflating with this view as the root and attach set to true adds the layout's contents
        // as children of this view and returns this view, so the lookups below search the new
        // children.
        View view = ViewUtil.chooseInflater(context).inflate(R.layout.layout_pic_group, this, true);
        this.rootLayout = (LinearLayout) view.findViewById(R.id.pic_group_root);
        this.leftImage = (ImageView) view.findViewById(R.id.pic_group_left);
        this.textView = (TextView) view.findViewById(R.id.pic_group_tv);
        // The view sets its own params: wrap width, a 14dp height and a 5dp left margin.
        // These are replaced if a parent later assigns params.
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) getResources().getDimension(R.dimen.dp_value_14));
        // getDimension returns a float in pixels that the cast truncates; for example, 14dp at
        // density 2.0 gives 28.
        layoutParams.setMargins((int) getResources().getDimension(R.dimen.dp_value_5), 0, 0, 0);
        setLayoutParams(layoutParams);
    }

    public void setText(String label) {
        // The label changes only when PatchProxy does not take the call; the caller's value, null
        // included, is passed to TextView.setText as it is.
        if (!PatchProxy.proxy(new Object[]{label}, this, patchRedirect, false, 4707, new Class[]{String.class}, Void.TYPE).isSupported) {
            this.textView.setText(label);
        }
    }
}
