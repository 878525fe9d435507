package com.zallador.cis.editor;

import com.zallador.cis.file.FileManager;
import com.zallador.cis.server.util.MENUNODEInfo;
import com.zallador.cis.server.util.TEXTGRIDCollection;
import com.zallador.cis.server.util.TREECollection;
import com.zallador.cis.util.StringMgmt;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class wraps a source file of a javabean and notices getter and setter names
 */
public class Introspected6Class 
{
    /**
     * Key namespace passed to m_adapter.replaceLiteral for every menu text of the context menu.
     */
    final String MLAPP = "CIS_EDIT"; // one key multilanguage
    
    Vector m_innerClasses = new Vector(); 
    /**
     * Property name to the CodeLine that declares it. A later line with the same name replaces an
     * earlier one, so the last occurrence wins.
     */
    Hashtable m_getter = new Hashtable(); 
    Hashtable m_setter = new Hashtable(); 
    /**
     * Holds only the names found in both m_setter and m_getter, mapped to the getter's line. It is
     * rebuilt by introspectCode().
     */
    Hashtable m_properties = new Hashtable(); 
    Hashtable m_methods = new Hashtable(); 
    
    TEXTGRIDCollection m_sourceCodeLines=new TEXTGRIDCollection(true);
    boolean           m_introspectionExecuted;     // set if introspectCode() has been called
    String            m_sourceFileName;
    EditorViewCoding6Adapter m_adapter;
    Vector            m_clipBoard=new Vector();

    int m_tabWidth=4; // number of spaces to be used instead of a tab   
    boolean m_changed;    // flag if memory and disk content are different  
    boolean m_withinMultiLineComment; // temporary data for introspection function
    
    // this field contains the timestamp of the last modification of the file
    // when reading it from disk. Must be checked when loading a file      
    long       m_lastModifiedOnLoad=Long.MIN_VALUE; 
    
    /**
     * temporarys hold information about the parsed inner class
     */
    public class InnerClass
    {
        String m_name;
        Vector m_methodNames = new Vector();
        Vector m_getterNames = new Vector();
        Vector m_setterNames = new Vector();
        CodeLine [] m_lines;
        public InnerClass(CodeLine [] lines)
    	{
    	    m_lines=lines;
    	}

    	/**
    	 * introspects the code to find basic information about inner classes
    	 */
        public void onIntrospectCode()
    	{
    	    try
    	    {
    		    for (int i = 0; i < m_lines.length; i++) 
    		    {
    		    	    String h_innerName = m_lines[i].containsClassDefinition();
    		    	    if (h_innerName != null)
    		    	    	    m_name = h_innerName;
    		    	    String h_getter = m_lines[i].containsGetterMethod();
    		    	    if (h_getter!=null )
    		    	            m_getterNames.add(h_getter); 
    		    	    String h_setter = m_lines[i].containsSetterMethod();
    		    	    if ( h_setter != null)
  			    	        m_setterNames.add( h_setter );
    		    	    String h_method = m_lines[i].containsPublicMethod();
    		    	    if ( h_method != null)
    		    	            m_methodNames.add( h_method );
    		    }
	    }
            catch (EditorException _ex)
            {
	    }
    	            
        }
        
        public String getName()
        {
            return m_name;        
        }
        /**
         * Returns a new array, so callers can change it without touching m_methodNames.
         */
        public String [] findMethods()
        {
    	    try
    	    {
                String [] methods = new String [ m_methodNames.size() ] ;
                m_methodNames.copyInto( methods );
                return methods;
	    }
            catch (EditorException _ex)
            {
                return null;
	    }
    	}

        public String [] findGetter()
        {    
    	    try
    	    {
                String [] getter = new String [ m_getterNames.size() ] ;
                m_getterNames.copyInto( getter );
                return getter;
	    }
            catch (EditorException _ex)
            {
                return null;
	    }
    	}
    
        public String [] findSetter()
        {    
    	    try
    	    {
                String [] setter = new String [ m_setterNames.size() ] ;
                m_setterNames.copyInto( setter );
                return setter;
	    }
            catch (EditorException _ex)
            {
                return null;
	    }
    	}
    
    }

    /**
     * defines text lines inside the code window
     */
    public class CodeLine
    {
        String  m_code;
        boolean m_selected;
        boolean m_comment; // if line contains comment

    	/**
    	 * returns the code line without styleinformation
    	 */
        public String getCodeLine()
    	{
    	    return m_code;
    	}
    	public void setSelected( boolean b )
    	{
    	    try
    	    {
                m_selected = b;
	    }
    	    catch (EditorException _ex)
    	    {
            }
        
    	}
        public boolean getSelected()
        {
    	    return m_selected;
    	}
        
        /**
         * Each tab becomes m_tabWidth spaces, taken when the line is built. With width 4, "\tint
         * x;" becomes "    int x;". A later change of the tab width does not touch existing lines.
         */
        public CodeLine( String codeLine )
    	{
    	    // generate spaces instead of tabs
    	    String tab = "";
    	    for (int i=0; i<m_tabWidth; i++)
    	        tab += " " ;
    	    StringBuffer buf=new StringBuffer();
    	    int fromIndex = 0;
    	    int replace;
    	    while ((replace = codeLine.indexOf('\t', fromIndex)) >= 0)
    	    {
    		if (replace != 0)
    		    buf.append (codeLine.substring (fromIndex, replace));
    		buf.append (tab);
    		fromIndex = replace + 1;
    	    }
    	    // Appends the text after the last tab, or the whole line if it has no tab.
    	    buf.append (codeLine.substring (fromIndex, codeLine.length ()));
    	    m_code = buf.toString ();
	}

