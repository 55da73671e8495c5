package cpdt.client.config.service.impl;

import cpdt.client.config.dao.ConfigDao;
import cpdt.client.config.service.ConfigService;

/**
 * Item key configuration: the init value from the settings, the allocation id multiplier
 * from the CONFIG table.
 */
public class ConfigServiceImpl implements ConfigService {

	/**
	 * CONFIG key of the item key allocation id multiplier.
	 */
	public static final String ITEM_KEY_ALLOCATION_ID_MULTIPLIER = "client.itemkey.allocationid.multiplier";

	private ConfigDao configDao;
	private String itemKeyInitValue;

	public String getItemKeyInitValue() {
		return itemKeyInitValue;
	}

	public int getItemKeyAllocationIdMultiplier() {
		return Integer.parseInt(configDao.get(ITEM_KEY_ALLOCATION_ID_MULTIPLIER).trim());
	}

	public void setConfigDao(ConfigDao configDao) {
		this.configDao = configDao;
	}

	public void setItemKeyInitValue(String itemKeyInitValue) {
		this.itemKeyInitValue = itemKeyInitValue;
	}
}
