package com.dynatrace.diagnostics.sdk.dashboard.requests;

import com.dynatrace.diagnostics.global.JvmtiError;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * Contains the result of a Hot Sensor Placement for a specific agent.
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class HotSensorPlacementAgentResult {
	
	/**
	 * Shared constant instances for outcomes that carry no class data; every holder sees the same
	 * object, so their collections are the empty immutable ones.
	 */
	public static final HotSensorPlacementAgentResult skipped = new HotSensorPlacementAgentResult(Status.skipped);
	public static final HotSensorPlacementAgentResult skippedDisconnected = new HotSensorPlacementAgentResult(Status.skippedDisconnected);
	public static final HotSensorPlacementAgentResult skippedDotNet = new HotSensorPlacementAgentResult(Status.skippedDotNet);
	public static final HotSensorPlacementAgentResult skippedNotAvailable = new HotSensorPlacementAgentResult(Status.skippedNotAvailable);
	public static final HotSensorPlacementAgentResult skippedIBMJVM = new HotSensorPlacementAgentResult(Status.skippedIBMJVM);
	public static final HotSensorPlacementAgentResult skippedNotSupported = new HotSensorPlacementAgentResult(Status.skippedNotSupported);
	public static final HotSensorPlacementAgentResult permissionDenied = new HotSensorPlacementAgentResult(Status.permissionDenied);
	public static final HotSensorPlacementAgentResult error = new HotSensorPlacementAgentResult(Status.error);
	public static final HotSensorPlacementAgentResult incomplete = new HotSensorPlacementAgentResult(Status.incomplete);
	public static final HotSensorPlacementAgentResult success = new HotSensorPlacementAgentResult(Status.success);
	
	private final Status status;
	/**
	 * Not final, because the JvmtiError constructors set it after delegating to a constructor that
	 * first stores JVMTI_ERROR_NONE.
	 */
	private JvmtiError errorCode;
	
	/**
	 * The collections are stored as given and not copied, so a caller that changes them later
	 * changes this result too.
	 */
	private final Collection<ClassEntry> redefinedClasses;
	private final Collection<ClassEntry> unloadedClasses;
	private final Map<ClassEntry, JvmtiError> errorMap;
	
	private final int previousTransformationCount;
	private final int currentTransformationCount;
	
	/**
	 * The status of the hot sensor placement for an agent.
	 */
	@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
	public enum Status {
		
		/**
		 * Each constant holds a fixed English message, returned by toString, and a localized
		 * display name from Messages.
		 */
		skipped("skipped", Messages.DIALOG_STATUS_HOT_SENSOR_PLACEMENT_SKIPPED), 
		skippedDisconnected("skipped, because agent was not (fully) connected", Messages.DIALOG_STATUS_HOT_SENSOR_PLACEMENT_SKIPPED_DISCONNECTED), 
		skippedDotNet("skipped, hot sensor placement is not supported by .NET", Messages.DIALOG_STATUS_HOT_SENSOR_PLACEMENT_SKIPPED_DOTNET), 
		skippedNotAvailable("skipped, because the agent was started with the profiling interface or doesn't possess the required VM capability", Messages.DIALOG_STATUS_HOT_SENSOR_PLACEMENT_SKIPPED_NOT_AVAILABLE),
		skippedIBMJVM("skipped, because of incompatible IBM JVM", Messages.DIALOG_STATUS_HOT_SENSOR_PLACEMENT_SKIPPED_IBM_JVM),
		incomplete("finished with errors", Messages.DIALOG_STATUS_HOT_SENSOR_PLACEMENT_INCOMPLETE), 
		error("failed", Messages.DIALOG_STATUS_HOT_SENSOR_PLACEMENT_ERROR),
		success("finished successfully", Messages.DIALOG_STATUS_HOT_SENSOR_PLACEMENT_SUCCESS), 
		permissionDenied("permission denied", Messages.DIALOG_STATUS_HOT_SENSOR_PLACEMENT_PERMISSION_DENIED),
		/**
		 * Unlike the other entries, this display name uses a differently named Messages key;
		 * renaming it must keep the Messages field and the bundle in step.
		 */
		skippedNotSupported("skipped, hot sensor placement is not supported for this agent type", Messages.HotSensorPlacementAgentResult_SKIPPED_NOT_SUPPORTED);
		
		private final String message;
		private final String displayName;
		
		private Status(String message, String displayName){ 
			this.message = message;
			this.displayName = displayName;
		}
		
		/**
		 * Gets the name of this status for displaying in the GUI.
		 * @return The name of this status for displaying in the GUI.
		 */
		public String getDisplayName(){
			return displayName;
		}
		
		/**
		 * 
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString(){
			return message;
		}
	}
	
	/**
	 * A class entry for an agent that contains a class and its class loader.
	 */
	@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
	public static class ClassEntry {
		
		/**
		 * Class name and loader id together form the identity used by equals and hashCode, so the
		 * same class under two loaders gives two distinct entries.
		 */
		private final String className;
		private final int classLoaderId;
		
		/**
		 * Creates a new class entry.
		 * @param className the name of the class.
		 * @param classLoaderId the id of the class loader for this class.
		 */
		public ClassEntry(String className, int classLoaderId){
			this.className = className;
			this.classLoaderId = classLoaderId;
		}
		
		/**
		 * Gets the name of the class.
		 * @return the name of the class.
		 */
		public String getClassName(){
			return className;
		}
		
		/**
		 * Gets the id of the class loader for this class.
		 * @return the id of the class loader for this class.
		 */
		public int getClassLoaderId(){
			return classLoaderId;
		}
		
		/**
		 * 
		 * @see java.lang.Object#hashCode()
		 */
		@Override
		public int hashCode() {
			// Matches equals, which uses the same two fields. Example: name hash 10 and loader 2
			// gives 10*31+2 = 312. A null className throws here.
			return className.hashCode() * 31 + classLoaderId;
		}
		
		/**
		 * 
		 * @see java.lang.Object#equals(Object)
		 */
		@Override
		public boolean equals(Object anObject) {
			if (anObject == this)
				return true;
			if (anObject == null)
				return false;
			if (!(anObject instanceof ClassEntry))
				return false;
			ClassEntry entry = (ClassEntry)anObject;
			// The cheap int comparison comes first; the string compare runs only when the loader
			// ids match.
			if (entry.classLoaderId != classLoaderId)
				return false;
			return entry.className.equals(className);
		}
		
		/**
		 * 
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString() {
			// Produces e.g. "com.Foo : 7", with the class name and loader id joined by " : ".
			return className + " " + ": " + classLoaderId;
		}
	}
	
	
	/**
	 * Creates a new result object.
	 * @param status the status of the hot sensor placement for the agent.
	 * @param redefinedClasses the classes that got redefined for this agent
	 * @param unloadedClasses the classes that got unloaded with re-transformation for this agent
	 * @param errorMap the error map that contains all classes and their errors that occurred with transformation
	 * @param previousTransformationCount the previous transformation count
	 * @param currentTransformationCount the current transformation count
	 * @param errorCode the Jvmti error code.
	 */
	public HotSensorPlacementAgentResult(Status status, 
			Collection<ClassEntry> redefinedClasses, 
			Collection<ClassEntry> unloadedClasses, 
			Map<ClassEntry, JvmtiError> errorMap, 
			int previousTransformationCount,
			int currentTransformationCount, 
			JvmtiError errorCode) {
		
		// Delegates first, which sets errorCode to JVMTI_ERROR_NONE, then overwrites it with the
		// given code.
		this(status, redefinedClasses, unloadedClasses, errorMap, previousTransformationCount,
				 currentTransformationCount);
		this.errorCode = errorCode;
	}
	
	/**
	 * Creates a new result object.
	 * @param status the status of the hot sensor placement for the agent.
	 * @param redefinedClasses the classes that got redefined for this agent
	 * @param unloadedClasses the classes that got unloaded with re-transformation for this agent
	 * @param errorMap the error map that contains all classes and their errors that occured with transformation
	 * @param previousTransformationCount the previous transformation count
	 * @param currentTransformationCount the current transformation count
	 */
	public HotSensorPlacementAgentResult(Status status, 
			Collection<ClassEntry> redefinedClasses, 
			Collection<ClassEntry> unloadedClasses, 
			Map<ClassEntry, JvmtiError> errorMap, int previousTransformationCount, int currentTransformationCount){
		this.status = status;
		this.redefinedClasses = redefinedClasses;
		this.unloadedClasses = unloadedClasses;
		this.errorMap = errorMap;
		this.previousTransformationCount = previousTransformationCount;
		this.currentTransformationCount = currentTransformationCount;
		// Defaults to no error, so results built without an explicit code never report a null
		// error code.
		errorCode = JvmtiError.JVMTI_ERROR_NONE;
	}
		
	/**
	 * Creates a new result object.
	 * @param status the status of the hot sensor placement for the agent.
	 */
	protected HotSensorPlacementAgentResult(Status status){
		// Empty immutable collections and zero counts, so the count getters return 0 and never
		// throw on a status-only result.
		this(status, Collections.<ClassEntry>emptySet(), Collections.<ClassEntry>emptySet(), Collections.<ClassEntry, JvmtiError>emptyMap(), 0, 0);
	}
	
	/**
	 * Creates a new result object.
	 * @param jvmtiErrorCode the jvmti error code
	 */
	public HotSensorPlacementAgentResult(JvmtiError jvmtiErrorCode){
		// A raw JVMTI error always maps to Status.error, whatever the code is.
		this(Status.error);
		errorCode = jvmtiErrorCode;
	}
	
	/**
	 * Gets the unloaded classes due to re-transformation.
	 * @return the unloaded classes due to re-transformation.
	 */
	public Collection<ClassEntry> getUnloadedClasses(){
		return unloadedClasses;
	}

	/**
	 * Gets the number of unloaded classes due to re-transformation.
	 * @return the number of unloaded classes due to re-transformation.
	 */
	public int getUnloadedClassesCount(){
		// Throws NullPointerException if the constructor was given a null collection; the same
		// holds for the other count getters.
		return unloadedClasses.size();
	}

	/**
	 * Gets the re-transformed classes.
	 * @return the re-transformed classes.
	 */
	public Collection<ClassEntry> getRedefinedClasses(){
		return redefinedClasses;
	}

	/**
	 * Gets the number of re-transformed classes.
	 * @return the number of re-transformed classes.
	 */
	public int getRedefinedClassesCount(){
		return redefinedClasses.size();
	}

	/**
	 * Gets the error map that contains all classes and their errors that occurred with transformation.
	 * @return the error map that contains all classes and their errors that occurred with transformation.
	 */
	public Map<ClassEntry, JvmtiError> getErrorMap(){
		return errorMap;
	}

	/**
	 * Gets the number of errors that occurred with transformation.
	 * @return the number of errors that occurred with transformation.
	 */
	public int getErrorCount(){
		return errorMap.size();
	}
	
	/**
	 * Gets the count of previous transformations.
	 * @return the count of previous transformations.
	 */
	public int getPreviousTransformationCount(){
		return previousTransformationCount;
	}
	
	/**
	 * Gets the current transformation count.
	 * @return the current transformation count.
	 */
	public int getCurrentTransformationCount(){
		return currentTransformationCount;
	}
	
	/**
	 * Gets the status of the hot sensor placement for the agent.
	 * @return the status of the hot sensor placement for the agent.
	 */
	public Status getStatus(){
		return status;
	}

	/**
	 * @return the errorCode
	 */
	public JvmtiError getErrorCode() {
		return errorCode;
	}
}
