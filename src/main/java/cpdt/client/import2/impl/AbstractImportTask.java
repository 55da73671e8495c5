package cpdt.client.import2.impl;

import cpdt.client.importexport.service.ImportExportStatus;
import cpdt.client.state.ClientState;
import cpdt.client.task.ProgressUpdater;
import cpdt.client.task.SimpleThreadedTask;
import cpdt.client.task.TaskResult;
import cpdt.util.importing.ImportErrorHandler;
import cpdt.util.importing.ImportRecord;
import cpdt.util.importing.ImportRecordProcessor;
import cpdt.util.importing.ImportRecordSource;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowCallbackHandler;

/**
 * Import task: runs the records of the record source through the record processor
 * in one session, and counts the records and the rejected ones (error handler).
 * When the source is sorted, the records are first staged in the temporary database
 * (table IMPORT_STAGING, created on first use) and processed in order of their sort
 * value, records of equal value in file order.
 *
 * @param <T> the entity type imported.
 */
public abstract class AbstractImportTask<T> extends SimpleThreadedTask<TaskResult> implements ProgressUpdater {

	private static final Logger LOGGER = LoggerFactory.getLogger(AbstractImportTask.class);

	/**
	 * Shared by all tasks, so concurrent imports get distinct session ids and keep their rows
	 * apart in the one staging table.
	 */
	private static final AtomicLong SESSION_IDS = new AtomicLong();

	private static final String SQL_CREATE = "CREATE TABLE IMPORT_STAGING (SESSION_ID BIGINT NOT NULL,"
			+ " GROUP_SEQ INT NOT NULL, SEQ INT NOT NULL, SORT_VALUE VARCHAR(1024), ROW_NO INT NOT NULL,"
			+ " DATA VARCHAR(32672) NOT NULL)";
	private static final String SQL_INSERT = "INSERT INTO IMPORT_STAGING"
			+ " (SESSION_ID, GROUP_SEQ, SEQ, SORT_VALUE, ROW_NO, DATA) VALUES (?, ?, ?, ?, ?, ?)";
	/**
	 * Child rows carry their parent's sort value and GROUP_SEQ, so they stay behind it. GROUP_SEQ
	 * keeps file order among equal values, and SEQ puts the parent first. For example, a parent
	 * gets 1/1 and its children 1/2 and 1/3; the next parent gets 4/4.
	 */
	private static final String SQL_SELECT = "SELECT GROUP_SEQ, SEQ, ROW_NO, DATA FROM IMPORT_STAGING"
			+ " WHERE SESSION_ID = ? ORDER BY SORT_VALUE, GROUP_SEQ, SEQ";
	private static final String SQL_DELETE = "DELETE FROM IMPORT_STAGING WHERE SESSION_ID = ?";
	private static final String TABLE_EXISTS_STATE = "X0Y32";

	/** Records that passed the processor; saving them may still fail. */
	private final List<ImportRecord> passedRecords = new ArrayList<ImportRecord>();

	/** Records given to the processor. */
	private int processedCount;

	protected AbstractImportTask(ClientState clientState) {
		super(clientState);
	}

	/** Returns the temporary database the records are sorted in. */
	protected abstract DataSource getDataSource();

	/** Returns the handler of the rejected records. */
	public abstract ImportErrorHandler getErrorHandler();

	/** Returns the processor of the records. */
	public abstract ImportRecordProcessor<T> getImportRecordProcessor();

	/** Returns the source of the records. */
	public abstract ImportRecordSource<T> getImportRecordSource();

