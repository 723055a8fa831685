// Stand-in for the cilicium .NET metadata reader (not served by any registry): only what the product calls.
package com.dynatrace.diagnostics.cilicium.model;

import com.dynatrace.diagnostics.cilicium.model.signature.MethodDefOrRefSig;

/**
 * A method a call instruction refers to.
 */
public interface MethodDefOrRef {

	String getName();

	MethodDefOrRefSig getMethodSignature();

	TypeDefOrRef getDeclaringType();
}
