package cpdt.domain.idgenerator;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Generates increasing decimal numbers from the clock: the current time in milliseconds,
 * or one more than the last id when the clock has not moved on.
 */
public class TimeBasedIDGenerator implements IDGenerator {

	private final AtomicLong last = new AtomicLong();

	/**
	 * {@inheritDoc}
	 */
	public String getNewId() {
		return Long.toString(last.accumulateAndGet(System.currentTimeMillis(), (prev, now) -> Math.max(prev + 1, now)));
	}
}
