package net.galtenex.yanbaba.city;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.galtenex.yanbaba.R;
import net.galtenex.yanbaba.activity.FindStoreActivity;
import net.galtenex.yanbaba.base.BaseActivity;

/**
 * 选择城市：列出城市库（DBManager 安装）中的城市，选中的城市交回找眼镜店页面
 */
public class CitySelecterActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ArrayList<String> cities = new ArrayList<>();
    private String city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_selecter);
        setTitle("选择城市", "", false, 0, null);
        TextView tv_current_city = (TextView) findViewById(R.id.tv_current_city);
        ListView lv_city = (ListView) findViewById(R.id.lv_city);
        // 定位到的城市（已去掉"市"），定位前为空
        city = getIntent().getStringExtra("city");
        if (city != null) {
            tv_current_city.setText("当前定位城市：" + city);
            tv_current_city.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backToStore(city);
                }
            });
        } else {
            tv_current_city.setVisibility(View.GONE);
        }
        SQLiteDatabase db = openOrCreateDatabase(DBManager.DB_NAME, Context.MODE_PRIVATE, null);
        Cursor cursor = db.rawQuery("SELECT name FROM city ORDER BY pinyin", null);
        while (cursor.moveToNext()) {
            cities.add(cursor.getString(0));
        }
        cursor.close();
        db.close();
        lv_city.setAdapter(new ArrayAdapter<>(this, R.layout.item_city, R.id.tv_city_name, cities));
        lv_city.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 与定位结果一样去掉最后的"市"，再按城市查眼镜店
        String name = cities.get(position);
        backToStore(name.substring(0, name.length() - 1));
    }

    private void backToStore(String cityName) {
        Intent intent = new Intent(this, FindStoreActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("cityName", cityName);
        startActivity(intent);
        finish();
    }
}
