/*
 * Constants holding custom permission strings, grouped under a nested permission class so code can
 * refer to them as Manifest.permission.NAME.
 */
package com.zalmevik.edu.hiclass;

public final class Manifest {

    public static final class permission {

        public static final String C2D_MESSAGE = "com.zalmevik.edu.hiclass.permission.C2D_MESSAGE";

        public static final String MESSAGE = "com.zalmevik.edu.hiclass.push.permission.MESSAGE";

        public static final String MIPUSH_RECEIVE = "com.zalmevik.edu.hiclass.permission.MIPUSH_RECEIVE";

        public static final String hiclass = "getui.permission.GetuiService.com.hisense.edu.hiclass";
    }
}
