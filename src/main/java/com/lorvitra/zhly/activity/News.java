/*
 * Shows news releases as cards in a pull-to-refresh list, keeping a local copy in the NewsRelease
 * and NewsReleaseDetail tables. At start a worker thread calls GetNewsMessage with maxTime set to
 * now. On success it empties both tables and posts code 2; on failure it posts code 1. mHandler
 * turns either code into cards. ParseXmlToMessage writes a reply into the tables, and
 * GetDataFromDataTable rebuilds mCards from them, saving the first ReleaseTime it reads in
 * minCreateTime. Pull-to-refresh later sends that time as maxTime through AsyncLoadInfo and merges
 * the reply under code 3.
 */
package com.lorvitra.zhly.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lorvitra.zhly.R;
import com.lorvitra.zhly.entity.NewsRelease;
import com.lorvitra.zhly.entity.Result;
import com.lorvitra.zhly.utils.Card_BaseCard;
import com.lorvitra.zhly.utils.Card_Card;
import com.lorvitra.zhly.utils.Card_CardAdapter;
import com.lorvitra.zhly.utils.CommonUtil;
import com.lorvitra.zhly.utils.DBHelper;
import com.lorvitra.zhly.utils.MyListView;
import com.lorvitra.zhly.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class News extends Fragment {

    private Card_CardAdapter mAdapter;
    private MyListView mListView;
    /**
     * Static and shared. The startup thread uses it to empty the tables, and ParseXmlToMessage
     * replaces it before writing. GetDataFromDataTable opens its own helper instead.
     */
    private static DBHelper dbHelper;
    /**
     * The list bound to mAdapter. Each load clears and refills this same list, so the adapter's
     * reference to it stays valid.
     */
    List<Card_Card> mCards = new ArrayList<Card_Card>();
    public static List<Result> mlList = new ArrayList<Result>();
    ImageView newsImageView;
    /**
     * Kept as a timestamp and converted back to a date-time string only when it is sent as
     * maxTime.
     */
    private String minCreateTime;
    /**
     * The last raw GetNewsMessage reply, written by both the startup thread and the refresh
     * thread.
     */
    private String news = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.news_listview, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Starts as the current time. GetDataFromDataTable later replaces it with the first
        // ReleaseTime it reads, and that becomes the maxTime for pull-to-refresh.
        minCreateTime = TimeUtil.dateTimeToTimeStamp(TimeUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
        mListView = (MyListView) getView().findViewById(R.id.ListView);

        dbHelper = new DBHelper(getActivity());
        Toast.makeText(getActivity(), "正在加载，请稍后....", Toast.LENGTH_LONG).show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String[] parameter = {"maxTime", "isInit"};
                // The sent maxTime is the moment this thread runs, converted back to a date-time
                // string. isInit is "true" here and "false" for pull-to-refresh.
                minCreateTime = TimeUtil.dateTimeToTimeStamp(TimeUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
                String[] parameterValue = {TimeUtil.timeStampToDateTime(minCreateTime), "true"};
                news = CommonUtil.callWebService(getActivity(), "GetNewsMessage", parameter, parameterValue);
                // A null reply and "-1" both count as failure. On success both tables are emptied
                // before the reply is posted, so the parse that follows rebuilds the local copy
                // from this reply alone. On failure, code 1 shows whatever the tables already
                // hold.
                if ((news != null) && (!news.equals("-1"))) {
                    dbHelper.Delete("NewsReleaseDetail", "", null);
                    dbHelper.Delete("NewsRelease", "", null);
                    Message message = new Message();
                    message.what = 2;
                    message.obj = news;
                    mHandler.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.what = 1;
                    mHandler.sendMessage(message);
                }
            }
        }).start();

        // GetDataFromDataTable notifies this adapter after every load, so it must exist before the
        // first message is handled.
        mAdapter = new Card_CardAdapter(getActivity(), mCards);
        mListView.setAdapter(mAdapter);

        // 添加下拉刷新监听
        mListView.setonRefreshListener(new MyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The background step only waits two seconds. Afterwards the refresh state is
                // ended and AsyncLoadInfo starts the actual fetch.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            Thread.sleep(2000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        // With transcript mode disabled, changes to the data don't scroll the list
                        // to its end.
                        mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
                        mListView.onRefreshComplete();
                        AsyncLoadInfo alInfo = new AsyncLoadInfo();
                        alInfo.execute();
                    }

                }.execute(null, null, null);
            }
        });

    }

    /**
     * Message codes: 1 reads from the database only, 2 parses an initial fetch, 3 parses an
     * incremental fetch. Codes 2 and 3 carry their reply, so overlapping loads don't mix.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    // 与ParseXmlToMessage一样先清空，避免重复的卡片
                    mCards.clear();
                    GetDataFromDataTable(msg.what);
                    break;
                // Codes 2 and 3 differ only in what GetDataFromDataTable reads afterwards: code 2
                // reads the first three releases, code 3 reads all of them.
                case 2:
                    ParseXmlToMessage((String) msg.obj, msg.what);
                    break;
                case 3:
                    ParseXmlToMessage((String) msg.obj, msg.what);
                    break;
                default:
                    break;
            }
        }
    };


    //绕过查询直接写到数据库后，再从这里读取。
    public void GetDataFromDataTable(int row) {
        // This local helper shadows the static dbHelper and is closed at the end of this method.
        DBHelper dbHelper = new DBHelper(getActivity());
        // LIMIT 0,3 means offset 0 and count 3, so the first three releases in ascending
        // ReleaseTime order are read. When row is 3 this cursor is closed and replaced by one that
        // reads every release.
        Cursor cur = dbHelper.Query("select * from NewsRelease order by ReleaseTime  LIMIT 0,3", null);
        if (row==3)
        {
            if (cur != null) {
                cur.close();
            }
            cur = dbHelper.Query("select * from NewsRelease order by ReleaseTime  ", null);
        }
        // not is a first-row flag. Because the order is ascending, minCreateTime gets the smallest
        // ReleaseTime read; for example, rows at 100, 200 and 300 give 100.
        int not=0;
        Cursor curDetail = null;
        List<NewsRelease> newsReleasesList = new ArrayList<NewsRelease>();
        if ((cur != null) && (cur.getCount() > 0)) {
            while (cur.moveToNext()) {
                NewsRelease newsReleases = new NewsRelease();
                // Columns are matched by name, so their order in the table doesn't matter and any
                // other column is ignored.
                for (int i = 0; i < cur.getColumnCount(); i++) {
                    if (cur.getColumnName(i).toString().equals("Title")) {
                        newsReleases.setTitle(cur.getString(i));
                    } else if (cur.getColumnName(i).toString().equals("ReleaseTime")) {
                        newsReleases.setReleaseTime(cur.getString(i));
                        if (not==0)
                        {
                            not=1;
                            minCreateTime=cur.getString(i);
                        }
                    } else if (cur.getColumnName(i).toString().equals("MessageType")) {
                        newsReleases.setMessageType(cur.getString(i));
                    } else if (cur.getColumnName(i).toString().equals("ID")) {
                        newsReleases.setID(cur.getString(i));
                    }
                }
                newsReleasesList.add(newsReleases);
            }
            cur.close();
            Card_Card card = new Card_Card();
            // One Card_BaseCard is refilled for every detail row. The No==1 branch and copyCBC
            // copy its current values, so cards never share the refilled object.
            Card_BaseCard cardBaseCard = new Card_BaseCard();
            int no = 1;
            for (int i = 0; i < newsReleasesList.size(); i++) {
                card = new Card_Card();
                // Details arrive in No order. With No values 1, 2 and 3, the first row creates the
                // card and the next two are appended to it. A release whose first detail isn't No
                // 1 appends to the blank card made just above.
                curDetail = dbHelper.Query("select * from NewsReleaseDetail where ReleaseID = ?  order by No   ", new String[]{newsReleasesList.get(i).getID()});
                while (curDetail.moveToNext()) {
                    for (int j = 0; j < curDetail.getColumnCount(); j++) {
                        if (curDetail.getColumnName(j).toString().equals("NewsTitle")) {
                            cardBaseCard.setDescription(curDetail.getString(j));
                        } else if (curDetail.getColumnName(j).toString().equals("NewsImageUrl")) {
                            cardBaseCard.setImageUrl(curDetail.getString(j));
                        } else if (curDetail.getColumnName(j).toString().equals("NewsPhoneUrl")) {
                            cardBaseCard.setmUrl(curDetail.getString(j));
                        } else if (curDetail.getColumnName(j).toString().equals("No")) {
                            no = Integer.parseInt(curDetail.getString(j));
                        } else if (curDetail.getColumnName(j).toString().equals("CreateTime")) {
                            cardBaseCard.setmDateTime(curDetail.getString(j));
                        }
                    }
                    if (no == 1) {
                        card = new Card_Card(null, cardBaseCard.getDescription(), cardBaseCard.getDescription(), cardBaseCard.getmDateTime(),
                                cardBaseCard.getmUrl(), cardBaseCard.getImageUrl());
                    } else {
                        Card_BaseCard copyCBC = new Card_BaseCard(null, cardBaseCard.getDescription(), cardBaseCard.getDescription(), cardBaseCard.getmDateTime(),
                                cardBaseCard.getmUrl(), cardBaseCard.getImageUrl());
                        card.AppendCard(copyCBC);
                    }
                    // type and createTime are rewritten on every detail row, so the card ends up
                    // with the last detail's CreateTime.
                    card.type = Integer.parseInt(newsReleasesList.get(i).getMessageType());
                    card.createTime = cardBaseCard.getmDateTime();
                }
                curDetail.close();
                // Only cards with a non-null createTime are added; createTime is set from the
                // detail rows.
                if (card.createTime != null) {
                    mCards.add(card);
                }
            }
        } else if (cur != null) {
            cur.close();
        }
        dbHelper.close();
        // When no card was read, the adapter isn't notified and the refresh state is left as it
        // is. Otherwise the selection goes to position 4 if the list reports more than three
        // items, else to 3.
        if (mCards.size()>0) {
            mAdapter.notifyDataSetChanged();
            mListView.onRefreshComplete();
            if (mListView.getCount() > 3) {
                mListView.setSelection(4);
            } else {
                mListView.setSelection(3);
            }

        }
    }

    /**
     * Writes a GetNewsMessage reply into the tables, then rebuilds the cards from them with the
     * given row code. Each detail and each release is deleted by ID before it is inserted, so a
     * repeated ID replaces the stored row instead of duplicating it. A parse or database exception
     * is only printed; rows written before it stay, and the tables are still read afterwards.
     */
    public void ParseXmlToMessage(String result, int row) {
        // GetDataFromDataTable only appends, so the old cards have to be cleared first.
        mCards.clear();
        if (result != null || result.length() != 0) {
            try {
                //解析字符串到数据库
                Gson gson = new Gson();
                //解析并返回GSON对象
                Result json = gson.fromJson(result, Result.class);
                //打开数据库
                dbHelper = new DBHelper(getActivity());
                for (int i = 0; i < json.getResultInfo().size(); i++) {
                    for (int j = 0; j < json.getResultInfo().get(i).getNewsReleaseDetail().size(); j++) {
                        ContentValues valueDetail = new ContentValues();
                        dbHelper.Delete("NewsReleaseDetail", "ID = ?", new String[]{json.getResultInfo().get(i).getNewsReleaseDetail().get(j).getID()});
                        System.out.println(json.getResultInfo().get(i).getNewsReleaseDetail().get(j).getID());
                        valueDetail.put("ID", json.getResultInfo().get(i).getNewsReleaseDetail().get(j).getID());
                        valueDetail.put("ReleaseID", json.getResultInfo().get(i).getNewsReleaseDetail().get(j).getReleaseID());
                        valueDetail.put("NewsID", json.getResultInfo().get(i).getNewsReleaseDetail().get(j).getNewsID());
                        valueDetail.put("No", json.getResultInfo().get(i).getNewsReleaseDetail().get(j).getNo());
                        valueDetail.put("NewsPhoneUrl", json.getResultInfo().get(i).getNewsReleaseDetail().get(j).getNewsPhoneUrl());
                        valueDetail.put("NewsImageUrl", json.getResultInfo().get(i).getNewsReleaseDetail().get(j).getNewsImageUrl());
                        // Times are stored through dateTimeToTimeStamp, the same form
                        // minCreateTime holds, so ORDER BY ReleaseTime and the later maxTime
                        // conversion both work on that form.
                        valueDetail.put("CreateTime", TimeUtil.dateTimeToTimeStamp(json.getResultInfo().get(i).getNewsReleaseDetail().get(j).getCreateTime()));
                        valueDetail.put("NewsTitle", json.getResultInfo().get(i).getNewsReleaseDetail().get(j).getNewsTitle());
                        dbHelper.Insert(valueDetail, "NewsReleaseDetail");
                    }
                    ContentValues values = new ContentValues();
                    dbHelper.Delete("NewsRelease", "ID = ?", new String[]{json.getResultInfo().get(i).getNewsRelease().getID()});
                    values.put("ID", json.getResultInfo().get(i).getNewsRelease().getID());
                    values.put("Title", json.getResultInfo().get(i).getNewsRelease().getTitle());
                    values.put("MessageType", json.getResultInfo().get(i).getNewsRelease().getMessageType());
                    values.put("CreateTime", TimeUtil.dateTimeToTimeStamp(json.getResultInfo().get(i).getNewsRelease().getCreateTime()));
                    values.put("Deleted", json.getResultInfo().get(i).getNewsRelease().getDeleted());
                    values.put("Creater", json.getResultInfo().get(i).getNewsRelease().getCreater());
                    values.put("ReleaseType", json.getResultInfo().get(i).getNewsRelease().getReleaseType());
                    values.put("ReleaseTime", TimeUtil.dateTimeToTimeStamp(json.getResultInfo().get(i).getNewsRelease().getReleaseTime()));
                    values.put("MessageNewType", json.getResultInfo().get(i).getNewsRelease().getMessageNewType());

                    dbHelper.Insert(values, "NewsRelease");
                }
            } catch (Exception e) {
                System.out.println(e);
            }

            mlList.clear();

            GetDataFromDataTable(row);
        }
    }

    /**
     * Binds the list view to a new adapter over the same mCards.
     */
    public void refresh() {
        updateList();
    }

    private void updateList() {
        mAdapter = new Card_CardAdapter(getActivity(), mCards);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Runs one incremental fetch. doInBackground only starts another thread and returns "" at
     * once, so the returned value means nothing; the result comes later through mHandler.
     */
    class AsyncLoadInfo extends AsyncTask<String, ImageView, String> {
        @Override
        protected String doInBackground(String... arg0) {

            new Thread(new Runnable() {
                @Override
                public void run() {

                    String[] parameter = {"maxTime", "isInit"};
                    // maxTime is the first ReleaseTime from the last table read, and isInit is
                    // "false". Success posts code 3 without emptying the tables, so the reply is
                    // merged into the stored rows. Failure posts code 1, which redraws from the
                    // tables.
                    String[] parameterValue = {TimeUtil.timeStampToDateTime(minCreateTime), "false"};
                    news = CommonUtil.callWebService(getActivity(), "GetNewsMessage", parameter, parameterValue);
                    if ((news != null) && (!news.equals("-1"))) {
                        Message message = new Message();
                        message.what = 3;
                        message.obj = news;
                        mHandler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 1;
                        mHandler.sendMessage(message);
                    }
                }
            }).start();

            return "";
        }
    }


}
