/*
 * Stores and reads per-user app data through one shared DBHelper: shopping cart items, prefixed
 * search keywords, user names, favorite places with a separate user-to-favorite link table, the
 * last saved location, login history, and guestbook drafts with their attachment rows. Every
 * method that touches the helper does so while holding one lock object, and replace operations
 * delete the old row before inserting the new one. Several methods call others while already
 * holding that lock, which works because Java monitors are reentrant. The constructor reads the
 * context from CommonApplication, so that application instance must exist before getInstance is
 * first called.
 */
package com.lanvevik.mrn.datastore.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.lanvevik.mrn.datastore.CommonApplication;
import com.lanvevik.mrn.model.UserHistory;
import com.lanvevik.mrn.tsp.jsondata.ProductInfo;
import com.lanvevik.mrn.tsp.jsondata.TspShoppingCartItem;
import com.lanvevik.mrn.ui.guestbook.CapsaGuestBookFile;
import com.lanvevik.mrn.ui.guestbook.CapsaGuestBookItem;
import com.lanvevik.mrn.ui.navigation.CapsaPoiItem;
import com.lanvevik.mrn.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 描述：数据库操作处理类
 */
public class DBManager {

    /**
     * Single lock shared by all methods, so multi-step sequences such as query-then-update or
     * delete-then-insert are not interleaved across threads. Because Java monitors are reentrant,
     * a method holding it can call another method that also locks it without blocking itself.
     */
    private Object syncObject = new Object();
    private static DBManager dbManager = null;
    /**
     * Helper that performs the actual inserts, queries, updates and deletes; every method here
     * goes through it.
     */
    public DBHelper dbHelp = null;

    private DBManager() {
        dbHelp = new DBHelper(CommonApplication.getInstance().getApplicationContext());
    }

    /**
     * Lazily creates the one instance. The method is synchronized on the class, so two threads
     * calling it first at the same time cannot each build a separate helper.
     */
    public static synchronized DBManager getInstance() {
        if (dbManager == null) {
            dbManager = new DBManager();
        }
        return dbManager;
    }

    /**
     * Escapes single quotes so a value can be placed inside a quoted SQL literal.
     */
    private static String escapeSql(String value) {
        // Doubling each quote keeps the value inside the surrounding quotes, e.g. O'Neil becomes
        // O''Neil. A null input is returned as null.
        return value == null ? null : value.replace("'", "''");
    }

    /***************************************************************************
     * 保存徐航包 更新徐航包
     */
    public boolean saveShoppingCart(TspShoppingCartItem spItem) {
        // Returns false for a null item or a null package. If a row for the same product id and
        // uid already has a positive count, the counts are added (stored 2 plus new 3 updates to
        // 5). Otherwise a new row is inserted. Any exception returns false.
        boolean flag = false;
        if (spItem == null || spItem.getTrafficPackage() == null) {
            return flag;
        }

        synchronized (syncObject) {
            ProductInfo pItem = spItem.getTrafficPackage();
            try {
                // queryShoppingCart returns -1 when no row exists, so both a missing row and a
                // stored count of 0 take the insert branch.
                int itemCount = queryShoppingCart(pItem.getProductId(), spItem.getUid());
                if (itemCount > 0) {
                    // 更新
                    flag = updateShoppingCart(pItem.getProductId(), spItem.getUid(), itemCount + spItem.getCount());
                } else {
                    // 新增
                    ContentValues values = new ContentValues();
                    values.put("sn", pItem.getProductId());
                    values.put("count", spItem.getCount());
                    values.put("_name", pItem.getProductName());
                    values.put("pack_size", pItem.getSize());
                    values.put("price", pItem.getUnitPrice());
                    values.put("uid", spItem.getUid());
                    // Insert time in milliseconds, used by obtainShoppingCarts to list newest
                    // first. The update branch changes only the count, so merging does not move an
                    // item up that list.
                    values.put("updatetime", System.currentTimeMillis());
                    dbHelp.insert("table_shopping_cart", values);
                    // The insert branch reports true once insert returns without throwing; the
                    // helper's return value is not checked.
                    flag = true;
                }
            } catch (Exception e) {
                return flag;
            }

        }
        return flag;
    }

