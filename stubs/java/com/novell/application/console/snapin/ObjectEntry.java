package com.novell.application.console.snapin;

/**
 * Stand-in for the console's directory object entry: a dotted name with a leading '.' and the
 * tree that holds it.
 */
public class ObjectEntry
{
	private final String name;
	private final Object namespace;

	public ObjectEntry(String name, Object namespace)
	{
		this.name = name;
		this.namespace = namespace;
	} // end of constructor

	public String getName()
	{
		return name;
	} // end of method getName()

	public Object getNamespace()
	{
		return namespace;
	} // end of method getNamespace()
} // end of class ObjectEntry
