package com.zallador.cis.chart.shape;

import com.zallador.cis.file.CSVManager;
import com.zallador.cis.file.FileManager;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.Params;
import com.zallador.cis.server.ServerLog;
import com.zallador.cis.util.CTimeStamp;
import com.zallador.cis.util.StringMgmt;
import com.zallador.cis.util.UniqueIdMgmt;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/** 
 * ShapeInfo Class
 *
 * Builds and renders a shape diagram (SVG) from a graph of IShape nodes.
 */
public class SHAPEInfo 
{	
	//Platzhalter innerhalb der SVG-Daten einer Shape
	private static final String SHAPE_HEADLINE        ="HEADLINETEXT";
	private static final String SHAPE_BODYTEXT        ="BODYTEXT";
	private static final String SHAPE_ID              ="SHAPE_ID"; 
	/**
	 * Placeholders replaced in each shape's SVG template in printSVGData.
	 */
	private static final String SHAPE_CLICK           ="SHAPE_ONCLICK"; 

	//Type of the Shapes 
	private static final int SHAPE_UNKNOWN=0; //nicht beachten
	private static final int SHAPE_START=1;   //anfang einer shape bei dem keine eingänge exestieren
	private static final int SHAPE_END=2;     //ende einer shape bei dem keine ausgänge exestieren
	private static final int SHAPE_SIMPLE=3;  //normale shape bei der nur ein eingang und ein ausgang exestiert
	private static final int SHAPE_OR=4;      //shape bei dem auf einen eingang mehrere ausgänge folgen
	private static final int SHAPE_AND=5;	  //shape bei dem auf mehrere eingänge ein ausgang folgt	

	/**
	 * Marks blind nodes that fill skipped levels; they have no IShape and draw only lines.
	 */
	private static final int SHAPE_BLIND_NODE=-1; //interner hilfsknoten

	//Definition der Eingangsanschlüsse (INPUT)    
    private static final int SHAPE_INPUT_BOTTOM=0x0001;
    private static final int SHAPE_INPUT_LEFT=0x0002;
    private static final int SHAPE_INPUT_RIGHT=0x0004;
    private static final int SHAPE_INPUT_TOP=0x0008;

    //Definition der Ausgangsanschlüsse (OUTPUT)
    private static final int SHAPE_OUTPUT_BOTTOM=0x0010;
    private static final int SHAPE_OUTPUT_LEFT=0x0020;
    private static final int SHAPE_OUTPUT_RIGHT=0x0040;
    private static final int SHAPE_OUTPUT_TOP=0x0080;
    
    private static final String SHAPE_LINE_COLOR="#606060";
    private static final int SHAPE_LINE_WIDTH=1;
              
    //Linienführung zwischen zwei Shapes im Diagramm
    private final int SHAPE_SHIFT_BOTTOM=1;
    private final int SHAPE_SHIFT_HCENTER=2;
    private final int SHAPE_SHIFT_NONE=3;
    private final int SHAPE_SHIFT_TOP=4;
    private final int SHAPE_SHIFT_VCENTER=5;
    
    //Pfeile für die Enden der Linien im SVG
    private final int SHAPE_ARROW_BOTTOM=1;
    private final int SHAPE_ARROW_LEFT=2;
    private final int SHAPE_ARROW_RIGHT=3;
    private final int SHAPE_ARROW_TOP=4;
    //Definition der kompletten "Pfeile" im SVG    
    private static final String SHAPE_ARROW=                "<path d=\"M 0 0 L 10 0 L 0 10 z\" fill=\"" + SHAPE_LINE_COLOR + "\"/>";
    /**
     * Rotations of the base triangle so its right-angle corner points into the target from the
     * named side.
     */
    private static final String SHAPE_ARROW_INPUT_BOTTOM=   "<g transform=\"rotate(45)\">" + SHAPE_ARROW + "</g>";
    private static final String SHAPE_ARROW_INPUT_LEFT=     "<g transform=\"rotate(135)\">" + SHAPE_ARROW + "</g>";
    private static final String SHAPE_ARROW_INPUT_RIGHT=    "<g transform=\"rotate(-45)\">" + SHAPE_ARROW + "</g>";
    private static final String SHAPE_ARROW_INPUT_TOP=      "<g transform=\"rotate(-135)\">" + SHAPE_ARROW + "</g>";
    
	//internal data	
    Adapter m_model;
    IShapeDataList m_shapeDefinitionList;
    IShape m_topNode;
    IShape m_lastSelected;
    ShapeData m_topNodeData;
    //Breite und Höhe des SVG-Diagramms = Darstellungsproportionen
    int m_minX=0; 
    int m_maxX=0;
    int m_height=400;
    //maximale Proportionen der einzelnen Boxen
    int m_maxShapeWidth;
    int m_maxShapeHeight;    
    //laufende ID für einen Shape-Knoten innerhalb des SHAPE-Diagramms
    int m_shapeID=0;
    //Vergrößerungsfaktor für die Anzeige des Diagramms
    double m_scaleFactor=1.0;
    //Hintergrundfarbe
    String m_backgroundColor="white";
    
    //Hashmap, Hashtables um schnell auf Daten zugreifen zu können    
    HashMap m_shapeList=new HashMap();
    //zum erkennen eines Knotens
    HashMap m_shapeIdList=new HashMap();    
    //erzeugter Shape-Graph aus IShape       
    HashMap m_shapeData=new HashMap();
    //nach Shape-XML-Parsing werden die Daten dort abgespeichert   
    HashMap m_shapeDataList=new HashMap();
    
    //Liste der Ebenen, wobei jede Ebene eine Liste ihrer Knoten besitzt
    ShapeNetData m_shapeNetData=new ShapeNetData(); 
    
	//HTML-String nachdem  html und svg gebaut wurde    
    String m_html;
    //name des sessionbuffers für die SVG-Darstellung 
    String m_shapeSessionbufferName; 
    //JS-Namensvariable mit der dieses Shape verbunden ist
    String m_shapeprop;
    String m_selId;

    String m_debugFileName;

    ShapeDefinition m_blindNodeShapeDef;
     
	public SHAPEInfo(Adapter model)
	{
		m_model=model;
		m_topNode=null;
	}
	
	public SHAPEInfo(Adapter model, IShape topNode, IShapeDataList shapeDefinitionList)
	{
		m_model=model;
		setTopNode(topNode, shapeDefinitionList);
	}

	public SHAPEInfo(Adapter model, String shapeDefinition)
	{
		m_model=model;
		setShapeDefiniton(shapeDefinition);
	}
		
	//Löscht alle Daten und setzt den Graph zurück
	public void clear()
	{
		try {
		 	//IShape-Datenbasis
		    m_topNode=null;
		    //Shape-Graph wird gelöscht
		    m_shapeList.clear();
		    m_shapeNetData.clear();
		    //Hashlisten-Metadaten
			m_shapeData.clear();
			m_shapeDataList.clear();
			m_shapeID=0;
			//SHAPE-Box Daten
		    m_maxShapeWidth=0;
		    m_maxShapeHeight=0;
		    //Daten als veralten kennzeichenn
		    itemChanged();		
		} catch (SHAPEInfoNullPointerException qq){		}
	}
	
	//Daten (HTML und SVG) als nicht mehr aktuell betrachten 
	public void itemChanged()
	{
		try {
			m_html=null;
		} catch (SHAPEInfoNullPointerException qq){		}
	}
		
		
	//===========================================================================================
	//Methoden zum Laden und bauen des Graphs
	//===========================================================================================
	public void setShapeDataList(IShapeDataList shapeDefinitionList)
	{
		try {
			m_shapeDefinitionList=shapeDefinitionList;
			itemChanged();
		 } catch (SHAPEInfoNullPointerException qq){	}
	}
	
	
	//===========================================================================================
	//Methoden Skallierung des Graphs
	//===========================================================================================
	public void setScaleFactor(double scaleFactor)
	{
		try {
			m_scaleFactor=scaleFactor;
			itemChanged();
		} catch (SHAPEInfoNullPointerException qq){		}
	}
	
	//Übernehme eine neu gesetze Shape-XML-Definition
	public void setShapeDefiniton(String xml)
	{
		try {
		    //Laden einer Shape-XML Definition
		    clear();
		    //Parsen der Shape-XML-Definition 
		    parseShapeDefinition(xml);
		    //Top-Node lokalisieren
			ShapeData data=(ShapeData)m_shapeDataList.get("ID0");
		    //XML-Daten für die Knoten übernehmen
		    parseShapeSuccessors(data);
			//Übernehme Shape-Objekte in einen internen Shape-Diagramm-Graph
			setTopNode(data.m_shape, m_shapeDefinitionList);
			} catch (SHAPEInfoNullPointerException qq){		}
	}
	
	//Übernehme das erste IShape und der IShapeData-Block für einen eigenen Shape-Graphen
	//IShape: interface Shape
	public void setTopNode(IShape topNode, IShapeDataList shapeDefinitionList)
	{
		// Order matters: the box sizes must be known before buildShapeNet, depths before blind
		// nodes, and blind nodes before positioning, because positions use m_maxShapeWidth and
		// m_maxShapeHeight.
		clear();
		//Allgemeiner Shape-Diagramm-Graph
		m_shapeDefinitionList=shapeDefinitionList;
		if (ServerLog.inDebugMode() == true)
		    writeShapeDefinitionInFile();
		m_topNode=topNode;
		// A null root leaves the diagram empty, and getSvg/getHtml then return null.
		if (m_topNode==null) return;
		//Ermittelt die maximale Box-Ausmaße des Diagramms
		setMaxBoxDimension();
		//Aufbau des internen Shape-Graphen
		m_topNodeData=buildShapeNet(topNode,null);
		if (ServerLog.inDebugMode() == true)
			writeEndOfShapeDebugFile();
		//Die Tiefe der einzelnen Knoten von oben nach unten ermitteln
		m_topNodeData.buildDeepData(0);
		//Blindknoten einfügen zur besseren Darstellung von Zusammenläufen 
		m_shapeNetData.addBlindNodes(m_topNodeData);
		//Die geometrische Anordnung der Knoten wird ermittelt
		m_shapeNetData.position();
		//die Darstellungproportionen wird ermittelt
		m_minX=m_shapeNetData.getMinX();
		m_maxX=m_shapeNetData.getMaxX();
		m_height=m_shapeNetData.getMaxHeight();
	}
	
	//Zoom auf 25%
	public void setZoom25()
	{
		try {
		    setZoomFactor("25");
			itemChanged();
		} catch (SHAPEInfoNullPointerException qq){		}
	}
	
	//Zoom auf 50%
	public void setZoom50()
	{
		try {
		    setZoomFactor("50");
			itemChanged();
		} catch (SHAPEInfoNullPointerException qq){		}
	}

	//Ursprungsgröße des Graphen
	public void setZoom100()
	{
		try {
		    setZoomFactor("100");
			itemChanged();
		} catch (SHAPEInfoNullPointerException qq){		}
	}

