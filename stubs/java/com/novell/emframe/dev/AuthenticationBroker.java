package com.novell.emframe.dev;

import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.application.console.snapin.ObjectEntry;

/**
 * Stand-in for the management framework's broker of the logged-in user: the user's name and
 * password, and the user's object in the directory tree.
 */
public class AuthenticationBroker
{
	private final String userName;
	private final String password;

	public AuthenticationBroker(String userName, String password)
	{
		this.userName = userName;
		this.password = password;
	} // end of constructor

	/**
	 * Returns {name, password}.
	 */
	public String[] getIdentity()
	{
		return new String[] {userName, password};
	} // end of method getIdentity()

	/**
	 * "NDSNamespace" gives the user's ObjectEntry in the tree; other names give null.
	 */
	public Object getAPIObject(String name)
	{
		if ("NDSNamespace".equals(name))
			return new ObjectEntry("." + userName, new NDSNamespace());
		return null;
	} // end of method getAPIObject(String)
} // end of class AuthenticationBroker
