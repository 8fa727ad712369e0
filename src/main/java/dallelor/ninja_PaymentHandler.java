/*
 * Implements PaymentCallback and keeps the game screen it was given; it declares no callback
 * methods of its own.
 */
package dallelor;

import core.listener.PaymentCallback;

final class ninja_PaymentHandler implements PaymentCallback {
	ninja_PaymentHandler(GameScr gameScreen) {
		screen = gameScreen;
	}

	final GameScr screen;
}
