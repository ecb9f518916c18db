/*
 * Loads and filters country calling-code entries through tasks handed to submitTask, and reports
 * results and user selections to subscribers on the default EventBus. loadCountryCodes and
 * searchCountryCodes each ask CountryCodeManager for a list and post a LoadCountryCodeDataEvent,
 * whose isSearch flag lets subscribers tell a full load from filtered results. searchCountryCodes
 * filters whatever the public countryCodes list holds when its task runs, so that list must be
 * filled before a search can return entries. selectCountryCode posts its event directly, with no
 * task.
 */
package com.oblatia.youzijie.user.controller.login;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.youzijie.user.controller.PsUserController;
import com.oblatia.youzijie.user.data.MyCountryCodeDO;
import com.oblatia.youzijie.user.manager.login.CountryCodeManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class CountryCodeController extends PsUserController {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Inject
    CountryCodeManager mCountryCodeManager;

    /**
     * The search task reads this field when it runs, not when searchCountryCodes is called, so
     * changes made in between are seen by the filter.
     */
    public List<MyCountryCodeDO> countryCodes = new ArrayList<>();

    public void loadCountryCodes(final Context context) {
        // When a patch redirect is set and PatchProxy reports support for this call, the call is
        // forwarded to PatchProxy with the same arguments and the body is skipped; every method in
        // this class opens with the same guard.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 807)){
            PatchProxy.accessDispatchVoid(new Object[]{context}, this, changeQuickRedirect, false, 807);

        }else {
            submitTask("rd-country-code", new Runnable() {
                @Override
                public void run() {
                    List<MyCountryCodeDO> list = mCountryCodeManager.loadCountryCodes(context);
                    // isSearch false marks a full load, so subscribers can keep it apart from the
                    // filtered lists that searchCountryCodes posts.
                    EventBus.getDefault().post(new LoadCountryCodeDataEvent(list, false));
                }
            });
        }
    }

    /**
     * A non-static inner class, so each instance belongs to a controller instance; the code and
     * name reach subscribers exactly as passed, with no check for null or empty values.
     */
    public class CountryCodeSelectedEvent {
        public String countryName;//国家名称

        public String countryCode;//国家代码

        public CountryCodeSelectedEvent(String countryCode, String countryName) {
            this.countryCode = countryCode;
            this.countryName = countryName;
        }
    }

    /**
     * keyword and isSearch go unchanged to filterCountryCodes along with countryCodes, but the
     * posted event is always marked isSearch true, whatever the isSearch argument was.
     */
    public void searchCountryCodes(final String keyword, final boolean isSearch) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{keyword,isSearch}, this, changeQuickRedirect, false, 808)){
            PatchProxy.accessDispatchVoid(new Object[]{keyword,isSearch}, this, changeQuickRedirect, false, 808);

        }else {
            submitTask("rd-country-search", new Runnable() {
                @Override
                public void run() {
                    List<MyCountryCodeDO> list = mCountryCodeManager.filterCountryCodes(keyword, countryCodes, isSearch);
                    EventBus.getDefault().post(new LoadCountryCodeDataEvent(list, true));
                }
            });
        }
    }

    public void selectCountryCode(String countryCode, String countryName) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{countryCode,countryName}, this, changeQuickRedirect, false, 809)){
            PatchProxy.accessDispatchVoid(new Object[]{countryCode,countryName}, this, changeQuickRedirect, false, 809);

        }else {
            CountryCodeSelectedEvent event = new CountryCodeSelectedEvent(countryCode, countryName);
            EventBus.getDefault().post(event);
        }
    }

    public static class UpdateCountryCodeEvent {
        public String countryCode;

        public int status;

        public UpdateCountryCodeEvent(String countryCode, int status) {
            this.countryCode = countryCode;
            this.status = status;
        }
    }

    public static class LoadCountryCodeDataEvent {
        public List<MyCountryCodeDO> countryCodes;

        public boolean isSearch = false;//是否包含检索数据

        public LoadCountryCodeDataEvent(List<MyCountryCodeDO> countryCodes, boolean isSearch) {
            this.countryCodes = countryCodes;
            this.isSearch = isSearch;
        }
    }
}
