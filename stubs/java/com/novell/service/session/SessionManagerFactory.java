package com.novell.service.session;

/**
 * Stand-in for the client's source of session managers: each private manager is a new one.
 */
public class SessionManagerFactory
{
	public static SessionManager getPrivate(SessionEnv env)
		throws SessionException
	{
		return new SessionManager();
	} // end of method getPrivate(SessionEnv)
} // end of class SessionManagerFactory
