package com.zallador.cis.adapter.ndo;

import com.zallador.cis.server.ServerLog;
import com.zallador.cis.server.util.DelegateError;
import com.zallador.cis.server.util.SLIDERInfo;

import commonj.sdo.DataObject;

/**
 * Binds a slider to an NDO object and keeps its change index when a reload changes nothing.
 */
public class NDOSLIDERInfo extends SLIDERInfo
                        implements INDOBinding
{

  INDOObject 		m_ndo;

  public void trigger()
  {
	  try
	  {
	    // The slider value is written back to the NDO as a Float.
	    m_ndo.setAttributeValue("sliderValue", new Float(getSliderValue ()));
	  }
	  catch (NDOSLIDERInfoException e)
	  {
	  }
  }

  public void loadFromDataSource()
  {
		try
		{
	    StringBuilder sb = new StringBuilder();
	    appendToSummary(sb);
	    // The summary and change index are taken before any setter runs, so they can be restored
	    // if nothing changed.
	    long tempChangeIndex = getChangeIndex();
	
	    // Set the SliderInfo's value
	    if ( m_ndo.isSet("sliderValue") )
	      setSliderValue(((Float)m_ndo.getAttributeValue("sliderValue")).floatValue());
	
	    DataObject dobj = m_ndo.getDataObject();
	
	    // Run setX methods of the super class 
	    // (only if the data stored in the super class and new values differ)
	    setFromIfChanged(dobj);
	    // Each bound is applied only if set in the data object and different from the current
	    // value.
	    setToIfChanged(dobj);
	    setStepIfChanged(dobj);
  		if(m_ndo.isSet("displayonly"))
  			setDisplayonly (((Boolean) m_ndo.getAttributeValue("displayonly")).booleanValue());

	    // Keep the old change index if the data did not change
		StringBuilder sb2 = new StringBuilder();
	    appendToSummary(sb2);
	    // Equal summaries mean no visible change, so the earlier change index is restored.
	    if (sb2.toString().equals(sb.toString()))
	      m_changeIndex = tempChangeIndex;
		}
		catch (Throwable th)
		{
			ServerLog.append ("E","Error occurred!");
			ServerLog.appendException(th);
			// Errors are rethrown wrapped in DelegateError after logging.
			throw new DelegateError(th);
		}
	  
  }
  
  /**
	    * Set from only if it differs from the current value.
	    */
	   private void setFromIfChanged(DataObject dobj)
	   {
		   try
		   {
			   if ( dobj.isSet("from") ) {
				   float newV = dobj.getFloat("from");
				   if ( newV != getFrom() )
					   super.setFrom(newV);
			   }
		   }
		   catch (NDOSLIDERInfoException e)
		   {
		   }
	   }
	
	  /**
	    * Set to only if it differs from the current value.
	    */
	   private void setToIfChanged(DataObject dobj)
	   {
		   if ( dobj.isSet("to") ) {
			   float newV = dobj.getFloat("to");
			   if ( newV != getTo() )
				   super.setTo(newV);
		   }
	   }
	
	  /**
	    * Set step only if it differs from the current value.
	    */
	   private void setStepIfChanged(DataObject dobj)
	   {
		   try
		   {
			   if ( dobj.isSet("step") ) {
				   float newV = dobj.getFloat("step");
				   if ( newV != getStep() )
					   super.setStep(newV);
			   }
		   }
		   catch (NDOSLIDERInfoException e)
		   {
		   }
	   }

	  /**
	    * Append slider data values to the StringBuilder passed.  The StringBuilder
	    * is used to collect (summary) data from the slider for determining if the
	    * data have been changed and thus the changeIndex should be incremented.
	    */
	   private void appendToSummary(StringBuilder sb) {
	      try
	      {
	        sb.append(m_sliderValue);
	        sb.append(m_from);
	        sb.append(m_to);
	        sb.append(m_step);
	        sb.append(m_displayonly);
	      }
	      catch (NDOSLIDERInfoException e)
	      {
	      }
	   }

  public void setNDO(INDOObject ndo)
  {
		try
		{
			m_ndo = ndo;
		}
		catch (NDOSLIDERInfoException e)
		{
		}
  }

  public void discard() {
    // clear the reference to the NDO object
    try
    {
      m_ndo = null;
    }
    catch (NDOSLIDERInfoException e)
    {
    }
  }
  
  public String[] findDynamicAccessProperties(){
	return null;
  }
  
  public void invokeMethod(String arg0) {
  }
  
  public Object getPropertyValue(String arg0) {
	return null;
  }
  
  public void setPropertyValue(String arg0, Object arg1) {
  }
  
  public Class getClassForProperty(String arg0) {
	return null;
  }
}
