/*
 * Holds one sensor rule's settings: placement (enabled flag and order), the capture and
 * entry-point flags, and the include-all and byte-counting switches. It also holds a
 * SensorDescriptor for type, key, group and texts, plus a list of SensorProperty objects. Equality
 * and toString go by the descriptor key, while isDeeplyEqual compares flags and properties. The
 * adapt methods copy settings between configurations, and adaptDefaultsForSensorRule fills in
 * per-type defaults. restoreState and saveState move the state into and out of a memento, and the
 * transient definesRuntimeSettings flag decides whether saveState writes placement data or capture
 * data. Static comparators and visibility checks support sorting and filtering of rule lists.
 */
package com.dynatrace.diagnostics.ruleset;

import com.dynatrace.diagnostics.global.ClientServerConstants;
import com.dynatrace.diagnostics.global.ClientServerConstants.HasTechnologyType;
import com.dynatrace.diagnostics.ruleset.ExceptionSensorProperty.ExceptionSensorPropertyType;
import com.dynatrace.diagnostics.ruleset.Sensor.MatchType;
import com.dynatrace.diagnostics.ruleset.Sensor.SensorType;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;
import com.dynatrace.diagnostics.util.modern.Version;
import com.dynatrace.diagnostics.util.serializer.ExcludeFromSerializer;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Configuration of a sensor rule.<br>
 * Each sensor configuration defines:<br>
 * - a sensor's placement, capture, entry-point and byte counting behavior<br>
 * - the {@link SensorDescriptor} holding type, key, group and further information<br>
 * - a collection of {@link SensorProperty}s<br>
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class SensorConfig implements HasTechnologyType, StatefulObjectInterface, Serializable {
    /**
     * Used by restoreState for the unknown-key message at FINE level and the warning about
     * unhandled property children.
     */
    private static final Logger log = Logger.getLogger(SensorConfig.class.getName());

    private static final long serialVersionUID = 1L;

    /**
     * Keys compared against getKey() to single out particular knowledge sensors. The collections
     * and maps keys drive the heap defaults, isMapOrCollectionsSensor and
     * isHighOverheadSensorConfig; the three test keys feed isTestSensor.
     */
    private static final String javaMapsSensorKey = "com.dynatrace.diagnostics.knowledgesensor.java.maps";
    private static final String javaCollectionsSensorKey = "com.dynatrace.diagnostics.knowledgesensor.java.collections";
    private static final String dotNetCollectionsSensorKey = "com.dynatrace.diagnostics.knowledgesensor.dotnet.collections";
    private static final String javaHibernateSensorKey = "com.dynatrace.diagnostics.knowledgesensor.java.hibernate";
    private static final String javaStrutsSensorKey = "com.dynatrace.diagnostics.knowledgesensor.java.struts";
    private static final String dotNetAspNetExSensorKey = "com.dynatrace.diagnostics.knowledgesensor.dotnet.aspnetex";
    private static final String javaTestsSensorKey = "com.dynatrace.diagnostics.knowledgesensor.java.tests";
    private static final String dotNetTestsSensorKey = "com.dynatrace.diagnostics.knowledgesensor.dotnet.tests";
    private static final String phpUnitSensorKey = "com.dynatrace.diagnostics.knowledgesensor.php.phpunit";
    /**
     * Each prefix becomes one HeapSensorProperty under the heap root when a Java collections or
     * maps sensor receives its defaults in adaptDefaultHeapSensorProperties.
     */
    private static final String javaIgnoredPackagePrefixes[] = new String[] {
        "org.w3c.dom.",
        "org.xml.sax.",
        "java.",
        "javax.",
        "org.apache.",
        "org.jboss.",
        "sun.",
        "com.ibm.",
        "com.bea.",
        "com.evermind.",
        "oracle."
    };
    /**
     * Empty, so a .NET collections sensor gets no allocation rules from the loop in
     * adaptDefaultHeapSensorProperties, only the bare root property.
     */
    private static final String dotNetIgnoredPackagePrefixes[] = new String[] {};
    /**
     * Size-class prefixes chosen by key: each entry becomes one HeapSensorSizeProperty, matched by
     * prefix.
     */
    private static final String javaCollectionsSizeClassPrefixes[] = new String[] {"org.hibernate.collection."};
    private static final String javaMapsSizeClassPrefixes[] = new String[] {"org.hibernate.collection."};
    private static final String dotNetSizeClassPrefixes[] = new String[] {};

    /**
     * Placement flag. setEnabled forces it to true for adk and dotnetdisableinlining types, but
     * restoreState and clone write the field directly and bypass that rule.
     */
    private boolean isEnabled = true;

    /**
     * Together with isEntryPoint this is encoded as one Capture value in saveCaptureState. Without
     * capture, the value inactive is written even when isEntryPoint is true.
     */
    private boolean isCapture = true;

    private boolean isEntryPoint = false;

    /**
     * Written to the memento only for the sensor types listed in the second switch of
     * saveCaptureState; restoreState otherwise keeps the current value.
     */
    private boolean includeAllProperties = true;
    private boolean enableByteCounting = false;

    /**
     * Most forwarding getters dereference this without a null check. Only isValid, getKey and
     * isTestSensor tolerate a missing descriptor. clone shares the same instance between copies.
     */
    private SensorDescriptor sensorDescriptor;

    /**
     * Defines the sequence in which sensors are applied.
     */
    private int order = Integer.MAX_VALUE;

    /**
     * Starts empty with capacity zero. setSensorProperties replaces the instance, so the
     * collection passed there is the one later changed by addSensorProperty and by clear.
     */
    private Collection<SensorProperty> sensorProperties = new ArrayList<SensorProperty>(0);

    /**
     * if set, {@link #saveState(MementoInterface, MementoCacheInterface)} stores the capture settings and properties,
     * otherwise only the placement settings
     */
    @ExcludeFromSerializer("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
    private transient boolean definesRuntimeSettings = false;

    /**
     * adapts the placement settings (enabled state and order) from a given {@link SensorConfig} to {@code this}
     * @param sc - source {@link SensorConfig}
     */
    public void adaptPlacementSettings(SensorConfig sc) {
        // A source is invalid only when it has no descriptor; in that case nothing is changed and
        // the call returns silently.
        if (sc == null || !sc.isValid()) {
            return;
        }

        // Goes through setEnabled, so an adk or dotnetdisableinlining target stays enabled
        // whatever the source says. The order is copied as is, even the unset marker
        // Integer.MIN_VALUE.
        setEnabled(sc.isEnabled);
        setOrder(sc.getOrder());
    }

    /**
     * adapts the capture configuration and optionally all {@link SensorProperty}s
     * @param config the {@link SensorConfig} to adapt from
     * @param adaptSensorProperties whether the {@link SensorProperty}s should be copied too
     * @return false if the source is invalid or adapting the properties failed, true otherwise
     */
    public boolean adaptConfigurationSettings(SensorConfig config, boolean adaptSensorProperties) {
        if (config == null || !config.isValid()) {
            return false;
        }

        // These four flags are copied before the properties are tried. If adaptProperties then
        // fails because the descriptors differ, the flags stay changed while the method returns
        // false.
        setCapture(config.isCapture());
        setEntryPoint(config.isEntryPoint());

        setIncludeAllProperties(config.isIncludeAllProperties());
        setEnableByteCounting(config.isEnableByteCounting());

        if (adaptSensorProperties) {
            // The result equals that of adaptProperties: true only when both descriptors are equal
            // or both configs are the same object.
            if (adaptProperties(config)) {
                return true;
            }

            return false;
        }

        return true;
    }

    /**
     * replaces all {@link SensorProperty}s of {@code this} with clones of the properties of the given {@link SensorConfig}.
     * Both configurations must have an equal {@link SensorDescriptor}.
     *
     * @param config
     *			the {@link SensorConfig} to adapt the properties from.
     * @return true if successful, false if the {@link SensorDescriptor}s are different or the source is null or invalid
     */
    public boolean adaptProperties(SensorConfig config) {
        if (config == null || !config.isValid()) {
            return false;
        }

        // Calls equals on this config's descriptor, so this config needs one. Configs with
        // different descriptors keep their own properties untouched.
        if (!sensorDescriptor.equals(config.sensorDescriptor)) {
            return false;
        }

        //the adapt source and this object are identical
        if (this == config) {
            return true;
        }

        // The earlier identity check matters here: on a self-adapt, this clear would empty the
        // source list before the loop reads it. Clones are added, so the two configs share no
        // property instances afterwards.
        sensorProperties.clear();
        for (SensorProperty sp : config.getSensorProperties()) {
            addSensorProperty(sp.clone());
        }

        return true;
    }

    /**
     * Only affects which branch saveState takes. The field is transient, so a copy made by Java
     * serialization comes back with false.
     */
    public void setDefinesRuntimeSettings(boolean defined) {
        definesRuntimeSettings = defined;
    }

    /**
     * checks if the sensor is one of the special maps or collections sensors
     * @return true if it is a {@link SensorConfig} for maps or collections
     */
    public boolean isMapOrCollectionsSensor() {
        // getKey may return null. Each constant sits on the left of equals, so a null key yields
        // false rather than an exception.
        String key = getKey();

        if (javaCollectionsSensorKey.equals(key) || javaMapsSensorKey.equals(key) || dotNetCollectionsSensorKey.equals(key)) {
            return true;
        }

        return false;
    }

    /**
     * Sorts ascending by order and breaks ties by key, with null keys last. The numbers are
     * compared with < and >, not by subtraction, so extreme values such as Integer.MIN_VALUE
     * (unset) and Integer.MAX_VALUE cannot overflow. Example: orders 5 and 5 with keys "b" and
     * null pass both order checks, and the null key sorts after "b".
     */
    public static final Comparator<SensorConfig> ORDER_COMPARATOR = new Comparator<SensorConfig>() {
            @Override
            public int compare(SensorConfig arg0, SensorConfig arg1) {
                if (arg0.getOrder() < arg1.getOrder()) {
                    return -1;
                }

                if (arg0.getOrder() > arg1.getOrder()) {
                    return 1;
                }

                // Two null keys at the same order count as equal, so their relative position
                // depends on the sorting algorithm.
                if (arg0.getKey() == null && arg1.getKey() == null) {
                    return 0;
                }

                //null keys are sorted last
                if (arg0.getKey() == null) {
                    return 1;
                }

                if (arg1.getKey() == null) {
                    return -1;
                }

                return arg0.getKey().compareTo(arg1.getKey());
            }
        };

    /**
     * Applies the same key ordering that ORDER_COMPARATOR uses as its tie-break, ignoring the
     * order value; null keys go last.
     */
    public static final Comparator<SensorConfig> KEY_COMPARATOR = new Comparator<SensorConfig>() {
            @Override
            public int compare(SensorConfig arg0, SensorConfig arg1) {
                if (arg0.getKey() == null && arg1.getKey() == null) {
                    return 0;
                }

                //null keys are sorted last
                if (arg0.getKey() == null) {
                    return 1;
                }

                if (arg1.getKey() == null) {
                    return -1;
                }

                return arg0.getKey().compareTo(arg1.getKey());
            }
        };

    /**
     * A null config maps to "" and a null description to " ". So a null config sorts before a
     * config without a description, which sorts before most printable descriptions. Example: null,
     * no description, "Abc" compare as "" < " " < "Abc".
     */
    public static final Comparator<SensorConfig> DESCRIPTION_COMPARATOR = new Comparator<SensorConfig>() {
            @Override
            public int compare(SensorConfig arg0, SensorConfig arg1) {
                String arg0Descr = arg0 == null ? "" : arg0.getDescription() == null ? " " : arg0.getDescription();
                String arg1Descr = arg1 == null ? "" : arg1.getDescription() == null ? " " : arg1.getDescription();
                return (arg0Descr.compareTo(arg1Descr));
            }
        };

    /**
     * @return the sensorDescriptor
     */
    public SensorDescriptor getSensorDescriptor() {
        return sensorDescriptor;
    }

    /**
     * sets the {@link SensorDescriptor}
     * @param od a non-null descriptor. If null is given, a {@link NullPointerException} is thrown.
     */
    public void setSensorDescriptor(SensorDescriptor od) {
        // Rejecting null here lets getSensorType and the other forwarders rely on a descriptor
        // after this setter.
        if (od == null) {
            throw new NullPointerException("sensorDescriptor must not be null. apply a default SensorDescriptor if necessary.");
        }
        sensorDescriptor = od;
    }

    /**
     * Takes the order from the given descriptor.
     * @param sensorDesc - a non-null {@link SensorDescriptor}
     */
    public SensorConfig(SensorDescriptor sensorDesc) {
        super();
        isEnabled = true;
        sensorDescriptor = sensorDesc;
        // Takes the order from the descriptor. A null argument fails at this line with a plain
        // NullPointerException, unlike the setter, which throws with a message.
        order = sensorDesc.getOrder();
    }

    /**
     * Creates a new descriptor from the given type and key; the order is left unset ({@link Integer#MIN_VALUE}).
     * @param sensorType the {@link SensorType} of the new descriptor
     * @param der the key of the new descriptor
     */
    public SensorConfig(SensorType sensorType, final String der) {
        this(new SensorDescriptor(sensorType, der));
        // Overwrites the order just copied from the new descriptor with Integer.MIN_VALUE, the
        // unset marker that updateSensorRuleByGlobalSensorType later replaces.
        order = Integer.MIN_VALUE;
    }

    /**
     * Creates a new descriptor of the given type with the key {@code "unknown"}.
     * @param sensorType the {@link SensorType} of the new descriptor
     */
    public SensorConfig(SensorType sensorType) {
        // Unlike the two-argument constructor, this keeps whatever order the new descriptor
        // reports.
        this(new SensorDescriptor(sensorType, "unknown"));
    }

    public SensorConfig() {
        // Chains to an unknown-type descriptor with key "unknown", so even a default instance is
        // valid.
        this(SensorType.unknown);
    }

    /**
     * @return order
     */
    public int getOrder() {
        return order;
    }

    /**
     * @param order the order to set
     */
    public void setOrder(int order) {
        // No range check. Integer.MIN_VALUE means unset, createFrom uses -1, and the field starts
        // at Integer.MAX_VALUE before a constructor overwrites it.
        this.order = order;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    /**
     * sets the {@link SensorConfig}'s <em>placement</em> status<br>
     * NOTE: {@link SensorType#adk} and {@link SensorType#dotnetdisableinlining} sensors are always enabled<br>
     * @param isEnabled the isEnabled to set
     */
    public void setEnabled(boolean isEnabled) {
        // The type check reads the descriptor, so a descriptor must be set before this is called.
        // Example: setEnabled(false) on an adk config still stores true.
        this.isEnabled =
            getSensorType() == SensorType.adk || getSensorType() == SensorType.dotnetdisableinlining ? true : isEnabled;
    }

    /**
     * Builds an enabled exception property that matches throwable classes whose name starts with
     * the given prefix. adaptDefaultsForSensorRule uses it with "java." and "System.".
     */
    private void addExceptionClassPattern(String classPattern) {
        final ExceptionSensorProperty exceptionSensorProperty = new ExceptionSensorProperty();
        exceptionSensorProperty.setEnabled(true);
        exceptionSensorProperty.setThrowableClassPattern(classPattern);
        exceptionSensorProperty.setThrowableClassPatternMatch(MatchType.starts);
        addSensorProperty(exceptionSensorProperty);
    }

    public void addSensorProperty(SensorProperty sensorProperty) {
        // No duplicate check, so the same property can be added twice; removal uses the
        // collection's equals-based remove.
        sensorProperties.add(sensorProperty);
    }

    public void removeSensorProperty(SensorProperty sensorProperty) {
        sensorProperties.remove(sensorProperty);
    }

    public Collection<SensorProperty> getSensorProperties() {
        // Returns the live collection, not a copy; callers that change it change this config.
        return sensorProperties;
    }

    public boolean isIncludeAllProperties() {
        return includeAllProperties;
    }

    public void setIncludeAllProperties(boolean includeAllProperties) {
        this.includeAllProperties = includeAllProperties;
    }

    public boolean isEnableByteCounting() {
        return enableByteCounting;
    }

    public void setEnableByteCounting(boolean enableByteCounting) {
        this.enableByteCounting = enableByteCounting;
    }

    /**
     * checks if the given sensor type is editable as a sensor rule.
     * @param sensorType the {@link SensorType} to make the decision for.
     * @return false for agent and classloader sensors, true otherwise
     */
    public static boolean isEditableSensorRule(SensorType sensorType) {
        // Agent and classloader types are the only ones rejected; every other type, including
        // unknown, counts as editable.
        if (sensorType == SensorType.agent) {
            return false;
        }
        if (sensorType == SensorType.classloader) {
            return false;
        }
        return true;
    }

    /**
     * @param sensorConfig the {@link SensorConfig} to make the decision for
     * @return false for the default and memory knowledge sensors, true otherwise
     */
    public static boolean isEditableSensor(SensorConfig sensorConfig) {
        // Calls equals on the key, so the config must have a non-null key. The four listed default
        // and memory knowledge sensors count as uneditable.
        boolean isUneditable =
            sensorConfig.getKey().equals("com.dynatrace.diagnostics.knowledgesensor.dotnet.default")
                    || sensorConfig.getKey().equals("com.dynatrace.diagnostics.knowledgesensor.java.default")
                    || sensorConfig.getKey().equals("com.dynatrace.diagnostics.knowledgesensor.dotnet.heap")
                    || sensorConfig.getKey().equals("com.dynatrace.diagnostics.knowledgesensor.java.memory");

        return !isUneditable;
    }

    /**
     * @param sensorConfigToCheck the {@link SensorConfig} to check visibility for. Must not be null.
     * @param includeUnspecifiedKnowledgeSensors whether sensors with a parent type and internal sensors are shown as well
     * @return true if the given sensor config is visible, false otherwise.
     */
    public static boolean isVisibleSensorConfig(SensorConfig sensorConfigToCheck, boolean includeUnspecifiedKnowledgeSensors) {
        // The checks run in this order: non-editable types, built-in javadotnet rules, uneditable
        // knowledge sensors, agent overhead types, and finally the parent and internal-type test
        // below.
        if (!isEditableSensorRule(sensorConfigToCheck.getSensorType())) {
            return false;
        }

        if (sensorConfigToCheck.getSensorType() == SensorType.javadotnet && !sensorConfigToCheck.isUserDefined()) {
            return false;
        }

        if (!isEditableSensor(sensorConfigToCheck)) {
            return false;
        }

        // Agent overhead sensors are never visible, whatever the include flag.
        if (sensorConfigToCheck.getSensorType() == SensorType.javaagentoverhead
                || sensorConfigToCheck.getSensorType() == SensorType.dotnetagentoverhead) {
            return false;
        }

        //internal sensors and sensors with a parent type are only visible if explicitly included
        if ((sensorConfigToCheck.getSensorType() != SensorType.dotnetdisableinlining
                && sensorConfigToCheck.getSensorType() != SensorType.appdomaininitialization
                && sensorConfigToCheck.getSensorType().getParent() == null)
                || includeUnspecifiedKnowledgeSensors) {
            // Reached when the type has no parent and is not one of the two internal types, or
            // when the include flag is set. imsconnect stays hidden unless the flag is set.
            // Example: imsconnect with no parent and flag false gives !(true && true), which is
            // false; with the flag true it gives true.
            return !(sensorConfigToCheck.getSensorType() == SensorType.imsconnect && !includeUnspecifiedKnowledgeSensors);
        }

        // Types with a parent, and the dotnetdisableinlining and appdomaininitialization types,
        // end here when the include flag is false.
        return false;
    }

    public boolean isCapture() {
        return isCapture;
    }

    public void setCapture(boolean isCapture) {
        this.isCapture = isCapture;
    }

    public boolean isEntryPoint() {
        return isEntryPoint;
    }

    public void setEntryPoint(boolean isEntryPoint) {
        this.isEntryPoint = isEntryPoint;
    }

    public boolean isHotPlaceable() {
        // Whether the sensor can be placed at runtime depends only on the type, not on this
        // config's flags.
        return getSensorType().isHotSensorPlaceable();
    }

    /**
     * always replaces {@link SensorConfig#sensorDescriptor}<br>
     * takes the order from the descriptor if the order is not set yet ({@link Integer#MIN_VALUE})
     *
     * @param sensorDesc - a non-null {@link SensorDescriptor}
     */
    public void updateSensorRuleByGlobalSensorType(SensorDescriptor sensorDesc) {
        // setSensorDescriptor throws on null before the order is touched, so a failed call leaves
        // this config unchanged.
        setSensorDescriptor(sensorDesc);

        // Only the unset marker is replaced. An explicitly set order, such as -1 from createFrom
        // or a restored value, is kept.
        if (order == Integer.MIN_VALUE) {
            order = sensorDescriptor.getOrder();
        }
    }

    boolean isDescriptorDirty(Sensor sensor) {
        // Package-private check of whether this config's descriptor differs from the given Sensor,
        // delegated to the descriptor.
        return sensorDescriptor.isDirty(sensor);
    }

    public void adaptDefaultsForSensorRule(boolean disabledByDefault) {
        // Applies per-type defaults on top of the current state. For most types, properties are
        // appended rather than replaced, so calling this on a config that already has properties
        // adds to them. The heap types are the exception: adaptDefaultHeapSensorProperties clears
        // the list first. Types without a case keep their settings apart from the
        // disabledByDefault step at the end.
        SensorType sensorType = getSensorType();
        switch (sensorType) {
            case servlet:
                setEntryPoint(true);
                break;
            case webservice:
            case dotnetwebservice:
                setEntryPoint(true);
                break;
            case webserver:
                setEntryPoint(true);
                setEnableByteCounting(true);
                break;
            case exception:
                // Exception defaults are a prefix pattern "java." and a separate settings-type
                // property with aggregation switched on.
                addExceptionClassPattern("java.");
                ExceptionSensorProperty eProp = new ExceptionSensorProperty();
                eProp.setExceptionPropertyType(ExceptionSensorPropertyType.settings);
                eProp.setEnableAggregation(true);
                addSensorProperty(eProp);
                break;
            case logger:
            case dotnetlogging:
                // Logging defaults turn include-all off and add three enabled severity patterns,
                // SEVERE, FATAL and ERROR, each matched by prefix.
                setIncludeAllProperties(false);
                LoggingSensorProperty lp = new LoggingSensorProperty();
                LoggingSensorProperty slp = new LoggingSensorProperty();
                slp.setEnabled(true);
                slp.setSeverityPattern("SEVERE");
                slp.setSeverityPatternMatch(MatchType.starts);
                addSensorProperty(slp);
                LoggingSensorProperty flp = new LoggingSensorProperty();
                flp.setEnabled(true);
                flp.setSeverityPattern("FATAL");
                flp.setSeverityPatternMatch(MatchType.starts);
                addSensorProperty(flp);
                LoggingSensorProperty elp = new LoggingSensorProperty();
                elp.setEnabled(true);
                elp.setSeverityPattern("ERROR");
                elp.setSeverityPatternMatch(MatchType.starts);
                addSensorProperty(elp);
                break;
            case jndi:
                setEnabled(false);
                break;

            case ejb:
                // EJB defaults keep getters and setters instrumented, and the sensor starts
                // unplaced.
                EjbSensorProperty eProp2 = new EjbSensorProperty();
                eProp2.setIgnoreGetters(false);
                eProp2.setIgnoreSetters(false);
                addSensorProperty(eProp2);
                setEnabled(false);
                break;
            case jms:
                JMSSensorProperty jmsProp = new JMSSensorProperty();
                jmsProp.setCaptureContents(false);
                addSensorProperty(jmsProp);
                break;
            case dotnetmessaging:
                DotNetMessagingSensorProperty dotnetProp = new DotNetMessagingSensorProperty();
                dotnetProp.setTag(1);
                addSensorProperty(dotnetProp);
                break;
            case jdbc:
                // JDBC starts with aggregation on and bind-value capturing and normalization off;
                // the adodotnet case below uses the same three settings.
                JDBCSensorProperty jdbcProp = new JDBCSensorProperty();
                jdbcProp.setEnableBindValueCapturing(false);
                jdbcProp.setEnableAggregation(true);
                jdbcProp.setEnableNormalization(false);
                addSensorProperty(jdbcProp);
                break;
            case mongodb:
                addSensorProperty(new MongoDBSensorProperty());
                break;
            case heap:
                // Java collections and maps sensors start unplaced and get the allocation and size
                // defaults; any other heap key stays enabled and gets just the bare root property.
                // Example: the maps key gives setEnabled(false) and areCollectionsOrMaps true.
                setEnabled(!getKey().equals(javaCollectionsSensorKey) && !getKey().equals(javaMapsSensorKey));
                adaptDefaultHeapSensorProperties(sensorType, getKey().equals(javaCollectionsSensorKey) || getKey().equals(javaMapsSensorKey));
                break;
            case dotnetheap:
                // Same rule for .NET: only the collections key starts unplaced and receives the
                // full heap defaults.
                setEnabled(!getKey().equals(dotNetCollectionsSensorKey));
                adaptDefaultHeapSensorProperties(sensorType, getKey().equals(dotNetCollectionsSensorKey));
                break;
            case heapChurning:
                setEnabled(false);
                break;
            case adodotnet:
                DotNetAdoSensorProperty dotNetAdoSensorProperty = new DotNetAdoSensorProperty();
                dotNetAdoSensorProperty.setEnableBindValueCapturing(false);
                dotNetAdoSensorProperty.setEnableAggregation(true);
                dotNetAdoSensorProperty.setEnableNormalization(false);
                addSensorProperty(dotNetAdoSensorProperty);
                break;
            case aspdotnet:
                setEntryPoint(true);
                break;
            case dotnetwinforms:
                setEntryPoint(true);
                break;
            case dotnetwpf:
                setEntryPoint(true);
                break;
            case dotnetexception:
                setEntryPoint(false);
                addExceptionClassPattern("System.");

                ExceptionSensorProperty dotnetExceptionProp = new ExceptionSensorProperty();
                dotnetExceptionProp.setExceptionPropertyType(ExceptionSensorPropertyType.settings);
                dotnetExceptionProp.setEnableAggregation(true);

                addSensorProperty(dotnetExceptionProp);
                break;
            case javaagentoverhead:
            case dotnetagentoverhead:
                setEnabled(false);
                break;
            case dotnetdisableinlining:
            	setEnabled(true);
            	break;
            case dotnetthreadtagging:
            	setEnabled(true);
            	break;
            case dotnet:
                // Only the key held in dotNetAspNetExSensorKey starts unplaced; other dotnet
                // sensors start enabled.
                setEnabled(!getKey().equals(dotNetAspNetExSensorKey));
                break;
            case javascript:
                addSensorProperty(new JavaScriptSensorProperty());
                // Entry point is on only when the running version is older than the 5.5.0 release
                // constant. restoreState later clears the entry point for these three types
                // regardless.
                setEntryPoint(Version.current.isVersionLess(Version.version_5_5_0_release));
                break;
            case network:
                addSensorProperty(new NetworkSensorProperty());
                setEntryPoint(Version.current.isVersionLess(Version.version_5_5_0_release));
                break;
            case rendering:
                addSensorProperty(new RenderingSensorProperty());
                setEntryPoint(Version.current.isVersionLess(Version.version_5_5_0_release));
                break;
            case javatests:
                // Test sensors are entry points but start unplaced; isHighOverheadSensorConfig
                // also reports them as high overhead.
                setEntryPoint(true);
                setEnabled(false);
                break;
            case dotnettests:
                setEntryPoint(true);
                setEnabled(false);
                break;
            case adk:
                // setEnabled would force adk to true anyway; entry point is explicitly off.
                setEntryPoint(false);
                setEnabled(true);
                break;
            case cics:
                // The ims, imscontrol and imsconnect cases below follow the same pattern with
                // their own property names, differing only in whether placement starts on.
                addSensorProperty(new CustomSensorProperty("CICS_SENSOR_PROPERTIES", "Cp037"));
                setEntryPoint(false);
                setEnabled(true);
                break;
            case appdomaininitialization:
            	setEntryPoint(false);
                setEnabled(true);
            	break;
            case cassandra:
                addSensorProperty(new CassandraSensorProperty());
            	setEntryPoint(false);
                setEnabled(false);
                break;
            case cassandratagging:
            	setEntryPoint(false);
                setEnabled(false);
                break;
            case dotnetwebrequest:
            	setEntryPoint(false);
                setEnabled(true);
                break;
            case ctg:
                setEntryPoint(false);
                setEnabled(true);
                break;
            case hadoop:
                setEntryPoint(false);
                setEnabled(false);
                break;
            case hbase:
                setEntryPoint(false);
                setEnabled(false);
                break;
            case phpbase:
                // PHP base defaults show compilation time; like the other PHP types, the sensor
                // starts enabled.
                PHPGeneralSensorProperty phgp = new PHPGeneralSensorProperty();
                phgp.setShowCompilationTime(true);
                addSensorProperty(phgp);
                setEnabled(true);
                break;
            case phpmysql:
                addSensorProperty(new PHPMySQLSensorProperty());
                setEnabled(true);
                break;
            case phpserver:
                setEnabled(true);
                break;
            case phppostgresql:
                addSensorProperty(new PHPPostgreSQLSensorProperty());
                setEnabled(true);
                break;
            case phppdo:
                addSensorProperty(new PHPPDOSensorProperty());
                setEnabled(true);
                break;
            case phporacle:
                addSensorProperty(new PHPOracleSensorProperty());
                setEnabled(true);
                break;
            case phplogging:
                addSensorProperty(new PHPLoggingSensorProperty());
                setEnabled(true);
                break;
            case ims:
                addSensorProperty(new CustomSensorProperty("IMS_SENSOR_PROPERTIES", "Cp037"));
                setEntryPoint(false);
                setEnabled(false);
                break;
            case imscontrol:
                addSensorProperty(new CustomSensorProperty("IMS_CONTROL_SENSOR_PROPERTIES", "Cp037"));
                setEntryPoint(false);
                setEnabled(true);
                break;
            case imsconnect:
                addSensorProperty(new CustomSensorProperty("IMS_CONNECT_SENSOR_PROPERTIES", "Cp037"));
                setEntryPoint(false);
                setEnabled(false);
                break;
            case uxinjection:
                addSensorProperty(new UserExperienceInjectionProperty());
                setEntryPoint(false);
                setEnabled(true);
                break;
        } // switch

        // Overrides every placement choice made above, except for dotnetdisableinlining and
        // appdomaininitialization, which are skipped here. An adk sensor also stays enabled
        // because setEnabled forces it.
        if (disabledByDefault) {

            if (!sensorType.equals(SensorType.dotnetdisableinlining) && !sensorType.equals(SensorType.appdomaininitialization)) {

                setEnabled(false);

            }
        }
    }

    /**
     * replaces all {@link SensorProperty}s of this {@link SensorConfig} with a single {@link HeapSensorNodeProperty} holding default values.
     * @param sensorType selects the java or .NET defaults.
     * @param areCollectionsOrMaps whether the default allocation and size properties are added.
     */
    public void adaptDefaultHeapSensorProperties(SensorType sensorType, boolean areCollectionsOrMaps) {
        // The single root node that ends up as this config's only property; the allocation and
        // size rules are nested inside it.
        HeapSensorNodeProperty rootProperty = new HeapSensorNodeProperty();
        if (areCollectionsOrMaps) {
            //1) allocation properties
            String ignoredPackagePrefixes[] = new String[0];

            // The type picks the Java or .NET list. A type that is neither keeps the empty array,
            // so no allocation rules are added.
            if (sensorType.isJavaSensor()) {
                ignoredPackagePrefixes = javaIgnoredPackagePrefixes;
            } else if (sensorType.isDotNetSensor()) {
                ignoredPackagePrefixes = dotNetIgnoredPackagePrefixes;
            }

            for (String ignoredPackagePrefix : ignoredPackagePrefixes) {
                // One rule per prefix: the allocating-class pattern is the prefix and the
                // allocated-class pattern is left empty, both matched by prefix.
                HeapSensorProperty hrp = new HeapSensorProperty();
                hrp.setAllocatingClassPattern(ignoredPackagePrefix);
                hrp.setAllocatedClassPatternMatch(MatchType.starts);
                hrp.setAllocatedClassPattern("");
                hrp.setAllocatingClassPatternMatch(MatchType.starts);
                rootProperty.addProperty(hrp);
            }

            //2) size properties
            String sizePrefix[] = new String[0];

            // For Java, the size list is chosen by key. Example: the collections key adds one size
            // property for "org.hibernate.collection."; a Java heap key that is neither
            // collections nor maps adds none.
            if (sensorType.isJavaSensor()) {

                if (javaCollectionsSensorKey.equals(getKey())) {
                    sizePrefix = javaCollectionsSizeClassPrefixes;
                } else if (javaMapsSensorKey.equals(getKey())) {
                    sizePrefix = javaMapsSizeClassPrefixes;
                }
            } else if (sensorType.isDotNetSensor()) {
                sizePrefix = dotNetSizeClassPrefixes;
            }

            for (String sizePref : sizePrefix) {
                HeapSensorSizeProperty hSizeProp;
                hSizeProp = new HeapSensorSizeProperty();
                hSizeProp.setSizeClassPattern(sizePref);
                hSizeProp.setSizeClassPatternMatch(MatchType.starts);
                rootProperty.addSizeProperty(hSizeProp);
            }
        }

        // These two settings apply whether or not collections or maps rules were added.
        setIncludeAllProperties(true);
        rootProperty.setHeapEventSendingEnabled(false);

        // Clearing before adding makes the result exactly one property, which is the
        // single-property case that getAttributes supports.
        sensorProperties.clear();
        addSensorProperty(rootProperty);
    }

    /**
     * @return A descriptive string representation.
     */
    public String toDisplayString() {
        StringBuilder sb = new StringBuilder();
        // Example: group "G", description "D" and hint "H" give "G (D): H". A null hint drops the
        // colon part, while a null group or description prints as "null" through string
        // concatenation.
        sb.append(getGroup() + " (" + getDescription() + ")");

        String hint = getHint();
        if (hint != null) {
            sb.append(": ").append(hint);
        }

        return sb.toString();
    }

    /**
     * @param sensorProperties the sensorProperties to set
     */
    public void setSensorProperties(Collection<SensorProperty> sensorProperties) {
        // Stored by reference. clone, isDeeplyEqual and saveCaptureState check for null here,
        // while addSensorProperty, clear and getSensorProperty use the collection directly.
        this.sensorProperties = sensorProperties;
    }

    @Override
    public String getMementoTypeId() {
        // Type id that identifies this object's memento kind to the memento framework.
        return "sensor";
    }

    @Override
    public void restoreState(MementoInterface mi, StatefulObjectCacheInterface socr) throws IllegalArgumentException {
        // The RulesetProvider from the cache's attributes turns the saved key into a descriptor;
        // without a provider a placeholder unknown descriptor is built.
        RulesetProvider sensorRulesProvider = socr.getAttribute(RulesetProvider.class);
        String id = mi.getString("id", null);

        if (sensorRulesProvider == null) {
            // In this branch the order field keeps its current value; it is not taken from the
            // placeholder.
            sensorDescriptor = new SensorDescriptor(SensorType.unknown, id);
            sensorDescriptor.setOrder(Integer.MIN_VALUE);
        } else {
            // The provider may return null for an unknown id, which the block below handles with
            // the same kind of placeholder.
            sensorDescriptor = sensorRulesProvider.getSensorDescriptor(id);

            if (sensorDescriptor != null) {
                order = sensorDescriptor.getOrder();
            }
        }
        //no descriptor known for this key
        if (sensorDescriptor == null) {
            if (log.isLoggable(Level.FINE)) {
                log.log(Level.FINE, "No Sensor found for key " + id + ", creating default descriptor.");
            }
            sensorDescriptor = new SensorDescriptor(SensorType.unknown, id);
            sensorDescriptor.setOrder(Integer.MIN_VALUE);
        }

        // Each read uses the current field as its default, so a memento lacking a value keeps the
        // one set at construction or by earlier state.
        isEnabled = mi.getBoolean("placed", isEnabled);

        ClientServerConstants.Capture capture = mi.getEnum("capture", ClientServerConstants.Capture.inactive);
        // Decodes the Capture value into two flags: active gives capture only, startPP gives
        // capture and entry point, and inactive, which is also the default when the key is
        // missing, clears both. This mirrors saveCaptureState. A memento written by saveBasicState
        // therefore restores with both flags false.
        isCapture = capture == ClientServerConstants.Capture.active || capture == ClientServerConstants.Capture.startPP;
        isEntryPoint = capture == ClientServerConstants.Capture.startPP;

        includeAllProperties = mi.getBoolean("includeprops", includeAllProperties);
        enableByteCounting = mi.getBoolean("bytecountenabled", enableByteCounting);

        // The order from the memento overrides the descriptor order taken above.
        setOrder(mi.getInteger("order", getOrder()));
        // Webserver mementos at or below the given version are forced to be entry points, while
        // the javascript, network and rendering types never come back as entry points.
        if (getSensorType() == SensorType.webserver && mi.getVersion().isVersionLessOrEqual(new Version(4, 1, 0, 2847))) {
            isEntryPoint = true;
        } else if (getSensorType() == SensorType.javascript || getSensorType() == SensorType.network || getSensorType() == SensorType.rendering) {
            isEntryPoint = false;
        }

        // Each "property" child is mapped to a property class by sensor type, and for some types
        // also by its "type" attribute. socr.restoreObjectState then fills the new object.
        MementoInterface[] children = mi.getChildren("property");
        if (children != null && children.length > 0) {
            for (MementoInterface child : children) {
                SensorProperty property = null;

                switch (getSensorType()) {
                    case servlet:
                        // A missing or unrecognised "type" leaves property null, so the child is
                        // logged and dropped below; the webserver and aspdotnet cases follow the
                        // same scheme.
                        String type = child.getString("type", null);
                        if ("attribute".equals(type)) {
                            property = new ServletAttributeCapturingProperty();
                        } else if ("uriquery".equals(type)) {
                            property = new UriFilterProperty();
                        } else if ("httpheader".equals(type)) {
                            property = new HTTPHeaderProperty();
                        }
                        break;

                    case webserver:
                        String type2 = child.getString("type", null);
                        if ("attribute".equals(type2)) {
                            property = new WebserverAttributeCapturingProperty();
                        } else if ("uriquery".equals(type2)) {
                            property = new UriFilterProperty();
                        } else if ("httpheader".equals(type2)) {
                            property = new HTTPHeaderProperty();
                        }
                        break;

                    case exception:
                    case dotnetexception:
                        property = new ExceptionSensorProperty();
                        break;

                    case logger:
                    case dotnetlogging:
                        property = new LoggingSensorProperty();
                        break;

                    case ejb:
                        property = new EjbSensorProperty();
                        break;

                    case jms:
                        property = new JMSSensorProperty();
                        break;
                        
                    case dotnetmessaging:
                        property = new DotNetMessagingSensorProperty();
                        break;
                        
                    case jdbc:
                        property = new JDBCSensorProperty();
                        break;

                    case mongodb:
                        property = new MongoDBSensorProperty();
                        break;

                    case heap:
                    case dotnetheap:
                        property = new HeapSensorNodeProperty();
                        break;

                    case adodotnet:
                        property = new DotNetAdoSensorProperty();
                        break;

                    case aspdotnet:
                        String type3 = child.getString("type", null);
                        if ("attribute".equals(type3)) {
                            property = new DotNetAspAttributeCapturingProperty();
                        } else if ("uriquery".equals(type3)) {
                            property = new UriFilterProperty();
                        } else if ("httpheader".equals(type3)) {
                            property = new HTTPHeaderProperty();
                        }
                        break;

                    case javascript:
                        property = new JavaScriptSensorProperty();
                        break;

                    case network:
                        property = new NetworkSensorProperty();
                        break;

                    case rendering:
                        property = new RenderingSensorProperty();
                        break;
                    case adk:
                    // adk and cics share the CICS custom property.
                    case cics:
                    	property =  new CustomSensorProperty("CICS_SENSOR_PROPERTIES", "Cp037");
                    	break;
                    case cassandra:
                    	property = new CassandraSensorProperty();
                    	break;
                    case hadoop:
                    	property = new HadoopSensorProperty(true);
                    	break;
                    case phpbase:
                        property = new PHPGeneralSensorProperty();
                        break;
                    case phpmysql:
                        property = new PHPMySQLSensorProperty();
                        break;
                    case phpserver:
                        property = new PHPServerAttributeCapturingProperty();
                        break;
                    case phppostgresql:
                        property = new PHPPostgreSQLSensorProperty();
                        break;
                    case phppdo:
                        property = new PHPPDOSensorProperty();
                        break;
                    case phporacle:
                        property = new PHPOracleSensorProperty();
                        break;
                    case phplogging:
                        property = new PHPLoggingSensorProperty();
                        break;
                    case ims:
                    	property =  new CustomSensorProperty("IMS_SENSOR_PROPERTIES", "Cp037");
                    	break;
                    case imscontrol:
                    	property =  new CustomSensorProperty("IMS_CONTROL_SENSOR_PROPERTIES", "Cp037");
                    	break;
                    case imsconnect:
                    	property =  new CustomSensorProperty("IMS_CONNECT_SENSOR_PROPERTIES", "Cp037");
                    	break;
                    case uxinjection:
                        property = new UserExperienceInjectionProperty();
                        break;
                    case threadstart:
                    	property = new ThreadSensorProperty();
                    	break;
                    case tibco:
                    	property = new TibcoSensorProperty();
                    	break;
                    case endUserTagging:
                    	String type4 = child.getString("type", null);
                    	// "uxinjection" selects the injection property; any other value, including
                    	// a missing type, selects the tagging property.
                    	if("uxinjection".equals(type4)){
                    		property = new UserExperienceInjectionProperty();
                    	} else{
                    		property= new EndUserTaggingSensorProperty();
                    	}
                    	break;
                    case dotnethttptagging:
                    case http: {
                        // Two independent checks; any other type value leaves property null.
                        String type6 = child.getString("type", null);
                        if ("uriquery".equals(type6)) {
                            property = new UriFilterProperty();
                        }
                        if ("clientSideWebRequestProperty".equals(type6)) {
                            property = new WebRequestProperty();
                        }
                    }
                    break;
                    case phpexception:
                        property = new PHPExceptionSensorProperty();
                        break;
                    case mqseries:
                    	property = new CustomSensorProperty("JAVA_MQ_SENSOR_PROPERTIES", "UTF-8");
                    	break;
                    // Types without a case get no property, which the warning below reports unless
                    // the type is unknown.
                    default: // no properties known for other sensor types
                        break;
                }

                if (property != null) {
                    // Only non-null properties are restored and added. A null property for a known
                    // type is logged as a warning and skipped, and for the unknown type it is
                    // skipped silently.
                    property = (property == null ? property : socr.restoreObjectState(child, property));
                    addSensorProperty(property);
                } else if (getSensorType() != SensorType.unknown) {
                    log.warning("properties for SensorType " + getSensorType() + " are unhandled and will be ignored.");
                }
            }
        } else if (getSensorType() == SensorType.adodotnet || getSensorType() == SensorType.jdbc) {
            // With no property children, ADO.NET and JDBC configs get their defaults, which adds a
            // fresh property. Passing false keeps the restored placement, since neither case
            // touches the enabled flag.
            adaptDefaultsForSensorRule(false);
        }
    }

    @Override
    public void saveState(MementoInterface ro, MementoCacheInterface cwt) {
        // The id is always written because restoreState reads it back to look up the descriptor.
        ro.putString("id", getKey());

        if (definesRuntimeSettings) {
            // Runtime settings produce the capture, type-specific and property data; otherwise
            // only placement and order are stored.
            saveCaptureState(ro, cwt);
        } else {
            saveBasicState(ro);
        }
    }

    /**
     * Saves the placement settings only.
     * @param m - the target {@link MementoInterface}
     */
    private void saveBasicState(MementoInterface m) {
        // Placement only. Capture is absent, so restoreState falls back to inactive and clears
        // both the capture and the entry-point flag.
        m.putBoolean("placed", isEnabled);
        m.putInteger("order", getOrder());
    }

    /**
     * Saves the capture settings, type specific flags and all {@link SensorProperty}s.
     * @param m - the target {@link MementoInterface}
     * @param cwt - the {@link MementoCacheInterface} used to add the property children
     */
    private void saveCaptureState(MementoInterface m, MementoCacheInterface cwt) {
        // Example: isCapture true and isEntryPoint true write startPP; isCapture false writes
        // inactive regardless of the entry point.
        if (isCapture) {
            if (isEntryPoint) {
                m.putEnum("capture", ClientServerConstants.Capture.startPP);
            } else {
                m.putEnum("capture", ClientServerConstants.Capture.active);
            }
        } else {
            m.putEnum("capture", ClientServerConstants.Capture.inactive);
        }

        // Byte counting is written only for these five types; restoreState keeps the current value
        // for all others.
        switch (getSensorType()) {
            case servlet:
            case webservice:
            case dotnetwebservice:
            case webserver:
            case aspdotnet:
                m.putBoolean("bytecountenabled", enableByteCounting);
                break;
            default:
                break;
        }

        // Include-all is written only for these types; the rest rely on the default when restored.
        switch (getSensorType()) {
            case servlet:
            case webserver:
            case exception:
            case logger:
            case dotnetlogging:
            case heap:
            case dotnetheap:
            case aspdotnet:
            case dotnetexception:
            case dotnethttptagging:
            case http:
                m.putBoolean("includeprops", includeAllProperties);
                break;
            default:
                break;
        }

        if (sensorProperties != null && !sensorProperties.isEmpty()) {
            for (SensorProperty p : sensorProperties) {
                // Each property is added as a child memento through cwt, which handles the
                // property's own state.
                cwt.addMementoChild(m, p);
            }
        }

    }

    @Override
    public SensorConfig clone() {
        // This stays null and is returned only when super.clone throws.
        SensorConfig clone = null;
        final SensorConfig sensorConfig;

        try {
            // Shallow copy of every field: flags, order, definesRuntimeSettings and the descriptor
            // reference, which both configs then share.
            sensorConfig = (SensorConfig)super.clone();
        } catch (CloneNotSupportedException e) {
            return clone;
        }

        //the properties are cloned deeply, the descriptor is shared
        if (sensorProperties != null) {
            // A fresh list holding clones, so adding, removing or editing properties in the clone
            // leaves the original intact.
            sensorConfig.sensorProperties = new ArrayList<SensorProperty>(sensorProperties.size());
            Iterator<SensorProperty> iter = sensorProperties.iterator();
            while (iter.hasNext()) {
                sensorConfig.sensorProperties.add(iter.next().clone());
            }
        }

        return sensorConfig;
    }

    public boolean isDeeplyEqual(SensorConfig sensorConfig) {
        // Compares including the enabled flag.
        return isDeeplyEqual(sensorConfig, false);
    }

    public boolean isDeeplyEqual(SensorConfig sensorConfig, boolean ignoreIsEnabled) {
        if (sensorConfig == null) {
            return false;
        }

        // The descriptor is compared through isDirty on this config's descriptor, so this config
        // must have one. The order is not compared anywhere in this method.
        if (sensorDescriptor.isDirty(sensorConfig.sensorDescriptor)) {
            return false;
        }

        // ignoreIsEnabled lets configs that differ only in placement count as equal.
        if (!ignoreIsEnabled && sensorConfig.isEnabled != isEnabled) {
            return false;
        }
        if (sensorConfig.isCapture != isCapture) {
            return false;
        }
        if (sensorConfig.isEntryPoint != isEntryPoint) {
            return false;
        }
        if (sensorConfig.includeAllProperties != includeAllProperties) {
            return false;
        }
        if (sensorConfig.enableByteCounting != enableByteCounting) {
            return false;
        }

        if (sensorConfig.sensorProperties == null && sensorProperties != null) {
            return false;
        }
        if (sensorConfig.sensorProperties != null && sensorProperties == null) {
            return false;
        }
        // Reached only when both lists are null, because the two checks above handle the mixed
        // cases.
        if (sensorProperties == null) { //both have no properties
            return true;
        }

        if (sensorConfig.sensorProperties.size() != sensorProperties.size()) {
            return false;
        }

        //every property must have an equal counterpart in the other config
        Iterator<SensorProperty> iter = sensorProperties.iterator();
        // Each property here must have an equal one somewhere in the other list, and the sizes
        // must match. Example: [a, a, b] against [a, b, b] passes, since every element of the
        // first list finds a match.
        while (iter.hasNext()) {
            SensorProperty sp1 = iter.next();

            boolean sp1SpecificHasEqual = false;
            Iterator<SensorProperty> iter2 = sensorConfig.sensorProperties.iterator();
            while (iter2.hasNext()) {
                SensorProperty sp2 = iter2.next();
                if (sp2.equals(sp1)) {
                    sp1SpecificHasEqual = true;
                    break;
                }
            }

            if (!sp1SpecificHasEqual) {
                return false;
            }
        }

        return true;
    }

    /**
     * @return true if a {@link SensorDescriptor} is set<br>
     */
    public boolean isValid() {
        // Valid means only that a descriptor is present; the key, type and properties are not
        // checked.
        if (sensorDescriptor == null) {
            return false;
        }

        return true;
    }

    @Override
    public byte getTechnologyType() {
        // Technology type comes straight from the descriptor, which must be set.
        return sensorDescriptor.getTechnologyType();
    }

    public boolean isTestSensor() {
        if (sensorDescriptor == null) {
            return false;
        }

        // Unlike getKey, this calls equals on the descriptor's key, so a descriptor with a null
        // key would throw here.
        return sensorDescriptor.getKey().equals(javaTestsSensorKey) || sensorDescriptor.getKey().equals(dotNetTestsSensorKey)
                || sensorDescriptor.getKey().equals(phpUnitSensorKey);
    }

    /**
     * @return the key of this {@link SensorConfig}'s {@link SensorDescriptor}, or null if no descriptor is set
     */
    public String getKey() {
        if (sensorDescriptor == null) {
            return null;
        }
        return sensorDescriptor.getKey();
    }

    /**
     * @return the sensorType
     */
    public SensorType getSensorType() {
        // No null check, unlike getKey; the callers in this class rely on a descriptor being
        // present.
        return sensorDescriptor.getSensorType();
    }



    /**
     * @return the group of this {@link SensorConfig}'s {@link SensorDescriptor}
     */
    public String getGroup() {
        return sensorDescriptor.getGroup();
    }

    /** {@link SensorDescriptor#getDescription()} forwarded */
    public String getDescription() {
        return sensorDescriptor.getDescription();
    }

    /** {@link SensorDescriptor#getHint()} forwarded */
    public String getHint() {
        return sensorDescriptor.getHint();
    }

    /**
     * @return {@link SensorDescriptor#isUserDefined()} forwarded
     */
    public boolean isUserDefined() {
        return sensorDescriptor.isUserDefined();
    }

    /**
     * @return the key of the {@link SensorDescriptor}
     */
    @Override
    public String toString() {
        // The key alone; a null key returns null rather than a text.
        return sensorDescriptor.getKey();
    }

    @Override
    public int hashCode() {
        // The hash comes from the whole descriptor's hashCode, while equals compares keys only.
        return sensorDescriptor.hashCode();
    }

    /**
     * Two {@link SensorConfig}s are equal if their keys are equal.<br>
     * The contained {@link SensorProperty}s are not taken into account,
     * see {@link #isDeeplyEqual(SensorConfig)} for that.
     *
     * @param other the other {@link SensorConfig} to compare {@code this} with.
     */
    @Override
    public boolean equals(Object other) {
        // instanceof already yields false for null, so the null test is covered twice.
        if (other == null || !(other instanceof SensorConfig)) {
            return false;
        }

        if (this == other) {
            return true;
        }

        // Calls equals on this config's key, which must be non-null; properties and flags play no
        // part.
        return getKey().equals(((SensorConfig)other).getKey());
    }

    /**
     * @param config the other {@link SensorConfig} to compare
     * @return true if both are the same object, or have the same {@link SensorType} and the same {@link #getDescription()}
     */
    public boolean weakEquals(SensorConfig config) {
        if (config == null) {
            return false;
        }

        if (this == config) {
            return true;
        }

        // Calls equals on this config's description, which must be non-null. Two configs with
        // different keys but the same type and description are weakly equal.
        return getSensorType() == config.getSensorType() && getDescription().equals(config.getDescription());
    }



    /** creates a disabled {@link SensorConfig} from the instrumentation ruleset of the given sensor group */
    public static SensorConfig createFrom(SensorGroupConfig sg) {
        // Syncs first so the ruleset read next reflects the group's current state.
        sg.syncInstrumentationRuleset();

        Sensor instrs = sg.getInstrumentationRuleset();
        // The type comes from the ruleset, and the key, description and group are copied onto the
        // new descriptor. The result is capturing, unplaced, not an entry point and not
        // user-defined. Its order of -1 sorts ahead of every non-negative order under
        // ORDER_COMPARATOR, but after an unset Integer.MIN_VALUE.
        SensorConfig config = new SensorConfig(instrs.getSensorType());
        config.setCapture(true);
        config.setEnabled(false);
        config.setEntryPoint(false);

        config.getSensorDescriptor().setDescription(instrs.getDescription());
        config.setOrder(-1);
        config.getSensorDescriptor().setKey(instrs.getKey());
        config.getSensorDescriptor().setGroup(instrs.getGroup());
        config.getSensorDescriptor().setUserDefined(false);

        return config;
    }

    public boolean isHighOverheadSensorConfig() {
        // High overhead is decided by type and key: specific heap, dotnet and java keys, plus
        // every test-type sensor; all other types return false.
        switch (this.getSensorType()) {
            case heap:
                return javaCollectionsSensorKey.equals(this.getKey()) || javaMapsSensorKey.equals(this.getKey());
            case dotnetheap:
                return dotNetCollectionsSensorKey.equals(this.getKey());
            case dotnet:
                return dotNetAspNetExSensorKey.equals(this.getKey());
            case javatests:
                return true;
            case dotnettests:
                return true;
            case java:
                return javaHibernateSensorKey.equals(this.getKey()) || javaStrutsSensorKey.equals(this.getKey());
            default:
                return false;
        }
    }

    /**
     * @param propertyClass - the exact class of the wanted {@link SensorProperty}
     * @return the first {@link SensorProperty} of type T or {@code null} if not present.
     */
    public <T extends SensorProperty> T getSensorProperty(Class<T> propertyClass) {
        // The first property whose class equals propertyClass exactly is returned; subclasses do
        // not match and null entries are skipped.
        for (SensorProperty p : sensorProperties) {
            if (p == null) {
                continue;
            }

            if (p.getClass().equals(propertyClass)) {
                // The cast holds because the runtime class equals propertyClass.
                return (T)p;
            }
        }

        return null;
    }

    /** attributes of the single sensor property, extended by the include-all and byte counting settings */
    public SensorAttributeIndex getAttributes() {
        // Null unless the config has exactly one non-null property; otherwise that property's
        // attributes are returned with the two switches added.
        SensorAttributeIndex result = getSingleSensorPropertyAttributes();
        if (result == null) {
            return null;
        }

        // Puts the two switches into the index returned by the property, keyed by their message
        // constants.
        result.put(Messages.SensorConfig_INCLUDE_ALL_AND_EXCLUDE_SPECIFIC, includeAllProperties);
        result.put(Messages.SensorConfig_MEASURE_REQUEST_AND_RESPONSE_SIZES, enableByteCounting);

        return result;
    }

    private SensorAttributeIndex getSingleSensorPropertyAttributes() {
        //only supported if there is exactly one property
        Collection<SensorProperty> sensorPropDeque = getSensorProperties();
        // Exactly one property is required. Example: after adaptDefaultHeapSensorProperties the
        // list holds only the root, so attributes are available; a logger with three severity
        // properties yields null.
        if (sensorPropDeque == null || sensorPropDeque.size() != 1) {
            return null;
        }

        SensorProperty sensorProp = sensorPropDeque.iterator().next();
        if (sensorProp == null) {
            return null;
        }

        return sensorProp.getAttributes();
    }

}
