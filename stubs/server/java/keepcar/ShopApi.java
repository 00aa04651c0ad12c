/*
 * Stand-in for the keepCar backend (see KeepCarServer): the store side - home page, store lists,
 * store pages and items, the service tree, cities and follows.
 *
 * Store list rules (selectShops, selectFollowShop, selectCouponShops):
 * - type, the sort order (the app's filter_1..4): 0 综合 (score less 0.1 per km, highest first),
 *   1 distance (nearest first), 2 score (highest first), 3 price (the store's price level, lowest
 *   first); ties go to the nearer store.
 * - smallTypeIds: comma-joined small ids, a store offering any of them; serviceType (selectShops)
 *   a big id; keys: name or address contains it; city: "南京" or "南京市".
 * - paging: limit is the page index, pageSize the page length (default 20).
 */
package keepcar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ShopApi {
	static final double NEAR_KM = 30;   // selectCompre: a service counts when a store this near offers it

	private final KeepCarState st;

	ShopApi(KeepCarState state) {
		this.st = state;
	}

	/** The answer of the named endpoint, or null when it is not one of these. */
	Object call(String name, Params p) {
		switch (name) {
		case "homePage":
			return homePage(p);
		case "selectShops":
			return selectShops(p);
		case "selectFollowShop":
			return selectFollowShop(p);
		case "selectCouponShops":
			return selectCouponShops(p);
		case "selectShopInfo":
			return selectShopInfo(p);
		case "selectSmallType":
			return selectSmallType(p);
		case "selectServiceInfo":
			return selectServiceInfo(p);
		case "selectCompre":
			return KeepCarServer.ok(tree(nearServices(p.position())), "");
		case "selectAllService":
			return KeepCarServer.ok(tree(st.smalls.keySet()), "");
		case "selectCity":
			return KeepCarServer.ok(String.join(",", st.data.cities), "");
		case "saveFollow":
			return follow(p, true);
		case "deleteFollow":
			return follow(p, false);
		default:
			return null;
		}
	}

	private Object homePage(Params p) {
		double[] pos = p.position();
		String city = p.get("city");
		List<KeepCarData.Store> inCity = new ArrayList<>();
		for (KeepCarData.Store s : st.stores.values()) {
			if (KeepCarState.sameCity(s.city, city)) {
				inCity.add(s);
			}
		}
		List<KeepCarData.Store> list = new ArrayList<>(inCity.isEmpty() ? st.stores.values() : inCity);
		sort(list, 1, pos);
		List<Object> banners = new ArrayList<>();
		for (KeepCarData.Banner b : st.data.banners) {
			banners.add(KeepCarServer.obj("pictureId", b.pictureId, "h5Address", p.base + "/h5/" + b.pictureId + ".html"));
		}
		return KeepCarServer.ok(KeepCarServer.obj("bannerList", banners, "hotServiceString", st.data.hotServiceString,
				"shop", st.storeJson(list.get(0), pos, p.getInt("uid", 0), p.base),
				"phone", st.data.phone, "phone1", st.data.phone1), "");
	}

	private Object selectShops(Params p) {
		String city = p.get("city");
		String big = p.get("serviceType");
		List<KeepCarData.Store> list = new ArrayList<>();
		for (KeepCarData.Store s : st.stores.values()) {
			if ((city == null || KeepCarState.sameCity(s.city, city)) && (big == null || offersBig(s, big))) {
				list.add(s);
			}
		}
		return page(filter(list, p.get("smallTypeIds"), p.get("keys")), p);
	}

	/** The stores the user follows, in any city. */
	private Object selectFollowShop(Params p) {
		KeepCarState.User u = st.users.get(p.getInt("uid", 0));
		if (u == null) {
			return KeepCarServer.fail("请先登录");
		}
		List<KeepCarData.Store> list = new ArrayList<>();
		for (String sid : u.follows) {
			list.add(st.stores.get(sid));
		}
		return page(filter(list, p.get("smallTypeIds"), p.get("keys")), p);
	}

	/** The stores where a coupon of that small id can be used ("0", 通用: every store). */
	private Object selectCouponShops(Params p) {
		String tid = p.get("serviceType");
		String city = p.get("city");
		List<KeepCarData.Store> list = new ArrayList<>();
		for (KeepCarData.Store s : st.stores.values()) {
			if ((city == null || KeepCarState.sameCity(s.city, city))
					&& (tid == null || "0".equals(tid) || st.offers(s, tid))) {
				list.add(s);
			}
		}
		return page(list, p);
	}

	private Object selectShopInfo(Params p) {
		KeepCarData.Store s = st.stores.get(p.get("sid"));
		if (s == null) {
			return KeepCarServer.fail("店家不存在");
		}
		List<Object> person = new ArrayList<>();
		for (int i = 0; i < s.person.size(); i++) {
			person.add(KeepCarServer.obj("name", s.person.get(i).name, "position", s.person.get(i).position,
					"picture", p.base + "/images/person" + s.id + "_" + (i + 1) + ".png"));
		}
		return KeepCarServer.ok(KeepCarServer.obj("picture", KeepCarState.pictures(s, p.base), "content", s.content,
				"province", s.province, "city", s.city, "address", s.address, "qualification", s.qualification,
				"scale", s.scale, "per_count", s.per_count, "station", s.station, "person", person), "");
	}

	/** The store's services grouped by big category (serviceType lists), and whether the user follows it. */
	private Object selectSmallType(Params p) {
		KeepCarData.Store s = st.stores.get(p.get("sid"));
		if (s == null) {
			return KeepCarServer.fail("店家不存在");
		}
		List<Object> groups = new ArrayList<>();
		for (KeepCarData.Big big : st.data.categories) {
			List<Object> smalls = new ArrayList<>();
			for (KeepCarData.Small small : big.small) {
				if (st.offers(s, small.id)) {
					smalls.add(KeepCarServer.obj("id", small.id, "name", small.name, "tip", small.tip, "type", 1));
				}
			}
			if (!smalls.isEmpty()) {
				groups.add(KeepCarServer.obj("id", big.id, "name", big.name, "serviceType", smalls));
			}
		}
		KeepCarState.User u = st.users.get(p.getInt("uid", 0));
		Map<String, Object> answer = KeepCarServer.ok(groups, "");
		answer.put("isFollow", u != null && u.follows.contains(s.id) ? 1 : 2);
		return answer;
	}

	/** The store's items of one small service, with the user's coupons for it. */
	private Object selectServiceInfo(Params p) {
		String sid = p.get("sid");
		String mid = p.get("mid");
		if (st.stores.get(sid) == null || mid == null) {
			return KeepCarServer.fail("店家或服务不存在");
		}
		List<KeepCarState.Coupon> usable = st.usableCoupons(p.getInt("uid", 0), mid);
		List<Object> list = new ArrayList<>();
		for (KeepCarState.Item item : st.items.values()) {
			if (item.store.id.equals(sid) && item.tid.equals(mid)) {
				int best = 0;
				for (KeepCarState.Coupon c : usable) {
					if (c.template.fullPrice <= item.allPrice) {
						best = Math.max(best, c.template.price);
					}
				}
				list.add(KeepCarServer.obj("id", item.id, "sid", sid, "tid", mid, "name", item.template.name,
						"content", item.template.content, "allPrice", String.valueOf(item.allPrice),
						"price", String.valueOf(item.price), "coupon_money", String.valueOf(best),
						"count_coup", usable.size(), "exec", item.template.exec));
			}
		}
		return KeepCarServer.ok(pageOf(list, p), "");
	}

	private Object follow(Params p, boolean save) {
		KeepCarState.User u = st.users.get(p.getInt("uid", 0));
		String sid = p.get("sid");
		if (u == null || st.stores.get(sid) == null) {
			return KeepCarServer.fail(save ? "关注失败" : "取消关注失败");
		}
		if (save) {
			u.follows.add(sid);
		} else {
			u.follows.remove(sid);
		}
		return KeepCarServer.ok(null, save ? "关注成功" : "已取消关注");
	}

	// ---- H5 pages

	String bannerPage(String pictureId) {
		for (KeepCarData.Banner b : st.data.banners) {
			if (b.pictureId.equals(pictureId)) {
				return page(b.title, "<h1>" + b.title + "</h1><p>" + b.text + "</p>");
			}
		}
		return null;
	}

	String selectShopH5(Params p) {
		KeepCarData.Store s = st.stores.get(p.get("sid"));
		if (s == null) {
			return null;
		}
		return page(s.name, "<h1>" + s.name + "</h1><p>" + s.province + s.city + s.address + "</p><p>" + s.phone
				+ "</p><p>" + st.serviceNames(s) + "</p><p>" + s.content + "</p>");
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
				+ body + "</body></html>";
	}

	// ---- lists

	private boolean offersBig(KeepCarData.Store s, String big) {
		for (String tid : s.services) {
			if (big.equals(st.bigOf.get(tid))) {
				return true;
			}
		}
		return false;
	}

	private List<KeepCarData.Store> filter(List<KeepCarData.Store> in, String smallTypeIds, String keys) {
		List<KeepCarData.Store> out = new ArrayList<>();
		for (KeepCarData.Store s : in) {
			boolean any = smallTypeIds == null;
			for (String tid : smallTypeIds == null ? new String[0] : smallTypeIds.split(",")) {
				any |= st.offers(s, tid.trim());
			}
			if (any && (keys == null || s.name.contains(keys) || s.address.contains(keys))) {
				out.add(s);
			}
		}
		return out;
	}

	/** One page of the stores, sorted by type, as the app's StoresListModel reads it. */
	private Object page(List<KeepCarData.Store> stores, Params p) {
		double[] pos = p.position();
		sort(stores, p.getInt("type", 0), pos);
		List<Object> list = new ArrayList<>();
		for (KeepCarData.Store s : stores) {
			list.add(st.storeJson(s, pos, p.getInt("uid", 0), p.base));
		}
		return KeepCarServer.ok(pageOf(list, p), "");
	}

	private static List<Object> pageOf(List<Object> all, Params p) {
		int size = Math.max(1, p.getInt("pageSize", 20));
		int from = Math.max(0, p.getInt("limit", 0)) * size;
		return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
	}

	private void sort(List<KeepCarData.Store> list, final int type, final double[] pos) {
		Collections.sort(list, new Comparator<KeepCarData.Store>() {
			@Override
			public int compare(KeepCarData.Store a, KeepCarData.Store b) {
				double ka = KeepCarState.km(a, pos);
				double kb = KeepCarState.km(b, pos);
				int c;
				switch (type) {
				case 1:
					c = 0;
					break;
				case 2:
					c = Float.compare(b.score, a.score);
					break;
				case 3:
					c = a.price - b.price;
					break;
				default:
					c = Double.compare(b.score - 0.1 * kb, a.score - 0.1 * ka);
					break;
				}
				return c != 0 ? c : Double.compare(ka, kb);
			}
		});
	}

	// ---- the service tree

	/** Small ids offered by a store within NEAR_KM (by any store when the caller sent no position). */
	private Set<String> nearServices(double[] pos) {
		Set<String> near = new HashSet<>();
		for (KeepCarData.Store s : st.stores.values()) {
			if (pos == null || KeepCarState.km(s, pos) <= NEAR_KM) {
				near.addAll(s.services);
			}
		}
		return near;
	}

	/** The categories with each small's type: 1 when it is in available, else 0. */
	private List<Object> tree(Set<String> available) {
		List<Object> groups = new ArrayList<>();
		for (KeepCarData.Big big : st.data.categories) {
			List<Object> smalls = new ArrayList<>();
			for (KeepCarData.Small small : big.small) {
				smalls.add(KeepCarServer.obj("id", small.id, "name", small.name, "tip", small.tip,
						"type", available.contains(small.id) ? 1 : 0));
			}
			groups.add(KeepCarServer.obj("id", big.id, "name", big.name, "small", smalls));
		}
		return groups;
	}
}
