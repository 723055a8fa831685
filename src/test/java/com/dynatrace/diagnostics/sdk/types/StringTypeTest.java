/*
 * Round-trips plugin property configs through their saved memento state. Each config is saved,
 * restored into a fresh blank config, and then compared by type id, value and value-type settings.
 * Password values must leave the memento in a form other than the plain text, and the multi-line
 * flag of a string type must survive the round trip.
 */
package com.dynatrace.diagnostics.sdk.types;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dynatrace.diagnostics.global.PluginPropertyTypeConfig;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectBuilder;

import org.junit.jupiter.api.Test;

class StringTypeTest {

	private static PluginPropertyTypeConfig roundTrip(PluginPropertyTypeConfig config) {
		// The blank target has an empty name and no value type, so everything it ends up with
		// comes from the memento.
		PluginPropertyTypeConfig restored = new PluginPropertyTypeConfig("", null);
		StatefulObjectBuilder.restoreState(config.saveState(), restored);
		return restored;
	}

	@Test
	void pluginPropertiesOfTextTypesKeepTypeAndValue() {
		for (String typeId : new String[] { "string", "host", "password" }) {
			PluginPropertyTypeConfig config = new PluginPropertyTypeConfig("p", null);
			config.setType(typeId);
			config.setValue("value-" + typeId);
			PluginPropertyTypeConfig restored = roundTrip(config);
			assertEquals(typeId, restored.getTypeId());
			assertEquals("value-" + typeId, restored.getValue());
		}
	}

	@Test
	void passwordsAreStoredEncryptedAndStringsKeepMultiLine() {
		PluginPropertyTypeConfig password = new PluginPropertyTypeConfig("pwd", new PasswordType());
		password.setValue("s3cret");
		MementoInterface memento = password.saveState();
		// Reads the raw stored value under the key "value"; it must differ from the password that
		// was set.
		assertNotEquals("s3cret", memento.getString("value", null));

		StringType multiLine = new StringType();
		multiLine.setMultiLine(true);
		PluginPropertyTypeConfig text = new PluginPropertyTypeConfig("text", multiLine);
		assertTrue(((StringType) roundTrip(text).getValueType()).isMultiLine());
		assertFalse(new LabelType().isMultiLine());
	}
}
