package dallelor;

/**
 * The sender's portrait that a chat message may carry (ninja_ChatMessage.avatar).
 */
public final class ninja_Avatar {
}
