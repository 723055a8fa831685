/*
 * Provides one shared toolbar contribution that wraps a FilterControl, so the focused dashlet's
 * filter provider can be edited in the toolbar or by keystrokes routed through incrementFilter.
 * Its state lives in fields shared between callers and the UI thread: the typed filter text, the
 * active provider, an enabled flag and a shouldRemove flag. setFilterProvider, resetFilterProvider
 * and focus changes update those fields and then call setEnabled, which queues a runnable with
 * asyncExec. That runnable applies the fields to the widget later and drops the provider and text
 * when shouldRemove is set. createControl must run before computeWidth, setBackground or
 * setForeground, because they use the widgets it creates.
 */
package com.dynatrace.diagnostics.sdk.dashboard.internal;

import com.dynatrace.diagnostics.sdk.ui.components.filter.FilterControl;
import com.dynatrace.diagnostics.sdk.ui.components.filter.FilterProvider;

import org.eclipse.jface.action.ControlContribution;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Singleton toolbar contribution that hosts the dashlet filter control.
 * 
 * 
 */
public class DashletFilterControl extends ControlContribution {

  /**
   * Notified from the control's focus listener before the filter state changes.
   */
  public interface DashletFilterControlFocusListener {
    public void focusGained();

    public void focusLost();
  }

  // singleton access
  private static DashletFilterControl instance = null;

  /**
   * Lazily creates the single instance on first access.
   */
  public static DashletFilterControl getInstance() {
    if (instance == null) {
      instance = new DashletFilterControl();
    }
    return instance;
  }

  // instance data
  private FilterControl filterControl = null;
  private Control control = null;

  private String currentFilter;
  private FilterProvider filterProvider;
  /**
   * Set when the provider and typed text should be dropped the next time the queued update runs;
   * that update also clears the flag.
   */
  private boolean shouldRemove;
  private boolean isEnabled;
  private Composite composite;

  private DashletFilterControlFocusListener focusListener;

  private DashletFilterControl() {
    super(DashletFilterControl.class.getName());
  }

  public void setFocusListener(DashletFilterControlFocusListener focusListener) {
    this.focusListener = focusListener;
  }

