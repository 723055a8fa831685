/*
 * Builds the SWT detail and tooltip views for one table item. Each visible column of a
 * TableConfiguration becomes a row-header and value cell in grid tables whose colours follow the
 * light or night theme. createTooltipContent decides which column groups to render and passes them
 * to createDetailsForColumns or createDetailsForAllColumnGroups. Those methods size cells with
 * computeColumnSpans and create every widget through createCellInternal. That method also adds
 * each cell's text to the static detailString, so details() returns a tab- and line-separated
 * plain-text copy of what was drawn. Call createContent first, because it resets that text and its
 * column counter before the tables are filled.
 */
package com.dynatrace.diagnostics.sdk.ui.components.details;

import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.dashboard.DataProviderInterface;
import com.dynatrace.diagnostics.sdk.resources.BaseConstants;
import com.dynatrace.diagnostics.sdk.resources.ClientConstants;
import com.dynatrace.diagnostics.sdk.resources.colors.ColorManager;
import com.dynatrace.diagnostics.sdk.resources.images.ImageManager;
import com.dynatrace.diagnostics.sdk.resources.images.ImageReference;
import com.dynatrace.diagnostics.sdk.ui.components.Icon;
import com.dynatrace.diagnostics.sdk.ui.components.table.MainTableColumnGroup;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableColumnComponent;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableColumnComponent.ColumnAlign;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableColumnComponent.ColumnFormat;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableColumnGroup;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableConfiguration;
import com.dynatrace.diagnostics.sdk.ui.components.table.ValueGroup;
import com.dynatrace.diagnostics.sdk.ui.utils.ColorUtils;
import com.dynatrace.diagnostics.sdk.ui.utils.ScaleUtils;
import com.dynatrace.diagnostics.sdk.ui.utils.UiUtils;
import com.dynatrace.diagnostics.sdk.ui.utils.UrlUtils;
import com.dynatrace.diagnostics.util.ui.RgbColor;
import com.dynatrace.diagnostics.util.ui.RgbColorFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Caret;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Subclasses customise output through the protected hooks (createMainDetails,
 * createAdditionalDetails, addToStartOfMainDetails, hideColumnInDetails and others), which the
 * shown code leaves as no-ops or plain defaults.
 */
public class SummaryDetailsProvider<T> implements SummaryDetailsProviderInterface<T> {

  // ====================================================================================================================
  // Color Definitions Light Theme

  private static final Color bodyBackgroundLight = getColor(242, 245, 255);
  /**
   * All theme colours are resolved through ColorManager during static initialisation, so that
   * manager must be usable when this class is first loaded.
   */
  private static final Color headlineFontLight = getColor(11, 115, 174);
  private static final Color headlineBackgroundLight = getColor(242, 245, 255);
  private static final Color rowHeaderBackgroundLight = getColor(249, 250, 250);
  private static final Color dataCellBackgroundLight = getColor(255, 255, 255);
  private static final Color fontColorLight = getColor(45, 62, 114);
  private static final Color headerFontColorLight = getColor(45, 62, 114);
  private static final Color focusHintFontLight = getColor(11, 115, 174);

  // ====================================================================================================================
  // Color Definitions Night Theme

  private static final Color bodyBackgroundNight = getColor(1, 9, 19);
  /**
   * Night counterparts of the light colours above; the static getters near the end choose between
   * the two sets on every call.
   */
  private static final Color headlineFontNight = getColor(172, 189, 213);
  private static final Color headlineBackgroundNight = getColor(0, 0, 0);
  private static final Color rowHeaderBackgroundNight = getColor(28, 43, 62);
  private static final Color dataCellBackgroundNight = getColor(18, 26, 36);
  private static final Color headerFontNight = getColor(242, 248, 255);
  private static final Color fontColorNight = getColor(255, 255, 255);
  private static final Color focusHintFontNight = getColor(172, 189, 213);

  // ====================================================================================================================
  private static final Logger LOGGER = Logger.getLogger(SummaryDetailsProvider.class.getName());
  /**
   * Grid width used by the no-argument constructor; it is even, as the constructor requires.
   */
  private static final int DEFAULT_COLUMNS = 8;
  /**
   * Number of grid columns in each main details table; row header and value cells are sized
   * against it.
   */
  protected final int nColumns;

  // ====================================================================================================================
  private DataProviderInterface dataProvider;

  // ====================================================================================================================

  protected static Color getColor(int red, int green, int blue) {
    // Builds an RgbColor from the three components and asks ColorManager for the matching SWT
    // colour.
    return ColorManager.getInstance().getSwtColor(RgbColorFactory.createInstance(red, green, blue));
  }

  protected static Color getColor(RgbColor color) {
    return ColorManager.getInstance().getSwtColor(color);
  }

  // ====================================================================================================================
  private Control hintIcon = null;

  /**
   * Returns the hint icon created most recently by createCellInternal; each new hint cell replaces
   * the previous one.
   */
  public Control getHintIcon() {
    return hintIcon;
  }

  // ====================================================================================================================    
  
  @Override
  public boolean createTooltipContent(Composite parent, T item,
                                      TableConfiguration<T> configuration,
                                      TableColumnGroup tableColumnGroup) {
    // Keeps the normal-size fonts by delegating with useLargeFonts set to false.
    return createTooltipContent(parent, item, configuration, tableColumnGroup, false);
  }

  /**
   * A group counts as visible when at least one of its columns is not hidden for the item. A null
   * item makes every group invisible, because the count then stays at zero.
   */
  protected boolean isColumnGroupVisible(TableColumnGroup tableColumnGroup, T item) {
    int visibleColumns = 0;
    for (TableColumnComponent col : tableColumnGroup.getColumns()) {
      if (item != null && !hideColumnInDetails(col, item)) {
        visibleColumns++;
      }
    }

    return visibleColumns > 0;
  }

