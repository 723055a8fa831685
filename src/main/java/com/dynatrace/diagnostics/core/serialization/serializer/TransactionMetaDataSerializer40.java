/*
 * Writes a transaction meta data object as its key id, its service context name and a
 * count-prefixed list of splitting measure strings. deserialize reads the fields in the order
 * serialize writes them. It builds the object from the key id and context first, then appends each
 * measure to the list the object already holds.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultLogicalOffsetSerializer;
import com.dynatrace.diagnostics.global.ServiceContext;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.TransactionMetaData;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TransactionMetaDataSerializer40<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
  extends DefaultLogicalOffsetSerializer<TransactionMetaData, EmitterType, ResolverType> {

  /**
   * Used only to report a service context name that cannot be turned back into an enum constant.
   */
  private static final Logger logger = Logger.getLogger(TransactionMetaDataSerializer40.class.getName());

  public TransactionMetaDataSerializer40(Version aInitialVersion) {
    super(aInitialVersion);
  }

  @Override
  public AbstractSerializer<TransactionMetaData, TransactionMetaData, ? extends EmitterType, ? extends ResolverType, NoContext, NoContext> newInstance(
    Version aInitialVersion) {
    return new TransactionMetaDataSerializer40<EmitterType, ResolverType>(currentVersion);
  }

  @Override
  public void serialize(TransactionMetaData aObjectToSerialize, DataOutputInterface aOutput, EmitterType aEmitter) throws IOException {
    aEmitter.emitString(aOutput, aObjectToSerialize.getKeyId());
    // The context is stored by enum name rather than ordinal, so reordering the ServiceContext
    // constants does not change what stored data means; a context must be present here for name()
    // to be called.
    aEmitter.emitString(aOutput, aObjectToSerialize.getServiceContext().name());
    // serialize splitting measures
    List<String> splittingMeasures = aObjectToSerialize.getSplittingMeasures();
    // The splitting measures list must be non-null; its size is written as the count the reader
    // loops over.
    aOutput.writeInt(splittingMeasures.size());
    for (String measureType : splittingMeasures)
    {
      aEmitter.emitString(aOutput, measureType);
    }
  }

  @Override
  public TransactionMetaData deserialize(DataInputInterface aInput, ResolverType aResolver) throws IOException {
    String keyId = aResolver.resolveString(aInput);
    ServiceContext context = null;
    // A string that names no ServiceContext constant, or a null string, is logged and leaves the
    // context null, so deserialization continues instead of failing.
    try
    {
      context = Enum.valueOf(ServiceContext.class, aResolver.resolveString(aInput));
    }
    catch (Exception e) {
      logger.log(Level.WARNING, "Couldn't parse ServiceContext from string", e);
    }
    
    TransactionMetaData transactionMetaData = new TransactionMetaData(keyId, context);

    // Each counted string is appended to the measures list the newly built object already holds.
    int splittingMeasureLength = aInput.readInt();
    for (int i = 0; i < splittingMeasureLength; i++) {
      String measureType = aResolver.resolveString(aInput);
      transactionMetaData.getSplittingMeasures().add(measureType);
    }
    
    return transactionMetaData;
  }
}
