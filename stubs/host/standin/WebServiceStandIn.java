// Stands in for the app's web service (AppService.asmx, answered in its HTTP-POST form) on 127.0.0.1:18080:
// users, employment contracts, company addresses, reservations, news, carousel images, device bindings and
// SMS codes are kept in memory, seeded at start. The SMS gateway is not rebuilt: codes are printed as
// "SMS to <phone>: <code>". It also serves plain solid-colour PNGs (/img/<name>.png) and small pages
// (/page/<name>.html) for the urls it hands out.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

public final class WebServiceStandIn {
	private static final String BASE = "http://127.0.0.1:18080";
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final long CODE_LIFE_MS = 10 * 60 * 1000;
	private static final int NEWS_PAGE = 3;
	/** each method's form parameters; a missing one fails the call as .asmx does */
	private static final Map<String, String> PARAMS = Map.ofEntries(Map.entry("PhoneLogin", "phoneNo,password"),
			Map.entry("GetUserInfo", "phoneNo"), Map.entry("GetHeadPhotoByUserId", "userId"),
			Map.entry("GetAppImageUrl", ""), Map.entry("UpDeviceNoAndroid", "phoneNo,deviceNo,state"),
			Map.entry("GetGuestReserveAndMessageByPhoneNo", "phoneNo,time"),
			Map.entry("GetGuestApproveAndMessageByPhoneNo", "phoneNo,time"),
			Map.entry("GuestReserveNewOne", "fromPhoneNo,toPhoneNo,accessTime,note,toBuildingName,toCustomerName,"
					+ "toBuildingID,toCustomerID,toUserID,toUserName,fromUserID,address,fromUserName"),
			Map.entry("GuestApprove", "guestID,approvalState,refuseReason"),
			Map.entry("PushMessageAndroid", "fromPhoneNo,appointTime,toPhoneNo,messageType"),
			Map.entry("ReturnBarCode2_0", "BuildingId,IdCardNo"), Map.entry("ByCustomerIDGetAddress", "customersID"),
			Map.entry("RegisterChange", "phoneNo,idCardNo,password"), Map.entry("SendALiYunMessage", "phoneNo,type"),
			Map.entry("CheckNo", "phoneNo,checkNo"), Map.entry("UpdatePwd", "phoneNo,userPwd"),
			Map.entry("ResetPhoneNo", "userId,phoneNo,checkNo"), Map.entry("UpdateUserInfo", "userID,filedName,value"),
			Map.entry("SendNo", "phoneNo"), Map.entry("PhoneOff", "phoneNo,password,code"),
			Map.entry("GetNewsMessage", "maxTime,isInit"));
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private static HttpServer server;
	private static final List<Map<String, String>> users = new ArrayList<>();
	/** userID, BuildingID, BuildingName, CustomerID, CustomerName */
	private static final List<String[]> contracts = new ArrayList<>();
	private static final Map<String, String> addresses = new HashMap<>();
	private static final List<Map<String, String>> reserves = new ArrayList<>();
	private static final List<Map<String, Object>> news = new ArrayList<>();
	private static final List<Map<String, Object>> carousel = new ArrayList<>();
	private static final Map<String, String> devices = new HashMap<>();
	/** phone -> {code, sent time in ms}; a code is used once */
	private static final Map<String, String[]> codes = new HashMap<>();
	private static final Map<String, String> lastCodes = new HashMap<>();
	private static final List<String> pushed = new ArrayList<>();
	private static final Random random = new Random();
	private static int nextId;

	private WebServiceStandIn() {
	}

	public static synchronized void start() {
		reset();
		if (server != null) {
			return;
		}
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
		} catch (IOException e) {
			throw new IllegalStateException("web service stand-in cannot listen on 127.0.0.1:18080", e);
		}
		server.createContext("/", WebServiceStandIn::handle);
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public static synchronized String lastCode(String phoneNo) {
		return lastCodes.get(phoneNo);
	}