	//Skalierungsfaktor setzen als String in Prozent, z.B. "50%"
	public void setZoomFactor(String zoom)
	{
	    if (zoom.endsWith("%")==true)
	    	zoom=zoom.substring(0,zoom.length()-1);
          
	    try {
	        // A value that is not a number leaves the factor unchanged but still marks the output
	        // stale. A null zoom is not caught.
	        m_scaleFactor=(Double.parseDouble(zoom) / 100.0);
	    } catch (NumberFormatException qq) {
	        ; 
	    }
	    itemChanged();
	}

	public String getZoomFactor()
	{
		try {
			// Example: 0.254 gives "25%". Math.round uses half up.
			double factor= m_scaleFactor * 100.0;
			long longFactor= Math.round(factor);
			return longFactor+"%";
		} catch (SHAPEInfoNullPointerException qq){		
			return null;
		}
	}
	
	public void zoomMinus()
	{
	    double schritt = 0.05;		//Schritt von 5% bei Zoom bis 50%
	    if(m_scaleFactor > 0.5)
	        schritt = 0.1;			//Schritt von 10% bei Zoom bis 100%
	    if(m_scaleFactor > 1.0)
	        schritt = 0.25;			//Schritt von 25% bei Zoom über 100%
	    
		// The remainder tells whether the zoom is on the step grid. Example: 0.75 with step 0.1
		// leaves 5, so it drops to 0.70; exactly 0.70 drops a full step to 0.60. Steps are 5% up
		// to 50%, 10% up to 100% and 25% above.
		double scaleFactorModulo = (m_scaleFactor * 100.0) % (schritt*100.0 );
		
		//liegt der Faktor zwischen zwei Schritten, wird auf den nächstkleineren Schritt gesetzt
		if(scaleFactorModulo == 0.0)
		    m_scaleFactor -= schritt;
		else
		    m_scaleFactor -= scaleFactorModulo/100.0;

		if(m_scaleFactor < 0.01) m_scaleFactor = 0.01; //Untergrenze 1%
		itemChanged();
	}

	public void zoomPlus()
	{
	    double schritt = 0.05;	//Schritt von 5% bei Zoom unter 50%
	    if(m_scaleFactor >= 0.5)
	        schritt = 0.1;		//Schritt von 10% bei Zoom unter 100%
	    if(m_scaleFactor >= 1.0)
	        schritt = 0.25;		//Schritt von 25% ab 100%
	    
		// Rounds up to the next grid point. Example: 0.33 with step 0.05 leaves 3, so 0.02 is
		// added to give 0.35. At exactly 1.0 the step is already 25%.
		double scaleFactorModulo = (m_scaleFactor * 100.0) % (schritt*100.0);

		//liegt der Faktor zwischen zwei Schritten, wird auf den nächstgrößeren Schritt gesetzt
	    if(scaleFactorModulo == 0.0)
	        m_scaleFactor += schritt;
	    else
	        m_scaleFactor += ((schritt * 100.0)-scaleFactorModulo)/100.0;
	    
		// The upper limit is 1000%; zoomMinus stops at 1%.
		if(m_scaleFactor > 10.0)  m_scaleFactor = 10.0; 
		itemChanged();
	}
	
	
	//===========================================================================================
	//Methoden zum rendern
	//===========================================================================================
	public String getSvg()
	{
		try {
			if (m_topNode==null) return null;
			String svg="";
			svg=buildSVGHeader();
			svg=svg+buildSVGScript();
			svg=svg+buildSVGSource();
			svg=svg+buildSVGFooter();
			return svg;
			} catch (SHAPEInfoNullPointerException qq) { return null; }
	}
	
	public String getHtml()
	{
		try {
			// The HTML is built lazily and cached until itemChanged() clears it.
			if (m_html==null)	{
				// The same size formula as the SVG header: content width plus a 4 px margin on
				// each side, then scaled. Example: minX -50, maxX 400, factor 0.5 give
				// round(458*0.5) = 229.
				long layoutWidth =Math.round((m_maxX+(-m_minX)+8)*m_scaleFactor);
				long layoutHeight =Math.round((m_height+8)*m_scaleFactor);
	            String svg = getSvg();
	            if (svg==null) return null;
	            
	            //Alte Session-Shape SVG-Daten löschen (naechster Aufruf rendert neue Daten)
	            if(m_shapeSessionbufferName != null)
	            	m_model.findCISSessionContext().getSessionBuffer().remove(m_shapeSessionbufferName);
	            
	            //Name für den Session-Buffer der SVG-Daten generieren und sichern
	            m_shapeSessionbufferName = "Shape_" + UniqueIdMgmt.createPseudoGUID();
	            
	            //Neue Shape SVG-Daten in den Session-Buffer speichern, URL-Pfad wird zurückgereicht
	            String src = m_model.findCISSessionContext().getSessionBuffer().addSVG(m_shapeSessionbufferName, svg);
	        
	            m_html = "<IFRAME ID=IFrame1 FRAMEBORDER=0 STYLE=\"background-color:white\" ALIGN=\"center\" width=\"" + layoutWidth + "\" height=\"" + layoutHeight + "\" ";
	            m_html = m_html + "src=\"" + src + "\" >\n";
	            m_html = m_html + "</IFRAME>\n";
	         }

			return m_html;
			} catch (SHAPEInfoNullPointerException qq){		return null;		}
	}
	
	
	// Name der JavaScript-Variable, welche das Userobject (Shape-Objekt) kennt
	public void setShapeProp(String shapeprop)
	{
		try {
			m_shapeprop=shapeprop;
			} catch (SHAPEInfoNullPointerException qq){		}
	}

	//Setzen der Shape-Knoten in Abhängigkeit des Mouseclick
	public void setSelId(String selId)
	{
		try {
			m_selId=selId;
			} catch (SHAPEInfoNullPointerException qq){		}
	}
	
	public void onClick()
	{
		// m_selId must name a key of m_shapeIdList; an unknown id gives null and fails at
		// setSelected.
		IShape obj = (IShape)m_shapeIdList.get(m_selId);
		obj.setSelected(true);
		// The previous selection is cleared only if it is a different shape, so clicking the same
		// node again keeps it selected.
		if (m_lastSelected!=null && m_lastSelected!=obj)
			m_lastSelected.setSelected(false);
		m_lastSelected=obj;
		reactOnClick(obj);
		itemChanged();
	}
	
	//Schnittpunkte für eine nicht dargestellten Blindknoten definieren
	private ShapeDefinition getBlindNodeShapeDef()
	{
		// Created once and cached, using the box width known at the first call, which is after
		// setMaxBoxDimension.
		if (m_blindNodeShapeDef==null)
		{
			m_blindNodeShapeDef=new ShapeDefinition();
			m_blindNodeShapeDef.setInputTop(m_maxShapeWidth/2, 0);
			m_blindNodeShapeDef.setOutputBottom(m_maxShapeWidth/2, 0);
		}
		return m_blindNodeShapeDef;		
	}
	
	//Creates the "onclick" reactions of the shape
	private String buildScriptOnclick(String id,String tooltip)
	{
		try {
			//Ersetzen von '
			if (tooltip!=null)
			    tooltip=StringMgmt.replaceInString("'","&#39;",tooltip);
	        //unter IE liegen die Funktionen eine Frame-Ebene höher
	        String zW="parent";
			String userAgent="";
			if (m_model.findHttpServletRequest()!=null)
			{
				userAgent=StringMgmt.toLowerCase(m_model.findHttpServletRequest().getHeader("User-Agent"));
			}
			
			if (userAgent.indexOf("msie")>=0)
			{
				zW="parent.parent";
			}
	        // Hervorheben und Info anzeigen beim mouse-over-Event
            String scriptOn="onmouseover='showValueShape(\"" + id + "\",\"#a0a0a0\")";
            if (tooltip!=null) scriptOn+="; try { " + zW+".onShowShapeInfo(\"" + tooltip + "\"); } catch(eexxcc){}";
            scriptOn+="' ";	          
            // Hervorhebung und Info zurücksetzen beim mouse-out-Event
            scriptOn+="onmouseout='emptyValueShape(\"" + id + "\",\"#ffffff\") ";
            if (tooltip!=null) scriptOn+="; try { " + zW+".onShowShapeInfo(\"\"); } catch(eexxcc){}";
		    scriptOn+="' ";
			//Bei mausClick in SVG die JS-Funktion im Frameset aufrufen
            if (m_model.getIsDisplayTypeSWT() == false)
	            scriptOn+="onclick='try { " + zW + ".onClickSHAPEfirst(\"" + m_shapeprop + "\",\"" + id + "\") } catch(eexxcc) {}'";
		    else 
                scriptOn+="onclick='try { parent.parent.status = \"CISWT:" + m_shapeprop + ".selId," + id + "," + m_shapeprop + ".onClick\"; parent.parent.status = \"\"; } catch(eexxcc){}'";
			return scriptOn;					
			} catch (SHAPEInfoNullPointerException qq){
				return null;		
			}
	}
	
	//Erstellt einen Graph aus Shape-Objekten
	//IShape: interface Shape, ShapeData: interner Shape-Graph
	private ShapeData buildShapeNet(IShape shape, ShapeData predeceessor)
	{
		try {
			//Shape-Element nicht gleich mehrmals auf Graph!
			ShapeData succ=(ShapeData)m_shapeData.get(shape);
			if (succ!=null) {
				// A shape reached a second time is a merge point. It is marked AND and counts one
				// more incoming edge, so m_computeCount ends up equal to its predecessor count (1
				// at creation plus 1 per revisit). The recursion stops here so the successors of a
				// shared node are walked only once.
				succ.setShapeType(SHAPE_AND);
				//immer nur UP-Link
				succ.addPredecessor(predeceessor);	
				//immer nur DOWN-Link
				predeceessor.addSuccessor(succ);
				//Wie viele Vorgänger hat der AND-ShapeData?
				succ.m_computeCount++;
				//**Abbruch**
				return succ;
			}
			//Neues internes Shape-Objekt wird kreiert
			ShapeData sd=new ShapeData(shape);
			//vorsichtshalber gesetzt, wird sofort geändert wenn nötig
			sd.setShapeType(SHAPE_SIMPLE);
			//wenn kein Vorgänger -> Start 
			if (predeceessor!=null) {
				//Den Predeccessor setzen (in jedem Fall) und 
				sd.addPredecessor(predeceessor);
				predeceessor.addSuccessor(sd);
			} else {
				sd.setShapeType(SHAPE_START);  //dann ist es das erste
			}
			//Alle ShapeData müssen als bearbeitet gekoennzeichnet werden
			m_shapeData.put(shape, sd);
			IShape[] successors=shape.getSuccessors();
			//Wenn Nachfolger da sind diese innerhalb der Schleife rekursive durchsuchen
			if (successors!=null && successors.length>0) {
				//OR-Verzweigung 
				if (successors.length==1)								
					sd.setShapeType(SHAPE_SIMPLE);
				else
					sd.setShapeType(SHAPE_OR);
				for (int i=0; i<successors.length; i++) {
					//**REKURSIVER AUFRUF**
					buildShapeNet(successors[i],sd);				
				}
			} else {
				//wenn keine successors gefunden am ende
				sd.setShapeType(SHAPE_END);
			}
			//Fehlersuche in Logdatei eintragen
			if (ServerLog.inDebugMode() == true) {
				StringBuffer text=new StringBuffer();
				text.append("<shape \n");
				text.append("  id=\"" + sd.getId() + "\"\n");
				String s="";
				if (sd.m_shape.getBodyText()!=null)
					s=StringMgmt.encodeXMLAttributeValue(sd.m_shape.getBodyText());
				text.append("  bodytext=\"" + s + "\"\n");
				s="";
				if (sd.m_shape.getHeadline()!=null)
					s=StringMgmt.encodeXMLAttributeValue(sd.m_shape.getHeadline());
				text.append("  headline=\"" + s + "\"\n");
				s="";
				if (sd.m_shape.getTooltip()!=null)
					s=StringMgmt.encodeXMLAttributeValue(sd.m_shape.getTooltip());
				text.append("  tooltip=\"" + s + "\"\n");
				text.append("  shapetype=\"" + sd.m_shape.getType() + "\"\n");
				text.append("  successors=\"");
				ArrayList successorList = sd.m_successor;
				if (successorList.size() > 0) {
				    for (int i = 0 ; i < successorList.size() ; i++) {
						ShapeData data=(ShapeData)successorList.get(i);
						if (i > 0)
						    text.append(";");
						//Liste mit den Folgeelementen
						text.append(data.getId());
					}
				}
				text.append("\"\n");
				text.append("  />\n");
				FileManager.appendTextToTextFile(m_debugFileName,text.toString(),false);
			}
	   
		    //Return auf den rekursiven Aufruf im Baum
			return sd;
			} catch (SHAPEInfoNullPointerException qq){		return null;		}
		
	}
		
