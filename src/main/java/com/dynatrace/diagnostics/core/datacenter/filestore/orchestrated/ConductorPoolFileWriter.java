/*
 * Batches serialized pool entries in memory and hands the disk writes to its own background
 * thread, while also driving other writers registered as FlushListeners. emit serializes each new
 * object and counts it. Once bundleSize objects are pending since the last swap, writeData asks
 * every listener and then this writer to swap buffers, and wakes the writer thread. The writer
 * thread flushes every listener, then this writer. A shared daemon timer calls writeForgotten on
 * each registered writer every 30 seconds, so that small batches also get written.
 * elementsInMemory counts objects serialized but not yet flushed; elementsNotSwapped counts
 * objects serialized since the last swap.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.orchestrated;

import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PoolFileEntryFactory;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PoolFileWriter;
import com.dynatrace.diagnostics.core.datacenter.filestore.basic.PrimitiveEmitterInterface;
import com.dynatrace.diagnostics.core.datacenter.serapi.SerializationException;
import com.dynatrace.diagnostics.util.TimeProvider;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ConductorPoolFileWriter<T, OffsetType> extends PoolFileWriter<T, OffsetType> implements FlushController {

    final static int DEFAULT_ELEMENT_SIZE = 12;
    static boolean DEBUG_WRITER = false;

    private int bundleSize = DEFAULT_ELEMENT_SIZE;

    /**
     * These counters are volatile because the timer thread and the writer thread read them without
     * taking the entry lock.
     */
    private volatile int elementsInMemory;
    private volatile int elementsNotSwapped;
    private long lastWritten;

    /**
     * The same 30 seconds serves as the timer period and as the age threshold in writeForgotten.
     */
    private static final int WRITE_TIMEOUT_MS = 30 * 1000;
    private static final TimeWriter TIME_WRITER = new TimeWriter();

    private final LinkedList<FlushListener> flushListeners = new LinkedList<FlushListener>();
    private final LinkedList<WriteListener> writeListeners = new LinkedList<WriteListener>();

    private static final Logger log = Logger.getLogger(ConductorPoolFileWriter.class.getName());

    private Thread writerThread;

    /**
     * The writer thread waits on this monitor; writeData, close and waitAfterFlush notify it.
     */
    private final Object writeCondition = new Object();
    private boolean closed;

    /**
     * Sum of each loop pass of the writer thread in milliseconds, including the time spent
     * waiting.
     */
    private long writeTime;


    static {
        // One daemon timer serves all instances, so it does not keep the JVM alive. It first runs
        // immediately and then every WRITE_TIMEOUT_MS.
        new Timer("CachedPoolWriterTask", true)
                .schedule(TIME_WRITER, 0, (WRITE_TIMEOUT_MS));
    }

    static class TimeWriter extends TimerTask {

        final LinkedList<ConductorPoolFileWriter<?, ?>> writerList = new LinkedList<ConductorPoolFileWriter<?, ?>>();

        private static final Logger plog = Logger.getLogger(TimeWriter.class.getName());

        /**
         * Closed writers are dropped from the list. A failure in one writer is logged, and the
         * remaining writers are still processed.
         */
        public void run() {
            synchronized (writerList) {
                Iterator<ConductorPoolFileWriter<?, ?>> it = writerList.iterator();
                while (it.hasNext()) {
                    ConductorPoolFileWriter<?, ?> writer = it.next();
                    if (writer.isClosed()) {
                        it.remove();
                        continue;
                    }
                    try {
                        writer.writeForgotten();
                    } catch (Exception e) {
                        plog.log(Level.WARNING, "failed to write 'forgotten' elements.", e);
                    }
                }
            }
        }

        /**
         * A writer already in the list is not added twice.
         */
        public <T, OffsetType> void register(ConductorPoolFileWriter<T, OffsetType> poolWriter) {
            synchronized (writerList) {
                if (!writerList.contains(poolWriter)) {
                    writerList.add(poolWriter);
                }
            }
        }
    }

    /**
     * Returns true only if data was written, which requires pending elements and more than 30000
     * ms since lastWritten. For example, 5 pending elements and 40000 ms elapsed trigger
     * writeData.
     */
    public boolean writeForgotten() {
        if ((elementsInMemory > 0) && ((TimeProvider.currentTimeMillis() - lastWritten) > WRITE_TIMEOUT_MS)) {
            writeData();
            return true;
        }
        return false;
    }

    private void register() {
        TIME_WRITER.register(this);
    }

    /**
     * The writer registers with the shared timer and starts its writer thread before the
     * constructor returns.
     */
    public ConductorPoolFileWriter(PoolFileEntryFactory<T, OffsetType> entryFactory, File poolFile,
                                   PrimitiveEmitterInterface primitiveEmitter, int bundleSize) throws IOException {
        super(entryFactory, poolFile, primitiveEmitter);
        this.bundleSize = bundleSize;
        register();
        writerThread = new Thread(new WriterThread(), "WriterThread@" + this.toString());
        writerThread.start();
    }

    /**
     * Only elements already swapped out are counted as flushed. For example, 20 in memory with 8
     * not swapped gives 12, leaving 8. The disk flush runs outside the entry lock, so emit can
     * keep serializing meanwhile.
     */
    private void flushBuffers() throws IOException {
        // write data into backing store
        int flushed;
        synchronized (entry) {
            flushed = elementsInMemory - elementsNotSwapped;
        }
        byteBufferManager.flushBuffers();
        synchronized (entry) {
            elementsInMemory -= flushed;
        }
    }

    /**
     * Listeners swap before this writer does. Disk I/O happens later, on the writer thread.
     */
    public synchronized void writeData() {

        synchronized (flushListeners) {
            Iterator<FlushListener> it = flushListeners.iterator();
            while (it.hasNext()) {
                FlushListener flush = it.next();
                if (flush.isClosed()) {
                    it.remove();
                }
                // A failing listener is logged, and the remaining listeners are still swapped.
                try {
                    flush.swapBuffers();
                } catch (Exception e) {
                    log.log(Level.WARNING, "Failed to flush : " + flush, e);
                }
            }
        }


        // Locking entry and then byteBufferManager keeps emit's serialization from running during
        // the swap.
        synchronized (entry) {
            synchronized (byteBufferManager) {
                byteBufferManager.enqueueBuffer();
                byteBufferManager.swapBuffers();
                // Only the swap counter resets here; elementsInMemory drops after the disk flush.
                elementsNotSwapped = 0;
            }
        }

        // Wakes the writer thread to write the swapped buffers.
        synchronized (writeCondition) {
            writeCondition.notify();
        }

    }


    /**
     * Keeps the writeCondition monitor for the whole loop except while waiting. Listeners are
     * flushed before this writer's own buffers.
     */
    class WriterThread implements Runnable {

        public void run() {
            try {

                synchronized (writeCondition) {
                    while (!closed) {
                        // startTime is taken before the wait, so the measured time includes idle
                        // waiting.
                        long startTime = System.currentTimeMillis();

                        writeCondition.wait();

                        if (DEBUG_WRITER) {
                            log.info("+--------- WriterThread - Waking up (" + elementsInMemory + "/" + elementsNotSwapped + ")");
                            log.info("|");
                        }


                        synchronized (flushListeners) {
                            Iterator<FlushListener> it = flushListeners.iterator();
                            while (it.hasNext()) {
                                FlushListener flush = it.next();
                                if (flush.isClosed()) {
                                    it.remove();
                                }
                                try {
                                    flush.flushBuffers();
                                } catch (Exception e) {
                                    log.log(Level.WARNING, "Failed to flush : " + flush, e);
                                }
                            }
                        }
                        try {
                            flushBuffers();
                        } catch (Exception e) {
                            log.log(Level.WARNING, "Failed to flush : " + ConductorPoolFileWriter.this, e);
                        }

                        long time = System.currentTimeMillis() - startTime;
                        if (DEBUG_WRITER) {
                            log.info("|");

                            log.info("+--------- WriterThread: Time needed: " + time + "ms");
                        }
                        writeTime += time;
                    }
                }
            } catch (InterruptedException e) {
                log.log(Level.WARNING, "Writer Thread was interrupted : ", e);
            }
        }
    }

    /**
     * Returns only once elementsInMemory reaches 0. It notifies the writer thread again on every
     * pass, with no pause between passes.
     */
    public void waitAfterFlush() {

        while (elementsInMemory > 0) {
            synchronized (writeCondition) {
                writeCondition.notify();
            }
            synchronized (writeCondition) {
                if (elementsInMemory != 0) {
                    continue;
                } else {
                    break;
                }
            }
        }
    }

    /**
     * A null object maps to the entry's null offset. An already emitted object returns its cached
     * offset and is not written again. A new object's offset is the channel position plus buffered
     * bytes, corrected and converted to a logical offset before serialization.
     */
    @Override
    @Deprecated
    public synchronized OffsetType emit(T obj) throws SerializationException,
            IOException {
        if (obj == null) {
            return entry.nullOffset();
        }

        OffsetType offType = writeCache.get(obj);
        if (offType != null) {
            return offType;
        }

        writeHeader();

        long offset = channel.position() + byteBufferManager.position();
        offset = correctOffset(offset);
        offType = entry.physicalToLogicalOffset(offset);
        // Both counters change under the entry lock, matching how flushBuffers and writeData read
        // and reset them.
        synchronized (entry) {
            entry.serialize(obj, bufferManager, primitiveEmitter);
            elementsInMemory++;
            elementsNotSwapped++;
        }
        writeCache.put(obj, offType);

        // With a bundleSize of 12, the 12th object since the last swap triggers writeData.
        if (elementsNotSwapped >= bundleSize) {
            writeData();
        }

        return offType;
    }

    @Override
    @Deprecated
    public synchronized void close() throws IOException {
        // A second close call does nothing. closed is set before the final notify, so after the
        // writer thread's last flush its loop ends and join returns.
        if (!closed) {
            closed = true;
            if (elementsInMemory >= 0) {
                writeData();
            }
            synchronized (writeCondition) {
                writeCondition.notify();
            }
            try {
                writerThread.join();
            } catch (InterruptedException ie) {
                // OK
            }
            super.close();
        }
    }

    /**
     * Synchronized because the writer thread and writeData iterate this list.
     */
    public void registerFlushListener(FlushListener listener) {
        synchronized (flushListeners) {
            flushListeners.add(listener);
        }
    }

    public void registerWriteListener(WriteListener listener) {
        writeListeners.add(listener);
    }

    public interface WriteListener {

        public void afterWrite();

    }

}
