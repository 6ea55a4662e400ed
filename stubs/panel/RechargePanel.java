/*
 * Stand-in for the recharge panel that the app talks to over HTTP; not the real panel.
 * JDK only. Start: java stubs/panel/RechargePanel.java [port] [data file]  (8080, stubs/panel.txt)
 * It keeps retailers, operators, plans, DTH subscribers, transactions and complaints in memory,
 * seeded from the data file, and answers the app's requests from that state.
 */
package panel;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RechargePanel implements HttpHandler {
	static final String FIELD = "\u00fc\u00eb", ITEM = "\u2030\u20ac";
	static final String[] SERVICES = { "PREPAID", "DTH", "POSTPAID", "ELECTRICITY" };
	static final String[] PLAN_TYPES = { "FULLTT", "TOPUP", "3G/4G", "RATE CUTTER", "2G", "SMS" };
	static final int LATEST = 10;
	static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	public static class Retailer {
		final String password;
		public BigDecimal balance;

		Retailer(String password, BigDecimal balance) {
			this.password = password;
			this.balance = balance;
		}
	}

	public static class Transaction {
		public int id;
		public String retailer, service, provider, number, status, date, debitamount, fromuser, mac, billnumber, section;
		public BigDecimal amount, balance;
	}

	public static class Complaint {
		public int id;
		public Transaction transaction;
		public String status, regon, message;
	}

	public final Map<String, Retailer> retailers = new HashMap<>();
	final Map<String, List<String>> operators = new LinkedHashMap<>();
	final List<String[]> plans = new ArrayList<>(); // operator, circle, type, rs, validity, desc
	final List<String[]> subscribers = new ArrayList<>(); // operator, number, name, status, balance, monthly, next, plan
	public final List<Transaction> transactions = new ArrayList<>();
	public final List<Complaint> complaints = new ArrayList<>();
	HttpServer server;

	public static void main(String[] args) throws IOException {
		RechargePanel panel = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				args.length > 1 ? args[1] : "stubs/panel.txt");
		System.out.println("Recharge panel stand-in on http://127.0.0.1:" + panel.port());
	}

	/** Loads the data file and serves on 127.0.0.1; port 0 takes a free one. */
	public static RechargePanel start(int port, String dataFile) throws IOException {
		RechargePanel panel = new RechargePanel();
		for (String service : SERVICES)
			panel.operators.put(service, new ArrayList<String>());
		for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8))
			if (!line.isBlank() && !line.startsWith("#"))
				panel.seed(line.split("\\|", -1));
		panel.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		panel.server.createContext("/", panel);
		panel.server.start();
		return panel;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	void seed(String[] f) {
		switch (f[0]) {
		case "retailer":
			retailers.put(f[1], new Retailer(f[2], new BigDecimal(f[3])));
			break;
		case "operator":
			operators.get(f[1]).add(f[2]);
			break;
		case "plan":
			plans.add(Arrays.copyOfRange(f, 1, 7));
			break;
		case "subscriber":
			subscribers.add(Arrays.copyOfRange(f, 1, 9));
			break;
		case "transaction": // id|retailer|service|provider|number|amount|status|date|balance|debitamount|fromuser
			Transaction t = new Transaction();
			t.id = Integer.parseInt(f[1]);
			t.retailer = f[2];
			t.service = f[3];
			t.provider = f[4].isEmpty() ? null : f[4];
			t.number = f[5];
			t.amount = new BigDecimal(f[6]);
			t.status = f[7];
			t.date = f[8];
			t.balance = new BigDecimal(f[9]);
			t.debitamount = f[10];
			t.fromuser = f[11];
			transactions.add(t);
			break;
		case "complaint": // id|transaction id|status|regon|message
			Complaint c = new Complaint();
			c.id = Integer.parseInt(f[1]);
			c.transaction = find(Integer.parseInt(f[2]));
			c.status = f[3];
			c.regon = f[4];
			c.message = f[5];
			complaints.add(c);
			break;
		default:
			throw new IllegalArgumentException("Unknown data line: " + String.join("|", f));
		}
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> q = new HashMap<>();
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null)
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				q.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		String answer;
		if ("andrc".equals(q.get("act")))
			answer = recharge(q);
		else if ("andnoid".equals(q.get("act")))
			answer = inquiry(q);
		else
			answer = "Unknown request";
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type",
				(answer.startsWith("{") ? "application/json" : "text/plain") + "; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	Retailer login(String name, String password) {
		Retailer r = name == null ? null : retailers.get(name);
		return r != null && r.password.equals(password) ? r : null;
	}

	String recharge(Map<String, String> q) {
		String user = q.get("un");
		Retailer r = login(user, q.get("pw"));
		if (r == null)
			return "Invalid username or password";
		String service = q.getOrDefault("ser", "");
		List<String> ops = operators.get(service);
		if (ops == null)
			return "Unknown service " + service;
		String op = q.getOrDefault("op", "");
		if (!ops.contains(op))
			return "Unknown " + service + " operator " + op;
		String num = q.getOrDefault("num", "");
		if (!num.matches("\\d+"))
			return "Invalid number";
		boolean mobile = service.equals("PREPAID") || service.equals("POSTPAID");
		if (mobile && num.length() != 10)
			return "Mobile number must have 10 digits";
		BigDecimal amount;
		try {
			amount = new BigDecimal(q.getOrDefault("amo", ""));
		} catch (NumberFormatException e) {
			return "Invalid amount";
		}
		if (amount.signum() <= 0)
			return "Invalid amount";
		if (service.equals("ELECTRICITY") && q.getOrDefault("billnumber", "").isEmpty())
			return "Bill number is required";
		if (r.balance.compareTo(amount) < 0)
			return "Insufficient balance: Rs " + r.balance;
		r.balance = r.balance.subtract(amount);
		Transaction t = new Transaction();
		t.id = transactions.stream().mapToInt(x -> x.id).max().orElse(1000) + 1;
		t.retailer = user;
		t.service = service;
		t.provider = op;
		t.number = num;
		t.amount = amount;
		t.status = "SUCCESS";
		t.date = LocalDateTime.now().format(DATE);
		t.balance = r.balance;
		t.mac = q.get("mac");
		t.billnumber = q.get("billnumber");
		t.section = q.get("section");
		transactions.add(t);
		return (service.equals("PREPAID") || service.equals("DTH") ? "Recharge" : "Bill payment")
				+ " successful: " + op + " " + num + " Rs " + amount + ", transaction id " + t.id
				+ ", balance Rs " + r.balance;
	}

	String inquiry(Map<String, String> q) {
		String user = q.get("username");
		Retailer r = login(user, q.get("password"));
		if (Collections.disjoint(q.keySet(), List.of("ltrx", "searchtrx", "comreg", "comtrx", "viewplan", "dthinfo"))) {
			if (r == null)
				return "false";
			StringBuilder sb = new StringBuilder("true");
			for (String service : SERVICES)
				sb.append(FIELD).append(String.join(ITEM, operators.get(service)));
			return sb.toString();
		}
		if (r == null)
			return "Invalid username or password";
		if (q.containsKey("ltrx") || q.containsKey("searchtrx")) {
			boolean search = q.containsKey("searchtrx");
			List<String> rows = new ArrayList<>();
			for (int i = transactions.size() - 1; i >= 0 && (search || rows.size() < LATEST); i--) {
				Transaction t = transactions.get(i);
				if (t.retailer.equals(user) && (!search || t.number.equals(q.get("num"))))
					rows.add(json(search ? "transid" : "id", t.id, "number", t.number, "amount", t.amount,
							"status", t.status, "date", t.date, "balance", t.balance, "provider", t.provider,
							"debitamount", t.debitamount, "fromuser", t.fromuser));
			}
			return "{" + array("items", rows) + "}";
		}
		if (q.containsKey("comreg")) {
			String trackno = q.getOrDefault("trackno", "");
			Transaction t = trackno.matches("\\d+") ? find(Integer.parseInt(trackno)) : null;
			if (t == null || !t.retailer.equals(user))
				return "No transaction " + trackno + " found";
			Complaint c = new Complaint();
			c.id = complaints.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
			c.transaction = t;
			c.status = "Pending";
			c.regon = LocalDateTime.now().format(DATE);
			c.message = "Complaint registered";
			complaints.add(c);
			return "Complaint " + c.id + " registered for transaction " + t.id;
		}
		if (q.containsKey("comtrx")) {
			List<String> rows = new ArrayList<>();
			for (int i = complaints.size() - 1; i >= 0; i--) {
				Complaint c = complaints.get(i);
				if (c.transaction.retailer.equals(user))
					rows.add(json("id", c.id, "number", c.transaction.number, "amount", c.transaction.amount,
							"status", c.status, "regon", c.regon, "message", c.message, "provider",
							c.transaction.provider));
			}
			return "{" + array("items", rows) + "}";
		}
		if (q.containsKey("viewplan")) {
			StringBuilder sb = new StringBuilder("{\"RDATA\":{");
			for (String type : PLAN_TYPES) {
				List<String> rows = new ArrayList<>();
				for (String[] p : plans)
					if (p[0].equals(q.get("oper")) && p[1].equals(q.get("cir")) && p[2].equals(type))
						rows.add(json("rs", p[3], "validity", p[4], "desc", p[5]));
				sb.append(type.equals("FULLTT") ? "" : ",").append(array(type, rows));
			}
			return sb.append("}}").toString();
		}
		List<String> rows = new ArrayList<>();
		for (String[] s : subscribers)
			if (s[0].equals(q.get("oper")) && s[1].equals(q.get("num")))
				rows.add(json("customerName", s[2], "status", s[3], "Balance", s[4], "MonthlyRecharge", s[5],
						"NextRechargeDate", s[6], "planname", s[7]));
		return "{" + array("records", rows) + "}";
	}

	Transaction find(int id) {
		for (Transaction t : transactions)
			if (t.id == id)
				return t;
		return null;
	}

	/** A JSON object of name, value pairs; empty or missing values are null. */
	static String json(Object... pairs) {
		List<String> fields = new ArrayList<>();
		for (int i = 0; i < pairs.length; i += 2) {
			Object v = pairs[i + 1];
			fields.add(quote((String) pairs[i]) + ":"
					+ (v == null || v.toString().isEmpty() ? "null" : quote(v.toString())));
		}
		return "{" + String.join(",", fields) + "}";
	}

	/** A JSON member whose value is the array of the given JSON values. */
	static String array(String name, List<String> values) {
		return quote(name) + ":[" + String.join(",", values) + "]";
	}

	static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
