// Stand-in for Firebase Dynamic Links (not served): a link description and its builder.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * buildDynamicLink just appends the encoded link as ?link=; short links are made locally by the
 * owner, not by the SDK's server.
 */
public class DynamicLink {
    private final Uri uri;

    DynamicLink(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public static class Builder {
        private final FirebaseDynamicLinks owner;
        private Uri link;
        private String domainUriPrefix;

        Builder(FirebaseDynamicLinks owner) {
            this.owner = owner;
        }

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDomainUriPrefix(String prefix) {
            this.domainUriPrefix = prefix;
            return this;
        }

        public DynamicLink buildDynamicLink() {
            return new DynamicLink(Uri.parse(domainUriPrefix + "/?link=" + Uri.encode(String.valueOf(link))));
        }

        public Task<ShortDynamicLink> buildShortDynamicLink() {
            if (link == null || domainUriPrefix == null || !domainUriPrefix.startsWith("https://")) {
                return Tasks.forException(new IllegalArgumentException("link and an https domain prefix are required"));
            }
            return Tasks.forResult(new ShortDynamicLink(owner.shorten(domainUriPrefix, link), buildDynamicLink().getUri()));
        }
    }
}
