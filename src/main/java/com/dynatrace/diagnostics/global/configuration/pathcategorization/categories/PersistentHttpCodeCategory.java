/*
 * HTTP status code category: it pairs PersistentHttpCodeTag with this class through the createTag
 * and createCategory overrides, and reports its memento id for map keys and child mementos.
 */
package com.dynatrace.diagnostics.global.configuration.pathcategorization.categories;

import com.dynatrace.diagnostics.global.configuration.pathcategorization.base.PersistentBaseCategory;
import com.dynatrace.diagnostics.global.configuration.pathcategorization.base.PersistentBaseTag;
import com.dynatrace.diagnostics.global.configuration.pathcategorization.tags.PersistentHttpCodeTag;

public class PersistentHttpCodeCategory extends PersistentBaseCategory {

	/**
	 * Renaming this breaks the match between saved child mementos and the category on restore.
	 */
	public static final String MEMENTO_ID = "httpcodecategory";
	
	public PersistentHttpCodeCategory(PersistentBaseTag ...tags){
		super(tags);
	}
	
	public PersistentHttpCodeCategory(){
		super();
	}

	@Override
	protected PersistentBaseTag createTag() {
		return new PersistentHttpCodeTag();
	}

	@Override
	protected PersistentBaseCategory createCategory() {
		return new PersistentHttpCodeCategory();
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_ID;
	}

}
