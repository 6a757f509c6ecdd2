/* Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): an ad request (placement and count). */
package com.kwad.sdk.api;

import com.kwad.sdk.api.model.NativeAdExtraData;

public class KsScene {
    final long posId;
    final int adNum;
    final String bidResponseV2;
    final NativeAdExtraData nativeAdExtraData;

    KsScene(Builder builder) {
        posId = builder.posId;
        adNum = builder.adNum;
        bidResponseV2 = builder.bidResponseV2;
        nativeAdExtraData = builder.nativeAdExtraData;
    }

    public static class Builder {
        private final long posId;
        private int adNum = 1;
        private String bidResponseV2;
        private NativeAdExtraData nativeAdExtraData;

        public Builder(long posId) {
            this.posId = posId;
        }

        public Builder adNum(int adNum) {
            this.adNum = adNum;
            return this;
        }

        public Builder setBidResponseV2(String bidResponseV2) {
            this.bidResponseV2 = bidResponseV2;
            return this;
        }

        public Builder setNativeAdExtraData(NativeAdExtraData nativeAdExtraData) {
            this.nativeAdExtraData = nativeAdExtraData;
            return this;
        }

        public KsScene build() {
            return new KsScene(this);
        }
    }
}
