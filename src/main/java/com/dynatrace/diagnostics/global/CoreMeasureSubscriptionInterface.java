/*
 * Declares a list of measure references that is also serializable, saves and restores its state
 * through mementos, and can be cloned and filtered by a predicate.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.sdk.core.ReferenceObjectIterable;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;
import com.dynatrace.diagnostics.util.modern.Predicate;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

public interface CoreMeasureSubscriptionInterface<T extends CoreMeasureReferenceInterface<? extends MeasureConfig>> extends ReferenceObjectIterable, StatefulObjectInterface, Serializable, List<T>  {

	CoreMeasureSubscriptionInterface<?> clone();

	Collection<T> getMatchingMeasureReferences(Predicate<T> predicate);

}
