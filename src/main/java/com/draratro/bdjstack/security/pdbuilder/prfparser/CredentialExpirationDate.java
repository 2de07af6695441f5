/*
 * Parses an expirationdate element's dd-mm-yyyy date attribute into a Date. It can reject the
 * credential once that date is reached, and it adds the raw string to signature data.
 */
package com.draratro.bdjstack.security.pdbuilder.prfparser;

import nanoxml.XMLElement;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

class CredentialExpirationDate extends CredentialElement {

  String dateString;
  Date date;

  CredentialExpirationDate(XMLElement attributes)
      throws CredentialException {

    super(attributes, "expirationdate");

    dateString = attributes.getStringAttribute("date");

    try {

      // dd-mm-yyyy

      int day = java.lang.Integer.parseInt(dateString.substring(0, 2));
      // Fixed positions skip the separators: for "31-12-2030", day is 31, month is 12 and year is
      // 2030.
      int month = java.lang.Integer.parseInt(dateString.substring(3, 5));
      int year = java.lang.Integer.parseInt(dateString.substring(6, 10));

      // Note GregorianCalendar/Calendar months are zero-based (Jan == 0)

      Calendar cal = new GregorianCalendar(year, month - 1, day);

      // The calendar is built at midnight, in the default time zone, at the start of the given
      // day.
      date = cal.getTime();

    } catch (IndexOutOfBoundsException ne) {
      throw new CredentialException(
          "invalid expiration date string " + dateString
      );
    }
  }

  void verify() throws CredentialException {
    if (isExpired()) {
      throw new CredentialException(
          "credential expired on " + date
      );
    }
  }

  void writeSignatureData(DataOutputStream out) throws IOException {
    // Writes the attribute text exactly as given, one byte per character, so the signed bytes
    // match the original string.
    out.writeBytes(dateString);
  }

  private boolean isExpired() {
    // Expired once the current time is at or after that midnight, so a credential dated 31-12-2030
    // fails from the first moment of that day.
    return !new Date().before(date);
  }
}
