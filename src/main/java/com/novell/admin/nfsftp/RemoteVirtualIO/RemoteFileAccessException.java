package com.novell.admin.nfsftp.RemoteVirtualIO;

import java.io.IOException;

/**
 * This class provides for trapping remote file access exceptions.
 * All remote file access calls could end up in throwing this exception to report error.
 */
public class RemoteFileAccessException extends IOException
{
	/**
	 * Holds one of the constants below and is returned unchanged by getErrorCode().
	 */
	private int errorCode;
	/**
	 * The third hex digit groups the codes: 1 argument checks, 2 server and path lookup, 3
	 * session, 4 file operations, 5 handle state, 6 rights. The top bit is set, so every code is
	 * negative as an int.
	 */
	public final static int INVALID_CONTEXT					= 0x80001001;
	public final static int INVALID_SERVER_OBJECT			= 0x80001002;
	public final static int INVALID_FILE_PATH				= 0x80001003;
	public final static int INVALID_OPEN_FLAG				= 0x80001004;
	public final static int SERVER_OBJ_ENTRY_NOT_FOUND		= 0x80002001;
	public final static int SELECTED_SERVER_NOT_UP			= 0x80002002;
	public final static int FILE_PATH_NOT_FOUND				= 0x80002003;
	public final static int SESSION_MANAGER_NOT_INITIALIZED	= 0x80003001;
	public final static int SERVER_SESSION_NOT_CREATED		= 0x80003002;
	public final static int SESSION_NOT_AUTHENTICATED		= 0x80003003;
	public final static int CAN_NOT_CLOSE_SESSION			= 0x80003004;
	public final static int CAN_NOT_CREATE_FILE				= 0x80004001;
	public final static int CAN_NOT_OPEN_FILE				= 0x80004002;
	public final static int CAN_NOT_CLOSE_FILE				= 0x80004003;
	public final static int CAN_NOT_GET_FILE_POINTER_POSITION	= 0x80004004;
	public final static int CAN_NOT_SET_FILE_POINTER_POSITION	= 0x80004005;
	public final static int CAN_NOT_READ_FILE				= 0x80004006;
	public final static int CAN_NOT_WRITE_FILE				= 0x80004007;
	public final static int CAN_NOT_GET_FILE_SIZE			= 0x80004008;
	public final static int CAN_NOT_SET_FILE_SIZE			= 0x80004009;
	public final static int FILE_HANDLE_NOT_INITIALIZED		= 0x80005001;
	/**
	 * Raised by VirtualIO.doOp in place of CAN_NOT_OPEN_FILE.
	 */
	public final static int INSUFFICIENT_RIGHTS				= 0x80006001;

	/**
	 * Constructor to be used for creating this object.
	 * @param errCode -- An integer value with value equal to one of those listed as public members.
	 */
	public RemoteFileAccessException(int errCode)
	{
		// No message is set, so callers must read getErrorCode().
		super();
		errorCode = errCode;
	} // end of constructor

	/**
	 * Returns the error code contained in this exception
	 * @return An integer value with value equal to one of those listed as public members.
	 */
	public int getErrorCode()
	{
		return errorCode;
    } // end of method getErrorCode()
} // end of class RemoteFileAccessException
