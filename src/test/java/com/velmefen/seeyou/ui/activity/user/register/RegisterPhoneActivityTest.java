package com.velmefen.seeyou.ui.activity.user.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatia.testsupport.Screens;
import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.ui.activity.user.countrycode.CountryCodeActivity;
import com.velmefen.seeyou.ui.activity.user.countrycode.MyCountryCodeModel;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Signing up by phone on a phone-sized screen: the country card opens the country list (assets/country_code.json),
 * which shows its rows and letter index, and the chosen code shows on the form; a dial code typed with its plus finds
 * its country.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterPhoneActivityTest {

    @Test
    @Config(qualifiers = Screens.PHONE)
    public void choosingACountrySetsTheCode() throws Exception {
        RegisterPhoneActivity register = Robolectric.buildActivity(RegisterPhoneActivity.class).setup().get();
        Screens.assertInsideWindow("the country card", register.findViewById(R.id.edit_rl_card));
        Screens.assertInsideWindow("the phone field", register.findViewById(R.id.ed_phone_code));
        register.findViewById(R.id.edit_rl_card).performClick();
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(CountryCodeActivity.class.getName(), next.getComponent().getClassName());

        CountryCodeActivity countries = Robolectric.buildActivity(CountryCodeActivity.class, next).setup().get();
        ListView list = (ListView) countries.findViewById(R.id.listview);
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Screens.assertInsideWindow("the first country", list.getChildAt(0));
        Screens.assertInsideWindow("the letter index", countries.findViewById(R.id.myview));
        int hongKong = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("香港".equals(((MyCountryCodeModel) list.getAdapter().getItem(i)).country_code_zh_name)) {
                hongKong = i;
            }
        }
        list.performItemClick(null, hongKong, hongKong);
        assertTrue(countries.isFinishing());
        assertEquals("香港(+852)", ((TextView) register.findViewById(R.id.tv_country_code)).getText().toString());
    }

    @Test
    @Config(qualifiers = Screens.PHONE)
    public void aDialCodeWithItsPlusFindsTheCountry() throws Exception {
        CountryCodeActivity countries = Robolectric.buildActivity(CountryCodeActivity.class).setup().get();
        ListView list = (ListView) countries.findViewById(R.id.listview);
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ((EditText) countries.findViewById(R.id.search_et_search)).setText("+86");
        for (int i = 0; i < 100 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("中国", ((MyCountryCodeModel) list.getAdapter().getItem(0)).country_code_zh_name);
    }
}
