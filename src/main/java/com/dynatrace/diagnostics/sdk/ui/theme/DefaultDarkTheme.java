/*
 * Defines a dark UI theme that hands colors and widget styles to the rest of the UI. The
 * constructor fills the inherited tab folder, scroll bar and table header schemes with mostly
 * uniform gray values. Basic SWT colors are looked up through ColorManager on first request and
 * kept in a field for later calls. applyTo lets the superclass style a control first, then pushes
 * the active-focus tab gradient and the white highlight color onto plain CTabFolder instances.
 * Style getters return one instance per slot, created when the theme is built.
 */
package com.dynatrace.diagnostics.sdk.ui.theme;

import com.dynatrace.diagnostics.sdk.resources.colors.ColorManager;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.AssetStyle;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.BigButtonStyle;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.BigButtonStyleDarkMode;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.BreadcrumbStyle;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.ButtonStyle;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.CockpitStyle;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.ContextToolbarStyle;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.DashletHeaderStyle;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.DashletHeaderStyleDarkMode;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.DialogStyle;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.DropdownStyle;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.FilterButtonStyle;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.FilterButtonStyleDarkMode;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.FilterSelectionButtonStyle;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.FilterSelectionButtonStyleDarkMode;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.InfrastructureTileStyle;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.LinkStyle;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.LinkStyleDarkMode;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.MonitoringTableStyle;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.NotificationStyle;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.PrimaryButtonStyle;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.SecondaryButtonStyleDarkMode;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.SectionContainerStyleDarkMode;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.TabStyle;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.TableStyle;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.TableStyleDarkMode;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.ToolbarButtonStyle;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.WorldMapStyle;
import com.dynatrace.diagnostics.sdk.ui.utils.ColorUtils;
import com.dynatrace.diagnostics.util.ui.RgbColor;

import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Control;

/**
 * Dark theme definition, based on the Vista tab schemes.
 *
 */
public class DefaultDarkTheme extends AbstractTheme {
    /**
     * Id for the active-but-unfocused tab scheme; unlike the other two ids it is private, so
     * callers can name only the focus and inactive schemes.
     */
    private static final String activeNoFocusSchemeId = "VISTA_ACTIVE_NOFOCUS";
    public static final String VISTA_INACTIVE = "VISTA_INACTIVE";
    public static final String VISTA_ACTIVE_FOCUS = "VISTA_ACTIVE_FOCUS";

    /**
     * These SWT colors stay null until their getter first runs; the getter then resolves the
     * RgbColor through ColorManager once and returns that same Color on every later call.
     */
    private Color backgroundColor;
    private Color foregroundColor;
    private Color clientBackgroundColor;
    private Color rootTreeNodeColor;
    private Color highlightedForegroundColor;
    private Color clientToolbarBackgroundColor;


    //button styles
    private ButtonStyle primaryButtonStyle = new PrimaryButtonStyle();
    /**
     * Secondary buttons use the dark-mode class, while primary buttons and dropdowns use the same
     * classes as the light theme.
     */
    private ButtonStyle secondaryButtonStyle = new SecondaryButtonStyleDarkMode();
    private ButtonStyle dropdownStyle = new DropdownStyle();

    //dialog styles
    private DialogStyle dialogStyle = new DialogStyle();

    //Tabs
    private TabStyle dashboardTabStyle = new TabStyle();

    //Links
    private LinkStyle linkStyle = new LinkStyleDarkMode();

