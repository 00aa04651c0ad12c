/*
 * Stand-in for the keepCar backend (see KeepCarServer): the state in memory, seeded from the data
 * file, and the helpers both API classes use (distances, coupons, order status, JSON of a store).
 */
package keepcar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class KeepCarState {
	static final long DAY = 24L * 3600 * 1000;

	final KeepCarData data;
	final Map<String, KeepCarData.Store> stores = new LinkedHashMap<>();
	final Map<String, KeepCarData.Small> smalls = new LinkedHashMap<>();   // small id -> small
	final Map<String, String> bigOf = new LinkedHashMap<>();               // small id -> big id
	final Map<String, Item> items = new LinkedHashMap<>();                 // item id -> item
	final Map<Integer, User> users = new LinkedHashMap<>();
	final List<Coupon> coupons = new ArrayList<>();
	final Map<Integer, Order> orders = new LinkedHashMap<>();
	final Map<Integer, Entry> entries = new LinkedHashMap<>();
	final List<String> advice = new ArrayList<>();
	private int nextUserId = 1;
	private int nextCouponId = 1;
	private int nextRecordId = 1;   // orders and log entries share one id space

	/** A service item of one store: a template of the data file at the store's price level. */
	static class Item {
		String id;      // "<store id>-<small id>-<n>"
		KeepCarData.Store store;
		String tid;
		KeepCarData.ItemTemplate template;
		int allPrice;
		int price;
	}

	static class User {
		int id;
		String mobile;
		Set<String> follows = new LinkedHashSet<>();
	}

	static class Coupon {
		int id;
		int uid;
		KeepCarData.CouponTemplate template;
		long begin;
		long end;
		boolean used;
	}

	static class Order {
		int id;
		int uid;
		Item item;
		long time;
		int couponPrice;    // set when a coupon was used on it
	}

	/** A maintenance log entry the user wrote himself. */
	static class Entry {
		int id;
		int uid;
		String mid;
		double money;
		long time;
		String content;
	}

	KeepCarState(KeepCarData data) {
		this.data = data;
		for (KeepCarData.Big big : data.categories) {
			for (KeepCarData.Small small : big.small) {
				smalls.put(small.id, small);
				bigOf.put(small.id, big.id);
			}
		}
		for (KeepCarData.Store s : data.stores) {
			stores.put(s.id, s);
			for (String tid : s.services) {
				List<KeepCarData.ItemTemplate> templates = data.items.get(tid);
				for (int n = 0; templates != null && n < templates.size(); n++) {
					Item item = new Item();
					item.id = s.id + "-" + tid + "-" + (n + 1);
					item.store = s;
					item.tid = tid;
					item.template = templates.get(n);
					item.allPrice = Math.round(item.template.allPrice * s.price / 100f);
					item.price = Math.round(item.template.price * s.price / 100f);
					items.put(item.id, item);
				}
			}
		}
	}

	// ---- users, coupons, orders

	User userByMobile(String mobile, boolean create) {
		for (User u : users.values()) {
			if (u.mobile.equals(mobile)) {
				return u;
			}
		}
		if (!create) {
			return null;
		}
		User u = new User();
		u.id = nextUserId++;
		u.mobile = mobile;
		users.put(u.id, u);
		long now = System.currentTimeMillis();
		for (KeepCarData.CouponTemplate t : data.coupons) {
			Coupon c = new Coupon();
			c.id = nextCouponId++;
			c.uid = u.id;
			c.template = t;
			c.begin = now - DAY;
			c.end = now + t.days * DAY;
			coupons.add(c);
		}
		return u;
	}

	int nextRecordId() {
		return nextRecordId++;
	}

	/** Unused, valid coupons of the user for that small id (通用 ones, tid "0", for any); tid null = all. */
	List<Coupon> usableCoupons(int uid, String tid) {
		long now = System.currentTimeMillis();
		List<Coupon> list = new ArrayList<>();
		for (Coupon c : coupons) {
			if (c.uid == uid && !c.used && c.begin <= now && now <= c.end
					&& (tid == null || "0".equals(c.template.tid) || c.template.tid.equals(tid))) {
				list.add(c);
			}
		}
		return list;
	}

	/** The order's isDelete: 1 = coming, 2 = done (its time has passed, on the server's clock). */
	static int orderState(Order o) {
		String offset = KeepCarServer.shared("clock");
		return o.time > System.currentTimeMillis() + (offset != null ? Long.parseLong(offset) : 0) ? 1 : 2;
	}

	/** What the user pays: the item's price less a used coupon. */
	static int paid(Order o) {
		return o.item.allPrice - o.couponPrice;
	}

	// ---- stores

	boolean offers(KeepCarData.Store s, String tid) {
		return s.services.contains(tid);
	}

	/** "南京" and "南京市" are the same city. */
	static boolean sameCity(String a, String b) {
		return a != null && b != null && stripCity(a).equals(stripCity(b));
	}

	static String stripCity(String city) {
		return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
	}

	/** Distance in km from the caller (haversine); 0 when the caller sent no position. */
	static double km(KeepCarData.Store s, double[] pos) {
		if (pos == null) {
			return 0;
		}
		double dLat = Math.toRadians(s.latitude - pos[0]);
		double dLng = Math.toRadians(s.longitude - pos[1]);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(pos[0]))
				* Math.cos(Math.toRadians(s.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.asin(Math.sqrt(a));
	}

	static String pictures(KeepCarData.Store s, String base) {
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i <= s.pictures; i++) {
			sb.append(i > 1 ? "," : "").append(base).append("/images/shop").append(s.id).append('_').append(i).append(".png");
		}
		return sb.toString();
	}

	String serviceNames(KeepCarData.Store s) {
		StringBuilder sb = new StringBuilder();
		for (String tid : s.services) {
			sb.append(sb.length() > 0 ? "," : "").append(smalls.get(tid).name);
		}
		return sb.toString();
	}

	/** A store as the app's StoresModel reads it. */
	Map<String, Object> storeJson(KeepCarData.Store s, double[] pos, int uid, String base) {
		User u = users.get(uid);
		return KeepCarServer.obj("id", s.id, "name", s.name, "picture", pictures(s, base), "phone", s.phone,
				"km", Math.round(km(s, pos) * 100) / 100.0, "address", s.address, "bname", s.bname,
				"serviceStr", serviceNames(s), "score", s.score,
				"isFollow", u != null && u.follows.contains(s.id) ? 1 : 2,
				"longitude", s.longitude, "latitude", s.latitude);
	}

	// ---- formats

	static String money(double m) {
		return m == Math.rint(m) ? String.valueOf((long) m) : String.valueOf(Math.round(m * 100) / 100.0);
	}

	static String time(long t) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(t);
	}

	/** "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd HH:mm"; -1 when it is neither. */
	static long parseTime(String s) {
		if (s == null) {
			return -1;
		}
		String[] patterns = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" };
		for (String p : patterns) {
			if (s.length() == p.length()) {
				SimpleDateFormat f = new SimpleDateFormat(p);
				f.setLenient(false);
				try {
					return f.parse(s).getTime();
				} catch (ParseException e) {
					return -1;
				}
			}
		}
		return -1;
	}
}