	/**
	 * Imports the records. Total is the number of records processed, fail the number
	 * rejected, success the others; the error file is the error handler's.
	 */
	@Override
	public TaskResult call() {
		ImportRecordSource<T> source = getImportRecordSource();
		ImportRecordProcessor<T> processor = getImportRecordProcessor();
		ImportErrorHandler errorHandler = getErrorHandler();
		long sessionId = SESSION_IDS.incrementAndGet();
		int total = 0;
		boolean failed = false;
		// Each session ends only if it began, and they end in the reverse order of beginning.
		try {
			source.beginSession(sessionId);
			try {
				processor.beginSession(sessionId);
				try {
					total = source.isSorted() ? importSorted(source, sessionId) : importInFileOrder(source);
				} finally {
					processor.endSession(sessionId);
				}
			} finally {
				source.endSession(sessionId);
			}
			// saving may have failed after the processor let a record pass
			for (ImportRecord record : passedRecords) {
				if (record.hasErrors()) {
					errorHandler.handleError(record);
				}
			}
		} catch (RuntimeException e) {
			LOGGER.error("import failed", e);
			failed = true;
		} finally {
			passedRecords.clear();
			// Closed before its error count and error file are read below.
			errorHandler.close();
		}

		TaskResult result = new TaskResult();
		result.setTotalCount(total);
		result.setFailCount(errorHandler.getErrorCount());
		// The error count can exceed the records processed. For example, total 3 with 5 errors
		// gives 0, not -2.
		result.setSuccessCount(Math.max(0, total - errorHandler.getErrorCount()));
		// With no record processed there is no success, so the status is UNSUCCESSFUL.
		boolean successful = !failed && result.getSuccessCount() > 0;
		result.setStatus((successful ? ImportExportStatus.SUCCESSFUL : ImportExportStatus.UNSUCCESSFUL).toString());
		File errorFile = errorHandler.getErrorFile();
		if (errorFile != null) {
			result.setErrorFilePath(errorFile.getAbsolutePath());
		}
		setTaskResult(result);
		return result;
	}

	private int importInFileOrder(ImportRecordSource<T> source) {
		int count = 0;
		ImportRecord record;
		while (!isStopRequested() && (record = source.getNext()) != null) {
			process(record);
			count++;
		}
		return count;
	}

	/**
	 * Stages the records of the source with their child records, then processes them sorted.
	 */
	private int importSorted(ImportRecordSource<T> source, long sessionId) {
		JdbcTemplate jdbc = new JdbcTemplate(getDataSource());
		createStagingTable(jdbc);
		try {
			int count = 0;
			int seq = 0;
			ImportRecord record;
			while (!isStopRequested() && (record = source.getNext()) != null) {
				// A parent's SEQ equals its GROUP_SEQ; its children take the following SEQ values.
				int groupSeq = ++seq;
				jdbc.update(SQL_INSERT, sessionId, groupSeq, groupSeq, record.getSortValue(), record.getRowNo(),
						record.getData());
				for (Iterator<ImportRecord> it = record.getChildRecords(); it.hasNext();) {
					ImportRecord child = it.next();
					jdbc.update(SQL_INSERT, sessionId, groupSeq, ++seq, record.getSortValue(), child.getRowNo(),
							child.getData());
				}
				// Only parents are counted, as they are what gets processed.
				count++;
			}
			setMaxProgress(count);
			// An array so the lambda can replace the current record.
			final ImportRecord[] current = new ImportRecord[1];
			jdbc.query(SQL_SELECT, (RowCallbackHandler) rs -> {
				// The staged record is rebuilt from its row number and data only.
				ImportRecord staged = new ImportRecord(rs.getInt("ROW_NO"), rs.getString("DATA"));
				// A new parent means the previous one has all its children and can be processed.
				if (rs.getInt("GROUP_SEQ") == rs.getInt("SEQ")) {
					process(current[0]);
					current[0] = staged;
				} else {
					current[0].addChildRecord(staged);
				}
			}, sessionId);
			// The last parent has no following parent to trigger it; with no rows, current[0] is
			// null and process ignores it.
			process(current[0]);
			// Records processed, which can be fewer than staged if a stop was requested.
			return processedCount;
		} finally {
			// This session's rows are removed even when processing fails.
			jdbc.update(SQL_DELETE, sessionId);
		}
	}

	private void process(ImportRecord record) {
		if (record == null || isStopRequested()) {
			return;
		}
		processedCount++;
		getImportRecordProcessor().process(record);
		// Only records the processor accepted are kept for the check after saving.
		if (!record.hasErrors()) {
			passedRecords.add(record);
		}
	}

	/**
	 * Synchronized so two tasks do not race to create the table; a loser sees the exists state and
	 * goes on.
	 */
	private static synchronized void createStagingTable(JdbcTemplate jdbc) {
		try {
			jdbc.execute(SQL_CREATE);
		} catch (DataAccessException e) {
			Throwable cause = e.getCause();
			// Any failure other than an existing table is rethrown.
			if (!(cause instanceof SQLException) || !TABLE_EXISTS_STATE.equals(((SQLException) cause).getSQLState())) {
				throw e;
			}
		}
	}
}
