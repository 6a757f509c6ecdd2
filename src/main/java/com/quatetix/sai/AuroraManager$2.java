package com.quatetix.sai;

import wsprotect.Loader;
import wsprotect.hidden.Hidden0;

// Referenced classes of package com.quatetix.sai:
//            AuroraManager

class AuroraManager$2 implements Runnable {

    /**
     * The run body is native; registration happens in the static initializer, before any run call.
     */
    final AuroraManager this$0;

    static {
        Loader.registerNativesForClass(0, AuroraManager$2.class);
        Hidden0.special_clinit_0_20(AuroraManager$2.class);
    }

    AuroraManager$2(AuroraManager auroramanager) {
        this$0 = auroramanager;
    }

    public native void run();
}
