/*
 * Value object for one process rule on one host: the allowed minimum and maximum process counts,
 * the count currently seen, the pattern, the rule name, the host address and the matching
 * processes. It has no setters, and equals and hashCode compare every field, so two instances
 * built from the same values act as the same map key or set entry.
 */
package com.dynatrace.diagnostics.infrastructure;

import java.util.Collection;
import java.util.Collections;

/***
 * 
 * Domain object acting as a container for the number of processes available conforming to a
 * process rule.
 * 
 */
public class  MonitoredProcessRules implements MonitoredProcessRule {
	

	private final int min;
	private final int max;
	private final int value;
	private final String processPattern;
	private final String name;
	private final String hostAddress;
	/**
	 * Starts as an empty list so getMatchingProcesses never yields null; a non-null argument
	 * replaces it and is kept by reference, so later changes to that collection also change equals
	 * and hashCode.
	 */
	private Collection<MonitoredProcess> matchingProcesses = Collections.emptyList();
	
	
	public MonitoredProcessRules(int min, int max, int value,String processPattern,String name,
			String hostAddress,Collection<MonitoredProcess> matchingProcesses){
		this.min = min;
		this.max = max;
		this.value = value;
		this.processPattern = processPattern;
		this.name = name;
		this.hostAddress = hostAddress;
		if (matchingProcesses!=null){
			this.matchingProcesses = matchingProcesses;
		}
	}
    
    
    @Override
    public int getMin(){
    	return min;
    }
    
    @Override
    public int getMax(){
    	return max;
    }

    @Override
    public int getValue(){
    	return value;
    }
    
    @Override
    public String getProcessPattern(){
    	return processPattern;
    }
    
	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getHostAddress() {
		return hostAddress;
	}

	@Override
	public Collection<MonitoredProcess> getMatchingProcesses() {
		return matchingProcesses;
	}
	

	 @Override
     public int hashCode() {
             final int prime = 31;
             int result = 1;
             // Accumulates the fields with multiplier 31 in a fixed order; for example, with a
             // null hostAddress and an empty list the result goes 31*1+0=31, then 31*31+1=962,
             // since an empty List hashes to 1; int overflow in later steps just wraps.
             result = prime * result
                             + ((hostAddress == null) ? 0 : hostAddress.hashCode());
             result = prime
                             * result
                             + ((matchingProcesses == null) ? 0 : matchingProcesses
                                            .hashCode());
             result = prime * result + max;
             result = prime * result + min;
             result = prime * result + ((name == null) ? 0 : name.hashCode());
             result = prime * result
                             + ((processPattern == null) ? 0 : processPattern.hashCode());
             result = prime * result + value;
             return result;
     }

     @Override
     public boolean equals(Object obj) {
             if (this == obj)
                     return true;
             if (obj == null)
                     return false;
             // Requires an exact class match, so an instance of a subclass is never equal to an
             // instance of this class.
             if (getClass() != obj.getClass())
                     return false;
             MonitoredProcessRules other = (MonitoredProcessRules) obj;
             // Null-safe field comparison in which two null host addresses count as equal.
             if (hostAddress == null) {
                     if (other.hostAddress != null)
                             return false;
             } else if (!hostAddress.equals(other.hostAddress))
                     return false;
             // Delegates to the stored collection's own equals, so, for example, two Lists holding
             // the same processes in a different order are unequal.
             if (matchingProcesses == null) {
                     if (other.matchingProcesses != null)
                             return false;
             } else if (!matchingProcesses.equals(other.matchingProcesses))
                     return false;
             if (max != other.max)
                     return false;
             if (min != other.min)
                     return false;
             if (name == null) {
                     if (other.name != null)
                             return false;
             } else if (!name.equals(other.name))
                     return false;
             if (processPattern == null) {
                     if (other.processPattern != null)
                             return false;
             } else if (!processPattern.equals(other.processPattern))
                     return false;
             if (value != other.value)
                     return false;
             return true;
     }
     
     @Override
     public String toString() {
             // Leaves out the matching processes and prints only the scalar fields.
             return "MonitoredProcessRule [min=" + min + ", max=" + max + ", value="
                             + value + ", processPattern=" + processPattern + ", name="
                             + name + ", hostAddress=" + hostAddress + "]";
     }

	

}
