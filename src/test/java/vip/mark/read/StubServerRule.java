package vip.mark.read;

import org.junit.rules.ExternalResource;

import vip.mark.read.utils.AppInstances;
import vip.mark.stubserver.StubServer;

/**
 * Starts the stand-in backend and points the app at it through the setting api_server, then runs the app's init() again.
 */
public class StubServerRule extends ExternalResource {
    public StubServer server;

    @Override
    protected void before() {
        server = StubServer.start(0);
        AppInstances.getCommonPreference().edit().putString("api_server", server.baseUrl()).commit();
        AppController.getInstance().init();
    }

    @Override
    protected void after() {
        server.stop();
    }
}
