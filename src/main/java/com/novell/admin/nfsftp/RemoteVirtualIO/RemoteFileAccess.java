/*
 * Wraps a NetWare NRandomAccessFile opened through an authenticated server session, and turns
 * every IOException into a RemoteFileAccessException with its own code. Each constructor checks
 * the context, takes the authentication broker and calls getFileHandle, which checks the server
 * name, path and mode, finds the server in the NDS namespace, logs in and resolves the parent
 * directory. The file name, directory and mode are stored for later calls. open() must succeed
 * before the read, write, position and length methods work; until then most of them throw
 * FILE_HANDLE_NOT_INITIALIZED. close() releases the file and then the session.
 */
package com.novell.admin.nfsftp.RemoteVirtualIO;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.emframe.dev.AuthenticationBroker;
import com.novell.emframe.dev.ManagementServiceSet;
import com.novell.emframe.dev.TaskContext;
import com.novell.java.io.DataAccessable;
import com.novell.java.security.Authenticator;
import com.novell.java.security.Identity;
import com.novell.service.file.nw.NRandomAccessFile;
import com.novell.service.security.Password;
import com.novell.service.security.PasswordIdentity;
import com.novell.service.security.PasswordIdentityFactory;
import com.novell.service.server.ServerDirContext;
import com.novell.service.session.Session;
import com.novell.service.session.SessionEnv;
import com.novell.service.session.SessionException;
import com.novell.service.session.SessionManager;
import com.novell.service.session.SessionManagerFactory;

import java.io.IOException;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.InitialDirContext;

// The purpose of this class is to provide an interface that file IO operations can be
// performed from within the management framework. It is made to mimic the Java RandomAccessFile
// interface. This version only supports a subset of the RandomAccessFile interface.
public class RemoteFileAccess
{
	/**
	 * Created in authenticate and also placed in the JNDI environment by getServerFileContext, so
	 * the directory lookup runs over the same sessions.
	 */
	private SessionManager sessionMgr = null;
	/**
	 * Session to the named server, set in authenticate before login so getFileHandle can close it
	 * if login or the lookup fails; close() closes it too.
	 */
	private Session currentSession = null;
	/**
	 * Non-null only between a successful open() and close(); exists() and create() replace it and
	 * leave it null.
	 */
	private NRandomAccessFile fileHandle = null;
	private AuthenticationBroker broker = null;
	/**
	 * Directory resolved by getServerFileContext, used as the parent of every NRandomAccessFile
	 * this class opens.
	 */
	private DataAccessable parentDirPath = null;
	/**
	 * Last path component after the final '/', set by getFileHandle.
	 */
	private String fileName = null;
	/**
	 * One of 1, 2 or 3 as accepted by invalidOpenFlag, used by open().
	 */
	private int accessMode;
	final char FILENAME_SEPARATOR = '/';
	final char OBJECTNAME_SEPARATOR = '.';

	/**
	 * The null check runs before the broker is read, and broker must be set before getFileHandle,
	 * which uses it for the namespace and the user identity.
	 */
	public RemoteFileAccess (ManagementServiceSet context,
	                         String serverObject,
	                         String filePath,
	                         int mode)
	    throws RemoteFileAccessException
	{
		if (invalidTaskContext(context))
			throw new RemoteFileAccessException(RemoteFileAccessException.INVALID_CONTEXT);
		broker = context.getAuthenticationBroker();
		getFileHandle(serverObject, filePath, mode);
	} // end of constructor

	/**
	 * Same steps as the ManagementServiceSet constructor, for a TaskContext.
	 */
	public RemoteFileAccess (TaskContext context,
	                                           String serverObject,
	                                           String filePath,
	                                           int mode)
	    throws RemoteFileAccessException
	{
		if (invalidTaskContext(context))
			throw new RemoteFileAccessException(RemoteFileAccessException.INVALID_CONTEXT);
		broker = context.getAuthenticationBroker();
		getFileHandle(serverObject, filePath, mode);
	} // end of constructor

