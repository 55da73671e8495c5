/*
 * Runs the inherited delivery-request import flow but keeps the result in memory rather than
 * persisting it. The constructor gives the superclass a progress updater and an error handler that
 * both discard everything, and it rejects any spec that carries a bulk edit template. Session,
 * progress and quit hooks are overridden to do nothing. saveDR normalizes each record it is given
 * and stores it, so getImportedDR returns the most recently saved request, or null if saveDR never
 * ran.
 */
package cpdt.client.shipping.importexport;

import cpdt.client.dr.service.DeliveryRequestService;
import cpdt.client.shipping.service.DeliveryRequestImportSpec;
import cpdt.client.state.ClientState;
import cpdt.client.task.impl.DoNothingProgressUpdaterImpl;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.preference.PreferenceSet;
import cpdt.entityinitialization.dr.DeliveryRequestInitializerRegistry;
import cpdt.normalization.dr.DeliveryRequestNormalizer;
import cpdt.util.importing.CSVImportParserFactory;
import cpdt.util.importing.ImportErrorHandler;
import cpdt.util.importing.ImportRecord;

import java.io.File;

/**
 * Imports a delivery request into memory instead of saving it.
 */
public class InMemoryDRImportRecordProcessor extends DRImportRecordProcessor {

  /**
   * Overwritten on every saveDR call, so after a multi-record import only the last record remains.
   */
  private DeliveryRequest importedDR;

  public InMemoryDRImportRecordProcessor(DeliveryRequestService deliveryRequestService, DeliveryRequestInitializerRegistry drInitializerRegistry, PreferenceSet wgPref, ClientState clientState, DeliveryRequestImportSpec importSpec, CSVImportParserFactory<DeliveryRequest> parserFactory, DeliveryRequestNormalizer deliveryRequestNormalizer) {
    super(deliveryRequestService, drInitializerRegistry, deliveryRequestNormalizer, wgPref, clientState, new DoNothingProgressUpdaterImpl(), importSpec, null, new DoNothingImportErrorHandler(), parserFactory);

    // Setting any one of the three bulk edit templates fails construction with
    // IllegalArgumentException, after the super constructor has already run.
    if (importSpec.getDomesticBulkEditTemplate() != null
        || importSpec.getUsBulkEditTemplate() != null
        || importSpec.getInternationalBulkEditTemplate() != null) {
      throw new IllegalArgumentException("bulk edit not supported");
    }
  }

  /**
   * Reports zero errors and no error file, and ignores every record passed to handleError, so
   * record errors are never written out by this handler.
   */
  private static class DoNothingImportErrorHandler implements ImportErrorHandler {
    public void close() {}

    public int getErrorCount() {
      return 0;
    }

    public File getErrorFile() {
      return null;
    }

    public void handleError(ImportRecord importRecord) {
      // no-op
    }
  }

  public DeliveryRequest getImportedDR() {
    return importedDR;
  }

  @Override
  public void beginSession(long sessionID) {
    // no-op
  }

  @Override
  public void endSession(long sessionID) {
    // no-op
  }

  @Override
  protected void prepareProgressUpdater() {
    // no-op
  }

  @Override
  public boolean isUserQuitImportRequested() {
    return false;
  }

  @Override
  protected void saveDR(DeliveryRequest dr, Object context) {
    // Normalization happens in place before the reference is kept, so getImportedDR hands back the
    // normalized object.
    normalize(dr);
    importedDR = dr;
  }

}
