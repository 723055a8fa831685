/*
 * Builds the standard notification panel: an optional colored bar on the left, an image chosen by
 * the NotificationType, and a scrollable form text that shows the message with clickable links.
 * Type and message are fixed at construction, and the overridden PanelFactory hooks read them to
 * shape the frame, the images and the text. Every image and color created here is registered with
 * getDisposer(). Link clicks are forwarded to the listener as link InteractionEvents.
 */
package com.dynatrace.diagnostics.sdk.ui.components.notification;

import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.resources.colors.ColorManager;
import com.dynatrace.diagnostics.sdk.resources.images.ImageManager;
import com.dynatrace.diagnostics.sdk.resources.images.ImageReference;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.ButtonState;
import com.dynatrace.diagnostics.sdk.ui.utils.ScaleUtils;
import com.dynatrace.diagnostics.util.modern.logging.LoggerFactory;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.forms.HyperlinkSettings;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.ScrolledFormText;

class NotificationPanelFactory extends PanelFactory {
	/**
	 * Used only to log a message whose markup could not be shown.
	 */
	private Logger logger = LoggerFactory.make();
	
	private final NotificationType type;
	private final boolean hasColorBar;
	protected final String message;

	/**
	 * 
	 * @param title
	 * @param message
	 * @param type
	 * @param buttons may be null
	 * @param listener
	 */
	public NotificationPanelFactory(String title, String message,
			NotificationType type, String[] buttons, InteractionListener listener) {
		super(title, buttons, listener);
		this.message = message;
		this.type = type;
		// The flag is true only when a type with a color is given. It decides the frame kind, the
		// column count and whether the bar is drawn; for example, a null type gives a one-column
		// Group with no bar.
		hasColorBar = type != null && type.getColor() !=null;
	}
	
	@Override
	protected Image getImage() {
		// Without a type image the inherited image is used instead.
		if (type == null || type.getImage() == null) {
			return super.getImage();
		}

		Image image = ImageManager.instance().createImage(
				new ImageReference(type.getImage()),
				32, 32);
		
		// The same reference and size are registered with the disposer, tying the 32x32 image to
		// the panel's cleanup.
		getDisposer().add(new ImageReference(type.getImage()), 32, 32);
		
		return image;
	}
	
	@Override
	protected Image getSmallImage() {
		if (type == null || type.getImage() == null) {
			return super.getSmallImage();
		}

		// Same as getImage, but 16x16 for the small-icon layout.
		Image image = ImageManager.instance().createImage(
				new ImageReference(type.getImage()),
				16, 16);

		getDisposer().add(new ImageReference(type.getImage()), 16, 16);

		return image;
	}
	
	protected String getMessage() {
		return message;
	}
	
	
	@Override
 	protected Composite createOuterFrameComposite(Composite parent) {
		Composite outerFrame;
		// With a color bar a plain Composite is used; otherwise a Group draws the frame.
		if(hasColorBar) {
			outerFrame = new Composite(parent, 32);
		}else {
			outerFrame = new Group(parent, SWT.NONE);
		}
		// Two columns hold the bar and the content; without a bar the content has the single
		// column.
		GridLayout gridLayout = new GridLayout(hasColorBar ? 2 : 1, false);
		gridLayout.marginHeight = 20; // space around content
		gridLayout.marginWidth = 0;
		gridLayout.marginLeft = 5;
		gridLayout.marginRight = 0;
		gridLayout.verticalSpacing = 5; // space between rows
		gridLayout.horizontalSpacing = 0; // space between columns
		outerFrame.setLayout(gridLayout);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalIndent = 10;
		outerFrame.setLayoutData(gridData);
		
		return outerFrame;
	}
	