    	/**
    	 * sets the text line
    	 */
        public void setCodeLine( String code )
        {
    	    try
    	    {
                m_code=code;
	    }
    	    catch (EditorException _as)
    	    {
            }
        
        }
        
    	/**
    	 * Counts opening brackets minus closing brackets of the line
    	 * @return Returns 0, if the brackets are balanced
    	 *                 1, if one opening bracket is not closed
     	 *                 -1, if one additional closing bracket is closed, 
    	 */
        public int countStartingClosingBrackets()
    	{
    	    try
    	    {
        	    int countBrackets = 0;
        	    String missingEndBrackets = m_code.trim();
        	    if (missingEndBrackets != null)
        	        for (int i=0; i<missingEndBrackets.length(); i++)
        	    	    if (missingEndBrackets.charAt(i) == '{')
        	    	        countBrackets++;
        	    	    else if (missingEndBrackets.charAt(i) == '}')
        	    	        countBrackets--;
          	    
        	    return countBrackets;
     	    }
    	    catch (EditorException ex)
    	    {
                return 0;
            }
       
    	}
    	
    	/**
    	 * ensures that comment is not filled with getters, setters etc.
    	 * @return name of property
    	 */
        public String containsGetterMethod()
    	{
    	    String str = m_code.trim(); // cut off left whitespace

    	    if (m_withinMultiLineComment)
    	    {
        	    if ( str.indexOf("*/") >= 0)
        	        m_withinMultiLineComment = false;
                m_comment=true; // line is always within the comment if multiline is true or its the end of comment
      	        return null; 
      	    }
   	  
    	    int commentIndex = str.indexOf( "//");
    	    if (commentIndex==0)
      	    {
                m_comment=true;
      	        return null; // rest of line is comment    	
      	    }
    	    if ( str.indexOf("/*")==0)
      	    {
        	    m_withinMultiLineComment = true;
                m_comment=true;
      	        return null; 
      	    }
    	    
    	    // With no "//" on the line, MAX_VALUE makes the "comment before public" tests below
    	    // never reject the line.
    	    if (commentIndex < 0 )
    	        commentIndex = Integer.MAX_VALUE;
    	    
    	    // " get" together with "public " counts as a getter. For example, "public String
    	    // getName()" leaves "Name()" after "get", which becomes "name". Only the first letter
    	    // is lowercased.
    	    if ( ( str.indexOf(" get") >= 0  ) && ( str.indexOf("public ") >= 0  ))
    	    {
    	        if (commentIndex < str.indexOf("public"))
    	            return null;
    	        String name=str.substring(str.indexOf(" get") + 4,str.length());
        	    // A bare "get()" has no property name, so it is not reported.
        	    if ( name.equals("()") ) // plain get without argument            
        	        return null;
        	    // name may contain arguments, cut it off
        	    for (int i=0; i<name.length(); i++)
       		    if (name.charAt(i) == '(')
       		        return StringMgmt.toLowerCase(name.substring(0,1)) +  name.substring(1,i);
        	    // With no "(" on the line, the rest after "get" is returned unchanged, without
        	    // lowercasing.
        	    return name; 
    	    }

    	    // returns name of boolean property always if no set is defined
    	    else if ( str.indexOf("is") >= 0  && str.indexOf("public ") >= 0  )    // must be boolean to be a getter
    	    {
    		// A line with "is" is a getter only if it names boolean and has no "set". For example,
    		// "public boolean isOpen()" gives "open".
    		if ( str.indexOf("boolean") >= 0  && str.indexOf("set") < 0)
    		{
    	        if (commentIndex < str.indexOf("public"))
    	            return null;
    	        String name=str.substring(str.indexOf("is") + 2,str.length());
          	    for (int i=0; i<name.length(); i++)
       			    if (name.charAt(i) == '(')
       			        return StringMgmt.toLowerCase(name.substring(0,1)) +  name.substring(1,i);
         	    return name; 
    		}
    	    }
    	    return null; 
    	}
    	
    	/**
    	 * ensures that comment is not filled with getters, setters etc.
    	 * @return name of property of setter method
    	 */
        public String containsSetterMethod()
    	{
    	    String str = m_code.trim(); // cut off left whitespace
    	    if (m_withinMultiLineComment)
    	    {
        	    if ( str.indexOf("*/") >= 0)
        	        m_withinMultiLineComment = false;
                m_comment=true; // line is always within the comment if multiline is true or its the end of comment
      	        return null; 
      	    }
   	  
    	    int commentIndex = str.indexOf( "//");
    	    if (commentIndex==0)
      	    {
                m_comment=true;
      	        return null; // rest of line is comment    	
      	    }
    	    if ( str.indexOf("/*")==0)
      	    {
        	    m_withinMultiLineComment = true;
                m_comment=true;
      	        return null; 
      	    }
    	    if (commentIndex < 0 )
    	        commentIndex = Integer.MAX_VALUE;
    	
    	    // Only the exact text "public void set" is matched. Fifteen is its length, so "public
    	    // void setName(String n)" gives "Name(String n)", which becomes "name".
    	    if ( str.indexOf("public void set") >= 0  )
    	    {
        	    if (commentIndex < str.indexOf("public"))
        	        return null;
    	        String name = str.substring (str.indexOf ("public void set") + 15,str.length());
        	    for (int i=0; i<name.length(); i++)
        		    if (name.charAt(i) == '(')
        		        return StringMgmt.toLowerCase(name.substring(0,1)) +  name.substring(1,i);
        	    return name; 
    	    }
    	    else
    	        return null;
    	}
    
