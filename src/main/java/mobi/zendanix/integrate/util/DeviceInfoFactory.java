/*
 * create reads the device again on every call. getInstance and getDeviceInfo keep the first result
 * in a static field and ignore every later context.
 */
package mobi.zendanix.integrate.util;

import android.content.Context;

/**
 * Makes DeviceInfo for a context. getInstance and getDeviceInfo share one, read once.
 */
public class DeviceInfoFactory {

    private static DeviceInfo deviceInfo;

    public static DeviceInfo getInstance(Context context) {
        if (deviceInfo == null) {
            // The context passed on the first call fixes the cached values for the rest of the
            // process.
            deviceInfo = create(context);
        }
        return deviceInfo;
    }

    public static DeviceInfo create(Context context) {
        return new DeviceInfo(context);
    }

    public static DeviceInfo getDeviceInfo(Context context) {
        return getInstance(context);
    }
}
