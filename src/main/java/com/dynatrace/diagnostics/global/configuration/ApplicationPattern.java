/*
 * Holds a text pattern, a match mode, a technology and one field of that technology, and tests
 * strings against the pattern with matches(). The four values are written to a memento under fixed
 * keys and read back with defaults when a key is missing. equals and hashCode cover all four
 * values. compareTo sorts by technology GUI ordering, then field ordinal, then match mode, then
 * pattern text, so sorted collections follow the GUI order of technologies and fields.
 */
package com.dynatrace.diagnostics.global.configuration;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractEditableConfig;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.string.StringMatch;
import com.dynatrace.diagnostics.sdk.string.StringMatcher;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * Pattern matched against a field of a technology.
 */

@SerializedBy({
	"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
	"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory",
})
public class ApplicationPattern extends AbstractEditableConfig implements Comparable<ApplicationPattern> {


	// memento

	public static final String MEMENTO_TYPE_ID = "uripattern";
	// Memento keys; renaming one means mementos written under the old key restore the default for
	// that value instead.
	private static final String matchKey = "match";
	private static final String patternKey = "pattern";
	private static final String technologyKey = "technology";
	private static final String fieldKey = "field";

	// Initial values; restoreValidatedState falls back to the same defaults except for field,
	// which falls back to the restored technology's default field.
	private String pattern = "";
	private StringMatch match = StringMatch.starts;
	private Technology technology = Technology.Http_MobileAdk;
	private TechnologyField field = TechnologyField.HttpUrl;

	public String getPattern() {
		return pattern;
	}


	public void setPattern(String pattern) {
		this.pattern = pattern;
	}


	public StringMatch getMatch() {
		return match;
	}


	public void setMatch(StringMatch match) {
		this.match = match;
	}



	public Technology getTechnology() {
		return technology;
	}

	public void setTechnology(Technology technology) {
		this.technology = technology;
	}


	public TechnologyField getField() {
		return field;
	}


	public void setField(TechnologyField field) {
		this.field = field;
	}


	@Override
	public String toString() {
		return "URIPattern [technology=" + technology + ", field=" + field + ", match=" + match
				+ ", pattern=" + pattern + "]";
	}

	// Delegates to StringMatcher.matchesStringExact with this pattern, the candidate string and
	// the match mode; how each StringMatch mode compares is decided there.
	public boolean matches(String s) {
		return StringMatcher.matchesStringExact(pattern, s, match);
	}

	public ApplicationPattern() {
		super();
	}

	// Keeps the default technology Http_MobileAdk and field HttpUrl.
	public ApplicationPattern(String pattern, StringMatch match) {
		this.pattern = pattern;
		this.match = match;
	}
	public ApplicationPattern(String pattern, StringMatch match, Technology technology, TechnologyField field) {
		this.pattern = pattern;
		this.match = match;
		this.technology = technology;
		this.field = field;
	}

	@Override
	public ApplicationPattern clone() {
		// Copies the four values onto the object from super.clone; they are a string and enum
		// constants, so the copy can share them.
		ApplicationPattern result = (ApplicationPattern) super.clone();
		result.match = match;
		result.pattern = pattern;
		result.technology = technology;
		result.field = field;
		return result;
	}



	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface cache) {
		memento.putEnum(matchKey, match);
		memento.putString(patternKey, pattern);
		memento.putEnum(technologyKey, technology);
		memento.putEnum(fieldKey, field);
	}

	@Override
	protected void restoreValidatedState(MementoInterface memento,
			StatefulObjectCacheInterface cache) {
		// Technology must be restored before field because the field default comes from it: a
		// memento with a technology but no field key gets technology.getDefaultField().
		match = memento.getEnum(matchKey, StringMatch.starts);
		pattern = memento.getString(patternKey, "");
		technology = memento.getEnum(technologyKey, Technology.Http_MobileAdk);
		field = memento.getEnum(fieldKey, technology.getDefaultField(), TechnologyField.class);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses the same four values as equals, so equal patterns hash alike.
		result = prime * result + ((field == null) ? 0 : field.hashCode());
		result = prime * result + ((match == null) ? 0 : match.hashCode());
		result = prime * result + ((pattern == null) ? 0 : pattern.hashCode());
		result = prime * result + ((technology == null) ? 0 : technology.hashCode());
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
		ApplicationPattern other = (ApplicationPattern) obj;
		// Field, match and technology are enum constants and are compared by identity; only
		// pattern needs equals.
		if (field != other.field)
			return false;
		if (match != other.match)
			return false;
		if (pattern == null) {
			if (other.pattern != null)
				return false;
		} else if (!pattern.equals(other.pattern))
			return false;
		if (technology != other.technology)
			return false;
		return true;
	}
	
	public int getTechnologyGuiOrdering() {
		// A null technology sorts after all others through Integer.MAX_VALUE.
		return technology == null ? Integer.MAX_VALUE : technology.getGuiOrdering();
	} // getTechnologyGuiOrdering

	public int getFieldGuiOrdering() {
		// Uses the enum ordinal, so reordering the TechnologyField constants changes the sort
		// order.
		return field == null ? Integer.MAX_VALUE : field.ordinal();
	} // getFieldGuiOrdering

	@Override
	public int compareTo(ApplicationPattern other) {
		int result;
		
		// Sign of the difference decides order: orderings 2 and 5 give -3, so this pattern sorts
		// first.
		result = getTechnologyGuiOrdering() - other.getTechnologyGuiOrdering();
		if(result != 0) {
			return result;
		}
		
		result = getFieldGuiOrdering() - other.getFieldGuiOrdering();
		if(result != 0) {
			return result;
		}

		// Enum compareTo follows the declaration order of StringMatch; match must be non-null
		// here.
		result = match.compareTo(other.match);
		if(result != 0) {
			return result;
		}
		// Last key is the pattern text, compared lexicographically with String.compareTo.
		if(pattern != null) {
			result = pattern.compareTo(other.pattern);
		}
		else if(other.pattern != null) {
			result = -(other.pattern.compareTo(pattern));
		}
		else {
			result = 0;
		}
		return result;
	}
	
}
