package cpdt.domain.print;

/**
 * Kinds of printable documents; a printer is configured for each.
 */
public enum DocumentType {
	/** Reports, such as the pricing sheet. */
	REPORT
}
