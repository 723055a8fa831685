package com.dynatrace.diagnostics.sdk.ui.components.table;

import com.dynatrace.diagnostics.sdk.resources.images.BaseImageManager;
import com.dynatrace.diagnostics.sdk.resources.images.ImageReference;

/**
 * Column that is editable exactly when it has an editor controller.
 */
public class ControlableTableColumnComponent extends TableColumnComponent {
	public static final ImageReference EDIT_IMAGE = BaseImageManager.instance().getImageReference("edit.gif");
	private EditorControlInterface editorController;

	/**
	 * @param editorController the editorController to set
	 */
	public void setEditorController(EditorControlInterface editorController) {
		this.editorController = editorController;
	}

	/**
	 * @return the editorController
	 */
	public EditorControlInterface getEditorController() {
		return this.editorController;
	}

	/**
	 * Returns if this column is editable, or if it should be
	 * styled as not editable.
	 *
	 * @return true is this column can be edited
	 */
	public boolean isEditable() {
		return this.editorController != null;
	}

	/**
	 * Editable columns always show the edit image instead of their own header image.
	 */
	@Override
	public ImageReference getHeaderImageReference() {
		if (isEditable()) {
			return EDIT_IMAGE;
		}
		return super.getHeaderImageReference();
	}


}
