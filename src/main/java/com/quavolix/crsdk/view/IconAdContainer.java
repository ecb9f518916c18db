/*
 * Builds a horizontal row of icon ads from a list of data models, one equal-width cell per model
 * that has a CRModel. setData clears the row and creates each cell with an icon and a one-line
 * title. It also starts the icon load, wires the click and posts the show statistic through
 * CRController. The flags isHadShow and isClicked live on the CRModel itself, so they persist
 * across rebinds of the same model. setTopSpace only changes the top padding.
 */
package com.quavolix.crsdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.R;
import com.quavolix.crsdk.listener.OnCRClickListener;
import com.quavolix.crsdk.listener.TabVisible;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.view.model.CRDataModel;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;

import java.util.List;

/**
 * A row of icon ads, each an icon with its title under it, spread evenly. Tapping one opens it
 * through the click listener; each is reported shown once, when its row is bound while the tab
 * holding it is on screen (or always, when no TabVisible is given).
 */
public class IconAdContainer extends LinearLayout {

    /**
     * Only FEEDS changes anything here: it gives 12sp titles, and the others get 13sp.
     */
    public enum TitleStyle {
        FEEDS, HOME, TOOLS
    }

    public IconAdContainer(Context context) {
        super(context);
        // Orientation is forced to horizontal in both constructors, overriding any orientation set
        // in XML.
        setOrientation(HORIZONTAL);
    }

    public IconAdContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setData(TitleStyle style, List<CRDataModel> list, final OnCRClickListener listener, TabVisible tabVisible, boolean newStyle) {
        // Clearing first makes each call replace the row; a null list leaves it empty.
        removeAllViews();
        if (list == null) {
            return;
        }
        // newStyle only changes the icon size, 44dp or 40dp, which is 132 or 120 px at density 3.
        int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, newStyle ? 44 : 40, getResources().getDisplayMetrics());
        // Read once, so all cells of one call share the same show decision.
        boolean visible = tabVisible == null || tabVisible.isTabVisible();
        for (CRDataModel data : list) {
            final CRModel model = data.getCRModel();
            if (model == null) {
                continue;
            }
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            LoaderImageView icon = new LoaderImageView(getContext());
            item.addView(icon, new LayoutParams(iconSize, iconSize));
            TextView title = new TextView(getContext());
            title.setTextSize(style == TitleStyle.FEEDS ? 12 : 13);
            title.setTextColor(0xFF333333);
            title.setMaxLines(1);
            title.setText(model.getTitle());
            item.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            // Takes the first entry of the images list, else the single image field; if that is
            // empty too, the icon is left unloaded.
            String image = model.getImages() != null && !model.getImages().isEmpty() ? model.getImages().get(0) : model.image;
            if (!TextUtils.isEmpty(image)) {
                ImageLoadParams params = new ImageLoadParams();
                params.a = R.drawable.apk_first_meetyouicon_home;
                params.f = iconSize;
                params.g = iconSize;
                ImageLoader.getInstance().displayImage(getContext(), icon, image, params, null);
            }
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(model);
                    }
                    // The click statistic is posted even when no listener was given.
                    CRController.getInstance().postStatics(model, ACTION.CLICK);
                    model.isClicked = true;
                }
            });
            // Width 0 with weight 1 splits the row evenly: with four cells, each gets a quarter.
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            // A model not reported because the tab was hidden is reported only on a later setData
            // made while it is visible.
            if (visible && !model.isHadShow) {
                model.isHadShow = true;
                CRController.getInstance().postStatics(model, ACTION.SHOW);
            }
        }
    }

    /** The gap above the row: none in the new home style or when visibility is GONE, else 8dp. */
    public void setTopSpace(boolean newStyle, int visibility) {
        int space = newStyle || visibility == View.GONE ? 0
                : (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        setPadding(getPaddingLeft(), space, getPaddingRight(), getPaddingBottom());
    }
}
