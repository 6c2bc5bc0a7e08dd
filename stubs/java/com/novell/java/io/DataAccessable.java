package com.novell.java.io;

import java.io.File;

/**
 * Stand-in for the client's handle of a folder on a server: the folder in the stand-in network.
 */
public interface DataAccessable
{
	File getFile();
} // end of interface DataAccessable
