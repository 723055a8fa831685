/*
 * Serializer for plain update bundles that plugs into an inherited update-bundle serializer
 * through package-private overrides. It reports the legacy flag as unset, builds each bundle from
 * its symbolic name and OSGi version alone, and writes no extra per-bundle data.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.bootstrap.UpdateBundle;
import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

public class UpdateBundleSerializer<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
  extends AbstractUpdateBundleSerializer<UpdateBundle, EmitterType, ResolverType>
{
    public UpdateBundleSerializer(Version aInitialVersion)
    {
      super(aInitialVersion);
    }

  @Override
  boolean isLegacyFlagSet()
  {
    return false;
  }

  @Override
  UpdateBundle createBundle(String aSymbolicName, org.osgi.framework.Version aVersion, DataInputInterface aInput)
    throws IOException
  {
    // The stream is not read here, because writeBundleData writes no extra data. The two methods must
    // stay symmetric.
    return new UpdateBundle(aSymbolicName, aVersion);
  }

  @Override
  void writeBundleData(UpdateBundle aUpdateBundle, DataOutputInterface aOutput)
    throws IOException
  {
  }

  @Override
  public AbstractSerializer<UpdateBundle, UpdateBundle, ? extends EmitterType, ? extends ResolverType, NoContext, NoContext> newInstance(Version aInitialVersion)
  {
    // Creates a new serializer for the given version with the same emitter and resolver types.
    return new UpdateBundleSerializer<EmitterType, ResolverType>(aInitialVersion);
  }
}
