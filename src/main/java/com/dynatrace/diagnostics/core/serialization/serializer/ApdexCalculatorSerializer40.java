/*
 * Writes an Apdex calculator as a fixed sequence of primitives and rebuilds it from the same
 * sequence. The order is the satisfied threshold, the satisfied, tolerating and frustrating
 * counts, the error and crash flags, the dial-up factor and the bandwidth value. Nothing is
 * optional or counted, so reader and writer stay aligned only while both list the fields in
 * exactly this order.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultLogicalOffsetSerializer;
import com.dynatrace.diagnostics.sdk.uem.ApdexCalculator;
import com.dynatrace.diagnostics.sdk.uem.Bandwidth;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;

public class ApdexCalculatorSerializer40<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> 
		extends DefaultLogicalOffsetSerializer<ApdexCalculator, EmitterType, ResolverType> {
	
	public ApdexCalculatorSerializer40(Version version) {
		super(version);
	}

	@Override
	public ApdexCalculator deserialize(DataInputInterface dii, ResolverType resolver) throws IOException {
		// The threshold is the first value in the stream and goes to the constructor; the
		// remaining values are applied through setters afterwards, in write order.
		ApdexCalculator apdexCalculator = new ApdexCalculator(dii.readInt());
		apdexCalculator.setCountSatisified(dii.readInt());
		apdexCalculator.setCountTolerating(dii.readInt());
		apdexCalculator.setCountFrustrating(dii.readInt());
		apdexCalculator.setFrustratedDueToError(dii.readBoolean());
		apdexCalculator.setFrustratedDueToCrash(dii.readBoolean());
		
		apdexCalculator.setFactorDialUp(dii.readFloat());
		// Bandwidth travels as its raw float and is wrapped in a new Bandwidth object on read.
		apdexCalculator.setBandwidth(new Bandwidth(dii.readFloat()));
		
		return apdexCalculator;
	}

	@Override
	public void serialize(ApdexCalculator dataObject, DataOutputInterface doi, EmitterType emitter) throws IOException {
			
		// Written first because deserialize feeds it straight into the constructor.
		doi.writeInt(dataObject.getThresholdSatisfied());
		doi.writeInt(dataObject.getCountSatisified());
		doi.writeInt(dataObject.getCountTolerating());
		doi.writeInt(dataObject.getCountFrustrating());
		doi.writeBoolean(dataObject.isFrustratedDueToError());
		doi.writeBoolean(dataObject.isFrustratedDueToCrash());
		
		doi.writeFloat(dataObject.getFactorDialUp());
		// getBandwidth must return non-null here; a null bandwidth throws NullPointerException
		// before the float is written, leaving a partly written record.
		doi.writeFloat(dataObject.getBandwidth().getBandwidth());
	}

	@Override
	public AbstractSerializer<ApdexCalculator, ApdexCalculator, ? extends EmitterType, ? extends ResolverType, NoContext, NoContext> newInstance(
			Version version) {
		return new ApdexCalculatorSerializer40<EmitterType, ResolverType>(currentVersion);
	}

}
