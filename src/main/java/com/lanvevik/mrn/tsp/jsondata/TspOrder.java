/*
 * Builds the request bodies for querying and adding orders, and turns the server's replies into
 * the app's TspItem types. The two static factories copy fields from a TspOrderItem into a request
 * wrapped in a post item. Each nested response class covers one call: order detail, order list,
 * add, cancel, city price and driver info. Each one declares its success code and pairs status
 * codes with message resources. Where it has a result, getTspItem maps the reply's fields onto the
 * matching data item.
 */
package com.lanvevik.mrn.tsp.jsondata;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.tsp.data.TspCityPriceItem;
import com.lanvevik.mrn.tsp.data.TspDriverInfoItem;
import com.lanvevik.mrn.tsp.data.TspItem;
import com.lanvevik.mrn.tsp.data.TspOrderInfoItem;
import com.lanvevik.mrn.tsp.data.TspOrderItem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * TSP订单实体类
 */
public class TspOrder {
	
	/**
	 * 创建POST参数
	 */
	public static QueryListPostItem createQueryListPostItem(TspOrderItem item) {
		// Copies the caller's time range, company, phone, paging and VIN into a query request and
		// wraps it in a post item.
		QueryListPostItem postItem = new QueryListPostItem();
		QueryOrderRequest request = new QueryOrderRequest();
		request.setBegin_time(item.getBeginTime());
		// This request takes the company as text, so String.valueOf converts it, while
		// createAddPostItem passes the same value through unchanged.
		request.setCompanyName(String.valueOf(item.getDriveCompany()));
		request.setEnd_time(item.getEndTime());
		request.setMobilePhone(item.getMobilePhone());
		request.setPageNum(item.getPageNum());
		request.setPageSize(item.getPageSize());
		request.setVin(item.getVin());
		
		postItem.setRequest(request);
		return postItem;
	}
	
	/**
	 * Copies the location, company, driver count, contact details, source, start address and VIN
	 * of a new order into an add request and wraps it in a post item.
	 */
	public static AddPostItem createAddPostItem(TspOrderItem item) {
		AddPostItem postItem = new AddPostItem();
		AddOrderRequest request = new AddOrderRequest();
		request.setAddress_lat(item.getAddressLat());
		request.setAddress_lng(item.getAddressLng());
		request.setDriveCompany(item.getDriveCompany());
		request.setDriver_num(item.getDriverNum());
		request.setMobilePhone(item.getMobilePhone());
		request.setName(item.getName());
		request.setSource(item.getSource());
		request.setStartAddress(item.getStartAddress());
		request.setVin(item.getVin());
		
		postItem.setRequest(request);
		return postItem;
	}

	/**
	 * Wrapper that holds the single query request sent as the POST body.
	 */
	public static class QueryListPostItem {
		QueryOrderRequest QueryOrderRequest;

		public QueryOrderRequest getRequest() {
			return QueryOrderRequest;
		}

		public void setRequest(QueryOrderRequest request) {
			this.QueryOrderRequest = request;
		}
	}

	/**
	 * Reply to an order-detail query, whose body sits under QueryOrderByIdResponse with its status
	 * in that body's state field.
	 */
	public static class QueryDetailResponseItem extends TspResponseItem {
		private QueryOrderByIdResponse QueryOrderByIdResponse;

		public static final int SUCCESS = 200;
		public static final int FORMAT_ERROR = 400;
		public static final int SERVER_ERROR = 500;

		@Override
		public int getSuccessCode() {
			return SUCCESS;
		}

