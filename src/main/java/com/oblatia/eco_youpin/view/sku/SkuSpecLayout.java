/*
 * Drives a SKU picker panel: a header with image, prices, promotion tags, chosen-spec text and
 * explanation sits above a RecyclerView of attribute rows, filled by SkuSpecAdapter. setData
 * stores the SKU and attribute lists, indexes every SKU by its attribute key in skuMap, appends a
 * stock row and fills the header from the default SKU. When the adapter reports a selection, the
 * matching SKU is looked up in skuMap, the header is redrawn and the listener's onSkuSelected
 * fires. chooseCurSku passes the selected SKU and the adapter's count to onConfirm, while showing
 * and hiding the panel is left to the listener through onPanelVisibilityChange.
 */
package com.oblatia.eco_youpin.view.sku;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.oblatia.app.common.model.LoginListener;
import com.oblatia.eco_youpin.R;
import com.oblatia.eco_youpin.model.ProductAttrModel;
import com.oblatia.eco_youpin.model.ProductSkuModel;
import com.oblatia.eco_youpin_base.model.PromotionYouPinTag;
import com.oblatia.eco_youpin_base.utils.EcoYouPinPriceUtil;
import com.oblatia.eco_youpin_base.widget.TallyView;
import com.oblatia.ecobase.entitys.CustomFontTextDo;
import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.ecobase.model.PromotionTag;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.SpannableUtil;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.HomeTagViewGroup;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class SkuSpecLayout extends LinearLayout implements View.OnClickListener {

    private SkuSpecListener skuSpecListener;
    private List<ProductSkuModel> skuList;
    private List<ProductAttrModel> attrList;
    /**
     * Maps the key built by getAttrKey(attr_value_id) to its SKU, in insertion order; a duplicate
     * key keeps the later SKU, and entries are only removed by clear(), so repeated setData calls
     * without clear() keep older keys.
     */
    private HashMap<String, ProductSkuModel> skuMap = new LinkedHashMap<>();
    private SkuSpecAdapter skuAdapter;
    private ProductSkuModel defaultSku; // 原始sku相关属性，包括：库存、原价
    private ProductSkuModel selectedSku; // 当前选中sku相关属性
    private View emptyView;
    private LoaderImageView skuImage;
    private TextView vipPriceView;
    private TextView originalPriceView;
    private TextView priceTagView;
    private HomeTagViewGroup tagsGroup;
    private TextView specTextView;
    private TextView explanationView;
    private ImageButton closeButton;
    private RecyclerView skuRecycler;
    private TallyView tallyView;
    /**
     * Field initializers run after the LinearLayout constructor returns, so getResources() is
     * usable here; the value is used as both width and height when loading the SKU image.
     */
    private int imageSize = (int) getResources().getDimension(R.dimen.dp_value_100);
    /**
     * Passed unchanged to the adapter's setSkus together with skuList.
     */
    private int skuIndex;

    public SkuSpecLayout(Context context) {
        this(context, null);
    }

    public SkuSpecLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkuSpecLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * initViews must run before bindListeners, because bindListeners uses skuAdapter and the views
     * that initViews creates.
     */
    public SkuSpecLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setClickable(false);
        initViews();
        bindListeners();
    }

    /**
     * Builds the small price tag text from three sizes: for flag "X" and price "12.50" the parts
     * are "X" at 11, "¥12" at 13 and ".50" at 10. Without a dot the whole number gets the yen sign
     * at 13, and an empty price leaves only the flag (an empty string when flag is empty).
     */
    private Spanned buildPriceSpan(String flag, String priceStr) {
        List<CustomFontTextDo> spanStrs = new ArrayList<>();
        String priceFlag = TextUtils.isEmpty(flag) ? "" : flag;
        spanStrs.add(new CustomFontTextDo(priceFlag, 11));
        if (!TextUtils.isEmpty(priceStr)) {
            if (priceStr.contains(".")) {
                String intStr = priceStr.substring(0, priceStr.indexOf("."));
                String decimalStr = priceStr.substring(priceStr.indexOf("."));
                spanStrs.add(new CustomFontTextDo("¥" + intStr, 13));
                spanStrs.add(new CustomFontTextDo(decimalStr, 10));
            } else {
                spanStrs.add(new CustomFontTextDo("¥" + priceStr, 13));
            }
        }
        return SpannableUtil.buildCustomFontText(spanStrs);
    }

    /**
     * Large header price: the yen sign at size 15 followed by the formatted price at 24.
     */
    private Spanned buildVipPriceSpan(String priceStr) {
        List<CustomFontTextDo> spanStrs = new ArrayList<>();
        spanStrs.add(new CustomFontTextDo("¥", 15));
        spanStrs.add(new CustomFontTextDo(priceStr, 24));
        return SpannableUtil.buildCustomFontText(spanStrs);
    }

    /**
     * The adapter already exists from initViews, so the null branch only matters if it was never
     * created.
     */
    private void bindSkuData() {
        if (skuAdapter == null) {
            skuAdapter = new SkuSpecAdapter(getContext());
            skuRecycler.setAdapter(skuAdapter);
        }
        ProductAttrModel stockModel = new ProductAttrModel();
        // The stock row takes its restriction number from the first SKU, or from the selected or
        // default SKU when the list is empty.
        if (skuList.size() > 0) {
            stockModel.limitStock = skuList.get(0).restriction_num;
        } else {
            stockModel.limitStock = getSelectedSkuModel().restriction_num;
        }
        stockModel.maxsStock = Integer.MAX_VALUE;
        stockModel.setItemType(1);
        // This appends to the same list object given to setData, so that list grows by one row on
        // every call.
        attrList.add(stockModel);
        skuAdapter.setNewData(attrList);
        skuAdapter.setSkus(skuList, skuIndex);
    }

    private void updateSpecText(String skuText) {
        // An empty spec shows the prompt alone; otherwise the prefix is joined to the selected
        // attribute values.
        String specText = TextUtils.isEmpty(skuText) ? "请选择" : "已选:" + skuText;
        specTextView.setText(specText);
    }

    private void updateExplanation(String explanationText) {
        if (!TextUtils.isEmpty(explanationText)) {
            explanationView.setText(explanationText);
            ViewUtil.setVisible(explanationView, true);
        } else {
            ViewUtil.setVisible(explanationView, false);
        }
    }

    /**
     * An empty URL leaves whatever image was loaded before; the image is clipped with corner
     * radius 8.
     */
    private void loadSkuImage(LoaderImageView iv_sku, String imageUrl) {
        if (!StringUtils.isEmpty(imageUrl)) {
            EcoImageLoaderUtils.loadRoundedImage(getContext()
                    , iv_sku
                    , imageUrl
                    , EcoImageLoaderUtils.getImageType(imageUrl)
                    , imageSize
                    , imageSize
                    , 8);
        }
    }

    /**
     * reserve_price is always shown as the large price; final_price appears in the tag only when
     * lower. For reserve 1000 and final 800 the tag shows final_price_str with 800 formatted, and
     * for final 1000 or more the tag is hidden. The original-price view is hidden in both cases.
     */
    private void updatePriceViews(ProductSkuModel skuModel) {
        int preFinalPrice = skuModel.reserve_price;
        int finalPrice = skuModel.final_price;
        Spanned vipPriceSpan = buildVipPriceSpan(EcoYouPinPriceUtil.formatPrice(preFinalPrice));
        vipPriceView.setText(vipPriceSpan);
        if (finalPrice < preFinalPrice) {
            // 完成价低于起售价
            String finalPriceStr = EcoYouPinPriceUtil.formatPrice(finalPrice);
            Spanned priceSpan = buildPriceSpan(skuModel.final_price_str, finalPriceStr);
            priceTagView.setText(priceSpan);
            ViewUtil.setVisible(priceTagView, true);
            ViewUtil.setVisible(originalPriceView, false);
        } else {
            // 完成价不低于起售价
            ViewUtil.setVisible(originalPriceView, false);
            ViewUtil.setVisible(priceTagView, false);
        }
    }

    /**
     * Falls back to defaultSku while nothing is selected, so callers get null only if setData has
     * not set a default.
     */
    private ProductSkuModel getSelectedSkuModel() {
        return selectedSku != null ? selectedSku : defaultSku;
    }

    private void updatePromotionTags(ProductSkuModel skuModel) {
        // A null model, a null tag list or an empty one hides the tag row and leaves its previous
        // content.
        if (skuModel == null || skuModel.promotion_tag_list == null || skuModel.promotion_tag_list.size() == 0) {
            ViewUtil.setVisible(tagsGroup, false);
            return;
        }
        List<PromotionYouPinTag> tagYouPinList = skuModel.promotion_tag_list;
        // At most the first three tags are shown; each is copied into a PromotionTag with a fixed
        // type and the tag's text as its name.
        int size = tagYouPinList.size() > 3 ? 3 : tagYouPinList.size();
        List<PromotionTag> tagList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            PromotionYouPinTag youPinTag = tagYouPinList.get(i);
            PromotionTag promotionTag = new PromotionTag();
            promotionTag.type = 6;
            promotionTag.name = youPinTag.getTag();
            tagList.add(promotionTag);
        }
        tagsGroup.addCardViewTagArrays(tagList);
    }

    private void bindListeners() {
        emptyView.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        skuAdapter.setListener(new SkuSpecAdapter.OnUpdateSkuModelListener() {
            @Override
            public void onSelectionChanged(String skuKey, String skuKeyValue) {
                if (!TextUtils.isEmpty(skuKey)) {
                    // A key with no entry in skuMap also leaves selectedSku null, so the header
                    // then falls back to the default SKU.
                    selectedSku = skuMap.get(skuKey);
                } else {
                    selectedSku = null;
                }
                ProductSkuModel skuModel = getSelectedSkuModel();
                if (skuModel != null) {
                    skuAdapter.setLimitStock(skuModel.restriction_num);
                    // Writes the chosen attribute text onto the shared model, which may be
                    // defaultSku itself.
                    skuModel.attrsName = skuKeyValue;
                    updateSkuInfo(skuModel, skuKeyValue);
                    if (getSkuSpecListener() != null) {
                        getSkuSpecListener().onSkuSelected(skuModel);
                    }
                }
            }

            @Override
            public void onStockChanged(int unableNum) {
                // The stock number is stored only on the default SKU, and only while no SKU is
                // selected.
                if (selectedSku == null) {
                    defaultSku.available_stock = unableNum;
                }
            }
        });

        // Returning true consumes any touch that reaches this layout, so touches not taken by a
        // child stop here instead of reaching views behind the panel.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    private void initViews() {
        ViewUtil.chooseInflater(getContext()).inflate(R.layout.layout_sku_spec, this);
        emptyView = findViewById(R.id.view_empty);
        skuImage = (LoaderImageView) findViewById(R.id.sku_llv);
        vipPriceView = (TextView) findViewById(R.id.tv_vip_price);
        originalPriceView = (TextView) findViewById(R.id.tv_original_price);
        priceTagView = (TextView) findViewById(R.id.tv_price_tag);
        tagsGroup = (HomeTagViewGroup) findViewById(R.id.tags_group);
        specTextView = (TextView) findViewById(R.id.tv_choose_spec);
        explanationView = (TextView) findViewById(R.id.tv_explanation);
        closeButton = (ImageButton) findViewById(R.id.ibtn_close);
        skuRecycler = (RecyclerView) findViewById(R.id.sku_recycler);
        skuRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        skuAdapter = new SkuSpecAdapter(getContext());
        skuRecycler.setAdapter(skuAdapter);
        // The adapter is attached both through setAdapter and bindToRecyclerView; bindListeners
        // later registers on this same instance.
        skuAdapter.bindToRecyclerView(skuRecycler);
    }

    /**
     * Finds the lowest nonzero reserve_price and stores it on defaultSku, so defaultSku must be
     * set first. For prices 0, 500, 300 the result goes 0, then 500, then 300; for 500, 0, 300 the
     * zero is skipped and the result is 300. If all prices are zero, or the list is empty, it
     * stores 0.
     */
    private void buildSkuMap(List<ProductSkuModel> dataList) {
        int minPrice = 0;
        for (ProductSkuModel skuModel : dataList) {
            String key = skuModel.getAttrKey(skuModel.attr_value_id);
            if (minPrice == 0) {
                minPrice = skuModel.reserve_price;
            } else if (skuModel.reserve_price != 0 && skuModel.reserve_price < minPrice) {
                minPrice = skuModel.reserve_price;
            }
            skuMap.put(key, skuModel);
        }
        defaultSku.reserve_price = minPrice;
    }

    /**
     * Shared by setData, with the default SKU and an empty spec, and by selection changes, with
     * the selected SKU and its attribute text.
     */
    private void updateSkuInfo(ProductSkuModel skuModel, String skuKeyValue) {
        loadSkuImage(skuImage, skuModel.image);
        updatePriceViews(skuModel);
        updateSpecText(skuKeyValue);
        updateExplanation(skuModel.explanation);
    }

    /**
     * Proceeds only when the adapter's isAllAttrsSelected() holds and a SKU is selected. Otherwise the selection
     * is cleared and a toast is shown. Adding to the cart while logged out triggers a login, then
     * repeats this call with the same addCart value. Exceptions are printed and dropped.
     */
    public void chooseCurSku(final boolean addCart) {
        if (getSkuSpecListener() != null) {
            if (skuAdapter.isAllAttrsSelected() && selectedSku != null) {
                try {
                    // Either this is not an add-to-cart request or the user is already logged in;
                    // onConfirm then receives the adapter's count, and the panel is asked to hide
                    // afterwards.
                    if (!addCart || addCart && EcoUserManager.getInstance().isLogin()) {
                        getSkuSpecListener().onConfirm(selectedSku, skuAdapter.getTallyValue(), addCart);
                        getSkuSpecListener().onPanelVisibilityChange(false);
                    } else {
                        LoginListener loginListener = new LoginListener() {
                            @Override
                            public void onSuccess(int requestCode, HashMap hashMap) {
                                super.onSuccess(requestCode, hashMap);
                                chooseCurSku(addCart);
                            }
                        };
                        EcoUserManager.getInstance().login(getContext(), false, loginListener);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                selectedSku = null;
                ToastUtils.showToast(getContext(), "请选择规格");
            }
        }
    }

    /**
     * After this isEmptyData() returns true; defaultSku, selectedSku and the adapter's contents
     * are left as they were.
     */
    public void clear() {
        skuList = null;
        attrList = null;
        skuMap.clear();
    }

    public SkuSpecListener getSkuSpecListener() {
        return skuSpecListener;
    }

    public boolean isEmptyData() {
        return skuList == null || attrList == null;
    }

    public boolean isVisable() {
        return this.getVisibility() == View.VISIBLE;
    }

    /**
     * Both the empty area and the close button only ask the listener to hide the panel; nothing
     * happens when no listener is set.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.view_empty || id == R.id.ibtn_close) {
            if (getSkuSpecListener() != null) {
                getSkuSpecListener().onPanelVisibilityChange(false);
            }
        }
    }

    /**
     * Does nothing when either list is null. A null originalSku is replaced by an empty model, but
     * the promotion tags still read the null original, which hides them.
     */
    public void setData(List<ProductSkuModel> skuModels, List<ProductAttrModel> listAll, ProductSkuModel originalSku, int skuIndex) {
        if (skuModels != null && listAll != null) {
            this.skuList = skuModels;
            this.attrList = listAll;
            this.skuIndex = skuIndex;
            this.defaultSku = originalSku;
            if (originalSku == null) {
                this.defaultSku = new ProductSkuModel();
            }
            // Must follow the defaultSku assignment, since buildSkuMap writes the lowest price
            // into defaultSku.
            buildSkuMap(this.skuList);
            bindSkuData();
            updateSkuInfo(defaultSku, "");
            updatePromotionTags(originalSku);
        }
    }

    public void setSkuSpecListener(SkuSpecListener skuSpecListener) {
        this.skuSpecListener = skuSpecListener;
    }

    /**
     * Callbacks the host uses to mirror the selection, act on confirmation and show or hide the
     * panel; buyNum comes from the adapter's getTallyValue.
     */
    public interface SkuSpecListener {
        /**
         * SKU切换，更新产品图片、价格、库存、名称规格
         *
         * @param newSkuModel
         */
        void onSkuSelected(ProductSkuModel newSkuModel);

        /**
         * 选择SKU
         *
         * @param skuModel
         * @param buyNum
         */
        void onConfirm(ProductSkuModel skuModel, int buyNum, boolean addCart);

        void onPanelVisibilityChange(boolean show);
    }
}