	/**
	 * Opens the file with mode 1 and closes it again; any IOException, whether from the open or
	 * the close, is taken to mean the file is absent, so the result is false rather than an
	 * exception.
	 */
	public boolean exists()
		throws RemoteFileAccessException
	{
		try
		{
			fileHandle = new NRandomAccessFile(fileName, parentDirPath, 1);
			fileHandle.close();
			fileHandle = null;
		}
		catch (IOException e)
		{
			fileHandle = null;
			return false;
		}
		return true;
	} // end of exists()

	/**
	 * Opens with mode 2 and closes at once, so afterwards the file exists but no handle is held;
	 * open() is still needed before reading or writing.
	 */
	public void create()
		throws RemoteFileAccessException
	{
		try
		{
			fileHandle = new NRandomAccessFile(fileName, parentDirPath, 2);
			fileHandle.close();
			fileHandle = null;
		}
		catch (IOException e)
		{
			throw new RemoteFileAccessException(RemoteFileAccessException.CAN_NOT_CREATE_FILE);
		}
	} // end of create()

	/**
	 * Uses the mode checked and stored during construction; the handle stays open until close().
	 */
	public void open()
		throws RemoteFileAccessException
	{
		try
		{
			fileHandle = new NRandomAccessFile(fileName, parentDirPath, accessMode);
		}
		catch (IOException e)
		{
			throw new RemoteFileAccessException(RemoteFileAccessException.CAN_NOT_OPEN_FILE);
		}
	} // end of open()

	public void close()
		throws RemoteFileAccessException
	{
		// A file close failure is only recorded, so the session is still closed; if the session
		// close also fails, CAN_NOT_CLOSE_SESSION is thrown and the file error is not reported.
		boolean closeError = false;
		if (fileHandle != null)
		{
			try
			{
				fileHandle.close();
				fileHandle = null;
			}
			catch (IOException e)
			{
				closeError = true;
			}
		}
		try
		{
			currentSession.close();
		}
		catch (SessionException e)
		{
			throw new RemoteFileAccessException(RemoteFileAccessException.CAN_NOT_CLOSE_SESSION);
		}
		if (closeError)
			throw new RemoteFileAccessException(RemoteFileAccessException.CAN_NOT_CLOSE_FILE);
	} // end of close()

	public long getPosition()
		throws RemoteFileAccessException
	{
		long position = 0;
		// Same guard as in the other accessors: no call reaches NRandomAccessFile until open() has
		// set the handle.
		if (fileHandle == null)
			throw new RemoteFileAccessException(RemoteFileAccessException.FILE_HANDLE_NOT_INITIALIZED);
		try
		{
			position = fileHandle.getPosition();
		}
		catch (IOException e)
		{
			throw new RemoteFileAccessException(RemoteFileAccessException.CAN_NOT_GET_FILE_POINTER_POSITION);
		}
		return position;
	} // end of getPosition()

	public void setPosition(long position)
		throws RemoteFileAccessException
	{
		if (fileHandle == null)
			throw new RemoteFileAccessException(RemoteFileAccessException.FILE_HANDLE_NOT_INITIALIZED);
		try
		{
			fileHandle.setPosition(position);
		}
		catch (IOException e)
		{
			throw new RemoteFileAccessException(RemoteFileAccessException.CAN_NOT_SET_FILE_POINTER_POSITION);
		}
	} // end of setPosition(long)

	public String readLine()
		throws RemoteFileAccessException
	{
		if (fileHandle == null)
			throw new RemoteFileAccessException(RemoteFileAccessException.FILE_HANDLE_NOT_INITIALIZED);
		try
		{
			return fileHandle.readLine();
		}
		catch (IOException e)
		{
			throw new RemoteFileAccessException(RemoteFileAccessException.CAN_NOT_READ_FILE);
		}
	} // end of readLine()

