/*
 * Stand-in for the TSP server's mall orders (addresses, orders and their states, invoices, comments written).
 * Seeded from tsp-seed-mall.json (read like tsp-seed.json). Orders are paid only through billing; the
 * one state change to "paid" this server makes itself is for an order whose payable price is 0.
 */
package com.lanvevik.mrn.stub.tspserver;

import static com.lanvevik.mrn.stub.tspserver.TspStubServer.obj;
import static com.lanvevik.mrn.stub.tspserver.TspStubServer.route;
import static com.lanvevik.mrn.stub.tspserver.TspStubServer.status;
import static com.lanvevik.mrn.stub.tspserver.TspStubServer.str;
import static com.lanvevik.mrn.stub.tspserver.TspStubServer.wrap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvevik.mrn.stub.tspserver.TspStubServer.Endpoint;
import com.lanvevik.mrn.stub.tspserver.TspStubServer.Request;
import com.lanvevik.mrn.stub.tspserver.TspStubStore.User;
import com.lanvevik.mrn.tsp.TspConfig;
import com.lanvevik.mrn.util.DESEncryption;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class MallOrderEndpoints
{

	/** Orders, addresses and invoices of the current state, for tests (read-only use). */
	static List<JsonObject> sOrders = new ArrayList<JsonObject>();
	static List<JsonObject> sAddresses = new ArrayList<JsonObject>();
	static List<JsonObject> sInvoices = new ArrayList<JsonObject>();
	/** Each car's contract end (yyyy-MM-dd) by VIN. */
	private static JsonObject sContracts = new JsonObject();

	private MallOrderEndpoints()
	{
	}

	static void register(final TspStubStore store)
	{
		final JsonObject seed = loadSeed();
		final List<JsonObject> addresses = copy(seed.getAsJsonArray("addresses"));
		final List<JsonObject> orders = copy(seed.getAsJsonArray("orders"));
		final List<JsonObject> invoices = new ArrayList<JsonObject>();
		final JsonObject contracts = seed.getAsJsonObject("contracts");
		final int[] nextId = { 100 };
		sOrders = orders;
		sAddresses = addresses;
		sInvoices = invoices;
		sContracts = contracts;
		TspStubServer.writtenComments.clear();

		// {"ShippingAddressVo":{"shippingAddress":{id?,userId,userName,mobilephone,district,address,remark,isDefault}}}
		// -> Status 200 added or changed; a default address makes the user's others non-default
		route(TspConfig.getsaveReceiverAddress(), new Endpoint()
		{
			@Override
			public JsonObject handle(Request request)
			{
				User user = store.userByToken(request.accessToken);
				JsonObject sent = obj(obj(request.body, "ShippingAddressVo"), "shippingAddress");
				if (user == null || sent == null || !user.id.equals(str(sent, "userId")))
				{
					return wrap("Status", status(401, "未登录"));
				}
				for (String key : new String[] { "userName", "mobilephone", "district", "address" })
				{
					if (isEmpty(str(sent, key)))
					{
						return wrap("Status", status(400, "收货地址不完整"));
					}
				}
				String id = str(sent, "id");
				JsonObject address = isEmpty(id) ? null : find(addresses, "id", id);
				if (address == null && !isEmpty(id) || address != null && !user.id.equals(str(address, "userId")))
				{
					return wrap("Status", status(400, "地址不存在"));
				}
				if (address == null)
				{
					address = new JsonObject();
					address.addProperty("id", "A" + nextId[0]++);
					addresses.add(address);
				}
				for (String key : new String[] { "userId", "userName", "mobilephone", "district", "address", "remark" })
				{
					address.addProperty(key, str(sent, key));
				}
				int isDefault = sent.has("isDefault") ? sent.get("isDefault").getAsInt() : 0;
				if (isDefault == 1)
				{
					for (JsonObject other : addresses)
					{
						if (user.id.equals(str(other, "userId")))
						{
							other.addProperty("isDefault", 0);
						}
					}
				}
				address.addProperty("isDefault", isDefault);
				return wrap("Status", status(200, "保存成功"));
			}
		});

		// GET ?userId= -> ShippingAddressVo with the user's addresses
		route(TspConfig.getQueryReceiverAddress(""), new Endpoint()
		{
			@Override
			public JsonObject handle(Request request)
			{
				User user = store.userByToken(request.accessToken);
				JsonObject vo = new JsonObject();
				if (user == null || !user.id.equals(request.param("userId")))
				{
					vo.add("status", status(401, "未登录"));
					return wrap("ShippingAddressVo", vo);
				}
				JsonArray list = new JsonArray();
				for (JsonObject address : addresses)
				{
					if (user.id.equals(str(address, "userId")))
					{
						list.add(address.deepCopy());
					}
				}
				vo.add("shippingAddressList", list);
				vo.add("status", status(200, "成功"));
				return wrap("ShippingAddressVo", vo);
			}
		});

		// GET ?id= -> Status 200 deleted; 400 not the user's address
		route(TspConfig.getDeleteAddressUrl(""), new Endpoint()
		{
			@Override
			public JsonObject handle(Request request)
			{
				User user = store.userByToken(request.accessToken);
				JsonObject address = find(addresses, "id", request.param("id"));
				if (user == null || address == null || !user.id.equals(str(address, "userId")))
				{
					return wrap("Status", status(400, "地址不存在"));
				}
				addresses.remove(address);
				return wrap("Status", status(200, "删除成功"));
			}
		});

		// {"OrderInfoVo":{orderInfoList:[{productId,productName,productType,unitPrice,num,...}],totalPrice,discountPrice,
		// receiver*,invType,invName,...}} -> BillVo 200 with the new orderNo and payOrderNo; the order is unpaid
		route(TspConfig.getTspCreateMallProductOrderUrl(), new Endpoint()
		{
			@Override
			public JsonObject handle(Request request)
			{
				User user = store.userByToken(request.accessToken);
				JsonObject sent = obj(request.body, "OrderInfoVo");
				JsonArray lines = sent == null || !sent.has("orderInfoList") ? null : sent.getAsJsonArray("orderInfoList");
				if (user == null)
				{
					return billVo(401, "未登录");
				}
				if (lines == null || lines.size() == 0)
				{
					return billVo(500, "订单没有商品");
				}
				JsonObject order = sent.deepCopy();
				int seq = nextId[0]++;
				order.addProperty("orderNo", "M" + seq);
				order.addProperty("payOrderNo", "P" + seq);
				order.addProperty("user_id", user.id);
				order.addProperty("billStatus", 0);
				order.addProperty("appraisalStatus", 0);
				order.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
				BigDecimal total = BigDecimal.ZERO;
				for (int i = 0; i < lines.size(); i++)
				{
					JsonObject line = order.getAsJsonArray("orderInfoList").get(i).getAsJsonObject();
					line.addProperty("billListId", "B" + seq + "-" + (i + 1));
					total = total.add(decimal(str(line, "unitPrice")).multiply(new BigDecimal(line.get("num").getAsInt())));
				}
				if (isEmpty(str(order, "totalPrice")))
				{
					order.addProperty("totalPrice", total.toPlainString());
				}
				orders.add(order);
				JsonObject answer = billVo(200, "下单成功");
				answer.getAsJsonObject("BillVo").addProperty("orderNo", str(order, "orderNo"));
				answer.getAsJsonObject("BillVo").addProperty("payOrderNo", str(order, "payOrderNo"));
				return answer;
			}
		});

		// {"VhlOrderVo":{"orderVo":{vincode,userId},"page":{pageNum,pageSize}}} -> BillVo 200 with the user's orders, newest first
		route(TspConfig.getTspProductOrderListurl(), new Endpoint()
		{
			@Override
			public JsonObject handle(Request request)
			{
				User user = store.userByToken(request.accessToken);
				JsonObject vo = obj(request.body, "VhlOrderVo");
				JsonObject page = obj(vo, "page");
				if (user == null || !user.id.equals(str(obj(vo, "orderVo"), "userId")))
				{
					return billVo(401, "未登录");
				}
				String vin = str(obj(vo, "orderVo"), "vincode");
				List<JsonObject> mine = new ArrayList<JsonObject>();
				for (int i = orders.size() - 1; i >= 0; i--)
				{
					JsonObject order = orders.get(i);
					if (user.id.equals(str(order, "user_id")) && (isEmpty(vin) || vin.equalsIgnoreCase(str(order, "vincode"))))
					{
						mine.add(order);
					}
				}
				int size = page == null || page.get("pageSize").getAsInt() <= 0 ? mine.size() : page.get("pageSize").getAsInt();
				int from = page == null ? 0 : Math.max(0, page.get("pageNum").getAsInt() - 1) * size;
				JsonArray list = new JsonArray();
				for (int i = from; i < Math.min(mine.size(), from + size); i++)
				{
					list.add(mine.get(i).deepCopy());
				}
				JsonObject answer = billVo(200, "成功");
				answer.getAsJsonObject("BillVo").add("orderList", list);
				return answer;
			}
		});

		// {"PayVo":{desOrderNo (DES of the order number),status "cancel"|"success"}}: cancel an unpaid order, or mark an
		// unpaid order whose payable price is 0 as paid. Anything else is refused with HTTP 500 (the reply has no code).
		route(TspConfig.getModifyTrafficOrderStateUrl(), new Endpoint()
		{
			@Override
			public JsonObject handle(Request request) throws Exception
			{
				User user = store.userByToken(request.accessToken);
				JsonObject payVo = obj(request.body, "PayVo");
				String orderNo = DESEncryption.decrypt(str(payVo, "desOrderNo"));
				JsonObject order = find(orders, "orderNo", orderNo);
				if (user == null || order == null || !user.id.equals(str(order, "user_id")))
				{
					throw new IllegalStateException("no such order: " + orderNo);
				}
				if (order.get("billStatus").getAsInt() != 0)
				{
					throw new IllegalStateException("order " + orderNo + " is not unpaid");
				}
				String state = str(payVo, "status");
				if ("cancel".equals(state))
				{
					order.addProperty("billStatus", 2);
				}
				else if ("success".equals(state) && payable(order).signum() == 0)
				{
					order.addProperty("billStatus", 1);
					order.addProperty("appraisalStatus", 0);
				}
				else
				{
					throw new IllegalStateException("order " + orderNo + " cannot become " + state);
				}
				return wrap("Status", status(200, "成功"));
			}
		});

		// GET ?orderNo= -> Status 200 when a paid order not yet received is now received (to review); else 400
		route(TspConfig.getTspConfirmBill(""), new Endpoint()
		{
			@Override
			public JsonObject handle(Request request)
			{
				User user = store.userByToken(request.accessToken);
				JsonObject order = find(orders, "orderNo", request.param("orderNo"));
				if (user == null || order == null || !user.id.equals(str(order, "user_id"))
						|| order.get("billStatus").getAsInt() != 1 || order.get("appraisalStatus").getAsInt() != 0)
				{
					return wrap("Status", status(400, "确认收货失败"));
				}
				order.addProperty("appraisalStatus", 1);
				return wrap("Status", status(200, "确认收货成功"));
			}
		});

		// GET ?orderNo= -> BillVo.additionVoList: the order's lines {sn,name,price,type,num}
		route(TspConfig.getOrderDetail(""), new Endpoint()
		{
			@Override
			public JsonObject handle(Request request)
			{
				User user = store.userByToken(request.accessToken);
				JsonObject order = find(orders, "orderNo", request.param("orderNo"));
				JsonObject vo = new JsonObject();
				if (user != null && order != null && user.id.equals(str(order, "user_id")))
				{
					JsonArray lines = new JsonArray();
					for (JsonElement element : order.getAsJsonArray("orderInfoList"))
					{
						JsonObject line = element.getAsJsonObject();
						JsonObject item = new JsonObject();
						item.addProperty("sn", str(line, "productId"));
						item.addProperty("name", str(line, "productName"));
						item.addProperty("price", str(line, "unitPrice"));
						item.addProperty("type", str(line, "productType"));
						item.addProperty("num", line.get("num").getAsInt());
						lines.add(item);
					}
					vo.add("additionVoList", lines);
				}
				return wrap("BillVo", vo);
			}
		});

		// GET ?vin= -> BillVo 200 with the amount and orderNo of the car's latest paid order that asked for an
		// invoice and has none yet; 400 when there is none
		route(TspConfig.getInvAmount(""), new Endpoint()
		{
			@Override
			public JsonObject handle(Request request)
			{
				User user = store.userByToken(request.accessToken);
				String vin = request.param("vin");
				for (int i = orders.size() - 1; user != null && i >= 0; i--)
				{
					JsonObject order = orders.get(i);
					if (user.id.equals(str(order, "user_id")) && vin != null && vin.equalsIgnoreCase(str(order, "vincode"))
							&& order.get("billStatus").getAsInt() == 1 && !isEmpty(str(order, "invName"))
							&& find(invoices, "orderNo", str(order, "orderNo")) == null)
					{
						JsonObject answer = billVo(200, "成功");
						answer.getAsJsonObject("BillVo").addProperty("amount", payable(order).toPlainString());
						answer.getAsJsonObject("BillVo").addProperty("orderNo", str(order, "orderNo"));
						return answer;
					}
				}
				return billVo(400, "没有可开票的订单");
			}
		});

		// {"InvoiceInfo":{vin,invAmount,invType,invName,recId,orderNo}} -> Status 200 stored; 400 unknown or invoiced order
		route(TspConfig.getTspCreateInvoice(), new Endpoint()
		{
			@Override
			public JsonObject handle(Request request)
			{
				User user = store.userByToken(request.accessToken);
				JsonObject info = obj(request.body, "InvoiceInfo");
				JsonObject order = find(orders, "orderNo", str(info, "orderNo"));
				if (user == null || order == null || !user.id.equals(str(order, "user_id"))
						|| find(invoices, "orderNo", str(info, "orderNo")) != null)
				{
					return wrap("Status", status(400, "开票失败"));
				}
				invoices.add(info.deepCopy());
				return wrap("Status", status(200, "开票成功"));
			}
		});

		// {"BillVo":{"commodityAppraisalList":[{score,info,appraisalId,billCode,commodityId}]}} -> Status 200: each
		// comment is kept for its product (TspStubServer.writtenComments) and the order becomes done; 400 when the order
		// is not the user's order waiting for a review or the product is not in it
		route(TspConfig.getTspCommentProduct(), new Endpoint()
		{
			@Override
			public JsonObject handle(Request request)
			{
				User user = store.userByToken(request.accessToken);
				JsonObject billVo = obj(request.body, "BillVo");
				JsonArray list = billVo == null || !billVo.has("commodityAppraisalList") ? new JsonArray()
						: billVo.getAsJsonArray("commodityAppraisalList");
				List<JsonObject> comments = new ArrayList<JsonObject>();
				List<JsonObject> done = new ArrayList<JsonObject>();
				for (JsonElement element : list)
				{
					JsonObject sent = element.getAsJsonObject();
					JsonObject order = find(orders, "orderNo", str(sent, "billCode"));
					int score = isEmpty(str(sent, "score")) ? 0 : Integer.parseInt(str(sent, "score"));
					if (user == null || order == null || !user.id.equals(str(order, "user_id"))
							|| order.get("billStatus").getAsInt() != 1 || order.get("appraisalStatus").getAsInt() != 1
							|| find(copy(order.getAsJsonArray("orderInfoList")), "productId", str(sent, "commodityId")) == null
							|| score < 1 || score > 5)
					{
						return wrap("Status", status(400, "评价失败"));
					}
					JsonObject comment = new JsonObject();
					comment.addProperty("commodityId", str(sent, "commodityId"));
					comment.addProperty("appraisalName", isEmpty(user.descript) ? user.loginName : user.descript);
					comment.addProperty("iconUrl", user.userUrl);
					comment.addProperty("createTimeStr", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
					comment.addProperty("score", String.valueOf(score));
					comment.addProperty("content", str(sent, "info"));
					comments.add(comment);
					done.add(order);
				}
				if (comments.isEmpty())
				{
					return wrap("Status", status(400, "评价为空"));
				}
				TspStubServer.writtenComments.addAll(comments);
				for (JsonObject order : done)
				{
					order.addProperty("appraisalStatus", 2);
				}
				return wrap("Status", status(200, "评价成功"));
			}
		});

		// GET ?vin=&billListId=&pkgMonths= -> ResultVo 200 with the contract dates of that combo order line: the car's
		// contract end before it, and the pkgMonths months that follow; 500 unknown line
		route(TspConfig.getTspGetContractinfoUrl("", "", ""), new Endpoint()
		{
			@Override
			public JsonObject handle(Request request) throws Exception
			{
				String vin = request.param("vin") == null ? "" : request.param("vin").toUpperCase(Locale.US);
				JsonObject result = new JsonObject();
				JsonObject line = null;
				for (JsonObject order : orders)
				{
					JsonObject found = find(copy(order.getAsJsonArray("orderInfoList")), "billListId", request.param("billListId"));
					if (found != null && vin.equalsIgnoreCase(str(order, "vincode")))
					{
						line = found;
					}
				}
				if (line == null || !contracts.has(vin) || isEmpty(request.param("pkgMonths")))
				{
					result.add("status", status(500, "合同不存在"));
					return wrap("ResultVo", result);
				}
				String[] contract = contractDates(vin, Integer.parseInt(request.param("pkgMonths")));
				JsonObject dates = new JsonObject();
				dates.addProperty("oldContractEndTime", contract[0]);
				dates.addProperty("contractBeginTime", contract[1]);
				dates.addProperty("contractEndTime", contract[2]);
				result.add("status", status(200, "成功"));
				result.add("contractxf", dates);
				return wrap("ResultVo", result);
			}
		});
	}

	/** The price still to pay: the discount price when there is one, else the total. */
	private static BigDecimal payable(JsonObject order)
	{
		String discount = str(order, "discountPrice");
		return decimal(isEmpty(discount) || "null".equals(discount) ? str(order, "totalPrice") : discount);
	}

	private static BigDecimal decimal(String value)
	{
		return isEmpty(value) ? BigDecimal.ZERO : new BigDecimal(value);
	}

	private static JsonObject billVo(int code, String message)
	{
		JsonObject billVo = new JsonObject();
		billVo.addProperty("code", code);
		billVo.addProperty("message", message);
		return wrap("BillVo", billVo);
	}

	private static boolean isEmpty(String value)
	{
		return value == null || value.length() == 0;
	}

	private static JsonObject find(List<JsonObject> list, String key, String value)
	{
		for (JsonObject item : list)
		{
			if (value != null && value.equals(str(item, key)))
			{
				return item;
			}
		}
		return null;
	}

	private static List<JsonObject> copy(JsonArray array)
	{
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement element : array)
		{
			list.add(element.getAsJsonObject().deepCopy());
		}
		return list;
	}

	private static JsonObject loadSeed()
	{
		return TspStubStore.readSeed("tsp-seed-mall.json", JsonObject.class);
	}

	/**
	 * A new contract of months months for the car (its VIN in any case): {its contract end or null, start, end}. It
	 * starts the day after the car's contract ends, or today when the car has none.
	 */
	static String[] contractDates(String vin, int months) throws ParseException
	{
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		Calendar calendar = Calendar.getInstance();
		String car = vin == null ? "" : vin.toUpperCase(Locale.US);
		String old = sContracts.has(car) ? sContracts.get(car).getAsString() : null;
		if (old != null)
		{
			calendar.setTime(format.parse(old));
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		String start = format.format(calendar.getTime());
		calendar.add(Calendar.MONTH, months);
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		return new String[] { old, start, format.format(calendar.getTime()) };
	}
}
