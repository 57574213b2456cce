/*
 * Shows a fuel card top-up screen. On startup the grid holds three placeholder amounts drawn in a
 * disabled style, and taps on them are ignored. The footer's confirm button runs ProductTask with
 * the typed card number. A non-null result replaces the list, turns on selection and fills in the
 * card type label. Tapping a product then records selectedIndex and runs OrderNumberTask, whose
 * order number starts the payment screen for that product. The tasks and the adapter share
 * products, enable and selectedIndex, which are only read and written on the UI thread.
 */
package com.quarolio.safety.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarolio.driverpartner.model.OilProduct;
import com.quarolio.driverpartner.util.ProgressDialog;
import com.quarolio.driverpartner.util.ServiceProductUtil;
import com.quarolio.driverpartner.view.GridViewWithHeaderAndFooter;
import com.quarolio.puhaibo.activity.R;

import java.util.ArrayList;
import java.util.List;

public class OilCardReshageActivity extends Activity implements View.OnClickListener {
    private String url1 = "http://203.0.113.10:18090/dealer/dea.jsp";
    private String url2 = "http://203.0.113.10:18030/game/gameEsalesServlet.do?commandid=prodquery&gameid=GAME60560&mark=&merchantid=MERCHANT_ID_PLACEHOLDER&protocolid=normal&version=1&sign=SIGN_PLACEHOLDER";

    private EditText etPhoneNumber;   //输入的充值信息
    private Button btn_oilcardsel;
    private GridViewWithHeaderAndFooter productView;
    private TextView tvPhoneType;   //加油卡类型

    private Button btn_oilDirFill;
    private Button btn_oil_100;
    private Button btn_oil_500;
    private Button btn_oil_1000;
    private Button btn_oil_order;

    private Button btn_product_sel;
    private Button btn_product_enrecharge_sel;

    ProgressDialog mprogressDialog;

    private ProductTask productTask;
    private OrderNumberTask orderNumberTask;

