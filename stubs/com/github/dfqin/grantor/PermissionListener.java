// Stand-in for the grantor library (com.github.dfqin:grantor, not served by any registry):
// the answer to a permission request.
package com.github.dfqin.grantor;

public interface PermissionListener {

    /** All asked permissions are held. */
    void permissionGranted(String[] permission);

    /** At least one asked permission was refused. */
    void permissionDenied(String[] permission);
}
