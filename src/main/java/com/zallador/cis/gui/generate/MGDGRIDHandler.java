package com.zallador.cis.gui.generate;

import com.zallador.cis.adapter.ndo.NDOMGDGRIDCollection;
import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.MGDGRIDUtil;

import java.util.Vector;

import org.xml.sax.AttributeList;

/**
 * Grid handler that renders the registered gridfunctions as buttons below
 * the grid.
 */
public class MGDGRIDHandler extends ROWTABLEAREA2Handler implements IMGDGrid {
	/**
	 * Kept as a field because the ITR opened for the first function is closed only in
	 * generateHTMLAfterOwnHTML.
	 */
	ITRHandler m_itrHandler = new ITRHandler();
	
	StringBuffer m_generatedHTMLBelow = new StringBuffer();
	StringBuffer m_generatedHTMLForEndTagTR = new StringBuffer();
	Vector m_iconsForEndTagSTR = new Vector();
	int m_repeatIndex = -1;
	StringBuffer m_generatedHTMLBeginOfLine = new StringBuffer();
	boolean m_hasFunctionsbelow;

	public void registerFunction(AttributeList pFunctionAttributeList) {
		try {
			MGDGRIDFunction lFunction = new MGDGRIDFunction(
					pFunctionAttributeList);
			generateFunctionBelow(lFunction.m_attrList);
			// Tells generateHTMLAfterOwnHTML to close the ITR that generateFunctionBelow opened.
			m_hasFunctionsbelow=true;
		} catch (MGDGRIDHandlerFailure pFailure) {

		}
	}

	public void generateHTMLForStartTag(int handlerId, String pTagName,
			AttributeList pTagAttributes, ITagHandler[] pHandlersAbove,
			StringBuffer pHTMLBuffer, ProtocolItem pProtocolItem) {
		try {
			super.generateHTMLForStartTag(handlerId, pTagName, pTagAttributes,
					pHandlersAbove, pHTMLBuffer, pProtocolItem);
		} catch (MGDGRIDHandlerFailure pFailure) {

		}
	}

	/*
	 * Adds a VDIST and opens an ITR, when no below function has yet been
	 * generated. Then adds a BUTTON and an HDIST for the given function.
	 */
	protected void generateFunctionBelow(AttributeList pFunctionAttributes) {
		// An empty buffer means this is the first function, so the VDIST and the ITR are written
		// only once.
		if (m_generatedHTMLBelow.length() == 0) {
			// Takes one extra control index ahead of the VDIST index; each generated control here
			// consumes an index in order.
			m_protocolItem.generatePageControlIndex();
			VDISTHandler lVDISTHandler = new VDISTHandler();
			int lVDISTIndex = m_protocolItem.generatePageControlIndex();
			lVDISTHandler
					.generateHTMLForStartTag(lVDISTIndex, "vdist",
							pFunctionAttributes, m_handlersAbove,
							m_generatedHTMLBelow, m_protocolItem);
			lVDISTHandler.generateJavaScriptForInit(lVDISTIndex, "vdist",
					m_javaScript);
			lVDISTHandler.generateHTMLForEndTag("vdist", m_generatedHTMLBelow);
			int lITRIndex = m_protocolItem.generatePageControlIndex();
			m_itrHandler
					.generateHTMLForStartTag(lITRIndex, "itr",
							new SimpleAttributeList(), m_handlersAbove,
							m_generatedHTMLBelow, m_protocolItem);
			m_itrHandler.generateJavaScriptForInit(lITRIndex, "itr",
					m_javaScript);
		}
		BUTTONHandler lBUTTONHandler = new BUTTONHandler();
		int lBUTTONIndex = m_protocolItem.generatePageControlIndex();
		lBUTTONHandler.generateHTMLForStartTag(lBUTTONIndex, "button",
				pFunctionAttributes, m_handlersAbove, m_generatedHTMLBelow,
				m_protocolItem);
		lBUTTONHandler.generateJavaScriptForInit(lBUTTONIndex, "button",
				m_javaScript);
		lBUTTONHandler.generateHTMLForEndTag("button", m_generatedHTMLBelow);

		HDISTHandler lHDISTHandler = new HDISTHandler();
		int lHDISTIndex = m_protocolItem.generatePageControlIndex();
		lHDISTHandler.generateHTMLForStartTag(lHDISTIndex, "hdist",
				pFunctionAttributes, m_handlersAbove, m_generatedHTMLBelow,
				m_protocolItem);
		lHDISTHandler.generateJavaScriptForInit(lHDISTIndex, "hdist",
				m_javaScript);
		lHDISTHandler.generateHTMLForEndTag("hdist", m_generatedHTMLBelow);
	}

	/*
	 * This methode is called after the normal html created by this
	 * ContainerHandler was created. It can be used to added addition html. In
	 * this case the html created by the below functions.
	 */
	protected void generateHTMLAfterOwnHTML(
			ITagHandler[] pHandlersSurroundingContainer,
			StringBuffer pHTMLBuffer, ProtocolItem pProtocolForSurroundingItem) {
		super.generateHTMLAfterOwnHTML(pHandlersSurroundingContainer,
				pHTMLBuffer, pProtocolForSurroundingItem);
		pHTMLBuffer.append(m_generatedHTMLBelow);
		// Closes the ITR only when functions opened one; with no functions the below buffer is
		// empty.
		if (m_hasFunctionsbelow) {
			m_itrHandler
					.generateHTMLForEndTag("itr", pHTMLBuffer);
		}
		// finish protocol
		IXSDGenerationHandler lXSDGenerationHandler = pProtocolForSurroundingItem
				.findXSDGenerationHandler();
		if (lXSDGenerationHandler != null) {
			// Registers the grid data property as an NDOMGDGRIDCollection with the rowcount as its
			// start value.
			String lProperty = m_griddataprop;
			lXSDGenerationHandler.addControlInfoClass(
					pProtocolForSurroundingItem, lProperty, NDOMGDGRIDCollection.class);
			lXSDGenerationHandler.addInitialDataValue(
					pProtocolForSurroundingItem, lProperty, "rowcount", "" + m_rowcount);
		}
	}

	/*
	 * This class hold some additional information about the gridfunctions
	 * registered with this handler
	 */
	public class MGDGRIDFunction {
		AttributeList m_attrList;

		public MGDGRIDFunction(AttributeList pFunctionAttributeList) {
			m_attrList = pFunctionAttributeList;
			// modify methodname to include function column
			String lMethodName = getArrayProperty();
			// remove last column name protion
			lMethodName = lMethodName.substring(0, lMethodName.lastIndexOf("."));
			String lMethodNameFromFunction = m_attrList.getValue("method");
			// E.g. array property "grid.col" with method "onAdd" gives "grid.onAdd".
			lMethodName = lMethodName + "." + lMethodNameFromFunction;
			m_attrList = MGDGRIDUtil.insertAttributeInAnycase("method",
					lMethodName, m_attrList);
			// use title as name of the function
			String lTitle = pFunctionAttributeList.getValue("title");
			// A blank title leaves the name attribute as it was.
			if (lTitle != null && lTitle.trim().length() > 0) 
				m_attrList = MGDGRIDUtil.insertAttributeInAnycase("name",
						lTitle, m_attrList);
			// use titletextid as textid of the function
			String lTitleTextID = pFunctionAttributeList.getValue("titletextid");
			if (lTitleTextID != null && lTitleTextID.trim().length() > 0) 
				m_attrList = MGDGRIDUtil.insertAttributeInAnycase("textid",
						lTitleTextID, m_attrList);
		}
	}

}
