// Part of the replacement for the app's server, which can't be had: a test rule that runs the gateway replacement
// around each test and names it in the system property mofun.gateway.
package gateway;

import org.junit.rules.ExternalResource;

public class GatewayRule extends ExternalResource {
    private Gateway gateway;

    @Override
    protected void before() {
        gateway = Gateway.start();
        System.setProperty("mofun.gateway", gateway.baseUrl());
    }

    @Override
    protected void after() {
        System.clearProperty("mofun.gateway");
        gateway.stop();
    }

    public Gateway gateway() { return gateway; }
}
