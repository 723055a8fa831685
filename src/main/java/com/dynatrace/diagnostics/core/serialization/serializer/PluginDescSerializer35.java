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

/**
 * Field order here is the wire format: name, plugin version, minimum product version, type name,
 * hot-pluggable flag, optional description, then instance list. serialize and deserialize must
 * change together.
 */
public class PluginDescSerializer35<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> extends DefaultSerializer<PluginDesc, EmitterType, ResolverType> {
	public PluginDescSerializer35(Version loadVersion) {
		super(loadVersion);
	}

	@Override
	public AbstractSerializer<PluginDesc, PluginDesc, ? extends EmitterType, ? extends ResolverType, NoContext, NoContext> newInstance(Version loadVersion) {
		return new PluginDescSerializer35<EmitterType, ResolverType>(loadVersion);
	}

	@Override
	public PluginDesc deserialize(DataInputInterface removeThisParameter, ResolverType dpmdes) throws IOException {
		String name = dpmdes.resolveString(removeThisParameter);
		Version pluginVersion = dpmdes.resolveVersion(removeThisParameter);
		Version minRequiredProductVersion = dpmdes.resolveVersion(removeThisParameter);
		// The type travels as its enum constant name; an unknown name makes valueOf throw
		// IllegalArgumentException, not IOException.
		PluginDesc.PluginType type = PluginDesc.PluginType.valueOf(dpmdes.resolveString(removeThisParameter));
		
		boolean hotPluggable = removeThisParameter.readBoolean();
		PluginDesc pd = new PluginDesc(name, pluginVersion);
		pd.setPluginType(type);
		pd.setMinRequiredProductVersion(minRequiredProductVersion);
		pd.setHotPluggable(hotPluggable);
		
		PluginDescription pluginDescription = readDescription(removeThisParameter, dpmdes);
		pd.setDescription(pluginDescription);
		
		// Instances are written after the description block, so the description's presence flag
		// must be read first.
		int length = removeThisParameter.readInt();
		if (length > 0) {
			for (int i = 0; i < length; i++) {
				PluginInstanceDesc pid = dpmdes.resolvePluginInstanceDesc(removeThisParameter);
				pd.addPluginInstance(pid);
			}
		}
		return pd;
	}

	@Override
	public void serialize(PluginDesc object, DataOutputInterface removeThisParameter, EmitterType dpmdes) throws IOException {
		dpmdes.emitString(removeThisParameter, object.getPluginName());
		dpmdes.emitVersion(removeThisParameter, object.getPluginVersion());
		dpmdes.emitVersion(removeThisParameter, object.getMinRequiredProductVersion());
		// toString of the enum is paired with valueOf on read, so a type whose toString is
		// overridden would not round-trip.
		dpmdes.emitString(removeThisParameter, object.getPluginType().toString());
		
		removeThisParameter.writeBoolean(object.isHotPluggable());
		
		PluginDescription pluginDescription = object.getPluginDescription();
		writeDescription(pluginDescription, removeThisParameter, dpmdes);

		List<PluginInstanceDesc> pluginInstances = object.getPluginInstances();
		// A null instance list is written as count 0 and reads back as no instances added, not as
		// null.
		if (pluginInstances == null) {
			removeThisParameter.writeInt(0);
		} else {		
			removeThisParameter.writeInt(pluginInstances.size());
			for(PluginInstanceDesc pid : pluginInstances) {
				dpmdes.emitPluginInstanceDesc(removeThisParameter, pid);
			}
		}
	}
	
	/**
	 * Writes a leading presence flag; when true, seven strings and one file follow in a fixed
	 * order that readDescription mirrors.
	 */
	private void writeDescription(PluginDescription description, DataOutputInterface removeThisParameter, EmitterType dpmdes) throws IOException {
		if(description == null) {
			removeThisParameter.writeBoolean(false);
			return;
		}
		removeThisParameter.writeBoolean(true);
		dpmdes.emitString(removeThisParameter, description.getDescription());
		dpmdes.emitString(removeThisParameter, description.getProvider());
		dpmdes.emitString(removeThisParameter, description.getAuthor());
		dpmdes.emitString(removeThisParameter, description.getSupportlevel());
		dpmdes.emitFile(removeThisParameter, description.getLicenseFile());
		dpmdes.emitString(removeThisParameter, description.getOperatingSystem());
		dpmdes.emitString(removeThisParameter, description.getWindowSystem());
		dpmdes.emitString(removeThisParameter, description.getArchitecture());
	}

	/**
	 * Returns null when the presence flag is false, which matches a null description on write.
	 */
	private PluginDescription readDescription(DataInputInterface removeThisParameter, ResolverType dpmdes) throws IOException {
		
		boolean hasDescription = removeThisParameter.readBoolean();
		if(!hasDescription) {
			return null;
		}
		
		PluginDescription pluginDescription = new PluginDescription();
		pluginDescription.setDescription(dpmdes.resolveString(removeThisParameter));
		pluginDescription.setProvider(dpmdes.resolveString(removeThisParameter));
		pluginDescription.setAuthor(dpmdes.resolveString(removeThisParameter));
		pluginDescription.setSupportlevel(dpmdes.resolveString(removeThisParameter));
		pluginDescription.setLicenseFile(dpmdes.resolveFile(removeThisParameter));
		pluginDescription.setOperatingSystem(dpmdes.resolveString(removeThisParameter));
		pluginDescription.setWindowSystem(dpmdes.resolveString(removeThisParameter));
		pluginDescription.setArchitecture(dpmdes.resolveString(removeThisParameter));
		return pluginDescription;
	}
}
