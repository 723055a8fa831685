// Stand-in for the cilicium .NET metadata reader (not served by any registry): only what the product calls.
package com.dynatrace.diagnostics.cilicium.model.cil;

import com.dynatrace.diagnostics.cilicium.model.cil.instructions.MethodInstruction;

import java.util.ArrayList;
import java.util.List;

/**
 * The instructions of a method body, in order.
 */
public class InstructionList {

	private final List<MethodInstruction> instructions = new ArrayList<MethodInstruction>();

	public void accept(EmptyInstructionVisitor visitor) {
		for (MethodInstruction instruction : instructions) {
			visitor.visitMethodInstruction(instruction);
		}
	}
}
