/*
 * Draws a right-angled connector between two spots on a chart area. It uses three 2-pixel-thick
 * segment items and two end items, all registered with the chart area that owns the first spot's
 * item. updateLine works out one bend point per end, halfway toward the other spot along the axis
 * chosen by that spot's orientation. It then sizes the segment from each spot to its bend point
 * and the middle segment between the bend points, and draws an arrowhead at each end whose style
 * asks for one. The setters store the new value and push it into the five items; the style setters
 * re-run updateLine, and removeLine unlinks the owning items and takes the five items off the
 * chart area.
 */
package com.zallador.cis.server.util;

import com.zallador.cis.util.UniqueIdMgmt;

import java.awt.Point;

public class CHARTAREAConnectionLine
{
    /* 
     * CONSTANTS
     */
    public static final int LINE_STYLE_NONE = 0;
    /**
     * End styles: LINE_STYLE_NONE leaves the end item at size zero, and LINE_STYLE_ARROW makes
     * updateLine draw an 8x8 arrowhead there.
     */
    public static final int LINE_STYLE_ARROW = 1;
    
    /**
     * Arrow directions that buildLineEnd returns and buildArrow switches on; 0 stands for no arrow
     * drawn.
     */
    private static final int UP = 1;
    private static final int DOWN = 2;
    private static final int LEFT = 3;
    private static final int RIGHT = 4;

    
	/* 
	 * ATTRIBUTES
	 */
	long m_changeIndex;
	long m_id;
	/**
	 * Chart area owning spot1's item; all five drawing items are added to it and removed from it.
	 */
	CHARTAREAInfo m_parent;
	
	CHARTAREASpot m_fromSpot;
	CHARTAREASpot m_toSpot;
	int m_fromSpotStyle;
	/**
	 * Direction last chosen for each end by updateLine, 0 when that end has no arrow.
	 */
	int m_fromSpotDirection;
	int m_toSpotStyle;
	int m_toSpotDirection;
	int m_zIndex;
	
	/**
	 * m_line1 leaves the from spot and m_line3 leaves the to spot; m_line2 joins their bend points
	 * only when those share a row or column.
	 */
	CHARTAREAConnectionItem m_line1;
	CHARTAREAConnectionItem m_line2;
	CHARTAREAConnectionItem m_line3;
	CHARTAREAConnectionItem m_arrow_from;
	CHARTAREAConnectionItem m_arrow_to;
	
	String m_lineColor;

	
	/* 
	 * METHODS
	 */
	// constructor
	public CHARTAREAConnectionLine (CHARTAREASpot spot1, CHARTAREASpot spot2)
	{
		// Colour and both end styles come from the defaults of the chart area that owns spot1's
		// item.
		this(spot1,spot2,
				spot1.getOwningItem().getParent().getDefaultConnectionLineColor(),
				spot1.getOwningItem().getParent().getDefaultConnectionLineFromStyle(),
				spot1.getOwningItem().getParent().getDefaultConnectionLineToStyle());
	}
	
	public CHARTAREAConnectionLine (CHARTAREASpot spot1, CHARTAREASpot spot2,String lineColor ,int fromSpotStyle,int toSpotStyle)
	{
		m_changeIndex = UniqueIdMgmt.createSessionUniqueId();
		m_zIndex = 0;
		m_fromSpotStyle = LINE_STYLE_NONE;
		m_toSpotStyle = LINE_STYLE_NONE;
		m_lineColor = "#E0E0E0";
		m_id = UniqueIdMgmt.createSessionUniqueId();
		m_parent = spot1.getOwningItem().getParent();

		m_lineColor = lineColor;
		m_fromSpotStyle = fromSpotStyle;
		m_toSpotStyle = toSpotStyle;
		
		// Items start at size zero and get their geometry only from the updateLine call at the
		// end.
		m_line1 = new CHARTAREAConnectionItem(0,0,0,0,"");
		m_parent.addChartAreaItem(m_line1);
		m_line2 = new CHARTAREAConnectionItem(0,0,0,0,"");
		m_parent.addChartAreaItem(m_line2);
		m_line3 = new CHARTAREAConnectionItem(0,0,0,0,"");
		m_parent.addChartAreaItem(m_line3);
		m_arrow_from = new CHARTAREAConnectionItem(0,0,0,0,"");
		m_parent.addChartAreaItem(m_arrow_from);
		m_arrow_to = new CHARTAREAConnectionItem(0,0,0,0,"");
		m_parent.addChartAreaItem(m_arrow_to);
		
		// Must be set before updateLine, which reads both spots.
		m_fromSpot = spot1;
		m_toSpot = spot2;
		
		updateLine();
	}

