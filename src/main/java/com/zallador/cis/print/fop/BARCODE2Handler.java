package com.zallador.cis.print.fop;

import com.zallador.cis.gui.protocol.Message;
import com.zallador.cis.gui.protocol.Protocol;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.server.util.Barcode;
import com.zallador.cis.server.util.ObjectAccessUtil;
import com.zallador.cis.util.StringMgmt;

import org.xml.sax.AttributeList;

/**
 * This class converts the tag <<i> BARCODE </i>> from the document model
 * definition language for printing in the CIS Server.
 * <p>
 * The BARCODE tag prints the content of the given property from the data
 * object as a barcode of the type defined by the attribute 'barcodetype'.
 * <p>
 * Attributes of the BARCODE tag:
 * <ul>
 * <li><b>barcodetype</b> - The possible forms are: <i>
 * INTERLEAVED2OF5 CODE39 USD3 3OF9 CODABAR USD4 NW7 2OF7 CODE128 UPCA UPCE
 * EAN13 EAN8 POSTNET </i>. An unknown type falls back to CODE128.</li>
 * 
 * <li><b>valueprop</b> - The name of the property or method of
 * the data object, an element is to be generated for.</li>
 * 
 * <li><b>height</b> - Optional. The height of the bar code, default "2cm"</li>
 * 
 * <li><b>checksummode</b> - Optional. The checksum mode: <i> ADD AUTO CHECK
 * IGNORE </i></li>
 * 
 * <li><b>humandreadable</b> - Optional. Position of the human readable
 * message: <i> BOTTOM NONE TOP </i>. For POSTNET it also sets the baseline
 * alignment (<i> BOTTOM TOP </i>).</li>
 * 
 * <li><b>igw</b> - Optional. The inter character gap width</li>
 * <li><b>modulewidth</b> - Optional. The module width</li>
 * <li><b>quitezone</b> - Optional. The quite zone of the barcode</li>
 * <li><b>widefactor</b> - Optional. The wide factor</li>
 * <li><b>shortbarheight</b> Optional. Height of the short bar, only used for
 * POSTNET</li>
 * <li><b>tallbarheight</b> Optional. Height of the tall bar, only used for
 * POSTNET</li>
 * </ul>
 */
public class BARCODE2Handler implements IFOPTag2Handler {
	
    String m_text;
    
    String m_propertyName;
    
    int m_barcodeId;
    
    int m_baselineAlignment;
    
    int m_checksumMode;
    
    String m_height;
    
    int m_humanReadableMode;
    
    String m_igw;
    
    String m_moduleWidth;
    
    String m_quiteZone;
    
    String m_shortbarHeight;
    
    String m_tallbarHeight;
    
    String m_widefactor;

	/**
	 * Handels the start tag to an xml part<br>
	 * 
	 * @param tag
	 *            the started tag
	 * @param attlist
	 *            the attribute list of the tag
	 * @param dataObject
	 *            the data object
	 * 
	 */
	public String generateXMLForStartTag(String tag, AttributeList attlist,
			Object dataObject) {
		return generateXMLForStartTag( tag,  attlist,  dataObject, null, null);
	}
	
