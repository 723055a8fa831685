/*
 * Builds the built-in set of path categories with their preset tags and values. getAllCategories
 * calls one protected builder per category, so every call returns new objects that a caller may
 * change without touching other callers' copies. A subclass can replace any single category's
 * defaults by overriding its builder. DefaultCategorizationConfig stores the result in a hash map
 * keyed by memento type id, so the array order is not kept there.
 */
package com.dynatrace.diagnostics.global.configuration.pathcategorization.config;

import com.dynatrace.diagnostics.global.configuration.pathcategorization.base.PathTagPosition;
import com.dynatrace.diagnostics.global.configuration.pathcategorization.base.PersistentBaseCategory;
import com.dynatrace.diagnostics.global.configuration.pathcategorization.categories.PersistentAsyncCategory;
import com.dynatrace.diagnostics.global.configuration.pathcategorization.categories.PersistentComplexityCategory;
import com.dynatrace.diagnostics.global.configuration.pathcategorization.categories.PersistentDbRelatedCategory;
import com.dynatrace.diagnostics.global.configuration.pathcategorization.categories.PersistentHttpCodeCategory;
import com.dynatrace.diagnostics.global.configuration.pathcategorization.categories.PersistentResponseTimeCategory;
import com.dynatrace.diagnostics.global.configuration.pathcategorization.categories.PersistentSizeCategory;
import com.dynatrace.diagnostics.global.configuration.pathcategorization.categories.PersistentThreadingCategory;
import com.dynatrace.diagnostics.global.configuration.pathcategorization.categories.PersistentWebServiceCategory;
import com.dynatrace.diagnostics.global.configuration.pathcategorization.tags.PersistentAsyncTag;
import com.dynatrace.diagnostics.global.configuration.pathcategorization.tags.PersistentComplexityTag;
import com.dynatrace.diagnostics.global.configuration.pathcategorization.tags.PersistentDbRelatedTag;
import com.dynatrace.diagnostics.global.configuration.pathcategorization.tags.PersistentHttpCodeTag;
import com.dynatrace.diagnostics.global.configuration.pathcategorization.tags.PersistentResponseTimeTag;
import com.dynatrace.diagnostics.global.configuration.pathcategorization.tags.PersistentSizeTag;
import com.dynatrace.diagnostics.global.configuration.pathcategorization.tags.PersistentThreadingTag;
import com.dynatrace.diagnostics.global.configuration.pathcategorization.tags.PersistentWebServiceTag;

import java.util.ArrayList;
import java.util.List;

public class PersistentCategoryFactory {
	
	/**
	 * Returns eight categories in this order: response time, complexity, async, threading,
	 * database, HTTP code, web service, size.
	 */
	public PersistentBaseCategory[] getAllCategories() {
		List<PersistentBaseCategory> retList = new ArrayList<PersistentBaseCategory>();
		
		retList.add(createResponse());
		retList.add(createComplexity());
		retList.add(createAsync());
		retList.add(createThreading());
		retList.add(createDbRelated());
		retList.add(createHttpCode());
		retList.add(createWebService());
		retList.add(createSize());

		PersistentBaseCategory[] retArray = new PersistentBaseCategory[retList.size()];
		
		// The list is copied element by element into an array of exactly its size, so the array
		// has no null slots.
		for (int i = 0; i < retList.size(); ++i) {
			retArray[i] = retList.get(i);
		}
		
		return retArray;
	}

	protected PersistentResponseTimeCategory createResponse() {
		// Tags are passed from the largest value down: 4000 for Very slow, then 1000, 500, 100,
		// and 0 for Very fast.
		PersistentResponseTimeTag tVerySlow = new PersistentResponseTimeTag(
				PathTagPosition.ResponseTime_VerySlow, "Very slow", 4000);
		PersistentResponseTimeTag tSlow = new PersistentResponseTimeTag(
				PathTagPosition.ResponseTime_Slow, "Slow", 1000);
		PersistentResponseTimeTag tNormal = new PersistentResponseTimeTag(
				PathTagPosition.ResponseTime_Normal, "Normal", 500);
		PersistentResponseTimeTag tFast = new PersistentResponseTimeTag(
				PathTagPosition.ResponseTime_Fast, "Fast", 100);
		PersistentResponseTimeTag tVeryFast = new PersistentResponseTimeTag(
				PathTagPosition.ResponseTime_VeryFast, "Very fast", 0);
		
		// The category receives the tags in the same order they are declared above.
		return new PersistentResponseTimeCategory(tVerySlow, tSlow, tNormal, tFast, tVeryFast);
	}
	
	protected PersistentComplexityCategory createComplexity() {
		// Each complexity tag takes two numbers, both rising from Normal (1, 1) through Medium (3,
		// 100) to Complex (10, 1000).
		PersistentComplexityTag tComplex = new PersistentComplexityTag(
				PathTagPosition.Complexity_Complex, "Complex", 10, 1000);
		PersistentComplexityTag tMedium = new PersistentComplexityTag(
				PathTagPosition.Complexity_Medium, "Medium", 3, 100);
		PersistentComplexityTag tNormal = new PersistentComplexityTag(
				PathTagPosition.Complexity_Normal, "Normal", 1, 1);
		
		return new PersistentComplexityCategory(tComplex, tMedium, tNormal);
	}
	