    /**
     * Backs the grid, so list positions are the item positions used by selectedIndex. It starts
     * with the three defaults and is cleared and refilled whenever ProductTask gets a non-null
     * result.
     */
    private List<OilProduct> products = new ArrayList<OilProduct>();
    private ProductAdapter productAdapter = new ProductAdapter();
    /**
     * Stays false until a product query succeeds. While false, item taps are ignored and the
     * adapter uses the grey default styling.
     */
    private boolean enable = false;
    /**
     * A value of -1 means nothing is selected. The adapter draws the cell at this position as
     * pressed, and OrderNumberTask checks the value against the list size before using it.
     */
    private int selectedIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_oil_card_reshage);
        // Shown when the product query starts and dismissed in ProductTask.onPostExecute, whatever
        // the result.
        mprogressDialog = ProgressDialog.createDialog(this);
        initView();

    }

    private void initView() {
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Filled before the adapter is attached, so the grid first shows 100, 500 and 1000 with
        // only the face value set.
        createDefaultProducts();
        tvPhoneType = (TextView) findViewById(R.id.tv_phone_type);
        etPhoneNumber = (EditText) findViewById(R.id.et_telCharge);
        productView = (GridViewWithHeaderAndFooter) findViewById(R.id.gv_product);
        View view = LayoutInflater.from(this).inflate(R.layout.item_product_confirm, null);
        Button btnProductConfirm = (Button) view.findViewById(R.id.product_confirm);
        btnProductConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mprogressDialog.show();
                productTask = new ProductTask();
                // The card number is the only parameter and arrives in doInBackground as
                // params[0].
                productTask.execute(etPhoneNumber.getText().toString());
            }
        });
        productView.addFooterView(view);
        productView.setAdapter(productAdapter);
        productView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This keeps the placeholder amounts from being ordered before real products with
                // prices are loaded.
                if (!enable) {
                    return;
                }
                selectedIndex = position;
                // Forces a redraw so the pressed style moves to the newly tapped cell.
                productAdapter.notifyDataSetChanged();
                orderNumberTask = new OrderNumberTask();
                // Passes "3" as the only parameter, the same value the payment intent later sends
                // as PRODUCT_TYPE_KEY.
                orderNumberTask.execute("3");
            }
        });
    }

    /**
     * Appends and does not clear, so a second call would duplicate the three amounts. It is called
     * once, from initView.
     */
    public void createDefaultProducts() {
        OilProduct product100 = new OilProduct();
        product100.setParvalue("100");
        products.add(product100);
        OilProduct product500 = new OilProduct();
        product500.setParvalue("500");
        products.add(product500);
        OilProduct product1000 = new OilProduct();
        product1000.setParvalue("1000");
        products.add(product1000);
    }

    @Override
    public void onClick(View v) {
    }

    private class ProductTask extends AsyncTask<String, Void, List<OilProduct>> {
        @Override
        protected List<OilProduct> doInBackground(String... params) {
            // Runs off the UI thread. A null return is how onPostExecute tells that the query
            // failed.
            return ServiceProductUtil.getYKProducts(params[0]);
        }

        @Override
        public void onPostExecute(List<OilProduct> result) {
            mprogressDialog.dismiss();
            // Even an empty list counts as success. It clears the placeholders and enables
            // selection, but leaves the card type label unchanged.
            if (result != null) {
                enable = true;
                products.clear();
                products.addAll(result);
                productAdapter.notifyDataSetChanged();
                if (result.size() > 0) {
                    OilProduct oilProduct = result.get(0);
                    tvPhoneType.setText(oilProduct.getGamename());
                }
            } else {
                // On failure the placeholders and the disabled state stay as they were, so the
                // user can correct the number and confirm again.
                Toast.makeText(OilCardReshageActivity.this, "输入卡号有误，请重新输入", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class OrderNumberTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            return ServiceProductUtil.getRechargeOrderId(params[0]);
        }

        @Override
        public void onPostExecute(String result) {
            // A null or empty order number aborts, but the tapped cell stays highlighted.
            if (result == null || "".equals(result)) {
                Toast.makeText(OilCardReshageActivity.this, "获取订单号失败，请重试", Toast.LENGTH_SHORT).show();
                return;
            }
            // The bounds check covers the case where a later product query has replaced the list
            // with a shorter one.
            if (selectedIndex >= 0 && selectedIndex < products.size()) {
                OilProduct product = products.get(selectedIndex);
                Intent intent = new Intent(OilCardReshageActivity.this, ServiceProductNetworkPaymentActivity.class);
                // For example, a face value of "500" becomes the name "500元加油卡".
                intent.putExtra("PRODUCT_NAME_KEY", product.getParvalue() + "元加油卡");
                intent.putExtra("PRODUCT_PRICE_KEY", product.getSaleprice());
                intent.putExtra("PRODUCT_TYPE_KEY", 3);
                intent.putExtra("PRODUCT_ORDER_NO_KEY", result);
                // The card number is read again when the order number arrives, so edits made after
                // the tap are what get sent.
                intent.putExtra("PRODUCT_PHONE_OR_CARD_NO_KEY", etPhoneNumber.getText().toString());
                startActivity(intent);
            }
        }
    }

    private class ProductAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return products.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position as an Integer, not the product.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new cell is inflated only when no recycled view is offered. Otherwise its cached
            // holder is reused.
            if (convertView == null) {
                convertView = LayoutInflater.from(OilCardReshageActivity.this).inflate(R.layout.item_service_product, null);
                holder = new ViewHolder();
                holder.tvContent = (TextView) convertView.findViewById(R.id.tv_product_content);
                holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_product_price);
                holder.rlProduct = (RelativeLayout) convertView.findViewById(R.id.rl_product);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            OilProduct product = products.get(position);
            holder.tvContent.setText(product.getParvalue() + "元");
            // For example, a sale price of "98" shows as "售价：98元". A null or empty price clears
            // the text so a recycled cell does not keep an old price.
            if (product.getSaleprice() != null && !"".equals(product.getSaleprice())) {
                holder.tvPrice.setText("售价：" + product.getSaleprice() + "元");
            } else {
                holder.tvPrice.setText("");
            }
            if (enable) {
                holder.rlProduct.setBackgroundResource(R.drawable.drawable_product_normal);
                holder.tvContent.setTextColor(getResources().getColor(R.color.product_color));
                holder.tvPrice.setTextColor(getResources().getColor(R.color.product_color));
            } else {
                holder.rlProduct.setBackgroundResource(R.drawable.drawable_product_default);
                holder.tvContent.setTextColor(Color.parseColor("#333333"));
                holder.tvPrice.setTextColor(Color.parseColor("#333333"));
            }
            // Applied after the enabled or disabled styling, so the selected cell's pressed
            // background and white text override it.
            if (selectedIndex == position) {
                holder.rlProduct.setBackgroundResource(R.drawable.drawable_product_pressed);
                holder.tvContent.setTextColor(Color.parseColor("#ffffff"));
                holder.tvPrice.setTextColor(Color.parseColor("#ffffff"));
            }
            return convertView;
        }

    }

    /**
     * Holds the three view lookups for one grid cell so that recycled cells skip findViewById.
     */
    private class ViewHolder {
        public RelativeLayout rlProduct;
        public TextView tvContent;
        public TextView tvPrice;
    }
}
