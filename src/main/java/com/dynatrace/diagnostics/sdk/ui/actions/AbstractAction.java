package com.dynatrace.diagnostics.sdk.ui.actions;

import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.LicenseInfo;
import com.dynatrace.diagnostics.sdk.dashboard.internal.PortletView;
import com.dynatrace.diagnostics.sdk.resources.images.ImageManager;
import com.dynatrace.diagnostics.sdk.resources.images.ImageReference;
import com.dynatrace.diagnostics.sdk.ui.suppression.SuppressionHandler;
import com.dynatrace.diagnostics.sdk.ui.usagestat.UsageStatisticsInterface;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ExternalActionManager;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Base class for all actions implemented for dashboard editor
 */
public class AbstractAction extends Action implements Suppressible {

	/**
	 * Answer recorded per key in the decisions map; UNDEFINED is what getDesicion returns for a
	 * key that was never set.
	 */
	public enum Decision {
		NO, YES, UNDEFINED;
	}
	private static final Logger logger = Logger.getLogger(AbstractAction.class.getName());
	private boolean cancelled;
	/**
	 * Decisions and the cancelled flag persist across runs until reset() clears both.
	 */
	private final HashMap<String, Decision> decisions = new HashMap<String, Decision>();

	private IMenuManager subMenu;
	private AsyncActionFinishedListener finishListener;
	private ImageReference imageReference;
	private boolean usingGlobalHotKey;

	public void cancel() {
		cancelled = true;

	};

	public void reset() {
		cancelled = false;
		decisions.clear();

	};

	/**
	 * Never returns null: a missing key yields UNDEFINED.
	 */
	public Decision getDesicion(final String key) {
		Decision decision = decisions.get(key);
		if (decision == null) {
			decision = Decision.UNDEFINED;
		}
		return decision;
	}

	public ImageReference getImageReference() {
		return imageReference;
	}

	public void setDecision(final String key, final Decision value) {
		decisions.put(key, value);
	}

	public boolean isCanceled() {
		return cancelled;
	}

	/**
	 * Empty means no context was set; generateUsageStatEvent then derives one from the widget.
	 */
	private String context = "";
	/**
	 * Starts true, so an action counts as handled until setHandled(false) is called.
	 */
	private boolean handled = true;

	/**
	 * Create a new <code>AbstractAction</code> instance representing a
	 * separator. <br>
	 * Separators may be added to the UI, but can not be executed, set to
	 * enabled/disabled or handled.
	 *
	 * @return an action instance representing a separator.
	 */
	public static AbstractAction asSeparator() {
		// The anonymous subclass only overrides isSeparator; every other behaviour stays the
		// default.
		return new AbstractAction() {
			@Override
			public boolean isSeparator() {
				return true;
			}
		};
	}

	/**
	 * Create a new <code>AbstractAction</code> instance from scratch. The
	 * action has no text, no image and a default style of <code>
	 * AS_PUSH_BUTTON</code>.<br>
	 * If this action is added to a context menu (menu manager) a
	 * <code>MenuItem</code> instance will be created. If it is added to an
	 * action bar (shortcut buttons above an editor, view, perspective) a
	 * <code>ToolItem</code> instance with push button behavior will be created.
	 *
	 * @see {@link Action#Action(String)}
	 */
	public AbstractAction() {
		super();
	}

	/**
	 * Create a new <code>AbstractAction</code> copying another action's text,
	 * image, style and enabled state.
	 *
	 * @param action
	 *            another <code>AbstractAction</code> we want to duplicate. If
	 *            <code>null</code> a new action with a style of
	 *            <code>AS_PUSH_BUTTON</code> is created.
	 */
	public AbstractAction(final AbstractAction action) {
		// The style must be passed to the constructor, so it is taken from the source action
		// before the other properties are copied.
		this("", styleOf(action));
		if (action != null) {
			setText(action.getText());
			// The image reference is copied before the descriptor so the copied descriptor is the
			// one that remains set.
			setImageReference(action.getImageReference());
			setImageDescriptor(action.getImageDescriptor());
			setEnabled(action.isEnabled());
			setToolTipText(action.getToolTipText());
		}
	}

	/**
	 * Create a new <code>AbstractAction</code> instance with given text.
	 *
	 * @param text
	 *            the text of the action. If >null< the action has no text.
	 * @see {@link Action#Action(String)}
	 * @see {@link #AbstractAction(String, int)}
	 */
	public AbstractAction(final String text) {
		super(text);
	}

