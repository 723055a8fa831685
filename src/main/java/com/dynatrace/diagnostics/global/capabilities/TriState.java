/*
 * Three states a capability can be forced into, each with a text identifier and a byte code kept
 * in CapabilitiesConfig's state array; parsing from either form never throws and falls back to
 * AUTOMATIC with a logged warning.
 */
package com.dynatrace.diagnostics.global.capabilities;

import com.dynatrace.diagnostics.util.modern.logging.LoggerFactory;

import java.util.logging.Logger;

public enum TriState
{
  FORCE_OFF("off"),
  FORCE_ON("on"),
  AUTOMATIC("auto");

  /**
   * These codes are stored per index in CapabilitiesConfig and written to mementos, so changing
   * them changes stored data.
   */
  private static final byte OFF_BYTE = 0;
  private static final byte ON_BYTE = 1;
  private static final byte AUTOMATIC_BYTE = 2;
  private final String identifier;
  private static final Logger LOGGER = LoggerFactory.make();

  private TriState(String identifier)
  {
    this.identifier = identifier;
  }

  public static TriState fromString(String state) {
    if (state != null) {
      // Digits must match exactly while words match case-insensitively, e.g. "ON" gives FORCE_ON.
      if ((state.equals(String.valueOf(1))) || (state.equalsIgnoreCase(FORCE_ON.identifier))) {
        return FORCE_ON;
      }
      if ((state.equals(String.valueOf(0))) || (state.equalsIgnoreCase(FORCE_OFF.identifier)) || (state.equalsIgnoreCase(String.valueOf(Boolean.FALSE)))) {
        return FORCE_OFF;
      }
      // "true" maps to AUTOMATIC, not FORCE_ON, matching the deprecated BitSet conversion where a
      // set bit means AUTOMATIC.
      if ((state.equals(String.valueOf(2))) || (state.equalsIgnoreCase(AUTOMATIC.identifier)) || (state.equalsIgnoreCase(String.valueOf(Boolean.TRUE)))) {
        return AUTOMATIC;
      }
    }
    LOGGER.warning("Cannot map TriState from string: " + state);
    return AUTOMATIC;
  }

  public static TriState fromByte(byte b) {
    switch (b) {
      case ON_BYTE:
        return FORCE_ON;
      case AUTOMATIC_BYTE:
        return AUTOMATIC;
      case OFF_BYTE:
        return FORCE_OFF;
    }
    LOGGER.warning("Cannot map TriState from byte: " + b);
    return AUTOMATIC;
  }

  public byte toByte() {
    switch (this) {
      case FORCE_ON:
        return ON_BYTE;
      case AUTOMATIC:
        return AUTOMATIC_BYTE;
      case FORCE_OFF:
        return OFF_BYTE;
    }
    return AUTOMATIC_BYTE;
  }

  public String getIdentifier() {
    return this.identifier;
  }
}
