/*
 * Drives VFSCallBack.write directly with the argument shape that a write to the admin command file
 * produces: root, path and its length, the command text and its length, and the datastream name.
 * Commands take the form "OPCODE: n ARGS: text", and replies are strings, with errors given as
 * text rather than exceptions. Handlers read and write state files in the jnfsftp folder, which is
 * rebuilt before each test. The last two tests call the JNfsFtp wrappers directly with empty, null
 * or malformed input.
 */
package com.novell.admin.nfsftp.nativepkg;

import static com.novell.admin.nfsftp.nativepkg.NativeOperationCodes.*;
import static org.junit.Assert.*;

import com.novell.admin.nfsftp.TestNetwork;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;

public class VFSCallBackTest
{
	/**
	 * The folder where the handlers keep their state and where tests place input files.
	 */
	private final File state = new File(TestNetwork.ROOT, "jnfsftp");

	@Before
	public void makeNetwork()
		throws Exception
	{
		TestNetwork.make();
	}

	/** Sends a command as the server's file service does. */
	private static String call(String newPath)
	{
		// 18 is the length of "_admin/jnfsftp.cmd", and the command text is passed with its own
		// length.
		return new VFSCallBack().write("SYS:", 0, "_admin/jnfsftp.cmd", 18, newPath, newPath.length(), "command");
	}

	private static String call(int opcode, String args)
	{
		return call("OPCODE: " + opcode + " ARGS: " + args);
	}

	@Test
	public void dispatchesAndReportsBadCommands()
	{
		assertEquals("true", call(NATIVE_GEN_LOAD_NLM, "XNFS"));
		// Spaces around the argument do not break parsing.
		assertEquals("true", call("OPCODE: 4097 ARGS:   XNFS  "));
		assertEquals("<JNfsFtp.RemoteIO.ERROR : Missing native method operation code>", call("OPCODE:"));
		// An ARGS marker with nothing after it is reported, as is a code no handler serves.
		assertEquals("<JNfsFtp.RemoteIO.ERROR : Missing arguments to native method>", call("OPCODE: 4097 ARGS:"));
		assertEquals("<JNfsFtp.RemoteIO.ERROR : Unsupported native method operation code>", call(0x7001, "x"));
	}

	@Test
	public void loadsAndUnloadsModules()
	{
		assertEquals("false", call(NATIVE_GEN_IS_NLM_LOADED, "NFSSERV"));
		assertEquals("true", call(NATIVE_GEN_LOAD_NLM, "NFSSERV"));
		assertEquals("true", call(NATIVE_GEN_IS_NLM_LOADED, "NFSSERV"));
		assertEquals("true", call(NATIVE_GEN_UNLOAD_NLM, "NFSSERV"));
		// A second unload reports false, since the module is no longer loaded.
		assertEquals("false", call(NATIVE_GEN_UNLOAD_NLM, "NFSSERV"));
		assertEquals("false", call(NATIVE_GEN_IS_NLM_LOADED, "NFSSERV"));
	}

	@Test
	public void executesCommands()
	{
		File made = new File(state, "made");
		// The command runs in a shell, so its effect shows on disk; a nonzero exit gives "false".
		assertEquals("true", call(NATIVE_GEN_EXECUTE_CMD, "touch " + made));
		assertTrue(made.exists());
		assertEquals("false", call(NATIVE_GEN_EXECUTE_CMD, "false"));
		assertEquals("true", call(NATIVE_GEN_EXECUTE_CONSOLE_CMD, "true"));
		// The XNFS command returns the exit status itself, here 3.
		assertEquals("3", call(NATIVE_XNFS_EXECUTE_CMD, "exit 3"));
	}

	@Test
	public void answersNfsVolumesAndPaths()
		throws Exception
	{
		TestNetwork.put("jnfsftp/configvol", "VOL1\n");
		TestNetwork.put("jnfsftp/shares", "VOL1:/export\nSYS:/home\n");
		TestNetwork.put("jnfsftp/nssvolumes", "DATA USERS");
		// The trailing newline of the config volume file is dropped.
		assertEquals("VOL1", call("OPCODE: " + NATIVE_NFS_GET_CONFIG_VOL));
		// Backslash and slash forms after the volume both map to /VOL1/dir/sub.
		assertEquals("/VOL1/dir/sub", call(NATIVE_XNFS_CONV_PATH_TO_UNIX, "VOL1:dir\\sub"));
		assertEquals("/VOL1/dir/sub", call(NATIVE_XNFS_CONV_PATH_TO_UNIX, "VOL1:/dir/sub"));
		assertEquals("true", call(NATIVE_XNFS_IS_VALID_UNIX_PATH, "/home"));
		// Only a path with a leading slash is valid.
		assertEquals("false", call(NATIVE_XNFS_IS_VALID_UNIX_PATH, "home"));
		// Lines of the shares file are joined with ';'.
		assertEquals("VOL1:/export;SYS:/home", call("OPCODE: " + NATIVE_XNFS_GET_CMD_LINE_SHARES));
		assertEquals("DATA USERS", call("OPCODE: " + NATIVE_XNFS_GET_MOUNTED_NSS_VOLUMES));
	}

