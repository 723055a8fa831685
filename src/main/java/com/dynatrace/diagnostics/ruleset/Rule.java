package com.dynatrace.diagnostics.ruleset;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;
import com.dynatrace.diagnostics.sdk.ui.utils.CompareUtils;
import com.dynatrace.diagnostics.util.serializer.ExcludeFromSerializer;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.io.Serializable;
import java.util.Iterator;
import java.util.regex.Pattern;

@SerializedBy(value = { "com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
		"com.dynatrace.diagnostics.collector.shared.CollectorServerSerializationFactory" })
public abstract class Rule implements RuleInterface, StatefulObjectInterface, Serializable {
	private static final long serialVersionUID = 3258132426102580277L;
	static final String NAME_KEY = "name";
	static final String TYPE_KEY = "type";
	static final String MATCH_KEY = "match";
	static final String INCLUDE_KEY = "include";
	static final String PATTERN_KEY = "pattern";
	static final String ACTIVE_KEY = "active";
	static final String COMMENT_KEY = "comment";

	public static final String METHOD_PATTERN_STATIC_CONSTRUCTOR = "<clinit>";
	public static final String METHOD_PATTERN_CONSTRUCTOR = "<init>";
	public static final String METHOD_PATTERN_STATIC_DOTNETCONSTRUCTOR = ".cctor";
	public static final String METHOD_PATTERN_DOTNETCONSTRUCTOR = ".ctor";
	public static final String METHOD_PATTERN_ALLMETHODS = "<all methods>";

	public static final String METHOD_PATTERN_ALLCLASSES = "<all classes>";

	/**
	 * for PHP
	 */
	public static final String METHOD_PATTERN_ALLPATHS = "<all paths>";
	public static final String METHOD_PATTERN_ALLFUNCTIONS = "<all functions>";
	public static final String CLASS_PATTERN_PHP_INTERNAL = "<internal>";
	
	/**
	 * Enumeration of the type of rule
	 */
	public enum RuleType {
		ClassRule,
		MethodRule,
		ArgumentRule,
		AnnotationRule,
		AnnotationAttributeRule;
		
		private static final RuleType[] VALUES = RuleType.values();
		/**
		 * Throws ArrayIndexOutOfBoundsException for an ordinal outside 0 to 4; reordering the
		 * constants changes stored ordinals.
		 */
		public static RuleType fromOrd(int ord){
			return VALUES[ord];
		}
	}

	/**
	 * Enumeration of the include type of the rule
	 */
	@SerializedBy(value = { "com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory" })
	public enum IncludeType {
		/**
		 * include the class/method
		 */
		yes, 
		
		/**
		 * exclude the class/method
		 */
		no,
		
		/**
		 * exclude the class/method regardless of matches from a more specific sensor
		 */
		globalno;
		
		private static final IncludeType[] VALUES = IncludeType.values();
		// Ordinals 0 to 2 follow declaration order, so reordering constants changes the meaning of
		// stored ordinals.
		public static IncludeType fromOrd(int ord){
			return VALUES[ord];
		}
	};

	/**
	 * Is this rule active 
	 */
	public boolean active = true;

	/**
	 * The include/exclude mode of this rule
	 */
	protected IncludeType includeType = IncludeType.yes;

	/**
	 * The pattern of this rule
	 */
	protected String pattern;

	/**
	 * The match pattern of this rule
	 */
	protected Sensor.MatchType matchType = Sensor.MatchType.equals;
	
	/**
	 * A comment to this rule
	 */
	@ExcludeFromSerializer(value = { "com.dynatrace.diagnostics.collector.shared.CollectorServerSerializationFactory" })
	protected String comment = null;
	
	@ExcludeFromSerializer(value = "ANY")
	protected transient Pattern regex; 

