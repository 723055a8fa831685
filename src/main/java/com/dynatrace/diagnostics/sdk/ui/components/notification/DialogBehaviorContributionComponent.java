/*
 * Lets a component tell its dialog whether it may be refreshed or closed right now; the NIL
 * constant allows both.
 */
package com.dynatrace.diagnostics.sdk.ui.components.notification;

public interface DialogBehaviorContributionComponent {
	public static final DialogBehaviorContributionComponent NIL_BEHAVIOR_CONTRIBUTION_COMPONENT = new DialogBehaviorContributionComponent() {
		@Override
		public boolean canBeRefreshed() {
			return true;
		}
		
		@Override
		public boolean canBeClosed() {
			return true;
		}
	};
	
	public boolean canBeRefreshed();
	
	public boolean canBeClosed();
}
