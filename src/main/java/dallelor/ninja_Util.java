package dallelor;

/**
 * Static helpers shared by the whole program.
 */
public final class ninja_Util
{
    /** Milliseconds that a socket connect may take. */
    public static int connectTimeout = 10000;

    /** Prints an error that the caller chose not to pass on. */
    public static void printError(Exception ex) {
        ex.printStackTrace();
    }
}
