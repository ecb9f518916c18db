/*
 * A debug dialog that lets a tester pick a server environment from a fixed table and save that
 * environment's set of base addresses to shared preferences, then ends the process so the new
 * addresses take effect on the next start. onCreate inflates the layout and calls initViews, which
 * fills the list, wires every listener and labels the account buttons. Tapping a row copies that
 * row's URLs into the dialog's fields, and the confirm button writes those fields under fixed keys
 * before killing the process one second later. The same screen also holds frame-rate monitoring
 * toggles, account login buttons and a JSBridge test page launcher.
 */
package com.oblatia.ecobase.http;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.oblatia.ecobase.R;
import com.oblatia.ecobase.manager.EcoTbUserManager;
import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.ecobase.proxy.model.TaeWebProxyDo;
import com.oblatia.ecobase.utils.AppUtils;
import com.oblatia.ecobase.utils.EcoActivityCtrl;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.SMFrameCallback;
import com.oblatia.ecobase.view.ListViewNoScroll;
import com.oblatia.framework.common.App;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Selection state lives in the fields below between a row tap (or the custom button) and the
 * confirm button; nothing is persisted until confirm is pressed.
 */
public class AddressShakeDialog extends Dialog implements View.OnClickListener {
    /**
     * Primary API address for the running app variant; while it is null or empty, confirm refuses
     * to save and shows a toast instead.
     */
    public String selectedUrl;
    public String yunqiUrl;     // 云奇地址
    private String youbiUrl;    // 优币地址
    /**
     * Filled only by a row tap; if the tester uses the custom button without tapping a row, this
     * and the fields below stay null and confirm stores null for them.
     */
    private String coinApiUrl;
    private String nicenterUrl;
    private String liveUrl;    // 直播
    private String liveCommonUrl; //直播通用接口地址
    private String adCommonUrl; // 广告通用地址
    private String alarmUrl; // 告警地址
    private String oblatiaBizUrl; // 美柚业务接口地址
    private AddressAdapter adapter;
    private ListViewNoScroll listView;
    private TextView curUrlText;
    private EditText customUrlEdit;
    private Button customButton, sureButton, cancelButton;
    private Button frameStartButton, frameStopButton;
    private Button tbUserButton, meetUserButton;//淘宝登录登出和美柚账号
    private Button jsBridgeButton,crashButton;
    /**
     * May be null; it is used only by the cancel button, to unregister its sensor before
     * dismissing.
     */
    private AddressShakeController controller;

    /**
     * Uses the full-screen android.R.style.Theme; views are not available here, only after
     * onCreate inflates the layout.
     */
    public AddressShakeDialog(Context context, AddressShakeController controller) {
        super(context, android.R.style.Theme);
        setTitle("调试地址设置");
        this.controller = controller;
    }

