package cpdt.domain.barcode;

/**
 * Identifier of one item-key allocation request. Its value is a generated number times the
 * allocation id multiplier, plus an offset below the multiplier taken from the client's registration,
 * so that clients generating the same number still send different ids.
 * The wire form is that value in decimal; the server gets the generated number back as value / multiplier.
 */
public class ItemKeyAllocationId {

	private final long value;

	private ItemKeyAllocationId(long value) {
		this.value = value;
	}

	/**
	 * @param idValue a generated number, in decimal.
	 * @param multiplier the allocation id multiplier (at least 1).
	 * @param registrationId the client's registration id.
	 * @return the allocation id.
	 */
	public static ItemKeyAllocationId createInstance(String idValue, int multiplier, String registrationId) {
		long id;
		try {
			id = Long.parseLong(idValue.trim());
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("allocation id value is not a number: " + idValue, e);
		}
		return new ItemKeyAllocationId(Math.multiplyExact(id, (long) checked(multiplier)) + offset(multiplier, registrationId));
	}

	/**
	 * @param multiplier the multiplier the id was created with.
	 * @param registrationId the registration the id was created for.
	 * @return the wire form of the id.
	 */
	public String toString(int multiplier, String registrationId) {
		if (Math.floorMod(value, (long) checked(multiplier)) != offset(multiplier, registrationId)) {
			throw new IllegalArgumentException("allocation id " + value + " was not created for registration " + registrationId);
		}
		return Long.toString(value);
	}

	private static int checked(int multiplier) {
		if (multiplier < 1) {
			throw new IllegalArgumentException("allocation id multiplier must be at least 1: " + multiplier);
		}
		return multiplier;
	}

	private static long offset(int multiplier, String registrationId) {
		return Math.floorMod(String.valueOf(registrationId).hashCode(), multiplier);
	}
}