  /**
   * Returns false only when a given group is invisible or has no columns for the item; every other
   * path returns true, even if only the no-details message was added.
   */
  public boolean createTooltipContent(Composite parent, T item,
                                      TableConfiguration<T> configuration,
                                      TableColumnGroup tableColumnGroup, boolean useLargeFonts) {
    // useLargeFonts is static, so this setting applies to every instance until the next call.
    setUseLargeFonts(useLargeFonts);

    DetailsTable grid = null;

    // A null group means the full view: every column group goes into one nColumns-wide table, and
    // createAdditionalDetails then adds its content directly to parent.
    if (tableColumnGroup == null) {
      if (createMainDetails(item)) {
        grid = createTable(parent, nColumns);

        // Details for all columns in the DetailsTable.
        createDetailsForAllColumnGroups(grid, configuration, item);
      }
      createAdditionalDetails(item, configuration, parent);
    } else {

      // Returns before any widget is created, so an invisible group leaves parent empty.
      if (!isColumnGroupVisible(tableColumnGroup, item)) return false;
      
      List<TableColumnComponent> columns = tableColumnGroup.getColumns(item);

      // Details table
      grid = createTable(parent, nColumns);

      // Headline
      createHeadline(grid, getGroupTitle(tableColumnGroup, item), nColumns);

      // The table and its headline already exist at this point, so an empty column list still
      // leaves a headline-only table in parent.
      if (columns.isEmpty()) {
        return false;
      }

      // details for the columns of the current group
      createDetailsForColumns(columns, tableColumnGroup, configuration, grid, item);
      
      if (allwaysCreateAdditionalDetails()) {
        createAdditionalDetails(item, configuration, parent);
      }
    }

    // no details were added
    if (grid != null && grid.getChildren().length <= 1) {
      // Reached when the table holds no more than its headline, for example when every column was
      // hidden; the message spans all nColumns of parent's layout.
      createNoDetailsAvailable(parent);
    }

    return true;
  }

  /**
   * Opens the details in their own window with large fonts. The window is closed instead of opened
   * when createTooltipContent reports no content, yet the method returns true in both cases once
   * parent is non-null.
   */
  public boolean createDetailsContent(Composite parent, T item,
                                      TableConfiguration<T> configuration) {
    if (parent == null) {
      return false;
    }

    // The window is parented to the display's active shell, not to parent's shell.
    SummaryDetailsWindow shell = new SummaryDetailsWindow(parent.getDisplay().getActiveShell());
    shell.create();
    Composite content = createContent(shell.getShell());
    // Passing a null group selects the full view over all column groups.
    boolean hasContent = createTooltipContent(content, item, configuration, null, true);
    if (hasContent) {
      shell.open();
    } else {
      shell.close();
    }

    return true;
  }
  
  /**
   * Adds a row-header cell and a value cell for each visible column. Each value cell is widened so
   * that a row of nColumns grid columns is completely filled before the next span size starts.
   */
  protected boolean createDetailsForColumns(List<TableColumnComponent> columns, TableColumnGroup tableColumnGroup, TableConfiguration<T> configuration, Composite parent, T item) {

      // spans holds values only for visible columns, so index, not the loop position, is used to
      // read it.
      int[] spans = computeColumnSpans(columns, item);
      int index = 0;
      int countColumns = 0;

      // The start and end hooks run only for the group whose name equals
      // MainTableColumnGroup.IDENTIFIER.
      if (tableColumnGroup.getName() != null && tableColumnGroup.getName().equals(MainTableColumnGroup.IDENTIFIER)) {
        addToStartOfMainDetails(item, configuration, parent);
      }
      
      for (TableColumnComponent column : columns) {

        String title = getColumnTitle(column, item);

        // Hidden columns are skipped without advancing index or countColumns, which keeps both in
        // step with the packed spans array.
        if (item == null || hideColumnInDetails(column, item)) {
          continue;
        }

        // Uses the detail-specific formatted value of the column, not the table's own display
        // value.
        String value = configuration.getFormattedDetailValueForColumn(item, column.getIndex());

        // count only the displayed columns
        countColumns++;

        // set the row header cell
        createTableRowHeaderCell(parent, title, 1);

        // create the value cell
        StyledText val = null;
        // The row header is already created, so tokens set here are used and then cleared by the
        // next cell built, which is the value cell.
        final Collection<String> tokens = configuration.getDetailsFormatTokens(column, item);
        if (tokens != null && !tokens.isEmpty()) {
          setFormatBoldPatternForNextDataText(tokens);
        }
      
        // Extra grid columns given to this value cell so that it closes the current row.
        int add = 0;
        
        // Each header and value pair occupies spans[index] + 1 grid columns. When the next span
        // differs, the current row must be padded so the new size starts on a fresh row.
        if (index + 1 < spans.length
                    && spans[index] != spans[index + 1]) {
                // next element will wrap to nextColumn
                // add new column if the counter is not divisible by (nColumns/spans[index])
                int nextColumn = spans[index] + 1;
                // Example with nColumns 8 and three Integer columns followed by a Date column:
                // each pair takes 2 columns, 3 * 2 = 6, rest is 6, and add is 2. The third value
                // cell therefore spans 3 and completes the row.
                int rest = (countColumns * nextColumn) % nColumns;
                if (rest != 0) {
                    add = nColumns - rest;
                }
                // The counter restarts for the block of pairs that follow with a different span.
                countColumns = 0;
            } else if (index == spans.length - 1
                    && spans[index] + 1 < nColumns) {
                // expand last element to the right
                add = nColumns -
                        ((spans[index] + 1) * countColumns);
                countColumns = 0;
            }
            
        // Colour columns always get a swatch cell. Other columns get a text cell, optionally with
        // an image, and clickable links when the configuration asks for them.
        if ((column.getColumnFormat() != TableColumnComponent.ColumnFormat.Color) && (configuration.shouldHaveClickableLinks(column.getIndex()))) {
          val = createTableImageDataCellWithAlignAndClickableLinks(parent, value, spans[index] + add, column.getAlign(), configuration.getImageReferenceForColumnInSummaryDetails(item, column.getIndex()));
        }
        else if ((column.getColumnFormat() != TableColumnComponent.ColumnFormat.Color) && (!configuration.shouldHaveClickableLinks(column.getIndex()))) {
          val = createTableImageDataCellWithAlign(parent, value, spans[index] + add, column.getAlign(), configuration.getImageReferenceForColumnInSummaryDetails(item, column.getIndex()));
        }
        else {
         // Colour columns ignore the image reference and link settings.
         val = createTableColorCell(parent, value, spans[index] + add);
        }
        // Only displayed columns advance index, matching the order in which computeColumnSpans
        // filled spans.
        index++;
      }
      if (tableColumnGroup.getName() != null && tableColumnGroup.getName().equals(MainTableColumnGroup.IDENTIFIER)) {
         addToEndOfMainDetails(item, configuration, parent);
      }  
      return true;
  }
      

