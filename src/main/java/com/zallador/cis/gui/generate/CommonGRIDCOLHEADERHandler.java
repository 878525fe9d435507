/*
 * Generates the header cell of one grid column from a page tag. generateHTMLForStartTag_1 stores
 * the protocol and enclosing handlers, reads the attributes, finds the grid collection property
 * from the nearest array-property provider above, and records XSD entries.
 * generateHTMLForStartTag_2 then presets adapter properties and emits nested controls: a resizable
 * cell, an optional image cell, a label and, in a grid, a sort toggle. The nested controls'
 * JavaScript is gathered in m_javaSrcipt and written out by generateJavaScriptForInit, which must
 * run after _2 because it uses the id assigned there. generateHTMLForEndTag unblocks the XSD addon
 * that blockGenerationAddon blocks.
 */
package com.zallador.cis.gui.generate;

import com.zallador.cis.gui.protocol.ProtocolItem;
import com.zallador.cis.gui.util.CCUtil;
import com.zallador.cis.util.StringMgmt;

import org.xml.sax.AttributeList;

class CommonGRIDCOLHEADERHandler{
    
    /**
     * Being static, this value is shared by every header instance and applies to every resizable
     * cell generated after it is set.
     */
    static boolean doMozDivSizing=false;//div sizing flag passed to the resizable handler

    /**
     * Page control index of the resizable cell, assigned in generateHTMLForStartTag_2 and emitted
     * as "CR"+m_id by generateJavaScriptForInit; it stays 0 until _2 runs.
     */
    int m_id;
    String m_tabindex,m_title
         ,m_titleprop,m_titletextid
         ,m_titletextidprop;
    String m_withsorticon	,m_resizable,m_sorttitle  ,m_sorttitletextid
           ,m_sorttitleprop,m_sorttitletextidprop      ;
    String m_nameprop,m_widthprop
          
          ,m_gridcollectionprop,m_propref
          ,m_name,m_textid,m_textidprop
          ,m_withsorticonprop  ;
    /**
     * Width after normalizePx, defaulting to "100px" when absent, so it is non-null once
     * readAttributes has run; it feeds the cell width, the column-width preset, the grid width
     * check and the flex info.
     */
    private String m_width;
    String m_image,m_imageprop,m_stylevariant;
    String m_colspan,m_rowspan;
    String m_textalign,m_textalignprop;
    /**
     * Child controls append to this buffer in the order they are emitted: label, then toggle, then
     * resizable cell.
     */
    StringBuffer 
            m_javaSrcipt = new StringBuffer(); //collects the own Js instructions,
                                               //appended in generateJavaScriptForInit.
    ITagHandler[] m_handlersAbove;
    String m_visibleprop;
    /**
     * Forwarded to the toggle handler only when non-zero.
     */
    int m_cti;
    
    /**
     * Set in generateHTMLForStartTag_1; initJavaNotationForSortprop dereferences it, and the end
     * tag skips its unblock step while it is null.
     */
    ProtocolItem m_protocolItem;
    void setCTI(int cti){
	try{
	m_cti=cti;
	return;
	}catch(CommonGRIDCOLHEADERHandlerException e){
	return;}
    }
    
    CommonGRIDCOLHEADERHandler(ITagHandler selfOfGenerationAddon){
	m_taghandler = selfOfGenerationAddon;
    }
    
    private ITagHandler m_taghandler;
    
    /**
     * Order matters here: m_protocolItem must be set before initJavaNotationForSortprop reads it,
     * and readAttributes must fill the fields before generateXSD reads them.
     */
    void generateHTMLForStartTag_1(int tagID
	    ,String tagpagename
	    ,AttributeList pagetags
	    ,ITagHandler[] handlersAbove
	    ,StringBuffer html
	    ,ProtocolItem protocol){
       
       m_handlersAbove=handlersAbove;
       
       m_protocolItem = protocol;

       initJavaNotationForSortprop();
       
	
	readAttributes(pagetags, handlersAbove);
       
       generateXSD(protocol);
       
	IXSDGenerationHandler xsdgenHandler = 
	protocol.findXSDGenerationHandler();
       
	//find out project:
	m_project=null;
	// The project name is taken only from an XSDGenerationAddon; with any other handler or none,
	// m_project stays null and the toggle keeps its default images.
	if(xsdgenHandler instanceof XSDGenerationAddon){
	    m_project = ((XSDGenerationAddon)xsdgenHandler).getProjectName();
	}
       
       return;
    }
    
