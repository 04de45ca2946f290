// Stand-in for the ad SDK (com.zj.zjsdk, an ad service that is not rebuilt): only the members that
// the plug-in calls. Loads answer on the main looper; a shown ad reports show, reward where the
// type has one, then close.
package com.zj.zjsdk;

public final class ZJConfig {

    private final String appId;
    private final boolean debug;
    private final int age;

    private ZJConfig(Builder builder) {
        appId = builder.appId;
        debug = builder.debug;
        age = builder.age;
    }

    @Override
    public String toString() {
        return "{appId=" + appId + ", debug=" + debug + ", age=" + age + "}";
    }

    public static final class Builder {
        private final String appId;
        private boolean debug;
        private int age;

        public Builder(String appId) {
            this.appId = appId;
        }

        public Builder isDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder age(int age) {
            this.age = age;
            return this;
        }

        public ZJConfig build() {
            return new ZJConfig(this);
        }
    }
}
