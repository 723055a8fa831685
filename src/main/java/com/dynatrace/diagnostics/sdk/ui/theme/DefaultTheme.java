/*
 * Builds the light default theme. The constructor fills the tab folder schemes with white
 * backgrounds and gray _900 titles. applyTo clears any custom selection gradient and foreground on
 * plain tab folders. Basic colors come from ColorManager using fixed RgbColor constants; only the
 * two filter bar colors and the client toolbar color are cached in fields, and the rest are looked
 * up on every call. Style getters return one instance per slot, created with the theme.
 */
package com.dynatrace.diagnostics.sdk.ui.theme;

import com.dynatrace.diagnostics.sdk.resources.colors.ColorManager;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.AssetStyle;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.BigButtonStyle;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.BreadcrumbStyle;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.ButtonStyle;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.CockpitStyle;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.ContextToolbarStyle;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.DashletHeaderStyle;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.DialogStyle;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.DropdownStyle;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.FilterButtonStyle;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.FilterSelectionButtonStyle;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.InfrastructureTileStyle;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.LinkStyle;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.MonitoringTableStyle;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.NotificationStyle;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.PrimaryButtonStyle;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.SecondaryButtonStyle;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.SecondaryButtonStyleDarkMode;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.SectionContainerStyle;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.TabStyle;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.TableStyle;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.ToolbarButtonStyle;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.WorldMapStyle;
import com.dynatrace.diagnostics.sdk.ui.utils.ColorUtils;
import com.dynatrace.diagnostics.util.ui.RgbColor;

import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Control;

/**
 * Default theme definition.
 *
 */
public class DefaultTheme extends AbstractTheme {
    /**
     * Class-level constants resolved once at class load; white serves both the background and the
     * client background through the two aliases below.
     */
    private static final RgbColor whiteColor = ColorUtils.getWhite();
    /**
     * Stop value 0, used for the unselected gradients and for the inactive scheme's selected
     * gradient.
     */
    private static final int noPercentage = 0;
    private static final RgbColor blackColor = ColorUtils.getBlack();

    /**
     * Public ids of the three tab schemes, each passed to TabFolderColorScheme in the constructor.
     */
    public static final String DEFAULT_ACTIVE_NOFOCUS = "DEFAULT_ACTIVE_NOFOCUS";
    public static final String DEFAULT_INACTIVE = "DEFAULT_INACTIVE";
    public static final String DEFAULT_ACTIVE_FOCUS = "DEFAULT_ACTIVE_FOCUS";
    private static final RgbColor defaultBackgroundColor = whiteColor;
    private static final RgbColor defaultClientBackgroundColor = whiteColor;

    //button styles
    private ButtonStyle primaryButtonStyle = new PrimaryButtonStyle();
    private ButtonStyle secondaryButtonStyle = new SecondaryButtonStyle();
    /**
     * The dashboard menu button uses the same dark-mode class as the dark theme, while ordinary
     * secondary buttons use SecondaryButtonStyle.
     */
    private ButtonStyle dashboardMenuButtonStyle = new SecondaryButtonStyleDarkMode();
    private ButtonStyle dropdownStyle = new DropdownStyle();

    private TabStyle dashboardTabStyle = new TabStyle();
    private DialogStyle dialogStyle = new DialogStyle();
    private LinkStyle linkStyle = new LinkStyle();
    private BigButtonStyle bigButtonStyle = new BigButtonStyle();
    private DashletHeaderStyle dashletHeaderStyle = new DashletHeaderStyle();
    private CockpitStyle cockpitStyle = new CockpitStyle();
    private NotificationStyle notificationStyle = new NotificationStyle();
    private ButtonStyle toolbarButtonStyle = new ToolbarButtonStyle();
    private WorldMapStyle worldMapStyle = new WorldMapStyle();
    private BreadcrumbStyle breadcrumbStyle = new BreadcrumbStyle();
    private final InfrastructureTileStyle infrastructureTileStyle = new InfrastructureTileStyle();
    private final FilterSelectionButtonStyle filterSelectionButtonStyle = new FilterSelectionButtonStyle();
    private final FilterButtonStyle filterButtonStyle = new FilterButtonStyle();
    /**
     * Null until getClientToolbarBackgroundColor first runs, then holds the resolved black.
     */
    private Color clientToolbarBackgroundColor = null;
    private AssetStyle sectionContainerStyle = new SectionContainerStyle();
    private MonitoringTableStyle monitoringTableStyle = new MonitoringTableStyle();
    private final AssetStyle contextToolbarStyle = new ContextToolbarStyle();
    private final TableStyle tableStyle = new TableStyle();

