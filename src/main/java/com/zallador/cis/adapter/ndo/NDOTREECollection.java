/*
 * Builds a tree from an NDO list and keeps the list's grid-info data object in step with paging,
 * sorting, selection and column widths. loadFromDataSource clears the tree and rebuilds it in one
 * of two ways. It either walks each node's "subnode" list recursively, or reads a flat list whose
 * "level" values give the depth. In SSS mode it pads the loaded window with empty placeholder
 * nodes. Paging, property setters and prepareItems write topindex and rowcount back into the grid
 * info, then pass a generated method name to the graph's adapter. setNDO must run before any
 * loading or paging, since it creates m_gridInfo and m_dspSizeCounter.
 */
package com.zallador.cis.adapter.ndo;

import com.zallador.cis.adapter.AbstractNDOAdapter;
import com.zallador.cis.file.CSVManager;
import com.zallador.cis.server.ServerLog;
import com.zallador.cis.server.util.GRIDCOLHEADERInfo;
import com.zallador.cis.server.util.ISSSTREECollectionListener;
import com.zallador.cis.server.util.NODEInfo;
import com.zallador.cis.server.util.TREECollection;

import commonj.sdo.DataObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NDOTREECollection extends TREECollection implements INDOBinding, ISSSTREECollectionListener{

	private static final String IMAGE_URL_PROPERTY = "imageURL";
	private static final String METHOD_PROPERTY = "method";
	private static final String OPENED_PROPERTY = "opened";
	private static final String SUBNODES_PROPERTY = "subnode";
	private static final String TEXT_PROPERTY = "text";
	private static final String INACTIVE_PROPERTY = "inactive";
	
	/**
	 * Name of the NDO property that holds each node's selected state. setStrPropname can replace
	 * it, and both setSelectedInNDO and initSelectedItems use it.
	 */
	private String m_selectedPropname = "selected";

	private NDOList m_ndolist;
	private NDOGridInfo m_gridInfo;
	/**
	 * Placeholder rows appended after the loaded nodes in SSS mode, kept for updateInfoData. With
	 * size 100, dspindexfirst 10 and 5 loaded nodes, getSize() is 15, so this becomes 85.
	 */
	private int m_trailingnulls = 0;
	private DisplaySizeCounter m_dspSizeCounter;
	/**
	 * Column id to GRIDCol, filled by "_ndoColvisFor…" properties and read by handleGridColHeaders
	 * after each load.
	 */
	private Map m_colvis = new HashMap();
	/**
	 * invisibleprop is a graph property whose value "FALSE" hides the column. nonnullwidth is the
	 * last real width, restored when the column is visible.
	 */
	private static class GRIDCol {
		String invisibleprop;
		String nonnullwidth = "0";
	}
	
	private XCITreeImages m_treeImages;

	protected NDOTREECollection(boolean supportsMultiCollection) {
		super(supportsMultiCollection);
		setJavaNotationForSortprop(false);
		// Registers this instance as its own SSS listener.
		setSSSTREECollectionListener(this);
	}

	public NDOTREECollection() {
		this(false);
	}

	public Object[] getAllItems(){
		return super.getAllItems();
	}
	
	public void loadFromDataSource(){
		try {
			int topIndex = getTopIndex();
			m_trailingnulls = 0;
			StringBuilder prevItems= new StringBuilder();
			// The node summary is taken before clearing, so an unchanged reload can be recognised
			// at the end.
			appendToSummary(prevItems);
			long prevChIdx = getChangeIndex();
			super.clear();
			
			// Recursive when the first child's type has no "level" property. An empty list counts
			// as flat.
			if (NDOTreeUtil.isRecursiveList(m_ndolist)){
				loadSubNodes(null, m_ndolist); // means: current list is the top list     
			} else {
				DataObject gridinfo = m_gridInfo.getGridInfo(m_ndolist);
				if (m_gridInfo.isSSS(gridinfo))
					addNullNodes(getDspindexfirst(gridinfo));
				loadNonRecursiveNodes(null, m_ndolist.getChildren(), 0, 1); // means: current list is the top list
				if (m_gridInfo.isSSS(gridinfo)) {
					int dspsize = getSize();
					m_trailingnulls = gridinfo.getInt("size") - dspsize;
					addNullNodes(m_trailingnulls);
					int gridTopIndex = gridinfo.getInt("topindex");
					// The grid's topindex is used only if it falls inside the rows now displayed.
					// Otherwise the index from before the reload is kept.
					if (gridTopIndex >= 0 && gridTopIndex < dspsize)
						topIndex = gridTopIndex;
				}
			}
			StringBuilder curItems= new StringBuilder();
			appendToSummary(curItems);
			// Restoring the old change index means a reload that yields the same text, opened,
			// drag, inactive and selected values does not count as a change.
			if (prevItems.toString().equals(curItems.toString()))
				setChangeIndex(prevChIdx);
			// A top index outside the new size falls back to 0, for example 0 rows or a shrunken
			// list.
			if (topIndex < 0 || topIndex >= getSize())
				topIndex = 0;
			super.setTopIndex(topIndex);
			m_gridInfo.setSSSPropertyValue(m_ndolist, "topindex", "" + super.getTopIndex());
			m_gridInfo.setSSSPropertyValue(m_ndolist, "rowcount", "" + super.getRowCount());
			
			// Runs after all nodes exist, since it walks the finished tree.
			initSelectedItems();
			handleGridColHeaders();
		} catch (Throwable e) {
			ServerLog.append ("E", "Error occurred when loading from NDO.");
			ServerLog.appendException(e);
		}
	}

	public void setSelectedInNDO(NODEInfo nodeInfo, boolean val) {
		// The value is stored as the string "true" or "false".
		if (nodeInfo==null) return;
		((NDONODEInfo)(nodeInfo)).setPropertyValue(m_selectedPropname, ""+val);
	}

	/**
	 * Initialize the selected state for all tree items
	 */
	private void initSelectedItems() {
		try {
			List v = findListOfTreeNodes();
			for(int i=0; i<v.size(); i++)
				((NDONODEInfo)v.get(i)).initSelected(m_selectedPropname);
		} catch (NDOTREECollectionIOException e) { }
	}

	/**
	 * Concatenates text, opened, drag info, inactive and selected of every node without
	 * separators. The result is compared only as a whole string.
	 */
	void appendToSummary(StringBuilder summary) {
		try {
			List ndoNodeInfos = findListOfTreeNodes();
			for (Object o : ndoNodeInfos) {
				NDONODEInfo nodeInfo = (NDONODEInfo) o;
				summary.append(nodeInfo.getText());
				summary.append(nodeInfo.getOpened());
				summary.append(nodeInfo.getDragInfo());
				summary.append(nodeInfo.getInactive());
				summary.append(nodeInfo.getSelected());
			}
		} catch (NDOTREECollectionIOException e) { }
	}

	/**
	 * Each change is mirrored into the grid info, and the listener is registered again for the SSS
	 * method.
	 */
	public void setTopIndex(int topIndex) {
		try {
			super.setTopIndex(topIndex);
			m_gridInfo.setSSSPropertyValue(m_ndolist, "topindex", "" + topIndex);
			m_gridInfo.registerListenerForSSSMethod(this, m_ndolist);
		} catch (NDOTREECollectionIOException e) { }
	}
	public void setRowCount(int rowCount) {
		try {
			super.setRowCount(rowCount);
			m_gridInfo.setSSSPropertyValue(m_ndolist, "rowcount", "" + rowCount);
			m_gridInfo.registerListenerForSSSMethod(this, m_ndolist);
		} catch (NDOTREECollectionIOException e) { }
	}
	/**
	 * "rowcount" and "topindex" match case-insensitively and need numeric strings. "_ndoColvisFor"
	 * is 13 characters, so "_ndoColvisForC3" records column "C3" together with its current
	 * "columnWidthForC3" width. "xciBlobsTree" must decode to exactly four CSV values; otherwise
	 * the tree images stay unchanged.
	 */
	public void setPropertyValue(String name, Object value) {
		if (name.equalsIgnoreCase("rowcount"))
			setRowCount(new Integer((String)value));
		else if (name.equalsIgnoreCase("topindex"))
			setTopIndex(new Integer((String)value));
		else if (name.startsWith("_ndoColvisFor")) {
			String grdcolid = name.substring(13);
			GRIDCol gridcol = new GRIDCol();
			gridcol.invisibleprop = (String)value;
			gridcol.nonnullwidth = (String)super.getPropertyValue("columnWidthFor" + grdcolid);
			m_colvis.put(grdcolid, gridcol);
		} else if ("xciBlobsTree".equals(name)) {
			if(value instanceof String){
				String[] values = CSVManager.decodeString(value.toString());
				if(values.length == 4){
					m_treeImages = new XCITreeImages(values[0], values[1], values[2], values[3]);
				}
			}
		} else
			super.setPropertyValue(name, value);
	}
	
	/**
	 * The superclass moves the window first, so the grid info receives the new top index. The
	 * adapter is then called with "<query>.onPageDown". The same pattern holds for the other three
	 * page handlers.
	 */
	public void onPageDown() {
		try {
			super.onPageDown();
			m_gridInfo.setSSSPropertyValues(m_ndolist, getTopIndex(), getRowCount());
			doInvokeMethodInAdapter("onPageDown");
		} catch (NDOTREECollectionIOException e) { }
	}
	
	public void onPageUp() {
		try {
			super.onPageUp();
			m_gridInfo.setSSSPropertyValues(m_ndolist, getTopIndex(), getRowCount());
			doInvokeMethodInAdapter("onPageUp");
		} catch (NDOTREECollectionIOException e) { }
	}
	
	public void onFirstPage() {
		try {
			super.onFirstPage();
			m_gridInfo.setSSSPropertyValues(m_ndolist, getTopIndex(), getRowCount());
			doInvokeMethodInAdapter("onFirstPage");
		} catch (NDOTREECollectionIOException e) { }
	}
	
	public void onLastPage() {
		try {
			super.onLastPage();
			m_gridInfo.setSSSPropertyValues(m_ndolist, getTopIndex(), getRowCount());
			doInvokeMethodInAdapter("onLastPage");
		} catch (NDOTREECollectionIOException e) { }
	}

	/**
	 * The object must be an NDOList. The grid info name is derived from it.
	 */
	public void setNDO(INDOObject ndo) {
		try {
			m_ndolist = (NDOList)ndo;
			m_gridInfo = new NDOGridInfo(NDOGridUtil.buildGridInfoName(m_ndolist));
			m_dspSizeCounter = new DisplaySizeCounter(m_ndolist, m_gridInfo);
		} catch (NDOTREECollectionIOException e) { }
	}

	public void setStrPropname(String strPropname) {
		try {
			m_selectedPropname = strPropname;
		} catch (NDOTREECollectionIOException e) { }
	}

	public void discard(){}
	
	/**
	 * "xciProcessAsDefault" only reads the items and skips the adapter. Any other method runs in
	 * the superclass first and then goes to the adapter under its given name.
	 */
	public void invokeMethod(String method){
		if (method.equalsIgnoreCase("xciProcessAsDefault"))
			super.getItems();
		else {
			super.invokeMethod(method);
			invokeMethodInAdapter(method);
		}
	}
	
	/**
	 * Replaces all stored sort properties with this single column. It re-enables internal method
	 * calls, which onSortPre turned off for local sorting. Then it reorders through
	 * NDOTreeUtil.sort.
	 */
	public void onSortPost(String sortcolumn, boolean ascending) {
		DataObject gridInfo = m_gridInfo.getGridInfo(m_ndolist);
        boolean isSSS = m_gridInfo.isSSS(gridInfo);
        if(gridInfo != null) {
        	gridInfo.getList("sortprops").clear();
        	DataObject sortprops = gridInfo.createDataObject("sortprops");
        	sortprops.set("propname", sortcolumn);
        	sortprops.setBoolean("ascending", ascending);
        }
        ((AbstractNDOAdapter) m_ndolist.getGraph().getAdapter()).setActivateInternalMethodCalls(true);
        List nodeinfolist = super.findListOfTreeNodes();
        NDOTreeUtil.sort(nodeinfolist, m_ndolist, isSSS);
	}
	
	/**
	 * In SSS mode it returns false and leaves adapter settings alone. Otherwise it suspends
	 * internal method calls until onSortPost and returns true.
	 */
	public boolean onSortPre(String sortcolumn, boolean ascending) {
		try {
			DataObject gridinfo = m_gridInfo.getGridInfo(m_ndolist);
			if (m_gridInfo.isSSS(gridinfo))
				return false;
			((AbstractNDOAdapter) m_ndolist.getGraph().getAdapter()).setActivateInternalMethodCalls(false);
			return true;
		} catch (NDOTREECollectionIOException e) {
			return false;
		}
	}
	
	/**
	 * @return the index of the next unread object.
	 */
	private int loadNonRecursiveNodes(NDONODEInfo parent, List childs, int start, int level){
		if (childs.isEmpty()) 
			return 0;
		int i = start;
		while (i < childs.size()){
			INDOObject child = (INDOObject)childs.get(i);
			DataObject dObj = child.getDataObject();
			int myLevel = dObj.getInt(NDOTreeUtil.LEVEL_PROPERTY);
			if (myLevel < level)
				return i;
			
			String text = dObj.getString(TEXT_PROPERTY);
			int opened = 0;
			if (dObj.isSet(OPENED_PROPERTY))
				opened = dObj.getInt(OPENED_PROPERTY);
			boolean isInactive = Boolean.valueOf(dObj.getString(INACTIVE_PROPERTY)).booleanValue();
			DataObject lookahead = null;
			// The next element counts as a child only when its level is exactly one deeper.
			if (i < childs.size()-1)
				lookahead = NDOTreeUtil.getNonRecursiveChild((INDOObject)childs.get(i+1), myLevel+1); // caution: getNonRecursiveChild can return null
			// Opened value 2 is honoured only for nodes that have no children.
			if (lookahead != null && opened == 2)
				opened = 0; // i.e. you can only set opened manually when otherwise there were no subnodes
			
			NDONODEInfo nodeInfo = new NDONODEInfo(text);
			nodeInfo.setNDO(child);
			nodeInfo.setOpened(opened);
			nodeInfo.setInactive(isInactive);
			nodeInfo.setTreeImages(m_treeImages);
			
			String method = dObj.getString(METHOD_PROPERTY);
			if (method != null && !method.equals("")){
				nodeInfo.setMethod(method);
				// This changes only the leaf flag passed to addSubNode or addTopNode. The node's
				// stored opened value stays as set above.
				opened = 2;	// i.e. there can be no children if there is a method
			}
			String imageURL = dObj.getString(IMAGE_URL_PROPERTY);
			// A blob link is replaced by its resolved URL when the blob manager returns one.
			// Otherwise the stored value is used as is.
			String blobUrl = NDOUtil.getBlobManager(m_ndolist).convertBlobLink2Url(imageURL);
			if (blobUrl != null){
				imageURL = blobUrl;
			}
			if (imageURL != null)
				nodeInfo.setImage(imageURL);
			
			if (parent != null)
				addSubNode(nodeInfo, parent, opened == 2, false);
			else
				addTopNode(nodeInfo, opened == 2);
			if (lookahead != null)
				i = loadNonRecursiveNodes(nodeInfo, childs, i+1, myLevel+1);
			else
				i++;
				//else stay and try again at the same level
		}
		return i;
	}
	
	/**
	 * True only when the "subnode" list exists and is non-empty.
	 */
	private boolean hasChildren(INDOObject ndoObj){
		NDOList childList = (NDOList)ndoObj.getChild(SUBNODES_PROPERTY);
		if (childList == null) return false;
		if (childList.getChildren().size() == 0) return false;
		return true;
	}

	/**
	 * Depth-first. Each node is added before its own subnodes, so parents exist when children
	 * attach. Attributes here are read as Integer and Boolean objects; null means 0 and false.
	 */
	private void loadSubNodes(NDONODEInfo parent, NDOList ndoList){
		List childs = ndoList.getChildren();
		for (int i = 0; i < childs.size(); i++){
			INDOObject child = (INDOObject)childs.get(i);
			String text = (String)child.getAttributeValue(TEXT_PROPERTY);
			Integer oo = (Integer)child.getAttributeValue(OPENED_PROPERTY);
			Boolean in = (Boolean)child.getAttributeValue(INACTIVE_PROPERTY);
			int opened = 0;
			if (oo != null) 
				opened = oo.intValue();
			boolean isInactive = false;
			if (in != null) 
				isInactive = in.booleanValue();
			boolean hasChildren = hasChildren(child);
			if (hasChildren && opened == 2)
				opened = 0; // i.e. you can only set opened manually when otherwise there were no subnodes
			
			NDONODEInfo nodeInfo = new NDONODEInfo(text);
			nodeInfo.setNDO(child);
			nodeInfo.setOpened(opened);
			nodeInfo.setInactive(isInactive);
			nodeInfo.setTreeImages(m_treeImages);
			
			String method = (String)child.getAttributeValue(METHOD_PROPERTY);
			if (method != null && !method.equals("")){
				nodeInfo.setMethod(method);
				opened = 2;	// i.e. there can be no children if there is a method
			}
			String imageURL = (String)child.getAttributeValue(IMAGE_URL_PROPERTY);
			if (imageURL != null)
				nodeInfo.setImage(imageURL);
			
			
			if (parent != null)
				addSubNode(nodeInfo, parent, opened == 2, false);
			else
				addTopNode(nodeInfo, opened == 2);
			if (hasChildren)
				loadSubNodes(nodeInfo, (NDOList)child.getChild(SUBNODES_PROPERTY));
		}
	}
	
	public void prepareAllItems(TREECollection theCollection) {
	}
	
	/**
	 * Ignores the requested rows and asks the adapter to run the list's generated
	 * "onTopindexChanged" method.
	 */
	public void prepareItems(TREECollection theCollection, int firstRow, int rowCount){
		try {
			invokeMethodInAdapter(NDOUtil.generateMethodName(m_ndolist, "onTopindexChanged"));
		} catch (NDOTREECollectionIOException e) { }
	}
	
	public void updateInfoData(){
		m_gridInfo.setSSSPropertyValues(m_ndolist, getTopIndex(), getRowCount());

		DataObject gridinfo = m_gridInfo.getGridInfo(m_ndolist);
		if (m_gridInfo.isSSS(gridinfo)){
			// The display items are recounted before the size is updated with the leading and
			// trailing placeholder counts.
			m_dspSizeCounter.countDisplayItems();
			m_dspSizeCounter.updateDisplaySize(getDspindexfirst(gridinfo), m_trailingnulls);
		}
	}
	
	private void handleGridColHeaders() {
		int colvissz = m_colvis.size();
		if (colvissz <= 0) return;
		GRIDCOLHEADERInfo[] cols = new GRIDCOLHEADERInfo[colvissz];
		Iterator it = m_colvis.keySet().iterator();
		int i = 0;
		while (it.hasNext()) {
			String grdcolid = (String)it.next();
			GRIDCol gridcol = (GRIDCol)m_colvis.get(grdcolid);
			String vis = NDOUtil.getPropertyValueFromGraph(m_ndolist, gridcol.invisibleprop);
			String width = (String)super.getPropertyValue("columnWidthFor" + grdcolid);
			// A width longer than one character replaces the stored one. For example, "120" is
			// saved, but "0" is ignored, so a hidden column keeps its last real width.
			if (width != null)
				if (width.length() > 1 && !width.equalsIgnoreCase(gridcol.nonnullwidth))
					gridcol.nonnullwidth = width;
			String nonnullwidth = gridcol.nonnullwidth;
			// A "FALSE" visibility value, in any case, forces width "0" for this load only.
			if (vis != null && vis.equalsIgnoreCase("FALSE"))
				nonnullwidth = "0";
			cols[i] = new GRIDCOLHEADERInfo(-1, grdcolid, nonnullwidth);
			i++;
		}
		restoreGridColHeaderWidths(cols);
	}
		
	private void invokeMethodInAdapter(String method){
		try {
			// The grid info is refreshed first, so the adapter sees the current topindex and
			// rowcount.
			updateInfoData();
			((AbstractNDOAdapter)m_ndolist.getGraph().getAdapter()).invokeMethod(method, m_ndolist.getQuery());
		} catch (NDOTREECollectionIOException e) { }
	}

	private void doInvokeMethodInAdapter(String method){
		try {
			// Builds the name from "<list query>.<method>".
			invokeMethodInAdapter(NDOUtil.generateMethodName(m_ndolist.getQuery() + '.' + method));
		} catch (NDOTREECollectionIOException e) { }
	}

	private void addNullNodes(int nrNullNodes){
		try {
			// Each placeholder is a top node with empty text and the flag true.
			for (int i=0; i<nrNullNodes; i++)
				addTopNode(new NDONODEInfo("", true), false);
		} catch (NDOTREECollectionIOException e) { }
	}

	private int getDspindexfirst(DataObject gridinfo) {
		try {
			// Returns 0 when there is no grid info or "dspindexfirst" is unset.
			if (gridinfo == null) 
				return 0;
			if (!gridinfo.isSet("dspindexfirst"))
				return 0;
			return gridinfo.getInt("dspindexfirst");
		} catch (NDOTREECollectionIOException e) {
			return 0;
		}
	}

}
