/*
 * Runs a recorded request sequence as a load test and summarises the outcome as a report.
 * onExecute first checks the trace name, thread count and repeat count. It then points
 * m_resultFile at a new timestamped CSV file and starts m_threadcount daemon TraceThreads, each
 * executing a RecordedSequence that is given that same result file. readRecordData parses the
 * file, groups its lines by request and rebuilds m_requestReport with thread states, per-request
 * statistics and error details. onRefresh and PDF generation re-read the file, so the report can
 * be updated while threads are still running.
 */
package com.zallador.cis.editor;

import com.zallador.cis.file.CSVManager;
import com.zallador.cis.file.FileManager;
import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.CISConfig;
import com.zallador.cis.server.InteractionSessionMgr;
import com.zallador.cis.server.trace.RecordedSequence;
import com.zallador.cis.server.util.REPORTInfo;
import com.zallador.cis.server.util.ValidValueLine;
import com.zallador.cis.util.CTimeStamp;
import com.zallador.cis.util.VectorUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

public class TraceAdapter extends Adapter
{ final String ML_APP = "CIS_TOOLS";
  int m_threadcount = 1; //Property
  String m_traceName; //Property
  String m_host = "http://localhost:51000"; //Property
  /**
   * Base directory of recorded traces; each trace is a subdirectory, and setTraceName places the
   * result files inside it.
   */
  String m_directory = CISConfig.getInstance().getRecordDirectory(); //Property
  int m_repeat = 10; //Property
  /**
   * Passed unchanged to every RecordedSequence.
   */
  int m_wait = 0; //Property
  /**
   * Bounds in ms of the pause between thread starts; see onExecute for how they are combined.
   */
  int m_sleepMin = 0; //Property
  int m_sleepMax = 0; //Property
  /**
   * CSV path handed to every thread and read by readRecordData; only setTraceName sets it, from
   * m_directory and m_traceName as they are at that call.
   */
  String m_resultFile;
  /**
   * A TraceReportInfo, so that generating a PDF first refreshes the data from the result file.
   */
  REPORTInfo m_requestReport = new TraceReportInfo(); //Value
  REPORTInfo m_timeReport = new REPORTInfo(); //Value

  /**
   * Threads of the latest onExecute run, used to count how many are still alive.
   */
  private ArrayList m_threads = new ArrayList();


  public int getThreadcount(){ return(m_threadcount); };

  public void setThreadcount(int p_threadcount)
  { try
    { m_threadcount = p_threadcount; 
    }
    catch(TraceAdapterIOException e){ }
  }

  public String getTraceName(){ return(m_traceName); };

  public void setTraceName(String p_traceName)
  { try
    { m_traceName = p_traceName;
      // Each call takes a new millisecond timestamp, so every call points m_resultFile at a fresh
      // file, e.g. <dir>/myTrace/traceresults_<timestamp>.csv.
      String timestamp = new CTimeStamp(new Date()).getYYYYMMDDHHMMSSMMM();
      m_resultFile = m_directory+"/"+m_traceName+"/traceresults_"+timestamp+".csv";
    }
    catch(TraceAdapterIOException e){ }
  }

  public String getHost(){ return(m_host); };

  public void setHost(String p_host)
  { try
    { m_host = p_host; 
    }
    catch(TraceAdapterIOException e){ }
  }

  public String getDirectory(){ return(m_directory); };

  public void setDirectory(String p_directory)
  { try
    { m_directory = p_directory;
    }
    catch(TraceAdapterIOException e){ }
  }

  public int getRepeat(){ return(m_repeat); };

  public void setRepeat(int p_repeat)
  { try
    { m_repeat = p_repeat;
    }
    catch(TraceAdapterIOException e){ }
  }

  public int getWait(){ return(m_wait); };

  public void setWait(int p_wait)
  { try
    { m_wait = p_wait;
    }
    catch(TraceAdapterIOException e){ }
  }

