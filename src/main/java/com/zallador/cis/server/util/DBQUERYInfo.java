/*
 * Drives a database report control: the adapter hands in its definitions as semicolon-separated
 * strings, which become filters, fixed extra conditions and column descriptors, each with a
 * pristine backup used for later resets. Running the report appends the fixed conditions and then
 * the filters to the base SQL, optionally passes the result through an optimizer, executes it over
 * a lazily fetched JDBC connection and loads the rows into a sortable, groupable result grid.
 * Saved variants, loaded per user and page through a runtime persistence manager, replace filters,
 * columns, title, row limit and auto-execution, and selecting one reapplies column order, sort and
 * grouping to the grid. The rows can be exported as CSV, as a printable HTML page or as a PDF
 * built from an XSL-FO description. Setup order matters: the CSV setters act only while
 * m_firstCall is true, and setZZZZZZZZZExecuteOnLoadCSVString clears it, so it must run last.
 */
package com.zallador.cis.server.util;

import com.zallador.cis.context.SessionContext;
import com.zallador.cis.popups.PopupDBQueryCSVOutputModel;
import com.zallador.cis.popups.PopupDBQueryPDFOutputModel;
import com.zallador.cis.popups.PopupDBQueryVariantInfoPropertiesModel;
import com.zallador.cis.popups.PopupDBQueryVariantInfoRemoveModel;
import com.zallador.cis.popups.PopupDBQueryVariantInfoSaveModel;
import com.zallador.cis.print.fop.PDFFOPServiceFactory;
import com.zallador.cis.runtimepersistence.IRuntimePersistenceManager;
import com.zallador.cis.runtimepersistence.RPManagerFactory;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.CISConfig;
import com.zallador.cis.server.IDynamicAccess;
import com.zallador.cis.server.PreparedStatementAdditive;
import com.zallador.cis.server.ServerLog;
import com.zallador.cis.util.CCurrency;
import com.zallador.cis.util.CDate;
import com.zallador.cis.util.CDayTime;
import com.zallador.cis.util.CTimeStamp;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Utility class run by DBQUERY adapter.
 * In this class the whole logic of the DBQUERY control is implemented.
 * Thus if you want to change something in this control (or find a bug)
 * this is the place where something has to implemented/ solved.
 */
public class DBQUERYInfo {

    /**
     * Application id passed as the second argument to every replaceLiteralFromProject lookup of
     * this control's own texts.
     */
    private String APPID = "dbquery";

    /**
     * Joins all entries with ';' and first masks any ';' inside an entry with the placeholder, so
     * decodeString can split the result back. A null entry adds an empty field, which decodes as
     * "" and not null. For example, {"a", null, "b;c"} becomes "a;;bDBQUERYZZZSEMICOLONc".
     */
    public static String encodeString(String[] content) {

        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < content.length; ++i) {

            // The separator goes only between entries, so there is no trailing ';'.
            if (i != 0) sb.append(';');

            if (content[i] != null) sb.append(replaceCommaWithDBQUERYZZZSEMICOLON(content[i]));
        }

