/*
 * Turns strings into lowercase hex MD5 digests, hand-built Base64 text, and AES ciphertext
 * returned as Base64. encrypt hashes the password with the shared md5 helper to get the 16-byte
 * AES key. It then encrypts the UTF-8 bytes and hands the ciphertext to the byte-array toBase64.
 * toMD5 uses the same md5 helper.
 */
package cn.oblevio.component.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密工具类：Base64、AES加密(密钥为密码的MD5摘要)、MD5
 * 
 */
public abstract class EncryptUtils {

	/**
	 * 默认加密密码
	 */
	static final String DEFAULT_PASSWD = "CN.OBLEVIO.COMPONENT";

	/**
	 * 字符串(UTF-8)转base64字符串
	 */
	public static String toBase64(String content) {
		if (content == null)
			return null;
		return toBase64(content.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * 使用默认密码加密，返回base64格式的加密字符串
	 */
	public static String encrypt(String content) {
		// The one-argument form always uses DEFAULT_PASSWD, so its output decrypts only with that
		// password.
		return encrypt(content, DEFAULT_PASSWD);
	}

	/**
	 * AES加密，密钥为passwd的MD5摘要，返回base64格式的加密字符串
	 */
	public static String encrypt(String content, String passwd) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(md5(passwd), "AES"));
			// A null content throws NullPointerException at getBytes; checked crypto failures are
			// rethrown below as IllegalStateException.
			return toBase64(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 32位小写MD5
	 */
	public static String toMD5(String content) {
		StringBuilder sb = new StringBuilder(32);
		// Masking to 0..255 gives each of the 16 digest bytes exactly two hex digits, 32
		// characters in all.
		for (byte b : md5(content))
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}

	private static byte[] md5(String content) {
		try {
			return MessageDigest.getInstance("MD5").digest(content.getBytes(StandardCharsets.UTF_8));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 每3个字节编码为Base64Alphabet.chars中的4个字符，不足3字节时以Base64Alphabet.pad补齐
	 */
	private static String toBase64(byte[] data) {
		// The capacity is the exact output length: one byte gives (1 + 2) / 3 * 4 = 4 characters.
		StringBuilder sb = new StringBuilder((data.length + 2) / 3 * 4);
		for (int i = 0; i < data.length; i += 3) {
			// Packs up to three bytes into the low 24 bits of n, and missing bytes stay zero. For
			// the one byte 'a', n = 0x610000, which emits indices 24 and 16 ('Y' and 'Q') and then
			// two pads, giving "YQ==".
			int n = (data[i] & 0xff) << 16;
			if (i + 1 < data.length)
				n |= (data[i + 1] & 0xff) << 8;
			if (i + 2 < data.length)
				n |= data[i + 2] & 0xff;
			sb.append(Base64Alphabet.chars.charAt(n >> 18 & 63)).append(Base64Alphabet.chars.charAt(n >> 12 & 63));
			sb.append(i + 1 < data.length ? Base64Alphabet.chars.charAt(n >> 6 & 63) : Base64Alphabet.pad);
			sb.append(i + 2 < data.length ? Base64Alphabet.chars.charAt(n & 63) : Base64Alphabet.pad);
		}
		return sb.toString();
	}
}