    String m_project;
    
    /**
     * Presets the adapter properties, then nests the output: the resizable start tag, an optional
     * image cell, the label, an optional sort toggle, and finally the resizable JavaScript and end
     * tag. Each nested control gets a fresh index from protocol.generatePageControlIndex().
     */
    void generateHTMLForStartTag_2(int tagID,String tagpagename,AttributeList pagetags,ITagHandler[] handlersAbove,StringBuffer html,ProtocolItem protocol){
       
          fillProtocol(protocol);
                 
          protocol.suppressFurtherCodegenEntries();

         {
           SimpleAttributeList al = new SimpleAttributeList(); 
           al.addAttribute("width",m_width);
           if(m_colspan !=null){
            al.addAttribute("colspan" ,m_colspan);
           }
           if(m_rowspan!=null){
            al.addAttribute("rowspan" ,m_rowspan);
           }
           
           // For example, stylevariant "Blue" gives background class "LABELCellBlue"; without a
           // stylevariant, the class is "LABELCellHeadline".
           String cls = "LABELCellHeadline";
           if(m_stylevariant!=null){
              cls =  "LABELCell"+m_stylevariant;;
           }
           al.addAttribute("backgroundclass",cls);
           
           // The width property is a plain concatenation, for example collection "orders" and
           // propref "amount" give "orders.columnWidthForamount", which is the same key
           // fillProtocol presets with m_width.
           if(  m_gridcollectionprop!=null
             && m_propref!=null
             ){
            al.addAttribute("widthprop" ,m_gridcollectionprop+".columnWidthFor"+m_propref);
            
           }
           if(  m_gridcollectionprop!=null
             && m_propref!=null
             ){
            al.addAttribute("toggleprop" ,m_gridcollectionprop+".sortStatusFor"+m_propref);
            
           }
           // The resizable attribute is passed on only when it is "false" (any case); every other
           // value is dropped and the resizable handler's own default applies.
           if("false".equalsIgnoreCase(m_resizable)){
            al.addAttribute("resizable" ,m_resizable);
           }
           
             RESIZABLEHandler resizable_handler = 
             new RESIZABLEHandler();
             // This index becomes m_id, the id that generateJavaScriptForInit later references.
             m_id = protocol.generatePageControlIndex();
             
             resizable_handler.generateHTMLForStartTag(
                  m_id
                 ,"resizable", al, handlersAbove, html, protocol);
         
         if(m_image!=null){
            html.append("<td width='20px'><img src='"+m_image+"'>&nbsp;</td>");
         }
         
      
         int rotoheaderid = protocol.generatePageControlIndex();
         {
           SimpleAttributeList al2 = new SimpleAttributeList(); 
           
           al2.addAttribute("name",m_name);
           al2.addAttribute("nameprop",m_nameprop);
           al2.addAttribute("textid",m_textid);
           
           al2.addAttribute("width","100%");//now add attributes for the label:
          // nowrap is on unless the tag says "false" (any case).
          if(! "false".equalsIgnoreCase(m_nowrap)){
           al2.addAttribute("nowrap"	,"true");
          }
           al2.addAttribute("withtd"	,"true");
          // A stylevariant replaces the headline look; the two attributes are never both set.
          if(  m_stylevariant!=null){
           al2.addAttribute("stylevariant",m_stylevariant);
          }else{
           al2.addAttribute("asheadline"	,"true");
          }
           
          if(  m_textalign!=null){
           al2.addAttribute("textalign",m_textalign);
          }
           
          // The title falls back to the name and the title text id falls back to the text id, so
          // the tooltip matches the caption when no title is given.
          if(  m_title!=null){
           al2.addAttribute("title",m_title);
          }else{
           al2.addAttribute("title",m_name);
          }
          if(  m_titletextid!=null){
           al2.addAttribute("titletextid",m_titletextid);
          }else{
           al2.addAttribute("titletextid",m_textid);
          }
             
           
           
           
           LABELHandler rotatedheadline =
           new LABELHandler();
           rotatedheadline.generateHTMLForStartTag(
           rotoheaderid
           ,"label", al2, handlersAbove, html, protocol);
           // Label JavaScript goes into m_javaSrcipt rather than a caller buffer, because the
           // caller's buffer only exists when generateJavaScriptForInit is called.
           rotatedheadline.generateJavaScriptForInit(
              rotoheaderid, "label", m_javaSrcipt);
           rotatedheadline.generateHTMLForEndTag(
                 "label",html);
           
           
           // The sort toggle exists only inside a grid (collection property found) with a propref;
           // its value property comes from buildSortpropAccesspath.
           if(  m_gridcollectionprop!=null
             && m_propref!=null
             ){

              String sortprop = buildSortpropAccesspath();
              
             int toggleIndex_ = protocol.generatePageControlIndex();
                 SimpleAttributeList al3 = new SimpleAttributeList();

                  al3.addAttribute("valueprop" ,sortprop);
                  al3.addAttribute("flush"	,"server");
                 if(m_tabindex!=null) {
                  al3.addAttribute("tabindex"	,m_tabindex);
                 }
                  // Default sort images; they may be replaced below depending on
                  // togglestylevariant and project.
                  al3.addAttribute("trueimage"	,"../HTMLBasedGUI/images/sort2.gif");
                  al3.addAttribute("falseimage"	,"../HTMLBasedGUI/images/sort1.gif");
                  al3.addAttribute("partialimage"	,"../HTMLBasedGUI/images/sort0.gif");
                 // "gcWM" (any case) is passed as a stylevariant and keeps the default images; any
                 // other variant with a known project swaps the images, for example project "shop"
                 // and variant "Red" give "../shop/images/sort2Red.gif"; without a project, the
                 // variant is passed as a stylevariant.
                 if(m_togglestylevariant!=null){
                  if("gcWM".equalsIgnoreCase(m_togglestylevariant)){
                  al3.addAttribute("stylevariant"	,m_togglestylevariant);
                  }
                  else if(m_project!=null){
                    al3.replace("trueimage"	,
                       "../"+m_project+"/images/sort2"+m_togglestylevariant+".gif");
                    al3.replace("falseimage"	,
                       "../"+m_project+"/images/sort1"+m_togglestylevariant+".gif");
                    al3.replace("partialimage"	,
                       "../"+m_project+"/images/sort0"+m_togglestylevariant+".gif");
                       
                  }
                  else{
                  al3.addAttribute("stylevariant"	,m_togglestylevariant);
                  }

                 }
                  al3.addAttribute("tdwidth"	,"18");
                   
                 if(m_sorttitle!=null){
                  al3.addAttribute("title"	,m_sorttitle);
                 }
                 if(m_sorttitletextid!=null){
                  al3.addAttribute("titletextid"	,m_sorttitletextid);
                 }

              // The check is case-sensitive: only exactly "false" suppresses the toggle, unlike
              // the case-insensitive checks for resizable and nowrap.
              if((m_withsorticon==null)
              || !m_withsorticon.equals("false")){
                 TOGGLEHandler toggle_handler = 
                 new TOGGLEHandler();
                if(m_cti!=0){
                 toggle_handler.setCTI(m_cti);
                }
                 toggle_handler.generateHTMLForStartTag(
                       toggleIndex_
                      ,"toggle"
                      ,al3
                      ,handlersAbove
                      ,html
                      ,protocol
                      );
                 toggle_handler.generateJavaScriptForInit(
                       toggleIndex_
                      ,"toggle"
                      ,m_javaSrcipt);                       
                 toggle_handler.generateHTMLForEndTag("toggle",html);
                
                 //clicking the label triggers the sort toggle:
                 rotatedheadline.registerOnClickLABEL(
                 rotoheaderid,m_javaSrcipt,
                 toggle_handler.findDOMClickMethodTOGGLE(toggleIndex_));

              }
             
           }
           
           
          
         }
         
           // The resizable cell's JavaScript and end tag come after the label and toggle, so the
           // cell encloses both.
           resizable_handler.generateJavaScriptForInit(m_id,"resizable", m_javaSrcipt,doMozDivSizing);
           resizable_handler.generateHTMLForEndTag("resizable",html);
         }
         
    }
    
