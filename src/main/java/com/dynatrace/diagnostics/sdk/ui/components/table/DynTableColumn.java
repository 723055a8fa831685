/*
 * Describes one column of a dynamic-columns table with four strings: id, name, unit and
 * aggregation. The column is saved to and restored from a memento under fixed keys and rendered as
 * header text. When restoreState finds no stored id, it looks up the stored aggregation as a
 * display name and replaces it with that aggregation's id. toHeaderText turns the aggregation id
 * into its name, falling back to the raw text.
 */
package com.dynatrace.diagnostics.sdk.ui.components.table;

import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectInterface;
import com.dynatrace.diagnostics.sdk.units.AggregationType;
import com.dynatrace.diagnostics.sdk.units.AggregationTypes;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

/**
 * Data structure for the dynamic columns table
 * 
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory")
public class DynTableColumn implements StatefulObjectInterface
{

    /**
     * These are the memento keys used by both saveState and restoreState; renaming one stops
     * existing saved state from being read back.
     */
    public static final String PROP_ID = "id";
    public static final String PROP_NAME = "name";
    public static final String PROP_UNIT = "unit";
    public static final String PROP_AGGR = "aggr";

    public static final String MEMENTO_ID = "dyntablecolumn";

    /**
     * The fields default to empty strings, so header text prints empty brackets rather than "null"
     * unless a setter stores null.
     */
    private String id = "";
    private String name = "";
    private String unit = "";
    private String aggr = "";

    /**
     * @return the id
     */
    public String getId()
    {
        return id;
    }

    /**
     * @param id
     *            the id to set
     */
    public void setId(String id)
    {
        this.id = id;
    }

    /**
     * @return the name
     */
    public String getName()
    {
        return name;
    }

    /**
     * @param name
     *            the name to set
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /** {@inheritDoc} */
    @Override
    public String getMementoTypeId()
    {
        return MEMENTO_ID;
    }

    /**
     * @return the unit
     */
    public String getUnit()
    {
        return unit;
    }

    /**
     * @param unit
     *            the unit to set
     */
    public void setUnit(String unit)
    {
        this.unit = unit;
    }

    /**
     * @return the aggr
     */
    public String getAggr()
    {
        return aggr;
    }

    /**
     * @param aggr
     *            the aggr to set
     */
    public void setAggr(String aggr)
    {
        this.aggr = aggr;
    }

    /** {@inheritDoc} */
    @Override
    public void restoreState(MementoInterface m, StatefulObjectCacheInterface soc) throws IllegalArgumentException
    {
        // The id is read with a null default only to detect whether one was stored. The id that is
        // actually applied is read again below, with the current id as default.
        String newId = m.getString(PROP_ID, null);
        String newAggr = m.getString(PROP_AGGR, getAggr());
        // Without a stored id the aggregation may be a display name; map it to its id
        if (newId == null)
        {
            // A stored aggregation that matches some type's display name is replaced by that
            // type's id. Text that matches nothing is kept unchanged.
            AggregationType at = AggregationTypes.getAggregationTypeByDisplayName(newAggr);
            if (at != null)
            {
                newAggr = at.getId();
            }
        }
        // Keep the current aggregation if none was stored
        if (newAggr == null)
        {
            newAggr = getAggr();
        }
        // Any key missing from the memento leaves the matching field unchanged, because the
        // current getter value serves as the default.
        setId(m.getString(PROP_ID, getId()));
        setName(m.getString(PROP_NAME, getName()));
        setUnit(m.getString(PROP_UNIT, getUnit()));
        setAggr(newAggr);
    }

    /** {@inheritDoc} */
    @Override
    public void saveState(MementoInterface m, MementoCacheInterface ic)
    {
        // All four keys are written, so a column saved here always carries an id and skips the
        // display-name mapping on restore.
        m.putString(PROP_ID, getId());
        m.putString(PROP_NAME, getName());
        m.putString(PROP_UNIT, getUnit());
        m.putString(PROP_AGGR, getAggr());
    }

    /**
     * Formats the header as "name [unit] aggregation". For example, name "Response Time", unit
     * "ms" and an unresolvable aggr "xyz" give "Response Time [ms] xyz".
     */
    public String toHeaderText()
    {
        StringBuilder buf = new StringBuilder();
        buf.append(name).append(" ");
        buf.append("[").append(unit).append("]").append(" ");
        try
        {
            // If the lookup throws IllegalArgumentException, the raw aggr text is shown instead of
            // a resolved name.
            AggregationType at = AggregationTypes.getAggregationType(aggr);
            buf.append(at.getName());
        }
        catch (IllegalArgumentException ex)
        {
            buf.append(aggr);
        }
        return buf.toString();
    }

    /**
     * Same format without the aggregation, for example "Response Time [ms]".
     */
    public String toNamePlusUnit()
    {
        StringBuilder buf = new StringBuilder();
        buf.append(name).append(" ");
        buf.append("[").append(unit).append("]");
        return buf.toString();
    }
}
