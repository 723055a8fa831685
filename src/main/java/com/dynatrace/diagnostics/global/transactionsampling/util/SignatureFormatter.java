package com.dynatrace.diagnostics.global.transactionsampling.util;

import com.dynatrace.diagnostics.bcel.BcelTypeHelper;
import com.dynatrace.diagnostics.sdk.ui.utils.MethodDequalifierUtils;

import org.apache.bcel.generic.Type;

/**
 * Formatting helper class.<br>
 * 
 */
public final class SignatureFormatter {

	/**
	 * Parameters are separated via commas and surrounded by parenthesis.
	 */
	public static final int FORMAT_ARGUMENT_TYPES = 1;

	/**
	 * The raw text between the parentheses of the signature is used as parameter list.
	 */
	public static final int FORMAT_RAW_ARGUMENTS = 2;

	/**
	 * Any format type other than the two constants returns the name and signature concatenated
	 * unchanged.
	 */
	public static String formatMethod(String simpleName, String signature, int formatType) {
		switch (formatType) {
		case FORMAT_ARGUMENT_TYPES:
			return formatWithArgumentTypes(simpleName, signature);
		case FORMAT_RAW_ARGUMENTS:
			return formatWithRawArguments(simpleName, signature);
		default:
			return simpleName + signature; // full signature
		}
	}

	private static String formatWithArgumentTypes(String simpleName, String signature) {
		StringBuilder builder = new StringBuilder(simpleName);

		// A null signature yields just the simple name with no parentheses.
		if (signature != null) {
			builder.append("("); //$NON-NLS-1$
			// Despite its name, this flag is true once the first argument has been written, so
			// commas go only between arguments.
			boolean first = false;
			for (Type type : Type.getArgumentTypes(signature)) {
				if (first) {
					builder.append(", "); //$NON-NLS-1$
				}
				first = true;
				builder.append(type.toString());
			}
			builder.append(")"); //$NON-NLS-1$
		}

		return builder.toString();
	}

	private static String formatWithRawArguments(String simpleName, String signature) {
		StringBuilder builder = new StringBuilder(simpleName);

		if (signature != null) {
			builder.append("("); //$NON-NLS-1$
			int indexOpen = signature.indexOf("("); //$NON-NLS-1$
			int indexClose = signature.lastIndexOf(")"); //$NON-NLS-1$
			// Text is copied only when at least one character sits between the parentheses; "()"
			// or an unmatched pair yields empty parentheses.
			if (indexOpen >= 0 && indexClose >= 1 && indexOpen < indexClose - 1) {
				builder.append(signature.substring(indexOpen + 1, indexClose));
			}
			builder.append(")"); //$NON-NLS-1$
		}

		return builder.toString();
	}

	private static String formatArgumentTypes(String signature) {

		// Null or empty signatures give an empty string rather than reaching the bcel parser.
		if (signature == null || signature.length() == 0) {
			return ""; //$NON-NLS-1$
		}

		StringBuilder builder = new StringBuilder();

		boolean first = false;
		for (Type type : Type.getArgumentTypes(signature)) {
			if (first) {
				builder.append(", "); //$NON-NLS-1$
			}
			first = true;
			builder.append(type.toString());
		}

		return builder.toString();
	}

	/**
	 * The signature must not be null.
	 */
	private static String formatGenericArguments(String signature) {

		StringBuilder builder = new StringBuilder();

		int indexOpen = signature.indexOf("("); //$NON-NLS-1$
		int indexClose = signature.lastIndexOf(")"); //$NON-NLS-1$

		char delimiter = ",".charAt(0); //$NON-NLS-1$
		char blockStart = "<".charAt(0); //$NON-NLS-1$
		char blockEnd = ">".charAt(0); //$NON-NLS-1$

		// Nesting depth of angle brackets; commas inside generics such as Map<K,V> are kept as-is
		// and only top-level commas become ", ".
		int counter = 0;

		if (indexOpen >= 0 && indexClose >= 1 && indexOpen < indexClose - 1) {
			char[] chars = signature.substring(indexOpen + 1, indexClose).toCharArray();

			for (char c : chars) {
				if (delimiter == c && counter == 0) {
					builder.append(", "); //$NON-NLS-1$
				} else {
					builder.append(c);
					if (blockStart == c) {
						counter++;
					}
					if (blockEnd == c) {
						counter--;
					}
				}
			}
		}

		return builder.toString();
	}

	public static String formatMethodSignature(String methodSignature, int formatType) {
		switch (formatType) {
		case FORMAT_ARGUMENT_TYPES:
			return formatArgumentTypes(methodSignature);
		case FORMAT_RAW_ARGUMENTS:
			return formatGenericArguments(methodSignature);
		default:
			return methodSignature;
		}
	}

	/**
	 * For FORMAT_ARGUMENT_TYPES the class name must not be null; other formats return it
	 * untouched.
	 */
	public static String formatClassName(String className, int formatType) {
		switch (formatType) {
		case FORMAT_ARGUMENT_TYPES:
			String formattedClassName = className;
			/* Class names not starting with L are wrapped into the "L...;" form so that
			 * bcel can resolve the type name.
			 */
			if (!className.startsWith("L")) { //$NON-NLS-1$
				formattedClassName = "L" + className + ";"; //$NON-NLS-1$ //$NON-NLS-2$
			}
			return BcelTypeHelper.getTypeName(formattedClassName);
		default:
			return className;
		}

	}

	/**
	 * Dequalifies the signature and surrounds the result with parenthesis.
	 * 
	 * @param signature the signature
	 * @return the dequalified signature in parenthesis
	 */
	public static String dequalifySignature(String signature) {

		StringBuilder sb = new StringBuilder();
		sb.append("("); //$NON-NLS-1$
		sb.append(MethodDequalifierUtils.dequalify(signature));
		return sb.append(")").toString(); //$NON-NLS-1$
	}
}
