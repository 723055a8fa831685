/*
 * Turns a platform location URL into a resolved URL, failing with IOException.
 */
package com.dynatrace.diagnostics.discovery;

import java.io.IOException;
import java.net.URL;

public interface URLResolver {

	URL resolvePlatformURL(URL location) throws IOException;

}
