package com.dynatrace.diagnostics.core.serialization.interfaces;

import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;

import java.io.IOException;

/**
 * Emits strings for serializers, either through the string cache or directly. The two methods are
 * the two ways a string can be written.
 */
public interface StringEmitterInterface extends EmitterInterface {

	/**
	 * Writes a string, through the string cache if one is registered.
	 */
	void emitString(DataOutputInterface dataOutput, String string) throws IOException;

	/**
	 * Writes a string without the cache.
	 */
	void emitStringDirect(DataOutputInterface dataOutput, String string) throws IOException;
}
