/*
 * A commons-logging Log that writes to standard output. Each of the six levels has its own flag,
 * which can be read through isXEnabled and changed through a setter. Every log method checks its
 * level's flag and prints with System.out.println. The single-argument methods print the message
 * object, while the two-argument forms print the throwable's stack trace captured through a
 * StringWriter.
 */
package com.obmelix.starface.di.mock;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Log implements org.apache.commons.logging.Log {

  /**
   * All flags start true, so a fresh instance prints at every level until a setter turns one off.
   */
  private boolean debugEnabled = true;
  private boolean errorEnabled = true;
  private boolean infoEnabled = true;
  private boolean fatalEnabled = true;
  private boolean warnEnabled = true;
  private boolean traceEnabled = true;

  /**
   * @return the debugEnabled
   */
  @Override
  public boolean isDebugEnabled() {
    return debugEnabled;
  }

  /**
   * @param debugEnabled the debugEnabled to set
   */
  public void setDebugEnabled(boolean debugEnabled) {
    this.debugEnabled = debugEnabled;
  }

  /**
   * @return the errorEnabled
   */
  @Override
  public boolean isErrorEnabled() {
    return errorEnabled;
  }

  /**
   * @param errorEnabled the errorEnabled to set
   */
  public void setErrorEnabled(boolean errorEnabled) {
    this.errorEnabled = errorEnabled;
  }

  /**
   * @return the infoEnabled
   */
  @Override
  public boolean isInfoEnabled() {
    return infoEnabled;
  }

  /**
   * @param infoEnabled the infoEnabled to set
   */
  public void setInfoEnabled(boolean infoEnabled) {
    this.infoEnabled = infoEnabled;
  }

  /**
   * @return the fatalEnabled
   */
  public boolean isFatalEnabled() {
    return fatalEnabled;
  }

  /**
   * @param fatalEnabled the fatalEnabled to set
   */
  public void setFatalEnabled(boolean fatalEnabled) {
    this.fatalEnabled = fatalEnabled;
  }

  /**
   * @return the warnEnabled
   */
  @Override
  public boolean isWarnEnabled() {
    return warnEnabled;
  }

  /**
   * @param warnEnabled the warnEnabled to set
   */
  public void setWarnEnabled(boolean warnEnabled) {
    this.warnEnabled = warnEnabled;
  }

  /**
   * @return the traceEnabled
   */
  @Override
  public boolean isTraceEnabled() {
    return traceEnabled;
  }

  /**
   * @param traceEnabled the traceEnabled to set
   */
  public void setTraceEnabled(boolean traceEnabled) {
    this.traceEnabled = traceEnabled;
  }

  @Override
  public void trace(Object message) {
    // Only this method goes through the getter; every other log method reads its field directly,
    // so a subclass overriding an isXEnabled method changes only trace(Object).
    if (isTraceEnabled()) {
      // println on an Object prints "null" for a null message instead of throwing.
      System.out.println(message);
    }
  }

  @Override
  public void trace(Object message, Throwable t) {
    if (traceEnabled) {
      // The stack trace is rendered into an in-memory buffer first, so it reaches standard output
      // in one println; t must not be null, or printStackTrace throws NullPointerException.
      StringWriter writer = new StringWriter();
      t.printStackTrace(new PrintWriter(writer));
      System.out.println(writer.toString());
    }
  }

  @Override
  public void debug(Object message) {
    if (debugEnabled) {
      System.out.println(message);
    }
  }

  @Override
  public void debug(Object message, Throwable t) {
    if (debugEnabled) {
      // Same capture as in trace(Object, Throwable), gated by the debug flag instead.
      StringWriter writer = new StringWriter();
      t.printStackTrace(new PrintWriter(writer));
      System.out.println(writer.toString());
    }
  }

  @Override
  public void info(Object message) {
    if (infoEnabled) {
      System.out.println(message);
    }
  }

  @Override
  public void info(Object message, Throwable t) {
    if (infoEnabled) {
      StringWriter writer = new StringWriter();
      t.printStackTrace(new PrintWriter(writer));
      System.out.println(writer.toString());
    }
  }

  @Override
  public void warn(Object message) {
    if (warnEnabled) {
      System.out.println(message);
    }
  }

  @Override
  public void warn(Object message, Throwable t) {
    if (warnEnabled) {
      StringWriter writer = new StringWriter();
      t.printStackTrace(new PrintWriter(writer));
      System.out.println(writer.toString());
    }
  }

  @Override
  public void error(Object message) {
    if (errorEnabled) {
      // Errors go to standard output too, not to standard error.
      System.out.println(message);
    }
  }

  @Override
  public void error(Object message, Throwable t) {
    if (errorEnabled) {
      StringWriter writer = new StringWriter();
      t.printStackTrace(new PrintWriter(writer));
      System.out.println(writer.toString());
    }
  }

  @Override
  public void fatal(Object message) {
    if (fatalEnabled) {
      System.out.println(message);
    }
  }

  @Override
  public void fatal(Object message, Throwable t) {
    if (fatalEnabled) {
      StringWriter writer = new StringWriter();
      t.printStackTrace(new PrintWriter(writer));
      System.out.println(writer.toString());
    }
  }
}
