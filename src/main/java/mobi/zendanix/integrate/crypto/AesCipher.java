/*
 * Provides StringCipher with AES, using a hex key that must decode to exactly 16 bytes. encrypt
 * turns UTF-8 text into unpadded, unwrapped Base64 ciphertext, and decrypt reverses each step in
 * the opposite order. Both return null when given a null argument. Cipher.getInstance("AES") uses
 * the provider's default mode and padding, so ciphertext is only readable by a cipher set up the
 * same way.
 */
package mobi.zendanix.integrate.crypto;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import mobi.zendanix.integrate.util.AesUtil;

/**
 * AES加密解密
 */
public class AesCipher implements StringCipher {

    @Override
    public String encrypt(String key, String source) throws Exception {
        if (key == null || source == null) {
            return null;
        }
        //16进制密钥转为字节
        byte[] keys = AesUtil.fromHex(key);

        // Sixteen bytes means AES-128; any other length is rejected before a cipher is built.
        if (keys.length != 16) {
            throw new IllegalArgumentException("key length must be 16.");
        }
        //根据16位密钥构造AES密钥
        SecretKeySpec keySpec = new SecretKeySpec(keys, "AES");

        //获取AES密码器
        Cipher cipher = Cipher.getInstance("AES");
        //初始化密码器
        //加密
        cipher.init(Cipher.ENCRYPT_MODE, keySpec);
        byte[] result = cipher.doFinal(source.getBytes("UTF-8"));
        // NO_PADDING drops the trailing '=' characters and NO_WRAP avoids line breaks, so decrypt
        // must decode with the same flags.
        return Base64.encodeToString(result, Base64.NO_CLOSE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    @Override
    public String decrypt(String key, String destination) throws Exception {
        if (key == null || destination == null) {
            return null;
        }
        //16进制密钥转为字节
        byte[] keys = AesUtil.fromHex(key);

        if (keys.length != 16) {
            throw new IllegalArgumentException("key length must be 16.");
        }
        //根据16位密钥构造AES密钥
        SecretKeySpec keySpec = new SecretKeySpec(keys, "AES");

        //获取AES密码器
        Cipher cipher = Cipher.getInstance("AES");
        //解密
        cipher.init(Cipher.DECRYPT_MODE, keySpec);
        // These flags match the ones encrypt used, so unpadded input decodes correctly.
        byte[] desResult = Base64.decode(destination, Base64.NO_CLOSE | Base64.NO_PADDING | Base64.NO_WRAP);

        //对Base64解码后的数据进行解密
        byte[] resultSource = cipher.doFinal(desResult);
        // The bytes are read back as UTF-8, the same charset encrypt used on the source text.
        return new String(resultSource, "UTF-8");
    }
}
