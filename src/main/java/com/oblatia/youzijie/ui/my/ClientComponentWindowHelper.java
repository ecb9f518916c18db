/*
 * Builds a single-column list of user-centre items that does not scroll by itself, and hides it
 * when there is no data. The constructor calls initRecyclerView, which inflates the content view
 * and sets up its RecyclerView. Callers then take that view from getContentView and fill it
 * through setItems.
 */
package com.oblatia.youzijie.ui.my;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.youzijie.R;
import com.oblatia.youzijie.adapter.UcenterAdapter;
import com.oblatia.youzijie.data.mine.UcenterItemModel;

import java.util.List;

public class ClientComponentWindowHelper {

    private static final String TAG = "ClientComponentWindowHelper";

    private Context context;
    private LayoutInflater inflater;

    private View contentView;

    private RecyclerView recyclerView;
    private UcenterAdapter adapter;

    public ClientComponentWindowHelper(Context context) {
        this.context = context;
        inflater = ViewUtil.chooseInflater(context);
        initRecyclerView();
    }

    public View getContentView() {
        // initRecyclerView already assigns contentView from the constructor, so in normal use this
        // lazy inflate is skipped and the same view comes back on every call.
        if (null == contentView){
            contentView = inflater.inflate(R.layout.layout_client_component_window, null);
        }
        return contentView;
    }

    public void initRecyclerView() {
        // Each call replaces both contentView and recyclerView, so calling it again leaves any
        // view that callers obtained earlier detached from setItems.
        contentView = inflater.inflate(R.layout.layout_client_component_window, null);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.ucenter_recyclerView);
        // Single-column grid that lets the enclosing scroll container handle scrolling
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context,1) {

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * Null or empty input only hides the list and leaves the adapter and its old items in place.
     * Non-empty input shows the list, and the adapter is created and attached only on the first
     * such call.
     */
    public void setItems(List<UcenterItemModel> items) {
        if (items != null && items.size() > 0) {
            ViewUtil.setVisible(recyclerView, true);
            if (adapter == null) {
                adapter = new UcenterAdapter(context);
                recyclerView.setAdapter(adapter);
            }
            adapter.updateItems(items);
        } else {
            ViewUtil.setVisible(recyclerView, false);
        }
    }
}
