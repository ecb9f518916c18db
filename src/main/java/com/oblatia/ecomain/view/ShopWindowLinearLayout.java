/*
 * Builds a horizontal strip of images, one per ShopWindowActivityModel, that together span the
 * device display width. setModels reads the pixel size encoded in the first model's picture URL
 * and derives one shared item width and height. It then creates and appends an image view per
 * model. createImageView reads those two fields, so its sizes are only right after setModels has
 * computed them. Every method except the constructors first offers its call to Robust's PatchProxy
 * and returns early when the call is reported as supported.
 */
package com.oblatia.ecomain.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.ecobase.model.ShopWindowActivityModel;
import com.oblatia.ecomain.R;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.List;

public class ShopWindowLinearLayout extends LinearLayout {
    /**
     * Redirect consulted by every PatchProxy.proxy call in this class; when a call is reported as
     * supported, that method's own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private List<ShopWindowActivityModel> models;
    private float itemWidth;
    private float itemHeight;
    private float containerWidth;

    public ShopWindowLinearLayout(Context context) {
        this(context, null);
    }

    public ShopWindowLinearLayout(Context context, @Nullable AttributeSet attrs){
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);

        // Item sizes derive from the display width, not from this view's measured width, so the
        // items assume the strip spans the full screen.
        containerWidth = (float) DeviceUtils.getDisplayWidth(getContext());
    }

    public void setModels(List<ShopWindowActivityModel> models){
        if(PatchProxy.proxy(new Object[]{models}, this, changeQuickRedirect,false,4739,new Class[]{List.class},Void.TYPE).isSupported)return;
        this.models = models;
        // A null or empty list is stored, but no views are added.
        if (this.models == null || this.models.size() == 0) {
            return;
        }
        int size = this.models.size();
        // Only the first model's picture size sets the aspect for every item; if that model is
        // null or its URL gives no width-height pair, nothing is added.
        ShopWindowActivityModel model = this.models.get(0);
        if (model == null) {
            return;
        }
        int[] size_arr = UrlUtil.parseImageSize(model.picture_url);
        if (size_arr == null || size_arr.length != 2) {
            return;
        }
        // With several models the width is screen width / count, e.g. 1080/3 = 360; a single
        // model takes the full width.
        itemWidth = size>1?containerWidth / size:containerWidth;
        // Height follows the item width at the picture's aspect, e.g. a 360 wide item with a
        // 750x300 picture gives 360*300/750 = 144.
        itemHeight = itemWidth * size_arr[1] / size_arr[0];
        for(int i = 0;i < size;i++){
            ShopWindowActivityModel m = this.models.get(i);
            addView(createImageView(m));
        }
    }

    private LoaderImageView createImageView(ShopWindowActivityModel model){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{model},this,changeQuickRedirect,false,4740,new Class[]{ShopWindowActivityModel.class}, LoaderImageView.class);
        if(result.isSupported){
            return (LoaderImageView) result.result;
        }
        LoaderImageView imageView = new LoaderImageView(getContext());
        ImageLoadParams params = new ImageLoadParams();
        params.a = R.color.black_f;
        params.b = params.a;
        params.c = params.a;
        // A single full-width item passes the width as is; otherwise adding 0.5 before the int
        // cast rounds it, e.g. 359.7 becomes 360, and g rounds the height the same way.
        params.f = (int) (itemWidth == containerWidth?containerWidth:itemWidth + 0.5);
        params.g = (int) (0.5 + itemHeight);
        ImageLoader.getInstance().displayImage(getContext().getApplicationContext(),imageView,model.picture_url,params,null);
        return imageView;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(PatchProxy.proxy(new Object[]{widthMeasureSpec,heightMeasureSpec}, this, changeQuickRedirect,false,4741,new Class[]{int.class,int.class},Void.TYPE).isSupported)return;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
