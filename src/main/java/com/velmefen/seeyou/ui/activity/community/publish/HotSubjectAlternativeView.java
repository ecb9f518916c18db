/*
 * A pill-shaped chip for the publish page that shows one hot subject as "#name#". The chosen flag
 * decides visibility: setChosen(true) shows the whole view, setChosen(false) hides it, and the
 * view starts hidden. Tapping the pill records a click event, then either opens
 * ChooseHotSubjectActivity when no name is held or flips the chosen flag. The name is read back by
 * cutting the first and last characters off the text, and chosenId stays -1 while no subject is
 * set.
 */
package com.velmefen.seeyou.ui.activity.community.publish;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.ui.ChooseHotSubjectActivity;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.sdk.core.ColorUtils;
import com.oblatia.sdk.core.DeviceUtils;

/**
 * 备选热门话题标签，以 "#话题#" 的形式展示，可切换选中状态。
 */
public class HotSubjectAlternativeView extends LinearLayout {

    private TextView nameView;
    private ImageView notSelectedIcon;
    private ViewGroup rootView;
    private boolean chosen;
    /**
     * -1 means no subject; setSubject writes it and getChosenId returns it as is.
     */
    private int chosenId = -1;

    public HotSubjectAlternativeView(Context context) {
        super(context);
        initView();
    }

    public HotSubjectAlternativeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HotSubjectAlternativeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setGravity(Gravity.CENTER_VERTICAL);
        // 10dp horizontal and 4dp vertical padding for the pill, applied below as left/right and
        // top/bottom.
        int vr = DeviceUtils.dpToPx(getContext(), 10);
        int vl = DeviceUtils.dpToPx(getContext(), 4);

        ViewFactory.from(getContext()).getLayoutInflater().inflate(R.layout.view_hot_subject_selectable, this);
        nameView = (TextView) findViewById(R.id.tv_name);
        notSelectedIcon = (ImageView) findViewById(R.id.iv_not_selected);
        rootView = (LinearLayout) findViewById(R.id.root);
        GradientDrawable drawable = createBackground(R.color.red_b);
        rootView.setBackgroundDrawable(drawable);
        rootView.setPadding(vr, vl, vr, vl);
        // The listener sits on the inner root layout rather than on this view, which is why
        // setClickable has to forward to rootView.
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalysisClickAgent.onEvent(getContext().getApplicationContext(), "fby-mrbq");
                // A chosen chip is visible and an unchosen one is gone, so a tap on a visible
                // named chip sets chosen to false and hides the whole view.
                if (!hasChosenName()) {
                    // no content, start activity to choose
                    ChooseHotSubjectActivity.enterActivity();
                } else {
                    // toggle chosen state
                    setChosen(!chosen);
                }
            }
        });

        setChosen(false);
    }

    private boolean hasChosenName() {
        // The hash-stripped text must be non-empty, so "#abc#" counts as a name while "" or "##"
        // does not.
        return !TextUtils.isEmpty(stripHashes(nameView.getText().toString()));
    }

    private GradientDrawable createBackground(@ColorRes int colorRes) {
        GradientDrawable d = new GradientDrawable();
        int redColorSolid = SkinManager.getInstance().getColor(colorRes);
        redColorSolid = ColorUtils.applyAlpha(redColorSolid, 0.1f);
        d.setColor(redColorSolid);
        d.setCornerRadius(DeviceUtils.dpToPx(getContext(), 15));
        return d;
    }

    /**
     * An empty subject resets the id to -1, clears the name and the chosen state, and hides the view. A non-empty one sets the text only;
     * visibility is left as it was.
     */
    public void setSubject(String subject, int id) {
        if (TextUtils.isEmpty(subject)) {
            chosenId = -1;
            nameView.setText("");
            setChosen(false);// 没有话题不显示
        } else {
            chosenId = id;
            nameView.setText(wrapWithHashes(subject));
        }
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;

        if (chosen) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    private String wrapWithHashes(String s) {
        return "#" + s + "#";
    }

    private String stripHashes(String s) {
        try {
            // Drops the first and last character, e.g. "#abc#" gives "abc"; text shorter than two
            // characters makes substring throw, and the catch turns that into "".
            return s.substring(1, s.length() - 1);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return "";
        }
    }

    public boolean isChosen() {
        return chosen;
    }

    public int getChosenId() {
        return chosenId;
    }

    public String getChosenName() {
        if (hasChosenName()) {
            return stripHashes(nameView.getText().toString());
        } else {
            return "";
        }
    }

    /**
     * The inner root's clickability and the not-selected icon follow the flag as well, so a
     * non-clickable chip neither reacts to taps nor shows the icon.
     */
    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        if (!clickable) {
            rootView.setClickable(false);
            notSelectedIcon.setVisibility(GONE);
        } else {
            rootView.setClickable(true);
            notSelectedIcon.setVisibility(VISIBLE);
        }
    }

}