  /**
   * Create details for all columngroups which have no valueGroup or same valueGroup
   */
  protected boolean createDetailsForAllColumnGroups(DetailsTable grid, TableConfiguration<T> configuration, T item) {

    // Tracks whether anything has been drawn yet, so spacers appear only between sections and
    // never before the first one.
    boolean firstRun = true;

    // group columns with the same group value
    List<TableColumnGroup> tableColumnGroups = configuration.getColumnGroups();
    // Groups that share a ValueGroup are collected here, without duplicates according to contains,
    // and drawn after all normal groups.
    ArrayList<ValueGroup> valueGroups = new ArrayList<ValueGroup>();

    for (TableColumnGroup tableColumnGroup : tableColumnGroups) {
    
      // Invisible groups are skipped even when they belong to a value group, so a value group is
      // drawn only when at least one of its groups is visible.
      if (!isColumnGroupVisible(tableColumnGroup, item)) continue;
      
      ValueGroup valueGroup = tableColumnGroup.getValueGroup();
      // A group with a value group adds nothing to the main grid; its columns appear only in that
      // value group's own table.
      if (valueGroup != null) {
        if (!valueGroups.contains(valueGroup)) {
          valueGroups.add(valueGroup);
        }
        continue;
      }

      // The spacer spans the full nColumns so it occupies a whole row of the grid.
      if (!firstRun) {
        // Insert an empty line after the first normal column group.
        createHorizontalSpacer(grid, nColumns);
      }
      firstRun = false;

      List<TableColumnComponent> columns = tableColumnGroup.getColumns(item);

      // Headline
      createHeadline(grid, getGroupTitle(tableColumnGroup, item), nColumns);

      // Returns false at once, so any later normal groups and all collected value groups are not
      // drawn.
      if (columns.isEmpty()) {
        return false;
      }

      // details for the columns of the current group
      createDetailsForColumns(columns, tableColumnGroup, configuration, grid, item);
    }

    /*
     * Create each value table in a new grid.
     * That is necessary, because the current grid has nColumns columns, and 
     * the value table has the number of the valuegroup columns plus one. 
     */

    for (ValueGroup valueGroup : valueGroups) {
      
      // Subclasses can drop a value group through createValueGroupDetails; the default keeps all
      // of them.
      if (!createValueGroupDetails(item, valueGroup)) continue;
      
      // Value tables are siblings of the main grid, because they need a different column count.
      Composite parent = grid.getParent();

      if (!firstRun) {
        // Insert an empty line after the first normal column group.
        createHorizontalSpacer(parent);
      }
      firstRun = false;
      // One grid column for the row headers plus one for each value in the group.
      DetailsTable valueGroupGrid = createTable(parent, valueGroup.getSize() + 1);
      // headline
      createHeadline(valueGroupGrid, valueGroup.getValueGroupTitle());

      // Column titles
      String[] titles = valueGroup.getValues();
      // Header cells are created in the order of getValues, after the headline cell.
      for (String title : titles) {
        createTableHeaderCellWithAlign(valueGroupGrid, title, 1, TableColumnComponent.ColumnAlign.Center);
      }

      // create rows
      for (int rowIndex = 0; rowIndex < valueGroup.getRowSize(); rowIndex++) {

        // create rowHeader title
        createTableRowHeaderCell(valueGroupGrid, valueGroup.getTitle(rowIndex));

        // Each row supplies one column component for each value column; columns.get fails if a row
        // has fewer than getSize entries.
        ArrayList<TableColumnComponent> columns = valueGroup.getColumnComponents(rowIndex);
        // create row values

        for (int columnIndex = 0; columnIndex < valueGroup.getSize(); columnIndex++) {
          
          TableColumnComponent tableColumnComponent = columns.get(columnIndex);
          // Value group cells use the table's formatted value, not the detail value used by
          // createDetailsForColumns.
          String value = configuration.getFormattedValueForColumn(item, tableColumnComponent.getIndex());

          if (configuration.shouldHaveClickableLinks(tableColumnComponent.getIndex())) {
            createTableImageDataCellWithAlignAndClickableLinks(valueGroupGrid, value, 1, tableColumnComponent.getAlign(), configuration.getImageReferenceForColumnInSummaryDetails(item, tableColumnComponent.getIndex()));
          } else {
            createTableImageDataCellWithAlign(valueGroupGrid, value, 1, tableColumnComponent.getAlign(), configuration.getImageReferenceForColumnInSummaryDetails(item, tableColumnComponent.getIndex()));
          }
        }
      }

    }
    return true;
  }

  /**
   * Calculates the spans the column components should have in the details.
   * 
   * @param columns
   *            list of components for which the spans need to be computed
   * @return an array of the size of the given list whose first elements hold 
   *          the spans of the column components shown in the details
   */
  private int[] computeColumnSpans(List<TableColumnComponent> columns, T item) {
    
    // Visible columns fill the array from the front, and entries left for hidden columns stay 0.
    int spans[] = new int[columns.size()];

    int col = 0;
    for (TableColumnComponent column : columns) {

      if (hideColumnInDetails(column, item)) {
        continue;
      }

      ColumnFormat type = column.getColumnFormat();

      // None-formatted (text) columns take the whole row after their header, date and duration
      // columns take half of it, and numeric and colour columns take a single grid column.
      switch (type) {
        case None:
          // With nColumns 8 this is 7, so header plus value fill all 8 columns.
          spans[col] = nColumns - 1;
          break;
        case Date:
        case Date_ms:
        case Date_noyear:
        case Duration:
        case Duration_ms:
          // With nColumns 8 this is 3, so two date pairs of 4 columns fit in one row.
          spans[col] = (nColumns / 2) - 1;
          break;
        case Decimal:
        case Decimal_Single:
        case Decimal_Six:
        case Integer:
        case Scientific:
        case Bytes:
        case Color:
        case Percentage:
        case PercentageWithFract:
          spans[col] = 1;
          break;
        default:
          // An unlisted format keeps span 0 while still taking an array slot.
          LOGGER.warning("Unknown Column Format");
          break;
      }

      col++;
    }
    
    return spans;
  }

