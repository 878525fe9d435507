package com.zallador.cis.server.util;

/**
 * This class describes the FOCUS ( = selected element on screen ) of the user
 * on a given Screen: project, page and item name.
 */
public class FOCUSInfo {

    private String m_project;
    private String m_page;
    private String m_itemname;

    public String getProject(){return m_project;}

    public void setProject(String project){
        m_project=project;
    }


    public String getPage(){ return m_page;}
    public void setPage(String page){
        m_page=page;
    }

    public String getItemName(){ return m_itemname;}
    public void setItemName(String itemname){
        m_itemname=itemname;
    }

	/**
	 * Create an empty Focus structure.
	 *
	 * A focus structure is a wrapper which describes which page,
	 * project and item is currently active.
	 */

    public FOCUSInfo(){
        // All three fields start as null; there is no default project, page or item.
        m_page = null;
        m_project=null;
        m_itemname=null;
    }//constructor

	/**
	 * Create a Focus structure.
	 * See the other FOCUSInfo Constructor for additional documentation.
	 */
    public FOCUSInfo(String page, String project,String itemName){
        // The order of the arguments is page, project, item, which is not the order of the fields.
        m_page = page;
        m_project=project;
        m_itemname=itemName;
    }//constructor


}