    /**
     * Walks the enclosing handlers from the innermost outward and takes the id of the first
     * ROWTABLEAREA2Handler. m_handlersAbove must already be set by generateHTMLForStartTag_1.
     */
    void generateJavaScriptForInit(  int tagID,
                                     String tagPageName,
                                     StringBuffer js){
	try{		       

       String rowTableID = null;
       for(int i = m_handlersAbove.length-1; i >=0;i--){
          if(m_handlersAbove[i] instanceof ROWTABLEAREA2Handler){
          ROWTABLEAREA2Handler arearef = 
          (ROWTABLEAREA2Handler)m_handlersAbove[i];
          // When no row table area encloses the header, rowTableID stays null and the
          // concatenation below turns it into the string "null".
          rowTableID=""+arearef.getRowTableAreaId();
          break;
          }
       }

          // Child JavaScript is appended before the header's own init call. For example, m_id 7,
          // propref "amount" and row table 3 yield C.iccGRIDCOLHEADER(CR7, jsv("amount"),
          // jsv("3")).
          js.append(m_javaSrcipt);

             		 	    
          js.append("C.iccGRIDCOLHEADER("
                  + "CR"+m_id
                  +", "+CCUtil.jsv(""+m_propref)
                  + ", "+CCUtil.jsv(""+rowTableID)
                  +");\n");
	return;
	}catch(CommonGRIDCOLHEADERHandlerException e){
	return;}
    }
    
