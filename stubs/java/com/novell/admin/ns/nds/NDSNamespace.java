package com.novell.admin.ns.nds;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.application.console.snapin.ObjectEntry;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Stand-in for the directory tree. The network is the folder named by the system property
 * stubs.network; its tree.properties lists each server object as up or down (FS1.ACME=up) and each
 * user object with its password (admin.ACME=secret). It is read anew for each tree.
 */
public class NDSNamespace
{
	private final Properties tree = new Properties();

	public NDSNamespace()
	{
		try (FileInputStream in = new FileInputStream(new File(network(), "tree.properties")))
		{
			tree.load(in);
		}
		catch (IOException e)
		{	// No tree file is a tree without objects.
		}
	} // end of constructor

	/**
	 * The folder that stands for the network; a server's file system is its folder there.
	 */
	public static File network()
	{
		return new File(System.getProperty("stubs.network", "."));
	} // end of method network()

	public ObjectEntry getObjectEntry(String name)
		throws SPIException
	{
		if (!tree.containsKey(name))
			throw new SPIException("No such object: " + name);
		return new ObjectEntry("." + name, this);
	} // end of method getObjectEntry(String)

	public boolean isServerUp(ObjectEntry server)
	{
		return "up".equals(tree.getProperty(server.getName().substring(1)));
	} // end of method isServerUp(ObjectEntry)

	/**
	 * Returns the value that the tree holds for an object, a user's password, or null.
	 */
	public String getValue(String name)
	{
		return tree.getProperty(name);
	} // end of method getValue(String)
} // end of class NDSNamespace
