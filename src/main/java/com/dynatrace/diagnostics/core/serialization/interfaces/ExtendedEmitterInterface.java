package com.dynatrace.diagnostics.core.serialization.interfaces;

/**
 * Emitter contributed by an extension or a plug-in.
 */
public interface ExtendedEmitterInterface extends EmitterInterface {
}
