/*
 * Abstract element whose subclasses append their collected values to a given list.
 */
package com.dynatrace.diagnostics.sdk.agent.shared;

import java.util.ArrayList;

public abstract class CountableStackElement {
	public abstract void send(ArrayList list);
}
