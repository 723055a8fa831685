/*
 * Empty interface that Rule implements; it declares no members.
 */
package com.dynatrace.diagnostics.ruleset;

public interface RuleInterface {
}
