// Stand-in for the OneAgent common debug property API (not served by any registry): a debug property holding a boolean.
package com.dynatrace.oneagent.common.debugproperty.api;

public interface BooleanDebugProperty {

	boolean getValue();
}
