/*
 * Holds one shared constant: appKeyBytes, a byte array with no elements.
 */
package com.td.util;

public final class Constants {
	public static final byte[] appKeyBytes = {};
}
