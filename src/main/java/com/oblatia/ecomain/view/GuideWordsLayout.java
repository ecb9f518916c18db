/*
 * Lays out guide keywords as a vertical stack of rows, two keywords per row with a thin divider
 * between them. setData rebuilds all children from the list and pads an odd count with a null, so
 * the last right cell stays blank. It reports success through its return value and through
 * isDataValid. A tap on a keyword reaches the OnItemClickListener with a 1-based position, the
 * keyword and its redirect URL, but only when both the name and the URL are present.
 */
package com.oblatia.ecomain.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.app.common.util.StringUtil;
import com.oblatia.ecobase.model.GuideWordsModel;
import com.oblatia.ecobase.model.GuideWordsModel.KeywordListBean;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecomain.R;
import com.oblatia.framework.ui.utils.DensityUtil;
import com.oblatia.sdk.core.LogUtils;

import java.util.List;

public class GuideWordsLayout extends LinearLayout {
    /**
     * True only after the last setData built every row without an exception.
     */
    private boolean dataValid;
    private List<GuideWordsModel.KeywordListBean> data;

    private OnItemClickListener itemClickListener;

    public GuideWordsLayout(Context context) {
        super(context);
        init();
    }

    public GuideWordsLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GuideWordsLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        // Starts hidden, so nothing shows until setData succeeds or show(true) is called with
        // children present.
        ViewUtil.setVisible(this, false);
    }

    public boolean setData(List<GuideWordsModel.KeywordListBean> datas) {
        try {
            this.data = datas;
            // Cleared and children removed before validation, so a failed or empty call leaves an
            // empty layout with dataValid false.
            dataValid = false;
            removeAllViews();
            if (datas == null || datas.size() <= 0) {
                ViewUtil.setVisible(this, false);
                return false;
            }
            int size = datas.size();
            // The null is appended to the caller's own list. Later reads through getData therefore
            // see it, and an odd count pads out to an even one. Example: 5 keywords become 6, or 3
            // rows.
            if (size % 2 != 0) {//奇数，则添加null，让右边显示空
                datas.add(null);
                size = datas.size();
            }
            boolean isFirst = true;
            int pair = size / 2;
            for (int i = 0; i < pair; i++) {
                // The first row gets no top margin and each later row gets 12dp above it, despite
                // the variable's name.
                if (i == 0) {
                    isFirst = false;
                } else {
                    isFirst = true;
                }
                LinearLayout row = createRow(isFirst);
                // Positions handed to clicks are 1-based. Row i=1 gives its left cell position 3
                // (index 2) and its right cell position 4 (index 3).
                int rightIndex = i * 2 + 1;
                KeywordListBean leftModel = datas.get(i * 2);
                KeywordListBean rightModel = datas.get(rightIndex);
                row.addView(createItemView(leftModel, rightIndex));
                row.addView(createDivider());
                row.addView(createItemView(rightModel, rightIndex + 1));
                this.addView(row);
            }
            dataValid = true;
            ViewUtil.setVisible(this, true);
            return true;
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
        return false;
    }

    private LinearLayout createRow(boolean addTopMargin) {
        LinearLayout row = new LinearLayout(getContext());
        LayoutParams rowLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (addTopMargin) {
            rowLp.topMargin = DensityUtil.dp2px(12.0F);
        }
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setLayoutParams(rowLp);
        return row;
    }

    private TextView createItemView(KeywordListBean model, int position) {
        TextView textView = new TextView(getContext());
        // A null padding entry or a missing name shows as an empty cell that still takes half the
        // row width.
        textView.setText(model == null || StringUtil.isNull(model.name) ? "" : model.name);
        textView.setTextSize(14.0F);
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.black_66));
        textView.setLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // Zero width with weight 1 splits each row evenly between the two cells, and the divider
        // keeps its fixed 1dp width.
        LinearLayout.LayoutParams itemLp = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        itemLp.weight = 1;
        itemLp.leftMargin = DensityUtil.dp2px(12.0F);
        itemLp.rightMargin = DensityUtil.dp2px(12.0F);
        textView.setLayoutParams(itemLp);
        String keyword =  model == null || StringUtil.isNull(model.name) ? "" : model.name;
        textView.setOnClickListener(v -> {
            handleItemClick(model, keyword, position, v);
        });
        return textView;
    }

    private void handleItemClick(KeywordListBean model, String keyword, int position, View v) {
        // Taps are ignored for padding cells, for items without a redirect URL, and, below, for
        // items with an empty name.
        if (model == null||StringUtil.isNull(model.redirect_url)) {
            return;
        }
        if (!TextUtils.isEmpty(keyword)) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(position, keyword, model.redirect_url);
            }
        }
    }


    private View createDivider() {
        View divider = new View(getContext());

        divider.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black_j));
        divider.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dp2px(1.0F), DensityUtil.dp2px(16.0F)));
        return divider;
    }


    public List<GuideWordsModel.KeywordListBean> getData() {
        return data;
    }

    public boolean isDataValid() {
        return dataValid;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public boolean show(boolean show) {

        // Becomes visible only when asked to and at least one row exists; otherwise it hides and
        // returns false.
        if (show && this.getChildCount() != 0) {
            ViewUtil.setVisible(this, true);
            return true;
        }
        ViewUtil.setVisible(this, false);
        return false;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, String keyword, String redirectUrl);
    }
}
