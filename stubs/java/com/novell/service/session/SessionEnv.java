package com.novell.service.session;

/**
 * Stand-in for the client's session settings; the stand-in sessions need none.
 */
public class SessionEnv
{
} // end of class SessionEnv
