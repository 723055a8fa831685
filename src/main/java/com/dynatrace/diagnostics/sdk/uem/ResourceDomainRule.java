/*
 * Pairs a domain pattern with a resource classification, tests hostnames against that pattern, and
 * saves or restores both values as memento state. The matcher is built lazily from the domain on
 * the first matches call. It is dropped whenever the domain changes, whether by the setter or by
 * restoring state, so the next match rebuilds it from the new value.
 */
package com.dynatrace.diagnostics.sdk.uem;

import com.dynatrace.diagnostics.sdk.memento.AbstractStatefulObject;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;

public class ResourceDomainRule extends AbstractStatefulObject {
	
	public static enum W3CResourceType {
		ThirdParty,
		CDN,
		Ignored,
		FirstParty
	}
	
	private static final String DOMAIN_KEY = "domain";
	private static final String TYPE_KEY = "type";
	private String domain;
	private W3CResourceType type;
	/**
	 * Cached matcher for the current domain; null means it must be rebuilt before the next match.
	 */
	private AbstractDomainMatcher domainMatcher;
	
	
	public ResourceDomainRule(String domain, W3CResourceType type) {
		this.domain = domain;
		this.type = type;
	}
	
	public String getDomain() {
		return domain;
	}
	
	public void setDomain (String domain) {
		this.domain = domain;
		this.domainMatcher = null;
	}
	
	public W3CResourceType getType() {
		return type;
	}
	
	public boolean matches(String hostname) {
		if (domainMatcher == null) {
			domainMatcher = DomainMatcherFactory.createDomainMatcher(domain);
		}
		// The hostname is wrapped in a fresh matcher on every call; only the rule side is cached.
		return domainMatcher.matches(DomainMatcherFactory.createDomainMatcher(hostname));
	}
	
	public void setType(W3CResourceType type) {
		this.type = type;
	}
	
	@Override
	public void saveState(MementoInterface mi, MementoCacheInterface mci) {
		mi.putString(DOMAIN_KEY, domain);
		// The type is stored by ordinal. Reordering or inserting W3CResourceType constants changes
		// what existing saved state means.
		mi.putInteger(TYPE_KEY, type.ordinal());
	}

	@Override
	protected void restoreValidatedState(MementoInterface mi, StatefulObjectCacheInterface soci) {
		this.domain = mi.getString(DOMAIN_KEY, "");
		this.domainMatcher = null;
		// An absent key falls back to ThirdParty. A stored ordinal must lie within the enum's
		// range, or the array lookup throws.
		this.type = W3CResourceType.values()[mi.getInteger(TYPE_KEY, W3CResourceType.ThirdParty.ordinal())];
	}

	@Override
	public String getMementoTypeId() {
		return "uemdomain";
	}
}
