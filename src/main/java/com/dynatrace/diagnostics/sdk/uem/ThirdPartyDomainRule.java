/*
 * Holds one domain pattern and a classification (ThirdParty, CDN or Ignored), tests other domains
 * against that pattern, and saves or restores both values through a memento. The matcher for the
 * pattern is built lazily in matches. setDomain and restoreValidatedState reset it to null, so the
 * next match rebuilds it from the current domain instead of using a stale pattern.
 */
package com.dynatrace.diagnostics.sdk.uem;

import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;

public class ThirdPartyDomainRule extends AbstractStatefulObject {
	
	public enum ThirdPartyType {
		ThirdParty,
		CDN,
		Ignored
	}
	
	private static final String DOMAIN_KEY = "domain";
	private static final String TYPE_KEY = "type";
	
	private String domain;
	private ThirdPartyType type;
	private AbstractDomainMatcher matcher;

	public ThirdPartyDomainRule(String domain, ThirdPartyType type) {
		this.domain = domain;
		this.type = type;
	}
	
	public String getDomain() {
		return domain;
	}
	
	public void setDomain(String domain) {
		this.domain = domain;
		matcher = null;
	}
	
	public ThirdPartyType getType() {
		return type;
	}
	
	public boolean matches(String domain) {
		// The matcher for this rule's own domain is built once and cached until the domain
		// changes.
		if (matcher==null) matcher = DomainMatcherFactory.createDomainMatcher(this.domain);
		// The candidate domain gets a fresh matcher on every call, and that matcher is handed to
		// the cached rule matcher for comparison.
		AbstractDomainMatcher domainMatcher = DomainMatcherFactory
				.createDomainMatcher(domain);
		return matcher.matches(domainMatcher);
	}	

	public void setType(ThirdPartyType type) {
		this.type = type;
	}

	public void saveState(MementoInterface memento, MementoCacheInterface cache) {
		memento.putString(DOMAIN_KEY, domain);
		// The type is stored by ordinal, so reordering or inserting enum constants changes what
		// previously saved mementos restore to.
		memento.putInteger(TYPE_KEY, type.ordinal());
	}

	protected void restoreValidatedState(MementoInterface memento, StatefulObjectCacheInterface objectCache) {
		domain = memento.getString(DOMAIN_KEY, "");
		matcher = null;
		// A missing type key falls back to ThirdParty's ordinal. A stored ordinal outside the
		// enum's range makes the array index throw ArrayIndexOutOfBoundsException.
		type = ThirdPartyType.values()[memento.getInteger(TYPE_KEY, ThirdPartyType.ThirdParty.ordinal())];
	}

	public String getMementoTypeId() {
		return "uemdomain";
	}	
	
}
