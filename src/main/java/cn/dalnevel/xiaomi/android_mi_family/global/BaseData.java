/*
 * Supplies the option tables behind the app's pickers and filters, mostly as public static arrays
 * and lists that init methods fill and callers then read by index. Parallel structures stay
 * aligned by position: a top-level label array (data1 or data1_) indexes into a list of
 * second-level arrays (data2 or data2_), and for office data data3 goes one level deeper. data1
 * and data2_ are each written by several methods, so whichever init ran last decides what callers
 * see. Meeting-room data comes from a network request, with a fixed fallback when the request
 * fails or returns nothing.
 */
package cn.dalnevel.xiaomi.android_mi_family.global;

import android.content.Context;
import android.os.Bundle;

import cn.dalnevel.xiaomi.android_mi_family.entity.AllMeetingLocationEntity;
import cn.dalnevel.xiaomi.android_mi_family.inteface.RequestCallback;
import cn.dalnevel.xiaomi.android_mi_family.net.MResponseHandler;
import cn.dalnevel.xiaomi.android_mi_family.net.RequestAPI;
import cn.dalnevel.xiaomi.android_mi_family.utils.HandleResponseUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BaseData {

	/**
	 * Top-level labels, reassigned by initOfficeBaseData and by each goods or house init method,
	 * so the content depends on which ran last.
	 */
	public static String[] data1;
	public static String[] visitorReasonStrs;
	/**
	 * Building names for the invite and meeting-room pickers; entry i pairs with data2_.get(i).
	 */
	public static String[] data1_;
	private static final String[] beijingStrs = { "五彩城", "总参", "顺事嘉业（三期）",
			"小米之家", "仓库", "安宁庄（四期）", "蜂巢工厂（五期）" };

	private static final String[] chengduStrs = { "小米之家", "仓库" };
	private static final String[] dongguanStrs = { "小米之家" };
	private static final String[] guangzhouStrs = { "小米之家", "仓库" };
	private static final String[] hangzhouStrs = { "小米之家" };
	private static final String[] jinanStrs = { "小米之家" };
	private static final String[] nanjingStrs = { "小米之家", "仓库", "Office" };
	private static final String[] xiamenStrs = { "小米之家", "仓库" };
	private static final String[] shanghaiStrs = { "小米之家", "仓库", "Office" };
	private static final String[] shenzhengStrs = { "小米之家", "仓库" };
	private static final String[] shengyangStrs = { "小米之家", "仓库" };
	private static final String[] suzhouStrs = { "小米之家" };
	private static final String[] tianjingStrs = { "小米之家", "仓库" };
	private static final String[] wuhanStrs = { "小米之家", "仓库" };
	private static final String[] xianStrs = { "小米之家", "仓库" };
	private static final String[] xiantaoStrs = { "小米之家" };
	private static final String[] zhengzhouStrs = { "小米之家", "仓库" };
	private static final String[] chongqingStrs = { "小米之家" };
	private static final String[] zhuhaiStrs = { "小米之家" };
	private static final String[] xiangganStrs = { "小米之家", "Office" };
	private static final String[] taiwanStrs = { "小米之家", "Office" };

	private static final String[] citys1 = { "北京", "成都", "东莞", "广州", "杭州",
			"济南", "南京", "厦门", "上海", "深圳", "沈阳", "苏州", "天津", "武汉", "西安",
			"仙桃", "郑州", "重庆", "珠海", "香港", "台湾" };

	private static final String[] citys2 = { "Bangalore" };
	private static final String[] citys3 = { "Singapore" };
	private static final String[] citys4 = { "Kuala Lumpur" };
	private static final String[] citys5 = { "Sao Paulo" };

	
	private static final String[] citys6 = { "Jakarta" };

	private static final String[] banggaloreStrs = { "warehouse", "Office" };
	private static final String[] kualaLumpurStrs = { "warehouse" };
	private static final String[] saoPauloStrs = { "Office" };
	public final static String[] wucaichengArray = { "B1", "7F", "8F", "9F",
			"10F", "11F", "12F", "15F" };
	public final static String[] zongcanArray = { "B1南区", "B1北区", "1F南区", "1F北区",
			"2F南区", "2F北区", "3F南区", "3F北区" };
	public final static String[] sanqiArray = { "C-1F", "C-2F", "C-3F", "E-1F",
			"E-2F", "E-3F", "F-1F", "F-2F", "F-3F" };
	public final static String[] siqiArray = { "4F", "5F", "6F" };

	public final static String[] wuqiArray = { "1F", "2F", "3F", "4F", "5F" };

	/**
	 * data2.get(i) lists the cities of country data1[i], and data3.get(i)[j] lists the locations
	 * of city data2.get(i)[j]; initOfficeBaseData appends to both without clearing.
	 */
	public static List<String[]> data2 = new ArrayList<String[]>();
	public static List<String[][]> data3 = new ArrayList<String[][]>();
	/**
	 * Shared by initInviteBaseData and initMeetingRoomBaseData, so calling one replaces the
	 * other's rows.
	 */
	public static List<String[]> data2_ = new ArrayList<String[]>();

	/**
	 * 小米办公的基本数据
	 */
	public static void initOfficeBaseData() {
		// Index 0 selects China: data2.get(0) is citys1, whose entry 6 is 南京, and data3.get(0)[6]
		// is nanjingStrs, giving that city three locations.
		data1 = new String[] { "中国", "India", "Singapore", "Malaysia",
				"Brazil", "Indonesia" };
		data2.add(citys1);
		data2.add(citys2);
		data2.add(citys3);
		data2.add(citys4);
		data2.add(citys5);
		data2.add(citys6);

		// The order must match citys1 one for one: 21 arrays for 21 cities.
		String[][] chinaArrays = { beijingStrs, chengduStrs, dongguanStrs,
				guangzhouStrs, hangzhouStrs, jinanStrs, nanjingStrs,
				xiamenStrs, shanghaiStrs, shenzhengStrs, shengyangStrs,
				suzhouStrs, tianjingStrs, wuhanStrs, xianStrs, xiantaoStrs,
				zhengzhouStrs, chongqingStrs, zhuhaiStrs, xiangganStrs,
				taiwanStrs };
		String[][] indiaArrays = { banggaloreStrs };
		String[][] singaporeArrays = { banggaloreStrs };
		String[][] malaysinaArrays = { kualaLumpurStrs };
		String[][] brazilArrays = { saoPauloStrs };
		String[][] indonesiaArrays = { kualaLumpurStrs };
		data3.add(chinaArrays);
		data3.add(indiaArrays);
		data3.add(singaporeArrays);
		data3.add(malaysinaArrays);
		data3.add(brazilArrays);
		data3.add(indonesiaArrays);
	}

	private static final String[] zongcanArray_ = { "B2", "B1", "1F", "2F", "3F" };
	private static final String[] miTVArray = {"1F"};

	/**
	 * 邀请访客的基本数据
	 */
	public static void initInviteBaseData() {
		visitorReasonStrs = new String[] { "商户合作", "银行拜访", "项目开发", "参观培训" };
		data1_ = new String[] { "五彩城", "总参", "顺事嘉业（三期）", "MiTV", "蜂巢工厂（五期）" };
		// Cleared first so earlier invite or meeting-room rows don't remain; the five arrays then
		// line up with the five names in data1_, e.g. data1_[3] maps to miTVArray.
		data2_.clear();
		data2_.add(wucaichengArray);
		data2_.add(zongcanArray_);
		data2_.add(sanqiArray);
		data2_.add(miTVArray);
		data2_.add(wuqiArray);
	}

	/**
	 * 日期bundle
	 */
	public static Bundle initTimeBundle(boolean isShowDate,
			boolean isShowHourMinute) {
		Date currentTime;
		currentTime = new Date();
		Bundle bundle = new Bundle();
		if (currentTime != null) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(currentTime);
			ArrayList<Integer> yearList = new ArrayList<Integer>();
			// The year list offers the current year and the next one.
			yearList.add(new Integer(calendar.get(Calendar.YEAR)));
			yearList.add(new Integer(new Integer(calendar.get(Calendar.YEAR)) + 1));
			bundle.putIntegerArrayList("customYearList", yearList);
			bundle.putInt("KEY_IS_CURRENT_YEAR",
					calendar.get(Calendar.YEAR));
			// 月
			ArrayList<Integer> monthList = new ArrayList<Integer>();

			// Holds only the current month, made 1-based, while KEY_IS_CURRENT_MONTH stores the
			// 0-based Calendar value; in March the list holds 3 and the key holds 2.
			monthList.add(new Integer(calendar.get(Calendar.MONTH) + 1));
			bundle.putIntegerArrayList("customMonthList", monthList);
			bundle.putInt("KEY_IS_CURRENT_MONTH",
					calendar.get(Calendar.MONTH));
			bundle.putInt("KEY_IS_CURRENT_DAY",
					calendar.get(Calendar.DAY_OF_MONTH));
			bundle.putBoolean("isShowDate", isShowDate);
			bundle.putBoolean("isShowHourAndMinute", isShowHourMinute);
		}
		return bundle;
	}

	/**
	 * 会议室Map
	 */
	public static void initMeetingRoomBaseData(final Context mContext) {
		// Cleared synchronously before the asynchronous request, so until a callback runs, data2_
		// is empty while data1_ keeps its previous value.
		data2_.clear();
		RequestAPI.getInstance(mContext).getAllMeetingLocations(
				new MResponseHandler(mContext, new RequestCallback<String>() {

					@Override
					public void callBackSuccess(String object) {
						AllMeetingLocationEntity allMeetingLocation = HandleResponseUtils
								.handleForBasicEntity_(mContext, object);
						if (allMeetingLocation != null
								&& allMeetingLocation.data != null
								&& allMeetingLocation.data.length >= 1) {
							// Row 0 of the response becomes the building list and each later row
							// is appended in order, so building data1_[k] pairs with response row
							// k+1.
							data1_ = allMeetingLocation.data[0];
							for (int i = 1; i < allMeetingLocation.data.length; i++) {
								data2_.add(allMeetingLocation.data[i]);
							}

						} else {
							// Reached when parsing gives null, no data, or zero rows.
							initMeetingLocationData();
						}

					}

					@Override
					public void callBackFailure(String object) {
						initMeetingLocationData();
					}
				}));
	}

	/**
	 * Appends without clearing, relying on initMeetingRoomBaseData having cleared data2_; each
	 * floor list starts with 不限 as a no-filter choice, and the three lists follow the three names
	 * in data1_.
	 */
	private static void initMeetingLocationData() {
		data1_ = new String[] { "五彩城", "总参", "清河" };
		String[] wucaichengs = { "不限", "B1", "F7", "F8", "F9",
				"F10", "F11", "F12", "F15" };
		String[] zongcans = { "不限", "B1", "F3" };
		String[] sanqis = { "不限", "C栋F1", "C栋Loft", "E栋F1", "E栋F2",
				"E栋F3", "E栋Loft", "F栋F1", "F栋F2", "F栋F3", "F栋Loft" };
		data2_.add(wucaichengs);
		data2_.add(zongcans);
		data2_.add(sanqis);
	}
	
	/**
	 * 跳蚤街数据
	 */
	public static List<List<String>> initFleaStreetData(
			int goods_or_house_type) {
		// Returns four lists in fixed order: type, situation, price, status, each starting with 所有
		// so index 0 means no filter. Type 0 fills goods options, 1 fills housing options, and any
		// other value leaves each list holding only 所有.
		List<List<String>> dataList = new ArrayList<List<String>>();
		List<String> typeLists = new ArrayList<String>();
		typeLists.add("所有");
		List<String> situationLists = new ArrayList<String>();
		situationLists.add("所有");
		List<String> priceLists = new ArrayList<String>();
		priceLists.add("所有");
		List<String> statusLists = new ArrayList<String>();
		statusLists.add("所有");

		if (goods_or_house_type == 0) {
			typeLists.add("家具家电");
			typeLists.add("数码电子");
			typeLists.add("箱包服饰");
			typeLists.add("运动图书");
			typeLists.add("其他");
			situationLists.add("转让");
			situationLists.add("求购");
			situationLists.add("交换");
			priceLists.add("50以下");
			priceLists.add("50-200");
			priceLists.add("200-1000");
			priceLists.add("1000-2000");
			priceLists.add("2000以上");
			statusLists.add("在售");
			statusLists.add("已出");
		} else if (goods_or_house_type == 1) {
			typeLists.add("招租");
			typeLists.add("求租");

			situationLists.add("海淀");
			situationLists.add("朝阳");
			situationLists.add("东城");
			situationLists.add("西城");
			situationLists.add("昌平");
			situationLists.add("其他");
			priceLists.add("1000以下");
			priceLists.add("1000-1500");
			priceLists.add("1500-2000");
			priceLists.add("2000-3000");
			priceLists.add("3000以上");
			statusLists.add("出（招）租中");
			statusLists.add("已完成");
		}
		dataList.add(typeLists);
		dataList.add(situationLists);
		dataList.add(priceLists);
		dataList.add(statusLists);
		return dataList;
	}

	public static String[] initGoodsTypeData() {
		// Overwrites the shared data1 and returns it, so anyone reading data1 afterwards sees
		// goods types instead of countries.
		data1 = new String[] { "家具家电", "数码电子", "箱包服饰", "运动图书", "其他" };
		List<String> situationLists = new ArrayList<String>();
		situationLists.add("转让");
		situationLists.add("求购");
		situationLists.add("交换");
		return data1;
	}

	public static String[] initGoodsTransactionData() {
		data1 = new String[] { "转让", "求购", "交换" };
		return data1;
	}

	public static String[] initHouseTypeData() {
		data1 = new String[] { "招租", "求租" };
		return data1;
	}

	public static String[] initHouseDistrictData() {
		data1 = new String[] { "海淀", "朝阳", "东城", "西城", "昌平", "其他" };
		return data1;
	}

	public static String[] initInteractiveTopic() {
		// Builds a fresh array on each call; the fourth entry equals Constant.TOPIC_APP_FEEDBACK,
		// and the last entry is the choice for a user-entered topic.
		return new String[] { "#IT吐槽#", "#HR吐槽#", "#生活服务#", "#小米Family App#",
				"自定义" };

	}
}
