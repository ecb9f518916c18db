/*
 * Builds and updates a list footer that shows a progress spinner, a status text and, optionally, a
 * full-width banner image with a divider line. One shared instance from getInstance stores the
 * views found by createView or createViewFromResource. setImageVisibility and loadFooterImage act
 * on those stored views, while setState and hide act on whichever footer view the caller passes
 * in. createView must run before the image methods can do anything, because createViewFromResource
 * and clear leave the image references null.
 */
package com.oblatia.ecobase.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.R;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.UrlUtil;

/**
 * FooterView辅助类
 */
public class EcoListviewFooterController {

    /**
     * When this is set and PatchProxy.isSupport accepts a method's id, that method passes its
     * arguments to PatchProxy, returns whatever PatchProxy returns, and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Created on the first getInstance call and reused afterwards, so every caller shares the view
     * fields below and the most recent createView or createViewFromResource call decides which
     * footer the image methods act on.
     */
    private static EcoListviewFooterController instance;
    private View footerView;
    private ProgressBar progressBar;
    private TextView loadMoreText;

    private LinearLayout normalLayout;
    private View footerLine;
    private LoaderImageView footerLoaderImage;

    public enum ListViewFooterState {
        NORMAL, LOADING, COMPLETE, ERROR, SHOW_IMG;

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    public static EcoListviewFooterController getInstance() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{}, null, changeQuickRedirect, true, 4021)) {
            return (EcoListviewFooterController) PatchProxy.accessDispatch(new Object[]{}, null, changeQuickRedirect, true, 4021);
        } else {
            if (instance == null) {
                instance = new EcoListviewFooterController();
            }
            return instance;
        }
    }

    public View createView(LayoutInflater inflater) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{inflater}, this, changeQuickRedirect, false, 4022)) {
            return (View) PatchProxy.accessDispatch(new Object[]{inflater}, this, changeQuickRedirect, false, 4022);
        } else {
            // Inflated with no root and not attached, so the caller must add the returned view
            // somewhere, for example as a list footer.
            footerView = inflater.inflate(R.layout.eco_listfooter_more, null, false);
            progressBar = (ProgressBar) footerView.findViewById(R.id.pull_to_refresh_progress);
            loadMoreText = (TextView) footerView.findViewById(R.id.load_more);

            // 添加底部
            normalLayout = (LinearLayout) footerView.findViewById(R.id.normal_ly);
            // The image and its divider line are kept only for loadFooterImage and
            // setImageVisibility.
            footerLoaderImage = (LoaderImageView) footerView.findViewById(R.id.footer_loader_image);
            footerLine = footerView.findViewById(R.id.img_footer_line);

            return footerView;
        }
    }

    public View createViewFromResource(LayoutInflater inflater, int resource) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{inflater, new Integer(resource)}, this, changeQuickRedirect, false, 4023)) {
            return (View) PatchProxy.accessDispatch(new Object[]{inflater, new Integer(resource)}, this, changeQuickRedirect, false, 4023);
        } else {
            try {
                footerView = inflater.inflate(resource, null);
                progressBar = (ProgressBar) footerView.findViewById(R.id.pull_to_refresh_progress);
                loadMoreText = (TextView) footerView.findViewById(R.id.load_more);
                // The image references are nulled, so views from an arbitrary layout never reach
                // loadFooterImage's size logic: that method returns at once and setImageVisibility
                // does nothing.
                normalLayout = null;
                footerLoaderImage = null;
                footerLine = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If inflation throws, the error is printed and the previously stored footerView is
            // returned, which is null if no footer was built before.
            return footerView;
        }
    }

    public void hide(View mFooterView) {
        // 即使加到listviewfooter了，hide掉即不显示而已
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{mFooterView}, this, changeQuickRedirect, false, 4024)) {
            PatchProxy.accessDispatchVoid(new Object[]{mFooterView}, this, changeQuickRedirect, false, 4024);
            return;
        }
        if (null != mFooterView) {
            mFooterView.setVisibility(View.GONE);
        }
    }

    /**
     * Releases all held views. loadFooterImage does nothing afterwards until createView is called
     * again.
     */
    public void clear() {
        footerView = null;
        progressBar = null;
        loadMoreText = null;
        normalLayout = null;
        footerLine = null;
        footerLoaderImage = null;
    }

    public void setImageVisibility(int visible) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(visible)}, this, changeQuickRedirect, false, 4025)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(visible)}, this, changeQuickRedirect, false, 4025);
            return;
        }
        // Null after createViewFromResource or clear, in which case the call is ignored.
        if (null != footerLoaderImage) {
            footerLoaderImage.setVisibility(visible);
        }
    }

    public void setState(View mFooterView, ListViewFooterState state, String message) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{mFooterView, state, message}, this, changeQuickRedirect, false, 4026)) {
            PatchProxy.accessDispatchVoid(new Object[]{mFooterView, state, message}, this, changeQuickRedirect, false, 4026);
            return;
        }

        try {
            // The children are looked up again in the passed view, so this works on any footer
            // with these ids and also replaces the stored references with that footer's views.
            loadMoreText = (TextView) mFooterView.findViewById(R.id.load_more);
            progressBar = (ProgressBar) mFooterView.findViewById(R.id.pull_to_refresh_progress);

            // Every state makes the footer visible again, undoing an earlier hide.
            mFooterView.setVisibility(View.VISIBLE);
            loadMoreText.setVisibility(View.VISIBLE);

            // NORMAL blanks the text but leaves the text view visible, and INVISIBLE keeps the
            // spinner's space, so the footer height stays steady. SHOW_IMG matches no branch, so
            // only the two visibility calls above take effect.
            if (state == ListViewFooterState.NORMAL) {
                loadMoreText.setText("");
                progressBar.setVisibility(View.INVISIBLE);
            } else if (state == ListViewFooterState.LOADING) {
                // When StringUtils.isEmpty(message) holds, the fixed default text for this state is
                // shown instead of message.
                if (StringUtils.isEmpty(message)) {
                    loadMoreText.setText("正在加载更多...");
                } else {
                    loadMoreText.setText(message);
                }
                progressBar.setVisibility(View.VISIBLE);
            } else if (state == ListViewFooterState.COMPLETE) {
                if (StringUtils.isEmpty(message)) {
                    loadMoreText.setText("没有更多数据啦~");
                } else {
                    loadMoreText.setText(message);
                }
                progressBar.setVisibility(View.INVISIBLE);
            } else if (state == ListViewFooterState.ERROR) {
                if (StringUtils.isEmpty(message)) {
                    loadMoreText.setText("加载失败！");
                } else {
                    loadMoreText.setText(message);
                }
                progressBar.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            // A null view or a layout missing either child throws above; the error is printed and
            // the footer keeps whatever changes were made before the throw.
            e.printStackTrace();
        }
    }

    public void loadFooterImage(Context context, String url) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, url}, this, changeQuickRedirect, false, 4027)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, url}, this, changeQuickRedirect, false, 4027);
            return;
        }
        // Returns unless the stored views came from createView.
        if (null == normalLayout || null == footerLoaderImage) {
            return;
        }
        // An empty url hides both the image and the divider line, so no blank gap is left.
        if (StringUtils.isEmpty(url)) {
            footerLine.setVisibility(View.GONE);
            footerLoaderImage.setVisibility(View.GONE);
        } else {
            footerLine.setVisibility(View.VISIBLE);
            footerLoaderImage.setVisibility(View.VISIBLE);
            int width = DeviceUtils.getDisplayWidth(context);
            // params and getLayoutParams() are the same object, so the width set on the next line
            // and the height set below both change it. The cast needs the image's parent to be a
            // LinearLayout.
            LayoutParams params = (LayoutParams) footerLoaderImage.getLayoutParams();
            footerLoaderImage.getLayoutParams().width = width;

            // 按图片宽高比例计算高度，取不到尺寸时使用默认高度
            int[] widthHeight = UrlUtil.parseImageSize(url);
            if (widthHeight != null && widthHeight.length == 2) {
                // Scales the image to full screen width while keeping its aspect ratio: a 1080 px
                // display and a parsed size of {750, 200} give 200 * 1080 / 750 = 288 px, using
                // integer division.
                params.height = widthHeight[1] * width / widthHeight[0];
            } else {
                // If no two-number size can be parsed from the url, the height falls back to 100
                // dp converted to pixels.
                params.height = DeviceUtils.dpToPx(context, 100.0F);
            }
            // The layout params were changed in place rather than through setLayoutParams, so a
            // new layout pass has to be requested here.
            footerLoaderImage.requestLayout();
            String homeImgUrl = url;
            if (!StringUtils.isEmpty(homeImgUrl)) {
                // The image is requested at the width and height just computed, so the loaded
                // bitmap fits the slot sized above.
                ImageLoader.getInstance().displayImage(context, footerLoaderImage, homeImgUrl, R.drawable.apk_quavolix_two, R.drawable.apk_remind_noimage, R.drawable.apk_quavolix_two, R.color.bg_transparent, false, width, params.height, null);
            }

        }
    }

}
