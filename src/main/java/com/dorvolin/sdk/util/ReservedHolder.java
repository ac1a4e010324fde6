/*
 * Declares an empty public class with no fields or methods.
 */
package com.dorvolin.sdk.util;

public class ReservedHolder {
}
