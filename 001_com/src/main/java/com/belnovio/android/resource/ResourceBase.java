package com.belnovio.android.resource;

import com.belnovio.android.net.util.HttpRequest;
import com.belnovio.android.util.MD5Util;
import com.belnovio.android.util.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;

/** A resource downloaded into the app's cache folder, named by the MD5 of its URL. */
public class ResourceBase {
    protected final IResourceInfo info;
    protected final File file;

    public ResourceBase(IResourceInfo info) {
        this.info = info;
        String url = info.getUrl();
        // For .../lib/a.zip the file is cache/resource/<MD5 of the whole URL>_a.zip. The hash
        // keeps URLs that share a last segment from colliding.
        String name = url.substring(url.lastIndexOf('/') + 1);
        this.file = new File(new File(Utility.getContext().getCacheDir(), "resource"),
                MD5Util.getMD5String(url) + "_" + name);
    }

    /** Downloads the resource unless it is in the cache already; blocks, so call it off the UI thread. */
    public boolean load() {
        // An existing file counts as loaded and is neither checked nor downloaded again.
        if (file.isFile()) {
            return true;
        }
        // The download goes to a .part file and is renamed at the end, so a cut-off download is
        // not taken for the resource.
        File part = new File(file.getPath() + ".part");
        try {
            file.getParentFile().mkdirs();
            HttpURLConnection conn = HttpRequest.openConnection(info.getUrl(), null);
            try {
                if (conn.getResponseCode() / 100 != 2) {
                    return false;
                }
                FileOutputStream out = new FileOutputStream(part);
                out.write(HttpRequest.readAll(conn.getInputStream()));
                out.close();
            } finally {
                conn.disconnect();
            }
            // renameTo returns false when the rename fails, and the .part file then stays.
            return part.renameTo(file);
        } catch (Exception e) {
            Utility.LogD("ResourceBase", info.getUrl() + ": " + e);
            part.delete();
            return false;
        }
    }
}
