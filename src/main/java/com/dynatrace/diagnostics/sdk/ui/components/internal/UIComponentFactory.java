package com.dynatrace.diagnostics.sdk.ui.components.internal;

import com.dynatrace.diagnostics.sdk.resources.images.ImageReference;
import com.dynatrace.diagnostics.sdk.ui.components.CheckboxTableInterface;
import com.dynatrace.diagnostics.sdk.ui.components.EditableTableInterface;
import com.dynatrace.diagnostics.sdk.ui.components.EditableTreeInterface;
import com.dynatrace.diagnostics.sdk.ui.components.TableControllerInterface;
import com.dynatrace.diagnostics.sdk.ui.components.TreeComponentInterface;
import com.dynatrace.diagnostics.sdk.ui.components.TreeControllerInterface;
import com.dynatrace.diagnostics.sdk.ui.components.TreeNodeTableConfiguration;
import com.dynatrace.diagnostics.sdk.ui.components.table.ControlableTableConfiguration;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableConfiguration;
import com.dynatrace.diagnostics.sdk.ui.components.tree.TreeNodeInterface;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Static entry points that build and initialize table, tree and virtual tree controllers, so
 * callers get a ready-to-use component in one call.
 */
public class UIComponentFactory {

	/**
	 * Read once at class load from a system property and defaulting to true, so a later change to
	 * the property has no effect; overloads without an explicit flag all use this value.
	 */
	private static final boolean disposeColumns = Boolean.parseBoolean(System
			.getProperty("com.dynatrace.diagnostics.tableFrameworkDisposeColumns", "true"));

	/**
	 * <p>
	 * Creates a table with the given style.
	 * </p>
	 * 
	 * @param configuration
	 * @param parent
	 * @param style
	 */
	public static <T> TableControllerInterface<T> createTable(TableConfiguration<T> configuration, Composite parent,
			int style) {
		// Defaults the flags to SWT.NONE and the column disposal to the system-wide setting.
		return UIComponentFactory.createTable(configuration, parent, style, SWT.NONE, disposeColumns);
	}

	/**
	 * <p>
	 * Creates a table with the given style.
	 * </p>
	 * 
	 * @param configuration
	 * @param parent
	 * @param style
	 * @param flags
	 * @param disposeColumns
	 *            whether table columns should be disposed
	 */
	public static <T> TableControllerInterface<T> createTable(TableConfiguration<T> configuration, Composite parent,
			int style, int flags, boolean disposeColumns) {
		// The controller is built from the configuration first and only then initialized against
		// the parent, so widget creation happens inside initialize.
		TableController<T> tableController = new TableController<>(configuration);
		tableController.initialize(parent, style, flags, disposeColumns);
		return tableController;
	}

	/**
	 * <p>
	 * Creates a {@link SWT#BORDER} table by default, with a checkbox for
	 * multiple selection.
	 * </p>
	 * <p>
	 * <b>ATTENTION:</b> Your data objects must implement the CheckableInterface
	 * when using the checkboxes.
	 * </p>
	 * 
	 * @param configuration
	 * @param parent
	 */
	public static <T extends CheckableInterface> CheckboxTableInterface<T> createCheckboxTable(TableConfiguration<T> configuration,
			Composite parent) {
		// SWT.BORDER is passed as the style; the three-argument overload names this parameter
		// selectionMode but forwards it unchanged as the style.
		return UIComponentFactory.createCheckboxTable(configuration, parent, SWT.BORDER);
	}

	/**
	 * <p>
	 * Creates a table with a checkbox for multiple selection.
	 * </p>
	 * <p>
	 * <b>ATTENTION:</b> Your data objects must implement the CheckableInterface
	 * when using the checkboxes.
	 * </p>
	 * 
	 * @param configuration
	 * @param parent
	 * @param selectionMode
	 *            {@link SWT#SINGLE} or {@link SWT#MULTI}
	 */
	public static <T extends CheckableInterface> CheckboxTableInterface<T> createCheckboxTable(TableConfiguration<T> configuration,
			Composite parent, int selectionMode) {
		return UIComponentFactory.createCheckboxTable(configuration, parent, selectionMode, SWT.NONE);
	}

