package com.dynatrace.diagnostics.sdk.uem;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

public class ThirdPartyURLUtils {

	public static String getDomainFromURL(String bareOrAbsoluteURL) {
		try {
			// could parse this as URI
			URI plainURI = new URI(bareOrAbsoluteURL);
			String host = plainURI.getHost();
			if (host != null) {
				if (host.startsWith("www.")) host = host.substring(4);
				return host;
			} else {
				// no host, no scheme. This might be a bare domain
				String bareDomain = bareOrAbsoluteURL;
				if (bareOrAbsoluteURL.startsWith("www.")) bareDomain = bareDomain.substring("www.".length());
				int indexOfSlash = bareDomain.indexOf("/");
				if (indexOfSlash!=-1) {
					bareDomain = bareDomain.substring(0, indexOfSlash);
				}
				return bareDomain;
			}
		} catch (URISyntaxException use) {
			// not parseable, use the input as it is
			return bareOrAbsoluteURL;
		}
	}
	
	public static ThirdPartyDomainRule.ThirdPartyType getThirdPartyDomainMatching(String url, List<ThirdPartyDomainRule> domainRules) { 		
		String domain = ThirdPartyURLUtils.getDomainFromURL(url);
		// Rule order matters: the first matching rule decides the type, and later rules are not
		// consulted.
		for (ThirdPartyDomainRule domainRule : domainRules) {
			if (domainRule.matches(domain)) {
				return domainRule.getType();		
			}
		}
		return ThirdPartyDomainRule.ThirdPartyType.ThirdParty;
	}	
	
}
