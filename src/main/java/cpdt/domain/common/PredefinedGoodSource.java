package cpdt.domain.common;

import java.util.Collection;

/**
 * Source of the customer's predefined customs goods.
 */
public interface PredefinedGoodSource {

	/**
	 * @return all predefined goods; never null.
	 */
	Collection<PredefinedGood> getPredefinedGoods();
}
