/*
 * Stand-in for the merchant server and the update download host, which can't be had here. It runs
 * in-process on a free loopback port (the JVM's http.proxyHost/http.proxyPort point the app's
 * fixed hosts at it), keeps its state in memory, seeded from seed.json beside this file, and
 * computes every reply from that state. Every call is POST /mobile.do with form fields and `act`
 * naming it; any other path is a file download from this folder.
 */
package merchant;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MerchantServer {
	static final File DIR = new File("stubs/server/merchant");
	private static final Map<String, String> STATUS_LABELS = Map.of("1", "新订单", "2", "送餐中", "3", "已完成",
			"4", "失败订单", "5", "买家催单", "6", "已付款");
	private static final String ONLINE = "在线支付";

	private final ObjectMapper mapper = new ObjectMapper();
	private final HttpServer http;
	private final LocalDate today = LocalDate.now();
	private int nextId = 9000;
	/** The whole state: init, merchants, orders, categories, messages, coupons. */
	public final ObjectNode db;
	/** Bodies a test sets, by act, to be sent as they stand in place of the computed reply. */
	public final Map<String, String> replies = new java.util.concurrent.ConcurrentHashMap<String, String>();

	public MerchantServer() throws IOException {
		db = (ObjectNode) mapper.readTree(new File(DIR, "seed.json"));
		for (JsonNode order : db.get("orders")) {
			((ObjectNode) order).put("time", day(order.get("daysAgo").asInt()) + " " + order.get("at").asText())
					.put("ordernum", "W" + order.get("id").asText());
		}
		for (JsonNode message : db.get("messages")) {
			ObjectNode m = (ObjectNode) message;
			String date = day(m.get("daysAgo").asInt()).toString();
			m.put("stime", date + " " + m.get("at").asText());
			m.put("state", m.get("rcontent").asText().isEmpty() ? "0" : "1");
			m.put("rtime", m.has("rat") ? date + " " + m.get("rat").asText() : "");
		}
		for (JsonNode coupon : db.get("coupons")) {
			if (coupon.has("usedDaysAgo")) {
				((ObjectNode) coupon).put("usedDay", day(coupon.get("usedDaysAgo").asInt()).toString());
			}
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private LocalDate day(int daysAgo) {
		return today.minusDays(daysAgo);
	}

	private void handle(HttpExchange exchange) throws IOException {
		byte[] body;
		int code = 200;
		String type = "application/json; charset=utf-8";
		if (exchange.getRequestURI().getPath().equals("/mobile.do")) {
			Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			String given = replies.get(form.getOrDefault("act", ""));
			synchronized (this) {
				body = given != null ? given.getBytes(StandardCharsets.UTF_8) : mapper.writeValueAsBytes(call(form));
			}
		} else {
			File file = new File(DIR, new File(exchange.getRequestURI().getPath()).getName());
			type = "application/octet-stream";
			if (file.isFile() && !file.getName().endsWith(".java") && !file.getName().equals("seed.json")) {
				body = Files.readAllBytes(file.toPath());
			} else {
				body = new byte[0];
				code = 404;
			}
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> parseForm(String body) {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private ObjectNode reply(String succeed) {
		return mapper.createObjectNode().put("succeed", succeed);
	}

	private ObjectNode call(Map<String, String> f) {
		String id = f.getOrDefault("id", "");
		switch (f.getOrDefault("act", "")) {
		case "merInit": {
			ObjectNode r = reply("000");
			r.setAll((ObjectNode) db.get("init").deepCopy());
			return r;
		}
		case "merLogin":
			for (JsonNode m : db.get("merchants")) {
				if (m.get("type").asText().equals(f.get("type")) && m.get("username").asText().equals(f.get("username"))
						&& m.get("password").asText().equals(f.get("password"))) {
					return partnerReply(m);
				}
			}
			return reply("001");
		case "merUpdate": {
			ObjectNode m = find("merchants", "id", id);
			if (m == null) {
				return reply("001");
			}
			for (String key : new String[] { "title", "mobile", "address", "password" }) {
				if (!f.getOrDefault(key, "").isEmpty()) {
					m.put(key, f.get(key));
				}
			}
			return partnerReply(m);
		}
		case "merWork": {
			ObjectNode m = find("merchants", "id", id);
			if (m == null) {
				return reply("001");
			}
			m.put("isWork", f.get("isWork"));
			return reply("000");
		}
		case "merPolling":
			return reply("000").put("state", poll(id));
		case "merOrder":
			return page(ordersOf(id), f, "time");
		case "merOrderDetails": {
			ObjectNode o = find("orders", "id", id);
			return o == null ? reply("002") : (ObjectNode) reply("000").set("details", details(o));
		}
		case "merState":
			return changeState(find("orders", "id", id), f.get("type"));
		case "receive": {
			ObjectNode o = find("orders", "id", f.get("orderId"));
			if (o == null || !accepted(o) || o.has("delivery") || !o.get("partner").asText().equals(f.get("partnerId"))) {
				return reply("001");
			}
			o.put("delivery", "7");
			return reply("000");
		}
		case "sellMenu":
			return categories(id);
		case "sellMenuAdd": {
			ObjectNode c = find("categories", "id", f.get("category"));
			if (c == null || !c.get("partner").asText().equals(id)) {
				return reply("001");
			}
			ObjectNode dish = ((ArrayNode) c.get("minList")).addObject().put("id", String.valueOf(nextId++));
			dishFields(dish, f).put("state", 1);
			return reply("000");
		}
		case "sellMenuModify": {
			ObjectNode dish = findDish(id);
			if (dish == null) {
				return reply("001");
			}
			dishFields(dish, f);
			return reply("000");
		}
		case "sellMenuDelte":
			for (JsonNode c : db.get("categories")) {
				for (Iterator<JsonNode> it = c.get("minList").iterator(); it.hasNext();) {
					if (it.next().get("id").asText().equals(id)) {
						it.remove();
						return reply("000").put("isDel", "0");
					}
				}
			}
			return reply("001").put("isDel", "1");
		case "merSwitch": {
			ObjectNode dish = findDish(id);
			if (dish == null) {
				return reply("001");
			}
			dish.put("state", dish.get("state").asInt() == 1 ? 0 : 1);
			return reply("000");
		}
		case "sellCateAdd":
			if (find("merchants", "id", id) == null) {
				return reply("001");
			}
			((ArrayNode) db.get("categories")).addObject().put("id", String.valueOf(nextId++)).put("partner", id)
					.put("title", f.get("title")).put("sort", Integer.parseInt(f.get("sort"))).putArray("minList");
			return reply("000");
		case "sellCateModify": {
			ObjectNode c = find("categories", "id", id);
			if (c == null) {
				return reply("001");
			}
			c.put("title", f.get("title")).put("sort", Integer.parseInt(f.get("sort")));
			return reply("000");
		}
		case "merMessage":
			return page(listOf("messages", id), f, "stime");
		case "merReply": {
			ObjectNode m = find("messages", "id", id);
			if (m == null) {
				return reply("001");
			}
			m.put("state", "1").put("rcontent", f.get("content")).put("rtime", today + " " + java.time.LocalTime.now()
					.format(DateTimeFormatter.ofPattern("HH:mm")));
			return reply("000");
		}
		case "merStatistics":
		case "merCount":
			return statistics(id, f);
		case "merValidate":
			return validate(id, f.get("type"), f.get("code"));
		default:
			return reply("001");
		}
	}

	private ObjectNode partnerReply(JsonNode m) {
		ObjectNode r = reply("000");
		ObjectNode partner = r.putObject("partner");
		for (String key : new String[] { "id", "title", "username", "mobile", "address", "isReceive", "SPrice", "isWork" }) {
			partner.set(key, m.get(key));
		}
		return r;
	}

	private ObjectNode find(String list, String key, String value) {
		for (JsonNode n : db.get(list)) {
			if (n.get(key).asText().equals(value)) {
				return (ObjectNode) n;
			}
		}
		return null;
	}

	private ObjectNode findDish(String id) {
		for (JsonNode c : db.get("categories")) {
			for (JsonNode dish : c.get("minList")) {
				if (dish.get("id").asText().equals(id)) {
					return (ObjectNode) dish;
				}
			}
		}
		return null;
	}

	private static ObjectNode dishFields(ObjectNode dish, Map<String, String> f) {
		for (String key : new String[] { "title", "price", "unit", "total" }) {
			dish.put(key, f.get(key));
		}
		return dish;
	}

	private List<ObjectNode> listOf(String list, String partner) {
		List<ObjectNode> found = new ArrayList<ObjectNode>();
		for (JsonNode n : db.get(list)) {
			if (n.get("partner").asText().equals(partner)) {
				found.add((ObjectNode) n);
			}
		}
		return found;
	}

	private List<ObjectNode> ordersOf(String partner) {
		return listOf("orders", partner);
	}

	/* Newest first, one page of rowCountPerPage rows; "002" past the end. */
	private ObjectNode page(List<ObjectNode> rows, Map<String, String> f, String timeKey) {
		rows.sort(Comparator.comparing((ObjectNode n) -> n.get(timeKey).asText()).reversed());
		int size = Integer.parseInt(f.get("rowCountPerPage"));
		int from = (Integer.parseInt(f.get("currentPage")) - 1) * size;
		if (from >= rows.size()) {
			return reply("002");
		}
		ObjectNode r = reply("000").put("totalSize", String.valueOf(rows.size()));
		ArrayNode list = r.putArray("dataList");
		boolean orders = timeKey.equals("time");
		for (ObjectNode n : rows.subList(from, Math.min(rows.size(), from + size))) {
			ObjectNode row = list.addObject();
			String[] keys = orders ? new String[] { "id", "ordernum", "address", "time", "name", "mobile", "status" }
					: new String[] { "id", "user", "state", "stime", "scontent", "rcontent", "rtime" };
			for (String key : keys) {
				row.put(key, n.get(key).asText());
			}
		}
		return r;
	}

	/* "1" for a new order not yet announced, "2" for a buyer's reminder, else "0"; marks them. */
	private String poll(String partner) {
		for (String status : new String[] { "1", "5" }) {
			boolean found = false;
			for (ObjectNode o : ordersOf(partner)) {
				if (o.get("status").asText().equals(status) && !o.path("announced").asBoolean()) {
					o.put("announced", true);
					found = true;
				}
			}
			if (found) {
				return status.equals("1") ? "1" : "2";
			}
		}
		return "0";
	}

	private static boolean accepted(JsonNode o) {
		String status = o.get("status").asText();
		return status.equals("2") || status.equals("5");
	}

	private static boolean online(JsonNode o) {
		return o.get("way").asText().equals(ONLINE);
	}

	private ObjectNode details(ObjectNode o) {
		String status = o.get("status").asText();
		ObjectNode d = mapper.createObjectNode();
		d.put("status", STATUS_LABELS.get(status));
		for (String key : new String[] { "ordernum", "address", "time", "name", "mobile", "way", "remark" }) {
			d.put(key, o.get(key).asText());
		}
		BigDecimal total = o.get("dPrice").decimalValue();
		ArrayNode menu = d.putArray("menu");
		for (JsonNode line : o.get("menu")) {
			BigDecimal sum = line.get(2).decimalValue().multiply(line.get(1).decimalValue());
			total = total.add(sum);
			menu.addObject().put("name", line.get(0).asText()).put("num", line.get(1).asText())
					.put("price", line.get(2).asText()).put("sum", sum.toPlainString());
		}
		d.put("dPrice", o.get("dPrice").asText());
		d.put("zPrice", total.toPlainString());
		String button = "4";
		if (status.equals("1") || status.equals("6")) {
			button = "1";
		} else if (accepted(o)) {
			button = online(o) ? "2" : "3";
		}
		d.put("button", button);
		d.put("receiveStatus", o.has("delivery") ? o.get("delivery").asText() : accepted(o) ? "10" : "");
		return d;
	}

	/* merState: 1 accept, 2 finish, 3 cancel, 5 refund, 4 delete. */
	private ObjectNode changeState(ObjectNode o, String type) {
		if (o == null) {
			return reply("001");
		}
		String status = o.get("status").asText();
		boolean open = status.equals("1") || status.equals("6") || accepted(o);
		switch (type) {
		case "1":
			if (status.equals("1") || status.equals("6")) {
				o.put("status", "2");
				return reply("000");
			}
			break;
		case "2":
			if (accepted(o)) {
				o.put("status", "3");
				return reply("000");
			}
			break;
		case "3":
		case "5":
			if (!open || (type.equals("5") && !online(o))) {
				break;
			}
			String delivery = o.path("delivery").asText();
			if (delivery.equals("1") || delivery.equals("5") || delivery.equals("6")) {
				return reply("666").put("receiveName", o.get("courier").asText())
						.put("receiveMobile", o.get("courierMobile").asText());
			}
			o.put("status", "4");
			return reply("000");
		case "4":
			if (status.equals("3") || status.equals("4")) {
				((ArrayNode) db.get("orders")).remove(indexOf(o));
				return reply("000");
			}
			break;
		}
		return reply("001");
	}

	private int indexOf(JsonNode order) {
		int i = 0;
		while (db.get("orders").get(i) != order) {
			i++;
		}
		return i;
	}

	private ObjectNode categories(String partner) {
		List<ObjectNode> list = listOf("categories", partner);
		if (list.isEmpty()) {
			return reply("002");
		}
		list.sort(Comparator.comparingInt((ObjectNode c) -> c.get("sort").asInt()));
		ObjectNode r = reply("000");
		ArrayNode maxList = r.putArray("maxList");
		for (ObjectNode c : list) {
			ObjectNode copy = c.deepCopy();
			copy.remove("partner");
			maxList.add(copy);
		}
		return r;
	}

	/* Finished orders per dish, or consumed coupons per title, over the dates or the period. */
	private ObjectNode statistics(String id, Map<String, String> f) {
		ObjectNode m = find("merchants", "id", id);
		if (m == null) {
			return reply("001");
		}
		String start = f.getOrDefault("start", ""), end = f.getOrDefault("end", "");
		LocalDate from, to = today;
		if (start.isEmpty() || end.isEmpty()) {
			String status = f.getOrDefault("status", "1");
			from = today.minusDays(status.equals("2") ? 6 : status.equals("3") ? 29 : 0);
		} else {
			DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-M-d");
			from = LocalDate.parse(start, format);
			to = LocalDate.parse(end, format);
		}
		Map<String, BigDecimal[]> rows = new LinkedHashMap<String, BigDecimal[]>();
		int count = 0;
		BigDecimal total = BigDecimal.ZERO;
		if (m.get("type").asInt() == 1) {
			for (ObjectNode o : ordersOf(id)) {
				LocalDate day = LocalDate.parse(o.get("time").asText().substring(0, 10));
				if (o.get("status").asText().equals("3") && !day.isBefore(from) && !day.isAfter(to)) {
					count++;
					for (JsonNode line : o.get("menu")) {
						total = total.add(add(rows, line.get(0).asText(), line.get(1).decimalValue(), line.get(2).decimalValue()));
					}
				}
			}
		} else {
			for (ObjectNode c : listOf("coupons", id)) {
				if (c.has("usedDay")) {
					LocalDate day = LocalDate.parse(c.get("usedDay").asText());
					if (!day.isBefore(from) && !day.isAfter(to)) {
						count++;
						total = total.add(add(rows, c.get("title").asText(), BigDecimal.ONE, c.get("price").decimalValue()));
					}
				}
			}
		}
		ObjectNode r = reply("000");
		ObjectNode s = r.putObject("statistics").put("znum", count).put("zsum", total);
		ArrayNode list = s.putArray("dataList");
		for (Map.Entry<String, BigDecimal[]> row : rows.entrySet()) {
			BigDecimal[] v = row.getValue();
			list.addObject().put("name", row.getKey()).put("num", v[0].toPlainString()).put("price", v[1].toPlainString())
					.put("sum", v[0].multiply(v[1]).toPlainString());
		}
		return r;
	}

	private static BigDecimal add(Map<String, BigDecimal[]> rows, String name, BigDecimal num, BigDecimal price) {
		BigDecimal[] row = rows.computeIfAbsent(name, k -> new BigDecimal[] { BigDecimal.ZERO, price });
		row[0] = row[0].add(num);
		return num.multiply(price);
	}

	/* type 1 checks an unused coupon, type 2 also consumes it today. */
	private ObjectNode validate(String id, String type, String code) {
		for (ObjectNode c : listOf("coupons", id)) {
			if (c.get("code").asText().equals(code)) {
				if (c.has("usedDay")) {
					return reply("001").put("title", "该验证码已使用");
				}
				if ("2".equals(type)) {
					c.put("usedDay", today.toString());
				}
				return reply("000").put("title", c.get("title").asText()).put("price", c.get("price").asText());
			}
		}
		return reply("001").put("title", "验证码不存在");
	}
}
