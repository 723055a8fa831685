// Stand-in for the cilicium .NET metadata reader (not served by any registry): only what the product calls.
package com.dynatrace.diagnostics.cilicium.model.cil;

/**
 * The IL opcodes that refer to a method.
 */
public enum Opcode {
	CALL, CALLVIRT, JMP, NEWOBJ, LDFTN, LDVIRTFTN
}
