package com.zallador.cis.gui.util;

import com.zallador.cis.gui.protocol.ProtocolItem;

/******************************************************************************
 * Functionality to switch on control markup
 */
public class ControlSelection
{
	//....... VARIABLES .......
	public static int PREVIEW_NONE;				// -1
	public static int PREVIEW_ECLIPSE;			// 1
	public static int PREVIEW_HTMLBASEDGUI;		// 2
	public static int PREVIEW_STATE;			// PREVIEW_NONE

	static
	{	
		try
		{
			// Initialize variables for the proper design mode used
			PREVIEW_NONE            = -1;
			PREVIEW_ECLIPSE         =  1;
			PREVIEW_HTMLBASEDGUI	=  2;

			PREVIEW_STATE   = PREVIEW_NONE;
		}
		catch (ControlSelectionException e) {
		}
	}

	public static String buildEvent(ProtocolItem thePI) {
		String theEvent= "";
		if (thePI != null) {
			// Build the events only if a protocol item is given and preview is active
			if (PREVIEW_STATE >= 0) {
				if (PREVIEW_STATE == PREVIEW_ECLIPSE) {
					// data-casaindex is zero-based, while the handlers receive the one-based
					// original index; index 5 gives casaindex 4.
					String theId= " data-casaindex='" + (thePI.getOriginalIndex() - 1) + "' ";

					// define all events for click, dragging and dropping elements
					theEvent= theId 
						+ "onmousedown=\"CL.controlMouseDown(C,'" 
						+ thePI.getOriginalIndex() + "',event);\" "
						+ "onmouseup=\"CL.controlMouseUp(C,'" 
						+ thePI.getOriginalIndex() + "',event);\" "
						+ "draggable=\"true\" "
						+ "ondragstart=\"CL.controlDragStart(C,'" 
						+ thePI.getOriginalIndex() + "',event);\" "
						+ "ondragenter=\"C.dragEnter(event);\" "
						+ "ondragleave=\"C.dragLeave(event);\" "                
						+ "ondragend=\"CL.controlDragStart(C,'" 
						+ thePI.getOriginalIndex() + "',event);C.dragEnd(event);\" "              
						+ "ondragover=\"event.preventDefault();\" " 
						+ "ondrop=\"event.preventDefault();event.stopPropagation();this.classList.remove('previewDragOver');CL.controlDrop(C,'" 
						+ thePI.getOriginalIndex() + "',event);\" "                
						+ "oncontextmenu=\"CL.controlContextMenu(C,'" 
						+ thePI.getOriginalIndex() + "',event);\" ";                
				}
				else if (PREVIEW_STATE == PREVIEW_HTMLBASEDGUI) {
					theEvent= " onmousedown=\"if(event.button == 2) CL.controlContextMenu(C,'" 
						+ thePI.getOriginalIndex() + "',event); "
						+ "else CL.controlSelected(C,'" 
						+ thePI.getOriginalIndex() + "',event);\" "
						+ "onmouseup=\"if (event.button != 2) CL.controlDrop(C,'" 
						+ thePI.getOriginalIndex() + "',event);\" "
						+ "oncontextmenu=\"CL.controlONCONTEXTMENU(C,'" 
						+ thePI.getOriginalIndex() + "',event);\" ";
				}
			}
		}

		return theEvent;
	}
	
