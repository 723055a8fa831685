/*
 * Builds a titled group that shows help text for whichever control the user is working in, plus a
 * magnifier icon that pops up the full text when it does not fit. Text passed to setText before
 * the group's first paint is kept in pendingText and applied by a one-shot paint listener. After
 * that, setText updates the read-only StyledText and calls fit, which compares the wrapped height
 * with the visible height and toggles the icon and the CustomToolTip. ContextHelpListener
 * instances push a fixed help string whenever the control they are attached to gains focus or is
 * selected. The first time the help text itself is activated, focus is redirected to the first
 * editable control in the shell.
 */
package com.dynatrace.diagnostics.sdk.ui.components;

import com.dynatrace.diagnostics.sdk.resources.images.ImageManager;
import com.dynatrace.diagnostics.sdk.ui.utils.MetaDataKeys;
import com.dynatrace.diagnostics.sdk.ui.utils.ScaleUtils;
import com.dynatrace.diagnostics.sdk.ui.utils.UiUtils;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

/**
 * This is the component that always contains help text for some currently
 * selected control.<br/>
 * To add this component, just call addToUI() to an empty composite.<br/>
 * 
 */

public class ContextHelpAreaComponent {
	/**
	 * Title used by addToUI unless setGroupTitle replaces it.
	 */
	public static final String SECTION_NAME = Messages.ContextHelpAreaComponent_CONTEXT_HELP_TITLE;
	private Group group;
	private StyledText textControl;
	/**
	 * Text currently shown. It stays null until the first setText after painting, and setText
	 * compares against it to skip unchanged text.
	 */
	private String text;
	private Label helpIcon;
	private CustomToolTip toolTip;
	/**
	 * Stays false until the group's first paint; while false, setText only records pendingText.
	 */
	private boolean painted;
	private String pendingText = ""; //$NON-NLS-1$
	/**
	 * Makes the focus redirect in the Activate listener happen only once per component.
	 */
	private boolean focusSet = false;
	/**
	 * Read when addToUI sizes the text area, so it must be set by the constructor before addToUI
	 * runs.
	 */
	private int hintLines = -1;
	private Composite container;

	private String groupTitle = SECTION_NAME;

	/**
	 * Creates the component with the given number of visible hint lines; a
	 * negative value uses the default of two lines.
	 * 
	 * @param lines
	 */
	public ContextHelpAreaComponent(int lines) {
		this.hintLines = lines;
	}

	public ContextHelpAreaComponent() {
	}

	/**
	 * addToUI runs immediately with hintLines still -1, so the area is two lines high.
	 */
	public ContextHelpAreaComponent(Composite parent) {
		addToUI(parent);
	}

