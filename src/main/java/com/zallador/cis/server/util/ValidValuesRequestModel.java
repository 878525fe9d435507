/*
 * Backs a dialog that lists the valid values of one property of a reference object and lets the
 * user pick one. init loads the lines, either from a given buffer or through ObjectAccessUtil, and
 * marks the line whose id equals the property's current value. It then chooses a display variant,
 * titles and column widths, and fills m_idValueLines. onSearch rebuilds that collection with
 * wildcard matches first, then a separator line, then the full buffered list. select takes the
 * first selected line, passes its id to POPUPVALUESInfo.triggerSelFlush and closes the page. The
 * inner sort info keeps duplicate and separator lines in front of the sorted unique lines.
 */
package com.zallador.cis.server.util;

import com.zallador.cis.context.SessionContext;
import com.zallador.cis.file.CSVManager;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.IAdapter;
import com.zallador.cis.server.ServerLog;
import com.zallador.cis.util.StringMgmt;
import com.zallador.cis.util.VectorUtil;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class ValidValuesRequestModel extends Adapter {

	Object m_reference;
	String m_property;
	Adapter m_callingAdapter;

	/**
	 * Collection shown in the grid; retrieveDataFromReference and onSearch clear and refill it.
	 */
	MyTEXTGRIDCollection m_idValueLines = new MyTEXTGRIDCollection();
 
	/**
	 * Full list as first loaded; onSearch relists from it, so a search never drops lines.
	 */
	ValidValueLine[] m_bufferedIdValueLines;
	ValidValueLine m_currentlySelectedLine;
	/**
	 * Lets reactOnDataTransferEnd scroll to the current line only once.
	 */
	boolean m_firstTime = true;
	boolean m_checkFirstTime = false;

	String m_searchValue = "";

	String m_searchVaueStatus;
	String m_flushmethod;

	/**
	 * Which cells each line shows: id and name, id only, or name only.
	 */
	protected static final int DV_VALUEANDTEXT = 0;
	protected static final int DV_VALUE = 1;
	protected static final int DV_TEXT = 2;
	int m_displayVariant = DV_VALUEANDTEXT;
	/**
	 * Semicolon-separated column widths for the current variant; m_appWidths holds the
	 * application's override.
	 */
	String m_widths;
	String m_appWidths;
	String m_titles; 

	/**
	 * A non-null buffer skips looking the lines up again; null loads them from the reference.
	 */
	public void init(Adapter aCallingAdapter, Object aReference, String aProperty, String aFlushmethod, ValidValueLine[] aBufferedIdValueLines ) {
			try{
				m_callingAdapter = aCallingAdapter;
				m_reference = aReference;
				m_property = aProperty;
				m_searchValue = "";
				m_searchVaueStatus = null;
				m_bufferedIdValueLines = aBufferedIdValueLines;
				m_flushmethod = aFlushmethod;

				retrieveDataFromReference(m_bufferedIdValueLines);
			}
			catch(ValidValuesRequestModelException e){
			}
	}

	/**
	 * Always looks the lines up again and leaves the calling adapter, flush method and search
	 * status as they were.
	 */
	public void init(Object aReference, String aProperty) {
		try{
			m_reference = aReference;
			m_property = aProperty;
			m_searchValue = "";

			retrieveDataFromReference(null);
		}
		catch(ValidValuesRequestModelException e){
		}
	}
	public String getWidths(){
		return m_widths;
	}
	/**
	 * Only stored here; it takes effect on the next retrieveDataFromReference, and only if its
	 * entry count matches the defaults (e.g. "80;100%" replaces "100;100%", but "80" does not).
	 */
	public void setWidths(String aWidths){
		try{
			ServerLog.append( "D","ValidValuesRequestModel.setWidths is called with "+aWidths);
			m_appWidths = aWidths;
		}
		catch(ValidValuesRequestModelException e){
		}
	}
	public String getTitles(){
		return m_titles;
	}
	/**
	 * Property names in the same order as the titles; null until titles exist, i.e. before any
	 * init.
	 */
	public String getProps(){
		try{
			if (m_titles == null)
				return null;
			switch(m_displayVariant){
			case DV_VALUEANDTEXT:
				return "id;name";
			case DV_VALUE:
				return "id";
			case DV_TEXT:
				return "name";
			}
			// will not happen 
			return "";
		}
		catch(ValidValuesRequestModelException e){
			return null;
		}
	}

	public TEXTGRIDCollection getIdValueLines() {
		return m_idValueLines;
	}

	/**
	 * An unselectable line such as the search separator is deselected and the grid refreshed, and
	 * no value is passed on.
	 */
	public void select(){
		ValidValueLine selectedLine = null;
		
		Iterator iterator = m_idValueLines.iterator();
		while (iterator.hasNext()) {
			ValidValueLine idValueLine= (ValidValueLine) iterator.next( );
			if (idValueLine.getSelected() ){
				selectedLine = idValueLine;
				break;
			}
		}
		if ( selectedLine == null)
			return;  // kann eigentlich nicht vorkommen
		if ( !selectedLine.getSelected())
			return;  // kann eigentlich nicht vorkommen
		if ( !selectedLine.getSelectable()){
			selectedLine.setSelected(false);
			m_idValueLines.itemChanged();   
			return;
		}
		try{
			// The calling adapter is activated with its own session, subsession and adapter ids
			// before the flush.
			if ( m_callingAdapter instanceof IAdapter ){
				ServerLog.append( "D","ValidValuesRequestModel.select() activating calling Adapter");
				
				m_callingAdapter.activate(
					m_callingAdapter.findSessionId(),
					m_callingAdapter.findSubsessionId(),
					m_callingAdapter.findAdapterId());
			}
			// The chosen line's id, not its name, is handed over.
			POPUPVALUESInfo.triggerSelFlush(m_reference, m_callingAdapter, m_property, m_flushmethod, selectedLine.m_id);
			// A page adapter's "/application/file" page is included in the response.
			if ( m_reference instanceof Adapter){
				Adapter pageAdapter = (Adapter) m_reference;
				String pageRelativeName = "/"+pageAdapter.findPageApplication() +"/"+pageAdapter.findPageFileName();
				includeAdapterInResponse( pageRelativeName, pageAdapter.findAdapterId(), false);		
			}
			closePage();
		}		
		catch( Throwable t1){
			t1.printStackTrace();
		}
	}


	
	/**
	 * Fills the grid from the buffer (or a fresh lookup), marks the line matching the current
	 * property value and derives variant, titles and widths from the lines.
	 */
	private void retrieveDataFromReference(ValidValueLine[] aBufferedIdValueLines) {
		ValidValueLine valuesFound[]  = new ValidValueLine[0];
		try{
			if ( aBufferedIdValueLines==null){
				valuesFound = ObjectAccessUtil.findValidValuesFor(m_reference, m_property);
				m_bufferedIdValueLines = valuesFound;
			}
			else
				valuesFound = aBufferedIdValueLines;

			// A null value becomes an empty string so toString can be called on it.
			Object actual = ObjectAccessUtil.getPropertyValue(m_reference, m_property,true);
			if (actual == null)
				actual = "";

			for ( int i =0; i < valuesFound.length; i++){
				if ( valuesFound[i].getId() != null && valuesFound[i].getId() != "" &&
					 valuesFound[i].getId().equals(actual.toString() )){
							valuesFound[i].setSelected(true);
					// If several ids match, the last one becomes the current line.
					m_currentlySelectedLine=valuesFound[i];
				}
				else {
					valuesFound[i].setSelected(false);
				}
			}	
		}


		catch( Throwable tv ){
			ServerLog.append( "I", "ValidValuesRequestModel: Error occurred in Valid Value Line processing");
			ServerLog.appendException(tv);
		}
		// Example: lines ("A", null) and ("B", "Beta") give DV_VALUEANDTEXT, because one name
		// exists; a text-only session mode then narrows it to DV_TEXT.
		m_displayVariant = DV_VALUE;  // pessimistisch angenommen!
		for ( int i =0; i < valuesFound.length; i++){
			if ( valuesFound[i].getName() != null ){
				m_displayVariant = DV_VALUEANDTEXT; 
				break;
			}
		}
		// checking for removal of value
		if ( m_displayVariant == DV_VALUEANDTEXT && 
			m_sessionContext.getFIELDTextIdMode() == SessionContext.FIELD_TEXTIDMODE_ONLYTEXT ){
			m_displayVariant = DV_TEXT; 
		}
		String colId = replaceLiteralFromProject("HTMLBasedGUI", "validvaluesrequest","colId");
		String colName = replaceLiteralFromProject("HTMLBasedGUI", "validvaluesrequest","colName");
		if ( m_displayVariant == DV_VALUEANDTEXT ){
			m_titles = CSVManager.encodeString(new String[]{colId, colName});
		}
		else if ( m_displayVariant == DV_VALUE ){
			m_titles = colId;
		}
		else if ( m_displayVariant == DV_TEXT ){
			m_titles = colName;
		}
		if ( m_displayVariant == DV_VALUEANDTEXT){
			m_widths = "100;100%";		
		}	
		else if ( m_displayVariant == DV_VALUE){
			m_widths = "100%";		
		}
		else if ( m_displayVariant == DV_TEXT){
			m_widths = "100%";		
		}

		// Application widths replace the defaults only when both have the same number of entries.
		if ( m_appWidths == null || m_appWidths.length()==0) {
		// nothing to do			
		}
		else{
			String defaultSplittedWidths[] = CSVManager.decodeString(m_widths);
			String appSplittedWidths[] = CSVManager.decodeString(m_appWidths);
			if ( appSplittedWidths.length == defaultSplittedWidths.length){
				m_widths = m_appWidths;
			}
		}

		// Each line gets the CSV for the chosen variant before it is added.
		m_idValueLines.clear();
		for ( int i =0; i < valuesFound.length; i++){
			valuesFound[i].setDisplayVariant(m_displayVariant);
			m_idValueLines.add(valuesFound[i]);
		}
		if ( m_currentlySelectedLine != null )
			m_idValueLines.displayItem(m_currentlySelectedLine);
	}
public void reactOnDataTransferEnd( ){
	if ( m_firstTime && m_currentlySelectedLine != null){
		m_firstTime = false;
		m_idValueLines.displayItem(m_currentlySelectedLine);
	}
}

public String getSearchValue() {
	return m_searchValue;
}
public void setSearchValue(String aSearched) {
	try{
		m_searchValue = aSearched;
	}
	catch(ValidValuesRequestModelException e){
	}
}
public String getSearchVaueStatus() {
	return m_searchVaueStatus;
}
public void setSearchVaueStatus( String aStatus  ) {
	try{
		m_searchVaueStatus = aStatus;
	}
	catch(ValidValuesRequestModelException e){
	}
}


/**
 * Searches the lines of the IdValueLines collection for the search value ("*" as wildcard).
 * Matching lines are listed first, followed by a non selectable separator line and all lines.
 */
public void onSearch( ) {
	// Set first, so the status is set on error paths too.
	m_searchVaueStatus = "FOCUS";
	String searched ;
	if ( m_searchValue == null || m_searchValue.trim().length() == 0){
		searched = replaceLiteral("validvaluesrequest","msg.inputChars"); 
		outputMessage(MT_ERROR, searched);	
		return;
	}
	// A lone "*" restores the full buffered list without building a match list.
	if ( m_searchValue.equals("*")){
		m_idValueLines.clear();
		for ( int i =0; i < m_bufferedIdValueLines.length; i++){
			addLine(m_bufferedIdValueLines[i]);
		}
		if ( m_currentlySelectedLine != null )
			m_idValueLines.displayItem(m_currentlySelectedLine);
		return;
	}
	// Each compared string is tested once, across ids and names alike, so a repeated id or name is
	// not listed twice among the matches.
	Hashtable uniqueHashTable = new Hashtable();
	
	
	Vector linesMatchingIds = new Vector();
	Iterator iterator = m_idValueLines.iterator();
	String searchedUC = StringMgmt.toLowerCase(m_searchValue.trim());
	String[] searchedIds = CSVManager.decodeString(searchedUC,"*");
	while (iterator.hasNext()) {
		ValidValueLine idValueLine = (ValidValueLine) iterator.next( );
		String compacred = idValueLine.getId();
		// Compares the name for DV_TEXT and the id otherwise; for DV_VALUEANDTEXT the name is also
		// tried when the id fails.
		if ( m_displayVariant == DV_TEXT ){
			compacred = idValueLine.getName();
		}
		
		if ( compacred != null && uniqueHashTable.get(compacred)==null){
			uniqueHashTable.put(compacred, compacred);
			if ( checkLineValue(searchedIds, StringMgmt.toLowerCase(compacred))){
				// Matches are fresh, unselected copies, separate from the buffered lines listed
				// below them.
				linesMatchingIds.add(new ValidValueLine(idValueLine.getId(), idValueLine.getName(), idValueLine.getSelectable()));
			}
			else if ( m_displayVariant == DV_VALUEANDTEXT ){
				compacred = idValueLine.getName();
				if ( compacred != null && uniqueHashTable.get(compacred)==null){
					uniqueHashTable.put(compacred, compacred);
					if ( checkLineValue(searchedIds, StringMgmt.toLowerCase(compacred))){
						linesMatchingIds.add(new ValidValueLine(idValueLine.getId(), idValueLine.getName(), idValueLine.getSelectable()));
					}
				}
			}
		}
	}

	// Without matches the grid is rebuilt from the buffer, and the message includes the search
	// value.
	if ( linesMatchingIds.size()== 0){
		retrieveDataFromReference(m_bufferedIdValueLines);

		searched = replaceLiteral("validvaluesrequest","msg.noMatch",m_searchValue); 
		outputMessage(MT_ERROR, searched);	
		return;
	}
	m_idValueLines.clear();
	for ( int i =0; i < linesMatchingIds.size(); i++){
		ValidValueLine current = (ValidValueLine) linesMatchingIds.get(i);
		addLine(current);
	}
	// A separator with null id and name; select ignores it because it is unselectable, and sort
	// keeps it behind the duplicates.
	ValidValueLine nonSelectableLine = new ValidValueLine(null, null,false);
	nonSelectableLine.setDisplayVariant(m_displayVariant);
	m_idValueLines.add(nonSelectableLine);

	for ( int i =0; i < m_bufferedIdValueLines.length; i++){
		addLine(m_bufferedIdValueLines[i]);
	}
}
private void addLine(ValidValueLine validvalueline) {
	try{
		validvalueline.setDisplayVariant(m_displayVariant);
		m_idValueLines.add(validvalueline);
	}
	catch(ValidValuesRequestModelException e){
	}
}
/**
 * Checks whether the value matches the search parts, which were split at the "*" wildcards:
 * first part as prefix, last part as suffix, the parts inbetween in order.
 */
private boolean checkLineValue(String[] searchedIds, String compacreduc) {
	// Example: parts ["ab","x","z"] against "abxyz": the prefix sets the offset to 2, "x" is found
	// at 2 so the offset becomes 3, and "z" ends the value, giving true; against "abz", "x" is not
	// found, giving false. A single part must equal the value exactly and never matches when
	// empty.
	int previousOffSetFound = 0;
	if ( searchedIds.length==1){
		if ( searchedIds[0].length()>0 && searchedIds[0].equals(compacreduc))
			return true;
		else
			return false;
	}
	
	if ( searchedIds[0].length()>0 ){
		if ( !compacreduc.startsWith(searchedIds[0]))
			return false;
		else
			previousOffSetFound = searchedIds[0].length();
	}
	for ( int i =1; i < searchedIds.length-1; i++){
		String partialSearched = searchedIds[i];
		if ( partialSearched.length() == 0 )
			continue; 
		int lineOffsetFound = compacreduc.indexOf(partialSearched, previousOffSetFound);
		
		if ( lineOffsetFound < 0 )
			return false; // found failed
		previousOffSetFound = lineOffsetFound + partialSearched.length() ;
	}
	// The offset check stops the suffix from overlapping text already matched: parts ["ab","b"]
	// against "ab" leave offset 2 > 2-1, giving false.
	if ( searchedIds[searchedIds.length-1].length() > 0 ){
		if ( !compacreduc.endsWith(searchedIds[searchedIds.length-1] ))
			return false;
		else if ( previousOffSetFound > compacreduc.length()-searchedIds[searchedIds.length-1].length())
			return false;
	}
	return true;
}

	
	/**
	 * Gives the grid a sort info bound to this collection.
	 */
	public class MyTEXTGRIDCollection extends TEXTGRIDCollection{
		MyTEXTGRIDCollection m_sortIdValueLines;
		
		public SORTInfo createGridSortInfo() {
			try{
				return new VVRMSORTInfo(this);
			}
			catch(ValidValuesRequestModelException e){
				return null;
			}
		}
	}
	
	public class VVRMSORTInfo extends SORTInfo{
		MyTEXTGRIDCollection m_sortIdValueLines;
		
		public VVRMSORTInfo( MyTEXTGRIDCollection aSortIdValueLines){
			m_sortIdValueLines = aSortIdValueLines;
		}
		/**
		 * Walks backwards so removals do not shift unvisited entries; the last occurrence of an id
		 * stays and earlier ones move to duplicates. After a search, the match copies at the top
		 * therefore become duplicates, are sorted separately and go back in front.
		 */
		public void sort(String prop, boolean ascending) {
			try{
				Vector duplicateValues = new Vector();
				Hashtable uniqueValues = new Hashtable(); 
				ValidValueLine nonSelectableValue = null;
				
				for ( int i= m_sortIdValueLines.size() -1 ;i>=0; i--){
					ValidValueLine currentValue = (ValidValueLine) m_sortIdValueLines.get(i);
					if ( currentValue.getId() == null ) {
						nonSelectableValue = currentValue;
						m_sortIdValueLines.remove(i);
						continue;
					}
					if ( uniqueValues.get(currentValue.getId()) == null  ){
						uniqueValues.put(currentValue.getId(), currentValue);
					}		
					else {
						duplicateValues.add(currentValue);
						m_sortIdValueLines.remove(i);
						continue;
					}
				}
				// Sorts the backing vector directly, then signals the change.
				VectorUtil.sortVector(m_sortIdValueLines.m_items, prop, ascending);
				m_sortIdValueLines.itemChanged();
				VectorUtil.sortVector(duplicateValues, prop, ascending);
				for ( int i= 0 ;i<duplicateValues.size(); i++){
					ValidValueLine currentValue = (ValidValueLine) duplicateValues.get(i);
					// Duplicates are reinserted at the front in sorted order, and the separator
					// goes right after them at index duplicates.size().
					m_sortIdValueLines.add(i,currentValue);
				}
				if ( nonSelectableValue != null ){
					m_sortIdValueLines.add(duplicateValues.size(),nonSelectableValue);
				}
			}
			catch(ValidValuesRequestModelException e){
			}
		}
	}

}
