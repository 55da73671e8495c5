/*
 * Accepts delimited lines with exactly 23 fields whose first field yields record type 4, and fills
 * the entity through the inherited updateType4. updateEntity repeats the parsesLine check, and a
 * failing line gets only a "bad format" error.
 */
package cpdt.client.shipping.importexport.parsers;

import cpdt.domain.dr.DeliveryRequest;
import cpdt.util.importing.ImportRecord;

public class DRCSVType4ImportParser extends AbstractBaseCSVDeliveryRequestImportParser {

  public DRCSVType4ImportParser(char separatorChar, char quoteChar) {
    super(separatorChar, quoteChar);
  }

  public boolean parsesLine(String importRawData) {
    String[] fields = splitLine(importRawData);
    // A null split result or any other field count means this layout does not apply.
    if (fields == null || fields.length != 23) {
      return false;
    }

    int recordType = getRecordType(fields[0]);
    if (recordType != 4) {
      return false;
    }
    return true;
  }

  @Override
  protected String getArticleNo(String[] fields) {
    // This layout has no article number column.
    return null;
  }

  public void updateEntity(DeliveryRequest entity, ImportRecord importRecord) {
    String[] fields = splitLine(importRecord.getData());

    // Rechecks the layout so that updateType4 only ever sees a 23-field type-4 line.
    if (fields.length != 23 || getRecordType(fields[0]) != 4) {
      importRecord.addError("bad format");
      return;
    }
    updateType4(entity, importRecord, fields);
  }

}
