/*
 * Writes a transaction sampling config as a boolean sampling flag followed by the resolution
 * string, and reads them back in that order into a new config. There is no version branching, so
 * these two fields make up the whole stream format.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.global.transactionsampling.TransactionSamplingConfig;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

public class TransactionSamplingConfigSerializer40<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
  extends DefaultSerializer<TransactionSamplingConfig, EmitterType, ResolverType>
{
  public TransactionSamplingConfigSerializer40(Version aInitialVersion)
  {
    super(aInitialVersion);
  }

  /**
   * The resolver parameter is the common resolver interface rather than the type parameter; the
   * read order must match serialize.
   */
  @Override
  public TransactionSamplingConfig deserialize(DataInputInterface aInput, CommonResolverInterface aResolver)
    throws IOException
  {
    TransactionSamplingConfig tmpInstance = new TransactionSamplingConfig();
    // The flag is read before the resolution string because serialize writes it first.
    tmpInstance.setTransactionSampling(aInput.readBoolean());
    tmpInstance.setTransactionSamplingResolution(aResolver.resolveString(aInput));

    return tmpInstance;
  }

  @Override
  public void serialize(TransactionSamplingConfig aObjectToSerialize, DataOutputInterface aOutput,
                        CommonEmitterInterface aEmitter)
    throws IOException
  {
    // The flag is written first and the resolution string second; deserialize expects exactly this
    // order.
    aOutput.writeBoolean(aObjectToSerialize.isTransactionSampling());
    aEmitter.emitString(aOutput, aObjectToSerialize.getTransactionSamplingResolution());
  }

  @Override
  public AbstractSerializer<TransactionSamplingConfig, TransactionSamplingConfig, ? extends EmitterType, ? extends ResolverType, NoContext, NoContext> newInstance(
    Version aInitialVersion)
  {
    return new TransactionSamplingConfigSerializer40<EmitterType, ResolverType>(currentVersion);
  }
}
