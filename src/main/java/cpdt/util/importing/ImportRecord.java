package cpdt.util.importing;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One record of an import file: its raw line, its row number, the errors found
 * in it and the child records (lines) that belong to it.
 * Errors may be added from another thread (the saver of the imported entities).
 */
public class ImportRecord {

	private final int rowNo;
	private final String data;
	private final List<String> errors = new CopyOnWriteArrayList<String>();
	private final List<ImportRecord> childRecords = new ArrayList<ImportRecord>();
	private String sortValue;

	/**
	 * @param rowNo the row number of the line in the import file (1-based).
	 * @param data the raw line.
	 */
	public ImportRecord(int rowNo, String data) {
		this.rowNo = rowNo;
		this.data = data;
	}

	/** Returns the row number of the line in the import file. */
	public int getRowNo() {
		return rowNo;
	}

	/** Returns the raw line. */
	public String getData() {
		return data;
	}

	/** Adds an error message. */
	public void addError(String message) {
		errors.add(message);
	}

	/** Tells whether errors were found in the record. */
	public boolean hasErrors() {
		return !errors.isEmpty();
	}

	/** Returns the error messages of the record. */
	public List<String> getErrors() {
		return errors;
	}

	/** Attaches a child record. */
	public void addChildRecord(ImportRecord child) {
		childRecords.add(child);
	}

	/** Returns the child records, in file order. */
	public Iterator<ImportRecord> getChildRecords() {
		return childRecords.iterator();
	}

	/** Returns the value the record is sorted on, or null. */
	public String getSortValue() {
		return sortValue;
	}

	public void setSortValue(String sortValue) {
		this.sortValue = sortValue;
	}
}
