/*
 * Drives Android test location providers so that the device reports a position the user picks.
 * Saved values from the "mock_location_sp" preferences go into static fields. startMockProviders
 * sets up the provider list and LocationManager once, then starts a background thread that, every
 * second, pushes a Location built from those fields to each test provider while providersInjected
 * is true. getUseMockPosition checks whether mocking is allowed and registers the test providers,
 * and stopMockLocation removes them; both lock on the class. The screen lets the user start and
 * stop mocking, edit the six values and open developer settings, and it re-checks support on every
 * resume.
 */
package com.oblatia.framework.ui.mock;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.permission.PermissionsResultAction;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.core.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MockLocationActivity extends VelmefenActivity{
    private TextView systemMockStatusView = null;
    private Button startMockButton = null;
    private Button stopMockButton = null;
    private Button hookDataButton = null;
    private Button openSettingButton = null;
    private TextView providerText = null;
    private TextView timeText = null;
    private TextView latitudeText = null;
    private TextView longitudeText = null;
    private TextView altitudeText = null;
    private TextView bearingText = null;
    private TextView speedText = null;
    private TextView accuracyText = null;
    private EditText latitudeEdit = null;
    private EditText longitudeEdit = null;
    private EditText altitudeEdit = null;
    private EditText bearingEdit = null;
    private EditText speedEdit = null;
    private EditText accuracyEdit = null;
    /**
     * These defaults hold only until loadMockParams runs, which onCreate and startHookGpsLocation
     * both do; with empty preferences every value then becomes 0.
     */
    private static double mockLatitude = 11;
    private static double mockLongitude = 100;
    private static double mockAltitude = 30;
    private static double mockBearing = 180;
    private static double mockSpeed = 20;
    private static double mockAccuracy = 0.5;
    private static final String TAG = "MockLocationActivity";
    /**
     * Set true by a successful injection in getUseMockPosition or by the start button, and cleared
     * by stopMockLocation; onPostResume uses it to choose which buttons to enable.
     */
    private static boolean mockEnabled; // 是否开始mock模式.
    private static RunnableMockLocation mockRunnable;
    /**
     * Keeps startMockProviders from starting a second loop thread; stopMockLocation clears it.
     */
    private static boolean mockThreadStarted;

    /**
     * Only providersInjected starts true, so the first stopMockLocation, made by
     * startMockProviders, tries to remove both test providers before any are added. It is volatile
     * because the loop thread reads it while the UI thread changes it.
     */
    private static volatile boolean  hookActive, providersInjected = true;
    private static LocationManager locationManager;
    /**
     * Holds the GPS provider and "lbs" once startMockProviders has run and is null before that;
     * stopMockLocation and getUseMockPosition iterate it, so that call must come first whenever
     * they reach their loops.
     */
    private static List<String> mockProviderNames;
    /**
     * Read when the class loads, so the QuavolixFramework context must exist before this class is
     * first used. This file is separate from MockUtil's "mock_location_test_sp", so isStartHookGps
     * written here is not the value MockUtil.isHookGpsEnabled reads.
     */
    private static SharedPreferences prefs = QuavolixFramework.getContext()
            .getSharedPreferences("mock_location_sp",
                    Context.MODE_PRIVATE);

    /**
     * Shared teardown entry used by the loop thread on a push failure and by the stop button.
     */
    static void stopMock() {
        stopMockLocation();
    }

    /**
     * Trims the field text and parses it; empty text gives 0, and unparseable text shows a toast
     * and gives 0.
     */
    private double parseEditText(EditText editText){
        return parseValue(editText.getText().toString().trim());
    }

    /**
     * Reloads all six values from the string entries that the data button writes; a missing key
     * reads as "0", so on a first run every value becomes 0. The loop thread picks up new values
     * on its next one-second pass.
     */
    private static void loadMockParams(){
        mockLatitude = parseValue(prefs.getString("weidu", "0"));
        mockLongitude = parseValue(prefs.getString("jingdu", "0"));
        mockAltitude = parseValue(prefs.getString("gaodu", "0"));
        mockBearing = parseValue(prefs.getString("fangxiang", "0"));
        mockSpeed = parseValue(prefs.getString("sudu", "0"));
        mockAccuracy = parseValue(prefs.getString("acc", "0"));
    }

    /**
     * Does its work only on the first call, while mockProviderNames is still null; later calls
     * return at once. The list and LocationManager must exist before stopMockLocation iterates
     * them, and the thread starts before getUseMockPosition so pushing begins as soon as injection
     * succeeds.
     */
    private static void startMockProviders(Context context){
        if (mockProviderNames == null) {
            mockProviderNames = new ArrayList<String>();
            mockProviderNames.add(LocationManager.GPS_PROVIDER);
            mockProviderNames.add("lbs");
            // 获取GPS服务  
            locationManager = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);
            // Removes any test providers left from before, since providersInjected starts true,
            // and sets it false so that the getUseMockPosition below registers fresh ones.
            stopMockLocation();

            if (!mockThreadStarted) {
                mockRunnable = new RunnableMockLocation();
                Log.e(TAG, "start thread runnableMockLocation");
                mockThreadStarted = true;
                new Thread(mockRunnable).start();
            }

            // 初次启动程序，检查Mock定位是否开启，如关闭，则关闭配置开关开启按钮
            boolean areMockLocationProviderEnabled = getUseMockPosition();
            if(!areMockLocationProviderEnabled){
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("isStart", false);
                editor.commit();
            }
        }
    }

    private static boolean isSignificantChange(double d1, double d2) {
        return Math.abs(d1 - d2) >= 1.0;
    }

    /**
     * Example: " 12.5 " gives 12.5, and "abc" shows a long toast and gives 0. A null or empty
     * string gives 0 with no toast.
     */
    private static double parseValue(String string) {
        if (StringUtils.isEmpty(string)) {
            return 0;
        }
        String string2 = string.trim();
        double double_ = 0d;
        try {
            double_ = Double.parseDouble(string2);
        } catch (Exception e) {
            Toast.makeText(QuavolixFramework.getContext(), "数据格式错误！！！", Toast.LENGTH_LONG).show();
        }
        return double_;
    }


    /**
     * Written synchronously by commit; onPostResume rewrites it on every resume to match the state
     * the screen shows.
     */
    private void saveHookGpsFlag(boolean has) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isStartHookGps", has);
        editor.commit();
    }

    /**
     * Tries three ways in turn to open developer options, where the mock location app is chosen:
     * the standard settings action, then an explicit Settings component, then a raw action string.
     * Each failure falls through to the next, and if all three throw, nothing happens and no
     * message is shown.
     */
    private void openDevelopmentSettings() {
        try {
            Intent mIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
            startActivity(mIntent);
        } catch (Exception e) {
            try {
                ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.DevelopmentSettings");
                Intent mIntent = new Intent();
                mIntent.setComponent(cn);
                mIntent.setAction("android.intent.action.View");
                startActivity(mIntent);
            } catch (Exception e2) {
                try {
                    Intent mIntent = new Intent("com.android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
                    startActivity(mIntent);
                } catch (Exception e3) {
                }
            }
        }
    }

    // 停止mock位置信息.
    private static synchronized void stopMockLocation() {
        // Synchronized on the class together with getUseMockPosition, so removal and injection
        // cannot interleave. Removal runs only while providersInjected is true, and each
        // removeTestProvider failure is ignored so that a provider that was never added does not
        // block the rest. Afterwards the loop thread stops pushing, because it checks
        // providersInjected.
        mockEnabled = false;
        Log.e(TAG, "stopMockLocation 停止Mock location");
        if (providersInjected) {
            for (String providerStr : mockProviderNames) {
                try {
                    locationManager.removeTestProvider(providerStr);
                } catch (Exception e) {
                }
            }
            providersInjected = false;
        }
        mockThreadStarted = false;
        hookActive = false;
        mockEnabled = false;
    }

    // 创建模拟位置的线程.
    private static class RunnableMockLocation implements Runnable {
        @Override
        public void run() {
            // Runs for the life of the process. Each pass sleeps one second, then, while
            // providersInjected is true, sends every test provider a new Location carrying the
            // current static values and the current wall-clock time. After stopMockLocation the
            // loop keeps running but skips the push until the providers are injected again.
            while (true) {
                try {
                    Thread.sleep(1 * 1000);
                    if (providersInjected) {
                        try {
                            for (String providerStr : mockProviderNames) {
                                Location mockLocation = new Location(providerStr);
                                mockLocation.setLatitude(mockLatitude);
                                mockLocation.setLongitude(mockLongitude);
                                mockLocation.setAltitude(mockAltitude);
                                mockLocation.setBearing((float) mockBearing);
                                mockLocation.setSpeed((float) mockSpeed);
                                mockLocation.setAccuracy((float) mockAccuracy);
                                mockLocation.setTime(new Date().getTime());
                                // The elapsed-realtime timestamp exists only from API 17 on; on
                                // those releases setTestProviderLocation rejects a Location
                                // without it as incomplete.
                                if (Build.VERSION.SDK_INT >= 17) {
                                    mockLocation
                                            .setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                                }
                                locationManager.setTestProviderLocation(
                                        providerStr, mockLocation);
                            }
                        } catch (Exception e2) {
                            // Any failure while pushing tears the providers down through stopMock;
                            // the loop then idles until getUseMockPosition injects them again.
                            e2.printStackTrace();
                            Log.e(TAG, "RunnableMockLocation e : " + e2.getMessage());
                            stopMock();
                        }
                    }
                } catch (InterruptedException e) {
                    // An interrupt is only logged, so interrupting the thread does not end the
                    // loop.
                    e.printStackTrace();
                } catch (Exception e3) {
                    e3.printStackTrace();
                }

            }
        }
    }


    // 位置信息.
    private void displayLocation(final Location location) {
        // Fills the read-only text views with the fields of one location. The work is posted with
        // runOnUiThread, so the method may be called from any thread, and the time is shown as
        // local yyyy-MM-dd HH:mm:ss.
        Log.e(TAG, "onLocationChanged location : " + location);
        final SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        try {
            runOnUiThread(new Runnable() {
                public void run() {
                    providerText.setText(location.getProvider());
                    timeText.setText(sdf.format(new Date(location.getTime())));
                    latitudeText.setText(location.getLatitude() + " °");
                    longitudeText.setText(location.getLongitude() + " °");
                    altitudeText.setText(location.getAltitude() + " m");
                    bearingText.setText(location.getBearing() + " °");
                    speedText.setText(location.getSpeed() + " m/s");
                    accuracyText.setText(location.getAccuracy() + " m");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static entry that works without this screen. If the saved isStart flag is true, it loads the
     * saved values and sets up the providers and loop thread as onCreate does; otherwise it only
     * logs. The context supplies the LocationManager.
     */
    public static void startHookGpsLocation(Context context) {

        if (prefs.getBoolean("isStart", false)) {
            Log.e(TAG, "开启模拟GPS定位");

            loadMockParams();
            startMockProviders(context);
        } else {
            Log.e(TAG, "不开启模拟GPS定位");
        }
    }

    /**
     * 获取定位管理器
     */
    public LocationManager getLocationManager(){
        // Null until startMockProviders has run.
        return locationManager;
    }

    public List<String> getMockProviders(){
        // Returns the shared list itself, so a caller's changes alter what the loop thread and
        // stopMockLocation iterate.
        return mockProviderNames;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_test_mock);

        // Loads the saved values before refreshEditTexts fills the fields, so the screen shows
        // what the loop thread will send.
        loadMockParams();

        systemMockStatusView = (TextView) findViewById(R.id.tv_system_mock_position_status);
        openSettingButton = (Button) findViewById(R.id.openSetting);
        startMockButton = (Button) findViewById(R.id.btn_start_mock);
        stopMockButton = (Button) findViewById(R.id.btn_stop_mock);
        hookDataButton = (Button)findViewById(R.id.btn_hook_data);
        providerText = (TextView) findViewById(R.id.tv_provider);
        timeText = (TextView) findViewById(R.id.tv_time);
        latitudeText = (TextView) findViewById(R.id.tv_latitude);
        longitudeText = (TextView) findViewById(R.id.tv_longitude);
        altitudeText = (TextView) findViewById(R.id.tv_altitude);
        bearingText = (TextView) findViewById(R.id.tv_bearing);
        speedText = (TextView) findViewById(R.id.tv_speed);
        accuracyText = (TextView) findViewById(R.id.tv_accuracy);
        latitudeEdit = (EditText) findViewById(R.id.ed_latitude);
        longitudeEdit = (EditText) findViewById(R.id.ed_longitude);
        altitudeEdit = (EditText) findViewById(R.id.ed_altitude);
        bearingEdit = (EditText) findViewById(R.id.ed_bearing);
        speedEdit = (EditText) findViewById(R.id.ed_speed);
        accuracyEdit = (EditText) findViewById(R.id.ed_accuracy);

        refreshEditTexts();

        startMockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getUseMockPosition injects the providers if needed; if mocking is not allowed,
                // it has already torn everything down and the buttons stay as they are.
                boolean canMockPosition = getUseMockPosition();
                if (canMockPosition) {
                    mockEnabled = true;
                    systemMockStatusView.setText("支持模拟位置，已开启模拟");
                    startMockButton.setEnabled(false);
                    stopMockButton.setEnabled(true);
                    hookDataButton.setEnabled(true);
                    saveHookGpsFlag(true);
                }
            }
        });

        stopMockButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Removes the test providers. The loop thread keeps running but skips its push,
                // and a later press of start injects again because providersInjected is now false.
                mockEnabled = false;
                stopMock();
                systemMockStatusView.setText("支持模拟位置，已关闭模拟");
                startMockButton.setEnabled(true);
                stopMockButton.setEnabled(false);
                hookDataButton.setEnabled(false);
                saveHookGpsFlag(false);
            }
        });

        hookDataButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // New values go into the static fields the loop thread reads and are saved under
                // the keys loadMockParams reads, so they survive a restart. A field that fails to
                // parse becomes 0, shows a toast, and 0 is what gets saved.
                mockLatitude = parseEditText(latitudeEdit);
                mockLongitude = parseEditText(longitudeEdit);
                mockAltitude = parseEditText(altitudeEdit);
                mockBearing = parseEditText(bearingEdit);
                mockSpeed = parseEditText(speedEdit);
                mockAccuracy = parseEditText(accuracyEdit);

                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("weidu",mockLatitude+"");
                editor.putString("jingdu",mockLongitude+"");
                editor.putString("gaodu",mockAltitude+"");
                editor.putString("fangxiang",mockBearing+"");
                editor.putString("sudu",mockSpeed+"");
                editor.putString("acc",mockAccuracy+"");
                editor.commit();

                Toast.makeText(getApplicationContext(), "更新模拟位置数据(等待30秒)", Toast.LENGTH_LONG)
                        .show();
            }
        });

        openSettingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDevelopmentSettings();
            }
        });

        // Placed last so that the views and listeners already exist. On the first creation this
        // clears old providers, starts the loop thread and tries injection, which sets mockEnabled
        // true on success.
        startMockProviders(this);
    }

    private void refreshEditTexts(){
        // The null check skips filling while the views are not yet bound.
        if (latitudeEdit != null){
            latitudeEdit.setText(mockLatitude + "");
            longitudeEdit.setText(mockLongitude + "");
            altitudeEdit.setText(mockAltitude + "");
            bearingEdit.setText(mockBearing + "");
            speedEdit.setText(mockSpeed + "");
            accuracyEdit.setText(mockAccuracy + "");
        }
    }

    private void refreshEditTextsWithLocation(Location location){
        if (latitudeEdit != null){
            latitudeEdit.setText(mockLatitude + "");
            longitudeEdit.setText(mockLongitude + "");
            altitudeEdit.setText(mockAltitude + "");
            bearingEdit.setText(mockBearing + "");
            speedEdit.setText(mockSpeed + "");
            accuracyEdit.setText(mockAccuracy + "");
        }
    }

    /**
     * Before API 23, mocking counts as allowed only when the ALLOW_MOCK_LOCATION secure setting is
     * non-zero; from API 23 on it counts as allowed, and the real test is whether addTestProvider
     * succeeds. If mocking is allowed and nothing is injected yet, it registers each listed name,
     * enables it and marks it AVAILABLE, then sets providersInjected and mockEnabled. If the
     * providers are already injected, it returns the allowance alone.
     */
    public static synchronized boolean getUseMockPosition(){
        boolean useMock = false;
        // Android 6.0+
        boolean mockAllowed = (Settings.Secure.getInt(
                QuavolixFramework.getContext().getContentResolver(),
                Settings.Secure.ALLOW_MOCK_LOCATION, 0) != 0
        ) || (Build.VERSION.SDK_INT>  22);

        if (mockAllowed && !providersInjected) {
            try {
                for (String providerStr : mockProviderNames) {
                    LocationProvider provider = locationManager
                            .getProvider(providerStr);
                    // A provider the device already has is copied with its own capabilities, so
                    // the test provider takes its place with the same profile.
                    if (provider != null) {
                        locationManager.addTestProvider(
                                provider.getName(), provider.requiresNetwork(),
                                provider.requiresSatellite(),
                                provider.requiresCell(),
                                provider.hasMonetaryCost(),
                                provider.supportsAltitude(),
                                provider.supportsSpeed(),
                                provider.supportsBearing(),
                                provider.getPowerRequirement(),
                                provider.getAccuracy());

                    } else {
                        // With no real provider, fixed profiles are used instead; "lbs" matches
                        // neither constant and takes the last profile.
                        if (providerStr.equals(LocationManager.GPS_PROVIDER)) {
                            locationManager.addTestProvider(providerStr, true,
                                    true, false, false, true, true, true,
                                    Criteria.POWER_HIGH,
                                    Criteria.ACCURACY_FINE);
                        } else if (providerStr
                                .equals(LocationManager.NETWORK_PROVIDER)) {
                            locationManager.addTestProvider(providerStr, true,
                                    false, true, false, false, false, false,
                                    Criteria.POWER_LOW, Criteria.ACCURACY_FINE);
                        } else {
                            locationManager.addTestProvider(providerStr, false,
                                    false, false, false, true, true, true,
                                    Criteria.POWER_LOW, Criteria.ACCURACY_FINE);

                        }

                    }
                    locationManager.setTestProviderEnabled(providerStr, true);
                    locationManager.setTestProviderStatus(providerStr,
                            LocationProvider.AVAILABLE, null,
                            System.currentTimeMillis());
                }
                Log.e(TAG, "成功注入Gps Provider");
                providersInjected = true;
                mockEnabled = true;
                useMock = true;
            } catch (Exception e) {
                // A failure here shows a toast that points to developer options and leaves useMock
                // false, which leads to stopMockLocation below.
                Toast.makeText(
                        QuavolixFramework.getContext(),
                        "请在'开发者选项'中设置'星语'为模拟位置应用’",
                        Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        } else {
            useMock = mockAllowed;
        }
        if (!useMock) {
            stopMockLocation();
        }
        return useMock;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Re-checks on every resume, because developer settings may have changed in between; the
        // settings button shows only when mocking is not possible. Trace of a first launch with
        // mocking allowed: injection in onCreate set mockEnabled true, and this check returns true
        // because the providers are already injected. So start is disabled, stop and data are
        // enabled, and isStartHookGps is saved as true.
        openSettingButton.setVisibility(View.GONE);
        boolean canMockPosition = getUseMockPosition();
        if(!canMockPosition) {
            mockEnabled = false;

            saveHookGpsFlag(false);
            startMockButton.setEnabled(false);
            stopMockButton.setEnabled(false);
            hookDataButton.setEnabled(false);
            systemMockStatusView.setText("不支持模拟位置");

            openSettingButton.setVisibility(View.VISIBLE);
        } else {
            if (mockEnabled){
                startMockButton.setEnabled(false);
                saveHookGpsFlag(true);
                stopMockButton.setEnabled(true);
                hookDataButton.setEnabled(true);
                systemMockStatusView.setText("支持模拟位置，已开启模拟");
            } else {
                saveHookGpsFlag(false);
                startMockButton.setEnabled(true);
                stopMockButton.setEnabled(false);
                hookDataButton.setEnabled(false);
                systemMockStatusView.setText("支持模拟位置，已关闭模拟");
            }
        }

        // Permission is requested only when neither fine nor coarse location is granted; a grant
        // needs no action here, and a denial shows a toast.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

        } else {
            //检查权限
            requestPermissions(this, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION},
                    new PermissionsResultAction() {
                        @Override
                        @SuppressLint("MissingPermission")
                        public void onGranted() {
                        }

                        @Override
                        public void onDenied(String permission) {
                            Log.e(TAG, "onDenied ACCESS_COARSE_LOCATION");
                            ToastUtils.showToastDefault(getApplicationContext(), "没有授权GPS权限");
                            //申请定位权限失败
                        }
                    });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports screen time to the analysis agent, paired with pauseActivity in onPause.
        AnalysisClickAgent.resumeActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalysisClickAgent.pauseActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
