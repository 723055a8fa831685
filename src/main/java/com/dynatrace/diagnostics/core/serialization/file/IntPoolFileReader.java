/*
 * Reads single int values from a pool file that stores them back to back, addressing them by a
 * one-based index rather than by a byte position. Like the ID list reader, it opens the file
 * lazily in initialize, reading the header through a buffer manager built on a read-only channel
 * with the caching type given at construction. Reads are synchronized because they share one
 * buffer manager whose position moveTo changes.
 */
package com.dynatrace.diagnostics.core.serialization.file;

import com.dynatrace.diagnostics.core.datacenter.filestore.basic.SessionReadingStats;
import com.dynatrace.diagnostics.core.datacenter.serapi.SerializationException;
import com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory;
import com.dynatrace.diagnostics.core.serialization.abstracts.AbstractRandomAccessByteBufferManager;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.buffer.read.RandomAccessReadFileBufferManager;
import com.dynatrace.diagnostics.util.modern.FileReference;
import com.dynatrace.diagnostics.util.modern.exceptions.UnsupportedVersionException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.BufferUnderflowException;

public class IntPoolFileReader extends PoolFileReader<Void> {

    /**
     * initialize uses this to build the buffer manager; the constructor that takes no caching type
     * leaves it null.
     */
    AbstractRandomAccessByteBufferManager.BufferCachingType bufferCachingType ;

    public <ResolverType extends CommonResolverInterface> IntPoolFileReader(
            CommonSerializationFactory<?,ResolverType> serialiationFactory, Class<?> serialiationStaticFieldsClass,
            Class<Void> deserializedClass,File file, FileHeader.FileSignature fileSig,
            ExternalSerializerAvailableListener listener, AbstractRandomAccessByteBufferManager.BufferCachingType bufferCachingTypeArg,
			SessionReadingStats stats) throws IllegalArgumentException, IllegalStateException {
        super(serialiationFactory,serialiationStaticFieldsClass, deserializedClass, file, fileSig,
				listener, false, stats);
        this.bufferCachingType = bufferCachingTypeArg;
    }


    /**
     * Returns zero until initialize has created the buffer manager.
     */
    public synchronized int getFileAccessCount(){
        return (bufferManager==null)?0:bufferManager.getFileAccessCount();
    }

    public synchronized int resolveInt(FileReference thatObject) throws IOException {
        initialize();    	
        // Index 1 maps to byte 0 and index 3 to byte 8; the 4L makes the multiplication long, so
        // indexes above about 536 million do not overflow int arithmetic.
        long physical = (thatObject.asInt()-1) *4L;
        // The computed offset goes through correctPos before the seek.
        bufferManager.moveTo(correctPos(physical), -1);
        return bufferManager.readInt();
    }
    
    public <ResolverType extends CommonResolverInterface> IntPoolFileReader(
			CommonSerializationFactory<?, ResolverType> serialiationFactory, Class<?> serialiationStaticFieldsClass,
			Class<Void> deserializedClass, File file, FileHeader.FileSignature fileSig,
			ExternalSerializerAvailableListener listener, SessionReadingStats stats)
			throws IllegalArgumentException, IllegalStateException {
		super(serialiationFactory, serialiationStaticFieldsClass, deserializedClass, file, fileSig,
				listener, false, stats);
	}


    @Override
    synchronized void initialize() throws IOException, UnsupportedVersionException {
        if(!initialized) {
            try {
                this.fileChannel = new RandomAccessFile(file, "r").getChannel();

                bufferManager = createNewBufferManager(bufferCachingType, getReadingStats());
                
                readHeader();
                // This is reached only when the header was read, so after a failure the next call
                // reopens the file and tries again.
                initialized = true;

            } catch (UnsupportedVersionException e) {
                // Version problems are rethrown unchecked, so callers see them as a
                // RuntimeException despite the declared UnsupportedVersionException.
                throw new RuntimeException(e);
            } catch (BufferUnderflowException e) {
				throw new SerializationException("Buffer Underflow! The header of file " + file.getName() + " seems to be "
                        + "incomplete",
                        e);
            }
        }
    }


	@Override
	protected AbstractRandomAccessByteBufferManager createNewBufferManager(SessionReadingStats stats) throws IOException {
		// Builds a manager with the class's default random-access caching type; like the overload
		// below, it needs fileChannel to be open already.
		return new RandomAccessReadFileBufferManager(fileChannel, getRandomAccessBufferCachingType(),bufferSize, stats);
	}
	
	@Override
	protected AbstractRandomAccessByteBufferManager createNewBufferManager(AbstractRandomAccessByteBufferManager.BufferCachingType type, SessionReadingStats stats) throws IOException {
		return new RandomAccessReadFileBufferManager(fileChannel,type,bufferSize, stats);
	}
}
