/*
 * Stand-in for the catalogue server the app talks to, which can't be had here. Written from the
 * app's requests: it answers the interface paths the beans name with JSON of their @Expose fields,
 * from the data in stubs/catalogue/catalogue.json, and serves the images in stubs/catalogue/img.
 * Favourites live in memory, per device id and type. Tests start it in their own JVM at a free
 * port; standalone it listens on 127.0.0.1:8080 (or the port given as argument).
 */
package catalogue;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CatalogueServer {
	private static final int PAGE_SIZE = 10;
	private final File dir;
	private final JsonObject data;
	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	/** Favourite ids by device id + "/" + type, in the order they were added. */
	private final Map<String, Set<Integer>> favourites = new HashMap<String, Set<Integer>>();

	public CatalogueServer(int port) throws IOException {
		dir = new File(System.getProperty("catalogue.dir", "stubs/catalogue"));
		try (Reader in = Files.newBufferedReader(new File(dir, "catalogue.json").toPath(), StandardCharsets.UTF_8)) {
			data = new Gson().fromJson(in, JsonObject.class);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(executor);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		CatalogueServer server = new CatalogueServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("catalogue server at " + server.getUrl());
	}

	/** The base URL the app's SERVER_URL is set to, ending in "/". */
	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(1);
		if (path.startsWith("img/")) {
			File image = new File(dir, path);
			if (image.isFile() && !path.contains("..")) {
				send(exchange, 200, "image/png", Files.readAllBytes(image.toPath()));
			} else {
				send(exchange, 404, "text/plain", new byte[0]);
			}
			return;
		}
		Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
		params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		JsonObject reply = answer(path, params);
		if (reply == null) {
			send(exchange, 404, "text/plain", new byte[0]);
		} else {
			send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	private synchronized JsonObject answer(String path, Map<String, String> params) {
		switch (path) {
		case "product/index":
			return page(children(0), "typename", params);
		case "product/lis": {
			int typeid = toInt(params.get("typeid"));
			JsonArray types = children(typeid);
			JsonObject reply = types.size() > 0 ? page(types, "typename", params) : page(select("products", "typeid", typeid), "name", params);
			reply.addProperty("istype", types.size() > 0 ? 1 : 0);
			return reply;
		}
		case "product/detail":
			return detail(item(1, toInt(params.get("id"))));
		case "bait/detail":
			return detail(item(2, toInt(params.get("id"))));
		case "race/detail":
			return detail(item(3, toInt(params.get("id"))));
		case "index/rongyu": {
			JsonObject reply = flg(1);
			reply.addProperty("description", data.get("honours").getAsString());
			return reply;
		}
		case "index/addfavourite": {
			int type = toInt(params.get("type"));
			int id = toInt(params.get("id"));
			if (item(type, id) == null)
				return flg(0);
			return flg(favourites(params).add(id) ? 1 : 2);
		}
		case "index/favouritelis": {
			int type = toInt(params.get("type"));
			JsonArray rows = new JsonArray();
			for (int id : favourites(params)) {
				JsonObject item = item(type, id);
				JsonObject row = new JsonObject();
				row.addProperty("id", id);
				row.add("name", item.get("name"));
				row.add("surround_img", item.get("surround_img"));
				rows.add(row);
			}
			return rows.size() == 0 ? flg(0) : page(rows, "name", params);
		}
		case "index/delfavourite": {
			boolean removed = false;
			for (String id : String.valueOf(params.get("id")).split(",")) {
				removed |= favourites(params).remove(toInt(id));
			}
			return flg(removed ? 1 : 0);
		}
		default:
			return null;
		}
	}

	/** The rows of one page (page from 1, page_size 10 when absent) of those whose name field holds condition. */
	private JsonObject page(JsonArray rows, String nameField, Map<String, String> params) {
		String condition = params.get("condition");
		JsonArray matching = new JsonArray();
		for (JsonElement row : rows) {
			if (condition == null || row.getAsJsonObject().get(nameField).getAsString().contains(condition))
				matching.add(withImageUrl(row.getAsJsonObject()));
		}
		int size = params.containsKey("page_size") ? toInt(params.get("page_size")) : PAGE_SIZE;
		int from = (Math.max(toInt(params.get("page")), 1) - 1) * size;
		JsonArray pageRows = new JsonArray();
		for (int i = from; i < Math.min(from + size, matching.size()); i++) {
			pageRows.add(matching.get(i));
		}
		JsonObject reply = flg(1);
		reply.addProperty("totalcount", matching.size());
		if (pageRows.size() > 0)
			reply.add("data", pageRows);
		return reply;
	}

	/** A copy of row whose image fields are absolute URLs on this server. */
	private JsonObject withImageUrl(JsonObject row) {
		JsonObject copy = row.deepCopy();
		for (String field : new String[] { "typeimg", "surround_img" }) {
			if (copy.has(field))
				copy.addProperty(field, getUrl() + "img/" + copy.get(field).getAsString());
		}
		copy.remove("description");
		copy.remove("des");
		return copy;
	}

	private JsonObject detail(JsonObject item) {
		if (item == null)
			return flg(0);
		JsonObject reply = flg(1);
		reply.add("description", item.get("description"));
		reply.add("des", item.get("des"));
		return reply;
	}

	private JsonArray children(int parentid) {
		return select("types", "parentid", parentid);
	}

	private JsonArray select(String table, String field, int value) {
		JsonArray rows = new JsonArray();
		for (JsonElement row : data.getAsJsonArray(table)) {
			if (row.getAsJsonObject().get(field).getAsInt() == value)
				rows.add(row);
		}
		return rows;
	}

	private JsonObject find(String table, String field, int value) {
		JsonArray rows = select(table, field, value);
		return rows.size() == 0 ? null : rows.get(0).getAsJsonObject();
	}

	/** The product (type 1), bait (2) or race (3) with that id. */
	private JsonObject item(int type, int id) {
		switch (type) {
		case 1:
			return find("products", "productid", id);
		case 2:
			return find("baits", "id", id);
		case 3:
			return find("races", "id", id);
		default:
			return null;
		}
	}

	private Set<Integer> favourites(Map<String, String> params) {
		return favourites.computeIfAbsent(params.get("imei") + "/" + toInt(params.get("type")), k -> new LinkedHashSet<Integer>());
	}

	private static JsonObject flg(int flg) {
		JsonObject reply = new JsonObject();
		reply.addProperty("flg", flg);
		return reply;
	}

	private static int toInt(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static Map<String, String> parse(String form) {
		Map<String, String> params = new HashMap<String, String>();
		if (form == null || form.isEmpty())
			return params;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return params;
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
