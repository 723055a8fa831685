// Stand-in for the OneAgent common debug property API (not served by any registry): a debug property holding a String.
package com.dynatrace.oneagent.common.debugproperty.api;

public interface StringDebugProperty {

	String getValue();
}
