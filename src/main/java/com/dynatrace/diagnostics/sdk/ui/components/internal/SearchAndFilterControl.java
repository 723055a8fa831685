package com.dynatrace.diagnostics.sdk.ui.components.internal;

import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.filter.FilterTaskParams;
import com.dynatrace.diagnostics.sdk.filter.Filterable;
import com.dynatrace.diagnostics.sdk.resources.ClientConstants;
import com.dynatrace.diagnostics.sdk.resources.colors.ColorManager;
import com.dynatrace.diagnostics.sdk.resources.images.ImageManager;
import com.dynatrace.diagnostics.sdk.search.SearchTaskParams;
import com.dynatrace.diagnostics.sdk.search.Searchable;
import com.dynatrace.diagnostics.sdk.ui.actions.AbstractAction;
import com.dynatrace.diagnostics.sdk.ui.theme.AbstractTheme;
import com.dynatrace.diagnostics.sdk.ui.utils.MetaDataKeys;
import com.dynatrace.diagnostics.sdk.ui.utils.MouseUtils;
import com.dynatrace.diagnostics.sdk.ui.utils.ScaleUtils;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;
import com.dynatrace.diagnostics.sdk.ui.utils.UiUtils;
import com.dynatrace.diagnostics.util.modern.LongWrapper;

import java.util.concurrent.Semaphore;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Scrollable;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Composition and logic of control for search and filter of client tree views.
 */
final class SearchAndFilterControl {

    public enum SearchAndFilterMode {
        Search(Messages.SearchAndFilterControl_LABEL_SEARCH), //$NON-NLS-1$
        Filter(Messages.SearchAndFilterControl_LABEL_FILTER); //$NON-NLS-1$

        private String presentableName;

        SearchAndFilterMode(String presentableName) {
            this.presentableName = presentableName;
        }

        public String getPresentableName() {
            return presentableName;
        }
    }

    private static final int searchBoxWidth = (int)(232 * ScaleUtils.SCALING_RATIO);
    private static final int searchBoxHeight = (int)(22 * ScaleUtils.SCALING_RATIO);

    private static final int filterDelayMs = 500;

    private static final Rectangle closeIconBounds = new Rectangle( //
            (int)(214 *  ScaleUtils.SCALING_RATIO),
            (int)(4 *  ScaleUtils.SCALING_RATIO),
            (int)(14 *  ScaleUtils.SCALING_RATIO),
            (int)(14 *  ScaleUtils.SCALING_RATIO)
    );

    // Interfaces for search & filter
    private Searchable searchable;
    private Filterable filterable;

    // Filtering state
    private SearchAndFilterMode mode = SearchAndFilterMode.Search;

    // Subcontrols
    private ToolBarManager toolBarManager;
    private GridData compositeLayoutData;
    private Composite rootComposite;
    private Composite searchBoxComposite;
    private WrappedText searchText;
    private Label closeLabel;
    private Control externalControl;
    private Button enterButton;
    private Label separator;
    private Label statusLabel;
    private Label statusIcon;
    private Button matchCaseButton;
    private Composite filterExtensionComposite;
    private Image backgroundImage;
    private Image searchBoxImage;

    // View actions
    private ShowSearchAndFilterControlAction showAction = new ShowSearchAndFilterControlAction();

    // General state
    private String currentText;
    private boolean textInputEnabled = true;
    private boolean enabled = true;
    private boolean expanded = false;
    private boolean searchForward = true;
    private boolean matchCase = false;
    private int columnCount = 9;
    /**
     * Static, so all instances share one worker thread and one pending-action slot. Scheduling
     * from one control replaces another control's pending action.
     */
    private static DelayedFilterExecutionThread executionThread;

    /**
     * Creates the control; the widgets are built by {@link #createControl(Composite, int)}.
     */
    public SearchAndFilterControl() {
    }

    /**
     * Sets {@link Filterable} that should be used in filter mode.
     * 
     * @param filterable
     *        the implementation of {@link Filterable} to set
     */
    public void setFilterable(Filterable filterable) {
        this.filterable = filterable;
        // Setting a filterable switches to filter mode without applying, if the filterable reports
        // it is filterable.
        setMode(SearchAndFilterMode.Filter, false);
    }

    /**
     * Sets {@link Searchable} that should be used in search mode.
     * 
     * @param searchable
     *        the implementation of {@link Searchable} to set
     */
    public void setSearchable(Searchable searchable) {
        this.searchable = searchable;
    }

