package com.dynatrace.diagnostics.sdk.types;

/**
 * Each type of operation of this enumeration can be sent by the XML
 * interface or by the GUI.
 */
public enum AuditOperation {
    /**
     * Unspecified operation
     */
    UNSPECIFIED,

    /**
     * Used for creating an agent, a system profile, ...
     */
    CREATE,

    /**
     * Used for changing the name of a profile
     */
    RENAMEPROFILE,

    /**
     * Used for removing an agent, a system profile, ...
     */
    REMOVEPROFILE,

    /**
     * Used for changing user properties or a global setting in BUDDY.
     */
    STORE,

    /**
     * Used for renaming an agent
     */
    RENAME,

    /**
     * Used to apply a fixpack to an agent.
     */
    APPLYFIXPACK,

    /**
     * Used to activate a system profile
     */
    ACTIVATEPROFILE,

    /**
     * Used to deactivate a system profile
     */
    DEACTIVATEPROFILE,

    /**
     * Used to set a new server license email
     */
    LICENSE,

    /**
     * Used to allow or disallow automatic agent updates
     */
    ACTIVATE_AUTOMATIC_AGENT_UPDATES,

    /**
     * Spelled as it stands; the constant name is what callers match on, so changing the spelling
     * breaks any code or stored name that refers to it. Paired with
     * ACTIVATE_AUTOMATIC_AGENT_UPDATES for the opposite switch.
     */
    DEATIVATE_AUTOMATIC_AGENT_UPDATES
}
