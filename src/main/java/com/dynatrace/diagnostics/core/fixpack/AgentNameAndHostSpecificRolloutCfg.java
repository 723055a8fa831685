/*
 * Sub-rollout configuration keyed by a host name, which is stored as the inherited name, with a
 * set of agent names as its entities. Adding an agent name warns when the name contains a
 * character matched by NOT_ALLOWED_CHARACTERS. Instances sort first by class name, then by host
 * name.
 */
package com.dynatrace.diagnostics.core.fixpack;

import com.dynatrace.diagnostics.bootstrap.SubRolloutCfg;

import java.util.logging.Logger;
import java.util.regex.Pattern;

public class AgentNameAndHostSpecificRolloutCfg extends AbstractSubRolloutCfg {

    private static final Logger LOGGER = Logger.getLogger(AgentNameAndHostSpecificRolloutCfg.class.getName());

    public static final String NOT_ALLOWED_CHARACTERS = "(\\[|@)";

    private static final Pattern NOT_ALLOWED_PATTERN = Pattern.compile(NOT_ALLOWED_CHARACTERS);

    private static final String CHILD_TYPE_ID = "agentnames";

    static final String MEMENTO_TYPE_ID = "agenthostrolloutcfg";

    @Override
    public String getMementoTypeId() {
        return MEMENTO_TYPE_ID;
    }

    public void setHostName(String hostname) {
        setName(hostname);
    }

    public String getHostName() {
        return getName();
    }

    public void addAgentName(String agentName) {
        addEntity(agentName);
    }

    /**
     * Both addAgentName and direct addEntity calls pass through this check.
     */
    @Override
    public void addEntity(String agentName) {
        warnIfNameInvalid(agentName);
        super.addEntity(agentName);
    }

    /**
     * With assertions enabled, the assert throws AssertionError. Otherwise only a warning is
     * logged and the name is still added.
     */
    private void warnIfNameInvalid(String agentName) {
        if(!isAgentNameAllowed(agentName)){
            String message = String.format("The agent name '%s' will not match any bootstrap agent since it contains special characters", agentName);
            assert false : message;
            LOGGER.warning(message);
        }
    }

    /**
     * find() matches anywhere in the string, so 'web@host' and 'a[1]' are rejected while 'web-1'
     * passes. A null name throws NullPointerException from matcher.
     */
    public static boolean isAgentNameAllowed(String agentName) {
        return !NOT_ALLOWED_PATTERN.matcher(agentName).find();
    }

    /**
     * Among instances of this class only the host name decides the order; agent names are not
     * compared.
     */
    @Override
    public int compareTo(SubRolloutCfg o) {
        if(this.getClass() != o.getClass()){
            return this.getClass().getName().compareTo(o.getClass().getName());
        }
        final AgentNameAndHostSpecificRolloutCfg otherCfg = (AgentNameAndHostSpecificRolloutCfg) o;
        return getHostName().compareTo(otherCfg.getHostName());
    }

    @Override
    String getChildTypeId() {
        return CHILD_TYPE_ID;
    }

}
