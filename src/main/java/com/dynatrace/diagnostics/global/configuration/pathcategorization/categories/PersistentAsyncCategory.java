/*
 * Async path category: a PersistentBaseCategory whose tags are PersistentAsyncTag objects. It is
 * built either with a given tag list or, through createCategory, with the no-argument constructor.
 */
package com.dynatrace.diagnostics.global.configuration.pathcategorization.categories;

import com.dynatrace.diagnostics.global.configuration.pathcategorization.base.PersistentBaseCategory;
import com.dynatrace.diagnostics.global.configuration.pathcategorization.base.PersistentBaseTag;
import com.dynatrace.diagnostics.global.configuration.pathcategorization.tags.PersistentAsyncTag;

public class PersistentAsyncCategory extends PersistentBaseCategory {

	/**
	 * The config classes use this as the category's map key and as its child memento name, so
	 * changing it leaves earlier saved overrides unread.
	 */
	public static final String MEMENTO_ID = "asynccategory";
	
	public PersistentAsyncCategory(PersistentBaseTag ...tags){
		super(tags);
	}

	public PersistentAsyncCategory() {
		super();
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_ID;
	}

	@Override
	protected PersistentBaseTag createTag() {
		return new PersistentAsyncTag();
	}

	@Override
	protected PersistentBaseCategory createCategory() {
		return new PersistentAsyncCategory();
	}

}
