package com.novell.service.session;

/**
 * Stand-in for the client's session error.
 */
public class SessionException extends Exception
{
	public SessionException(String message)
	{
		super(message);
	} // end of constructor
} // end of class SessionException