	public static synchronized void reset() {
		users.clear();
		contracts.clear();
		addresses.clear();
		reserves.clear();
		news.clear();
		carousel.clear();
		devices.clear();
		codes.clear();
		lastCodes.clear();
		pushed.clear();
		nextId = 100;
		String now = now();
		Map<String, String> visitor = user("U0000001", "张三", "13800000001", "123456", "110101199001011234", "男", now);
		visitor.put("Address", "北京市东城区");
		Map<String, String> host = user("U0000002", "李四", "13900000002", "123456", "110101198505055678", "女", now);
		contracts.add(new String[] { "U0000002", "B0000001", "一号楼", "C0000001", "云帆科技" });
		contracts.add(new String[] { "U0000002", "B0000002", "二号楼", "C0000002", "海川咨询" });
		addresses.put("C0000001", "科技路1号一号楼8层");
		addresses.put("C0000002", "科技路2号二号楼5层");
		// two visits waiting for the host (tomorrow, the day after) and one approved visit within the hour
		String inAnHour = LocalDateTime.now().plusHours(1).withMinute(0).withSecond(0).withNano(0).format(TIME);
		reserve(visitor, host, LocalDate.now().plusDays(1) + " 10:00:00", "商务洽谈", contracts.get(0), now);
		reserve(visitor, host, LocalDate.now().plusDays(2) + " 14:00:00", "设备调试", contracts.get(1), now);
		Map<String, String> r = reserve(visitor, host, inAnHour, "送交资料", contracts.get(1), now);
		r.put("ApprovalState", "1");
		r.put("ApprovalTime", now);
		// releases 1..5, one day apart, oldest first; odd ones are four-story cards (type 1)
		String[] titles = { "园区停车新规", "电梯年检通知", "消防演练安排", "物业服务调查", "春季绿化开工" };
		for (int i = 1; i <= 5; i++) {
			String time = "2024-05-0" + i + " 09:00:00";
			String type = i % 2 == 1 ? "1" : "0";
			List<Map<String, Object>> details = new ArrayList<>();
			for (int no = 1; no <= (type.equals("1") ? 4 : 1); no++) {
				String name = "news" + i + "-" + no;
				details.add(map("ID", "D" + i + "00000" + no, "ReleaseID", "N000000" + i, "NewsID", name, "No", no,
						"NewsPhoneUrl", BASE + "/page/" + name + ".html", "NewsImageUrl", BASE + "/img/" + name + ".png",
						"CreateTime", time, "NewsTitle", no == 1 ? titles[i - 1] : titles[i - 1] + "（" + no + "）"));
			}
			news.add(map("NewsRelease", map("ID", "N000000" + i, "Title", titles[i - 1], "MessageType", type, "CreateTime",
					time, "Deleted", "0", "Creater", "物业中心", "ReleaseType", "0", "ReleaseTime", time, "MessageNewType", "0"),
					"NewsReleaseDetail", details));
		}
		for (int i = 1; i <= 3; i++) {
			carousel.add(map("ImgUrl", BASE + "/img/carousel" + i + ".png", "LinkUrl", BASE + "/page/carousel" + i + ".html"));
		}
	}

	private static Map<String, String> user(String id, String name, String phone, String pwd, String idCard, String sex,
			String now) {
		String birthday = idCard.length() == 18
				? idCard.substring(6, 10) + "-" + idCard.substring(10, 12) + "-" + idCard.substring(12, 14) : "";
		Map<String, String> u = map("ID", id, "Name", name, "IDCardNo", idCard, "Sex", sex, "Birthday", birthday,
				"PhoneNo", phone, "Password", pwd, "IsLocal", "1", "Address", "", "CreateTime", now, "QRCode", "",
				"QRCodePath", "", "NickName", "", "AvatarPath", BASE + "/img/avatar-" + id + ".png");
		users.add(u);
		return u;
	}

