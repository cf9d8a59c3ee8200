/*
 * Holds the home-tab layout taken from configuration, and lets callers find a tab's position by
 * its page code. The outer class is not Parcelable, but Function, Extra and Params are, so a
 * single tab can be handed between Android components. Function writes its Extra and Params with
 * writeParcelable, so both nested classes need their CREATOR fields for a Function to be rebuilt.
 * getPageIndex walks functions in list order, so its result and functionHomePageIndex are indexes
 * into the same list.
 */
package com.zennomex.baselibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The app's layout settings (Hippius config "hippius_config"): the login template ("eip"), the
 * home tabs in order (functions) and which of them opens first.
 */
public class HippiusConfig {

    private String templateType;
    /**
     * Index into functions, numbered the same way getPageIndex numbers its results.
     */
    private int functionHomePageIndex;
    private ArrayList<Function> functions;

    public String getTemplateType() {
        return templateType;
    }

    public int getFunctionHomePageIndex() {
        return functionHomePageIndex;
    }

    public ArrayList<Function> getFunctions() {
        return functions;
    }

    /**
     * The tab index of the function with this page code ("app", "contact", "message", "me"), or
     * -1 when no function has it.
     */
    public int getPageIndex(String pageCode) {
        // A null list falls straight through to -1 rather than throwing.
        if (functions != null) {
            for (int i = 0; i < functions.size(); i++) {
                // A tab with a null page code is skipped before equals is called, so it never
                // matches. A null argument never matches either, because equals(null) is false.
                // With duplicate codes the lowest index wins: for codes app, me, me, the code "me"
                // gives 1.
                if (functions.get(i).getPageCode() != null && functions.get(i).getPageCode().equals(pageCode)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * One home tab. pageType says what it shows: "native" (the fragment at extra.routePath),
     * "online" (extra.onlineUrl), "offline" (the bundled page extra.resourcePath) or "rn".
     * isPopPage 1 opens it as a bottom sheet instead of a page.
     */
    public static class Function implements Parcelable {

        private String pageCode;
        private String pageType;
        private int isPopPage;
        private Extra extra;
        private Params params;

        /**
         * Reads fields in exactly the order writeToParcel writes them. Changing one order without
         * the other shifts every later field.
         */
        protected Function(Parcel in) {
            pageCode = in.readString();
            pageType = in.readString();
            isPopPage = in.readInt();
            // The class loader lets the parcel find the nested class's CREATOR. A null written by
            // writeParcelable reads back as null.
            extra = in.readParcelable(Extra.class.getClassLoader());
            params = in.readParcelable(Params.class.getClassLoader());
        }

        /**
         * Android looks up this static field by name to rebuild a Function from a parcel, so it
         * has to stay public, static and named CREATOR.
         */
        public static final Creator<Function> CREATOR = new Creator<Function>() {
            @Override
            public Function createFromParcel(Parcel in) {
                return new Function(in);
            }

            @Override
            public Function[] newArray(int size) {
                return new Function[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(pageCode);
            dest.writeString(pageType);
            dest.writeInt(isPopPage);
            // The flags are passed on, so nested objects are written under the same context as
            // their parent.
            dest.writeParcelable(extra, flags);
            dest.writeParcelable(params, flags);
        }

        @Override
        public int describeContents() {
            // Returns 0 because no file descriptors are written.
            return 0;
        }

        public String getPageCode() {
            return pageCode;
        }

        public String getPageType() {
            return pageType;
        }

        /**
         * The value stays a raw int; only 1 means bottom sheet, so callers compare against 1.
         */
        public int getIsPopPage() {
            return isPopPage;
        }

        public Extra getExtra() {
            return extra;
        }

        public Params getParams() {
            return params;
        }
    }

    /**
     * Where a tab's page comes from; which fields apply depends on its pageType.
     */
    public static class Extra implements Parcelable {

        private String routePath;
        private String onlineUrl;
        private String resourcePath;
        private String resourceAndroidPath;
        private String resourceAndroidName;

        /**
         * Five strings, read in the same order writeToParcel writes them; a null string
         * round-trips as null.
         */
        protected Extra(Parcel in) {
            routePath = in.readString();
            onlineUrl = in.readString();
            resourcePath = in.readString();
            resourceAndroidPath = in.readString();
            resourceAndroidName = in.readString();
        }

        /**
         * Found by name when Function calls readParcelable for its extra.
         */
        public static final Creator<Extra> CREATOR = new Creator<Extra>() {
            @Override
            public Extra createFromParcel(Parcel in) {
                return new Extra(in);
            }

            @Override
            public Extra[] newArray(int size) {
                return new Extra[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(routePath);
            dest.writeString(onlineUrl);
            dest.writeString(resourcePath);
            dest.writeString(resourceAndroidPath);
            dest.writeString(resourceAndroidName);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getRoutePath() {
            return routePath;
        }

        public String getOnlineUrl() {
            return onlineUrl;
        }

        public String getResourcePath() {
            return resourcePath;
        }

        public String getResourceAndroidPath() {
            return resourceAndroidPath;
        }

        public String getResourceAndroidName() {
            return resourceAndroidName;
        }
    }

    /**
     * How a tab is shown: its title.
     */
    public static class Params implements Parcelable {

        private String displayName;

        /**
         * The single displayName string is the whole parcel payload.
         */
        protected Params(Parcel in) {
            displayName = in.readString();
        }

        /**
         * Found by name when Function calls readParcelable for its params.
         */
        public static final Creator<Params> CREATOR = new Creator<Params>() {
            @Override
            public Params createFromParcel(Parcel in) {
                return new Params(in);
            }

            @Override
            public Params[] newArray(int size) {
                return new Params[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(displayName);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getDisplayName() {
            return displayName;
        }
    }
}