    /**
     * Big buttons and dashlet headers take dark-mode classes; the notification, toolbar, world
     * map, cockpit, monitoring table and breadcrumb styles are the same classes the light theme
     * uses.
     */
    private BigButtonStyle bigButtonStyle = new BigButtonStyleDarkMode();
    private DashletHeaderStyle dashletHeaderStyle = new DashletHeaderStyleDarkMode();
    private NotificationStyle notificationStyle = new NotificationStyle();
    private ButtonStyle toolbarButtonStyle = new ToolbarButtonStyle();
    /**
     * The dashboard menu button gets its own SecondaryButtonStyleDarkMode instance rather than
     * sharing the one held for secondary buttons.
     */
    private ButtonStyle dashboardMenuButtonStyle = new SecondaryButtonStyleDarkMode();
    private WorldMapStyle worldMapStyle = new WorldMapStyle();
    private CockpitStyle cockpitStyle = new CockpitStyle();
    private AssetStyle sectionContainerStyle = new SectionContainerStyleDarkMode();
    private MonitoringTableStyle monitoringTableStyle = new MonitoringTableStyle();
    private BreadcrumbStyle breadcrumbStyle = new BreadcrumbStyle();
    private final InfrastructureTileStyle infrastructureTileStyle = new InfrastructureTileStyle();
    private final FilterSelectionButtonStyle filterSelectionButtonStyle = new FilterSelectionButtonStyleDarkMode();
    private final FilterButtonStyle filterButtonStyle = new FilterButtonStyleDarkMode();
    /**
     * Context toolbar and infrastructure tile styles match the light theme's classes, while
     * filter, filter selection and table styles use dark-mode variants.
     */
    private final AssetStyle contextToolbarStyle = new ContextToolbarStyle();
    private final TableStyle tableStyle = new TableStyleDarkMode();


    /**
     * Creates the dark theme object.
     */
    public DefaultDarkTheme() {
        //ACTIVE FOCUS
        tabSchemeActiveFocus = new TabFolderColorScheme(VISTA_ACTIVE_FOCUS);
        // Focused folders draw the selected title in white (255) and the others in gray 192; both
        // backgrounds below are the same _900 gray, so text brightness alone marks the selection.
        tabSchemeActiveFocus.setSelectedForeground(new RgbColor(255, 255, 255));
        tabSchemeActiveFocus.setForeground(new RgbColor(192, 192, 192));
        tabSchemeActiveFocus.getBackgroundStyle().setBackground(ColorUtils.getGray(ColorUtils.ColorAssetNumber._900));

        // Both gradient stops are the same gray, so the gradient paints as a flat fill; one
        // percentage is given for two colors, matching SWT's rule that a gradient takes one fewer
        // percentage than colors.
        tabSchemeActiveFocus.getBackgroundStyle().setGradientBackground(new RgbColor[]{ColorUtils.getGray(ColorUtils.ColorAssetNumber._900), ColorUtils.getGray(ColorUtils.ColorAssetNumber._900)});
        tabSchemeActiveFocus.getBackgroundStyle().setPercentages(new int[]{0});
        tabSchemeActiveFocus.getSelectedBackgroundStyle().setBackground(ColorUtils.getGray(ColorUtils.ColorAssetNumber._900));
        tabSchemeActiveFocus.getSelectedBackgroundStyle().setGradientBackground(new RgbColor[]{ColorUtils.getGray(ColorUtils.ColorAssetNumber._900), ColorUtils.getGray(ColorUtils.ColorAssetNumber._900)});
        // The selected background uses 100 as its single stop where the unselected one uses 0;
        // with identical colors at both ends the position changes nothing visible.
        tabSchemeActiveFocus.getSelectedBackgroundStyle().setPercentages(new int[]{100});
        //INACTIVE
        tabSchemeInactive = new TabFolderColorScheme(VISTA_INACTIVE);
        // In the inactive scheme the selected and normal titles share gray 192, so an unfocused
        // folder gives its selected tab no brighter text.
        tabSchemeInactive.setSelectedForeground(new RgbColor(192, 192, 192));
        tabSchemeInactive.setForeground(new RgbColor(192, 192, 192));
        tabSchemeInactive.getBackgroundStyle().setBackground(ColorUtils.getGray(ColorUtils.ColorAssetNumber._900));
        tabSchemeActiveFocus.getBackgroundStyle().setGradientBackground(new RgbColor[]{ColorUtils.getGray(ColorUtils.ColorAssetNumber._900), ColorUtils.getGray(ColorUtils.ColorAssetNumber._900)});
        tabSchemeInactive.getBackgroundStyle().setPercentages(new int[]{0});
        tabSchemeInactive.getSelectedBackgroundStyle().setBackground(ColorUtils.getGray(ColorUtils.ColorAssetNumber._900));
        tabSchemeInactive.getSelectedBackgroundStyle().setGradientBackground(new RgbColor[]{ColorUtils.getGray(ColorUtils.ColorAssetNumber._900), ColorUtils.getGray(ColorUtils.ColorAssetNumber._900)});
        tabSchemeInactive.getSelectedBackgroundStyle().setPercentages(new int[]{100});

        //ACTIVE NOFOCUS
        tabSchemeActiveNoFocus = new TabFolderColorScheme(activeNoFocusSchemeId);

        // The active-no-focus scheme above is created with its id only and gets no colors here.
        // Gray _620 is reused for the arrows, button borders and thumb border so all scroll bar
        // outlines match, while the fills use _900.
        final RgbColor scrollBarColor = ColorUtils.getGray(ColorUtils.ColorAssetNumber._620);
        scrollBarScheme = new ScrollBarColorScheme();

        scrollBarScheme.setBackgroundColor(ColorUtils.getGray(ColorUtils.ColorAssetNumber._900));

        scrollBarScheme.setButtonArrowColor(scrollBarColor);
        scrollBarScheme.setButtonBorderColor(scrollBarColor);
        scrollBarScheme.setButtonColor(ColorUtils.getGray(ColorUtils.ColorAssetNumber._900));

        scrollBarScheme.setThumbBorderColor(scrollBarColor);
        // The thumb copies the button color read back from the scheme, so setButtonColor must run
        // before this line or the thumb takes whatever value the scheme held before.
        scrollBarScheme.setThumbColor(scrollBarScheme.getButtonColor());

        scrollBarScheme.setFadeTimeout(2000);

        tableHeaderColorScheme = new TableHeaderColorScheme();
        tableHeaderColorScheme.setBackgroundColor(ColorUtils.getGray(ColorUtils.ColorAssetNumber._900));
        tableHeaderColorScheme.setTextColor(ColorUtils.getWhite());
        tableHeaderColorScheme.setBorderColor(ColorUtils.getGray(ColorUtils.ColorAssetNumber._460));
        // The triangle reuses the text color read back from the scheme, so setTextColor must run
        // first; a later change to the text color will not carry over to the triangle.
        tableHeaderColorScheme.setTriangleColor(tableHeaderColorScheme.getTextColor());

    }


