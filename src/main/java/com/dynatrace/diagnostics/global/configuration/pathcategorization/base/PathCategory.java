/*
 * Lists the thirteen groups that path tag positions belong to, each with a localized display name
 * taken from Messages. It also sorts a collection of positions into per-category lists.
 * PathTagPosition refers back to these constants through its category, and createCategoryMap
 * relies on that link.
 */
package com.dynatrace.diagnostics.global.configuration.pathcategorization.base;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;

public enum PathCategory {
    ResponseTime(Messages.PathCategory_RESPONSE_TIME),
    Complexity(Messages.PathCategory_COMPLEXITY),
    Async(Messages.PathCategory_ASYNC),
    DbRelated(Messages.PathCategory_DBRELATED),
    Http(Messages.PathCategory_HTTP),
    Threading(Messages.PathCategory_THREADING),
    WebService(Messages.PathCategory_WEBSERVICE),
    Size(Messages.PathCategory_SIZE),
    PathState(Messages.PathCategory_PATHSTATE),
    Log(Messages.PathCategory_LOG),
    Error(Messages.PathCategory_ERROR),
    Breakdown(Messages.PathCategory_BREAKDOWN),
    ContentType(Messages.PathCategory_CONTENTTYPE)
        ;

    private final String displayName;
    /**
     * Computed once during class initialization, after all constants exist, so size() just returns
     * it; it is 13 here.
     */
    private static final int categoryCount = values().length;


    private PathCategory(String displayName) {
        this.displayName = displayName;
    }

    public static int size() {
        return categoryCount;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Returns each category's positions in input order, with duplicates kept. Categories with no
     * positions get no entry rather than an empty list. Iteration follows declaration order, so
     * {DB_Chatty, AreAllCategoriesEnabled, ResponseTime_Slow} yields
     * ResponseTime=[ResponseTime_Slow] before DbRelated=[DB_Chatty].
     */
    public static EnumMap<PathCategory, Collection<PathTagPosition>> createCategoryMap(
            Collection<PathTagPosition> positions) {

        final EnumMap<PathCategory, Collection<PathTagPosition>> categoryPositionsMap = new EnumMap<PathCategory, Collection<PathTagPosition>>(
                PathCategory.class);

        // A null input gives an empty, modifiable map instead of an exception.
        if (positions == null) {
            return categoryPositionsMap;
        }

        for (PathTagPosition position : positions) {
            // skip special positions without a category
            if (position.getCategory() == null) {
                continue;
            }

            Collection<PathTagPosition> positionCollection = categoryPositionsMap.get(position.getCategory());
            if (positionCollection == null) {
                // A category's list is created on its first position.
                positionCollection = new ArrayList<PathTagPosition>();
                categoryPositionsMap.put(position.getCategory(), positionCollection);
            }
            positionCollection.add(position);
        }

        return categoryPositionsMap;
    }

}
