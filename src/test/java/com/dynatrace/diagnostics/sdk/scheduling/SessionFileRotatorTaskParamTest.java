/*
 * Round-trips a session file rotator parameter through a memento. State saved with MementoBuilder
 * is restored by StatefulObjectBuilder into a fresh parameter. The name, lock flag and recording
 * option must survive, and fields never set must keep their defaults.
 */
package com.dynatrace.diagnostics.sdk.scheduling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dynatrace.diagnostics.global.ClientServerConstants.SessionRecordingOption;
import com.dynatrace.diagnostics.global.PluginPropertyTypeConfig;
import com.dynatrace.diagnostics.sdk.memento.MementoBuilder;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectBuilder;

import org.junit.jupiter.api.Test;

class SessionFileRotatorTaskParamTest {

	@Test
	void savedParametersRestoreIntoANewParameter() {
		SessionFileRotatorTaskParam param = new SessionFileRotatorTaskParam();
		param.setName("nightly");
		param.setSessionLocked(true);

		MementoInterface memento = MementoBuilder.saveState(param);
		SessionFileRotatorTaskParam restored = new SessionFileRotatorTaskParam();
		StatefulObjectBuilder.restoreState(memento, restored);

		assertEquals("nightly", restored.getName());
		assertTrue(restored.isSessionLocked());
		// Compared with a new instance's value instead of a literal, so the test holds whatever
		// default the class uses.
		assertEquals(new SessionFileRotatorTaskParam().isAppendTimestamp(), restored.isAppendTimestamp());
	}

	@Test
	void recordingOptionRestoresIntoANewParameter() {
		SessionFileRotatorTaskParam param = new SessionFileRotatorTaskParam();
		// The recording option is set through the parameter's config entry keyed
		// "recordingOptions". getRecordingOption then reads the text "Time series" back as
		// TIMESERIESONLY.
		for (PluginPropertyTypeConfig config : param.configs) {
			if (config.getKey().equals("recordingOptions")) {
				config.setValue("Time series");
			}
		}
		assertEquals(SessionRecordingOption.TIMESERIESONLY, param.getRecordingOption());

		SessionFileRotatorTaskParam restored = new SessionFileRotatorTaskParam();
		StatefulObjectBuilder.restoreState(MementoBuilder.saveState(param), restored);

		assertEquals(SessionRecordingOption.TIMESERIESONLY, restored.getRecordingOption());
	}
}
