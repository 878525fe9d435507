package com.zallador.cis.editor;

import com.zallador.cis.file.FileManager;
import com.zallador.cis.server.Params;
import com.zallador.cis.util.StringMgmt;

import java.util.ArrayList;

/** This class parses the CSS template file and stores its data as instances of the 
    inner classes. Optionally it adds box-sizing attributes to every class. 
 */

public class StyleSheetParser
{
  /**
   * One entry per line of the template, read once in the constructor.
   */
  String[] m_cssContent;
  /**
   * Filled by parseCssContent in template order.
   */
  ArrayList m_controls = new ArrayList();  //list of CSSControl

  /**
   * Reads layout_TEMPLATE.css from the HTMLBasedGUI application directory and parses it at once.
   * The flag makes every class start with the box-sizing attributes.
   */
  public StyleSheetParser(boolean p_addBoxsizingAttributes)
  { m_cssContent = FileManager.readTextFileIntoStrings(
                      Params.getApplicationDirectoryName("HTMLBasedGUI") + 
                       "/general/layout_TEMPLATE.css", true);
    parseCssContent(p_addBoxsizingAttributes);
  }

  public CSSControl[] getControls()
  { try
    { CSSControl[] controls = new CSSControl[m_controls.size()];
      m_controls.toArray(controls);
      return(controls);
    }

    catch(StyleSheetParserParseException e)
    { return(null);
    }
  }
  
  /** The styles are grouped by control. A class is added to the current control 
      as long as its control name is the same, otherwise a new control is started. 
  */
  private void parseCssContent(boolean p_boxSizing)
  { boolean inside = false;
    CSSControl control = null;
    CSSClass theCssClass = null;
        
    for(int i=0;i<m_cssContent.length;i++)
    { String s = m_cssContent[i].trim();
      // Everything after the dot on this trimmed line becomes the class name, so a "{" on the same
      // line stays part of the name.
      if(s.startsWith("."))
      { // new class
        String controlName = findControlName(s.substring(1));
        
        // Only neighbouring classes are grouped. If a control name comes back after another
        // control, a second control with the same name is started.
        if(control==null || !control.m_controlName.equals(controlName))
        { control = new CSSControl();
          control.m_controlName = controlName;
          m_controls.add(control);
        }          
        // Box-sizing attributes are added in the constructor, so they always come before the
        // parsed attributes.
        theCssClass = new CSSClass(p_boxSizing);
        theCssClass.m_className = s.substring(1);
        control.m_classes.add(theCssClass);
      }
      else if(s.startsWith("{"))
      { //start a list of attributes
        inside = true;
      }
      else if(s.startsWith("}"))    	
      { //end a list of attributes
        inside = false;
      }
      else if(s.indexOf(":")>0 && inside)
      { int idx = s.indexOf(":");
        String name = s.substring(0,idx);
        String value = s.substring(idx+1);
        // Only one trailing semicolon is dropped.
        if(value.endsWith(";"))
          value = value.substring(0, value.length()-1);
        CSSAttribute cssAttribute = new CSSAttribute();
        cssAttribute.m_attribute = name.trim();
        cssAttribute.m_value = value.trim();
        theCssClass.m_attributes.add(cssAttribute);
      }
    } 
  }
    
  /** Find out to which control the class belongs. The control name is taken 
      from the longest upper case beginning of the class name, without its last 
      char. Classes without such a beginning belong to the AUTOCOMPLETE and 
      DATEINPUT2 controls if they start with "ui-" or "DATEINPUT2", otherwise 
      the control name is empty.
   */
  private String findControlName(String p_cssClassName)
  { int indexToUpper = -1;
    // Tries the longest prefix first, so the first match is the longest upper case prefix.
    // Caseless chars such as "_" or digits count as upper case. Example: "COMBO_field" matches at
    // "COMBO_" (i = 6) and gives "COMBO".
    for(int i = p_cssClassName.length(); i>=1; i--)
    { String firstPart = p_cssClassName.substring(0, i);
      if(firstPart.equals(StringMgmt.toUpperCase(firstPart)))
      { indexToUpper = i;
        break;
      }
    }
    // Reached when the first char changes under upper-casing, or when the name is empty.
    if(indexToUpper==-1)
    { if(p_cssClassName.startsWith("ui-") || p_cssClassName.startsWith("DATEINPUT2"))
        return "AUTOCOMPLETE + DATEINPUT2";
      else
        return "";
    }
    else
      return p_cssClassName.substring(0, indexToUpper-1);
  }

//____________________INNER CLASSES__________________________ 
  public class CSSControl
  { String m_controlName; //Value
    ArrayList m_classes = new ArrayList(); //list of CSSClass
    
    public String getControlName(){ return m_controlName; };

    /**
     * Returns a new array on each call, in template order.
     */
    public CSSClass[] getClasses()
    { try
      { CSSClass[] classes = new CSSClass[m_classes.size()];
        m_classes.toArray(classes);
        return(classes);
      }
      catch(StyleSheetParserParseException e)
      { return(null);
      }
    };
  } 
  
  public class CSSClass
  { String m_className; //Value
    ArrayList m_attributes = new ArrayList(); //list of CSSAttribute
    
    CSSClass(boolean p_boxSizing)
    { if(p_boxSizing)
        addBoxsizingAttributes();
    }
    
    public String getClassName(){ return m_className; };

    public CSSAttribute[] getAttributes()
    { try
      { CSSAttribute[] attributes = new CSSAttribute[m_attributes.size()];
        m_attributes.toArray(attributes);
        return(attributes);
      }
      catch(StyleSheetParserParseException e)
      { return(null);
      }
    }
    
    /** Adds box-sizing border-box, including the vendor-prefixed variants. */
    private void addBoxsizingAttributes()
    { try
      { addAttribute("box-sizing", "border-box");
        addAttribute("-moz-box-sizing", "border-box");
        addAttribute("-webkit-box-sizing", "border-box");
      }
      catch(StyleSheetParserParseException e){ }
    }
    
    /**
     * Appends at the end, after any attributes already present.
     */
    private void addAttribute(String p_name, String p_value)
    { try
      { CSSAttribute cssAttribute = new CSSAttribute();
        cssAttribute.m_attribute = p_name;
        cssAttribute.m_value = p_value;
        m_attributes.add(cssAttribute);
      }
      catch(StyleSheetParserParseException e){ }
    }
  }
  
  public class CSSAttribute
  { String m_attribute; //Value
    String m_value; //Value
    
    public String getAttribute(){ return m_attribute; };

    public String getValue(){ return m_value; };
  }
}