	@Test
	public void answersFtpInstances()
		throws Exception
	{
		File cfg = TestNetwork.put("jnfsftp/ftpcfgfiles", "a.cfg;b.cfg c.cfg");
		File intruders = TestNetwork.put("jnfsftp/intruders", "10.0.0.9\n");
		// Names split on ';' and on space give 3 instances, while the file list comes back
		// unchanged.
		assertEquals("3", call("OPCODE: " + NATIVE_FTP_GET_INSTANCE_COUNT));
		assertEquals("a.cfg;b.cfg c.cfg", call("OPCODE: " + NATIVE_FTP_GET_INSTANCE_CFG_FILES));
		// The time stamp is the config file's modification time in whole seconds.
		assertEquals(Long.toString(cfg.lastModified() / 1000), call("OPCODE: " + NATIVE_FTP_GET_TIME_STAMP));
		// Clearing returns "0" and empties the intruder file.
		assertEquals("0", call("OPCODE: " + NATIVE_FTP_CLEAR_INTRUDER_LIST));
		assertEquals(0, intruders.length());
	}

	@Test
	public void setsAndGetsGatewayParameters()
		throws Exception
	{
		TestNetwork.put("jnfsftp/exports", "hostA /x /y\nhostB /z\nhostA /w\n");
		// Exports of hostA from every line are joined with spaces in file order.
		assertEquals("/x /y /w", call(NATIVE_GWY_GET_REMOTE_EXP_LIST, "hostA"));
		assertEquals("0", call(NATIVE_GWY_SET_GATEWAY_PARAMETERS, "retries=3 timeout=30"));
		assertEquals("retries=3 timeout=30", call("OPCODE: " + NATIVE_GWY_GET_GATEWAY_PARAMETERS));
		assertEquals("0", call(NATIVE_GWY_SET_VOLUME_PARAMETERS, "VOL1 ro"));
		// The volume parameters are written verbatim to the volume state file.
		assertEquals("VOL1 ro", Files.readString(new File(state, "volume").toPath()));
	}

	@Test
	public void managesNisPasswords()
		throws Exception
	{
		// With no bindings file the reply is "ERROR 1"; once it exists, lines are joined with ';'
		// after "SUCCESS".
		assertEquals("ERROR 1", call("OPCODE: " + NATIVE_NIS_GET_NIS_BINDINGS));
		TestNetwork.put("jnfsftp/nisbindings", "ACME srv1\nBETA srv2\n");
		assertEquals("SUCCESS ACME srv1;BETA srv2", call("OPCODE: " + NATIVE_NIS_GET_NIS_BINDINGS).trim());
		assertEquals("0", call(NATIVE_NIS_SET_PASSWD, "bob pw1"));
		// Arguments are separated by newlines; the first change reports 0 overall and for each
		// domain, while the second call with pw1 again gets only "1;".
		assertEquals("0;ACME=0;BETA=0;", call(NATIVE_NIS_SET_PASSWD_ALL_DOMAINS, "bob\npw1\npw2").trim());
		assertEquals("1;", call(NATIVE_NIS_SET_PASSWD_ALL_DOMAINS, "bob\npw1\npw3").trim());
	}

	@Test
	public void wrappersRejectEmptyInput()
	{
		JNfsFtp server = new JNfsFtp();
		// Empty or null input yields false, -1, null or "error", depending on the wrapper's return
		// type.
		assertFalse(server.nativeIsNLMLoaded(""));
		assertFalse(server.nativeLoadNLM(null));
		assertFalse(server.nativeUnloadNLM(""));
		assertFalse(server.nativeExecuteCommand(null));
		assertFalse(server.nativeExecuteConsoleCommand(""));
		assertEquals(-1, server.nativeExecuteXNfsCommand(""));
		assertNull(server.nativeConvertPathToUnixNS(""));
		assertFalse(server.nativeIsValidUnixPath(null));
		assertEquals("error", server.nativeGwyGetRemoteExpList(""));
		// Through the call-back an empty answer becomes "\n".
		assertEquals("\n", call("OPCODE: " + NATIVE_XNFS_CONV_PATH_TO_UNIX));
	}

	@Test
	public void nisWrappersReportGarbageArguments()
	{
		JNfsFtp server = new JNfsFtp();
		// Empty input gives 1001, one word 1002, and three words 1003, so only a user and a
		// password are accepted.
		assertEquals(1001, server.nativeNisSetPasswd(""));
		assertEquals(1002, server.nativeNisSetPasswd("bob"));
		assertEquals(1003, server.nativeNisSetPasswd("bob pw extra"));
		// The all-domains form reports the same code, followed by ';'.
		assertEquals("1001;", server.nativeNisSetPasswdForAllDomains(""));
	}
}