    /**
     * Creates default theme object.
     */
    public DefaultTheme() {
        //ACTIVE FOCUS
        tabSchemeActiveFocus = new TabFolderColorScheme(DEFAULT_ACTIVE_FOCUS);
        // Focused folders use gray _900 for both normal and selected titles on white, so text
        // color does not mark the selected tab.
        tabSchemeActiveFocus.setForeground(ColorUtils.getGray(ColorUtils.ColorAssetNumber._900));
        tabSchemeActiveFocus.getBackgroundStyle().setBackground(whiteColor);

        // Two white stops with one percentage, the one-fewer-than-colors form SWT expects;
        // identical stops give a flat white fill.
        tabSchemeActiveFocus.getBackgroundStyle().setGradientBackground(new RgbColor[]{whiteColor, whiteColor});
        tabSchemeActiveFocus.getBackgroundStyle().setPercentages(new int[]{noPercentage});


        tabSchemeActiveFocus.setSelectedForeground(ColorUtils.getGray(ColorUtils.ColorAssetNumber._900));
        // Only the gradient is set on the focused selected background; its plain background is
        // left as the scheme holds it, while the inactive scheme below sets it to white.
        tabSchemeActiveFocus.getSelectedBackgroundStyle().setGradientBackground(new RgbColor[]{whiteColor, whiteColor});
        // Stop 100 for the focused selected tab, versus noPercentage (0) for every inactive stop;
        // with identical white colors the difference is not visible.
        tabSchemeActiveFocus.getSelectedBackgroundStyle().setPercentages(new int[]{100});

        //INACTIVE
        tabSchemeInactive = new TabFolderColorScheme(DEFAULT_INACTIVE);
        tabSchemeInactive.setForeground(ColorUtils.getGray(ColorUtils.ColorAssetNumber._900));
        tabSchemeInactive.getBackgroundStyle().setBackground(whiteColor);
        tabSchemeInactive.getBackgroundStyle().setGradientBackground(new RgbColor[]{whiteColor, whiteColor});
        tabSchemeInactive.getBackgroundStyle().setPercentages(new int[]{noPercentage});
        tabSchemeInactive.setSelectedForeground(ColorUtils.getGray(ColorUtils.ColorAssetNumber._900));
        tabSchemeInactive.getSelectedBackgroundStyle().setBackground(whiteColor);
        tabSchemeInactive.getSelectedBackgroundStyle().setGradientBackground(new RgbColor[]{whiteColor, whiteColor});
        tabSchemeInactive.getSelectedBackgroundStyle().setPercentages(new int[]{noPercentage});

        //ACTIVE NOFOCUS
        tabSchemeActiveNoFocus = new TabFolderColorScheme(DEFAULT_ACTIVE_NOFOCUS);

    }

    /**
     * The light theme answers false to this hook; the dark theme answers true.
     */
    @Override
    protected boolean hideTreeTableLines() {
        return false;
    }

    /**
     * Unlike the dark theme, this strips tab folders of any custom selection gradient and
     * foreground, including values an earlier applyTo call from another theme may have set.
     */
    @Override
    public void applyTo(Control control, Color foreground, Color background) {
        super.applyTo(control, foreground, background);
        // The null check keeps a null control from reaching getClass, though the superclass call
        // above still receives it as given; the exact class match leaves subclasses of CTabFolder
        // untouched.
        if (control != null && control.getClass().equals(CTabFolder.class)) {
            CTabFolder ctf = (CTabFolder) control;
            // Null colors clear the selection gradient, and a null foreground removes the custom
            // selection text color.
            ctf.setSelectionBackground((Color[]) null, null);
            ctf.setSelectionForeground(null);
        }
    }

    /**
     * White is looked up through ColorManager on every call and not cached.
     */
    @Override
    public Color getClientBackgroundColor() {
        return ColorManager.getInstance().getSwtColor(defaultClientBackgroundColor);
    }

    @Override
    public Color getBackgroundColor() {
        return ColorManager.getInstance().getSwtColor(defaultBackgroundColor);
    }


