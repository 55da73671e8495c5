package cpdt.domain.dr;

/**
 * Order in which a bulk operation (import, bulk shipping) saves and prints its delivery requests.
 */
public enum BulkOperationPrintOrder {
	/**
	 * Sort keys. Missing values sort first and text compares without case: "a1" comes before "B2".
	 */
	CLIENT_ID,
	COUNTRY,
	CUSTOMER_REFERENCE_1,
	NAME,
	POSTAL_ZIP_CODE,
	ORIGINAL_ORDER
}
