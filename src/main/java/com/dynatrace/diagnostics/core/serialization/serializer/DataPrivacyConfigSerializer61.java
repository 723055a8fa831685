/*
 * Writes and reads a DataPrivacyConfig as two booleans, do-not-track and then IP masking. A
 * user-action masking boolean is added when the version is 6.3.0 or later. serialize and
 * deserialize apply the same inclusive version test, so streams before 6.3.0 hold two values and
 * later ones hold three.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultLogicalOffsetSerializer;
import com.dynatrace.diagnostics.global.DataPrivacyConfig;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

public class DataPrivacyConfigSerializer61<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
   extends DefaultLogicalOffsetSerializer<DataPrivacyConfig, EmitterType, ResolverType>
{
	public DataPrivacyConfigSerializer61(Version version)
	{
		super(version);
	}

	@Override
	public DataPrivacyConfig deserialize(DataInputInterface dii, ResolverType cri) throws IOException
	{
		DataPrivacyConfig dataPrivacyConfig = new DataPrivacyConfig();

		dataPrivacyConfig.setDoNotTrack(dii.readBoolean());
		dataPrivacyConfig.setIPMasking(dii.readBoolean());

		// For older versions the user-action masking value is not read and keeps whatever the new
		// DataPrivacyConfig holds.
		if (currentVersion.isVersionGreaterOrEqual(Version.version_6_3_0_release)) {
			dataPrivacyConfig.setUserActionMasking(dii.readBoolean());
		}
		return dataPrivacyConfig;
	}

	@Override
	public void serialize(DataPrivacyConfig object, DataOutputInterface doi, EmitterType cei) throws IOException
	{
		doi.writeBoolean(object.getDoNotTrack());
		doi.writeBoolean(object.getIPMasking());

		// This must match the test in deserialize exactly, or the reader would fall one value out
		// of step.
		if (currentVersion.isVersionGreaterOrEqual(Version.version_6_3_0_release)) {
			doi.writeBoolean(object.getUserActionMasking());
		}

	}

	@Override
	public AbstractSerializer<DataPrivacyConfig, DataPrivacyConfig, ? extends EmitterType, ? extends ResolverType, NoContext, NoContext> newInstance(Version version)
	{
		return new DataPrivacyConfigSerializer61<EmitterType, ResolverType>(version);
	}
}
