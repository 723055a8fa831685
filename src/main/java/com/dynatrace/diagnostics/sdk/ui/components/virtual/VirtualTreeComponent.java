/*
 * Renders a tree inside a virtual SWT table. On each rebuild, the nodes the root's iterator yields
 * that are unhidden and sit under unhidden, expanded ancestors are copied into nodeBuffer, and the
 * table's item count is set to that buffer's size. Custom erase and paint listeners draw the tree
 * column themselves: they indent by node level, draw the expand/collapse image, the checkbox and
 * the node image, then the text, and store each node's painted position on the node. Mouse and key
 * handlers hit-test against those stored positions to toggle expansion or check state, then
 * rebuild the buffer or redraw single rows. Helper methods match nodes by their data, so setInput
 * can carry expansion, check marks and selection over to a new root, and the copy and spreadsheet
 * exports write the selected subtrees as XML.
 */
package com.dynatrace.diagnostics.sdk.ui.components.virtual;

import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.dashboard.copypaste.XMLSpreadSheetHelper;
import com.dynatrace.diagnostics.sdk.dashboard.reporting.XMLReportResult;
import com.dynatrace.diagnostics.sdk.resources.colors.ColorManager;
import com.dynatrace.diagnostics.sdk.resources.images.ImageManager;
import com.dynatrace.diagnostics.sdk.ui.components.SortManagerInterface;
import com.dynatrace.diagnostics.sdk.ui.components.SortNotificationListener;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableColumnComponent;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableConfiguration;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableItemManager;
import com.dynatrace.diagnostics.sdk.ui.components.table.VirtualTableConfiguration;
import com.dynatrace.diagnostics.sdk.ui.components.tree.AbstractTreeComponent;
import com.dynatrace.diagnostics.sdk.ui.components.tree.CellPaintListener;
import com.dynatrace.diagnostics.sdk.ui.components.tree.TreeComponentInterface;
import com.dynatrace.diagnostics.sdk.ui.components.tree.TreeNodeInterface;
import com.dynatrace.diagnostics.sdk.ui.components.tree.TreeNodeStateAdapter;
import com.dynatrace.diagnostics.sdk.ui.components.tree.TreeNodeStateListener;
import com.dynatrace.diagnostics.sdk.ui.components.tree.TreeNodeTextMatcher;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;
import com.dynatrace.diagnostics.util.ui.RgbColor;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IFontProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * A fast and low overhead tree implementation based on VirtualTableComponent.
 * Uses a cache in order to convert pointer based tree structure into
 * a near array structure.
 * 
 */
public class VirtualTreeComponent<K> extends AbstractTreeComponent<K> implements VirtualRendererInterface<K> , TreeComponentInterface<K> {
	
	/**
	 * Receives the timing messages that redrawUpdate writes, and only when isDebug is set to true.
	 */
	private static final Logger log = Logger.getLogger( VirtualTreeComponent.class.getName() );
	
	/**
	 * Left padding added after the level indentation, so a level-0 node's expand image starts 4
	 * pixels into the tree cell.
	 */
	private static final int IMAGE_SPACE = 4;
	
	/**
	 * Size of the hit box used by intersectsImage for both the expand image and the checkbox; the
	 * width is also the indentation per tree level.
	 */
	private static final int TREEIMAGE_BOUNDS_HEIGHT = 16;
	private static final int TREEIMAGE_BOUNDS_WIDTH = 16;
	
	/**
	 * Halves taken by right shift (16 >> 1 = 8), used to centre a 16-pixel image vertically in a
	 * row and to place the connector lines half an image to the left.
	 */
	private static final int TREEIMAGE_BOUNDS_HEIGHT_HALF = TREEIMAGE_BOUNDS_HEIGHT >> 1;
	private static final int TREEIMAGE_BOUNDS_WIDTH_HALF = TREEIMAGE_BOUNDS_WIDTH >> 1;
	
	/**
	 * Horizontal step from the expand image to the checkbox. The mouseDown hit test adds the same
	 * constant, so the clickable area stays on top of the drawn checkbox only while both use it.
	 */
	private static final int TREEIMAGE_OFFSET = 20;	
	private static final int NODEIMAGE_BOUNDS_WIDTH = 16;
	/**
	 * Step after the checkbox and after the node image. For a level-0 node in check mode with an
	 * image, the text starts 4 + 20 + 20 + 20 = 64 pixels into the cell.
	 */
	private static final int NODEIMAGE_OFFSET = 20;

	/**
	 * Vertical offset of the connector lines from a node's stored y position: 8 - 1 = 7 pixels
	 * below the top of its expand image.
	 */
	private static final int TREEIMAGE_LINE_NODE_OFFSET_Y = TREEIMAGE_BOUNDS_HEIGHT_HALF - 1; 
	private static final int TREEIMAGE_LINE_NODE_OFFSET_X = 2;	
	
	private final static Image expImage = ImageManager.instance().getImage("vtree/exp.gif");
	private final static Image colImage = ImageManager.instance().getImage("vtree/col.gif");

	private final static Image checkOffImage = ImageManager.instance().getImage("vtree/checkoff.gif");
	private final static Image checkOnImage = ImageManager.instance().getImage("vtree/checkon.gif");
	
	private final static Image checkOffImageHighlighted = ImageManager.instance().getImage("vtree/checkoff_h.gif");
	private final static Image checkOnImageHighlighted = ImageManager.instance().getImage("vtree/checkon_h.gif");
	
	private final static Image checkOnDisabledImage = ImageManager.instance().getImage("vtree/checkon_d.gif");
	private final static Image checkOffDisabledImage = ImageManager.instance().getImage("vtree/checkoff_d.gif");
		
	/**
	 * Shared by all instances. initColors sets it from the first display that reaches it, and
	 * renderNodeLines draws with it.
	 */
	private static Color nodeLineColor = null;
	
	/** debug purpose profiling */
	boolean isDebug = false;
	
	/**
	 * GC foreground captured during the erase pass and set back on the GC before the tree cell is
	 * painted, because renderCellContent may switch the color for each node.
	 */
	private Color foregroundColor;

	/**
	 * Stays null until the first erase event. Its creation also marks the row metrics below as
	 * computed, which happens only once per instance, so later changes in row height or font are
	 * not picked up.
	 */
	private Rectangle bounds;
	
	/**
	 * Row height from the first erase event and its half, computed with a shift.
	 */
	private int cellHeight;
	private int cellHeightHalf;
	/**
	 * Scratch values for the paint handler. localPosX is the indentation inside the cell and
	 * localPosY the offset that centres a 16-pixel image in the row.
	 */
	private int localPosX;
	private int localPosY;
	/**
	 * textPosY is the absolute top of the text for the row being painted. textPosOffset is its
	 * offset from the row top, derived once from the font metrics.
	 */
	private int textPosY;
	private int textPosOffset;

	/**
	 * Reused for every Table.getItem hit test, so mouse handlers do not allocate a Point per
	 * event. It is only touched from SWT event callbacks.
	 */
	private final Point point = new Point(-1, -1);

	/** buffer for visible nodes */
	private final ArrayList< VirtualDrawable< K > > nodeBuffer = new ArrayList<>();
	
	/** the virtual table where all virtual items are hold for rendering/updating */
	private final VirtualTableComponent< VirtualDrawable< K > > virtualTable;
	
	/** the root node of this instance, will never be rendered and therefore always collapsed and hidden */
	private VirtualDrawable< K > rootNode;
	/** just internal we must keep track of the last node which has the mouse over state */
	private VirtualDrawable< K > lastMouseOverNode;
	/** cache for performance */
	private VirtualDrawable< K > lastCheckedNode;
	/** cache for performance */
	private TableItem lastMouseOverItem;
	
	private LabelProvider labelProvider;
	private ITableLabelProvider tableLabelProvider;
	private IColorProvider colorProvider;
	private IFontProvider fontProvider;
	
	/** here we have some specialized listener for updating the status line */
	private TreeNodeStateAdapter statusLineTreeNodeStateListener;
	
	/* this should be set never to a wrong column, if it is, you will not see any tree. This is normally initialized when you create the tree table */
	private int columnToDraw;
	
	/** if this instance is currently updating */
	private boolean isRedrawUpdating;	
	/** debug purpose */
	private boolean showHandCursorOnHover;
	/**
	 * Fixed at construction from SWT.CHECK. The table itself gets no native checkboxes; this class
	 * draws and hit-tests its own.
	 */
	private final boolean isCheckedMode;
	/**
	 * When true, checking a node with the mouse unchecks the previously checked one, and the
	 * space-bar toggle does nothing.
	 */
	private boolean isSingleCheckMode;
	
	/**
	 * When false, a double click toggles a node only if it lands on the expand image.
	 */
	private boolean expandOnDoubleClick = true;

	/**
	 * Read only by setInput, which captures these kinds of state from the old tree and re-applies
	 * them to the new one by data equality.
	 */
	private boolean preserveExpandState = false;
	private boolean preserveCheckedState = false;
	private boolean preserveSelection = false;
	
	/** this contains all listener from the tree. in this case "listener" means its listener to state changes from the nodes from this tree */
	private final List< TreeNodeStateListener > treeNodeStateListeners = new ArrayList<>(0);
	
	/**
	 * Display.getCurrent() returns null off the SWT UI thread, so this class must first be loaded
	 * on the UI thread for this initializer to succeed.
	 */
	private static final Cursor CURSOR_WAIT = Display.getCurrent().getSystemCursor( SWT.CURSOR_WAIT );
	
