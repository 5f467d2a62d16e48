/*
 * Drives a real Volley queue against an in-memory Network and checks what each client call
 * delivers. The test class is itself the network, converter and listener. performRequest echoes
 * the method code, URL, headers and body, so each outcome string shows what reached the wire.
 * Volley delivers results on the main looper. Robolectric runs that looper only when idled, so
 * await must spin it until the expected number of requests have finished.
 */
package io.teldalio.common.http.volley;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import com.android.volley.*;
import com.android.volley.toolbox.NoCache;

import io.teldalio.common.http.*;

import java.lang.reflect.Type;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VolleyListenerClientTest
        implements Network, Converter, Listener<Object> {

    /**
     * Outcomes arrive in dispatcher order, which varies between runs, so await sorts them.
     */
    private final List<Object> outcomes = new ArrayList<>();
    /**
     * A synchronized Vector, because a canceled request can finish on a dispatcher thread.
     */
    private final List<Request<?>> finished = new Vector<>();
    private final RequestQueue queue = new RequestQueue(new NoCache(), this);
    private final ListenerClient client =
            VolleyClients.newListenerClient(this, queue);

    {
        queue.addRequestFinishedListener(finished::add);
        queue.start();
    }

    /**
     * URL "404" simulates a server error; any other request echoes method, URL, headers and, when
     * a body exists, content type plus body.
     */
    public NetworkResponse performRequest(Request<?> request)
            throws VolleyError {
        if (request.getUrl().equals("404")) {
            throw new ClientError(
                    new NetworkResponse(404, null, false, 0, null));
        }
        byte[] body = request.getBody();
        return new NetworkResponse((request.getMethod() + request.getUrl()
                + request.getHeaders() + (body == null ? ""
                : request.getBodyContentType() + new String(body, UTF_8)))
                .getBytes(UTF_8));
    }

    public String getContentType() {
        return "text";
    }

    public byte[] write(Object entity) {
        return entity.toString().getBytes(UTF_8);
    }

    public <T> T read(byte[] data, Type type) {
        String text = new String(data, UTF_8);
        // For Integer, the echoed text such as "0c{}" fails to parse, which exercises the
        // ParseError path.
        return (T) (type == Integer.class ? Integer.valueOf(text) : text);
    }

    public void onResponse(Object response) {
        outcomes.add(response);
    }

    /**
     * Records the status code plus the cause's class, for example "404ClientError".
     */
    public void onErrorResponse(InvocationError error) {
        outcomes.add(error.getStatusCode()
                + error.getCause().getClass().getSimpleName());
    }

    /**
     * Polls for about five seconds (1000 rounds of 5 ms). It asserts the finished count and
     * returns the last finished request.
     */
    private Request<?> await(int count) throws InterruptedException {
        for (int i = 0; i < 1000 && finished.size() < count; i++) {
            Thread.sleep(5);
            idleMainLooper();
        }
        assertEquals(count, finished.size());
        outcomes.sort(null);
        return finished.get(count - 1);
    }

    @Test
    public void eachCallReachesTheNetworkAndItsOutcomeTheListener()
            throws Exception {
        // Volley joins calls with one cache key, so each has its own URL.
        Map<String, String> headers = Collections.singletonMap("k", "v");
        client.get("a", null, this);
        client.get("b", headers, null, this);
        client.post("a", 1, null, this);
        client.post("b", headers, 1, null, this);
        client.put("a", 1, null, this);
        client.put("b", headers, 1, null, this);
        client.delete("a", null, this);
        client.delete("b", headers, null, this);
        client.head("a", null, this);
        client.head("b", headers, null, this);
        client.patch("a", 1, null, this);
        client.patch("b", headers, 1, null, this);
        // The thrown ClientError carries a response, so status 404 reaches the listener.
        client.get("404", null, this);
        client.get("c", Integer.class, this);
        await(14);

        // Volley method codes lead each string: GET 0, POST 1, PUT 2, DELETE 3, HEAD 4, PATCH 7;
        // "text1" is the content type plus the serialized entity 1.
        assertEquals(Arrays.asList("0ParseError", "0a{}", "0b{k=v}",
                "1a{}text1", "1b{k=v}text1", "2a{}text1", "2b{k=v}text1",
                "3a{}", "3b{k=v}", "404ClientError", "4a{}", "4b{k=v}",
                "7a{}text1", "7b{k=v}text1"), outcomes);
    }

    @Test
    public void cancelStopsTheRequestAndItsListener() throws Exception {
        assertTrue(client.get("a", null, this).cancel());

        // A canceled request still finishes in the queue, but its listener is never called.
        assertTrue(await(1).isCanceled());
        assertTrue(outcomes.isEmpty());
    }

    @Test
    public void retryPolicyIsSetOnEachRequest() throws Exception {
        RetryPolicy policy = new DefaultRetryPolicy();
        VolleyClients.newListenerClient(this, queue, policy)
                .get("a", null, this);

        assertSame(policy, await(1).getRetryPolicy());
    }

}
