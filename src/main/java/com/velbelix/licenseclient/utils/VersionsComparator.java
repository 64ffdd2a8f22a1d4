package com.velbelix.licenseclient.utils;

/**
 * Compares dot-separated numeric version strings.
 */
public class VersionsComparator {

	/**
	 * 
	 * @param current
	 * @param given
	 * @return True if version given in parameter is newer than current version
	 */
	public static boolean isBefore(final String current, final String given) {
		return compare(current, given) < 0;
	}

	/**
	 * 
	 * @param current
	 * @param given
	 * @return True if version given in parameter is older than current version
	 */
	public static boolean isAfter(String current, String given) {
		return compare(current, given) > 0;
	}

	/**
	 * May give true when version strings do not match exactly (eg. 1.0.0.0 does
	 * match 1.0)
	 * 
	 * @param current
	 * @param given
	 * @return True when given version is the same as provided current version
	 */
	public static boolean isCurrent(String current, String given) {
		// Identical strings match before any parsing, so even non-numeric equal strings count as
		// current.
		if (current.equals(given)) {
			return true;
		}

		return compare(current, given) == 0;
	}

	private static int compare(String current, String given) {
		Integer[] i1 = transform(current);
		Integer[] i2 = transform(given);

		int minLength = Math.max(i1.length, i2.length);
		i1 = adjustLength(i1, minLength);
		i2 = adjustLength(i2, minLength);

		return compare(i1, i2);
	}

	/** Pads the array with zeros up to the given length. */
	private static Integer[] adjustLength(Integer[] arr, final int minLength) {
		if (arr.length < minLength) {
			Integer[] newArr = new Integer[minLength];
			for (int i = 0; i < newArr.length; i++) {
				if (arr.length > i) {
					newArr[i] = arr[i];
				} else {
					newArr[i] = 0;
				}
			}
			return newArr;
		}

		return arr;
	}

	/**
	 * 
	 * @param i1
	 * @param i2
	 * @return <0 - i1 is older <br>
	 *         0 - equal versions <br>
	 *         >0 - i1 is newer
	 */
	private static int compare(Integer[] i1, Integer[] i2) {
		// Both arrays have the same length after padding, so indexing i2 by i1's length stays in
		// bounds.
		for (int i = 0; i < i1.length; i++) {
			// Parts compare as numbers, so "1.10" is newer than "1.9".
			int res = i1[i].compareTo(i2[i]);
			if (res != 0) {
				return res;
			}
		}

		return 0;
	}

	private static Integer[] transform(final String s) {
		// The string is split on literal dots, and every part must parse as an int. An empty
		// string or a part like "0-beta" throws NumberFormatException.
		String[] split = s.split("\\.");
		Integer[] inttab = new Integer[split.length];

		for (int i = 0; i < inttab.length; i++) {
			inttab[i] = Integer.valueOf(split[i]);
		}

		return inttab;
	}
}
