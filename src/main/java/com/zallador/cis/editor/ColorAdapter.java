/*
 * Routes a colour picked in a palette to one of two targets and then closes the page. The
 * colorType flag picks the target on each call: false sends the hex string to EditorModel6.setCol,
 * and true sends it to BorderNewPageAdapter.setSelBorderColor. The border branch then sets
 * colorType back to false, so a true value lasts for a single pick. Both targets are looked up
 * again through findAdapter on every call, never reused from an earlier one. setCustomColor
 * follows the same routing for a caller-supplied string. Of the lifecycle hooks, only the
 * data-collection start hook adds work to what the superclass does.
 */
package com.zallador.cis.editor;

import com.zallador.cis.server.Adapter;

/**
 * Every colour handler reaches its targets only through findAdapter from the Adapter base class,
 * so it depends on that lookup finding an EditorModel6 or a BorderNewPageAdapter.
 */
public class ColorAdapter extends Adapter {
    /**
     * Selects the target for the next pick. It starts as false, the Java default, so a fresh
     * instance sends colours to EditorModel6 until something sets the flag to true; after one
     * border pick it is false again.
     */
    boolean colorType;
    /**
     * Holds the result of the most recent EditorModel6 lookup; every editor-branch call overwrites
     * it before use.
     */
    EditorModel6 em;
    /**
     * Holds the result of the most recent BorderNewPageAdapter lookup; every border-branch call
     * overwrites it before use.
     */
    BorderNewPageAdapter bp;
	/**
	 * Holds the value passed to setCustomColor only while that method runs; a normal return leaves
	 * it null.
	 */
	String m_customColor;
	
	/**
	 * All colour handlers follow this pattern; only the hex value and whether a
	 * ColorAdapterIOException is swallowed differ between them.
	 */
	public void onBlack() {
		// The flag is read once at entry, so a change made during this call does not affect which
		// branch runs.
		if(!colorType){
			 em = (EditorModel6)findAdapter(EditorModel6.class);
			 em.setCol("#000000");
		     // Here the colour is applied before the page is closed; setCustomColor closes the
		     // page first.
		     closePage();
		}
		else{
			 // The border branch never touches EditorModel6, so the editor colour stays as it was.
			 bp = (BorderNewPageAdapter)findAdapter(BorderNewPageAdapter.class);
		     bp.setSelBorderColor("#000000");
		     closePage();
		     // Resetting here makes the border choice one-shot. For example, with colorType true,
		     // onBlack sets the border and clears the flag, and a following onRed then goes to
		     // EditorModel6.setCol.
		     colorType=false;
          }
	
	}

    

    public void onBrown() {
    	// Only ColorAdapterIOException is swallowed here; if it is thrown before the reset,
    	// colorType may stay true.
    	try{
    		// Same routing as onBlack, wrapped in a try that returns quietly on
    		// ColorAdapterIOException.
    		if(!colorType){
	    		 em = (EditorModel6)findAdapter(EditorModel6.class);
	    		 em.setCol("#993300");
	    	     closePage();
    		}
    		else{
	    		 bp = (BorderNewPageAdapter)findAdapter(BorderNewPageAdapter.class);
	    		 bp.setSelBorderColor("#993300");
	    		 closePage();
	    		 colorType=false;
              }
    	}catch(ColorAdapterIOException e){}
    }

    /**
     * There is no try here, so any exception from findAdapter, setCol, setSelBorderColor or
     * closePage reaches whoever invoked the handler.
     */
    public void onOlivegreen() {
		if(!colorType){
	   		 em = (EditorModel6)findAdapter(EditorModel6.class);
	   		 em.setCol("#333300");
	   	     closePage();
		}
		else{
			 bp = (BorderNewPageAdapter)findAdapter(BorderNewPageAdapter.class);
	  		 bp.setSelBorderColor("#333300");
	  		 closePage();
	  		 colorType=false;
		}
    	
    }
    
    public void onDarkgreen() {
    	if(!colorType){
    		 em = (EditorModel6)findAdapter(EditorModel6.class);
    		 em.setCol("#003300");
    	     closePage();
    	}
    	else{
    		 bp = (BorderNewPageAdapter)findAdapter(BorderNewPageAdapter.class);
    		 bp.setSelBorderColor("#003300");
    		 closePage();
    		 colorType=false;
    	}
    	
    }
    