	@Override
	protected void initOuterFrameComposite(Composite composite, InteractionListener listener, boolean isBigSized, boolean isInfoText) {
		if(hasColorBar) {
	 		Composite leftBar = new Composite(composite, SWT.NONE);
	 		Color barColor = ColorManager.getInstance().getSwtColor(type.getColor());
			leftBar.setBackground(barColor);
			GridData leftBarGd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_FILL);
			// The bar is 10 pixels wide, and VERTICAL_ALIGN_FILL stretches it to the full height
			// of its row.
			leftBarGd.widthHint = 10;
			leftBarGd.minimumWidth = 10;
			leftBar.setLayoutData(leftBarGd);
			ScaleUtils.tagAndScale(leftBar);
			
			getDisposer().addColor(barColor);
		}
		// The bar is created before delegating so it takes the first cell of the two-column grid,
		// ahead of whatever the inherited code adds.
		super.initOuterFrameComposite(composite, listener, isBigSized, isInfoText);
	}

	protected Composite createTextComposite(Composite parent) {
		// Links are underlined only on hover and use the theme's link colors for the normal and
		// hover states.
		ScrolledFormText scrolledFormText = new ScrolledFormText(parent, SWT.WRAP, true);
		scrolledFormText.setFormText(new FormText(scrolledFormText, SWT.NO_FOCUS));
		scrolledFormText.setShowFocusedControl(false);
		scrolledFormText.getFormText().marginHeight = 0;
		scrolledFormText.getFormText().marginWidth = 0;
		scrolledFormText.getFormText().getHyperlinkSettings()
				.setHyperlinkUnderlineMode(HyperlinkSettings.UNDERLINE_HOVER);
		scrolledFormText.getFormText().getHyperlinkSettings().setForeground(ColorManager.getInstance().getSwtColor(
				ClientUtils.getTheme().getLinkStyle().getForeground(ButtonState.normal)));
		scrolledFormText.getFormText().getHyperlinkSettings().setActiveForeground(ColorManager.getInstance().
				getSwtColor(ClientUtils.getTheme().getLinkStyle().getForeground(ButtonState.hover)));
		// The control is sized to its own preferred size before any layout data is set.
		scrolledFormText.setSize(scrolledFormText.computeSize(SWT.DEFAULT, SWT.DEFAULT).x,
				scrolledFormText.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
		return scrolledFormText;
	}

	@Override
	public void setUpContent(Composite parent, final InteractionListener listener) {
		
		Composite contentComposite = new Composite(parent, SWT.NONE);
		// Leaves a 10-pixel right margin for the content.
		contentComposite.setLayout(GridLayoutFactory.fillDefaults().extendedMargins(0, 10, 0, 0).create());
		contentComposite.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		
		GridData gridData = new GridData(SWT.FILL, SWT.TOP, true, false);
		// The width is scaled, so a SCALING_RATIO of 1.5 gives 570 pixels; a height hint is set
		// only when a subclass returns something other than -1.
		gridData.widthHint = (int) (380.0F * ScaleUtils.SCALING_RATIO);
		if(getTextBoxHeight() > -1) {
			gridData.heightHint = getTextBoxHeight();
		}
		
		final Composite textComposite = createTextComposite(contentComposite);

		Color fontColor = ColorManager.getInstance().getSwtColor(
				ClientUtils.getTheme().getDialogStyle().getForeground());
		textComposite.setForeground(fontColor);
		getDisposer().addColor(fontColor);
		

		// A subclass may return another kind of composite from createTextComposite; it then gets
		// only the layout data, with no text and no link listener.
		if (textComposite instanceof ScrolledFormText) {
			ScrolledFormText scrolledFormText = (ScrolledFormText) textComposite;
			scrolledFormText.setLayoutData(gridData);
			ScaleUtils.tagControlAsScaled(scrolledFormText);
			
			try {
				// FormText throws IllegalArgumentException on malformed markup; the catch below
				// logs it at INFO and shows a fixed error string instead.
				scrolledFormText.setText("<form><p>"
						+ cleanUpMessage(message) + "</p></form>");
			} catch (IllegalArgumentException e) {
				// If the format of the message is invalid, the setText method
				// throws an IllegalArgumentException.
				logger.log(Level.INFO,
						"Invalid formatted description. Couldn't transform it to be shown properly\n"
								+ "<form><p>" + cleanUpMessage(message)
								+ "</p></form>", e);
				scrolledFormText
						.setText(Messages.NotificationPanelFactory_INVALID_FORMAT_ERROR);
			}

			// Links only get a handler when a listener was given.
			if (listener != null) {
				scrolledFormText.getFormText().addHyperlinkListener(
						new HyperlinkAdapter() {
							@Override
							public void linkActivated(HyperlinkEvent e) {
								// The index is -1 because a link has no button position; the tag
								// is the href string and the label is the link text.
								listener.handleEvent(new NotificationComponent.InteractionEvent(
										NotificationComponent.InteractionSourceType.link, -1, e
												.getHref().toString(), e
												.getLabel()));
							}
						});
			}
		} else {
			textComposite.setLayoutData(gridData);
		}
		
	}

	protected String cleanUpMessage(String message) {
		// A null message becomes an empty paragraph.
		if (message == null) {
			return "";
		}

		// Newlines become <br/> and uppercase anchor tags become lowercase; & is escaped last, so
		// the tags added before it stay intact. For example, "a & b\n<A HREF=\"x\">x</A>" becomes
		// "a &amp; b<br/><a href=\"x\">x</a>".
		return message.replace("\n", "<br/>").replace("<A HREF", "<a href")
				.replace("</A>", "</a>").replace("&", "&amp;");
	}
	
	protected int getTextBoxHeight() {
		// -1 means no fixed height; subclasses can override this to set one.
		return -1;
	}
	
	public boolean isColorBarEnabled() {
		return this.hasColorBar;
	}
	
}
