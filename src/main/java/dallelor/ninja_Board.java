package dallelor;

/**
 * Board that owns grid cells ({@link ninja_Cell}).
 */
final class ninja_Board {
}