    /**
     * Resolves black once into the inherited cache field; the dark theme uses white here.
     */
    @Override
    public Color getFilterBarForegroundColor() {
        if (filterBarForegroundColor == null) {
            filterBarForegroundColor = ColorManager.getInstance().getSwtColor(blackColor);
        }
        return filterBarForegroundColor;
    }

    /**
     * Cached gray 160, the same value the dark theme uses for inherited filter entries.
     */
    @Override
    public Color getFilterBarForegroundColorInherited() {
        if (filterBarForegroundColorInherited == null) {
            filterBarForegroundColorInherited = ColorManager.getInstance().getSwtColor(new RgbColor(160, 160, 160));
        }
        return filterBarForegroundColorInherited;
    }

    /**
     * Gray 100, looked up on each call.
     */
    @Override
    public Color getInfobarForeground() {
        return ColorManager.getInstance().getSwtColor(new RgbColor(100, 100, 100));
    }


    /**
     * Follows getBackgroundColor, so the sash is white in this theme.
     */
    @Override
    public Color getSashBackground() {
        return getBackgroundColor();
    }

    /**
     * Design headers reuse the client toolbar color, black in both themes.
     */
    @Override
    public Color getDesignHeaderBackground() {
        return getClientToolbarBackgroundColor();
    }


    /**
     * Each style getter returns the instance created with the theme, so callers share one object
     * per slot.
     */
    @Override
    public ButtonStyle getPrimaryButtonStyle() {
        return this.primaryButtonStyle;
    }

    @Override
    public ButtonStyle getSecondaryButtonStyle() {
        return this.secondaryButtonStyle;
    }

    @Override
    public TabStyle getDashboardTabStyle() {
        return this.dashboardTabStyle;
    }

    @Override
    public ButtonStyle getDropdownStyle() {
        return this.dropdownStyle;
    }

    @Override
    public DialogStyle getDialogStyle() {
        return this.dialogStyle;
    }

    @Override
    public LinkStyle getLinkStyle() {
        return this.linkStyle;
    }

    @Override
    public BigButtonStyle getBigButtonStyle() {
        return this.bigButtonStyle;
    }

    /**
     * Fixed RGB 230, 245, 255, resolved on each call and not cached.
     */
    @Override
    public Color getBigButtonBackgroundFirstHover() {
        return ColorManager.getInstance().getSwtColor(new RgbColor(230, 245, 255));
    }

    @Override
    public DashletHeaderStyle getDashletHeaderStyle() {
        return this.dashletHeaderStyle;
    }

    @Override
    public NotificationStyle getNotificationStyle() {
        return this.notificationStyle;
    }

    /**
     * Resolves black once and keeps it; the dark theme uses the same black for this color.
     */
    @Override
    public Color getClientToolbarBackgroundColor() {
        if (clientToolbarBackgroundColor == null) {
            clientToolbarBackgroundColor = ColorManager.getInstance().getSwtColor((ColorUtils.getBlack()));
        }
        return clientToolbarBackgroundColor;
    }

    @Override
    public ButtonStyle getToolbarButtonStyle() {
        return this.toolbarButtonStyle;
    }

    @Override
    public ButtonStyle getDashboardMenuButtonStyle() {
        return this.dashboardMenuButtonStyle;
    }

    @Override
    public WorldMapStyle getWorldMapStyle() {
        return this.worldMapStyle;
    }

    @Override
    public CockpitStyle getCockpitStyle() {
        return this.cockpitStyle;
    }

    @Override
    public AssetStyle getSectionContainerStyle() {
        return this.sectionContainerStyle;
    }

    @Override
    public MonitoringTableStyle getMonitoringTableStyle() {
        return this.monitoringTableStyle;
    }

    @Override
    public BreadcrumbStyle getBreadcrumbStyle() {
        return this.breadcrumbStyle;
    }

    @Override
    public InfrastructureTileStyle getInfrastructureTileStyle() {
        return this.infrastructureTileStyle;
    }

    @Override
    public FilterSelectionButtonStyle getFilterSelectionButtonStyle() {
        return this.filterSelectionButtonStyle;
    }


    @Override
    public FilterButtonStyle getFilterButtonStyle() {
        return this.filterButtonStyle;
    }

    @Override
    public AssetStyle getContextToolbarStyle() {
        return this.contextToolbarStyle;
    }

    @Override
    public TableStyle getTableStyle() {
        return tableStyle;
    }


}
