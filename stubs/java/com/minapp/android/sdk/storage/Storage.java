package com.minapp.android.sdk.storage;

import com.minapp.android.sdk.Store;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Stand-in for the minapp BaaS SDK file storage: keeps uploads under the app's files folder
 * (files/baas/). Synchronous; call it off the main thread.
 */
public class Storage {

    public static CloudFile uploadFile(String filename, String categoryId, byte[] data) throws Exception {
        if (Store.context == null) {
            throw new IllegalStateException("BaaS 未初始化");
        }
        // The file stays on the device and categoryId is ignored; the real SDK uploads it.
        File dir = new File(Store.context.getFilesDir(), "baas");
        dir.mkdirs();
        String id = Store.newId();
        String name = new File(filename).getName();
        File file = new File(dir, id + "_" + name);
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
        return new CloudFile(id, name, file.getAbsolutePath());
    }
}
