/*
 * Builds a fix pack notification panel: a bordered, scrollable, read-only box holds the message,
 * and an optional hyperlinked detail text sits below it. Below that come two large buttons,
 * install and download, and a progress group that takes the buttons' place while an install runs.
 * The inherited setUpContent builds the base panel first, and the extra sections appear only when
 * detail text, progress info and both actions are supplied. The installing flag is set by the
 * install button and cleared on progress error, on done, or on a confirmed cancel. canBeClosed and
 * canBeRefreshed read that flag, so the host asks before closing and holds off refreshes during an
 * install.
 */
package com.dynatrace.diagnostics.sdk.ui.components.notification;

import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.dashboard.communication.CancelListener;
import com.dynatrace.diagnostics.sdk.dashboard.communication.CompositeProgressInfo;
import com.dynatrace.diagnostics.sdk.resources.colors.ColorManager;
import com.dynatrace.diagnostics.sdk.resources.images.ImageManager;
import com.dynatrace.diagnostics.sdk.ui.components.ClientAccessor;
import com.dynatrace.diagnostics.sdk.ui.components.EmbeddedProgressControl;
import com.dynatrace.diagnostics.sdk.ui.components.bigbutton.BigButton;
import com.dynatrace.diagnostics.sdk.ui.theme.styles.ButtonState;
import com.dynatrace.diagnostics.sdk.ui.utils.ScaleUtils;
import com.dynatrace.diagnostics.sdk.ui.utils.TextUtils;
import com.dynatrace.diagnostics.sdk.ui.utils.UiUtils;
import com.dynatrace.diagnostics.util.compatible.ProductDisplayNames;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.HyperlinkSettings;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormText;

public class NotificationPanelFactoryForFixPack extends NotificationPanelFactoryWithClose  implements DialogBehaviorContributionComponent {

	/**
	 * Text shown under the message; if it is blank, or any of progressInfo, installAction or
	 * downloadAction is null, setUpContent adds no detail, button or progress sections.
	 */
	private String detailText;
	private GridData progressLayoutData;
	private EmbeddedProgressControl progressControl;
	private ClientAccessor clientAccessor;
	private Composite progressComposite;
	/**
	 * Compared by equals against each label passed to createButton; a match adds the swap from
	 * buttons to progress.
	 */
	private final String installButtonLabel;
	/**
	 * Progress source that the embedded progress control registers with in setUpContent.
	 */
	private CompositeProgressInfo progressInfo;
	private GridData buttonsLayoutData;
	private Composite buttonsComposite;
	private Runnable installAction;
	private Runnable downloadAction;
	/**
	 * True from an install click until progress error, done or a confirmed cancel; canBeClosed and
	 * canBeRefreshed branch on it.
	 */
	private boolean installing = false;

	public NotificationPanelFactoryForFixPack(String title, String message, NotificationType type,
											  InteractionListener listener, String iconPath, String iconTooltip, String linkTarget, String detailText,
											  ClientAccessor accessor, String installButtonLabel, CompositeProgressInfo infoForProgressUpdateListener, Runnable installAction, Runnable downloadAction) {
		//placeholder button labels; createButtons only checks them for null
		super(title, message, type, new String[]{""}, listener, iconPath, iconTooltip, linkTarget);
		this.detailText = detailText;
		clientAccessor = accessor;
		this.installButtonLabel = installButtonLabel;
		progressInfo = infoForProgressUpdateListener;
		this.installAction = installAction;
		this.downloadAction = downloadAction;
	}

