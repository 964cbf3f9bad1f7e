/*
 * Encrypts and decrypts strings with AES under a fixed built-in key, carrying the ciphertext as
 * upper-case hex text, and adds helpers that read Android assets and write byte files.
 * encryptToHex runs UTF-8 encoding, then AES, then toHex, and decryptFromHex reverses it through
 * fromHex and AES decryption. The static keyGenerator and cipher are shared state built lazily and
 * used only by generateKey and encrypt. encryptString and decrypt create a local Cipher on each
 * call instead. Crypto and I/O failures are printed and turned into null rather than thrown.
 */
package mobi.zendanix.integrate.util;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {
	private static KeyGenerator keyGenerator;
	private static Cipher cipher;

	private static final String ALGORITHM = "AES";

	/**
	 * PKCS5 padding always rounds up to a whole 16-byte block: the 25-byte selfTest string becomes
	 * 32 bytes of ciphertext, or 64 hex characters.
	 */
	static final String AES_TRANSFORMATION = "AES/ECB/PKCS5Padding";

	private static final String DEFAULT_KEY = "REPLACE_WITH_KEY";

	static boolean initialized;

	/**
	 * Builds the shared generator for 128-bit keys and the shared cipher, then sets initialized so
	 * that generateKey and encrypt skip this step afterwards.
	 */
	private static void initCiphers() {
		try {
			keyGenerator = KeyGenerator.getInstance(ALGORITHM);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		keyGenerator.init(128);

		try {
			cipher = Cipher.getInstance(AES_TRANSFORMATION);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		}
		initialized = true;
	}

	private static byte[] generateKey() {
		if (!initialized) {
			initCiphers();
		}
		return keyGenerator.generateKey().getEncoded();
	}

	private static byte[] encrypt(byte[] plain, byte[] key) {
		if (!initialized) {
			initCiphers();
		}
		SecretKeySpec sks = new SecretKeySpec(key, ALGORITHM);
		try {
			cipher.init(Cipher.ENCRYPT_MODE, sks);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}
		try {
			return cipher.doFinal(plain);
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The key string must encode to 16, 24 or 32 bytes; any other length makes init throw
	 * InvalidKeyException, which is printed and yields null.
	 */
	private static byte[] encryptString(String str, String key) {
		try {
			byte[] bkey = keyBytes(key);
			SecretKeySpec sks = new SecretKeySpec(bkey, ALGORITHM);

			Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);

			byte[] bstr = str.getBytes("utf-8");
			cipher.init(Cipher.ENCRYPT_MODE, sks);
			return cipher.doFinal(bstr);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reverses encryptString with a fresh Cipher in decrypt mode; a wrong key or damaged
	 * ciphertext usually surfaces as BadPaddingException or IllegalBlockSizeException and yields
	 * null.
	 */
	private static byte[] decrypt(byte[] enc, String key) {
		try {
			byte[] bkey = keyBytes(key);
			SecretKeySpec sks = new SecretKeySpec(bkey, ALGORITHM);

			Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, sks);
			return cipher.doFinal(enc);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * A non-null key is encoded with the platform default charset; null yields a new 24-byte
	 * array, which is a valid AES key length.
	 */
	private static byte[] keyBytes(String key) {
		if (key != null) {
			return key.getBytes();
		} else {
			return new byte[24];
		}
	}

	public static String toHex(byte[] bytes) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xFF maps a negative byte into 0-255: byte -1 gives 255, then "ff",
			// then "FF", while byte 5 gives "5", padded to "05", so each byte yields exactly two
			// characters.
			String hex = Integer.toHexString(bytes[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			sb.append(hex.toUpperCase());
		}
		return sb.toString();
	}

	public static byte[] fromHex(String hex) {
		if (hex.length() < 1) {
			return null;
		} else {
			// Two characters make one byte and a trailing odd character is ignored: "0A1F" gives
			// 0*16+10 = 10, then 1*16+15 = 31. A non-hex character makes parseInt throw
			// NumberFormatException, which is not caught here.
			byte[] encrypted = new byte[hex.length() / 2];
			for (int i = 0; i < hex.length() / 2; i++) {
				int high = Integer.parseInt(
						hex.substring(i * 2, i * 2 + 1), 16);
				int low = Integer.parseInt(
						hex.substring(i * 2 + 1, i * 2 + 2), 16);
				encrypted[i] = (byte) (high * 16 + low);
			}
			return encrypted;
		}
	}

	public static String encryptToHex(String plainString) {
		return toHex(encryptString(plainString, AesUtil.DEFAULT_KEY));
	}

	public static String decryptFromHex(String encryptHexStr) {
		byte[] decrypt = decrypt(fromHex(encryptHexStr), AesUtil.DEFAULT_KEY);
		return new String(decrypt);
	}

	public static void selfTest() {
		String plain = "hello abcdefggsdfasdfasdf";
		String encrypt = encryptToHex(plain);
		System.out.println("加密前：" + plain);
		System.out.println("加密后:" + encrypt);
		plain = decryptFromHex(encrypt);
		System.out.println("解密后:" + plain);
	}

	public static String readDecryptedAsset(Context context, String fileName) {
		// The asset is read twice, once for the debug log and once for decryption; it must hold
		// hex text as produced by encryptToHex.
		DebugLog.debugLog(new String(readAsset(context, fileName)));
		return decryptFromHex(new String(readAsset(context, fileName)));
	}

	public static void writeFile(byte[] dest, String path) {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}

		try {
			FileOutputStream fileoutstream = new FileOutputStream(file);
			fileoutstream.write(dest);
			fileoutstream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static byte[] readAsset(Context context, String fileName) {
		try {
			InputStream in = context.getAssets().open(fileName);
			// The buffer is sized from available() and filled by one read; a missing asset or a
			// read error is printed and yields null.
			int length = in.available();
			if (length > Integer.MAX_VALUE) {
				System.out.println("file too big...");
				return null;
			}

			byte[] buffer = new byte[length];
			in.read(buffer);
			in.close();
			return buffer;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
