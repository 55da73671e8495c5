package cpdt.client.task;

/**
 * Result of a background task: record counts, status and the file of rejected records.
 */
public class TaskResult {

	private int totalCount;
	private int successCount;
	private int failCount;
	private String status;
	private String errorFilePath;

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getSuccessCount() {
		return successCount;
	}

	public void setSuccessCount(int successCount) {
		this.successCount = successCount;
	}

	public int getFailCount() {
		return failCount;
	}

	public void setFailCount(int failCount) {
		this.failCount = failCount;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/** Returns the path of the file of rejected records, or null if there is none. */
	public String getErrorFilePath() {
		return errorFilePath;
	}

	public void setErrorFilePath(String errorFilePath) {
		this.errorFilePath = errorFilePath;
	}

	@Override
	public String toString() {
		return "total=" + totalCount + " success=" + successCount + " fail=" + failCount + " status=" + status
				+ (errorFilePath == null ? "" : " errorFile=" + errorFilePath);
	}
}
