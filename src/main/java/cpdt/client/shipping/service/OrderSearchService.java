/*
 * Declares a settable order search directory and creation of a delivery request for an order
 * number inside a target job.
 */
package cpdt.client.shipping.service;

import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.job.Job;

import java.io.File;

public interface OrderSearchService {

    public File getOrderSearchDirectory();

    public void setOrderSearchDirectory(File folder);

    public DeliveryRequest createDRFromOrderFile(String orderNumber, Job targetJob);

}
