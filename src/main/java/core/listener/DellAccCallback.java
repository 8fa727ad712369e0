package core.listener;

/**
 * Marks the holder of an account deletion started through the account SDK; implementers override nothing.
 */
public interface DellAccCallback {
}
