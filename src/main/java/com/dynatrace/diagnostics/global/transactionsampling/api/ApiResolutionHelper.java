/*
 * Turns the API ids a MethodApiMap holds for a method record into APICenter descriptors and name
 * strings, and merges a method's API strings with what a fallback resolver reports for a redefined
 * method. resolveApis looks up and sorts the descriptors, and resolveApiStrings filters them down
 * to names. mergeApis uses the placeholder in unknownApiStrings as its signal to pull in the
 * fallback resolver's descriptors. Without the placeholder, resolveFallbackApis may prepend a
 * custom fallback API or derive a name from the method's package.
 */
package com.dynatrace.diagnostics.global.transactionsampling.api;

import com.dynatrace.diagnostics.global.transactionsampling.MethodRecord;
import com.dynatrace.diagnostics.metadata.MetaClass;
import com.dynatrace.diagnostics.metadata.MetaMethod;

import java.util.Arrays;

import org.apache.commons.lang3.ArrayUtils;

public final class ApiResolutionHelper {

	/**
	 * Placeholder marking an unresolved API. mergeApis can return this very array, so callers must
	 * not write into it.
	 */
	private static final String[] unknownApiStrings = new String[] { "<api unknown>" };
	private static final APIDescriptor[] emptyDescriptors = new APIDescriptor[0];

	/**
	 * A package-derived name equal to rmiApiName is reported with the rmiApiStrings spelling
	 * instead.
	 */
	private static final String rmiApiName = "Rmi";
	private static final String[] rmiApiStrings = new String[] { "RMI" };

	public static APIDescriptor[] resolveApis(final MethodRecord methodRecord, final MethodApiMap methodApiMap) {
		if (methodApiMap == null || methodRecord == null)
			return emptyDescriptors;
		final int[] apiIds = methodApiMap.getApis(methodRecord);
		assert (apiIds != null);
		final APIDescriptor[] descriptors = new APIDescriptor[apiIds.length];
		for (int i = apiIds.length - 1; i >= 0; --i) {
			descriptors[i] = APICenter.getAPI(apiIds[i]);
		}
		// sort by significance level, highest value first
		Arrays.sort(descriptors);
		return descriptors;
	}

	public static String[] resolveApiStrings(final MethodRecord methodRecord, final MethodApiMap methodApiMap) {
		if (methodApiMap == null || methodRecord == null)
			return null;

		final APIDescriptor[] apiDescriptors = resolveApis(methodRecord, methodApiMap);
		if (apiDescriptors.length <= 0)
			return null;

		String[] apiNames = new String[apiDescriptors.length];
		// The first, most significant descriptor is always kept. Later ones are dropped if they
		// allow suppression or are generated, e.g. [A, B(suppressible), C] gives ["A", "C"].
		apiNames[0] = apiDescriptors[0].getApi();
		int count = 1;
		for (int i = 1; i < apiDescriptors.length; i++) {
			final APIDescriptor api = apiDescriptors[i];
			if (!api.allowsAPISuppression() && !api.isGeneratedApi()) {
				apiNames[count++] = api.getApi();
			}
		}

		if (count < apiNames.length)
			apiNames = Arrays.copyOf(apiNames, count);

		return apiNames;
	}

	public static APIDescriptor resolveMostSignificantApi(final MethodRecord methodRecord, final MethodApiMap methodApiMap) {
		if (methodRecord == null || methodApiMap == null) {
			return APICenter.DEFAULT_API;
		}
		return methodApiMap.getMostSignificantApi(methodRecord);
	}
	
