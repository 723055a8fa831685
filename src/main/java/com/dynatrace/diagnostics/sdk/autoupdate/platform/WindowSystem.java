package com.dynatrace.diagnostics.sdk.autoupdate.platform;

public enum WindowSystem {

  UNKNOWN("unknown"), WIN32("win32"), GTK("gtk"), COCOA("cocoa");

  private String id;

  private WindowSystem(String id)
  {
    this.id = id;
  }

  /**
   * Returns the id.
   * @return the id.
   */
  public String getId()
  {
    return this.id;
  }

  /**
   * Unlike the other fromId methods, matching here is case sensitive.
   */
  public static WindowSystem fromId(String id) {
    for (WindowSystem ws : WindowSystem.values()) {
      if (ws.id.equals(id)) {
        return ws;
      }
    }
    return WindowSystem.UNKNOWN;
  }

  /** Picks up the window system this JVM runs in.
   * @return the window system or {@link WindowSystem#UNKNOWN} if the running system could not be identified.
   */
  public static WindowSystem pickUp() {
    String actualWS = org.eclipse.core.runtime.Platform.getWS();
    if ("win32".equals(actualWS)) {
      return WindowSystem.WIN32;
    } else if ("gtk".equals(actualWS)) {
      return WindowSystem.GTK;
    } else if ("cocoa".equals(actualWS)) {
      return WindowSystem.COCOA;
    }
    return WindowSystem.UNKNOWN;
  }

}
