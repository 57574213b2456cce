/*
 * A screen for buying a data plan for a phone number. Typing 11 digits starts ProductTask, which
 * loads that number's products into the shared products list and sets enable; until then the grid
 * shows six placeholder sizes and clicks are ignored. Tapping an item stores selectedIndex and
 * starts OrderNumberTask, whose result opens the payment activity with the selected product, the
 * order number and the looked-up number. Both tasks report back on the UI thread and stop early
 * once the fragment has no activity.
 */
package com.quarolio.driverpartner.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarolio.driverpartner.model.PhoneProduct;
import com.quarolio.driverpartner.util.ServiceProductUtil;
import com.quarolio.driverpartner.view.GridViewWithHeaderAndFooter;
import com.quarolio.puhaibo.activity.R;
import com.quarolio.safety.activity.ServiceProductNetworkPaymentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 类名：FlowRechargeFragment
 * 类描述：流量充值fragment
 */
public class FlowRechargeFragment extends Fragment implements View.OnClickListener {

    private View view;
    private EditText etPhoneNumber;
    private TextView tvPhoneType;
    private String phoneNumberStr;
    private GridViewWithHeaderAndFooter productView;

    private ProductTask productTask;
    private OrderNumberTask orderNumberTask;

    private List<PhoneProduct> products = new ArrayList<>();
    private ProductAdapter productAdapter = new ProductAdapter();
    /**
     * Stays false until a lookup returns a non-null list, and each edit of the number sets it back
     * to false; until then clicks are ignored and items use the default style.
     */
    private boolean enable = false;
    private int selectedIndex = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The inflated view is kept in a field, so a recreated view reuses it, along with its
        // listeners and adapter state, instead of inflating again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_flow_recharge, container, false);
            initView();
        }

        // A reused view may still be attached to the container it was last shown in; it must be
        // detached before it can be returned and added again.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        return view;
    }

    private void initView() {
        // Placeholder items have only a size, so the adapter shows them with an empty price until
        // a lookup replaces them.
        createDefaultProducts();
        tvPhoneType = (TextView) view.findViewById(R.id.tv_phone_type);
        etPhoneNumber = (EditText) view.findViewById(R.id.et_telCharge);
        etPhoneNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit disables clicks, but the adapter is not notified here, so items keep
                // their drawn style until the next refresh.
                enable = false;
                // Only the first 11 characters are used, so typing a 12th character starts another
                // lookup for the same 11-digit number.
                if (s.length() >= 11) {
                    etPhoneNumber.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    productTask = new ProductTask();
                    // The first argument "2" goes to ServiceProductUtil as the product kind, the
                    // second is the number to look up.
                    productTask.execute("2", s.subSequence(0, 11).toString());
                    // Assigned after execute, but onPostExecute runs later on this same UI thread,
                    // so the number is set before the result reads it.
                    phoneNumberStr = s.subSequence(0, 11).toString();
                } else if (s.length() == 0) {
                    // Clearing the field greys it; the product list keeps its last state.
                    etPhoneNumber.setTextColor(Color.GRAY);
                }
            }
        });

        productView = (GridViewWithHeaderAndFooter) view.findViewById(R.id.gv_product);
        productView.setAdapter(productAdapter);
        productView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Until a lookup returns a list, a tap neither selects an item nor requests an
                // order number.
                if (!enable) {
                    return;
                }
                // Set before the order request so OrderNumberTask can read which product to pay
                // for once the number arrives; the redraw shows it selected at once.
                selectedIndex = position;
                productAdapter.notifyDataSetChanged();
                orderNumberTask = new OrderNumberTask();
                orderNumberTask.execute("2");
            }
        });
    }

    /**
     * Six placeholder sizes, from 30 to 1000, shown before any number is looked up.
     */
    private void createDefaultProducts() {
        PhoneProduct product = new PhoneProduct();
        product.setProdContent("30");
        products.add(product);
        product = new PhoneProduct();
        product.setProdContent("70");
        products.add(product);
        product = new PhoneProduct();
        product.setProdContent("100");
        products.add(product);
        product = new PhoneProduct();
        product.setProdContent("500");
        products.add(product);
        product = new PhoneProduct();
        product.setProdContent("700");
        products.add(product);
        product = new PhoneProduct();
        product.setProdContent("1000");
        products.add(product);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Holds the item's child views in the row's tag so recycled rows skip repeated findViewById
     * calls.
     */
    private class ViewHolder {
        public TextView tvContent;
        public TextView tvPrice;
        public RelativeLayout rlProduct;
    }

    private class ProductAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return products.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the product; callers read products directly by index.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_service_product, null);
                mViewHolder = new ViewHolder();
                mViewHolder.tvContent = (TextView) convertView
                        .findViewById(R.id.tv_product_content);
                mViewHolder.tvPrice = (TextView) convertView
                        .findViewById(R.id.tv_product_price);
                mViewHolder.rlProduct = (RelativeLayout) convertView
                        .findViewById(R.id.rl_product);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            PhoneProduct product = products.get(position);
            mViewHolder.tvContent.setText(product.getProdContent() + "M");
            // A missing or empty price shows as blank, which is how the placeholder items appear.
            if (product.getProdPrice() == null
                    || "".equals(product.getProdPrice())) {
                mViewHolder.tvPrice.setText("");
            } else {
                mViewHolder.tvPrice.setText("售价：" + product.getProdPrice() + "元");
            }
            // The enabled style applies only after a successful lookup; otherwise the default grey
            // style is used.
            if (enable) {
                mViewHolder.rlProduct.setBackgroundResource(R.drawable.drawable_product_normal);
                mViewHolder.tvContent.setTextColor(getResources().getColor(R.color.product_color));
                mViewHolder.tvPrice.setTextColor(getResources().getColor(R.color.product_color));
            } else {
                mViewHolder.rlProduct.setBackgroundResource(R.drawable.drawable_product_default);
                mViewHolder.tvContent.setTextColor(Color.parseColor("#333333"));
                mViewHolder.tvPrice.setTextColor(Color.parseColor("#333333"));
            }
            // Checked last so the selected style overrides both normal and default styles.
            // selectedIndex is not cleared when the list is replaced, so the same position stays
            // highlighted after a new lookup.
            if (selectedIndex == position) {
                mViewHolder.rlProduct.setBackgroundResource(R.drawable.drawable_product_pressed);
                mViewHolder.tvContent.setTextColor(Color.parseColor("#ffffff"));
                mViewHolder.tvPrice.setTextColor(Color.parseColor("#ffffff"));
            }
            return convertView;
        }
    }

    /**
     * Takes the product kind and the phone number, loads the matching products off the UI thread,
     * and applies them to the list on return.
     */
    private class ProductTask extends AsyncTask<String, Void, List<PhoneProduct>> {

        @Override
        protected List<PhoneProduct> doInBackground(String... params) {
            return ServiceProductUtil.getChargeProducts(params[0], params[1]);
        }

        @Override
        public void onPostExecute(List<PhoneProduct> result) {
            // The fragment may have been detached while the request ran; without an activity there
            // are no resources or toasts to use.
            if (getActivity() == null) {
                return;
            }
            // Null means the lookup failed and leaves the list as it was; a non-null list, even
            // empty, replaces the items and enables clicks.
            if (result != null) {
                enable = true;
                products.clear();
                products.addAll(result);
                productAdapter.notifyDataSetChanged();
                if (result.size() > 0) {
                    // 170号段不支持充值
                    if (phoneNumberStr.startsWith("170")) {
                        etPhoneNumber.setTextColor(Color.GRAY);
                        Toast.makeText(getActivity(), phoneNumberStr + "不支持充值", Toast.LENGTH_SHORT).show();
                    } else {
                        etPhoneNumber.setTextColor(getResources().getColor(R.color.product_color));
                    }

                    // The carrier line is taken from the first product only, assuming every item
                    // shares the number's province and carrier.
                    PhoneProduct product = result.get(0);
                    tvPhoneType.setText(product.getProdProvinceid() + " " + product.getProdIsptype());
                } else {
                    etPhoneNumber.setTextColor(Color.GRAY);
                    Toast.makeText(getActivity(), phoneNumberStr + "不支持充值", Toast.LENGTH_SHORT).show();
                }
            } else {
                etPhoneNumber.setTextColor(Color.GRAY);
                Toast.makeText(getActivity(), phoneNumberStr + "不支持充值", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Requests an order number for the given kind, then starts payment for the selected product.
     */
    private class OrderNumberTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            return ServiceProductUtil.getRechargeOrderId(params[0]);
        }

        @Override
        public void onPostExecute(String result) {
            if (getActivity() == null) {
                return;
            }
            // Both null and empty count as failure; the user is asked to retry and selection stays
            // as is.
            if (result == null || "".equals(result)) {
                Toast.makeText(getActivity(), "获取订单号失败，请重试", Toast.LENGTH_SHORT).show();
                return;
            }
            // The list may have been replaced or emptied since the tap, so the index is checked
            // again before reading it.
            if (selectedIndex >= 0 && selectedIndex < products.size()) {
                PhoneProduct product = products.get(selectedIndex);
                Intent intent = new Intent(getActivity(), ServiceProductNetworkPaymentActivity.class);
                intent.putExtra("PRODUCT_NAME_KEY", product.getProdContent() + "元流量包");
                intent.putExtra("PRODUCT_PRICE_KEY", product.getProdPrice());
                // Product type 2, the same kind passed to both lookups, tells the payment screen
                // this is a data plan.
                intent.putExtra("PRODUCT_TYPE_KEY", 2);
                intent.putExtra("PRODUCT_ORDER_NO_KEY", result);
                intent.putExtra("PRODUCT_ID_KEY", product.getProdId());
                // The number that was looked up, whose products are listed.
                intent.putExtra("PRODUCT_PHONE_OR_CARD_NO_KEY", phoneNumberStr);
                startActivity(intent);
            }
        }
    }
}
