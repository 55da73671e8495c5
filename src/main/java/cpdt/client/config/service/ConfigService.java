package cpdt.client.config.service;

/**
 * Client configuration of the item keys.
 */
public interface ConfigService {

	/**
	 * @return the key the locally stored item keys are encrypted with.
	 */
	String getItemKeyInitValue();

	/**
	 * @return the multiplier of the item key allocation ids.
	 */
	int getItemKeyAllocationIdMultiplier();
}
