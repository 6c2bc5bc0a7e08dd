/*
 * Tests RemoteFileAccess against a network folder that TestNetwork.make rebuilds before every
 * test, so files one test writes never reach the next. Each test follows the order create, open,
 * file calls, close, and some then check the file on disk under TestNetwork.ROOT. Bad arguments
 * and failed tree, login or lookup steps must raise a RemoteFileAccessException, whose code
 * assertCode checks.
 */
package com.novell.admin.nfsftp.RemoteVirtualIO;

import static com.novell.admin.nfsftp.RemoteVirtualIO.RemoteFileAccessException.*;
import static org.junit.Assert.*;

import com.novell.admin.nfsftp.TestNetwork;
import com.novell.emframe.dev.ManagementServiceSet;
import com.novell.emframe.dev.TaskContext;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

public class RemoteFileAccessTest
{
	/**
	 * The password matches what tree.properties holds for admin.ACME, so logins with this set
	 * authenticate.
	 */
	private final ManagementServiceSet admin = new ManagementServiceSet("admin.ACME", "secret");

	@Before
	public void makeNetwork()
		throws Exception
	{
		TestNetwork.make();
	}

	/**
	 * Compares hex strings rather than ints, so a failure shows both codes in hex; VirtualIOTest
	 * imports it statically.
	 */
	static void assertCode(int code, ThrowingRunnable call)
	{
		assertEquals(Integer.toHexString(code),
		             Integer.toHexString(assertThrows(RemoteFileAccessException.class, call).getErrorCode()));
	}

	/**
	 * Mode 3 needs the file to exist, so create comes before open, and the handle must be open
	 * before any file call.
	 */
	private RemoteFileAccess created(String path)
		throws Exception
	{
		RemoteFileAccess file = new RemoteFileAccess(admin, "FS1.ACME", path, 3);
		file.create();
		file.open();
		return file;
	}

	@Test
	public void opensAFileFromEitherContext()
		throws Exception
	{
		RemoteFileAccess file = new RemoteFileAccess(admin, "FS1.ACME", "data/notes.txt", 2);
		// The file is absent until create; exists() only probes and leaves no handle.
		assertFalse(file.exists());
		file.create();
		assertTrue(file.exists());
		file.open();
		file.writeLine("hi");
		file.close();
		assertTrue(new File(TestNetwork.ROOT, "FS1/data/notes.txt").isFile());

		// Reads through a TaskContext in mode 1 what the ManagementServiceSet writer stored, so
		// both contexts reach the same file.
		RemoteFileAccess task = new RemoteFileAccess(new TaskContext("admin.ACME", "secret"), "FS1.ACME", "data/notes.txt", 1);
		task.open();
		assertEquals("hi", task.readLine());
		task.close();
	}

	@Test
	public void readsAndWritesBytes()
		throws Exception
	{
		RemoteFileAccess file = created("data/bytes.bin");
		file.write("hello world".getBytes());
		// The buffer goes from its start to the file at offset 6.
		assertEquals(3, file.write("abc".getBytes(), 6, 3));
		// After the two writes the file holds "hello abcld" (11 bytes).
		file.setPosition(0);
		byte[] head = new byte[3];
		file.read(head);
		assertEquals("hel", new String(head));
		byte[] rest = new byte[5];
		file.readFully(rest);
		assertEquals("lo ab", new String(rest));
		byte[] all = new byte[64];
		// Eight bytes are consumed, so the three left, "cld", come back, and the next call gives
		// -1 at end of file.
		assertEquals(3, file.readFile(all));
		assertEquals(-1, file.readFile(all));
		file.close();
	}

	@Test
	public void readsAndWritesText()
		throws Exception
	{
		RemoteFileAccess file = created("data/text.txt");
		// The count expected is 6, the length of "first\n", and readLine returns the text without
		// its terminator.
		assertEquals(6, file.writeLine("first\n"));
		// A non-ASCII character checks that writeUTF and readUTF round-trip.
		file.writeUTF("sécond");
		file.setPosition(0);
		assertEquals("first", file.readLine());
		assertEquals("sécond", file.readUTF());
		file.close();
	}

