package com.dynatrace.diagnostics.sdk.ui.components;

import com.dynatrace.diagnostics.sdk.dashboard.configuration.CompoundContentConfig;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * 
 * Common container for two parts, arranged after some chosen layout, with a sash in between. 
 * 
 */
public class CompoundContent {
	
	/**
	 * Defines the orientation for the layout
	 */
	public enum LayoutOrientation { 
		/**
		 * The two section are aligned top and bottom. 
		 */
		Vertical, 
		/**
		 * The two section are aligned left and right.  
		 */
		Horizontal }
	
	/**
	 * Component that represents a section of {@link CompoundContent}.
	 * It extends Composite, and can be used to add contents inside each section that composes {@link CompoundContent}   
	 */
	public class SectionComposite extends Composite {
		/**
		 * Tells updateEnabled which config flag this section owns.
		 */
		private boolean isFirst;

		private SectionComposite(SashForm sashForm, int style, boolean isFirst) {
			super(sashForm, style);
			this.isFirst = isFirst;
			addControlListener(ratioListener);
			addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent e) {
					SectionComposite.this.removeControlListener(ratioListener);
				}
			});
		}
		
		/**
		 * When one section is disabled through the config, the other is forced on, so the config
		 * never has both off.
		 */
		private void updateEnabled(boolean enabled, boolean changeConfig) {
			super.setEnabled(enabled);
			if (changeConfig) {
				if (isFirst) {
					config.setFirstSectionEnabled(enabled);
					if (!enabled) config.setSecondSectionEnabled(true);
				} else {
					config.setSecondSectionEnabled(enabled);
					if (!enabled) config.setFirstSectionEnabled(true);
				}
			}
		}
		
		/**
		 * Changes only the widget state; used while mirroring the config, where a config write
		 * would notify again.
		 */
		private void setEnabledSilently(boolean enabled) {
			updateEnabled(enabled, false);
		}
		
		/**
		 * Method to enable/disable this section
		 * It is guaranteed that at least one of the two sections will be enabled  
		 */
		@Override
		public void setEnabled(boolean enabled) {
			updateEnabled(enabled, true);
		}
	}
	
	
	/**
	 * Each section resize stores the current sash split in the config as a ratio.
	 */
	private ControlAdapter ratioListener = new ControlAdapter() {
		public void controlResized(ControlEvent e) {
			int[] weights = sashForm.getWeights();
			config.setRatio(computeRatio(weights));
		}
	};

	private PropertyChangeListener configListener = new PropertyChangeListener() {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// Only the two section flags change visibility; other config properties are ignored.
			if ("firstsectionenabled".equals(evt.getPropertyName()) || "secondsectionenabled".equals(evt.getPropertyName())) {
				updateSectionVisibility();
			}
		}
	};

	private SashForm sashForm;
	
	private CompoundContentConfig config;
	
	private Composite parent;
	
	/**
	 * First section of compound content
	 */
	private SectionComposite firstSection;
	
	/**
	 * Second section of compound content
	 */
	private SectionComposite secondSection;
	
	public CompoundContent(Composite parent, LayoutOrientation orientation, CompoundContentConfig config){
		this.parent = parent;
		this.config = config;
		
		// Both sections must exist before weights are set, since SashForm expects one weight per
		// child.
		sashForm = new SashForm(parent, toSashStyle(orientation));
		firstSection = createSection(true);
		secondSection = createSection(false);

		sashForm.setWeights(computeWeights(config.getRatio()));
		
		updateSectionVisibility();
		
		config.addPropertyChangeListener(configListener);
		sashForm.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				CompoundContent.this.config.removePropertyChangeListener(configListener);
			}
		});
	}
	
	public Composite getParent(){
		return this.parent;
	}
	
	/**
	 * Exactly one section enabled maximizes it; both on or both off shows the two side by side.
	 */
	private void updateSectionVisibility() {
		if (config.isFirstSectionEnabled() && !config.isSecondSectionEnabled()) {
			sashForm.setMaximizedControl(firstSection);
			firstSection.setEnabledSilently(true);
			secondSection.setEnabledSilently(false);
		} else if (config.isSecondSectionEnabled() && !config.isFirstSectionEnabled()) {
			sashForm.setMaximizedControl(secondSection);
			firstSection.setEnabledSilently(false);
			secondSection.setEnabledSilently(true);
		} else  {
			sashForm.setMaximizedControl(null);
			firstSection.setEnabledSilently(true);
			secondSection.setEnabledSilently(true);
		}
	}
	
	/**
	 * Ratio of the first weight rounded to three decimals, e.g. weights 300 and 700 give 0.3. Two
	 * zero weights divide by zero.
	 */
	private float computeRatio(int[] weights) {
		long total = (long)(weights[0] + weights[1]);
		return Math.round(weights[0] * 1f / total * 1000f) / 1000f;
	}
	
	/**
	 * Inverse of computeRatio on a base of 1000, e.g. 0.25 gives {250, 750}.
	 */
	private int[] computeWeights(float ratio) {
		int r = Math.round(ratio * 1000f);
		return new int[] {r, 1000-r};
	}

	/**
	 * Apply the layout data to the sash form.
	 */
	public void setLayoutData(Object layoutData) {
		sashForm.setLayoutData(layoutData);
	}
	
	/**
	 * Returns the contents of the first section
	 */
	public SectionComposite getFirstSection() {
		return this.firstSection;
	}
	
	/**
	 * Returns the contents of the second section
	 */
	public SectionComposite getSecondSection() {
		return this.secondSection;
	}

	private SectionComposite createSection(boolean isFirst) {
		FillLayout layout = new FillLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;

		SectionComposite section = new SectionComposite(sashForm, SWT.NONE, isFirst);
		boolean enabled = isFirst ? config.isFirstSectionEnabled() : config.isSecondSectionEnabled();
		// Goes through setEnabled, so it also writes the config, and a disabled section forces the
		// other flag on.
		section.setEnabled(enabled);
		section.setLayout(layout);
		return section;
	}
	
	
	private static int toSashStyle(LayoutOrientation orientation) {
		if (orientation == LayoutOrientation.Vertical) {
			return SWT.VERTICAL;
		} else {
			return SWT.HORIZONTAL;
		}
	}

	public Control getControl() {
		return sashForm;
	}
}
