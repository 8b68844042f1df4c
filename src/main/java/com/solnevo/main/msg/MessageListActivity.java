/*
 * Lists the push messages stored for the current user, chosen by the "start_type" extra. initView
 * queries the local message table for that type and user, writes status 1 back to every loaded
 * record, sorts the records newest first and hands the same list to PublicNoticAdapter. A row
 * click parses the record's extra JSON: link type 1 opens an order detail web page, and link type
 * 2 opens MyServiceActivity.
 */
package com.solnevo.main.msg;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solnevo.R;
import com.solnevo.adapter.BaseActivity;
import com.solnevo.data.gson.ExtraIndo;
import com.solnevo.main.common.GeneralWebActivity;
import com.solnevo.main.common.UserSession;
import com.solnevo.personal.MyServiceActivity;
import com.solnevo.utils.GsonHolder;
import com.solnevo.utils.database.DaoManager;
import com.solnevo.utils.database.UmrecordIno;
import com.solnevo.utils.database.UmrecordInoDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MessageListActivity extends BaseActivity {

    private TextView noDataText;
    private ListView listView;
    private ImageView noDataImage;
    private PublicNoticAdapter adapter;
    /**
     * Starts empty, so a start_type other than 0, 1 or 2 leaves no records to show.
     */
    private List<UmrecordIno> datas = new ArrayList<>();

    @Override
    public void initView() {
        setTitle("消息列表");
        noDataText = this.findViewById(R.id.tv_noData);
        noDataImage = this.findViewById(R.id.iv_noData);

        UmrecordInoDao umrecordInoDao = DaoManager.getInstance().getDaoSession().getUmrecordInoDao();
        String userId = UserSession.INSTANCE.getUserInfo().getUserId();
        // The extra defaults to 0 when the caller leaves it out.
        int startType = getIntent().getIntExtra("start_type", 0);
        switch (startType) {
            case 0:
                datas = umrecordInoDao.queryBuilder().where(UmrecordInoDao.Properties.Type.eq(0),UmrecordInoDao.Properties.Userid.eq(userId)).list();//获取当前用户所有的消息列表
                break;
            case 1:
                datas = umrecordInoDao.queryBuilder().where(UmrecordInoDao.Properties.Type.eq(1),UmrecordInoDao.Properties.Userid.eq(userId)).list();//获取当前用户所有的消息列表
                break;
            case 2:
                datas = umrecordInoDao.queryBuilder().where(UmrecordInoDao.Properties.Type.eq(2),UmrecordInoDao.Properties.Userid.eq(userId)).list();//获取当前用户所有的消息列表
                break;
        }

        // Every loaded record gets status 1 and is saved before the list is shown.
        for (UmrecordIno umrecordIno : datas) {
            umrecordIno.setStatus(1);
            umrecordInoDao.update(umrecordIno);
        }

        // Sorts by send time in descending order. With send times 200 and 100, 200 − 100 > 0
        // returns −1, so the record sent at 200 comes first.
        Collections.sort(datas, new Comparator() {
            @Override
            public int compare(Object first, Object second) {
                return compareSendTime((UmrecordIno) first,(UmrecordIno) second);
            }

            public int compareSendTime( UmrecordIno p1,  UmrecordIno p2 ) {
                long time1=p1.getSendTime();
                long time2=p2.getSendTime();
                if((time1-time2)>0 ){
                    return -1;
                }else if((time1-time2)<0 ) {
                    return 1;
                }else {
                    return 0;
                }
            }
        });

        // The no-data views are hidden only when records exist; with an empty list they keep the
        // visibility set in the layout.
        if (datas.size() > 0) {
            noDataText.setVisibility(View.INVISIBLE);
            noDataImage.setVisibility(View.INVISIBLE);
        }
        listView = this.findViewById(R.id.appoint_message_list);
        listView.setVisibility(View.VISIBLE);

        // The adapter receives the sorted list itself, so row positions match indexes in datas.
        adapter = new PublicNoticAdapter(this, datas);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The clicked record's extra string is parsed as ExtraIndo. Only link types 1 and
                // 2 lead anywhere; other values do nothing.
                ExtraIndo extraIndo = GsonHolder.INSTANCE.getGson().fromJson(datas.get(position).getExtraStr(), ExtraIndo.class);
                if (extraIndo.getLinkType() == 1) {
                    // Order id, session token and user id fill the three placeholders in that
                    // order.
                    String url = String.format("https://mobile.example/mobile/pack/orderDetail?serviceOrderId=%s&token=%s&userId=%s", extraIndo.getOrderId(), UserSession.INSTANCE.getToken(), UserSession.INSTANCE.getUserInfo().getUserId());
                    GeneralWebActivity.Companion.launch(MessageListActivity.this, url);
                } else if (extraIndo.getLinkType() == 2) {
                    Intent intent = new Intent(MessageListActivity.this, MyServiceActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.message_list_activity;
    }

}
