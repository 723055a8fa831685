/*
 * Writes and reads a ComponentRecord in a fixed order: a short header of presence flags, its
 * ComponentKey, up to five optional strings, the connection timestamp, then an optional version
 * and optional properties. serialize builds the header from the fields that are non-null.
 * deserialize tests the same flags to decide which entries follow, so null fields take no space
 * and stay unset after reading. The key is written with the emitter's emitComponentKey and read
 * with the resolver's resolveComponentKey.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultLogicalOffsetSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.Serializer;
import com.dynatrace.diagnostics.global.ComponentKey;
import com.dynatrace.diagnostics.global.ComponentRecord;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.Properties;

public class ComponentRecordSerializer35<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
    extends DefaultLogicalOffsetSerializer<ComponentRecord, EmitterType, ResolverType>
{
	/**
	 * There are seven flag values, one per optional field, passed to the inherited setFlag and
	 * isFlagSet helpers on a short header. The values must match on both sides.
	 */
	private static short physicalParentIdFlag = 1;
	private static short groupFlag = 2;
	private static short nameFlag = 3;
	private static short mappingFlag = 4;
	private static short systemFlag = 5;
	private static short versionFlag = 6;
	private static short propertiesFlag = 7;

	public ComponentRecordSerializer35(Version version) {
		super(version);
	}

	@Override
	public ComponentRecord deserialize(DataInputInterface dii, ResolverType cri) throws IOException {
		short header = dii.readShort();
		// The key is read right after the header and before any optional field, because the record
		// is constructed around it.
		ComponentKey componentKey = cri.resolveComponentKey(dii);

		ComponentRecord componentRecord = new ComponentRecord(componentKey);

		if (isFlagSet(header, physicalParentIdFlag)) componentRecord.setPhysicalParentId(cri.resolveString(dii));
		if (isFlagSet(header, groupFlag)) componentRecord.setGroup(cri.resolveString(dii));
		if (isFlagSet(header, nameFlag)) componentRecord.setName(cri.resolveString(dii));
		if (isFlagSet(header, mappingFlag)) componentRecord.setMapping(cri.resolveString(dii));
		if (isFlagSet(header, systemFlag)) componentRecord.setSystem(cri.resolveString(dii));

		// The timestamp is always present. It sits between the optional strings and the optional
		// version and properties, so the read order must keep that split.
		componentRecord.setConnectionTimeStamp(dii.readLong());

		if (isFlagSet(header, versionFlag)) componentRecord.setVersion(cri.resolveVersion(dii));
		if (isFlagSet(header, propertiesFlag)) componentRecord.setProperties(cri.resolveProperties(dii));

		return componentRecord;
	}

	@Override
	public void serialize(ComponentRecord componentRecord, DataOutputInterface doi, EmitterType cei) throws IOException {
		short flag = 0;

		String physicalParentId = componentRecord.getPhysicalParentId();
		String group = componentRecord.getGroup();
		String name = componentRecord.getName();
		String mapping = componentRecord.getMapping();
		String system = componentRecord.getSystem();
		Version version = componentRecord.getVersion();
		Properties properties = componentRecord.getProperties();

		// Each non-null field sets its flag. For example, a record with only a name and a version
		// gets nameFlag and versionFlag; besides the key and timestamp, only those two values are
		// written.
		if (physicalParentId != null) flag = setFlag(flag, physicalParentIdFlag);
		if (group != null) flag = setFlag(flag, groupFlag);
		if (name != null) flag = setFlag(flag, nameFlag);
		if (mapping != null) flag = setFlag(flag, mappingFlag);
		if (system != null) flag = setFlag(flag, systemFlag);
		if (version != null) flag = setFlag(flag, versionFlag);
		if (properties != null) flag = setFlag(flag, propertiesFlag);

		// The header comes first, then the key, mirroring the read order in deserialize.
		doi.writeShort(flag);
		cei.emitComponentKey(doi, componentRecord.getComponentKey());

		if (physicalParentId != null) cei.emitString(doi, physicalParentId);
		if (group != null) cei.emitString(doi, group);
		if (name != null) cei.emitString(doi, name);
		if (mapping != null) cei.emitString(doi, mapping);
		if (system != null) cei.emitString(doi, system);

		doi.writeLong(componentRecord.getConnectionTimeStamp());

		if (version != null) cei.emitVersion(doi, version);
		if (properties != null) cei.emitProperties(doi, properties);
	}

	@Override
	public Serializer<ComponentRecord, ComponentRecord, EmitterType, ResolverType, NoContext, NoContext> newInstance (Version version) {
		return new ComponentRecordSerializer35<EmitterType, ResolverType>(version);
	}
}
