/*
 * A test screen that drives database operations from buttons, using the text typed in the one edit
 * field as the productId value. Most buttons work on the table named by
 * DBHelper.getDataTableName(). One fills the four tables given by DBHelper.getDataBeforeDay, one
 * asks DBHelper to delete old tables, and two list every table name or dump each table's rows.
 * Results show up only in MyLog debug output under the "DYL" tag, not on screen. The listData
 * buffer is used only by checkIfShared.
 */
package com.mitatro.toutiao.test;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mitatro.toutiao.R;
import com.mitatro.toutiao.base.BaseFragmentActivity;
import com.mitatro.toutiao.util.CommonUtil;
import com.mitatro.toutiao.util.DBHelper;
import com.mitatro.toutiao.util.MyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TestDBHelper extends BaseFragmentActivity{

    private Button btnAdd,btnShow,btnCheckHaved,btnClearOldTable;
    private Button btnAddOldTable,btnAllTable,btnAllTableData;
    private EditText editText;
    private TextView txtAll;

    /**
     * Buffer that checkIfShared hands to selectAllDataFromSqlite, which reads the table into it;
     * each map is one row keyed by column name, and the "productId" key is the one searched.
     */
    private List<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_dbhelper);
        editText = (EditText)findViewById(R.id.editText);
        btnAdd = (Button)findViewById(R.id.btnAdd);
        // Logs the current table name once at startup, so log output can be matched to the table
        // the buttons will touch.
        MyLog.d("DYL","tableName数据库表名 "+DBHelper.getDataTableName());
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tableName = DBHelper.getDataTableName();
                // Stores the typed text in the "productId" column of the current table; only the
                // boolean result is logged.
                if(insert2Sqlite(tableName, "productId", editText.getText().toString())){
                    MyLog.d("DYL","插入成功");
                }else {
                    MyLog.d("DYL","插入失败");
                }
            }
        });

        btnShow = (Button)findViewById(R.id.btnShow);
        btnShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tableName = DBHelper.getDataTableName();
                showAllDataFromSqlite(tableName);
            }
        });

        txtAll = (TextView)findViewById(R.id.txtAll);

        btnCheckHaved = (Button)findViewById(R.id.btnCheckHaved);
        btnCheckHaved.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the current table is searched, so a value that exists only in an older
                // table reports as absent.
                if(checkIfShared(editText.getText().toString())){
                    MyLog.d("DYL","数据库数据已有");
                }else {
                    MyLog.d("DYL","数据库数据没有");
                }
            }
        });

        btnAllTable = (Button)findViewById(R.id.btnAllTable);
        btnAllTable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> listAll = getAllTable();
                for(int i=0 ;i<listAll.size(); i++){
                    MyLog.d("DYL","表名"+listAll.get(i));
                }
            }
        });

        btnAddOldTable = (Button)findViewById(R.id.btnAddOldTable);

        btnAddOldTable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // i runs from 1 to 4, so the same value goes into the four tables for one to four
                // days back; each insert's result is ignored.
                for(int i=1; i<5; i++){
                    String oldTableName = DBHelper.getDataBeforeDay(i);
                    insert2Sqlite(oldTableName, "productId", editText.getText().toString());
                }
            }
        });

        btnClearOldTable = (Button)findViewById(R.id.btnClearOldTable);
        btnClearOldTable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the application context rather than the activity.
                DBHelper.deleteOldTable(getApplicationContext(),-1.0);
            }
        });

        btnAllTableData = (Button)findViewById(R.id.btnAllTableData);
        btnAllTableData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs each table name before its rows, so each dump can be told apart in the log.
                List<String> listAll = getAllTable();
                for(int i=0 ;i<listAll.size(); i++){
                    MyLog.d("DYL","表"+listAll.get(i));
                    showAllDataFromSqlite(listAll.get(i));
                }
            }
        });

    }

    //检查数据库是否已经有了
    private boolean checkIfShared(String productId){
        //获取此时的表名，通过表名来查找数据是否存在
        String tableName = DBHelper.getDataTableName();
        selectAllDataFromSqlite(listData,tableName);
        // Returns false at once when the table yields no rows, so the loop below never runs on an
        // empty buffer.
        if (CommonUtil.isTypeEmpty(listData)) {
            return false;
        }
        for(int i=0; i<listData.size(); i++){
            // The match ignores case, so typing "ABC" finds a stored "abc"; the first match ends
            // the search.
            if(listData.get(i).get("productId").equalsIgnoreCase(productId)){
                return true;
            }
        }
        return false;
    }
}
