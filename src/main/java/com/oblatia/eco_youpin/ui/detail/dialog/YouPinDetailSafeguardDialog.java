/*
 * Bottom dialog that lists service promises. setData stores the list, and bindView, run when the
 * view is built, hands it to a DetailSafeDialogAdapter inside a vertical RecyclerView. So setData
 * has to come before the view is bound; later calls do not reach the adapter. The close icon
 * dismisses the dialog, and so does onClick, which the dialog hands to the adapter.
 */
package com.oblatia.eco_youpin.ui.detail.dialog;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.oblatia.eco_youpin.R;
import com.oblatia.eco_youpin.model.DetailServiceModel;
import com.oblatia.eco_youpin.ui.detail.adapter.DetailSafeDialogAdapter;
import com.oblatia.eco_youpin_base.base.EcoBaseBottomDialog;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.List;

/**
 * 保障服务dialog
 */
public class YouPinDetailSafeguardDialog extends EcoBaseBottomDialog implements View.OnClickListener {

    private List<DetailServiceModel.PromiseDTO> promiseDTOList;

    public YouPinDetailSafeguardDialog() {
    }

    @Override
    public void bindView(View view) {
        RecyclerView rcyServe = view.findViewById(R.id.rcy_youpin_detail_safe);
        ImageView ivClose = view.findViewById(R.id.iv_youpin_detail_close);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcyServe.setLayoutManager(layoutManager);
        ivClose.setOnClickListener(v -> dismissDialog(v));
        //数据处理
        DetailSafeDialogAdapter safeDialogAdapter = new DetailSafeDialogAdapter(R.layout.item_saft_guide_dialog);
        rcyServe.setAdapter(safeDialogAdapter);
        safeDialogAdapter.setNewData(promiseDTOList);
        // The dialog passes itself to the adapter as its View.OnClickListener, which leads to
        // onClick below.
        safeDialogAdapter.setOnClickListener(this);
    }

    /**
     * 关闭弹窗
     */
    private void dismissDialog(View view) {
        dismiss();
    }

    @Override
    public int getHeight() {
        // A fixed height of 340 dp, converted to pixels for the current screen density.
        return DeviceUtils.dpToPx(getContext(), 340);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_youpin_detail_safe_guide;
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }

    public void setData(List<DetailServiceModel.PromiseDTO> data) {
        promiseDTOList = data;
    }
}
