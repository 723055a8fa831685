package com.dynatrace.diagnostics.core.inheritance;

import com.dynatrace.diagnostics.util.serializer.ExcludeFromSerializer;
import com.dynatrace.diagnostics.util.serializer.Initializer;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;
import com.dynatrace.diagnostics.util.serializer.Value;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Inheritance information for one class.
 */
@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class ClassInheritance implements Comparable<ClassInheritance> {

	private static final int INTERFACE_FLAG = 0x1;
	private static final int SUPER_CLASS_FLAG = 0x2;
	private static final int ABSTRACT_FLAG = 0x4;

	private static final Logger LOG = Logger.getLogger(ClassInheritance.class.getName());
	private static final String JAVA_PROXY_CLASS_NAME = "java.lang.reflect.Proxy";

	// each message is logged only once
	protected static transient boolean infoCycleDetectionIssued = false;
	protected static transient boolean infoBreadthDetectionIssued = false;
	protected static transient boolean warningCycleIssued = false;
	protected static transient boolean warningWrongSuperClassIssued = false;
	protected static transient boolean warningWrongSuperInterfaceIssued = false;

	public static final String ROOT_OBJECT = "java.lang.Object";
	public static final String PHP_ROOT_OBJECT = "PhpObject";
	public static final String DOTNET_ROOT_OBJECT = "System.Object";

	private byte agentTechnologyType;
	protected String className;

	// The following fields are changed while holding the lock on this object
	@Value(flagValidBitCount = 3)
	private volatile short flags;
	private volatile ClassInheritance superClass;
	private volatile ClassInheritance[] interfaces;
	@ExcludeFromSerializer(
		value = "com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory",
		initializedBy = @Initializer(
			serializer = "com.dynatrace.diagnostics.collector.shared.inheritance.InheritanceMapSerializer30")
	)
	private Set<ClassInheritance> inheritedClasses;

	/** only for in-memory maintenance, not evaluated in equals, neither hashCode */
	private volatile long lastUsageTimestamp;


	public ClassInheritance(final String className, final ClassInheritance[] interfaces, final ClassInheritance superClass, final boolean isInterface, final boolean isSuperClass, final boolean isAbstract, final byte agentTechnologyType) {
		this.className = className;
		this.agentTechnologyType = agentTechnologyType;
		this.superClass = superClass;
		this.interfaces = interfaces;

		// Each boolean sets its own bit: interface 0x1, super class 0x2, abstract 0x4; all three
		// set gives flags 0x7, which fits the three valid bits declared for serialization.
		this.flags |= isInterface ? INTERFACE_FLAG : 0x0;
		this.flags |= isSuperClass ? SUPER_CLASS_FLAG : 0x0;
		this.flags |= isAbstract ? ABSTRACT_FLAG : 0x0;
	}

	public String getClassName() {
		return className;
	}

	public ClassInheritance(String className, byte agentTechnologyID) {
		this.setKey(className, agentTechnologyID);
	}

	public ClassInheritance() {
		// no fields
	}

	public final void setKey(String className, byte agentTechnologyType) {
		this.className = className;
		this.agentTechnologyType = agentTechnologyType;
	}

	public ClassInheritance[] getInterfaces() {
		return this.interfaces;
	}

	/**
	 * Adds the inherited class.
	 *
	 * @param inheritance the inherited class
	 * @return true, only if added on this inheritance, so not in the inheritance parameter itself
	 */
	public boolean addInheritedClass(ClassInheritance inheritance) {
		synchronized (this) {
			// The set is created lazily, since most classes have no inherited classes; an initial
			// capacity of 2 keeps it small.
			if (inheritedClasses == null) {
				inheritedClasses = new HashSet<ClassInheritance>(2);
			}
			// Returns false for a duplicate, which HashSet detects by name and agent technology.
			return inheritedClasses.add(inheritance);
		}
	}

	/**
	 * Tests if a ClassInheritance has an inherited Class, inheritance parameter is a interface or class/abstract
	 *
	 * @param inheritance the inherited class
	 * @return true, if this ClassInheritance has the inherited one
	 */
	public boolean hasInheritedClass(ClassInheritance inheritance) {
		synchronized (this) {
			if (inheritedClasses == null) {
				return false;
			}
			return inheritedClasses.contains(inheritance);
		}
	}

	public ClassInheritance getSuperClass() {
		// The only case where a superClass should be null is "java.lang.Object"
		assert (!className.equals(ROOT_OBJECT)) || (superClass == null);
		return superClass;
	}

	public boolean setSuperClass(final ClassInheritance value) {
		synchronized (this) {
			// Equality is by name and agent technology, so a different instance for the same class
			// is not treated as a change.
			if (objectsEqual(this.superClass, value)) {
				return false;
			}

			this.superClass = value;
			return true;
		}
	}

	/**
	 * Sets the field without locking or change detection, for use by the serializer.
	 */
	public void setSuperClassSerializer(final ClassInheritance value) {
		this.superClass = value;
	}

	public boolean setInterfaces(final ClassInheritance[] value) {
		synchronized (this) {
			// Returns false without assigning when the elements are equal in any order, so callers
			// can tell whether anything changed.
			if (arraysHaveSameElements(this.interfaces, value)) {
				return false;
			}

			this.interfaces = value;
			return true;
		}
	}

	/**
	 * Sets the field without locking or change detection, for use by the serializer.
	 */
	public void setInterfacesSerializer(final ClassInheritance[] value) {
		this.interfaces = value;
	}

	public Set<ClassInheritance> getInheritedClasses() {
		synchronized (this) {
			if (this.inheritedClasses == null) {
				// An empty immutable set is returned instead of null, so callers never need a null
				// check.
				return Collections.emptySet();
			}

			// The returned view is read-only but not a copy, so later additions show through it
			// and iteration is not guarded by this lock.
			return Collections.unmodifiableSet(inheritedClasses);
		}
	}

	public boolean isInterface() {
		return (this.flags & INTERFACE_FLAG) != 0;
	}

	/**
	 * Flag changes happen under the object lock so that concurrent read-modify-write of the bits
	 * does not lose updates.
	 */
	public void setInterface(boolean value) {
		synchronized (this) {
			if (value) {
				this.flags |= INTERFACE_FLAG;
			} else {
				this.flags &= ~INTERFACE_FLAG;
			}
		}
	}

	public boolean isSuperClass() {
		return (this.flags & SUPER_CLASS_FLAG) != 0;
	}

	public boolean setSuperClass(final boolean value) {
		synchronized (this) {
			if (this.isSuperClass() == value) {
				return false;
			}

			if (value) {
				this.flags |= SUPER_CLASS_FLAG;
			} else {
				this.flags &= ~SUPER_CLASS_FLAG;
			}

			return true;
		}
	}

	public boolean isAbstract() {
		return (this.flags & ABSTRACT_FLAG) != 0;
	}

	public boolean setAbstract(final boolean value) {
		synchronized (this) {
			if (this.isAbstract() == value) {
				return false;
			}

			if (value) {
				this.flags |= ABSTRACT_FLAG;
			} else {
				this.flags &= ~ABSTRACT_FLAG;
			}

			return true;
		}
	}

	public boolean isJavaProxy() {
		// Without a super class there is nothing to compare with the proxy base, so the result is
		// false.
		if (getSuperClass() == null) {
			return false;
		}
		return isJavaProxy(this.getClassName(), this.getSuperClass().getClassName());
	}

	public static boolean isJavaProxy(final String className, final String superClassName) {
		// Comparing the cached hash codes first rejects most names cheaply before the full string
		// comparison.
		return (JAVA_PROXY_CLASS_NAME.hashCode() == superClassName.hashCode())
				&& superClassName.equals(JAVA_PROXY_CLASS_NAME)
				&& isJavaProxy(className);
	}

	/**
	 * Proxy names start with one of the two prefixes shown; both are accepted so either naming
	 * form matches.
	 */
	public static boolean isJavaProxy(final String className) {
		return className.startsWith("com.sun.proxy.$Proxy")
				|| className.startsWith("$Proxy");
	}

	/**
	 * Returns true (or false) if this is a subtype (or not a subtype) of the parameter type.
	 * Interfaces are properly resolved, in particular multiple interface inheritance is supported.
	 *
	 * @param type a class type
	 * @return true (or false) if this is a subtype (or not a subtype) of the parameter type
	 */
	public final boolean isSubTypeOf(ClassInheritance type) {
		if (type == null) {
			return false;
		}

		// Delegates with the name and interface flag, so the type is matched by name rather than
		// by identity.
		return isSubTypeOf(type.className, type.isInterface());
	}

	/**
	 * Returns true (or false) if this is a subtype (or not a subtype) of the parameter type.
	 * Interfaces are properly resolved, in particular multiple interface inheritance is supported.
	 *
	 * @param className a type name
	 * @param isInterface flag telling whether the type is an interface
	 * @return true (or false) if this is a subtype (or not a subtype) of the parameter type
	 */
	public final boolean isSubTypeOf(final String className, final boolean isInterface) {
		if (className == null) {
			return false;
		}

		// Interface targets need the full hierarchy search, class targets only the super class
		// chain.
		if (isInterface) {
			// interfaces may be reached over super classes and interfaces, so search the whole hierarchy
			return isSubTypeByBreadthSearch(className);
		} else {
			// a class can only be reached over the super class chain
			return isSuperClassNamed(className);
		}
	}

	/**
	 * Cycle safe search along the super class chain. This is the fallback of isSuperClassNamed
	 * if the chain gets too deep.
	 *
	 * @param typeName type name to search
	 * @return the result if the type has been found as super class
	 */
	private final boolean isSubTypeBySuperChain(String typeName) {
		// shortcut for what will later be tested, result will be the same
		if (typeName.equals("java.lang.Object")) {
			// Every class chain ends at the root object, so the answer is true without walking;
			// this also holds for interfaces, which are checked only afterwards.
			return true;
		}

		if (isInterface()) {
			return false;
		}

		// compare names before object identity, result will be the same
		if (className.equals(typeName)) {
			// A type is not its own subtype, so equal names give false before any traversal.
			return false;
		}

		Set<ClassInheritance> classes = new HashSet<ClassInheritance>();

		classes.add(this);

		// follow the super chain only, as long as there is a super class
		ClassInheritance superClass = this.superClass;

		if (superClass != null) {
			while (superClass != null) {
				if (superClass.isInterface()) {
					// These static flags are set without synchronization, so a warning may appear
					// more than once under concurrent calls; it is only meant to limit log volume.
					if (!warningWrongSuperClassIssued) {
						warningWrongSuperClassIssued = true;

						if (LOG.isLoggable(Level.WARNING)) {
							LOG.warning("InheritanceMap seems corrupt, found class '" + className + "' with interface '" + superClass.getClassName() + "' as super class.");
						}
					}

					return false;
				}

				if (superClass.getClassName().equals(typeName)) {
					return true;
				}

				classes.add(superClass);

				superClass = superClass.getSuperClass();

				// The next super class is checked against the visited set before the next
				// iteration, so a cycle ends the walk with false instead of looping.
				if (classes.contains(superClass)) {
					if (!warningCycleIssued) {
						warningCycleIssued = true;

						if (LOG.isLoggable(Level.WARNING)) {
							LOG.warning("InheritanceMap seems corrupt, found cycle in super class hierarchy of class '" + className + "'.");
						}
					}

					return false;
				}
			}
		}

		return false;
	}

	/**
	 * Simple cycle safe search on the whole inheritance hierarchy. Slower than
	 * isSubTypeByBreadthSearch. This is the fallback if the breadth search
	 * visits too many nodes.
	 *
	 * @param typeName type name to search
	 * @return the result if the type has been found
	 */
	private final boolean isSubTypeByCycleSafeSearch(final String typeName) {
		// compare names before object identity, result will be the same
		if (className.equals(typeName)) {
			return false;
		}

		Set<ClassInheritance> classes = new HashSet<ClassInheritance>();
		Queue<ClassInheritance> queue = new LinkedList<ClassInheritance>();

		queue.add(this);

		while (!queue.isEmpty()) {
			ClassInheritance inheritance = queue.remove();

			// Interfaces can be reached over several paths, so a node may be queued more than
			// once; skipping visited nodes keeps each one expanded only once.
			if (classes.contains(inheritance)) {
				continue;
			}

			if (inheritance.isInterface() && inheritance.getClassName().equals(typeName)) {
				return true;
			}

			classes.add(inheritance);

			// A super class that is flagged as interface is reported once and not followed, so a
			// corrupt map cannot steer the search through it.
			if ((inheritance.getSuperClass() != null) && !classes.contains(inheritance.getSuperClass())) {
				if (inheritance.getSuperClass().isInterface()) {
					if (!warningWrongSuperClassIssued) {
						warningWrongSuperClassIssued = true;

						if (LOG.isLoggable(Level.WARNING)) {
							LOG.warning("InheritanceMap seems corrupt, found class '" + className + "' with interface '" + inheritance.getSuperClass().getClassName() + "' as super class.");
						}
					}
				} else {
					queue.add(inheritance.getSuperClass());
				}
			}

			if (inheritance.getInterfaces() != null) {
				for (ClassInheritance iface : inheritance.getInterfaces()) {
					if (!classes.contains(iface)) {
						// A class listed among interfaces is reported once and skipped instead of
						// being searched.
						if (!iface.isInterface()) {
							if (!warningWrongSuperInterfaceIssued) {
								warningWrongSuperInterfaceIssued = true;

								if (LOG.isLoggable(Level.WARNING)) {
									LOG.warning("InheritanceMap seems corrupt, found interface '" + inheritance.getClassName() + "' with class '" + iface.getClassName() + "' as interface.");
								}
							}
						} else {
							queue.add(iface);
						}
					}
				}
			}
		}

		return false;
	}

	/**
	 * Searches the super class chain without remembering visited classes; falls back to
	 * isSubTypeBySuperChain if the chain is deeper than 1000.
	 *
	 * @param typeName the type name to search
	 * @return the result if the type has been found as super class
	 */
	private final boolean isSuperClassNamed(final String typeName) {
		// shortcut for what will later be tested, result will be the same
		if (typeName.equals("java.lang.Object")) {
			// Returns true even for interfaces and for the root object itself, because it is
			// tested before the interface and same-name checks.
			return true;
		}

		if (isInterface()) {
			return false;
		}

		// compare names before object identity, result will be the same
		if (className.equals(typeName)) {
			return false;
		}

		// follow the super chain only, as long as there is a super class
		int depth = 1;

		ClassInheritance superClass = this.superClass;

		while (superClass != null) {
			if (superClass.isInterface()) {
				if (!warningWrongSuperClassIssued) {
					warningWrongSuperClassIssued = true;

					if (LOG.isLoggable(Level.WARNING)) {
						LOG.warning("InheritanceMap seems corrupt, found class '" + className + "' with interface '" + superClass.getClassName() + "' as super class.");
					}
				}

				return false;
			}

			if (superClass.getClassName().equals(typeName)) {
				return true;
			}

			superClass = superClass.getSuperClass();

			// The check runs after stepping, so the fallback starts once more than 1000 super
			// classes have been followed; a cyclic chain never reaches null and would loop forever
			// without it.
			if (depth++ > 1000) {
				// the chain may contain a cycle, continue with the cycle detecting search

				if (!infoCycleDetectionIssued) {
					infoCycleDetectionIssued = true;

					if (LOG.isLoggable(Level.INFO)) {
						LOG.info("Reached a depth of 1000, now starting cycle detection.");
					}
				}

				return isSubTypeBySuperChain(typeName);
			}
		}

		return false;
	}

	/**
	 * Breadth search over super classes and interfaces without remembering visited classes; falls back to
	 * isSubTypeByCycleSafeSearch if more than 10000 nodes have been visited.
	 *
	 * @param typeName type name to search
	 * @return the result if the type has been found
	 */
	private final boolean isSubTypeByBreadthSearch(final String typeName) {
		// compare names before object identity, result will be the same
		if (className.equals(typeName)) {
			return false;
		}

		// Counts dequeued nodes, starting at 1 for this object.
		int breadth = 1;

		Queue<ClassInheritance> queue = new LinkedList<ClassInheritance>();

		queue.add(this);

		while (!queue.isEmpty()) {
			ClassInheritance inheritance = queue.remove();

			// Only nodes flagged as interfaces can match, since the callers use this search only
			// for interface targets; a class with the same name does not count.
			if (inheritance.isInterface() && inheritance.getClassName().equals(typeName)) {
				return true;
			}

			if (inheritance.getSuperClass() != null) {
				if (inheritance.getSuperClass().isInterface()) {
					if (!warningWrongSuperClassIssued) {
						warningWrongSuperClassIssued = true;

						if (LOG.isLoggable(Level.WARNING)) {
							LOG.warning("InheritanceMap seems corrupt, found class '" + className + "' with interface '" + inheritance.getSuperClass().getClassName() + "' as super class.");
						}
					}
				} else {
					queue.add(inheritance.getSuperClass());
				}
			}

			if (inheritance.getInterfaces() != null) {
				for (ClassInheritance iface : inheritance.getInterfaces()) {
					if (iface.isInterface()) {
						queue.add(iface);
					} else {
						if (!warningWrongSuperInterfaceIssued) {
							warningWrongSuperInterfaceIssued = true;

							if (LOG.isLoggable(Level.WARNING)) {
								LOG.warning("InheritanceMap seems corrupt, found interface '" + inheritance.getClassName() + "' with class '" + iface.getClassName() + "' as interface.");
							}
						}
					}
				}
			}

			// Without a visited set, a cycle or shared ancestors keep re-queueing nodes, so after
			// more than 10000 dequeued nodes the search restarts with the visited-set search,
			// which terminates on cycles.
			if (breadth++ > 10000) {
				// the hierarchy may contain a cycle, continue with the cycle safe search

				if (!infoBreadthDetectionIssued) {
					infoBreadthDetectionIssued = true;

					if (LOG.isLoggable(Level.INFO)) {
						LOG.info("Reached a breadth of 10000, now starting breadth detection.");
					}
				}

				return isSubTypeByCycleSafeSearch(typeName);
			}
		}

		return false;
	}

	private static boolean objectsEqual(final Object a, final Object b) {
		if (a == b) {
			return true;
		}

		if (a == null) {
			return false;
		}

		return a.equals(b);
	}

	private static <T> boolean arraysHaveSameElements(final T[] a, final T[] b) {
		if (a == b) {
			return true;
		}

		// Arrays of different length, or one null, never count as having the same elements.
		if ((a == null || b == null) || (a.length != b.length)) {
			return false;
		}

		// just check if all elements of a are in b, assuming duplicates do not exist within each array;
		// technically it is possible that an array of the same length
		// has missing elements due to duplicates at different place

		for (T va : a) {
			boolean equalFound = false;

			for (T vb : b) {
				if (objectsEqual(va, vb)) {
					equalFound = true;
					break;
				}
			}

			if (!equalFound) {
				return false;
			}
		}

		return true;
	}

	/* These methods compare against the private fields superClass and interfaces */
	public boolean superClassEquals(final ClassInheritance otherSuperClass) {
		return objectsEqual(this.superClass, otherSuperClass);
	}

	public boolean interfacesEqual(final ClassInheritance[] otherInterfaces) {
		return arraysHaveSameElements(this.interfaces, otherInterfaces);
	}


	/**
	 * Comparison is done on the class names.
	 */
	@Override
	public int compareTo(ClassInheritance other) {
		// Ordering uses names only, so two objects with the same name but different agent
		// technology compare as 0 while not being equal.
		return this.getClassName().compareTo(other.getClassName());
	}

	/**
	 * Needed for test or serialization of the ClassInheritance type.
	 *
	 * @param value the new class name
	 */
	public void setClassNameSerializer(String value) {
		this.className = value;
	}

	/**
	 * Needed for test or serialization of the ClassInheritance type.
	 *
	 * @param value a new inherited class
	 */
	public void addInheritedClassTest(ClassInheritance value) {
		this.addInheritedClass(value);
	}

	/**
	 * Needed for test or serialization of the ClassInheritance type.
	 *
	 * @return a agent technology type
	 */
	public byte getAgentTechnologyType() {
		return this.agentTechnologyType;
	}

	@Override
	public int hashCode() {
		// The hash uses only the class name while equals also compares agent technology, so equal
		// objects always share a hash; names shared across technologies only collide.
		return this.className.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}

		if (!(obj instanceof ClassInheritance)) {
			return false;
		}

		ClassInheritance classObj = (ClassInheritance) obj;

		if (this.agentTechnologyType != classObj.agentTechnologyType) {
			return false;
		}

		if (!this.className.equals(classObj.className)) {
			return false;
		}

		return true;
	}

	@Override
	public String toString() {
		return className;
	}

	public String toString(final boolean debug) {
		if (!debug)
			return toString();

		StringBuilder sb = new StringBuilder();

		if (isAbstract()) {
			sb.append("abstract ");
		}

		if (isInterface()) {
			sb.append("interface ");
		} else {
			sb.append("class ");
		}

		sb.append(className);
		ClassInheritance superClass = getSuperClass();
		if (superClass != null) {
			sb.append(" extends ").append(superClass.getClassName());
		}

		// Interfaces are listed comma separated after the first, in array order.
		if (interfaces != null && interfaces.length > 0) {
			sb.append(" implements ").append(interfaces[0].getClassName());

			for (int i = 1; i < interfaces.length; i++) {
				sb.append(", ").append(interfaces[i].getClassName());
			}
		}

		return sb.toString();
	}

	public void updateLastUsageTimestamp() {
		this.lastUsageTimestamp = System.currentTimeMillis();
	}

	public long getLastUsageTimestamp() {
		return this.lastUsageTimestamp;
	}

	public void setLastUsageTimestamp(long lastUsageTimestamp) {
		this.lastUsageTimestamp = lastUsageTimestamp;
	}
}