		@Override
		public TspItem getTspItem() {
			// Always returns a non-null Order, which stays empty when the reply carried no body.
			TspOrderInfoItem.Order tspOrder = new TspOrderInfoItem.Order();
			
			if (QueryOrderByIdResponse != null) {
				tspOrder.setCreateTime(QueryOrderByIdResponse.getCreate_time());
				// Several fields are renamed on the way: sendOrderUser becomes the customer name,
				// cellPhone the mobile phone and address the start address.
				tspOrder.setCustomerName(QueryOrderByIdResponse.getSendOrderUser());
				tspOrder.setMobilePhone(QueryOrderByIdResponse.getCellPhone());
				tspOrder.setOrderid(QueryOrderByIdResponse.getOrderId());
				tspOrder.setOrderStatusString(QueryOrderByIdResponse.getStatus());
				tspOrder.setRemark(QueryOrderByIdResponse.getRemark());
				tspOrder.setStartAddress(QueryOrderByIdResponse.getAddress());
				tspOrder.setCancelTime(QueryOrderByIdResponse.getCancel_time());
				tspOrder.setRequestTime(QueryOrderByIdResponse.getRequest_time());
				// The timeline is also renamed: orderTime maps to the assign time, appointTime to
				// the accept time, arrivedTime to the arrive time, and ucode further down becomes
				// the driver id.
				tspOrder.setAssignTime(QueryOrderByIdResponse.getOrderTime());
				tspOrder.setAcceptTime(QueryOrderByIdResponse.getAppointTime());
				tspOrder.setArriveTime(QueryOrderByIdResponse.getArrivedTime());
				tspOrder.setBeginTime(QueryOrderByIdResponse.getBeginDriveTime());
				tspOrder.setEndTime(QueryOrderByIdResponse.getEndDriveTime());
				tspOrder.setMileage(QueryOrderByIdResponse.getMileage());
				tspOrder.setMileageMoney(QueryOrderByIdResponse.getMileageMoney());
				tspOrder.setWaitTime(QueryOrderByIdResponse.getWaitTime());
				tspOrder.setWaitMoney(QueryOrderByIdResponse.getWaitMoney());
				tspOrder.setAmount(QueryOrderByIdResponse.getAllMoney());
				tspOrder.setDriverId(QueryOrderByIdResponse.getUcode());
				tspOrder.setDriverPhone(QueryOrderByIdResponse.getDriverPhone());
			}
			
			return tspOrder;
		}

		@Override
		public TspResponsePair[] getTspResponsePairs() {
			// Pairs each status code with the string resource for its message, so 200, 400 and 500
			// each have their own text.
			return new TspResponsePair[] {
				new TspResponsePair(SUCCESS, R.string.tsp_query_order_detail_success),
				new TspResponsePair(FORMAT_ERROR, R.string.tsp_query_order_detail_format_error),
				new TspResponsePair(SERVER_ERROR, R.string.tsp_query_order_detail_server_error)
			};
		}

		@Override
		public int getResponseCode() {
			// Requires the reply body to be present, because it is read here without a null check.
			return QueryOrderByIdResponse.state.getCode();
		}

		@Override
		String getDescription() {
			return QueryOrderByIdResponse.state.getDescription();
		}
	}

	/**
	 * Reply to an order-list query, whose body is GetOrderListResponse with its status in the
	 * status field rather than state.
	 */
	public static class QueryListResponseItem extends TspResponseItem {
		private GetOrderListResponse GetOrderListResponse;

		public static final int SUCCESS = 200;
		public static final int FORMAT_ERROR = 400;
		public static final int SERVER_ERROR = 500;

		@Override
		public int getSuccessCode() {
			return SUCCESS;
		}

