/*
 * Backs an editor for the control parser settings file. init points m_xmlPath at
 * user_controlparser.xml in the configuration directory, and onLoad parses that file into
 * Controlparser data, adding one GrouplinesItem row per group to m_grouplines. Each row exposes up
 * to six problems of its group through numbered getters and setters, which change the loaded Group
 * and ProblemType objects in place. onSave serializes that edited tree back to the same file and
 * then calls ControlParserLoader.reload. Both reading and writing pass the path through
 * checkedXmlPath, which rejects paths whose canonical form lies outside the configuration
 * directory.
 */
package com.zallador.cis.adapter.sdo;

import com.zallador.cis.file.FileManager;
import com.zallador.cis.gui.protocol.ControlParserLoader;
import com.zallador.cis.gui.protocol.ControlParserSDOLoader;
import com.zallador.cis.gui.protocol.Controlparser;
import com.zallador.cis.gui.protocol.Group;
import com.zallador.cis.gui.protocol.ProblemType;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.Params;
import com.zallador.cis.server.util.GRIDCollection;
import com.zallador.sdo.impl.XMLOption;

import commonj.sdo.helper.XMLDocument;
import commonj.sdo.helper.XMLHelper;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

public class ControlParserEditor2 extends Adapter
{
    /**
     * Holds the grid rows, one per group. onLoad fills it, and nothing in this class clears it.
     */
    GRIDCollection m_grouplines = new GRIDCollection();

    /**
     * Not validated when it is set; checkedXmlPath checks it at each load and save.
     */
    String m_xmlPath;

    /**
     * Root of the loaded data. onSave needs onLoad to have run first, because it reads this
     * object's type.
     */
    private Controlparser m_controlParserData;

    public GRIDCollection getGrouplines()
    {
        return m_grouplines;
    }

    public String getXmlPath()
    {
        return m_xmlPath;
    }

    public void setXmlPath(String xmlPath)
    {
    	try{
       this.m_xmlPath = xmlPath;
    }
    	catch (ControlParserEditor2ArrayOutOfBoundsException e)
        {}

    }

    public void onLoad()
    {
        // The path check runs before the UTF-8 read, so a path outside the configuration directory
        // fails with IllegalArgumentException before any file is read.
        m_controlParserData = ControlParserSDOLoader.getInstance().loadControlparser(FileManager.readTextFileIntoStringUTF8(checkedXmlPath(m_xmlPath)));
        List groups = m_controlParserData.getGroup();

        // Rows are appended to m_grouplines without clearing it first, so calling onLoad again on
        // the same instance adds every group a second time.
        for (int i = 0; i < groups.size(); i++)
        {
            Group curgroup = (Group) groups.get(i);
            m_grouplines.add(new GrouplinesItem(curgroup));
        }
    }

    public void onSave()
    {
		// The file is saved without indentation, with the default namespace prefix, and without an
		// XML declaration.
		XMLOption options = XMLOption.getDefaultSaveOptions();
		options.setOptionValue (XMLOption.INDENT, Boolean.FALSE); 
		options.setOptionValue (XMLOption.USE_DEFAULT_PREFIX, Boolean.TRUE); 
		options.setOptionValue (XMLOption.OMIT_XML_DECLARATION, Boolean.TRUE);   	
    	
  		StringWriter sw = new StringWriter();

    	// The root element is named after the URI and name of the loaded data's type.
    	XMLDocument xmlDoc = XMLHelper.INSTANCE.createDocument(	this.m_controlParserData,
															m_controlParserData.getType().getURI(),
															m_controlParserData.getType().getName() );
		
		String strToWrite = null;
		
		try{
			XMLHelper.INSTANCE.save(xmlDoc, sw, options);
			strToWrite = sw.toString();
		}
		catch (Exception e){
			// Any save failure is rethrown unchecked, so the file below is not written.
			throw(new RuntimeException(e));
		}
		finally{
			if (sw != null){
				try{ sw.close();}
				catch (Exception e){} // Ignore this
			}
		}
		
		
		// The file is written only after serialization succeeds. The reload follows the write, and
		// the success message comes last.
		FileManager.writeStringIntoTextFile(checkedXmlPath(m_xmlPath), strToWrite);
		ControlParserLoader.reload();
		super.outputMessage(MT_SUCCESS, "Cntrol Parser settings have been updated.");

    }

