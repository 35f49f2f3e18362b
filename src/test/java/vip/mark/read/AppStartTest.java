/*
 * Checks that app start wires the networking singleton to the server address stored by
 * StubServerRule, which runs AppController.init() again before each test.
 */
package vip.mark.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import retrofit2.Retrofit;
import vip.mark.appbase.network.HttpEngine;
import vip.mark.read.network.interceptor.ResponseInterceptor;

/**
 * Robolectric supplies the Android framework and the Application that AppController and the
 * preferences need.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    /** init() joins the HTTP client to the address set in api_server, with the response interceptor first in its chain. */
    @Test
    public void initJoinsTheClientToTheSetServer() throws Exception {
        // HttpEngine keeps its Retrofit in a private field, read here by reflection; renaming that
        // field breaks this test.
        Field retrofit = HttpEngine.class.getDeclaredField("mRetrofit");
        retrofit.setAccessible(true);
        // Retrofit reports its base URL with a trailing slash, so one is added to the server's
        // address.
        assertEquals(stub.server.baseUrl() + "/", ((Retrofit) retrofit.get(HttpEngine.getInstance())).baseUrl().toString());
        // The response interceptor must be first among the client's application interceptors,
        // index 0.
        assertTrue(HttpEngine.getInstance().getClient().interceptors().get(0) instanceof ResponseInterceptor);
    }
}
