/*
 * Contract for a revisioned, memento-saveable collection of references that also supports lookup
 * by reference or key ID and returns the reference on removal.
 */
package com.dynatrace.diagnostics.sdk.core;

import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;

import java.util.Collection;

public interface ReferenceObjectContainerInterface<RO extends ReferenceObjectInterface<? extends DataObjectInterface>>
		extends ReferenceObjectIterable, Revisionable, StatefulObjectInterface, Collection<RO> {

	RO get(RO keyInstance);

	RO get(String keyId);

	RO remove(RO reference);
}
