/*
 * Parses delimited delivery-request lines whose column layout comes from a user-defined import
 * template. The constructor maps each template attribute name to a property path through getPath,
 * records that attribute's column index, and derives the minimum number of fields a line must
 * have. parsesLine and updateEntity both split the line and reject it when it is shorter than that
 * minimum. updateEntity then looks up each property's column and passes the value through the
 * inherited trim with a field-specific limit. It validates country, province/state and postal
 * code, and writes non-null values onto the entity's reference, recipient, notification and
 * physical characteristics. Errors are attached to the ImportRecord with 1-based column numbers,
 * and processing carries on after them.
 */
package cpdt.client.shipping.importexport.parsers;

import cpdt.client.shipping.service.DeliveryRequestImportSpec;
import cpdt.domain.common.CountryCode;
import cpdt.domain.common.MailingAddress;
import cpdt.domain.dr.DeliveryRequest;
import cpdt.domain.dr.Notification;
import cpdt.domain.dr.PhysicalCharacteristics;
import cpdt.domain.imp.ImportAttribute;
import cpdt.rule.util.ApplicationMessages;
import cpdt.util.importing.ImportRecord;
import cpdt.util.importing.impl.ErrorType;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Parses Delivery Request Custom csv style records.
 *
 */
public class DRCSVCustomImportParser extends AbstractBaseCSVDeliveryRequestImportParser {

  /**
   * Keys are property paths and values are 0-based column indexes; a value of -1 is treated the
   * same as an absent key by every lookup. The map cannot be changed after construction.
   */
  private final Map<String, Integer> propertyPathToFieldNoMap;
  /**
   * One more than the largest mapped column index; for example, columns 0, 4 and 7 give 8.
   */
  private final int minFieldCount;

  /**
   * @param importSpec required for pref settings, such as delim
   */
  public DRCSVCustomImportParser(DeliveryRequestImportSpec importSpec) {
    super(importSpec.getStandardDelimiter(), importSpec.getImportTemplate().getQuoteChar());
    // Despite its name, this holds the largest index plus one; it starts at 0, so a template with
    // no attributes accepts lines of any length.
    int smallestFieldNo = 0;
    Map<String, Integer> tempPropertyPathToFieldNoMap = new HashMap<String, Integer>();

    for (ImportAttribute attrib : importSpec.getImportTemplate().getExpectedAttributes()) {
      String propertyPath = getPath(attrib.getName());
      // An attribute name that getPath does not know fails construction with
      // IllegalArgumentException.
      if (propertyPath == null) {
        throw new IllegalArgumentException("unrecognized attribute found in map: " + attrib.getName());
      }
      // Each known name has its own path, so this catches the same attribute appearing twice in
      // the template.
      if (tempPropertyPathToFieldNoMap.containsKey(propertyPath)) {
        throw new IllegalArgumentException("duplicate attribute found in map: " + attrib.getName());
      }
      int fieldNo = importSpec.getImportTemplate().getMappedFieldIndex(attrib);
      tempPropertyPathToFieldNoMap.put(propertyPath, fieldNo);
      // An unmapped index of -1 never raises the count; an index of 7 sets it to 8 unless it is
      // already higher.
      if (fieldNo >= smallestFieldNo) {
        smallestFieldNo = fieldNo + 1;
      }
    }
    this.minFieldCount = smallestFieldNo;
    this.propertyPathToFieldNoMap = Collections.unmodifiableMap(tempPropertyPathToFieldNoMap);
  }

