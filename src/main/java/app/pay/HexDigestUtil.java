package app.pay;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Utility class to generate Strings for hex digests of byte arrays.
 */
public abstract class HexDigestUtil {

	/**
	 * Returns a string that is a hex digest of the input data.
	 *
	 * @param data bytes to digest
	 * @return string that is hex equivalent of digest.  Throws IllegalStateException if algorithm is unavailable.
	 */
	public static String toHexDigest(byte[] data) {
		return digestToHex("", data);
	}

	private static byte[] computeDigest(String algorithm, byte[] data) {
		MessageDigest digest = getDigest(algorithm);
		digest.update(data);
		return digest.digest();
	}

	private static final char[] HEX_DIGITS =
			{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
	// 只转换前 16 个字节
	private static char[] toHexChars(byte[] bytes) {
		char[] hexChars = new char[32];
		for (int i = 0; i < hexChars.length; i += 2) {
			byte b = bytes[i / 2];
			hexChars[i] = HEX_DIGITS[(b >>> 4) & 0xf];
			hexChars[i + 1] = HEX_DIGITS[b & 0xf];
		}
		return hexChars;
	}

	private static MessageDigest getDigest(String algorithm) {
		try {
			return MessageDigest.getInstance(algorithm);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException("Could not find MessageDigest with algorithm \"" + algorithm + "\"", e);
		}
	}

	private static char[] digestToHexChars(String algorithm, byte[] data) {
		byte[] digest = computeDigest(algorithm, data);
		return toHexChars(digest);
	}

	private static String digestToHex(String algorithm, byte[] data) {
		char[] chars = digestToHexChars(algorithm, data);
		return new String(chars);
	}
}
