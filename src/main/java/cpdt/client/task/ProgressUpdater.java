package cpdt.client.task;

/**
 * Receives the progress of a piece of work and tells it whether to stop.
 */
public interface ProgressUpdater {

	/** Sets the amount of work done. */
	void setCurrentProgress(int progress);

	/** Tells whether a stop of the work was asked for. */
	boolean isStopRequested();
}
