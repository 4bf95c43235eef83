/*
 * Checks bytes for the gzip header and inflates gzip data into a string; decompress returns null
 * rather than throwing on empty input or on any read or decoding failure.
 */
package com.DraleRel.detail.news.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class GzipUtil {

    //GZIP魔数 用于判断字节数据是否是gzip数据 0x1f8b为魔数前两个字节
    private static final int GZIP_MAGIC = 0x1f8b;

    public static String decompress(byte[] data){
        return decompress(data, "UTF-8");
    }

    public static String decompress(byte[] data, String charset){
        if(data == null || data.length == 0){
            return null;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        GZIPInputStream gis = null;
        try{
            gis = new GZIPInputStream(in);
            byte[] buf = new byte[256];
            int byteRead;
            // read returns -1 at end of stream, so each pass copies up to 256 bytes until then.
            while ((byteRead = gis.read(buf)) >= 0){
                out.write(buf,0, byteRead);
            }
            // An unknown charset raises UnsupportedEncodingException, which is an IOException, so
            // it also ends in the null return.
            return out.toString(charset);
        } catch ( IOException e ){
            // 解压失败时返回 null
        } finally {
            if (gis != null) {
                try {
                    gis.close();
                } catch (IOException ignored) {
                }
            }
        }
        return null;
    }

    public static boolean isGzip(byte[] data){
        // Needs at least two bytes; the second is masked to 0..255, so the bytes 0x1f, 0x8b give
        // 0x1f8b.
        int magic = data[0] << 8 | (data[1] & 0xff);
        return magic == GZIP_MAGIC;
    }
}