    /**
     * Resolves gray _900 once and caches it; getSashBackground returns this same value.
     */
    @Override
    public Color getBackgroundColor() {
        if (backgroundColor == null) {
            backgroundColor = ColorManager.getInstance().getSwtColor(ColorUtils.getGray(ColorUtils.ColorAssetNumber._900));
        }
        return backgroundColor;
    }

    @Override
    public Color getForegroundColor() {
        if (foregroundColor == null) {
            foregroundColor = ColorManager.getInstance().getSwtColor(ColorUtils.getWhite());
        }
        return foregroundColor;
    }

    /**
     * Same gray as getBackgroundColor but cached in its own field, so the two can be changed
     * independently.
     */
    @Override
    public Color getClientBackgroundColor() {
        if (clientBackgroundColor == null) {
            clientBackgroundColor = ColorManager.getInstance().getSwtColor(ColorUtils.getGray(ColorUtils.ColorAssetNumber._900));
        }
        return clientBackgroundColor;
    }

    /**
     * Root tree nodes, highlighted text and the general foreground all resolve to white, each
     * cached in its own field.
     */
    @Override
    public Color getRootTreeNodeColor() {
        if (rootTreeNodeColor == null) {
            rootTreeNodeColor = ColorManager.getInstance().getSwtColor(ColorUtils.getWhite());
        }
        return rootTreeNodeColor;
    }

    @Override
    public Color getHighlightedForegroundColor() {
        if (highlightedForegroundColor == null) {
            highlightedForegroundColor = ColorManager.getInstance().getSwtColor(ColorUtils.getWhite());
        }
        return highlightedForegroundColor;
    }

    /**
     * Both client menu colors are null in this theme: no value is defined for them.
     */
    @Override
    public Color getClientMenuBackgroundColor() {
        return null;
    }

