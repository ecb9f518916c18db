/*
 * Shows blocks as checkbox rows after a publish succeeds; CommunityBaseAdapter asks
 * createViewHolder for a BlockItemHolder per row. Each holder takes its label and checked state
 * from the row's BlockBean and forwards row clicks, by position, to the OnItemClickListener given
 * to the adapter. bindData reads isSelected but never writes it, so the checked state shown comes
 * from the bean at bind time.
 */
package com.velmefen.seeyou.ui.activity.community.ui.adapter;

import com.velmefen.seeyou.ui.activity.community.model.BlockBean;
import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.common.CommunityBaseAdapter;
import com.velmefen.seeyou.ui.activity.community.common.IListItemViewHolder;
import com.velmefen.seeyou.ui.activity.community.model.PublishTopicResultModel;
import com.quavolix.anna.client.impl.AnnaReceiver;

import java.util.List;

/**
 * 发布成功后选择板块
 */
public class PublishSuccessBlockAdapter extends CommunityBaseAdapter<BlockBean> {

    private OnItemClickListener listener;

    public PublishSuccessBlockAdapter(Activity context, List<BlockBean> datas,OnItemClickListener listener) {
        super(context, datas);
        this.listener = listener;
    }

    @Override
    public IListItemViewHolder<BlockBean> createViewHolder(int type) {
        // Every holder gets the same listener reference the adapter holds. A null listener is
        // allowed, and clicks are then ignored.
        return new BlockItemHolder(listener);
    }

    private static class BlockItemHolder implements IListItemViewHolder<BlockBean> {

        private OnItemClickListener listener;
        private CheckBox checkBox;
        private View itemView;

        private BlockItemHolder(OnItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void initView(View convertView) {
            // initView must run before bindData, because bindData uses both of the views cached
            // here.
            itemView = convertView;
            checkBox = (CheckBox) convertView.findViewById(R.id.chk_block);
        }

        @Override
        public void bindData(List<BlockBean> dataList, final int position) {
            BlockBean bean = dataList.get(position);
            checkBox.setText(bean.name);
            checkBox.setChecked(bean.isSelected);
            // The listener is replaced on every bind and captures this call's position, so a
            // reused row reports the position it was last bound to.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.ui.adapter.PublishSuccessBlockAdapter$BlockItemHolder$1",
                            this, "onClick", new Object[]{v}, "V")) {
                        AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.ui.adapter.PublishSuccessBlockAdapter$BlockItemHolder$1",
                                this, "onClick", new Object[]{v}, "V");
                        return;
                    }
                    if (listener!=null){
                        listener.onItemClick(position);
                    }
                    AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.ui.adapter.PublishSuccessBlockAdapter$BlockItemHolder$1",
                            this, "onClick", null, "V");
                }
            });
        }

        @Override
        public int getLayoutId() {
            // This layout must contain chk_block, the CheckBox that initView looks up.
            return R.layout.item_publish_success_block;
        }
    }

    /**
     * Receives only the clicked row's index in the adapter's list; looking up the matching
     * BlockBean is left to the receiver.
     */
    public interface OnItemClickListener{
        void onItemClick(int position);
    }
}
