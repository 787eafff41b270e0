package com.zalmevik.hitv.http;

import static com.zalmevik.hitv.HitvCloud.STAND_IN;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.ju.lib.utils.file.FilePathConstants;
import com.ju.lib.utils.file.FileProcess;
import com.zalmevik.hitv.cache.ImageCache;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/** The http package against the stand-in: upload, download to a file, image download into ImageCache, form post. */
@RunWith(RobolectricTestRunner.class)
public class HttpTransferTest {

    /** Uploads the bytes with HttpFileUploader and returns the file URL the upload server gives. */
    private static String upload(String name, byte[] data) throws Exception {
        File file = new File(Files.createTempDirectory("up").toFile(), name);
        Files.write(file.toPath(), data);
        String reply = HttpFileUploader.uploadFile(file, "http://" + STAND_IN.domain() + "/upload?", "file",
                "multipart/form-data", true);
        // The reluctant group takes the text of the first filePath element; if none is found, the
        // whole reply becomes the failure message.
        Matcher m = Pattern.compile("<filePath>(.*?)</filePath>").matcher(reply);
        assertTrue(reply, m.find());
        return m.group(1);
    }

    @Test
    public void uploadedFileDownloadsBackWhole() throws Exception {
        byte[] data = new byte[20000];
        for (int i = 0; i < data.length; i++) {
            // Each value is i*31 cut to a byte, for example i=9 gives 279, stored as 23, so a
            // shifted or shortened copy fails the comparison.
            data[i] = (byte) (i * 31);
        }
        String url = upload("course.bin", data);
        File dir = Files.createTempDirectory("down").toFile();
        HttpFileDownloader.downloadFile(url, dir.getPath(), "course.bin");
        // A byte-for-byte comparison shows that the download wrote the whole upload.
        assertArrayEquals(data, Files.readAllBytes(new File(dir, "course.bin").toPath()));
    }

    @Test
    public void downloadedFileIsFoundByNameInTheFilesFolder() throws Exception {
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        String url = upload("notes.bin", new byte[]{4, 5});
        // Checked before the download so that the later true comes from the download and not from
        // a file left behind.
        assertFalse(FileProcess.isExists(context, "notes.bin", FilePathConstants.Type.FILES));
        HttpFileDownloader.downloadFile(url, context.getFilesDir().getPath(), "notes.bin");
        assertTrue(FileProcess.isExists(context, "notes.bin", FilePathConstants.Type.FILES));
    }

    @Test
    public void uploadReplyKeepsAChineseFileName() throws Exception {
        // The returned URL ends with the name as uploaded, so Chinese characters survive both the
        // multipart name and the reply.
        assertTrue(upload("课件.bin", new byte[]{1, 2, 3}).endsWith("/课件.bin"));
    }

    @Test
    public void downloadedImageIsSavedAndCachedByUrl() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Encodes an 8×6 RGB image as PNG, giving real image bytes for the downloader to decode.
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", png);
        String url = upload("cover.png", png.toByteArray());
        File dir = Files.createTempDirectory("img").toFile();
        // The same 10 is passed to ImageCache.getInstance below.
        Bitmap bitmap = new HttpFileDownloader(dir.getPath(), 10, true).downloadBinaryFile(url, dir.getPath(), "cover.png");
        assertNotNull(bitmap);
        // assertSame requires the cache to hold the very Bitmap that was returned, under the URL
        // as its key.
        assertSame(bitmap, ImageCache.getInstance(10).getImage(url));
        assertArrayEquals(png.toByteArray(), Files.readAllBytes(new File(dir, "cover.png").toPath()));
    }

    @Test
    public void clientHandlerPostsFormAndReadsItBack() throws Exception {
        Map<String, String> form = new HashMap<>();
        form.put("deviceId", "HTTP-1");
        form.put("foodList", "鸡蛋");
        String base = "http://" + STAND_IN.domain() + "/fridge/food/";
        // The form is sent as UTF-8 so the Chinese value arrives intact; resultCode 0 in the JSON
        // reply marks success.
        assertTrue(HttpClientHandler.postString(base + "addFood", form, "UTF-8").contains("\"resultCode\":0"));
        String list = HttpClientHandler.getString(base + "getFoodList?deviceId=HTTP-1", "UTF-8");
        // Reads response.list[0].foodList from the GET reply; getting the posted value back shows
        // the server stored it under deviceId HTTP-1.
        assertEquals("鸡蛋", new JSONObject(list).getJSONObject("response").getJSONArray("list")
                .getJSONObject(0).getString("foodList"));
    }
}