	/**
	 * Returns the bytes written as the change in file position, e.g. a position of 10 before and
	 * 15 after gives 5. Nothing is added to the line by this method.
	 */
	public long writeLine(String line)
		throws RemoteFileAccessException
	{
		long writeEnd = 0;
		long writeBegin = 0;

		if (fileHandle == null)
			throw new RemoteFileAccessException(RemoteFileAccessException.FILE_HANDLE_NOT_INITIALIZED);
		try
		{
			// Reading the position before and after the write measures what writeBytes really
			// advanced, rather than assuming line.length().
			writeBegin = fileHandle.getPosition();
			fileHandle.writeBytes(line);
			writeEnd = fileHandle.getPosition();
		}
		catch (IOException e)
		{
			throw new RemoteFileAccessException(RemoteFileAccessException.CAN_NOT_WRITE_FILE);
        }
		return writeEnd - writeBegin;
	} // end of writeLine(String)

	public String readUTF()
		throws RemoteFileAccessException
	{
		if (fileHandle == null)
			throw new RemoteFileAccessException(RemoteFileAccessException.FILE_HANDLE_NOT_INITIALIZED);
		try
		{
			return fileHandle.readUTF();
		}
		catch (IOException e)
		{
			throw new RemoteFileAccessException(RemoteFileAccessException.CAN_NOT_READ_FILE);
		}
	} // end of readUTF()

	public void writeUTF(String line)
		throws RemoteFileAccessException
	{
		if (fileHandle == null)
			throw new RemoteFileAccessException(RemoteFileAccessException.FILE_HANDLE_NOT_INITIALIZED);
		try
		{
			fileHandle.writeUTF(line);
		}
		catch (IOException e)
		{
			throw new RemoteFileAccessException(RemoteFileAccessException.CAN_NOT_WRITE_FILE);
        }
	} // end of writeUTF(String)

	public long length()
		throws RemoteFileAccessException
	{
		if (fileHandle == null)
			throw new RemoteFileAccessException(RemoteFileAccessException.FILE_HANDLE_NOT_INITIALIZED);
		try
		{
			return fileHandle.length();
		}
		catch (IOException e)
		{
			throw new RemoteFileAccessException(RemoteFileAccessException.CAN_NOT_GET_FILE_SIZE);
		}
	} // end of length()

	public void setLength(long length)
		throws RemoteFileAccessException
	{
		if (fileHandle == null)
			throw new RemoteFileAccessException(RemoteFileAccessException.FILE_HANDLE_NOT_INITIALIZED);
		try
		{
			fileHandle.setLength(length);
		}
		catch (IOException e)
		{
			throw new RemoteFileAccessException(RemoteFileAccessException.CAN_NOT_SET_FILE_SIZE);
		}
	} // end of setLength(long)

	public void readFully(byte [] streamBuffer)
		throws RemoteFileAccessException
	{
		if (fileHandle == null)
			throw new RemoteFileAccessException(RemoteFileAccessException.FILE_HANDLE_NOT_INITIALIZED);
		try
		{
			fileHandle.readFully(streamBuffer);
		}
		catch (IOException e)
		{
			throw new RemoteFileAccessException(RemoteFileAccessException.CAN_NOT_READ_FILE);
		}
	} // end of readFully(byte [])

	/**
	 * The count from read is dropped, so the caller cannot tell how much of the buffer was filled;
	 * readFile returns it.
	 */
	public void read(byte [] streamBuffer)
		throws RemoteFileAccessException
	{
		if (fileHandle == null)
			throw new RemoteFileAccessException(RemoteFileAccessException.FILE_HANDLE_NOT_INITIALIZED);
		try
		{
			fileHandle.read(streamBuffer);
		}
		catch (IOException e)
		{
			throw new RemoteFileAccessException(RemoteFileAccessException.CAN_NOT_READ_FILE);
		}
	} // end of read(byte [])

