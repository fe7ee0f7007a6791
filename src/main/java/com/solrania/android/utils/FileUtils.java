/*
 * Declares an empty utility class that has no fields or methods.
 */
package com.solrania.android.utils;

public class FileUtils {
}
