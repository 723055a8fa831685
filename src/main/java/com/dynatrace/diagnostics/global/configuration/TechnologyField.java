/*
 * Lists the input fields a URI pattern can use, each with a display label and the Technology that
 * owns it, so Technology's field lists point back to these values.
 */
package com.dynatrace.diagnostics.global.configuration;

public enum TechnologyField {

    MessagingDestination(com.dynatrace.diagnostics.sdk.string.Messages.URIPattern_TechnologyField_MESSAGING_DESTINATION, Technology.Messaging),
    MessagingQueueManager(com.dynatrace.diagnostics.sdk.string.Messages.URIPattern_TechnologyField_MESSAGING_QUEUE_MANAGER, Technology.Messaging),
    EntrypointClassMethod(com.dynatrace.diagnostics.sdk.string.Messages.URIPattern_TechnologyField_ENTRY_POINT_CLASS_METHOD, Technology.EntryPoint),
    HttpUrl(com.dynatrace.diagnostics.sdk.string.Messages.URIPattern_TechnologyField_HTTP_URL_ADK_APPID, Technology.Http_MobileAdk);

    private final String label;
    private final Technology technology;

    TechnologyField(final String label, final Technology technology) {
        this.label = label;
        this.technology = technology;
    }

    /**
     * This compares by identity against the Technology given to the constructor, and a different
     * technology returns false.
     */
    public boolean belongsTo(final Technology technology) {
        return this.technology == technology;
    }

    @SuppressWarnings("nls")
    public String getDisplayName() {
        return label;
    }

}
