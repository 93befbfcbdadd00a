/*
 * Sends the same update-version body through JacksonRequest twice and waits for both answers. The
 * version-update path answers for an unknown package with an envelope whose head carries the
 * server's NOT_FOUND code, and that envelope reaches the success listener. An unknown path gives
 * an HTTP 404, which reaches the error listener with its network response. Each send builds its
 * own request queue, and the listeners store their results in atomic references that the test
 * polls.
 */
package cn.sh.changxing.module.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;

import org.codehaus.jackson.type.TypeReference;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import cn.sh.changxing.ct.mobile.R;
import cn.sh.changxing.ct.mobile.host.AppHost;
import cn.sh.changxing.ct.mobile.settings.entity.UpdateVersionRequest;
import cn.sh.changxing.ct.mobile.settings.entity.UpdateVersionResBodyEntity;
import cn.sh.changxing.ct.mobile.utils.HttpUtils;
import cn.sh.changxing.module.http.entity.request.HttpEntityRequest;
import cn.sh.changxing.module.http.entity.response.HttpEntityResponse;
import tspstub.TspServer;

/** JacksonRequest against the cloud stand-in: a failed envelope and an HTTP error. */
@RunWith(RobolectricTestRunner.class)
public class JacksonRequestTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Used only for await.
     */
    private final AppHost host = new AppHost(System.out);

    @BeforeClass
    public static void server() {
        TspServer.start();
    }

    @Test
    public void aFailedEnvelopeKeepsTheServersCodeAndAnHttpErrorGoesToTheErrorListener() {
        AtomicReference<HttpEntityResponse<UpdateVersionResBodyEntity>> reply = new AtomicReference<>();
        AtomicReference<VolleyError> error = new AtomicReference<>();
        UpdateVersionRequest body = new UpdateVersionRequest();
        body.setAppType("1");
        // A package name the server does not know, so the lookup fails inside an envelope and not
        // at HTTP level.
        body.setPackageName("no.such.app");
        send(context.getString(R.string.url_version_update), body, reply, error);
        send("/tsp/no/such/path", body, reply, error);
        // Both answers come back on Volley threads, so this waits up to 10 s until both references
        // are set.
        assertTrue(host.await(() -> reply.get() != null && error.get() != null, 10000));
        assertEquals(TspServer.NOT_FOUND, reply.get().getHead().getResCode());
        // The failed envelope still carries a non-empty message.
        assertTrue(reply.get().getHead().getResMessage().length() > 0);
        assertNotNull(error.get().networkResponse);
        // The 404 comes through Volley's network response.
        assertEquals(404, error.get().networkResponse.statusCode);
    }

    private void send(String path, UpdateVersionRequest body,
            AtomicReference<HttpEntityResponse<UpdateVersionResBodyEntity>> reply, AtomicReference<VolleyError> error) {
        // The body is wrapped in the request envelope that JacksonRequest serialises.
        HttpEntityRequest<UpdateVersionRequest> request = new HttpEntityRequest<UpdateVersionRequest>();
        request.setBody(body);
        // Each send gets a new queue of its own.
        RequestQueue queue = HttpModule.newRequestQueue(context, 1);
        // The url is the local TSP base plus the path, posted with the app's common headers; the
        // TypeReference keeps the generic body type for Jackson, and reply::set and error::set are
        // the success and error listeners.
        queue.add(new JacksonRequest<HttpEntityResponse<UpdateVersionResBodyEntity>>(Request.Method.POST,
                context.getString(R.string.url_tsp_local) + path, request,
                new TypeReference<HttpEntityResponse<UpdateVersionResBodyEntity>>() {
                }, HttpUtils.getCommHttpHeader(context), context, reply::set, error::set));
    }
}
