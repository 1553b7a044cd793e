/*
 * Byte status codes for file operations, plus a log tag.
 */
package app.filemodule;

public class FileConstants {
  public static final byte SUCCESS = 0,NOT_ALL = 2,FAILED = 3;
  public static final String TAG = "My_File_Utils";
}
