// Stand-in for the cilicium .NET metadata reader (not served by any registry): only what the product calls.
package com.dynatrace.diagnostics.cilicium.model.signature;

/**
 * The signature of a method: return type and parameter types.
 */
public class MethodDefOrRefSig {

	private final Param returnType;
	private final Param[] parameterTypes;

	public MethodDefOrRefSig(Param returnType, Param[] parameterTypes) {
		this.returnType = returnType;
		this.parameterTypes = parameterTypes;
	}

	public Param getReturnType() {
		return returnType;
	}

	public Param[] getParameterTypes() {
		return parameterTypes;
	}
}
