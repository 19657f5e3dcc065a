/*
 * Stand-in for the TSP server's mall catalogue (product lists, product detail, discounts, comments),
 * answering from the catalogue in tsp-seed-mall-catalog.json (read like tsp-seed.json), the comments
 * written on orders (TspStubServer.writtenComments) and the request.
 */
package com.lanvevik.mrn.stub.tspserver;

import static com.lanvevik.mrn.stub.tspserver.TspStubServer.obj;
import static com.lanvevik.mrn.stub.tspserver.TspStubServer.route;
import static com.lanvevik.mrn.stub.tspserver.TspStubServer.str;
import static com.lanvevik.mrn.stub.tspserver.TspStubServer.wrap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvevik.mrn.stub.tspserver.TspStubServer.Endpoint;
import com.lanvevik.mrn.stub.tspserver.TspStubServer.Request;
import com.lanvevik.mrn.stub.tspserver.TspStubStore.User;
import com.lanvevik.mrn.stub.tspserver.TspStubStore.Vehicle;
import com.lanvevik.mrn.tsp.TspConfig;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class MallCatalogEndpoints
{
	/** The ProductInfo keys a product list carries. */
	private static final String[] LIST_KEYS = {"productId", "productName", "size", "unitPrice", "productType", "reserve",
			"productDiscountId", "productDiscountDesc", "productDesc", "productDiscountSource"};
	private static TspStubStore sStore;

	private MallCatalogEndpoints()
	{
	}

	/** For tests: sets the stand-in user's canMapUpgrade flag ("1" = a map upgrade was already bought). */
	public static void setCanMapUpgrade(String userId, String flag)
	{
		synchronized (sStore)
		{
			sStore.users.get(userId).canMapUpgrade = flag;
		}
	}

	static void register(final TspStubStore store)
	{
		sStore = store;
		final JsonObject seed = loadSeed();
		final JsonArray products = seed.getAsJsonArray("products");

		// {"VhlOrderVo":{"orderVo":{vincode,productName,productType,source},"page":{pageNum,pageSize}}}
		// -> BillVo 200 with the products of that type (or parent type) whose name holds productName, one page
		route(TspConfig.getTspGetProductListUrl(), new Endpoint()
		{
			@Override
			public JsonObject handle(Request request)
			{
				JsonObject vo = obj(request.body, "VhlOrderVo");
				JsonObject orderVo = obj(vo, "orderVo");
				String type = str(orderVo, "productType");
				String name = str(orderVo, "productName");
				JsonArray found = new JsonArray();
				for (JsonElement e : products)
				{
					JsonObject p = e.getAsJsonObject();
					boolean typeMatches = type == null || type.equals(str(p, "productType")) || type.equals(str(p, "parentType"));
					if (typeMatches && (name == null || str(p, "productName").contains(name)))
					{
						JsonObject item = new JsonObject();
						for (String key : LIST_KEYS)
						{
							if (p.has(key))
							{
								item.add(key, p.get(key));
							}
						}
						found.add(item);
					}
				}
				JsonObject bill = bill(200, "成功");
				User owner = owner(str(orderVo, "vincode"));
				if (owner != null)
				{
					bill.addProperty("controlCode", owner.controlCode);
				}
				bill.add("productInfoList", page(found, obj(vo, "page"), bill));
				return wrap("BillVo", bill);
			}
		});

		// {"VhlOrderVo":{"orderVo":{productId,vincode,source}}} -> BillVo 200 with productInfo (a ComboInfo:
		// add-on services, discounts, the car's contract end and a new contract of pkgMonths months after it, as the
		// orders' stand-in dates it); 500 unknown product
		route(TspConfig.getTspProductDetailUrl(), new Endpoint()
		{
			@Override
			public JsonObject handle(Request request) throws Exception
			{
				JsonObject orderVo = obj(obj(request.body, "VhlOrderVo"), "orderVo");
				JsonObject p = product(products, str(orderVo, "productId"));
				if (p == null)
				{
					return wrap("BillVo", bill(500, "商品不存在"));
				}
				JsonObject info = p.deepCopy();
				info.remove("parentType");
				int months = p.has("pkgMonths") ? Integer.parseInt(str(p, "pkgMonths")) : 0;
				String[] contract = MallOrderEndpoints.contractDates(str(orderVo, "vincode"), months);
				if (contract[0] != null)
				{
					info.addProperty("oldContractEndTime", contract[0]);
				}
				info.addProperty("contractStartTime", contract[1]);
				info.addProperty("contractEndTime", contract[2]);
				JsonObject bill = bill(200, "成功");
				bill.add("productInfo", info);
				return wrap("BillVo", bill);
			}
		});

		// {"OrderInfoVo":{vincode,totalPrice,discountPrice,user_id,orderSource,orderInfoList:[{productId,num,
		// productDiscountId,pkgMonths,additionalServiceIds,...}]}} -> BillVo 200 with the order priced from the
		// catalogue: unit price x num plus the chosen add-ons (per month for openMode 2), less a discount the
		// product offers; 500 unknown product
		route(TspConfig.getTspGetDiscountUrl(), new Endpoint()
		{
			@Override
			public JsonObject handle(Request request)
			{
				JsonObject order = obj(request.body, "OrderInfoVo");
				JsonArray lines = order == null ? null : order.getAsJsonArray("orderInfoList");
				JsonObject line = lines == null || lines.size() == 0 ? null : lines.get(0).getAsJsonObject();
				JsonObject p = product(products, str(line, "productId"));
				if (p == null)
				{
					return wrap("BillVo", bill(500, "商品不存在"));
				}
				int num = line.has("num") ? line.get("num").getAsInt() : 1;
				BigDecimal total = new BigDecimal(str(p, "unitPrice")).multiply(BigDecimal.valueOf(num));
				String ids = str(line, "additionalServiceIds");
				if (ids != null && p.has("additionalServiceList"))
				{
					for (JsonElement e : p.getAsJsonArray("additionalServiceList"))
					{
						JsonObject service = e.getAsJsonObject();
						if ((',' + ids + ',').contains(',' + str(service, "id") + ','))
						{
							BigDecimal fee = new BigDecimal(str(service, "serviceFee"));
							if ("2".equals(str(service, "openMode")))
							{
								fee = fee.multiply(new BigDecimal(str(p, "pkgMonths")));
							}
							total = total.add(fee);
						}
					}
				}
				BigDecimal pay = total;
				JsonObject discount = discount(seed.getAsJsonArray("discounts"), p, str(line, "productDiscountId"));
				if (discount != null && discount.has("rate"))
				{
					pay = total.multiply(discount.get("rate").getAsBigDecimal());
				}
				else if (discount != null)
				{
					pay = total.subtract(discount.get("reduce").getAsBigDecimal()).max(BigDecimal.ZERO);
				}
				JsonObject answer = order.deepCopy();
				answer.addProperty("totalPrice", money(total));
				answer.addProperty("discountPrice", money(pay));
				JsonObject answerLine = answer.getAsJsonArray("orderInfoList").get(0).getAsJsonObject();
				answerLine.addProperty("productName", str(p, "productName"));
				answerLine.addProperty("unitPrice", str(p, "unitPrice"));
				answerLine.addProperty("unitdiscountPrice", money(pay.divide(BigDecimal.valueOf(num), 2, RoundingMode.HALF_UP)));
				JsonObject bill = bill(200, "成功");
				bill.add("orderInfoVo", answer);
				return wrap("BillVo", bill);
			}
		});

		// {"BillVo":{"commodityAppraisalList":[{commodityId}],"page":{pageNum,pageSize}}} -> BillVo with that
		// product's comments (those written through MallOrderEndpoints newest first, then the seeded ones), one
		// page, and the page with totalCount
		route(TspConfig.getTspTrafficOrderCommentListurl(), new Endpoint()
		{
			@Override
			public JsonObject handle(Request request)
			{
				JsonObject query = obj(request.body, "BillVo");
				JsonArray asked = query == null ? null : query.getAsJsonArray("commodityAppraisalList");
				String id = asked == null || asked.size() == 0 ? null : str(asked.get(0).getAsJsonObject(), "commodityId");
				JsonArray all = new JsonArray();
				for (int i = TspStubServer.writtenComments.size() - 1; i >= 0; i--)
				{
					all.add(TspStubServer.writtenComments.get(i));
				}
				all.addAll(seed.getAsJsonArray("comments"));
				JsonArray found = new JsonArray();
				for (JsonElement e : all)
				{
					if (id != null && id.equals(str(e.getAsJsonObject(), "commodityId")))
					{
						found.add(e.deepCopy());
					}
				}
				JsonObject bill = bill(200, "成功");
				bill.add("commodityAppraisalList", page(found, obj(query, "page"), bill));
				return wrap("BillVo", bill);
			}
		});
	}

	/** An amount in yuan, e.g. "639" or "79.5". */
	private static String money(BigDecimal amount)
	{
		return amount.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	private static JsonObject bill(int code, String message)
	{
		JsonObject bill = new JsonObject();
		bill.addProperty("code", code);
		bill.addProperty("message", message);
		return bill;
	}

	/** The items of page pageNum (from 1) of size pageSize; adds the page with totalCount to bill. */
	private static JsonArray page(JsonArray all, JsonObject page, JsonObject bill)
	{
		int num = page != null && page.has("pageNum") ? Math.max(1, page.get("pageNum").getAsInt()) : 1;
		int size = page != null && page.has("pageSize") ? Math.max(1, page.get("pageSize").getAsInt()) : all.size();
		JsonArray items = new JsonArray();
		for (long i = (long) (num - 1) * size; i < all.size() && i < (long) num * size; i++)
		{
			items.add(all.get((int) i));
		}
		JsonObject answerPage = new JsonObject();
		answerPage.addProperty("pageNum", num);
		answerPage.addProperty("pageSize", size);
		answerPage.addProperty("totalCount", all.size());
		bill.add("page", answerPage);
		return items;
	}

	private static JsonObject product(JsonArray products, String productId)
	{
		for (JsonElement e : products)
		{
			if (e.getAsJsonObject().get("productId").getAsString().equals(productId))
			{
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The discount rule id names, when the product offers it (its own discount or one of its list). */
	private static JsonObject discount(JsonArray discounts, JsonObject product, String id)
	{
		if (id == null)
		{
			return null;
		}
		boolean offered = id.equals(str(product, "productDiscountId"));
		if (product.has("productDiscountList"))
		{
			for (JsonElement e : product.getAsJsonArray("productDiscountList"))
			{
				offered |= id.equals(str(e.getAsJsonObject(), "id"));
			}
		}
		for (JsonElement e : discounts)
		{
			if (offered && id.equals(str(e.getAsJsonObject(), "id")))
			{
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static User owner(String vin)
	{
		Vehicle vehicle = sStore.vehicle(vin);
		return vehicle == null || vehicle.owner == null ? null : sStore.users.get(vehicle.owner);
	}

	private static JsonObject loadSeed()
	{
		return TspStubStore.readSeed("tsp-seed-mall-catalog.json", JsonObject.class);
	}
}
