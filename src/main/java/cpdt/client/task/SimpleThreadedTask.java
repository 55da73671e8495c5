package cpdt.client.task;

import cpdt.client.state.ClientState;

/**
 * Base of the background tasks: holds the progress (maximum and current), the
 * stop request and the result. Progress and stop request may be read and set
 * from other threads than the one running the task.
 *
 * @param <T> the type of the result.
 */
public abstract class SimpleThreadedTask<T> implements Task<T> {

	private volatile int maxProgress;
	private volatile int currentProgress;
	private volatile boolean stopRequested;
	private volatile T taskResult;

	/**
	 * @param clientState the state of the client session the task runs for (subclasses keep what they need of it).
	 */
	protected SimpleThreadedTask(ClientState clientState) {
	}

	@Override
	public abstract T call();

	@Override
	public void requestStop() {
		stopRequested = true;
	}

	/** Tells whether a stop was asked for. */
	public boolean isStopRequested() {
		return stopRequested;
	}

	public void setMaxProgress(int maxProgress) {
		this.maxProgress = maxProgress;
	}

	public int getCurrentProgress() {
		return currentProgress;
	}

	public void setCurrentProgress(int currentProgress) {
		this.currentProgress = currentProgress;
	}

	public void setTaskResult(T taskResult) {
		this.taskResult = taskResult;
	}
}
