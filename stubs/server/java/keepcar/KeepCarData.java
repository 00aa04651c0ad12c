/*
 * Stand-in for the keepCar backend (see KeepCarServer): the seed data file
 * /keepcar/keepcar-data.json as plain classes, read once with Gson.
 */
package keepcar;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;

class KeepCarData {
	String phone;               // 客服电话 (homePage phone)
	String phone1;              // 第二个电话, may carry an extension "转8"
	String hotServiceString;    // four small ids shown as hot services
	Version version;            // the latest app version at start
	List<String> cities;        // city names as the app sends them, without 市
	List<Banner> banners;
	List<CouponTemplate> coupons;   // given to every new user
	List<Big> categories;       // same groups and ids as the app's res/raw/sel_pro_date
	Map<String, List<ItemTemplate>> items;  // small id -> the service items a store offers for it
	List<Store> stores;

	static class Version {
		int vno;
		String exp;
	}

	static class Banner {
		String pictureId;
		String title;
		String text;
	}

	static class CouponTemplate {
		String tid;     // small id, "0" = 通用 (any service)
		String name;
		int price;
		int fullPrice;
		int days;       // valid for this many days from the user's first login
	}

	static class Big {
		String id;
		String name;
		List<Small> small;
	}

	static class Small {
		String id;
		String name;
		String tip;
	}

	static class ItemTemplate {
		String name;
		String content;
		int allPrice;
		int price;      // 工时费
		int exec;
	}

	static class Person {
		String name;
		String position;
	}

	static class Store {
		String id;
		String name;
		String province;
		String city;
		String address;
		String phone;
		double latitude;
		double longitude;
		String bname;   // labels, comma-joined
		float score;
		String content;
		String qualification;
		String scale;
		int per_count;
		String station;
		int price;      // price level in percent of the item templates' prices
		int pictures;   // number of placeholder pictures
		List<Person> person;
		List<String> services;  // small ids offered
	}

	static KeepCarData load() {
		InputStream in = KeepCarData.class.getResourceAsStream("/keepcar/keepcar-data.json");
		if (in == null) {
			throw new IllegalStateException("/keepcar/keepcar-data.json is not on the classpath");
		}
		try {
			return new Gson().fromJson(new InputStreamReader(in, "UTF-8"), KeepCarData.class);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		} finally {
			try {
				in.close();
			} catch (java.io.IOException ignored) {
			}
		}
	}
}
