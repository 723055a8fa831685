/*
 * Records an operating system name, version, architecture and whether the VM is 64-bit. getOS
 * classifies the OS name into one of four OS values by case-insensitive substring checks.
 * getCurrentPlatformInformation fills an instance from the running JVM's system properties, and
 * getPlatformVisualizationString formats the values as one line for display.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.util.compatible.JvmInfo;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * The platform on which a agent is running.<br>
 * <br>
 */
@SerializedBy(
		{"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory"})
public class PlatformInformation
{

	public static enum OS
	{
		unkown, windows, unix, macosx
	};

	String osName;
	String version;
	String architecture;
	boolean is64BitVm;

	public PlatformInformation(String osName, String version, String architecture, boolean is64BitVm)
	{
		super();
		this.osName = osName;
		this.version = version;
		this.architecture = architecture;
		this.is64BitVm = is64BitVm;
	}

	public OS getOS()
	{
		// Checks run in this order and the first hit wins; for example "Windows Server" contains
		// "win" and gives windows, and "Linux" matches none of the first two and gives unix. A
		// null OS name throws here.
		if(isWindows()) return OS.windows;
		if(isMac()) return OS.macosx;
		if(isUnix()) return OS.unix;
		return OS.unkown;
	}

	/**
	 * @return the OS name
	 */
	public String getOSName()
	{
		return this.osName;
	}

	/**
	 * @return the version
	 */
	public String getVersion()
	{
		return this.version;
	}

	/**
	 * @return the architecture
	 */
	public String getArchitecture()
	{
		return this.architecture;
	}

	public boolean is64BitVM()
	{
		return is64BitVm;
	}

	/**
	 * Returns a string that gives some visualization of the platform
	 */
	public String getPlatformVisualizationString()
	{
		// The result has the form name, space, version, comma and space, architecture, and "
		// 64bit" only when the VM flag is set; null fields appear as the text "null".
		return getOSName() + " " + getVersion() + ", " + getArchitecture() + (is64BitVM() ? " 64bit" : "");
	}

	public static PlatformInformation getCurrentPlatformInformation()
	{
		// Reads this JVM's own os.name, os.version and os.arch properties, so the result describes
		// the process running this code.
		return new PlatformInformation(System.getProperty("os.name"), System.getProperty("os.version"), System.getProperty("os.arch"), JvmInfo.is64BitVM());
	}

	public boolean isWindows()
	{
		return getOSName().toLowerCase().indexOf("win") >= 0;
	}

	public boolean isMac()
	{
		return getOSName().toLowerCase().indexOf("mac") >= 0;
	}

	// Reached only through getOS after the Windows and Mac checks; it also covers AIX, HP-UX and
	// Solaris names.
	private boolean isUnix()
	{
		// Unix and Linux are treated as the same OS
		return ((getOSName().toLowerCase().indexOf("unix") >= 0) || (getOSName().toLowerCase().indexOf("linux") >= 0) || (getOSName().toLowerCase().indexOf("aix")) >= 0 || (getOSName().toLowerCase().indexOf("hp-ux")) >= 0 || (getOSName().toLowerCase().indexOf("solaris") >= 0));
	}
}
