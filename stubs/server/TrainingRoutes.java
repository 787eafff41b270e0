package stubs.server;

/** The REST back end stand-in's endpoints for trainings, exams, homework, applications and audits, instructors and the job map. */
final class TrainingRoutes {

    private TrainingRoutes() {
    }

    static void install(BackendStandIn s) {
    }
}
