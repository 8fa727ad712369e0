package core.listener;

/**
 * Marks the holder of a payment started through the platform store; implementers override nothing.
 */
public interface PaymentCallback {
}
