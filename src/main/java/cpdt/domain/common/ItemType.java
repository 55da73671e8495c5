package cpdt.domain.common;

/**
 * Type of a shipped item.
 */
public enum ItemType {
	/** packaging supplied by the customer */
	USER_SUPPLIED,
	/** Canada Post prepaid product */
	CPC_PREPAID
}
