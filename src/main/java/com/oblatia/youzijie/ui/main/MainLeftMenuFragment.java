/*
 * Side-menu fragment that lists catalog groups and passes taps to its host activity. onAttach
 * requires the host to implement IMainMenuListener. onActivityCreated runs after the view exists;
 * it finds the list, attaches an adapter over menuItems and asks the injected controller to load
 * the menu. The loaded groups come back as a MainMenuEvent on the main thread. The handler refills
 * menuItems in place and posts a drawer lock mode on the default EventBus: unlocked when groups
 * were delivered, locked closed when they were null.
 */
package com.oblatia.youzijie.ui.main;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavolix.eco.event.DrawerLockModeEventMessage;
import com.quavolix.eco.model.EcoCatelogGroupDO;
import com.quavolix.eco.slidingmenu.IMainMenuListener;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.youzijie.R;
import com.oblatia.youzijie.common.ui.PsFragment;
import com.oblatia.youzijie.controller.MainLeftMenuController;
import com.oblatia.youzijie.event.MainMenuEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class MainLeftMenuFragment extends PsFragment  {
    public static ChangeQuickRedirect patchRedirect;

    /** 菜单控制 */
    @Inject
    MainLeftMenuController mainLeftMenuController;

    /** 菜单项 */
    List<EcoCatelogGroupDO> menuItems = new ArrayList<>();

    /** 菜单点击监听 */
    IMainMenuListener menuListener;

    /** 菜单列表 */
    ListView menuList;

    /** 菜单适配器 */
    MainLeftMenuAdapter menuAdapter;

    /**
     * Inflates through the activity's inflater with no parent, so the container argument is not
     * used and the root's layout_ attributes are dropped.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{inflater, container, savedInstanceState}, this, patchRedirect, false, 4821)) {
            return (android.view.View) PatchProxy.accessDispatch(new Object[]{inflater, container, savedInstanceState}, this, patchRedirect, false, 4821);
        }

        // The parent's returned view is ignored; only the view inflated below is returned.
        super.onCreateView(inflater, container, savedInstanceState);

        View root = getActivity().getLayoutInflater().inflate(R.layout.fragment_main_left_menu, null);
        return root;
    }

    public void onActivityCreated(Bundle bundle) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{bundle}, this, patchRedirect, false, 4822)) {
            PatchProxy.accessDispatchVoid(new Object[]{bundle}, this, patchRedirect, false, 4822);
            return;
        }

        super.onActivityCreated(bundle);

        // Order matters: initView sets menuList, which initAdapter needs, and the adapter must
        // exist before a menu event calls notifyDataSetChanged.
        initView();
        initAdapter();
        mainLeftMenuController.loadMenu(getActivity());
    }

    /**
     * Called when a fragment is first attached to its activity.
     * {@link #onCreate(Bundle)} will be called after this.
     */
    @Override
    public void onAttach(Activity activity) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{activity}, this, patchRedirect, false, 4823)) {
            PatchProxy.accessDispatchVoid(new Object[]{activity}, this, patchRedirect, false, 4823);
            return;
        }
        super.onAttach(activity);
        // A host that does not implement the interface fails here at attach time, with the host's
        // description in the message.
        try {
            menuListener = (IMainMenuListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "must implement IMainMenuListener");
        }
    }

    private void initView() {
        menuList = (ListView) getView().findViewById(R.id.lv_menu);
    }

    private void initAdapter() {
        // 菜单列表
        menuAdapter = new MainLeftMenuAdapter(getActivity(), menuItems);
        // The adapter shares menuItems itself, so in-place edits in onEventMainThread appear after
        // notifyDataSetChanged.
        menuList.setAdapter(menuAdapter);
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (patchRedirect != null && PatchProxy.isSupport(new Object[]{parent, view, position, id}, this, patchRedirect, false, 4820)) {
                    PatchProxy.accessDispatchVoid(new Object[]{parent, view, position, id}, this, patchRedirect, false, 4820);
                    return;
                }
                // Clicks are dropped while no listener is set; otherwise the clicked group and its
                // position are forwarded.
                if (menuListener != null)
                    menuListener.onMenuItemClick(menuAdapter.getCatelogGroup(position), position); // 菜单选项监听器
            }
        });

    }

    public void onEventMainThread(MainMenuEvent event) {
        if(patchRedirect != null && PatchProxy.isSupport(new Object[]{event}, this, patchRedirect, false, 4824)) {
            PatchProxy.accessDispatchVoid(new Object[]{event}, this, patchRedirect, false, 4824);
            return;
        }
        // One lock-mode message is posted for every event, whatever the event contains.
        DrawerLockModeEventMessage drawerLockModeEventMessage = new DrawerLockModeEventMessage();
        if (event.catelogGroups != null) {
            // Cleared and refilled rather than replaced, because the adapter holds this same list
            // object.
            menuItems.clear();
            menuItems.addAll(event.catelogGroups);
            menuAdapter.notifyDataSetChanged();
            // A delivered list, even an empty one, unlocks the drawer.
            drawerLockModeEventMessage.setLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            // A null group list keeps the drawer closed and locked, and leaves the current items
            // as they are.
            drawerLockModeEventMessage.setLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
        EventBus.getDefault().post(drawerLockModeEventMessage);
    }
}
