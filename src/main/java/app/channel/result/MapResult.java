/*
 * Collects the outcome of one call whose arguments arrive as a map, instead of replying at once.
 * Success and error calls from ResultDelegate are stored in a ResultHolder. The caller later turns
 * the stored values into response maps appended to a list, or sends the stored error to a channel
 * result. The silent flag makes addError and addSuccess append nothing.
 */
package app.channel.result;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapResult extends ResultDelegate {

  final ResultHolder holder = new ResultHolder();

  final Map<String, Object> args;

  final boolean silent;

  public MapResult(Map<String, Object> args, boolean silent) {
    this.args = args;
    this.silent = silent;
  }

  @Override
  public <T> T getArgument(String key){
    // This is an unchecked cast, so a wrong T shows up only as a ClassCastException where the
    // caller uses the value.
    return (T) args.get(key);
  }

  public void sendError(MethodChannel.Result result) {
    result.error(holder.code, holder.message, holder.details);
  }

  public void addError(List<Map<String, Object>> items) {
    if (!isSilent()) items.add(toErrorMap());
  }

  public void addSuccess(List<Map<String, Object>> items) {
    if (!isSilent()) items.add(toResultMap());
  }

  @Override
  public boolean isSilent() {
    return silent;
  }

  @Override
  public ResultSink getSink() {
    return holder;
  }

  public String getMethod(){
    // A missing entry gives null, and a non-String entry throws ClassCastException.
    return (String)args.get("method");
  }

  /**
   * Builds {"error": {"code", "message", "data"}}. Each value stays null if error was never called
   * on the holder.
   */
  public Map<String, Object> toErrorMap() {
    Map<String, Object> response = new HashMap<>();
    Map<String, Object> error = new HashMap<>();
    error.put("code", holder.code);
    error.put("message", holder.message);
    error.put("data", holder.details);
    response.put("error", error);
    return response;
  }

  public Map<String, Object> toResultMap() {
    Map<String, Object> response = new HashMap<>();
    response.put("result", holder.result);
    return response;
  }

  /**
   * Its fields start as null and keep the latest values passed in.
   */
  public class ResultHolder implements ResultSink {
    Object result;
    String code;
    String message;
    Object details;

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
      this.code = errorCode;
      this.message = errorMessage;
      this.details = errorDetails;
    }

    @Override
    public void success(Object result) {
      this.result = result;
    }
  }

}
