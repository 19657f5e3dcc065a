package com.lanvevik.mrn.ui.main.mall;

import android.view.View;
import android.widget.ListView;

import com.lanvevik.mrn.datastore.db.DBManager;
import com.lanvevik.mrn.host.AppHost;
import com.lanvevik.mrn.stub.tspserver.TspStubServer;
import com.lanvevik.mrn.tsp.jsondata.ProductInfo;
import com.lanvevik.mrn.tsp.jsondata.TspShoppingCartItem;
import com.lanvevik.mrn.ui.login.CapsaLoginActivity;

import org.robolectric.Robolectric;

import com.google.gson.JsonObject;


/** What the mall order tests share: a fresh stand-in and database, the seeded user logged in, list rows, orders. */
public final class MallOrderHost {

    public static final String UID = "10001";

    private MallOrderHost() {
    }

    /** Fresh stand-in store and cart database, the seeded account logged in. */
    public static void start() throws Exception {
        AppHost.startServer();
        // Logged in through the login screen; the home screen it starts is not needed here.
        final CapsaLoginActivity login = Robolectric.buildActivity(CapsaLoginActivity.class).setup().get();
        AppHost.typeLogin(login, AppHost.USER, AppHost.PASSWORD);
        AppHost.idleUntil(login::isFinishing);
        org.robolectric.Shadows.shadowOf(login).getNextStartedActivity();
    }

    public static void putInCart(String sn, String name, String price, int count) {
        ProductInfo product = new ProductInfo();
        product.setProductId(sn);
        product.setProductName(name);
        product.setUnitPrice(price);
        product.setSize("");
        TspShoppingCartItem item = new TspShoppingCartItem();
        item.setTrafficPackage(product);
        item.setCount(count);
        item.setUid(UID);
        DBManager.getInstance().saveShoppingCart(item);
    }

    /** The list's row views, laid out as on a screen. */
    public static View row(ListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    public static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The stand-in's order with that number. */
    public static JsonObject order(String orderNo) {
        for (JsonObject order : TspStubServer.getMallOrders()) {
            if (orderNo.equals(order.get("orderNo").getAsString())) {
                return order;
            }
        }
        return null;
    }

    public static int state(String orderNo) {
        JsonObject order = order(orderNo);
        return order.get("billStatus").getAsInt() * 10 + order.get("appraisalStatus").getAsInt();
    }
}
