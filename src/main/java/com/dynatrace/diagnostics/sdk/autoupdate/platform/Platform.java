package com.dynatrace.diagnostics.sdk.autoupdate.platform;

import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.text.ParseException;

@SerializedBy("com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory")
public class Platform {
	
	/** character sequence to separate individual platform descriptor elements */
	protected static final String SEPARATOR_REGEX = "\\.";
	/** character sequence to separate individual platform descriptor elements */
	protected static final String SEPARATOR = ".";

	/** operating system */
	protected OperatingSystem operatingSystem;
	/** window system */
	protected WindowSystem windowSystem;
	/** system architecture */
	protected Architecture architecture;

	/**
	 * Null components mean the common platform that applies to all systems; see isCommonPlatform.
	 */
	public Platform(OperatingSystem operatingSystem, WindowSystem windowSys, Architecture architecture) {
		this.operatingSystem = operatingSystem;
		this.windowSystem = windowSys;
		this.architecture = architecture;
	}

	public Platform() {
		this.operatingSystem = OperatingSystem.UNKNOWN;
		this.windowSystem = WindowSystem.UNKNOWN;
		this.architecture = Architecture.UNKNOWN;
	}

	/**
	 * Parses "os.ws.arch", for example "windows.win32.x86", or the literal "common", which leaves
	 * all fields null. Anything else throws ParseException.
	 */
	public Platform(String demodulatedString) throws ParseException
	{
		// set defaults
		this(null, null, null);
		
		if (demodulatedString == null)
		{
			throw new ParseException(TextUtils.merge("No platform modulation string provided"), 0);
		}
		
		// if no modulation char is contained in the string then
		if (!demodulatedString.contains(SEPARATOR))
		{
			// check if the passed string is the commonplatformid then
			if (demodulatedString.equals(Platform.getCommonPlatformId()))
			{
				// nothing to be done here. end processing as defaults are set
				return;
			}
			
			// else parsing/demodulation failed
			throw new ParseException(TextUtils.merge("Cannot interpret platform modulation string ''{0}''",
					demodulatedString), 0);
		}
		
		// try to demodulate the given platform string
		String[] demodulationElements = demodulatedString.split(SEPARATOR_REGEX);
		// take a look if the number of elements is correct
		if (demodulationElements.length != 3)
		{
			throw new ParseException(TextUtils.merge("Cannot interpret platform base string ''{0}''. Expected format is OPERATINGSYSTEM.WINDOWSYSTEM.ARCHITECTURE.",
					demodulatedString), 0);
		}
		
		// All three parts are resolved before any is checked, so the error names the first unknown
		// part in os, ws, arch order.
		this.operatingSystem = OperatingSystem.fromId(demodulationElements[0]);
		this.windowSystem = WindowSystem.fromId(demodulationElements[1]);
		this.architecture = Architecture.fromId(demodulationElements[2]);

		if (this.operatingSystem == OperatingSystem.UNKNOWN)
		{
			// The error offset is 0 because the operating system part starts the string.
			throw new ParseException(TextUtils.merge("Cannot interpret operating system ''{0}''", demodulationElements[0]), 0);
		}
		
		if (this.windowSystem == WindowSystem.UNKNOWN)
		{
			// The offset is the first occurrence of the text, which may lie earlier than the part
			// itself when the same text repeats.
			throw new ParseException(TextUtils.merge("Cannot interpret window system ''{0}''", demodulationElements[1]), demodulatedString.indexOf(demodulationElements[1]));
		}
		
		if (this.architecture == Architecture.UNKNOWN)
		{
			throw new ParseException(TextUtils.merge("Cannot interpret system architecture ''{0}''", demodulationElements[2]), demodulatedString.indexOf(demodulationElements[2]));
		}
	}

	/**
	 * Returns the operatingSystem.
	 * @return the operatingSystem.
	 */
	public OperatingSystem getOperatingSystem() {
		return this.operatingSystem;
	}

	/**
	 * Returns the windowSystem.
	 * @return the windowSystem.
	 */
	public WindowSystem getWindowSystem() {
		return this.windowSystem;
	}

	/**
	 * Returns the architecture.
	 * @return the architecture.
	 */
	public Architecture getArchitecture()
	{
		return this.architecture;
	}

	/*(non-Javadoc)
	 * See Object#hashCode().
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((architecture == null) ? 0 : architecture.hashCode());
		result = prime * result + ((operatingSystem == null) ? 0 : operatingSystem.hashCode());
		result = prime * result + ((windowSystem == null) ? 0 : windowSystem.hashCode());
		return result;
	}

	/*(non-Javadoc)
	 * See Object#equals(Object).
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (this.getClass() != obj.getClass()) {
			return false;
		}
		Platform other = (Platform) obj;
		if (this.architecture == null) {
			if (other.architecture != null) {
				return false;
			}
		} else if (!this.architecture.equals(other.architecture)) {
			return false;
		}
		if (this.operatingSystem == null) {
			if (other.operatingSystem != null) {
				return false;
			}
		} else if (!this.operatingSystem.equals(other.operatingSystem)) {
			return false;
		}
		if (this.windowSystem == null) {
			if (other.windowSystem != null) {
				return false;
			}
		} else if (!this.windowSystem.equals(other.windowSystem)) {
			return false;
		}
		return true;
	}

	/**
	 * Reverse of the parsing constructor. A platform with only some fields null throws
	 * NullPointerException here.
	 */
	public String demodulate() {
		// check for common platform id first
		if ((this.getOperatingSystem() == null) && (this.getWindowSystem() == null) && (this.getArchitecture() == null))
		{
			return getCommonPlatformId();
		}
		
		// else demodulate the given platform
		StringBuilder result = new StringBuilder();

		// append the operating system
		result.append(this.getOperatingSystem().getId());
		
		// append a platform element separator
		result.append(SEPARATOR);

		// append the window system
		result.append(this.getWindowSystem().getId());
		
		// append a platform element separator
		result.append(SEPARATOR);

		// append the architecture
		result.append(this.getArchitecture().getId());

		return result.toString();
	}

	public static Platform getCommonPlatform()
	{
		// create a new platform object without any platform element which means that is a common platform
		return new Platform(null, null, null);
	}
	
	public boolean isCommonPlatform()
	{
		return ((this.operatingSystem == null) && (this.windowSystem) == null && (this.architecture == null));
	}
	
	public static String getCommonPlatformId()
	{
		return "common";
	}

	/*(non-Javadoc)
	 * See Object#toString().
	 */
	@Override
	public String toString()
	{
		return demodulate();
	}
}
