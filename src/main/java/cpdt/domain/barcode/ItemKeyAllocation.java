package cpdt.domain.barcode;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's answer to an item-key request: a batch of (encrypted) item keys for a barcode group,
 * whether the client's stock of the group is full, and the stock level below which the client asks for more.
 */
public class ItemKeyAllocation {

	private List<String> itemKeys;

	private boolean finished;

	private int lowLimit;

	public ItemKeyAllocation(List<String> itemKeys, boolean finished, int lowLimit) {
		this.itemKeys = new ArrayList<String>(itemKeys);
		this.finished = finished;
		this.lowLimit = lowLimit;
	}

	/**
	 * @return the item keys of this batch; never null, modifiable.
	 */
	public List<String> getItemKeys() {
		if (itemKeys == null) {
			itemKeys = new ArrayList<String>();
		}
		return itemKeys;
	}

	public boolean isFinished() {
		return finished;
	}

	public int getLowLimit() {
		return lowLimit;
	}
}