	//Erstellt den Kopf des zu rendernden SVG
	private String buildSVGHeader()
	{
		try {
			String svg="";	       	   
			long svgWidth  =Math.round((m_maxX+(-m_minX)+8)*m_scaleFactor);		//Skalierung mit berücksichtigen
			long svgHeight =Math.round((m_height+8)*m_scaleFactor);
			svg=svg+"<svg xmlns=\"http://www.w3.org/2000/svg\" ";
			// The view box starts 4 units left of and above the content, and is 8 units larger,
			// giving the 4 px margin. preserveAspectRatio none stretches it to the scaled width
			// and height.
			svg=svg+"width=\""+svgWidth+"\" height=\""+svgHeight+"\" viewBox=\""+(m_minX-4)+" -4 "+(m_maxX+(-m_minX)+8)+" "+(m_height+8)+"\" ";
			svg=svg+"preserveAspectRatio=\"none\" ";						//VIEW-BOX in WIDTH + Height einpassen
		    svg=svg+"onload=\"init(evt)\"";			    	
			svg=svg+">\n";
			return svg;
			} catch (SHAPEInfoNullPointerException qq){		return null;		}
	}
	
	//Erstellt den Schluß des zu rendernden SVG
	private String buildSVGFooter()
	{
		try {
			String svg="";
			svg=svg+"</svg>\n";
			return svg;
			} catch (SHAPEInfoNullPointerException qq){		return null;		}
	}

	//Erstellt die Methoden welche innerhalb des SVG verwendet werden
	private String buildSVGScript()
	{
		try {
			String svg="";
			//Variable for SVG-DOC handling
			svg=svg+"<script type=\"text/ecmascript\">\n";
			svg=svg+"var svgDoc;\n";
			svg=svg+"function init(evt) {\n";
			svg=svg+"svgDoc = evt.target.ownerDocument;\n";
			svg=svg+"}\n";
			//setzt die Füllfarbe einer Shape beim Hervorheben
			svg=svg+"function showValueShape(id,color) {\n";
			svg=svg+"var shape = svgDoc.getElementById(id);\n";
			svg=svg+"if(shape!=null) shape.setAttribute('fill',color);\n";
			svg=svg+"}\n";
			//setzt die Füllfarbe einer Shape wieder zurück
			svg=svg+"function emptyValueShape(id,color) {\n";
			svg=svg+"var shape = svgDoc.getElementById(id);\n";
			svg=svg+"if(shape!=null) shape.setAttribute('fill',color);\n";
			svg=svg+"}\n";	
			//Ende des scripts innerhalb des SVG
			svg=svg+"</script>\n";
			return svg;
			} catch (SHAPEInfoNullPointerException qq){		return null;		}
	}

	//Erstellt das Rendering (SVG) der im Shape-Graphen enthaltenen Daten
	private String buildSVGSource()
	{
		try {
			StringBuffer svg=new StringBuffer();
			svg.append("<g>\n");
			svg.append(m_topNodeData.printSVGData(""));
			svg.append("</g>\n");
			return svg.toString();
			} catch (SHAPEInfoNullPointerException qq){		return null;		}
	}
	
	
	//===========================================================================================
	//Methoden Laden des XML in den internen Graph
	//===========================================================================================
	
	private void parseShapeDefinition(String xml)
	{
	    //Code für XML-Parsen
	    clear();
	    //erstellt die Metadaten
	    //Diese besteht aus: m_shapeDefinitionList
	    m_shapeDefinitionList=new ShapeDefinitionList();
		try {
		    SAXParserFactory spf = SAXParserFactory.newInstance();
		    //keine externen Entities auflösen
		    spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		    spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		    SAXParser parser = spf.newSAXParser();
		    StringReader sr=new StringReader(xml);
		    parser.parse(new InputSource(sr), new ShapeParser());
		} catch(Throwable e)  {
			ServerLog.appendException(e);
			//darf nicht vorkommen
			throw new java.lang.Error(e.toString());
		}
	}
	
	//Links erzeugen als Vektor von ShapeData's
	private void parseShapeSuccessors(ShapeData sd) 
	{
	try {
	    //Ermittelt die Daten der Folgeelemente
	    String succ=sd.getShapeSuccessorList();
	    if (succ==null) return;
	    String[] idList=CSVManager.decodeString(succ);
	    //Suchnachfolger dieser shape im shapedatalist
		IShape[] successor=new IShape[idList.length];
	    // Shared successors are resolved again on each path, which is harmless because the array
	    // is rebuilt with the same content. An id that does not exist raises an Error.
	    for (int i=0; i<idList.length; i++) {
	    	ShapeData sdSucc=(ShapeData)m_shapeDataList.get(idList[i]);
	    	if (sdSucc==null)
	    		throw new java.lang.Error("Shape " + sd.getId() + ": Unknown Successor ID " + idList[i]);
	    	successor[i]=sdSucc.m_shape;
	    	//**REKURSIVE**
	    	parseShapeSuccessors(sdSucc);
	    }
	    sd.m_shape.setSuccessors(successor);
	    } catch (SHAPEInfoNullPointerException qq){	}
	}
	
	//Ermittelt die Ausmaße der größten Box auf dem aktuellen Shape-Diagramm
	private void setMaxBoxDimension()
	{
	try {
	    if (m_shapeDefinitionList==null)
	    	throw new java.lang.Error("List with Shape definitions not set!"); 
	    IShapeData[] shapeDataList=m_shapeDefinitionList.getAllShapes();	 
	    for (int i=0; i<shapeDataList.length; i++) {
	    	IShapeData shapeData=shapeDataList[i];
	    	// The widest box width also becomes the starting diagram width.
	    	if (m_maxShapeWidth<shapeData.getBoxWidth()) {
	    		m_maxShapeWidth=shapeData.getBoxWidth();
	    		m_maxX=m_maxShapeWidth;
	    		}
	    	if (m_maxShapeHeight<shapeData.getBoxHeight())
	    		m_maxShapeHeight=shapeData.getBoxHeight();
	    	}
	    } catch (SHAPEInfoNullPointerException qq){	}
	}
	
	//Das Ende der Logdatei wird mit </shapedebug> geschrieben
	private void writeEndOfShapeDebugFile()
	{
	try {
		StringBuffer text=new StringBuffer();
		text.append("</shapedebug>\n");
		FileManager.appendTextToTextFile(m_debugFileName,text.toString(),false);
	    } catch (SHAPEInfoNullPointerException qq){	}
	}
	
	private void writeShapeDefinitionInFile()
	{		
		StringBuffer text=new StringBuffer();
		Date dateTime = new Date();
		CTimeStamp ts = new CTimeStamp(dateTime);
		// One debug file per day, named from the first 8 characters of the timestamp. It is
		// deleted and rewritten for each new graph.
		String sDat = ts.toString().substring(0, 8);
		m_debugFileName = Params.getLogDirectoryName() + "/shape_" + sDat + ".log";
		if (FileManager.checkIfFileExists(m_debugFileName))
			FileManager.deleteFile(m_debugFileName);		
		if (m_shapeDefinitionList!=null) {
			text.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			text.append("<shapedebug>\n");
			text.append("\n");	    
			IShapeData[] shapeBoxList=m_shapeDefinitionList.getAllShapes();	 
			//Nun wird die Datei abgearbeitet
			for (int j=0; j<shapeBoxList.length; j++) {
				IShapeData sbox=shapeBoxList[j];			
				text.append("<shapedata \n");
				text.append("  type=\"" + sbox.getShapeType() + "\"\n");			
				text.append("  boxwidth=\"" + sbox.getBoxWidth() + "\"\n");			
				text.append("  boxheight=\"" + sbox.getBoxHeight() + "\"\n");
				text.append("  inputleftx=\"" + sbox.getInputLeftX() + "\"\n");
				text.append("  inputlefty=\"" + sbox.getInputLeftY() + "\"\n");			
				text.append("  inputrightx=\"" + sbox.getInputRightX() + "\"\n");	
				text.append("  inputrighty=\"" + sbox.getInputRightY() + "\"\n");
				text.append("  inputtopx=\"" + sbox.getInputTopX() + "\"\n");
				text.append("  inputtopy=\"" + sbox.getInputTopY() + "\"\n");			
				text.append("  outputbottomx=\"" + sbox.getOutputBottomX() + "\"\n");	
				text.append("  outputbottomy=\"" + sbox.getOutputBottomY() + "\"\n");
				text.append("  outputleftx=\"" + sbox.getOutputLeftX() + "\"\n");
				text.append("  outputlefty=\"" + sbox.getOutputLeftY() + "\"\n");			
				text.append("  outputrightx=\"" + sbox.getOutputRightX() + "\"\n");	
				text.append("  outputrighty=\"" + sbox.getOutputRightY() + "\"\n");
				text.append("  svgdataunselect=\"");
				//der in XML spezialchar wird escaped
				text.append(StringMgmt.encodeXMLAttributeValue(sbox.getShapeSVGDataUnselected()));
				text.append("\"\n");
				text.append("  svgdataselect=\"");
				//der in XML spezialchar wird escaped
				text.append(StringMgmt.encodeXMLAttributeValue(sbox.getShapeSVGDataSelected()));
				text.append("\"\n");
				text.append("  />\n");
			}
		} else {
			text.append("List with Shape definitions not set!\n");
		}
		FileManager.appendTextToTextFile(m_debugFileName,text.toString(),false);
	}
	
	//wird nach dem Klick auf einen Knoten aufgerufen, zum Überschreiben
	public void reactOnClick(IShape selectedObj) 
	{
	}
	
