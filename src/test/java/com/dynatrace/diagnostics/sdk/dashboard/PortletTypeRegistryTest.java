/*
 * Feeds the dashlet type registry one extension element built from dynamic proxies, and checks
 * three things. The element becomes a dashlet type. Its converter child maps an old type id to
 * that type. Restoring a saved dashlet of the old type yields the new type with the converter
 * applied to the memento. A single map describes each proxied element: getAttribute is answered by
 * attribute name, and every other method by method name.
 */
package com.dynatrace.diagnostics.sdk.dashboard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dynatrace.diagnostics.sdk.dashboard.error.ErrorPortletConfig;
import com.dynatrace.diagnostics.sdk.memento.GenericMemento;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IContributor;
import org.eclipse.core.runtime.IExtensionPoint;
import org.junit.jupiter.api.Test;

class PortletTypeRegistryTest {

	/** Renames the dashlets it converts, so that the test sees the conversion. */
	public static class RenamingConverter extends PortletConverter {
		@Override
		public void convertPortletConfig(MementoInterface memento) {
			memento.putString("name", "converted " + memento.getString("name", ""));
		}
	}

	/**
	 * Keys missing from the map answer null; ZeroUtilsTest also uses this helper to describe its
	 * own dashlet type.
	 */
	static <T> T proxy(Class<T> type, Map<String, Object> answers) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				(p, method, args) -> method.getName().equals("getAttribute") ? answers.get((String) args[0]) : answers.get(method.getName())));
	}

	@Test
	void dashletTypesComeFromTheExtensionsAndReplaceOldTypes() throws Exception {
		Map<String, Object> converter = new HashMap<String, Object>();
		// The converter element: its class attribute gives RenamingConverter by name, and that
		// class is public, static and has the default constructor.
		converter.put("oldTypeId", "test.OldChart");
		converter.put("class", RenamingConverter.class.getName());
		Map<String, Object> chart = new HashMap<String, Object>();
		chart.put("id", "test.Chart");
		chart.put("name", "Chart");
		chart.put("portletConfig", ErrorPortletConfig.class.getName());
		chart.put("viewer", "com.dynatrace.diagnostics.sdk.dashboard.error.ErrorPortletViewer");
		chart.put("getContributor", proxy(IContributor.class, java.util.Collections.<String, Object>singletonMap("getName", "test.bundle")));
		chart.put("getChildren", new IConfigurationElement[] { proxy(IConfigurationElement.class, converter) });
		Map<String, Object> point = new HashMap<String, Object>();
		point.put("getConfigurationElements", new IConfigurationElement[] { proxy(IConfigurationElement.class, chart) });
		IExtensionPoint extensionPoint = proxy(IExtensionPoint.class, point);
		PortletTypeRegistry.setDefaultExtensionRegistry((namespace, name) -> extensionPoint);
		PortletTypeRegistry registry = PortletTypeRegistry.getInstance();
		registry.setPortletTypesToIgnore();

		PortletTypeInterface type = registry.getPortletType("test.Chart");
		assertEquals("Chart", type.getName());
		assertEquals(type, type.createPortletConfig().getType());
		// The error dashlet type is known, although the extension point lists only the chart.
		assertEquals("com.dynatrace.diagnostics.sdk.dashboard.error.ErrorPortlet", registry.getErrorPortletType().getId());
		// The old id resolves to its replacement through getReplacingTypeFor, but it is not a
		// registered type of its own.
		assertEquals(type, registry.getReplacingTypeFor("test.OldChart"));
		assertNull(registry.getPortletType("test.OldChart"));

		// A dashlet saved under the old type id: restoreInstance takes the replacing type and runs
		// its converter on the memento, so the name Revenue comes back as converted Revenue and
		// the type as test.Chart.
		MementoInterface old = new GenericMemento(PortletConfig.MEMENTO_TYPE_ID);
		old.putString("id", UUID.randomUUID().toString());
		old.putString(PortletConfig.PROPERTY_TYPE_ID, "test.OldChart");
		old.putString("name", "Revenue");
		PortletConfig<?> restored = PortletConfig.restoreInstance(old);
		assertEquals("test.Chart", restored.getType().getId());
		assertEquals("converted Revenue", restored.getName());
		assertTrue(registry.getPortletTypes().contains(type));
	}
}
