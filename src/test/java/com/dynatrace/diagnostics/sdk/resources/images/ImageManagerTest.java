/*
 * Tests the image manager on a live SWT display. Unknown paths yield transparent placeholder
 * images, and sized images are cached by path and size. A local manager counts each create against
 * each release and disposes the image when the count reaches zero. Also checks that equal font
 * data gives the same shared font.
 */
package com.dynatrace.diagnostics.sdk.resources.images;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dynatrace.diagnostics.sdk.font.FontManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ImageManagerTest {

	private static Display display;

	@BeforeAll
	static void createDisplay() {
		// Images need a Display. It is created once for the class and disposed after all tests to
		// free its native resources.
		display = Display.getDefault();
	}

	@AfterAll
	static void disposeDisplay() {
		display.dispose();
	}

	@Test
	void missingImagesGetBlankPlaceholdersOfTheRequestedSize() {
		ImageManager manager = ImageManager.instance();
		Image icon = manager.getImage("toolbar/Icon_Eye.png");
		assertEquals(ImageManager.PLACEHOLDER_SIZE, icon.getBounds().width);
		// An alpha of 0 at the top-left pixel shows the placeholder is transparent.
		assertEquals(0, icon.getImageData().getAlpha(0, 0));

		ImageReference reference = BaseImageManager.instance().getImageReference("notification/infoBar_Close.png");
		Image sized = manager.createImage(reference, 32, 24);
		assertEquals(32, sized.getBounds().width);
		assertEquals(24, sized.getBounds().height);
		// A new ImageReference with the same path and size returns the same image, so the cache
		// does not depend on reference identity.
		assertSame(sized, manager.createImage(new ImageReference("notification/infoBar_Close.png"), 32, 24));
		assertTrue(manager.getImageDescriptor(reference).createImage().getBounds().width > 0);
	}

	@Test
	void imagesAreDisposedWhenTheirLastUserReleasesThem() {
		ImageManager local = ImageManager.instance().createLocalManager();
		// a path no other user holds, so that only this manager counts its users
		ImageReference reference = new ImageReference("imagemanagertest/released.gif");
		Image first = local.createImage(reference);
		// Two creates make two users. The first release leaves one user, so the image stays
		// undisposed.
		local.createImage(reference);
		local.releaseImage(reference);
		assertFalse(first.isDisposed());
		local.releaseImage(reference);
		assertTrue(first.isDisposed());

		// After disposal, the same reference creates a fresh image instead of returning the
		// disposed one.
		Image again = local.createImage(reference);
		assertNotSame(first, again);
		// releaseAllImages disposes the image even though one create is still unmatched by a
		// release.
		local.releaseAllImages();
		assertTrue(again.isDisposed());
	}

	@Test
	void fontsAreShared() {
		FontData data = new FontData("Sans", 10, SWT.BOLD);
		assertSame(FontManager.getInstance().getFont(data), FontManager.getInstance().getFont(new FontData("Sans", 10, SWT.BOLD)));
	}
}
