package gardavex.rtc;

/** Stand-in for the outside RTC engine SDK's statistics structs (the stand-in carries no media, so they stay zero). */
public class Structs {
    public static class RtcStats {
        public int totalDuration;
        public int users;
    }

    public static class LocalAudioStats {
    }

    public static class RemoteAudioStats {
        public String uid;
    }

    public static class LocalVideoStats {
    }

    public static class RemoteVideoStats {
        public String uid;
    }

    public static class LastmileProbeResult {
    }
}
