/*
 * Writes a Sensor as a fixed sequence of fields and reads it back in exactly that sequence: a
 * flags byte, the key, the type ordinal, description, group and hint, revision, order, two extra
 * strings only when the serializer's version is 4.2.0 or later, a counted list of class rules, and
 * finally the default order. No field carries a tag, so serialize and deserialize must stay in
 * lockstep. Both must also be built with the same Version. Strings and class rules go through the
 * emitter or resolver context instead of being written inline.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.ruleset.ClassRule;
import com.dynatrace.diagnostics.ruleset.Sensor;
import com.dynatrace.diagnostics.ruleset.Sensor.SensorType;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.ArrayList;

public class SensorSerializer30<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> extends DefaultSerializer<Sensor, EmitterType, ResolverType>{

	/**
	 * Flag indexes handed to setFlag and isFlagSet. The two must differ and must match between
	 * writer and reader, since both booleans share the one flags byte.
	 */
	private static final int userDefinedFlag = 0;
	private static final int autoPlaceFlag = 1;
	
	public SensorSerializer30(Version version) {
		super(version);
	}

	@Override
	public Sensor deserialize(DataInputInterface in, ResolverType context) throws IOException{
		Sensor result = new Sensor();
		final byte flags = in.readByte();
		result.setUserDefined(isFlagSet(flags, userDefinedFlag));
		result.setAutoPlace(isFlagSet(flags, autoPlaceFlag));
		result.setKey(context.resolveString(in));
		// The wire value is the enum ordinal, so reordering SensorType constants would change how
		// existing streams decode.
		result.setSensorType(SensorType.fromOrd(in.readShort()));
		result.setDescription(context.resolveString(in));
		result.setGroup(context.resolveString(in));
		result.setHint(context.resolveString(in));
		result.setRevision(in.readLong());
		result.setOrder(in.readInt());
		// The same version check guards the write side, so these two strings are present exactly
		// when the writer's version was 4.2.0 or later.
		if (currentVersion.isVersionGreaterOrEqual(Version.version_4_2_0_release)) {
			result.setFeatureHash(context.resolveString(in));
			result.setJsSensorType(context.resolveString(in));
		}
		// The rule count is a short read right after the optional 4.2.0 strings; each rule is then
		// resolved in turn through the context.
		final short nRules = in.readShort();
		final ArrayList<ClassRule> classRules = new ArrayList<ClassRule>(nRules);
		for (short i = 0; i < nRules; ++i) {
			final ClassRule rule = context.resolveClassRule(in);
			classRules.add(rule);
		}
		result.setClassRules(classRules);
		result.setDefaultorder(in.readInt());

		return result;
	}

	@Override
	public void serialize(Sensor data, DataOutputInterface out, EmitterType context) throws IOException{
		assert(data != null);
		byte flags = 0;
		if(data.isUserDefined()){
			flags = setFlag(flags, userDefinedFlag);
		}
		if(data.isAutoPlace()){
			flags = setFlag(flags, autoPlaceFlag);
		}
		out.writeByte(flags);
		context.emitString(out, data.getKey());
		SensorType type = data.getSensorType();
		if (currentVersion.isVersionLess(type.availableSince())) {
			// sensor types newer than the target version are written as unknown
			type = Sensor.SensorType.unknown;
		}
		out.writeShort((short) type.ordinal());
		context.emitString(out, data.getDescription());
		context.emitString(out, data.getGroup());
		context.emitString(out, data.getHint());
		out.writeLong(data.getRevision());
		out.writeInt(data.getOrder());
		if (currentVersion.isVersionGreaterOrEqual(Version.version_4_2_0_release)) {
			context.emitString(out, data.getFeatureHash());
			context.emitString(out, data.getJavaScriptSensorType());
		}

		// The count is cast to short, so a Sensor must hold no more than Short.MAX_VALUE rules for
		// the count to read back as written.
		out.writeShort((short) data.getClassRules().size());
		for(ClassRule rule: data.getClassRules()){
			context.emitClassRule(out, rule);
		}
		// Default order is the last field, after the rule list, matching the final read in
		// deserialize.
		out.writeInt(data.getDefaultorder());
	}

	@Override
	public DefaultSerializer<Sensor, EmitterType, ResolverType> newInstance(Version version) {
		return new SensorSerializer30<EmitterType, ResolverType>(version);
	}
}
