/*
 * Encodes JSAgentOptions in the version 42 layout, option string then a count-prefixed list of
 * enabled module names, and then appends a module version string and a count-prefixed list of
 * JsAgentModule objects. Each module object writes and reads its own fields directly on the
 * stream. serialize falls back to Version.current when no module version is set, so a version
 * string is always written, and it drops null entries from the available modules, reporting them
 * through a throttled warning logger. deserialize reads the same fields in the same order and
 * parses the version string back.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultLogicalOffsetSerializer;
import com.dynatrace.diagnostics.global.configuration.JSAgentOptions;
import com.dynatrace.diagnostics.sdk.logging.ThrottlingLogger;
import com.dynatrace.diagnostics.sdk.uem.JsAgentModule;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

/**
 * Serializes/deserializes JSAgentOptions together with the available JS agent modules.
 *
 */
public class JSAgentOptionsSerializer63<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
	extends DefaultLogicalOffsetSerializer<JSAgentOptions, EmitterType, ResolverType> {

	/**
	 * Throttled logger for logging warn messages in serialize method.
	 */
	private static final ThrottlingLogger throttledLogger = ThrottlingLogger.useLoggerOfThisClass()
		.consideredMessages(100).throttleUpToLevel(Level.WARNING).throttleInterval(15L, TimeUnit.MINUTES).create();

	public JSAgentOptionsSerializer63(Version version) {
		super(version);
	}

	@Override
	public AbstractSerializer<JSAgentOptions, JSAgentOptions, ? extends EmitterType, ? extends ResolverType, NoContext, NoContext> newInstance(
		Version version) {
		return new JSAgentOptionsSerializer63<EmitterType, ResolverType>(version);
	}

	@Override
	public JSAgentOptions deserialize(DataInputInterface in, ResolverType resolver) throws IOException {
		JSAgentOptions result = new JSAgentOptions();
		result.setAgentOption(resolver.resolveString(in));
		int modules = in.readInt();
		for (int i = 0; i < modules; i++) {
			result.enableJSAgentModule(resolver.resolveString(in));
		}

		// serialize always writes a version string, so there is always one here for
		// Version.parseVersion to parse.
		Version moduleVersion = Version.parseVersion(resolver.resolveString(in));
		result.setModuleVersion(moduleVersion);
		int deserializedJsModules = in.readInt();
		for (int i = 0; i < deserializedJsModules; i++) {
			JsAgentModule module = new JsAgentModule();
			// Each module reads its own fields from the stream without the resolver, mirroring
			// module.serialize(out) on the write side.
			module.deserialize(in);
			result.addJSAgentModule(module);
		}
		return result;
	}

	@Override
	public void serialize(JSAgentOptions object, DataOutputInterface out, EmitterType emitter) throws IOException {
		emitter.emitString(out, object.getAgentOption());
		String[] enabledJSAgentModules = object.getEnabledJSAgentModules();
		out.writeInt(enabledJSAgentModules.length);
		for (String module : enabledJSAgentModules) {
			emitter.emitString(out, module);
		}

		// write the version of the module. if we have no version specified, write the current version.
		Version moduleVersion = object.getModuleVersion();
		// Defaulting here guarantees that the reader always finds a version string to parse.
		if (moduleVersion == null) {
			moduleVersion = Version.current;
		}
		emitter.emitString(out, moduleVersion.toString());
		JsAgentModule[] availableJSAgentModules = object.getAvailableJSAgentModules();

		// additional debugging information
		StringBuilder serializeInfo = new StringBuilder();
		// The text describes every array entry by index and is only logged if a null is found. For
		// an array of a module m and a null it reads roughly "serializing 2 available js agent
		// modules for version V: serializing module 0: m module with id 1 is null!".
		serializeInfo.append("serializing ");
		serializeInfo.append(availableJSAgentModules.length);
		serializeInfo.append(" available js agent modules for version ");
		serializeInfo.append(moduleVersion);
		serializeInfo.append(": ");
		for (int i = 0; i < availableJSAgentModules.length; i++) {
			JsAgentModule module = availableJSAgentModules[i];
			if (module == null) {
				serializeInfo.append("module with id ").append(i).append(" is null!");
			} else {
				serializeInfo.append("serializing module ").append(i).append(": ").append(module);
			}
		}

		// null modules are logged and skipped
		ArrayList<JsAgentModule> nonNullAgentModules = new ArrayList<JsAgentModule>();
		// Each null appends a failure summary to the same builder and logs the whole text, so with
		// two nulls the second message contains the summary twice; non-null modules are kept in
		// their array order.
		for (JsAgentModule module : availableJSAgentModules) {
			if (module == null) {
				serializeInfo.append("serializing js agent module failed! version: ");
				serializeInfo.append(moduleVersion);
				serializeInfo.append(", available modules: ");
				serializeInfo.append(availableJSAgentModules.length);
				throttledLogger.log(Level.WARNING, serializeInfo.toString());
			} else {
				nonNullAgentModules.add(module);
			}
		}
		// The count written is the number of non-null modules, not the array length, so it matches
		// the number of module records that follow and deserialize reads exactly those.
		out.writeInt(nonNullAgentModules.size());

		for (JsAgentModule module : nonNullAgentModules) {
			module.serialize(out);
		}
	}

}
