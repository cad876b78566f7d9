/*
 * Shows one information item, chosen by the "id" extra it was launched with, together with an ad,
 * related products and a paged comment list. onCreate fires four POST requests through
 * NetWorkActionUtil to one endpoint, and replies come back as messages to the handler field, whose
 * branches fill the views. The handler's branches record completion in a shared map, and the wait
 * dialog and the pull-to-refresh indicator close only once every key registered for the current
 * round is marked. Pulling up past the end loads the next comment page, with a two-second
 * throttle. Taps on praise, report, submit, the ad and the product list post further requests or
 * open other activities.
 */
package com.mitatro.toutiao;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mitatro.toutiao.adapter.InfoRecommandAdapter;
import com.mitatro.toutiao.adapter.InformationDetailProductAdapter;
import com.mitatro.toutiao.base.BaseShareActivity;
import com.mitatro.toutiao.ui.HeadView;
import com.mitatro.toutiao.ui.InputDialog;
import com.mitatro.toutiao.ui.MyListView;
import com.mitatro.toutiao.ui.richtext.OnURLClickListener;
import com.mitatro.toutiao.ui.richtext.RichText;
import com.mitatro.toutiao.util.CommonUtil;
import com.mitatro.toutiao.util.MobClickUtil;
import com.mitatro.toutiao.util.MyLoadingDialog;
import com.mitatro.toutiao.util.MyLog;
import com.mitatro.toutiao.util.NetUtil;
import com.mitatro.toutiao.util.NetWorkActionUtil;
import com.mitatro.toutiao.util.ParseUtil;
import com.mitatro.toutiao.util.StaticClass;
import com.mitatro.toutiao.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click and item-click listener, so onClick and onItemClick switch on view ids.
 */
