package cpdt.util.importing.impl;

import cpdt.util.MessageIdentifier;
import cpdt.util.importing.ImportMessageBundle;
import cpdt.util.importing.ImportRecord;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Base of the CSV line parsers: splits lines into fields, converts field values
 * and records field errors on the import record.
 */
public abstract class AbstractBaseCSVParser {

	private final char separatorChar;
	private final char quoteChar;

	/**
	 * @param separatorChar the character between fields.
	 * @param quoteChar the character quoting a field (0 for none).
	 */
	protected AbstractBaseCSVParser(char separatorChar, char quoteChar) {
		this.separatorChar = separatorChar;
		this.quoteChar = quoteChar;
	}

	public char getSeparatorChar() {
		return separatorChar;
	}

	public char getQuoteChar() {
		return quoteChar;
	}

	/** Tells whether this parser reads the given raw line. */
	public abstract boolean parsesLine(String importRawData);

	/**
	 * Splits a line into its fields. A field starting with the quote character
	 * runs to the next lone quote character and may hold separators; a doubled
	 * quote character inside it stands for one. Blank fields come back as null.
	 *
	 * @return the fields, or null if the line is null or a quoted field is not closed.
	 */
	protected String[] splitLine(String line) {
		if (line == null) {
			return null;
		}
		List<String> fields = new ArrayList<String>();
		StringBuilder field = new StringBuilder();
		int pos = 0;
		int length = line.length();
		while (true) {
			field.setLength(0);
			if (pos < length && quoteChar != 0 && line.charAt(pos) == quoteChar) {
				pos++;
				while (true) {
					if (pos >= length) {
						return null; // quoted field not closed
					}
					char ch = line.charAt(pos++);
					if (ch == quoteChar) {
						if (pos < length && line.charAt(pos) == quoteChar) {
							pos++;
						} else {
							break;
						}
					}
					field.append(ch);
				}
			}
			while (pos < length && line.charAt(pos) != separatorChar) {
				field.append(line.charAt(pos++));
			}
			fields.add(StringUtils.isBlank(field.toString()) ? null : field.toString());
			if (pos >= length) {
				break;
			}
			pos++; // the separator
		}
		return fields.toArray(new String[fields.size()]);
	}

	/**
	 * Returns the trimmed value cut to the maximum length; null or blank gives null.
	 */
	protected String trim(String value, int maxLength) {
		String trimmed = StringUtils.trimToNull(value);
		return StringUtils.left(trimmed, maxLength);
	}

	/**
	 * Returns the decimal value of a field.
	 *
	 * @param max the largest value allowed, or null for no limit; values below zero are refused.
	 * @param maxDecimals the most fraction digits allowed.
	 * @return the value, or null if the field is null or blank.
	 * @throws NumberFormatException if the value is no number, out of range or has too many fraction digits.
	 */
	protected BigDecimal getDecimal(String value, BigDecimal max, int maxDecimals) throws NumberFormatException {
		BigDecimal number = parseDecimal(value);
		if (number != null && number.stripTrailingZeros().scale() > maxDecimals) {
			throw new NumberFormatException("too many decimals: " + value);
		}
		return checkRange(number, max);
	}

	/**
	 * Returns the decimal value of a field, rounded to the allowed fraction digits.
	 *
	 * @param max the largest value allowed (after rounding), or null for no limit; values below zero are refused.
	 * @return the value, or null if the field is null or blank.
	 * @throws NumberFormatException if the value is no number or out of range.
	 */
	protected BigDecimal getDecimal(String value, BigDecimal max, int maxDecimals, RoundingMode mode)
			throws NumberFormatException {
		BigDecimal number = parseDecimal(value);
		if (number != null && number.scale() > maxDecimals) {
			number = number.setScale(maxDecimals, mode);
		}
		return checkRange(number, max);
	}

	/**
	 * Returns the integer value of a field.
	 *
	 * @return the value, or null if the field is null or blank.
	 * @throws NumberFormatException if the value is no integer.
	 */
	protected Integer getInt(String value) throws NumberFormatException {
		String trimmed = StringUtils.trimToNull(value);
		return trimmed == null ? null : Integer.valueOf(trimmed);
	}

	/**
	 * Returns the record type given in the first field of a line, or -1 if it is no number.
	 */
	protected int getRecordType(String field) {
		try {
			Integer type = getInt(field);
			return type == null ? -1 : type.intValue();
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * Adds an error about a field to the record.
	 *
	 * @param fieldNo the field number (1-based).
	 */
	protected void addError(ImportRecord importRecord, int fieldNo, MessageIdentifier messageId, Object... params) {
		importRecord.addError(ImportMessageBundle.getCustomMessage(messageId, String.valueOf(fieldNo), params));
	}

	/**
	 * Adds a generic error about a field to the record.
	 *
	 * @param fieldNo the field number (1-based).
	 */
	protected void addError(ImportRecord importRecord, ErrorType errorType, int fieldNo) {
		importRecord.addError(ImportMessageBundle.getMessage(errorType.getMessageId(), String.valueOf(fieldNo)));
	}

	private BigDecimal parseDecimal(String value) {
		String trimmed = StringUtils.trimToNull(value);
		return trimmed == null ? null : new BigDecimal(trimmed);
	}

	private BigDecimal checkRange(BigDecimal number, BigDecimal max) {
		if (number != null && (number.signum() < 0 || (max != null && number.compareTo(max) > 0))) {
			throw new NumberFormatException("out of range: " + number);
		}
		return number;
	}
}