    /**
     * If the exception comes from the lookup or the setter, closePage is skipped and the page
     * stays open, yet the call still returns normally.
     */
    public void onDarkteal() {
    	try{
    		if(!colorType){
	    		 em = (EditorModel6)findAdapter(EditorModel6.class);
	    		 em.setCol("#003366");
	    	     closePage();
    		}
    		else{
	    		 bp = (BorderNewPageAdapter)findAdapter(BorderNewPageAdapter.class);
	    		 bp.setSelBorderColor("#003366");
	    		 closePage();
	    		 colorType=false;
              }
        } catch(ColorAdapterIOException e){}
    }
    
    /**
     * No try here, so a failure surfaces to the caller instead of being swallowed.
     */
    public void onDarkblue() {
    	if(!colorType){
    		 em = (EditorModel6)findAdapter(EditorModel6.class);
    		 em.setCol("#000080");
    	     closePage();
    	}
    	else{
    		 bp = (BorderNewPageAdapter)findAdapter(BorderNewPageAdapter.class);
    		 bp.setSelBorderColor("#000080");
    		 closePage();
    		 colorType=false;
    	}
    }
    
    /**
     * Each branch calls closePage exactly once, whichever target receives the colour.
     */
    public void onIndigo() {
    	if(!colorType){
    		 em = (EditorModel6)findAdapter(EditorModel6.class);
    		 em.setCol("#333366");
    	     closePage();
    	}
    	else{
    		 bp = (BorderNewPageAdapter)findAdapter(BorderNewPageAdapter.class);
    		 bp.setSelBorderColor("#333366");
    		 closePage();
    		 colorType=false;
    	}
    }

    public void onGray80() {
    	if(!colorType){
    		 em = (EditorModel6)findAdapter(EditorModel6.class);
    		 em.setCol("#333333");
    	     closePage();
    	}
    	else{
    		 bp = (BorderNewPageAdapter)findAdapter(BorderNewPageAdapter.class);
    		 bp.setSelBorderColor("#333333");
    		 closePage();
    		 colorType=false;
    	}
    }
    
    /**
     * If setSelBorderColor or closePage throws ColorAdapterIOException, the handler returns
     * normally and colorType stays true, so the next pick goes to the border again.
     */
    public void onDarkred() {
        try{
        	if(!colorType){
        		 em = (EditorModel6)findAdapter(EditorModel6.class);
        		 em.setCol("#800000");
        	     closePage();
        	}
        	else{
        		 bp = (BorderNewPageAdapter)findAdapter(BorderNewPageAdapter.class);
        		 bp.setSelBorderColor("#800000");
        		 closePage();
        		 colorType=false;
        	}
         }catch (ColorAdapterIOException e) {}
    }
    
    public void onOrange() {
        try{
        	if(!colorType){
        		 em = (EditorModel6)findAdapter(EditorModel6.class);
        		 em.setCol("#FF6600");
        		 closePage();
        	}
        	else{
        		 bp = (BorderNewPageAdapter)findAdapter(BorderNewPageAdapter.class);
        		 bp.setSelBorderColor("#FF6600");
        		 closePage();
        		 colorType=false;
        	}
       }catch(ColorAdapterIOException e){}
    }
    
    /**
     * Routing is the same as in the other handlers; only the literal passed to the setter differs.
     */
    public void onDarkyellow() {
    	if(!colorType){
    		 em = (EditorModel6)findAdapter(EditorModel6.class);
    		 em.setCol("#808000");
    		 closePage();
    	}
    	else{
    		 bp = (BorderNewPageAdapter)findAdapter(BorderNewPageAdapter.class);
    		 bp.setSelBorderColor("#808000");
    		 closePage();
    		 colorType=false;
    	}
    	
    }
    
    public void onGreen() {
    	if(!colorType){
    		 em = (EditorModel6)findAdapter(EditorModel6.class);
    		 em.setCol("#008000");
    		 closePage();
    	}
    	else{
    		 bp = (BorderNewPageAdapter)findAdapter(BorderNewPageAdapter.class);
    		 bp.setSelBorderColor("#008000");
    		 closePage();
    		 colorType=false;
    	}
    }
    
