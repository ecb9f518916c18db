// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): a message row that is a header, a list of
// tappable entries (staff groups, robot questions) and a footer. Empty header or footer texts hide
// their line; a rich one is shown as HTML. A tap on an entry reaches onItemClick while the row is
// clickable.
package com.qiyukf.unicorn.ui.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qiyukf.basesdk.utils.system.ScreenUtils;
import com.qiyukf.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.util.HtmlEx;

import java.util.List;

public abstract class MsgViewHolderClickableList<T> extends MsgViewHolderBase {
    protected LinearLayout content;
    private TextView headerView;
    private LinearLayout listView;
    private TextView footerView;

    protected abstract List<T> getEntryList();

    protected abstract String getHeaderString();

    protected abstract String getFooterString();

    protected abstract void onItemClick(T entry);

    protected abstract void setItemText(TextView text, T entry);

    protected boolean isClickable() {
        return true;
    }

    protected boolean isHeaderRichText() {
        return false;
    }

    protected boolean isFooterRichText() {
        return false;
    }

    @Override
    protected int getContentResId() {
        return R.layout.ysf_message_item_clickable_list;
    }

    @Override
    protected void inflateContentView() {
        content = (LinearLayout) findViewById(R.id.ysf_clickable_list_content);
        headerView = (TextView) findViewById(R.id.ysf_clickable_list_header);
        listView = (LinearLayout) findViewById(R.id.ysf_clickable_list_container);
        footerView = (TextView) findViewById(R.id.ysf_clickable_list_footer);
    }

    @Override
    protected void bindContentView() {
        showText(headerView, getHeaderString(), isHeaderRichText());
        showText(footerView, getFooterString(), isFooterRichText());
        listView.removeAllViews();
        List<T> entries = getEntryList();
        if (entries == null) {
            return;
        }
        for (final T entry : entries) {
            TextView row = (TextView) LayoutInflater.from(context)
                    .inflate(R.layout.ysf_message_item_clickable_item, listView, false);
            setItemText(row, entry);
            row.setEnabled(isClickable());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isClickable()) {
                        onItemClick(entry);
                    }
                }
            });
            listView.addView(row);
        }
    }

    private void showText(TextView view, String text, boolean rich) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        if (rich) {
            HtmlEx.displayHtmlText(view, text, ScreenUtils.dp2px(220), message.getSessionId());
        } else {
            view.setText(text);
        }
    }
}
