/*
 * Covers property merging and memento restore of CmdbHostService, the runtime ids and removal
 * rules of ReferenceManager, and case handling in CmdbHostReference keys. The restore test passes
 * a CmdbKeyResolverInterface through a DefaultAttributeable, so the restored host service can turn
 * its saved service key back into the original reference object. The ReferenceManager tests drive
 * it only through synchronize, remove and synchronizeAll, and read it back with get and size.
 */
package com.dynatrace.diagnostics.sdk.cmdb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dynatrace.diagnostics.sdk.core.ReferenceManager;
import com.dynatrace.diagnostics.sdk.memento.DefaultAttributeable;
import com.dynatrace.diagnostics.sdk.memento.MementoBuilder;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class CmdbHostServiceTest {

	@Test
	void hostServicePropertiesOverrideThoseOfTheService() {
		CmdbService service = new CmdbService();
		service.setServiceProperties(Arrays.asList(new CmdbProperty("port", "80"), new CmdbProperty("protocol", "http")));
		CmdbHostService hostService = new CmdbHostService();
		hostService.setService(new CmdbServiceReference("web", service));
		// Only port is set on the host service, so protocol has to come from the service.
		hostService.setServiceProperties(Arrays.asList(new CmdbProperty("port", "8080")));

		// Keys are merged rather than listed twice: there are two properties, and the host
		// service's 8080 replaces the service's 80.
		assertEquals(2, hostService.getMergedProperties().size());
		assertEquals("8080", hostService.getMergedCmdbPropertyByKey("port").getValue());
		assertEquals("http", hostService.getMergedCmdbPropertyByKey("protocol").getValue());
	}

	@Test
	void hostServiceRestoresPropertiesAndResolvesItsServiceByKey() {
		final CmdbServiceReference web = new CmdbServiceReference("web", new CmdbService());
		CmdbHostService hostService = new CmdbHostService();
		hostService.setService(web);
		hostService.setServiceProperties(Arrays.asList(new CmdbProperty("port", "8080")));
		// The resolver set up below answers only the key web. The assertSame after restore shows
		// that the service reference comes back through it.
		MementoInterface memento = MementoBuilder.saveState(hostService);

		DefaultAttributeable attributes = new DefaultAttributeable();
		attributes.setAttribute(CmdbConfig.CmdbKeyResolverInterface.class, new CmdbConfig.CmdbKeyResolverInterface() {
			@Override
			public CmdbSiteReference resolveSiteReference(String key) {
				// Only service keys are answered here; site and hostgroup lookups return null.
				return null;
			}

			@Override
			public CmdbHostgroupReference resolveHostgroupReference(String key) {
				return null;
			}

			@Override
			public CmdbServiceReference resolveServiceReference(String key) {
				return "web".equals(key) ? web : null;
			}
		});
		CmdbHostService restored = new CmdbHostService();
		// The resolver travels in the attributes, keyed by its interface class.
		StatefulObjectBuilder.restoreState(memento, restored, attributes);
		assertSame(web, restored.getService());
		assertEquals("8080", restored.getCmdbPropertyByKey("port").getValue());
	}

	@Test
	void referenceManagerHandsOutDistinctRuntimeIds() {
		ReferenceManager manager = new ReferenceManager("test");
		CmdbServiceReference first = new CmdbServiceReference("a", new CmdbService());
		CmdbServiceReference second = new CmdbServiceReference("b", new CmdbService());
		// Each synchronized reference receives a runtime id. The two ids must differ, and each
		// reference must be found again under its own id.
		manager.synchronize(first);
		manager.synchronize(second);
		assertNotEquals(first.getRuntimeId(), second.getRuntimeId());
		assertSame(second, manager.get(second.getRuntimeId()));
		assertEquals(2, manager.size());
	}

	@Test
	void referenceManagerKeepsResynchronizedAndDropsFlaggedReferences() throws Exception {
		ReferenceManager manager = new ReferenceManager("test");
		CmdbServiceReference first = new CmdbServiceReference("a", new CmdbService());
		CmdbServiceReference second = new CmdbServiceReference("b", new CmdbService());
		manager.synchronize(first);
		manager.synchronize(second);

		// Synchronizing first again after remove puts it back into the manager. The new third
		// reference gets an id of its own, for three entries in total.
		manager.remove(first);
		manager.synchronize(first);
		CmdbServiceReference third = new CmdbServiceReference("c", new CmdbService());
		manager.synchronize(third);
		assertNotEquals(first.getRuntimeId(), third.getRuntimeId());
		assertSame(first, manager.get(first.getRuntimeId()));
		assertEquals(3, manager.size());

		int secondId = second.getRuntimeId();
		// Negating the runtime id flags the reference; an id of 2, for example, becomes -2.
		// synchronizeAll then drops it, so the old positive id no longer resolves and two entries
		// remain.
		second.setRuntimeId(-secondId);
		List<CmdbServiceReference> flagged = new ArrayList<>(Arrays.asList(second));
		// The method reference supplies the list's iterator as the argument that synchronizeAll
		// takes.
		manager.synchronizeAll(flagged::iterator);
		assertNull(manager.get(secondId));
		assertEquals(2, manager.size());
	}

	@Test
	void hostReferencesDifferingOnlyInCaseAreOneSetEntry() {
		Set<CmdbHostReference> hosts = new HashSet<>();
		hosts.add(new CmdbHostReference("web01", new CmdbHost()));
		// A reference keyed WEB01 is found in a set holding web01, so both equals and hashCode
		// must ignore the case of the key.
		assertTrue(hosts.contains(new CmdbHostReference("WEB01", new CmdbHost())));
	}
}
