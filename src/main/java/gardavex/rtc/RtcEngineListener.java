package gardavex.rtc;

/**
 * Callbacks from the RTC engine, plus the integer codes they carry. Each group below is a separate
 * numbering, so equal numbers from different groups mean different things.
 */
public interface RtcEngineListener {
    /**
     * Bit flags that can be combined: publish and subscribe together make 3.
     */
    public static final int PERMISSION_TYPE_PUBLISH = 1<<0;
    public static final int PERMISSION_TYPE_SUBSCRIBE = 1<<1;

    //rtc本地设备异常
    public static final int LOCAL_VIDEO_STREAM_STATE_STOPPED = 0;
    /**
     * Local video states run STOPPED 0, CAPTURING 1, ENCODING 2, FAILED 3, even though they are
     * declared out of that order.
     */
    public static final int LOCAL_VIDEO_STREAM_STATE_FAILED = 3;

    /**< The camera captures the local video.*/
    public static final int LOCAL_VIDEO_STREAM_STATE_CAPTURING = 1;
    /**< The first video frame is successfully encoded.*/
    public static final int LOCAL_VIDEO_STREAM_STATE_ENCODING = 2;


    /**
     * Error codes are numbered apart from the states above. A state and its error are separate
     * values.
     */
    public static final int LOCAL_VIDEO_STREAM_ERROR_OK = 0;
    public static final int LOCAL_VIDEO_STREAM_ERROR_FAILURE = 1;
    public static final int LOCAL_VIDEO_STREAM_ERROR_DEVICE_NO_PERMISSION = 2;
    public static final int LOCAL_VIDEO_STREAM_ERROR_DEVICE_BUSY = 3;
    public static final int LOCAL_VIDEO_STREAM_ERROR_CAPTURE_FAILURE = 4;
    public static final int LOCAL_VIDEO_STREAM_ERROR_ENCODE_FAILURE = 5;


    //rtc本地麦克风异常
    /**< The local audio is in the initial state.*/
    public static final int LOCAL_AUDIO_STREAM_STATE_STOPPED = 0;
    /**< The Local audio recording device has failed.*/
    public static final int LOCAL_AUDIO_STREAM_STATE_FAILED = 3;
    /**< The local audio device is recording normally.*/
    public static final int LOCAL_AUDIO_STREAM_STATE_RECORDING = 1;
    /**< The local audio data is successfully encoded.*/
    public static final int LOCAL_AUDIO_STREAM_STATE_ENCODING = 2;



    /**
     * Codes 6 and 7 below report a mute toggle rather than a failure.
     */
    public static final int LOCAL_AUDIO_STREAM_ERROR_OK = 0;
    public static final int LOCAL_AUDIO_STREAM_ERROR_FAILURE = 1;
    public static final int LOCAL_AUDIO_STREAM_ERROR_DEVICE_NO_PERMISSION = 2;
    public static final int LOCAL_AUDIO_STREAM_ERROR_DEVICE_BUSY = 3;
    public static final int LOCAL_AUDIO_STREAM_ERROR_RECORD_FAILURE = 4;
    public static final int LOCAL_AUDIO_STREAM_ERROR_ENCODE_FAILURE = 5;
    /**< local mute audio stream*/
    public static final int LOCAL_AUDIO_STREAM_ERROR_MUTED = 6;
    /**< local unmute audio stream*/
    public static final int LOCAL_AUDIO_STREAM_ERROR_UNMUTED = 7;


    /**
     * Only the first two values are bit masks; the movie and screen types are plain values. For
     * example, OFFLINE_MOVIE_VIDEO 5 has bit 0x01 set, so a masked test for audio would match it.
     * Compare these with ==.
     */
    public static final int MEDIA_TYPE_AUDIO_ONLY = 0x01;
    /**< Audio and video streams*/
    public static final int MEDIA_TYPE_AUDIO_AND_VIDEO = 0x01 | 0x02;
    /**< Online media file*/
    public static final int MEDIA_TYPE_ONLINE_MOVIE_VIDEO = 4;
    /**< Offline media file*/
    public static final int MEDIA_TYPE_OFFLINE_MOVIE_VIDEO = 5;
    /**< dump Screen buffer*/
    public static final int MEDIA_TYPE_SCREEN_VIDEO = 6;