		@Override
		public TspItem getTspItem() {
			TspOrderInfoItem item = new TspOrderInfoItem();
			if (GetOrderListResponse != null) {
				ArrayList<TspOrderInfoItem.Order> orderList = new ArrayList<TspOrderInfoItem.Order>();
				
				List<GetOrderListResponse.Order> responseOrders = GetOrderListResponse.getOrders();
				// The orders are set only when the list has at least one entry, so a missing or
				// empty list leaves the item's orders untouched.
				if (responseOrders != null && !responseOrders.isEmpty()) {
					for (GetOrderListResponse.Order responseOrder : responseOrders) {
						TspOrderInfoItem.Order tspOrder = new TspOrderInfoItem.Order();
						
						tspOrder.setCreateTime(responseOrder.getCreateTime());
						tspOrder.setCustomerName(responseOrder.getCustomerName());
						tspOrder.setDestionAddress(responseOrder.getDestionAddress());
						tspOrder.setDriveCompany(responseOrder.getDriveCompany());
						tspOrder.setMobilePhone(responseOrder.getMobilePhone());
						tspOrder.setOrderid(responseOrder.getOrderid());
						tspOrder.setOrderStatusString(responseOrder.getOrderStatus());
						tspOrder.setRemark(responseOrder.getRemark());
						tspOrder.setStartAddress(responseOrder.getStartAddress());
						tspOrder.setVin(responseOrder.getVin());
						
						orderList.add(tspOrder);
					}
					
					item.setOrders(orderList);
				}
			}
			
			return item;
		}

		@Override
		public TspResponsePair[] getTspResponsePairs() {
			return new TspResponsePair[] {
				new TspResponsePair(SUCCESS, R.string.tsp_query_order_list_success),
				new TspResponsePair(FORMAT_ERROR, R.string.tsp_query_order_list_format_error),
				new TspResponsePair(SERVER_ERROR, R.string.tsp_query_order_list_server_error)
			};
		}

		@Override
		public int getResponseCode() {
			// Like the detail reply, this requires the body to be present.
			return GetOrderListResponse.status.getCode();
		}

		@Override
		String getDescription() {
			return GetOrderListResponse.status.getDescription();
		}
	}

	/**
	 * Wrapper that holds the single add request sent as the POST body.
	 */
	public static class AddPostItem {
		AddOrderRequest AddOrderRequest;

		public AddOrderRequest getRequest() {
			return AddOrderRequest;
		}

		public void setRequest(AddOrderRequest request) {
			this.AddOrderRequest = request;
		}
	}
	
	/**
	 * Reply to adding an order, with its status handled by TspStatusResponseItem.
	 */
	public static class AddOrderResponseItem extends TspStatusResponseItem {
		public static final int SUCCESS = 200;
		public static final int FORMAT_ERROR = 400;
		public static final int SERVER_ERROR = 500;

		@Override
		public int getSuccessCode() {
			return SUCCESS;
		}

		@Override
		public TspItem getTspItem() {
			TspItem item = new TspItem();
			// The result carries only the reply's description text, stored as the item's string
			// value.
			item.setStrValue(getDescription());
			return item;
		}

		@Override
		public TspResponsePair[] getTspResponsePairs() {
			return new TspResponsePair[] {
				new TspResponsePair(SUCCESS, R.string.tsp_add_order_success),
				new TspResponsePair(FORMAT_ERROR, R.string.tsp_add_order_format_error),
				new TspResponsePair(SERVER_ERROR, R.string.tsp_add_order_server_error)
			};
		}
	}
	
	/**
	 * Reply to cancelling an order, which yields no data item and is judged only by its status
	 * code.
	 */
	public static class CancelOrderResponseItem extends TspStatusResponseItem {

		public static final int SUCCESS = 200;
		public static final int FORMAT_ERROR = 400;
		public static final int SERVER_ERROR = 500;

		@Override
		public int getSuccessCode() {
			return SUCCESS;
		}

		@Override
		public TspItem getTspItem() {
			return null;
		}

		@Override
		public TspResponsePair[] getTspResponsePairs() {
			return new TspResponsePair[] {
				new TspResponsePair(SUCCESS, R.string.tsp_cancel_order_success),
				new TspResponsePair(FORMAT_ERROR, R.string.tsp_cance_order_format_error),
				new TspResponsePair(SERVER_ERROR, R.string.tsp_cance_order_server_error)
			};
		}
	}
	
	/**
	 * Reply to a city price query, with only the 200 and 500 codes mapped.
	 */
	public static class CityPriceResponseItem extends TspStatusResponseItem {
		private CityPriceResponse CityPriceResponse;

