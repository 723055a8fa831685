package com.dynatrace.diagnostics.sdk.dashboard;

/**
 * 
 * This class is only used to denote a source reference that is "offline".
 */
public class LocalSourceReference extends AbstractSourceReference {

	/**
	 * Alias given to the single offline source reference.
	 */
	public static final String OFFLINE = "Offline";
	
	/**
	 * Created lazily on first getInstance call; the private constructor keeps this the only
	 * instance.
	 */
	private static LocalSourceReference instance;
	
	
	private LocalSourceReference() {
		super(SourceType.local, OFFLINE);
	}
	
	
	public static LocalSourceReference getInstance() {
		if (instance == null) {
			instance = new LocalSourceReference();
		}
		
		return instance;
	}
	
}