public class InformationDetailActivity extends BaseShareActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private HeadView headView;
	/**
	 * Starts empty and is replaced by the "id" extra in getIntentData; every item request sends
	 * this value, so if the extras are missing it stays empty.
	 */
	private String information_id = "";
	/**
	 * The single endpoint every request here posts to, read once in onCreate before any request is
	 * sent.
	 */
	private String querUrl = "";
	private TextView txtDisscussed, txtTitle, txtTime, txtContent, txtSubmit, txtPraise, txtListProduct, txtAdTitle;
	private TextView txtFrom, txtNewRecommand, txtAddTime;

	private LinearLayout linReport, linPraise, linWeixin, linWxCircle, linQQ, linQzone, linSina, linShareAll, linAddFlag;
	private EditText editReply;
	private MyListView listRecommand, listProduct;
	private InformationDetailProductAdapter adapterProduct;
	private InfoRecommandAdapter adapterRecommand;
	private Context context;
	private PullToRefreshScrollView mPullRefreshScrollView;
	/**
	 * Shared by reference with adapterRecommand, so it is changed in place and followed by
	 * notifyDataSetChanged; assigning a new list would leave the adapter showing the old one.
	 */
	private List<HashMap<String, Object>> listRecommandData = new ArrayList<HashMap<String, Object>>();
	/**
	 * Time in milliseconds of the last pull-up; it is compared with queryBetween (2 * 1000 = 2000
	 * ms) to throttle comment loads.
	 */
	private long queryTime = 0;
	private long queryBetween = 2 * 1000;
	/**
	 * Page number sent with the next comment request; set to 0 before a full or "new comments"
	 * reload and incremented only when a comment response succeeds.
	 */
	private int page = 0;
	private ImageView imgAdSpace, imgMenuLeft;
	private RelativeLayout realtiveAdSpace;
	/**
	 * Last parsed ad; the ad container and image click handlers read "links" and "id" from it at
	 * tap time.
	 */
	private HashMap<String, String> adMap = new HashMap<>();
	/**
	 * Shared by reference with adapterProduct and refilled in place for the same reason as
	 * listRecommandData.
	 */
	List<HashMap<String, Object>> productList = new ArrayList<HashMap<String, Object>>();// 相关商品
	/**
	 * Comment currently chosen as the reply target; an empty map means the reply goes to the item
	 * itself and is sent with parent id "0".
	 */
	private HashMap<String, Object> recommandMap = new HashMap<>();
	/**
	 * Parsed item detail; setLocalData, the praise branch, the report title and doShareMethod all
	 * read from it.
	 */
	private HashMap<String, Object> comDetailMap = new HashMap<String, Object>();
	private InputDialog inputDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information);
		// context must be assigned before findViews, which builds both adapters with it.
		context = this;
		querUrl = NetUtil.getUrlJSP(this);
		// Views are looked up first because initData and setEventListener use them, and the intent
		// is read before refreachAllData because every request carries information_id.
		findViews();
		getIntentData();
		initData();
		setEventListener();
		refreachAllData();
		// Two analytics events, each counted once and tagged with the item id.
		Map<String, String> paramHash = new HashMap<String, String>();
		paramHash.put("informationId", information_id);
		MobClickUtil.onEventCalculate(context, "open_information", paramHash, 1);
		Map<String, String> paramHash1 = new HashMap<String, String>();
		paramHash1.put("informationId", information_id);
		MobClickUtil.onEventCalculate(context, "count_detail_information", paramHash1, 1);
	}

	private void refreachAllData() {
		// Registers all four action keys before sending anything; setThreadCompleteCount clears
		// the map, so calling it later would erase marks left by replies that had already arrived.
		setWaitDialogVisibility(true);
		setThreadCompleteCount("list_information_id_ad", "list_information_id_product", "list_information_recommand", "information_detail");
		refreachAdData();
		refreachProductData();
		// Reset before the comment request, which reads page to decide which page to ask for.
		page = 0;
		refreachProductRecommand();
		refreachCommonData();
	}

	private void refreachCommonData() {
		// The user id comes from the shared user info map, and the action string is also passed as
		// the helper's final argument.
		HashMap<String, String> paramHash = new HashMap<>();
		paramHash.put("action", "information_detail");
		paramHash.put("userId", StaticClass.hashMapUserInfo.get("id"));
		paramHash.put("informationId", information_id);
		NetWorkActionUtil.getInstance().startPostHttpRequest(context, handler, querUrl, paramHash, false, paramHash.get("action"));
	}

	private void paiseInformationData() {
		// Sends a praise for the item; the handler branch that parses praiseCount and isPraised
		// refreshes the praise button from the reply.
		HashMap<String, String> paramHash = new HashMap<>();
		paramHash.put("action", "information_praise");
		paramHash.put("userId", StaticClass.hashMapUserInfo.get("id"));
		paramHash.put("informationId", information_id);
		NetWorkActionUtil.getInstance().startPostHttpRequest(context, handler, querUrl, paramHash, false, paramHash.get("action"));
	}

	public void insertDeFriend(String id) {
		// Sends only the action and defriend_id, with no user id.
		HashMap<String, String> paramHash = new HashMap<String, String>();
		paramHash.put("action", "insert_defriend");
		paramHash.put("defriend_id", id);
		NetWorkActionUtil.getInstance().startPostHttpRequest(context, handler, querUrl, paramHash, false, paramHash.get("action"));
	}

	public void insertReport(String type, String id, String content) {
		// The type argument becomes the parameter name, so the report click, which passes
		// "informationId", produces informationId=<item id> in the body.
		HashMap<String, String> paramHash = new HashMap<String, String>();
		paramHash.put("action", "insert_report");
		paramHash.put(type, id);
		paramHash.put("report_content", content);
		NetWorkActionUtil.getInstance().startPostHttpRequest(context, handler, querUrl, paramHash, false, paramHash.get("action"));
	}

	public void showInputDialog(String title, final String type, final String id) {
		// The dialog and its listener are created once and reused; later calls only pass new
		// params through setParams before showing it.
		if (inputDialog == null) {
			inputDialog = new InputDialog(this);
			inputDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			inputDialog.setLisener(new InputDialog.InputContentLisener() {

				@Override
				public void getContent(String content, String replyType, String replayId, String replyName) {
					// Reports with the type and id the dialog hands back, so one listener serves
					// any target set through setParams.
					insertReport(replyType, replayId, content);
				}

				@Override
				public void getContentError(String errorStr) {
					ToastUtil.showSimpleToast(context, errorStr);
				}

				@Override
				public void showState(EditText editText, boolean isShow) {
					// Hides the keyboard when the dialog reports that it has been hidden.
					if (!isShow) hideSoftInput();
				}
			});
		}
		inputDialog.setParams(type, id, title);
		inputDialog.show();
	}

	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Does nothing when the window's soft input mode is already the hidden state or when no
		// view has focus, because the window token is taken from the focused view.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				if (imm != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Completion map for the current round: keys are action names, an empty value means the reply
	 * is pending, and a filled value means it has arrived.
	 */
	private HashMap<String, String> hashmapThreadComplete = new HashMap<>();

	private void setThreadCompleteCount(String... types) {
		// Clearing first keeps keys from an earlier round from holding the dialog open.
		hashmapThreadComplete.clear();
		for (String key : types) hashmapThreadComplete.put(key, "");
	}

	/**
	 * 检测多个请求是否都已完成
	 */
	private boolean checkIfThradComplete() {
		// An empty map counts as not complete. For example, with four keys registered, after three
		// replies one value is still empty and this returns false; the fourth reply makes it true.
		if (CommonUtil.isTypeEmpty(hashmapThreadComplete)) return false;

		for (String key : hashmapThreadComplete.keySet()) if (CommonUtil.isTypeEmpty(hashmapThreadComplete.get(key)))
			return false;
		return true;
	}

	/**
	 * 刷新评论列表
	 */
	private void refreachProductRecommand() {
		// page is sent in the body and also passed to the helper as an extra argument; the comment
		// list branch checks msg.arg1 against 0 to decide whether to clear before appending.
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("action", "list_information_recommand");
		paramMap.put("userId", StaticClass.hashMapUserInfo.get("id"));
		paramMap.put("information_id", information_id);
		paramMap.put("page", page + "");
		NetWorkActionUtil.getInstance().startPostHttpRequest(context, handler, querUrl, paramMap, false, page, paramMap.get("action"));
	}

	/**
	 * 刷新相关商品
	 */
	private void refreachProductData() {
		// Asks for two products and also passes page to the helper.
		HashMap<String, String> paramHash = new HashMap<String, String>();
		paramHash.put("action", "list_information_id_product");
		paramHash.put("userId", StaticClass.hashMapUserInfo.get("id"));
		paramHash.put("informationId", information_id);
		paramHash.put("count", "2");
		NetWorkActionUtil.getInstance().startPostHttpRequest(context, handler, querUrl, paramHash, false, page, paramHash.get("action"));
	}

	private void getShareShorturl(String url) {
		// Sends the URL to be shortened as sourUrl; the success branch hands shortUrl and
		// shareDescribe to doShareMethod.
		HashMap<String, String> paramHash = new HashMap<>();
		paramHash.put("action", "get_share_shorturl");
		paramHash.put("sourUrl", url);
		NetWorkActionUtil.getInstance().startPostHttpRequest(context, handler, querUrl, paramHash, true, paramHash.get("action"));
	}

	/**
	 * 获取广告
	 */
	private void refreachAdData() {
		HashMap<String, String> paramHash = new HashMap<String, String>();
		paramHash.put("action", "list_information_id_ad");
		paramHash.put("userId", StaticClass.hashMapUserInfo.get("id"));
		paramHash.put("informationId", information_id);
		// Only one ad is requested.
		paramHash.put("count", "1");
		NetWorkActionUtil.getInstance().startPostHttpRequest(context, handler, querUrl, paramHash, false, paramHash.get("action"));
	}

	private void initData() {
		// Only pulling from the end is enabled, which is why onPullDownToRefresh is left empty.
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullRefreshScrollView.getLoadingLayoutProxy().setLastUpdatedLabel("刷新中");
	}

	/**
	 * 监听事件
	 */
	private void setEventListener() {
		// 上拉加载评论
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Throttle example: pulls at 10000 ms and 11500 ms differ by 1500, which is not
				// over 2000, so the second pull only closes the indicator. queryTime is updated on
				// every pull, including rejected ones.
				long presentTime = System.currentTimeMillis();

				if (presentTime - queryTime > queryBetween) {
					setWaitDialogVisibility(true);
					// Registers only the comment key, so this round finishes on the comment reply
					// alone.
					setThreadCompleteCount("list_information_recommand");
					refreachProductRecommand();
				} else {
					mPullRefreshScrollView.onRefreshComplete();
					setWaitDialogVisibility(false);
				}
				queryTime = presentTime;
			}
		});
	}

	private void getIntentData() {
		Bundle bundleParam = getIntent().getExtras();
		if (bundleParam != null && !bundleParam.isEmpty()) {
			// 获取传递的参数
			information_id = bundleParam.getString("id");
		} else {
			// Only a toast is shown; onCreate goes on and sends its requests with the current
			// information_id.
			CommonUtil.UToastShort(context, "参数传递错误");
		}
	}

	private void setLocalData() {
		// Each key is read with toString, so the parsed detail must contain pName, pFrom,
		// pPublicTime, pContent, praiseCount and isPraised.
		txtTitle.setText(comDetailMap.get("pName").toString());
		txtFrom.setText(comDetailMap.get("pFrom").toString());

		String pPublicTime = comDetailMap.get("pPublicTime").toString();
		// When DateUtil.isOneDayAgo accepts the parsed time, a fixed label replaces the raw
		// timestamp.
		if (DateUtil.isOneDayAgo(DateUtil.getDateFromString(pPublicTime))) {
			txtTime.setText("一天前");
		} else {
			txtTime.setText(pPublicTime);
		}
		// Content is rendered as rich text; a tapped link opens CommonWebActivity with an empty
		// title, and returning true marks the click as handled.
		RichText.from(comDetailMap.get("pContent").toString(), this).autoFix(true).urlClick(new OnURLClickListener() {
			@Override
			public boolean urlClicked(String url) {
				HashMap<String, String> paramHash = new HashMap<String, String>();
				paramHash.put("url", url);
				paramHash.put("title", "");
				startActivity(InformationDetailActivity.this, CommonWebActivity.class, paramHash);
				return true;
			}
		}).into(txtContent);
		setPraiseLocalData();
	}

	private void setPraiseLocalData() {
		txtPraise.setText(comDetailMap.get("praiseCount").toString());
		// Boolean.parseBoolean accepts only "true", ignoring case, so any other value, including
		// "1", gives the gray background.
		if (Boolean.parseBoolean(comDetailMap.get("isPraised").toString())) {
			linPraise.setBackgroundResource(R.drawable.bg_square_red_big);
		} else {
			linPraise.setBackgroundResource(R.drawable.bg_square_gray_big);
		}
	}

	public void findViews() {
		txtAdTitle = (TextView) findViewById(R.id.txtAdTitle);
		imgMenuLeft = (ImageView) findViewById(R.id.imgMenuLeft);
		imgMenuLeft.setOnClickListener(this);
		txtDisscussed = (TextView) findViewById(R.id.txtDisscussed);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtFrom = (TextView) findViewById(R.id.txtFrom);
		txtTime = (TextView) findViewById(R.id.txtTime);
		txtContent = (TextView) findViewById(R.id.txtContent);
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.mPullRefreshScrollView);
		realtiveAdSpace = (RelativeLayout) findViewById(R.id.realtiveAdSpace);
		realtiveAdSpace.setOnClickListener(this);
		imgAdSpace = (ImageView) findViewById(R.id.imgAdSpace);
		txtAddTime = (TextView) findViewById(R.id.txtAddTime);
		linAddFlag = (LinearLayout) findViewById(R.id.linAddFlag);
		txtListProduct = (TextView) findViewById(R.id.txtListProduct);
		listProduct = (MyListView) findViewById(R.id.listProduct);
		listProduct.setOnItemClickListener(this);
		// The adapter gets productList itself, not a copy of it, which lets the handler refresh it
		// in place.
		adapterProduct = new InformationDetailProductAdapter(context, productList);
		listProduct.setAdapter(adapterProduct);

		listRecommand = (MyListView) findViewById(R.id.listRecommand);
		// The praise callback posts a praise for the tapped comment with its row index; the
		// message callback makes that comment the reply target.
		adapterRecommand = new InfoRecommandAdapter(context, true, listRecommandData, new InfoRecommandAdapter.ItemClick() {

			@Override
			public void onPraseClick(int position) {
				String id = listRecommandData.get(position).get("id").toString();
				recommandPraise(position, id);
			}

			@Override
			public void onMessageClick(int position) {
				// recommandMap points at the row's own map, so adding "position" also adds that
				// key to the list entry. A blank username is shown as the anonymous label in the
				// hint.
				recommandMap = listRecommandData.get(position);
				recommandMap.put("position", position);
				String userName = recommandMap.get("username").toString();
				userName = CommonUtil.isEmpty(userName) ? "匿名用户" : userName;
				editReply.setHint("回复" + " " + userName + ":");
			}

		});
		listRecommand.setOnItemClickListener(this);
		listRecommand.setAdapter(adapterRecommand);

		txtNewRecommand = (TextView) findViewById(R.id.txtNewRecommand);
		txtNewRecommand.setOnClickListener(this);
		editReply = (EditText) findViewById(R.id.editReply);

		txtSubmit = (TextView) findViewById(R.id.txtSubmit);
		txtSubmit.setOnClickListener(this);
		txtPraise = (TextView) findViewById(R.id.txtPraise);
		linPraise = (LinearLayout) findViewById(R.id.linPraise);
		linPraise.setOnClickListener(this);
		linReport = (LinearLayout) findViewById(R.id.linReport);
		linReport.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imgMenuLeft:
				InformationDetailActivity.this.finish();
				break;
			case R.id.linPraise:
				// Praise, report and submit each need StaticClass.isLogin; otherwise only a toast
				// is shown.
				if (!StaticClass.isLogin) {
					ToastUtil.showSimpleToast(context, "请先登录");
					return;
				}
				paiseInformationData();
				break;
			case R.id.linReport:
				if (!StaticClass.isLogin) {
					ToastUtil.showSimpleToast(context, "请先登录");
					return;
				}
				// pName is joined with "" so a missing name becomes the text "null" instead of
				// throwing.
				showInputDialog(comDetailMap.get("pName") + "", "informationId", information_id);

				break;
			case R.id.realtiveAdSpace:
				// The container opens the ad link only after an ad has been parsed into adMap.
				if (!CommonUtil.isTypeEmpty(adMap)) {
					HashMap<String, String> paramHash = new HashMap<String, String>();
					paramHash.put("url", adMap.get("links"));
					paramHash.put("title", "广告");
					paramHash.put("isAdUrl", "true");
					startActivity(this, CommonWebActivity.class, paramHash);
				}
				break;
			case R.id.txtNewRecommand:
				// Reloads comments from page 0 as a round with one key, leaving the other sections
				// as they are.
				setWaitDialogVisibility(true);
				setThreadCompleteCount("list_information_recommand");
				page = 0;
				refreachProductRecommand();
				break;
			case R.id.txtSubmit:
				String contentReco = editReply.getText().toString();

				// Empty content is rejected before the login check runs.
				if (CommonUtil.isTypeEmpty(contentReco)) {
					ToastUtil.showSimpleToast(context, "评论内容禁止为空");
					return;
				}

				if (StaticClass.isLogin) {
					String userId = StaticClass.hashMapUserInfo.get("id");
					// Replies to the selected comment's id, or to "0" when no comment is selected.
					String replyCommentId = CommonUtil.isTypeEmpty(recommandMap) ? "0" : recommandMap.get("id").toString();
					recommandSub(replyCommentId, userId, contentReco);
				} else {
					ToastUtil.showSimpleToast(context, "请先登录");
					return;
				}
				break;

		}
	}

	/**
	 * 处理分享回调
	 */
	private void doShareMethod(String sourUrl, String describe) {
		// Runs only once the detail has loaded; it logs a share event and reads the title and the
		// first image's pic_small, and imgUrl stays empty when there is no imgs list.
		if (!CommonUtil.isTypeEmpty(comDetailMap)) {
			Map<String, String> paramHash = new HashMap<String, String>();
			paramHash.put("informationId", information_id);
			MobClickUtil.onEventCalculate(context, "click_share_information", paramHash, 1);
			String pName = comDetailMap.get("pName").toString();
			List<HashMap<String, String>> list = (List<HashMap<String, String>>) comDetailMap.get("imgs");
			String imgUrl = "";
			if (!CommonUtil.isTypeEmpty(list)) {
				imgUrl = list.get(0).get("pic_small");
			}
		}
	}

	private void recommandSub(String replyCommentId, String userId, String content) {
		HashMap<String, String> paramHash = new HashMap<>();
		paramHash.put("action", "information_recommand_subcommand");
		paramHash.put("userId", userId);
		paramHash.put("information_id", information_id);
		// pid carries the parent comment id, "0" for a top-level comment.
		paramHash.put("pid", replyCommentId);
		paramHash.put("cCommTxt", content);
		NetWorkActionUtil.getInstance().startPostHttpRequest(context, handler, querUrl, paramHash, true, paramHash.get("action"));
	}

	private void recommandPraise(int position, String commentId) {
		HashMap<String, String> paramHash = new HashMap<>();
		paramHash.put("action", "information_recommand_praise");
		paramHash.put("information_id", information_id);
		paramHash.put("userId", StaticClass.hashMapUserInfo.get("id"));
		paramHash.put("id", commentId);
		// The row index is passed to the helper; the branch that bumps cCommProud reads it back as
		// msg.arg1 to find the row.
		NetWorkActionUtil.getInstance().startPostHttpRequest(context, handler, querUrl, paramHash, true, position, paramHash.get("action"));
	}

	/**
	 * Each branch is a separate if on msg.what that reads msg.obj as the reply text, and a return
	 * code of "0" means success in every branch.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Parses the item detail and fills the views only on success.
			if (msg.what == 335132356) {
				String result = msg.obj.toString();

				if (!CommonUtil.isEmpty(result) && CommonUtil.getReturnCode(result).equals("0")) {
					comDetailMap = ParseUtil.parseInformationDetailRunnable(result);
					if (!CommonUtil.isTypeEmpty(comDetailMap)) {
						setLocalData();
					}
				}

				// Marked even on failure so the wait dialog can still close.
				hashmapThreadComplete.put("information_detail", "information_detail");

				if (checkIfThradComplete()) {
					setWaitDialogVisibility(false);
					mPullRefreshScrollView.onRefreshComplete();
				}
			}

			if (msg.what == 766790360) {
				// Joining with "" turns a null obj into text instead of throwing; on success a
				// share analytics event is logged before the message is shown.
				String result = "" + msg.obj;
				MyLog.d("DYL", "分享结果"+result);

				if(CommonUtil.isEmpty(result)){
					CommonUtil.UToastShort(context, "分享失败");
				}else if (!CommonUtil.getReturnCode(result).equals("0")) {
					String returnMsg = CommonUtil.getReturnMsg(result);
					CommonUtil.UToastShort(context, returnMsg);
					
				} else {

					//添加分享的友盟记录
					Map<String, String> paramHash = new HashMap<String, String>();
					paramHash.put("informationId", information_id);
					MobClickUtil.onEventCalculate(context, "click_share_information_money", paramHash, 1);
					
					String returnMsg = CommonUtil.getReturnMsg(result);
					CommonUtil.UToastShort(context, returnMsg);
				}
				
				
			}

			// On success the short URL and description are parsed and passed to doShareMethod; the
			// wait dialog is hidden in every outcome.
			if (msg.what == 1580463068) {
				String result = msg.obj.toString();
				if (CommonUtil.isEmpty(result)) {
					CommonUtil.UToastShort(context, "分享请求失败");
				} else if (!CommonUtil.getReturnCode(result).equals("0")) {
					String returnMsg = CommonUtil.getReturnMsg(result);
					CommonUtil.UToastShort(context, returnMsg);
				} else {
					HashMap<String, String> paramHash = ParseUtil.parseGetShareShorturl(result);
					String sourUrl = "" + paramHash.get("shortUrl");
					String describe = "" + paramHash.get("shareDescribe");

					doShareMethod(sourUrl, describe);
				}
				setWaitDialogVisibility(false);
			}
			
			// On success the parsed praiseCount and isPraised overwrite the detail map and the
			// praise button is redrawn.
			if (msg.what == 690129903) {
				String result = msg.obj.toString();
				if (CommonUtil.isEmpty(result)) {
					CommonUtil.UToastShort(context, "网络请求失败");
				} else if (!CommonUtil.getReturnCode(result).equals("0")) {
					String returnMsg = CommonUtil.getReturnMsg(result);
					CommonUtil.UToastShort(context, returnMsg);
				} else {
					String returnMsg = CommonUtil.getReturnMsg(result);
					CommonUtil.UToastShort(context, returnMsg);
					HashMap<String, String> paramHash = ParseUtil.parseInformationPraiseRunnable(result);
					comDetailMap.put("praiseCount", paramHash.get("praiseCount"));
					comDetailMap.put("isPraised", paramHash.get("isPraised"));
					setPraiseLocalData();
				}
			}

			// Only shows the reply message or a failure toast.
			if (msg.what == 1108500773) {
				String result = msg.obj.toString();
				if (CommonUtil.isEmpty(result)) {
					CommonUtil.UToastShort(context, "网络请求失败");
				} else if (!CommonUtil.getReturnCode(result).equals("0")) {
					String returnMsg = CommonUtil.getReturnMsg(result);
					CommonUtil.UToastShort(context, returnMsg);
				} else {
					String returnMsg = CommonUtil.getReturnMsg(result);
					CommonUtil.UToastShort(context, returnMsg);
				}
			}

			// Same handling as the branch above: a toast and nothing else.
			if (msg.what == -402211462) {
				String result = msg.obj.toString();
				if (CommonUtil.isEmpty(result)) {
					CommonUtil.UToastShort(context, "网络请求失败");
				} else if (!CommonUtil.getReturnCode(result).equals("0")) {
					String returnMsg = CommonUtil.getReturnMsg(result);
					CommonUtil.UToastShort(context, returnMsg);
				} else {
					String returnMsg = CommonUtil.getReturnMsg(result);
					CommonUtil.UToastShort(context, returnMsg);
				}
			}

			// On success the row at arg1 is marked praised and its cCommProud is raised by one
			// (getNum is given 0 as its fallback): "7" becomes "8". The loading dialog is
			// cancelled in every outcome.
			if (msg.what == 472937622) {
				String result = msg.obj.toString();
				if (CommonUtil.isEmpty(result)) {
					CommonUtil.UToastShort(context, "网络请求失败");
				} else if (!CommonUtil.getReturnCode(result).equals("0")) {
					String returnMsg = CommonUtil.getReturnMsg(result);
					CommonUtil.UToastShort(context, returnMsg);
				} else {
					String returnMsg = CommonUtil.getReturnMsg(result);
					CommonUtil.UToastShort(context, returnMsg);

					int position = msg.arg1;
					int praise = CommonUtil.getNum(listRecommandData.get(position).get("cCommProud").toString(), 0);
					listRecommandData.get(position).put("cCommProud", praise + 1 + "");
					listRecommandData.get(position).put("isPraised", "true");
					adapterRecommand.notifyDataSetChanged();
				}
				MyLoadingDialog.getInstance(context).cancelDialog();
			}

			// After a successful post, the reply target is reset to an empty map so the next
			// comment is top-level again, and the hint and text are reset.
			if (msg.what == -1391590619) {
				String result = msg.obj.toString();
				if (CommonUtil.isEmpty(result)) {
					CommonUtil.UToastShort(context, "网络请求失败");
				} else if (!CommonUtil.getReturnCode(result).equals("0")) {
					String returnMsg = CommonUtil.getReturnMsg(result);
					CommonUtil.UToastShort(context, returnMsg);
				} else {
					String returnMsg = CommonUtil.getReturnMsg(result);
					CommonUtil.UToastShort(context, returnMsg);
					recommandMap = new HashMap<>();
					editReply.setHint("回复" + " " + "楼主" + ":");
					editReply.setText("");
				}
				MyLoadingDialog.getInstance(context).cancelDialog();
			}

			// Any failure hides both the ad container and its time flag.
			if (msg.what == -1312702573) {
				String result = msg.obj.toString();
				if (CommonUtil.isEmpty(result)) {
					realtiveAdSpace.setVisibility(View.GONE);
					linAddFlag.setVisibility(View.GONE);
				} else if (!CommonUtil.getReturnCode(result).equals("0")) {
					realtiveAdSpace.setVisibility(View.GONE);
					linAddFlag.setVisibility(View.GONE);
				} else {
					adMap = ParseUtil.parseJspAdRunnable(result);
					if (!CommonUtil.isTypeEmpty(adMap)) {
						// 显示广告时间标志
						linAddFlag.setVisibility(View.VISIBLE);
						txtAddTime.setText(adMap.get("systime"));
						linAddFlag.setVisibility(View.VISIBLE);
						realtiveAdSpace.setVisibility(View.VISIBLE);
						String title = adMap.get("title");
						if (CommonUtil.isTypeEmpty(title)) {
							txtAdTitle.setVisibility(View.GONE);
						} else {
							txtAdTitle.setVisibility(View.VISIBLE);
							txtAdTitle.setText(title);
						}

						// The aspect comes from the "weight" and "height" fields, defaulting to 3
						// and 1.
						int widthAd = CommonUtil.getNum(adMap.get("weight"), 3);
						int heightAd = CommonUtil.getNum(adMap.get("height"), 1);

						// The image fills the screen width minus 20 dp of side margins; at 1080 px
						// and a density of 3 this is 1080 - 60 = 1020.
						int width = CommonUtil.getScreenWidth(context) - CommonUtil.convertDipToPx(context, 10 + 10);

						// Computed in double and truncated at the end: with a 3:2 ad, 2 * 1020 / 3
						// gives a height of 680 px.
						int height = (int) (1.0 * heightAd * width / widthAd);
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);

						imgAdSpace.setLayoutParams(layoutParams);
						String picurl = adMap.get("pic");
						setNetImage(picurl, imgAdSpace);
						// The image's own listener needs a non-empty link, logs an analytics event
						// with the ad id, and then opens the link marked as an ad URL.
						imgAdSpace.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								final String links = adMap.get("links");
								if (CommonUtil.isEmpty(links)) {
									CommonUtil.UToastShort(context, "分享链接无法获取");
									return;
								}
								
								//添加进入广告的友盟记录
								String adId = adMap.get("id");
								Map<String, String> paramHash = new HashMap<String, String>();
								paramHash.put("adId", adId);
								MobClickUtil.onEventCalculate(context, "ad_detail_information", paramHash, 1);
								
								HashMap<String, String> paramHash1 = new HashMap<String, String>();
								paramHash1.put("url", links);
								paramHash1.put("title", "推广链接");
								paramHash1.put("isAdUrl", "true");
								startActivity(InformationDetailActivity.this, CommonWebActivity.class, paramHash1);
								
							}
						});
					} else {
						realtiveAdSpace.setVisibility(View.GONE);
						linAddFlag.setVisibility(View.GONE);
					}
				}

				// The ad key is marked in every outcome, including failures.
				hashmapThreadComplete.put("list_information_id_ad", "list_information_id_ad");

				if (checkIfThradComplete()) {
					setWaitDialogVisibility(false);
					mPullRefreshScrollView.onRefreshComplete();
				}
			}

			if (msg.what == 1594015615) {
				String result = msg.obj.toString();

				// The product header is hidden first and shown again only after a successful
				// reply, so a failure leaves it hidden.
				txtListProduct.setVisibility(View.GONE);
				if (!CommonUtil.isEmpty(result) && CommonUtil.getReturnCode(result).equals("0")) {
					productList.clear();
					productList.addAll(ParseUtil.parseInformationProduct(result));
					adapterProduct.notifyDataSetChanged();
					txtListProduct.setVisibility(View.VISIBLE);
				}

				hashmapThreadComplete.put("list_information_id_product", "list_information_id_product");

				if (checkIfThradComplete()) {
					setWaitDialogVisibility(false);
					mPullRefreshScrollView.onRefreshComplete();
				}
			}

			if (msg.what == -10915452) {
				String result = msg.obj.toString();

				if (!CommonUtil.isEmpty(result) && CommonUtil.getReturnCode(result).equals("0")) {
					// With arg1 of 0 the list is cleared before the new rows are appended;
					// otherwise rows are appended. page advances only on success, so a failed page
					// is requested again on the next pull.
					if (msg.arg1 == 0) listRecommandData.clear();
					page++;
					listRecommandData.addAll(ParseUtil.parseInformationRecommand(result));
					adapterRecommand.notifyDataSetChanged();

					// 评论数量
					String total = CommonUtil.getReturnKeyValue(result, "totalRecommand");
					// The totalRecommand value from the reply, with the comment suffix, becomes
					// the comment count label.
					txtDisscussed.setText(total + "评论");
				}
				// Marked even on failure so the round can still finish.
				hashmapThreadComplete.put("list_information_recommand", "list_information_recommand");

				if (checkIfThradComplete()) {
					setWaitDialogVisibility(false);
					mPullRefreshScrollView.onRefreshComplete();
				}
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only product rows react, opening InfoActivity with the row's id; comment rows fall
		// through to default and do nothing.
		switch (parent.getId()) {
			case R.id.listProduct:
				HashMap<String, String> paramHash = new HashMap<String, String>();
				paramHash.put("id", productList.get(position).get("id").toString());
				startActivity(this, InfoActivity.class, paramHash);
				break;
			default:
				break;
		}
	}
}
