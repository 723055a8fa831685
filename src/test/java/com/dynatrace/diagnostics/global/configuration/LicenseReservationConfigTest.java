/*
 * Writes a license reservation config to an XML memento file and restores it from that file. It
 * checks the enable flag, plus the reservation and limit for one profile, agent group and
 * technology. It also checks the default for an unset technology, a null lookup for an unknown
 * group, and that the restored config isn't dirty.
 */
package com.dynatrace.diagnostics.global.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Date;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.dynatrace.diagnostics.global.configuration.LicenseReservationConfig.LicenseReservation;
import com.dynatrace.diagnostics.sdk.memento.MementoBuilder;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectBuilder;
import com.dynatrace.diagnostics.sdk.memento.XMLMementoSerializer;
import com.dynatrace.diagnostics.util.modern.Version;

class LicenseReservationConfigTest {

	@Test
	void reservationsAndLimitsSurviveTheReservationFile(@TempDir File dir) throws Exception {
		LicenseReservationConfig config = new LicenseReservationConfig();
		config.setAgentReservationEnabled(true);
		// One reservation for profile "Shop" and group "Java", with 10 reserved and a limit of 20
		// for the JAVA technology only.
		LicenseReservation java = new LicenseReservation();
		java.setSystemProfileName("Shop");
		java.setAgentGroupName("Java");
		java.setReservation(LicenseReservationTechnology.JAVA, 10);
		java.setLimit(LicenseReservationTechnology.JAVA, 20);
		config.addLicenseReservation(java);

		// The file name comes from the config itself, and the same "licensereservations" tag is
		// used to write and to read.
		File file = new File(dir, config.getConfigFileName());
		XMLMementoSerializer serializer = new XMLMementoSerializer();
		serializer.serialize(file, "licensereservations", new Date(), MementoBuilder.saveState(config));
		MementoInterface[] read = serializer.deserialize(file, "licensereservations", Version.current);

		LicenseReservationConfig restored = new LicenseReservationConfig();
		// deserialize returns an array, and only its first memento is restored.
		StatefulObjectBuilder.restoreState(read[0], restored);
		assertTrue(restored.isAgentReservationEnabled());
		LicenseReservation reservation = restored.getReservation("Shop", "Java");
		assertEquals(10, reservation.getReservation(LicenseReservationTechnology.JAVA));
		assertEquals(20, reservation.getLimit(LicenseReservationTechnology.JAVA));
		// PHP got no limit, and an unset limit reads as -1.
		assertEquals(-1, reservation.getLimit(LicenseReservationTechnology.PHP));
		assertNull(restored.getReservation("Shop", ".NET"));
		// The restored config reports not dirty, so loading it alone does not mark it changed.
		assertFalse(restored.isDirty());
	}
}
