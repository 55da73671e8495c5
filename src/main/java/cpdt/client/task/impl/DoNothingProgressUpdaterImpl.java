package cpdt.client.task.impl;

import cpdt.client.task.ProgressUpdater;

/**
 * Progress updater that ignores the progress and never asks to stop.
 */
public class DoNothingProgressUpdaterImpl implements ProgressUpdater {

	@Override
	public void setCurrentProgress(int progress) {
	}

	@Override
	public boolean isStopRequested() {
		return false;
	}
}
