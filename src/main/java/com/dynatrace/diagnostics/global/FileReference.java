/*
 * Wraps a file for a component as a pair of a ComponentKey and a FileDecorator. Static factories
 * build references from File objects, from names within a directory, or from the log files found
 * under a runtime path. They drop null and missing files, so a result can be shorter than its
 * input. Once a decorator is set, later decorators are merged into it through its update method
 * rather than replacing it. Equality and hashing use only the key and the decorator, and release()
 * is a hook for when the file is no longer needed.
 */
package com.dynatrace.diagnostics.global;

import com.dynatrace.diagnostics.sdk.osgi.Platform;
import com.dynatrace.diagnostics.util.serializer.SerializedBy;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

@SerializedBy("com.dynatrace.diagnostics.core.serialization.CommonSerializationFactory")
public class FileReference implements Cloneable {
	
	public static final String FILE_EXTENSION_LOG_FILES = ".log";
	public static final String FILE_EXTENSION_COMPRESSED_LOG_FILES = ".clog";
	public static final String FILENAME_AGENT_RECORD = "agentrecord.agent.xml";
	public static final String FILENAME_SENSORS_RECORD = "sensorrecord.agent.xml";
	
	private static final Logger log = Logger.getLogger(FileReference.class.getName());
	
	/**
	 * Stored by reference the first time it is set; after that, setFileDecorator changes this same
	 * instance in place.
	 */
	private FileDecorator fileDecorator;

	private ComponentKey componentKey;
	
	/**
	 * Not part of equals or hashCode, so two references that differ only in this flag are equal.
	 */
	private boolean noValidFile = false;
	
	public FileReference(ComponentKey componentKey) {
		setComponentKey(componentKey);
	}

	/**
	 * The decorator field is still null at this point, so setFileDecorator stores the given
	 * decorator directly instead of merging it.
	 */
	public FileReference(ComponentKey componentKey, FileDecorator fileDecorator) {
		setComponentKey(componentKey);
		setFileDecorator(fileDecorator);
	}
	
	public static FileReference fromFile(ComponentKey componentKey, boolean keepFile, File file) {
		FileReference result = new FileReference(componentKey);
		FileDecorator fileDecorator = FileDecorator.fromFile(file, keepFile);
		result.setFileDecorator(fileDecorator);
		return result;
	}
	
	/**
	 * 
	 * @param componentKey
	 * @param keepFile
	 * @param file
	 * @param onRelease	The runnable to be called when the file is no more used
	 * @return
	 */
	public static FileReference fromFile(ComponentKey componentKey, boolean keepFile,
			File file, final Runnable onRelease) {
		// Checked here so that the overriding release() below can never fail on a null runnable.
		if (onRelease == null) {
			throw new IllegalArgumentException("onRelease must not be null");
		}
		
		// An anonymous subclass that only overrides release(); because equals uses instanceof, it
		// can still equal a plain FileReference with the same key and decorator.
		FileReference fileRef = new FileReference(componentKey) {
		
			@Override
			public void release() {
				onRelease.run();
			}
		};
		FileDecorator fileDecorator = FileDecorator.fromFile(file, keepFile);
		fileRef.setFileDecorator(fileDecorator);
		return fileRef;
	}
	
	public static Collection<FileReference> fromFiles(ComponentKey componentKey, boolean keepFile, File... files) {
		// A null array gives null, but an empty array goes on to give an empty list.
		if (files == null) {
			return null;
		}
		
		return fromFiles(componentKey, keepFile, Arrays.asList(files));
	}
	
	public static Collection<FileReference> fromFiles(ComponentKey componentKey, boolean keepFile, Collection<File> files) {
		if (files == null) {
			return null;
		}
		
		List<FileReference> result = new ArrayList<FileReference>(files.size());
		
		if (files.isEmpty()) {
			return result;
		}
		
		for (File file : files) {
			
			// Null entries and files that do not exist are skipped silently, so three inputs with
			// one missing file give a list of two.
			if (file == null || !file.exists()) {
				continue;
			}
			
			FileReference fileRef = FileReference.fromFile(componentKey, keepFile, file);
			
			if (fileRef == null) {
				continue;
			}
			
			result.add(fileRef);
		}
		
		return result;
	}
	
