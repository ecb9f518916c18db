/*
 * Turns a list of FamilyDO records into list rows, each showing an app name and that app's logo.
 * Rows are recycled through a ViewHolder kept in the view's tag. Each getView call loads the logo
 * as a fixed square, with placeholder images for loading, an empty URL and a failed load.
 */
package com.oblatia.youzijie.ui.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblatia.ecobase.adapter.EcoBaseAdapter;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.youzijie.R;
import com.oblatia.youzijie.data.FamilyDO;

import java.util.List;

public class FamilyAdapter extends EcoBaseAdapter {
    private List<FamilyDO> items;
    private Context context;
    /**
     * Logo width and height in pixels, converted once from 50 dp in the constructor.
     */
    private int avatarSize;

    public FamilyAdapter(Context context, List<FamilyDO> items) {
        // The list is kept by reference, so getCount and getView read whatever the caller's list
        // holds at the time of each call.
        this.items = items;
        this.context = context;
        avatarSize = DeviceUtils.dpToPx(context, 50.0F);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means there is no row to recycle; the new holder goes into the tag so later
        // calls skip the findViewById lookups.
        if (view == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.item_family, null);
            holder.findViews(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // A recycled row is overwritten here for the new position, so both the name and the logo
        // are set on every call.
        holder.name.setText(items.get(i).app_name);
        final String appLogo = items.get(i).app_logo;
        ImageLoadParams loadParams = new ImageLoadParams();
        loadParams.loadingResId = R.drawable.apk_quavolix_two;
        loadParams.emptyUrlResId = R.drawable.apk_remind_noimage;
        loadParams.failedResId = R.drawable.apk_quavolix_two;
        loadParams.backgroundColorResId = R.color.bg_transparent;
        loadParams.animate = false;
        // Requests a square of avatarSize pixels, for example 150 by 150 on a screen where 1 dp
        // equals 3 px.
        loadParams.height = loadParams.width = avatarSize;
        ImageLoader.getInstance().displayImage(context.getApplicationContext(), holder.icon, appLogo, loadParams, null);
        return view;
    }

    class ViewHolder {
        private LoaderImageView icon;
        private TextView name;

        public void findViews(View view) {
            icon = (LoaderImageView) view.findViewById(R.id.icon_family);
            name = (TextView) view.findViewById(R.id.tx_family_name);
        }
    }
}
