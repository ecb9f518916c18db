/*
 * Hosts the payment-success fragment. start builds an explicit intent carrying order extras and
 * launches it in a new task. onCreate adds the fragment to R.id.container only when the fragment
 * manager does not already hold one under the fragment's tag.
 */
package com.oblatia.eco_youpin.ui.order.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.oblatia.eco_youpin.R;
import com.oblatia.eco_youpin_base.base.EcoYouPinBaseActivity;

public class PaySuccessActivity extends EcoYouPinBaseActivity {

    /**
     * Extra keys that start writes into the launch intent.
     */
    public static final String KEY_PHONE_NUM = "phone_number";
    public static final String KEY_USER_NAME = "recipient";
    public static final String KEY_ADDRESS = "address";
    public static final String KEY_DETAIL = "detail";
    public static final String KEY_ORDER_ID = "order_id";
    public static final String KEY_PAY_AMOUNT = "payment_amount";    //实付款

    /**
     * The new-task flag is added to the launch intent.
     */
    public static void start(Activity context, long orderId, String userName, String phoneNum, String shippingAddress,
                             String amount) {
        Intent intent = new Intent();
        intent.setClass(context, PaySuccessActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_ORDER_ID, orderId);
        intent.putExtra(KEY_USER_NAME, userName);
        intent.putExtra(KEY_PHONE_NUM, phoneNum);
        intent.putExtra(KEY_DETAIL, shippingAddress);
        intent.putExtra(KEY_PAY_AMOUNT, amount);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place while the base onCreate runs.
        setCustomLayout(true);
        super.onCreate(savedInstanceState);
        initView();

    }

    private void initView() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Bundle bundle = new Bundle();

        // After recreation the fragment manager restores the fragment itself; looking it up by tag
        // stops a second copy from being added.
        EcoYouPinPaySuccessFragment fragment = (EcoYouPinPaySuccessFragment) fm.findFragmentByTag(EcoYouPinPaySuccessFragment.TAG);
        if (fragment == null) {
            fragment = EcoYouPinPaySuccessFragment.newInstance(bundle);
            ft.add(R.id.container, fragment, EcoYouPinPaySuccessFragment.TAG);
            // Allowing state loss avoids the exception a normal commit throws once state has been
            // saved.
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_eco_you_pin_pay_success;
    }
}
