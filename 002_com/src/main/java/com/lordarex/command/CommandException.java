package com.lordarex.command;

/**
 * Thrown when a command cannot reach the purchase server or gets no usable answer.
 */
public class CommandException extends Exception {
	public CommandException(String message) {
		super(message);
	}
}
