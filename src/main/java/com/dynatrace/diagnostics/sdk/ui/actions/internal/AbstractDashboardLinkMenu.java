package com.dynatrace.diagnostics.sdk.ui.actions.internal;

import com.dynatrace.diagnostics.core.datacenter.shared.ExtendedPathIdentifier;
import com.dynatrace.diagnostics.sdk.dashboard.AbstractPortletViewer;
import com.dynatrace.diagnostics.sdk.dashboard.DashboardConfig;
import com.dynatrace.diagnostics.sdk.dashboard.DashboardInterface;
import com.dynatrace.diagnostics.sdk.dashboard.DashboardLink;
import com.dynatrace.diagnostics.sdk.dashboard.DataProviderInterface;
import com.dynatrace.diagnostics.sdk.dashboard.PortletConfig;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.AbstractFilterCriterion;
import com.dynatrace.diagnostics.sdk.dashboard.requests.CustomizeDashletRequest;
import com.dynatrace.diagnostics.sdk.dashboard.requests.InteractiveRequestResponseIdentifier;
import com.dynatrace.diagnostics.sdk.resources.images.ImageReference;
import com.dynatrace.diagnostics.sdk.sessions.DataSourceReference;
import com.dynatrace.diagnostics.sdk.ui.actions.AbstractAction;
import com.dynatrace.diagnostics.sdk.ui.actions.DrillDownToDashboardAction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;

/**
 * The abstract menu for dashboard links which display dashboard links in a menu pop. This menu is also able to
 * handle already opened dashboards.
 */
public abstract class AbstractDashboardLinkMenu extends MenuManager {

  /** the title of the customize settings section related to the dashboard links. */
  public static final String DASHBOARD_CUSTOMIZE_TITLE_DASHBOARD_LINKS = Messages.AbstractDashboardLinkMenu_DASHBOARD_CUSTOMIZE_TITLE_DASHBOARD_LINKS;

  /**
   * The configure table action. Is <code>null</code> if the menu should not create the configure action (e.g. when
   * the dashboard is locked).
   */
  private AbstractAction configureAction;

  /** an simple action which displays that there are no dashlets available. */
  private final AbstractAction emptyAction;
  
  /** the configuration for this portlet. */
  protected final PortletConfig<?> config;

  /** the data provider related to this drilldown menu. */
  private final DataProviderInterface dataProvider;

  /** the primary data source passed to the drill down actions. */
  private DataSourceReference primaryDataSource;

  /** the primary filter criteria passed to the drill down actions. */
  private AbstractFilterCriterion[] primaryFilterCriteria;

  /** the primary path identifiers passed to the drill down actions. */
  private Collection<ExtendedPathIdentifier> primaryPathIdentifiers;

  /** the secondary data source passed to the drill down actions. */
  private DataSourceReference secondaryDataSource;

  /** the secondary filter criteria passed to the drill down actions. */
  private AbstractFilterCriterion[] secondaryFilterCriteria;

  /** the secondary path identifiers passed to the drill down actions. */
  private Collection<ExtendedPathIdentifier> secondaryPathIdentifiers;

  /** the menu listener for this menu. Will create all the actions if the menu will be shown. */
  private class InternalMenuListener implements IMenuListener {

    @Override
    public void menuAboutToShow(IMenuManager manager) {
      // The removal-on-show flag has already cleared the menu, so every entry is rebuilt here on
      // each opening.
      updateMenu();

      // add empty action only if actions cannot be added by the menu itself
      if (isEmpty()) {
        // The disabled placeholder is added only when nothing else was added, so an empty menu
        // still shows one greyed entry.
        add(emptyAction);
      }
    }
  }

  /**
   * Creates a new menu without the configure action.
   * 
   * @param config
   *     the configuration of this menu.
   * @param dataProvider
   *     the data provider related to this menu.
   */
  public AbstractDashboardLinkMenu(PortletConfig<?> config, DataProviderInterface dataProvider) {
    super(Messages.AbstractDashboardLinkMenu_MenuAction_ShowInDashboard);
    this.config = config;
    this.dataProvider = dataProvider;

    // The anonymous subclass exists only to carry the label; it has no run behaviour, and it is
    // disabled just below so it can never be triggered.
    this.emptyAction = new AbstractAction(Messages.AbstractDashboardLinkMenu_MenuEntry_Empty) {
    };
    this.emptyAction.setEnabled(false);
    // Without this the menu listener would append fresh actions to the previous ones on each
    // opening, duplicating every entry.
    setRemoveAllWhenShown(true);
    addMenuListener(new InternalMenuListener());
  }