    /**
     * Remote video FROZEN is 2 and FAILED is 3. For remote audio, 2 is DECODING, FROZEN is 3 and
     * FAILED is 4, so a state cannot be read without knowing which kind it is.
     */
    public static final int REMOTE_VIDEO_STATE_STOPPED  = 0;
    /**< Starting to receive the remote video stream*/
    public static final int REMOTE_VIDEO_STATE_STARTING = 1;
    /**< The remote video stream is frozen*/
    public static final int REMOTE_VIDEO_STATE_FROZEN = 2;
    /**< The remote video fails to start.*/
    public static final int REMOTE_VIDEO_STATE_FAILED = 3;


    /**
     * These reasons share one numbering with the reasons 0 to 7 below, making 0 to 11 in all.
     */
    public static final int REMOTE_VIDEO_STATE_REASON_ADD_REMOTESTREAM = 10;
    public static final int REMOTE_VIDEO_STATE_REASON_REMOVE_REMOTESTREAM = 11;
    public static final int REMOTE_VIDEO_STATE_REASON_AUDIO_FALLBACK = 8;
    public static final int REMOTE_VIDEO_STATE_REASON_AUDIO_FALLBACK_RECOVERY = 9;



    public static final int REMOTE_VIDEO_STATE_REASON_INTERNAL = 0;
    public static final int REMOTE_VIDEO_STATE_REASON_NETWORK_CONGESTION = 1;
    public static final int REMOTE_VIDEO_STATE_REASON_NETWORK_RECOVERY = 2;
    public static final int REMOTE_VIDEO_STATE_REASON_LOCAL_MUTED = 3;
    public static final int REMOTE_VIDEO_STATE_REASON_LOCAL_UNMUTED = 4;
    public static final int REMOTE_VIDEO_STATE_REASON_REMOTE_MUTED = 5;
    public static final int REMOTE_VIDEO_STATE_REASON_REMOTE_UNMUTED = 6;
    public static final int REMOTE_VIDEO_STATE_REASON_REMOTE_OFFLINE = 7;
    /**< The remote audio is in the initial state.*/
    public static final int REMOTE_AUDIO_STATE_STOPPED = 0;
    /**< The first remote audio packet is received.*/
    public static final int REMOTE_AUDIO_STATE_STARTING = 1;
    /**< The remote audio stream is decoded and plays normally.*/
    public static final int REMOTE_AUDIO_STATE_DECODING = 2;
    /**< The remote audio is frozen.*/
    public static final int REMOTE_AUDIO_STATE_FROZEN = 3;
    /**< The remote audio fails to start.*/
    public static final int REMOTE_AUDIO_STATE_FAILED = 4;

    public static final int REMOTE_AUDIO_REASON_INTERNAL = 0;
    public static final int REMOTE_AUDIO_REASON_NETWORK_CONGESTION = 1;
    public static final int REMOTE_AUDIO_REASON_NETWORK_RECOVERY = 2;
    public static final int REMOTE_AUDIO_REASON_LOCAL_MUTED = 3;
    public static final int REMOTE_AUDIO_REASON_LOCAL_UNMUTED = 4;
    public static final int REMOTE_AUDIO_REASON_REMOTE_MUTED = 5;
    public static final int REMOTE_AUDIO_REASON_REMOTE_UNMUTED = 6;
    public static final int REMOTE_AUDIO_REASON_REMOTE_OFFLINE = 7;


    /**
     * Only 1 and 2 are defined; 0 is not a role.
     */
    public static final int CLIENT_ROLE_BROADCASTER = 1;
    public static final int CLIENT_ROLE_AUDIENCE = 2;


    /**
     * Connection states start at 1. A 0 is not a defined state.
     */
    public static final int CONNECTION_STATE_DISCONNECTED = 1;
    public static final int CONNECTION_STATE_CONNECTING = 2;
    public static final int CONNECTION_STATE_CONNECTED = 3;
    public static final int CONNECTION_STATE_RECONNECTING = 4;
    public static final int CONNECTION_STATE_FAILED = 5;


    /**
     * Ratings 1 to 6 grow worse as the number rises. 0, 7 and 8 are not ratings and should not be
     * compared as if they were.
     */
    public static final int QUALITY_UNKNOWN = 0;
    public static final int QUALITY_EXCELLENT = 1;
    public static final int QUALITY_GOOD = 2;
    public static final int QUALITY_POOR = 3;
    public static final int QUALITY_BAD = 4;
    public static final int QUALITY_VBAD = 5;
    public static final int QUALITY_DOWN = 6;
    public static final int QUALITY_UNSUPPORTED = 7;
    public static final int QUALITY_DETECTING = 8;


