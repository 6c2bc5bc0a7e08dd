package com.novell.admin.common.exceptions;

/**
 * Stand-in for the management framework's namespace error: raised by the stand-in directory tree
 * for a name that it does not hold.
 */
public class SPIException extends Exception
{
	public SPIException(String message)
	{
		super(message);
	} // end of constructor
} // end of class SPIException
