/*
 * Builds a CSS border declaration in m_result from popup choices of side, style, width and color,
 * merges it with the border entries already in the selected node's style attribute, and hands the
 * result to EditorModel6. startInit must run first because it fills orBorder, which
 * setSelBorderWidth and updateRes read. The flags m_borderTypes, m_borderStyle and m_borderWidth
 * act as exclusive open-list toggles: each opener only sets its own flag while the other two are
 * false, and choosing a value clears it again. onOk merges the result through updateRes and
 * styleCheck, resets the state and closes the page; onCancel discards the result.
 */
package com.zallador.cis.editor;

import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.util.ValidValueLine;

public class BorderNewPageAdapter extends Adapter 
{
    boolean  border = false;
    /**
     * Fragments accumulated so far, joined with ';'; empty means nothing has been chosen yet.
     */
    String m_result = "";
    boolean        m_borderTypes = false;
    String         m_selBorderType;
    boolean 	   m_borderStyle = false;	
    String         m_selBorderStyle;
    boolean 	   m_borderWidth = false;	
    String         m_selBorderWidth;
    ColorAdapter ca;
    boolean 	   m_borderColor = false;    
    String         m_selBorderColor;
    /**
     * Existing border entries of the node's style, set by startInit; it stays null until startInit
     * runs.
     */
    String         orBorder;
    public BorderNewPageAdapter()
      {
      }
      
      public void onBorder()
      {
      	if(m_borderStyle==false && m_borderWidth==false )
          {
            setBorderTypes(true);
          }
      }
      
     public boolean getBorderTypes()
      {
        return m_borderTypes;
      }

    public void setBorderTypes(boolean value)
      {
        try
          {
            m_borderTypes = value;
          }
        catch (BorderNewPageAdapterException ace)
          {
          }
      } 
      
      public String getSelBorderType()
      {
        return m_selBorderType;
      }

    public void setSelBorderType(String value)
      {
        m_selBorderType = value;
        // A non-null side replaces the whole result, so picking a side drops earlier style or
        // width choices: "border-style:dotted" becomes "border-left:solid" after onBorderLeft.
        if(m_selBorderType != null )
        {
        	m_result = m_selBorderType;
        }
      } 
      
    public void onBorderAll()
      {
        try {
          setBorderTypes(false);
          // Each side button writes a fixed solid declaration and closes the side list.
          setSelBorderType("border:solid");
          }
        catch(BorderNewPageAdapterException aie)
          {
          }
      } 
      
    public void onBorderLeft()
      {
        try {
          setBorderTypes(false);
          setSelBorderType("border-left:solid");
          }
        catch(BorderNewPageAdapterException aie)
          {
          }
      } 
      
    public void onBorderRight()
      {
        try {
          setBorderTypes(false);
          setSelBorderType("border-right:solid");
          }
        catch(BorderNewPageAdapterException aie)
          {
          }
      } 
      
    public void onBorderTop()
      {
        try {
          setBorderTypes(false);
          setSelBorderType("border-top:solid");
          }
        catch(BorderNewPageAdapterException aie)
          {
          }
      }   
      
    public void onBorderBottom()
      {
        try {
          setBorderTypes(false);
          setSelBorderType("border-bottom:solid");
          }
        catch(BorderNewPageAdapterException aie)
          {
          }
      }         
	  
	public boolean getBorderStyle()
      {
        return m_borderStyle;
      }

    public void setBorderStyle(boolean value)
      {
        try
          {
            m_borderStyle = value;
          }
        catch (BorderNewPageAdapterException ace)
          {
          }
      } 
     
     public String getSelBorderStyle()
      {
        return m_selBorderStyle;
      }

