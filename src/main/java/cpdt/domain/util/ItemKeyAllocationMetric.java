package cpdt.domain.util;

import cpdt.domain.barcode.BarcodeGroupId;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Counts the item keys allocated to this client per barcode group, and logs the totals.
 */
public class ItemKeyAllocationMetric {

	private static final Logger LOGGER = LoggerFactory.getLogger(ItemKeyAllocationMetric.class);

	private final ConcurrentMap<BarcodeGroupId, AtomicInteger> counts = new ConcurrentHashMap<BarcodeGroupId, AtomicInteger>();

	/**
	 * Records newly allocated item keys.
	 *
	 * @param barcodeGroupId the group of the keys.
	 * @param count the number of keys.
	 */
	public void add(BarcodeGroupId barcodeGroupId, int count) {
		AtomicInteger total = counts.computeIfAbsent(barcodeGroupId, g -> new AtomicInteger());
		LOGGER.info("{} item keys allocated for barcode group {}, {} since start", count, barcodeGroupId, total.addAndGet(count));
	}
}
