/*
 * Lets the user pick up to a capped number of goods or auctions from a paged list and hands the
 * picks back to the caller. initView reads the "type" extra and asks PushPresenter for page "1".
 * Results arrive in getProducts, which appends to goodsList, recomputes MAX_SIZE and shows the
 * store name and the next-page button. goodsList and sendGoods are shared with ProductAdapter:
 * checkbox changes go through onCheckedChanged, which edits sendGoods and the confirm button, and
 * the adapter uses sendGoods to disable unchosen rows once the cap is reached. execute handles
 * next, cancel and confirm, and confirm returns sendGoods under "goods" with RESULT_OK.
 */
package com.lordefen.hongmu.chat.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.lordefen.hongmu.Lordefen;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.chat.presenter.PushImpl;
import com.lordefen.hongmu.chat.presenter.PushPresenter;
import com.lordefen.hongmu.chat.view.iview.IPushProductView;
import com.lordefen.hongmu.common.MyBaseActivity;
import com.lordefen.hongmu.tools.HttpResult;
import com.lordefen.hongmu.widget.ScrollListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PushProductsActivity extends MyBaseActivity implements CompoundButton.OnCheckedChangeListener, IPushProductView {
    private ScrollListView product_listView;
    private ProductAdapter adapter;
    /**
     * Every item loaded so far across pages; a checkbox's tag is an index into this list.
     */
    private List<HttpResult.GoodsListBean> goodsList = new ArrayList<HttpResult.GoodsListBean>();
    private TextView shop_name;
    private Button btn_cancel;
    private Button btn_next;
    private Button btn_sure;
    private ScrollView scrollView;
    private LinearLayout btnView;
    private LinearLayout noneView;
    private PushPresenter presenter;

    /**
     * This is the selection cap: the number of items loaded over all pages, never more than 9.
     */
    private int MAX_SIZE;
    /**
     * The chosen items in the order they were checked; the adapter reads its size to decide which
     * rows stay clickable.
     */
    private List<HttpResult.GoodsListBean> sendGoods = new ArrayList<HttpResult.GoodsListBean>();
    /**
     * Next page number for the "next" button, set only when the server reports more pages.
     */
    private int page=1;
    private String type="goods";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        shop_name = (TextView) findViewById(R.id.shop_name);
        product_listView = (ScrollListView) findViewById(R.id.shop_products_list);
        btn_cancel = (Button) findViewById(R.id.btn_product_cancel);
        btn_next = (Button) findViewById(R.id.btn_next);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        btnView = (LinearLayout) findViewById(R.id.btn_view);
        noneView = (LinearLayout) findViewById(R.id.none_view);
        btn_sure = (Button) findViewById(R.id.btn_product_sure);
        adapter = new ProductAdapter(this, goodsList, sendGoods);
        adapter.setOnCheckedListener(this);
        product_listView.setAdapter(adapter);
        presenter =new PushImpl(this);
        // The default "goods" is replaced here, and the equals calls below need the extra to be
        // present, since a missing one leaves type null.
        type=getIntent().getStringExtra("type");
        // The request goes out before the title is set; the reply arrives later in getProducts.
        presenter.getProducts("1",type);
        if (type.equals("auctions")){
            titleName.setText(getString(R.string.auctions_list));
        }else if (type.equals("goods")){
            titleName.setText(getString(R.string.product_list));
        }
        titleBack.setVisibility(View.VISIBLE);
        // Confirm stays disabled until at least one item is checked.
        btn_sure.setEnabled(false);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.chat_push_product;
    }

    @Override
    public void getProducts(String code, List<HttpResult.GoodsListBean> list, Object data) {
        // Code "1" carries a product list, "0" carries a message string in data, and any other
        // code goes to resultCode.
        if (code.equals("1")) {
            if (list!=null&&list.size()!=0) {
                scrollView.setVisibility(View.VISIBLE);
                btnView.setVisibility(View.VISIBLE);
                noneView.setVisibility(View.GONE);
                // Uses the size before addAll, so it counts both old and new items: 6 loaded plus
                // 5 new gives 11, capped to 9; 3 loaded plus 4 new gives 7.
                if (goodsList.size() + list.size() > 9) {
                    MAX_SIZE = 9;
                } else {
                    MAX_SIZE = goodsList.size() + list.size();
                }
                goodsList.addAll(list);
                adapter.notifyDataSetChanged();
                // The confirm label reads selected/cap, e.g. (0/9), and is written for every page.
                btn_sure.setText(getString(R.string.confirm) + "（" + sendGoods.size() + "/" + MAX_SIZE + ")");
                // On code "1", data must be a ResultBean holding the store info and paging state.
                HttpResult.ResultBean resultBean= (HttpResult.ResultBean) data;
                shop_name.setText(resultBean.getStore_info().getStore_name());
                Log.e("push", "isHasmore = " + resultBean.getPage_total().isHasmore());
                if (resultBean.getPage_total().isHasmore()) {
                    btn_next.setVisibility(View.VISIBLE);
                    // The server's page plus one: a served page "2" makes the next request ask for
                    // 3. A non-numeric page throws NumberFormatException.
                    page=Integer.valueOf(resultBean.getPage())+1;
                }
                else btn_next.setVisibility(View.GONE);
            }else if (list == null || list.size()==0){
                scrollView.setVisibility(View.GONE);
                btnView.setVisibility(View.GONE);
                noneView.setVisibility(View.VISIBLE);
                TextView textView= (TextView) findViewById(R.id.none_text);
                textView.setText(getString(R.string.no_products));
            }
        }else if (code.equals("0")){
            scrollView.setVisibility(View.GONE);
            btnView.setVisibility(View.GONE);
            noneView.setVisibility(View.VISIBLE);
            TextView textView= (TextView) findViewById(R.id.none_text);
            textView.setText((String) data);

        }else {
            resultCode(code, (String) data);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The tag is the position that getView stores on the box; a box without an Integer tag is
        // ignored.
        Object object = buttonView.getTag();
        if (null != object && object instanceof Integer) {
            Integer position = (Integer) object;
            HttpResult.GoodsListBean item = goodsList.get(position);
            // The item's check flag follows the box even when the cap stops it from being added
            // below.
            item.setCheck(isChecked);
            // With MAX_SIZE 9 and 8 chosen, a check appends a ninth item; with 9 chosen, a check
            // adds nothing and only an uncheck removes its item.
            if (sendGoods.size() < MAX_SIZE) {
                if (isChecked) {
                    sendGoods.add(item);
                } else {
                    sendGoods.remove(item);
                }
            } else {
                if (!isChecked) {
                    sendGoods.remove(item);
                }
            }
            // Redraws rows so getView re-applies the clickable state against the new selection
            // count.
            adapter.notifyDataSetChanged();
            if (sendGoods.size() == 0) {
                btn_sure.setEnabled(false);
            } else {
                btn_sure.setEnabled(true);
            }
            btn_sure.setText(getString(R.string.confirm) + "（" + sendGoods.size() + "/" + MAX_SIZE + ")");
        }
    }

    /**
     * Dispatches on the clicked view's id.
     */
    public void execute(View view) {
        switch (view.getId()){
            case R.id.btn_next:
                // Asks for the page saved from the last response that reported more pages.
                presenter.getProducts(String.valueOf(page),type);
                break;
            case R.id.btn_product_cancel:
                this.finish();
                break;
            case R.id.btn_product_sure:
                Intent intent = new Intent();
                // sendGoods is an ArrayList, which implements Serializable, so the cast holds for
                // the extra.
                intent.putExtra("goods", (Serializable) sendGoods);
                setResult(RESULT_OK, intent);
                this.finish();
                break;
        }
    }

    /**
     * Reads MAX_SIZE from the enclosing activity on every bind, so a new page's cap applies at
     * once.
     */
    private class ProductAdapter extends BaseAdapter {

        Context context;
        private List<HttpResult.GoodsListBean> goods;
        private List<HttpResult.GoodsListBean> selectGoods;
        private CompoundButton.OnCheckedChangeListener mOnCheckedListener;

        public ProductAdapter(Context context, List<HttpResult.GoodsListBean> goods, List<HttpResult.GoodsListBean> selectGoods) {
            this.context = context;
            this.goods = goods;
            this.selectGoods = selectGoods;
        }

        public void setOnCheckedListener(CompoundButton.OnCheckedChangeListener listener) {
            mOnCheckedListener = listener;
        }

        @Override
        public int getCount() {
            return goods.size();
        }

        @Override
        public Object getItem(int position) {
            return goods.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ProductHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.product_item, null);
                holder = new ProductHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ProductHolder) convertView.getTag();
            }
            HttpResult.GoodsListBean good = goods.get(position);
            // A load starts only for a non-empty image URL.
            if (!TextUtils.isEmpty(good.getGoods_image())) {
                Glide.with(context)
                        .load(good.getGoods_image())
                        .placeholder(Lordefen.getLordefenTheme().getDefauleImageDrawble())
                        .into(holder.img_avatar);
            }
            holder.tv_name.setText(good.getGoods_name());
            // Stores the position that onCheckedChanged uses to find the item.
            holder.box.setTag(position);
            holder.price.setText(good.getGoods_price());
            holder.box.setBackgroundResource(R.drawable.chat_file_checked_selector);
            if (null != selectGoods) {
                int size = selectGoods.size();
                // At the cap, unchosen rows are disabled and chosen rows stay enabled so they can
                // be unchecked; below the cap every row is enabled. A size above MAX_SIZE with an
                // unchosen item matches no branch and keeps the recycled view's state.
                if (size == MAX_SIZE && !selectGoods.contains(good)) {
                    holder.box.setClickable(false);
                    convertView.setClickable(false);
                    convertView.setEnabled(false);
                }else if(size >=  MAX_SIZE && selectGoods.contains(good)){//包括当前在内只有MAX_SIZE个CHECKED
                    holder.box.setClickable(true);
                    convertView.setClickable(true);
                    convertView.setEnabled(true);
                }else if (size < MAX_SIZE){
                    holder.box.setClickable(true);
                    convertView.setClickable(true);
                    convertView.setEnabled(true);
                }
            }else{
                holder.box.setClickable(true);
                convertView.setClickable(true);
                convertView.setEnabled(true);
            }
            // Set again on each bind; the box then reports changes with the position tag set
            // above.
            holder.box.setOnCheckedChangeListener(mOnCheckedListener);
            final ProductHolder finalHolder = holder;
            // A tap anywhere on the row toggles the box, which fires onCheckedChanged in the
            // activity.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalHolder.box.toggle();
                }
            });
            return convertView;
        }

        class ProductHolder {
            ImageView img_avatar;
            TextView tv_name;
            CheckBox box;
            TextView price;

            public ProductHolder(View convertView) {
                img_avatar = (ImageView) convertView.findViewById(R.id.product_img);
                tv_name = (TextView) convertView.findViewById(R.id.product_name);
                box = (CheckBox) convertView.findViewById(R.id.product_checkbox);
                price = (TextView) convertView.findViewById(R.id.product_price);
            }
        }
    }
}
