package com.novell.java.security;

import com.novell.service.session.Session;

/**
 * Stand-in for the client's login identity: a user of the tree on one server session, with the
 * password that is set on it, if any.
 */
public class Identity
{
	protected final Session session;
	protected final String name;
	protected String password = null;

	public Identity(Session session, String name)
	{
		this.session = session;
		this.name = name;
	} // end of constructor
} // end of class Identity
