/*
 * Complexity path category over PersistentComplexityTag objects; createTag and createCategory
 * return new instances of this tag type and this category type.
 */
package com.dynatrace.diagnostics.global.configuration.pathcategorization.categories;

import com.dynatrace.diagnostics.global.configuration.pathcategorization.base.PersistentBaseCategory;
import com.dynatrace.diagnostics.global.configuration.pathcategorization.base.PersistentBaseTag;
import com.dynatrace.diagnostics.global.configuration.pathcategorization.tags.PersistentComplexityTag;

public class PersistentComplexityCategory extends PersistentBaseCategory {

	/**
	 * Serves as this category's map key and child memento name in both config classes, so saved
	 * overrides are found only while it stays unchanged.
	 */
	public static final String MEMENTO_ID = "complexitycategory";

	
	public PersistentComplexityCategory(PersistentBaseTag ...tags){
		super(tags);
	}

	public PersistentComplexityCategory() {
		super();
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_ID;
	}

	@Override
	protected PersistentBaseTag createTag() {
		return new PersistentComplexityTag();
	}

	@Override
	protected PersistentBaseCategory createCategory() {
		return new PersistentComplexityCategory();
	}

}