  /**
   * Creates a new menu. Use this constructor in order to enable also the
   * {@link #configureAction configure action} which will be created if the dashboard config is present and not
   * locked, and appended in {@link #updateMenu()}.
   * 
   * @param config
   *     the configuration of this menu.
   * @param dataProvider
   *     the data provider related to this menu.
   * @param viewer
   *     the current portlet viewer which should be updated when the table was configured. May be <code>null</code>.
   *     This viewer will be passed to the portlet configuration request in order to update the dashlet within the
   *     viewer. The viewer otherwise is not used, the caller have to take care of this.
   */
  public AbstractDashboardLinkMenu(PortletConfig<?> config, final DataProviderInterface dataProvider,
      final AbstractPortletViewer<PortletConfig<?>, DataProviderInterface> viewer) {
    this(config, dataProvider);

    // The configure entry is only built when a dashboard config exists and is unlocked at
    // construction time; locking it later does not remove the action.
    DashboardConfig dc = config.getDashboardConfig();
    if (dc != null && !dc.isLocked()) {
      this.configureAction = new AbstractAction(Messages.AbstractDashboardLinkMenu_MenuEntry_Configure) {

        @Override
        public void run() {
          // The portlet id is read from the data provider when the action runs, while the config
          // passed along is the one captured at construction.
          final CustomizeDashletRequest request = new CustomizeDashletRequest(dataProvider.getPortletConfig().getId(),
              InteractiveRequestResponseIdentifier.CustomizeDashlet, config, viewer);
          // Opens the customize dialog directly on the dashboard links section.
          request.setPreselectedSetting(DASHBOARD_CUSTOMIZE_TITLE_DASHBOARD_LINKS);
          dataProvider.postRequest(request, Messages.AbstractDashboardLinkMenu_RequestTitle_CustomizeDashlet);
        }

        @Override
        public boolean isAvailableForLockedDashboard() {
          return false;
        }
      };
    }
  }
  
  /**
   * Will create all the actions and add them to this menu.
   * 
   * @see #updateMenu()  
   */
  protected void createMenuContent() {
    for (AbstractAction action : createActions()) {
      add(action);
    }
  }

  /**
   * Creates all the {@link #createActions() actions} and adds them to this menu (using
   * {@link #createMenuContent()}) and will append the "configure" action if present.
   * 
   * @see #createMenuContent()
   */
  protected void updateMenu() {
    // Subclasses that override the content creation still get the separator and configure entry
    // appended after their own entries.
    createMenuContent();
    if (configureAction != null) {
      add(new Separator());
      add(configureAction);
    }
  }

  /**
   * Creates a action regarding a dashboard link.
   * 
   * @param link
   *     the specific dashboard link.
   * @return the configured action which will display the dashboard link.
   * @see #createActions()
   */
  protected AbstractAction createLinkAction(DashboardLink link) {
    // Primary and secondary context fields are passed as they stand when the menu is shown; they
    // may still be null here.
    return new DrillDownToDashboardAction(link, this.dataProvider, this.primaryDataSource, this.primaryFilterCriteria,
        this.secondaryDataSource, this.secondaryFilterCriteria, this.primaryPathIdentifiers,
        this.secondaryPathIdentifiers);
  }

  /**
   * Creates a action regarding a dashboard link and adds the given image to the action.
   * 
   * @param link
   *     the specific dashboard link which will be shown on the dashboard link action.
   * @param imageRef
   *     the image related to the action. The image will be used in order to identify the action.
   * @return the configured action with the dashboard link and the image.
   */
  protected AbstractAction createLinkAction(DashboardLink link, ImageReference imageRef) {
    AbstractAction result = createLinkAction(link);
    result.setImageReference(imageRef);

    return result;
  }

  /**
   * Checks first whether the given <code>dashboard</code> should be added to the list of dashboard links. Will always
   * return <code>true</code>.
   * 
   * @param dashboard
   *     the dashboard to check.
   * @return <code>True</code> if the drill down dashlet should be added to the dashboard link list.
   */
  protected boolean addAlreadyOpenedDashboard(DashboardInterface dashboard) {
    return true;
  }

  /**
   * Create action entries for this Menu. This method will be called in {@link #createMenuContent()}
   * 
   * @return a list of menu actions. Should not be <code>null</code>.
   */
  public List<AbstractAction> createActions() {
    List<DashboardLink> allLinks = config.getDashboardLinks();
    // Sized to the link count because exactly one action is created per link, in the config's
    // order.
    List<AbstractAction> result = new ArrayList<>(allLinks.size());
    
    for (DashboardLink link : allLinks) {
      result.add(createLinkAction(link));
    }

    return result;
  }
  
  @Override
  public boolean isVisible() {
    // Hidden only when there are no links and the dashboard is locked; an unlocked dashboard still
    // shows it for the configure entry. A missing dashboard config is treated like a locked one.
    DashboardConfig dc = config.getDashboardConfig();
    return super.isVisible() && (config.getDashboardLinks().size() > 0 || (dc != null && !dc.isLocked()));
  }
}
