/*
 * Declares a factory whose single method returns a stateful object of type T.
 */
package com.dynatrace.diagnostics.core.serialization.abstracts;

import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;

public interface StatefulObjectFactory<T extends StatefulObjectInterface>{
	T createStatefulObject();
}
