package com.zallador.cis.editor;

import com.zallador.cis.server.util.NODEInfo;
import com.zallador.cis.server.util.TREECollection;

import java.util.List;
import java.util.Stack;
import java.util.Vector;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.SAXException;

/**
 * This class builds the drop information for the imported or copied control trees.
 * Parsing XML and building TREECollection.
 * 
 */
public class DropInfoParserListener extends HandlerBase
{
	// The configuration reference
	Configuration m_configuration;
	
	// The editor reference
	EditorModel6 m_editor;
	
	// All parsed sub trees 
	Vector<DropInfoAddControl> m_subTrees = new Vector<DropInfoAddControl>();
	

	// The individual drop rule applicable to the controls
	public class DropRule
	{
		public class AttrValue {
			String m_name;
			String m_value;
		};
		public final static String RL_SINGLE = "single";
		public final static int ACTION_SKIP_ON_ERROR = -100;
		
		String m_name;
		
		// The attribute names and attribute values for the rule
		Vector<DropRule.AttrValue> m_attributes = new Vector<DropRule.AttrValue>();
		
		public DropRule(String name)
		{
			m_name = name;
		};
		
		/**
		 * Adds attribute name and value to this rule
		 *
		 */
		public void addAttributeValue(String name, String value) {
			try {
				DropRule.AttrValue av = new DropRule.AttrValue();
				av.m_name = name;
				av.m_value = value;
				m_attributes.add(av);
				
			}
			catch (DropInfoParserException val$ex) {
				;
			}
		}
		
		public void setName(String name)
		{
			try {
				m_name = name;
				
			}
			catch (DropInfoParserException val$ex) {
				;
			}
		}
		
		public String getName()
		{
			return m_name;
		}
		
		/**
		 * For the "single" rule: when the list contains a control with the same tag name as the node
		 * and all rule attribute values match (or the rule has no attributes), return ACTION_SKIP_ON_ERROR.
		 *
		 */
		public int check(NodeInfo6 ni, NODEInfo [] controls)
		{
			// Only the "single" rule has any effect; other names are stored but never evaluated
			// here.
			if (m_name.equals(RL_SINGLE))
			{
				for (int i = 0; i < controls.length; i++)
				{
					// Every entry is cast to NodeInfo6, so the list must hold only NodeInfo6
					// instances or this throws ClassCastException.
					NodeInfo6 control = (NodeInfo6)controls[i];
					if (control.getTagName().equals(ni.getTagName()))
					{
						// A rule with no attributes fires on the tag name alone: any control with
						// the same tag blocks the drop.
						if (m_attributes.size() == 0)
							return ACTION_SKIP_ON_ERROR;
						else
						{
							// Check attribute values
							 boolean allEqual = true;
							 for (int j = 0; j < m_attributes.size(); j++)
							 {
								 DropRule.AttrValue av = m_attributes.get(j);
								 AttributeInfo6 [] attributes = control.findAttributes();
								 for (int k = 0; k < attributes.length; k++)
								 {
							 		if (attributes[k].getAttribute().equals(av.m_name))
							 		{
							 			// A null control value counts as a mismatch, so a rule
							 			// attribute is met only by an equal, non-null value. A
							 			// rule attribute the control lacks leaves allEqual
							 			// untouched.
							 			if (attributes[k].getValue() == null || !attributes[k].getValue().equals(av.m_value))
							 			{
											allEqual = false;
											// This leaves only the inner loop; the outer loop
											// still checks the remaining rule attributes, but
											// allEqual stays false.
											break;
							 			}
							 		}
								 }
							 }
							 if (allEqual)
							 	return ACTION_SKIP_ON_ERROR;
						}
					}
				}
			}
			// Unknown rule names and rules that do not match both give 0, so callers can treat any
			// non-zero result as a veto.
			return 0;
		}
		
	}
	
	// Current sub tree during parsing - null outside of a top control
	DropInfoAddControl m_currentSubTree;
	
	/**
	 * This class builds one imported or copied control to a tree and maintain the drop rules.
	 *
	 */
	public class DropInfoAddControl
	{
		// Drop rules of this control
		Vector<DropRule> m_dropRules = new Vector<DropRule>();
		