	/**
	 * <p>
	 * Creates a table with a checkbox for multiple selection.
	 * </p>
	 * <p>
	 * <b>ATTENTION:</b> Your data objects must implement the CheckableInterface
	 * when using the checkboxes.
	 * </p>
	 * <p>
	 * {@link SWT#CHECK} is added to the given style.
	 * </p>
	 * 
	 * @param configuration
	 * @param parent
	 * @param style
	 * @param flags
	 */
	public static <T extends CheckableInterface> CheckboxTableInterface<T> createCheckboxTable(TableConfiguration<T> configuration,
			Composite parent, int style, int flags) {
		CheckboxTableController<T> tableController = new CheckboxTableController<>(configuration);
		// SWT.CHECK is ORed in here, so callers never need to pass it and passing it twice is
		// harmless.
		tableController.initialize(parent, style | SWT.CHECK, flags, disposeColumns);
		return tableController;
	}
	
	/**
	 * <p>
	 * Creates an editable table.
	 * </p>
	 * 
	 * @param configuration
	 * @param parent
	 * @param style
	 */
	public static <T> EditableTableInterface<T> createEditableTable(ControlableTableConfiguration<T> configuration, Composite parent, int style) {
		// Same defaults as createTable: flags SWT.NONE and the system-wide column disposal
		// setting.
		return UIComponentFactory.createEditableTable(configuration, parent, style, SWT.NONE, disposeColumns);
	}
	
	/**
	 * <p>
	 * Creates an editable table.
	 * </p>
	 * 
	 * @param configuration
	 * @param parent
	 * @param style
	 * @param flags
	 */
	public static <T> EditableTableInterface<T> createEditableTable(ControlableTableConfiguration<T> configuration, Composite parent, int style, int flags) {
		return createEditableTable(configuration, parent, style, flags, disposeColumns);
	}

	/**
	 * <p>
	 * Creates an editable table.
	 * </p>
	 * 
	 * @param configuration
	 * @param parent
	 * @param style
	 * @param flags
	 * @param disposeColumns
	 *            whether table columns should be disposed
	 */
	public static <T> EditableTableInterface<T> createEditableTable(ControlableTableConfiguration<T> configuration, Composite parent, int style, int flags, boolean disposeColumns) {
		EditableTableController<T> tableController = new EditableTableController<>(configuration);
		tableController.initialize(parent, style, flags, disposeColumns);
		return tableController;
	}
	
	/**
	 * <p>
	 * Creates a structured tree with a new {@link TreeNodeTableConfiguration}.
	 * </p>
	 * 
	 * @param parent
	 * @param style
	 */
	public static <T extends TreeNodeInterface> TreeControllerInterface<T> createStructuredTree(Composite parent, int style) {
		// A fresh configuration per call, so trees created this way share no configuration state.
		TreeNodeTableConfiguration<T> treeContentTableConfiguration = new TreeNodeTableConfiguration<T>();
		return createStructuredTree(treeContentTableConfiguration, parent, style);
	}

	/**
	 * <p>
	 * Creates a structured tree with a {@link TreeNodeTableConfiguration}.
	 * </p>
	 * 
	 * @param configuration
	 * @param parent
	 * @param style
	 */
	public static <T extends TreeNodeInterface> TreeControllerInterface<T> createStructuredTree(TreeNodeTableConfiguration<T> configuration,
			Composite parent, int style) {
		return UIComponentFactory.createStructuredTree(configuration, parent, style, SWT.NONE);
	}

	/**
	 * <p>
	 * Creates a structured tree with a {@link TreeNodeTableConfiguration}.
	 * </p>
	 * 
	 * @param configuration
	 * @param parent
	 * @param style
	 * @param flags
	 */
	public static <T extends TreeNodeInterface> TreeControllerInterface<T> createStructuredTree(
			TreeNodeTableConfiguration<T> configuration, Composite parent, int style, int flags) {
		// The two node-based overloads and the table-based ones all end in the same TreeController
		// path; only the configuration type differs.
		return createStructuredTreeController(configuration, parent, style, flags, disposeColumns);
	}
	
