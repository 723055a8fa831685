package com.dynatrace.diagnostics.sdk.ui.dialogs;

import com.dynatrace.diagnostics.global.MessageHandlerInterface;
import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.security.PermissionDeniedException;
import com.dynatrace.diagnostics.sdk.ui.components.ConfigurationComponent;
import com.dynatrace.diagnostics.sdk.ui.components.ContextHelpAreaComponent;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.DialogStyle;
import com.dynatrace.diagnostics.sdk.ui.usagestat.UsageStatisticsInterface;
import com.dynatrace.diagnostics.sdk.ui.utils.MetaDataKeys;
import com.dynatrace.diagnostics.sdk.ui.utils.ScaleUtils;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;
import com.dynatrace.diagnostics.sdk.ui.utils.UiUtils;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.HelpEvent;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * This class is the base class for all configuration dialogs in the SDK.
 *
 */
public abstract class ConfigurationDialog extends CustomizableTitleAreaDialog implements MessageHandlerInterface,
		DialogWithHint, ValidatableDialog {

	private static final Logger logger = Logger.getLogger(ConfigurationDialog.class.getName());

    /**
     * Maximum default useable dialog width. For usage in {@link #getInitialMaxShellSize()}.
     */
    public static final int MAX_DEFAULT_DIALOG_WIDTH = (int) (964 * ScaleUtils.SCALING_RATIO);
    /**
     * Maximum default usable dialog height. For usage in {@link #getInitialMaxShellSize()}.
     */
    public static final int MAX_DEFAULT_DIALOG_HEIGHT = (int) ((Platform.isRunning()
            && "macosx".equals(Platform.getOS()) ? 735 : 730) * ScaleUtils.SCALING_RATIO); // slightly taller on macOS


    /** Configuration directory of the current installation. */
    private final File configDirectory;

	/**
     * Global minimum dialog size. To be used as minimum size in {@link #getMinShellSize()}.
     */
    public static final Point GLOBAL_DIALOG_MIN_SIZE = new Point(200, 100);

    /**
     * An empty point to represent the absence of a maximum size. To be used in {@link #getMaxShellSize()}.
     */
    public static final Point NO_MAX_SIZE_LIMIT = new Point(Integer.MAX_VALUE, Integer.MAX_VALUE);

    private static final String applyButtonLabel = Messages.ConfigurationDialog_APPLY_BUTTON_TEXT;

    /** Preference key part for the last used path. */
    private static final String LATEST_PATH = "latestPath";

    /**
     * Button id used for apply; buttonPressed routes this id to applyPressed instead of the parent
     * handler, so it must differ from the standard ids in use.
     */
    private int applyButtonId = 22;

    private Label statusLine;
	protected Button okButton;
	protected Button applyButton;
    protected Button cancelButton;
	private String errorMessage;
	private String defaultMessage;
	private boolean initialOkEnabled = true;
	private Runnable applyAction;

    protected ContextHelpAreaComponent contextHelp = null;
    private boolean showingWarning;
    private boolean showingError;
    private boolean windowLayoutStorageEnabled = true;
    private UsageStatisticsInterface usageStatistics;
    private Shell shell = null;

	/**
	 * Constructor.
	 *
	 * @param parentShell
	 *            the parent shell or <code>null</code> to create a top-level
	 *            shell
	 */
	protected ConfigurationDialog(Shell parentShell) {
		super(parentShell);
        this.shell = parentShell;
        usageStatistics = ClientUtils.getUsageStatistics();
        // The parent of the platform configuration location; it serves as the fallback directory
        // for getLastPath.
        configDirectory = new File(new File(Platform.getConfigurationLocation().getURL().getFile()).getParent());
	}

    /**
     * Sets Shell style. To be used in subclass constructor as defaultstyle by calling base constructor.
     *
     * @param parentShell
     *            the parent shell or <code>null</code> to create a top-level
     *            shell
     * @param style
     *            Shell style.
     */
    public ConfigurationDialog(Shell parentShell, int style) {
        this(parentShell);

        // SWT.MAX is always added on top of the requested style, so every dialog built this way
        // can be maximized.
        setShellStyle(getShellStyle() | style | SWT.MAX);
    }

    /**
     * Returns the path to which a user pressed the close button last.
     *
     * @return path or the default installation location if path does not exist or has never been set
     */
    public File getLastPath() {
        return getLastPath(null, true);
    }

    /**
     * Returns the path to which a user pressed the close button last.
     *
     * @param dialogIdentifier  identifier to distinguish the caller dialog or message from other dialogs.
     * @param mustExist         specifies if the method shall return a different location if the real path does not exist
     * @return path or the default installation location if path does not exist and #mustExist was set to true or if the path has never been set
     * @see #setLastPath
     * @see #setDefaultLastPath
     */
    public File getLastPath(String dialogIdentifier, boolean mustExist) {
        String path;
        if (dialogIdentifier != null && !dialogIdentifier.isEmpty()) {
            // Preference keys are per concrete class, with an optional identifier suffix, so
            // dialogs of different subclasses do not share a stored path.
            path = ClientUtils.getPreferenceStore().getString(this.getClass().getName() + "." + LATEST_PATH + "." + dialogIdentifier);
        } else {
            path = ClientUtils.getPreferenceStore().getString(this.getClass().getName() + "." + LATEST_PATH);
        }
        // A preference store usually returns an empty string rather than null for a missing key;
        // that case then becomes new File(""), which falls through to the existence check below.
        if (path == null) {
            path = configDirectory.toString();
        }
        File file = new File(path);
        // Falls back one level only, to the parent directory, and otherwise to the configuration
        // directory; it does not walk further up the path.
        if (mustExist && !file.exists()) {

            // if the whole path does not exist we could try a part of the path, e.g. the parent folder
            // as a starting point for the user

            File parentFile = file.getParentFile();
            if (parentFile != null && parentFile.exists() && parentFile.isDirectory()) {
                file = parentFile;
            } else {
                file = configDirectory;
            }
        }
        return file;
	}

    /**
     * Sets the path to which a user pressed the close button last. <br>
     * Should be called by subclasses when a user pressed the close button for restoring the last location to the dialog
     * when reopened.<br>
     * If there is no current location set this value should also be called with the default install directory, i.e. the
     * configuration directory.
     *
     * @param path path to set
     * @see #getLastPath
     * @see #setDefaultLastPath
     */
    public void setLastPath(File path) {
        setLastPath(path, null);
    }

    /**
     * Convenience function for {@link #setLastPath(File)} for identifiying different dialogs or messages.
     * @param path  path to set
     * @param dialogIdentifier identifier to distinguish different dialogs or messages
     */
    public void setLastPath(File path, String dialogIdentifier) {
        if (dialogIdentifier != null && !dialogIdentifier.isEmpty()) {
            // path must not be null; toString() is called on it.
            ClientUtils.getPreferenceStore().setValue(this.getClass().getName() + "." + LATEST_PATH + "." + dialogIdentifier, path.toString());
        } else {
            ClientUtils.getPreferenceStore().setValue(this.getClass().getName() + "." + LATEST_PATH, path.toString());
        }
    }

    /**
     * Sets the default path that must be saved globally for this dialog if no default path is set yet.<br>
     * Should be called by subclasses to set a path that is used after opening the dialog for the first time and until
     * it was closed and {@link #setLastPath} was called.
     *
     * @param defaultPath must not be <code>null</code>; may be an empty string
     * @see #getLastPath
     * @see #setLastPath
     */
    public void setDefaultLastPath(String defaultPath) {
        setDefaultLastPath(defaultPath, null);
    }

    /**
     *  Convenience function for {@link #setDefaultLastPath(String)} for identifiying different dialogs or messages.
     * @param defaultPath   default path to set
     * @param dialogIdentifier identifier to distinguish different dialogs or messages
     */
    public void setDefaultLastPath(String defaultPath, String dialogIdentifier) {
        if (dialogIdentifier != null && !dialogIdentifier.isEmpty()) {
            ClientUtils.getPreferenceStore().setDefault(this.getClass().getName() + "." + LATEST_PATH + "." + dialogIdentifier, defaultPath);
        } else {
            ClientUtils.getPreferenceStore().setDefault(this.getClass().getName() + "." + LATEST_PATH, defaultPath);
        }
    }

	/**
     * Overrides parent method to set the dialog object as data of the shell
     * object with the key <code>MetaDataKeys.DTconfigurationDialogObject</code>. Do not override or call!
	 *
	 * @param newShell
	 *            The shell to configure
	 */
	@Override
	final protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
        // Registers this dialog on its shell under a fixed key so other code can find the dialog
        // from the shell; this is why the method is final.
        newShell.setData(MetaDataKeys.DTconfigurationDialogObject.name(), this);
	}

	/**
	 * Allows for override to add style-bits and other properties to the shell.
	 *
	 * @param newShell
	 *            The shell to configure.
	 */
	protected void configureShellStyle(Shell newShell) {
		// do nothing
	}

    @Override
    public int open() {
        UsageStatisticsInterface usageStatistics = ClientUtils.getUsageStatistics();
        if (usageStatistics != null) {
            usageStatistics.postConfigDialogOpenEvent(this);
        }

        // Any failure while opening, including Errors, is logged and reported as CANCEL instead of
        // propagating to the caller.
        try {
            // The open event is posted before this check, so a dialog that cancels here has still
            // been counted as opened.
            if (shell != null && !UiUtils.check(shell)) {
                return CANCEL;
            }
            return super.open();
        } catch (Throwable e) {
            // Only the message is logged when one exists; the stack trace is logged only when the
            // message is empty.
            if (!StringUtils.isEmpty(e.getMessage())) {
                logger.log(Level.WARNING, "Could not open Dialog: " + e.getMessage());
            } else {
                logger.log(Level.WARNING, "Could not open Dialog", e);
            }
            return CANCEL;
        }
    }

    /**
     * Returns the keyboard shortcut for the selection of context help areas in this particular environment, usually "F1" or similar,
     * e.g. "Ctrl+F1".
     *
     * @return Shortcut expressed as text.
     */
    public final String getContextHelpShortcutText(){
        return ClientUtils.getContextHelpShortcutText();
    }

	/**
	 * Initializes the shell: size, close listener, style and position.
	 */
	private final void initializeShell(Shell shell) {

    	// Reset on every creation so that a disable request made for an earlier close does not
    	// carry over to this opening.
    	windowLayoutStorageEnabled = true;
    	// Force a recalculation of cached dialog size preferences every time the dialog is opened.
    	// This enables us to use the optimal size when the theme or current resolution changes.
        Point defaultShellSize = getDefaultShellSize();
        if (defaultShellSize != null) {
            // Only registers defaults; a width or height saved by close() still wins. The defaults
            // are recomputed on each opening so a changed theme or resolution yields a fresh value
            // when nothing was saved.
            ClientUtils.getPreferenceStore().setDefault(this.getClass().getName() + ".window.width", defaultShellSize.x);
            ClientUtils.getPreferenceStore().setDefault(this.getClass().getName() + ".window.height", defaultShellSize.y);
    		// Conditions with min method:
    		// - Ensure that an optional maximum size of the dialog is not exceeded.
    		// - Ensure a minimum size.
    		// - Handle changes that might have occurred since the "last" height of the dialog was saved.
    		int width = Math.max(GLOBAL_DIALOG_MIN_SIZE.x, ClientUtils.getPreferenceStore().getInt(this.getClass().getName() + ".window.width"));
    		// Values read back from the store are raised to at least the global minimum; for
    		// example a stored 0 height becomes 100 pixels.
    		int height = Math.max(GLOBAL_DIALOG_MIN_SIZE.y, ClientUtils.getPreferenceStore().getInt(this.getClass().getName() + ".window.height"));

            // Make sure the dialog fits on the monitor
            int screenWidth = shell.getMonitor().getClientArea().width;
            int screenHeight = shell.getMonitor().getClientArea().height;
    		// Clipped to the monitor client area, so a size saved on a larger screen still fits;
    		// for example 1200 saved on a 1024-wide area gives 1024.
    		shell.setSize(Math.min(width, screenWidth), Math.min(height, screenHeight));

        }

        // Enable usage statistics to track configuration dialog close events
        shell.addDisposeListener(new DisposeListener() {

            @Override
            public void widgetDisposed(DisposeEvent e) {
                if (usageStatistics != null) {
                    usageStatistics.postConfigDialogCloseEvent(ConfigurationDialog.this);
                }
            }
        });

    	// Subclass style hooks run after sizing and before centering, so the centering uses the
    	// final bounds.
    	configureShellStyle(shell);
    	// Center dialog on parent shell
    	Composite parent = shell.getParent();
		if (parent != null) {
			Rectangle parentRect = parent.getBounds();
			Rectangle shellRect = shell.getBounds();
			int dx = parentRect.width - shellRect.width;
			int dy = parentRect.height - shellRect.height;
			// Centers on the parent; when the dialog is larger than the parent, dx is negative and
			// the dialog extends past the parent's left edge.
			int x = (dx / 2) + parentRect.x;
			int y = (dy / 2) + parentRect.y;
			shell.setLocation(new Point(x, y));
		}
	}

    /**
     * Returns the initial size of the dialog in pixels, limited by {@link #getMaxShellSize()} and
     * {@link #getInitialMaxShellSize()}. Also applies the minimum size from {@link #getMinShellSize()} to the shell,
     * limited by the size of the current monitor.
     *
     * @return the dialog size in pixels, never <code>null</code>
     */
    protected final Point getDefaultShellSize() {
        // Determine minimum and maximum allowed size of the dialog.
        Point min = convertDLUToPixel(getMinShellSize());
        Point preferredSize = getInitialSize(); // according to the current layout

        Point max = getMaxShellSize();
        Point maxDefaultSize = getInitialMaxShellSize();

        // Adjust allowed dialog size to not grow bigger than the current monitor client area.
        Point availableSize = getAvailableShellSize();
        // NO_MAX_SIZE_LIMIT leaves only the default maximum as the effective limit, so a dialog
        // never starts out larger than it.
        int width = Math.min(max.x, maxDefaultSize.x);
        int height = Math.min(max.y, maxDefaultSize.y);
        // The minimum is capped at the monitor area so that setMinimumSize never forces the dialog
        // beyond the screen.
        min.x = Math.min(min.x, availableSize.x);
        min.y = Math.min(min.y, availableSize.y);

        // Ensure dialog is resizable in x and/or y direction.
        int style = getShellStyle();
        // A minimum size is only enforced on resizable shells; a non-resizable one gets it only
        // when it differs from the global default, and that case is logged.
        if ((style & SWT.SHELL_TRIM) == SWT.SHELL_TRIM || ((style & SWT.RESIZE) == SWT.RESIZE)) {
            getShell().setMinimumSize(min);
        } else if (!min.equals(convertDLUToPixel(GLOBAL_DIALOG_MIN_SIZE))) {
            // Non-resizable dialogs should not use a custom minimum size.
            if (!min.equals(GLOBAL_DIALOG_MIN_SIZE)) {
                logger.warning("Dialog " + getClass().getName() + " has a custom minimum size set even though it is not resizable.");
            }
            getShell().setMinimumSize(min);
        }
        // The layout's preferred size, capped by both the subclass maximum and the default
        // maximum; for example a preferred 1500x600 with unchanged maxima becomes 964x600 at
        // scaling ratio 1.
        return new Point(Math.min(preferredSize.x, width), Math.min(preferredSize.y, height));
    }

    /**
     * Returns the default maximum dialog size.
     *
     * @return initial max shell size, never <code>null</code>
     * @see #getMaxShellSize()
     */
    protected final Point getInitialMaxShellSize() {
        return new Point(MAX_DEFAULT_DIALOG_WIDTH, MAX_DEFAULT_DIALOG_HEIGHT);
    }

    /**
     * Calculates the size which the dialog can use without exceeding the current monitor.
     * @return Available dialog size in pixels, never <code>null</code>, or <code>getInitialMaxShellSize()</code> if the monitor of the shell cannot be detected
     */
    final private Point getAvailableShellSize() {
        Shell shell = getShell();
        // If there is no information about the current location of the dialog, we cannot do anything.
        if (!UiUtils.check(shell)) {
            return getInitialMaxShellSize();
        }
        // Get monitor of the dialog
        Monitor monitor = shell.getMonitor();
        if (monitor != null) {
            int width = monitor.getClientArea().width;
            int height = monitor.getClientArea().height;
            return new Point(width, height);
        } else {
            return getInitialMaxShellSize();
        }
    }


    /**
     * The maximum allowed size of the dialog.
     * <p>
     * The effective maximum dialog size used in {@link #getDefaultShellSize()} is the minimum of the size
     * returned by this method and <code>getInitialMaxShellSize</code>.
     * </p>
     *
     * @return the maximum size or <code>NO_MAX_SIZE_LIMIT</code> to indicate that there is no maximum size limit of the dialog, never <code>null</code>
     */
    protected Point getMaxShellSize() {
        return getInitialMaxShellSize();
    }

    /**
     * Returns the minimum size of the dialog in dialog units. The default is to return the global dialog minimum size
     * {@link #GLOBAL_DIALOG_MIN_SIZE}.
     * @return minimum shell size, never <code>null</code>. Default is {@link #GLOBAL_DIALOG_MIN_SIZE}
     * @see #getDefaultShellSize()
     */
    protected Point getMinShellSize() {
        return GLOBAL_DIALOG_MIN_SIZE;
    }

    /* (non-Javadoc)
     * Method declared on Dialog.
     */
    @Override
    final protected Control createContents(Composite parent) {

        DialogStyle dialogStyle = ClientUtils.getTheme().getDialogStyle();
        setTitleAreaColors(dialogStyle.getHeaderBackground(), dialogStyle.getHeaderForeground());

        // Title colors must be set before the parent builds the title area.
        Composite titleAreaContent = (Composite) super.createContents(parent);

        setTitleImage(getTitleImage());

        if (ClientUtils.ENABLE_UI_SPY && ClientUtils.isDebugMode()) {
            getShell().setText(getTitleText() + " - " + ClientUtils.getControlName(this));
        } else {
            getShell().setText(getTitleText());
        }
        if (getShellImage() != null) {
            getShell().setImage(getShellImage());
        }
        updateHeaderText();

        // display message from subclass if available (otherwise this call is ignored)
        String initialMessage = getInitialHeaderMessage();
        if (initialMessage != null) {
            setMessage(initialMessage);
        }
        // Shell sizing runs after the title, message and content exist, so getInitialSize sees the
        // full layout.
        initializeShell(getShell());

        // Runs last, after the shell has been sized and positioned.
        postCreateContents();

        return titleAreaContent;
    }

    /**
     * If a title label is desired, the title can be provided by overriding this method.
     * Null means no label shall be set.
     *
     * @return the text of the title to be displayed or <code>null</code> if this dialog has no individual label.
     */
    protected String getHeaderText() {
        return null;
    }

    /**
     * Updates the header text of the title area. The default implementation is to set the title with the text set as
     * result from getHeaderText().
     *
     * Allows subclasses to update the header during the life of the dialog.
     */
    protected void updateHeaderText() {
        String headerText = getHeaderText();
        if (headerText != null) {
            setTitle(headerText);
        }
    }

    /**
     * Allows subclasses to set an initial message on the header.
     *
     * @return the message to show initially or <code>null</code> (default) for no initial message
     */
    protected String getInitialHeaderMessage() {
        return null;
    }

    /**
     * This method is called after the shell and all dialog elements have been created. Override to implement custom
     * logic to finish the creation after done.
     */
    protected void postCreateContents() {
        // nothing
    }

    /**
     * Allows to request a custom image to be used as the shell image of the dialog.
     * @return An image for the shell of the dialog or <code>null</code>.
     */
    protected Image getShellImage() {
        return null; // nothing
    }

    /**
     * Returns the id used to show the manual page for this dialog.
     *
     * @return the help id; by default the class of this dialog
     */
    protected Class<?> getBaseHelpId() {
    	return getClass();
    }

    protected void handleHelpRequested() {
        ClientUtils.getHumanInterface().showManual(getBaseHelpId());
    }

	/**
	 * Creates an additional dialog button with the help image and the parent's background color. By default,
	 * it will be placed on the left hand side of the dialog whereas normal buttons are on the right hand side.
	 * <br>
	 * Can be overridden by subclasses.
	 *
	 * @param parent parent composite. Must not be <code>null</code>
	 * @return the new button created; never <code>null</code>
	 */
	@Override
	protected Control createHelpControl(Composite parent) {
		// Fetch the help image
		Image image = JFaceResources.getImage(DLG_IMG_HELP);
		// Create the help toolbar
		ToolBar buttonBar = createHelpToolBar(parent, image);
		return buttonBar;
	}

	private ToolBar createHelpToolBar(final Composite parent, Image helpImage) {
		// add a help image toolitem in a toolbar for directly jumping to context help
		final ToolBar toolbar = new ToolBar(parent, (SWT.FLAT | SWT.NO_FOCUS));
		((GridLayout) parent.getLayout()).numColumns++;
		toolbar.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

        // The cursor is an OS resource owned by this method; it is released when the toolbar is
        // disposed.
        final Cursor cursor = new Cursor(parent.getDisplay(), SWT.CURSOR_HELP);
		toolbar.setCursor(cursor);
		toolbar.addDisposeListener(new DisposeListener() {

			@Override
			public void widgetDisposed(DisposeEvent e) {
				cursor.dispose();
			}

		});
		final ToolItem item = new ToolItem(toolbar, SWT.PUSH);
		if (helpImage != null) {
			item.setImage(helpImage);
		}
		item.setToolTipText(JFaceResources
				.getString("helpToolTip"));
		item.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				handleHelpRequested();
			}

		});

		return toolbar;
	}

	/**
	 * {@inheritDoc}
	 * <br>
	 * Delegates to {@link #createDialogContent(Composite)}.
	 */
	@Override
	final protected Control createDialogArea(Composite parent) {
		parent.addHelpListener(new HelpListener() {

			@Override
			public void helpRequested(HelpEvent event) {
				handleHelpRequested();
			}

		});
		Composite dialogArea = (Composite) super.createDialogArea(parent);

        // Hint Box
        Composite hintWrapper = UiUtils.createComposite(createDialogContent(dialogArea), 0, 1, 4, 0, 4, 0,
                GridData.FILL_BOTH);
        Composite contentAreaComposite = UiUtils.createComposite(hintWrapper, 0, 1, 0, 0, 0, 0, GridData.FILL_BOTH);
        UiUtils.forceLazyLayouting(contentAreaComposite);

        final int hintAreaNumberOfLines = getHintAreaNumberOfLines();
        // A negative line count selects the elastic hint area; zero or more fixes the number of
        // lines.
        contextHelp = hintAreaNumberOfLines >= 0 ? new ContextHelpAreaComponent(hintAreaNumberOfLines) : new ContextHelpAreaComponent();
        // The hint component is created even when hidden, so setHintBoxText still has an object to
        // write to.
        if (showHintArea()) {
            contextHelp.addToUI(hintWrapper);
        }

        // Subclass content is built after the hint component exists, so initContent may already
        // set hint text.
        initContent(contentAreaComposite);


		return dialogArea;
	}

    /**
     * Subclasses may return a new composite here should they desire to add
     * additional content besides the content area. The hint area and the
     * content area are created inside the returned composite.
     *
     * The default implementation simply returns the provided parent.
     */
    protected Composite createDialogContent(Composite composite) {
        return composite;
    }

    /**
     * Instructs the dialog to show or hide the free text area at the bottom (ContextHelpAreaComponent) bar.
     *
     * Default implementation returns true. Override to suppress hint box.
     *
     * @return true if the free text context help box is to be displayed.
     */
    protected boolean showHintArea() {
        return true;
    }


    /**
     * Returns the necessary number of lines that are to be shown in the hint area. By default, -1 is returned to indicate that the elastic
     * hint area shall be used. Override this method to specify hint area behaviour.
     *
     * @return necessary number of lines shown in the hint area or -1 for the default elastic behaviour.
     */
    protected int getHintAreaNumberOfLines() {
        return -1;
    }

    @Override
    public void setHintBoxText(String text) {
        getContextHelpAreaComponent().setText(text);
    }

	public ContextHelpAreaComponent getContextHelpAreaComponent() {
		return contextHelp;
	}

	/**
	 * Initializes fields. This method must be supplied by subclasses.
	 * <p>
	 * This method is called from <code>createDialogArea</code>.
	 * It should perform all necessary processes to initialize the content of the dialog, except this operation
     * is not relevant for the help area setup.
	 * </p>
	 * @param dialogContentComposite
	 *            The content composite.
	 */
	abstract protected void initContent(Composite dialogContentComposite);

	/**
	 * @return a dialog specific, short title.
	 */
	abstract protected String getTitleText();

    /**
     * Returns true if the given ConfiguartionComponent is valid. Validation is done through
     * {@link ConfigurationComponent#validate()}.
     * If the component is invalid, it will be set as input error with {@link #setValidInput(String, String)}.
     * @param component The {@link ConfigurationComponent} that should be validated.
     * @return true if the given ConfigurationComponent is valid, otherwise false.
     */
	protected boolean isComponentValid(ConfigurationComponent component) {
		Object validationErrorMessage = null;
		String compName = null;
		// A null component counts as invalid and reports a generic error without a component
		// prefix.
		if (component != null) {
			validationErrorMessage = component.validate();
			compName = component.getName();
		} else{
			validationErrorMessage = Messages.ConfigurationDialog_ERROR_OCCURED_WHILE_RUNNING_MESSAGE;
		}
		if (validationErrorMessage != null) {
			// validate() is expected to return a String or null; any other non-null type fails
			// this cast.
			setValidInput((String) validationErrorMessage, compName);
			return false;
		}
		return true;
	}

    @Override
    public boolean isHelpAvailable() {
        return true;
    }

    @Override
    protected Control createButtonBar(Composite parent) {
        Composite cmp = new Composite(parent, SWT.NONE);
        GridLayout gl = new GridLayout();
        gl.numColumns = 2;
        gl.marginWidth = 0;
        gl.marginHeight = 0;
        gl.horizontalSpacing = 0;
        cmp.setLayout(gl);
        cmp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));


        statusLine = new Label(cmp, SWT.NONE);
        GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
        gd.horizontalIndent = 10;
        statusLine.setLayoutData(gd);

        // The standard button bar takes the right-hand column and keeps its natural width, so the
        // status line takes the remaining space on the left.
        Control c = super.createButtonBar(cmp);
        ((GridData)c.getLayoutData()).horizontalAlignment =  GridData.END;
        ((GridData)c.getLayoutData()).grabExcessHorizontalSpace =  false;

        return cmp;
    }

    /**
     * Overrides parent method to create the ok button and a cancel button. You may define additional buttons through
     * overriding {@link #createExtraButtonsForButtonBar(Composite)}.
     *
     * Do not override this method unless you really want to replace the OK/Cancel (+Another Button) buttons with something else.
     */
    @Override
    protected void createButtonsForButtonBar(Composite parent) {

        // Ok button
        this.okButton = createButton(parent, IDialogConstants.OK_ID, getOkButtonLabel(), isOkDefaultButton());
        enableOkButton(isOkButtonInitialEnabled());


        createExtraButtonsForButtonBar(parent);

        // cancel btn
        this.cancelButton = createButton(parent, IDialogConstants.CANCEL_ID, getCancelButtonLabel(), false);

        // apply button is an extra really...
       if (hasApplyAction()) {
            this.applyButton = createButton(parent, this.applyButtonId, applyButtonLabel, false);
            ScaleUtils.tagControlAsScaled(applyButton);
        }
        // Called a second time because the apply button only exists from this point on; the first
        // call could not set its enabled state.
        enableOkButton(isOkButtonInitialEnabled());

        ScaleUtils.tagControlsAsScaled(okButton, cancelButton);

        if (usageStatistics != null) {
            if (cancelButton != null) {
                // Default selection is reported as a normal selection so both paths record the
                // same event.
                cancelButton.addSelectionListener(new SelectionListener() {

                    @Override
                    public void widgetSelected(final SelectionEvent e) {
                        usageStatistics.postConfigDialogCancelEvent(ConfigurationDialog.this);
                    }

                    @Override
                    public void widgetDefaultSelected(final SelectionEvent e) {
                        widgetSelected(e);
                    }
                });
            }

            okButton.addSelectionListener(new SelectionListener() {

                @Override
                public void widgetSelected(final SelectionEvent e) {
                    usageStatistics.postConfigDialogOKEvent(ConfigurationDialog.this);
                }

                @Override
                public void widgetDefaultSelected(final SelectionEvent e) {
                    widgetSelected(e);
                }
            });
        }
    }

    /**
     * Override to create custom buttons which appear left hand of the OK button and the Cancel button. The default implementation
     * does nothing.
     * @param parent Parent to create buttons to
     */
    protected void createExtraButtonsForButtonBar(Composite parent) {
        // do nothing
    }

	/**
	 * Overriding this method allows specifying that the OK button should be
	 * toggled on and off, instead of always remaining enabled.
	 *
	 * @return true if the button should be enabled by default, false if not
	 */
	protected boolean isOkButtonInitialEnabled() {
		return initialOkEnabled;
	}

    protected boolean isOkDefaultButton() {
        return true;
    }

	@Override
	protected void buttonPressed(int buttonId) {
        // apply button
        if (this.applyButtonId == buttonId) {
            applyPressed();
        }
        // any other button
        else {
            super.buttonPressed(buttonId);
        }
	}

    /**
     * Enables automatic apply button handling.
     * @param applyAction The action to run when the apply button is pressed.
     */
    public void enableApply(Runnable applyAction) {
        this.applyAction = applyAction;
    }

    /**
     * Method called when an apply operation is initiated. Disables OK button by default.
     */
    public void applyStart() {
        enableOkButton(false);
        clearStatusLineMessage();
    }

    /**
     * Returns the name of the target of apply operations, used in status and error messages.
     *
     * @return target name, or null if no such messages shall be shown.
     */
    protected String getApplyTargetString() {
        return null;
    }

    /**
     * Method called when an apply operation is terminated successfully. Updates the status line if an apply target
     * is specified and calls applyEnd().
     */
    public void applyEndSuccess() {
        String target = getApplyTargetString();
        if (target != null) {
            setStatusLineMessage(TextUtils.merge(Messages.ConfigurationDialog_CHANGES_APPLIED_SUCCESSFULLY_STATUS_LINE_MESSAGE, target));
        }
        applyEnd();
    }

    /**
     * Called when an apply operation ends. The default implementation validates all components.
     */
    protected void applyEnd() {
        validateAllComponents();
    }

    /**
     * Method called when an apply operation is terminated with error.
     * @param relatedException
     */
    public void applyEndWithError(Throwable relatedException) {
        String target = getApplyTargetString();
        if (target != null) {
            // skip if the dialog is already closed
            if (getShell() != null && !getShell().isDisposed()) {
                if (relatedException instanceof PermissionDeniedException) {
                    ClientUtils.getHumanInterface().showPermissionDenied((PermissionDeniedException)relatedException);
                }
                else {
                    String errorMessage = TextUtils.merge(Messages.ConfigurationDialog_FAILED_TO_APPLY_CHANGES_ERROR_MESSAGE, target);
                    ClientUtils.getHumanInterface().showError(errorMessage, getShell());
                }
            }
        }
        applyEnd();
    }

    /**
     * Method called when the apply event is received. Override to implement custom behaviour.
     * This implementation simply delegates to {@link #applyAction}.
     * Make sure to call either {@link #applyEndSuccess()} or {@link #applyEndWithError(Throwable)} afterwards.
     */
    protected void applyPressed() {
        UsageStatisticsInterface usageStatistics = ClientUtils.getUsageStatistics();
        if (usageStatistics != null) {
            usageStatistics.postConfigDialogApplyEvent(this);
        }
        // Throws NullPointerException if no action was registered; the apply button only exists
        // when one was.
        applyAction.run();
    }

    /**
     * Returns true if the Apply button shall be enabled. The default implementation returns true if any action was set through
     * {@link #enableApply(Runnable)}.
     */
    protected boolean isApplyButtonEnabled() {
        return hasApplyAction();
    }

    /**
     * Returns false if no action was set through {@link #enableApply(Runnable)} earlier.
     * @return True if an apply action has been registered through {@link #enableApply(Runnable)}
     */
    private boolean hasApplyAction() {
        return applyAction != null;
    }

	/**
	 * Override to specify a custom label for the OK button
	 *
	 * @return label for the ok button
	 */
	protected String getOkButtonLabel() {
	    return IDialogConstants.OK_LABEL;
	}

    /**
     * Returns the label for the cancel button.
     * @return the text on the cancel button.
     */
	protected String getCancelButtonLabel() {
        return IDialogConstants.CANCEL_LABEL;
    }

    /**
     * Enables or disables the OK button.
     * @param enable - if true, enable otherwise disable.
     */
	public void enableOkButton(boolean enable) {
	    if (okButton != null && !okButton.isDisposed()) {
            // The OK button stays disabled while a validation error is recorded, whatever is
            // requested; the apply button then follows the OK button, so it can never be enabled
            // while OK is disabled.
            okButton.setEnabled(enable && errorMessage == null);
            if (applyButton != null) {
                applyButton.setEnabled(isApplyButtonEnabled() && okButton.isEnabled());
            }
        } else {
            // Before the buttons exist the requested state is only remembered;
            // createButtonsForButtonBar reads it back through isOkButtonInitialEnabled, so a call
            // made during construction still takes effect.
            initialOkEnabled = enable; // remember for later initialization, just asked for when calling createButtonsForButtonBar().
        }
	}




    /**
     * Enables or disables both the OK and the Cancel button.
     * @param enable - if true, enable otherwise disable.
     */
    public void enableAllButtons(boolean enable) {
        enableOkButton(enable);
        if (cancelButton != null && !cancelButton.isDisposed()) {
            cancelButton.setEnabled(enable);
        }
    }

    /**
     * Returns whether the OK button is currently enabled.
     * @return true if the OK button is enabled, otherwise false.
     */
	public boolean isOkButtonEnabled() {
	    return okButton != null && !okButton.isDisposed() && okButton.isEnabled();
	}

    /**
     * Returns the text displayed on the OK button or the label if the button hasn't been created.
     *
     * Subclasses should make sure that this method returns something sensible within the lifetime of the dialog
     * (ie. after {@link #createButtonsForButtonBar(Composite)} and before {@link #close()}.
     *
     * @return the OK button text if available
     */
    public final String getOkButtonText() {
        // If the button isn't already created, return its label
        if (okButton == null) {
            return getOkButtonLabel();
        }
        // check if this method is invoked within the lifetime of the dialog
        assert (!okButton.isDisposed());
        return okButton.getText();
    }

    /**
     * Returns the text shown or to be shown on the apply button.
     */
    public final String getApplyButtonText() {
        if (applyButton == null) {
            return applyButtonLabel;
        } else {
            assert !applyButton.isDisposed();
            return applyButton.getText();
        }
    }

    /**
     * Sets if the current input is valid.
     * If the param 'msg' is not 'null' and thus doesn't contain a valid input it will be set as  error message (see  {@link #setErrorMessage(String)}).
     * Call this method, in order to disable the OK button, e.g. if a user entered an invalid number in a text field.
     *
     * @param msg the error message of the invalid input. If 'null', the input is valid.
     */
    public final void setValidInput(String msg) {
    	// The error message must be stored before enableOkButton runs, because that method reads
    	// this field to decide whether OK may be enabled.
    	errorMessage = msg;
        setErrorMessage(errorMessage);

    	if (okButton == null || okButton.isDisposed()) {
    		return;
    	}
    	// Passing true lets enableOkButton decide: OK becomes enabled only when the message just
    	// stored is null, so clearing the error re-enables it and setting one disables it.
    	enableOkButton(true);
    }

    /**
     * Sets the current input to valid or not. Same as {@link #setValidInput(String)} but prefixes the message with the
     * component name if one is given.
     */
    public final void setValidInput(String msg, String compName) {
    	if (compName != null && !compName.isEmpty()) {
    		setValidInput(compName + ": " + msg);
    	} else {
    		setValidInput(msg);
    	}
    }



	/**
	 * Retruns true if an error message is shown in the header area of the dialog.
	 *
	 * @return true if an error message is shown in the header area of the dialog, otherwise false
	 */
	public boolean isShowingErrorMessage() {
		return errorMessage != null;
	}

	/**
	 * Retruns the error message that is shown in the header area of the dialog or <code>null</code> if no error
	 * message is set.
	 *
	 * @return error message
	 */
	public String getErrorMessage() {
		return errorMessage;
	}

    /**
     * Display the message as the info message.
     *
     * @param msg
     *            the message to display
     */
    public void setInfoMessage(String msg) {
        setMessage(msg, IMessageProvider.INFORMATION);
    }

    /**
     * Display the message as the warning message.
     *
     * @param msg
     *            the message to display
     */
    public void setWarningMessage(String msg) {
        setMessage(msg, IMessageProvider.WARNING);
    }

    /**
     * Close dialog and store window layout into store, with unquoted dialog class name as prefix.
     */
    public boolean close() {
        // The window size is saved before the parent closes and disposes the shell; after that the
        // bounds can no longer be read.
        if (windowLayoutStorageEnabled && UiUtils.check(getShell())) {
            ClientUtils.getPreferenceStore().setValue(this.getClass().getName() + ".window.width", getShell().getBounds().width);
            ClientUtils.getPreferenceStore().setValue(this.getClass().getName() + ".window.height", getShell().getBounds().height);
        }
        return super.close();
    }

    /**
     * Makes sure that the next time the dialog is closed,
     * its window layout is not stored in the preference store.
     */
    public void disableWindowLayoutPreferenceStorageOnNextClose() {
        windowLayoutStorageEnabled = false;
    }

    /**
     * Enables/disables the OK button.
     *
     * @param status new button status
     */
    public void setDefaultOkEnabled(boolean status) {
    	// Sets the button directly, bypassing the error check in enableOkButton; it fails if the
    	// OK button has not been created yet.
    	getButton(IDialogConstants.OK_ID).setEnabled(status);
    }

    @Override
    public void handleInfoMessage(String msg) {
        if (msg == null) {
            restoreDefaultMessage();
            return;
        }
        setInfoMessage(msg);
    }

    @Override
    public void handleWarningMessage(String msg) {
        if (msg == null) {
            // Clear the flag before restoring, otherwise setMessage would still hold back the
            // default message.
            showingWarning = false;
            restoreDefaultMessage();
            return;
        }
        setWarningMessage(msg);
        // Set after showing the warning so the warning itself is displayed; later plain messages
        // are then only stored as the default.
        showingWarning = true;
    }

    @Override
    public void handleErrorMessage(String msg) {
        // Set before setValidInput so that the header logic in setMessage already sees the current
        // error state.
        showingError = msg != null;
        setValidInput(msg);
        final Button okBtn = getButton(IDialogConstants.OK_ID);
        if (okBtn == null || okBtn.isDisposed()) {
            return;
        }
        // Repeats the OK state explicitly; setValidInput has already applied it through the stored
        // error message, so this call has the same outcome.
        enableOkButton(msg == null);
    }

    public void restoreDefaultMessage() {
        setMessage(defaultMessage);
    }

    @Override
    public void setMessage(String newMessage, int newType) {
    	// Typed messages (info, warning, error) are shown as given and do not replace the
    	// remembered default message.
    	if (newType != IMessageProvider.NONE) {
    		super.setMessage(newMessage, newType);
    		return;
    	}

        // A plain message is always remembered as the default, but only displayed when no warning
        // or error currently occupies the header, so restoreDefaultMessage can bring it back once
        // they are cleared.
        this.defaultMessage = newMessage;
        if (!showingWarning && !showingError) {
        	super.setMessage(newMessage, newType);
        }

    }

    public void setStatusLineMessage(String message) {
        // A null message leaves the current text unchanged; clearing goes through the empty string
        // instead.
        if ((message != null) && (statusLine != null) && !statusLine.isDisposed()) {
            statusLine.setText(message);
            Composite p = statusLine.getParent();
            if (!p.isDisposed()) {
                // Relayout so the label width follows the new text.
                p.layout(true);
            }
        }
    }

    public void clearStatusLineMessage() {
        setStatusLineMessage("");
    }

    public Point convertDLUToPixel(Point inDialogUnits) {
    	// Converts dialog units to pixels using the dialog's font metrics, so the result depends
    	// on the current font.
    	return new Point(convertHorizontalDLUsToPixels(inDialogUnits.x), convertVerticalDLUsToPixels(inDialogUnits.y));
    }

    protected void addScrolledArea(Composite c, Composite content) {
        UiUtils.addScrolledArea(c, content,
                UiUtils.ScrolledAreaCompositeStyle.ScrollBoth,
                UiUtils.ScrolledAreaCompositeGridDataStyle.FillBoth);
    }
}
