package com.dynatrace.diagnostics.pde;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

import javax.tools.DiagnosticListener;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

/**
 * Compiles, jars and unjars with the JDK's own tools.
 */
public final class JavaTools {

	private static final String MANIFEST_DIR = "META-INF/";

	private JavaTools() {
	}

	/**
	 * @return true if the compiler reported success
	 */
	public static boolean compile(List<File> sources, List<String> options, Writer err,
			DiagnosticListener<JavaFileObject> diagnostics) throws IOException {
		// Null on a runtime without a compiler, such as a plain JRE.
		JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
		if (compiler == null) {
			throw new IOException("no Java compiler available, a JDK is needed");
		}
		// Closing the file manager releases the files and jars it opened. The result comes from
		// call().
		try (StandardJavaFileManager fileManager = compiler.getStandardFileManager(diagnostics, null, null)) {
			// Null for the annotation-processing class names. The options are passed through
			// unchanged.
			return compiler.getTask(err, fileManager, diagnostics, options, null,
					fileManager.getJavaFileObjectsFromFiles(sources)).call();
		}
	}

	/**
	 * @return the path of the file relative to the base directory, with '/' separators and a trailing '/' for a
	 *         directory
	 */
	public static String toJarPath(File file, File baseDir) {
		// Both paths are made absolute, because relativize needs them in the same form. With base
		// /w and file /w/a/B.class this gives a/B.class.
		String path = baseDir.getAbsoluteFile().toPath().relativize(file.getAbsoluteFile().toPath()).toString()
				.replace(File.separatorChar, '/');
		// isDirectory checks the file system, so a path that does not exist gets no trailing '/'.
		return file.isDirectory() ? path + '/' : path;
	}

	/**
	 * Writes a jar of the given entries (jar path to file, null for a directory), META-INF first.
	 */
	public static void jar(Map<String, File> entries, File jarFile) throws IOException {
		List<String> paths = new ArrayList<String>(entries.keySet());
		// META-INF entries come first and are sorted by name, so the manifest is among the first
		// entries, where JarInputStream looks for it. All other entries follow alphabetically.
		paths.sort((a, b) -> a.startsWith(MANIFEST_DIR) == b.startsWith(MANIFEST_DIR) ? a.compareTo(b)
				: a.startsWith(MANIFEST_DIR) ? -1 : 1);
		try (JarOutputStream jos = new JarOutputStream(new FileOutputStream(jarFile))) {
			for (String path : paths) {
				File file = entries.get(path);
				JarEntry entry = new JarEntry(path);
				if (file != null) {
					// File entries keep the file's modification time. Directory entries keep the
					// default.
					entry.setTime(file.lastModified());
				}
				jos.putNextEntry(entry);
				if (file != null) {
					// A null file gives an entry with no data. Such keys should end with '/', as
					// toJarPath produces for directories.
					Files.copy(file.toPath(), jos);
				}
				jos.closeEntry();
			}
		}
	}

	/**
	 * Extracts every entry of the jar into the directory.
	 */
	public static void unjar(File jarFile, File directory) throws IOException {
		// The trailing separator keeps a sibling such as /out2 from passing the prefix check for
		// /out.
		String root = directory.getCanonicalPath() + File.separator;
		try (JarFile jar = new JarFile(jarFile)) {
			for (Enumeration<JarEntry> en = jar.entries(); en.hasMoreElements();) {
				JarEntry entry = en.nextElement();
				File target = new File(directory, entry.getName());
				// Canonical paths resolve ".." and links, so an entry such as ../x is refused
				// before anything is written.
				if (!target.getCanonicalPath().startsWith(root)) {
					throw new IOException("jar entry outside the target directory: " + entry.getName());
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				// Parents are created because a jar may list files without their directory
				// entries.
				target.getParentFile().mkdirs();
				try (InputStream is = jar.getInputStream(entry); OutputStream os = new FileOutputStream(target)) {
					is.transferTo(os);
				}
				// getTime is -1 when the jar stores no time, so the file then keeps the extraction
				// time.
				if (entry.getTime() > 0) {
					target.setLastModified(entry.getTime());
				}
			}
		}
	}

	/**
	 * Loads a class from the JDK's tools.jar (only older JDKs have one).
	 *
	 * @return the class, null if there is no tools.jar or it lacks the class
	 */
	public static Class<?> findToolsClass(String className) {
		File javaHome = new File(System.getProperty("java.home"));
		// In older JDKs java.home points to the jre subdirectory, hence the second path one level
		// up.
		for (File toolsJar : new File[] { new File(javaHome, "lib/tools.jar"), new File(javaHome, "../lib/tools.jar") }) {
			if (toolsJar.isFile()) {
				try {
					ClassLoader loader = new URLClassLoader(new URL[] { toolsJar.toURI().toURL() }, JavaTools.class.getClassLoader());
					return loader.loadClass(className);
				} catch (IOException | ClassNotFoundException e) {
					// Only the first tools.jar that exists is tried. A failure there returns null
					// without trying the other.
					return null;
				}
			}
		}
		return null;
	}
}
