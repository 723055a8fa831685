package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.common.debugflag.DebugFlag;
import com.dynatrace.diagnostics.common.debugflag.DebugFlagUtils;
import com.dynatrace.diagnostics.util.SystemPropertyUtil;
import com.dynatrace.diagnostics.util.modern.RingBuffer;
import com.dynatrace.diagnostics.util.serializer.ExcludeFromSerializer;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Class which computes remote drift corrected by measured round-trip.
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class DriftCalculator implements DriftProviderInterface {
	
	/**
	 * When enabled, every drift update logs the current, average and minimum values at INFO.
	 */
	public static final DebugFlag DEBUG_DRIFT_CALCULATION = DebugFlagUtils.getBooleanFlag("com.dynatrace.diagnostics.debugDriftCalculation", false);
	private final static Logger logger = Logger.getLogger("com.dynatrace.diagnostics.DriftCalculation");
    /**
     * Only the last three samples take part in averaging and outlier marking.
     */
    private static final int windowSize = 3;
    private static final Level logLevel = Level.FINE;
    /**
     * Minimum over the last ten averages; the max keeps the buffer size at least one.
     */
    private static final int bufferSize = Math.max(1, 10);
    private static final float acceptedNetworkVariation = SystemPropertyUtil.getFloatSystemProperty("com.dynatrace.diagnostics.DriftCalculator.acceptedNetworkVariation", 0.10f);
    /**
     * The absolute margin in milliseconds is used when it is wider than the relative one, so that
     * short round-trips are not marked for small jitter.
     */
    private static final float acceptedNetworkVariationMin = (float)SystemPropertyUtil.getIntSystemProperty("com.dynatrace.diagnostics.DriftCalculator.acceptedNetworkVariationMin", 20);
    private volatile Drift drift;
    
    /**
     * Container to store sample values calculated during the handshake.
     */
    private static class DriftSample {
        final long drift;
        final long roundtrip;
        boolean outlier = false;
        
        public DriftSample(int drift, long roundtrip) {
            this.drift = drift;
            this.roundtrip = roundtrip;
        }
        
        @Override
        public String toString() {
            return "drift=" + drift + ", routtrip=" + roundtrip + ", outlier=" + outlier;
        }
        
    }
    
    /**
     * Last sampled round-trip and drift values
     */
    @ExcludeFromSerializer("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
    private final RingBuffer<DriftSample> samples = new RingBuffer<DriftSample>(windowSize);
    
    /**
     * Buffer containing last N average drift values.
     */
    @ExcludeFromSerializer("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
    private final RingBuffer<Long> averages = new RingBuffer<Long>(bufferSize);
    
    /**
     * Shows, whether the drift values changed since deserialization of this class
     */
    @ExcludeFromSerializer("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
	private boolean dirty;

    /**
     * Timestamp of last handshake
     */
    private long handshakeTimestamp = -1;

    public DriftCalculator() {
    	drift = new Drift();
    }


    /**
     * Create new instance of DriftCalculator initialized with handshake timestamp
     * @param handshakeTimestamp last handshake timestamp 
     */
    public DriftCalculator(long handshakeTimestamp) {
    	this();
        this.handshakeTimestamp = handshakeTimestamp;
    }

    /**
     * Update remote drift of remote clock.
     * @param elapsed remote timestamp in millisecond corrected by elapsed round-trip.
     * @param googleTime current local time in milliseconds
     * @param roundtrip time in milliseconds measured during handshake
     */
    public void updateDrift(double elapsed, long googleTime, long roundtrip) {
    	// Without a handshake timestamp no drift can be derived, so the update is ignored.
    	if(handshakeTimestamp < 0)
    		return;

        Drift newDrift = new Drift();
    	// calculate new drift value
        int currentDrift = (int) (googleTime - ((long) (handshakeTimestamp + elapsed)));
        DriftSample sample = new DriftSample(currentDrift, roundtrip);
        // Outliers are only checked with at least two stored samples, so the first two updates are
        // always averaged.
        if (samples.size() > 1) {
	        // check if the round-trips are similar enough, otherwise mark outliers
	        markOutliers(sample);
        }
	    // calculate average drift over samples
        long averageDrift = recordAverageDrift(sample);
        newDrift.setDriftTimeMillis(averageDrift);
	    // minimum of the last average drifts
	    long minDrift = minimumOfAverages(currentDrift, averageDrift);
	    newDrift.setMinDriftTimeMillis(minDrift);
	    if(DEBUG_DRIFT_CALCULATION.getValue()) {
		    logger.info("Updated drift calculator: " + System.identityHashCode(this));
		    logger.info("  Current drift: " + (currentDrift));
		    logger.info("  Average drift*: " + (averageDrift));
		    logger.info("  Minimum drift: " + (minDrift));
	    }
	    // A fresh Drift is published in one assignment, so readers never see average and minimum
	    // from different updates.
	    this.drift = newDrift;
		this.dirty = true;
    }

    /**
     * Add the provided average drift value to the buffer and return the minimum of the buffered averages
     * @param sampleDrift drift value from last handshake sample measurement
     * @param averageDrift drift value from the {@link #recordAverageDrift}
     */
    private long minimumOfAverages(long sampleDrift, long averageDrift) {
        long min = Long.MAX_VALUE;
        if (logger.isLoggable(logLevel)) {
            logger.log(logLevel, "sample-drift[ms] " + sampleDrift + " ()");
        }
        averages.put(averageDrift);
        
        Iterator<Long> it = averages.iterator();
        if (!it.hasNext()) {
            min = 0;
        }
        while (it.hasNext()) {
            min = Math.min(min, it.next());
        }
        return min;
    }

    /**
     * Calculate average drift value for stored windowSize of calculated round-trip/drift samples.
     * @param sample current round-trip/drift sample
     * @return average of stored N samples
     */
    private long recordAverageDrift(DriftSample sample) {
    	long sumOfDrifts = 0;
    	int numSamples = 0;

    	samples.put(sample);
        for (DriftSample s : samples) {
        	if (!s.outlier) {
        		sumOfDrifts += s.drift;
        		numSamples++;
        	}
        }
        
        // Divides by the count of non-outlier samples; if every stored sample were marked it would
        // divide by zero.
        return sumOfDrifts / numSamples;

    }
    
    /**
     * Mark a sample as outlier if round-trip varies over {@link DriftCalculator#acceptedNetworkVariation}
     * If previous sample was outlier, assume the variation is constant and invert the outlier marks.
     * A sample marked as outlier is left out of the average calculation.
     * @param sample drift/round-trip sample containing round-trip duration. 
     */
    private void markOutliers(DriftSample sample) {
        // Compares against the most recent stored sample before the new one is added.
        DriftSample last = samples.getLast();
        if(!isWithinVariation(sample.roundtrip, last, acceptedNetworkVariation)) {
        	//calculate the average round-trip of the current/new sample set
        	long avg = sample.roundtrip;
        	for (DriftSample s: samples)
        		avg += s.roundtrip;
        	// Mean over the stored samples and the new one. Example: 100, 110 and new 300 give
        	// 170.
        	avg = avg / (1+samples.size());
        	//reset the marks and find the sample farthest from the average round-trip
        	DriftSample best = sample;
        	for (DriftSample s: samples) {
        		s.outlier = false;
        		best = Math.abs(avg - s.roundtrip) > Math.abs(avg - best.roundtrip) ? s : best;
        	}
        	//mark it as outlier
        	best.outlier = true;
        } else if(last.outlier) {
            // If the last sample was an outlier and the new one matches it, the network is taken
            // to have shifted, so all marks are flipped.
            for (DriftSample s : samples) {
            	s.outlier = !s.outlier;
            }
        }
    }

    /**
     * Check if the provided roundtrip lies within the accepted variation of the old sample's roundtrip.
     * @param roundtrip current roundtrip .
     * @param old old sample.
     * @param variation offset variation .
     */
    private boolean isWithinVariation(long roundtrip, DriftSample old, float variation) {
		assert variation > 0;
    	
		// The band is the wider of plus or minus 10% and plus or minus 20 ms. Example: old 100
		// gives [80,120]; old 1000 gives [900,1100].
		final float min = Math.min(old.roundtrip * (1f - variation), old.roundtrip - acceptedNetworkVariationMin);
		final float max = Math.max(old.roundtrip * (1f + variation), old.roundtrip + acceptedNetworkVariationMin);
		return (roundtrip >= min) && (roundtrip <= max);
    }

    /**
     * @return last computed remote drift info
     */
    public Drift getDrift() {
    	return drift;
    }

    /**
     * Set current remote drift info
     * @param drift
     */
    public void setDrift(Drift drift) {
    	this.drift = drift;
    }

    /**
     * @return last computed drift value
     */
	@Override
	public long getDriftTimeMillis() {
		return drift.getDriftTimeMillis();
	}
	
	/**
	 * Minimum reported drift in last N drift updates.
	 */
	@Override
	public long getMinDriftTimeMillis() {
		return drift.getMinDriftTimeMillis();
	}

	public void setHandshakeTimestamp(long handshakeTimestamp) {
		this.handshakeTimestamp = handshakeTimestamp;
	}

	public long getHandshakeTimestamp() {
		return handshakeTimestamp;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}
	
}
