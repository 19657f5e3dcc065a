/*
 * Shows one map-update product passed in the launching intent and walks the user from viewing it
 * to the payment screen. On creation it fills the price, stock and name views and starts two
 * server requests: one counts the product's comments and one fetches its discounted order data.
 * Tapping pay asks the server whether this user may buy a map update; the reply reaches pay()
 * through a Handler. pay() either shows a reminder toast or opens a purchase-agreement dialog.
 * Confirming the dialog calls buy(), which packs the order and any discount data into a Bundle for
 * CapsaMallPayActivity.
 */
package com.lanvevik.mrn.ui.main.mall;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.tsp.TspCallback;
import com.lanvevik.mrn.tsp.TspConfig;
import com.lanvevik.mrn.tsp.TspService;
import com.lanvevik.mrn.tsp.data.TspItem;
import com.lanvevik.mrn.tsp.data.TspUserInfoItem;
import com.lanvevik.mrn.tsp.jsondata.OrderInfoVo;
import com.lanvevik.mrn.tsp.jsondata.ProductCommentInfo;
import com.lanvevik.mrn.tsp.jsondata.ProductInfo;
import com.lanvevik.mrn.tsp.jsondata.TspDiscount;
import com.lanvevik.mrn.tsp.jsondata.TspProductCommentInfos;
import com.lanvevik.mrn.ui.common.CapsaActivity;
import com.lanvevik.mrn.ui.designated_driving.CapsaDesignatedBookingDialog;
import com.lanvevik.mrn.util.CapsaRequestParams;
import com.lanvevik.mrn.util.CapsaTool;
import com.lanvevik.mrn.util.CapsaUtils;
import com.lanvevik.mrn.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class CapsaMallMapDetailActivity extends CapsaActivity implements
		View.OnClickListener, CapsaDesignatedBookingDialog.OnDialogClickListener {

	private static final String TAG = CapsaMallMapDetailActivity.class.getSimpleName();

	private TextView mImageText;
	private TextView mPriceText;
	private TextView mStockText;
	private TextView mDescTitleText;
	private TextView mDescText;
	private TextView mEvaluationCount;
	private Button mPayBtn;
	private CapsaDesignatedBookingDialog mPayDialog;
	private RelativeLayout mQuereyLayout;
	private RelativeLayout mDiscountLayout;
	private TextView mDiscountDesc;

	/**
	 * Order data from the discount request, set only in its success callback; stays null until
	 * then or if that request fails, and buy() then sends no discount or total price.
	 */
	private OrderInfoVo mOrderInfoVo;
	private ProductInfo mProductInfo;
	/**
	 * Filled only by a successful comment request; onClick opens the comment list only when it is
	 * non-empty.
	 */
	private ArrayList<ProductCommentInfo> mCommentInfoList = new ArrayList<>();
	/**
	 * Carries the purchase-permission reply from getUserInfo's callback to pay(); created in
	 * initData after the product loads.
	 */
	private Handler mHandler;

	/**
	 * Purchase-agreement body shown in the dialog opened by pay(). Each doubled backslash yields a
	 * literal backslash followed by t in the string, not a tab character; the text is passed on as
	 * is.
	 */
	private String content = "XY\\tLINK与用户共同确认：\n"
			+ "\\t\\tXY\\tLINK的地图升级数据完全来自于高德导航，XY\\tLINK负责商品的销售，地图升级数据包相关的数据来源、安全及使用性"
			+ "均由高德导航负责；用户在XY\\tLINK商城页面购买地图升级数据包时点击《高德导航地图升级数据包购买协议》"
			+ "（以下称“本协议”）同意/接受按钮并完成购买程序、获得升级权限时，视为用户与XY\\tLINK及高德导航"
			+ "已达成本协议，就用户购买、安装、激活高德导航升级数据包达成本协议的全部约定。\n" + "\n" + "一、服务规则：\n"
			+ "\\t\\t1.请您点击链接认真阅读<a href='http://a.autonavi.com/License/outer/reg/service_clause.html'>《高德导航服务条款》</a>。\n"
			+ "\\t\\t2.请勿在驾驶车辆的同时操作本软件，请您务必在确保交通安全的前提下使用本软件，以防发生危险。"
			+ "否则，由此发生交通事故或其他任何问题的，由您本人承担全部责任。\n"
			+ "\\t\\t3.本软件所提供的地点查询、路线规划、导航等功能及服务仅供您参考使用，请不要以此作为您行驶或出行的唯一依据，"
			+ "请您以实际的交通和道路状况为准，并严格遵守交通法律法规。\n"
			+ "\\t\\t4.在使用本软件的地图数据下载、软件版本更新及其他在线功能和服务时，会产生网络流量费用，"
			+ "该费用由您的相应网络服务提供商收取。建议您在WIFI环境下使用这些功能。\n"
			+ "\\t\\t5.如果您有任何投诉或建议，请拨打XY\\tLINK客户服务中心电话：400-000-0000或者通过XY\\tLINK不时设置及更新的投诉机制。"
			+ "我们将认真记录您的问题，寻求解决方案，并在48小时之内对您进行回访。\n" + "\n" + "二、购买规则\n"
			+ "\\t\\t1.\\t浏览购买信息\n"
			+ "\\t\\t\\t\\t用户在XY\\tLINK浏览购买商品/服务的购买信息时，应当仔细阅读商品信息中包含的全部内容，包括但不限于"
			+ "车辆VIN号、商品/服务的名称、服务详情、数量、价格、有效期、商家地址、配送方式、售后服务等内容，其中用户应特别注意商品/服务"
			+ "的有效期及退款条件等内容，用户完全接受商品信息中包含的全部内容后方可点击购买。\n" + "\\t\\t2.\\t提交订单\n"
			+ "\\t\\t\\t\\t用户应当仔细阅读购买订单页面中所包含的全部内容，包括但不限于购买信息中的全部内容、为再次提示用户注意"
			+ "而标明的本单购买商品/服务的有效期、退款条件等内容（如有），选择及确认购买数量、价格、应付总额、用户接收购买电子消费凭证的联系方式"
			+ "或接收货物的收货地址和送货时间等内容。\n"
			+ "\\t\\t\\t\\t前述购买订单页面中所包含的全部内容，构成了用户与商家之间达成的购买合同的合同内容，"
			+ "用户完全同意购买订单的全部内容后方可提交订单。\n"
			+ "\\t\\t\\t\\t用户再次阅读并确认购买订单的全部内容后方可点击确认订单并付款，"
			+ "用户确认订单即视为用户已知晓、同意并接受购买订单中的全部内容，与商家成立了购买合同。"
			+ "购买订单中所包含的全部内容即为购买合同的内容，具体包括但不限于车辆VIN号、购买商品/服务的名称、服务详情、"
			+ "数量、价格、有效期、商家地址、配送方式、售后服务等，用户与商家均应当按照前述购买合同的约定履行各自的权利义务。\n"
			+ "\\t\\t3.\\t支付\n"
			+ "\\t\\t\\t\\t在购买合同成立之后用户应根据付款页面的提示通过网上支付平台完成支付。因XY\\tLINK接受高德导航委托代为向用户收取购买价款，"
			+ "故用户将商品价款支付给XY\\tLINK且支付成功即视为用户已向商家履行了购买合同项下的支付义务。"
			+ "用户在支付之前不得要求商家向用户提供购买商品/服务。\n"
			+ "\\t\\t\\t\\t用户支付成功后，用户将获得相应数量的所购商品/服务。在车机上成功安装了地图升级数据包后，"
			+ "提交所要求的数据，将会获得只适用于购买信息匹配车机的激活码，用于激活安装好的地图升级包。\n"
			+ "\\t\\t\\t\\t购买商品的数量将于发生以下情形之一时即减少：\n"
			+ "\\t\\t\\t\\ta.\\t已成功生成激活码；\n"
			+ "\\t\\t\\t\\tb.\\t购买合同内容中约定的有效期届满，所购商品过期。\n" + "\n" + "三、用户的权利和义务\n"
			+ "\\t\\t1.\\t用户有权按照本协议约定接受XY\\tLINK提供的网络交易平台服务；\n"
			+ "\\t\\t2.\\t如用户要求获得购买商品/服务的发票，发票金额以实际支付的购买价款为准；\n"
			+ "\\t\\t3.\\t用户在消费购买商品/服务的过程中，如发现购买商品/服务与订单内容不符或存在质量、服务态度等其他问题的，应与采取协商或其他方式予以解决；\n"
			+ "\\t\\t4.\\t用户应保证其在提交订单时所提供的姓名、联系方式、联系地址等全部信息真实、完整、准确，"
			+ "并承担因拒绝提供或提供错误信息而带来的不利后果；当上述信息发生变更时及时进行更新提供给XY\\tLINK，以便接收所购商品相关通知；\n"
			+ "\\t\\t5.\\t用户通过XY\\tLINK进行购买交易应出于真实消费目的，不得以转售等商业目的进行购买交易；\n"
			+ "\\t\\t6.\\t用户不得对购买商品/服务进行虚假评价或虚假投诉。\n" + "\n" + "四、XY\\tLINK的权利和义务\n"
			+ "\\t\\t1.\\tXY\\tLINK有权在发现XY\\tLINK网上显示的任何信息存在明显错误时，对信息予以更正，"
			+ "并负责向用户提供查询和更正相关信息的有效渠道；\n"
			+ "\\t\\t2.\\tXY\\tLINK保留修改、中止或终止XY\\tLINK服务的权利，XY\\tLINK行使前述权利将按照法律规定的程序及方式告知用户;\n"
			+ "\\t\\t3.\\tXY\\tLINK应当采取必要的技术手段和管理措施保障系统的正常运行，"
			+ "并提供必要、可靠的交易环境和交易服务，维护交易秩序；\n"
			+ "\\t\\t4.\\t如用户所购商品在商品有效期内未使用，则有效期届满后XY\\tLINK有权消减用户账户内的商品数量；\n"
			+ "\\t\\t5.\\tXY\\tLINK有权在本协议履行期间及本协议终止后保留用户的全部交易信息，但不得非法使用该等信息；\n"
			+ "\\t\\t6.\\tXY\\tLINK有权随时删除网站内各类不符合国家法律法规、规范性文件或网站规定的用户评价等内容信息，"
			+ "XY\\tLINK行使该等权利不需提前通知用户。\n" + "\n" + "五、用户信息\n" + "\\t\\t为保障服务的提供质量，我们需要了解并收集您及您车辆的相关信息。\n"
			+ "\\t\\t1.\\t我们的信息收集方式包括：\n"
			+ "\\t\\t\\t\\t通过您注册/登陆XY\\tLINK时登记的车辆及个人信息（如车辆VIN、车牌号、型号等；及姓名、证件号、联系电话、联系地址等）；\n"
			+ "\\t\\t\\t\\t在您访问XY\\tLINK的过程中收集相关信息（包括cookies及其他与网页相关的终端）；\u00a0\n"
			+ "\\t\\t\\t\\t通过您与XY\\tLINK之间的通话、电子邮件、短信（含XY\\tLINK设备车机信息在内）收集相关信息；\u00a0\n"
			+ "\\t\\t\\t\\t通过运营商等第三方服务商或其他业务伙伴收集相关信息；\u00a0\n"
			+ "\\t\\t\\t\\t通过您车辆上处于激活使用状态的XY\\tLINK设备远程收集相关信息。\n"
			+ "\\t\\t2.\\t查询、更正信息的渠道:\n"
			+ "\\t\\t\\t\\t您可以通过手机客户端、网页客户端及i-Call呼叫中心座席三种渠道查询及更正您的个人信息；\n"
			+ "\\t\\t3.\\t我们可能收集的信息包括：\n"
			+ "\\t\\t\\t\\t您的个人信息（如：姓名、联系地址、电子邮件地址、联系电话、兴趣偏好等）；\u00a0\n"
			+ "\\t\\t\\t\\t您购买XY\\tLINK服务所使用的信用卡及服务费支付账单信息；\u00a0\n"
			+ "\\t\\t\\t\\t我们从您车辆上远程获取的信息，如：车辆核心部分的运行数据、您对XY\\tLINK服务的使用情况、您使用XY\\tLINK服务时车辆的定位信息等（适用部分型号的XY\\tLINK设备）。\n"
			+ "\\t\\t4.\\t拒绝提供信息的后果：\n"
			+ "\\t\\t\\t\\t如果您拒绝提供以上信息，将会直接导致无法获取“激活码”，进而无法完成地图升级并享受地图升级包中的相关服务。\n"
			+ "\\t\\t5.\\t一旦您购买或使用了XY\\tLINK服务，即表示您同意授权我们在以下几种情况下使用您的相关信息：\n"
			+ "\\t\\t\\t\\t向您及您的车辆或您车辆的管理机构提供XY\\tLINK服务；\u00a0\n"
			+ "\\t\\t\\t\\t向第三方服务商（如购买商品/服务）提供必要的信息；\u00a0\n"
			+ "\\t\\t\\t\\t就您的账户情况和您联系；\u00a0\n"
			+ "\\t\\t\\t\\t检查或维护您车辆的XY\\tLINK设备；\u00a0\n"
			+ "\\t\\t\\t\\t向您车辆的制造商等提供有关车况性能的报告和产品使用信息；\u00a0\n"
			+ "\\t\\t\\t\\t协助您或您车辆的管理人员或机构（如您的车辆属于某公司）保养车辆；\u00a0\n"
			+ "\\t\\t\\t\\t向您租赁车辆的租赁公司提供信息，以便您可在租赁车辆同时租用XY\\tLINK服务；\u00a0\n"
			+ "\\t\\t\\t\\t评估并不断改进我们的服务；\u00a0\n"
			+ "\\t\\t\\t\\t配合您或其他协议方共同履行XY\\tLINK服务协议条款；\u00a0\n"
			+ "\\t\\t\\t\\t防止欺诈或不正当使用XY\\tLINK服务；\u00a0\n"
			+ "\\t\\t\\t\\t遵守国家法律、政府命令、法院裁决等；\u00a0\n"
			+ "\\t\\t\\t\\t向您提供新产品或新服务；\u00a0\n"
			+ "\\t\\t\\t\\t向您发送营销广告、促销信息或服务资料等；\u00a0\n"
			+ "\\t\\t\\t\\t确认您注册或使用车辆的保险内容、折扣等相关信息；\u00a0\n"
			+ "\\t\\t\\t\\t开发产品或提升质量所作的市场和客户调查；\n"
			+ "\\t\\t\\t\\t与其他用户或车辆的信息进行匿名汇总、整合和分析（“汇总信息”）；\u00a0\n"
			+ "\\t\\t\\t\\t其他与您使用XY\\tLINK服务或者其他相关服务有关的情况。\n"
			+ "\\t\\t6.\\t除非所适用的法律明令禁止，否则您同意我们可以与下列第三方分享有关您或您车辆的信息：\n"
			+ "\\t\\t\\t\\t您注册或使用车辆的制造商及其关联方和合作单位；\u00a0\n"
			+ "\\t\\t\\t\\t您注册或使用车辆的经销商、第三方服务提供方及其关联方；\u00a0\n"
			+ "\\t\\t\\t\\t您车辆的分销商和相关第三方服务提供方；\u00a0\n"
			+ "\\t\\t\\t\\t其他与我们有业务联系的公司或机构。\n"
			+ "\\t\\t7.\\t我们可能通过您车辆上的XY\\tLINK系统或您注册的手机直接联系您。我们可能会记录、监控您与客服人员的对话。"
			+ "您的相关信息将统一储存、整合处理。我们会采取适当的安全技术和措施来保护您与我们共享的信息，但受限于网络技术的发展，我们无法确保您信息的绝对安全性。\n"
			+ "\n" + "六、协议的变更和终止\n" + "\\t\\t1.\\t协议的变更\n" + "\\t\\t\\t\\tXY\\tLINK有权对本协议内容或XY\\tLINK发布的其他服务条款及操作规则的内容进行变更，"
			+ "XY\\tLINK将按照法律规定的程序及方式发布公告。如用户继续使用XY\\tLINK提供的服务即视为用户同意该等内容变更，"
			+ "如用户不同意变更后的内容则用户有权注销XY\\tLINK账户、停止使用XY\\tLINK服务。\n" + "\\t\\t2.\\t协议的终止\n"
			+ "\\t\\t\\t\\ta.\\tXY\\tLINK有权终止全部XY\\tLINK服务，本协议于XY\\tLINK全部服务依法定程序及方式终止之日终止;\n"
			+ "\\t\\t\\t\\tb.\\t本协议的终止不影响守约方向违约方追究违约责任。\n" + "\n" + "七、争端解决\n"
			+ "\\t\\t用户与XY\\tLINK因本协议的履行发生争议的应通过友好协商解决，协商解决不成的，任一方有权将争议提交华南国际经济贸易仲裁委员会进行仲裁。\n"
			+ "\n" + "八、协议生效\n"
			+ "\\t\\t本协议于用户点击购买协议页面的同意/接受并完成购买、获得升级授权时生效，对XY\\tLINK、高德和用户均具有约束力。\n"
			+ "\\t\\t本协议于2015年12月发布。\n" + "\\t\\tXY\\tLINK及用户均已认真阅读本协议中全部条款，对本协议及前述服务条款和规则均以知晓、理解并接受，同意将其作为确定双方权利义务的依据。";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall_map_detail);
		initView();
		initData();
	}

	private void initView() {
		// Views are looked up before initData runs because initData writes into them and reads the
		// pay button.
		mImageText = (TextView)findViewById(R.id.mall_map_detail_image_name);
		mPriceText = (TextView)findViewById(R.id.mall_map_detail_price);
		mStockText = (TextView)findViewById(R.id.mall_map_detail_stock);
		mDescTitleText = (TextView)findViewById(R.id.mall_map_detail_desc_title);
		mDescText = (TextView)findViewById(R.id.mall_map_detail_desc);
		mEvaluationCount = (TextView)findViewById(R.id.mall_map_detail_evaluation_count);
		mQuereyLayout = (RelativeLayout)findViewById(R.id.mall_map_detail_evaluation_container);
		mQuereyLayout.setOnClickListener(this);
		mPayBtn = (Button)findViewById(R.id.mall_map_detail_pay);
		mPayBtn.setOnClickListener(this);

		mDiscountLayout = (RelativeLayout) findViewById(R.id.mall_map_detail_discount_container);
		mDiscountDesc = (TextView) findViewById(R.id.mall_map_detail_disCount_desc);
	}

	private void initData() {
		Bundle bundle = getIntent().getExtras();
		// With no extras or no product, the method returns before any request is sent and before
		// mHandler is created, so the screen keeps its layout defaults.
		if(bundle == null) {
			CapsaTool.Logd(TAG, "bundle is null");
			return;
		}

		mProductInfo = (ProductInfo) bundle.getSerializable("arg_product_detail");
		if(mProductInfo == null) {
			CapsaTool.Logd(TAG, "productInfo is null");
			return;
		}

		String productName = mProductInfo.getProductName();
		// A null name leaves the title, image caption and description heading untouched rather
		// than showing empty text.
		if(productName != null) {
			setActionBarTitle(productName);
			mImageText.setText(productName);
			mDescTitleText.setText(productName);
		}

		// If the price or stock conversion throws, the exception is only logged, and the stock
		// text and pay button keep whatever state the layout gives them.
		try {
			String price = CapsaUtils.getFormattedStr(this, R.string.tsp_mall_traffic_package_price,
					new Float[]{Float.valueOf(mProductInfo.getUnitPrice())});
			mPriceText.setText(price);

			int reserve = Integer.valueOf(mProductInfo.getReserve());
			// A reserve of 0 or less disables the pay button, so getUserInfo and pay() cannot be
			// reached from this screen; for example, a reserve of 3 enables it.
			if(reserve > 0) {
				mStockText.setText(R.string.tsp_mall_product_detail_have_goods);
				mPayBtn.setClickable(true);
				mPayBtn.setEnabled(true);
			} else {
				mStockText.setText(R.string.tsp_mall_product_detail_no_goods);
				mPayBtn.setClickable(false);
				mPayBtn.setEnabled(false);
			}
		} catch (Exception e) {
			CapsaTool.Logd(TAG, "productInfo data format is not correct");
			e.printStackTrace();
		}

		// Both requests read mProductInfo, so they must run after the null check above; their
		// callbacks may arrive in any order.
		getCommentData();
		getDiscountData();

		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
					// pay() runs on the thread this Handler was created on, where it touches views
					// and windows. Message 2 from a failed user-info request falls to default and
					// does nothing.
					case 1: {
						pay((String) msg.obj);
					}
					default:
						break;
				}
			}
		};
	}

	/**
	 * 获取商品折扣
	 */
	private void getDiscountData() {
		String disCountId = mProductInfo.getProductDiscountId();
		String url = TspConfig.getTspGetDiscountUrl();
		CapsaRequestParams requestParams = null;
		// The two branches build the same request; the second only adds productDiscountId. The
		// discount row shows its description only when a discount id is present, for example "" or
		// null hides it.
		if(disCountId == null || disCountId.isEmpty()) {
			mDiscountLayout.setVisibility(View.GONE);
			requestParams = new CapsaRequestParams.Builder(url, getAccessToken())
					.orderSource("APP")
					.id(mProductInfo.getProductId())
					.unitPrice(mProductInfo.getUnitPrice())
					.productType("ff80808151384e560151385004750001")
					.vin(CapsaUtils.getVin(this))
					.totalPrice(Float.valueOf(mProductInfo.getUnitPrice()))
					.userId(getTspUserId())
					.build();
		} else {
			mDiscountLayout.setVisibility(View.VISIBLE);
			mDiscountDesc.setText(mProductInfo.getProductDiscountDesc());

			requestParams = new CapsaRequestParams.Builder(url, getAccessToken())
					.orderSource("APP")
					.id(mProductInfo.getProductId())
					.unitPrice(mProductInfo.getUnitPrice())
					.productType("ff80808151384e560151385004750001")
					.vin(CapsaUtils.getVin(this))
					.totalPrice(Float.valueOf(mProductInfo.getUnitPrice()))
					.userId(getTspUserId())
					.productDiscountId(disCountId)
					.build();
		}

		CapsaTool.Logi(TAG, "Get product discount info");

		TspService.getInstance(this).getDiscount(requestParams, new TspCallback() {

			@Override
			public void onTspSuccess(TspItem item) {
				CapsaTool.Logi(TAG, "Get product discount, OnTspSuccess");
				// The TSP callback hands back a generic TspItem, so the cast assumes getDiscount
				// returns a TspOrderInfoItem.
				TspDiscount.TspOrderInfoItem orderItem = (TspDiscount.TspOrderInfoItem) item;
				if(orderItem != null) {
					mOrderInfoVo = orderItem.getOrderInfoVo();
					if(mOrderInfoVo != null) {
						// Subject and each order line get the product's name and description from
						// the intent, because buy() forwards this object to the pay screen as is.
						mOrderInfoVo.setSubject(mProductInfo.getProductName());

						// Fully qualified because the unqualified OrderInfo used in buy() resolves
						// to a class in this package.
						List<com.lanvevik.mrn.tsp.jsondata.OrderInfo> orderInfos = mOrderInfoVo.getOrderInfoList();
						if(orderInfos != null && !orderInfos.isEmpty()) {
							for (com.lanvevik.mrn.tsp.jsondata.OrderInfo orderInfo : orderInfos) {
								orderInfo.setProductName(mProductInfo.getProductName());
								orderInfo.setProductDesc(mProductInfo.getProductDesc());
							}
						}
					}
				}
			}

			@Override
			public void onTspFail(int errorCode, String errorMessage) {
				CapsaTool.Logi(TAG, "Get product discount, OnTspFail");
				//若是service data exception，则弹Toast
				if(errorMessage != null && errorMessage.equals(CapsaMallMapDetailActivity.this.getString(R.string.data_exception))) {
					CapsaUtils.showToast(CapsaMallMapDetailActivity.this, errorMessage);
				}
			}
		});
	}

	private void getCommentData() {
		String url = TspConfig.getTspTrafficOrderCommentListurl();
		// Only page 1 is requested, with the product id sent as sn, so the count shown is the size
		// of that first page.
		CapsaRequestParams requestParams = new CapsaRequestParams.Builder(url, getAccessToken())
				.curPage(1)
				.sn(mProductInfo.getProductId())
				.build();

		CapsaTool.Logi(TAG, "Get product Comment List");

		TspService.getInstance(this).getProductCommentList(requestParams, new TspCallback() {

			@Override
			public void onTspSuccess(TspItem item) {
				CapsaTool.Logi(TAG, "Get product Comment List, OnTspSuccess");
				TspProductCommentInfos tspProductCommentInfos = (TspProductCommentInfos)item;
				List<ProductCommentInfo> commentInfos = tspProductCommentInfos.getCommentInfos();
				// An empty or missing list shows the empty label and leaves any earlier
				// mCommentInfoList entries in place.
				if(commentInfos == null || commentInfos.isEmpty()) {
					mEvaluationCount.setText(R.string.tsp_mall_comment_empty);
				} else {
					// Clearing before adding keeps the list equal to the latest response instead
					// of appending duplicates.
					mCommentInfoList.clear();
					mCommentInfoList.addAll(commentInfos);

					// The count is formatted into the string resource; for example, 5 comments
					// gives the tsp_mall_comment_count text with 5.
					String countStr = CapsaMallMapDetailActivity.this.getString(R.string.tsp_mall_comment_count, commentInfos.size());
					mEvaluationCount.setText(countStr);
				}

			}

			// On failure the count label reads as empty, but mCommentInfoList is not cleared.
			@Override
			public void onTspFail(int errorCode, String errorMessage) {
				CapsaTool.Logi(TAG, "Get product Comment List, OnTspFail");
				mEvaluationCount.setText(R.string.tsp_mall_comment_empty);
			}
		});
	}

	private void buy() {
		Bundle bundle = new Bundle();
		// Builds a one-line order: this product, quantity 1, an empty address, and the new-product
		// flag set.
		OrderInfo orderInfo = new OrderInfo();
		ArrayList<OrderInfo.ProductInfo> productInfos = new ArrayList<>();
		OrderInfo.ProductInfo productInfo = new OrderInfo.ProductInfo();
		productInfo.setName(mProductInfo.getProductName());
		productInfo.setPrice(Float.valueOf(mProductInfo.getUnitPrice()));
		productInfo.setCount(1);
		productInfo.setType(mProductInfo.getProductType());
		productInfos.add(productInfo);
		orderInfo.setProductInfos(productInfos);
		orderInfo.setAddressInfo(new OrderInfo.AddressInfo());
		orderInfo.setIsNewProduct(true);

		// Discount and total prices come only from the server's order data; with no discount
		// reply, only the product line carries a price.
		if(mOrderInfoVo != null) {
			orderInfo.setDiscountPrice(Float.valueOf(mOrderInfoVo.getDiscountPrice()));
			orderInfo.setTotalPrice(Float.valueOf(mOrderInfoVo.getTotalPrice()));
		}

		bundle.putSerializable("arg_orderInfo", orderInfo);
		// mOrderInfoVo is put in the Bundle even when null, so the pay screen must handle a
		// missing value.
		bundle.putSerializable("arg_orderInfoVo", mOrderInfoVo);
		CapsaUtils.startActivity(CapsaMallMapDetailActivity.this, CapsaMallPayActivity.class, bundle);
	}

	private void pay(String capMapUpdate) {
		Log.i("wmh", "capMapUpdate: " + capMapUpdate);
		// A reply of "1" shows the map-update reminder toast and stops; any other value, including
		// null, opens the agreement dialog.
		if (capMapUpdate != null && capMapUpdate.equals("1")) {
			Toast.makeText(this, R.string.mapUpdate_remind, Toast.LENGTH_SHORT).show();
		}else{
			// Dims this activity's window behind the dialog; the dismiss listener below sets the
			// alpha back to 1.0.
			backgroundAlpha(0.6f);
			try {
				// A dialog still showing from an earlier tap is dismissed before a new one
				// replaces it, so only one is ever on screen.
				if(mPayDialog != null) {
					if(mPayDialog.isShowing()) {
						mPayDialog.dismiss();
					}
				}

				String title = getString(R.string.tsp_mall_map_buy_protocol_title);
				String agree = getString(R.string.agree);

				// This activity is the click listener, so the dialog's confirm button calls
				// onConfirmButtonClicked and then buy().
				mPayDialog = new CapsaDesignatedBookingDialog(this, title, content, agree , this);
				WindowManager.LayoutParams layoutParams = mPayDialog.getWindow().getAttributes();
				// Dialog height in window pixels: a screen height of 800 gives 450, while 801 or
				// more, such as 1920, gives 900.
				layoutParams.height = (CapsaUtils.getScreenHeight(this) < 801) ? 450 : 900;
				layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
				mPayDialog.getWindow().setAttributes(layoutParams);
				// Touching outside dismisses the dialog, which also runs the dismiss listener and
				// restores full brightness.
				mPayDialog.setCanceledOnTouchOutside(true);
				mPayDialog.getWindow().setGravity(Gravity.BOTTOM);
				mPayDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						backgroundAlpha(1.0f);
					}
				});
				mPayDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			// Opens the comment screen with the cached list, the product and a new-product flag;
			// taps do nothing while the list is empty.
			case R.id.mall_map_detail_evaluation_container:{
				if(!mCommentInfoList.isEmpty()) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("arg_comment_list", mCommentInfoList);
					bundle.putSerializable("arg_product_detail", mProductInfo);
					bundle.putSerializable("arg_is_new_product", true);
					CapsaUtils.startMallProductCommentActivity(this, bundle);
				}
				break;
			}
			case R.id.mall_map_detail_pay: {
				// Pay does not open the dialog directly; it first asks the server about purchase
				// permission, and the reply continues in pay() through mHandler.
				getUserInfo(CapsaUtils.getUserId(this),CapsaUtils.getAccessToken(this));
				break;
			}
			default:
				break;
		}
	}

	@Override
	public void onConfirmButtonClicked() {
		// Called from the agreement dialog's confirm button; starts the pay screen.
		buy();
	}

	/**
	 * Changes the alpha of this activity's own window; 0.6 dims it and 1.0 restores it.
	 */
	private void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	private void getUserInfo(String userId, String string) {
		// With an empty token no request is made, so a pay tap has no visible effect.
		if(!StringUtils.isEmpty(string)){
			Header accessToken = new BasicHeader("accessToken",string);
			TspService.getInstance(this).getUserInfo(userId, accessToken , new TspCallback() {
				@Override
				public void onTspSuccess(TspItem item) {
					TspUserInfoItem userInfoItem = (TspUserInfoItem) item;
					// Stores the permission value through CapsaUtils before handing it to pay() as
					// the message object.
					CapsaUtils.setCanMapUpdate(CapsaMallMapDetailActivity.this, userInfoItem.getCanMapUpdate());
					Message msg = mHandler.obtainMessage();
					msg.what = 1;
					msg.obj = userInfoItem.getCanMapUpdate();
					mHandler.sendMessage(msg);
				}
				@Override
				public void onTspFail(int errorCode, String errorMessage) {
					// Failure sends message 2 with no payload; the handler ignores it, so no
					// dialog or toast appears.
					Message msg = mHandler.obtainMessage();
					msg.what = 2;
					mHandler.sendMessage(msg);
				}
			});
		}
	}
}