  /**
   * The group description is preferred; an empty or null description falls back to the group name.
   */
  protected String getGroupTitle(TableColumnGroup group, T item) {
    String title = group.getDescription();
    if (title == null || title.length() == 0) {
      title = group.getName();
    }
    return title;
  }

  /**
   * The header text is preferred; an empty or null one falls back to the alternative header text.
   */
  protected String getColumnTitle(TableColumnComponent column, T item) {
    String title = column.getHeaderText();
    if (title == null || title.length() == 0) {
      title = column.getAlternativeHeaderText();
    }
    return title;
  }

  /**
   * Hook called before the first column of the main group; the default adds nothing.
   */
  protected void addToStartOfMainDetails(T item, TableConfiguration<T> tableConfiguration, Composite parent) {
    
  }

  /**
   * Hook called after the last column of the main group; the default adds nothing.
   */
  protected void addToEndOfMainDetails(T item, TableConfiguration<T> tableConfiguration, Composite parent) {
    
  }

  /**
   * Hook for extra content below the tables. It always runs in the full view, and in single-group
   * views only when allwaysCreateAdditionalDetails returns true.
   */
  protected void createAdditionalDetails(T item, final TableConfiguration<T> tableConfiguration,
                                        Composite parent) {
    
  }

  protected boolean allwaysCreateAdditionalDetails() {
    return false;
  }
  
  /**
   * Deprecated columns are never shown, and debug columns are shown only while the client runs in
   * debug mode.
   */
  protected boolean hideColumnInDetails(TableColumnComponent column, T item) {
    return column.isDeprecated() || (column.isDebug() && !ClientUtils.isDebugMode());
  }

  /**
   * Returning false here drops the whole main table from the full view while still running
   * createAdditionalDetails.
   */
  protected boolean createMainDetails(T item) {
    return true;
  }
  
  protected boolean createValueGroupDetails(T item, ValueGroup valueGroup) {
    return true;
  }
  
  // ====================================================================================================================    
  public DataProviderInterface getDataProvider() {
    return dataProvider;
  }

  // ====================================================================================================================
  public void setDataProvider(DataProviderInterface dataProvider) {
    this.dataProvider = dataProvider;
  }

  // ====================================================================================================================
  private int textLimit = 1000;
  private boolean breakOnlyNewline = false;
  private Composite contentComposite;
  /**
   * Static plain-text copy of the rendered cells, shared by all instances: cells are separated by
   * tabs and rows end with a line break.
   */
  protected static StringBuilder detailString;
  /**
   * Grid columns used so far on the current row of detailString; it resets to 0 whenever a line
   * break is written.
   */
  protected int detailColumnsCounter;
  private static final int MIN_CELL_WIDTH = 40;
  private static final int TEXT_INDENT = 5;
  protected static final int BOLD_TEXTLIMIT = 10000; 
  /**
   * Static and therefore shared by every provider; createTooltipContent overwrites it on each
   * call.
   */
  protected static boolean useLargeFonts = false;
  /**
   * Tokens to highlight in the next created cell; applyHighlighting clears them after one use.
   */
  private final Set<String> formatTokens = new HashSet<String>();
  protected static final String NULL_VALUE = "-";
  protected static final int MAX_WIDTH = 840;
  protected static final int MAX_HEIGHT = 680;
  /**
   * Empty space around StyledText.
   */
  public static final int TEXT_MARGIN = 2;
  
  /**
   * Uses the default width of 8 grid columns.
   */
  public SummaryDetailsProvider()
  {
      this(DEFAULT_COLUMNS);
  }
  
  public SummaryDetailsProvider(int columns)
  {
      // An odd width would leave a gap when two half-row date pairs share a row, so only even
      // widths of 2 or more are accepted.
      if (columns % 2 != 0 || columns < 2) {
          throw new IllegalArgumentException("nColumns must be an even number >= 2.");
      }
      
      this.nColumns = columns;
      // Clears the shared plain-text buffer, including any text produced by other instances.
      resetDetails();
  }
  
  /**
   * Returns everything appended since the last reset; createContent resets it, so this reflects
   * the latest content built.
   */
  public static String details() {
    return detailString.toString();
  }
  
  public static void resetDetails() {
    detailString = new StringBuilder();
  }
  
  /**
   * Creates the scrollable container for one details view and resets the plain-text buffer and
   * column counter for it.
   */
  public Composite createContent(final Composite parent) {
    resetDetails();
    detailColumnsCounter = 0;
    // The scrolled area is attached to parent's shell rather than to parent itself.
    ScrolledComposite scrolledComposite = new ScrolledComposite(parent.getShell(), SWT.H_SCROLL | SWT.V_SCROLL);
    scrolledComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    scrolledComposite.setLayout(new GridLayout());
    scrolledComposite.setExpandHorizontal(true);
    scrolledComposite.setExpandVertical(true);
    scrolledComposite.addKeyListener(new DisposeTooltipShellKeyListener());
    scrolledComposite.setBackground(getBodyBackgroundColor());
    ClientUtils.fixScrollbarStepping(scrolledComposite.getHorizontalBar());
    ClientUtils.fixScrollbarStepping(scrolledComposite.getVerticalBar());

    // Single-column composite that stacks the tables built later; callers add their DetailsTables
    // to the returned composite.
    contentComposite = UiUtils.createComposite(scrolledComposite, SWT.NONE, 1, 4, 4, 1, 1, GridData.FILL_BOTH);
    scrolledComposite.setContent(contentComposite);
    scrolledComposite.setBackground(getBodyBackgroundColor());
    contentComposite.setBackground(getBodyBackgroundColor());

    contentComposite.addKeyListener(new DisposeTooltipShellKeyListener());
    final Composite contentRef = contentComposite;

    // Disposing the shell also disposes the content composite if it is still alive.
    contentComposite.getShell().addDisposeListener(new DisposeListener() {
      @Override
      public void widgetDisposed(DisposeEvent event) {
        if (contentRef != null && !contentRef.isDisposed()) {
          contentRef.dispose();
        }
      }
    });

    return contentComposite;
  }

