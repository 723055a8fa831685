/*
 * Lists notification kinds. The first eight constants carry an image path and the last six carry
 * an RGB colour, and each constant sets only one of the two, leaving the other null.
 */
package com.dynatrace.diagnostics.sdk.ui.components.notification;

import org.eclipse.swt.graphics.RGB;

public enum NotificationType {

	/**
	 * Image-backed kinds, looked up by getColorForType.
	 */
	FIXPACK("notification/install_fixpack.png"),
	ERROR("notification/error.png"),
	WARN("notification/warn2.png"),
	OK("notification/ok.png"),
	INFO("notification/info.png"),
	RETRIEVING("notification/connecting.png"),
	IGNORE("notification/hint.png"),
	SKIPPED("notification/skipped_32x32.png"),
	/**
	 * Colour-backed kinds, used as targets of the mapping in getColorForType.
	 */
	RED(new RGB(191, 19, 33)),
	BLUE(new RGB(15, 98, 135)),
	GREEN(new RGB(34, 139, 34)),
	YELLOW(new RGB(255, 255, 0)),
	ORANGE(new RGB(255, 165,0)),
	GRAY(new RGB(205,201,201))
	;

	private String _image;
	private RGB color;

	private NotificationType(String image) {
		_image = image;
	}
	
	private NotificationType(RGB color) {
		this.color = color;
	}

	public String getImage() {
		return _image;
	}
	
	public RGB getColor() {
		return color;
	}

	/**
	 * Maps an image kind to a colour constant; for example, WARN gives YELLOW (255, 255, 0). A
	 * null type, SKIPPED or any colour constant throws IllegalArgumentException.
	 */
	public static RGB getColorForType(NotificationType type) {
		if (type == null) {
			throw new IllegalArgumentException("Empty image provided, cannot get related color.");
		}
		else if (type.equals(NotificationType.FIXPACK)) {
			return NotificationType.RED.color;
		} else if (type.equals(NotificationType.ERROR)) {
			return NotificationType.RED.color;
		} else if (type.equals(NotificationType.WARN)) {
			return NotificationType.YELLOW.color;
		} else if (type.equals(NotificationType.INFO)) {
			return NotificationType.BLUE.color;
		} else if (type.equals(NotificationType.OK)) {
			return NotificationType.GREEN.color;
		} else if (type.equals(NotificationType.RETRIEVING)) {
			return NotificationType.ORANGE.color;
		} else if (type.equals(NotificationType.IGNORE)) {
			return NotificationType.GRAY.color;
		} else {
			throw new IllegalArgumentException("Image without related color: "+type.getImage());
		}
	}

}
