package com.dynatrace.diagnostics.global.apimapping;

import com.dynatrace.diagnostics.core.datacenter.shared.APICategory;
import com.dynatrace.diagnostics.core.serialization.cache.SerializationCache;
import com.dynatrace.diagnostics.core.serialization.cache.StringCache;
import com.dynatrace.diagnostics.util.compatible.OpenBitSet;
import com.dynatrace.diagnostics.util.modern.ApiUtils;
import com.dynatrace.diagnostics.util.modern.CopyOnWriteMap;
import com.dynatrace.diagnostics.util.modern.IntHashMap;
import com.dynatrace.diagnostics.util.serializer.ExcludeFromSerializer;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.logging.Logger;

/**
 * Interns API name strings to small integer ids, so a set of APIs can be held as an OpenBitSet of
 * ids. At insertion it records which ids belong to database, logging, PHP and other groups, so the
 * hasAny* checks are just bit set intersections.
 */
@SerializedBy(value = "com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory")
public final class ApiStringMap extends StringCache implements Cloneable {
	private static final String[] EMPTY_APIS = new String[0]; // empty string array when no api is set

	static final int initialCapacity = 128;
	
	@ExcludeFromSerializer(value = "com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory")
	private boolean dirty = false;

	@ExcludeFromSerializer(value = "com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory")
	private int firstDirtyIndex = -1;

	@ExcludeFromSerializer(value = "com.dynatrace.diagnostics.collector.recovery.RecoverySerializationFactory")
	private final Map<OpenBitSet, String[]> apiSetCache = new CopyOnWriteMap<OpenBitSet, String[]>();

	// separate lock for growing the api arrays, independent of the read/write lock
	private final Object arrayLock = new Object();
	
	
	/**
	 * array with api string arrays for single bits. The index of the outer array is the api bit index.
	 * This array is lazily expanded by {@link #getApis(int, String)} and must only inserted into.
	 */
	private volatile String[][] apiArrays = new String[initialCapacity][];

	protected static final Logger log = Logger.getLogger(ApiStringMap.class.getName());

	private final OpenBitSet databaseApis = new OpenBitSet(); // bit positions of
																// database APIs
																// in this store
	private final OpenBitSet exceptionApis = new OpenBitSet(); // bit positions
																// of exception
																// APIs in this
																// store
	private final OpenBitSet loggingApis = new OpenBitSet(); // bit positions of
																// logging APIs
																// in this store

	private final OpenBitSet connectionPoolApis = new OpenBitSet(); // bit
																	// positions
																	// of
																	// connection
																	// pool APIs
																	// in this
																	// store

	private final OpenBitSet webRequestApis = new OpenBitSet(); // bit positions
																// of web
																// request APIs
																// in this store
	private final OpenBitSet javaWebServicesApis = new OpenBitSet(); // bit
																		// positions
																		// of
																		// Java
																		// Web
																		// Services
																		// APIs
																		// in
																		// this
																		// store
	private final OpenBitSet webServerApis = new OpenBitSet(); // bit positions
																// of web
																// server APIs
																// in this store

	private final OpenBitSet transactionFlowExternalCallApis = new OpenBitSet(); // bit
																					// positions
																					// of
																					// transaction
																					// flow
																					// external
																					// call
																					// APIs
																					// in
																					// this
																					// store

	private final OpenBitSet phpExecutionApis = new OpenBitSet();
	private final OpenBitSet phpCompilationApis = new OpenBitSet();
	private final OpenBitSet phpIncludeApis = new OpenBitSet();
	private final OpenBitSet phpIncludeOnceApis = new OpenBitSet();
	private final OpenBitSet phpRequireApis = new OpenBitSet();
	private final OpenBitSet phpRequireOnceApis = new OpenBitSet();
	private final OpenBitSet phpApis = new OpenBitSet();

	private final OpenBitSet mobileWebRequestApis = new OpenBitSet();
	
	private final OpenBitSet[] categoryApiBitSets = new OpenBitSet[APICategory.values().length]; 

