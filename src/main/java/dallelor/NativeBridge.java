package dallelor;

/**
 * The bridge to the Android/iOS payment SDK that the mobile payment panel needs. No native SDK is
 * linked into this build, so prepare reports it unavailable.
 */
public final class NativeBridge {
    /** Returns whether the native payment SDK is ready: always false, none is linked here. */
    public static boolean prepare() {
        return false;
    }
}
