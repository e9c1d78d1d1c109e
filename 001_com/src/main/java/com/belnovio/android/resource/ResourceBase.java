package com.belnovio.android.resource;

import com.belnovio.android.util.MD5Util;
import com.belnovio.android.util.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** A resource downloaded into the app's cache folder, named by the MD5 of its URL. */
public class ResourceBase {
    protected final IResourceInfo info;
    protected final File file;

    public ResourceBase(IResourceInfo info) {
        this.info = info;
        String url = info.getUrl();
        String name = url.substring(url.lastIndexOf('/') + 1);
        this.file = new File(new File(Utility.getContext().getCacheDir(), "resource"),
                MD5Util.getMD5String(url) + "_" + name);
    }

    /** Downloads the resource unless it is in the cache already; blocks, so call it off the UI thread. */
    public boolean load() {
        if (file.isFile()) {
            return true;
        }
        File part = new File(file.getPath() + ".part");
        try {
            file.getParentFile().mkdirs();
            HttpURLConnection conn = (HttpURLConnection) new URL(info.getUrl()).openConnection();
            try {
                if (conn.getResponseCode() / 100 != 2) {
                    return false;
                }
                InputStream in = conn.getInputStream();
                FileOutputStream out = new FileOutputStream(part);
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0;) {
                    out.write(buf, 0, n);
                }
                out.close();
                in.close();
            } finally {
                conn.disconnect();
            }
            return part.renameTo(file);
        } catch (Exception e) {
            Utility.LogD("ResourceBase", info.getUrl() + ": " + e);
            part.delete();
            return false;
        }
    }
}
