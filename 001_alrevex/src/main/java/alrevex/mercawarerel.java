/*
 * Holds the product name, release number and release date as constants.
 */
package alrevex;

public final class mercawarerel
{
final static String PROD    = "mercaware";
final static String RELEASE = "2.0.1.4";
final static String DATE = "2015-02-01";
}
