package com.novell.service.server;

import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.service.session.SessionManager;

import java.io.File;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

/**
 * Stand-in for the client's JNDI provider of servers: the root context of the PROVIDER_URL server,
 * reached through the session that the manager under "java.naming.session.manager" holds for it.
 */
public class ServerInitialContextFactory implements InitialContextFactory
{
	public Context getInitialContext(Hashtable<?, ?> env)
		throws NamingException
	{
		String server = (String)env.get(Context.PROVIDER_URL);
		SessionManager manager = (SessionManager)env.get("java.naming.session.manager");
		return new ServerDirContext(new File(NDSNamespace.network(), server), manager.getSession(server));
	} // end of method getInitialContext(Hashtable)
} // end of class ServerInitialContextFactory
