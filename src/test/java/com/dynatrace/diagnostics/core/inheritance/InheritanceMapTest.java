/*
 * Checks class hierarchy queries on an inheritance map and on a copy cloned through the common
 * serialization manager. Four classes are registered: an interface, an abstract base implementing
 * it, a worker extending the base, and an unrelated class. The same assertions then run against
 * both maps.
 */
package com.dynatrace.diagnostics.core.inheritance;

import com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory;
import org.junit.jupiter.api.Test;

import java.util.HashSet;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class InheritanceMapTest {

	/**
	 * Collects class names into a set so results can be compared regardless of iteration order.
	 */
	private static Set<String> names(Iterable<ClassInheritance> classes) {
		Set<String> names = new HashSet<>();
		for (ClassInheritance c : classes) {
			names.add(c.getClassName());
		}
		return names;
	}

	@Test
	void hierarchyIsAnsweredAlsoByASerializedCopy() throws Exception {
		InheritanceMap map = new InheritanceMap();
		// the flags are: interface, super class, abstract
		map.createOrUpdateClassInheritance("a.Runnable", new String[0], null, true, false, true, (byte) 1);
		// Base implements a.Runnable and extends java.lang.Object.
		map.createOrUpdateClassInheritance("a.Base", new String[] { "a.Runnable" }, "java.lang.Object", false, true, true, (byte) 1);
		map.createOrUpdateClassInheritance("a.Worker", new String[0], "a.Base", false, false, false, (byte) 1);
		map.createOrUpdateClassInheritance("b.Other", new String[0], "java.lang.Object", false, false, false, (byte) 1);

		// The copy has passed through serialization, so it must answer queries from its restored
		// state alone.
		InheritanceMap copy = CommonSerializationFactory.getCommonSerializationManager().cloneObject(map, InheritanceMap.class);
		for (InheritanceMap m : new InheritanceMap[] { map, copy }) {
			assertTrue(m.isSubClassOf("a.Worker", "a.Base"));
			assertFalse(m.isSubClassOf("b.Other", "a.Base"));
			// Only the direct subclass a.Worker is expected; b.Other shares the superclass Object
			// but not Base.
			assertEquals(Set.of("a.Worker"), names(m.getSubClassesOf("a.Base")));
			assertEquals(Set.of("a.Runnable"), names(m.getImplementedInterfaces("a.Base").keySet()));
			// Worker reaches a.Runnable only through Base, so this holds only if interfaces are
			// followed up the superclass chain.
			assertTrue(m.isSubClassOf("a.Worker", "a.Runnable"));
		}
	}
}
