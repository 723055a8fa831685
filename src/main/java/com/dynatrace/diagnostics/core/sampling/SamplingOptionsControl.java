/*
 * Builds an SWT form with two groups that edit a SamplingModeConfiguration in place. A five-step
 * scale picks a sampling preset, and a seconds field, optionally guarded by a check box, sets the
 * sampling duration. Every scale move writes the preset's interval straight into the
 * configuration. Duration edits go through applyDuration, which validates the text, stores
 * milliseconds and records an error message. Duration edits and check box toggles then notify
 * Observable observers, which can call getErrMsg to learn whether the current input is valid.
 */
package com.dynatrace.diagnostics.core.sampling;

import com.dynatrace.diagnostics.core.sampling.SamplingOptions.SamplingParams;
import com.dynatrace.diagnostics.global.configuration.TimeUnit;
import com.dynatrace.diagnostics.sdk.resources.ClientConstants;
import com.dynatrace.diagnostics.sdk.ui.components.ContextHelpAreaComponent;
import com.dynatrace.diagnostics.sdk.ui.utils.Formatter;
import com.dynatrace.diagnostics.sdk.ui.utils.ScaleUtils;
import com.dynatrace.diagnostics.sdk.ui.utils.UiUtils;

import java.text.MessageFormat;
import java.util.Observable;

import javax.annotation.Nullable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Text;

/**
 * UI control for editing the sampling rate and duration of a {@link SamplingModeConfiguration}.
 * Observers are notified whenever the values change.
 */
public class SamplingOptionsControl extends Observable {
	
	private static final String invalidDurationMessage = Messages.SamplingOptionsControl_SamplingOptionsControl_INVALID_DURATION;

	/** Maximum limit for sampling in seconds */
	private static final int MAX_DURATION_SECONDS = 1 * 60 * 60;
	
	private static final int MIN_RATE_LEVEL = 1;
	
	private Text durationText;

	/**
	 * When true, the duration can be turned off: the check box is laid out, unchecking it stores
	 * 0, and an empty field is accepted as 0. When false, the check box is excluded from the
	 * layout and the field stays enabled.
	 */
	private final boolean optional;

	/**
	 * Null while the duration input is valid; applyDuration sets or clears it, and unchecking the
	 * box clears it.
	 */
	private String errMsg;
	
	/**
	 * Creates the control.
	 * @param optional if the sampling duration is optional for this control; shows the check box enabling the duration.
	 */
	public SamplingOptionsControl(boolean optional) {
		this.optional = optional;
	}
	
	/**
	 * Gets current error message or null if options are valid
	 */
	@Nullable
	public String getErrMsg() {
		return errMsg;
	}

	public void extendOptionsCustomizationControl(Composite parent, final SamplingModeConfiguration configuration,
													ContextHelpAreaComponent contextHelp) {
		// The initial preset is derived from the configuration's current interval before the scale
		// exists, because building the rate group immediately writes that preset's interval back
		// into the configuration.
		createRateGroup(parent, configuration, contextHelp, getParamsForInterval(configuration));
		createDurationGroup(parent, configuration, contextHelp);
		parent.pack();
	}
	
