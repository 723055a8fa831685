package com.dynatrace.diagnostics.sdk.autoupdate.platform;

public enum OperatingSystem {

  /**
   * UNKNOWN has no web start code, so getCodeForWebstart returns null for it.
   */
  UNKNOWN("unknown", null, Messages.OperatingSystem_UNKNOWN),
  WINDOWS("windows", "Windows", "Windows"),
  LINUX("linux", "Linux", "Linux"),
  MACOSX("macosx", "Mac OS X", "Mac OS X");

  private String id = null;
  private String webstartCode = null;
  private String displayName = null;

  private OperatingSystem(String id, String webstartCode, String displayName)
  {
    this.id = id;
    this.webstartCode = webstartCode;
    this.displayName = displayName;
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
   * Matching ignores case, and a null or unmatched id gives UNKNOWN.
   */
  public static OperatingSystem fromId(String id)
  {
    for (OperatingSystem os: OperatingSystem.values()) {
      if (os.id.equalsIgnoreCase(id)) {
        return os;
      }
    }

    return OperatingSystem.UNKNOWN;
  }

  /**
   * Gets the code for this operating system used in the startup and configuration files of java web start applications.
   * @return code used in the configuration files or {@code null} if the code is not available
   */
  public String getCodeForWebstart()
  {
    return this.webstartCode;
  }

  /**
   * Returns the displayName.
   * @return the displayName.
   */
  public String getDisplayName() {
    return this.displayName;
  }
  
  /**
   * MACOSX has no default here and yields UNKNOWN, although COCOA exists.
   */
  public WindowSystem getDefaultWindowSystem()
  {
    switch (this) {
      case WINDOWS:
        return WindowSystem.WIN32;

      case LINUX:
        return WindowSystem.GTK;

      /*
       * do not fall through but return windowsystem.unknown
       */
      default:
        break;
    }

    return WindowSystem.UNKNOWN;
  }

  public Architecture getDefaultArchitecture()
  {
    switch (this) {
      case WINDOWS:
      case LINUX:
        return Architecture.X86;

      /*
       * do not fall through but return arch.unknown
       */
      default:
        break;
    }

    return Architecture.UNKNOWN;
  }
  
  /** Picks up the operating system this JVM runs in.
  * @return the operating system or {@link OperatingSystem#UNKNOWN} if the running system could not be identified.
  */
  public static OperatingSystem pickUp()
  {
    String actualOs = org.eclipse.core.runtime.Platform.getOS();
    return convertEclipsePlatformOs(actualOs);
  }

  /**
   * Maps Eclipse OS constants to this enum. Matching is exact and case sensitive, unlike fromId.
   */
  public static OperatingSystem convertEclipsePlatformOs(String eclipseOs)
  {
    if ((eclipseOs == null) || eclipseOs.isEmpty()) {
      return UNKNOWN;
    }

    if ("win32".equals(eclipseOs)) {
      return WINDOWS;
    } else if ("linux".equals(eclipseOs)) {
      return LINUX;
    } else if ("macosx".equals(eclipseOs)) {
      return MACOSX;
    }

    return UNKNOWN;
  }

}
