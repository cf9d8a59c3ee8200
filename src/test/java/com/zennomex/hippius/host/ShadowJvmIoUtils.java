package com.zennomex.hippius.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIoUtils;

/**
 * The host's part: Android's libcore marks a file descriptor's owner (FileDescriptor.getOwnerId$), which a
 * JVM's FileDescriptor lacks, so PdfRenderer can't take the descriptor; nor has Robolectric pdfium to draw
 * with, so the viewer opens and reports that it can't show the file.
 */
@Implements(className = "libcore.io.IoUtils")
public class ShadowJvmIoUtils extends ShadowIoUtils {
    @Implementation
    protected static int acquireRawFd(java.io.FileDescriptor fd) {
        return -1;
    }
}
