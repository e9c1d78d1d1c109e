package com.belnovio.android.resource;

/** Makes the resource object for a plug-in's resource: a ZipResource for a zip. */
public class ResourceManager {
    public ResourceBase addResource(IResourceInfo info) {
        if (info == null || info.getUrl() == null) {
            return null;
        }
        // The .zip check ignores case, so A.ZIP also gives a ZipResource.
        return info.getUrl().toLowerCase().endsWith(".zip") ? new ZipResource(info) : new ResourceBase(info);
    }
}