	//===========================================================================================
	///Speichert alle Zeichendaten zu einem Shape ab
	//interne sub-class zur Speicherung aller Board-Daten (einzelne Shapes)...
	//===========================================================================================
	private class ShapeData
	{
		IShape m_shape;
		ArrayList m_predecessor=new ArrayList();
		ArrayList m_successor=new ArrayList();
		
		//Position im SVG - alles in Pixel
		int m_xPos=0;
		int m_yPos=0;
		int m_width=0;
		
		int m_shapeType=0;
		int m_computeCount=1;
		int m_deep=0;
		boolean m_buildFinish=false;
		//Daten für selektion über eine id
		String m_shapeDataId;
		//Ids der Nachfolger als CSV-Liste (aus dem XML)
		String m_shapeSuccessorList;
		
		//Creates an own internal shape-object
		public ShapeData(IShape shape)
		{
			m_shape=shape;
			// Ids are assigned in creation order, "ID0" first, and the shape is registered under
			// that id for click lookups. clear() restarts the counter at 0.
			m_shapeDataId="ID"+m_shapeID;
			m_shapeID++;
			m_shapeIdList.put(m_shapeDataId, shape);			
		}

		public String getId()
		{
			return m_shapeDataId;
		}

		public void setId(String shapeDataId)
		{
			try {
				m_shapeDataId=shapeDataId;
				} catch (SHAPEInfoNullPointerException qq){		}
		}
		
		//Tiefe (Ebene) des Knotens im Graph
		public int getDeep()
		{
			return m_deep;
		}
		
		public void setDeep(int deep)
		{
			try {
				m_deep=deep;
				} catch (SHAPEInfoNullPointerException qq){		}
		}
		
		public int getXPos()
		{
			return m_xPos;
		}
		
		//Startwerte der absoluten Positionsdaten auf der Zeichenfläche
		public void setXPos(int value)
		{
			try {
				m_xPos=value;
				} catch (SHAPEInfoNullPointerException qq){		}
		}
		
		public int getYPos()
		{
			return m_yPos;
		}
		
		//Startwerte der absoluten Positionsdaten auf der Zeichenfläche
		public void setYPos(int value)
		{
			try {
				m_yPos=value;
				} catch (SHAPEInfoNullPointerException qq){		}
		}

		public int getWidth()
		{
			return m_width;
		}
		
		public void setWidth(int value)
		{
			try {
				m_width=value;
				} catch (SHAPEInfoNullPointerException qq){		}
		}
		
		public int getShapeType()
		{
			return m_shapeType;
		}
		
		public void setShapeType(int shapeType)
		{
			try {
				m_shapeType=shapeType;
				} catch (SHAPEInfoNullPointerException qq){		}
		}

		public void addPredecessor(ShapeData predeceesor)
		{
			try {
				m_predecessor.add(predeceesor);
				} catch (SHAPEInfoNullPointerException qq){		}
		}
		
		public void addSuccessor(ShapeData successor)
		{
			try {
				m_successor.add(successor);
				} catch (SHAPEInfoNullPointerException qq){		}
		}
		
		//holt die Liste von Folgeelementen
		public String getShapeSuccessorList()
		{
			return m_shapeSuccessorList;
		}

		public void setShapeSuccessorList(String shapeSuccessorList)
		{
			try {
				m_shapeSuccessorList=shapeSuccessorList;
				} catch (SHAPEInfoNullPointerException qq){		}
		}
		
		public void setComputeCount(int count)
		{
			try {
				m_computeCount=count;
				} catch (SHAPEInfoNullPointerException qq){		}
		}
		
		//setzt den Zähler auf die Anzahl der Vorgänger
		public void resetComputeCount()
		{
			try {
				m_computeCount=m_predecessor.size();
				} catch (SHAPEInfoNullPointerException qq){		}
		}
		
		//runter zählen der Verbindungen und setzen der Verbindung nach unten
		public boolean decrementAndTestComputeCount()
		{
			try {
			    //ist der Zähler abgelaufen, wird er auf die Anzahl der Vorgänger gesetzt
				if (m_computeCount<=0) m_computeCount=m_predecessor.size();
				m_computeCount--;
				//ergibt true wenn es einen wert kleiner gleich 0 gibt
				if (m_computeCount<=0)
					return true;
				//ansonsten false
				return false;
				} catch (SHAPEInfoNullPointerException qq){
					return false;		}				
		}
		
		public int getMaxYPredecessor()
		{
			int max=0;
			for (int i=0; i<m_predecessor.size(); i++) {
				ShapeData pred=(ShapeData)m_predecessor.get(i);
				// The bottom edge of each predecessor comes from its type's box height. Returns 0
				// when there are no predecessors.
				IShapeData shapeData=m_shapeDefinitionList.getShape(pred.m_shape.getType());
				if (max<(pred.getYPos() + shapeData.getBoxHeight()))
					max=(pred.getYPos() + shapeData.getBoxHeight());
			}
			return max;
		}
		
		//**Rekursive Abarbeitung**
		//ermittelt die Tiefe (Ebene) jedes Knotens und trägt ihn in die Ebenenliste ein
		public void buildDeepData(int deep)
		{
		    try {
				switch (m_shapeType) {
					case SHAPE_END:
				       //Soll End sein und dann abbrechen
				       setDeep(deep);
					   //**ABBRUCH**
					   m_shapeNetData.addShapeData(this);
				       break;
				    case SHAPE_SIMPLE:
 				    	setDeep(deep);
				    	m_shapeNetData.addShapeData(this);
				    	//**REKURSIVER AUFRUF**
						((ShapeData)m_successor.get(0)).buildDeepData(deep+1);
						break;
					case SHAPE_OR:
				    	setDeep(deep);
				    	m_shapeNetData.addShapeData(this);
				    	//**REKURSIVER AUFRUF**						
				    	for (int i=0; i<m_successor.size(); i++) {
							((ShapeData)m_successor.get(i)).buildDeepData(deep+1);
				    	}
						break;
					case SHAPE_AND:
						//die größte Tiefe aller Vorgänger gilt
						if (m_deep < deep)  m_deep = deep;						
						//Weiter wenn alle vorverbindungen abgearbeitet
						if (decrementAndTestComputeCount()==false) break;
						//Wenn alle vorgänger abgehandelt
  						m_shapeNetData.addShapeData(this);
  						if (m_successor.size()>0)
  							//**REKURSIVER AUFRUF**											
  							((ShapeData)m_successor.get(0)).buildDeepData(m_deep+1);
	    			    break;
				    }
				} catch (SHAPEInfoNullPointerException qq){					}
		}

		//Ermittelt die Zugänge (Eingangstruktur) für eine Shape 
		public int getInputPointsSet(ShapeData startShape)
		{
			int inputSet=0;
			IShapeData shapeDef=m_shapeDefinitionList.getShape(startShape.m_shape.getType());
			if (shapeDef==null) {
				ServerLog.append("E","SHAPEInfo: Unknown shapetype '"+startShape.m_shape.getType() + "'\n");
				return inputSet;
			}
			// Bits match SHAPE_INPUT_LEFT (2), RIGHT (4) and TOP (8). A connector counts only when
			// both coordinates are above 0, so the -1 default of ShapeDefinition, and also 0, mean
			// that the connector is not there. A bottom input is never reported.
			if (shapeDef.getInputLeftX()>0 && shapeDef.getInputLeftY()>0)
				inputSet=inputSet+2;
			if (shapeDef.getInputRightX()>0 && shapeDef.getInputRightY()>0)
				inputSet=inputSet+4;
			if (shapeDef.getInputTopX()>0 && shapeDef.getInputTopY()>0)
				inputSet=inputSet+8;
			return inputSet;
		}
		
		//Ermittelt die Ausgänge für eine Shape 
		public int getOutputPointsSet(ShapeData startShape)
		{
			int outputSet=0;
			IShapeData shapeDef=m_shapeDefinitionList.getShape(startShape.m_shape.getType());
			if (shapeDef==null) {
				ServerLog.append("E","SHAPEInfo: Unknown shapetype '"+startShape.m_shape.getType() + "'\n");
				return outputSet;
			}
			// Bits match SHAPE_OUTPUT_BOTTOM (16), LEFT (32) and RIGHT (64). Same rule: both
			// coordinates above 0. A top output is never reported.
			if (shapeDef.getOutputBottomX()>0 && shapeDef.getOutputBottomY()>0)
				outputSet=outputSet+16;
			if (shapeDef.getOutputLeftX()>0 && shapeDef.getOutputLeftY()>0)
				outputSet=outputSet+32;
			if (shapeDef.getOutputRightX()>0 && shapeDef.getOutputRightY()>0)
				outputSet=outputSet+64;
			return outputSet;
		}
		
		//Erzeugen der RenderingData aller Shapes
		//**Rekursive Abarbeitung
		public String printSVGData(String graph)
		{
			if (m_shape!=null) {
				// An unknown type skips this node and everything below it, not just its box.
				IShapeData shapeDef=m_shapeDefinitionList.getShape(this.m_shape.getType());
				if (shapeDef==null) {
					ServerLog.append("E","SHAPEInfo: Unknown shapetype '" + this.m_shape.getType() + "'");
					return graph;
				}
				//Setzen der Translate-Position vor dem Knoten
				graph=graph+"<g transform=\"translate(" + m_xPos + "," + m_yPos + ")\">\n";
				//Auslesen der Daten für die SVG-shape
				String svgShape = shapeDef.getShapeSVGDataUnselected(); 
				//Nun muß ich prüfen ob es sich um eine selektierte knoten handelt
				if (this.m_shape.isSelected()==true) { 
					String svgShapeSelect=shapeDef.getShapeSVGDataSelected();
					//wird ggf. hier geändert
					if (svgShapeSelect!=null) svgShape=svgShapeSelect;
				}
				//Es wird geprüft ob dieser Knoten mit einem Tooltip versehen wurde 
				String tooltip=this.m_shape.getTooltip();
				if (tooltip!=null && tooltip.length()>0) {
					//Ersetzen von " => &#34;
					tooltip=StringMgmt.replaceInString("\"","\\&#34;",tooltip);
					tooltip=StringMgmt.convertStringToProperXML(tooltip);				
				}
				//Einfüllen des Headline-Textes sofern dies parametrisiert wurde				
				if (this.m_shape.getHeadline()!=null)
				    svgShape=StringMgmt.replaceInString(SHAPE_HEADLINE,StringMgmt.convertStringToProperXML(this.m_shape.getHeadline()),svgShape);
				else 
				    svgShape=StringMgmt.replaceInString(SHAPE_HEADLINE,"",svgShape);

				//Einfüllen des Bodytextes sofern dies parametrisiert wurde
				if (this.m_shape.getBodyText()!=null)
				    svgShape=StringMgmt.replaceInString(SHAPE_BODYTEXT,StringMgmt.convertStringToProperXML(this.m_shape.getBodyText()),svgShape);
				else
				    svgShape=StringMgmt.replaceInString(SHAPE_BODYTEXT,"",svgShape);
				//Testen ob im Text "SHAPE_ID" enthalten, wenn ersetzen
				if (svgShape.indexOf(SHAPE_ID)>0)
				   svgShape=StringMgmt.replaceInString(SHAPE_ID,"id=\"" + this.m_shapeDataId + "\"",svgShape);
				//Erzeugen des onclicks mit dem aktuellen string
				if (svgShape.indexOf(SHAPE_CLICK)>0)
				   svgShape=StringMgmt.replaceInString(SHAPE_CLICK,buildScriptOnclick(this.m_shapeDataId,tooltip),svgShape);
				//Daten eintragen wie die Shape aussieht  
				graph=graph+svgShape;
				//inner shape group end
				graph=graph+"</g>\n";
			}
			// Drawing follows the same edges as buildDeepData. An AND node draws its outgoing line
			// and subtree only on the call from its last predecessor, so shared subtrees appear
			// once.
			switch (m_shapeType) {
				case SHAPE_END:
					//nichts ist passiert
				    break;
				case SHAPE_BLIND_NODE:
				case SHAPE_SIMPLE:
					//gehe nun auf den nächsten Successor
					ShapeData sicc=(ShapeData)m_successor.get(0);
					//erzeuge linie und 
					graph=printSVGLines(graph,sicc);					
					//**REKURSIVER AUFRUF**					
					graph=sicc.printSVGData(graph);
					break;
				case SHAPE_OR:
					//alle Successoren abarbeiten
					for (int i=0; i<m_successor.size(); i++) {
						sicc=(ShapeData)m_successor.get(i);
						//erzeuge linie und 
						graph=printSVGLines(graph,sicc);					
						//**REKURSIVER AUFRUF**															
						graph=sicc.printSVGData(graph);
					}
					break;
				case SHAPE_AND:
					if (decrementAndTestComputeCount()==true) {
						//Wenn alle vorgänge abgehandelt
						if (m_successor.size()>0) {
							sicc=(ShapeData)m_successor.get(0);
							//erzeuge linie und 
							graph=printSVGLines(graph,sicc);					
							//**REKURSIVER AUFRUF**							
							graph=sicc.printSVGData(graph);
						}
					}
					break;
			}
			return graph;
		}
		
