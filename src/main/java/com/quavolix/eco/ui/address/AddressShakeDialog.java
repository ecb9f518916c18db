/*
 * Runs a full-screen debug dialog that lists fixed server environments and lets the user pick one.
 * Each entry pairs a main base address with a yunqi address. On confirm, both are saved to
 * preferences and the process is killed; the on-screen text says the choice takes effect when the
 * app restarts. On cancel, the owning controller's sensor is unregistered, which turns shake
 * detection off, and the dialog is dismissed.
 */
package com.quavolix.eco.ui.address;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.quavolix.eco.R;
import com.quavolix.eco.http.EcoHttpServer;
import com.quavolix.eco.view.ListViewNoScroll;
import com.oblatia.sdk.common.filestore.Pref;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class AddressShakeDialog extends Dialog implements View.OnClickListener {
    private ListViewNoScroll listView;
    private TextView urlText;
    private Button sureButton;
    private Button cancelButton;
    AddressAdapter adapter;

    /**
     * Both fields stay null until a row is tapped; confirm refuses to save while selectedUrl is
     * empty.
     */
    public String selectedUrl;
    public String selectedYunqiUrl;

    /**
     * May be null; onClick checks it before calling unregisterSensor.
     */
    private AddressShakeController shakeController;

    public AddressShakeDialog(Context context, AddressShakeController shakeController) {
        super(context, android.R.style.Theme);
        this.setTitle("调试地址设置");
        this.shakeController = shakeController;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_address_shake);
        initViews();
    }

    private void initViews() {
        listView = (ListViewNoScroll) findViewById(R.id.listview);
        urlText = (TextView) findViewById(R.id.tv_cur_url);
        sureButton = (Button) findViewById(R.id.btn_sure);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        // The list is loaded before updateUrlText runs, but no row is selected yet, so only the
        // active address is shown at first.
        loadAddressList();
        updateUrlText();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter directly; the two addresses of the tapped entry
                // are copied together.
                selectedUrl = adapter.getItem(position).url;
                selectedYunqiUrl = adapter.getItem(position).yunqiUrl;
                updateUrlText();
            }
        });


        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_sure) {
            // Nothing is written when no row is selected; only a toast is shown.
            if (TextUtils.isEmpty(selectedUrl)) {
                ToastUtils.show(getContext(), "请先选择调试地址！");
            } else {
                // Both preference keys are written together, so the main and yunqi addresses stay
                // a matched pair.
                Pref.putString("server_debug_address", selectedUrl, getContext());
                Pref.putString("server_debug_address_yunqi", selectedYunqiUrl, getContext());
                ToastUtils.show(getContext(), "设置调试地址成功！");
                // Ends the app's own process straight after saving.
                Process.killProcess(Process.myPid());
            }
        } else if (v.getId() == R.id.btn_cancel) {
            if (shakeController != null) {
                // Turns shake detection off in addition to closing the dialog.
                shakeController.unregisterSensor();
            }
            dismiss();
        }
    }



    /**
     * 添加默认的地址
     */
    private void loadAddressList() {
        List<AddressShake> list = new ArrayList<AddressShake>();
        // Labels come by index from a string array, so it needs at least five entries or names[4]
        // throws.
        String[] names = getContext().getResources().getStringArray(R.array.sever_http_names);
        list.add(new AddressShake(names[0],"http://dev.mall.example/","http://dev.partner.mall.example/"));
        list.add(new AddressShake(names[1],"http://test.events.mall.example/","http://test.partner-events.mall.example/"));
        list.add(new AddressShake(names[2],"http://test.events.master.mall.example/","http://test.partner-events.master.mall.example/"));
        list.add(new AddressShake(names[3],"http://yf.master.mall.example/","http://yf.master.partner.mall.example/"));
        list.add(new AddressShake(names[4],"http://api.mall.example/","http://api.partner.mall.example/"));
        showAddresses(list);
    }


    /**
     * Always shows EcoHttpServer.activeBaseUrl. Once a row is selected, the selected address and
     * the restart hint are added below it.
     */
    final void updateUrlText(){
        urlText.setText("当前调试地址:" + EcoHttpServer.activeBaseUrl);
        if (!TextUtils.isEmpty(selectedUrl)) {
            urlText.append("\n选中地址:" + selectedUrl);
        }
        if (!TextUtils.isEmpty(selectedUrl)) {
            urlText.append("\n 点击确定，退出App，重启进程生效。点击取消，关闭本功能。");
        }
    }


    private void showAddresses(List<AddressShake> list) {
        if (list == null) {
            return;
        }
        // The adapter is created and attached only once.
        if (adapter == null) {
            adapter = new AddressAdapter(getContext());
            listView.setAdapter(adapter);
        }
        // The list is cleared before adding, so repeated calls replace the entries instead of
        // duplicating them.
        adapter.clear();
        adapter.addAll(list);
    }

    class AddressShake {
        public String name;
        public String url;
        public String yunqiUrl;
        public AddressShake() {

        }

        public AddressShake(String name,String url, String yunqiUrl) {
            this.name = name;
            this.url = url;
            this.yunqiUrl = yunqiUrl;
        }
    }


    class AddressAdapter extends ArrayAdapter<AddressShake> {


        public AddressAdapter(Context context) {
            // The resource id is 0 because getView inflates its own row layout.
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new view and holder are made only when there is nothing to
            // reuse; otherwise the holder stored in the tag is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getContext(), R.layout.item_address_shake, null);

                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                holder.urlView = (TextView) convertView.findViewById(R.id.tv_url);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameView.setText(StringUtils.safeString(getItem(position).name));
            holder.urlView.setText(StringUtils.safeString(getItem(position).url));
            return convertView;
        }

        private class ViewHolder {
            TextView nameView;
            TextView urlView;
        }

    }

}
