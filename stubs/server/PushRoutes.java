package stubs.server;

import java.util.HashMap;
import java.util.Map;

/**
 * The REST back end stand-in's endpoints for the app's push server (MessageServiceDao and
 * PushMsgService reach it at the same host): device registration per push channel (ALI, GETUI).
 * A device is kept by channelType and aliDeviceId; registering again replaces its fields. The
 * diagnosis screen calls path/check the same way.
 * The push stream's setup (MessageService's chain) reads XML: get_msg_channel lists the channels the
 * server holds (pushChannels), get_msg_configs names its stream server (pushStream, pushType) and
 * grants the token sent there.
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
                // the first registration reads resultCode at the top, a retry reads response.resultCode
                Map<String, Object> reply = BackendStandIn.ok();
                reply.put("response", Json.map("resultCode", 0, "desc", "ok"));
                return reply;
            });
        }
        s.route("GET", "/message/get_msg_channel", r -> {
            StringBuilder xml = new StringBuilder("<response><resultCode>0</resultCode><channels>");
            for (String name : s.pushChannels) {
                xml.append("<channel><channelName>").append(name).append("</channelName></channel>");
            }
            return Json.map("xml", xml.append("</channels></response>").toString());
        });
        s.route("GET", "/message/get_msg_configs", r -> {
            if (s.pushStream == null || r.param("accessToken") == null) {
                return Json.map("xml", "<response><resultCode>1</resultCode><errorCode>1</errorCode>"
                        + "<errordesc>no push config</errordesc></response>");
            }
            s.pushStream.tokens.add(r.param("accessToken"));
            return Json.map("xml", "<response><resultCode>0</resultCode><msgConfigs><pushServerIp>127.0.0.1</pushServerIp>"
                    + "<pushServerPort>" + s.pushStream.port() + "</pushServerPort><pushType>" + s.pushType
                    + "</pushType></msgConfigs></response>");
        });
    }
}