    	/**
    	 * returns null, if no method found or name of method if found
    	 */
        public String containsPublicMethod()
    	{
            String str = m_code.trim(); // cut off left whitespace
   	    if (m_withinMultiLineComment)
   	    {
   		    if ( str.indexOf("*/") >= 0)
   		        m_withinMultiLineComment = false;
               m_comment=true; // line is always within the comment if multiline is true or its the end of comment
   	        return null; 
   	    }

    	    int commentIndex = str.indexOf( "//");
    	    if (commentIndex==0)
   	    {
               m_comment=true;
   	        return null; // rest of line is comment    	
   	    }
    	    if ( str.indexOf("/*")==0)
   	    {
   		m_withinMultiLineComment = true;
               m_comment=true;
   	        return null; 
   	    }

    	    if (commentIndex < 0 )
    	        commentIndex = Integer.MAX_VALUE;
            
	        // Public void methods and findValidValuesFor methods count as methods. The name is
	        // returned as written, with no case change.
	        if ( str.indexOf("public void ") >= 0  )
      	    {
                if (commentIndex < str.indexOf("public"))
                    return null;
                // Setters are left to containsSetterMethod. The test uses startsWith, so a setter
                // preceded by other modifiers is still listed here.
                if (str.startsWith("public void set"))  // setters excluded from introspection
                    return null;
  	            // Twelve is the length of "public void ", so "public void onSave()" gives
  	            // "onSave".
  	            String name = str.substring (str.indexOf ("public void ") + 12,str.length());
                for (int i=0; i<name.length(); i++)
       			    if (name.charAt(i) == '(')
       				        return name.substring(0,i);
                return name; 
            }
	        else if ( str.indexOf("public ValidValueLine[] findValidValuesFor") >= 0  )
     	    {
        	    if (commentIndex < str.indexOf("public ValidValueLine[] findValidValuesFor"))
        	        return null;
    	        // Twenty-four is the length of "public ValidValueLine[] ", so the name keeps the
    	        // "findValidValuesFor" prefix.
    	        String name = str.substring(str.indexOf ("public ValidValueLine[] ") + 24,str.length());
         	    for (int i=0; i<name.length(); i++)
       			    if (name.charAt(i) == '(')
       			        return name.substring(0,i);
       		    return name; 
     	    }
    	    else
    	        return null;
        }
    	
    	/**
    	 * returns null, if no method found or name of inner class if found
    	 */
        public String containsClassDefinition()
        {
    	    try
    	    {
        	        String str = m_code.trim(); // cut off left whitespace
    	    	if (m_withinMultiLineComment)
    	    	{
        	      	    if ( str.indexOf("*/") >= 0)
        	    	        m_withinMultiLineComment = false;
                        m_comment=true; // line is always within the comment if multiline is true or its the end of comment
        	    	    return null; 
        	    }

        	    int commentIndex = str.indexOf( "//");
        	    if (commentIndex==0)
        	    {
                        m_comment=true;
        	            return null; // rest of line is comment    	
        	    }
        	    if ( str.indexOf("/*")==0)
        	    {
        	        m_withinMultiLineComment = true;
                        m_comment=true;
        	        return null; 
        	    }
        	    if (commentIndex < 0 )
        	        commentIndex = Integer.MAX_VALUE; 
        	
        	    // Any occurrence of "class" counts, including in identifiers or text, as long as
        	    // no "//" comes before it.
        	    if ( str.indexOf("class") >= 0  ) // could be inner or application class
        	    {
        	        if (commentIndex < str.indexOf("class"))
        	            return null;
        	        // The name is the word between the first and second space after "class". For
        	        // example, "class Foo extends Bar" gives "Foo". If there is no second space
        	        // the rest is used, so "class Foo" gives "Foo". A bare "class" with no space
        	        // gives null.
        	        String name = str.substring (str.indexOf ("class"),str.length());
          		    int startPos = - 1;
        	        int endPos = name.length();
        	        for (int i=0; i<name.length(); i++)
        		    {
        			    if (name.charAt(i) == ' ')
        			    {
        			        if (startPos != -1) // already found first one
        			        {
        			    	    endPos = i;
        			    	    break;
        			        }
        			        else
        			    	    startPos = i + 1;
        			    }
        		    }	
        		    if (startPos == -1)
      			        return null; // ignore, no inner class found

        		    return name.substring(startPos,endPos); 
        	    }
        	    else
        	    {
        	        return null; // no inner class
        	    }
        	    }
    	    catch (EditorException _ex)
    	    {
    	        return null;
            }
        	    
        	}
        	
