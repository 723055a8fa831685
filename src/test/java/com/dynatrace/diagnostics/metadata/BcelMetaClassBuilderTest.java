/*
 * Parses the class file of a nested class with BCEL, builds a MetaMethod for each parsed method
 * and sets them on a MetaClass. The test then checks that each method keeps its index in class
 * order, that short and package names come from the full class name, and that argument types are
 * read from the method signature.
 */
package com.dynatrace.diagnostics.metadata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.InputStream;

import org.apache.bcel.classfile.JavaClass;
import org.apache.bcel.classfile.Method;
import org.junit.jupiter.api.Test;

class BcelMetaClassBuilderTest {

	@Test
	void methodsReadFromBytecodeKeepTheirPositionInTheClass() throws Exception {
		JavaClass javaClass;
		// The nested class's own class file is loaded from the classpath beside this test, so its
		// methods are known in advance.
		try (InputStream in = Sample.class.getResourceAsStream("BcelMetaClassBuilderTest$Sample.class")) {
			javaClass = BcelMetaClassBuilder.parseByteCode(in, "Sample.class");
		}
		MetaClass metaClass = new MetaClass(javaClass.getClassName(), null, 1);
		Method[] methods = javaClass.getMethods();
		MetaMethod[] metaMethods = new MetaMethod[methods.length];
		for (int i = 0; i < methods.length; i++) {
			metaMethods[i] = BcelMetaClassBuilder.buildMethod(metaClass, methods[i]);
		}
		metaClass.setMethods(metaMethods);

		// The short name keeps the "$" part of the nested class name; the package is the text
		// before the last dot.
		assertEquals("BcelMetaClassBuilderTest$Sample", metaClass.getShortName());
		assertEquals("com.dynatrace.diagnostics.metadata", metaClass.getPackageName());
		for (int i = 0; i < metaMethods.length; i++) {
			// Lookup works both ways: method to index and index to the very same instance.
			assertEquals(i, metaClass.getMethodIndex(metaMethods[i]));
			assertSame(metaMethods[i], metaClass.getMethod(i));
		}
		MetaMethod add = metaMethods[indexOf(methods, "add")];
		// add(int, long) has two argument types, even though the long fills two local slots in
		// bytecode.
		assertEquals(2, add.getArgumentTypeStringsAsList().size());
	}

	/**
	 * Returns the position of the first method with the given name and fails the test when none
	 * has it.
	 */
	private static int indexOf(Method[] methods, String name) {
		for (int i = 0; i < methods.length; i++) {
			if (methods[i].getName().equals(name)) {
				return i;
			}
		}
		throw new AssertionError(name);
	}

	static class Sample {

		long add(int a, long b) {
			return a + b;
		}
	}
}
