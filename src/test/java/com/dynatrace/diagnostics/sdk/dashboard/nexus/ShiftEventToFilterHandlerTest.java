/*
 * Checks that a path selection event turns into a PurePath filter on a dashlet and that an empty
 * selection hands the filter back to inheritance. The test fakes a single dashlet type through
 * dynamic proxies that answer from maps, and registers it in the portlet type registry. It also
 * makes UI-thread work run inline. It then builds a dashboard with one dashlet of that type and
 * feeds two ShiftEvents to a handler bound to the dashlet's data provider. After each event, it
 * inspects the dashlet's filter config.
 */
package com.dynatrace.diagnostics.sdk.dashboard.nexus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dynatrace.diagnostics.core.datacenter.shared.ExtendedPathIdentifier;
import com.dynatrace.diagnostics.sdk.ClientUtils;
import com.dynatrace.diagnostics.sdk.dashboard.DashboardConfig;
import com.dynatrace.diagnostics.sdk.dashboard.PortletConfig;
import com.dynatrace.diagnostics.sdk.dashboard.PortletInterface;
import com.dynatrace.diagnostics.sdk.dashboard.PortletTypeRegistry;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.PortletFilterConfig;
import com.dynatrace.diagnostics.sdk.dashboard.configuration.filter.criterias.PurePathFilterCriterion;
import com.dynatrace.diagnostics.sdk.dashboard.error.ErrorPortletConfig;
import com.dynatrace.diagnostics.sdk.dashboard.internal.Dashboard;
import com.dynatrace.diagnostics.sdk.nexus.core.ShiftEvent;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IContributor;
import org.eclipse.core.runtime.IExtensionPoint;
import org.junit.jupiter.api.Test;

class ShiftEventToFilterHandlerTest {

	/**
	 * Builds a proxy of any interface that answers from the map. getAttribute(name) looks up the
	 * attribute name, and every other method looks up its own method name. Keys missing from the
	 * map yield null.
	 */
	private static <T> T proxy(Class<T> type, Map<String, Object> answers) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				(p, method, args) -> method.getName().equals("getAttribute") ? answers.get((String) args[0]) : answers.get(method.getName())));
	}

	@Test
	void selectedPurePathsOfTheMasterFilterTheDetail() throws Exception {
		// Attributes of the fake dashlet extension: type id "test.Detail", ErrorPortletConfig as
		// its config class, and filter support enabled. It has a contributor and no child
		// elements.
		Map<String, Object> detailType = new HashMap<String, Object>();
		detailType.put("id", "test.Detail");
		detailType.put("portletConfig", ErrorPortletConfig.class.getName());
		detailType.put("supportsFilters", "true");
		detailType.put("getContributor", proxy(IContributor.class, Collections.<String, Object>singletonMap("getName", "test.bundle")));
		detailType.put("getChildren", new IConfigurationElement[0]);
		// An extension point whose only configuration element is the fake dashlet above.
		IExtensionPoint point = proxy(IExtensionPoint.class, Collections.<String, Object>singletonMap("getConfigurationElements",
				new IConfigurationElement[] { proxy(IConfigurationElement.class, detailType) }));
		PortletTypeRegistry.setDefaultExtensionRegistry((namespace, name) -> point);
		PortletTypeRegistry.getInstance().setPortletTypesToIgnore();
		// Runnables are run synchronously on the calling thread, so filter changes made by the
		// handler are done before the assertions read them.
		ClientUtils.setUIThreadExecutor((runnable, async) -> runnable.run());

		DashboardConfig config = new DashboardConfig();
		// The config is created through the registered type, so it gets the filter support
		// declared above.
		PortletConfig<?> detailConfig = PortletTypeRegistry.getInstance().getPortletType("test.Detail").createPortletConfig();
		config.addPortletConfig(detailConfig);
		Dashboard dashboard = new Dashboard(config);
		PortletInterface detail = dashboard.getPortlets()[0];
		ShiftEventToFilterHandler handler = new ShiftEventToFilterHandler(dashboard, detail.getDataProvider());
		PortletFilterConfig filters = detailConfig.getFilterConfig();

		// One selected path (agent 5, tag 7) sets the criterion to selectedPaths with that
		// identifier. It also makes the criterion the dashlet's own instead of inherited.
		handler.handleShiftEvent(new ShiftEvent<NexusSelection>(new NexusSelection(Collections.emptyList(),
				Collections.singletonList(new ExtendedPathIdentifier(5, 7))), null));
		PurePathFilterCriterion paths = filters.getCriterion(PurePathFilterCriterion.class);
		assertEquals(PurePathFilterCriterion.PurePathFilterMode.selectedPaths, paths.getMode());
		assertEquals(5, paths.getSelectedPathIdentifiers()[0].getAgentId());
		assertEquals(7, paths.getSelectedPathIdentifiers()[0].getTagId());
		assertFalse(filters.isInheritedCriterion(PurePathFilterCriterion.class));

		// With no selected paths, the handler gives up its own criterion, and the filter is
		// inherited again.
		handler.handleShiftEvent(new ShiftEvent<NexusSelection>(new NexusSelection(Collections.emptyList(),
				Collections.<ExtendedPathIdentifier>emptyList()), null));
		assertTrue(filters.isInheritedCriterion(PurePathFilterCriterion.class));
	}
}
