/*
 * A filter criterion holding one timeframe, saved as a memento child and announced through
 * PROPERTY_TIMEFRAME change events. An auto timeframe given to setAutoTimeframe is remembered and
 * pushed into any DiagnoseTimeframe set later, so replacing the timeframe keeps its auto
 * resolution. getTimeframe returns copies for the three known timeframe types. The criterion is
 * always active, applies to dashboards, and rejects every rename because it holds no names.
 */
package com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias;

import com.dynatrace.diagnostics.global.AgentGroupReference;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes.CustomTimeframe;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes.DiagnoseTimeframe;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes.LocationIndependentTimeframe;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes.OffsetTimeframe;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes.Timeframes;
import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.memento.IllegalMementoTypeException;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.ObjectCopyException;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;
import com.dynatrace.diagnostics.sdk.ui.utils.TimeframeUtils;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.beans.PropertyChangeEvent;
import java.util.logging.Level;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory")
public class TimeframeFilterCriterion extends AbstractFilterCriterion {

	/**
	 * Property name for timeframe change events; changesSummary and changesState respond only to
	 * it.
	 */
	public static final String PROPERTY_TIMEFRAME = "timeframe";
	public static final String CRITERION_TYPE_ID = "timeframe";


	private LocationIndependentTimeframe timeframe;
	/**
	 * The last auto timeframe stored by setAutoTimeframe, reapplied whenever a new
	 * DiagnoseTimeframe is set.
	 */
	private LocationIndependentTimeframe autoTimeframe;


	public TimeframeFilterCriterion() {
		super();
		// autoTimeframe is still null here, so the default timeframe is stored unchanged and a
		// change event fires during construction.
		setTimeframe(Timeframes.getDefaultTimeframe());
	}

	@Override
	protected void restoreConfiguration(MementoInterface memento, StatefulObjectCacheInterface objectCache) {
		// Without a "timeframe" child, the constructor's default timeframe stays in place.
		MementoInterface timeframeChild = memento.getChild("timeframe");
		if (timeframeChild != null) {
		    try {
                setTimeframe(LocationIndependentTimeframe.restoreInstance(timeframeChild));
            } catch (IllegalMementoTypeException e) {
		        // fall back to an auto timeframe if the stored one cannot be restored
                logger.log(Level.WARNING, "Failed to restore timeframe. Using auto timeframe instead.", e);
                // A child that cannot be restored falls back to a fresh DiagnoseTimeframe instead
                // of failing the whole restore.
                setTimeframe(new DiagnoseTimeframe());
            }
		}

		// Restoring counts as no change, so the dirty flag is cleared after the setTimeframe calls
		// above.
		setDirty(false);
	}

	@Override
	protected void saveConfiguration(MementoInterface memento, MementoCacheInterface mementoCache) {
		// A null timeframe writes no child, so after restoring, the criterion holds the default
		// timeframe rather than null.
		if (timeframe != null) {
			mementoCache.addMementoChild(memento, timeframe);
		}
	}

	public final void setTimeframe(LocationIndependentTimeframe timeframe) {
		LocationIndependentTimeframe oldTimeframe = this.timeframe;

		this.timeframe = timeframe;

		// The DiagnoseTimeframe passed in is itself modified to carry the remembered auto
		// timeframe.
		if (autoTimeframe != null && timeframe instanceof DiagnoseTimeframe) {
			((DiagnoseTimeframe)timeframe).setAutoTimeframe(autoTimeframe);
		}


		firePropertyChange(PROPERTY_TIMEFRAME, oldTimeframe, timeframe);
	}

