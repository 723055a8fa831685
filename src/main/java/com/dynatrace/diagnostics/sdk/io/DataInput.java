package com.dynatrace.diagnostics.sdk.io;

import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;

/**
 * The input side of a connection.
 */
public interface DataInput extends DataInputInterface {
}