    /**
     * 获取购物车列表
     */
    public ArrayList<TspShoppingCartItem> obtainShoppingCarts(String uid) {
        // Builds one cart item per row for this uid, newest updatetime first. Returns an empty
        // list when there are no rows. The finally block closes the cursor, but query exceptions
        // are not caught and reach the caller.
        ArrayList<TspShoppingCartItem> list = new ArrayList<TspShoppingCartItem>();
        String[] columns = new String[]{"uid"};
        String[] colunmValue = new String[]{uid};

        synchronized (syncObject) {
            Cursor cursor = null;
            try {
                cursor = dbHelp.query("table_shopping_cart", columns, colunmValue, null,
                        "updatetime desc");
                // The getCount check comes before moveToFirst because the do-while body reads the
                // row once before testing moveToNext.
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        TspShoppingCartItem spItem = new TspShoppingCartItem();
                        ProductInfo pItem = new ProductInfo();

                        pItem.setProductName(cursor.getString(cursor
                                .getColumnIndex("_name")));
                        spItem.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                        pItem.setUnitPrice(cursor.getString(cursor
                                .getColumnIndex("price")));

                        pItem.setProductId(cursor.getString(cursor.getColumnIndex("sn")));
                        pItem.setSize(cursor.getString(cursor.getColumnIndex("pack_size")));
                        spItem.setCount(cursor.getInt(cursor.getColumnIndex("count")));

                        spItem.setTrafficPackage(pItem);
                        list.add(spItem);
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return list;
    }

    /**
     * Writes count as an absolute value, not a delta, to every row that matches both sn and uid.
     * The result is whatever the helper's update returns.
     */
    public boolean updateShoppingCart(String sn, String uid, int count) {

        synchronized (syncObject) {
            boolean flag;

            ContentValues values = new ContentValues();
            values.put("count", count);
            flag = dbHelp.update("table_shopping_cart", values, new String[]{"sn", "uid"},
                    new String[]{sn, uid});
            return flag;
        }

    }

    /**
     * 查询购物车中的某一商品
     */
    public int queryShoppingCart(String sn, String uid) {
        synchronized (syncObject) {
            // -1 marks "no row", kept separate from a stored count of 0. If several rows match,
            // only the first in updatetime-descending order is read.
            int count = -1;
            String[] selectionArgs = {"sn", "uid"};
            String[] selectionValues = {sn, uid};
            String[] columns = {"count"};
            Cursor cursor = null;
            try {
                // The fourth argument limits the returned columns to count, while the first two
                // pair the match columns with their values.
                cursor = dbHelp.query("table_shopping_cart", selectionArgs, selectionValues, columns,
                        "updatetime desc");
                if (cursor != null && cursor.moveToFirst()) {
                    count = cursor.getInt(cursor.getColumnIndex("count"));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return count;
        }
    }

    /**
     * 删除购物车中某一商品
     */
    public boolean removeShoppingCart(String sn, String uid) {
        synchronized (syncObject) {
            boolean flag;
            String[] selectionArgs = {"sn", "uid"};
            String[] selectionValues = {sn, uid};
            // Deletes only rows that match both product id and user.
            flag = dbHelp.delete("table_shopping_cart", selectionArgs, selectionValues);
            return flag;
        }

    }

    /**
     * 删除购物车中全部商品
     */
    public boolean removeAllShoppingCart(String uid) {
        synchronized (syncObject) {
            boolean flag;
            String[] selectionArgs = {"uid"};
            String[] selectionValues = {uid};
            // Clears every cart row for this uid, whatever the product.
            flag = dbHelp.delete("table_shopping_cart", selectionArgs, selectionValues);
            return flag;
        }
    }

    /***************************************************************************
     * 保存收索关键字
     */

    public void saveKeyWords(String keywords, String uid, long time, String desKey) {
        // Empty keywords or uid are ignored. Before being stored, the keyword is prefixed with
        // desKey and an underscore, so desKey "poi" with "park" is stored as "poi_park". Several
        // keyword kinds can share one table this way.
        if (StringUtils.isEmpty(keywords) || StringUtils.isEmpty(uid)) {
            return;
        }
        synchronized (syncObject) {
            String likewords;
            likewords = desKey + "_" + keywords;
            // Removes an identical earlier row first, so repeating a search keeps one row with the
            // new time instead of adding a duplicate.
            removekeyWords(likewords, uid);
            try {
                ContentValues values = new ContentValues();
                values.put("keyword", likewords);
                values.put("uid", uid);
                values.put("time", time);
                dbHelp.insert("table_search", values);
            } catch (Exception e) {
            }
        }
    }

    /****************************************************************************
     * 获取收索关键字列表
     */
    public ArrayList<String> obtainKeyWords(String uid, int count, String desKey) {
        // Reads every keyword row for this uid, newest first, while holding the lock. Filtering
        // and trimming happen afterwards on the copied strings.
        ArrayList<String> noLikeList = new ArrayList<String>();
        ArrayList<String> list = new ArrayList<String>();
        String[] columns = new String[]{"uid"};
        String[] colunmValue = new String[]{uid};

        synchronized (syncObject) {
            Cursor cursor = null;
            try {
                // No SQL limit is passed here; the count limit is applied below after prefix
                // filtering, so rows with other prefixes do not use up the count.
                cursor = dbHelp.query("table_search", columns, colunmValue, null,
                        "time desc", null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        noLikeList.add(cursor.getString(cursor
                                .getColumnIndex("keyword")));
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        // Keeps only keywords with this desKey prefix, strips the prefix, and stops after count
        // matches. With count 2 and rows poi_a, bus_b, poi_c, poi_d under desKey poi, the result
        // is [a, c].
        for (int i = 0; i < noLikeList.size() && list.size() < count; i++) {
            String key = noLikeList.get(i);
            if (key.startsWith(desKey + "_")) {
                int length = (desKey + "_").length();
                key = key.substring(length);
                list.add(key);
            }
        }
        return list;
    }

    /***************************************************************************
     * 删除当前输入关键字
     */
    public void removekeyWords(String keywords, String uid) {
        // Matches the stored text exactly, so it must include the desKey prefix; saveKeyWords
        // passes the prefixed form.
        synchronized (syncObject) {
            String[] selectionArgs = {"keyword", "uid"};
            String[] selectionValues = {keywords, uid};
            dbHelp.delete("table_search", selectionArgs, selectionValues);
        }
    }

    /***************************************************************************
     * 删除当前用户所有输入关键字
     */
    public void removekeyWords(String uid) {
        // Deletes every keyword row for the uid, whatever its prefix.
        synchronized (syncObject) {
            String[] selectionArgs = {"uid"};
            String[] selectionValues = {uid};
            dbHelp.delete("table_search", selectionArgs, selectionValues);
        }
    }

    /***************************************************************************
     * 保存用户
     */
    public void saveUser(String uid, String userName) {
        // Keeps one user row per uid: the old row is deleted and the new name inserted under the
        // same lock. Empty uid or name is ignored, and insert exceptions are swallowed.
        if (StringUtils.isEmpty(uid) || StringUtils.isEmpty(userName)) {
            return;
        }

        synchronized (syncObject) {
            ContentValues values = null;
            removeUser(uid);
            try {
                values = new ContentValues();
                values.put("uid", uid);
                values.put("uname", userName);
                dbHelp.insert("table_user", values);
            } catch (Exception e) {
            }
        }
    }

    public void removeUser(String uid) {
        synchronized (syncObject) {
            String[] selectionArgs = {"uid"};
            String[] selectionValues = {uid};
            dbHelp.delete("table_user", selectionArgs, selectionValues);

        }
    }

    /***************************************************************************
     * 保存收藏点 和更新收藏地点信息
     */

    public void saveFavorite(String userId, CapsaPoiItem item) {
        // Needs a non-null item, a non-empty user id and a non-empty favorite id. The favorite row
        // and this user's link for that fid are removed first. The place is inserted, and the user
        // link is written only when insert returns a positive row id.
        if (item == null || StringUtils.isEmpty(userId) || StringUtils.isEmpty(item.getFavoriteId())) {
            return;
        }

        synchronized (syncObject) {
            // removeFavorites also calls removeUserFavo, which takes the same lock again;
            // reentrancy lets that happen inside this block.
            removeFavorites(userId, item.getFavoriteId());
            try {
                ContentValues values = new ContentValues();
                values.put("fid", item.getFavoriteId());
                values.put("lat", item.getLatitude());
                values.put("lon", item.getLongitude());
                values.put("name", item.getName());
                values.put("address", item.getAddress());
                long ret = dbHelp.insert("table_favorite", values);

                if (ret > 0) {
                    saveUserFavo(userId, item.getFavoriteId());
                }
            } catch (Exception e) {
            }
        }
    }

    /****************************************************************************
     * 获取收藏点列表
     *
     * @param uid 当前用户id
     */

    public ArrayList<CapsaPoiItem> qryFavorites(String uid) {
        // Reads this user's linked favorite ids (fid descending) and loads each place with
        // qryFavoriteById. That method returns null when no favorite row exists or the lookup
        // fails, and such a null is added to the list as is. Any exception leaves the list as
        // built so far.
        ArrayList<CapsaPoiItem> list = new ArrayList<CapsaPoiItem>();

        synchronized (syncObject) {
            try {
                ArrayList<String> fidList = obtainFavoriteIdsByUid(uid);
                if (fidList != null && fidList.size() > 0) {
                    for (String fid : fidList) {
                        CapsaPoiItem poi = qryFavoriteById(fid);
                        list.add(poi);
                    }
                }
            } catch (Exception e) {

            }
        }
        return list;
    }

    /**
     * 查询大小
     *
     * @param uid user id
     * @return count
     */
    public int qryFavoritesCount(String uid) {
        // Counts link rows for the uid rather than place rows. Returns 0 when there are none or
        // the query throws.
        synchronized (syncObject) {
            int size = 0;
            try {
                size = obtainFavoriteCountByUid(uid);
            } catch (Exception e) {

            }

            return size;
        }
    }

    /**
     * 通过收藏ID查询收藏点
     */
    public CapsaPoiItem qryFavoriteById(String fid) {
        // Loads the first favorite row with this fid. The lookup is not limited to one user.
        // Returns null when there is no match or when reading throws, and the cursor is closed in
        // both cases.
        Cursor cursor = null;
        CapsaPoiItem poiItem = null;
        synchronized (syncObject) {
            try {
                cursor = dbHelp.query("table_favorite", "fid = '" + escapeSql(fid) + "'");
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    poiItem = new CapsaPoiItem();
                    poiItem.setFavoriteId(cursor.getString(cursor.getColumnIndex("fid")));
                    poiItem.setLatitude(cursor.getDouble(cursor.getColumnIndex("lat")));
                    poiItem.setLongitude(cursor.getDouble(cursor.getColumnIndex("lon")));
                    poiItem.setName(cursor.getString(cursor.getColumnIndex("name")));
                    poiItem.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                }
            } catch (Exception e) {
                poiItem = null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return poiItem;
        }
    }

    /**
     * Several favorite rows can share a name and address, and the favorite table itself holds no
     * uid. So each candidate fid is checked against the link table, and the first one linked to
     * this uid is returned. Returns null when no candidate belongs to the user.
     */
    public String qryFavoriteId(String uid, String name, String address) {
        List<String> fidList = qryFavoriteId(name, address);
        if (fidList == null || fidList.isEmpty()) {
            return null;
        }

        for (String fid : fidList) {
            if (isUserFavoExist(uid, fid)) {
                return fid;
            }
        }

        return null;
    }

    /**
     * Matches name and address exactly. Returns an empty list, never null, when nothing matches or
     * the query throws.
     */
    private List<String> qryFavoriteId(String name, String address) {
        Cursor cursor = null;
        List<String> fidList = new LinkedList<String>();
        synchronized (syncObject) {
            try {
                cursor = dbHelp.query("table_favorite", "name = '" + escapeSql(name)
                        + "' and address = '" + escapeSql(address) + "'");
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        String fid = cursor.getString(cursor.getColumnIndex("fid"));
                        fidList.add(fid);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return fidList;
    }

    /**
     * Coordinates are turned into SQL text by Java string conversion, so 31.5 becomes lat = 31.5.
     * Returns the fid of the first row only, across all users, or null.
     */
    private String qryFavoriteId(double latitude, double longitude) {
        Cursor cursor = null;
        String fid = null;

        synchronized (syncObject) {
            try {
                cursor = dbHelp.query("table_favorite",
                        "lat = " + latitude + " and lon = " + longitude);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    fid = cursor.getString(cursor.getColumnIndex("fid"));
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return fid;
    }

    /*****************************************************************************
     * 删除收藏
     *
     * @param fid 收藏id
     */
    public void removeFavorites(String uid, String fid) {

        // Deletes the place row for this fid whatever user it belongs to, then this user's link.
        // The link removal runs after the block but takes the lock itself.
        synchronized (syncObject) {
            String[] selectionArgs = {"fid"};
            String[] selectionValues = {fid};
            dbHelp.delete("table_favorite", selectionArgs, selectionValues);
        }

        removeUserFavo(uid, fid);
    }

    public void removeFavorites(String uid) {
        // Ids are read first, then each place row and link is deleted one fid at a time. The lock
        // is held per fid, not across the whole loop, so other threads may run between iterations.
        ArrayList<String> fids = obtainFavoriteIdsByUid(uid);
        for (String fid : fids) {
            synchronized (syncObject) {
                String[] selectionArgs = {"fid"};
                String[] selectionValues = {fid};
                dbHelp.delete("table_favorite", selectionArgs, selectionValues);
            }
            removeUserFavo(uid, fid);
        }
    }

    /*****************************************************************************
     * 保存某一用户对应收藏点
     *
     * @param uid uid
     * @param fid 收藏id
     */

    public void saveUserFavo(String uid, String fid) {
        // Keeps one link per uid and fid pair by deleting before inserting. isfavorite is always
        // written as 1.
        if (StringUtils.isEmpty(uid) || StringUtils.isEmpty(fid)) {
            return;
        }

        synchronized (syncObject) {
            ContentValues values = null;
            removeUserFavo(uid, fid);
            try {
                values = new ContentValues();
                values.put("uid", uid);
                values.put("fid", fid);
                values.put("isfavorite", 1);
                dbHelp.insert("table_ufavo", values);
            } catch (Exception e) {
            }
        }
    }


    /**
     * 获取用户收藏id列表
     */
    private ArrayList<String> obtainFavoriteIdsByUid(String uid) {
        // Collects the fids linked to a uid in descending fid order. Exceptions are swallowed, so
        // the result is empty or partial but never null.
        ArrayList<String> list = new ArrayList<String>();
        String[] columns = new String[]{"uid"};
        String[] colunmValue = new String[]{uid};

        synchronized (syncObject) {
            Cursor cursor = null;
            try {
                cursor = dbHelp.query("table_ufavo", columns, colunmValue, null,
                        "fid desc");
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        list.add(cursor.getString(cursor.getColumnIndex("fid")));
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return list;

    }

    private int obtainFavoriteCountByUid(String uid) {
        int favoriteCount = 0;
        Cursor cursor = null;
        synchronized (syncObject) {
            try {
                cursor = dbHelp.query("table_ufavo", new String[]{"uid"}, new String[]{uid},
                        new String[]{"COUNT(*)"}, null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    favoriteCount = cursor.getInt(0);
                }
            } catch (Exception e) {

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return favoriteCount;
    }

    private boolean isUserFavoExist(String uid, String fid) {
        Cursor cursor = null;
        synchronized (syncObject) {
            try {
                cursor = dbHelp.query("table_ufavo",
                        "uid = '" + escapeSql(uid) + "' and fid = '" + escapeSql(fid) + "'");
                if (cursor != null && cursor.getCount() > 0) {
                    // Returning here still runs the finally block, so the cursor is closed before
                    // true is returned.
                    return true;
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return false;
    }

    private void removeUserFavo(String uid, String fid) {
        synchronized (syncObject) {
            String[] selectionArgs = {"uid", "fid"};
            String[] selectionValues = {uid, fid};
            dbHelp.delete("table_ufavo", selectionArgs, selectionValues);

        }
    }

    /************************************************************************************
     * 保存当前位置信息
     */

    public void saveUserLoc(String uid, CapsaPoiItem item) {
        // Keeps one location row per uid. The old row is removed before the lock is taken here;
        // removeUserLoca locks on its own.
        if (item == null || StringUtils.isEmpty(uid)) {
            return;
        }
        removeUserLoca(uid);
        synchronized (syncObject) {
            try {
                ContentValues values = new ContentValues();
                values.put("uid", uid);
                values.put("lat", item.getLatitude());
                values.put("lon", item.getLongitude());
                values.put("name", item.getName());
                values.put("address", item.getAddress());
                values.put("city", item.getCity());
                dbHelp.insert("table_user_loc", values);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 获取上次保存的位置信息
     */

    public CapsaPoiItem qryUserLoc(String uid) {
        // Reads the first location row for the uid into a new item. Returns null when there is no
        // row or reading throws. The favorite id is not filled in.
        Cursor cursor = null;
        CapsaPoiItem poiItem = null;
        synchronized (syncObject) {
            try {
                cursor = dbHelp.query("table_user_loc", "uid = '"
                        + escapeSql(uid) + "'");
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    poiItem = new CapsaPoiItem();
                    poiItem.setLatitude(cursor.getDouble(cursor.getColumnIndex("lat")));
                    poiItem.setLongitude(cursor.getDouble(cursor.getColumnIndex("lon")));
                    poiItem.setName(cursor.getString(cursor.getColumnIndex("name")));
                    poiItem.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                    poiItem.setCity(cursor.getString(cursor.getColumnIndex("city")));
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return poiItem;
        }

    }

    /**
     * 删除保存当前位置信息
     */

    public void removeUserLoca(String uid) {
        synchronized (syncObject) {
            String[] selectionArgs = {"uid"};
            String[] selectionValues = {uid};

            dbHelp.delete("table_user_loc", selectionArgs, selectionValues);
        }
    }

    /**
     * 保存登录历史记录
     */
    public void saveUserHistory(String uId, String uName, String pwd) {
        // All three values must be non-empty. The uid's previous history row is replaced, and the
        // new updatetime decides the order in obtainUserHistory.
        if (StringUtils.isEmpty(uId) || StringUtils.isEmpty(uName) || StringUtils.isEmpty(pwd)) {
            return;
        }
        synchronized (syncObject) {
            removeUserHistory(uId);
            try {
                ContentValues values = new ContentValues();
                values.put("uid", uId);
                values.put("uname", uName);
                values.put("password", pwd);
                values.put("updatetime", System.currentTimeMillis());
                dbHelp.insert("table_user_history", values);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 删除登录历史记录
     */
    public void removeUserHistory(String uid) {
        synchronized (syncObject) {
            String[] selectionArgs = {"uid"};
            String[] selectionValues = {uid};
            dbHelp.delete("table_user_history", selectionArgs, selectionValues);
        }
    }

    /**
     * 获取登录历史列表
     */
    public ArrayList<UserHistory> obtainUserHistory() {
        // Lists history for every user, not just one, newest first. Query exceptions are not
        // caught and reach the caller.
        ArrayList<UserHistory> list = new ArrayList<UserHistory>();
        synchronized (syncObject) {
            Cursor cursor = null;
            try {
                cursor = dbHelp.query("table_user_history", null, null, null, "updatetime desc", null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        list.add(new UserHistory(cursor.getString(cursor.getColumnIndex("uid")),
                                cursor.getString(cursor.getColumnIndex("uname")),
                                cursor.getString(cursor.getColumnIndex("password"))));
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return list;
    }

    /*****************************************************************************
     * 保存附件
     *
     * @param items 附件路径列表
     * @return 每个附件在表中的键值内容
     */

    public List<Long> saveAttachments(List<CapsaGuestBookFile> items) {
        // Each file's existing row with the same absolute path is removed, then the file is
        // inserted again. Only positive row ids are returned, so the list can be shorter than the
        // input. An exception stops the loop and returns the keys gathered so far.
        List<Long> keys = new LinkedList<Long>();

        if (items == null || items.isEmpty()) {
            return keys;
        }

        synchronized (syncObject) {
            try {
                for (CapsaGuestBookFile item : items) {
                    removeAttachment(item);
                    ContentValues values = new ContentValues();
                    String path = item.getAbsolutePath();
                    values.put("path",
                            path);
                    // Type is stored as text; qryAttachment passes that text back to the
                    // CapsaGuestBookFile constructor.
                    values.put("type", item.getType().toString());
                    values.put("url", item.getUrl());
                    long key = dbHelp.insert("table_guestbook_attachment", values);
                    if (key > 0) {
                        keys.add(key);
                    }
                }
            } catch (Exception e) {
            }
        }

        return keys;
    }

    /***************************************************************************
     * 删除附件
     *
     * @param item 附件路径
     */
    public void removeAttachment(CapsaGuestBookFile item) {

        if (item == null) {
            return;
        }
        synchronized (syncObject) {
            String[] selectionArgs = {"path"};
            String[] selectionValues = {item.getAbsolutePath()};
            dbHelp.delete("table_guestbook_attachment", selectionArgs, selectionValues);
        }
    }

    /****************************************************************************
     * 查找附件
     *
     * @return 获取附件列表
     */

    public List<CapsaGuestBookFile> qryAttachment(String ids) {
        // ids is a comma-separated list of row ids as built by saveGuestBook, e.g. "4,7" gives _id
        // IN (4,7). Errors are printed and the list built so far is returned.
        Cursor cursor = null;
        List<CapsaGuestBookFile> list = new LinkedList<CapsaGuestBookFile>();
        synchronized (syncObject) {
            try {
                cursor = dbHelp.query("table_guestbook_attachment", "_id IN ("
                        + ids + ")");

                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        String key = cursor.getString(cursor
                                .getColumnIndex("path"));
                        String type = cursor.getString(cursor.getColumnIndex("type"));
                        CapsaGuestBookFile item = new CapsaGuestBookFile(type, key);
                        item.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                        list.add(item);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return list;
    }

    /***************************************************************************
     * 保存留言信息
     *
     * @param guestBook 留言信息
     */
    public boolean saveGuestBook(String uid, CapsaGuestBookItem guestBook) {
        // Each uid keeps one guestbook row: earlier rows are deleted, attachments are saved, and
        // their ids are joined. Returns false for an empty uid or null item, and otherwise true
        // unless an exception is thrown.
        if (StringUtils.isEmpty(uid) || guestBook == null) {
            return false;
        }
        boolean ret = true;
        synchronized (syncObject) {
            removeAllGutestBook(uid);
            try {
                ContentValues values = new ContentValues();
                values.put("uid", uid);
                values.put("mobile", guestBook.getMobileNumber());
                values.put("body", guestBook.getBody());
                String ids = "";
                // saveAttachments locks the same object again, which works here because of
                // reentrancy.
                List<Long> keys = saveAttachments(guestBook.getAttachmentList());
                if (!keys.isEmpty()) {
                    for (Long key : keys) {
                        // Keys [4, 7] build "4,7,", and the trailing comma is cut below to give
                        // "4,7". With no keys, an empty string is stored.
                        ids += key + ",";
                    }
                }
                if (!TextUtils.isEmpty(ids)) {
                    ids = ids.substring(0, ids.length() - 1);
                }
                values.put("attach_ids", ids);
                values.put("updatetime", System.currentTimeMillis());
                // 0 marks a draft and 1 a finished message; qryGuestBook reads status 0 back as
                // draft.
                values.put("status", guestBook.isDraft() ? 0 : 1);
                dbHelp.insert("table_guestbook", values);
            } catch (Exception e) {
                ret = false;
            }
        }
        return ret;
    }

    public void removeGuestBook(CapsaGuestBookItem guestBook) {
        if (guestBook == null) {
            return;
        }
        synchronized (syncObject) {
            String[] selectionArgs = {"_id"};
            // The numeric id is turned into text so it can be passed with the other string
            // selection values.
            String[] selectionValues = {guestBook.getId() + ""};
            dbHelp.delete("table_guestbook", selectionArgs, selectionValues);

        }
    }

    public void removeAllGutestBook(String uid) {
        synchronized (syncObject) {
            String[] selectionArgs = {"uid"};
            String[] selectionValues = {uid};
            // Deletes the message rows for the uid only; the delete does not touch the attachment
            // table.
            dbHelp.delete("table_guestbook", selectionArgs, selectionValues);


        }
    }

    /**************************************************************************
     * 获取留言信息
     *
     * @return 返回上次保存的留言信息
     */

    public CapsaGuestBookItem qryGuestBook(String uid) {
        Cursor cursor = null;
        CapsaGuestBookItem item = null;
        synchronized (syncObject) {
            try {
                String[] columns = new String[]{"uid"};
                String[] colunmValue = new String[]{uid};
                // The limit "1" returns only the newest row for the uid, so the loop below runs at
                // most once. Returns null when there are no rows. Exceptions are not caught, but
                // the cursor is still closed.
                cursor = dbHelp.query("table_guestbook", columns, colunmValue,
                        null, "updatetime desc", "1");
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();

                    do {
                        item = new CapsaGuestBookItem();
                        item.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                        item.setMobileNumber(cursor.getString(cursor.getColumnIndex("mobile")));
                        item.setBody(cursor.getString(cursor.getColumnIndex("body")));
                        String ids = cursor.getString(cursor.getColumnIndex("attach_ids"));
                        item.setDraft(cursor.getInt(cursor.getColumnIndex("status")) == 0);
                        // Attachments are loaded only when ids were stored; an empty string from
                        // saveGuestBook leaves the attachment list unset.
                        if (!TextUtils.isEmpty(ids)) {
                            item.setAttachmentList(qryAttachment(ids));
                        }
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return item;

        }
    }

    /***************************************************************************
     * 保存目的地搜索关键字
     */

    public void saveDesingateKeyWords(String keywords, String uid, long time) {
        // Same replace-then-insert pattern as saveKeyWords, but the keyword is stored without any
        // prefix in a separate table.
        if (StringUtils.isEmpty(keywords) || StringUtils.isEmpty(uid)) {
            return;
        }
        synchronized (syncObject) {

            removeDesingatekeyWords(keywords, uid);

            try {
                ContentValues values = new ContentValues();
                values.put("keyword", keywords);
                values.put("uid", uid);
                values.put("time", time);
                dbHelp.insert("table_desingate_search", values);
            } catch (Exception e) {
            }
        }
    }

    /****************************************************************************
     * 获取目的地搜索关键字列表
     */
    public ArrayList<String> obtainDesingateKeyWords(String uid, int count) {
        ArrayList<String> list = new ArrayList<String>();
        String[] columns = new String[]{"uid"};
        String[] colunmValue = new String[]{uid};

        synchronized (syncObject) {
            Cursor cursor = null;
            try {
                // Here count goes straight into the SQL limit as text, e.g. 5 becomes "5", because
                // no filtering happens afterwards.
                cursor = dbHelp.query("table_desingate_search", columns, colunmValue, null,
                        "time desc", String.valueOf(count));
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        list.add(cursor.getString(cursor
                                .getColumnIndex("keyword")));
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return list;
    }

    /***************************************************************************
     * 删除目的地当前输入关键字
     */
    public void removeDesingatekeyWords(String keywords, String uid) {
        synchronized (syncObject) {
            String[] selectionArgs = {"keyword", "uid"};
            String[] selectionValues = {keywords, uid};
            // Matches the stored keyword exactly; there is no prefix to add here.
            dbHelp.delete("table_desingate_search", selectionArgs, selectionValues);
        }
    }

    /***************************************************************************
     * 删除当前用户所有目的地输入关键字
     */
    public void removeDesingatekeyWords(String uid) {
        synchronized (syncObject) {
            String[] selectionArgs = {"uid"};
            String[] selectionValues = {uid};

            // Clears all destination keywords for the uid.
            dbHelp.delete("table_desingate_search", selectionArgs, selectionValues);

        }
    }
}
