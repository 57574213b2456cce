/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.quarolio.driverpartner.service;

public class ETLPushReceiver {
}
