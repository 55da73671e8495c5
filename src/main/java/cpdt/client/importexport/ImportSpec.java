package cpdt.client.importexport;

import cpdt.domain.dr.BulkOperationPrintOrder;
import cpdt.domain.dr.BulkOperationSaveOption;
import cpdt.domain.imp.ImportTemplate;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Specification of an import: the file, its template, the scope the entities go
 * into, what to do with them once saved, and the source read from the file.
 *
 * @param <E> the entity type imported.
 * @param <S> the type of the scope (e.g. the job).
 */
public class ImportSpec<E, S> {

	private final ImportTemplate.ImportEntityType entityType;
	private File importFile;
	private ImportTemplate importTemplate;
	private boolean custom;
	private S scope;
	private BulkOperationSaveOption saveOption;
	private BulkOperationPrintOrder printOrder;
	private Map<BulkOperationPrintOrder, String> printOrderToAttribute = new HashMap<BulkOperationPrintOrder, String>();
	private ImportSource<E> importSource;

	/**
	 * @param entityType the type of entity imported.
	 */
	public ImportSpec(ImportTemplate.ImportEntityType entityType) {
		this.entityType = entityType;
	}

	public File getImportFile() {
		return importFile;
	}

	public void setImportFile(File importFile) {
		this.importFile = importFile;
	}

	public ImportTemplate getImportTemplate() {
		return importTemplate;
	}

	public void setImportTemplate(ImportTemplate importTemplate) {
		this.importTemplate = importTemplate;
	}

	/** Tells whether a custom import template gives the layout of the file. */
	public boolean isCustom() {
		return custom;
	}

	public void setCustom(boolean custom) {
		this.custom = custom;
	}

	public S getScope() {
		return scope;
	}

	public void setScope(S scope) {
		this.scope = scope;
	}

	public BulkOperationSaveOption getSaveOption() {
		return saveOption;
	}

	public void setSaveOption(BulkOperationSaveOption saveOption) {
		this.saveOption = saveOption;
	}

	/** Returns the order the saved entities are printed in, or null. */
	public BulkOperationPrintOrder getPrintOrder() {
		return printOrder;
	}

	public void setPrintOrder(BulkOperationPrintOrder printOrder) {
		this.printOrder = printOrder;
	}

	/** Returns the name of the attribute each print order sorts on; never null. */
	public Map<BulkOperationPrintOrder, String> getPrintOrderToAttribute() {
		return printOrderToAttribute;
	}

	public void setPrintOrderToAttribute(Map<BulkOperationPrintOrder, String> printOrderToAttribute) {
		this.printOrderToAttribute = printOrderToAttribute;
	}

	/** Returns the source read from the import file, or null if none was made or the format was not recognised. */
	public ImportSource<E> getImportSource() {
		return importSource;
	}

	public void setImportSource(ImportSource<E> importSource) {
		this.importSource = importSource;
	}
}
