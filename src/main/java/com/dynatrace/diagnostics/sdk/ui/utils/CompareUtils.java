package com.dynatrace.diagnostics.sdk.ui.utils;

import java.text.Collator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Null-safe comparators that sort null after every non-null value.
 */
public class CompareUtils {
	
	/**
	 * @param left
	 * @param right
	 * @return 0 if left==right, -1 if left<right and 1 if left>right
	 */
	public static int compareInt(final int left, final int right) {
		// Written out instead of subtracting, because left - right can overflow for values far
		// apart.
		return left < right ? -1 : (left == right ? 0 : 1);
	}

	/**
	 * @param left
	 * @param right
	 * @return 0 if left==right, -1 if left<right and 1 if left>right
	 */
	public static int compareShort(final short left, final short right) {
		return left < right ? -1 : (left == right ? 0 : 1);
	}

	/**
	 * @param left
	 * @param right
	 * @return 0 if left==right, -1 if left<right and 1 if left>right
	 */
	public static int compareLong(final long left, final long right) {
		return left < right ? -1 : (left == right ? 0 : 1);
	}

	/**
	 * @param left
	 * @param right
	 * @return 0 if left==right, -1 if left<right and 1 if left>right
	 */
	public static int compareDouble(final double left, final double right) {
		// Double.compare orders NaN above every other value and -0.0 below 0.0, which differs from
		// the < operator.
		return Double.compare(left, right);
	}

	/**
	 * @param left
	 * @param right
	 * @return 0 if left==right, -1 if left<right and 1 if left>right
	 */
	public static int compareFloat(final float left, final float right) {
		return Float.compare(left, right);
	}

	/**
	 * @param left
	 * @param right
	 * @return 0 if left==right, -1 if left<right and 1 if left>right
	 */
	public static int compareBoolean(final boolean left, final boolean right) {
		// false sorts before true.
		return left == right ? 0 : (left ? 1 : -1);
	}

	/**
	 * @param left
	 * @param right
	 * @return 0 if left==right, -1 if left<right and 1 if left>right; null is
	 *         always bigger than any other String
	 */
	public static int compareString(final String left, final String right) {
		if (left == null && right == null) {
			return 0;
		} else if (left == null) {
			return 1;
		} else if (right == null) {
			return -1;
		}
		// Uses the Collator for the default locale, so the order follows local language rules
		// instead of char codes and can change with the locale.
		return Collator.getInstance().compare(left, right);
	}

	/**
	 * @param left
	 * @param right
	 * @return 0 if left==right, -1 if left<right and 1 if left>right; null is
	 *         always bigger than any other value
	 */
	public static int compareNatural(final Comparable left, final Comparable right) {
		if (left == null && right == null) {
			return 0;
		} else if (left == null) {
			return 1;
		} else if (right == null) {
			return -1;
		}
		// Unchecked: comparing values of different Comparable types can throw ClassCastException.
		return left.compareTo(right);
	}

	/**
	 * @param left
	 * @param right
	 * @return 0 if left==right, -1 if left<right and 1 if left>right; null is
	 *         always bigger than any other value; The .toString() representation of
	 *         the object will be used for naive comparison!
	 */
	public static int compareObject(final Object left, final Object right) {
		
		if (left == null && right == null) {
			return 0;
		} else if (left == null) {
			return 1;
		} else if (right == null) {
			return -1;
		}
		return compareString(left.toString(), right.toString());
	}
	
	/**
	 * @param left
	 * @param right
	 * @return 0 if left==right, -1 if left<right and 1 if left>right; null is
	 *         always bigger than any other value; If the left object is not an instance of Comparable the
	 *         .toString() representation of the object will be used for naive comparison!
	 */
	@SuppressWarnings({ "rawtypes"})
	public static int compareTo(final Object left, final Object right) {
		if (left == null && right == null) {
			return 0;
		} else if (left == null) {
			return 1;
		} else if (right == null) {
			return -1;
		}
		if(left instanceof Comparable) {
			// Only left is checked for Comparable; right is passed on as it is and may not match
			// the type left expects.
			return ((Comparable)left).compareTo(right);
		}
		else {
			return compareString(left.toString(), right.toString());
		}
	}
	

	/**
	 * @param left
	 * @param right
	 * @return 0 if left==right, -1 if left<right and 1 if left>right; null is
	 *         always bigger than any other Date
	 */
	public static int compareDate(final Date left, final Date right) {
		if (left == null && right == null) {
			return 0;
		} else if (left == null) {
			return 1;
		} else if (right == null) {
			return -1;
		}
		return left.compareTo(right);
	}

	/**
	 * @param left
	 * @param right
	 * @return 0 if left==right, -1 if left<right and 1 if left>right; null is
	 *         always bigger than any other String
	 */
	public static int compareStringArray(final String[] left, final String[] right) {
		if (left == null && right == null) {
			return 0;
		} else if (left == null) {
			return 1;
		} else if (right == null) {
			return -1;
		}
		// Compares element by element; a strict prefix sorts first, for example {"a"} before
		// {"a","b"}.
		for (int i = 0; i < left.length; i++) {
			if (i >= right.length) {
				return 1;
			}
			final int result = compareString(left[i], right[i]);
			if (result != 0) {
				return result;
			}
		}
		// Here every element of left matched, so left is shorter or the two are equal.
		return left.length < right.length ? -1 : 0;
	}

	/**
	 * @param left
	 * @param right
	 * @return 0 if left==right, -1 if left<right and 1 if left>right; null is
	 *         always bigger than any other Enum
	 */
	public static <T extends Enum<T>> int compareEnum(final T left, final T right) {
		if (left == null && right == null) {
			return 0;
		} else if (left == null) {
			return 1;
		} else if (right == null) {
			return -1;
		}
		return left.compareTo(right);
	}

	/**
	 * @param left
	 * @param right
	 * @return true if both are null or if they are equal
	 */
	public static <T> boolean areEqual(final T left, final T right) {
		// Relies on left.equals being symmetric; the identity check also covers the case where
		// both are null.
		return left == right || (left != null && right != null && left.equals(right));
	}
	
	/**
	 * @param left
	 * @param right
	 * @return -1: the right list is shorter or the left entries smaller; 0: The values are equal; 1: The left list is shorter or its entries bigger
	 */
	public static <T> int compareList(List<T> left, List<T> right) {
		if (left == null && right == null) {
			return 0;
		} else if (left == null) {
			return 1;
		} else if (right == null) {
			return -1;
		}
		// Iterators keep this linear for LinkedList too, instead of using index access.
		Iterator<T> leftIt = left.iterator();
		Iterator<T> rightIt = right.iterator();
		while (leftIt.hasNext()) {
			if (!rightIt.hasNext()) {
				return -1;
			}
			// Elements are compared through toString(), so numbers sort as text, for example "10"
			// before "9".
			int result = compareObject(leftIt.next(), rightIt.next());
			if (result != 0) {
				return result;
			}
		}
		if (rightIt.hasNext()) {
			return 1;
		}
		return 0;
	}
}
