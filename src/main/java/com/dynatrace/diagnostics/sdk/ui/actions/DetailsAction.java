package com.dynatrace.diagnostics.sdk.ui.actions;

import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.resources.images.ImageManager;
import com.dynatrace.diagnostics.sdk.ui.components.ComponentSelectionProvider;
import com.dynatrace.diagnostics.sdk.ui.components.details.SummaryDetailsProvider;
import com.dynatrace.diagnostics.sdk.ui.components.table.TableConfiguration;

/**
 * provides an action, that gets executed if the user requests details for an object
 */
public class DetailsAction<T> extends AbstractAction {

	private SummaryDetailsProvider<T> detailsProvider;
	private TableConfiguration<T> tableConfiguration;
	private T selectedObject;
	private ComponentSelectionProvider<T> selectionProvider;

	/**
	 * @param text
	 *            the menu entry text
	 */
	protected DetailsAction(String text) {
		super(text);

		this.detailsProvider = null;
		this.tableConfiguration = null;
		this.selectedObject = null;
		this.selectionProvider = null;
	}

	/**
	 * constructor
	 * 
	 * @param detailsProviderArg
	 *            {@link SummaryDetailsProvider} to be used to create the details
	 *            dialog
	 * @param selectedObjectArg
	 *            object for which the details shall be shown
	 * @param tableConfigurationArg
	 *            configuration to be used for the details dialog (the dialog
	 *            itself contains a table)
	 */
	public DetailsAction(SummaryDetailsProvider<T> detailsProviderArg,
			T selectedObjectArg, TableConfiguration<T> tableConfigurationArg) {
		this(detailsProviderArg, tableConfigurationArg);
		this.selectedObject = selectedObjectArg;
	}

	/**
	 * constructor
	 * 
	 * @param detailsProviderArg
	 *            {@link SummaryDetailsProvider} to be used to create the details
	 *            dialog
	 * @param selectionProviderArg
	 *            {@link ComponentSelectionProvider} providing the currently
	 *            selected object for which the details shall be shown
	 * @param tableConfigurationArg
	 *            configuration to be used for the details dialog (the dialog
	 *            itself contains a table)
	 */
	public DetailsAction(SummaryDetailsProvider<T> detailsProviderArg,
			ComponentSelectionProvider<T> selectionProviderArg,
			TableConfiguration<T> tableConfigurationArg) {
		this(detailsProviderArg, tableConfigurationArg);
		this.selectionProvider = selectionProviderArg;
	}

	private DetailsAction(SummaryDetailsProvider<T> detailsProviderArg,
			TableConfiguration<T> tableConfigurationArg) {
		this(Messages.DetailsAction_TITLE_DETAILS_ACTION);

		this.setId(this.getClass().getName());
		this.setToolTipText(Messages.DetailsAction_TOOLTIP_DETAILS_ACTION);
		this.setImageDescriptor(ImageManager.instance().getImageDescriptor(
				"lense.gif")); //$NON-NLS-1$

		this.detailsProvider = detailsProviderArg;
		this.tableConfiguration = tableConfigurationArg;
		// Starts disabled; checkEnabledState has to be called before the action can be run.
		setEnabled(false);
	}

	@Override
	public void run() {
		// run does nothing without a details provider, so the protected text-only constructor
		// gives an action that never opens a dialog.
		if (detailsProvider != null) {
			T detailsObj = selectedObject;

			// A single live selection wins over the fixed object; with zero or several selected
			// items, the fixed object given at construction is used, if any.
			if (selectionProvider != null
					&& selectionProvider.getSelectionCount() == 1) {
				detailsObj = selectionProvider.getSelectedObject();
			}

			// No dialog is opened when neither source yields an object.
			if (detailsObj != null) {
				detailsProvider.createDetailsContent(ClientUtils
						.getClientActiveShell(), detailsObj,
						tableConfiguration);
			}
		}
	}

	/**
	 * Any non-null selection enables the action, whatever its type or count.
	 */
	@Override
	public void checkEnabledState(Object selectionObject) {
		if (selectionObject == null) {
			setEnabled(false);
		} else {
			setEnabled(true);
		}
	}

	@Override
	public void checkEnabledState() {
		boolean enable = false;

		if (selectedObject != null
				|| (selectionProvider != null && selectionProvider
						.getSelectionCount() == 1)) {
			enable = true;
		}

		setEnabled(enable);
	}
}