	public final void addToUI(Composite parent, int lines) {
		container = UiUtils.createComposite(parent, SWT.NONE, 1, 8, 0, 0, 0,
				GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_END);
		group = new Group(container, SWT.NONE);
		GridLayout gr1 = new GridLayout(2, false);
		gr1.marginHeight = 5;
		gr1.marginWidth = 5;
		gr1.verticalSpacing = 5;
		gr1.horizontalSpacing = 3;
		group.setLayout(gr1);

		GridData gridData = new GridData(GridData.FILL_BOTH);
		group.setLayoutData(gridData);
		group.setText(this.groupTitle);

		// WRAP matters because fit measures the wrapped height to decide whether the text
		// overflows.
		textControl = new StyledText(this.group, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.FLAT);

		if (UiUtils.check(parent)) {
			group.setForeground(parent.getForeground());
			textControl.setBackground(parent.getBackground());
			textControl.setForeground(parent.getForeground());
		}
		textControl.setData(MetaDataKeys.DTname.name(), "HintTextWidget"); //$NON-NLS-1$

		gridData = new GridData(GridData.FILL_HORIZONTAL);
		GC gc = new GC(textControl.getDisplay());
		gc.setFont(textControl.getFont());
		FontMetrics metrics = gc.getFontMetrics();
		// Height of one text line in pixels, for example leading 2 + ascent 12 + descent 3 = 17.
		int lineHeight = metrics.getLeading() + metrics.getAscent()
				+ metrics.getDescent();
		int defaultLineCount = 2;
		if (this.hintLines >= 0) {
			defaultLineCount = this.hintLines;
		}

		// the line below sets the height for the configured number of lines
		gridData.heightHint = textControl.computeTrim(0, 0, 0, lineHeight
				* defaultLineCount).height;
		// The GC holds a native resource and is needed only for measuring, so it is released right
		// away.
		gc.dispose();

		textControl.setLayoutData(gridData);
		ScaleUtils.tagControlAsScaled(textControl);
		// A width change alters the wrapping, so overflow is re-checked on every resize.
		textControl.addListener(SWT.Resize, new Listener() {
			public void handleEvent(Event event) {
				fit();
			}
		});

		// Activating the read-only help area hands focus to the first editable control instead,
		// once only, because focusSet is then true.
		textControl.addListener(SWT.Activate, new Listener() {
			public void handleEvent(Event event) {
				if (textControl.isFocusControl() && !focusSet) {
					Shell shell = group.getShell();
					if (shell != null) {
						focusFirstControl(shell.getChildren());
						focusSet = true;
					}
				}
			}
		});

		helpIcon = new Label(group, SWT.NONE);
		helpIcon.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_END));
		helpIcon.setImage(ImageManager.instance().getImage("lense.gif")); //$NON-NLS-1$
		helpIcon.setVisible(false);
		// The tooltip shell is created on the first hover, placed exactly over the text control,
		// and then given its height by setText.
		helpIcon.addListener(SWT.MouseEnter, new Listener() {
			public void handleEvent(Event event) {
				if (toolTip.isActive()) {

					toolTip.create(helpIcon);

					toolTip.setBounds(textControl.toDisplay(0, 0), textControl
							.getSize(), textControl.computeTrim(0, 0, 0, 0));
					toolTip.setText(text);
					toolTip.setVisible(true);
				}
			}
		});
		helpIcon.addListener(SWT.MouseExit, new Listener() {
			public void handleEvent(Event event) {
				if (toolTip.isActive() || toolTip.isVisible()) {
					toolTip.setVisible(false);
				}
			}
		});
		// The tooltip shell is not a child of the icon, so it has to be disposed explicitly when
		// the icon goes away.
		helpIcon.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				if (toolTip != null) {
					toolTip.dispose();
				}
				toolTip = null;
			}
		});
		// Runs on the first paint only: it applies any text stored before painting and then
		// removes itself.
		group.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				painted = true;
				setText(pendingText);
				group.removePaintListener(this);
			}
		});
		// No effect while text is still null, which is always the case here because setText only
		// assigns text after painting.
		updateText();
	}

	/**
	 * Safe to call before addToUI: the title is stored and applied when the group is built. Null
	 * or empty gives a blank title.
	 */
	public void setGroupTitle(String title) {
		this.groupTitle = title;
		if (UiUtils.check(this.group)) { // we are in the UI Phase of the page
			if (StringUtils.isEmpty(title)) {
				group.setText(""); //$NON-NLS-1$
			} else {
				group.setText(title);
			}
		}
	}

	/**
	 * Depth-first search: the first enabled Text, Combo, Spinner or StyledText gets focus, with
	 * the caret at the end of text fields. Composites are searched even when they are disabled.
	 */
	private boolean focusFirstControl(Control[] childern) {
		// TODO may pick the right control from compo.getTabList()
		for (int i = 0; i < childern.length; i++) {
			Control control = childern[i];
			if (control.getEnabled()) {
				if (control instanceof Text) {
					((Text) control).setSelection(((Text) control).getText()
							.length());
					control.setFocus();
					return true;
				} else if (control instanceof Combo) {
					control.setFocus();
					return true;
				} else if (control instanceof Spinner) {
					control.setFocus();
					return true;
				} else if (control instanceof StyledText) {
					((StyledText) control).setSelection(((StyledText) control)
							.getText().length());
					control.setFocus();
					return true;
				}
			}
			if (control instanceof Composite) {
				if (focusFirstControl(((Composite) control).getChildren())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Separate tool shell that shows the full help text over the text control. active means fit
	 * found the text too tall for the area.
	 */
	private class CustomToolTip {
		private boolean active;
		private Shell shell;
		private Label label;
		/**
		 * Trim of the help text control, subtracted in setText so the label lines up with the
		 * original text.
		 */
		Rectangle area;
		private boolean created;

		/**
		 * The shell and label are built once; later calls reuse them.
		 */
		public void create(Control owner) {
			if (!created) {
				shell = new Shell(owner.getShell(), SWT.NO_FOCUS
						| SWT.ON_TOP | SWT.TOOL);
				label = new Label(shell, SWT.WRAP);
				Display display = shell.getDisplay();
				shell.setBackground(display
						.getSystemColor(SWT.COLOR_INFO_BACKGROUND));
				label.setBackground(display
						.getSystemColor(SWT.COLOR_INFO_BACKGROUND));
				label.setForeground(display
						.getSystemColor(SWT.COLOR_INFO_FOREGROUND));
				created = true;
			}
		}

		public void setVisible(boolean visible) {
			shell.setVisible(visible);
		}

		public boolean isVisible() {
			return shell.isVisible();
		}

		public void setActive(boolean active) {
			this.active = active;
		}

		public boolean isActive() {
			return active;
		}

		public void dispose() {
			if (shell != null) {
				shell.dispose();
			}
		}

		/**
		 * The shell's client area is set to the text control's size at the text control's screen
		 * position.
		 */
		public void setBounds(Point location, Point size, Rectangle borderWidths) {
			shell.setBounds(shell.computeTrim(location.x, location.y, size.x,
					size.y));
			this.area = borderWidths;
		}

		/**
		 * Label width is the shell's client width less the text trim; its height becomes the
		 * wrapped height, and the shell grows to fit. For example, with a 300-pixel client width
		 * and a 4-pixel trim width, the label wraps at 296; if it needs 68 pixels, the shell
		 * becomes 68 + shell trim height + 1.
		 */
		public void setText(String text) {
			label.setText(text);

			Rectangle clientArea = shell.getBounds();
			Rectangle shellTrim = shell.computeTrim(0, 0, 0, 0);
			clientArea = new Rectangle(0, 0, clientArea.width
					- shellTrim.width, clientArea.height
					- shellTrim.height);
			clientArea.x -= area.x;
			clientArea.y -= area.y;
			clientArea.width -= area.width;
			clientArea.height -= area.height;
			Point preferredSize = label.computeSize(clientArea.width, SWT.DEFAULT, true);
			clientArea.height = preferredSize.y;

			// layout label
			shell.setSize(shell.getBounds().width, clientArea.height
					+ shellTrim.height + 1);
			label.setBounds(clientArea);
		}
	}

	/**
	 * Measures the wrapped height at the inner width (size.x - trim.width). If three lines are
	 * needed in a two-line box, the icon appears and the tooltip is created on the first overflow.
	 */
	protected void fit() {
		Point size = textControl.getSize();
		Rectangle trim = textControl.computeTrim(0, 0, 0, 0);
		if (textControl.computeSize(size.x - trim.width, -1, true).y > size.y) {
			if (toolTip == null) {
				toolTip = new CustomToolTip();
			}
			toolTip.setActive(true);
			helpIcon.setVisible(true);
		} else {
			if (toolTip != null) {
				toolTip.setActive(false);
			}
			helpIcon.setVisible(false);
		}
	}

	/**
	 * Before the first paint, only pendingText is stored, without null handling. Afterwards null
	 * becomes "", and identical text returns early without touching the widget.
	 */
	public void setText(final String text) {
		if (!painted) {
			this.pendingText = text;
			return;
		}
		String inputText = text;
		if (inputText == null) {
			inputText = ""; //$NON-NLS-1$
		}
		if (inputText.equals(this.text)) {
			return;
		}
		this.text = inputText;
		updateText();
	}

	private void updateText() {
		if (textControl != null && this.text != null) {
			// An empty help text leaves the control disabled.
			textControl.setEnabled(!this.text.equals("")); //$NON-NLS-1$
			textControl.setText(this.text);
			fit();
		}
	}

	public void addToUI(Composite parent) {
		addToUI(parent, -1);
	}

	/**
	 * Pushes a fixed help string into the area on focus or selection. The group null check ignores
	 * events that arrive before addToUI.
	 */
	protected class ContextHelpListener implements FocusListener,
			SelectionListener {

		private final String text;

		public ContextHelpListener(String text) {
			super();
			this.text = text;
		}

		public void focusGained(FocusEvent focusevent) {
			if (group == null) {
				return;
			}
			setText(text);
		}

		public void focusLost(FocusEvent focusevent) {
		}

		public void widgetSelected(SelectionEvent selectionevent) {
			if (group == null) {
				return;
			}
			setText(text);
		}

		/**
		 * Default selection, such as Enter in a field, is handled the same way as a normal
		 * selection.
		 */
		public void widgetDefaultSelected(SelectionEvent selectionevent) {
			widgetSelected(selectionevent);
		}
	}

	/*
	 * Factory method so that subclasses can supply their own listener.
	 */
	public ContextHelpListener getInstanceOfContextHelpListener(String text) {
		return new ContextHelpListener(text);
	}

	public StyledText getTextControl() {
		return textControl;
	}

	public String getText() {
		return this.text;
	}

	public Composite getHintArea() {
		return this.container;
	}
}
