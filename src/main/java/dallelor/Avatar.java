package dallelor;

/**
 * Overlay showing a character; the value fields in it draw no status line (see {@link StatusLabel}).
 */
public abstract class Avatar extends Overlay {
}