	public CHARTAREASpot getFromSpot(){
		return(m_fromSpot);
	}
	public int getFromSpotStyle(){
		return(m_fromSpotStyle);
	}
	public void setFromSpotStyle(int fromSpotStyle){
		try 
		{
			m_fromSpotStyle = fromSpotStyle;
	
			// Re-run the layout so the end item is shown or hidden for the new style.
			updateLine();
		}
        catch (CHARTAREAConnectionLineException e) {}
	}

	public CHARTAREASpot getToSpot(){
		return(m_toSpot);
	}
	public int getToSpotStyle(){
		return(m_toSpotStyle);
	}
	public void setToSpotStyle(int toSpotStyle){
		try 
		{
			m_toSpotStyle = toSpotStyle;
	
			updateLine();
		}
        catch (CHARTAREAConnectionLineException e) {}
	}


	public String getLineColor(){
		return(m_lineColor);
	}
	public void setLineColor(String color){
		try 
		{
			m_lineColor = color;
			// Each item recolours its four areas; arrows drawn later by updateLine also take
			// m_lineColor.
			m_line1.setLineColor(m_lineColor);
			m_line2.setLineColor(m_lineColor);
			m_line3.setLineColor(m_lineColor);
			m_arrow_from.setLineColor(m_lineColor);
			m_arrow_to.setLineColor(m_lineColor);
		}
        catch (CHARTAREAConnectionLineException e) {}
	}

	
	public int getZIndex(){
		return(m_zIndex);
	}
	public void setZIndex(int zIndex){
		try 
		{
			m_zIndex = zIndex;
			m_line1.setZIndex(zIndex);
			m_line2.setZIndex(zIndex);
			m_line3.setZIndex(zIndex);
			m_arrow_from.setZIndex(zIndex);
			m_arrow_to.setZIndex(zIndex);
		}
        catch (CHARTAREAConnectionLineException e) {}
	}

	public void updateLine()
	{
		try 
		{
			// crossing point = the point orthogonal to spot and the point orthogonal from the other spot
			Point fromLinePoint = calculateEndPointOfLine(m_fromSpot,m_toSpot);
			// Each bend point is computed on its own, halfway toward the other spot on one axis,
			// so the two need not line up.
			Point toLinePoint = calculateEndPointOfLine(m_toSpot,m_fromSpot);

			// check rounding error, if lines cannot be linked with 1 line
			checkRoundError(fromLinePoint,toLinePoint);
			// adjust line points if required (if the points of the two end spots are 'under each other'
			if((fromLinePoint.x == toLinePoint.x) || (fromLinePoint.y == toLinePoint.y))
			{
				// The bend points share a column or row, so m_line2 spans the gap between them.
				buildLine(m_line2,fromLinePoint.x,fromLinePoint.y,toLinePoint);
			}
			else
			{
				// Otherwise both bend points are moved onto one shared corner where m_line1 and
				// m_line3 meet; m_line2 keeps the geometry it had.
				closeLines(m_fromSpot,fromLinePoint,m_toSpot,toLinePoint);
			}

				
			buildLine(m_line1,m_fromSpot.getAbsX()+2,m_fromSpot.getAbsY()+1,fromLinePoint);
			m_fromSpotDirection = buildLineEnd(m_arrow_from,m_fromSpotStyle,m_fromSpot.getAbsX()+2,m_fromSpot.getAbsY()+1,fromLinePoint);
			
			buildLine(m_line3,m_toSpot.getAbsX()+2,m_toSpot.getAbsY()+1,toLinePoint);
			m_toSpotDirection = buildLineEnd(m_arrow_to,m_toSpotStyle,m_toSpot.getAbsX()+2,m_toSpot.getAbsY()+1,toLinePoint);
		}
        catch (CHARTAREAConnectionLineException e) {}
	}
		