    @Override
    public Color getClientMenuForegroundColor() {
        return null;
    }

    /**
     * The dark theme answers true to this hook; the light theme answers false.
     */
    @Override
    protected boolean hideTreeTableLines() {
        return true;
    }

    /**
     * Resolves black once and caches it; getDesignHeaderBackground returns this same color.
     */
    @Override
    public Color getClientToolbarBackgroundColor() {
        if (clientToolbarBackgroundColor == null) {
            clientToolbarBackgroundColor = ColorManager.getInstance().getSwtColor((ColorUtils.getBlack()));
        }
        return clientToolbarBackgroundColor;
    }

    /**
     * Runs the superclass styling first, then replaces the selection colors of tab folders with
     * this theme's active-focus values.
     */
    @Override
    public void applyTo(Control control, Color foreground, Color background) {
        super.applyTo(control, foreground, background);
        // Exact class comparison: a subclass of CTabFolder fails this test and keeps only the
        // superclass styling. control is dereferenced without a null check, so it must not be
        // null.
        if (control.getClass().equals(CTabFolder.class)) {
            CTabFolder ctf = (CTabFolder) control;
            // Both the percentages and the gradient come from the active-focus scheme's
            // getBackgroundStyle, not getSelectedBackgroundStyle; as built in the constructor that
            // is two _900 grays with stop {0}.
            BackgroundStyle currentSelectedBackgroundStyle = getTabSchemeActiveFocus().getBackgroundStyle();
            RgbColor[] grad = getTabSchemeActiveFocus().getBackgroundStyle().getGradientBackground();
            Color[] clr = ColorManager.getInstance().getSwtColors(grad);
            // With colors {_900, _900} and percents {0}, SWT gets two colors and one percentage,
            // as the gradient form needs; the last argument takes the vertical flag from the
            // scheme.
            ctf.setSelectionBackground(clr, currentSelectedBackgroundStyle.getPercentages(), getTabSchemeActiveFocus().isVertical());
            // Selected tab text uses the cached white highlight color.
            ctf.setSelectionForeground(this.getHighlightedForegroundColor());
        }
    }

    /**
     * Fills the inherited cache field with white on first call; later calls return the stored
     * color.
     */
    @Override
    public Color getFilterBarForegroundColor() {
        if (filterBarForegroundColor == null) {
            filterBarForegroundColor = ColorManager.getInstance().getSwtColor(ColorUtils.getWhite());
        }
        return filterBarForegroundColor;
    }

    /**
     * Cached gray 160 for inherited filter values, the same gray the light theme uses.
     */
    @Override
    public Color getFilterBarForegroundColorInherited() {
        if (filterBarForegroundColorInherited == null) {
            filterBarForegroundColorInherited = ColorManager.getInstance().getSwtColor(new RgbColor(160, 160, 160));
        }
        return filterBarForegroundColorInherited;
    }

    /**
     * Unlike the cached colors, this asks ColorManager for gray 192 on every call.
     */
    @Override
    public Color getInfobarForeground() {
        return ColorManager.getInstance().getSwtColor(new RgbColor(192, 192, 192));
    }


    /**
     * The sash follows getBackgroundColor, so both show gray _900.
     */
    @Override
    public Color getSashBackground() {
        return getBackgroundColor();
    }

    /**
     * Design headers reuse the client toolbar color, black in this theme.
     */
    @Override
    public Color getDesignHeaderBackground() {
        return getClientToolbarBackgroundColor();
    }

    /**
     * Each style getter returns the instance created with the theme, so all callers share one
     * object per slot and see any change made to it.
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
     * Fixed RGB 35, 45, 51, looked up on each call and not cached.
     */
    @Override
    public Color getBigButtonBackgroundFirstHover() {
        return ColorManager.getInstance().getSwtColor(new RgbColor(35, 45, 51));
    }

    @Override
    public DashletHeaderStyle getDashletHeaderStyle() {
        return this.dashletHeaderStyle;
    }

    @Override
    public NotificationStyle getNotificationStyle() {
        return this.notificationStyle;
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