    public void onTeal() {
    	if(!colorType){
    		 em = (EditorModel6)findAdapter(EditorModel6.class);
    		 em.setCol("#008080");
    		 closePage();
    	}
    	else{
    		 bp = (BorderNewPageAdapter)findAdapter(BorderNewPageAdapter.class);
    		 bp.setSelBorderColor("#008080");
    		 closePage();
    		 colorType=false;
    	}
    }
    
    /**
     * The exception is swallowed without logging, so the caller cannot tell whether the colour was
     * applied.
     */
    public void onBlue() {
    	try{
    		if(!colorType){
	    		 em = (EditorModel6)findAdapter(EditorModel6.class);
	    		 em.setCol("#0000FF");
	    		 closePage();
    		}
    		else{
	    		 bp = (BorderNewPageAdapter)findAdapter(BorderNewPageAdapter.class);
	    		 bp.setSelBorderColor("#0000FF");
	    		 closePage();
	    		 colorType=false;
    		}
    	}catch(ColorAdapterIOException e){}
    }

    public void onBluegray() {
    	try{
	    	if(!colorType){
	    		 em = (EditorModel6)findAdapter(EditorModel6.class);
	    		 em.setCol("#666699");
	    		 closePage();
	    	}
	    	else{
	    		 bp = (BorderNewPageAdapter)findAdapter(BorderNewPageAdapter.class);
	    		 bp.setSelBorderColor("#666699");
	    		 closePage();
	    		 colorType=false;
	    	}
    	}catch(ColorAdapterIOException e){}
    }
    
    public void onGray50() {
    	try{
    		if(!colorType){
	    		 em = (EditorModel6)findAdapter(EditorModel6.class);
	    		 em.setCol("#808080");
	    		 closePage();
    		}
    		else{
	    		 bp = (BorderNewPageAdapter)findAdapter(BorderNewPageAdapter.class);
	    		 bp.setSelBorderColor("#808080");
	    		 closePage();
	    		 colorType=false;
    		}	 
    	}catch(ColorAdapterIOException e){}
    }
    
    /**
     * Trace with colorType false: EditorModel6 is looked up and stored in em, setCol receives the
     * literal, and closePage runs; colorType stays false.
     */
    public void onRed() {
    	try{
        	if(!colorType){
	    		 em = (EditorModel6)findAdapter(EditorModel6.class);
	    		 em.setCol("#FF0000");
	    		 closePage();
        	}
        	else{
	    		 bp = (BorderNewPageAdapter)findAdapter(BorderNewPageAdapter.class);
	    		 bp.setSelBorderColor("#FF0000");
	    		 closePage();
	    		 colorType=false;
        	}
    	}catch(ColorAdapterIOException e){}
    }
    
    public void onLightorange() {
        try{
        	if(!colorType){
	    		 em = (EditorModel6)findAdapter(EditorModel6.class);
	    		 em.setCol("#FF9900");
	    		 closePage();
        	}
        	else{
	    		 bp = (BorderNewPageAdapter)findAdapter(BorderNewPageAdapter.class);
	    		 bp.setSelBorderColor("#FF9900");
	    		 closePage();
	    		 colorType=false;
        	}
        }catch( ColorAdapterIOException e){}
    }
    
    public void onLime() {
    	try{
        	if(!colorType){
	    		 em = (EditorModel6)findAdapter(EditorModel6.class);
	    		 em.setCol("#99CC00");
	    		 closePage();
        	}
        	else{
	    		 bp = (BorderNewPageAdapter)findAdapter(BorderNewPageAdapter.class);
	    		 bp.setSelBorderColor("#99CC00");
	    		 closePage();
	    		 colorType=false;
        	}
    	}catch(ColorAdapterIOException e){}
    }
    
    public void onSeagreen() {
    	try{
        	if(!colorType){
	    		 em = (EditorModel6)findAdapter(EditorModel6.class);
	    		 em.setCol("#339966");
	    		 closePage();
        	}
        	else{
	    		 bp = (BorderNewPageAdapter)findAdapter(BorderNewPageAdapter.class);
	    		 bp.setSelBorderColor("#339966");
	    		 closePage();
	    		 colorType=false;
        	}	 
    	}catch(ColorAdapterIOException e){}
    }
    
