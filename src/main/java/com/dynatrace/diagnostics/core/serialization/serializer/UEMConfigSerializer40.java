/*
 * Converts a UEM configuration to and from a stream whose layout grows with the stream version.
 * Both sides handle the default application UEM config and a count-prefixed application list
 * first. Then come blocks gated by the emitter's or resolver's version: autodetected applications
 * from 4.2.0, the health check config from 4.3.0, the domain config from 5.6.0, and the JavaScript
 * agent name plus monitor request name from 6.1.0. Both sides use the same gates in the same
 * order, so reading relies on the resolver reporting the same version the emitter used.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultLogicalOffsetSerializer;
import com.dynatrace.diagnostics.global.Application;
import com.dynatrace.diagnostics.global.UEMConfig;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

public class UEMConfigSerializer40<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
  extends DefaultLogicalOffsetSerializer<UEMConfig, EmitterType, ResolverType>
{
  public UEMConfigSerializer40(Version aInitialVersion)
  {
    super(aInitialVersion);
  }

  @Override
  public UEMConfig deserialize(DataInputInterface aInput, ResolverType aResolver)
    throws IOException
  {
    UEMConfig uemConfig = new UEMConfig();
    // The default application config comes first, matching the first thing serialize emits.
    uemConfig.setDefaultApplicationUEMConfig(aResolver.resolveApplicationUEMConfig(aInput));

    // The stream holds a count, then that many applications, each added through addApplication.
    final int tmpNumOfApplications = aInput.readInt();
    for (int i = 0; i < tmpNumOfApplications; i++) {
      final Application tmpCurrApplication = aResolver.resolveApplication(aInput);
      uemConfig.addApplication(tmpCurrApplication);
    }
    // This block exists only in 4.2.0 or later streams; for older versions nothing is read and the
    // autodetected applications are left as UEMConfig sets them.
    if (aResolver.getVersion().isVersionGreaterOrEqual(Version.version_4_2_0_release)) {
    	final int numOfautodetectedApplications = aInput.readInt();
    	// A negative count can only come from a corrupt stream.
    	if (numOfautodetectedApplications < 0) {
    	  throw new IOException("Invalid number of autodetected applications: " + numOfautodetectedApplications);
    	}
    	final Collection<Application> autoDetectedApplications = new ArrayList<Application>();
      
    	for (int i = 0; i < numOfautodetectedApplications;i++) {
        autoDetectedApplications.add(aResolver.resolveApplication(aInput));
      }
      // A count of 0, which serialize also writes for a null collection, comes back as an empty
      // list, so a null collection does not round-trip as null.
      uemConfig.setAutodetectedApplications(autoDetectedApplications);
    }
    if (aResolver.getVersion().isVersionGreaterOrEqual(Version.version_4_3_0_release)) {
      uemConfig.setHealthCheckConfig(aResolver.resolveUEMHealthCheckConfig(aInput));
    }
    if (aResolver.getVersion().isVersionGreaterOrEqual(Version.version_5_6_0_release)) {
      uemConfig.setUEMDomainConfig(aResolver.resolveUEMDomainConfig(aInput));
    }
    if (aResolver.getVersion().isVersionGreaterOrEqual(Version.version_6_1_0_release)) {
    	// The agent name is read before the monitor request name, the same order serialize writes
    	// them.
    	uemConfig.setJavaScriptAgentName(aResolver.resolveString(aInput));
    	uemConfig.setMonitorRequestName(aResolver.resolveString(aInput));
    }
    return uemConfig;
  }

  @Override
  public void serialize(UEMConfig aObjectToSerialize, DataOutputInterface aOutput, EmitterType aEmitter)
    throws IOException
  {
	// The applications collection must be non-null because its size is written as the count.
	final Collection<Application> tmpApps = aObjectToSerialize.getApplications();
    // Emitted before the application count even though the collection was fetched first; only the
    // emit order affects the stream.
    aEmitter.emitApplicationUEMConfiguration(aOutput, aObjectToSerialize.getDefaultApplicationUEMConfig());

    aOutput.writeInt(tmpApps.size());
    for (final Application currApp : tmpApps) {
      aEmitter.emitApplication(aOutput, currApp);
    }
    if (aEmitter.getVersion().isVersionGreaterOrEqual(Version.version_4_2_0_release)) {
      // A missing collection is written as count 0, with no separate null marker.
      if (aObjectToSerialize.getAutodetectedApplications() == null) { 
        aOutput.writeInt(0);
      } else {
        aOutput.writeInt(aObjectToSerialize.getAutodetectedApplications().size());
        for (Application app : aObjectToSerialize.getAutodetectedApplications()) {
          aEmitter.emitApplication(aOutput, app);
        }
      }
    }
    if (aEmitter.getVersion().isVersionGreaterOrEqual(Version.version_4_3_0_release)) {
      aEmitter.emitUEMHealthCheckConfig(aOutput, aObjectToSerialize.getUEMHealthCheckConfig());
    }
    if (aEmitter.getVersion().isVersionGreaterOrEqual(Version.version_5_6_0_release)) {
      aEmitter.emitUEMDomainConfig(aOutput, aObjectToSerialize.getUEMDomainConfig());
    }
    if (aEmitter.getVersion().isVersionGreaterOrEqual(Version.version_6_1_0_release)) {
    	aEmitter.emitString(aOutput, aObjectToSerialize.getJavaScriptAgentName());
    	aEmitter.emitString(aOutput, aObjectToSerialize.getMonitorRequestName());
    }

  }

  @Override
  public AbstractSerializer<UEMConfig, UEMConfig, ? extends EmitterType, ? extends ResolverType, NoContext, NoContext> newInstance(
    Version aInitialVersion)
  {
    return new UEMConfigSerializer40<EmitterType, ResolverType>(aInitialVersion);
  }
}