  public int getSleepMin(){ return(m_sleepMin); };

  public void setSleepMin(int p_sleepMin)
  { try
    { m_sleepMin = p_sleepMin;
    }
    catch(TraceAdapterIOException e){ }
  }

  public int getSleepMax(){ return(m_sleepMax); };

  public void setSleepMax(int p_sleepMax)
  { try
    { m_sleepMax = p_sleepMax;
    }
    catch(TraceAdapterIOException e){ }
  }

  public REPORTInfo getRequestReport(){ return m_requestReport; };

  public REPORTInfo getTimeReport(){ return m_timeReport; };

  /**
   * True once no thread of the last run is alive; also true before any run, when the list is
   * empty.
   */
  public boolean getExecuteStatus()
  { for(int i=0; i<m_threads.size(); i++)
    { Thread thread = (Thread)m_threads.get(i);
      if(thread.isAlive())
        return(false);
    }
    return(true);
  }

  public void onExecute()
  { if(m_traceName==null || m_traceName.trim().length()==0)
    { outputMessage(Adapter.MT_ERROR, replaceLiteral(ML_APP, "trc.nameoftrace"));
      return;
    }
    if(m_threadcount<=0)
    { outputMessage(Adapter.MT_ERROR, replaceLiteral(ML_APP, "trc.threadc"));
      return;
    }
    if(m_repeat <= 0)
    { outputMessage(Adapter.MT_ERROR, replaceLiteral(ML_APP, "trc.repeatc"));
      return;
    }
    // Setting the name again creates a new timestamped result file, so this run's lines do not mix
    // with those of an earlier run.
    setTraceName(m_traceName); //new result file
    // Threads of an earlier run are dropped here and are no longer counted.
    m_threads.clear();
    Random random = null;
    // A random spread is used only when the range is valid, which keeps the bound passed to
    // nextInt positive.
    if(m_sleepMin>=0 && m_sleepMax>0 && m_sleepMax>m_sleepMin)
      random = new Random();
    
    for(int i=0; i<m_threadcount; i++)
    { Thread thread = new TraceThread();
      m_threads.add(thread);
      thread.start();
      
      try
      { if(m_sleepMin>0 || random!=null)
        { int sleepmin = m_sleepMin;
          if(random!=null)
            sleepmin += random.nextInt(m_sleepMax - m_sleepMin);
          Thread.currentThread().sleep(sleepmin);
        }
      }
      catch(Exception e){ }
    } 
    
    // The report is built right away from whatever the file holds at that moment; onRefresh
    // updates it later while threads keep running.
    try
    { readRecordData();
    }
    catch(Throwable e)
    { outputMessage(Adapter.MT_ERROR, e.toString());
    }
  }
  
  public void onRefresh()
  { try
    { readRecordData();
    }
    catch(Throwable e)
    { outputMessage(Adapter.MT_ERROR, e.toString());
    }
  }

  /**
   * Offers each subdirectory name of m_directory as a choice for the trace name.
   */
  public ValidValueLine[] findValidValuesForTraceName()
  { try
    { String[] names = FileManager.getDirectoryNamesOfDirectory(m_directory);
      ValidValueLine[] lines = new ValidValueLine[names.length];
      for(int i=0; i<names.length; i++)
        lines[i] = new ValidValueLine(names[i]);
        
      return(lines);
    }
    catch(TraceAdapterIOException e)
    { return(null);
    }
  }
  
