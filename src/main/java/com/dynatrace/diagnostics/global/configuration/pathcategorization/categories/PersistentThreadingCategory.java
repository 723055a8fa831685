/*
 * Threading category whose tags are PersistentThreadingTag objects; createTag and createCategory
 * hand out new instances of these types, and the memento id ties it to saved settings.
 */
package com.dynatrace.diagnostics.global.configuration.pathcategorization.categories;

import com.dynatrace.diagnostics.global.configuration.pathcategorization.base.PersistentBaseCategory;
import com.dynatrace.diagnostics.global.configuration.pathcategorization.base.PersistentBaseTag;
import com.dynatrace.diagnostics.global.configuration.pathcategorization.tags.PersistentThreadingTag;

public class PersistentThreadingCategory extends PersistentBaseCategory {

	/**
	 * Both configs key their category maps and child mementos by this string, so it must stay
	 * stable for saved overrides to be found.
	 */
	public static final String MEMENTO_ID = "threadingcategory";
	
	public PersistentThreadingCategory(PersistentBaseTag ...tags){
		super(tags);
	}

	public PersistentThreadingCategory(){
		super();
	}	
	
	@Override
	public String getMementoTypeId() {
		return MEMENTO_ID;
	}

	@Override
	protected PersistentBaseTag createTag() {
		return new PersistentThreadingTag();
	}

	@Override
	protected PersistentBaseCategory createCategory() {
		return new PersistentThreadingCategory();
	}

}
