package stubs.server;

/** The REST back end stand-in's endpoints for the home portal, task center, messages, knowledge directory and search. */
final class PortalRoutes {

    private PortalRoutes() {
    }

    static void install(BackendStandIn s) {
    }
}
