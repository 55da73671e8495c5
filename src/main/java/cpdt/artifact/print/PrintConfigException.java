package cpdt.artifact.print;

/**
 * Raised when the printer configured for a document is missing or cannot be used.
 */
public class PrintConfigException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String printerName;

	/**
	 * Constructor.
	 * @param printerName the configured printer name (empty when none is configured).
	 * @param cause the underlying error, may be null.
	 */
	public PrintConfigException(String printerName, Throwable cause) {
		super("Printer not available: '" + printerName + "'", cause);
		this.printerName = printerName;
	}

	public String getPrinterName() {
		return printerName;
	}
}
