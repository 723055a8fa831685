package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.sdk.agent.shared.CommonFormatter;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.sessions.StoredSessionReference;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.io.Serializable;

/**
 * This is the id of a path for a single agent. Agent id and tag id define this
 * uniquely.<br>
 * <br>
 * The pathidentifier might not be known, when the path is in the list but disposed before it was stored.<br>
 * <br>
 * Note: The file position is available only if an agent has already written the path to a file
 */
@SerializedBy(
		{"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory"})
public class PathIdentifier implements Serializable, Comparable<PathIdentifier>
{
	private static final long serialVersionUID = 1L;
	
	public static final String MEMENTO_TYPE_ID = "pathidentifier";

	private static final String agentIdKey = "agentid";
	private static final String tagIdKey = "tagid";
	private static final String filePathIdKey = "filepathid";
	private static final String sessionReferenceKey = "sessionreference";

	/**
	 * This is to signal that the path was disposed before it was put into a file
	 */
	private static final int disposedFilePathId = -7;

	/**
	 * the agent id part of the pathidentifer, only used with tagid
	 */
	private int agentId = -1;

	/**
	 * the tag id part of the pathidentifier, only used with agentid
	 */
	private int tagId = -1;

	/**
	 * Points to the session where the path is stored.<br>
	 * This field is null if there is no associated session in which it is stored.<br>
	 * <br>
	 * Set to null if the path was disposed earlier
	 */
	private String sessionId = null;
	
	/** 
	 * The position of the path within the session
	 */
	private int filePathId = -1;

	public PathIdentifier()
	{
	}

	/**
	 * 
	 * @param agentId
	 * @param tagId
	 */
	public PathIdentifier(int agentId, int tagId)
	{
		// Leaves the path with no session and a file position of -1, so isStorageLocationKnown()
		// is false and isPathDisposedBeforeStorage() is false too.
		this(agentId,tagId,null,-1);
	}

	/**
	 * 
	 * @param agentId
	 * @param tagId
	 * @param s the session where the path is stored
	 * @param filePathId the position of the path within the session. Greater 0.<br>A negative value says it was disposed
	 */
	public PathIdentifier(int agentId, int tagId, String s, int filePathId)
	{
		this.agentId = agentId;
		this.tagId = tagId;
		// Both storage fields go through setStorageLocation so the constructors and later updates
		// keep the same rule: only a position above 0 counts as a known location.
		setStorageLocation(s,filePathId);
	}
	
	/**
	 * Copy Constructor
	 * @param pathIdentifier
	 */
	public PathIdentifier(PathIdentifier pathIdentifier)
	{
		this.agentId = pathIdentifier.agentId;
		this.tagId = pathIdentifier.tagId;
		this.filePathId = pathIdentifier.filePathId;
		this.sessionId = pathIdentifier.sessionId;
	}

	public void setIdentifier(int _agentId, int _tagId)
	{
		agentId = _agentId;
		tagId = _tagId;
	}

	public int getAgentId()
	{
		return agentId;
	}

	public void setAgentId(int _agentId)
	{
		agentId = _agentId;
	}

	public int getTagId()
	{
		return tagId;
	}

	public void setTagId(int _tagId)
	{
		tagId = _tagId;
	}
	
	/**
	 * Might not be the current session id.<br>
	 * But will always be working against this.
	 */
	public String getSessionId()
	{
		return sessionId;
	}
	
	/**
	 * The position of the path within the session
	 */
	public int getFilePathId()
	{
		return filePathId;
	}
	
	public final boolean isStorageLocationKnown()
	{
		// Zero and every negative value, including the default -1 and the disposed marker -7, mean
		// the position is not known.
		return filePathId > 0;
	}

	/**
	 * Returns true if the path was disposed before it was stored.
	 */
	public boolean isPathDisposedBeforeStorage()
	{
		// Both conditions must hold; a restored or set state with -7 but a non-null session is not
		// treated as disposed.
		return (filePathId == disposedFilePathId) && (sessionId == null);
	}

	public void setPathDisposedBeforeStorage()
	{
		// Clears the session first so the pair matches what isPathDisposedBeforeStorage() checks.
		this.sessionId = null;
		this.filePathId = disposedFilePathId;
	}

	/**
	 * Adds the information on the path location<br>
	 * <br>
	 * Note: Just setting the session reference not implicit pointers into the session file
	 * 
	 * @param sessionId
	 * @param filePathId
	 */
	public final void setStorageLocation(String sessionId, int filePathId)
	{
		this.filePathId = filePathId;
		this.sessionId = sessionId;
	}

	// Uses only agent and tag id, matching equals; two identifiers at different storage locations
	// hash and compare as equal.
	@Override
	public int hashCode()
	{
		// For example agent 3 and tag 2 give 3 ^ 34762 = 34761.
		return agentId ^ (tagId * 17381);
	}

	@Override
	public boolean equals(Object obj)
	{
		if(obj == this) return true;
		if(obj == null) return false;
		if(obj instanceof PathIdentifier)
		{
			PathIdentifier id = (PathIdentifier)obj;
			return (agentId == id.agentId) && (tagId == id.tagId);
		}
		return false;
	}

	// Subtraction can overflow for ids far apart in sign, for example agent Integer.MIN_VALUE
	// against 1, which flips the order.
	@Override
	public int compareTo(PathIdentifier id)
	{
		if(agentId == id.agentId) return tagId - id.tagId;
		return agentId - id.agentId;
	}

	// Keys missing from the memento keep the current field values. A missing session reference
	// never clears an existing session id.
	public void restoreValidatedState(MementoInterface memento)
	{
		if(memento != null)
		{
			agentId = memento.getInteger(agentIdKey, getAgentId());
			tagId = memento.getInteger(tagIdKey, getTagId());
			filePathId = memento.getInteger(filePathIdKey, getFilePathId());
			String sessionRef = memento.getString(sessionReferenceKey, null);
			if(sessionRef != null) sessionId = sessionRef;
		}
	}

	public void saveState(MementoInterface memento)
	{
		if(memento != null)
		{
			memento.putInteger(agentIdKey,getAgentId());
			memento.putInteger(tagIdKey,getTagId());
			memento.putInteger(filePathIdKey,getFilePathId());
			// No key is written for a null session, so restoring from that memento leaves the
			// target's session id as it was.
			if(sessionId != null) memento.putString(sessionReferenceKey,sessionId);
		}
	}

	public String getMementoTypeId()
	{
		return MEMENTO_TYPE_ID;
	}
	
	@Override
	public String toString()
	{
		return "PathIdentifier (AgentId=" + CommonFormatter.getAgentId(agentId) + ", TagId=" + tagId + ", FileSession=" + sessionId + ", FilePosition=" + filePathId + ")";
	}
	
	/**
	 * Creates the reference to the stored session
	 * @return the reference, or null if no session is known
	 */
	public final StoredSessionReference createStoredSessionReference()
	{
		if(sessionId == null) return null;
		return new StoredSessionReference(sessionId);
	}
	
}
