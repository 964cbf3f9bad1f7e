/*
 * Wraps the analytics module's DeviceInfo and exposes its values under the names the SDK uses.
 * getSystemVersion returns the OS release string.
 */
package mobi.zendanix.integrate.util;

import android.content.Context;

import mobi.zendanix.tj.util.DeviceUtils;

/**
 * The device ids the SDK sends with its requests, read the way the analytics module reads them
 * (tj DeviceUtils.collectDeviceInfo). Made by DeviceInfoFactory. getMac and getMacAddress are the same
 * value; getDeviceId is the Android id.
 */
public class DeviceInfo {

    /**
     * The no-argument constructor keeps this fresh tj DeviceInfo; only the context constructor
     * fills it from the device.
     */
    private mobi.zendanix.tj.util.DeviceInfo info = new mobi.zendanix.tj.util.DeviceInfo();

    public DeviceInfo() {
    }

    /**
     * Package-private: outside this package, instances come from DeviceInfoFactory or from the
     * empty constructor.
     */
    DeviceInfo(Context context) {
        info = DeviceUtils.collectDeviceInfo(context);
    }

    public String getAndroidId() {
        return info.getAndroidId();
    }

    public String getMac() {
        return info.getMac();
    }

    public String getMacAddress() {
        return info.getMac();
    }

    public String getDeviceId() {
        return info.getAndroidId();
    }

    public String getSystemVersion() {
        return info.getOsVersionRelease();
    }
}