    	/**
    	 * The menu depends on the selection. Take-over and paste are offered only when at most one
    	 * line is selected. Paste also needs a non-empty clipboard.
    	 */
    	public void reactOnContextMenuRequest()
    	{
       	    boolean singleSelection = true;
       	    int countSelected = 0;
     	    for (int i=0; i<m_sourceCodeLines.size(); i++)
   		if (((CodeLine)m_sourceCodeLines.get(i)).getSelected() )
    		     countSelected++;
     	    if (countSelected > 1)
       		singleSelection = false;
          	 
           TREECollection cmdItems = new TREECollection ();
     	    // m_adapter is used here before the null check further down, so this method needs an
     	    // adapter set by init().
     	    if (m_adapter.generatedCodeExists() && singleSelection)
     	   	{
                cmdItems.addTopNode( new CommandMenuItem(
                    m_adapter.replaceLiteral(MLAPP, "menuCodeGenTakeOver"), "../HTMLBasedGUI/images/new.gif", "TAKEOVER") , true);
                cmdItems.addTopNode( new CommandMenuItem( 
                    "&SEPARATOR", "", "") , true);
   	            }
            cmdItems.addTopNode( new CommandMenuItem( 
                    m_adapter.replaceLiteral(MLAPP, "menuCodeGenShiftLeft"), "../HTMLBasedGUI/images/arrowleft.gif", "TABLEFT") , true);
            cmdItems.addTopNode( new CommandMenuItem( 
                    m_adapter.replaceLiteral(MLAPP, "menuCodeGenShiftRight"), "../HTMLBasedGUI/images/arrowright.gif", "TABRIGHT") , true);
            cmdItems.addTopNode( new CommandMenuItem( 
                    m_adapter.replaceLiteral(MLAPP, "menuCodeGenCut"), "../HTMLBasedGUI/images/cut.gif", "CUT") , true);
            cmdItems.addTopNode( new CommandMenuItem( 
                    m_adapter.replaceLiteral(MLAPP, "menuCodeGenCopy"), "../HTMLBasedGUI/images/copy.gif", "COPY") , true);
   	        if (singleSelection && m_clipBoard.size() != 0 )
		{
                    cmdItems.addTopNode( new CommandMenuItem( 
                        m_adapter.replaceLiteral(MLAPP, "menuCodeGenPaste"), "../HTMLBasedGUI/images/paste.gif", "PASTE") , true);
   	        }
           cmdItems.addTopNode( new CommandMenuItem( 
                   "&SEPARATOR", "", "") , true);
   	        cmdItems.addTopNode( new CommandMenuItem( 
                    m_adapter.replaceLiteral(MLAPP, "menuCodeGenRemove"), "../HTMLBasedGUI/images/remove.gif", "REMOVE") , true);
     	    if (m_adapter != null)
       		m_adapter.showPopupMenu(cmdItems);
    	    }
        
    	    /**
    	     * generates a textstyle as html string for the source code line, which is
    	     * used to generate the HTML code
    	     */
    	    public String getTextStyle()
    	    {
    	    	try
    	    	{
    	        	String code = "";
    	        	
    	            	code = "font-family: ";
    	        	    code += "font-size: 8pt";
    	        	    if (m_comment)
    	            	code += "; color: #035303";
    	            	return code;
    	        }
    	    	catch (EditorException _as)
    	    	{
    	            	return null;
    	        }
    	        
    	    }
    
    }
    
    public class CommandMenuItem extends MENUNODEInfo
    {
        String m_command;
        public CommandMenuItem( String text, String iconPath, String command)
            {
            super( text, iconPath );
            m_command = command;
    	    }
    	/**
    	 * Shifting returns early and skips re-introspection. Every other command, including an
    	 * unknown one, ends with m_adapter.onReIntrospectCode().
    	 */
    	public void reactOnSelect()
    	    {
            if (m_command.equals("TABLEFT"))
            {
                shiftLeft();
                return;
            }
            else if (m_command.equals("TABRIGHT"))
            {
                shiftRight();
                return;
            }
            else if (m_command.equals("REMOVE"))
 			    onRemoveLines();
            if (m_command.equals("CUT"))
                onCutLines();
            if (m_command.equals("COPY"))
        			    onCopyLines();
            if (m_command.equals("PASTE"))
        			    onPaste();
            if (m_command.equals("TAKEOVER"))
        			    onTakeOver();
        	    m_adapter.onReIntrospectCode();
            }
    
        }   
        
    /**
     * must be called exactly once to start the life cycle of this instance
     */
    public void init( EditorViewCoding6Adapter adapter )
    {
	    try
	    {
       	    m_adapter = adapter;
    	        m_changed = false;
        }
	    catch (EditorException _ex)
	    {
        }
    }

    /**
     * returns an array of the inner class names
     */
    public String [] findInnerClassNames()
    {
    	    // The array order follows m_innerClasses, which is the order of the classes in the
    	    // source.
    	    try
    	    {
        	    String[] iniclas = new String[m_innerClasses.size()];
        	    for (int i=0; i<iniclas.length; i++)
        		    iniclas[i] = ((InnerClass)m_innerClasses.get(i)).getName();
        	    
        	    return iniclas;
	    }
    	    catch (EditorException _as)
    	    {
        	    return null;
            }
    }

