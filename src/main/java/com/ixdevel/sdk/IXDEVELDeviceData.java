/*
 * Collects the device model, OS release and telephony device id into a map that TSIXISDK merges
 * into its login info JSON. It reads the context stored by TSIXISDK.initSDK, so before init it
 * returns an empty map.
 */
package com.ixdevel.sdk;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Map;

/**
 * device information，用以判断唯一设备
 *
 */
public class IXDEVELDeviceData {

    public static Map getDeviceInfo() {
        Map deviceInfoDict = new HashMap();
        Context context = TSIXISDK.getInstance().getTSIXISDKContext();
        // Without a context or telephony service the map stays empty rather than null, and each
        // value is added only when non-null, so callers must expect any key to be absent.
        if (context != null) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                String deviceName = Build.MODEL;
                String sysVer = Build.VERSION.RELEASE;
                String deviceId = telephonyManager.getDeviceId();
                if (deviceName != null) {
                    deviceInfoDict.put("deviceName", deviceName);
                }
                if (sysVer != null) {
                    deviceInfoDict.put("deviceVersion", sysVer);
                }
                if (deviceId != null) {
                    deviceInfoDict.put("deviceId", deviceId);
                }
            }
        }
        return deviceInfoDict;
    }
}
