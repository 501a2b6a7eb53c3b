package com.lordarex.market;

/**
 * Constants for interacting with the server.
 */
public final class DefaultBillingConstants extends BillingConstants {
}
