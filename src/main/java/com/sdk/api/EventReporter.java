/*
 * Declares a contract for reporting an event with an error code, a cost in milliseconds and a
 * report type, optionally with an extras string.
 */
package com.sdk.api;

public interface EventReporter {
   void reportEvent(String eventId, int errorCode, long costMs, String extras, int reportType);

   void reportEvent(String eventId, int errorCode, long costMs, int reportType);
}
