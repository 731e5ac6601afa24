// Stand-in for the app's sticker server, which can't be had here: it answers the app's URLs on this machine
// from a data folder (stubs/data): title.txt, the home list's title; <cate_id>/name.txt and image.png, a category;
// <cate_id>/<sub_cate_id>/name.txt, a pack, with its tray.png and its stickers (*.webp).
package stickerserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StickerServer {
    static final String IMAGES = "http://api.example/duck/images/";

    final File data;
    final HttpServer server;

    /** Starts serving the data folder on 127.0.0.1 at that port. */
    public StickerServer(File data, int port) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/duck/Services/homeListService.php", exchange -> send(exchange, homeList()));
        server.createContext("/duck/Services/subCategoryListService.php",
                exchange -> send(exchange, packList(form(exchange, "category_id"))));
        server.createContext("/duck/Services/stickerListService.php",
                exchange -> send(exchange, stickerList(form(exchange, "sub_cate_id"))));
        server.createContext("/duck/Admin/packs/", exchange -> {
            File pack = findPack(exchange.getRequestURI().getPath().replaceAll(".*/|\\.pack$", ""));
            send(exchange, pack == null ? null : zip(pack));
        });
        server.createContext("/duck/images/", exchange -> {
            String path = exchange.getRequestURI().getPath().substring("/duck/images/".length());
            File file = new File(data, path);
            send(exchange, path.contains("..") || !file.isFile() ? null : Files.readAllBytes(file.toPath()));
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    String homeList() throws IOException {
        List<String> categories = new ArrayList<>();
        for (File category : list(data, File::isDirectory)) {
            categories.add(object("cate_id", category.getName(), "cate_name", text(category, "name.txt"),
                    "cate_image", IMAGES + category.getName() + "/image.png"));
        }
        return "{\"data\":{\"title\":" + quote(text(data, "title.txt")) + ",\"cate_list\":" + categories + "}}";
    }

    /** The packs of that category, none for an unknown one. */
    String packList(String categoryId) throws IOException {
        List<String> packs = new ArrayList<>();
        for (File category : list(data, named(categoryId))) {
            for (File pack : list(category, File::isDirectory)) {
                String tray = IMAGES + categoryId + "/" + pack.getName() + "/tray.png";
                packs.add(object("sub_cate_id", pack.getName(), "sub_cate_image", tray, "sub_cate_name",
                        text(pack, "name.txt"), "sticker_count", stickers(pack).size(), "sub_cate_tray_image", tray));
            }
        }
        return "{\"data\":{\"sub_cate_list\":" + packs + "}}";
    }

    String stickerList(String packId) {
        List<String> stickers = new ArrayList<>();
        File pack = findPack(packId);
        for (File sticker : pack == null ? new ArrayList<File>() : stickers(pack)) {
            stickers.add(object("sticker_id", packId + "-" + sticker.getName().replace(".webp", ""), "sticker_image",
                    IMAGES + pack.getParentFile().getName() + "/" + packId + "/" + sticker.getName(), "sub_cate_id", packId));
        }
        return "{\"data\":{\"sticker_list\":" + stickers + "}}";
    }

    /** The pack's tray icon and stickers, flat, in one zip. */
    static byte[] zip(File pack) throws IOException {
        List<File> files = stickers(pack);
        files.add(new File(pack, "tray.png"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (File file : files) {
                zip.putNextEntry(new ZipEntry(file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
            }
        }
        return bytes.toByteArray();
    }

    File findPack(String packId) {
        for (File category : list(data, File::isDirectory)) {
            for (File pack : list(category, named(packId)))
                return pack;
        }
        return null;
    }

    static FileFilter named(String name) {
        return file -> file.isDirectory() && file.getName().equals(name);
    }

    static List<File> stickers(File pack) {
        return list(pack, file -> file.getName().endsWith(".webp"));
    }

    static List<File> list(File dir, FileFilter filter) {
        File[] files = dir.listFiles(filter);
        List<File> list = new ArrayList<>(Arrays.asList(files == null ? new File[0] : files));
        list.sort(null);
        return list;
    }

    static String text(File dir, String name) throws IOException {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8).trim();
    }

    /** The posted form field's value, or "". */
    static String form(HttpExchange exchange, String field) throws IOException {
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            if (pair.startsWith(field + "="))
                return URLDecoder.decode(pair.substring(field.length() + 1), "UTF-8");
        }
        return "";
    }

    /** A JSON object of the keys and values given in turn: strings are quoted, numbers not. */
    static String object(Object... keysAndValues) {
        List<String> fields = new ArrayList<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            fields.add(quote((String) keysAndValues[i]) + ":" + (value instanceof String ? quote((String) value) : value));
        }
        return "{" + String.join(",", fields) + "}";
    }

    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** Sends the JSON text with its length, or the bytes chunked, or 404 for null; no client keeps the socket. */
    static void send(HttpExchange exchange, Object body) throws IOException {
        byte[] bytes = body instanceof String ? ((String) body).getBytes(StandardCharsets.UTF_8) : (byte[]) body;
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : body instanceof String ? bytes.length : 0);
        if (bytes != null)
            exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
