package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.global.capabilities.AbstractCapabilities;
import com.dynatrace.diagnostics.global.capabilities.CapabilitiesConfig;
import com.dynatrace.diagnostics.global.capabilities.DotnetCapabilities;
import com.dynatrace.diagnostics.global.capabilities.JvmpiCapabilities;
import com.dynatrace.diagnostics.global.capabilities.JvmtiCapabilities;
import com.dynatrace.diagnostics.global.capabilities.JvmtiEventNotifications;
import com.dynatrace.diagnostics.global.transactionsampling.TransactionSamplingConfig;
import com.dynatrace.diagnostics.sdk.core.DataObjectInterface;
import com.dynatrace.diagnostics.sdk.memento.GenericMemento;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.ObjectCopyException;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;
import com.dynatrace.diagnostics.sdk.resources.AgentTimer;
import com.dynatrace.diagnostics.util.modern.Version;
import com.dynatrace.diagnostics.util.serializer.ExcludeFromSerializer;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>
 * Agent mapping: identifies a set of agent instances by agent name and host pattern and holds the
 * configuration applied to them (capabilities, log levels, buffer settings, timer mode, debug flags,
 * agent options and transaction sampling).
 * </p>
 */
@SerializedBy({"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
	"com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory",
	"com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"})
public class AgentInstanceConfig implements AgentMatcher, DataObjectInterface, StatefulObjectInterface {

	// Matching is traced at FINEST only, and each call is guarded so the messages are not built
	// when that level is off.
	private static final Logger LOGGER = Logger.getLogger(AgentInstanceConfig.class.getName());

	private static final long VERSION = 2;

	// Defaults used when a memento has no communication child or was saved by a format older than
	// the version gate in restoreState.
	private int bufferSaturationThreshold = 80;
	private int buffersize = 96;
	private int buffercount = 100000;
	private AgentMatching agentMatching;
	private byte automaticAgentMatchingTechType = 0;
	private boolean capture = true;
	private boolean overrideAgentLoglevel = false;
	private byte consoleLoglevel = 4;
	private byte logfileLoglevel = 4;

	// Excluded from the common and memento serializers, so this value does not survive being saved
	// as a memento.
	@ExcludeFromSerializer({"com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory", "com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory"})
	private int detectedApplicationServerId = -1;

	private CapabilitiesConfig<JvmtiCapabilities> jvmtiCapabilities = new CapabilitiesConfig<JvmtiCapabilities>(new JvmtiCapabilities());
	private CapabilitiesConfig<JvmpiCapabilities> jvmpiCapabilities = new CapabilitiesConfig<JvmpiCapabilities>(new JvmpiCapabilities());
	private CapabilitiesConfig<DotnetCapabilities> dotnetCapabilities = new CapabilitiesConfig<DotnetCapabilities>(new DotnetCapabilities());
	private CapabilitiesConfig<JvmtiEventNotifications> jvmtiEventNotifications = new CapabilitiesConfig<JvmtiEventNotifications>(new JvmtiEventNotifications());
	private DebugFlagsConfig debugFlags = new DebugFlagsConfig();
	private AgentOptionsConfig agentOptions = new AgentOptionsConfig();
	private boolean enableMemDumpOnOOM = true;
	private AgentTimer timerMode = AgentTimer.auto;
	private AgentTimer.AgentTimerArg timerModeArg = null;

	private TransactionSamplingConfig samplingConfig = new TransactionSamplingConfig();

	/**
	 * Constructor
	 */
	public AgentInstanceConfig(){
		agentMatching = new AgentMatching();
		// A new mapping starts with a prompt text as its agent name pattern, not an empty one.
		agentMatching.setAgentName(Messages.AgentInstanceConfig_PLEASE_SPECIFY_AGENT_NAME_DIALOG_PROMPT);
	}

	/**
	 * Sets the agent name {@link AgentGroupConfig.Match} attribute.
	 * 
	 * @param match the agent name {@link AgentGroupConfig.Match} attribute
	 */
	public void setAgentNameMatch(AgentGroupConfig.Match match){
		agentMatching.setAgentNameMatch(match);
	}

	/**
	 * Returns the agent name {@link AgentGroupConfig.Match} attribute.
	 * 
	 * @return the agent name {@link AgentGroupConfig.Match} attribute
	 */
	public AgentGroupConfig.Match getAgentNameMatch(){
		return agentMatching.getAgentNameMatch();
	}

