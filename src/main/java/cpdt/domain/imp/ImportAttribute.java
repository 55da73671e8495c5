package cpdt.domain.imp;

/**
 * An attribute of an import template, e.g. city, and the column it is read from.
 */
public class ImportAttribute {

	private String name;

	/** 0-based column; -1 = not mapped */
	private int column;

	public String getName() {
		return name;
	}

	/**
	 * @return the 0-based column of the attribute; -1 = not mapped.
	 */
	int getColumn() {
		return column;
	}
}
