// Stand-in for the Firebase Dynamic Links API (which needs Google's servers that this machine cannot reach).
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

/** Links are built on the device as <domain>/?link=<link>&apn=<package>; no link service shortens them. */
public class DynamicLink {
    private final Uri uri;

    DynamicLink(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public static class Builder {
        private Uri link;
        private String domainUriPrefix;
        private AndroidParameters androidParameters;
        private Uri longLink;

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters androidParameters) {
            this.androidParameters = androidParameters;
            return this;
        }

        public Builder setLongLink(Uri longLink) {
            this.longLink = longLink;
            return this;
        }

        public DynamicLink buildDynamicLink() {
            Uri.Builder b = Uri.parse(domainUriPrefix).buildUpon().path("/")
                    .appendQueryParameter("link", link.toString());
            if (androidParameters != null && androidParameters.packageName != null)
                b.appendQueryParameter("apn", androidParameters.packageName);
            return new DynamicLink(b.build());
        }

        /**
         * The suffix argument is ignored, and the returned task is already complete. It holds the
         * long link itself as the short link, and that link with d=1 added as the preview.
         * Firebase instead asks its service and completes later with a shortened link.
         */
        public Task<ShortDynamicLink> buildShortDynamicLink(int suffix) {
            Uri longUri = longLink != null ? longLink : buildDynamicLink().getUri();
            return new Task<>(new ShortDynamicLink(longUri,
                    longUri.buildUpon().appendQueryParameter("d", "1").build()));
        }
    }

    public static class AndroidParameters {
        final String packageName;

        AndroidParameters(String packageName) {
            this.packageName = packageName;
        }

        public static class Builder {
            public AndroidParameters build() {
                try {
                    // The real builder takes the package of the running app.
                    Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                    return new AndroidParameters(((android.content.Context) app).getPackageName());
                } catch (Exception e) {
                    return new AndroidParameters(null);
                }
            }
        }
    }
}
