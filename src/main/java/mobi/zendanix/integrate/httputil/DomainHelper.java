/*
 * Swaps the default host for the backup host in request URLs during a five-minute window that
 * starts when saveBackupDomainTime stores the current time in AccountPrefs. That stored timestamp
 * is the only state the two public methods share, so applyBackupDomain changes nothing unless a
 * save happened within the window, and URLs containing "boss" are never rewritten.
 */
package mobi.zendanix.integrate.httputil;

import android.content.Context;

import mobi.zendanix.integrate.util.AccountPrefs;
import mobi.zendanix.integrate.util.DebugLog;

public class DomainHelper {

    private static final String DEFAULT_DOMAIN = "main-domain.example";
    private static final String BACKUP_DOMAIN = "backup-domain.example";

    private static final String SP_HTTPS_KEY = "https";
    private static final String SEVENT_DAY_TIME = "seventDayTime";
    private static final long PROTECTION_PERIOD = 5 * 60 * 1000L;

    /**
     * 应用备用域名
     */
    public static String applyBackupDomain(Context context, String url) {
        if (isBackupDomainActive(context) && !url.contains("boss")) {
            url = url.replace(DEFAULT_DOMAIN, BACKUP_DOMAIN);
            DebugLog.debugLog("使用备用域名:" + url);
        }
        return url;
    }

    /**
     * 判断是否需要使用备用域名
     *
     * @return false: 使用默认域名  true: 使用备用域名
     */
    private static boolean isBackupDomainActive(Context context) {
        long switchTime = AccountPrefs.getLong(context, SP_HTTPS_KEY, SEVENT_DAY_TIME);
        // Example: a time saved at 1000 and checked at 300999 gives 299999 < 300000, so true;
        // checked at 301000 the window has closed.
        return System.currentTimeMillis() - switchTime < PROTECTION_PERIOD;
    }

    /**
     * 保存使用备用域名的时间
     */
    public static void saveBackupDomainTime(Context context) {
        AccountPrefs.saveLong(context, SP_HTTPS_KEY, SEVENT_DAY_TIME, System.currentTimeMillis());
    }
}
