package com.dynatrace.diagnostics.global;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports a slow network when the rolling average send buffer saturation is high and the receive
 * saturation is low at the same time.
 */
public class SlowNetworkDetector {
	
	private final int sampleCount;
	private final List<Double> sendBufferSaturations;
	private final List<Double> receiveBufferSaturations;
	private final double sendThreshold;
	private final double receiveThreshold;
	private final Object lock = new Object();
	
	/** Time of last sample */
	private long lastSampleTime = -1;
	
	/** No slow network is reported while this time is not reached */
	private long slowUntilTime = -1;
	
	/** If the last sample lies at least this time in the future, slowUntilTime is moved to it. */
	private static final int RESET_INTERVAL_MS = 16 * 1000;

	/**
	 * Defaults keep the last 3 samples; slow means average send above 66.6 and average receive
	 * below 33.3.
	 */
	public SlowNetworkDetector() {
	    sampleCount = 3;
	    sendThreshold = 66.6;
	    receiveThreshold = 33.3;
	    
	    sendBufferSaturations = new ArrayList<Double>(sampleCount);
		receiveBufferSaturations = new ArrayList<Double>(sampleCount);
	}
	
	/**
	 * Construct SlowNetworkDetector with given configuration
	 */
	SlowNetworkDetector(final int sampleCount, final double sendThreshold, final double receiveThreshold) {
		this.sampleCount = sampleCount;
		this.sendThreshold = sendThreshold;
		this.receiveThreshold = receiveThreshold;
		
		sendBufferSaturations = new ArrayList<Double>(this.sampleCount);
		receiveBufferSaturations = new ArrayList<Double>(this.sampleCount);
	}
	
	/**
	 * Is Network slow?
	 * @return true if network is slow
	 */
	public boolean isNetworkSlow() {
		// Written as a difference so a slowUntilTime of -1 never suppresses results.
		if (System.currentTimeMillis() - slowUntilTime < 0) {
			// Still before slowUntilTime; don't produce new results.
			return false;
		}
		
		// With no samples both averages are 0, so send is never above its threshold and no slow
		// network is reported.
		boolean sendBufferSaturationsAverageSlow = averageSendBufferSaturation() > sendThreshold;
		boolean receiveBufferSaturationsAverageSlow = averageReceiveBufferSaturation() < receiveThreshold;
	
		if (sendBufferSaturationsAverageSlow && receiveBufferSaturationsAverageSlow) {
			// Network seems to be slow now.
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * @param saturation the saturation to set
	 */
	public void addSendBufferSaturation(final Double saturation) {
		addSample(sendBufferSaturations, saturation);
	}
	

	/**
	 * @param saturation the saturation to set
	 */
	public void addReceiveBufferSaturation(final Double saturation) {
		addSample(receiveBufferSaturations, saturation);
	}

	/**
	 * @return the average of sendBufferSaturations
	 */
	private double averageSendBufferSaturation() {
		return average(sendBufferSaturations);
	}
	
	/**
	 * @return the average of receiveBufferSaturations
	 */
	private double averageReceiveBufferSaturation() {
		return average(receiveBufferSaturations);
	}
	
	private void addSample(final List<Double> samples, final Double saturation) {
		// Timestamp bookkeeping runs outside the lock, so lastSampleTime and slowUntilTime are not
		// guarded by it.
		updateSampleTimes();
		
		synchronized (lock) {
			// Add as new sample
			samples.add(saturation);
			
			// Remove eventually old sample
			if (samples.size() > sampleCount) {
				// Keeps at most sampleCount samples, dropping the oldest first.
				samples.remove(0);
			}	
		}
		
	}
	
	/**
	 * @return average of values in samples 
	 */
	private double average(final List<Double> samples) {
		updateSampleTimes();
		
		double avg = 0;
		synchronized (lock) {
			// Calculate average
			int count = samples.size(); 
			double sum = 0;
						
			for (Double sample : samples) {
				sum += sample;
			}
			avg = (count == 0) ? 0 : sum / count; 
		}
		
		return avg;
		
	}
	
	/**
	 * Update lastSampleTime.
	 * If lastSampleTime lies more than RESET_INTERVAL_MS in the future, move slowUntilTime to it.
	 */
	private void updateSampleTimes() {
		long currentTime = System.currentTimeMillis();
		
		// A positive diff means the clock moved backwards since the last sample.
		long diff = lastSampleTime - currentTime;
		
		// Only a backward jump over 16 s suppresses results; e.g. a 20 s jump sets slowUntilTime
		// 20 s ahead.
		if (diff > RESET_INTERVAL_MS ) {
			// The clock went back -> suppress results until the last sample time is reached again
			slowUntilTime = currentTime + diff;
		}
		
		lastSampleTime = currentTime;
	}
		
	
}
