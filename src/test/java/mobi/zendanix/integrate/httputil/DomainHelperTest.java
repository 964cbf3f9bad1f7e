/*
 * Checks that DomainHelper leaves a URL on the main domain until saveBackupDomainTime has been
 * called for the context, then swaps in the backup host. Paths under /boss/ stay on the main
 * domain even after the switch.
 */
package mobi.zendanix.integrate.httputil;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DomainHelperTest {

    @Test
    public void backupDomainOnlyAfterASavedSwitchAndNeverForBossUrls() {
        Context context = RuntimeEnvironment.getApplication();
        String url = "https://main-domain.example/muser/login";
        assertEquals(url, DomainHelper.applyBackupDomain(context, url));

        DomainHelper.saveBackupDomainTime(context);
        assertEquals("https://backup-domain.example/muser/login",
                DomainHelper.applyBackupDomain(context, url));
        String boss = "https://main-domain.example/boss/api/logs/init";
        assertEquals(boss, DomainHelper.applyBackupDomain(context, boss));
    }
}
