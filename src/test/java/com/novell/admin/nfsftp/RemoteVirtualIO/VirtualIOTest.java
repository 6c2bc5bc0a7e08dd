/*
 * Checks VirtualIO.doOp end to end: each call reaches the server's _admin/jnfsftp.cmd and returns
 * the handler's reply as a string. The constructors here do not throw, so lookup, login and open
 * failures surface only from doOp, as RemoteFileAccessException codes.
 */
package com.novell.admin.nfsftp.RemoteVirtualIO;

import static com.novell.admin.nfsftp.RemoteVirtualIO.RemoteFileAccessTest.assertCode;
import static com.novell.admin.nfsftp.nativepkg.NativeOperationCodes.*;
import static org.junit.Assert.*;

import com.novell.admin.nfsftp.TestNetwork;
import com.novell.emframe.dev.ManagementServiceSet;
import com.novell.emframe.dev.TaskContext;

import java.io.File;

import org.junit.Before;
import org.junit.Test;

public class VirtualIOTest
{
	@Before
	public void makeNetwork()
		throws Exception
	{
		TestNetwork.make();
	}

	@Test
	public void runsAnOperationFromATaskContext()
		throws Exception
	{
		VirtualIO io = new VirtualIO(new TaskContext("admin.ACME", "secret"), "FS1.ACME");
		// The module state is rebuilt per test, so XNFS starts unloaded and stays loaded after the
		// load call.
		assertEquals("false", io.doOp(NATIVE_GEN_IS_NLM_LOADED, "XNFS"));
		assertEquals("true", io.doOp(NATIVE_GEN_LOAD_NLM, "XNFS"));
		assertEquals("true", io.doOp(NATIVE_GEN_IS_NLM_LOADED, "XNFS"));
	}

	@Test
	public void runsAnOperationFromAManagementServiceSet()
		throws Exception
	{
		VirtualIO io = new VirtualIO(new ManagementServiceSet("admin.ACME", "secret"), "FS1.ACME");
		// The reply drops the trailing newline of the stored "SYS\n".
		TestNetwork.put("jnfsftp/configvol", "SYS\n");
		assertEquals("SYS", io.doOp(NATIVE_NFS_GET_CONFIG_VOL));
		// The server answers "\n" for an empty value, and a reply holding a newline is discarded.
		new File(TestNetwork.ROOT, "jnfsftp/configvol").delete();
		assertEquals("", io.doOp(NATIVE_NFS_GET_CONFIG_VOL));
	}

	@Test
	public void turnsAFailedOpenIntoRightsErrorAndThrowsOthers()
		throws Exception
	{
		// FS3 has an _admin folder but no command file there, so the open fails.
		VirtualIO noCommandFile = new VirtualIO(new ManagementServiceSet("admin.ACME", "secret"), "FS3.ACME");
		// FS1 exists and has the command file, so only the password can fail here.
		VirtualIO wrongPassword = new VirtualIO(new ManagementServiceSet("admin.ACME", "wrong"), "FS1.ACME");
		VirtualIO notInTree = new VirtualIO(new TaskContext("admin.ACME", "secret"), "FS9.ACME");
		// Each instance keeps its own server object.
		assertCode(RemoteFileAccessException.INSUFFICIENT_RIGHTS, () -> noCommandFile.doOp(NATIVE_GEN_LOAD_NLM, "XNFS"));
		// Each instance fails at its own step: the wrong password fails the login, and FS9 is
		// absent from the tree.
		assertCode(RemoteFileAccessException.SESSION_NOT_AUTHENTICATED, () -> wrongPassword.doOp(NATIVE_GEN_LOAD_NLM, "XNFS"));
		assertCode(RemoteFileAccessException.SERVER_OBJ_ENTRY_NOT_FOUND, () -> notInTree.doOp(NATIVE_GEN_LOAD_NLM, "XNFS"));
	}
}
