package cpdt.client.task;

import java.util.concurrent.Callable;

/**
 * A background task of the client: {@link #call()} runs it (on the caller's
 * thread or an executor's) and returns its result.
 *
 * @param <T> the type of the result.
 */
public interface Task<T> extends Callable<T> {

	/** Runs the task and returns its result. */
	@Override
	T call();

	/** Asks the running task to stop as soon as it can. */
	void requestStop();
}