  /**
   * Tables use 2 pixels of spacing and no margins, fill horizontally and stay at their natural
   * height.
   */
  public DetailsTable createTable(Composite parent, int nColumns) {

    DetailsTable grid = new DetailsTable(parent, SWT.NONE);
    GridLayout gridLayout = new GridLayout(nColumns, false);
    gridLayout.marginHeight = 0;
    gridLayout.marginWidth = 0;
    gridLayout.verticalSpacing = 2;
    gridLayout.horizontalSpacing = 2;
    grid.setLayout(gridLayout);
    GridData gridData = new GridData();
    gridData.verticalAlignment = SWT.TOP;
    gridData.horizontalAlignment = SWT.FILL;
    gridData.grabExcessHorizontalSpace = true;
    gridData.grabExcessVerticalSpace = false;
    grid.setLayoutData(gridData);
    grid.setBackground(getBodyBackgroundColor());
    grid.addKeyListener(new DisposeTooltipShellKeyListener());

    return grid;
  }

  public StyledText createNoDetailsAvailable(Composite parent) {
    // Spans nColumns, which fills a full row only when parent's layout has that many columns.
    return createTableDataCellWithAlign(parent, Messages.SummaryDetailsProvider_STRING_NO_DETAILS_AVAILABLE, nColumns, ColumnAlign.Center);
  }
  
  public void createHorizontalSpacer(Composite parent) {
    createHorizontalSpacer(parent, 1);
  }
  
  public void createHorizontalSpacer(Composite parent, int horizontalSpan) {
      addSpacer(parent, horizontalSpan, 15);
  }
  
  private void addSpacer(Composite parent, int horizontalSpan, int spaceHeight) {
      // A trailing tab left by the previous cell becomes a line break, and a second line break
      // then adds an empty line to the plain-text copy.
      final int tabIndex = detailString.length() - 1;
      if (detailString.length() > 0 && "\t".equals(detailString.substring(tabIndex)))
          detailString.replace(tabIndex, detailString.length(), BaseConstants.CRLF_OS_INDEPENDENT);
      detailString.append(BaseConstants.CRLF_OS_INDEPENDENT);
      detailColumnsCounter = 0;
      // The spacer is an empty composite whose height hint (15 for spacers, 4 before
      // sub-headlines) sets the gap.
      Composite c = UiUtils.createComposite(parent, SWT.NONE, 1, 0, 0, 0, 0, GridData.FILL_HORIZONTAL);
      c.setBackground(getBodyBackgroundColor());
      GridData gd = new GridData();
      gd.horizontalSpan = horizontalSpan;
      gd.heightHint = spaceHeight;
      c.setLayoutData(gd);
      ScaleUtils.tagControlAsScaled(c);
      c.addKeyListener(new DisposeTooltipShellKeyListener());    	  
  }

  public StyledText createHeadline(DetailsTable parent, String data) {
    return createHeadline(parent, data, 1);
  }

  /**
   * Headlines use the headline colours and a larger bold font, and are never treated as row
   * headers.
   */
  public StyledText createHeadline(DetailsTable parent, String data, int horizontalSpan) {
    final StyledText headline = createCell(parent, data, horizontalSpan, ColumnAlign.Left, getHeadlineFontColor(), getHeadlineBackgroundColor(), false);
    headline.setFont(ClientConstants.FONT_SYSTEM_PLUS_3_BOLD);  

    // hide the caret of the headline
    headline.addPaintListener(new PaintListener() {
      // Read-only StyledText still shows a caret, so the caret is hidden on every repaint.
      public void paintControl(PaintEvent paintEvent) {
        Caret caret = headline.getCaret();
        if (caret != null && !caret.isDisposed()) {
          caret.setVisible(false);
        }
      }
    });

    return headline;
  }

  public StyledText createSubHeadline(Composite parent, String data) {
    return createSubHeadline(parent, data, 1);
  }
  
  public StyledText createSubHeadline(Composite parent, String data, int horizontalSpan) {
      // A 4-pixel spacer precedes the sub-headline, which also starts a new line in the plain-text
      // copy.
      addSpacer(parent, horizontalSpan, 4);
      final StyledText headline = createCell(parent, data, horizontalSpan, ColumnAlign.Left, getHeadlineFontColor(), getHeadlineBackgroundColor(), false);
      headline.setFont(ClientConstants.FONT_SYSTEM_BOLD);
      return headline;
  }
  
  public StyledText createMatrixSubHeadline(Composite parent, String data, int horizontalSpan) {
    final StyledText headline = createCell(parent, data, horizontalSpan, ColumnAlign.Left, getHeadlineFontColor(), getHeadlineBackgroundColor(), false);
    headline.setFont(ClientConstants.FONT_SYSTEM_BOLD);
    return headline;
}

  public StyledText createEmptyTableCell(Composite parent, int horizontalSpan) {
    // Empty cells fill space using the body background and take up horizontalSpan columns in the
    // text copy.
    return createCell(parent, "", horizontalSpan, ColumnAlign.Left, getHeaderFontColor(), getBodyBackgroundColor(), false, true, null);
  }
  
  public StyledText createTableRowHeaderCell(Composite parent, String data) {
    return createTableRowHeaderCell(parent, data, 1);
  }

  public StyledText createTableRowHeaderCell(Composite parent, String data, int horizontalSpan) {
    // Row headers are single-line and get a colon appended to their text; their width is fixed to
    // the text's natural width.
    return createCell(parent, data, horizontalSpan, ColumnAlign.Left, getHeaderFontColor(), getRowHeaderBackgroundColor(), true, true, null);
  }

  public StyledText createTableHeaderCell(Composite parent, String data) {
    return createTableHeaderCell(parent, data, 1);
  }

  public StyledText createTableHeaderCell(Composite parent, String data, int horizontalSpan) {
    final StyledText headerCell = createCell(parent, data, horizontalSpan, ColumnAlign.Left, getHeadlineFontColor(), getHeadlineBackgroundColor(), false);
    headerCell.setFont(ClientConstants.FONT_SYSTEM_PLUS_1_BOLD);
    return headerCell;
  }

