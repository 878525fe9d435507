/*
 * Builds a protocol with one item and one error message, writes it through ProtocolLog as SDO
 * protocol lines to a temporary file, reads that file back with ProtocolLinesSDOLoader and checks
 * the item's id and tag and its message's severity and text.
 */
package com.zallador.cis.gui.protocol;

import static org.junit.Assert.assertEquals;

import com.zallador.cis.server.CISConfig;

import commonj.sdo.DataObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/** The generation protocol written as SDO protocol lines and read back. */
public class ProtocolLinesSDOLoaderTest
{
	@BeforeClass
	public static void initCIS() throws Exception
	{
		// Reuses the CIS home with the shipped control parser definition; the CISConfig singleton
		// is set up only if an earlier test has not already done it.
		ControlParserSDOLoaderTest.initCISHome();
		if (CISConfig.getInstance() == null)
			CISConfig.initSingleton();
	}

	@Test
	public void protocolLogIsReadBackAsProtocolLines() throws Exception
	{
		Protocol protocol = new Protocol(null);
		ProtocolItem item = new ProtocolItem(3, "FIELD", "", protocol);
		item.addMessage(new Message(Message.TYPE_ERROR, "Property VALUEPROP is not set"));
		protocol.addProtocolItem(item);
		ProtocolLog log = new ProtocolLog(protocol);
		log.appendProtocolItemsAsSDO(true);
		File file = File.createTempFile("protocol", ".xml");
		log.writeToFile(file.getPath());

		DataObject lines = ProtocolLinesSDOLoader.getInstance().loadProtocolLines(
				new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		// The SDO paths are 1-based, so message[1] is the item's first message; the id 3 comes
		// back as the string "3".
		DataObject line = (DataObject) lines.getList("lineitem").get(0);
		assertEquals("3", line.getString("id"));
		assertEquals("FIELD", line.getString("tag"));
		assertEquals(Message.TYPE_ERROR, line.getString("message[1]/severity"));
		assertEquals("Property VALUEPROP is not set", line.getString("message[1]/mtext"));
	}
}
