package com.dynatrace.diagnostics.global.transactionsampling.api;

/**
 * Assistant class to determine PHP API by looking for specific substrings in the file names of the target methods.
 * Replaces the usual PHP api (fixed string "PHP") with some string matched in the file.
 *
 */
public class PHPDynamicApiHelper {

	public static String normalizePath(final String fileName) {
		return fileName.replaceAll("\\\\", "/"); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	/**
	 * For some named frameworks, returns the directory segment that follows the rule pattern in
	 * the path. Otherwise it returns "PHP".
	 */
	public static String parseDynamicApi(PhpAPIRule phpApiRule, String normalizedFileName) {
		String api = phpApiRule.getApi();
		String apiPAttr = phpApiRule.getPattern();
		StringBuilder builder = new StringBuilder();
		boolean usePath = false;
		
		if (api.equals("Wordpress Plugin") || api.equals("Wordpress Theme") || api.equals("Drupal Module") || api.equals("Drupal Theme")  //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				|| api.equals("Joomla Component") || api.equals("Joomla Module") ) { //$NON-NLS-1$ //$NON-NLS-2$
			int index = normalizedFileName.lastIndexOf(apiPAttr);
			int shift = apiPAttr.length();
			if (index != -1) {
				// For example, pattern "plugins/" and path "/x/plugins/shop/a.php" give "shop". A
				// file with no following slash falls back to "PHP".
				String suffix = normalizedFileName.substring(index + shift);
				int nextSlash = suffix.indexOf("/"); //$NON-NLS-1$
				if (nextSlash != -1) {
					builder.append(suffix.substring(0, nextSlash));
					usePath = true;
				}
			}
			
		} else if (api.equals("Magento Extension") || api.equals("Joomla Plugin")) { //$NON-NLS-1$ //$NON-NLS-2$
			int index = normalizedFileName.lastIndexOf(apiPAttr);
			int shift = apiPAttr.length();
			if (index != -1) {
				String suffix = normalizedFileName.substring(index + shift);
				int nextSlash = suffix.indexOf("/"); //$NON-NLS-1$
				if (nextSlash != -1) {
					// These APIs skip one more directory. For example, with pattern "code/", the
					// path "code/Vendor/Mod/x.php" gives "Mod".
					suffix = suffix.substring(nextSlash + 1);
					nextSlash = suffix.indexOf("/"); //$NON-NLS-1$
					if (nextSlash != -1) {
						builder.append(suffix.substring(0, nextSlash));
						usePath = true;
					}
				}
			}
		}
		if (usePath) {
			return builder.toString();
		} else {
			return builder.append("PHP").toString(); //$NON-NLS-1$
		}
		
	}

}
