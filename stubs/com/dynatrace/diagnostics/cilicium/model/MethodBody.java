// Stand-in for the cilicium .NET metadata reader (not served by any registry): only what the product calls.
package com.dynatrace.diagnostics.cilicium.model;

import com.dynatrace.diagnostics.cilicium.model.cil.InstructionList;

/**
 * The IL body of a method.
 */
public class MethodBody {

	private final InstructionList instructions = new InstructionList();

	public MethodBody(Method method) {
		if (!method.hasBody()) {
			throw new IllegalArgumentException("method has no body");
		}
	}

	public InstructionList getInstructions() {
		return instructions;
	}
}
