/*
 * Accepts delimited lines with exactly 19 fields whose first field yields record type 2, and fills
 * the entity through the inherited updateType2. updateEntity repeats the parsesLine check, and a
 * failing line gets only a "bad format" error.
 */
package cpdt.client.shipping.importexport.parsers;

import cpdt.domain.dr.DeliveryRequest;
import cpdt.util.importing.ImportRecord;

public class DRCSVType2ImportParser extends AbstractBaseCSVDeliveryRequestImportParser {

  public DRCSVType2ImportParser(char separatorChar, char quoteChar) {
    super(separatorChar, quoteChar);
  }

  public boolean parsesLine(String importRawData) {
    String[] fields = splitLine(importRawData);
    // A null split result or any other field count means this layout does not apply.
    if (fields == null || fields.length != 19) {
      return false;
    }

    int recordType = getRecordType(fields[0]);
    if (recordType != 2) {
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

    // Rechecks the layout so that updateType2 only ever sees a 19-field type-2 line.
    if (fields.length != 19 || getRecordType(fields[0]) != 2) {
      importRecord.addError("bad format");
      return;
    }
    updateType2(entity, importRecord, fields);
  }

}
