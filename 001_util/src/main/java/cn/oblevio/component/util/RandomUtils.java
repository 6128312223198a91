/*
 * Builds random codes of a requested length, drawing each character independently with
 * SecureRandom from either digits only or letters plus digits.
 */
package cn.oblevio.component.util;

import java.security.SecureRandom;

/**
 * 随机字符串工具类
 * 
 */
public abstract class RandomUtils {

	private static final SecureRandom RANDOM = new SecureRandom();

	private static final String NUMBERS = "0123456789";

	private static final String LETTERS_NUMBERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz" + NUMBERS;

	/**
	 * 生成len位字母与数字组成的随机字符串
	 */
	public static String toZStrs(int len) {
		return random(len, LETTERS_NUMBERS);
	}

	/**
	 * 生成len位数字组成的随机字符串
	 */
	public static String toNStrs(int len) {
		return random(len, NUMBERS);
	}

	private static String random(int len, String chars) {
		StringBuilder sb = new StringBuilder(len);
		for (int i = 0; i < len; i++)
			sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
		return sb.toString();
	}
}
