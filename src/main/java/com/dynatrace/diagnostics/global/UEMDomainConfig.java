/*
 * Holds the list of resource domain rules, each pairing a domain pattern with a W3C resource type.
 * A new instance starts with a copy of DEFAULT_THIRD_PARTY_DOMAINS. saveState writes the rules in
 * list order as "uemdomain" children of one "uemdomainthirdparty" child, and restoreValidatedState
 * rebuilds the list from those children. clone, equals and hashCode all work on the rule list, so
 * two configs compare equal exactly when their lists hold equal rules in the same order.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.sdk.dashboard.AbstractEditableConfig;
import com.dynatrace.diagnostics.sdk.memento.MementoCacheInterface;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectCacheInterface;
import com.dynatrace.diagnostics.sdk.uem.ResourceDomainRule;
import com.dynatrace.diagnostics.sdk.uem.ResourceDomainRule.W3CResourceType;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SerializedBy({ "com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory", "com.dynatrace.diagnostics.server.serialization.ClientServerSerializationFactory", "com.dynatrace.diagnostics.core.serialization.MementoSerializationFactory" })
public class UEMDomainConfig extends AbstractEditableConfig {

	/** mementoTypeId */
	public static final String MEMENTO_TYPE_ID = "uemdomainconfig";

	// This is the live list: getThirdPartyDomains hands it out and setThirdPartyDomains stores the
	// caller's list itself, so changes made through either reference alter this config.
	private List<ResourceDomainRule> thirdPartyDomains = new ArrayList<ResourceDomainRule>();
	// Every entry except the final one is typed CDN.
	public static final ResourceDomainRule[] DEFAULT_THIRD_PARTY_DOMAINS = {
		new ResourceDomainRule("*.akamai.net", W3CResourceType.CDN), 
		new ResourceDomainRule("*.akamaihd.net", W3CResourceType.CDN),
		new ResourceDomainRule("*.aspnetcdn.com", W3CResourceType.CDN),
		new ResourceDomainRule("*.bootstrapcdn.com", W3CResourceType.CDN),
		new ResourceDomainRule("*.cdnify.io", W3CResourceType.CDN),
		new ResourceDomainRule("cdnjs.cloudflare.com", W3CResourceType.CDN),
		new ResourceDomainRule("*.cloudapp.net", W3CResourceType.CDN),
		new ResourceDomainRule("*.msecnd.net", W3CResourceType.CDN),
		new ResourceDomainRule("*.cloudfront.net", W3CResourceType.CDN),
		new ResourceDomainRule("*.edgecastcdn.net", W3CResourceType.CDN),
		new ResourceDomainRule("*.gstatic.com", W3CResourceType.CDN),
		new ResourceDomainRule("*.jsdelivr.net", W3CResourceType.CDN),
		new ResourceDomainRule("*.jsdelivr.com", W3CResourceType.CDN),
		new ResourceDomainRule("*.jquery.com", W3CResourceType.CDN),
		new ResourceDomainRule("*.kxcdn.com", W3CResourceType.CDN),
		new ResourceDomainRule("*.llnw.net", W3CResourceType.CDN),
		new ResourceDomainRule("*.lswcdn.com", W3CResourceType.CDN),
		new ResourceDomainRule("*.overture.com", W3CResourceType.CDN),
		new ResourceDomainRule("*.skyparkcdn.com", W3CResourceType.CDN),
		new ResourceDomainRule("*.skyparkcdn.ru", W3CResourceType.CDN),
		new ResourceDomainRule("*.yahooapis.com", W3CResourceType.CDN),
		// catch-all rule, kept last
		new ResourceDomainRule("*", W3CResourceType.ThirdParty)
	};

	public UEMDomainConfig() {
		// Each config gets its own modifiable copy of the default rules, so editing it leaves the
		// shared array untouched.
		setThirdPartyDomains(new ArrayList<ResourceDomainRule>(Arrays.asList(DEFAULT_THIRD_PARTY_DOMAINS)));
	}
	
	@Override
	public void saveState(MementoInterface memento, MementoCacheInterface mementoCache) {
		
		MementoInterface thirdPartyParent = memento.createChild("uemdomainthirdparty");
		
		for (ResourceDomainRule rule : thirdPartyDomains) {
			MementoInterface thirdPartyChild = thirdPartyParent.createChild("uemdomain");
			rule.saveState(thirdPartyChild, mementoCache);
		}
		
	}

	@Override
	protected void restoreValidatedState(MementoInterface memento, StatefulObjectCacheInterface objectCache) {
		
		// The list is replaced before reading, so a memento without the "uemdomainthirdparty"
		// child, or without any "uemdomain" children, restores an empty list rather than the
		// defaults.
		thirdPartyDomains = new ArrayList<ResourceDomainRule>();
		
		MementoInterface thirdPartyParent = memento.getChild("uemdomainthirdparty");
		
		if (thirdPartyParent != null) {
			MementoInterface[] thirdPartyChildren = thirdPartyParent.getChildren("uemdomain");
			if (thirdPartyChildren != null) {
				for (MementoInterface mem : thirdPartyChildren) {
					// Each child is restored into a fresh rule through the object cache, and the
					// returned instance is added, keeping the stored order.
					ResourceDomainRule rule = objectCache.restoreObjectState(mem, new ResourceDomainRule("", W3CResourceType.ThirdParty));
					thirdPartyDomains.add(rule);
				}
			}
			
		}
		
	}

	@Override
	public String getMementoTypeId() {
		return UEMDomainConfig.MEMENTO_TYPE_ID;
	}

	public List<ResourceDomainRule> getThirdPartyDomains() {
		return thirdPartyDomains;
	}

	public void setThirdPartyDomains(List<ResourceDomainRule> thirdPartyDomains) {
		this.thirdPartyDomains = thirdPartyDomains;
	}

	@Override
	public AbstractEditableConfig clone() {
		
		UEMDomainConfig myClone = (UEMDomainConfig) super.clone();
		// Only the list is copied, so the clone can add or remove rules without touching this
		// config, but both lists reference the same rule objects.
		myClone.thirdPartyDomains = new ArrayList<ResourceDomainRule>(thirdPartyDomains);
		
		return myClone;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		
		// instanceof also accepts subclasses and rejects null.
		if (!(obj instanceof UEMDomainConfig)) {
			return false;
		}

		UEMDomainConfig other = (UEMDomainConfig) obj;
		
		// List.equals is order-sensitive, so the same rules in a different order are not equal.
		if (!thirdPartyDomains.equals(other.getThirdPartyDomains())) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		
		final int prime = 31;
		int result = 1;

		// Uses the list's hash, so configs that are equal by equals also hash alike.
		result = prime * result + thirdPartyDomains.hashCode();
		return result;
	}	
	
}
