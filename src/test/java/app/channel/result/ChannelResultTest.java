/*
 * Tests the two reply paths. A CallResult reads a MethodCall and answers a RecordingResult
 * directly. A MapResult keeps its reply and later copies it into a batch item list or forwards it.
 * The silent case shows that addSuccess and addError leave the list empty.
 */
package app.channel.result;

import static org.junit.Assert.assertEquals;

import com.callenor.schedule.RecordingResult;

import io.flutter.plugin.common.MethodCall;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** J10 and J11: replies straight to the channel, and replies kept for a batch. */
public class ChannelResultTest {

    @Test
    public void callResultReadsTheCallAndRepliesToTheChannel() {
        RecordingResult channel = new RecordingResult();
        // singletonMap gives the MethodCall map arguments, which getArgument looks up by key.
        CallResult result = new CallResult(new MethodCall("get", Collections.singletonMap("key", "value")), channel);

        assertEquals("value", result.<String>getArgument("key"));
        result.success(42);
        assertEquals("success", channel.answer);
        assertEquals(42, channel.value);
        // The same RecordingResult is overwritten by this second reply, so the error assertions
        // see only this call.
        result.error("E1", "failed", "details");
        assertEquals("error E1 failed", channel.answer);
        assertEquals("details", channel.value);
    }

    private MapResult batchCall(boolean silent) {
        Map<String, Object> args = new HashMap<>();
        args.put("method", "query");
        args.put("sql", "select 1");
        // The "method" entry comes back through getMethod; the other entries are read as plain
        // arguments.
        return new MapResult(args, silent);
    }

    @Test
    public void mapResultKeepsItsRepliesForTheBatch() {
        MapResult result = batchCall(false);
        assertEquals("query", result.getMethod());
        assertEquals("select 1", result.<String>getArgument("sql"));
        List<Map<String, Object>> items = new ArrayList<>();

        result.success("row");
        // items gains {result: "row"} here, and after the error below it gains {error: {code,
        // message, data}}.
        result.addSuccess(items);
        result.error("E2", "bad sql", 7);
        result.addError(items);

        assertEquals(Collections.singletonMap("result", "row"), items.get(0));
        Map<String, Object> error = new HashMap<>();
        error.put("code", "E2");
        error.put("message", "bad sql");
        error.put("data", 7);
        assertEquals(Collections.singletonMap("error", error), items.get(1));
        RecordingResult channel = new RecordingResult();
        // sendError passes the kept code, message and details on to a channel result.
        result.sendError(channel);
        assertEquals("error E2 bad sql", channel.answer);
        assertEquals(7, channel.value);
    }

    @Test
    public void silentMapResultAddsNothing() {
        MapResult result = batchCall(true);
        List<Map<String, Object>> items = new ArrayList<>();

        result.success("row");
        result.addSuccess(items);
        result.error("E3", "ignored", null);
        result.addError(items);

        assertEquals(0, items.size());
    }
}