	/**
	 * Attributes are re-read into fields on every call, so one instance must not serve two tags at
	 * the same time.
	 */
	public String generateXMLForStartTag(String tag, AttributeList attlist,
			Object dataObject, ProtocolItem protocolItem, FOP2Style styles) {
		StringBuffer xmlOutput = new StringBuffer();

		readAttributes(attlist);
		// Runs before the property is read because fillProtocol trims VALUEPROP and turns a blank
		// value into null; without a protocol item the untrimmed name is used.
		if ( protocolItem != null)
			fillProtocol(protocolItem);
		
		// default value
		m_text = "";
		
		// A missing property leaves the text empty, and an empty text produces an empty table cell
		// without a barcode.
		if (m_propertyName != null) {
			Object value = ObjectAccessUtil.getPropertyValue(dataObject, m_propertyName, false);
			if( value != null)
				m_text = StringMgmt.convertStringToProperXML( StringMgmt.convertObjectIntoString( value));
			else if ( protocolItem != null) {
				if ( protocolItem.isAdminLayoutWarnings())
					protocolItem.addMessage4Problem(Protocol.CIS_FOP_RECOMMENDED_PROPERTY, "Property "
							+ m_propertyName + " not found in data object (==> VALUEPROP)");
				else
					protocolItem.addMessage(new Message(Message.TYPE_WARNING, "Property "
						+ m_propertyName + " not found in data object (==> VALUEPROP)"));
			}
		}
		
		//	check barcode id
		if ( m_barcodeId == 0) {
			if ( protocolItem != null) {
				if ( protocolItem.isAdminLayoutWarnings())
					protocolItem.addMessage4Problem(Protocol.CIS_FOP_VALUE, "No valid barcodetype: '" + attlist.getValue("barcodetype") + "' ");
				else
					protocolItem.addMessage(new Message(Message.TYPE_ERROR, "No valid barcodetype: '" + attlist.getValue("barcodetype") + "' "));
			}
			// 4 is the CODE128 id returned by getBarcodeID.
			m_barcodeId = 4;		// CODE128 as default value
		}
		
		// Set barcode generator
		Barcode generator = new Barcode( m_barcodeId, m_height);
		
		// check parameter
		if ( m_checksumMode != 0)
			generator.setChecksumMode( m_checksumMode);
		if ( m_humanReadableMode != 0)
			generator.setHumanReadableMessage( m_humanReadableMode);
		if ( m_igw != null)
			generator.setIntercharGapWidth( m_igw);
		if ( m_moduleWidth != null)
			generator.setModuleWidth( m_moduleWidth);
		if ( m_quiteZone != null)
			generator.setQuitZoneLength( m_quiteZone);
		if ( m_widefactor != null ) {
			// A wide factor that is not a number is reported and ignored, and the barcode is still
			// generated.
			try {
				generator.setWideFactor( Float.parseFloat(m_widefactor));
			} catch (Throwable t) {
				if ( protocolItem != null) {
					if ( protocolItem.isAdminLayoutWarnings())
						protocolItem.addMessage4Problem(Protocol.CIS_FOP_VALUE, "No valid widefactor: '" + m_widefactor + "' ");
					else
						protocolItem.addMessage(new Message(Message.TYPE_ERROR, "No valid widefactor: '" + m_widefactor + "' "));
				}
			}
		}
		// 9 is the POSTNET id from getBarcodeID; the tall and short bar heights are passed only
		// for that type.
		if ( m_barcodeId == 9)			// For POSTNET code
		  generator.setPostnetParameter( m_tallbarHeight, m_shortbarHeight, m_baselineAlignment);
		
		xmlOutput.append("<fo:table-cell>" + "<fo:block>");
		// Reference comparison against the literal; a value from the data object is a different
		// object, so the length check below does the real test.
		if (m_text != "") {
			if( m_text.length() > 0) {
				xmlOutput.append("<fo:instream-foreign-object>\n");
				xmlOutput.append(transformBarcodeSVG2FOPSVG( generator.createSVG(m_text)));
				xmlOutput.append("</fo:instream-foreign-object>");
			}
		}
		xmlOutput.append("</fo:block></fo:table-cell>\n");
		return xmlOutput.toString();
	}

	public String generateXMLForEndTag(String tag, Object dataObject) {
		return "";
	}

	/**
	 * Read the attributes
	 * 
	 * @param attlist
	 */
	private void readAttributes(AttributeList attlist) {
		m_propertyName = attlist.getValue("valueprop");
		
		// Returns 0 for a missing or unknown type; the start tag handler later swaps 0 for
		// CODE128.
		m_barcodeId = getBarcodeID( attlist.getValue("barcodetype"));
		
		m_height = attlist.getValue("height");
		if( m_height == null)
			m_height="2cm";
		
		m_checksumMode = getChecksumID( attlist.getValue("checksummode"));
		m_humanReadableMode = getHumandReadableID( attlist.getValue("humandreadable"));
		
		m_igw = attlist.getValue("igw");
		m_moduleWidth = attlist.getValue("modulewidth");
		m_quiteZone = attlist.getValue("quitezone");
		m_widefactor = attlist.getValue("widefactor");
		
		m_shortbarHeight = attlist.getValue("shortbarheight");
		m_tallbarHeight = attlist.getValue("tallbarheight");
		// The "humandreadable" attribute is read a second time here, as POSTNET baseline
		// alignment.
		m_baselineAlignment = getBaselineAlignmentID( attlist.getValue("humandreadable"));
	}

	/**
	 * Fill the protocol
	 */
	private void fillProtocol(ProtocolItem protocolItem) {
		if (m_propertyName != null) {
			m_propertyName = m_propertyName.trim();
			if( m_propertyName.length()==0)
				m_propertyName =null;
		}
		// With admin layout warnings on, a missing VALUEPROP is recorded both as a problem and as
		// an error message.
		if (m_propertyName == null)  {
			if ( protocolItem.isAdminLayoutWarnings())
				protocolItem.addMessage4Problem(Protocol.CIS_FOP_PROPERTY, "Property VALUEPROP is not set");
			protocolItem.addMessage(new Message(Message.TYPE_ERROR, "Attribute VALUEPROP is not set"));
		} else
			protocolItem.addProperty(m_propertyName);
	}

