package com.dynatrace.diagnostics.sdk.ui.components.table;

import com.dynatrace.diagnostics.sdk.sessions.SessionReference;

import java.util.List;

/**
 * Link to a fixed URL. getUrl ignores the base URL and appendSessionReferences ignores its
 * arguments, so the URL never changes after construction.
 */
public class Hyperlink implements LinkInterface
{
    private String url;

    public Hyperlink(String url)
    {
        this.url = url;
    }

    @Override
    public String getUrl(String appServerUrl)
    {
        return this.url;
    }

    @Override
    public void appendSessionReferences(SessionReference source, SessionReference compare, List<String> filters)
    {
    }
}