		//Zeichnen der Verbindungslinie und des Pfeils zum Nachfolger
		public String printSVGLines(String graph,ShapeData successor)
		{
			boolean isDrawArrow=true;
			int outputPointsSet=0;
			IShapeData outputShape;			
			// Blind nodes have no IShape, so they use the fixed definition with a bottom output
			// and a top input at half the box width.
			switch (this.m_shapeType) {
			 	case SHAPE_BLIND_NODE:
			 		//ermittle Standard Position für Blindenode
			 		outputShape=getBlindNodeShapeDef();
			 		//ermittle Standard bzw. vorgegebene Outputpunkte für diesen ShapeData
			 		outputPointsSet=SHAPE_OUTPUT_BOTTOM;			 		 
			 		break;
			 	default:
			 		//Ermittle die Positionsdaten aus der ShapeBoxDefinitionsliste
			 		outputShape=m_shapeDefinitionList.getShape(this.m_shape.getType());
			 		//Ermittle alle bereit gesetzten Ausgänge für die bestehende shape
			 		outputPointsSet=getOutputPointsSet(this);
			}					
			//Ermittlung der Schnittpunkte der Knoten
			int inputPointsSet=0;
			IShapeData inputShape;
			switch (successor.m_shapeType) {
			 	case SHAPE_BLIND_NODE:
			 		//bei BlindNodes wird kein Pfeil gezeichnet
			 		isDrawArrow=false;
			 		//ermittle Standard für Blindenode als eigene Daten
			 		inputShape=getBlindNodeShapeDef();
			 		//ermittle Standard bzw. vorgegebene Inputpunkte für diesen ShapeData
			 		inputPointsSet=SHAPE_INPUT_TOP;			 		 
			 		break;
			 	default:
			 		//Ermittle die Positionsdaten aus der ShapeBoxDefinitionsliste
			 		inputShape=m_shapeDefinitionList.getShape(successor.m_shape.getType());
			 		//Ermittle alle bereit gesetzten Eingänge für die bestehende shape
			 		inputPointsSet=getInputPointsSet(successor);
			}
			//Liegt der Succesor links von diesem Shapeobject?
			if (successor.getXPos()<m_xPos) {
				//Linienführung und Pfeilrichtung
				int lineType=0;
				int arrowType=0;
			    //Leer deklarieren
				int x1=0;int y1=0; int x2=0; int y2=0;
				if ((outputPointsSet & SHAPE_OUTPUT_LEFT) != 0) {
  				    x1=m_xPos+outputShape.getOutputLeftX(); y1=m_yPos+outputShape.getOutputLeftY();
  				    lineType=SHAPE_SHIFT_TOP; 			    	
				} else if ((outputPointsSet & SHAPE_OUTPUT_BOTTOM) != 0) {
  				    x1=m_xPos+outputShape.getOutputBottomX(); y1=m_yPos+outputShape.getOutputBottomY();
  				    lineType=SHAPE_SHIFT_BOTTOM; 			    	
				} else {
	                ServerLog.append("E","SHAPE : Left, but not Output Bottom or Left set!");
	                return graph;
				}
			    //Berechnen der Punkte für die Linien
				if ((inputPointsSet & SHAPE_INPUT_RIGHT) != 0) {
					x2=successor.m_xPos+inputShape.getInputRightX(); y2=successor.m_yPos+inputShape.getInputRightY();
    				if (lineType == SHAPE_SHIFT_TOP) lineType=SHAPE_SHIFT_VCENTER;
    				arrowType=SHAPE_ARROW_RIGHT;
				} else if ((inputPointsSet & SHAPE_INPUT_TOP) != 0) {
					x2=successor.m_xPos+inputShape.getInputTopX(); y2=successor.m_yPos+inputShape.getInputTopY();
    				if (lineType == SHAPE_SHIFT_BOTTOM) lineType=SHAPE_SHIFT_HCENTER;
    				arrowType=SHAPE_ARROW_TOP;
				} else {
	                ServerLog.append("E","SHAPE : Left, but not Input Right or Top set!");
	                return graph;
				}
				graph=graph+printSVGLine(lineType,x1,y1,x2,y2);
				if (isDrawArrow==true) graph=graph+printSVGArrow(arrowType,x2,y2);
				return graph;
			} 
			//Liegt der Successor zentral unter diesem Shapeobject?
			if (successor.getXPos()==m_xPos) {
			    if ((outputPointsSet & SHAPE_OUTPUT_BOTTOM)==0) {
                    ServerLog.append("E","SHAPE : Center, but not Output Bottom set!");
					return graph;
                }
				//Berechnen der Punkte für die Linien
			    if ((inputPointsSet & SHAPE_INPUT_TOP)==0) {
                    ServerLog.append("E","SHAPE : Center, but not Input Top set!");
					return graph;
                }
				//Bestimme die einzelnen Koordinaten
				int x1=m_xPos+outputShape.getOutputBottomX(); int y1=m_yPos+outputShape.getOutputBottomY();
				int x2=successor.m_xPos+inputShape.getInputTopX(); int y2=successor.m_yPos+inputShape.getInputTopY();
				graph=graph+printSVGLine(SHAPE_SHIFT_NONE,x1,y1,x2,y2);
				if (isDrawArrow==true) graph=graph+printSVGArrow(SHAPE_ARROW_TOP,x2,y2);
				return graph;
			} 
			if (successor.getXPos()>m_xPos) {
				//Linienführung und Pfeilrichtung
				int lineType=0;
				int arrowType=0;
			    //Leer deklarieren
				int x1=0;int y1=0; int x2=0; int y2=0;
				if ((outputPointsSet & SHAPE_OUTPUT_RIGHT) != 0) {
  				    x1=m_xPos+outputShape.getOutputRightX(); y1=m_yPos+outputShape.getOutputRightY();
  				    lineType=SHAPE_SHIFT_TOP; 			    	
				} else if ((outputPointsSet & SHAPE_OUTPUT_BOTTOM) != 0) {
  				    x1=m_xPos+outputShape.getOutputBottomX(); y1=m_yPos+outputShape.getOutputBottomY();
  				    lineType=SHAPE_SHIFT_BOTTOM; 			    	
				} else {
	                ServerLog.append("E","SHAPE : Right, but not Output Bottom or Right set!");
	                return graph;
				}
			    //Berechnen der Punkte für die Linien
				if ((inputPointsSet & SHAPE_INPUT_LEFT) != 0) {
					x2=successor.m_xPos+inputShape.getInputLeftX(); y2=successor.m_yPos+inputShape.getInputLeftY();
    				if (lineType == SHAPE_SHIFT_TOP) lineType=SHAPE_SHIFT_VCENTER;
    				arrowType=SHAPE_ARROW_LEFT;
				} else if ((inputPointsSet & SHAPE_INPUT_TOP) != 0) {
					x2=successor.m_xPos+inputShape.getInputTopX(); y2=successor.m_yPos+inputShape.getInputTopY();
				    if (lineType == SHAPE_SHIFT_BOTTOM) lineType=SHAPE_SHIFT_HCENTER;
				    arrowType=SHAPE_ARROW_TOP;
				} else {
	                ServerLog.append("E","SHAPE : Right, but not Input Left or Top set!");
	                return graph;
				}
				graph=graph+printSVGLine(lineType,x1,y1,x2,y2);
				if (isDrawArrow==true) graph=graph+printSVGArrow(arrowType,x2,y2);
				return graph;
			} 
			return graph;
		}
		
