package com.dynatrace.diagnostics.infrastructure;

/**
 * Helper class to create instances of a {@link HostLabel} from a host group
 * key id and description.
 */
class HostLabels implements HostLabel {
	private final String keyId;
	private final String description;
	private final boolean defaultFlag;

	/**
	 * The default flag is always false for labels made this way.
	 */
	public HostLabels(String keyId, String description) {
		this.keyId = keyId;
		this.description = description;
		defaultFlag = false;
	}

	@Override
	public String getName() {
		// The name and the id are the same key id, so two labels are equal in identity exactly
		// when their key ids match.
		return keyId;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public String getId() {
		return keyId;
	}

	@Override
	public boolean isDefault() {
		return defaultFlag;
	}

	@Override
	public InfrastructureType getType() {
		return InfrastructureType.Label;
	}
}
