package com.dynatrace.diagnostics.sdk.ui.dashboard.presentation;

import com.dynatrace.diagnostics.sdk.dashboard.PortletConfig;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.DashboardDesignConfig;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.PortletFolderDesignConfig;
import com.dynatrace.diagnostics.sdk.dashboard.layout.PortletFolderHeaderType;
import com.dynatrace.diagnostics.sdk.resources.BaseConstants;
import com.dynatrace.diagnostics.sdk.resources.colors.ColorManager;
import com.dynatrace.diagnostics.sdk.resources.images.ImageManager;
import com.dynatrace.diagnostics.sdk.ui.dashboard.presentation.tab.CustomTabFolder;
import com.dynatrace.diagnostics.sdk.ui.dashboard.presentation.tab.CustomTabItem;
import com.dynatrace.diagnostics.sdk.ui.utils.EventLog;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.layout.LayoutConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * The overlay editor for directly editing the dashlet settings.
 * Allows to modify title (name) and description.
 */
public final class PartItemHeaderEditor {
	
	/*process events to handle initial text selection correctly*/ 
	
	private enum CustomEvent { 
	PORTLET_NAME_KEY_TRAVERSED,  PORTLET_DESCRIPTION_KEY_TRAVERSED,
	PORTLET_NAME_FOCUS_GAINED,   PORTLET_DESCRIPTION_FOCUS_GAINED,
	PORTLET_NAME_MOUSE_UP,  	 PORTLET_DESCRIPTION_MOUSE_UP
	}
	
	private static final int eventLogCapacity = 3;
	
	/**
	 * Keeps only the last three focus, traverse and mouse-up events, which is exactly as many as
	 * the matchers below inspect.
	 */
	private final EventLog<CustomEvent> eventLog = new EventLog<CustomEvent>(eventLogCapacity);

	//mouse up -> name focused -> tab (New title) -> focus description
	//mouse up -> name focused -> mouse up (New title) -> focus description
	private final EventLog<CustomEvent>.EventLogMatcher nameSelectMatcher 
		= eventLog.createMatcher().prevEquals(CustomEvent.PORTLET_NAME_MOUSE_UP).
		  prevEquals(CustomEvent.PORTLET_NAME_FOCUS_GAINED).
		  prevNotEquals(CustomEvent.PORTLET_DESCRIPTION_KEY_TRAVERSED);
	
	//mouse up -> description focused -> tab (Title) -> focus name
	//mouse up -> description focused -> mouse up (Title) -> focus name
	private final EventLog<CustomEvent>.EventLogMatcher descriptionSelectMatcher 
	= eventLog.createMatcher().prevEquals(CustomEvent.PORTLET_DESCRIPTION_MOUSE_UP).
	  prevEquals(CustomEvent.PORTLET_DESCRIPTION_FOCUS_GAINED).
	  prevNotEquals(CustomEvent.PORTLET_NAME_KEY_TRAVERSED);	
	
	/**
	 * Minimum gap in pixels kept between the editor shell and the edges of the display client
	 * area.
	 */
	private static final int screenMargin = 5;
	
	/** The default dimensions of the overlay editor (x->width, y->height). */
	private static final Point defaultSize = new Point(250, 125);
	
	/**
	 * Local managers let the dispose listener release every image and color this editor created
	 * without touching shared ones.
	 */
	private final ImageManager imageManager = ImageManager.instance().createLocalManager(); 
	private final ColorManager colorManager = ColorManager.getInstance().createLocalManager(); 
	
	private final Display display;

	/** The reference to the tab folder containing the portlet being edited. */
	private final CustomTabFolder tabFolder;
	
	/** The reference to the tab item representing the portlet being edited. */
	private final CustomTabItem tabItem;
	
	/** The reference to the portlet configuration of the portlet being edited. */
	private final PortletConfig<?> portletConfig;
	
	/** The reference to the design configuration of the portlet folder. */
	private final PortletFolderDesignConfig folderDesignConfig;
	