	@Test
	public void movesAndResizes()
		throws Exception
	{
		RemoteFileAccess file = created("data/size.bin");
		file.write(new byte[10]);
		assertEquals(10, file.getPosition());
		// Shrinking to 4 is checked through length(); growing to 20 afterwards is checked on disk
		// after close.
		file.setLength(4);
		assertEquals(4, file.length());
		file.setPosition(2);
		assertEquals(2, file.getPosition());
		file.setLength(20);
		assertEquals(20, file.length());
		file.close();
		assertEquals(20, new File(TestNetwork.ROOT, "FS1/data/size.bin").length());
	}

	@Test
	public void checksContextNamePathAndMode()
	{
		// The casts choose which constructor overload receives null.
		assertCode(INVALID_CONTEXT, () -> new RemoteFileAccess((ManagementServiceSet)null, "FS1.ACME", "data/a", 1));
		assertCode(INVALID_CONTEXT, () -> new RemoteFileAccess((TaskContext)null, "FS1.ACME", "data/a", 1));
		// Leading or trailing dots, a slash, and a one-part name are each rejected.
		for (String name : new String[] {null, ".FS1.ACME", "FS1.ACME.", "FS1/ACME", "FS1"})
			assertCode(INVALID_SERVER_OBJECT, () -> new RemoteFileAccess(admin, name, "data/a", 1));
		// An absolute path, a trailing slash, a space, and a bare name without folder are each
		// rejected.
		for (String path : new String[] {null, "/data/a", "data/", "data/a b", "a"})
			assertCode(INVALID_FILE_PATH, () -> new RemoteFileAccess(admin, "FS1.ACME", path, 1));
		// 0 and 4 lie just outside the modes 1 to 3 used elsewhere.
		for (int mode : new int[] {0, 4})
			assertCode(INVALID_OPEN_FLAG, () -> new RemoteFileAccess(admin, "FS1.ACME", "data/a", mode));
	}

	@Test
	public void failsOnTreeLoginAndLookup()
		throws Exception
	{
		// FS9 is not in the tree, FS2 is marked down, and "wrong" is not admin's password.
		assertCode(SERVER_OBJ_ENTRY_NOT_FOUND, () -> new RemoteFileAccess(admin, "FS9.ACME", "data/a", 1));
		assertCode(SELECTED_SERVER_NOT_UP, () -> new RemoteFileAccess(admin, "FS2.ACME", "data/a", 1));
		assertCode(SESSION_NOT_AUTHENTICATED, () -> new RemoteFileAccess(new ManagementServiceSet("admin.ACME", "wrong"), "FS1.ACME", "data/a", 1));
		// With no password the bare identity logs in, which only an empty tree password lets pass.
		assertCode(SESSION_NOT_AUTHENTICATED, () -> new RemoteFileAccess(new ManagementServiceSet("admin.ACME", null), "FS1.ACME", "data/a", 1));
		// guest holds an empty password in the tree, so a null password authenticates here.
		new RemoteFileAccess(new ManagementServiceSet("guest.ACME", null), "FS1.ACME", "data/a", 1).close();
		// No missing folder exists on FS1, so the lookup of its path fails.
		assertCode(FILE_PATH_NOT_FOUND, () -> new RemoteFileAccess(admin, "FS1.ACME", "missing/a", 1));
	}

	@Test
	public void failsOnFileCalls()
		throws Exception
	{
		RemoteFileAccess file = new RemoteFileAccess(admin, "FS1.ACME", "data/none.txt", 3);
		// data/none.txt does not exist yet and mode 3 requires an existing file.
		assertCode(CAN_NOT_OPEN_FILE, file::open);
		assertCode(FILE_HANDLE_NOT_INITIALIZED, file::length);
		file.create();
		// exists() and create() leave no handle open.
		assertCode(FILE_HANDLE_NOT_INITIALIZED, () -> file.write(new byte[1]));
		file.close();
	}
}