    /**
     * Movie states start at 710. MOVIE_ERROR_ codes reuse 701 to 703, and 701 and 702 also equal
     * ERR_MOVIE_ALREADY_PLAYING and ERR_MOVIE_ALREADY_PUBLISHING. A bare 701 or 702 therefore
     * cannot be told apart without its context.
     */
    public static final int MOVIE_STATE_PLAYING = 710;
    public static final int MOVIE_STATE_PAUSED = 711;
    /**< Playback stops. */
    public static final int MOVIE_STATE_STOPPED = 713;
    /**< play back fail. */
    public static final int MOVIE_STATE_FAILED = 714;
    /**< play complete. */
    public static final int MOVIE_STATE_PLAYCOMPLETE = 715;

    /** 0: No errors. */
    public static final int MOVIE_ERROR_OK = 0;
    /** 701: The media file cannot be opened. */
    public static final int MOVIE_ERROR_CAN_NOT_OPEN = 701;
    /** 702: Handling the command too often. */
    public static final int MOVIE_ERROR_TOO_FREQUENT_CALL = 702;
    /** 703: File read error or a streaming media disconnection. */
    public static final int MOVIE_ERROR_INTERRUPTED_EOF = 703;

    /** 0: No errors. */
    public static final int ERR_OK = 0;

    /** 1: General error. */
    public static final int ERR_FAILED = 1;
    /** 2: Invalid argument. */
    public static final int ERR_INVALID_ARGUMENT = 2;
    /** 3: SDK not ready. */
    public static final int ERR_NOT_READY = 3;
    /** 4: SDK does not support this function. */
    public static final int ERR_NOT_SUPPORTED = 4;

    /** 5: Request is rejected.*/
    public static final int ERR_REFUSED = 5;
    /** 6: The buffer size is not big enough to store the returned data. */
    public static final int ERR_BUFFER_TOO_SMALL = 6;
    /** 7: The SDK is not initialized. */
    public static final int ERR_NOT_INITIALIZED = 7;

    /** 17: The request to join the channel is rejected. */
    public static final int ERR_JOIN_CHANNEL_REJECTED = 17;
    /** 18: The request to leave the channel is rejected. */
    public static final int ERR_LEAVE_CHANNEL_REJECTED = 18;

    /** 22: Resources are limited.*/
    public static final int ERR_RESOURCE_LIMITED = 22;

    /**
     * ERR_UNKNOWN is the only negative code. The 1xx codes that follow concern app id, blacklist,
     * concurrency limits, token and channel membership.
     */
    public static final int ERR_UNKNOWN = -1;
    public static final int ERR_INVALID_APP_ID = 101;
    public static final int ERR_IN_BLACKLIST = 104;
    public static final int ERR_ENTERPRISE_CONCURRENT_POINTS_EXCEED_LIMIT = 107;

    public static final int ERR_TOKEN_EXPIRED = 109;
    public static final int ERR_INVALID_TOKEN = 110;

    public static final int ERR_NOT_IN_CHANNEL = 113;

    /** 701: The media file is already playing. */
    public static final int ERR_MOVIE_ALREADY_PLAYING = 701;
    /** 702: The media file is already being published. */
    public static final int ERR_MOVIE_ALREADY_PUBLISHING = 702;


    /**
     * 5xx codes are publish failures and 6xx codes are subscribe failures. Each range has a
     * not-authorized code and a server-error code.
     */
    public static final int ERR_PUBLISH_NOT_AUTHORIZED = 501;
    public static final int ERR_PUBLISH_INTERNAL_SERVER_ERROR = 502;

    public static final int ERR_SUBSCRIBE_NOT_AUTHORIZED = 601;
    public static final int ERR_SUBSCRIBE_INTERNAL_SERVER_ERROR = 602;



    public static final int RELAY_STATE_IDLE = 0;
    public static final int RELAY_STATE_CONNECTING = 1;
    public static final int RELAY_STATE_RUNNING = 2;
    public static final int RELAY_STATE_FAILURE = 3;



