/*
 * Lists hot subjects through BaseQuickAdapter, binding each row's name wrapped in hash marks, its
 * introduction and an icon. Tapping a row posts a ChooseHotSubjectEvent with the subject id and
 * name on the default EventBus, hides the soft keyboard and finishes the host activity. The list
 * therefore acts as a picker whose result travels by event.
 */
package com.velmefen.seeyou.ui.activity.community.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.event.ChooseHotSubjectEvent;
import com.velmefen.seeyou.ui.activity.community.model.HotSubjectModel;
import com.velmefen.seeyou.ui.activity.community.util.ImageLoaderUtils;
import com.quavolix.anna.client.impl.AnnaReceiver;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 热门话题列表
 */
public class HotSubjectListAdapter extends BaseQuickAdapter<HotSubjectModel, BaseViewHolder> {

    private Activity activity;
    /**
     * The same list passed to the base adapter; convert uses its size to find the last data row.
     */
    private List<HotSubjectModel> subjects;


    public HotSubjectListAdapter(Activity activity, List<HotSubjectModel> subjects) {
        super(R.layout.item_hot_subject, subjects);
        this.activity = activity;
        this.subjects = subjects;
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void convert(BaseViewHolder helper,final HotSubjectModel subject) {
        ((TextView) helper.getView(R.id.tv_name)).setText("#" + subject.name + "#");
        ((TextView) helper.getView(R.id.tv_desc)).setText(subject.introduction);
        LoaderImageView imageView = helper.getView(R.id.iv_icon);

        // An empty icon URL shows the bundled default image instead of loading one.
        if (TextUtils.isEmpty(subject.icon)) {
            imageView.setImageResource(R.drawable.tata_img_hottopicdefault);
        } else {
            int iconSize = DeviceUtils.dip2px(QuavolixFramework.getContext(), 50);
            // A new params object is made for each bind, initialized by ImageLoaderUtils for the
            // activity and then sized to 50dp square.
            ImageLoadParams params = new ImageLoadParams();
            ImageLoaderUtils.initParams(params,activity);
            params.width = iconSize;
            params.height = iconSize;
            ImageLoader.getInstance().displayImage(QuavolixFramework.getContext(), imageView, subject.icon, params, null);
        }

        // 最后一条隐藏掉分隔线
        View bottomDivider = helper.getView(R.id.divider_bottom);
        // Header views shift adapter positions, so getHeaderLayoutCount() is subtracted before comparing the result
        // with the last data index.
        if (helper.getAdapterPosition() - getHeaderLayoutCount() == subjects.size() - 1) {
            // With no header and 4 subjects, adapter position 3 is the last row, so only it hides
            // its divider; every other row shows the divider explicitly because rows are reused.
            bottomDivider.setVisibility(View.GONE);
        } else {
            bottomDivider.setVisibility(View.VISIBLE);
        }

        // The listener is replaced on each bind so that it captures this row's subject.
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.ui.adapter.HotSubjectListAdapter$1",
                        this, "onClick", new Object[]{view}, "V")) {
                    AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.ui.adapter.HotSubjectListAdapter$1",
                            this, "onClick", new Object[]{view}, "V");
                    return;
                }
                EventBus.getDefault().post(new ChooseHotSubjectEvent(subject.id, subject.name));
                DeviceUtils.hideSoftKeyboard(activity);
                activity.finish();
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.ui.adapter.HotSubjectListAdapter$1",
                        this, "onClick", null, "V");
            }
        });
    }


}
