/*
 * Writes a UUID as its two 64-bit halves, most significant first, and reads them back in that
 * order. On reading, a pair with all bits set in both halves is mapped to the shared
 * undefined-UUID constant instead of a new UUID object.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultLogicalOffsetSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;
import com.dynatrace.diagnostics.global.ClientServerConstants;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.UUID;

public class UUIDSerializer30<EmitterType extends EmitterInterface, ResolverType extends ResolverInterface>
  extends DefaultLogicalOffsetSerializer<UUID, EmitterType, ResolverType>
{
  
  public UUIDSerializer30(Version aInitialVersion)
  {
    super(aInitialVersion);
  }

  @Override
  public UUID deserialize(DataInputInterface aInput, ResolverType aResolver)
      throws IOException
  {
    // The most significant half is read first, matching the write order in serialize.
    long mostSigBits = aInput.readLong();
    long leastSigBits = aInput.readLong();
    // all bits set marks the undefined UUID
    if (mostSigBits == -1 && leastSigBits == -1)
      return ClientServerConstants.UNDEFINED_UUID;
    // Any other pair of halves becomes a new UUID.
    return new UUID(mostSigBits, leastSigBits);
  }

  @Override
  public void serialize(UUID aObjectToSerialize, DataOutputInterface aOutput,
      EmitterType aEmitter) throws IOException
  {
    // Writing has no special case; only reading maps the all-bits-set pair to the shared constant.
    aOutput.writeLong(aObjectToSerialize.getMostSignificantBits());
    aOutput.writeLong(aObjectToSerialize.getLeastSignificantBits());
  }

  @Override
  public DefaultSerializer<UUID, EmitterType, ResolverType> newInstance(
      Version aInitialVersion)
  {
    return new UUIDSerializer30<EmitterType, ResolverType>(aInitialVersion);
  }
  
  
}
