/*
 * Classifies a resource URL by its host. A host equal to the first-party domain wins, then the
 * first matching domain rule, otherwise third party.
 */
package com.dynatrace.diagnostics.sdk.uem;

import com.dynatrace.diagnostics.sdk.uem.ResourceDomainRule.W3CResourceType;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

public class W3CResourceURLUtils {
	
	public static String getDomainFromURL(String urlString) {
	    String hostname = null;
	    try {
            URI uri = new URI(urlString);
            hostname = uri.getHost();
            if(hostname != null) {
                return hostname.startsWith("www.") ? hostname.substring(4) : hostname;
            } else { // no host could be parsed, so use the urlString up to the first slash. Leave www. out because it is not needed.
                if (urlString.startsWith("www.")) {
                    urlString = urlString.substring(4);
                }
                int index = urlString.indexOf("/");
                if(index != -1) {
                    urlString = urlString.substring(0, index);
                }
                return urlString;
            }
        } catch (URISyntaxException e) {
            // Unparseable input comes back whole, including any path.
            return urlString;
        }
	}
	
	public static W3CResourceType getResourceDomainMatching(String url, List<ResourceDomainRule> resourceDomainRules, String firstPartyDomain) {
		String domain = getDomainFromURL(url);
		if(domain.equals(firstPartyDomain)) {
			return W3CResourceType.FirstParty;
		}
		// List order matters: the first matching rule decides the type.
		for(ResourceDomainRule rule : resourceDomainRules) {
			if (rule.matches(domain)) {
				return rule.getType();
			}
		}
		return W3CResourceType.ThirdParty;
	}
}
