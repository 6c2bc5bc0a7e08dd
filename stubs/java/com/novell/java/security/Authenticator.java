package com.novell.java.security;

import com.novell.admin.ns.nds.NDSNamespace;

/**
 * Stand-in for the client's login: authenticates the identity's session when the tree holds the
 * user with that password. A bare identity counts as the empty password.
 */
public class Authenticator
{
	public static void login(Identity identity)
	{
		String stored = new NDSNamespace().getValue(identity.name);
		String given = (identity.password == null) ? "" : identity.password;
		if (stored != null && stored.equals(given))
			identity.session.setAuthenticated(true);
	} // end of method login(Identity)
} // end of class Authenticator
