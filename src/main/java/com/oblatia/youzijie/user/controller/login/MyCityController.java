/*
 * Supplies city lists for selection and a profile-refresh signal, reporting each through the
 * default EventBus. loadDefaultCities runs a task that loads cities from MyCityManager, keeps a
 * copy in cityList and posts them. searchCities runs a task that asks MyCityManager to filter that
 * stored list by keyword. Because the two share cityList, a search sees the loaded cities only
 * after a load task has stored them, and before any load the field is null and is handed to the
 * manager as it is. notifyProfileUpdated posts an empty event directly.
 */
package com.oblatia.youzijie.user.controller.login;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.youzijie.user.controller.PsUserController;
import com.oblatia.youzijie.user.data.MyCityDO;
import com.oblatia.youzijie.user.manager.my.MyCityManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class MyCityController extends PsUserController {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Inject
    MyCityManager myCityManager;

    /**
     * Written only by the load task and read by the search task.
     */
    private List<MyCityDO> cityList;

    @Inject
    public MyCityController(){

    }

    public void notifyProfileUpdated() {
        // If a patch redirect supports this call, PatchProxy handles it instead; the other methods
        // here use the same guard.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 814)){
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 814);

        }else {
            UpdateMyProfileActivityEvent event = new UpdateMyProfileActivityEvent();
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Carries no data, since the event type alone is the signal to subscribers.
     */
    public class UpdateMyProfileActivityEvent {

        public UpdateMyProfileActivityEvent() {

        }
    }

    /**
     * 获取默认城市列表
     */
    public void loadDefaultCities() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 815)){
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 815);

        }else {
            submitTask("get-default-city", new Runnable() {
                @Override
                public void run() {
                    // 初始化添加默认城市
                    List<MyCityDO> list = myCityManager.loadCities();
                    // Each load replaces cityList with a new empty list, so the size check below
                    // passes and the field ends up holding exactly the cities from this load.
                    cityList = new ArrayList<>();
                    if (cityList.size() <= 0) {
                        cityList.addAll(list);
                    }
                    // The event carries the manager's list, while cityList is a separate list with
                    // the same entries.
                    GetDefaultCityListEvent event = new GetDefaultCityListEvent(list);
                    EventBus.getDefault().post(event);
                }
            });
        }
    }

    public void searchCities(final String keyword) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{keyword}, this, changeQuickRedirect, false, 816)){
            PatchProxy.accessDispatchVoid(new Object[]{keyword}, this, changeQuickRedirect, false, 816);

        }else {
            submitTask("filter-search-city-data", new Runnable() {
                @Override
                public void run() {
                    // keyword is passed unchanged, so how it matches is decided by the manager,
                    // and the filtered list is posted as is.
                    List<MyCityDO> list = myCityManager.searchCities(keyword, cityList);
                    GetFillSearchCityDataEvent event = new GetFillSearchCityDataEvent(list);
                    EventBus.getDefault().post(event);
                }
            });
        }
    }

    public class GetDefaultCityListEvent{
        public List<MyCityDO> cities;
        public GetDefaultCityListEvent(List<MyCityDO> cities){
            this.cities = cities;
        }
    }

    public class GetFillSearchCityDataEvent{
        public List<MyCityDO> cities;
        public GetFillSearchCityDataEvent(List<MyCityDO> cities){
            this.cities = cities;
        }
    }

}
