package com.dynatrace.diagnostics.sdk.ui.components.highlight;

import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.dashboard.DashboardConfig;
import com.dynatrace.diagnostics.sdk.dashboard.PortletConfig;
import com.dynatrace.diagnostics.sdk.dashboard.ProgressComponentInfo;
import com.dynatrace.diagnostics.sdk.dashboard.ViewerControllerInterface;
import com.dynatrace.diagnostics.sdk.dashboard.communication.CancelListener;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.GenericFilterConfig;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.AbstractFilterCriterion;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.AnalysisCacheFilterCriterion;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.timeframes.CustomTimeframe;
import com.dynatrace.diagnostics.sdk.dashboard.events.PortletRequestEvent;
import com.dynatrace.diagnostics.sdk.dashboard.requests.AddPortletToDashboardRequest;
import com.dynatrace.diagnostics.sdk.dashboard.requests.InteractiveRequestResponseIdentifier;
import com.dynatrace.diagnostics.sdk.dashboard.requests.PortletRequestInterface;
import com.dynatrace.diagnostics.sdk.events.RefreshEvent;
import com.dynatrace.diagnostics.sdk.resources.ClientConstants;
import com.dynatrace.diagnostics.sdk.resources.DocumentationLink;
import com.dynatrace.diagnostics.sdk.resources.colors.ColorManager;
import com.dynatrace.diagnostics.sdk.resources.images.ImageManager;
import com.dynatrace.diagnostics.sdk.ui.components.CustomLink;
import com.dynatrace.diagnostics.sdk.ui.components.ExtendableProgressMonitor;
import com.dynatrace.diagnostics.sdk.ui.components.JobDescriptor;
import com.dynatrace.diagnostics.sdk.ui.components.TruncatingControlWrapper;
import com.dynatrace.diagnostics.sdk.ui.components.TruncatingLabel;
import com.dynatrace.diagnostics.sdk.ui.usagestat.UsageStatisticsInterface;
import com.dynatrace.diagnostics.sdk.ui.utils.ScaleUtils;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;
import com.dynatrace.diagnostics.sdk.ui.utils.TimeframeUtils;
import com.dynatrace.diagnostics.sdk.ui.utils.UiUtils;
import com.dynatrace.diagnostics.sdk.units.CommonUnit;
import com.dynatrace.diagnostics.util.ui.RgbColor;

import java.util.Calendar;
import java.util.Collection;
import java.util.UUID;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Progress component is designed to be used in dashboard portlet. It shows a horizontal strip which is initially
 * hidden until some activities start.
 * <p>
 * In success case the strip disappears as soon as all activities are finished. If the result limit was reached, the
 * analysis is a preview, the cache is incomplete or the analysis was cancelled, the strip shows an info message
 * instead.
 */

