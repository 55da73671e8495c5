/*
 * Picks the default shipping product category for the customer the client is currently working
 * for. It reads that customer's workgroup shipping preferences to find who pays, then asks the
 * customer service whether the payer is an SMB customer. If so, the one-step shipping category is
 * returned; otherwise the standard category is returned.
 */
package cpdt.client.shipping.service.impl;

import cpdt.client.customer.service.CustomerService;
import cpdt.client.shipping.service.ShippingModeService;
import cpdt.client.state.ClientState;
import cpdt.client.workgroup.service.WorkgroupService;
import cpdt.domain.common.CustomerId;
import cpdt.domain.common.ProductCategory;
import cpdt.domain.preference.PreferenceSet;
import cpdt.domain.shipping.ShippingConst;
import cpdt.domain.shipping.preference.ShippingPreference;

/**
 * Default implementation.
 */
public class ShippingModeServiceImpl implements ShippingModeService {

    private final CustomerService customerService;
    private final ClientState clientState;
    private final WorkgroupService wgService;

    public ShippingModeServiceImpl(CustomerService customerService, ClientState clientState, WorkgroupService wgService) {
        this.customerService = customerService;
        this.clientState = clientState;
        this.wgService = wgService;
    }

    @Override
    public ProductCategory getDefaultShippingCategory()
    {
        PreferenceSet prefs = wgService.getPreference(clientState.getMoboCustomer());
        // The cast assumes the preference stored under the shipping key is a ShippingPreference.
        ShippingPreference shipPrefs = (ShippingPreference)prefs.getPreference(ShippingConst.PREFERENCE_CATEGORY);
        CustomerId paidBy = shipPrefs.getBillingInfo().getPaidByCustomerNumber();
        // When no paying customer is configured, the current customer is treated as the payer.
        if (paidBy == null)
        {
            paidBy = clientState.getMoboCustomer();
        }
        // For example, a payer that the customer service reports as SMB gets
        // ONE_STEP_SHIPPING_CATEGORY, and any other payer gets CATEGORY.
        return customerService.isSMBCustomer(paidBy) ?
            ShippingConst.ONE_STEP_SHIPPING_CATEGORY : ShippingConst.CATEGORY;
    }
}
