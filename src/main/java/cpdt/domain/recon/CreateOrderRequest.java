package cpdt.domain.recon;

import cpdt.domain.common.CreditCardAlias;
import cpdt.domain.common.CreditCardInfo;
import cpdt.domain.common.ThirdPartyAccount;

/**
 * How a one-step shipping order is paid: a stored card (alias), a card, or a third-party account.
 */
public class CreateOrderRequest {

	private CreditCardAlias creditCardAlias;

	private CreditCardInfo creditCardInfo;

	private ThirdPartyAccount thirdPartyAccount;

	public CreateOrderRequest(CreditCardAlias creditCardAlias, CreditCardInfo creditCardInfo,
			ThirdPartyAccount thirdPartyAccount) {
		this.creditCardAlias = creditCardAlias;
		this.creditCardInfo = creditCardInfo;
		this.thirdPartyAccount = thirdPartyAccount;
	}
}