	public static String[] mergeApis(String[] apiStrings, final String[] fallbackApis, ApiResolver fallbackResolver, MetaMethod redefinedMethod) {
		// apiStrings must be non-null. Without the placeholder, the fallback descriptors are not
		// merged at all. Past this check, fallbackResolver and redefinedMethod must be non-null.
		if(apiStrings.length < 1 || !ArrayUtils.contains(apiStrings, unknownApiStrings[0])) {
			return resolveFallbackApis(apiStrings, fallbackResolver, redefinedMethod);
		}

		final APIDescriptor[] apiDescriptors = fallbackResolver.resolveApis(redefinedMethod.getMethodRecord());
		if (apiDescriptors.length <= 0) {
			// With no fallback descriptors, the placeholder is dropped when other names exist.
			// Otherwise fallbackApis minus the placeholder is used, or the placeholder array
			// itself when fallbackApis is null.
			if(apiStrings.length > 1) {
				apiStrings = removeUnknownApi(apiStrings);
			} else {
				if(fallbackApis == null) {
					apiStrings = unknownApiStrings;
				} else {
					return removeUnknownApi(fallbackApis);
				}
			}
		}
		else {
			APIDescriptor descriptor = MethodApiMap.selectMostSignificantApi(apiDescriptors);
			if(!descriptor.allowsAPISuppression()) {
				// One slot per descriptor plus one per incoming string, less one for the
				// placeholder, which is never copied. Unused slots are trimmed at the end.
				String[] mergedApis = new String[apiDescriptors.length + apiStrings.length - 1];
				mergedApis[0] = descriptor.getApi();
	
				int count = 1;
				for(APIDescriptor apiDescr : apiDescriptors) {
					if(apiDescr == descriptor)
						continue;
					if(!apiDescr.allowsAPISuppression() && !apiDescr.isGeneratedApi()) {
						mergedApis[count++] = apiDescr.getApi();
					}
				}
				
				boolean generatedApiRemoved = false;
				for(int i = 0; i < apiStrings.length; ++i) {
					String api = apiStrings[i];
					if(api == null || api.equals(unknownApiStrings[0]))
						continue;
					if(!ArrayUtils.contains(mergedApis, api)) {
						// Example: a generated top descriptor "Foo" with apiStrings ["<api
						// unknown>", "Bar"] gives a two-slot array starting ["Foo"]. "Bar" resets
						// count to 0, overwrites "Foo", and the result trims to ["Bar"].
						if(count == 1 && descriptor.isGeneratedApi() && !generatedApiRemoved) { // has method only generated api, replace it
							generatedApiRemoved = true;
							count = 0;
						}
						mergedApis[count++] = api;
					}
				}
				if(count < mergedApis.length) {
					mergedApis = Arrays.copyOf(mergedApis, count);
				}
				apiStrings = mergedApis;
			} else if(apiStrings.length > 1) {
				apiStrings = removeUnknownApi(apiStrings);
			} else if(fallbackApis == null || fallbackApis.length == 0) {
				apiStrings = new String[] { descriptor.getApi() };
			} else {
				return removeUnknownApi(fallbackApis);
			}
		}
		return apiStrings;
	}
	
	private static String[] removeUnknownApi(String[] apis) {
		// A one-element array comes back unchanged even if it is the placeholder, and only the
		// first placeholder is removed.
		if(apis.length == 1) {
			return apis;
		}
		int index = -1;
		for(int i = 0; i < apis.length; ++i) {
			if(unknownApiStrings[0].equals(apis[i])) {
				index = i;
				break;
			}
		}
		if(index >= 0) {
			String[] apisOut = new String[apis.length - 1];
			int count = 0;
			for(int i = 0; i < index; ++i) {
				apisOut[count++] = apis[i];
			}
			for(int i = index + 1; i < apis.length; ++i) {
				apisOut[count++] = apis[i];
			}
			return apisOut;
		}
		return apis;
	}
	
	private static String[] resolveFallbackApis(String[] apiStrings, ApiResolver fallbackResolver, MetaMethod redefinedMethod) {
		assert (apiStrings != null);
		if(fallbackResolver == null || redefinedMethod == null)
			return apiStrings;
		final APIDescriptor fallbackApi = fallbackResolver.resolveMostSignificantApi(redefinedMethod.getMethodRecord());
		
		// A custom fallback API goes in front of the existing names, e.g. X with ["A", "B"] gives
		// ["X", "A", "B"].
		if(fallbackApi.isCustomApi()) {
			String[] mergedApis = new String[apiStrings.length + 1];
			mergedApis[0] = fallbackApi.getApi();
			for(int i = 0; i < apiStrings.length; ++i) {
				mergedApis[i + 1] = apiStrings[i];
			}
			return mergedApis;
		}
		
		// Only an empty list gets a name derived from the class's package and technology type.
		if(apiStrings.length == 0) {
			MetaClass clazz = redefinedMethod.getMetaClass();
			if(clazz != null) {
				String apiString = ApiRuleApplicator.generateApiString(clazz.getPackageName(), clazz.getTechnologyType());
				if(apiString.equals(rmiApiName)) {
					return rmiApiStrings;
				} else {
					return new String[] { apiString };
				}
			}
		}
		return apiStrings;
	}
	
}
