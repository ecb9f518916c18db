/*
 * Binds an activity tip row in the order-confirm list: when the bound item is an
 * ActivityTipsModel, its numeric type picks one of five tag strings for the tag label and its name
 * fills the name label.
 */
package com.oblatia.eco_youpin.ui.order.confirm.adapter.viewholder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.oblatia.eco_youpin.R;
import com.oblatia.eco_youpin.model.OrderCreateTipsModel;
import com.oblatia.eco_youpin_base.base.BaseYpViewHolder;
import com.oblatia.ecobase.utils.EcoStringUtils;

public class ActivityViewHolder extends BaseYpViewHolder {
    private final TextView tagView;
    private final TextView nameView;

    public ActivityViewHolder(@NonNull View itemView) {
        super(itemView);
        tagView = itemView.findViewById(R.id.tv_order_create_activity_tag);
        nameView = itemView.findViewById(R.id.tv_order_create_activity_name);

    }

    @Override
    public void bindItem(MutiItemModel mutiItemModel) {
        // Any other model type falls through without touching the views, so a recycled row keeps
        // whatever text it showed before.
        if (mutiItemModel instanceof OrderCreateTipsModel.ActivityTipsModel) {
            OrderCreateTipsModel.ActivityTipsModel model =
                    (OrderCreateTipsModel.ActivityTipsModel) mutiItemModel;
            int type = model.type;
            // Types outside 1 to 5 leave this at 0, so the lookup below is asked for resource id
            // 0; what text that yields is up to EcoStringUtils.
            int tagTextRes = 0;
            if (type == 1) {
                tagTextRes = R.string.string_activity_tag_type_1;
            } else if (type == 2) {
                tagTextRes = R.string.string_activity_tag_type_2;
            } else if (type == 3) {
                tagTextRes = R.string.string_activity_tag_type_3;
            } else if (type == 4) {
                tagTextRes = R.string.string_activity_tag_type_4;
            } else if (type == 5) {
                tagTextRes = R.string.string_activity_tag_type_5;
            }
            tagView.setText(EcoStringUtils.getStringFromContext(tagTextRes));
            nameView.setText(EcoStringUtils.orEmptyString(model.name));
        }
    }

    @Override
    protected void initView(View view) {

    }
}
