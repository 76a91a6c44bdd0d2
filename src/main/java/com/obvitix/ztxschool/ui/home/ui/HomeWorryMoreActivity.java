/*
 * Shows a list of server entries, each with a name and a publish time, and opens a detail screen
 * for the tapped entry. onCreate builds the data list and starts the request before wiring the
 * views. The request handler parses a JSON array into WorryInfo objects, swaps the new list into
 * the adapter, and only then installs the item click listener. worryDatas is shared by the
 * adapter, the request callback and the click listener, and each successful load replaces it
 * wholesale. Pull-to-refresh gestures are only acknowledged after a short delay and do not reload
 * anything.
 */
package com.obvitix.ztxschool.ui.home.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvitix.ztxschool.R;
import com.obvitix.ztxschool.ui.home.worry.HomeWorryManager;
import com.obvitix.ztxschool.ui.home.worry.WorryInfo;
import com.obvitix.ztxschool.ui.home.worry.WorryResult;
import com.obvitix.ztxschool.ui.http.JsonResult;
import com.obvitix.ztxschool.ui.http.ResponseHandler;
import com.obvitix.ztxschool.ui.view.PullToRefreshView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeWorryMoreActivity extends Activity implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener{


	private LayoutInflater inflater;

	/**
	 * Current rows. The adapter is given this same list at start, and the reference is reassigned
	 * to the parsed list after each successful load.
	 */
	private ArrayList<WorryInfo> worryDatas;
	private LinearLayout lyTurn;
	private PullToRefreshView mPullToRefreshView;
	private ListView mList;
	/**
	 * Progress dialog for the running request. Both request callbacks cancel it, and so does the
	 * back key.
	 */
	private ProgressDialog dialog;
	private UrgentAdapter listAdapter;
	/**
	 * False until the first successful load. While it is false, getWorryInfo empties worryDatas
	 * before requesting.
	 */
	private boolean flag;

	private LinearLayout lytLayout, lytTime, lytCategory;

	private TextView tvTime, tvCategory;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.home_worry_zent);

		initDatas();

		initView();
	}

	private void initDatas() {


		worryDatas = new ArrayList<WorryInfo>();
		// This placeholder row never reaches the screen: getWorryInfo runs next with flag still
		// false and clears the list, so the adapter starts with zero rows.
		worryDatas.add(new WorryInfo("0", "sqlbx", "zname", "fbsj"));
		getWorryInfo();
	}

	private void initView() {

		((TextView)findViewById(R.id.title_name)).setText("更多");
		mList = (ListView) findViewById(R.id.lst_home_worry_zent);
		listAdapter = new UrgentAdapter(HomeWorryMoreActivity.this, worryDatas);
		mList.setAdapter(listAdapter);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_urgent);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);

		lyTurn = (LinearLayout)findViewById(R.id.turn);
		lyTurn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// getView inflates every row through this inflater, so it must be set before the list
		// draws its first row.
		inflater = LayoutInflater.from(HomeWorryMoreActivity.this);

	}

	/**
	 * Row count is the size of the backing list, and getItemId uses the position itself as the id.
	 */
	class UrgentAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<WorryInfo> data;

		UrgentAdapter(Context context, ArrayList<WorryInfo> data) {
			this.context = context;
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated, and its two text views cached in a ViewHolder tag, only when
			// there is no recycled view. Otherwise the cached holder is read back, which avoids
			// repeated findViewById calls.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.urgent_rent_more, null);
				holder = new ViewHolder();
				holder.mTxtPublishInfo = (TextView) convertView
						.findViewById(R.id.txt_urgent_rent_more);
				holder.mTime = (TextView) convertView.findViewById(R.id.urgent_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			WorryInfo info = data.get(position);
			holder.mTxtPublishInfo.setText(info.getzName());

			holder.mTime.setText(info.getFbsj());

			return convertView;
		}

		/**
		 * Replaces the backing list reference rather than copying its items, then asks the list
		 * view to redraw, so getCount and getView read the new list from then on.
		 */
		void setDatds(ArrayList<WorryInfo> infos) {
			data = infos;
			notifyDataSetChanged();
		}

	}

	class ViewHolder {
		TextView mTxtPublishInfo;
		TextView mTime;
	}

	private void getWorryInfo() {

		if (!flag) {
			worryDatas.clear();
		}

		dialog = ProgressDialog.show(HomeWorryMoreActivity.this, "提示信息",
				"玩命加载中。。。");
		HomeWorryManager manager = HomeWorryManager
				.getInstance(HomeWorryMoreActivity.this);
		manager.getIntroItem("http://school.example/app/UrgentrentServletAll",
				new ResponseHandler() {

					@Override
					public void onSuccess(JsonResult jsonResult) {
						// The dialog is dismissed before the result is checked, so it closes on
						// both the null and the non-null path.
						dialog.cancel();
						if (jsonResult == null) {
							Toast.makeText(HomeWorryMoreActivity.this, "访问有误！",
									Toast.LENGTH_SHORT).show();
						} else {
							WorryResult result = (WorryResult) jsonResult;

							worryDatas = result.getWorryInfos();
							listAdapter.setDatds(worryDatas);

							// From here on, getWorryInfo no longer clears the list before a
							// request.
							flag = true;

                            // The listener is set only once data has arrived, and is set again on
                            // every load. Position i indexes worryDatas, the same list the adapter
                            // shows, so the id in the "id" extra belongs to the tapped row.
                            mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    Intent intent = new Intent(HomeWorryMoreActivity.this,WorryRentInfoActivity.class);
									intent.putExtra("id",worryDatas.get(i).getId());
									startActivity(intent);
                                }
                            });

						}
					}

					@Override
					public void onUpdate() {

					}

					@Override
					public void onFailed(String err) {
						dialog.cancel();
						Toast.makeText(HomeWorryMoreActivity.this,
								"网络连接失败，请检查服务器！", Toast.LENGTH_SHORT).show();
					}

					@Override
					public JsonResult parser(String msg) {

						WorryResult reJsonResult = new WorryResult();

						ArrayList<WorryInfo> worryInfos = new ArrayList<WorryInfo>();

						try {
							// Expects a top-level JSON array whose objects each carry fbsj, id and
							// z_name. A missing key or a non-array body throws, and the whole
							// result becomes null, so no partial list is returned.
							JSONArray jsonArray = new JSONArray(msg);
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject obj = jsonArray.getJSONObject(i);

								WorryInfo info = new WorryInfo();
								info.setFbsj(obj.getString("fbsj"));
								info.setId(obj.getString("id"));
								info.setzName(obj.getString("z_name"));
								worryInfos.add(info);
							}

							reJsonResult.setWorryInfos(worryInfos);
						} catch (JSONException e) {
							e.printStackTrace();
							reJsonResult = null;
						}

						return reJsonResult;
					}

				});

	}


	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Only ends the footer refresh animation 1000 ms later; no data is fetched.
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back cancels the progress dialog. Returning true for every key consumes the event, so
		// the activity is closed only through the turn button's finish().
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			dialog.cancel();
		}

		return true;
	}


}
