/*
 * Encodes four kinds of metric browse metadata, with a leading mode byte that selects the layout:
 * 0 for JMX metadata, 1 for PMI metadata, 2 for a single attribute and 3 for a single PMI counter.
 * JMX metadata carries an MBean name, a description and a counted attribute list. PMI metadata
 * carries a description, a counted list of module paths and a counted list of counters. Attributes
 * and counters are written by the private helpers, which the container modes reuse for their list
 * entries, so a standalone attribute and a listed one share the same bytes after the mode. All
 * strings go through the emitter and resolver.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.global.browse.MetricBrowseAttribute;
import com.dynatrace.diagnostics.global.browse.MetricBrowseJmxMetadata;
import com.dynatrace.diagnostics.global.browse.MetricBrowseMetadata;
import com.dynatrace.diagnostics.global.browse.MetricBrowsePmiCounter;
import com.dynatrace.diagnostics.global.browse.MetricBrowsePmiMetadata;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.logging.Logger;

public class BrowseMetricSerializer32<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> 
		extends DefaultSerializer<MetricBrowseMetadata, EmitterType, ResolverType>
{	
	/**
	 * Only bit 0 of the attribute flag byte is defined: serializeAttribute writes 1 or 0, and
	 * deserializeAttribute masks the other bits away.
	 */
	public static final int FLAG_PRIMITIVE	= 0x01;
	
	static Logger logger = Logger.getLogger(BrowseMetricSerializer32.class.getName());

	/**
	 * These are final fields with constant initializers, which makes them constant variables, so
	 * the switch in deserialize can use them as case labels.
	 */
	private final byte jmxMode = 0x00;
	private final byte pmiMode = 0x01;
	private final byte attributeMode = 0x02;
	private final byte counterMode = 0x03;

	public BrowseMetricSerializer32(Version version) {
		super(version);
	}

	@Override
	public DefaultSerializer<MetricBrowseMetadata, EmitterType, ResolverType> newInstance(Version newVersion) {
		return new BrowseMetricSerializer32<EmitterType,ResolverType>(newVersion);
	}

	@Override
	public MetricBrowseMetadata deserialize(DataInputInterface dii, ResolverType resolver) throws IOException 
	{
		MetricBrowseMetadata result = null;
		
		final byte mode = dii.readByte();
		switch (mode) {
			case jmxMode:{
				final String mbeanPath = resolver.resolveString(dii);
				final String description = resolver.resolveString(dii);
				final MetricBrowseJmxMetadata metadata = new MetricBrowseJmxMetadata(mbeanPath, description);
			
				// The count is read after the two strings, matching the order serialize writes
				// them. Each attribute is then decoded without a mode byte of its own.
				final int count = dii.readInt();
				for (int i = 0; i < count; i++){
					metadata.getAttributes().add(deserializeAttribute(dii,resolver));
				}
	
				result = metadata;
				break;
			}
			case pmiMode: {
				final String description = resolver.resolveString(dii);
				final MetricBrowsePmiMetadata metadata = new MetricBrowsePmiMetadata();
				metadata.setDescription(description);
	
				// The module path count comes first, then the counter count. Counters are read
				// through deserializeCounter, so their field order must match serializeCounter.
				int count = dii.readInt();
				for (int i = 0; i < count; i++){
					String modulePath = resolver.resolveString(dii);
					metadata.getModulePaths().add(modulePath);
				}
	
				count = dii.readInt();
				for (int i = 0; i < count; i++){
					metadata.getCounters().add(deserializeCounter(dii,resolver));
				}
	
				result = metadata;
				break;
			}
			case attributeMode:{
				result = deserializeAttribute(dii,resolver);
				break;
			}
			case counterMode:{
				result = deserializeCounter(dii,resolver);
				break;
			}
			default:
				// An unknown mode byte raises IllegalArgumentException rather than IOException, so
				// a caller that catches only IOException will not see it.
				throw new IllegalArgumentException("Unable to deserialize MetricBrowseMetadata of mode " + mode);
		} // switch
		
		return result;
	}

	@Override
	public void serialize(MetricBrowseMetadata metadata, DataOutputInterface dos,EmitterType emitter) throws IOException 
	{
		// The first matching instanceof branch decides the mode byte, so the order of these checks
		// fixes the encoding for any object that matches more than one branch.
		if (metadata instanceof MetricBrowseJmxMetadata) {
			dos.writeByte(jmxMode);
	
			final MetricBrowseJmxMetadata m = (MetricBrowseJmxMetadata) metadata;
			emitter.emitString(dos, m.getMBeanName());
			emitter.emitString(dos, m.getDescription());
			
			dos.writeInt(m.getAttributes() == null ? -1 : m.getAttributes().size());
			
			for (MetricBrowseAttribute attribute : m.getAttributes()){
				serializeAttribute(attribute,dos,emitter);
			}
		} else if (metadata instanceof MetricBrowsePmiMetadata){
			
			dos.writeByte(pmiMode);
	
			final MetricBrowsePmiMetadata m = (MetricBrowsePmiMetadata) metadata;
			emitter.emitString(dos, m.getDescription());
			dos.writeInt(m.getModulePaths() == null ? -1 : m.getModulePaths().size());
			for (String path : m.getModulePaths()){
				emitter.emitString(dos, path);
			}
	
			dos.writeInt(m.getCounters() == null ? -1 : m.getCounters().size());
			for (MetricBrowsePmiCounter counter : m.getCounters()){
				serializeCounter(counter,dos,emitter);
			}
		} else if (metadata instanceof MetricBrowseAttribute){
			dos.writeByte(attributeMode);
	
			serializeAttribute((MetricBrowseAttribute) metadata,dos,emitter);
		
		} else 	if (metadata instanceof MetricBrowsePmiCounter){
			dos.writeByte(counterMode);
	
			final MetricBrowsePmiCounter m = (MetricBrowsePmiCounter) metadata;
			serializeCounter(m,dos,emitter);
			
		} else {
			throw new IllegalArgumentException("MetricBrowseMetadata of type '" + metadata.getClass().getName() + "' is not supported!");
		}		
	}

	private void serializeAttribute(MetricBrowseAttribute attribute, DataOutputInterface dos, EmitterType emitter) throws IOException 
	{
		// The flag byte comes ahead of the name and description, which is the order
		// deserializeAttribute reads them.
		dos.writeByte(attribute.isPrimitive() ? (byte) 1 : (byte) 0);
		emitter.emitString(dos, attribute.getName());
		emitter.emitString(dos, attribute.getDescription());
	}

	private MetricBrowseAttribute deserializeAttribute(DataInputInterface dii, ResolverType resolver) throws IOException 
	{	
		// Read attribute
		final int _flags = dii.readByte() & FLAG_PRIMITIVE;
		final boolean isPrimitive = (_flags != 0x00);
		
		final String attributeName = resolver.resolveString(dii);
		final String attributeDescription = resolver.resolveString(dii);
	
		return new MetricBrowseAttribute(attributeName, attributeDescription, isPrimitive);
	}
	
	private void serializeCounter(MetricBrowsePmiCounter counter,DataOutputInterface dos, EmitterType emitter) throws IOException 
	{
		emitter.emitString(dos, counter.getName());
		emitter.emitString(dos, counter.getDescription());
		emitter.emitString(dos, counter.getSubmoduleName());
		// The counter type is written as a single raw byte after the three strings, and
		// deserializeCounter reads it last.
		dos.writeByte(counter.getType());
	}

	private MetricBrowsePmiCounter deserializeCounter(DataInputInterface dii, ResolverType resolver) throws IOException 
	{
		final String counterName = resolver.resolveString(dii);
		final String counterDesc = resolver.resolveString(dii);
		final String counterSubmodule = resolver.resolveString(dii);
		final byte counterType = dii.readByte();
		return new MetricBrowsePmiCounter(counterName, counterDesc, counterSubmodule, counterType);
	}
}
