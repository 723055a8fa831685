/*
 * Extends TableComponentInterface with the same type parameter, adding no members.
 */
package com.dynatrace.diagnostics.sdk.ui.components;

public interface VirtualComponentInterface<T> extends TableComponentInterface<T> {

}
