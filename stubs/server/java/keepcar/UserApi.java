/*
 * Stand-in for the keepCar backend (see KeepCarServer): the user side - login codes, users,
 * orders, log entries, the calendar, the bill, coupons, versions and advice.
 *
 * Rules:
 * - getCode issues a random 4-digit code and a sessionId per mobile and logs
 *   "getCode <mobile> -> <code>" (the SMS); login accepts only that code with that sessionId, once,
 *   and creates the user on first login with the coupons of the data file.
 * - An order is coming (isDelete 1) until its time passes, then done (isDelete 2). In the calendar
 *   orders are type 1, the user's own log entries type 2 with isDelete 0. saveOrder refuses a time
 *   in the past and a second order of the user at the same time.
 * - useCoupon uses the coupon on the user's nearest coming order of its service (通用: any service)
 *   that has no coupon yet and costs at least its fullPrice: json "1"; else json is the reason.
 *   useOverCoupon marks it used without an order.
 * - selectCarFlowing(time "yyyy-MM") gives the whole year of that yyyy, months newest first, each
 *   with its records newest first and sumMoney; a done order counts what was paid.
 */
package keepcar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

class UserApi {
	private final KeepCarState st;
	private final Random random = new Random();

	UserApi(KeepCarState state) {
		this.st = state;
	}

	/** The answer of the named endpoint, or null when it is not one of these. */
	Object call(String name, Params p) {
		switch (name) {
		case "getCode":
			return getCode(p);
		case "login":
			return login(p);
		case "selectUserInfo":
			return selectUserInfo(p);
		case "saveOrder":
			return saveOrder(p);
		case "orederRemind":
			return orederRemind(p);
		case "selectOrderInfo":
			return selectOrderInfo(p);
		case "selectOnePlan":
			return selectOnePlan(p);
		case "saveManual":
			return saveManual(p, new KeepCarState.Entry());
		case "updateManual":
			KeepCarState.Entry e = st.entries.get(p.getInt("id", 0));
			return e != null ? saveManual(p, e) : KeepCarServer.fail("记录不存在");
		case "deleteManual":
			return st.entries.remove(p.getInt("id", 0)) != null ? KeepCarServer.ok(null, "删除成功")
					: KeepCarServer.fail("只能删除自己添加的记录");
		case "selectCarFlowing":
			return selectCarFlowing(p);
		case "selectCoupon":
			return selectCoupon(p);
		case "useCoupon":
			return useCoupon(p, false);
		case "useOverCoupon":
			return useCoupon(p, true);
		case "selectVersion":
			return selectVersion(p);
		case "saveAdvice":
			return saveAdvice(p);
		default:
			return null;
		}
	}

	// ---- login

	private Object getCode(Params p) {
		String mobile = p.get("mobile");
		if (mobile == null || !mobile.matches("1\\d{10}")) {
			return KeepCarServer.fail("手机号码格式不正确");
		}
		String code = String.valueOf(1000 + random.nextInt(9000));
		String sessionId = UUID.randomUUID().toString();
		KeepCarServer.share("code." + mobile, code);
		KeepCarServer.share("session." + mobile, sessionId);
		System.out.println("getCode " + mobile + " -> " + code);
		Map<String, Object> answer = KeepCarServer.ok(null, "验证码已发送");
		answer.put("sessionId", sessionId);
		return answer;
	}

	private Object login(Params p) {
		String mobile = p.get("mobile");
		String code = p.get("code");
		if (mobile == null || code == null || !code.equals(KeepCarServer.shared("code." + mobile))
				|| !String.valueOf(KeepCarServer.shared("session." + mobile)).equals(p.get("sessionId"))) {
			return KeepCarServer.fail("验证码错误");
		}
		KeepCarServer.share("code." + mobile, null);
		KeepCarServer.share("session." + mobile, null);
		KeepCarState.User u = st.userByMobile(mobile, true);
		return KeepCarServer.ok(KeepCarServer.obj("id", u.id, "count_follow", u.follows.size(),
				"count_coup", st.usableCoupons(u.id, null).size()), "登录成功");
	}

	private Object selectUserInfo(Params p) {
		KeepCarState.User u = st.users.get(p.getInt("id", 0));
		if (u == null) {
			return KeepCarServer.fail("用户不存在");
		}
		return KeepCarServer.ok(KeepCarServer.obj("mobile", u.mobile, "count_follow", u.follows.size(),
				"count_coup", st.usableCoupons(u.id, null).size()), "");
	}

	// ---- orders

