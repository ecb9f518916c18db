/*
 * Defines an injectable avatar controller that can submit a named task and copy a file's bytes
 * through buffered streams.
 */
package com.oblatia.youzijie.user.controller.my;

import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.oblatia.youzijie.user.controller.PsUserAvatarController;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.inject.Inject;

public class UserAvatarController extends PsUserAvatarController {

    @Inject
    public UserAvatarController() {

    }

    public void startAvatarThread() {
        submitTask("user_avatar_thread", new HttpRunnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * Copies in 2048-byte chunks and writes only the len bytes read each time, so a 5000-byte file
     * is written as 2048, 2048 and 904 bytes. Errors are printed and not rethrown, so the caller
     * gets no sign of failure, and an existing save file is overwritten.
     */
    private void copyFile(File source, File save) {
        BufferedInputStream bin = null;
        BufferedOutputStream bos = null;
        try {
            bin = new BufferedInputStream(new FileInputStream(source));
            bos = new BufferedOutputStream(new FileOutputStream(save));
            byte[] buf = new byte[2048];
            int len = 0;
            while ((len = bin.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bin != null) {
                    bin.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
