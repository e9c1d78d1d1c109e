package com.belnovio.android.resource;

/** Where a resource the host keeps for a plug-in comes from. */
public interface IResourceInfo {
    /**
     * ResourceManager returns null for a null URL, and a URL ending in .zip gives a ZipResource.
     */
    String getUrl();
}
