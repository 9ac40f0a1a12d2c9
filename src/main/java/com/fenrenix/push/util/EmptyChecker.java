/*
 * Null-or-empty checks for strings, maps and lists, where a null argument counts as empty.
 */
package com.fenrenix.push.util;

import java.util.List;
import java.util.Map;

/**
 * 判空工具
 */
public final class EmptyChecker {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isEmpty(Map<?, ?> map) {
		return map == null || map.isEmpty();
	}

	public static boolean isEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}
}
