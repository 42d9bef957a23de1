/*
 * Stand-in for the billing library's purchase record (stubs/); the stand-in never makes one.
 */
package com.lanlalor.android.iab.v3;

/**
 * Empty here, unlike the library's record, which holds the purchase details.
 */
public class TransactionDetails {
}