	public void removeLine()
	{
		try 
		{
			// Unlinks the two owning items in both directions before the five drawing items leave
			// the chart area.
			CHARTAREAItem fromItem = m_fromSpot.getOwningItem();
			CHARTAREAItem toItem   = m_toSpot.getOwningItem();
			fromItem.removeConnection(toItem);
			toItem.removeConnection(fromItem);
	
			m_parent.removeChartAreaItem(m_line1);
			m_parent.removeChartAreaItem(m_line2);
			m_parent.removeChartAreaItem(m_line3);
			m_parent.removeChartAreaItem(m_arrow_from);
			m_parent.removeChartAreaItem(m_arrow_to);
		}
        catch (CHARTAREAConnectionLineException e) {}

	}
	
	public void reactOnContextMenuRequest()
	{
		try 
		{
			// Context menu requests on any of the five items arrive here through the inner class.
			m_parent.reactOnContextMenuRequestConnectionLine(this);
		}
        catch (CHARTAREAConnectionLineException e) {}
	}
	
	/*
	 * PRIVATE METHODS
	 */	
	
	private void buildLine(CHARTAREAConnectionItem lineItem,int posX,int posY,Point secondPoint)
	{
		// Makes a 2-thick axis-aligned rectangle from (posX,posY) to secondPoint: vertical when
		// the x values match, horizontal otherwise. The origin flips when the target lies above or
		// to the left.
		int height;
		int width;
		
		height = 2;
		width  = 2;
		// vertical line
		if(posX==secondPoint.x)
		{
			// point 1 below point 2
			height = secondPoint.y-posY+2;
			// Example: posY 100 and secondPoint.y 71 give height -27, so the item starts at 71
			// with height 31 and reaches row 102, just past the start.
			if( height < 0 )
			{
				// adjust position
				posY = secondPoint.y;
				height=-height+4;
			}
		}
		else
		{
			// point 1 on the right of point 2
			width = secondPoint.x-posX;
			// Example: posX 100 and secondPoint.x 60 give width -40, so the item starts at 60 with
			// width 42.
			if( width<0 )
			{
				// adjust position
				posX = secondPoint.x;
				width=-width+2;
			}
		}
		
		lineItem.setX(posX);
		lineItem.setY(posY);
		lineItem.setWidth(width);
		lineItem.setHeight(height);
	}
	
	private int buildLineEnd(CHARTAREAConnectionItem arrowItem,int style,int posX,int posY,Point secondPoint)
	{
        int direction;
		try 
		{
			direction = 0;
			// set to no position
			arrowItem.setX(0);
			arrowItem.setY(0);
			arrowItem.setWidth(0);
			arrowItem.setHeight(0);
	
			if(style == LINE_STYLE_ARROW)
			{
				if(posX==secondPoint.x)
				{
					if(posY<secondPoint.y)
					{
						// point 1 above point 2
						direction = UP;
						// Shifting by 3 centres the 8-wide arrow on the 2-wide line: the arrow's
						// middle lands at posX+1, the line's middle.
						posX = posX-3;
					}
					else
					{
						// point 1 below point 2
						direction = DOWN;
						posX = posX-3;
						// Moving up by 7 places the 8-high arrow over rows posY-7 through posY.
						posY = posY-7;
					}
				}
				else
				{
					if(posX<secondPoint.x)
					{
						// point 1 left of point 2
						direction = LEFT;
						posY = posY-3;
					}
					else
					{
						// point 1 right of point 2
						direction = RIGHT;
						// Shifting left by 6 makes the 8-wide arrow end at posX+2, the line's
						// right edge.
						posX = posX-6;
						posY = posY-3;
					}
				}
				arrowItem.buildArrow(direction,m_lineColor,posX,posY);
			}
				
		}
        catch (CHARTAREAConnectionLineException e) {direction = 0;}
        
		return(direction);
	}
	
