/*
 * Copies single files between arbitrary paths and the folder in MainActivity.exchange_folder:
 * export_file copies from a given path into that folder, and import_file copies from it to a given
 * path. Both return true only when the copy finished. They return false when the source is missing
 * or any exception occurs, and the exception is logged through Global.logger.
 */
package ru.brinefen.simple_ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class FileOperations
{
    public boolean export_file(String from, String to)
    {
        Boolean result = false;

        try {

            File fin = new File(from);
            // The name is joined with a slash, so folder "/x" and to "a.txt" give "/x/a.txt".
            File fot = new File(MainActivity.exchange_folder + "/" + to);

            File saveDir = new File(MainActivity.exchange_folder);

            // canWrite is also false when the folder doesn't exist, so export then returns false
            // without trying the copy.
            if (saveDir.canWrite()) {
                if (fin.exists()) {
                    try (FileChannel src = new FileInputStream(fin).getChannel();
                         FileChannel dst = new FileOutputStream(fot).getChannel()) {
                        // Opening the FileOutputStream truncates an existing destination before
                        // the bytes are copied.
                        dst.transferFrom(src, 0, src.size());
                    }

                    result = true;
                }
            }

        }
        catch (Exception ex) {

            Global.logger.logMessage("FileOperations", "export_file", "", ex.getMessage());
            ex.printStackTrace();
        }

        return result;
    }

    public boolean import_file(String from, String to)
    {
        Boolean result = false;

        try {

            // Unlike export, import makes no writability check; only the source's existence is
            // tested.
            File fin = new File(MainActivity.exchange_folder + "/" + from);
            File fot = new File(to);

            if (fin.exists()) {
                try (FileChannel src = new FileInputStream(fin).getChannel();
                     FileChannel dst = new FileOutputStream(fot).getChannel()) {
                    dst.transferFrom(src, 0, src.size());
                }

                result = true;
            }

        }
        catch (Exception ex) {

            Global.logger.logMessage("FileOperations", "import_file", "", ex.getMessage());
            ex.printStackTrace();
        }

        return result;
    }
}
