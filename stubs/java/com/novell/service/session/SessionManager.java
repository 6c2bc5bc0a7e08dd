package com.novell.service.session;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the client's session manager: one session a server, kept for the manager's life.
 */
public class SessionManager
{
	private final Map<String, Session> sessions = new HashMap<String, Session>();

	public synchronized Session getSession(String server)
	{
		return sessions.computeIfAbsent(server, Session::new);
	} // end of method getSession(String)
} // end of class SessionManager
