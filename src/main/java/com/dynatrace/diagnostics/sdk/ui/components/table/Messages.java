/*
 * Holds the localized strings for the table components. Each public static field is filled from
 * the bundle when the class loads. The static block below runs NLS.initializeMessages, which
 * matches each field name to a key of the same name in the properties bundle. Callers read the
 * fields directly, as in Messages.TechCountTableConfig_UNIT_AGENTS, without ever creating an
 * instance.
 */
package com.dynatrace.diagnostics.sdk.ui.components.table;

import org.eclipse.osgi.util.NLS;

/**
 *         Internationalization string externalization helper class
 */
public class Messages extends NLS {
    /**
     * The base name of the properties bundle, in dotted form, which NLS resolves to the messages
     * properties files of this package, including locale variants; it must match where those files
     * actually live.
     */
    private static final String BUNDLE_NAME = "com.dynatrace.diagnostics.sdk.ui"
            + ".components.table.messages"; //$NON-NLS-1$

    /**
     * Each field's name is its bundle key, so renaming a field without renaming the key in every
     * properties file leaves that field without its text.
     */
    public static String AddRemoveTableItemManager_ACTION_ADD;

    public static String AddRemoveTableItemManager_ACTION_REMOVE;

    public static String SelectAllTableItemManager_ACTION_SELECT_ALL;

    public static String SelectAllTableItemManager_ACTION_SELECT_NONE;

    public static String TableColumnComponent_HEADER_NAME;

    public static String TableConfiguration_mainColumnGroupName;

    public static String TableConfigurationComponent_BUTTON_RESTORE_DEFAULTS;

    public static String TableConfigurationComponent_BUTTON_RESTORE_FACTORY_DEFAULTS;

    public static String TableConfigurationComponent_BUTTON_SAVE_AS_DEFAULT;

    public static String TableConfigurationComponent_COLUM_TITLE_VISIBLE;

    public static String TableConfigurationComponent_COLUMN_TITLE;

    public static String TableConfigurationComponent_COLUMN_TITLE_HINT;

    public static String TableConfigurationComponent_GROUP_COLUMNS;

    public static String TableConfigurationComponent_LABEL_TABLE;

    public static String TechCountTableConfig_COLUMN_CONSUMPTION_BASED_COUNT;

    public static String TechCountTableConfig_COLUMN_CURRENT_USAGE;

    public static String TechCountTableConfig_COLUMN_LICENSED_UNITS;

    public static String TechCountTableConfig_COLUMN_NOT_OK_COUNT;

    public static String TechCountTableConfig_COLUMN_OK_COUNT;

    public static String TechCountTableConfig_COLUMN_REMAINIG_USAGE;

    public static String TechCountTableConfig_COLUMN_TECHNOLOGY;

    public static String TechCountTableConfig_COLUMN_UNIT;

    public static String TechCountTableConfig_COLUMN_WEIGHT;

    public static String TechCountTableConfig_TECH_COUNT_TABLE_DISPLAY_NAME;

    public static String TechCountTableConfig_TECH_TYPE_UNIVERSAL;

    public static String TechCountTableConfig_UNIT_AGENT_UNITS;

    public static String TechCountTableConfig_UNIT_AGENTS;

    public static String TechCountTableConfig_UNIT_DATABASE;

    public static String TechCountTableConfig_UNIT_DATABASE_DETAILS;

    public static String TechCountTableConfig_UNIT_WEBSERVER;

    public static String TechCountTableConfig_UNIT_WOSIS;


    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * The private constructor blocks instances, because all state is static and filled once by the
     * static initializer.
     */
    private Messages() {
    }

}
