package com.selrilin.sdk.manager;

public enum CMGroupManager$Type {
        TYPE_CREATEGROUP, TYPE_KICKMEMBER, TYPE_ADDMEMBER, TYPE_EXITGROUP, TYPE_OTHER;
        /**
         * Any name that is not an exact constant, null included, maps to TYPE_OTHER.
         */
        public static CMGroupManager$Type fromString(String type) {
            try {
                return CMGroupManager$Type.valueOf(type);
            } catch (Exception e) {
                return TYPE_OTHER;
            }
        }
    }