	private Object saveOrder(Params p) {
		KeepCarState.User u = st.users.get(p.getInt("uid", 0));
		KeepCarState.Item item = st.items.get(p.get("serviceId"));
		long time = KeepCarState.parseTime(p.get("mtime"));
		if (u == null) {
			return KeepCarServer.fail("请先登录");
		}
		if (item == null || !item.store.id.equals(p.get("sid"))) {
			return KeepCarServer.fail("该店家没有这项服务");
		}
		if (time <= System.currentTimeMillis()) {
			return KeepCarServer.fail("请选择以后的时间");
		}
		for (KeepCarState.Order other : st.orders.values()) {
			if (other.uid == u.id && other.time == time) {
				return KeepCarServer.fail("该时间已有预约");
			}
		}
		KeepCarState.Order o = new KeepCarState.Order();
		o.id = st.nextRecordId();
		o.uid = u.id;
		o.item = item;
		o.time = time;
		st.orders.put(o.id, o);
		return KeepCarServer.ok(o.id, "预约成功");
	}

	/** How many orders are coming, and the nearest one's time and id. */
	private Object orederRemind(Params p) {
		KeepCarState.Order next = null;
		int count = 0;
		for (KeepCarState.Order o : st.orders.values()) {
			if (o.uid == p.getInt("uid", 0) && KeepCarState.orderState(o) == 1) {
				count++;
				next = next == null || o.time < next.time ? o : next;
			}
		}
		return KeepCarServer.ok(KeepCarServer.obj("count", count,
				"time", next != null ? KeepCarState.time(next.time).substring(0, 16) : "",
				"id", next != null ? String.valueOf(next.id) : ""), "");
	}

	private Object selectOrderInfo(Params p) {
		KeepCarState.Order o = st.orders.get(p.getInt("id", 0));
		if (o == null) {
			return KeepCarServer.fail("订单不存在");
		}
		KeepCarData.Store s = o.item.store;
		int state = KeepCarState.orderState(o);
		return KeepCarServer.ok(KeepCarServer.obj("servicename", o.item.template.name, "content", o.item.template.content,
				"allPrice", String.valueOf(o.item.allPrice), "price", String.valueOf(o.item.price),
				"km", Math.round(KeepCarState.km(s, p.position()) * 100) / 100.0, "mtime", KeepCarState.time(o.time),
				"isDelete", state, "makePrice", String.valueOf(KeepCarState.paid(o)),
				"couponprice", o.couponPrice, "count_coup", st.usableCoupons(o.uid, o.item.tid).size(),
				"picture", KeepCarState.pictures(s, p.base), "shopname", s.name, "address", s.address,
				"bname", s.bname, "score", s.score, "longitude", s.longitude, "latitude", s.latitude,
				"tid", o.item.tid, "sid", s.id, "phone", s.phone), "");
	}

	// ---- calendar, log entries and bill

	/** One record (order or own entry) as the calendar and the bill read it. */
	private Map<String, Object> record(Object r) {
		if (r instanceof KeepCarState.Order) {
			KeepCarState.Order o = (KeepCarState.Order) r;
			int state = KeepCarState.orderState(o);
			return KeepCarServer.obj("id", o.id, "type", 1, "isDelete", state, "mtime", KeepCarState.time(o.time),
					"name", o.item.template.name, "sname", o.item.store.name,
					"money", String.valueOf(state == 2 ? KeepCarState.paid(o) : o.item.allPrice),
					"content", o.item.template.content, "mid", o.item.tid);
		}
		KeepCarState.Entry e = (KeepCarState.Entry) r;
		return KeepCarServer.obj("id", e.id, "type", 2, "isDelete", 0, "mtime", KeepCarState.time(e.time),
				"name", st.smalls.get(e.mid).name, "sname", "", "money", KeepCarState.money(e.money),
				"content", e.content, "mid", e.mid);
	}

