/*
 * Feeds raw HTTP outcomes straight into MJsonResponseHandler and records which RequestCallback
 * branch receives the parsed JSONObject. A 200 reply whose body is a JSON object goes to
 * callBackSuccess with no toast. HTML, a JSON array, an empty or missing body and both onFailure
 * calls all reach callBackFailure, each with one toast. Every handler runs in synchronous mode, so
 * its callback has run before the asserts.
 */
package cn.dalnevel.xiaomi.android_mi_family.net;

import cn.dalnevel.xiaomi.android_mi_family.inteface.RequestCallback;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MJsonResponseHandlerTest {
    /**
     * Both lists are shared by every handler built within one test and fill up in call order.
     */
    private final List<JSONObject> succeeded = new ArrayList<>();
    private final List<JSONObject> failed = new ArrayList<>();

    private MJsonResponseHandler handler() {
        MJsonResponseHandler h = new MJsonResponseHandler(RuntimeEnvironment.getApplication(), new RequestCallback<JSONObject>() {
            @Override
            public void callBackSuccess(JSONObject o) {
                succeeded.add(o);
            }

            @Override
            public void callBackFailure(JSONObject o) {
                failed.add(o);
            }
        });
        // Synchronous mode runs the callback on the calling thread, so results exist as soon as
        // onSuccess or onFailure returns.
        h.setUseSynchronousMode(true);
        return h;
    }

    @Test
    public void jsonObjectBodyGoesToSuccess() {
        handler().onSuccess(200, new Header[0], "{\"code\":\"200\",\"message\":\"ok\",\"data\":{}}".getBytes());
        assertEquals("200", succeeded.get(0).optString("code"));
        assertTrue(failed.isEmpty());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void everyOtherReplyFailsWithAToast() {
        for (String body : new String[]{"<html>502</html>", "[{\"code\":\"200\"}]", "", null}) {
            handler().onSuccess(200, new Header[0], body == null ? null : body.getBytes());
        }
        // A server error with a JSON body still hands the parsed object to callBackFailure; it
        // lands at index 4.
        handler().onFailure(500, new Header[0], "{\"code\":\"500\"}".getBytes(), new IOException("server"));
        // With no body the failure callback receives null, at index 5.
        handler().onFailure(0, null, (byte[]) null, new IOException("timeout"));

        assertTrue(succeeded.isEmpty());
        // Six failures in all: the four bodies from the loop plus the two onFailure calls.
        assertEquals(6, failed.size());
        assertEquals("500", failed.get(4).optString("code"));
        assertNull(failed.get(5));
        assertEquals(6, ShadowToast.shownToastCount());
    }
}
