/*
 * Web service category over PersistentWebServiceTag objects, created either with an explicit tag
 * list or through the no-argument constructor from createCategory. Its memento id is used as the
 * config key.
 */
package com.dynatrace.diagnostics.global.configuration.pathcategorization.categories;

import com.dynatrace.diagnostics.global.configuration.pathcategorization.base.PersistentBaseCategory;
import com.dynatrace.diagnostics.global.configuration.pathcategorization.base.PersistentBaseTag;
import com.dynatrace.diagnostics.global.configuration.pathcategorization.tags.PersistentWebServiceTag;

public class PersistentWebServiceCategory extends PersistentBaseCategory {
	
	/**
	 * Matching child mementos are found by this id on restore, so changing it leaves previously
	 * saved web service overrides unread.
	 */
	public static final String MEMENTO_ID = "webservicecategory";
	
	public PersistentWebServiceCategory(PersistentBaseTag ...tags){
		super(tags);
	}
	
	public PersistentWebServiceCategory(){
		super();
	}

	@Override
	protected PersistentBaseTag createTag() {
		return new PersistentWebServiceTag();
	}

	@Override
	protected PersistentBaseCategory createCategory() {
		return new PersistentWebServiceCategory();
	}

	@Override
	public String getMementoTypeId() {
		return MEMENTO_ID;
	}

}
