/*
 * Keeps an immutable copy of an element path and renders the selector as an XPath-like string: the
 * path, then an attribute query that each subclass supplies.
 */
package com.dynatrace.diagnostics.sdk.memento.diff;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;

import java.util.List;

public abstract class AbstractElementSelector implements ElementSelector {

    private final List<String> path;

    public AbstractElementSelector(List<String> path) {
        this.path = ImmutableList.copyOf(path);
    }

    @Override
    public List<String> getPath() {
        return path;
    }

    @Override
    public final String toString() {
        // For path [config, sensor] with an id query this yields /config/sensor[@id='x']; an empty
        // path yields just / followed by the query.
        return buildPathString() + getAttributeQuery();
    }

    private String buildPathString() {
        return '/' + Joiner.on('/').join(path);
    }

    protected abstract String getAttributeQuery();
}
