// Stand-in for the cilicium .NET metadata reader (not served by any registry): only what the product calls.
package com.dynatrace.diagnostics.cilicium.model.cil;

import com.dynatrace.diagnostics.cilicium.model.cil.instructions.MethodInstruction;

/**
 * Visits the instructions of a body; subclasses override the kinds they are interested in.
 */
public class EmptyInstructionVisitor {

	public void visitMethodInstruction(MethodInstruction instruction) {
		// not interested
	}
}