	private static Map<String, String> reserve(Map<String, String> from, Map<String, String> to, String accessTime,
			String note, String[] contract, String now) {
		// the attributes ParsingXml reads from a GuestMessages item
		Map<String, String> r = map("ID", "G" + String.format("%07d", nextId++), "FromUserID", from.get("ID"),
				"FromUserName", from.get("Name"), "FromPhoneNo", from.get("PhoneNo"), "ToUserID", to.get("ID"),
				"ToUserName", to.get("Name"), "ToPhoneNo", to.get("PhoneNo"), "ApplyForTime", now, "AccessTime",
				accessTime, "Note", note, "ToBuildingID", contract[1], "ToBuildingName", contract[2], "ToCustomerID",
				contract[3], "ToCustomerName", contract[4], "Address", addresses.getOrDefault(contract[3], ""),
				"ApprovalState", "0", "ApprovalTime", "", "RefuseReason", "", "QRCodeUrl", "", "UpdateTime", now);
		reserves.add(r);
		return r;
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		int status = 200;
		String type = "text/xml; charset=utf-8";
		byte[] body;
		synchronized (WebServiceStandIn.class) {
			if (path.startsWith("/img/") && path.endsWith(".png")) {
				type = "image/png";
				body = png(path);
			} else if (path.startsWith("/page/")) {
				type = "text/html; charset=utf-8";
				body = ("<html><body><h1>" + path.substring(6) + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
			} else if (path.startsWith("/AppService.asmx/") && ex.getRequestMethod().equals("POST")) {
				Map<String, String> form = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				String text;
				try {
					text = call(path.substring("/AppService.asmx/".length()), form);
				} catch (RuntimeException e) {
					// what .asmx does with an unknown method, a missing parameter or a value it cannot read
					System.err.println("web service stand-in: " + e.getMessage());
					// The error text is wrapped in the same <string> envelope as a normal result.
					// ASP.NET instead answers a failed .asmx call with status 500 and a plain-text
					// exception message.
					status = 500;
					text = e.getMessage();
				}
				body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><string xmlns=\"http://tempuri.org/\">" + xml(text)
						+ "</string>").getBytes(StandardCharsets.UTF_8);
			} else {
				status = 404;
				body = new byte[0];
			}
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static String call(String method, Map<String, String> p) {
		if (!PARAMS.containsKey(method)) {
			throw new IllegalArgumentException("unknown method " + method);
		}
		for (String name : PARAMS.get(method).split(",")) {
			if (!name.isEmpty() && !p.containsKey(name)) {
				throw new IllegalArgumentException("Missing parameter: " + name);
			}
		}
		switch (method) {
		case "PhoneLogin": {
			Map<String, String> u = byPhone(p.get("phoneNo"));
			if (u == null) {
				return result("1", "该手机号未注册");
			}
			return u.get("Password").equals(p.get("password")) ? result("0", loginInfo(u)) : result("1", "密码错误");
		}
		case "GetUserInfo": {
			Map<String, String> u = byPhone(p.get("phoneNo"));
			return u == null ? result("1", "该用户不存在") : result("0", loginInfo(u));
		}
		case "GetHeadPhotoByUserId": {
			Map<String, String> u = byId(p.get("userId"));
			return u == null ? "" : BASE + "/img/avatar-" + u.get("ID") + ".png";
		}
		case "GetAppImageUrl":
			return result("0", GSON.toJson(carousel));
		case "UpDeviceNoAndroid": {
			String phone = p.get("phoneNo"), device = p.get("deviceNo");
			if (p.get("state").equals("0")) {
				devices.put(phone, device);
			} else if (device.equals(devices.get(phone))) {
				devices.remove(phone);
			}
			return "true";
		}
		case "GetGuestReserveAndMessageByPhoneNo":
			return reserveList("FromPhoneNo", p.get("phoneNo"), p.get("time"));
		case "GetGuestApproveAndMessageByPhoneNo":
			return reserveList("ToPhoneNo", p.get("phoneNo"), p.get("time"));
		case "GuestReserveNewOne": {
			Map<String, String> host = byPhone(p.get("toPhoneNo"));
			String accessTime = p.get("accessTime");
			if (host == null) {
				return result("1", "被访人不存在");
			}
			try {
				LocalDateTime.parse(accessTime, TIME);
			} catch (RuntimeException e) {
				return result("1", "预约时间格式不正确");
			}
			Map<String, String> from = map("ID", p.get("fromUserID"), "Name", p.get("fromUserName"), "PhoneNo",
					p.get("fromPhoneNo"));
			reserve(from, host, accessTime, p.get("note"), new String[] { "", p.get("toBuildingID"),
					p.get("toBuildingName"), p.get("toCustomerID"), p.get("toCustomerName") }, now());
			return result("0", "预约成功，请等待被访人审批");
		}
		case "GuestApprove": {
			String id = p.get("guestID"), state = p.get("approvalState"), reason = p.get("refuseReason");
			Map<String, String> r = reserves.stream().filter(x -> x.get("ID").equals(id)).findFirst().orElse(null);
			if (r == null || !(state.equals("1") || state.equals("2"))) {
				return result("1", "预约记录不存在");
			}
			if (!r.get("ApprovalState").equals("0")) {
				return result("1", "该预约已审批");
			}
			r.put("ApprovalState", state);
			r.put("ApprovalTime", now());
			r.put("UpdateTime", now());
			r.put("RefuseReason", state.equals("2") ? reason : "");
			return result("0", state.equals("1") ? "审批通过" : "已拒绝该预约");
		}
		case "PushMessageAndroid": {
			String type = p.get("messageType"), from = p.get("fromPhoneNo"), to = p.get("toPhoneNo");
			String target = type.equals("1") ? to : type.equals("2") ? from : "";
			String device = devices.get(target);
			if (device == null) {
				return "false";
			}
			pushed.add(device + ": " + (type.equals("1") ? "预约信息 " : "审批结果 ") + p.get("appointTime"));
			return "true";
		}
		case "ReturnBarCode2_0": {
			String building = p.get("BuildingId"), userId = p.get("IdCardNo");
			boolean known = contracts.stream().anyMatch(c -> c[1].equals(building));
			return byId(userId) == null || !known ? ""
					: building + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHH")) + "01A" + userId + "0";
		}
		case "ByCustomerIDGetAddress":
			return addresses.getOrDefault(p.get("customersID"), "");
		case "RegisterChange": {
			String phone = p.get("phoneNo"), idCard = p.get("idCardNo"), pwd = p.get("password");
			if (byPhone(phone) != null) {
				return "该手机号已经被注册";
			}
			if (!idCard.isEmpty() || !pwd.isEmpty()) {
				user("U" + String.format("%07d", nextId++), "", phone, pwd, idCard, "", now());
			}
			return "true";
		}
		case "SendALiYunMessage": {
			String phone = p.get("phoneNo");
			return p.get("type").equals("2") && byPhone(phone) == null ? "false" : sms(phone);
		}
		case "SendNo": {
			String phone = p.get("phoneNo");
			return byPhone(phone) == null ? "false" : sms(phone);
		}
		case "CheckNo":
			return String.valueOf(useCode(p.get("phoneNo"), p.get("checkNo")));
		case "UpdatePwd": {
			Map<String, String> u = byPhone(p.get("phoneNo"));
			String pwd = p.get("userPwd");
			if (u == null || pwd.isEmpty()) {
				return "false";
			}
			u.put("Password", pwd);
			return "true";
		}
		case "ResetPhoneNo": {
			Map<String, String> u = byId(p.get("userId"));
			String phone = p.get("phoneNo");
			if (u == null || byPhone(phone) != null || !useCode(phone, p.get("checkNo"))) {
				return "false";
			}
			String old = u.put("PhoneNo", phone);
			for (Map<String, String> r : reserves) {
				r.replaceAll((key, v) -> key.endsWith("PhoneNo") && v.equals(old) ? phone : v);
			}
			devices.remove(old);
			return "true";
		}
		case "UpdateUserInfo": {
			Map<String, String> u = byId(p.get("userID"));
			String field = p.get("filedName");
			if (u == null || !List.of("Name", "NickName", "Sex", "Birthday", "Address", "IDCardNo").contains(field)) {
				return "false";
			}
			u.put(field, p.get("value"));
			return "true";
		}
		case "PhoneOff": {
			String phone = p.get("phoneNo"), pwd = p.get("password"), code = p.get("code");
			Map<String, String> u = byPhone(phone);
			if (u == null) {
				return result("1", "该手机号未注册");
			}
			if (!u.get("Password").equals(pwd)) {
				return result("1", "密码错误");
			}
			if (!useCode(phone, code)) {
				return result("1", "验证码错误");
			}
			users.remove(u);
			contracts.removeIf(c -> c[0].equals(u.get("ID")));
			devices.remove(phone);
			return result("0", "注销成功");
		}
		case "GetNewsMessage": {
			LocalDateTime max = LocalDateTime.parse(p.get("maxTime"), TIME);
			boolean init = p.get("isInit").equals("true");
			List<Map<String, Object>> page = new ArrayList<>();
			for (int i = news.size() - 1; i >= 0 && page.size() < NEWS_PAGE; i--) {
				@SuppressWarnings("unchecked")
				Map<String, Object> release = (Map<String, Object>) news.get(i).get("NewsRelease");
				LocalDateTime t = LocalDateTime.parse((String) release.get("ReleaseTime"), TIME);
				if (init ? !t.isAfter(max) : t.isBefore(max)) {
					page.add(news.get(i));
				}
			}
			return GSON.toJson(map("Result", 0, "ResultInfo", page));
		}
		default:
			throw new IllegalArgumentException("unknown method " + method);
		}
	}

	private static String result(String code, String info) {
		return GSON.toJson(map("Result", code, "ResultInfo", info));
	}

	/** LoginUserInfo: the user, province, city, area and the user's employment contracts */
	private static String loginInfo(Map<String, String> u) {
		List<Map<String, String>> list = new ArrayList<>();
		for (String[] c : contracts) {
			if (c[0].equals(u.get("ID"))) {
				list.add(map("BuildingID", c[1], "BuildingName", c[2], "CustomerID", c[3], "CustomerName", c[4]));
			}
		}
		return GSON.toJson(map("UserInfo", u, "Province", map("ID", 1, "Name", "北京市"), "City",
				map("ID", 1, "Name", "北京市"), "Area", map("ID", 1, "Name", "东城区"), "EmploymentContract", list));
	}

	@SuppressWarnings("unchecked")
	private static <V> Map<String, V> map(Object... keysAndValues) {
		Map<String, V> m = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			m.put((String) keysAndValues[i], (V) keysAndValues[i + 1]);
		}
		return m;
	}

	/** reservations of one phone whose visit day is not before the given day, oldest first */
	private static String reserveList(String phoneKey, String phone, String day) {
		StringBuilder sb = new StringBuilder("<Root><List Name=\"GuestMessages\">");
		for (Map<String, String> r : reserves) {
			if (r.get(phoneKey).equals(phone) && r.get("AccessTime").compareTo(day.substring(0, Math.min(10, day.length()))) >= 0) {
				sb.append("<Item");
				r.forEach((k, v) -> sb.append(' ').append(k).append("=\"").append(xml(v)).append('"'));
				sb.append("/>");
			}
		}
		return sb.append("</List></Root>").toString();
	}

	private static String sms(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, new String[] { code, String.valueOf(System.currentTimeMillis()) });
		lastCodes.put(phone, code);
		System.out.println("SMS to " + phone + ": " + code);
		return "true";
	}

	/** true when the code is the last one sent to that phone, unused and at most ten minutes old; it is then used */
	private static boolean useCode(String phone, String code) {
		String[] c = codes.get(phone);
		if (c == null || !c[0].equals(code) || System.currentTimeMillis() - Long.parseLong(c[1]) > CODE_LIFE_MS) {
			return false;
		}
		codes.remove(phone);
		return true;
	}

	private static Map<String, String> byPhone(String phone) {
		return users.stream().filter(u -> u.get("PhoneNo").equals(phone)).findFirst().orElse(null);
	}

	private static Map<String, String> byId(String id) {
		return users.stream().filter(u -> u.get("ID").equals(id)).findFirst().orElse(null);
	}

	private static String now() {
		return LocalDateTime.now().format(TIME);
	}

	private static Map<String, String> form(String body) {
		Map<String, String> m = new HashMap<>();
		for (String pair : body.split("&")) {
			if (!pair.isEmpty()) {
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq);
				m.put(URLDecoder.decode(k, StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return m;
	}

	private static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	private static byte[] png(String path) throws IOException {
		String name = path.substring(5, path.length() - 4);
		BufferedImage img = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
		Color colour = Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.5f, 0.85f);
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				img.setRGB(x, y, colour.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