	/**
	 * Returns what NRandomAccessFile.read returns; VirtualIO.doOp treats -1 as no data.
	 */
	public int readFile(byte [] streamBuffer)
		throws RemoteFileAccessException
	{
		int bytesRead = 0;
		if (fileHandle == null)
			throw new RemoteFileAccessException(RemoteFileAccessException.FILE_HANDLE_NOT_INITIALIZED);
		try
		{
			bytesRead = fileHandle.read(streamBuffer);
		}
		catch (IOException e)
		{
			throw new RemoteFileAccessException(RemoteFileAccessException.CAN_NOT_READ_FILE);
		}
		return bytesRead;
	} // end of readFile(byte [])

	public void write(byte [] streamBuffer)
		throws RemoteFileAccessException
	{
		if (fileHandle == null)
			throw new RemoteFileAccessException(RemoteFileAccessException.FILE_HANDLE_NOT_INITIALIZED);
		try
		{
			fileHandle.write(streamBuffer);
		}
		catch (IOException e)
		{
			throw new RemoteFileAccessException(RemoteFileAccessException.CAN_NOT_WRITE_FILE);
		}
	} // end of write(byte [])

	/**
	 * Writes length bytes from the start of the buffer at file offset offset. Returns the position
	 * advance from offset, e.g. offset 100 ending at 164 gives 64.
	 */
	public long write(byte [] streamBuffer, long offset, int length)
		throws RemoteFileAccessException
	{
		long writeEnd = 0;
		try
		{
			// Seeking to offset first makes the returned difference count from offset, not from
			// wherever the handle was.
			fileHandle.setPosition(offset);
			fileHandle.write(streamBuffer, 0, length);
			writeEnd = fileHandle.getPosition();
		}
		catch (IOException e)
		{
			throw new RemoteFileAccessException(RemoteFileAccessException.CAN_NOT_WRITE_FILE);
		}
		return writeEnd - offset;
	} // end of write(byte [], long, int)

	/**
	 * The three checks run before the broker is used, and accessMode is stored only after login
	 * and the directory lookup succeed. When either fails, the session is closed before the error
	 * is thrown, as the caller gets no object to close.
	 */
	public void getFileHandle(String serverObject, String filePath, int mode)
		throws RemoteFileAccessException
	{
		NDSNamespace ns = null;
		ObjectEntry serverObj = null;
		ObjectEntry userObjEntry = null;
		String context = null;
		String serverName = null;
		String parentPath = null;

		if (invalidServerObject(serverObject))
			throw new RemoteFileAccessException(RemoteFileAccessException.INVALID_SERVER_OBJECT);
		if (invalidFilePath(filePath))
			throw new RemoteFileAccessException(RemoteFileAccessException.INVALID_FILE_PATH);
		if (invalidOpenFlag(mode))
			throw new RemoteFileAccessException(RemoteFileAccessException.INVALID_OPEN_FLAG);

		// invalidFilePath ensured at least one '/'. For example "_admin/jnfsftp.cmd" gives parent
		// "_admin" and name "jnfsftp.cmd".
		parentPath = filePath.substring(0, filePath.lastIndexOf(FILENAME_SEPARATOR));
		fileName = filePath.substring(filePath.lastIndexOf(FILENAME_SEPARATOR) + 1, filePath.length());
		try
		{
			// The broker's NDSNamespace API object is an ObjectEntry whose namespace is used to
			// find the server object by its full dot-separated name.
			userObjEntry = (ObjectEntry)broker.getAPIObject("NDSNamespace");
			ns = (NDSNamespace)userObjEntry.getNamespace();
			serverObj = ns.getObjectEntry(serverObject);
		}
		catch (SPIException e)
		{
			// Any SPIException from these three calls is reported as SERVER_OBJ_ENTRY_NOT_FOUND.
			throw new RemoteFileAccessException(RemoteFileAccessException.SERVER_OBJ_ENTRY_NOT_FOUND);
		}
		context = userObjEntry.getName();
		context = context.substring(1, context.lastIndexOf(OBJECTNAME_SEPARATOR));
		// Takes the leading name component, e.g. "FS1.OU.O" gives "FS1"; invalidServerObject ensured
		// a '.'.
		serverName = serverObject.substring(0, serverObject.indexOf(OBJECTNAME_SEPARATOR));

		// getIdentity returns the user name at index 0 and the password at index 1; a null
		// password is handled by authenticate, which then skips setting one.
		String[] userAccess = broker.getIdentity();
		String userName = userAccess[0];
		String userPwd = userAccess[1];

		// The server must be up before a session is opened; otherwise SELECTED_SERVER_NOT_UP is
		// thrown and no session exists to clean up.
		if (ns.isServerUp(serverObj))
		{
			try
			{
				authenticate(userName, userPwd, serverName);
				parentDirPath = getServerFileContext(parentPath, serverName);
			}
			catch (RemoteFileAccessException e)
			{
				if (currentSession != null)
				{
					try
					{
						currentSession.close();
					}
					catch (SessionException se)
					{
						// the login or lookup error is the one reported
					}
				}
				throw e;
			}
			accessMode = mode;
		}
		else
		{
			throw new RemoteFileAccessException(RemoteFileAccessException.SELECTED_SERVER_NOT_UP);
		}
	}

