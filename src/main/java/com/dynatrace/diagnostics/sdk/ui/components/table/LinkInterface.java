package com.dynatrace.diagnostics.sdk.ui.components.table;

import com.dynatrace.diagnostics.sdk.sessions.SessionReference;

import java.util.List;

/**
 * Contract for table links that can take session references and filters and then resolve to a URL
 * against a base URL.
 */
public abstract interface LinkInterface
{
    public abstract String getUrl(String baseUrl);

    public abstract void appendSessionReferences(SessionReference source, SessionReference compare, List<String> filters);
}
