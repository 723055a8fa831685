// Stand-in for the OneAgent common debug property API (not served by any registry): a debug property holding a int.
package com.dynatrace.oneagent.common.debugproperty.api;

public interface IntDebugProperty {

	int getValue();
}