	/**
	 * Sets the host {@link AgentGroupConfig.Match} attribute.
	 * 
	 * @param match the host name {@link AgentGroupConfig.Match} attribute
	 */
	public void setHostNameMatch(AgentGroupConfig.Match match){
		agentMatching.setHostMatch(match);
	}

	/**
	 * Returns the technology of the agent this mapping was automatically configured with
	 * @return the technology of the agent this mapping was automatically configured with
	 */
	final public byte getAutomaticAgentMatchingTechType() {
		return automaticAgentMatchingTechType;
	}

	/**
	 * Sets the technology of the agent this mapping was automatically configured with
	 * @param automaticAgentMatchingTechType the technology of the agent this mapping was automatically configured with
	 */
	public void setAutomaticAgentMatchingTechType(byte automaticAgentMatchingTechType) {
		this.automaticAgentMatchingTechType = automaticAgentMatchingTechType;
	}

	/**
	 * Returns the host {@link AgentGroupConfig.Match} attribute.
	 * 
	 * @return the host name {@link AgentGroupConfig.Match} attribute
	 */
	public AgentGroupConfig.Match getHostNameMatch(){
		return agentMatching.getHostMatch();
	}

	/**
	 * Sets the agent name and the host name.
	 * 
	 * @param agentName
	 * @param hostName
	 */
	public void setIdentifier(String agentName, String hostName){
		setAgentName(agentName);
		setHostName(hostName);
	}

	/**
	 * Sets the host name.
	 * 
	 * @param hostName the host name
	 */
	public void setHostName(String hostName){
		// A null host is stored as the empty string, so getHostName() stays non-null and an empty
		// pattern means "any host".
		agentMatching.setHost((hostName==null)?"":hostName);
	}

	/**
	 * Returns a textual representation of the name + host pattern pair.
	 * 
	 * @return a textual representation of the name + host pattern pair
	 */
	public String getSymbolicName(){
		// With no host pattern the name is given alone, e.g. "agent"; otherwise as "agent@host".
		if(getHostName()!= null && getHostName().length() > 0)
			return new StringBuilder(getAgentName()).append("@").append(getHostName()).toString(); //$NON-NLS-1$
		return getAgentName();
	}

	/**
	 * Returns the host name.
	 * 
	 * @return the host name
	 */
	public String getHostName(){
		return agentMatching.getHost();
	}

	/**
	 * Sets the agent name.
	 * 
	 * @param agentName
	 */
	public void setAgentName(String agentName){
		agentMatching.setAgentName(agentName);
	}

	/**
	 * Returns the agent name.
	 * 
	 * @return the agent name
	 */
	public String getAgentName(){
		return agentMatching.getAgentName();
	}

	/**
	 * @return timer mode
	 */
	public AgentTimer getTimerMode(){
		return timerMode;
	}

  /**
   * @return optional timer mode argument
   */
	public AgentTimer.AgentTimerArg getTimerModeArg() {
		return timerModeArg;
	}

	/**
	 * @param timerMode new timer mode
	 * @param timerModeArg new timer mode argument
	 */
	public void setTimerMode(final AgentTimer timerMode, final AgentTimer.AgentTimerArg timerModeArg) {
		this.timerMode = timerMode;
		// A null argument is valid; saveState then writes no "mode" attribute.
		this.timerModeArg = timerModeArg; // this may be null!
	}

	/**
	 * @return the TransactionSamplingConfig
	 */
	public TransactionSamplingConfig getSamplingConfig(){
		return samplingConfig;
	}

	/**
	 * @param samplingConfig new TransactionSamplingConfig
	 */
	public void setSamplingConfig(final TransactionSamplingConfig samplingConfig) {
		// Never null, so restore and copy code can use the field without checks.
		if (samplingConfig == null) {
			throw new IllegalArgumentException("must not set null as a TransactionSamplingConfig");
		}
		this.samplingConfig = samplingConfig;
	}

	/**
	 * @return true if capture is enabled
	 */
	public boolean isCapture(){
		return capture;
	}

	/**
	 * @param capture the new capturing state
	 */
	public void setCapture(boolean capture){
		this.capture = capture;
	}

