package com.oblatia.ecomain.ui.sale;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.oblatia.app.common.util.StringUtil;
import com.oblatia.ecobase.model.SaleChannelTypeDo;
import com.oblatia.ecobase.ui.EcoBaseActivity;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecomain.R;
import com.oblatia.framework.ui.utils.ProtocolUtil;
import com.oblatia.sdk.core.LogUtils;

public class SaleChannelActivity extends EcoBaseActivity  {

    SaleChannelTypeDo channelType;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_sale_home;
    }

    /**
     * Starts the activity itself and returns the intent it used. CLEAR_TOP brings back an existing
     * instance instead of stacking another one. NEW_TASK lets a non-activity context start it.
     */
    public static Intent getJumpIntent(Context context, Bundle bundle) {
        Intent intent = new Intent(context, SaleChannelActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
        return intent;
    }

    public static Intent getJumpBrandIntent(Context context) {
        Bundle bundle = new Bundle();
        // parseChannelIntent stores this call path in redirect_url.
        bundle.putString("uri-call-path","/brand");
        return getJumpIntent(context,bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        // Must run before initTitle and addChannelFragment, because both read channelType.
        channelType = parseChannelIntent(getIntent());
        initTitle();
        addChannelFragment(getIntent().getExtras());
    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        String title = channelType.name;
        if(TextUtils.isEmpty(title)){
            title = getResources().getString(R.string.eco_default_title);
        }
        titleBarCommon.setRightButtonRes(-1);
        titleBarCommon.setTitle(title);
        titleBarCommon.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
	/**
	 * Never returns null. With no extras, or after an exception, the fields set so far keep their
	 * values and the rest stay at their defaults. Protocol bundles carry channel_id as a string,
	 * so an id that is not a long leaves id unset, and the later fields are still read. Plain
	 * bundles fall back to 0.
	 */
	private SaleChannelTypeDo parseChannelIntent(Intent intent){
		SaleChannelTypeDo channelTypeDo = new SaleChannelTypeDo();
        Bundle bundle =  intent.getExtras();
        if(bundle!=null){
            try{
                if ( ProtocolUtil.hasUriCallParam(bundle)) {

                    String id = EcoStringUtils.getProtocolString("channel_id", bundle);
                    if (StringUtil.isNumeric(id)) {
                        try {
                            channelTypeDo.id = Long.valueOf(id);
                        } catch (NumberFormatException e) {
                            LogUtils.logException("Exception", e);
                        }
                    }
                    channelTypeDo.name = EcoStringUtils.getProtocolString("channel_name",bundle);
                }else{
                    channelTypeDo.id = bundle.getLong("channel_id",0);
                    channelTypeDo.name = bundle.getString("channel_name");
                }
                String redirect_url = bundle.getString("uri-call-path", "");
                channelTypeDo.redirect_url = redirect_url;
                // Only these two call paths mark the channel as a sign-in channel.
                if("/sale/sign".equals(redirect_url)
                        ||"/sale/autosign".equals(redirect_url))
                    channelTypeDo.isSign = true;
            }catch (Exception e){
                LogUtils.logException("Exception", e);
            }
        }
           return   channelTypeDo;
	}

    /**
     * 添加频道页面
     */
    private void addChannelFragment(Bundle args) {
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        // The fragment always gets a non-null args bundle.
        if (args == null) {
            args = new Bundle();
        }
		EcoBaseFragment layoutSaleChannelFragment = SaleChannelFragment.newModelInstance(channelType);
        layoutSaleChannelFragment.setArgs(args);
        trans.replace(R.id.container, layoutSaleChannelFragment);
        // Replaces a page restored after recreation, which has lost its channel. The change still
        // goes through if state was already saved, but it can then be lost on restore.
        trans.commitAllowingStateLoss();
    }

}
