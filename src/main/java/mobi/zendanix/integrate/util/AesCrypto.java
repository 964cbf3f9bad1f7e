/*
 * Encrypts and decrypts UTF-8 text with AES under a hex-encoded 16-byte key, carrying the
 * ciphertext as unpadded, unwrapped Base64. Both methods use the same transformation and Base64
 * flags, so decrypt is meant to accept exactly what encrypt produces. A null key or null content
 * returns null, and a key that does not decode to 16 bytes throws IllegalArgumentException.
 */
package mobi.zendanix.integrate.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {
    /**
     * 加密
     */
    public static String encrypt(String key, String content) throws Exception {
        if (key == null || content == null) return null;

        byte[] rawKey = AesUtil.fromHex(key);
        if (rawKey.length != 16) throw new IllegalArgumentException("key length must be 16.");
        SecretKeySpec keySpec = new SecretKeySpec(rawKey, "AES");

        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec);

        byte[] cipherText = cipher.doFinal(content.getBytes("UTF-8"));
        return Base64.encodeToString(cipherText, Base64.NO_PADDING | Base64.NO_WRAP | Base64.NO_CLOSE);
    }

    /**
     * 解密
     */
    public static String decrypt(String key, String content) throws Exception {
        // This log runs before the null check, so null content is logged as "content==null" when
        // debug logging is on.
        DebugLog.debugLog("content==" + content);
        if (key == null || content == null) return null;

        byte[] rawKey = AesUtil.fromHex(key);
        if (rawKey.length != 16) throw new IllegalArgumentException("key length must be 16.");
        SecretKeySpec keySpec = new SecretKeySpec(rawKey, "AES");

        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, keySpec);

        byte[] clear = cipher.doFinal(Base64.decode(content, Base64.NO_PADDING | Base64.NO_WRAP | Base64.NO_CLOSE));
        return new String(clear, "UTF-8");
    }
}