	/** The overlay shell that is being displayed on the top of this editor (the content of this shell is this editor). */
	private Shell shell;
	
	/** The text component for editing the portlet name. */
	private Text nameText;
	
	/** The multi-line text component for editing the portlet description. */
	private Text descriptionText;
	
	/** The original portlet name (before any modifications by this editor). */
	private String originalName;
	
	/** The original portlet description (before any modifications by this editor). */
	private String originalDescription;
	
	/**
	 *  Creates a new in-place editor for direct editing of the tab item representing the portlet 
	 *  associated with the given configuration object.
	 *  @param display  the Display used by SWT UI components 
	 *	@param tabFolder  the tab folder containing the tab item to be edited
	 *	@param tabItem  the tab item representing a dashlet to be edited
	 *	@param portletConfig  the configuration object associated with the edited dashlet
	 *	@param folderDesignConfig  the design configuration object for the portlet folder
	 */
	public PartItemHeaderEditor(Display display, CustomTabFolder tabFolder, CustomTabItem tabItem, PortletConfig<?> portletConfig, 
			PortletFolderDesignConfig folderDesignConfig) {
		this.display = display;
		this.tabFolder = tabFolder;
		this.tabItem = tabItem;
		this.portletConfig = portletConfig;
		this.folderDesignConfig = folderDesignConfig;
		// Builds the shell at once, so open() only has to show it. If a required argument is
		// missing, the shell stays null and open() returns false.
		buildEditor();
	}
	
	/**
	 * Opens this editor by making the shell visible in the editor position.
	 * @return  true if this editor was successfully opened, false otherwise
	 */
	public boolean open() {
		// False when the build step returned early or the editor has already been closed, since
		// both apply and escape dispose the shell.
		boolean editorVisible = shell != null && !shell.isDisposed();
		if (editorVisible) {
			shell.open();
		}
		return editorVisible;
	}
	
