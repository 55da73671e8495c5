package cpdt.client.recon;

import cpdt.domain.common.CreditCardAlias;
import cpdt.domain.common.CreditCardInfo;
import cpdt.domain.common.ThirdPartyAccount;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.recon.InductionSetHeader;

import java.util.Collection;

/**
 * Payment data of a one-step-shipping order and the user's confirmation; receives the induction
 * set headers of the created order.
 */
public interface OSSOrderInfo {

	/**
	 * Asks the user to confirm the order of the delivery request.
	 * @return false if the user declines.
	 */
	boolean confirmSubmitOrder(DeliveryRequest dr);

	CreditCardAlias getCreditCardAlias();

	CreditCardInfo getCreditCardInfo();

	ThirdPartyAccount getThirdPartyAccount();

	void setIshList(Collection<InductionSetHeader> ishList);
}
