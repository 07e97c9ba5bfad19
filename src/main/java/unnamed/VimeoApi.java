/*
 * Fetches a config URL into a UTF-8 string and parses it with org.json into a VimeoVideoInfo;
 * separately, it asks a server for a file's length. Both report every failure as IOException.
 */
package unnamed;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Reads a Vimeo player config: the title under video.title, and one file per entry of
 * request.files.progressive with its url and quality.
 */
public class VimeoApi {

    public static VimeoVideoInfo getVimeoDownloadablelist(String configUrl) throws IOException {
        String config;
        try (InputStream in = new URL(configUrl).openStream()) {
            config = IOUtils.toString(in, StandardCharsets.UTF_8);
        }
        try {
            JSONObject root = new JSONObject(config);
            // Any missing key or wrong type throws JSONException, which is rethrown below as
            // IOException with the cause attached.
            JSONArray progressive = root.getJSONObject("request").getJSONObject("files").getJSONArray("progressive");
            ArrayList<VimeoDownloadFile> files = new ArrayList<>();
            for (int i = 0; i < progressive.length(); i++) {
                JSONObject file = progressive.getJSONObject(i);
                // Files keep the order of the progressive array; an empty array gives an empty
                // list, not an error.
                files.add(new VimeoDownloadFile(file.getString("url"), file.getString("quality")));
            }
            return new VimeoVideoInfo(root.getJSONObject("video").getString("title"), files);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /**
     * The length the server gives for url, without reading the file.
     */
    public static Long fetchfileSize(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // getResponseCode sends the request and reads the headers that getContentLengthLong
            // then uses; -1 means the server gave no length.
            connection.getResponseCode();
            return connection.getContentLengthLong();
        } finally {
            connection.disconnect();
        }
    }
}