  /**
   * Matches template attribute names case-sensitively, including the mixed-case email name, and
   * returns the path used as a map key; any other name yields null.
   */
  private String getPath(String name) {
    if ("country-code".equals(name)) {
      return "deliverySpec.destination.recipient.country";
    }
    if ("import-order-id".equals(name)) {
      return "deliverySpec.reference.customerRef1";
    }
    if ("client-id".equals(name)) {
      return "deliverySpec.destination.recipient.customerClientId";
    }
    if ("contact-name".equals(name)) {
      return "deliverySpec.destination.recipient.name";
    }
    if ("additional-address-info".equals(name)) {
      return "deliverySpec.destination.recipient.additionalInfo";
    }
    if ("address-line-1".equals(name)) {
      return "deliverySpec.destination.recipient.address1";
    }
    if ("address-line-2".equals(name)) {
      return "deliverySpec.destination.recipient.address2";
    }
    if ("city".equals(name)) {
      return "deliverySpec.destination.recipient.city";
    }
    if ("prov-state".equals(name)) {
      return "deliverySpec.destination.recipient.provState";
    }
    if ("postal-zip-code".equals(name)) {
      return "deliverySpec.destination.recipient.postalZipCode";
    }
    if ("company-name".equals(name)) {
      return "deliverySpec.destination.recipient.company";
    }
    if ("client-voice-number".equals(name)) {
      return "deliverySpec.destination.recipient.phoneNumber";
    }
    if ("client-Email-Address".equals(name)) {
      return "deliverySpec.notification.clientNotifEmail.email";
    }
    if ("dr.service".equals(name)) {
      return "deliverySpec.productId";
    }
    if ("weight".equals(name)) {
      return "deliverySpec.itemSpecification.physicalCharacteristics.weight";
    }
    if ("length".equals(name)) {
      return "deliverySpec.itemSpecification.physicalCharacteristics.length";
    }
    if ("width".equals(name)) {
      return "deliverySpec.itemSpecification.physicalCharacteristics.width";
    }
    if ("height".equals(name)) {
      return "deliverySpec.itemSpecification.physicalCharacteristics.height";
    }
    return null;
  }

  @Override
  protected String getArticleNo(String[] fields) {
    // Reads the product column with a limit of 18, or returns null when that column is not mapped.
    return trim(getFieldValue("deliverySpec.productId", fields), 18);
  }

  /**
   * Gives the 1-based column number used in error reports, or -1 when the property is unmapped;
   * for example, index 4 gives 5. Callers pass -1 straight through to addError.
   */
  private int getFieldIdxBase1(String propertyPath) {
    Integer idx = propertyPathToFieldNoMap.get(propertyPath);
    if (idx == null || idx == -1) {
      return -1;
    }
    return idx + 1;
  }

  /**
   * Returns null for unmapped properties, which makes every setter guarded by a null check skip
   * them. Indexing is in range only because updateEntity first ensures the line has at least
   * minFieldCount fields.
   */
  private String getFieldValue(String propertyPath, String[] fields) {
    Integer idx = propertyPathToFieldNoMap.get(propertyPath);
    if (idx == null || idx == -1) {
      return null;
    }
    return fields[idx];
  }

  @Override
  protected String getClientID(String[] fields) {
    return trim(getFieldValue("deliverySpec.destination.recipient.customerClientId", fields), 30);
  }

  @Override
  protected String getCountry(String[] fields) {
    return trim(getFieldValue("deliverySpec.destination.recipient.country", fields), 3);
  }

  @Override
  protected String getCustomerRef1(String[] fields) {
    return trim(getFieldValue("deliverySpec.reference.customerRef1", fields), 35);
  }

  @Override
  protected String getName(String[] fields) {
    return trim(getFieldValue("deliverySpec.destination.recipient.name", fields), 44);
  }

  @Override
  protected String getPostalCode(String[] fields) {
    return trim(getFieldValue("deliverySpec.destination.recipient.postalZipCode", fields), 14);
  }

  @Override
  protected String getCity(String[] fields) {
    return trim(getFieldValue("deliverySpec.destination.recipient.city", fields), 25);
  }

  @Override
  protected String getAddressLine1(String[] fields) {
    return trim(getFieldValue("deliverySpec.destination.recipient.address1", fields), 44);
  }

