package cpdt.domain.common;

/**
 * Identifier of a retail outlet (post office).
 */
public class OutletId extends ValueObject {

	public OutletId(String id) {
		super(id);
	}

	/**
	 * @param id the outlet id; may be null.
	 * @return the outlet id, or null when id is null.
	 */
	public static OutletId getInstance(String id) {
		return id == null ? null : new OutletId(id);
	}
}
