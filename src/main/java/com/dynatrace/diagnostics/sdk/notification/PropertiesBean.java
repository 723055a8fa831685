package com.dynatrace.diagnostics.sdk.notification;

import java.io.Serializable;

/**
 * A helper interface for all notification config beans.
 */
public interface PropertiesBean extends Serializable {
}