	/**
	 * Create a new <code>AbstractAction</code> instance with given text and
	 * style. Style can be one of <code>(
	 * {@link IAction#AS_CHECK_BOX CHECK_BOX}, {@link IAction#AS_PUSH_BUTTON
	 * PUSH_BUTTON}, {@link IAction#AS_RADIO_BUTTON RADIO_BUTTON} or
	 * {@link IAction#AS_UNSPECIFIED UNSPECIFIED}) default)</code>.
	 *
	 * @param text
	 *            the text of the action. If >null< the action has no text.
	 * @param style
	 *            The style of the <code>ToolItem/MenuItem</code> to create
	 *            whenever this action is added to a <code>
	 *            ToolBar/MenuManager</code>. Allowed values include:
	 *
	 *            <ul>
	 *            <li>{@link IAction#AS_UNSPECIFIED AS_UNSPECIFIED}</li>
	 *            <li>{@link IAction#AS_PUSH_BUTTON AS_PUSH_BUTTON}</li>
	 *            <li>{@link IAction#AS_DROP_DOWN_MENU AS_DROP_DOWN_MENU}</li>
	 *            <li>{@link IAction#AS_RADIO_BUTTON AS_RADIO_BUTTON}</li>
	 *            <li>{@link IAction#AS_CHECK_BOX AS_CHECK_BOX}</li>
	 *            </ul>
	 * @see {@link Action#Action(String, int)}
	 * @see {@link #AbstractAction(String)}
	 */
	public AbstractAction(final String text, final int style) {
		super(text, style);
	}

	/**
	 * Create a new <code>AbstractAction</code> instance with given text,
	 * an unspecified style and an image looked up by the given reference.
	 *
	 * @param text
	 *            the text of the action. If >null< the action has no text.
	 * @param imagereference
	 *            the reference used to search for an image to be used to
	 *            decorate the action. If <code>null</code> no image is set.
	 * @see {@link #AbstractAction(String)}
	 * @see {@link #AbstractAction(String, int)}
	 */
	public AbstractAction(final String text, final ImageReference imagereference) {
		// Style 0 is passed through unchanged to Action as the style value.
		this(text, imagereference, 0);

	}

	/**
	 * Create a new <code>AbstractAction</code> instance with given text,
	 * style and an associated image to be looked up using the given image
	 * reference.
	 *
	 * @param text
	 *            the text of the action. If >null< the action has no text.
	 * @param imagereference
	 *            the reference used to search for an image to be used to
	 *            decorate the action. If <code>null</code> no image is set.
	 * @param style
	 *            The style of the <code>ToolItem/MenuItem</code> to create
	 *            whenever this action is added to a <code>
	 *            ToolBar/MenuManager</code>. Allowed values include:
	 *
	 *            <ul>
	 *            <li>{@link IAction#AS_UNSPECIFIED AS_UNSPECIFIED}</li>
	 *            <li>{@link IAction#AS_PUSH_BUTTON AS_PUSH_BUTTON}</li>
	 *            <li>{@link IAction#AS_DROP_DOWN_MENU AS_DROP_DOWN_MENU}</li>
	 *            <li>{@link IAction#AS_RADIO_BUTTON AS_RADIO_BUTTON}</li>
	 *            <li>{@link IAction#AS_CHECK_BOX AS_CHECK_BOX}</li>
	 *            </ul>
	 *
	 * @see {@link #AbstractAction(String)}
	 * @see {@link #AbstractAction(String, int)}
	 */
	public AbstractAction(final String text, final ImageReference imagereference, final int style) {
		super(text, style);
		if (imagereference != null) {
			setImageReference(imagereference);
		}
	}

	/**
	 * A null source action falls back to AS_PUSH_BUTTON.
	 */
	private static int styleOf(final AbstractAction action) {
		return action != null ? action.getStyle() : IAction.AS_PUSH_BUTTON;

	}

	/**
	 * Set an image to be used by this action using an image reference. The
	 * image descriptor is received via the image manager.
	 *
	 * @param key
	 *            the reference used to search for an image to be used to
	 *            decorate the action.
	 */
	public final void setImageReference(final ImageReference key) {

		imageReference = key;
		// A null key clears the stored reference but leaves any existing image descriptor in
		// place.
		if (key != null) {
			setImageDescriptor(ImageManager.instance().getImageDescriptor(key));
		}

	}

	/**
	 * Set the image to be used by this action for the 'Disabled' state. The
	 * image descriptor is received via the image manager.
	 *
	 * @param key
	 *            the reference used to search for an image to be used to
	 *            decorate the action.
	 */
	public final void setDisabledImageReference(final ImageReference key) {
		// Unlike setImageReference, a null key is passed straight on to the image manager.
		setDisabledImageDescriptor(ImageManager.instance().getImageDescriptor(key));
	}

