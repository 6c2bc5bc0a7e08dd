package com.novell.admin.nfsftp.RemoteVirtualIO;

import com.novell.admin.nfsftp.nativepkg.NativeOperationCodes;
import com.novell.emframe.dev.ManagementServiceSet;
import com.novell.emframe.dev.TaskContext;

import java.io.UnsupportedEncodingException;

/**
 * Sends operation codes to a server through a virtual command file and
 * returns the reply read back from that file.
 */
public class VirtualIO implements NativeOperationCodes
{
	private static final String UTF8 = "UTF8";
	private Object context = null;
	private int contextType = 0;
	/**
	 * doOp declares its own local of this name and does not use this field.
	 */
	RemoteFileAccess fileHandle = null;

	/**
	 * The server object that this instance sends its operations to.
	 */
	private String serverObjectName=null;
	private static final String virtualFileName = "_admin/jnfsftp.cmd";

	private static final int CONTEXT_TYPE_MSS = 1;
	private static final int CONTEXT_TYPE_TASK = 2;
	/**
	 * Each reply is taken in a single read into a buffer this size, so any reply longer than this
	 * is cut off.
	 */
	private static final int MAX_FILE_STREAM_LENGTH = 65536; // use 64K for max value
	private static String template = new String("<virtualIO><define/></virtualIO><transform>" +
									   "<datastream name=\"command\"><function>" +
									   "<writefunc symtype=\"java\" symname=\"com/novell/admin/nfsftp/nativepkg/VFSCallBack\" classPath=\"sys:\\system\\nfsftp\\JNfsFtp.jar\"/>"+
									   "</function></datastream></transform>");

	/**
	 * Constructor to be used for creating this object from within a plugin.
	 * @param context	TaskContext object that contains the authenticated session already coded within
	 * @param serverObjectName	String value that contains the full dot separated name of a Server Object that is accessible within the NDS tree
	 */
	public VirtualIO(TaskContext context, String serverObjectName)
		throws RemoteFileAccessException
	{
		this.serverObjectName = serverObjectName;
		this.context = context;
		this.contextType = CONTEXT_TYPE_TASK;
	} // end of VirtualIO (TaskContext, String) constructor

	/**
	 * Constructor to be used for creating this object from within a management service set.
	 * @param context	ManagementServiceSet object that contains the authenticated session already coded within
	 * @param serverObjectName	String value that contains the full dot separated name of a Server Object that is accessible within the NDS tree
	 */
	public VirtualIO(ManagementServiceSet context, String serverObjectName)
		throws RemoteFileAccessException
	{
		this.serverObjectName = serverObjectName;
		this.context = context;
		this.contextType = CONTEXT_TYPE_MSS;
	} // end of VirtualIO (ManagementServiceSet, String) constructor

	private void updateVFSTransformationTemplate()
		throws RemoteFileAccessException
	{
		fileHandle.open();
		fileHandle.write(template.getBytes());
		fileHandle.close();
    } // end of method updateVFSTransformationTemplate()

	/**
	 * Synchronized so calls on one instance cannot interleave on the shared command file. Each
	 * call opens a new session and writes the template, the query and then the command, each at
	 * position 0. It then reads the reply back from position 0. On a failure the file and session
	 * are closed and the error is thrown, a failed open as INSUFFICIENT_RIGHTS.
	 */
	public synchronized String doOp(int opcode, String args)
		throws RemoteFileAccessException
	{
		RemoteFileAccess fileHandle = null;
		String status = null;
		String queryString = null;
		String command = null;
		try
		{
			queryString = new String("<virtualIO><datastream name=\"command\"/></virtualIO>");
			command = new String("OPCODE: " + opcode);
			// args must not be null. An empty args sends the opcode alone, e.g. opcode 5 with args
			// "x" sends "OPCODE: 5 ARGS: x".
			if (args.length() != 0)
				command = command.concat(" ARGS: " + args);

			if (contextType == CONTEXT_TYPE_TASK)
				fileHandle = new RemoteFileAccess((TaskContext)context, serverObjectName, virtualFileName, 3);
			else
				fileHandle = new RemoteFileAccess((ManagementServiceSet)context, serverObjectName, virtualFileName, 3);
			fileHandle.open();
			fileHandle.setPosition(0);
			fileHandle.write(template.getBytes());
			fileHandle.setPosition(0);
			fileHandle.write(queryString.getBytes());
			fileHandle.setPosition(0);
			try
			{
				fileHandle.write(command.getBytes(UTF8));
			}
			catch (UnsupportedEncodingException e)
			{	// Unable to encode using UTF-8 encoding -- unlikely if it really happens we'll do the rest anyway
				fileHandle.write(command.getBytes());
			}
			fileHandle.setPosition(0);
			byte [] streamBuffer = new byte [MAX_FILE_STREAM_LENGTH];
			int bytesRead = fileHandle.readFile(streamBuffer);
			// At -1, status stays null and "" is returned.
			if (bytesRead != -1)
			{
				try
				{
					status = new String(streamBuffer, 0, bytesRead, UTF8);
				}
				catch (UnsupportedEncodingException e)
				{	// Unable to decode using UTF-8 encoding -- unlikely if it really happens we'll do the rest anyway
					status = new String(streamBuffer, 0, bytesRead);
				}
			}

			fileHandle.close();
			if (status != null && status.indexOf("\n") != -1)  // a reply containing a newline is discarded
				status = "";
		} // end of try
		catch (RemoteFileAccessException e)
		{
			System.out.println("Exception : " + e + "\t Error Code : " + e.getErrorCode());
			if (fileHandle != null)
			{
				try
				{
					fileHandle.close();
				}
				catch (RemoteFileAccessException ce)
				{
					// e is the error reported
				}
			}
			if (e.getErrorCode() == RemoteFileAccessException.CAN_NOT_OPEN_FILE)
				throw new RemoteFileAccessException(RemoteFileAccessException.INSUFFICIENT_RIGHTS);
			throw e;
		} // end of catch
		if (status == null)
			status = "";
		return status;
	} // end of method doOp(int, String)

	/**
	 * Method used to trigger VFS functions via {@link #doOp(int, String)} method
	 * @param	opcode	the operation code to send
	 * @throws RemoteFileAccessException  This exception wraps more concrete exceptions into a format supported by Java API's
	 */
	public String doOp(int opcode)
		throws RemoteFileAccessException
	{
		// An empty args string sends the opcode with no ARGS part.
		return doOp(opcode, "");
    } // end of method doOp(int)

} // end of class VirtualIO
