/*
 * Enumerates process states, each tied to a fixed integer id that fromId maps back to the
 * constant.
 */
package com.dynatrace.diagnostics.infrastructure;

public enum ProcessState {
    Unknown(0),
    Idle(1),
    Running(2),
    Sleeping(3),
    Wait(4),
    Stopped(5),
    Zombied(6),
    Terminated(7);
    
    private final int id;
    
    private ProcessState(int id) {
        this.id = id;
    }
    
    public int getId() {
        return id;
    }
    
    /**
     * Scans all constants linearly; an id outside 0 to 7, such as 8, throws
     * IllegalArgumentException instead of returning null.
     */
    public static ProcessState fromId(int id) {
        for(ProcessState state : values()) {
            if(state.id == id) {
                return state;
            }
        }
        
        throw new IllegalArgumentException("Process state for id " + id + " is not defined!");
    }
}
