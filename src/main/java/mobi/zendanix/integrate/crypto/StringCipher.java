/*
 * Both methods take the key first and may throw any Exception, so callers must handle a failure in
 * either direction.
 */
package mobi.zendanix.integrate.crypto;

/**
 * Encrypts and decrypts text with a key.
 */
public interface StringCipher {
    String encrypt(String key, String source) throws Exception;

    String decrypt(String key, String destination) throws Exception;
}
