/*
 * Gives a table add and remove commands in three forms: two push buttons in a button bar, two
 * context-menu actions, and the Insert and Delete keys. All of them end in the abstract addItem
 * and removeItem methods that subclasses implement. The actions array is built lazily by
 * getContextMenuActions, with add at index 0 and remove at index 1, and both buttons are created
 * from those actions. setEnabled keeps the buttons and the actions in step once createButtonBar
 * has built the buttons.
 */
package com.dynatrace.diagnostics.sdk.ui.components.table;

import com.dynatrace.diagnostics.sdk.resources.images.ImageManager;
import com.dynatrace.diagnostics.sdk.ui.actions.AbstractAction;
import com.dynatrace.diagnostics.sdk.ui.utils.MetaDataKeys;
import com.dynatrace.diagnostics.sdk.ui.utils.UiUtils;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public abstract class AddRemoveTableItemManager extends TableItemManager
{
    /**
     * Holds exactly two entries: the add action at index 0 and the remove action at index 1. It
     * stays null until createActions runs.
     */
    protected AbstractAction[] actions;
    protected ISelectionChangedListener selectionChangedListener;
    private Button addButton;
    private Button removeButton;

    protected abstract void addItem();

    protected abstract void removeItem();

    @Override
    public AbstractAction[] getContextMenuActions()
    {
        // The actions are created on first request. createButtonBar depends on this, because each
        // button creator indexes into the returned array.
        if (this.actions == null)
        {
            createActions();
        }
        return this.actions;
    }

    @Override
    public Composite createButtonBar(Composite prntCmp)
    {
        // The bar's GridData fills the parent vertically and aligns the bar to the trailing
        // horizontal edge.
        Composite buttonBar = UiUtils.createComposite(prntCmp, SWT.NONE, 1, 0, 0, 4, 4, GridData.FILL_VERTICAL | GridData.HORIZONTAL_ALIGN_END);
        // Both buttons are created with showText false, so they show only an icon plus tooltip.
        // Creating the add button is also what first triggers creation of the actions.
        this.addButton = createAddButton(buttonBar, false);
        this.addButton.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL));

        this.removeButton = createRemoveButton(buttonBar, false);
        this.removeButton.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL));

        return buttonBar;
    }

    /**
     * The button's initial enabled state is copied from the given action; both callers then
     * overwrite it with their own option check. The image is looked up by file name in the shared
     * ImageManager.
     */
    private Button createButton(Composite parent, String imageName, String toolTip, boolean showText, SelectionListener listener, IAction action)
    {
        Button btn = new Button(parent, SWT.PUSH);
        btn.setImage(ImageManager.instance().getImage(imageName));
        if (showText)
        {
            btn.setText(toolTip);
        }
        btn.setToolTipText(toolTip);
        btn.setEnabled(action.isEnabled());

        btn.addSelectionListener(listener);
        return btn;
    }

    private Button createAddButton(Composite parent, boolean showText)
    {
        Button addButton = createButton(parent, "add.gif", Messages.AddRemoveTableItemManager_ACTION_ADD, showText, new SelectionListener() //$NON-NLS-1$
        {

            @Override
            public void widgetSelected(SelectionEvent paramSelectionEvent)
            {

                // A plain click is routed to default selection, so either kind of selection ends
                // in addItem.
                widgetDefaultSelected(paramSelectionEvent);
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent paramSelectionEvent)
            {
                addItem();

            }
        }, getContextMenuActions()[0]);
        // Tags the widget under the DTname metadata key with that key's name plus an "_add_button"
        // suffix, so it can be located by name.
        addButton.setData(MetaDataKeys.DTname.name(), MetaDataKeys.DTname.name() + "_add_button"); //$NON-NLS-1$
        // Overrides the enabled state the button took from the action, so a subclass's option
        // check decides the initial state.
        addButton.setEnabled(isAddOptionEnabled());
        return addButton;
    }

    private Button createRemoveButton(Composite parent, boolean showText)
    {
        Button removeButton = createButton(parent, "delete.gif", Messages.AddRemoveTableItemManager_ACTION_REMOVE, showText, new SelectionListener() //$NON-NLS-1$
        {

            @Override
            public void widgetSelected(SelectionEvent paramSelectionEvent)
            {

                // As with the add button, a plain click goes through default selection and ends in
                // removeItem.
                widgetDefaultSelected(paramSelectionEvent);
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent paramSelectionEvent)
            {
                removeItem();

            }
        }, getContextMenuActions()[1]);
        removeButton.setData(MetaDataKeys.DTname.name(), MetaDataKeys.DTname.name() + "_remove_button"); //$NON-NLS-1$
        removeButton.setEnabled(isRemoveOptionEnabled());
        return removeButton;
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        // The buttons exist only after createButtonBar, and the actions are updated inside the
        // same guarded branch. Before the bar is built, or after a button is disposed, that action
        // therefore keeps its previous state. The effective state is the requested flag AND the
        // subclass option: for example, setEnabled(true) with isRemoveOptionEnabled false leaves
        // remove disabled.
        if (this.addButton != null && !this.addButton.isDisposed())
        {
            this.addButton.setEnabled(enabled && isAddOptionEnabled());
            this.actions[0].setEnabled(enabled && isAddOptionEnabled());
        }
        if (this.removeButton != null && !this.removeButton.isDisposed())
        {
            this.removeButton.setEnabled(enabled && isRemoveOptionEnabled());
            this.actions[1].setEnabled(enabled && isRemoveOptionEnabled());
        }
    }

    /**
     * Subclass hook that defaults to true. It is consulted when the actions are created, when the
     * button is created and on every setEnabled call.
     */
    protected boolean isAddOptionEnabled()
    {
        return true;
    }

    protected boolean isRemoveOptionEnabled()
    {
        return true;
    }

    @Override
    public void createActions()
    {
        // Builds a new array on each call, so calling it again replaces the action objects that
        // were handed out earlier.
        this.actions = new AbstractAction[2];
        this.actions[0] = new AddItemAction();
        this.actions[0].setEnabled(isAddOptionEnabled());
        this.actions[1] = new RemoveItemAction();
        this.actions[1].setEnabled(isRemoveOptionEnabled());
    }

    @Override
    public AbstractAction getActionForKeyCode(KeyEvent e)
    {
        // Reads the array directly, so createActions or getContextMenuActions must have run first.
        // Any key other than Insert or Delete yields null.
        if (e.keyCode == SWT.INSERT)
        {
            return this.actions[0];
        }
        if (e.keyCode == SWT.DEL)
        {
            return this.actions[1];
        }
        return null;
    }

    private class AddItemAction extends AbstractAction
    {
        public AddItemAction()
        {
            super(Messages.AddRemoveTableItemManager_ACTION_ADD);
            // The Insert accelerator matches the SWT.INSERT code that getActionForKeyCode maps to
            // this action.
            setAccelerator(Action.findKeyCode("INSERT")); //$NON-NLS-1$
            setImageDescriptor(ImageManager.instance().getImageDescriptor("add.gif")); //$NON-NLS-1$
        }

        @Override
        public void run()
        {
            // Runs the same abstract method as the add button, so the menu, key and button paths
            // behave identically.
            addItem();
        }
    }

    private class RemoveItemAction extends AbstractAction
    {
        public RemoveItemAction()
        {
            super(Messages.AddRemoveTableItemManager_ACTION_REMOVE);
            setAccelerator(Action.findKeyCode("DELETE")); //$NON-NLS-1$
            setImageDescriptor(ImageManager.instance().getImageDescriptor("delete.gif")); //$NON-NLS-1$
        }

        @Override
        public void run()
        {
            // Mirrors the remove button, calling the subclass's removeItem.
            removeItem();
        }
    }
}