    public static final int RELAY_ERROR_OK = 0;
    public static final int RELAY_ERROR_SERVER_ERROR_RESPONSE = 1;
    public static final int RELAY_ERROR_SERVER_NO_RESPONSE = 2;
    public static final int RELAY_ERROR_NO_RESOURCE_AVAILABLE = 3;
    public static final int RELAY_ERROR_FAILED_JOIN_SRC = 4;
    public static final int RELAY_ERROR_FAILED_JOIN_DEST = 5;
    public static final int RELAY_ERROR_FAILED_PACKET_RECEIVED_FROM_SRC = 6;
    public static final int RELAY_ERROR_FAILED_PACKET_SENT_TO_DEST = 7;
    public static final int RELAY_ERROR_SERVER_CONNECTION_LOST = 8;
    public static final int RELAY_ERROR_INTERNAL_ERROR = 9;
    public static final int RELAY_ERROR_SRC_TOKEN_EXPIRED = 10;
    public static final int RELAY_ERROR_DEST_TOKEN_EXPIRED = 11;


    /**
     * 0 means unknown and 1 means the channel was closed; the two are declared in reverse order.
     */
    public static final int CLOSE_CHANNEL_REASON_CLOSECHANNEL = 1;
    public static final int CLOSE_CHANNEL_REASON_UNKNOWN = 0;

    void onError(int code, String msg);

    void onConnectionStateChanged(int state);

    void onHistoryDataReady();

    void onSetProperty(String sender, String name, String value);

    void onDelMsg(String channel, String id, String name, String data, String sender, String fromID, long ts, long seq, String toID);

    /**
     * A message carries both from and sender, as well as to and toID, as separate values.
     */
    void onPubMsg(String channel, String id, String name, String data, String from, String sender, String to, long ts, long seq, String toID, boolean since);

    void onJoinChannelSuccess(String channel, String uid);

    void onRejoinChannelSuccess(String channel, String uid);

    void onLeaveChannel(Structs.RtcStats stats);

    void onMovieStateChanged(String url, int state, int type);

    void onMovieProgress(String url, long at, long total);

    /**  Occurs when the first remote video frame is received and decoded.
     */
    void onFirstRemoteVideoFrame(String uid, int width, int height, int elapsed);

    /** Occurs when the first local video frame is displayed on the local video view.
     */
    void onFirstLocalVideoFrame(int width, int height);

    /** Reports the state of the local video stream.
     */
    void onLocalVideoStateChanged(int localVideoState, int error);

    /** Reports the new size of the local video.
     */
    void onLocalVideoSizeChange(int width, int height);

    /** Occurs when the first remote audio frame is received and decoded.
     */
    void onFirstRemoteAudioFrame(String uid);

    /**  Occurs when the first local audio frame is published.
     */
    void onFirstLocalAudioFrame();

    void onChannelForceClosed(String channel,int reason);



    void onNetworkQuality(String uid, int txQuality, int rxQuality);

    /** Occurs when the state of the media relay changes.
     */
    void onChannelMediaRelayStateChanged(String channel, int state, int code);


    /**
     * Reports the statistics of the current session.
     *
     * @param stats
     */
    void onRtcStats(Structs.RtcStats stats);

    void onLocalAudioStats(Structs.LocalAudioStats stats);

    void onRemoteAudioStats(Structs.RemoteAudioStats stats);

    void onLocalVideoStats(Structs.LocalVideoStats stats);

    void onRemoteVideoStats(Structs.RemoteVideoStats stats);


    void onTokenWillExpire();

    void onRequestToken();

    void onChatMessageArrival(String channel, String sender, String extra);

    void onServerTime(long ts);

    void onUserUnpublished(String uid, int mediaType);

    void onUserPublished(String uid, int mediaType);


    void onConnectionLost();

    void onRemoteVideoSizeChange(String uid, int width, int height, int rotation);

    void onRemoteVideoStateChanged(String uid, int state, int reason, int elapsed);

    void onRemoteAudioStateChanged(String uid, int state, int reason);

    void onLocalAudioStateChanged(int state, int error);

    void onLocalUserEvicted(int reason);

    /**
     * Reports that a permission was granted or revoked for the local user.
     */
    void onLocalUserPermissionChanged(int type, boolean granted);

    /**
     * Reports the volume of a speaker.
     *
     * @param uid user id.
     * @param volume the volume of the speaker.
     * @param speaking whether the speaker is speaking.
     */
    void onAudioVolumeIndication(String uid, int volume, boolean speaking);

    /** Occurs when a remote user joins the channel.
     */
    void onUserJoined(String uid, String extra, boolean repeat, String error);



    /**  Occurs when a remote user leaves the channel.
     */
    void onUserLeft(String uid);

    /**
     * Occurs when the local user role switches.
     *
     * @param oldRole Role that the user switches from.
     * @param newRole Role that the user switches to.
     */
    void onClientRoleChanged(int oldRole, int newRole);

}
