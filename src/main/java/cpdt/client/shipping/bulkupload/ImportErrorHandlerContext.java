/*
 * Pairs an import error handler with the import record it belongs to, in two private fields.
 */
package cpdt.client.shipping.bulkupload;

import cpdt.util.importing.ImportErrorHandler;
import cpdt.util.importing.ImportRecord;

public class ImportErrorHandlerContext {
	
	private ImportErrorHandler errorHandler;
	private ImportRecord importRecord;

}
