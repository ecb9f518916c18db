/*
 * Lays out a row of daily sign-in reward cells, one for each non-null entry of a CheckInfoModel's
 * check-in list, each with an award text, a day label, a 26dp icon and a progress-bar segment.
 * setData is the single entry point. It clears the row on empty input, and otherwise either
 * inflates fresh cells or rebinds the existing children by index. It then styles each cell from
 * its own checked flag and its neighbours' flags, so the segments join into one bar.
 */
package com.oblatia.ecomain.ui.sign.task.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.ecobase.data.SignSuccessModelV2;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.ui.sign.model.CheckInfoModel;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;

public class EcoGoldSignLayout extends LinearLayoutCompat {

    public EcoGoldSignLayout(Context context) {
        super(context);
    }

    public EcoGoldSignLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EcoGoldSignLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Rebinds the row from the model; a null model, a null list or an empty list leaves the row
     * with no children.
     */
    public void setData(CheckInfoModel checkInfoModel) {
        if (checkInfoModel == null || checkInfoModel.checkin_data_list == null || checkInfoModel.checkin_data_list.isEmpty()) {
            removeAllViews();
            return;
        }
        List<SignSuccessModelV2.CheckinDataListDTO> checkinDataList = checkInfoModel.checkin_data_list;
        // Existing child views are reused when their count matches the data
        boolean canUse = checkinDataList.size() == getChildCount();
        // When the counts differ, every child is dropped and each cell is inflated anew and
        // appended in list order below, so child i pairs with entry i on the next reuse.
        if (!canUse) {
            removeAllViews();
        }
        // The screen width minus four 12dp margins is split evenly; e.g. a 1080px screen at
        // density 3 loses 144px, leaving 936px, and 7 entries give 133px per cell, with the 5px
        // remainder dropped by integer division.
        int width = DeviceUtils.getScreenWidth(QuavolixFramework.getContext()) - (DeviceUtils.dpToPx(QuavolixFramework.getContext(), 12.0F) * 4);
        int itemWidth = width / checkinDataList.size();
        for (int i = 0; i < checkinDataList.size(); i++) {
            SignSuccessModelV2.CheckinDataListDTO signInfoModel = checkinDataList.get(i);
            // A null entry gets no cell; on a fresh build this leaves fewer children than entries,
            // so the next call finds the counts unequal and rebuilds the row.
            if (signInfoModel == null) {
                continue;
            }
            View view;
            if (!canUse) {
                view = ViewUtil.chooseInflater(getContext()).inflate(R.layout.eco_item_task_gold_sign_days_layout, null);
            } else {
                view = getChildAt(i);
            }
            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linear_container);
            ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
            layoutParams.width = itemWidth;
            FrameLayout fProgressBg = (FrameLayout) view.findViewById(R.id.f_progress_bg);
            LoaderImageView imgTag = (LoaderImageView) view.findViewById(R.id.img_tag);
            TextView tvTag = (TextView) view.findViewById(R.id.tv_reward);
            TextView tvStatus = (TextView) view.findViewById(R.id.tv_date);
            tvTag.setText(signInfoModel.getAward_str());
            if (StringUtils.isNotEmpty(signInfoModel.getDay_str())) {
                tvStatus.setText(signInfoModel.getDay_str());
            }
            EcoImageLoaderUtils.loadImageWithScaleType(getContext(), imgTag, signInfoModel.getPict_url(),
                    ImageView.ScaleType.FIT_CENTER, DeviceUtils.dpToPx(getContext(), 26.0F), DeviceUtils.dpToPx(getContext(), 26.0F));
            // Checked days get bold red text, and unchecked days get the gold text colour; the
            // bold flag is only ever switched on here, never off.
            if (signInfoModel.isIs_checkin()) {
                if (tvTag.getPaint() != null) {
                    tvTag.getPaint().setFakeBoldText(true);
                }
                if (tvStatus.getPaint() != null) {
                    tvStatus.getPaint().setFakeBoldText(true);
                }
                tvTag.setTextColor(getContext().getResources().getColor(R.color.red_b));
                tvStatus.setTextColor(getContext().getResources().getColor(R.color.red_b));
            } else {
                tvTag.setTextColor(getContext().getResources().getColor(R.color.gold_bean_sign_text_color));
                tvStatus.setTextColor(getContext().getResources().getColor(R.color.gold_bean_sign_text_color));
            }
            // The segment shape depends on the cell's position and on whether it and the next day
            // are checked. For example, flags [checked, checked, unchecked, unchecked] give the
            // joined first shape, the centre 'runing' shape where the checked run ends, the centre
            // unselected shape, and the unselected end shape.
            int drawableId = R.drawable.eco_bg_gold_progress_center_sel_1;
            // Any exception from the neighbour lookups or from loading the drawable is logged and
            // the loop moves on, for instance when a neighbouring entry is null, so that cell
            // keeps whatever background and styling it already had.
            try {
                if (i == 0) {
                    // With a single entry there is no next day, so the unjoined first shape is
                    // used.
                    if (checkinDataList.size() > 1 && checkinDataList.get(1).isIs_checkin()) {
                        drawableId = R.drawable.eco_bg_gold_progress_one_1;
                    } else {
                        drawableId = R.drawable.eco_bg_gold_progress_one_only_1;
                    }
                } else if (i + 1 == checkinDataList.size()) {
                    if (checkinDataList.get(i).isIs_checkin()) {
                        drawableId = R.drawable.eco_bg_gold_progress_end_select_1;
                    } else {
                        drawableId = R.drawable.eco_bg_gold_progress_end_unselect_1;
                    }
                } else if (checkinDataList.get(i).isIs_checkin()) {
                    if (checkinDataList.get(i + 1).isIs_checkin()) {
                        drawableId = R.drawable.eco_bg_gold_progress_center_sel_1;
                    } else {
                        drawableId = R.drawable.eco_bg_gold_progress_center_runing_1;
                    }
                } else {
                    drawableId = R.drawable.eco_bg_gold_progress_center_unsel_1;
                }
                fProgressBg.setBackground(getResources().getDrawable(drawableId));
                // The first unchecked day right after a checked one is highlighted as well
                if (!checkinDataList.get(i).isIs_checkin() && i > 0 && checkinDataList.get(i - 1).isIs_checkin()) {
                    if (tvStatus.getPaint() != null) {
                        tvStatus.getPaint().setFakeBoldText(true);
                    }
                    if (tvTag.getPaint() != null) {
                        tvTag.getPaint().setFakeBoldText(true);
                    }
                    tvStatus.setTextColor(getContext().getResources().getColor(R.color.red_b));
                    tvTag.setTextColor(getContext().getResources().getColor(R.color.red_b));
                }
            } catch (Exception e) {
                LogUtils.logException("Exception", e);
            }
            // Reused children are already attached, so only freshly inflated cells are added.
            if (!canUse) {
                addView(view);
            }
        }
    }
}
