package com.zallador.cis.adapter.ndo;

import com.zallador.cis.adapter.AbstractNDOAdapter;
import com.zallador.cis.file.CSVManager;
import com.zallador.cis.server.ServerLog;
import com.zallador.cis.server.util.LINECHARTInfo;
import com.zallador.cis.util.CTimeStamp;

import commonj.sdo.DataObject;

import java.util.Date;
import java.util.List;

/**
 * LineChartInfo implementation that gives access to chart parameters stored in
 * an NDO.
 */
public class NDOLINECHARTInfo extends LINECHARTInfo implements INDOBinding {

    private INDOObject m_ndo;

    private String m_ids;
    private String m_names;
    private String m_measures;
    private String m_colors;

    private String m_arrayprop;
    private String m_startdateprop;
    private String m_enddateprop;
    private String m_idsprop;
    private String m_namesprop;
    private String m_colorsprop;
    private String m_measuresprop;

    private int m_sdoChangeindex = 0;

    /**
     * Rebuilds the chart info from the NDO, but only when the change index moved since the last
     * load; the first call always rebuilds because the cached index starts at 0.
     */
    private void init() {
        int idx = 0;
        // The stored change index is never allowed to fall below the last one seen, so a lower
        // value in the NDO is overwritten with the cached one before it is written back.
        if (m_ndo.isSet("changeindex")) idx = m_ndo.getDataObject().getInt("changeindex");
        if (idx < m_sdoChangeindex) idx = m_sdoChangeindex;
        m_ndo.setAttributeValue("changeindex", "" + idx);

        // no need to reload the series
        // if the changeindex has not changed since last time
        if (m_sdoChangeindex != 0 && idx == m_sdoChangeindex) return;
        else m_sdoChangeindex = idx;

        // remove everything from the chart info
        super.clear();

        // init the static series from the static properties
        doCreateSeries(m_ids, m_names, m_measures, m_colors);

        // init the static series from the dynamic properties
        if (m_idsprop != null) {
            // Dynamic series are only read when an ids property is configured; names, colors and
            // measures then default to empty strings, so every series gets blank values where
            // those are absent.
            String ids = NDOUtil.getPropertyValueFromGraph(m_ndo, m_idsprop);
            String names = "";
            String colors = "";
            String measures = "";
            if (m_namesprop != null) names = NDOUtil.getPropertyValueFromGraph(m_ndo, m_namesprop);
            if (m_colorsprop != null) colors = NDOUtil.getPropertyValueFromGraph(m_ndo, m_colorsprop);
            if (m_measuresprop != null) measures = NDOUtil.getPropertyValueFromGraph(m_ndo, m_measuresprop);
            doCreateSeries(ids, names, measures, colors);
        }

        // nothing to do if there is no array in NDO
        if (m_arrayprop == null) return;

        // loop through the array and add the points
        List sdoList = NDOUtil.getListFromGraph(m_ndo, m_arrayprop);
        // Each array item must be a DataObject with "id", "time" and "value"; points whose id
        // matches no created series are dropped.
        int sdoListSize = sdoList.size();

        // set the date constant
        Date startDate = NDOUtil.getDateFromGraph(m_ndo, m_startdateprop);
        // Without a start date the offset is 0, so each item's "time" is used as an absolute
        // millisecond value; with one, "time" is added to it, e.g. start 1000 plus time 250 gives
        // 1250.
        long startDateMillisecond = 0;
        if(startDate != null) startDateMillisecond = new CTimeStamp(startDate).getDate().getTime();

        // loop through the SDO List
        for (int i = 0; i < sdoListSize; i++) {
            DataObject sdoItem = (DataObject) sdoList.get(i);

            // add the sample to the info object only if its series was created
            if (super.containsSeries(sdoItem.getString("id")))
                super.addPoint(sdoItem.getString("id"), startDateMillisecond + sdoItem.getLong("time"),
                        sdoItem.getDouble("value"));
        }

    }

