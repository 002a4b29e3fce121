// Stand-in for the post site: an HTTPS server on this machine that serves posts made from a folder of files.
package postsite;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

/**
 * A folder a post, named by its shortcode; an .mp4 in it makes a GraphVideo, several pictures a GraphSidecar.
 * The JVM's host file points the site here; keytool makes its certificate in the JVM's trust store.
 */
public class PostSite {
    public static HttpsServer start(File posts) throws Exception {
        String store = System.getProperty("javax.net.ssl.trustStore");
        String password = System.getProperty("javax.net.ssl.trustStorePassword");
        if (!new File(store).exists()) {
            new ProcessBuilder(("keytool -genkeypair -keyalg RSA -dname CN=www.instagram.com -ext SAN=dns:www.instagram.com"
                    + " -keystore " + store + " -storepass " + password).split(" ")).start().waitFor();
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509");
        keys.init(KeyStore.getInstance(new File(store), password.toCharArray()), password.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS", "Conscrypt");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> {
            String[] path = exchange.getRequestURI().getPath().split("/"); // "", "p" or "media", shortcode, file
            File file = new File(posts, String.join("/", Arrays.copyOfRange(path, 2, path.length)));
            byte[] body = path.length == 3 && path[1].equals("p") && "__a=1".equals(exchange.getRequestURI().getQuery())
                    && file.isDirectory() ? json(file).getBytes("UTF-8")
                    : path.length == 4 && path[1].equals("media") && file.isFile() ? Files.readAllBytes(file.toPath())
                    : new byte[0];
            exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    static String json(File post) {
        String media = "https://www.instagram.com/media/" + post.getName() + "/";
        Map<String, Object> shortcodeMedia = new HashMap<>(Map.of("shortcode", post.getName()));
        List<Map<String, String>> pictures = new ArrayList<>();
        String[] files = post.list();
        Arrays.sort(files);
        for (String file : files) {
            if (file.endsWith(".mp4")) {
                shortcodeMedia.put("video_url", media + file);
            } else {
                // Each picture entry holds only src here, while the site's display_resources
                // entries also carry config_width and config_height.
                pictures.add(Map.of("src", media + file));
            }
        }
        if (!pictures.isEmpty()) {
            shortcodeMedia.put("display_url", pictures.get(0).get("src"));
        }
        shortcodeMedia.put("__typename", shortcodeMedia.containsKey("video_url") ? "GraphVideo"
                : pictures.size() > 1 ? "GraphSidecar" : "GraphImage");
        shortcodeMedia.put("display_resources", pictures);
        return new JSONObject(Map.of("graphql", Map.of("shortcode_media", shortcodeMedia))).toString();
    }
}
