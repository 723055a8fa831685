/*
 * Writes and reads a SensorConfig: one flags byte holding both config and descriptor switches, the
 * sensor descriptor fields, a short-prefixed list of sensor properties, and the config order.
 * Output is adapted to the inherited currentVersion. A sensor type newer than that version is
 * written as unknown with no properties, and properties newer than it are dropped. The feature
 * hash and JavaScript sensor type are present only from version 4.2.0 release onward. On reading,
 * a descriptor without a key makes the whole config come back as null, but only after all of its
 * bytes are consumed.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.Serializer;
import com.dynatrace.diagnostics.ruleset.Sensor;
import com.dynatrace.diagnostics.ruleset.SensorConfig;
import com.dynatrace.diagnostics.ruleset.SensorDescriptor;
import com.dynatrace.diagnostics.ruleset.SensorProperty;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

public class SensorConfigurationSerializer30<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
		extends DefaultSerializer<SensorConfig, EmitterType, ResolverType> {

	// Flags
	private static final int enabledFlag = 0;
	private static final int captureFlag = 1;
	private static final int entryPointFlag = 2;
	private static final int userDefinedFlag = 3;
	/**
	 * userDefined and autoPlace are descriptor settings kept in the same byte as the config
	 * switches; position 4 is not assigned here.
	 */
	private static final int includeAllPropertiesFlag = 5;
	private static final int enableByteCountingFlag = 6;
	private static final int autoPlaceFlag = 7;
	
	public SensorConfigurationSerializer30(Version couldBeVersion) {
		super(couldBeVersion);
	}

	@Override
	public SensorConfig deserialize(final DataInputInterface input,
			final ResolverType context) throws IOException {
		SensorConfig res = new SensorConfig();
		byte flags = input.readByte();

		res.setEnabled(isFlagSet(flags, enabledFlag));
		res.setCapture(isFlagSet(flags, captureFlag));
		res.setEntryPoint(isFlagSet(flags, entryPointFlag));
		res.setIncludeAllProperties( isFlagSet( flags, includeAllPropertiesFlag ));
		res.setEnableByteCounting( isFlagSet( flags, enableByteCountingFlag ));
		
		// Receives the flags because the descriptor's userDefined and autoPlace values come from
		// this byte, not from its own fields.
		SensorDescriptor descriptor = deserializeSensorDescriptor(input, context, flags );

		// The property count is a short. It is read even when the descriptor turns out null, so
		// the order int that follows lands correctly.
		short propSize = input.readShort();

		for (short i = 0; i < propSize; i++) {
			SensorProperty prop = context.resolveSensorProperty(input);
			// Properties that the resolver returns as null are skipped, so the config can hold
			// fewer entries than the count says.
			if ( prop != null  ) {
				res.addSensorProperty(prop);
			}
		}
		
		// Read before the null check below, so this record is fully consumed even when null is
		// returned.
		res.setOrder(input.readInt());

		if (descriptor == null) {
			return null;
		}

		res.setSensorDescriptor(descriptor );

		return res;
	}

	private SensorDescriptor deserializeSensorDescriptor(final DataInputInterface input, final ResolverType context, final byte flags) throws IOException {
		// Stored as a short ordinal; serialize writes unknown for types that the target version
		// lacks.
		Sensor.SensorType sensorType =  Sensor.SensorType.fromOrd(input.readShort());;
		int order = input.readInt();
		String description = context.resolveString(input);
		String group = context.resolveString(input);
		String key = context.resolveString(input);
		String hint = context.resolveString(input);
		String featureHash = "";
		String jsSensorId = "";
		// Older streams do not contain these two strings, so both keep their initial values in the
		// descriptor.
		if (currentVersion.isVersionGreaterOrEqual(Version.version_4_2_0_release)) {
			featureHash = context.resolveString(input);
			jsSensorId = context.resolveString(input);
		}

		// Returns null only after every descriptor field has been read, which keeps the stream
		// aligned for the caller's next read.
		if (key == null) {
			return null;
		}

		
		SensorDescriptor res = new SensorDescriptor( sensorType, key );
		res.setOrder( order );
		res.setDescription( description );
		res.setGroup( group);
		res.setHint( hint );
		res.setUserDefined( isFlagSet( flags, userDefinedFlag ));
		res.setAutoPlace( isFlagSet(flags, autoPlaceFlag ));
		res.setFeatureHash( featureHash );
		res.setJsSensorType( jsSensorId );
		
		return res;
	}

	private Sensor.SensorType serializeSensorDescriptor( final SensorDescriptor object, final DataOutputInterface output, final EmitterType context) throws IOException {
		Sensor.SensorType sensorType = object.getSensorType();
		// Example: a type whose availableSince is later than currentVersion is written as unknown,
		// and serialize then writes zero properties for it.
		if (currentVersion.isVersionLess(sensorType.availableSince())) {
			sensorType = Sensor.SensorType.unknown;
		}
		output.writeShort((short) sensorType.ordinal());
		output.writeInt(object.getOrder());
		context.emitString(output, object.getDescription());
		context.emitString(output, object.getGroup());
		context.emitString(output, object.getKey());
		context.emitString(output, object.getHint());
		if (currentVersion.isVersionGreaterOrEqual(Version.version_4_2_0_release)) {
			context.emitString(output, object.getFeatureHash());
			context.emitString(output, object.getJavaScriptSensorType());
		}

		// Returns the type actually written, so serialize can tell whether it was downgraded to
		// unknown.
		return sensorType;
	}

	@Override
	public void serialize(final SensorConfig object,
			final DataOutputInterface output, final EmitterType context)
			throws IOException {
		byte flags = 0;
		if (object.isEnabled()) {
			flags = setFlag(flags, enabledFlag);
		}
		if (object.isCapture()) {
			flags = setFlag(flags, captureFlag);
		}
		if (object.isEntryPoint()) {
			flags = setFlag(flags, entryPointFlag);
		}
		// Requires a non-null sensor descriptor, since its userDefined and autoPlace bits are read
		// here and its fields are written unconditionally below.
		if (object.getSensorDescriptor().isUserDefined() ) {
			flags = setFlag( flags, userDefinedFlag);
		}
		if (object.isIncludeAllProperties() ) {
			flags = setFlag(flags, includeAllPropertiesFlag);
		}
		if (object.isEnableByteCounting() ) {
			flags = setFlag(flags, enableByteCountingFlag);
		}
		if ( object.getSensorDescriptor().isAutoPlace() ) {
			flags = setFlag( flags, autoPlaceFlag);
		}

		output.writeByte(flags);
		
		Sensor.SensorType writtenSensorType = serializeSensorDescriptor(object.getSensorDescriptor(), output, context );
		// An unknown type carries no properties, so the count is written as 0 and the list is
		// skipped entirely.
		if ( writtenSensorType != Sensor.SensorType.unknown ) {
			// only write properties available in the target version
			Collection< SensorProperty > filtered = filterAvailableProperties( object.getSensorProperties() );
			// The count is taken after filtering, so it matches the number of properties emitted
			// below; it is cast to short like the read side.
			output.writeShort( (short)filtered.size() );
			
			for (SensorProperty prop : filtered ) {
				context.emitSensorProperty(output, prop);
			}
		} else { // unknown -> no properties
			output.writeShort( (short) 0);
		}
		// The config order always ends the record, after the properties, to match deserialize.
		output.writeInt(object.getOrder());

	}

	/**
	 * Keeps, in iteration order, the properties whose availableSince is at or below
	 * currentVersion, collected into a new list.
	 */
	private Collection< SensorProperty > filterAvailableProperties( Collection< SensorProperty > props ) {
		Collection< SensorProperty > filtered = new ArrayList<SensorProperty>();
		for( SensorProperty prop : props ) {
			if ( currentVersion.isVersionGreaterOrEqual(prop.availableSince())) {
				filtered.add( prop );
			}
		}
		
		return filtered;
	}
	
	@Override
	public Serializer<SensorConfig, SensorConfig, EmitterType, ResolverType, NoContext, NoContext> newInstance(
			Version version) {
		return new SensorConfigurationSerializer30<EmitterType, ResolverType>(version);
	}
}
