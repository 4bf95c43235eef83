package com.sdk.imp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.sdk.imp.action.UrlScheme;
import com.sdk.imp.internal.loader.AdData;
import com.sdk.imp.webview.MarketAppWebActivity;
import com.sdk.utils.LogUtils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.util.List;

/**
 * Static helpers for intents, null checks, hashing and streams. An instance carries either a code
 * or an ad list, never both set by one constructor.
 */
public final class IntentHelper {

    private List<AdData> items;

    /**
     * Verifies if an intent can be handled by the current device.
     *
     * @param context The application's context.
     * @param intent  The target intent.
     * @return true if target intent can be handled. Returns false otherwise.
     */
    public static boolean isIntentResolvable(final Context context,
                                             final Intent intent) {
        // A NullPointerException during the lookup is treated as "not resolvable" and yields
        // false.
        try {
            final PackageManager packageManager = context.getPackageManager();
            final List<ResolveInfo> activities = packageManager
                    .queryIntentActivities(intent, 0);

            if (!activities.isEmpty()) {
                return true;
            }
        } catch (NullPointerException ignored) {
        }

        return false;
    }


    /**
     * Creates a view intent for the url carried in a native browser uri.
     *
     * @throws Exception When passed-in parameters are null.
     * @throws Exception When passed-in parameters contain invalid values.
     */
    public static Intent createNativeBrowserIntent(final Uri uri)
            throws Exception {
        // Accepts only the native-browser scheme with host "navigate" and a "url" query parameter.
        // The decoded parameter becomes the ACTION_VIEW target.
        assertNotNull(uri, "Object can not be null.");

        if (!UrlScheme.OPEN_NATIVE_BROWSER.matches(uri)) {
            throw new Exception("URL does not have mobnativebrowser:// scheme.");
        }

        final String host = uri.getHost();
        if (!"navigate".equals(host)) {
            throw new Exception("URL missing 'navigate' host parameter.");
        }

        // Get query parameter in the URI.
        Uri navigatedUri;
        try {
            final String schemeSpecificPart = uri.getQueryParameter("url");

            if (schemeSpecificPart == null) {
                throw new Exception("URL missing 'url' query parameter.");
            }

            navigatedUri = Uri.parse(schemeSpecificPart);
        } catch (final UnsupportedOperationException e) {
            LogUtils.logError();

            throw new Exception(
                    "Passed-in URL did not create a hierarchical URI.");
        }

        return new Intent(Intent.ACTION_VIEW, navigatedUri);
    }

    /**
     * Opens a uri in {@link MarketAppWebActivity}.
     *
     * @param context The current context in which to open the browser.
     * @param uri     The URI to load.
     * @throws Exception When an invalid context or URL is passed-in.
     */
    public static void openInBrowser(final Context context, final Uri uri)
            throws Exception {
        assertNotNull(context, "Object can not be null.");
        assertNotNull(uri, "Object can not be null.");

        LogUtils.logDebug();

        // The page always opens with the fixed title "title".
        MarketAppWebActivity.open(
                context,
                uri.toString(),
                "title");
    }

