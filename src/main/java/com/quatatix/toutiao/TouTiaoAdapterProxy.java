package com.quatatix.toutiao;

import com.quatatix.gromore.GroAdapterProxy;

/** Network 13: the same SDK as GroMore, started and helped the same way. */
public class TouTiaoAdapterProxy extends GroAdapterProxy {
}
