/*
 * Stand-in for com.parse.ParseException (see Parse.java): a query or save that failed.
 */
package com.parse;

public class ParseException extends Exception {

	private static final long serialVersionUID = 1L;

	public ParseException(Throwable cause) {
		super(cause);
	}
}