	// read/write lock guarding the string cache
	private final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
	private final ReentrantReadWriteLock.WriteLock writeLock = rwLock.writeLock();
	private final ReentrantReadWriteLock.ReadLock readLock = rwLock.readLock();

	public ApiStringMap() {
		// Ids are shorts, so at most Short.MAX_VALUE (32767) distinct APIs can be held.
		super(ReferenceType.SHORT, Short.MAX_VALUE, CacheType.FIFO); // allow 7fff APIs in total
		// Ids start at 1. set() and getDirtyApiStrings() depend on this when they walk ids from 1
		// up to size().
		setStartPos(1); // start ids with 1
	}

	public boolean isDirty() {
		return dirty;
	}

	/**
	 * Clearing the flag also resets firstDirtyIndex, so the next add records its own id as the
	 * start of the new dirty range.
	 */
	public void setDirty(boolean dirty) {
		this.dirty = dirty;

		if (!dirty) {
			firstDirtyIndex = -1;
		}
	}

	/**
	 * Adds the string int the internal store and returns the id. Unknown API
	 * are classified, to set the according bits if required.
	 * 
	 * @param api
	 *            api string to add
	 * @return id of the api
	 */
	public int addApi(String api) {
		// Lookup is done under the read lock and falls back to the write lock only on a miss. Two
		// threads may both miss, but unsynchronizedPut reports isAdded only for the one that
		// actually inserted, so classification runs once per id.
		int id;
		boolean needsClassification = false;

		readLock.lock();
		try {
			id = this.unsynchronizedGetIndex(api);
		} finally {
			readLock.unlock();
		}

		if (id < 0) {
			writeLock.lock();
			try {
				CacheEntry addMapReturnValue = unsynchronizedPut(api);
				id = addMapReturnValue.getPos();
				// Update dirty variables, if it was an add and not an update
				if (addMapReturnValue.isAdded()) {
					needsClassification = true;
					if (!dirty) {
						firstDirtyIndex = id;
					}
					dirty = true;
				}
			} finally {
				writeLock.unlock();
			}
			// Classification runs outside the write lock. A reader can briefly see the id before
			// its category bits are set, and the hasAny* checks then return false for it.
			if (needsClassification) {
				classifyApi(api, id);
			}
		}

		return id;
	}

	/**
	 * Returns -1 while the map is clean.
	 */
	public int getFirstDirtyIndex() {
		return firstDirtyIndex;
	}

	/**
	 * Also empties the bit-set-to-array cache, since its arrays name APIs by ids that no longer
	 * exist. The category bit sets and apiArrays are reset as well.
	 */
	@Override
	public void clear() {
		super.clear();
		setDirty(false);
		initCaches();
		synchronized (this) {
			for (OpenBitSet bits : new OpenBitSet[] { databaseApis, exceptionApis, loggingApis, connectionPoolApis,
					webRequestApis, javaWebServicesApis, webServerApis, transactionFlowExternalCallApis,
					phpExecutionApis, phpCompilationApis, phpIncludeApis, phpIncludeOnceApis, phpRequireApis,
					phpRequireOnceApis, phpApis, mobileWebRequestApis }) {
				bits.clear(0, bits.capacity());
			}
			Arrays.fill(categoryApiBitSets, null);
		}
		synchronized (arrayLock) {
			apiArrays = new String[initialCapacity][];
		}
	}

