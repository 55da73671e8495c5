package cpdt.client.dr.service;

import cpdt.client.recon.OSSOrderInfo;
import cpdt.domain.dr.DeliveryRequest;

/**
 * Step run before a delivery request is printed.
 */
public interface PrePrintProcessor {

	/**
	 * @param dr the delivery request to be printed.
	 * @param orderInfo order data and confirmation of the user.
	 * @return false if the user aborted, true to go on printing.
	 */
	boolean process(DeliveryRequest dr, OSSOrderInfo orderInfo);

}
