/*
 * Checks that AesUtil's hex encryption of a JSON config round-trips exactly and gives upper-case
 * hex only.
 */
package mobi.zendanix.integrate.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AesUtilTest {

    @Test
    public void encryptedHexDecryptsBackToTheConfigText() {
        String config = "{\"secretId\":\"1\",\"GOOGLE_CLIENT_ID\":\"demo\"}";
        String hex = AesUtil.encryptToHex(config);
        assertEquals(hex.toUpperCase(), hex);
        assertEquals(config, AesUtil.decryptFromHex(hex));
    }
}
