/*
 * Tells level-based (flat) NDO lists from recursive ones and writes a tree sort back to the list.
 * A list or object is recursive when its type has no "level" property. An empty list counts as
 * non-recursive. sort either rebuilds the list's NDO children and backing DataObject list in node
 * order, or in SSS mode leaves ordering to the adapter's generated onSort method.
 */
package com.zallador.cis.adapter.ndo;

import com.zallador.cis.adapter.AbstractNDOAdapter;

import commonj.sdo.DataObject;

import java.util.List;

class NDOTreeUtil {

	final static String LEVEL_PROPERTY = "level";

	static boolean isRecursiveList(NDOList ndolist){
		try {
			if (ndolist.getChildren().isEmpty())
				return false;
			return isRecursiveObject((INDOObject)ndolist.getChildren().get(0));
		} catch (NDOTreeUtilParseException e) {
			return false;
		}
	}

	static boolean isRecursiveList(List theList){
		try {
			if (theList.isEmpty()) return false;
			return isRecursiveObject((DataObject)theList.get(0));
		} catch (NDOTreeUtilParseException e) {
			return false;
		}
	}

	static boolean isRecursiveObject(INDOObject ndoObj){
		try {
			return isRecursiveObject(ndoObj.getDataObject());
		} catch (NDOTreeUtilParseException e) {
			return false;
		}
	}
	
	static boolean isRecursiveObject(DataObject obj){
		try {
			return obj.getType().getProperty(LEVEL_PROPERTY) == null;
		} catch (NDOTreeUtilParseException e) {
			return false;
		}
	}

	static DataObject getNonRecursiveChild(INDOObject ndoObj, int childLevel){
		try {
			return getNonRecursiveChild(ndoObj.getDataObject(), childLevel);
		} catch (NDOTreeUtilParseException e) {
			return null;
		}
	}
	
	/**
	 * Returns the object only when its level equals childLevel exactly. A shallower or deeper
	 * level gives null.
	 */
	static DataObject getNonRecursiveChild(DataObject obj, int childLevel){
		try {
			if (obj.getInt(LEVEL_PROPERTY) == childLevel)
				return obj;
			return null;
		} catch (NDOTreeUtilParseException e) {
			return null;
		}
	}

	/**
	 * Apply the sort to the NDOList childs and the underlying DataObject child list.
	 */
	static void sort(List nodeinfolist, NDOList ndolist, boolean isSSS){
		try {
			AbstractNDOAdapter adapter = (AbstractNDOAdapter)ndolist.getGraph().getAdapter();
			if (!isSSS) {
	            List ndoChildren = ndolist.getChildren();
	            // Both the NDO children and the DataObject list are emptied before being refilled,
	            // so only the sorted entries remain.
	            ndolist.removeAllChildren();
	            List dataObjectChildren = ndolist.getDataObject().getList(ndolist.getName());
	            ndoChildren.clear();
	            dataObjectChildren.clear();
				int sz = nodeinfolist.size();
	            for (int i = 0; i < sz; i++) {
	                Object o = nodeinfolist.get(i);
	            	// The loop stops at the first element that is neither an NDO object nor an
	            	// NDONODEInfo. Later elements are not re-added.
	            	if (!(o instanceof INDOObject) && !(o instanceof NDONODEInfo)) //do safety check because nodeinfolist is of type Object
	            		break;
					INDOObject ndo = null;
					if (o instanceof NDONODEInfo) 
						ndo = ((NDONODEInfo)o).getNDO();
					else
						ndo = (INDOObject)o; 
					String oldQuery = ndo.getQuery();
					// Queries are renumbered from 1. For example, the third sorted node becomes
					// "<list query>[3]".
					String newQuery = ndolist.getQuery() + "[" + (i + 1) + "]";
	                ndo.resetQuery(oldQuery, newQuery);
	                ndoChildren.add(ndo);
	                DataObject dObj = ndo.getDataObject();
	                dataObjectChildren.add(dObj);
	            }
				// Marks the request as having run a method and keeps the status bar from being
				// reset.
				adapter.setMethodWasCalledDuringRequest(true);
				adapter.setSuppressStatusbarReset(true);
			}
			else // isSSS
				adapter.invokeMethod(NDOUtil.generateMethodName(ndolist, "onSort"), ndolist.getQuery());
		} catch (NDOTreeUtilParseException e) { }
	}
}
