/*
 * Declares order creation for a delivery request from a credit card alias, card details and a
 * third-party account, returning the resulting induction set headers.
 */
package cpdt.client.shipping.dao;

import cpdt.domain.common.CreditCardAlias;
import cpdt.domain.common.CreditCardInfo;
import cpdt.domain.common.DeliveryRequestId;
import cpdt.domain.common.ThirdPartyAccount;
import cpdt.domain.recon.InductionSetHeader;

import java.util.Collection;

public interface OSSCreateOrderDao {

	Collection<InductionSetHeader> createOrder(DeliveryRequestId deliveryRequestId, CreditCardAlias creditCardAlias, CreditCardInfo creditCardInfo, ThirdPartyAccount thirdPartyAccount);

	
}
