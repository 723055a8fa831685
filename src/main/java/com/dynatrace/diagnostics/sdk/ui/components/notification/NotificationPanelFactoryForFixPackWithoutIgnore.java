/*
 * Builds a notification panel with the bordered, scrollable message box, the same escaping and
 * legacy link conversion as the fix pack panel, and an optional detail text under the base
 * content. Links clicked in the detail text reach the listener as link interactions. The button
 * labels are passed straight to the borderless base panel, which handles the buttons.
 */
package com.dynatrace.diagnostics.sdk.ui.components.notification;

import com.dynatrace.diagnostics.sdk.ui.utils.ScaleUtils;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormText;

public class NotificationPanelFactoryForFixPackWithoutIgnore extends NotificationPanelFactoryWithoutBorder {

	/**
	 * Shown below the base content; only null skips it, so a blank value still adds an empty form
	 * text.
	 */
	private String detailText;

	public NotificationPanelFactoryForFixPackWithoutIgnore(String title, String message, NotificationType type, String[] buttonLabels, InteractionListener listener, String detailText) {
		super(title, message, type, buttonLabels, listener);
		this.detailText = detailText;
	}

	@Override
	protected Composite createTextComposite(Composite parent) {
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
		return 160;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String cleanUpMessage(String message) {
		/* Escapes markup characters, keeps line breaks and closing link tags,
		 * and turns escaped legacy link starts (&lt;A HREF=\"url"&gt;) back into anchors.
		 */

		String legacyLinkStart = "&lt;A HREF=\\\"";
		// Matches the escaped quote and closing bracket that end a legacy link URL, as in the
		// worked trace on convertLegacyLinks.
		String legacyLinkEnd = "\"&gt;";
		String linkEnd = "&lt;/A&gt;";
		String newLinkEnd = "</a>";

		// Ampersands are escaped first so the entities added by the later steps are not escaped
		// twice; CRLF is handled before LF.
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
				// The backslash in the replacement escapes the quote, so a plain quote and > are
				// inserted.
				arr[i] = arr[i].replaceFirst(legacyLinkEnd, "\\\">");
			}

			builder.append(arr[i]);

			if (i < arr.length - 1) {
				builder.append("<a href=\"");
			}
		}

		return builder.toString();
	}

	@Override
	public void setUpContent(Composite parent, final InteractionListener listener) {
		super.setUpContent(parent, listener);

		// Null detail text leaves only the base panel.
		if (detailText == null)
			return;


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
		linkText.marginHeight = 0;
		// A 10-pixel side margin and a 380-pixel width hint set where the detail paragraphs wrap.
		linkText.marginWidth = 10;
		GridData gridData = new GridData(SWT.FILL, SWT.TOP, true, false);
		gridData.widthHint = 380;
		linkText.setLayoutData(gridData);
		ScaleUtils.tagAndScale(linkText);

		if (detailText != null) {
			// Same conversion as the fix pack panel: line breaks, lowercased anchors, then
			// ampersand escaping. Tags are parsed and plain URLs are not turned into links.
			linkText.setText("<form><p>" + detailText.replace("\n", "<br/>").replace("<A HREF", "<a href").replace("</A>", "</a>").replace("&", "&amp;") + "</p></form>", true, false);
		}

		if (listener != null) {
			linkText.addHyperlinkListener(new HyperlinkAdapter() {
				@Override
				public void linkActivated(HyperlinkEvent e) {
					// Each link click is forwarded with index -1, the href and the link label.
					listener
					.handleEvent(new NotificationComponent.InteractionEvent(NotificationComponent.InteractionSourceType.link, -1, e.getHref().toString(), e.getLabel()));
				}
			});
		}
	}

}
