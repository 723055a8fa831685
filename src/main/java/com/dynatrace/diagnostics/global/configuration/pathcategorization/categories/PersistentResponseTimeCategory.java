/*
 * Response time category holding PersistentResponseTimeTag objects; the factory builds it through
 * the varargs constructor, while createCategory uses the no-argument one.
 */
package com.dynatrace.diagnostics.global.configuration.pathcategorization.categories;

import com.dynatrace.diagnostics.global.configuration.pathcategorization.base.PersistentBaseCategory;
import com.dynatrace.diagnostics.global.configuration.pathcategorization.base.PersistentBaseTag;
import com.dynatrace.diagnostics.global.configuration.pathcategorization.tags.PersistentResponseTimeTag;

public class PersistentResponseTimeCategory extends PersistentBaseCategory{

	/**
	 * Used as this category's key in the config maps and as its child memento name, so saved
	 * settings are matched to the category by this string.
	 */
	public static final String MEMENTO_ID = "responsetimecategory";
	
	public PersistentResponseTimeCategory(PersistentBaseTag ...tags){
		super(tags);
	}
	
	public PersistentResponseTimeCategory(){
		super();
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_ID;
	}

	@Override
	protected PersistentBaseTag createTag() {
		return new PersistentResponseTimeTag();
	}

	@Override
	protected PersistentBaseCategory createCategory() {
		return new PersistentResponseTimeCategory();
	}
	
}