  /**
   * Field 1 of each CSV line is the request, field 4 the duration, field 5 the result code and
   * field 6 an optional comment; lines with fewer than six fields are skipped. Result "0" counts
   * as OK; any other result counts as an error and adds an ErrorInfo row.
   */
  private void readRecordData()
  { HashMap map = new HashMap();  //key=request
    ArrayList errorInfoList = new ArrayList();
    
    String[] lines = FileManager.readTextFileIntoStrings(m_resultFile, false);
    
    for(int i=0; i<lines.length; i++)
    { String[] elements = CSVManager.decodeString(lines[i]);
      if(elements.length<6)
        continue;
      String request    = elements[1];
      // A non-numeric duration throws here, which aborts the whole read; the caller then shows the
      // error as a message.
      int duration      = (new Integer(elements[4])).intValue();
      String result     = elements[5];
      
      // One RequestInfo per distinct request text; e.g. three lines with durations 10, 30 and 20
      // give count 3, duration 60, min 10 and max 30.
      RequestInfo requestInfo = (RequestInfo)map.get(request);
      if(requestInfo == null)
      { requestInfo = new RequestInfo();
        requestInfo.request = request;
        map.put(request, requestInfo);
      }
      requestInfo.count++;
      requestInfo.duration += duration;
      if(requestInfo.max < duration)
        requestInfo.max = duration;
      if(requestInfo.min > duration)
        requestInfo.min = duration;
      if(result.equals("0"))
        requestInfo.countOK++;
      else
      { requestInfo.countERROR++;
        ErrorInfo errorInfo = new ErrorInfo();
        errorInfo.result = result;
        errorInfo.request = request;
        errorInfo.comment = "";
        if(elements.length>=7)
          errorInfo.comment = elements[6];
        errorInfoList.add(errorInfo);
      }
    }

    
    // The aggregated requests are sorted by their request field, so the table order does not
    // depend on HashMap iteration order.
    Vector sortedRequests = new Vector();
    for(Iterator iter=map.values().iterator(); iter.hasNext(); )
    { RequestInfo requestInfo = (RequestInfo)iter.next();
      sortedRequests.addElement(requestInfo);
    }
    
    VectorUtil.sortVector(sortedRequests, "request", true);
    
    // Thread states are counted when the report is built, so repeated refreshes show threads
    // moving from working to finished.
    int countFinished = 0;
    int countRunning = 0;
    for(int i=0; i<m_threads.size(); i++)
    { Thread thread = (Thread)m_threads.get(i);
      if(thread.isAlive())
        countRunning++;
      else
        countFinished++;
    }
    
    // The report is cleared and rebuilt on every read, as text blocks and tables with fixed-width
    // headline cells and rows of content cells.
    m_requestReport.clear();
    m_requestReport.addText(replaceLiteral(ML_APP, "report.tracethreads"));
    m_requestReport.addNewTable();
    m_requestReport.addHeadlineCell(replaceLiteral(ML_APP, "report.working"),"70");
    m_requestReport.addHeadlineCell(replaceLiteral(ML_APP, "report.finish"),"70");
    m_requestReport.addNewLine();
    m_requestReport.addContentCell(""+countRunning);
    m_requestReport.addContentCell(""+countFinished);

    m_requestReport.addVerticalDistance("20");
    m_requestReport.addText(replaceLiteral(ML_APP, "report.overview"));
    m_requestReport.addNewTable();
    m_requestReport.addHeadlineCell(replaceLiteral(ML_APP, "report.request"),"200");
    m_requestReport.addHeadlineCell(replaceLiteral(ML_APP, "report.calls"),"50");
    m_requestReport.addHeadlineCell(replaceLiteral(ML_APP, "report.ok"),"50");
    m_requestReport.addHeadlineCell(replaceLiteral(ML_APP, "report.err"),"50");
    m_requestReport.addHeadlineCell(replaceLiteral(ML_APP, "report.dura"),"80");
    m_requestReport.addHeadlineCell(replaceLiteral(ML_APP, "report.min"),"80");
    m_requestReport.addHeadlineCell(replaceLiteral(ML_APP, "report.max"),"80");
    for(int i=0; i<sortedRequests.size(); i++)
    { RequestInfo requestInfo = (RequestInfo)sortedRequests.elementAt(i);
      m_requestReport.addNewLine();
      m_requestReport.addContentCell(requestInfo.request);
      m_requestReport.addContentCell(""+requestInfo.count);
      m_requestReport.addContentCell(""+requestInfo.countOK);
      m_requestReport.addContentCell(""+requestInfo.countERROR);
      // The average uses integer division, and count is at least 1 because an entry exists only
      // for a parsed line; the example above gives 60/3 = 20.
      m_requestReport.addContentCell(""+(requestInfo.duration/requestInfo.count));
      m_requestReport.addContentCell(""+requestInfo.min);
      m_requestReport.addContentCell(""+requestInfo.max);
    }
    
    // The error table appears only when some line had a result other than "0".
    if(errorInfoList.size()>0)
    { m_requestReport.addVerticalDistance("20");
      m_requestReport.addText(replaceLiteral(ML_APP, "report.deterr"));
      m_requestReport.addNewTable();
      m_requestReport.addHeadlineCell(replaceLiteral(ML_APP, "report.code"),"50");
      m_requestReport.addHeadlineCell(replaceLiteral(ML_APP, "report.request"),"200");
      m_requestReport.addHeadlineCell(replaceLiteral(ML_APP, "report.comment"),"600");
      for(int i=0; i<errorInfoList.size(); i++)
      { ErrorInfo errorInfo = (ErrorInfo)errorInfoList.get(i);
        m_requestReport.addNewLine();
        m_requestReport.addContentCell(errorInfo.result);
        m_requestReport.addContentCell(errorInfo.request);
        m_requestReport.addContentCell(errorInfo.comment);
      }
    }
    m_requestReport.addVerticalDistance("20");
    // Ends with the result file path, so the raw CSV can be found.
    m_requestReport.addText(replaceLiteral(ML_APP, "report.trcfilename", m_resultFile));
  }
    