	/**
	 * Set an image to be used by this action using a StringKey. The image
	 * descriptor is received via the image manager.
	 *
	 * @param key
	 *            the key used to search for an image to be used to decorate
	 *            the action.
	 */
	public final void setImage(final String key) {
		setImageDescriptor(ImageManager.instance().getImageDescriptor(key));
	}

	/**
	 * Set the image to be used by this action for the 'Disabled' state using a
	 * StringKey. The image descriptor is received via the image manager.
	 *
	 * @param key
	 *            the key used to search for an image to be used to decorate
	 *            the action.
	 */
	public final void setDisabledImage(final String key) {
		setDisabledImageDescriptor(ImageManager.instance().getImageDescriptor(key));
	}

	/**
	 * Enable/disable this action based on a certain state of association with
	 * 'parent' object.
	 *
	 * @param parent
	 *            The parent for which the enable state is evaluated or the
	 *            action in case it is a ContributionItemInterface.
	 *
	 */
	public void checkEnabledState(final Object parent) {
		// nothing to do in the default implementation
	}

	/**
	 * Enable/disable this action based on it's own implementation itself. Will
	 * be used only for actions not implementing ContributionItemInterface.
	 */
	public void checkEnabledState() {

	}

	/**
	 * Reflect whether this action represents a menu/toolbar separator.
	 *
	 * @return <code>false</code> since not every action is a separator.
	 */
	public boolean isSeparator() {
		return false;
	}

	/**
	 * @param finishListener
	 *            The finishListener to set.
	 */
	public void setFinishListener(final AsyncActionFinishedListener finishListener) {
		this.finishListener = finishListener;
	}

	/**
	 * Sub-classes which run asynchronous code (e.g. requests) have to call this
	 * method.
	 */
	protected void actionFinished() {
		actionFinished(null);
	}

	/**
	 * Sub-classes which run asynchronous code (e.g. requests) have to call this
	 * method at the end of their workflow (e.g. in the finished-method of a
	 * RequestListener).
	 */
	protected void actionFinished(final ActionFinishEvent event) {
		if (finishListener != null) {
			finishListener.actionFinished(event);
		}
	}

	/**
	 * Returns true if the programmer marked this action for being associated
	 * with a global hot key.
	 */
	public final boolean isUsingGlobalHotKey() {
		return usingGlobalHotKey;
	}

	/**
	 * The programmer should call this method to mark this action for being
	 * associated with a global hot key (in eclipse RCP applications).
	 */
	public final void setIsUsingGlobalHotKey() {
		usingGlobalHotKey = true;
	}

	/**
	 * The receiver of this action sets its context to ease reporting and tell
	 * the context of this action.
	 *
	 */
	public void setContext(final String context) {
		this.context = context;
	}

	/**
	 * Returns a <b>unique id</b> for which this action displays usage
	 * statistics. The default implementation returns the <b>full name of the
	 * action subclass</b>. Now, if your actions is used in more than one
	 * context and you want to track separate statistics about each context,
	 * then your action should know its own context and overwrite this method.
	 *
	 * @return a proper/unique id for tracking usage statistics.
	 */
	public String getUserStatId() {
		return getClass().getName();
	}

	/**
	 * Subclasses return true to post the usage event after run() instead of before it.
	 */
	protected boolean generateUsageStateEventAfterRun() {
		return false;
	}

	/**
	 * Final so that every subclass goes through the same order: optional usage event, handleEvent,
	 * logging, run, deferred usage event.
	 */
	public final void runWithEvent(final Event event) {

		boolean deferred = generateUsageStateEventAfterRun();

		if (!deferred) {
			generateUsageStatEvent(event);
		}

		// handleEvent may veto run(); the execution is still logged and the usage event still
		// posted either way.
		boolean run = handleEvent(event);
		logExecution(getText(), context);

		if (run) {
			run();
		}

		if (deferred) {
			generateUsageStatEvent(event);
		}

	}

	/**
	 * Only item selections and key or mouse events on controls are reported; other event types
	 * post nothing.
	 */
	protected void generateUsageStatEvent(final Event event) {

		// report if enabled
		final UsageStatisticsInterface usageStatistics = ClientUtils.getUsageStatistics();
		if (usageStatistics != null) {

			// an event to report?
			if (event.widget instanceof Item && event.type == SWT.Selection) {
				final Item item = (Item) event.widget;
				// An explicitly set context wins; the empty default falls back to the context of
				// the menu or tool bar.
				String context = "".equals(this.context) ? getContext(item) : this.context;

				usageStatistics.postActionEvent(getUserStatId(), context, false, getParameter(item));
			}
			if (event.widget instanceof Control) {
				if (event.type == SWT.KeyDown) {
					usageStatistics.postActionEvent(getUserStatId(), getControlContext((Control) event.widget), true);
				} else if (event.type == SWT.MouseUp || event.type == SWT.MouseDown) {
					usageStatistics.postActionEvent(getUserStatId(), getControlContext((Control) event.widget), false);
				}

			}
		}
	}

