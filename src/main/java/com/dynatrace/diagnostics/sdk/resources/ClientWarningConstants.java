/*
 * Holds fixed, user-facing warning texts and dialog titles as public string constants, grouped by
 * the action they warn about: thread dumps, memory dumps, hot sensor placement and requests for
 * accessed objects.
 */
package com.dynatrace.diagnostics.sdk.resources;

public class ClientWarningConstants {

	/**
	 * Most warnings below end with this same question, but they spell it out in their own literal
	 * text, so changing this constant leaves them unchanged.
	 */
	public static final String WANT_PROCEED = "Do you really want to proceed?";

	// MESSAGE TITLES
	public static final String WARN_THREADDUMP_TITLE = "Thread Dump";
	/**
	 * Titles are separate from message bodies, so a dialog takes one title constant and one
	 * message constant; the unsupported-JVM dump message has its own title further down.
	 */
	public static final String WARN_MEMDUMP_TITLE = "Memory Dump";
	
	// THREADDUMP WARNINGS
	public static final String WARN_THREADDUMP_JROCKIT_27_2_3 = "Getting thread information on this VM may freeze the system. Do you really want to proceed?";
	/**
	 * Each warning is tied to a particular VM vendor and version range, so the caller must pick it
	 * by the detected VM before showing it.
	 */
	public static final String WARN_THREADDUMP_JROCKIT_14 = "Getting thread information in critical states may cause crashes of your Vendors VM. Do you really want to proceed?";
	public static final String WARN_THREADDUMP_IBM_142 = "Getting monitor informations on IBM JVM 1.4.2 SR6 - SR11 will result in a crash of the SUD. Please check the version of your VM before performing a thread dump. Do you really want to proceed?";
	
	// MEMDUMP WARNINGS
	public static final String WARN_MEMDUMP_JROCKIT_LT_27 = "Generating memory dumps from BEA JRockit JVM version lower 27.4 may result in a crash or stalls the System under Diagnosis. Do you really want to proceed?";
	public static final String WARN_ALL_DUMP_SUN = "The VM arguments specified imply the use of the parallel garbage collector. The profiling interface isn't supported with this garbage collector, and performing a dump may result in a VM crash. Do you really want to proceed?";
	public static final String WARN_MEMDUMP_IBM142 = "Memory Dumps with -Xdisableexplicitgc, -Xnocompactexplicitgc or -Xgcthreads5 options on IBM VMs 1.4.2 may result in a VM crash. Do you really want to proceed?";
	public static final String WARN_MEMDUMP_IBM142_64 = "Memory Dumps for 64 bit IBM JVM 1.4.2 with SR < 11 on linux machines are known to not work due to a bug in the VM. Do you really want to proceed?";
	public static final String WARN_MEMDUMP_IBM142_NO_SERVICERELEASE = "The used VM does not provide a service release. There can be issues with IBM 1.4.2 VMs that do not specify a service release, ranging from slow dumps to application crashes. Do you really want to proceed?";
	public static final String WARN_MEMDUMP_IBM142_AIX_SR8 = "Creating the first Memory dump on this JVM version may cause problems during the dump process. Do you really want to proceed?";
	public static final String WARN_MEMDUMP_IBM15 = "Memory dumps on IBM 5.0 JVMs are known to be incomplete due to JVM problems. The memory dump will be analyzable but not all objects and references will be included (depending on the JVM revision). Do you really want to proceed?";
	public static final String WARN_MEMDUMP_HP14 = "Generating extended memory dumps on HP JVMs 1.4.2 will very likely result in a crash of the application. Do you really want to proceed?";
	public static final String WARN_DUMP_LT_142_TITLE = "Dump on unsupported JVM";
	/**
	 * Unlike the other dump warnings, this one does not ask to proceed and ends with a trailing
	 * space.
	 */
	public static final String WARN_DUMP_LT_142 = "JVM's < 1.4.2 are not supported. A Dump on such a JVM would lead to a JVM crash. ";
	
	// HOTSENSORPLACEMENT
	public static final String WARN_HOTSENSORPLACEMENT_NO_AGENTS = "No agents found to update.";
	public static final String WARN_HOTSENSORPLACEMENT_CONFIRMTITLE = "Confirm Hot Sensor Placement";
	/**
	 * The doubled single quotes and {0} follow java.text.MessageFormat pattern syntax, so after
	 * formatting the agent name fills {0} in single quotes; shown unformatted, the raw markers
	 * appear.
	 */
	public static final String WARN_HOTSENSORPLACEMENT_SPURIOUS_CRASHES = "Performing Hot Sensor Placement on the agent ''{0}'' can lead to spurious crashes. Are you sure to perform a Hot Sensor Placement for this agent?";
	
	//AccessedObjects Request
	public static final String WARN_REQUESTING_OBJECTS = "entries can require a lot of time.";
	/**
	 * These texts start in lower case and are not full sentences, so they read as parts of a
	 * longer message rather than on their own.
	 */
	public static final String WARN_OBJECT_REQUEST_ONLY_SHOW_TOP = "only show top";
	public static final String WARN_OBJECT_REQUEST_COLLECTIONS_OR_MAPS = "collections/maps";
	public static final String WARN_OBJECT_REQUEST_ONLY_SHOW_FIRST  = "only show first";
	public static final String WARN_OBJECT_REQUEST_OBJECTS = "objects";
	
	//DialogTitles
	public static final String WARN_OBJECT_REQUEST_DLG_TITLE = "Warning";
	
}
