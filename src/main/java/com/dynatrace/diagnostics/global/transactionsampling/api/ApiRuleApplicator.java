/*
 * Resolves a class or PHP file to an API descriptor id registered in APICenter. Configured rules
 * are tried in list order and the first match wins. Without a match, a name is derived from the
 * package, or the generic "PHP" name is used. buildApiString derives a name from the first package
 * segment, while generateFinegrainedApiString uses the last two segments.
 */
package com.dynatrace.diagnostics.global.transactionsampling.api;

import com.dynatrace.diagnostics.core.inheritance.ClassInheritance;
import com.dynatrace.diagnostics.global.TechnologyType;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;

import java.util.Collection;
import java.util.List;

public class ApiRuleApplicator {

	/**
	 * Every list element must be a PhpAPIRule. Matching passes empty class and superclass names,
	 * so namespace patterns are tested against "". Returns the matched rule or null, after
	 * registering either its descriptor or the plain "PHP" one.
	 */
	public static PhpAPIRule applyPHPApiRulesString(String path, List<APIRule> phpRules) {
		PhpAPIRule phpApiRule = null;
		if (phpRules != null) {
			for (int i = 0; i < phpRules.size(); i++) {
				PhpAPIRule rule = (PhpAPIRule) phpRules.get(i);
				if (rule.matches("", "", path)) {
					phpApiRule = rule;
					break;
				}
			}
		}
		if (phpApiRule != null) {
			int apiId = APICenter.createAPIDescriptor(phpApiRule);
			assert (apiId != 0);
			return phpApiRule;
		}
		int apiId = APICenter.createAPIDescriptor("PHP", false);
		assert (apiId != 0);
		return null;
	}

	public static int applyPHPApiRules(String fileName, List<APIRule> phpRules) {
		PhpAPIRule phpApiRule = null;
		// Backslashes become slashes first, so rule paths are written with "/". A matched rule's
		// API name may then be replaced by a directory name taken from the path.
		String normalizedFileName = PHPDynamicApiHelper.normalizePath(fileName);
		if (phpRules != null) {
			for (int i = 0; i < phpRules.size(); i++) {
				PhpAPIRule rule = (PhpAPIRule) phpRules.get(i);
				if (rule.matches("", "", normalizedFileName)) {
					phpApiRule = rule;
					break;
				}
			}
		}
		if (phpApiRule != null) {
			String api = PHPDynamicApiHelper.parseDynamicApi(phpApiRule, normalizedFileName);
			int apiId = APICenter.createAPIDescriptor(api, false);
			assert (apiId != 0);
			return apiId;
		}
		int apiId = APICenter.createAPIDescriptor("PHP", false);
		assert (apiId != 0);
		return apiId;
	}

	public static int applyApiRules(String clazz, List<APIRule> rulez, final int technologyType, final Collection<ClassInheritance> superClasses, final Collection<ClassInheritance> interfaces) {
		if (technologyType == -128) {
			// PHP always gets the generic PHP API here
			return APICenter.createAPIDescriptor("PHP", false);
		}
		// The package prefix keeps its trailing dot, so "com.foo.Bar" gives "com.foo.". A name
		// without dots gives "", which ends as id 0 below.
		String pkgName = clazz.substring(0, clazz.lastIndexOf(".") + 1);
		if (rulez != null) {
			APIRule apiRule = null;
			outer: for (int i = 0; i < rulez.size(); i++) {
				APIRule rule = rulez.get(i);
				if (rule.matches(clazz, pkgName)) { // matches package or class
					apiRule = rule;
					break;
				} else { // regex doesn't match - look at superclasses and interfaces
					// Class rules that miss on the name are tried against the superclasses, then
					// the interfaces. Both collections must be non-null at that point.
					if (rule.isClassRule()) {
						if (rule.matches(superClasses.iterator())) {
							apiRule = rule;
							break outer;
						}
						if (rule.matches(interfaces.iterator())) {
							apiRule = rule;
							break;
						}
					}
				}
			}
			if (apiRule != null) {
				int apiId = APICenter.createAPIDescriptor(apiRule);
				assert (apiId != 0);
				return apiId;
			}
		}
		return createDescriptorForApi(pkgName, technologyType);
	}

