package com.dynatrace.diagnostics.sdk.sessions;

import com.dynatrace.diagnostics.sdk.core.Identifiable;

import java.io.File;
import java.util.Collections;
import java.util.Set;

public abstract class PathBasedSessionInfo extends StoredSessionMetaData implements Identifiable, Cloneable {

	private int sessionMajorVersion;
	private int sessionMinorVersion;

	/**
	 * -1 marks a time that has not been set.
	 */
	private long dataStartTime = -1L;
	private long dataEndTime = -1L;

	// every session is assumed to contain confidential strings by default
	private boolean containsConfidentialStrings = true;
	private Set<ConfidentialStringType> confidentialStringToObfuscate;

	/**
	 * This is read from a system property once per instance and defaults to true; any value other
	 * than "true", ignoring case, turns it off.
	 */
	private boolean fileReferenceCompression = Boolean.parseBoolean(System.getProperty("com.dynatrace.diagnostics.filestore.useFileReferenceCompression", "true")); //$NON-NLS-1$

	public PathBasedSessionInfo() {
		super();
	}

	public PathBasedSessionInfo(SessionMetaDataInterface.StoredSessionType type, File location, String session, String systemProfile) {
		super(type, location, session, systemProfile);
	}

	public int getSessionMajorVersion() {
		return sessionMajorVersion;
	}

	public void setSessionMajorVersion(final int sessionMajorVersion) {
		this.sessionMajorVersion = sessionMajorVersion;
	}

	public int getSessionMinorVersion() {
		return sessionMinorVersion;
	}

	public void setSessionMinorVersion(final int sessionMinorVersion) {
		this.sessionMinorVersion = sessionMinorVersion;
	}

	@Override
	public long getDataStartTime() {
		return dataStartTime;
	}

	public void setDataStartTime(final long dataStartTime) {
		this.dataStartTime = dataStartTime;
	}

	@Override
	public long getDataEndTime() {
		return dataEndTime;
	}

	public void setDataEndTime(final long dataEndTime) {
		this.dataEndTime = dataEndTime;
	}

	public void setFileReferenceCompression(final boolean fileReferenceCompression) {
		this.fileReferenceCompression = fileReferenceCompression;
	}
	
	public boolean getFileReferenceCompression() {
		return fileReferenceCompression;
	}

	/**
	 * @return true if this session contains confidential strings.
	 */
	public boolean containsConfidentialStrings() {
		return containsConfidentialStrings;
	}

	public void setContainsConfidentialStrings(boolean containsConfidentialStrings) {
		this.containsConfidentialStrings = containsConfidentialStrings;
	}

	/**
	 * Specifies if a string 'type' is configured to be obfuscated in this session.
	 *
	 * @param type
	 * 			the string type to check
	 * @return true if the 'type' is to be obfuscated in this session.
	 *         Always false if containsConfidentialStrings returns true.
	 */
	public boolean isConfidentialStringToObfuscate(final ConfidentialStringType type) {
		// With containsConfidentialStrings at its default of true, this always returns false.
		if (confidentialStringToObfuscate == null) {
			// without a specific set, every type is obfuscated unless the session contains confidential strings
			return !containsConfidentialStrings;
		} else {
			// with a specific set, only the listed types are obfuscated
			return confidentialStringToObfuscate.contains(type) && !containsConfidentialStrings;
		}
	}

	public void setConfidentialStringToObfuscate(final Set<ConfidentialStringType> confidentialStringToObfuscate) {
		this.confidentialStringToObfuscate = confidentialStringToObfuscate;
	}

	/**
	 * @return an unmodifiable set of the string types which require obfuscation,
	 *         empty if none was set
	 */
	public Set<ConfidentialStringType> getConfidentialStringToObfuscate() {
		if (confidentialStringToObfuscate == null)
			return Collections.emptySet();
		return Collections.unmodifiableSet(confidentialStringToObfuscate);
	}

}
