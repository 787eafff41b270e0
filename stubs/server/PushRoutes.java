package stubs.server;

import java.util.HashMap;
import java.util.Map;

/**
 * The REST back end stand-in's endpoints for the app's push server (MessageServiceDao and
 * PushMsgService reach it at the same host): device registration per push channel (ALI, GETUI).
 * A device is kept by channelType and aliDeviceId; registering again replaces its fields.
 */
final class PushRoutes {

    private PushRoutes() {
    }

    static void install(BackendStandIn s) {
        for (String path : new String[]{"/api/message/alipush/device/register", "/api/message/alipush/device/path/check"}) {
            s.route("POST", path, r -> {
                if (r.param("aliDeviceId") == null || r.param("channelType") == null) {
                    return BackendStandIn.fail(1, "aliDeviceId and channelType are required");
                }
                Map<String, String> device = new HashMap<>(r.params);
                s.pushDevices.removeIf(d -> d.get("aliDeviceId").equals(device.get("aliDeviceId"))
                        && d.get("channelType").equals(device.get("channelType")));
                s.pushDevices.add(device);
                return BackendStandIn.ok();
            });
        }
    }
}
