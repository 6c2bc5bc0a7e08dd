package com.novell.service.security;

import com.novell.java.security.Identity;
import com.novell.service.session.Session;

/**
 * Stand-in for the client's identity that takes a password; it is its own factory.
 */
public class PasswordIdentity extends Identity implements PasswordIdentityFactory
{
	public PasswordIdentity(Session session, String name)
	{
		super(session, name);
	} // end of constructor

	public Object getPasswordIdentityInstance()
	{
		return this;
	} // end of method getPasswordIdentityInstance()

	public void setPassword(Password password)
	{
		this.password = password.value;
	} // end of method setPassword(Password)
} // end of class PasswordIdentity
