/*
 * Collects e-mail recipients through a text field with content proposals, a one-column table of
 * resolved addresses, and an add/remove button bar to its right. Every edit of the field calls
 * validate, which makes the item manager re-evaluate whether adding and removing are possible.
 * Pressing Enter while no proposal popup is open, accepting a proposal, or using the add button
 * all lead to addEnteredRecipients. That method parses the field with
 * EmailActionHelper.splitIfValid, appends addresses not yet listed, clears the field and notifies
 * the registered data-changed listeners. Removing deletes the selected rows and notifies the same
 * listeners, and both paths post a usage-statistics event when statistics are available.
 */
package com.dynatrace.diagnostics.sdk.ui.components;

import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.email.EmailActionHelper;
import com.dynatrace.diagnostics.sdk.email.ResolvedEmailAddress;
import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.resources.images.ImageManager;
import com.dynatrace.diagnostics.sdk.resources.images.ImageReference;
import com.dynatrace.diagnostics.sdk.ui.components.details.SummaryDetailsProvider;
import com.dynatrace.diagnostics.sdk.ui.components.internal.UIComponentFactory;
import com.dynatrace.diagnostics.sdk.ui.components.table.AddRemoveTableItemManager;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableColumnComponent;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableConfiguration;
import com.dynatrace.diagnostics.sdk.ui.usagestat.UsageStatisticsInterface;
import com.dynatrace.diagnostics.sdk.ui.utils.ScaleUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.jface.fieldassist.IContentProposalListener;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class EmailListComponent extends Composite {

	public static final String RECIPIENTS_FIELD_LABEL = Messages.EmailListComponent_LABEL_EMAIL_RECIPIENTS;

	private TableControllerInterface<ResolvedEmailAddress> recipientsTable;
	private ContentProposalProvider proposalProvider;

	/**
	 * A HashSet ignores a second registration of the same listener. Access is synchronized on the
	 * set itself, and notification iterates a copy so listeners may register or unregister while
	 * being called.
	 */
	private Set<TableDataChangedListener<ResolvedEmailAddress>> dataChangedListeners = new HashSet<TableDataChangedListener<ResolvedEmailAddress>>();
	/**
	 * The text field itself calls these listeners; the set only records registrations so that the
	 * add and remove methods can report their result.
	 */
	private Set<ModifyListener> modifyListeners = new HashSet<ModifyListener>();

	private Label emailLabel;
	private Label recipientsLabel;

	private TableConfiguration<ResolvedEmailAddress> tableConfig;

	private ContextHelpAreaComponent contextHelp = null;
	private Text addRecipientField;

	private AddRemoveTableItemManager itemManager;

	/**
	 * The composites must exist before createContent places widgets in them. Both createContent
	 * and createTableConfiguration are overridable and run inside this constructor, before any
	 * subclass field initializers.
	 */
	public EmailListComponent(Composite parent, int style) {
		super(parent, style);

		initLayoutComposites();
		createContent();
	}
	
	/**
	 * Replaces the list offered in the popup of the recipient field; proposalProvider is created
	 * in createContent.
	 */
	public void setProposals(ContentProposalProvider.ContentProposal[] proposals) {
		proposalProvider.setProposals(proposals);
	}

	private Composite halfWidthComposite;
	private Composite recipientsComposite;
	private Composite rightComposite;

	/**
	 * halfWidthComposite has two columns. recipientsComposite grabs the extra width, while
	 * rightComposite only grabs height, so the button bar keeps its preferred width.
	 * recipientsComposite itself has two columns: label and field on the first row, label and
	 * table on the second.
	 */
	private void initLayoutComposites() {

		this.setLayout(GridLayoutFactory.fillDefaults().extendedMargins(0, 0, 0, 0).create());
		this.setLayoutData(GridDataFactory.fillDefaults().grab(true, true).create());

		halfWidthComposite = new Composite(this, SWT.NONE);
		halfWidthComposite.setLayout(GridLayoutFactory.fillDefaults().numColumns(2).create());
		halfWidthComposite.setLayoutData(GridDataFactory.fillDefaults().grab(true, true).create());

		recipientsComposite = new Composite(halfWidthComposite, SWT.NONE);
		recipientsComposite.setLayout(GridLayoutFactory.fillDefaults().numColumns(2).equalWidth(false).spacing(5, 2)
				.create());
		recipientsComposite.setLayoutData(GridDataFactory.fillDefaults().grab(true, true).create());

		rightComposite = new Composite(halfWidthComposite, SWT.NONE);
		rightComposite.setLayout(GridLayoutFactory.fillDefaults().numColumns(1).equalWidth(true).create());
		rightComposite.setLayoutData(GridDataFactory.fillDefaults().grab(false, true).create());
	}

	/**
	 * Return the recipients composite
	 * 
	 * @return the recipients composite
	 */
	public Composite getRecipientsComposite() {
		return this.recipientsComposite;
	}

	/**
	 * Return the right composite
	 * 
	 * @return the right composite
	 */
	public Composite getRightComposite() {
		return this.rightComposite;
	}

	protected void createContent() {

		emailLabel = new Label(recipientsComposite, SWT.NONE);
		emailLabel.setLayoutData(GridDataFactory.fillDefaults().align(SWT.BEGINNING, SWT.CENTER).create());
		setEmailLabelText(Messages.EmailListComponent_LABEL_EMAIL);

		addRecipientField = new Text(recipientsComposite, SWT.SINGLE | SWT.BORDER | SWT.LEFT);
		addRecipientField.setLayoutData(GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).create());

		proposalProvider = new ContentProposalProvider(addRecipientField);
		proposalProvider.setProposals(new ContentProposalProvider.ContentProposal[0]);

		recipientsLabel = new Label(recipientsComposite, SWT.NONE);
		recipientsLabel.setLayoutData(GridDataFactory.fillDefaults().align(SWT.BEGINNING, SWT.BEGINNING).create());
		setEmailListLabelText(RECIPIENTS_FIELD_LABEL);

		// The table configuration comes from an overridable factory method so that subclasses can
		// supply different columns.
		tableConfig = createTableConfiguration();
		recipientsTable = UIComponentFactory.createTable(tableConfig, recipientsComposite, SWT.BORDER);
		GridData gd = GridDataFactory.fillDefaults().grab(true, false).create();
		// Base height of 95 pixels times the display scaling ratio, truncated by the cast: a ratio
		// of 1.5 gives 142.5, stored as 142.
		gd.heightHint = (int) (95.0F * ScaleUtils.SCALING_RATIO);
		recipientsTable.setLayoutData(gd);
		ScaleUtils.tagControlAsScaled(recipientsTable.getControlWrapper());
		recipientsTable.setSupportsInControlTyping(false);
		recipientsTable.setHeaderAndLinesVisible(false, false);

		// The four callbacks let the shared button bar drive this table; the enablement checks are
		// re-run through validate.
		itemManager = new AddRemoveTableItemManager() {
			@Override
			protected void removeItem() {
				List<ResolvedEmailAddress> data = recipientsTable.getData();
				List<ResolvedEmailAddress> selectedObjects = recipientsTable.getSelectedObjects();

				// Every selected address is dropped from the current list, which is then handed
				// back to the table.
				data.removeAll(selectedObjects);
				recipientsTable.setData(data);

				notifyRecipientsRemoved(data, selectedObjects);
				UsageStatisticsInterface stats = ClientUtils.getUsageStatistics();
				if (null != stats) {
					stats.postActionEvent(EmailListComponent.this.getClass().getName() + ".removeMailAddress", null,
							false);
				}
			}

			@Override
			protected void addItem() {
				addEnteredRecipients();
			}

			@Override
			protected boolean isRemoveOptionEnabled() {
				return recipientsTable.getSelectionCount() > 0;
			}

			@Override
			protected boolean isAddOptionEnabled() {
				// Uses the same parse as addEnteredRecipients, so the add option is enabled
				// exactly when adding would change something. Null means the text did not parse
				// into valid addresses.
				return null != EmailActionHelper.splitIfValid(addRecipientField.getText());
			}
		};
		proposalProvider.addContentProposalListener(new IContentProposalListener() {

			@Override
			public void proposalAccepted(IContentProposal proposal) {
				// Accepting a proposal adds right away instead of only filling the field.
				addEnteredRecipients();
			}
		});
		addRecipientField.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				validate();
			}
		});

		addRecipientField.addTraverseListener(new TraverseListener() {

			public void keyTraversed(TraverseEvent e) {
				// While the popup is open, Enter belongs to proposal selection, so it must not add
				// the text as well.
				if (proposalProvider.isProposalPopupOpen()) {
					// the proposal popup could be visible, ENTER is ignored in this case
					return;
				}
				// stateMask 0 limits this to a plain Enter; Enter with any modifier key is left to
				// normal traversal.
				if ((e.keyCode == SWT.CR) && (e.stateMask == 0)) {
					addEnteredRecipients();
					// do not perform default action
					e.doit = false;
				}
			}
		});

		addRecipientField.setFocus();

		// The item manager is attached before the button bar is built, and validate runs last so
		// the buttons start in the right state for the empty field.
		recipientsTable.setTableItemManager(itemManager);
		recipientsTable.setSummaryDetailsProvider(new EmailListSummaryDetailsProvider());

		itemManager.createButtonBar(rightComposite);

		validate();
	}

	protected TableConfiguration<ResolvedEmailAddress> createTableConfiguration() {
		return new MailRecipientsTableConfig();
	}

	/**
	 * Called on every change of the field text and once at the end of createContent.
	 */
	public void validate() {
		itemManager.notifyMenuAboutToShow();
	}

	/**
	 * If the text is not valid, nothing changes and the entered text stays in the field.
	 */
	private void addEnteredRecipients() {
		List<ResolvedEmailAddress> newRecipients = EmailActionHelper.splitIfValid(addRecipientField.getText());

		if (newRecipients == null) {
			return;
		}

		List<ResolvedEmailAddress> recipients = recipientsTable.getData();
		for (ResolvedEmailAddress newRecipient : newRecipients) {
			// Duplicates are detected with contains, so equality of ResolvedEmailAddress decides
			// what counts as already present.
			if (!recipients.contains(newRecipient)) {
				recipients.add(newRecipient);
			}
		}

		recipientsTable.setData(recipients);
		// Clearing the field fires the modify listener, so validate runs again and the add option
		// turns off.
		addRecipientField.setText(""); //$NON-NLS-1$

		// Listeners get the already updated list and every parsed address, including any that were
		// skipped as already present.
		notifyRecipientsAdded(recipients, newRecipients);
		UsageStatisticsInterface stats = ClientUtils.getUsageStatistics();
		if (null != stats) {
			stats.postActionEvent(this.getClass().getName() + ".addMailAddress", null, false); //$NON-NLS-1$
		}
	}

	public void setHintText(String text) {

		// Null or empty text is ignored. A hint only takes effect if setContextHelp was called
		// first, and each call adds one more focus listener.
		if ((text != null) && (!text.isEmpty())) {

			// show the hint in the context help when the field gets the focus
			if (contextHelp != null) {
				addRecipientField.addFocusListener(contextHelp.getInstanceOfContextHelpListener(text));
			}
		}
	}

	public boolean addTableDataChangedListener(TableDataChangedListener<ResolvedEmailAddress> listener) {
		synchronized (dataChangedListeners) {
			return dataChangedListeners.add(listener);
		}
	}

	public boolean removeTableDataChangedListener(TableDataChangedListener<ResolvedEmailAddress> listener) {
		synchronized (dataChangedListeners) {
			return dataChangedListeners.remove(listener);
		}
	}

	/**
	 * Adds additional modify listeners, called on every change of the email address text field
	 * 
	 * @param listener
	 *            to add to the list of modify listeners
	 * @return true if the listener was added
	 */
	public boolean addModifyListener(ModifyListener listener) {
		synchronized (modifyListeners) {
			// The listener is attached directly to the text field, so it fires on every edit
			// alongside validate.
			addRecipientField.addModifyListener(listener);
			return modifyListeners.add(listener);
		}
	}

	/**
	 * Removes modify listeners
	 * 
	 * @param listener
	 *            to remove from the list of modify listeners
	 * @return true if the listener was removed
	 */
	public boolean removeModifyListener(ModifyListener listener) {
		synchronized (modifyListeners) {
			addRecipientField.removeModifyListener(listener);
			return modifyListeners.remove(listener);
		}
	}

	private void notifyRecipientsRemoved(List<ResolvedEmailAddress> remaining, List<ResolvedEmailAddress> removed) {

		// The copy is taken under the lock and the callbacks run outside it, so a slow listener
		// does not block registration.
		List<TableDataChangedListener<ResolvedEmailAddress>> listenersCopy = null;
		synchronized (dataChangedListeners) {
			listenersCopy = new ArrayList<TableDataChangedListener<ResolvedEmailAddress>>(dataChangedListeners);
		}
		for (TableDataChangedListener<ResolvedEmailAddress> l : listenersCopy) {
			l.dataRemoved(remaining, removed, this);
		}
	}

	private void notifyRecipientsAdded(List<ResolvedEmailAddress> previous, List<ResolvedEmailAddress> added) {

		List<TableDataChangedListener<ResolvedEmailAddress>> listenersCopy = null;
		synchronized (dataChangedListeners) {
			listenersCopy = new ArrayList<TableDataChangedListener<ResolvedEmailAddress>>(dataChangedListeners);
		}
		for (TableDataChangedListener<ResolvedEmailAddress> l : listenersCopy) {
			l.dataAdded(previous, added, this);
		}
	}

	/**
	 * Sets table data. Notifies table data listeners if notifyListeners flag is true.
	 * 
	 * @param data
	 *            to set
	 * @param notifyListeners
	 *            flag whether the table data listeners have to be notified
	 */
	public void setTableData(ArrayList<ResolvedEmailAddress> data, boolean notifyListeners) {
		// The previous list is read before the new data is set. Listeners are told through
		// dataRemoved, with the new data as the remaining entries and the old list as the removed
		// ones.
		List<ResolvedEmailAddress> oldMails = recipientsTable.getData();
		recipientsTable.setData(data);
		if (notifyListeners) {
			notifyRecipientsRemoved(data, oldMails);
		}
	}

	/**
	 * Gets the list of email addresses.
	 * 
	 * @return list of email addresses.
	 */
	public List<ResolvedEmailAddress> getTableData() {
		return recipientsTable.getData();
	}

	/**
	 * Sets text of a label describing email address text field
	 * 
	 * @param labelText
	 *            the label text
	 */
	public void setEmailLabelText(String labelText) {
		emailLabel.setText(labelText);
	}

	/**
	 * Gets text of a label describing email address text field
	 * 
	 */
	public String getEmailLabelText() {
		return emailLabel.getText();
	}

	/**
	 * Sets text of a label describing emails and email groups table
	 * 
	 * @param labelText
	 *            the label text
	 */
	public void setEmailListLabelText(String labelText) {
		recipientsLabel.setText(labelText);
	}

	/**
	 * Gets text of a label describing emails and email groups table
	 * 
	 */
	public String getEmailListLabelText() {
		return recipientsLabel.getText();
	}

	/**
	 * Sets reference to configured ContextHelpAreaComponent object for the EmailListComponent.
	 * 
	 * @param component
	 *            ContextHelpAreaComponent
	 */
	public void setContextHelp(ContextHelpAreaComponent component) {
		contextHelp = component;
	}

	/**
	 * Returns reference to configured ContextHelpAreaComponent object for the EmailListComponent.
	 * 
	 * @return component ContextHelpAreaComponent
	 */
	public ContextHelpAreaComponent getContextHelp() {
		return contextHelp;
	}

	/**
	 * Configuration of the columns of the recipients table.
	 * 
	 */
	private class MailRecipientsTableConfig extends TableConfiguration<ResolvedEmailAddress> {

		/**
		 * The only column; getValueForColumn returns null for any other index.
		 */
		private static final int NAME_COLUMN = 0;

		@Override
		public Object getValueForColumn(ResolvedEmailAddress emailAddress, int columnIndex) {

			switch (columnIndex) {
			case NAME_COLUMN:
				return emailAddress.toString();
			}
			return null;
		}

		@Override
		public ImageReference getImageReferenceForColumn(ResolvedEmailAddress emailAddress, int column) {
			if (column == NAME_COLUMN) {
				// The icon depends on how the address was resolved; any other type yields no
				// image.
				switch (emailAddress.type) {
				case Email:
					return ImageManager.instance().getImageReference("edit.gif");
				case User:
					return ImageManager.instance().getImageReference("user.png");
				case Group:
					return ImageManager.instance().getImageReference("usergroup.png");
				case Unresolved:
					return ImageManager.instance().getImageReference("help.gif");
				default:
					return null;
				}
			}
			return null;
		}

		@Override
		protected void initializeTable() {
			/* nothing to do here */
		}

		@Override
		protected void initializeColumns() {
			// A single column, 330 wide, whose header stays hidden because createContent turns
			// headers off.
			setColumn(Messages.EmailListComponent_TABLE_HEADER_NAME, 330, TableColumnComponent.ColumnFormat.None);
		}

		/**
		 * Returns a fresh configuration of the same kind so that copying keeps this column setup.
		 */
		@Override
		protected AbstractStatefulObject createInstanceForCopy() {
			return new MailRecipientsTableConfig();
		}
	}

	public Composite getHalfWidthComposite() {
		return halfWidthComposite;
	}

	protected Text getAddRecipientField() {
		return addRecipientField;
	}

	public String getAddRecipientText() {
		return addRecipientField.getText();
	}

	protected TableControllerInterface<ResolvedEmailAddress> getRecipientsTable() {
		return recipientsTable;
	}

	protected Label getAddRecipientLabel() {
		return emailLabel;
	}

	protected Label getRecipientsLabel() {
		return recipientsLabel;
	}

	/**
	 * Gets recipients list.
	 * 
	 * @param emailAddress
	 *            the address to resolve
	 * @return recipients list
	 */
	public String resolveEmailRecipients(ResolvedEmailAddress emailAddress) {
		// returns null => no record in summary
		return null;
	}

	/**
	 * Adds a recipients row to the details view only when resolveEmailRecipients returns non-null.
	 * That method returns null here, so the row appears only when a subclass overrides it.
	 */
	private class EmailListSummaryDetailsProvider extends SummaryDetailsProvider<ResolvedEmailAddress> {

		@Override
		protected void addToEndOfMainDetails(ResolvedEmailAddress emailAddress,
				TableConfiguration<ResolvedEmailAddress> tableConfiguration, Composite copyContainer) {
			final String recipients = resolveEmailRecipients(emailAddress);
			if (recipients != null) {
				createTableRowHeaderCell(copyContainer, Messages.EmailListComponent_TABLE_HEADER_RECIPIENTS);
				createTableDataCell(copyContainer, recipients);
			}
		}
	}
}