		public static final int SUCCESS = 200;
		
		public static final int SERVER_ERROR = 500;

		@Override
		public int getSuccessCode() {
			return SUCCESS;
		}

		@Override
		public TspItem getTspItem() {
			TspCityPriceItem item = new TspCityPriceItem();
			// The notice and first-kilometre value are copied only when price items exist, so a
			// reply without them yields an empty item.
			if (CityPriceResponse != null && CityPriceResponse.getPriceItems() != null) {
				List<TspCityPriceItem.Price> priceList = new LinkedList<TspCityPriceItem.Price>();
				
				// Each price band keeps its start time, end time and price, in the order the
				// server sent them.
				for (CityPriceResponse.priceItems priceItem : CityPriceResponse.getPriceItems()) {
					TspCityPriceItem.Price price = new TspCityPriceItem.Price();
					price.setStartTime(priceItem.tstart);
					price.setEndTime(priceItem.tend);
					price.setPrice(priceItem.price);
					priceList.add(price);
				}

				item.setPriceList(priceList);
				item.setNotice(CityPriceResponse.getNotice());
				item.setFirstKm(CityPriceResponse.getFirstKm());
			}

			return item;
		}

		@Override
		public TspResponsePair[] getTspResponsePairs() {
			return new TspResponsePair[] {
				new TspResponsePair(SUCCESS, R.string.tsp_query_city_price_success),
				new TspResponsePair(SERVER_ERROR, R.string.tsp_query_city_price_error)
			};
		}

		@Override
		public int getResponseCode() {
			// Reads the code straight from the body, so the body must be present.
			return CityPriceResponse.getCode();
		}

		@Override
		public String getDescription() {
			return CityPriceResponse.getDescription();
		}
	}

	/**
	 * Reply to a driver-info query, mapped onto a TspDriverInfoItem.
	 */
	public static class DriverInfoResponseItem extends TspStatusResponseItem {
		private DriverInfoResponse DriverInfoResponse;

		public static final int SUCCESS = 200;
		
		public static final int SERVER_ERROR = 500;

		@Override
		public int getSuccessCode() {
			return SUCCESS;
		}

		@Override
		public TspItem getTspItem() {
			TspDriverInfoItem item = new TspDriverInfoItem();
			if (DriverInfoResponse != null) {
				item.setDriveCount(DriverInfoResponse.getDriveCount());
				item.setDrivedYears(DriverInfoResponse.getDrivedYears());
				item.setDriverName(DriverInfoResponse.getDriverName());
				item.setDriverId(DriverInfoResponse.getUcode());
				item.setPhotoUrl(DriverInfoResponse.getPhoto());
				item.setDriverPhone(DriverInfoResponse.getDriverPhone());
				try {
					// The satisfaction rate is converted to a double and then truncated to int, so
					// 98.7 becomes 98.
					item.setSatisfactionRate((int) Double.valueOf(DriverInfoResponse.getSatisfactionRate()).doubleValue());
					// The grade is halved, so a grade of 9 becomes 4.5. It shares the try block
					// with the rate, so if converting the rate fails, the grade is skipped too.
					item.setGrade(Double.valueOf(DriverInfoResponse.getNewGrade()) / 2);
				} catch (Exception e) {
					// Any exception from either conversion, such as a value that is not a number,
					// is printed and otherwise ignored, and the fields set above are kept.
					e.printStackTrace();
				}
			}
			
			return item;
		}

		@Override
		public TspResponsePair[] getTspResponsePairs() {
			return new TspResponsePair[] {
				new TspResponsePair(SUCCESS, R.string.tsp_query_driver_info_success),
				new TspResponsePair(SERVER_ERROR, R.string.tsp_query_driver_info_error)
			};
		}

		@Override
		public int getResponseCode() {
			// Requires the body to be present, like the other readers of this field.
			return DriverInfoResponse.getCode();
		}

		@Override
		public String getDescription() {
			return DriverInfoResponse.getDescription();
		}
	}
	
}
