// Stand-in for the chat UI kit's EaseCommonUtils: turns a user name into a chat account name.
package com.easemob.easeui.utils;

public class EaseCommonUtils {
	/** ASCII letters and digits kept (lower-cased), any other char becomes "u" + 4 hex digits. */
	public static String Unicode_Encoding(String s) {
		StringBuilder b = new StringBuilder();
		for (char c : s.toCharArray()) {
			if (c < 128 && Character.isLetterOrDigit(c)) b.append(Character.toLowerCase(c));
			else b.append(String.format("u%04x", (int) c));
		}
		return b.toString();
	}
}
