/*
 * Declares an empty final class with no fields or methods.
 */
package com.cyvonia.mde;

public final class MDEDataCenter {
}