    /**
     * this method is responsible for creating the composition with the user interface widgets. It requires a parent
     * composite and the SWT style flags.
     * 
     * @param parent
     *        the parent SWT composition
     * @param style
     *        SWT style flags
     */
    public void createControl(Composite parent, int style) {
        // Create scheduler thread that handles delay before preforming search/filter tasks
        if (executionThread == null) {
            executionThread = new DelayedFilterExecutionThread();
            executionThread.start();
        }

        // Root composite contains / holds space for all subcomposities
        rootComposite = new Composite(parent, style);
        GridLayout layout = new GridLayout(columnCount, false);
        compositeLayoutData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        compositeLayoutData.exclude = !expanded;
        rootComposite.setLayout(layout);
        rootComposite.setLayoutData(compositeLayoutData);
        rootComposite.setData(MetaDataKeys.DTname.name(), "SearchAndFilterComposite"); //$NON-NLS-1$

        // Horizontal separator
        separator = new Label(rootComposite, SWT.SEPARATOR | SWT.HORIZONTAL);
        GridData data = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
        data.horizontalSpan = columnCount;
        separator.setLayoutData(data);

        // "Close search/filter control" icon
        closeLabel = new Label(rootComposite, SWT.NONE);
        closeLabel.setImage(ImageManager.instance().getImage("vtree/search_close_n.gif")); //$NON-NLS-1$
        closeLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseUp(MouseEvent event) {
                closeSearchBox();
            }
        });
        closeLabel.addMouseTrackListener(new MouseTrackAdapter() {

            @Override
            public void mouseExit(MouseEvent event) {
                closeLabel.setImage(ImageManager.instance().getImage("vtree/search_close_n.gif")); //$NON-NLS-1$
            }

            @Override
            public void mouseEnter(MouseEvent event) {
                closeLabel.setImage(ImageManager.instance().getImage("vtree/search_close_h.gif")); //$NON-NLS-1$
            }

        });

        // Place holder to reserve space for filter mode extension
        filterExtensionComposite = new Composite(rootComposite, SWT.NONE);
        GridLayout layout1 = new GridLayout();
        layout1.marginWidth = 0;
        layout1.marginHeight = 0;
        layout1.verticalSpacing = 0;
        filterExtensionComposite.setLayout(layout1);
        GridData data1 = new GridData(SWT.BEGINNING, SWT.CENTER, false, true);
        data1.widthHint = 0;
        data1.heightHint = 0;
        filterExtensionComposite.setLayoutData(data1);

        // "Find" label
        Label findLabel = new Label(rootComposite, SWT.RIGHT);
        findLabel.setText(Messages.SearchAndFilterControl_LABEL_FIND);
        findLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, true));

        // container for the custom search box 
        searchBoxComposite = new Composite(rootComposite, SWT.NONE);
        searchBoxImage = ImageManager.instance().getImage("vtree/searchbox_n.png"); //$NON-NLS-1$
        GridLayout searchBoxLayout = new GridLayout();
        searchBoxLayout.numColumns = 2;
        searchBoxLayout.marginWidth = 0;
        searchBoxLayout.marginHeight = 0;
        searchBoxLayout.horizontalSpacing = 0;
        searchBoxLayout.verticalSpacing = 0;
        searchBoxComposite.setLayout(searchBoxLayout);
        GridData searchBoxLayoutData = new GridData(SWT.BEGINNING, SWT.CENTER, false, true);
        searchBoxLayoutData.widthHint = searchBoxWidth;
        searchBoxLayoutData.heightHint = searchBoxHeight;
        searchBoxComposite.setLayoutData(searchBoxLayoutData);
        ScaleUtils.tagControlAsScaled(searchBoxComposite);

        // Clear icon area inside the search box
        searchBoxComposite.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseUp(MouseEvent event) {
                // Clicks inside closeIconBounds, the clear icon drawn in the background image,
                // clear the text and apply at once.
                if (closeIconBounds.contains(event.x, event.y)) {
                    clearAndApply();
                }
            }
        });

        // clear the image on dispose
        searchBoxComposite.addDisposeListener(new DisposeListener() {
            @Override
            public void widgetDisposed(DisposeEvent event) {
                if (backgroundImage != null && !backgroundImage.isDisposed()) {
                    backgroundImage.dispose();
                }
            }
        });

        // Search/filter text box
        searchText = new WrappedText(searchBoxComposite, SWT.NONE);
        GridData searchTextLayoutData = new GridData(SWT.BEGINNING, SWT.CENTER, false, true);
        searchTextLayoutData.horizontalIndent = (int)(20 * ScaleUtils.SCALING_RATIO);
        searchTextLayoutData.widthHint = (int)(searchBoxWidth - 64 * ScaleUtils.SCALING_RATIO);
        searchTextLayoutData.heightHint = (int)(searchBoxHeight - 6 * ScaleUtils.SCALING_RATIO);
        searchText.setLayoutData(searchTextLayoutData);
        ScaleUtils.tagControlAsScaled(searchText);
        searchText.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent event) {
                if (!enabled) {
                    return;
                }

                handleShortcut(event);
            }
        });
        searchText.addModifyListener(textModifyListener);
        searchText.addFocusListener(new FocusAdapter() {
            private Button defaultButton;

            @Override
            public void focusGained(FocusEvent event) {
                // The shell's default button is swapped for the hidden enter button while the text
                // has focus, so Enter selects it instead of the dialog's default. It is restored
                // on focus loss. Without an existing default, nothing is swapped and no restore
                // value is saved.
                Shell shell = searchText.getShell();
                defaultButton = shell.getDefaultButton();
                if (defaultButton != null) {
                    setShellDefaultButton(shell, enterButton);
                }
            }

            @Override
            public void focusLost(FocusEvent event) {
                setShellDefaultButton(searchText.getShell(), defaultButton);
                defaultButton = null;
            }
        });

        // Status icon
        statusIcon = new WrappedLabel(searchBoxComposite, SWT.CENTER);
        statusIcon.setImage(ImageManager.instance().getImage("analyse_d.gif")); //$NON-NLS-1$
        statusIcon.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, true));
        statusIcon.setVisible(false);

        // Virtual default button recieving <enter> on search text and filter text.
        // Also enables to stopt the bubble up propagation and thus double apply of the filtering.
        enterButton = new Button(rootComposite, SWT.PUSH);
        enterButton.setVisible(false);
        enterButton.setEnabled(true);
        GridData enterLayoutData = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false);
        enterLayoutData.widthHint = 1;
        enterLayoutData.heightHint = 1;
        enterButton.setLayoutData(enterLayoutData);
        ScaleUtils.tagControlAsScaled(enterButton);
        enterButton.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetDefaultSelected(SelectionEvent event) {
                widgetSelected(event);
            }

            @Override
            public void widgetSelected(SelectionEvent event) {
                applyOnEnter();
            }
        });

        // Tool bar
        toolBarManager = new ToolBarManager(SWT.FLAT | SWT.RIGHT);
        toolBarManager.createControl(rootComposite).setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, true));

        // Switch filter mode action
        modeSwitchAction = new AbstractAction("", Action.AS_CHECK_BOX) { // //$NON-NLS-1$
            @Override
            public void run() {
                if (modeSwitchAction.isChecked()) {
                    switchMode(SearchAndFilterMode.Filter);
                } else {
                    switchMode(SearchAndFilterMode.Search);
                }
            }
        };
        modeSwitchAction.setImage("filter.gif"); //$NON-NLS-1$
        modeSwitchAction.setToolTipText(Messages.SearchAndFilterControl_TOOLTIP_FILTER_SWITCH_MODE);
        filterModeItem = new ActionContributionItem(modeSwitchAction);

        // Next result action
        nextAction = new AbstractAction("", Action.AS_PUSH_BUTTON) { //$NON-NLS-1$
            @Override
            public void run() {
                searchForward = true;
                searchCount();
            }
        };
        nextAction.setImage("arrowdown.gif"); //$NON-NLS-1$
        nextAction.setToolTipText(Messages.SearchAndFilterControl_TOOLTIP_SEARCH_NEXT);
        nextItem = new ActionContributionItem(nextAction);
        nextItem.setMode(ActionContributionItem.MODE_FORCE_TEXT);

        // Previous result action
        previousAction = new AbstractAction("", Action.AS_PUSH_BUTTON) { // //$NON-NLS-1$
            @Override
            public void run() {
                searchForward = false;
                searchCount();
            }
        };
        previousAction.setImage("arrowup.gif"); //$NON-NLS-1$
        previousAction.setToolTipText(Messages.SearchAndFilterControl_TOOLTIP_SEARCH_PREVIOUS);
        previousItem = new ActionContributionItem(previousAction);
        previousItem.setMode(ActionContributionItem.MODE_FORCE_TEXT);

        // "Match case" button
        matchCaseButton = new Button(rootComposite, SWT.CHECK);
        matchCaseButton.setSelection(matchCase);
        final SelectionListener matchCaseListener = new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                setMatchCase(matchCaseButton.getSelection());
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent event) {
                widgetSelected(event);
            }
        };
        matchCaseButton.addSelectionListener(matchCaseListener);

        final Label matchCaseLabel = new Label(rootComposite, SWT.NONE);
        matchCaseLabel.setText(Messages.SearchAndFilterControl_LABEL_FILTER_MATCH_CASE);
        matchCaseLabel.addMouseListener(new MouseAdapter() {
            // true if mouse was pressed inside the label and not moved from here
            private boolean pressed;

            @Override
            public void mouseDown(MouseEvent event) {
                if (MouseUtils.isLeftMouseButtonInside(event, matchCaseLabel)) {
                    pressed = true;
                }
            }

            @Override
            public void mouseUp(MouseEvent event) {
                // allow to toggle the button by a click on the label
                if (pressed && MouseUtils.isLeftMouseButtonInside(event, matchCaseLabel) && UiUtils.check(matchCaseButton)) {
                    // The selection is toggled by hand and the listener is called directly,
                    // because setSelection sends no selection event.
                    matchCaseButton.setSelection(!matchCaseButton.getSelection());
                    
                    Event buttonEvent = new Event();
                    buttonEvent.display = event.display;
                    buttonEvent.widget = event.widget;
                    buttonEvent.time = event.time;
                    buttonEvent.data = event.data;
                    buttonEvent.item = event.widget;
                    buttonEvent.x = event.x;
                    buttonEvent.y = event.y;
                    buttonEvent.width = 0;
                    buttonEvent.height = 0;
                    buttonEvent.detail = SWT.NONE;
                    buttonEvent.stateMask = event.stateMask;
                    buttonEvent.text = ""; //$NON-NLS-1$
                    buttonEvent.doit = true;
                    matchCaseListener.widgetSelected(new SelectionEvent(buttonEvent));
                }
                pressed = false;
            }
        });

        // status messages
        statusLabel = new Label(rootComposite, SWT.RIGHT);
        statusLabel.setText(""); //$NON-NLS-1$
        statusLabel.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, true));

        // initial update of controls - only enable for search
        refreshBackgroundImage();
        updateControls(false);
    }

    /**
     * Returns an embeddable composite above search text field with filter attributes at its own full disposal.
     * 
     * @param extensionType
     *        the constant representing the filter type
     * @param style
     *        the filter style attributes
     * 
     * @return a composite for filter specific controls, placed above the filter input field, or <code>null</code>
     *         for other extension types
     */
    public Composite getFilterControlExtension(int extensionType, int style) {
        Composite extension = null;
        switch (extensionType) {
        // Only type 1 creates an extension. Each call adds a new child and replaces the
        // placeholder's zero-size layout data, so the extension gets its natural size with an 8 px
        // indent.
        case 1:
            extension = new Composite(filterExtensionComposite, style);
            GridLayout layout = new GridLayout();
            layout.marginWidth = 0;
            layout.marginHeight = 0;
            extension.setLayout(layout);
            extension.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
            GridData data = new GridData(SWT.BEGINNING, SWT.CENTER, false, true);
            data.horizontalIndent = 8;
            filterExtensionComposite.setLayoutData(data);
            rootComposite.layout(true);
            break;
        default:
            break;
        }
        return extension;
    }


    ////////////////////////////////////////////
    // listeners
    ////////////////////////////////////////////

    // modify listener storing the text and scheduling search/filter
    private ModifyListener textModifyListener = new ModifyListener() {
        public void modifyText(ModifyEvent event) {
            setCurrentText(searchText.getText());
            scheduleCurrentMode();
        }
    };

    // listener blocking escape traversal while the search box is shown
    private Listener keyTraverseBlocker = new Listener() {
        @Override
        public void handleEvent(Event event) {
            if (event.detail == SWT.TRAVERSE_ESCAPE) {
                event.doit = false;
            }
        }
    };

    ////////////////////////////////////////////
    // filtering logic
    ////////////////////////////////////////////

    private ApplySearchAction newSearchAction() {
        return new ApplySearchAction(getCurrentText(), searchable, searchForward, matchCase);
    }

    private ApplyFilterAction newFilterAction() {
        return new ApplyFilterAction(getCurrentText(), filterable, matchCase);
    }

    private void runSearch() {
        scheduleAction(newSearchAction());
    }

    private void runFilter() {
        scheduleAction(newFilterAction());
    }

    /**
     * Runs synchronously on the calling thread and returns at most 1.
     */
    private int searchCount() {
        return applyAndCount(newSearchAction());
    }

    private int filterCount() {
        return applyAndCount(newFilterAction());
    }

    /**
     * Injects filter text and switches to filter mode. In case host tree view is not filterable the mode stays
     * unchanged.
     * 
     * @param filterText
     *        filter string injected into the control
     */
    void setFilterText(String filterText) {
        setTextSilently(filterText);
        switchMode(SearchAndFilterMode.Filter);
    }

    /**
     * Initiates asynchronous search/filter mode operation. Tasks for search and filtering will be scheduled according
     * to the current search and filter mode.
     */
    private void scheduleCurrentMode() {
        if (isInSearchMode()) {
            runSearch();
        } else if (isInFilterMode()) {
            runFilter();
        }
    }

    /**
     * Initiates synchronous search/filter mode opreration returning number of matching elements. Tasks for search and filtering will be run synchronously according to the current seach and filter mode.
     * @return number of matching element
     */
    int applyNow() {
        // -1 means no count is available, and showMatchCountStatus shows empty text for it.
        int matches = -1;
        // While a delayed action is queued or running, this only reschedules and returns -1, so
        // callers get no count. Otherwise it runs the current mode at once on the calling thread.
        if (executionThread.isActionScheduledOrRunning()) {
            scheduleCurrentMode();
        } else {
            if (isInSearchMode()) {
                matches = searchCount();
            } else if (isInFilterMode()) {
                matches = filterCount();
           }
        }

        return matches;
    }

    /**
     * Checks if given filter mode enumeration entry sets the control into the filter mode.
     * 
     * @param mode
     *            the value from SearchAndFilterMode enumeration
     * @return <code>true</code> if set to filter mode, <code>false</code> otherwise
     */
    private boolean isFilterMode(SearchAndFilterMode mode) {
        return SearchAndFilterMode.Filter == mode;
    }

    /**
     * Checks if the control's host tree view can be filtered.
     * 
     * @return <code>true</code> if filtering is possible, <code>false</code> otherwise
     */
    private boolean isFilterAvailable() {
        return isFilterReady(filterable);
    }

    /**
     * Checks if the control's host tree view can be filtered.
     * 
     * @param filterable
     *            the implementation of {@link Filterable} to check
     * @return <code>true</code> if filtering is possible, <code>false</code> otherwise
     */
    private boolean isFilterReady(Filterable filterable) {
        return filterable != null && filterable.isFilterable();
    }

    /**
     * Checks if the control's host tree view cannot be filtered.
     * 
     * @param filterable
     *            the implementation of {@link Filterable} to check
     * @return <code>true</code> if filtering is not possible, <code>false</code> otherwise
     */
    private boolean isFilterMissing(Filterable filterable) {
        return filterable == null || !filterable.isFilterable();
    }

    /**
     * Checks if the control's host tree view cannot be searched.
     * 
     * @param searchable
     *            the implementation of {@link Searchable} to check
     * @return <code>true</code> if searching is not possible, <code>false</code> otherwise
     */
    private boolean isSearchMissing(Searchable searchable) {
        return searchable == null;
    }

    /**
     * Checks if the control is in filter mode, as opposed to search mode.
     * 
     * @return <code>true</code> if in filter mode, <code>false</code> otherwise
     */
    private boolean isInFilterMode() {
        return isFilterMode(mode);
    }

    /**
     * Checks if given filter mode enumeration entry sets the control into the search mode.
     * 
     * @param mode
     *            the value from SearchAndFilterMode enumeration
     * @return <code>true</code> if set to search mode, <code>false</code> otherwise
     */
    private boolean isSearchMode(SearchAndFilterMode mode) {
        return SearchAndFilterMode.Search == mode;
    }

    /**
     * Checks if the control is in search mode, as opposed to filter mode.
     * 
     * @return <code>true</code> if in search mode, <code>false</code> otherwise
     */
    private boolean isInSearchMode() {
        return isSearchMode(mode);
    }

    /**
     * Schedules the action on the delayed execution thread.
     */
    private void scheduleAction(ApplyAction action) {
        executionThread.schedule(action);
    }

    /**
     * Runs the action synchronously.
     * 
     * @return number of matching elements reported by the action
     */
    private int applyAndCount(ApplyAction action) {
        action.run();
        return action.getMatchCount();
    }

    /**
     * Getter for filter string kept by the control. Stopgap for filter string not available in host tree view.
     * 
     * @return the user entered filter string
     */
    private String getCurrentText() {
        return currentText;
    }

    /**
     * Setter for filter string kept by the control. Stopgap for filter string not available in host tree view.
     */
    private void setCurrentText(String currentText) {
        this.currentText = currentText;
    }

    /**
     * allows to prevent inserting text in the filter input box
     * @param enable enable insert of text in filter input box
     */
    void setTextInputEnabled(boolean enable) {
        textInputEnabled = enable;
    }

    /**
     * Sets up case sensitiveness of filter string.
     * 
     * @param matchCase
     *            sets case sensitiveness of filter sring
     */
    void setMatchCase(boolean matchCase) {
        // In filter mode, switching matchCase off clears the current filter before reapplying. In
        // search mode, an empty search is sent first. applyNow() then runs the current text with
        // the new setting.
        this.matchCase = matchCase;
        if (!matchCase && isInFilterMode()) {
            filterable.clearFilter();
        }
        if (isInSearchMode() && searchable != null) {
            // Skipped when no searchable is set, even though search is the default mode.
            searchable.search(new SearchTaskParams("", matchCase, searchForward)); //$NON-NLS-1$
        }
        applyNow();
    }
    /**
     * Attaches a control with text input enabled.
     * @param control a control with filter capabilities
     * @see #attachControlAndShow(Control, boolean)
     */
    void attachControl(Control control) {
        attachControlAndShow(control, true);
    }
    
    /**
     * Subscribes external control for filter mode spawned by shortcuts and alphanumeric key presses.
     * 
     * @param control
     *        the active swt widget subscribed to
     * @param textInputEnabled 
     *        enables typing into the filter input box from the control
     */
    private void attachControlAndShow(Control control, boolean textInputEnabled) {
        // Only one external control can be attached. A null or disposed control fails with the
        // same exception.
        if (externalControl != null || control == null || control.isDisposed()) {
            // there can be only one
            throw new IllegalStateException("Control interaction already set. Multiple control interaction is not allowed."); //$NON-NLS-1$
        }

        setTextInputEnabled(textInputEnabled);
        externalControl = control;
        externalControl.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent event) {
                if (!enabled) {
                    return;
                }

                // dispatch shortcuts
                if (handleShortcut(event)) {
                    return;
                }

                // Typing into the attached control is redirected into the search box. Setting the
                // text fires the modify listener, which schedules the current mode. doit=false
                // stops the key from also acting on the attached control.
                if (SearchAndFilterControl.this.textInputEnabled) {
                    String newText = appendKey(event, getCurrentText());
                    if (newText != null) {
                        setExpanded(true, false);
                        searchText.setText(newText);
                        event.doit = false;
                    }
                }
            }
        });
        
        // accommodate height of field resized by scroll bar in case control subscribed is a scrollable tree
        if (externalControl instanceof Scrollable) {
            externalControl.addControlListener(new ControlAdapter() {
                @Override
                public void controlResized(ControlEvent e) {
                    if (externalControl.isDisposed()) {
                        return;
                    }
                    
                    // The separator is hidden while the horizontal scroll bar is visible and shown
                    // when it is not. The layout is redone only when the state actually flips.
                    if ((externalControl.getStyle() & SWT.H_SCROLL) != 0) {
                        Scrollable scollableTree = (Scrollable) externalControl;
                        boolean separatorVisible = separator.isVisible();
                        boolean scrollbarVisible = scollableTree.getHorizontalBar().isVisible();

                        if (separatorVisible == scrollbarVisible) {
                            separator.setVisible(!scrollbarVisible);
                            if (!rootComposite.isDisposed()) {
                                rootComposite.layout(true);
                            }
                        }
                    }
                }
            });
        }
    }

    private boolean handleShortcut(KeyEvent event) {
        if (!enabled) {
            return false;
        }

        // Only plain MOD1+F counts. Any additional modifier makes the stateMask differ and it is
        // not treated as the shortcut.
        if (event.stateMask == SWT.MOD1 && event.keyCode == 'f') {
            event.doit = false;
            Event actionEvent = new Event();
            actionEvent.widget = externalControl;
            // Type 1 is passed as given to runWithEvent.
            actionEvent.type = 1;
            getShowAction().runWithEvent(actionEvent);
            return true;
        }

        // dispatching
        if (event.keyCode == SWT.ESC) {
            closeSearchBox();
            return true;
        }

        if (event.keyCode == SWT.CR) {
            applyOnEnter();
            return true;
        }

        // swallow space character as text input if not expanded
        if (event.character == SWT.SPACE && !expanded) {
            return true;
        }

        return false;
    }

    
    AbstractAction getShowAction() {
        return showAction;
    }

    /**
     * Hides control, resets host view to unfiltered state.
     */
    void closeSearchBox() {
        if (expanded) {
            clearAndApply();
            setExpanded(false, false);
        }
    }

    /**
     * Clears the control text box and applies empty filter to the filter target.  
     */
    private void clearAndApply() {
        setTextSilently(""); //$NON-NLS-1$
        applyNow();
    }

    /**
     * Expands / collapses control delivered into the applicative view it allots.
     * 
     * @param expand
     *            expanst control if <code>true</code>, collapses control otherwise
     * @param focus
     *            uts focus on the filter input field
     */
    void setExpanded(boolean expand, boolean focus) {
        // With neither searchable nor a usable filterable, the control never expands.
        if (isSearchMissing(searchable) && isFilterMissing(filterable)) {
            expand = false;
        }
        if (expanded == expand) {
            return;
        }
        expanded = expand;
        if (expanded) {
            showSearchBox(focus);
        } else {
            restoreControlFocus();
        }
        // exclude keeps the collapsed composite out of the layout. The parent has to be laid out
        // again for the space to open or close.
        compositeLayoutData.exclude = !expand;
        if (!rootComposite.isDisposed()) {
            Composite parent = rootComposite.getParent();
            if (!parent.isDisposed()) {
                parent.layout(true);
            }
        }
    }

    /**
     * Provides current expanded status of the control.
     * @return <code>true</code> if control is expanded
     */
    boolean isExpanded() {
        return expanded;
    }

    /**
     * Applies selected theme to the host.
     * @param theme selected theme
     */
    public void applyTheme(AbstractTheme theme) {
        theme.applyToRecursively(rootComposite);
        if (theme.isDarkMode()) {
            searchBoxImage = ImageManager.instance().getImage("vtree/searchbox_d.png"); //$NON-NLS-1$
        } else {
            searchBoxImage = ImageManager.instance().getImage("vtree/searchbox_n.png"); //$NON-NLS-1$
        }
        refreshBackgroundImage();
    }

    /**
     * Optionally focuses the search text and blocks escape traversal while shown.
     * @param focus <code>true</code> to select and focus the search text
     */
    private void showSearchBox(boolean focus) {
        if (focus) {
            searchText.selectAll();
            searchText.forceFocus();
        }
        // While shown, escape traversal is vetoed so ESC reaches handleShortcut and closes the box
        // instead of traversing away. The listener is removed again in restoreControlFocus.
        rootComposite.addListener(SWT.Traverse, keyTraverseBlocker);
    }

    /**
     * Gives the focus back to the attached control and stops blocking escape traversal.
     */
    private void restoreControlFocus() {
        if (externalControl != null && !externalControl.isDisposed()) {
            externalControl.forceFocus();
        }
        rootComposite.removeListener(SWT.Traverse, keyTraverseBlocker);
    }

    /**
     * Changes background color of all controls allotted to the control.
     * @param color color choosen as background
     */
    void setBackgroundColor(Color color) {
        UiUtils.setBackgroundRecursively(rootComposite, color);
        refreshBackgroundImage();
    }

    /**
     * Changes enabled status and if required collapses the control.
     * @param enabled <code>true</code> to set the control enables, <code>false</code> to collapse and block access
     */
    void setInteractive(boolean enabled) {
        // Enabling re-expands the box if text was left in it. Disabling always collapses it.
        this.enabled = enabled;
        if (!enabled) {
            setExpanded(false, false);
        } else if (currentText != null && !currentText.isEmpty()) {
            setExpanded(true, false);
        }
        UiUtils.setEnabledRecursively(rootComposite, enabled);
        showAction.setEnabled(enabled);
    }

    /**
     * Restores filter state stored in some {@link FilterTaskParams} instance.
     * 
     * @param params
     *            object with filter settings and filter string
     */
    void restoreFilterParams(FilterTaskParams params) {
        if (params != null) {
            setTextSilently(params.getFilterText());
            setMatchCase(params.isMatchingCase());
            matchCaseButton.setSelection(params.isMatchingCase());
        } else {
            setTextSilently((String)null);
            setMatchCase(false);
            matchCaseButton.setSelection(false);
        }
    }

    /**
     * Resets filter panel to nonFilter state.
     */
    void resetFilter() {
        restoreFilterParams((FilterTaskParams)null);
    }

    /**
     * Sets inner filter field text silently - without triggering filtering / search
     * @param text the text used in search and filter mode
     */
    private synchronized void setTextSilently(String text) {
        // No-op when the text is unchanged, including null against null. The modify listener is
        // removed around setText so this change schedules no search or filter. The stored text
        // stays null when null is passed, although the box shows an empty string.
        if (StringUtils.equals(text, getCurrentText())) {
            return;
        }
        searchText.removeModifyListener(textModifyListener);
        if (text != null) {
            searchText.setText(text);
        } else {
            searchText.setText(""); //$NON-NLS-1$
        }
        setCurrentText(text);
        searchText.addModifyListener(textModifyListener);
    }

    /**
     * Sets acting default button on shell holding the Filtering Combo, allowing to handle
     * the <enter> key through the button's SWT.Selection event.
     * 
     * @param shell
     *            SWT widget subscribed to Filtering Combo hierarchy, also for
     *            Filtering Combo shell itself can be used.
     * @param button
     *            the button used as default button acting instead of Filtering Combo field
     */
    private void setShellDefaultButton(Shell shell, Button button) {
        if (shell == null || shell.isDisposed()) {
            return;
        }
        if (button != null && button.isDisposed()) {
            button = null;
        }
        shell.setDefaultButton(button);
    }

    /**
     * Refreshes the background images that serves as background depending on the theme
     */
    private void refreshBackgroundImage() {
        if (searchBoxComposite == null || searchBoxComposite.isDisposed()) {
            return;
        }
        // base image
        if (backgroundImage != null && !backgroundImage.isDisposed()) {
            backgroundImage.dispose();
        }

        // load image data
        Image newBackgroundImage = new Image(searchBoxComposite.getDisplay(), searchBoxWidth, searchBoxHeight);
        GC gc = new GC(newBackgroundImage);

        gc.setBackground(searchBoxComposite.getBackground());
        gc.fillRectangle(0, 0, searchBoxWidth, searchBoxHeight);
        gc.drawImage(searchBoxImage, 0, 0);

        gc.dispose();

        searchBoxComposite.setBackgroundImage(newBackgroundImage);
        // INHERIT_FORCE lets children such as the text and status icon show the image through.
        searchBoxComposite.setBackgroundMode(SWT.INHERIT_FORCE);

        backgroundImage = newBackgroundImage;
    }

    private void applyOnEnter() {
        if (isInFilterMode()) {
            // filter mode is already applied on text modification
            return;
        }
        applyNow();
    }

    ////////////////////////////////////////////
    // mode and controls
    ////////////////////////////////////////////

    /**
     * Switches modes and applies the entered search or filter (for internal use).
     * 
     * @param newMode
     *            sets the desired mode of the control
     */
    void switchMode(SearchAndFilterMode newMode) {
        setMode(newMode, true);
    }

    /**
     * Switches modes (for internal use).
     * 
     * @param newMode
     *            sets the desired mode of the control
     * @param apply <code>true</code> to automatically run the search or filter according to the current text
     */
    void setMode(SearchAndFilterMode newMode, boolean apply) {
        // Filter mode is refused when no filterable exists or it is not filterable, and the mode
        // stays unchanged. Search mode is always accepted.
        if (isFilterMode(newMode) && isFilterMissing(filterable)) {
            return;
        }
        mode = newMode;
        if (isInSearchMode() && apply) {
            // Leaving for search mode with apply set calls clearFilter, so a filterable must be
            // set on this path.
            filterable.clearFilter();
        }
        updateControls(apply);
    }

    /**
     * Updates the mode switch and the tool bar.
     * 
     * @param apply
     *            switches autoapplying of filter if <code>true</code>, no autoapply
     *            otherwise
     */
    private void updateControls(boolean apply) {
        modeSwitchAction.setChecked(isInFilterMode());
        refreshToolBar();
        rootComposite.layout(true);
        if (apply) {
            applyNow();
        }
    }

    private AbstractAction modeSwitchAction;
    private AbstractAction nextAction;
    private AbstractAction previousAction;

    private ActionContributionItem filterModeItem;
    private ActionContributionItem nextItem;
    private ActionContributionItem previousItem;

    private void refreshToolBar() {
        toolBarManager.removeAll();
        if (isFilterAvailable()) {
            toolBarManager.add(filterModeItem);
        }
        nextAction.setEnabled(isInSearchMode());
        previousAction.setEnabled(isInSearchMode());
        toolBarManager.add(nextItem);
        toolBarManager.add(previousItem);
        toolBarManager.update(true);
    }

    // status label handling
    private void showMatchCountStatus(final int count) {
        String statusText = null;
        if (count <= -1) {
            statusText = ""; //$NON-NLS-1$
        } else if (count == 0) {
            statusText = Messages.SearchAndFilterControl_STATUS_SEARCH_AND_FILTER_NO_ITEM_FOUND;
        } else if (count == 1) {
            statusText = Messages.SearchAndFilterControl_STATUS_SEARCH_AND_FILTER_ONE_ITEM_FOUND;
        } else {
            statusText = TextUtils.merge(Messages.SearchAndFilterControl_STATUS_SEARCH_AND_FILTER_N_ITEMS_FOUND, count);
        }
        showStatus(statusText, false);
    }

    private void showFoundStatus(final Object result) {
        String statusText = null;
        if (result != null) {
            statusText = Messages.SearchAndFilterControl_STATUS_SEARCH_AND_FILTER_FOUND_ITEM;
        } else {
            statusText = Messages.SearchAndFilterControl_STATUS_SEARCH_AND_FILTER_NO_ITEM_FOUND;
        }
        showStatus(statusText, false);
    }
    
    private void clearStatus() {
        showStatus("", false); //$NON-NLS-1$
    }
    
    private void clearStatusWithIcon() {
        showStatus("", true); //$NON-NLS-1$        
    }

    private void showStatus(final String text, final boolean iconVisible) {
        if (statusLabel != null && !statusLabel.isDisposed()) {
            // Status updates come from the worker thread, so they block on syncExec into the UI
            // thread. The label is checked again inside because it may be disposed before the
            // runnable runs.
            runOnControlDisplay(statusLabel, new Runnable() {
                public void run() {
                    if (statusLabel != null && !statusLabel.isDisposed()) {
                        if (statusIcon != null && !statusIcon.isDisposed()) {
                            statusLabel.setText(text);
                            statusLabel.setToolTipText(text);
                            statusIcon.setVisible(iconVisible);
                            statusLabel.getParent().layout(true, true);
                        }
                    }
                    // An empty text only clears the label. It never overwrites the global status
                    // line.
                    if (!StringUtils.isEmpty(text)) {
                        ClientUtils.setStatusLineMessage(text);
                    }
                }
            });
        }
    }

    private static void runOnControlDisplay(Control control, Runnable runnable) {
        runSyncOnDisplay(control.getDisplay(), runnable);
    }

    private static void runSyncOnDisplay(Display display, Runnable runnable) {
        if (!display.isDisposed()) {
            display.syncExec(runnable);
        }
    }

    private abstract class ApplyAction extends AbstractAction {
        private final String text;
        private final boolean matchCase;

        protected ApplyAction(String text, boolean matchCase) {
            this.text = text;
            this.matchCase = matchCase;
        }

        protected abstract void apply(String text, boolean matchCase);
        protected abstract int getMatchCount();
        
        @Override
        public final void run() {
            // Shows the busy icon before applying. The apply methods then replace it with a status
            // that hides the icon.
            clearStatusWithIcon();
            apply(text, matchCase);
        }

        protected boolean isCurrentTextNotEmpty() {
            return text != null && !text.isEmpty();
        }

        public abstract void setCancelled();
    }

    // applies the filter to the filterable and reports the match count
    private class ApplyFilterAction extends ApplyAction {
        private final Filterable filterable;
        private int matchCount = -1;
        private FilterTaskParams currentParams;

        private ApplyFilterAction(String text, Filterable filterable, boolean matchCase) {
            super(text, matchCase);
            this.filterable = filterable;
        }

        @Override
        protected void apply(final String text, final boolean matchCase) {
            // Reset first so a filterable that is missing or not filterable reports -1, which the
            // status shows as empty text.
            matchCount = -1;
            if (filterable == null || !filterable.isFilterable()) {
                clearStatus();
                return;
            }
            if (isCurrentTextNotEmpty()) {
                // Kept in a field only while applyFilter runs, so setCancelled() from the
                // scheduler thread can reach it. After it is cleared, cancellation does nothing.
                this.currentParams = new FilterTaskParams(text, matchCase);

                matchCount = filterable.applyFilter(currentParams);

                this.currentParams = null;
                showMatchCountStatus(matchCount);
            } else {
                // Empty or null text clears the filter instead of filtering, so clearing the box
                // restores the unfiltered view.
                filterable.clearFilter();
                clearStatus();
            }
        }

        @Override
        protected int getMatchCount() {
            return matchCount;
        }

        @Override
        public void setCancelled() {
            if (currentParams != null) {
                currentParams.setCancelled();
            }
        }

    }

    // runs the search in the UI thread and waits for its result
    private class ApplySearchAction extends ApplyAction {
        private Searchable searchable;
        private boolean searchForward = true;
        private boolean hasResult = false;
        
        /**
         * holds the search result
         */
        private Object result = null;

        private ApplySearchAction(String text, Searchable searchable, boolean searchForward, boolean matchCase) {
            super(text, matchCase);
            this.searchable = searchable;
            this.searchForward = searchForward;
        }

        @Override
        protected void apply(final String text, final boolean matchCase) {
            hasResult = false;
            if (searchable == null) {
                clearStatus();
                return;
            }
            if (isCurrentTextNotEmpty()) {
                // The search must run on the UI thread. This worker blocks until the UI runnable
                // releases the permit. If applyNow() calls this on the UI thread, runInUIThread
                // with false is relied on not to deadlock.
                final Semaphore useInSearchAction = new Semaphore(0);
                ClientUtils.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        result = searchable.search(new SearchTaskParams(text, matchCase, searchForward));

                        useInSearchAction.release();
                    }
                }, false);
                try {
                    useInSearchAction.acquire();
                } catch (InterruptedException ex) {
                    //ignore if interrupted
                }
                // Search reports at most one hit, so getMatchCount() returns only 1 or 0.
                hasResult = (result != null);
                showFoundStatus(result);
            } else {
                clearStatus();
            }
        }

        @Override
        protected int getMatchCount() {
            return hasResult ? 1 : 0;
        }

        @Override
        public void setCancelled() {
            //no multiple result
        }
        
    }

    // Filtering execution 

    /**
     * Thread handling delay in code that calculates filtering.
     */
    private static class DelayedFilterExecutionThread extends Thread {
        private static final Logger log = Logger.getLogger(DelayedFilterExecutionThread.class.getName());

        private ApplyAction pendingAction; // Pending (scheduled) action that possibly cancellable 
        private ApplyAction runningAction; // action currently running
        private final LongWrapper deadlineMilis = new LongWrapper(0L); // delay of action

        private DelayedFilterExecutionThread() {
            super(DelayedFilterExecutionThread.class.getSimpleName());
            setDaemon(true);
        }

        @Override
        public void run() {
            // Loop never exits; the thread is a daemon so it does not keep the JVM alive. Any
            // exception from an action is logged and the loop continues, so one failing search or
            // filter does not stop later ones.
            while (true) {
                try {
                    boolean wait = true;
                    while (wait) {
                        // Polls every 100 ms rather than waiting on a monitor, so an action starts
                        // between 0 and about 100 ms after its deadline. It keeps waiting while a
                        // pending action exists and its deadline is in the future. With nothing
                        // pending it falls through, takes a null action and loops again.
                        sleep(100);
                        synchronized (deadlineMilis) {
                            wait = (pendingAction != null && System.currentTimeMillis() < deadlineMilis.getValue());
                        }
                    }
                    // Pending and running are swapped under the same lock that schedule() uses. A
                    // new schedule therefore either replaces the pending action before it starts,
                    // or sees it as running and cancels it.
                    synchronized (deadlineMilis) {
                        runningAction = pendingAction;
                        pendingAction = null;
                    }
                    if (runningAction != null) {
                        // Runs outside the lock so schedule() can cancel this action and queue a
                        // replacement while it executes. runningAction is not reset to null
                        // afterwards. It stays set until the next loop takes pendingAction, which
                        // may be null.
                        runningAction.run();
                    }
                } catch (Throwable throwable) {
                    log.log(Level.WARNING, "Failed to run filter action", throwable); //$NON-NLS-1$
                }
            }
        }

        /**
         * Schedules a new action to be delayed, cancels the running action, replaces the pending one and resets the
         * timer
         * @param action new filter action to be scheduled
         */
        private void schedule(ApplyAction action) {
            // Each call replaces any pending action and pushes the deadline to now + 500 ms.
            // Typing "abc" quickly therefore runs only one action, for "abc", about 500 ms after
            // the last key.
            synchronized (deadlineMilis) {
                if (runningAction != null) {
                    // Cancel running, retain only one waiting pending action
                    runningAction.setCancelled();
                }
                pendingAction = action;
                deadlineMilis.setLong(System.currentTimeMillis() + filterDelayMs);
            }
        }

        /**
         * State query for pending or running actions.
         * @return <i>true</i> if this actions pending or running
         */
        public boolean isActionScheduledOrRunning() {
            // applyNow() uses this to avoid running synchronously while a delayed action is still
            // queued or in flight. Because runningAction is not cleared, this can stay true after
            // the action has finished.
            synchronized (deadlineMilis) {
                return (pendingAction != null || runningAction != null);
            }
        }
    }

    /**
     * Action that shows the control and focuses its text field.
     */
    private class ShowSearchAndFilterControlAction extends AbstractAction {
        private static final String userStatId = "SearchAndFilter"; //$NON-NLS-1$

        private ShowSearchAndFilterControlAction() {
            super(Messages.SearchAndFilterControl_ACTION_FIND);
            setImage("find.gif"); //$NON-NLS-1$
            setAccelerator(Action.convertAccelerator(ClientConstants.ACCELERATOR_SEARCH_AND_FILTER_ACTION));
        }

        @Override
        public void run() {
            setExpanded(true, true);
            searchText.selectAll();
            searchText.forceFocus();
        }

        @Override
        public String getUserStatId() {
            return userStatId;
        }
    }

    /**
     * Text field that on Linux takes its background color from the parent's background image. 
     */
    private class WrappedText extends Text {
        private WrappedText(Composite parent, int style) {
            super(parent, style);
        }

        @Override
        protected void checkSubclass() {
        }

        @Override
        public void setBackground(Color color) {
            // On Linux the color argument is ignored. The color of the center pixel of the
            // parent's background image is used. On other platforms the call does nothing, so the
            // background never changes.
            if (ClientUtils.isLinux()) {
                Composite parent = getParent();
                if (UiUtils.check(parent)) {
                    Image parentImage = parent.getBackgroundImage();
                    if (UiUtils.check(parentImage)) {
                        ImageData parentImageData = parentImage.getImageData();
                        Rectangle parentBounds = parent.getBounds();
                        int pixelIndex = parentImageData.getPixel(parentBounds.width / 2, parentBounds.height / 2);
                        super.setBackground(ColorManager.getInstance().getSwtColor(parentImageData.palette.getRGB(pixelIndex)));
                    }
                }
            }
        }
    }

    /**
     * Wrap class for a label that inherits parents background and doesn't allow autochange.
     */
    private class WrappedLabel extends Label {
        private WrappedLabel(Composite parent, int style) {
            super(parent, style);
        }

        @Override
        protected void checkSubclass() {
        }

        /**
         * Intentionally empty so that recursive background changes never alter this label.
         */
        @Override
        public void setBackground(Color color) {
        }
    }

    /**
     * Appends new characters entered by the user to the already collected filter string. Caters the backspace key for
     * erasing the previous character.
     * 
     * @param event
     *            a listener event with information about key characer to be inserted
     * @param currentText
     *            current filter string
     * @return new filter string with inserted new character
     */
    private String appendKey(KeyEvent event, String currentText) {
        char keyCharacter = event.character;
        // Backspace returns the text minus its last character. For null it returns null and for ""
        // it returns "", which still counts as handled.
        if (keyCharacter == SWT.BS) {
            String newText = currentText;
            if (newText != null) {
                int oldLength = newText.length();
                if (oldLength > 0) {
                    newText = newText.substring(0, oldLength - 1);
                }
            }
            return newText;
        }

        // Other control characters and any modifier except Shift leave the key to the control. A
        // null return means no text input.
        if (Character.getType(keyCharacter) == Character.CONTROL) {
            return null;
        }

        if (!((event.stateMask == 0) || (event.stateMask == SWT.SHIFT))) {
            return null;
        }

        switch (event.keyCode) {
        // add ignored keys here
        case SWT.KEYPAD_MULTIPLY:
        case SWT.KEYPAD_DIVIDE:
        case SWT.KEYPAD_ADD:
        case SWT.KEYPAD_SUBTRACT:
            return null;
        }
        StringBuilder newText;
        if (currentText != null) {
            newText = new StringBuilder(currentText);
        } else {
            newText = new StringBuilder();
        }
        newText.append(keyCharacter);
        return newText.toString();
    }

}
