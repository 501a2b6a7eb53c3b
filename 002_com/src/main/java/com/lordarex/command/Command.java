package com.lordarex.command;

/**
 * A request to the purchase server; execute() sends it and returns the server's answer.
 */
public interface Command {
	Object execute() throws CommandException;
}
