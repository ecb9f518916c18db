/*
 * Dialog using the platform's base Theme that lists five server address pairs for a tester to
 * choose from. initViews runs from onCreate after the layout is set; it fills the list via
 * loadAddresses and the text via updateInfo. Tapping a row stores its url and yunqiUrl and
 * refreshes the text. The sure button saves both values in Pref and ends the process. The cancel
 * button asks the controller to stop shake sensing and closes the dialog.
 */
package com.oblatia.ecobase.manager.address;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.ecobase.view.ListViewNoScroll;
import com.oblatia.sdk.common.filestore.Pref;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class AddressShakeDialog extends Dialog implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    private         AddressAdapter          adapter;
    public String address;
    public String yunqiAddress;
    private         ListViewNoScroll listView;
    private         TextView                curUrlText;
    private         Button                  sureButton;
    private         Button                  cancelButton;
    private         AddressShakeController controller;

    public AddressShakeDialog(Context context, AddressShakeController controller) {
        super(context, android.R.style.Theme);
        setTitle("调试地址设置");
        this.controller = controller;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // If PatchProxy takes this call, setContentView and initViews are skipped as well, and the
        // dialog is left without its views.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 3664)) {
            PatchProxy.accessDispatchVoid(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 3664);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_address_shake);
        initViews();
    }


    private void initViews() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3665)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3665);
            return;
        }
        // These lookups must come before loadAddresses and updateInfo, which write into listView
        // and curUrlText.
        listView = (ListViewNoScroll) findViewById(R.id.listview);
        curUrlText = (TextView) findViewById(R.id.tv_cur_url);
        sureButton = (Button) findViewById(R.id.btn_sure);
        cancelButton = (Button) findViewById(R.id.btn_cancel);

        loadAddresses();
        updateInfo();
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{adapterView, view, new Integer(i), new Long(l)}, this, changeQuickRedirect, false, 3662)) {
                    PatchProxy.accessDispatchVoid(new Object[]{adapterView, view, new Integer(i), new Long(l)}, this, changeQuickRedirect, false, 3662);
                    return;
                }
                // Reads from adapter, which loadAddresses created before this listener was
                // attached; position i indexes the five entries in the order they were loaded.
                address = (adapter.getItem(i).url);
                yunqiAddress = (adapter.getItem(i).yunqiUrl);
                updateInfo();

            }
        });

        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 3666)) {
            PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 3666);
            return;
        }
        if (v.getId() == R.id.btn_sure) {
            // With no row tapped, address is still null, so confirming only shows a toast asking
            // the user to choose an address first.
            if (TextUtils.isEmpty(address)) {
                ToastUtils.showToast(getContext(), "请先选择调试地址！");
                return;
            }
            // A non-empty address means a row was tapped, so yunqiAddress holds that row's partner
            // URL as well.
            Pref.saveString("server_debug_address", address, getContext());
            Pref.saveString("server_debug_address_yunqi", yunqiAddress, getContext());
            ToastUtils.showToast(getContext(), "设置调试地址成功！");
            // Ending the process is how the choice takes effect; the text built in updateInfo
            // tells the user that the app exits and that the change applies after a restart.
            android.os.Process.killProcess(android.os.Process.myPid());

        } else if (v.getId() == R.id.btn_cancel) {
            if (controller != null) {
                // unregister stops shake sensing, so after a cancel, shaking no longer reopens
                // this dialog until something calls register again.
                controller.unregister();
            }
            dismiss();
        }
    }

    private void loadAddresses() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3667)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3667);
            return;
        }
        List<AddressShake> shakes = new ArrayList<>();
        // The sever_http_names array must hold at least five names because indexes 0 to 4 are
        // read; fewer names throw ArrayIndexOutOfBoundsException. Each name is paired with a main
        // URL and a partner URL.
        String[] array = getContext().getResources().getStringArray(R.array.sever_http_names);
        shakes.add(new AddressShake(array[0], "http://dev.shop.example/", "http://dev.partner.shop.example/"));
        shakes.add(new AddressShake(array[1], "http://test-main.shop.example/", "http://test-partner.shop.example/"));
        shakes.add(new AddressShake(array[2], "http://test-m-main.shop.example/", "http://test-m-partner.shop.example/"));
        shakes.add(new AddressShake(array[3], "http://yf-main.shop.example/", "http://yf-partner.shop.example/"));
        shakes.add(new AddressShake(array[4], "http://api.shop.example/", "http://api.partner.shop.example/"));
        setAddresses(shakes);
    }


    private void updateInfo() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3668)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 3668);
            return;
        }
        // Always shows EcoHttpServer.apiServerAddress, the address in use now; the selected
        // address and the restart hint are added only after a row has been tapped.
        curUrlText.setText("当前调试地址:" + EcoHttpServer.apiServerAddress);
        if (!TextUtils.isEmpty(address)) {
            curUrlText.append("\n选中地址:" + address);
        }
        if (!TextUtils.isEmpty(address)) {
            curUrlText.append("\n 点击确定，退出App，重启进程生效。点击取消，关闭本功能。");
        }
        curUrlText.append("\n******************************8");
        curUrlText.append("\n打包时间:2017/05/22_18:44");
    }

    private void setAddresses(List<AddressShake> addresses) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{addresses}, this, changeQuickRedirect, false, 3669)) {
            PatchProxy.accessDispatchVoid(new Object[]{addresses}, this, changeQuickRedirect, false, 3669);
            return;
        }
        // A null list is ignored. Otherwise the adapter is created and attached only once, and its
        // contents are then replaced, so calling this again does not duplicate rows.
        if (addresses != null) {
            if (adapter == null) {
                this.adapter = new AddressAdapter(getContext());
                this.listView.setAdapter(adapter);
            }
            this.adapter.clear();
            this.adapter.addAll(addresses);
        }
    }

    /**
     * One list entry: a display name, the main server URL saved as server_debug_address, and the
     * partner URL saved as server_debug_address_yunqi.
     */
    private class AddressShake {
        public String name;
        public String url;
        public String yunqiUrl;

        public AddressShake() {
        }

        public AddressShake(String name, String url, String yunqiUrl) {
            this.name = name;
            this.url = url;
            this.yunqiUrl = yunqiUrl;
        }
    }

    private class AddressAdapter extends ArrayAdapter<AddressShake> {
        public static ChangeQuickRedirect changeQuickRedirect;

        public AddressAdapter(Context context) {
            // Resource id 0 is handed to the base class, but getView below builds each row itself,
            // so that resource is not used for list rows.
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 3663)) {
                return (View) PatchProxy.accessDispatch(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 3663);
            }
            ViewHolder holder;
            // A recycled row reuses the ViewHolder kept in its tag, which avoids repeated
            // findViewById; a new row is inflated and tagged once.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getContext(), R.layout.item_address_shake, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                holder.urlView = (TextView) convertView.findViewById(R.id.tv_url);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Only the name and the main url are displayed; the partner URL stays in the entry and
            // is used only when the row is chosen.
            holder.nameView.setText(StringUtils.getSafeString(getItem(position).name));
            holder.urlView.setText(StringUtils.getSafeString(getItem(position).url));
            return convertView;
        }

        private class ViewHolder {
            TextView nameView;
            TextView urlView;
        }
    }
}