	/**
	 * The category loop and the external call check always run. After them, only the first
	 * matching group below is applied, because each group returns. So "DB2" and "Database" are
	 * marked as database but never reach the connection pool bits, and "Servlet" and "Web server"
	 * are external calls as well as web requests.
	 */
	private synchronized void classifyApi(String api, int apiId) {

		for (APICategory category:APICategory.values()) {
			if (category.getCoveredAPIs().contains(api)) {
				if (this.categoryApiBitSets[category.ordinal()] == null) {
					// Category bit sets are created lazily. A null entry means no API of that
					// category has been added yet.
					this.categoryApiBitSets[category.ordinal()] = new OpenBitSet();
				}
				this.categoryApiBitSets[category.ordinal()].set(apiId);
			}
		}
		
		// APIs counted as transaction flow external calls
		if ((api.equals("Java Web Services")) || (api.equals("Web server")) || (api.equals(".NET Web Services"))
				|| (api.equals("Servlet")) || (api.equals("ASP.NET")) || (api.equals("Tibco Messaging"))
				|| (api.equals("JMS")) || (api.equals("MSMQ")) || (api.equals("MQSeries"))
				|| (api.equals("UEM Third Party Content")) || (api.equals("Web Request"))
				|| (api.equals("PHP Web Requests")) || (api.equals("AMQP")) || (api.equals("HttpClient"))
				) {
			this.transactionFlowExternalCallApis.set(apiId);
		}

		if ((api.equals("JDBC")) || (api.equals("ADO.NET")) || (api.equals("Cassandra")) || (api.equals("MongoDB"))
				|| (api.equals("DB2")) || (api.equals("DL/I")) || (api.equals("HBase"))
				|| (api.equals("Database"))) {
			this.databaseApis.set(apiId);
			// Each return ends classification, so the order of these checks decides which single
			// group an API that appears in several lists falls into.
			return;
		}

		if ((api.equals("Log")) || (api.equals("Log4J")) || (api.equals("Log4J2")) || (api.equals("Logback"))
				|| (api.equals(".NET Logging"))) {
			this.loggingApis.set(apiId);
			return;
		}

		if ((api.equals("Exception")) || (api.equals(".NET Exception"))) {
			this.exceptionApis.set(apiId);
			return;
		}

		// connection pool APIs
		if ((api.equals("Connection Pooling")) || (api.equals("DB2")) || (api.equals("Database"))) {
			this.connectionPoolApis.set(apiId);
			return;
		}

		if ((api.equals("Servlet")) || (api.equals("ASP.NET"))) {
			this.webRequestApis.set(apiId);
			return;
		}

		if (api.equals("Java Web Services")) {
			this.javaWebServicesApis.set(apiId);
			return;
		}

		if (api.equals("Web server")) {
			this.webRequestApis.set(apiId);
			this.webServerApis.set(apiId);
			return;
		}

		if (api.equals("PHP")) {
			this.phpApis.set(apiId);
			return;
		}

		if (api.equals("PHP Execution")) {
			this.phpExecutionApis.set(apiId);
			this.phpApis.set(apiId);
			return;
		}

		if (api.equals("PHP Compilation")) {
			this.phpCompilationApis.set(apiId);
			this.phpApis.set(apiId);
			return;
		}

		if (api.equals("PHP include")) {
			this.phpIncludeApis.set(apiId);
			this.phpApis.set(apiId);
			return;
		}

		if (api.equals("PHP include_once")) {
			this.phpIncludeOnceApis.set(apiId);
			this.phpApis.set(apiId);
			return;
		}

		if (api.equals("PHP require")) {
			this.phpRequireApis.set(apiId);
			this.phpApis.set(apiId);
			return;
		}

		if (api.equals("PHP require_once")) {
			this.phpRequireOnceApis.set(apiId);
			this.phpApis.set(apiId);
			return;
		}

		if (api.equals("Mobile WebRequest")) {
			this.mobileWebRequestApis.set(apiId);
			return;
		}

	}

	/**
	 * @param collection
	 *            collection of strings which will be filled with all APIs
	 */
	public void getAllApis(Collection<String> collection) {
		readLock.lock();
		try {
			collection.addAll(objectToIdCache.keySet());
		} finally {
			readLock.unlock();
		}
	}

	/**
	 * @return true if the given API is in the current {@link ApiStringMap}
	 */
	public boolean hasApi(String api) {
		readLock.lock();
		try {
			if (objectToIdCache.get(api) != null) {
				return true;
			}
		} finally {
			readLock.unlock();
		}
		return false;
	}

