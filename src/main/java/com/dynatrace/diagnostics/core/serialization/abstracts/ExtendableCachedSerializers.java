package com.dynatrace.diagnostics.core.serialization.abstracts;

import com.dynatrace.diagnostics.core.serialization.interfaces.EmitterInterface;
import com.dynatrace.diagnostics.core.serialization.interfaces.ResolverInterface;
import com.dynatrace.diagnostics.util.modern.Version;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The extended cached serializers contributed (attribute <code>class</code>) to a set of extension points, each
 * initialised with the root factory and serializers.
 */
public class ExtendableCachedSerializers<EmitterType extends EmitterInterface, ResolverType extends ResolverInterface> {

	private static final Logger log = Logger.getLogger(ExtendableCachedSerializers.class.getName());

	private final List<AbstractExtendedCachedSerializers> extensions = new ArrayList<>();

	@SuppressWarnings("unchecked")
	public ExtendableCachedSerializers(String[] extensionPointIds, AbstractSerializationFactory<EmitterType, ResolverType> factory,
			AbstractCachedSerializers<EmitterType, ResolverType> parent, Version version) {
		// Extensions are kept in the order of the ids and then of their contributions, which
		// decides which one a lookup by class finds first.
		for (String id : extensionPointIds) {
			for (IConfigurationElement element : AbstractSerializationFactory.getConfigurationElements(id)) {
				// Each contribution is created in its own try, so one that fails is logged and
				// skipped while the rest still load.
				try {
					Object extension = element.createExecutableExtension("class"); //$NON-NLS-1$
					// Contributions of any other type are dropped without a warning.
					if (extension instanceof AbstractExtendedCachedSerializers) {
						AbstractExtendedCachedSerializers extended = (AbstractExtendedCachedSerializers) extension;
						// Initialised before being added, so one whose init throws never appears
						// in the list.
						extended.init(factory, parent, version);
						extensions.add(extended);
					}
				} catch (CoreException | RuntimeException e) {
					log.log(Level.WARNING, "Could not create cached serializers of extension point " + id, e); //$NON-NLS-1$
				}
			}
		}
	}

	/**
	 * @return all extensions, empty when there is none
	 */
	public Iterable<AbstractExtendedCachedSerializers> getExtendedCachedSerializers() {
		// The list itself is returned, not a copy.
		return extensions;
	}

	/**
	 * @return the extension that is an instance of the given class, or null
	 */
	public AbstractExtendedCachedSerializers getExtendedCachedSerializers(Class<?> id) {
		for (AbstractExtendedCachedSerializers extension : extensions) {
			// The first matching extension wins when several are instances of the class.
			if (id.isInstance(extension)) {
				return extension;
			}
		}
		return null;
	}
}
