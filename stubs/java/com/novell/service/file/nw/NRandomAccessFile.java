package com.novell.service.file.nw;

import com.novell.java.io.DataAccessable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the client's random-access file on a server. Mode 1 opens an existing file to read,
 * 2 creates it for reading and writing, 3 opens an existing file to read and write.
 * <P>
 * It also stands for the server's virtual file service: a file in an _admin folder opens as any
 * file does, but its writes and reads bypass the disk. A template write binds its datastream to
 * the writefunc class that symname names, a query write selects a datastream, any other write is a
 * command handed to the bound class's write as newPath, and reads give back that call's reply.
 */
public class NRandomAccessFile extends RandomAccessFile
{
	private static final Pattern STREAM = Pattern.compile("<datastream name=\"([^\"]*)\"");
	private static final Pattern FUNCTION = Pattern.compile("<writefunc [^>]*symname=\"([^\"]*)\"");
	private final File file;
	private final boolean virtual;
	private String boundStream = null;
	private Object function = null;
	private String selectedStream = null;
	private byte[] reply = null;

	public NRandomAccessFile(String name, DataAccessable dir, int mode)
		throws IOException
	{
		super(checked(new File(dir.getFile(), name), mode), (mode == 1) ? "r" : "rw");
		file = new File(dir.getFile(), name);
		virtual = dir.getFile().getName().equals("_admin");
	} // end of constructor

	private static File checked(File file, int mode)
		throws IOException
	{
		if (mode < 1 || mode > 3)
			throw new IOException("Unsupported open mode " + mode);
		if (mode != 2 && !file.isFile())
			throw new FileNotFoundException(file.getPath());
		return file;
	} // end of method checked(File, int)

	public long getPosition()
		throws IOException
	{
		return getFilePointer();
	} // end of method getPosition()

	public void setPosition(long position)
		throws IOException
	{
		seek(position);
	} // end of method setPosition(long)

	public void write(byte[] buffer)
		throws IOException
	{
		write(buffer, 0, buffer.length);
	} // end of method write(byte[])

	public void write(byte[] buffer, int offset, int length)
		throws IOException
	{
		if (!virtual)
		{
			super.write(buffer, offset, length);
			return;
		}
		String text = new String(buffer, offset, length, StandardCharsets.UTF_8);
		Matcher stream = STREAM.matcher(text);
		Matcher function = FUNCTION.matcher(text);
		if (text.startsWith("<virtualIO><define/>") && stream.find() && function.find())
			bind(stream.group(1), function.group(1));
		else if (text.startsWith("<virtualIO><datastream") && stream.find())
			selectedStream = stream.group(1);
		else
			reply = command(text);
		seek(getFilePointer() + length);
	} // end of method write(byte[], int, int)

	public int read(byte[] buffer)
		throws IOException
	{
		if (!virtual)
			return super.read(buffer);
		long position = getFilePointer();
		if (reply == null || position >= reply.length)
			return -1;
		int count = (int)Math.min(buffer.length, reply.length - position);
		System.arraycopy(reply, (int)position, buffer, 0, count);
		seek(position + count);
		return count;
	} // end of method read(byte[])

	private void bind(String stream, String className)
		throws IOException
	{
		try
		{
			function = Class.forName(className.replace('/', '.')).getDeclaredConstructor().newInstance();
			boundStream = stream;
		}
		catch (ReflectiveOperationException e)
		{
			throw new IOException("Cannot bind " + className, e);
		}
	} // end of method bind(String, String)

	private byte[] command(String text)
		throws IOException
	{
		if (function == null || !boundStream.equals(selectedStream))
			throw new IOException("No function bound to the selected datastream");
		String root = file.getParentFile().getParent();
		String oldPath = "_admin/" + file.getName();
		try
		{
			Method write = function.getClass().getMethod("write", String.class, int.class, String.class,
			                                             int.class, String.class, int.class, String.class);
			String result = (String)write.invoke(function, root, 0, oldPath, oldPath.length(), text,
			                                     text.length(), selectedStream);
			return (result == null) ? null : result.getBytes(StandardCharsets.UTF_8);
		}
		catch (ReflectiveOperationException e)
		{
			throw new IOException("Cannot call " + function.getClass().getName(), e);
		}
	} // end of method command(String)
} // end of class NRandomAccessFile
