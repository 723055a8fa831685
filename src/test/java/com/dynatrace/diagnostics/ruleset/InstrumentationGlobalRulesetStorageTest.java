/*
 * Round-trips a sensor pack through InstrumentationGlobalRulesetStorage. A jdbc sensor with one
 * class rule, one method rule and one captured argument is written to a zipped archive and read
 * back, and the restored rules keep type, key, match mode, API and capture flag.
 */
package com.dynatrace.diagnostics.ruleset;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.dynatrace.diagnostics.ruleset.MethodRule.VisibilityType;

class InstrumentationGlobalRulesetStorageTest {

	@Test
	void sensorPackWrittenToAnArchiveIsReadBackWithItsRules(@TempDir File dir) throws Exception {
		// The rule tree is sensor, then class rule, then method rule, then argument rule, each
		// added to its parent.
		Sensor sensor = new Sensor(Sensor.SensorType.jdbc);
		sensor.setKey("com.example.sensors.jdbc");
		sensor.setDescription("JDBC statements");
		ClassRule statement = new ClassRule("java.sql.Statement");
		MethodRule execute = new MethodRule("execute");
		execute.setMatch(Sensor.MatchType.starts);
		execute.setApi("JDBC");
		execute.setVisibility(VisibilityType.publicType);
		ArgumentRule sql = new ArgumentRule("java.lang.String");
		sql.setCapture(true);
		execute.addArgumentRule(sql);
		statement.addMethodRule(execute);
		sensor.addClassRule(statement);

		File archive = new File(dir, InstrumentationGlobalRulesetStorage.ZIPPED_SENSORS_PLUGINS_FILE);
		// Writes into the archive file named by the storage's constant, with a plugins directory
		// under the temporary directory.
		InstrumentationGlobalRulesetStorage.writeSensorsToArchive(Arrays.asList(sensor), new File(dir, "plugins"), archive);

		List<Sensor> read = InstrumentationGlobalRulesetStorage.readStoredSensors(archive);
		assertEquals(1, read.size());
		Sensor restored = read.get(0);
		assertEquals(Sensor.SensorType.jdbc, restored.getSensorType());
		assertEquals("com.example.sensors.jdbc", restored.getKey());
		MethodRule method = restored.getClassRules().get(0).getFirstMethodRule();
		assertEquals("execute", method.getPattern());
		assertEquals(Sensor.MatchType.starts, method.getMatch());
		assertEquals("JDBC", method.getApi());
		assertTrue(method.getArgumentRules().get(0).isCapture());
		// The restored method rule matches by prefix, so "executeUpdate" finds that same instance.
		assertTrue(restored.getClassRules().get(0).findMethodRule("executeUpdate") == method);
	}
}