    /**
     * find the getter method names of the inner class with the name from the argument
     * @return names of the getter methods
     */
    public String [] findGetterOfInnerClass( String innerClass)
    {
    	    try
    	    {
        	    for (int i=0; i<m_innerClasses.size(); i++)
        	    {
      	    	InnerClass currentInnerClass = (InnerClass)m_innerClasses.get(i);
      	    	// The first inner class whose name matches wins. An inner class without a name
      	    	// makes getName() return null, and that would throw here.
      	    	if (currentInnerClass.getName().equals(innerClass))
           		return currentInnerClass.findGetter();
      	    }
      	    // An unknown class name gives an empty array rather than null.
      	    return new String [0];
	    }
    	    catch (EditorException _as)
    	    {
      	    return null;
	    }
    }

    /**
     * find the setter method names of the inner class with the name from the argument
     * @return names of the setter methods
     */
    public String [] findSetterOfInnerClass( String innerClass)
    {
    	    try
    	    {
        	    for (int i=0; i<m_innerClasses.size(); i++)
        	    {
      	    	InnerClass currentInnerClass = (InnerClass)m_innerClasses.get(i);
      	    	if (currentInnerClass.getName().equals(innerClass))
           		return currentInnerClass.findSetter();
      	    }
        	    return new String [0];
	    }
    	    catch (EditorException _as)
    	    {
        	    return null;
	    }
    }

    /**
     * find the method names of the inner class with the name from the argument
     * @return names of the methods
     */
    public String [] findMethodsOfInnerClass( String innerClass)
    {
        for (int i=0; i<m_innerClasses.size(); i++)
        {
  	    	InnerClass currentInnerClass = (InnerClass)m_innerClasses.get(i);
  	    	if (currentInnerClass.getName().equals(innerClass))
 	    		return currentInnerClass.findMethods();
  	    }
        return new String [0];
    }

    /**
     * returns the getter methods as strings
     */
    public String [] findGetter()
    {
    	    try
    	    {
    	        // The order follows the Hashtable enumeration and is not source order.
    	        Enumeration xEnum = m_getter.keys();
    		
    		    int i=0; 
    		    String [] getter=new String [m_getter.size()];
    		    while (xEnum.hasMoreElements())
    		    {
    		        getter[i] = (String)(xEnum.nextElement());
    			    i++;
    	        }
    	    
    		    return getter;
	    }
    	    catch (EditorException _as)
    	    {
    		    return null;
	    }
    }

    /**
     * returns the setter methods as strings
     */
    public String [] findSetter()
    {
    	    try
    	    {
    	        Enumeration xEnum = m_setter.keys();
    		
    		    int i=0; 
    		    String [] setter=new String [m_setter.size()];
    		    while (xEnum.hasMoreElements())
    		    {
    		        setter[i] = (String)(xEnum.nextElement());
    			    i++;
    		    }
    	    
    		    return setter;
	    }
    	    catch (EditorException _as)
    	    {
    		    return null;
	    }
    }

    /**
     * returns the properties as strings
     */
    public String [] findProperties()
    {
    	    try
    	    {
    	        Enumeration xEnum = m_properties.keys();
    		
    		    int i=0; 
            String [] values=new String [m_properties.size()];
            while (xEnum.hasMoreElements())
            {
                values[i] = (String)(xEnum.nextElement());
        		i++;
            }
    	    
    		    return values;
    	    }
        catch (EditorException _as)
    	    {
        	    return null;
	    }
    }

    /**
     * returns the methods as strings
     */
    public String [] findMethods()
    {
    	    try
    	    {
    	        Enumeration xEnum = m_methods.keys();
    		
    		    int i=0; 
    		    String [] methods=new String [m_methods.size()];
    		    while (xEnum.hasMoreElements())
    		    {
    		        methods[i] = (String)(xEnum.nextElement());
    			    i++;
    	        }
    	    
    		    return methods;
	    }
    	    catch (EditorException _as)
    	    {
    		    return null;
	    }
    }

    /**
     * refresh the internal lastModified file info
     */
    public void refreshLastModified()
    {
	    try
	    {
 	        m_lastModifiedOnLoad = FileManager.lastModified(m_sourceFileName);
	    }
	    catch(EditorException _up)
	    {
	    }
    }

    /**
     * Loads the source file of the application in memory and 
     * extracts getters, setters etc. for later validation
     */
    public void loadFile( String inputFileName)
    {
    	    try
    	    {
        	    m_sourceFileName = inputFileName;
        	    
        	    // On success the old lines are replaced completely. The timestamp is taken after
        	    // reading, so m_changed is left as it was.
        	    String[] sources=FileManager.readTextFileIntoStringsDEFENCODING(m_sourceFileName, true);
        	    m_sourceCodeLines.clear();
        	    for (int i=0; i<sources.length; i++)
        		    m_sourceCodeLines.add(new CodeLine(sources[i]));
        	    // calculate the lastModified information from our file
        	    m_lastModifiedOnLoad = FileManager.lastModified(m_sourceFileName);
    	    }
            catch (EditorException up)
    	    {
    	    }
        }

