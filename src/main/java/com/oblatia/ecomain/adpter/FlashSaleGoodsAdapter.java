/*
 * Feeds a RecyclerView with flash-sale goods. getItemViewType turns the slot's sale status and
 * each item's sold and total counts into a view type. createItemView inflates the sold-out,
 * selling or waiting layout for that type, and ItemViewHolder fills in prices, stock progress and
 * the separator and sets the click listener. Slot status, index, id and the data manager are
 * copied into each holder when it is created, so later setter calls reach only new holders. A
 * click is debounced for one second, then checked through the data manager or, without one or on
 * failure, handled by view type.
 */
package com.oblatia.ecomain.adpter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.anna.client.impl.AnnaReceiver;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.ecobase.data.LoadCallBack;
import com.oblatia.ecobase.entitys.ExposureRecordDo;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.widget.recycle.BaseRecyclerAdapter;
import com.oblatia.ecobase.widget.recycle.BaseViewHolder;
import com.oblatia.ecobase.widget.textview.GradienTextView;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.event.RefreshFlashSaleTimeEvent;
import com.oblatia.ecomain.manager.FlashSaleDataManager;
import com.oblatia.ecomain.model.FlashSaleListDataModel;
import com.oblatia.ecomain.model.FlashSaleValidCheckModel;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.biz.ui.webview.EcoUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 限时抢购商品列表适配器
 */

public class FlashSaleGoodsAdapter extends BaseRecyclerAdapter {
    /**
     * Static hook read by each PatchProxy.proxy call in the outer class; when the proxy reports
     * isSupported, the method returns the patch's result instead of running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    @Override
    public void bindViewHolder(BaseViewHolder holder, int position) {
        // Both bind entry points end in bindItemView; the cast relies on holders coming from
        // createItemView, which returns ItemViewHolder.
        this.bindItemView((ItemViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindItemView((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createItemView(parent, viewType);
    }

    private FlashSaleDataManager dataManager;
    /**
     * Slot index and slot id handed to each holder at creation; the index selects the slot in the
     * data manager, and the id goes with validity checks and click statistics.
     */
    private int timeId, timeIndex;
    private LayoutInflater inflater;
    /**
     * Status of the current slot, in the same codes as the view types (1 sold out, 2 selling, 3
     * waiting, per the layouts createItemView picks); it stays 2 until setTimeParams is called.
     */
    private int saleStatus = 2;
    private AlertDialog dialog;

    public FlashSaleGoodsAdapter(Context context) {
        super(context);
        inflater = ViewUtil.chooseInflater(context);
    }

    public FlashSaleGoodsAdapter(Context context, LinkedList objectList) {
        super(context, objectList);
        inflater = ViewUtil.chooseInflater(context);
    }

    /**
     * Only updates the adapter; holders already built keep the index and id they were created
     * with.
     */
    public void setTimeParams(int saleStatus, int timeIndex, int timeId) {
        this.saleStatus = saleStatus;
        this.timeIndex = timeIndex;
        this.timeId = timeId;
    }

    /**
     * Handed to holders only in createItemView, so it must be set before the list creates its
     * views for those holders to get remote checks and slot start times.
     */
    public void setDataManager(@NonNull FlashSaleDataManager dataManager) {
        this.dataManager = dataManager;
    }

