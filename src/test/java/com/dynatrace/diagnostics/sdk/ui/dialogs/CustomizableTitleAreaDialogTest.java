/*
 * Checks that a dialog subclass returning its own image from getTitleImage has that same image
 * shown in the title area label once the dialog is created.
 */
package com.dynatrace.diagnostics.sdk.ui.dialogs;

import static org.junit.jupiter.api.Assertions.assertSame;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class CustomizableTitleAreaDialogTest {

	/**
	 * JUnit makes a new instance for each test, so each test gets its own shell and 16x16 image,
	 * and both are disposed after it.
	 */
	private final Shell shell = new Shell(Display.getDefault());
	private final Image image = new Image(Display.getDefault(), 16, 16);

	@AfterEach
	void dispose() {
		shell.dispose();
		image.dispose();
	}

	@Test
	void theTitleAreaShowsTheImageOfTheSubclass() {
		var dialog = new CustomizableTitleAreaDialog(shell) {

			@Override
			protected Image getTitleImage() {
				return image;
			}

			Image shownTitleImage() {
				return getTitleImageLabel().getImage();
			}
		};
		dialog.create();
		assertSame(image, dialog.shownTitleImage());
		dialog.close();
	}
}
