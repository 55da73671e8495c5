/*
 * Declares one bulk shipping operation that takes an address group id, a delivery request
 * bulk-edit template and a job, and returns a task yielding a TaskResult.
 */
package cpdt.client.shipping.service;

import cpdt.client.task.Task;
import cpdt.client.task.TaskResult;
import cpdt.domain.address.AddressGroupId;
import cpdt.domain.dr.DeliveryRequestBulkEditTemplate;
import cpdt.domain.job.Job;

public interface DeliveryRequestBulkShippingService {

	Task<TaskResult> bulkShipping(AddressGroupId addressGroupId, DeliveryRequestBulkEditTemplate drBulkEditTemplate, Job job);

}
