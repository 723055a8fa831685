/*
 * Serializes any of the four rule kinds behind the Rule type by writing a one-byte type tag and
 * then handing the body to the emitter's per-kind method. Reading mirrors this: it decodes the tag
 * and calls the resolver's matching method. A byte of -1 stands for a null rule and is followed by
 * nothing. The tag is the RuleType ordinal cast to a byte, and the reader maps it back through
 * RuleType.fromOrd, so the two must agree on numbering.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.Serializer;
import com.dynatrace.diagnostics.ruleset.AnnotationRule;
import com.dynatrace.diagnostics.ruleset.ArgumentRule;
import com.dynatrace.diagnostics.ruleset.ClassRule;
import com.dynatrace.diagnostics.ruleset.MethodRule;
import com.dynatrace.diagnostics.ruleset.Rule;
import com.dynatrace.diagnostics.ruleset.Rule.RuleType;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

public class BaseRuleSerializer30<EmitterType extends CommonEmitterInterface,ResolverType extends CommonResolverInterface> extends RuleSerializer30<Rule, EmitterType, ResolverType> {

	public BaseRuleSerializer30(Version currentVersion) {
		super(currentVersion);
	}

	public Rule deserialize(DataInputInterface dii, ResolverType cri) throws IOException {
		byte ord = dii.readByte();
		// The null marker must be checked before fromOrd is called, since -1 can never be an enum
		// ordinal.
		if(ord == -1) {
			return null;
		}
		RuleType rt = RuleType.fromOrd(ord);
		switch(rt) {
		case ClassRule:				return cri.resolveClassRule(dii);
		case MethodRule:			return cri.resolveMethodRule(dii);
		case AnnotationRule:		return cri.resolveAnnotationRule(dii);
		case ArgumentRule:			return cri.resolveArgumentRule(dii);
		}
		// A rule type outside the four cases yields null after only the tag byte is consumed. This
		// matches serialize, which writes no body for such a type.
		return null;
	}

	public void serialize(Rule element, DataOutputInterface doi,EmitterType cei) throws IOException {
		if(element == null) {
			doi.writeByte((byte)-1);
		} else {
			RuleType rt = element.getRuleType();
			doi.writeByte((byte)rt.ordinal());
			switch(rt) {
			case ClassRule:				cei.emitClassRule(doi, (ClassRule)element); break;
			case MethodRule:			cei.emitMethodRule(doi, (MethodRule)element); break;
			case AnnotationRule:		cei.emitAnnotationRule(doi, (AnnotationRule)element); break;
			case ArgumentRule:			cei.emitArgumentRule(doi, (ArgumentRule)element); break;
			}
		}
	}

	public Serializer<Rule,Rule,EmitterType, ResolverType, NoContext, NoContext> newInstance(Version currentVersion) {
		return new BaseRuleSerializer30<EmitterType,ResolverType>(currentVersion);
	}
}
