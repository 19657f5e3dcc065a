package com.lanvevik.mrn.ui.main.mall;

import static com.lanvevik.mrn.host.AppHost.text;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.host.AppHost;
import com.lanvevik.mrn.ui.main.CapsaHomeActivity;
import com.lanvevik.mrn.ui.main.CapsaStoreActivity;

import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Shared steps of the mall catalogue tests: the store reached from home, and what a row shows. */
final class MallCatalog {

    private MallCatalog() {
    }

    /**
     * Logs in, taps the home screen's store tab and waits for the three product lists.
     */
    static CapsaStoreActivity openStore() {
        CapsaHomeActivity home = login();
        home.findViewById(R.id.home_tab_service).performClick();
        return awaitLists(AppHost.next(home));
    }

    /** Logs the seeded user in, starting from a fresh stand-in. */
    static CapsaHomeActivity login() {
        AppHost.startServer();
        return AppHost.loginToHome();
    }

    /** Waits until store shows its three product lists. */
    static CapsaStoreActivity awaitLists(final CapsaStoreActivity store) {
        AppHost.idleUntil(new AppHost.Condition() {
            @Override
            public boolean holds() {
                return rows(store, R.id.tsp_store_gridview) == 3 && rows(store, R.id.tsp_renew_plan_gridview) == 3
                        && rows(store, R.id.tsp_map_store_gridview) == 1;
            }
        });
        return store;
    }

    /** Taps the traffic product at position in store; its detail screen once its comments are counted. */
    static CapsaMallProductDetailActivity detail(CapsaStoreActivity store, int position) {
        ((GridView) store.findViewById(R.id.tsp_store_gridview))
                .performItemClick(row(store, R.id.tsp_store_gridview, position), position, position);
        CapsaMallProductDetailActivity detail = AppHost.next(store);
        awaitText(detail, R.id.mall_product_detail_evaluation_count);
        return detail;
    }

    static int rows(Activity activity, int listId) {
        AbsListView list = (AbsListView) activity.findViewById(listId);
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** The row view of list at position, as the list shows it. */
    static View row(Activity activity, int listId, int position) {
        AbsListView list = (AbsListView) activity.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Name (the two-line picture's bottom and top text joined back) and price a product row shows. */
    static String nameAndPrice(View row) {
        View name = row.findViewById(R.id.mall_traffic_package_name_size);
        return ReflectionHelpers.getField(name, "txtSize") + "" + ReflectionHelpers.getField(name, "txtName") + " "
                + ((TextView) row.findViewById(R.id.mall_traffic_package_price)).getText();
    }

    /** Waits until the text view id of activity (empty as laid out) shows some text. */
    static void awaitText(final Activity activity, final int id) {
        AppHost.idleUntil(new AppHost.Condition() {
            @Override
            public boolean holds() {
                return text(activity, id).length() > 0;
            }
        });
    }

    /** The product lines of the pay screen: "name count price". */
    static List<String> payLines(Activity pay) {
        ViewGroup container = (ViewGroup) pay.findViewById(R.id.mall_pay_product_container);
        List<String> lines = new ArrayList<String>();
        for (int i = 0; i < container.getChildCount(); i++) {
            View line = container.getChildAt(i);
            if (line.findViewById(R.id.mall_pay_item_product_name) != null) {
                lines.add(((TextView) line.findViewById(R.id.mall_pay_item_product_name)).getText() + " "
                        + ((TextView) line.findViewById(R.id.mall_pay_item_product_count)).getText() + " "
                        + ((TextView) line.findViewById(R.id.mall_pay_item_product_price)).getText());
            }
        }
        return lines;
    }
}
