/*
 * Writes an inheritance map as a tech type byte, present only for old versions, then a boolean, a
 * count, and one class inheritance per entry through the emitter. deserialize reads the same
 * layout and resolves each class inheritance. For streams older than the 3.5.0 release it rekeys
 * each entry with its class name and the header tech type. It then adds the entry to a new map and
 * registers it with its superclass. On write, a positive debug age property filters out entries
 * that have not been used recently, and the filtered count is what gets written.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.inheritance.ClassInheritance;
import com.dynatrace.diagnostics.core.inheritance.InheritanceMap;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultLogicalOffsetSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.global.ClientServerConstants;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.logging.Logger;

/**
 * InheritanceMap serializer
 * 
 * 
 */
public class InheritanceMapSerializer30<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface>
extends DefaultLogicalOffsetSerializer<InheritanceMap, EmitterType, ResolverType> {

	public InheritanceMapSerializer30(Version in_currentVersion) {
		super(in_currentVersion);
	}
	
	static Logger logger = Logger.getLogger( InheritanceMapSerializer30.class.getName() );

	@Override
	public InheritanceMap deserialize(DataInputInterface cDataInput, ResolverType cResolver) throws IOException {
		// -1 is kept as the tech type when the stream has no header byte, which is the case from
		// STORE_AGENT_TECHTYPE_VERSION_IN_CLASS_INHERITANCE onward.
		byte agentTechType = (byte)-1;
		if (currentVersion.isVersionLess(ClassInheritanceSerializer35.STORE_AGENT_TECHTYPE_VERSION_IN_CLASS_INHERITANCE)) {
			agentTechType = cDataInput.readByte();
		}
		cDataInput.readBoolean(); // currently unused
		InheritanceMap inheritanceMap = new InheritanceMap();
		int inheritanceCount = cDataInput.readInt();
		for (int i = 0; i < inheritanceCount; ++i) {
			ClassInheritance classInheritance = cResolver.resolveClassInheritance(cDataInput);
			// Pre-3.5 streams have their key rebuilt from the class name plus the tech type from
			// the header.
			if (currentVersion.isVersionLess(Version.version_3_5_0_release)) {
				classInheritance.setKey(classInheritance.getClassName(), agentTechType);
			}
			inheritanceMap.addClassInheritance(classInheritance);
			// Each class is added to its superclass's inherited classes, so the child lists are
			// rebuilt from the parent pointers as entries arrive. A class with no superclass is
			// only added to the map.
			if (classInheritance.getSuperClass() != null) {
				classInheritance.getSuperClass().addInheritedClass(classInheritance);
			}
		}
		return inheritanceMap;
	}

	@Override
	public void serialize(InheritanceMap data, DataOutputInterface cDataOutput, EmitterType cEmitter)
			throws IOException {
		if (currentVersion.isVersionLess(ClassInheritanceSerializer35.STORE_AGENT_TECHTYPE_VERSION_IN_CLASS_INHERITANCE)) {
			// The writer always puts -1 in this byte, so a reader of an old stream written here
			// gets -1 as its tech type.
			cDataOutput.writeByte((byte)-1);
		}
		cDataOutput.writeBoolean(false); // currently unused

		Collection<ClassInheritance> classesToSend;
		
		// Example: with the age property at 60000 and the current time at T, only entries whose
		// last usage timestamp is greater than T - 60000 are sent. With a value of 0 or less,
		// every class inheritance in the map is sent.
		if (ClientServerConstants.DEBUG_PROPERTY_IMAP_CLEANUP_ITEM_AGE.getValue() > 0L) {
			long limit = System.currentTimeMillis() - ClientServerConstants.DEBUG_PROPERTY_IMAP_CLEANUP_ITEM_AGE.getValue();
			classesToSend = new ArrayList<ClassInheritance>();
			for (ClassInheritance cit : data.getClassInheritances()) {
				if (cit.getLastUsageTimestamp() > limit) {
					classesToSend.add(cit);
				}
			}
		} else {
			classesToSend = data.getClassInheritances();
		}
		
		// The size of the collection actually iterated is written, so the count always matches the
		// number of entries emitted after it.
		cDataOutput.writeInt(classesToSend.size());
		for (ClassInheritance inheritance : classesToSend) {
			cEmitter.emitClassInheritance(cDataOutput, inheritance);
		}
	}

	@Override
	public DefaultSerializer<InheritanceMap, EmitterType, ResolverType> newInstance(Version cNewObjectVersion) {
		return new InheritanceMapSerializer30<EmitterType, ResolverType>(cNewObjectVersion);
	}

}
