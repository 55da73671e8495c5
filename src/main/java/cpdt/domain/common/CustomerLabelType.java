package cpdt.domain.common;

/**
 * Kind of label the customer supplies for an item.
 */
public enum CustomerLabelType {
	/** the client prints the label */
	NO_LABEL,
	/** the customer's own full label (form 292) with its item id */
	FULL_LABEL_292,
	/** the customer supplies the address only */
	ADDRESS_ONLY
}
