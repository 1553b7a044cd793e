/*
 * Base module that registers itself with FileManager when constructed and holds a FileConstants
 * instance.
 */
package app.filemodule;

import app.files.FileManager;
import module.BaseModule;

public class FileModule extends BaseModule {

  public FileConstants constants = new FileConstants();

  public FileModule() {
    super();
    FileManager.setModule(this);
  }
}