	private Point calculateEndPointOfLine(CHARTAREASpot spot1,CHARTAREASpot spot2)
	{
		try 
		{
			// Starts at the spot anchor; orientations 2 and 3 move only x toward the other spot,
			// and every other orientation moves only y.
			Point returnPoint = new Point(spot1.getAbsX()+2,spot1.getAbsY()+1);
		    int orientation = spot1.getOrientation();
		    
		    if(orientation != 2 &&
		    	orientation != 3
		      )
		    {
		      // Example: spot1 y 100 and spot2 y 40 give (100-40-1)/2 = 29 by integer division, so
		      // the bend is at y 71.
		      returnPoint.y = spot1.getAbsY() - (spot1.getAbsY()-spot2.getAbsY()-1)/2;
		    }
		    else 
		    {
		       returnPoint.x = spot1.getAbsX() - (spot1.getAbsX()-spot2.getAbsX()-1)/2;
		    }
		    return(returnPoint);
		}
        catch (CHARTAREAConnectionLineException e) {return(null);}
	}

	private void checkRoundError(Point fromLinePoint,Point toLinePoint)
	{
		// Runs only when the points differ on both axes. On each axis where they are exactly one
		// apart, it moves the from point one step toward the to point, so integer halving leaves
		// no one-pixel gap. Example: from (10,71) and to (11,70) become (11,70) and (11,70).
		if( (fromLinePoint.x != toLinePoint.x) && (fromLinePoint.y != toLinePoint.y) )
		{
			if(fromLinePoint.x == toLinePoint.x+1)
				fromLinePoint.x = fromLinePoint.x-1;
			if(fromLinePoint.x == toLinePoint.x-1)
				fromLinePoint.x = fromLinePoint.x+1;
			if(fromLinePoint.y == toLinePoint.y+1)
				fromLinePoint.y = fromLinePoint.y-1;
			if(fromLinePoint.y == toLinePoint.y-1)
				fromLinePoint.y = fromLinePoint.y+1;
		}
	}
	
	private void closeLines(CHARTAREASpot fromSpot,Point fromLinePoint,CHARTAREASpot toSpot,Point toLinePoint)
	{
        try 
        {
            // Orientations 0 and 1 give a vertical from segment, so both points become (from.x,
            // to.y). Other orientations mirror this, and both points become (to.x, from.y).
            if(fromSpot.getOrientation() == 0 ||
                fromSpot.getOrientation() == 1
              )
            {
                fromLinePoint.y = toLinePoint.y;
                toLinePoint.x = fromLinePoint.x;
            }
            else 
            {
                fromLinePoint.x = toLinePoint.x;
                toLinePoint.y = fromLinePoint.y;
            }
        }
        catch (CHARTAREAConnectionLineException e) {}
	}
	
	
    /*
     * INNER CLASSES
     */  
    