	public static Collection<FileReference> fromFileNames(ComponentKey componentKey, boolean keepFile, File dir, String... filenames) {
		if (filenames == null) {
			return null;
		}
		
		// A null directory gives null, but a directory that does not exist gives an empty list.
		if (dir == null) {
			return null;
		}
		
		List<FileReference> result = new ArrayList<FileReference>(filenames.length);
		
		if (filenames.length == 0) {
			return result;
		}
		
		if (!dir.exists()) {
			return result;
		}
		
		for (String filename : filenames) {
			if (filename == null) {
				continue;
			}
			
			// Each name is resolved against dir, so "a.log" under dir /x becomes /x/a.log.
			File file = new File(dir, filename);
			
			if (!file.exists()) {
				continue;
			}
			
			FileReference fileRef = FileReference.fromFile(componentKey, keepFile, file);
			
			if (fileRef == null) {
				continue;
			}
			
			result.add(fileRef);
		}
		
		return result;
	}
	
	public static Collection<FileReference> fromAvailableLogFiles(ComponentKey componentKey, String... logFileLocations) {
		if (logFileLocations == null) {
			return null;
		}
		
		// A set, so a file reached through two locations with the same key and an equal decorator
		// is counted once.
		HashSet<FileReference> result = new HashSet<FileReference>();
		
		Collection<FileReference> currentResult;
		
		for (String location : logFileLocations) {
			if (location == null) {
				continue;
			}
			
			// With a single String argument, Java picks the non-varargs overload, so this calls
			// the single-location method rather than recursing.
			currentResult = FileReference.fromAvailableLogFiles(componentKey, location);
			
			if (currentResult != null) {
				result.addAll(currentResult);
			}
		}
		
		// Unlike fromFiles, an empty outcome becomes null rather than an empty collection.
		if (result.isEmpty()) {
			return null;
		} else {
			return result;
		}
	}
	
	public static Collection<FileReference> fromAvailableInteractionLogFiles(ComponentKey componentKey, String runtimeLogFileLocation) {
		FilenameFilter filter = new FilenameFilter() {	
			@Override
			public boolean accept(File dir, String name) {
				// Accepts both plain and compressed logs: "a.log" and "a.clog" pass, but "a.txt"
				// does not.
				return ((name != null) && (name.endsWith(FILE_EXTENSION_COMPRESSED_LOG_FILES) || name.endsWith(FILE_EXTENSION_LOG_FILES)));
			}
		};
		return fromRuntimePathFiles(componentKey, runtimeLogFileLocation, filter);
	}
	
	private static Collection<FileReference> fromRuntimePathFiles(ComponentKey componentKey, String runtimePath, FilenameFilter filter) {
		try {
			if (runtimePath == null) {
				return null;
			}
			
			File logLocation = null;
			
			try {
				logLocation = Platform.getAbsoluteRuntimePath(runtimePath);
				// File.list returns null when the path is not a readable directory, and
				// fromFileNames then returns null for the whole call.
				String[] availableLogFiles = logLocation.list(filter);
				
				return FileReference.fromFileNames(componentKey, false, logLocation, availableLogFiles);
			} catch (RuntimeException e) {
				if (log.isLoggable(Level.WARNING))
					log.log(Level.WARNING, "Error while querying for available log files", e);
			} catch (VirtualMachineError vmerr) {
				throw vmerr;
			} catch (Error err) {
				if (log.isLoggable(Level.WARNING))
					log.log(Level.WARNING, "Error while querying for available log files", err);
			}
		} catch (RuntimeException e) {
			if (log.isLoggable(Level.WARNING))
				log.log(Level.WARNING, "Error while querying for available log files", e);
		} catch (VirtualMachineError vmerr) {
			throw vmerr;
		} catch (Error err) {
			if (log.isLoggable(Level.WARNING))
				log.log(Level.WARNING, "Error while querying for available log files", err);
		}
		
		return null;
	}

