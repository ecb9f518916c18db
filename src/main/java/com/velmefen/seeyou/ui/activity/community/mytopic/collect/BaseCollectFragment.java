/*
 * Drives batch-edit mode for a collected-items list on top of BatchEditBaseFragment, hiding the
 * fragment's own title bar and using a button from the host activity's layout as the edit toggle.
 * bindEditButton must run before anything calls updateEditMode, because updateEditMode writes to
 * editButton. Each toggle or refresh then sets the button label, the bottom bar and
 * pull-to-refresh from isEditMode, and redraws the list.
 */
package com.velmefen.seeyou.ui.activity.community.mytopic.collect;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.mytopic.BatchEditBaseFragment;
import com.quavolix.anna.client.impl.AnnaReceiver;

public abstract class BaseCollectFragment extends BatchEditBaseFragment {


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hidden because the edit toggle comes from the host activity's layout (see
        // bindEditButton).
        titleBarCommon.setVisibility(View.GONE);

    }

    @Override
    protected void updateEditMode() {
        // In edit mode pull-to-refresh is off, so a reload cannot replace the items while the user
        // is selecting them.
        if (isEditMode) {
            editButton.setText("取消");
            bottomBar.setVisibility(View.VISIBLE);
            listView.setPullToRefreshEnable(false);
        } else {
            editButton.setText("编辑");
            bottomBar.setVisibility(View.GONE);
            listView.setPullToRefreshEnable(true);
            // The toggle is hidden only outside edit mode with no items; in edit mode it stays
            // visible so the user can still cancel.
            if (getItems().size() == 0) {
                editButton.setVisibility(View.GONE);
            } else {
                editButton.setVisibility(View.VISIBLE);
            }
        }
        // Redraws every row so the adapter can restyle check icons and backgrounds for the new
        // mode.
        notifyAdapterChanged();
    }

    public void bindEditButton() {
        // A detached fragment has no activity to look the button up in, so nothing is bound.
        if (getActivity() == null) return;
        editButton = (TextView) getActivity().findViewById(
                R.id.baselayout_tv_left);
        editButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When onMethodEnter returns true, onIntercept runs and the toggle is skipped.
                if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.mytopic.collect.BaseCollectFragment$1",
                        this, "onClick", new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.mytopic.collect.BaseCollectFragment$1",
                            this, "onClick", new Object[]{v}, "V");
                    return;
                }
                toggleEditMode();
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.mytopic.collect.BaseCollectFragment$1",
                        this, "onClick", null, "V");
            }
        });
        // Runs once at bind time so the button's label and visibility match the current mode.
        updateEditMode();
    }

    public void refresh() {
        updateEditMode();
    }
}