		// The subTree of this control
		TREECollection m_subTree = new TREECollection();
		
		// The parent nodes of the control currently being parsed
		Stack<NodeInfo6> m_parents = new Stack<NodeInfo6>();
		
		// The location for current subTree
		String m_location;
		
		public DropInfoAddControl(String location)
		{
			m_location = location;
		}
		
		/**
		 * Adds a drop rule
		 *
		 */
		public void addRule(DropRule rule)
		{
			try {
				m_dropRules.add(rule);
				
			}
			catch (DropInfoParserException val$ex) {
				;
			}
		}
		
		/**
		 * Finds drop rules and returns them
		 *
		 */
		public DropRule[] findDropRules()
		{
			try {
				DropRule [] ret;
				ret = new DropRule[m_dropRules.size()];
				m_dropRules.copyInto(ret);
				
				return ret;
			}
			catch (DropInfoParserException val$ex) {
				;
			}
			return  null;
		}
		
		/**
		 * Finds the top node in the sub tree. May return null when no nodes are set
		 *
		 */
		public NodeInfo6 findTopNode()
		{
			try {
				// An empty tree gives null instead of failing on get(0).
				if (m_subTree.getSize() == 0)
					return null;
				List l = m_subTree.findListOfTreeNodes();
				// The first node in the tree list is taken as the top node.
				return (NodeInfo6) l.get (0);
		   	}
			catch (DropInfoParserException val$ex) {
				;
			}
			return null;
		}
		
		public TREECollection getSubTree()
		{
			return m_subTree;
		}
		
		// Returns null when no location was set
		public String getLocation()
		{
			return m_location;
		}
		
		
		
	}
	
	/**
	 * Finds all DropInfoInfos collected during parsing the drop info - as defined in the imported or copied.
	 *
	 */
	public DropInfoAddControl [] findAllDropInfoInfos()
	{
		try {
			DropInfoAddControl [] ret = new DropInfoAddControl[m_subTrees.size()];
			m_subTrees.copyInto(ret);
			return ret;
		}
		catch (DropInfoParserException val$ex) {
			;
		}
		return null;

	}
	
	/**
	 * Finds all DropInfoInfos that do not have a location set - as defined as top nodes in the doc
	 *
	 */
	public DropInfoAddControl [] findLocalDropInfoInfos()
	{
		try {
			Vector<DropInfoAddControl> panes = new Vector<DropInfoAddControl>();
			for (int i = 0; i < m_subTrees.size(); i++)
			{
				DropInfoAddControl c = m_subTrees.get(i);
				// Both a null and an empty location count as local.
				if (c.getLocation() == null || c.getLocation().length() == 0)
					panes.add(c);
			}

			DropInfoAddControl [] ret = new DropInfoAddControl[panes.size()];
			panes.copyInto(ret);
			return ret;
		}
		catch (DropInfoParserException val$ex) {
			;
		}
		return null;
	}
	
	/**
	 * Constructor of this parser
	 *
	 */
	public DropInfoParserListener(Configuration configuration, EditorModel6 editor)
	{
		m_configuration = configuration;
		m_editor = editor;
	}
	
