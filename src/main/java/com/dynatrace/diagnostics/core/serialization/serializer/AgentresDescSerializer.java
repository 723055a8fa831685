/*
 * Handles the agent-resource kind of update bundle on top of AbstractUpdateBundleSerializer and
 * adds a single bundle-specific field, a minified boolean. On read, createBundle delegates to
 * readBundle; on write, writeBundleData delegates to writeAgentResBundle. Both paths check
 * supportsMinifiedFlag against currentVersion, so the boolean is present on both sides or absent
 * on both.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.bootstrap.AgentResBundle;
import com.dynatrace.diagnostics.bootstrap.UpdateBundle;
import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

/**
 * The serializer for AgentResBundle 
 * 
 */
public class AgentresDescSerializer<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> 
				extends AbstractUpdateBundleSerializer {


	
	//Feature: minified flag
	final static Version VERSION_6_3_8 = new Version(6, 3 , 8, 1014);
	//from here on supported by default
	final static Version VERSION_6_5_0 = new Version(6, 5 , 0, 1229);
	

	public AgentresDescSerializer(Version version) {
		super(version);
	}


	/**
	 * fileName is not used here; the bundle is built from the OSGi version and the minified flag,
	 * which stays false when the peer version predates the flag.
	 */
	AgentResBundle readBundle(String fileName, org.osgi.framework.Version osgiVersion, DataInputInterface dii) throws IOException {
		boolean minified = false;
		if (supportsMinifiedFlag(currentVersion)) {
			minified = dii.readBoolean();
		}

		AgentResBundle arb = new AgentResBundle(osgiVersion, minified);

		return arb;
	}
	
	@Override
	public AbstractSerializer<AgentResBundle, AgentResBundle, ? extends EmitterType, ? extends ResolverType, NoContext, NoContext> newInstance(
			Version version) {
		return new AgentresDescSerializer<EmitterType, ResolverType>(version);
	}


	/**
	 * Reports true to the base class for every instance of this serializer.
	 */
	@Override
	boolean isLegacyFlagSet() {
		return true;
	}


	void writeAgentResBundle(AgentResBundle arb, DataOutputInterface dos) throws IOException {
		//feature depending on client version 
		if (supportsMinifiedFlag(currentVersion)) {
			dos.writeBoolean(arb.isMinified());
		}

	}
	
	/**
	 * True for versions from 6.3.8 build 1014 up to, but excluding, Version.version_6_5_0_release,
	 * and for any version at least 6.5.0 build 1229. For example, a 6.3.0 peer matches neither, so
	 * no boolean is read or written.
	 */
	private boolean supportsMinifiedFlag(Version version) {
		boolean dashyFeaturePackClient630 = (version.isVersionLess(Version.version_6_5_0_release) && version.isVersionGreaterOrEqual(VERSION_6_3_8));
		boolean releaseClient = (version.isVersionGreaterOrEqual(VERSION_6_5_0));
		
		return dashyFeaturePackClient630 || releaseClient;
	}


	@Override
	void writeBundleData(UpdateBundle bundle, DataOutputInterface dos) throws IOException {
		// The cast throws ClassCastException if the base class hands over a bundle that is not an
		// AgentResBundle.
		AgentResBundle arb = (AgentResBundle) bundle;
		writeAgentResBundle(arb, dos);
		
		
	}


	@Override
	UpdateBundle createBundle(String fileName, org.osgi.framework.Version osgiVersion, DataInputInterface dii) throws IOException {
		return readBundle(fileName, osgiVersion, dii);
	}

}
