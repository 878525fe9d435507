/*
 * Tests the runtime persistence managers that RPManagerFactory.getRPManager returns for a
 * cisconfig that configure writes into a new temporary home for each test. In "file" mode the
 * content is stored as files under the application's folder in that home. In "jdbc" mode it is
 * stored as rows of the CIS_FILE table in a named in-memory HSQLDB database that the test opens as
 * well. Because each test replaces the Params directories and the CISConfig singleton, the class
 * saves the original directories before the first test and restores them, with a rebuilt
 * CISConfig, after the last.
 */
package com.zallador.cis.runtimepersistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zallador.cis.context.LookupContext;
import com.zallador.cis.runtimepersistence.jdbc.RPJDBCConnectionManager;
import com.zallador.cis.server.CISConfig;
import com.zallador.cis.server.Params;
import com.zallador.cis.server.WebApp;
import com.zallador.cis.server.util.DelegateError;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The runtime persistence manager that the program gets from RPManagerFactory (as the DBQUERY variants do)
 * for the runtimepersistence setting of the cisconfig: files of a web application and the table CIS_FILE of a
 * HSQLDB database, which the schema and file management pages create and show.
 */
public class RuntimePersistenceTest
{
	/**
	 * Directories of the running web application, read once before any test reconfigures Params.
	 */
	private static String s_home;
	private static String s_log;

	@BeforeClass
	public static void startWebApplication() throws Exception
	{
		// the session manager (for the lookup context) and the settings of the running web application
		WebApp.url("/");
		s_home = Params.getCISDirectoryName();
		s_log = Params.getLogDirectoryName();
	}

	@AfterClass
	public static void restoreSettings()
	{
		Params.init(s_home, s_log, null);
		// The singleton is destroyed before initSingleton so that it reads the configuration of
		// the restored directories again.
		CISConfig.destroy();
		CISConfig.initSingleton();
	}

	private static File configure(String runtimePersistence) throws Exception
	{
		File home = Files.createTempDirectory("rphome").toFile();
		new File(home, "cis/config").mkdirs();
		// The config holds nothing but the default language and the given runtimepersistence
		// element.
		Files.write(new File(home, "cis/config/cisconfig.xml").toPath(),
				("<cisconfig defaultlanguage=\"en\">" + runtimePersistence + "</cisconfig>").getBytes(StandardCharsets.UTF_8));
		Params.init(home.getPath(), new File(home, "log").getPath(), null);
		CISConfig.destroy();
		CISConfig.initSingleton();
		return home;
	}

	@Test
	public void filesAreStoredReadAndRemoved() throws Exception
	{
		File home = configure("<runtimepersistence mode=\"file\"/>");
		new File(home, "demoapp").mkdirs();
		IRuntimePersistenceManager manager = RPManagerFactory.getRPManager(new LookupContext());
		manager.save("demoapp", "variants_ada.txt", "first;second");
		manager.save("demoapp", "variants_bob.txt", "third");
		assertTrue(new File(home, "demoapp/variants_ada.txt").exists());
		assertEquals("first;second", manager.load("demoapp", "variants_ada.txt"));

		// The "*" pattern removes both files with the "variants_" prefix in one call.
		manager.remove("demoapp", "variants_*");
		// A missing entry loads as null, which tells it apart from empty content.
		assertNull(manager.load("demoapp", "variants_ada.txt"));
		assertFalse(new File(home, "demoapp/variants_bob.txt").exists());
		try
		{
			manager.remove("demoapp", "variants_ada.txt");
			// fail throws an AssertionError, an Error itself, so it is caught below and rejected
			// by the message check.
			fail();
		}
		catch (Error e)
		{
			assertTrue(e.getMessage(), e.getMessage().endsWith("variants_ada.txt does not exist!"));
		}
	}

