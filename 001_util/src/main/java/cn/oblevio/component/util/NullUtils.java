/*
 * Reports a String, String array or List as empty when it is null or has length or size zero; a
 * whitespace-only string is not empty.
 */
package cn.oblevio.component.util;

import java.util.List;

/**
 * 空值判断工具类，null或长度为0均视为空
 * 
 */
public abstract class NullUtils {

	public static boolean isEmpty(String value) {
		return value == null || value.isEmpty();
	}

	public static boolean isEmpty(String[] values) {
		return values == null || values.length == 0;
	}

	public static boolean isEmpty(List<?> values) {
		return values == null || values.isEmpty();
	}
}
