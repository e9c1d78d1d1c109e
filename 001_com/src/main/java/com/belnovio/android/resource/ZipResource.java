/*
 * Extends the cached download with extraction. getTargetFolder derives a folder from the cached
 * file's path minus a trailing ".zip", and unZip writes every entry of the cached file into it.
 * unZip needs load() to have put the file in the cache first; otherwise opening it throws and it
 * returns false.
 */
package com.belnovio.android.resource;

import com.belnovio.android.util.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** A downloaded zip, unzipped into a folder beside it. */
public class ZipResource extends ResourceBase {
    public ZipResource(IResourceInfo info) {
        super(info);
    }

    public File getTargetFolder() {
        // Example: ".../resource/<md5>_skin.zip" becomes ".../resource/<md5>_skin"; the regex is
        // anchored to the end, so only the last ".zip" is removed.
        return new File(file.getPath().replaceAll("\\.zip$", ""));
    }

    public boolean unZip() {
        File folder = getTargetFolder();
        try {
            ZipFile zip = new ZipFile(file);
            try {
                for (Enumeration<? extends ZipEntry> it = zip.entries(); it.hasMoreElements();) {
                    ZipEntry entry = it.nextElement();
                    // An entry name containing slashes maps to a path in subfolders under the
                    // target folder.
                    File out = new File(folder, entry.getName());
                    if (entry.isDirectory()) {
                        out.mkdirs();
                        continue;
                    }
                    // Parents are made for every file, because an entry can come before its
                    // folder's own entry, or the archive may have no folder entries at all.
                    out.getParentFile().mkdirs();
                    InputStream in = zip.getInputStream(entry);
                    FileOutputStream os = new FileOutputStream(out);
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0;) {
                        os.write(buf, 0, n);
                    }
                    os.close();
                    in.close();
                }
            } finally {
                // The zip is closed even when an entry fails; files already written stay in place,
                // and the method returns false.
                zip.close();
            }
            return true;
        } catch (Exception e) {
            Utility.LogD("ZipResource", file + ": " + e);
            return false;
        }
    }
}