	public static Collection<FileReference> fromAvailableLogFiles(ComponentKey componentKey, String runtimeLogFileLocation) {
		FilenameFilter filter = new FilenameFilter() {	
			@Override
			public boolean accept(File dir, String name) {
				// Only ".log" is accepted here, so "a.clog" is left out, unlike
				// fromAvailableInteractionLogFiles.
				return ((name != null) && name.endsWith(FILE_EXTENSION_LOG_FILES));
			}
		};
		return fromRuntimePathFiles(componentKey, runtimeLogFileLocation, filter);
	}
	
	public void update(FileReference fileRef) {
		if (fileRef == null) {
			return;
		}
		
		// Goes through setFileDecorator, so the other reference's decorator is merged into ours
		// rather than shared.
		setFileDecorator(fileRef.getFileDecorator());
		
	}
	
	public FileDecorator getFileDecorator() {
		return fileDecorator;
	}
	
	public FileDecorator getFileDecoratorForSerialization() {
		return getFileDecorator();
	}
	

	public void setFileDecorator(FileDecorator fileDecorator) {
		// Holders of the old decorator see the merged state, because the existing object is
		// updated rather than swapped. An IOException is only logged.
		if (this.fileDecorator == null) {
			this.fileDecorator = fileDecorator;
		} else  {
			try {
				this.fileDecorator.update(fileDecorator);
			} catch (IOException e) {
				log.log(Level.WARNING, "Unable to update " + fileDecorator, e);
			}
		}
	}	

	public ComponentKey getComponentKey() {
		return componentKey;
	}

	public void setComponentKey(ComponentKey componentKey) {
		// Keeps componentKey non-null from construction onward.
		if (componentKey == null) {
			throw new NullPointerException();
		}
		
		this.componentKey = componentKey;
	}	
	
	
	
	@Override
	public String toString() {
		// Requires a decorator to have been set.
		return fileDecorator.getOriginalPath();
	}
	
	public String getFileName() {
		return fileDecorator.toString();
	}

	@Override
	public int hashCode() {
		// Standard 31-based combination of the key hash and the decorator hash, matching the
		// fields compared in equals.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((componentKey == null) ? 0 : componentKey.hashCode());
		result = prime * result
				+ ((fileDecorator == null) ? 0 : fileDecorator.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof FileReference))
			return false;
		FileReference other = (FileReference) obj;
		if (componentKey == null) {
			if (other.componentKey != null)
				return false;
		} else if (!componentKey.equals(other.componentKey))
			return false;
		if (fileDecorator == null) {
			if (other.fileDecorator != null)
				return false;
		} else if (!fileDecorator.equals(other.fileDecorator))
			return false;
		return true;
	}
	
	/**
	 * Returns a copy of this FileReference.<br>
	 * Note that the {@link #fileDecorator} will be cloned by {@link FileDecorator#clone()},
	 * so a specialized FileDecorator should override {@link FileDecorator#clone()} too.
	 * @see Object#clone()
	 * @return	A new file reference instance
	 */
	@Override
	public FileReference clone() {
		try {
			FileReference myclone = (FileReference) super.clone();
			// Key and decorator are cloned so that the copy does not share them. Object.clone
			// keeps the runtime class, so an anonymous subclass keeps its release() behaviour.
			myclone.componentKey = componentKey.clone();
			myclone.fileDecorator = fileDecorator.clone();
			return myclone;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.getMessage());
		}
	}
	
	/**
	 * Overridden in subclasses to provide the virtual file type.
	 */
	public VirtualFileType getVirtualFileType() {
		// The base class has no virtual file type and returns null.
		return null;
	}
	
	/**
	 * See {@link #setNoValidFile(boolean)}.<br>
	 */
	public boolean isNoValidFile() {
		return noValidFile;
	}
	
	/**
	 * Setter for the no valid file flag.<br>
	 * Set this to true if the referenced file is not valid.
	 * See {@link #isNoValidFile()}
	 */
	public void setNoValidFile(boolean noValidFile) {
		this.noValidFile = noValidFile;
	}
	
	/**
	 * Called when the file is no more used.<br/>
	 * Subclasses may override this to free their own temporary file or to inform that the file is no more required.
	 */
	public void release() {
		//empty to be inherited
	}


}
