/*
 * Turns MethodRule visibility and inheritance enum constants into display strings. Two methods
 * return fixed keywords and two return localized labels from Messages. Each switch ends in a
 * default branch that logs at INFO level and returns a fallback string instead of failing. Passing
 * null to any method throws NullPointerException from the enum switch.
 */
package com.dynatrace.diagnostics.sdk.ui.utils;

import com.dynatrace.diagnostics.ruleset.MethodRule;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Util class translate methods of InstrumentationRuleset to String values
 */
public class MethodRuleUtils {

	private static final Logger logger = Logger
			.getLogger(MethodRuleUtils.class.getName());

	/**
	 * Each constant yields every visibility it covers, widening from public; for example,
	 * protectedType gives "public / default / protected". assemblyType lists internal in place of
	 * private.
	 */
	public static String translateVisibilityGroup(MethodRule.VisibilityType visibility) {
		switch (visibility) {

		case publicType:
			return "public"; //$NON-NLS-1$

		case defaultType:
			return "public / default"; //$NON-NLS-1$

		case protectedType:
			return "public / default / protected"; //$NON-NLS-1$

		case privateType:
			return "public / default / protected / private"; //$NON-NLS-1$

		case assemblyType:
			return "public / default / protected / internal"; //$NON-NLS-1$

		// Any constant not listed here falls back to the widest group, the same text privateType
		// returns.
		default:
			logger.log(
					Level.INFO,
					"Type of InstrumentationRuleset.Visibility not found. Any declared method will be instrumented."); //$NON-NLS-1$
			return "public / default / protected / private"; //$NON-NLS-1$
		}
	}

	/**
	 * Gives the single keyword for one constant rather than the cumulative group; unknown
	 * constants fall back to "private".
	 */
	public static String translateVisibility(MethodRule.VisibilityType visibility) {
		switch (visibility) {

		case publicType:
			return "public"; //$NON-NLS-1$

		case defaultType:
			return "default"; //$NON-NLS-1$

		case protectedType:
			return "protected"; //$NON-NLS-1$

		case privateType:
			return "private"; //$NON-NLS-1$

		case assemblyType:
			return "internal"; //$NON-NLS-1$

		default:
			logger.log(
					Level.INFO,
					"Type of InstrumentationRuleset.Visibility not found. Any declared method will be instrumented."); //$NON-NLS-1$
			return "private"; //$NON-NLS-1$
		}
	}

	/**
	 * Unknown inheritance types fall back to the automatic label, the same one auto returns.
	 */
	public static String translateInstrType(MethodRule.InheritanceType instrType) {
		switch (instrType) {

		case auto:
			return Messages.MethodRuleUtils_INSTRUMENT_TYPE_AUTOMATIC;

		case thisMethod:
			return Messages.MethodRuleUtils_INSTRUMENT_TYPE_THIS_METHOD;

		case inheritedMethods:
			return Messages.MethodRuleUtils_INSTRUMENT_TYPE_INHERITED_METHODS;

		case superMethods:
			return Messages.MethodRuleUtils_INSTRUMENT_TYPE_SUPER_METHODS;

		default:
			logger.log(
					Level.INFO,
					"Type of InstrumentationRuleset.InstrumentationType not found. InstrumentationType will set to 'auto'."); //$NON-NLS-1$
			return Messages.MethodRuleUtils_INSTRUMENT_TYPE_AUTOMATIC;
		}
	}

	/**
	 * assemblyType has no case here, so it reaches the default branch and ends at the "-" return
	 * below.
	 */
	public static String visibilityToString(MethodRule.VisibilityType visibility) {
		switch (visibility) {

		case publicType:
			return Messages.MethodRuleUtils_VISIBILITY_PUBLIC;

		case defaultType:
			return Messages.MethodRuleUtils_VISIBILITY_DEFAULT;

		case protectedType:
			return Messages.MethodRuleUtils_VISIBILITY_PROTECTED;

		case privateType:
			return Messages.MethodRuleUtils_VISIBILITY_PRIVATE;

		default:
			logger.log(
					Level.INFO,
					"Type of InstrumentationRuleset.Visibility not found. Any declared method will be instrumented."); //$NON-NLS-1$
		}
		return "-"; //$NON-NLS-1$
	}

}
