/*
 * Describes a measure taken from PMI statistics: an ordered module path, a performance counter
 * with its statistic value, and a map of tags. saveState writes each path element and each tag as
 * its own child memento plus one statistic child, and restoreState reads those children back. The
 * pmi_submodule tag makes the measure sub-dynamic, and the static helpers use it to build a
 * bracketed key part or a newline-joined module path. clone copies the path and tags into new
 * collections, and equals and hashCode compare only this class's four fields.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A measure config for pmi measures
 */
@SerializedBy(value = {"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory", "com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"})
public class PmiMeasureConfig extends MeasureConfig {

	public static final String MEMENTO_TYPE_ID = "pmimodule";

	private static final String PATHELEMENT_KEY = "pathelement";
	private static final String PMISTATISTIC_KEY = "pmistatistic";
	private static final String PERFORMANCE_COUNTER_KEY = "performancecounter";
	private static final String STATISTIC_VALUE_KEY = "statisticvalue";
	private static final String NAME_KEY = "name";
	private static final String TAG_KEY = "tag";
	private static final String KEY_KEY = "key";
	private static final String VALUE_KEY = "value";

	// Holding a pmi_submodule entry here is what makes isSubDynamic true.
	private Map<String, String> pmiTags = new HashMap<String, String>();
	private List<ModuleName> modulePath = new ArrayList<ModuleName>();
	private String performanceCounter = "";
	private String statisticValue = "";

