package com.dynatrace.diagnostics.sdk.ui.components.table;

import com.dynatrace.diagnostics.sdk.ui.components.CheckboxTableInterface;
import com.dynatrace.diagnostics.sdk.ui.components.ControlEditorWrapperInterface;
import com.dynatrace.diagnostics.util.collections.New;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.List;

import org.eclipse.swt.custom.ControlEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Item;

/**
 * <p>Adds editable content support to {@link TableConfiguration}</p>
 * <p>This class provides a way to add widgets to table cells
 * (columns and rows) placed on the specific columns</p>
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory")
public abstract class ControlableTableConfiguration<T> extends TableConfiguration<T> {
	/**
	 * Bit flags that can be combined; test them with hasItemControlState.
	 */
	public static final int ITEM_CONTROLSTATE_NONE = 0;
	public static final int ITEM_CONTROLSTATE_ADDED = 1;
	public static final int ITEM_CONTROLSTATE_REMOVED = 2;
	public static final int ITEM_CONTROLSTATE_SELECTED = 4;
	public static final int ITEM_CONTROLSTATE_NO_FOCUS = 8;
	/**
	 * Listeners are called in the order they were added. Duplicates are kept and notified twice.
	 */
	protected List<CheckboxTableInterface.IExtendedCheckStateListener> listeners = New.ArrayList();

	public static final int CHECKBOX_EDITOR_COLUMN_WIDTH = 40;
	private boolean enabled = true;

	/**
	 * @param initializer {@inheritDoc}
	 */
	public ControlableTableConfiguration(TableConfigurationInitializer initializer) {
		super(initializer);
		// Runs after the superclass constructor, so the columns should already exist; subclass
		// fields are not yet set at this point.
		initEditorControllers();
	}

	/**
	 * Default constructor
	 */
	public ControlableTableConfiguration() {
		// Called during construction, before any subclass field initializers have run.
		initEditorControllers();
	}

	/**
	 * Creates {@link ControlableTableColumnComponent}s instead of
	 * the rawer {@link TableColumnComponent}.
	 *
	 * @return the spawned {@link TableColumnComponent}
	 */
	protected TableColumnComponent createTableColumnComponentInstance() {
		return new ControlableTableColumnComponent();
	}

	/**
	 * Sets the default editor controllers for the columns.
	 * Usages:
	 * <ul>
	 *     <li>{@link #setDefaultEditorController(int, EditorControlInterface)}</li>
	 *     <li>Overriding {@link ControlableTableColumnComponent} within {@link #createTableColumnComponentInstance()}</li>
	 *     <li>{@link #getControlableColumnAt(int)}</li>
	 * </ul>
	 */
	protected abstract void initEditorControllers();

	/**
	 * Returns if the current table configurations contains controlable components
	 * @return
	 */
	public boolean isPartialControlable() {
		return false;
	}

	/**
	 * Returns if the current table configurations contains controlable components
	 * @return
	 */
	public boolean isSingleControlable(T item, Item tableItem, int columnIndex, int drawState) {
		return false;
	}

	/**
	 * Binds an editor controller to a column
	 *
	 * @param columnIdx
	 *            column index
	 * @param ctrlCtrl
	 *            editor controller
	 */
	protected void setDefaultEditorController(int columnIdx, EditorControlInterface ctrlCtrl) {
		// Fails with a ClassCastException if the column was not created by
		// createTableColumnComponentInstance.
		getControlableColumnAt(columnIdx).setEditorController(ctrlCtrl);
	}

	/**
	 * Returns an editable column at the given index
	 *
	 * @param columnPosition
	 *            position in table
	 * @return Column
	 */
	public final ControlableTableColumnComponent getControlableColumnAt(int columnPosition) {
		// The cast holds only for columns spawned by createTableColumnComponentInstance.
		return (ControlableTableColumnComponent) super.getColumnAt(columnPosition);
	}


	/**
	 * Returns whether the column at the given position is editable
	 *
	 * @param columnPosition
	 *            position in table
	 * @return <code>true</code> if the column at the given position is editable
	 */
	public boolean isColumnEditable(int columnPosition) {
		return getControlableColumnAt(columnPosition).isEditable();
	}

	/**
	 * Returns the registered editor controller for this editor
	 *
	 * @param columnIdx
	 *            column index
	 *
	 * @return editor controller
	 */
	public EditorControlInterface getEditorController(int columnIdx) {
		return getControlableColumnAt(columnIdx).getEditorController();
	}


	/**
	 * Refreshes a given editor control
	 *
	 * @param editedObj
	 *            object being edited
	 * @param tableItem
	 *            table item
	 * @param control
	 *            editor control
	 * @param columnIdx
	 *            table column
	 * @param controlState
	 *            control state
	 */
	public abstract void refreshEditorController(T editedObj, Item tableItem, Control control, int columnIdx,
	                                             int controlState);

	protected abstract void styleEditorController(ControlEditorWrapperInterface<Composite, Item, ControlEditor> cew,
	                                              Control control, ControlEditor ce, Item tableItem, int columnIdx);

	/**
	 * Creates an editor control for the given column of the passed <code>Item</code>
	 *
	 * @param cew
	 *            control editor wrapper
	 * @param parent
	 *            control parent
	 * @param ce
	 *            control editor
	 * @param tableItem
	 *            table item
	 * @param columnIdx
	 *            table column
	 * @param editedObj
	 *            object being edited
	 *
	 * @return editor control for the given column of the passed <code>Item</code>
	 */
	public Control createEditorController(ControlEditorWrapperInterface<Composite, Item, ControlEditor> cew,
	                                      Composite parent, ControlEditor ce, Item tableItem, int columnIdx,
	                                      Object editedObj) {

		// Columns without a controller get no control, and styling is skipped.
		if (!isColumnEditable(columnIdx))
			return null;

		EditorControlInterface control = getEditorController(columnIdx);

		// A controller may return null; in that case no styling is applied.
		Control wrapperObj = control.createControl(parent, editedObj);

		if (wrapperObj != null) {
			styleEditorController(cew, wrapperObj, ce, tableItem, columnIdx);
		}

		return wrapperObj;
	}

	public String getEditorControllerHintText(Control control, int columnIdx) {
		return null;
	}

	/**
	 * True if any bit is shared. For example, (ADDED|SELECTED)=5 tested against 4 gives true.
	 */
	public boolean hasItemControlState(int stateIncluded, int toTest) {
		return (stateIncluded & toTest) != 0;
	}

	public boolean isSingleControlable() {
		return false;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void addCheckStateLister(CheckboxTableInterface.IExtendedCheckStateListener listener) {
		this.listeners.add(listener);
	}

	public void removeCheckStateLister(CheckboxTableInterface.IExtendedCheckStateListener listener) {
		this.listeners.remove(listener);
	}

	/**
	 * Fires the all-check-state event to every registered listener, even when the table is
	 * disabled.
	 */
	public void notifyCheckStateListener(boolean state) {
		for (CheckboxTableInterface.IExtendedCheckStateListener listener : this.listeners) {
			listener.allCheckStateChanged(state);
		}
	}
}