  @Override
  protected Control createControl(Composite parent) {
    filterControl = new FilterControl() {
      @Override
      public void clearPressed() {
        currentFilter = null;
        super.clearPressed();
      }
    };
    filterControl.setUseCCombo(true);
    filterControl.setDisableCloseShellOnEnter(false);

    // Applies any enabled state recorded by setEnabled calls made before the control existed,
    // because those calls returned early.
    show(isEnabled);
    filterControl.setMaxFilterables(1);
    
    composite = filterControl.createControl(parent, SWT.BORDER | SWT.SINGLE, 1028);
    control = filterControl.getControl();
    GridData data = new GridData(1156);
    data.widthHint = 150;
    final int height = control.getFont().getFontData()[0].getHeight();
    data.heightHint = height + 6;

    control.setLayoutData(data);

    control.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseDown(MouseEvent e) {
        // ensures that the filter-text-field contains not only the current filter but also other input
        // from the user
        filterControl.applyFilterStrings(false);
      }

      @Override
      public void mouseDoubleClick(MouseEvent e) {
        // A double click reapplies the filter strings the same way as a single press.
        this.mouseDown(e);
      }
    });
    control.addFocusListener(new FocusAdapter() {
      @Override
      public void focusGained(FocusEvent e) {
        if (focusListener != null) {
          focusListener.focusGained();
        }
        shouldRemove = false;
        setEnabled(true);
      }

      @Override
      public void focusLost(FocusEvent e) {
        if (focusListener != null) {
          focusListener.focusLost();
        }
        // The provider is dropped here and again in the queued update. So a later focusGained
        // enables the field with no filterable until setFilterProvider is called.
        filterProvider = null;
        shouldRemove = true;
        setEnabled(false);
      }
    });
    return composite;
  }

  public FilterControl getFilterControl() {
    return filterControl;
  }

  @Override
  protected int computeWidth(Control control) {
    // The width is the preferred size of the wrapper composite that createControl returned.
    Point computeSize = composite.computeSize(SWT.DEFAULT, SWT.DEFAULT);
    return computeSize.x;
  }

  /**
   * Sets the current filter provider, takes over its current filter and enables the control.
   */
  public void setFilterProvider(FilterProvider filterProvider) {
    shouldRemove = false;
    this.filterProvider = filterProvider;
    // The provider's filter becomes the starting text that incrementFilter extends. Only this path
    // passes showHint as true.
    this.currentFilter = filterProvider.getCurrentFilter();
    setEnabled(true, true);
  }

  public void resetFilterProvider() {
    shouldRemove = true;
    setEnabled(false);
  }

  /**
   * Increments the filter with the key event. ENTER adds the current filter string, BACKSPACE
   * removes the last character.
   * 
   */
  public void incrementFilter(KeyEvent event) {
    char character = event.character;
    // Any modifier bit in the state mask ends processing, so the key is not appended and is not
    // handled as BACKSPACE or ENTER.
    if (event.stateMask != 0) {
      // there is a modifier key set --> don't register it into the filter
      return;
    }
    // keypad operator keys are ignored
    switch (event.keyCode) {
    // These keys are dropped before the character check, so keypad plus is ignored even though '+'
    // is a math symbol that the last switch would accept.
    case SWT.KEYPAD_MULTIPLY:
    case SWT.KEYPAD_DIVIDE:
    case SWT.KEYPAD_ADD:
    case SWT.KEYPAD_SUBTRACT:
      return;
    }
    switch (character) {
    case SWT.BS:
      // Example: with the text "abc", BACKSPACE gives "ab". With empty or null text nothing is
      // removed, but the field is still refreshed.
      if (currentFilter != null) {
        int length = currentFilter.length();
        if (length > 0) {
          currentFilter = currentFilter.substring(0, length - 1);
        }
      }
      filterControl.setFilter(currentFilter, true);
      return;
    case SWT.CR:
      // ENTER commits the typed text as a filter string and starts a new empty one.
      filterControl.addCurrentFilterString();
      currentFilter = null;
      return;
    default:
      break;
    }
    // Only letters, digits, spaces, other punctuation such as '.' or ',', and math symbols are
    // appended. Characters such as '-', '_' or '(' belong to other Unicode categories and are
    // ignored. Typing 'x' after "ab" gives "abx".
    switch (Character.getType(character)) {
    case Character.UPPERCASE_LETTER:
    case Character.LOWERCASE_LETTER:
    case Character.DECIMAL_DIGIT_NUMBER:
    case Character.SPACE_SEPARATOR:
    case Character.OTHER_PUNCTUATION:
    case Character.MATH_SYMBOL:
      StringBuilder builder;
      if (currentFilter != null) {
        builder = new StringBuilder(currentFilter);
      } else {
        builder = new StringBuilder();
      }
      builder.append(character);
      currentFilter = builder.toString();
      filterControl.setFilter(currentFilter, true);
      return;
    default:
      break;// nothing todo here
    }
  }

  /**
   * @see #show(boolean)
   */
  private void setEnabled(boolean enable) {
    setEnabled(enable, false);
  }

  private void setEnabled(boolean enable, boolean showHint) {
    // Stored before the disposal check, so that a later createControl picks the value up through
    // show(isEnabled).
    isEnabled = enable;
    if (control == null || control.isDisposed()) { // the control may not exist (anymore)
      return;
    }
    // The runnable reads isEnabled when it runs, not the argument, so several queued calls all
    // apply the most recent value.
    control.getDisplay().asyncExec(new Runnable() {
      @Override
      public void run() {
        show(isEnabled);

        // Clearing happens here, not in resetFilterProvider. So a setFilterProvider call that runs
        // before this update resets the flag and keeps its provider.
        if (shouldRemove) {
          filterProvider = null;
          currentFilter = null;
          shouldRemove = false;
        }

        if (filterProvider != null) {
          filterControl.addFilterable(filterProvider);
        } else {
          filterControl.clearFilterables();
        }
        filterControl.setFilter(currentFilter, true, showHint);
      }
    });
  }

  /**
   * Enables or disables the filter control; when disabled, the hint is shown.
   * 
   * @see #setEnabled(boolean)
   */
  private void show(boolean enabled) {
    // Disabling also forces the hint text into the field.
    filterControl.setEnabled(enabled);
    if (!enabled) {
      filterControl.forceShowingHint();
    }
  }

  public void setBackground(Color color) {
    control.setBackground(color);
  }

  public void setForeground(Color color) {
    control.setForeground(color);
  }
}