	@Test
	public void savingAndRemovingCloseTheirStatements() throws Exception
	{
		configure("<runtimepersistence mode=\"jdbc\" jdbcdriverclassname=\"org.hsqldb.jdbc.JDBCDriver\""
				+ " jdbcurl=\"jdbc:hsqldb:mem:rpclose\" user=\"SA\" password=\"\"/>");
		// Test and manager open the same named in-memory database, so the table created here is
		// the one the manager writes to.
		try (Connection con = DriverManager.getConnection("jdbc:hsqldb:mem:rpclose", "SA", ""))
		{
			con.createStatement().execute("CREATE TABLE CIS_FILE (FILEKEY varchar(255), COUNTER int, FILECONTENT varchar(2048))");
			// the session's connection, bound where the program binds it, keeps the statements it prepares
			List<Statement> statements = new ArrayList<>();
			LookupContext context = new LookupContext();
			// Bound under S_BIND_CONNECTION, the proxy becomes the connection the manager uses; it
			// forwards each call to con and records every Statement any call returns.
			context.bind(RPJDBCConnectionManager.S_BIND_CONNECTION, Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class[] { Connection.class }, (proxy, method, args) -> {
						Object result = method.invoke(con, args);
						if (result instanceof Statement)
							statements.add((Statement) result);
						return result;
					}));
			IRuntimePersistenceManager manager = RPManagerFactory.getRPManager(context);
			manager.save("demoapp", "variants_ada.txt", "first");
			manager.remove("demoapp", "variants_ada.txt");
			manager.save("demoapp", "variants_bob.txt", "second");
			manager.remove("demoapp", "variants_*");
			// Together the four calls create six statements, each of which must be closed
			// afterwards while the connection, owned by the test, stays open.
			assertEquals(6, statements.size());
			for (Statement statement : statements)
				assertTrue(statement.toString(), statement.isClosed());
			assertFalse(con.isClosed());
		}
	}

	@Test
	public void aFailedSaveKeepsTheOldContentAndEmptyContentLoadsAsEmpty() throws Exception
	{
		configure("<runtimepersistence mode=\"jdbc\" jdbcdriverclassname=\"org.hsqldb.jdbc.JDBCDriver\""
				+ " jdbcurl=\"jdbc:hsqldb:mem:rpfail\" user=\"SA\" password=\"\"/>");
		try (Connection con = DriverManager.getConnection("jdbc:hsqldb:mem:rpfail", "SA", ""))
		{
			// a content column of 8 characters makes the insert of a longer content fail
			con.createStatement().execute("CREATE TABLE CIS_FILE (FILEKEY varchar(255), COUNTER int, FILECONTENT varchar(8))");
			IRuntimePersistenceManager manager = RPManagerFactory.getRPManager(new LookupContext());
			manager.save("demoapp", "variants_ada.txt", "first");
			try
			{
				// "a longer second" has 15 characters, beyond the 8 of the column, so the insert
				// fails and the manager throws a DelegateError.
				manager.save("demoapp", "variants_ada.txt", "a longer second");
				fail();
			}
			catch (DelegateError e)
			{
			}
			// After the failed save the entry still loads as "first", so the old content was not
			// lost.
			assertEquals("first", manager.load("demoapp", "variants_ada.txt"));
			manager.save("demoapp", "variants_ada.txt", "");
			// Empty content loads back as "" and not as null, which load returns only for a
			// missing entry.
			assertEquals("", manager.load("demoapp", "variants_ada.txt"));
		}
	}

	@Test
	public void contentIsStoredInChunksOfTheDatabase() throws Exception
	{
		configure("<runtimepersistence mode=\"jdbc\" jdbcdriverclassname=\"org.hsqldb.jdbc.JDBCDriver\""
				+ " jdbcurl=\"jdbc:hsqldb:mem:rptest\" user=\"SA\" password=\"\"/>");
		try (Connection con = DriverManager.getConnection("jdbc:hsqldb:mem:rptest", "SA", ""))
		{
			// the table is created with the schema management page
			WebApp.Client client = new WebApp.Client();
			WebApp.Page schema = client.open("com.zallador.cis.zzz.RPSchemaManagementAdapter", "/HTMLBasedGUI/rpschemamanagement.html");
			assertEquals("jdbc:hsqldb:mem:rptest", schema.value("jdbcURL"));
			schema.set("dBProduct", "HSQLDB").invoke("onConnect").invoke("onCheckIfSchemaExists");
			// The page's messages start with an index in brackets; before creation the check
			// reports the table as missing.
			assertTrue(schema.value("infoText"), schema.value("infoText").startsWith("[0] CIS_FILE does not exist yet!"));
			schema.invoke("onCreateSchema");
			assertEquals("[0] CREATE TABLE CIS_FILE (FILEKEY varchar(255), COUNTER int, FILECONTENT varchar(2048)) executed successfully!\n",
					schema.value("infoText"));

			IRuntimePersistenceManager manager = RPManagerFactory.getRPManager(new LookupContext());
			StringBuilder content = new StringBuilder();
			// 500 lines: 10 of 7 characters, 90 of 8 and 400 of 9, 4390 characters in all.
			for (int i = 0; i < 500; i++)
				content.append("line ").append(i).append('\n');
			manager.save("demoapp", "variants_ada.txt", content.toString());
			manager.save("demoapp", "variants_ada.txt", content.toString());
			ResultSet rs = con.createStatement().executeQuery("SELECT COUNT(*) FROM CIS_FILE");
			rs.next();
			// Rows of 2048 characters round up: (4390 + 2047) / 2048 = 3 rows; saving the same
			// file twice must replace its rows, not add 3 more.
			assertEquals((content.length() + 2047) / 2048, rs.getInt(1));
			assertEquals(content.toString(), manager.load("demoapp", "variants_ada.txt"));

			// the file management page lists the stored file and shows its content
			WebApp.Page files = client.open("com.zallador.cis.zzz.RPDBFileManagementAdapter", "/HTMLBasedGUI/rpdbfilemanagement.html");
			files.invoke("onConnect").set("project", "demoapp").invoke("onSelectDBFiles");
			// The file management page lists each stored entry by a path made of "/cis/", the
			// project and the file name.
			assertEquals("/cis/demoapp/variants_ada.txt", files.value("files.dspIts[0].name"));
			files.set("files.selectIndex", "0").invoke("onFileSelected");
			assertEquals(content.toString(), files.value("fileDetail"));
			client.removeSession();

			manager.remove("demoapp", "variants_ada.txt");
			assertNull(manager.load("demoapp", "variants_ada.txt"));
			try
			{
				manager.remove("demoapp", "variants_ada.txt");
				fail();
			}
			catch (Error e)
			{
				// In jdbc mode the message ends "does not exist on database!", where file mode
				// ends "does not exist!".
				assertTrue(e.getMessage(), e.getMessage().endsWith("variants_ada.txt does not exist on database!"));
			}
		}
	}
}
