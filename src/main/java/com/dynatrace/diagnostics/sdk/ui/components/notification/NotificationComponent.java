package com.dynatrace.diagnostics.sdk.ui.components.notification;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Factory methods for notification panels.
 */
public class NotificationComponent {

	/**
	 * Supplies the body and buttons of a customizable panel; getButtonLabels is read once, in the
	 * panel constructor.
	 */
	public interface NotificationContentCreator {
		/**
		 * @param parent
		 */
		public void initMainControls(Composite parent);

		public String[] getButtonLabels();

		public Control createButtonSubscription(Composite parent, int index);
	}

	public enum InteractionSourceType {
		link, button;
	}

	/**
	 * Immutable description of one user interaction; index is -1 for hyperlink clicks from
	 * notification panels.
	 */
	public final static class InteractionEvent {
		private InteractionSourceType sourceType = null;
		private int index = 0;
		private String tag = null;
		private String label;

		/**
		 * @param sourceType
		 * @param index
		 * @param tag
		 */
		public InteractionEvent(final InteractionSourceType sourceType,
				final int index, final String tag) {
			// The label defaults to null.
			this(sourceType, index, tag, null);
		}

		/**
		 * @param sourceType
		 * @param index
		 * @param tag
		 * @param label
		 */
		public InteractionEvent(final InteractionSourceType sourceType,
				final int index, final String tag, final String label) {
			this.sourceType = sourceType;
			this.index = index;
			this.tag = tag;
			this.label = label;
		}

		/**
		 * @return die sourceType
		 */
		public InteractionSourceType getSourceType() {
			return sourceType;
		}

		/**
		 * @return die index
		 */
		public int getIndex() {
			return index;
		}

		/**
		 * @return die tag
		 */
		public String getTag() {
			return tag;
		}

		/**
		 * @return die label
		 */
		public String getLabel() {
			return label;
		}
	}

	/**
	 * Only static factory methods; not instantiable.
	 */
	private NotificationComponent() {
	}

	/**
	 * @param parent
	 * @param title
	 * @param description
	 * @param type
	 */
	public static void createControl(Composite parent, String title,
			String description, NotificationType type) {
		createControl(parent, title, description, type, null, null);
	}

	/**
	 * @param parent
	 * @param title
	 * @param description
	 * @param type
	 * @param listener
	 */
	public static void createControl(Composite parent, String title,
			String description, NotificationType type,
			InteractionListener listener) {
		createControl(parent, title, description, type, listener, null);
	}

	/**
	 * @param parent
	 * @param title
	 * @param description
	 * @param type
	 * @param listener
	 * @param buttonLabels
	 */
	public static void createControl(Composite parent, String title,
			String description, NotificationType type,
			InteractionListener listener, String[] buttonLabels) {
		// buttonLabels may be null, which NotificationPanelFactory accepts.
		createControl(
				parent,
				new NotificationPanelFactory(title, description, type,
						buttonLabels, listener));
	}

	/**
	 * @param parent
	 * @param title
	 * @param contentCreator
	 * @param image
	 * @param listener
	 */
	public static void createControl(Composite parent, String title,
			NotificationContentCreator contentCreator, Image image,
			InteractionListener listener) {
		createControl(
				parent,
				new CustomizablePanelFactory(title, contentCreator, image,
						listener));
	}

	/**
	 * @param parent
	 * @param panelFactory
	 */
	public static void createControl(Composite parent, PanelFactory panelFactory) {
		// Null arguments silently create nothing instead of throwing.
		if (parent == null || panelFactory == null) {
			return;
		}

		// The flags are passed to create as (true, false) here and as (false, true) for the small
		// icon and small header variant.
		panelFactory.create(parent, true, false);
	}

	/**
	 * Creates the control with a small icon and a small header.
	 * 
	 * @param parent
	 * @param panelFactory
	 */
	public static void createControlWithSmallIconAndSmallHeader(Composite parent, PanelFactory panelFactory) {
		if (parent == null || panelFactory == null) {
			return;
		}

		panelFactory.create(parent, false, true);
	}
	
}
