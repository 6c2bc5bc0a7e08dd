import com.novell.admin.nfsftp.RemoteVirtualIO.RemoteFileAccessException;
import com.novell.admin.nfsftp.RemoteVirtualIO.VirtualIO;
import com.novell.emframe.dev.ManagementServiceSet;

import java.util.Arrays;

/**
 * Example: does the plug-in host's part for one server operation. It makes a ManagementServiceSet
 * for the user, a VirtualIO on the server object, sends the op code (decimal or 0x hex) with the
 * args, if any, and prints the reply.
 * Usage: DoOp USER PASSWORD SERVER-OBJECT OPCODE [ARGS ...]
 */
public class DoOp
{
	public static void main(String[] args)
	{
		if (args.length < 4)
		{
			System.err.println("Usage: DoOp USER PASSWORD SERVER-OBJECT OPCODE [ARGS ...]");
			System.exit(2);
		}
		String opArgs = String.join(" ", Arrays.copyOfRange(args, 4, args.length));
		try
		{
			VirtualIO io = new VirtualIO(new ManagementServiceSet(args[0], args[1]), args[2]);
			System.out.println(io.doOp(Integer.decode(args[3]), opArgs));
		}
		catch (RemoteFileAccessException e)
		{
			System.err.println("RemoteFileAccessException, error code 0x" + Integer.toHexString(e.getErrorCode()));
			System.exit(1);
		}
	} // end of method main(String[])
} // end of class DoOp
