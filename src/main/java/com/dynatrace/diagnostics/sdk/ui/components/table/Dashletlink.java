/*
 * Builds a URL that opens a named dashlet, carrying session references, filters and init
 * parameters in the query string. Source and compare references are stored as "type:alias". The
 * first non-null value of each is kept, while filters keep accumulating over repeated
 * appendSessionReferences calls. getUrl appends the encoded dashlet path to the base URL, followed
 * by the query when it is non-empty.
 */
package com.dynatrace.diagnostics.sdk.ui.components.table;

import com.dynatrace.diagnostics.sdk.sessions.SessionReference;
import com.dynatrace.diagnostics.util.uri.UriUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class Dashletlink implements LinkInterface
{
    private String path;
    private String sourceReference = null;
    private String compareReference = null;
    /**
     * Filters from every appendSessionReferences call are appended in order, and duplicates are
     * kept.
     */
    private List<String> filters = new ArrayList<>();
    /**
     * Stored as passed and may be null; buildQuery skips it when it is null or empty.
     */
    private List<String> initParams;

    public Dashletlink(String dashlet, SessionReference source, SessionReference compare, List<String> filters, List<String> initParams)
    {
        this(dashlet, initParams);
        appendSessionReferences(source, compare, filters);
    }

    /**
     * Create a Dashlet Link
     * 
     * @param dashlet
     * @param initParams
     */
    public Dashletlink(String dashlet, List<String> initParams)
    {
        this.path = dashlet;
        this.initParams = initParams;
    }

    @Override
    public void appendSessionReferences(SessionReference source, SessionReference compare, List<String> filters)
    {
        // Once a reference is set, later calls cannot replace it.
        if ((source != null) && (this.sourceReference == null))
        {
            this.sourceReference = (source.getType().toString() + ":" + source.getAlias());
        }
        if ((compare != null) && (this.compareReference == null))
        {
            this.compareReference = (compare.getType().toString() + ":" + compare.getAlias());
        }
        if (filters != null)
        {
            this.filters.addAll(filters);
        }
    }

    @Override
    public String getUrl(String baseUrl)
    {
        String queryString = buildQuery();
        // An empty query adds no "?", so a link with no references or parameters is just the base
        // URL plus the encoded path.
        queryString = StringUtils.isEmpty(queryString) ? "" : ("?" + queryString);

        // The base URL is concatenated directly, so any separator before the path must already end
        // baseUrl.
        return baseUrl + UriUtils.encodePathSegment(this.path) + queryString;
    }

    private String buildQuery()
    {
        StringBuilder query = new StringBuilder();
        // Parameters are added in a fixed order: source, compare, each filter, then each init
        // parameter. Null or empty entries are skipped.
        if (!StringUtils.isEmpty(this.sourceReference))
        {
            UriUtils.addQueryElement(query, "source", this.sourceReference);
        }
        if (!StringUtils.isEmpty(this.compareReference))
        {
            UriUtils.addQueryElement(query, "compare", this.compareReference);
        }
        if (!CollectionUtils.isEmpty(this.filters))
        {
            for (String filter : this.filters)
            {
                if (StringUtils.isEmpty(filter))
                {
                    continue;
                }
                UriUtils.addQueryElement(query, "filter", filter);
            }

        }

        if (!CollectionUtils.isEmpty(this.initParams))
        {
            for (String initParam : this.initParams)
            {
                if (StringUtils.isEmpty(initParam))
                {
                    continue;
                }
                UriUtils.addQueryElement(query, "initparam", initParam);
            }

        }

        return query.toString();
    }
}
