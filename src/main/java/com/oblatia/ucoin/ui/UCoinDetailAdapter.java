/*
 * ListView adapter for coin detail rows. It reads UCoinDetailModel entries from the list it was
 * given and writes their date, remark and score into rows inflated from layout_coin_detail_item.
 * Rows are recycled through a ViewHolder kept in each view's tag, so the child lookups run once
 * per inflated row. getCount, getItem, getView and bindViews each first offer the call to a Robust
 * patch redirect and use its result when the patch accepts it.
 */
package com.oblatia.ucoin.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ucoin.R;
import com.oblatia.ucoin.data.UCoinDetailModel;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class UCoinDetailAdapter extends BaseAdapter {

    public static ChangeQuickRedirect patchRedirect;

    private Activity context;
    /**
     * Held by reference, so changes the owner makes to the list show up here once
     * notifyDataSetChanged is called. It must be non-null, because getCount calls size() on it.
     */
    private List<UCoinDetailModel> items;

    public UCoinDetailAdapter(Activity context, List<UCoinDetailModel> items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(List<UCoinDetailModel> items) {
        // Only swaps the reference. The list view is not told to redraw until the caller invokes
        // notifyDataSetChanged.
        this.items = items;
    }

    @Override
    public int getCount() {
       if(patchRedirect!=null&& PatchProxy.isSupport(new Object[]{},this,patchRedirect,false,2056)){
          // The patched result comes back as an Object, so it is cast to Integer and unboxed.
          return (Integer) PatchProxy.accessDispatch(new Object[]{}, this, patchRedirect, false, 2056);
       }else{
           return items.size();
       }
    }

    @Override
    public Object getItem(int position) {
        if(patchRedirect!=null&& PatchProxy.isSupport(new Object[]{new Integer(position)},this,patchRedirect,false,2057)){
            return PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, patchRedirect, false, 2057);
        }else {
            return items.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the id does not tell rows apart; getItem(position) does.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
       if(patchRedirect!=null&& PatchProxy.isSupport(new Object[]{new Integer(position),convertView,parent},this,patchRedirect,false,2058)){
           return (View) PatchProxy.accessDispatch(new Object[]{new Integer(position), convertView, parent}, this, patchRedirect, false, 2058);
       }else{
           // Goes through getItem, so a patched getItem also changes what this row shows.
           UCoinDetailModel detail = (UCoinDetailModel) getItem(position);
           ViewHolder holder = null;
           // A null convertView means there is no recycled row. A new row is inflated with parent
           // for its layout params and attachToRoot false, as AdapterView requires, and its holder
           // is stored in the tag.
           if (convertView == null) {
               holder = new ViewHolder();
               convertView = LayoutInflater.from(context).inflate(R.layout.layout_coin_detail_item, parent, false);
               holder.bindViews(convertView);
               convertView.setTag(holder);
           } else {
               // Recycled rows were all created by the branch above, so their tag holds a
               // ViewHolder.
               holder = (ViewHolder) convertView.getTag();
           }
           holder.dateText.setText(detail.date);
           holder.remarkText.setText(detail.remark);
           holder.scoreText.setText(detail.score);

           return convertView;
       }
    }

    /**
     * Caches a row's child views. container and divider are looked up but never written by
     * getView.
     */
    public class ViewHolder {

        public static ChangeQuickRedirect patchRedirect;

        public RelativeLayout container;
        public View divider;
        public TextView dateText;
        public TextView remarkText;
        public TextView scoreText;

        public void bindViews(View view) {
            if(patchRedirect!=null&& PatchProxy.isSupport(new Object[]{view},this,patchRedirect,false,2055)){
                PatchProxy.accessDispatchVoid(new Object[]{view}, this, patchRedirect, false, 2055);
            }else{
                // The remark text goes into the view with id tvDes.
                container = (RelativeLayout) view.findViewById(R.id.rlContainer);
                dateText = (TextView) view.findViewById(R.id.tvDate);
                remarkText = (TextView) view.findViewById(R.id.tvDes);
                scoreText = (TextView) view.findViewById(R.id.tvScore);
                divider = view.findViewById(R.id.divider);
            }
        }

    }
}