	/** The user's orders and entries whose time starts with prefix ("yyyy-MM-dd" or "yyyy"), oldest first. */
	private List<Map<String, Object>> records(int uid, String prefix) {
		List<Map<String, Object>> list = new ArrayList<>();
		List<Object> all = new ArrayList<Object>(st.orders.values());
		all.addAll(st.entries.values());
		for (Object r : all) {
			int owner = r instanceof KeepCarState.Order ? ((KeepCarState.Order) r).uid : ((KeepCarState.Entry) r).uid;
			Map<String, Object> json = record(r);
			if (owner == uid && ((String) json.get("mtime")).startsWith(prefix)) {
				list.add(json);
			}
		}
		Collections.sort(list, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return ((String) a.get("mtime")).compareTo((String) b.get("mtime"));
			}
		});
		return list;
	}

	private Object selectOnePlan(Params p) {
		String day = p.get("time");
		if (day == null || !day.matches("\\d{4}-\\d{2}-\\d{2}")) {
			return KeepCarServer.fail("日期格式不正确");
		}
		return KeepCarServer.ok(records(p.getInt("uid", 0), day), "");
	}

	/** saveManual (a new entry) and updateManual (the entry of id). */
	private Object saveManual(Params p, KeepCarState.Entry e) {
		boolean create = e.id == 0;
		if (create && st.users.get(p.getInt("uid", 0)) == null) {
			return KeepCarServer.fail("请先登录");
		}
		String mid = p.get("mid");
		long time = KeepCarState.parseTime(p.get("mtime"));
		double money;
		try {
			money = Double.parseDouble(p.get("money"));
		} catch (NumberFormatException | NullPointerException ex) {
			money = -1;
		}
		if (mid == null || !st.smalls.containsKey(mid)) {
			return KeepCarServer.fail("请选择服务类别");
		}
		if (money < 0) {
			return KeepCarServer.fail("金额格式不正确");
		}
		if (time < 0) {
			return KeepCarServer.fail("时间格式不正确");
		}
		if (create) {
			e.id = st.nextRecordId();
			e.uid = p.getInt("uid", 0);
			st.entries.put(e.id, e);
		}
		e.mid = mid;
		e.money = money;
		e.time = time;
		e.content = p.get("content") != null ? p.get("content") : "";
		return KeepCarServer.ok(e.id, create ? "保存成功" : "已更新");
	}

	private Object selectCarFlowing(Params p) {
		String time = p.get("time");
		if (time == null || !time.matches("\\d{4}-\\d{1,2}")) {
			return KeepCarServer.fail("时间格式不正确");
		}
		List<Map<String, Object>> records = records(p.getInt("uid", 0), time.substring(0, 4));
		Collections.reverse(records);
		Map<String, List<Map<String, Object>>> months = new LinkedHashMap<>();
		for (Map<String, Object> r : records) {
			String month = ((String) r.get("mtime")).substring(0, 7);
			if (!months.containsKey(month)) {
				months.put(month, new ArrayList<Map<String, Object>>());
			}
			months.get(month).add(r);
		}
		List<Object> json = new ArrayList<>();
		for (Map.Entry<String, List<Map<String, Object>>> m : months.entrySet()) {
			double sum = 0;
			for (Map<String, Object> r : m.getValue()) {
				sum += Double.parseDouble((String) r.get("money"));
			}
			json.add(KeepCarServer.obj("month", m.getKey(), "sumMoney", KeepCarState.money(sum), "service", m.getValue()));
		}
		return KeepCarServer.ok(json, "");
	}

	// ---- coupons

	private Object selectCoupon(Params p) {
		List<Object> list = new ArrayList<>();
		for (KeepCarState.Coupon c : st.usableCoupons(p.getInt("uid", 0), p.get("tid"))) {
			list.add(KeepCarServer.obj("id", c.id, "tid", c.template.tid, "name", c.template.name,
					"price", c.template.price, "fullPrice", c.template.fullPrice,
					"beginTime", KeepCarState.time(c.begin), "endTime", KeepCarState.time(c.end)));
		}
		return KeepCarServer.ok(list, "");
	}

	private Object useCoupon(Params p, boolean withoutOrder) {
		int uid = p.getInt("uid", 0);
		KeepCarState.Coupon coupon = null;
		for (KeepCarState.Coupon c : st.coupons) {
			if (c.id == p.getInt("cid", 0) && c.uid == uid) {
				coupon = c;
			}
		}
		String reason = null;
		if (coupon == null) {
			reason = "优惠券不存在";
		} else if (coupon.used) {
			reason = "该优惠券已使用";
		} else if (coupon.end < System.currentTimeMillis()) {
			reason = "该优惠券已过期";
		}
		if (reason != null) {
			return withoutOrder ? KeepCarServer.fail(reason) : KeepCarServer.ok(reason, reason);
		}
		if (withoutOrder) {
			coupon.used = true;
			return KeepCarServer.ok("1", "已使用");
		}
		KeepCarState.Order target = null;
		for (KeepCarState.Order o : st.orders.values()) {
			if (o.uid == uid && KeepCarState.orderState(o) == 1 && o.couponPrice == 0
					&& ("0".equals(coupon.template.tid) || coupon.template.tid.equals(o.item.tid))
					&& o.item.allPrice >= coupon.template.fullPrice && (target == null || o.time < target.time)) {
				target = o;
			}
		}
		if (target == null) {
			reason = "请先预约" + ("0".equals(coupon.template.tid) ? "服务" : st.smalls.get(coupon.template.tid).name)
					+ "，满" + coupon.template.fullPrice + "元可用";
			return KeepCarServer.ok(reason, reason);
		}
		coupon.used = true;
		target.couponPrice = coupon.template.price;
		return KeepCarServer.ok("1", "已使用");
	}

	// ---- version and advice

	private Object selectVersion(Params p) {
		int latest = Integer.parseInt(KeepCarServer.shared("vno"));
		if (latest <= p.getInt("vno", 0)) {
			return KeepCarServer.fail("已是最新版本");
		}
		return KeepCarServer.ok(KeepCarServer.obj("url", p.base + "/keepCar/apk/" + latest + ".apk",
				"exp", KeepCarServer.shared("exp"), "vno", latest), "发现新版本");
	}

	private Object saveAdvice(Params p) {
		String content = p.get("content");
		if (content == null || content.trim().isEmpty()) {
			return KeepCarServer.fail("内容不能为空");
		}
		st.advice.add(p.getInt("uid", 0) + ": " + content);
		return KeepCarServer.ok(null, "提交成功");
	}
}
