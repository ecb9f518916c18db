/*
 * A share dialog that overrides hideScrollViews to show the bottom row instead of hiding it. The
 * row is filled with COPY_URL, REFRESH_URL and REPORT_URL items, built in the same layout as the
 * platform items. Each item's click goes to a ShareListDialog$ItemClickListener that carries its
 * ShareType.
 */
package com.oblatia.framework.share.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.framework.share.R;
import com.oblatia.framework.share.ShareType;

/**
 * The share dialog with a second row of page actions (copy link, refresh, report) under the
 * platforms.
 */
public class ShareWithMoreListDialog extends ShareListDialog {
    private static final ShareType[] MORE_TYPES = {ShareType.COPY_URL, ShareType.REFRESH_URL, ShareType.REPORT_URL};

    public ShareWithMoreListDialog(Builder builder) {
        super(builder);
    }

    /** Keeps the second row and fills it. */
    @Override
    protected void hideScrollViews() {
        bottomScrollView.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
        // Existing children are cleared first, so repeated calls do not stack duplicate items.
        bottomShareLayout.removeAllViews();
        for (ShareType shareType : MORE_TYPES) {
            // The item is inflated with no parent, so its size comes from the layout params set
            // below.
            View item = viewFactory.getLayoutInflater().inflate(getItemLayoutId(), null);
            ((ImageView) item.findViewById(R.id.ivShare)).setImageResource(shareType.getIconId());
            ((TextView) item.findViewById(R.id.tvShare)).setText(shareType.getTitleId());
            // The tag carries the ShareType of the item.
            item.setTag(shareType);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Only a right margin spaces the items along the row.
            layoutParams.rightMargin = getItemMargin();
            bottomShareLayout.addView(item, layoutParams);
            item.setOnClickListener(new ShareListDialog$ItemClickListener(this, shareType));
        }
    }
}
