/*
 * Checks that MetaClassMap.cleanUp removes stored meta classes whose keys are not in the retained
 * set and keeps the rest.
 */
package com.dynatrace.diagnostics.metadata;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.dynatrace.diagnostics.util.modern.watchdog.WatchDog;

import java.io.File;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MetaClassMapTest {

	@Test
	void cleanUpKeepsOnlyTheRetainedClass(@TempDir File dir) throws Exception {
		// A fresh map stored under the temporary directory; init is called before any class is put
		// in.
		MetaClassMap map = new MetaClassMap(new WatchDog(60000), 0, dir);
		map.init();
		MetaClass kept = new MetaClass("keep.Me", new byte[16], 1);
		MetaClass dropped = new MetaClass("drop.Me", new byte[16], 1);
		map.putMetaClass(kept, true);
		map.putMetaClass(dropped, true);

		// Long.MAX_VALUE as the first argument, with only kept's key in the set; after this,
		// dropped can no longer be found.
		map.cleanUp(Long.MAX_VALUE, Collections.singleton(kept.getKey()));
		try {
			assertNotNull(map.getMetaClass(kept.getKey()));
			assertNull(map.getMetaClass(dropped.getKey()));
		} finally {
			// shutdown sits in finally so the map is closed even when an assertion fails.
			map.shutdown();
		}
	}
}
