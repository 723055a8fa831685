package com.dynatrace.diagnostics.sdk.memento.diff;

import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * Factory for several {@link ElementSelector element selectors}.
 */
public final class ElementSelectors {

    /**
     * Creates new instance of {@link ElementSelector} for element identified by <var>path</var>.
     *  @param path
     *            path to the element
     * @return the selector
     */
    public static ElementSelector createSelector(List<String> path) {
        // A null attribute map produces a PathOnlySelector, which matches any element at that
        // path.
        return createSelector(path, null);
    }

    /**
     * Creates new instance of {@link ElementSelector} for element specified by <var>path</var> and a list of
     * attributes.
     * @param path
     *            path to the element
     * @param attributes
     *            attributes whose values can uniquely identify the element specified by <var>path</var>.
     * @return the selector
     */
    public static ElementSelector createSelector(List<String> path, @Nullable Map<String, String> attributes) {
        if (attributes == null) {
            return new PathOnlySelector(path);
        }
        // When an id is present, the selector keeps only the id and ignores the other attributes.
        String id = attributes.get("id");
        if (id == null) {
            return new AttributeSelector(path, attributes);
        }
        return new IdElementSelector(path, id);
    }

}