	private void createRateGroup(Composite shellComposite, final SamplingModeConfiguration configuration, 
			ContextHelpAreaComponent contextHelp, SamplingParams initialParams) {
		Group mainComposite = new Group(shellComposite, SWT.NONE);
		mainComposite.setText(Messages.SamplingOptionsControl_SAMPLING_RATE_GROUP_NAME);
		mainComposite.setLayout(new GridLayout());
		mainComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		Composite rateSelectionParent = new Composite(mainComposite, SWT.NONE);
		rateSelectionParent.setLayout(new GridLayout(3, false));
		rateSelectionParent.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		
		Label lowestRateLabel = new Label(rateSelectionParent, SWT.RIGHT);
		lowestRateLabel.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
		lowestRateLabel.setText(Messages.SamplingOptionsControl_LOWEST_SAMPLING_RATE_LABEL);
		
		final Scale scale = new Scale(rateSelectionParent, SWT.DRAG|SWT.HORIZONTAL);
		scale.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
 
		Label highestRateLabel = new Label(rateSelectionParent, SWT.LEFT);
		highestRateLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		highestRateLabel.setText(Messages.SamplingOptionsControl_HIGHEST_SAMPLING_RATE_LABEL);
		
		UiUtils.createCompositeSpace(mainComposite, 10, 1);
		final Label rateDescription = new Label(mainComposite, SWT.LEFT);
		rateDescription.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false));
		rateDescription.setFont(ClientConstants.FONT_SYSTEM_BOLD);
		final Label description = new Label(mainComposite, SWT.WRAP|SWT.LEFT);
		GridData descriptionLayout = new GridData(SWT.BEGINNING, SWT.CENTER, true, false);
		descriptionLayout.horizontalIndent = 20;
		description.setLayoutData(descriptionLayout);
		UiUtils.createCompositeSpace(mainComposite, 5, 1);
		
		// The scale range comes from the preset levels, 1 to 5, with steps of one, so each
		// position maps to exactly one preset.
		scale.setMinimum(SamplingOptions.LOWEST_RATE.level);
		scale.setMaximum(SamplingOptions.HIGHEST_RATE.level); 
		scale.setIncrement(1);
		scale.setPageIncrement(1);
		scale.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateRateLabels(scale, rateDescription, description, configuration);
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}});
		// SWT fires no selection event for setSelection, so the labels and the configuration's
		// interval are updated explicitly here; e.g. a configured interval of 70 ms selects
		// HIGH_RATE and is replaced by 50 ms.
		scale.setSelection(initialParams.level);
		updateRateLabels(scale, rateDescription, description, configuration);
		scale.addFocusListener(contextHelp.getInstanceOfContextHelpListener(Messages.SamplingOptionsControl_HIGHER_SAMPLING_RATES_HINT_TEXT));
	}

	private void createDurationGroup(Composite shellComposite, final SamplingModeConfiguration configuration,
			ContextHelpAreaComponent contextHelp) {
		Group durationGroup = new Group(shellComposite, SWT.NONE);
		durationGroup.setText(Messages.SamplingOptionsControl_SAMPLING_DURATION_GROUP);
		durationGroup.setLayout(new GridLayout(3, false));
		durationGroup.setLayoutData(new GridData(GridData.FILL_BOTH));

		final Button manualStopButton = new Button(durationGroup, SWT.CHECK);
		GridData manualStopButtonLayout = new GridData(SWT.BEGINNING, SWT.BEGINNING, true, false);
		manualStopButtonLayout.horizontalSpan = 3;
		if (!optional) {
			manualStopButtonLayout.exclude = true;
		}
		manualStopButton.setLayoutData(manualStopButtonLayout);
		manualStopButton.setText(Messages.SamplingOptionsControl_SAMLING_ENDS_AFTER_SPECIFIED_TIME_CHECK_BOX);

		durationText = new Text(durationGroup, SWT.SINGLE | SWT.RIGHT | SWT.BORDER);
		durationText.setTextLimit(4); // up to 4 digits, max is 3600
		GridData durationTextLayout = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
		durationTextLayout.horizontalIndent = 22;
		durationTextLayout.widthHint = 30;
		durationText.setLayoutData(durationTextLayout);
		ScaleUtils.tagAndScale(durationText);

		UiUtils.createLabel(durationGroup, TimeUnit.SECONDS.getNamePlural());

		// A positive stored duration means sampling ends after a set time; the field shows whole
		// seconds through integer division, so 90500 ms is shown as 90.
		manualStopButton.setSelection(configuration.getDuration() > 0); //manual stop if duration > 0
		long duration = configuration.getDuration() / 1000;
		durationText.setText(String.valueOf(duration));
		durationText.setEnabled(manualStopButton.getSelection() || !optional);
		final Label label = new Label(durationGroup, SWT.NONE);
		GridData labelLayout = new GridData(SWT.NONE);
		labelLayout.horizontalAlignment = SWT.BEGINNING;
		labelLayout.horizontalIndent = 10;
		label.setLayoutData(labelLayout);
		updateDurationLabel(label, (int) duration);
		// A mandatory duration is validated at once so that errMsg reflects the initial text; e.g.
		// a stored duration of 0 shows "0", which is below 1, so errMsg is set and the
		// configuration keeps 0.
		if (!optional) {
			applyDuration(durationText, label, configuration);
		}
		// The listener is added after the initial text is set, so that setText does not trigger
		// it; from then on each edit re-validates the field and notifies observers.
		durationText.addModifyListener(new ModifyListener()
		{
			@Override
			public void modifyText(ModifyEvent e) {
				applyDuration(durationText, label, configuration);
				notifyChanged();
			}
		});

		manualStopButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				boolean enable = manualStopButton.getSelection();
				durationText.setEnabled(enable);
				// Checking the box re-applies whatever is in the field, which may set an error;
				// unchecking stores 0 and clears any error, since a disabled field cannot be
				// invalid.
				if (enable) {
					applyDuration(durationText, label, configuration);
				} else {
					configuration.setDuration(0);
					errMsg = null;
				}
				notifyChanged();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});

		durationText.addFocusListener(contextHelp.getInstanceOfContextHelpListener(Messages.SamplingOptionsControl_SAMPLING_DURATION_IN_SECONDS_HINT_TEXT));
		manualStopButton.addFocusListener(contextHelp.getInstanceOfContextHelpListener(Messages.SamplingOptionsControl_SamplingOptionsControl_MANUALLY_STOP));
	}

	/**
	 * Notify interested parties from {@link #addObserver(java.util.Observer)} that values of this
	 * control have changed.
	 */
	private void notifyChanged() {
		// Observable only notifies observers after setChanged, so both calls are needed.
		setChanged();
		notifyObservers();
	}
	
	private void applyDuration(Text durationText, Label label, SamplingModeConfiguration configuration) {
		String text = durationText.getText().trim();
		int max = MAX_DURATION_SECONDS;
		// The error is assumed until a value passes the range check, so non-numeric, zero,
		// negative or too-large input all leave it set.
		errMsg = invalidDurationMessage;
		try {
			int value = Integer.parseInt(text);
			// Accepted range is 1 to 3600 seconds; the value is stored in milliseconds.
			if (value >= 1 && value <= max) {
				// Multiplying by a long gives milliseconds directly, so 90 seconds becomes 90000.
				configuration.setDuration(value * 1000L);
				errMsg = null;
			}
			// The label follows the parsed value even when it is out of range; e.g. "7200" exceeds
			// 3600, so the configuration keeps its old duration and errMsg stays set, yet the
			// label still shows 7200 seconds formatted.
			updateDurationLabel(label, value);
		} catch (NumberFormatException e1) {
			// Only an optional control accepts an empty field, meaning no duration; in every
			// parse-failure case the label ends up empty because it is cleared right after.
			if (optional && text.isEmpty()) {
				errMsg = null;
				configuration.setDuration(0);
				label.setText("0"); //$NON-NLS-1$
			}
			label.setText(""); //$NON-NLS-1$
		}
	}
	
	protected void updateDurationLabel(final Label label, int durationLimitSeconds) {
		// Durations under a minute get no extra hint; from 60 seconds on, the value is converted
		// to milliseconds and shown formatted in parentheses.
		if (durationLimitSeconds >= 60) {
			String durationLimitString = Formatter.formatTime(durationLimitSeconds * 1000);
			label.setText("(" + durationLimitString + ")"); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			label.setText(""); //$NON-NLS-1$
		}
		// Re-layout lets the grid resize the label to fit its new text.
		label.getParent().layout();
	}
	
	private void updateRateLabels(final Scale scale, final Label level, final Label description, SamplingModeConfiguration configuration) {
		SamplingParams params = getParamsForLevel(scale.getSelection());
		// Moving the scale changes the configuration's interval immediately, and the description
		// pattern is then formatted with that stored interval as its argument.
		configuration.setInterval(params.interval);
		level.setText(params.header+":"); //$NON-NLS-1$
		description.setText(MessageFormat.format(params.descriptionPattern, configuration.getInterval()));
		level.getParent().layout();
	}
	
	private SamplingParams getParamsForLevel(int level) {
		// Levels map one to one onto the presets; any level outside 1 to 5 falls back to
		// MEDIUM_RATE.
		switch (level) {
		case 1:
			return SamplingOptions.LOWEST_RATE;
		case 2:
			return SamplingOptions.LOW_RATE;		
		case 3:
			return SamplingOptions.MEDIUM_RATE;		
		case 4:
			return SamplingOptions.HIGH_RATE;	
		case 5:
			return SamplingOptions.HIGHEST_RATE;			
		}
		return SamplingOptions.MEDIUM_RATE;
	}
	
	private SamplingParams getParamsForInterval(SamplingModeConfiguration configuration) {
		long interval = configuration.getInterval();
		// Thresholds are checked from the longest interval down, so an interval snaps to the first
		// preset it is not shorter than: 750 ms gives LOW_RATE (500), and 1000 or more gives
		// LOWEST_RATE.
		if (interval >= SamplingOptions.LOWEST_RATE.interval) {
			return SamplingOptions.LOWEST_RATE;
		} else if (interval >= SamplingOptions.LOW_RATE.interval) {
			return SamplingOptions.LOW_RATE;		
		} else if (interval >= SamplingOptions.MEDIUM_RATE.interval) {
			return SamplingOptions.MEDIUM_RATE;		
		} else if (interval >= SamplingOptions.HIGH_RATE.interval) {
			return SamplingOptions.HIGH_RATE;	
		} else if (interval >= SamplingOptions.HIGHEST_RATE.interval) {
			return SamplingOptions.HIGHEST_RATE;			
		}
		// Only intervals below 10 ms, including zero or negative values, reach this fallback.
		return SamplingOptions.MEDIUM_RATE;		
	}
}
