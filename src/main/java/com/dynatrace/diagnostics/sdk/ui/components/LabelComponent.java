package com.dynatrace.diagnostics.sdk.ui.components;

import com.dynatrace.diagnostics.sdk.resources.images.ImageManager;
import com.dynatrace.diagnostics.sdk.ui.actions.AbstractAction;
import com.dynatrace.diagnostics.sdk.ui.actions.AbstractActionWithButton;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;
import com.dynatrace.diagnostics.sdk.ui.utils.UiUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * UI component to edit (add/remove) a set of labels.
 */
public class LabelComponent {
	
	/** the container ... will have a grid layout with 2 columns */
	private Composite container;
	/** the table viewer for displaying the assigned labels */
	private TableViewer tableViewer = null;
	/** set of labels shown in the table */
	private Set<String> labels = null;
	/** remove action */
	private AbstractAction removeAction = null;
	/** add action */
	private AbstractAction addAction = null;
	
	/**
	 * Creates the component.
	 * @param p_parent parent composite (children: tableviewer + button bar with add/remove action)
	 * @param p_initialLabels initially assigned / visible labels
	 */
	public LabelComponent(final Composite p_parent, final Set<String> p_initialLabels) {
		// The given set is copied into a sorted TreeSet, so edits never touch the caller's set and
		// labels show in sorted order; null gives an empty set.
		this.labels = (p_initialLabels == null ? new TreeSet<String>() : new TreeSet<String>(p_initialLabels));
		createControls(p_parent);
	}
	
	public void setContextHelpArea(ContextHelpAreaComponent p_contextHelpAreaComponent)
	{
		// Must be called after construction, since the table viewer is created by the constructor.
		tableViewer.getTable().addFocusListener(p_contextHelpAreaComponent.getInstanceOfContextHelpListener(Messages.LabelComponent_HINT_EDIT_ASSIGNED_LABELS));
	}
	
	/**
	 * Creates all necessary controls for the component.
	 * @param p_parent
	 * @return the parent of all controls
	 */
	private Control createControls(final Composite p_parent) {
		container = new Composite(p_parent, SWT.NONE);
		container.setLayout(GridLayoutFactory.swtDefaults().numColumns(2).margins(0, 0).create());
		container.setLayoutData(GridDataFactory.fillDefaults().grab(true, true).create());

		tableViewer = new TableViewer(container, SWT.MULTI | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		tableViewer.getTable().setLayoutData(GridDataFactory.fillDefaults().grab(true, false).create());
		tableViewer.setContentProvider(new IStructuredContentProvider() {
			@Override
			public void inputChanged(final Viewer p_viewer, final Object p_oldInput, final Object p_newInput) {}			
			@Override
			public void dispose() {}			
			@Override
			public Object[] getElements(final Object p_inputElement) {
				// The table always shows the live label set rather than the viewer input.
				return labels.toArray();
			}
		});		
		tableViewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(final Object p_element) {
				return (String) p_element;
			}
		});
		
