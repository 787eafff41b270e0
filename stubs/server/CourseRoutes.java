package stubs.server;

/** The REST back end stand-in's endpoints for courses and media (detail, readers, players, comments, likes, collections, notes, downloads). */
final class CourseRoutes {

    private CourseRoutes() {
    }

    static void install(BackendStandIn s) {
    }
}