    int crashIndex = 0;
    private void throwTestCrash(){
        throw new RuntimeException("crashserver 上报调试 index : "+crashIndex++);
    }
    /**
     * 调试地址列表：名称、优智家地址、云奇地址、精奇地址及各业务地址
     */
    private void loadAddressList() {
        // Rows are taken by index from R.array.sever_http_names, so that array needs at least six
        // entries or this throws ArrayIndexOutOfBoundsException; row order here is the order shown
        // in the list.
        List<AddressShake> addressList = new ArrayList<>();
        String[] shakeNames = getContext().getResources().getStringArray(R.array.sever_http_names);
        // The constructor takes name, yzjhd, yqhd and jqhd addresses in that order; the rest are
        // chained setters, each returning the same instance, and extraUrl is never set so it stays
        // null.
        addressList.add(new AddressShake(shakeNames[0], "https://dev.mall.example/", "https://dev-yqhd.mall.example/", "https://dev-jqhd.mall.example/")
                .setYoubiUrl("https://dev-youbi.mall.example/")
                .setCoinApiUrl("https://dev-coin-api.mall.example/")
                .setFhhdUrl("https://dev-fhhd.mall.example/")
                .setBicenterUrl("https://dev-bicenter.mall.example/")
                .setLiveUrl("https://dev-live.mall.example/")
                .setCommonUrl("https://dev-common.mall.example/")
                .setAdUrl("https://test-ad.adhub.example/")
                .setAlarmUrl(EcoHttpServer.testDdingServerAddress)
                .setDataUrl("https://test-data.adhub.example/")
        );
        addressList.add(new AddressShake(shakeNames[1], "https://test-yzjhd.mall.example/", "https://test-yqhd.mall.example/", "https://test-jqhd.mall.example/")
                .setYoubiUrl("https://test-youbi.mall.example/")
                .setCoinApiUrl("https://test-coin-api.mall.example/")
                .setFhhdUrl("https://test-fhhd.mall.example/")
                .setBicenterUrl("https://test-bicenter.mall.example/")
                .setLiveUrl("https://test-live.mall.example/")
                .setCommonUrl("https://test-m-common.mall.example/")
                .setAdUrl("https://test-ad.adhub.example/")
                .setAlarmUrl(EcoHttpServer.testDdingServerAddress)
                .setDataUrl("https://test-data.adhub.example/")
        );
        addressList.add(new AddressShake(shakeNames[2], "https://test-yzjhd.partner.example/", "https://test-yqhd.partner.example/", "https://test-jqhd.partner.example/")
                .setYoubiUrl("https://test-youbi.mall.example/")
                .setCoinApiUrl("https://test-coin-api.mall.example/")
                .setFhhdUrl("https://test-fhhd.partner.example/")
                .setBicenterUrl("https://test-bicenter.partner.example/")
                .setLiveUrl("https://test-live.mall.example/")
                .setCommonUrl("https://test-m-common.mall.example/")
                .setAdUrl("https://test-ad.adhub.example/")
                .setAlarmUrl(EcoHttpServer.testDdingServerAddress)
                .setDataUrl("https://test-data.adhub.example/")
        );
        addressList.add(new AddressShake(shakeNames[3], "https://test-m-yzjhd.mall.example/", "https://test-m-yqhd.mall.example/", "https://test-m-jqhd.mall.example/")
                .setYoubiUrl("https://test-m-youbi.mall.example/")
                .setCoinApiUrl("http://test-m-coin-api.mall.example/")
                .setFhhdUrl("https://test-m-fhhd.mall.example/")
                .setBicenterUrl("https://test-m-bicenter.mall.example/")
                .setLiveUrl("https://test-m-live.mall.example/")
                .setCommonUrl("https://test-m-common.mall.example/")
                .setAdUrl("https://test-ad.adhub.example/")
                .setAlarmUrl(EcoHttpServer.testDdingServerAddress)
                .setDataUrl("https://test-data.adhub.example/")
        );
        addressList.add(new AddressShake(shakeNames[4],
                "https://yf-yzjhd.mall.example/",
                "https://yf-yqhd.mall.example/",
                "https://yf-jqhd.mall.example/")
                .setYoubiUrl("https://yf-youbi.mall.example/")
                .setCoinApiUrl("https://yf-coin-api.mall.example/")
                .setFhhdUrl("https://yf-fhhd.mall.example/")
                .setBicenterUrl("https://yf-bicenter.mall.example/")
                .setLiveUrl("https://yf-live.mall.example/")
                .setCommonUrl("https://yf-common.mall.example/")
                .setAdUrl("https://yf-ad.adhub.example/")
                .setAlarmUrl(EcoHttpServer.testDdingServerAddress)
                .setDataUrl("https://test-data.adhub.example/")
        );
        // Last row differs from the five above in its alarm address, which uses
        // EcoHttpServer.alarmDefaultAddress instead of testDdingServerAddress.
        addressList.add(new AddressShake(shakeNames[5], "https://api.mall.example/", "https://yunqi.mall.example/", "https://jingqi.mall.example/")
                .setYoubiUrl("https://youbi.mall.example/")
                .setCoinApiUrl("https://coin-api.mall.example/")
                .setFhhdUrl("https://fanhuan.mall.example/")
                .setBicenterUrl("https://bicenter.mall.example/")
                .setLiveUrl("https://live.mall.example/")
                .setCommonUrl("https://common.mall.example/")
                .setAdUrl("https://ad.adhub.example/")
                .setAlarmUrl(EcoHttpServer.alarmDefaultAddress)
                .setDataUrl("https://data.adhub.example/")
        );
        // Goes through setAddressList, which touches listView, so this method must run after
        // listView is looked up.
        setAddressList(addressList);
    }

