/*
 * Checks that SDO classes generated from the control-attributes schema are compiled and then
 * created by the type registry when a document is loaded. Sources go to a temporary directory, are
 * compiled against the test's own classpath, and a class loader over the output becomes the
 * registry's instance loader.
 */
package com.zallador.cis.adapter.sdo;

import static org.junit.Assert.assertEquals;

import com.zallador.sdo.impl.TypeRegistryHelper;

import commonj.sdo.helper.XMLHelper;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.tools.ToolProvider;

import org.junit.Test;

/** Java classes generated from a schema, whose instances the type registry then creates. */
public class SDOGeneratorAdapterTest
{
	@Test
	public void generatedClassesAreCreatedWhenADocumentIsLoaded() throws Exception
	{
		Path dir = Files.createTempDirectory("sdogen");
		File src = new File(dir.toFile(), "src");
		SDOGeneratorAdapter.onGenerateJava("src/main/java/com/zallador/cis/editor/sdo/controlattributes.xsd",
				"gen.sdo", new File(dir.toFile(), "log").getPath(), src.getPath());

		List<String> args = new ArrayList<String>();
		args.add("-d");
		args.add(dir.resolve("classes").toString());
		args.add("-cp");
		args.add(System.getProperty("java.class.path"));
		// Files.walk descends into every generated package directory, so all sources compile in
		// one run.
		args.addAll(Files.walk(src.toPath()).filter(p -> p.toString().endsWith(".java")).map(Path::toString)
				.collect(Collectors.toList()));
		// The system compiler returns 0 only when every source compiled.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])));

		// The test's loader is the parent, so the generated classes can resolve the SDO runtime
		// types they use.
		TypeRegistryHelper.getDefaultTypeRegistry().setInstanceLoader(
				new URLClassLoader(new URL[] { dir.resolve("classes").toUri().toURL() }, getClass().getClassLoader()));
		Object root = XMLHelper.INSTANCE.load("<controlattrs xmlns=\"http://www.zallador.com/cis/controlattrs\" tagname=\"FIELD\">"
				+ "<category label=\"Basics\"><attrinfo name=\"width\" popupavailable=\"true\"/></category></controlattrs>").getRootObject();
		assertEquals("gen.sdo.cis.controlattrs.impl.ControlattrsImpl", root.getClass().getName());
		// SDO path indexes start at 1, so this picks the first attrinfo of the first category.
		Object attrinfo = ((commonj.sdo.DataObject) root).getDataObject("category[1]/attrinfo[1]");
		// Reflection is needed because the generated type is unknown at compile time;
		// popupavailable="true" must come back as Boolean.TRUE.
		assertEquals(Boolean.TRUE, attrinfo.getClass().getMethod("isPopupavailable").invoke(attrinfo));
	}
}
