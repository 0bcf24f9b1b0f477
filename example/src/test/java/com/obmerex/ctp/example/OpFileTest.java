/*
 * Runs operation-file tests against a temporary copy of the configuration directory, so the files
 * the tests write never touch the directory that cte.config first names. The setup copies that
 * tree, points cte.config at the copy and writes a probeOp.xml operation into it. Only then does
 * it build the Host, so the Host is built after cte.config names the copy. Both tests share that
 * one Host and the probeOp file, and the reload test rewrites the file as it runs.
 */
package com.obmerex.ctp.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Vector;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** 交易文件的列表、内容与重新装载 (在配置目录的副本上) */
class OpFileTest {
	static Host host;
	static Path operations;

	@BeforeAll
	static void startOnACopyOfTheConfig() throws Exception {
		// The cte.config property must be set when the tests start; without it, new File(null)
		// throws NullPointerException and no test runs.
		Path from = new File(System.getProperty("cte.config")).toPath();
		Path config = Files.createTempDirectory("config");
		try (Stream<Path> files = Files.walk(from)) {
			// Files.walk gives the root first and each directory before its contents, so every
			// directory is copied (as an empty directory) before its files. The root relativizes
			// to an empty path, which resolves to config itself, and REPLACE_EXISTING lets it copy
			// onto the empty temp directory that already exists.
			for (Path p : (Iterable<Path>) files::iterator) {
				// The relative path goes through toString so that a path from the source file
				// system can be resolved against the target.
				Files.copy(p, config.resolve(from.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		System.setProperty("cte.config", config.toString());
		// This assumes the source configuration already has an operations folder;
		// Files.writeString does not create one.
		operations = config.resolve("operations");
		Files.writeString(operations.resolve("probeOp.xml"), "<operation context=\"signInPrvCtx\">"
				+ "<step class=\"com.obmerex.ctp.auth.action.SignInPrvAction\"/></operation>");
		host = new Host();
	}

	@Test
	void operationFilesAreListedAndShown() throws Exception {
		Vector list = host.mc("OpFileListQuery");
		// The reply starts with a count, followed by one name/file pair per operation, so a size
		// of 1 + 2n gives n. For example, 5 elements give "2".
		assertEquals(String.valueOf((list.size() - 1) / 2), list.get(0));
		assertEquals("branchAddOp.xml", list.get(list.indexOf("branchAddOp") + 1));
		String text = (String) host.mc("OpFileDetail", "MOpName=probeOp").get(0);
		assertTrue(text.contains("SignInPrvAction"));
		// A name that climbs out of the operations folder with ../ must end in an exception, not
		// in the file's text.
		assertThrows(Exception.class, () -> host.mc("OpFileDetail", "MOpName=../settings"));
	}

	@Test
	void aReloadedOperationRunsAsItsFileNowIs() throws Exception {
		assertEquals(0, host.run("probeOp").returnCode);
		Files.writeString(operations.resolve("probeOp.xml"), "<operation context=\"privilegeCtx\">"
				+ "<step class=\"com.obmerex.ctp.auth.action.AuthUserPrivavilegeAction\"/></operation>");
		// The file now holds other XML, yet the run still returns 0, so the definition used before
		// this point is still the one that runs until OpFileLoad.
		assertEquals(0, host.run("probeOp").returnCode);
		assertEquals("OK!probeOp交易装载成功！", host.mc("OpFileLoad", "MOpName=probeOp").get(0));
		assertEquals(-1, host.run("probeOp").returnCode);
		Files.writeString(operations.resolve("probeOp.xml"), "<operation context=\"signInPrvCtx\">"
				+ "<step class=\"com.obmerex.ctp.auth.action.SignInPrvAction\"/></operation>");
		// This puts the first step back, so the shared Host runs probeOp as it was first written;
		// the last run checks that it returns 0 again.
		host.mc("OpFileLogQuery", "MOpName=probeOp");
		assertEquals(0, host.run("probeOp").returnCode);
	}
}
