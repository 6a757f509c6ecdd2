package com.kwad.components.ct.tube.channel;

/** A tube channel; its list is "channel/" + channelId. */
public class TubeChannelInfo {
    public final long channelId;

    public TubeChannelInfo(long channelId) {
        this.channelId = channelId;
    }
}