    /**
     * Counterpart of blockGenerationAddon: lets the XSD addon record entries again for tags after
     * this header.
     */
    void generateHTMLForEndTag(String pagetagname,StringBuffer html){
       
       if(m_protocolItem!=null){
       m_protocolItem.unblockGenerationAddon(XSDGenerationAddon.class);
       }
       
       return;
    }
    
    /**
     * Attributes missing from the tag leave their fields null.
     */
    void readAttributes(AttributeList pageAttributes, ITagHandler[] handlersAbove){

       m_name =	pageAttributes.getValue("name");
       m_nameprop =	pageAttributes.getValue("nameprop");
       m_textid =	pageAttributes.getValue("textid");
       m_textidprop =	pageAttributes.getValue("textidprop");
       m_width =
       ControlStyleAttribute.normalizePx(pageAttributes.getValue("width"),null);
       m_widthprop =	pageAttributes.getValue("widthprop");
       m_propref =	pageAttributes.getValue("propref");
       m_tabindex =	pageAttributes.getValue("tabindex");
       m_title =	pageAttributes.getValue("title");
       m_titleprop =	pageAttributes.getValue("titleprop");
       m_titletextid =	pageAttributes.getValue("titletextid");
       m_titletextidprop =	pageAttributes.getValue("titletextidprop");
	m_withsorticon =	pageAttributes.getValue("withsorticon");
        m_resizable =	pageAttributes.getValue("resizable");
      m_withsorticonprop =	pageAttributes.getValue("withsorticonprop");
	m_sorttitle =	pageAttributes.getValue("sorttitle");
      m_sorttitleprop =	pageAttributes.getValue("sorttitleprop");
	m_sorttitletextid =	pageAttributes.getValue("sorttitletextid");
      m_sorttitletextidprop =	pageAttributes.getValue("sorttitletextidprop");
       m_textalign =	pageAttributes.getValue("textalign");
       m_textalignprop =	pageAttributes.getValue("textalignprop");
       m_image = pageAttributes.getValue("image");
       m_imageprop = pageAttributes.getValue("imageprop");
       m_visibleprop = pageAttributes.getValue("visibleprop");
       m_stylevariant = pageAttributes.getValue("stylevariant");
       m_colspan = pageAttributes.getValue("colspan");
       m_rowspan = pageAttributes.getValue("rowspan");
       
       m_togglestylevariant = pageAttributes.getValue("togglestylevariant");
       m_nowrap                = pageAttributes.getValue("nowrap");
       
       if(m_width==null){
          m_width="100px";
       }
     
       // The innermost IArrayPropertyProvider decides the collection. Its array property is cut at
       // the last dot, so "orders.items.amount" becomes "orders.items". The property is expected
       // to contain a dot, because substring(0, -1) throws. With no provider, the field keeps its
       // previous value, which is null on a fresh instance.
       for(int i = handlersAbove.length-1; i >=0;i--){
          if(handlersAbove[i] instanceof IArrayPropertyProvider){
             m_gridcollectionprop =  
             ((IArrayPropertyProvider)handlersAbove[i]).getArrayProperty();

            //cutoff all after last dot in property-access path:
            int lastdot = m_gridcollectionprop.lastIndexOf(".");
            m_gridcollectionprop= m_gridcollectionprop.substring(0,lastdot);
            
             break;
          }
       }
       
    }

