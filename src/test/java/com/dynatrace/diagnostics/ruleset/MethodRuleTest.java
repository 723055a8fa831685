/*
 * Tests ClassRule and MethodRule. Memento round trips keep the method rules and link them back to
 * their class rule, capture flags turn into a bit set, patterns and annotations decide matching,
 * clones are deep, package patterns match only direct members, and a PHP view writes into the
 * method rule it wraps. Most tests start from the rule built by statementRule.
 */
package com.dynatrace.diagnostics.ruleset;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.dynatrace.diagnostics.ruleset.MethodRule.InheritanceType;
import com.dynatrace.diagnostics.ruleset.MethodRule.VisibilityType;
import com.dynatrace.diagnostics.sdk.memento.MementoBuilder;
import com.dynatrace.diagnostics.sdk.memento.MementoInterface;
import com.dynatrace.diagnostics.sdk.memento.StatefulObjectBuilder;

class MethodRuleTest {

	/**
	 * A Statement class rule with one method rule "execute" that matches by prefix and has three
	 * argument rules, of which the first and third are captured.
	 */
	private static ClassRule statementRule() {
		ClassRule classRule = new ClassRule("java.sql.Statement");
		MethodRule execute = new MethodRule("execute");
		execute.setMatch(Sensor.MatchType.starts);
		execute.setApi("JDBC");
		execute.setEntryPoint(true);
		execute.setInheritanceType(InheritanceType.inheritedMethods);
		execute.setVisibility(VisibilityType.protectedType);
		ArgumentRule sql = new ArgumentRule("java.lang.String");
		sql.setCapture(true);
		execute.addArgumentRule(sql);
		execute.addArgumentRule(new ArgumentRule("int"));
		ArgumentRule keys = new ArgumentRule("java.lang.String[]");
		keys.setCapture(true);
		execute.addArgumentRule(keys);
		classRule.addMethodRule(execute);
		return classRule;
	}

	@Test
	void classRuleWithMethodRulesSurvivesMementoRoundTrip() {
		ClassRule original = statementRule();
		// saveState writes the rule tree into a memento, and restoreState fills a blank ClassRule
		// from it.
		MementoInterface memento = MementoBuilder.saveState(original);

		ClassRule restored = new ClassRule();
		StatefulObjectBuilder.restoreState(memento, restored);

		assertEquals(original, restored);
		MethodRule method = restored.getFirstMethodRule();
		// Restoring sets each method rule's back link to the new class rule.
		assertSame(restored, method.getClassRule());
		assertEquals("JDBC", method.getApi());
		assertEquals(InheritanceType.inheritedMethods, method.getInheritanceType());
		assertEquals(VisibilityType.protectedType, method.getVisibility());
		assertEquals(3, method.getArgumentRules().size());
		assertTrue(method.isEntryPoint());
		// With an accept-all filter, the available APIs are just "JDBC".
		assertEquals(Arrays.asList("JDBC"), Arrays.asList(restored.getAvailableAPIs(r -> true).toArray()));
	}

	@Test
	void captureBitsMarkCapturedArgumentsAndTheReturnValue() {
		MethodRule execute = statementRule().getFirstMethodRule();
		// Bit i marks captured argument i, so arguments 0 and 2 give 0b101 = 5; bit 31 marks the
		// return value, set here without any call, and clearing it leaves 5.
		assertEquals(0b101 | 1 << 31, execute.getCaptureBitSet());
		execute.setCaptureReturnValue(false);
		assertEquals(0b101, execute.getCaptureBitSet());
	}

	@Test
	void matchingUsesPatternOrAnnotationsAndCopiesAreIndependent() {
		ClassRule classRule = statementRule();
		// "executeQuery" starts with "execute", so the same instance is found; "close" matches no
		// rule and gives null.
		assertSame(classRule.getFirstMethodRule(), classRule.findMethodRule("executeQuery"));
		assertNull(classRule.findMethodRule("close"));

		// An empty pattern plus one active annotation rule makes an annotation-only rule: it
		// matches no method name, only the annotation type.
		MethodRule annotated = new MethodRule("");
		AnnotationRule annotation = new AnnotationRule();
		annotation.setPattern("javax.ws.rs.GET");
		annotated.addAnnotationRule(annotation);
		annotated.getAnnotationRules().setActive(true);
		assertTrue(annotated.isAnnotationOnlyRule());
		assertFalse(annotated.match("anyMethod"));
		assertTrue(annotated.matchesAnnotation("javax.ws.rs.GET"));

		// The clone has its own argument list: clearing it leaves the original's three and makes
		// the two unequal.
		ClassRule copy = classRule.clone();
		copy.getFirstMethodRule().getArgumentRules().clear();
		assertEquals(3, classRule.getFirstMethodRule().getArgumentRules().size());
		assertFalse(classRule.equals(copy));
	}

	@Test
	void packagePatternMatchesClassesDirectlyInThePackage() {
		// A pattern ending in a dot names a package: classes directly in it match, classes in
		// subpackages do not.
		ClassRule packageRule = new ClassRule("java.sql.");
		assertTrue(packageRule.match("java.sql.Statement"));
		assertFalse(packageRule.match("java.sql.rowset.RowSet"));
	}

	@Test
	void phpViewWritesClassPatternIntoTheDelegate() {
		// asPHPRule gives a PHP view over the method rule, which counts as a function rule while
		// it has no class pattern.
		MethodRule function = new MethodRule("mysql_query");
		PHPMethodRule php = function.asPHPRule();
		assertTrue(php.isPhpFunctionRule());
		// The class pattern is stored as an argument rule of the wrapped method rule, so the
		// method rule gains one argument rule and a new view no longer sees a function rule.
		php.addPhpClassPattern("Db", Sensor.MatchType.starts);
		assertEquals("Db", php.getPhpClassPattern());
		assertEquals(1, function.getArgumentRules().size());
		assertFalse(function.asPHPRule().isPhpFunctionRule());
	}
}
