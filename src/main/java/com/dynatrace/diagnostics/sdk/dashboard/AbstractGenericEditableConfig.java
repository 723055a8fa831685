package com.dynatrace.diagnostics.sdk.dashboard;

/**
 * An editable configuration whose properties can be set by name, so that another configuration can follow its
 * changes (see {@link EditableConfigSynchronizer}).
 */
public abstract class AbstractGenericEditableConfig extends AbstractEditableConfig implements GenericEditableObjectInterface {
}
