/*
 * Callback with a single method that receives a set of cached serializers together with the file
 * signature and version they belong to.
 */
package com.dynatrace.diagnostics.core.serialization.file;

import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractCachedSerializers;
import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;
import com.dynatrace.diagnostics.util.modern.Version;

public interface ExternalSerializerAvailableListener {

	/**
	 * The wildcard bounds let cached serializers with any emitter and resolver pairing be passed.
	 */
	public void externalSerializerAvailable(AbstractCachedSerializers<? extends EmitterInterface, ? extends ResolverInterface> serializers, FileHeader.FileSignature fileSignature, Version fileVersion);
}