	/**
	 * Instantiates a new rule by cloning the given rule
	 * @param r The rule to clone
	 */
	public Rule(Rule r) {
		super();
		this.active = r.active;
		this.includeType = r.includeType;
		this.pattern = r.pattern;
		this.matchType = r.matchType;
	}
	/**
	 * Instantiates a new rule for the given pattern
	 * @param pattern The pattern of the rule
	 */
	public Rule(String pattern) {
		super();
		this.pattern = pattern;
	}

	/**
	 * Instantiates a new rule (default constructor)
	 */
	public Rule() {
	}
	
	/**
	 * Returns the comment of this rule. Can be null if no comment was set 
	 * @return the comment
	 */
	public String getComment() {
		return comment;
	}

	/**
	 * Sets the comment of this rule. To remove a comment set it to null
	 * @param comment the comment to set
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}
	
	/**
	 * Checks if this rule is active. This rule is only applied to the rule set if it active.
	 * @return true if this rule active; false otherwise
	 */
	public boolean isActive() {
		return active;
	}

	/**
	 * Sets the active state of this rule. A rule is only applied to the rule set if it active.
	 * @param active The active state to set
	 */
	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Returns the include type of the rule.
	 * @return the include type
	 */
	public IncludeType getIncludeType() {
		return includeType;
	}

	public void setIncludeType(IncludeType include) {
		this.includeType = include;
	}

