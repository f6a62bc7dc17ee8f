/*
 * Each subclass decides where arguments come from and where success or error sends the reply;
 * isSilent is the only method with a body.
 */
package app.channel.result;

/**
 * One method call as a plugin sees it: its arguments by key, and its reply.
 */
public abstract class ArgumentAccess {

  public abstract <T> T getArgument(String key);

  /**
   * A silent call's reply is not collected; calls are not silent unless a subclass says so.
   */
  public boolean isSilent() {
    return false;
  }

  public abstract void success(Object result);

  public abstract void error(String errorCode, String errorMessage, Object errorDetails);
}
