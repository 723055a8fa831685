package com.dynatrace.diagnostics.global.transactionsampling.api;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.dynatrace.diagnostics.global.TechnologyType;
import com.dynatrace.diagnostics.global.transactionsampling.MethodRecord;

/**
 * The API ids of each method record of one session (identified by the map id). Listeners hear of
 * every registration.
 */
public class MethodApiMap {

	/**
	 * getApis returns either this array or the stored array itself, so callers must treat every
	 * result as read-only.
	 */
	private static final int[] NO_APIS = new int[0];

	private final int mapId;
	/**
	 * ConcurrentHashMap accepts no null keys or values, so a null record or null apiIds in
	 * registerApis throws.
	 */
	private final Map<MethodRecord, int[]> apis = new ConcurrentHashMap<MethodRecord, int[]>();
	/**
	 * Copy-on-write, so listeners can be added while registerApis is iterating over them.
	 */
	private final List<MethodApiMapListener> listeners = new CopyOnWriteArrayList<MethodApiMapListener>();

	public MethodApiMap(int mapId) {
		this.mapId = mapId;
	}

	public int getMapId() {
		return mapId;
	}

	public void addListener(MethodApiMapListener listener) {
		listeners.add(listener);
	}

	/**
	 * @return the API ids of the method, an empty array if none is known
	 */
	public int[] getApis(MethodRecord record) {
		int[] ids = apis.get(record);
		return ids == null ? NO_APIS : ids;
	}

	/**
	 * Sets the API ids of the method and tells the listeners.
	 */
	public void registerApis(MethodRecord record, int[] apiIds) {
		// Replaces any earlier array. Listeners run on the caller's thread after the put, so they
		// already see the new ids through getApis.
		apis.put(record, apiIds);
		for (MethodApiMapListener listener : listeners) {
			listener.apisRegistered(this, record, apiIds);
		}
	}

	/**
	 * @return the most significant API of the method, or the default API if it has none
	 */
	public APIDescriptor getMostSignificantApi(MethodRecord record) {
		int[] ids = getApis(record);
		APIDescriptor[] descriptors = new APIDescriptor[ids.length];
		for (int i = 0; i < ids.length; i++) {
			descriptors[i] = APICenter.getAPI(ids[i]);
		}
		return selectMostSignificantApi(descriptors);
	}

	/**
	 * @return the descriptor that sorts first (custom APIs before others, then by name), or the
	 *         default API for none
	 */
	public static APIDescriptor selectMostSignificantApi(APIDescriptor[] descriptors) {
		APIDescriptor result = null;
		for (APIDescriptor descriptor : descriptors) {
			// Null entries are skipped. On a tie the earlier descriptor stays, because only a
			// strictly smaller one replaces it.
			if (descriptor != null && (result == null || descriptor.compareTo(result) < 0)) {
				result = descriptor;
			}
		}
		return result == null ? APICenter.DEFAULT_API : result;
	}

	/**
	 * Registers the method if it is not known yet and adds the APIs of the matching custom rules.
	 */
	public void registerAndApplyCustomApiRules(MethodRecord record, int bundleCode, List<APIRule> customRules) {
		// Registers an empty list first, so listeners hear of the method even when no rule
		// matches.
		if (!apis.containsKey(record)) {
			registerApis(record, NO_APIS);
		}
		applyCustomApiRules(customRules, record);
	}

	/**
	 * Adds the custom API of each rule that matches the method's class (for PHP: its function and
	 * file) to the method's APIs; a change is registered again.
	 */
	public void applyCustomApiRules(List<APIRule> customRules, MethodRecord record) {
		if (customRules == null || record == null) {
			return;
		}
		int[] ids = getApis(record);
		// result starts as the stored array and is copied only when an id is added. The stored
		// array is never written in place, and the identity check below tells whether anything
		// changed.
		int[] result = ids;
		for (APIRule rule : customRules) {
			boolean matches = TechnologyType.isPHP(record.getTechType())
					? rule.matches(record.getClassName(), "", record.getPhpSourceFileName())
					: rule.matches(record.getClassName());
			if (matches) {
				int id = APICenter.createCustomAPIDescriptor(rule);
				if (!contains(result, id)) {
					// Grows by one for each new id: [3, 7] plus 9 gives [3, 7, 9]. An id that
					// several rules produce is added once.
					result = Arrays.copyOf(result, result.length + 1);
					result[result.length - 1] = id;
				}
			}
		}
		// Listeners are told again only when at least one id was added.
		if (result != ids) {
			registerApis(record, result);
		}
	}

	private static boolean contains(int[] ids, int id) {
		for (int i : ids) {
			if (i == id) {
				return true;
			}
		}
		return false;
	}
}