	/**
	 * Returns the name pattern of this rule.
	 * @return the name pattern
	 */
	public String getPattern() {
		return pattern;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	/**
	 * @return the match
	 */
	public Sensor.MatchType getMatch() {
		return matchType;
	}

	/**
	 * @param match
	 *            the match to set
	 */
	public void setMatch(Sensor.MatchType match) {
		this.matchType = match;
	}

	// Constructor names bypass every match type, so an empty pattern or a "starts" rule never
	// selects them; only an exact pattern of the same constructor name matches.
	public boolean match(String name) {
		if (name.equals(METHOD_PATTERN_CONSTRUCTOR) || name.equals(METHOD_PATTERN_STATIC_CONSTRUCTOR)) {
			// constructor are only matched with the correct type
			return name.equals(pattern);
		}
		if (name.equals(METHOD_PATTERN_DOTNETCONSTRUCTOR) || name.equals(METHOD_PATTERN_STATIC_DOTNETCONSTRUCTOR)) {
			// same for constructor from .NET
			return name.equals(pattern);
		}
		// Checked after the constructor cases, so a null or empty pattern matches every other
		// name.
		if (pattern == null || pattern.length() == 0) {
			return true;
		}
		
		// A pattern ending in "." under equals match selects names directly below that prefix,
		// e.g. "a.b." matches "a.b.C" but not "a.b.c.D".
		if (pattern.endsWith(".") && matchType == Sensor.MatchType.equals) {
			// indexOf searches forward from pattern.length(), so only a dot after the prefix
			// rejects the name.
			if (name.startsWith(pattern) && name.indexOf(".", pattern.length()) == -1) {
				return true;
			} 
			return false;
		}

		switch (matchType) {
		case starts:
			return name.startsWith(pattern);
		case ends:
			return name.endsWith(pattern);
		case contains:
			return name.contains(pattern);
		case regex:
			// The compiled regex is cached in a transient field and is not rebuilt when setPattern
			// changes the pattern; a clone also shares the cached Pattern.
			if (regex == null) {
				regex = Pattern.compile(pattern);
			}
			// matches() requires the whole name to match, not a substring.
			return regex.matcher(name).matches();
		default:
			return name.equals(pattern);
		}
	}

	// Uses the same fields as equals, including comment, so equal rules hash alike; a null pattern
	// or comment adds no term.
	@Override
	public int hashCode() {

		int hash = 0;
		hash = 31 * hash + matchType.hashCode();
		hash = 31 * hash + includeType.hashCode();
		hash = 31 * hash + Boolean.valueOf(active).hashCode();
		if (pattern != null) {
			hash = 31 * hash + pattern.hashCode();
		}
		if (comment != null) {
			hash = 31 * hash + comment.hashCode();
		}
		return hash;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if ((obj instanceof Rule) == false) {
			return false;
		}

		Rule r = (Rule) obj;
		// Assumes matchType and includeType are non-null; the constructors and defaults set both.
		if (matchType.equals(r.matchType) == false) {
			return false;
		}
		if (includeType.equals(r.includeType) == false) {
			return false;
		}
		if (active != r.active) {
			return false;
		}

		if (pattern == null && r.pattern != null) {
			return false;
		}
		if (pattern != null && pattern.equals(r.pattern) == false) {
			return false;
		}
		
		if (comment == null && r.comment != null) {
			return false;
		}
		if (comment != null && comment.equals(r.comment) == false) {
			return false;
		}
		return true;
	}

	/**
	 * Gets the rule type
	 * @return the rule type
	 */
	public abstract RuleType getRuleType();

	// Key precedence is pattern, then name, then type; if none is present the current pattern
	// stays. Active, include and match type are not read here.
	@Override
	public void restoreState(MementoInterface mi, StatefulObjectCacheInterface soci) throws IllegalArgumentException{
		if (mi.getString(PATTERN_KEY, null) != null) {
			pattern = mi.getString(PATTERN_KEY, pattern);
		} else if (mi.getString(NAME_KEY, null) != null) {
			pattern = mi.getString(NAME_KEY, pattern);
		} else {
			pattern = mi.getString(TYPE_KEY, pattern);
		}
		comment = mi.getString(COMMENT_KEY, comment);
	}

	@Override
	public void saveState(MementoInterface mi, MementoCacheInterface mci) {
		// Only pattern and comment are written, matching restoreState; comment is omitted when
		// null so a later restore keeps the default.
		mi.putString(PATTERN_KEY, pattern);
		if (comment != null) {
			mi.putString(COMMENT_KEY, comment);
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Rule clone() {
		try {
			return (Rule)super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.getMessage());
		}
	}
	
	/**
	 * Checks if all rules in rules are equal to those in otherRules.
	 * For this two rules of the rules list and the otherRules list are compared
	 * on i'th position using {@link Rule#migEquals(Rule)}.
	 */
	public static boolean migEquals(Iterable<? extends Rule> rules, Iterable<? extends Rule> otherRules) {
		if (rules == otherRules){
			return true;
		}
		if (rules == null && otherRules != null){
			return false;
		}
		if (otherRules == null && rules != null){
			return false;
		}

		Iterator<? extends Rule> it = rules.iterator();
		Iterator<? extends Rule> oit = otherRules.iterator();
		while (it.hasNext()) {
			if (!oit.hasNext()) { // sizes of both lists are not equal
				return false;
			}
			Rule r = it.next();
			Rule or = oit.next();

			if (r == null) {
				if (or != null) {
					return false;
				}
				continue;
			}

			if (!r.migEquals(or)) {
				return false;
			}
		}
		return !oit.hasNext(); // false if sizes of both lists are not equal
	}

	
		
	/**
	 * This method only compares attributes that are visible by the user or which
	 * in fact affect the user.
	 * <p/>
	 * Thus, attributes not visible by the user and attributes that do not influence
	 * the user are not checked.
	 * 
	 * @param other
	 * 		The Rule to compare with.
	 * @return
	 * true if the Rule is equal to the other Rule from a user's point of view.
	 */
	public boolean migEquals(Rule other) {
		if (other == null)
			return false;
		if (this == other)
			return true;
		if (CompareUtils.areEqual(getPattern(), other.getPattern()) == false)
			return false;
		if (CompareUtils.areEqual(getIncludeType(), other.getIncludeType()) == false)
			return false;
		if (CompareUtils.areEqual(getMatch(), other.getMatch()) == false)
			return false;
		if (CompareUtils.areEqual(getRuleType(), other.getRuleType()) == false)
			return false;
		if (CompareUtils.areEqual(isActive(), other.isActive()) == false)
			return false;
		return true;
	}

}
