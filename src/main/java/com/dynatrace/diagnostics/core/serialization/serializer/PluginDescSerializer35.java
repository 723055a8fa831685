/*
 * Encodes a plugin description field by field: name, plugin version, minimum product version, type
 * name, hot-plug flag, an optional block of descriptive text, and then a counted list of plugin
 * instances, each handed to the emitter. Deserialize reads the same fields in the same order and
 * rebuilds the object through its constructor and setters, using readDescription and
 * writeDescription for the optional block. The two directions share no state and depend only on
 * the field order matching exactly, so a new field must be added at the same position in both.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.plugins.infrastructure.PluginDesc;
import com.dynatrace.diagnostics.core.plugins.infrastructure.PluginDescription;
import com.dynatrace.diagnostics.core.plugins.infrastructure.PluginInstanceDesc;
import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.List;

public class PluginDescSerializer35<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> extends DefaultSerializer<PluginDesc, EmitterType, ResolverType> {
	public PluginDescSerializer35(Version loadVersion) {
		super(loadVersion);
	}

	@Override
	public AbstractSerializer<PluginDesc, PluginDesc, ? extends EmitterType, ? extends ResolverType, NoContext, NoContext> newInstance(Version loadVersion) {
		return new PluginDescSerializer35<EmitterType, ResolverType>(loadVersion);
	}

	@Override
	public PluginDesc deserialize(DataInputInterface input, ResolverType resolver) throws IOException {
		String name = resolver.resolveString(input);
		Version pluginVersion = resolver.resolveVersion(input);
		Version minRequiredProductVersion = resolver.resolveVersion(input);
		// The type travels as its string form and comes back through valueOf, which throws
		// IllegalArgumentException if the string names no PluginType constant.
		PluginDesc.PluginType type = PluginDesc.PluginType.valueOf(resolver.resolveString(input));
		
		boolean hotPluggable = input.readBoolean();
		PluginDesc pd = new PluginDesc(name, pluginVersion);
		pd.setPluginType(type);
		pd.setMinRequiredProductVersion(minRequiredProductVersion);
		pd.setHotPluggable(hotPluggable);
		
		PluginDescription pluginDescription = readDescription(input, resolver);
		pd.setDescription(pluginDescription);
		
		// Instances are added in stream order; a count of zero or less adds none.
		int length = input.readInt();
		if (length > 0) {
			for (int i = 0; i < length; i++) {
				PluginInstanceDesc pid = resolver.resolvePluginInstanceDesc(input);
				pd.addPluginInstance(pid);
			}
		}
		return pd;
	}

	@Override
	public void serialize(PluginDesc object, DataOutputInterface output, EmitterType emitter) throws IOException {
		emitter.emitString(output, object.getPluginName());
		emitter.emitVersion(output, object.getPluginVersion());
		emitter.emitVersion(output, object.getMinRequiredProductVersion());
		emitter.emitString(output, object.getPluginType().toString());
		
		output.writeBoolean(object.isHotPluggable());
		
		PluginDescription pluginDescription = object.getPluginDescription();
		writeDescription(pluginDescription, output, emitter);

		List<PluginInstanceDesc> pluginInstances = object.getPluginInstances();
		// A null instance list is written as count 0, so after a round trip the object simply has
		// no instances added.
		if (pluginInstances == null) {
			output.writeInt(0);
		} else {		
			output.writeInt(pluginInstances.size());
			for(PluginInstanceDesc pid : pluginInstances) {
				emitter.emitPluginInstanceDesc(output, pid);
			}
		}
	}
	
	/**
	 * The leading boolean tells readDescription whether the eight descriptive fields follow; a
	 * null description writes only false. The license file goes through emitFile, unlike the seven
	 * string fields around it.
	 */
	private void writeDescription(PluginDescription description, DataOutputInterface output, EmitterType emitter) throws IOException {
		if(description == null) {
			output.writeBoolean(false);
			return;
		}
		output.writeBoolean(true);
		emitter.emitString(output, description.getDescription());
		emitter.emitString(output, description.getProvider());
		emitter.emitString(output, description.getAuthor());
		emitter.emitString(output, description.getSupportlevel());
		emitter.emitFile(output, description.getLicenseFile());
		emitter.emitString(output, description.getOperatingSystem());
		emitter.emitString(output, description.getWindowSystem());
		emitter.emitString(output, description.getArchitecture());
	}

	/**
	 * Mirrors writeDescription: false means no block was written and the description stays null,
	 * while true means the eight fields follow in the same order, with the license file resolved
	 * as a file.
	 */
	private PluginDescription readDescription(DataInputInterface input, ResolverType resolver) throws IOException {
		
		boolean hasDescription = input.readBoolean();
		if(!hasDescription) {
			return null;
		}
		
		PluginDescription pluginDescription = new PluginDescription();
		pluginDescription.setDescription(resolver.resolveString(input));
		pluginDescription.setProvider(resolver.resolveString(input));
		pluginDescription.setAuthor(resolver.resolveString(input));
		pluginDescription.setSupportlevel(resolver.resolveString(input));
		pluginDescription.setLicenseFile(resolver.resolveFile(input));
		pluginDescription.setOperatingSystem(resolver.resolveString(input));
		pluginDescription.setWindowSystem(resolver.resolveString(input));
		pluginDescription.setArchitecture(resolver.resolveString(input));
		return pluginDescription;
	}
}
