/*
 * Binds the header row of the recommend detail page from a HeaderModel given through setModel.
 * bindPosition writes the title and builds a source line from two parts: a fixed platform name for
 * sourceType 1 or 2, and the source name prefixed with a middle dot. Any exception during binding
 * is caught and dropped without logging.
 */
package com.oblatia.ecomain.holder;

import android.view.View;
import android.widget.TextView;

import com.oblatia.ecomain.R;
import com.oblatia.sdk.core.StringUtils;

/**
 * 推荐详情页面header的viewholder
 */
public class NewRecommendDetailHeaderHolder extends NewRecommendDetailHolder {

    public static class HeaderModel extends HolderModel{
        public String title;
        public String imageUrl;
        public int sourceType;// 数据源类型 1淘宝 2天猫
        public String sourceName;
    }

    /**
     * Starts as an empty model, so bindPosition can run before setModel is ever called.
     */
    private HeaderModel model = new HeaderModel();

    private TextView titleText;
    private TextView sourceInfoText;

    public NewRecommendDetailHeaderHolder(View itemView) {
        super(itemView);
    }

    public NewRecommendDetailHeaderHolder(View itemView, int itemType) {
        super(itemView, itemType);
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);

        titleText = rootView.findViewById(R.id.tv_item_title);

        sourceInfoText = rootView.findViewById(R.id.tv_data_source_info);
    }

    @Override
    public void ensureModel() {
        if(model == null){
            model = new HeaderModel();
        }
    }

    @Override
    public void setModel(HolderModel model) {
        // A null or non-HeaderModel argument is ignored, and the current model is kept.
        if(model != null && model instanceof HeaderModel){
            this.model = (HeaderModel)model;
        }
    }

    @Override
    public void bindPosition(int position) {
        super.bindPosition(position);

        ensureModel();

        // Exceptions thrown here are swallowed silently, so a failed bind leaves the views as they
        // were.
        try {
            if(model == null){
                return;
            }

            // getLabel turns a null or empty title into an empty string.
            titleText.setText(getLabel(model.title));

            String sourceTypeStr = "";
            // Any sourceType other than 1 or 2 leaves the platform part empty.
            if(model.sourceType == 1){
                sourceTypeStr = "淘宝";
            }else if(model.sourceType == 2){
                sourceTypeStr = "天猫";
            }

            // For example, sourceType 3 with sourceName "X" gives an empty platform part plus
            // "·X". Because one part is non-empty, the source line is still shown.
            String sourceName = StringUtils.isBlank(model.sourceName)?"" : "·"+model.sourceName ;

            // If both parts are empty the text is cleared, so a recycled view does not keep its
            // previous source line.
            if(!StringUtils.isBlank(sourceTypeStr)
                    || !StringUtils.isBlank(sourceName) ){

                sourceInfoText.setText("商品图片及详情内容相关信息来源于"+sourceTypeStr+sourceName);
            }else{
                sourceInfoText.setText("");
            }

        }catch (Exception e){

        }
    }
}
