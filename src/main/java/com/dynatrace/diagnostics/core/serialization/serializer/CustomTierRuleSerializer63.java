/*
 * Writes and reads one CustomTierRuleState in a fixed order. The criterion type and match type go
 * as one-byte ordinals, then the pattern, group name and instance name as strings, then the
 * enabled flag. A vendor type byte follows when the version is at or above a fixed threshold. Both
 * methods share the same order and the same version test, so the reader's version must give the
 * same answer to that test as the writer's.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultLogicalOffsetSerializer;
import com.dynatrace.diagnostics.global.customtiers.CustomTierRule;
import com.dynatrace.diagnostics.global.customtiers.CustomTierRuleState;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.TextPattern;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

public class CustomTierRuleSerializer63<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
	extends DefaultLogicalOffsetSerializer<CustomTierRuleState, EmitterType, ResolverType> {

	/**
	 * This is the threshold for the vendor type field: versions at or above it write and read the
	 * field, older ones do not.
	 */
	private static final Version vendorTypeVersion = new Version(6, 3, 0, 1169);

	public CustomTierRuleSerializer63(Version version) {
		super(version);
	}

	@Override
	public CustomTierRuleState deserialize(DataInputInterface dii, ResolverType cri) throws IOException {
		CustomTierRuleState customTierRule = new CustomTierRuleState();

		// Ordinals are stored in single bytes and mapped back with fromOrdinal and fromOrd, so the
		// order of the enum constants defines the stored values.
		customTierRule.setCriterionType(CustomTierRule.CriterionType.fromOrdinal(dii.readByte()));
		customTierRule.setMatchType(TextPattern.MatchType.fromOrd(dii.readByte()));
		customTierRule.setPattern(cri.resolveString(dii));
		customTierRule.setGroupName(cri.resolveString(dii));
		customTierRule.setInstanceName(cri.resolveString(dii));
		customTierRule.setEnabled(dii.readBoolean());

		if (currentVersion.isVersionGreaterOrEqual(vendorTypeVersion)) {
			customTierRule.setVendorType(CustomTierRule.VendorType.fromOrdinal(dii.readByte()));
		}

		return customTierRule;
	}

	@Override
	public void serialize(CustomTierRuleState object, DataOutputInterface doi, EmitterType cei) throws IOException {
		doi.writeByte((byte) object.getCriterionType().ordinal());
		doi.writeByte((byte) object.getMatchType().ordinal());
		cei.emitString(doi, object.getPattern());
		cei.emitString(doi, object.getGroupName());
		cei.emitString(doi, object.getInstanceName());
		doi.writeBoolean(object.isEnabled());

		// This is the same inclusive check as in deserialize. If the two ever differed, the byte
		// would be written without being read, or the reverse.
		if (currentVersion.isVersionGreaterOrEqual(vendorTypeVersion)) {
			doi.writeByte((byte) object.getVendorType().ordinal());
		}
	}

	@Override
	public AbstractSerializer<CustomTierRuleState, CustomTierRuleState, ? extends EmitterType, ? extends ResolverType, NoContext, NoContext> newInstance(Version version) {
		return new CustomTierRuleSerializer63<EmitterType, ResolverType>(version);
	}
}