    /**
     * The flag is changed only by the border branch, so an editor pick leaves colorType false as
     * it found it.
     */
    public void onAqua() {
    	try{
        	if(!colorType){
	    		 em = (EditorModel6)findAdapter(EditorModel6.class);
	    		 em.setCol("#33CCCC");
	    		 closePage();
        	}
        	else{
	    		 bp = (BorderNewPageAdapter)findAdapter(BorderNewPageAdapter.class);
	    		 bp.setSelBorderColor("#33CCCC");
	    		 closePage();
	    		 colorType=false;
        	}	 
    	}catch(ColorAdapterIOException e){}
    }
    
    public void onLightblue() {
    	try{
	    	if(!colorType){
	    		em = (EditorModel6)findAdapter(EditorModel6.class);
		    	em.setCol("#33CCFF");
		    	closePage();
	    	}
	    	else{
	    		bp = (BorderNewPageAdapter)findAdapter(BorderNewPageAdapter.class);
	    		bp.setSelBorderColor("#33CCFF");
	    		closePage();
	    		colorType=false;
       		}
       }catch(ColorAdapterIOException e){}
    }

    /**
     * Unguarded handler: findAdapter is called before any other step, so a failed lookup stops the
     * call before anything is applied.
     */
    public void onViolet() {
        if(!colorType){
    		 em = (EditorModel6)findAdapter(EditorModel6.class);
    		 em.setCol("#800080");
    		 closePage();
    	}
    	else{
    		 bp = (BorderNewPageAdapter)findAdapter(BorderNewPageAdapter.class);
    		 bp.setSelBorderColor("#800080");
    		 closePage();
    		 colorType=false;
    	}
    }

    public void onGray40() {
    	try{
	    	if(!colorType){
	    		 em = (EditorModel6)findAdapter(EditorModel6.class);
	    		 em.setCol("#999999");
	    		 closePage();
	    	}
	    	else{
	    		 bp = (BorderNewPageAdapter)findAdapter(BorderNewPageAdapter.class);
	    		 bp.setSelBorderColor("#999999");
	    		 closePage();
	    		 colorType=false;	
	    	}
    	}catch(ColorAdapterIOException e){}
    }
    
    public void onPink() {
    	if(!colorType){
    		 em = (EditorModel6)findAdapter(EditorModel6.class);
    		 em.setCol("#FF00FF");
    		 closePage();
    	}
    	else{
    		 bp = (BorderNewPageAdapter)findAdapter(BorderNewPageAdapter.class);
    		 bp.setSelBorderColor("#FF00FF");
    		 closePage();
    		 colorType=false;
    	}
    	
    }
    
    /**
     * Guarded by the same catch as onBrown; the order inside both branches is set colour, close
     * page, then clear the flag on the border side only.
     */
    public void onGold() {
    	try{
    		if(!colorType){
	    		 em = (EditorModel6)findAdapter(EditorModel6.class);
	    		 em.setCol("#FFCC00");
	    		 closePage();
    		}
    		else{
	    		 bp = (BorderNewPageAdapter)findAdapter(BorderNewPageAdapter.class);
	    		 bp.setSelBorderColor("#FFCC00");
	    		 closePage();
	    		 colorType=false;
    		}
    	}catch(ColorAdapterIOException e){}
    }
    
    public void onYellow() {
    	try{
        	if(!colorType){
	    		 em = (EditorModel6)findAdapter(EditorModel6.class);
	    		 em.setCol("#FFFF00");
	    		 closePage();
        	}
        	else{
	    		 bp =(BorderNewPageAdapter) findAdapter(BorderNewPageAdapter.class);
	    		 bp.setSelBorderColor("#FFFF00");
	    		 closePage();	
	    		 colorType=false;
        	}
    	}catch (ColorAdapterIOException e){}
    }
    
    public void onBrightgreen() {
    	try{
    		if(!colorType){
	    		 em = (EditorModel6)findAdapter(EditorModel6.class);
	    		 em.setCol("#00FF00");
	    		 closePage();
    		}
    		else{
	    		 bp = (BorderNewPageAdapter)findAdapter(BorderNewPageAdapter.class);
	    		 bp.setSelBorderColor("#00FF00");
	    		 closePage();	
	    		 colorType=false;
    		}
    	}catch(ColorAdapterIOException e){}
    }
    
