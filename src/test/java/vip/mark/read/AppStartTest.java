package vip.mark.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static vip.mark.read.StubServerRule.first;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vip.mark.appbase.network.HttpEngine;
import vip.mark.read.api.ServerHelper;
import vip.mark.read.api.account.AccountApi;
import vip.mark.read.json.EmptyJson;
import vip.mark.read.network.exception.ClientErrorException;
import vip.mark.read.network.interceptor.ResponseInterceptor;
import vip.mark.read.upload.UploadEngine;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void bootsWithWholeInit() {
        AppController app = AppController.getInstance();
        assertNotNull(app);
        assertNotNull(HttpEngine.getInstance());
        assertNotNull(UploadEngine.getInstance());
        assertTrue(HttpEngine.getInstance().getClient().interceptors().get(0) instanceof ResponseInterceptor);
        assertEquals(stub.server.baseUrl(), ServerHelper.getSCHEME() + ServerHelper.serverAddress());
        assertSame(app.deviceID(), app.deviceID());
    }

    @Test
    public void serverAnswerAndErrorReachTheApi() {
        AccountApi api = new AccountApi();
        EmptyJson sent = first(api.sendCode("13800000000", "86", 1));
        assertNotNull(sent);
        try {
            first(api.login(13800000000L, "86", "wrong"));
            throw new AssertionError("a wrong code must fail");
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof ClientErrorException);
            assertTrue(((ClientErrorException) e.getCause()).errCode() != 1);
        }
    }
}