	/**
	 * <p>
	 * Creates a structured tree with a {@link TreeNodeTableConfiguration}.
	 * </p>
	 * 
	 * @param configuration
	 * @param parent
	 * @param style
	 * @param flags
	 * @param disposeColumns
	 *            whether table columns should be disposed
	 */
	public static <T extends TreeNodeInterface> TreeControllerInterface<T> createStructuredTree(
			TreeNodeTableConfiguration<T> configuration, Composite parent, int style, int flags, boolean disposeColumns) {
		return createStructuredTreeController(configuration, parent, style, flags, disposeColumns);
	}

	/**
	 * <p>
	 * Creates a structured tree with a {@link TableConfiguration}.
	 * </p>
	 * 
	 * @param configuration
	 * @param parent
	 * @param style
	 */
	public static <T> TreeControllerInterface<T> createStructuredTree(TableConfiguration<T> configuration,
			Composite parent, int style) {
		return UIComponentFactory.createStructuredTree(configuration, parent, style, SWT.NONE);
	}
	
	/**
	 * <p>
	 * Creates a structured tree with a {@link TableConfiguration}.
	 * </p>
	 * 
	 * @param configuration
	 * @param parent
	 * @param style
	 * @param flags
	 */
	public static <T> TreeControllerInterface<T> createStructuredTree(TableConfiguration<T> configuration,
			Composite parent, int style, int flags) {
		return createStructuredTreeController(configuration, parent, style, flags, disposeColumns);
	}

	/**
	 * <p>
	 * Creates a structured tree with a {@link TableConfiguration}.
	 * </p>
	 * 
	 * @param configuration
	 * @param parent
	 * @param style
	 * @param flags
	 * @param disposeColumns
	 *            whether table columns should be disposed
	 */
	public static <T> TreeControllerInterface<T> createStructuredTree(TableConfiguration<T> configuration,
			Composite parent, int style, int flags, boolean disposeColumns) {
		return createStructuredTreeController(configuration, parent, style, flags, disposeColumns);
	}
	
	/**
	 * Shared by every createStructuredTree overload; the bound on T is dropped here because
	 * TreeNodeTableConfiguration is passed as a TableConfiguration.
	 */
	private static <T> TreeControllerInterface<T> createStructuredTreeController(TableConfiguration<T> configuration,
			Composite parent, int style, int flags, boolean disposeColumns) {
		TreeController<T> treeController = new TreeController<>(configuration);
		treeController.initialize(parent, style, flags, disposeColumns);
		return treeController;
	}

	/**
	 * <p>
	 * Creates a simple data tree with a {@link TreeNodeTableConfiguration}.
	 * </p>
	 * 
	 * @param configuration
	 * @param parent
	 * @param style
	 */
	static <T extends TreeNodeInterface> TreeComponentInterface<T> createTreeComponentFromNodes(
			TreeNodeTableConfiguration<T> configuration, Composite parent, int style) {
		// Package-private, so only classes in this package can use the node-typed variant.
		return createTreeComponent(configuration, parent, style);
	}

	/**
	 * Creates a table-like tree component.
	 * 
	 * @param configuration
	 * @param parent
	 * @param style
	 */
	public static <T> TreeComponentInterface<T> createTree(TableConfiguration<T> configuration, Composite parent,
			int style) {
		return createTreeComponent(configuration, parent, style);
	}
	
	/**
	 * Unlike the controller paths, the plain tree takes no flags or column disposal setting, and
	 * the configuration is applied after construction.
	 */
	private static <T> TreeComponentInterface<T> createTreeComponent(TableConfiguration<T> configuration,
			Composite parent, int style) {
		TreeComponent<T> treeComponent = new TreeComponent<>(parent, style);
		treeComponent.applyTableConfiguration(configuration);
		return treeComponent;
	}
	
	/**
	 * <p>
	 * Creates a structured virtual tree with a {@link TreeNodeTableConfiguration}.
	 * </p>
	 * 
	 * @param configuration
	 * @param parent
	 * @param style
	 */
	public static <T extends TreeNodeInterface> TreeComponentInterface<T> createVirtualTree(
			TreeNodeTableConfiguration<T> configuration, Composite parent, int style) {
		return createVirtualTreeComponent(configuration, parent, style, disposeColumns);
	}
	
