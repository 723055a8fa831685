package com.dynatrace.diagnostics.sdk;

import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

/**
 * Equinox started the way the README's start command does (target/equinox, built by the package phase), in a class
 * loader of its own, for the integration tests that drive its bundles through the OSGi API by reflection.
 */
final class Equinox implements AutoCloseable {

	/**
	 * Resolved against the working directory, so the tests must run from the project root, where
	 * the package phase builds target/equinox.
	 */
	final Path home = Paths.get("target", "equinox").toAbsolutePath();
	private final URLClassLoader loader;
	private final Class<?> starter;
	/** the system bundle's context */
	final Object context;

	Equinox() throws Exception {
		List<URL> urls = new ArrayList<>();
		urls.add(home.resolve("plugins/org.eclipse.osgi.jar").toUri().toURL());
		try (DirectoryStream<Path> libraries = Files.newDirectoryStream(home.resolve("lib"), "*.jar")) {
			for (Path library : libraries) {
				urls.add(library.toUri().toURL());
			}
		}
		// The parent is the platform loader, not the test classpath, so the framework and its
		// bundles never see the test's own copies of the SDK and OSGi classes. That is why objects
		// crossing over are reached by reflection.
		loader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader());
		starter = loader.loadClass("org.eclipse.core.runtime.adaptor.EclipseStarter");
		// The returned object is the system bundle's BundleContext. The framework installs from
		// home and keeps its configuration under home/configuration.
		context = starter.getMethod("startup", String[].class, Runnable.class).invoke(null,
				new String[] { "-install", home.toString(), "-configuration", home.resolve("configuration").toString() }, null);
	}

	/** @return the framework's class of that name */
	Class<?> type(String name) throws ClassNotFoundException {
		return loader.loadClass(name);
	}

	/** @return the installed bundle of that symbolic name, null if there is none */
	Object bundle(String symbolicName) throws Exception {
		// The first bundle with the name in getBundles order wins. If several versions share the
		// name, which one is returned depends on that order.
		for (Object bundle : (Object[]) call(context, "getBundles")) {
			if (symbolicName.equals(call(bundle, "getSymbolicName"))) {
				return bundle;
			}
		}
		return null;
	}

	/**
	 * Writes a bundle of the test's making to target/ and installs it.
	 *
	 * @param headers its manifest headers but the versions of the manifest
	 * @param files the text files it holds, by path
	 * @param classes the test classes it holds
	 * @return the installed bundle
	 */
	Object install(String jarName, Map<String, String> headers, Map<String, String> files, Class<?>... classes) throws Exception {
		Manifest manifest = new Manifest();
		Attributes attributes = manifest.getMainAttributes();
		attributes.put(Attributes.Name.MANIFEST_VERSION, "1.0");
		attributes.putValue("Bundle-ManifestVersion", "2");
		// Put after the two version headers, so a header of the same name given by the test
		// replaces them.
		headers.forEach(attributes::putValue);
		// Written under target with the given name, replacing any earlier jar of that name.
		Path jar = Paths.get("target", jarName).toAbsolutePath();
		try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar), manifest)) {
			for (Map.Entry<String, String> file : files.entrySet()) {
				out.putNextEntry(new JarEntry(file.getKey()));
				out.write(file.getValue().getBytes(StandardCharsets.UTF_8));
			}
			for (Class<?> type : classes) {
				String path = type.getName().replace('.', '/') + ".class";
				out.putNextEntry(new JarEntry(path));
				// Only the named class file is copied, from the loader that loaded it. Nested or
				// helper classes it needs must be passed as well.
				out.write(type.getClassLoader().getResourceAsStream(path).readAllBytes());
			}
		}
		// The bundle is installed but not started. Callers start it themselves.
		return call(context, "installBundle", jar.toUri().toString());
	}

	/** @return the class of that name as the SDK bundle loads it */
	Class<?> sdkClass(String name) throws Exception {
		return (Class<?>) call(bundle(SDKActivator.BUNDLE_NAME), "loadClass", name);
	}

	/** Calls the public method of that name whose parameters take the arguments; on a class, its static method. */
	static Object call(Object target, String method, Object... args) throws Exception {
		// A Class target means a static call, so methods of java.lang.Class itself cannot be
		// called through here.
		Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
		// The first match in getMethods order is taken. That order is unspecified, so overloads of
		// the same arity that both accept the arguments are ambiguous.
		for (Method m : type.getMethods()) {
			if (m.getName().equals(method) && takes(m, args)) {
				// A public method declared in a non-public class, such as a framework
				// implementation class, cannot be invoked from here without this.
				m.setAccessible(true);
				return m.invoke(target instanceof Class ? null : target, args);
			}
		}
		throw new NoSuchMethodException(type.getName() + "." + method);
	}

	/** @return a new object of the type, by its public constructor that takes the arguments */
	static Object create(Class<?> type, Object... args) throws Exception {
		for (Constructor<?> c : type.getConstructors()) {
			if (takes(c, args)) {
				return c.newInstance(args);
			}
		}
		throw new NoSuchMethodException(type.getName() + ".<init>");
	}

	private static boolean takes(Executable executable, Object[] args) {
		Class<?>[] parameters = executable.getParameterTypes();
		if (parameters.length != args.length) {
			return false;
		}
		for (int i = 0; i < args.length; i++) {
			// A null argument matches any parameter. A primitive parameter accepts any non-null
			// argument, so a wrong type only shows up when invoke fails to unbox it.
			if (args[i] != null && !(parameters[i].isPrimitive() || parameters[i].isInstance(args[i]))) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void close() throws Exception {
		// The loader is closed even when shutdown throws.
		try {
			starter.getMethod("shutdown").invoke(null);
		} finally {
			loader.close();
		}
	}
}