    /**
     * Looks up every view, then fills the list and text before wiring listeners; the lookups must
     * come first because the helpers called below use listView, curUrlText and customUrlEdit.
     */
    private void initViews() {
        listView = (ListViewNoScroll) findViewById(R.id.listview);
        curUrlText = (TextView) findViewById(R.id.tv_cur_url);
        customUrlEdit = (EditText) findViewById(R.id.et_custom);
        customButton = (Button) findViewById(R.id.btn_custom);
        sureButton = (Button) findViewById(R.id.btn_sure);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        frameStartButton = (Button) findViewById(R.id.btn_frame_start);
        frameStopButton = (Button) findViewById(R.id.btn_frame_stop);
        jsBridgeButton = (Button) findViewById(R.id.btn_jsbridge_test);
        crashButton = (Button)findViewById(R.id.btn_crashserver);

        tbUserButton = (Button)findViewById(R.id.btn_tb_user);
        meetUserButton = (Button)findViewById(R.id.btn_meet_user);


        loadAddressList();
        refreshDebugInfo();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Null rows are ignored so a bad position leaves the previous selection untouched.
                AddressShake addressShake = adapter.getItem(position);
                if (addressShake == null) {
                    return;
                }
                if (App.isJqApp()) {//精奇
                    selectedUrl = addressShake.jqhdUrl;
                } else if (App.isRadioApp() || App.isRadioVariantApp()) {//云奇
                    selectedUrl = addressShake.yqhdUrl;
                } else if (App.f()) {
                    selectedUrl = addressShake.fhhdUrl;
                } else {//优智家
                    selectedUrl = addressShake.yzjhdUrl;
                }
                // Secondary addresses are copied for every variant, independent of which primary
                // URL was chosen above.
                yunqiUrl = addressShake.yqhdUrl;
                youbiUrl = addressShake.youbiUrl;
                coinApiUrl = addressShake.coinApiUrl;
                nicenterUrl = addressShake.bicenterUrl;
                liveUrl = addressShake.liveUrl;
                liveCommonUrl = addressShake.commonUrl;
                adCommonUrl = addressShake.adUrl;
                alarmUrl = addressShake.alarmUrl;
                oblatiaBizUrl = addressShake.dataUrl;
                // Redraws the status text so the new selection appears immediately.
                refreshDebugInfo();
            }
        });
        customButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        frameStartButton.setOnClickListener(this);
        frameStopButton.setOnClickListener(this);
        jsBridgeButton.setOnClickListener(this);
        crashButton.setOnClickListener(this);
        tbUserButton.setOnClickListener(this);
        meetUserButton.setOnClickListener(this);

        // Labels are decided once here from the current login state; the click handlers dismiss
        // the dialog instead of relabeling.
        String tbUserBtnName = "淘宝登录";
        if (EcoTbUserManager.getInstance().isTbLogin()){
            //已登录
            tbUserBtnName = "淘宝登出";
        }
        String meetUserBtnName = "羊毛登录";
        if (EcoUserManager.getInstance().isLogin()){
            meetUserBtnName = "美柚账号";
        }
        tbUserButton.setText(tbUserBtnName);
        meetUserButton.setText(meetUserBtnName);
        // When EcoUserManager reports a logged-in user the button is made non-clickable.
        meetUserButton.setClickable(!EcoUserManager.getInstance().isLogin());

    }

    /**
     * Rebuilds the status text from scratch: setText clears the previous content, then each append
     * adds a section. The first line shows EcoHttpServer.apiServerAddress, the address in use now,
     * not the pending selection; the + "" turns a null address into the text null instead of
     * passing null.
     */
    private void refreshDebugInfo() {
        customUrlEdit.setHint(EcoHttpServer.apiServerAddress + "");
        curUrlText.setText("当前调试地址:" + EcoHttpServer.apiServerAddress);
        curUrlText.append("\n可编辑自定义地址,按'自定义'按钮确认使用自定义地址.备注:如使用自定义地址孕期地址默认使用:https://test-m-yqhd.mall.example/");
        // The selection block appears only after a row tap or custom entry; its closing message
        // depends on whether AppUtils.isOblatiaJie() or App.isYzjApp() is true.
        if (!TextUtils.isEmpty(selectedUrl)) {
            curUrlText.append("\n\n当前选中地址:" + selectedUrl);
            if (AppUtils.isOblatiaJie() || App.isYzjApp()) {
                curUrlText.append("\n \u70b9\u51fb\u786e\u5b9a\uff0c\u9000\u51faApp\uff0c\u91cd\u542f\u8fdb\u7a0b\u751f\u6548\u3002\u70b9\u51fb\u53d6\u6d88\uff0c\u5173\u95ed\u672c\u529f\u80fd\u3002");
            } else {
                curUrlText.append("\n \u70b9\u51fb\u786e\u5b9a\uff0c\u7b49\u5f85App\u81ea\u52a8\u91cd\u542f\u751f\u6548\u3002\u70b9\u51fb\u53d6\u6d88\uff0c\u5173\u95ed\u672c\u529f\u80fd\u3002");
            }
        }
        curUrlText.append("\n******************************");
        curUrlText.append("\n打包时间:2025/12/24_15:21   BUILD_TYPE = release");
        // Reports the environment display name and debug flag read from ConfigManager for this
        // context.
        curUrlText.append("\n包状态 env: " + ConfigManager.getInstance(getContext()).getEnvironment().getShowName()+"  debug = "+ConfigManager.getInstance(getContext()).isDebug());
    }

    /**
     * A null list is ignored; the adapter is created and attached on the first call only, and
     * every call clears it and adds the new rows, so repeated calls replace rather than append.
     */
    private void setAddressList(List<AddressShake> addressShakeList) {
        if (addressShakeList == null) {
            return;
        }
        if (adapter == null) {
            adapter = new AddressAdapter(getContext());
            listView.setAdapter(adapter);
        }
        adapter.clear();
        adapter.addAll(addressShakeList);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_sure) {// 确定
            Context appContext = QuavolixFramework.getContext();
            // Uses the application context from QuavolixFramework for toasts so they do not depend
            // on this dialog's window.
            if (TextUtils.isEmpty(selectedUrl)) {
                ToastUtils.showToast(appContext, "请先选择调试地址！");
                return;
            }
            // Each field is stored under its own fixed key, which readers of these preferences
            // must match exactly; fields never filled are stored as null.
            EcoSPHepler.getShareInstance().putString("server_debug_address", selectedUrl);
            EcoSPHepler.getShareInstance().putString("server_debug_address_yunqi", yunqiUrl);
            EcoSPHepler.getShareInstance().putString("server_debug_address_youbi", youbiUrl);
            EcoSPHepler.getShareInstance().putString("server_debug_address_coin", coinApiUrl);
            EcoSPHepler.getShareInstance().putString("server_debug_address_nicenter", nicenterUrl);
            EcoSPHepler.getShareInstance().putString("server_debug_address_live", liveUrl);
            EcoSPHepler.getShareInstance().putString("server_debug_address_live_common", liveCommonUrl);
            EcoSPHepler.getShareInstance().putString("server_debug_address_ad_common", adCommonUrl);
            EcoSPHepler.getShareInstance().putString("server_debug_address_alarm", alarmUrl);
            EcoSPHepler.getShareInstance().putString("server_debug_address_oblatia_biz", oblatiaBizUrl);

            ToastUtils.showToast(appContext, "设置调试地址成功！");
            // Blocks a second tap from saving again during the delay before the process ends.
            sureButton.setClickable(false);
            // The one-second delay lets the success toast appear; killProcess then ends this
            // process, and the saved addresses are only read back when it starts again.
            sureButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    android.os.Process.killProcess(android.os.Process.myPid()); // 退出应用，重启进程后生效
                }
            }, 1000);
        } else if (v.getId() == R.id.btn_cancel) {// 取消
            if (controller != null) {
                controller.unregisterSensor();
            }
            this.dismiss();
        } else if (v.getId() == R.id.btn_custom) {// 自定义地址
            String customUrl = customUrlEdit.getText().toString();
            if (TextUtils.isEmpty(customUrl)) {
                ToastUtils.showToast(getContext(), "请输入自定义地址");
                return;
            }
            if (!customUrl.startsWith("http")) {
                customUrl = "http://" + customUrl;
                customUrlEdit.setText(customUrl);
            }
            if (!customUrl.endsWith("/")) {
                // Reads the edit text again, which already holds the prefixed value because
                // setText ran just above, so both steps combine.
                customUrl = customUrlEdit.getText().toString() + "/";
                customUrlEdit.setText(customUrl);
            }
            selectedUrl = customUrl;
            // The custom path replaces only the primary and yunqi addresses, the latter with the
            // fixed test address named in the hint text; other fields keep the last tapped row's
            // values, or null.
            yunqiUrl = "https://test-m-yqhd.mall.example/";
            refreshDebugInfo();
        }else if (v.getId() == frameStartButton.getId()) {// 开始帧率监控FPS
            // These branches compare against the buttons' own ids, which match the R.id values
            // used by the branches above.
            SMFrameCallback.getInstance().start();
        }else if (v.getId() == frameStopButton.getId()) {// 取消帧率监控FPS
            SMFrameCallback.getInstance().stop();
        } else if (v.getId() == tbUserButton.getId()){//淘宝用户登录登出
            // Toggles the EcoTbUserManager session with no callback, then dismisses so the label
            // is not left stale.
            if (EcoTbUserManager.getInstance().isTbLogin()){
                //已登录-登出
                EcoTbUserManager.getInstance().logout(getContext(), null);
            }else{
                EcoTbUserManager.getInstance().login(getContext(), null);
            }
            //刷新dialog显示
            dismiss();
        } else if (v.getId() == meetUserButton.getId()){
            // Only dismisses; the button is non-clickable while EcoUserManager reports a login.
            dismiss();
        } else if (v.getId() == jsBridgeButton.getId()){//JSBridge方法测试画面
            // Builds the proxy payload carrying only the test page URL.
            TaeWebProxyDo twpd = new TaeWebProxyDo();
            twpd.url = "https://test-yzj-images.mall.example/sheep/sdk-test.html";
            // Opens the JSBridge test page through the "/ebweb" route, using the application
            // context from QuavolixFramework.getContext().
            EcoActivityCtrl.getInstance().openProxy(QuavolixFramework.getContext(), "/ebweb" , twpd);
        }else if (v.getId() == crashButton.getId()){



        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initViews, whose findViewById calls need the inflated
        // layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_address_shake);
        initViews();
    }

    /**
     * Passes resource id 0 to ArrayAdapter because getView below inflates item_address_shake
     * itself and never uses the default text view.
     */
    private class AddressAdapter extends ArrayAdapter<AddressShake> {

        public AddressAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Reuses recycled rows: a new row inflates the layout once and stores its TextViews in
            // a tag, while a recycled row only fetches that tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getContext(), R.layout.item_address_shake, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                holder.urlView = (TextView) convertView.findViewById(R.id.tv_url);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // nullToEmpty keeps rows with missing names or URLs showing blank text.
            holder.nameView.setText(StringUtils.nullToEmpty(getItem(position).name));
            // Same variant order as the row click handler, so the URL displayed is the one a tap
            // will select.
            if (App.isJqApp()) {//精奇
                holder.urlView.setText(StringUtils.nullToEmpty(getItem(position).jqhdUrl));
            } else if (App.isRadioApp() || App.isRadioVariantApp()) {//云奇
                holder.urlView.setText(StringUtils.nullToEmpty(getItem(position).yqhdUrl));
            } else if (App.f()) {
                holder.urlView.setText(StringUtils.nullToEmpty(getItem(position).fhhdUrl));
            } else {//优智家
                holder.urlView.setText(StringUtils.nullToEmpty(getItem(position).yzjhdUrl));
            }
            return convertView;
        }

        private class ViewHolder {
            TextView nameView;
            TextView urlView;
        }
    }

    /**
     * Plain holder for one environment's addresses, built with the four-argument constructor plus
     * chained setters that each return this.
     */
    public static class AddressShake {
        public String name;
        public String yzjhdUrl; // yzj
        public String yqhdUrl;  // 云奇
        public String jqhdUrl;  //精奇
        public String youbiUrl;  //优币
        public String coinApiUrl;
        public String fhhdUrl;
        public String bicenterUrl;
        public String liveUrl;//直播
        public String commonUrl;
        public String adUrl;
        public String alarmUrl;
        public String dataUrl;
        /**
         * 其他地址
         */
        public String extraUrl;

        public AddressShake() {
        }

        public AddressShake setAdUrl(String adUrl) {
            this.adUrl = adUrl;
            return this;
        }

        public AddressShake setAlarmUrl(String alarmUrl) {
            this.alarmUrl = alarmUrl;
            return this;
        }

        public AddressShake setBicenterUrl(String bicenterUrl){
            this.bicenterUrl = bicenterUrl;
            return this;
        }

        public AddressShake setCoinApiUrl(String coinApiUrl) {
             this.coinApiUrl = coinApiUrl;
             return this;
        }

        public AddressShake setFhhdUrl(String fhhdUrl) {
            this.fhhdUrl = fhhdUrl;
            return this;
        }

        public AddressShake setCommonUrl(String commonUrl) {
            this.commonUrl = commonUrl;
            return this;
        }

        public AddressShake setLiveUrl(String liveUrl) {
            this.liveUrl = liveUrl;
            return this;
        }

        public AddressShake setDataUrl(String dataUrl) {
            this.dataUrl = dataUrl;
            return this;
        }

        public AddressShake setExtraUrl(String extraUrl) {
            this.extraUrl = extraUrl;
            return this;
        }

        public AddressShake setYoubiUrl(String youbiUrl) {
            this.youbiUrl = youbiUrl;
            return this;
        }

        /**
         * Sets only the name and the three variant primary addresses; all other fields stay null
         * until their setter is called.
         */
        public AddressShake(String name, String yzjhdUrl, String yqhdUrl, String jqhdUrl) {
            this.name = name;
            this.yzjhdUrl = yzjhdUrl;
            this.yqhdUrl = yqhdUrl;
            this.jqhdUrl = jqhdUrl;
        }
    }
}