    @Override
	protected Composite createTextComposite(Composite parent) {
        // A header label and a 16-pixel spacer sit above the message box.
        Label textLabel = new Label(parent, SWT.NONE);
        textLabel.setText(Messages.NotificationPanelFactoryForFixPack_NEW_FIXPACK_AVAILABLE_LABEL_TEXT);
        UiUtils.createCompositeSpace(parent, 16, 1);
		// The border and the minimum height from getTextBoxHeight keep long messages scrolling
		// inside the box rather than growing the panel.
		ScrolledComposite scrolledComposite = new ScrolledComposite(parent, SWT.BORDER);
		scrolledComposite.setLayout(GridLayoutFactory.fillDefaults().margins(5, 5).create());
		scrolledComposite.setLayoutData(GridDataFactory.fillDefaults().grab(true, true).create());
		scrolledComposite.setExpandHorizontal(true);
        scrolledComposite.setExpandVertical(true);
        // set min height of scrolled composite
        scrolledComposite.setMinHeight(getTextBoxHeight());

        final Composite textComposite = new Composite(scrolledComposite, SWT.NONE);
		textComposite.setLayout(GridLayoutFactory.fillDefaults().margins(5, 5).create());
		Text text = new Text(textComposite, SWT.V_SCROLL | SWT.WRAP);
        text.setLayoutData(GridDataFactory.fillDefaults().grab(true, true).create());
        text.setText(message);
        text.setEditable(false);
        // Uses the JFace text font instead of the default dialog font.
        text.setFont(JFaceResources.getTextFont());
        // Sizing the content and the scroller to their preferred sizes before setContent gives the
        // scroller an initial extent to work from.
        textComposite.setSize(textComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT).x, textComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
        scrolledComposite.setSize(scrolledComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT).x, scrolledComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
        scrolledComposite.setContent(textComposite);
		return scrolledComposite;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected int getTextBoxHeight() {
        // Minimum height in pixels of the scrolled message box.
        return 160;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String cleanUpMessage(String message) {
		// Delegates to the static converter, which uses no instance state.
		message = convertLegacyLinks(message);
		return message;
	}

	/**
	 * Ampersand is escaped first so the later entity replacements are not double-escaped. Example:
	 * a<b & "x" becomes a&lt;b &amp; "x". Splitting on the escaped legacy start leaves one piece
	 * per link plus the leading text; each piece after the first gets its first legacy end turned
	 * into a closing quote and bracket, and a new anchor start is appended between pieces. A
	 * message with no legacy link is returned with only escaping and line breaks applied. Note the
	 * legacy end is used as a regex by replaceFirst.
	 */
	static String convertLegacyLinks(String message) {
		/* Escapes markup characters, keeps line breaks and closing link tags,
		 * and turns escaped legacy link starts (&lt;A HREF=\"url"&gt;) back into anchors.
		 */
		String legacyLinkStart = "&lt;A HREF=\\\"";
		// After escaping, the closing quote and bracket of a legacy start read as "&gt; with a
		// quote before it; this marks the end of the URL.
		String legacyLinkEnd = "\"&gt;";
		// Only the uppercase closing tag is matched, so a lowercase one stays escaped as text.
		String linkEnd = "&lt;/A&gt;";
		String newLinkEnd = "</a>";

        // Worked trace: Go <A HREF=\"u">x</A> escapes to Go &lt;A HREF=\"u"&gt;x&lt;/A&gt;, the
        // closing tag becomes </a>, and the split gives "Go " and u"&gt;x</a>. The loop then turns
        // the second piece into u">x</a>, which gives Go <a href="u">x</a>.
        String[] arr = message.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace(linkEnd, newLinkEnd)
                .replace("&lt;br/&gt;", "<br/>")
                .replace("\r\n", "<br/>")
                .replace("\n", "<br/>")
                .split(legacyLinkStart);

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < arr.length; i++) {
            if (i >= 1) {
                // Inside a regex replacement the backslash escapes the quote, so what is inserted
                // is a plain quote followed by >.
                arr[i] = arr[i].replaceFirst(legacyLinkEnd, "\\\">");
            }

            builder.append(arr[i]);

            // No anchor start follows the last piece. Java's split drops trailing empty strings,
            // so a message that ends in a legacy start loses that start.
            if (i < arr.length - 1) {
                builder.append("<a href=\"");
            }
        }

        return builder.toString();
	}


	@Override
	public void setUpContent(Composite parent, final InteractionListener listener) {
		// The base panel is built first; the sections below are appended to the same parent.
		super.setUpContent(parent, listener);

		if (StringUtils.isBlank(detailText) || progressInfo == null || installAction == null || downloadAction == null) {
			return;
		}

		Composite container = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout(1, false);
		gridLayout.marginLeft = 0;
		gridLayout.marginTop = 0;
		gridLayout.marginRight = 10;
		gridLayout.marginBottom = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.horizontalSpacing = 0;
		container.setLayout(gridLayout);
		container.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		final FormText linkText = new FormText(parent, SWT.NONE);
		// Links are underlined only on hover and take their normal and hover colours from the
		// current theme's link style.
		linkText.getHyperlinkSettings().setHyperlinkUnderlineMode(HyperlinkSettings.UNDERLINE_HOVER);

		linkText.getHyperlinkSettings().setForeground(
				ColorManager.getInstance().getSwtColor(ClientUtils.getTheme().getLinkStyle().getForeground(ButtonState.normal)));
		linkText.getHyperlinkSettings().setActiveForeground(
				ColorManager.getInstance().getSwtColor(ClientUtils.getTheme().getLinkStyle().getForeground(ButtonState.hover)));
		linkText.marginHeight = 0;
		linkText.marginWidth = 0;
		GridData gridData = new GridData(SWT.FILL, SWT.TOP, true, false);
		// The width hint gives the form text a width to wrap its paragraphs against.
		gridData.widthHint = 350;
		linkText.setLayoutData(gridData);
		ScaleUtils.tagAndScale(linkText);
		if (detailText != null) {
			// Newlines become <br/> and uppercase anchor tags are lowercased, then every ampersand
			// is escaped, including any inside hrefs. The true and false arguments make FormText
			// parse tags but not turn plain URLs into links.
			linkText.setText("<form><p>" + detailText.replace("\n", "<br/>").replace("<A HREF", "<a href").replace("</A>", "</a>").replace("&", "&amp;") + "</p></form>", true, false);
		}

		if (listener != null) {
			linkText.addHyperlinkListener(new HyperlinkAdapter() {
				@Override
				public void linkActivated(HyperlinkEvent e) {
					// A clicked link reaches the listener as a link interaction with index -1, the
					// href and the link label.
					listener
							.handleEvent(new NotificationComponent.InteractionEvent(NotificationComponent.InteractionSourceType.link, -1, e.getHref().toString(), e.getLabel()));
				}
			});
		}

		// Two columns hold the install and download buttons side by side; the labels passed on are
		// the placeholder array from the constructor.
		buttonsComposite = UiUtils.createComposite(parent, SWT.NONE, 2, false, 0, 8, 8, 8, SWT.NONE);
		createButtons(buttonLabels, buttonsComposite, listener);
		buttonsLayoutData = new GridData(SWT.FILL, SWT.TOP, true, false);
		buttonsComposite.setLayoutData(buttonsLayoutData);

		progressComposite = new Composite(parent, SWT.NONE);
		progressComposite.setLayout(GridLayoutFactory.fillDefaults().create());
		// exclude(true) keeps the progress section out of the layout, so it takes no space until
		// it is shown.
		progressLayoutData = GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).exclude(true).create();
		progressComposite.setLayoutData(progressLayoutData);

		progressComposite.setLayout(GridLayoutFactory.fillDefaults().margins(8, 16).spacing(8, 8).create());

		Group progressGroupComposite = new Group(progressComposite, SWT.NONE);
		progressGroupComposite.setText(Messages.NotificationPanelFactoryForFixPack_FIXPACK_INSTALLATION_PROGRESS_BAR_TITLE);
		progressGroupComposite.setLayout(GridLayoutFactory.fillDefaults().create());
		progressGroupComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// Overrides error and done so the installing flag is cleared however the install ends.
		progressControl = new EmbeddedProgressControl(clientAccessor) {
			@Override
			public void error(final String message) {
				installing = false;
				super.error(message);
				// The widget swap runs on the display thread, and it is skipped if the panel's
				// parent is already disposed when the callback arrives.
				clientAccessor.runInDisplayThread(new Runnable() {
					@Override
					public void run() {
						if (UiUtils.isDisposed(parent)) {
							return;
						}

						UiUtils.hide(progressComposite);
						UiUtils.show(buttonsComposite);
						parent.getShell().layout(true, true);
					}
				}, true);
			}

			@Override
			public void done() {
				// A successful finish clears the flag only; the progress section stays in view.
				installing = false;
				super.done();
			}

		};
		progressControl.createContent(progressGroupComposite);
		// Registers the control with progressInfo so it receives updates on the install's
		// progress.
		progressInfo.addProgressInfo(progressControl);
		progressControl.getCancelButton().setVisible(true);
		progressControl.setVisible(true);
		// An unconfirmed cancel changes nothing; a confirmed one restores the buttons and clears
		// the flag.
		progressControl.addCancelListener(new CancelListener() {
			@Override
			public void notifyCancel(boolean confirmed, int index) {
				if (!confirmed) {
					return;
				}
				UiUtils.hide(progressComposite);
				UiUtils.show(buttonsComposite);
				parent.getShell().layout(true, true);
				installing = false;
			}
		});
	}