    /**
     * Initialize this object with a Source Code Stream
     */
    public void initWithTemplate( String [] source, String fileName)
    {
    	    try
    	    {
    	        // A template counts as unsaved. With MIN_VALUE, any existing file of that name is
    	        // reported as changed on disk.
    	        m_sourceFileName = fileName;
    	        m_sourceCodeLines.clear();
    	        for (int i=0; i<source.length; i++)
           		m_sourceCodeLines.add(new CodeLine(source[i]));
    	        
    	        m_changed = true;
    	        m_lastModifiedOnLoad = Long.MIN_VALUE;
	    }
    	    catch (EditorException up)
    	    {
    	    }
    }

    /**
     * compares the last modified information with the time when we opened
     * the file
     * @return  true if file changed on disk
     */
    public boolean checkIfSourceFileChangedOnDisk()
    {
      	    try
      	    {
          	    	        
          	    // Only a newer timestamp counts as a change. An older or equal one does not.
          	    if (FileManager.lastModified(m_sourceFileName) > m_lastModifiedOnLoad)
          	        return true;
      	    	    else
      	    	        return false;	    
      	    }
      	    catch(EditorException _up)
      	    {
      		return false;	
                }
        }

    /**
     * find for every line
     * 1. if method is getter, setter or public method
     * 2. if line starts an inner class
     */
    public void introspectCode()
    {
        m_getter.clear();
        m_setter.clear();
        m_properties.clear();
        m_methods.clear();
        m_innerClasses.clear();
        
        boolean found = false;
        boolean firstClass = true;
        Vector classLines = new Vector();
        int countBrackets=0;
        CodeLine currentLine = null;
        for ( int y=0; y<m_sourceCodeLines.size(); y++)
        {
    	    // Outer-class lines are only scanned while no inner class is being collected.
    	    if (!found)
    	    {
        	        currentLine = ((CodeLine)m_sourceCodeLines.get(y));	
        	        String mLine = currentLine.getCodeLine();
        	        if (mLine.indexOf("Debug")>0)
        		        mLine = mLine + mLine;
        	    
        	        // look for getters and setters -> only public methods are recognized
        	        String methodName = currentLine.containsGetterMethod();
        	        if (methodName != null)  
        	        {  
      	              // The stored value is the line itself, so selectLineFor* can later select
      	              // and display it.
      	              m_getter.put( methodName , currentLine ); 
      	            }
        	        methodName = currentLine.containsSetterMethod();
        	        if (methodName != null)  
        	        {  
      	              m_setter.put( methodName , currentLine );
        	        }
        	        methodName = currentLine.containsPublicMethod();
        	        if (methodName != null)  
        	        {  
        	            m_methods.put( methodName , currentLine );
        	        }
        	        methodName = currentLine.containsClassDefinition();
        	        if ( methodName != null )	
        	        {
      	                    // this is our application class -> there should be only one header
      	                    if ( firstClass ) 
   	                        firstClass = false; 
      	                    else 	
      	                    {
   	                   	    found = true;
   	                   	    // The header line's own braces start the count. A header without "{"
   	                   	    // gives 0, and the class then closes at the first following line whose
   	                   	    // running count is 0 or less.
   	                   	    countBrackets = currentLine.countStartingClosingBrackets();
   	                   	    classLines.add(currentLine);
        	            }
    	            }
        	}
        	else
        	{
    	            CodeLine line = ((CodeLine)m_sourceCodeLines.get(y));
    	            classLines.add(line);
    	            countBrackets += line.countStartingClosingBrackets();
    	            // A count of 0 or less means the inner class is complete. Its lines are copied
    	            // out before classLines is cleared for the next class.
    	            if  (countBrackets <= 0 )
        	    {
        		    found = false;
        		    CodeLine classLineCollection [] = new CodeLine[classLines.size()];
        		    classLines.copyInto( classLineCollection );
        		    InnerClass inClass = new InnerClass(classLineCollection);
        		    inClass.onIntrospectCode();
        		    m_innerClasses.add(inClass);
        		    classLines.clear();
        	    }
    	        }
        }
        //search for properties in getter and setter
        Enumeration xEnum = m_setter.keys();
        while ( xEnum.hasMoreElements() )
        {
    	    String setkey = ((String)xEnum.nextElement());
    	    if ( m_getter.get( setkey ) != null )
    	    	{
 	    		CodeLine l = (CodeLine)(m_getter.get(setkey));
 	    		m_properties.put( setkey, l );   
    	    	}
        }
        m_introspectionExecuted = true;
    }

    /**
     * returns the table of all code lines
     * Attention: handle this table with highly care, you really changing the
     * content of the table ...
     * @return collection of code lines
     */
    public TEXTGRIDCollection getSourceCodeLines()
    {
    	    return m_sourceCodeLines;
    }

    /**
     * returns a list of the code lines as strings
     */
    public String[] getSourceCodeLinesAsStrings()
    {
    	    try
    	    {
    	        String [] codeLines = new String[m_sourceCodeLines.size()];
    		
    		    for (int i=0; i < codeLines.length; i++)
    		    {
    		        CodeLine current = (CodeLine)(m_sourceCodeLines.get(i));
    		        codeLines[i] =  current.getCodeLine();
    	        }
    		    return codeLines;
	    }
    	    catch (EditorException _as)
    	    {
    		    return null;
	    }
    		
    }

