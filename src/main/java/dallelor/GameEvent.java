package dallelor;

/**
 * An event sent to a screen with id -8; the screen shows it in an {@link EventDialog}.
 */
public final class GameEvent {
}
