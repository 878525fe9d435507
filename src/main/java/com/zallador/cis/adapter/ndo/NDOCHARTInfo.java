/*
 * Builds a chart from the children of a list node in the bound data graph and keeps the HTML that
 * shows it. setPropertyValue fills the configuration fields, and a value starting with "@" names a
 * graph property that is read when the chart is built. loadFromDataSource runs init, which takes
 * the chart type and output format, has buildChart walk arrayprop to the list and add one data
 * description per child and one value per configured property, then picks an SVG builder by type.
 * A summary string of all inputs is compared with the previous one, so an unchanged chart is not
 * rebuilt and getHtml keeps returning the last HTML.
 */
package com.zallador.cis.adapter.ndo;

import com.zallador.cis.adapter.AbstractNDOAdapter;
import com.zallador.cis.chart.CHARTInfo;
import com.zallador.cis.server.ServerLog;
import com.zallador.cis.server.util.REPORTInfo;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class NDOCHARTInfo extends REPORTInfo implements INDOBinding {

    /**
     * Node set by setNDO; the list path, "@" properties and the adapter are all resolved against
     * its graph.
     */
    private INDOObject m_ndo;
    /**
     * Filled by splitting a ";"-separated value; the entry equal to m_xaxispropety labels the data
     * points and is left out of the series.
     */
    private String[] m_properties = new String[] {};
    /**
     * Matched to m_properties by index; an empty or missing title falls back to the property name.
     */
    private String[] m_titles = new String[] {};
    /**
     * Attribute whose value becomes each node's data description; a node without it is labelled by
     * its 1-based position, such as "(3)".
     */
    private String m_xaxispropety = "";
    /**
     * Dot-separated child path from the graph data to the list, so "orders.items" means
     * getChild("orders") and then getChild("items").
     */
    private String m_arrayprop = "";
    private String m_height = "300";
    private String m_width = "300";
    /**
     * Used only while m_charttypeprop is null; a name init does not recognize draws a bar chart.
     */
    private String m_charttype = "bar";
    /**
     * Graph property name, without its "@", whose value replaces m_charttype on every init.
     */
    private String m_charttypeprop = null;
    /**
     * Holds chart type, output format, each description and color, and each value and series
     * title, in the order buildChart appends them.
     */
    private String m_lastSummary = ""; // object state, used to prevent
                                       // re-building identical chart
    private String m_html = ""; // built by init()
    private String m_outputformat = "svg";
    /**
     * Graph property name, without its "@", whose value replaces m_outputformat on every init.
     */
    private String m_outputformatprop = null;

    // Default colors.
    private String[] m_colors = { "#FF6060", "#60FF60", "#6060FF", "#FFFF60", "#FF60FF", "#60FFFF", "#FFA0A0",
            "#A0FFA0", "#A0A0FF", "#404040" };

    /**
     * Graph property name whose ";"-separated value replaces m_colors at the start of each build.
     */
    private String m_colorsprop = null;

    @Override
    public String getHtml() {
        // Stays empty until an init with output format "svg" or "jpeg" completes, and keeps its
        // old value whenever init returns early.
        return m_html;
    }

    /**
     * The graph properties are read anew on each call, so a changed graph value takes effect on
     * the next load.
     */
    private void init() {
        CHARTInfo chartInfo = null;
        StringBuilder oss = null;

        String charttype = m_charttype;
        String outputformat = m_outputformat;

        if (m_charttypeprop != null) {
            charttype = NDOUtil.getPropertyValueFromGraph(m_ndo, m_charttypeprop);
        }

        if (m_outputformatprop != null) {
            outputformat = NDOUtil.getPropertyValueFromGraph(m_ndo, m_outputformatprop);
        }

        // The summary starts with type and format, so switching either one forces a rebuild even
        // when the data are the same.
        oss = new StringBuilder();
        if (charttype != null) {
            oss.append(charttype);
        }
        if (outputformat != null) {
            oss.append(outputformat);
        }

        // Null means the summary matched the last one; the existing sources and m_html are then
        // left as they are.
        chartInfo = buildChart(oss);
        if (chartInfo == null) {
            return; // this indicates that nothing was changed
        }

        // Old content is cleared only once a changed chart has been built.
        super.clear();

        // build the source of the chart in SVG format
        String stream = null;
        // Names are matched case-insensitively; any other value, null included, falls through to
        // the bar chart.
        if ("bar".equalsIgnoreCase(charttype)) {
            stream = chartInfo.getSVGBarChart();
        } else if ("3dbar".equalsIgnoreCase(charttype)) {
            stream = chartInfo.getSVG3DBarChart();
        } else if ("line".equalsIgnoreCase(charttype)) {
            stream = chartInfo.getSVGLineChart();
        } else if ("dotline".equalsIgnoreCase(charttype)) {
            stream = chartInfo.getSVGDotLineChart();
        } else if ("dashedline".equalsIgnoreCase(charttype)) {
            stream = chartInfo.getSVGDashedLineChart();
        } else if ("area".equalsIgnoreCase(charttype)) {
            stream = chartInfo.getSVGAreaChart();
        } else if ("point".equalsIgnoreCase(charttype)) {
            stream = chartInfo.getSVGPointChart();
        } else if ("stacked".equalsIgnoreCase(charttype)) {
            stream = chartInfo.getSVGBarStackedChart();
        } else if ("stacked100".equalsIgnoreCase(charttype)) {
            stream = chartInfo.getSVGBarStacked100Chart();
        } else if ("pie".equalsIgnoreCase(charttype)) {
            stream = chartInfo.getSVGPieChart();
        } else if ("pie2".equalsIgnoreCase(charttype)) {
            stream = chartInfo.getSVGPie2Chart();
        } else if ("pieexploded".equalsIgnoreCase(charttype)) {
            stream = chartInfo.getSVGPieExplodedChart();
        } else if ("pie2exploded".equalsIgnoreCase(charttype)) {
            stream = chartInfo.getSVGPieExploded2Chart();
        } else {
            stream = chartInfo.getSVGBarChart();
        }

        // This return comes after clear(), so m_html is not updated for this build.
        if (stream == null) {
            return;
        }

        // For any other format init returns without new HTML, and since buildChart already stored
        // the summary, the same input is not tried again.
        if ("svg".equalsIgnoreCase(outputformat)) {
            // add a source that renders SVG
            this.addSVGsource(stream, m_width, m_height, "0");
        } else if ("jpeg".equalsIgnoreCase(outputformat)) {
            // render the SVG to a JPEG stream and add a source that renders
            // JPEG
            this.addJPEGsource(chartInfo.transformChartToGraphic(stream, 1));
        } else {
            // no recognized output format
            return;
        }

        m_html = buildHTML();

    }

    /**
     * Appends to the caller's builder, which already holds type and format, and returns null
     * without changing state when the finished summary equals m_lastSummary.
     */
    private CHARTInfo buildChart(StringBuilder oss) {

        // The dot is escaped because String.split takes a regular expression.
        String[] sarr = m_arrayprop.split("\\.");
        INDOObject iObj = m_ndo.getGraph().getData();
        for (int i = 0; i < sarr.length; i++) {
            iObj = iObj.getChild(sarr[i]);
        }

        // The cast expects the path to end at an NDOList; otherwise the ClassCastException is
        // logged by loadFromDataSource.
        NDOList ndoList = (NDOList) iObj;

        // initialize the object where the chart will be constructed
        CHARTInfo aCHARTInfo = new CHARTInfo(m_width, m_height);
        aCHARTInfo.setLegendData(true);

        // identify the XAxisScale values
        for (int i = 0; i < m_properties.length; i++) {
            if (!m_properties[i].equals(m_xaxispropety)) {
                aCHARTInfo.addXAxisScale(this.getTitleAt(i));
            }
        }

        // use node children to simulate an array
        List nc = ndoList.getChildren();

        // create list with the data descriptions and use the index
        // for matching the descriptions with the property values
        List descriptions = new ArrayList();
        int nodesCount = nc.size();

        // Graph colors are applied before any are assigned, and a value with fewer than two
        // entries keeps the current palette.
        if (m_colorsprop != null) {
            String colorsAttributeValue = NDOUtil.getPropertyValueFromGraph(m_ndo, m_colorsprop);
            this.getCustomColorsFromCSV(colorsAttributeValue);
        }

        for (int i = 0; i < nodesCount; i++) {
            INDOObject node = (INDOObject) nc.get(i);
            // Colors repeat per node: with the ten defaults, the eleventh node (i = 10) gets the
            // first color again.
            String color = m_colors[i % m_colors.length];
            String description = "(" + (i + 1) + ")"; // 1-based relative
                                                      // position
            if (node.isSet(m_xaxispropety)) {
                description = (String) node.getAttributeValue(m_xaxispropety);
            }

            aCHARTInfo.addDataDescription(description, color);
            // Kept by index so the second pass gives each node the same label it was described
            // with.
            descriptions.add(description);

            oss.append(description);
            oss.append(color);
        }

        // build chart by adding the data for the chart
        for (int i = 0; i < nodesCount; i++) {
            INDOObject node = (INDOObject) nc.get(i);
            String description = (String) descriptions.get(i);

            for (int j = 0; j < m_properties.length; j++) {
                if (!m_properties[j].equals(m_xaxispropety)) {
                    double value = 0;
                    // An unset attribute counts as 0; a set one is parsed from its text, so "12.5"
                    // gives 12.5 and non-numeric text throws a NumberFormatException that
                    // loadFromDataSource logs.
                    if (node.isSet(m_properties[j].toString())) {
                        value = new Double(node.getAttributeValue(m_properties[j]).toString()).doubleValue();
                    }
                    // series descriptions come from the titles, falling back
                    // to the property name
                    String seriesDescription = getTitleAt(j);

                    aCHARTInfo.addData(seriesDescription, description, value);

                    // The value is appended as a double, so an attribute "5" adds "5.0" to the
                    // summary.
                    oss.append(value);
                    oss.append(seriesDescription);
                }
            }

        }

        String newSummary = oss.toString();
        if (newSummary.equals(m_lastSummary)) {
            return null; // indicate that nothing was changed; no new chart is
                         // built or written
        }

        // Stored before init picks the output, so an unrecognized type or format still records
        // this input as built.
        m_lastSummary = newSummary;
        return aCHARTInfo;
    }

    /**
     * Any Throwable from init is logged, and the previous HTML stays in place.
     */
    @Override
    public void loadFromDataSource() {
        try {
            this.init();
        } catch (Throwable t) {
            ServerLog.append("E", "Error when parsing NDO");
            ServerLog.appendException(t); // logs and reports about exceptions
                                          // thrown
        }
    }

    @Override
    public void setNDO(INDOObject aNDO) {
        try {
            m_ndo = aNDO;
            // The graph's adapter is passed to the superclass as its model.
            super.setModel(m_ndo.getGraph().getAdapter());
        } catch (NDOCHARTInfoException e) {
            // Ignore
        }
    }

    @Override
    public void discard() {
        // we do nothing here
    }

    @Override
    public String[] findDynamicAccessProperties() {
        return null;
    }

    @Override
    public Class getClassForProperty(String property) {
        return null;
    }

    @Override
    public void setPropertyValue(String property, Object value) {
        if (property.equals("properties")) {
            m_properties = ((String) value).split(";");
        } else if (property.equals("xaxisproperty")) {
            m_xaxispropety = (String) value;
        } else if (property.equals("arrayprop")) {
            m_arrayprop = (String) value;
        } else if (property.equals("height")) {
            m_height = (String) value;
        } else if (property.equals("width")) {
            m_width = (String) value;
        } else if (property.equals("charttype")) {
            if (this.isProperty((String) value)) {
                m_charttypeprop = ((String) value).substring(1);
            } else {
                m_charttype = (String) value;
            }
        } else if (property.equals("outputformat")) {
            if (this.isProperty((String) value)) {
                m_outputformatprop = ((String) value).substring(1);
            } else {
                m_outputformat = (String) value;
            }
        } else if (property.equals("colors")) {
            if (this.isProperty((String) value)) {
                m_colorsprop = ((String) value).substring(1);
            } else {
                // A literal needs at least two entries to replace the palette, as in
                // "#000000;#FFFFFF".
                this.getCustomColorsFromCSV((String) value);
            }
        } else if (property.equals("titles")) {
            m_titles = ((String) value).split(";");
        }
    }

    @Override
    public Object getPropertyValue(String property) {
        return null;
    }

    /**
     * Forwards the method name and this node's query to the graph's adapter, which must be an
     * AbstractNDOAdapter.
     */
    @Override
    public void invokeMethod(String method) {
        try {
            AbstractNDOAdapter indoadapter = (AbstractNDOAdapter) m_ndo.getGraph().getAdapter();
            indoadapter.invokeMethod(method, m_ndo.getQuery());
        } catch (NDOCHARTInfoException e) {
            // Ignore
        }
    }

    /**
     * True only for a non-null string starting with "@".
     */
    private boolean isProperty(String str) {
        try {
            if (str == null || !str.startsWith("@")) {
                return false;
            }
            return true;
        } catch (NDOCHARTInfoException e) {
            return false;
        }
    }

    /**
     * The index must be valid for m_properties. With properties "a;b" and titles ";Sales", index 0
     * gives "a" and index 1 gives "Sales"; an "@" title is read from the graph, but only when the
     * titles array reaches that index.
     */
    private String getTitleAt(int i) {
        String retVal = m_properties[i];
        if (m_titles.length > i) {
            if (!(m_titles[i] == null || m_titles[i].length() <= 0)) {
                retVal = m_titles[i];
            }
            if (this.isProperty(retVal)) {
                retVal = NDOUtil.getPropertyValueFromGraph(m_ndo, retVal.substring(1));
            }
        }
        return retVal;
    }

    /**
     * Splits on ";" and replaces the whole palette; null or a single entry keeps the previous
     * colors.
     */
    private void getCustomColorsFromCSV(String str) {
        if (str == null) {
            return;
        }
        String[] retVal = str.split(";");
        if (retVal.length < 2) {
            return;
        }
        m_colors = retVal;
    }

}