	/**
	 * @return the consoleLoglevel
	 */
	public int getConsoleLoglevel() {
		return consoleLoglevel;
	}

	/**
	 * @param consoleLoglevel the consoleLoglevel to set
	 */
	public void setConsoleLoglevel(int consoleLoglevel) {
		// Narrowed to a byte, so values outside -128..127 wrap, e.g. 300 is stored as 44.
		this.consoleLoglevel = (byte) consoleLoglevel;
	}

	/**
	 * @return the logfileLoglevel
	 */
	public int getLogfileLoglevel() {
		return logfileLoglevel;
	}

	/**
	 * @param logfileLoglevel the logfileLoglevel to set
	 */
	public void setLogfileLoglevel(int logfileLoglevel) {
		// Same byte narrowing as the console level.
		this.logfileLoglevel = (byte) logfileLoglevel;
	}

	/**
	 * @return the overrideAgentLoglevel
	 */
	public boolean isOverrideAgentLoglevel() {
		return overrideAgentLoglevel;
	}

	/**
	 * @param overrideAgentLoglevel the overrideAgentLoglevel to set
	 */
	public void setOverrideAgentLoglevel(boolean overrideAgentLoglevel) {
		this.overrideAgentLoglevel = overrideAgentLoglevel;
	}

	/**
	 * @return the bufferSaturationThreshold
	 */
	public int getBufferSaturationThreshold() {
		return bufferSaturationThreshold;
	}

	/**
	 * Set the buffer saturation threshold
	 * @param bufferSaturationThreshold the bufferSaturationThreshold to set
	 */
	public void setBufferSaturationThreshold(int bufferSaturationThreshold) {
		this.bufferSaturationThreshold = bufferSaturationThreshold;
	}

	/**
	 * Get the number of buffers
	 * @return Number of buffers
	 */
	public int getBuffercount() {
		return buffercount;
	}

	/**
	 * Set the number of buffers
	 * @param buffercount Number of buffers
	 */
	public void setBuffercount(int buffercount) {
		this.buffercount = buffercount;
	}

	/**
	 * Get the length of buffers
	 * @return Length of buffers
	 */
	public int getBuffersize() {
		return buffersize;
	}

	/**
	 * Set the length of buffers
	 * @param buffersize Length of the buffer
	 */
	public void setBuffersize(int buffersize) {
		this.buffersize = buffersize;
	}

