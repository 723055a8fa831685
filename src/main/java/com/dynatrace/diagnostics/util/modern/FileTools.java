package com.dynatrace.diagnostics.util.modern;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;

/**
 * File, directory and zip helpers.
 */
public final class FileTools {

	private FileTools() {
	}

	public static void copy(File source, File target) throws IOException {
		FileUtils.copyFile(source, target);
	}

	public static void copyDirectory(File source, File target) throws IOException {
		FileUtils.copyDirectory(source, target);
	}

	public static void copyDirectory(Path source, Path target) throws IOException {
		FileUtils.copyDirectory(source.toFile(), target.toFile());
	}

	public static void deleteDirectory(File directory) throws IOException {
		FileUtils.deleteDirectory(directory);
	}

	/** Deletes everything in the directory; false if something could not be deleted. */
	public static boolean clearDirectory(File directory) {
		try {
			// A missing path or a non-directory raises IllegalArgumentException; that and I/O
			// failures give false. The directory itself is kept.
			FileUtils.cleanDirectory(directory);
			return true;
		} catch (IOException | IllegalArgumentException e) {
			return false;
		}
	}

	/** The file name, without its extension if asked. */
	public static String getFileName(File file, boolean withoutExtension) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		// With dot > 0, names that start with a dot stay whole: ".profile" stays ".profile", and
		// "a.tar.gz" gives "a.tar".
		return withoutExtension && dot > 0 ? name.substring(0, dot) : name;
	}

	/** The canonical file, or the absolute one if the canonical path cannot be found. */
	public static File getCanonicalAbsoluteFile(File file) {
		try {
			return file.getCanonicalFile();
		} catch (IOException e) {
			// getCanonicalFile needs the file system and can fail; the absolute path needs no I/O.
			return file.getAbsoluteFile();
		}
	}

	/** Replaces each character that file systems refuse in a name by '_'. */
	public static String replaceInvalidFileNameCharacters(String name) {
		// Backslash, slash, colon, star, question mark, quote, angle brackets, pipe and control
		// characters become '_'; e.g. "a:b?c" gives "a_b_c".
		return name.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_");
	}

	/** The files accepted by the filter, in the directory or (if recursive) also below it. */
	public static List<File> listFiles(File directory, boolean recursive, FileFilter filter) {
		List<File> result = new ArrayList<>();
		// listFiles returns null for a non-directory or an unreadable one; the result is then
		// empty.
		File[] files = directory.listFiles();
		if (files != null) {
			for (File file : files) {
				if (filter == null || filter.accept(file)) {
					result.add(file);
				}
				// Directories are searched even when the filter rejects them, so the filter picks
				// what is returned, not where to look.
				if (recursive && file.isDirectory()) {
					result.addAll(listFiles(file, true, filter));
				}
			}
		}
		return result;
	}

	/** The files in and below the directory whose names end with the suffix. */
	public static Set<File> retrieveFilesRec(File directory, String suffix) {
		// TreeSet orders the files by path, so the order is the same on every call.
		Set<File> result = new TreeSet<>();
		for (File file : listFiles(directory, true, f -> f.isFile() && f.getName().endsWith(suffix))) {
			result.add(file);
		}
		return result;
	}

	/**
	 * Writes the files (accepted by the filter, if one is given) into the zip, each named by its path
	 * relative to the base directory.
	 */
	public static void zipFiles(File baseDir, Iterable<File> files, ZipOutputStream zip, FileFilter filter) throws IOException {
		Path base = baseDir.toPath();
		for (File file : files) {
			if (filter == null || filter.accept(file)) {
				// Entry names always use '/', whatever the platform separator.
				zip.putNextEntry(new ZipEntry(base.relativize(file.toPath()).toString().replace(File.separatorChar, '/')));
				FileUtils.copyFile(file, zip);
				zip.closeEntry();
			}
		}
	}

	/**
	 * Zips the files in and below the directory into the target file; entry names are the prefix
	 * followed by the path relative to the base directory.
	 */
	public static void zipDirectoryRec(File baseDir, File directory, String prefix, File targetZip, FileFilter filter) throws IOException {
		Path base = baseDir.toPath();
		// Closing the stream finishes the archive; a zip that is not closed cannot be read.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(targetZip))) {
			// Only regular files are taken, so empty directories do not appear in the zip.
			for (File file : listFiles(directory, true, f -> f.isFile() && (filter == null || filter.accept(f)))) {
				zip.putNextEntry(new ZipEntry(prefix + base.relativize(file.toPath()).toString().replace(File.separatorChar, '/')));
				FileUtils.copyFile(file, zip);
				zip.closeEntry();
			}
		}
	}

	/** Unpacks the zip file into the directory. */
	public static void unzip(File targetDir, File zipFile) throws IOException {
		try (ZipFile zip = new ZipFile(zipFile)) {
			Path target = targetDir.toPath().normalize();
			for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements();) {
				ZipEntry entry = entries.nextElement();
				Path path = target.resolve(entry.getName()).normalize();
				// After normalizing, names with ".." or absolute names land outside targetDir and
				// fail; entries before such an entry are already written.
				if (!path.startsWith(target)) {
					throw new IOException("Zip entry outside the target directory: " + entry.getName());
				}
				if (entry.isDirectory()) {
					FileUtils.forceMkdir(path.toFile());
				} else {
					try (InputStream in = zip.getInputStream(entry)) {
						// Missing parent directories are created, so a file still unpacks when its
						// directory entry comes later or is missing.
						FileUtils.copyInputStreamToFile(in, path.toFile());
					}
				}
			}
		}
	}

	/** Unpacks the first file of the zip into a new temporary file of the manager. */
	public static File unzipToTempFile(ZipFile zip, String name, TemporaryFileManager manager) throws IOException {
		for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements();) {
			ZipEntry entry = entries.nextElement();
			// Only the first non-directory entry is unpacked; later entries are ignored.
			if (!entry.isDirectory()) {
				// The temporary file is requested only once a file entry is found, so a zip
				// without files creates none.
				File file = manager.startUsingTmpFile(name, ".tmp");
				try (InputStream in = zip.getInputStream(entry)) {
					FileUtils.copyInputStreamToFile(in, file);
				}
				return file;
			}
		}
		throw new IOException("No file in zip " + zip.getName());
	}
}