	/**
	 * Creates a private session manager, gets a session to the server by its short name, builds an
	 * identity for the user, attaches the password when the identity can hold one, logs in, and
	 * then asks the session whether it is authenticated. A missing session manager, session
	 * failure or unauthenticated session each yield a distinct code.
	 */
	private void authenticate(String userName, String userPwd, String server)
		throws RemoteFileAccessException
	{
		Identity identity = null;

		try
		{
			sessionMgr = SessionManagerFactory.getPrivate(new SessionEnv());
			if (sessionMgr != null)
			{
				currentSession = sessionMgr.getSession(server);
				identity = currentSession.createIdentity(userName);
			}
			else
			{
				throw new RemoteFileAccessException(RemoteFileAccessException.SESSION_MANAGER_NOT_INITIALIZED);
			}
		}
		catch (SessionException e)
		{
			throw new RemoteFileAccessException(RemoteFileAccessException.SERVER_SESSION_NOT_CREATED);
		}

		// With a null password, or an identity that is not a PasswordIdentityFactory, login runs
		// with the plain identity.
		if ((userPwd != null) && (identity instanceof PasswordIdentityFactory))
		{
			identity = (Identity)((PasswordIdentityFactory)identity).getPasswordIdentityInstance();
			((PasswordIdentity)identity).setPassword(new Password(userPwd));
		}
		Authenticator.login(identity);

		try
		{
			// The session's own state decides success, so a login that did not authenticate still
			// fails here with SESSION_NOT_AUTHENTICATED.
			if (!currentSession.isAuthenticated())
				throw new RemoteFileAccessException(RemoteFileAccessException.SESSION_NOT_AUTHENTICATED);
		}
		catch(SessionException e)
		{
			throw new RemoteFileAccessException(RemoteFileAccessException.SERVER_SESSION_NOT_CREATED);
		}
	}

	/**
	 * Builds a JNDI environment that uses the server initial context factory, the server name as
	 * provider URL and the shared session manager, looks up the server root and then "FileSystem/"
	 * plus the path, e.g. "_admin" becomes "FileSystem/_admin". Any NamingException becomes
	 * FILE_PATH_NOT_FOUND.
	 */
	private DataAccessable getServerFileContext(String nameInContext, String server)
		throws RemoteFileAccessException
	{
		InitialDirContext ctx = null;
		Hashtable env = null;
		DataAccessable result = null;
		String serverPath = null;

		serverPath = "FileSystem/" + nameInContext;
		env = new Hashtable();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.novell.service.server.ServerInitialContextFactory");
		env.put(Context.PROVIDER_URL, server);
		env.put("java.naming.session.manager", sessionMgr);
		try
		{
			ctx = new InitialDirContext(env);
			ServerDirContext serverCtx = (ServerDirContext)ctx.lookup("");
			result = (DataAccessable)serverCtx.lookup(serverPath);
		}
		catch (NamingException e)
		{
			throw new RemoteFileAccessException(RemoteFileAccessException.FILE_PATH_NOT_FOUND);
		}
		return result;
	}

