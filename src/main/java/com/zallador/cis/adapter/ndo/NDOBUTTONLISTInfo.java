package com.zallador.cis.adapter.ndo;

import com.zallador.cis.adapter.AbstractNDOAdapter;
import com.zallador.cis.server.ServerLog;
import com.zallador.cis.server.util.BUTTONLISTInfo;
import com.zallador.cis.server.util.BUTTONLISTItem;

import java.util.List;

/**
 * A BUTTONLIST field.
 */
public class NDOBUTTONLISTInfo extends BUTTONLISTInfo implements INDOBinding
{
   /** NDO object that models this supplier. */
   INDOObject m_ndo;

   /**
    * Button entry holding the server method to invoke and the query of its NDO child.
    */
   public class MyItem extends BUTTONLISTItem
   {
      String m_method;

      String m_query;

      public MyItem(BUTTONLISTInfo parent, String text, String imageurl, String style, String method,
            String query)
      {
         super(parent, text, imageurl, style);
         m_method = method;
         m_query = query;
      }

      /**
       * Invokes the item's method, or the list's onSelect handler if no method is set.
       */
      public void execute()
      {
         try
         {
            ServerLog.append("I", "calling method " + m_method);
            // Without its own method an item falls back to the list's generated onSelect handler.
            if (m_method != null)
            {
               AbstractNDOAdapter adapter = (AbstractNDOAdapter) m_ndo.getGraph().getAdapter();
               adapter.invokeMethod(m_method, m_query);
            }
            else
            {
               String handlerName = NDOUtil.generateMethodName(m_ndo.getQuery() + ".onSelect");
               AbstractNDOAdapter adapter = (AbstractNDOAdapter) m_ndo.getGraph().getAdapter();
               adapter.invokeMethod(handlerName, m_query);
            }
         }
         catch (NDOBUTTONLISTInfoIOException e)
         {}
      }

   }

   /** Load codes and texts from data source. */
   public void loadFromDataSource()
   {
      ServerLog.append("I", "");
      NDOList segments = (NDOList) m_ndo;
      StringBuilder before = new StringBuilder(), after = new StringBuilder();

      // compare old and new content and only update if necessary
      Object[] itemsArray = getItems();
      // The old state is captured from text, image URL, style and method; query is not compared.
      for (int i = 0; i < itemsArray.length; i++)
      {
         MyItem item = (MyItem) itemsArray[i];
         before.append(item.getText());
         before.append(item.getImageurl());
         before.append(item.getStyle());
         before.append(item.m_method);
      }

      long oldChangeIndex = getChangeIndex();

      // first clear existing items
      clear();

      // fill for each child element
      for (INDOObject field : (List<INDOObject>) segments.getChildren())
      {
         String text = (String) field.getAttributeValue("text");
         String imageurl = (String) field.getAttributeValue("imageURL");
         String style = (String) field.getAttributeValue("style");
         String handlerName = (String) field.getAttributeValue("method");
         String query = field.getQuery();

         String url = NDOUtil.getBlobManager(m_ndo).convertBlobLink2Url(imageurl);
         // A link the blob manager cannot convert is used as the URL unchanged.
         if (url == null)
            url = imageurl;

         // Appended in the same order as the old state so identical content yields equal strings;
         // the converted URL is compared, as the old items hold it.
         after.append(text);
         after.append(url);
         after.append(style);
         after.append(handlerName);

         // The constructor registers the item with this list; the local is otherwise unused.
         MyItem myItem = new MyItem(this, text, url, style, handlerName, query);

      }

      // compare old and new data
      // and if same ignore change notification
      if (after.toString().equals(before.toString()))
      {
         // Unchanged content keeps the old change index, avoiding a needless client refresh.
         m_changeIndex = oldChangeIndex;
      }
   }

   /** Sets the NDO that models this INDOBinding. */
   public void setNDO(INDOObject ndo)
   {
      try
      {
         m_ndo = ndo;
      }
      catch (NDOBUTTONLISTInfoIOException e)
      {}
   }

   /**
    * Reference unmanagement.
    */
   public void discard()
   {
      try
      {
         m_ndo = null;
      }
      catch (NDOBUTTONLISTInfoIOException e)
      {}
   }

   /**
    * Property values are not supported; returns null.
    */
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

   /**
    * Does nothing.
    */
   public void invokeMethod(String name)
   {}
}
