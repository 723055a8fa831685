package com.dynatrace.diagnostics.sdk.string;

import com.dynatrace.diagnostics.common.debugflag.DebugFlag;
import com.dynatrace.diagnostics.common.debugflag.DebugFlagUtils;
import com.dynatrace.diagnostics.common.debugflag.IntegerDebugProperty;
import com.dynatrace.diagnostics.sdk.concurrent.PeriodicScheduledExecutor;
import com.dynatrace.diagnostics.util.modern.Cache;
import com.dynatrace.diagnostics.util.modern.EmptyMap;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegExSupport {

	private static final int UNSET_GROUP_INDEX = -1;
	/**
	 * Read once at class load; a non-numeric property makes class initialisation fail.
	 */
	private static final int PATTERN_CACHE_SIZE = Integer.parseInt(System.getProperty(
			"com.dynatrace.diagnostics.rta.regexsupport" + ".patterncachesize", "1000"));

	public static final int DEFAULT_VALUE_CACHE_SIZE = 1000;
	public static final String NAME_DEBUGFLAG_VALUE_CACHE_SIZE = "com.dynatrace.diagnostics.rta.regexsupport"
			+ ".valuecachesize";

	private static final IntegerDebugProperty valueCacheSizeFlag = DebugFlagUtils
			.getIntegerProperty(NAME_DEBUGFLAG_VALUE_CACHE_SIZE, DEFAULT_VALUE_CACHE_SIZE);

	public static final boolean DEFAULT_USE_STRING_OPERATION_PROVIDER = true;
	public static final String NAME_DEBUGFLAG_USE_STRING_OPERATION_PROVIDER = "com.dynatrace.diagnostics.rta"
			+ ".regexsupport.useOptimizedOperations";

	/**
	 * Global DebugFlag. After this is changed RegExSupport will update to the
	 * new flag value the next time a regular expression is executed.
	 */
	private static final DebugFlag useOptimizedOperationsFlag = DebugFlagUtils.getBooleanFlag(
			NAME_DEBUGFLAG_USE_STRING_OPERATION_PROVIDER, DEFAULT_USE_STRING_OPERATION_PROVIDER);

	/**
	 * If TRUE, use the {@link StringOperationProvider}. If FALSE use the
	 * not optimized {@link Pattern} and {@link Pattern#matcher(java.lang.CharSequence)}
	 * and {@link Matcher#matches()}.
	 * 
	 */
	private boolean useOptimizedOperations = useOptimizedOperationsFlag.getValue();

	private static Logger logger = Logger.getLogger(RegExSupport.class.getName());

	private static final StallingRegExDetector stallingDetector = new StallingRegExDetector(PeriodicScheduledExecutor
			.getInstance());
	private static final RegExExecutionTimeStatistics executionTimeStatistics = new RegExExecutionTimeStatistics(
			PeriodicScheduledExecutor.getInstance());

	static {
		stallingDetector.doSchedulementAccordingDebugFlags();
		executionTimeStatistics.doSchedulementAccordingDebugFlags();
	}

	/**
	 * One instance per thread, so the caches, Matchers and hit counters are never shared between
	 * threads.
	 */
	private static ThreadLocal<RegExSupport> instances = new ThreadLocal<RegExSupport>() {
		protected RegExSupport initialValue() {
			return new RegExSupport();
		}
	};

	private long cacheHits = 0, cacheMisses = 0;

	/**
	 * Resets this threads cache statistics.
	 */
	public void resetCacheStatistics() {
		this.cacheHits = 0;
		this.cacheMisses = 0;
	}

	private final Map<String, MatcherCacheEntry> matcherCache = Cache.newLeastRecentlyUsedCache(PATTERN_CACHE_SIZE);
	private Map<String, Matcher> matcherByPattern = Cache.newLeastRecentlyUsedCache(PATTERN_CACHE_SIZE);
	private Map<String, Boolean> warnedPatterns = Cache.newLeastRecentlyUsedCache(PATTERN_CACHE_SIZE);

	private GroupCacheKey reusableKey = new GroupCacheKey(UNSET_GROUP_INDEX, "");
	private Map<GroupCacheKey, Map<String, String>> groupCache = Cache
			.<GroupCacheKey, Map<String, String>> newLeastRecentlyUsedCache(PATTERN_CACHE_SIZE);

	/**
	 * Used to notify Caches whether they need to immediately change their
	 * capacity.
	 */
	final AtomicInteger pendingCacheSize = new AtomicInteger(-1);
	/**
	 * Kept in a field so the listener stays reachable for as long as this instance lives.
	 */
	private final PropertyChangeListener valueCacheSizeListener;

	private RegExPerformanceMonitorInterface performanceMonitor = new RegExPerformanceMonitor();

	protected RegExSupport() {
		stallingDetector.addCollector(performanceMonitor);
		executionTimeStatistics.addCollector(performanceMonitor);
		this.valueCacheSizeListener = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				// The listener may run on another thread, so it only posts the size; the owning
				// thread applies it on its next match.
				pendingCacheSize.set(valueCacheSizeFlag.getValue());
			}
		};
		valueCacheSizeFlag.addChangeListener(valueCacheSizeListener);
	}

	@Override
	protected void finalize() throws Throwable {
		stallingDetector.removeCollector(performanceMonitor);
		executionTimeStatistics.removeCollector(performanceMonitor);
		super.finalize();
	}

	/**
	 * Provides a instance which holds the regex-caches. There is one instance
	 * per thread. During the instantiation it is assured that there is a
	 * scheduler for the regex-monitoring, i.e. if none is already existing its started.
	 * 
	 * @return The {@link RegExSupport} instance shared by current thread.
	 */
	public static RegExSupport getInstance() {
		return instances.get();
	}

	static StallingRegExDetector getStallingDetector() {
		return stallingDetector;
	}

	static RegExExecutionTimeStatistics getExecutionTimeStatistics() {
		return executionTimeStatistics;
	}

	RegExPerformanceMonitorInterface getPerformanceMonitor() {
		return performanceMonitor;
	}

	/**
	 * Check, if provided {@code value} matches to provided {@code pattern}.
	 * Saves the {@link Pattern} and the {@link Matcher} for reuse.
	 * 
	 * @param pattern
	 *            the java regex as String
	 * @param value
	 *            the {@link String} to analysis.
	 * @return {@code true} if, and only if, the entire region sequence matches
	 *         this matcher's pattern; {@code false} if the pattern is null or
	 *         empty.
	 */
	public boolean matchesRegEx(String pattern, String value) {
		/*
		 * if pattern is null, no value will pass
		 */
		if (pattern == null || pattern.length() == 0) {
			return false;
		}

		// When the flag flips, cached entries hold operations of the old kind, so they are dropped
		// and rebuilt.
		if (useOptimizedOperationsFlag.getValue() != this.useOptimizedOperations) {
			matcherCache.clear();
			this.useOptimizedOperations = useOptimizedOperationsFlag.getValue();
			resetCacheStatistics();
		}

		MatcherCacheEntry entry = matcherCache.get(pattern);
		if (entry == null) {
			entry = new MatcherCacheEntry(pattern, valueCacheSizeFlag.getValue());
			matcherCache.put(pattern, entry);
		}
		// getAndSet hands a pending size change to exactly one caller; -1 means nothing is
		// pending.
		int pendingSize = pendingCacheSize.getAndSet(-1);
		if (pendingSize != -1) {
			for (MatcherCacheEntry matcherCacheEntry : matcherCache.values()) {
				matcherCacheEntry.changeCache(pendingSize);
			}
		}
		// A null value is passed on unchanged to the cache and operation.
		return entry.matches(value);
	}

	public String getGroupForPattern(String pattern, String value, int groupIndex) {
		if (pattern == null) {
			return null;
		}

		// An empty pattern returns the value itself, unlike matchesRegEx, which returns false for
		// it.
		if (pattern.length() == 0) {
			return value;
		}

		try {
			Map<String, String> resultCache = getGroupResultCache(groupIndex, pattern);
			String cachedResult = resultCache.get(value);
			// A null result is stored as well but reads back as a miss, so non-matching values are
			// evaluated again each time.
			if (cachedResult != null) {
				return cachedResult;
			}

			String result = null;

			// Matchers are reused per pattern, which works only because each thread has its own
			// instance.
			Matcher matcher = matcherByPattern.get(pattern);
			if (matcher == null) {
				matcher = Pattern.compile(pattern).matcher(value);
				matcherByPattern.put(pattern, matcher);
			} else {
				matcher.reset(value);
			}
			this.performanceMonitor.beforeGroup(pattern, value);
			result = getGroupForMatcher(matcher, groupIndex);
			this.performanceMonitor.afterGroup(pattern, value, result);

			resultCache.put(value, result);
			return result;
		} catch (Exception e) {
			this.performanceMonitor.afterGroupException(pattern, value, e);
			// Not output an exception for every invalid pattern
			if (warnedPatterns.get(pattern) == null) {
				if (logger.isLoggable(Level.WARNING)) {
					logger.log(Level.WARNING, "cannot find group for '" + value + "' in '" + pattern + "'.");
				}
				warnedPatterns.put(pattern, Boolean.TRUE);
			}
			return null;
		}
	}

	private Map<String, String> getGroupResultCache(int groupIndex, String pattern) {
		// A mutable key is reused for lookups to avoid allocating one; a fresh key is stored,
		// because the reused one is changed on the next call.
		reusableKey.groupIndex = groupIndex;
		reusableKey.pattern = pattern;
		Map<String, String> resultCache = groupCache.get(reusableKey);
		if (resultCache == null) {
			GroupCacheKey newKey = new GroupCacheKey(groupIndex, pattern);
			resultCache = Cache.newLeastRecentlyUsedCache(PATTERN_CACHE_SIZE);
			groupCache.put(newKey, resultCache);
		}
		return resultCache;
	}

	/**
	 * Sets the monitor that is informed about executed regular expressions.
	 */
	public void setRegExExecutionListener(RegExPerformanceMonitorInterface rMonitor) {
		this.performanceMonitor = rMonitor;
	}

	/**
	 * Check, if provided {@code value} matches to provided {@code pattern}. If
	 * it matches, the first matching group is returned.
	 * 
	 * Saves the Pattern and the Matcher for reuse.
	 * 
	 * @param pattern
	 *            the java regex as String
	 * @param value
	 *            the String to analysis
	 * @return the first matching group, or {@code null} if the pattern doesn't
	 *         match, or if there is no group defined.
	 */
	public String getFirstGroupForPattern(String pattern, String value) {
		return getGroupForPattern(pattern, value, UNSET_GROUP_INDEX);
	}

	/**
	 * Returns the first match group, either defined by passed {@code groupIndex}
	 * or if it's {@code -1} it returns the concatenated groups (minimum 2
	 * being present)
	 * 
	 * @param matcher
	 *            the pre-configured Matcher to check into
	 * @param groupIndex
	 *            the group index to check, or {@code -1} to check on the
	 *            concatenated groups (minimum 2 being present)
	 * 
	 * @return the String content, or {@code null} if the pattern doesn't match,
	 *         or the groupIndex is larger than the number of groups defined.
	 */
	public static String getGroupForMatcher(Matcher matcher, int groupIndex) {
		// find() searches for a match anywhere in the value, unlike matchesRegEx, which needs the
		// whole value to match.
		if (!matcher.find()) {
			return null;
		}

		if (matcher.groupCount() < 1) {
			return null;
		}

		if (groupIndex == UNSET_GROUP_INDEX) {
			// With several groups they are joined with single spaces; a group that did not take
			// part appears as "null".
			if (matcher.groupCount() > 1) {
				// join first group and capture groups with
				// spaces so they don't mix with each other
				StringBuffer result = new StringBuffer();
				result.append(matcher.group(1));
				for (int groupCount = 2; groupCount <= matcher.groupCount(); groupCount++) {
					result.append(' ');
					result.append(matcher.group(groupCount));
				}
				return result.toString();
			} else {
				return matcher.group(1);
			}

		} else {
			// Group 0 is the whole match, so a groupIndex of 0 returns the full matched text.
			if (matcher.groupCount() < groupIndex) {
				return null;
			}

			return matcher.group(groupIndex);
		}
	}

	/**
	 * Returns the first group of the {@code matcher}
	 * 
	 */
	public static String getFirstGroupForMatcher(Matcher matcher) {
		return getGroupForMatcher(matcher, UNSET_GROUP_INDEX);
	}

	/**
	 * Resets this threads pattern cache.
	 */
	public void clearPatternCache() {
		// matcherByPattern is not cleared here.
		this.matcherCache.clear();
		this.warnedPatterns.clear();
		this.groupCache.clear();
	}

	// --------- Metrics --------------

	/**
	 * Calculates the Cache Hit Rate in Percent.
	 */
	public double getCacheHitRate() {
		// With no lookups yet this is 0/0 and gives NaN.
		double totalMetricsQueries = cacheHits + cacheMisses;
		return (cacheHits / totalMetricsQueries) * 100;
	}

	private static class GroupCacheKey {
		private int groupIndex;
		private String pattern;

		private GroupCacheKey(int groupIndex, String pattern) {
			this.groupIndex = groupIndex;
			this.pattern = pattern;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + groupIndex;
			result = prime * result + ((pattern == null) ? 0 : pattern.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			GroupCacheKey other = (GroupCacheKey) obj;
			if (groupIndex != other.groupIndex)
				return false;
			if (pattern == null) {
				if (other.pattern != null)
					return false;
			} else if (!pattern.equals(other.pattern))
				return false;
			return true;
		}

	}

	private final class MatcherCacheEntry {

		public MatchesStringOperation stringOperation;

		public Map<String, Boolean> resultsByValues;

		public MatcherCacheEntry(String pattern, int size) {
			if (useOptimizedOperationsFlag.getValue()) {
				this.stringOperation = StringOperationProvider.getMatchesStringOperationForRegex(pattern,
						performanceMonitor);
			} else {
				this.stringOperation = new RegexMatchesStringOperation(Pattern.compile(pattern), performanceMonitor);
			}

			if (size > 0) {
				this.resultsByValues = Cache.newLeastRecentlyUsedCache(size);
			} else {
				this.resultsByValues = EMPTY_RESULTS;
			}
		}

		public void changeCache(int size) {
			// With size 0 later puts go to the empty map, so nothing is cached; the old map is
			// cleared after it is swapped out.
			if (size == 0) {
				Map<String, Boolean> previousResults = this.resultsByValues;
				this.resultsByValues = EMPTY_RESULTS;
				previousResults.clear();
			} else {
				// Any new size starts with an empty cache; the results cached so far are
				// discarded.
				this.resultsByValues = Cache.newLeastRecentlyUsedCache(size);
			}
		}

		public boolean matches(String toCheck) {
			Boolean result = this.resultsByValues.get(toCheck);
			if (result != null) {
				// The counters are fields of the outer thread-local instance.
				cacheHits++;
				return result.booleanValue();
			} else {
				cacheMisses++;
			}

			boolean matches = this.stringOperation.execute(toCheck);
			this.resultsByValues.put(toCheck, matches);
			return matches;
		}
	}

	@Override
	public String toString() {
		return "RegExSupport [matcherCache=" + matcherCache.size() + ", grouperCache=" + matcherByPattern.size()
				+ ", regexGroupCache=" + groupCache.size() + "]";
	}

	@SuppressWarnings("unchecked")
	private static final EmptyMap<String, Boolean> EMPTY_RESULTS = (EmptyMap<String, Boolean>) new EmptyMap();
}
