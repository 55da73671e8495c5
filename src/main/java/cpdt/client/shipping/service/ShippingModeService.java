/*
 * Declares a lookup for the default ProductCategory used for shipping.
 */
package cpdt.client.shipping.service;

import cpdt.domain.common.ProductCategory;

public interface ShippingModeService {

  public ProductCategory getDefaultShippingCategory();

}
