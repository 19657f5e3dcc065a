/*
 * Exercises the confirm-order and pay screen, opened either from the cart or from an intent built
 * in the test, and reads the stub server's order and invoice lists as the record of what was sent.
 * openPay keeps the ActivityController, so a test can pause and resume the screen after child
 * screens return and before it reads what they changed. The child screens (address list, receipt
 * form and text editor) are driven directly, and returnTo hands their results back to the screen
 * that started them. newestOrder reads the last order the stub holds, which the tests take to be
 * the one the pay tap just added.
 */
package com.lanvevik.mrn.ui.main.mall;

import static com.lanvevik.mrn.ui.main.mall.MallOrderHost.row;
import static com.lanvevik.mrn.host.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lanvevik.mrn.R;
import com.lanvevik.mrn.host.AppHost;
import com.lanvevik.mrn.stub.tspserver.TspStubServer;
import com.lanvevik.mrn.tsp.jsondata.OrderInfoVo;
import com.lanvevik.mrn.ui.address.CapsaAddressListActivity;
import com.lanvevik.mrn.ui.guestbook.CapsaGuestBookEditActivity;
import com.lanvevik.mrn.util.CapsaUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Confirm order and pay: the order is made on the stand-in; billing leaves it unpaid; a 0-yuan order with an invoice. */
@RunWith(RobolectricTestRunner.class)
public class MallOrderPayTest {

    /**
     * Kept so that tests can run the pay screen through pause and resume after a child screen has
     * returned.
     */
    private ActivityController<CapsaMallPayActivity> controller;
    private CapsaMallPayActivity pay;

    @Before
    public void setUp() throws Exception {
        MallOrderHost.start();
    }

    private void openPay(Intent intent) {
        // setup takes the activity through create, start and resume; idling the main looper runs
        // posted work before any assertion.
        controller = Robolectric.buildActivity(CapsaMallPayActivity.class, intent).setup();
        pay = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void returnTo(Activity parent, Activity child) {
        // receiveResult finds the request code by matching the child's own intent against those
        // the parent started, so the child must have been opened from this parent.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** In the address list that activity opened, taps the seeded address; it becomes the default and the list closes. */
    private void chooseSeededAddress(Activity from) {
        final CapsaAddressListActivity list = AppHost.next(from);
        final ListView rows = (ListView) list.findViewById(R.id.address_list);
        // The address rows load asynchronously, so the tap waits for the adapter first.
        AppHost.idleUntil(() -> rows.getAdapter() != null);
        rows.performItemClick(row(rows, 0), 0, 0);
        // Picking an address closes the list; the result can only be collected once it is
        // finishing.
        AppHost.idleUntil(list::isFinishing);
        returnTo(from, list);
    }

    private JsonObject newestOrder() {
        List<JsonObject> orders = TspStubServer.getMallOrders();
        // Throws if the stub server holds no orders.
        return orders.get(orders.size() - 1);
    }

    @Test
    public void cartOrderIsCreatedWithItsAddressAndStaysUnpaid() {
        // Two units at 10 each give the ¥20.0 total checked on the pay screen.
        MallOrderHost.putInCart("SN001", "流量100M", "10", 2);
        final CapsaMallCartActivity cart = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), CapsaMallCartActivity.class));
        AppHost.idleUntil(() -> ((ListView) cart.findViewById(R.id.mall_cart_list)).getAdapter() != null);
        cart.findViewById(R.id.mall_cart_settle_clear).performClick();
        openPay(shadowOf(cart).getNextStartedActivity());
        assertEquals("¥20.0", text(pay, R.id.mall_pay_total_price));
        assertEquals("张三", text(pay, R.id.mall_pay_receiver_name));

        pay.findViewById(R.id.mall_pay_receiver).performClick();
        chooseSeededAddress(pay);
        // Pausing and resuming makes the pay screen show the address chosen in the list, which the
        // next line waits for.
        controller.pause().resume();
        AppHost.idleUntil(() -> text(pay, R.id.mall_pay_receiver_address).endsWith("世纪大道100号"));