	private String getControlContext(final Control control) {
		// Walks up the parent chain until some ancestor has a context; returns null if none does.
		String context = ClientUtils.getUsageStatistics().getContext(control);
		if (context == null) {
			final Composite parent = control.getParent();
			if (parent != null) {
				return getControlContext(parent);
			}
		}
		return context;
	}

	public String getContext(final Item item) {
		if (item instanceof MenuItem) {
			return getMenuContext((MenuItem) item);
		} else if (item instanceof ToolItem) {
			return getToolItemContext((ToolItem) item);
		}

		return null;
	}

	/**
	 * For a tool item with empty text the tooltip is used, for example an icon-only button.
	 */
	protected String getParameter(final Item item) {
		if (item instanceof MenuItem) {
			return getMenuItemPath((MenuItem) item);
		} else if (item instanceof ToolItem) {
			ToolItem toolitem = (ToolItem) item;
			String text = toolitem.getText();
			if (text == null || text.isEmpty()) {
				text = toolitem.getToolTipText();
			}
			return text;
		}

		return null;
	}

	/**
	 * Builds the path from the top menu down, e.g. "File/Export/CSV" for item CSV under Export
	 * under File.
	 */
	private String getMenuItemPath(final MenuItem item) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(item.getText());

		for (MenuItem menuitem = item.getParent().getParentItem(); menuitem != null; menuitem = menuitem.getParent()
				.getParentItem()) {
			buffer.insert(0, menuitem.getText() + '/');
		}
		return buffer.toString();
	}

	private String getMenuContext(final MenuItem item) {
		Menu menu = item.getParent();

		// Climbs to the top-level menu, since only that menu's context is looked up.
		for (MenuItem menuitem = menu.getParentItem(); menuitem != null; menuitem = menu.getParentItem()) {
			menu = menuitem.getParent();
		}

		return ClientUtils.getUsageStatistics().getContext(menu);
	}

	private String getToolItemContext(final ToolItem item) {
		return ClientUtils.getUsageStatistics().getContext(item.getParent());
	}

	private void logExecution(final String actionName, final String params) {
		// The guard avoids building the log string unless FINEST is enabled.
		if (logger.isLoggable(Level.FINEST)) {
			logger.finest("Executing Action: " + actionName + "(Context: " + params + ")");
		}

	}

	/**
	 * Handle the delivered event and decide whether the action should be run or
	 * not.
	 *
	 * @param event
	 *            Specifies the Event which caused the run method to be called.
	 * @return true if the run should be executed.
	 */
	protected boolean handleEvent(final Event event) {
		return true;
	}

	/**
	 * Determine whether this action is available for locked dashboard also.
	 */
	public boolean isAvailableForLockedDashboard() {
		return true;
	}

	/**
	 * Determine whether this action is available for server license.
	 */
	public boolean isAvailableForLicense(LicenseInfo licenseInfo) {
		return true;
	}

	/**
	 * Return whether this action has been handled.
	 *
	 * @return true if action has been handled, false otherwise
	 */
	public boolean isHandled() {
		return handled;
	}

	/**
	 * Sets whether this action has been handled and fires a property change
	 * for the "handled" property.
	 *
	 * @param handled
	 *            - true indicates this action shall be processed, false
	 *            indicates additional handling for this action
	 */
	public void setHandled(final boolean handled) {

		// The previous value is kept so the property change event carries both old and new values.
		boolean oldValue = this.handled;
		this.handled = handled;
		firePropertyChange(HANDLED, oldValue, this.handled);

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isEnabled() {
		// The suppression handler can disable an action even when its own enabled flag is true.
		return super.isEnabled() && getSuppressionHandler().isActionAllowed(this);
	}

	/**
	 * Returns the suppression handler to be used when suppressing this action.
	 *
	 * @return the suppression handler.
	 */
	public SuppressionHandler getSuppressionHandler() {
		// A new basic handler is requested on every call, including each isEnabled check.
		return PortletView.getSuppressionHandlerFactoryInstance().createBasic();
	}

	public String getShortcutText() {
		// Returns null when no external action manager callback is installed.
		ExternalActionManager.ICallback callback = ExternalActionManager.getInstance().getCallback();
		if (callback != null) {
			return callback.getAcceleratorText(getActionDefinitionId());
		}
		return null;
	}

	public void setSubMenu(final IMenuManager manager) {

		subMenu = manager;

	}

	public IMenuManager getSubMenu() {
		return subMenu;
	}

}