  public void updateEntity(DeliveryRequest entity, ImportRecord importRecord) {
    String[] fields = splitLine(importRecord.getData());

    // A short line gets only a "bad format" error, and the entity is left untouched.
    if (fields.length < minFieldCount) {
      importRecord.addError("bad format");
      return;
    }

    // start with recipient
    MailingAddress recipient = getRecipient(entity);

    // order id
    String orderID = getCustomerRef1(fields);
    if (orderID != null) {
      entity.getDeliverySpec().getReference().setCustomerRef1(orderID);
    }

    String clientID = getClientID(fields);
    if (clientID != null) {
      recipient.setCustomerClientId(clientID);
    }

    // contact name
    String contactName = getName(fields);
    if (contactName != null) {
      recipient.setName(contactName);
    }

    // company name
    String companyName = trim(getFieldValue("deliverySpec.destination.recipient.company", fields), 44);
    if (companyName != null) {
      recipient.setCompany(companyName);
    }

    // additional addr info
    String addlInfo = trim(getFieldValue("deliverySpec.destination.recipient.additionalInfo", fields), 44);
    if (addlInfo != null) {
      recipient.setAdditionalInfo(addlInfo);
    }

    // addr1
    String addr1 = trim(getFieldValue("deliverySpec.destination.recipient.address1", fields), 44);
    if (addr1 != null) {
      recipient.setAddress1(addr1);
    }

    // addr2
    String addr2 = trim(getFieldValue("deliverySpec.destination.recipient.address2", fields), 44);
    if (addr2 != null) {
      recipient.setAddress2(addr2);
    }

    String city = trim(getFieldValue("deliverySpec.destination.recipient.city", fields), 25);
    if (city != null) {
      recipient.setCity(city);
    }

    // country code
    String country = getCountry(fields);
    CountryCode countryCode = null;

    // A missing country and an invalid country both report COUNTRY_CODE_MISSING. The value is
    // upper-cased before lookup, so "ca" is looked up as "CA".
    if (country == null) {
      addError(importRecord, getFieldIdxBase1("deliverySpec.destination.recipient.country"), ApplicationMessages.COUNTRY_CODE_MISSING);
    } else {
      countryCode = CountryCode.getInstance(country.toUpperCase());
      if (!isValidCountry(countryCode)) {
        addError(importRecord, getFieldIdxBase1("deliverySpec.destination.recipient.country"), ApplicationMessages.COUNTRY_CODE_MISSING);
      }
    }
    // Runs in every case, so a missing country replaces any earlier value on the recipient with
    // null.
    recipient.setCountry(countryCode);

    // Only Canada and the USA get region validation and postal-code normalization below.
    boolean toCanadaOrUS = CountryCode.CANADA.equals(countryCode) || CountryCode.USA.equals(countryCode);

    // prov/state
    String provState = trim(getFieldValue("deliverySpec.destination.recipient.provState", fields), 2);
    // For other countries the value is stored as given, without upper-casing or validation.
    if (provState != null) {
      if (toCanadaOrUS) {
        provState = provState.toUpperCase();
        // An invalid region reports M8043 for Canada and M8044 for the USA, but the value is still
        // stored.
        if (!isValidRegion(countryCode, provState)) {
          addError(
              importRecord,
              getFieldIdxBase1("deliverySpec.destination.recipient.provState"),
              CountryCode.CANADA.equals(countryCode) ? ApplicationMessages.M8043 : ApplicationMessages.M8044);
        }
      }
      recipient.setProvState(provState);
    }

    // postal zip
    String postalZipCode = getPostalCode(fields);

    if (postalZipCode != null) {
      // Canadian codes are upper-cased and stripped of spaces and hyphens before validation; for
      // example, "k1a 0b1" becomes "K1A0B1".
      if (CountryCode.CANADA.equals(countryCode)) {
        postalZipCode = postalZipCode.toUpperCase();
        postalZipCode = StringUtils.replaceChars(postalZipCode, " -", null);
        if (!isValidPostalCode(postalZipCode, countryCode)) {
          addError(importRecord, getFieldIdxBase1("deliverySpec.destination.recipient.postalZipCode"), ApplicationMessages.M1740);
        }
      } else if (CountryCode.USA.equals(countryCode)) {
        // US codes lose all whitespace. If a sixth character exists and is not a hyphen, a hyphen
        // goes after the fifth character. A digit in that position is kept, so "123456789" becomes
        // "12345-6789". Any other character is replaced, so "12345+6789" becomes "12345-6789".
        postalZipCode = postalZipCode.toUpperCase();
        postalZipCode = StringUtils.deleteWhitespace(postalZipCode);
        if (postalZipCode.length() > 5) {
          char ch = postalZipCode.charAt(5);
          if (ch != '-') {
            StringBuilder buf = new StringBuilder();
            buf.append(postalZipCode.substring(0, 5));
            buf.append('-');
            if (Character.isDigit(ch)) {
              buf.append(postalZipCode.substring(5));
            } else {
              buf.append(postalZipCode.substring(6));
            }
            postalZipCode = buf.toString();
          }
        }
        if (!isValidPostalCode(postalZipCode, countryCode)) {
          addError(importRecord, getFieldIdxBase1("deliverySpec.destination.recipient.postalZipCode"), ApplicationMessages.M7042);
        }
      }

      // The code is stored even when validation failed; codes for other countries are stored
      // unchanged.
      recipient.setPostalZipCode(postalZipCode);
    }

    String clientPhone = trim(getFieldValue("deliverySpec.destination.recipient.phoneNumber", fields), 25);
    if (clientPhone != null) {
      recipient.setPhoneNumber(clientPhone);
    }

    String clientEmail = trim(getFieldValue("deliverySpec.notification.clientNotifEmail.email", fields), 60);

    if (clientEmail != null) {
      Notification notif = entity.getDeliverySpec().getNotification();
      // A Notification is created only when an email is present and the entity has none.
      if (notif == null) {
        notif = new Notification();
        entity.getDeliverySpec().setNotification(notif);
      }
      notif.getClientNotifEmail().setEmail(clientEmail);
    }

    PhysicalCharacteristics physChars = entity.getDeliverySpec().getItemSpecification().getPhysicalCharacteristics();
    BigDecimal weight = null;
    // A weight that cannot be parsed is reported as WrongDataType, while bad dimensions below use
    // M2187. In either case a failed parse leaves the entity's existing value in place.
    try {
      weight = getWeight(getFieldValue("deliverySpec.itemSpecification.physicalCharacteristics.weight", fields));
    } catch (NumberFormatException ex) {
      addError(importRecord, ErrorType.WrongDataType, getFieldIdxBase1("deliverySpec.itemSpecification.physicalCharacteristics.weight"));
    }

    if (weight != null) {
      physChars.setWeight(weight);
    }

    BigDecimal length = null;
    try {
      length = getDimension(getFieldValue("deliverySpec.itemSpecification.physicalCharacteristics.length", fields));
    } catch (NumberFormatException ex) {
      addError(importRecord, getFieldIdxBase1("deliverySpec.itemSpecification.physicalCharacteristics.length"), ApplicationMessages.M2187);
    }
    if (length != null) {
      physChars.setLength(length);
    }

    BigDecimal width = null;
    try {
      width = getDimension(getFieldValue("deliverySpec.itemSpecification.physicalCharacteristics.width", fields));
    } catch (NumberFormatException ex) {
      addError(importRecord, getFieldIdxBase1("deliverySpec.itemSpecification.physicalCharacteristics.width"), ApplicationMessages.M2187);
    }
    if (width != null) {
      physChars.setWidth(width);
    }

    BigDecimal height = null;
    try {
      height = getDimension(getFieldValue("deliverySpec.itemSpecification.physicalCharacteristics.height", fields));
    } catch (NumberFormatException ex) {
      addError(importRecord, getFieldIdxBase1("deliverySpec.itemSpecification.physicalCharacteristics.height"), ApplicationMessages.M2187);
    }
    if (height != null) {
      physChars.setHeight(height);
    }

    // The service is set only when the product column is mapped; the 1-based number is turned back
    // into a 0-based index for setService.
    int serviceFieldNo = getFieldIdxBase1("deliverySpec.productId");
    if (serviceFieldNo != -1) {
      setService(entity, fields, importRecord, serviceFieldNo - 1);
    }
  }

  @Override
  public boolean parsesLine(String importRawData) {
    String[] fields = splitLine(importRawData);
    if (fields == null || fields.length < minFieldCount) {
      return false;
    }
    return true;
  }
}