@SuppressWarnings("nls")
public final class ProgressComponent extends AbstractProgressComponent implements CancelListener,
                                                                                  ExtendableProgressMonitor.ProgressMonitorDoneListener {
    /** Color manager. */
    private final ColorManager colorManager = ColorManager.getInstance().createLocalManager(this);

    /** Foreground text color. */
    private Color textColor = colorManager.getSwtColor(RgbColor.createInstance(128, 128, 128));

    /** Flag whether the border is shown. */
    private boolean borderShown = false;

    /** Start timestamp of current timeframe when analysis limit was hit. */
    private long timeframeStart = Long.MAX_VALUE;

    /** End timestamp of current timeframe when analysis limit was hit. */
    private long timeframeEnd = Long.MAX_VALUE;

    /** The final record count of current analysis. */
    private int recordCount;

    /** The result limit of current analysis. */
    private int resultLimit;

    /** The final transaction count of current analysis. */
    private int transactionCount;

    /** The name of the loaded records, when limit is hit, forming the statistic visualization */
    private String recordsName;

    /** Instance of shown link. */
    private CustomLink infoLink;

    /** Label containing text for the analysis tip. */
    private Label messageLabel;

    /** Label containing the timeframe or transaction values. */
    private Label timeframeLabel;

    /** Generic control wrapper for message components. */
    private TruncatingControlWrapper<CustomLink> messageControl;

    /** Instance of the view controller interface */
    private ViewerControllerInterface viewerController;

    /** Flag to indicate info for analysis limit reached. */
    private boolean analysisLimitReached;

    /** Flag to indicate if this is a preview analysis with a small timeframe */
    private boolean analysisPreview;

    /** Flag to indicate if this analysis cache is incomplete */
    private boolean incompleteCache;

    /** Percentage of cache coverage for analysis */
    private float cacheProgressRatio;

    /** Duration of data analyzed in minutes. */
    private int analysisDurationMinutes;

    /** Total amount of transactions before start of analysis. */
    private long transactionTotal;

    /** The portlet request. */
    private PortletRequestInterface portletRequest;

    /** Text shown in the progress bar instead of the generic analyzing text, or null. */
    private String customMessage;

    /**
     * Default constructor of component.
     *
     * @param parent
     *            is the parent instance of the component.
     * @param style
     *            is the widget style of the component.
     */
    public ProgressComponent(Composite parent, int style) {
        this(parent, style, false);
    }

    /**
     * Default constructor of component.
     *
     * @param parent
     *            is the parent instance of the component.
     * @param style
     *            is the widget style of the component.
     * @param renderDark
     *            whether this is the detail component instead of the master component.
     */
    public ProgressComponent(Composite parent, int style, boolean renderDark) {
        super(parent, style);

        parent.addDisposeListener(new DisposeListener() {

            @Override
            public void widgetDisposed(DisposeEvent e) {

                // The lock is the anonymous listener, not this component, so it does not serialize
                // with the other synchronized blocks here. Clearing the delegate detaches the
                // monitor from this widget once the parent is gone.
                synchronized (this) {

                    if (extendableProgressMonitor != null) {
                        extendableProgressMonitor.setDelegate(null);
                    }
                }

            }
        });

        GridLayout layout = new GridLayout(5, false);
        layout.marginLeft = 3;
        layout.marginRight = 3;
        setLayout(layout);

        progressComponentEnumId = renderDark ? ProgressComponentInfo.ProgressComponentType.DETAIL
                : ProgressComponentInfo.ProgressComponentType.MASTER;

    }

    @Override
    protected void createProgressBar() {
        // The progress bar is shown without a border, so it accepts external foreground and
        // background colors.
        setBorderShown(false);
        super.createProgressBar();
    }

    @Override
    public void showProgressComponentAndProgressBar(boolean fullReset) {
        if (!isDisposed()) {

            if (fullReset) {
                // -1 marks that no result has been set yet. showCanceledMessage then falls back to
                // the cancel percentage.
                this.resultLimit = -1;
                this.recordCount = -1;
            }
            setVisible(true);
            setLayoutData(GridDataFactory.swtDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).create());
            createProgressBar();

            if (progressBar != null && !progressBar.isDisposed()) {
                // It spans all five grid columns, so the bar fills the whole strip.
                progressBar.setLayoutData(GridDataFactory
                    .swtDefaults()
                    .align(SWT.FILL, SWT.CENTER)
                    .grab(true, false)
                    .span(5, 1)
                    .create());
                progressBar.setVisible(true);

                final Composite parent = getParent();
                if (parent != null && !parent.isDisposed()) {
                    parent.layout(true, true);
                }
            }
        }
    }

    /** {inheritDoc} */
    @Override
    public void initialize(JobDescriptor jobDesc) {
        isCancelled = false;

        synchronized (this) {

            if (jobDesc != null) {
                this.jobDescriptor = jobDesc;

                extendableProgressMonitor = this.jobDescriptor.getProgressMonitor();

                if (extendableProgressMonitor != null) {
                    extendableProgressMonitor.addCancelListener(this);
                    extendableProgressMonitor.addProgressMonitorDoneListener(this);
                } // if

                PortletRequestEvent portletRequestEvent = jobDesc.getPortletRequestEvent();
                if (portletRequestEvent != null) {
                    portletRequest = portletRequestEvent.getPortletRequest();
                } // if

            } // if

        } // synchronized

    }

    @Override
    public void notifyDone(final int requestHash) {

        ClientUtils.runInUIThread(new Runnable() {

            @Override
            public void run() {

                if (isCancelled || isDisposed()) {
                    return;
                }

                // Inside the Runnable, "this" is the Runnable itself, so this lock is held only by
                // this call. A non-zero hash that differs from the current job's hash marks a
                // notification from an older request, and it is ignored. Zero always passes.
                synchronized (this) {
                    if (requestHash != 0 && jobDescriptor != null && jobDescriptor.getRequestHash() != requestHash)
                        return;
                } // synchronized

                // Priority order: limit reached, then preview, then incomplete cache. Only when
                // none applies is the strip hidden and the stored info state cleared, so it cannot
                // be restored later.
                if (analysisLimitReached) {
                    // show result information
                    showCanceledMessage();
                } else if (analysisPreview) {
                    // show preview information
                    showAnalysisPreview();
                } else if (incompleteCache && cacheProgressRatio < 1) {
                    showIncompleteCacheMessage();
                } else {
                    hideProgressComponent();
                    getComponentInfo().reset(progressComponentEnumId);
                }
            } // run
        }, true); // runInUIThread
    }

    @Override
    public void notifyCancel(final boolean cancel, final int requestHash) {

        ClientUtils.runInUIThread(new Runnable() {

            @Override
            public void run() {
                // The lock is on the Runnable, as in notifyDone. Stale requests are dropped before
                // the cancel state is touched.
                synchronized (this) {

                    if (requestHash != 0 && jobDescriptor != null && jobDescriptor.getRequestHash() != requestHash) {
                        return;
                    }
                }

                // This is set before the checks below, so a later notifyDone returns early while
                // the flag stays true.
                isCancelled = cancel;
                if (cancel) {
                    boolean showEmpty = false;
                    synchronized (this) {
                        if (extendableProgressMonitor != null) {
                            showEmpty = extendableProgressMonitor.isSuppressResults();
                        }
                    }

                    if (UiUtils.check(ProgressComponent.this)) {
                        // When the monitor suppresses results, no cancel message is shown. The
                        // strip is hidden and a fresh progress bar is prepared for the next run.
                        if (showEmpty) {
                            hideProgressComponent();
                            createProgressBar();
                        } else {
                            showCanceledMessage();
                        }
                    } // if
                } // if
            }
        }, true);
    }

    /**
     * Shows info for canceled analysis.
     */
    private void showCanceledMessage() {
        String formattedTimeframe = null;
        boolean limitReached = false;

        String messageText = "";
        // A record count of -1 is the reset marker set by a full reset. In that case the limit
        // message is skipped and the cancel percentage is shown instead.
        if (analysisLimitReached && recordCount > -1) {

            if (recordsName != null && !recordsName.isEmpty())
                messageText =
                    TextUtils.merge(Messages.ProgressComponent_LABEL_ANALYZER_RESULT_LIMIT_REACHED_WITH_RECORDS_NAME,
                        resultLimit,
                        recordsName);
            else
                messageText = TextUtils.merge(Messages.ProgressComponent_LABEL_ANALYZER_RESULT_LIMIT_REACHED,
                                              resultLimit);

            // Passed on as the error flag, which adds the visible timeframe label.
            limitReached = true;
        } else {
            // analysis was cancelled
            int progress = 1;
            int maxWork = 1;
            if (extendableProgressMonitor != null) {
                progress = extendableProgressMonitor.getProgress();
                maxWork = extendableProgressMonitor.getMaxWork();
            }
            // Integer division truncates toward zero, so 37 of 40 units gives 3700 / 40 = 92
            // percent. With no monitor both values stay 1 and the result is 100. A monitor
            // reporting zero max work throws an ArithmeticException here.
            int percent = 100 * progress / maxWork;
            messageText = TextUtils.merge(Messages.ProgressComponent_LABEL_ANALYSIS_CANCELED, percent);
        }

        showAnalysisMessage(messageText, formattedTimeframe, limitReached);
    }

    /**
     * Resets the component and removes all controls and layout data.
     */
    private void resetComponent() {
        if (!isDisposed()) {
            setVisible(false);
            // Layout is deferred while the controls are rebuilt. storeInfoBarState turns deferral
            // back off and shows the strip again.
            setLayoutDeferred(true);
        } // if

        // The border state also gates setWholeForeground, setWholeBackground and where
        // setDiagnoseTimeframe writes its text. true means the info bar is shown, not the progress
        // bar.
        setBorderShown(true);

        synchronized (this) {
            if (extendableProgressMonitor != null) {
                extendableProgressMonitor.setDelegate(null);
            }
        }

        clearAllComponents();
        setLayoutData(GridDataFactory.swtDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).create());
    }

    /**
     * Stores respective progress component attributes (depends on progressComponentEnum)
     *
     * @param type
     *            is the type of the {@link ProgressComponent} the information is stored for
     * @param analysisPreview
     *            indicates whether an analysis is currently previewed
     * @param infoMessage
     *            is the info message to display
     * @param linkMessage
     *            is the link message to display
     * @param timeframeMessage
     *            is the timeframe or transaction values text to display
     */
    private void storeInfoBarState(ProgressComponentInfo.ProgressComponentType type, boolean analysisPreview,
                                   String infoMessage, String linkMessage, String timeframeMessage) {
        final Composite parent = getParent();
        if (isDisposed() || !UiUtils.check(parent)) {
            return;
        }

        // The parent is laid out before the info is stored, so the rebuilt controls get their
        // sizes.
        parent.layout(true, true);
        updateBackground();
        setLayoutDeferred(false);
        setVisible(true);

        final ProgressComponentInfo componentInfo = getComponentInfo();
        componentInfo.setAsAnalysisPreview(type, analysisPreview);
        componentInfo.setPrimaryMessage(type, infoMessage);
        componentInfo.setSecondaryMessage(type, linkMessage);
        componentInfo.setAnalysisResultRangeString(type, timeframeMessage);
    }

    /**
     * Returns the {@link ProgressComponentInfo} from the data provider. The object will be created with
     * default values if it is null.
     *
     * @return the {@link ProgressComponentInfo} from the data provider
     */
    private ProgressComponentInfo getComponentInfo() {
        // This is created lazily so that later calls on the same data provider share one instance.
        ProgressComponentInfo componentInfo = dataProvider.getProgressComponentInfo();
        if (componentInfo == null) {
            componentInfo = new ProgressComponentInfo();
            dataProvider.setProgressComponentInfo(componentInfo);
        } // if
        return componentInfo;
    }

    /**
     * Shows the analysis result message together with the analyzed timeframe.
     *
     * @param infoMessage
     *            is the message to display.
     * @param formattedTimeframe
     *            is the already formatted timeframe, or null to format the stored timeframe.
     * @param error
     *            is TRUE if the result limit was reached
     */
    private void showAnalysisMessage(String infoMessage, String formattedTimeframe, boolean error) {
        resetComponent();

        if (isDisposed()) {
            return;
        }

        // Every info bar variant uses the blue info color as its dark color.
        colorDark = colorManager.getSwtColor(ClientConstants.INFOMESSAGE_COLOR_BLUE);

        addMessageLink(infoMessage, null, false);

        if (error)
            addMessageLabel(Messages.ProgressComponent_LABEL_ANALYSIS_VISIBLE_TIMEFRAME);
        else
            addMessageLabel("");

        timeframeLabel = new Label(this, SWT.NONE);

        // A preformatted timeframe, as used on restore, takes precedence. Otherwise the stored
        // timestamps are formatted, but only if both were set; Long.MAX_VALUE means unset. If
        // neither applies, both labels are blanked.
        if (error && formattedTimeframe != null)
            timeframeLabel.setText(formattedTimeframe);
        else if (error && timeframeStart < Long.MAX_VALUE && timeframeEnd < Long.MAX_VALUE)
            setDiagnoseTimeframe(timeframeStart, timeframeEnd);
        else {
            // messageLabel was created just above, so it is never null here.
            messageLabel.setText("");
            timeframeLabel.setText("");
        }

        timeframeLabel
            .setLayoutData(GridDataFactory.swtDefaults().align(SWT.RIGHT, SWT.CENTER).create());

        addCloseButton();

        // The tooltip is built after the timeframe text is set, so it includes the final text.
        String extentedToolTip =
            TextUtils.merge(Messages.ProgressComponent_ProgressComponent_LABEL_ANALYSIS_VISIBLE_TIMEFRAME_EXTENDED,
                            timeframeLabel.getText());
        timeframeLabel.setToolTipText(extentedToolTip);
        messageLabel.setToolTipText(extentedToolTip);

        // store computed text for after layout change
        storeInfoBarState(progressComponentEnumId, false, infoMessage, null, timeframeLabel.getText());
    }

    /**
     * Shows the analysis preview string with default value like eta
     */
    private void showAnalysisPreview() {
        showAnalysisPreviewMessage(null, null); // default initialization
    }

    /**
     * Shows the analysis preview info bar with a link to continue with a full analysis.
     *
     * @param linkMessage
     *            is the analysis preview link message info text
     * @param timeframeMessage
     *            is the result timeframe string
     */
    private void showAnalysisPreviewMessage(String linkMessage, String timeframeMessage) {

        resetComponent();

        if (isDisposed()) {
            return;
        }

        colorDark = colorManager.getSwtColor(ClientConstants.INFOMESSAGE_COLOR_BLUE);

        final String infoMessage = Messages.ProgressComponent_AnalysisPreview;
        addMessageLink(infoMessage, Messages.ProgressComponent_AnalysisPreviewInfoBar_Tooltip, true);
        String id = "continue_analysis";
        if (linkMessage == null) {
            // Minutes are converted to milliseconds: 2 minutes gives 120000 ms. The int product
            // overflows above about 35791 minutes.
            String timeframe = TextUtils.formatDuration(analysisDurationMinutes * 60000, CommonUnit.Week);
            linkMessage = TextUtils.merge(Messages.ProgressComponent_AnalysisPreviewInfoBar, id, timeframe);
        } // if
        addInfoLink(linkMessage);

        infoLink.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                // This identifier must match the id merged into the link text above.
                if (event.text.equals("continue_analysis")) {
                    PortletConfig portletConfig = dataProvider.getPortletConfig();
                    DashboardConfig dashboardConfig = portletConfig.getDashboardConfig();

                    boolean hasSpecificAutoRefreshConfig = portletConfig.getUseSpecificAutoRefreshConfig();
                    boolean hasSpecificAutoRefreshConfigEnabled = false;
                    if ((hasSpecificAutoRefreshConfig && portletConfig.getAutoRefreshConfig().isEnabled()))
                        hasSpecificAutoRefreshConfigEnabled = true;

                    // A dialog is shown only when an auto refresh that applies is enabled: either
                    // the portlet's own setting, or the dashboard setting when the portlet has
                    // none of its own. YES disables that same setting before rerunning, NO just
                    // reruns, and any other result does nothing.
                    if ((dashboardConfig.getAutoRefreshConfig().isEnabled() && !hasSpecificAutoRefreshConfig)
                        || hasSpecificAutoRefreshConfigEnabled) {
                        final int result =
                            viewerController.showYesNoCancelDialog(Messages.ProgressComponent_DIALOG_TITLE_DISABLE_REFRESH_START_ANALYSIS,
                                                                   Messages.ProgressComponent_DIALOG_MESSAGE_DISABLE_REFRESH_START_ANALYSIS);

                        switch (result) {
                            case SWT.YES:

                                if (hasSpecificAutoRefreshConfigEnabled) {
                                    portletConfig.getAutoRefreshConfig().setEnabled(false);
                                } else {
                                    dashboardConfig.getAutoRefreshConfig().setEnabled(false);
                                }

                                rerunAnalysis();

                                break;
                            case SWT.NO:
                                rerunAnalysis();
                                break;
                        }
                    } else {
                        rerunAnalysis();
                    }
                }
            }

            private void rerunAnalysis() {
                viewerController.refreshData(RefreshEvent.RefreshEventTrigger.ForceExactAnalysis, portletRequest);

                ProgressComponentInfo componentInfo = dataProvider.getProgressComponentInfo();
                if (componentInfo != null) {
                    componentInfo.reset(progressComponentEnumId);
                }

                // Both flags are cleared so the next notifyDone does not show the preview or cache
                // bar again for the forced exact run.
                analysisPreview = false;
                incompleteCache = false;

                final UsageStatisticsInterface usageStatistics = ClientUtils.getUsageStatistics();
                if (usageStatistics != null) {

                    usageStatistics.postActionEvent(ProgressComponent.class.getName() + ".runFullAnalysis",
                                                    dataProvider.getPortletConfig().getType().getId(),
                                                    false,
                                                    dataProvider.getPortletId().toString());
                } // if
            }
        });

        addMessageLabel(Messages.ProgressComponent_AnalysisPreviewInfoBarTransactionsLabel);
        if (timeframeMessage == null) {
            // round down transaction data to include only full (1000) numbers
            final long transactionCountShown =
                transactionCount > 1000 ? (long)(transactionCount / 1000 * 1000) : transactionCount;
            // Totals above 1000 are rounded down to whole thousands in long arithmetic, so 12345
            // shows as 12000. Totals of 1000 or less are shown unchanged.
            final long totalTransactionCountShown = transactionTotal > 1000 ? transactionTotal / 1000 * 1000 : transactionTotal;
            timeframeMessage =
                TextUtils.merge(Messages.ProgressComponent_AnalysisPreviewInfoBarTransactionsValues,
                                transactionCountShown,
                                totalTransactionCountShown);
        }

        addTimeframeLabel(timeframeMessage);

        addCloseButton();

        // store computed text for after layout change
        storeInfoBarState(progressComponentEnumId, true, infoMessage, linkMessage, timeframeMessage);
    }

    /**
     * Shows the message for incomplete cache.
     */
    private void showIncompleteCacheMessage() {

        resetComponent();

        if (isDisposed()) {
            return;
        }

        colorDark = colorManager.getSwtColor(ClientConstants.INFOMESSAGE_COLOR_BLUE);

        String infoMessage = Messages.ProgressComponent_INCOMPLETE_CACHE_RESULT;
        addMessageLink(infoMessage, Messages.ProgressComponent_TOOLTIP_INCOMPLETE_CACHE_RESULT, true);
        // The link id is empty, so the listener below reacts to the selection text "".
        String url = "";
        String linkMessage;
        // The cast truncates, so a ratio of 0.997 shows as 99 percent. A positive ratio below 0.01
        // would read as 0 percent, so the branch below shows the "less than 1 percent" text
        // instead.
        int cachedPercentages = (int)(cacheProgressRatio * 100);
        if (cachedPercentages == 0 && cacheProgressRatio > 0) {
            linkMessage =
                TextUtils.merge(Messages.ProgressComponent_MESSAGE_LINK_INCOMPLETE_CACHE_RESULT_LESS_THAN_1_PERCENT, url);
        } else {
            linkMessage = TextUtils.merge(Messages.ProgressComponent_MESSAGE_LINK_INCOMPLETE_CACHE_RESULT, cachedPercentages, url);
        }
        addInfoLink(linkMessage);

        infoLink.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                if (event.text.equals("")) {
                    addAnalysisPortlet();
                }
            }

            private void addAnalysisPortlet() {
                final UsageStatisticsInterface usageStatistics = ClientUtils.getUsageStatistics();
                if (usageStatistics != null) {

                    usageStatistics.postActionEvent(ProgressComponent.class.getName() + ".incompleteCache",
                                                    dataProvider.getPortletConfig().getType().getId(),
                                                    false,
                                                    dataProvider.getPortletId().toString());
                } // if

                final UUID portletId = dataProvider.getPortletId();
                // add analysis portlet
                AddPortletToDashboardRequest request =
                    new AddPortletToDashboardRequest(portletId, InteractiveRequestResponseIdentifier.AddPortlet);
                request.setPortletType(dataProvider.getPortletConfig().getType());
                request.setSessionReference(dataProvider.getSessionReference());

                PortletConfig currentPortletConfig = dataProvider.getPortletConfig();
                // The new filter copies the current portlet's active criteria. The no-cache
                // criterion created below is added to this filter.
                GenericFilterConfig newFilterConfig = new GenericFilterConfig();
                Collection<AbstractFilterCriterion> currentCriteria =
                    currentPortletConfig.getFilterConfig().getActiveCriteria();
                newFilterConfig.applyCriteria(currentCriteria.toArray(new AbstractFilterCriterion[currentCriteria.size()]));
                AnalysisCacheFilterCriterion analysisCacheCriterion = new AnalysisCacheFilterCriterion();
                analysisCacheCriterion.setMode(AnalysisCacheFilterCriterion.Mode.NO_CACHE_FULL_ANALYSIS);
                newFilterConfig.addCriterion(analysisCacheCriterion);

                DashboardConfig dashboardConfig = currentPortletConfig.getDashboardConfig();
                if (dashboardConfig.getOpenDrillDownInNewDashboard()) {
                    request.setOpenInNewDashboard(dashboardConfig);
                }
                request.setFilterConfig(newFilterConfig);
                dataProvider.postRequest(request, null);
            }

        });

        addCloseButton();

        storeInfoBarState(progressComponentEnumId, true, infoMessage, null, null);
    }

    /**
     * Adds a clickable link to the component.
     *
     * @param analysisDescription
     *            is the text to display in the link.
     * @param tooltipText
     *            is the text set as tooltip
     * @param centered
     *            whether the link is added directly without wrapper and text truncation
     */
    private void addMessageLink(final String analysisDescription, final String tooltipText, boolean centered) {

        final CustomLink linkInternal;

        // wrap custom links with composite
        if (!centered) {
            Composite wrapper = new Composite(this, SWT.NONE);
            // Inside this branch centered is always false, so the span is 2 and the wrapper always
            // grabs horizontal space.
            int span = centered ? 1 : 2;

            wrapper.setLayoutData(GridDataFactory.fillDefaults()
                .minSize((int)(50 * ScaleUtils.SCALING_RATIO), -1)
                .align(SWT.FILL, SWT.CENTER)
                .grab(!centered, false)
                .span(span, 1)
                .create());
            wrapper.setLayout(GridLayoutFactory.fillDefaults().create());
            linkInternal = new CustomLink(wrapper, SWT.NONE);
        } else {
            linkInternal = new CustomLink(this, SWT.NONE);
        }

        // store control in generic wrapper with automatic text truncation
        messageControl = new TruncatingControlWrapper<CustomLink>(linkInternal);

        // Centered links are never truncated.
        if (centered) {
            messageControl.setTruncatingMode(TruncatingLabel.TruncateMode.NONE);
        } // if

        linkInternal.setLayoutData(GridDataFactory.fillDefaults().align(SWT.LEFT, SWT.CENTER).indent(3, 0).create());
        messageControl.setText(analysisDescription);

        // support explicitly defined tooltip text
        if (tooltipText != null) {
            messageControl.setToolTipText(tooltipText);
        }

        messageControl.getContent().addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent event) {
                // show documentation article with details about progress visualization
                viewerController.showInExternalBrowser(DocumentationLink.DASHBOARDS_PROGRESS_VISUALIZATION);
            } // widgetSelected
        });

        // remove HTML link markup
        if (tooltipText == null && !analysisDescription.isEmpty()) {
            // Tooltips show the text without its link markup: the non-greedy pattern strips every
            // <...> tag, so "<a>Info</a>" becomes "Info". An explicit tooltip set above is kept.
            messageControl.setToolTipText(analysisDescription.replaceAll("\\<.*?>", ""));
        }

        messageControl.getContent().setFont(ClientConstants.getDefaultFontBold());
    }

    /**
     * Adds a clickable link to the component.
     *
     * @param analysisDescription
     *            is the text to display in the link.
     */
    private void addInfoLink(final String analysisDescription) {
        infoLink = new CustomLink(this, SWT.NONE);
        infoLink.setText(analysisDescription);
        infoLink.setLayoutData(GridDataFactory.swtDefaults()
            .align(SWT.LEFT, SWT.CENTER)
            .indent(3, 0)
            .grab(true, false)
            .create());

    }

    /**
     * Adds a label to the component.
     *
     * @param analysisDescription
     *            is the text to display in the label.
     */
    private void addMessageLabel(final String analysisDescription) {
        messageLabel = new Label(this, SWT.NONE);
        messageLabel.setText(analysisDescription);
        messageLabel.setForeground(textColor);
        messageLabel.setLayoutData(GridDataFactory.swtDefaults().align(SWT.RIGHT, SWT.CENTER).create());
    }

    /**
     * Adds a new timeframe label to the component.
     *
     * @param text
     *            if null, no text is added
     */
    private void addTimeframeLabel(final String text) {
        timeframeLabel = new Label(this, SWT.NONE);

        if (text != null) {
            timeframeLabel.setText(text);
        }
        timeframeLabel.setLayoutData(GridDataFactory.swtDefaults().align(SWT.RIGHT, SWT.CENTER).create());
    }

    /**
     * Creates the whole progress component anew from progress info class.
     *
     * @param componentType
     *            is the {@link ProgressComponentInfo.ProgressComponentType} of the component which should restore its
     *            visualization
     */
    public void restoreStatisticsVisualization(ProgressComponentInfo.ProgressComponentType componentType) {

        final ProgressComponentInfo progressComponentInfo = getComponentInfo();

        boolean analysisPreview = progressComponentInfo.isAnalysisPreview(componentType);
        final String primaryMessage = progressComponentInfo.getPrimaryMessage(componentType);
        final String secondaryMessage = progressComponentInfo.getSecondaryMessage(componentType);
        final String rangeString = progressComponentInfo.getAnalysisResultRangeString(componentType);

        boolean visualizationRestored = false;

        // The preview is restored only if both its link text and range were stored. Otherwise a
        // plain message needs a stored primary message and range. An empty range restores the
        // message without the timeframe.
        if (analysisPreview && secondaryMessage != null && rangeString != null) {
            showAnalysisPreviewMessage(secondaryMessage, rangeString);
            visualizationRestored = true;
        } else if (primaryMessage != null && rangeString != null) {
            showAnalysisMessage(primaryMessage, rangeString, !rangeString.equals(""));
            visualizationRestored = true;
        } // if

        if (visualizationRestored) {
            setLayoutData(GridDataFactory.swtDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).create());
            setVisible(true);
            setBorderShown(true);
        }

    }

    /**
     * Adds close button hiding the component.
     */
    private void addCloseButton() {
        if (!isDisposed()) {
            final Label closeButton = new Label(this, SWT.NONE);

            closeButton.setImage(ImageManager.instance().getImage("notification/infoBar_Close.png"));
            closeButton.setToolTipText(Messages.ProgressComponent_LABEL_HIDE_INFO);
            closeButton.setLayoutData(GridDataFactory.swtDefaults().align(SWT.RIGHT, SWT.CENTER).create());

            closeButton.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseUp(MouseEvent e) {
                    hideProgressComponent();
                }
            });

            closeButton.addMouseTrackListener(new MouseTrackAdapter() {
                @Override
                public void mouseEnter(MouseEvent e) {
                    closeButton.setImage(ImageManager.instance().getImage("notification/infoBar_Close2.png"));
                }

                @Override
                public void mouseExit(MouseEvent e) {
                    closeButton.setImage(ImageManager.instance().getImage("notification/infoBar_Close.png"));
                }
            });
        }
    }

    /**
     * Stores the final result numbers of current search/analysis operation. If limit is
     * reached the progress component, besides the progress bar, shows tool tip info for
     * operator.
     *
     * @param recordCount
     *            is the number of records used for analysis.
     * @param resultLimit
     *            is the limit of records for analysis.
     * @param recordsName
     *            is the name for the loaded records
     * @param transactionCount
     *            is the total number of transactions
     * @param analysisLimitReached
     *            whether it's an all or limited analysis
     * @param analysisPreview
     *            whether it's an analysis cut short because of the timeframe length
     * @param analysisResultTimeframeDuration
     *            the length of the analysed timeframe
     * @param incompleteCache
     *            whether the analysis cache is incomplete
     * @param cacheProgressRatio
     *            how much of the data is already available
     * @param availableTotalAnalysisTransactions
     *            the total amount of transactions before the start of analysis
     */
    public void setResults(final int recordCount, final int resultLimit, final String recordsName,
            final int transactionCount,
            final boolean analysisLimitReached, final boolean analysisPreview, final int analysisResultTimeframeDuration,
            final boolean incompleteCache, final float cacheProgressRatio, final long availableTotalAnalysisTransactions) {
        this.recordCount = recordCount;
        this.resultLimit = resultLimit;
        this.recordsName = recordsName;
        this.transactionCount = transactionCount;
        this.analysisLimitReached = analysisLimitReached;
        this.analysisPreview = analysisPreview;
        this.incompleteCache = incompleteCache;
        this.cacheProgressRatio = cacheProgressRatio;
        // The duration is converted to whole minutes and rounded up, so 61 becomes ceil(1.0167) =
        // 2 and 0 stays 0. The preview link later multiplies the minutes by 60000 to get
        // milliseconds.
        this.analysisDurationMinutes = (int)Math.ceil(analysisResultTimeframeDuration / 60d);
        this.transactionTotal = availableTotalAnalysisTransactions;
    }

    /**
     * Sets the timeframe the diagnosis already analyzed.
     *
     * @param timeframeStart
     *            previous set timeframe start
     * @param timeframeEnd
     *            previous set timeframe end
     */
    public void setDiagnoseTimeframe(long timeframeStart, long timeframeEnd) {
        // Timeframes are recorded and shown only for limited analyses. Otherwise the stored
        // timestamps stay unset.
        if (!analysisLimitReached) {
            return;
        } // if

        // Non-positive timestamps are ignored, and the stored values keep their previous state.
        if (timeframeStart > 0 && timeframeEnd > 0) {
            if ((timeframeLabel != null && !timeframeLabel.isDisposed())
                || (progressBar != null && !progressBar.isDisposed())) {
                final Calendar cStart = Calendar.getInstance();
                cStart.setTimeInMillis(timeframeStart);
                // Seconds and milliseconds are cleared so that the formatted range is shown at
                // minute precision.
                cStart.clear(Calendar.SECOND);
                cStart.clear(Calendar.MILLISECOND);

                final Calendar cEnd = Calendar.getInstance();
                cEnd.setTimeInMillis(timeframeEnd);
                cEnd.clear(Calendar.SECOND);
                cEnd.clear(Calendar.MILLISECOND);
                TimeframeUtils.format(cEnd.getTimeInMillis() - cStart.getTimeInMillis(),
                                      TimeframeUtils.HighestFormatPrecision.minutes);
                CustomTimeframe timeframe = new CustomTimeframe(cStart.getTimeInMillis(), cEnd.getTimeInMillis());
                TimeframeUtils.format(timeframe,
                                      Messages.ProgressComponent_FORMAT_TIMEFRAME_TIME,
                                      Messages.ProgressComponent_FORMAT_TIMEFRAME_TIME_TO_TIME);
                String lTimeframe = "";
                lTimeframe = TimeframeUtils.format(timeframe,
                                                   Messages.ProgressComponent_FORMAT_TIMEFRAME_TIME,
                                                   Messages.ProgressComponent_FORMAT_TIMEFRAME_TIME_TO_TIME);

                // While the info bar is shown, the text goes to the timeframe label. It is stored
                // for restore only after a cancel. While the progress bar is shown, the text
                // becomes its task description, with a generic "analyzing" text when no timeframe
                // text exists.
                if (borderShown) {
                    timeframeLabel.setText(lTimeframe);
                    if (isCancelled) {
                        getComponentInfo().setAnalysisResultRangeString(progressComponentEnumId, lTimeframe);
                    }
                } else if (!isCancelled) {
                    // progress bar is shown: display the timeframe as its task description
                    if (!lTimeframe.isEmpty()) {
                        progressBar.setTaskDescription(lTimeframe);
                    } else if (progressBar.getTaskDescription().isEmpty()) {
                        progressBar.setTaskDescription(customMessage != null ? customMessage : Messages.ProgressComponent_STRING_ANALYZING);
                    } // if
                }
                layout(true, true);
            } // if

            // These are stored even when no control is available to show them, so
            // showAnalysisMessage can format them later.
            this.timeframeStart = timeframeStart;
            this.timeframeEnd = timeframeEnd;
        } // if
    } // setDiagnoseTimeframe

    /** {inheritDoc} */
    @Override
    public void setWholeForeground(Color color) {
        // While the info bar is shown, its own colors are kept and external color changes are
        // ignored.
        if (!borderShown) {
            super.setWholeForeground(color);
        }
    }

    /** {inheritDoc} */
    @Override
    public void setWholeBackground(Color color) {
        if (!borderShown) {
            super.setWholeBackground(color);
        }
    }

    /**
     * Tells the progress component whether to show or hide a border.
     *
     * @param shown
     *            whether border should be shown or hidden
     */
    private void setBorderShown(boolean shown) {
        borderShown = shown;
        setShowBorder(shown);
    }

    /**
     * Sets the text the progress bar shows while no timeframe is known.
     */
    public void setCustomMessage(String customMessage) {
        this.customMessage = customMessage;
    }

    /**
     * Sets {@link ViewerControllerInterface} instance.
     *
     * @param viewerController
     *            is the {@link ViewerControllerInterface} instance.
     */
    public void setViewerControllerInterface(ViewerControllerInterface viewerController) {
        this.viewerController = viewerController;
    }

    @Override
    public void createInfoBar(ProgressComponentInfo.ProgressComponentType componentType) {

        final ProgressComponentInfo progressComponentInfo = getComponentInfo();

        boolean analysisPreview = progressComponentInfo.isAnalysisPreview(componentType);
        final String primaryMessage = progressComponentInfo.getPrimaryMessage(componentType);
        final String secondaryMessage = progressComponentInfo.getSecondaryMessage(componentType);
        final String rangeString = progressComponentInfo.getAnalysisResultRangeString(componentType);

        boolean createInfoBar = false;
        // This follows the same rules as restoreStatisticsVisualization. If nothing was stored,
        // the strip is hidden.
        if (analysisPreview && secondaryMessage != null && rangeString != null) {
            showAnalysisPreviewMessage(secondaryMessage, rangeString);
            createInfoBar = true;
        } else if (primaryMessage != null && rangeString != null) {
            showAnalysisMessage(primaryMessage, rangeString, !rangeString.equals(""));
            createInfoBar = true;
            // Truncation is recomputed after the link is rebuilt.
            messageControl.updateTruncation();
        } // if

        if (createInfoBar) {
            setLayoutData(GridDataFactory.swtDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).create());
            setVisible(true);
            setBorderShown(true);
        } else {
            hideProgressComponent();
        }
    }
}