        int before = TspStubServer.getMallOrders().size();
        pay.findViewById(R.id.mall_pay_alipay).performClick();
        AppHost.idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // A failed payment still creates exactly one order on the server, with billStatus 0 to
        // mark it unpaid.
        assertEquals(before + 1, TspStubServer.getMallOrders().size());
        JsonObject order = newestOrder();
        JsonObject line = order.getAsJsonArray("orderInfoList").get(0).getAsJsonObject();
        assertEquals("SN001", line.get("productId").getAsString());
        assertEquals(2, line.get("num").getAsInt());
        assertEquals("20.0", order.get("totalPrice").getAsString());
        assertEquals("世纪大道100号", order.get("receiverAddress").getAsString());
        assertEquals(0, order.get("billStatus").getAsInt());
        assertTrue(pay.findViewById(R.id.mall_pay_alipay).isEnabled());
        // The cart in the local database still holds the two units, so a failed payment leaves it
        // as it was.
        assertEquals(2, com.lanvevik.mrn.datastore.db.DBManager.getInstance().obtainShoppingCarts("10001").get(0).getCount());
    }

    /** A map-upgrade order as its detail screen hands it on after a discount to 0. */
    private Intent zeroPriceMapOrder() {
        // The order is built twice: as OrderInfo for the screen to show, and as OrderInfoVo for
        // what it sends. Both carry a total of 99 and a discount to 0.
        OrderInfo orderInfo = new OrderInfo();
        ArrayList<OrderInfo.ProductInfo> lines = new ArrayList<>();
        OrderInfo.ProductInfo product = new OrderInfo.ProductInfo();
        product.setName("地图升级包");
        product.setPrice(99f);
        product.setCount(1);
        product.setType("ff80808151384e560151385004750001");
        lines.add(product);
        orderInfo.setProductInfos(lines);
        orderInfo.setAddressInfo(new OrderInfo.AddressInfo());
        // The product-type string and setIsNewProduct are passed through unchanged; the test only
        // needs them to match what the screen expects for this kind of order.
        orderInfo.setIsNewProduct(true);
        orderInfo.setDiscountPrice(0f);
        orderInfo.setTotalPrice(99f);
        OrderInfoVo vo = new OrderInfoVo();
        com.lanvevik.mrn.tsp.jsondata.OrderInfo line = new com.lanvevik.mrn.tsp.jsondata.OrderInfo();
        line.setProductId("MAP2017");
        line.setProductName("地图升级包");
        line.setProductType("ff80808151384e560151385004750001");
        line.setUnitPrice("99");
        line.setNum(1);
        List<com.lanvevik.mrn.tsp.jsondata.OrderInfo> voLines = new ArrayList<>();
        voLines.add(line);
        vo.setOrderInfoList(voLines);
        vo.setVincode(AppHost.VIN);
        vo.setUser_id(MallOrderHost.UID);
        vo.setTotalPrice("99");
        vo.setDiscountPrice("0");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CapsaMallPayActivity.class);
        intent.putExtra("arg_orderInfo", orderInfo);
        intent.putExtra("arg_orderInfoVo", vo);
        return intent;
    }

    @Test
    public void zeroPriceOrderWithACompanyInvoiceIsPaidAndInvoiced() {
        openPay(zeroPriceMapOrder());
        pay.findViewById(R.id.mall_pay_receipt_switch_button).performClick();
        CapsaMallReceiptActivity receipt = AppHost.next(pay);
        // The receipt form cannot be confirmed until an address is chosen.
        assertFalse(receipt.findViewById(R.id.mall_receipt_ok_button).isEnabled()); // no address yet
        receipt.findViewById(R.id.tsp_mall_receipt_add_now).performClick();
        chooseSeededAddress(receipt);

        receipt.findViewById(R.id.mall_receipt_type_button).performClick();
        // The invoice type is picked from a popup window; its radio button sets the type text
        // checked on the next line.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.signin_identity_english_radio).performClick();
        assertEquals("单位", text(receipt, R.id.tsp_mall_receipt_invoice_type));
        // With the company type chosen, the form stays disabled until a company name is entered.
        assertFalse(receipt.findViewById(R.id.mall_receipt_ok_button).isEnabled());
        receipt.findViewById(R.id.mall_receipt_edit_name).performClick();
        CapsaGuestBookEditActivity edit = AppHost.next(receipt);
        ((EditText) edit.findViewById(R.id.guestbook_edit_body)).setText("示例科技有限公司");
        edit.findViewById(R.id.guestbook_edit_button).performClick();
        // The name comes back from the text editor as an activity result, which returnTo delivers.
        returnTo(receipt, edit);
        assertEquals("示例科技有限公司", text(receipt, R.id.tsp_mall_receipt_invoice_name));
        receipt.findViewById(R.id.mall_receipt_ok_button).performClick();
        // The receipt form's result goes back to the pay screen, and pausing then resuming it
        // shows the invoice title.
        returnTo(pay, receipt);
        controller.pause().resume();
        assertEquals("示例科技有限公司", text(pay, R.id.receipt_title_value));
        assertTrue(CapsaUtils.getNeedReceipt(pay));
        AppHost.idleUntil(() -> text(pay, R.id.mall_pay_receiver_address).endsWith("世纪大道100号"));

        pay.findViewById(R.id.mall_pay_alipay).performClick();
        // Paying a zero-price order succeeds at once, and the test waits on the invoice the server
        // records.
        AppHost.idleUntil(() -> TspStubServer.getMallInvoices().size() == 1);
        JsonObject order = newestOrder();
        // billStatus 1 marks the order paid, and invType "1" is the company invoice type.
        assertEquals(1, order.get("billStatus").getAsInt());
        assertEquals("1", order.get("invType").getAsString());
        JsonObject invoice = TspStubServer.getMallInvoices().get(0);
        // The invoice is tied to the order through the same order number.
        assertEquals(order.get("orderNo").getAsString(), invoice.get("orderNo").getAsString());
        assertEquals("示例科技有限公司", invoice.get("invName").getAsString());
        assertEquals(CapsaPaySuccessActivity.class.getName(),
                shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }
}
