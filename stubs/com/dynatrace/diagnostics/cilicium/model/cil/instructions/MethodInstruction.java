// Stand-in for the cilicium .NET metadata reader (not served by any registry): only what the product calls.
package com.dynatrace.diagnostics.cilicium.model.cil.instructions;

import com.dynatrace.diagnostics.cilicium.model.MethodDefOrRef;
import com.dynatrace.diagnostics.cilicium.model.cil.Opcode;

/**
 * An instruction whose operand is a method.
 */
public class MethodInstruction {

	public final Opcode opcode;
	private final MethodDefOrRef method;

	public MethodInstruction(Opcode opcode, MethodDefOrRef method) {
		this.opcode = opcode;
		this.method = method;
	}

	public MethodDefOrRef getMethod() {
		return method;
	}
}