    public void setSelBorderStyle(String value)
      {
        m_selBorderStyle = value;
        setBorderStyle(false);
        // A style is appended as the property for the side that m_result starts with, e.g.
        // "border-top:solid" plus "dashed" gives "border-top:solid;border-top-style:dashed". If
        // the result starts with anything else, nothing is appended.
        if(m_result != null && !m_result.trim().equals(""))
        {
        	if(m_result.toLowerCase().startsWith("border:solid"))
        	{
        		m_result += ";border-style:"+m_selBorderStyle;
        	}
        	else if(m_result.toLowerCase().startsWith("border-left:solid"))
        	{
        		m_result += ";border-left-style:"+m_selBorderStyle;
        	}
        	else if(m_result.toLowerCase().startsWith("border-right:solid"))
        	{
        		m_result += ";border-right-style:"+m_selBorderStyle;
        	}
        	else if(m_result.toLowerCase().startsWith("border-top:solid"))
        	{
        		m_result += ";border-top-style:"+m_selBorderStyle;
        	}
        	else if(m_result.toLowerCase().startsWith("border-bottom:solid"))
        	{
        		m_result += ";border-bottom-style:"+m_selBorderStyle;
        	}
        }
        else
        	m_result = "border-style:"+m_selBorderStyle;
      } 
    public void onBorderStyle()
      {
      	if(m_borderTypes==false && m_borderWidth==false)
          {
            setBorderStyle(true);
          }
      }   
    public ValidValueLine[] findValidValuesForSelBorderStyle()
    {
        try {
          String[] earr = {
          		"none",
          		"dotted",
          		"solid",
          		"double",
          		"groove",
          		"ridge",
          		"inset",
          		"window-inset",
          		"outset",
          		"dashed"
          		};
          // Size matches the ten style names above.
          ValidValueLine[] ret = new ValidValueLine[10];
          for(int i=0;i<10;i++)
            {
              ret[i] = new ValidValueLine(earr[i]);
            }                  
          return ret;
          }
        catch(BorderNewPageAdapterException aie)
          {
            return null;
          }
    }
     
    public boolean getBorderWidth()
      {
        return m_borderWidth;
      }

    public void setBorderWidth(boolean value)
      {
        try
          {
            m_borderWidth = value;
          }
        catch (BorderNewPageAdapterException ace)
          {
          }
      } 
     
     public String getSelBorderWidth()
      {
        return m_selBorderWidth;
      }

    public void setSelBorderWidth(String value)
      {
        m_selBorderWidth = value;
        setBorderWidth(false);
         // Needs orBorder set by startInit. When the node has no border entries, a width is only
         // appended after a side or style is chosen, and otherwise a warning is shown; "3" appends
         // ";border-width:3px".
         if(orBorder.trim().equalsIgnoreCase(""))
        {
        	if(m_result != null && !m_result.trim().equals(""))
        	{
        		
        			m_result += ";border-width:"+m_selBorderWidth+"px";
        		
        		
        	}
        	else
        	{
        		outputMessage(MT_WARNING,replaceLiteral(MLMSG, "BorderNewPageAdapter.msg1"));
        	}
        }
        else
        {
        	m_result += ";border-width:"+m_selBorderWidth+"px";
        }
      } 
      
      public ValidValueLine[] findValidValuesForSelBorderWidth()
    {
        try {
          
          ValidValueLine[] ret = new ValidValueLine[36];
          // Fills entries with the widths "0" to "34" as strings.
          for(int i=0;i<35;i++)
            {
              ret[i] = new ValidValueLine(""+i);
            }                  
          return ret;
          }
        catch(BorderNewPageAdapterException aie)
          {
            return null;
          }
      }
      
      public void onBorderWidth()
      {
        try {
          
          if(m_borderTypes==false && m_borderStyle==false)
          {
            setBorderWidth(true);
          }
          }
        catch(BorderNewPageAdapterException aie)
          {
          }
      }         	  
      
       public void onBorderColor()
      {
        try {
          setPopupTitle("Colors");
          setPopupFeatures("dilogLeft:500px;dilogTop:20px");    
          ca = (ColorAdapter)findAdapter(ColorAdapter.class);  
          // Set on the shared ColorAdapter before the popup opens, so that page can see that the
          // color is meant for a border.
          ca.colorType = true; 
          openPopup("com.zallador.cis.editor.colorPage.html");
          }
        catch(BorderNewPageAdapterException aie)
          {
          }
      }
      
      public boolean getBorderColor()
      {
        return m_borderColor;
      }

