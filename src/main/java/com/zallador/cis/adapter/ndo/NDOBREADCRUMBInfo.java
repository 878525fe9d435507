package com.zallador.cis.adapter.ndo;

import com.zallador.cis.adapter.AbstractNDOAdapter;
import com.zallador.cis.server.ServerLog;
import com.zallador.cis.server.util.BREADCRUMBInfo;
import com.zallador.cis.server.util.BREADCRUMBItem;
import com.zallador.cis.server.util.DelegateError;

/**
 * A BREADCRUMB field. See <code>BREADCRUMBInfo</code> and
 * <code>BREADCRUMBItem</code> for details.
 */
public class NDOBREADCRUMBInfo extends BREADCRUMBInfo implements INDOBinding
{
   /** NDO object that models this supplier. */
   INDOObject m_ndo;

   /**
    * Breadcrumb entry that remembers the query of the NDO child it was built from.
    */
   public class MyItem extends BREADCRUMBItem
   {
      String m_itemQuery;

      public MyItem(String query, BREADCRUMBInfo parent, String text, String style)
      {
         super(parent, text, style);
         m_itemQuery = query;
      }

      void appendToSummary(StringBuilder buffer)
      {
         try
         {
            buffer.append(getText());
            buffer.append(getTooltip());
         }
         catch (NDOBREADCRUMBInfoIOException e)
         {}
      }

      public void execute()
      {
         try
         {
            // All items share the list's onSelect handler; the item is identified by its query
            // argument.
            String handlerName = NDOUtil.generateMethodName(m_ndo.getQuery() + ".onSelect");

            // get the item
            NDOUtil.setSelectedItemInInfo(m_itemQuery, m_ndo.getGraph().getSDORoot());

            // call server
            AbstractNDOAdapter adapter = (AbstractNDOAdapter) m_ndo.getGraph().getAdapter();
            adapter.invokeMethod(handlerName, m_itemQuery);
         }
         catch (NDOBREADCRUMBInfoIOException e)
         {}
      }
   }

   /** Appends text and tooltip of all items to the buffer. */
   void appendToSummary(StringBuilder buffer)
   {
      try
      {
         Object[] items = getItems();
         for (int i = 0; i < items.length; i++)
         {
            MyItem item = (MyItem) items[i];
            item.appendToSummary(buffer);
         }
      }
      catch (NDOBREADCRUMBInfoIOException e)
      {}
   }

   /** Load codes and texts from data source. */
   public void loadFromDataSource()
   {
      try
      {
         // Precondition: the bound NDO is an NDOList whose children carry text, tooltip and style.
         NDOList breadcrumb = (NDOList) m_ndo;
         StringBuilder before = new StringBuilder(), after = new StringBuilder();

         // compare old and new content and only update if necessary
         appendToSummary(before);

         long oldChangeIndex = getChangeIndex();

         // first clear existing items
         clear();

         // Constructing an item adds it to this info, so the loop body needs no explicit add.
         int max = breadcrumb.getChildren().size();

         for (int i = 0; i < max; i++)
         {
            INDOObject field = (INDOObject) breadcrumb.getChildren().get(i);

            String text = field.getDataObject().getString("text");
            String tooltip = field.getDataObject().getString("tooltip");
            String style = field.getDataObject().getString("style");
            if (text == null)
            {
               // A null text becomes "", while tooltip and style may stay null.
               text = "";
            }

            MyItem item = new MyItem(field.getQuery(), this, text, style);
            item.setTooltip(tooltip);
         }

         // compare old and new data
         appendToSummary(after);
         // and if same ignore change notification
         if (after.toString().equals(before.toString()))
         {
            // Restoring the old change index suppresses a client update when the rebuilt summary
            // equals the old one.
            m_changeIndex = oldChangeIndex;
         }
      }
      catch (Throwable e)
      {
         ServerLog.append("E", "Error occurred!");
         ServerLog.appendException(e);
         // Errors are logged and rethrown wrapped so callers see a failure instead of stale items.
         throw new DelegateError(e);
      }
   }

   /** Sets the NDO that models this INDOBinding. */
   public void setNDO(INDOObject ndo)
   {
      try
      {
         m_ndo = ndo;
      }
      catch (NDOBREADCRUMBInfoIOException e)
      {}
   }

   /** Discard. */
   public void discard()
   {
      try
      {
         m_ndo = null;
      }
      catch (NDOBREADCRUMBInfoIOException e)
      {}
   }

   /** Property values are not supported; returns null. */
   public Object getPropertyValue(String name)
   {
      return null;
   }

   /** Dynamic access properties are not supported; returns null. */
   public String[] findDynamicAccessProperties()
   {
      return null;
   }

   /** Property classes are not supported; returns null. */
   public Class getClassForProperty(String name)
   {
      return null;
   }

   /** Does nothing. */
   public void setPropertyValue(String name, Object value)
   {}

   /** Does nothing. */
   public void invokeMethod(String method)
   {}
}