	/**
	 * Returns the match level between the current pattern and the given agent name and host.
	 * 
	 * @param agentName the agent name
	 * @param host the host name
	 * @return the match level
	 */
	@Override
	public MatchLevel match(String agentName, String host){
		// The agent name must match first. An empty host pattern gives the weaker instancename
		// level; a set, matching host pattern gives instancenamehost, so callers can prefer the
		// more specific mapping.
		if(matchesAgentName(agentName)){
			if(matchesHost(host)){
				if(getHostName() == null || getHostName().length() == 0){
					if(LOGGER.isLoggable(Level.FINEST)) LOGGER.log(Level.FINEST, toString() + " matches with agentName=" + agentName + ", host=" + host + " at instancename."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					return MatchLevel.instancename;
				}
				if(LOGGER.isLoggable(Level.FINEST)) LOGGER.log(Level.FINEST, toString() + " matches with agentName=" + agentName + ", host=" + host + " at instancename and host."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				return MatchLevel.instancenamehost;
			}
			if(LOGGER.isLoggable(Level.FINEST)) LOGGER.log(Level.FINEST, toString() + " does not match with agentName=" + agentName + ", host=" + host); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			return MatchLevel.nomatch;
		}
		if(LOGGER.isLoggable(Level.FINEST)) LOGGER.log(Level.FINEST, toString() + " does not match with agentName=" + agentName + ", host=" + host); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		return MatchLevel.nomatch;
	}

	/**
	 * Returns true if the given host matches the current host pattern
	 * 
	 * @param host the host to match for
	 * @return true if the given host matches the current host pattern
	 */
	@Override
	public boolean matchesHost(String host) {
		// Null input is rejected even though an empty pattern would match anything.
		if(host == null){
			throw new IllegalArgumentException("host to match for must not be null");
		}
		final String hostPattern = getHostName();
		// An empty host pattern matches every host, whatever the host match mode is.
		if (hostPattern.isEmpty()) {
			return true;
		} else {
			return getHostNameMatch().matches(hostPattern, host);
		}
	}

	/**
	 * Returns true if the given agent name matches the current agent name pattern
	 * 
	 * @param agentName the agent name to match for
	 * @return true if the given agent name matches the current agent name pattern
	 */
	@Override
	public boolean matchesAgentName(String agentName) {
		// Null is rejected rather than treated as no match.
		if(agentName == null){
			throw new IllegalArgumentException("agentName to match for must not be null");
		}
		return getAgentNameMatch().matches(getAgentName(), agentName);
	}

	@Override
	public String toString(){
		StringBuilder builder = new StringBuilder();

		builder.append("AgentInstanceConfig{");
		builder.append("agentName=").append(getAgentName());
		builder.append(",");
		builder.append("hostName=").append(getHostName());
		builder.append("}");

		return builder.toString();
	}

	@Override
	public String getMementoTypeId(){
		return "agentmapping";
	}

	@Override
	public void restoreState(final MementoInterface memento, final StatefulObjectCacheInterface cache) throws IllegalArgumentException {
		// Each attribute falls back to the current value, so a sparse memento leaves unset fields
		// at their defaults or prior values.
		setAgentName(memento.getString("namepattern", getAgentName()));
		setHostName(memento.getString("hostpattern", getHostName()));
		setAgentNameMatch(memento.getEnum("namematch", getAgentNameMatch()));
		setHostNameMatch(memento.getEnum("hostmatch", getHostNameMatch()));
		capture = memento.getBoolean("capture", capture);
		enableMemDumpOnOOM = memento.getBoolean("dumponoom", isEnableMemDumpOnOOM());
		setAutomaticAgentMatchingTechType(memento.getByte("automappingtechtype", getAutomaticAgentMatchingTechType()));

		final MementoInterface memTimer = memento.getChild("timer"); // read timer attributes
		if(memTimer != null) {
			try {
				// An unknown type name throws IllegalArgumentException from valueOf; it is logged
				// and the old timer mode kept.
				timerMode = AgentTimer.valueOf(memTimer.getString("type", timerMode.name()));
				final int iTimerModeArg = memTimer.getInteger("mode", -1);
				// The stored index picks an entry of the mode's argList; a missing (-1) or
				// out-of-range index clears the argument to null, e.g. index 3 with two entries
				// gives null.
				timerModeArg = (iTimerModeArg >= 0 && iTimerModeArg < timerMode.argList.length) ? timerMode.argList[iTimerModeArg] : null;
			} catch (IllegalArgumentException e) {
				LOGGER.warning("Invalid timer mode \"" + memTimer.getString("type", timerMode.name()) + '"');
			}
		}

		final MementoInterface logLevel = memento.getChild("loglevel"); // read log level attributes
		if(logLevel != null) {
			overrideAgentLoglevel = logLevel.getBoolean("override", overrideAgentLoglevel);

			final MementoInterface console = logLevel.getChild("console");
			if (console != null) {
				consoleLoglevel = console.getByte("level", consoleLoglevel);
			}
			final MementoInterface file = logLevel.getChild("file");
			if (file != null) {
				logfileLoglevel = file.getByte("level", logfileLoglevel);
			}
		}

		final MementoInterface communication = memento.getChild("communication");
		if(communication != null){
			// Buffer settings are read only from mementos at version 3.5.0.2108 or later; older
			// ones keep the current values.
			if(communication.getVersion().isVersionGreaterOrEqual(new Version(3, 5, 0, 2108))){
				bufferSaturationThreshold = communication.getInteger("buffersaturationthreshold", bufferSaturationThreshold);
				buffercount = communication.getInteger("buffercount", buffercount);
				buffersize = communication.getInteger("buffersize", buffersize);
			}
		}
		

		final MementoInterface capabilities = memento.getChild("capabilities");
		if(capabilities != null){
			final MementoInterface[] capabilitiesList = capabilities.getChildren("capabilities");
			if(capabilitiesList != null){
				for(final MementoInterface capabilityMemento : capabilitiesList){
					// Each capability child is dispatched by its "type" attribute; unknown or
					// missing types are skipped and that config is left as it was.
					final AbstractCapabilities.CapabilityType type = capabilityMemento.getEnum("type", AbstractCapabilities.CapabilityType.unknown);
					switch(type){
					case jvmti: jvmtiCapabilities = cache.restoreObjectState(capabilityMemento, new CapabilitiesConfig<JvmtiCapabilities>(new JvmtiCapabilities())); break;
					case jvmtiEventNotifications: jvmtiEventNotifications = cache.restoreObjectState(capabilityMemento, new CapabilitiesConfig<JvmtiEventNotifications>(new JvmtiEventNotifications())); break;
					case jvmpi: jvmpiCapabilities = cache.restoreObjectState(capabilityMemento, new CapabilitiesConfig<JvmpiCapabilities>(new JvmpiCapabilities())); break;
					case dotnet: dotnetCapabilities = cache.restoreObjectState(capabilityMemento, new CapabilitiesConfig<DotnetCapabilities>(new DotnetCapabilities())); break;
					default: break;
					}
				}
			}
		}

		final MementoInterface debug = memento.getChild("debugflags");
		if(debug != null){
			debugFlags = cache.restoreObjectState(debug, new DebugFlagsConfig());
		}

		final MementoInterface agentoptions = memento.getChild("agentoptions");
		if(agentoptions != null){
			agentOptions = cache.restoreObjectState(agentoptions, new AgentOptionsConfig());
		}

		// Unlike the other children, sampling is restored into the existing instance instead of
		// replacing it.
		restoreSamplingConfig(memento, cache);
	}

	@Override
	public void saveState(final MementoInterface memento, final MementoCacheInterface cache) {
		// Attribute names must stay in step with the keys read in restoreState.
		memento.putString("namepattern", getAgentName());
		memento.putEnum("hostmatch", getHostNameMatch());
		memento.putEnum("namematch", getAgentNameMatch());
		memento.putString("hostpattern", getHostName());
		memento.putBoolean("capture", capture);
		memento.putBoolean("dumponoom", enableMemDumpOnOOM);
		memento.putByte("automappingtechtype", getAutomaticAgentMatchingTechType());

		final GenericMemento memTimer = new GenericMemento("timer"); // store timer attributes
		memTimer.putString("type", timerMode.name());
		if(timerModeArg != null) {
			// The argument is stored by its id, which restoreState uses as an index into argList,
			// so ids and list positions must agree.
			memTimer.putInteger("mode", timerModeArg.id);
		}
		memento.addChild(memTimer);

		final GenericMemento logLevel = new GenericMemento("loglevel");
		logLevel.putBoolean("override", overrideAgentLoglevel);

		final GenericMemento memConsole = new GenericMemento("console");
		logLevel.addChild(memConsole);
		memConsole.putInteger("level", consoleLoglevel);

		final GenericMemento memFile = new GenericMemento("file");
		memFile.putInteger("level", logfileLoglevel);
		logLevel.addChild(memFile);

		memento.addChild(logLevel);

		// Always written, so a reader sees buffer settings whenever the memento version passes the
		// gate in restoreState.
		final GenericMemento communication = new GenericMemento("communication");
		communication.putInteger("buffersaturationthreshold", bufferSaturationThreshold);
		communication.putInteger("buffercount", buffercount);
		communication.putInteger("buffersize", buffersize);
		memento.addChild(communication);

		final GenericMemento capabilities = new GenericMemento("capabilities");
		memento.addChild(capabilities);
		// Null capability or flag configs are left out and, on restore, keep their defaults.
		if(jvmtiCapabilities != null) cache.addMementoChild(capabilities, jvmtiCapabilities);
		if(jvmpiCapabilities != null) cache.addMementoChild(capabilities, jvmpiCapabilities);
		if(dotnetCapabilities != null) cache.addMementoChild(capabilities, dotnetCapabilities);
		if(jvmtiEventNotifications != null) cache.addMementoChild(capabilities, jvmtiEventNotifications);
		if(debugFlags != null) cache.addMementoChild(memento, debugFlags);
		if(agentOptions != null) cache.addMementoChild(memento, agentOptions);

		// Written under the same name restoreSamplingConfig looks up.
		memento.addChild(cache.saveObjectState(samplingConfig, "transactionsamplingconfig"));
	}

	/**
	 * Restores the transaction sampling configuration into the existing sampling config instance.
	 * 
	 * @param memento
	 * @param cache
	 * @throws IllegalArgumentException
	 */
	private void restoreSamplingConfig(final MementoInterface memento, final StatefulObjectCacheInterface cache) throws IllegalArgumentException {
		final MementoInterface samplingConfigMemento = memento.getChild("transactionsamplingconfig");
		// If the child is absent, the current sampling settings are kept.
		if (samplingConfigMemento != null) {
			cache.restoreObjectState(samplingConfigMemento, samplingConfig);
		}
	}

	/**
	 * Sets the Id of the detected application server.
	 * 
	 * @param detectedApplicationServerId the Id of the detected application server
	 */
	public void setDetectedApplicationServerId(int detectedApplicationServerId){
		this.detectedApplicationServerId = detectedApplicationServerId;
	}

	/**
	 * Returns the id of the detected application server.
	 * 
	 * @return the id of the detected application server
	 */
	public int getDetectedApplicationServerId(){
		return detectedApplicationServerId;
	}

	/**
	 * Returns the JVMTI Capabilities.
	 * 
	 * @return the JVMTI Capabilities
	 */
	public CapabilitiesConfig<JvmtiCapabilities> getJvmtiCapabilities(){
		return jvmtiCapabilities;
	}

	/**
	 * Returns the JVMPI Capabilities.
	 * 
	 * @return the JVMPI Capabilities
	 */
	public CapabilitiesConfig<JvmpiCapabilities> getJvmpiCapabilities(){
		return jvmpiCapabilities;
	}

	/**
	 * Retuns the .NET capabilities.
	 * 
	 * @return the .NET capabilities
	 */
	public CapabilitiesConfig<DotnetCapabilities> getDotnetCapabilities(){
		return dotnetCapabilities;
	}

	/**
	 * Returns the JVMTI Event Capabilities.
	 * 
	 * @return the JVMTI Event Capabilities
	 */
	public CapabilitiesConfig<JvmtiEventNotifications> getJvmtiEventNotifications(){
		return jvmtiEventNotifications;
	}

	/**
	 * Returns the debug flags.
	 * 
	 * @return the debug flags
	 */
	public DebugFlagsConfig getDebugFlags(){
		return debugFlags;
	}

	/**
	 * Returns the agent options.
	 * 
	 * @return the the agent options
	 */
	public AgentOptionsConfig getAgentOptions(){
		return agentOptions;
	}

	/**
	 * Sets the JVMTI Capabilities.
	 * 
	 * @param jvmtiCapabilities the new JVMTI Capabilities
	 */
	public void setJvmtiCapabilities(CapabilitiesConfig<JvmtiCapabilities> jvmtiCapabilities){
		this.jvmtiCapabilities = jvmtiCapabilities;
	}

	/**
	 * Sets the JVMPI Capabilities.
	 * 
	 * @param jvmpiCapabilities the new JVMPI Capabilities
	 */
	public void setJvmpiCapabilities(CapabilitiesConfig<JvmpiCapabilities> jvmpiCapabilities){
		this.jvmpiCapabilities = jvmpiCapabilities;
	}

	/**
	 * Sets the DOTNET Capabilities.
	 * 
	 * @param dotnetCapabilities the new DOTNET Capabilities
	 */
	public void setDotnetCapabilities(CapabilitiesConfig<DotnetCapabilities> dotnetCapabilities){
		this.dotnetCapabilities = dotnetCapabilities;
	}

	/**
	 * Sets the JVMTI Event Capabilities.
	 * 
	 * @param jvmtiEventNotifications the new JVMTI Event Capabilities
	 */
	public void setJvmtiEventCapabilities(CapabilitiesConfig<JvmtiEventNotifications> jvmtiEventNotifications){
		this.jvmtiEventNotifications = jvmtiEventNotifications;
	}

	/**
	 * Sets the debug flags.
	 * 
	 * @param debugFlags the new debug flags
	 */
	public void setDebugFlags(DebugFlagsConfig debugFlags){
		this.debugFlags = debugFlags;
	}

	/**
	 * Sets the agent options.
	 * 
	 * @param agentOptions the new agent options
	 */
	public void setAgentOptions(AgentOptionsConfig agentOptions){
		this.agentOptions = agentOptions;
	}

	@Override
	public AgentInstanceConfig deepCopy() throws ObjectCopyException {
		// A deep copy is the same as shallowCopy(), which itself deep-copies the nested
		// capability, debug flag and option configs.
		return shallowCopy();
	}

	@Override
	public AgentInstanceConfig shallowCopy() throws ObjectCopyException {
		 // The new instance starts with defaults, then every copied field is overwritten.
		 AgentInstanceConfig object = new AgentInstanceConfig();

		 object.bufferSaturationThreshold = bufferSaturationThreshold;
		 object.buffersize = buffersize;
		 object.buffercount = buffercount;
		 object.agentMatching = agentMatching.shallowCopy();
		 object.automaticAgentMatchingTechType = automaticAgentMatchingTechType;
		 object.capture = capture;
		 object.overrideAgentLoglevel = overrideAgentLoglevel;
		 object.consoleLoglevel = consoleLoglevel;
		 object.logfileLoglevel = logfileLoglevel;
		 // Unlike saveState, copies keep the detected application server id.
		 object.detectedApplicationServerId = detectedApplicationServerId;
		 // These deepCopy calls assume the fields are non-null; a null set through a setter fails
		 // here with NullPointerException, while clone() skips nulls.
		 object.jvmtiCapabilities = jvmtiCapabilities.deepCopy();
		 object.jvmpiCapabilities = jvmpiCapabilities.deepCopy();
		 object.dotnetCapabilities = dotnetCapabilities.deepCopy();
		 object.jvmtiEventNotifications = jvmtiEventNotifications.deepCopy();
		 object.debugFlags = debugFlags.deepCopy();
		 object.agentOptions = agentOptions.deepCopy();
		 object.enableMemDumpOnOOM = enableMemDumpOnOOM;
		 object.timerMode = timerMode;
		 object.timerModeArg = timerModeArg;
		 object.samplingConfig = samplingConfig.shallowCopy();

		 return object;
	}

	@Override
	public AgentInstanceConfig clone() {
		AgentInstanceConfig clone = null;
        try {
            // The super.clone() result keeps every primitive and the timer fields; the lines below
            // replace shared mutable children with their own clones.
            clone = (AgentInstanceConfig)super.clone();
        } catch (CloneNotSupportedException e) {
        	// should never happen
        	throw new InternalError(e.getMessage());
        }
        if(this.agentMatching != null)
        	clone.agentMatching = this.agentMatching.clone();
        if(this.jvmtiCapabilities != null)
        	clone.jvmtiCapabilities = this.jvmtiCapabilities.clone();
        if(this.jvmpiCapabilities != null)
        	clone.jvmpiCapabilities = this.jvmpiCapabilities.clone();
        if(this.dotnetCapabilities != null)
        	clone.dotnetCapabilities = this.dotnetCapabilities.clone();
        if(this.jvmtiEventNotifications != null)
        	clone.jvmtiEventNotifications = this.jvmtiEventNotifications.clone();
        if(this.debugFlags != null)
        	clone.debugFlags = this.debugFlags.clone();
        if(this.agentOptions != null)
        	clone.agentOptions = this.agentOptions.clone();
        // No null check, which relies on setSamplingConfig refusing null.
        clone.samplingConfig = samplingConfig.clone();
        return clone;
	}

	/**
	 * Returns the AgentMatching for this AgentInstance
	 * 
	 * @return the AgentMatching for this AgentInstance
	 */
	public AgentMatching getAgentMatching() {
		return agentMatching;
	}

	/**
	 * Sets the AgentMatching for this AgentInstance
	 * 
	 * @param agentMatching the AgentMatching for this AgentInstance
	 */
	public void setAgentMatching(AgentMatching agentMatching) {
		this.agentMatching = agentMatching;
	}

	/**
	 * Returns true if this agent has memory dump on OOM support enabled
	 * @return true if memory dump should be captured on OOM
	 */
	public boolean isEnableMemDumpOnOOM() {
		return enableMemDumpOnOOM;
	}

	/**
	 * Sets the agents memory dump on OOM feature to enabled or disabled
	 * @param enableMemDumpOnOOM the enabled state
	 */
	public void setEnableMemDumpOnOOM(boolean enableMemDumpOnOOM) {
		this.enableMemDumpOnOOM = enableMemDumpOnOOM;
	}

}
