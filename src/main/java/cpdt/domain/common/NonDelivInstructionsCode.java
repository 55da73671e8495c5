package cpdt.domain.common;

/**
 * What to do with an item that cannot be delivered. Imported values may hold the
 * abbreviated codes of the import files (RETEXP, RETSND, TREABA) until they are mapped to the constants.
 */
public class NonDelivInstructionsCode extends ValueObject {

	public static final NonDelivInstructionsCode RETURN_AT_SENDERS_EXPENSE = new NonDelivInstructionsCode("RASE");

	public static final NonDelivInstructionsCode RETURN_TO_SENDER = new NonDelivInstructionsCode("RTS");

	public static final NonDelivInstructionsCode ABANDON = new NonDelivInstructionsCode("ABAN");

	/**
	 * @param code the instruction code, kept as given.
	 */
	public NonDelivInstructionsCode(String code) {
		super(code);
	}
}
