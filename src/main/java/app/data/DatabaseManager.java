/*
 * Local SQLite storage for content items, the signed-in user, subscription plans and auth keys.
 * Every DatabaseManager shares one DatabaseHelper singleton, which creates all five tables the
 * first time the database is opened. Each method asks that helper for a readable or writable
 * handle per call, and only cursors are closed here. Insert methods copy model objects into
 * ContentValues whose keys must match the column names in the CREATE strings, and getItems
 * reverses that mapping for content items. clearAll also wipes the default shared preferences.
 */
package app.data;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.widget.CursorAdapter;
import android.widget.ListAdapter;
import android.widget.SimpleCursorAdapter;

import java.util.ArrayList;

import app.ui.LoadingDialog;

public class DatabaseManager {

    public Context context;
    public DatabaseHelper dbHelper;

    public DatabaseManager(Context context) {
        this.dbHelper = DatabaseHelper.getInstance(context);
        this.context = context;
    }

    /**
     * Returns true when at least one row has colName equal to userValue. The value is bound as an
     * argument, but colName and tableName go into the SQL text, so they must be real identifiers.
     */
    public boolean exists(String colName, String userValue, String tableName) {
        boolean exists = false;
        String whereClause = colName + "=?";
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String[] columns = new String[]{"_id", colName};
        Cursor cursor = db.query(tableName, columns, whereClause,
                new String[]{String.valueOf(userValue)}, null, null, null);

        if (cursor.moveToFirst()) {
            while (cursor.moveToNext()) {
            }
            exists = true;
        }
        cursor.close();
        return exists;
    }

