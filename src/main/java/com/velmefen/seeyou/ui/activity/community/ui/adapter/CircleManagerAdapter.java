/*
 * Feeds a list that mixes section headings with member rows. A member with a non-empty sectionName
 * is drawn as a heading; every other member is drawn as a row with a round avatar and screen name,
 * and tapping that row opens the member's profile. Two view types make the list hand back only
 * recycled views of the matching layout, and the holder kept in each view's tag avoids repeated
 * view lookups.
 */
package com.velmefen.seeyou.ui.activity.community.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityOperateDispatcher;
import com.velmefen.seeyou.ui.activity.community.model.Member;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class CircleManagerAdapter extends BaseAdapter {

    LayoutInflater inflater;
    private Activity activity;
    /**
     * The empty list is replaced by the constructor argument. A null argument therefore makes
     * getCount throw.
     */
    private List<Member> members = new ArrayList<Member>();

    public CircleManagerAdapter(Activity context, List<Member> members) {
        this.activity = context;
        this.inflater = context.getLayoutInflater();
        this.members = members;
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an object, not the Member at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        Member member = members.get(position);
        if (!TextUtils.isEmpty(member.sectionName)) {
            return Type.Section.ordinal();
        } else {
            return Type.Content.ordinal();
        }
    }

    @Override
    public int getViewTypeCount() {
        // View types are enum ordinals, 0 and 1, so the count must cover every Type constant.
        return Type.values().length;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyHolder holder = null;
        try {
            int type = getItemViewType(position);
            // New views are inflated only when there is nothing to recycle. A recycled view always
            // comes from the same view type, so the holder in its tag has the fields this type
            // needs.
            if (convertView == null) {
                holder = new MyHolder();
                if (type == Type.Section.ordinal()) {
                    convertView = inflater.inflate(R.layout.layout_community_manager_item_title, parent, false);
                    holder.sectionNameView = (TextView) convertView.findViewById(R.id.sectionName);
                } else {
                    convertView = inflater.inflate(R.layout.layout_community_manager_item_content, parent, false);
                    holder.avatarView = (LoaderImageView) convertView.findViewById(R.id.ivPersonalHead);
                    holder.userNameView = (TextView) convertView.findViewById(R.id.userName);
                    holder.contentView = (RelativeLayout) convertView.findViewById(R.id.contentView);
                }
                convertView.setTag(holder);
            } else {
                holder = (MyHolder) convertView.getTag();
            }
            final Member member = members.get(position);
            if (type == Type.Section.ordinal()) {
                holder.sectionNameView.setText(member.sectionName);
            } else {
                holder.userNameView.setText(member.screen_name);
                // 50dp converted to pixels for the current screen density, used as both width and
                // height of the circular avatar.
                int avatar_size = DeviceUtils.dip2px(activity, 50);
                ImageLoadParams params = new ImageLoadParams();
                params.placeholder = R.drawable.apk_mine_photo;
                params.retryholder = 0;
                params.failholder = 0;
                params.bgholder = 0;
                params.isCircle = true;
                params.width = avatar_size;
                params.height = avatar_size;
                // Avatar is loaded as a circle at 50dp, showing the placeholder while it loads; a
                // member without an avatar is given no url.
                ImageLoader.getInstance().displayImage(activity, holder.avatarView, member.avatar == null ? null : member.avatar.medium, params, null);
                // The listener is set again on every bind. This way a recycled row opens the
                // member now shown in it, captured through the final local.
                holder.contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommunityOperateDispatcher.getInstance().jumpToPersonActivity2(activity, member.id, 1, "圈详情", null);
                    }
                });
            }

        } catch (Exception e) {
            // A failure while binding is only printed, and convertView is returned as it stands,
            // which is null if inflation failed.
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * The order of the constants fixes their ordinals, which serve as the view type values.
     */
    enum Type {
        Section,
        Content
    }

    /**
     * Heading views fill only sectionNameView; member rows fill the other three fields.
     */
    public static class MyHolder {
        public LoaderImageView avatarView;
        public TextView userNameView;
        public TextView sectionNameView;
        public RelativeLayout contentView;
    }
}
