// Stand-in for the Vitamio player library (io.vov.vitamio, not served by any registry): only the
// cache folder setting the tree writes (the platform player keeps no thumbnail cache).
package io.vov.vitamio.provider;

public class MiniThumbFile {
    public static String CacheRootPath;
}
