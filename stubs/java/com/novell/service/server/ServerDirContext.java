package com.novell.service.server;

import com.novell.java.io.DataAccessable;
import com.novell.service.session.Session;
import com.novell.service.session.SessionException;

import java.io.File;

import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.NoPermissionException;
import javax.naming.directory.InitialDirContext;

/**
 * Stand-in for the client's root context of a server: its folder in the stand-in network. Only
 * lookup is served, and only on an authenticated session.
 */
public class ServerDirContext extends InitialDirContext
{
	private static final String FILE_SYSTEM = "FileSystem/";
	private final File root;
	private final Session session;

	public ServerDirContext(File root, Session session)
		throws NamingException
	{
		super(true);
		this.root = root;
		this.session = session;
	} // end of constructor

	/**
	 * "" gives this context, "FileSystem/<path>" the server's folder or file at path.
	 */
	public Object lookup(String name)
		throws NamingException
	{
		try
		{
			if (!session.isAuthenticated())
				throw new NoPermissionException("Session not authenticated");
		}
		catch (SessionException e)
		{
			throw new NoPermissionException(e.getMessage());
		}
		if (name.length() == 0)
			return this;
		if (!name.startsWith(FILE_SYSTEM))
			throw new NameNotFoundException(name);
		File file = new File(root, name.substring(FILE_SYSTEM.length()));
		if (!file.exists())
			throw new NameNotFoundException(name);
		return (DataAccessable)() -> file;
	} // end of method lookup(String)
} // end of class ServerDirContext
