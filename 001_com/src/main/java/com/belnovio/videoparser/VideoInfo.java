package com.belnovio.videoparser;

/** The ids of one letv video. Strings start as ""; the device id is this device's. */
final class VideoInfo {
    final LetvVideoParser owner;

    public String pageUrl = "";
    public String vid = "";
    public String mmsid = "";
    public String cid = "";
    public String pid = "";
    public String duration = "";
    public String deviceId;

    VideoInfo(LetvVideoParser owner) {
        this.owner = owner;
        // The device id is read once, when the info is made.
        this.deviceId = DeviceInfo.getDeviceId();
    }
}
