/*
 * Opens links found in a styled text. It turns the event's mouse coordinates into a character
 * offset, finds the URL token at that offset among the given metadata tokens, and asks the
 * client's human interface to show it in the external browser.
 */
package com.dynatrace.diagnostics.sdk.ui.components.details;

import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.ui.utils.MetadataStringToken;
import com.dynatrace.diagnostics.sdk.ui.utils.UrlUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Opens the URL token under the mouse of a {@link StyledText} in the external browser.
 */
public class UrlListener implements Listener {

	private final List<MetadataStringToken> metadataTokens;
	private final StyledText styledText;

	public UrlListener(List<MetadataStringToken> metadataTokens, StyledText styledText) {
		this.metadataTokens = metadataTokens;
		this.styledText = styledText;
	}

	@Override
	public void handleEvent(Event event) {
		int offset = styledText.getOffsetAtPoint(new Point(event.x, event.y));
		// A negative offset means the point lies on no character, so nothing is opened.
		if (offset < 0) {
			return;
		}
		String url = UrlUtils.findTokenAtOffset(metadataTokens, offset);
		// Without a human interface neither a browser nor an error can be shown, so the event is
		// ignored.
		if (url != null && ClientUtils.getHumanInterface() != null) {
			try {
				ClientUtils.getHumanInterface().showInExternalBrowser(new URL(url));
			} catch (MalformedURLException e) {
				ClientUtils.getHumanInterface().showError(e.getMessage());
			}
		}
	}
}
