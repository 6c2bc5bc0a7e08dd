package com.novell.service.security;

/**
 * Stand-in for the client's password holder.
 */
public class Password
{
	final String value;

	public Password(String value)
	{
		this.value = value;
	} // end of constructor
} // end of class Password
