/*
 * Writes a ClassRule as its base rule fields (through the emitter's static base-rule routine), a
 * flag byte, the technology type ordinal, then counted lists of method rules and annotation rules.
 * Each rule in those lists is emitted through the emitter. The flag byte holds
 * annotation-rules-active and use-delegation. deserialize builds a new ClassRule, reads the same
 * parts in the same order and adds each resolved rule to it.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.Serializer;
import com.dynatrace.diagnostics.global.ClientServerConstants;
import com.dynatrace.diagnostics.ruleset.ClassRule;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

public class ClassRuleSerializer30<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> extends DefaultSerializer<ClassRule, EmitterType, ResolverType>{
	public ClassRuleSerializer30(Version theVersion) {
		super(theVersion);
	}

	/**
	 * Bit positions in the flag byte, shared by serialize and deserialize.
	 */
	private static final int annotationActiveFlag = 0;
	private static final int useDelegationFlag = 1;

	@Override
	public ClassRule deserialize(DataInputInterface in, ResolverType cri) throws IOException {
		ClassRule target = new ClassRule();
		// Base rule fields come first, so the next read starts at the flag byte.
		cri.resolveBaseRuleStatically(in, target);
		byte flags = in.readByte();
		target.getAnnotationRules().setActive(isFlagSet(flags, annotationActiveFlag));
		target.setUseDelegation(isFlagSet(flags, useDelegationFlag));
		// The technology type travels as an enum ordinal, so reordering ClassTechnologyType would
		// change the meaning of stored rules.
		target.setTechtype(ClientServerConstants.ClassTechnologyType.fromOrd(in.readByte()));
		// Counts are not checked here; a negative count simply adds no rules, since the loop never
		// runs.
		short mrl_length = in.readShort();
		for (short i = 0; i < mrl_length; i++) {
			target.addMethodRule(cri.resolveMethodRule(in));
		}
		short al_length = in.readShort();
		for (short i = 0; i < al_length; i++) {
			target.addAnnotationRule(cri.resolveAnnotationRule(in));
		}
		return target;
	}

	@Override
	public void serialize(ClassRule cur, DataOutputInterface out, EmitterType cwi) throws IOException {
		// The base rule must be emitted first to match the read order in deserialize.
		cwi.emitBaseRuleStatically(out, cur);
		byte flags = 0;
		if (cur.getAnnotationRules().isActive()) {
			flags = setFlag(flags, annotationActiveFlag);
		}
		if (cur.isUseDelegation()) {
			flags = setFlag(flags, useDelegationFlag);
		}
		out.writeByte(flags);
		out.writeByte((byte) cur.getTechtype().ordinal());

		// The count goes out before the rules so deserialize knows how many resolveMethodRule
		// calls to make.
		out.writeShort((short) cur.getMethodRules().size());
		for (short i = 0; i < cur.getMethodRules().size(); i++) {
			cwi.emitMethodRule(out, cur.getMethodRules().get(i));
		}

		// getAnnotationRules holds both the active flag written above and the list counted here.
		out.writeShort((short) cur.getAnnotationRules().size());
		for (short i = 0; i < cur.getAnnotationRules().size(); i++) {
			cwi.emitAnnotationRule(out, cur.getAnnotationRules().get(i));
		}
	}

	@Override
	public Serializer<ClassRule, ClassRule, EmitterType, ResolverType, NoContext, NoContext> newInstance(Version theVersion) {
		return new ClassRuleSerializer30<EmitterType, ResolverType>(theVersion);
	}
}
