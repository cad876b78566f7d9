/*
 * Keeps one SQLite table per day, named from a fixed prefix plus the current date, and records
 * created table names as a '#'-joined string in shared preferences. createTable runs its CREATE on
 * the database held in a static field and then adds the name to that record. deleteOldTable opens
 * today's database into that field, walks the record, and drops each table dated more than a given
 * number of days back. The field is static and shared, so getInstance or deleteOldTable must run
 * before createTable.
 */
package com.mitatro.toutiao.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {
    /**
     * Shared by all instances and static methods; set by getInstance and deleteOldTable, read by
     * createTable.
     */
    private static SQLiteDatabase sqLiteDatabase;
    private static String TableName = "Toutiao";
    private static int version = 1;
    private String ID = "id";
    /**
     * Used both to build table names and to parse the date back out of them; getDataFromDataString
     * repeats it literally, so the two must match.
     */
    private static String dataFormat = "yyyy_MM_dd";
    private static String splitChar = "#";
    /**
     * Age in whole days past which deleteOldTable drops a table; age must be strictly greater.
     */
    public static double DayBetween = 2;

    public DBHelper(Context context, String name) {
        super(context, name, null, version);
    }

    public DBHelper(Context context, int version, String name) {
        super(context, name, null, version);
    }

    public static String getDataTableName() {
        SimpleDateFormat sdf = new SimpleDateFormat(dataFormat);
        // Each day yields a distinct name, which deleteOldTable also uses as the database file
        // name.
        return TableName + sdf.format(new Date(System.currentTimeMillis()));
    }

    /**
     * 获取TableName加上某天的文本
     */
    public static String getDataBeforeDay(int before) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -before);//往前移动before天
        SimpleDateFormat sdf = new SimpleDateFormat(dataFormat);
        return TableName + sdf.format(calendar.getTime());
    }

    //列出表
    public static List<String> listTables(Context context) {
        List<String> tables = new ArrayList<>();
        try {
            String tableNames = SharedPreferencesUtil.getSharePerence(context, "dataTable", "");
            // Each name is stored with a leading '#', so "#A#B" splits into "", "A", "B"; the
            // empty first piece is skipped below.
            String[] table = tableNames.split(splitChar);
            if (table != null && table.length > 0) {
                for (int i = 0; i < table.length; i++) {
                    String table1 = table[i];
                    if (!CommonUtil.isEmpty(table1)) {
                        tables.add(table1);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure reading the record gives an empty list instead of an exception.
            tables = new ArrayList<>();
        }
        return tables;
    }

    //表名未记录时加入记录
    private void addTableNameIfNotExist(Context context, String tableName) {
        List<String> tables = listTables(context);
        for (int i = 0; i < tables.size(); i++) {
            if (tables.get(i).equals(tableName))
                return;
        }
        String index = getTableIndexName(tableName);
        // Appends "#name" to the stored string, keeping the leading-separator format listTables
        // expects.
        SharedPreferencesUtil.saveSharePerence(context, "dataTable", SharedPreferencesUtil.getSharePerence(context, "dataTable", "") + index);
    }

    private static String getTableIndexName(String tableName) {
        return splitChar + tableName;
    }

    //创建表
    public void createTable(Context context, String tableName) {
        // Each row holds an auto-numbered id and a non-null productId; "if not EXISTS" makes
        // repeat calls on the same day harmless.
        String sql = String.format("Create table if not EXISTS %s (%s integer not null primary key autoincrement,productId varchar(50) not null);"
                , tableName, ID);
        // Needs the static handle already open; if the CREATE throws, the name is not recorded.
        sqLiteDatabase.execSQL(sql);
        addTableNameIfNotExist(context, tableName);
    }

    //删除过期的表
    public static void deleteOldTable(Context context) {
        deleteOldTable(context, DayBetween);
    }

    //删除过期的表
    public static void deleteOldTable(Context context, double betweenDays) {
        // Opens the database named after today's table (unless one is open already) and stores it
        // in the static field that deleteTable and createTable then use.
        sqLiteDatabase = new DBHelper(context, getDataTableName()).getInstance();
        List<String> exsistTables;
        try {
            exsistTables = listTables(context);//查询出来
            if (exsistTables != null && exsistTables.size() > 0) {
                for (int i = 0; i < exsistTables.size(); i++) {
                    String tableName = exsistTables.get(i);//搜索一下这个表
                    String todayTableName = getDataTableName();//当天的表
                    if (CommonUtil.isEmpty(tableName))
                        continue;
                    // With betweenDays 2, a table dated three days back gives 3 > 2 and is
                    // dropped; one dated two days back gives 2 and stays.
                    if (checkIfOldTable(tableName, todayTableName, betweenDays)) {
                        MyLog.d("DYL", "删除老表" + tableName);//删除老表
                        deleteTable(context, sqLiteDatabase, tableName);
                        // An earlier day's tables are in the database file named after that day's
                        // table: it goes too, unless it is the one open now.
                        if (!context.getDatabasePath(tableName).getPath().equals(sqLiteDatabase.getPath()))
                            context.deleteDatabase(tableName);
                    }
                }
            }
        } catch (Exception e) {
            MyLog.d("DYL", "删除老数据失败" + e.getLocalizedMessage());
        }

    }

    //检查表的日期与今天相差是否超过betweenDays天
    private static boolean checkIfOldTable(String tableName, String todayName, double betweenDays) {
        String oldDataString = tableName.replace(TableName, "");

        String nowDataString = todayName.replace(TableName, "");
        // Stripping the prefix leaves the date text; a name not in that form parses to null, the
        // date arithmetic then throws, and the caller's catch logs it and ends the pass.
        return getDataBetween(getDataFromDataString(oldDataString), getDataFromDataString(nowDataString)) > betweenDays;
    }

    //不同日期差数,月啊之类的不要
    private static double getDataBetween(Date date, Date date1) {
        java.util.GregorianCalendar gc1 = new GregorianCalendar();
        java.util.GregorianCalendar gc2 = new GregorianCalendar();
        gc1.setTime(date);
        gc2.setTime(date1);
        // Integer division truncates the millisecond gap to whole days; a negative result means
        // the first date is the later one.
        long days = (gc2.getTimeInMillis() - gc1.getTimeInMillis()) / (24 * 60 * 60 * 1000);
        return days;
    }

    //获取data类型
    private static Date getDataFromDataString(String dataString) {
        Date date = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd");
        try {
            // On failure the stack trace is printed and null is returned.
            date = sdf.parse(dataString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    //获取实例
    public SQLiteDatabase getInstance() {
        // Reopens only when there is no handle or it was closed, so all instances share one open
        // database.
        if (sqLiteDatabase == null || !sqLiteDatabase.isOpen())
            sqLiteDatabase = this.getReadableDatabase();
        return sqLiteDatabase;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops only the table named by the bare prefix, without a date; onCreate then adds
        // nothing.
        db.execSQL("DROP TABLE IF EXISTS " + TableName);
        onCreate(db);
        MyLog.d("DYL", "onUpgrade");

    }

    //查询所有
    public Cursor select(SQLiteDatabase db, String tableName) {
        // All columns, ordered by id ascending.
        return db.query(tableName, null, null, null, null, null, ID);

    }


    // 增加一条数据
    public long insert(SQLiteDatabase db, String tableName, String key, String value) {
        ContentValues cv = new ContentValues();
        cv.put(key, value);
        // key is a column name; returns the new row id, or -1 if the insert fails.
        return db.insert(tableName, null, cv);
    }

    //根据id删除数据
    public void delete(SQLiteDatabase db, String tableName, int id) {
        // The log shows the number of rows removed, zero when the id is absent.
        int count = db.delete(tableName, ID + "= ?", new String[]{Integer.toString(id)});
        MyLog.d("DYL", count + "row");
    }

    //根据id更新数据
    public void update(SQLiteDatabase db, String tableName, int id, String name) {
        String where = ID + "= ?";
        String[] whereValue = {Integer.toString(id)};

        ContentValues cv = new ContentValues();
        cv.put("productId", name);
        // Only productId changes; an unknown id updates no rows.
        db.update(tableName, cv, where, whereValue);
    }

    /**
     * 删除表
     */
    public static void deleteTable(Context context, SQLiteDatabase db, String tableName) {
        try {
            db.execSQL("DROP TABLE IF EXISTS " + tableName);
        } catch (Exception e) {
            MyLog.d("DYL", "删除表失败" + tableName);

        } finally {
            // Runs in finally, so the name leaves the record even if DROP fails; every "#name"
            // occurrence is removed.
            SharedPreferencesUtil.saveSharePerence(context, "dataTable", SharedPreferencesUtil.getSharePerence(context, "dataTable", "0").replaceAll(getTableIndexName(tableName), ""));
        }
    }

    //未实际检查,总是返回true
    public static boolean ifExist(String tableName) {
        return true;
    }
}
