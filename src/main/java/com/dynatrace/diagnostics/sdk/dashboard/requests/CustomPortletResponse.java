package com.dynatrace.diagnostics.sdk.dashboard.requests;

import com.dynatrace.diagnostics.sdk.dashboard.PortletTypeInterface;
import com.dynatrace.diagnostics.util.serializer.ExcludeFromSerializer;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

@SerializedBy("com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory")
public abstract class CustomPortletResponse extends AbstractPortletResponse
{
    /**
     * The portlet type is excluded from client/server serialization, so after transfer it is null
     * until setPortletType is called on the receiving side.
     */
    @ExcludeFromSerializer("com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory")
    private PortletTypeInterface portletType;

    protected CustomPortletResponse(int sessionCount)
    {
        super(sessionCount);
    }

    /**
     * Returns the type of this response (custom). Can't be overwritten.
     */
    @Override
    public final RequestResponseType getResponseType()
    {
        return RequestResponseType.Custom;
    }

    public PortletTypeInterface getPortletType()
    {
        return portletType;
    }

    /**
     * Sets the portlet type of this response.
     */
    public void setPortletType(PortletTypeInterface portletType)
    {
        this.portletType = portletType;
    }

    /**
     * This method is deprecated
     * @deprecated
     * @return the converted response
     */
    @Deprecated
    public Object getConvertedResponse() {
        // Returns the response itself; no conversion takes place.
        return this;
    }

}
