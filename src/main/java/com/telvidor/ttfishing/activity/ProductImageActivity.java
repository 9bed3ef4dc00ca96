package com.telvidor.ttfishing.activity;

import com.telvidor.ttfishing.BaseActivity;

/**
 * The product's picture page that ProductDetailActivity.goImageView names; nothing opens it yet.
 */
public class ProductImageActivity extends BaseActivity {
}