		//Zeichnet eine dreieckige Pfeilspitze (ARROW) an einen bestehenden 
		//Linienendpunkt. Die Position des Dreiecks wird im "translate-Modus" gesetzt
		private String printSVGArrow(int shapeType,int x,int y)
		{
			try {
				String svgArrow="";
				//Verschieben der Pfeilspitze an die Endposition
				svgArrow=svgArrow+"<g transform=\"scale(1,1) translate(" + x + "," + y + ")\">";
				//Verwenden einer fertigen Pfeilspitze, gedreht je nach Richtung
				switch (shapeType) {
					case SHAPE_ARROW_TOP		: svgArrow=svgArrow+SHAPE_ARROW_INPUT_TOP;
												  break;
					case SHAPE_ARROW_LEFT		: svgArrow=svgArrow+SHAPE_ARROW_INPUT_LEFT;
												  break;
					case SHAPE_ARROW_RIGHT		: svgArrow=svgArrow+SHAPE_ARROW_INPUT_RIGHT;
												  break;
					case SHAPE_ARROW_BOTTOM	: 	svgArrow=svgArrow+SHAPE_ARROW_INPUT_BOTTOM;
											  	  break;
				}
				svgArrow=svgArrow+"</g>\n";				
				return svgArrow;
				} catch (SHAPEInfoNullPointerException qq){		return null;		}					
		}
		
		
		//Zeichnet eine Verbindung aus geraden Linien in Absolut-Dimension (ungezoomt)
		//je nach Linienführung als einfache Linie oder mit Knicken
		private String printSVGLine(int shapeType,int x1,int y1,int x2,int y2)
		{
			try {
				String svgLine="<g stroke=\"" + SHAPE_LINE_COLOR + "\">";
				switch (shapeType) {
					case SHAPE_SHIFT_NONE:
					    String templine0="<line x1=\"" + x1 + "\" y1=\"" + y1 + "\" ";
					    templine0=templine0+"x2=\"" + x2 + "\" y2=\"" + y2 + "\" ";
					    templine0=templine0+"stroke-width=\"" + SHAPE_LINE_WIDTH + "\" />";
					    svgLine=svgLine+templine0;
					    break;
					case SHAPE_SHIFT_BOTTOM:
						String templine1="<line x1=\"" + x1 + "\" y1=\"" + y1 + "\" ";
					    templine1=templine1+"x2=\"" + x1 + "\" y2=\"" + y2 + "\" ";
					    templine1=templine1+"stroke-width=\"" + SHAPE_LINE_WIDTH + "\" />";
					    svgLine=svgLine+templine1;
						String templine2="<line x1=\"" + x1 + "\" y1=\"" + y2 + "\" ";
					    templine2=templine2+"x2=\"" + x2 + "\" y2=\"" + y2 + "\" ";
					    templine2=templine2+"stroke-width=\"" + SHAPE_LINE_WIDTH + "\" />";
					    svgLine=svgLine+templine2;
						break;
					case SHAPE_SHIFT_HCENTER:
						// The horizontal jog runs 10 px above the target input. Example: y2 = 180
						// puts it at y 170.
						int y1delta=y2-10;
						String templine3="<line x1=\"" + x1 + "\" y1=\"" + y1 + "\" ";
					    templine3=templine3+"x2=\"" + x1 + "\" y2=\"" + y1delta + "\" ";
					    templine3=templine3+"stroke-width=\"" + SHAPE_LINE_WIDTH + "\" />";
					    svgLine=svgLine+templine3;
						String templine4="<line x1=\"" + x1 + "\" y1=\"" + y1delta + "\" ";
					    templine4=templine4+"x2=\"" + x2 + "\" y2=\"" + y1delta + "\" ";
					    templine4=templine4+"stroke-width=\"" + SHAPE_LINE_WIDTH + "\" />";
					    svgLine=svgLine+templine4;
						String templine5="<line x1=\"" + x2 + "\" y1=\"" + y1delta + "\" ";
					    templine5=templine5+"x2=\"" + x2 + "\" y2=\"" + y2 + "\" ";
					    templine5=templine5+"stroke-width=\"" + SHAPE_LINE_WIDTH + "\" />";
					    svgLine=svgLine+templine5;
						break;
					case SHAPE_SHIFT_TOP:
						String templine6="<line x1=\"" + x1 + "\" y1=\"" + y1 + "\" ";
					    templine6=templine6+"x2=\"" + x2 + "\" y2=\"" + y1 + "\" ";
					    templine6=templine6+"stroke-width=\"" + SHAPE_LINE_WIDTH + "\" />";
					    svgLine=svgLine+templine6;
						String templine7="<line x1=\"" + x2 + "\" y1=\"" + y1 + "\" ";
					    templine7=templine7+"x2=\"" + x2 + "\" y2=\"" + y2 + "\" ";
					    templine7=templine7+"stroke-width=\"" + SHAPE_LINE_WIDTH + "\" />";
					    svgLine=svgLine+templine7;
						 break;
					case SHAPE_SHIFT_VCENTER:
						// The vertical jog is halfway between both x values, using integer
						// division. Example: x1 100 and x2 300 put it at x 200.
						int x1delta=x1+((x2-x1)/2);
						String templine8="<line x1=\"" + x1 + "\" y1=\"" + y1 + "\" ";
					    templine8=templine8+"x2=\"" + x1delta + "\" y2=\"" + y1 + "\" ";
					    templine8=templine8+"stroke-width=\"" + SHAPE_LINE_WIDTH + "\" />";
					    svgLine=svgLine+templine8;
						String templine9="<line x1=\"" + x1delta + "\" y1=\"" + y1 + "\" ";
					    templine9=templine9+"x2=\"" + x1delta + "\" y2=\"" + y2 + "\" ";
					    templine9=templine9+"stroke-width=\"" + SHAPE_LINE_WIDTH + "\" />";
					    svgLine=svgLine+templine9;
						String templine10="<line x1=\"" + x1delta + "\" y1=\"" + y2 + "\" ";
					    templine10=templine10+"x2=\"" + x2 + "\" y2=\"" + y2 + "\" ";
					    templine10=templine10+"stroke-width=\"" + SHAPE_LINE_WIDTH + "\" />";
					    svgLine=svgLine+templine10;
						break;
				}
				svgLine=svgLine+"</g>\n";
				return svgLine;
				} catch (SHAPEInfoNullPointerException qq){		return null;		}		
		}			
	}
	
	//Speichert die Beziehungen der einzelnen Knoten zu einander
	private class ShapeNetData {
		int m_maxDeep=-1;
		int m_createMaxDeep=-1;
		//Liste der Ebenen, jede Ebene ist eine Liste von ShapeData
		ArrayList m_deep=new ArrayList();

		private ShapeNetData()
		{
		}
		
		//Daten löschen
		public void clear()
		{
			try {
			    for (int i=0; i<m_deep.size(); i++) {
			        ArrayList shapeDataList=(ArrayList)m_deep.get(i);
			    	shapeDataList.clear();
			    }
			    m_maxDeep=-1;
				} catch (SHAPEInfoNullPointerException qq){		}		
		}
		
		public void addShapeData(ShapeData shapedata)
		{
			try {
				int deep=shapedata.getDeep();
				//neue Ebene anlegen
				if (m_createMaxDeep<deep) {
					ArrayList ar=new ArrayList();
					m_deep.add(ar);
					m_createMaxDeep=deep;
				}
				if (m_maxDeep<deep) m_maxDeep=deep;
				ArrayList shapeDatas=(ArrayList)m_deep.get(deep);
				shapeDatas.add(shapedata);
				//eine Position auf selber höhe gefunden
				if (shapeDatas.size()>1) {
				    //rechts neben den vorherigen Knoten setzen
					ShapeData preShape=(ShapeData)shapeDatas.get(shapeDatas.size()-2);
					// Nodes on the same level are laid out left to right in arrival order, one
					// widest box apart. Example with m_maxShapeWidth 120: the third node on a
					// level gets x 240 if the second sat at 120.
					shapedata.setXPos(preShape.getXPos() + m_maxShapeWidth);
					//Breite des Diagramms ggf. anpassen
					if (m_maxX < preShape.getXPos() + 2*m_maxShapeWidth) m_maxX = preShape.getXPos() + 2*m_maxShapeWidth;
				} 
				// Rows have a fixed height taken from the tallest box. Example with
				// m_maxShapeHeight 60: depth 3 gives y 180.
				shapedata.setYPos(deep*m_maxShapeHeight);
				} catch (SHAPEInfoNullPointerException qq){		}		
		}
		
		//Einfügen aller Blindknoten in einem Top-Down Lauf über alle Layer
		public void addBlindNodes(ShapeData topNodeData)
		{
			try {
				if (topNodeData.m_successor.size()==0) return;
				// Runs backwards because addBlindNodesToNode removes a successor and reinserts the
				// first blind node at the same index. Entries with a lower index are not moved by
				// that, so they stay valid.
				for (int i=topNodeData.m_successor.size()-1; i>=0; i--) {
					ShapeData succData=(ShapeData)topNodeData.m_successor.get(i);
					// An edge that skips levels is split into a chain of blind nodes, one per
					// skipped level. Edges to the next level recurse instead. A successor that
					// gets blind nodes is not itself descended from here.
					if (succData.getDeep()>topNodeData.getDeep()+1)
						//Nachfolger liegt mehr als eine Ebene tiefer
						addBlindNodesToNode(topNodeData,succData);			
					else
						//**REKURSIVER AUFRUF**
						addBlindNodes(succData);			
				}
				} catch (SHAPEInfoNullPointerException qq){		}		
		}
		
		private void addBlindNodesToNode(ShapeData nodeData, ShapeData blindPredData)
		{
		try {
			ShapeData currentData=nodeData;
			ShapeData nextData=null;
			//Position des Nachfolgers unter den Successoren
			int sucNumber= nodeData.m_successor.indexOf(blindPredData);
			//Quelle Knoten
			int deep=nodeData.getDeep(); 
			//liste mit dem vorherigen Knoten
			ArrayList deepShapeData=(ArrayList)m_deep.get(deep);
			// nextData is the node that should stay to the right of the new chain. It is either
			// the successor of the right-hand neighbour on this level, or the next successor of
			// nodeData. It is followed one level down per blind node.
			int diffNode=deepShapeData.indexOf(nodeData);
			//existiert der nächste Node auf selber ebene?
			if ((diffNode+1)<deepShapeData.size())
			    nextData=(ShapeData)deepShapeData.get(diffNode+1);
			//es gibt keinen nachfolger auf selber ebene
			if (nextData==null) {
	            //Es wird nun der nächste Successor von nodeData genommen
				if ((sucNumber+1)<nodeData.m_successor.size())
					nextData=(ShapeData)nodeData.m_successor.get(sucNumber+1);
			} else {
				//Nun wird der Successor des gefundenen Knotens genommen
				nextData=(ShapeData)nextData.m_successor.get(0);
			}
			//direkte Verbindung entfernen, sie wird über Blindknoten ersetzt
			nodeData.m_successor.remove(blindPredData);													
			//erstelle soviel knoten wie benötigt
			for (int i=nodeData.getDeep()+1; i<blindPredData.getDeep(); i++) {
				ArrayList shapeDatas=(ArrayList)m_deep.get(i);
				ShapeData blindNodeData=new ShapeData(null);
				blindNodeData.setWidth(m_maxShapeWidth);
				blindNodeData.setShapeType(SHAPE_BLIND_NODE);
				blindNodeData.setDeep(i);
				//Position vor dem Zielknoten
				if (nextData!=null) {				
						int nextPos=shapeDatas.indexOf(nextData);
						//schiebe alles nötige auf selber ebene nach rechts
						moveNodes(nextData,m_maxShapeWidth);
						shapeDatas.add(nextPos,blindNodeData);
						blindNodeData.setXPos(nextData.getXPos()-m_maxShapeWidth);
						blindNodeData.setYPos(nextData.getYPos());
						nextData=(ShapeData)nextData.m_successor.get(0);
					} else {
						//keinen nachfolger auf gleicher ebene (keine überschneidungen)
						ShapeData lastData=null;
						lastData=(ShapeData)shapeDatas.get(shapeDatas.size()-1);
						blindNodeData.setXPos(lastData.getXPos() + m_maxShapeWidth);
						blindNodeData.setYPos(lastData.getYPos());
						nextData=null;
						shapeDatas.add(blindNodeData);
					}
					//Blindknoten verketten
					if (currentData==nodeData)
					     currentData.m_successor.add(sucNumber,blindNodeData);
					else
					     currentData.m_successor.add(blindNodeData);
					blindNodeData.m_predecessor.add(currentData);					
					currentData=blindNodeData;
				}
				//letzter Blindknoten zeigt auf den ursprünglichen Nachfolger
				currentData.m_successor.add(blindPredData);
				// The target's predecessor slot for nodeData is reused by the last blind node. AND
				// centring uses the first and last predecessor, so their order must be kept.
				sucNumber=blindPredData.m_predecessor.indexOf(nodeData);
				blindPredData.m_predecessor.remove(nodeData);
				//Blindnode als vorgänger welcher ersetzt wurde
				blindPredData.m_predecessor.add(sucNumber,currentData);
			} catch (SHAPEInfoNullPointerException qq){		}		
		}

