package cpdt.client.shipping.service.impl;

import cpdt.client.dr.service.DeliveryRequestService;
import cpdt.client.dr.service.PrePrintProcessor;
import cpdt.client.exception.ClientCommonException;
import cpdt.client.exception.ClientCommonExceptionId;
import cpdt.client.recon.OSSOrderInfo;
import cpdt.client.shipping.dao.OSSCreateOrderDao;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.dr.DeliveryRequestStatus;
import cpdt.domain.recon.InductionSetHeader;
import cpdt.domain.shipping.ShippingConst;

import java.util.Collection;

public class OSSOrderCreatePrePrintProcessor implements PrePrintProcessor{

    private final OSSCreateOrderDao ossCreateOrderDao;
    private final DeliveryRequestService deliveryRequestService;

    public OSSOrderCreatePrePrintProcessor(OSSCreateOrderDao ossCreateOrderDao, DeliveryRequestService deliveryRequestService){
        this.ossCreateOrderDao = ossCreateOrderDao;
        this.deliveryRequestService = deliveryRequestService;
    }

    /**
     * Pre Print process. Checks if the DR is a OSS DR and, if so, creates the OSS Order after the
     * user confirms it.
     *
     * @param dr The Delivery Request to process
     * @param orderInfo The information needed to submit the order. Receives the induction set
     *                  headers of the created order.
     * @return false if the user aborted the order creation, true otherwise
     */
    public boolean process(DeliveryRequest dr, OSSOrderInfo orderInfo) {
        if (ShippingConst.ONE_STEP_SHIPPING_CATEGORY.equals(dr.getCategory())){
            DeliveryRequest drSaved = deliveryRequestService.getWhenReady(dr.getId());
            if (!DeliveryRequestStatus.ACCEPTED.equals(drSaved.getStatus())){
                throw new ClientCommonException(ClientCommonExceptionId.DELIVERY_REQUEST_PRINT_INVALID_STATE);
            }

            if (!orderInfo.confirmSubmitOrder(dr)) {
                return false;
            }

            Collection<InductionSetHeader> ishList = ossCreateOrderDao.createOrder(dr.getId(),
                    orderInfo.getCreditCardAlias(), orderInfo.getCreditCardInfo(), orderInfo.getThirdPartyAccount());
            orderInfo.setIshList(ishList);
        }
        return true;
    }
}
