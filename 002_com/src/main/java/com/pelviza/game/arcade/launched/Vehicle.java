/*
 * Enumerates the two vehicle kinds, HELIUM and ROCKET.
 */
package com.pelviza.game.arcade.launched;

public enum Vehicle {
	HELIUM,
	ROCKET
}
