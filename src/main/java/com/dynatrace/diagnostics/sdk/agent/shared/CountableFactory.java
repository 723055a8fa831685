/*
 * Abstract factory that subclasses implement to produce CountableStackElement instances.
 */
package com.dynatrace.diagnostics.sdk.agent.shared;

public abstract class CountableFactory {
	public abstract CountableStackElement createStackElement();
}