    public void setBorderColor(boolean value)
      {
        try
          {
            m_borderColor = value;
          }
        catch (BorderNewPageAdapterException ace)
          {
          }
      } 
      
      public String getSelBorderColor()
      {
        return m_selBorderColor;
      }

    public void setSelBorderColor(String value)
      {
        try
          {
            m_selBorderColor = value;
           
            // Appended without any check, so "red" adds ";border-color:red" even when nothing else
            // has been chosen.
            m_result += ";border-color:"+m_selBorderColor;
          }
        catch (BorderNewPageAdapterException ace)
          {
          }
      } 
      
   
    
    public void startInit()
      {
      	try {
                  EditorModel6 em = (EditorModel6)findAdapter(EditorModel6.class);
                  // Reads the style attribute of the editor's last selected node; with no style or
                  // no value, orBorder stays "".
                  AttributeInfo6 ai = em.findStyleAttributeForNode((NodeInfo6)em.m_lastSelectedNode);
                   orBorder = "";
                  if(ai != null && ai.m_value != null)
                      {    
                      	String style = ai.m_value;
                      	String [] array1 = style.split(";");
                      	if(style.indexOf("border") >= 0)
                      	{
                      		// Keeps the trimmed entries that start with "border" and joins them
                      		// with ';': "color:red; border:solid;border-width:2px" gives
                      		// "border:solid;border-width:2px".
                      		for(int i=0;i<array1.length;i++)
                      		{
                      			if(array1[i].trim().startsWith("border"))
                      			{
                      				if(orBorder.trim().equals(""))
                      				{
                      					orBorder = array1[i].trim();
                      				}
                      				else
                      				{
                      					orBorder=orBorder.trim()+";"+array1[i].trim();
                      				}
                      			}
                      		}
                      	}
                      }
	}
        catch(BorderNewPageAdapterException aie)
          {
          }	
	}
	
