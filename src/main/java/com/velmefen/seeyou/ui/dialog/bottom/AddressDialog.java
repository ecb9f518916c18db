/*
 * Shows a bottom-sheet dialog with three cascading wheels for province, city and district, filled
 * from AddressController. initData stores the starting ids, and loadAddressData fills parallel
 * full-name, short-name and id arrays level by level, each level queried with the id resolved at
 * the level above. initView expects those arrays to be loaded, and binds them to the wheels. While
 * a wheel moves, its change listener keeps the selected id and name current. When a wheel stops,
 * its scroll handler reloads the levels below it starting from their first entry, rebinds those
 * wheels and reports through onAddressChanged. The two buttons and cancel report the final
 * selection through onAddressSelected, with change true only for the confirm button.
 */
package com.velmefen.seeyou.ui.dialog.bottom;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.controller.AddressController;
import com.oblatia.framework.ui.model.AddressModel;
import com.oblatia.framework.ui.widgets.wheel.BaseBottomDialog;
import com.oblatia.framework.ui.widgets.wheel.WheelView;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class AddressDialog extends BaseBottomDialog {
    private String TAG = "AddressDialog";
    /**
     * Static, so every AddressDialog instance shares these three ids: initData, the loaders and
     * the change listeners of any open dialog all overwrite the same values.
     */
    private static int provinceId;
    private static int cityId;
    private static int districtId;
    // 省名字数组
    private String[] provinceNames;
    // 市名字数组
    private String[] cityNames;
    // 区名字数组
    private String[] districtNames;
    // 截断后的省名字数组
    private String[] provinceShortNames;
    // 截断后的市名字数组
    private String[] cityShortNames;
    // 截断后的区名字数组
    private String[] districtShortNames;
    // 省ID数组
    private int[] provinceIds;
    // 市ID数组
    private int[] cityIds;
    // 区ID数组
    private int[] districtIds;
    // 选择省份名称
    private String provinceName;
    // 选择地市名称
    private String cityName;
    // 选择区域名称
    private String districtName;
    // 选择省份index
    private int provinceIndex;
    // 选择地市index
    private int cityIndex;
    // 选择区域index
    private int districtIndex;
    // 已添加变化监听的市滚轮
    private WheelView cityListenedWheel;
    // 已添加变化监听的区滚轮
    private WheelView districtListenedWheel;

    /**
     * The ids go to the base class in the same order that initData reads from objects[0] to
     * objects[2].
     */
    public AddressDialog(Activity activity, int provinceId, int cityId, int districtId) {
        super(activity, provinceId, cityId, districtId);
    }

    /**
     * 选择地点
     *
     * @param provinceId 省
     * @param cityId     市
     * @param quId       区
     */
    public abstract void onAddressSelected(boolean change, int provinceId, int cityId, int quId, String provinceName, String cityName, String quName);

    /**
     * 地点回调
     *
     * @param provinceName 选中的省
     * @param cityName     选中的市
     * @param quName       选中的区
     */
    public abstract void onAddressChanged(String provinceName, String cityName, String quName);

    @Override
    public int getLayoutId() {
        return R.layout.dialog_address;
    }

    @Override
    public View getRootView() {
        return findViewById(R.id.rootView);
    }

    @Override
    public void initData(Object... objects) {
        // Unboxing the Integer casts makes a null argument throw NullPointerException here.
        provinceId = (Integer) objects[0];
        cityId = (Integer) objects[1];
        districtId = (Integer) objects[2];
        LogUtils.debug(TAG, "设置:" + provinceId + "->" + cityId + "->" + districtId);
        loadAddressData();
    }

    @Override
    public void initView(Object... objects) {
        // 返回
        findViewById(R.id.linearLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the current fields with change set to false; they already reflect any
                // wheel movement, not necessarily the ids the dialog opened with.
                onAddressSelected(false, provinceId, cityId, districtId, provinceName, cityName, districtName);
                dismissSafely();
            }
        });
        // 确定
        findViewById(R.id.linearRight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.debug(TAG, "返回结果:" + provinceName + "->" + cityName + "->" + districtName + "\n"
                        + provinceId + "->" + cityId + "->" + districtId);
                onAddressSelected(true, provinceId, cityId, districtId, provinceName, cityName, districtName);
                dismissSafely();
            }
        });

        // 选择省份
        final WheelView wheelSheng = (WheelView) findViewById(R.id.wheelSheng);
        // 选择市
        final WheelView wheelShi = (WheelView) findViewById(R.id.wheelShi);
        // 选择区
        final WheelView wheelQu = (WheelView) findViewById(R.id.wheelQu);
        wheelSheng.setCyclic(false);
        wheelShi.setCyclic(false);
        wheelQu.setCyclic(false);
        wheelSheng.setTextSize(22);
        wheelSheng.setTextDownSize(4);
        wheelShi.setTextSize(22);
        wheelShi.setTextDownSize(4);
        wheelQu.setTextSize(22);
        wheelQu.setTextDownSize(4);
        // 初始化数据
        setupProvinceWheel(wheelSheng, wheelShi, wheelQu);
        setupCityWheel(wheelShi, wheelQu);
        setupDistrictWheel(wheelQu);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling, for example by back press or outside touch, reports the same way as
                // the left button but does not call dismissSafely.
                onAddressSelected(false, provinceId, cityId, districtId, provinceName, cityName, districtName);
            }
        });
    }

    /**
     * 设置省适配器
     */
    private void setupProvinceWheel(WheelView wheelSheng, final WheelView wheelShi, final WheelView wheelQu) {
        try {
            LogUtils.debug(TAG, "设置省适配器：" + provinceNames.length + "-->");
            // The short names feed the wheel, while the listener reads provinceNames by the same
            // index, so positions in the two arrays must stay aligned.
            wheelSheng.setAdapter(provinceShortNames);
            wheelSheng.setCurrentItem(provinceIndex);
            wheelSheng.addChangingListener(new WheelView.OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    try {
                        LogUtils.debug(TAG, "resetWheelSheng addChangingListener-->");
                        // The arrays are read when the event fires, not when the listener was
                        // created; an index outside them is swallowed by the catch.
                        provinceId = provinceIds[newValue];
                        provinceName = provinceNames[newValue];
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            wheelSheng.setOnScrollListener(new WheelView.OnWheelScrollListener() {
                @Override
                public void onScrollingStarted(WheelView wheel) {
                    LogUtils.debug(TAG, "resetWheelSheng onScrollingStarted-->");
                }

                @Override
                public void onScrollingFinished(WheelView wheel) {
                    try {
                        LogUtils.debug(TAG, "resetWheelSheng onScrollingFinished-->");
                        // setDefault false moves both lower levels to their first entry: a new
                        // province with cities [A, B] selects A, then loads A's districts.
                        loadCities(false, provinceId);
                        // loadCities leaves at least one entry, either the real list or the empty
                        // placeholder with id -1, so index 0 normally exists.
                        if (cityIds.length > 0) {
                            loadDistricts(false, cityIds[0]);
                        } else {
                            loadDistricts(false, -1);
                        }
                        // Rebinding afterwards shows the new arrays at cityIndex and
                        // districtIndex, which the loads just reset to 0.
                        setupCityWheel(wheelShi, wheelQu);
                        setupDistrictWheel(wheelQu);
                        onAddressChanged(provinceName, cityName, districtName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupCityWheel(WheelView wheelShi, final WheelView wheelQu) {
        try {
            LogUtils.debug(TAG, "设置市适配器：" + cityNames.length);
            wheelShi.setAdapter(cityShortNames);
            wheelShi.setCurrentItem(cityIndex);
            // A city list of exactly two entries, "市" followed by an empty name, disables the city
            // wheel; every other list leaves it enabled.
            if (cityNames != null && cityNames.length == 2 &&
                    "市".equals(cityNames[0]) && "".equals(cityNames[1])) {
                wheelShi.setEnabled(false);
            } else {
                wheelShi.setEnabled(true);
            }
            // setupCityWheel runs again after every province scroll with the same wheel, and
            // addChangingListener adds rather than replaces, so without this guard each scroll
            // would stack another listener.
            if (cityListenedWheel != wheelShi) {
                cityListenedWheel = wheelShi;
                wheelShi.addChangingListener(new WheelView.OnWheelChangedListener() {
                    @Override
                    public void onChanged(WheelView wheel, int oldValue, int newValue) {
                        try {
                            LogUtils.debug(TAG, "resetWheelShi addChangingListener-->");
                            cityId = cityIds[newValue];
                            cityName = cityNames[newValue];
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            // Unlike the change listener, the scroll listener is set on every call without a
            // guard.
            wheelShi.setOnScrollListener(new WheelView.OnWheelScrollListener() {
                @Override
                public void onScrollingStarted(WheelView wheel) {
                }

                @Override
                public void onScrollingFinished(WheelView wheel) {
                    try {
                        // cityId was already updated by the change listener during the scroll, so
                        // the districts of the newly selected city are loaded and the first is
                        // selected.
                        loadDistricts(false, cityId);
                        setupDistrictWheel(wheelQu);
                        onAddressChanged(provinceName, cityName, districtName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置区适配器
     */
    private void setupDistrictWheel(WheelView wheelQu) {
        try {
            LogUtils.debug(TAG, "设置区适配器：" + districtNames.length);
            wheelQu.setAdapter(districtShortNames);
            wheelQu.setCurrentItem(districtIndex);
            // Same once-only guard as the city wheel, because setupDistrictWheel is called again
            // after every province or city scroll.
            if (districtListenedWheel != wheelQu) {
                districtListenedWheel = wheelQu;
                wheelQu.addChangingListener(new WheelView.OnWheelChangedListener() {
                    @Override
                    public void onChanged(WheelView wheel, int oldValue, int newValue) {
                        LogUtils.debug(TAG, "resetWheelQu addChangingListener-->");
                        districtId = districtIds[newValue];
                        districtName = districtNames[newValue];
                    }
                });
            }
            wheelQu.setOnScrollListener(new WheelView.OnWheelScrollListener() {
                @Override
                public void onScrollingStarted(WheelView wheel) {
                }

                @Override
                public void onScrollingFinished(WheelView wheel) {
                    // The district wheel has no level below it, so finishing a scroll only reports
                    // the names the change listener already stored.
                    onAddressChanged(provinceName, cityName, districtName);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissSafely() {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadAddressData() {
        // The database must be initialised before the three queries below.
        AddressController.getInstance().initAddressDb(getContext());
        // The order is required because each load rewrites the static id that the next one uses as
        // its parent. For example, if the given provinceId is not in the list, provinceIndex keeps
        // its value (0 on a fresh dialog), provinceId becomes provinceIds[0], and that province's
        // cities are loaded.
        loadProvinces(true);
        loadCities(true, provinceId);
        loadDistricts(true, cityId);
    }

    private void loadDistricts(boolean setDefault, int cityId) {
        // Districts come from getRegionsByParent, while cities come from getSubRegions.
        List<AddressModel> districtList = AddressController.getInstance().getRegionsByParent(cityId);
        // A missing or empty result becomes a single placeholder entry with an empty name and id
        // -1, so the wheel still has one row and the callbacks report -1 and "".
        if (districtList == null || districtList.size() == 0) {
            districtNames = new String[1];
            districtShortNames = new String[1];
            districtIds = new int[1];
            districtNames[0] = "";
            districtIds[0] = -1;
            districtShortNames[0] = "";
            districtId = -1;
            districtName = "";
            return;
        }
        LogUtils.debug(TAG, "获取区列表为：" + districtList.size());
        districtNames = new String[districtList.size()];
        districtShortNames = new String[districtList.size()];
        districtIds = new int[districtList.size()];
        for (int i = 0; i < districtList.size(); i++) {
            String name = districtList.get(i).name;
            districtNames[i] = name;
            // For example, an 8-character name becomes its first 6 characters, while a 7-character
            // name is kept whole.
            if (name.length() > 7) {
                districtShortNames[i] = name.substring(0, 6);
            } else {
                districtShortNames[i] = name;
            }
            districtIds[i] = districtList.get(i).code;
        }
        if (setDefault) {
            // When setDefault is true, the position of the district id passed in is looked up; if
            // it is absent, districtIndex keeps its previous value.
            for (int i = 0; i < districtIds.length; i++) {
                if (districtIds[i] == districtId) {
                    districtIndex = i;
                    break;
                }
            }
        } else {
            districtIndex = 0;
        }
        // districtId and districtName are always rewritten from the chosen index, which normalises
        // an unknown id to an actual entry.
        districtId = districtIds[districtIndex];
        districtName = districtNames[districtIndex];
        LogUtils.debug(TAG, "初始化quId：" + districtId + "-->位置为：" + districtIndex);
    }

    private void loadProvinces(boolean setDefault) {
        List<AddressModel> provinceList = AddressController.getInstance().getProvinces();
        if (provinceList == null || provinceList.size() == 0) {
            provinceNames = new String[1];
            provinceIds = new int[1];
            provinceShortNames = new String[1];
            provinceNames[0] = "";
            provinceIds[0] = -1;
            provinceShortNames[0] = "";
            provinceId = -1;
            provinceName = "";
            return;
        }
        LogUtils.debug(TAG, "获取省列表为：" + provinceList.size());
        provinceNames = new String[provinceList.size()];
        provinceIds = new int[provinceList.size()];
        provinceShortNames = new String[provinceList.size()];
        for (int i = 0; i < provinceList.size(); i++) {
            provinceNames[i] = provinceList.get(i).name;
            provinceIds[i] = provinceList.get(i).code;
            if (provinceList.get(i).name.length() > 7) {
                // Same 7/6 truncation rule as districts and cities.
                provinceShortNames[i] = provinceList.get(i).name.substring(0, 6);
            } else {
                provinceShortNames[i] = provinceList.get(i).name;
            }
        }
        if (setDefault) {
            for (int i = 0; i < provinceIds.length; i++) {
                if (provinceIds[i] == provinceId) {
                    provinceIndex = i;
                    break;
                }
            }
        } else {
            provinceIndex = 0;
        }
        // As with the other levels, the resolved id replaces the requested one, so loadCities
        // receives an id that exists in the list.
        provinceId = provinceIds[provinceIndex];
        provinceName = provinceNames[provinceIndex];
        LogUtils.debug(TAG, "初始化shengId：" + provinceId + "-->位置为：" + provinceIndex);

    }

    private void loadCities(boolean setDefault, int parentId) {
        List<AddressModel> cityList = AddressController.getInstance().getSubRegions(parentId);
        if (cityList == null || cityList.size() == 0) {
            cityNames = new String[1];
            cityIds = new int[1];
            cityShortNames = new String[1];
            cityNames[0] = "";
            cityIds[0] = -1;
            cityShortNames[0] = "";
            cityId = -1;
            cityName = "";
            return;
        }
        LogUtils.debug(TAG, "获取市列表为：" + cityList.size());
        List<AddressModel> beans = new ArrayList<AddressModel>();
        // Only when exactly two cities come back are entries with an empty name dropped. For
        // example, [("X", 1), ("", 2)] becomes the single city X, while lists of any other size
        // are kept as they are.
        if (cityList.size() == 2) {
            for (AddressModel bean : cityList) {
                if (bean != null && "".equals(bean.name)) {
                    continue;
                }
                beans.add(bean);
            }
        } else {
            beans.addAll(cityList);
        }
        cityNames = new String[beans.size()];
        cityIds = new int[beans.size()];
        cityShortNames = new String[beans.size()];
        for (int i = 0; i < beans.size(); i++) {
            cityNames[i] = beans.get(i).name;
            cityIds[i] = beans.get(i).code;
            if (beans.get(i).name.length() > 7) {
                cityShortNames[i] = beans.get(i).name.substring(0, 6);
            } else {
                cityShortNames[i] = beans.get(i).name;
            }
        }
        if (setDefault) {
            for (int i = 0; i < cityIds.length; i++) {
                if (cityIds[i] == cityId) {
                    cityIndex = i;
                    break;
                }
            }
        } else {
            cityIndex = 0;
        }
        // With setDefault false, this selects the first city, whose id loadDistricts then receives
        // through cityId or cityIds[0].
        cityId = cityIds[cityIndex];
        cityName = cityNames[cityIndex];
        LogUtils.debug(TAG, "初始化shiId：" + cityId + "-->位置为：" + cityIndex);
    }
}
