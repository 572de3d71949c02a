/*
 * Static file helpers: a name's suffix, a SHA-1 based local file name, summed file sizes, an MD5
 * hex digest of a stream, and copying a stream into a file. The methods share no state. The MD5
 * method and both copy methods read the given stream to its end and close it, so the caller cannot
 * reuse that stream.
 */
package air.ane.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtil {

    /**
     * Returns the text after the last dot of the file's name, or "" when there is none. Only the
     * name counts, not the folders above it, so "/a.b/file" yields "".
     */
    public static String getSuffix(File file) {
        String suffix = "";
        String name = file.getName();
        int idx = name.lastIndexOf('.');
        if (idx >= 0) {
            suffix = name.substring(idx + 1);
        }
        return suffix;
    }

    // (xxx.jpg, abc.mp3）
    public static String getSuffix(String filename) {

        // A dot only counts when text follows it. "abc.mp3" gives "mp3", while "abc." and "abc"
        // come back unchanged, and so do null and "".
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            if ((dot > -1) && (dot < (filename.length() - 1))) {
                return filename.substring(dot + 1);
            }
        }
        return filename;
    }

    /**
     * 采用sha1算法加密字符串，用作存储在本地时的名字,采用sha1编码加密存储在本地的名称
     *
     * @param objName
     * @return
     */
    public static String enFileName(String objName) {
        MessageDigest mDigest = null;
        try {
            // The digest covers objName's bytes in the platform default charset.
            // StringHelper.bytesToHexString then turns the 20-byte SHA-1 result into the returned
            // name.
            mDigest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        mDigest.update(objName.getBytes());

        return StringHelper.bytesToHexString(mDigest.digest());
    }

    public static long getDirFileTotalSize(String[] fileUrls) {
        // A path that does not exist adds 0, because File.length returns 0 for it. An empty array
        // gives 0.
        long size = 0;
        for (String fileUrl : fileUrls) {
            File f = new File(fileUrl);
            size += f.length();
        }
        return size;
    }

    // 获取文件Md5
    public static String getFileMD5(InputStream in) {
        // Reads in 1024-byte chunks. A missing algorithm or a read error is logged and gives null,
        // never a partial hash.
        byte[] buffer = new byte[1024];
        int len;
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
        } catch (Exception e) {
            Log.e("ANE", "++--4--++" + e.toString());
            return null;
        } finally {
            // The stream is closed after a read error too.
            try {
                in.close();
            } catch (Exception e) {
            }
        }

        byte[] bytes = digest.digest();

        // Each byte becomes exactly two lowercase hex digits. Adding 0x100 forces a three-digit
        // number, and substring(1) drops its leading 1. For example, byte 0x0a gives 10+256=266,
        // then "10a", then "0a". The whole MD5 string is 32 characters.
        String result = "";
        for (int s = 0; s < bytes.length; s++) {
            result += Integer.toString((bytes[s] & 0xff) + 0x100, 16)
                    .substring(1);
        }

        return result;
    }

    public static String copyImageFile(InputStream in) throws IOException {
        // Every call writes to the same fixed file at the root of external storage.
        // FileOutputStream truncates that file, so each call replaces the previous image. The
        // returned string is this path.
        String imageUrl = Environment.getExternalStorageDirectory().getPath()
                + "/mos_share.jpg";
        File destFile = new File(imageUrl);

        if (!destFile.exists()) {
            destFile.createNewFile();
        }

        FileOutputStream fOut = new FileOutputStream(destFile);
        try {
            byte[] buffer = new byte[1024];
            while (true) {
                int read = in.read(buffer);
                if (read != -1) {
                    if (read != 0) {
                        fOut.write(buffer, 0, read);

                    } else {
                        // Nothing read into the buffer; fall back to a single-byte read
                        int c = in.read();
                        if (c < 0) {
                            break;
                        }
                        fOut.write(c);
                    }
                } else {
                    break;
                }
            }
        } finally {
            // Both streams are closed, also when a read or write throws.
            fOut.close();
            in.close();
        }

        return imageUrl;
    }

    public static void copy(File destFile, InputStream in) {
        FileOutputStream fOut = null;
        try {

            // createNewFile only returns false when the file already exists. The FileOutputStream
            // below truncates an existing destination.
            destFile.createNewFile();
            fOut = new FileOutputStream(destFile);
            byte[] buffer = new byte[1024];
            while (true) {
                int read = in.read(buffer);
                if (read != -1) {
                    if (read != 0) {
                        fOut.write(buffer, 0, read);

                    } else {
                        // Nothing read into the buffer; fall back to a single-byte read
                        int c = in.read();
                        if (c < 0) {
                            break;
                        }
                        fOut.write(c);
                    }
                } else {
                    break;
                }
            }
            fOut.close();
            in.close();

        } catch (IOException e) {
            // IOExceptions are logged and not rethrown, so the caller cannot tell that the copy
            // failed.
            Log.e("MOS", e.toString());
        } finally {
            try {
                in.close();

                if (fOut != null) {
                    fOut.close();
                }
            } catch (IOException e) {
                Log.e("MOS", e.toString());
            }
        }

    }

}
