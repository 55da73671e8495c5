/*
 * Declares printing of a PricingSheet; the output medium is left to implementations.
 */
package cpdt.client.shipping.service;

public interface PricingPrintService {
    
    void printPricingSheet(PricingSheet pricingSheet);

}
