/*
 * Encodes a possibly null SessionReference whose body depends on its SessionType. A common header
 * holds a null marker, the type ordinal, the unique id and a runtime flags byte. Live and server
 * references then add configuration lists, technology types, modification data and data start
 * time; stored references add recording type, start time, optional metadata and alias; untyped
 * references add nothing. Several fields exist only from a given release onward, and serialize and
 * deserialize test the same thresholds against currentVersion, so both sides must use the same
 * Version.
 */
package com.dynatrace.diagnostics.core.serialization.serializer;

import com.dynatrace.diagnostics.core.serialization.abstracts.CommonEmitterInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.CommonResolverInterface;
import com.dynatrace.diagnostics.core.serialization.abstracts.DefaultSerializer;
import com.dynatrace.diagnostics.sdk.sessions.BlockingSessionMetaDataReceiver;
import com.dynatrace.diagnostics.sdk.sessions.LiveSessionReference;
import com.dynatrace.diagnostics.sdk.sessions.ServerSessionReference;
import com.dynatrace.diagnostics.sdk.sessions.SessionReference;
import com.dynatrace.diagnostics.sdk.sessions.SessionType;
import com.dynatrace.diagnostics.sdk.sessions.StoredSessionMetaData;
import com.dynatrace.diagnostics.sdk.sessions.StoredSessionReference;
import com.dynatrace.diagnostics.sdk.sessions.UntypedSessionReference;
import com.dynatrace.diagnostics.util.interfaces.DataInputInterface;
import com.dynatrace.diagnostics.util.interfaces.DataOutputInterface;
import com.dynatrace.diagnostics.util.modern.Version;

import java.io.IOException;
import java.util.List;

public class SessionReferenceSerializer30<EmitterType extends CommonEmitterInterface, ResolverType extends CommonResolverInterface> extends DefaultSerializer<SessionReference, EmitterType, ResolverType>{

	public SessionReferenceSerializer30(Version currentVersion) {
		super(currentVersion);
	}

	@Override
	public SessionReference deserialize(DataInputInterface in, ResolverType context) throws IOException{
		debug(in);
		// True marks a null reference; the writer sends true and nothing else in that case.
		final boolean isNull = in.readBoolean();
		if(isNull){
			debug(in);
			return null;
		}
		final SessionType type = SessionType.fromOrd(in.readByte());
		String uniqueSessionId = context.resolveString(in);
		// Runtime flags are read here, before the type-specific body, because the writer puts them
		// in the header. They are applied to the result only after the switch has built it.
		final byte runtimeFlags = in.readByte();
		
		SessionReference result = null;
		switch (type) {
		case live:
		case server:{
			LiveSessionReference liveRef = null;
			// For live, the id becomes the session id. For server, liveRef is still null at the
			// inner check, so a ServerSessionReference is built and the id is stored as its system
			// id instead.
			if(type == SessionType.live){
				liveRef = new LiveSessionReference(uniqueSessionId);
			}
			if(type == SessionType.server){
				if(liveRef == null){
					liveRef = new ServerSessionReference();
					((ServerSessionReference)liveRef).setSystemId(uniqueSessionId);
				}
			}
			result = liveRef;
			// Each gated block below reads only when the version is at least that release,
			// matching the identical gates in serialize.
			if(currentVersion.isVersionGreaterOrEqual(Version.version_3_1_0_release)){
				liveRef.setActiveConfiguration(context.resolveString(in));
				// The writer sends -1 for a null list; a negative count makes the loop run zero
				// times, so nothing is added.
				final int nAvailableConfigurations = in.readInt();
				for(int i=0; i<nAvailableConfigurations; ++i){
					liveRef.addAvailableConfiguration(context.resolveString(in));
				}
			}
			if(currentVersion.isVersionGreaterOrEqual(Version.version_3_5_0_release)){
				final int nBrowserConfigurations = in.readInt();
				for(int i=0; i<nBrowserConfigurations; ++i){
					liveRef.addBrowserLaunchConfiguration(context.resolveString(in));
				}				
			}
			if(currentVersion.isVersionGreaterOrEqual(Version.version_3_5_2_release)){
				final byte technologyTypes = in.readByte();
				liveRef.setTechnologyTypes(technologyTypes);
			}
			// These three fields have no version gate and close the live or server body in every
			// version.
			liveRef.setLatestModificationTime(in.readLong());
			liveRef.setLastModifiedBy(context.resolveString(in));
			liveRef.setDataStartTime(in.readLong());
			break;		
		}
		case stored:{
			StoredSessionReference storedRef = new StoredSessionReference(uniqueSessionId);
			result = storedRef;
			storedRef.setRecordingType(in.readShort());
			storedRef.setStartTime(in.readLong());
			// When the stream holds no metadata, the reference is passed to
			// BlockingSessionMetaDataReceiver.resolveMetaData instead of being filled from the
			// stream.
			final boolean hasMetaData = in.readBoolean();
			if(hasMetaData){
				storedRef.setSessionMetaData((StoredSessionMetaData) context.resolveSessionMetaData(in));
			}
			else{
				BlockingSessionMetaDataReceiver.resolveMetaData(storedRef);
			}
			if(currentVersion.isVersionGreaterOrEqual(Version.version_3_0_1_release)){
				storedRef.setAlias(context.resolveString(in));
			}
			break;		
		}
		case untyped:{
			result = new UntypedSessionReference(uniqueSessionId);
			break;		
		}
		// A type without a branch here has no known layout, so reading stops with an exception
		// instead of misreading later fields.
		default:{
			throw new IllegalArgumentException();
		}		
		}
		result.setRuntimeFlags(runtimeFlags);
		debug(in);
		return result;
	}