    /**
     * Registers the header script library and, inside a grid with a propref, presets the column
     * width to m_width and the sort status to an empty string. The sort status is preset only when
     * the sort icon is not turned off with exactly "false".
     */
    void fillProtocol(ProtocolItem pto){
          //extend protocol entries for generation:
          
        pto.addJsLib("../HTMLBasedGUI/general/GRIDCOLHEADERControls.js");

          if(  m_gridcollectionprop!=null
            && m_propref!=null
            ){

           pto.presetAdapterProperty(
           m_gridcollectionprop+".columnWidthFor"+m_propref , m_width);
            
          if((m_withsorticon==null)
          || (!m_withsorticon.equals("false"))){

           pto.presetAdapterProperty(
           buildSortpropAccesspath() , "");
          }

           
          }
          
    }
    
    /**
     * Returns without effect when there is no XSD handler or it is switched off. A non-null
     * handler must be an XSDGenerationAddon, otherwise the cast throws.
     */
    void generateXSD(ProtocolItem pto){
       
	IXSDGenerationHandler xsdgenHandler = 
	pto.findXSDGenerationHandler();
    
	if(xsdgenHandler==null){ 
	return; 
	}
	
	XSDGenerationAddon xsdGenAddon = 
		(XSDGenerationAddon)xsdgenHandler;
	if(!xsdGenAddon.isSwitchedOn()){
		return;
	}
	
       //if grid, add headers-array with typed entries for the attribute props
	if(xsdGenAddon.getCurrentGridProps()!=null){
           
           // Each bound header attribute becomes a typed member of "<gridprops>.headers", for
           // example "grid.headers.label" for nameprop "label". All are xs:string except
           // withsorticonprop, which is xs:boolean.
           String headersArrayName = 
           xsdGenAddon.getCurrentGridProps()+".headers";
           
           xsdGenAddon.addComplexDataArray(pto,headersArrayName);
           
           if(m_nameprop!=null){
              xsdGenAddon.addTypedData(
                 pto,headersArrayName+"."+m_nameprop,"xs:string");
           }
           if(m_textidprop!=null){
              xsdGenAddon.addTypedData(
                 pto,headersArrayName+"."+m_textidprop,"xs:string");
           }
           if(m_widthprop!=null){
              xsdGenAddon.addTypedData(
                 pto,headersArrayName+"."+m_widthprop,"xs:string");
           }
           if(m_titleprop!=null){
              xsdGenAddon.addTypedData(
                 pto,headersArrayName+"."+m_titleprop,"xs:string");
           }
           if(m_titletextidprop!=null){
              xsdGenAddon.addTypedData(
                 pto,headersArrayName+"."+m_titletextidprop,"xs:string");
           }
           if(m_withsorticonprop!=null){
              xsdGenAddon.addTypedData(
                 pto,headersArrayName+"."+m_withsorticonprop,"xs:boolean");
           }
           if(m_sorttitleprop!=null){
              xsdGenAddon.addTypedData(
                 pto,headersArrayName+"."+m_sorttitleprop,"xs:string");
           }
           if(m_sorttitletextidprop!=null){
              xsdGenAddon.addTypedData(
                 pto,headersArrayName+"."+m_sorttitletextidprop,"xs:string");
           }
           if(m_textalignprop!=null){
              xsdGenAddon.addTypedData(
                 pto,headersArrayName+"."+m_textalignprop,"xs:string");
           }
           if(m_imageprop!=null){
              xsdGenAddon.addTypedData(
                 pto,headersArrayName+"."+m_imageprop,"xs:string");
           }
           
           
	}else{
		// Outside grid props, nameprop is recorded as simple data only when the header sits under
		// an array-property provider.
		if((m_nameprop!=null)&&(m_gridcollectionprop!=null)){
			xsdGenAddon.addSimpleData(pto,m_nameprop);
		}
	}		
       // A visibility property is recorded as boolean and also given an initial value under the
       // collection, keyed "_ndoColvisFor"+propref.
       if((m_visibleprop!=null)&&(m_gridcollectionprop!=null)&&(m_propref!=null)){
          xsdGenAddon.addTypedData(pto,m_visibleprop,"xs:boolean");
          xsdGenAddon.addInitialDataValue(pto,m_gridcollectionprop,"_ndoColvisFor"+m_propref, m_visibleprop);
       }
       
       // The width check runs whenever the addon is switched on, whether or not the header is in a
       // grid.
       xsdGenAddon.checkWidthInGrid(m_width);
    }
    
