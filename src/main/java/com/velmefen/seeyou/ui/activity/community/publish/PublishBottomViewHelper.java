/*
 * Fills the publish page's bottom bar with one button per function id. Integer ids 1 to 5 map
 * through a static SparseArray to the Function enum; populate walks the caller's list in order,
 * skips ids with no mapping and functions that the CommunityModuleDoorController settings turn
 * off, and inflates a button for the rest. Each button is tagged with its Function, which is how
 * findFunctionView finds it later, and getTextView and getIconView read its parts by id.
 */
package com.velmefen.seeyou.ui.activity.community.publish;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityModuleDoorController;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 发帖页底部按钮，状态切换。
 */

public class PublishBottomViewHelper {

    /**
     * Fixed id-to-function table; an id outside 1 to 5 is absent and yields null.
     */
    private static final SparseArray<Function> functionsById = new SparseArray<>();

    static {
        functionsById.put(1, Function.IMAGE);
        functionsById.put(2, Function.EMOTICON);
        functionsById.put(3, Function.HOT_SUBJECT);
        functionsById.put(4, Function.VOTE);
        functionsById.put(5, Function.ANONYMOUS);
    }

    PublishBottomViewHelper() {
    }

    /**
     * 根据要展示的按钮的{@code functionIds}，动态填充底部的状态切换布局。
     * 顺序取决于{@code functionIds}中的顺序，{@code needText}决定是否显示文字。
     */
    static void populate(@NonNull LinearLayout rootLayout, boolean needText, @NonNull List<Integer> functionIds) {
        rootLayout.removeAllViews();
        // Works on a copy of functionIds, so the caller's list is only read.
        List<Integer> ids = new ArrayList<>();
        ids.addAll(functionIds);
        // Visibility is decided by the list size before filtering, so a list whose ids are all
        // unknown or hidden leaves the bar visible with no buttons.
        if (ids.size() == 0) {
            rootLayout.setVisibility(View.GONE);
            return;
        } else {
            rootLayout.setVisibility(View.VISIBLE);
        }

        // Example: ids [4, 1, 9] with an image limit of 3 and vote max items of 0 give one IMAGE
        // button, because VOTE is hidden and 9 has no mapping.
        for (int i = 0; i < ids.size(); i++) {
            int id = ids.get(i);
            Function function = functionForId(id);
            if (function == null || shouldHideFunction(function)) {
                continue;
            }

            Context context = QuavolixFramework.getContext();
            ViewGroup clickableLayout = (ViewGroup) ViewFactory.from(context).getLayoutInflater().inflate(R.layout.item_publish_topic_bottom, rootLayout, false);
            clickableLayout.setTag(function);
            // Vertical padding is 6dp when a label is shown and 9dp when it is not.
            int imageVerticalPadding = DeviceUtils.dpToPx(context, needText ? 6 : 9);
            clickableLayout.setPadding(0, imageVerticalPadding, 0, imageVerticalPadding);
            TextView v = getTextView(clickableLayout);
            if (needText) {
                v.setText(function.getText());
                v.setVisibility(View.VISIBLE);
            } else {
                v.setVisibility(View.GONE);
            }
            ImageView iconView = getIconView(clickableLayout);
            SkinManager.getInstance().setImageDrawable(iconView, function.getImageResId());
            rootLayout.addView(clickableLayout);
        }
    }

    /**
     * EMOTICON and HOT_SUBJECT are never hidden; each of the other three depends on one controller
     * value read at populate time.
     */
    private static boolean shouldHideFunction(@NonNull Function function) {
        switch (function) {
            case IMAGE:
                return CommunityModuleDoorController.getInstance().getLimitImage() <= 0;
            case VOTE:
                return CommunityModuleDoorController.getInstance().getVoteMaxItems() <= 0;
            case ANONYMOUS:
                return !CommunityModuleDoorController.getInstance().isAnonymous();
            default:
                return false;
        }
    }

    @Nullable
    private static Function functionForId(int id) {
        return functionsById.get(id);
    }

    /**
     * Matches the tag set in populate, so it returns null for a function that was hidden or not
     * listed, or before populate has run.
     */
    @Nullable
    static View findFunctionView(@NonNull LinearLayout rootLayout, @NonNull Function function) {
        return rootLayout.findViewWithTag(function);
    }

    @NonNull
    static TextView getTextView(@NonNull ViewGroup clickableLayout) {
        return (TextView) clickableLayout.findViewById(R.id.tv);
    }

    @NonNull
    static ImageView getIconView(@NonNull ViewGroup clickableLayout) {
        return (ImageView) clickableLayout.findViewById(R.id.iv);
    }


    /**
     * 发帖页的功能按钮
     */
    public enum Function {

        // text, icon-res-id
        IMAGE("图片", R.drawable.selector_btn_photo),
        EMOTICON("表情", R.drawable.selector_btn_emoji),
        HOT_SUBJECT("热议话题", R.drawable.selector_btn_hot_subject),
        VOTE("投票", R.drawable.selector_btn_vote),
        ANONYMOUS("匿名发帖", R.drawable.selector_btn_anonymous),;

        private final String text;
        @DrawableRes
        private final int imageResId;

        Function(@NonNull String text, @DrawableRes int imageResId) {
            this.text = text;
            this.imageResId = imageResId;
        }

        public String getText() {
            return text;
        }

        public int getImageResId() {
            return imageResId;
        }
    }
}