	/**
	 * Only null counts as invalid; the context's content is not inspected.
	 */
	private boolean invalidTaskContext(Object context)
	{
		if (context == null)
			return true;
		else
			return false;
	}

	/**
	 * Allows letters, digits, space, tab, '-', '_' and '.' as separator. Any other character, no
	 * '.', a leading '.' or a trailing '.' makes the name invalid. k holds the last separator index
	 * and starts at 0.
	 */
	private boolean invalidServerObject(String serverObject)
	{
		int i, j, k = 0;
		if (serverObject != null)
		{
			for (i = 0; i < (serverObject.length()); i++)
			{
				if (((serverObject.charAt(i) <= '9') && (serverObject.charAt(i) >= '0'))
						|| ((serverObject.charAt(i) <= 'Z') && (serverObject.charAt(i) >= 'A'))
						|| ((serverObject.charAt(i) <= 'z') && (serverObject.charAt(i) >= 'a'))
						|| (serverObject.charAt(i) == ' ')
						|| (serverObject.charAt(i) == '\t')
						|| (serverObject.charAt(i) == '-')
						|| (serverObject.charAt(i) == '_'))
					continue; // no need for a if action
				else if (serverObject.charAt(i) == OBJECTNAME_SEPARATOR)
				{
					j = i;
					// k starts at 0 and then holds the previous '.' index, so k == j holds only
					// for a '.' at index 0, e.g. ".FS1.O" fails at i = 0.
					if (k == j)
						return true;
					else
					{
						k = j;
						continue; // no need for a if action
					}
				}
				else
					return true;
			}
			// k == 0 covers both a name with no '.' and one whose only '.' is leading. Traces:
			// "FS1.OU.O" ends with k = 6, not 0 or 7, so valid; "FS1." ends with k = 3 = length -
			// 1, invalid; "FS1" keeps k = 0, invalid.
			if ((k == 0) || (k == serverObject.length()-1))
				return true;
		}
		else
		{
			return true;
		}
		return false;
	} // end of invalidServerObject(String)

	/**
	 * Same scheme with '/' as separator, so a path needs a parent folder. Here '.' is an ordinary
	 * character, and space and tab are not allowed.
	 */
	private boolean invalidFilePath(String filePath)
	{
		int i, j, k = 0;
		if (filePath != null)
		{
			for (i = 0; i < (filePath.length()); i++)
			{
				if (((filePath.charAt(i) <= '9') && (filePath.charAt(i) >= '0'))
				   || ((filePath.charAt(i) <= 'Z') && (filePath.charAt(i) >= 'A'))
				   || ((filePath.charAt(i) <= 'z') && (filePath.charAt(i) >= 'a'))
				   || (filePath.charAt(i) == '-')
				   || (filePath.charAt(i) == '_')
				   || (filePath.charAt(i) == OBJECTNAME_SEPARATOR))
				{
					continue; // no need for a if action
				}
				else if (filePath.charAt(i) == FILENAME_SEPARATOR)
				{
					j = i;
					// As in invalidServerObject, this catches a '/' at index 0, e.g. "/sys".
					if (k == j)
						return true;
					else
					{
						k = j;
						continue; // no need for a if action
					}
				} // end of else-if
				else
					return true;
			}
			// Traces: "_admin/jnfsftp.cmd" ends with k = 6 and length 18, so valid; "jnfsftp.cmd"
			// keeps k = 0, invalid; "_admin/" ends with k = 6 = length - 1, invalid.
			if ((k == 0) || (k == filePath.length()-1))
				return true;
		}
		else
			return true;
		return false;
	} // end of invalidFilePath(String)

	/**
	 * Accepts exactly 1, 2 and 3; exists() and create() open with 1 and 2, and VirtualIO passes 3.
	 */
	private boolean invalidOpenFlag(int flag)
	{
		if (flag == 1)
			return false;
		else if (flag == 2)
			return false;
		else if (flag == 3)
			return false;
		else
			return true;
	} // end of invalidOpenFlag(int)
} // end of RemoteFileAccess class
