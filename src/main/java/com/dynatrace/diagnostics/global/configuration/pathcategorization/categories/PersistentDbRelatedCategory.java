/*
 * Path category for database-related tags: the varargs constructor hands its
 * PersistentDbRelatedTag list to the base class, and the protected overrides create a new tag or
 * category of these types.
 */
package com.dynatrace.diagnostics.global.configuration.pathcategorization.categories;

import com.dynatrace.diagnostics.global.configuration.pathcategorization.base.PersistentBaseCategory;
import com.dynatrace.diagnostics.global.configuration.pathcategorization.base.PersistentBaseTag;
import com.dynatrace.diagnostics.global.configuration.pathcategorization.tags.PersistentDbRelatedTag;

public class PersistentDbRelatedCategory extends PersistentBaseCategory {

	/**
	 * Key under which both configs store and restore this category.
	 */
	public static final String MEMENTO_ID = "dbrelatedcategory";
	
	public PersistentDbRelatedCategory(PersistentBaseTag ...tags){
		super(tags);
	}
	
	public PersistentDbRelatedCategory(){
		super();
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_ID;
	}

	@Override
	protected PersistentBaseTag createTag() {
		return new PersistentDbRelatedTag();
	}

	@Override
	protected PersistentBaseCategory createCategory() {
		return new PersistentDbRelatedCategory();
	}

}