	// Wraps one path element name; equality and hash depend only on the name, with null names
	// equal to each other, so list equality compares two paths element by element.
	@SerializedBy(value = "com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
	public static class ModuleName {

		private String name;

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((name == null) ? 0 : name.hashCode());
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
			ModuleName other = (ModuleName)obj;
			if (name == null) {
				if (other.name != null)
					return false;
			} else if (!name.equals(other.name))
				return false;
			return true;
		}

		public ModuleName(String name) {
			this.name = name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	public PmiMeasureConfig() {
	}

	public String getPerformanceCounter() {
		return performanceCounter;
	}

	public void setPerformanceCounter(String performanceCounter) {
		this.performanceCounter = performanceCounter;
	}

	public String getStatisticValue() {
		return statisticValue;
	}

	public void setStatisticValue(String statisticValue) {
		this.statisticValue = statisticValue;
	}

	public List<ModuleName> getModulePath() {
		return this.modulePath;
	}

	public void setModulePath(List<ModuleName> modulePath) {
		if (modulePath == null) {
			this.modulePath.clear();
		}
		this.modulePath = modulePath;
	}

	@Override
	public MeasureConfigType getMeasureConfigType() {
		return MeasureConfigType.PmiMeasureConfig;
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	@Override
	public void restoreState(MementoInterface mi, StatefulObjectCacheInterface soci) throws IllegalArgumentException {

		// Restored children are appended to the current path and tags rather than replacing them,
		// so restoring into an object that already has entries adds to those entries.
		MementoInterface[] children = mi.getChildren(PATHELEMENT_KEY);
		if (children != null && children.length > 0) {
			for (MementoInterface mi1 : children) {
				// A path element without a name becomes a ModuleName holding null.
				modulePath.add(new ModuleName(mi1.getString(NAME_KEY, null)));
			}
		}
		children = mi.getChildren(TAG_KEY);
		if (children != null && children.length > 0) {
			for (MementoInterface mi1 : children) {
				String string = mi1.getString(KEY_KEY, null);
				// Tags without a key are dropped, and a tag without a value is stored with an
				// empty string.
				if (string != null) {
					pmiTags.put(string, mi1.getString(VALUE_KEY, ""));
				}
			}
		}
		MementoInterface child = mi.getChild(PMISTATISTIC_KEY);
		// Without a statistic child both strings keep their current values, which are empty
		// strings on a new config.
		if (child != null) {
			performanceCounter = child.getString(PERFORMANCE_COUNTER_KEY, performanceCounter);
			statisticValue = child.getString(STATISTIC_VALUE_KEY, statisticValue);
		}
	}

	@Override
	public void saveState(MementoInterface mi, MementoCacheInterface mci) {

		if ((modulePath != null) && !modulePath.isEmpty()) {
			for (ModuleName name : modulePath) {
				MementoInterface child = mi.createChild(PATHELEMENT_KEY);
				child.putString(NAME_KEY, name.getName());
			}
		}
		// The statistic child is written even when both strings are empty.
		MementoInterface child = mi.createChild(PMISTATISTIC_KEY);
		child.putString(PERFORMANCE_COUNTER_KEY, performanceCounter);
		child.putString(STATISTIC_VALUE_KEY, statisticValue);
		if (pmiTags != null && !pmiTags.isEmpty()) {
			// Tags are written in HashMap iteration order, which is unspecified.
			for (Map.Entry<String, String> entry : pmiTags.entrySet()) {
				MementoInterface child1 = mi.createChild(TAG_KEY);
				child1.putString(KEY_KEY, entry.getKey());
				child1.putString(VALUE_KEY, entry.getValue());
			}
		}
	}

	@Override
	public boolean isAgentDependent() {
		return true;
	}

	@Override
	public PmiMeasureConfig clone() {
		// The path and tags are rebuilt with new collections and new ModuleName objects, so later
		// changes to the clone's path or tags do not reach the original.
		PmiMeasureConfig cloned = (PmiMeasureConfig)super.clone();
		if (modulePath != null) {
			cloned.modulePath = new ArrayList<ModuleName>(modulePath.size());
			for (ModuleName name : modulePath) {
				cloned.modulePath.add(new ModuleName(name.name));
			}
		}
		if (pmiTags != null) {
			cloned.pmiTags = new HashMap<String, String>();
			for (Map.Entry<String, String> entry : pmiTags.entrySet()) {
				cloned.pmiTags.put(entry.getKey(), entry.getValue());
			}
		}
		return cloned;
	}

	public void setPmiTags(Map<String, String> pmiTags) {
		this.pmiTags = pmiTags;
	}

	public Map<String, String> getPmiTags() {
		return pmiTags;
	}

	public boolean isSubDynamic() {
		return isSubDynamic(pmiTags);
		
	}

	public String getSubDynamicKeyContribution() {
		return getSubDynamicKeyContribution(pmiTags);
	}

	// Static so callers holding only a tag map can test it; a null map counts as not sub-dynamic.
	public static boolean isSubDynamic(Map<String, String> pmiTags) {
		return pmiTags != null && pmiTags.containsKey("pmi_submodule");
	}

	// Wraps the submodule in brackets and turns each newline into a bracket boundary: "a" gives
	// "[a]", while "a", newline, "b" first becomes "[a", newline, "b]", is wrapped again because
	// it holds a newline, and ends as "[[a][b]]". Returns null when the map has no pmi_submodule
	// tag.
	public static String getSubDynamicKeyContribution(Map<String, String> pmiTags) {
		String subModule = pmiTags.get("pmi_submodule");
		if (subModule == null) {
			return null;
		}
		String value = "[" + subModule + "]";
		if (value.contains("\n"))
			value = "[" + value + "]";
		return value.replace("\n", "][");
	}

	public static String buildFullModulePath(PmiMeasureConfig pmi) {
		// Each path name is followed by a newline; for a sub-dynamic config the submodule goes
		// after the last newline, otherwise the trailing newline is removed. Path A, B gives
		// "A\nB", the same path with submodule S gives "A\nB\nS", and a null config gives "".
		final String PATH_SEPARATOR = "\n";
		StringBuilder fullModulePath = new StringBuilder();
		if (pmi != null) {
			for (ModuleName modulePathElement : pmi.getModulePath()) {
				fullModulePath.append(modulePathElement.getName());
				fullModulePath.append(PATH_SEPARATOR);
			}
			if (pmi.isSubDynamic()) {
				fullModulePath.append(pmi.getPmiTags().get("pmi_submodule"));
			} else if (fullModulePath.length() > 0) {
				fullModulePath.deleteCharAt(fullModulePath.length() - 1);
			}
		}
		return fullModulePath.toString();
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Covers the same four fields that equals compares; state held by MeasureConfig takes no
		// part.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((modulePath == null) ? 0 : modulePath.hashCode());
		result = prime * result + ((performanceCounter == null) ? 0 : performanceCounter.hashCode());
		result = prime * result + ((pmiTags == null) ? 0 : pmiTags.hashCode());
		result = prime * result + ((statisticValue == null) ? 0 : statisticValue.hashCode());
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		PmiMeasureConfig other = (PmiMeasureConfig)obj;
		if (modulePath == null) {
			if (other.modulePath != null) return false;
		} else if (!modulePath.equals(other.modulePath)) return false;
		if (performanceCounter == null) {
			if (other.performanceCounter != null) return false;
		} else if (!performanceCounter.equals(other.performanceCounter)) return false;
		if (pmiTags == null) {
			if (other.pmiTags != null) return false;
		} else if (!pmiTags.equals(other.pmiTags)) return false;
		if (statisticValue == null) {
			if (other.statisticValue != null) return false;
		} else if (!statisticValue.equals(other.statisticValue)) return false;
		return true;
	}
}
