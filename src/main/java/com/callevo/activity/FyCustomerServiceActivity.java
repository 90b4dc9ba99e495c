package com.callevo.activity;

/**
 * 客服页面 (JsInterface.JavascriptToDown 里含 "qidian" 的链接)：在 SDK 的 H5 页面里打开 intent 的 "url"，
 * 页面、返回键和 JS 接口与 FyGameActivity 相同。
 */
public class FyCustomerServiceActivity extends FyGameActivity {
}