  /** Session initialisation. */
  public void init()
  { try
    { InteractionSessionMgr.s_singleton.checkPackage(findSessionId());
      // Both reports use this adapter as their model, and they are bound only after the package
      // check for the current session.
      m_requestReport.setModel(this);
      m_timeReport.setModel(this);
    }
    catch(TraceAdapterIOException e)
    { return;
    }
  }

  //______________________ INNER CLASSES _________________________________________________

  public class TraceThread extends Thread
  { public TraceThread()
    { setDaemon(true);
    }

    /**
     * Builds a RecordedSequence from the trace subdirectory, host, shared result file, repeat
     * count and wait, then executes it. These fields are read when the thread runs. As daemon
     * threads, they do not keep the JVM alive.
     */
    public void run()
    { try
      { new RecordedSequence(m_directory+"/"+m_traceName, m_host, m_resultFile, m_repeat, m_wait).execute();
      }
      catch(TraceAdapterIOException e)
      { return;
      }
    }
  }
  
  /**
   * Running totals for one request; min and max start at the extreme int values, so the first
   * duration replaces both.
   */
  public class RequestInfo
  { public String request = ""; //Value
    /**
     * Sum of all durations for the request, kept as a long and divided by count for the average.
     */
    public long   duration = 0;
    public int    count = 0;
    public int    min = Integer.MAX_VALUE;
    public int    max = Integer.MIN_VALUE;
    public int    countOK;
    public int    countERROR;

    public String getRequest(){ return request; };
  }
  
  /**
   * One row of the error table: the request, its result code and the optional comment from its CSV
   * line.
   */
  public class ErrorInfo
  { public String request = "";
    public String result = "";
    public String comment = "";
  }
          
  /**
   * PDF generation first re-reads the result file; it shows a warning instead of generating when
   * m_setData is not set.
   */
  public class TraceReportInfo extends REPORTInfo
  { public void onGeneratePDF()
    { try
      { TraceAdapter.this.onRefresh();
        if(!m_setData)
          TraceAdapter.this.outputMessage(Adapter.MT_WARNING, "Report is empty.");
        else
          super.onGeneratePDF();
      }
      catch(TraceAdapterIOException e)
      { return;
      }
    }
  } 
}
