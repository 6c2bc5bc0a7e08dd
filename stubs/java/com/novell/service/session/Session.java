package com.novell.service.session;

import com.novell.java.security.Identity;
import com.novell.service.security.PasswordIdentity;

/**
 * Stand-in for the client's session with one server: the login marks it authenticated and
 * close() ends that.
 */
public class Session
{
	private final String server;
	private boolean authenticated = false;

	public Session(String server)
	{
		this.server = server;
	} // end of constructor

	public Identity createIdentity(String userName)
		throws SessionException
	{
		return new PasswordIdentity(this, userName);
	} // end of method createIdentity(String)

	public boolean isAuthenticated()
		throws SessionException
	{
		return authenticated;
	} // end of method isAuthenticated()

	public void setAuthenticated(boolean authenticated)
	{
		this.authenticated = authenticated;
	} // end of method setAuthenticated(boolean)

	public void close()
		throws SessionException
	{
		authenticated = false;
	} // end of method close()
} // end of class Session