    public void onTurquoise() {
    	try{
    		if(!colorType){
	    		 em = (EditorModel6)findAdapter(EditorModel6.class);
	    		 em.setCol("#00FFFF");
	    		 closePage();
    		}
    		else{
	    		 bp = (BorderNewPageAdapter)findAdapter(BorderNewPageAdapter.class);
	    		 bp.setSelBorderColor("#00FFFF");
	    		 closePage();	
	    		 colorType=false;
    		}
    	}catch(ColorAdapterIOException e){}
    }
    
    /**
     * Unguarded, so the caller sees any exception thrown by closePage.
     */
    public void onSkyblue() {
    	if(!colorType){
    		 em = (EditorModel6)findAdapter(EditorModel6.class);
    		 em.setCol("#00CCFF");
    		 closePage();
    	}
    	else{
    		 bp = (BorderNewPageAdapter)findAdapter(BorderNewPageAdapter.class);
    		 bp.setSelBorderColor("#00CCFF");
    		 closePage();	
    		 colorType=false;
    	}
    }
    
    public void onPlum() {
    	try{
	    	if(!colorType){
	    		 em = (EditorModel6)findAdapter(EditorModel6.class);
	    		 em.setCol("#993366");
	    		 closePage();
	    	}
			else{
	    		 bp = (BorderNewPageAdapter)findAdapter(BorderNewPageAdapter.class);
	    		 bp.setSelBorderColor("#993366");
	    		 closePage();	
	    		 colorType=false;
			}
    	}catch(ColorAdapterIOException e){}
    }
    
    public void onGray25() {
    	try{
    		if(!colorType){
	    		 em = (EditorModel6)findAdapter(EditorModel6.class);
	    		 em.setCol("#C0C0C0");
	    		 closePage();
    		}
    		else{
	    		 bp = (BorderNewPageAdapter)findAdapter(BorderNewPageAdapter.class);
	    		 bp.setSelBorderColor("#C0C0C0");
	    		 closePage();	
	    		 colorType=false;
    		}	 
    	}catch(ColorAdapterIOException e){}
    }
    
    /**
     * Unguarded; em or bp is overwritten before the setter is reached, even if a later step fails.
     */
    public void onRose() {
    	if(!colorType){
    		 em = (EditorModel6)findAdapter(EditorModel6.class);
    		 em.setCol("#FF99CC");
    		 closePage();
    	}
    	else{
    		 bp = (BorderNewPageAdapter)findAdapter(BorderNewPageAdapter.class);
    		 bp.setSelBorderColor("#FF99CC");
    		 closePage();	
    		 colorType=false;
    	}
    }
    
    public void onTan() {
    	   try{
              if(!colorType){
            		 em = (EditorModel6)findAdapter(EditorModel6.class);
            		 em.setCol("#FFCC99");
            		 closePage();
              }
              else{
            		 bp = (BorderNewPageAdapter)findAdapter(BorderNewPageAdapter.class);
            		 bp.setSelBorderColor("#FFCC99");
            		 closePage();	
            		 colorType=false;
              }
           }catch(ColorAdapterIOException e){}
     }
    
    /**
     * Guarded; a swallowed exception may leave em or bp pointing at a freshly found adapter whose
     * colour was not set.
     */
    public void onLightyellow() {
    	try{          
            if(!colorType){
        		 em = (EditorModel6)findAdapter(EditorModel6.class);
        		 em.setCol("#FFFF99");
        		 closePage();
            }
        	else{
        		 bp = (BorderNewPageAdapter)findAdapter(BorderNewPageAdapter.class);
        		 bp.setSelBorderColor("#FFFF99");
        		 closePage();	
        		 colorType=false;
        	}
    	}catch(ColorAdapterIOException e){}	 
    }

    public void onLightgreen() {
    	if(!colorType){
    		 em = (EditorModel6)findAdapter(EditorModel6.class);
    		 em.setCol("#CCFFCC");
    		 closePage();
    	}
    	else{
    		 bp = (BorderNewPageAdapter)findAdapter(BorderNewPageAdapter.class);
    		 bp.setSelBorderColor("#CCFFCC");
    		 closePage();	
    		 colorType=false;
    	}
    	
    }

