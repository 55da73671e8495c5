/*
 * Builds a bulk-shipping task for an address group. It first makes sure the given job exists,
 * creating it when the lookup fails with message M8010. It then returns a
 * LocalDeliveryRequestBulkShippingTask wired with the collaborators this service holds. Those
 * collaborators arrive through setters, so they must all be set before bulkShipping is called.
 */
package cpdt.client.shipping.service.impl;

import cpdt.client.address.service.AddressClientService;
import cpdt.client.dr.service.DeliveryRequestService;
import cpdt.client.exception.ClientCommonException;
import cpdt.client.job.service.JobService;
import cpdt.client.notification.NotificationSenderService;
import cpdt.client.shipping.service.DeliveryRequestBulkShippingService;
import cpdt.client.state.ClientState;
import cpdt.client.task.Task;
import cpdt.client.task.TaskResult;
import cpdt.client.workgroup.service.WorkgroupService;
import cpdt.domain.address.AddressGroupId;
import cpdt.domain.dr.DeliveryRequestBulkEditTemplate;
import cpdt.domain.job.Job;
import cpdt.entityinitialization.dr.DeliveryRequestInitializerRegistry;
import cpdt.rule.util.ApplicationMessages;

public class DeliveryRequestBulkShippingServiceImpl implements DeliveryRequestBulkShippingService {
    private DeliveryRequestInitializerRegistry drInitializerRegistry;
	private AddressClientService addressClientService;
	private DeliveryRequestService deliveryRequestService;
	private JobService jobService;
	private WorkgroupService workgroupService;
	private ClientState clientState;
	private NotificationSenderService notificationSenderService;

	/**
	 * addressGroupId must be non-null, or an IllegalArgumentException is thrown. job must also be
	 * non-null because job.getId() is called on it. drBulkEditTemplate is passed to the task
	 * without any check.
	 */
	public Task<TaskResult> bulkShipping(AddressGroupId addressGroupId, DeliveryRequestBulkEditTemplate drBulkEditTemplate, Job job){
		if(addressGroupId==null){
			throw new IllegalArgumentException("addressGroupId must be set.");
		}
		
		try{
			// The job returned by this lookup is discarded; the call only confirms that the job
			// exists.
			jobService.getJob(job.getId());
		}catch(ClientCommonException ex){
			// Only M8010 leads to creating the job. Any other ClientCommonException is rethrown,
			// so no task is built.
			if(ApplicationMessages.M8010.getMessageId().equals(ex.getMessageId())){
				jobService.create(job);
			}else{
				throw ex;
			}
		}
		
		
		// The task gets only the job id, not the Job object, and the client state goes in through
		// the constructor. jobService is not handed to the task.
		LocalDeliveryRequestBulkShippingTask task = new LocalDeliveryRequestBulkShippingTask(clientState, addressGroupId, job.getId(), drBulkEditTemplate);
		task.setAddressClientService(addressClientService);
		task.setDeliveryRequestService(deliveryRequestService);
		task.setDrInitializerRegistry(drInitializerRegistry);
		task.setWorkgroupService(workgroupService);
		task.setNotificationSenderService(notificationSenderService);
		
		// The task is returned to the caller, and this method does not start it.
		return task;
	}

	public void setAddressClientService(AddressClientService addressClientService) {
		this.addressClientService = addressClientService;
	}

	public void setDeliveryRequestService(DeliveryRequestService deliveryRequestService) {
		this.deliveryRequestService = deliveryRequestService;
	}

	public void setJobService(JobService jobService) {
		this.jobService = jobService;
	}

	public void setDrInitializerRegistry(DeliveryRequestInitializerRegistry drInitializerRegistry) {
		this.drInitializerRegistry = drInitializerRegistry;
	}
	
	public void setWorkgroupService(WorkgroupService workgroupService) {
		this.workgroupService = workgroupService;
	}

	public void setClientState(ClientState clientState) {
		this.clientState = clientState;
	}

    public void setNotificationSenderService(NotificationSenderService notificationSenderService) {
        this.notificationSenderService = notificationSenderService;
    }

}