	public static String buildEventMobile(ProtocolItem thePI) {
		String theEvent= "";
		if (thePI != null) {
			// Build the events only if a protocol item is given and preview is active
			if (PREVIEW_STATE >= 0) {
				if (PREVIEW_STATE == PREVIEW_ECLIPSE) {
					String theId= " data-casaindex='" + (thePI.getOriginalIndex() - 1) + "' ";

					// define all events for click, dragging and dropping elements
					theEvent= theId 
						+ "onmousedown=\"CL.controlMouseDown(C,'" 
						+ thePI.getOriginalIndex() + "',event);\" "
						+ "onmouseup=\"CL.controlMouseUp(C,'" 
						+ thePI.getOriginalIndex() + "',event);\" "
						+ "draggable=\"true\" "
						+ "ondragstart=\"CL.controlDragStart(C,'" 
						+ thePI.getOriginalIndex() + "',event);\" "
						+ "ondragenter=\"C.dragEnter(event);\" "
						+ "ondragleave=\"C.dragLeave(event);\" "
						+ "ondragend=\"CL.controlDragStart(C,'" 
						+ thePI.getOriginalIndex() + "',event);C.dragEnd(event);\" "              
						+ "ondragover=\"event.preventDefault();\" " 
						+ "ondrop=\"event.preventDefault();event.stopPropagation();this.classList.remove('previewDragOver');CL.controlDrop(C,'" 
						+ thePI.getOriginalIndex() + "',event);\" "                
						+ "oncontextmenu=\"CL.controlContextMenu(C,'" 
						+ thePI.getOriginalIndex() + "',event);\" ";                
				}
				else if (PREVIEW_STATE == PREVIEW_HTMLBASEDGUI) {
					// Same output as buildEvent; the two methods must be kept in step by hand.
					theEvent= " onmousedown=\"if(event.button == 2) CL.controlContextMenu(C,'" 
						+ thePI.getOriginalIndex() + "',event); "
						+ "else CL.controlSelected(C,'" 
						+ thePI.getOriginalIndex() + "',event);\" "
						+ "onmouseup=\"if (event.button != 2) CL.controlDrop(C,'" 
						+ thePI.getOriginalIndex() + "',event);\" "
						+ "oncontextmenu=\"CL.controlONCONTEXTMENU(C,'" 
						+ thePI.getOriginalIndex() + "',event);\" ";
				}
			}
		}

		return theEvent;
	}

	/**
	 * Add preview style to class, if we are in design mode, otherwise leave allone.
	 * 
	 * @param theClass Current class(es)
	 * @return the class(es), extended by the preview class in design mode
	 */
	public static String addPreviewClass(String theClass)
	{
		try
		{
			// leave all as is for standard mode.
			if (PREVIEW_STATE != PREVIEW_ECLIPSE) {
				return theClass;
			}
			
			// append selection class
			if (theClass == null) {
				return "preview";
			}
			else {
				return (theClass + " preview");
			}
		}
		catch (ControlSelectionException e) {
			return null;
		}
	}
	
	public static String buildEventCOMBO(ProtocolItem thePI) {
		String theEvent= "";
		if (thePI != null) {
			// Build the events only if a protocol item is given and preview is active
			if (PREVIEW_STATE >= 0) {
				if (PREVIEW_STATE == PREVIEW_ECLIPSE) {
					// theId is built but not put into the combo output.
					String theId= " data-casaindex='" + (thePI.getOriginalIndex() - 1) + "' ";

					// define the events for the context menu
					theEvent= ""
						+ "onmousedown=\"if(event.button == 2) CL.controlContextMenu(C,'" 
						+ thePI.getOriginalIndex() + "',event);\" "                
						+ "oncontextmenu=\"CL.controlONCONTEXTMENU(C,'" 
						+ thePI.getOriginalIndex() + "',event); \" ";                
				}
				else if (PREVIEW_STATE == PREVIEW_HTMLBASEDGUI) {
					theEvent= " onmousedown=\"if(event.button == 2) CL.controlContextMenu(C,'" 
						+ thePI.getOriginalIndex() + "',event);\" "
						+ "oncontextmenu=\"CL.controlONCONTEXTMENU(C,'" 
						+ thePI.getOriginalIndex() + "',event); \" ";
				}
			}
		}

		return theEvent;
	}

	public static String buildEventPage(ProtocolItem thePI) {
		String theEventPage= "";

		try {
			if (thePI != null) {
				// Build the event only if a protocol item is given and the eclipse preview is active
				if (PREVIEW_STATE == PREVIEW_ECLIPSE) {
					// Only the Eclipse preview gets an onload hook; every other state returns an
					// empty string.
					theEventPage= "csciframe.CL().controlSelectionOnLoad();";
				}
			}

			return theEventPage;
		}
		catch (ControlSelectionException e) {
			return null;
		}
	}
}