    /**
     * Blocks the XSD addon unless an addon exists and is switched off; with no XSD handler at all,
     * it still blocks.
     */
    void blockGenerationAddon(ProtocolItem pto){
	//this prevents from generation of unwanted 
	//entries for following tags:
       IXSDGenerationHandler xsdgenHandler = 
       pto.findXSDGenerationHandler();

       if(xsdgenHandler!=null){
          XSDGenerationAddon xsdgenAddon = (XSDGenerationAddon)xsdgenHandler;
          if(!xsdgenAddon.isSwitchedOn()){
             return;
          }
    }
    pto.blockGenerationAddon(XSDGenerationAddon.class);
    
}

    String m_togglestylevariant;

       String m_nowrap;
       /**
       * Initialize the m_javaNotationForSortProp field.
       */
       void initJavaNotationForSortprop() {
          //pages with tag name natpage do not use java notation for the sort property:
          boolean javanotation=true;
          // Reads m_protocolItem, so the protocol must be stored before this is called.
          IXSDGenerationHandler xsdgenHandler = 
          m_protocolItem.findXSDGenerationHandler();

          if(xsdgenHandler!=null){
            XSDGenerationAddon xsdgenAddon = (XSDGenerationAddon)xsdgenHandler;
            if(xsdgenAddon.isPageTagName("natpage")){
               javanotation=false;
            }
          }
         m_javaNotationForSortProp = javanotation;
    }
    
    /**
     * Defaults to java notation, so buildSortpropAccesspath capitalises the propref even if init
     * never ran.
     */
    boolean m_javaNotationForSortProp =true;
    
    /**
     * For example, collection "orders" and propref "amount" give "orders.sortStatusForAmount" in
     * java notation and "orders.sortStatusForamount" for natpage pages. Callers check that propref
     * is non-null, and in java notation an empty propref throws in substring(0,1).
     */
    String buildSortpropAccesspath(){
       try{
       String sortprop = null;
       sortprop =
       m_gridcollectionprop+".sortStatusFor";
       if(m_javaNotationForSortProp){
       sortprop = sortprop+ StringMgmt.toUpperCase(m_propref.substring(0,1))+ m_propref.substring(1,m_propref.length()); 
       }else{
       sortprop = sortprop+ m_propref; 
       }
       return sortprop;
       
       }catch(CommonGRIDCOLHEADERHandlerException e){
          return null;
       }
    }
    