    /**
     * Starts the given intent using {@link Context#startActivity(Intent)}.
     *
     * @param context        The context to use for {@link Context#startActivity(Intent)}.
     * @param intent         The intent to launch.
     * @param failureMessage The error message to report if the intent cannot be launched.
     * @throws Exception If the intent could not be launched; {@code failureMessage} will be used in the
     *                 detail message for this exception.
     */
    public static void startActivityOrThrow(
            final Context context,
            final Intent intent,
            final String failureMessage) throws Exception {
        assertNotNull(context, "Object can not be null.");
        assertNotNull(intent, "Object can not be null.");

        // Any failure, including ActivityNotFoundException, is rethrown with failureMessage
        // followed by the original message; the original exception is not kept as the cause.
        try {
            assertNotNull(context, "Object can not be null.");
            assertNotNull(intent, "Object can not be null.");

            // If we're not running in an Activity context, start the new activity in a new task.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                throw new Exception(e);
            }
        } catch (Exception e) {
            throw new Exception(failureMessage+"\n"+e.getMessage());
        }
    }

    /**
     * Opens {@code uri} with a view intent. If no activity can handle it, falls back to the
     * {@code browser_fallback_url} extra of an {@code intent:} uri (http and https urls are opened in
     * the browser) or to the {@code market://} url of its package, and throws if neither can be handled.
     *
     * @param uri Input uri.
     */
    public static void openWithFallback(final Context context, Uri uri) throws Exception {
        while (true) {
            assertNotNull(context, "Object can not be null.");
            assertNotNull(uri, "Object can not be null.");
            Intent intent = viewIntent(uri);

            assertNotNull(context, "Object can not be null.");
            assertNotNull(intent, "Object can not be null.");

            if (isIntentResolvable(context, intent)) {
                startActivityOrThrow(context, intent, "Unable to open intent: " + intent);
                return;
            }

            // Try the fallback URL if it exists.
            String fallbackUrl = intent.getStringExtra("browser_fallback_url");
            if (!TextUtils.isEmpty(fallbackUrl)) {
                uri = Uri.parse(fallbackUrl);
                String fallbackScheme = uri.getScheme();

                if ("http".equalsIgnoreCase(fallbackScheme)
                        || "https".equalsIgnoreCase(fallbackScheme)) {
                    openInBrowser(context, uri);
                    return;
                }

                continue;
            }

            // If this is a market URI, we've already failed to handle it, and without a package there
            // is no market page to open, so throw an error.
            if ("market".equalsIgnoreCase(intent.getScheme()) || TextUtils.isEmpty(intent.getPackage())) {
                throw new Exception("Device could not handle neither intent nor market url.\n" +
                        "Intent: " + intent.toString());
            }

            // We couldn't handle the intent, so switch over to a market URI.
            assertNotNull(intent, "Object can not be null.");
            uri = Uri.parse("market://details?id=" + intent.getPackage());
        }
    }

    /**
     * The intent that opens {@code uri}: an {@code intent:} uri is parsed as a browser would, browsable and with
     * no component or selector of its own; any other uri gets a plain view intent.
     */
    public static Intent viewIntent(Uri uri) throws URISyntaxException {
        if (!"intent".equalsIgnoreCase(uri.getScheme())) {
            return new Intent(Intent.ACTION_VIEW, uri);
        }
        Intent intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        return intent;
    }

    public static void checkNotNull(final Object reference) {
        assertNotNull(reference, "Object can not be null.");
    }

    public static void requireNotNull(final Object reference, final String message) {
        assertNotNull(reference, message);
    }

    /**
     * Returns true or throws; it never returns false.
     */
    private static boolean assertNotNull(final Object reference, final String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }

        return true;
    }

    public static void checkState(final boolean expression,
                                  final String errorMessage) {
        if (!expression) {
            throw new IllegalStateException(errorMessage);
        }
    }

    /**
     * Stays 0 when the list constructor is used; items stays null with the int constructor.
     */
    private int code;

    public IntentHelper(int code) {
        this.code = code;
    }

    public IntentHelper(List<AdData> items) {
        this.items = items;
    }

    public final List<AdData> getItems() {
        return items;
    }

    public final int getCode() {
        return code;
    }


    /**
     * Hashes the UTF-8 bytes and returns 32 lowercase hex characters. A null input, or any other
     * failure, returns "".
     */
    public static String md5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest
                    .getInstance("MD5");
            digest.update(s.getBytes("UTF-8"));
            byte messageDigest[] = digest.digest();

            if (messageDigest != null && messageDigest.length > 0) {
                // Create Hex String
                StringBuilder hexString = new StringBuilder();
                for (byte md : messageDigest) {
                    // Formatter treats a negative byte as unsigned, so each byte gives exactly two
                    // digits.
                    hexString.append(String.format("%02x", md));
                }
                return hexString.toString();
            }
        } catch (Exception e) {
        }

        return "";
    }

    /**
     * Utility method to read all bytes from an {@link InputStream} and write to an {@link OutputStream}.
     * <p>
     * <b>Warning: </b> This method mutates both streams during it execution.  It does <b>NOT</b> close or
     * reset any of them.
     *
     * @param in  Source stream.
     * @param out Sink stream.
     * @throws IOException Thrown if either stream is null or cannot be read from or written to.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        if (in == null || out == null) {
            throw new IOException("Unable to copy from or to a null stream.");
        }

        // Copies in 16 KB chunks until end of stream; neither stream is closed.
        final byte[] buffer = new byte[16384];

        int count;
        while (-1 != (count = in.read(buffer))) {
            out.write(buffer, 0, count);
        }

        out.flush();
    }

    /**
     * Null is ignored and IOException swallowed; unchecked exceptions from close still propagate.
     */
    public static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }

        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

}