	/**
	 * Get the API string stored at the given position in the String cache.
	 * 
	 * @return the api string, or "-" if the id is unknown
	 */
	public final String getApi(int id) {
		readLock.lock();
		try {
			if (id >= nextIdCount) {
				log.warning("Unable to find api with id " + id + " in ApiStringMap ('" + System.identityHashCode(this) + "')");
				return "-";
			}
			return this.unsynchronizedGet(id);
		} finally {
			readLock.unlock();
		}
	}

	/**
	 * @return true if one of the APIs of the bit set equals the given api
	 */
	public final boolean hasApi(OpenBitSet bits, String api) {
		if (bits == null) {
			return false;
		}
		// getApi takes the read lock once per bit. This is reentrant, so it also works when the
		// caller already holds the lock.
		for (int i = bits.nextSetBit(0); i >= 0; i = bits.nextSetBit(i + 1)) {
			if (api.equals(getApi(i))) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns a string array with a single element - the unsorted api string at
	 * the given id. The resulting arrays are cached and returned on subsequent
	 * calls. Must not be modified!
	 * 
	 * @param id
	 *            bit index for api, greater or equal than 0 and lower than the
	 *            current number of {@link #size()}
	 * @param cachedApi
	 *            api string for the given id
	 * @return array with single element api for cache index
	 */
	public final String[] getApis(int id, String cachedApi) {
		String[][] cache = apiArrays;

		if (cache.length <= id) {
			// Doubling the index keeps resizes rare. For example, id 128 with capacity 128 grows
			// the array to 256.
			cache = ensureApiArrayCapacity(id * 2);
		}

		String[] apiArray = cache[id];

		if (apiArray == null) {
			apiArray = new String[] { cachedApi };
			cache[id] = apiArray;
		}

		return apiArray;
	}

	/**
	 * The capacity is checked again inside the lock, because another thread may already have grown
	 * the array past newSize.
	 */
	private String[][] ensureApiArrayCapacity(int newSize) {
		synchronized (arrayLock) {
			if (apiArrays.length >= newSize) {
				return apiArrays; // nothing to do
			}

			String[][] newCache = new String[newSize][];
			System.arraycopy(apiArrays, 0, newCache, 0, apiArrays.length);
			apiArrays = newCache;
			return apiArrays;
		}
	}

	/**
	 * Get a string array with all APIs from the bit set in the store, in
	 * <b>unsorted</b> order.
	 * 
	 * @param apiBits
	 * @return array with the APIs, an empty array if there are none
	 */
	public final String[] getApis(OpenBitSet apiBits) {
		if (apiBits == null) {
			return EMPTY_APIS;
		}

		int numApis = (int) apiBits.cardinality();

		if (numApis == 0) {
			return EMPTY_APIS;
		}

		String[] apis = null;

		apis = apiSetCache.get(apiBits);

		if (apis != null) {
			return apis;
		}

		readLock.lock();
		try {
			apis = new String[numApis];

			int nextBit = apiBits.nextSetBit(0);
			// The cardinality is taken before the lock is held. The loop fills exactly that many
			// slots.
			for (int i = 0; i < apis.length; i++) {
				apis[i] = getApi(nextBit);
				nextBit = apiBits.nextSetBit(nextBit + 1);
			}
		} finally {
			readLock.unlock();
		}

		apiSetCache.put(apiBits, apis);

		return apis;
	}

	/**
	 * @return a sorted array with all APIs from the bit set in the store
	 */
	public final String[] getSortedApis(OpenBitSet apiBits, ApiPriorityMap priorityMap) {
		if (apiBits == null) {
			return EMPTY_APIS;
		}

		String[] apis = priorityMap.getSortedApisFromCache(apiBits);
		if (apis != null) {
			return apis;
		}

		// getApis uses an api string cache.
		// fall back to that one, if available, and clone the array for later
		// sorting
		apis = apiSetCache.get(apiBits);

		if (apis != null) {
			apis = apis.clone();
		} else {
			apis = this.getApis(apiBits);
		}

		return priorityMap.getSortedApis(apiBits, apis);
	}

	/**
	 * @return the sorted APIs of the bit set, formatted as one string
	 */
	public final String getFormattedApis(OpenBitSet apiBits, ApiPriorityMap priorityMap) {
		return ApiUtils.formatApiStrings(getSortedApis(apiBits, priorityMap));
	}

	/**
	 * @return the API with the highest priority, or "-" if the bit set is null or empty
	 * @throws IllegalStateException if the priority map is null
	 */
	public final String getMostSignificantApiString(OpenBitSet apiBits, ApiPriorityMap priorityMap) throws IllegalStateException {
		if ((apiBits == null) || apiBits.isEmpty()) {
			return "-";
		}

		readLock.lock();
		try {
			// use priority map?
			if (priorityMap == null) {
				throw new IllegalStateException("priorityMap not initialized"); // if
																				// no
																				// priority
																				// map
																				// exists,
																				// we
																				// cannot
																				// calculate
																				// significant
																				// API
			}
			String[] sortedApis = priorityMap.getSortedApisFromCache(apiBits);
			if ((sortedApis != null) && (sortedApis.length > 0)) {
				return sortedApis[0];
			}

			// ... no, searching for global APIs
			String searchedApi = null;
			int currApiPrio;
			int minPrio = Integer.MAX_VALUE;

			for (int i = apiBits.nextSetBit(0); i >= 0; i = apiBits.nextSetBit(i + 1)) {
				String actReqApi = getApi(i); // when having at least one api
												// bit set, getApi() must have a
												// valid first parameter.
				currApiPrio = priorityMap.getPriority(actReqApi);
				// The lowest priority number counts as most significant.
				if (currApiPrio <= minPrio) {
					searchedApi = actReqApi;
					minPrio = currApiPrio;
				}
			}

			return searchedApi;
		} finally {
			readLock.unlock();
		}
	}

	private void initCaches() {
		apiSetCache.clear();
	}

	/**
	 * Get all API strings that occurred in API bit sets so far and make a big
	 * BitSet of them
	 * 
	 * @return the generated bit set
	 */
	public final OpenBitSet getAllAPIsBitSet() {
		OpenBitSet bitSet = new OpenBitSet();
		// This includes every assigned id, not only ids that have appeared in local bit sets.
		for(IntHashMap.Entry e : idToObjectCache.entries()){
			bitSet.set(e.getKey());
			}
		return bitSet;
	}

	@Override
	public final int size() {
		return idToObjectCache.size();
	}

	public Iterable<String> getApiStrings() {
		return objectToIdCache.keySet();
	}

	/**
	 * Returns the strings added since the map was last marked clean, from firstDirtyIndex up to
	 * the highest id. For example, with first dirty id 5 and 7 entries, it returns ids 5, 6 and 7.
	 */
	public List<String> getDirtyApiStrings() {
		if (firstDirtyIndex < 0) {
			return Collections.emptyList();
		}
		int total = idToObjectCache.size();
		assert(firstDirtyIndex <= total);

		ArrayList<String> result = new ArrayList<String>(1 + total - firstDirtyIndex);

		for (int i = firstDirtyIndex; i <= total; i++) {
			result.add(idToObjectCache.get(i));
		}
		return result;
	}

	/**
	 * Re-adding the strings in id order gives the clone the same ids. The clone starts dirty from
	 * id 1, and its category bits are rebuilt by classification.
	 */
	@Override
	public ApiStringMap clone() {
		readLock.lock(); // to synchronize and catch concurrent modifications
							// early
		try {
			ApiStringMap clone = new ApiStringMap();

			int total = size();

			// clone mapping order

			for (int i = startCount; i < startCount + total; i++) {
				clone.addApi(unsynchronizedGet(i));
			}
			return clone;
		} finally {
			readLock.unlock();
		}
	}

	/**
	 * Strings that are not in the map are ignored. They are never added here.
	 */
	public OpenBitSet createBitSetForApis(Set<String> needles) {
		readLock.lock(); // to synchronize and catch concurrent modifications
							// early

		try {
			OpenBitSet bitSet = new OpenBitSet();

			for (String api : needles) {
				int i = unsynchronizedGetIndex(api); // unsynchronized, the read
														// lock is already held
				if (i >= 0) {
					bitSet.set(i);
				}
			}

			return bitSet;
		} finally {
			readLock.unlock();
		}
	}

	public boolean hasAnyDatabaseApi(OpenBitSet apiBits) {
		if (apiBits == null) {
			return false;
		}
		return databaseApis.intersects(apiBits);
	}

	public boolean hasAnyExceptionApi(OpenBitSet apiBits) {
		if (apiBits == null) {
			return false;
		}
		return exceptionApis.intersects(apiBits);
	}

	public boolean hasAnyLoggingApi(OpenBitSet apiBits) {
		if (apiBits == null) {
			return false;
		}
		return loggingApis.intersects(apiBits);
	}

	public boolean hasAnyConnectionPoolApi(OpenBitSet apiBits) {
		if (apiBits == null) {
			return false;
		}
		return connectionPoolApis.intersects(apiBits);
	}

	public boolean hasAnyWebrequestApi(OpenBitSet apiBits) {
		if (apiBits == null) {
			return false;
		}
		return webRequestApis.intersects(apiBits);
	}

	public boolean hasJavaWebservicesApi(OpenBitSet apiBits) {
		if (apiBits == null) {
			return false;
		}
		return this.javaWebServicesApis.intersects(apiBits);
	}

	public boolean hasWebserverApi(OpenBitSet apiBits) {
		if (apiBits == null) {
			return false;
		}
		return this.webServerApis.intersects(apiBits);
	}

	public boolean hasPhpExecutionApi(OpenBitSet apiBits) {
		if (apiBits == null) {
			return false;
		}
		return this.phpExecutionApis.intersects(apiBits);
	}

	public boolean hasPhpCompilationApi(OpenBitSet apiBits) {
		if (apiBits == null) {
			return false;
		}
		return this.phpCompilationApis.intersects(apiBits);
	}

	public boolean hasPhpIncludeApi(OpenBitSet apiBits) {
		if (apiBits == null) {
			return false;
		}
		return this.phpIncludeApis.intersects(apiBits);
	}

	public boolean hasPhpIncludeOnceApi(OpenBitSet apiBits) {
		if (apiBits == null) {
			return false;
		}
		return this.phpIncludeOnceApis.intersects(apiBits);
	}

	public boolean hasPhpRequireApi(OpenBitSet apiBits) {
		if (apiBits == null) {
			return false;
		}
		return this.phpRequireApis.intersects(apiBits);
	}

	public boolean hasPhpRequireOnceApi(OpenBitSet apiBits) {
		if (apiBits == null) {
			return false;
		}
		return this.phpRequireOnceApis.intersects(apiBits);
	}

	public boolean hasPhpApi(OpenBitSet apiBits) {
		if (apiBits == null) {
			return false;
		}
		return this.phpApis.intersects(apiBits);
	}

	public boolean hasMobileWebRequestApi(OpenBitSet apiBits) {
		if (apiBits == null) {
			return false;
		}
		return this.mobileWebRequestApis.intersects(apiBits);
	}
	
	public boolean hasAnyTransactionFlowExternalCallApi(OpenBitSet apiBits) {
		if (apiBits == null) {
			return false;
		}
		return this.transactionFlowExternalCallApis.intersects(apiBits);
	}
	
	public boolean hasApiOfCategory(APICategory category, OpenBitSet apiBits) {
		if (apiBits == null) {
			return false;
		}

		OpenBitSet bits = this.categoryApiBitSets[category.ordinal()];
		if (bits == null) {
			return false;
		}

		return apiBits.intersects(bits);
	}
	
	/**
	 * Copies all APIs and the single api arrays of the given map into this
	 * empty map.
	 * 
	 * @param other
	 */
	public void set(ApiStringMap other) {
		assert size() == 0 : "this must only be used with emtpy ApiStringMaps";

		// copy mapping according to startPos
		for (int i = 1; i <= other.size(); i++) {
			this.addApi(other.getApi(i));
		}

		// shallow copy of array, immutable
		this.apiArrays = Arrays.copyOf(other.apiArrays, other.apiArrays.length);
	}
}
