/*
 * Hands out item keys for a barcode group one at a time from a local store of encrypted keys. Each
 * key is deleted from the store before its decrypted form is returned. When the store is empty,
 * the refill service is asked to fetch more, and the method calls itself again. The encrypter is
 * built lazily from a configured init value, so configService must be set before the first key is
 * decrypted.
 */
package cpdt.client.shipping.barcode;

import cpdt.barcode.service.BarcodeGroupItemKeySource;
import cpdt.client.config.service.ConfigService;
import cpdt.client.exception.ClientCommonException;
import cpdt.client.exception.ClientCommonExceptionId;
import cpdt.client.remote.impl.ServerDisconnectedException;
import cpdt.client.shipping.dao.LocalItemKeyClientDao;
import cpdt.domain.barcode.BarcodeGroupId;
import cpdt.util.AesEncrypter;
import cpdt.util.Encrypter;

public class BarcodeGroupItemKeyClientSourceImpl implements BarcodeGroupItemKeySource{
	private LocalItemKeyClientDao localItemKeyDao;
	private BarcodeRefillService barcodeRefillService;
	private ConfigService configService;
	private Encrypter encrypter;
	
	/**
	 * Synchronized so that two callers cannot read the same next key before it is deleted.
	 */
	public synchronized  String getItemKey(BarcodeGroupId barcodeGroupId) {
		//get the first one
		String itemKey = localItemKeyDao.getNext(barcodeGroupId);
		if(itemKey != null){
			//delete the stored (encrypted) item key
			localItemKeyDao.delete(barcodeGroupId, itemKey);
			//return plain text here
			return getEncrypter().decrypt(itemKey);
		}
		else{
			try {
				barcodeRefillService.refill(barcodeGroupId);
			} catch (ServerDisconnectedException e) {
				throw new ClientCommonException(ClientCommonExceptionId.BARCODE_RESERVE_EXHAUSTED);
			}
			// If refill stored nothing, fail here rather than recurse without end; a non-null key
			// here means the recursive call takes the first branch.
			if (localItemKeyDao.getNext(barcodeGroupId) == null) {
				throw new ClientCommonException(ClientCommonExceptionId.BARCODE_RESERVE_EXHAUSTED);
			}
			return getItemKey(barcodeGroupId);
		}	
	}
	private Encrypter getEncrypter() {
		if (this.encrypter == null) {
			this.encrypter = new AesEncrypter(configService.getItemKeyInitValue());
		}
		return this.encrypter;
	}
	
	/* SETTERS */

	public void setLocalItemKeyDao(LocalItemKeyClientDao localItemKeyDao) {
		this.localItemKeyDao = localItemKeyDao;
	}

	public void setBarcodeRefillService(BarcodeRefillService barcodeRefillService) {
		this.barcodeRefillService = barcodeRefillService;
	}

	public void setConfigService(ConfigService configService) {
		this.configService = configService;
	}

}
