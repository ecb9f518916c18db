/*
 * Lets the user pick a province, a city and a district on three wheels inside a bottom dialog, and
 * leaves to subclasses what to do with the choice, through onAddressSelected and
 * onAddressConfirmed. initViews takes the starting ids, the lists and the controller from its
 * params and runs initAddressData. That method turns each level into parallel arrays of names,
 * short names and ids, plus a selected index. initData then binds those arrays to the wheels and
 * wires the two buttons and the cancel callback. When scrolling stops on a wheel, the levels below
 * it are reloaded from the controller and rebound, and the current names are reported. The
 * selected ids are static, so every instance shares them and they carry over to the next dialog;
 * names, arrays and indexes belong to each instance.
 */
package com.oblatia.youzijie.user.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BaseBottomDialog;
import com.oblatia.framework.ui.widgets.wheel.WheelView;
import com.oblatia.youzijie.user.R;
import com.oblatia.youzijie.user.controller.my.ContactWayController;
import com.oblatia.youzijie.user.data.AddressDO;

import java.util.List;

public abstract class AddressDialog extends BaseBottomDialog {
    /**
     * While this is null, each PatchProxy guard in the class falls through to the method's own
     * body.
     */
    public static ChangeQuickRedirect patchRedirect;
    private String tag = "AddressDialog";

    /**
     * provinceList is taken from initViews. cityList and districtList are replaced by a controller
     * query every time their level is loaded.
     */
    private List<AddressDO> provinceList, cityList, districtList;
    /**
     * Within a level, position i in the name, short-name and id arrays describes the same entry,
     * and the level's index field points at the selected entry. An empty level holds one
     * placeholder with empty names and id -1.
     */
    private String[] provinceNames, cityNames, districtNames;
    private String[] provinceShortNames, cityShortNames, districtShortNames;
    private int provinceIndex, cityIndex, districtIndex;
    private int[] provinceIds, cityIds, districtIds;
    //选中的id
    private static int selectedProvinceId = 0;//默认
    /**
     * All three selected ids are static, so a value left by one dialog is still present when the
     * next is created, until that dialog's initViews overwrites it.
     */
    private static int selectedCityId = 0;//默认
    private static int selectedDistrictId = 0;//默认
    /**
     * Names are per instance and are reported alongside the static ids.
     */
    private String selectedProvinceName;
    private String selectedCityName;
    private String selectedDistrictName;
    // 已添加变化监听的市滚轮
    private WheelView cityListenedWheel;
    // 已添加变化监听的区滚轮
    private WheelView districtListenedWheel;

    private SQLiteDatabase database;
    private ContactWayController controller;

    /**
     * The arguments are not stored here; initViews expects them back in this same order: ids at
     * params 0 to 2, lists at 3 to 5, and the controller at 6.
     */
    public AddressDialog(Activity context, int province_id, int city_id, int district_id, List<AddressDO> pro, List<AddressDO> ci, List<AddressDO> dis, ContactWayController controller) {
        super(context, province_id, city_id, district_id, pro, ci, dis, controller);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_address;
    }

