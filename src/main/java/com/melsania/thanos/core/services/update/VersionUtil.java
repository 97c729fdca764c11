/*
 * Turns dotted version strings into four-number arrays and orders two versions by those numbers.
 * compare parses both strings with getCanonicalVersion, then checks the four slots from left to
 * right, and the first slot that differs decides the result.
 */
package com.melsania.thanos.core.services.update;

import java.util.StringTokenizer;

/**
 * version 辅助类
 */
public class VersionUtil {

	public static int[] getCanonicalVersion(String versionString) {
		int[] numbers = {1, 1, 0, 0};
		StringTokenizer upperTokenizer = new StringTokenizer(versionString, ".");
		numbers[0] = Integer.parseInt(upperTokenizer.nextToken());
		String versionToken = upperTokenizer.nextToken();
		if (versionToken.indexOf("_") == -1) {
			numbers[1] = Integer.parseInt(versionToken);
		} else {
			StringTokenizer versionTokenizer = new StringTokenizer(versionToken, "_");
			numbers[1] = Integer.parseInt(versionTokenizer.nextToken());
			numbers[3] = Integer.parseInt(versionTokenizer.nextToken());
		}
		if (upperTokenizer.hasMoreTokens()) {
			versionToken = upperTokenizer.nextToken();
			if (versionToken.indexOf("_") == -1) {
				numbers[2] = Integer.parseInt(versionToken);
				if (upperTokenizer.hasMoreTokens()) {
					numbers[3] = Integer.parseInt(upperTokenizer.nextToken());
				}
			} else {
				StringTokenizer versionTokenizer = new StringTokenizer(versionToken, "_");
				numbers[2] = Integer.parseInt(versionTokenizer.nextToken());
				numbers[3] = Integer.parseInt(versionTokenizer.nextToken());
			}
		}
		return numbers;
	}

	/**
	 * src == target, return 0
	 * src < target, return -1
	 * src > target, return 1
	 */
	public static int compare(String src, String target) {
		// Both strings are parsed first, so bad input throws here instead of returning a result.
		// For example, "1.2_9" against "1.2.1" returns -1, because the third slots are 0 and 1.
		int[] srcNumbers = getCanonicalVersion(src);
		int[] targetNumbers = getCanonicalVersion(target);
		if (srcNumbers[0] < targetNumbers[0]) {
			return -1;
		} else if (srcNumbers[0] > targetNumbers[0]) {
			return 1;
		} else if (srcNumbers[1] < targetNumbers[1]) {
			return -1;
		} else if (srcNumbers[1] > targetNumbers[1]) {
			return 1;
		} else if (srcNumbers[2] < targetNumbers[2]) {
			return -1;
		} else if (srcNumbers[2] > targetNumbers[2]) {
			return 1;
		} else if (srcNumbers[3] < targetNumbers[3]) {
			return -1;
		} else if (srcNumbers[3] > targetNumbers[3]) {
			return 1;
		} else {
			return 0;
		}
	}

}