		final Table table = tableViewer.getTable();	
		createButtonBar(container, table);
		table.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent p_e) {
				updateRemoveAction();
			}
		});
		
		refreshLabels();	
		// Returns the parent that was passed in, not the new container.
		return p_parent;
	}	

	/**
	 * Sets the layout data for the container and therefore all children of this component.
	 */
	public final void setLayoutData(final Object p_layoutData) {
		if (container != null && !container.isDisposed()) {
			container.setLayoutData(p_layoutData);
		}
	}
	
	/**
	 * Creates the button bar containing button for adding and removing elements from the table.
	 * @param p_parent
	 * @param p_table
	 */
	protected void createButtonBar(final Composite p_parent, final Control p_table) {
		final String buttonDelete = Messages.LabelComponent_BUTTON_DELETE;
		final String buttonNew = Messages.LabelComponent_BUTTON_NEW;
		final Button[] buttons = UiUtils.createVerticalButtonBar(p_parent, new String[]{buttonNew, buttonDelete}, SWT.NONE, true);
		ImageManager imageManager = ImageManager.instance().createLocalManager(p_parent);
		// buttons[0] is New and buttons[1] is Delete, matching the label order passed to
		// createVerticalButtonBar.
		buttons[0].setImage(imageManager.getImage("add.gif"));
		buttons[1].setImage(imageManager.getImage("delete.gif"));
		addAction = new AbstractActionWithButton(buttonNew) {
			@Override public Button getButtonControl(final Composite p_parent, final int p_index) {
				return buttons[0];
			}			
			@Override public void run() {
				// The dialog gets the live label set, so duplicates are rejected against the
				// labels as they are now.
				final LabelCreationDialog labelCreationDialog = new LabelCreationDialog(p_parent.getShell(), labels);
				if (labelCreationDialog.open() == InputDialog.OK) {
					labels.add(labelCreationDialog.getValue());
					refreshLabels();
				}
			}			
		};
		addAction.setEnabled(true);
		
		removeAction = new AbstractActionWithButton() {
			@Override public Button getButtonControl(final Composite p_parent, final int p_index) {
				return buttons[1];
			}
			@Override public void run() {
				if (isEnabled()) {
					labels.removeAll(getSelectedLabels());
					refreshLabels();
				}
			}			
		};
		// Starts disabled; it is re-enabled only while table rows are selected.
		removeAction.setEnabled(false);
		removeAction.setText(buttonDelete);		
		
		p_table.addKeyListener(new KeyAdapter() {
			@Override public void keyPressed(final KeyEvent p_e) {
				if (p_e.keyCode == SWT.DEL) {
					if (removeAction.isEnabled()) {
						removeAction.run();
					}
				}
			}
		});
	}
	/**
	 * compute preferred size of button bar.
	 */
	public final Point computeSizeButtonBar() {
		if (container != null
				&& !container.isDisposed() && container.getChildren().length == 2) {
			return container.getChildren()[1].computeSize(-1, -1);
		} else {
			return new Point(0, 0);
		}
	}
	
	private void updateRemoveAction() {
		removeAction.setEnabled(hasSelection());
	}
	
	private void refreshLabels() {
		tableViewer.setInput(labels);
		tableViewer.getTable().setEnabled(true);
		updateRemoveAction();
	}
	
	private boolean hasSelection() {
		return tableViewer.getTable().getSelectionCount() > 0;
	}
	
	private Collection<String> getSelectedLabels() {
		final TableItem[] selection = tableViewer.getTable().getSelection();
		if (selection == null || selection.length == 0) {
			return new ArrayList<String>(0);
		} else {
			final ArrayList<String> selectedLabels = new ArrayList<String>(selection.length);
			for (TableItem item : selection) {
				// Each item's data is the label string that the content provider placed there.
				selectedLabels.add((String) item.getData());
			}
			return selectedLabels;
		}
	}
	
	/**
	 * @return the labels
	 */
	public Set<String> getLabels() {
		// Returns the internal set itself, so changes made by the caller also change what the
		// component holds.
		return labels;
	}

	/**
	 * Label creation dialog - InputDialog with {@link LabelValidator} to make sure only valid labels can be added
	 */
	private static class LabelCreationDialog extends InputDialog {
		/**
		 * Creates a dialog for entering a new label.
		 * @param p_parentShell the parent shell
		 * @param p_existingLabels elements of this collection (if any) are not allowed to be added
		 */
		public LabelCreationDialog(final Shell p_parentShell, final Collection<String> p_existingLabels) {
			super(p_parentShell, //
					Messages.LabelComponent_LABEL_ADD_DIALOG_TITLE,
					TextUtils.merge("{0}\n\n{1}",  //$NON-NLS-1$
							Messages.LabelComponent_LABELS_HINT_TEXT,
							Messages.LabelComponent_LABEL_ADD_DIALOG_MESSAGE),
					"", new LabelValidator(p_existingLabels)); //$NON-NLS-1$
		}
		/** @see org.eclipse.jface.dialogs.InputDialog#getInitialSize() */
		@Override protected Point getInitialSize() {
			final Point pt = super.getInitialSize();
			// Only the width is fixed; the height comes from the default dialog size.
			pt.x = 380;
			return pt;
		}
		/**
		 * The validator which verifies that the added label is valid, i. e. not null, not empty and not already used 
		 */
		static class LabelValidator implements IInputValidator {
			private Collection<String> labels = null;
			/**
			 * Creates a new label validator for the given collection of already assigned labels.
			 * @param p_existingLabels already assigned labels
			 */
			public LabelValidator(final Collection<String> p_existingLabels) {
				this.labels = p_existingLabels;
			}			
			/** @see org.eclipse.jface.dialogs.IInputValidator#isValid(java.lang.String) */
			@Override
			public String isValid(final String p_newText) {
				// empty error message if null / empty
				if (p_newText == null || p_newText.length() == 0) {
					// An empty string blocks OK without showing an error text, while null means
					// the input is valid.
					return ""; //$NON-NLS-1$
				} 
				// error message if already used
				if (labels != null && labels.contains(p_newText)) {
					return TextUtils.merge(Messages.LabelComponent_LABEL_ALREADY_EXISTS_MESSAGE, p_newText);
				} else {
					return null;
				}
			}
		}
	}
}