    public int getItemViewType(int position) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 2476, new Class[]{Integer.TYPE}, Integer.TYPE);
        if (patchResult.isSupported) {
            return (Integer) patchResult.result;
        }
        // Starts from the slot status and refines it per item. With slot status 2, total_count 50
        // and order_count 50 give 1 (sold out), and order_count 12 gives 2. Slot status 3 stays 3
        // unless both counts are 0, which forces 1 for any status.
        int result = this.saleStatus;
        // Out-of-range positions read the first item instead; if getItem yields null, the slot
        // status is returned unchanged.
        if (position < 0 || position >= this.getItemCount()) {
            position = 0;
        }

        FlashSaleListDataModel.FlashSaleItem item = (FlashSaleListDataModel.FlashSaleItem)this.getItem(position);
        if (item != null) {
            if (result == 2 || result == 1) {
                if (item.total_count > 0) {
                    if (item.order_count < item.total_count) {
                        result = 2;
                    } else {
                        result = 1;
                    }
                }
            }

            if (item.total_count == 0 && item.order_count == 0) {
                result = 1;
            }
        }

        return result;
    }

    public long getItemId(int position) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 2477, new Class[]{Integer.TYPE}, Long.TYPE);
        if (patchResult.isSupported) {
            return (Long) patchResult.result;
        }
        return super.getItemId(position);
    }

    private long getBrandAreaId(int position) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 2478, new Class[]{Integer.TYPE}, Long.TYPE);
        if (patchResult.isSupported) {
            return (Long) patchResult.result;
        }
        FlashSaleListDataModel.FlashSaleItem item = (FlashSaleListDataModel.FlashSaleItem)this.getItem(position);
        // Missing items give 0, which then goes to the holder's validity check as the brand area
        // id.
        return item != null?item.brand_area_id:0L;
    }

    public FlashSaleGoodsAdapter.ItemViewHolder createItemView(ViewGroup parent, int viewType) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 2479, new Class[]{ViewGroup.class, Integer.TYPE}, FlashSaleGoodsAdapter.ItemViewHolder.class);
        if (patchResult.isSupported) {
            return (FlashSaleGoodsAdapter.ItemViewHolder) patchResult.result;
        }
        FlashSaleGoodsAdapter.ItemViewHolder viewHolder = null;
        // Types 1 and 3 pick the sold-out and waiting layouts, and 2 the selling layout. Any other
        // type also inflates the selling layout, but the holder keeps the raw type, so it looks up
        // no progress views and a locally handled click does nothing.
        switch(viewType) {
            case 1:
                viewHolder = new FlashSaleGoodsAdapter.ItemViewHolder(this.inflater.inflate(R.layout.flash_sale_good_sold_out_item, parent, false), this.getContext(), viewType, this.timeIndex, this.timeId);
                break;
            case 2:
                viewHolder = new FlashSaleGoodsAdapter.ItemViewHolder(this.inflater.inflate(R.layout.flash_sale_good_selling_item, parent, false), this.getContext(), viewType, this.timeIndex, this.timeId);
                break;
            case 3:
                viewHolder = new FlashSaleGoodsAdapter.ItemViewHolder(this.inflater.inflate(R.layout.flash_sale_good_waiting_item, parent, false), this.getContext(), viewType, this.timeIndex, this.timeId);
                break;
            default:
                viewHolder = new FlashSaleGoodsAdapter.ItemViewHolder(this.inflater.inflate(R.layout.flash_sale_good_selling_item, parent, false), this.getContext(), viewType, this.timeIndex, this.timeId);
        }

        // Passes null when setDataManager has not been called; the holder then skips remote checks
        // and start times.
        viewHolder.setDataManager(this.dataManager);
        return viewHolder;
    }

    public void bindItemView(FlashSaleGoodsAdapter.ItemViewHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 2480, new Class[]{FlashSaleGoodsAdapter.ItemViewHolder.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // out-of-range positions fall back to the first item for exposure and data
        int index = 0;
        if (position >= 0 && position < this.getItemCount()) {
            index = position;
        }

        // Exposure and the bound item use the clamped index, while bindItem's padding and
        // separator and the brand area id use the raw position.
        this.onItemExposure(index);
        FlashSaleListDataModel.FlashSaleItem item = (FlashSaleListDataModel.FlashSaleItem)this.getItem(index);
        // getItemCount is passed so the holder can hide the separator under the last row.
        holder.bindItem(position, item, this.getItemCount());
        holder.setBrandAreaId(this.getBrandAreaId(position));
    }

    @Override
    public void onItemExposure(int position) {
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 2481, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Records only items with a redirect URL. The record position is one-based, so adapter
        // position 0 is logged as "1", together with the URL's item_id parameter and the brand
        // area id.
        super.onItemExposure(position);
        FlashSaleListDataModel.FlashSaleItem item = (FlashSaleListDataModel.FlashSaleItem) this.getItem(position);
        if (item != null) {
            if (!TextUtils.isEmpty(item.redirect_url)) {
                String itemId = EcoStringUtils.getUrlParam("item_id", item.redirect_url);
                ExposureRecordDo exposureRecordDo = ExposureRecordDo.getDo("flash_sale_goods", String.valueOf(position + 1));
                exposureRecordDo.brand_area_id = item.brand_area_id + "";
                exposureRecordDo.item_id = itemId;
                if (getExposureRecorder() != null) {
                    getExposureRecorder().exposureRecord(position, exposureRecordDo);
                }
            }
        }
    }

    public boolean setGoods(@NonNull List<FlashSaleListDataModel.FlashSaleItem> listData, boolean append) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{listData, new Byte(append?(byte)1:0)}, this, changeQuickRedirect, false, 2482, new Class[]{List.class, Boolean.TYPE}, Boolean.TYPE);
        if (patchResult.isSupported) {
            return (Boolean) patchResult.result;
        }
        // append false replaces the list; true adds after the current items.
        if (!append) {
            this.clearData();
        }

        this.addData(listData);
        // Notifies only on the main looper and then returns true; off the main thread the data is
        // still added but not notified, and false tells the caller so.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            this.notifyDataSetChanged();
            return true;
        }
        return false;
    }

    /**
     * One goods row: the constructor looks up the views for its type, bindItem fills them, and a
     * click runs onItemClicked, then checkFlashSaleValid or handleStatusClick; canClick and
     * delayHandler form the one-second debounce.
     */
    public static class ItemViewHolder extends com.oblatia.ecobase.widget.recycle.BaseViewHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private Context context;
        private RelativeLayout rootLayout;
        private LoaderImageView iconView;
        private TextView titleView;
        private TextView couponView;
        private TextView priceSymbolView;
        private TextView priceView;
        private TextView originalPriceView;
        private TextView buyView;
        private ProgressBar progressBar;
        private TextView orderCountsView;
        private TextView orderPercentView;
        private GradienTextView whiteOrderCountsView;
        private String redirectUrl;
        private int imageSize;
        private int viewType;
        private int timeId, timeIndex;
        private FlashSaleDataManager dataManager;
        private boolean canClick;
        private long brandAreaId;
        /**
         * Maps validity-check result codes to toast texts; codes 2 and 3 share the time-over
         * message.
         */
        private SparseArray<String> toastMessages;

        private static final int STATUS_SELLING = 2;
        private static final int STATUS_ENDED = 3;
        private static final int STATUS_SOLD_OUT = 4;
        private static final int STATUS_WAITING = 5;
        /**
         * Stock percentage at which the count text becomes the tv_title_flash_sale_order_much
         * string and the percent label is hidden.
         */
        private static final int ORDER_PERCENT_MAX = 80;

        public ItemViewHolder(View itemView, Context context, int viewType, int timeIndex, int timeId) {
            super(itemView);
            this.context = context;
            this.viewType = viewType;
            this.timeId = timeId;
            this.canClick = true;
            // Square image edge in pixels, used as both width and height in loadPicture.
            imageSize = context.getResources().getDimensionPixelOffset(R.dimen.iv_height_flash_sale_good_item);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.root_good_item);
            iconView = (LoaderImageView) itemView.findViewById(R.id.iv_good_item_icon);
            titleView = (TextView) itemView.findViewById(R.id.tv_good_item_title);
            couponView = (TextView) itemView.findViewById(R.id.tv_good_item_coupon);
            priceView = (TextView) itemView.findViewById(R.id.tv_good_item_price);
            priceSymbolView = (TextView) itemView.findViewById(R.id.tv_good_item_price_symbol);
            originalPriceView = (TextView) itemView.findViewById(R.id.tv_good_item_original_price);
            buyView = (TextView) itemView.findViewById(R.id.tv_good_item_buy);
            // Only selling rows (type 2) get the progress bar and percent views, and sold-out rows
            // (type 1) only the count text. Other types leave all of them null, which bindItem and
            // updateProgress test before use.
            if (viewType == 2) {
                progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
                orderCountsView = (TextView) itemView.findViewById(R.id.tv_order_counts);
                orderCountsView.setVisibility(View.VISIBLE);
                orderPercentView = (TextView) itemView.findViewById(R.id.tv_order_percent);
                whiteOrderCountsView = (GradienTextView) itemView.findViewById(R.id.tv_order_counts_white);
            }else if (viewType == 1) {
                orderCountsView = (TextView) itemView.findViewById(R.id.tv_order_counts);
                orderCountsView.setVisibility(View.VISIBLE);
            }
            this.timeIndex = timeIndex;
            // The field has no initialiser, so this is always null here and each holder builds its
            // own map from the context's resources.
            if (toastMessages == null) {
                toastMessages = new SparseArray<>();
                Resources resources = context.getResources();
                toastMessages.put(STATUS_SELLING, resources.getString(R.string.toast_time_over_flash_sale_good));
                toastMessages.put(STATUS_ENDED, resources.getString(R.string.toast_time_over_flash_sale_good));
                toastMessages.put(STATUS_SOLD_OUT, resources.getString(R.string.toast_good_sold_out));
                toastMessages.put(STATUS_WAITING, resources.getString(R.string.toast_flash_sale_waiting));
            }
        }

        public void setBrandAreaId(long brandAreaId) {
            this.brandAreaId = brandAreaId;
        }

        public void setDataManager(@NonNull FlashSaleDataManager dataManager) {
            this.dataManager = dataManager;
        }

        /**
         * With a null item only the padding and the separator are updated.
         */
        public void bindItem(int position, FlashSaleListDataModel.FlashSaleItem item, int totalCount) {
            if (PatchProxy.proxy(new Object[]{new Integer(position), item, new Integer(totalCount)}, this, changeQuickRedirect, false, 2483, new Class[]{Integer.TYPE, FlashSaleListDataModel.FlashSaleItem.class, Integer.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            // The first row gets 9dp of top padding, the rest 1dp.
            int padding = 1;
            if (position == 0) {
                padding = 9;
            }

            // Rebinding re-enables clicks even while a debounce from the previous item is still
            // pending.
            this.canClick = true;
            rootLayout.setPadding(0, DeviceUtils.dip2px(context, padding), 0, 0);
            if (item != null) {                // 显示商品名称
                titleView.setText(emptyIfNull(item.name));

                // 商品折扣信息
                couponView.setText(emptyIfNull(item.sub_name));

                // 折扣价格
                boolean showPrice = emptyIfNull(item.vip_price).length() > 0;

                // INVISIBLE keeps the symbol's space, so the layout does not shift when the price
                // is empty.
                priceSymbolView.setVisibility(showPrice ? View.VISIBLE : View.INVISIBLE);
                priceView.setText(EcoUtil.subZeroAndDot(emptyIfNull(item.vip_price)));

                showPrice = emptyIfNull(item.original_price).length() > 0;
                if (showPrice) {
                    originalPriceView.setVisibility(View.VISIBLE);
                    originalPriceView.setText("￥" + EcoUtil.subZeroAndDot(emptyIfNull(item.original_price))); // 原价
                    // setFlags replaces all paint flags, which drops anti-aliasing, so it is
                    // switched back on next.
                    originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    originalPriceView.getPaint().setAntiAlias(true); // 去锯齿处理
                } else {
                    originalPriceView.setVisibility(View.INVISIBLE);
                }

                redirectUrl = item.redirect_url;
                Resources resources = context.getResources();

                // Needs the progress views (type 2 only) and a positive total, which keeps the
                // division below from dividing by zero.
                if (progressBar != null && item.total_count > 0 && item.order_count >= 0) {
                    // The percentage is rounded up whenever the float's text shows a non-zero
                    // decimal digit: order_count 1 of total_count 8 gives 12.5, so percent 13,
                    // while 30 of 60 gives 50.0 and stays 50.
                    float valueFloat = (float) item.order_count / (float) item.total_count * 100;
                    String valueStr = valueFloat + "";
                    int percent = (int) valueFloat;
                    if (hasNonZeroDecimal(valueStr)) {
                        percent += 1;
                    }

                    // Very small ratios print in exponent form such as 5.0E-7, where the scan
                    // finds only zeros before the E; this clamp shows any sold item as at least
                    // 1%.
                    if (item.order_count > 0 && percent < 1) {
                        percent = 1;
                    }

                    progressBar.setProgress(percent);
                    if(percent >= ORDER_PERCENT_MAX) {
                        String showText = context.getResources().getString(R.string.tv_title_flash_sale_order_much);
                        orderCountsView.setText(showText);
                        // updateProgress gets the same text, so the white overlay copy matches the
                        // count label.
                        updateProgress(percent, showText);
                        orderPercentView.setVisibility(View.GONE);
                    } else {
                        String orderCount = emptyIfNull(item.order_count+"");
                        String showText = String.format(resources.getString(R.string.format_order_counts_flash_sale), orderCount);
                        orderCountsView.setText(showText);
                        updateProgress(percent, showText);
                        String percentStr = emptyIfNull(percent + "%");
                        orderPercentView.setText(percentStr);
                        orderPercentView.setVisibility(View.VISIBLE);
                    }
                    if(percent <= 5) {
                        progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bar_flash_sale_goods));
                    } else {
                        progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bar_flash_sale_goods_more));
                    }
                }else if (viewType== 1&&item.order_count >= 0) {
                    String orderCount = emptyIfNull(item.order_count + "");
                    String showText = String.format(resources.getString(R.string.format_order_counts_flash_sale), orderCount);
                    orderCountsView.setText(showText);
                }
                buyView.setText("" + emptyIfNull(item.btn_name));

                loadPicture(item);
                // The listener is replaced on each bind and captures this bind's item and the
                // holder's slot id.
                this.setClickListener(timeId, item);
            }

            // The separator shows under every row except the last: with totalCount 5, positions 0
            // to 3 show it and 4 hides it.
            if (position < totalCount - 1) {
                this.itemView.findViewById(R.id.layout_bottom_separator).setVisibility(View.VISIBLE);
            } else {
                this.itemView.findViewById(R.id.layout_bottom_separator).setVisibility(View.GONE);
            }
        }

        private void updateProgress(int progress, String showText) {
            if(PatchProxy.proxy(new Object[]{new Integer(progress),showText}, this, changeQuickRedirect, false, 2484, new Class[]{Integer.TYPE,String.class}, Void.TYPE).isSupported) {
                return;
            }
            if(whiteOrderCountsView == null) {
                return;
            }
            whiteOrderCountsView.setText(showText);
            // The filled width of a bar taken as 112dp wide, divided by the white text's width
            // plus its left padding, gives the share passed to setCurrentProgress, capped at 1. At
            // density 2, 50% fills 112px; with text plus padding of 160px the share is 0.7.
            float totalProgressWidth = DeviceUtils.dip2px(context.getApplicationContext(), 112) * progress / 100f;
            int paddingLeft = whiteOrderCountsView.getPaddingLeft();
            float whiteViewWidth = whiteOrderCountsView.getPaint().measureText(showText) + paddingLeft;
            float realProgress = totalProgressWidth >= whiteViewWidth?1:totalProgressWidth/whiteViewWidth;
            whiteOrderCountsView.setCurrentProgress(realProgress);
        }

        /**
         * Reports whether any digit after the decimal point is non-zero, stopping at the first
         * non-digit such as an exponent's E. "12.5" gives true, while "50.0" and "5.0E-7" give
         * false; text without a point, or starting with one, gives false.
         */
        private boolean hasNonZeroDecimal(String valueStr) {
            PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{valueStr}, this, changeQuickRedirect, false, 2485, new Class[]{String.class}, Boolean.TYPE);
            if (patchResult.isSupported) {
                return (Boolean) patchResult.result;
            } else if (TextUtils.isEmpty(valueStr)) {
                return false;
            } else {
                int index = valueStr.indexOf(46);
                if (index <= 0) {
                    return false;
                } else {
                    int len = valueStr.length();
                    ++index;

                    while(index < len) {
                        String value = valueStr.charAt(index) + "";
                        // Each character after the point, up to any exponent, is parsed as a single digit.
                        if (!Character.isDigit(valueStr.charAt(index))) {
                            break;
                        }
                        if (Integer.parseInt(value) >= 1) {
                            return true;
                        }

                        ++index;
                    }

                    return false;
                }
            }
        }

        @Override
        public void initView(View view) {
        }

        /**
         * Maps null and empty alike to "", so callers can use length() without a null check.
         */
        private String emptyIfNull(String str) {
            PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 2486, new Class[]{String.class}, String.class);
            if (patchResult.isSupported) {
                return (String) patchResult.result;
            }
            return TextUtils.isEmpty(str) ? "" : str;
        }

        private void loadPicture(FlashSaleListDataModel.FlashSaleItem item) {
            if (PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 2487, new Class[]{FlashSaleListDataModel.FlashSaleItem.class}, Void.TYPE).isSupported) {
                return;
            }
            // Transparent placeholder and failure images over a black_f background, drawn FIT_XY
            // into an imageSize square.
            ImageLoadParams params = new ImageLoadParams();
            params.backgroundColorRes = R.color.black_f;
            params.placeholderRes = R.drawable.bg_transparent;
            params.failureRes = R.drawable.bg_transparent;
            params.scaleType = ImageView.ScaleType.FIT_XY;
            params.width = imageSize;
            params.height = imageSize;
            ImageLoader.getInstance().displayImage(this.context, this.iconView, item.picture, params, null);
        }

        /**
         * timeIndex and dataManager are read from the holder at click time, but timeId and item
         * are fixed when bind runs.
         */
        private void setClickListener(final int timeId, final FlashSaleListDataModel.FlashSaleItem item) {
            if (PatchProxy.proxy(new Object[]{new Integer(timeId), item}, this, changeQuickRedirect, false, 2488, new Class[]{Integer.TYPE, FlashSaleListDataModel.FlashSaleItem.class}, Void.TYPE).isSupported) {
                return;
            }
            if(itemView != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onClick(View v) {
                    // When the AnnaReceiver hook claims the call, onIntercept runs and the click
                    // does nothing else; each other exit calls onMethodExit.
                    if (AnnaReceiver.onMethodEnter("com.oblatia.ecomain.adpter.FlashSaleGoodsAdapter$ItemViewHolder$2", this, "onClick", new Object[]{v}, "V")) {
                        AnnaReceiver.onIntercept("com.oblatia.ecomain.adpter.FlashSaleGoodsAdapter$ItemViewHolder$2", this, "onClick", new Object[]{v}, "V");
                        return;
                    }
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 2493, new Class[]{View.class}, Void.TYPE).isSupported) {
                        AnnaReceiver.onMethodExit("com.oblatia.ecomain.adpter.FlashSaleGoodsAdapter$ItemViewHolder$2", this, "onClick", null, "V");
                        return;
                    }
                    // Statistics are sent only for items with a redirect URL. The URL's parameters
                    // plus timeId, brand_area_id and, with a data manager, the slot's start time
                    // go out with action 001000 under model 044.
                    if (!StringUtils.isEmpty(item.redirect_url)) {
                        Map signNamesMap = EcoStringUtils.parseUrlParams(item.redirect_url);
                        signNamesMap.put("timeId", String.valueOf(timeId));
                        signNamesMap.put("brand_area_id", item.brand_area_id + "");
                        if(dataManager != null) {
                            signNamesMap.put("start_time", dataManager.getDateStartTime(timeIndex)+"");
                        }
                        EcoStatisticsManager.getInstance().enterModel("044");
                        EcoStatisticsManager.getInstance().setActionAndSend("001000", ItemViewHolder.this.getAdapterPosition(), signNamesMap);
                    }

                    // The click itself is processed even when no statistics were sent.
                    onItemClicked();
                    AnnaReceiver.onMethodExit("com.oblatia.ecomain.adpter.FlashSaleGoodsAdapter$ItemViewHolder$2", this, "onClick", null, "V");
                }
            });
            }
        }

        /**
         * Built with the no-argument Handler constructor, so it runs on the looper of the thread
         * that creates the holder; its only job is to re-enable clicks.
         */
        private Handler delayHandler = new Handler() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void handleMessage(Message msg) {
                if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 2492, new Class[]{Message.class}, Void.TYPE).isSupported) {
                    return;
                }
                ItemViewHolder.this.canClick = true;
            }
        };

        private void onItemClicked() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2489, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            // Clicks are ignored until the delayed message arrives a second later.
            // checkFlashSaleValid returns false only without a data manager, and then the click is
            // handled locally at once.
            if (this.canClick) {
                this.canClick = false;
                this.delayHandler.sendEmptyMessageDelayed(0, 1000L);
                if (!this.checkFlashSaleValid()) {
                    this.handleStatusClick();
                }
            }
        }

        private void handleStatusClick() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2490, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            // A selling row whose slot the manager reports as inactive toasts time-over; otherwise
            // a selling row opens redirectUrl. Waiting and sold-out rows show their toasts, and
            // other types do nothing.
            if (this.viewType == 2 && dataManager != null && !this.dataManager.isDateActive(this.timeIndex)) {
                ToastUtils.showToast(this.context, R.string.toast_time_over_flash_sale_good);
            } else if (this.viewType == 2) {
                EcoUriHelper.openUri(this.context, this.redirectUrl);
            } else if (this.viewType == 3) {
                ToastUtils.showToast(this.context, R.string.toast_flash_sale_waiting);
            } else if (this.viewType == 1) {
                ToastUtils.showToast(this.context, R.string.toast_flash_sale_sold_out);
            }
        }

        /**
         * Returns true once an asynchronous check has started, so the outcome arrives later
         * through the callback; it returns false only without a data manager.
         */
        private boolean checkFlashSaleValid() {
            PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2491, new Class[0], Boolean.TYPE);
            if (patchResult.isSupported) {
                return (Boolean) patchResult.result;
            } else if (this.dataManager != null) {
                this.dataManager.loadValidCheck(this.timeId, this.brandAreaId, new LoadCallBack() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public void loadSyccess(Serializable data) {
                        this.handleValidCheck((FlashSaleValidCheckModel)data);
                    }

                    public void handleValidCheck(FlashSaleValidCheckModel model) {
                        if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 2494, new Class[]{FlashSaleValidCheckModel.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (model != null) {
                            // Result 0 opens the goods link, 1 posts RefreshFlashSaleTimeEvent,
                            // and any other code shows its toast from toastMessages; a null model
                            // does nothing.
                            switch(model.checked_result) {
                                case 0:
                                case 1:
                                    if (model.checked_result == 1) {
                                        EventBus.getDefault().post(new RefreshFlashSaleTimeEvent());
                                    } else {
                                        EcoUriHelper.openUri(ItemViewHolder.this.context, ItemViewHolder.this.redirectUrl);
                                    }
                                    break;
                                default:
                                    ToastUtils.showText(ItemViewHolder.this.context, ItemViewHolder.this.toastMessages.get(model.checked_result));
                            }
                        }
                    }

                    public void loadFail(int status, String info) {
                        if (PatchProxy.proxy(new Object[]{new Integer(status), info}, this, changeQuickRedirect, false, 2495, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // A failed check falls back to the same local handling used without a data
                        // manager.
                        ItemViewHolder.this.handleStatusClick();
                    }
                });
                return true;
            } else {
                return false;
            }
        }
    }
}
