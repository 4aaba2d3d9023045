package com.lordefen.hongmu.chat.view.iview;

import com.lordefen.hongmu.tools.HttpResult;

import java.util.List;

/**
 * The push-products screen. code "1" brings a page of products and, as data, the result with the
 * store and paging; any other code brings the message text as data.
 */
public interface IPushProductView {

    void getProducts(String code, List<HttpResult.GoodsListBean> list, Object data);
}