    /**
     * Deletes every row but keeps the table. AUTOINCREMENT ids keep rising afterwards, because the
     * stored sequence is not reset.
     */
    public void clearTable(String tableName) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(tableName, null, null);
    }

    /**
     * Removes every key in the app's default SharedPreferences and every user_info row, and leaves
     * the other tables untouched.
     */
    public void clearAll() {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().clear().apply();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("user_info", null, null);
    }

    public ArrayList<ContentItem> getItems(String tableName, String value) {
        ArrayList<ContentItem> contentItems = new ArrayList<>();
        final String ch = "item_category";
        // SQL "=" never matches NULL, so a null category needs IS NULL. For example, value null
        // selects uncategorised rows, while value "news" binds "news" to the placeholder.
        String whereClause = value == null ? ch + " IS NULL" : ch + "=?";
        String[] whereArgs = value == null ? null : new String[]{value};
        String[] colNames = {"_id", "item_id", "title", "item_type",
                "item_category", "video_url", "image_url",
                "more_info", "general_descriptions"};
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Sorting by _id DESC returns the most recently inserted rows first.
        Cursor cursor = db.query(tableName, colNames, whereClause,
                whereArgs, null, null,
                "_id DESC");
        // An empty result leaves the list empty, never null.
        if (cursor.moveToFirst()) {
            do {
                ContentItem contentItem = new ContentItem();
                int item_id = cursor.getInt(cursor.getColumnIndex("item_id"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                int item_type = cursor.getInt(cursor.getColumnIndex("item_type"));
                String item_category = cursor.getString(cursor
                        .getColumnIndex("item_category"));
                String video_url = cursor.getString(cursor.getColumnIndex("video_url"));
                String image_url = cursor.getString(cursor.getColumnIndex("image_url"));
                String more_info = cursor.getString(cursor.getColumnIndex("more_info"));
                String general_descriptions = cursor.getString(cursor.getColumnIndex("general_descriptions"));

                contentItem.setItemId(item_id);
                contentItem.setTitle(title);
                contentItem.setType(item_type);
                contentItem.setVideoUrl(video_url);
                contentItem.setCategory(item_category);
                contentItem.setImageUrl(image_url);
                contentItem.setMoreInfo(more_info);
                contentItem.setGeneralDescription(general_descriptions);

                contentItems.add(contentItem);

            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) cursor.close();
        return contentItems;
    }

    /**
     * The lint check suppressed here warns that getColumnIndex may return -1. colName is always in
     * the projection, so its index exists.
     */
    @SuppressLint("Range")
    public String getFirstValue(String colName, String tableName) {
        String value = "";
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String[] colNames = {"_id", colName};
        Cursor cursor = db.query(tableName, colNames, null,
                null, null, null, null);

        if (cursor.moveToFirst()) {
            value = cursor.getString(cursor
                    .getColumnIndex(colName));
        }
        if (!cursor.isClosed()) cursor.close();
        return value;
    }

    /**
     * Returns an open cursor ordered by insertion, which the caller must close. The _id column is
     * included because createListAdapter's CursorAdapter requires it.
     */
    public Cursor querySubTypes(String tableName) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String[] colNames = {"_id", "name", "sub_type_id",
                "price", "meta_data", "sku_id"};
        return db.query(tableName, colNames,
                null, null, null, null, "_id ASC");
    }

    public boolean isTableEmpty(String tableName) {
        boolean isEmpty = false;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // count(*) always yields exactly one row, so moveToFirst and getInt(0) are valid even for
        // an empty table. tableName is inserted into the SQL text as is.
        String sql = "SELECT count(*) FROM  " + tableName;
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        int num_rows = cursor.getInt(0);
        cursor.close();
        if (num_rows <= 0) isEmpty = true;
        return isEmpty;
    }

    public ListAdapter createListAdapter(Context context, Cursor cursor, String[]
            fields, int[] toViews) {
        // fields[i] is shown in the view whose id is toViews[i]; simple_list_item_2 offers
        // android.R.id.text1 and text2. The cursor must include an _id column.
        return new SimpleCursorAdapter(context,
                android.R.layout.simple_list_item_2, cursor,
                fields, toViews, CursorAdapter.FLAG_AUTO_REQUERY);
    }

    public long insertAuthKey(AuthKey authKey, String tableName) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("auth_key", authKey.getAuthKey());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails. The other
        // insert methods below return the same way.
        return db.insert(tableName, null, contentValues);
    }

    public long insertSubType(SubscriptionPlan subscriptionPlan, String tableName) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("sub_type_id", subscriptionPlan.getSubTypeId());
        contentValues.put("name", subscriptionPlan.getName());
        contentValues.put("price", subscriptionPlan.getPrice());
        contentValues.put("sku_id", subscriptionPlan.getSkuId());
        contentValues.put("meta_data", subscriptionPlan.getMetaData());
        // created_at is never set by insert methods; SQLite fills it from the column default.
        contentValues.put("updated_at", subscriptionPlan.getUpdatedAt());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        return db.insert(tableName, null, contentValues);
    }

    public long insertItem(String tableName, ContentItem contentItem) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("item_id", contentItem.getItemId());
        contentValues.put("title", contentItem.getTitle());
        contentValues.put("item_type", contentItem.getType());
        contentValues.put("item_category", contentItem.getCategory());
        contentValues.put("video_url", contentItem.getVideoUrl());
        contentValues.put("image_url", contentItem.getImageUrl());
        contentValues.put("more_info", contentItem.getMoreInfo());
        // Read as a field because ContentItem has no getter for it.
        contentValues.put("general_descriptions", contentItem.generalDescription);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        return db.insert(tableName, null, contentValues);
    }

    public long insertUser(UserInfo userInfo) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("phone", userInfo.getPhone());
        contentValues.put("code", userInfo.getCode());
        contentValues.put("login_type", userInfo.getLoginType());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        return db.insert("user_info", null, contentValues);
    }

    public void resetAndInsertUser(UserInfo userInfo, String tableName) {
        if (!isTableEmpty(tableName)) {
            clearAll();
            insertUser(userInfo);
        }
    }


    /**
     * SQLiteOpenHelper opens or creates the file lazily, so onCreate runs on the first
     * getReadableDatabase or getWritableDatabase call when the database does not yet exist.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {

        public Context context;
        /**
         * Each CREATE string fixes the column names that the insert and query methods above rely
         * on. Renaming a column needs matching edits there.
         */
        public static String createItemsSql = "CREATE TABLE general_categories_tb "
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "item_id INTEGER, "
                + "title TEXT, "
                + "item_type INTEGER, "
                + "item_category VARCHAR(100), "
                + "video_url VARCHAR(100), "
                + "image_url TEXT, "
                + "more_info TEXT, "
                + "general_descriptions TEXT, "
                + "created_at DATETIME DEFAULT CURRENT_TIMESTAMP);";

        public static String createUserSql = "CREATE TABLE user_info "
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "phone VARCHAR(15), "
                + "code VARCHAR(10), "
                + "login_type VARCHAR(300), "
                + "created_at DATETIME DEFAULT CURRENT_TIMESTAMP);";

        public static String createTrackerSql = "CREATE TABLE notification_tracker "
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "uuid VARCHAR(200), "
                + "created_at DATETIME DEFAULT CURRENT_TIMESTAMP);";

        public static String createSubTypeSql = "CREATE TABLE sub_type_tb "
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "name VARCHAR(300), "
                + "sub_type_id INTEGER, "
                + "price INTEGER, "
                + "sku_id TEXT, "
                + "updated_at VARCHAR(50), "
                + "meta_data TEXT, "
                + "created_at DATETIME DEFAULT CURRENT_TIMESTAMP);";

        public static String createAuthKeySql = "CREATE TABLE auth_ky_tb "
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "auth_key TEXT, "
                + "created_at DATETIME DEFAULT CURRENT_TIMESTAMP);";

        public static DatabaseHelper instance;

        public DatabaseHelper(Context context) {
            // Schema version 1. onUpgrade runs only when this number is raised above the version
            // stored on the device.
            super(context, "0xEbm01.db", null, 1);
            this.context = context;
        }

        public static DatabaseHelper getInstance(Context context) {
            if (instance == null) {
                // The application context is kept, so the singleton holds no Activity. The first
                // caller's context is the one used.
                instance = new DatabaseHelper(context.getApplicationContext());
            }
            return instance;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The statements run in order, and an SQLException in one skips the rest; the error
            // text is then shown through LoadingDialog.
            try {
                db.execSQL(createItemsSql);
                db.execSQL(createUserSql);
                db.execSQL(createSubTypeSql);
                db.execSQL(createTrackerSql);
                db.execSQL(createAuthKeySql);
            } catch (SQLException e) {
                LoadingDialog.show(context, "" + e);
                e.printStackTrace();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                              int newVersion) {

        }
    }
}