	/**
	 * Transformes the default svg barcode into an apache FOP compatible block.
	 * 
	 * Difference 1: Get a svg instead of a group element Difference 2: except
	 * the svg tag, every tag starts witnh svg:
	 * 
	 * @param bcode
	 *            the default svg barcode
	 * @return the apache FOP barcode
	 */
	private String transformBarcodeSVG2FOPSVG(String bcode) {
		// Expects the generator output to open with a group element; its first four characters
		// after the second '<' are dropped and replaced by an svg root with the svg namespace.
		String resultCode = bcode;
		if (resultCode == null || resultCode.equals("") == true)
			return "";

		// Difference 1: Get a svg instead of a group element
		int firstElement = resultCode.indexOf('<', 1);
		resultCode = "<svg:svg xmlns:svg=\"http://www.w3.org/2000/svg\""
				+ resultCode.substring(firstElement + 4);

		// Difference 2: except the svg tag, every tag starts witnh svg:
		int firstElementAfter = resultCode.indexOf('<', 4);
		while (firstElementAfter >= 0) {
			// For a closing tag the prefix goes after the '/', giving "</svg:...".
			if (resultCode.charAt(firstElementAfter + 1) == '/') {
				++firstElementAfter;
			}
			resultCode = resultCode.substring(0, firstElementAfter + 1)
					+ "svg:" + resultCode.substring(firstElementAfter + 1);
			// Moves past the just-inserted "svg:" so the same tag is not prefixed twice.
			firstElementAfter = resultCode.indexOf('<', firstElementAfter + 4);
		}

		return resultCode;
	}
	
	/**
	 * Return the internal barcode ID
	 * 
	 * @param barcodetyp
	 * @return the barcode ID, 0 if the type is unknown
	 */
	private  int getBarcodeID( String barcodetyp) {
		int value=0;							//	no valid barcode
		
		if ( barcodetyp == null)
			return value;
		// Several names share one id: CODE39, USD3 and 3OF9 give 2; CODABAR, USD4, NW7 and 2OF7
		// give 3. Matching ignores case.
		if ( barcodetyp.equalsIgnoreCase("INTERLEAVED2OF5"))
			value=1;
		if ( barcodetyp.equalsIgnoreCase("CODE39"))
			value=2;
		if ( barcodetyp.equalsIgnoreCase("USD3"))
			value=2;
		if ( barcodetyp.equalsIgnoreCase("3OF9"))
			value=2;
		if ( barcodetyp.equalsIgnoreCase("CODABAR"))
			value=3;
		if ( barcodetyp.equalsIgnoreCase("USD4"))
			value=3;
		if ( barcodetyp.equalsIgnoreCase("NW7"))
			value=3;
		if ( barcodetyp.equalsIgnoreCase("2OF7"))
			value=3;
		if ( barcodetyp.equalsIgnoreCase("CODE128"))
			value=4;
		if ( barcodetyp.equalsIgnoreCase("UPCA"))
			value=5;
		if ( barcodetyp.equalsIgnoreCase("UPCE"))
			value=6;
		if ( barcodetyp.equalsIgnoreCase("EAN13"))
			value=7;
		if ( barcodetyp.equalsIgnoreCase("EAN8"))
			value=8;
		if ( barcodetyp.equalsIgnoreCase("POSTNET"))
			value=9;
		return value;
	}
	
	/**
	 * The possible form are: <i>
	 * ADD ==> add a checksum
	 * AUTO ==> automatic checksum handling
	 * CHECK ==> check a checksum
	 * IGNORE ==> ignore a checksum </i>
	 * @param mode the checksum mode name
	 * @return 1=ADD, 0=AUTO, 2=CHECK, 3=IGNORE
	 */
	private int getChecksumID( String mode){
		// AUTO and unknown names both give 0, which the caller treats as "leave the generator
		// default".
		int value=0;							// no valid number
		
		if ( mode == null)
			return value;
		if ( mode.equalsIgnoreCase("ADD"))
			value=1;
		if ( mode.equalsIgnoreCase("AUTO"))
			value=0;
		if ( mode.equalsIgnoreCase("CHECK"))
			value=2;
		if ( mode.equalsIgnoreCase("IGNORE"))
			value=3;
		return value;
	}
	
	/**
	 * Position of the human readable message
	 * 0=BOTTOM, 1=NONE, 2= TOP
	 * @param value
	 * @return
	 */
	private int getHumandReadableID( String value) {
		// Unknown or missing values give 0 (BOTTOM), which the caller does not pass to the
		// generator.
		int intValue=0;					//	default value
		
		if ( value == null)
			return intValue;
		
		if ( value.equalsIgnoreCase("BOTTOM"))
			intValue=0;
		if ( value.equalsIgnoreCase("NONE"))
			intValue=1;
		if ( value.equalsIgnoreCase("TOP"))
			intValue=2;
		return intValue;
	}
	
	/**
	 * Maps the "humandreadable" value to the POSTNET baseline: 0 for BOTTOM, missing or unknown, 1
	 * for TOP.
	 */
	private int getBaselineAlignmentID( String value) {
		int intValue=0;					//	default value
		
		if ( value == null)
			return intValue;
		
		if ( value.equalsIgnoreCase("BOTTOM"))
			intValue=0;
		if ( value.equalsIgnoreCase("TOP"))
			intValue=1;
		return intValue;
	}
}
