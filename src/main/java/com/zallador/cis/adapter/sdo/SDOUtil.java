package com.zallador.cis.adapter.sdo;

import commonj.sdo.DataObject;
import commonj.sdo.Property;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class has a set of static <code>DataObject</code> utility methods
 * to cover practical functionality.
 * 
 */
public class SDOUtil {

	/**
	 * Moves all children of the given <code>DataObject</code> to another 
	 * <code>DataObject</code>.
	 * 
	 * @param source <code>DataObject</code> single or many containment properties:
	 * <ul>
	 * 	<li> holds the moving data
	 * 	<li> will be reinitialized by empty property values
	 * </ul>
	 * @param target <code>DataObject</code> single or many containment properties:
	 * <ul>
	 * 	<li>receives the source data
	 *  <li> all previous value(s) are detached
	 * </ul>
	 */
	public static void moveChildren(DataObject source, DataObject target, boolean deleteDetached) {	
		// Moving an object onto itself would detach the same children it is about to re-add, so
		// that case is skipped.
		if (source == target || source == null || target == null)
			return;
		
		// The target's old containment values are cleared before the source values arrive, so no
		// old child remains attached to the target.
		List properties = target.getInstanceProperties();
		
		// detach previous containment
		for (Iterator i=properties.iterator(); i.hasNext(); ) {
			Property property = (Property)i.next();
			if (property.isContainment()) {
				Object value = target.get(property);
				if (value == null)
					continue;
															
				if ((! property.isMany()) && (value instanceof DataObject)) {
					((DataObject)value).detach();
					// When deleteDetached is set, the detached children are also deleted, not
					// merely left orphaned.
					if (deleteDetached)
						((DataObject)value).delete();
				}
				else if (property.isMany() && (value instanceof List)) {
					List children = (List)value;
					// detaching removes the child from the list, so the index stays at the head
					for (int j=0; j<children.size(); ) {
						Object child = children.get(j);					
						if (child != null && (child instanceof DataObject)) {
							((DataObject)child).detach();
							if (deleteDetached)
								((DataObject)child).delete();
						}
						else
							children.remove(j);
					}
				}					
			}
		}	

		// set new containment
		properties = source.getInstanceProperties();
		for (int i=0; i<properties.size(); i++) {
			Property property = (Property)properties.get(i);
			// The children are copied into a new list because detaching empties the source's live
			// list before it is handed to the target.
			List addChildren = new ArrayList();
			Object value = source.get(property);
			
			// contained property
			if (property.isContainment()) {	
				if (value != null) {
								
					// single containment
					if ((! property.isMany()) && (value instanceof DataObject)) {
						((DataObject)value).detach(); // detach children
					}
					
					// many containment
					else if (property.isMany() && (value instanceof List)) {
						List children = (List)value;
						// detaching removes the child from the list, so the index stays at the head
						for (int j=0; j<children.size(); ) {
							Object child = children.get(j);					
							if (child != null && (child instanceof DataObject))
								((DataObject)child).detach(); // detach children
							else
								children.remove(j);
							// Non-DataObject entries are also kept, so the target receives the
							// list in its original order.
							addChildren.add(child);
						}
						value = addChildren;
					}
				}
			}
			
			// non-contained property
			else
				source.unset(property);
			
			// This runs for every source instance property, including unset or null containments,
			// which then become null on the target.
			target.set(property, value);
		}				
	}
	
	/**
	 * Builds an empty data graph.
	 * 
	 * @param dataObject root data object
	 */
	public static void buildEmptyGraph(DataObject dataObject) {
		try {
			// A null skip name means no property is excluded.
			buildEmptyGraph(dataObject, null);
		}
		
		catch (SDOUtilIOException e) { 
		}
	}

	/**
	 * Builds an empty data graph, skipping the property with the given name.
	 * @param container
	 * @param rootName
	 */
	public static void buildEmptyGraph(DataObject container, String rootName){
		List properties = container.getType().getProperties();
		for (int i=0; i<properties.size(); i++) {
			Property property = (Property) properties.get(i);
			
			// container property
			if (property.isContainment()) {
				// Only unset, single-valued containments are created. Many-valued lists stay
				// empty, and existing children are kept.
				if (! container.isSet(property.getName()) && // not yet initialised
						! property.isMany()) { // single-valued
					// The rootName skip applies only at this level. Nested calls pass null and so
					// create every child.
					if (rootName == null || ! property.getName().equals(rootName))
						buildEmptyGraph(container.createDataObject(property.getName()));
				}
			}
		}
	}

}
