/*
 * Collects log messages from across the server, filters them by level letter and debug mode, and
 * stamps each with its level, thread, area and calling code location. The formatted line goes
 * either to the servlet container's log or to the shared Log instance s_log, depending on whether
 * the configuration starts the monitoring thread. writeToFile later hands s_log a daily file path.
 * The debug flag and level filter are static state that every append and appendException call
 * reads. Nothing is logged before CISConfig and Connector.s_servletContext exist, and every
 * logging failure is swallowed so callers never see an exception.
 */
package com.zallador.cis.server;

import com.zallador.cis.log.Log;
import com.zallador.cis.util.CTimeStamp;
import com.zallador.cis.util.StringMgmt;

import java.io.FileOutputStream;

public class ServerLog implements IServerLogConstants
{
   /**
    * Single shared sink; it receives every formatted message when the monitoring thread is enabled
    * and is flushed to disk by writeToFile.
    */
   private static Log     s_log;
   /**
    * When true, "D" messages are written and the s_logLevel filter is skipped for both messages
    * and exceptions.
    */
   private static boolean s_debugMode; // default is false
   /**
    * Upper-cased string of allowed level letters; null lets every level except "D" through.
    */
   private static String  s_logLevel; // default is null

   static // can't throw
   {
      try
      {
         s_log        = new Log();
         s_debugMode  = false;
         s_logLevel   = null;
      }
      catch (ServerLogException e)
      {
      }
   }

   public static void append (String logLevel, String logString)
   {
      try
      {
         // Messages logged without an area are tagged "CIS".
         appendInternally (logLevel, logString, "CIS");
      }
      catch (Throwable e)
      {
      }
   }

   public static void append (String logLevel, String logString, String area)
   {
      try
      {
         appendInternally (logLevel, logString, area);
      }
      catch (ServerLogException e)
      {
      }
   }
   
   private static void appendInternally (String logLevel, String logString, String area)
   {
      try
      {
         // Messages sent during startup, before the configuration and servlet context exist, are
         // dropped without notice.
         if (CISConfig.getInstance() == null) return;
         if (Connector.s_servletContext == null) return;
         if ("D".equals (logLevel) && !s_debugMode) return;
   
         if (s_debugMode == false)
         {
            if (s_logLevel != null)
            {
               // The filter is a substring test: with s_logLevel "EW", level "E" passes and "I"
               // returns here. The filter is upper-cased, so a lower-case level such as "e" never
               // matches.
               if (s_logLevel.indexOf (logLevel) < 0) return;
            }
         }
   
         // Frame 0 is this method and frame 1 is append, so frame 2 is the code that called
         // append. The 40 leading dots make the string at least 40 characters long, so the next
         // substring can't go out of range.
         String source              = "........................................" + (new Exception()).getStackTrace()[2];
         // Keeps the last 40 characters so the source column has a fixed width; a long class name
         // loses its start, and a short frame is left-padded with dots.
         String trimmedSource       = source.substring (source.length() - 40);
         String threadString        = makeThreadString();
         String areaString          = area;
         String logStringToAppend   = logLevel + " " + threadString + " " + areaString + " " + trimmedSource + " " + logString;
   
         if (CISConfig.getInstance().getStartMonitoringThread() == false) s_log.appendToServletLog (Connector.s_servletContext, logStringToAppend);
         else                                                             s_log.appendString       (logStringToAppend, CISConfig.getInstance().getLogToScreen());
      }
      catch (Throwable e)
      {
      }
   }

   public static void appendException (Throwable t)
   {
      try
      {
         appendException (t, "");
      }
      catch (Throwable e)
      {
      }
   }

   public static void appendException (Throwable t, String prefixString)
   {
      try
      {
         if (CISConfig.getInstance() == null) return;
         if (Connector.s_servletContext == null) return;
         // Exceptions pass the level filter only when it contains "E".
         if (s_debugMode == false && s_logLevel != null && s_logLevel.indexOf ("E") < 0) return;
   
         if (CISConfig.getInstance().getStartMonitoringThread() == false) s_log.appendToServletLog (Connector.s_servletContext, t, prefixString);
         else                                                             s_log.appendException    (t, CISConfig.getInstance().getLogToScreen(), prefixString);
      }
      catch (Throwable e)
      {
      }
   }

   public static void writeBytesIntoLogDirectory (String fileName, byte[] bytesToWrite)
   {
      CTimeStamp timeStamp = new CTimeStamp (new java.util.Date());

      // fileName is appended directly to the directory name, with no separator added, then a
      // timestamp suffix, so each call writes a new file.
      String fullPath = Params.getLogDirectoryName() + fileName + "." + timeStamp.toString();

      try
      {
         FileOutputStream fileOutputStream = new FileOutputStream (fullPath);
         fileOutputStream.write (bytesToWrite);
         fileOutputStream.close();
      }
      catch (Throwable t)
      {
         ServerLog.appendException (t);
      }
   }

   /**
    * Synchronized so that two flushes can't write the same daily file at once.
    */
   public static synchronized void writeToFile()
   {
      if (CISConfig.getInstance() == null) return;
      try
      {
         if (Connector.s_servletContext == null) return;
      }
      catch (Throwable e)
      {
         return;
      }

      java.util.Date now         = new java.util.Date();
      // The first eight characters of the timestamp text name the daily file, so all flushes on
      // one day go to the same file.
      String         yyyymmdd    = new CTimeStamp (now).toString().substring (0, 8);

      try
      {
         s_log.appendToFile (Params.getLogDirectoryName() + "/serverLog_" + yyyymmdd + ".log");
      }
      catch (Throwable e)
      {
         /* Appending failed: write a new log file instead, clear the log if that fails too */
         try
         {
            s_log.writeToFile (Params.getLogDirectoryName() + "/serverLog_" + yyyymmdd + ".log");
         }
         catch (Throwable e2)
         {
            s_log.clear();
         }
      }
   }

   public static void switchDebugModeOn()
   {
      s_debugMode = true;
   }

   public static void switchDebugModeOff()
   {
      s_debugMode = false;
   }

   public static void setLogLevel (String logLevel)
   {
      s_logLevel = logLevel;
      // Upper-cased here so the case-sensitive indexOf test in appendInternally compares against
      // capital letters.
      if (s_logLevel != null) s_logLevel = StringMgmt.toUpperCase(s_logLevel);
   }

   public static boolean inDebugMode()
   {
      return s_debugMode;
   }

   private static String makeThreadString()
   {
      String name = Thread.currentThread().getName();
      
      if (name == null) name = "";
      name = name + "..........................";
      // Pads with dots and cuts to 25 characters, giving a fixed-width column: "main" becomes
      // "main" followed by 21 dots, and longer names are truncated.
      name = name.substring (0, 25);

      return name;
   }
}
