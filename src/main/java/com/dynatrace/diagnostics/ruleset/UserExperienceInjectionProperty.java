/*
 * Configures how a user-experience injection rule applies to web requests through five fields: an
 * enabled flag, a URI pattern with its match mode, an injection rule and an HTML pattern.
 * saveState writes all five to a memento, plus a "type" marker of "uxinjection". restoreState
 * reads them back through the setters and resets any missing key to its class default rather than
 * keeping the current value. equals, hashCode and clone each cover the same five fields.
 */
package com.dynatrace.diagnostics.ruleset;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.util.modern.Version;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

public class UserExperienceInjectionProperty extends SensorProperty {
    private static final long serialVersionUID = 1L;

    // Policy property keys
    private static final String uriKey = "uri";
    private static final String uriMatchKey = "urimatch";
    private static final String injectionRuleKey = "injectionrule";
    private static final String htmlPatternKey = "htmlpattern";

    // Enum for the injection rules
    @SerializedBy(value = "com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
    public static enum InjectionRuleType {
        /**
         * Each constant carries a display label from Messages, and the declaration order fixes the
         * ordinals that fromOrd and the display-name array rely on.
         */
        automatic(Messages.UserExperienceInjectionProperty_RULE_TYPE_AUTOMATIC),
        dontinject(Messages.UserExperienceInjectionProperty_RULE_TYPE_DO_NOT_INJECT),
        before(Messages.UserExperienceInjectionProperty_RULE_TYPE_BEFORE_HTML),
        after(Messages.UserExperienceInjectionProperty_RULE_TYPE_AFTER_HTML),
        donotinjectsubsequentally(Messages.UserExperienceInjectionProperty_RULE_TYPE_DO_NOT_INJECT_SUBSEQUENTIALLY);

        /**
         * Cached once, so fromOrd indexes a stored array instead of calling values(), which
         * returns a new array on each call.
         */
        private static final InjectionRuleType[] allValues = values();

        /**
         * Static fields initialise after the constants, in textual order, so displayNames is still
         * null when getAllMatchOptionNames runs here, and the array is built at class load.
         */
        private static String[] displayNames = getAllMatchOptionNames();

        private final String displayName;

        private InjectionRuleType(String displayName) {
            this.displayName = displayName;
        }

        public static InjectionRuleType fromOrd(int ord) {
            // No range check is made: ord must lie between 0 and 4. For example, fromOrd(2) gives
            // before, while 5 or -1 throws ArrayIndexOutOfBoundsException.
            return allValues[ord];
        }

        public String getDisplayName() {
            return displayName;
        }

        public static String[] getAllMatchOptionNames() {
            // The null check means the array is built only once; later calls return that same
            // array, so a caller writing into it changes the names every other caller sees.
            if (displayNames == null) {
                displayNames = new String[values().length];
                for (int i = 0; i < displayNames.length; i++) {
                    displayNames[i] = values()[i].getDisplayName();
                }
            }
            return displayNames;
        }
    }

    // The UserExperienceInjection type
    public static final String PROPERTY_TYPE = "uxinjection";

    // Default properties of user injection sensor.
    private static final boolean defaultEnabled = true;
    /**
     * These defaults serve both as the initial field values and as the fallbacks in restoreState,
     * so changing one changes both.
     */
    private static final String defaultUriPattern = "";
    private static final Sensor.MatchType defaultUriPatternMatch = Sensor.MatchType.starts;
    private static final InjectionRuleType defaultInjectionRuleType = InjectionRuleType.automatic;
    private static final String defaultHtmlPattern = "";

    private boolean isEnabled = defaultEnabled;
    private String uriPattern = defaultUriPattern;
    private Sensor.MatchType uriPatternMatch = defaultUriPatternMatch;
    private InjectionRuleType injectionRuleType = defaultInjectionRuleType;
    private String htmlPattern = defaultHtmlPattern;

    /**
     * Get the filter enabled property.
     *
     * @return Enabled?
     */
    public boolean isEnabled() {
        return isEnabled;
    }

    /**
     * Set the filter property enabled property.
     *
     * @param isEnabled Enabled?
     */
    public void setEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    /**
     * Get the pattern to match against the URI.
     *
     * @return The URI pattern
     */
    public String getUriPattern() {
        return uriPattern;
    }

    /**
     * Set the uri pattern
     *
     * @param uriPattern the uri pattern
     */
    public void setUriPattern(String uriPattern) {
        this.uriPattern = uriPattern;
    }

    /**
     * Get the type of pattern matching, using the uri pattern.
     *
     * @return The URIMatch option
     */
    public Sensor.MatchType getUriPatternMatch() {
        return uriPatternMatch;
    }

    /**
     * Set the uri pattern match type.
     *
     * @param uriMatchType match type
     */
    public void setUriPatternMatch(Sensor.MatchType uriMatchType) {
        this.uriPatternMatch = uriMatchType;
    }

    public InjectionRuleType getInjectionRuleType() {
        return injectionRuleType;
    }

    public void setInjectionRuleType(InjectionRuleType injectionRuleType) {
        this.injectionRuleType = injectionRuleType;
    }

    public String getHtmlPattern() {
        return htmlPattern;
    }

    public void setHtmlPattern(String htmlPattern) {
        this.htmlPattern = htmlPattern;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        UserExperienceInjectionProperty that = (UserExperienceInjectionProperty) o;

        if (isEnabled() != that.isEnabled) return false;
        // htmlPattern, injectionRuleType, uriPattern and uriPatternMatch are dereferenced
        // directly, so this comparison requires them to be non-null in this instance; a null in
        // the other instance only makes the result false.
        if (!htmlPattern.equals(that.htmlPattern)) return false;
        if (!injectionRuleType.equals(that.injectionRuleType)) return false;
        if (!uriPattern.equals(that.uriPattern)) return false;
        if (!uriPatternMatch.equals(that.uriPatternMatch)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Uses the same five fields as equals, each folded in as 31 times the running result plus
        // its hash, with null contributing 0.
        result = 31 * result + (isEnabled() ? 1 : 0);
        result = 31 * result + (htmlPattern != null ? htmlPattern.hashCode() : 0);
        result = 31 * result + (injectionRuleType != null ? injectionRuleType.hashCode() : 0);
        result = 31 * result + (uriPattern != null ? uriPattern.hashCode() : 0);
        result = 31 * result + (uriPatternMatch != null ? uriPatternMatch.hashCode() : 0);
        return result;
    }

    @Override
    public UserExperienceInjectionProperty clone() {
        // Builds a fresh instance through the setters instead of calling super.clone, so the
        // strings and enum values are shared.
        UserExperienceInjectionProperty clonedProperty = new UserExperienceInjectionProperty();
        clonedProperty.setEnabled(this.isEnabled);
        clonedProperty.setHtmlPattern(this.htmlPattern);
        clonedProperty.setUriPattern(this.uriPattern);
        clonedProperty.setInjectionRuleType(this.injectionRuleType);
        clonedProperty.setUriPatternMatch(this.uriPatternMatch);
        return clonedProperty;
    }

    @Override
    public void saveState(MementoInterface mi, MementoCacheInterface mci) {
        mi.putBoolean("enabled", this.isEnabled);
        mi.putString(uriKey, this.uriPattern);
        mi.putEnum(uriMatchKey, this.uriPatternMatch);
        mi.putString(htmlPatternKey, this.htmlPattern);
        mi.putEnum(injectionRuleKey, this.injectionRuleType);
        // Marks the memento with the property type; restoreState does not read this marker back.
        mi.putString("type", PROPERTY_TYPE);
    }

    @Override
    public void restoreState(MementoInterface mi, StatefulObjectCacheInterface soci) throws IllegalArgumentException {
        // Falls back to the class defaults, so a memento lacking a key resets that field. For
        // example, a memento with no "urimatch" entry sets starts even if the instance held
        // another mode.
        this.setEnabled(mi.getBoolean("enabled", defaultEnabled));
        this.setUriPattern(mi.getString(uriKey, defaultUriPattern));
        this.setUriPatternMatch(mi.getEnum(uriMatchKey, defaultUriPatternMatch));
        this.setHtmlPattern(mi.getString(htmlPatternKey, defaultHtmlPattern));
        this.setInjectionRuleType(mi.getEnum(injectionRuleKey, defaultInjectionRuleType));
    }

    @Override
    public SensorPropertyType getType() {
        return SensorPropertyType.UserExperienceInjectionProperty;
    }

    @Override
    public SensorAttributeIndex getAttributes() {
        // Supplies no attribute index and returns null.
        return null;
    }

    @Override
    public Version availableSince() {
        // Reports the fixed Version constant that this property declares as the release it is
        // available from.
        return Version.version_5_6_0_release;
    }
}