    /**
     * Returns the startDate formatted as "yyyy;MM;dd;hh;mm;ss", or "1970" if it is not set.
     * Warning: the month starts at 0 with this format.
     */
    @Override
    public String getStartDate() {
        try {
            // A null start date comes back as "1970" and a parse failure as null.
            return dateSDO2Display(NDOUtil.getDateFromGraph(m_ndo, m_startdateprop));
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Returns the endDate formatted as "yyyy;MM;dd;hh;mm;ss", or "1970" if it is not set.
     * Warning: the month starts at 0 with this format.
     */
    @Override
    public String getEndDate() {
        try {
            // A null end date comes back as "1970" and a parse failure as null.
            return dateSDO2Display(NDOUtil.getDateFromGraph(m_ndo, m_enddateprop));
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Sets the startDate; the string is converted into an ISO format before it is stored in the NDO.
     * WARNING: convert a string formated as follows: "yyyy;MM;dd;hh;mm;ss"
     * to a string formated : "yyyy-MM-dd'T'hh:mm:ss.S"
     * Warning: the month starts at 0 with this format.
     * @param startDate start Date for LineChart
     */
    @Override
    public void setStartDate(String startDate) {
        try {
            String isoStartDate = dateDisplay2SDO(startDate);
            // The NDO is written before the superclass, so if the conversion or the write throws a
            // ParseException, neither value changes.
            NDOUtil.setPropertyValueInGraph(m_ndo, m_startdateprop, isoStartDate);
            super.setStartDate(startDate);
        } catch (ParseException e) {
        }
    }

    /**
     * Sets the enddate; the string is converted into an ISO format before it is stored in the NDO.
     * WARNING: convert a string formated as follows: "yyyy;MM;dd;hh;mm;ss"
     * to a string formated : "yyyy-MM-dd'T'hh:mm:ss.S"
     * Warning: the month starts at 0 with this format.
     * @param endDate end date for LineChart
     */
    @Override
    public void setEndDate(String endDate) {
        try {
            String isoEndDate = dateDisplay2SDO(endDate);
            // Same order as the start date: NDO first, then the superclass, and a ParseException
            // leaves both untouched.
            NDOUtil.setPropertyValueInGraph(m_ndo, m_enddateprop, isoEndDate);
            super.setEndDate(endDate);
        } catch (ParseException e) {
        }
    }

    @Override
    public void loadFromDataSource() {
        try {
            // Any failure while loading is logged and swallowed, so the chart keeps whatever state
            // it held before the exception.
            init();
        } catch (Throwable t) {
            ServerLog.append("E", "Error when parsing NDO");
            ServerLog.appendException(t);
        }
    }

    /**
     * Sets the NDO containing the values displayed by the lineChart...
     * @param ndo new ndo containing the values
     */
    @Override
    public void setNDO(INDOObject ndo) {
        try {
            m_ndo = ndo;
        } catch (ParseException e) {
        }
    }

    /*
     * -----------------------------------------------------------------------------
     * INDOBinding interface implementation
     * -----------------------------------------------------------------------------
     */

    /*
    * (non-Javadoc)
    * @see com.zallador.cis.adapter.ndo.INDOBinding#discard()
    */
    @Override
    public void discard() {
        // do nothing
    }

    /*
     * (non-Javadoc)
     * @see com.zallador.cis.adapter.ndo.INDOBinding#findDynamicAccessProperties()
     */
    @Override
    public String[] findDynamicAccessProperties() {
        return null;
    }

    /*
     * (non-Javadoc)
     * @see com.zallador.cis.adapter.ndo.INDOBinding#getClassForProperty(java.lang.String)
     */
    @Override
    public Class getClassForProperty(String name) {
        return null;
    }

    /*
     * (non-Javadoc)
     * @see com.zallador.cis.adapter.ndo.INDOBinding#setPropertyValue(java.lang.String, java.lang.Object)
     */
    @Override
    public void setPropertyValue(String name, Object value) {
        // Unknown names are ignored; each value must be a String or the cast throws a
        // ClassCastException.
        if (name.equals("ids")) m_ids = (String) value;
        if (name.equals("names")) m_names = (String) value;
        if (name.equals("measures")) m_measures = (String) value;
        if (name.equals("colors")) m_colors = (String) value;

        if (name.equals("arrayprop")) m_arrayprop = (String) value;
        if (name.equals("startdateprop")) m_startdateprop = (String) value;
        if (name.equals("enddateprop")) m_enddateprop = (String) value;
        if (name.equals("idsprop")) m_idsprop = (String) value;
        if (name.equals("namesprop")) m_namesprop = (String) value;
        if (name.equals("colorsprop")) m_colorsprop = (String) value;
        if (name.equals("measuresprop")) m_measuresprop = (String) value;
    }

    /*
     * (non-Javadoc)
     * @see com.zallador.cis.adapter.ndo.INDOBinding#getPropertyValue(java.lang.String)
     */
    @Override
    public Object getPropertyValue(String name) {
        return null;
    }

    /*
    * (non-Javadoc)
    * @see com.zallador.cis.adapter.ndo.INDOBinding#invokeMethod(String)
    */
    @Override
    public void invokeMethod(String name) {
        try {
            AbstractNDOAdapter adapter = (AbstractNDOAdapter) m_ndo.getGraph().getAdapter();
            adapter.invokeMethod(name, m_ndo.getQuery());
        } catch (ParseException e) {
        }
    }

    /*
     * -----------------------------------------------------------------------------
     * private stuff
     * -----------------------------------------------------------------------------
     */

    /**
     * Creates one series per id in the comma separated string <code>ids</code>. The names,
     * measures and colors of the series are taken from the same position in the comma separated
     * strings <code>names</code>, <code>measures</code> and <code>colors</code>; missing entries
     * are replaced by an empty string. Nothing is created if <code>ids</code> is null.
     *
     * @param ids      list of the series ids
     * @param names    list of the series names
     * @param measures list of the measures names
     * @param colors   list of the colors for series
     */
    private void doCreateSeries(final String ids, final String names,
                                                 final String measures, final String colors) {
        // A null id list creates nothing, while null names, measures or colors only become empty
        // strings.
        if(ids == null) return;

        String listNames = names;
        String listMeasures = measures;
        String listColors = colors;
        String listIds = ids;

        if (listNames == null) listNames = "";
        if (listMeasures == null) listMeasures = "";
        if (listColors == null) listColors = "";

        String[] ids_tab = CSVManager.decodeString(listIds);
        String[] names_tab = CSVManager.decodeString(listNames);
        String[] measures_tab = CSVManager.decodeString(listMeasures);
        String[] colors_tab = CSVManager.decodeString(listColors);

        // one element per series
        for (int i = 0; i < ids_tab.length; i++)
            super.createSeries(ids_tab[i], (names_tab.length>i)?names_tab[i]:"", (measures_tab.length>i)?measures_tab[i]:"",(colors_tab.length>i)?colors_tab[i]:"");
    }

    /**
     * convert a date to a string formated as follows: "yyyy;MM;dd;hh;mm;ss"
     * Warning: the month starts at 0 with this format.
     *
     * @param date the date
     * @return the formatted string, or "1970" if the date is null
     */
    private String dateSDO2Display(Date date) {
        try {
            if(date == null) return "1970";
            CTimeStamp internalDate = new CTimeStamp(date);
            StringBuilder buildString = new StringBuilder();
            buildString.append(internalDate.getYear());
            buildString.append(";");
            // The month is shifted down by one for the display format, e.g. a March date yields
            // "yyyy;2;dd;...".
            buildString.append(internalDate.getMonth() - 1); //months start at 0
            buildString.append(";");
            buildString.append(internalDate.getDay());
            buildString.append(";");
            buildString.append(internalDate.getHour());
            buildString.append(";");
            buildString.append(internalDate.getMinute());
            buildString.append(";");
            buildString.append(internalDate.getSecond());
            return buildString.toString();
        } catch(ParseException e) {
            return null;
        }
    }

    /**
     * convert a string formated as follows: "yyyy;MM;dd;hh;mm;ss"
     * to a string formated : "yyyy-MM-dd'T'hh:mm:ss.S"
     * Warning: the month starts at 0 with this format.
     *
     * @return the formatted string
     */
    private String dateDisplay2SDO(String iso8601) {
        if(iso8601 == null) return null;
        StringBuilder buildString = new StringBuilder();
        String[] tmpSplit = iso8601.split(";");
        int tmpSplitSize = tmpSplit.length;
        // Missing trailing fields are filled with their lowest values, e.g. "2020;5" becomes
        // "2020-6-01'T'00:00:00.0"; fields are copied without padding, and the 0-based month
        // is shifted up by one.
        if(tmpSplitSize < 1) return "1970-01-01'T'00:00:00.0";
        buildString.append(tmpSplit[0]); //year
        buildString.append("-");
        if(tmpSplitSize < 2) {
            buildString.append("01-01'T'00:00:00.0");
            return buildString.toString();
        }
        buildString.append(Integer.parseInt(tmpSplit[1].trim()) + 1); //month, display months start at 0
        buildString.append("-");
        if(tmpSplitSize < 3) {
            buildString.append("01'T'00:00:00.0");
            return buildString.toString();
        }
        buildString.append(tmpSplit[2]); //day
        buildString.append("'T'");
        if(tmpSplitSize < 4) {
            buildString.append("00:00:00.0");
            return buildString.toString();
        }
        buildString.append(tmpSplit[3]); //hour
        buildString.append(":");
        if(tmpSplitSize < 5) {
            buildString.append("00:00.0");
            return buildString.toString();
        }
        buildString.append(tmpSplit[4]); //min
        buildString.append(":");
        if(tmpSplitSize < 6) {
            buildString.append("00.0");
            return buildString.toString();
        }
        buildString.append(tmpSplit[5]); //sec
        buildString.append(".0");
        return buildString.toString();
    }
}
