package com.belnovio.android.resource;

/** A resource downloaded from a URL. */
public class LibUrlResInfo implements IResourceInfo {
    /**
     * Kept as given. ResourceManager returns null when it is null.
     */
    private final String url;

    public LibUrlResInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