    /**
     * true if introspectCode() has been executed at least one time ...
     */
    public boolean getIntrospectionExecuted()
    {
        return m_introspectionExecuted;
    }

    /**
     * selects the line, where that property is used for a property name
     */
    public void selectLineForProperty( String property )
    {
    	    CodeLine line = (CodeLine)(m_properties.get(property));
    	    if (line == null)
    	    {
    		    line = (CodeLine)(m_getter.get(property));
    	    }
    	    if (line == null)
    	    {
    		    line = (CodeLine)(m_setter.get(property));
    	    }
    	    if ( line != null)
    	    {
    	        // deselect all 
    	        for (int i=0; i<m_sourceCodeLines.size(); i++)
        		((CodeLine)m_sourceCodeLines.get(i)).setSelected(false);
    	            line.setSelected( true );
        	m_sourceCodeLines.displayItem(line);
    	    }	
    
    }

    /**
     * select the line, where a method name is used
     */
    public void selectLineForMethod( String method )
    {
    	    CodeLine line = (CodeLine)(m_methods.get(method));
    	    if ( line != null)
    	    {
    	        // deselect all 
    	        for (int i=0; i<m_sourceCodeLines.size(); i++)
    		    ((CodeLine)m_sourceCodeLines.get(i)).setSelected(false);
    	            line.setSelected( true );
                m_sourceCodeLines.displayItem(line);
    	    }
    		
    }

    /**
     * remove code from the source
     */
    public void onRemoveLines()
    {
    	    try
    	    {
    	        // Removes the same CodeLine objects that are selected.
    	        Vector lines=findSelectedLines();
				m_sourceCodeLines.removeAll(lines);
				m_changed = true;
    	    }
    	    catch (EditorException _as)
    	    {
    	    }
    }

    /**
     * eventbased code that is executed, when the cut button is pressed
     */
    public void onCutLines()
    {
    	    try
    	    {                        
    		        Vector lines = findSelectedLines();
    		        // The clipboard keeps the removed objects themselves. Their selection is
    		        // cleared there, so a later paste inserts them unselected.
    		        addToClipBoard(lines);
					m_sourceCodeLines.removeAll(lines);
			 	 	m_changed = true;     
	    }
    	    catch (EditorException _as)
    	    {
    		    return;
	    }
    }

    /**
     * eventbased code executed when copy button was pressed
     */
    public void onCopyLines()
    {
    	    try
    	    {
    	        Vector lines= findSelectedLines();
    		    Vector copy= new Vector();
    		
    		    for (int i=0; i < lines.size(); i++)
    		        copy.add(new CodeLine(((CodeLine)lines.get(i)).getCodeLine()));
    		    addToClipBoard(copy);	
        
	    }
    	    catch (EditorException _as)
    	    {
    		    return;
	    }
    
    }

    /**
     * execution code after paste button pressed
     */
    public void onPaste()
    {
    	    // the pasted lines are inserted, the clipboard is refilled with fresh copies
    	    // so that it can be pasted again
    	    try
    	    {
    	        int index=findInsertLineIndex();
    	        // Paste goes after the first selected line. With nothing selected the index is
    	        // size+1, which paste() clamps to the end.
    	        index++;
    	        paste(m_clipBoard,index);
    	        
    	        Vector copy=new Vector();
		    	for (int i=0; i < m_clipBoard.size(); i++)
		        	copy.add(new CodeLine(((CodeLine)m_clipBoard.get(i)).getCodeLine()));
		    	// The inserted objects now belong to the source list. The clipboard gets fresh
		    	// copies so the same objects are never inserted twice.
		    	m_clipBoard = copy;
  
		   	m_changed = true;
	    }
    	    catch (EditorException _as)
    	    {
    	    }
    }

    /**
     * take over the generated code from the adapter
     */
    public void onTakeOver()
    {
        // Take-over inserts before the first selected line, or at the end if nothing is selected.
        int index=findInsertLineIndex();

        Vector generatedSource=takeOverGeneratedCodeLines();
        paste(generatedSource, index);
        // Only non-empty code is displayed. An empty take-over still marks the source as changed.
        if (generatedSource.size()>0)
            m_sourceCodeLines.displayItem(generatedSource.elementAt(0));
            
        m_changed = true;
    
    }

    /**
     * returns true if a line is selected as insert position
     */
    public boolean getInsertPosOK()
    {
        try
        {
            int index=findInsertLineIndex();
            // No selected line gives index == size, which means no insert position.
            if (m_sourceCodeLines.size()==index)
                return false;
                return true;
        }
        catch(EditorException _dz)
        {	
            return false;
        }
        
    }
    

    /**
     * shift selected lines right
     */
    public void shiftRight()
    {
	// First build the string to be used for indenting lines
	String indent = "";
	for (int i=0; i < m_tabWidth; i++)
	    indent += " ";
			
	// Second loop through all the selections and move them
	for (CodeLine P : (Iterable<CodeLine>) m_sourceCodeLines) 
	{
	    if (P.getSelected())
		P.setCodeLine(indent+P.getCodeLine());
	}
	m_changed = true;
	m_sourceCodeLines.itemChanged();
    }

