/*
 * Encodes one agent's hot sensor placement result as a fixed sequence with no field tags. The
 * sequence is: the status ordinal, a counted list of redefined classes, a counted list of unloaded
 * classes, a counted map from class entries to JVMTI error codes, two transformation counts and an
 * overall error code. serializeClassEntry writes each class entry as a string through the emitter,
 * followed by its class loader id as an int. deserializeClassEntry reads them back in that order.
 * deserialize must read the fields exactly in the order serialize writes them, or every later
 * field is misread.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.NoContext;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractSerializer;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.global.JvmtiError;
import com.dynatrace.diagnostics.sdk.dashboard.requests.HotSensorPlacementAgentResult;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class HotSensorPlacementAgentResultSerializer30<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> extends DefaultSerializer<HotSensorPlacementAgentResult, EmitterType, ResolverType> {

    public HotSensorPlacementAgentResultSerializer30(final Version cCurrentVersion) {
        super(cCurrentVersion);
    }

    @Override
    public AbstractSerializer<HotSensorPlacementAgentResult, HotSensorPlacementAgentResult, ? extends EmitterType, ? extends ResolverType, NoContext, NoContext> newInstance(Version cNewObjectVersion) {
        return new HotSensorPlacementAgentResultSerializer30<EmitterType, ResolverType>(cNewObjectVersion);
    }

    @Override
    public HotSensorPlacementAgentResult deserialize(final DataInputInterface cDataInput, final ResolverType cResolver) throws IOException {
        // The status is stored as its enum ordinal, so reordering or inserting Status constants
        // changes the meaning of stored values. An int outside 0 to values().length - 1 throws
        // ArrayIndexOutOfBoundsException.
        final HotSensorPlacementAgentResult.Status status = HotSensorPlacementAgentResult.Status.values()[cDataInput.readInt()];
        int size;
        // A count comes before each collection. A count of 0, and likewise a negative one, gives
        // an empty list with nothing read.
        size = cDataInput.readInt();
        Collection<HotSensorPlacementAgentResult.ClassEntry> redefinedClasses = new LinkedList<HotSensorPlacementAgentResult.ClassEntry>();
        for (int i = 0; i < size; ++i) {
            redefinedClasses.add(deserializeClassEntry(cDataInput, cResolver));
        }
        size = cDataInput.readInt();
        Collection<HotSensorPlacementAgentResult.ClassEntry> unloadedClasses = new LinkedList<HotSensorPlacementAgentResult.ClassEntry>();
        for (int i = 0; i < size; ++i) {
            unloadedClasses.add(deserializeClassEntry(cDataInput, cResolver));
        }
        size = cDataInput.readInt();
        // Capacity size with load factor 1 lets the map hold all size entries without resizing. A
        // negative size makes the HashMap constructor throw IllegalArgumentException.
        Map<HotSensorPlacementAgentResult.ClassEntry, JvmtiError> errorMap = new HashMap<HotSensorPlacementAgentResult.ClassEntry, JvmtiError>(size, 1f);
        for (int i = 0; i < size; ++i) {
            final HotSensorPlacementAgentResult.ClassEntry ce = deserializeClassEntry(cDataInput, cResolver);
            // getJvmtiError maps the numeric code back to an enum value. The assert runs only when
            // assertions are enabled; without them, a null result is stored in the map as is.
            JvmtiError error = JvmtiError.getJvmtiError(cDataInput.readInt());
            assert (error != null);
            errorMap.put(ce, error);
        }
        int previousTransformationCount = cDataInput.readInt();
        int currentTransformationCount = cDataInput.readInt();
        // The overall error code is turned back into an enum value the same way, with no null
        // check.
        JvmtiError errorCode = JvmtiError.getJvmtiError(cDataInput.readInt());
        return new HotSensorPlacementAgentResult(status, redefinedClasses, unloadedClasses, errorMap, previousTransformationCount, currentTransformationCount, errorCode);
    }

    private HotSensorPlacementAgentResult.ClassEntry deserializeClassEntry(final DataInputInterface cDataInput, final ResolverType cResolver) throws IOException {
        String className = cResolver.resolveString(cDataInput);
        final int classLoaderId = cDataInput.readInt();
        return new HotSensorPlacementAgentResult.ClassEntry(className, classLoaderId);
    }

    @Override
    public void serialize(HotSensorPlacementAgentResult value, DataOutputInterface cDataOutput, EmitterType cEmitter) throws IOException {
        cDataOutput.writeInt(value.getStatus().ordinal());
        // The count comes from getRedefinedClassesCount, not from the size of the collection that
        // is iterated. The reader trusts this count, so the two must agree, or the unloaded-class
        // section is read from the wrong position.
        cDataOutput.writeInt(value.getRedefinedClassesCount());
        for (HotSensorPlacementAgentResult.ClassEntry classEntry : value.getRedefinedClasses()) {
            serializeClassEntry(cDataOutput, cEmitter, classEntry);
        }
        cDataOutput.writeInt(value.getUnloadedClassesCount());
        for (HotSensorPlacementAgentResult.ClassEntry classEntry : value.getUnloadedClasses()) {
            serializeClassEntry(cDataOutput, cEmitter, classEntry);
        }
        cDataOutput.writeInt(value.getErrorCount());
        // Entries are written in the error map's iteration order. The reader puts them into a
        // HashMap, so their order carries no meaning.
        for (Map.Entry<HotSensorPlacementAgentResult.ClassEntry, JvmtiError> errorEntry : value.getErrorMap().entrySet()) {
            serializeClassEntry(cDataOutput, cEmitter, errorEntry.getKey());
            cDataOutput.writeInt(errorEntry.getValue().getErrorCode());
        }
        cDataOutput.writeInt(value.getPreviousTransformationCount());
        cDataOutput.writeInt(value.getCurrentTransformationCount());
        // The overall error code must be non-null here, because its numeric code is written
        // directly.
        cDataOutput.writeInt(value.getErrorCode().getErrorCode());
    }

    private void serializeClassEntry(final DataOutputInterface cDataOutput, final EmitterType cEmitter, final HotSensorPlacementAgentResult.ClassEntry classEntry) throws IOException {
        // The class name goes through the emitter, which decides its string encoding, while the
        // class loader id is a raw int; deserializeClassEntry mirrors both steps.
        cEmitter.emitString(cDataOutput, classEntry.getClassName());
        cDataOutput.writeInt(classEntry.getClassLoaderId());
    }
}