    @Override
    public View createContentView() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1788)) {
            return (View) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1788);
        }
        return findViewById(R.id.rootView);
    }

    @Override
    public void initViews(Object... params) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{params}, this, patchRedirect, false, 1789)) {
            PatchProxy.accessDispatchVoid(new Object[]{params}, this, patchRedirect, false, 1789);
            return;
        }
        // A null id fails when it is unboxed, a value of the wrong type fails the cast, and an
        // array shorter than seven elements throws before initAddressData runs.
        selectedProvinceId = (Integer) params[0];
        selectedCityId = (Integer) params[1];
        selectedDistrictId = (Integer) params[2];
        provinceList = (List) params[3];
        cityList = (List) params[4];
        districtList = (List) params[5];
        // The controller must be set before initAddressData, because loading the cities and
        // districts queries it.
        controller = (ContactWayController) params[6];
        initAddressData();
    }

    private void initAddressData() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1790)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 1790);
            return;
        }
        // Order matters: each load normalises the static id of its level before the next level
        // uses it as the parent. For example, on a new dialog a starting province id of 99 that is
        // absent from ids {11, 12} leaves provinceIndex at 0, so the province becomes 11 and the
        // cities are fetched for 11.
        loadProvinces(true);
        loadCities(true, selectedProvinceId);
        loadDistricts(true, selectedCityId);
    }

    /**
     * Builds the province arrays from provinceList and picks the selected entry; initAddressData
     * is the only caller and always passes true.
     */
    private void loadProvinces(boolean isInitData) {
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{new Boolean(isInitData)}, this, patchRedirect, false, 1791)) {
            int length = 0;
            int i;
            // A null or empty list yields one placeholder entry with id -1 and empty names, then
            // returns early without touching provinceIndex.
            if (this.provinceList == null || this.provinceList.size() == 0) {
                this.provinceNames = new String[1];
                this.provinceIds = new int[1];
                this.provinceShortNames = new String[1];
                this.provinceNames[0] = "";
                this.provinceIds[0] = -1;
                this.provinceShortNames[0] = "";
                selectedProvinceId = -1;
                this.selectedProvinceName = "";
                return;
            }
            this.provinceNames = new String[this.provinceList.size()];
            this.provinceIds = new int[this.provinceList.size()];
            this.provinceShortNames = new String[this.provinceList.size()];
            for (i = 0; i < this.provinceList.size(); i++) {
                this.provinceNames[i] = this.provinceList.get(i).name;
                this.provinceIds[i] = this.provinceList.get(i).id;
                // Names longer than four characters are cut to their first three for the wheel
                // label: a five-character name shows three characters, and a four-character name
                // shows in full. The full names stay in provinceNames for reporting.
                if (this.provinceList.get(i).name.length() > 4) {
                    this.provinceShortNames[i] = this.provinceList.get(i).name.substring(0, 3);
                } else {
                    this.provinceShortNames[i] = this.provinceList.get(i).name;
                }
            }
            // On init, a linear search finds the entry whose id equals the current selection. If
            // no id matches, the index keeps its previous value, which is 0 on a new dialog.
            if (isInitData) {
                while (length < this.provinceIds.length) {
                    if (this.provinceIds[length] == selectedProvinceId) {
                        this.provinceIndex = length;
                        break;
                    }
                    length++;
                }
            } else {
                this.provinceIndex = 0;
            }
            // The selection is rewritten from the index, so an id that is not in the list is
            // replaced by the entry at that index.
            selectedProvinceId = this.provinceIds[this.provinceIndex];
            this.selectedProvinceName = this.provinceNames[this.provinceIndex];
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(isInitData)}, this, patchRedirect, false, 1791);
        }
    }

    /**
     * Follows the same scheme as loadProvinces, but the list is fetched with
     * controller.getAddressListByLevel for the given province id, replacing any list passed to
     * initViews.
     */
    private void loadCities(boolean isInitData, int rank_id) {
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{new Boolean(isInitData), new Integer(rank_id)}, this, patchRedirect, false, 1792)) {
            int length = 0;
            this.cityList = this.controller.getAddressListByLevel(rank_id);
            int i;
            // After this method, cityIds holds at least one element: either the placeholder or the
            // fetched entries.
            if (this.cityList == null || this.cityList.size() == 0) {
                this.cityNames = new String[1];
                this.cityShortNames = new String[1];
                this.cityIds = new int[1];
                this.cityNames[0] = "";
                this.cityIds[0] = -1;
                this.cityShortNames[0] = "";
                selectedCityId = -1;
                this.selectedCityName = "";
                return;
            }
            this.cityNames = new String[this.cityList.size()];
            this.cityIds = new int[this.cityList.size()];
            this.cityShortNames = new String[this.cityList.size()];
            for (i = 0; i < this.cityList.size(); i++) {
                this.cityNames[i] = this.cityList.get(i).name;
                this.cityIds[i] = this.cityList.get(i).id;
                if (this.cityList.get(i).name.length() > 4) {
                    this.cityShortNames[i] = this.cityList.get(i).name.substring(0, 3);
                } else {
                    this.cityShortNames[i] = this.cityList.get(i).name;
                }
            }
            // isInitData is false on the scroll path, so the first city becomes the selection.
            if (isInitData) {
                while (length < this.cityIds.length) {
                    if (this.cityIds[length] == selectedCityId) {
                        this.cityIndex = length;
                        break;
                    }
                    length++;
                }
            } else {
                this.cityIndex = 0;
            }
            selectedCityId = this.cityIds[this.cityIndex];
            this.selectedCityName = this.cityNames[this.cityIndex];
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(isInitData), new Integer(rank_id)}, this, patchRedirect, false, 1792);
        }
    }

    /**
     * Fetches the list with controller.getAddressListByParent for the given city id; otherwise it
     * follows the city scheme, including the -1 placeholder and the three-character short names.
     */
    private void loadDistricts(boolean isInitData, int rank_id) {
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{new Boolean(isInitData), new Integer(rank_id)}, this, patchRedirect, false, 1793)) {
            int length = 0;
            this.districtList = this.controller.getAddressListByParent(rank_id);
            int i;
            if (this.districtList == null || this.districtList.size() == 0) {
                this.districtNames = new String[1];
                this.districtShortNames = new String[1];
                this.districtIds = new int[1];
                this.districtNames[0] = "";
                this.districtIds[0] = -1;
                this.districtShortNames[0] = "";
                selectedDistrictId = -1;
                this.selectedDistrictName = "";
                return;
            }
            this.districtNames = new String[this.districtList.size()];
            this.districtShortNames = new String[this.districtList.size()];
            this.districtIds = new int[this.districtList.size()];
            for (i = 0; i < this.districtList.size(); i++) {
                String district_name = this.districtList.get(i).name;
                this.districtNames[i] = district_name;
                if (district_name.length() > 4) {
                    this.districtShortNames[i] = district_name.substring(0, 3);
                } else {
                    this.districtShortNames[i] = district_name;
                }
                this.districtIds[i] = this.districtList.get(i).id;
            }
            if (isInitData) {
                while (length < this.districtIds.length) {
                    if (this.districtIds[length] == selectedDistrictId) {
                        this.districtIndex = length;
                        break;
                    }
                    length++;
                }
            } else {
                this.districtIndex = 0;
            }
            selectedDistrictId = this.districtIds[this.districtIndex];
            this.selectedDistrictName = this.districtNames[this.districtIndex];
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(isInitData), new Integer(rank_id)}, this, patchRedirect, false, 1793);
        }
    }

    @Override
    public void initData(Object... params) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{params}, this, patchRedirect, false, 1794)) {
            PatchProxy.accessDispatchVoid(new Object[]{params}, this, patchRedirect, false, 1794);
            return;
        }
        TextView rightText = (TextView) findViewById(R.id.dialog_title);
        rightText.setText(R.string.shengshiqu);
        // The left control reports the current selection with confirmed set to false, then closes
        // the dialog.
        findViewById(R.id.linearLeft).setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onClick(View v) {
                if (patchRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 1779)) {
                    PatchProxy.accessDispatchVoid(new Object[]{v}, this, patchRedirect, false, 1779);
                } else {
                    AddressDialog.this.onAddressConfirmed(false, AddressDialog.selectedProvinceId, AddressDialog.selectedCityId, AddressDialog.selectedDistrictId, AddressDialog.this.selectedProvinceName, AddressDialog.this.selectedCityName, AddressDialog.this.selectedDistrictName);
                    AddressDialog.this.dismissSafely();
                }
            }
        });
        // The right control reports the same values with confirmed set to true; no other path
        // passes true.
        findViewById(R.id.linearRight).setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onClick(View v) {
                if (patchRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 1781)) {
                    PatchProxy.accessDispatchVoid(new Object[]{v}, this, patchRedirect, false, 1781);
                } else {
                    AddressDialog.this.onAddressConfirmed(true, AddressDialog.selectedProvinceId, AddressDialog.selectedCityId, AddressDialog.selectedDistrictId, AddressDialog.this.selectedProvinceName, AddressDialog.this.selectedCityName, AddressDialog.this.selectedDistrictName);
                    AddressDialog.this.dismissSafely();
                }
            }
        });
        final WheelView sheng = (WheelView) findViewById(R.id.wheelSheng);
        final WheelView shi = (WheelView) findViewById(R.id.wheelShi);
        final WheelView qu = (WheelView) findViewById(R.id.wheelQu);
        sheng.setCyclic(false);
        shi.setCyclic(false);
        qu.setCyclic(false);
        // The bind calls read the arrays and indexes that the load methods filled, so initViews
        // must have run first. The province wheel is bound only here, so its change listener has
        // no guard, while the city and district wheels are rebound after scrolls and guard theirs.
        bindProvinceWheel(sheng, shi, qu);
        bindCityWheel(shi, qu);
        bindDistrictWheel(qu);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        // Cancelling reports confirmed as false, like the left control, but does not call
        // dismissSafely, because Android dismisses a dialog when it is cancelled.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onCancel(DialogInterface dialog) {
                if (patchRedirect != null && PatchProxy.isSupport(new Object[]{dialog}, this, patchRedirect, false, 1782)) {
                    PatchProxy.accessDispatchVoid(new Object[]{dialog}, this, patchRedirect, false, 1782);
                } else {
                    AddressDialog.this.onAddressConfirmed(false, AddressDialog.selectedProvinceId, AddressDialog.selectedCityId, AddressDialog.selectedDistrictId, AddressDialog.this.selectedProvinceName, AddressDialog.this.selectedCityName, AddressDialog.this.selectedDistrictName);
                }
            }
        });
    }

    /**
     * Any exception from dismiss is printed and swallowed, so the click handler that calls this
     * method returns normally.
     */
    private void dismissSafely() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1795)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 1795);
            return;
        }
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the static ids and the instance names of the current selection. Ids can be -1 and
     * names empty when a level had no entries.
     */
    public abstract void onAddressConfirmed(boolean confirmed, int provinceId, int cityId, int districtId, String provinceName, String cityName, String districtName);

    /**
     * Called after scrolling ends on any wheel, once the lower levels have been reloaded. It
     * receives the full names, not the shortened wheel labels.
     */
    public abstract void onAddressSelected(String provinceName, String cityName, String districtName);

    private void bindProvinceWheel(final WheelView sheng, final WheelView shi, final WheelView qu) {
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{sheng, shi, qu}, this, patchRedirect, false, 1796)) {
            try {
                // The wheel shows the shortened names; the id and full-name arrays share the same
                // positions, so newValue indexes all of them.
                sheng.setAdapter(this.provinceShortNames);
                sheng.setCurrentItem(this.provinceIndex);
                sheng.addChangingListener(new WheelView.OnWheelChangedListener() {
                    public static ChangeQuickRedirect patchRedirect;

                    @Override
                    public void onChanged(WheelView wheel, int oldValue, int newValue) {
                        if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{wheel, new Integer(oldValue), new Integer(newValue)}, this, patchRedirect, false, 1783)) {
                            try {
                                // Only the province selection changes here; cities and districts
                                // are reloaded when scrolling finishes. An index outside the
                                // arrays is caught and printed, and the previous selection stays.
                                AddressDialog.selectedProvinceId = AddressDialog.this.provinceIds[newValue];
                                AddressDialog.this.selectedProvinceName = AddressDialog.this.provinceNames[newValue];
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                        }
                        PatchProxy.accessDispatchVoid(new Object[]{wheel, new Integer(oldValue), new Integer(newValue)}, this, patchRedirect, false, 1783);
                    }
                });
                sheng.setOnScrollListener(new WheelView.OnWheelScrollListener() {
                    public static ChangeQuickRedirect patchRedirect;

                    @Override
                    public void onScrollingStarted(WheelView wheel) {
                    }

                    @Override
                    public void onScrollingFinished(WheelView wheel) {
                        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{wheel}, this, patchRedirect, false, 1784)) {
                            PatchProxy.accessDispatchVoid(new Object[]{wheel}, this, patchRedirect, false, 1784);
                            return;
                        }
                        try {
                            // At the end of a province scroll, the first city is selected and its
                            // districts are loaded. If the province had no cities, cityIds[0] is
                            // the placeholder -1, and districts are fetched for -1.
                            AddressDialog.this.loadCities(false, AddressDialog.selectedProvinceId);
                            if (AddressDialog.this.cityIds.length > 0) {
                                AddressDialog.this.loadDistricts(false, AddressDialog.this.cityIds[0]);
                            } else {
                                AddressDialog.this.loadDistricts(false, -1);
                            }
                            // Each rebind replaces the scroll listener on the same wheel; the
                            // change listener is added only once per wheel.
                            AddressDialog.this.bindCityWheel(shi, qu);
                            AddressDialog.this.bindDistrictWheel(qu);
                            AddressDialog.this.onAddressSelected(AddressDialog.this.selectedProvinceName, AddressDialog.this.selectedCityName, AddressDialog.this.selectedDistrictName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{sheng, shi, qu}, this, patchRedirect, false, 1796);
        }
    }

    private void bindCityWheel(final WheelView shi, final WheelView qu) {
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{shi, qu}, this, patchRedirect, false, 1797)) {
            try {
                shi.setAdapter(this.cityShortNames);
                shi.setCurrentItem(this.cityIndex);
                // Every province scroll end calls bindCityWheel again on the same wheel; without
                // this check, each rebind would call addChangingListener once more.
                if (cityListenedWheel != shi) {
                    cityListenedWheel = shi;
                    shi.addChangingListener(new WheelView.OnWheelChangedListener() {
                        public static ChangeQuickRedirect patchRedirect;

                        @Override
                        public void onChanged(WheelView wheel, int oldValue, int newValue) {
                            if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{wheel, new Integer(oldValue), new Integer(newValue)}, this, patchRedirect, false, 1785)) {
                                try {
                                    // Changing the city updates only the city selection; the
                                    // district wheel is refreshed when the city scroll ends.
                                    AddressDialog.selectedCityId = AddressDialog.this.cityIds[newValue];
                                    AddressDialog.this.selectedCityName = AddressDialog.this.cityNames[newValue];
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                PatchProxy.accessDispatchVoid(new Object[]{wheel, new Integer(oldValue), new Integer(newValue)}, this, patchRedirect, false, 1785);
                            }
                        }
                    });
                }
                shi.setOnScrollListener(new WheelView.OnWheelScrollListener() {
                    public static ChangeQuickRedirect patchRedirect;

                    @Override
                    public void onScrollingStarted(WheelView wheel) {
                    }

                    @Override
                    public void onScrollingFinished(WheelView wheel) {
                        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{wheel}, this, patchRedirect, false, 1786)) {
                            PatchProxy.accessDispatchVoid(new Object[]{wheel}, this, patchRedirect, false, 1786);
                            return;
                        }
                        try {
                            // Reloads the districts for the newly selected city, resets the
                            // selection to the first district, and rebinds the district wheel
                            // before reporting.
                            AddressDialog.this.loadDistricts(false, AddressDialog.selectedCityId);
                            AddressDialog.this.bindDistrictWheel(qu);
                            AddressDialog.this.onAddressSelected(AddressDialog.this.selectedProvinceName, AddressDialog.this.selectedCityName, AddressDialog.this.selectedDistrictName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{shi, qu}, this, patchRedirect, false, 1797);
        }
    }

    private void bindDistrictWheel(final WheelView qu) {
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{qu}, this, patchRedirect, false, 1798)) {
            try {
                qu.setAdapter(this.districtShortNames);
                qu.setCurrentItem(this.districtIndex);
                // Uses the same one-time check as the city wheel, because both province and city
                // scroll ends rebind this wheel.
                if (districtListenedWheel != qu) {
                    districtListenedWheel = qu;
                    qu.addChangingListener(new WheelView.OnWheelChangedListener() {
                        public static ChangeQuickRedirect patchRedirect;

                        @Override
                        public void onChanged(WheelView wheel, int oldValue, int newValue) {
                            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{wheel, new Integer(oldValue), new Integer(newValue)}, this, patchRedirect, false, 1787)) {
                                PatchProxy.accessDispatchVoid(new Object[]{wheel, new Integer(oldValue), new Integer(newValue)}, this, patchRedirect, false, 1787);
                                return;
                            }
                            // Only the district selection changes here, since no lower level
                            // depends on it.
                            AddressDialog.selectedDistrictId = AddressDialog.this.districtIds[newValue];
                            AddressDialog.this.selectedDistrictName = AddressDialog.this.districtNames[newValue];
                        }
                    });
                }
                qu.setOnScrollListener(new WheelView.OnWheelScrollListener() {
                    public static ChangeQuickRedirect patchRedirect;

                    @Override
                    public void onScrollingStarted(WheelView wheel) {
                    }

                    @Override
                    public void onScrollingFinished(WheelView wheel) {
                        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{wheel}, this, patchRedirect, false, 1780)) {
                            PatchProxy.accessDispatchVoid(new Object[]{wheel}, this, patchRedirect, false, 1780);
                        } else {
                            // No level lies below the districts, so the end of a scroll here only
                            // reports the current names.
                            AddressDialog.this.onAddressSelected(AddressDialog.this.selectedProvinceName, AddressDialog.this.selectedCityName, AddressDialog.this.selectedDistrictName);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{qu}, this, patchRedirect, false, 1798);
        }
    }
}