	@Override
	public void serialize(SessionReference data, DataOutputInterface out, EmitterType context) throws IOException{
		debug(out);
		if(data == null){
			out.writeBoolean(true);
			debug(out);
			return;
		}
		final boolean isNull = false;
		out.writeBoolean(isNull);
		final SessionType type = data.getType();
		out.writeByte((byte)type.ordinal());
		context.emitString(out, data.getUniqueSessionId());
		out.writeByte(data.getRuntimeFlags());
		switch (type) {
			case live:
			case server:{
				// Live and server references are both handled as LiveSessionReference, as on the
				// reading side, where a ServerSessionReference is held in a LiveSessionReference
				// variable.
				final LiveSessionReference liveRef = (LiveSessionReference) data;
				if(currentVersion.isVersionGreaterOrEqual(Version.version_3_1_0_release)){
					context.emitString(out, liveRef.getActiveConfiguration());
					final List<String> availavleConfigurations = liveRef.getAvailavleConfigurations();
					if(availavleConfigurations == null){
						// -1 stands for a null list; the reader treats it like 0 and adds no
						// entries.
						out.writeInt(-1);
					}
					else{
						out.writeInt(availavleConfigurations.size());
						for(String configName: availavleConfigurations){
							context.emitString(out, configName);
						}
					}
				}
				
				if(currentVersion.isVersionGreaterOrEqual(Version.version_3_5_0_release)){
					final List<String> browserConfigs = liveRef.getBrowserLaunchConfigurations();
					if(browserConfigs == null){
						out.writeInt(-1);
					}
					else{
						out.writeInt(browserConfigs.size());
						for(String configName: browserConfigs){
							context.emitString(out, configName);
						}
					}
				}			
				if(currentVersion.isVersionGreaterOrEqual(Version.version_3_5_2_release)){
					out.writeByte(liveRef.getTechnologyTypes());
				}
				out.writeLong(liveRef.getLatestModificatonTime());
				
				context.emitString(out, liveRef.getLastModifiedBy());
				out.writeLong(liveRef.getDataStartTime());
				break;		
			}
			case stored:{
				final StoredSessionReference storedRef = (StoredSessionReference) data;
				out.writeShort(storedRef.getRecordingType());
				out.writeLong(storedRef.getStartTime());
				
				// Metadata is obtained by passing a receiver to the reference rather than through
				// a getter. A null result writes false and omits the metadata, which the reader
				// answers by calling resolveMetaData.
				final BlockingSessionMetaDataReceiver receiver = BlockingSessionMetaDataReceiver.getReceiverForSerialization();
				storedRef.receiveSessionMetaData(receiver);
				final StoredSessionMetaData sessionMetaData = receiver.getReceivedSessionMetaData();
				out.writeBoolean(sessionMetaData != null);
				if(sessionMetaData != null) {
					context.emitSessionMetaData(out, sessionMetaData);
				}

				if(currentVersion.isVersionGreaterOrEqual(Version.version_3_0_1_release)){
					context.emitString(out, storedRef.getAlias());
				}
				break;		
			}
			// Untyped references carry only the header fields written above.
			case untyped:{
				break;		
			}
			default:{
				break;
			}
		}
		debug(out);
	}

	@Override
	public DefaultSerializer<SessionReference, EmitterType, ResolverType> newInstance(Version version) {
		return new SessionReferenceSerializer30<EmitterType, ResolverType>(version);
	}

}
