// Stand-in for the Twitter tweet composer that TwitterFriend uses: show() hands the tweet to the
// Twitter app (ACTION_SEND to com.twitter.android, the image as EXTRA_STREAM) when it is installed,
// else opens the web tweet page. type(0), the only kind the callers use, is that behaviour.
package com.fenvitix.friend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.net.URL;

public class TweetComposer {

    public static class Builder {
        private final Context context;
        private int type;
        private String text = "";
        private URL url;
        private Uri image;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder type(int type) {
            this.type = type;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder url(URL url) {
            this.url = url;
            return this;
        }

        public Builder image(Uri image) {
            this.image = image;
            return this;
        }

        public void show() {
            String tweet = url == null ? text : (text + " " + url).trim();
            Intent intent;
            if (installed("com.twitter.android")) {
                intent = new Intent(Intent.ACTION_SEND).setPackage("com.twitter.android")
                        .putExtra(Intent.EXTRA_TEXT, tweet);
                if (image != null) {
                    intent.setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, image)
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    intent.setType("text/plain");
                }
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(tweet)));
            }
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }

        private boolean installed(String packageName) {
            try {
                context.getPackageManager().getPackageInfo(packageName, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
    }
}