	/**
	 * <p>
	 * Creates a structured virtual tree with a {@link TreeNodeTableConfiguration}
	 * and the given expand/collapse images.
	 * </p>
	 * 
	 * @param configuration
	 * @param parent
	 * @param style
	 * @param expandedImage
	 * @param expandedHoverImage
	 * @param collapsedImage
	 * @param collapsedHoverImage
	 */
	public static <T extends TreeNodeInterface> TreeComponentInterface<T> createVirtualTree(
			TreeNodeTableConfiguration<T> configuration, Composite parent, int style, 
			ImageReference expandedImage, ImageReference expandedHoverImage, 
			ImageReference collapsedImage, ImageReference collapsedHoverImage) {
		// The images are set after the configuration has been applied.
		TreeComponentInterface<T> treeComponent = createVirtualTreeComponent(configuration, parent, style, disposeColumns);
		// Always true for the result of createVirtualTreeComponent; the check only guards the
		// casts.
		if(treeComponent instanceof VirtualTreeComponent) {
			((VirtualTreeComponent) treeComponent).setExpandedImage(expandedImage);
			((VirtualTreeComponent) treeComponent).setExpandedHoverImage(expandedHoverImage);
			((VirtualTreeComponent) treeComponent).setCollapsedImage(collapsedImage);
			((VirtualTreeComponent) treeComponent).setCollapsedHoverImage(collapsedHoverImage);
		}
		return treeComponent;
	}

	/**
	 * <p>
	 * Creates a structured virtual tree with a {@link TreeNodeTableConfiguration}.
	 * </p>
	 *
	 * @param configuration
	 * @param parent
	 * @param style
	 * @param disposeColumns - defines whether table columns should be disposed
	 */
	public static <T extends TreeNodeInterface> TreeComponentInterface<T> createVirtualTree(
			TreeNodeTableConfiguration<T> configuration, Composite parent, int style, boolean disposeColumns) {
		return createVirtualTreeComponent(configuration, parent, style, disposeColumns);
	}

	/**
	 * <p>
	 * Creates a virtual, table-like tree component.
	 * </p>
	 * 
	 * @param configuration
	 * @param parent
	 * @param style
	 */
	public static <T> TreeComponentInterface<T> createVirtualTree(TableConfiguration<T> configuration, Composite parent,
			int style) {
		return createVirtualTreeComponent(configuration, parent, style, disposeColumns);
	}

	/**
	 * <p>
	 * Creates a virtual, table-like tree component.
	 * </p>
	 *
	 * @param configuration
	 * @param parent
	 * @param style
	 * @param disposeColumns - defines whether table columns should be disposed
	 */
	public static <T> TreeComponentInterface<T> createVirtualTree(TableConfiguration<T> configuration, Composite parent,
			int style, boolean disposeColumns) {
		return createVirtualTreeComponent(configuration, parent, style, disposeColumns);
	}

	private static <T> TreeComponentInterface<T> createVirtualTreeComponent(TableConfiguration<T> configuration,
			Composite parent, int style, boolean disposeColumns) {
		// Column disposal is fixed at construction here, while the configuration is applied
		// afterwards.
		VirtualTreeComponent<T> treeComponent = new VirtualTreeComponent<>(parent, style, disposeColumns);
		treeComponent.applyTableConfiguration(configuration);
		return treeComponent;
	}

	/**
	 * <p>
	 * Creates an editable tree.
	 * </p>
	 * 
	 * @param configuration
	 * @param parent
	 * @param style
	 */
	public static <T> EditableTreeInterface<T> createEditableTree(ControlableTableConfiguration<T> configuration, Composite parent, int style) {
		// Here the parent and style go to the constructor and the configuration is applied after it, the
		// reverse of the table controllers; the column disposal setting is not used.
		EditableTreeController<T> treeController = new EditableTreeController<>(parent, style);
		treeController.applyTableConfiguration(configuration);
		return treeController;
	}
}