	/**
	 * Shared by the public constructors. Null providers are replaced by the defaults before the
	 * table is built.
	 */
	private VirtualTreeComponent(Composite parent, int style, IContentProvider contentProvider, IBaseLabelProvider labelProvider) {		
		// SWT.VIRTUAL lets the table create rows lazily from the item count set in redrawUpdate,
		// and FULL_SELECTION selects and highlights whole rows.
		style |=  SWT.VIRTUAL | SWT.FULL_SELECTION;
		// Must run before the next line strips SWT.CHECK from the style. That way the table gets
		// no native checkboxes while this class still knows to draw its own.
		isCheckedMode = (style & SWT.CHECK) != 0;
		style &= ~SWT.CHECK;
		
		// The default content provider serves nodeBuffer. The default label provider returns no
		// text and no images.
		if (contentProvider == null) contentProvider = new DefaultVirtualTreeContentProvider();
		if (labelProvider == null) labelProvider = new DefaultVirtualTreeLabelProvider();
		
		// Anonymous subclass that keeps columnToDraw in step when the user drags a column to a new
		// position.
		virtualTable = new VirtualTableComponent< VirtualDrawable< K > >(parent, style, contentProvider, labelProvider) {
			/** a moved column may change which column the tree is drawn in */
			@Override
			void notifyColumnMoved( TableColumn column, TableConfiguration< VirtualDrawable< K > > tableConfiguration ) {
				setColumnToDraw( tableConfiguration );
			}
		};
		
		// initColors fills the shared line color only if it is still unset. The init calls that
		// follow attach the drawing, mouse and keyboard handlers to the underlying table.
		initColors( virtualTable.getTable().getDisplay() );
		initCustomDrawListeners();
		initMouseListeners();
		initKeyListener();
		
		// While the table has focus, the status line shows the row and selection counts. It is
		// cleared when focus leaves.
		virtualTable.getTable().addFocusListener( new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				ClientUtils.setStatusLineMessageRowCount(virtualTable.getTable().getItemCount(), virtualTable.getTable().getSelectionCount());
			}
			
			public void focusLost(FocusEvent e) {
				ClientUtils.setStatusLineMessage( null );
			}
		});
		
		// Refreshes the counts only when the table is focused, so a selection change made in code
		// on an unfocused tree leaves the status line alone.
		virtualTable.addSelectionChangedListener( new ISelectionChangedListener() {
			public void selectionChanged( SelectionChangedEvent event) {
				if (virtualTable.getTable().isFocusControl()) {
					ClientUtils.setStatusLineMessageRowCount(virtualTable.getTable().getItemCount(), virtualTable.getTable().getSelectionCount());
				}
			}
		});
		
		// Stores this component on the Table under the class name as key, so code holding only the
		// Table can get back to the tree through getData.
		virtualTable.getTable().setData( getClass().getName(), this );
		
		// Keeps the row count current after each expand or collapse. The keypad-multiply handler
		// detaches it during a recursive expand and fires it once afterwards.
		statusLineTreeNodeStateListener = new TreeNodeStateAdapter() {
			public void treeNodeCollapsed(TreeNodeInterface node) {
				if (virtualTable.getTable().isFocusControl()) {
					ClientUtils.setStatusLineMessageRowCount(virtualTable.getTable().getItemCount(), virtualTable.getTable().getSelectionCount());
				}
			}
			public void treeNodeExpanded(TreeNodeInterface node) {
				if (virtualTable.getTable().isFocusControl()) {
					ClientUtils.setStatusLineMessageRowCount(virtualTable.getTable().getItemCount(), virtualTable.getTable().getSelectionCount());
				}
			}	
		};
		
		addTreeNodeStateListener(statusLineTreeNodeStateListener);
	}
	
	/**
	 * A simple convenience constructor for allowing direct style setting.
	 * Style will be self adjusted in order to get it running properly.
	 */
	public VirtualTreeComponent(Composite parent, int style, IBaseLabelProvider labelProvider) {
		this(parent, style, null, labelProvider);
	}
	
	/**
	 * A simple convenience constructor for allowing direct style setting.
	 * Style will be self adjusted in order to get it running properly.
	 */
	public VirtualTreeComponent(Composite parent, int style) {
		this(parent, style, null, null);
	}
	
	/**
	 * Caches the provider under each interface it implements, so one object may fill all four
	 * fields; fields it does not match keep their earlier value. Providers passed to the
	 * constructor reach only the underlying table. Until this method is called, these fields stay
	 * null and painting falls back to node names and no node image.
	 */
	@Override
	public void setLabelProvider(IBaseLabelProvider labelProvider) {
		if (labelProvider instanceof LabelProvider) {
			this.labelProvider = (LabelProvider)labelProvider;
		}
		if (labelProvider instanceof ITableLabelProvider) {
			this.tableLabelProvider = (ITableLabelProvider)labelProvider;
		}
		if (labelProvider instanceof IColorProvider) {
			this.colorProvider = (IColorProvider)labelProvider;
		}
		if (labelProvider instanceof IFontProvider) {
			this.fontProvider = (IFontProvider)labelProvider;
		}
		virtualTable.setLabelProvider(labelProvider);
	}
	
	@Override
	public void setSingleCheckMode(boolean isSingleCheckMode) {
		this.isSingleCheckMode = isSingleCheckMode;
	}
	
	@Override
	public void setHeaderAndLinesVisible(boolean headerVisible, boolean linesVisible) {
		virtualTable.getTable().setHeaderVisible(headerVisible);
		virtualTable.getTable().setLinesVisible(linesVisible);		
	}

	/** 
	 * a property in order to control if we let the double click expand the tree node or not.
	 */
	public void setExpandOnDoubleClick( boolean expandOnDoubleClick ) {
		this.expandOnDoubleClick = expandOnDoubleClick;
	}
	
	/**
	 * Wraps the configuration so the table works on VirtualDrawable rows, builds the columns, and
	 * then recomputes which column carries the tree.
	 */
	public void createTreeTable(TableConfiguration<K> tableConfiguration) {
		VirtualTableConfiguration< K > virtualTableConfig = new VirtualTableConfiguration< K >( tableConfiguration );
		virtualTable.createTable( virtualTableConfig );
		setColumnToDraw( tableConfiguration );
	}
	
	/**
	 * Enables sorting on the underlying table and redraws the tree after each sort.
	 */
	public void enableSorting(SortManagerInterface sortManager) {
		virtualTable.enableSorting( sortManager );
		virtualTable.addSortNotificationListener( new SortNotificationListener() {
			@Override
			public void postSortEvent() {
				redrawUpdate();
			}
			
			@Override
			public void preSortEvent() {					
			}
		});
	}
	
	/**
	 * Same wrapping as createTreeTable, applied to a table that already exists. The tree column is
	 * picked again because columns may have been hidden or reordered.
	 */
	public void updateTableConfiguration(TableConfiguration<K> tableConfiguration) {
		VirtualTableConfiguration< K > virtualTableConfig = new VirtualTableConfiguration< K >( tableConfiguration );
		virtualTable.updateTableConfiguration( virtualTableConfig );
		setColumnToDraw( tableConfiguration );
	}

	public void syncWithTableConfiguration(TableConfiguration<K> tableConfiguration) {
		VirtualTableConfiguration< K > virtualTableConfig = new VirtualTableConfiguration< K >( tableConfiguration );
		virtualTable.syncWithTableConfiguration( virtualTableConfig );
		setColumnToDraw( tableConfiguration );
	}
	
	/**
	 * Walks the columns in display order and picks the first one that is not hidden, debug or
	 * deprecated. Example: order [2, 0, 1] with column 2 hidden gives columnToDraw 0. If every
	 * column is skipped, it stays at 0.
	 */
	private void setColumnToDraw( TableConfiguration<?> tableConfiguration ) {
		columnToDraw = 0;
		int[] columnOrder = tableConfiguration.getColumnOrder();
		for (int columnIndex : columnOrder) {
			TableColumnComponent column = tableConfiguration.getColumnAt( columnIndex );
			if (column.isHidden() || column.isDebug() || column.isDeprecated()) continue;
			columnToDraw = columnIndex;
			break;
		}
	}

	/**
	 * Does nothing. The overloads that take a TableConfiguration perform the update.
	 */
	@Deprecated
	public void updateTableConfiguration() {
	}



	////////////////////////////////
	// INTERNAL RENDERING SECTION //
	////////////////////////////////


	private void initColors( Display display ) {
		// Black from the system palette, which SWT manages, so this color is never disposed here.
		if (nodeLineColor == null) nodeLineColor = display.getSystemColor( SWT.COLOR_BLACK );
	}
	
	/**
	 * registers the listener. in this case we are drawing the tree around just for column with index columnToDraw
	 */
	private void initCustomDrawListeners() {
		// Runs for every cell. The first call sets up the shared row metrics; later calls only act
		// on the tree column.
		virtualTable.setEraseItemListenerExtension(new Listener() {
			public void handleEvent(Event event) {
				if (bounds == null) {
					bounds = new Rectangle(0, 0, 0, 0);
					cellHeight = event.height;
					cellHeightHalf = cellHeight >> 1;
					// Centres the 16-pixel image: a row height of 18 gives 9 - 8 = 1 pixel from
					// the top. Rows shorter than 16 pixels give a negative value, which the paint
					// handler clamps to 0.
					localPosY = cellHeightHalf - TREEIMAGE_BOUNDS_HEIGHT_HALF;
					FontMetrics fontMetrics = event.gc.getFontMetrics();

					// vertical text offset derived from ascent and descent
					int textPosY = cellHeight - fontMetrics.getAscent(); 
					// Example: cell height 18, ascent 13 and descent 3 give 18 - 13 = 5,
					// round(2.5) = 3, and an offset of 3 - 3 = 0, so the text is drawn at the top
					// of the row.
					int middle = Math.round( textPosY/2.0f );
					textPosOffset =  middle - fontMetrics.getDescent();
				}
				// Cells outside the tree column keep the table's native drawing.
				if (event.index != columnToDraw) return;
				bounds.x = event.x;
				bounds.y = event.y;
				bounds.width = event.width;
				bounds.height = event.height;
				// Clearing SWT.FOREGROUND stops the table from drawing this cell's text and image,
				// so the paint listener below draws them itself.
				event.detail &= ~SWT.FOREGROUND;		

				/** remember color */
				foregroundColor = event.gc.getForeground();				
			}
		});
		
		// Draws the tree column only. Every row's data is a VirtualDrawable taken from nodeBuffer
		// through the content provider.
		virtualTable.getTable().addListener(SWT.PaintItem, new Listener() {
			@SuppressWarnings("null")
			public void handleEvent(Event event) {
				if (event.index != columnToDraw ) return;
				TableItem tableItem = (TableItem)event.item;
				VirtualDrawable< K > node = getVirtualDrawable(tableItem.getData());
				Image nodeImage = null;
				if (tableLabelProvider != null) {
					// Image source in order: the table provider for the tree column, then the
					// plain label provider, otherwise no node image.
					nodeImage = tableLabelProvider.getColumnImage(node, columnToDraw);
				} else if (labelProvider != null) {
					nodeImage = labelProvider.getImage(node);
				}
				/* get level */
				int level = node.getLevel();
				/* calculate local indentation */
				localPosX = level * VirtualTreeComponent.TREEIMAGE_BOUNDS_WIDTH;
				if (localPosX < 0) localPosX = 0;
				localPosX += IMAGE_SPACE;
				if (localPosY < 0) localPosY = 0;
				/* draw */
				int absPosX = event.x + localPosX;
				int absPosY = event.y + localPosY;
				textPosY = event.y + textPosOffset;
				// Stores the absolute position of the expand image on the node. intersectsImage
				// and renderNodeLines read these values, so hit testing always uses where the node
				// was last painted.
				node.setXPosition(absPosX);
				node.setYPosition(absPosY);
				// Resets the GC to the color captured in the erase pass, since an earlier row may
				// have left a node-specific color on it.
				event.gc.setForeground(foregroundColor);
				
				/* draw node content */
				renderCellContent(event.gc, node, nodeImage, absPosX, absPosY, textPosY);
				
			}
		});		
	}
	
	/**
	 * Draws from left to right, advancing x. The 20-pixel expand slot is always skipped even when
	 * a leaf draws no image, so leaves and branches line up. Example: x = 136 puts the expand
	 * image at 136, the checkbox at 156, the node image at 176 and the text at 196.
	 */
	private void renderCellContent( GC gc, VirtualDrawable< K > node, Image nodeImage, int localPosX, int localPosY, int textPosY) {
		boolean isExpandable = node.isExpandable();
		if( isExpandable ) {
			if( node.isExpanded() ) {
				gc.drawImage(colImage, localPosX, localPosY);
			} else {
				gc.drawImage(expImage, localPosX, localPosY);
			}
		} 
		localPosX += VirtualTreeComponent.TREEIMAGE_OFFSET;
		
		// Checkable nodes get highlighted images while the mouse is over their row. Non-checkable
		// nodes show their checked state with disabled images.
		if( isCheckedMode ) {
			if( node.isCheckable() ) {
				if( node.isChecked() ) {
					if( node.hasMouseOver() ) {
						gc.drawImage(checkOnImageHighlighted, localPosX, localPosY);
					} else {
						gc.drawImage(checkOnImage, localPosX, localPosY);
					}
				} else {
					if( node.hasMouseOver() ) {
						gc.drawImage(checkOffImageHighlighted, localPosX, localPosY);
					} else {
						gc.drawImage(checkOffImage, localPosX, localPosY);
					}
				}
			} else {
				if( node.isChecked() ) {
					gc.drawImage(checkOnDisabledImage, localPosX, localPosY);
				} else {
					gc.drawImage(checkOffDisabledImage, localPosX, localPosY);
				}
			}
			localPosX += VirtualTreeComponent.NODEIMAGE_OFFSET;
		}
		
		if (nodeImage != null) {
			gc.drawImage(nodeImage, localPosX, localPosY);
			localPosX += VirtualTreeComponent.NODEIMAGE_OFFSET;
		}
		
		// Text source in order: the table provider for the tree column, then the label provider,
		// and only when neither is set, the node's own name.
		String text = node.getName();
		if (tableLabelProvider != null) {
			text = tableLabelProvider.getColumnText(node, columnToDraw);
		} else if (labelProvider != null) {
			text = labelProvider.getText(node);
		}
		
		// Color precedence: the node's own RGB color, then the color provider. If both give
		// nothing, the GC keeps the color set in the paint handler.
		RgbColor nodeColor = node.getColor();
		/* possible Foregroundcolor from TreeNodeInterface. Those colors have the highest priority */
		Color foregroundColor = null;
		if( nodeColor != null ) {
			foregroundColor = ColorManager.getInstance().getSwtColor( nodeColor );
		}
		if( foregroundColor == null && colorProvider != null ) {
			foregroundColor = colorProvider.getForeground(node);
		}

		if( foregroundColor != null ) {
			gc.setForeground( foregroundColor );
		}

		/* draw node font */
		Font font = null;
		// The GC font changes only when a provider returns one; otherwise the GC keeps the font it
		// already has.
		if( fontProvider != null ) {
			font = fontProvider.getFont( node );
		}		
		if( font != null ) {
			gc.setFont( font );
		}
		// The final true draws the text transparently, so the row's selection or background stays
		// visible behind it.
		gc.drawText(text, localPosX, textPosY, true);
	}

	/*
	 * since VirtualTreeItem contains already XPosition and YPosition values we can calculate the end points easily here. 
	 * Otherwise, we would have to ask the table for the bounds of the cell and do the calcualtion there. Tigth coupling but faster
	 */
	protected void renderNodeLines( GC gc, VirtualDrawable< K > node, boolean isExpandable ) {
		
		// Lines are drawn only for nodes whose parent is not the root, and only after the parent
		// has been painted at a non-negative position.
		VirtualDrawable< K > parent = getVirtualDrawable(node.getParent());
		
		if( parent == null || parent.getParent() == null ) return;

		int parentXPos = parent.getXPosition();
		int parentYPos = parent.getYPosition();
		if( parentXPos < 0 || parentYPos < 0 ) return;

		/* point 1 */
		int commonXPos = node.getXPosition() - TREEIMAGE_BOUNDS_WIDTH_HALF;
		int commonYPos = node.getYPosition() + TREEIMAGE_LINE_NODE_OFFSET_Y;
			
		/* point 2 */
		int horizontalXPos = node.getXPosition() + TREEIMAGE_LINE_NODE_OFFSET_X;
		if( !isExpandable ) horizontalXPos += TREEIMAGE_BOUNDS_WIDTH;
		int horizontalYPos = commonYPos;
		
		/* point 3 */
		int verticalXPos = parentXPos;
		int verticalYPos = parentYPos;
		
		// The GC color is put back afterwards, so text drawn next keeps the cell's color.
		Color foregroundColor = gc.getForeground();
		gc.setForeground( nodeLineColor );
		gc.drawLine(commonXPos, commonYPos, verticalXPos, verticalYPos);
		gc.drawLine(commonXPos, commonYPos, horizontalXPos, horizontalYPos);
		gc.setForeground( foregroundColor );
	}
	
	/**
	 * Half-open 16 by 16 box at the node's stored position shifted by offsetX. Example: a node at
	 * (136, 101) with offset 20 is hit for x from 156 to 171 and y from 101 to 116.
	 */
	private boolean intersectsImage( TableItem tableItem, VirtualDrawable< K > node, int x, int y, int offsetX) {
		int treeImageOffsetX = node.getXPosition() + offsetX;
		int treeImageOffsetY = node.getYPosition();
		return !(x < treeImageOffsetX || x >= (treeImageOffsetX + TREEIMAGE_BOUNDS_WIDTH) || y	< treeImageOffsetY || y >= (treeImageOffsetY + TREEIMAGE_BOUNDS_HEIGHT));
	}


	private void initMouseListeners() {
		// Marks the node under the pointer as mouse-over and redraws its row, so a highlighted
		// checkbox appears. Moving to another node clears and redraws the previous one through
		// setMouseOverNode.
		virtualTable.getTable().addMouseMoveListener(new MouseMoveListener() {
			public void mouseMove(MouseEvent e) {
				point.x = e.x;
				point.y = e.y;
				TableItem tableItem = virtualTable.getTable().getItem(point);
				if( tableItem != null ) {
					VirtualDrawable<K> node = getVirtualDrawable(tableItem.getData());			
					if( node != null ) {
						node.setMouseOver( true );
						if( lastMouseOverNode != node ) {
							setMouseOverNode(node, tableItem);
						}
						redrawItem(tableItem);
						
						// With the flag on, the hand cursor shows only over the expand image
						// (offset 0) and is reset everywhere else in the row.
						if(showHandCursorOnHover) {
							boolean intersectsTreeImage = intersectsImage( tableItem, node, e.x, e.y, 0);
							if (intersectsTreeImage) {
								virtualTable.getTable().setCursor(Display.getCurrent().getSystemCursor(SWT.CURSOR_HAND));
							} else {
								virtualTable.getTable().setCursor(null);
							}
						}
					}
				}
			}
		});	
		
		virtualTable.getTable().addMouseListener(new MouseAdapter() {
			// The rebuild in redrawUpdate runs synchronously, so the isRedrawUpdating guard just
			// below drops clicks that arrive while a rebuild is in progress.
			public void mouseDown(MouseEvent e) {					
				/** guard us from some events from outside when we are doing some work with redraw */
				if( isRedrawUpdating ) return;
				
				// Shows the wait cursor on the active shell while the click is handled. The
				// finally block resets it on every path, including the early returns.
				Shell activeShell = null;
				if (e.widget != null && !e.widget.isDisposed()) {
					Display display = e.widget.getDisplay();
					if (display != null && !display.isDisposed()) {
						activeShell = display.getActiveShell();
					}
				}
				if (activeShell != null && !activeShell.isDisposed()) {
					activeShell.setCursor(CURSOR_WAIT);
				}
				try {
					point.x = e.x;
					point.y = e.y;
					TableItem tableItem = virtualTable.getTable().getItem(point);

					if (tableItem == null) return;

					VirtualDrawable< K > node = getVirtualDrawable(tableItem.getData());
					int imageOffset = 0;
					boolean expandCollapseNode = false;

					/* when double click was triggered we will skip the offset calculation and will check only the tree image. */
					if (e.count == 2) {
						// On a double click the node toggles when the expand image is hit, or
						// anywhere in the row when expandOnDoubleClick is set.
						boolean intersectsExpandCollapseImage = intersectsImage(tableItem, node, e.x, e.y, imageOffset);
						if(intersectsExpandCollapseImage) {
							expandCollapseNode = true;
						} else if(expandOnDoubleClick) {
							/** a double click outside the tree image toggles the node if enabled */
							expandCollapseNode = true;
						}
					} else {
						// A single click toggles only on the expand image at offset 0.
						expandCollapseNode = intersectsImage( tableItem, node, e.x, e.y, imageOffset );
					}

					if (expandCollapseNode) {
						// Toggles the node, notifies listeners with the new state, then rebuilds
						// the buffer so that children appear or disappear.
						node.setExpanded(!node.isExpanded());
						notifyTreeListenersOnExpandOrCollapse(node);
						redrawUpdate();
					} else {
						/** here we check for the checkbox */
						imageOffset += VirtualTreeComponent.TREEIMAGE_OFFSET; 

						// Checkbox handling needs check mode, a checkable node, and a click inside
						// the box 20 pixels to the right of the expand image.
						if (!isCheckedMode) return;

						if (!node.isCheckable()) return;

						boolean intersectsCheckImage = intersectsImage( tableItem, node, e.x, e.y, imageOffset );
						if (!intersectsCheckImage) return;

						// Only this row is redrawn afterwards; a change of check state does not
						// alter which rows are visible, so no rebuild is needed.
						node.setChecked(! node.isChecked());
						notifyTreeListenersOnCheck(node); // notify listeners that the checked state has been changed
						// In single-check mode the node checked before is unchecked and its row
						// redrawn, and this node becomes the tracked one.
						if( isSingleCheckMode  && lastCheckedNode != node ) {
							setCheckedNode( node );
						}
						redrawItem(tableItem);
					}
				} finally {
					if (activeShell != null && !activeShell.isDisposed()) {
						activeShell.setCursor(null);
					}
				}
			}
		});
		
		virtualTable.getTable().addMouseTrackListener(new MouseTrackListener() {
			public void mouseExit(MouseEvent e) {					
				// Clears the highlight when the pointer leaves the table, so no row stays marked
				// as mouse-over.
				setMouseOverNode(null, null);
			}
			public void mouseEnter(MouseEvent e) {
			}
			public void mouseHover(MouseEvent e) {
			}
		});		
	}
	
	/** keyboard handling for expanding, collapsing, navigating and checking nodes */
	private void initKeyListener() {
		// Every arrow and keypad action needs exactly one selected row. Setting doit to false
		// keeps the table's default handling of these keys from also running.
		Table table = virtualTable.getTable();
		
		table.addKeyListener( new KeyAdapter() {
			public void keyPressed( KeyEvent e ) {
				int keyCode = e.keyCode;
				if (keyCode == SWT.KEYPAD_MULTIPLY) {
					//set state expanded recursive for each node(getSelectedValue()) it self and all sub node
					List< VirtualDrawable< K > > selectedItems = virtualTable.getSelectedItems();
					if (selectedItems != null && selectedItems.size() == 1) {
						
						// Detaches the status-line listener so the recursive expand does not
						// refresh the status line for each node. It is then reattached and fired
						// once for the selected node.
						removeTreeNodeStateListener( statusLineTreeNodeStateListener );
						VirtualDrawable< K > node = selectedItems.get(0);
						setExpandedStateForSubNodes(node, true, true);
						addTreeNodeStateListener( statusLineTreeNodeStateListener );
						statusLineTreeNodeStateListener.treeNodeExpanded( node );
					}
					e.doit = false;
				} else if (keyCode == SWT.KEYPAD_ADD) {
					//expand a selected node
					List< VirtualDrawable< K > > selectedItems = virtualTable.getSelectedItems();
					if (selectedItems != null && selectedItems.size() == 1) {
						VirtualDrawable< K > node = selectedItems.get(0);
						// Expands only a collapsed, expandable node, so repeated presses do not
						// notify listeners again.
						if (!node.isExpanded() && node.isExpandable()) {
							node.setExpanded(true);
							notifyTreeListenersOnExpandOrCollapse(node);
							redrawUpdate();
						}
					}
					e.doit = false;
				} else if (keyCode == SWT.KEYPAD_SUBTRACT) {
					//close a selected node
					List< VirtualDrawable< K > > selectedItems = virtualTable.getSelectedItems();
					if (selectedItems != null && selectedItems.size() == 1) {
						VirtualDrawable< K > node = selectedItems.get(0);
						if(node.isExpanded() && node.isExpandable()) {
							node.setExpanded(false);
							notifyTreeListenersOnExpandOrCollapse(node);
							redrawUpdate();
						}
					}
					e.doit = false;
				} else if (keyCode == SWT.ARROW_RIGHT) {
					//select first child or expand the node
					List< VirtualDrawable< K > > selectedItems = virtualTable.getSelectedItems();
					if (selectedItems != null && selectedItems.size() == 1) {
						VirtualDrawable< K > node = selectedItems.get(0);
						// An expanded node moves the selection to its first child. A collapsed,
						// expandable node is expanded instead and stays selected.
						if(node.isExpanded()) {
							//goto the first child
							TreeNodeInterface child = node.getFirstChild();
							if(child != null) {
								setSelectedNode(child);
							}
						} else if(node.isExpandable()) {
							//auto expand
							node.setExpanded(true);
							notifyTreeListenersOnExpandOrCollapse(node);
							redrawUpdate();
						}
					}
					e.doit = false;
				} else if (keyCode == SWT.ARROW_LEFT) {
					//goto parent node or close the node, select parent if closed
					List< VirtualDrawable< K > > selectedItems = virtualTable.getSelectedItems();
					if (selectedItems != null && selectedItems.size() == 1) {
						VirtualDrawable< K > node = selectedItems.get(0);						
						if(!node.isExpanded()) {
							//goto the next parent
							TreeNodeInterface parent = node.getParent();
							// A parent whose own parent is null is the root, which is never shown,
							// so it is not selected.
							if(parent != null && parent.getParent() != null) {
								setSelectedNode(parent);
							}
						} else {
							//close the node
							node.setExpanded(false);
							notifyTreeListenersOnExpandOrCollapse(node);
							redrawUpdate();
						}
					}
					e.doit = false;
				} else if (e.character == ' ') {
					// In multi-check mode, toggles every selected node and then rebuilds once. No
					// tree listener is notified on this path.
					if( isCheckedMode && !isSingleCheckMode ) {
						List< VirtualDrawable<K> > selectedItems = virtualTable.getSelectedItems();
						
						if( selectedItems != null ) {
							for( TreeNodeInterface node : selectedItems ) {
								node.setChecked(!node.isChecked());
							}
							redrawUpdate();
						}
					}
					return;
				}
			}
		});
	}
	
	/**
	 * Clears the flag on the previous node and redraws its row before recording the new pair.
	 * Mouse exit calls this with nulls.
	 */
	private void setMouseOverNode(VirtualDrawable< K > node, TableItem tableItem) {
		/** reset last mouse over item */
		if (lastMouseOverNode != null) {
			lastMouseOverNode.setMouseOver(false);
			redrawItem(lastMouseOverItem);
		}
		lastMouseOverNode = node;
		lastMouseOverItem = tableItem;
	}
	
	/**
	 * Single-check helper: unchecks the node checked before, redraws its row if an item can be
	 * found for it, and then tracks the given node.
	 */
	private void setCheckedNode( VirtualDrawable<K> node ) {
		if( lastCheckedNode != null ) {
			lastCheckedNode.setChecked(false);
			redrawItem(resolveTableItem(lastCheckedNode));
		}
		lastCheckedNode = node;
	}
	
	/**
	 * Resolves the table item of a node by scanning all table items.
	 * It has very bad performance on refreshes.
	 */
	private TableItem resolveTableItem( VirtualDrawable<K> node ) {
		// Compares each item's data by identity. Returns null when no item holds the node, and
		// redrawItem ignores that.
		TableItem[] items = virtualTable.getTable().getItems();
		for (TableItem tableItem : items) {
			if (tableItem.getData() == node) return tableItem;
		}
		return null;
	}
	
	private void redrawItem(TableItem itemToRedraw) {
		// Null or disposed items are ignored, so callers may pass items cached from earlier
		// events.
		if (itemToRedraw == null || itemToRedraw.isDisposed()) return;
		// Only the tree column's bounds are used, so the redraw covers the height of the row at the
		// x and width of the column the tree is drawn in.
		Rectangle bounds = itemToRedraw.getBounds(columnToDraw);
		// The false argument leaves child controls out of the redraw.
		virtualTable.getTable().redraw(bounds.x, bounds.y, bounds.width, bounds.height, false);
	}
	
	/**
	 * Replaces the root and rebuilds immediately. No expansion, check or selection state is
	 * carried over here.
	 */
	public void setRootNode( VirtualDrawable< K > rootNode ) {
		this.rootNode = rootNode;		
		redrawUpdate();
	}
	
	/**
	 * State is read from the old tree before setRootNode replaces it, and re-applied afterwards by
	 * data equality. The new nodes must hold data equal to the old ones for anything to be
	 * restored. Selection is restored last, after expansion, with reveal on.
	 */
	@Override
	public void setInput( Object rootNode ) {

		Collection<K> selectedObjects = null;
		Collection<K> checkedObjects = null;
		Map<K, K> userExpandedObjects = null;
		Map<K, K> autoExpandedObjects = null;

		if (preserveExpandState) {
			// User-expanded and auto-expanded objects are kept apart, so setExpandedObjects can
			// re-expand ancestors only where they had been auto-expanded.
			userExpandedObjects = getExpandedObjects(false);
			autoExpandedObjects = getExpandedObjects(true);
		}
		if (preserveCheckedState) {
			checkedObjects = getCheckedObjects();
		}
		if (preserveSelection) {
			selectedObjects = getSelectedObjects();
		}
		setRootNode(getVirtualDrawable(rootNode));
		if (preserveExpandState && userExpandedObjects != null && autoExpandedObjects != null) {
			setExpandedObjects(userExpandedObjects, autoExpandedObjects, false);
		}
		if (preserveCheckedState && checkedObjects != null) {
			setCheckedObjects(checkedObjects);
		}
		if (preserveSelection && selectedObjects != null) {
			setSelectedObjects(selectedObjects, true);
		}
	}
	
	@Override
	public TreeNodeInterface getInput() {
		return rootNode;
	}
	
	/**
	 * Duplicates are allowed, so a listener added twice is notified twice. Removal drops one
	 * occurrence.
	 */
	public void addTreeNodeStateListener(TreeNodeStateListener treeNodeStateListener) {
		treeNodeStateListeners.add(treeNodeStateListener);
	}

	public void removeTreeNodeStateListener(TreeNodeStateListener treeNodeStateListener) {
		treeNodeStateListeners.remove(treeNodeStateListener);
	}
	
	/**
	 * Reports the node's current flag, so it must be called after the node's expanded state has
	 * been changed.
	 */
	private void notifyTreeListenersOnExpandOrCollapse(VirtualDrawable< K > node) {
		if (treeNodeStateListeners.isEmpty()) return;
		for (TreeNodeStateListener treeNodeStateListener : treeNodeStateListeners) {
			if (node.isExpanded()) {
				treeNodeStateListener.treeNodeExpanded(node);
			} else {
				treeNodeStateListener.treeNodeCollapsed(node);
			}
		}
	}
	
	/**
	 * Like the expand notification, this reads the checked flag at call time, so it must follow
	 * setChecked.
	 */
	private void notifyTreeListenersOnCheck(VirtualDrawable< K > node) {
		if (treeNodeStateListeners.isEmpty()) return;
		for (TreeNodeStateListener treeNodeStateListener : treeNodeStateListeners) {
			if (node.isChecked()) {
				treeNodeStateListener.treeNodeChecked(node);
			} else {
				treeNodeStateListener.treeNodeUnchecked(node);
			}
		}
	}

	
	//////////////////////////////
	// INTERFACE IMPLENETATIONS //
	//////////////////////////////
	

	public void setFocus() {
		virtualTable.setFocus();
	}	
	
	@Override
	public boolean hasFocus() {
		return virtualTable.hasFocus();
	}

	/**
	 * Walks every node the root yields and expands those whose level is below level - 1. Example:
	 * level 2 expands level-0 nodes and collapses all deeper ones. Listeners are not notified.
	 */
	public void expandToLevel(int level) {
		for (TreeNodeInterface subChild : rootNode) {
			VirtualDrawable< K > virtualDrawable = getVirtualDrawable(subChild);
			int childLevel = virtualDrawable.getLevel();			
			boolean isExpanded = ((level - 1) > childLevel);
			subChild.setExpanded(isExpanded);
		}		
		redrawUpdate();
	}

	public void expandAll() {
		expandAll(rootNode, false);
	}
	
	public void expandAll(TreeNodeInterface node, boolean notifyListeners) {
		setExpandedStateForSubNodes(node, true, notifyListeners);
	}
	
	public void collapseAll() {
		collapseAll(rootNode, false);
	}
	
	public void collapseAll(TreeNodeInterface node, boolean notifyListeners) {
		setExpandedStateForSubNodes(node, false, notifyListeners);
	}

	@Override
	public void setExpandedState(TreeNodeInterface node, boolean expanded) {
		setExpandedState(node, expanded, false);
	}

	/**
	 * The cast in the notification requires the node to be a VirtualDrawable. The rebuild runs
	 * before listeners are told.
	 */
	@Override
	public void setExpandedState(TreeNodeInterface node, boolean expanded, boolean notifyListeners) {
		node.setExpanded(expanded);
		redrawUpdate();
		if( notifyListeners ) {
			notifyTreeListenersOnExpandOrCollapse((VirtualDrawable<K>)node);
		}
	}

	/**
	 * Sets the start node, unless it is the root, and every node its iterator yields. The rebuild
	 * runs once at the end rather than once per node.
	 */
	private void setExpandedStateForSubNodes(TreeNodeInterface node, boolean expanded, boolean notifyListeners) {
		if( node != rootNode ) {
			node.setExpanded(expanded);
			if( notifyListeners ) {
				notifyTreeListenersOnExpandOrCollapse( (VirtualDrawable<K>)node );
			}
		}
		for (TreeNodeInterface subChild : node) {
			subChild.setExpanded(expanded);
			if( notifyListeners ) {
				notifyTreeListenersOnExpandOrCollapse( (VirtualDrawable<K>)subChild );
			}
		}
		redrawUpdate();
	}
	
	public void reveal(TreeNodeInterface node) {
		ArrayList< TreeNodeInterface > l = new ArrayList< TreeNodeInterface >(1);
		l.add(node);
		reveal(l);
    }
	
	/**
	 * Unhides each node, then unhides and expands every ancestor up to and including the root, so
	 * isSubPathVisibleAndExpanded accepts it. The buffer is rebuilt before the table is asked to
	 * reveal, so the nodes are already among its rows.
	 */
	public void reveal(List< TreeNodeInterface > nodes) {
		for (TreeNodeInterface node : nodes) {
			node.setHidden(false);
			/* expand all parent nodes which are connected to the top */
			TreeNodeInterface parent = node.getParent();
			while (parent != null) {
				parent.setHidden(false);
				parent.setExpanded(true);
				parent = parent.getParent();
			}
		}		
		redrawUpdate();
		virtualTable.reveal((Object) nodes);
	}
	
	@Override
	public void refresh() {
		redrawUpdate();
	}

	/**
	 * Rebuilds nodeBuffer from the root and sets the table's row count to its size, synchronously
	 * on the calling thread. isRedrawUpdating is raised meanwhile so that mouseDown drops clicks.
	 */
	public void redrawUpdate() {
		isRedrawUpdating = true;
		long ts = 0;
		if (isDebug) ts = System.currentTimeMillis();
		
		
		int numIteratedNodes = buildList(nodeBuffer, rootNode);
		
		if (isDebug) {
			long te = System.currentTimeMillis();
			log.info("Virtual Tree build list: " + (te-ts) + ", nodecount: " + numIteratedNodes + ", buffer: " + nodeBuffer.size());
		}

		Runnable updateTask = new Runnable() {
			@Override
			public void run() {
				long ts = 0;
				if (isDebug) {
					ts = System.currentTimeMillis();
				}
				
				virtualTable.setItemCount(nodeBuffer.size(), false);
				
				if (isDebug) {
					long te = System.currentTimeMillis();
					log.info("Virtual Tree redraw: " + (te-ts));
				}
			}
		};
		
		updateTask.run();
		isRedrawUpdating = false;
	}


	//////////////////////////////
	// INTERFACE IMPLENETATIONS //
	//////////////////////////////

	public Table getTable() {
		return virtualTable.getTable();
	}
	
	public VirtualTableComponent<VirtualDrawable<K>> getVirtualTableComponent() {
		return virtualTable;
	}
	
	@Override
	public Table getControl() {
		return getTable();
	}
	
	@Override
	public StructuredViewer getViewer() {
		return virtualTable.getTableViewer();
	}
	
	/**
	 * Arguments are lines first, then header: the reverse order of setHeaderAndLinesVisible. Calls
	 * on a disposed component are ignored.
	 */
	public void setLinesAndHeaderVisible(boolean linesVisible, boolean headerVisible) {
		if (isDisposed()) return;
		getTable().setLinesVisible(linesVisible);
		getTable().setHeaderVisible(headerVisible);
	}
	
	public void setEnabled(boolean enabled) {
		if (isDisposed()) return;
		getTable().setEnabled(enabled);
	}
	
	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		virtualTable.addSelectionChangedListener(listener);
	}

	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		virtualTable.removeSelectionChangedListener(listener);
	}
	
	public void addDoubleClickListener(IDoubleClickListener listener) {
		virtualTable.addDoubleClickListener(listener);
	}
	
	public void removeDoubleClickListener(IDoubleClickListener listener) {
		virtualTable.removeDoubleClickListener(listener);
	}
	
	@Override
	public void addSortNotificationListener(SortNotificationListener sortNotificationListener) {
		virtualTable.addSortNotificationListener(sortNotificationListener);		
	}

	@Override
	public void removeSortNotificationListener(SortNotificationListener sortNotificationListener) {
		virtualTable.removeSortNotificationListener(sortNotificationListener);		
	}

	@Override
	public void addCellPaintListener(CellPaintListener<K> cellPaintListener) {
		// Skips column 0, rows without a node, nodes without data, and cells with zero width or
		// height. The Listener is stored on cellPaintListener so that removeCellPaintListener
		// detaches the same instance.
		Listener listener = new Listener() {
			public void handleEvent(Event e) {
				TableItem tableItem = (TableItem)e.item;
				VirtualDrawable< K > node = (VirtualDrawable< K >)tableItem.getData();
				if( e.index == 0 || node == null) return;

				/* consider: hmmm, in case we will have a record here wich was not loaded by the reporting engine previously. is this something to avoid or can it handled properly? */
				K data = node.getVirtualData();

				if( data == null ) return;
				Rectangle bounds = tableItem.getBounds(e.index);
				/* remember: the order and layout are sometimes different from the order in which the data is listed in the table configuration. */

				if( bounds.width != 0 && bounds.height != 0 ) {
					cellPaintListener.paintCell( e.gc, bounds, e.index, data );
				}
			}
		};		
		virtualTable.getTable().addListener( SWT.PaintItem, listener);
		cellPaintListener.setPaintListener(listener);
	}

	@Override
	public void removeCellPaintListener(CellPaintListener<K> cellPaintListener) {
		// Only a listener registered through addCellPaintListener is found here; without one,
		// nothing is removed.
		Listener paintListener = cellPaintListener.getPaintListener();
		if( paintListener != null ) {
			virtualTable.getTable().removeListener( SWT.PaintItem, cellPaintListener.getPaintListener() );
		}
	}	
	
	public VirtualDrawable< K > getSelectedFirstNode() {
		return virtualTable.getSelectedFirstItem();
	}
	
	/**
	 * Returns the data of the first selected row, or null when nothing is selected.
	 */
	public K getSelectedFirstItem() {
		VirtualDrawable< K > selectedFirstItem = virtualTable.getSelectedFirstItem();
		if( selectedFirstItem == null ) return null;
		return selectedFirstItem.getVirtualData();
	}
	
	public Collection<K> getSelectedObjects() {
		return getSelectedItems();
	}
	
	/**
	 * Maps the selected rows to their data objects, keeping the table's selection order.
	 */
	public List<K> getSelectedItems() {
		Collection< VirtualDrawable< K > > selection = virtualTable.getSelectedItems();
		ArrayList<K> selectedObjects = new ArrayList<K>(selection.size());
		for (VirtualDrawable< K > virtualDrawable : selection) {
			selectedObjects.add(virtualDrawable.getVirtualData());
		}
		return selectedObjects;
	}

	/**
	 * Matches data by identity (==), not equals. Returns null when no node matches. rootNode must
	 * be set.
	 */
	public VirtualDrawable< K > getNode( K data ) {
		VirtualDrawable<K> nControl;
		for( TreeNodeInterface subChild : rootNode ) {
			nControl = getVirtualDrawable( subChild );
			if( nControl.getVirtualData() == data ) return nControl;
		}
		return null;
	}
	
	/**
	 * Includes checked nodes whether or not they are currently visible, since it walks the root's
	 * iterator and not the buffer.
	 */
	public Collection< TreeNodeInterface > getCheckedNodes() {
		VirtualDrawable<K> virtualSubChild;
		ArrayList< TreeNodeInterface > checkedNodes = new ArrayList<>();
		if( rootNode != null ) {
			for( TreeNodeInterface subChild : rootNode ) {
				virtualSubChild = getVirtualDrawable( subChild );
				if( virtualSubChild.isChecked() ) {
					checkedNodes.add( virtualSubChild );
				}
			}
		}
		return checkedNodes;
	}

	@Override
	public void setCheckedNodes(Collection<TreeNodeInterface> checkedNodes) {
		VirtualDrawable<K> virtualSubChild;
		if( rootNode != null ) {
			for( TreeNodeInterface subChild : rootNode ) {
				virtualSubChild = getVirtualDrawable( subChild );
				virtualSubChild.setChecked(false);
				
				for( TreeNodeInterface checkedNode : checkedNodes ) {
					if( checkedNode.getData().equals(virtualSubChild.getData()) ) {
						virtualSubChild.setChecked(true);
						break;
					}
				}
				
			}
		}
	}

	@SuppressWarnings("unchecked")
	public Collection< K > getCheckedObjects() {
		VirtualDrawable<K> virtualSubChild;
		ArrayList< K > checkedObjects = new ArrayList<>();
		if( rootNode != null ) {
			for( TreeNodeInterface subChild : rootNode ) {
				virtualSubChild = getVirtualDrawable( subChild );
				if( virtualSubChild.isChecked() ) {
					checkedObjects.add( (K) virtualSubChild.getData() );
				}
			}
		}
		return checkedObjects;
	}
	
	@Override
	public void setCheckedObjects(Collection<K> checkedObjects) {
		VirtualDrawable<K> virtualSubChild;
		if( rootNode != null ) {
			for( TreeNodeInterface subChild : rootNode ) {
				virtualSubChild = getVirtualDrawable( subChild );
				virtualSubChild.setChecked(false);
				
				for( K checkedObj : checkedObjects ) {
					if(checkedObj.equals(virtualSubChild.getData()) ) {
						virtualSubChild.setChecked(true);
						/** at this point lastCheckedObject node must be also set */
						lastCheckedNode = virtualSubChild;
						break;
					}
				}				
			}
		}
	}

	public void setEmptySelection() {
		virtualTable.setEmptySelection();
	}

	/**
	 * Revealing first expands ancestors and rebuilds the buffer, so the node is a table row by the
	 * time it is selected.
	 */
	public void setSelectedNode( VirtualDrawable< K > node ) {
		reveal(node);  /** consider: is it necessary to reveal it? This will currently triggere a redraw as well, why it is necessary? */
		virtualTable.setSelection(node);
	}
	
	@Override
	public void setSelectedObject( K object, boolean reveal ) {
		TreeNodeInterface node = setSelectedItem(object, reveal);
		if( reveal ) {
			if (node != null) {
				reveal(node);
				setSelection(node, reveal);
			}
		}
	}

	@Override
	public void setSelectedObjects( Collection<? extends K> objects, boolean reveal ) {
		List<TreeNodeInterface> nodes = setSelectedItems(objects, reveal);
		if( reveal ) {
			if (nodes != null) {
				reveal(nodes);
				setSelection(nodes, reveal);
			}
		}		
	}	
	
	@Override
	public void setSelectedItem( K item ) {
		setSelectedItem(item, true);
	}
	
	@Override
	public void setSelectedItems( Collection<K> items ) {
		setSelectedItems(items, true);		
	}
	
	@Override
	public void setSelectedItems( K[] items ) {
		setSelectedItems(Arrays.asList(items));
	}

	@Override
	public void setSelectedNode( TreeNodeInterface node ) {
		setSelectedNode( getVirtualDrawable( node ) );		
	}
	
	@Override
	public TreeNodeInterface getSelectedNode() {
		return getSelectedFirstNode();
	}
	
	@Override
	public int getSelectionCount() {
		// The viewer's selection is cast to StructuredSelection, and its size is the number of
		// selected rows.
		StructuredSelection structuredSelection = (StructuredSelection)getSelection();
		return structuredSelection.size();
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return virtualTable.getSelectionProvider();
	}
	
	@Override
	public MenuManager getMenuManager() {
		return createCustomizableContextMenu();
	}
	
	@Override
	public void setItemCount( int count ) {
		virtualTable.setItemCount(count);
	}
	
	@Override
	public void setItemCount(int count, boolean silentSelection) {
		virtualTable.setItemCount(count, silentSelection);
	}

	
	//////////////////////////////
	// INTERNAL HELPER METHODS //
	//////////////////////////////


	private int buildList(List< VirtualDrawable< K > > list, VirtualDrawable< K >  root) {
		// Clearing first means a null root leaves an empty tree. The return value counts every
		// node the iterator yields, skipped or not, while the list holds only displayable ones.
		// Example: three nodes, one under a collapsed parent, return 3 with a list size of 2.
		list.clear();
		int i = 0;
		if (root != null) {
			for (Iterator< TreeNodeInterface > iter = root.iterator(); iter.hasNext();) {
				TreeNodeInterface node = iter.next();
				i++;
				if (node.isHidden()) continue;
				if (!isSubPathVisibleAndExpanded(node)) continue;
				list.add(getVirtualDrawable(node));
			}			
		}
		return i;
	}
	
	private boolean isSubPathVisibleAndExpanded(TreeNodeInterface node) {
		// Checks every ancestor up to the top, root included. Any hidden or collapsed ancestor
		// excludes the node, so the root must report expanded and not hidden for anything to be
		// shown.
		TreeNodeInterface parent = node.getParent();
		while (parent != null) {
			if (parent.isHidden()) return false;
			if (!parent.isExpanded()) return false;
			parent = parent.getParent();
		}
		return true;
	}

	@SuppressWarnings("unchecked")
	private VirtualDrawable< K > getVirtualDrawable(Object object) {
		// Unchecked cast: every node handled by this class is assumed to be a VirtualDrawable.
		return (VirtualDrawable< K >) object;
	}
	
	
	
	/** default implementations */
	private class DefaultVirtualTreeContentProvider implements IStructuredContentProvider {
		@Override
		public Object[] getElements(Object inputElement) {
			// Returns a snapshot of the flattened visible nodes built by the last redrawUpdate.
			return nodeBuffer.toArray();
		}
		
		public void dispose() {}
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}
	}
	
	/** default implementations */
	private class DefaultVirtualTreeLabelProvider implements ITableLabelProvider {
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}
		public String getColumnText(Object element, int columnIndex) {
			return null;
		}
		public void addListener(ILabelProviderListener listener) {}
		public void removeListener(ILabelProviderListener listener) {}
		public void dispose() {}
		public boolean isLabelProperty(Object element, String property) {
			return false;
		}
	}

	@Override
	public void enableRedraw() {
		virtualTable.enableRedraw();		
	}

	@Override
	public void disableRedraw() {
		virtualTable.disableRedraw();		
	}

	@Override
	public void setExpandedNodes(Collection<TreeNodeInterface> nodes) {
		// For each node whose data equals a given node's data, expands it, copies its
		// auto-expanded flag and notifies. Both parent chains are then walked in step; wherever
		// the given node's ancestor was auto-expanded, the matching ancestor here is expanded and
		// flagged auto. The walk stops when either chain ends.
		if (rootNode != null) {
			for (TreeNodeInterface nextNode : rootNode) {
				for ( TreeNodeInterface expandNode : nodes ) {
					if (expandNode.getData().equals(nextNode.getData())) {
						nextNode.setExpanded(true);
						nextNode.setAutoExpanded(expandNode.isAutoExpanded());
						notifyTreeListenersOnExpandOrCollapse((VirtualDrawable<K>) nextNode);
						TreeNodeInterface curExpanded = expandNode.getParent();
						TreeNodeInterface curNext = nextNode.getParent();
						while(curExpanded != null && curNext != null) {
							if(curExpanded.isAutoExpanded()) {
								// if parent is not expanded, do it now
								curNext.setExpanded(true);
								curNext.setAutoExpanded(true);
							}
							curExpanded = curExpanded.getParent();
							curNext = curNext.getParent();
						}
						break;
					}
				}
			}
		}
		redrawUpdate();
	}

	@Override
	public List<TreeNodeInterface> getExpandedNodes() {
		List<TreeNodeInterface> expandedNodes = new ArrayList<TreeNodeInterface>();
		if (rootNode != null) {
			for (TreeNodeInterface node : rootNode) {
				// Only nodes that are both expanded and expandable count, so a leaf flagged
				// expanded is not reported.
				if (node.isExpanded() && node.isExpandable()) {
					expandedNodes.add(node);
				}
			}
		}
		return expandedNodes;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public Map<K, K> getExpandedObjects(boolean autoState) {
		// Maps each data object to itself. true returns only auto-expanded nodes, false only
		// user-expanded ones.
		Collection<TreeNodeInterface> expandedNodes = getExpandedNodes();
		Map<K, K> expandedObjects = new HashMap<K, K>();
		for (TreeNodeInterface treeNodeInterface : expandedNodes) {
			if (treeNodeInterface.isAutoExpanded() == autoState) {
				K data = (K) treeNodeInterface.getData();
				expandedObjects.put(data, data);
			}
		}
		return expandedObjects;
	}
	
	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void setExpandedObjects(Map<K, K> userExpandedObjects, Map<K, K> autoExpandedObjects,
			boolean forceAutoExpand) {
		// Stops once as many nodes have been expanded as userExpandedObjects holds. For each
		// match, its collapsed ancestors are walked upward, stopping at the first expanded one.
		// Each ancestor on the way is expanded only if forceAutoExpand is set or it was
		// auto-expanded before. rootNode must not be null.
		int expandedNodes = 0;
		for (TreeNodeInterface node : rootNode) {
			if(expandedNodes >= userExpandedObjects.size()) {
				break;
			}
			if (node.isExpandable() && userExpandedObjects.get(node.getData()) != null) {
				node.setExpanded(true);
				TreeNodeInterface cur = node.getParent();
				while (cur != null && !cur.isExpanded()) {
					if(forceAutoExpand || autoExpandedObjects.get(cur.getData()) != null) {
						cur.setExpanded(true);
						cur.setAutoExpanded(true);
					}
					cur = cur.getParent();
				}
				expandedNodes++;
				notifyTreeListenersOnExpandOrCollapse((VirtualDrawable<K>) node);
			}
		}
		redrawUpdate();
	}

	@Override
	public void setRevealedObjects(Collection<K> revealedObjects) {
		// Stops scanning once as many nodes have been collected as objects were given. Matching
		// calls equals on each node's data, so nodes must carry non-null data.
		List<TreeNodeInterface> nodesToReveal = new ArrayList<TreeNodeInterface>(revealedObjects.size());
		for (TreeNodeInterface node : rootNode) {
			if (nodesToReveal.size() >= revealedObjects.size()) break;
			Object nodeData = node.getData();
			for (Object data : revealedObjects) {
				if (nodeData.equals(data)) {
					nodesToReveal.add(node);
					break;
				}
			}
		}
		reveal(nodesToReveal);
	}

	@Override
	public IBaseLabelProvider getLabelProvider() {
		// Returns only a provider that extends LabelProvider, so a pure ITableLabelProvider set
		// earlier yields null here.
		return labelProvider;
	}
	
	@Override
	public int getItemCount() {
		return virtualTable.getTable().getItemCount();
	}

	@Override
	public void addSelectionListenerToColumns(SelectionListener selectionListener) {
		virtualTable.addSelectionListenerToColumns(selectionListener);		
	}

	private void writeNodesRecursive(XMLStreamWriter xmlStreamWriter, TreeNodeInterface current, Collection<TreeNodeInterface> allNodes) throws XMLStreamException {

        // Writes an element for current only if it is selected. The element is named after its
        // data's class in lower case, with a 1-based level and one attribute for each visible
        // column whose value is not null, named from the header text or else the alternative text.
        // Children are visited either way, so selected descendants of an unselected node end up
        // inside the nearest written ancestor.
        if (allNodes.contains(current)) {
            TableConfiguration<VirtualDrawable<K>> tableConfiguration =
                virtualTable.getTableConfiguration();

            xmlStreamWriter.writeStartElement(current.getData().getClass().getSimpleName()
                .toLowerCase());

            VirtualDrawable<K> virtualDrawable = getVirtualDrawable(current);

            xmlStreamWriter.writeAttribute("level", XMLReportResult
                .transformObjectToXMLString(""+(virtualDrawable.getLevel()+1)));

            int[] columnOrder = tableConfiguration.getColumnOrder();
            for (int i = 0; i < columnOrder.length; i++) {
                TableColumnComponent column = tableConfiguration.getColumnAt(columnOrder[i]);
                if (!column.isHidden()) {
                    Object value =
                        tableConfiguration.getValueForColumn(virtualDrawable,
                            column);
                    if (value == null) {
                        continue;
                    }
                    String colName = column.getHeaderText();
                    if (colName == null || colName.length()<1)
                    {
                        colName = column.getAlternativeHeaderText();
                    }
                    if (colName==null)
                    {
                        colName=""; // should not happen, but just to be safe
                    }
                    // Header text can hold characters that are not allowed in XML names, so it is
                    // converted before being used as an attribute name.
                    colName = XMLReportResult.makeValidXMLNameString(colName);

                    xmlStreamWriter.writeAttribute(colName,
                        XMLReportResult.transformObjectToXMLString(value));
                }
            }
        }

		Iterator<TreeNodeInterface> children = Arrays.asList(current.getChildren()).iterator();
		while(children.hasNext()) {
			TreeNodeInterface next = children.next();
			writeNodesRecursive(xmlStreamWriter, next, allNodes);	
		}
        // Closed only if it was opened above, and only after all children, so selected descendants
        // nest inside it.
        if(allNodes.contains(current)) {
        	xmlStreamWriter.writeEndElement();
        }
	}

   /**
    * Writes one flat Row per selected node: a level cell first, then one cell for each visible
    * column, with "-" for null values and the column's own format. Rows are not nested; they come
    * out depth-first, parent before children.
    */
   private void writeXMLSpreadSheetNodesRecursive(XMLStreamWriter xmlStreamWriter, TreeNodeInterface current, Collection<TreeNodeInterface> allNodes) throws XMLStreamException {

        if (allNodes.contains(current)) {
            TableConfiguration<VirtualDrawable<K>> tableConfiguration = virtualTable.getTableConfiguration();

            xmlStreamWriter.writeStartElement("urn:schemas-microsoft-com:office:spreadsheet","Row");
            VirtualDrawable<K> virtualDrawable = getVirtualDrawable(current);
            XMLSpreadSheetHelper.writeDataCell(xmlStreamWriter,virtualDrawable.getLevel()+1, null);

            int[] columnOrder = tableConfiguration.getColumnOrder();
            for (int i = 0; i < columnOrder.length; i++) {
                TableColumnComponent column = tableConfiguration.getColumnAt(columnOrder[i]);
                if (!column.isHidden()) {
                    Object value = tableConfiguration.getValueForColumn(virtualDrawable, column);

                    if (value == null)
                    {
                        value ="-";
                    }
                    XMLSpreadSheetHelper.writeDataCell(xmlStreamWriter,value, column.getColumnFormat());
                }
            }

            xmlStreamWriter.writeEndElement();
        }

        Iterator<TreeNodeInterface> children = Arrays.asList(current.getChildren()).iterator();
        while(children.hasNext()) {
            TreeNodeInterface next = children.next();
            writeXMLSpreadSheetNodesRecursive(xmlStreamWriter, next, allNodes);


        }
    }

	@Override
	public String getCopyData() {
        try {
            StringWriter writer = new StringWriter();
            XMLOutputFactory outputFactory = XMLOutputFactory.newInstance();
            XMLStreamWriter xmlStreamWriter =
                outputFactory.createXMLStreamWriter(writer);
            try {
                xmlStreamWriter.writeStartDocument("utf-8", "1.0");
                // we have to find the biggest roots for which no parents are
                // selected. We assume, that with selecting a parent all
                // children are selected
                ArrayList<TreeNodeInterface> rootNodes =
                    new ArrayList<TreeNodeInterface>();
                // again avoid copy
                Collection<TreeNodeInterface> checkedNodes = getSelectedNodes();
                // Each selected node is replaced by its highest selected ancestor, so a node whose
                // grandparent is selected yields the grandparent. Duplicates are dropped, keeping
                // first-seen order, so every subtree is written once.
                for (TreeNodeInterface node : checkedNodes) {
                    TreeNodeInterface current = node;
                    TreeNodeInterface parent = node.getParent();
                    while (parent != null) {
                        if (checkedNodes.contains(parent)) {
                            current = parent;
                        }
                        parent = parent.getParent();
                    }
                    if (!rootNodes.contains(current)) {
                        rootNodes.add(current);
                    }
                }

                for (TreeNodeInterface current : rootNodes) {
                    writeNodesRecursive(xmlStreamWriter, current, checkedNodes);
                }
            } finally {
                xmlStreamWriter.close();
            }
            return writer.toString();
        } catch (Exception ex) {
            return null;
        }
	}

	@Override
	public boolean isAbleToWriteAsSpreadsheet() {
		// Always true, so callers may always use writeDataAsSpreadsheet for this tree.
		return true;
	}

	@Override
	public void writeDataAsSpreadsheet(XMLStreamWriter xmlStreamWriter) throws XMLStreamException {
	    // we have to find the biggest roots for which no parents are
        // selected. We assume, that with selecting a parent all
        // children are selected
        ArrayList<TreeNodeInterface> rootNodes = new ArrayList<TreeNodeInterface>();
        // again avoid copy
        Collection<TreeNodeInterface> checkedNodes = getSelectedNodes();
        for (TreeNodeInterface node : checkedNodes) {
            TreeNodeInterface current = node;
            TreeNodeInterface parent = node.getParent();
            while (parent != null) {
                if (checkedNodes.contains(parent)) {
                    current = parent;
                }
                parent = parent.getParent();
            }
            if (!rootNodes.contains(current)) {
                rootNodes.add(current);
            }
        }


        TableConfiguration<VirtualDrawable<K>> tableConfiguration = virtualTable.getTableConfiguration();
        int[] columnOrder = tableConfiguration.getColumnOrder();




        // write heading (hack: including indent)

        xmlStreamWriter.writeStartElement("urn:schemas-microsoft-com:office:spreadsheet", "Row");
        // The first heading cell reads Level, above the level cell that each data row starts with.
        // Every heading cell holds bold text inside a Data element whose default namespace is set
        // to the HTML namespace.
        xmlStreamWriter.writeStartElement("urn:schemas-microsoft-com:office:spreadsheet","Cell");
        xmlStreamWriter.writeStartElement("urn:schemas-microsoft-com:office:spreadsheet","Data");
        xmlStreamWriter.writeDefaultNamespace("http://www.w3.org/TR/REC-html40");
        xmlStreamWriter.writeAttribute("urn:schemas-microsoft-com:office:spreadsheet","Type","String");
        xmlStreamWriter.writeStartElement("B");
        xmlStreamWriter.writeCharacters("Level");
        xmlStreamWriter.writeEndElement();
        xmlStreamWriter.writeEndElement();
        xmlStreamWriter.writeEndElement();

        // Skips hidden columns with the same test the data rows use, so headings and values stay
        // aligned.
        for (int i = 0; i < columnOrder.length; i++)
        {
            TableColumnComponent column = tableConfiguration.getColumnAt(columnOrder[i]);
            if (column.isHidden()) continue;

            xmlStreamWriter.writeStartElement("urn:schemas-microsoft-com:office:spreadsheet","Cell");
            String head = column.getHeaderText();
            if (head == null || head.length() < 1) {
                head = column.getAlternativeHeaderText();
            }
            if (head == null) {
                head = "";
            }

            xmlStreamWriter.writeStartElement("urn:schemas-microsoft-com:office:spreadsheet","Data");
            xmlStreamWriter.writeDefaultNamespace("http://www.w3.org/TR/REC-html40");
            xmlStreamWriter.writeAttribute("urn:schemas-microsoft-com:office:spreadsheet","Type","String");
            xmlStreamWriter.writeStartElement("B");
            xmlStreamWriter.writeCharacters(head);
            xmlStreamWriter.writeEndElement();
            xmlStreamWriter.writeEndElement();


            xmlStreamWriter.writeEndElement();
        }
        xmlStreamWriter.writeEndElement(); // end heading row

        for (TreeNodeInterface current : rootNodes)
        {
            // use checked nodes to flag those to which we have to produce output.
            writeXMLSpreadSheetNodesRecursive(xmlStreamWriter, current, checkedNodes);
        }
	}

	@Override
	public void setItemManager(TableItemManager itemManager) {
		virtualTable.setItemManager(itemManager);		
	}

	/**
	 * Read by setInput only; changing it affects the next input, not the current tree.
	 */
	public void setPreserveExpandState(boolean preserveExpandState) {
		this.preserveExpandState = preserveExpandState;
	}

	public boolean isPreserveExpandState() {
		return preserveExpandState;
	}

	public void setPreserveSelection(boolean preserveSelection) {
		this.preserveSelection = preserveSelection;
	}

	public boolean isPreserveSelection() {
		return preserveSelection;
	}
	
	public void setPreserveCheckedState(boolean preserveCheckedState) {
		this.preserveCheckedState = preserveCheckedState;
	}

	public boolean isPreserveCheckedState() {
		return preserveCheckedState;
	}
	
   public void selectMatchingItemForText(TreeNodeInterface root, String text, boolean nextOccurence, boolean forceFocus) {
	   // Starts searching after the current selection and clears the selection when nothing
	   // matches; the boolean result is dropped.
	   selectMatchingItemForText(root, text, nextOccurence, forceFocus, true, true);
	}
	
   public boolean selectMatchingItemForText(TreeNodeInterface root, String text, boolean nextOccurence, boolean forceFocus, boolean setEmptySelection, boolean startSearchAfterSelection) {
       // Searches every node the root yields, hidden or collapsed ones included. A match is
       // selected through setSelectedNode, which reveals it by expanding its ancestors.
       if (virtualTable.isDisposed()) return false;
       if (rootNode == null) return false;
               
       ArrayList< VirtualDrawable< K > > nodes = new ArrayList<>();
       /** currently where have to build each time a new list which we are passing to findMatchingNodeForText */
       /* consider caching of data for performance */
       for( TreeNodeInterface subChild : rootNode ) {
           VirtualDrawable< K > virtualDrawable = getVirtualDrawable( subChild );
           nodes.add( virtualDrawable );
       }
       if( nodes.isEmpty() ) {
           if( setEmptySelection ) {
               setEmptySelection();
           }
           return false;
       }
        VirtualDrawable< K > matchingNode = findMatchingNodeForText( nodes, text, nextOccurence, startSearchAfterSelection );
        if( matchingNode != null ) {
            setSelectedNode( matchingNode );
            if( forceFocus ) {
                setFocus();
            }
            return true;
        } else {
            if( setEmptySelection ) {
                setEmptySelection();
            }            
           return false;
        }
   }
   
	protected VirtualDrawable<K> findMatchingNodeForText( Collection<VirtualDrawable<K>> data, String text, boolean nextOccurence, boolean startSearchAfterSelection ) {
		// Passes the current first selected node and both flags to
		// TextUtils.findMatchingItemForText together with a fresh matcher.
		VirtualDrawable< K > selectedNode = getSelectedFirstNode();
		TreeNodeTextMatcher< VirtualDrawable< K > > textMatcher = new TreeNodeTextMatcher< VirtualDrawable< K > >();
		return TextUtils.findMatchingItemForText(textMatcher, data, selectedNode, startSearchAfterSelection, text, nextOccurence);
	}
}