	@Override
	protected void createButtons(String[] buttonLabels, final Composite parent, final InteractionListener listener) {
		// A null array creates neither button; otherwise the labels' contents are ignored and both
		// buttons are built from message resources.
		if (buttonLabels == null)
			return;

		// The install description has the product display name merged into it.
		final BigButton install = new BigButton(parent, Messages.NotificationPanelFactoryForFixPack_INSTALL_FIXPACK_BUTTON_TEXT,
				TextUtils.merge(Messages.NotificationPanelFactoryForFixPack_INSTALL_FIXPACK_BUTTON_DESCRIPTION, ProductDisplayNames.PRODUCT),
				ImageManager.instance().getImage("notification/install_fixpack_60.png"));
		install.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The flag is set before the action runs; then the buttons give way to the
				// progress section and the whole shell is laid out again.
				installing = true;
				installAction.run();
				UiUtils.hide(buttonsComposite);
				UiUtils.show(progressComposite);
				parent.getShell().layout(true, true);
			}
		});
		// Width hints of 310 and 300 pixels size the install and download buttons.
		install.getControl().setLayoutData(GridDataFactory.fillDefaults().hint(310, SWT.DEFAULT).create());
		ScaleUtils.tagAndScale(install.getControl());

		final BigButton download = new BigButton(parent, Messages.NotificationPanelFactoryForFixPack_DOWNLOAD_FIXPACK_BUTTON_TEXT,
				Messages.NotificationPanelFactoryForFixPack_DOWNLOAD_FIXPACK_BUTTON_DESCRIPTION,
				ImageManager.instance().getImage("notification/download_fixpack_60.png"));
		download.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Download only runs its action; it does not touch the flag or the visibility of
				// any section.
				downloadAction.run();
			}
		});
		download.getControl().setLayoutData(GridDataFactory.fillDefaults().hint(300, SWT.DEFAULT).create());
		ScaleUtils.tagAndScale(download.getControl());
	}


	@Override
	protected Button createButton(final Composite parent, final String label, int style) {
		// Label must be non-null here, since equals is called on it.
		Button button = super.createButton(parent, label, style);
		if (label.equals(installButtonLabel)) {
			button.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					UiUtils.hide(buttonsComposite);
					UiUtils.show(progressComposite);
					parent.getShell().layout(true, true);
				}
			});
		}
		return button;
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void initMainRightComposite(Composite mainRightContainer, InteractionListener listener) {

		// Unlike the parent version, super is not called, so only this right-aligned, non-grabbing
		// layout data is set.
		GridData gd_mainRightContainer = new GridData(SWT.RIGHT, SWT.FILL, false, false);
		mainRightContainer.setLayoutData(gd_mainRightContainer);

	}

	@Override
	public boolean canBeClosed() {
		// During an install the user is asked first; agreeing cancels the progress and allows
		// closing, declining keeps the panel open.
		if (installing) {
			boolean agree = clientAccessor.openQuestionDialog(Messages.NotificationPanelFactoryForFixPack_CANCEL_FIXPACK_INSTALLATION_DIALOG_TITLE,
					Messages.NotificationPanelFactoryForFixPack_CANCEL_FIXPACK_INSTALLATION_DIALOG_QUESTION);
			if (agree) {
				progressControl.cancel();
			}
			return agree;
		} else {
			return true;
		}
	}

	@Override
	public boolean canBeRefreshed() {
		// Refresh is refused while an install is running.
		return !installing;
	}
}
