/*
 * Keeps an in-memory model of class inheritance, keyed by class name, with extra indexes by
 * package name and by direct supertype name. Callers feed class descriptions into
 * createOrUpdateClassInheritance, which first runs a read-locked check for any difference and, if
 * one is found or the class is a proxy, takes the write lock to create missing supertypes, link
 * them and refresh the indexes. Queries walk the linked ClassInheritance objects under the read
 * lock to collect subclasses, super classes and interfaces. A dirty flag records content changes,
 * and registered listeners are told about added or changed entries.
 */
package com.dynatrace.diagnostics.core.inheritance;

import com.dynatrace.diagnostics.core.datacenter.filestore.classcache.MetaClassKey;
import com.dynatrace.diagnostics.global.ClientServerConstants;
import com.dynatrace.diagnostics.util.collections.WeakIdentityHashSet;
import com.dynatrace.diagnostics.util.modern.Predicate;
import com.dynatrace.diagnostics.util.modern.SelectAction;
import com.dynatrace.diagnostics.util.serializer.ExcludeFromSerializer;
import com.dynatrace.diagnostics.util.serializer.IgnoredBySerializers;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class InheritanceMap implements Serializable {
	private static final long serialVersionUID = 3L;

	/**
	 * Primary store from class name to its entry; every other index refers to the same
	 * ClassInheritance objects held here.
	 */
	private final Map<String, ClassInheritance> classInheritances = new ConcurrentHashMap<String, ClassInheritance>();
	/**
	 * Package name, as built by getPackageName with its trailing dot, mapped to the classes in
	 * that package. The inner sets are plain HashSets, so they are changed only under the write
	 * lock and read under the read lock.
	 */
	private final Map<String, Set<ClassInheritance>> packages = new ConcurrentHashMap<String, Set<ClassInheritance>>(64);

	// mapping className -> sub classes
	private final Map<String, Set<ClassInheritance>> subClassMap = new ConcurrentHashMap<String, Set<ClassInheritance>>();

	/**
	 * Package key used for classes without a dot in their name, so that such classes still share
	 * one bucket in packages.
	 */
	static final String packageSeparator = ".";

	/** Set whenever the map content changes; cleared via {@link #clearDirty()}. */
	@ExcludeFromSerializer("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
	private transient boolean dirty;

	/**
	 * Reads the flag without locking; it is set by registration, by changed links and by touches
	 * when cleanup is enabled.
	 */
	public boolean isDirty() {
		return dirty;
	}

	public void setDirty() {
		dirty = true;
	}

	public void clearDirty() {
		dirty = false;
	}

	/**
	 * Guards the inheritance map data.
	 * <p>The write lock is held while the map is modified, the read lock while it is read.</p>
	 */
	@ExcludeFromSerializer("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
	private final ReadWriteLock readWriteLock = new ReentrantReadWriteLock();
	/**
	 * Both views come from the same ReentrantReadWriteLock, so the recursive locking in
	 * isChangeRequired and updateOrCreateClassInheritance re-enters the lock the thread already
	 * holds.
	 */
	@ExcludeFromSerializer("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
	private Lock readLock = readWriteLock.readLock();
	@ExcludeFromSerializer("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
	private Lock writeLock = readWriteLock.writeLock();

	/**
	 * Callbacks are invoked while the listener set's monitor is held, and from the update path
	 * also under the map's write lock, so an implementation should not wait on other threads that
	 * use this map.
	 */
	public static interface InheritanceMapChangeLister {

		void addedClassInheritance(InheritanceMap map, ClassInheritance inheritance);

		void changedClassInheritance(InheritanceMap map, ClassInheritance inheritance);

	}

	/**
	 * The listener set is not serialized and is created anew by the constructor, so registrations
	 * are not carried across serialization.
	 */
	@IgnoredBySerializers("ANY")
	private final Set<InheritanceMapChangeLister> changeListeners;

	public InheritanceMap() {
		changeListeners = new WeakIdentityHashSet();
	}

	/**
	 * Null listeners are ignored; adding the same listener twice leaves one registration as far as
	 * the set treats it as a duplicate.
	 */
	public void registerInheritanceMapChangeLister(InheritanceMapChangeLister listener) {
		synchronized (changeListeners) {
			if (listener != null) {
				changeListeners.add(listener);
			}
		}
	}

	public boolean removeInheritanceMapChangeLister(InheritanceMapChangeLister listener) {
		synchronized (changeListeners) {
			return changeListeners.remove(listener);
		}
	}

	/**
	 * Iterates under the set's monitor so registrations and removals from other threads cannot
	 * change the set during the loop.
	 */
	private void notifyChangedClassInheritance(ClassInheritance classInheritance) {
		synchronized (changeListeners) {
			for (InheritanceMapChangeLister listener : changeListeners) {
				listener.changedClassInheritance(this, classInheritance);
			}
		}
	}

	private void notifyAddedClassInheritance(ClassInheritance classInheritance) {
		synchronized (changeListeners) {
			for (InheritanceMapChangeLister listener : changeListeners) {
				listener.addedClassInheritance(this, classInheritance);
			}
		}
	}

	/**
	 * Keeps the trailing dot so package keys cannot collide with class names, for example "a.b.C"
	 * gives "a.b." and "Foo" gives ".".
	 */
	public static String getPackageName(String className) {
		int lastDot = className.lastIndexOf('.');
		if (lastDot < 0) {
			return packageSeparator;
		}
		return className.substring(0, lastDot + 1);
	}

	/**
	 * Called only with the write lock held; adds the entry to its package bucket, the name map and
	 * the subclass index, then marks the map dirty and tells listeners about the new entry.
	 */
	private void registerClassInheritance(String className, ClassInheritance ci) {
		String packageName = getPackageName(className);
		Set<ClassInheritance> classes = packages.get(packageName);
		if (classes == null) {
			classes = new HashSet<ClassInheritance>();
			packages.put(packageName, classes);
		}
		classes.add(ci);
		classInheritances.put(className, ci);
		indexSubClass(ci);
		setDirty();
		notifyAddedClassInheritance(ci);
	}

	/**
	 * Same as the longer overload without a listener, so proxy classes are registered like any
	 * other class.
	 */
	public ClassInheritance createOrUpdateClassInheritance(String className, String[] interfaces, String superClass, boolean abstractType, boolean interfaceType, boolean synthetic, byte agentTechnologyType) {
		return createOrUpdateClassInheritance(className, interfaces, superClass, abstractType, interfaceType, synthetic, agentTechnologyType, null);
	}

	/**
	 * For agent type 1, a class named java.lang.Object gets its super class dropped so the chain
	 * ends there, and a class detected as a Java proxy skips the change check. Only for proxies is
	 * the listener passed on, which makes updateOrCreateClassInheritance report the new entry to
	 * that listener instead of registering it. When nothing differs the existing entry is returned
	 * unchanged.
	 */
	public ClassInheritance createOrUpdateClassInheritance(String className, String[] interfaces, String superClass,
			boolean abstractType, boolean interfaceType, boolean synthetic, byte agentTechnologyType, InheritanceMapChangeLister lister) {
		boolean isProxy = false;
		if (superClass != null && agentTechnologyType == 1) {
			// The hash comparison is a cheap prefilter before the full string comparison.
			if (className.hashCode() == "java.lang.Object".hashCode() && className.equals("java.lang.Object")) {
				superClass = null;
			} else if (ClassInheritance.isJavaProxy(className, superClass)) {
				isProxy = true;
			}
		}
		if (isProxy || isUpdateRequired(className, interfaces, superClass, synthetic)) {
			return updateOrCreateClassInheritance(className, interfaces, superClass, abstractType, interfaceType,
					synthetic, agentTechnologyType, isProxy ? lister : null, true);
		}
		return classInheritances.get(className);
	}

	private boolean isUpdateRequired(String className, String[] interfaces, String superClass,
			boolean synthetic) {
		return isChangeRequired(className, interfaces, superClass, synthetic, false);
	}

	/**
	 * Returns true as soon as any difference is found: unknown class, super class not yet flagged
	 * as a super class or unknown, a changed flag, a different super class, an unknown or changed
	 * interface, or a missing back link from super class to this class. With init true the super
	 * class comparison is skipped, which is how interfaces are checked.
	 */
	private boolean isChangeRequired(String className, String[] interfaces,
			String superClass, boolean synthetic, boolean init) {
		ClassInheritance superClassInheritance = null;
		try {
			readLock.lock();
			if (superClass != null) {
				superClassInheritance = classInheritances.get(superClass);
				if (superClassInheritance != null) {
					if (!superClassInheritance.isSuperClass()) {
						return true;
					}
				} else {
					// For an unknown super class this recursion finds no entry and returns true,
					// so the caller goes on to create it.
					boolean superClassChangeRequired = isUpdateRequired(superClass, null, null, false);
					if (superClassChangeRequired) {
						return true;
					}

				}
			}
			ClassInheritance source = classInheritances.get(className);
			if (source == null) {
				return true;
			}
			// The synthetic argument is what updateOrCreateClassInheritance stores through
			// setAbstract, so this compares the new value with the stored one; entries of agent
			// type 2 are never reported as changed by this test.
			if (synthetic != source.isAbstract()
					&& source.getAgentTechnologyType() != 2) {
				return true;
			}
			boolean superClassEquals = source.superClassEquals(superClassInheritance);
			if (!init && !superClassEquals) {
				return true;
			}
			if (interfaces != null && interfaces.length > 0) {
				ClassInheritance[] interfaceInheritances = new ClassInheritance[interfaces.length];
				for (int i = 0; i < interfaces.length; i++) {
					boolean interfaceChangeRequired = isChangeRequired(interfaces[i], null, null, true, true);
					if (interfaceChangeRequired) {
						return true;
					}
					// Cannot be null here, because an unknown interface already made the recursive
					// check return true.
					interfaceInheritances[i] = classInheritances.get(interfaces[i]);
				}

				// A cheap array comparison comes first; interfacesEqual is consulted only when the
				// arrays differ element by element.
				boolean interfacesEqual = Arrays.equals(interfaceInheritances, source.getInterfaces());
				if (!interfacesEqual && !source.interfacesEqual(interfaceInheritances)) {
					return true;
				}
			}
			if (superClassInheritance == null || superClass == null) {
				return false;
			}
			// A super class that is the root object of the entry's agent type (System.Object for
			// type 2, java.lang.Object for 1, PhpObject for -128) needs no back-link check.
			boolean dotNetObject = source.getAgentTechnologyType() == 2
			&& superClass.equals("System.Object");
			boolean javaObject = source.getAgentTechnologyType() == 1
			&& superClass.equals("java.lang.Object");
			boolean phpObject = source.getAgentTechnologyType() == -128
			&& superClass.equals("PhpObject");
			if (javaObject || dotNetObject || phpObject || superClassInheritance.hasInheritedClass(source)) {
				return false;
			}
			return true;
		}
		finally {
			readLock.unlock();
		}
	}

	/**
	 * Must run under the write lock, which it takes itself and re-enters for each recursive call.
	 * Interfaces and the super class are created or updated first, so the entry for className can
	 * be linked to their objects. Recursive calls pass intern false, so implicitly created
	 * supertypes have their names interned. With inRegular false, a newly created entry is given
	 * only to the listener and is not put into any index; the back link from its super class and
	 * the dirty flag and notification are skipped as well.
	 */
	private ClassInheritance updateOrCreateClassInheritance(String className, String[] interfaces, String superClass,
			boolean abstractType, boolean interfaceType, boolean synthetic, byte agentTechnologyType,
			InheritanceMapChangeLister lister, boolean intern) {
		ClassInheritance[] interfaceInheritances = null;
		ClassInheritance superClassInheritance = null;
		boolean inRegular = true;
		if (superClass != null && agentTechnologyType == 1 && lister != null) {
			inRegular = false;
		}
		try {
			writeLock.lock();
			if (interfaces != null) {
				interfaceInheritances = new ClassInheritance[interfaces.length];
				for (int i = 0; i < interfaces.length; i++) {
					interfaceInheritances[i] = updateOrCreateClassInheritance(interfaces[i], null, null, true, false,
							true, agentTechnologyType, null, false);
				}
			}
			// An existing super class is flagged as one and touched; an unknown one is created
			// through recursion with no supertypes of its own.
			if (superClass != null) {
				superClassInheritance = classInheritances.get(superClass);
				if (superClassInheritance != null) {
					// make sure an existing class is marked as super class
					if (superClassInheritance.setSuperClass(true)) {
						setDirty();
						notifyChangedClassInheritance(superClassInheritance);
					}
					touchClassInheritance(superClassInheritance);
				} else {
					superClassInheritance = updateOrCreateClassInheritance(superClass, null, null, false, true, false,
							agentTechnologyType, null, false);
				}
			}
			boolean infoChanged = false;
			ClassInheritance source = classInheritances.get(className);
			if (source == null) {
				// intern the names of implicitly created classes
				if (!intern) {
					className = className.intern();
				}
				source = new ClassInheritance(className, interfaceInheritances, superClassInheritance, abstractType,
						interfaceType, synthetic, agentTechnologyType);
				if (inRegular) {
					registerClassInheritance(className, source);
				} else if (lister != null) {
					lister.addedClassInheritance(this, source);
				}
			} else {
				// On a change of super class or interfaces, the subclass index entries under the
				// old supertypes are removed before the new ones are added, so getSubClassesOf
				// stays in line with the links.
				if (superClassInheritance != null) {
					ClassInheritance old = source.getSuperClass();
					infoChanged = source.setSuperClass(superClassInheritance);
					if (infoChanged) {
						updateSuperClassIndex(source, old);
					}
				}
				if (interfaceInheritances != null) {
					ClassInheritance[] oldInterfaces = source.getInterfaces();
					boolean interfaceInfoChanged = source.setInterfaces(interfaceInheritances);
					if (interfaceInfoChanged) {
						updateInterfaceIndex(source, oldInterfaces);
					}
					infoChanged |= interfaceInfoChanged;
				}
				infoChanged |= source.setAbstract(synthetic);
			}
			touchClassInheritance(source);
			// The super class keeps a set of its direct subclasses that getInheritedClasses walks;
			// adding an already present class reports no change.
			if (superClassInheritance != null && inRegular) {
				boolean superClassInfoChanged = superClassInheritance.addInheritedClass(source);
				infoChanged |= superClassInfoChanged;
			}
			if (infoChanged && inRegular) {
				setDirty();
				notifyChangedClassInheritance(source);
			}
			return source;
		}
		finally {
			writeLock.unlock();
		}
	}

	/**
	 * Returns the names of all direct and indirect subclasses, without the class itself; an
	 * unknown class gives an empty array.
	 */
	public String[] getInheritedClasses(String className) {
		try {
			readLock.lock();
			HashSet<String> allClasses = new HashSet<String>();
			collectInheritedClasses(allClasses, className, false);
			return allClasses.toArray(new String[allClasses.size()]);
		}
		finally {
			readLock.unlock();
		}
	}

	/**
	 * The set doubles as the visited marker, so a class reached along two paths is expanded only
	 * once; the starting class is not added because the first call passes addSelf false.
	 */
	private void collectInheritedClasses(HashSet<String> allClasses, String className, boolean addSelf) {
		if (addSelf && !allClasses.add(className)) {
			return;
		}
		ClassInheritance classInheritance = classInheritances.get(className);
		if (classInheritance == null) {
			return;
		}
		// add inherited classes
		final Set<ClassInheritance> inheritedClasses = classInheritance.getInheritedClasses();
		if (inheritedClasses != null) {
			for (ClassInheritance inheritedClass : inheritedClasses) {
				String cn = inheritedClass.getClassName();
				collectInheritedClasses(allClasses, cn, true);
			}
		}
	}

	/**
	 * Returns a snapshot copy, so later changes to the map are not reflected;
	 * getClassInheritanceMap returns a live read-only view instead.
	 */
	public Collection<ClassInheritance> getClassInheritances() {
		return Collections.unmodifiableCollection(new ArrayList<ClassInheritance>(classInheritances.values()));
	}

	public Collection<String> getClassInheritanceKeys() {
		return Collections.unmodifiableCollection(new ArrayList<String>(classInheritances.keySet()));
	}

	public Map<String, ClassInheritance> getClassInheritanceMap() {
		return Collections.unmodifiableMap(classInheritances);
	}

	public ClassInheritance getClassInheritance(String className) {
		return classInheritances.get(className);
	}

	/**
	 * Copies the package bucket into target under the read lock so the HashSet is not read while a
	 * writer changes it; an unknown package leaves target unchanged.
	 */
	public void addPackageClasses(String packageName, Set<ClassInheritance> target) {
		Set<ClassInheritance> classes;
		try {
			readLock.lock();
			classes = packages.get(packageName);
			if (classes == null) {
				return;
			}
			target.addAll(classes);
		}
		finally {
			readLock.unlock();
		}
	}

	/**
	 * The predicate is evaluated on package names, including the trailing dot, and every class of
	 * a matching package is added to target.
	 */
	public void selectClasses(Predicate<String> predicate, Set<ClassInheritance> target) {
		try {
			readLock.lock();
			for (Map.Entry<String, Set<ClassInheritance>> e : packages.entrySet()) {
				if (predicate.eval(e.getKey())) {
					if (e.getValue() != null) {
						target.addAll(e.getValue());
					}
				}
			}
		}
		finally {
			readLock.unlock();
		}
	}

	/**
	 * Follows only interface arrays, depth first, and not super classes; a class that gets the
	 * interface only through its super class yields false.
	 */
	public static boolean isImplementingInterfaceViaInterfaces(ClassInheritance cli, String interfaceName) {
		ClassInheritance[] interfaces = cli.getInterfaces();
		if (interfaces == null) {
			return false;
		}
		for (ClassInheritance superClassInheritance : interfaces) {
			if (superClassInheritance.getClassName().equals(interfaceName)) {
				return true;
			}
			final boolean implementingViaInterfaces = isImplementingInterfaceViaInterfaces(superClassInheritance,
					interfaceName);
			if (implementingViaInterfaces) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Walks up the super class chain and returns true at the first super class that is not
	 * abstract and reaches the interface through its own interface arrays.
	 */
	public static boolean isANonAbstractSuperclassImplementingInterfaceViaInterfaces(ClassInheritance cli,
			String interfaceName) {
		ClassInheritance superClassInheritance = cli.getSuperClass();
		if (superClassInheritance == null) {
			return false;
		}
		if (isImplementingInterfaceViaInterfaces(superClassInheritance, interfaceName)) {
			if (!superClassInheritance.isAbstract()) {
				return true;
			}
		}
		if (isANonAbstractSuperclassImplementingInterfaceViaInterfaces(superClassInheritance, interfaceName)) {
			return true;
		}
		return false;
	}

	/**
	 * Like the method above but accepts abstract super classes too; the class itself is never
	 * tested.
	 */
	public static boolean isASuperclassImplementingInterfaceViaInterfaces(ClassInheritance cli, String interfaceName) {
		ClassInheritance superClassInheritance = cli.getSuperClass();
		if (superClassInheritance == null) {
			return false;
		}
		if (isImplementingInterfaceViaInterfaces(superClassInheritance, interfaceName)) {
			return true;
		}
		if (isASuperclassImplementingInterfaceViaInterfaces(superClassInheritance, interfaceName)) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the ancestor nearest the root that reaches the interface through its interfaces,
	 * stopping below java.lang.Object. For example, with C extends B extends A where A and B both
	 * implement I, the call for C returns A, because a non-null result from higher up replaces the
	 * current class.
	 */
	public static ClassInheritance getRootSuperclassImplementingInterfaceViaInterfaces(ClassInheritance cli,
			String interfaceName) {
		ClassInheritance cli4retval = null;
		if (cli == null) {
			return null;
		}
		if (cli.getClassName().equals("java.lang.Object")) {
			return null;
		}
		if (isImplementingInterfaceViaInterfaces(cli, interfaceName)) {
			cli4retval = cli;
		}
		ClassInheritance superClassInheritance = cli.getSuperClass();
		ClassInheritance cli4retval2 = getRootSuperclassImplementingInterfaceViaInterfaces(superClassInheritance,
				interfaceName);
		cli4retval = (cli4retval2 != null) ? cli4retval2 : cli4retval;
		return cli4retval;
	}

	/**
	 * A class counts as a subclass of itself; an unknown supertype name gives false.
	 */
	public boolean isSubClassOf(String className, String subClassOf) {
		if (className.equals(subClassOf)) {
			return true;
		}
		return isSubClassOf(className, classInheritances.get(subClassOf));
	}

	public boolean isSubClassOf(String className, ClassInheritance subClassOf) {
		if (subClassOf == null) {
			return false;
		}
		if (className.equals(subClassOf.className)) {
			return true;
		}
		try {
			readLock.lock();
			ClassInheritance ci = classInheritances.get(className);
			if (ci == null) {
				return false;
			}
			// The check runs on the linked objects under the read lock so links cannot change
			// during the walk.
			return ci.isSubTypeOf(subClassOf);
		}
		finally {
			readLock.unlock();
		}
	}

	/**
	 * Maps each ancestor to the class that directly extends it, nearest first thanks to the
	 * LinkedHashMap. For example, C extends B extends A gives {B to C, A to B}; for a direct child
	 * of java.lang.Object or System.Object the single entry maps the super class to itself.
	 */
	public Map<ClassInheritance, ClassInheritance> getSuperClasses(String className) {
		try {
			readLock.lock();
			ClassInheritance cli = classInheritances.get(className);
			if (cli == null || cli.getSuperClass() == null) {
				return Collections.emptyMap();
			}
			final String superClassName = cli.getSuperClass().getClassName();
			boolean dotNetObject = cli.getAgentTechnologyType() == 2
			&& superClassName.equals("System.Object");
			boolean javaObject = cli.getAgentTechnologyType() == 1
			&& superClassName.equals("java.lang.Object");
			if (dotNetObject || javaObject) {
				// optimize for those classes that have java.lang.Object or System.Object as super class
				return Collections.singletonMap(cli.getSuperClass(), cli.getSuperClass());
			}
			Map<ClassInheritance, ClassInheritance> allSuperClasses = new LinkedHashMap<ClassInheritance, ClassInheritance>(
					2);
			collectSuperClasses(allSuperClasses, cli, false, cli);
			return allSuperClasses;
		}
		finally {
			readLock.unlock();
		}
	}

	/**
	 * Stops at the top of the chain or at an ancestor already present, so a repeated entry cannot
	 * loop the walk.
	 */
	private void collectSuperClasses(Map<ClassInheritance, ClassInheritance> allSuperClasses, ClassInheritance cli,
			boolean addSelf, ClassInheritance selfForSuperClass) {
		if (addSelf) {
			if (allSuperClasses.containsKey(cli)) {
				return;
			}
			allSuperClasses.put(cli, selfForSuperClass);
		}
		// add super classes
		ClassInheritance classInheritance = cli.getSuperClass();
		if (classInheritance != null) {
			collectSuperClasses(allSuperClasses, classInheritance, true, cli);
		}
	}

	/**
	 * The class itself is not tested, only its direct and indirect interfaces. When action returns
	 * false only the descent below that interface stops; its siblings and other branches are still
	 * visited because aborted is a parameter local to each call.
	 */
	public void selectImplementedInterfaces(String className, Predicate<ClassInheritance> predicate,
			SelectAction<ClassInheritance> action) {
		try {
			readLock.lock();
			ClassInheritance cli = classInheritances.get(className);
			if (cli == null) {
				return;
			}
			selectInterfacesRecursively(cli, false, false, predicate, action);
		}
		finally {
			readLock.unlock();
		}
	}

	private void selectInterfacesRecursively(ClassInheritance cli, boolean innerInterface, boolean aborted,
			Predicate<ClassInheritance> predicate, SelectAction<ClassInheritance> action) {
		if (innerInterface && predicate.eval(cli)) {
			if (!action.doAction(cli)) {
				aborted = true;
			}
		}
		if (aborted) {
			return;
		}
		ClassInheritance[] interfaces = cli.getInterfaces();
		if (interfaces != null) {
			for (ClassInheritance interf : interfaces) {
				selectInterfacesRecursively(interf, true, aborted, predicate, action);
			}
		}
	}

	/**
	 * Maps every direct and indirect interface to the type that declared it; when an interface is
	 * reached along two paths, the first path wins because present keys are skipped.
	 */
	public Map<ClassInheritance, ClassInheritance> getImplementedInterfaces(String className) {
		try {
			readLock.lock();
			ClassInheritance cli = classInheritances.get(className);
			if (cli == null || cli.getInterfaces() == null || cli.getInterfaces().length == 0) {
				return Collections.emptyMap();
			}
			Map<ClassInheritance, ClassInheritance> allImplementedInterfaces = new HashMap<ClassInheritance, ClassInheritance>(
					1);
			collectImplementedInterfaces(allImplementedInterfaces, cli, false, cli);
			return allImplementedInterfaces;
		}
		finally {
			readLock.unlock();
		}
	}

	private void collectImplementedInterfaces(Map<ClassInheritance, ClassInheritance> allImplementedInterfaces,
			ClassInheritance cli, boolean addSelf, ClassInheritance selfForSuperClass) {

		final Map<ClassInheritance, ClassInheritance> map = allImplementedInterfaces;
		if (addSelf) {
			if (map.containsKey(cli)) {
				return;
			}
			map.put(cli, selfForSuperClass);
		}
		ClassInheritance[] interfaces = cli.getInterfaces();
		// add implemented interfaces
		if (interfaces != null) {
			for (ClassInheritance anInterface : interfaces) {
				collectImplementedInterfaces(allImplementedInterfaces, anInterface, true, cli);
			}
		}
	}

	/**
	 * Gives only direct subclasses and implementors as recorded by indexSubClass; java.lang.Object
	 * is never indexed, so asking for it returns an empty set.
	 */
	public Set<ClassInheritance> getSubClassesOf(String className) {
		if (className == null) {
			return Collections.emptySet();
		}
		readLock.lock();
		try {
			Set<ClassInheritance> subClasses = subClassMap.get(className);
			if (subClasses == null) {
				return Collections.emptySet();
			}
			// The copy is made under the read lock, so the caller can iterate it while writers
			// change the index.
			return new HashSet<ClassInheritance>(subClasses); // return a copy of the internal set
		}
		finally {
			readLock.unlock();
		}
	}

	/**
	 * Removing from the old super class bucket and then re-indexing all supertypes is enough,
	 * since adding to a set that already holds the entry changes nothing.
	 */
	private void updateSuperClassIndex(ClassInheritance source, ClassInheritance old) {
		if (old != null) {
			Set<ClassInheritance> set = subClassMap.get(old.getClassName());
			if (set != null) {
				set.remove(source);
			}
		}
		indexSubClass(source);
	}

	private void updateInterfaceIndex(ClassInheritance source, ClassInheritance[] oldInterfaces) {
		if (oldInterfaces != null && oldInterfaces.length > 0) {
			for (ClassInheritance oldInterface : oldInterfaces) {
				Set<ClassInheritance> set = subClassMap.get(oldInterface.getClassName());
				if (set != null) {
					set.remove(source);
				}
			}
		}
		indexSubClass(source);
	}

	private void addToSubClassMap(String key, ClassInheritance source) {
		if (key == null || source == null) {
			return;
		}
		// Keeping every class out of a java.lang.Object bucket keeps that set from growing to
		// nearly the whole map.
		if (key.hashCode() == "java.lang.Object".hashCode() && key.equals("java.lang.Object")) {
			// skip java.lang.Object
			return;
		}
		Set<ClassInheritance> subClasses = subClassMap.get(key);
		if (subClasses == null) {
			subClasses = new HashSet<ClassInheritance>();
			subClassMap.put(key, subClasses);
		}
		subClasses.add(source);
	}

	/**
	 * Files the entry under its super class name and each interface name; a null super class name
	 * is ignored by addToSubClassMap.
	 */
	private void indexSubClass(ClassInheritance source) {
		String superClassName = source.getSuperClass() == null ? null : source.getSuperClass().getClassName();
		addToSubClassMap(superClassName, source);
		ClassInheritance[] interfaces = source.getInterfaces();
		if (interfaces != null) {
			for (int i = 0; i < interfaces.length; i++) {
				addToSubClassMap(interfaces[i].getClassName(), source);
			}
		}
	}

	// adds the given inheritance without marking the map dirty or notifying listeners
	public void addClassInheritance(ClassInheritance classInheritance) {
		// Holds the write lock so the three indexes are updated together and readers never see the
		// entry in only some of them.
		try {
			writeLock.lock();
			classInheritances.put(classInheritance.getClassName(), classInheritance);
			String packageName = getPackageName(classInheritance.getClassName());
			Set<ClassInheritance> classes = packages.get(packageName);
			if (classes == null) {
				classes = new HashSet<ClassInheritance>();
				packages.put(packageName, classes);
			}
			classes.add(classInheritance);
			indexSubClass(classInheritance);
		}
		finally {
			writeLock.unlock();
		}
	}

	/**
	 * Empties all three indexes under the write lock; the dirty flag and listener registrations
	 * are left as they are.
	 */
	public void clear() {
		try {
			writeLock.lock();
			classInheritances.clear();
			subClassMap.clear();
			packages.clear();
		}
		finally {
			writeLock.unlock();
		}
	}

	/**
	 * ConcurrentHashMap size without locking, so the count may already be out of date while a
	 * writer is running.
	 */
	public int getClassInheritanceCount() {
		return classInheritances.size();
	}

	/**
	 * Refreshes the usage timestamp only for known classes whose last use is older than the
	 * configured interval, which avoids touching and dirtying on every call. For example, with an
	 * interval of 60000 ms, a class last used 30000 ms ago is left alone.
	 */
	public void updateClassInheritanceUsage(Set<MetaClassKey> cpClasses) {
		try {
			readLock.lock();
			for (MetaClassKey metaClass : cpClasses) {
				ClassInheritance ci = getClassInheritance(metaClass.getClassName());
				if (ci != null && ci.getLastUsageTimestamp() < System.currentTimeMillis()
						- ClientServerConstants.DEBUG_PROPERTY_MAXIMUM_CLASS_INHERITANCE_USAGE_UPDATE_INTERVAL.getValue()) {
					touchClassInheritance(ci);
				}
			}
		}
		finally {
			readLock.unlock();
		}
	}

	/**
	 * Timestamps are updated under either lock; the map is marked dirty only when cleanup is
	 * enabled, since only then do timestamps need to be persisted.
	 */
	private void touchClassInheritance(ClassInheritance ci) {
		ci.updateLastUsageTimestamp();
		if (isCleanupEnabled()) {
			setDirty();
		}
	}

	private final boolean isCleanupEnabled() {
		// cleanup is enabled when a positive item age is configured
		return ClientServerConstants.DEBUG_PROPERTY_IMAP_CLEANUP_ITEM_AGE.getValue() > 0L;
	}
}