    /**
     * shift left text selections
     */
    public void shiftLeft()
    {
   	// First check, if shifting is ok at all
	boolean OK=true;
	// This is all or nothing. If any selected line does not start with m_tabWidth spaces, no line
	// is shifted. With width 4, "  x" blocks the whole shift.
	for (int i=0; i < m_sourceCodeLines.size(); i++) 
	{
	    CodeLine P=(CodeLine)m_sourceCodeLines.get(i);
	    if (P.getSelected()) 
	    {
		String line=P.getCodeLine();
		if (line.length() < m_tabWidth) 
		{
		    OK=false;
		    break;
		}
		else 
		{
		    for (int l=0; l < m_tabWidth; l++) 
		    {
			if (line.charAt(l) != ' ') 
			{
			    OK=false;
			    break;
			}
		    }
		}
	    }
	}

	// shift if are everything is ok
	if (OK) 
	{
	    for (CodeLine P : (Iterable<CodeLine>) m_sourceCodeLines) 
	    {
		if (P.getSelected())
		    P.setCodeLine (P.getCodeLine().substring (m_tabWidth,P.getCodeLine().length()));
	    }	
	    m_changed = true;
	    m_sourceCodeLines.itemChanged();
	}
    }
		
    /**
     * internal method to put all lines into the clipboard - this is used by copy and cut
     */
    private void addToClipBoard( Vector lines )
	{
	// The clipboard is replaced, not extended.
	m_clipBoard.clear();
	m_clipBoard.addAll(lines);
	for (int i=0; i < m_clipBoard.size(); i++)
	    ((CodeLine)m_clipBoard.get(i)).setSelected(false);
	}

    /**
     * internal method to find all currently selected lines
     * @return vector with all selected lines
     */
    private Vector findSelectedLines()
	    {
	 Vector selected=new Vector();
		 int itemCount = m_sourceCodeLines.size();
		 for (int i=0; i<itemCount; i++)
			if (((CodeLine)m_sourceCodeLines.get(i)).getSelected())
			selected.add(m_sourceCodeLines.get(i));
		 return selected;
	  }
    
    /**
     * extracts the source code statements from the adapter
     *    1.) get the generated code as String
     *    2.) delete enter characters
     *    3.) separate in lines
     *    4.) create CodeLine objects
     * @return vector containing CodeLine objects created from the code
     */
 
    private Vector takeOverGeneratedCodeLines()
	{
	Vector array = new Vector();
	// Carriage returns are stripped first, so CRLF input splits like LF input. The generated code
	// is cleared on the adapter only when it was non-empty.
	String cargo = StringMgmt.replaceInString("\r", "", m_adapter.getGeneratedCode());
	if (cargo == null || cargo.length() == 0)
	    return new Vector();

	String [] takenOver=StringMgmt.separateIntoLines(cargo);

	for (int i=0; i < takenOver.length; i++)
	    array.add(new CodeLine(takenOver[i]));
	    m_adapter.setGeneratedCode(null);
	return array;
	}

    /**
     * inserts a vector in the main list at a specified index
     * @param elements elements to insert at specified position
     * @param index index, where to copy (index > size: index = size, index < 0: index=0;)
     */
    private void paste(Vector elements, int index)
	{	
        // Out-of-range indexes are clamped, so -3 becomes 0 and size+5 becomes size.
        if (index < 0)
	    index = 0;
		if (index > m_sourceCodeLines.size())
			index = m_sourceCodeLines.size();		
		m_sourceCodeLines.addAll(index, elements);
	}

    /**
     * internal method to find out, where to paste or import a hunk of code
     * @return index of the first selected line, or the number of lines if none is selected
     */
    private int findInsertLineIndex()
     {
       // Defaults to the line count, meaning the end of the list, when nothing is selected.
       int index=m_sourceCodeLines.size();
       for (int i=0; i<m_sourceCodeLines.size(); i++)
         {
          if (((CodeLine)m_sourceCodeLines.get(i)).getSelected())
           {
             index=i;
             break;
           }
         }
       return index;
     }
	 
    /**
     * capitalizes the first letter of the property, especially for the get, set methods
     */
    private String capitalizeProperty( String property)
    {
      try
      {
           // An empty property makes substring throw a StringIndexOutOfBoundsException, which is
           // not caught here.
           String firstChar = property.substring( 0 , 1 );
           String otherChars = property.substring(  1 , property.length() );
          
           return StringMgmt.toUpperCase( firstChar ) + otherChars;
      }
      catch( EditorException z)
      {
           return null;
      }
    
    }
    public int getTabWidth()
    {
        return m_tabWidth;
    }
    /**
     * Affects later tab expansion and shifting only. Existing lines keep their current
     * indentation.
     */
    public void setTabWidth( int w)
    {
        try
      {
       m_tabWidth = w;
    }
        catch( EditorException z)
    	{
    	}
    }    
    public boolean getChanged()
    {
        return m_changed;
    }
    public void setChanged(boolean b)
    {
       try
       {
           m_changed=b;
        }
      
    catch( EditorException z)
    {
    }
    }    
    
}