  public StyledText createTableHeaderCellWithAlign(Composite parent, String data, int horizontalSpan, ColumnAlign align) {
    final StyledText headerCell = createCell(parent, data, horizontalSpan, align, getHeadlineFontColor(), getHeadlineBackgroundColor(), false);
    headerCell.setFont(ClientConstants.FONT_SYSTEM_NORMAL);
    return headerCell;
  }

  public StyledText createTableHeaderCellWithAlign(Composite parent, String data, int horizontalSpan, ColumnAlign align, boolean showHintIcon) {
    final StyledText headerCell = createCellInternal(parent, data, horizontalSpan, align, getHeadlineFontColor(), getHeadlineBackgroundColor(), false, false, null, showHintIcon);
    headerCell.setFont(ClientConstants.FONT_SYSTEM_NORMAL);
    return headerCell;
  }

  public StyledText createTableSubHeaderCell(Composite parent, String data) {
    return createTableSubHeaderCell(parent, data, 1);
  }

  public StyledText createTableSubHeaderCell(Composite parent, String data, int horizontalSpan) {
    final StyledText headline = createCell(parent, data, horizontalSpan, ColumnAlign.Left, getHeadlineFontColor(), getHeadlineBackgroundColor(), false);
    headline.setFont(ClientConstants.FONT_SYSTEM_BOLD);
    return headline;
  }

  public StyledText createTableSubHeaderCellWithAlign(Composite parent, String data, int horizontalSpan, ColumnAlign align) {
    final StyledText headline = createCell(parent, data, horizontalSpan, align, getHeadlineFontColor(), getHeadlineBackgroundColor(), false);
    headline.setFont(ClientConstants.FONT_SYSTEM_BOLD);
    return headline;
  }

  protected StyledText createTextControl(Composite parent, int style, String text) {
    StyledText textControl;
    // Texts longer than textLimit (1000 unless changed) use ExtendedTextControl configured with
    // that limit and the breakOnlyNewline flag.
    if (text.length() > textLimit) {
      textControl = new ExtendedTextControl(parent, style);
      ((ExtendedTextControl)textControl).setTextPageLimit(textLimit);
      ((ExtendedTextControl)textControl).setBreakOnlyNewline(breakOnlyNewline);
    } else {
      textControl = new StyledText(parent, style);
    }
    return textControl;
  }
  
  public void setTextLimit(int textLimit) {
    this.textLimit = textLimit;
  }
  
  public int getTextLimit() {
    return textLimit;
  }
  
  public void setBreakOnlyNewline(boolean breakOnlyNewline) {
    this.breakOnlyNewline = breakOnlyNewline;
  }
  
  public boolean isBreakOnlyNewline() {
    return breakOnlyNewline;
  }
  
  public StyledText createTableDataCell(Composite parent, String data) {
    return createTableDataCell(parent, data, 1);
  }

  public StyledText createTableImageDataCell(Composite parent, String data, ImageReference imageRef) {
    return createCell(parent, data, 1, ColumnAlign.Left, getFontColor(), getDataCellBackgroundColor(), false, false, imageRef);
  }
  
  public StyledText createTableImageDataCellWithAlignAndClickableLinks(Composite parent, String data, int horizontalSpan, ColumnAlign align, ImageReference imageRef) {
    final StyledText dataCell = createTableImageDataCellWithAlign(parent, data, horizontalSpan, align, imageRef);
    // Links are detected in the original data string after the cell has been filled.
    UrlUtils.makeLinksClickable(dataCell, data);
    return dataCell;
  }

  public StyledText createTableImageDataCellWithAlign(Composite parent, String data, int horizontalSpan, ColumnAlign align, ImageReference imageRef) {
    // Data cells never centre: Center is turned into Left, while Right is kept.
    if (align == ColumnAlign.Center) {
      align = ColumnAlign.Left;
    }
    return createCellInternal(parent, data, horizontalSpan, align, getFontColor(), getDataCellBackgroundColor(), false, false, imageRef, false);
  }
  
  public StyledText createTableDataCell(Composite parent, String data, int horizontalSpan) {
    return createTableDataCellWithAlign(parent, data, horizontalSpan, ColumnAlign.Left);
  }
  
  public StyledText createTableColorCell(Composite parent, String data) {
    return createTableColorCell(parent, data, 1);
  }
  
  public StyledText createTableColorCell(Composite parent, String data, int horizontalSpan) {
    
    // A null value is drawn as white.
    if (data == null) {
      data = "#ffffff";
    }
    RgbColor rgb =  ColorUtils.createColorFromHexString(data);

    // This colour is created here rather than taken from ColorManager, so it must be disposed with
    // the cell; the listener below does that.
    final Color swtColor = new Color(Display.getDefault(), rgb.getRed(), rgb.getGreen(), rgb.getBlue());
    // Font and background are the same colour, so the hex text is invisible and the cell shows
    // only as a swatch.
    final StyledText dataCell = createCell(parent, data, horizontalSpan, ColumnAlign.Left, swtColor, swtColor, false);
    dataCell.addDisposeListener(new DisposeListener() {
      @Override
      public void widgetDisposed(DisposeEvent event) {
        if (!swtColor.isDisposed()) {
          swtColor.dispose();
        }
      }
    });
    
    return dataCell;
  }
   
  public StyledText createTableDataCellWithAlign(Composite parent, String data, ColumnAlign align) {
    return createTableDataCellWithAlign(parent, data, 1, align);
  }
  
  public StyledText createTableDataCellWithAlign(Composite parent, String data, int horizontalSpan, ColumnAlign align) {
    if (align == ColumnAlign.Center) {
      align = ColumnAlign.Left;
    }
    return createCell(parent, data, horizontalSpan, align, getFontColor(), getDataCellBackgroundColor(), false);
  }
  
  private StyledText createCell(Composite parent, String data, int horizontalSpan, ColumnAlign align, Color fontColor, Color backgroundColor, boolean isRowHeaderCell) {
    return createCell(parent, data, horizontalSpan, align, fontColor, backgroundColor, isRowHeaderCell, false, null);
  }
  
  private StyledText createCell(Composite parent, String data, int horizontalSpan, ColumnAlign align, Color fontColor, Color backgroundColor, boolean isRowHeaderCell, boolean bold, ImageReference imgRef) {
    return createCellInternal(parent, data, horizontalSpan, align, fontColor, backgroundColor, isRowHeaderCell, false, imgRef, false);
  }

