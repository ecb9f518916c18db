/*
 * Drives a bottom sheet that shows linked-account details over a dimming mask. The constructor
 * looks up the views under rootView, attaches a grid adapter and makes the close button and the
 * mask collapse the sheet. bindData then fills the grid from a BindingPhoneDetailModel and shows
 * one linked account's avatar and nickname. expand, collapse and isExpanded let the host control
 * the sheet, and its peek height of zero makes collapsed mean fully hidden.
 */
package com.velmefen.seeyou.ui.activity.my.controller;

import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.ui.activity.my.binding.adapter.BindingDetailBehaviorAdapter;
import com.velmefen.seeyou.ui.activity.my.binding.model.BindingPhoneDetailModel;
import com.velmefen.seeyou.ui.activity.my.binding.model.BindingUserModel;
import com.velmefen.seeyou.ui.widget.LockableBottomSheetBehavior;
import com.oblatia.framework.entry.QuavolixFramework;
import com.velmefen.seeyou.ui.activity.community.views.LinearGrid;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;

public class BindPhoneDetailBehaviorHelper {

    private View maskView;
    private ImageView closeButton;
    private LoaderImageView userIcon;
    private TextView nameText;
    private LinearGrid gridView;
    private LockableBottomSheetBehavior<View> behavior;
    private BindingDetailBehaviorAdapter adapter;
    private BindingPhoneDetailModel model;
    /**
     * Avatar width and height in pixels, read from a dimension resource and truncated to int.
     */
    private int iconSize;

    private View rootView;

    public BindPhoneDetailBehaviorHelper(View rootView) {
        this.rootView = rootView;
        // initViews must run first: setupAdapter needs gridView and bindClickListeners needs
        // closeButton and maskView, which stay null until it runs.
        initViews();

        setupAdapter();
        bindClickListeners();

    }


    private void setupBehavior(LockableBottomSheetBehavior<View> behavior) {
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                //折叠的时候，不需要蒙版
                int visible = newState != BottomSheetBehavior.STATE_COLLAPSED ? View.VISIBLE : View.GONE;
                // Dragging, settling, expanded and every other non-collapsed state show the mask,
                // so a tap on it can collapse the sheet.
                maskView.setVisibility(visible);
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
        // With no peek height the collapsed sheet is fully off screen, so collapse hides it.
        behavior.setPeekHeight(0);
    }

    private void setupAdapter() {
        adapter = new BindingDetailBehaviorAdapter(gridView);
        gridView.setAdapter(adapter);
    }

    private void initViews() {
        iconSize = (int) QuavolixFramework.getContext().getResources().getDimension(R.dimen.list_icon_height_64);
        maskView = rootView.findViewById(R.id.mask_v);
        closeButton = (ImageView) rootView.findViewById(R.id.detail_msg_close_btn);
        userIcon = (LoaderImageView) rootView.findViewById(R.id.detail_msg_user_icon_iv);
        nameText = (TextView) rootView.findViewById(R.id.detail_msg_name_tv);
        gridView = (LinearGrid) rootView.findViewById(R.id.detail_msg_lg);
        // from returns the behavior set in the view's layout params; the cast needs the layout to
        // declare LockableBottomSheetBehavior, or a ClassCastException is thrown here.
        behavior = (LockableBottomSheetBehavior<View>) BottomSheetBehavior.from(this.rootView.findViewById(R.id.detail_msg_root_v));
        setupBehavior(behavior);
    }

    private void loadUserIcon(String iconUrl, LoaderImageView userIcon) {
        ImageLoadParams params = new ImageLoadParams();
        // The same placeholder shows while loading and after a failed load; the image is cropped
        // to a circle of iconSize pixels.
        params.defaultHolder = R.drawable.apk_all_usericon;
        params.failHolder = R.drawable.apk_all_usericon;
        params.retryHolder = 0;
        params.bgHolder = 0;
        params.isCircle = true;
        params.width = iconSize;
        params.height = iconSize;
        ImageLoader.getInstance().displayImage(QuavolixFramework.getContext(), userIcon, iconUrl, params, null);
    }

    private void bindClickListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collapse();
            }
        });
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collapse();
            }
        });

    }

    public void collapse() {
        if (behavior != null)
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    public boolean isExpanded() {
        // Only the settled expanded state counts; while dragging or settling this returns false.
        return (behavior != null && behavior.getState() == BottomSheetBehavior.STATE_EXPANDED);
    }

    public void bindData(BindingPhoneDetailModel model) {
        this.model = model;
        adapter.setData(model.getOrderList(), model.getOtherList());
        // Each user not signed in now overwrites the single icon and name view, so the last such
        // user in the list is the one shown; if every user is signed in now, the views keep their
        // earlier content.
        for (BindingUserModel userModel : model.getBindingUserModelList()) {
            if (!userModel.isNowLogin()) {
                //显示列表中的用户数据（非当前用户）
                loadUserIcon(userModel.getHeadUrl(), userIcon);
                nameText.setText(userModel.getNickName());
            }
        }
    }

    public void expand() {
        if (behavior != null)
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
