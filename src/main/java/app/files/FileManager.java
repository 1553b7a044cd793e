/*
 * Static file helpers, plus a slot for the FileModule instance that FileModule's constructor
 * fills.
 */
package app.files;

import app.filemodule.FileModule;
import app.runtime.AppRuntime;

import java.io.File;

public class FileManager {
  public static FileModule module;

  public static void setModule(FileModule module) {
    FileManager.module = module;
  }

  public static String getDataDirPath() {
    return AppRuntime.sApplicationContext.getDataDir().getAbsolutePath();
  }
  public static void deleteFile(String path) {
    File file = new File(path);
    // Missing files are skipped, and the result of delete is not checked, so a failed delete goes
    // unreported.
    if (!file.exists()) return;
    file.delete();
  }
}
