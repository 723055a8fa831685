/*
 * Builds a labelled slider: an optional title label, an SWT Scale, a label showing the provider's
 * text for the current value, and optional tick captions beneath. The constructors must set the
 * title, tick texts and tick label array before calling buildContent, because buildContent reads
 * them to decide which widgets to create. Moving the slider snaps the selection down to a multiple
 * of the increment and writes it back to the ScaleValueProvider. The value label is then refreshed
 * from the provider and the surrounding layout is recomputed. setEnabled and isEnabled act on the
 * widgets that buildContent created.
 */
package com.dynatrace.diagnostics.sdk.ui.components;

import com.dynatrace.diagnostics.sdk.ui.utils.UiUtils;

import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Scale;

/**
 * Owns no value of its own; the ScaleValueProvider is the only place the current value is kept.
 */
public class DisplayScale {
  public interface ScaleValueProvider {
    /**
     * Returns the current value.
     */
    public int getValue();

    /**
     * Sets the current value.
     */
    public void setValue(int newValue);

    /**
     * Returns the label text for the current value. This can be the same or
     * different than the int value.
     */
    public String getStringValue();
  }


  /**
   * With this constructor label and tickTexts stay null, so buildContent creates neither a title
   * nor tick captions; tickLabels is assigned afterwards only because the final field must be set.
   */
  public DisplayScale(Composite parent, int min, int max, int increment,
      final ScaleValueProvider valueProvider) {
    buildContent(parent, min, max, increment, valueProvider);
    this.tickLabels = null;
  }

  public DisplayScale(Composite parent, String title, int min, int max, int increment,
      final ScaleValueProvider valueProvider, String... tickLabels) {
    // These three assignments must come before buildContent, which reads all of them.
    this.label = title;
    this.tickTexts = Arrays.copyOf(tickLabels, tickLabels.length);
    this.tickLabels = new Label[tickLabels.length];
    buildContent(parent, min, max, increment, valueProvider);
  }

  private Composite buildContent(Composite parent, int min, int max, final int increment,
      final ScaleValueProvider valueProvider) {
    Composite composite = new Composite(parent, SWT.NONE);
    // Three columns, so with a title the first row holds title, scale and value label side by
    // side.
    GridLayout gl = UiUtils.createDefaultGridLayout(3);
    gl.marginHeight = 0;
    gl.marginWidth = 0;
    composite.setLayout(gl);
    GridData gd = new GridData(SWT.BEGINNING);
    gd.verticalAlignment = SWT.BEGINNING;
    composite.setLayoutData(gd);

    //create optional title label
    if (label != null) {
      titleLabel = new Label(composite, SWT.NONE);
      titleLabel.setText(label);
      GridData labelData = new GridData(GridData.FILL_BOTH);
      labelData.verticalAlignment = GridData.CENTER;
      titleLabel.setLayoutData(labelData);
    }

    // Create the scale.
    scale = new Scale(composite, SWT.NONE);
    gd = new GridData(SWT.BEGINNING);
    gd.verticalAlignment = SWT.BEGINNING;
    scale.setLayoutData(gd);
    scale.setMaximum(max);
    scale.setMinimum(min);
    scale.setIncrement(increment);
    // Page steps are twice the arrow-key step, e.g. increment 5 gives page jumps of 10.
    scale.setPageIncrement(2 * increment);
    scale.addSelectionListener(new SelectionListener() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        // Integer division rounds toward zero to a multiple of increment counted from 0, not from
        // min: increment 5 and selection 23 give 23 / 5 = 4, then 4 * 5 = 20; with min 3 a
        // selection of 7 becomes 5.
        int normalizedValue = scale.getSelection() / increment * increment;
        scale.setSelection(normalizedValue);
        valueProvider.setValue(normalizedValue);
        valueLabel.setText(valueProvider.getStringValue());
        // force parent layout - to change the width of label if needed (e.g.
        // wrap the text)
        valueLabel.getParent().getParent().layout(true, true);
      }
      @Override
      public void widgetDefaultSelected(SelectionEvent e) {
        widgetSelected(e);
      }
    });
    // set initial value of the scale
    scale.setSelection(valueProvider.getValue());

    // create the label for the value
    valueLabel = new Label(composite, SWT.NONE);
    valueLabel.setText(valueProvider.getStringValue());
    GridData labelData = new GridData(GridData.FILL_BOTH);
    labelData.verticalAlignment = GridData.CENTER;
    valueLabel.setLayoutData(labelData);

    // tick text and labels
    if ((tickTexts != null) && (tickTexts.length > 0)) {
      // create label composite - 1st row below the scale
      final Composite textLabelComposite = new Composite(composite, SWT.NONE);
      // With a title present this composite fills the cell under the title and stays empty. That
      // pushes the next composite into the cell under the scale.
      textLabelComposite.setLayout(UiUtils.createDefaultGridLayout(tickTexts.length));
      GridData data = new GridData(GridData.FILL_BOTH);
      data.verticalAlignment = SWT.BEGINNING;
      textLabelComposite.setLayoutData(data);

      // create label composite - 2nd row
      final Composite labelComposite = new Composite(composite, SWT.NONE);
      labelComposite.setLayout(UiUtils.createDefaultGridLayout(tickTexts.length));
      GridData gridData = new GridData(GridData.FILL_BOTH);
      gridData.verticalAlignment = SWT.BEGINNING;
      labelComposite.setLayoutData(gridData);

      int idx = 0;
      for (String tickLabel : tickTexts) {
        // add the tick labels to the 2nd row
        tickLabels[idx] = new Label(labelComposite, SWT.NONE);
        tickLabels[idx].setText(tickLabel);
        GridData localData = new GridData(GridData.FILL_HORIZONTAL);
        localData.verticalAlignment = SWT.BEGINNING;
        // The first caption is aligned left, the last right and all others centered, so the
        // captions sit at the ends and between. A single caption is aligned left.
        if (idx == 0) {
          localData.horizontalAlignment = SWT.BEGINNING;
        } else if (idx == (tickTexts.length - 1)) {
          localData.horizontalAlignment = GridData.END;
        } else {
          localData.horizontalAlignment = GridData.CENTER;
        }
        tickLabels[idx].setLayoutData(localData);
        idx++;
      }
    }
    return composite;
  }

  public Scale getScale() {
    return scale;
  }

  public Label getLabel() {
    return valueLabel;
  }

  public void setEnabled(boolean b) {
    scale.setEnabled(b);
    valueLabel.setEnabled(b);
    // tickLabels is null when the constructor without tick texts was used.
    if (this.tickLabels != null) {
      for (Label tickLabel : tickLabels) {
        tickLabel.setEnabled(b);
      }
    }
    if (null != titleLabel) {
      titleLabel.setEnabled(b);
    }
  }

  public boolean isEnabled() {
    // Only the scale and the value label are checked; title and tick labels do not affect the
    // result.
    return scale.isEnabled() && valueLabel.isEnabled();
  }

  /**
   * Both widgets below are created in buildContent and are non-null once a constructor has
   * returned.
   */
  private Scale scale;

  private Label valueLabel;

  private final Label[] tickLabels;

  private String[] tickTexts;

  private String label;

  private Label titleLabel;


}
