/*
 * Declares delivery request import: a spec is created, checked for a recognized format and used to
 * import all DRs as a task, or one DR is imported from a file into a job.
 */
package cpdt.client.shipping.service;

import cpdt.client.exception.ClientCommonException;
import cpdt.client.task.Task;
import cpdt.client.task.TaskResult;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.job.Job;

import java.io.File;

public interface DeliveryRequestImportService {

    public DeliveryRequestImportSpec createImportSpec();

    public Task<TaskResult> importAllDRs(DeliveryRequestImportSpec importSpec);

    /**
     * An unrecognized format is signalled by throwing ClientCommonException, not by a return
     * value.
     */
    public void checkRecognizedImportFormat(DeliveryRequestImportSpec importSpec) throws ClientCommonException;
    
    public DeliveryRequest importSingleDR(File importFile, Job targetJob) throws ClientCommonException;
}