    /**
     * Builds a flat "key;value" string of every set attribute and stores it as an adapter preset.
     * With a flexprop it goes under a "+xciMovableCols+" key; otherwise it goes under
     * "+<grid>.contentheader". Nothing happens when the addon is missing or off, or when there is
     * neither a flexprop nor a current grid.
     */
    void generateFlexinfos(ProtocolItem pto,AttributeList attributes){
       IXSDGenerationHandler xsdgenHandler = 
       pto.findXSDGenerationHandler();

       if(xsdgenHandler==null){
          return;
       }

       XSDGenerationAddon xsdgenAddon = (XSDGenerationAddon)xsdgenHandler;
       if(!xsdgenAddon.isSwitchedOn()){
          return;
       }
       
      String flexprop = 
      attributes.getValue("flexprop");
                
      String gridname=null;
      if(flexprop==null){
         gridname = xsdgenAddon.getCurrentGrid();
      }
      
      if(flexprop==null && gridname==null){
          return;
      }
                
      String flexpropWithoutIndices=
      XSDGenerationAddon.removeArrayItemNames(flexprop);
       
       StringBuilder buf = new StringBuilder();
       
       if(flexpropWithoutIndices!=null){
          
          // A flex column needs a propref to build its key, so without one no info is stored.
          if(m_propref==null){
             return;
          }
          
          buf.append("control;gridcolheader");
          buf.append(";propref;");
          buf.append(XSDGenerationAddon.removeArrayItemNames(m_propref));
       }
       
       if(m_name!=null){
          buf.append(";name;");
          buf.append(m_name);
       }
	   
		if(m_nameprop!=null){
			buf.append(";nameprop;");
			buf.append(m_nameprop);
		}
		
		// widthprop wins over width; since readAttributes defaults m_width, a width entry is
		// otherwise always present.
		if(m_widthprop!=null){
          buf.append(";widthprop;");
          buf.append(m_widthprop);
		}
		else if(m_width!=null){
          buf.append(";width;");
          buf.append(m_width);
       }
		
		if(m_textalign!=null){
          buf.append(";textalign;");
          buf.append(m_textalign);
		}		
		if(m_textalignprop!=null){
			buf.append(";textalignprop;");
			buf.append(m_textalignprop);
		}
        if(m_textid!=null){
        buf.append(";textid;");
        buf.append(m_textid);
        }
        if(m_textidprop!=null){
        buf.append(";textidprop;");
        buf.append(m_textidprop);
        }
        
        if(m_tabindex!=null){
        buf.append(";tabindex;");
        buf.append(m_tabindex);
        }
        if(m_title!=null){
        buf.append(";title;");
        buf.append(m_title);
        }
        if(m_titleprop!=null){
        buf.append(";titleprop;");
        buf.append(m_titleprop);
        }
        if(m_titletextid!=null){
        buf.append(";titletextid;");
        buf.append(m_titletextid);
        }
        if(m_titletextidprop!=null){
        buf.append(";titletextidprop;");
        buf.append(m_titletextidprop);
        }
        if(m_resizable!=null){
        buf.append(";resizable;");
        buf.append(m_resizable);
        }
        if(m_withsorticon!=null){
        buf.append(";withsorticon;");
        buf.append(m_withsorticon);
        }
        if(m_withsorticonprop!=null){
        buf.append(";withsorticonprop;");
        buf.append(m_withsorticonprop);
        }
        
        if(m_sorttitle!=null){
        buf.append(";sorttitle;");
        buf.append(m_sorttitle);
        }
        if(m_sorttitleprop!=null){
        buf.append(";sorttitleprop;");
        buf.append(m_sorttitleprop);
        }
        if(m_sorttitletextid!=null){
        buf.append(";sorttitletextid;");
        buf.append(m_sorttitletextid);
        }
        if(m_sorttitletextidprop!=null){
        buf.append(";sorttitletextidprop;");
        buf.append(m_sorttitletextidprop);
        }
        if(m_image!=null){
        buf.append(";image;");
        buf.append(m_image);
        }
        if(m_imageprop!=null){
        buf.append(";imageprop;");
        buf.append(m_imageprop);
        }
        if(m_visibleprop!=null){
        buf.append(";visibleprop;");
        buf.append(m_visibleprop);
        }
        if(m_stylevariant!=null){
        buf.append(";stylevariant;");
        buf.append(m_stylevariant);
        }
        if(m_colspan!=null){
        buf.append(";colspan;");
        buf.append(m_colspan);
        }
        if(m_rowspan!=null){
        buf.append(";rowspan;");
        buf.append(m_rowspan);
        }
        if(m_togglestylevariant!=null){
        buf.append(";togglestylevariant;");
        buf.append(m_togglestylevariant);
        }
        
        if(m_nowrap!=null){
        buf.append(";nowrap;");
        buf.append(m_nowrap);
        }
        
        
       if(flexpropWithoutIndices!=null){
           
           // Only the segment after the last dot names the column, for example "row.amount" gives
           // "amount".
           String leafPart = m_propref;
           int l = leafPart.lastIndexOf(".");
           if(l>=0){
                leafPart =
                leafPart.substring(l+1);
           }
           String propWithoutIndices=
           XSDGenerationAddon.removeArrayItemNames(leafPart);
           
           //pad casaindex to three digits:
           String casaindex = attributes.getValue("casaindex");
            // casaindex is padded to three digits so keys sort by position: null gives "000", "5"
            // gives "005", "42" gives "042"; longer values are kept. A one-digit value becomes
            // three digits, so the two-digit branch does not fire for it.
            if(casaindex==null){
               casaindex="000";
            }
		    if(casaindex.length()==1){
			   casaindex="00"+casaindex;
		    }
		    if(casaindex.length()==2){
			   casaindex="0"+casaindex;
		    }
        
           
           // For example, flexprop "grid.cols", casaindex "005" and leaf "amount" give
           // "grid.cols.005_amount".
           propWithoutIndices = flexpropWithoutIndices+"."+casaindex+"_"+propWithoutIndices;
            
       pto.presetAdapterProperty("+xciMovableCols+" + propWithoutIndices ,buf.toString());
       
       }
       else if(gridname!=null){
       pto.presetAdapterProperty("+"+gridname+"."+"contentheader" ,buf.toString());
       }
        
    }
}
