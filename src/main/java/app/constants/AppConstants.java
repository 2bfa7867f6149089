/*
 * Holds one shared retry limit of 4, boxed as an Integer.
 */
package app.constants;

public final class AppConstants {
    public static final Integer MAX_RETRY_COUNT = 4;
}