        sb.toString();
        return sb.toString();
    }

    /**
     * Splits on ';' unless the ';' is preceded by a backslash. An escaped part is collected in
     * leftOverEscape with the backslash dropped and the ';' kept, then prefixed to the next field.
     * Finally every placeholder is turned back into ';'. For example, "a\;b;c" yields {"a;b",
     * "c"}: the first ';' follows '\', so "a;" is held, and the second ';' emits "a;" + "b".
     */
    public static String[] decodeString(String content) {

        // An empty string yields no entries instead of one empty entry. A null argument throws
        // NullPointerException here.
        if (content.length() == 0) return new String[0];

        Vector tmp = new Vector();

        String leftOverEscape = "";

        int separatorIndex = content.indexOf(";"),
                sinceIndex = 0;

        while (separatorIndex >= 0) {

            if (separatorIndex == 0
                    || content.charAt(separatorIndex - 1) != '\\') {

                // normal ";"
                tmp.addElement(leftOverEscape + content.substring(sinceIndex, separatorIndex));
                // The held escaped text has been used up by this field, so it is reset before the
                // next field.
                leftOverEscape = "";
            } else leftOverEscape += (content.substring(sinceIndex, separatorIndex - 1) + ";");

            sinceIndex = separatorIndex + 1;
            separatorIndex = content.indexOf(";", separatorIndex + 1);
        }

        // The text after the last separator is always added, so n separators give n + 1 entries,
        // and "a;" gives {"a", ""}.
        tmp.addElement(leftOverEscape + content.substring(sinceIndex, content.length()));

        String[] retValue = new String[tmp.size()];
        tmp.copyInto(retValue);

        // Unmasking runs after splitting, so a ';' restored from the placeholder never acts as a
        // separator.
        for (int i = 0; i < retValue.length; i++)
            retValue[i] = replaceDBQUERYZZZWithComma(retValue[i]);

        return retValue;
    }

    /**
     * Fixed extra condition from the SQL pane: a query column, an operator and one value. The
     * operator and value are concatenated into a single filter expression, so ">" and "5" give
     * ">5", and that expression is handed to DBSELECTOPTIONInfo's helpers. As an inner class it
     * reads the enclosing instance's m_model for the session context.
     */
    class DBParamSingleValue implements IDBCondition, IDBConditionPreparedStatement {

        public String m_querycolumn;
        public String m_operator;
        public String m_value;

        /**
         * Plain-SQL form, used when prepared statements are off; the two trailing arguments are
         * passed as null.
         */
        public String toSQLString() {

            return DBSELECTOPTIONInfo.toSQLString(m_querycolumn
                    , m_operator + m_value
                    , m_model.findSessionContext()
                    , null
                    , null);
        }

        /**
         * Prepared-statement form; the value is always declared with the data type "String".
         */
        public PreparedStatementAdditive toPreparedStatementAdditive() {

            return DBSELECTOPTIONInfo.toPreparedStatementAdditive(m_querycolumn
                    , "String"
                    , m_operator + m_value
                    , m_model.findSessionContext()
                    , null
                    , null);
        }
    } /* endclass */

    /**
     * Fixed extra condition with two values; the expression passed on is value1 + operator +
     * value2, concatenated in that order, with no separators added.
     */
    class DBParamDoubleValue implements IDBCondition, IDBConditionPreparedStatement {

        public String m_querycolumn;
        public String m_operator;
        public String m_value1;
        public String m_value2;

        /**
         * Plain-SQL form of the two-value condition, built like DBParamSingleValue.toSQLString.
         */
        public String toSQLString() {

            return DBSELECTOPTIONInfo.toSQLString(m_querycolumn
                    , m_value1 + m_operator + m_value2
                    , m_model.findSessionContext()
                    , null
                    , null);
        }

        /**
         * Prepared-statement form, also declared with the data type "String".
         */
        public PreparedStatementAdditive toPreparedStatementAdditive() {

            return DBSELECTOPTIONInfo.toPreparedStatementAdditive(m_querycolumn
                    , "String"
                    , m_value1 + m_operator + m_value2
                    , m_model.findSessionContext()
                    , null
                    , null);
        }
    } /* endclass */


    /********************************************************************************
     * Getters and setters called from within the TCL code (via the Adapter).
     ********************************************************************************/

    IDBQUERYLiteralReplacement m_literalReplacement;

    /**
     * Replacement source for texts. setAAADBFILTERInfoAsCSVString copies it into each filter it
     * creates, so it must be set before that call to reach them. It is also used for result-grid
     * loading, value-help texts and filters taken from variants.
     */
    public IDBQUERYLiteralReplacement getLiteralReplacment() {

        return m_literalReplacement;
    }

    /**
     * Only stores the reference; filters created earlier keep the replacement they were given.
     */
    public void setLiteralReplacment(IDBQUERYLiteralReplacement placement) {

        m_literalReplacement = placement;
    }

    /**
     * TEXT_LINE, TEXT_TO and TEXT_OF cache the scroll status words; getScrollStatus loads them
     * once when TEXT_LINE is still null.
     */
    String m_title, TEXT_LINE, TEXT_TO, TEXT_OF;

    /**
     * Title of the report.
     */
    public String getTitle() {

        // The title may have been resolved from a "$" text id in setZZTitleInfoAsCSVString or
        // taken from a selected variant.
        return m_title;
    }

    public void setTitle(String rnew) {

        m_title = rnew;
    }


    /**
     * Adapter that provides the session context, literal lookups, popups and message output;
     * almost every method dereferences it, so it must not be null.
     */
    Adapter m_model;

    public Adapter findModel() {

        return m_model;
    }

    public void setModel(Adapter rnew) {

        m_model = rnew;
    }


    /**
     * Base SQL; each execution copies it into a new buffer and appends the conditions there, so
     * the stored text is never changed.
     */
    String m_query;

    public void setQuery(String rnew) {

        m_query = rnew;
    }

    public String getQuery() {

        return m_query;
    }


    /**
     * Name given to the connection provider, but only when m_connection is still null; once a
     * connection is cached, changing the name has no effect on it.
     */
    String m_dataSource;

    public String getDataSource() {

        return m_dataSource;
    }

    public void setDataSource(String rnew) {

        m_dataSource = rnew;
    }


    /**
     * Chooses between the prepared-statement and plain-statement paths in
     * onExecuteQueryInternally; no assignment in this class changes it from true.
     */
    boolean
            m_usePrepareStatement = true;

    /**
     * Reports the current mode; the matching setter leaves the field unchanged.
     */
    public boolean getUsePreparedStatement() {

        return m_usePrepareStatement;
    }

    /**
     * This parameter is obsolete.
     * It is only mentioned here for compatibility reasons.
     * Naturally, this setter doesn't do anything.
     */
    public void setUsePreparedStatement(boolean b) {
    }


    /**
     * Name of the active variant; null or "" means no variant, and in that case buildDataObject
     * keeps the plain title.
     */
    String m_variantName; // active variant

    public String getVariantName() {

        return m_variantName;
    }

    /**
     * This method should not be called from outside.
     * It is used internally to notify the report that the variant has changed.
     */
    public void setVariantNameInternally(String nv) {

        // Only sets the field; unlike setVariantName, it does not load variants, restore state or
        // update the grid.
        m_variantName = nv;
    }

    /**
     * Selects the variant with the given name.
     */
    public void setVariantName(String nv) {

        // Loads the stored variants and applies the one named nv; if no variant has that name, the
        // original definition is restored. Either way the grid layout is updated, and a variant
        // with execute-on-load runs the query.
        selectVariant(nv, false);
    }


    // Filter items.
    GRIDCollection m_filters = new GRIDCollection();

    /**
     * Live filters, which are rendered and appended to the query; a variant selection replaces
     * them all. m_originalFilters keeps a backup at the same index for each filter created during
     * setup.
     */
    public GRIDCollection getFilters() {

        return m_filters;
    }


    // Result set items containing the SQL query result.
    DBTEXTGRIDCollection m_resultSet = new DBTEXTGRIDCollection();

    /**
     * Grid with the last query result; it also carries the current column sequence and sort info,
     * which toVariant and updateGrid read and write.
     */
    public DBTEXTGRIDCollection getResultSet() {

        return m_resultSet;
    }


    /**
     * A value of 0 means no limit. Any other value makes the query ask for one more row than this,
     * so that overflow can be detected.
     */
    int m_maxRows; // maximum number of rows allowed to select (actual value)

    public int getMaxRows() {

        // Returns the current value, which a selected variant may have replaced.
        return m_maxRows;
    }

    /**
     * Maximum number of rows set by the developer.
     * A zero sets no limit
     */
    public void setMaxRows(int nm) {

        // Changes only the current value; the default restored on a variant reset is
        // m_originalMaxRows, which is set from setZZMaxRowsAsCSVString.
        m_maxRows = nm;
    }


    /**
     * Read by outputMess to choose between adapter message output and m_messageText.
     */
    boolean m_outputMessToStatusbar;

    public boolean getOutputMessToStatusbar() {

        return m_outputMessToStatusbar;
    }

    /**
     * If true the message is displayed in the status bar.
     * Otherwise messages are displayed in the red message label in the report itself.
     */
    public void setOutputMessToStatusbar(boolean nv) {

        m_outputMessToStatusbar = nv;
    }


    /**
     * Controls whether a filter table is written into the print HTML and the PDF; it is forced
     * back to true when no variant is selected.
     */
    boolean m_withFilterValues;

    public boolean getWithFilterValues() {

        return m_withFilterValues;
    }

    /**
     * If set to true the user provided filter values are transimtted to the PDF.
     */
    public void setWithFilterValues(boolean nv) {

        m_withFilterValues = nv;
    }


    /**
     * When true, loadRPManager fetches the query connection if needed and binds it into the
     * session context before obtaining the persistence manager.
     */
    boolean m_useQueryConnectionForVariantMgmt;

    public boolean getUseQueryConnectionForVariantMgmt() {

        return m_useQueryConnectionForVariantMgmt;
    }

    /**
     * If true the data source for the query is also used to persist the variant
     * information.
     */
    public void setUseQueryConnectionForVariantMgmt(boolean nv) {

        m_useQueryConnectionForVariantMgmt = nv;
    }


    /**
     * Saved into variants by toVariant; a variant's own flag decides in selectVariant whether the
     * query runs right away.
     */
    boolean m_executeOnLoad; // execute query

    public boolean getExecuteOnLoad() {

        return m_executeOnLoad;
    }

    /**
     * If set to true the query is automatically executed on page load.
     */
    public void setExecuteOnLoad(boolean nv) {

        m_executeOnLoad = nv;
    }


    /**
     * m_lastMessageText remembers the text last returned by getMessageText, so that a message is
     * delivered only once.
     */
    private String m_messageText,
            m_lastMessageText;

    /**
     * Returns each message once. If the text equals the one returned last time, it is cleared and
     * null is returned. For example, after outputMess sets "X", the first call returns "X" and the
     * second returns null. A new message identical to the last returned one is therefore
     * suppressed as well.
     */
    public String getMessageText() {

        // swallow unintentional message text...
        if (m_lastMessageText != null
                && m_lastMessageText.equals(m_messageText))
            m_messageText = null;

        m_lastMessageText = m_messageText;
        return m_messageText;
    }

    /**
     * Builds the status as TEXT_LINE, top index, TEXT_TO, last visible row, TEXT_OF and total,
     * separated by spaces. For example, with top index 0, 20 visible rows and 15 results, the last
     * row is clipped from 20 to 15, giving "TEXT_LINE 0 TEXT_TO 15 TEXT_OF 15". Any failure is
     * logged and an empty string is returned.
     */
    public String getScrollStatus() {

        String scrollStatus = "";

        try {

            // The texts are looked up once per instance and then reused from the fields.
            if (TEXT_LINE == null) {

                TEXT_LINE = m_model.replaceLiteralFromProject("HTMLBasedGUI", APPID, "scrollstatus_line");
                TEXT_TO = m_model.replaceLiteralFromProject("HTMLBasedGUI", APPID, "scrollstatus_to");
                TEXT_OF = m_model.replaceLiteralFromProject("HTMLBasedGUI", APPID, "scrollstatus_of");
            }

            // For an empty grid no text is built and the result stays "".
            if (m_resultSet.getSize() != 0) {

                int topIndex = m_resultSet.getTopIndex();
                int visibleRows = m_resultSet.getRowCount();
                // The total is taken from all display items, and the last visible row is capped at
                // that total.
                int resultSetSize = m_resultSet.getAllDspIts().length;
                int lastVisibleRow = topIndex + visibleRows;
                if (lastVisibleRow > resultSetSize) lastVisibleRow = resultSetSize;

                scrollStatus = TEXT_LINE + " " + topIndex + " " + TEXT_TO + " " + lastVisibleRow + " " + TEXT_OF + " " + resultSetSize;
            }

        } catch (Throwable ex) {

            ServerLog.appendException(ex);
        }

        return scrollStatus;
    }

    /**
     * Returns true as soon as one filter is visible; returns false when there are no filters.
     */
    public boolean getIsOneFilterVisible() {

        for (int i = 0; i < m_filters.size(); i++) {

            DBSELECTOPTIONInfo si = (DBSELECTOPTIONInfo) m_filters.get(i);
            if (si.getVisible()) return true;
        }

        return false;
    }

    /**
     * Returns the live array, which a variant selection may replace with the variant's own array.
     */
    public DBQUERYVariantColumnItem[] getColumnInfos() {

        return m_columns;
    }

    /**
     * Creates the filters (and their backups) from the CSV definition of the control.
     */
    public void setAAADBFILTERInfoAsCSVString(String arg) {

        // Builds filters from groups of five entries: name or "$" text id, query column, visible
        // flag, use-query-for-value-help flag and column alias. The entry count must be a multiple
        // of five, or the loop indexes past the arrays and throws. The method does nothing once
        // m_firstCall has been cleared.
        if (m_firstCall == false) return;

        String[] db = decodeString(arg);

        String[]
                tnames = new String[db.length / 5],
                snames = new String[db.length / 5],
                bvisibles = new String[db.length / 5],
                buseQueryForValueHelps = new String[db.length / 5],
                columnaliass = new String[db.length / 5];

        for (int i = 0; i < db.length; i += 5) {

            tnames[i / 5] = db[i];
            snames[i / 5] = db[i + 1];
            bvisibles[i / 5] = db[i + 2];
            buseQueryForValueHelps[i / 5] = db[i + 3];
            columnaliass[i / 5] = db[i + 4];
        }

        for (int i = 0; i < snames.length; i++) {

            DBSELECTOPTIONInfo filter = new DBSELECTOPTIONInfo(m_model, m_connectionProvider);
            filter.setLiteralReplacement(m_literalReplacement);

            filter.setQueryColumn(snames[i]);
            // Boolean parsing gives true only for "true", ignoring case; any other text, including
            // null, gives false.
            filter.setUseQueryForValueHelp(new Boolean(buseQueryForValueHelps[i]).booleanValue());
            filter.setColumnAlias(columnaliass[i]);

            // A leading "$" marks a text id. The id is kept, and the display name is resolved for
            // the current page; if the lookup fails, replaceLiteralSafety returns the id without
            // the "$".
            if (tnames[i] != null && tnames[i].startsWith("$")) {
                filter.setTextId(tnames[i]);
                filter.setName(replaceLiteralSafety(m_model.getPageName(), tnames[i].substring(1, tnames[i].length())));

            } else filter.setName(tnames[i]);

            // The filter is visible unless the flag is exactly "false"; this comparison is
            // case-sensitive, so "FALSE" or an empty flag still shows the filter.
            if (bvisibles[i] != null && bvisibles[i].equals("false")) filter.setVisible(false);
            else filter.setVisible(true);

            m_filters.add(filter);

            // Store backup.

            DBSELECTOPTIONInfo filterOrig = (DBSELECTOPTIONInfo) filter.clone();

            // The backup is cloned after the settings above and added at the same index as the
            // live filter; setZZZZZZZZZExecuteOnLoadCSVString and setHideValueHelpInternally rely
            // on that index pairing.
            m_originalFilters.add(filterOrig);
        }
    }

    /**
     * Builds two-value conditions from groups of four entries: query column, operator, value1 and
     * value2. A partial last group makes the loop index past the arrays.
     */
    public void setZZDBPARAMDOUBLEVALUEInfoAsCSVString(String arg) {

        // Call only allowed once.
        if (m_firstCall == false) return;

        String[] db = decodeString(arg);
        String[]
                s1 = new String[db.length / 4],
                s2 = new String[db.length / 4],
                s3 = new String[db.length / 4],
                s4 = new String[db.length / 4];
        for (int i = 0; i < db.length; i += 4) {

            s1[i / 4] = db[i];
            s2[i / 4] = db[i + 1];
            s3[i / 4] = db[i + 2];
            s4[i / 4] = db[i + 3];
        }

        // Earlier entries are dropped, so the conditions come only from this call's string.
        m_dbParamDoubleValues.clear();

        for (int i = 0; i < s1.length; i++) {

            DBParamDoubleValue pdv = new DBParamDoubleValue();

            pdv.m_querycolumn = s1[i];
            pdv.m_operator = s2[i];
            pdv.m_value1 = s3[i];
            pdv.m_value2 = s4[i];

            m_dbParamDoubleValues.add(pdv);
        }
    }

    /**
     * Builds one-value conditions from groups of three entries: query column, operator and value.
     */
    public void setZZDBPARAMSINGLEVALUEInfoAsCSVString(String arg) {

        // Call only allowed once.
        if (m_firstCall == false) return;

        String[] db = decodeString(arg);
        String[]
                s1 = new String[db.length / 3],
                s2 = new String[db.length / 3],
                s3 = new String[db.length / 3];
        for (int i = 0; i < db.length; i += 3) {

            s1[i / 3] = db[i];
            s2[i / 3] = db[i + 1];
            s3[i / 3] = db[i + 2];
        }

        m_dbParamSingleValues.clear();

        for (int i = 0; i < s1.length; i++) {

            DBParamSingleValue psv = new DBParamSingleValue();

            psv.m_querycolumn = s1[i];
            psv.m_operator = s2[i];
            psv.m_value = s3[i];

            m_dbParamSingleValues.add(psv);
        }
    }

    /**
     * Expects groups of six entries per column: name or '$'-text id, query column, sort order,
     * sort direction, group-by flag, PDF width.
     */
    public void setZZDBCOLUMNInfoAsCSVString(String arg) {

        // Call only allowed once.
        if (m_firstCall == false) return;

        // Each column's position i in the definition becomes its index in the descriptor. Two
        // separate but equal descriptors are created per column, so changes to m_columns leave
        // m_originalColumns untouched for resets and for the checks in
        // checkIfColumnTextsAreUnique.
        String[] db = decodeString(arg);
        String[]
                tnames = new String[db.length / 6],
                ttextids = new String[db.length / 6],
                snames = new String[db.length / 6],
                corders = new String[db.length / 6],
                widthPDF = new String[db.length / 6],
                bgroups = new String[db.length / 6],
                sortAscendings = new String[db.length / 6];
        for (int i = 0; i < db.length; i += 6) {

            tnames[i / 6] = db[i];

            String t = db[i];
            // The text id is recorded only for "$" entries; for a plain name ttextids stays null.
            if (t != null && t.startsWith("$")) {

                tnames[i / 6] = replaceLiteralSafety(m_model.getPageName(), t.substring(1, t.length()));
                ttextids[i / 6] = t;
            }
            snames[i / 6] = db[i + 1];
            corders[i / 6] = db[i + 2];
            sortAscendings[i / 6] = db[i + 3];
            bgroups[i / 6] = db[i + 4];
            widthPDF[i / 6] = db[i + 5];
        }

        m_originalColumns = new DBQUERYVariantColumnItem[tnames.length];
        m_columns = new DBQUERYVariantColumnItem[tnames.length];

        for (int i = 0; i < tnames.length; i++) {

            int ocolumnOrder = -1;

            // An empty or missing sort order gives -1, which keeps the column out of the sort. A
            // non-numeric order throws NumberFormatException.
            if (corders[i] != null
                    && corders[i].equalsIgnoreCase("") == false) {

                ocolumnOrder = new Integer(corders[i]).intValue();
            }

            boolean ogroupBy = false;
            // Group-by is on only for "true", ignoring case; anything else, including null, leaves
            // it off.
            if (bgroups[i] != null
                    && bgroups[i].equalsIgnoreCase("true"))
                ogroupBy = true;

            m_originalColumns[i] = new DBQUERYVariantColumnItem(tnames[i], ttextids[i], snames[i], i, ocolumnOrder, ogroupBy, widthPDF[i], sortAscendings[i]);
            m_columns[i] = new DBQUERYVariantColumnItem(tnames[i], ttextids[i], snames[i], i, ocolumnOrder, ogroupBy, widthPDF[i], sortAscendings[i]);
        }
    }

    /**
     * The value "or", in any case, later joins filters with OR; any other value, including null,
     * joins them with AND.
     */
    public void setZZFilterLinkOperatorCSVString(String arg) {

        // Call only allowed once.
        if (m_firstCall == false) return;

        m_filterLinkOperator = arg;
    }

    /**
     * A null or non-numeric value falls back to 200, because NumberFormatException is caught. The
     * result also becomes the default restored on a variant reset.
     */
    public void setZZMaxRowsAsCSVString(String arg) {

        if (m_firstCall == false) return;

        try {

            m_maxRows = new Integer(arg).intValue();

        } catch (Throwable ex) {

            m_maxRows = 200;
        }

        m_originalMaxRows = m_maxRows;
    }

    /**
     * Last setup step: it clears m_firstCall, so every CSV setter guarded by that flag does
     * nothing afterwards. It must therefore be called after them.
     */
    public void setZZZZZZZZZExecuteOnLoadCSVString(String arg) {

        // Execute the query only once (after the TCL control was constructed).
        if (m_firstCall == false) return;

        m_firstCall = false;

        /*
         * Execute the query once to initialize the value help of all filters
         * that use the query for their value help, before the value help
         * of single filters gets hidden.
         */
        boolean executeOrigQuery = false;

        // Backups were cloned in setAAADBFILTERInfoAsCSVString. This copies whatever value-help,
        // data-source, data-type, query-column and preset settings the live filters hold now, so
        // restoring from the backups keeps them.
        for (int x = 0; x < m_filters.size(); x++) {

            DBSELECTOPTIONInfo tmp = (DBSELECTOPTIONInfo) m_filters.get(x);
            DBSELECTOPTIONInfo tmporig = (DBSELECTOPTIONInfo) m_originalFilters.get(x);

            tmporig.setValueHelpTable(tmp.getValueHelpTable());
            tmporig.setValueHelpColumn(tmp.getValueHelpColumn());
            tmporig.setValueHelpColumnCond(tmp.getValueHelpColumnCond());
            tmporig.setValueHelpColumnDescr(tmp.getValueHelpColumnDescr());
            tmporig.setDataSource(tmp.getDataSource());
            tmporig.setDataType(tmp.getDataType());
            tmporig.setQueryColumn(tmp.getQueryColumn());
            tmporig.setPresetValidValues(tmp.getPresetValidValues());
            tmporig.setUseQueryForValueHelp(tmp.getUseQueryForValueHelp());

            if (tmp.getUseQueryForValueHelp() == true) executeOrigQuery = true;
        }

        // If any filter takes its value help from the query, one run in value-help mode fills
        // those lists on the backup filters; that run does not touch m_resultSet.
        if (executeOrigQuery) onExecuteQueryInternally(true);

        // Hide value help.
        if (m_setHideValueHelp.size() != 0) {

            // Hide requests queued by setHideValueHelp are applied only here, after the value help
            // has been initialized. Hashtable enumeration order is unspecified.
            Enumeration queryColumns = m_setHideValueHelp.keys();
            while (queryColumns.hasMoreElements()) {

                String qk = (String) queryColumns.nextElement();
                setHideValueHelpInternally(qk, (Boolean) m_setHideValueHelp.get(qk));
            }
        }

        // Parsed like the other flags, so only "true", ignoring case, turns auto-execution on; the
        // value also becomes the default for resets.
        m_executeOnLoad = new Boolean(arg).booleanValue();
        m_originalExecuteOnLoad = m_executeOnLoad;

        // Executes the query itself if the selected variant requires it.
        selectVariant(null, true);
    }

    /**
     * Not guarded by m_firstCall, so the title can be reset at any time. A "$" prefix marks a text
     * id that is resolved for the page; otherwise the text is used as is and any stored id is
     * cleared. A null argument throws.
     */
    public void setZZTitleInfoAsCSVString(String arg) {

        if (arg.startsWith("$") == false) // Not a text id.
        {
            m_titleTextId = null;
            m_title = arg;
            m_originalTitle = m_title;

        } else {

            m_titleTextId = arg;
            m_title = replaceLiteralSafety(m_model.getPageName(), m_titleTextId.substring(1, m_titleTextId.length()));
            m_originalTitle = m_title;
        }
    }


    /**
     * Source of m_connection; consulted only while no connection is cached.
     */
    private IDBQUERYConnectionProvider m_connectionProvider;

    /**
     * The context-menu listener, optimizer and PDF listener stay null, so queries are not
     * optimized and PDFs use the built-in FOP path.
     */
    public DBQUERYInfo(Adapter amodel, IDBQUERYConnectionProvider acp) {
        this(amodel, acp, null, null, null);
    }

    public DBQUERYInfo(Adapter theModel
            , IDBQUERYConnectionProvider acp
            , IDBQUERYContextMenuRequestListener acmr
            , IDBQUERYOptimizer ao) {
        // Leaves the PDF listener null, so onGeneratePDF renders through FOP itself.
        this(theModel, acp, acmr, ao, null);
    }

    /**
     * Passed to the result grid on each load; it may be null.
     */
    private IDBQUERYContextMenuRequestListener m_contextMenuRequestListener;
    /**
     * Optional; when set, it receives each composed query and may return a different one.
     */
    private IDBQUERYOptimizer m_optimizer;
    /**
     * Optional; when set, onGeneratePDF hands it the data object and builds nothing itself.
     */
    private IDBQUERYGeneratePDFRequestListener m_generatePDFRequestListener;

    public DBQUERYInfo(Adapter model
            , IDBQUERYConnectionProvider acp
            , IDBQUERYContextMenuRequestListener acmr
            , IDBQUERYOptimizer ao
            , IDBQUERYGeneratePDFRequestListener auapl) {

        super();

        m_model = model;
        m_connectionProvider = acp;
        m_contextMenuRequestListener = acmr;
        m_optimizer = ao;

        m_generatePDFRequestListener = auapl;
    }


    /**
     * Variants from the last loadVariants call; null until the first load, which setVariantName or
     * the final setup step triggers.
     */
    private DBQUERYVariantInfo[] m_variants;  // all existing variants
    /**
     * m_columns is the active layout and may be a variant's own array; m_originalColumns holds the
     * defaults from setZZDBCOLUMNInfoAsCSVString and is never replaced after setup.
     */
    private DBQUERYVariantColumnItem[]
            m_columns, // tmp state
            m_originalColumns;

    /**
     * Parallel to m_filters as built at setup; variant checks, value-help lists and
     * findFilterForName work on these backups.
     */
    private GRIDCollection m_originalFilters = new GRIDCollection();

    /**
     * Fetched on first use, either in onExecuteQueryInternally or in loadRPManager, and then
     * reused for every later query of this instance.
     */
    private Connection m_connection; // connection used for the queries


    /**
     * Set after each result-grid load. It stays null until then, and the PDF footer then prints
     * the current time instead.
     */
    private Date m_dateOfLastExecution;

    private String
            m_originalTitle,
            m_titleTextId;

    /**
     * Default row limit from setup, restored when no variant matches.
     */
    private int m_originalMaxRows; // maximum number of rows allowed to select (default value)

    /**
     * Default auto-execution flag from setup, restored when no variant matches.
     */
    private boolean
            m_originalExecuteOnLoad;


    /**
     * Raw link operator text; only "or", ignoring case, is recognized.
     */
    private String m_filterLinkOperator;

    /**
     * DBParamDoubleValue items; at query time they are appended before the single-value items.
     */
    private Vector m_dbParamDoubleValues = new Vector();
    private Vector m_dbParamSingleValues = new Vector();

    /**
     * Guards the one-time CSV setup; cleared only by setZZZZZZZZZExecuteOnLoadCSVString.
     */
    private boolean m_firstCall = true;

    private boolean m_firstTime = true;

    /**
     * Maps a query column to a Boolean; a repeated column keeps its last value.
     */
    private Hashtable m_setHideValueHelp = new Hashtable();
    
    /**
     * Applies the hide flag to every filter whose query column matches, which may be more than
     * one, and to its backup at the same index. If nothing matches, it logs all filter names and
     * query columns to help find the mismatch.
     */
    private void setHideValueHelpInternally(String queryColumn, boolean val) {

        ServerLog.append("D", "DBQUERYInfo: method setHideValueHelp start...");
        ServerLog.append("D", "DBQUERYInfo: queryColumn ==> " + queryColumn);
        ServerLog.append("D", "DBQUERYInfo: value ==> " + val);

        boolean filterFound = false;

        for (int x = 0; x < m_filters.size(); x++) {

            DBSELECTOPTIONInfo si = (DBSELECTOPTIONInfo) m_filters.get(x);
            DBSELECTOPTIONInfo siorig = (DBSELECTOPTIONInfo) m_originalFilters.get(x);

            if (si.getQueryColumn() != null && si.getQueryColumn().equals(queryColumn)) {

                si.setHideValueHelp(val);
                siorig.setHideValueHelp(val);
                filterFound = true;

                ServerLog.append("D", "DBQUERYInfo: hide value help list for filter " + si.getName());
                ServerLog.append("D", "DBQUERYInfo: hide value help list for filter " + si.getName());
                ServerLog.append("D", "DBQUERYInfo: hide value help list for filter " + si.getName());
                ServerLog.append("D", "DBQUERYInfo: hide value help list for filter " + si.getName());
            }
        }

        if (filterFound == false) {

            ServerLog.append("D", "DBQUERYInfo: ERRROR in method setHideValueHelp!");
            ServerLog.append("D", "DBQUERYInfo: no filter for specified query column!");
            ServerLog.append("D", "DBQUERYInfo: Output of all filter names/ query columns...");

            for (int x = 0; x < m_filters.size(); x++) {

                DBSELECTOPTIONInfo si = (DBSELECTOPTIONInfo) m_filters.get(x);

                ServerLog.append("D", "DBQUERYInfo: filter[" + x + "]: name = " + si.getName() + ", querycolumn = " + si.getQueryColumn());
            }

        }

        ServerLog.append("D", "DBQUERYInfo: method setHideValueHelp end...");
    }

    /**
     * Only records the request; it takes effect at the end of setup, in
     * setZZZZZZZZZExecuteOnLoadCSVString.
     */
    public void setHideValueHelp(String queryColumn, boolean val) {

        m_setHideValueHelp.put(queryColumn, new Boolean(val));
    }

    /**
     * Normal execution path, which loads m_resultSet, as opposed to the value-help run at setup.
     */
    public void onExecuteQuery() {

        onExecuteQueryInternally(false);
    }

    /**
     * Composes the query from the base SQL, then the fixed conditions (always ANDed), then the
     * filters (ANDed or ORed). It then applies the optimizer, ensures a connection and executes
     * with the row limit. With atAppLoad true, the rows only feed value-help lists on the backup
     * filters; otherwise they replace m_resultSet and a status or warning message is shown.
     */
    private void onExecuteQueryInternally(boolean atAppLoad) {

        boolean diagnoseMode = ServerLog.inDebugMode();

        if (diagnoseMode) {

            ServerLog.append("D", "DBQUERYInfo: >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
            ServerLog.append("D", "DBQUERYInfo: >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
            ServerLog.append("D", "DBQUERYInfo: Start of method onExecuteQuery");

            ServerLog.append("D", "DBQUERYInfo: Using prepared statements ==> " + m_usePrepareStatement);

            ServerLog.append("D", "DBQUERYInfo: Parameter max rows ==> " + m_maxRows);

            ServerLog.append("D", "DBQUERYInfo: SQL Query as defined within the DBQUERY control ==> " + m_query);
        }

        /*
         * Prepared statement parameters and new query string taking into account
         * additional query parameters from the SQL pane.
         */
        Vector pstmtParams = new Vector();
        // A fresh buffer per run keeps m_query itself unchanged.
        StringBuffer query = null;

        query = new StringBuffer();
        query.append(m_query);

        int numberOfDBParamSingleValues = m_dbParamSingleValues.size();
        int numberOfDBParamDoubleValues = m_dbParamDoubleValues.size();

        if (diagnoseMode) {

            ServerLog.append("D", "DBQUERYInfo: Number of additional parameter PARAMSINGLEVALUE ==> " + numberOfDBParamSingleValues);
            ServerLog.append("D", "DBQUERYInfo: Number of additional parameter PARAMDOUBLEVALUE ==> " + numberOfDBParamDoubleValues);
        }

        // In this mode each condition appends its SQL text to query and its values to pstmtParams,
        // which are later bound by position i + 1. The fixed conditions must therefore be added
        // before the filters.
        if (m_usePrepareStatement) {

            try {

                // The two-value conditions take the first slots and the one-value conditions
                // follow, which fixes the order of their bound values.
                IDBConditionPreparedStatement[] conditions = new IDBConditionPreparedStatement[numberOfDBParamDoubleValues
                        + numberOfDBParamSingleValues];

                for (int i = 0; i < numberOfDBParamDoubleValues; i++)
                    conditions[i] = (IDBConditionPreparedStatement) m_dbParamDoubleValues.get(i);

                for (int i = 0; i < numberOfDBParamSingleValues; i++)
                    conditions[numberOfDBParamDoubleValues + i] = (IDBConditionPreparedStatement) m_dbParamSingleValues.get(i);


                // The fixed conditions are always joined with AND, whatever the filter link
                // operator is.
                DBUtil.addToPreparedStatement(query, pstmtParams, conditions, /* and*/true);

                if (diagnoseMode) {

                    ServerLog.append("D", "DBQUERYInfo: Query at step 1 (after appending the add. params) ==> " + query.toString());
                }

            } catch (DBQUERYInvalidFilterException ex) {

                ServerLog.append("E", "DBQUERYInfo: Exception DBQUERYInvalidFilterException occured!");
                ServerLog.append("E", "DBQUERYInfo: Exception.getQueryColumn() ==> " + ex.getQueryColumn());
                ServerLog.append("E", "DBQUERYInfo: Exception.getDataType() ==> " + ex.getDataType());
                ServerLog.append("E", "DBQUERYInfo: Exception.getValue() ==> " + ex.getValue());
                ServerLog.appendException(ex);

                outputMess("E", m_model.replaceLiteralFromProject("HTMLBasedGUI"
                        , APPID
                        , "invalidFilterValue"
                        , ex.getQueryColumn()
                        , ex.getDataType()
                        , ex.getValue()));
                // An invalid value aborts the run before any database access; the message names
                // the column, data type and value, and m_resultSet keeps its previous rows.
                return;
            }

        } // if using prepared statements
        else {

            // Plain-statement form: the conditions write their values straight into the SQL text.
            IDBCondition[] conditions = new IDBCondition[numberOfDBParamDoubleValues
                    + numberOfDBParamSingleValues];

            for (int i = 0; i < numberOfDBParamDoubleValues; i++)
                conditions[i] = (IDBCondition) m_dbParamDoubleValues.get(i);

            for (int i = 0; i < numberOfDBParamSingleValues; i++)
                conditions[numberOfDBParamDoubleValues + i] = (IDBCondition) m_dbParamSingleValues.get(i);


            boolean useANDOperator = true;

            DBUtil.addToQuery(query, conditions, useANDOperator);

            if (diagnoseMode) {

                ServerLog.append("D", "DBQUERYInfo: Query at step 1 (after appending the add. params) ==> " + query.toString());
            }

        } // if NOT using prepared statements


        // Only the filters use the configured link operator.
        boolean useANDOperator = true;
        if (m_filterLinkOperator != null
                && m_filterLinkOperator.equalsIgnoreCase("or")) {

            useANDOperator = false;
        }

        if (diagnoseMode && useANDOperator == true)
            ServerLog.append("D", "DBQUERYInfo: Using AND operator to append filters to query");
        if (diagnoseMode && useANDOperator == false)
            ServerLog.append("D", "DBQUERYInfo: Using OR operator to append filters to query");

        // Every live filter is passed on; presumably a filter with no value adds nothing, but that
        // is decided inside DBUtil.
        int numberOfConditions = m_filters.size();

        if (m_usePrepareStatement) {

            try {

                IDBConditionPreparedStatement[] conditions = new IDBConditionPreparedStatement[numberOfConditions];

                for (int i = 0; i < numberOfConditions; i++)
                    conditions[i] = (IDBConditionPreparedStatement) m_filters.get(i);

                DBUtil.addToPreparedStatement(query, pstmtParams, conditions, useANDOperator);
                if (diagnoseMode) ServerLog.append("D", "DBQUERYInfo: Query at step 2 (after appending filters) ==> " + query.toString());

            } catch (DBQUERYInvalidFilterException ex) {

                ServerLog.append("E", "DBQUERYInfo: Exception DBQUERYInvalidFilterException occured!");
                ServerLog.append("E", "DBQUERYInfo: Exception.getQueryColumn() ==> " + ex.getQueryColumn());
                ServerLog.append("E", "DBQUERYInfo: Exception.getDataType() ==> " + ex.getDataType());
                ServerLog.append("E", "DBQUERYInfo: Exception.getValue() ==> " + ex.getValue());
                ServerLog.appendException(ex);

                outputMess("E", m_model.replaceLiteralFromProject("HTMLBasedGUI"
                        , APPID
                        , "invalidFilterValue"
                        , ex.getQueryColumn()
                        , ex.getDataType()
                        , ex.getValue()));
                // As with the fixed conditions, a bad filter value stops the run and leaves the
                // grid as it was.
                return;
            }
        }
        else // NOT using prepared statements
        {
            IDBCondition[] conditions = new IDBCondition[numberOfConditions];

            for (int i = 0; i < numberOfConditions; i++)
                conditions[i] = (IDBCondition) m_filters.get(i);

            DBUtil.addToQuery(query, conditions, useANDOperator);
            if (diagnoseMode) ServerLog.append("D", "DBQUERYInfo: Query at step 2 (after appending filters) ==> " + query.toString());
        }


        /* helper to optimize the query */

        if (m_optimizer != null && diagnoseMode)
            ServerLog.append("D", "DBQUERYInfo: somebody wants to optimize the query ==> " + m_optimizer);

        // The optimizer is optional, and without it the composed query is executed unchanged.
        if (m_optimizer == null && diagnoseMode)
            ServerLog.append("D", "DBQUERYInfo: there is no query optimizer passed from the outside!");

        String queryString = query.toString();

        // The optimizer gets the query plus the query columns whose column order is not -1, in
        // array order. For example, A (0), B (-1) and C (1) give {A, C}. Its return value replaces
        // the query.
        if (m_optimizer != null) {

            Vector tmp = new Vector();

            for (int i = 0; i < m_columns.length; ++i) {

                if (m_columns[i].getColumnOrder() != -1)
                    tmp.add(m_columns[i].getQueryColumn());
            }

            String[] selectedColumns = new String[tmp.size()];
            tmp.copyInto(selectedColumns);

            queryString = m_optimizer.optimizeQuery(queryString, selectedColumns);

            if (diagnoseMode) ServerLog.append("D", "DBQUERYInfo: Query at step 3 (after calling the optimizer) ==> " + queryString);
        }

        // Check connection, if no connection provider or connection returned then throw Error.
        if (m_connection == null) {

            // Connection problems abort the run: an exception from the provider is wrapped in
            // DelegateError, and a null return raises Error just below.
            try {

                if (diagnoseMode) ServerLog.append("D", "DBQUERYInfo: fetch connection from connection provider...");
                if (diagnoseMode) ServerLog.append("D", "DBQUERYInfo: JAVA ==> m_connection = m_connectionProvider.getDBConnection(" + m_dataSource + ");");
                m_connection = m_connectionProvider.getDBConnection(m_dataSource);
                if (diagnoseMode) ServerLog.append("D", "DBQUERYInfo: ...done!");

            } catch (Throwable ex) {

                ServerLog.append("E", "DBQUERYInfo: An exception occured when calling the connection provider");
                ServerLog.append("E", "DBQUERYInfo: The report can not be executed!");
                ServerLog.append("E", "DBQUERYInfo: exception..getMessage() ==> " + ex.getMessage());
                ServerLog.appendException(ex);
                throw new DelegateError(ex);
            }

        } // if connection was not instantiated yet

        if (m_connection == null) {
            ServerLog.append("E", "DBQUERYInfo: ERROR!");
            ServerLog.append("E", "DBQUERYInfo: the db connection provider returned null!");
            ServerLog.append("E", "DBQUERYInfo: db connection provider=" + m_connectionProvider);
            throw new Error("DBQUERYInfo: "
                    + "Can not get database connection. Method \"getDBConnection\" invoked on "
                    + ">>" + m_connectionProvider + "<< "
                    + "returned null! " + "");
        } // NULL CHECK FOR CONNECTION !!!


        // A value of 0 passes 0 to setMaxRows, which JDBC treats as no limit. Otherwise one extra
        // row is requested: with m_maxRows 200 the statement limit is 201, and if 201 rows arrive,
        // the extra row is removed and a warning reports 200.
        boolean noAbsoluteMaximum = (m_maxRows == 0);
        int limitedMaxRows = m_maxRows;
        if (noAbsoluteMaximum == false)
            ++limitedMaxRows;

        PreparedStatement pstmt = null;
        Statement statement = null;
        ResultSet rs;

        if (m_usePrepareStatement) {

            if (diagnoseMode) ServerLog.append("D", "DBQUERYInfo: creating a prepared statement...");
            if (diagnoseMode) ServerLog.append("D", "DBQUERYInfo: JAVA ==> PreparedStatement pstmt = m_connection.prepareStatement(" + queryString + ");");
            try {

                pstmt = m_connection.prepareStatement(queryString);
                if (diagnoseMode) ServerLog.append("D", "DBQUERYInfo: ...done!");


                if (diagnoseMode) ServerLog.append("D", "DBQUERYInfo: Now setting " + pstmtParams.size() + " filter value(s) into prepared statement...");
                for (int i = 0; i < pstmtParams.size(); i++) {

                    Object param = pstmtParams.get(i);

                    // Timestamps are bound with setTimestamp; every other value, including null,
                    // goes through setObject.
                    if (param != null && param instanceof Timestamp) {
                        pstmt.setTimestamp(i + 1, (Timestamp) param);
                        if (diagnoseMode) ServerLog.append("D", "DBQUERYInfo: JAVA ==> pstmt.setTimestamp(" + (i + 1) + ", " + param + ");");
                    } else {
                        pstmt.setObject(i + 1, param);
                        if (diagnoseMode) ServerLog.append("D", "DBQUERYInfo: JAVA ==> pstmt.setObject(" + (i + 1) + ", " + param + ");");
                    }
                }

            } catch (Throwable ex) {

                ServerLog.appendException(ex);
                throw new DelegateError(ex);
            }

            // In the prepared-statement path, preparation and execution failures are rethrown as
            // DelegateError, whereas the plain path below shows the error as a message and
            // returns.
            try {

                if (diagnoseMode) ServerLog.append("D", "DBQUERYInfo: set parameter max rows onto the statement ==> " + limitedMaxRows);
                if (diagnoseMode) ServerLog.append("D", "DBQUERYInfo: JAVA ==> pstmt.setMaxRows(" + limitedMaxRows + ");");
                pstmt.setMaxRows(limitedMaxRows);
                if (diagnoseMode) ServerLog.append("D", "DBQUERYInfo: ...done!");

                if (diagnoseMode) ServerLog.append("D", "DBQUERYInfo: now executing query ==> " + queryString);
                if (diagnoseMode) ServerLog.append("D", "DBQUERYInfo: JAVA ==> ResultSet rs = pstmt.executeQuery();");
                rs = pstmt.executeQuery();
                if (diagnoseMode) ServerLog.append("D", "DBQUERYInfo: ...done!");

            } catch (Throwable ex) {

                ServerLog.appendException(ex);
                throw new DelegateError(ex);
            }
        }
        else // normal statement
        {
            try {

                if (diagnoseMode) ServerLog.append("D", "DBQUERYInfo: creating a statement...");
                if (diagnoseMode) ServerLog.append("D", "DBQUERYInfo: JAVA ==> Statement statement = m_connection.createStatement();");
                statement = m_connection.createStatement();
                if (diagnoseMode) ServerLog.append("D", "DBQUERYInfo: ...done!");

                if (diagnoseMode) ServerLog.append("D", "DBQUERYInfo: set parameter max rows onto the statement ==> " + limitedMaxRows);
                if (diagnoseMode) ServerLog.append("D", "DBQUERYInfo: JAVA ==> statement.setMaxRows(" + limitedMaxRows + ");");
                statement.setMaxRows(limitedMaxRows);
                if (diagnoseMode) ServerLog.append("D", "DBQUERYInfo: ...done!");

                if (diagnoseMode) ServerLog.append("D", "DBQUERYInfo: now executing query ==> " + queryString);
                if (diagnoseMode) ServerLog.append("D", "DBQUERYInfo: JAVA ==> ResultSet rs = statement.executeQuery(" + queryString + ");");
                rs = statement.executeQuery(queryString);
                if (diagnoseMode) ServerLog.append("D", "DBQUERYInfo: ...done!");

            } catch (Throwable ex) {
                // Here the failure becomes a message for the user, and the grid keeps its previous
                // rows.
                ServerLog.append("E", "DBQUERYInfo: ERROR when executing query " + queryString);
                ServerLog.append("E", "DBQUERYInfo: exception.getMessage() ==> " + ex.getMessage());
                ServerLog.appendException(ex);

                outputMess("E", ex.getMessage());
                return;
            }

        } // if NOT using prepared statements


        // Value-help mode: rows go into a throwaway collection. Each backup filter flagged to use
        // the query gets the distinct non-null values of its column, read under the column alias
        // when one is set and otherwise under the query column.
        if (atAppLoad) {

            ServerLog.append("D", "DBQUERYInfo: execute query for filter init - start! ");

            // Create values help lists

            DBTEXTGRIDCollection rsNew = new DBTEXTGRIDCollection();
            try {

                rsNew.initWithResultSet(rs);

            } catch (Throwable ex) {

                ServerLog.appendException(ex);
                throw new DelegateError(ex);
            }

            for (int x = 0; x < m_originalFilters.size(); x++) {

                DBSELECTOPTIONInfo si = (DBSELECTOPTIONInfo) m_originalFilters.get(x);

                if (si.getUseQueryForValueHelp()) {

                    String key = si.getQueryColumn();
                    if (si.getColumnAlias() != null && !si.getColumnAlias().equals("")) {
                        key = si.getColumnAlias();
                    }
                    // The Hashtable serves as a set to remove duplicates, so the order of the
                    // valid values follows hash enumeration and not the order of the rows.
                    Hashtable hRefreshedValues = new Hashtable();

                    for (int i = 0; i < rsNew.size(); i++) {

                        IDynamicAccess res = (IDynamicAccess) rsNew.get(i);

                        Object value = res.getPropertyValue(key);

                        if (value != null) {
                            hRefreshedValues.put(value, value);
                        }
                    }

                    if (diagnoseMode) ServerLog.append("D", "DBQUERYInfo: Refresh valifd values of filter " + si.getName());

                    if (diagnoseMode) ServerLog.append("D", "DBQUERYInfo: Filter name ==> " + si.getName());
                    if (diagnoseMode) ServerLog.append("D", "DBQUERYInfo: Query column ==> " + si.getQueryColumn());
                    if (diagnoseMode) ServerLog.append("D", "DBQUERYInfo: Column Alias ==> " + si.getColumnAlias());
                    if (diagnoseMode) ServerLog.append("D", "DBQUERYInfo: Valid values length ==> " + hRefreshedValues.size());

                    ValidValueLine[] refreshedValidValues = new ValidValueLine[hRefreshedValues.size()];

                    Enumeration keys = hRefreshedValues.keys();
                    int index = 0;

                    Hashtable hTextToValue = new Hashtable();

                    while (keys.hasMoreElements()) {

                        Object val = keys.nextElement();

                        // With a literal replacement, each raw value is shown as its text, and
                        // hTextToValue maps the text back to the raw value. If two values share a
                        // text, both lines appear but only the last mapping is kept.
                        if (m_literalReplacement != null) {
                            Object objValue = m_literalReplacement.findTextForFilterValidValue(key, val);
                            ServerLog.append("D", "DBQUERYInfo: valid value[" + index + "] = " + val + " RELACED BY TEXT ==> " + objValue);
                            hTextToValue.put(objValue, val);
                            refreshedValidValues[index] = new ValidValueLine(objValue.toString());
                        } else {
                            if (diagnoseMode) ServerLog.append("D", "DBQUERYInfo: valid value[" + index + "] = " + val);
                            // Without a replacement, the value's own string form is listed.
                            refreshedValidValues[index] = new ValidValueLine("" + val);
                        }

                        ++index;
                    }

                    // These lists land on the backups in m_originalFilters; selectVariant's
                    // restore branch later rebuilds m_filters from clones of these backups.
                    si.initFilterValidValues(refreshedValidValues, hTextToValue);
                }
            }
            ServerLog.append("D", "DBQUERYInfo: execute query for filter init - end! ");
            if (diagnoseMode) ServerLog.append("D", "DBQUERYInfo: End of method onExecuteQuery");
            if (diagnoseMode) ServerLog.append("D", "DBQUERYInfo: Read " + rsNew.getSize() + " lines from database.");
            if (diagnoseMode) ServerLog.append("D", "DBQUERYInfo: <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
            if (diagnoseMode) ServerLog.append("D", "DBQUERYInfo: <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");

        } else {

            /* update resultSet, keeping the current sort order */

            GRIDCollection.MySORTInfo esi = (GRIDCollection.MySORTInfo) m_resultSet.getSortInfo();
            // The current sort items are saved before reloading and reapplied afterwards, so the
            // user's sort survives a new execution.
            SORTItem sis[] = esi.getSortItems();

            try {

                m_resultSet.initWithResultSet(rs, m_contextMenuRequestListener, m_literalReplacement);

            } catch (Throwable ex) {

                ServerLog.appendException(ex);
                throw new DelegateError(ex);
            }

            // The time stamp is taken only after a successful load; the print and PDF headers use
            // it.
            m_dateOfLastExecution = new java.util.Date();

            esi.setSortItems(sis);
            esi.onSort();

            // Check max row limit
            if (noAbsoluteMaximum == false) {

                // Receiving exactly limitedMaxRows rows means more rows exist than allowed, so the
                // extra row is dropped and the warning states the limit.
                if (m_resultSet.size() == limitedMaxRows) {

                    m_resultSet.remove(m_resultSet.size() - 1);

                    outputMess("W", m_model.replaceLiteralFromProject("HTMLBasedGUI"
                            , APPID
                            , "warningMoreColumnsExist"
                            , new String("" + m_maxRows)));
                }
                else outputMess("S", m_model.replaceLiteralFromProject("HTMLBasedGUI"
                        , APPID
                        , "successLinesReadFromDB"
                        , new String("" + m_resultSet.size())));
            }
            else outputMess("S", m_model.replaceLiteralFromProject("HTMLBasedGUI"
                    , APPID
                    , "successLinesReadFromDB"
                    , new String("" + m_resultSet.size())));


            if (diagnoseMode) ServerLog.append("D", "DBQUERYInfo: End of method onExecuteQuery");
            if (diagnoseMode) ServerLog.append("D", "DBQUERYInfo: Read " + m_resultSet.getSize() + " lines from database.");
            if (diagnoseMode) ServerLog.append("D", "DBQUERYInfo: <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
            if (diagnoseMode) ServerLog.append("D", "DBQUERYInfo: <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
        }


        // Close failures are only logged, because the rows have already been copied into the grid.
        try {

            rs.close();
        } catch (Throwable ex) {

            ServerLog.append("D", "DBQUERYInfo: ResultSet.close() caused the following exception");
            ServerLog.appendException(ex);
        }

        try {

            if (m_usePrepareStatement) {
                pstmt.close();
            } else {
                statement.close();
            }

        } catch (Throwable ex) {

            ServerLog.append("D", "DBQUERYInfo: PreparedStatement.close() caused the following exception");
            ServerLog.appendException(ex);
        }
    } // onExecuteQuery()


    /**
     * Writes the grid as ';'-separated text: a header of column names in display sequence, then
     * one line per display row, each field followed by ';'. A field containing ';' is wrapped in
     * double quotes, and for the header that depends on the query column. Dates are formatted with
     * the model's date display, and null values give empty fields.
     */
    public void onGenerateCSV() {

        StringBuffer gcf = new StringBuffer();

        String[] tmp = m_resultSet.getColumnSequence();
        for (int i = 0; i < tmp.length; i++) {

            for (int x = 0; x < m_columns.length; x++) {

                if (tmp[i].equals(m_columns[x].getQueryColumn())) {


                    String ptQueryC = m_columns[x].getQueryColumn();
                    if (ptQueryC.indexOf(";") >= 0) {
                        gcf.append("\"");
                    }
                    gcf.append(m_columns[x].getName());
                    if (ptQueryC.indexOf(";") >= 0) {
                        gcf.append("\"");
                    }
                    gcf.append(";");
                }
            }
        }
        gcf.append("\n");

        Object its[] = m_resultSet.getAllDspIts();

        for (int i = 0; i < its.length; i++) {

            for (int j = 0; j < tmp.length; j++) {

                Object rvalue = ObjectAccessUtil.getPropertyValue(its[i]
                        , tmp[j]
                        , true);

                if (rvalue != null && rvalue instanceof CDate) {
                    CDate cd = (CDate) rvalue;
                    rvalue = cd.convertYYYYMMDDIntoDisplayString(m_model.getDateDisplay());
                }

                if (rvalue != null) {
                    String ptRValue = rvalue.toString();
                    if (ptRValue.indexOf(";") >= 0) {
                        gcf.append("\"");
                    }
                    gcf.append(rvalue.toString());
                    if (ptRValue.indexOf(";") >= 0) {
                        gcf.append("\"");
                    }
                }
                gcf.append(";");
            }

            gcf.append("\n");
        }

        // The CSV popup model gets a file name, which is the title or "Report" if the title is
        // empty, together with the content before the popup opens.
        PopupDBQueryCSVOutputModel it = (PopupDBQueryCSVOutputModel) m_model.findAdapter(PopupDBQueryCSVOutputModel.class);

        String fileName = m_title;
        if (fileName == null || fileName.length() == 0) {
            fileName = "Report";
        }
        it.init(fileName, gcf.toString());

        m_model.openPopup("../HTMLBasedGUI/popupdbquerycsvoutput.html");
        m_model.setPopupTitle(m_model.replaceLiteralFromProject("HTMLBasedGUI"
                , APPID
                , "titleCSVOutput"));
    }

    /**
     * Builds a complete HTML page that focuses and prints itself on load, uses right-to-left
     * direction when the session direction is "rtl", and is encoded with the configured text
     * encoding. The page is stored in the session buffer, and its URL is given to the PDF output
     * popup. Any failure is wrapped in DelegateError.
     */
    public void onGeneratePrintVersion() {

        try {

            // Read text encoding from the configuration
            String textEncoding = CISConfig.getInstance().getTextEncoding();

            // stylesheet href
            String style = m_model.getStyle();
            // Without a model style, the default stylesheet path is used.
            if (style == null || style.length() == 0) {
                style = "../cis/styles/CIS_DEFAULT.css";
            }

            StringBuffer html = new StringBuffer();

            html.append("<!DOCTYPE html>\n");
            if (m_model != null && "rtl".equals(m_model.findCISSessionContext().getDirection())) {
                html.append("<html direction='rtl' dir='rtl'>\n");
            } else {
                html.append("<html>\n");
            }
            html.append("<head>\n");
            html.append("<meta http-equiv='Content-Type' content='text/html; charset=" + textEncoding + "'>\n");
            html.append("<link id=\"casabacstylesheet\" rel=\"stylesheet\" type=\"text/css\" href=\"" + style + "\">\n");
            html.append("</head>\n");
            html.append("<body class=\"PAGEBody\" onload=\"this.focus(); print();\">\n");

            html.append(buildPrintVersionInnerHTML(buildDataObject()));

            html.append("</body>\n");
            html.append("</html>\n");

            // Store html file.
            String name = "com.zallador.cis.server.util.ReportInfo";
            // The bytes are encoded with the same encoding as the meta tag, so the declared
            // charset matches the content.
            byte[] data = html.toString().getBytes(textEncoding);
            String url = m_model.findCISSessionContext().getSessionBuffer().addHTML(name, data);

            PopupDBQueryPDFOutputModel o = (PopupDBQueryPDFOutputModel) m_model.findAdapter(PopupDBQueryPDFOutputModel.class);
            o.setPdfUrl(url);
            m_model.setPopupTitle(m_model.replaceLiteralFromProject("HTMLBasedGUI"
                    , APPID
                    , "titlePrintVersionOutput"));

            m_model.openPopup("../HTMLBasedGUI/popupdbquerypdfoutput.html");

        } catch (Throwable ex2) {
            throw new DelegateError(ex2);
        }
    }

    private DBQUERYDataObject buildDataObject() {

        // Map filters

        DBFilterDataObject[] dbFilters = new DBFilterDataObject[m_filters.size()];

        // Collects a snapshot for print and PDF: each live filter's name and value as a string, or
        // null when it has no value.
        for (int i = 0; i < dbFilters.length; i++) {

            DBSELECTOPTIONInfo filter = (DBSELECTOPTIONInfo) m_filters.get(i);

            String value = null;
            if (filter.getValue() != null) value = filter.getValue().toString();

            dbFilters[i] = new DBFilterDataObject(filter.getName(), value);
        }

        // Map columns.

        String[] columns = m_resultSet.getColumnSequence();
        // Columns follow the grid's display sequence, but names and PDF widths come from
        // m_originalColumns; if several originals match a column, the last one wins.
        DBColumnDataObject[] dbColumns = new DBColumnDataObject[columns.length];

        for (int i = 0; i < columns.length; i++) {

            for (int j = 0; j < m_originalColumns.length; j++) {

                if (m_originalColumns[j].getQueryColumn() != null
                        && m_originalColumns[j].getQueryColumn().equals(columns[i])) {

                    dbColumns[i] = new DBColumnDataObject(m_originalColumns[j].getName()
                            , m_originalColumns[j].getQueryColumn()
                            , m_originalColumns[j].getWidthPDF());
                }
            }
        }

        // Map lines.

        Object[] temp = m_resultSet.getAllDspIts();

        // The rows are the grid's display items, so they are in the current sort order.
        IDynamicAccess[] rows = new IDynamicAccess[temp.length];

        for (int i = 0; i < rows.length; i++) rows[i] = (IDynamicAccess) temp[i];

        CDate cd = null;
        CDayTime cdt = null;
        // Date and time come from the last execution; before any execution both stay null.
        if (m_dateOfLastExecution != null) {

            cd = new CDate(m_dateOfLastExecution);
            cdt = new CDayTime(m_dateOfLastExecution);
        }

        String title = m_title;
        // With an active variant, the title becomes the "searchvariant" text followed by the
        // variant name, replacing m_title.
        if (m_variantName != null
                && !m_variantName.equals(""))
            title = m_model.replaceLiteralFromProject("HTMLBasedGUI", APPID, "searchvariant") + m_variantName;

        return new DBQUERYDataObject(title, cd, cdt, dbFilters, dbColumns, rows);
    }

    public void onGeneratePDF() {

        // Any pending message is cleared, so the next getMessageText call reflects only what
        // happens from here on.
        m_messageText = null;

        DBQUERYDataObject dobject = buildDataObject();

        if (m_generatePDFRequestListener != null) {

            // A registered listener produces and shows the document itself; the FOP path is then
            // skipped.
            m_generatePDFRequestListener.generatePDFAndDisplayDocument(dobject);

        } else {

            byte[] byteArray = PDFFOPServiceFactory.createPDFFOPService(getExtendedXSLFOXMLFile(dobject),
                    dobject).generatePDF();

            // The buffer entry is named after the current time in milliseconds plus ".pdf", and
            // the popup URL points the servlet at that name and the session id.
            String name = (new java.util.Date()).getTime() + ".pdf";
            m_model.findCISSessionContext().getSessionBuffer().addPDF(name, byteArray);

            PopupDBQueryPDFOutputModel o = (PopupDBQueryPDFOutputModel) m_model.findAdapter(PopupDBQueryPDFOutputModel.class);
            o.setPdfUrl("../servlet/StartDynamicContent.pdf"
                    + "?SESSIONID=" + m_model.findSessionId()
                    + "&NAME=" + name);

            m_model.openPopup("../HTMLBasedGUI/popupdbquerypdfoutput.html");
            m_model.setPopupTitle(m_model.replaceLiteralFromProject("HTMLBasedGUI"
                    , APPID
                    , "titlePDFOutput"));
        }
    }

    /**
     * Aborts with a message if the original column texts are missing or not unique. Otherwise the
     * save popup gets this instance, the page context root, the user and a snapshot from
     * toVariant; its success callback is savedFinishedSuccessFully, which selects the saved
     * variant.
     */
    public void onVariantSave() {

        m_messageText = null;

        if (checkIfColumnTextsAreUnique() == false) {
            return;
        }

        SessionContext
                scp = (SessionContext) m_model.findSessionContext().lookup(SessionContext.S_BIND_SESSIONCONTEXT2, true),
                sc = scp;

        String usr = sc.getUser();

        String pcr = m_model.findPageContextRoot();

        // Model

        PopupDBQueryVariantInfoSaveModel m;

        m = (PopupDBQueryVariantInfoSaveModel) m_model.findAdapter(PopupDBQueryVariantInfoSaveModel.class);

        m.initModel(this, pcr, usr, toVariant());

        m_model.openPopup("/HTMLBasedGUI/popupdbqueryvariantinfosave.html");
        m_model.setPopupTitle(m_model.replaceLiteralFromProject("HTMLBasedGUI", "popupdbqueryvariantinfosave", "title"));
    }

    /**
     * Runs the same column-text check, then hands the remove popup the current variant name;
     * removeFinishedSuccessFully then falls back to the default variant or the original state.
     */
    public void onVariantRemove() {

        m_messageText = null;

        if (checkIfColumnTextsAreUnique() == false) {
            return;
        }

        SessionContext
                scp = (SessionContext) m_model.findSessionContext().lookup(SessionContext.S_BIND_SESSIONCONTEXT2, true),
                sc = scp;

        String usr = sc.getUser();

        String pcr = m_model.findPageContextRoot();

        // Model

        PopupDBQueryVariantInfoRemoveModel m;

        m = (PopupDBQueryVariantInfoRemoveModel) m_model.findAdapter(PopupDBQueryVariantInfoRemoveModel.class);

        m.initModel(this, pcr, usr, m_variantName);

        m_model.openPopup("/HTMLBasedGUI/popupdbqueryvariantinforemove.html");
        m_model.setPopupTitle(m_model.replaceLiteralFromProject("HTMLBasedGUI", "popupdbqueryvariantinforemove", "title"));
    }

    /**
     * Hands the properties popup a snapshot of the current state after the same column-text check.
     */
    public void onVariantProperties() {

        m_messageText = null;

        if (checkIfColumnTextsAreUnique() == false) {
            return;
        }

        PopupDBQueryVariantInfoPropertiesModel m;

        m = (PopupDBQueryVariantInfoPropertiesModel) m_model.findAdapter(PopupDBQueryVariantInfoPropertiesModel.class);

        m.initModel(this, toVariant());

        m_model.openPopup("/HTMLBasedGUI/popupdbqueryvariantinfoproperties.html");
        m_model.setPopupTitle(m_model.replaceLiteralFromProject("HTMLBasedGUI", "popupdbqueryvariantinfoproperties", "title"));
    }

    /**
     * Loads the stored variants afresh for this user and page and lists their names after a blank
     * entry of spaces, which allows choosing no variant; m_variants is not touched.
     */
    public ValidValueLine[] findValidValuesForVariantName() {

        m_messageText = null;

        SessionContext
                scp = (SessionContext) m_model.findSessionContext().lookup(SessionContext.S_BIND_SESSIONCONTEXT2, true),
                sc = scp;
        String usr = sc.getUser();

        String pcr = m_model.findPageContextRoot(),

                fileKey = getFileKey(usr);

        IRuntimePersistenceManager rpm = loadRPManager();

        String str = rpm.load(pcr, fileKey);

        DBQUERYVariantUtil vu = new DBQUERYVariantUtil();

        DBQUERYVariantInfo[] variantsTmp = vu.decodeDBQUERYVariantInfos(str);

        ValidValueLine[] retValue = new ValidValueLine[variantsTmp.length + 1];  // plus one blank

        retValue[0] = new ValidValueLine("    ");  // blank

        for (int i = 0; i < variantsTmp.length; i++) {

            retValue[i + 1] = new ValidValueLine(variantsTmp[i].getName());
        }

        return retValue;
    }

    /**
     * Passes usr as the page-name argument of the two-argument getFileKey, with "*" as the variant
     * name, so the key is "report/" + usr + "*" after the same page-name handling. That key is
     * then removed for application app.
     */
    public void removeAllVariants(String app, String usr) {

        String fk = getFileKey(usr, "*");

        RPManagerFactory.getRPManager(m_model.findSessionContext()).remove(app, fk);
    }


    /**
     * Used when saving a variant.
     */
    private DBQUERYVariantInfo toVariant() {

        // Builds a variant from the current state. As side effects, it may clear m_titleTextId and
        // it rewrites the column order of m_columns from the grid's display sequence.
        DBQUERYVariantInfo rv = new DBQUERYVariantInfo();
        rv.setName(m_variantName);

        rv.setExecuteOnLoad(m_executeOnLoad);
        rv.setMaxRows(m_maxRows);
        rv.setWithFilterValues(m_withFilterValues);

        if (m_titleTextId != null) {

            // The text id is kept only while the title still equals the id's resolved text, so an
            // edited title is saved as plain text.
            if (m_title == null || m_title.equals("")) m_titleTextId = null;

            else {

                String aTextForId = replaceLiteralSafety(m_model.getPageName(), m_titleTextId.substring(1, m_titleTextId.length()));
                if (!m_title.equals(aTextForId)) m_titleTextId = null;
            }
        }

        rv.setTitle(m_title);
        rv.setTitleTextId(m_titleTextId);

        // The default flag is carried over when a loaded variant with the same name is marked
        // default.
        if (m_variants != null) {

            for (int i = 0; i < m_variants.length; i++) {

                if (m_variants[i].getName().equals(m_variantName)
                        && m_variants[i].getIsDefault()) rv.setIsDefault(true);
            }
        }

        for (int i = 0; i < m_filters.size(); i++) {

            rv.addFilterItem((DBSELECTOPTIONInfo) m_filters.get(i));
        }

        // Every order is reset to -1 first, so columns missing from the display sequence stay
        // hidden. For example, sequence {B, A} sets B to 0 and A to 1.
        for (int i = 0; i < m_columns.length; i++) {

            m_columns[i].setColumnOrder(-1);
        }

        // Column order odered by column sequence.
        String[] seq = m_resultSet.getColumnSequence();
        for (int i = 0; i < seq.length; i++) {

            for (int j = 0; j < m_columns.length; j++) {

                if (m_columns[j].getQueryColumn().equals(seq[i])) {

                    m_columns[j].setColumnOrder(i);
                    break;
                }
            }
        }

        for (int i = 0; i < m_columns.length; i++) {

            rv.addColumnItem(m_columns[i]);
        }

        // Sort order.
        SORTItem[] sort = ((SORTInfo) m_resultSet.getSortInfo()).getSortItems();
        // The position in the grid's sort list becomes the column's sort order, and its direction
        // is stored as "ascending" or "descending", the texts updateGrid reads back.
        for (int i = 0; i < sort.length; i++) {

            DBQUERYVariantColumnItem ci = rv.findColumnItem(sort[i].getPropertyName());
            ci.setColumnSortOrder(i);

            if (sort[i].getIsAscending() == true) ci.setAscending("ascending");
            else ci.setAscending("descending");
        }

        return rv;
    }

    /**
     * Loads the variants stored for this user and page, decodes them into m_variants, and
     * refreshes the texts that come from text ids: titles, filter names and column names. Each
     * variant filter is also paired, through flushInto, with the backup filter of the same query
     * column. Failed text lookups are only logged.
     */
    private void loadVariants() {

        SessionContext
                scp = (SessionContext) m_model.findSessionContext().lookup(SessionContext.S_BIND_SESSIONCONTEXT2, true),
                sc = scp;
        String usr = sc.getUser();

        String pcr = m_model.findPageContextRoot(),

                fileKey = getFileKey(usr);

        IRuntimePersistenceManager rpm = loadRPManager();

        String str = rpm.load(pcr, fileKey);

        DBQUERYVariantUtil vu = new DBQUERYVariantUtil();

        m_variants = vu.decodeDBQUERYVariantInfos(str);

        // Update variant texts and variant filter texts.

        for (int i = 0; i < m_variants.length; i++) {

            // A text id still carries its leading "$", which is stripped before the lookup.
            String tid = m_variants[i].getTitleTextId();

            if (tid != null
                    && tid.equals("") == false) {

                try {

                    m_variants[i].setTitle(replaceLiteralSafety(m_model.getPageName()
                            , tid.substring(1, tid.length())));

                } catch (Throwable th) {

                    ServerLog.append("D", "DBQUERYInfo: no text for textid " + tid);
                }
            }

            DBSELECTOPTIONInfo[] si = m_variants[i].findAllFilterItems();

            for (int x = 0; x < si.length; x++) {

                DBSELECTOPTIONInfo oi = findFilterForName(si[x].getQueryColumn());

                if (oi != null) {
                    oi.flushInto(si[x]);
                }

                tid = si[x].getTextId();

                if (tid != null
                        && tid.equals("") == false) {

                    try {
                        si[x].setName(replaceLiteralSafety(m_model.getPageName(), tid.substring(1, tid.length())));

                    } catch (Throwable th) {

                        ServerLog.append("D", "DBQUERYInfo: no text for textid " + tid);
                    }
                }
            }

            DBQUERYVariantColumnItem[] ci = m_variants[i].findAllColumnItems();

            for (int x = 0; x < ci.length; x++) {

                tid = ci[x].getTextId();

                if (tid != null
                        && tid.equals("") == false) {

                    try {
                        ci[x].setName(replaceLiteralSafety(m_model.getPageName(), tid.substring(1, tid.length())));

                    } catch (Throwable th) {

                        ServerLog.append("D", "DBQUERYInfo: no text for textid " + tid);
                    }
                }
            }
        }
    }

    private void selectVariant(String nv, boolean over) {

        // The variants are reloaded on every selection, so changes saved elsewhere are picked up.
        loadVariants();

        // With over set, the first variant marked default replaces nv; if none is marked default,
        // nv stays as passed, and for null that leads to the restore branch.
        if (over) {

            for (int i = 0; i < m_variants.length; i++) {

                if (m_variants[i].getIsDefault()) {

                    nv = m_variants[i].getName();
                    break;
                }
            }
        }

        DBQUERYVariantInfo variant = null;

        for (int i = 0; i < m_variants.length; i++) {

            // A null or unknown name matches nothing, so the original state is restored.
            if (m_variants[i].getName().equals(nv)) {

                variant = m_variants[i];
                break;
            }
        }

        if (variant != null) {

            // Check consistency of variant (columns & filters definition)

            Vector notExists = new Vector();

            // Every column of the variant must exist in the result grid; otherwise nothing is
            // applied, and the grid layout and variant name are left unchanged.
            DBQUERYVariantColumnItem[] ci = variant.findAllColumnItems();

            for (int x = 0; x < ci.length; x++) {

                if (m_resultSet.checkIfColumnExists(ci[x].getQueryColumn()) == false) {

                    notExists.add(ci[x].getName());
                }
            }

            if (notExists.size() != 0) {

                ServerLog.append("E", "DBQUERYInfo: Error \"Inconsistent Variant (DBCOLUMN)\"");
                ServerLog.append("E", "DBQUERYInfo: variant.getName()=" + variant.getName());
                for (int i = 0; i < ci.length; i++) {
                    ServerLog.append("E", "DBQUERYInfo: variant.findAllColumnItems()[" + i + "].getName()=" + ci[i].getName() + " ==>  variant.findAllColumnItems()[" + i + "].getQueryColumn()=" + ci[i].getQueryColumn());
                }
                String[] sorg = m_resultSet.getOriginalColumnSequence();
                for (int i = 0; i < sorg.length; i++) {
                    ServerLog.append("E", "DBQUERYInfo: m_resultSet.getOriginalColumnSequence()[" + i + "]=" + sorg[i]);
                }

                // At most two missing names are listed, followed by "...". For example, missing
                // {A, B, C} gives "A, B,..." after the trailing space is removed.
                StringBuffer s = new StringBuffer();
                for (int x = 0; x < notExists.size() && x < 2; x++) {

                    s.append((String) notExists.get(x));
                    s.append(", ");
                }
                s.deleteCharAt(s.length() - 1);
                s.append("...");

                outputMess("E", m_model.replaceLiteralFromProject("HTMLBasedGUI"
                        , APPID
                        , "errorColumnNotExist"
                        , nv
                        , s.toString()));
                return;
            }

            DBSELECTOPTIONInfo[] si = variant.findAllFilterItems();

            // Filters are checked against the backups by query column, ignoring case; notExists is
            // still empty here because the column check returned otherwise.
            for (int x = 0; x < si.length; x++) {

                boolean found = false;

                for (int i = 0; i < m_originalFilters.size(); i++) {

                    DBSELECTOPTIONInfo oi = (DBSELECTOPTIONInfo) m_originalFilters.get(i);

                    if (oi != null && oi.getQueryColumn().equalsIgnoreCase(si[x].getQueryColumn())) {

                        found = true;
                        break;
                    }
                }

                if (!found) notExists.add(si[x].getName());
            }

            if (notExists.size() != 0) {

                ServerLog.append("E", "DBQUERYInfo: Error \"Inconsistent Variant (DBFILTER)\"");
                ServerLog.append("E", "DBQUERYInfo: variant.getName()=" + variant.getName());
                for (int i = 0; i < si.length; i++) {
                    ServerLog.append("E", "DBQUERYInfo: variant.findAllFilterItems()[" + i + "].getName()=" + si[i].getName() + " ==>  variant.findAllFilterItems()[" + i + "].getQueryColumn()=" + si[i].getQueryColumn());
                }
                String[] sorg = m_resultSet.getOriginalColumnSequence();
                for (int i = 0; i < sorg.length; i++) {
                    ServerLog.append("E", "DBQUERYInfo: m_resultSet.getOriginalColumnSequence()[" + i + "]=" + sorg[i]);
                }

                StringBuffer s = new StringBuffer();
                for (int x = 0; x < notExists.size() && x < 2; x++) {

                    s.append((String) notExists.get(x));
                    s.append(", ");
                }
                s.deleteCharAt(s.length() - 1);
                s.append("...");

                outputMess("E", m_model.replaceLiteralFromProject("HTMLBasedGUI"
                        , APPID
                        , "errorFilterNotExist"
                        , nv
                        , s.toString()));
                return;
            }

            // The variant's own filter objects become the live filters, without clones, so edits
            // to them also change the entries in m_variants.
            m_filters.clear();

            for (int i = 0; i < si.length; i++) {

                si[i].setLiteralReplacement(m_literalReplacement);
                m_filters.add(si[i]);
            }

            m_columns = variant.findAllColumnItems();

            m_title = variant.getTitle();
            m_titleTextId = variant.getTitleTextId();
            m_maxRows = variant.getMaxRows();
            m_executeOnLoad = variant.getExecuteOnLoad();
            m_withFilterValues = variant.getWithFilterValues();

            // Execute-on-load runs the query before updateGrid below applies the variant's column
            // order, sort and grouping.
            if (m_executeOnLoad) {
                try {
                    onExecuteQuery();
                } catch (Throwable ex) {
                    throw new DelegateError(ex);
                }
            }
        } //  if variant found
        else // restore original state
        {

            // Restore branch. Row limit and auto-execution return to their setup defaults, while
            // withFilterValues is set to true rather than to a stored default.
            m_maxRows = m_originalMaxRows;
            m_executeOnLoad = m_originalExecuteOnLoad;
            m_variantName = nv;
            m_withFilterValues = true;

            // If a title text id is set, the title is re-resolved from it; otherwise the setup
            // title is used.
            if (m_titleTextId != null
                    && m_titleTextId.equals("") == false) {

                m_title = replaceLiteralSafety(m_model.getPageName(), m_titleTextId.substring(1, m_titleTextId.length()));

            } else {

                m_title = m_originalTitle;
            }

            // Clones of the originals are written into the slots of the current m_columns array.
            for (int i = 0; i < m_originalColumns.length; i++) {

                m_columns[i] = (DBQUERYVariantColumnItem) m_originalColumns[i].clone();
            }

            m_filters.clear();

            // Live filters are rebuilt from clones of the backups, so they carry the value-help
            // lists filled at setup.
            for (int i = 0; i < m_originalFilters.size(); i++) {

                m_filters.add((DBSELECTOPTIONInfo) ((DBSELECTOPTIONInfo) m_originalFilters.get(i)).clone());
            }
        }

        // Runs after both branches, so the grid always matches m_columns; the name is set only
        // after that.
        updateGrid(m_columns, m_resultSet);
        m_variantName = nv;
    }

    /**
     * Derives the grid layout from the column descriptors. The display sequence lists columns by
     * order 0 to n - 1 and skips -1 and gaps; for example, A = 1, B = -1 and C = 0 give {C, A}.
     * The sort list is built the same way from the sort orders. Group columns follow array order.
     */
    private void updateGrid(DBQUERYVariantColumnItem[] ci, TEXTGRIDCollection grid) {

        Hashtable h = new Hashtable();

        for (int i = 0; i < ci.length; i++) {

            // Keyed by order value, so two columns with the same order keep only the last one.
            h.put(new Integer(ci[i].getColumnOrder()), ci[i]);
        }

        Vector v = new Vector();
        for (int i = 0; i < ci.length; i++) {

            DBQUERYVariantColumnItem itm = (DBQUERYVariantColumnItem) h.get(new Integer(i));

            if (itm != null) v.add(itm);
        }

        String[] ocs = new String[v.size()];

        for (int i = 0; i < ocs.length; i++) {

            ocs[i] = ((DBQUERYVariantColumnItem) v.elementAt(i)).getQueryColumn();
        }
        grid.setColumnSequence(ocs);


        // Column sort order updated if changed.

        Hashtable hColumnSortOrder = new Hashtable();

        // Same keying by sort order; columns without a sort position do not match any index from 0
        // to n - 1.
        for (int i = 0; i < ci.length; i++) {
            hColumnSortOrder.put(new Integer(ci[i].getColumnSortOrder()), ci[i]);
        }

        Vector vQueryColumns = new Vector();
        Vector vColumnsAscending = new Vector();

        for (int i = 0; i < ci.length; i++) {

            if (hColumnSortOrder.get(new Integer(i)) != null) {

                DBQUERYVariantColumnItem e = (DBQUERYVariantColumnItem) hColumnSortOrder.get(new Integer(i));
                vQueryColumns.add(e.getQueryColumn());
                vColumnsAscending.add(e.getAscending());
            }
        }

        boolean update = false,
                ascending;

        SORTItem[] sortItems = new SORTItem[vQueryColumns.size()];

        for (int i = 0; i < vQueryColumns.size(); i++) {

            String vString = (String) vColumnsAscending.elementAt(i);

            // Only the exact text "descending" sorts descending; anything else, including null,
            // sorts ascending.
            if ("descending".equals(vString)) ascending = false;
            else ascending = true;

            sortItems[i] = new SORTItem((String) vQueryColumns.elementAt(i), ascending);
        }

        // The grid is re-sorted only if count, column or direction differ from the current sort,
        // which avoids needless re-sorting.
        SORTItem[] tmpSortItems = ((GRIDCollection.MySORTInfo) grid.getSortInfo()).getSortItems(); // Original SORTItems

        if (tmpSortItems.length == sortItems.length) {

            for (int x = 0; x < tmpSortItems.length; x++) {

                if (tmpSortItems[x].getPropertyName().equals(sortItems[x].getPropertyName()) == false) {

                    update = true;
                    break;
                }

                if (tmpSortItems[x].getIsAscending() != sortItems[x].getIsAscending()) {

                    update = true;
                    break;
                }
            }

        } else update = true;

        if (update) {

            // Call SORTInfo to sort grid.
            ((GRIDCollection.MySORTInfo) grid.getSortInfo()).setSortItems(sortItems);

            if (sortItems.length != 0) {
                ((GRIDCollection.MySORTInfo) grid.getSortInfo()).onSort();
            }
        }


        // Column group order.
        v = new Vector();
        // Columns flagged group-by are grouped in their array order, not in display order.
        for (int i = 0; i < ci.length; i++) {

            if (ci[i].getGroupBy()) v.add(ci[i]);
        }

        String[] ocsGroup = new String[v.size()];

        for (int i = 0; i < ocsGroup.length; i++) {

            ocsGroup[i] = ((DBQUERYVariantColumnItem) v.elementAt(i)).getQueryColumn();
        }
        grid.setGroupColumnSequence(ocsGroup);
    }

    public void savedFinishedSuccessFully(String name) {

        // Save callback: selects the saved variant by name.
        selectVariant(name, false);
    }

    public void removeFinishedSuccessFully() {

        // Remove callback: selects the default variant, or restores the original state if there is
        // none.
        selectVariant(null, true);
    }

    public void editFinishedSuccessFully() {

        // Properties callback: only reapplies the layout of the current columns.
        updateGrid(m_columns, m_resultSet);
    }


    /**
     * Checks the original columns: every name must be non-empty and unique. For a duplicate,
     * Hashtable.put returns the earlier query column. For example, A "Name" and B "Name" report
     * B's column, A's column and "Name". The first problem sets a message and returns false.
     */
    private boolean checkIfColumnTextsAreUnique() {

        Hashtable hNamesToQueryColumn = new Hashtable();

        // Check original not new columns array.
        for (int i = 0; i < m_originalColumns.length; i++) {

            if (m_originalColumns[i].getName() == null
                    || m_originalColumns[i].getName().equals("")) {

                outputMess("E", m_model.replaceLiteralFromProject("HTMLBasedGUI"
                        , APPID
                        , "columnTextNotSetError"
                        , m_originalColumns[i].getQueryColumn()));
                return false;
            }

            String check = (String) hNamesToQueryColumn.put(m_originalColumns[i].getName(), m_originalColumns[i].getQueryColumn());

            if (check != null) {

                outputMess("E", m_model.replaceLiteralFromProject("HTMLBasedGUI"
                        , APPID
                        , "columnTextNotUniqueError"
                        , m_originalColumns[i].getQueryColumn()
                        , check
                        , m_originalColumns[i].getName()));
                return false;
            }
        }

        return true;
    }

    /**
     * Despite the name, it matches on query column and returns the first backup filter found, or
     * null if none matches.
     */
    private DBSELECTOPTIONInfo findFilterForName(String name) {

        for (int i = 0; i < m_originalFilters.size(); i++) {

            if (((DBSELECTOPTIONInfo) m_originalFilters.get(i)).getQueryColumn().equals(name)) return (DBSELECTOPTIONInfo) m_originalFilters.get(i);
        }

        return null;
    }

    private IRuntimePersistenceManager loadRPManager() {

        if (m_useQueryConnectionForVariantMgmt) {

            // The connection is opened only when needed and is then reused for queries.
            if (m_connection == null) m_connection = m_connectionProvider.getDBConnection(m_dataSource);

            m_model.findSessionContext().bind("com.zallador.cis.runtimepersistence.jdbc.connection", m_connection);
        }

        // The manager is obtained from the session context, which holds the bound connection when
        // that option is on.
        return RPManagerFactory.getRPManager(m_model.findSessionContext());
    }


    /**
     * Returns a file key used to persist the variant information.
     * The file key is constructed from the name of the current page
     * and the given user name.
     */
    public String getFileKey(String vn) {
        // The page file name comes from the model, so each page keeps its own variant files.
        return getFileKey(m_model.findPageFileName(), vn);
    }

    public String getFileKey(String pn, String vn) {

        String aPageName = pn;

        // For dynamic pages the page name is taken from the URL,
        // otherwise the file extension is removed.

        if (aPageName != null
                && aPageName.indexOf("StartDynamicPage?") >= 0) {

            int index = aPageName.indexOf("PAGENAME=");
            if (index >= 0) {

                int nextIndex = index + "PAGENAME=".length();

                int endIndex = aPageName.indexOf("&", nextIndex);

                if (endIndex < 0) endIndex = aPageName.length();

                aPageName = aPageName.substring(nextIndex, endIndex);
            }

            if (aPageName != null
                    && aPageName.indexOf("@@") >= 0) {

                int firstIndex = aPageName.indexOf("@@");

                // The search for the closing "@@" needs at least one character after the opening
                // pair; without a closing pair the name is left as extracted.
                if (aPageName.length() - 1 >= firstIndex + 2) {

                    int secondIndex = aPageName.indexOf("@@", firstIndex + 2);

                    if (secondIndex > 0) {

                        aPageName = aPageName.substring(firstIndex + "@@".length(), secondIndex);
                    }
                }
            }
        } else {

            // A null page name outside the dynamic case throws here.
            if (aPageName.endsWith(".htm")) aPageName = aPageName.substring(0, aPageName.length() - 4);
            else if (aPageName.endsWith(".html")) aPageName = aPageName.substring(0, aPageName.length() - 5);
        }

        if (vn != null && vn.equals("*"))
            return "report/" + aPageName + "*";

        return "report/" + aPageName + "_" + vn + ".xml";
    }

    /**
     * Writes a header with title and execution date and time, an optional table of filter names
     * and values, and then the data table. Cell values are HTML-escaped and rows alternate between
     * two style classes. Returns only the body content, which onGeneratePrintVersion wraps in the
     * page.
     */
    protected String buildPrintVersionInnerHTML(DBQUERYDataObject dobject) {

        StringBuffer html = new StringBuffer();

        // TITLE, DATE, TIME
        html.append("<table cellspacing=0 cellpadding=0 border=0 width=\"100%\">");
        // Escaping null appends the text "null", because StringBuffer.append(null) does so.
        html.append("<tr>");
        html.append("<td nowrap=\"true\" class=\"LABELCellPlainText\" style='border-bottom: 1 solid #808080'>");
        html.append("<div class=\"LABELDivText\" style=\"font-weight:bold\">");
        html.append(escapeHtml(dobject.getTitle()));
        html.append("</div>");
        html.append("</td>");
        // In right-to-left layout an extra filler cell is added to the header row.
        if (m_model != null && "rtl".equals(m_model.findCISSessionContext().getDirection())) {
            html.append("<td width=\"100%\" style='border-bottom: 1 solid #808080'>&nbsp;</td>");
        }
        html.append("<td width=\"100%\" nowrap=\"true\" class=\"LABELCellPlainText\" style='text-align: right;border-bottom: 1 solid #808080'>");
        html.append(escapeHtml(toOutputString(dobject.getCDateOfExecution())));
        html.append(" - ");
        html.append(escapeHtml(toOutputString(dobject.getCDayTimeOfExecution())));
        html.append("</td>");
        html.append("</tr>");
        html.append("</table>");

        html.append("<div style='with:100;height:20'><table><tr><td></td></tr></table></div>");


        // FILTERS

        if (m_withFilterValues) {

            // Header.
            String nameFilterText = m_model.replaceLiteralFromProject("HTMLBasedGUI"
                    , APPID
                    , "pdfFilterName");
            String valueFilterText = m_model.replaceLiteralFromProject("HTMLBasedGUI"
                    , APPID
                    , "pdfFilterValue");

            html.append("<table class='TEXTGRIDTable'>");
            html.append("<tr>");
            html.append("<td width=150 class=\"TEXTGRIDCellHeader\">");
            html.append(nameFilterText);
            html.append("</td>");
            html.append("<td width=350 class=\"TEXTGRIDCellHeader\">");
            html.append(valueFilterText);
            html.append("</td>");
            html.append("</tr>");

            // Filters.
            DBFilterDataObject[] dbFilters = dobject.getDBFilters();
            for (int i = 0; i < dbFilters.length; i++) {

                if (i % 2 == 0) html.append("<tr class=\"TEXTGRIDCellContent\">");
                else html.append("<tr class=\"TEXTGRIDCellContentDark\">");

                html.append("<td>");
                html.append(escapeHtml(dbFilters[i].getName()));
                html.append("</td>");
                html.append("<td>");
                html.append(escapeHtml(toOutputString(dbFilters[i].getValue())));
                html.append("</td>");
                html.append("</tr>");
            }

            html.append("</table>");
            html.append("<div style='with:100;height:20'><table><tr><td></td></tr></table></div>");
        } // if m_withFilterValues == true


        // COLUMNS
        html.append("<table class='TEXTGRIDTable'>");
        html.append("<tr>");

        // Header.
        DBColumnDataObject[] dbColumns = dobject.getDBColumns();
        // Pixel widths are the PDF width in cm times 50. Empty width counts as 4 cm (200 pixels),
        // "3cm" gives 150 pixels, and unparseable text keeps 100 pixels.
        for (int i = 0; i < dbColumns.length; i++) {

            String width = dbColumns[i].getWidthPDF();

            if (width == null
                    || width.equals("")) width = "4";
            else if (width.endsWith("cm")) width = width.substring(0, width.length() - 2);

            int w = 100;
            try {
                w = Integer.parseInt(width) * 50;
            } catch (Throwable th) {
                ;
            }

            html.append("<td width=" + w + " class=\"TEXTGRIDCellHeader\">");
            html.append(escapeHtml(dbColumns[i].getName()));
            html.append("</td>");
        }
        html.append("</tr>");

        // ROWS
        IDynamicAccess[] rows = dobject.getResultLines();
        // Values are fetched by each column's query column and formatted by toOutputString before
        // escaping.
        for (int i = 0; i < rows.length; i++) {

            if (i % 2 == 0) html.append("<tr class=\"TEXTGRIDCellContent\">");
            else html.append("<tr class=\"TEXTGRIDCellContentDark\">");

            for (int j = 0; j < dbColumns.length; j++) {

                html.append("<td>");
                html.append(escapeHtml(toOutputString(rows[i].getPropertyValue(dbColumns[j].getColumn()))));
                html.append("</td>");
            }

            html.append("</tr>");
        }
        html.append("</table>");

        return html.toString();
    }

    /**
     * Builds an XSL-FO template for the PDF service. The page width is 1.5 cm + sum of column
     * widths + 1.5 cm, at least 30 cm, and the height is 0.66 times the width. For example, widths
     * 5, 8 and 4 give 20 cm, raised to 30 cm with a height of 19.8 cm. The footer shows date,
     * title and "page/total".
     */
    private String getExtendedXSLFOXMLFile(DBQUERYDataObject dobject) {

        StringBuffer buff = new StringBuffer();

        buff.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");

        float len = 0;
        float def = 4;
        DBColumnDataObject[] cols = dobject.getDBColumns();

        for (int i = 0; i < cols.length; i++) {

            float val = def;

            try {
                String w = cols[i].getWidthPDF();
                if (w != null && w.endsWith("cm")) w = w.substring(0, w.length() - 2);
                // A null or unparseable width throws here, so it counts as the default 4 cm.
                val = new Float(w).floatValue();
            } catch (Throwable th) {
                ;
            }

            len += val;
        }

        float left = 1.5f
                , right = 1.5f
                , pageWidth = left + len + right
                , pageWidthMin = 30;

        // The minimum keeps a few narrow columns from producing a tiny page.
        if (pageWidth < pageWidthMin) pageWidth = pageWidthMin;

        buff.append("<cisfo:foppage pageheight=\"" + (0.66f * pageWidth) + "cm\" "
                + "pagewidth=\"" + pageWidth + "cm\" "
                + "margintop=\"0.2cm\"  "
                + "marginbottom=\"0.2cm\"  "
                + "marginleft=\"" + left + "cm\"  "
                + "marginright=\"" + right + "cm\" "
                + "headerheight=\"1.5cm\" footerheight=\"2cm\">");

        // FOOTER
        buff.append("<cisfo:footer>");
        buff.append("<cisfo:vdist/>");
        buff.append("<cisfo:hline/>");
        buff.append("<cisfo:vdist height=\"0.2cm\"/>");

        // date, title, page number.
        Float wl = new Float(pageWidth - left - right + 0.2);
        // The outer columns have fixed widths, the middle column takes the rest.
        float wc = wl.floatValue() - 5f - 7f;
        // The outer footer columns are 5 cm and 7 cm, and the middle one gets the rest: for a 30
        // cm page, 30 - 3 + 0.2 - 12 gives 15.2 cm.
        buff.append("<cisfo:table columnwidths=\"5cm;" + wc + "cm;7cm\">");
        buff.append("<cisfo:tablerow>");
        buff.append("<cisfo:tablecell>");

        buff.append("<fo:block text-align=\"left\">");

        CDate cd = dobject.getCDateOfExecution();
        // Before any execution, the footer shows the current date and time.
        if (cd == null) cd = new CDate(new Date());

        CDayTime cdt = dobject.getCDayTimeOfExecution();
        if (cdt == null) cdt = new CDayTime(new Date());

        // Only the exact display "MM/DD/YYYY" gives month/day/year; every other setting prints
        // day.month.year.
        if ("MM/DD/YYYY".equals(m_model.getDateDisplay())) {

            buff.append(cd.getMonth());
            buff.append("/");
            buff.append(cd.getDay());
            buff.append("/");
            buff.append(cd.getYear());

        } else {

            buff.append(cd.getDay());
            buff.append(".");
            buff.append(cd.getMonth());
            buff.append(".");
            buff.append(cd.getYear());
        }

        buff.append(" ");

        // The time is expected as six digits HHMMSS and printed as hh:mm:ss followed by "h".
        String hhmmss = cdt.getHHMMSS();
        buff.append(hhmmss.substring(0, 2));
        buff.append(":");
        buff.append(hhmmss.substring(2, 4));
        buff.append(":");
        buff.append(hhmmss.substring(4, 6));
        buff.append("h");

        buff.append("</fo:block>");

        buff.append("</cisfo:tablecell>");
        buff.append("<cisfo:tablecell>");

        buff.append("<fo:block text-align=\"center\">");
        buff.append("<cisfo:replace valueprop=\"title\"/>");
        buff.append("</fo:block>");

        buff.append("</cisfo:tablecell>");
        buff.append("<cisfo:tablecell>");

        buff.append("<fo:block text-align=\"right\">");
        // The total page count cites the "terminator" block placed at the end of the body.
        buff.append("<fo:page-number/>/<fo:page-number-citation ref-id=\"terminator\"/>");
        buff.append("</fo:block>");

        buff.append("</cisfo:tablecell>");
        buff.append("</cisfo:tablerow>");
        buff.append("</cisfo:table>");

        buff.append("</cisfo:footer>");

        // BODY
        buff.append("<cisfo:body>");

        // FILTERS

        if (m_withFilterValues) {

            String nameFilterText = m_model.replaceLiteralFromProject("HTMLBasedGUI"
                    , APPID
                    , "pdfFilterName");
            String valueFilterText = m_model.replaceLiteralFromProject("HTMLBasedGUI"
                    , APPID
                    , "pdfFilterValue");

            // The filter grid reads the "dBFilters" property of the data object, and the result
            // grid below reads "resultLines".
            buff.append("<cisfo:textgrid arrayprop=\"dBFilters\" borderwidth=\"0.5pt\">");
            buff.append("<cisfo:textgridcolumn title=\"" + nameFilterText + "\" width=\"5cm\" valueprop=\"name\"/>");
            buff.append("<cisfo:textgridcolumn title=\"" + valueFilterText + "\"  width=\"15cm\" valueprop=\"value\"/>");
            buff.append("</cisfo:textgrid>");

            buff.append("<cisfo:vdist height=\"1cm\"/>");
        }


        // COLUMNS
        buff.append("<cisfo:textgrid arrayprop=\"resultLines\" borderwidth=\"0.5pt\">");

        for (int i = 0; i < cols.length; i++) {

            String width = cols[i].getWidthPDF();

            // Widths are handled as in the HTML version: empty becomes 4 cm and a "cm" suffix is
            // stripped before it is re-added.
            if (width == null
                    || width.equals("")) width = "" + def;
            else if (width.endsWith("cm")) width = width.substring(0, width.length() - 2);

            buff.append("<cisfo:textgridcolumn title=\"" + cols[i].getName() + "\" width=\"" + width + "cm\" valueprop=\"" + cols[i].getColumn() + "\"/>");
        }

        buff.append("</cisfo:textgrid>");

        buff.append("<fo:block id=\"terminator\"/>");

        buff.append("</cisfo:body>");
        buff.append("</cisfo:foppage>");

        return buff.toString();
    }

    /**
     * Sends the message to the adapter with its type; otherwise it stores only the text for
     * getMessageText, and the type is dropped.
     */
    private void outputMess(String type, String text) {

        if (m_outputMessToStatusbar) m_model.outputMessage(type, text);

        else m_messageText = text;
    }

    /**
     * Masks semicolons (CSV) with a placeholder.
     */
    private static String replaceCommaWithDBQUERYZZZSEMICOLON(String val) {

        // A null value stays null. For example, "a;b" becomes "aDBQUERYZZZSEMICOLONb".
        if (val == null) return null;

        StringBuffer retValue = new StringBuffer();

        int sinceIndex = 0,
                index = val.indexOf(";");

        while (index >= 0) // semicolon present
        {
            retValue.append(val.substring(sinceIndex, index));
            retValue.append("DBQUERYZZZSEMICOLON");

            sinceIndex = index + 1;

            index = val.indexOf(";", index + 1);
        }

        retValue.append(val.substring(sinceIndex, val.length()));

        return retValue.toString();
    }

    /**
     * See replaceCommaWithDBQUERYZZZSEMICOLON(...)
     */
    private static String replaceDBQUERYZZZWithComma(String val) {

        // Inverse of the masking: every placeholder occurrence becomes ';', including any
        // placeholder text that was in the data before masking.
        if (val == null) return null;

        StringBuffer retValue = new StringBuffer();

        int sinceIndex = 0,
                index = val.indexOf("DBQUERYZZZSEMICOLON");

        while (index >= 0) // placeholder present
        {
            retValue.append(val.substring(sinceIndex, index));
            retValue.append(";");

            // The scan resumes after the whole placeholder, so overlapping matches are not
            // possible.
            sinceIndex = index + "DBQUERYZZZSEMICOLON".length();

            index = val.indexOf("DBQUERYZZZSEMICOLON", index + "DBQUERYZZZSEMICOLON".length());
        }

        retValue.append(val.substring(sinceIndex, val.length()));

        return retValue.toString();
    }

    /**
     * On any failure the error is logged and the id itself is returned, so the UI shows the bare
     * id instead of failing.
     */
    private String replaceLiteralSafety(String app, String lit) {

        try {
            return m_model.replaceLiteral(app, lit);

        } catch (Throwable th) {

            ServerLog.append("E", "DBQUERYInfo: Exception when calling replaceLiteral");
            ServerLog.append("E", "DBQUERYInfo: Parameter app=" + app);
            ServerLog.append("E", "DBQUERYInfo: Parameter lit=" + lit);
            ServerLog.appendException(th);
            return lit;
        }
    }

    /**
     * Replaces the five HTML-special characters with entities; null is returned unchanged.
     */
    private static String escapeHtml(String val) {

        if (val == null) return null;

        StringBuffer sb = new StringBuffer(val.length());
        for (int i = 0; i < val.length(); i++) {
            char c = val.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Formats values with the session's display settings: dates, day times and time stamps use the
     * date and time display, and Float values use CCurrency with the session's decimal separator.
     * Null gives "", and every other type uses toString.
     */
    private String toOutputString(Object val) {

        if (val == null) return "";

        if (val instanceof CDate) {

            CDate tmp = (CDate) val;
            String aDateDisplay = m_model.findCISSessionContext().getDateDisplay();
            return tmp.convertYYYYMMDDIntoDisplayString(aDateDisplay);

        } else if (val instanceof CDayTime) {

            CDayTime tmp = (CDayTime) val;
            String aTimeDisplay = m_model.findCISSessionContext().getTimeDisplay();
            return tmp.convertHHMMSSIntoDisplayString(aTimeDisplay);

        } else if (val instanceof CTimeStamp) {

            CTimeStamp tmp = (CTimeStamp) val;
            String aDateDisplay = m_model.findCISSessionContext().getDateDisplay();
            String aTimeDisplay = m_model.findCISSessionContext().getTimeDisplay();
            return tmp.convertIntoDisplayString(aDateDisplay, aTimeDisplay);

        } else if (val instanceof Float) {

            String decimalSeparator = m_model.findCISSessionContext().getDecimalSeparator();
            CCurrency cur = new CCurrency(val.toString());
            cur.setDecimalSeparator(decimalSeparator);
            return cur.getFormatedCurrencyValue();
        }

        return val.toString();
    }
}
