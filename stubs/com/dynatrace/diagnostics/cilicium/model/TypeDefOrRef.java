// Stand-in for the cilicium .NET metadata reader (not served by any registry): only what the product calls.
package com.dynatrace.diagnostics.cilicium.model;

/**
 * A type defined in or referenced by a module.
 */
public interface TypeDefOrRef {

	String getQualifiedName();
}
