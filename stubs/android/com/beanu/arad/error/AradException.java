/*
 * Stand-in for the Arad framework's error: a failed reply, with its message.
 */
package com.beanu.arad.error;

public class AradException extends Exception {

	public AradException(String message) {
		super(message);
	}
}