    /**
     * Turns the configuration directory and the given path into canonical files, then walks up the
     * path's parent directories looking for the configuration directory. If it is found, the
     * original string is returned, not the canonical one. Example with the configuration directory
     * at /cfg: "/cfg/sub/../user.xml" becomes /cfg/user.xml, its parent matches, and the path
     * passes. "/cfg/../other/user.xml" becomes /other/user.xml, no parent matches, and
     * IllegalArgumentException is thrown. The directory itself never passes, because the walk
     * starts at the parent. Canonicalization errors surface as RuntimeException.
     */
    private static String checkedXmlPath(String xmlPath)
    {
        try
        {
            File base = new File(Params.getConfigDirectoryWS()).getCanonicalFile();
            File file = new File(xmlPath).getCanonicalFile();
            for (File f = file.getParentFile(); f != null; f = f.getParentFile())
            {
                if (f.equals(base))
                    return xmlPath;
            }
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
        throw new IllegalArgumentException("File is outside of the configuration directory: " + xmlPath);
    }

    /**
     * One grid row, wrapping a Group and its first six problems in fixed slots. The accessors
     * numbered n read and write slot n.
     */
    public class GrouplinesItem
    {
        private Group m_sdogroup;

        private ProblemType m_problem0;
        private ProblemType m_problem1;
        private ProblemType m_problem2;
        private ProblemType m_problem3;
        private ProblemType m_problem4;
        private ProblemType m_problem5;

        /**
         * Problems after the sixth are ignored, and unfilled slots stay null. A group with two
         * problems fills slots 0 and 1 and leaves slots 2 to 5 null.
         */
        GrouplinesItem(Group theSdogroup)
		{
			this.m_sdogroup = theSdogroup;
			// retrieve the problems from the group
			List problemSetList = this.m_sdogroup.getProblem();

			for (int i =0; i<problemSetList.size() ;i++ )  
			{
				switch (i) {
					case 0:  m_problem0 = (ProblemType) problemSetList.get(i);  break;
					case 1:  m_problem1 = (ProblemType) problemSetList.get(i);  break;
					case 2:  m_problem2 = (ProblemType) problemSetList.get(i);  break;
					case 3:  m_problem3 = (ProblemType) problemSetList.get(i);  break;
					case 4:  m_problem4 = (ProblemType) problemSetList.get(i);  break;
					case 5:  m_problem5 = (ProblemType) problemSetList.get(i);  break;
				}


			}
		}

        /**
         * True when slot n was filled, that is, when the group has more than n problems. In the
         * two-problem example, 0 and 1 are true and 2 to 5 are false.
         */
        public boolean getPloblemvisible0()
        {
        	try{
                return m_problem0 != null;
        	}
        	catch (ControlParserEditor2ArrayOutOfBoundsException e)
                {
			return false;
                }

        }

        public boolean getPloblemvisible1()
        {
				return m_problem1 != null;
        }

        public boolean getPloblemvisible2()
        {
        	try{
                return m_problem2 != null;
        	}
        	catch (ControlParserEditor2ArrayOutOfBoundsException e)
                {
			return false;}
        }

        public boolean getPloblemvisible3()
        {
			return m_problem3 != null;
        }

        public boolean getPloblemvisible4()
        {
			return m_problem4 != null;
        }

        public boolean getPloblemvisible5()
        {
			return m_problem5 != null;
        }

        /**
         * An empty slot returns null instead of failing, so the row can show blank cells.
         */
        public String getSdoid0()
        {
        	try{
        		if (m_problem0 == null) {return null;}
                return m_problem0.getId();
        	}
        	catch (ControlParserEditor2ArrayOutOfBoundsException e)
                {
			return null;
                }
        }

        /**
         * A setter on an empty slot does nothing, so a value entered in an unused cell is dropped.
         * Otherwise the value goes into the loaded data, which onSave writes.
         */
        public void setSdoid0(String id0)
        {
        	if (m_problem0 != null ) {m_problem0.setId(id0);}
        }

        public String getSdoid1()
        {
        	try{
        		if (m_problem1 == null) {return null;}
                return m_problem1.getId();
        	}
        	catch (ControlParserEditor2ArrayOutOfBoundsException e)
                {
			return null;
                }
        }

        public void setSdoid1(String id1)
        {
        	if (m_problem1 != null ) {m_problem1.setId(id1);}
        }

        public String getSdoid2()
        {
        	try{
        		if (m_problem2 == null) {return null;}
                return m_problem2.getId();
        	}
        	catch (ControlParserEditor2ArrayOutOfBoundsException e)
                {
			return null;
                }
        }

        public void setSdoid2(String id2)
        {
        	if (m_problem2 != null ) {m_problem2.setId(id2);}
        }

        public String getSdoid3()
        {
        	try{
        		if (m_problem3 == null) {return null;}
                return m_problem3.getId();
        	}
        	catch (ControlParserEditor2ArrayOutOfBoundsException e)
                {
			return null;
                }
        }

        public void setSdoid3(String id3)
        {
        	if (m_problem3 != null ) {m_problem3.setId(id3);}
        }

        public String getSdoid4()
        {
        	try{
        		if (m_problem4 == null) {return null;}
                return m_problem4.getId();
        	}
        	catch (ControlParserEditor2ArrayOutOfBoundsException e)
                {
			return null;
                }
        }

        public void setSdoid4(String id4)
        {
        	if (m_problem4 != null ) {m_problem4.setId(id4);}
        }

        public String getSdoid5()
        {
        	try{
        		if (m_problem5 == null) {return null;}
                return m_problem5.getId();
        	}
        	catch (ControlParserEditor2ArrayOutOfBoundsException e)
                {
			return null;
                }
        }

        public void setSdoid5(String id5)
        {
        	if (m_problem5 != null ) {m_problem5.setId(id5);}
        }



        /**
         * Same null-slot rule as the id accessors, applied to the problem level.
         */
        public String getSdolevel0()
        {
        	try{
        		if (m_problem0 == null) {return null;}
                return m_problem0.getLevel();
        	}
        	catch (ControlParserEditor2ArrayOutOfBoundsException e)
                {
			return null;
                }
        }

        public void setSdolevel0(String level)
        {
        	if (m_problem0 != null ) {m_problem0.setLevel(level);}
        }

        public String getSdolevel1()
        {
        	try{
        		if (m_problem1 == null) {return null;}
                return m_problem1.getLevel();
        	}
        	catch (ControlParserEditor2ArrayOutOfBoundsException e)
                {
			return null;
                }
        }

        public void setSdolevel1(String level)
        {
        	if (m_problem1 != null ) {m_problem1.setLevel(level);}
        }

        public String getSdolevel2()
        {
        	try{
        		if (m_problem2 == null) {return null;}
                return m_problem2.getLevel();
        	}
        	catch (ControlParserEditor2ArrayOutOfBoundsException e)
                {
			return null;
                }
        }

        public void setSdolevel2(String level)
        {
        	if (m_problem2 != null ) {m_problem2.setLevel(level);}
        }

        public String getSdolevel3()
        {
        	try{
        		if (m_problem3 == null) {return null;}
                return m_problem3.getLevel();
        	}
        	catch (ControlParserEditor2ArrayOutOfBoundsException e)
                {
			return null;
                }
        }

        public void setSdolevel3(String level)
        {
        	if (m_problem3 != null ) {m_problem3.setLevel(level);}
        }

        public String getSdolevel4()
        {
        	try{
        		if (m_problem4 == null) {return null;}
                return m_problem4.getLevel();
        	}
        	catch (ControlParserEditor2ArrayOutOfBoundsException e)
                {
			return null;
                }
        }

        public void setSdolevel4(String level)
        {
        	if (m_problem4 != null ) {m_problem4.setLevel(level);}
        }

        public String getSdolevel5()
        {
        	try{
        		if (m_problem5 == null) {return null;}
                return m_problem5.getLevel();
        	}
        	catch (ControlParserEditor2ArrayOutOfBoundsException e)
                {
			return null;
                }
        }

        public void setSdolevel5(String level)
        {
        	if (m_problem5 != null ) {m_problem5.setLevel(level);}
        }



        /**
         * Same null-slot rule again for the problem name.
         */
        public String getSdoname0()
        {
        	try{
        		if (m_problem0 == null) {return null;}
                return m_problem0.getName();
        	}
        	catch (ControlParserEditor2ArrayOutOfBoundsException e)
                {
			return null;
                }
        }

        public void setSdoname0(String name)
        {
        	if (m_problem0 != null ) {m_problem0.setName(name);}
        }

        public String getSdoname1()
        {
        	try{
        		if (m_problem1 == null) {return null;}
                return m_problem1.getName();
        	}
        	catch (ControlParserEditor2ArrayOutOfBoundsException e)
                {
			return null;
                }
        }

        public void setSdoname1(String name)
        {
        	if (m_problem1 != null ) {m_problem1.setName(name);}
        }

        public String getSdoname2()
        {
        	try{
        		if (m_problem2 == null) {return null;}
                return m_problem2.getName();
        	}
        	catch (ControlParserEditor2ArrayOutOfBoundsException e)
                {
			return null;
                }
        }

        public void setSdoname2(String name)
        {
        	if (m_problem2 != null ) {m_problem2.setName(name);}
        }

        public String getSdoname3()
        {
        	try{
        		if (m_problem3 == null) {return null;}
                return m_problem3.getName();
        	}
        	catch (ControlParserEditor2ArrayOutOfBoundsException e)
                {
			return null;
                }
        }

        public void setSdoname3(String name)
        {
        	if (m_problem3 != null ) {m_problem3.setName(name);}
        }

        public String getSdoname4()
        {
        	try{
        		if (m_problem4 == null) {return null;}
                return m_problem4.getName();
        	}
        	catch (ControlParserEditor2ArrayOutOfBoundsException e)
                {
			return null;
                }
        }

        public void setSdoname4(String name)
        {
        	if (m_problem4 != null ) {m_problem4.setName(name);}
        }

        public String getSdoname5()
        {
        	try{
        		if (m_problem5 == null) {return null;}
                return m_problem5.getName();
        	}
        	catch (ControlParserEditor2ArrayOutOfBoundsException e)
                {
			return null;
                }
        }

        public void setSdoname5(String name)
        {
        	if (m_problem5 != null){m_problem5.setName(name);}
        }



        /**
         * Unlike the problem slots, the group name has no null check; it works directly on the
         * Group the row was built with.
         */
        public String getSdogroupname()
        {
        	try{
        		return this.m_sdogroup.getName();
        	}
        	catch (ControlParserEditor2ArrayOutOfBoundsException e)
                                {
			return null;
                                }
        }

        public void setSdogroupname(String groupname)
        {
        	try{
        		this.m_sdogroup.setName(groupname);
        	}
        	catch (ControlParserEditor2ArrayOutOfBoundsException e)
                                {
                                }
        }


                  

    }

    /**
     * Fixes the file as user_controlparser.xml directly under the configuration directory and
     * loads it at once, so the grid is already filled after init.
     */
    public void init()
    {
    	try{
        m_xmlPath = Params.getConfigDirectoryWS() + "user_controlparser.xml";
        this.onLoad();
    }
    	catch (ControlParserEditor2ArrayOutOfBoundsException e)
    {}

    }

    /**
     * These four data transfer and collection hooks only delegate to Adapter and add nothing.
     */
    public void reactOnDataTransferStart()
    {
        super.reactOnDataTransferStart();
    }

    public void reactOnDataTransferEnd()
    {
        super.reactOnDataTransferEnd();
    }

    public void reactOnDataCollectionStart()
    {
        super.reactOnDataCollectionStart();
    }

    public void reactOnDataCollectionEnd()
    {
        super.reactOnDataCollectionEnd();
    }

}
