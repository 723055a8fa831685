/*
 * Holds the localized strings for the dashboard link menu as public static fields, filled from the
 * message bundle named by BUNDLE_NAME when the class is first loaded; the private constructor
 * keeps it from being instantiated.
 */
package com.dynatrace.diagnostics.sdk.ui.actions.internal;

import org.eclipse.osgi.util.NLS;

/**
 * String messages.
 */
public class Messages extends NLS {

  /** the bundle name of this message bundle. */
  private static final String BUNDLE_NAME = "com.dynatrace.diagnostics.sdk.ui.actions.internal.messages"; //$NON-NLS-1$

  public static String AbstractDashboardLinkMenu_DASHBOARD_CUSTOMIZE_TITLE_DASHBOARD_LINKS;
  public static String AbstractDashboardLinkMenu_MenuAction_ShowInDashboard;
  public static String AbstractDashboardLinkMenu_MenuEntry_Configure;
  public static String AbstractDashboardLinkMenu_MenuEntry_Empty;
  public static String AbstractDashboardLinkMenu_RequestTitle_CustomizeDashlet;

  static {
    // Eclipse NLS assigns each public static String field the bundle entry whose key matches the
    // field name.
    NLS.initializeMessages(BUNDLE_NAME, Messages.class);
  }

  private Messages() {
    // nothing to do
  }
}
