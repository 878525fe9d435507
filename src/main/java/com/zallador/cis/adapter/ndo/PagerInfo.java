package com.zallador.cis.adapter.ndo;

/**
 * Keeps a fixed number of pager entries, re-using the oldest one.
 * 
 * <p>
 */
public class PagerInfo {
  
  
  /** Array with entries */
  private PagerItem[] m_items;
  
  
  
  /**
   * Creates the pager item array and initializes it.
   * 
   * @param pagercount number of entries
   */
  PagerInfo(int pagercount) {
    // A count of 0 leaves the array empty; trigger then writes to index 0 and fails with an
    // ArrayIndexOutOfBoundsException.
    m_items = new PagerItem [pagercount];
    for(int i=0; i< pagercount; i++) {
      m_items[i] = new PagerItem();
    } 
  }
  
  
  
  /**
   * Returns the array of pager items.
   * 
   * @return array with item
   */
  public Object[] getItems() {
    return m_items;
  }
  
  
  
  /**
   * Pushes index and name in the array.
   * <p>
   * From the old pages the one with the oldest age gets thrown away.
   * If the index point to the current page, just set age to zero.
   * 
   * <P>
   * @param index      row index
   * @param name       page caption
   * 
   */
  public void trigger(int index, String name) {
    
    // if index exists in list, set age to 0
    //     
    //  index does not exist: re-use the item with the highest age
    
    int biggest_index = -1;
    int biggest_age = -1;
    // A matching index returns at once and leaves the other ages unchanged.
    for(int i=0; i< m_items.length; i++) {
      if(m_items[i].index==index) {
        m_items[i].age = 0;
        return;
      } 
      // A strict comparison means the first item with the highest age is reused; new items start
      // at age 99, so empty slots are taken in order.
      if(m_items[i].age>biggest_age) {
        biggest_age = m_items[i].age; 
        biggest_index = i;
      }
    }
    
    if(biggest_index==-1) {
      // should never happen
      biggest_index = 0;
    }
    // re-use the item
    m_items[biggest_index].index = index; 
    // Ages are never increased in this class, so callers must age the items through setAge.
    m_items[biggest_index].age = 0; 
    m_items[biggest_index].name = name; 
  }
  
  

  /**
   * Single pager entry.
   *
   */
  public class PagerItem {
    
    /** Index of the row in the rowset */
    int index = -1; 
    
    /** Age of the rowset */
    int age = 99; 
    
    /** Schortname of the page to show on the pager */
    String name = ""; 
    
    
    /** For implicite accessor access */
    PagerItem() {
    }
    
    
    /**
     * @return int
     */
    public int getIndex() {
      return index;
    }
    
    
    /**
     * @return int
     */
    public int getAge() {
      return age;
    }
    
    
    /**
     * @param index int
     */
    public void setIndex(int index) {
      this.index = index;
    }
    
    
    /**
     * @param age int
     */
    public void setAge(int age) {
      this.age = age;
    }
    
    
    /**
     * @param name String
     */
    public void setName(String name) {
      this.name = name;
    }
    
    
    /**
     * @return java.lang.String
     */
    public String getName() {
      return name;
    }
    
  }
  
}
