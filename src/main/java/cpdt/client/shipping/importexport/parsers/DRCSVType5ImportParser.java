/*
 * Accepts delimited lines with exactly 52 fields whose first field yields record type 5, and fills
 * the entity through the inherited updateType5. This is the only one of these layouts that also
 * overrides the item id. updateEntity repeats the parsesLine check, and a failing line gets only a
 * "bad format" error.
 */
package cpdt.client.shipping.importexport.parsers;

import cpdt.domain.dr.DeliveryRequest;
import cpdt.util.importing.ImportRecord;

public class DRCSVType5ImportParser extends AbstractBaseCSVDeliveryRequestImportParser {

  public DRCSVType5ImportParser(char separatorChar, char quoteChar) {
    super(separatorChar, quoteChar);
  }

  public boolean parsesLine(String importRawData) {
    String[] fields = splitLine(importRawData);
    // A null split result or any other field count means this layout does not apply.
    if (fields == null || fields.length != 52) {
      return false;
    }

    int recordType = getRecordType(fields[0]);
    if (recordType != 5) {
      return false;
    }
    return true;
  }

  @Override
  protected String getArticleNo(String[] fields) {
    // The article number is field index 23, with a limit of 18.
    return trim(fields[23], 18);
  }

  @Override
  protected String getItemID(String[] fields) {
    // The item id is the last field, index 51, with a limit of 16.
    return trim(fields[51], 16);
  }

  public void updateEntity(DeliveryRequest entity, ImportRecord importRecord) {
    String[] fields = splitLine(importRecord.getData());

    // Rechecks the layout so that updateType5 only ever sees a 52-field type-5 line.
    if (fields.length != 52 || getRecordType(fields[0]) != 5) {
      importRecord.addError("bad format");
      return;
    }
    updateType5(entity, importRecord, fields);
  }

}
