package com.zallador.cis.workplace;

import com.zallador.cis.server.Adapter;
import com.zallador.cis.server.ISecureErrorReactionAdapter;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Error page adapter: it always ends the session and shows the failure's description and stack
 * trace.
 */
public class ErrorReactionAdapter extends Adapter
  implements ISecureErrorReactionAdapter {
  /********************************
   * Instance Variables
   ********************************/

  public static final String URL = "../HTMLBasedGUI/com.zallador.cis.workplace.ErrorReaction.html";

  final String ML_APP = "ErrorReaction";
  /**
   * Placeholder shown when initWithError was never called or failed before assigning.
   */
  String m_stackTrace = "<No stack trace available>";

  /********************************
   * exceptions
   ********************************/
  /**
   * runtime exception, that the adapter is not prepared to handle
   */
  public static class Exception extends RuntimeException {
  }

  /********************************
   * Methods
   ********************************/
  public String getStackTrace() {
    return m_stackTrace;
  }

  /**
   * initialization - does nothing
   */
  public void init() {
  }

  /**
   * this error has to shut the ui down
   */
  public void onExit() {
    // Closing the error page ends the whole process, matching isEndSession returning true.
    endProcess();
  }

  /**
   * end the session - always true in this application.
   * @return true
   */
  public boolean isEndSession() {
    return true;
  }

  /**
   * @return the URL of the page, which this adapter accompanies
   */
  public String getErrorReactionPageURL() {
    return URL;
  }

  /**
   * stores the description of the error, followed by its stack trace
   * @param ex the error
   */
  public void initWithError(Throwable ex) {
    try {
      // Result is the description, a blank line, then the full trace, e.g. "java.lang.X:
      // msg\n\njava.lang.X: msg\n\tat ...".
      m_stackTrace = ex.toString();
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      ex.printStackTrace(new PrintStream(baos));
      m_stackTrace += "\n\n"+baos.toString();
    } catch (Exception f) {}
  }
}