    /**
     * Unguarded; on success the result is the same as in the guarded handlers.
     */
    public void onLightturquoise() {
    	if(!colorType){
    		 em = (EditorModel6)findAdapter(EditorModel6.class);
    		 em.setCol("#CCFFFF");
    		 closePage();
    	}
    	else{
    		 bp = (BorderNewPageAdapter)findAdapter(BorderNewPageAdapter.class);
    		 bp.setSelBorderColor("#CCFFFF");
    		 closePage();	
    		 colorType=false;
    	}
    } 
    
    public void onPaleblue() {
    	if(!colorType){
    		 em = (EditorModel6)findAdapter(EditorModel6.class);
    		 em.setCol("#99CCFF");
    		 closePage();
    	}
    	else{
    		 bp = (BorderNewPageAdapter)findAdapter(BorderNewPageAdapter.class);
    		 bp.setSelBorderColor("#99CCFF");
    		 closePage();	
    		 colorType=false;
    	}
    	
    }
    
    public void onLavender() {
    	try{  
            if(!colorType){
        		 em = (EditorModel6)findAdapter(EditorModel6.class);
        		 em.setCol("#CC99FF");
        		 closePage();
            }
        	else{
        		 bp = (BorderNewPageAdapter)findAdapter(BorderNewPageAdapter.class);
        		 bp.setSelBorderColor("#CC99FF");
        		 closePage();	
        		 colorType=false;
        	}
    	}catch(ColorAdapterIOException e){}
    }
    
    /**
     * Last fixed handler; the caller-supplied colour path follows in setCustomColor.
     */
    public void onWhite() {
    	if(!colorType){
    		 em = (EditorModel6)findAdapter(EditorModel6.class);
    		 em.setCol("#FFFFFF");
    		 closePage();
    	}
    	else{
    		 bp = (BorderNewPageAdapter)findAdapter(BorderNewPageAdapter.class);
    		 bp.setSelBorderColor("#FFFFFF");
    		 closePage();	
    		 colorType=false;
    	}
    }
  
   /**
    * After setCustomColor returns normally this returns null, because that method clears the field
    * once the colour is applied.
    */
   public String getCustomColor() {
    	return m_customColor;
	}

	/**
	 * Stores the caller's string, then routes it the same way the fixed handlers do.
	 */
	public void setCustomColor(String customColor) {
		this.m_customColor = customColor;
		// The page is closed before the colour is routed, the reverse of the fixed handlers. An
		// exception from the lookup or setter therefore leaves the page already closed.
		closePage();
		 if(!colorType){
	    		 em = (EditorModel6)findAdapter(EditorModel6.class);
	    		 // The string is passed on unchecked, so an empty or null argument reaches setCol
	    		 // as it is.
	    		 em.setCol(m_customColor);
	    		 // Cleared only after setCol returns; if setCol throws, the field keeps the value.
	    		 m_customColor = null;
		 }
		 else{
	    		 bp = (BorderNewPageAdapter)findAdapter(BorderNewPageAdapter.class);
	    		 // Border branch: the same unchecked string goes to setSelBorderColor.
	    		 bp.setSelBorderColor(m_customColor);
	    		 m_customColor = null;
	    		 // As in the fixed handlers, the border target is used for this one pick only.
	    		 colorType=false;
		 }
	}

  /**
   * Does no setup, so the fields keep their Java defaults: colorType false and the references null
   * until the first pick.
   */
  @Override
  public void init() {}
  
  @Override
  public void reactOnDataTransferStart() {
    // Adds nothing to the superclass behaviour at the start of a data transfer.
    super.reactOnDataTransferStart();
  }

  @Override
  public void reactOnDataTransferEnd() {
    // Adds nothing to the superclass behaviour at the end of a data transfer.
    super.reactOnDataTransferEnd();
	
  }

  @Override
  public void reactOnDataCollectionStart() {
	  // If the superclass call throws ColorAdapterIOException, the focus setting below is skipped
	  // and the hook still returns normally.
	  try{
		  super.reactOnDataCollectionStart();
		  // Focus management is suppressed only after the superclass start handling succeeds.
		  getCISAddons().setSuppressFocusManagement(true);
	  }catch(ColorAdapterIOException e){}
  }

  @Override
  public void reactOnDataCollectionEnd() {
    // The end hook only delegates; nothing here undoes the suppression set at collection start.
    super.reactOnDataCollectionEnd();
  }
}