  private StyledText createCellInternal(Composite parent, String data, int horizontalSpan, ColumnAlign align, Color fontColor, Color backgroundColor, boolean isRowHeaderCell, boolean bold, ImageReference imgRef, boolean showHintIcon) {
    if (data == null) {
      data = "";
    }

    // The plain-text copy counts spans against the column count of parent's layout, which must be
    // a GridLayout. When the running total equals numColumns a line break ends the row; otherwise
    // a tab separates cells.
    detailColumnsCounter += horizontalSpan;
    if(isRowHeaderCell) {
      data += ":";
    }
    detailString.append(data);
    if (detailColumnsCounter == ((GridLayout) parent.getLayout()).numColumns) {
      detailString.append(BaseConstants.CRLF_OS_INDEPENDENT);
      detailColumnsCounter = 0;
    } else {
      detailString.append("\t");
    }
    
    int extraFlags = SWT.READ_ONLY;
    // Row headers stay single-line; all other cells are multi-line and wrap.
    if (!isRowHeaderCell) {
      extraFlags |= SWT.MULTI | SWT.WRAP;
    }
    if (align != ColumnAlign.Left) {
      if (align == ColumnAlign.Right) {
        extraFlags |= SWT.RIGHT;
      } else if (align == ColumnAlign.Center) {
        // On Linux a centred cell uses SWT.LEAD instead of SWT.CENTER.
        extraFlags |= Platform.getOS().equals(Platform.OS_LINUX) ? SWT.LEAD : SWT.CENTER;
      }
    }
    
    // An image or hint icon needs a wrapper composite with one column for the text plus one for
    // each extra widget. The wrapper takes horizontalSpan in parent, and the widgets below go into
    // it.
    if (imgRef != null || showHintIcon) {
      
      int columns = 1;
      if (imgRef != null) ++columns;
      if (showHintIcon) ++columns;
      
      final Composite composite = new Composite(parent, SWT.NONE);
      composite.setBackground(backgroundColor);
      GridLayout gridLayout = new GridLayout(columns, false);
      gridLayout.marginHeight = 0;
      gridLayout.marginWidth = 0;
      composite.setLayout(gridLayout);
      
      GridData compositeGridData = new GridData(GridData.FILL_BOTH);
      compositeGridData.horizontalSpan = horizontalSpan;
      compositeGridData.minimumWidth = MIN_CELL_WIDTH;
      composite.setLayoutData(compositeGridData);
      parent = composite;
    }
    
    if (imgRef != null) {
      final Label label = new Label(parent, SWT.NONE);
    label.setImage(ImageManager.instance().createImage(imgRef));
    label.setBackground(backgroundColor);
    // The image is released back to ImageManager when the label is disposed, pairing the
    // createImage call above.
    label.addDisposeListener(new DisposeListener() {
        public void widgetDisposed(DisposeEvent arg0) {
          ImageManager.instance().releaseImage(imgRef);
        }
      });
    
    GridData labelGridData = new GridData(SWT.BEGINNING, SWT.FILL, false, false);
    labelGridData.horizontalIndent = getIndentForText();
    label.setLayoutData(labelGridData);
    }

    //=======================================================================
    //Create the StyledText
    final StyledText text = createTextControl(parent, extraFlags, data);

    // The text control is created before the icon so the icon sits to its right in the wrapper.
    if (showHintIcon) {
      Icon icon = new Icon(parent, SWT.NONE);
      icon.setLayoutData(GridDataFactory.fillDefaults().grab(false, false).align(SWT.BEGINNING, SWT.CENTER).create());
      icon.setBackground(backgroundColor);
      
      icon.setIcon("appoverview/" + "info.png"); //$NON-NLS-1$ //$NON-NLS-2$
      icon.setMouseOverImage("appoverview/" + "info_glow.png"); //$NON-NLS-1$ //$NON-NLS-2$
      
      this.hintIcon = icon;
    }    
   
    // Four fonts are possible: bold or normal, each at normal size or one step smaller depending
    // on useLargeFonts.
    if(!bold) {
      if(useLargeFonts) {
        text.setFont(ClientConstants.FONT_SYSTEM_NORMAL);
      } else {
        text.setFont(ClientConstants.FONT_SYSTEM_MINUS_1_NORMAL);
      }
    } else {
      if(useLargeFonts) {
        text.setFont(ClientConstants.FONT_SYSTEM_BOLD);
      } else {
        text.setFont(ClientConstants.FONT_SYSTEM_MINUS_1_BOLD);
      }
    }
    fillCell(text, data);

    GridData gd = new GridData(GridData.FILL_BOTH);
    // Inside an image wrapper the text is vertically centred next to the image; otherwise it takes
    // the full span directly in parent.
    if (imgRef == null) {
      gd.horizontalSpan = horizontalSpan;
    } else {
      gd.verticalAlignment = GridData.CENTER;
    }
    
    // Texts over 100 characters get a 400-pixel (scaled) width hint so they wrap instead of
    // widening the table, unless breaks are limited to newlines.
    if(data.length() > 100 && !breakOnlyNewline) {// fixed width hint for long texts
      gd.widthHint  = (int)(400 * ScaleUtils.SCALING_RATIO);
    }
    
    gd.minimumWidth = MIN_CELL_WIDTH;
    // Row headers reserve their natural text width, with a floor of MIN_CELL_WIDTH, so they are
    // not squeezed by wide value cells.
    if(isRowHeaderCell) {
        gd.minimumWidth = Math.max(MIN_CELL_WIDTH, text.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
        gd.widthHint = gd.minimumWidth;
    }
    
    // With a hint icon the text keeps no layout data and is not tagged for scaling.
    if (!showHintIcon) {
      text.setLayoutData(gd);
      ScaleUtils.tagControlAsScaled(text);
    }
 
    text.setBackground(backgroundColor);
    text.setForeground(fontColor);
    text.setMargins(TEXT_MARGIN, TEXT_MARGIN, TEXT_MARGIN, TEXT_MARGIN);
  
    text.addKeyListener(new DisposeTooltipShellKeyListener());
      
    // Highlighting consumes the pending tokens, so only this cell is affected.
    if (!formatTokens.isEmpty()) {
      applyHighlighting(text);
    }
    
    return text;
  }
  
  /**
   * Subclasses can override this to fill the text differently; the default sets the plain string.
   */
  protected void fillCell(final StyledText text, String data) {
    text.setText(data);
  }
  
  
  
  public void createCicsDb2SourceDetails(Composite rightGroup, List<List<String>> connectionDetails) {
    
    // Nothing is drawn for an empty list, not even the spacer.
    if (!connectionDetails.isEmpty()) {
      createHorizontalSpacer(rightGroup);
      DetailsTable source = createTable(rightGroup, 2);
      createHeadline(source, Messages.SummaryDetailsProvider_STRING_SOURCE_INFORMATION_MAINFRAIME, 2);
      new ExtendedTableControl<T>(source, this, 10, 2, connectionDetails, 
          Arrays.asList(ColumnAlign.Left, ColumnAlign.Left), Arrays.asList(1, 1));
    }    
  }
  
  public void createSourceDetails(Composite parent, String fileName, int lineNo) {
    createSourceDetails(parent, Messages.SummaryDetailsProvider_STRING_SOURCE_INFORMATION, fileName, lineNo);
  }

  public void createSourceDetails(Composite parent, String headerText, String fileName, int lineNo) {

    // Four columns hold two header and value pairs, so the file name and line number share one
    // row.
    DetailsTable grid = createTable(parent, 4);
    createHeadline(grid, headerText, 4);
    createTableRowHeaderCell(grid, Messages.SummaryDetailsProvider_TABLE_ROW_HEADER_FILE_NAME);
    if (fileName != null) {
      createTableDataCell(grid, UiUtils.replaceEmpty(fileName));
    } else {
      createTableDataCell(grid, "-"); //$NON-NLS-1$
    }

    createTableRowHeaderCell(grid, Messages.SummaryDetailsProvider_TABLE_ROW_HEADER_LINE);
    // The line number uses the integer format and is right-aligned.
    createTableDataCellWithAlign(grid, TableColumnComponent.FORMAT_INTEGER.format(Integer.valueOf(lineNo)), ColumnAlign.Right);
  }
  
  /**
   * Applies the same font choice as createCellInternal to a text created elsewhere.
   */
  public StyledText setStyle(StyledText txt, boolean bold) {
    if(!bold) {
      if(useLargeFonts) {
        txt.setFont(ClientConstants.FONT_SYSTEM_NORMAL);
      } else {
        txt.setFont(ClientConstants.FONT_SYSTEM_MINUS_1_NORMAL);
      }
    } else {
      if(useLargeFonts) {
        txt.setFont(ClientConstants.FONT_SYSTEM_BOLD);
      } else {
        txt.setFont(ClientConstants.FONT_SYSTEM_MINUS_1_BOLD);
      }
    }

    return txt;
  }

  public StyledText setColor(StyledText txt, Color color) {
    txt.setForeground(color);

    return txt;
  }
  
  public static boolean isUseLargeFonts() {
    return useLargeFonts;
  }
  
  /**
   * Changes the font size for every provider instance, since the flag is static.
   */
  public static void setUseLargeFonts(boolean useLarge) {
    useLargeFonts = useLarge;
  }
  
  /**
   * Replaces null with "-".
   */
  protected String handleNull(String value) {
    if(value == null) {
      value = NULL_VALUE;
    }
    
    return value;
  }
  
  public void setFormatBoldPatternForNextDataText(final Collection<String> tokens)
  {
      // The new tokens replace any pending ones instead of adding to them.
      formatTokens.clear();
      if (tokens != null) {
          formatTokens.addAll(tokens);
      }
  }
  
  /**
   * Apply highlighting tokens for this text
   *
   * @param text
   */
  private void applyHighlighting(StyledText text)
  {
      // Highlights the tokens within the first BOLD_TEXTLIMIT characters and clears them so the
      // next cell starts without highlighting.
      KeywordTextHighlighter.highlightTokens(text, BOLD_TEXTLIMIT, formatTokens);
      formatTokens.clear();
  }
  
  /* ====================================================================================================================
   * THEME COLORS
   * ====================================================================================================================
   */
  public static final boolean isNightMode() {    
   // Without a theme provider or display the light theme is used.
   if (ClientUtils.getThemeProvider() == null || ClientUtils.getDisplay() == null)
           return false;
   
   Shell activeShell = ClientUtils.getDisplay().getActiveShell();
   // Light colours are used when the active shell is neither a shell tagged as a client tooltip
   // nor the client shell itself.
   if (activeShell != null && activeShell.getData("IsClientShellToolTip") == null && activeShell != ClientUtils.getClientShell()) {
       // we are in workbench but we have no tooltip shell
       return false;
   }
   
   // Any theme other than the default one counts as night mode.
   return !ClientUtils.getThemeProvider().isDefaultThemeApplied();
  }
  
  public static final Color getBodyBackgroundColor() {
    // Every theme getter checks night mode on each call, so cells take the colours in effect when
    // they are created.
    return isNightMode() ? bodyBackgroundNight : bodyBackgroundLight;
  }
  
  public static final Color getHeadlineFontColor() {
    return isNightMode() ? headlineFontNight : headlineFontLight;
  }
  
  public static final Color getHeadlineBackgroundColor() {
    return isNightMode()? headlineBackgroundNight : headlineBackgroundLight;
  }
  
  public static final Color getRowHeaderBackgroundColor() {
    return isNightMode()? rowHeaderBackgroundNight : rowHeaderBackgroundLight;
  }
  
  public static final Color getDataCellBackgroundColor() {
    return isNightMode()? dataCellBackgroundNight : dataCellBackgroundLight;
  }
  
  public static final Color getFocusHintFontColor() {
    return isNightMode() ? focusHintFontNight : focusHintFontLight;
  }
  
  public static final Color getFontColor() {
    return isNightMode() ? fontColorNight : fontColorLight;
  }
  
  public static final Color getHeaderFontColor() {
    return isNightMode() ? headerFontNight : headerFontColorLight;
  }
  
  /**
   * Horizontal indent for images placed before cell text; TEXT_INDENT is 5.
   */
  protected static final int getIndentForText() {
    return TEXT_INDENT;
  }
}