		//Verschiebt den Knoten und die rechts folgenden Knoten seiner Ebene, bis wieder Platz ist
		public void moveNodes(ShapeData shapeData, int delta)
		{
		    //Ermittle alle Knoten der Ebene des Quellknotens
		    ArrayList datas=(ArrayList)m_deep.get(shapeData.getDeep());
		    //Unter den Datas auf gleicher Ebene den Selben
		    int index=0;
		    ShapeData currentData;
		    do 
		    {
		        currentData=(ShapeData)datas.get(index);
		        index++;
		    } while (currentData!=shapeData);	    
		    //verschiebe alle rechts davon
		    for (int i=index-1; i<datas.size(); i++) {
		        currentData=(ShapeData)datas.get(i);	
		        currentData.setXPos(currentData.getXPos() + delta);
				//aufhören, wenn der nächste Knoten genug Abstand hat
				if (datas.size()>(i+1)) {
					ShapeData nextShapeData=(ShapeData)datas.get(i+1);
	        		if (nextShapeData.getXPos() >= currentData.getXPos() + m_maxShapeWidth)
	        			break;
				}	
		      }
		      //Wenn es groeßer ist als vorher wird es übernommen
		      if (m_maxX < currentData.getXPos() + m_maxShapeWidth)
		    	  m_maxX = currentData.getXPos() + m_maxShapeWidth;
		}
		
		//Setzt die X-Position eines Knotens und verschiebt die Knoten rechts davon mit
		public void setXPos(ShapeData followShape, int followXPos)
		{
			try {
			    //ermittle delta
			    int delta=followXPos-followShape.getXPos();
			    moveNodes(followShape,delta);
			    } catch (SHAPEInfoNullPointerException qq){		}		
		}		
		
		//regle die Koordinaten neu, bis sich nichts mehr ändert
		public void position()
		{
		    //Wieviele Leveln existieren?
		    if (m_maxDeep<=1) return;
		    // The pass budget is the square of the deepest level. With m_maxDeep 3 that allows 9
		    // outer passes, 9 top-down changes and 18 changes in all per pass, because both inner
		    // loops share changeCount.
		    int loopCount=m_maxDeep * m_maxDeep;
		    int changeCount=0;
		    boolean isPosSet=false;
		    // Alternates a top-down and a bottom-up alignment until one outer pass changes nothing
		    // or the pass budget runs out.
		    do {
		        loopCount--;
    	        changeCount=0;
		        do
		        {    
		        	isPosSet=positionSuccessor();
		            if (isPosSet==true) changeCount++;
		        } while (isPosSet==true && changeCount < (m_maxDeep * m_maxDeep));
		        do
		        {    
		        	isPosSet=positionPredecessor();
		            if (isPosSet==true) changeCount++;
		        } while (isPosSet==true && changeCount < (m_maxDeep * m_maxDeep *2));
		  	} while (changeCount>0 && loopCount>0);
		    // loopCount is decremented before each pass and the loop stops at 0, so this condition
		    // is only met when m_maxDeep is 0. That case already returned above.
		    if (loopCount<0)
		    	throw new java.lang.Error("Count of loops greater than the maximal loopcount!");
		}
		
		//Abarbeitung von unten nach oben
		private boolean positionPredecessor()
		{
		    boolean isPosChanged=false;
		    for (int level=m_maxDeep; level>0; level--) {
		        ArrayList datas=(ArrayList)m_deep.get(level);
		        for (int id=0; id<datas.size(); id++) {
		            ShapeData sd=(ShapeData)datas.get(id);
		            switch (sd.m_shapeType)
		            {
		            	// No break here: an END node runs on into the SIMPLE handling, which
		            	// repeats the same alignment to its first predecessor.
		            	case SHAPE_END:
				            ShapeData anchondeData=(ShapeData)sd.m_predecessor.get(0);
				            // Below an OR node the children keep their own spread; only
				            // single-path parents pull a node under them.
				            if (anchondeData!=null && anchondeData.getShapeType()!=SHAPE_OR) {
				            	if (sd.getXPos()!=anchondeData.getXPos()) {
					                isPosChanged=true;
					                setXPos(sd, anchondeData.getXPos());
				                }
				            }
		           case SHAPE_BLIND_NODE:
		            	case SHAPE_SIMPLE:
				            anchondeData=(ShapeData)sd.m_predecessor.get(0);
				            if (anchondeData!=null && anchondeData.getShapeType()!=SHAPE_OR) {
				            	if (sd.getXPos()!=anchondeData.getXPos()) {
					                isPosChanged=true;
					                setXPos(sd, anchondeData.getXPos());
				                }
				            }
					        break;
		            	case SHAPE_AND:
				            //Setzt die Koordinate auf den Mittelpunkt zwischen erstem und letztem Vorgänger
				            ShapeData minPredData=(ShapeData)sd.m_predecessor.get(0);
                            ShapeData maxPredData=(ShapeData)sd.m_predecessor.get(sd.m_predecessor.size()-1); 
                            // Target is the midpoint of the first and last predecessor, using
                            // integer division. Example: predecessors at 0 and 250 give 125. If
                            // the node lies right of it, the first predecessor is moved (its level
                            // shifts with it). If it lies left, the node itself moves.
                            int minXPredMaxXCenter=minPredData.getXPos()+((maxPredData.getXPos()-minPredData.getXPos()) / 2);
			            	if (sd.getXPos()-minXPredMaxXCenter>0) 
				            {
				                setXPos(minPredData, minXPredMaxXCenter);
				                isPosChanged=true;
	            			}
				            if (sd.getXPos()-minXPredMaxXCenter<0) 
				            {
				                setXPos(sd, minXPredMaxXCenter);
				                isPosChanged=true;
	            			}

	            			if (sd.m_successor.size()==0) break;
            			    ShapeData succData=(ShapeData)sd.m_successor.get(0);
            			    // If the single successor of the merge sits further right, the merge
            			    // and its first predecessor are pushed right by the same amount.
            			    if (succData.m_shapeType!=SHAPE_AND) {
	            			    int pushXPos=succData.getXPos()-sd.getXPos();
		            			if (pushXPos>0) { 
		               				setXPos(sd, sd.getXPos()+pushXPos);
        	                        setXPos(minPredData, minPredData.getXPos()+pushXPos);
				            		isPosChanged=true;
		            	        }  
            			    }
            			    break;
		            }
		        }		        
		    }		    
		    return isPosChanged;
		}
		
		//Abarbeitung von oben nach unten
		private boolean positionSuccessor()
		{
		    boolean isPosChanged=false;
		    //ab 0-x wird die komplette tiefe durchlaufen
		    for (int level=0; level < m_maxDeep; level++) {
		        ArrayList datas=(ArrayList)m_deep.get(level);
		        for (int id=0; id<datas.size(); id++) {
		            ShapeData sd=(ShapeData)datas.get(id);
		            switch (sd.m_shapeType)
		            {
		            	case SHAPE_BLIND_NODE:
		           		case SHAPE_SIMPLE:
		            		ShapeData tgtShapeData=(ShapeData)sd.m_successor.get(0);
		            		// Top-down, a node and its single successor are brought into one
		            		// column by moving whichever of the two is further left. An AND
		            		// successor is skipped because it is centred over its inputs.
		            		if (tgtShapeData.m_shapeType!=SHAPE_AND) {
				            	if (sd.getXPos()!=tgtShapeData.getXPos()) {
				            	    if (tgtShapeData.getXPos()-sd.getXPos()>0)
				            	    {
				               		    setXPos(sd, tgtShapeData.getXPos());
				            	    }
				            	    else
				            	    	setXPos(tgtShapeData, sd.getXPos());
				                	isPosChanged=true;
				            	}
			            	} 
					        break;
					    case SHAPE_AND:
				            //Setzt die Koordinate auf den Mittelpunkt zwischen erstem und letztem Vorgänger
				            ShapeData minPredData=(ShapeData)sd.m_predecessor.get(0);
                            ShapeData maxPredData=(ShapeData)sd.m_predecessor.get(sd.m_predecessor.size()-1); 
                            // Same midpoint as in positionPredecessor, written from the last
                            // predecessor. Example: 0 and 250 give 250 + (-250/2) = 125.
                            int minXPredMaxXCenter=maxPredData.getXPos()+((minPredData.getXPos()-maxPredData.getXPos()) / 2);
			            	if (sd.getXPos()!=minXPredMaxXCenter) 
				            {
				                isPosChanged=true;
				                setXPos(sd, minXPredMaxXCenter);
	            			}
				            break;
					    case SHAPE_OR:
				            //Setzt die Koordinate auf den Mittelpunkt zwischen erstem und letztem Nachfolger
				            ShapeData minSucData=(ShapeData)sd.m_successor.get(0);
                            ShapeData maxSucData=(ShapeData)sd.m_successor.get(sd.m_successor.size()-1); 
                            // An OR node is centred over its first and last successor. Example:
                            // successors at 100 and 340 give 220.
                            int minXSucMaxXCenter=minSucData.getXPos()+((maxSucData.getXPos()-minSucData.getXPos()) / 2);
				            if (sd.getXPos()!=minXSucMaxXCenter) 
			            	{
				                isPosChanged=true;
		            			setXPos (sd,minXSucMaxXCenter);
			            	}
				            break;
				        
		            }
		        }
			}
			return isPosChanged;
		}


		//ermittelt die maximale X-Ausdehnung über alle Ebenen
		public int getMaxX()
		{
			int maxX=0;
			for (int i=0; i<=m_maxDeep; i++) {
				ArrayList shapeDatas=(ArrayList)m_deep.get(i);
				// The last entry of a level is used as its rightmost node because nodes are kept
				// in ascending x order. The widest box is added to reach the right edge.
				ShapeData sd=(ShapeData)shapeDatas.get(shapeDatas.size()-1);
								
				if (maxX<sd.getXPos())
					maxX=sd.getXPos();
			}
			return maxX + m_maxShapeWidth;
		}
		
		//ermittelt die minimale X-Position über alle Ebenen
		public int getMinX()
		{
			// Starts at 0, so the result is never positive and the view box always includes x 0.
			int minX=0;
			for (int i=0; i<=m_maxDeep; i++) {
				ArrayList shapeDatas=(ArrayList)m_deep.get(i);
				ShapeData sd=(ShapeData)shapeDatas.get(0);
				if (minX>sd.getXPos())
					minX=sd.getXPos();
			}		
			return minX;
		}
		