	/**
	 * Creates an API descriptor for the API name generated from a class or package name and the technology type.
	 * @param clazzOrPackage either the fully qualified class name or the package name
	 * @param technology the technology type of the target method
	 * @return the id of the created API descriptor, or 0 if no API name could be generated
	 */
	private static int createDescriptorForApi(String clazzOrPackage, int technology) {
		String result = generateApiString(clazzOrPackage, technology);
		if (result.isEmpty()) {
			return 0;
		}
		return APICenter.createAPIDescriptor(result, false);
	}
	
	public static String generateApiString(String clazzOrPackage, int technology) {
		return buildApiString(clazzOrPackage, technology, false);
	}
	
	public static String generateApiStringNonEmpty(String clazzOrPackage, int technology) {
		return buildApiString(clazzOrPackage, technology, true);
	}
	
	private static String buildApiString(String clazzOrPackage, int technology, boolean forceNonEmpty) {
		if(TechnologyType.isPHP((byte) technology)) {
			return Messages.ApiRuleApplicator_DEFAULT_API_NAME;
		}
		String result = clazzOrPackage.replaceAll("\\p{Cc}", ""); //$NON-NLS-1$
		int firstDotIdx = result.indexOf("."); //$NON-NLS-1$
		// For technology 1, a leading segment of up to three characters is skipped: "com.acme.X"
		// becomes "acme.X", and "acme" is then capitalized. A string without dots passes through
		// unchanged here.
		if (technology == 1 && (firstDotIdx <= 3 && firstDotIdx < result.length() - 1)) {
				result = result.substring(firstDotIdx + 1);
				firstDotIdx = result.indexOf("."); //$NON-NLS-1$
		}
		if (firstDotIdx >= 0) {
			return TextUtils.capitalize(result.substring(0, firstDotIdx));
		} else {
			// With no dot, the plain variant returns "", which createDescriptorForApi turns into
			// id 0. The non-empty variant uses the default message name for an empty string, and
			// the string itself otherwise.
			if (!forceNonEmpty) {
				return ""; //$NON-NLS-1$
			} else {
				if (result.isEmpty()) {
					result = Messages.ApiRuleApplicator_DEFAULT_API_NAME;
				} else if (technology != 16) { // technology type 16 keeps the name as written
					result = TextUtils.capitalize(result);
				}
				return result;
			}
		}
	}

	public static String generateFinegrainedApiString(final String className) {
		// Null or one-character names give "". Otherwise the last two segments are used after
		// dropping a trailing dot, so "com.foo.Bar" joins capitalized "foo" and "Bar" with a
		// space. "com.foo." uses "com" and "foo", and a dotless name is capitalized alone.
		if (className == null || className.length() <= 1) {
			return ""; //$NON-NLS-1$
		}
		String str = className;
		if (str.endsWith(".")) { //$NON-NLS-1$
			str = str.substring(0, str.length() - 1);
		}
		final int fineLastDotIdx = str.lastIndexOf(".", str.length() - 1); //$NON-NLS-1$
		if (fineLastDotIdx < 0) {
			return TextUtils.capitalize(str);
		}
		final String fineLastPart = str.substring(fineLastDotIdx + 1);
		final int fineNextDotIdx = str.lastIndexOf(".", fineLastDotIdx - 1); //$NON-NLS-1$
		final String finePreLastPart = str.substring(fineNextDotIdx + 1, fineLastDotIdx);

		return TextUtils.capitalize(finePreLastPart) + " " + TextUtils.capitalize(fineLastPart); //$NON-NLS-1$
	}

}
