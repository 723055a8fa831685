/*
 * Creates one themed widget under a parent through a static method per kind (secondary or primary
 * button, dropdown, custom or simple link) and wraps it with its theme. The widget already exists
 * once the static method returns; setTheme can swap the theme before create applies it. create
 * applies the theme only if the control passes UiUtils.check, the theme is non-null and the
 * control is Themeable, and returns the control either way.
 */
package com.dynatrace.diagnostics.sdk.ui.components;

import com.dynatrace.diagnostics.sdk.ui.components.dropdown.AssetDropdownComponent;
import com.dynatrace.diagnostics.sdk.ui.theme.AbstractTheme;
import com.dynatrace.diagnostics.sdk.ui.utils.UiUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 *   Factory class for building components from theme - asset lib.
 */
public class AssetLibComponentFactory {
  private AbstractTheme theme;
  private Composite control;

  private AssetLibComponentFactory(AbstractTheme theme, Composite control) {
    this.theme = theme;
    this.control = control;
  }

  public static AssetLibComponentFactory secondaryButton(Composite parent, AbstractTheme theme, String originalText) {
    return new AssetLibComponentFactory(theme, new SecondaryButton(parent, SWT.NONE, theme, originalText));
  }

  public static AssetLibComponentFactory primaryButton(Composite parent, boolean isSubmit, AbstractTheme theme, String originalText) {
    return new AssetLibComponentFactory(theme, new PrimaryButton(parent, isSubmit, theme, originalText));
  }

  public static <T> AssetLibComponentFactory dropdownComponent(Composite parent, AbstractTheme theme) {
    // Only the dropdown's control is kept, cast to Composite; the dropdown component object itself
    // is not stored.
    AssetLibComponentFactory factory = new AssetLibComponentFactory(theme, (Composite) (new AssetDropdownComponent<>(parent, theme).getControl()));
    return factory;
  }

  public static AssetLibComponentFactory customLink(Composite parent, AbstractTheme theme) {
    return new AssetLibComponentFactory(theme, new CustomLink(parent, SWT.NONE, theme.getLinkStyle()));
  }

  public static AssetLibComponentFactory simpleLink(Composite parent, AbstractTheme theme) {
    return new AssetLibComponentFactory(theme, new SimpleLink(parent, SWT.NONE, theme.getLinkStyle()));
  }

  public AssetLibComponentFactory setTheme(AbstractTheme theme) {
    this.theme = theme;
    return this;
  }
  
  public Composite create() {
    // If any condition fails, the control is returned without the theme applied.
    if (UiUtils.check(control) && theme != null) {
      if (control instanceof Themeable) {
        ((Themeable) control).applyTheme(theme);
      }
    }
    return control;
  }
}