	public LocationIndependentTimeframe getTimeframe() {
	    try {
            if (timeframe == null) {
                return null;
            }
            // The three known types are returned through their copy() methods; any other type
            // falls out of the switch and the held instance itself is returned.
            switch (timeframe.getTimeframeType()) {
                case DiagnoseTimeframe:
                    return ((DiagnoseTimeframe) timeframe).copy();
                case CustomTimeframe:
                    return ((CustomTimeframe) timeframe).copy();
                case OffsetTimeframe:
                    return (OffsetTimeframe) ((OffsetTimeframe) timeframe).copy();
                default:
                    break;
            }
        } catch (ObjectCopyException e) {
	        // If copying fails, a warning names the timeframe's id and the held instance is
	        // returned instead.
	        String id ="Unknown";
	        if (timeframe != null) {
	            id = timeframe.getId();
            }
	        logger.warning(TextUtils.merge("Failed to copy timeframe of type {0}", id));
        }
		return timeframe;
	}


	@Override
	protected AbstractStatefulObject createInstanceForCopy() {
		return new TimeframeFilterCriterion();
	}

	@Override
	public String getSummary() {
		return TimeframeUtils.format(getTimeframe());
	}

	@Override
	public boolean changesSummary(PropertyChangeEvent changeEvent) {
		return PROPERTY_TIMEFRAME.equals(changeEvent.getPropertyName());
	}

	@Override
	public boolean changesState(PropertyChangeEvent changeEvent) {
		// State and summary change together, and only through the timeframe property.
		return changesSummary(changeEvent);
	}

	@Override
	public boolean isActive() {
		return true;
	}

	@Override
	public String getTypeId() {
		return CRITERION_TYPE_ID;
	}

	@Override
	public boolean isApplicableForDashboards() {
		return true;
	}

	@Override
	public boolean renameAgentGroup(AgentGroupReference agentGroupReference, String oldName, String newName) {
		// None of the rename methods below change anything, because a timeframe refers to no agent
		// groups, transactions, rules or hosts.
		return false;
	}

	@Override
	public boolean renameBusinessTransaction(String oldName, String newName) {
		return false;
	}

	@Override
	public boolean renameIncidentRule(String oldName, String newName) {
		return false;
	}

	@Override
	public boolean renameHost(String oldName, String newName) {
		return false;
	}

	@Override
	public boolean renameHostGroup(String oldName, String newName) {
		return false;
	}


	
	@Override
	public ExternalFilterStringTranslation<? extends AbstractFilterCriterion, ? extends ExternalFilterTranslator<? extends AbstractFilterCriterion>> createExternalFilterStringTranslation() {
		// Pairs a new TimeframeFilterTranslator with this criterion.
		return new ExternalFilterStringTranslation<TimeframeFilterCriterion, TimeframeFilterTranslator>(
													new TimeframeFilterTranslator(), this);
	}

	/**
	 * Sets the specified auto timeframe if necessary.
	 *
	 * @param autoTimeframe the timeframe to use for resolving auto settings (might be {@code null})
	 *
	 * @return {@code true} if the criterion has changed as a result of setting the specified auto timeframe, {@code false} otherwise
	 */
	public boolean setAutoTimeframe(LocationIndependentTimeframe autoTimeframe) {
		// When the current timeframe is not a DiagnoseTimeframe, the given value is not stored in
		// autoTimeframe either, so a DiagnoseTimeframe set later receives the previously
		// remembered one.
		if (timeframe instanceof DiagnoseTimeframe) {
			DiagnoseTimeframe diagnoseTimeframe = (DiagnoseTimeframe)timeframe;

			LocationIndependentTimeframe oldAutoTimeframe = diagnoseTimeframe.getAutoTimeframe();
			this.autoTimeframe = autoTimeframe;
			diagnoseTimeframe.setAutoTimeframe(autoTimeframe);

			if (autoTimeframe == null) {
				// Clearing counts as a change only if an auto timeframe was set before: old A with
				// new null gives true, old null with new null gives false.
				return oldAutoTimeframe != null;
			}

			// An auto timeframe set where none existed before always counts as a change, because
			// equals(null) is false.
			return !autoTimeframe.equals(oldAutoTimeframe);
		}

		return false;
	}
}
