package com.novell.admin.nfsftp;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * Makes anew the network folder that the stand-ins read: the system property stubs.network, with
 * the native stand-in's folder (JNFSFTP_DIR) in it, both set by the build.
 */
public class TestNetwork
{
	public static final File ROOT = new File(System.getProperty("stubs.network"));

	public static void make()
		throws IOException
	{
		if (ROOT.exists())
			try (Stream<Path> paths = Files.walk(ROOT.toPath()))
			{
				paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		put("tree.properties", "FS1.ACME=up\nFS2.ACME=down\nFS3.ACME=up\nadmin.ACME=secret\nguest.ACME=\n");
		put("FS1/_admin/jnfsftp.cmd", "");
		new File(ROOT, "FS1/data").mkdirs();
		new File(ROOT, "FS3/_admin").mkdirs();
		new File(ROOT, "jnfsftp").mkdirs();
	} // end of method make()

	public static File put(String name, String text)
		throws IOException
	{
		File file = new File(ROOT, name);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), text);
		return file;
	} // end of method put(String, String)
} // end of class TestNetwork