    public void onOk()
      {
        try {
       		EditorModel6 em = (EditorModel6)findAdapter(EditorModel6.class);
       		// The merge must happen before the reset below, which clears m_result and the flags so
       		// the adapter starts fresh the next time the page opens.
       		m_result = updateRes(orBorder,m_result);
       		em.toolbarTakeoverBorderStyle(m_result);
       		m_result = "";
        	m_borderTypes = false;
       		m_borderWidth = false;
       		m_borderStyle = false;
       		closePage();
       		m_selBorderWidth = null;
       		m_selBorderStyle = null;
       		m_selBorderWidth = null;
          }
        catch(BorderNewPageAdapterException aie)
          {
          }
      } 
    
    
    // replaces the parts of the original border style with the newly chosen ones
    public String updateRes(String obttr,String nbttr)
    {
    	String [] arr;
    	String [] arr1;
		try {
			 // With no existing border entries, the current m_result is returned as it is; onOk
			 // passes the same string as nbttr.
			 if(obttr.trim().equalsIgnoreCase(""))
        	{
        		return m_result;
        	}

		              arr = obttr.split(";");
			arr1 = nbttr.split(";");
			
			// Each old entry is replaced by the last new entry of the same kind: a side
			// declaration by the new side, any "-style:" entry by the new style, width by width
			// and color by color. For example, "border:solid;border-width:1px" with
			// "border-left:solid;border-width:4px" gives "border-left:solid;border-width:4px".
			for(int i=0;i<arr.length;i++)
			{
				if(arr[i].startsWith("border:") || arr[i].startsWith("border-left:") || arr[i].startsWith("border-right:") || arr[i].startsWith("border-top:") || arr[i].startsWith("border-bottom:"))
				{
					for(int j=0;j<arr1.length;j++)
					{
					   if(arr1[j].startsWith("border:") || arr1[j].startsWith("border-left:")|| arr1[j].startsWith("border-right:") || arr1[j].startsWith("border-top:") || arr1[j].startsWith("border-bottom:"))
   					{
						arr[i]=arr1[j];
					}
				}	
                   }
				
				if(arr[i].indexOf("-style:")>0)
				{
					for(int j=0;j<arr1.length;j++)
					{
					  if(arr1[j].indexOf("-style:")>0)
					 {
						arr[i]=arr1[j];
					}
				}	
				}
				if(arr[i].startsWith("border-width:"))
				{
					for(int j=0;j<arr1.length;j++)
					{
					  if(arr1[j].startsWith("border-width:"))
					 {
						arr[i]=arr1[j];
					}
				}	
				}
				if(arr[i].startsWith("border-color:"))
				{
					for(int j=0;j<arr1.length;j++)
					{
					  if(arr1[j].startsWith("border-color:"))
					 {
						arr[i]=arr1[j];
					}
				}	
				}
			}
		        String extra = "";
		        for(int j=0;j<arr1.length;j++)
		        {
		        	// Only width and color entries that the old style lacks are added; the ';'
		        	// prefix makes the key match only at the start of an old entry. "border:solid"
		        	// plus "border:solid;border-color:red" gains ";border-color:red".
		        	String key = arr1[j].startsWith("border-width:") ? "border-width:" : arr1[j].startsWith("border-color:") ? "border-color:" : null;
		        	if(key != null && (";"+obttr).indexOf(";"+key)<0)
		        	{
		        		extra += ";"+arr1[j];
		        	}
		        }
		        EditorModel6 em = (EditorModel6)findAdapter(EditorModel6.class);
		        // After joining, styleCheck renames style entries to match the leading side, and
		        // the array is joined again with ';'.
		        String x  = em.ArrayToString(styleCheck(em.ArrayToString(arr,";")+extra),";");
		        return x;
		}
        catch(BorderNewPageAdapterException aie)
          {
          	return null;
          }	
    }
    /**
     * Uses the side prefix of the first entry to rename every entry containing "-style" after its
     * first character to that side's style property, keeping the value:
     * ["border-top:solid","border-style:dashed"] becomes
     * ["border-top:solid","border-top-style:dashed"]. If the first entry has no side prefix, the
     * array comes back unchanged.
     */
    public String[] styleCheck(String obttr)
      {
      	String g;
      	String f;
      	try {
           g="";
      	String [] arr = obttr.split(";");
      	if(arr[0].startsWith("border:"))
      	{
      		for(int i=0;i<arr.length;i++)
      		{
      			if(arr[i].indexOf("-style")>0)
      			{
      				f = arr[i].substring(arr[i].indexOf(":")+1);
      				arr[i]="border-style:"+f;
      			}
      		}
      	}
      	if(arr[0].startsWith("border-left:"))
      	{
      		for(int i=0;i<arr.length;i++)
      		{
      			if(arr[i].indexOf("-style")>0)
      			{
      				f = arr[i].substring(arr[i].indexOf(":")+1);
      				arr[i]="border-left-style:"+f;
      			}
      		}
      	}
      	if(arr[0].startsWith("border-right:"))
      	{
      		for(int i=0;i<arr.length;i++)
      		{
      			if(arr[i].indexOf("-style")>0)
      			{
      				f = arr[i].substring(arr[i].indexOf(":")+1);
      				arr[i]="border-right-style:"+f;
      			}
      		}
      	}
      	if(arr[0].startsWith("border-top:"))
      	{
      		for(int i=0;i<arr.length;i++)
      		{
      			if(arr[i].indexOf("-style")>0)
      			{
      				f = arr[i].substring(arr[i].indexOf(":")+1);
      				arr[i]="border-top-style:"+f;
      			}
      		}
      	}
      	if(arr[0].startsWith("border-bottom:"))
      	{
      		for(int i=0;i<arr.length;i++)
      		{
      			if(arr[i].indexOf("-style")>0)
      			{
      				f = arr[i].substring(arr[i].indexOf(":")+1);
      				arr[i]="border-bottom-style:"+f;
      			}
      		}
      	}
      	return arr;
      	}
        catch(BorderNewPageAdapterException aie)
          {
          	return null;
          }
	}       
    public void onCancel()
      {
      	try {
       	// Only the result is cleared; the open-list flags and the selected values keep their
       	// current state.
       	m_result="";
       	closePage();
           }
        catch(BorderNewPageAdapterException aie)
          {
          }
      } 
      


}
