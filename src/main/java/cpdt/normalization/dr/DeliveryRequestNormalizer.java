package cpdt.normalization.dr;

import cpdt.domain.common.CountryCode;
import cpdt.domain.common.MailingAddress;
import cpdt.domain.common.RetailOutlet;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.dr.Destination;

import org.apache.commons.lang.StringUtils;

/**
 * Normalizes a delivery request before it is saved: the recipient's province/state and postal/ZIP
 * code are trimmed and upper-cased (a Canadian postal code loses its blanks), the id of the post
 * office to deliver to is normalized, and a request staying in Canada loses its customs declaration.
 */
public class DeliveryRequestNormalizer {

	/**
	 * Normalizes the DR in place.
	 *
	 * @param dr the delivery request
	 */
	public void normalize(DeliveryRequest dr) {
		Destination destination = dr.getDeliverySpec().getDestination();
		if (destination == null) {
			return;
		}
		destination.setDeliverToPostOfficeId(RetailOutlet.normalizeID(destination.getDeliverToPostOfficeId()));
		MailingAddress recipient = destination.getRecipient();
		if (recipient == null) {
			return;
		}
		recipient.setProvState(StringUtils.upperCase(StringUtils.trimToNull(recipient.getProvState())));
		String postalZipCode = StringUtils.upperCase(StringUtils.trimToNull(recipient.getPostalZipCode()));
		if (CountryCode.CANADA.equals(recipient.getCountry())) {
			postalZipCode = StringUtils.deleteWhitespace(postalZipCode);
			dr.getDeliverySpec().getItemSpecification().setCustomsSummary(null);
		}
		recipient.setPostalZipCode(postalZipCode);
	}
}
