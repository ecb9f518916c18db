/*
 * Load-more footer for a swipe-to-load layout. Its content view is built and updated through the
 * shared EcoListviewFooterController instance. The controller switches that one view between the
 * LOADING and COMPLETE states, and releasing a drag sets COMPLETE at once. A load-more trigger
 * runs the base handler first and then the optional OnLoadMoreListener.
 */
package com.quavolix.eco.view;

import android.content.Context;
import android.view.View;

import com.oblatia.ecobase.widget.swipetoloadlayout.OnLoadMoreListener;
import com.oblatia.ecobase.widget.swipetoloadlayout.SwipeLoadMoreFooterLayout;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.utils.EcoListviewFooterController;
import com.oblatia.ecobase.utils.ViewUtil;

public class FooterView extends SwipeLoadMoreFooterLayout {

    /**
     * When this field is set and PatchProxy accepts the call, guarded methods dispatch through
     * PatchProxy instead of running their body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Created once in the constructor and passed to every setState call, so the controller always
     * updates this footer's own view.
     */
    private View contentView;
    /**
     * Optional; when it is null, load-more events stop at the base class.
     */
    OnLoadMoreListener loadMoreListener;

    /**
     * Only a Context constructor exists, so the footer is created in code and not from XML
     * attributes.
     */
    public FooterView(Context context) {
        super(context);
        contentView = EcoListviewFooterController.getInstance().createView(ViewUtil.chooseInflater(context));
        addView(contentView);
    }

    public void setFooterText(String text) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{text}, this, changeQuickRedirect, false, 3101)) {
            PatchProxy.accessDispatchVoid(new Object[]{text}, this, changeQuickRedirect, false, 3101);
        } else {
            // The text and the context go to the controller's loadFooterImage; contentView is not
            // passed here.
            EcoListviewFooterController.getInstance().loadFooterImage(getContext(), text);
        }
    }

    public void showCompleted(String tip) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{tip}, this, changeQuickRedirect, false, 3102)) {
            PatchProxy.accessDispatchVoid(new Object[]{tip}, this, changeQuickRedirect, false, 3102);
        } else {
            EcoListviewFooterController.getInstance().setState(contentView, EcoListviewFooterController.ListViewFooterState.COMPLETE, tip);
        }
    }

    @Override
    public void onLoadMore() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3103)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3103);
        } else {
            // The base handling runs before the listener is notified.
            super.onLoadMore();
            if (loadMoreListener != null)
                loadMoreListener.onLoadMore();
        }
    }

    @Override
    public void onRelease() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3104)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3104);
        } else {
            super.onRelease();
            //直接设置为COMPLETE
            EcoListviewFooterController.getInstance().setState(contentView, EcoListviewFooterController.ListViewFooterState.COMPLETE, null);
        }
    }

    /**
     * 显示进度条
     */
    public void showLoading() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3105)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3105);
        } else {
            // No message is passed with the LOADING state.
            EcoListviewFooterController.getInstance().setState(contentView, EcoListviewFooterController.ListViewFooterState.LOADING, null);
        }
    }

    public OnLoadMoreListener getOnLoadMoreListener() {
        return loadMoreListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }
}
