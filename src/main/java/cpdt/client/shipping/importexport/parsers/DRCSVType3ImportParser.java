/*
 * Accepts delimited lines with exactly 44 fields whose first field yields record type 3, and fills
 * the entity through the inherited updateType3. updateEntity repeats the parsesLine check, and a
 * failing line gets only a "bad format" error.
 */
package cpdt.client.shipping.importexport.parsers;

import cpdt.domain.dr.DeliveryRequest;
import cpdt.util.importing.ImportRecord;

public class DRCSVType3ImportParser extends AbstractBaseCSVDeliveryRequestImportParser {

  public DRCSVType3ImportParser(char separatorChar, char quoteChar) {
    super(separatorChar, quoteChar);
  }

  public boolean parsesLine(String importRawData) {
    String[] fields = splitLine(importRawData);
    // A null split result or any other field count means this layout does not apply.
    if (fields == null || fields.length != 44) {
      return false;
    }

    int recordType = getRecordType(fields[0]);
    if (recordType != 3) {
      return false;
    }
    return true;
  }

  @Override
  protected String getArticleNo(String[] fields) {
    // The article number is the twentieth field, index 19, with a limit of 18.
    return trim(fields[19], 18);
  }

  public void updateEntity(DeliveryRequest entity, ImportRecord importRecord) {
    String[] fields = splitLine(importRecord.getData());

    // Rechecks the layout so that updateType3 only ever sees a 44-field type-3 line.
    if (fields.length != 44 || getRecordType(fields[0]) != 3) {
      importRecord.addError("bad format");
      return;
    }
    updateType3(entity, importRecord, fields);
  }

}