	protected PersistentThreadingCategory createThreading() {
		// Threading values fall from Heavy at 6 through Acceptable at 3 to Normal at 1.
		PersistentThreadingTag tHeavy = new PersistentThreadingTag(
				PathTagPosition.Threading_Heavy, "Heavy", 6);
		PersistentThreadingTag tAcceptable = new PersistentThreadingTag(
				PathTagPosition.Threading_Acceptable, "Acceptable", 3);
		PersistentThreadingTag tNormal = new PersistentThreadingTag(
				PathTagPosition.Threading_Normal, "Normal", 1);
		
		return new PersistentThreadingCategory(tHeavy, tAcceptable, tNormal);
	}
	
	protected PersistentAsyncCategory createAsync() {
		// Async values are doubles, again in descending order: 10.0 for Heavy, 0.0 for Normal and
		// -1.0 for NoAsync.
		PersistentAsyncTag tHeavy = new PersistentAsyncTag(PathTagPosition.Async_Heavy, "Heavy", 10.0);
		PersistentAsyncTag tNormal = new PersistentAsyncTag(PathTagPosition.Async_Normal, "Normal", 0.0);
		PersistentAsyncTag tNoAsync = new PersistentAsyncTag(PathTagPosition.Async_NoAsync, "NoAsync", -1.0);
		
		return new PersistentAsyncCategory(tHeavy, tNormal, tNoAsync);
	}
	
	protected PersistentDbRelatedCategory createDbRelated() {
		// Each database tag sets exactly one of its four numeric arguments (two whole-number
		// arguments, then two decimal ones) and passes -1 or -1.0 for the other three; Single Long
		// and High Overall Time both use 0.8 in their own slot.
		PersistentDbRelatedTag tChatty = new PersistentDbRelatedTag(PathTagPosition.DB_Chatty, "DB Chatty", 100, -1, -1.0, -1.0);
		PersistentDbRelatedTag nPlusOne = new PersistentDbRelatedTag(PathTagPosition.DB_NPlusOne, "NPlusOne", -1, 10, -1.0, -1.0);
		PersistentDbRelatedTag singleLong = new PersistentDbRelatedTag(PathTagPosition.DB_SingleLong, "Single Long", -1, -1, 0.8, -1.0);
		PersistentDbRelatedTag highDb = new PersistentDbRelatedTag(PathTagPosition.DB_HighOverallTime, "High Overall Time", -1, -1, -1.0, 0.8);
		
		return new PersistentDbRelatedCategory(tChatty, nPlusOne, singleLong, highDb);
	}
	
	protected PersistentHttpCodeCategory createHttpCode() {
		// Each HTTP tag takes a pair of codes: 400 and 500 for the first, and 500 and 600 for the
		// second. The second value of one pair equals the first of the next.
		PersistentHttpCodeTag t400 = new PersistentHttpCodeTag(PathTagPosition.HttpStatus_4xx, "Http Status 400", 400, 500);
		PersistentHttpCodeTag t500 = new PersistentHttpCodeTag(PathTagPosition.HttpStatus_5xx, "Http Status 500", 500, 600);
		
		return new PersistentHttpCodeCategory(t400, t500);
	}

	protected PersistentWebServiceCategory createWebService() {
		// Every web service tag has six numeric arguments. It sets exactly one of the first five
		// (500.0, 20, 0.8, 2 or 0.8) and gives -1 or -1.0 for the rest, while the last argument is
		// 10.0 for all five tags.
		PersistentWebServiceTag tPayload = new PersistentWebServiceTag(PathTagPosition.WebService_Payload,
				"High Payload", 500.0, -1, -1.0, -1, -1.0, 10.0);
		PersistentWebServiceTag tChatty = new PersistentWebServiceTag(PathTagPosition.WebService_Chatty,
				"Chatty", -1.0, 20, -1.0, -1, -1.0, 10.0);
		PersistentWebServiceTag tSlow = new PersistentWebServiceTag(PathTagPosition.WebService_Slow,
				"Slow", -1.0, -1, 0.8, -1, -1.0, 10.0);
		PersistentWebServiceTag tNPlusOneCalls = new PersistentWebServiceTag(PathTagPosition.WebService_NPlusOneCalls,
				"NPlusOne", -1.0, -1, -1.0, 2, -1.0, 10.0);
		PersistentWebServiceTag tHighTime = new PersistentWebServiceTag(PathTagPosition.WebService_HighTime,
				"High Web Service Time", -1.0, -1, -1.0, -1, 0.8, 10.0);
		
		return new PersistentWebServiceCategory(tPayload, tChatty, tSlow, tNPlusOneCalls, tHighTime);
	}

	protected PersistentSizeCategory createSize() {
		// Size values fall from 1024 for Very Large through 500 and 100 to 0 for Normal.
		PersistentSizeTag tVeryLarge = new PersistentSizeTag(PathTagPosition.Size_VeryLarge, "Very Large", 1024);
		PersistentSizeTag tLarge = new PersistentSizeTag(PathTagPosition.Size_Large, "Large", 500);
		PersistentSizeTag tMedium = new PersistentSizeTag(PathTagPosition.Size_Medium, "Medium", 100);
		PersistentSizeTag tNormal = new PersistentSizeTag(PathTagPosition.Size_Normal, "Normal", 0);
		
		return new PersistentSizeCategory(tVeryLarge, tLarge, tMedium, tNormal);
	}	
}
