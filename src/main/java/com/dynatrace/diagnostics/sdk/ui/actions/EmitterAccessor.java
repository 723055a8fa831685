/*
 * Callback that writes one entry of type T through a given emitter and output, so a serializer can
 * handle collections of any entry type.
 */
package com.dynatrace.diagnostics.sdk.ui.actions;

import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;

import java.io.IOException;

public interface EmitterAccessor<EmitterType extends EmitterInterface, T> {
	void emit(final EmitterType emitter, final DataOutputInterface outputInterface, final T entry) throws IOException;
}
