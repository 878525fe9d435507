/*
 * Holds a snapshot of a session's attributes as public fields, each with a getter. The fields
 * match the values InteractionSession returns from getSessionId, getLogonTime,
 * getLastActivityTime, getInfo, getNumberOfProcesses, getJustProcessing and findProcessIds, plus
 * three debug strings.
 */
package com.zallador.cis.server;

import com.zallador.cis.server.util.SelectableLine;

/**
 * Class representing an abstract interaction session, i.e. a set of
 * attributes that characterize the session.
 */

public class InteractionSessionInfo extends SelectableLine
  {
    /**
     * There are no setters, so whoever fills the object assigns these public fields directly.
     */
    public String sessionId;
    public long logonTime;
    public long lastActivityTime;
    public String info;
    public int numberOfProcesses;
    public boolean justProcessing;
    public String[] processIds;
    public String debugClientId;
    public String debugHost;
    public String debugPort;
    
    public String getDebugClientId()
      {
        return debugClientId;
      }
    
    public String getDebugHost()
      {
        return debugHost;
      }
    
    public String getDebugPort()
      {
        return debugPort;
      }
    
    public String getSessionId()
      {
        return sessionId;
      }
    
    public long getLogonTime()
      {
        return logonTime;
      }
    
    public long getLastActivityTime()
      {
        return lastActivityTime;
      }
    
    public String getInfo()
      {
        return info;
      }
    
    public int getNumberOfProcesses()
      {
        return numberOfProcesses;
      }
    
    public boolean getJustProcessing()
      {
        return justProcessing;
      }
    
    /**
     * Returns the stored array itself, so a caller's changes to it are seen by every other holder
     * of this object.
     */
    public String[] getProcessIds()
      {
        return processIds;
      }
    
  }
