package com.ju.lib.utils.file;

import android.content.Context;

import com.ju.lib.utils.base.JuPlatException;
import com.ju.lib.utils.jsonxml.JsonUtil;
import com.ju.lib.utils.log.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * @class: FileProcess
 *         <p/>
 *         class provides some function of operate file.
 */
public class FileProcess {

    private static final String TAG = "FileProcess";

    /**
     * 1024 * 1024 = 1,048,576 bytes. zipFileOrDirectory allocates a fresh buffer of this size for
     * every file it compresses.
     */
    private static final int BUFF_SIZE = 1024 * 1024;


    /**
     * Maps each ErrorCode constant to the message passed with JuPlatException. It is filled once
     * in the static block before any method can use it.
     */
    private static Map<Integer, String> sExtraErrors = new HashMap<Integer, String>();
    static {
        sExtraErrors.put(ErrorCode.PARAM_IS_INVALID, "param is invalid");
        sExtraErrors.put(ErrorCode.FILE_NOT_EXIT, "file not exit");
        sExtraErrors.put(ErrorCode.NOT_FILE, "it is not file");
        sExtraErrors.put(ErrorCode.NOT_DIRECTORY, "it is not directory");
    };

    public static final class ErrorCode {
        // hold the error code
        /*  the param is invalid */
        public static final int PARAM_IS_INVALID = 133;

        /* the file does not exist*/
        public static final int FILE_NOT_EXIT = 134;

        /* the path is not a file*/
        public static final int NOT_FILE = 135;

        /* the file is not a directory*/
        public static final int NOT_DIRECTORY = 136;
    }


    /**
     * function : judge if the file or directory is exist.
     *
     * @param context  : Context, used to transform the type to path.
     * @param fileName : String, should be a relative path.
     * @param type     : Type, provide the default save path.
     * @return : true present the file or directory exit.
     *         false present the file or directory not exit.
     */
    public static boolean isExists(Context context, String fileName, FilePathConstants.Type type) {
        String path = FilePathConstants.getDirectory(context, type);

        return isExists(path + File.separator + fileName);
    }

    /**
     * function : judge if the file or directory is exist.
     *
     * @param path : String, the path.
     * @return : true present the file or directory exit.
     *         false present the file or directory not exit.
     */
    public static boolean isExists(String path) {
        File file = new File(path);

        return file.exists();
    }

    /**
     * function : judge if the path is file.
     *
     * @param path : String, the path need to judge.
     * @return : true present the path is file.
     *         false the path is not file or the path is not exist.
     */
    public static boolean isFile(String path) {
        File file = new File(path);

        // For a missing path, File.isFile() would already be false. This early return gives the
        // same result.
        if (!file.exists()) {
            return false;
        }

        return file.isFile();
    }

    /**
     * function : judge if the path is directory.
     *
     * @param path : String, the path need to judge.
     * @return : true present the path is directory.
     *         false the path is not directory or the path is not exist.
     */
    public static boolean isDir(String path) {
        File file = new File(path);

        if (!file.exists()) {
            return false;
        }

        return file.isDirectory();
    }

    /**
     * function : Compress the file or folder by ZIP format and output to the destionation file.
     *
     * @param sourcePath : String, the source file or folder should be compressed.
     * @param destPath   : String, the destionation file should be saved at.
     * @return : the dest file
     */
    public static File zip(String sourcePath, String destPath) {
        LogUtil.d(TAG, "zip() src =", sourcePath, ", dest=", destPath);

        File destFile = new File(destPath);
        File srcFile = new File(sourcePath);
        ZipOutputStream zipOutputStream = null;

        try {
            zipOutputStream = new ZipOutputStream(new FileOutputStream(destFile));
            LogUtil.d(TAG, "zip()  srcFile.isFile() =", srcFile.isFile());

            if (srcFile.isFile()) {
                // Only the children of a source folder are added, with an empty prefix, so the
                // folder's own name never appears in entry paths. For example, zipping /a/b that
                // holds c/d.txt gives the entry "c/d.txt", not "b/c/d.txt".
                zipFileOrDirectory(zipOutputStream, srcFile, "");
            } else {
                // listFiles() returns null when the source path does not exist or is not a folder.
                // The archive is then closed with no entries.
                File[] files = srcFile.listFiles();
                if (files != null && files.length > 0) {
                    LogUtil.d(TAG, "zip()  file.count =", files.length);
                    for (int index = 0; index < files.length; index++) {
                        LogUtil.d(TAG, "zip()  for() i =", index, ", file=", files[index]);
                        zipFileOrDirectory(zipOutputStream, files[index], "");
                    }
                }
            }
        } catch (IOException e) {
            LogUtil.e(TAG, "zip()1", e.getMessage());
        } finally {
            //关闭流
            if (zipOutputStream != null) {
                try {
                    zipOutputStream.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, "zip()2", e.getMessage());
                }
            }
        }