	/**
	 * Reads tags from parsed document - XML
	 *
	 */
	@Override
	public void startElement(String name, AttributeList attrs) throws SAXException
   	{	
		// This is a tree nodes subtree. There can be other subtrees (separated by location attribute)
		if (name.equals("control"))
		{	
			// Every control needs a non-empty name, because it is used as the tag for the new node
			// and for the sub node lookup.
			String tagName = attrs.getValue("name");
			if (tagName == null || tagName.length() == 0)
				throw new Error("Attribute NAME is not set");
			
			// Test whether this tree should be added at a location
			String location = attrs.getValue("location");
			// Location is honoured only on a top control; on nested controls it is rejected,
			// because it was already fixed when the sub tree was created.
			if (location != null && location.length() != 0 && m_currentSubTree != null)
				throw new Error("Set attribute LOCATION on top nodes only - not at " + tagName);

			// May create a new subtree
			if (m_currentSubTree == null)
			{
				// A sub tree starts at a top control; location may be null, which
				// findLocalDropInfoInfos treats as a local sub tree.
				m_currentSubTree = new DropInfoAddControl(location);
				m_subTrees.add(m_currentSubTree);
			}
			
			// The parent stack depth is the nesting level of the new node: 0 for a top control, 1
			// for its children.
			NodeInfo6 wi = new NodeInfo6(tagName, 
										m_currentSubTree.m_parents.size() 
										,m_configuration
										,m_editor);
			
			// Decide, whether the control can have subnodes or not
			boolean canHaveSubnodes;
			String [] subtags = m_editor.m_configuration.getSubNodesForTag(tagName, null);
			// A tag with no configured sub tags becomes a leaf, so the tree never offers to expand
			// it.
			canHaveSubnodes =  (subtags.length !=0);
			
			// Determine, where this control should be added
			if (!m_currentSubTree.m_parents.empty())
      {
     		m_currentSubTree.m_subTree.addSubNode(wi, m_currentSubTree.m_parents.peek(), !canHaveSubnodes , false);
			}
      else
          
          {
           	m_currentSubTree.m_subTree.addTopNode(wi, !canHaveSubnodes);
          }
			
			// Define it as the current parent
			m_currentSubTree.m_parents.push(wi);

		}
		
		// Attributes
		if (name.equals("attribute"))
		{
			if (m_currentSubTree == null)
					throw new Error("ATTRIBUTE "+  attrs.getValue("name") + " is not valid! It must within a CONTROL tag");
			
			// Attributes go to the innermost open control, the top of the parent stack.
			NodeInfo6 ni = m_currentSubTree.m_parents.peek();
			ni.setAttribute(attrs.getValue("name"), attrs.getValue("value"));
		}
		
		
		// Rules
		if (name.equals("rule"))
		{
			String ruleName = attrs.getValue("name");
			if (ruleName == null || ruleName.length() == 0)
					throw new Error("RULE: attribute NAME is not set");
			
			if (m_currentSubTree == null)
					throw new Error("RULE "+  ruleName + " is not valid! It must within a CONTROL tag");
			
			// A size above 1 means a nested control is open; rules belong only to the top control
			// of a sub tree.
			if (m_currentSubTree.m_parents.size() > 1)
					throw new Error("Rules are valid on top controls only");

			DropRule r = new DropRule(ruleName);
			m_currentSubTree.addRule(r);
		}
		
		if (name.equals("ruleattribute"))
		{
			String ruleAtrName = attrs.getValue("name");
			if (ruleAtrName == null || ruleAtrName.length() == 0)
				throw new Error("RULEATTRIBUTE: attribute NAME is not set");
			
			if (m_currentSubTree == null)
					throw new Error("RULEATTRIBUTE "+  ruleAtrName + " is not valid! It must within a RULE tag");
			
			if (m_currentSubTree.m_parents.size() > 1)
				throw new Error("RULEATTRIBUTE "+  ruleAtrName + " is not valid! Place the RULE tag must be on top level only");
			
			if (m_currentSubTree == null)
				throw new Error("RULEATTRIBUTE "+  ruleAtrName + " is not valid! It must within a RULE tag");
			
			// The top control, the only open parent on top level, is taken as the source of the
			// value; this is the node the rule was written for.
			NodeInfo6 wi = m_currentSubTree.m_parents.peek();
			
			// The rule attribute copies the value already set on the control, so its attribute tag
			// must come before the rule.
			String value = wi.getAttribute(ruleAtrName);
			if (value == null || value.length() == 0)
					throw new Error("RULEATTRIBUTE " +  ruleAtrName + " is not defined");
			
			// The value is added to the most recently declared rule; a ruleattribute before any
			// rule makes lastElement throw NoSuchElementException.
			DropRule dr = m_currentSubTree.m_dropRules.lastElement();
			dr.addAttributeValue(ruleAtrName, value);
			

		}
	}
	
	/**
	 * End parsing the tag
	 *
	 */
	 @Override
	 public void endElement(String name)
	 {
	 	if (name.equals("control"))
	 	{
	 		// Closing a control drops it as the current parent; once the stack is empty the sub
	 		// tree is finished and the next control starts a new one.
	 		m_currentSubTree.m_parents.pop();
	 		if (m_currentSubTree.m_parents.empty())
	 			m_currentSubTree = null;
	 	}
	 }
}
