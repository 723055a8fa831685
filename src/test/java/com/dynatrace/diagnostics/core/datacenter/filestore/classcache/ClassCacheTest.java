/*
 * Checks a class cache kept in a directory. Classes and modules that are added and flushed before
 * a close must be found, with their methods and byte code, by a new cache on the same directory.
 * Unknown keys give null, both from the direct lookup and through a listener, and a closed cache
 * must still answer its listener. fill must copy only the classes its filter selects. Each cache
 * is created, init is called before use, and close(false) ends it.
 */
package com.dynatrace.diagnostics.core.datacenter.filestore.classcache;

import com.dynatrace.diagnostics.metadata.MetaClass;
import com.dynatrace.diagnostics.metadata.MetaMethod;
import com.dynatrace.diagnostics.metadata.MetaModule;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

class ClassCacheTest {

	@TempDir
	File dir;

	/**
	 * Builds a class whose 16-byte hash differs only in its first byte, taken from md5Seed, with
	 * one method and four bytes of code. Later lookups build a fresh class with the same name and
	 * seed and use its key, so equal name and seed must give an equal key.
	 */
	private static MetaClass metaClass(String name, int md5Seed) {
		byte[] md5 = new byte[16];
		md5[0] = (byte) md5Seed;
		MetaClass metaClass = new MetaClass(name, md5, 1);
		metaClass.setMethods(new MetaMethod[] { new MetaMethod(metaClass, "run", 1, 0) });
		metaClass.setByteCodeOriginal(new byte[] { (byte) 0xCA, (byte) 0xFE, 1, 2 });
		return metaClass;
	}

	@Test
	void classesAddedBeforeACloseAreFoundAfterReopening() throws Exception {
		MetaClass added = metaClass("com.example.Service", 7);
		ClassCache cache = new ClassCache(null, 60000, dir);
		cache.init();
		cache.addMetaClass(added, true);
		cache.addMetaClass(metaClass("com.example.Other", 8), true);
		cache.flush();
		// Closed before the second cache opens the directory, so the lookups below must read what
		// this instance stored.
		cache.close(false);

		ClassCache reopened = new ClassCache(null, 60000, dir);
		reopened.init();
		try {
			MetaClass found = reopened.findMetaClass(added.getKey(), false, true);
			assertNotNull(found);
			assertEquals("com.example.Service", found.getName());
			assertEquals("run", found.getMethods()[0].getName());
			// Byte code is fetched by the file offset recorded on the found class, not by its key.
			assertArrayEquals(new byte[] { (byte) 0xCA, (byte) 0xFE, 1, 2 }, reopened.getBytecode(found.getByteCodeFileOffset()));
			assertNull(reopened.findMetaClass(metaClass("com.example.Missing", 9).getKey(), false, true));

			// The listener lookup hands its result to a callback, so the test waits for it through
			// a future for at most 10 seconds.
			CompletableFuture<MetaClass> async = new CompletableFuture<>();
			reopened.findMetaClass(metaClass("com.example.Other", 8).getKey(), new MetaClassListener() {
				@Override
				public void metaClassFound(MetaClass metaClass) {
					async.complete(metaClass);
				}

				@Override
				public void expectMetaClasses(boolean allow) {
				}
			});
			assertEquals("com.example.Other", async.get(10, TimeUnit.SECONDS).getName());
		} finally {
			reopened.close(false);
		}
	}

	@Test
	void lookupsAfterACloseReportNoClass() throws Exception {
		ClassCache cache = new ClassCache(null, 60000, dir);
		cache.init();
		cache.close(false);

		CompletableFuture<MetaClass> async = new CompletableFuture<>();
		// Even after the close the listener must be called, with null; if it never were, the get
		// would time out after 10 seconds and fail the test.
		cache.findMetaClass(metaClass("com.example.Missing", 9).getKey(), new MetaClassListener() {
			@Override
			public void metaClassFound(MetaClass metaClass) {
				async.complete(metaClass);
			}

			@Override
			public void expectMetaClasses(boolean allow) {
			}
		});
		assertNull(async.get(10, TimeUnit.SECONDS));
	}

	@Test
	void modulesAreStoredWithTheirClassesAndBytes() throws Exception {
		MetaModuleKey key = new MetaModuleKey();
		key.setName("Example.Assembly");
		key.setHash(new byte[] { 1, 2, 3 });
		key.setMajorVersion((short) 4);
		MetaModule module = new MetaModule(key, new byte[] { 9, 8, 7 });
		module.setClasses(new MetaClass[] { metaClass("Example.Type", 3) });
		ClassCache cache = new ClassCache(null, 60000, dir);
		cache.init();
		cache.addMetaModule(module);
		cache.flush();
		cache.close(false);

		ClassCache reopened = new ClassCache(null, 60000, dir);
		reopened.init();
		try {
			// A copy of the stored key, so the module must be found by an equal key rather than by
			// the same instance.
			MetaModuleKey lookup = new MetaModuleKey(key);
			assertEquals(true, reopened.isMetaModuleAvailable(lookup));
			MetaModule found = reopened.findMetaModule(lookup, true);
			assertEquals("Example.Type", found.getClasses()[0].getName());
			assertArrayEquals(new byte[] { 9, 8, 7 }, reopened.getModuleBytecode(lookup));
		} finally {
			reopened.close(false);
		}
	}

	@Test
	void cleanupCopiesOnlyTheSelectedClasses() throws Exception {
		File source = new File(dir, "source");
		File target = new File(dir, "target");
		source.mkdirs();
		target.mkdirs();
		ClassCache from = new ClassCache(null, 60000, source);
		from.init();
		from.addMetaClass(metaClass("keep.Me", 1), true);
		from.addMetaClass(metaClass("drop.Me", 2), true);
		from.flush();
		ClassCache to = new ClassCache(null, 60000, target);
		to.init();
		try {
			// The filter sees one index entry per class and keeps only names starting with
			// "keep.", so drop.Me must be missing from the target.
			to.fill(from, index -> index.getClassName().startsWith("keep."), false);
			to.flush();
			assertEquals("keep.Me", to.findMetaClass(metaClass("keep.Me", 1).getKey(), false, true).getName());
			assertNull(to.findMetaClass(metaClass("drop.Me", 2).getKey(), false, true));
		} finally {
			to.close(false);
			from.close(false);
		}
	}
}