	private void buildEditor() {
		// Any missing collaborator leaves shell null, and open() reports that as failure instead
		// of throwing.
		if (display == null || display.isDisposed() || tabFolder == null || tabItem == null || this.portletConfig == null) {
			// the editor cannot be opened
			return;
		}
		
		// create editor colors
		
		Color foregroundColor = display.getSystemColor(SWT.COLOR_INFO_FOREGROUND);
		Color backgroundColor = display.getSystemColor(SWT.COLOR_INFO_BACKGROUND);
		Color placeholderColor;
		
		// create proper font color for the "placeholder" text
		float[] hsb = foregroundColor.getRGB().getHSB();
		if (hsb[2] >= 0.5f) {
			// most probably a dark theme, use darker value
			hsb[2] *= 0.5f;
		} else {
			// most probably a light theme, use brighter value
			hsb[2] += (1f - hsb[2]) * 0.5f;
		}
		placeholderColor = colorManager.getSwtColor(new RGB(hsb[0], hsb[1], hsb[2]));
		
		// create layout of the header editor
		
		shell = new Shell(display, SWT.ON_TOP | SWT.TOOL);
		shell.setAlpha(245);
		shell.setBackground(backgroundColor);
		// Forces children to inherit the info background so the text fields blend into the
		// overlay.
		shell.setBackgroundMode(SWT.INHERIT_FORCE);
		shell.setLayout(GridLayoutFactory.swtDefaults().create());
		
		// Every close path ends in dispose, so resources are released exactly once here.
		shell.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				// release image and color manager resources
				imageManager.releaseAllImages();
				colorManager.releaseAllColors();
			}
		});
		
		// create the portlet name editor subpart
		
		Composite compName = new Composite(shell, SWT.NONE);
		compName.setLayoutData(GridDataFactory.fillDefaults().grab(true, false).create());
		// Zero horizontal spacing with the standard vertical spacing, in two columns.
		compName.setLayout(GridLayoutFactory.fillDefaults().spacing(new Point(0, LayoutConstants.getSpacing().y)).numColumns(2).create());
		
		// create the portlet name input field
		
		nameText = new Text(compName, SWT.NONE);
		nameText.setBackground(backgroundColor);
		nameText.setLayoutData(GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).create());
		
		// setup the portlet name text component to display the original text or the default text (if the portlet name is empty) 
		
		originalName = portletConfig.getName();
		// An empty name is shown as the grey default label. applyChanges turns that label back
		// into an empty string, so a name equal to the label text cannot be saved.
		if (originalName == null || originalName.isEmpty()) {
			nameText.setText(Messages.PartItemHeaderEditor_DefaultPortletName);
			nameText.setForeground(placeholderColor);	
		} else {
			nameText.setText(originalName);
			nameText.setForeground(foregroundColor);
		}
		
		// create separator (line) between the title and the description editor
		
		Label descriptionSeparator = new Label(shell, SWT.SEPARATOR | SWT.HORIZONTAL);
		descriptionSeparator.setLayoutData(GridDataFactory.fillDefaults().grab(true, false).create());
		
		// create the portlet description editor subpart
		
		descriptionText = new Text(shell, SWT.WRAP | SWT.MULTI);
		descriptionText.setBackground(backgroundColor);
		descriptionText.setLayoutData(GridDataFactory.fillDefaults().grab(true, true).create());
		
		// setup the portlet description text component to display the original text or the default text (if the portlet description is empty)
		
		originalDescription = portletConfig.getDescription();
		if (originalDescription == null || originalDescription.isEmpty()) {
			descriptionText.setText(Messages.PartItemHeaderEditor_DefaultDashletDescription);
			descriptionText.setForeground(placeholderColor);
		} else {
			descriptionText.setText(originalDescription);
			descriptionText.setForeground(foregroundColor);
		}
		
		// attach listeners to the portlet name field
		
		nameText.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
					applyChanges();
				} else if (e.keyCode == SWT.ESC) {
					closeEditor();
				}
			}
		});
		nameText.addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent e) {
				
				eventLog.log(CustomEvent.PORTLET_NAME_FOCUS_GAINED);
				
				// clear the default content on focus gain
				if (nameText.getText().equals(Messages.PartItemHeaderEditor_DefaultPortletName)) {
					nameText.setText("");
				}
				nameText.setForeground(foregroundColor);
				nameText.selectAll();
			}
			@Override
			public void focusLost(FocusEvent e) {
				// Focus moving to another window means the user clicked away, which counts as
				// confirmation. Focus moving between the two fields only restores the placeholder.
				boolean editorVisible = shell != null && !shell.isDisposed();
				boolean editorFocused = editorVisible && display.getActiveShell() == shell;
				if (editorVisible && !editorFocused) {
					applyChanges();
				} else {
					// if the text field is empty, fill the default content
					if (nameText.getText().isEmpty()) {
						nameText.setText(Messages.PartItemHeaderEditor_DefaultPortletName);
						nameText.setForeground(placeholderColor);	
					} else if (nameText.getText().equals(Messages.PartItemHeaderEditor_DefaultPortletName)) {
						nameText.setForeground(placeholderColor);
					} else {
						nameText.setForeground(foregroundColor);
					}
					nameText.clearSelection();
				}
			}
		});
		nameText.addTraverseListener(new TraverseListener() {
			@Override
			public void keyTraversed(TraverseEvent e) {
				
				eventLog.log(CustomEvent.PORTLET_NAME_KEY_TRAVERSED);
			}
		});
		nameText.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				
				eventLog.log(CustomEvent.PORTLET_NAME_MOUSE_UP);
				
				// select the whole text only if the mouse up follows the focus gain
				// and the focus did not come from traversing out of the description
				
				if (nameSelectMatcher.matches(eventLog)) {
					nameText.selectAll();
				}
			}
		});
		
		// attach listeners to the portlet description field
		
		descriptionText.addKeyListener(new KeyAdapter() { 
			@Override
			public void keyPressed(KeyEvent e) {
				// Ctrl/Cmd+Enter or Shift+Enter inserts a line break, while plain Enter applies
				// the changes. doit=false stops the native insertion so only the manual one
				// happens.
				if ((((e.stateMask & SWT.MOD1) != 0) || ((e.stateMask & SWT.SHIFT) != 0)) 
						&& (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR)) {
					e.doit = false;
					
					// simulate the new-line character insertion
					Point descriptionSelection = descriptionText.getSelection();
					String descriptionContent = descriptionText.getText();
					// Replaces the current selection range x..y with the line break, then puts the
					// caret just after it.
					descriptionContent = descriptionContent.substring(0, descriptionSelection.x) 
							+ BaseConstants.CRLF_OS_INDEPENDENT + 
							descriptionContent.substring(descriptionSelection.y);
					descriptionText.setText(descriptionContent);
					descriptionText.setSelection(descriptionSelection.x + BaseConstants.CRLF_OS_INDEPENDENT.length());
				} else if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
					applyChanges();
				} else if (e.keyCode == SWT.TAB) {
					// Tab would otherwise insert a tab in the multi-line field, so here it moves
					// focus to the name field.
					e.doit = false;
					nameText.forceFocus();
				} else if (e.keyCode == SWT.ESC) {
					closeEditor();
				}
			}
		});
		descriptionText.addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent e) {
				
				eventLog.log(CustomEvent.PORTLET_DESCRIPTION_FOCUS_GAINED);
				
				// clear the default content on focus gain
				if (descriptionText.getText().equals(Messages.PartItemHeaderEditor_DefaultDashletDescription)) {
					descriptionText.setText("");
				}
				descriptionText.setForeground(foregroundColor);
				descriptionText.selectAll();
			}
			@Override
			public void focusLost(FocusEvent e) {
				boolean editorVisible = shell != null && !shell.isDisposed();
				boolean editorFocused = editorVisible && display.getActiveShell() == shell;
				if (editorVisible && !editorFocused) {
					applyChanges();
				} else {
					// if the text field is empty, fill the default content
					if (descriptionText.getText().isEmpty()) {
						descriptionText.setText(Messages.PartItemHeaderEditor_DefaultDashletDescription);
						descriptionText.setForeground(placeholderColor);	
					} else if (descriptionText.getText().equals(Messages.PartItemHeaderEditor_DefaultDashletDescription)) {
						descriptionText.setForeground(placeholderColor);
					} else {
						descriptionText.setForeground(foregroundColor);
					}
					descriptionText.clearSelection();
				}
			}
		});
		descriptionText.addTraverseListener(new TraverseListener() {
			@Override
			public void keyTraversed(TraverseEvent e) {
				
				eventLog.log(CustomEvent.PORTLET_DESCRIPTION_KEY_TRAVERSED);
			}
		});
		descriptionText.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				
				eventLog.log(CustomEvent.PORTLET_DESCRIPTION_MOUSE_UP);
				
				// select the whole text only if the mouse up follows the focus gain
				// and the focus did not come from traversing out of the name
				
				if (descriptionSelectMatcher.matches(eventLog)) {
					descriptionText.selectAll();
				}
			}
		});
		
		// position the shell with the header editor at the appropriate location on the display 
		// (as close as possible to the original position of the portlet header)
		
		Rectangle displayArea = display.getClientArea();
		Rectangle headerPosOriginal = tabItem.getBounds();
		// Converts the tab item bounds from tab folder coordinates to display coordinates. Only
		// the width comes from the unmapped bounds.
		Rectangle headerPositioned = display.map(tabFolder, null, tabItem.getBounds());
		
		// calculate the preferred position of the overlay editor for
		// header editing (at the top edge of the header)
		
		Rectangle editorPosition;
		// With the default width of 250 and a header 400 wide, x becomes the header x plus 75,
		// which centers the editor. Headers 250 wide or narrower are left-aligned.
		if (defaultSize.x < headerPosOriginal.width) {
			// the editor dimensions are smaller than the header width
			
			// center horizontally by the header using the original position
			int x = headerPositioned.x + (headerPosOriginal.width - defaultSize.x) / 2;
			int y = headerPositioned.y;
			
			editorPosition = new Rectangle(x, y, defaultSize.x, defaultSize.y);
		} else {
			// the editor dimensions are greater than the header width
			
			// align it with the left edge of the header
			int x = headerPositioned.x; 
			int y = headerPositioned.y;
			
			editorPosition = new Rectangle(x, y, defaultSize.x, defaultSize.y);
		}
		
		// calculate the limits where the editor can be moved
		
		int leftEdge = displayArea.x + screenMargin;
		int topEdge = displayArea.y + screenMargin;
		int rightEdge = displayArea.x + displayArea.width - screenMargin;
		int bottomEdge = displayArea.y + displayArea.height - screenMargin;
		
		// move the editor so that it fits into the display area
		
		if (editorPosition.x < leftEdge) {
			editorPosition.x = leftEdge;
		}
		if (editorPosition.y < topEdge) {
			editorPosition.y = topEdge;
		}
		if (editorPosition.x + editorPosition.width > rightEdge) {
			editorPosition.x = rightEdge - editorPosition.width;
		}
		if (editorPosition.y + editorPosition.height > bottomEdge) {
			editorPosition.y = bottomEdge - editorPosition.height;
		}
		
		shell.setBounds(editorPosition);
	}
	
	/**
	 * Applies the made changes to the underlying portlet. The shell is also finalized and disposed.
	 */
	private void applyChanges() {
		if (this.portletConfig != null) {
			
			// set the name
			
			String newName = nameText.getText();
			// The placeholder text stands for an empty value. Setters are called only on a real
			// change, so a null original compared with the empty string still counts as a change.
			if (newName.equals(Messages.PartItemHeaderEditor_DefaultPortletName)) {
				// the default text means that the portlet name is empty
				newName = "";
			}
			if (!newName.equals(originalName)) {
				portletConfig.setName(newName);
			}
			
			// set the description
			
			String newDescription = descriptionText.getText();
			if (newDescription.equals(Messages.PartItemHeaderEditor_DefaultDashletDescription)) {
				// the default text means that the portlet description is empty
				newDescription = "";
			}
			if (!newDescription.equals(originalDescription)) {
				portletConfig.setDescription(newDescription);
				
				// Only a newly non-empty description turns on description display, and only when
				// the header type is custom. An inheriting folder changes the dashboard design,
				// otherwise the folder's own design is changed.
				if (!newDescription.isEmpty() && folderDesignConfig != null) {
					if (folderDesignConfig.isInherited()) {
						// try to setup the dashboard to show the header description if the header type is custom
						// and the description is not empty
						
						DashboardDesignConfig dashboardDesign = portletConfig.getDashboardConfig().getDesignConfig();
						if (dashboardDesign.getHeaderType() == PortletFolderHeaderType.CUSTOM) {
							dashboardDesign.setCustomHeaderDescriptionShow(true);
						}
					} else if (folderDesignConfig.getHeaderType() == PortletFolderHeaderType.CUSTOM) {
						// try to setup the folder to show the header description if the header type is custom
						// and the description is not empty
						
						folderDesignConfig.setCustomHeaderDescriptionShow(true);
					}
				}
			}
		}
		
		// Runs even when portletConfig is null, so the shell is always disposed after an apply.
		closeEditor(); // disposes the shell, which releases the resources
	}
	
	/**
	 * Closes the in-place editor and deallocates the resources used by it. 
	 */
	private void closeEditor() {
		boolean editorVisible = shell != null && !shell.isDisposed();
		if (editorVisible) {
			// clean up
			shell.dispose();
		}
	}
	
}