        // destFile is returned in every case, including after an IOException has been logged, so
        // the file may hold only part of the archive.
        return destFile;
    }

    /**
     * function : Compress the file or folder by ZIP format and output to the destionation file.
     *
     * @param zipOutputStream : ZipOutputStream, file output stream.
     * @param folder          : File, the source file or folder should be compressed.
     * @param filePath        : String, the dest file path(& name).
     */
    private static void zipFileOrDirectory(ZipOutputStream zipOutputStream, File folder, String filePath) throws IOException {
        /* this method compress file */
        FileInputStream inputStream = null;
        try {
            // Anything that is not a directory is read as a file. Each file becomes one entry
            // named by the prefix plus its own name.
            if (!folder.isDirectory()) {
                byte[] buf = new byte[BUFF_SIZE];
                //FileInputStream是InputStream的子类
                inputStream = new FileInputStream(folder);
                zipOutputStream.putNextEntry(new ZipEntry(filePath + folder.getName()));
                int len;
                //读入文件的内容，打包到zipOutputStream
                while ((len = inputStream.read(buf)) != -1) {
                    zipOutputStream.write(buf, 0, len);
                }
                //关闭zipOutputStream中的当前条目，并定位写入下一个条目的开始位置
                zipOutputStream.closeEntry();
            } else {
                //文件夹
                //文件夹下的名字
                File[] files = folder.listFiles();
                if (files != null && files.length > 0) {
                    for (int index = 0; index < files.length; index++) {
                        // Each level adds the folder name plus "/" to the prefix, which ZIP uses
                        // as its path separator. No entry is written for a folder itself, so an
                        // empty folder leaves nothing in the archive.
                        zipFileOrDirectory(zipOutputStream, files[index], filePath + folder.getName() + "/");
                    }
                }
            }
        } catch (IOException e) {
            LogUtil.e(TAG, "zipFileOrDirectory(1)", e.getMessage());
        } finally {
            //关闭流
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, "zipFileOrDirectory(2)", e.getMessage());
                }
            }
        }
    }

    /**
     * function : copy the source file to dest file.
     *
     * @param sourceFile       : String, the source file will be copied.
     * @param destionationFile : String, the destination file will be copied to.
     * @param force            : boolean, delete an existing destination file first.
     * @return : true if the file is copied successfully.
     *         false if the file is not successful.
     */
    public static boolean copyFile(String sourceFile, String destionationFile, boolean force) throws IOException {
        LogUtil.i(TAG, "copyFile() start");

        File sFile = new File(sourceFile);
        File dFile = new File(destionationFile);

        if (!sFile.exists()) {
            LogUtil.i(TAG, "copyFile() source file not exist.");
            return false;
        }

        if (!sFile.isFile()) {
            LogUtil.i(TAG, "copyFile() source file not a file.");
            return false;
        }

        if (!sFile.canRead()) {
            LogUtil.i(TAG, "copyFile() source file can't read.");
            return false;
        }

        // An existing destination is deleted only when force is true. A failed delete is logged
        // and the copy continues.
        if (dFile.exists() && force) {
            LogUtil.i(TAG, "copyFile() before copy File, delete first.");
            if (!dFile.delete()) {
                LogUtil.i(TAG, "copyFile() before copy File, delete fail");
            }
        }


        FileInputStream sfis = null;
        FileOutputStream sfos = null;
        try {
            sfis = new FileInputStream(sFile);
            // Without force, FileOutputStream still truncates an existing destination. If the
            // delete above fails, the copy also goes ahead and overwrites the file.
            sfos = new FileOutputStream(dFile);

            int byteread = 0;
            byte[] buffer = new byte[1024];

            while ((byteread = sfis.read(buffer)) != -1) {
                sfos.write(buffer, 0, byteread);
            }
            sfos.flush();
        } catch (IOException e) {
            // IOException is rethrown to the caller, while any other exception is only logged and
            // the method then returns true.
            throw e;
        } catch (Exception e) {
            LogUtil.e(TAG, "copyFile(1)", e.getMessage());
        } finally {
            if (sfos != null) {
                try {
                    sfos.close();
                } catch (Exception e) {
                    LogUtil.e(TAG, "copyFile(2)", e.getMessage());
                }
            }
            if (sfis != null) {
                try {
                    sfis.close();
                } catch (Exception e) {
                    LogUtil.e(TAG, "copyFile(3)", e.getMessage());
                }
            }
        }

        LogUtil.i(TAG, "copyFile() end");

        return true;
    }

    /**
     * function : delete the source file.
     *
     * @param sourceFile : String, the source file will be deleted.
     * @return : true if the file is deleted successfully.
     *         false if the file is not successful.
     */
    public static boolean deleteFile(String sourceFile) {
        File sFile = new File(sourceFile);

        if (!sFile.exists()) {
            LogUtil.i(TAG, "deleteFile() source file not exist.");
            return false;
        }

        // Only regular files are deleted here. Directories are refused, and deleteFileOrDirectory
        // handles those.
        if (!sFile.isFile()) {
            LogUtil.i(TAG, "deleteFile() source file not a file.");
            return false;
        }

        return sFile.delete();
    }

    /**
     * function : write the data to a file.
     *
     * @param cacheObj  : Serializable, the data needs to be saved.
     * @param cacheFile : String, the path the data should be saved.
     */
    public static synchronized void saveObjectToFile(Serializable cacheObj, String cacheFile) throws JuPlatException {
        LogUtil.d(TAG, "saveObjectToFile()  enter");
        if (null == cacheFile || null == cacheObj) {
            throw new JuPlatException(ErrorCode.PARAM_IS_INVALID, sExtraErrors.get(ErrorCode.PARAM_IS_INVALID));
        }
        long startTime = System.currentTimeMillis();

        String json;
        if (cacheObj instanceof String) {
            // A String is written as-is rather than passed through the JSON serializer, so it is
            // stored without added quotes.
            json = (String) cacheObj;
        } else {
            json = JsonUtil.serialize(cacheObj);
        }

        FileOutputStream fo = null;
        try {
            File fileCache = new File(cacheFile);
            if (!fileCache.exists()) {
                // Missing parent folders are created first, because FileOutputStream cannot create
                // directories.
                new File(fileCache.getParent()).mkdirs();

                fileCache.createNewFile();
            }

            fo = new FileOutputStream(fileCache);
            // getBytes() uses the platform default charset. readFromFile decodes with the same
            // default through InputStreamReader, so the two match.
            fo.write(json.getBytes());
            fo.close();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.w(TAG, "saveObjectToFile()  exception : ", e.toString());
        } finally {
            if (fo != null) {
                try {
                    fo.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        LogUtil.d(TAG, "saveObjectToFile()  duration : ", (System.currentTimeMillis() - startTime));
    }

    /**
     * function : read the data from a file.
     *
     * @param inputFile : String, the path the data should be read.
     */
    public static synchronized String readFromFile(String inputFile) throws JuPlatException {
        LogUtil.d(TAG, "readFromFile()  enter");
        if (null == inputFile) {
            throw new JuPlatException(ErrorCode.PARAM_IS_INVALID, sExtraErrors.get(ErrorCode.PARAM_IS_INVALID));
        }
        long startTime = System.currentTimeMillis();

        FileInputStream in = null;
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        String result = null;

        try {
            in = new FileInputStream(inputFile);
            reader = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine() drops line terminators, so multi-line content comes back joined with
                // no separators. For example, "a\nb" is returned as "ab".
                sb.append(line);
            }

            result = sb.toString();
        } catch (FileNotFoundException e) {
            LogUtil.w(TAG, "readFromFile()  FileNotFoundException path : ", inputFile);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        LogUtil.d(TAG, "readFromFile()  duration : ", (System.currentTimeMillis() - startTime));

        // The result is null when the file does not exist or reading fails, and "" for an existing
        // empty file.
        return result;
    }

    /**
     * function : read the data from a file.
     *
     * @param cachePath : String, the path the data should be read.
     */
    public static synchronized Map<String, Object> readMapFromFilePath(String cachePath, Type cacheType) throws JuPlatException {
        if (null == cachePath) {
            // A null path is reported with code 0, not PARAM_IS_INVALID.
            throw new JuPlatException(0, "readMapFromFilePath path param is null");
        }

        long startTime = System.currentTimeMillis();
        Map<String, Object> map = null;

        FileReader reader = null;
        try {
            reader = new FileReader(cachePath);
            // Only FileNotFoundException is caught, so a parse error thrown by JsonUtil reaches
            // the caller. The cast is unchecked, so cacheType must describe a map with String
            // keys.
            map = (Map<String, Object>) JsonUtil.fromJson(reader, cacheType);
        } catch (FileNotFoundException e) {
            LogUtil.w(TAG, "readMapFromFilePath()  FileNotFoundException path : ", cachePath);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        LogUtil.d(TAG, "readMapFromFilePath()  duration : ", (System.currentTimeMillis() - startTime));

        // null when the file is missing.
        return map;
    }

    /**
     * function : read the object from a file.
     *
     * @param cachePath : String, the path the data should be read.
     */
    public static synchronized <T> T readObjectFromFile(String cachePath, Class<T> classOfT) throws JuPlatException {
        LogUtil.d(TAG, "readObjectFromFile()  enter");
        if (null == classOfT) {
            throw new JuPlatException(ErrorCode.PARAM_IS_INVALID, sExtraErrors.get(ErrorCode.PARAM_IS_INVALID));
        }

        long startTime = System.currentTimeMillis();

        T object = null;
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(cachePath);
            object = JsonUtil.parse(stream, classOfT);
        } catch (FileNotFoundException e) {
            LogUtil.w(TAG, "readObjectFromFile(stream)  FileNotFoundException path : ", cachePath);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        LogUtil.d(TAG, "readObjectFromFile(stream)  duration : ", (System.currentTimeMillis() - startTime));

        // null when the file is missing. Parse failures from JsonUtil.parse are not caught here.
        return object;
    }

    /**
     * To delete the system internal cache data.
     *
     * @param context : the context.
     */
    public static void cleanInternalCache(Context context) throws JuPlatException {
        // This removes the cache directory itself along with its contents. clearDirectory keeps
        // the directory and empties it.
        deleteFileOrDirectory(context.getCacheDir());
    }

    /**
     * To clear a director automatically.
     *
     * @param dirFile : File, the director to be deleted.
     */
    public static synchronized void clearDirectory(File dirFile) throws JuPlatException {
        LogUtil.i(TAG, "clearDirectory() file : ", dirFile.getAbsoluteFile());

        checkFile(dirFile);
        // checkFile only guarantees the path exists, so a regular file is rejected here with
        // NOT_DIRECTORY.
        if (!dirFile.isDirectory()) {
            throw new JuPlatException(ErrorCode.NOT_DIRECTORY, sExtraErrors.get(ErrorCode.NOT_DIRECTORY));
        }

        File[] childFiles = dirFile.listFiles();
        if (childFiles != null) {
            for (File itemFile : childFiles) {
                deleteFileOrDirectory(itemFile);
            }
        } else {
            LogUtil.i(TAG, "clearDirectory() childFile is null");
        }

        LogUtil.i(TAG, "clearDirectory() end");
    }

    /**
     * To delete a file automatically.
     *
     * @param file : the system file to be deleted.
     */
    public static synchronized void deleteFileOrDirectory(File file) throws JuPlatException {
        LogUtil.i(TAG, "deleteFileOrDirectory() file : ", file.getAbsoluteFile());

        checkFile(file);
        if (file.isFile()) {
            LogUtil.i(TAG, "deleteFileOrDirectory() delete file : ", file.delete());
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            // An empty directory, or one whose listing fails and returns null, is deleted
            // directly.
            if (files == null || files.length == 0) {
                LogUtil.i(TAG, "deleteFileOrDirectory() delete empty dir : ", file.delete());
                return;
            } else {

                // Children are removed first because File.delete() only removes a directory once
                // it is empty. Each deletion result is only logged, so a failed delete raises no
                // exception here.
                for (File itemFile : files) {
                    // The recursive call runs checkFile again, so a child that disappears between
                    // listFiles() and this call throws FILE_NOT_EXIT.
                    deleteFileOrDirectory(itemFile);
                }

                LogUtil.i(TAG, "deleteFileOrDirectory() delete dir : ", file.delete());
            }
        } else {
            // This covers paths that exist but are neither a regular file nor a directory. Nothing
            // is deleted for them.
            LogUtil.i(TAG, "deleteFileOrDirectory(),", file.getAbsolutePath(), " is not file nor directory");
        }
    }


    /**
     * To calc th occupied space size of a file.
     *
     * @param file : the file to be calced.
     * @return : size of the file.
     */
    public static synchronized long getFileOccupiedSpace(File file) throws JuPlatException {
        checkFile(file);

        // File.length() is the byte length of the content, not the disk blocks it takes up. For a
        // directory the value is not defined by File.
        return file.length();
    }

    /**
     * To calc total size of the files in a directory.
     *
     * @param file : the directory to be calced.
     * @return : total size of the files.
     */
    public static synchronized long getFolderOccupiedSpace(File file) throws JuPlatException {
        checkFile(file);

        long totalLength = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (int index = 0; index < files.length; index++) {
                // Only file lengths are summed, and directories add nothing of their own. For
                // example, a 100-byte file plus a subfolder holding a 50-byte file gives 150. A
                // plain file passed in has no children, so the result is 0.
                totalLength += files[index].isDirectory() ? getFolderOccupiedSpace(files[index]) : files[index].length();
            }
        }


        return totalLength;
    }


    /**
     * To get list of files in a directory.
     *
     * @param folderPath : the directory to read filetree from.
     * @param bt         : 0 : return filename 1 : return filepath.
     * @param fileList   : output list.
     */
    public static synchronized void getFilesOfFolder(String folderPath, List<String> fileList, int bt) throws JuPlatException {
        if (null == folderPath) {
            throw new JuPlatException(ErrorCode.PARAM_IS_INVALID, sExtraErrors.get(ErrorCode.PARAM_IS_INVALID));
        }

        File folder = new File(folderPath);
        getFilesOfFolder(folder, fileList, bt);
    }

    /**
     * To get list of files in a directory.
     *
     * @param folder   : the directory to read filetree from.
     * @param bt       : 0 : return filename 1 : return filepath.
     * @param fileList : output list.
     */
    public static synchronized void getFilesOfFolder(File folder, List<String> fileList, int bt) throws JuPlatException {
        getFilesOfFolder(folder, fileList, bt, true);
    }

    public static synchronized void getFilesOfFolder(File folder, List<String> fileList, int bt, boolean recursion)
            throws JuPlatException {
        LogUtil.i(TAG, "getFilesOfFolder() file : ", folder.getAbsoluteFile());

        checkFile(folder);
        // bt must be 0 (names) or 1 (absolute paths). Any other value, or a null fileList, is
        // rejected before the folder is read.
        if ((bt != 0 && bt != 1) || fileList == null) {
            throw new JuPlatException(ErrorCode.PARAM_IS_INVALID, sExtraErrors.get(ErrorCode.PARAM_IS_INVALID));
        }

        if (!folder.isDirectory()) {
            throw new JuPlatException(ErrorCode.NOT_DIRECTORY, sExtraErrors.get(ErrorCode.NOT_DIRECTORY));
        }

        File[] fileTree = folder.listFiles();
        if (fileTree == null) {
            // listFiles() returns null on an I/O error even when folder is a directory. That case
            // is reported with code 1 instead of an ErrorCode constant.
            throw new JuPlatException(1, "fileList is null");
        }
        for (int index = 0; index < fileTree.length; index++) {
            // With recursion false, a subdirectory is listed like a file, by its name or path,
            // rather than being descended into.
            if (fileTree[index].isDirectory() && recursion) {
                // The three-argument overload always recurses. This keeps recursion on, because
                // this branch only runs when recursion is true.
                getFilesOfFolder(fileTree[index], fileList, bt);
            } else {
                LogUtil.d(TAG, "getFilesOfFolder() ,", index, " : ", fileTree[index].getName(), ", path : ", fileTree[index].getAbsolutePath());

                // Entries are appended to fileList, which is never cleared, and the tree is
                // flattened. With bt 0, names from different folders can repeat.
                if (bt != 0) {
                    fileList.add(fileTree[index].getAbsolutePath());
                } else {
                    fileList.add(fileTree[index].getName());
                }
            }
        }
    }

    /**
     * The null check has to come before exists(), since calling exists() on null would throw
     * NullPointerException instead of PARAM_IS_INVALID.
     */
    private synchronized static void checkFile(File file) throws JuPlatException {
        if (file == null) {
            throw new JuPlatException(ErrorCode.PARAM_IS_INVALID, sExtraErrors.get(ErrorCode.PARAM_IS_INVALID));
        }

        if (!file.exists()) {
            throw new JuPlatException(ErrorCode.FILE_NOT_EXIT, sExtraErrors.get(ErrorCode.FILE_NOT_EXIT));
        }
    }

}
