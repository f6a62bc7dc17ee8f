/*
 * Forwards error and success to whatever sink a subclass returns from getSink, so a subclass
 * chooses only where replies go.
 */
package app.channel.result;

public abstract class ResultDelegate extends ArgumentAccess {

  @Override
  public void error(String errorCode, String errorMessage, Object errorDetails) {
    getSink().error(errorCode, errorMessage, errorDetails);
  }

  @Override
  public void success(Object result) {
    getSink().success(result);
  }

  protected abstract ResultSink getSink();
}