		//ermittelt die Gesamthöhe aller Ebenen
		public int getMaxHeight()
		{
		    try {
			    // Levels are 0 to m_maxDeep. Example: m_maxDeep 2 with boxes 60 high gives 180.
			    return (m_maxDeep+1)*m_maxShapeHeight;
		    } catch (SHAPEInfoNullPointerException qq){
		    	return 0;
		    }					
		}				
	}
	
	//===========================================================================================
	//SAX-Handler zum Laden des XML in den internen Graph
	//===========================================================================================

	class ShapeParser extends HandlerBase
	{	

        public void startElement(String name,  AttributeList atts) throws SAXException
		{
			if (name.equalsIgnoreCase("shapedata")){
				ShapeDefinition sbox=new ShapeDefinition();
				String stype=atts.getValue("type");
				if (stype==null) throw new java.lang.Error("Shapedata without a type!");
				sbox.setShapeType(Integer.parseInt(stype));
				String a1,a2;
				//Begin Box Size-Dimension
				a1=atts.getValue("boxheight");
				a2=atts.getValue("boxwidth");
				// All connector attributes are required integers. A missing or non-numeric value
				// throws NumberFormatException out of the parse.
				sbox.setShapeBox(Integer.parseInt(a1),Integer.parseInt(a2)); 
				a1=atts.getValue("inputleftx");
				a2=atts.getValue("inputlefty");
				sbox.setInputLeft(Integer.parseInt(a1),Integer.parseInt(a2)); 
        		a1=atts.getValue("inputrightx");
				a2=atts.getValue("inputrighty");
				sbox.setInputRight(Integer.parseInt(a1),Integer.parseInt(a2)); 
        		a1=atts.getValue("inputtopx");
				a2=atts.getValue("inputtopy");
				sbox.setInputTop(Integer.parseInt(a1),Integer.parseInt(a2)); 
        		a1=atts.getValue("outputbottomx");
 				a2=atts.getValue("outputbottomy");
				sbox.setOutputBottom(Integer.parseInt(a1),Integer.parseInt(a2)); 
        		a1=atts.getValue("outputleftx");
				a2=atts.getValue("outputlefty");
				sbox.setOutputLeft(Integer.parseInt(a1),Integer.parseInt(a2)); 
        		a1=atts.getValue("outputrightx");
				a2=atts.getValue("outputrighty");
				sbox.setOutputRight(Integer.parseInt(a1),Integer.parseInt(a2)); 
				//SVG-Daten der Shape (selektiert und nicht selektiert)
				sbox.setShapeSVGDataSelected(StringMgmt.decodeXMLAttributeValue(atts.getValue("svgdataselect")));
				sbox.setShapeSVGDataUnselected(StringMgmt.decodeXMLAttributeValue(atts.getValue("svgdataunselect")));
				m_shapeDefinitionList.addShapeDataToList(sbox);
			}
			if (name.equalsIgnoreCase("shape")){
				//ein Knoten des Diagramms
				Shape shape=new Shape();
				ShapeData shapeData = new ShapeData(shape);
				String id;
				id=atts.getValue("id");
				if (id==null) throw new java.lang.Error("Shape without an id!");
				shapeData.setId(id);
				shape.setBodyText(StringMgmt.decodeXMLAttributeValue(atts.getValue("bodytext")));
				shape.setHeadline(StringMgmt.decodeXMLAttributeValue(atts.getValue("headline")));
				shape.setTooltip(StringMgmt.decodeXMLAttributeValue(atts.getValue("tooltip")));
				// shapetype is required; successors may be absent, and such a shape ends up as an
				// END node.
				int type=Integer.parseInt(atts.getValue("shapetype"));
				shape.setType(type);
				shapeData.setShapeSuccessorList(atts.getValue("successors"));
				m_shapeDataList.put(shapeData.getId(), shapeData);
			}
	    }				
	}
	
	//interne sub-class zur Speicherung aller Shape-Definitionen <shapedata ...>
	//Zugriff erfolgt über den Type der Shape
	private class ShapeDefinitionList implements IShapeDataList
	{
		//HashMap ist nicht threadsafe
		HashMap m_shapeDataList=new HashMap();
		
		private ShapeDefinitionList()
		{
		}
		 
		public IShapeData getShape(int type)
		{		
		    try {
				return (IShapeData)m_shapeDataList.get(type + "");
				} catch (SHAPEInfoNullPointerException qq){					}
				return null;
		}

		public IShapeData[] getAllShapes()
		{		
		    IShapeData[] shapeDatas;
		    if (m_shapeDataList.size()>0)
			{
			    shapeDatas=new IShapeData[m_shapeDataList.size()];
			    Collection coll=m_shapeDataList.values();
			    //create an iterator for it
			    Iterator iterator=coll.iterator();
			    IShapeData shapeData;
			    int i=0;
			    while (iterator.hasNext()) {
				    shapeData=(IShapeData)iterator.next();
				    shapeDatas[i++]=shapeData;	
			    }
		    } else shapeDatas=new IShapeData[0];
			return shapeDatas;		
		}
		
		public void addShapeDataToList(IShapeData shapeData)
		{
			try {
			    // Definitions are keyed by their type number as a string, so a later definition
			    // with the same type replaces the earlier one. getShape uses the same key form.
			    m_shapeDataList.put("" + shapeData.getShapeType(),shapeData);
			    } catch (SHAPEInfoNullPointerException qq){		}		
		}		
	}

	private class ShapeDefinition implements IShapeData
	{
		int m_type;
		int m_boxWidth;
		int m_boxHeight;
		String m_shapeDataUnselect;
		String m_shapeDataSelect;
		
		//Eingänge
		int m_inputLeftX=-1;
		int m_inputLeftY=-1;
		int m_inputRightX=-1;
		int m_inputRightY=-1;
		int m_inputTopX=-1;
		int m_inputTopY=-1;
		//Ausgänge
		int m_outputBottomX=-1;
		int m_outputBottomY=-1;
		int m_outputLeftX=-1;
		int m_outputLeftY=-1;
		int m_outputRightX=-1;
		int m_outputRightY=-1;

		private ShapeDefinition()
		{
		}
		
		public void setShapeType(int type)
		{
			try {
				m_type=type;
				} catch (SHAPEInfoNullPointerException qq){		}
		}
		
		public int getShapeType()
		{
		    return m_type;
		}
		
		/**
		 * Height comes first, width second, matching the call in the parser.
		 */
		public void setShapeBox(int boxHeight, int boxWidth)
		{
			try {
				m_boxHeight=boxHeight;
				m_boxWidth=boxWidth;
				} catch (SHAPEInfoNullPointerException qq){		}
		}
		
		public int getBoxHeight()
		{
		    return m_boxHeight;
		}
		
		public int getBoxWidth()
		{
		    return m_boxWidth;
		}

		public void setInputLeft(int inX, int inY)
		{
			try {
				m_inputLeftX=inX;
				m_inputLeftY=inY;
				} catch (SHAPEInfoNullPointerException qq){		}
		}

		public int getInputLeftX()
		{
		    return m_inputLeftX;
		}
		
		public int getInputLeftY()
		{
		    return m_inputLeftY;
		}
		
		public void setInputRight(int inX, int inY)
		{
			try {
				m_inputRightX=inX;
				m_inputRightY=inY;
				} catch (SHAPEInfoNullPointerException qq){		}
		}

		public int getInputRightX()
		{
		    return m_inputRightX;
		}
		
		public int getInputRightY()
		{
		    return m_inputRightY;
		}

		public void setInputTop(int inX, int inY)
		{
			try {
				m_inputTopX=inX;
				m_inputTopY=inY;
				} catch (SHAPEInfoNullPointerException qq){		}
		}

		public int getInputTopX()
		{
		    return m_inputTopX;
		}
		
		public int getInputTopY()
		{
		    return m_inputTopY;
		}

		public void setOutputBottom(int inX, int inY)
		{
			try {
				m_outputBottomX=inX;
				m_outputBottomY=inY;
				} catch (SHAPEInfoNullPointerException qq){		}
		}

		public int getOutputBottomX()
		{
		    return m_outputBottomX;
		}
		
		public int getOutputBottomY()
		{
		    return m_outputBottomY;
		}
		public void setOutputLeft(int inX, int inY)
		{
			try {
				m_outputLeftX=inX;
				m_outputLeftY=inY;
				} catch (SHAPEInfoNullPointerException qq){		}
		}
		
		public int getOutputLeftX()
		{
		    return m_outputLeftX;
		}
		
		public int getOutputLeftY()
		{
		    return m_outputLeftY;
		}
		public void setOutputRight(int inX, int inY)
		{
			try {
				m_outputRightX=inX;
				m_outputRightY=inY;
				} catch (SHAPEInfoNullPointerException qq){		}
		}

		public int getOutputRightX()
		{
		    return m_outputRightX;
		}
		
		public int getOutputRightY()
		{
		    return m_outputRightY;
		}
		
		public void setShapeSVGDataUnselected(String data)
		{
			try {
				m_shapeDataUnselect=data;
				} catch (SHAPEInfoNullPointerException qq){		}
		}
		
		public String getShapeSVGDataUnselected()
		{
		    return m_shapeDataUnselect;
		}
		
		public void setShapeSVGDataSelected(String data)
		{
			try {
				m_shapeDataSelect=data;
				} catch (SHAPEInfoNullPointerException qq){		}
		}

		public String getShapeSVGDataSelected()
		{
		    return m_shapeDataSelect;
		}
	}
			
	//interne IShape-Implementierung für Knoten, die aus dem XML geladen werden
	private class Shape implements IShape
	{
		private Shape()
		{
		}
		
		public void setBodyText(String bodyText)
		{
			try {
				m_bodyText=bodyText;
				} catch (SHAPEInfoNullPointerException qq){		}
		}
  
	    public String getBodyText()
        {
        	return m_bodyText;
        }
		
		public void setHeadline(String headline)
		{
			try {
				m_headline=headline;
				} catch (SHAPEInfoNullPointerException qq){		}
		}
  
       public String getHeadline()
       {
           return m_headline;
        }
	   
		public void setSuccessors(IShape[] shapes)
		{
			try {
				m_successors=shapes;
				} catch (SHAPEInfoNullPointerException qq){		}
		}
       
		public IShape[] getSuccessors()
		{
		    return m_successors;
		}
		
		public void setTooltip(String tooltip)
		{
			try {
				m_tooltip=tooltip;
				} catch (SHAPEInfoNullPointerException qq){		}
		}
  
		public String getTooltip()
		{
		    return m_tooltip;
		}
		
		public void setType(int type)
		{
			try {
				m_type=type;
				} catch (SHAPEInfoNullPointerException qq){		}
		}
  
		public int getType()
		{
		    return m_type;
		}
       
		public void setSelected(boolean isSelected)
		{
			try {
				m_isSelected=isSelected;
				} catch (SHAPEInfoNullPointerException qq){		}
		}

		public boolean isSelected()
		{
		    return m_isSelected;
		}

		public void reactOnClick()
		{   
		}

		//Elemente welche ausgegeben werden und über mausklick reagieren		
		IShape[] m_successors;		
		String m_headline;
		String m_bodyText;
		String m_tooltip;
	    int m_type;
	    boolean m_isSelected;
	}	


}