    public class CHARTAREAConnectionItem extends CHARTAREAItem
    {
        /*
         * Attributes
         */
            CHARTAREAItemArea area1;
            /**
             * A segment item uses only area1, which setWidth and setHeight keep sized to the item;
             * buildArrow replaces all four areas with new bars.
             */
            CHARTAREAItemArea area2;
            CHARTAREAItemArea area3;
            CHARTAREAItemArea area4;
            /**
             * Z value given to the areas that buildArrow creates.
             */
            int m_zIndex;
        /*
         * Methods
         */
            // constructor
            public CHARTAREAConnectionItem(int x, int y, int width, int height, String title) {
                super(x, y, width, height, title);
    
                m_zIndex = 0;
                
                // Areas begin at size zero in #D0D0D0 until setLineColor or buildArrow changes
                // them.
                setFixedPosition(true);
                area1 = addArea(0,0,0,0,0,"#D0D0D0");
                area2 = addArea(0,0,0,0,0,"#D0D0D0");
                area3 = addArea(0,0,0,0,0,"#D0D0D0");
                area4 = addArea(0,0,0,0,0,"#D0D0D0");
            }         
            /**
             * Selection and moves are ignored; only context menu requests are passed on to the
             * owning line.
             */
            public void reactOnSelection(boolean selected,boolean lastSelected) {}
            public void reactOnMoved(){}
            public void reactOnContextMenuRequest()
            {
                try 
                {
                    CHARTAREAConnectionLine.this.reactOnContextMenuRequest();
                }
                catch (CHARTAREAConnectionLineException e) {}
            }
            public void setHeight(int height)
            {
                try 
                {
                    // Keeps area1 the same size as the item so the segment is filled.
                    super.setHeight(height);
                    area1.setHeight(height);
                }
                catch (CHARTAREAConnectionLineException e) {}
            }
            
            public void setWidth(int width)
            {
                try 
                {
                    super.setWidth(width);
                    area1.setWidth(width);
                }
                catch (CHARTAREAConnectionLineException e) {}
            }
            
            public int getZIndex(){
                return(m_zIndex);
            }
            public void setZIndex(int zIndex){
                try 
                {
                    m_zIndex = zIndex;
                    super.setZ(m_zIndex);
                }
                catch (CHARTAREAConnectionLineException e) {}
            }
            public void setLineColor(String color)
            {
                try 
                {
                    area1.setColor(color);
                    area2.setColor(color);
                    area3.setColor(color);
                    area4.setColor(color);
                }
                catch (CHARTAREAConnectionLineException e) {}
            }
            public void buildArrow(int position,String color,int posX,int posY)
            {
                try 
                {
                    this.setX(posX);
                    this.setY(posY);
                    // Calls the superclass directly so area1 is not resized; removeAllItems then
                    // drops the old areas.
                    super.setWidth(8);
                    super.setHeight(8);
                    this.removeAllItems();
                    // Each case stacks four bars of lengths 8, 6, 4 and 2, each offset by one more
                    // step so they stay centred in the 8x8 box, forming a stepped triangle.
                    switch(position)
                    {
                        case UP:
                            area1 = this.addArea(0,6,m_zIndex,8,2,color);
                            area2 = this.addArea(1,4,m_zIndex,6,2,color);
                            area3 = this.addArea(2,2,m_zIndex,4,2,color);
                            area4 = this.addArea(3,0,m_zIndex,2,2,color);
                            break;
                        case DOWN:
                            area1 = this.addArea(0,0,m_zIndex,8,2,color);
                            area2 = this.addArea(1,2,m_zIndex,6,2,color);
                            area3 = this.addArea(2,4,m_zIndex,4,2,color);
                            area4 = this.addArea(3,6,m_zIndex,2,2,color);
                            break;
                        case LEFT:
                            area1 = this.addArea(6,0,m_zIndex,2,8,color);
                            area2 = this.addArea(4,1,m_zIndex,2,6,color);
                            area3 = this.addArea(2,2,m_zIndex,2,4,color);
                            area4 = this.addArea(0,3,m_zIndex,2,2,color);
                            break;
                        case RIGHT:
                            area1 = this.addArea(0,0,m_zIndex,2,8,color);
                            area2 = this.addArea(2,1,m_zIndex,2,6,color);
                            area3 = this.addArea(4,2,m_zIndex,2,4,color);
                            area4 = this.addArea(6,3,m_zIndex,2,2,color);
                            break;
                        }
                }
                catch (CHARTAREAConnectionLineException e) {}
            }
    }   
}
