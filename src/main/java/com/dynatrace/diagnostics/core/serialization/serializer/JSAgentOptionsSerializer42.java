/*
 * Encodes JSAgentOptions as the agent option string followed by an int count and that many enabled
 * module names. Reading sets the option and then enables each name in turn, so the result holds
 * the same option and module names that were written. Unlike the later version 63 layout, no
 * module version and no list of available module objects are stored.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultLogicalOffsetSerializer;
import com.dynatrace.diagnostics.global.configuration.JSAgentOptions;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

public class JSAgentOptionsSerializer42<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
	extends DefaultLogicalOffsetSerializer<JSAgentOptions, EmitterType, ResolverType> {

	public JSAgentOptionsSerializer42(Version version) {
		super(version);
	}

	@Override
	public AbstractSerializer<JSAgentOptions, JSAgentOptions, ? extends EmitterType, ? extends ResolverType, NoContext, NoContext> newInstance(
		Version version) {
		// Returns a new serializer for the requested version with the same emitter and resolver
		// types.
		return new JSAgentOptionsSerializer42<EmitterType, ResolverType>(version);
	}

	@Override
	public JSAgentOptions deserialize(DataInputInterface in, ResolverType resolver) throws IOException {
		JSAgentOptions result = new JSAgentOptions();
		result.setAgentOption(resolver.resolveString(in));
		// The count is taken from the stream; zero or a negative value skips the loop and leaves
		// no modules enabled.
		int modules = in.readInt();
		for (int i = 0; i < modules; i++) {
			result.enableJSAgentModule(resolver.resolveString(in));
		}
		return result;
	}

	@Override
	public void serialize(JSAgentOptions object, DataOutputInterface out, EmitterType emitter) throws IOException {
		emitter.emitString(out, object.getAgentOption());
		String[] enabledJSAgentModules = object.getEnabledJSAgentModules();
		// Writing the array length first is what tells deserialize how many names to read back.
		out.writeInt(enabledJSAgentModules.length);
		for (String module : enabledJSAgentModules) {
			emitter.emitString(out, module);
		}
	}

}
