/*
 * Renders each row of a product feed in one of several layouts, chosen by which key the row's map
 * holds. A "rankList" row becomes a horizontal product strip and a "newStyleList" row a two-column
 * grid. A "NormalTitle" row shows a title view, and a "SCROLL" row an image carousel. Any other
 * row is either an ad slot or an article-style entry with one or three pictures. Clicks in the
 * strip, the grid and the carousel all go to judgeClickPage, which opens a mini program, a web
 * page or app, an information detail or a product detail, then logs an analytics event. The
 * carousel adapter lives in the shared field mLoopAdapter, which initViewPager replaces, so it
 * must run before setImgs.
 */
package com.mitatro.toutiao.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitatro.toutiao.CommonWebActivity;
import com.mitatro.toutiao.InfoActivity;
import com.mitatro.toutiao.InformationDetailActivity;
import com.mitatro.toutiao.R;
import com.mitatro.toutiao.util.BitmapUtil;
import com.mitatro.toutiao.util.CommonUtil;
import com.mitatro.toutiao.util.MobClickUtil;
import com.mitatro.toutiao.util.NetUtil;
import com.mitatro.toutiao.util.SmartAppUtil;
import com.mitatro.toutiao.util.ThirdAppStartUtil;
import com.dyl.lib_recycleview.ComRecycleView;
import com.dyl.lib_recycleview.adapter.RecycleAdapter;
import com.jude.rollviewpager.OnItemClickListener;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;
import com.jude.rollviewpager.hintview.ColorPointHintView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductAdapter extends MyBaseAdapter{
    /**
     * Row data; each map describes one row, and a null list is reported as zero rows by getCount.
     */
    private List<HashMap<String, Object>> list ;
    private Context context;

    private RollPagerView mLoopViewPager = null;
    /**
     * Carousel adapter of the most recently bound carousel row; reassigned by every call to
     * initViewPager.
     */
    private TestLoopAdapter mLoopAdapter = null;

    /**
     * Keeps the caller's list object itself rather than a copy.
     */
    public ProductAdapter(Context context, List<HashMap<String, Object>> list){
        super(context);
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list ==null ? 0 :list.size();
    }

    @Override
    public HashMap<String, Object> getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable if rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // View lookups and sizing happen only when a view is first inflated; recycled views reuse
        // the holder stored in their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_product,null);
            viewHolder = new ViewHolder();

            viewHolder.tvNormalTitle= (TextView) convertView.findViewById(R.id.tvNormalTitle);
            viewHolder.linAll= (LinearLayout) convertView.findViewById(R.id.linAll);
            viewHolder.linBig= (LinearLayout) convertView.findViewById(R.id.linBig);
            viewHolder.txtName= (TextView) convertView.findViewById(R.id.txtName);
            viewHolder.imgBig= (ImageView) convertView.findViewById(R.id.imgBig);
            viewHolder.txtNameBig= (TextView) convertView.findViewById(R.id.txtNameBig);
            viewHolder.linSmall= (LinearLayout) convertView.findViewById(R.id.linSmall);
            viewHolder.imgSmall1= (ImageView) convertView.findViewById(R.id.imgSmall1);
            viewHolder.imgSmall2= (ImageView) convertView.findViewById(R.id.imgSmall2);
            viewHolder.imgSmall3= (ImageView) convertView.findViewById(R.id.imgSmall3);
            viewHolder.linControlPart= (LinearLayout) convertView.findViewById(R.id.linControlPart);
            viewHolder.txtFrom= (TextView) convertView.findViewById(R.id.txtFrom);
            viewHolder.txtDiscuss= (TextView) convertView.findViewById(R.id.txtDiscuss);
            viewHolder.txtTime= (TextView) convertView.findViewById(R.id.txtTime);
            viewHolder.txtSourceName= (TextView) convertView.findViewById(R.id.txtSourceName);
            viewHolder.txtWatched= (TextView) convertView.findViewById(R.id.txtWatched);
            viewHolder.imgShareMoney= (ImageView) convertView.findViewById(R.id.imgShareMoney);
            viewHolder.realativeAdd= (RelativeLayout) convertView.findViewById(R.id.realativeAdd);
            viewHolder.imgAdd= (ImageView) convertView.findViewById(R.id.imgAdd);
            viewHolder.txtAddFlag= (TextView) convertView.findViewById(R.id.txtAddFlag);
            viewHolder.txtAddTime= (TextView) convertView.findViewById(R.id.txtAddTime);
            viewHolder.linAddFlag= (LinearLayout) convertView.findViewById(R.id.linAddFlag);
            viewHolder.linNormal= (LinearLayout) convertView.findViewById(R.id.linNormal);
            viewHolder.loopRollPageView= (RollPagerView)convertView.findViewById(R.id.loopRollPageView);
            viewHolder.linNewStyle= (LinearLayout) convertView.findViewById(R.id.linNewStyle);
            viewHolder.newStyleView= (ComRecycleView)convertView.findViewById(R.id.newStyleView);
            viewHolder.linrankList= (LinearLayout) convertView.findViewById(R.id.linrankList);
            viewHolder.rankListView= (ComRecycleView)convertView.findViewById(R.id.rankListView);

            //动态调整图片内容控件的大小
            BitmapUtil.reSetImageByScal(context, viewHolder.imgSmall1, screenWdith /3, screenWdith /3);
            // All four picture views, the big one included, are given a third of screenWdith for
            // both dimensions, e.g. 360 by 360 on a 1080 px wide screen.
            BitmapUtil.reSetImageByScal(context, viewHolder.imgSmall2, screenWdith /3, screenWdith /3);
            BitmapUtil.reSetImageByScal(context, viewHolder.imgSmall3, screenWdith /3, screenWdith /3);
            BitmapUtil.reSetImageByScal(context, viewHolder.imgBig, screenWdith /3, screenWdith /3);

            //广告位的图片
            BitmapUtil.reSetImageByScal(context, viewHolder.imgAdd, screenWdith,screenAdHeight);

            // The tag is how the else branch below gets the holder back when the view is recycled.
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }

        HashMap<String, Object> map = list.get(position);

        /**
         * 防止图片重复
         */
        viewHolder.imgBig.setImageBitmap(null);
        // A recycled view otherwise keeps the previous row's bitmaps until the new images are set.
        viewHolder.imgSmall1.setImageBitmap(null);
        viewHolder.imgSmall2.setImageBitmap(null);
        viewHolder.imgSmall3.setImageBitmap(null);
        // Hidden by default so that only rows with "NormalTitle" show it; each branch below
        // likewise sets the visibility of every section, because recycled views keep the previous
        // row's state.
        viewHolder.tvNormalTitle.setVisibility(View.GONE);

        // Keys are checked in a fixed precedence: "rankList", then "newStyleList", then
        // "NormalTitle", then "SCROLL", and otherwise a normal row.
        if(map.containsKey("rankList")){
            /**
             * 横向滚动的商品排行列表
             */
            viewHolder.linNewStyle.setVisibility(View.GONE);
            viewHolder.linNormal.setVisibility(View.GONE);
            viewHolder.loopRollPageView.setVisibility(View.GONE);
            viewHolder.linrankList.setVisibility(View.VISIBLE);
            // Unchecked cast; the value under "rankList" must be a list of maps or this throws
            // ClassCastException.
            final List<HashMap<String, Object>> rankList = (List<HashMap<String, Object>>) map.get("rankList");

            // A new adapter and listener are created on every bind, so a recycled strip always
            // shows the current row's list.
            RankListAdapter adapters = new RankListAdapter(context,rankList);

            adapters.setOnItemClickListener(new RecycleAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // This position indexes the inner rankList, not the outer row; concatenating
                    // with "" turns a missing key into the text "null" instead of a null
                    // reference.
                    HashMap<String, Object> item = rankList.get(position);
                    String event_target_type = item.get("product_target_type") + "";
                    String url = item.get("product_target_value") + "";
                    String name = item.get("product_title") + "";
                    judgeClickPage(event_target_type,url,name);
                }
            });

            viewHolder.rankListView.setLinearLayoutManager(LinearLayoutManager.HORIZONTAL);
            // Setting the adapter after the horizontal layout manager makes the strip scroll
            // sideways, one card per product.
            viewHolder.rankListView.setAdapter(adapters);
        }else if(map.containsKey("newStyleList")) {
            /**
             * 两列网格显示的商品列表
             */
            final List<HashMap<String, Object>> newStyleList = (List<HashMap<String, Object>>) map.get("newStyleList");
            viewHolder.linNewStyle.setVisibility(View.VISIBLE);
            viewHolder.linrankList.setVisibility(View.GONE);
            viewHolder.linNormal.setVisibility(View.GONE);
            viewHolder.loopRollPageView.setVisibility(View.GONE);

            // Same pattern as the rank strip: a fresh adapter per bind, with clicks mapped through
            // the inner list.
            NewStyleListAdapter adapter = new NewStyleListAdapter(context, newStyleList);

            adapter.setOnItemClickListener(new RecycleAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    HashMap<String, Object> item = newStyleList.get(position);
                    String event_target_type = item.get("product_target_type") + "";
                    String url = item.get("product_target_value") + "";
                    String name = item.get("product_title") + "";
                    judgeClickPage(event_target_type,url,name);
                }
            });

            // Two columns per grid row.
            viewHolder.newStyleView.setGridLayoutManager(2, false);
            viewHolder.newStyleView.setAdapter(adapter);
        }else{
            viewHolder.linNewStyle.setVisibility(View.GONE);
            viewHolder.linrankList.setVisibility(View.GONE);
            if(map.containsKey("NormalTitle")){
                // Only the title view is shown for this row; the normal and carousel sections are
                // hidden.
                viewHolder.tvNormalTitle.setVisibility(View.VISIBLE);
                viewHolder.linNormal.setVisibility(View.GONE);
                viewHolder.loopRollPageView.setVisibility(View.GONE);
            }else if(map.containsKey("SCROLL")){
                //显示轮播信息
                ArrayList<HashMap<String, String>> imgScrollList = (ArrayList<HashMap<String, String>>) map.get("SCROLL");
                // An empty carousel list hides both the carousel and the normal section, leaving
                // the row visually empty.
                if(CommonUtil.isTypeEmpty(imgScrollList)){
                    //数据为空
                    viewHolder.linNormal.setVisibility(View.GONE);
                    viewHolder.loopRollPageView.setVisibility(View.GONE);
                }else{
                    viewHolder.linNormal.setVisibility(View.GONE);
                    viewHolder.loopRollPageView.setVisibility(View.VISIBLE);

                    // Must come before setImgs, because initViewPager creates the new adapter that
                    // setImgs fills.
                    initViewPager(viewHolder.loopRollPageView);
                    mLoopAdapter.setImgs(imgScrollList);
                }
            }else{
                // Normal row: either an ad slot or an article entry, decided by "isAddPlace".
                viewHolder.linrankList.setVisibility(View.GONE);
                viewHolder.linNewStyle.setVisibility(View.GONE);
                viewHolder.linNormal.setVisibility(View.VISIBLE);
                viewHolder.loopRollPageView.setVisibility(View.GONE);

                /**
                 * 正常信息显示
                 */
                final List<HashMap<String, String>> imgs = (List<HashMap<String, String>>) map.get("imgs");
                // A missing key becomes "null" through the concatenation, so only the exact
                // lowercase text "true" selects the ad layout.
                String isAdd = (map.get("isAddPlace") + "").trim();
                if ("true".equals(isAdd)) {
                    //广告位的显示
                    viewHolder.linAddFlag.setVisibility(View.VISIBLE);
                    viewHolder.linBig.setVisibility(View.GONE);
                    viewHolder.linSmall.setVisibility(View.GONE);
                    viewHolder.realativeAdd.setVisibility(View.VISIBLE);
                    viewHolder.linControlPart.setVisibility(View.GONE);

                    // Concatenation yields "null" for a missing title, which is then judged by
                    // CommonUtil.isTypeEmpty.
                    String title = "" + map.get("title");
                    if (CommonUtil.isTypeEmpty(title)) {
                        viewHolder.txtName.setVisibility(View.GONE);
                    } else {
                        viewHolder.txtName.setText(title);
                        viewHolder.txtName.setVisibility(View.VISIBLE);
                    }

                    //按返回的宽高比例计算广告位的高度
                    int screenW = CommonUtil.getScreenWidth(context) -
                            CommonUtil.convertDipToPx(context, 20);
                    double height = CommonUtil.getNum(map.get("height").toString(), 150);
                    double weight = CommonUtil.getNum(map.get("weight").toString(), 320);
                    int adHeight = (int) (screenW * 1.0 * height / weight);

                    // The cast assumes the ad container's parent is a LinearLayout.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.realativeAdd.getLayoutParams();
                    layoutParams.height = adHeight;
                    viewHolder.realativeAdd.setLayoutParams(layoutParams);

                    String img = "" + map.get("pic");
                    // Unlike the article pictures, the ad URL is passed as received, without
                    // NetUtil.getPicFullPath.
                    setNetImage(img, viewHolder.imgAdd, 1, 3);

                    // For ads the raw "systime" value is shown as the time text.
                    viewHolder.txtAddTime.setText(map.get("systime").toString());
                    String sourceName = map.get("source_name").toString();
                    if (CommonUtil.isTypeEmpty(sourceName)) {
                        viewHolder.txtSourceName.setVisibility(View.GONE);
                    } else {
                        viewHolder.txtSourceName.setVisibility(View.VISIBLE);
                        viewHolder.txtSourceName.setText(sourceName);
                    }
                } else {
                    viewHolder.linAddFlag.setVisibility(View.GONE);
                    viewHolder.realativeAdd.setVisibility(View.GONE);
                    // Picture layout by count: none hides both picture sections, 1 or 2 shows one
                    // big picture, and 3 or more shows three small ones.
                    if (CommonUtil.isTypeEmpty(imgs)) {
                        viewHolder.linBig.setVisibility(View.GONE);
                        viewHolder.linSmall.setVisibility(View.GONE);
                    } else if (imgs.size() < 3) {
                        // Only the first entry is used even when two pictures are present; the
                        // title goes into the big layout's text and txtName is hidden.
                        viewHolder.linBig.setVisibility(View.VISIBLE);
                        viewHolder.linSmall.setVisibility(View.GONE);
                        // 一图
                        String url1 = getValidImgPath(imgs.get(0));
                        url1 = NetUtil.getPicFullPath(context, url1);
                        setNetImage(url1, viewHolder.imgBig, 1,1);// 显示大图的imageview

                        viewHolder.txtName.setVisibility(View.GONE);
                        viewHolder.txtNameBig.setText(map.get("title").toString());
                    } else {
                        // Only the first three entries are used; any extras are ignored.
                        viewHolder.linBig.setVisibility(View.GONE);
                        viewHolder.linSmall.setVisibility(View.VISIBLE);
                        // 三图
                        String url3 = getValidImgPath(imgs.get(0));
                        url3 = NetUtil.getPicFullPath(context,url3);
                        setNetImage(url3,  viewHolder.imgSmall1,1,1);// 显示小图的 imagview

                        String url4 = getValidImgPath(imgs.get(1));
                        url4 = NetUtil.getPicFullPath(context,url4);
                        setNetImage(url4, viewHolder.imgSmall2,1,1);

                        String url5 = getValidImgPath(imgs.get(2));
                        url5 = NetUtil.getPicFullPath(context,url5);
                        setNetImage(url5, viewHolder.imgSmall3,1,1);

                        viewHolder.txtName.setVisibility(View.VISIBLE);
                        viewHolder.txtName.setText(map.get("title").toString());
                    }

                    // The source, participation and view-count bar appears only on article rows,
                    // not on ads.
                    viewHolder.linControlPart.setVisibility(View.VISIBLE);
                    viewHolder.txtFrom.setText(CommonUtil.getSourceFrom(map));//信息来源
                    // For example, "shared" of "12" shows as "12人参与 ▪ ".
                    viewHolder.txtDiscuss.setText(CommonUtil.getNum(map.get("shared").toString(), 0) + "人参与 ▪ ");
                    // The relative time is computed from "time" against "systime" and set, but the
                    // view is hidden a few lines below.
                    viewHolder.txtTime.setText(CommonUtil.getDayHourRemainOnly(
                            map.get("time").toString(), map.get("systime").toString()) + "");

                    viewHolder.txtWatched.setText(CommonUtil.getNum(map.get("watch").toString(), 0) + "次浏览");

                    viewHolder.txtTime.setVisibility(View.GONE);
                    String isShowShareMoney = map.get("play_tour").toString();
                    // Case-insensitive, unlike the "isAddPlace" check above.
                    if ("true".equalsIgnoreCase(isShowShareMoney)) {
                        viewHolder.imgShareMoney.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.imgShareMoney.setVisibility(View.GONE);
                    }
                }
            }
        }

        return convertView;
    }

    class ViewHolder{
        TextView tvNormalTitle;

        LinearLayout linAll;

        LinearLayout linBig;
        TextView txtName;

        ImageView imgBig;//big 的图片
        TextView txtNameBig;

        ImageView imgAdd;//广告位的图片
        TextView txtAddFlag;
        TextView txtAddTime;

        LinearLayout linSmall;
        ImageView imgSmall1;// 显示小图的 imagview
        ImageView imgSmall2;
        ImageView imgSmall3;

        LinearLayout linControlPart;//控制本条数据的显示与隐藏的

        TextView txtFrom;
        TextView txtDiscuss;
        TextView txtTime;
        TextView txtSourceName;

        TextView txtWatched;

        ImageView imgShareMoney;

        RelativeLayout realativeAdd;//广告位部分的内容
        LinearLayout linAddFlag;

        LinearLayout linNormal;//一部分显示1图，一部分显示3图

        LinearLayout linrankList;
        ComRecycleView rankListView;

        RollPagerView loopRollPageView;//轮播显示

        //新式样的列表
        LinearLayout linNewStyle;//新式样的列表的父类
        ComRecycleView newStyleView;
    }
    /**
     * Called on every carousel bind; it configures paging and hint dots and replaces mLoopAdapter
     * with a new adapter bound to this view.
     */
    private void initViewPager(RollPagerView loopRollPageView) {
        // Pages advance every 5000 ms.
        loopRollPageView.setPlayDelay(5000);
        //set adapter
        loopRollPageView.setAdapter(mLoopAdapter = new TestLoopAdapter(loopRollPageView));
        ColorPointHintView colorPointHintView = new ColorPointHintView(context, ContextCompat.getColor(context, R.color.red),
                ContextCompat.getColor(context, R.color.white));
        colorPointHintView.initView(mLoopAdapter.getImgSize(), 2);
        loopRollPageView.setHintView(colorPointHintView);


        // 轮播上点击事件的处理
        loopRollPageView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                HashMap<String, String> dataMap = mLoopAdapter.getCurrentPageData(position);
                // The empty map returned for an empty list makes clicks do nothing.
                if (!CommonUtil.isTypeEmpty(dataMap)) {
                    String scrollType = dataMap.get("scrollType");
                    String scrollUrl = dataMap.get("scrollUrl");
                    String scrolContent = dataMap.get("scrolContent");

                    judgeClickPage(scrollType,scrollUrl,scrolContent);
                }
            }
        });
    }
    /**
     * 轮播的adapter
     */
    private class TestLoopAdapter extends LoopPagerAdapter {

        /**
         * The adapter's own list; setImgs replaces its contents rather than the reference.
         */
        ArrayList<HashMap<String, String>> imgScrollList = new ArrayList<>();

        public TestLoopAdapter(RollPagerView viewPager) {
            super(viewPager);
        }

        public void setImgs(ArrayList<HashMap<String, String>> imgScrollList) {
            // Clearing before addAll means each call replaces the pages instead of appending to
            // them.
            this.imgScrollList.clear();
            this.imgScrollList.addAll(imgScrollList);

            notifyDataSetChanged();
        }

        public int getImgSize() {
            return imgScrollList == null ? 0 : imgScrollList.size();
        }

        @Override
        public View getView(ViewGroup container, int position) {
            // A new page view is inflated for every page request, with no recycling.
            RelativeLayout view = (RelativeLayout) LayoutInflater.from(context)
                    .inflate(R.layout.item_info_scroll, null);
            ImageView img = (ImageView) view.findViewById(R.id.imgInfoScroll);
            // The "scrolImgUrl" value goes to the two-argument setNetImage unchanged, without
            // NetUtil.getPicFullPath.
            setNetImage(imgScrollList.get(position).get("scrolImgUrl"), img);

            TextView txt = (TextView) view.findViewById(R.id.txtInfoScroll);
            txt.setText(imgScrollList.get(position).get("scrolContent"));

            return view;
        }

        /**
         * 获取当前点击的轮播图片的数据信息
         *
         * @param position
         * @return
         */
        public HashMap<String, String> getCurrentPageData(int position) {
            // Returns the stored map itself, or an empty map when there are no pages.
            if (!CommonUtil.isTypeEmpty(imgScrollList)) {
                return imgScrollList.get(position);
            }
            return new HashMap<>();
        }

        @Override
        public int getRealCount() {
            // Tells the looping base adapter how many distinct pages exist.
            return imgScrollList == null ? 0 : imgScrollList.size();
        }
    }
    /**
     * Shared click dispatcher. It does nothing unless CommonUtil.isExitEmpty reports false for the
     * type and url. It then picks the destination by case-insensitive type and logs the click with
     * the type and url.
     */
    private void judgeClickPage(String scrolType,String scrolUrl,String scrolContent){
        if (!CommonUtil.isExitEmpty(scrolType,scrolUrl)) {
            // "smartWx" opens a mini program and "web" goes to an app or web page. "information"
            // and "product" open detail screens with the url passed as the "id" extra. Any other
            // type opens nothing but is still logged.
            if ("smartWx".equalsIgnoreCase(scrolType)) {
                // 跳转微信 小程序
                SmartAppUtil.sendReqWxStart(context, scrolUrl);
            } else if ("web".equalsIgnoreCase(scrolType)) {
                // 跳转第三方app或网页
                startWebActivityOrApp(scrolUrl, scrolContent);
            } else if ("information".equalsIgnoreCase(scrolType)) {
                // 跳转资讯详情
                Intent intent = new Intent(context, InformationDetailActivity.class);
                intent.putExtra("id", scrolUrl);
                context.startActivity(intent);
            } else if ("product".equalsIgnoreCase(scrolType)) {
                // 跳转详情
                Intent intent = new Intent(context, InfoActivity.class);
                intent.putExtra("id", scrolUrl);
                context.startActivity(intent);
            }

            // The event is recorded after any navigation and for unmatched types as well.
            Map<String, String> map = new HashMap<>();
            map.put("scrollType",scrolType);
            map.put("scrollUrl",scrolUrl);
            // 点击轮播事件统计
            MobClickUtil.onEventCalculate(context,
                    "click_scroll_product", map, 1);
        }
    }
    /**
     * 需要跳转到web购物页面的时候，判断是否有第三方app，如果有直接通过第三方APP打开
     * 如果没有，进入内置web网页
     *
     * @param shoplink 链接
     * @param title   标题
     */
    private void startWebActivityOrApp(final String shoplink, final String title){
        // The check result arrives through the callback below, not as a return value.
        ThirdAppStartUtil thirdAppStartUtil = new ThirdAppStartUtil(context,false);
        thirdAppStartUtil.startByMall(shoplink, new ThirdAppStartUtil.InterfaceResult() {
            @Override
            public void onResult(boolean isHasApp) {
                // The in-app browser is opened only when the helper reports no matching app;
                // otherwise the app handles the link.
                if(!isHasApp){
                    //不存在第三方app，内部跳转网页
                    startInfoWebActivity(shoplink, title);
                }
            }
        });
    }

    /**
     * 启动内置web浏览器
     * @param url
     */
    private void startInfoWebActivity(String url, String title) {
        //内置浏览器
        Intent intent = new Intent(context, CommonWebActivity.class);
        // The page receives the link as "url" and the caption as "title".
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }
    /**
     * Chooses "pic_big" or "pic_small" based on CommonUtil.isShowHPic; callers then pass the
     * result through NetUtil.getPicFullPath.
     */
    private String getValidImgPath(HashMap<String, String> imgInfoMap){
        if(CommonUtil.isShowHPic(context)){
            return  imgInfoMap.get("pic_big");
        }else{
            return  imgInfoMap.get("pic_small");
        }
    }
}
