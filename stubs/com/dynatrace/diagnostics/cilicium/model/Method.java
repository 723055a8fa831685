// Stand-in for the cilicium .NET metadata reader (not served by any registry): only what the product calls.
package com.dynatrace.diagnostics.cilicium.model;

/**
 * A method definition of a module.
 */
public abstract class Method {

	public abstract boolean hasBody();
}
