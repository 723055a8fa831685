/*
 * Holds one URI matching rule: a pattern string plus a StringMatch mode, which defaults to a
 * prefix match ("starts") on an empty pattern. matches() hands both fields to StringMatcher for
 * each candidate string. The same two fields are written to and read back from a memento under the
 * keys "match" and "pattern". equals, hashCode and clone all work on exactly those two fields.
 */
package com.dynatrace.diagnostics.global.configuration;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractEditableConfig;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.string.StringMatch;
import com.dynatrace.diagnostics.sdk.string.StringMatcher;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

@SerializedBy({"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
	"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"})
public class URIPattern extends AbstractEditableConfig {
	public static final String MEMENTO_TYPE_ID = "uripattern";
	
	private static final String MATCH_KEY 		= "match";
	private static final String PATTERN_KEY 	= "pattern";

	private String pattern = "";
	// The default mode is starts; restoreValidatedState falls back to the same value when the
	// memento has no entry.
	private StringMatch match = StringMatch.starts;

	public URIPattern() {
		super();
	}

	public URIPattern(String pattern, StringMatch match) {
		super();
		this.pattern = pattern;
		this.match = match;
	}

	public String getPattern() {
		return this.pattern;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public StringMatch getMatch() {
		return this.match;
	}

	public void setMatch(StringMatch match) {
		this.match = match;
	}

	// The configured pattern is passed first and the candidate second, with the stored mode
	// deciding how they are compared.
	public boolean matches(String str) {
		return StringMatcher.matchesStringExact(this.pattern, str, this.match);
	}

	@Override
	public URIPattern clone() {
		// Both fields are immutable (a String and an enum constant), so sharing them leaves the
		// clone independent of this instance.
		URIPattern clone = (URIPattern) super.clone();
		clone.match = this.match;
		clone.pattern = this.pattern;

		return clone;
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_TYPE_ID;
	}

	@Override
	public void saveState(MementoInterface mi, MementoCacheInterface mci) {
		mi.putEnum(MATCH_KEY, this.match);
		mi.putString(PATTERN_KEY, this.pattern);
	}

	@Override
	protected void restoreValidatedState(MementoInterface mi, StatefulObjectCacheInterface soci) {
		// Missing keys fall back to starts and an empty pattern, the same state the no-argument
		// constructor gives.
		this.match = mi.getEnum(MATCH_KEY, StringMatch.starts);
		this.pattern = mi.getString(PATTERN_KEY, "");
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof URIPattern))
			return false;
		URIPattern other = (URIPattern) obj;
		// A null pattern equals only another null pattern; match is an enum, so reference
		// comparison is enough.
		return (this.pattern == null ? other.pattern == null : this.pattern.equals(other.pattern)) && this.match == other.match;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses the same two fields as equals, so equal patterns always hash alike.
		result = prime * result + ((this.pattern == null) ? 0 : this.pattern.hashCode());
		result = prime * result + this.match.hashCode();
		return result;
	}
}
