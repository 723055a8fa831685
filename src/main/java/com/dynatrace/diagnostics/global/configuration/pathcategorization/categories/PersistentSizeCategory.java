/*
 * Size category over PersistentSizeTag objects; its overrides supply a fresh tag, a fresh category
 * and the memento id the configs key it by.
 */
package com.dynatrace.diagnostics.global.configuration.pathcategorization.categories;

import com.dynatrace.diagnostics.global.configuration.pathcategorization.base.PersistentBaseCategory;
import com.dynatrace.diagnostics.global.configuration.pathcategorization.base.PersistentBaseTag;
import com.dynatrace.diagnostics.global.configuration.pathcategorization.tags.PersistentSizeTag;

public class PersistentSizeCategory extends PersistentBaseCategory {

	/**
	 * Changing this value leaves previously saved size settings unmatched, since restore looks
	 * children up by it.
	 */
	public static final String MEMENTO_ID = "sizecategory";
	
	public PersistentSizeCategory(PersistentBaseTag ...tags){
		super(tags);
	}
	
	public PersistentSizeCategory(){
		super();
	}

	@Override
	protected PersistentBaseTag createTag() {
		return new PersistentSizeTag();
	}

	@Override
	protected PersistentBaseCategory createCategory() {
		return new PersistentSizeCategory();
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_ID;
	}

}
