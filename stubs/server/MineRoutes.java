package stubs.server;

/** The REST back end stand-in's endpoints for the Mine tab (profile, settings, records, collections, notes, comments, ranking, certificates, workbench). */
final class MineRoutes {

    private MineRoutes() {
    }

    static void install(BackendStandIn s) {
    }
}
