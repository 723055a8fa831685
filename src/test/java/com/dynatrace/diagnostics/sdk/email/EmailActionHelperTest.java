/*
 * Checks the email rule action built by EmailActionHelper. One test converts the action into an
 * EmailConfig and checks its recipients. The other saves and restores the action and checks that
 * its parameter hash survives the round trip but changes with a recipient.
 */
package com.dynatrace.diagnostics.sdk.email;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dynatrace.diagnostics.global.ClientServerConstants.Severity;
import com.dynatrace.diagnostics.sdk.email.EmailActionHelper.EmailNotificationConstants;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectBuilder;
import com.dynatrace.diagnostics.sdk.notification.RuleActionConfig;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

class EmailActionHelperTest {

	@Test
	void emailActionOfAnIncidentRuleBecomesAnEmailConfig() {
		RuleActionConfig action = EmailActionHelper.createEmailRuleActionConfig();
		// Two recipients separated by "; ": a plain address and a "group[...]" entry, which
		// convert resolves to the Group type.
		action.getPluginPropertyConfig(EmailNotificationConstants.PROPERTY_TO).setValue("ops@example.com; group[Admins]");
		action.getPluginPropertyConfig(EmailNotificationConstants.PROPERTY_PREFIX).setValue("[prod]");

		EmailConfig email = EmailActionHelper.convert(action);
		Set<ResolvedEmailAddress.Type> types = new HashSet<ResolvedEmailAddress.Type>();
		for (ResolvedEmailAddress to : email.getTo()) {
			types.add(to.type);
		}
		// Both recipients must survive conversion, so the count is 2.
		assertEquals(2, email.getTo().size());
		assertTrue(types.contains(ResolvedEmailAddress.Type.Group), types.toString());
	}

	@Test
	void ruleActionKeepsItsSettingsAndHashesItsParameters() {
		RuleActionConfig action = EmailActionHelper.createEmailRuleActionConfig();
		action.setRaisePoint(RuleActionConfig.RaisePoint.BEGIN_AND_END);
		action.setSeverity(Severity.severe);
		// The hash is taken before saving, so the restored copy can be compared against it.
		int hash = action.createParameterHash();

		RuleActionConfig restored = new RuleActionConfig();
		// A save and restore round trip into a fresh RuleActionConfig must keep the key, the raise
		// point and the severity.
		StatefulObjectBuilder.restoreState(action.saveState(), restored);
		assertEquals(EmailNotificationConstants.KEY, restored.getKey());
		assertEquals(RuleActionConfig.RaisePoint.BEGIN_AND_END, restored.getRaisePoint());
		assertEquals(Severity.severe, restored.getSeverity());
		// An equal hash after restoring shows the hash depends on the stored parameters, not on
		// object identity.
		assertEquals(hash, restored.createParameterHash());

		restored.getPluginPropertyConfig(EmailNotificationConstants.PROPERTY_TO).setValue("someone@example.com");
		// Changing the recipient must change the hash.
		assertNotEquals(hash, restored.createParameterHash());
	}
}
