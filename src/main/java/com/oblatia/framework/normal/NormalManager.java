/*
 * Runs a one-time virtual machine check on a background thread and stores the outcome as a string
 * in a shared BizResult. detect first tries to load a list of file paths from an IDoor created by
 * ProtocolInterpreter and hands the list to VirtualMachineDetector. It then concatenates the
 * detector's results. Only the first detect call starts the thread, because running is set and
 * never cleared. Later calls return the shared result, which is filled once the thread finishes.
 */
package com.oblatia.framework.normal;

import android.content.Context;

import com.oblatia.detector.emulator.VirtualMachineDetector;
import com.oblatia.framework.common.BizResult;
import com.oblatia.framework.summer.IDoor;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.sdk.core.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class NormalManager {

	private static final String TAG = "NormalManager";
    static NormalManager INSTANCE = new NormalManager();
    BizResult<String> result = null;
    /**
     * volatile so a check on one thread sees the true written by another; set by the first detect
     * call and never reset.
     */
    volatile boolean running = false;

    private NormalManager() {
        result = new BizResult<String>();
    }

    public static NormalManager getInstance() {
        return INSTANCE;
    }

    public BizResult<String> detect(final Context context) {
        if (running)
            return result;
        running = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    StringBuffer buffer = new StringBuffer();
                    try {
                        // Loading the file list is optional. Any exception here is printed,
                        // setCheckFiles is skipped and the checks below still run.
                        IDoor door = ProtocolInterpreter.getDefault().create(IDoor.class);
                        JSONObject tmp = door.getValue(context, "vf");
                        if (tmp != null) {
                            JSONArray tArray = tmp.getJSONArray("list");
                            // A missing "list" key makes getJSONArray throw, which lands in the
                            // catch below; an empty array is simply skipped.
                            if (tArray != null && tArray.length() > 0) {
                                int length = tArray.length();
                                String[] tList = new String[length];
                                for (int i = 0; i < length; i++) {
                                    tList[i] = tArray.getString(i);
                                }
                                LogUtils.i("NormalManager", "TEST FILE COUNT : " + length);
                                VirtualMachineDetector.setCheckFiles(tList);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Appends one digit per boolean check, 1 for true and 0 for false. The CPU
                    // type goes after the first four digits, followed by two more digits, then a
                    // dash and the detector's detail text. For example, if checkDevice is true and
                    // every other check is false, the string is "1000", then the CPU type, then
                    // "00-" and the detail.
                    buffer
                            .append(VirtualMachineDetector.checkDevice() ? 1 : 0)
                            .append(VirtualMachineDetector.SensorDetector.checkSensor(context) ? 1 : 0)
                            .append(VirtualMachineDetector.SensorDetector.checkCamera(context) ? 1 : 0).append(VirtualMachineDetector.SensorDetector.checkCameraFeature(context) ? 1 : 0)
                            .append(VirtualMachineDetector.CpuTypeDetector.getCpuType())
                            .append(VirtualMachineDetector.CpuTypeDetector.checkCpu() ? 1 : 0)
                            .append(VirtualMachineDetector.installerDetected ? 1 : 0)
                            .append("-")
                            .append(VirtualMachineDetector.detail)
                    ;
                    // Reached only if building the string succeeded; if anything above throws, the
                    // outer catch logs it and result keeps its earlier state.
                    result.setSuccess(true);
                    result.setData(buffer.toString());
                    LogUtils.i("NormalManager", result.getData());

                } catch (Exception e) {
                    LogUtils.logError("normal", e.getLocalizedMessage());
                }
            }
        }).start();
        // The caller gets a new empty BizResult, not result. The first call therefore never sees
        // the outcome; only later calls, which return result, can see it.
        return new BizResult<String>();
    }
}
