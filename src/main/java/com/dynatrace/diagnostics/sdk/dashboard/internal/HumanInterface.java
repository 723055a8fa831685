package com.dynatrace.diagnostics.sdk.dashboard.internal;

import org.eclipse.swt.widgets.Shell;

public interface HumanInterface {
  /**
   * Shows the specified information to the user
   * @param message the information
   */
  public void showInformation(String message);
  
  
  /**
   * Shows the specified error to the user
   * @param message the error
   */
  public void showError(String message);
  
  
  /**
   * Shows the specified warning to the user
   * @param message the warning
   */
  public void showWarning(String message);
  
  /**
   * Shows the specified warning to the user
   * @param message the warning
   * @param parent the parent shell to use
   */
  public void showWarning(String message, Shell parent);


  /**
   * Shows a status message to the user.
   */
  public void showStatus(String message);
  
  
  
  /**
   * <b>Warnings:</b>
   * this will return the value specified with <code>returnOnSuppressed</code> directly
   * if the execution option <strong>not</strong> to show the message again is set in the
   * settings of the application.
   * ATTENTION: no message will be shown to the user if the value is set!.
   * @param message the information
   * @param optionSurpressionInformation the message that is shown to the user to give him a hint on how to suppress
   * the shown message 
   * @param returnOnSuppressed the result if the message will not be shown because of the state of the preference
   * @return the result how the user returned from this message
   */
  public InteractionResult showSuppressibleWarning(String message, String optionSurpressionInformation, boolean returnOnSuppressed);
  
  /**
   * Returns the user's answer as an InteractionResult.
   */
  public InteractionResult showConfirm(String title, String message);
  
  public void showManual(Class<?> pageClass);
  
  /**
   * Supressed is the result for a suppressible warning that was not shown because of the user's
   * setting.
   */
  public enum InteractionResult {
    Ok,
    Canceled,
    Supressed;
  }
}
